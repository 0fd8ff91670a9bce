/*
 * Hosts a subclass of the player's BreathworkFragment and keeps static references to it and to the
 * application context. The notification receiver can then pause or resume breathing without an
 * activity instance. onCreate reuses a fragment restored by its tag or adds a new one. Once the
 * fragment's views exist, onBreathworkViewCreated fills in the player statics it relies on and
 * presses the chosen technique's button. The fragment reports play and pause through startService,
 * which drives the foreground NewAppService, and onDestroy pauses, reports duration when
 * finishing, and stops the service.
 */
package com.example.rbxproject.Breathwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.LastPageFragments.AmbientFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.R;
import com.example.rbxproject.Reciever.NewAppService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * A breathwork technique played from the home page, with no beat or ambient sound. The home page
 * starts it with one of the extras "1" Box Breathing, "2" Relaxing Breath (4-7-8), "3" CO2
 * Training (3-9) or "4" Conscious Anchor; the notification opens it with none.
 *
 * The breathing itself (counts, circle animation, in/out cues) is the player's BreathworkFragment,
 * hosted here as HomeBreathworkFragment. Its notification is the "Breathwork" one (type "2" of
 * NewAppService), whose play/pause button reaches the static methods below through
 * PlayPauseReciever.
 */
public class BreathworkHomeItem extends AppCompatActivity {

    /**
     * Sent to NewAppService as the pauseOrPlay extra.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    /**
     * The technique in use, copied from BreathworkFragment's flags whenever the notification is
     * updated, so PlayPauseReciever resumes the same technique.
     */
    public static boolean isBoxBreathing, isFourSevenEight, isThreeNine, isAnchor;

    private static final String BREATHWORK_FRAGMENT_TAG = "home_breathwork_fragment";

    /**
     * The application context, not the activity, so the static service methods can run without an
     * activity and this field does not keep a destroyed activity alive.
     */
    private static Context appContext;
    /**
     * Static so the notification's receiver can reach the fragment. It is set in onCreate and
     * cleared in onDestroy, only by the activity that hosts it.
     */
    private static HomeBreathworkFragment breathworkFragment;

