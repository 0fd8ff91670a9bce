/*
 * Runs a guided breathing screen: a static step counter, moved on once per second by a
 * java.util.Timer whose tasks hop to the UI thread, picks the label, circle scale animation and
 * inhale or exhale sound for one of four schedules (box, 4-7-8, 3-9 and anchor). Circle taps and
 * the volume dialog's breathwork button start or pause that timer, and the technique buttons reset
 * it to step 0. State reaches the Ambient and Beat screens through static fields and through an
 * activity-scoped SharedViewModel whose LiveData carries views, players, animators and timers
 * between them. A sleep countdown chosen in a picker dialog shows its remaining time in three
 * labels and, when it ends, fades every sound out and resets the circle, while custom beat
 * sessions play as a chain of CountDownTimers, one per item, each starting the next and swapping
 * the binaural or isochronic generator. Changes in what plays end in startService, which tells a
 * foreground service the current status or stops it when nothing plays.
 */
package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.PerfectLooperMediaPlayer;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.shawnlin.numberpicker.NumberPicker;
import com.triggertrap.seekarc.SeekArc;
import java.util.Timer;
import android.content.Intent;
import android.util.Log;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.ArrayList;
import java.util.List;
import android.animation.ObjectAnimator;
import java.util.TimerTask;
import java.sql.Time;
import androidx.core.content.ContextCompat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.core.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.Items.PlayListAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.lifecycle.ViewModelProvider;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Handler;
import android.content.IntentFilter;
import com.example.rbxproject.Reciever.NewAppService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Breathing-pattern logic that drives the breathwork timer: the 3-9 and 4-7-8
 * schedules, which step through inhale and exhale phases, animate the circle,
 * and play audio.
 *
 * Breathwork screen state is held in static fields so the Ambient and Beat screens and the timer
 * code can read and change it; every instance of this fragment shares the same values.
 *
 * Screen for box breathing: a 16-step cycle driven by a one-second Timer, with inhale and exhale
 * sounds and a circle that grows and shrinks. Most state is static so AmbientFragment and
 * BeatFragment can read and change it, and it outlives any single fragment instance.
 *
 * All playback state is static, so it is shared by every instance of this fragment and by other
 * classes that read these flags.
 */
public class BreathworkFragment extends Fragment {
    /**
     * Log tag for this screen; the log calls further down pass the same text as a literal, so
     * changing this constant alone does not change what they print.
     */
    private static final String TAG = "BreathworkFragmentTag";

    /**
     * Measures how long breathwork has been used, for analytics. It is created and started on the
     * first circle tap while it is null, paused by pauseBreathWorkTimer, resumed by
     * resumeBreathwork, and set back to null once trackDurationOfBreathworkToMixpanel has reported
     * it, so each report covers one stretch of use.
     */
    public static Stopwatch breathworkStopwatch;
    /**
     * Label and image of the breathing circle, found in setUI and also published to
     * SharedViewModel. Because they are static, every tick task writes to the views of the most
     * recently created instance, whichever instance scheduled the task.
     */
    public static TextView breathworkCircleText;
    public static ImageView breathworkCircle;
    /**
     * Duration bucket text written by trackStopwatchTime and read into the analytics event; being
     * static, it keeps the previous call's text whenever none of the buckets matches.
     */
    public static String stopwatchString = "";

    //BREATH WORK IMAGE AND TEXT & ANIMATION
    private long timeLeftMilli = 0;

    /**
     * Index of the next one-second tick within the current breathing cycle. Each schedule's switch
     * maps it to a phase label and a countdown number.
     *
     * Current step of the box cycle, 0 to 15. Each tick shows step count, then moves it on by one.
     */
    public static int count = 0;
    /**
     * The four technique flags are kept mutually exclusive: every selection handler sets exactly
     * one of them true and the other three false.
     */
    //VARS
    public static boolean isAnchor, isBoxBreathing, isFourSevenEight, isThreeNine;
    /**
     * Checks if last timer in the is478 routine is finished
     */
    //true once a full box breathing cycle has finished
    public static boolean isAnchorFinished, isBoxFinished, is478Finished, is39finished; /*Checks if last timer in the isAnchor routine is finished*/

    // Box Breathing Variables
    public  static MediaPlayer mediaPlayerIn;
    /**
     * Inhale and exhale cue players, created from R.raw.in and R.raw.out in setUI and again in
     * recreateMediaPlayers. releaseMediaPlayer sets them to null, which is why most tick steps
     * check for null before using them; the steps that read them without a check need both to
     * exist while that schedule runs.
     */
    public  static MediaPlayer mediaPlayerOut;

    /**
     * True until tick 1 of the first cycle. While it is set, tick 0 builds and runs boxExpandSet.
     * After that, tick 0 starts boxExpandSet2, which the last tick of the previous cycle has
     * already built.
     *
     * Set to true once the shrink-to-start animation ends after a technique switch, so the next
     * circle tap begins a fresh cycle.
     */
    public static boolean isFirstTimeRunning; /*Houses boolean that checks if the breathwork animation is running for the first time */
    /**
     * Reset to false together with count and pausedCount whenever a technique is chosen, so a new
     * timer never resumes an old paused position.
     *
     * Despite the name, this is true while the timer is running. resumeBreathwork sets it to true
     * and pauseBreathWorkTimer sets it to false.
     */
    public static boolean isTimerPaused = false;
    /**
     * Holds the count of the tick most recently shown, or 0 right after a cycle wraps.
     *
     * Step that was last shown. Pausing copies it back into count, so on resume the tick that was
     * interrupted runs again instead of being skipped.
     */
    public static int pausedCount = 0;
    /**
     * Fades for the countdown labels; setUI gives both a 1500 ms duration. reverseTimer fades the
     * labels in when a countdown first appears and fades them out three seconds after it ends. The
     * same two static animation objects are shared by all three labels.
     */
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;
    /**
     * Sleep countdown created by reverseTimer and published to SharedViewModel. It is null when no
     * countdown exists, which setTimer checks to decide whether cancelTimer has to run first, and
     * onFinish sets it back to null.
     */
    public static CountDownTimer cTimer = null;
    /**
     * Icons in the volume dialog, assigned in setUpVolumeButton. They are static so the play-state
     * code in this class and in the other screens can swap their play and pause images alongside
     * the icons that AmbientFragment and BeatFragment hold.
     */
    public static ImageView pause_play_breathwork, restart_button_breathwork, play_pause_binauralbeat;
    /**
     * True while breathwork is meant to be playing: set by a circle tap and by resumeBreathwork,
     * cleared by pauseBreathWorkTimer, by every technique button and by the countdown's finish.
     * startService reads it to build the status text and to decide whether the service may stop.
     */
    public static boolean isBreathWorkPlaying = false;
    /**
     * Countdown labels of the Ambient and Beat screens, received from SharedViewModel observers in
     * getSharedViewModel. reverseTimer writes the same hh:mm:ss text to them and fades them in and
     * out, so they must have been delivered before a countdown starts.
     */
    private TextView ambientTimerText, beatTimerText;
    /**
     * Beat play/pause icon that another screen owns, captured from SharedViewModel so the beat
     * controls in the volume dialog and the session replay code can keep its image in step with
     * playback.
     */
    private ImageView sharedPlayAndPauseButton;
    /**
     * Progress arc from another screen, received from SharedViewModel; setProgressAnimate and
     * setTimer drive it with integer progress values from 0 to 1000.
     */
    private SeekArc animationBar;
    /**
     * Progress animator for the arc, shared through SharedViewModel. Beat pauses call pause on it
     * and resumes call resume, so the arc stops and continues with the sound; countDownTimerResume
     * and countDownTimersPause need it to be non-null.
     */
    private ValueAnimator anim;
    private SharedViewModel sharedViewModel;
    /**
     * Generators delivered by SharedViewModel observers in setUpVolumeButton. The beat volume
     * slider, fadeOutStep and stopPlayer act on these references rather than on BeatFragment.wave
     * and BeatFragment.isochronic directly; while no observer has delivered one, it is null and
     * skipped.
     */
    private Binaural viewModelBinaural;
    private Isochronic viewModelIsochrnoic;

    /**
     * Adapter that holds the twenty ambient MediaPlayers media0 to media19, received from
     * SharedViewModel in setUpVolumeButton. The ambient loop helpers, the clear-all button and the
     * volume dialog list dereference it, so it must have been delivered before they run.
     */
    private HomeAmbientAdapter ambientAdapter;
    /**
     * Title in the volume dialog, found by setUpVolumeButton. The technique buttons rename it, so
     * setUpVolumeButton runs in onCreateView before any of those buttons can be tapped.
     */
    private TextView breathwork_title;
    private TextView ambient_title;

    private ViewPager viewPager;

    /**
     * Becomes true once setTimer's observer has received a shared progress animator. setTimer then
     * stretches and restarts that animator instead of building a new one; it stays true for the
     * life of this instance.
     */
    private boolean valueAnimatorExists = false;

    private Fragment breathworkFragment;

    /**
     * Timer behind the breathing ticks. A cancelled java.util.Timer cannot accept new tasks, so
     * resumeBreathwork and the technique buttons build a new one rather than reusing it, while
     * pauseBreathWorkTimer and releaseMediaPlayer cancel it and purge its queue so no pending tick
     * runs afterwards.
     */
    public  static Timer breathWorkTimer;
    /**
     * The exhale shrink to 0.4 scale. The inhale sets grow the circle back to 0.8 scale.
     *
     * Shared animator sets for the expand and shrink phases of the circle; each selection handler
     * cancels all three before the new technique begins.
     *
     * These sets are created once and reused; each cycle adds new animators to them with play(),
     * so they are never rebuilt.
     */
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    /**
     * Expand set for the very first inhale after a reset; the shrink steps cancel it together with
     * boxExpandSet2 so the shrink animator is the only one scaling the circle.
     */
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    /**
     * Expand set for every later inhale. The last step of each schedule adds a fresh 0.8 scale
     * animator pair to it, and step 0 of the next cycle starts it, so its duration matches that
     * schedule's inhale.
     */
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();




    /**
     * List adapter for the ambient rows inside the volume dialog, rebuilt each time the dialog
     * opens. It is null until the first opening, which setUpClearAllButtonData checks before
     * notifying it.
     */
    private AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;

    /**
     * The same level is applied to both stereo channels of every beat generator this fragment
     * creates.
     *
     * This is the stereo volume applied equally to the left and right channels when a beat
     * resumes.
     */
    private float volume = 0.27f;
    /**
     * Applied to both inhale and exhale players each time they are started.
     *
     * Both players are set to this level each time they start, on both channels.
     */
    public static float breathworkVolume = 0.27f;

