/*
 * Drives the home screen: it fills the recent-activity, beat-category, breathwork and
 * ambient-sound lists, shows a greeting and a daily quote, offers premium or a rewarded ad to
 * unlock content, and runs a countdown that fades out and stops the ambient loops. onCreateView
 * wires everything in a fixed order, and onResume refreshes the recents list and the quote.
 * Several static members (ambientAdapter with its media0 to media19 players, cTimer, timerText,
 * volume and staticActivity) are shared between instance code and static helpers, so those helpers
 * only work after onCreateView has assigned them. The timer path runs from the picker dialog into
 * setTimer, then reverseTimer updates the label every second, and onFinish starts startFadeOut and
 * calls deletePlayingMusic three seconds later.
 */
package com.example.rbxproject.Fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Adapters.BreathworkBoxAdapter;
import com.example.rbxproject.Adapters.CardAdapter;
import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.Ambients.AmbientItem;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.Ambients.HomeFlexibleAdapter;
import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Items.CardItems;
import com.example.rbxproject.QuoteObject;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.example.rbxproject.WhatsNew.CustomDialogC;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.shawnlin.numberpicker.NumberPicker;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the home screen's views and listeners per instance, while the ambient players, the
 * countdown and the fade volume sit in static fields that outlive any one view; every new
 * onCreateView replaces ambientAdapter, timerText and recentActivityAdapter with fresh objects.
 */