    /**
     * Set once breathwork has played, so merely opening the screen shows no notification.
     */
    private static boolean didStartService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breathwork_home_item);
        appContext = getApplicationContext();

        // After a configuration change, the FragmentManager restores the fragment under this tag;
        // reusing it avoids adding a second copy.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(BREATHWORK_FRAGMENT_TAG);
        if (existing instanceof HomeBreathworkFragment) {
            breathworkFragment = (HomeBreathworkFragment) existing;
        } else {
            breathworkFragment = new HomeBreathworkFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.breathwork_home_container, breathworkFragment, BREATHWORK_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.PageTitle = "Breathwork Home";
    }

    /**
     * A new technique chosen on the home page replaces the one in use; the notification's intent
     * carries no technique and leaves the screen as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // getTechniqueButtonId returns 0 when no known extra is present, so an intent with no
        // technique changes nothing. The view check skips a fragment that has no views yet.
        if (breathworkFragment != null && breathworkFragment.getView() != null && getTechniqueButtonId(intent) != 0) {
            selectTechnique(breathworkFragment.getView(), getTechniqueButtonId(intent));
        }
    }

    /**
     * Leaving the screen ends the breathwork: it is paused first (the fragment then releases its
     * players), and its notification is removed.
     */
    @Override
    protected void onDestroy() {
        // The static fragment may belong to another instance of this activity. Only the instance
        // that hosts it pauses, clears it and stops the service.
        boolean isCurrent = breathworkFragment != null && breathworkFragment.getActivity() == this;
        if (isCurrent) {
            // No notification update while closing: it is removed just below, and a foreground
            // start followed at once by a stop would fail.
            didStartService = false;
            pauseBreathwork();
            // Duration is reported only when the screen is really closing, not when it is
            // destroyed for a configuration change.
            if (isFinishing()) {
                BreathworkFragment.trackDurationOfBreathworkToMixpanel();
            }
        }
        super.onDestroy();
        if (isCurrent) {
            breathworkFragment = null;
            stopBreathworkService();
        }
    }

    /**
     * Called once the hosted fragment has its views. BreathworkFragment also updates the
     * breathwork play/pause icons of the player's other pages, reports to their analytics object
     * and stops the notification through the player's activity (on a technique change); outside
     * the player those are not set yet, so they are pointed at this page's own.
     * The timer and volume buttons work on the player's beat and ambient sounds, which this page
     * does not have, so they are hidden.
     */
    void onBreathworkViewCreated(View fragmentView) {
        // These are filled only when null, so values already set by the player's own screens are
        // kept.
        if (AmbientFragment.pause_play_breathwork == null) {
            AmbientFragment.pause_play_breathwork = BreathworkFragment.pause_play_breathwork;
        }
        if (BeatFragment.pause_play_breathwork == null) {
            BeatFragment.pause_play_breathwork = BreathworkFragment.pause_play_breathwork;
        }
        if (BeatFragment.mixpanelAPI == null) {
            BeatFragment.mixpanelAPI = MixpanelAPI.getInstance(this, BeatFragment.MIX_PANEL_TOKEN);
        }
        if (BeatFragment.activity == null) {
            BeatFragment.activity = this;
        }

        hideView(fragmentView, R.id.timer_image);
        hideView(fragmentView, R.id.show_all_volume);

        int buttonId = getTechniqueButtonId(getIntent());
        // With no technique given (the app was reopened from the notification after the screen
        // was closed) Box Breathing is chosen, as in the player.
        selectTechnique(fragmentView, buttonId != 0 ? buttonId : R.id.box_button);
    }

    private static void hideView(View root, int id) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The technique buttons of BreathworkFragment, in the order of the home page's extras.
     */
    private static int getTechniqueButtonId(Intent intent) {
        // Example: an intent with extras "2" and "4" gives four_seven_eight_button, because the
        // first match in this order wins.
        if (intent == null) {
            return 0;
        }
        if (intent.hasExtra("1")) {
            return R.id.box_button;
        } else if (intent.hasExtra("2")) {
            return R.id.four_seven_eight_button;
        } else if (intent.hasExtra("3")) {
            return R.id.three_nine_button;
        } else if (intent.hasExtra("4")) {
            return R.id.anchor_button;
        }
        return 0;
    }

    /**
     * Pressing the technique's button resets the fragment to that technique (title, info text,
     * players, counts); a tap on the circle then starts it.
     */
    private static void selectTechnique(View fragmentView, int buttonId) {
        View button = fragmentView.findViewById(buttonId);
        if (button != null) {
            // performClick runs the button's own listener, so the fragment resets exactly as it
            // would for a user's tap.
            button.performClick();
        }
        // The flags are copied after the click, once the fragment has set them for the new
        // technique.
        syncFlags();
    }

    private static void syncFlags() {
        isBoxBreathing = BreathworkFragment.isBoxBreathing;
        isFourSevenEight = BreathworkFragment.isFourSevenEight;
        isThreeNine = BreathworkFragment.isThreeNine;
        isAnchor = BreathworkFragment.isAnchor;
    }

    /**
     * Shows or updates the breathwork notification: ACTION_PLAY while breathing (its button
     * pauses), ACTION_STOP while paused (its button resumes).
     */
    public static void startService(String pauseOrPlay) {
        // The flags are synced before the context check, so the statics stay current even when no
        // notification can be shown.
        syncFlags();
        if (appContext == null) {
            return;
        }
        // Example: before any ACTION_PLAY, an ACTION_STOP returns here, so pausing a session that
        // never played shows nothing. After one ACTION_PLAY, an ACTION_STOP updates the
        // notification.
        if (ACTION_PLAY.equals(pauseOrPlay)) {
            didStartService = true;
        } else if (!didStartService) {
            return;
        }
        try {
            Intent serviceIntent = new Intent(appContext, NewAppService.class);
            serviceIntent.putExtra("type", "2");
            serviceIntent.putExtra("pauseOrPlay", pauseOrPlay);
            // Any exception from starting the service is logged to Crashlytics, and the
            // notification is simply not shown or updated.
            ContextCompat.startForegroundService(appContext, serviceIntent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
    }

    private static void stopBreathworkService() {
        // Cleared first, so later ACTION_STOP updates stay silent until breathing plays again.
        didStartService = false;
        if (appContext == null) {
            return;
        }
        try {
            appContext.stopService(new Intent(appContext, NewAppService.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
    }

    /**
     * Pauses the breathing where it is (count, animation and cue position are kept).
     */
    public static void pauseBreathwork() {
        // Needs both the playing flag and a live timer, so a call while already paused, or before
        // any start, does nothing.
        if (breathworkFragment != null && BreathworkFragment.isBreathWorkPlaying && BreathworkFragment.breathWorkTimer != null) {
            breathworkFragment.pauseBreathWorkTimer();
        }
    }

    /**
     * The set...Breathing methods resume (or start) the technique in use; each does nothing when
     * another technique is in use.
     */
    public static void setBoxBreathing() {
        // Box and Anchor call the fragment's own methods, while 4-7-8 and 3-9 go through a tap on
        // the circle.
        if (breathworkFragment != null && breathworkFragment.getView() != null && BreathworkFragment.isBoxBreathing) {
            breathworkFragment.setBoxBreathing();
        }
    }

    public static void set478Breathing() {
        if (BreathworkFragment.isFourSevenEight) {
            tapBreathworkCircle();
        }
    }

    public static void set39Breathing() {
        if (BreathworkFragment.isThreeNine) {
            tapBreathworkCircle();
        }
    }

    public static void setAnchorBreathing() {
        if (breathworkFragment != null && breathworkFragment.getView() != null && BreathworkFragment.isAnchor) {
            breathworkFragment.setAnchorBreathing();
        }
    }

    /**
     * A tap on the circle starts or pauses the technique whose flag is set.
     */
    private static void tapBreathworkCircle() {
        // The circle is a static view of BreathworkFragment. A tap toggles it, so this call
        // resumes only a technique that is paused.
        if (breathworkFragment != null && breathworkFragment.getView() != null && BreathworkFragment.breathworkCircle != null) {
            BreathworkFragment.breathworkCircle.performClick();
        }
    }

    /**
     * The notification's close action: the breathing is paused and the notification removed.
     */
    public static void onServiceXButtonClicked() {
        // Cleared before pausing, so any ACTION_STOP sent during the pause is dropped and the
        // notification is not posted again just before it is removed.
        didStartService = false;
        pauseBreathwork();
        stopBreathworkService();
    }

    /**
     * BreathworkFragment as used from the home page: its notification is the breathwork one, and
     * the activity is told when its views exist.
     */
    public static class HomeBreathworkFragment extends BreathworkFragment {

        /**
         * The public no-argument constructor lets the FragmentManager recreate the fragment after
         * a configuration change.
         */
        public HomeBreathworkFragment() {
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Only a BreathworkHomeItem host is told; under any other activity the fragment
            // behaves like the player's own.
            if (getActivity() instanceof BreathworkHomeItem) {
                ((BreathworkHomeItem) getActivity()).onBreathworkViewCreated(view);
            }
        }

        /**
         * Only breathwork plays here, so the notification follows the breathing: playing or
         * paused.
         */
        @Override
        public void startService(String actionName) {
            // The caller's action is ignored and the state is read from isBreathWorkPlaying, so a
            // playing session always maps to ACTION_PLAY.
            BreathworkHomeItem.startService(isBreathWorkPlaying ? ACTION_PLAY : ACTION_STOP);
        }
    }
}