    /**
     * Stops the sleep countdown and freezes the beat progress: cancels cTimer if one exists, then
     * registers observers that pause the shared progress animator and cancel the countdown
     * published in SharedViewModel. Because observe delivers the current value at once to an
     * active owner, both take effect during this call, and the observers stay registered and act
     * again on later values too.
     */
    private void cancelTimer(){
        if (cTimer != null){
            cTimer.cancel();
            cTimer = null;
        }

        // Pauses the shared progress arc animator so its position is kept for resumeTimer, which
        // calls resume on the same animator.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    // getAnimatedValue returns a boxed Integer for an ofInt animator, so equals(0)
                    // is true only while the value is still 0; an animator that has not moved yet
                    // is left alone instead of being paused.
                    if (!valueAnimator.getAnimatedValue().equals(0)) {
                        valueAnimator.pause();
                    }
                }
            }
        });

        // Cancels whichever sleep countdown any screen last published to SharedViewModel, in
        // addition to this instance's cTimer cancelled above.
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
     * Playback positions in milliseconds of the inhale and exhale players, refreshed on most ticks
     * of a phase and by pauseBreathWorkTimer when it pauses a player. resumeBreathwork seeks back
     * to them and then sets them to 0.
     */
    public static int currentINHALE = 0;
    public static int currentEXHALE = 0;

    /**
     * Which cue is sounding. pauseBreathWorkTimer only pauses a player whose flag is set, and
     * resumeBreathwork only seeks and restarts that player, so the hold and wrap steps clear both
     * flags to keep a finished cue from being restarted on resume.
     */
    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;

    private Button boxButton, fourSevenEightButton, threeNineButton, anchorButton, clearAllButton, infoBoxBreathwork;
    private ImageButton closeButton;
    //Info Box Breathwork
    private TextView infoBoxBreathWorkText, infoTitle;
    // Volume Button, Time Button
    private Button timerImage, volumeButton;

    /**
     * Countdown label on this screen. Its visibility tells reverseTimer whether the labels still
     * need to fade in, and resumeTimer reads the remaining time back from its text while it is
     * visible.
     */
    private TextView timerText;

    /**
     * Technique name sent with analytics events; static so the static tracking method can read it.
     * The technique buttons set it to Box, Relax, CO2 or Anchor, and Box is the starting value.
     */
    private static String selectedBreathwork = "Box";
    /**
     * Whether the timer dialog's set button may start a countdown. Every picker and typed field
     * handler turns it on when its value is non-zero and off only when all three values are zero.
     */
    private boolean isSetTimeAllowed = false;
    public boolean didStartBreathWorkAtleastOnce = false;

    /**
     * Hours, minutes and seconds chosen in the open timer dialog. They are reset to 0 when the
     * dialog opens and again after a countdown is set; setTimer turns them into a total number of
     * seconds.
     */
    private int hourVal, minVal, secVal;
    private AlertDialog dialog;

    /**
     * Receiver passed to registerReceiver by startService, taken from SharedViewModel each time
     * startService runs.
     */
    private BroadcastReceiver breathworkBroadcastReciever;

    public static String MIX_PANEL_BREATHWORK_BUTTON = "BreathWorkFragment_Button";


    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment after a
     * configuration change or process death.
     */
    public BreathworkFragment(){}

    /**
     * Stores the given fragment in breathworkFragment; the framework cannot use this constructor
     * when it recreates the fragment, so such a copy is built with the no-argument one instead.
     */
    public BreathworkFragment(Fragment breathworkFragment){
        this.breathworkFragment = breathworkFragment;
    }

    /**
     * Builds an instance with an empty argument Bundle.
     */
    public static BreathworkFragment newInstance(String param1) {
        BreathworkFragment fragment = new BreathworkFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets every existing ambient player among media0 to media19 to the current fade level.
     * fadeOutStep calls it once per step, so the ambient sounds follow the same falling level as
     * the beat and cue players; missing players are skipped.
     */
    private void fadeOutAmbientSounds() {
        if(ambientAdapter != null) {
            if (ambientAdapter.media0 != null) {
                ambientAdapter.media0.setVolume(volume,volume);
            }
            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.setVolume(volume,volume);
            }
            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.setVolume(volume,volume);
            }
            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.setVolume(volume,volume);
            }
            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.setVolume(volume,volume);
            }
            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.setVolume(volume,volume);
            }
            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.setVolume(volume,volume);
            }
            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.setVolume(volume,volume);
            }
            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.setVolume(volume,volume);
            }
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.setVolume(volume,volume);
            }
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.setVolume(volume,volume);
            }
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.setVolume(volume,volume);
            }
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.setVolume(volume,volume);
            }
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.setVolume(volume,volume);
            }
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.setVolume(volume,volume);
            }
            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.setVolume(volume,volume);
            }
            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.setVolume(volume,volume);
            }
            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.setVolume(volume,volume);
            }
            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.setVolume(volume,volume);
            }
            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.setVolume(volume,volume);
            }
        }
    }

    /**
     * One fade step: sets each active source to the current volume, then lowers volume and
     * breathworkVolume by delta, so each new level is heard on the next step. It runs on
     * startFadeOut's timer thread, not the UI thread. Example: volume 0.27 and delta 0.009 give
     * levels 0.27, 0.261, 0.252 and so on down to about 0.
     */
    private void fadeOutStep(float delta) {

        // Only generators that report playing are touched; a stopped generator keeps whatever
        // level it had.
        if (viewModelBinaural != null && viewModelBinaural.getIsPlaying()){
            viewModelBinaural.setStereoVolume(volume,volume);
        }

       if (viewModelIsochrnoic != null && viewModelIsochrnoic.getIsPlaying()){
            viewModelIsochrnoic.setStereoVolume(volume, volume);
        }

       if (mediaPlayerIn != null){
           mediaPlayerIn.setVolume(volume, volume);
       }

       if (mediaPlayerOut != null){
           mediaPlayerOut.setVolume(volume, volume);
       }


        fadeOutAmbientSounds();
        // Lowering after applying means the first step still plays at the starting level, and the
        // value that reaches 0 or below is never applied; startFadeOut sees it and calls
        // stopPlayer instead.
        volume -= delta;
        breathworkVolume -= delta;
    }

    /**
     * Connects this screen to SharedViewModel: publishes the countdown label and the cue players,
     * sets the beat slider's starting progress, and registers observers that keep fields in step
     * with views and objects the other screens publish. The observers use the activity as owner,
     * so they stay registered for the activity's lifetime.
     */
    private void getSharedViewModel() {

        sharedViewModel.setBreathworkTimerTextView(timerText);

        // Beat volume slider starts its shared progress at 50; the observer registered when the
        // volume dialog opens copies this value onto the slider.
        sharedViewModel.setBeatProgress(50);

        // Labels, buttons, the arc and the animator below belong to other screens; these fields
        // are null until their screen has published them, and reverseTimer and the beat controls
        // need them by the time they run.
        sharedViewModel.getAmbientTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView textView) {
                ambientTimerText = textView ;
            }
        });

        sharedViewModel.getBinauralTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView textView) {
                beatTimerText = textView;
            }
        });

        sharedViewModel.getSharedPlayAndPauseButton().observe(getActivity(), new Observer<ImageView>() {
            @Override
            public void onChanged(ImageView imageView) {
                sharedPlayAndPauseButton = imageView ;
            }
        });

        sharedViewModel.getSharedSeekArc().observe(getActivity(), new Observer<SeekArc>() {
            @Override
            public void onChanged(SeekArc seekArc) {
                animationBar = seekArc ;
            }
        });

        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                anim = valueAnimator ;
            }
        });

        // Lets other screens change the static playing flag through the view model, so a pause
        // elsewhere is seen by this screen's startService and play checks.
        sharedViewModel.getIsBreathWorkPlaying().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isBreathWorkPlaying = aBoolean ;
            }
        });


        // Publishes the players created in setUI so other screens can pause and resume the same
        // inhale and exhale sounds.
        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

    }




    /**
     * Resumes a paused custom session: marks it as restarted so restartSession keeps the time
     * already played of the current item, rebuilds and starts the timers, resumes the playlist
     * adapter, and resumes the progress animator, which must exist.
     */
    private void countDownTimerResume(){
            BeatFragment.isSessionRestarted = true;
            restartSession();
            BeatFragment.playListAdapter.restartSession();
            BeatFragment.playListAdapter.isSessionRestarted = true;
            anim.resume();

    }
    /**
     * Pauses a running session: cancels the current item's timer, whose milliInFuture keeps how
     * far it got for restartSession to subtract on resume, pauses the playlist adapter's own
     * timers and freezes the progress animator, so the three stay aligned.
     */
    private void countDownTimersPause(){
        // Pause the current countdown timer and the playlist's timers
            BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].cancel();
            BeatFragment.playListAdapter.countDownTimersPause();
            anim.pause();

    }

    /**
     * Root view inflated in onCreateView; setUI and the dialog builders look up their views
     * through it.
     */
    private View view;




    /**
     * Lets the timer dialog's three text fields edit the pickers. Each field writes a typed number
     * into its picker and stored value, clears itself after two digits or on focus loss, and
     * updates the set button the same way the picker listeners do, so typing and scrolling can be
     * mixed.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker ,View dialogView, CardView setButton) {

        EditText editTextHours    = (EditText) dialogView.findViewById(R.id.edittexthours);
        EditText editTextMinutes  = (EditText) dialogView.findViewById(R.id.edittextminutes);
        EditText editTextSeconds  = (EditText) dialogView.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so the clear done in afterTextChanged or on focus loss
                // does not reset the picker.
                if (!editTextHours.getText().toString().equals("")){
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                    // A zero hour keeps the set button enabled when minutes or seconds are
                    // non-zero; the empty branch leaves the button as it was, and only all three
                    // zero disables it.
                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else if (minVal != 0 || secVal != 0) {

                    } else {
                        setButton.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After a second digit the field is cleared, so each entry is at most two digits
                // and the picker keeps the value: typing 4 then 5 sets the picker to 4, then to
                // 45, then empties the field.
                if (editTextHours.getText().length() == 2){
                    editTextHours.getText().clear();
                }
            }
        });

        // Leaving the field empties it; the picker and hourVal keep their values.
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        // Delete on the hours field writes 0, which also runs the text watcher above, and sets the
        // hour picker and hourVal to 0. Returning false lets the EditText handle the key as usual.
        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });

        // Minutes follow the same rules as hours: digits set the picker and minVal, two digits
        // clear the field, and the button is disabled only when hours and seconds are zero too.
        // This field has no delete-key handler.
        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextMinutes.getText().toString().equals("")){
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();
                    if (minutesPicker.getValue() != 0){
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else if (hourVal != 0 || secVal != 0){

                    }else {
                        setButton.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextMinutes.getText().length() == 2){
                    editTextMinutes.getText().clear();
                }
            }
        });
        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });
        // Seconds follow the same rules: digits set the picker and secVal, two digits clear the
        // field, and the button is disabled only when hours and minutes are zero as well.
        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextSeconds.getText().toString().equals("")){
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();
                    if (secondsPicker.getValue() != 0){
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else if (hourVal != 0 || minVal != 0){

                    } else {
                        setButton.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextSeconds.getText().length() == 2){
                    editTextSeconds.getText().clear();
                }
            }
        });
        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });

    }



/**
 * Pauses each ambient player among media0 to media19 that exists and is playing. Paused players
 * keep their position, unlike stopAllCurrentlyPlayingLoops, which resets them; ambientAdapter must
 * be non-null.
 */