public class HomeFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById in the create helpers reads from it,
     * so those helpers must run after inflation.
     */
    private View view;

    public static String RECENT_ACTIVITY_SESSION = "RECENT_ACTIVITY_SESSION";
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    private ArrayList<CardItems> mCardList;
    /**
     * Label of the last category card clicked, sent as Beat_Library_Type; a click outside
     * positions 0 to 6 leaves the previous label in place.
     */
    public String cardPickedName = "";
    private RecyclerView breathworkRecyclerview;
    private BreathworkBoxAdapter breathworkAdapter;
    private ArrayList<CardItems> breathworkItem;
    SharedViewModel sharedViewModel;
    int positionOfSessionCustomItem = 0;
    private ArrayList<AmbientItem> flexibleArrayList;
    private HomeFlexibleAdapter flexibleAdapter;
    private RecyclerView homeRecyclerview;
    RecyclerView dialogRecyclerview;
    private ArrayList<AmbientItem> mAmbientList;
    /**
     * Shared by the timer label's show and hide; setTimerButton sets both durations to 1500 ms, so
     * before it runs they carry no duration set by this class.
     */
    public static AlphaAnimation fadeIn = new AlphaAnimation(0, 1.0f);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0);
    /**
     * Static so the static play, pause and fade helpers can reach the current players;
     * createAmbientRecyclerview replaces it on every view creation, and
     * stopAllCurrentlyPlayingLoops and resumeAllCurrentlyCheckedSoundLoops use it without a null
     * check.
     */
    public static HomeAmbientAdapter ambientAdapter;
    /**
     * Set to true by pauseAllCurrentlyPlayingSoundLoops and to false by
     * resumeAllCurrentlyCheckedSoundLoops; it starts in the paused state.
     */
    public static Boolean homeAmbientsArePaused = true;
    /**
     * Captured from getActivity() in onCreateView and used by the static startService and
     * stopService to build the service intent; until then it is null and those calls fail inside
     * their try blocks.
     */
    private static Activity staticActivity;
    private MixpanelAPI mixpanelAPI;
    /**
     * Built anew each time the volume dialog opens; deletePlayingMusic and the clear-all button
     * call notifyDataSetChanged on it so the list reflects a cleared selection.
     */
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    private Button timerImage;
    /**
     * Last values picked for the countdown; reset to zero whenever the timer dialog opens, and
     * read both by setTimer and by every listener that decides whether Set is enabled.
     */
    private int hourVal;
    private int minVal;
    private int secVal;
    /**
     * The one running countdown, or null when none runs; reverseTimer assigns it, while
     * cancelTimer, cancelTimerAndExitOutOfAmbients and onFinish set it back to null.
     */
    public static CountDownTimer cTimer = null;
    /**
     * True when the latest picker or text change left at least one of hours, minutes and seconds
     * non-zero; the Set button only acts while it is true.
     */
    private boolean isSetTimeAllowed;
    /**
     * Static label showing HH:MM:SS remaining; resumeTimer parses its text back into seconds, so
     * the tick format and that parse must stay in step.
     */
    public static TextView timerText;
    private boolean isThisPlaying = false;
    /**
     * Level applied to every ambient player during a fade, and also the starting volume given to
     * each AmbientItem when the lists are built; fadeOutStep lowers it and stopPlayer sets it to
     * 0.1 afterwards.
     */
    private static float volume = 0.27f;
    public SessionCustomViewModel sessionCustomViewModel;
    private TextView todaysMeditationTextView;
    private TextView todaysMeditationAuthor;
    /**
     * Hour of day from 0 to 23, captured in createDateTimeTV; it selects the greeting and is sent
     * with category-card analytics.
     */
    private int timeOfDay = 0;
    private NotificationManager notificationManager;
    /**
     * Becomes true once the ambient dialog has been shown and hidden on the first layout pass, so
     * later layout passes do not repeat that.
     */
    private boolean isDialogShowing = false;
    private TextView ambientTextView;

    private Button clearAllButton;
    /**
     * A loaded rewarded ad ready to show, or null; each ad is shown once, so the dismiss and fail
     * callbacks clear it and preload another.
     */
    private RewardedAd mRewardedAd;
    private final String TAG = "HomeFragment";
    /**
     * Set to true only in onUserEarnedReward and checked on ad dismissal to decide whether to open
     * the item; nothing in this class sets it back to false.
     */
    private boolean isBeatUnlocked = false;
    /**
     * Passed to MixpanelAPI.getInstance in onCreateView to obtain the analytics client.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private int pickedPosition = 0;
    /**
     * Filled by initializeQuotes; the quote number stored through UserDefaultsController is an
     * index into this list, so its order decides which quote a saved number shows.
     */
    ArrayList<QuoteObject> quotes = new ArrayList<>();
    /**
     * Shown while an ad is loaded on demand and hidden when that load ends either way.
     */
    private ProgressBar progressBar;
    String premiumTVABTestString;
    private RelativeLayout premiumButton;
    TextView premiumTV;
    List<RecentActivityBeat> newUnlockedBeats = new ArrayList<>();
    private RecentActivityViewModel recentActivityViewModel;
    private RecyclerView recentsRecyclerView;
    public static RecentActivityAdapter recentActivityAdapter;
    /**
     * Latest list delivered by the recents observer; goToLastPage looks up the clicked position in
     * it once an ad flow completes.
     */
    private List<RecentActivityBeat> recentActivityBeatsShareable;
    /**
     * Kept so that setRecentsActivity can remove the previous observer before registering a new
     * one on each call.
     */
    private Observer<List<RecentActivityBeat>> recentActivityObserver;
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onCreateView instead.
     */
    public HomeFragment() {

    }

    /**
     * Builds a dialog from the delete layout with its two buttons relabelled: Watch Ad plays a
     * rewarded ad for the given recents position and Unlock opens the premium screen, each logging
     * its own analytics event.
     */
    private void buildAdDialog(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        final View dialogViewUnlockOrWatchAd = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, viewGroup, false);
        dialogBuilder.setView(dialogViewUnlockOrWatchAd);
        final AlertDialog alertDialog = dialogBuilder.create();
        Button cancelButton = dialogViewUnlockOrWatchAd.findViewById(R.id.keep_button);
        // The keep and remove buttons of the shared layout are reused here, with new texts set
        // below.
        Button removeButton = dialogViewUnlockOrWatchAd.findViewById(R.id.remove_button);
        TextView extraDetailsTV = dialogViewUnlockOrWatchAd.findViewById(R.id.delete_textview);
        TextView lockedText = dialogViewUnlockOrWatchAd.findViewById(R.id.locked_feature);
        lockedText.setVisibility(View.VISIBLE);
        alertDialog.show();
        ColorDrawable dialogColor = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        // InsetDrawable takes this inset in pixels on every side, so the transparent background
        // leaves a 24-pixel margin around the content.
        int insetValue = 24;
        InsetDrawable inset = new InsetDrawable(dialogColor, insetValue);

        // The window background and size are set after show(), once the dialog window exists.
        alertDialog.getWindow().setBackgroundDrawable(inset);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeButton.setText("Watch Ad");
        cancelButton.setText("Unlock");
        extraDetailsTV.setText("Unlock all beats and isochronic tones by watching an ad or going premium");


        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preloaded ad is shown straight away; otherwise one is loaded under the
                // progress bar and shown when ready, and a load failure goes on to goToLastPage
                // for the same position.
                if (mRewardedAd != null) {
                    showRewardedAd(position);
                } else {
                    loadAndShowRewardedAd(position);
                }
                alertDialog.dismiss();
                // The dialog closes as soon as the choice is made, before any ad appears, and the
                // choice is logged.
                mixpanelAPI.track("locked_item_watch_ad");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((MainActivity) getActivity()).startPremiumActivity("Main Page", "Home Dialog Unlock Button");
                mixpanelAPI.track("locked_item_unlock_button");
            }
        });
    }

    /**
     * Logs the two frequencies that sit half the beat either side of the given frequency; for
     * frequency 200 and isoBeat 10 it logs Left 195.0 and Right 205.0.
     */
    private void calculateThis(float frequency, float isoBeat) {
        float halfBeat = isoBeat / 2;
        Log.d(TAG, "Left " + (frequency - halfBeat) + " Right " + (frequency + halfBeat));
    }

    /**
     * Clears every selected ambient sound, refreshes the volume list, ends any countdown and stops
     * the playback service. It is static so it can run without a view, and in this class it runs
     * on destroy, before opening breathwork or a recent beat, and after the countdown's fade.
     */
    public static void deletePlayingMusic() {

        if (ambientAdapter != null) {
            
            // Any exception from the adapter calls is recorded to Crashlytics and swallowed, so
            // the timer and service are still stopped afterwards.
            try {
                ambientAdapter.checkIfItemIsPlaying();

                ambientAdapter.selectedAmbientSounds.clear();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d("TAG", "deletePlayingMusic: " + e);
            }
        }
            // The volume screen shares the selection list, so it is redrawn after the selection is
            // cleared.
            if (ambientVolumeScreenAdapter != null) {
                ambientVolumeScreenAdapter.notifyDataSetChanged();
            }

            // Touches timerText only while a countdown is running; when the countdown's own finish
            // leads here cTimer is already null, so the label is handled by that path instead.
            cancelTimerAndExitOutOfAmbients();
            stopService();

        }
        /**
         * Stops and resets each of the twenty players that is currently playing; reset returns a
         * MediaPlayer to its idle state, so a player must be set up again before it can start.
         * Players that are paused rather than playing are left as they are. It dereferences
         * ambientAdapter directly, so createAmbientRecyclerview must have run first.
         */
        private void stopAllCurrentlyPlayingLoops() {

            if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.stop();
                ambientAdapter.media0.reset();
            }
            if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying()) {
                if (ambientAdapter.media1 != null) {
                    ambientAdapter.media1.stop();
                    ambientAdapter.media1.reset();
                }
            }
            if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying()) {
                if (ambientAdapter.media2 != null) {
                    ambientAdapter.media2.stop();
                    ambientAdapter.media2.reset();
                }
            }
            if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying()) {
                if (ambientAdapter.media3 != null) {
                    ambientAdapter.media3.stop();
                    ambientAdapter.media3.reset();
                }
            }
            if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying()) {
                if (ambientAdapter.media4 != null) {
                    ambientAdapter.media4.stop();
                    ambientAdapter.media4.reset();
                }
            }
            if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying()) {
                if (ambientAdapter.media5 != null) {
                    ambientAdapter.media5.stop();
                    ambientAdapter.media5.reset();
                }
            }
            if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying()) {
                if (ambientAdapter.media6 != null) {
                    ambientAdapter.media6.stop();
                    ambientAdapter.media6.reset();
                }
            }
            if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying()) {
                if (ambientAdapter.media7 != null) {
                    ambientAdapter.media7.stop();
                    ambientAdapter.media7.reset();
                }
            }
            if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying()) {
                if (ambientAdapter.media8 != null) {
                    ambientAdapter.media8.stop();
                    ambientAdapter.media8.reset();
                }
            }
            if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying()) {
                if (ambientAdapter.media9 != null) {
                    ambientAdapter.media9.stop();
                    ambientAdapter.media9.reset();
                }
            }
            if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying()) {
                if (ambientAdapter.media10 != null) {
                    ambientAdapter.media10.stop();
                    ambientAdapter.media10.reset();
                }
            }
            if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying()) {
                if (ambientAdapter.media11 != null) {
                    ambientAdapter.media11.stop();
                    ambientAdapter.media11.reset();
                }
            }
            if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying()) {
                if (ambientAdapter.media12 != null) {
                    ambientAdapter.media12.stop();
                    ambientAdapter.media12.reset();
                }
            }
            if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying()) {
                if (ambientAdapter.media13 != null) {
                    ambientAdapter.media13.stop();
                    ambientAdapter.media13.reset();
                }
            }
            if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying()) {
                if (ambientAdapter.media14 != null) {
                    ambientAdapter.media14.stop();
                    ambientAdapter.media14.reset();
                }
            }
            if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying()) {
                if (ambientAdapter.media15 != null) {
                    ambientAdapter.media15.stop();
                    ambientAdapter.media15.reset();
                }
            }
            if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying()) {
                if (ambientAdapter.media16 != null) {
                    ambientAdapter.media16.stop();
                    ambientAdapter.media16.reset();
                }
            }
            if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying()) {
                if (ambientAdapter.media17 != null) {
                    ambientAdapter.media17.stop();
                    ambientAdapter.media17.reset();
                }
            }
            if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying()) {
                if (ambientAdapter.media18 != null) {
                    ambientAdapter.media18.stop();
                    ambientAdapter.media18.reset();
                }
            }
            if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying()) {
                if (ambientAdapter.media19 != null) {
                    ambientAdapter.media19.stop();
                    ambientAdapter.media19.reset();
                }
            }
        }

    /**
     * Animates the window's status bar from one colour to another over 600 ms by interpolating
     * hue, saturation and value separately on each animation frame.
     */
    private void color_change(final Window view, int color_code_from, int color_code_to) {
        float[] from = new float[3];
        float[] to = new float[3];

        // Masking with 0xFFFFFF drops the alpha byte before formatting, so both colours parse as
        // opaque; for example 0x80336699 becomes #336699.
        String ColorHash = String.format("#%06X", (0xFFFFFF & color_code_from));
        String ColorHash_two = String.format("#%06X", (0xFFFFFF & color_code_to));

        Color.colorToHSV(Color.parseColor(ColorHash), from);
        Color.colorToHSV(Color.parseColor(ColorHash_two), to);

        // Each axis moves linearly with the animated fraction; halfway from hue 0 to hue 240 gives
        // hue 120, with no wrap-around through 360.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
        anim.setDuration(600);

        final float[] hsv = new float[3];                  // transition color
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Transition along each axis of HSV (hue, saturation, value)
                hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();

                // Each frame converts the blended HSV triple back to a colour and applies it to
                // the status bar of the given window.
                view.setStatusBarColor(Color.HSVToColor(hsv));

            }
        });
        anim.start();

    }

    /**
     * Sets the label fade durations and a click handler that builds a fresh countdown dialog each
     * time, with three pickers whose values gate the Set button.
     */
    private void setTimerButton() {
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes the stored values because the pickers below start at zero; without this,
                // values from the previous dialog would still count when deciding whether Set is
                // allowed.
                hourVal = 0;
                minVal = 0;
                secVal = 0;
                Typeface humanRegular = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                Typeface humanLight = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                final View timerDialog = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                dialogBuilder.setView(timerDialog);
                final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();
                Button xButton = alertDialog.findViewById(R.id.x_button_timer);
                xButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                NumberPicker hoursPicker = timerDialog.findViewById(R.id.hours_picker);
                NumberPicker minutesPicker = timerDialog.findViewById(R.id.minutes_picker);
                NumberPicker secondsPicker = timerDialog.findViewById(R.id.seconds_picker);

                CardView setButton = timerDialog.findViewById(R.id.setTimer_cardView);
                // Set starts dimmed and disallowed until some picker becomes non-zero.
                setButton.setAlpha(0.5f);

                minutesPicker.setMinValue(0);
                minutesPicker.setMaxValue(59);

                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);

                isSetTimeAllowed = false;

                minutesPicker.setTypeface(humanRegular);
                minutesPicker.setSelectedTypeface(humanLight);
                secondsPicker.setTypeface(humanRegular);
                secondsPicker.setSelectedTypeface(humanLight);
                minutesPicker.setValue(0);
                secondsPicker.setValue(0);

                hoursPicker.setTypeface(humanRegular);
                hoursPicker.setSelectedTypeface(humanLight);
                hoursPicker.setMinValue(0);
                // Hours run 0 to 99 while minutes and seconds run 0 to 59, so the longest
                // countdown the pickers allow is 99:59:59.
                hoursPicker.setMaxValue(99);

                hoursPicker.setValue(0);

                // Lets typed digits drive the pickers too; those handlers update the same hourVal,
                // minVal, secVal and isSetTimeAllowed as the picker listeners below.
                numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, timerDialog, setButton);


                // Pads each displayed number to two digits, so 5 shows as 05.
                hoursPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                minutesPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                secondsPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });


                if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
                    setButton.setAlpha(0.5f);
                }

                // A non-zero value enables Set, and a zero disables it only when the other two
                // stored values are also zero; for example hours 1 enables it, and moving hours
                // back to 0 while minVal is 5 leaves it enabled.
                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        hourVal = newVal;


                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (minVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        minVal = newVal;

                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);

                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        secVal = newVal;

                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && minVal == 0) {
                                setButton.setAlpha(0.5f);

                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });


                // setTimer reads hourVal, minVal and secVal, so it has to run before the pickers
                // are set back to zero.
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isSetTimeAllowed) {
                            setTimer();
                            alertDialog.dismiss();
                            minutesPicker.setValue(0);
                            secondsPicker.setValue(0);
                            hoursPicker.setValue(0);
                        } else {
                            // Set was pressed while every value was zero; nothing happens beyond
                            // the log.
                            Log.d(TAG, "onClick: Fail");
                        }

                    }
                });
            }
        });
    }

    /**
     * Wires three text fields so that digits typed into them set the matching picker, the stored
     * value and the Set state, just as the picker listeners do.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker, View timerDialog, CardView setButton) {
        EditText editTextHours = timerDialog.findViewById(R.id.edittexthours);
        EditText editTextMinutes = timerDialog.findViewById(R.id.edittextminutes);
        EditText editTextSeconds = timerDialog.findViewById(R.id.edittextseconds);
        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field below fires this handler again with empty text, which this
                // check skips so the picker keeps its value.
                if (!editTextHours.getText().toString().equals("")) {
                    // The typed value goes through the picker and is read back, so hourVal holds
                    // what the picker actually took.
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();


                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (minVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once two characters are typed the field is emptied for the next entry while the
                // picker keeps the value; typing 1 then 2 sets the picker to 1, then to 12, then
                // clears the field.
                if (editTextHours.getText().length() == 2) {
                    editTextHours.getText().clear();
                }
            } 
        });
        // Leaving the field empties it so a later entry starts fresh; the empty text is skipped by
        // the watcher, so the picker value is kept.
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    editTextHours.getText().clear();
                }
            }
        });

        // Delete sets the field to 0, which also fires the text watcher and re-evaluates the Set
        // state; returning false lets the field handle the key normally as well.
        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });


        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For minutes, a typed zero disables Set only when hourVal and secVal are also
                // zero.
                if (!editTextMinutes.getText().toString().equals("")) {
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();


                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editTextMinutes.getText().length() == 2) {
                    editTextMinutes.getText().clear();
                }
            }
        });
        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    editTextMinutes.getText().clear();
                }
            }
        });


        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!editTextSeconds.getText().toString().equals("")) {
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();


                    if (secondsPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && minVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editTextSeconds.getText().length() == 2) {
                    editTextSeconds.getText().clear();
                }
            }
        });

        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    editTextSeconds.getText().clear();
                }
            }
        });
    }

    /**
     * Converts the picked time to seconds and starts the countdown one second longer, so the first
     * tick shows the picked time: 1 h 2 min 3 s gives 3723 s, passed as 3,724,000 ms, and a first
     * tick just under that displays 01:02:03.
     */
    private void setTimer() {
        int finalTimerTime = hourVal * 3600 + minVal * 60 + secVal;

        // Any running countdown is cancelled first so only one timer updates the label and
        // triggers a fade.
        if (cTimer != null) {
            cancelTimer();
            reverseTimer((finalTimerTime * 1000) + 1000, timerText);
        } else {
            reverseTimer((finalTimerTime * 1000) + 1000, timerText);
        }

    }

    /**
     * Applies the current static volume to every ambient player that exists, on both the left and
     * right channel.
     */
    private static void fadeOutAmbientSounds() {
        //So the fade out happens incrementally
        //Since volume is a static float here we just say that we are going to reduce it each time

        if (ambientAdapter != null) {
            if (ambientAdapter.media0 != null) {
                ambientAdapter.media0.setVolume(volume, volume);
            }
            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.setVolume(volume, volume);
            }
            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.setVolume(volume, volume);
            }
            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.setVolume(volume, volume);
            }
            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.setVolume(volume, volume);
            }
            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.setVolume(volume, volume);
            }
            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.setVolume(volume, volume);
            }
            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.setVolume(volume, volume);
            }
            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.setVolume(volume, volume);
            }
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.setVolume(volume, volume);
            }
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.setVolume(volume, volume);
            }
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.setVolume(volume, volume);
            }
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.setVolume(volume, volume);
            }
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.setVolume(volume, volume);
            }
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.setVolume(volume, volume);
            }
            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.setVolume(volume, volume);
            }
            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.setVolume(volume, volume);
            }
            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.setVolume(volume, volume);
            }
            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.setVolume(volume, volume);
            }
            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.setVolume(volume, volume);
            }
        }
    }

    /**
     * Applies the current level first and lowers it afterwards, so the first step plays at the
     * starting level; from 0.27 with a step of 0.009 the players get 0.27, then 0.261, and so on.
     */
    private static void fadeOutStep(final float deltaVolume) {
        fadeOutAmbientSounds();
        volume -= deltaVolume;
    }

    /**
     * Marks ambients paused before the null check, so the flag changes even when no adapter
     * exists. pause() keeps each player's position, unlike stopAllCurrentlyPlayingLoops, which
     * resets the players.
     */
    public static void pauseAllCurrentlyPlayingSoundLoops() {
        homeAmbientsArePaused = true;
        if (ambientAdapter != null) {
            if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.pause();
            }
            if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying()) {
                if (ambientAdapter.media1 != null) {
                    ambientAdapter.media1.pause();
                }
            }
            if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying()) {
                if (ambientAdapter.media2 != null) {
                    ambientAdapter.media2.pause();
                }
            }
            if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying()) {
                if (ambientAdapter.media3 != null) {
                    ambientAdapter.media3.pause();
                }
            }
            if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying()) {
                if (ambientAdapter.media4 != null) {
                    ambientAdapter.media4.pause();
                }
            }
            if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying()) {
                if (ambientAdapter.media5 != null) {
                    ambientAdapter.media5.pause();
                }
            }
            if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying()) {
                if (ambientAdapter.media6 != null) {
                    ambientAdapter.media6.pause();
                }
            }
            if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying()) {
                if (ambientAdapter.media7 != null) {
                    ambientAdapter.media7.pause();
                }
            }
            if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying()) {
                if (ambientAdapter.media8 != null) {
                    ambientAdapter.media8.pause();
                }
            }
            if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying()) {
                if (ambientAdapter.media9 != null) {
                    ambientAdapter.media9.pause();
                }
            }
            if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying()) {
                if (ambientAdapter.media10 != null) {
                    ambientAdapter.media10.pause();
                }
            }
            if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying()) {
                if (ambientAdapter.media11 != null) {
                    ambientAdapter.media11.pause();
                }
            }
            if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying()) {
                if (ambientAdapter.media12 != null) {
                    ambientAdapter.media12.pause();
                }
            }
            if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying()) {
                if (ambientAdapter.media13 != null) {
                    ambientAdapter.media13.pause();
                }
            }
            if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying()) {
                if (ambientAdapter.media14 != null) {
                    ambientAdapter.media14.pause();
                }
            }
            if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying()) {
                if (ambientAdapter.media15 != null) {
                    ambientAdapter.media15.pause();
                }
            }
            if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying()) {
                if (ambientAdapter.media16 != null) {
                    ambientAdapter.media16.pause();
                }
            }
            if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying()) {
                if (ambientAdapter.media17 != null) {
                    ambientAdapter.media17.pause();
                }
            }
            if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying()) {
                if (ambientAdapter.media18 != null) {
                    ambientAdapter.media18.pause();
                }
            }
            if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying()) {
                if (ambientAdapter.media19 != null) {
                    ambientAdapter.media19.pause();
                }
            }
        }
    }

    // Restarts every loop whose item is still marked as playing
    public static void resumeAllCurrentlyCheckedSoundLoops() {
        // Player mediaN is started only when the adapter item at position N is still marked
        // playing; this needs ambientAdapter to be set and its list to reach position 19, as the
        // twenty-entry mAmbientList does.
        homeAmbientsArePaused = false;
        if (ambientAdapter.media0 != null && ambientAdapter.getItemAtPosition(0).isPlaying()) {
            ambientAdapter.media0.start();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.getItemAtPosition(1).isPlaying()) {
            ambientAdapter.media1.start();
        }
        if (ambientAdapter.media2 != null && ambientAdapter.getItemAtPosition(2).isPlaying()) {
            ambientAdapter.media2.start();
        }
        if (ambientAdapter.media3 != null && ambientAdapter.getItemAtPosition(3).isPlaying()) {
            ambientAdapter.media3.start();
        }
        if (ambientAdapter.media4 != null && ambientAdapter.getItemAtPosition(4).isPlaying()) {
            ambientAdapter.media4.start();
        }
        if (ambientAdapter.media5 != null && ambientAdapter.getItemAtPosition(5).isPlaying()) {
            ambientAdapter.media5.start();
        }
        if (ambientAdapter.media6 != null && ambientAdapter.getItemAtPosition(6).isPlaying()) {
            ambientAdapter.media6.start();
        }
        if (ambientAdapter.media7 != null && ambientAdapter.getItemAtPosition(7).isPlaying()) {
            ambientAdapter.media7.start();
        }
        if (ambientAdapter.media8 != null && ambientAdapter.getItemAtPosition(8).isPlaying()) {
            ambientAdapter.media8.start();
        }
        if (ambientAdapter.media9 != null && ambientAdapter.getItemAtPosition(9).isPlaying()) {
            ambientAdapter.media9.start();
        }
        if (ambientAdapter.media10 != null && ambientAdapter.getItemAtPosition(10).isPlaying()) {
            ambientAdapter.media10.start();
        }
        if (ambientAdapter.media11 != null && ambientAdapter.getItemAtPosition(11).isPlaying()) {
            ambientAdapter.media11.start();
        }
        if (ambientAdapter.media12 != null && ambientAdapter.getItemAtPosition(12).isPlaying()) {
            ambientAdapter.media12.start();
        }
        if (ambientAdapter.media13 != null && ambientAdapter.getItemAtPosition(13).isPlaying()) {
            ambientAdapter.media13.start();
        }
        if (ambientAdapter.media14 != null && ambientAdapter.getItemAtPosition(14).isPlaying()) {
            ambientAdapter.media14.start();
        }
        if (ambientAdapter.media15 != null && ambientAdapter.getItemAtPosition(15).isPlaying()) {
            ambientAdapter.media15.start();
        }
        if (ambientAdapter.media16 != null && ambientAdapter.getItemAtPosition(16).isPlaying()) {
            ambientAdapter.media16.start();
        }
        if (ambientAdapter.media17 != null && ambientAdapter.getItemAtPosition(17).isPlaying()) {
            ambientAdapter.media17.start();
        }
        if (ambientAdapter.media18 != null && ambientAdapter.getItemAtPosition(18).isPlaying()) {
            ambientAdapter.media18.start();
        }
        if (ambientAdapter.media19 != null && ambientAdapter.getItemAtPosition(19).isPlaying()) {
            ambientAdapter.media19.start();
        }
    }

    /**
     * Stops the playback service through the captured activity; any exception while building or
     * sending the intent is only logged to Crashlytics.
     */
    public static void stopService() {
        try {
            Intent serviceIntent = new Intent(staticActivity, NewAppService.class);
            staticActivity.stopService(serviceIntent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
    }

    /**
     * Starts the playback service with type 1 and the given play-or-pause value as extras;
     * ContextCompat uses the foreground-start call on platforms that require it, and such a
     * service must then promote itself with startForeground.
     */
    public static void startService(String pauseOrPlayIntent) {
        try {
            Intent serviceIntent = new Intent(staticActivity, NewAppService.class);
            serviceIntent.putExtra("type", "1");
            serviceIntent.putExtra("pauseOrPlay", pauseOrPlayIntent);
            ContextCompat.startForegroundService(staticActivity, serviceIntent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
    }

    /**
     * Ends a running countdown, sets the label to Finished and fades it out; it does nothing when
     * no countdown runs.
     */
    public static void cancelTimerAndExitOutOfAmbients() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
            timerText.setText("Finished");
            timerText.setVisibility(View.INVISIBLE);
            timerText.startAnimation(fadeOut);
        }

    }

    /**
     * Starts a countdown whose first argument is the total in milliseconds, ticking every second,
     * and stores it in cTimer. The label fades in only if it was hidden, so restarting a countdown
     * that is on screen does not replay the animation.
     */
    public static void reverseTimer(final int Seconds, final TextView tv) {
        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
        }
        cTimer = new CountDownTimer(Seconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining whole seconds: 3723 gives 1 hour, (3723 - 3600) / 60 = 2
                // minutes and 3723 - 3600 - 120 = 3 seconds, shown as 01:02:03.
                int seconds = (int) ((millisUntilFinished / 1000));
                int hours = seconds / 3600;
                int minutes = (seconds - (hours * 60 * 60)) / 60;
                int secs = (seconds - (hours * 60 * 60) - minutes * 60);

                String hoursString = String.format("%02d", hours);
                String minutesString = String.format("%02d", minutes);
                String secondsString = String.format("%02d", secs);

                tv.setText(hoursString + ":" + minutesString + ":" + secondsString);
            }

            // Starts a fade of roughly three seconds, then after 3000 ms fades the label out and
            // clears all ambient sounds.
            public void onFinish() {
                startFadeOut();

                // A no-argument Handler binds to the current thread's looper, so the cleanup runs
                // on the same thread as this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.startAnimation(fadeOut);
                        tv.setVisibility(View.INVISIBLE);
                        tv.setText("Finished");
                        deletePlayingMusic();
                    }
                }, 3000);
                // Clearing the reference here means setTimer and cancelTimer see no running
                // countdown during the fade.
                cTimer = null;
            }
        }.start();
    }

    /**
     * Restarts the countdown from the time shown on the label, only while it is visible; for
     * 00:10:05 it computes 605 s and starts 605,500 ms, the extra half second keeping the first
     * tick on 00:10:05.
     */
    public static void resumeTimer() {
        if (timerText.getVisibility() == View.VISIBLE) {
            // java.sql.Time.valueOf accepts only the hh:mm:ss form that onTick writes and throws
            // IllegalArgumentException for any other text.
            Time time = Time.valueOf(timerText.getText().toString());
            int secondsFromHours = time.getHours() * 3600;
            int secondsFromMinutes = time.getMinutes() * 60;
            int secondsFromSeconds = time.getSeconds();
            int finalTime = secondsFromHours + secondsFromMinutes + secondsFromSeconds;
            // The new countdown replaces whatever cTimer held.
            reverseTimer((finalTime * 1000) + 500, timerText);


        }
    }

    /**
     * Stops the countdown but leaves the label visible with its last tick, which is the text
     * resumeTimer reads to continue later.
     */
    public static void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
    }

    /**
     * Fades all ambient players to silence on a daemon Timer thread, which cannot keep the process
     * alive. The step is a thirtieth of the starting level, so 0.27 falls by 0.009 every 100 ms
     * after a first 100 ms delay, about three seconds in all.
     */
    private static void startFadeOut() {
        final Timer timer = new Timer(true);

        final float deltaVolume = HomeFragment.volume / 30;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                // At or below zero the task cancels and purges its own timer so no further steps
                // run, then restores the level through stopPlayer.
                if (HomeFragment.volume <= 0f) {
                    timer.cancel();
                    timer.purge();
                    stopPlayer();
                }
            }
        }, 100, 100);
    }

    /**
     * Puts the static level back to 0.1 after a fade so it is not left at zero or below; that
     * level is the starting point of the next fade and the starting volume of AmbientItems built
     * later.
     */
    private static void stopPlayer() {

        volume = 0.1f;
    }

    /**
     * Builds the eight home tiles and the twenty-sound list for the full ambient dialog, creates
     * both adapters around the shared ambientAdapter, and sets up that dialog with its timer and
     * volume buttons. The dialog is created once per call and opened from the More tile.
     */
    public void createAmbientRecyclerview() {
        flexibleArrayList = new ArrayList<>();
        // Every item takes the static volume at the moment of this call as its starting volume.
        flexibleArrayList.add(new AmbientItem(R.drawable.night_selector, "Night", R.raw.night_ambience_real, HomeFragment.volume, false, 40, 1));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_waves_selector, "Waves", R.raw.sea_waves_edited, HomeFragment.volume, false, 40, 2));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_thunder_selector, "Storm", R.raw.thunderstorm, HomeFragment.volume, false, 40, 3));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_bird_selector, "Birds", R.raw.birds, HomeFragment.volume, false, 40, 4));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_stream_selector, "Stream", R.raw.babbling_brook, HomeFragment.volume, false, 40, 5));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_fire_selector, "Fire", R.raw.new_fire, HomeFragment.volume, false, 40, 6));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_cave_selector, "Cave", R.raw.cave_second_edit, HomeFragment.volume, false, 40, 7));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_view_all, "More", R.raw.rain_test2, HomeFragment.volume, false, 0, 8));

        // Exactly twenty entries; the static helpers address positions 0 to 19 of the adapter
        // built from this list through media0 to media19.
        mAmbientList = new ArrayList<>();
        mAmbientList.add(new AmbientItem(R.drawable.night_selector, "Night", R.raw.night_ambience_real, HomeFragment.volume, false, 40, 1));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waves_selector, "Waves", R.raw.sea_waves_edited, HomeFragment.volume, false, 40, 2));
        mAmbientList.add(new AmbientItem(R.drawable.ic_thunder_selector, "Storm", R.raw.thunderstorm, HomeFragment.volume, false, 40, 3));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bird_selector, "Birds", R.raw.birds, HomeFragment.volume, false, 40, 4));
        mAmbientList.add(new AmbientItem(R.drawable.ic_stream_selector, "Stream", R.raw.babbling_brook, HomeFragment.volume, false, 40, 5));
        mAmbientList.add(new AmbientItem(R.drawable.ic_fire_selector, "Fire", R.raw.new_fire, HomeFragment.volume, false, 40, 6));
        mAmbientList.add(new AmbientItem(R.drawable.ic_cave_selector, "Cave", R.raw.cave_second_edit, HomeFragment.volume, false, 40, 7));
        mAmbientList.add(new AmbientItem(R.drawable.ic_rain_selector, "Rain", R.raw.rain_test2, HomeFragment.volume, false, 40, 8));
        mAmbientList.add(new AmbientItem(R.drawable.ic_wind_selector, "Wind", R.raw.wind_blowing_good_loop2, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_underwater_selector, "Under water", R.raw.under_water, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_crickets_selector, "Crickets", R.raw.crickets, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bubble_selector, "Bubbles", R.raw.water_bubbles_second_edit, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waterfall_selector, "Water Fall", R.raw.water_fall, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_brownnoise_selector, "Brown Noise", R.raw.brown, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_pinknoise_selector, "Pink Noise", R.raw.pink, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_whitenoise_selector, "White Noise", R.raw.white, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Synthwave", R.raw.deep_sound_scape5, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Pulse", R.raw.deepsound_2, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Luminosity", R.raw.deepsound_3, HomeFragment.volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Trance", R.raw.deepsound_4, HomeFragment.volume, false, 40, 0));

        // DialogAnimation is applied both as the dialog theme and as the window's animation style.
        final Dialog dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.setContentView(R.layout.dialog_ambient_home_fragment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        dialogRecyclerview = (RecyclerView) dialog.findViewById(R.id.home_ambient_recyclerview);
        Button xButton = dialog.findViewById(R.id.x_button);
        // timerImage and timerText come from this dialog's layout, so setTimerButton, which
        // dereferences timerImage, must run after these lookups.
        timerImage = dialog.findViewById(R.id.timer_image);
        timerText = dialog.findViewById(R.id.timer_time);

        setTimerButton();

        final Button bottomVolButton = dialog.findViewById(R.id.volume_image);
        // Four columns, scrolling vertically.
        dialogRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));

        // Two rows laid out horizontally, so the home grid scrolls sideways.
        homeRecyclerview = (RecyclerView) view.findViewById(R.id.ambient_recyclerview);
        homeRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        // flexibleAdapter receives ambientAdapter, so the home tiles and the full dialog act on
        // the same players and selection.
        ambientAdapter = new HomeAmbientAdapter(mAmbientList, getActivity(), sharedViewModel, true, mixpanelAPI);

        flexibleAdapter = new HomeFlexibleAdapter(flexibleArrayList, getContext(), true, sharedViewModel, ambientAdapter);

        // Closing the dialog sets the page title back to Home; opening it from the More tile sets
        // Home Ambient Sounds.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MainActivity.PageTitle = "Home";

            }
        });
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Builds a fresh volume dialog on each press that lists only the selected ambient sounds;
        // the breathwork and beat sections of the shared layout are hidden.
        bottomVolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
                dialogBuilder.setView(dialogView);
                final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                TextView beatNameCurrentlyPlayingVol = dialogView.findViewById(R.id.volume_beat_name);
                TextView breathworkTitle = dialogView.findViewById(R.id.volume_breathwork_title);
                LinearLayout llVolControl = dialogView.findViewById(R.id.ll_breathwork_volume);
                LinearLayout llBeat = dialogView.findViewById(R.id.beat_linear_layout);

                breathworkTitle.setVisibility(View.GONE);
                llVolControl.setVisibility(View.GONE);
                beatNameCurrentlyPlayingVol.setVisibility(View.GONE);
                llBeat.setVisibility(View.GONE);
                //This is no longer visible ^^^^

                clearAllButton = dialogView.findViewById(R.id.clear_all_button);
                ambientTextView = dialogView.findViewById(R.id.volume_ambient_title);

                Button xCloseButton = dialogView.findViewById(R.id.x_button_vol_contorl);
                xCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                // Clears the selection the same way deletePlayingMusic does, then stops the
                // players and hides the clear button and title; unlike deletePlayingMusic it
                // leaves the countdown and the service alone.
                clearAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            try {
                                ambientAdapter.checkIfItemIsPlaying();

                                ambientAdapter.selectedAmbientSounds.clear();
                            }
                            catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());

                            }

                            if (ambientVolumeScreenAdapter != null) {

                                ambientVolumeScreenAdapter.notifyDataSetChanged();
                            }


                        // Runs after the selection is cleared, even if clearing threw and was only
                        // logged.
                        stopAllCurrentlyPlayingLoops();

                        clearAllButton.setVisibility(View.GONE);
                        ambientTextView.setVisibility(View.GONE);
                    }
                });

                final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.volume_ambient_recyclerview);
                // The adapter receives ambientAdapter's selectedAmbientSounds list plus the title
                // and clear-all views, so it can change their visibility itself.
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambientTextView, clearAllButton);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(ambientVolumeScreenAdapter);

                ambientTextView.setVisibility(View.VISIBLE);

                // The title shows with the clear-all button when any sound is selected and is
                // hidden again when none is.
                if (ambientVolumeScreenAdapter.getItemCount() > 0) {
                    ambientTextView.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }

                if (ambientVolumeScreenAdapter.getItemCount() == 0) {
                    ambientTextView.setVisibility(View.GONE);
                }

                alertDialog.show();
            }
        });

        dialogRecyclerview.setAdapter(ambientAdapter);
        homeRecyclerview.setAdapter(flexibleAdapter);
        // Runs on every layout pass of the home grid, not only the first.
        homeRecyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (dialog != null && !isDialogShowing) {
                    // Show and hide the dialog once so its views get created up front
                    dialog.show();
                    dialog.hide();
                    isDialogShowing = true;
                    Log.d(TAG, "onGlobalLayout: Show hide called ");
                }

                // Repeated on every pass, so the More tile's click is set again each time,
                // replacing any click listener that item view already had.
                flexibleAdapter.setOnViewAllClickListener();
                if (flexibleAdapter.homeFlexibleAdapterViewHolders != null && flexibleAdapter.homeFlexibleAdapterViewHolders.size() > 6) {
                    // The eighth view holder belongs to the More tile, the last entry of
                    // flexibleArrayList.
                    flexibleAdapter.homeFlexibleAdapterViewHolders.get(7).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.PageTitle = "Home Ambient Sounds";
                            dialog.show();

                        }
                    });
                }

            }
        });

    }

    /**
     * Seven category cards; their order must match the switch in onCreateView, which maps
     * positions 0 to 6 to bundle values.
     */
    public void createExampleList() {
        mCardList = new ArrayList<>();
        mCardList.add(new CardItems(R.drawable.sleep_category_image_real, "Sleep", "11 Beats"));
        mCardList.add(new CardItems(R.drawable.actual_study_category_image, "Study", "8 Beats"));
        mCardList.add(new CardItems(R.drawable.bliss_image, "Meditation", "11 Beats"));
        mCardList.add(new CardItems(R.drawable.healing_category_image, "Healing", "6 Beats"));
        mCardList.add(new CardItems(R.drawable.emotions_category_image_new, "Emotions", "7 Beats"));
        mCardList.add(new CardItems(R.drawable.mind_category_image_new, "Mind", "8 Beats"));
        mCardList.add(new CardItems(R.drawable.body_category_image, "Body", "5 Beats"));

        mRecyclerView = view.findViewById(R.id.recyclerView); 
        mAdapter = new CardAdapter(mCardList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Shows the date as weekday, month name and day in the default locale, sets the toolbar
     * greeting for the current hour and logs that hour; mixpanelAPI must be set before this runs.
     */
    private void createDateTimeTV() {
        todaysMeditationTextView = (TextView) view.findViewById(R.id.todays_meditation);
        todaysMeditationAuthor = (TextView) view.findViewById(R.id.id_author_name);
        TextView dateTextView = (TextView) view.findViewById(R.id.date);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        Date date = new Date();
        String dateFormat = new SimpleDateFormat("EEEE, MMMM d").format(date);
        dateTextView.setText(dateFormat);
        // HOUR_OF_DAY is the 24-hour clock, 0 to 23, so every hour falls into one of the four
        // ranges below.
        timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        JSONObject propsAmbient = new JSONObject();
        try {
            propsAmbient.put("TimeOfDay", timeOfDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mixpanelAPI.track("TimeOfDay", propsAmbient);

        // Hours 0 to 11 give Good Morning, 12 to 15 Good Afternoon, 16 to 20 Good Evening and 21
        // to 23 Good Night; for example 15 is afternoon and 16 is evening.
        if (timeOfDay >= 0 && timeOfDay < 12) {
            toolbar.setTitle("Good Morning");
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            toolbar.setTitle("Good Afternoon");
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            toolbar.setTitle("Good Evening");
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            toolbar.setTitle("Good Night");
        }
    }

    /**
     * Four breathwork cards; a click opens BreathworkHomeItem with one extra whose key is "1" to
     * "4" and whose value is the position, and logs the title of the chosen card.
     */
    private void createBreathWorkCategories() {
        breathworkItem = new ArrayList<>();
        breathworkItem.add(new CardItems(R.drawable.ic_box, "Box Breathing", ""));
        breathworkItem.add(new CardItems(R.drawable.ic_relax, "Relaxing Breath", ""));
        breathworkItem.add(new CardItems(R.drawable.ic_co2, "CO2 Training", ""));
        breathworkItem.add(new CardItems(R.drawable.ic_anchor, "Anchor", ""));

        breathworkRecyclerview = view.findViewById(R.id.breathwork_recycler);
        breathworkRecyclerview.setHasFixedSize(true);
        breathworkRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        breathworkAdapter = new BreathworkBoxAdapter(breathworkItem, getActivity());
        breathworkRecyclerview.setAdapter(breathworkAdapter);

        breathworkAdapter.setOnItemClickListener(new BreathworkBoxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ambient playback, countdown and service are stopped before the breathwork screen
                // opens.
                deletePlayingMusic();
                String BREATHWORKTITLE = "";
                Intent breathworkIntent = new Intent(getActivity(), BreathworkHomeItem.class);
                switch (position) {
                    case 0:
                        breathworkIntent.putExtra("1", position);
                        startActivity(breathworkIntent);
                        BREATHWORKTITLE = "Box Breathing";

                        break;
                    case 1:
                        breathworkIntent.putExtra("2", position);
                        startActivity(breathworkIntent);
                        BREATHWORKTITLE = "Relaxing Breath";

                        break;
                    case 2:
                        breathworkIntent.putExtra("3", position);
                        startActivity(breathworkIntent);
                        BREATHWORKTITLE = "CO2 Training";

                        break;
                    case 3:
                        breathworkIntent.putExtra("4", position);
                        startActivity(breathworkIntent);
                        BREATHWORKTITLE = "Conscious Anchor";
                        break;
                }
                JSONObject props = new JSONObject();
                try {
                    props.put("Breathwork_Title", BREATHWORKTITLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mixpanelAPI.track("BreathworkHome", props);
            }
        });

    }

    /**
     * Inflates the layout and runs the setup helpers in an order they depend on: the view model,
     * analytics client and staticActivity come first because later helpers use them, and mAdapter
     * must exist from createExampleList before its click listener is set below.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
// Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Scoped to the activity, so other fragments of the same activity get the same
        // SharedViewModel.
        sharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Set before any helper that could start or stop the service, since the static service
        // methods read it.
        staticActivity = getActivity();
        createDateTimeTV();
        // Also runs from onResume, so on first start the recents adapter and observer are built
        // twice; the observer swap inside keeps only one registered.
        setRecentsActivity();
        createExampleList();
        // Needs view, sharedViewModel and mixpanelAPI, all set above, and assigns the static
        // ambientAdapter and timerText.
        createAmbientRecyclerview();
        createBreathWorkCategories();
        // Must run before onResume, which indexes into the quotes list.
        initializeQuotes();
        setPremiumButton();
        // Starts loading early so an ad can be ready by the time the unlock dialog asks for one.
        setUpRewardedAd(); 
        // Checks the stored flag itself and shows the what's-new dialog only if it has not been
        // shown yet.
        createWhatsNewScreen();


        // One intent is reused for every click; each click overwrites the BUNDLE extra, so the
        // previous category does not carry over.
        Intent studyIntent = new Intent(getContext(), SecondPageActivity.class);
        mAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A new bundle per click, merged into the reused intent.
                Bundle bundle = new Bundle();

                switch (position) {
                    case 0:
                        bundle.putString("BUNDLE", "SLEEP");
                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Sleep";

                        break;
                    case 1:
                        bundle.putString("BUNDLE", "STUDY");
                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Study";

                        break; 
                    case 2:
                        bundle.putString("BUNDLE", "MEDITATION");

                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Meditation";

                        break;
                    case 3:
                        bundle.putString("BUNDLE", "HEALING");

                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Healing";

                        break;
                    case 4:
                        bundle.putString("BUNDLE", "EMOTIONS");

                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Emotions";

                        break;
                    case 5:
                        bundle.putString("BUNDLE", "MIND");

                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Mind";

                        break;
                    case 6:
                        bundle.putString("BUNDLE", "BODY");

                        studyIntent.putExtras(bundle);
                        startActivity(studyIntent);
                        cardPickedName = "Body";

                        break;
                }
            // Logged for every click with the current card label and the hour captured in
            // createDateTimeTV.
            JSONObject props = new JSONObject();

            try {
                props.put("Beat_Library_Type", cardPickedName);
                props.put("Beat_Library_Time", timeOfDay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("BeatLibrary", props);
        }
        });
        return view;
    }

    /**
     * Stops all ambient sound, the countdown and the playback service when the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deletePlayingMusic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Appends 156 quote and author pairs from string resources; index i holds the entry added i-th
     * here, so reordering changes which quote a stored quote number shows.
     */
    private void initializeQuotes() {
        Resources res = getActivity().getResources();
        quotes.add(new QuoteObject(res.getString(R.string.quote1_marcus_aurelius), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.quote2_marcus_aurelius), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.quote3_marcus_aurelius), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.quote4_marcus_aurelius), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.quote5_marcus_aurelius), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.quote6_albert_einstein), res.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(res.getString(R.string.quote7_albert_einstein), res.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(res.getString(R.string.quote8_albert_einstein), res.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(res.getString(R.string.quote9_albert_einstein), res.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(res.getString(R.string.quote10_albert), res.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(res.getString(R.string.quote11_jimi), res.getString(R.string.jimi_hendrix)));
        quotes.add(new QuoteObject(res.getString(R.string.quote12_jimi), res.getString(R.string.jimi_hendrix)));
        quotes.add(new QuoteObject(res.getString(R.string.q13_alan), res.getString(R.string.Alan_Watts)));
        quotes.add(new QuoteObject(res.getString(R.string.q14_alan), res.getString(R.string.Alan_Watts)));
        quotes.add(new QuoteObject(res.getString(R.string.q15_rumi), res.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(res.getString(R.string.q16_william), res.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(res.getString(R.string.q17_rumi), res.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(res.getString(R.string.q18_rumi), res.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(res.getString(R.string.q19_rumi), res.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(res.getString(R.string.q20_pablo), res.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(res.getString(R.string.q21_immanuel), res.getString(R.string.Immanuel_Kant)));
        quotes.add(new QuoteObject(res.getString(R.string.q22_immanuel), res.getString(R.string.Immanuel_Kant)));
        quotes.add(new QuoteObject(res.getString(R.string.q23_pablo), res.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(res.getString(R.string.q24_pablo), res.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(res.getString(R.string.q25_pablo), res.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(res.getString(R.string.q26_pablo), res.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(res.getString(R.string.q27_aristotle), res.getString(R.string.Aristotle)));
        quotes.add(new QuoteObject(res.getString(R.string.q28_aristotle), res.getString(R.string.Aristotle)));
        quotes.add(new QuoteObject(res.getString(R.string.q29_aristotle), res.getString(R.string.Aristotle)));
        quotes.add(new QuoteObject(res.getString(R.string.q30_henry), res.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(res.getString(R.string.q31_henry), res.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(res.getString(R.string.q32_henry), res.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(res.getString(R.string.q33_henry), res.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(res.getString(R.string.q34_henry), res.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(res.getString(R.string.q35_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q36_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q37_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q38_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q39_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q40_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q41_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q42_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q43_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q44_plato), res.getString(R.string.Plato)));
        quotes.add(new QuoteObject(res.getString(R.string.q45_confucius), res.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(res.getString(R.string.q46_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q47_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q48_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q49_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q50_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q51_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q52_lao), res.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(res.getString(R.string.q53_marcus), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.q54_marcus), res.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(res.getString(R.string.q55_friedrich), res.getString(R.string.Friedrich_Nietzsche)));
        quotes.add(new QuoteObject(res.getString(R.string.q56_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q57_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q58_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q59_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q60_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q61_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q62_mark), res.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(res.getString(R.string.q63_abraham), res.getString(R.string.Abraham_Maslow)));
        quotes.add(new QuoteObject(res.getString(R.string.q64_blaise), res.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(res.getString(R.string.q65_blaise), res.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(res.getString(R.string.q66_blaise), res.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(res.getString(R.string.q67_blaise), res.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(res.getString(R.string.q68_blaise), res.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(res.getString(R.string.q69_blaise), res.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(res.getString(R.string.q70_buddha), res.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(res.getString(R.string.q71_buddha), res.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(res.getString(R.string.q72_buddha), res.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(res.getString(R.string.q73_buddha), res.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(res.getString(R.string.q74_buddha), res.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(res.getString(R.string.q75_buddha), res.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(res.getString(R.string.q76_benjamin), res.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(res.getString(R.string.q77_benjamin), res.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(res.getString(R.string.q78_benjamin), res.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(res.getString(R.string.q79_benjamin), res.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(res.getString(R.string.q80_benjamin), res.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(res.getString(R.string.q81_benjamin), res.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(res.getString(R.string.q82_epictetus), res.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(res.getString(R.string.q83_epictetus), res.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(res.getString(R.string.q84_epictetus), res.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(res.getString(R.string.q85_epictetus), res.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(res.getString(R.string.q86_epictetus), res.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(res.getString(R.string.q87_socrates), res.getString(R.string.Socrates)));
        quotes.add(new QuoteObject(res.getString(R.string.q88_socrates), res.getString(R.string.Socrates)));
        quotes.add(new QuoteObject(res.getString(R.string.q89_socrates), res.getString(R.string.Socrates)));
        quotes.add(new QuoteObject(res.getString(R.string.q90_jiddu), res.getString(R.string.Jiddu_Krishnamurti)));
        quotes.add(new QuoteObject(res.getString(R.string.q91_heraclitus), res.getString(R.string.Heraclitus)));
        quotes.add(new QuoteObject(res.getString(R.string.q92_heraclitus), res.getString(R.string.Heraclitus)));
        quotes.add(new QuoteObject(res.getString(R.string.q93_jiddu), res.getString(R.string.Jiddu_Krishnamurti)));
        quotes.add(new QuoteObject(res.getString(R.string.q94_leonadro_da_vinci), res.getString(R.string.Leonardo_Da_Vinci)));
        quotes.add(new QuoteObject(res.getString(R.string.q95_leonardo), res.getString(R.string.Leonardo_Da_Vinci)));
        quotes.add(new QuoteObject(res.getString(R.string.q96_leonardo), res.getString(R.string.Leonardo_Da_Vinci)));
        quotes.add(new QuoteObject(res.getString(R.string.q97_michelangleo), res.getString(R.string.Michelangelo)));
        quotes.add(new QuoteObject(res.getString(R.string.q98_michelangelo), res.getString(R.string.Michelangelo)));
        quotes.add(new QuoteObject(res.getString(R.string.q99_isaac), res.getString(R.string.Isaac_Newton)));
        quotes.add(new QuoteObject(res.getString(R.string.q100_naval), res.getString(R.string.Naval_Ravikant)));
        quotes.add(new QuoteObject(res.getString(R.string.q101_navla), res.getString(R.string.Naval_Ravikant)));
        quotes.add(new QuoteObject(res.getString(R.string.q102_eckhart), res.getString(R.string.Eckhart_Tolle)));
        quotes.add(new QuoteObject(res.getString(R.string.q103_eckhart), res.getString(R.string.Eckhart_Tolle)));
        quotes.add(new QuoteObject(res.getString(R.string.q104_napoleon), res.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(res.getString(R.string.q105_napoleon), res.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(res.getString(R.string.q106_napoleon), res.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(res.getString(R.string.q107_napoleon), res.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(res.getString(R.string.q108_napoleon), res.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(res.getString(R.string.q109_william), res.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(res.getString(R.string.q110_william), res.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(res.getString(R.string.q111_wiliam), res.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(res.getString(R.string.q112_william), res.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(res.getString(R.string.q113_william), res.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(res.getString(R.string.q114_walt), res.getString(R.string.Walt_Disney)));
        quotes.add(new QuoteObject(res.getString(R.string.q115_vincent), res.getString(R.string.Vincent_Van_Gogh)));
        quotes.add(new QuoteObject(res.getString(R.string.q116_vincent), res.getString(R.string.Vincent_Van_Gogh)));
        quotes.add(new QuoteObject(res.getString(R.string.q117_tony), res.getString(R.string.Tony_Robbins)));
        quotes.add(new QuoteObject(res.getString(R.string.q118_tony), res.getString(R.string.Tony_Robbins)));
        quotes.add(new QuoteObject(res.getString(R.string.q119_tony), res.getString(R.string.Tony_Robbins)));
        quotes.add(new QuoteObject(res.getString(R.string.q120_theodore), res.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(res.getString(R.string.q121_theodore), res.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(res.getString(R.string.q122_theodore), res.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(res.getString(R.string.q123_theodore), res.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(res.getString(R.string.q124_sigmund), res.getString(R.string.Sigmund_Freud)));
        quotes.add(new QuoteObject(res.getString(R.string.q125_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q126_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q127_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q128_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q129_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q130_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q131_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q132_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q133_ralp), res.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(res.getString(R.string.q134_viktor), res.getString(R.string.Viktor_E__Frankl)));
        quotes.add(new QuoteObject(res.getString(R.string.q135_swami), res.getString(R.string.Swami_Vivekananda)));
        quotes.add(new QuoteObject(res.getString(R.string.q136_jim), res.getString(R.string.Jim_Rohn)));
        quotes.add(new QuoteObject(res.getString(R.string.q137_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q138_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q139_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q140_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q141_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q142_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q143_gandhi), res.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(res.getString(R.string.q144_thomas), res.getString(R.string.Thomas_Jefferson)));
        quotes.add(new QuoteObject(res.getString(R.string.q145_thomas), res.getString(R.string.Thomas_Jefferson)));
        quotes.add(new QuoteObject(res.getString(R.string.q146_thomas), res.getString(R.string.Thomas_Jefferson)));
        quotes.add(new QuoteObject(res.getString(R.string.q147_dalai), res.getString(R.string.Dalai_Lama)));
        quotes.add(new QuoteObject(res.getString(R.string.q148_voltaire), res.getString(R.string.Voltaire)));
        quotes.add(new QuoteObject(res.getString(R.string.q149_bertrand), res.getString(R.string.Bertrand_Russell)));
        quotes.add(new QuoteObject(res.getString(R.string.q150_bertrand), res.getString(R.string.Bertrand_Russell)));
        quotes.add(new QuoteObject(res.getString(R.string.q151_bertrand), res.getString(R.string.Bertrand_Russell)));
        quotes.add(new QuoteObject(res.getString(R.string.q152_osho), res.getString(R.string.Osho)));
        quotes.add(new QuoteObject(res.getString(R.string.q153_osho), res.getString(R.string.Osho)));
        quotes.add(new QuoteObject(res.getString(R.string.q154_osho), res.getString(R.string.Osho)));
        quotes.add(new QuoteObject(res.getString(R.string.q155_andrew), res.getString(R.string.Andrew_Schmookler)));
        quotes.add(new QuoteObject(res.getString(R.string.q156_kamal), res.getString(R.string.q156_kamal)));
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Rebuilds the recents list and chooses the quote of the day each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        setRecentsActivity();

        Calendar calendar = Calendar.getInstance();
        // Day of the year runs 1 to 366 and is compared with the day saved on the last pick.
        int day = calendar.get(Calendar.DAY_OF_YEAR);

        // Pick a new quote once per day, otherwise show the saved one
        if (day != UserDefaultsController.getLastTimeStarted(getActivity())) {
            UserDefaultsController.saveLastTimeStarted(getActivity(), day);
            Random rand = new Random();
            // nextInt(155) returns 0 to 154, and the pick is saved before display, so later
            // resumes on the same day show the same quote.
            int quoteNumber = rand.nextInt(155);
            UserDefaultsController.saveQuoteNumber(getActivity(), quoteNumber);
            todaysMeditationTextView.setText("\"" + quotes.get(quoteNumber).getQuote() + "\"");
            todaysMeditationAuthor.setText(quotes.get(quoteNumber).getAuthor());

        } else {
            todaysMeditationTextView.setText("\"" + quotes.get(UserDefaultsController.getQuoteNumber(getActivity())).getQuote() + "\"");
            todaysMeditationAuthor.setText(quotes.get(UserDefaultsController.getQuoteNumber(getActivity())).getAuthor());
        }

    }

    /**
     * Non-pro users get a gold Upgrade to Premium button; pro users get a grey Manage Subscription
     * button in 18 sp text. Both open PremiumActivity with the Premium Button detail, differing
     * only in the case of the view text.
     */
    private void setPremiumButton() {
        premiumButton = (RelativeLayout) view.findViewById(R.id.premium_button);
        premiumTV = (TextView) view.findViewById(R.id.premium_text_view);
        if (!UserDefaultsController.getIsUserPro(getActivity())) {

            premiumTV.setText("Upgrade to Premium");
            premiumTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_gold));
            premiumButton.setBackground(ContextCompat.getDrawable(getActivity(), (R.drawable.upgrade_to_premium_less_thick_cardborder)));
            premiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPremiumActivity("Main page", "Premium Button");
                }
            });
        } else {
            premiumTV.setText("Manage Subscription");
            premiumTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorCCCCCC));
            premiumTV.setTextSize(18);
            premiumButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.contact_us_border));
            premiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPremiumActivity("Main Page", "Premium Button");

                }
            });
        }
    }

    /**
     * Opens the premium screen, passing the two labels as the view and details extras.
     */
    public void startPremiumActivity(String buttonText, String detailedView) {
        Intent intent = new Intent(getActivity(), PremiumActivity.class);
        intent.putExtra("view", buttonText);
        intent.putExtra("details", detailedView);
        startActivity(intent);
    }

    /**
     * Builds a fresh horizontal recents adapter and observes the activity-scoped list of beats.
     * The observer is tied to the activity's lifecycle and so outlives this view, which is why the
     * previous one is removed before a new one is added.
     */
    private void setRecentsActivity() {
        Intent final_Screen1 = new Intent(getActivity(), LastPage.class);
        TextView recentActivityTitle = (TextView) view.findViewById(R.id.recent_activity_title);
        recentsRecyclerView = (RecyclerView) view.findViewById(R.id.recent_activity_recyclerview);
        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);


        recentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recentActivityAdapter = new RecentActivityAdapter(getActivity(), recentActivityViewModel);
        recentsRecyclerView.setAdapter(recentActivityAdapter);

        // Scoped to this fragment rather than to the activity.
        sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);


        if (recentActivityObserver != null) {
            recentActivityViewModel.getAllBeats().removeObserver(recentActivityObserver);
        }
        // The observer is assigned inline so the same object is both registered and remembered for
        // later removal.
        recentActivityViewModel.getAllBeats().observe(getActivity(), recentActivityObserver = new Observer<List<RecentActivityBeat>>() {
            @Override
            public void onChanged(List<RecentActivityBeat> recentActivityBeats) {
                if (recentActivityBeats != null) {
                    // Holds the delivered list itself for goToLastPage; the new ArrayList is
                    // replaced on the very next line.
                    recentActivityBeatsShareable = new ArrayList<>();
                    recentActivityBeatsShareable = recentActivityBeats;

                    // Set again on every change so clicks look up positions in the latest list; a
                    // click clears ambient sound, opens LastPage with the beat's fields and asks
                    // the adapter to swap the clicked item with position 0.
                    recentActivityAdapter.setOnItemClickListener(new RecentActivityAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            deletePlayingMusic();
                            // The same six extra keys are filled by goToLastPage for the ad path.
                            final_Screen1.putExtra("com.example.therealbinauralexample.TITLE", recentActivityBeats.get(position).getTitle());
                            final_Screen1.putExtra("com.example.therealbinauralexample.DESCRIPTION", recentActivityBeats.get(position).getDescription());
                            final_Screen1.putExtra("com.example.therealbinauralexample.IDENTITY", recentActivityBeats.get(position).getIdentifier());
                            final_Screen1.putExtra("com.example.therealbinauralexample.CARRIER", recentActivityBeats.get(position).getCarrierHolder());
                            final_Screen1.putExtra("com.example.therealbinauralexample.BEAT", recentActivityBeats.get(position).getBeatHolder());
                            final_Screen1.putExtra("com.example.therealbinauralexample.LOCKED", recentActivityBeats.get(position).isLocked());
                            startActivity(final_Screen1);
                            final_Screen1.getExtras().clear();
                            recentActivityAdapter.swap(position, 0);
                            JSONObject props = new JSONObject();
                            try {
                                props.put("Recent_Activity_Title", recentActivityBeats.get(position).getTitle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mixpanelAPI.track("RecentActivity", props);

                        }
                    });

                    // The section title is hidden while there are no recent beats.
                    if (recentActivityBeats.size() == 0) {
                        recentActivityTitle.setVisibility(View.GONE);

                    } else {
                        recentActivityTitle.setVisibility(View.VISIBLE);

                    }
                    recentActivityAdapter.setBeats(recentActivityBeats);
                    // Keep only the five most recent entries
                    if (recentActivityBeats.size() > 5) {
                        // Deletes every entry from index 5 on; with 7 beats, indexes 5 and 6 are
                        // deleted.
                        for (int i = 5; i < recentActivityBeats.size(); i++) {
                            recentActivityViewModel.delete(recentActivityBeats.get(i));
                        }

                    }
                }
            }
        });
    }

    /**
     * Preloads a rewarded ad only when none is held; the result arrives asynchronously, and a
     * failure leaves mRewardedAd null so a later request loads on demand.
     */
    private void setUpRewardedAd() {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            String adUnitId = getActivity().getString(R.string.rewarded_ad_recent_activity);
            RewardedAd.load(getActivity(), adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, loadAdError.toString());
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    Log.d(TAG, "Ad was loaded.");
                    mRewardedAd = rewardedAd;
                    ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                            .setCustomData("SAMPLE_CUSTOM_DATA_STRING")
                            .build();

                    rewardedAd.setServerSideVerificationOptions(options);
                }
            });
        }
    }

    /**
     * Loads an ad on demand while the progress bar shows. On success it shows the ad at once; on
     * failure it hides the bar and goes straight to goToLastPage, which records the unlock and
     * opens the item.
     */
    private void loadAndShowRewardedAd(final int position) {
        showProgressBar();
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getActivity().getResources().getString(R.string.rewarded_ad_recent_activity);
        RewardedAd.load(getActivity(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mRewardedAd = null;
                hideProgressBar();
                goToLastPage(position);

            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                Log.d(TAG, "Ad was loaded.");
                mRewardedAd = rewardedAd;
                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                        .setCustomData("SAMPLE_CUSTOM_DATA_STRING")
                        .build();

                rewardedAd.setServerSideVerificationOptions(options);
                hideProgressBar();
                showRewardedAd(position);
            }
        });
    }

    /**
     * Registers the full-screen callbacks, then shows the ad; the item opens only if a reward was
     * earned before dismissal. Either way the used ad is dropped and a new one preloaded. With no
     * ad loaded it only logs.
     */
    private void showRewardedAd(final int position) {
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when the ad is clicked.
                            Log.d(TAG, "Ad was clicked.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(TAG, "Ad showed fullscreen content.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d(TAG, "Ad dismissed fullscreen content.");
                            if (isBeatUnlocked) {
                                goToLastPage(position);
                            }
                            // A shown ad cannot be shown again, so it is dropped and a fresh one
                            // is requested for the next unlock.
                            mRewardedAd = null;
                            setUpRewardedAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.e(TAG, "Ad failed to show fullscreen content.");
                            // A show failure opens nothing; it only drops this ad and preloads the
                            // next.
                            mRewardedAd = null;
                            setUpRewardedAd();
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d(TAG, "Ad recorded an impression.");
                        }
                    });
            // Needs an attached activity, which show uses as its presenting context.
            FragmentActivity activityContext = getActivity();
            mRewardedAd.show(
                    activityContext,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(TAG, "The user earned the reward.");
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            // Marks the reward as earned; the dismiss callback reads this flag.
                            isBeatUnlocked = true;
                        }
                    });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Changes visibility only from the opposite state.
     */
    private void showProgressBar() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Records the unlock, shows a toast and opens LastPage for the given position in the latest
     * recents list, passing the same extras as a direct recents click.
     * recentActivityBeatsShareable must already hold that position, which happens once the
     * observer has delivered data.
     */
    private void goToLastPage(int position) {
        UserDefaultsController.saveDidUnlockItem(getActivity(), true);
        Toast.makeText(getActivity(), "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();
        Intent final_Screen1 = new Intent(getActivity(), LastPage.class);
        final_Screen1.putExtra("com.example.therealbinauralexample.TITLE", recentActivityBeatsShareable.get(position).getTitle());
        final_Screen1.putExtra("com.example.therealbinauralexample.DESCRIPTION", recentActivityBeatsShareable.get(position).getDescription());
        final_Screen1.putExtra("com.example.therealbinauralexample.IDENTITY", recentActivityBeatsShareable.get(position).getIdentifier());
        final_Screen1.putExtra("com.example.therealbinauralexample.CARRIER", recentActivityBeatsShareable.get(position).getCarrierHolder());
        final_Screen1.putExtra("com.example.therealbinauralexample.BEAT", recentActivityBeatsShareable.get(position).getBeatHolder());
        final_Screen1.putExtra("com.example.therealbinauralexample.LOCKED", recentActivityBeatsShareable.get(position).isLocked());
        startActivity(final_Screen1);
        final_Screen1.getExtras().clear();
        // Moves the opened beat to the front through the adapter's swap and logs its title, as a
        // direct recents click does.
        recentActivityAdapter.swap(position, 0);
        JSONObject props = new JSONObject();
        try {
            props.put("Recent_Activity_Title", recentActivityBeatsShareable.get(position).getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("RecentActivity", props);
    }

    /**
     * Shows the what's-new dialog once; the flag is saved right after the show request, so the
     * dialog will not appear again even if it is closed at once.
     */
    public void createWhatsNewScreen() {
        if (!UserDefaultsController.getDidShowWhatsNewScreen(getActivity())) {
            CustomDialogC customDialogC = new CustomDialogC();
            customDialogC.show(getFragmentManager(), "addons_fragment");
            UserDefaultsController.saveDidShowWhatsNewScreen(getActivity(), true);
        }

    }

}
