package com.example.rbxproject.LastPageFragments;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.triggertrap.seekarc.SeekArc;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BeatFragment extends Fragment {

    public static Activity activity;
    public static HomeAmbientAdapter ambientAdapter;
    public static TextView ambientTimerText;
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    public static ValueAnimator anim;
    public static TextView beatText;
    public static BottomSheetDialog bottomSheetDialog;
    public static TextView breathworkTimerText;
    public static CountDownTimer cTimer;
    public static CountDownTimer[] countDownTimers;
    public static boolean isCustomBeat;
    public static boolean isFavoriteBeat;
    public static boolean isRecentActivitySession;
    public static boolean isSession;
    public static Isochronic isochronic;
    public static MixpanelAPI mixpanelAPI;
    public static TextView nowPlayingSessionText;
    public static ImageView pause_play_breathwork;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView playButton;
    public static PlayListAdapter playListAdapter;
    public static ImageView playListButton;
    public static ImageView playListIcon;
    public static ImageView replayPlayList;
    public static ImageView replaySession;
    public static ImageView restart_session_global;
    public static List<SessionCustom> sessionCustomBeats;
    public static SessionCustomViewModel sessionCustomViewModel;
    public static Integer sessionNumber;
    public static TextView sessionText;
    public static TextView sessionTitle;
    public static Button timerImage;
    public static TextView timerText;
    public static TextView titleText;
    public static Binaural wave;
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
    public static float volume = 0.27F;
    public static float breathwork_volume = 0.27F;
    public static int time = 0;
    public static int totalAmountOfSessions = 0;
    public static int currentCountDownTimer = 0;
    public static long milliInFuture = 0L;
    public static boolean isSessionRestarted = false;
    public static String checkIfPlayingOrNot = "";
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isUsingNotification = false;
    public static boolean isSessionPlaying = false;
    public static boolean isCustomBeatPlaying = false;
    public static String MIX_PANEL_LAST_PAGE = "Final_Page_Beat_Name";
    public static String MIX_PANEL_FAVOURITE_ADDED = "Final_Page_Favourite_Added";
    public static String MIX_PANEL_FAVOURITE_REMOVE = "Final_Page_Favourite_Removed";
    public static String MIX_PANEL_TOTAL_TIME = "Final_Page_Timer";
    public static String MIX_PANEL_TRACK_TIME = "Final_Page_Track_Time_Spent";
    public static String MIX_PANEL_TRACK_SCREEN_SIZE = "Final_Page_Screen_Size";
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_BINAURAL_OR_ISOCHRONIC = "Binaural_Or_Isochronic";
    public int ID;
    private ImageView ambientBreathWorkGlobalImage;
    private ImageView ambientVolumeControlsButton;
    private TextView ambient_title;
    private SeekArc animationBar;
    private BeatViewModel beatViewModel;
    private SeekBar beat_seekbar;
    private RelativeLayout binauralButton;
    private ImageView binauralImage;
    private TextView binauralTV;
    private ImageView breathWorkGlobalImageView;
    private SeekBar breathwork_seekbar;
    private Button clearAllButton;
    private int currentFavourite;
    private ImageView emptyFavorite;
    private ImageView exitButton;
    private ImageView filledFavorite;
    private int hourVal;
    private boolean isSetTimeAllowed;
    private RelativeLayout isochronicButton;
    private ImageView isochronicImage;
    private TextView isochronicTV;
    private RewardedAd mRewardedAd;
    private MediaPlayer mediaPlayerIN;
    private MediaPlayer mediaPlayerOUT;
    private int minVal;
    private TextView nowPlayingSessionTextView;
    private ProgressBar progressBar;
    RecentActivityViewModel recentActivityViewModel;
    private RelativeLayout rl_top_icons;
    private ArrayList<Beat> roomBeats;
    private float saveThisBeat;
    private float saveThisCarrier;
    private int savedImage;
    private int secVal;
    private SharedViewModel sharedViewModel;
    private Button showAllVolume;
    private View view;
    private ViewPager viewPager;
    private SeekBar volumeBar;
    private long timeLeftMilli = 0L;
    private int lengthOfTimeLeftForSeekBarAnimation = 0;
    private String category = "";
    private long lengthOfTimeForAnimation = 0L;
    private boolean didCheckIfBelow500Milliseconds = false;
    private final String TAG = "BeatFragment";


    private boolean didUnlockIsochronicTones = false;
    private static final int MAX_VOLUME = 100;

    private ValueAnimator animAmbient;
    private boolean valueAnimatorExists = false;
    private String stopwatchTime = "";

    private Stopwatch beatTypeSelectedStopwatch;

    private String binauralOrIsochronicString = "Binaural";

    private boolean isBeatLocked = false;



    private boolean isBeatUnlocked = false;
    private int pickedPosition = 0;

    private float binauralOldVolume = BeatFragment.volume;


    public final BroadcastReceiver broadcastReceiver;

    public BeatFragment() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //Receive broadcast notification
                String ActionName = intent.getExtras().getString("actionname");
                // The receiver registers itself with the shared view model on every broadcast, so
                // the model always holds the instance that last received one.
                sharedViewModel.setBroadCastReciever(BeatFragment.this.broadcastReceiver);
                // The "actionname" extra must be present; a null action makes the switch throw.
                switch (ActionName) {

                    // HOME_PLAY pauses everything. Each of the first seven calls checks a
                    // different mix of beat, ambient and breathwork being active, so normally only
                    // the one that matches does any work.
                    case "HOME_PLAY":
                        // While this flag is true, the helpers know the change comes from the
                        // notification and not from a button on a page.
                        isUsingNotification = true;
                        binauralBeatPlayingAlone();
                        ambientPlayingAlone();
                        breathworkPlayingAlone();
                        stopWaveAndBreathWork();
                        pauseAmbientAndBreathWork();
                        stopWaveAndAmbientSounds();
                        pauseAllThree();

                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);

                        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        isUsingNotification = false;
                        break;
                    // HOME_STOP resumes whatever HOME_PLAY paused, then clears both
                    // paused-by-notification flags so the next pause is recorded afresh.
                    case "HOME_STOP":
                        isUsingNotification = true;
                        playPausedBreathWorkNotification();
                        playWaveAndBreathWork();
                        resumeAmbientAndBreathWork();
                        resumeAllThree();
                        playPausedBinauralIsochronic();
                        playPausedAmbientSounds();
                        startWaveAndAmbientSounds();
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);

                        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                        pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                        // These flags are cleared only after every resume helper has run, since
                        // those helpers read them.
                        isBeatPausedByNotification = false;
                        isAmbientPausedByNotification = false;
                        isUsingNotification = false;
                        break;
                }
            }
        };
    }

    /**
     * Pauses the binaural or isochronic beat from the notification when it is the only sound playing,
     * and remembers that the notification paused it so that it can be resumed later.
     */
    private void binauralBeatPlayingAlone() {
        // This runs only when the beat is the sole active sound; mixed cases are handled by the
        // combined helpers.
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds &&
            !BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);

            // This guard stops a repeated pause broadcast from stopping the generator twice or
            // pausing session timers that are already paused.
            if (!isBeatPausedByNotification) {
                // The stored preference picks which generator to stop. Stopping it only when it is
                // actually playing keeps the other generator's state untouched.
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);


                    // In a session the countdown timers and progress animation are paused, not
                    // cancelled, so the session can resume where it stopped.
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);

                    }

                    wave.stop();
                    cancelTimer();

                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {

                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);


                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);

                    }

                    isochronic.stop();
                    cancelTimer();
                }

                //this boolean is used for if someone presses the play button again and it resumes where wave/isochronic left off
                isBeatPausedByNotification = true;

            }
        }
    }

    //Used for if someone presses the play button to resume wave/ Isochronic / ambient from where it left off
    public static boolean isBeatPausedByNotification = false;
    /**
     * Set when the notification pauses ambient loops alone, so a later resume only restarts loops
     * it paused itself.
     */
    public static boolean isAmbientPausedByNotification = false;

    private void ambientPlayingAlone() {
        if (AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying &&
            !isBinauralOrIsochrnoicPlaying) {
            startService(ACTION_STOP);
            // As with the beat, a second pause broadcast does nothing while the ambient sounds are
            // already paused by the notification.
            if (!isAmbientPausedByNotification) {
                cancelTimer();
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
        }
    }

    /**
     * Breathwork has no paused-by-notification flag, so every matching broadcast pauses its timer
     * again and resets all three breathwork buttons.
     */
    private void breathworkPlayingAlone() {
        if (!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);
            pauseBreathWorkTimer();
            AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        }
    }

    //Offers to unlock locked beats and isochronic tones by watching a rewarded ad or going premium
    private void buildRewardedAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        // android.R.id.content is looked up under this fragment's view, so viewGroup may be null.
        // It is only used for layout parameters, and attachToRoot is false.
        ViewGroup viewGroup = (ViewGroup) this.view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        Button keepButton = (Button) dialogView.findViewById(R.id.keep_button);
        Button removeButton = (Button) dialogView.findViewById(R.id.remove_button);
        TextView deleteTextView = (TextView) dialogView.findViewById(R.id.delete_textview);
        ((TextView) dialogView.findViewById(R.id.locked_feature)).setVisibility(View.VISIBLE);
        // The window is styled after show(), because before that getWindow() may not yet have its
        // final decor.
        alertDialog.show();

        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        // The transparent inset leaves a 24 px margin around the dialog content, so the rounded
        // layout is not drawn edge to edge.
        InsetDrawable inset = new InsetDrawable(transparent, 24);
        alertDialog.getWindow().setBackgroundDrawable(inset);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        removeButton.setText("Watch Ad");
        keepButton.setText("Upgrade");
        deleteTextView.setText("Unlock all beats and isochronic tones by watching an ad or going premium");

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad that is already loaded is shown at once unless the tones were already
                // unlocked. Otherwise a new ad is loaded, and loadAndShowRewardedAd is expected to
                // show it.
                if (mRewardedAd != null && !didUnlockIsochronicTones) {
                    showRewardedAd();
                    Log.d("BeatFragment", "onClick:Unlocked Due to fuck up 1");
                } else {
                    loadAndShowRewardedAd();
                }
                alertDialog.dismiss();
                mixpanelAPI.track("locked_item_watch_ad");
            }
        });

        keepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startPremiumActivity("Beat Page", "Isochronic Dialog Unlock Button");
                mixpanelAPI.track("locked_item_unlock_button");
            }
        });
    }


    //Will delete all the music that is being played.
    public static void deletePlayingMusic() {

        // Failures clearing ambient state are only logged, so the beat, timer and breathwork
        // cleanup below still runs.
        try {
            ambientAdapter.checkIfItemIsPlaying();
            ambientAdapter.selectedAmbientSounds.clear();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        if (UserDefaultsController.getBooleanIsBinauralPlaying(activity) && wave.getIsPlaying()) {

            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);

            if (UserDefaultsController.getIsSessionPlaying(activity)) {

                playListButton.setImageResource(R.drawable.ic_play_2021);
            }

            wave.stop();

        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(activity) && isochronic.getIsPlaying()) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            if (UserDefaultsController.getIsSessionPlaying(activity)) {

                playListButton.setImageResource(R.drawable.ic_play_2021);
            }
            isochronic.stop();
        }

        // Each fragment's countdown timer is cancelled and set to null, so later null checks treat
        // it as gone rather than paused.
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
        if (AmbientFragment.cTimer != null) {
            AmbientFragment.cTimer.cancel();
            AmbientFragment.cTimer = null;
        }
        if (BreathworkFragment.cTimer != null) {
            BreathworkFragment.cTimer.cancel();
            BreathworkFragment.cTimer = null;
        }

        // getAnimatedValue() returns a boxed value, so equals(0) only matches an Integer 0,
        // meaning an animator still at its start value is left alone.
        if (anim != null && !anim.getAnimatedValue().equals(0)) {
            anim.cancel();
        }

        deleteBreathWorkFromPlaying();
    }


    /**
     * Only the timer at currentCountDownTimer is cancelled. The session is assumed to run one
     * countdown at a time, and the index must stay within countDownTimers.
     */
    private void countDownTimersPause() {
        if (countDownTimers != null) {
            countDownTimers[currentCountDownTimer].cancel();

        }
        if (playListAdapter != null) {
            playListAdapter.countDownTimersPause();
        }
        // The animator is paused, not cancelled, so resume() can continue the progress arc from
        // the same point.
        if (anim != null) {

            anim.pause();
        }
    }

    private void cancelTimer() {
        //Cancel Timers
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }


        // Each call adds new observers tied to the activity's lifecycle. LiveData sends the
        // current value to a new active observer, so a stored animator or timer is paused or
        // cancelled right away, and again on every later change.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator val) {
                if (val != null) {
                    // An animator whose value is still the Integer 0 has not advanced and is not
                    // paused.
                    if (!val.getAnimatedValue().equals(0)) {
                        val.pause();
                    }
                }
            }
        });


        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });


    }

    /**
     * Delete Breath Work Timer from playing (when user selects Finish button).
     * If a session is going on, the timer texts are left alone.
     */
    public static void deleteBreathWorkFromPlaying() {

        // During a session the timer texts belong to the session countdown, so only outside a
        // session are they faded out and set to "Finished".
        if (!isSessionPlaying) {

            timerText.startAnimation(fadeOut);
            timerText.setVisibility(View.INVISIBLE);
            timerText.setText("Finished");

            ambientTimerText.startAnimation(fadeOut);
            ambientTimerText.setVisibility(View.INVISIBLE);
            ambientTimerText.setText("Finished");

            breathworkTimerText.startAnimation(fadeOut);
            breathworkTimerText.setVisibility(View.INVISIBLE);
            breathworkTimerText.setText("Finished");

        }

        // boxExpandSet being non-null is taken to mean all three breathing animator sets exist, so
        // boxShrinkSet and boxExpandSet2 are cancelled without their own checks.
        if (BreathworkFragment.boxExpandSet != null) {

            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();

            if (BreathworkFragment.breathWorkTimer != null) {
                BreathworkFragment.breathWorkTimer.cancel();
                // purge() drops the cancelled tasks from the Timer queue; a cancelled Timer cannot
                // be scheduled again.
                BreathworkFragment.breathWorkTimer.purge();
            }

        }

        // The circle shrinks to 0.4 scale over 500 ms, and its state is only reset in the end
        // action. A new breathwork start within that half second still sees the old count and
        // isFirstTimeRunning.
        BreathworkFragment.breathworkCircle.animate().scaleX(0.4F).scaleY(0.4F).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {

                BreathworkFragment.breathworkCircle.clearAnimation();
                BreathworkFragment.isFirstTimeRunning = true;
                BreathworkFragment.breathworkCircle.setClickable(true);
                BreathworkFragment.breathworkCircleText.setText("Finished");
                BreathworkFragment.count = 0;

            }
        });


        //We can set them all to play image because if they're already playing music they're going to be played, and if they're paused they're
        // going to be paused

        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);


        // The notification service is stopped last, after all sound and UI state has been reset.
        stopService();
    }


    //Applies the current beat volume, then raises it by one step; stops the timer once full volume is reached.
    private void fadeInStep(float deltaVolume, Timer timer) {
        if (wave != null) {
            wave.setStereoVolume(BeatFragment.volume, BeatFragment.volume);
        }
        if (isochronic != null) {
            isochronic.setStereoVolume(BeatFragment.volume, BeatFragment.volume);
        }

        BeatFragment.volume += deltaVolume;
        // The check uses >= rather than equality because float steps rarely land on exactly 1.0.
        if (BeatFragment.volume >= 1.0f) {
            // Cancelling from inside the task is allowed by java.util.Timer; the current run
            // finishes and no more are scheduled.
            timer.cancel();
            timer.purge();
        }
    }
}