private void pauseAllCurrentlyPlayingSoundLoops() {
        if (ambientAdapter.media0 != null) {
            if (ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.pause();
            }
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

    /**
     * Starts the custom session named by the activity's intent: resets the session statics, loads
     * all sessions through SessionCustomViewModel, sums the item lengths, builds one
     * CountDownTimer per item and starts the first. Each timer creates the generators on its first
     * tick and starts the next item's timer when it finishes, and after the last item the replay
     * controls are shown.
     */
    private void playCustomSession(){
        // Drops the previous chain first, so nothing below starts a timer from an old session.
        BeatFragment.countDownTimers = null;

        Intent i = getActivity().getIntent();
        // SESSION is the index of the custom session in the list the view model returns; -1 means
        // the activity was not opened for a session, and nothing is started.
        BeatFragment.sessionNumber = i.getIntExtra("SESSION", -1);
        BeatFragment.isRecentActivitySession = i.getBooleanExtra(HomeFragment.RECENT_ACTIVITY_SESSION, false);
        // Sessions opened from recent activity are not started here, even with a valid index.
        if (BeatFragment.sessionNumber != -1 && !BeatFragment.isRecentActivitySession) {
            startService(BeatFragment.ACTION_PLAY);
            // Clears wave, isochronic, time and the other statics, so the first tick below sees
            // wave as null and builds fresh generators, and the length sum below starts at 0.
            setAllUsedSessionItemsToNullBeforeStarting();
            UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
            final ArrayList<String> itemsTitle = new ArrayList<>();
            final ArrayList<Integer> timeInSeconds = new ArrayList<>();
            // The view model is scoped to this fragment while the observer's owner is the
            // activity; the sessions arrive asynchronously, so the chain is built inside
            // onChanged.
            BeatFragment.sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);
            BeatFragment.sessionCustomViewModel.getAllSessions().observe(getActivity(), new Observer<List<SessionCustom>>() {
                @Override
                public void onChanged(final List<SessionCustom> sessionCustoms) {
                    // Kept in BeatFragment so restartSession,
                    // startNewSessionCountDownTimerOnTickResets and the playlist sheet can rebuild
                    // timers from the same list.
                    BeatFragment.sessionCustomBeats = sessionCustoms;

                    ArrayList<Integer> times = new ArrayList<>();
                    BeatFragment.sessionTitle.setText(sessionCustoms.get(BeatFragment.sessionNumber).getTitle());
                    // Adds each item's length to BeatFragment.time; times gets the running total
                    // after each item, so items of 60, 120 and 30 seconds give 60, 180 and 210.
                    // totalAmountOfSessions ends as the last index, 2 in this example.
                    for (int item = 0; item < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size(); item++) {
                        itemsTitle.add(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(item).getTitle());
                        BeatFragment.time += sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(item).getFullTimeSeconds();
                        times.add(BeatFragment.time);
                        BeatFragment.totalAmountOfSessions = item;
                        Log.d("BreathworkFragmentTag", "onChanged: " + times.get(item));
                    }
                    // Adds the last index to the total, so the example gives 212 seconds, the
                    // length passed to setProgressAnimate on the first tick.
                    BeatFragment.time += BeatFragment.totalAmountOfSessions;

                    // One timer per item; slot i is started only when the timer of item i - 1
                    // finishes, apart from slot 0, started at the end.
                    BeatFragment.countDownTimers = new CountDownTimer[sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size()];
                    for (int item = 0; item < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size(); item++) {

                        BeatFragment.currentCountDownTimer = 0;
                        Log.d("BreathworkFragmentTag", "onChanged: chagned " + item);

                        // Captured per iteration so each timer knows which item it plays and which
                        // one follows.
                        final int finalItem = item;

                        // Each item's timer starts the next item's timer when it finishes
                        BeatFragment.countDownTimers[item] = new CountDownTimer(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(item).getFullTimeSeconds() * 1000 + 1000, 100) {
                            // Ticks every 100 ms. milliInFuture counts time spent in the current
                            // item, reset to 0 when the next item starts, and is what
                            // restartSession subtracts on resume. Each timer runs one second
                            // longer than its item, so a 60 second item lasts 61000 ms.
                            @Override
                            public void onTick(long millisUntilFinished) {

                                BeatFragment.milliInFuture += 100;
                                // Generators are built only on the first tick after they were
                                // cleared. The binaural preference decides which one starts; the
                                // other is created at the same volume but left stopped, so the
                                // play buttons can switch to it later. The playlist sheet and
                                // progress arc are also set up here.
                                if (BeatFragment.wave == null) {
                                    // The arc covers the whole session, using the total computed
                                    // above, not just this item.
                                    setProgressAnimate(BeatFragment.time);
                                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                                        setUpPlayListIcon();
                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.wave.setStereoVolume(volume, volume);
                                        BeatFragment.wave.start();

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);

                                    }else if(!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                                        setUpPlayListIcon();
                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.wave.setStereoVolume(volume, volume);

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);
                                        BeatFragment.isochronic.start();
                                    }
                                }
                                // Refreshed on every tick with this item's title and its right
                                // value followed by Hz.
                                BeatFragment.sessionText.setText(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getTitle());
                                BeatFragment.beatText.setText(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight() + "Hz");
                            }

                            // While another item follows, its timer starts at once and the
                            // generator that is playing is stopped, released and rebuilt with the
                            // next item's left and right values, so the same kind keeps playing;
                            // if neither reports playing, the old objects are kept. After the last
                            // item the timers and arc are paused and setUpReplayButton ends the
                            // session.
                            @Override
                            public void onFinish() {
                                if (finalItem+1 < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                                    BeatFragment.milliInFuture = 0;
                                    BeatFragment.countDownTimers[finalItem + 1].start();
                                    BeatFragment.currentCountDownTimer = finalItem + 1;
                                    if (BeatFragment.wave.getIsPlaying()) {
                                        BeatFragment.wave.stop();
                                        BeatFragment.wave.release();
                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.wave.start();
                                        BeatFragment.wave.setStereoVolume(volume, volume);

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);

                                    }else if(BeatFragment.isochronic.getIsPlaying()){
                                        BeatFragment.isochronic.stop();
                                        BeatFragment.isochronic.release();

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.isochronic.start();
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);

                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.wave.setStereoVolume(volume, volume);
                                    }
                                } else {
                                    countDownTimersPause();
                                    setUpReplayButton();
                                }
                            }
                        };
                    }
                    // Only the first item is started here; the others follow through each
                    // onFinish.
                    BeatFragment.countDownTimers[0].start();
                }
            });
        }
    }

    /**
     * Gives a technique switch fresh inhale and exhale players at their start positions. Releasing
     * first also cancels breathWorkTimer, so no queued tick reaches a released player, and the new
     * objects are republished so other screens stop holding the old ones.
     */
    private void recreateMediaPlayers() {
        releaseMediaPlayer();
        mediaPlayerIn = MediaPlayer.create(getActivity(), R.raw.in);
        mediaPlayerOut = MediaPlayer.create(getActivity(), R.raw.out);
        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
    }

    /**
     * Clearing both breathing flags keeps resumeBreathwork from seeking players that no longer
     * exist. Each player is stopped only if it is playing, then released and set to null, after
     * which tick code that checks for null skips it.
     */
    private void releaseMediaPlayer() {
        isBreathingOUT = false;
        isBreathingIN = false;
        if (mediaPlayerOut != null) {
            if (mediaPlayerOut.isPlaying()) {
                mediaPlayerOut.stop();
            }
            mediaPlayerOut.release();
            mediaPlayerOut = null;
        }

        if (mediaPlayerIn != null) {
            if (mediaPlayerIn.isPlaying()) {
                mediaPlayerIn.stop();
            }
            mediaPlayerIn.release();
            mediaPlayerIn = null;
        }

        // A cancelled Timer runs no further tasks, and purge removes the cancelled ones from its
        // queue.
        if (breathWorkTimer != null) {
            breathWorkTimer.cancel();
            breathWorkTimer.purge();
        }
    }

    /**
     * Resumes a paused session from where the current item stopped. It rebuilds the chain from the
     * stored session list with each timer shortened by milliInFuture and starts only the current
     * item's slot; when that item finishes, the chain is rebuilt at full length and the next item
     * starts there.
     */
    private void restartSession (){
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);

        // Rebuilt from BeatFragment.sessionCustomBeats, so playCustomSession must have stored the
        // list before a resume.
        BeatFragment.countDownTimers = new CountDownTimer[BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()];
        for (int i = 0; i < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
            // While resuming, milliInFuture still holds the time already played of the current
            // item and is kept; otherwise it is zeroed so every timer gets its full length.
            if (!BeatFragment.isSessionRestarted){
                BeatFragment.milliInFuture = 0;
            }
            final int finalI = i;
            Log.d("BreathworkFragmentTag", "onChanged: " + BeatFragment.currentCountDownTimer);
            // Length is the item's seconds plus one second, minus time already played: a 300
            // second item paused after 120000 ms gets 301000 - 120000 = 181000 ms. Every slot
            // subtracts the same amount, but only the slot at currentCountDownTimer is started
            // from this array.
            BeatFragment.countDownTimers[i] = new CountDownTimer((long) (1000 + BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) - BeatFragment.milliInFuture, 100) {
                // Moves to the next item by recording its index and rebuilding the chain at full
                // length, which starts that index, then swaps the playing generator as
                // playCustomSession does. After the last item the session ends with the replay
                // controls.
                public void onFinish () {
                    if (finalI + 1 < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                        BeatFragment.milliInFuture = 0;
                        BeatFragment.countDownTimers[finalI].cancel();
                        BeatFragment.currentCountDownTimer = finalI + 1;
                        startNewSessionCountDownTimerOnTickResets();

                        if (BeatFragment.wave.getIsPlaying()) {
                            // stop the current wave
                            BeatFragment.wave.stop();
                            BeatFragment.wave.release();

                            // set new wave
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.wave.start();
                            BeatFragment.wave.setStereoVolume(volume, volume);

                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        }
                        else if (BeatFragment.isochronic.getIsPlaying()) {
                            // stop the current wave
                            BeatFragment.isochronic.stop();
                            BeatFragment.isochronic.release();

                            // set new wave
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume, volume);

                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                        }

                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
                // Continues adding 100 ms to milliInFuture from where the pause left it, so a
                // second pause still knows the total played. Generators are rebuilt here only when
                // wave is null, without the playlist sheet or progress arc that playCustomSession
                // sets up.
                public void onTick (long millisUntilFinished) {
                    Log.d("BreathworkFragmentTag", "onTick: " + millisUntilFinished);
                    BeatFragment.milliInFuture += 100;
                    Log.d("BreathworkFragmentTag", "future2: " + BeatFragment.milliInFuture);
                    // create the waves when none exist yet
                    if (BeatFragment.wave == null){
                        // Read once per creation, so both branches use the same stored choice of
                        // generator.
                        boolean isBP = UserDefaultsController.getBooleanIsBinauralPlaying(getActivity());
                        if (isBP) {
                            // play only binaural
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.wave.start();

                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);

                        } else if (!isBP){
                            // play only isochronic
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);

                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.isochronic.start();
                        }}
                    // turn to false since restart was over
                    BeatFragment.isSessionRestarted = false;
                    BeatFragment.sessionText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getTitle());
                    BeatFragment.beatText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }
            };
        } BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].start();

    }

    /**
     * Starts the 3-9 schedule from the current count without checking isTimerPaused or setting the
     * technique flag, unlike set39Breathing; resumeBreathwork first builds the new Timer this
     * schedules on. Labels run Inhale, 2, 3, then Exhale and 2 to 9, so twelve one-second ticks,
     * steps 0 to 11, make one cycle.
     */
    private void resume39BreathingONLY (){
        resumeBreathwork();

        try {
            // Delay 0 and period 1000: the first tick runs at once, showing the step that
            // pauseBreathWorkTimer restored into count, and then once per second. With a fixed
            // rate, ticks that were delayed are run in quick succession to catch up.
            breathWorkTimer.scheduleAtFixedRate(
                    new TimerTask () {
                        public void run () {
                            // Ticks that arrive after the fragment has left its activity do
                            // nothing; the others run on the UI thread, so count is only ever
                            // changed there.
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared at the start of each tick; only the last step sets
                                    // it, to stop count being advanced past the reset to 0.
                                    is39finished = false;
                                    switch (count)
                                    {
                                        case 1:
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            isFirstTimeRunning = false;
                                            breathworkCircleText.setText("2");
                                            break;
                                        case 2:
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            breathworkCircleText.setText("3");
                                            break;
                                        // Exhale starts at step 3: both expand sets are cancelled
                                        // so the new shrink to 0.4 over 8500 ms is the only
                                        // animation, spanning most of the nine exhale labels. This
                                        // schedule reads the exhale player's position without a
                                        // null check, so it needs the player to exist.
                                        case 3: // exhale
                                            if (mediaPlayerOut != null) {
                                                mediaPlayerOut.start();
                                                mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                            }
                                            sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            isBreathingIN = false;
                                            isBreathingOUT = true;

                                            boxExpandSet2.cancel();
                                            boxExpandSet.cancel();
                                            breathworkCircleText.setText("Exhale");

                                            ObjectAnimator scaleXShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                            ObjectAnimator scaleYShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                            scaleXShrink.setDuration(8500);
                                            scaleYShrink.setDuration(8500);
                                            boxShrinkSet.play(scaleXShrink).with(scaleYShrink);

                                            if (!boxShrinkSet.isRunning()){
                                                boxShrinkSet.start();
                                            }
                                            break;
                                        case 4:
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("2");
                                            break;
                                        case 5:
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("3");
                                            break;
                                        case 6:
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("4");
                                            break;
                                        case 7:
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("5");
                                            break;
                                        case 8:
                                            breathworkCircleText.setText("6");
                                            break;
                                        case 9:
                                            breathworkCircleText.setText("7");
                                            break;
                                        case 10:
                                            breathworkCircleText.setText("8");
                                            break;
                                        // Last step: queues the next inhale in boxExpandSet2 as a
                                        // 3000 ms expand to 0.8, stops the shrink where it
                                        // reached, and resets count and pausedCount to 0 so the
                                        // next tick is step 0.
                                        case 11:
                                            breathworkCircleText.setText("9");
                                            ObjectAnimator scaleXExpand2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator scaleYExpand2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY",0.8f);
                                            scaleXExpand2.setDuration(3000);
                                            scaleYExpand2.setDuration(3000);
                                            boxExpandSet2.play(scaleXExpand2).with(scaleYExpand2);

                                            boxShrinkSet.cancel();

                                            count = 0;
                                            pausedCount = count;
                                            is39finished = true;
                                            break;
                                        // Inhale. From the second cycle on, step 0 starts
                                        // boxExpandSet2, filled at step 11; on the first cycle it
                                        // builds boxExpandSet with a 3000 ms expand. The isRunning
                                        // checks keep a set that is still animating from being
                                        // restarted.
                                        case 0:
                                            if (!isFirstTimeRunning){
                                                if (!boxExpandSet2.isRunning()){
                                                    boxExpandSet2.start();
                                                }
                                                breathworkCircleText.setText("Inhale");
                                            } else {
                                                breathworkCircleText.setText("Inhale");
                                                ObjectAnimator scaleXExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                                ObjectAnimator scaleYExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleY",0.8f);

                                                boxExpandSet.play(scaleXExpand).with(scaleYExpand);
                                                scaleXExpand.setDuration(3000);
                                                scaleYExpand.setDuration(3000);

                                                if (!boxExpandSet.isRunning()){
                                                    boxExpandSet.start();
                                                }
                                            }

                                            if (mediaPlayerIn != null) {
                                                mediaPlayerIn.start();
                                                mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            }

                                            sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                            isBreathingIN = true;
                                            isBreathingOUT = false;
                                            break;
                                    }
                                    // Finished ticks skip this so the reset count stays 0;
                                    // otherwise pausedCount records the step just shown before
                                    // count moves to the next one.
                                    if(!is39finished) {
                                        pausedCount = count;
                                        count++;
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
        } catch (Exception e) {
            // Scheduling errors, such as scheduling on a cancelled Timer, are only logged, and the
            // schedule then does not run.
            Log.d("BreathworkFragmentTag", "set39Breathing: " + e);
        }
    }

    /**
     * Starts the 4-7-8 schedule from the current count without the pause check and without setting
     * the technique flag. Labels run Inhale and 2 to 4, Exhale and 2 to 7, Hold and 2 to 7, then
     * 8, so nineteen steps numbered 0 to 18 make one cycle, with a 3900 ms expand and a 6500 ms
     * shrink.
     */
    private void resume478BreathingONLY() {
        resumeBreathwork();
        try {
            breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            is478Finished = false;

                            switch (count) {
                                case 0:
                                    if (!isFirstTimeRunning) {
                                        breathworkCircleText.setText("Inhale");
                                        if (!boxExpandSet2.isRunning())
                                            boxExpandSet2.start();
                                    }
                                    else if (isFirstTimeRunning) {
                                        breathworkCircleText.setText("Inhale");
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        scaleX.setDuration(3900);
                                        scaleY.setDuration(3900);
                                        boxExpandSet.play(scaleX).with(scaleY);

                                        if (!boxExpandSet.isRunning())
                                            boxExpandSet.start();
                                    }

                                    if (mediaPlayerIn != null) {
                                        mediaPlayerIn.start();
                                        mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    }

                                    sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                    isBreathingIN = true;
                                    isBreathingOUT = false;
                                    break;

                                case 1:
                                    if (mediaPlayerIn != null) {
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    }
                                    isFirstTimeRunning = false;
                                    breathworkCircleText.setText("2");
                                    break;

                                case 2:
                                    breathworkCircleText.setText("3");
                                    if (mediaPlayerIn != null) {
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    }
                                    break;

                                case 3:
                                    breathworkCircleText.setText("4");
                                    if (mediaPlayerIn != null) {
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    }
                                    break;

                                // Exhale starts at step 4 with the exhale cue and a shrink to 0.4
                                // over 6500 ms, after the expand sets are cancelled.
                                case 4:
                                    if (mediaPlayerOut != null) {
                                        mediaPlayerOut.start();
                                        mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    }

                                    sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

                                    isBreathingIN = false;
                                    isBreathingOUT = true;

                                    boxExpandSet2.cancel();
                                    boxExpandSet.cancel();

                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                    scaleX.setDuration(6500);
                                    scaleY.setDuration(6500);
                                    boxShrinkSet.play(scaleX).with(scaleY);

                                    breathworkCircleText.setText("Exhale");
                                    if (!boxShrinkSet.isRunning())
                                        boxShrinkSet.start();
                                    break;

                                case 5:
                                    if (mediaPlayerOut != null)
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("2");
                                    break;

                                case 6:
                                    if (mediaPlayerOut != null)
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("3");
                                    break;

                                case 7:
                                    if (mediaPlayerOut != null)
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("4");
                                    break;

                                case 8:
                                    if (mediaPlayerOut != null)
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("5");
                                    break;

                                case 9:
                                    breathworkCircleText.setText("6");
                                    break;

                                case 10:
                                    breathworkCircleText.setText("7");
                                    break;

                                // Hold from step 11: both breathing flags clear so a pause here
                                // leaves both players alone on resume, and the shrink is stopped
                                // at whatever scale it had reached.
                                case 11:
                                    isBreathingIN = false;
                                    isBreathingOUT = false;
                                    breathworkCircleText.setText("Hold");
                                    boxShrinkSet.cancel();
                                    break;

                                case 12:
                                    breathworkCircleText.setText("2");
                                    break;

                                case 13:
                                    breathworkCircleText.setText("3");
                                    break;

                                case 14:
                                    breathworkCircleText.setText("4");
                                    break;

                                case 15:
                                    breathworkCircleText.setText("5");
                                    break;

                                case 16:
                                    breathworkCircleText.setText("6");
                                    break;

                                case 17:
                                    breathworkCircleText.setText("7");
                                    break;

                                // Step 18 shows 8, fills boxExpandSet2 with a 3900 ms expand for
                                // the next inhale and wraps count to 0.
                                case 18:
                                    ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                    scaleX2.setDuration(3900);
                                    scaleY2.setDuration(3900);
                                    boxExpandSet2.play(scaleX2).with(scaleY2);

                                    breathworkCircleText.setText("8");
                                    count = 0;
                                    pausedCount = count;
                                    is478Finished = true;
                                    break;
                            }

                            if (!is478Finished) {
                                pausedCount = count;
                                count++;
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d("BreathworkFragmentTag", "set478Breathing: " + e);
        }
    }

    /**
     * Restarts each ambient player whose adapter item at the same index is marked playing; index i
     * pairs with media i, and the check reads the item's flag rather than the player's own state.
     */
    private void resumeAllCurrentlyCheckedSoundLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.getItemAtPosition(0).isPlaying())
            ambientAdapter.media0.start();
        if (ambientAdapter.media1 != null && ambientAdapter.getItemAtPosition(1).isPlaying())
            ambientAdapter.media1.start();
        if (ambientAdapter.media2 != null && ambientAdapter.getItemAtPosition(2).isPlaying())
            ambientAdapter.media2.start();
        if (ambientAdapter.media3 != null && ambientAdapter.getItemAtPosition(3).isPlaying())
            ambientAdapter.media3.start();
        if (ambientAdapter.media4 != null && ambientAdapter.getItemAtPosition(4).isPlaying())
            ambientAdapter.media4.start();
        if (ambientAdapter.media5 != null && ambientAdapter.getItemAtPosition(5).isPlaying())
            ambientAdapter.media5.start();
        if (ambientAdapter.media6 != null && ambientAdapter.getItemAtPosition(6).isPlaying())
            ambientAdapter.media6.start();
        if (ambientAdapter.media7 != null && ambientAdapter.getItemAtPosition(7).isPlaying())
            ambientAdapter.media7.start();
        if (ambientAdapter.media8 != null && ambientAdapter.getItemAtPosition(8).isPlaying())
            ambientAdapter.media8.start();
        if (ambientAdapter.media9 != null && ambientAdapter.getItemAtPosition(9).isPlaying())
            ambientAdapter.media9.start();
        if (ambientAdapter.media10 != null && ambientAdapter.getItemAtPosition(10).isPlaying())
            ambientAdapter.media10.start();
        if (ambientAdapter.media11 != null && ambientAdapter.getItemAtPosition(11).isPlaying())
            ambientAdapter.media11.start();
        if (ambientAdapter.media12 != null && ambientAdapter.getItemAtPosition(12).isPlaying())
            ambientAdapter.media12.start();
        if (ambientAdapter.media13 != null && ambientAdapter.getItemAtPosition(13).isPlaying())
            ambientAdapter.media13.start();
        if (ambientAdapter.media14 != null && ambientAdapter.getItemAtPosition(14).isPlaying())
            ambientAdapter.media14.start();
        if (ambientAdapter.media15 != null && ambientAdapter.getItemAtPosition(15).isPlaying())
            ambientAdapter.media15.start();
        if (ambientAdapter.media16 != null && ambientAdapter.getItemAtPosition(16).isPlaying())
            ambientAdapter.media16.start();
        if (ambientAdapter.media17 != null && ambientAdapter.getItemAtPosition(17).isPlaying())
            ambientAdapter.media17.start();
        if (ambientAdapter.media18 != null && ambientAdapter.getItemAtPosition(18).isPlaying())
            ambientAdapter.media18.start();
        if (ambientAdapter.media19 != null && ambientAdapter.getItemAtPosition(19).isPlaying())
            ambientAdapter.media19.start();
    }

    /**
     * Starts the anchor schedule from the current count without the pause check. Labels run
     * Inhale, 2, 3, then Exhale and 2 to 6, nine steps 0 to 8 per cycle, with a 3000 ms expand and
     * a 5500 ms shrink. Several steps read the players without null checks, so both must exist.
     */
    private void resumeAnchorBreathingONLY() {
        resumeBreathwork();
        try {
            breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isAnchorFinished = false;

                            switch (count) {
                                case 0:
                                    if (!isFirstTimeRunning) {
                                        breathworkCircleText.setText("Inhale");
                                        if (!boxExpandSet2.isRunning())
                                            boxExpandSet2.start();
                                    }
                                    else if (isFirstTimeRunning) {
                                        breathworkCircleText.setText("Inhale");
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        boxExpandSet.play(scaleX).with(scaleY);
                                        scaleX.setDuration(3000);
                                        scaleY.setDuration(3000);

                                        if (!boxExpandSet.isRunning())
                                            boxExpandSet.start();
                                    }
                                    if (mediaPlayerIn != null) {
                                        mediaPlayerIn.start();
                                        mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                    }
                                    currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                    isBreathingIN = true;
                                    isBreathingOUT = false;
                                    break;

                                case 1:
                                    currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    isFirstTimeRunning = false;
                                    breathworkCircleText.setText("2");
                                    break;

                                case 2:
                                    currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    breathworkCircleText.setText("3");
                                    break;

                                // Exhale at step 3: the exhale cue starts, both expand sets are
                                // cancelled and a 5500 ms shrink to 0.4 begins.
                                case 3:
                                    if (mediaPlayerOut != null) {
                                        mediaPlayerOut.start();
                                        mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                    }

                                    sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    isBreathingIN = false;
                                    isBreathingOUT = true;
                                    boxExpandSet.cancel();
                                    boxExpandSet2.cancel();
                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                    scaleX.setDuration(5500);
                                    scaleY.setDuration(5500);
                                    boxShrinkSet.play(scaleX).with(scaleY);

                                    breathworkCircleText.setText("Exhale");
                                    if (!boxShrinkSet.isRunning())
                                        boxShrinkSet.start();
                                    break;

                                case 4:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("2");
                                    break;

                                case 5:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("3");
                                    break;

                                case 6:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("4");
                                    break;

                                case 7:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("5");
                                    break;

                                // Step 8 both ends the exhale and wraps: the shrink stops, the
                                // next 3000 ms expand is queued in boxExpandSet2 and count returns
                                // to 0 without the usual increment.
                                case 8:
                                    boxShrinkSet.cancel();
                                    breathworkCircleText.setText("6");
                                    ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                    scaleX2.setDuration(3000);
                                    scaleY2.setDuration(3000);
                                    boxExpandSet2.play(scaleX2).with(scaleY2);
                                    count = 0;
                                    pausedCount = count;
                                    isAnchorFinished = true;
                                    break;
                            }

                            if (!isAnchorFinished) {
                                pausedCount = count;
                                count++;
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d("BreathworkFragmentTag", "setAnchorBreathing: " + e);
        }
    }

    /**
     * Restarts beat-side timing after a pause: resumes the shared progress animator and, when a
     * countdown label is showing, builds a new sleep countdown from the time left on the label.
     */
    private void resumeTimer() {
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    valueAnimator.getAnimatedValue();
                    valueAnimator.resume();
                }
            }
        });

        // While visible, the label holds hh:mm:ss, written by the countdown's ticks; once the
        // countdown finishes the label is made invisible before it reads Finished.
        if (timerText.getVisibility() == View.VISIBLE) {

            String t = timerText.getText().toString();
            // java.sql.Time.valueOf accepts only hh:mm:ss text and throws IllegalArgumentException
            // otherwise, which is why the parse happens only while the label is visible.
            Time time = Time.valueOf(t); // returns a Time object with the equivalent time.
            int hours = time.getHours();
            int minutes = time.getMinutes();
            int seconds = time.getSeconds();
            // Example: 00:10:30 gives (0 + 600 + 30) * 1000 = 630000 ms.
            int totalInMilliseconds = (hours * 3600 + minutes * 60 + seconds) * 1000;

            // Half a second is added so the first tick, read with integer division, shows the same
            // seconds the label had: 630500 ms less a few ms is still 630 s, shown as 00:10:30.
            reverseTimer(totalInMilliseconds + 500, timerText);
        }
    }

    /**
     * Resets every session static that playCustomSession builds on. wave and isochronic being null
     * is what makes the first tick create generators, and time must start at 0 because item
     * lengths are added to it.
     */
    private void setAllUsedSessionItemsToNullBeforeStarting(){
        BeatFragment.countDownTimers = null;
        BeatFragment.time = 0;
        BeatFragment.wave = null;
        BeatFragment.isochronic = null;
        BeatFragment.totalAmountOfSessions = 0;
        BeatFragment.isRecentActivitySession = false;
        BeatFragment.sessionCustomBeats = null;
        BeatFragment.currentCountDownTimer = 0;
        BeatFragment.milliInFuture = 0;
        BeatFragment.isSessionRestarted = false;
        BeatFragment.sessionCustomViewModel = null;
    }

    /**
     * Tap handler for 3-9 breathing: while the timer is stopped it starts the schedule, and once
     * resumeBreathwork has set isTimerPaused it pauses instead. Steps: 0 Inhale, 1 and 2 count, 3
     * Exhale, 4 to 11 count up to 9, so the inhale takes three ticks and the exhale nine.
     */
    private void set39Breathing(){
        isThreeNine = true;
        // Makes the volume dialog show its breathwork row and title.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if(!isTimerPaused){
            // Resumes the stopwatch, any paused animations and the saved cue position, and creates
            // the Timer that the schedule below is placed on.
            resumeBreathwork();
            try{
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                is39finished = false;
                                switch (count){
                                    // Inhale. The first cycle builds a 3000 ms expand in
                                    // boxExpandSet; later cycles start boxExpandSet2, queued at
                                    // step 11. Step 0 also restarts the inhale cue at the current
                                    // slider level and publishes the player.
                                    case 0:
                                        if(!isFirstTimeRunning){
                                            if(!boxExpandSet2.isRunning()){
                                                boxExpandSet2.start();
                                            }
                                            breathworkCircleText.setText("Inhale");
                                        }
                                        else{
                                            breathworkCircleText.setText("Inhale");
                                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                            boxExpandSet.play(scaleDownX).with(scaleDownY);
                                            scaleDownX.setDuration(3000);
                                            scaleDownY.setDuration(3000);
                                            if(!boxExpandSet.isRunning()){
                                                boxExpandSet.start();
                                            }
                                        }
                                        //resume music
                                        if(mediaPlayerIn !=null)
                                        {
                                            mediaPlayerIn.start();
                                            mediaPlayerIn.setVolume(breathworkVolume,breathworkVolume);
                                            // Position right after start; if breathwork is paused
                                            // mid-inhale, pauseBreathWorkTimer replaces it with
                                            // the live position.
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;
                                    // isFirstTimeRunning is cleared one step after the first
                                    // inhale, so a pause during step 0 resumes into the same
                                    // first-cycle branch and builds boxExpandSet again.
                                    case 1:
                                        if(mediaPlayerIn !=null)
                                        {
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 2:
                                        if(mediaPlayerIn !=null)
                                        {
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("3");
                                        break;
                                    // Exhale: starts the exhale cue and a shrink to 0.4 over 8500
                                    // ms; the expand sets are cancelled first so two animators
                                    // never drive the same scale.
                                    case 3:
                                        //start exhale music
                                        if(mediaPlayerOut !=null)
                                        {
                                            mediaPlayerOut.start();
                                            mediaPlayerOut.setVolume(breathworkVolume,breathworkVolume);
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        }
                                        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
                                        isBreathingIN = false;
                                        isBreathingOUT = true;
                                        boxExpandSet2.cancel();
                                        boxExpandSet.cancel();
                                        breathworkCircleText.setText("Exhale");
                                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                        scaleDownX.setDuration(8500);
                                        scaleDownY.setDuration(8500);
                                        boxShrinkSet.play(scaleDownX).with(scaleDownY);
                                        if(!boxShrinkSet.isRunning()){
                                            boxShrinkSet.start();
                                        }
                                        break;
                                    case 4:
                                        if(mediaPlayerOut !=null)
                                        {
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 5:
                                        if(mediaPlayerOut !=null)
                                        {
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("3");
                                        break;
                                    case 6:
                                        if(mediaPlayerOut !=null)
                                        {
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("4");
                                        break;
                                    case 7:
                                        if(mediaPlayerOut !=null)
                                        {
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("5");
                                        break;
                                    // Steps 8 to 10 only change the label; if breathwork is paused
                                    // here, pauseBreathWorkTimer reads the live position itself
                                    // while the exhale cue is still playing.
                                    case 8:
                                        breathworkCircleText.setText("6");
                                        break;
                                    case 9:
                                        breathworkCircleText.setText("7");
                                        break;
                                    case 10:
                                        breathworkCircleText.setText("8");
                                        break;
                                    // Last step: shows 9, queues a 3000 ms expand for the next
                                    // cycle, stops the shrink and wraps count to 0.
                                    case 11:
                                        breathworkCircleText.setText("9");
                                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        scaleUpX.setDuration(3000);
                                        scaleUpY.setDuration(3000);
                                        boxExpandSet2.play(scaleUpX).with(scaleUpY);
                                        boxShrinkSet.cancel();

                                        count = 0;
                                        pausedCount = count;
                                        is39finished = true;
                                        break;
                                }
                                // Advance only when the step did not wrap; pausedCount trails
                                // count by one, so a pause can replay the step just shown.
                                if(!is39finished){
                                    pausedCount = count;
                                    count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            }catch (Exception e){
                Log.d("BreathworkFragmentTag", "set39Breathing: "+e);
            }
        }
        else{
            // A tap while the timer runs: resumeBreathwork set isTimerPaused to true, so this
            // branch pauses.
            pauseBreathWorkTimer();
        }
    }

    /**
     * Tap handler for 4-7-8 breathing: starts the schedule when stopped and pauses it when
     * running. Inhale labels take 4 ticks (Inhale, 2 to 4), exhale 7 (Exhale, 2 to 7) and hold 8
     * (Hold, 2 to 7, 8), for 19 steps numbered 0 to 18.
     */
    private void set478Breathing(){
        isFourSevenEight = true;
        if(!isTimerPaused) {
            resumeBreathwork();
            try {
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                is478Finished = false;
                                switch (count) {
                                    // Inhale. The first cycle builds a 3900 ms expand in
                                    // boxExpandSet; later cycles start boxExpandSet2, queued at
                                    // step 18.
                                    case 0:
                                        if(!isFirstTimeRunning){
                                            breathworkCircleText.setText("Inhale");
                                            if(!boxExpandSet2.isRunning()){
                                                boxExpandSet2.start();
                                            }
                                        }
                                        else if(isFirstTimeRunning){
                                            breathworkCircleText.setText("Inhale");
                                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                            scaleDownX.setDuration(3900);
                                            scaleDownY.setDuration(3900);
                                            boxExpandSet.play(scaleDownX).with(scaleDownY);
                                            if(!boxExpandSet.isRunning()){
                                                boxExpandSet.start();
                                            }
                                        }
                                        //resume music
                                        if(mediaPlayerIn !=null)
                                        {
                                            mediaPlayerIn.start();
                                            mediaPlayerIn.setVolume(breathworkVolume,breathworkVolume);
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;
                                    case 1:
                                        if(mediaPlayerIn != null){
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 2:
                                        breathworkCircleText.setText("3");
                                        if(mediaPlayerIn != null){
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        break;
                                    case 3:
                                        breathworkCircleText.setText("4");
                                        if(mediaPlayerIn != null){
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        break;
                                    // Exhale at step 4: starts the exhale cue, cancels both expand
                                    // sets and shrinks to 0.4 over 6500 ms.
                                    case 4:
                                        //start exhale music
                                        if(mediaPlayerOut !=null)
                                        {
                                            mediaPlayerOut.start();
                                            mediaPlayerOut.setVolume(breathworkVolume,breathworkVolume);
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        }
                                        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
                                        isBreathingIN = false;
                                        isBreathingOUT = true;
                                        boxExpandSet2.cancel();
                                        boxExpandSet.cancel();
                                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                        scaleDownX.setDuration(6500);
                                        scaleDownY.setDuration(6500);
                                        boxShrinkSet.play(scaleDownX).with(scaleDownY);
                                        breathworkCircleText.setText("Exhale");
                                        if (!boxShrinkSet.isRunning()) {
                                            boxShrinkSet.start();
                                        }
                                        break;
                                    case 5:
                                        if(mediaPlayerOut != null){
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 6:
                                        if(mediaPlayerOut != null){
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("3");
                                        break;
                                    case 7:
                                        if(mediaPlayerOut != null){
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("4");
                                        break;
                                    case 8:
                                        if(mediaPlayerOut != null){
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }
                                        breathworkCircleText.setText("5");
                                        break;
                                    case 9:
                                        breathworkCircleText.setText("6");
                                        break;
                                    case 10:
                                        breathworkCircleText.setText("7");
                                        break;
                                    // Entering the hold, both breathing flags are cleared so pause
                                    // and resume leave the cue players alone, and cancelling the
                                    // shrink freezes the circle at its current scale for the eight
                                    // hold ticks.
                                    case 11:
                                        //hold phase
                                        isBreathingIN = false;
                                        isBreathingOUT = false;
                                        breathworkCircleText.setText("Hold");
                                        boxShrinkSet.cancel();
                                        break;
                                    case 12:
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 13:
                                        breathworkCircleText.setText("3");
                                        break;
                                    case 14:
                                        breathworkCircleText.setText("4");
                                        break;
                                    case 15:
                                        breathworkCircleText.setText("5");
                                        break;
                                    case 16:
                                        breathworkCircleText.setText("6");
                                        break;
                                    case 17:
                                        breathworkCircleText.setText("7");
                                        break;
                                    // Step 18 shows the last hold label 8, queues a 3900 ms expand
                                    // for the next inhale and wraps count to 0.
                                    case 18:
                                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        scaleUpX.setDuration(3900);
                                        scaleUpY.setDuration(3900);
                                        boxExpandSet2.play(scaleUpX).with(scaleUpY);
                                        breathworkCircleText.setText("8");
                                        count = 0;
                                        pausedCount = count;
                                        is478Finished = true;
                                        break;
                                }
                                if(!is478Finished){
                                    pausedCount = count;
                                    count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d("BreathworkFragmentTag", "set478Breathing: " + e);
            }
        }
        else{
            pauseBreathWorkTimer();
        }

    }

    // Wires the breathwork selection buttons: each one resets the UI, pauses breathwork playback
    // and restarts the breathwork timer for the chosen technique.
    private void setBreathWorkButtons() {
        // Box is the technique in effect when the screen opens, and the circle accepts taps from
        // the start.
        isBoxBreathing = true;
        breathworkCircle.setEnabled(true);

        /*
         *  Set Listeners for buttons
         */

        boxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the time spent on the previous technique before the name changes, so the
                // duration is filed under the technique it belongs to.
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "Box";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("Box Breathing");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.box_breathing));
                infoTitle.setText("Box Breathing");
                // The circle ignores taps until the shrink at the end of this handler finishes, so
                // a cycle cannot start during the reset.
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                // The chosen button is disabled, so it cannot be tapped again until another
                // technique is chosen; the other three are enabled.
                boxButton.setEnabled(false);
                fourSevenEightButton.setEnabled(true);
                threeNineButton.setEnabled(true);
                anchorButton.setEnabled(true);
                // Fresh players drop any position saved under the previous technique; releasing
                // the old ones also cancels the running breath timer.
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                // Handle Media Play pause Stuff
                sharedViewModel.setIsBreathWorkPlaying(false);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                // With breathwork now off, the service is stopped when nothing else plays; in each
                // of the other three combinations it is told to keep playing, so its status text
                // drops breathwork.
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = true;
                isFourSevenEight = false;
                isThreeNine = false;
                isAnchor = false;
                // Discards the old Timer, since a cancelled one cannot be scheduled again, and
                // rewinds the schedule to step 0 with nothing paused.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                // False here means the next circle tap starts the box schedule rather than pausing
                // it.
                isTimerPaused = false;
                // Shrinks the circle to the 0.4 resting size in 500 ms; only when that ends does
                // the circle accept taps again, with isFirstTimeRunning set so the first inhale
                // builds boxExpandSet anew and the label reads Start.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });

            }
        });

        fourSevenEightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the box button, for 4-7-8: the previous duration is reported,
                // animations are cancelled, titles and the info text change, and the circle is
                // locked until the reset animation ends.
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "Relax";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("Relaxing Breath");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.relaxing_breath));
                infoTitle.setText("Relaxing Breath");
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                boxButton.setEnabled(true);
                fourSevenEightButton.setEnabled(false);
                threeNineButton.setEnabled(true);
                anchorButton.setEnabled(true);
                // New players for the 4-7-8 schedule; this also cancels the Timer that was running
                // the previous technique.
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                sharedViewModel.setIsBreathWorkPlaying(false);

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = false;
                isFourSevenEight = true;
                isThreeNine = false;
                isAnchor = false;
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                // Service decision after breathwork stops: stopped when beat and ambient are both
                // off, told to keep playing in the other three cases.
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                // New Timer, step 0, nothing paused, so the first tap after the shrink starts
                // 4-7-8 from its first inhale.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // Same 500 ms shrink to 0.4 as the other buttons; the end action unlocks the
                // circle and shows Start.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });
            }
        });

        threeNineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the other technique buttons, for 3-9 breathing, starting with the
                // duration report for the technique being left.
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "CO2";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("CO2 Training");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.co_2_training));
                infoTitle.setText("CO2 Training");
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                boxButton.setEnabled(true);
                fourSevenEightButton.setEnabled(true);
                threeNineButton.setEnabled(false);
                anchorButton.setEnabled(true);
                // New players for the 3-9 schedule; releasing the old ones cancels the running
                // Timer too.
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                sharedViewModel.setIsBreathWorkPlaying(false);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = false;
                isFourSevenEight = false;
                isThreeNine = true;
                isAnchor = false;
                // Old Timer dropped and a new one created, count and pausedCount rewound, so the
                // next tap starts 3-9 at step 0.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // Shrink to 0.4; when it ends, isFirstTimeRunning is set again and the circle is
                // clickable with the Start label.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });
            }
        });

        anchorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the other technique buttons, for anchor breathing.
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "Anchor";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("Conscious Anchor");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.anchor_breathing));
                infoTitle.setText("Conscious Anchor");
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                boxButton.setEnabled(true);
                fourSevenEightButton.setEnabled(true);
                threeNineButton.setEnabled(true);
                anchorButton.setEnabled(false);
                // New players for the anchor schedule; this also cancels the running breath Timer.
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                sharedViewModel.setIsBreathWorkPlaying(false);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = false;
                isFourSevenEight = false;
                isThreeNine = false;
                isAnchor = true;
                // Fresh Timer and step 0, so the first tap after the reset starts the anchor
                // inhale.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // Shrink to 0.4 in 500 ms; the end action unlocks taps and prepares the
                // first-cycle expand.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });
            }
        });
    }

    /**
     * Looks up this screen's views and creates the cue players; it runs first in onCreateView
     * because the later setup calls use these fields. breathworkVolume is reset because the static
     * value may have been lowered by a fade-out or by the slider in an earlier instance.
     */
    private void setUI(){
        breathworkVolume = 0.27f;
        viewPager                   = getActivity().findViewById(R.id.viewPager);
        breathworkCircleText        = view.findViewById(R.id.breath_hold_text);
        breathworkCircle            = view.findViewById(R.id.breathwork_circle);
        boxButton                   = view.findViewById(R.id.box_button);
        fourSevenEightButton        = view.findViewById(R.id.four_seven_eight_button);
        threeNineButton             = view.findViewById(R.id.three_nine_button);
        anchorButton                = view.findViewById(R.id.anchor_button);
        closeButton                 = view.findViewById(R.id.close_btn);
        timerText                   = view.findViewById(R.id.timer_text);
        timerImage                  = view.findViewById(R.id.timer_image);
        volumeButton                = view.findViewById(R.id.show_all_volume);
        // Durations for the countdown label fades used by reverseTimer.
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);
        // MediaPlayer.create returns an already prepared player, so start can be called on the
        // first inhale without a prepare step; it returns null if creation fails.
        mediaPlayerIn   = MediaPlayer.create(getContext(), R.raw.in);
        mediaPlayerOut   = MediaPlayer.create(getContext(), R.raw.out);

    }

    /**
     * Circle tap: starts the analytics stopwatch if none exists, shows pause icons when breathwork
     * was stopped, then calls the set method of the one technique whose flag is set; that method
     * starts or pauses depending on isTimerPaused.
     */
    private void setCircleOnClick(){
        breathworkCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null stopwatch means the last duration has been reported, so a new measurement
                // starts with this tap.
                if(breathworkStopwatch == null){
                    Log.d("BreathworkFragmentTag", "trackDurationOfBreathworkToMixpanel: Stopwatch - not null anymore");
                    breathworkStopwatch = new Stopwatch();
                    breathworkStopwatch.start();

                }

                // When the tap pauses a running timer, isBreathWorkPlaying is already true, so
                // this block is skipped and pauseBreathWorkTimer switches the icons back to play.
                if(!isBreathWorkPlaying){

                    isBreathWorkPlaying = true;

                    AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                }

                // Each test requires one technique flag true and the other three false; the single
                // & in the later tests gives the same result on booleans, only without
                // short-circuiting.
                if(!isFourSevenEight && !isThreeNine && !isAnchor && isBoxBreathing){
                    setBoxBreathing();
                }

                if(!isBoxBreathing && !isThreeNine && !isAnchor & isFourSevenEight){
                    set478Breathing();
                }

                if(!isBoxBreathing && !isFourSevenEight && !isAnchor & isThreeNine){
                    set39Breathing();
                }
                if(!isBoxBreathing && !isThreeNine && !isFourSevenEight & isAnchor){
                    setAnchorBreathing();
                }

            }
        });
    }

    /** Close button setup and related functions */
    private void setCloseButtonOnClick(){
        // Closes the screen through the activity's back handling, so the same path runs as for the
        // system back button.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });

    }






    private void setFloatingButtonOnClickListeners(){







    }

    /** Progress animation related code and functions*/
    private void setProgressAnimate(int seconds){

           // Turns the progress arc on and animates it from 0 to 1000 over the session length
           // given in seconds, plus a little extra time.
           animationBar.setEnabled(true);
           // ofInt yields Integer values, which the update listener casts to int for the arc.
           anim = ValueAnimator.ofInt(0,1000);

           // Very short phases get a slightly shorter extra delay
           if(seconds == 1 || seconds == 2){

               // Examples: 2 seconds give 2800 ms, while a 212 second session gives 212000 + 1000
               // = 213000 ms.
               anim.setDuration(seconds*1000 + 800);
           }
           else{
               anim.setDuration(seconds*1000 + 1000);
           }


           anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(final ValueAnimator animation) {

                   int progress = (int) animation.getAnimatedValue();
                   animationBar.setProgress(progress);

               }
           });
           // Published so pause and resume code on this and other screens act on this animator;
           // anim keeps a reference for countDownTimerResume and countDownTimersPause.
           sharedViewModel.setValueAnimator(anim);
           anim.start();


    }

    /** Timer text setup*/
    private void setTimer() {


        // Example: 1 h, 2 min and 3 s give 3600 + 120 + 3 = 3723 seconds.
        final int totalSeconds = (hourVal * 3600) + (minVal * 60) + secVal;

        // Cancel any existing CountDownTimer
        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        // An existing countdown also has its progress animator paused and its shared countdown
        // cancelled through cancelTimer; either way a new countdown starts with the same length.
        if (cTimer != null) {
            cancelTimer();

            // One extra second makes the first tick show the chosen time: 3724000 ms less a few ms
            // is 3723 s, shown as 01:02:03.
            reverseTimer(totalSeconds*1000 + 1000, timerText);
        } else {
            reverseTimer(totalSeconds*1000 + 1000, timerText);
        }

        // Reuses the shared progress animator when one exists, stretching its duration to the
        // countdown length so the arc and countdown end together.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    anim = valueAnimator;
                    valueAnimator.setDuration(totalSeconds*1000 +1000);
                    valueAnimatorExists = true; // value modified
                }
            }
        });

        // Checked right after observe: LiveData delivers a stored value at once to an active
        // owner, so a published animator has already set this flag by now.
        if (!valueAnimatorExists) {
            // set the anim for the first time by using the value of  hours, minutes and seconds
            animationBar.setEnabled(true);
            anim = ValueAnimator.ofInt(0, 1000);
            anim.setDuration(totalSeconds * 1000 + 1000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    animationBar.setProgress(progress);
                }
            });
            anim.start();
            sharedViewModel.setValueAnimator(anim);
        } else {
            // The shared animator keeps the listeners its builder added; another arc listener is
            // added and the animator is started with the new duration.
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    animationBar.setProgress(progress);
                }
            });
            anim.start();
        }

    }

    // set Timer
    private void setTimerButton(){

        // Opens the countdown picker dialog. Each opening starts at zero with the set button
        // dimmed and disabled; it is enabled once any picker or typed field is non-zero, and
        // tapping it then starts the countdown through setTimer and closes the dialog.
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // Reset
                hourVal = 0;
                minVal = 0;
                secVal = 0;

                final Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                final Typeface typeface = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);

                AlertDialog.Builder timerBuilder = new AlertDialog.Builder(getActivity());

                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                // then we will inflate the custom alert dialog xml that we created
                View timerView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                // Set the builder to the custom dialog layout
                timerBuilder.setView(timerView);
                final AlertDialog timerDialog = timerBuilder.create();
                // Transparent window background, so the corners of the layout's own shape show
                // instead of the default dialog frame.
                timerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timerDialog.show();

                Button xButtonTimer = timerDialog.findViewById(R.id.x_button_timer);

                xButtonTimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timerDialog.dismiss();
                    }
                });

                final NumberPicker hourPicker   = timerView.findViewById(R.id.hours_picker)             ;
                final NumberPicker minutePicker = timerView.findViewById(R.id.minutes_picker)           ;
                final NumberPicker secondsPicker = timerView.findViewById(R.id.seconds_picker)          ;

                final CardView setButton         = timerView.findViewById(R.id.setTimer_cardView)       ;
                setButton.setAlpha(0.5f);


                // Hours range 0 to 99; minutes and seconds 0 to 59.
                hourPicker.setMinValue(0) ;
                hourPicker.setMaxValue(99) ;

                minutePicker.setMinValue(0);
                minutePicker.setMaxValue(59);


                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);

                isSetTimeAllowed = false;

                hourPicker       .setTypeface(tf); hourPicker     .setSelectedTypeface(typeface);
                minutePicker     .setTypeface(tf); minutePicker   .setSelectedTypeface(typeface);
                secondsPicker    .setTypeface(tf); secondsPicker  .setSelectedTypeface(typeface);

                hourPicker       .setValue(0)                    ;
                minutePicker     .setValue(0)                    ;
                secondsPicker    .setValue(0)                    ;

                // Connects the typed fields to the pickers so both edit the same values and the
                // same set-button state.
                numberPickerTextWatchers(hourPicker,minutePicker,secondsPicker,timerView,setButton);

                // Shows values with two digits, so 5 appears as 05.
                hourPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                minutePicker.setFormatter(new NumberPicker.Formatter() {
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

                // All three pickers were just set to 0, so this dims the set button.
                if(secondsPicker.getValue()==0 || minutePicker.getValue() == 0 ||hourPicker.getValue() == 0){

                   setButton.setAlpha(0.5f);

                }


                // A non-zero hour enables the set button; zero disables it only when minutes and
                // seconds are zero too.
                hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                        hourVal = newVal;

                        if (newVal != 0) {
                            setButton.setAlpha(1.0f);
                            isSetTimeAllowed = true;
                        }
                        else{

                          if(minVal == 0 && secVal == 0){

                              setButton.setAlpha(0.5f);
                              isSetTimeAllowed = false;

                          }
                        }
                    }
                });

                // Same rule for minutes: non-zero enables, zero disables only when hours and
                // seconds are zero.
                minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                        minVal = newVal;

                        if (newVal != 0) {
                            setButton.setAlpha(1.0f);
                            isSetTimeAllowed = true;
                        }
                        else{

                            if(hourVal == 0 && secVal == 0){

                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }

                    }
                });

                secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        secVal = newVal;


                        if (newVal != 0) {

                            setButton.setAlpha(1.0f);
                            isSetTimeAllowed = true;
                        }
                        else{

                            if(hourVal == 0 && minVal == 0){

                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }




                    }
                });

                // Ignored while all values are zero, so no zero-length countdown starts from here;
                // after starting one, the pickers and stored values are zeroed for the next
                // opening.
                setButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                       if(isSetTimeAllowed){
                           setTimer();
                           setTimerValuesTo0(hourPicker,minutePicker,secondsPicker);
                           timerDialog.dismiss();
                       }
                       else{
                           Log.d("BreathworkFragmentTag", "onClick: Fail");
                       }

                    }
                });


            }
        });
    }

    /**
     * Clears the stored values and the pickers' displayed values together.
     */
    private void setTimerValuesTo0(NumberPicker h,NumberPicker m,NumberPicker s){

        hourVal = 0;
        minVal = 0;
        secVal = 0;
        h.setValue(0);
        m.setValue(0);
        s.setValue(0);


    }

    /** Clear All button: stops the ambient sounds and hides the ambient header*/
    private void setUpClearAllButtonData(){
        // Lets the adapter update its item state first, then empties the selection that the volume
        // dialog list shows.
        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();

        // The volume screen adapter may not have been created yet
        if( ambientVolumeScreenAdapter !=null){
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }

        // Stopped players are reset, so each must be given a data source and prepared again before
        // it can play.
        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);


    }

    /** Info Dialog for Breathwork*/
    private void setUpInfoBox(){


        // Builds the info dialog once; the technique buttons later change infoTitle and
        // infoBoxBreathWorkText, so the dialog shows the selected technique's text whenever it
        // opens.
        AlertDialog.Builder infoBoxBuilder = new AlertDialog.Builder(getActivity());

        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        // then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.breathwork_info_dialog, viewGroup, false);
        // Set the builder to the custom dialog layout
        infoBoxBuilder.setView(dialogView);

        final AlertDialog infoBoxDialog = infoBoxBuilder.create();
        infoBoxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        infoBoxBreathwork = view.findViewById(R.id.info_box);
        infoBoxBreathWorkText        = dialogView.findViewById(R.id.desc); //Desc

        infoTitle = dialogView.findViewById(R.id.breathwork_title);

        // Matches Box, the technique in effect when the screen opens.
        infoTitle.setText("Box Breathing");

        infoBoxBreathwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoBoxDialog.show();

            }
        });

        Button button = dialogView.findViewById(R.id.x_button_breathwork_info_box);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoBoxDialog.dismiss();

            }
        });




    }

    /**
     * Builds BeatFragment's session playlist bottom sheet and wires its replay, hide and play
     * buttons; playCustomSession calls it on the first tick of a session.
     */
    private void setUpPlayListIcon() {
        BeatFragment.bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        BeatFragment.bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);

        // Expanded, hideable and closable with back, but not by a touch outside the sheet.
        BeatFragment.bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        BeatFragment.bottomSheetDialog.getBehavior().setHideable(true);
        BeatFragment.bottomSheetDialog.setCancelable(true);
        BeatFragment.bottomSheetDialog.setCanceledOnTouchOutside(false);

        ImageView hideSheetButton = BeatFragment.bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);
        RecyclerView playlistRecyclerView = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView beatNameView = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        final TextView playListName = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_name);
        BeatFragment.playListButton = BeatFragment.bottomSheetDialog.findViewById(R.id.playButton);
        BeatFragment.replayPlayList = BeatFragment.bottomSheetDialog.findViewById(R.id.replay_button);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  //DISPLAY SIZE
        int height = displayMetrics.heightPixels;


        // Peek height is the full screen height in pixels, so a collapsed sheet still covers the
        // screen.
        BeatFragment.bottomSheetDialog.getBehavior().setPeekHeight(height);
        // Shown and hidden at once, so the sheet starts out of sight until the playlist icon's
        // listener shows it.
        BeatFragment.bottomSheetDialog.show();
        BeatFragment.bottomSheetDialog.hide();

        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playListName.setText(s);
            }
        });

        // The adapter is published to SharedViewModel, and playBeats starts its own playback
        // tracking for the session.
        BeatFragment.playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), BeatFragment.sessionNumber, beatNameView);
        sharedViewModel.setPlayListAdapterMutableLiveData(BeatFragment.playListAdapter);
        BeatFragment.playListAdapter.playBeats();

        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlistRecyclerView.setAdapter(BeatFragment.playListAdapter);
        // View cache size equals the number of stored sessions.
        playlistRecyclerView.setItemViewCacheSize(BeatFragment.sessionCustomBeats.size());

        //CLICK EVENTS
        BeatFragment.replayPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay from the sheet: clears the session position and generators, restores the
                // play controls on the other screens and starts the session again from its first
                // item.
                BeatFragment.milliInFuture = 0;
                BeatFragment.currentCountDownTimer = 0;
                BeatFragment.time = 0;
                BeatFragment.wave = null;
                BeatFragment.isochronic = null;

                //SHOW
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BeatFragment.replaySession.setVisibility(View.GONE);
                BeatFragment.playButton.setVisibility(View.VISIBLE);
                BeatFragment.replayPlayList.setVisibility(View.GONE);
                BeatFragment.playListButton.setVisibility(View.VISIBLE);


                // Clears the stored session-finished mark before the session starts again.
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);


                BeatFragment.restart_session_global.setVisibility(View.GONE);
                playCustomSession();
                BeatFragment.playListAdapter.notifyDataSetChanged();            //Update UI
                BeatFragment.playListAdapter.milliInFuture = 0;
                BeatFragment.playListAdapter.selected_position = 0;
                BeatFragment.bottomSheetDialog.hide();


            }
        });
        hideSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeatFragment.bottomSheetDialog.hide();
            }
        });
        BeatFragment.playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Four cases from the stored generator choice and whether that generator plays: a
                // playing one is stopped with its countdown, session timers and progress paused; a
                // stopped one is restarted at the current volume with everything resumed. Both
                // wave and isochronic must exist.
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.wave.getIsPlaying()) {
                    BeatFragment.playButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.wave.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                    if (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !isBreathWorkPlaying) {
                        startService(BeatFragment.ACTION_STOP);
                    } else {
                        startService(BeatFragment.ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.wave.getIsPlaying()) {
                    BeatFragment.wave.start();
                    BeatFragment.wave.setStereoVolume(volume, volume);
                    BeatFragment.playButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                    BeatFragment.isBeatPausedByNotification = false;
                    startService(BeatFragment.ACTION_PLAY);

                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.isochronic.getIsPlaying()) {
                    BeatFragment.playButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.isochronic.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                    if (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !isBreathWorkPlaying) {
                        startService(BeatFragment.ACTION_STOP);
                    } else {
                        startService(BeatFragment.ACTION_PLAY);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.isochronic.getIsPlaying()) {
                    BeatFragment.isochronic.start();
                    BeatFragment.isochronic.setStereoVolume(volume, volume);
                    BeatFragment.playButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                    BeatFragment.isBeatPausedByNotification = false;
                    startService(BeatFragment.ACTION_PLAY);
                }
            }
        });
        // Opens the sheet that was built hidden above.
        BeatFragment.playListIcon.setOnClickListener(view -> BeatFragment.bottomSheetDialog.show());
    }

    /**
     * Ends a finished session: swaps play buttons for replay buttons on every screen, zeroes the
     * session position, records which generator type was playing so a replay rebuilds the same
     * kind, stops it, and wires the beat screen's replay button.
     */
    private void setUpReplayButton() {
        restart_button_breathwork.setVisibility(View.VISIBLE);
        play_pause_binauralbeat.setVisibility(View.GONE);
        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
        play_pause_binauralbeat.setVisibility(View.GONE);
        AmbientFragment.restart_session_abient_golbal.setVisibility(View.VISIBLE);

       BeatFragment.playListButton.setVisibility(View.GONE);
        BeatFragment.restart_session_global.setVisibility(View.VISIBLE);
        BeatFragment.replayPlayList.setVisibility(View.VISIBLE);


        BeatFragment.milliInFuture = 0;
        BeatFragment.currentCountDownTimer = 0;
        BeatFragment.time = 0;
        BeatFragment.sessionDeletePlayingMusic();
        BeatFragment.titleText.setText("Finished");
        // Stores true when binaural was playing and false for isochronic; if neither plays, the
        // stored choice is unchanged.
        if (BeatFragment.wave.getIsPlaying()) {
            BeatFragment.wave.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
        } else if (BeatFragment.isochronic.getIsPlaying()) {
            BeatFragment.isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
        }

        BeatFragment.playButton.setVisibility(View.GONE);
        BeatFragment.replaySession.setVisibility(View.VISIBLE);
        // Replay here mirrors the sheet's replay: generators are cleared so playCustomSession's
        // first tick creates them, controls are restored on all screens and the session starts
        // again.
        BeatFragment.replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BeatFragment.wave = null;
                BeatFragment.isochronic = null;

                //SHOW
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                play_pause_binauralbeat.setVisibility(View.VISIBLE);
                restart_button_breathwork.setVisibility(View.GONE);
                BeatFragment.replaySession.setVisibility(View.GONE);
                BeatFragment.playButton.setVisibility(View.VISIBLE);
                BeatFragment.playListButton.setVisibility(View.VISIBLE);
                BeatFragment.replayPlayList.setVisibility(View.GONE);

                UserDefaultsController.saveIsSessionFinished(getActivity(), false);


                BeatFragment.restart_session_global.setVisibility(View.GONE);

               AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                playCustomSession();

            }
        });
    }

    /**
     * Builds the volume dialog once and sets up the parts that stay fixed; the volume button's
     * listener wires the rest each time the dialog opens. It also assigns breathwork_title,
     * clearAllButton and the dialog icons that other methods use.
     */
    private void setUpVolumeButton() {

        // The ambient adapter arrives through the view model; the clear-all button, fade-out and
        // dialog list need it.
        sharedViewModel.getAmbientAdapter().observe(getActivity(), new Observer<HomeAmbientAdapter>() {
            @Override
            public void onChanged(HomeAmbientAdapter homeAmbientAdapter) {
                ambientAdapter = homeAmbientAdapter;
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ViewGroup viewGroup = view.findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LinearLayout breathWorkLL = dialogView.findViewById(R.id.ll_breathwork_volume);
        breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
        clearAllButton = dialogView.findViewById(R.id.clear_all_button);
        ambient_title = dialogView.findViewById(R.id.volume_ambient_title);
        Button closeButton = dialogView.findViewById(R.id.x_button_vol_contorl);
        pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpClearAllButtonData();
            }
        });


        // Hides the breathwork row until a technique has played once on this screen, and shows it
        // from then on.
        sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) {
                    breathWorkLL.setVisibility(View.GONE);
                    breathwork_title.setVisibility(View.GONE);
                } else {
                    breathWorkLL.setVisibility(View.VISIBLE);
                    breathwork_title.setVisibility(View.VISIBLE);
                }
            }
        });

        final TextView beat_name = dialogView.findViewById(R.id.volume_beat_name);

        sharedViewModel.getBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                beat_name.setText(s);
            }
        });

        // Session names replace the beat name only when a session was playing while this dialog
        // was built.
        if(UserDefaultsController.getIsSessionPlaying(getActivity())){
            sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    beat_name.setText(s);
                }
            });
        }

        play_pause_binauralbeat = dialogView.findViewById(R.id.volume_play_pause_binauralbeat);
        pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);

        // Published so other screens update the same dialog icons.
        sharedViewModel.setAmbientPlayAndPauseButton(play_pause_binauralbeat);
        sharedViewModel.setBreathWorkGlobalPauseAndPlay(pause_play_breathwork);
        restart_button_breathwork = dialogView.findViewById(R.id.restart_session);

        // Captured for the beat volume slider, fade-out and stopPlayer.
        sharedViewModel.getWave().observe(getActivity(), new Observer<Binaural>() {
            @Override
            public void onChanged(Binaural binaural) {
                viewModelBinaural = binaural;
            }
        });

        sharedViewModel.getIsochrnoic().observe(getActivity(), new Observer<Isochronic>() {
            @Override
            public void onChanged(Isochronic isochronic) {
                viewModelIsochrnoic = isochronic;
            }
        });


        // Box Breathing as starting title, matching the technique in effect at start; the name is
        // also published for other screens.
        breathwork_title.setText("Box Breathing");
        sharedViewModel.setBreathName(breathwork_title.getText().toString());

        // Each opening re-registers the listeners and observers below and rebuilds the ambient
        // list adapter, then shows the dialog.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts a finished session from the dialog: clears the generators so the new
                // session's first tick creates them, restores controls on every screen, clears the
                // finished mark and calls playCustomSession.
                restart_button_breathwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BeatFragment.wave = null;
                        BeatFragment.isochronic = null;

                        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);

                        BeatFragment.replaySession.setVisibility(View.GONE);
                        BeatFragment.playButton.setVisibility(View.VISIBLE);
                        BeatFragment.playListButton.setVisibility(View.VISIBLE);
                        BeatFragment.replayPlayList.setVisibility(View.GONE);

                        AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                        AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);

                        play_pause_binauralbeat.setVisibility(View.VISIBLE);

                        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);

                        restart_button_breathwork.setVisibility(View.GONE);

                        UserDefaultsController.saveIsSessionFinished(getActivity(),false);

                        BeatFragment.restart_session_global.setVisibility(View.GONE);

                        playCustomSession();

                    }
                });

                final SeekBar beat_seekbar = dialogView.findViewById(R.id.volume_beat_seekbar);
                beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // Logarithmic mapping from progress to level: 0 gives 0, 50 gives 1 - ln
                        // 50 / ln 100, about 0.15, 90 gives 0.5 and 99 gives 1.
                        volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));

                        // Both generators get the same level, so switching between binaural and
                        // isochronic keeps the chosen volume. A generator that no observer has
                        // delivered yet is skipped.
                        if (viewModelBinaural != null) {
                            viewModelBinaural.setStereoVolume(volume, volume);
                        }
                        if (viewModelIsochrnoic != null) {
                            viewModelIsochrnoic.setStereoVolume(volume, volume);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // Saved only when the drag ends; the observer below moves this bar to the
                        // saved value the next time it is delivered.
                        sharedViewModel.setBeatProgress(seekBar.getProgress());

                    }
                });

                // Each opening adds another observer that copies the saved progress onto this bar.
                sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        beat_seekbar.setProgress(integer);
                    }
                });

                // The icon shows pause when either generator plays; both generators must exist
                // when the dialog opens.
                if (BeatFragment.wave.getIsPlaying() || BeatFragment.isochronic.getIsPlaying()) {
                    play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                } else {
                    if (BeatFragment.wave.getIsPlaying() && BeatFragment.isochronic.getIsPlaying()) {
                    } else {
                        play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                    }
                }

                play_pause_binauralbeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                         // Branches mirror the playlist sheet's play button and also update this
                         // dialog's and the shared play icons.
                         if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.wave.getIsPlaying()) {

                             play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                             sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);

                             cancelTimer();

                             if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                 countDownTimersPause();

                                 BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);

                             }

                             BeatFragment.wave.stop();

                             BeatFragment.isBinauralOrIsochrnoicPlaying = false;

                             // After a pause, the service stops only when beat, ambient and
                             // breathwork are all off; otherwise it keeps playing with a new
                             // status.
                             if(!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                                 startService(BeatFragment.ACTION_STOP);
                             } else {
                                 startService(BeatFragment.ACTION_PLAY);
                             }

                            } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.wave.getIsPlaying()) {


                            play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);

                            // The countdown and progress are resumed before the generator
                            // restarts, and session timers only when a session is playing.
                            resumeTimer();

                            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                countDownTimerResume();

                                BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);

                            }

                            BeatFragment.wave.start();
                            BeatFragment.wave.setStereoVolume(volume, volume);

                            BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                            BeatFragment.isBeatPausedByNotification = false;

                            startService(BeatFragment.ACTION_PLAY);


                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.isochronic.getIsPlaying()) {



                             play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                             sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);

                             cancelTimer();

                             if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                 BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);

                                 countDownTimersPause();

                             }

                             BeatFragment.isochronic.stop();

                             BeatFragment.isBinauralOrIsochrnoicPlaying = false;

                             if(!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                                 startService(BeatFragment.ACTION_STOP);
                             } else {
                                 startService(BeatFragment.ACTION_PLAY);
                             }


                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.isochronic.getIsPlaying()) {


                             play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                             sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
                             resumeTimer();

                             if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                 BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);

                                 countDownTimerResume();

                             }


                             BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume,volume);

                             BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                             BeatFragment.isBeatPausedByNotification = false;

                             startService(BeatFragment.ACTION_PLAY);

                         }

                    }
                });




                RecyclerView ambientRecyclerview = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                // Lists the ambient sounds the user selected, with the ambient header and
                // clear-all button handed to the adapter.
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds,getActivity(),ambientAdapter,ambient_title,clearAllButton);
                ambientRecyclerview.setHasFixedSize(true);
                ambientRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                ambientRecyclerview.setAdapter(ambientVolumeScreenAdapter);

                // Header and clear-all button show only while sounds are selected.
                if(ambientVolumeScreenAdapter.getItemCount() > 0) {
                    ambient_title.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                } else if(ambientVolumeScreenAdapter.getItemCount() == 0) {
                    clearAllButton.setVisibility(View.GONE);
                    ambientTimerText.setVisibility(View.GONE);
                }

                final SeekBar breathworkSeekbar = dialogView.findViewById(R.id.volume_breathwork_seekbar);
                // Breathwork play and pause: routes to the selected technique's set method, which
                // starts or pauses depending on isTimerPaused, then keeps the service running only
                // while anything plays.
                pause_play_breathwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isBoxBreathing){
                            setBoxBreathing();
                        } else if (isThreeNine) {
                            set39Breathing();
                        } else if(isFourSevenEight) {
                            set478Breathing();
                        } else if(isAnchor) {
                            setAnchorBreathing();
                        }

                        if (isBreathWorkPlaying || AmbientFragment.isAmbientPlayingSounds || BeatFragment.isBinauralOrIsochrnoicPlaying) {
                            startService(BeatFragment.ACTION_PLAY);
                        } else {
                            BeatFragment.stopService();
                        }


                    }
                });

                breathworkSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                            // Same logarithmic curve as the beat slider, applied at once to both
                            // cue players; the static value also sets the level each time a cue
                            // starts.
                            breathworkVolume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));

                            mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                            mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            sharedViewModel.setBreathworkProgress(seekBar.getProgress());

                        }
                    });

                // Keeps this bar in step with the saved breathwork progress.
                sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            breathworkSeekbar.setProgress(integer);
                        }
                    });



                alertDialog.show();


            }
        });

    }

    /**
     * Fades every source to silence in about 30 steps of 100 ms. The step size is the starting
     * volume over 30, e.g. 0.27 / 30 = 0.009, and the daemon Timer runs fadeOutStep until volume
     * is 0 or below, then cancels itself and stops the generators.
     */
    private void startFadeOut() {

        final int millisecondsPerStep = 100;
        // Computed once from the starting level, so each step lowers by the same amount.
        final float deltaVolume = this.volume/30;

        // Daemon, so this thread does not keep the process alive.
        final Timer fadeOutTask = new Timer(true);
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);

                // volume reaches 0 or below after about 30 steps; float rounding can add one more
                // step.
                if (volume <= 0f) {
                    fadeOutTask.cancel();
                    fadeOutTask.purge();
                        stopPlayer();
                }
            }
        };

        // First step after 100 ms, then every 100 ms.
        fadeOutTask.schedule(mTimerTask, millisecondsPerStep, millisecondsPerStep);

    }

    /**
     * Stops both generators after the fade and leaves volume and breathworkVolume at 0.1 instead
     * of the faded value at or below 0.
     */
    private void stopPlayer() {
        volume = 0.1f;
        breathworkVolume = 0.1f;

        if (viewModelBinaural != null) {
            viewModelBinaural.stop();
        }

        if (viewModelIsochrnoic != null) {
            viewModelIsochrnoic.stop();
        }
    }

    /**
     * Rebuilds every item's timer at full length and starts the one at currentCountDownTimer.
     * restartSession's onFinish calls it after moving to the next item, so the following items are
     * not shortened by the resumed item's elapsed time.
     */
    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        BeatFragment.countDownTimers = new CountDownTimer[BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()];
        for (int i = 0; i < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
            if (BeatFragment.isSessionRestarted == false) {
                BeatFragment.milliInFuture = 0;
            }
            Log.d("BreathworkFragmentTag", "onChanged: " + BeatFragment.currentCountDownTimer);
            int finalI = i;
            // Each timer lasts its item's seconds plus one second, e.g. 90 s gives 91000 ms, and
            // ticks every 100 ms.
            BeatFragment.countDownTimers[i] = new CountDownTimer((BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                @Override
                public void onTick(long l) {
                    Log.d("BreathworkFragmentTag", "onTick: " + l);
                    BeatFragment.milliInFuture = BeatFragment.milliInFuture + 100;
                    Log.d("BreathworkFragmentTag", "future3 " + BeatFragment.milliInFuture);
                    // Generators are created only when wave is null, with the stored preference
                    // deciding which one starts.
                    if (BeatFragment.wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.wave.start();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.isochronic.start();
                        }
                    }
                    BeatFragment.isSessionRestarted = false;
                    BeatFragment.sessionText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getTitle());
                    BeatFragment.beatText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    // Later items are chained directly from this array, as in playCustomSession.
                    if (finalI + 1 < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                        BeatFragment.milliInFuture = 0;
                        BeatFragment.countDownTimers[finalI + 1].start();
                        BeatFragment.currentCountDownTimer = finalI + 1;
                        if (BeatFragment.wave.getIsPlaying()) {
                            BeatFragment.wave.stop();
                            BeatFragment.wave.release();
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.wave.start();
                            BeatFragment.wave.setStereoVolume(volume, volume);

                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        } else if (BeatFragment.isochronic.getIsPlaying()) {
                            BeatFragment.isochronic.stop();
                            BeatFragment.isochronic.release();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume, volume);

                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                        }
                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };
        }
        BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].start();

    }

    /**
     * Stops and resets each ambient player that is playing; reset returns it to the idle state, so
     * it needs a data source and prepare before it can play again. Players that are paused but not
     * playing are left as they are.
     */
    private void stopAllCurrentlyPlayingLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.stop();
            ambientAdapter.media0.reset();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying())

            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.stop();
                ambientAdapter.media1.reset();
            }
        if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying())

            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.stop();
                ambientAdapter.media2.reset();
            }
        if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying())

            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.stop();
                ambientAdapter.media3.reset();
            }
        if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying())

            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.stop();
                ambientAdapter.media4.reset();
            }
        if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying())

            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.stop();
                ambientAdapter.media5.reset();
            }
        if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying())

            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.stop();
                ambientAdapter.media6.reset();
            }
        if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying())

            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.stop();
                ambientAdapter.media7.reset();
            }
        if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying())

            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.stop();
                ambientAdapter.media8.reset();
            }
        if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying())
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.stop();
                ambientAdapter.media9.reset();
            }
        if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying())
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.stop();
                ambientAdapter.media10.reset();
            }
        if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying())
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.stop();
                ambientAdapter.media11.reset();
            }
        if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying())
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.stop();
                ambientAdapter.media12.reset();
            }
        if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying())
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.stop();
                ambientAdapter.media13.reset();
            }
        if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying())
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.stop();
                ambientAdapter.media14.reset();
            }
        if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying())

            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.stop();
                ambientAdapter.media15.reset();
            }

        if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying())

            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.stop();
                ambientAdapter.media16.reset();
            }
        if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying())

            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.stop();
                ambientAdapter.media17.reset();
            }
        if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying())

            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.stop();
                ambientAdapter.media18.reset();
            }
        if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying())

            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.stop();
                ambientAdapter.media19.reset();
            }
    }

    /**
     * Sends how long the current technique was used, with its name and a duration bucket, then
     * drops the stopwatch so the next circle tap starts a new one. It does nothing without a
     * stopwatch, such as when no tap happened since the last report.
     */
    public static void trackDurationOfBreathworkToMixpanel() {
        // A stopwatch reading of 0 is resumed before the values are read.
        if (selectedBreathwork != "" && breathworkStopwatch != null) {
            if (breathworkStopwatch.getElapsedTimeMili() == 0) {
                breathworkStopwatch.resume();
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("BreathworkPlayPagePlaying_Type", selectedBreathwork);
                obj.put("BreathworkPlayPagePlaying_Duration ", breathworkStopwatch.toMixPanel());
                trackStopwatchTime(breathworkStopwatch);
                obj.put("BreathworkPlayPagePlaying_AVG_Duration", stopwatchString);
                Log.d("BreathworkFragmentTag", "trackDurationOfBreathworkToMixpanel: " + selectedBreathwork + " " + breathworkStopwatch.toMixPanel());
                // Stopped and then set to null; setCircleOnClick creates a fresh one on the next
                // tap.
                breathworkStopwatch.stop();
                breathworkStopwatch = new Stopwatch();
                breathworkStopwatch = null;
                // The event goes through the analytics client held by BeatFragment.
                BeatFragment.mixpanelAPI.track("BreathworkPlayPagePlaying", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records which technique button was tapped; JSON errors are printed and the event is not
     * sent.
     */
    private void trackMixpanelButtonClick(String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("BreathworkPlayPage_Type", type);
            BeatFragment.mixpanelAPI.track("BreathworkPlayPage", obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a duration label by testing seconds, then minutes, then hours; each later group
     * overwrites the earlier text when it matches, so the largest matching unit wins. For example,
     * an hour value of 2 gives More than two hours whatever the minute result was.
     */
    private static void trackStopwatchTime(Stopwatch stopwatch) {
        if (stopwatch != null) {
            if (stopwatch.getElapsedTimeSecs() <= 10) {
                stopwatchString = "Less than 10 sec";
            } else if (stopwatch.getElapsedTimeSecs() > 10 && stopwatch.getElapsedTimeSecs() <= 30) {
                stopwatchString = "Between 10 and 30 sec";
            } else if (stopwatch.getElapsedTimeSecs() > 30 && stopwatch.getElapsedTimeSecs() <= 59) {
                stopwatchString = "Between 30 and 59 sec";
            }
            // Minute buckets overwrite the seconds label whenever the minute value is between 1
            // and 59.
            if (stopwatch.getElapsedTimeMin() >= 1 && stopwatch.getElapsedTimeMin() <= 2) {
                stopwatchString = "Between 1 and 2 min";
            } else if (stopwatch.getElapsedTimeMin() > 2 && stopwatch.getElapsedTimeMin() <= 5) {
                stopwatchString = "Between 2 and 5 min";
            } else if (stopwatch.getElapsedTimeMin() > 5 && stopwatch.getElapsedTimeMin() <= 10) {
                stopwatchString = "Between 5 and 10 min";
            } else if (stopwatch.getElapsedTimeMin() > 10 && stopwatch.getElapsedTimeMin() <= 15) {
                stopwatchString = "Between 10 and 15 min";
            } else if (stopwatch.getElapsedTimeMin() > 15 && stopwatch.getElapsedTimeMin() <= 20) {
                stopwatchString = "Between 15 and 20 min";
            } else if (stopwatch.getElapsedTimeMin() > 20 && stopwatch.getElapsedTimeMin() <= 30) {
                stopwatchString = "Between 20 and 30 min";
            } else if (stopwatch.getElapsedTimeMin() > 30 && stopwatch.getElapsedTimeMin() <= 45) {
                stopwatchString = "Between 30 and 45 min";
            } else if (stopwatch.getElapsedTimeMin() > 45 && stopwatch.getElapsedTimeMin() <= 59) {
                stopwatchString = "Between 45 and 59 min";
            }
            // Largest hour bucket first so each one can be reached
            if (stopwatch.getElapsedTimeHour() >= 6) {
                stopwatchString = "More than six hours";
            } else if (stopwatch.getElapsedTimeHour() >= 5) {
                stopwatchString = "More than five hours";
            } else if (stopwatch.getElapsedTimeHour() >= 4) {
                stopwatchString = "More than four hours";
            } else if (stopwatch.getElapsedTimeHour() >= 3) {
                stopwatchString = "More than three hours";
            } else if (stopwatch.getElapsedTimeHour() >= 2) {
                stopwatchString = "More than two hours";
            } else if (stopwatch.getElapsedTimeHour() >= 1) {
                stopwatchString = "More than one hour";
            }

            Log.d("TAG", "trackStopwatchTime: " + stopwatchString);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen: inflates the layout, joins the activity's SharedViewModel, resets static
     * flags that may survive from an earlier instance, and wires the buttons and dialogs. setUI
     * runs first because the later setup calls use the views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_breathwork, container, false);
        // Scoped to the activity, so every fragment that asks the activity's provider for
        // SharedViewModel gets this same instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        setUI();

        // Static state may survive from an earlier instance, so playing state, step and first-run
        // flag are reset here.
        isBreathWorkPlaying = false;
        count = 0;

        isFirstTimeRunning = true;

        sharedViewModel.setBreathWorkCircleText(breathworkCircleText);
        sharedViewModel.setBreathWorkCircleImageView(breathworkCircle);

        isTimerPaused = false;

        // Hides the breathwork row in the volume dialog until a technique plays.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(false);

        // While a session plays, the countdown button is hidden.
        if (UserDefaultsController.getIsSessionPlaying(getActivity()) == true) {
            timerImage.setVisibility(View.GONE);
        }

        // getSharedViewModel captures the other screens' labels and buttons before the dialogs
        // that use them are wired.
        getSharedViewModel();

        setUpVolumeButton();
        setFloatingButtonOnClickListeners();
        setCircleOnClick();
        setCloseButtonOnClick();
        setBreathWorkButtons();
        setTimerButton();
        setUpInfoBox();

        return view;
    }


    /**
     * Releases the cue players, which also cancels the breath timer, and rewinds count, since the
     * static step would otherwise carry into the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        count = 0;
    }

    /**
     * Pauses breathwork: stopwatch, running circle animations and the sounding cue with its
     * position saved, switches icons to play, updates or stops the service, cancels the Timer and
     * rewinds count to the step last shown so resume repeats it. It also sets isTimerPaused false,
     * so the next tap starts again.
     */
    public void pauseBreathWorkTimer() {

        if (breathworkStopwatch != null) {
            breathworkStopwatch.pause();
        }

        if (boxShrinkSet.isRunning()) {
            boxShrinkSet.pause();
        }
        if (boxExpandSet.isRunning()) {
            boxExpandSet.pause();
        }
        if (boxExpandSet2.isRunning()) {
            boxExpandSet2.pause();
        }
        // Only the cue of the current phase is paused, with its position saved for
        // resumeBreathwork.
        if (mediaPlayerIn != null) {
            if (mediaPlayerIn.isPlaying() && isBreathingIN) {
                currentINHALE = mediaPlayerIn.getCurrentPosition();
                mediaPlayerIn.pause();
            }
        }
        if (mediaPlayerOut != null) {
            if (mediaPlayerOut.isPlaying() && isBreathingOUT) {
                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                mediaPlayerOut.pause();
            }
        }

        // When breathwork was the only thing playing the service is stopped; otherwise it keeps
        // playing with updated status. The three inner cases cover every combination with ambient
        // or beat on.
        if (isBreathWorkPlaying) {
            isBreathWorkPlaying = false;
            //keep the service playing if other sounds are still running, otherwise stop it
            if (AmbientFragment.isAmbientPlayingSounds || BeatFragment.isBinauralOrIsochrnoicPlaying) {
                if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                } else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                } else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
            } else {
                startService(BeatFragment.ACTION_STOP);
            }
            AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        }

        // cancel discards this Timer for good; resumeBreathwork builds a new one.
        breathWorkTimer.cancel();
        breathWorkTimer.purge();

        // Example: after step 5 shows, pausedCount is 5 and count 6; count goes back to 5 so the
        // first tick after resume shows step 5 again.
        count = pausedCount;
        isTimerPaused = false;
        // Replaces the step label; the first tick after resume writes a step label again.
        breathworkCircleText.setText("Paused");
    }

    /**
     * Box schedule started without the pause check, and public unlike the other resume methods.
     * Each of the four phases shows four labels, one per tick, so a cycle has 16 steps; the expand
     * lasts 4000 ms and the shrink 3900 ms. Several steps read the players without null checks, so
     * both must exist.
     */
    public void resumeBoxBreathingONLY() {
        resumeBreathwork();
        try {
            //0 is inhale. 4 is hold. 8 is exhale. 12 is hold
            breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isBoxFinished = false;
                                switch (count) {
                                    case 0:
                                        if (!isFirstTimeRunning) {
                                            breathworkCircleText.setText("Inhale");
                                            if (!boxExpandSet2.isRunning()) {
                                                boxExpandSet2.start();
                                            }
                                        } else if (isFirstTimeRunning) {
                                            ObjectAnimator breathworkCircle_expand_X = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator breathworkCircle_expand_Y = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                            boxExpandSet.play(breathworkCircle_expand_X).with(breathworkCircle_expand_Y);
                                            breathworkCircle_expand_X.setDuration(4000);
                                            breathworkCircle_expand_Y.setDuration(4000);
                                            breathworkCircleText.setText("Inhale");
                                            if (!boxExpandSet.isRunning()) {
                                                boxExpandSet.start();
                                            }

                                        }
                                        if (mediaPlayerIn != null) {
                                            mediaPlayerIn.start();
                                            mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                        }
                                        // Read outside the null check above, so the inhale player
                                        // must exist here.
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;
                                    case 1:
                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        break;
                                    case 2:
                                        breathworkCircleText.setText("3");
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        break;
                                    case 3:
                                        breathworkCircleText.setText("4");
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    break;
                                    // First hold: both expand sets are cancelled, leaving the
                                    // circle at the size reached after four seconds, and both cue
                                    // flags clear.
                                    case 4:
                                        boxExpandSet.cancel();
                                        boxExpandSet2.cancel();
                                        breathworkCircleText.setText("Hold");
                                        isBreathingIN = false;
                                        isBreathingOUT = false;
                                        break;
                                    case 5:
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 6:
                                        breathworkCircleText.setText("3");
                                        break;
                                    case 7:
                                        breathworkCircleText.setText("4");
                                        break;
                                    // Exhale at step 8: the exhale cue starts and a 3900 ms shrink
                                    // to 0.4 begins.
                                    case 8:
                                        if (mediaPlayerOut != null) {
                                            mediaPlayerOut.start();
                                            mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                        }
                                        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        ObjectAnimator breathworkCircle_shrink_X = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator breathworkCircle_shrink_Y = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                        breathworkCircle_shrink_X.setDuration(3900);
                                        breathworkCircle_shrink_Y.setDuration(3900);
                                        boxShrinkSet.play(breathworkCircle_shrink_X).with(breathworkCircle_shrink_Y);
                                        if (!boxShrinkSet.isRunning()) {
                                            boxShrinkSet.start();
                                        }
                                        breathworkCircleText.setText("Exhale");
                                        isBreathingOUT = true;
                                        isBreathingIN = false;
                                        break;
                                    case 9:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 10:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("3");
                                        break;
                                    case 11:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("4");
                                        break;
                                    // Second hold: the shrink stops, and the breathing flags are
                                    // cleared both here and in SharedViewModel.
                                    case 12:
                                        boxShrinkSet.cancel();
                                        breathworkCircleText.setText("Hold");
                                        sharedViewModel.setIsBreathingIn(false);
                                        sharedViewModel.setIsBreathingOut(false);
                                        isBreathingIN = false;
                                        isBreathingOUT = false;
                                        break;
                                    case 13:
                                        breathworkCircleText.setText("2");
                                        break;
                                    case 14:
                                        breathworkCircleText.setText("3");
                                        break;
                                    // Queues a 4000 ms expand in boxExpandSet2 for the next cycle,
                                    // ends and cancels boxExpandSet so only the second set is used
                                    // from now on, and wraps count to 0.
                                    case 15:
                                        ObjectAnimator breathworkCircle_expand_X2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator breathworkCircle_expand_Y2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        breathworkCircle_expand_X2.setDuration(4000);
                                        breathworkCircle_expand_Y2.setDuration(4000);
                                        boxExpandSet2.play(breathworkCircle_expand_X2).with(breathworkCircle_expand_Y2);
                                        breathworkCircleText.setText("4");
                                        boxExpandSet.end();
                                        boxExpandSet.cancel();
                                        count = 0;
                                        pausedCount = count;
                                        isBoxFinished = true;
                                        isBreathingIN = false;
                                        isBreathingOUT = false;
                                        break;
                                }
                                if (!isBoxFinished) {
                                    pausedCount = count;
                                    count++;
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d("BreathworkFragmentTag", "setBoxBreathing: " + e);
        }
    }

    /**
     * Common start for every schedule: creates the Timer the caller schedules on, marks the timer
     * as running and breathwork as playing, shows pause icons on all screens, updates the service,
     * and resumes paused circle animations and the cue that was sounding.
     */
    public void resumeBreathwork() {
        if (breathworkStopwatch != null) {
            breathworkStopwatch.resume();
        }

        // A new Timer each time, because a cancelled one cannot schedule tasks.
        breathWorkTimer = new Timer();

        // Despite its name, true here means running; the set methods test it to decide whether a
        // tap starts or pauses.
        isTimerPaused = true;
        isBreathWorkPlaying = true;
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        // isBreathWorkPlaying is already true at this point, so the status text includes
        // breathwork.
        startService(BeatFragment.ACTION_PLAY);

        //resume paused animations
        if (boxShrinkSet.isPaused()) {
            boxShrinkSet.resume();
        }
        if (boxExpandSet.isPaused()) {
            boxExpandSet.resume();
        }
        if (boxExpandSet2.isPaused()) {
            boxExpandSet2.resume();
        }

        //resume sounds from the saved positions
        if (isBreathingIN) {
            // Continues the inhale from where it was paused, then clears the saved position; e.g.
            // paused 1500 ms into the cue, playback resumes at 1500 ms.
            mediaPlayerIn.seekTo(currentINHALE);
            mediaPlayerIn.start();
            currentINHALE = 0;
        }
        if (isBreathingOUT) {
            mediaPlayerOut.seekTo(currentEXHALE);
            mediaPlayerOut.start();
            currentEXHALE = 0;
        }
    }

    /**
     * Counts down from the given milliseconds, showing the remaining time in all timer labels,
     * and resets the breathwork state when it finishes.
     * **/
    public void reverseTimer(int Seconds, final TextView tv) {
//         if this is the first time we are using the timer then we want animation to start
        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            // First display of a countdown: all three labels become visible and fade in.
            timerText.setVisibility(View.VISIBLE);
            ambientTimerText.setVisibility(View.VISIBLE);
            beatTimerText.setVisibility(View.VISIBLE);

            tv.startAnimation(fadeIn);
            ambientTimerText.startAnimation(fadeIn);
            beatTimerText.startAnimation(fadeIn);

        }

         if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
         }

            // Ticks once per second; the parameter is in milliseconds despite its name.
            cTimer = new CountDownTimer(Seconds, 1000) {

                public void onTick(long millisUntilFinished) {

                    //update all timer texts
                    timeLeftMilli = millisUntilFinished;
                    // Splits the remaining time: 3723999 ms gives 3723 s, that is 1 hour, 123 s
                    // left, 2 minutes and 3 seconds, shown as 01:02:03.
                    int seconds = (int) (millisUntilFinished / 1000);
                    int hours = (seconds / (60 * 60));
                    int tempMint = (seconds - (hours * 60 * 60));
                    int minutes = (tempMint / 60);
                    seconds = (tempMint - (minutes * 60));
                    tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    ambientTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    beatTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                }

                // On finish: fades all audio out over about three seconds, reports breathwork
                // time, and after 3000 ms, roughly when the fade ends, hides the labels, clears
                // the ambient sounds, stops the service and resets the circle.
                public void onFinish() {
                    startFadeOut();
                    trackDurationOfBreathworkToMixpanel();
                    //fade out these textviews then reset thier text
                    final TextView finishedCountdownTV = tv;
                    // Created inside a CountDownTimer callback, which runs on the looper the timer
                    // was created on, here the main thread, so the delayed reset touches views on
                    // that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishedCountdownTV.startAnimation(fadeOut);
                            finishedCountdownTV.setVisibility(View.INVISIBLE);
                            finishedCountdownTV.setText("Finished");

                            ambientTimerText.startAnimation(fadeOut);
                            ambientTimerText.setVisibility(View.INVISIBLE);
                            ambientTimerText.setText("Finished");

                            beatTimerText.startAnimation(fadeOut);
                            beatTimerText.setVisibility(View.INVISIBLE);
                            beatTimerText.setText("Finished");

                            //finished so we want to disconnect the service and the buttons should be like before the timer started, they are pushable again
                            setUpClearAllButtonData();
                            BeatFragment.stopService();
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);
                            play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                            AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                            BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                            BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                            isBreathWorkPlaying = false;
                            //when the timer is finished we need to reset all the breath work stuff!
                            boxShrinkSet.cancel();
                            boxExpandSet.cancel();
                            boxExpandSet2.cancel();
                            breathworkCircle.setClickable(false); //we cant do anything while its still animating
                            if(breathWorkTimer != null){
                                breathWorkTimer.cancel();
                                breathWorkTimer.purge();
                            }
                            // Shrinks to the 0.4 resting scale; the end action re-enables taps,
                            // resets count and sets isFirstTimeRunning so the next tap begins a
                            // new first cycle.
                            breathworkCircle.animate().scaleX((float) 0.4).scaleY((float) 0.4).setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    breathworkCircle.clearAnimation();
                                    isFirstTimeRunning = true;
                                    breathworkCircle.setClickable(true);
                                    breathworkCircleText.setText("Finished");
                                    count = 0;
                                }
                            });
                        }
                    }, 3000);
                    // Cleared right away, while the delayed reset is still pending, so setTimer
                    // sees no countdown.
                    cTimer = null;
                }
            };
            // Published so cancelTimer and setTimer observers on any screen can cancel it.
            sharedViewModel.setSharedCountDownTimer(cTimer);
            cTimer.start();
    }


    /**
     * Tap handler for anchor breathing: starts when stopped and pauses when running. Nine steps
     * per cycle, Inhale, 2, 3, then Exhale and 2 to 6, with a 3000 ms expand and a 5500 ms shrink;
     * the cue positions are recorded on each step that has a player.
     */
    public void setAnchorBreathing() {
        // 1.) Inhale for 3 seconds
        // 2.) Exhale for 6 seconds
        // 3.) Record the audio playback positions of the inhale and exhale media players
        isAnchor = true;
        // Shows the breathwork row in the volume dialog.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);


        // start the timer if we aren't paused. Timer triggers every 1 second (1000 ms)
        if (!isTimerPaused) {

            resumeBreathwork();

            try {
                // Use the scheduleAtFixedRate() method to schedule a new task to be executed every second
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isAnchorFinished = false;
                                // switch statement because every x seconds do something. Currently counting to 8 seconds.

                                switch (count) {
                                    // The first cycle builds boxExpandSet; later cycles start
                                    // boxExpandSet2, filled at step 8. The inhale cue restarts at
                                    // the slider level either way.
                                    case 0: {
                                        // inhale

                                        if (!isFirstTimeRunning) {
                                            breathworkCircleText.setText("Inhale");
                                            if (!boxExpandSet2.isRunning())
                                                boxExpandSet2.start();
                                        } else {
                                            // run for first time
                                            if (isFirstTimeRunning) {
                                                breathworkCircleText.setText("Inhale");

                                                // circle expand
                                                ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                                ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);


                                                boxExpandSet.play(scaleXUp).with(scaleYUp);

                                                scaleXUp.setDuration(3000);
                                                scaleYUp.setDuration(3000);


                                                if (!boxExpandSet.isRunning())
                                                    boxExpandSet.start();
                                            }

                                        }

                                        // INHALE (3 seconds)
                                        if(mediaPlayerIn != null) {
                                            mediaPlayerIn.start();
                                            mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);

                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }

                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);


                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;

                                    }
                                    // isFirstTimeRunning clears here, so a pause on step 0 resumes
                                    // into the first-cycle branch.
                                    case 1:
                                        if(mediaPlayerIn != null)
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");
                                        break;

                                    case 2: {
                                        if(mediaPlayerIn != null)
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        breathworkCircleText.setText("3");
                                        break;
                                    }
                                    // Starting the exhale cue records its position right away; the
                                    // expand sets are cancelled before the shrink begins.
                                    case 3: {

                                        // EXHALE (6 seconds)

                                        // start the exhale media player
                                        if(mediaPlayerOut != null) {
                                            mediaPlayerOut.start();
                                            mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);

                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }

                                        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);



                                        isBreathingIN = false;
                                        isBreathingOUT = true;

                                        // circle shrink
                                        boxExpandSet.cancel();
                                        boxExpandSet2.cancel();

                                        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .4f);
                                        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .4f);
                                        scaleXDown.setDuration(5500);
                                        scaleYDown.setDuration(5500);

                                        boxShrinkSet.play(scaleXDown).with(scaleYDown);

                                        breathworkCircleText.setText("Exhale");

                                        if (!boxShrinkSet.isRunning())
                                            boxShrinkSet.start();
                                        break;
                                    }
                                    case 4:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        breathworkCircleText.setText("2");
                                        break;

                                    case 5:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        breathworkCircleText.setText("3");
                                        break;

                                    case 6:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        breathworkCircleText.setText("4");
                                        break;
                                    case 7:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("5");


                                        break;

                                    // Stops the shrink at the sixth exhale label and queues a 3000
                                    // ms expand for the next inhale; count returns to 0 without
                                    // the usual increment.
                                    case 8: {

                                        // 6 seconds
                                        boxShrinkSet.cancel();

                                        breathworkCircleText.setText("6");

                                        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);

                                        scaleXUp.setDuration(3000);
                                        scaleYUp.setDuration(3000);

                                        boxExpandSet2.play(scaleXUp).with(scaleYUp);

                                        count = 0;
                                        pausedCount = count;
                                        isAnchorFinished = true;
                                        break;
                                    }

                                }
                                if (!isAnchorFinished) {
                                    pausedCount = count;
                                    count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d("BreathworkFragmentTag", "setAnchorBreathing: " + e);
            }
        } else {
            // timer is paused
            pauseBreathWorkTimer();
        }

    }


    /**
     * Tap handler for box breathing: starts the schedule when stopped and pauses it when running.
     * Four ticks each of inhale, hold, exhale and hold make 16 steps, 0 to 15; the first expand
     * lasts 4000 ms and the shrink 3900 ms.
     */
    public void setBoxBreathing() {

        // 1.) Inhale for 4 seconds and hold for 4
        // 2.) Exhale for 4 and hold for 4
        // 3.) Record the audio playback positions of the inhale and exhale media players
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        isBoxBreathing = true;
        // start the timer if we aren't paused. Timer triggers every 1 second (1000 ms)
        if (!isTimerPaused) {

            resumeBreathwork();

            try {
                // Use the scheduleAtFixedRate() method to schedule a new task to be executed every second
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isBoxFinished = false;
                                    // switch statement because every x seconds do something. Currently counting to 15 seconds.
                                    switch (count) {
                                        // First cycle: a 4000 ms expand in boxExpandSet; later
                                        // cycles reuse boxExpandSet2, refilled at step 15.
                                        case 0: {
                                            // inhale

                                            if (!isFirstTimeRunning) {
                                                breathworkCircleText.setText("Inhale");

                                                if (!boxExpandSet2.isRunning())
                                                    boxExpandSet2.start();
                                            } else {
                                                // run for first time
                                                if (isFirstTimeRunning) {
                                                    // circle expand
                                                    ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                                    ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);


                                                    boxExpandSet.play(scaleXUp).with(scaleYUp);

                                                    scaleXUp.setDuration(4000);
                                                    scaleYUp.setDuration(4000);

                                                    breathworkCircleText.setText("Inhale");

                                                    if (!boxExpandSet.isRunning())
                                                        boxExpandSet.start();
                                                }

                                            }

                                            // INHALE
                                            if (mediaPlayerIn != null) {
                                                mediaPlayerIn.start();
                                                mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            }

                                            sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);

                                            isBreathingIN = true;
                                            isBreathingOUT = false;
                                            break;

                                        }
                                        // isFirstTimeRunning is cleared on the second step, so
                                        // every later step 0 takes the boxExpandSet2 branch.
                                        case 1:
                                            isFirstTimeRunning = false;
                                            breathworkCircleText.setText("2");

                                            if (mediaPlayerIn != null)
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            break;

                                        case 2: {
                                            breathworkCircleText.setText("3");

                                            if (mediaPlayerIn != null)
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();

                                            break;
                                        }
                                        case 3: {
                                            breathworkCircleText.setText("4");

                                            if (mediaPlayerIn != null)
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();

                                            break;
                                        }
                                        // Cancelling the expand stops the circle where it reached;
                                        // clearing both flags means a pause during the hold
                                        // resumes no sound.
                                        case 4:
                                            // Hold for 4 seconds
                                            boxExpandSet.cancel();
                                            boxExpandSet2.cancel();

                                            breathworkCircleText.setText("Hold");

                                            isBreathingOUT = false;
                                            isBreathingIN = false;

                                            break;

                                        case 5: {
                                            // 2 seconds

                                            breathworkCircleText.setText("2");

                                            break;
                                        }
                                        case 6: {

                                            //3 seconds
                                            breathworkCircleText.setText("3");
                                            break;
                                        }
                                        case 7: {

                                            // 4 seconds
                                            breathworkCircleText.setText("4");
                                            break;
                                        }

                                        // Exhale: starts the exhale cue and a 3900 ms shrink to
                                        // 0.4, a little under the four exhale ticks.
                                        case 8:


                                            // Exhale for 4 seconds
                                            if (mediaPlayerOut != null) {
                                                mediaPlayerOut.start();
                                                mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);

                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            }

                                            sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

                                            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .4f);
                                            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .4f);
                                            scaleXDown.setDuration(3900);
                                            scaleYDown.setDuration(3900);

                                            boxShrinkSet.play(scaleXDown).with(scaleYDown);

                                            if (!boxShrinkSet.isRunning())
                                                boxShrinkSet.start();

                                            breathworkCircleText.setText("Exhale");


                                            isBreathingOUT = true;
                                            isBreathingIN = false;
                                            break;

                                        case 9:
                                            if (mediaPlayerOut != null)
                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                            breathworkCircleText.setText("2");
                                            break;
                                        case 10:
                                            if (mediaPlayerOut != null)
                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("3");
                                            break;
                                        case 11:
                                            if (mediaPlayerOut != null)
                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("4");

                                            break;
                                        // Second hold: the breathing flags are also published to
                                        // SharedViewModel as false.
                                        case 12:

                                            // Hold for 4 seconds
                                            boxShrinkSet.cancel();

                                            breathworkCircleText.setText("Hold");

                                            sharedViewModel.setIsBreathingIn(false);
                                            sharedViewModel.setIsBreathingOut(false);

                                            isBreathingIN = false;
                                            isBreathingOUT = false;
                                            break;
                                        case 13:
                                            breathworkCircleText.setText("2");
                                            break;
                                        case 14:
                                            breathworkCircleText.setText("3");
                                            break;
                                        // Queues a 4000 ms expand in boxExpandSet2 for the next
                                        // cycle's step 0, ends boxExpandSet for good and wraps
                                        // count to 0.
                                        case 15: {
                                            // 4th seconds
                                            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);

                                            scaleXUp.setDuration(4000);
                                            scaleYUp.setDuration(4000);

                                            boxExpandSet2.play(scaleXUp).with(scaleYUp);

                                            breathworkCircleText.setText("4");
                                            boxExpandSet.end();
                                            boxExpandSet.cancel();

                                            count = 0;
                                            pausedCount = count;
                                            isBoxFinished = true;

                                            isBreathingIN = false;
                                            isBreathingOUT = false;
                                            break;
                                        }

                                    }
                                    // Skipped on the wrap step so count stays 0 for the next
                                    // cycle.
                                    if (!isBoxFinished) {
                                        pausedCount = count;
                                        count++;
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d("BreathworkFragmentTag", "setBoxBreathing: " + e);
            }
        } else {
            // timer is paused
            pauseBreathWorkTimer();
        }
    }

    /**
     * Tells the foreground service what is playing: builds a status text from the beat, ambient
     * and breathwork flags, registers the shared receiver, starts NewAppService with type, status
     * and action, and then stops the service again if nothing is playing. It does nothing when
     * sharedViewModel is null.
     */
    public void startService(String actionName) {
        if (sharedViewModel != null) {
            // Takes the current receiver from the view model; observe delivers it at once while
            // the activity is active.
            sharedViewModel.getSharedBroadCastReciever().observe(getActivity(), new Observer<BroadcastReceiver>() {
                @Override
                public void onChanged(BroadcastReceiver broadcastReceiver) {
                    breathworkBroadcastReciever = broadcastReceiver;
                }
            });

            // if binaural is playing and ambient is not and breathwork isn't
            String beat = (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds) && !isBreathWorkPlaying ? "Playing Beat"
                    // if binaural is playing and ambient is playing and breathwork isn't
                    : (BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && !isBreathWorkPlaying ? "Playing Beat & Ambient Sounds"
                    // if binaural isn't playing and ambient is playing and breathwork isn't
                    : (!BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && !isBreathWorkPlaying ? "Playing Ambient Sounds"
                    // if binaural IS not playing and ambient is not playing and breathwork IS
                    : (!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Breathwork"
                    // if binaural IS playing and ambient is not playing and breathwork IS
                    : (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Beat & Breathwork"
                    // if binaural is NOT playing and ambient IS playing and breathwork IS
                    : (!BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Ambient Sounds & Breathwork"
                    // if binaural is playing and ambient is playing and breathwork is playing
                    : (BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Beat, Ambient Sounds, Breathwork"
                    : "";

            // Type 4 marks a session and 3 anything else. The status text above is empty when
            // nothing plays; for example beat on, ambient off and breathwork on gives Playing Beat
            // & Breathwork.
            String type = BeatFragment.isSessionPlaying ? "4" : "3";

            // Registered with BeatFragment.TRACKS_PERMISSION, so only senders holding that
            // permission reach the receiver.
            getActivity().registerReceiver(breathworkBroadcastReciever, new IntentFilter("TRACKS_TRACKS"), BeatFragment.TRACKS_PERMISSION, null);
            Intent intent = new Intent(getActivity(), NewAppService.class);
            new Intent(getActivity(), NewAppService.class).putExtra("actionname", actionName);
            // The service reads type, beat and pauseOrPlay from this intent.
            intent.putExtra("type", type);
            intent.putExtra("beat", beat);
            intent.putExtra("pauseOrPlay", actionName);


            try {
                // Failures to start the foreground service are logged to Crashlytics instead of
                // thrown.
                ContextCompat.startForegroundService(getActivity().getApplicationContext(), intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
            }

            // Even after a play request, the service is stopped when beat, ambient and breathwork
            // are all off.
            if (!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !isBreathWorkPlaying)
                BeatFragment.stopService();

        }
    }
}
