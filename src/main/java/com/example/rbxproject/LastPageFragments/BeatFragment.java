/*
 * Runs the final playback screen for one beat or one saved session. It reads the launching intent,
 * builds a Binaural and an Isochronic generator, and keeps them in static fields that the ambient
 * and breathwork fragments, the notification receiver and a SharedViewModel also read and change.
 * Play, pause, timer and volume controls all act on three shared flags:
 * isBinauralOrIsochrnoicPlaying, AmbientFragment.isAmbientPlayingSounds and
 * BreathworkFragment.isBreathWorkPlaying. startService turns those flags into a status text for
 * NewAppService, and the receiver maps notification actions onto pause or resume helpers, each
 * guarded by one flag combination. Sessions chain one CountDownTimer per item and swap generators
 * in each onFinish, while a separate reverse timer fades everything out when the user's chosen
 * time ends. onCreateView must call setUI before the other setup methods, because every later step
 * uses the views it looks up.
 */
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
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.shawnlin.numberpicker.NumberPicker;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import android.animation.ObjectAnimator;
import java.util.TimerTask;
import java.sql.Time;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.example.rbxproject.Reciever.NewAppService;
import android.view.MotionEvent;
import android.os.Handler;
import android.content.IntentFilter;
import com.example.rbxproject.Ads.PremiumActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * Fragment for binaural beat section of ROOMS.
 *
 * Holds the app-wide playback state as static fields, so every screen reads and changes the same
 * beat generators, volumes and buttons. These fields are shared across instances and outlive any
 * single fragment.
 */
public class BeatFragment extends Fragment {

    /**
     * Set in setUI from getActivity(). The static helpers finishClass and stopService, and the
     * breathing timer tasks, use it because they have no fragment instance to ask for a context.
     */
    public static Activity activity;
    /**
     * Taken from the SharedViewModel in setUpVolumeButton. Its media0 to media19 players are the
     * ambient loops that the pause, resume, fade and stop helpers walk one slot at a time. Most of
     * those helpers read it without a null check, so the ambient screen must have published it
     * before they run.
     */
    public static HomeAmbientAdapter ambientAdapter;
    /**
     * Timer label on the ambient screen, received through the SharedViewModel. reverseTimer writes
     * the same hh:mm:ss text into it on every tick, so all three screens show one countdown.
     */
    public static TextView ambientTimerText;
    /**
     * Built anew each time the volume dialog opens. It stays null until the first opening, which
     * is why deletePlayingMusic and setUpClearAllButtonData check it before calling
     * notifyDataSetChanged.
     */
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    // animation
    public static ValueAnimator anim;
    /**
     * Subtitle under the title. During a session each item timer tick overwrites it with the
     * current item's getRight() value followed by "Hz".
     */
    public static TextView beatText;
    // BottomSheetDialog mainly for Session
    public static BottomSheetDialog bottomSheetDialog;
    /**
     * Timer label on the breathwork screen. It receives the same countdown text as timerText, and
     * the same fade and "Finished" handling when the timer ends.
     */
    public static TextView breathworkTimerText;
    /**
     * Countdown for the user-set sleep timer. reverseTimer creates it, and cancelTimer and
     * deletePlayingMusic cancel it and set it to null, so a null value means no sleep timer is
     * counting on this screen.
     */
    public static CountDownTimer cTimer;
    /**
     * One timer per item of the running session, indexed like the session items, with
     * currentCountDownTimer pointing at the live one. playCustomSession, restartSession and
     * startNewSessionCountDownTimerOnTickResets each rebuild the whole array.
     */
    public static CountDownTimer[] countDownTimers;
    /**
     * Set true when playWave starts an unsaved custom beat or playCustomSession starts a session.
     * setUI clears it each time the view is built.
     */
    public static boolean isCustomBeat;
    /**
     * True only when the beat arrived through the plain "IDENTITY" extras in playWave, the layout
     * that carries a saved favourite.
     */
    public static boolean isFavoriteBeat;
    /**
     * Cleared when a custom session starts. Only the empty recent-activity branch at the end of
     * playCustomSession reads it.
     */
    public static boolean isRecentActivitySession;
    /**
     * Set by playCustomSession when a session index is present and cleared by setUI for plain
     * beats.
     */
    public static boolean isSession;
    /**
     * Isochronic generator paired with wave. Both are built with the same two frequencies, so a
     * type switch can stop one and start the other without building anything new.
     */
    public static Isochronic isochronic;
    // mixpanel
    public static MixpanelAPI mixpanelAPI;
    public static TextView nowPlayingSessionText;
    /**
     * Breathwork play/pause icon inside the volume dialog, assigned in setUpVolumeButton. Every
     * breathwork start, pause and finish path sets it together with the icons of the same name on
     * the ambient and breathwork fragments, so all three show the same state.
     */
    public static ImageView pause_play_breathwork;
    /**
     * Beat play/pause icon in the volume dialog. It is looked up as soon as setUpVolumeButton
     * runs, not when the dialog opens, so the receiver and session code that change its image work
     * before the dialog is ever shown.
     */
    public static ImageView playAndPauseButtonGlobalDialog;
    /**
     * Main play/pause icon. Every pause and resume path, including those started from the
     * notification, updates it, so it shows whether the beat is meant to be running.
     */
    public static ImageView playButton;
    /**
     * Playlist adapter for the running session. It is created in setUpPlayListIcon on the
     * session's first tick, and the pause and resume paths drive its own timers alongside
     * countDownTimers.
     */
    public static PlayListAdapter playListAdapter;
    /**
     * Play/pause button inside the session bottom sheet. It exists only after setUpPlayListIcon
     * has run, which is why writes to it sit behind the saved session-playing check.
     */
    public static ImageView playListButton;
    /**
     * Icon that opens the session bottom sheet. playCustomSession makes it visible only for
     * sessions.
     */
    public static ImageView playListIcon;
    /**
     * Replay button inside the bottom sheet. setUpReplayButton shows it when the last item
     * finishes, and it is hidden again when any replay or restart starts the session.
     */
    public static ImageView replayPlayList;
    /**
     * Replay button on the main screen. setUpReplayButton shows it in place of playButton after
     * the last item, and its listener restarts the session.
     */
    public static ImageView replaySession;
    /**
     * Restart button in the volume dialog. It appears together with the other replay buttons when
     * a session ends.
     */
    public static ImageView restart_session_global;
    /**
     * Every saved session from the database, as delivered to playCustomSession's observer.
     * sessionNumber indexes this list, and getSessionItems() of the chosen entry gives the items
     * to play.
     */
    public static List<SessionCustom> sessionCustomBeats;
    /**
     * Set to null and then fetched again every time playCustomSession starts a session.
     */
    public static SessionCustomViewModel sessionCustomViewModel;
    /**
     * Index of the chosen session, read from the "SESSION" intent extra. A value of -1 means the
     * screen was opened for a plain beat.
     */
    public static Integer sessionNumber;
    /**
     * setUI looks this up with the same id as titleText, so both fields hold one view, and writing
     * an item title here replaces the beat title.
     */
    public static TextView sessionText;
    /**
     * Label for the session name. It is filled from the chosen session when the session list
     * arrives.
     */
    public static TextView sessionTitle;
    /**
     * Opens the sleep-timer dialog. It is hidden and disabled for sessions.
     */
    public static Button timerImage;
    /**
     * Countdown label for the sleep timer. resumeTimer parses its text back into milliseconds, so
     * while it is visible it must hold two-digit hh:mm:ss fields.
     */
    public static TextView timerText;
    /**
     * Beat title from the intent. The favourite button and the volume dialog read their names from
     * it.
     */
    public static TextView titleText;
    // sound vars
    public static Binaural wave;
    /**
     * Shared alpha animations. setUI sets both to 1500 ms, and all three timer labels reuse these
     * same instances when they appear or finish.
     */
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
    // calculate volume as input for parameter
    /**
     * This is the stereo volume applied to every beat. The same value is used for the left and
     * right channels.
     *
     * The default left and right volume passed to setStereoVolume when a beat resumes.
     *
     * This is the shared playback volume. The fade methods lower it in steps, and stopPlayer sets
     * it back to 0.1.
     *
     * Default generator volume in the 0..1 range used by setStereoVolume; the static value is
     * shared across fragment instances.
     */
    public static float volume = 0.27F;
    // The BreathWork Volume
    public static float breathwork_volume = 0.27F;
    // The Time Variable For The TimerTextView
    public static int time = 0; //this is argument for timer
    /**
     * Holds the last item index seen while a session's lengths are summed, which is the item count
     * minus one. playCustomSession then adds it to time, so three items totalling 210 s give a
     * time of 212.
     */
    public static int totalAmountOfSessions = 0; //this is argument for timer
    /**
     * Index in countDownTimers of the item now playing. onFinish handlers advance it, and the
     * pause and resume paths use it to choose which timer to cancel or restart.
     */
    public static int currentCountDownTimer = 0;
    /**
     * Milliseconds played in the current session item. Each 100 ms tick adds 100, and the value is
     * set back to 0 when an item finishes. restartSession subtracts it from the item's length, so
     * after 30 ticks of a 60 s item the rebuilt timer runs 61000 - 3000 = 58000 ms.
     */
    public static long milliInFuture = 0L;
    /**
     * Global for isSessionHasBeenRestarted.
     */
    public static boolean isSessionRestarted = false;
    public static String checkIfPlayingOrNot = "";
    // Used To ACTION_PLAY Or ACTION_PAUSE Any MediaPlayer
    /**
     * These are the action strings sent to the playback service to start or stop the notification
     * controls.
     *
     * Action strings passed to startService. Both pause branches send HOME_PLAY and resume sends
     * HOME_PLAY; HOME_STOP is never reached in the shown paths.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    /**
     * A broadcast whose "actionname" extra equals this string takes the receiver's resume branch.
     * The pause helpers send it to the service as their play/pause value.
     */
    public static String ACTION_STOP = "HOME_STOP";
    // Only apps signed like this one hold it, so other apps can't send TRACKS_TRACKS to the player.
    public static final String TRACKS_PERMISSION = "com.example.rbxproject.permission.TRACKS";
    // binaural vars / isochronic vars
    /**
     * This flags the beat as one of the sources that the pause and resume methods consider.
     *
     * Starts true, so resumeAllThree can resume the beat before anything has set this flag.
     *
     * When this is true, resumeAmbientAndBreathWork does nothing.
     *
     * Starts as true so other screens treat the beat as active until it is first paused here.
     *
     * Static flags are shared with the notification service and the other fragments, which read
     * and write them to build one combined playback state.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    /**
     * True only while the receiver runs its pause or resume helpers. pauseBreathWorkTimer checks
     * it and then leaves isBreathWorkPlaying and the icons unchanged, so the resume helpers can
     * still tell that breathwork was active.
     */
    public static boolean isUsingNotification = false;
    /**
     * Static copy of the session state. startService reads it to choose the "type" extra, and
     * deleteBreathWorkFromPlaying leaves the timer labels alone while it is true.
     */
    public static boolean isSessionPlaying = false;
    // custom beat boolean
    public static boolean isCustomBeatPlaying = false;
    /**
     * Mixpanel property keys. Of these, MIX_PANEL_LAST_PAGE, MIX_PANEL_FAVOURITE_ADDED and
     * MIX_PANEL_FAVOURITE_REMOVE are the ones used as property names by the methods here.
     */
    public static String MIX_PANEL_LAST_PAGE = "Final_Page_Beat_Name";
    public static String MIX_PANEL_FAVOURITE_ADDED = "Final_Page_Favourite_Added";
    public static String MIX_PANEL_FAVOURITE_REMOVE = "Final_Page_Favourite_Removed";
    public static String MIX_PANEL_TOTAL_TIME = "Final_Page_Timer";
    public static String MIX_PANEL_TRACK_TIME = "Final_Page_Track_Time_Spent";
    public static String MIX_PANEL_TRACK_SCREEN_SIZE = "Final_Page_Screen_Size";
    /**
     * Passed to MixpanelAPI.getInstance in onCreateView.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_BINAURAL_OR_ISOCHRONIC = "Binaural_Or_Isochronic";
    // The Variable That Determines Which Beat Is shown
    public int ID;
    private ImageView ambientBreathWorkGlobalImage;
    private ImageView ambientVolumeControlsButton;
    private TextView ambient_title;
    /**
     * Circular arc driven from 0 to 1000 by anim. changeSoundSeekBar consumes every touch on it,
     * so it only shows progress and never takes input.
     */
    private SeekArc animationBar;
    /**
     * Scoped to this fragment in setBeatViewModel. It supplies the favourites list and performs
     * favourite inserts and deletes.
     */
    private BeatViewModel beatViewModel;
    // beat seekbar vars, binural vars
    private SeekBar beat_seekbar;
    /**
     * Binaural/isochronic selector. setBinauralAndIsochronicButtons and setIsochronicData move the
     * highlighted background, image tint and text colour between the binaural group and the
     * isochronic group.
     */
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
    /**
     * Hours, minutes and seconds chosen in the timer dialog. setTimer adds them into one total, so
     * 1 h 2 min 3 s gives 1*3600 + 2*60 + 3 = 3723 s.
     */
    private int hourVal;
    /**
     * True while at least one of the three picker values is non-zero. The Set button in the dialog
     * ignores taps while it is false.
     */
    private boolean isSetTimeAllowed;
    private RelativeLayout isochronicButton;
    private ImageView isochronicImage;
    private TextView isochronicTV;
    /**
     * The loaded rewarded ad, or null when none is ready. showRewardedAd shows only a non-null ad,
     * and the dismiss and failure callbacks set it to null and request the next one.
     */
    private RewardedAd mRewardedAd;
    /**
     * Breathing sound players published by the breathwork screen through the SharedViewModel. The
     * breathwork slider in the volume dialog sets the volume on both.
     */
    private MediaPlayer mediaPlayerIN;
    private MediaPlayer mediaPlayerOUT;
    private int minVal;
    /**
     * "Now playing" label shown only in sessions.
     */
    private TextView nowPlayingSessionTextView;
    /**
     * Spinner shown while loadAndShowRewardedAd waits for an ad, and hidden when the ad loads or
     * fails.
     */
    private ProgressBar progressBar;
    RecentActivityViewModel recentActivityViewModel;
    /**
     * Row of top icons. playWave hides it for custom beats.
     */
    private RelativeLayout rl_top_icons;
    /**
     * Saved favourites from the database, replaced on every emission of the LiveData observed in
     * setBeatViewModel. Favourite inserts and deletes receive this list along with the beat.
     */
    private ArrayList<Beat> roomBeats;
    /**
     * Frequencies of the beat now loaded. The favourite button stores them in the Beat it saves,
     * rather than reading them from screen text.
     */
    private float saveThisBeat;
    private float saveThisCarrier;
    /**
     * Image id from the intent, kept with the beat details.
     */
    private int savedImage;
    private int secVal;
    // Shares data across fragments using ViewModel
    // ViewModels
    private SharedViewModel sharedViewModel;
    /**
     * Opens the volume dialog. Its click listener wires every dialog control again on each tap,
     * then shows the dialog.
     */
    private Button showAllVolume;
    /**
     * Root view inflated in onCreateView. setUI and the dialog builders look their views up from
     * it.
     */
    private View view;
    private ViewPager viewPager;
    /**
     * Main beat volume bar. changeSoundSeekBar turns its progress into the shared volume, and
     * setMenuVisibility keeps it in step with the shared beat progress.
     */
    private SeekBar volumeBar;
    /**
     * Last millisUntilFinished value seen by the sleep timer's tick.
     */
    private long timeLeftMilli = 0L;
    /**
     * Arc progress captured on each sleep-timer tick. It is set back to 0 when the timer's end
     * work runs.
     */
    private int lengthOfTimeLeftForSeekBarAnimation = 0;
    /**
     * Category of the current beat. playWave sets it from the intent, or to "Custom" for custom
     * beats, and the favourite button stores it.
     */
    private String category = "";
    private long lengthOfTimeForAnimation = 0L;
    /**
     * Set back to false whenever a session item finishes or the main replay button restarts the
     * session.
     */
    private boolean didCheckIfBelow500Milliseconds = false;
    private final String TAG = "BeatFragment";


    /**
     * Set by the rewarded-ad callbacks once the ad shows, records an impression or grants a
     * reward. After that the isochronic button unlocks without the dialog for the rest of this
     * fragment's life.
     */
    private boolean didUnlockIsochronicTones = false;
    /**
     * Upper bound of the logarithmic volume curve used by the sliders: volume = 1 - ln(100 -
     * progress) / ln(100).
     */
    private static final int MAX_VOLUME = 100;

    private ValueAnimator animAmbient;
    /**
     * Set once setTimer's observer finds a ValueAnimator in the SharedViewModel. From then on
     * setTimer gives that animator the new length and restarts it instead of creating one.
     */
    private boolean valueAnimatorExists = false;
    /**
     * Bucket text from trackBinauralAndIsochronicButtons. It is sent as BeatType_Duration and then
     * cleared after each type switch.
     */
    private String stopwatchTime = "";

    /**
     * Measures how long the current beat type has stayed selected. It is created in setUI and
     * restarted on each type switch.
     */
    private Stopwatch beatTypeSelectedStopwatch;

    /**
     * Name of the type now selected, sent with the BeatTypeSelect event in onDestroyView.
     */
    private String binauralOrIsochronicString = "Binaural";

    /**
     * Lock flag from the intent. The favourite button stores it with the Beat.
     */
    private boolean isBeatLocked = false;



    /**
     * Set when the ad reports an earned reward. onAdDismissedFullScreenContent switches to
     * isochronic only when this is true.
     */
    private boolean isBeatUnlocked = false;
    private int pickedPosition = 0;

    private float binauralOldVolume = BeatFragment.volume;


    /**
     * Created once per instance in the constructor, so the same object is registered by every
     * startService call and unregistered in onDestroyView.
     */
    public final BroadcastReceiver broadcastReceiver;

    /**
     * Builds only the notification receiver. The views and view models its callbacks use become
     * ready in onCreateView, so the receiver expects that setup to have run.
     */
    public BeatFragment() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //Receive broadcast notification
                String ActionName = intent.getStringExtra("actionname");
                if (ActionName == null) {
                    return;
                }
                // Publishes the receiver on each broadcast, so other screens reach the same
                // registered instance.
                sharedViewModel.setBroadCastReciever(BeatFragment.this.broadcastReceiver);
                // A broadcast without the "actionname" extra is ignored above.
                switch (ActionName) {

                    // Pause branch. Each helper acts only when the three playing flags match its
                    // own combination, so calling them all pauses whatever mix is active.
                    // isUsingNotification is raised for the duration so pauseBreathWorkTimer keeps
                    // the breathwork flag for the later resume.
                    case "HOME_PLAY":
                        isUsingNotification = true;
                        binauralBeatPlayingAlone();
                        ambientPlayingAlone();
                        breathworkPlayingAlone();
                        stopWaveAndBreathWork();
                        pauseAmbientAndBreathWork();
                        stopWaveAndAmbientSounds();
                        pauseAllThree();

                        // The play image is set on every screen's icons, whichever helper actually
                        // stopped something.
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);

                        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        isUsingNotification = false;
                        break;
                    // Resume branch. It mirrors the pause branch with the matching resume helpers,
                    // each again guarded by its own flag combination.
                    case "HOME_STOP":
                        isUsingNotification = true;
                        playPausedBreathWorkNotification();
                        playWaveAndBreathWork();
                        resumeAmbientAndBreathWork();
                        resumeAllThree();
                        playPausedBinauralIsochronic();
                        playPausedAmbientSounds();
                        startWaveAndAmbientSounds();
                        // The pause image is set on every screen's icons, whichever source was
                        // resumed.
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);

                        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                        pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                        // Clearing both guards lets the next notification pause act again, because
                        // the pause helpers skip their stop work while these are true.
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
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds &&
            !BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);

            // This guard makes a repeated pause broadcast a no-op, so the generator is not stopped
            // twice and the timers are not cancelled again.
            if (!isBeatPausedByNotification) {
                // The saved binaural/isochronic choice decides which generator is stopped. If that
                // generator is already silent, nothing is stopped, but the guard below is still
                // set.
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);


                    // Session item timers and the playlist button exist only in a session, so they
                    // are paused only when the saved session flag is set.
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);

                    }

                    // cancelTimer also pauses the shared arc animator and cancels the shared
                    // countdown. A later resume rebuilds the countdown from timerText through
                    // resumeTimer.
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
     * Guard for the ambient loops. It is set when a notification pause stops them, and cleared by
     * the resume branch, stopService and the sleep timer's end work.
     */
    public static boolean isAmbientPausedByNotification = false;

    /**
     * Pauses the ambient loops and the sleep timer when ambient sound is the only active source,
     * once per notification pause.
     */
    private void ambientPlayingAlone() {
        if (AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying &&
            !isBinauralOrIsochrnoicPlaying) {
            // The status update goes to the service before anything is paused, whether or not the
            // guard below lets the pause run.
            startService(ACTION_STOP);
            if (!isAmbientPausedByNotification) {
                cancelTimer();
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
        }
    }

    /**
     * Pauses breathing when breathwork is the only active source, and sets all three breathwork
     * icons to play.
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
        // Reuses the delete dialog layout with new labels: the remove button becomes "Watch Ad"
        // and the keep button becomes "Upgrade".
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        ViewGroup viewGroup = (ViewGroup) this.view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        Button keepButton = (Button) dialogView.findViewById(R.id.keep_button);
        Button removeButton = (Button) dialogView.findViewById(R.id.remove_button);
        TextView deleteTextView = (TextView) dialogView.findViewById(R.id.delete_textview);
        ((TextView) dialogView.findViewById(R.id.locked_feature)).setVisibility(View.VISIBLE);
        alertDialog.show();

        // A transparent background inset by 24 px leaves a clear margin around the dialog card.
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(transparent, 24);
        alertDialog.getWindow().setBackgroundDrawable(inset);
        // WRAP_CONTENT in both directions sizes the window to the card instead of the default
        // dialog width.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        removeButton.setText("Watch Ad");
        keepButton.setText("Upgrade");
        deleteTextView.setText("Unlock all beats and isochronic tones by watching an ad or going premium");

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad that is already loaded is shown at once, otherwise one is loaded and shown
                // when ready. Once didUnlockIsochronicTones is set, the load-and-show path is
                // taken even if an ad is cached.
                if (mRewardedAd != null && !didUnlockIsochronicTones) {
                    showRewardedAd();
                    Log.d("BeatFragment", "onClick:Unlocked Due to fuck up 1");
                } else {
                    loadAndShowRewardedAd();
                }
                // The dialog closes at once, because the ad is shown full screen over the
                // activity.
                alertDialog.dismiss();
                // Records that the locked-item dialog led to an ad attempt, whichever branch ran
                // above.
                mixpanelAPI.track("locked_item_watch_ad");
            }
        });

        // Upgrade closes the dialog and opens PremiumActivity, passing the screen and button names
        // as extras.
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

        // Any exception from the ambient adapter, including a NullPointerException when no adapter
        // has been published, is only logged, so the rest of the shutdown still runs.
        try {
            ambientAdapter.checkIfItemIsPlaying();
            ambientAdapter.selectedAmbientSounds.clear();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        // The volume dialog list exists only after the dialog has been opened once, so it may be
        // null here.
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        // Only the generator matching the saved type is stopped. This method is static and has no
        // fragment, so the stored activity serves as the context for the saved settings.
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

        // Cancels and clears the sleep timers of all three screens, so none of them runs its
        // finish work later.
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

        // The arc animator is cancelled only if its animated value has moved off 0.
        if (anim != null && !anim.getAnimatedValue().equals(0)) {
            anim.cancel();
        }

        // Breathwork cleanup runs last, and it ends by stopping the notification service.
        deleteBreathWorkFromPlaying();
    }


    /**
     * Pausing a session cancels the live item timer. Its progress stays in milliInFuture, which
     * countDownTimerResume uses when it rebuilds the timers.
     */
    private void countDownTimersPause() {
        if (countDownTimers != null) {
            // currentCountDownTimer must be a valid index into the array built for this session.
            countDownTimers[currentCountDownTimer].cancel();

        }
        // The playlist adapter keeps its own timers, which are paused in step here.
        if (playListAdapter != null) {
            playListAdapter.countDownTimersPause();
        }
        // ValueAnimator.pause keeps the arc where it is, so a later resume continues from that
        // point.
        if (anim != null) {

            anim.pause();
        }
    }

    /**
     * Stops the sleep timer: cancels this screen's countdown, pauses the shared arc animator and
     * cancels the shared countdown, which any of the three screens may have published.
     */
    private void cancelTimer() {
        //Cancel Timers
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }


        // LiveData hands a new observer its latest value once the activity is active, so this
        // pauses the stored animator now. The observer stays registered for the activity's
        // lifetime and also acts on later values.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator val) {
                if (val != null) {
                    // An animator whose value is still 0 has not progressed, so it is left alone.
                    if (!val.getAnimatedValue().equals(0)) {
                        val.pause();
                    }
                }
            }
        });


        // Cancels whichever countdown was last published, even if another screen started it.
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

        // Only boxExpandSet is checked before all three animator sets are cancelled.
        if (BreathworkFragment.boxExpandSet != null) {

            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();

            // purge removes the cancelled tasks from the timer's queue.
            if (BreathworkFragment.breathWorkTimer != null) {
                BreathworkFragment.breathWorkTimer.cancel();
                BreathworkFragment.breathWorkTimer.purge();
            }

        }

        // Shrinks the guide circle back to 0.4 over 500 ms. The breathing state is reset in
        // withEndAction, only after that shrink completes.
        BreathworkFragment.breathworkCircle.animate().scaleX(0.4F).scaleY(0.4F).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {

                BreathworkFragment.breathworkCircle.clearAnimation();
                // isFirstTimeRunning = true and count = 0 make the next start begin a new cycle at
                // step 0, with the first-run expand animation.
                BreathworkFragment.isFirstTimeRunning = true;
                BreathworkFragment.breathworkCircle.setClickable(true);
                BreathworkFragment.breathworkCircleText.setText("Finished");
                BreathworkFragment.count = 0;

            }
        });


        //We can set them all to play image because if they're already playing music they're going to be played, and if they're paused they're
        // going to be paused

        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        // Play images are set on the ambient and breathwork fragments' breathwork icons as well,
        // so the three screens agree.
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);


        // stopService also clears both paused-by-notification guards.
        stopService();
    }


    //Applies the current beat volume, then raises it by one step; stops the timer once full volume is reached.
    private void fadeInStep(float deltaVolume, Timer timer) {
        // The generators are null until a beat or session item has been built, so each one is
        // checked.
        if (wave != null) {
            wave.setStereoVolume(BeatFragment.volume, BeatFragment.volume);
        }
        if (isochronic != null) {
            isochronic.setStereoVolume(BeatFragment.volume, BeatFragment.volume);
        }

        // With startFadeInSession's step of 0.1, volume rises 0.27, 0.37, 0.47 and so on. The
        // timer stops after the step that reaches 1.0, so the last value applied is about 0.97
        // while volume is left near 1.07.
        BeatFragment.volume += deltaVolume;
        if (BeatFragment.volume >= 1.0f) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Only the empty star gets a listener. The filled star's visibility serves as the stored
     * favourite state, so each tap flips it and adds or removes the favourite to match.
     */
    private void favoruteOnClickListener() {
        emptyFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleText.getText().toString();
                String beatLabel = beatText.getText().toString();
                float carrierFreq = saveThisCarrier;
                float toneFreq = saveThisBeat;
                int id = ID;

                // The Beat carries the frequencies saved by playWave and the category and lock
                // flag from the intent, so a favourite keeps the real values, not the text on
                // screen.
                Beat beat = new Beat(title, beatLabel, id, category, carrierFreq, toneFreq, isBeatLocked);

                // INVISIBLE means the beat is not yet a favourite. setStarBackgroundVisibility
                // makes the filled star VISIBLE when ID is found among the saved beats.
                if (filledFavorite.getVisibility() == View.INVISIBLE) {
                    filledFavorite.setVisibility(View.VISIBLE);

                    // The beat title goes to Mixpanel as the event property. A JSONException is
                    // only printed, and the event is still sent without the property.
                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_ADDED, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FinalPageFavouriteAdded", props);

                    // The view model receives the current favourites list together with the beat.
                    // roomBeats comes from the LiveData observed in setBeatViewModel.
                    beatViewModel.insertOfflineBeat(roomBeats, beat);
                    showCustomToast(title + " added to your favorites");
                } else {

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_REMOVE, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mixpanelAPI.track("FinalPageFavouriteRemoved", props);

                    // The star is hidden before the delete, so the screen changes at once whatever
                    // the database call does.
                    filledFavorite.setVisibility(View.INVISIBLE);
                    showCustomToast(title + " removed from your favorites");
                    beatViewModel.deleteOfflineBeat(roomBeats, beat);
                }
            }
        });
    }

    /**
     * Binds to the activity-scoped SharedViewModel and exchanges views with the other fragments.
     * It takes their timer labels and publishes this screen's timer label, arc, play button and
     * beat text.
     */
    private void getAndSetMutableLiveData() {
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // The shared state starts with breathwork marked as not playing.
        sharedViewModel.setIsBreathWorkPlaying(false);

        // The ambient and breathwork labels arrive only once those screens publish them. Until
        // then the static fields keep whatever they held before.
        sharedViewModel.getAmbientTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView ambientTextView) {
                ambientTimerText = ambientTextView;
            }
        });

        sharedViewModel.getBreathworkTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView breathworkTextView) {
                breathworkTimerText = breathworkTextView;
            }
        });

        // These views are published after setUI has looked them up. Publishing them earlier would
        // hand the other screens nulls.
        sharedViewModel.setBinauralTimerTextView(timerText);
        sharedViewModel.setSeekArc(animationBar);
        sharedViewModel.setSharedPlayAndPauseButton(playButton);
        sharedViewModel.setBeatTextMutableLiveData(beatText);
    }


    /**
     * Applies the current volume to the binaural and isochronic generators,
     * then lowers the volume by the given step
     */
    private void fadeOutSession(float fade) {
        // An IllegalArgumentException from either generator is logged, and the step still lowers
        // volume.
        try {
            if (wave != null) {
                wave.setStereoVolume(volume, volume);
            }

            if (isochronic != null) {
                isochronic.setStereoVolume(volume, volume);
            }

        } catch (IllegalArgumentException e) {
            Log.d("BeatFragment", "fadeOutSession: " + e.toString());
        }
        // The value is lowered after it is applied, so the generators trail by one step. With
        // startFadeOutSession's step of volume/17, 0.27 drops by about 0.0159 every 100 ms.
        volume -= fade;
    }

    /**
     * One step of the sleep-timer fade. It applies the current volume to the playing generator,
     * both breathing players and every ambient loop, then lowers both the beat and the breathwork
     * volume by the step.
     */
    private void fadeOutStep(float fadeStep) {
        // Only a playing generator gets the volume, so a paused one keeps the level it had.
        if (wave != null) {
            if (wave.getIsPlaying()) {
                wave.setStereoVolume(volume, volume);
            }
        }
        if (isochronic != null) {
            if (isochronic.getIsPlaying()) {
                isochronic.setStereoVolume(volume, volume);
            }
        }
        // The breathing players get the beat volume here, not breathwork_volume, so all sources
        // fade from the same level.
        if (BreathworkFragment.mediaPlayerIn != null) {
            BreathworkFragment.mediaPlayerIn.setVolume(volume, volume);
        }
        if (BreathworkFragment.mediaPlayerOut != null) {
            BreathworkFragment.mediaPlayerOut.setVolume(volume, volume);
        }

        fadeOutAmbientSounds();

        volume -= fadeStep;
        // breathworkVolume falls by the same step, whatever level it started from.
        BreathworkFragment.breathworkVolume -= fadeStep;
    }

    // Applies the current volume to every ambient player that exists
    private void fadeOutAmbientSounds() {
        // Nothing is faded until the ambient screen has published its adapter. Each of the slots
        // media0 to media19 is checked because any of them may be empty.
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
     * Clears the playing flags of all the different music sources
     */
    public static void finishAllSounds() {
        isAmbientPausedByNotification = false;
        isBinauralOrIsochrnoicPlaying = false;
        AmbientFragment.isAmbientPlayingSounds = false;
        BreathworkFragment.isBreathWorkPlaying = false;
    }

    /**
     * Ends the activity stored by setUI. Static callers can use it without a fragment.
     */
    public static void finishClass() {
        activity.finish();
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static BeatFragment newInstance(String param1) {
        BeatFragment fragment = new BeatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the user type values into the three edit fields of the timer dialog. Each typed number
     * goes into the matching picker and stored field, and the Set button is enabled once any of
     * the three values is non-zero.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondPicker, View view, CardView setButton) {
        EditText editTextHours = (EditText) view.findViewById(R.id.edittexthours);
        EditText editTextMinutes = (EditText) view.findViewById(R.id.edittextminutes);
        EditText editTextSeconds = (EditText) view.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // An empty field is skipped, so clearing the field never tries to parse an empty
                // string.
                if (!editTextHours.getText().toString().equals("")) {
                    // hourVal is read back from the picker, not from the text, so it holds
                    // whatever value the picker accepted.
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                    // A non-zero hour enables Set. Zero disables it only when minutes and seconds
                    // are zero too, so 0 h with 5 min keeps Set enabled.
                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (hoursPicker.getValue() == 0 && minVal == 0 && secVal == 0) {
                        setButton.setAlpha(0.5F);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once a second digit is typed the field is emptied. onTextChanged has already
                // copied the value, so the picker keeps it and the field is ready for the next
                // entry.
                if (editTextHours.getText().length() == 2) {
                    editTextHours.getText().clear();
                }

            }
        });
        // Leaving the field empties it, and the picker keeps its value.
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        // Delete puts 0 into the field and the picker. Returning false lets the key event still
        // reach the field.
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

        // Minutes follow the same rules as hours, except that no delete-key handler is attached.
        editTextMinutes.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!editTextMinutes.getText().toString().equals("")) {
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();

                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (minutesPicker.getValue() == 0 && hourVal == 0 && secVal == 0) {
                        setButton.setAlpha(0.5F);
                        isSetTimeAllowed = false;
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
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        // Seconds follow the same rules as minutes.
        editTextSeconds.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!editTextSeconds.getText().toString().equals("")) {
                    secondPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondPicker.getValue();

                    if (secondPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (secondPicker.getValue() == 0 && hourVal == 0 && minVal == 0) {
                        setButton.setAlpha(0.5F);
                        isSetTimeAllowed = false;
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
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });

    }

    /**
     * Requests a rewarded ad and shows it as soon as it loads, with the progress bar visible while
     * waiting.
     */
    private void loadAndShowRewardedAd() {
        showProgressBar();

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getActivity().getResources().getString(R.string.rewarded_ad_last_page),
                adRequest, new RewardedAdLoadCallback() {
                    // If the ad can't be loaded, the content is unlocked anyway
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("BeatFragment", loadAdError.toString());
                        // Switching to isochronic also saves the unlock flag, so later visits skip
                        // the dialog because the isochronic button checks getDidUnlockItem.
                        mRewardedAd = null;
                        setIsochronicData();
                        Log.d("BeatFragment", "onClick:Unlocked Due to fuck up 2");
                        UserDefaultsController.saveDidUnlockItem(getActivity(), true);
                        Toast.makeText(getActivity(), "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();

                        hideProgressBar();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d("BeatFragment", "Ad was loaded.");
                        // Kept so the dismiss callback can clear it and setUpRewardedAd can load
                        // the next ad.
                        mRewardedAd = rewardedAd;
                        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                                .setCustomData("SAMPLE_CUSTOM_DATA_STRING").build();
                        rewardedAd.setServerSideVerificationOptions(options);

                        // The spinner is hidden before showRewardedAd attaches the callbacks that
                        // grant the unlock.
                        hideProgressBar();
                        showRewardedAd();
                    }
                });
    }

    /**
     * Pause used when the beat, the ambient loops and breathwork are all active. The loops and
     * breathing are paused under that condition, and afterwards the selected generator is stopped
     * whenever it is playing, whatever mix is active.
     */
    private void pauseAllThree() {

        if (AmbientFragment.isAmbientPlayingSounds &&
                BreathworkFragment.isBreathWorkPlaying
                && isBinauralOrIsochrnoicPlaying) {



            startService(ACTION_STOP);

            pauseAllCurrentlyPlayingSoundLoops();

            pauseBreathWorkTimer();


    }
        // This part lies outside the three-source check and does not consult
        // isBeatPausedByNotification, so it runs on every call of this method.
        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (wave.getIsPlaying()) {
                startService(ACTION_STOP);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                countDownTimersPause();
                playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                wave.stop();
                cancelTimer();
            }
        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (isochronic.getIsPlaying()) {

                startService(ACTION_STOP);

                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);

                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                countDownTimersPause();
                playListButton.setImageResource(R.drawable.ic_play_2021);
            }
                isochronic.stop();
                cancelTimer();

        }
     }
    }

    /**
     * Pauses every ambient slot that exists and is playing. A paused MediaPlayer keeps its
     * position, so resumeAllCurrentlyCheckedSoundLoops can start each loop again where it stopped.
     * The adapter itself must already be set.
     */
    private void pauseAllCurrentlyPlayingSoundLoops() {

        if (ambientAdapter.media0 != null) {
            if (ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.pause();
            }
        }

        if (ambientAdapter.media1 != null) {
            if (ambientAdapter.media1.isPlaying()) {
                if (ambientAdapter.media1 != null) {
                    ambientAdapter.media1.pause();
                }
            }
        }
        if (ambientAdapter.media2 != null) {
            if (ambientAdapter.media2.isPlaying()) {
                if (ambientAdapter.media2 != null) {
                    ambientAdapter.media2.pause();
                }

            }
        }
        if (ambientAdapter.media3 != null) {
            if (ambientAdapter.media3.isPlaying()) {
                if (ambientAdapter.media3 != null) {
                    ambientAdapter.media3.pause();
                }
            }
        }
        if (ambientAdapter.media4 != null) {
            if (ambientAdapter.media4.isPlaying()) {
                if (ambientAdapter.media4 != null) {
                    ambientAdapter.media4.pause();
                }
            }
        }
        if (ambientAdapter.media5 != null) {
            if (ambientAdapter.media5.isPlaying()) {
                if (ambientAdapter.media5 != null) {
                    ambientAdapter.media5.pause();
                }
            }
        }
        if (ambientAdapter.media6 != null) {
            if (ambientAdapter.media6.isPlaying()) {
                if (ambientAdapter.media6 != null) {
                    ambientAdapter.media6.pause();
                }
            }
        }
        if (ambientAdapter.media7 != null) {
            if (ambientAdapter.media7.isPlaying()) {
                if (ambientAdapter.media7 != null) {
                    ambientAdapter.media7.pause();
                }
            }
        }
        if (ambientAdapter.media8 != null) {
            if (ambientAdapter.media8.isPlaying()) {
                if (ambientAdapter.media8 != null) {
                    ambientAdapter.media8.pause();
                }
            }
        }
        if (ambientAdapter.media9 != null) {
            if (ambientAdapter.media9.isPlaying()) {
                if (ambientAdapter.media9 != null) {
                    ambientAdapter.media9.pause();
                }
            }
        }
        if (ambientAdapter.media10 != null) {
            if (ambientAdapter.media10.isPlaying()) {
                if (ambientAdapter.media10 != null) {
                    ambientAdapter.media10.pause();
                }
            }
        }
        if (ambientAdapter.media11 != null) {
            if (ambientAdapter.media11.isPlaying()) {
                if (ambientAdapter.media11 != null) {
                    ambientAdapter.media11.pause();
                }
            }
        }
        if (ambientAdapter.media12 != null) {
            if (ambientAdapter.media12.isPlaying()) {
                if (ambientAdapter.media12 != null) {
                    ambientAdapter.media12.pause();
                }
            }
        }
        if (ambientAdapter.media13 != null) {
            if (ambientAdapter.media13.isPlaying()) {
                if (ambientAdapter.media13 != null) {
                    ambientAdapter.media13.pause();
                }
            }
        }
        if (ambientAdapter.media14 != null) {
            if (ambientAdapter.media14.isPlaying()) {
                if (ambientAdapter.media14 != null) {
                    ambientAdapter.media14.pause();
                }
            }
        }
        if (ambientAdapter.media15 != null) {
            if (ambientAdapter.media15.isPlaying()) {
                if (ambientAdapter.media15 != null) {
                    ambientAdapter.media15.pause();
                }
            }
        }
        if (ambientAdapter.media16 != null) {
            if (ambientAdapter.media16.isPlaying()) {
                if (ambientAdapter.media16 != null) {
                    ambientAdapter.media16.pause();
                }
            }
        }
        if (ambientAdapter.media17 != null) {
            if (ambientAdapter.media17.isPlaying()) {
                if (ambientAdapter.media17 != null) {
                    ambientAdapter.media17.pause();
                }
            }
        }
        if (ambientAdapter.media18 != null) {
            if (ambientAdapter.media18.isPlaying()) {
                if (ambientAdapter.media18 != null) {
                    ambientAdapter.media18.pause();
                }
            }
        }
        if (ambientAdapter.media19 != null) {
            if (ambientAdapter.media19.isPlaying()) {
                if (ambientAdapter.media19 != null) {
                    ambientAdapter.media19.pause();
                }
            }
        }

    }


    /**
     * Notification pause for ambient plus breathwork with the beat silent. The loops are paused
     * once per pause, tracked by isAmbientPausedByNotification, while the breathing timer is
     * paused on each call.
     */
    private void pauseAmbientAndBreathWork() {

        if ( AmbientFragment.isAmbientPlayingSounds &&
                BreathworkFragment.isBreathWorkPlaying
                && !isBinauralOrIsochrnoicPlaying) {

            startService(ACTION_STOP);

            if ( !isAmbientPausedByNotification) {
            pauseAllCurrentlyPlayingSoundLoops();
            isAmbientPausedByNotification = true;
            }

            pauseBreathWorkTimer();
        }

    }

    /**
     * Notification resume when only the ambient loops were active. It restarts the sleep timer
     * from its label and starts the loops whose adapter items are marked playing.
     */
    private void playPausedAmbientSounds() {

        if (AmbientFragment.isAmbientPlayingSounds
                && !BreathworkFragment.isBreathWorkPlaying
                && !isBinauralOrIsochrnoicPlaying) {

            startService(ACTION_PLAY);

            // resumeTimer rebuilds the countdown only when timerText is visible, so with no sleep
            // timer set it only resumes the arc animator.
            resumeTimer();

            resumeAllCurrentlyCheckedSoundLoops();

        }

    }

        /**
         * Notification resume for the beat alone. The chosen generator is started only if it is
         * stopped, so a repeated resume does not restart it.
         */
        private void playPausedBinauralIsochronic() {

           if (isBinauralOrIsochrnoicPlaying &&
                    !AmbientFragment.isAmbientPlayingSounds
                   && !BreathworkFragment.isBreathWorkPlaying) {

                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    if (!wave.getIsPlaying()) {

                        startService(ACTION_PLAY);

                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        playButton.setImageResource(R.drawable.ic_pause_2021);


                        // In a session the item timers are rebuilt from milliInFuture and the
                        // playlist adapter restarts with them.
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                               countDownTimerResume();
                               playListButton.setImageResource(R.drawable.ic_pause_2021);
                       }

                        resumeTimer();

                        // The stored volume is applied right after start, so any slider change
                        // made while paused takes effect.
                        wave.start();
                        wave.setStereoVolume(volume, volume);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    if (!isochronic.getIsPlaying()) {

                        startService(ACTION_PLAY);

                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        playButton.setImageResource(R.drawable.ic_pause_2021);

                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                             playListButton.setImageResource(R.drawable.ic_pause_2021);
                             }

                        isochronic.start();
                        isochronic.setStereoVolume(volume, volume);

                        resumeTimer();
                }
            }
           }
        }

        /**
         * Starts a saved session when the launching intent carries a "SESSION" index. It resets
         * all shared session state, waits for the session list from the database, then builds one
         * CountDownTimer per item and chains each to the next in onFinish. The first tick of item
         * 0 builds both generators, starts the one matching the saved type, and starts the arc for
         * the whole session length.
         */
        private void playCustomSession() {

            // -1 is the default when the extra is missing, which marks a plain beat.
            sessionNumber = getActivity().getIntent().getIntExtra("SESSION",-1);

            if (sessionNumber != -1) { //if custom sound playing

                isCustomBeat = true;
                isSession = true;
                MainActivity.PageTitle = "Session Page";

                // isSessionPlaying is set only after this call, so the status sent here uses its
                // previous value.
                startService(ACTION_PLAY);
                isSessionPlaying = true;


                // Setting wave and isochronic to null makes the first tick of item 0 build fresh
                // generators, and the counters start again from zero.
                countDownTimers = null;
                time = 0;
                wave = null;
                isochronic = null;
                totalAmountOfSessions = 0;
                isRecentActivitySession = false;
                sessionCustomBeats = null;
                currentCountDownTimer = 0;
                milliInFuture = 0;
                isSessionRestarted = false;
                sessionCustomViewModel = null;

                // The saved session flag gates every session-only step in the pause and resume
                // paths.
                UserDefaultsController.saveIsSessionPlaying(getActivity(), true);

                ArrayList<String> strings = new ArrayList<String>();
            ArrayList<Integer> time2 = new ArrayList<Integer>();

                // ViewModelProviders.of(this) scopes this view model to the fragment.
                sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);

                // Every emission of the session list rebuilds the timers and starts the first one
                // again.
                sessionCustomViewModel.getAllSessions().observe(getActivity(), new Observer<List<SessionCustom>>() {
                    @Override
                    public void onChanged(final List<SessionCustom> sessionCustoms) {
                        sessionCustomBeats = sessionCustoms;

                        final ArrayList<Integer> time = new ArrayList<Integer>();
                        // sessionNumber indexes the list of sessions, so it must be below
                        // sessionCustoms.size().
                        sessionTitle.setText(sessionCustoms.get(sessionNumber).getTitle());

                        // Adds the item lengths into the static time and keeps the running total
                        // per item in the local list. Items of 60, 120 and 30 s give totals of 60,
                        // 180 and 210.
                        for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {

                            strings.add(sessionCustoms.get(sessionNumber).getSessionItems().get(i).getTitle());
                            BeatFragment.time = BeatFragment.time + sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                            time.add(BeatFragment.time);
                            totalAmountOfSessions = i;
                            Log.d("BeatFragment", "onChanged: " + time.get(i));
                        }

                        // Adds the last item index, one second per item boundary, so three items
                        // totalling 210 s give 212.
                        BeatFragment.time = BeatFragment.time + totalAmountOfSessions;

                        // Sized to the item count, so index i holds the timer for item i.
                        countDownTimers = new CountDownTimer[sessionCustoms.get(sessionNumber).getSessionItems().size()];

                        for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {

                            // Reset on every pass of the loop, so the session starts at item 0.
                            currentCountDownTimer = 0;

                            // finalI captures the item index for the anonymous timer.
                            final int finalI = i;

                            Log.d("BeatFragment", "onChanged: chagned " + i);

                            // Each item runs its length plus one second and ticks every 100 ms, so
                            // a 60 s item runs 61000 ms, about 610 ticks.
                            countDownTimers[i] = new CountDownTimer(sessionCustoms.get(sessionNumber).
                                    getSessionItems().
                                    get(i).getFullTimeSeconds() * 1000 + 1000, 100) {
                                public void onTick(final long millisUntilFinished) {

                                    // wave is null only on the very first tick after a start or
                                    // replay, so the arc, the playlist sheet and the generators
                                    // are set up once. Later items swap generators in onFinish
                                    // instead.
                                    if (wave == null) {

                                        // Set up the progress animate after the countdown timer begins ONLY FOR FIRST BEAT
                                        setProgressAnimate(BeatFragment.time);

                                        // Share the session title as the beat name
                                        sharedViewModel.setSessionBeatName(sessionTitle.getText().toString());

                                        // Both generators are built and shared for either type,
                                        // but only the one matching the saved choice is started,
                                        // so a later type switch can start the other one at once.
                                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                                            // Show the playlist icon
                                            setUpPlayListIcon();
                                            // Create the binaural beat sound for this item
                                            wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            wave.setStereoVolume(volume, volume);
                                            wave.start();
                                            // Create the isochronic sound that can be called in other methods
                                            isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            isochronic.setStereoVolume(volume, volume);
                                            // Share the created isochronic beat with other fragments
                                            sharedViewModel.selectIsochrnoic(isochronic);
                                            // Share the created binaural beat with other fragments
                                            sharedViewModel.selectWave(wave);

                                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {

                                            setUpPlayListIcon();
                                            wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            wave.setStereoVolume(volume, volume);
                                            // Create the isochronic sound that can be called in other methods
                                            isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            isochronic.setStereoVolume(volume, volume);
                                            isochronic.start();
                                            // Share the created isochronic beat with other fragments
                                            sharedViewModel.selectIsochrnoic(isochronic);
                                            // Share the created binaural beat with other fragments
                                            sharedViewModel.selectWave(wave);
                                        }
                                    }


                                       // Each 100 ms tick adds 100 ms of progress for this item,
                                       // which countDownTimerResume subtracts when it rebuilds the
                                       // timers.
                                       milliInFuture += 100;

                                    Log.d("BeatFragment", "future1" +  milliInFuture);


                                        // Shows the current item's title and right frequency on
                                        // every tick.
                                        sessionText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                                        beatText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");


                                    }

                                public void onFinish() {

                                    // If another item follows, its timer is started and the
                                    // generators are rebuilt with its frequencies. Otherwise the
                                    // session is over and the replay controls appear.
                                    if (finalI + 1 < sessionCustoms.get(sessionNumber).getSessionItems().size()) {

                                                    // milliInFuture goes back to 0 before the next item
                                                    // starts, so that item's progress counts from zero.
                                                    didCheckIfBelow500Milliseconds = false;

                                                    milliInFuture = 0;

                                                    countDownTimers[finalI + 1].start();

                                                    currentCountDownTimer = finalI + 1;

                                                    // The new index and the timer array are published so
                                                    // the playlist and the other screens follow the
                                                    // session.
                                                    sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);

                                                    sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);

                                                // Whichever generator is playing decides the type
                                                // for the next item. The old one is stopped and
                                                // released, a new pair is built from the next item's
                                                // left and right values, and only the same type is
                                                // started.
                                                if (wave.getIsPlaying()) {
                                                    wave.stop();
                                                    wave.release();
                                                    wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    wave.start();
                                                    wave.setStereoVolume(volume, volume);
                                                    // Create the isochronic sound that can be called in other methods
                                                    isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    isochronic.setStereoVolume(volume, volume);
                                                    // Share the created isochronic beat with other fragments
                                                    sharedViewModel.selectIsochrnoic(isochronic);
                                                    // Share the created binaural beat with other fragments
                                                    sharedViewModel.selectWave(wave);

                                                } else if (isochronic.getIsPlaying()) {
                                                    // Same swap for isochronic. While the session is
                                                    // paused neither generator is playing, so neither
                                                    // branch runs and the old pair is kept.
                                                    isochronic.stop();
                                                    isochronic.release();
                                                    isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    isochronic.start();
                                                    isochronic.setStereoVolume(volume, volume);
                                                    wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    wave.setStereoVolume(volume, volume);
                                                    // Share the created isochronic beat with other fragments
                                                    sharedViewModel.selectIsochrnoic(isochronic);
                                                    // Share the created binaural beat with other fragments
                                                    sharedViewModel.selectWave(wave);
                                                }

                                    } else {
                                        // After the last item the timers and arc are paused, and
                                        // setUpReplayButton stops the sound and shows the replay
                                        // controls.
                                        countDownTimersPause();
                                        setUpReplayButton();
                                    }
                                }
                            };
                        }


                            // Only the first timer is started here. The onFinish chain starts the
                            // rest.
                            countDownTimers[0].start();

                            sharedViewModel.setSessionCustomBeats(sessionCustomBeats);

                            sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);


                    }
                });
                   // Session layout: the favourite and timer controls are hidden and disabled, and
                   // the playlist icon and session labels are shown.
                   filledFavorite.setVisibility(View.INVISIBLE);
                   emptyFavorite.setVisibility(View.INVISIBLE);
                   timerImage.setVisibility(View.INVISIBLE);
                    titleText.setVisibility(View.GONE);
                    timerImage.setEnabled(false);
                    emptyFavorite.setEnabled(false);
                    filledFavorite.setEnabled(false);
                    playListIcon.setVisibility(View.VISIBLE);
                    // sessionText is the same view as titleText, since setUI uses one id for both,
                    // so making it VISIBLE here reverses the GONE applied to titleText just above.
                    sessionText.setVisibility(View.VISIBLE);
                    sessionTitle.setVisibility(View.VISIBLE);
                    // Other screens receive the label so they can show the current item.
                    sharedViewModel.setSessionTextMutableLiveData(sessionText);
                    nowPlayingSessionTextView.setVisibility(View.VISIBLE);

                    } else if (isRecentActivitySession && sessionNumber != -1) { //if playing recent activity session

                    } else {
                                                //if custom/session sound not playing
                    Log.d("BeatFragment", "playCustomBeatSound: not custom sound");
                }
                }

    /**
     * Notification resume when only breathwork was active. It picks the pattern from the four
     * BreathworkFragment flags and restarts its one-second timer from the saved count.
     */
    private void playPausedBreathWorkNotification(){
        if (isBinauralOrIsochrnoicPlaying == false && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == true)
        {

            startService(ACTION_PLAY);

            // Each check needs one pattern flag set and the other three clear, so exactly one
            // resume method runs when the flags are consistent. The single & is a
            // non-short-circuit AND, which gives the same result on these booleans.
            if (BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isBoxBreathing == true) {

                resumeBoxBreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isFourSevenEight == true) {

                resume478BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isThreeNine == true) {

                resume39BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isFourSevenEight == false & BreathworkFragment.isAnchor == true) {

                resumeAnchorONLY();
            }
        }
    }


    /**
     * Reads the beat from the launching intent, trying three extra layouts in turn. The prefixed
     * extras apply with an identity above 0, the plain extras with IDENTITY above 0 (a favourite),
     * and the plain extras with IDENTITY -1 and a carrier above 0 (a custom beat). Each match
     * builds both generators, starts binaural and shares the pair, and a later match replaces an
     * earlier one.
     */
    private void playWave(){

        Intent intent = getActivity().getIntent();
        if (intent != null){

            String title = intent.getStringExtra("com.example.therealbinauralexample.TITLE");
            String description = intent.getStringExtra("com.example.therealbinauralexample.DESCRIPTION");
            int image = intent.getIntExtra("com.example.therealbinauralexample.IMAGE", 0);
            int identity = intent.getIntExtra("com.example.therealbinauralexample.IDENTITY" ,0);
            float carrier = intent.getFloatExtra("com.example.therealbinauralexample.CARRIER", 0);
            float beat = intent.getFloatExtra("com.example.therealbinauralexample.BEAT", 0);
            String category = intent.getStringExtra("com.example.therealbinauralexample.CATEGORY");
            boolean isLocked = intent.getBooleanExtra("com.example.therealbinauralexample.LOCKED", false);

            // An identity of 0, the default, means these extras were not sent.
            if(identity > 0){


                try {

                    // Both generators take the same carrier and beat, so a later type switch needs
                    // no rebuild.
                    wave = new Binaural(carrier, beat);
                    isochronic = new Isochronic(carrier, beat);
                    saveThisCarrier = carrier;
                    saveThisBeat = beat;


                    // Every new beat starts as binaural, matching the selector reset in
                    // setBinauralAndIsochronicButtons.
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);

                    wave.start();
                    wave.setStereoVolume(volume, volume);

                    ID = identity;
                    savedImage = image;

                    titleText.setText(title);
                    beatText.setText(description);
                    this.category = category;

                    // Sharing the pair lets the ambient and breathwork screens control the same
                    // generators.
                    sharedViewModel.selectWave(wave);
                    sharedViewModel.selectIsochrnoic(isochronic);

                    isBeatLocked = isLocked;

                    // The beat title is sent to Mixpanel as MIX_PANEL_LAST_PAGE. A JSONException
                    // is only printed.
                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                        mixpanelAPI.track("FinalPageBeatName",props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                catch (IllegalStateException e){
                    // An IllegalStateException from building or starting a generator is logged to
                    // Crashlytics. The static generators keep whatever had been assigned before
                    // the failure.
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d("BeatFragment", "playWave: "+e);
                }
            }
        }

        Intent intent2 = getActivity().getIntent();

        // The default of -1 means only a positive IDENTITY selects this layout.
        int ID = intent2.getIntExtra("IDENTITY" ,-1);

            if (intent2 != null && ID > 0) {
                String title = intent2.getStringExtra("TITLE");
                String description = intent2.getStringExtra("DESCRIPTION");
                int image = intent2.getIntExtra("IMAGE", 0);
                float carrier = intent2.getFloatExtra("CARRIER", 0);
                float beat = intent2.getFloatExtra("BEAT", 0);
                String category = intent2.getStringExtra("CATEGORY");
                boolean isLocked = intent2.getBooleanExtra("LOCKED", false);
                if (ID > 0){

                    try {
                        wave = new Binaural(carrier, beat);
                        isochronic = new Isochronic(carrier, beat);
                        saveThisCarrier = carrier;
                        saveThisBeat = beat;


                        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);

                        wave.start();
                        wave.setStereoVolume(volume, volume);

                        this.ID = ID;
                        savedImage = image;

                        titleText.setText(title);
                        beatText.setText(description);
                        this.category = category;

                        isBeatLocked = isLocked;

                        // Only this layout marks the beat as a favourite.
                        isFavoriteBeat = true;

                        sharedViewModel.selectWave(wave);
                        sharedViewModel.selectIsochrnoic(isochronic);

                        JSONObject props = new JSONObject();
                        try {
                            props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                            mixpanelAPI.track("FinalPageBeatName",props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                } catch (IllegalStateException e){
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Log.d("BeatFragment", "playWave: "+e);
                    }
                }
            }

        Intent intent3 = getActivity().getIntent();

        // A default of -2 keeps a missing extra apart from the explicit -1 that marks a custom
        // beat.
        int ID2 = intent3.getIntExtra("IDENTITY" ,-2);

        if (intent3 != null && ID2 == -1) {
            String title = intent3.getStringExtra("TITLE");
            String description = intent3.getStringExtra("DESCRIPTION");
            float carrier = intent3.getFloatExtra("CARRIER", 0);
            float beat = intent3.getFloatExtra("BEAT", 0);


                // A carrier of 0, the default, means no custom beat was sent.
                if(carrier >0){

                    try {

                        // Set before the generators are built, so a custom beat is marked playing
                        // even if start throws.
                        isCustomBeatPlaying = true;
                        wave = new Binaural(carrier, beat);
                        isochronic = new Isochronic(carrier, beat);
                        saveThisCarrier = carrier;
                        saveThisBeat = beat;


                        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);

                        wave.start();
                        wave.setStereoVolume(volume, volume);

                        titleText.setText(title);
                        beatText.setText(description);
                        // Custom beats cannot be made favourites: both stars and the top icon row
                        // are hidden.
                        category = "Custom";

                        emptyFavorite.setVisibility(View.GONE);
                        filledFavorite.setVisibility(View.GONE);

                        sharedViewModel.selectWave(wave);

                        isCustomBeat = true;

                        sharedViewModel.selectIsochrnoic(isochronic);

                        rl_top_icons.setVisibility(View.GONE);
                    }
                    catch (IllegalStateException e){
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Log.d("BeatFragment", "playWave: "+e);
                    }
                }
            }
        }


    /**
     * Notification resume for beat plus breathwork with ambient silent. It restarts the breathing
     * pattern, then the chosen generator, the sleep timer and, in a session, the item timers.
     */
    private void playWaveAndBreathWork(){

        if (isBinauralOrIsochrnoicPlaying == true && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == true) {

            startService(ACTION_PLAY);

            if (BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isBoxBreathing == true) {

                resumeBoxBreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isFourSevenEight == true) {

                resume478BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isThreeNine == true) {

                resume39BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isFourSevenEight == false & BreathworkFragment.isAnchor == true) {

                resumeAnchorONLY();
            }
            // The generator part runs only if that generator is stopped, so a repeated resume
            // leaves a playing tone alone.
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);

                 if (UserDefaultsController.getIsSessionPlaying(getActivity())){
                     countDownTimerResume();
                     playListButton.setImageResource(R.drawable.ic_pause_2021);
                 }

                resumeTimer();

                wave.start();
                wave.setStereoVolume(volume, volume);


            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                //SHOW PAUSE NOT PLAY
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);

                if (UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }

                isochronic.start();
                isochronic.setStereoVolume(volume, volume);

                resumeTimer();
            }
        }

    }

    /**
     * Rebuilds every item timer of the session after a pause, shortening each one by milliInFuture
     * so the current item continues where it stopped. The chain then moves on through
     * startNewSessionCountDownTimerOnTickResets. It is reached through countDownTimerResume, which
     * sets isSessionRestarted first.
     */
    private void restartSession(){

        // A resume sets the beat volume back to the default 0.27, whatever the slider showed.
        volume = .27f;
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        // Needs sessionCustomBeats and sessionNumber as set by playCustomSession.
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {

            // milliInFuture is set to 0 only when not resuming. On a resume it keeps the paused
            // item's progress.
            if (isSessionRestarted == false){
                 milliInFuture = 0;
            }
            Log.d("BeatFragment", "onChanged: "+ currentCountDownTimer);

            final int finalI = i;
            // Every item is built with milliInFuture subtracted, but only the timer at
            // currentCountDownTimer is started below, and later items come from a fresh array.
            // With 3000 ms played of a 60 s item the timer runs 58000 ms.
            countDownTimers[i] = new CountDownTimer(((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds())*1000)+1000  - milliInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // wave is null only after a replay or restart. Then this tick builds and
                    // shares a fresh pair for the item.
                    if (wave == null){

                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume,volume);
                            wave.start();

                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume,volume);

                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);

                        }
                        else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){

                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume,volume);

                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume,volume);
                            isochronic.start();

                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        }
                    }

                     milliInFuture += 100;
                     // Cleared after the first tick, so later rebuilds set milliInFuture back to 0
                     // again.
                     isSessionRestarted = false;
                     sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() +"Hz");
                }
                @Override
                public void onFinish() {
                    //CHECK FOR NEXT LAYER

                  if (finalI +1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()){
                      // Moving on: progress is set to 0, the index advances, and a fresh chain of
                      // full-length timers is built and started from the new index.
                      didCheckIfBelow500Milliseconds = false;
                      milliInFuture = 0;
                      countDownTimers[finalI].cancel();
                      currentCountDownTimer = finalI + 1;
                      sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                      // Builds a new array and starts the timer at currentCountDownTimer, which
                      // was just advanced.
                      startNewSessionCountDownTimerOnTickResets();


                      // Same generator swap as in playCustomSession's onFinish, based on which
                      // generator is playing.
                      if (wave.getIsPlaying()){
                          wave.stop();
                          wave.release();
                          wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          wave.start();
                          wave.setStereoVolume(volume, volume);

                          isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          isochronic.setStereoVolume(volume, volume);

                          sharedViewModel.selectIsochrnoic(isochronic);
                          sharedViewModel.selectWave(wave);

                      }else if (isochronic.getIsPlaying()){
                          isochronic.stop();
                          isochronic.release();
                          isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          isochronic.start();
                          isochronic.setStereoVolume(volume, volume);

                          wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          wave.setStereoVolume(volume, volume);

                          sharedViewModel.selectIsochrnoic(isochronic);
                          sharedViewModel.selectWave(wave);

                      }

                  }
                  else{
                      // The session has ended, so the timers are paused and the replay controls
                      // shown.
                      countDownTimersPause();
                      setUpReplayButton();
                  }

                }
            };
        }
        // The array is published before its timer starts, so other screens pause the same array.
        sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);
        // Starts only the item being resumed.
        countDownTimers[currentCountDownTimer].start();
    }

    /**
     * Restarts the 3-9 pattern after a pause. resumeBreathWorkFragment makes a new Timer and
     * resumes the paused animators and sound, then a one-second task steps count from its saved
     * value through 12 steps: 3 inhale, then 9 exhale.
     */
    private void resume39BreathingONLY() {
        resumeBreathWorkFragment();

        try {
            // Ticks once per second through the 3-9 breathing cycle
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // The task runs on a Timer thread and may fire after the fragment detaches.
                    // Once there is no activity it does nothing.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Cleared on every tick and set only on the last step, so the
                            // increment below is skipped exactly once per cycle.
                            BreathworkFragment.is39finished = false;


                            // count is the step within the cycle. It starts from the value
                            // pauseBreathWorkTimer restored, so a resumed cycle continues at the
                            // paused step.
                            switch (BreathworkFragment.count) {
                                case 0:
                                    // After the first cycle, step 11 has already staged the next
                                    // expand in boxExpandSet2, so it only needs starting here.
                                    if (!BreathworkFragment.isFirstTimeRunning) {
                                        if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                            BreathworkFragment.boxExpandSet2.start();
                                        }
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                    } else {

                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        // On the first run the expand is built here: 3 s to scale
                                        // 0.8, covering the three inhale seconds.
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        BreathworkFragment.boxExpandSet.play(scaleX).with(scaleY);
                                        scaleX.setDuration(3000);
                                        scaleY.setDuration(3000);

                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();

                                        }


                                    }

                                    // The inhale sound starts at step 0, and its position is saved
                                    // each second so a pause can seek back to it.
                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;

                                    break;
                                case 1:

                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.isFirstTimeRunning = false;
                                    BreathworkFragment.breathworkCircleText.setText("2");

                                    break;
                                case 2:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");


                                    break;
                                //Time for second circle to change
                                case 3:
                                    // Step 3 switches to exhale. The out sound starts, both expand
                                    // sets are cancelled and the circle shrinks to 0.4 over 8.5 s.
                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    BreathworkFragment.boxExpandSet.cancel();
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");

                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);

                                    scaleX.setDuration(8500);
                                    scaleY.setDuration(8500);

                                    BreathworkFragment.boxShrinkSet.play(scaleX).with(scaleY);
                                    if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                        BreathworkFragment.boxShrinkSet.start();
                                    }
                                    break;
                                case 4:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("2");


                                    break;
                                case 5:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");


                                    break;
                                case 6:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");


                                    break;
                                case 7:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");


                                    break;
                                case 8:
                                    BreathworkFragment.breathworkCircleText.setText("6");


                                    break;
                                case 9:
                                    BreathworkFragment.breathworkCircleText.setText("7");


                                    break;

                                case 10:
                                    BreathworkFragment.breathworkCircleText.setText("8");


                                    break;
                                case 11:
                                    BreathworkFragment.breathworkCircleText.setText("9");

                                    // The last step stages the next 3 s expand and sets count back
                                    // to 0. is39finished then stops the increment, so the next
                                    // tick runs step 0.
                                    ObjectAnimator expandX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator expandY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);

                                    expandX.setDuration(3000);
                                    expandY.setDuration(3000);

                                    BreathworkFragment.boxExpandSet2.play(expandX).with(expandY);
                                    BreathworkFragment.boxShrinkSet.cancel();
                                    BreathworkFragment.count = 0;
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.is39finished = true;


                                    break;

                            }
                            // pausedCount records the step just shown before count advances.
                            // pauseBreathWorkTimer restores count from it, so a resume repeats
                            // that step.
                            if (!BreathworkFragment.is39finished) {
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }

                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            // An exception while scheduling is only logged, and the pattern then stays stopped.
            Log.d("BeatFragment", "set39Breathing: " + e);

        }


    }

    /**
     * Same resume flow as the 3-9 pattern, for 4-7-8: 4 inhale steps, 7 exhale steps, then 8 hold
     * steps, 19 in all, one per second.
     */
    private void resume478BreathingONLY() {
        resumeBreathWorkFragment();

        try {
            // Ticks once per second through the 4-7-8 breathing cycle
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // Posts to the UI thread through the static activity set in setUI.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            BreathworkFragment.is478Finished = false;
                            switch (BreathworkFragment.count) {
                                case 0:
                                    //Countinue same count (thread) after paused...

                                    if (!BreathworkFragment.isFirstTimeRunning) {
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                            BreathworkFragment.boxExpandSet2.start();
                                        }

                                    } else if (BreathworkFragment.isFirstTimeRunning) {
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        // A 3.9 s expand across the four inhale seconds.
                                        scaleX.setDuration(3900);
                                        scaleY.setDuration(3900);
                                        BreathworkFragment.boxExpandSet.play(scaleX).with(scaleY);

                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();

                                        }

                                    }
                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;

                                    break;
                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.isFirstTimeRunning = false;

                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;
                                case 2:
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;
                                case 3:
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;
                                case 4:

                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    BreathworkFragment.boxExpandSet.cancel();

                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                    // A 6.5 s shrink across the seven exhale seconds.
                                    scaleX.setDuration(6500);
                                    scaleY.setDuration(6500);
                                    BreathworkFragment.boxShrinkSet.play(scaleX).with(scaleY);

                                    BreathworkFragment.breathworkCircleText.setText("Exhale");
                                    if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                        BreathworkFragment.boxShrinkSet.start();
                                    }
                                    break;
                                case 5:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("2");


                                    break;
                                case 6:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");


                                    break;
                                case 7:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");


                                    break;
                                case 8:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");


                                    break;
                                case 9:
                                    BreathworkFragment.breathworkCircleText.setText("6");


                                    break;
                                case 10:
                                    BreathworkFragment.breathworkCircleText.setText("7");


                                    break;
                                case 11:
                                    // Both breathing flags are cleared for the hold, so a pause
                                    // during it saves no sound position.
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = false;

                                    BreathworkFragment.breathworkCircleText.setText("Hold");
                                    BreathworkFragment.boxShrinkSet.cancel();


                                    break;
                                case 12:
                                    BreathworkFragment.breathworkCircleText.setText("2");


                                    break;
                                case 13:
                                    BreathworkFragment.breathworkCircleText.setText("3");


                                    break;
                                case 14:
                                    BreathworkFragment.breathworkCircleText.setText("4");


                                    break;
                                case 15:
                                    BreathworkFragment.breathworkCircleText.setText("5");

                                    break;
                                case 16:
                                    BreathworkFragment.breathworkCircleText.setText("6");


                                    break;
                                case 17:
                                    BreathworkFragment.breathworkCircleText.setText("7");


                                    break;
                                case 18:
                                    // The last step stages the next 3.9 s expand and sets count
                                    // back to 0.
                                    ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                    scaleX1.setDuration(3900);
                                    scaleY1.setDuration(3900);
                                    BreathworkFragment.boxExpandSet2.play(scaleX1).with(scaleY1);
                                    BreathworkFragment.breathworkCircleText.setText("8");

                                    BreathworkFragment.count = 0;
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.is478Finished = true;

                                    break;

                            }
                            if (!BreathworkFragment.is478Finished) {
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }


                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d("BeatFragment", "set478Breathing: " + e);

        }

    }
    /**
     * Starts each existing ambient slot whose adapter item at the same position is marked playing,
     * so loops the user switched off while paused stay silent. Slot i pairs with
     * getItemAtPosition(i), so the adapter must have an item at every index that has a player.
     */
    private void resumeAllCurrentlyCheckedSoundLoops() {

        if(ambientAdapter.media0 != null){
            if(ambientAdapter.getItemAtPosition(0).isPlaying())
                ambientAdapter.media0.start();
        }
        if(ambientAdapter.media1 != null){
            if(ambientAdapter.getItemAtPosition(1).isPlaying())
                ambientAdapter.media1.start();
        }
        if(ambientAdapter.media2 != null){
            if(ambientAdapter.getItemAtPosition(2).isPlaying())
                ambientAdapter.media2.start();
        }
        if(ambientAdapter.media3 != null){
            if(ambientAdapter.getItemAtPosition(3).isPlaying())
                ambientAdapter.media3.start();
        }
        if(ambientAdapter.media4 != null){
            if(ambientAdapter.getItemAtPosition(4).isPlaying())
                ambientAdapter.media4.start();
        }
        if(ambientAdapter.media5 != null){
            if(ambientAdapter.getItemAtPosition(5).isPlaying())
                ambientAdapter.media5.start();
        }
        if(ambientAdapter.media6 != null){
            if(ambientAdapter.getItemAtPosition(6).isPlaying())
                ambientAdapter.media6.start();
        }
        if(ambientAdapter.media7 != null){
            if(ambientAdapter.getItemAtPosition(7).isPlaying())
                ambientAdapter.media7.start();
        }
        if(ambientAdapter.media8 != null){
            if(ambientAdapter.getItemAtPosition(8).isPlaying())
                ambientAdapter.media8.start();
        }
        if(ambientAdapter.media9 != null){
            if(ambientAdapter.getItemAtPosition(9).isPlaying())
                ambientAdapter.media9.start();
        }        if(ambientAdapter.media10 != null){
            if(ambientAdapter.getItemAtPosition(10).isPlaying())
                ambientAdapter.media10.start();
        }        if(ambientAdapter.media11 != null){
            if(ambientAdapter.getItemAtPosition(11).isPlaying())
                ambientAdapter.media11.start();
        }
        if(ambientAdapter.media12 != null){
            if(ambientAdapter.getItemAtPosition(12).isPlaying())
                ambientAdapter.media12.start();
        }
        if(ambientAdapter.media13 != null){
            if(ambientAdapter.getItemAtPosition(13).isPlaying())
                ambientAdapter.media13.start();
        }
        if(ambientAdapter.media14 != null){
            if(ambientAdapter.getItemAtPosition(14).isPlaying())
                ambientAdapter.media14.start();
        }
        if(ambientAdapter.media15 != null){
            if(ambientAdapter.getItemAtPosition(15).isPlaying())
                ambientAdapter.media15.start();
        }
        if(ambientAdapter.media16 != null){
            if(ambientAdapter.getItemAtPosition(16).isPlaying())
                ambientAdapter.media16.start();
        }        if(ambientAdapter.media17 != null){
            if(ambientAdapter.getItemAtPosition(17).isPlaying())
                ambientAdapter.media17.start();
        }        if(ambientAdapter.media18 != null){
            if(ambientAdapter.getItemAtPosition(18).isPlaying())
                ambientAdapter.media18.start();
        }
        if(ambientAdapter.media19 != null){
            if(ambientAdapter.getItemAtPosition(19).isPlaying())
                ambientAdapter.media19.start();
        }

    }
    /**
     * Notification resume when beat, ambient and breathwork were all active. The loops and the
     * flagged breathing pattern restart, and the chosen generator restarts only if it is stopped.
     */
    private void resumeAllThree() {

        if(AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying && isBinauralOrIsochrnoicPlaying){
            startService(ACTION_PLAY);
            resumeAllCurrentlyCheckedSoundLoops();
            if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                resumeBoxBreathingONLY();
            }

            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                resume478BreathingONLY();

            }

            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                resume39BreathingONLY();
            }

            if (!BreathworkFragment.isBoxBreathing  && !BreathworkFragment.isThreeNine&& !BreathworkFragment.isFourSevenEight &  BreathworkFragment.isAnchor) {
                resumeAnchorONLY();
            }
            //If Binaural was chosen to be played
            if(UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                // The sleep timer and the session timers are resumed only together with the
                // generator.
                if(!wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);

                    }
                    resumeTimer();
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                }

                //If Isochronic was chosen to be played
            }else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                if(!isochronic.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);

                    }
                    isochronic.start();

                    isochronic.setStereoVolume(volume, volume);
                    resumeTimer();
                }
            }

        }


    }


    /**
     * Shared first step of every breathing start or resume. It resumes the stopwatch, replaces the
     * Timer, marks breathwork playing, sets all three breathwork icons to pause, resumes any
     * paused animator set and seeks the active breath sound back to its saved position.
     */
    public static void resumeBreathWorkFragment() {
        // If The BreathWork Stopwatch Exists
        // Then Just Resume It...
        if(BreathworkFragment.breathworkStopwatch !=null)
            BreathworkFragment.breathworkStopwatch.resume();

        // A cancelled Timer accepts no new tasks, so each start needs a fresh one.
        BreathworkFragment.breathWorkTimer=new Timer();
        // Here true means the timer is running. The set*Breathing and playBoxBreathing toggles
        // treat true as the signal to pause instead of start.
        BreathworkFragment.isTimerPaused=true;

        // Set The ImageViews and ImageButtons To The Right Images
        BreathworkFragment.isBreathWorkPlaying=true;
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);

        // AnimatorSet.isPaused is true only for a set that pause stopped while it ran, so sets
        // that never ran stay as they are.
        if(BreathworkFragment.boxShrinkSet.isPaused())
            BreathworkFragment.boxShrinkSet.resume();

        if(BreathworkFragment.boxExpandSet.isPaused())
            BreathworkFragment.boxExpandSet.resume();

        if(BreathworkFragment.boxExpandSet2.isPaused())
            BreathworkFragment.boxExpandSet2.resume();

        // Only the sound that was active when paused is resumed, and its saved position is then
        // set to 0.
        if(BreathworkFragment.isBreathingIN){
            BreathworkFragment.mediaPlayerIn.seekTo(BreathworkFragment.currentINHALE);
            BreathworkFragment.mediaPlayerIn.start();
            BreathworkFragment.currentINHALE=0;
        }
        if(BreathworkFragment.isBreathingOUT){
            BreathworkFragment.mediaPlayerOut.seekTo(BreathworkFragment.currentEXHALE);
            BreathworkFragment.mediaPlayerOut.start();
            BreathworkFragment.currentEXHALE=0;
        }

    }
    /**
     * Clears ambient selections and stops breathwork when a session ends. Unlike
     * deletePlayingMusic, it leaves the generators and the timer labels to the caller.
     */
    public static void sessionDeletePlayingMusic(){

        // This call has no try block here, so the ambient adapter must exist.
        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();

        if(BeatFragment.ambientVolumeScreenAdapter !=null)
            BeatFragment.ambientVolumeScreenAdapter.notifyDataSetChanged();


        // As in deletePlayingMusic, only boxExpandSet is checked before all three animator sets
        // are cancelled.
        if(BreathworkFragment.boxExpandSet !=null){

            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();
            if(BreathworkFragment.breathWorkTimer !=null){
                BreathworkFragment.breathWorkTimer.cancel();
                BreathworkFragment.breathWorkTimer.purge();
            }
        }

        // Shrink the breathguide circle
        // and make it again clickable
        BreathworkFragment.breathworkCircle.animate()
                .scaleX(0.40f)
                .scaleY(0.40f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    // Runs after the 500 ms shrink and leaves the circle ready for a fresh start.
                    @Override
                    public void run() {
                        // clear animation
                        BreathworkFragment.breathworkCircle.clearAnimation();
                        BreathworkFragment.isFirstTimeRunning=true;
                        BreathworkFragment.breathworkCircle.setClickable(true);
                        BreathworkFragment.breathworkCircleText.setText("Finished");
                        BreathworkFragment.count=0;
                    }
                });


        // All three breathwork icons are set to play, so every screen shows breathing as stopped.
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);


        // Actually Stop All Music And BreathWork
        stopService();

    }

    /**
     * Toggle for the 3-9 pattern from the volume dialog. It marks the pattern and records that
     * breathwork has played, which shows the breathwork row in the dialog.
     */
    private void set39Breathing() {

        // Set the 3-9 breathing flag
        BreathworkFragment.isThreeNine=true;

        // Let the sharedViewModel Know That Breathing Has Played At Leat Once...
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        // If the breathwork timer isn't running yet, start the 3-9 cycle;
        // otherwise pause it
        if(!BreathworkFragment.isTimerPaused) {

            // Start path: its steps are the same as resume39BreathingONLY, 3 inhale seconds then 9
            // exhale seconds.
            resumeBreathWorkFragment();

            try {
                // Advance the breathing cycle once per second
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        // Run On UI
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BreathworkFragment.is39finished=false;
                                switch (BreathworkFragment.count){

                                    case 0:{

                                        if(!BreathworkFragment.isFirstTimeRunning){
                                            if(!BreathworkFragment.boxExpandSet2.isRunning()){
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        }
                                        else{
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            // Create the animators here...
                                            ObjectAnimator scaleUpX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.80f);
                                            ObjectAnimator scaleUpY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.80f);

                                            // BoxExpandBtn on click Sequential Zoom Animations
                                            BreathworkFragment.boxExpandSet.play(scaleUpX).with(scaleUpY);
                                            scaleUpX.setDuration(3000);
                                            scaleUpY.setDuration(3000);
                                            if(!BreathworkFragment.boxExpandSet.isRunning()){
                                                BreathworkFragment.boxExpandSet.start();}

                                        }


                                        // The inhale sound starts on step 0, and its position is
                                        // saved each second until exhale begins.
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;
                                    }
                                    break;

                                    case 1:{
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.isFirstTimeRunning=false;
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                    }
                                    break;

                                    case 2: {
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                    }
                                    break;

                                    case 3:{

                                        // Step 3 starts the exhale sound and an 8.5 s shrink to
                                        // 0.4.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;

                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        ObjectAnimator scaleDownX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.40f);
                                        ObjectAnimator scaleDownY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.40f);

                                        scaleDownX.setDuration(8500);
                                        scaleDownY.setDuration(8500);

                                        // BoxShrinkBtn on click Sequential Shrink Animations
                                        BreathworkFragment.boxShrinkSet.play(scaleDownX).with(scaleDownY);
                                        if(!BreathworkFragment.boxShrinkSet.isRunning()){
                                            BreathworkFragment.boxShrinkSet.start();
                                        }


                                    }
                                    break;

                                    case 4:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                    }
                                    break;

                                    case 5:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                    }
                                    break;

                                    case 6:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                    }
                                    break;

                                    case 7:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("5");
                                    }
                                    break;

                                    case 8:{

                                        BreathworkFragment.breathworkCircleText.setText("6");

                                    }
                                    break;

                                    case 9:{

                                        BreathworkFragment.breathworkCircleText.setText("7");
                                    }
                                    break;

                                    case 10:{

                                        BreathworkFragment.breathworkCircleText.setText("8");
                                    }
                                    break;

                                    case 11:{

                                        // FINISH THE CYCLE
                                        BreathworkFragment.breathworkCircleText.setText("9");
                                        // Stages the next 3 s expand in boxExpandSet2, which step
                                        // 0 of the next cycle starts.
                                        ObjectAnimator scaleUpX = ObjectAnimator
                                                .ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.80f);
                                        ObjectAnimator scaleUpY = ObjectAnimator
                                                .ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.80f);

                                        scaleUpX.setDuration(3000);
                                        scaleUpY.setDuration(3000);

                                        // BoxExpandBtn on click Sequential Zoom Animations
                                        BreathworkFragment.boxExpandSet2.play(scaleUpX).with(scaleUpY);

                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.count=0;
                                        BreathworkFragment.pausedCount=BreathworkFragment.count;
                                        BreathworkFragment.is39finished=true;
                                    }
                                    break;

                                }

                                // pausedCount is recorded before the increment, so a pause repeats
                                // the step just shown.
                                if(!BreathworkFragment.is39finished){
                                    BreathworkFragment.pausedCount=BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }

                            }
                        });
                    }
                }, 0, 1000);

            }
            catch(Exception e){
                Log.d("BeatFragment", "set39Breathing: "+e);
            }
        }
        else{
            // Pause the breathguide
            pauseBreathWorkTimer();
        }

    }

    /**
     * Notification resume for the ambient loops plus breathwork with the beat silent. The
     * generators and the sleep timer are not touched here.
     */
    private void resumeAmbientAndBreathWork() {
        if(AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying && !isBinauralOrIsochrnoicPlaying){
            startService(BeatFragment.ACTION_PLAY);
            resumeAllCurrentlyCheckedSoundLoops();
            if(!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing)
                resumeBoxBreathingONLY();
            if(!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight)
                resume478BreathingONLY();
            if(!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine)
                resume39BreathingONLY();
            if(!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor)
                resumeAnchorONLY();
        }

    }

    /**
     * Same resume flow for the anchor pattern: 3 inhale steps then 6 exhale steps, 9 per cycle.
     */
    private void resumeAnchorONLY() {
        resumeBreathWorkFragment();

        try {
            // Advance the breathing cycle once per second
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // Run On UI
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BreathworkFragment.isAnchorFinished=false;
                            switch (BreathworkFragment.count){

                                case 0:{
                                    if(!BreathworkFragment.isFirstTimeRunning){
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        if(!BreathworkFragment.boxExpandSet2.isRunning()){
                                            BreathworkFragment.boxExpandSet2.start();
                                        }

                                    }
                                    else if(BreathworkFragment.isFirstTimeRunning){
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        // Create the animators here...
                                        ObjectAnimator scaleUpX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.80f);
                                        ObjectAnimator scaleUpY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.80f);

                                        // BoxExpandBtn on click Sequential Zoom Animations
                                        BreathworkFragment.boxExpandSet.play(scaleUpX).with(scaleUpY);
                                        // A 2.9 s expand across the three inhale seconds.
                                        scaleUpX.setDuration(2900);
                                        scaleUpY.setDuration(2900);
                                        if(!BreathworkFragment.boxExpandSet.isRunning()){
                                        BreathworkFragment.boxExpandSet.start();}

                                    }


                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                }
                                break;

                                case 1:{
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.isFirstTimeRunning=false;
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                }
                                break;

                                case 2: {
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                }
                                break;

                                case 3:{

                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;

                                    BreathworkFragment.boxExpandSet.cancel();
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    ObjectAnimator scaleDownX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.40f);
                                    ObjectAnimator scaleDownY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.40f);

                                    // A 5.5 s shrink across the six exhale seconds.
                                    scaleDownX.setDuration(5500);
                                    scaleDownY.setDuration(5500);

                                    // BoxShrinkBtn on click Sequential Shrink Animations
                                    BreathworkFragment.boxShrinkSet.play(scaleDownX).with(scaleDownY);
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");
                                    if(!BreathworkFragment.boxShrinkSet.isRunning()){
                                        BreathworkFragment.boxShrinkSet.start();
                                    }


                                }
                                break;

                                case 4:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                }
                                break;

                                case 5:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                }
                                break;

                                case 6:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                }
                                break;

                                case 7:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");
                                }
                                break;
                                case 8:{

                                    // FINISH THE CYCLE
                                    BreathworkFragment.boxShrinkSet.cancel();
                                    BreathworkFragment.breathworkCircleText.setText("6");
                                    ObjectAnimator scaleUpX = ObjectAnimator
                                            .ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.80f);
                                    ObjectAnimator scaleUpY = ObjectAnimator
                                            .ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.80f);

                                    scaleUpX.setDuration(2900);
                                    scaleUpY.setDuration(2900);
                                    BreathworkFragment.boxExpandSet2.play(scaleUpX).with(scaleUpY);

                                    BreathworkFragment.count=0;
                                    BreathworkFragment.pausedCount=BreathworkFragment.count;
                                    BreathworkFragment.isAnchorFinished=true;
                                }
                                break;
                            }
                            if(!BreathworkFragment.isAnchorFinished){
                                BreathworkFragment.pausedCount=BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }

                        }
                    });
                }
            }, 0, 1000);

        }
        catch(Exception e){
            Log.d("BeatFragment", "setAnchorBreathing: "+e);


        }

    }

    /**
     * Restarts the sleep timer after a pause. It resumes the shared arc animator if it is paused,
     * then, when the timer label is visible, parses its text and starts a new countdown for that
     * time plus 500 ms.
     */
    private void resumeTimer() {

        // Observing The Value Animator
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if(valueAnimator !=null) {
                    if(valueAnimator.isPaused()){
                        valueAnimator.getAnimatedValue();
                        valueAnimator.resume();
                    }

                }
            }
        });

        // Checking
        if(timerText.getVisibility()==View.VISIBLE){
            // Getting The Time From The TimerText
            Time getTime=Time.valueOf(BeatFragment.timerText.getText().toString());

            // Time.valueOf accepts only hh:mm:ss, the format reverseTimer writes. When the timer
            // ends the label is set to "Finished" and hidden, and the visibility check keeps that
            // text from being parsed.
            int hours=getTime.getHours();
            int minutes=getTime.getMinutes();
            // For 00:05:30 the remaining time is (0*3600 + 5*60 + 30)*1000 = 330000 ms, and the
            // countdown starts at 330500.
            int seconds=getTime.getSeconds();

            // Remaining time in milliseconds
            int timeInSeconds=(hours*3600+minutes*60+seconds)*1000;

            // And Finally Reverse Count...
            reverseTimer(timeInSeconds+500,BeatFragment.timerText);

        }
    }

    /**
     * Scopes BeatViewModel to this fragment and keeps roomBeats in step with the saved favourites.
     * Each emission checks again whether the current ID is among them.
     */
    private void setBeatViewModel(){

        beatViewModel = ViewModelProviders.of(BeatFragment.this).get(BeatViewModel.class);

        beatViewModel.getAllBeats().observe(getActivity(), new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> allBeats) {

                // The cast expects the LiveData to emit an ArrayList, and any other List type
                // would throw ClassCastException.
                BeatFragment.this.setRoomBeats((ArrayList<Beat>) allBeats);
                // Relies on ID, which playWave set earlier in onCreateView.
                BeatFragment.this.setStarBackgroundVisibility(ID);

            }
        });

    }

    /**
     * Sets the type back to binaural and wires the selector. Binaural is always available, while
     * isochronic needs pro status, an earlier unlock, or the rewarded-ad dialog.
     */
    private void setBinauralAndIsochronicButtons() {


        // Users who are neither pro nor unlocked see the locked icon on the isochronic button.
        if (UserDefaultsController.getIsUserPro(getActivity()) || UserDefaultsController.getDidUnlockItem(getActivity())) {} else {
            isochronicImage.setImageResource(R.drawable.ic_locked_isochronic_tones); //When user not pro

        }

        // Each time the view is built, the saved type is forced back to binaural, matching
        // playWave, which starts the binaural generator.
        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);

        binauralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping binaural while it is already selected does nothing.
                if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {

                    binauralOrIsochronicString = "Binaural";
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
                    binauralImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
                    isochronicImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color7E7E86), PorterDuff.Mode.SRC_IN);
                    isochronicImage = view.findViewById(R.id.isochronic_image);
                    binauralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_buttons_final_screen));
                    binauralTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    isochronicButton.setBackground(null);
                    isochronicTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color7E7E86));
                    trackBinauralAndIsochronicButtons();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The event reports the type being left, Isochronic, and how long it
                        // stayed selected, before the stopwatch restarts for binaural.
                        jsonObject.put("BeatTypeSelect_Binaural_Isochronic", "Isochronic");
                        jsonObject.put("BeatType_Duration", stopwatchTime);
                        if (beatTypeSelectedStopwatch != null) {
                            jsonObject.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
                        }
                        mixpanelAPI.track("BeatTypeSelect", jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    Log.d("BeatFragment", "onClick: Isochronic " + stopwatchTime);
                    stopwatchTime = "";
                    // The stopwatch is replaced and started, so the next switch measures only the
                    // time spent on binaural.
                    beatTypeSelectedStopwatch.stop();
                    beatTypeSelectedStopwatch = null;
                    beatTypeSelectedStopwatch = new Stopwatch();
                    beatTypeSelectedStopwatch.start();

                    // Playback moves across only when isochronic is actually playing. A paused
                    // beat stays paused and just changes type.
                    if (isochronic != null) {
                        if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            wave.setStereoVolume(volume, volume);
                            wave.start();
                        }
                    }
                }
            }
        });


        isochronicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pro users switch only when binaural is the current type. Other users need an
                // earlier unlock, or they get the ad dialog.
                if (UserDefaultsController.getIsUserPro(getActivity())) {
                    //User is pro and binaural playing

                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                        setIsochronicData();

                    }


                } else {
                    if (didUnlockIsochronicTones || UserDefaultsController.getDidUnlockItem(getActivity())) {
                        Log.d("BeatFragment", "onClick:Unlocked Due to fuck up ");
                        setIsochronicData();


                    } else {
                        //Build and RewardAD Dialog
                        buildRewardedAdDialog();

                    }
                }
            }
        });


    }

    /**
     * Closing finishes the whole activity, which destroys this fragment's view and runs
     * onDestroyView's cleanup.
     */
    private void setExitButton() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();


            }
        });
    }

    /**
     * Sets the starting shared state for a fresh beat screen. Only the beat is marked active, both
     * paused-by-notification guards are cleared, and startService sends ACTION_PLAY with the
     * matching status text.
     */
    private void setIsPausedByNotification() {
        isBinauralOrIsochrnoicPlaying = true;
        AmbientFragment.isAmbientPlayingSounds = false;
        BreathworkFragment.isBreathWorkPlaying = false;

        isAmbientPausedByNotification = false;
        isBeatPausedByNotification = false;
        startService(ACTION_PLAY);

    }

    /**
     * Switches the type to isochronic and records an unlock. It restores the speaker icon, saves
     * the unlock and the type, restyles the selector, logs how long binaural was selected,
     * restarts the stopwatch and, if binaural is playing, moves playback to the isochronic
     * generator.
     */
    private void setIsochronicData() {
        isochronicImage.setImageResource(R.drawable.ic_speaker);
        UserDefaultsController.saveDidUnlockItem(getActivity(), true);
        binauralOrIsochronicString = "Isochronic";
        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
        binauralImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color7E7E86), PorterDuff.Mode.SRC_IN);
        isochronicImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        isochronicButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_buttons_final_screen));
        isochronicTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        binauralButton.setBackground(null);
        binauralTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color7E7E86));
        JSONObject jsonObject = new JSONObject();
        trackBinauralAndIsochronicButtons();
        try {
            // Reports Binaural, the type being left, with how long it was selected.
            jsonObject.put("BeatTypeSelect_Binaural_Isochronic", "Binaural");
            jsonObject.put("BeatType_Duration", stopwatchTime);
            if (beatTypeSelectedStopwatch != null) {
                jsonObject.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
            }
            mixpanelAPI.track("BeatTypeSelect", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        Log.d("BeatFragment", "onClick: Binaural " + stopwatchTime);
        stopwatchTime = "";
        // beatTypeSelectedStopwatch is created in setUI. A NullPointerException here is logged and
        // the stopwatch is left as it was.
        try {
            beatTypeSelectedStopwatch.stop();
            beatTypeSelectedStopwatch = null;
            beatTypeSelectedStopwatch = new Stopwatch();
            beatTypeSelectedStopwatch.start();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        if (wave != null) {

            if (wave.getIsPlaying()) { //If binaural is playing.
                wave.stop();
                // isochronic is built together with wave in playWave and in the session timers, so
                // it is expected to exist whenever wave plays.
                isochronic.start();
                isochronic.setStereoVolume(volume, volume);
            }

        }

    }

    /**
     * Runs the arc from 0 to 1000 over the session length plus a margin: one second normally, or
     * 0.8 s when the length is 1 or 2 s. A 212 s session runs 213000 ms.
     */
    private void setProgressAnimate(int seconds) {
        animationBar.setEnabled(true);
        anim = ValueAnimator.ofInt(0, 1000);

        if (seconds == 1 || seconds == 2) {
            anim.setDuration((seconds) * 1000 + 800);

        } else {
            anim.setDuration((seconds) * 1000 + 1000);

        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                animationBar.setProgress(progress);
            }
        });
        // Published before start, so other screens can pause and resume this same animator.
        sharedViewModel.setValueAnimator(anim);
        anim.start();

    }

    private void setRoomBeats(ArrayList<Beat> roomBeats) {
        this.roomBeats = roomBeats;
    }

    /**
     * Shows the filled star if any saved favourite has this identity. It never hides the star, so
     * a removal relies on the click handler hiding it. roomBeats must be set, and
     * setBeatViewModel's observer sets it just before calling this.
     */
    private void setStarBackgroundVisibility(int identity) {

        for (int i = 0; i < roomBeats.size(); i++) {
            if (roomBeats.get(i).getIdentity() == identity) {
                filledFavorite.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Starts a sleep timer from the picker values. It cancels any shared countdown, starts
     * reverseTimer for the total plus one second, and runs the arc over the same length, reusing
     * the shared animator once one has been published.
     */
    private void setTimer() {
        // 1 h 2 min 3 s gives 3723 s, so both the countdown and the arc run 3724000 ms.
        int totalSeconds = hourVal * 3600 + minVal * 60 + secVal;

        // Cancels any countdown another screen has published, so only one sleep timer runs.
        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

            }
        });

        // Both branches start the same countdown. The first one also runs cancelTimer to stop the
        // old countdown and pause the arc.
        if (cTimer != null) {

            cancelTimer();
            reverseTimer(totalSeconds * 1000 + 1000, timerText);

        } else {

            reverseTimer(totalSeconds * 1000 + 1000, timerText);
        }

        anim = new ValueAnimator();

        // While the activity is active, LiveData hands over any shared animator at once, so anim
        // becomes that animator with the new duration, and valueAnimatorExists is true before the
        // check below.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    valueAnimator.setDuration(totalSeconds * 1000 + 1000);
                    valueAnimatorExists = true;
                    anim = valueAnimator;

                }

            }
        });

        // With no shared animator yet, a 0 to 1000 animator is built for the timer length and
        // published.
        if (!valueAnimatorExists) {
            animationBar.setEnabled(true);
            anim = ValueAnimator.ofInt(0, 1000);
            anim.setDuration((totalSeconds * 1000 + 1000)); //Added extra second
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    animationBar.setProgress(progress);
                }
            });
            anim.start();
            sharedViewModel.setValueAnimator(anim);


        } else {
            // start runs the shared animator again from the beginning, with the duration set in
            // the observer.
            anim.start();

        }


    }


    /**
     * Opens the timer dialog with three pickers (0-99 h, 0-59 min, 0-59 s), all set to 0. Set is
     * dimmed to half alpha and ignores taps until some value is non-zero.
     */
    private void setTimerButton() {
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The stored values are set to 0 on every opening, so an earlier dialog's values
                // cannot carry over.
                hourVal = 0;
                minVal = 0;
                secVal = 0;
                Typeface nunitoRegularTypeface = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                Typeface nunitoSelectedFont = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                // A transparent window background lets the layout's own shape show.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                final Button xButton = alertDialog.findViewById(R.id.x_button_timer);
                xButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();

                    }
                });
                final NumberPicker hoursPicker = dialogView.findViewById(R.id.hours_picker);
                final NumberPicker minutesPicker = dialogView.findViewById(R.id.minutes_picker);
                final NumberPicker secondsPicker = dialogView.findViewById(R.id.seconds_picker);
                final CardView setButton = dialogView.findViewById(R.id.setTimer_cardView);
                setButton.setAlpha(0.5f);

                hoursPicker.setMinValue(0);
                hoursPicker.setMaxValue(99);

                minutesPicker.setMinValue(0);
                minutesPicker.setMaxValue(59);

                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);
                isSetTimeAllowed = false;

                hoursPicker.setTypeface(nunitoRegularTypeface);
                hoursPicker.setSelectedTypeface(nunitoSelectedFont);

                minutesPicker.setTypeface(nunitoRegularTypeface);
                minutesPicker.setSelectedTypeface(nunitoSelectedFont);

                secondsPicker.setTypeface(nunitoRegularTypeface);
                secondsPicker.setSelectedTypeface(nunitoSelectedFont);

                hoursPicker.setValue(0);
                minutesPicker.setValue(0);
                secondsPicker.setValue(0);

                numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, dialogView, setButton);

                hoursPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // Shows picker values as two digits, so 5 appears as 05.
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


                // All pickers were just set to 0, so this always dims Set on opening.
                if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
                    setButton.setAlpha(0.5f);
                }

                // Scrolling a picker updates the stored value and enables or dims Set by the same
                // rule as the text fields.
                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setTimer reads hourVal, minVal and secVal, so they are set to 0 only
                        // after it has run.
                        if (isSetTimeAllowed) {
                            setTimer();
                            setTimerValuesTo0(hoursPicker, minutesPicker, secondsPicker);
                            alertDialog.dismiss();

                        } else {
                            Log.d("BeatFragment", "onClick: Fail");

                        }
                    }
                });

            }
        });


    }

    /**
     * Sets the stored values and the pickers to 0, so the next opening starts at 00:00:00.
     */
    private void setTimerValuesTo0(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker) {
        hourVal = 0;
        minVal = 0;
        secVal = 0;
        hoursPicker.setValue(0);
        minutesPicker.setValue(0);
        secondsPicker.setValue(0);

    }

    /**
     * Resets the per-screen flags, starts the beat-type stopwatch, stores the activity and looks
     * up every view that later setup uses. onCreateView must call it first.
     */
    private void setUI() {
        isCustomBeat = false;
        isFavoriteBeat = false;
        isSession = false;

        beatTypeSelectedStopwatch = new Stopwatch();
        beatTypeSelectedStopwatch.start();

        // Stored statically for the static helpers and the breathing tasks.
        activity = getActivity();

        viewPager = getActivity().findViewById(R.id.viewPager);

        titleText = view.findViewById(R.id.title_text);
        beatText = view.findViewById(R.id.beat_title);
        replaySession = view.findViewById(R.id.restart_session_main);
        playButton = view.findViewById(R.id.play_button);
        timerText = view.findViewById(R.id.timer_text);
        timerImage = view.findViewById(R.id.timer_image);
        animationBar = view.findViewById(R.id.seekArc);
        emptyFavorite = view.findViewById(R.id.empty_favourite);
        filledFavorite = view.findViewById(R.id.filled_favourite);
        binauralButton = view.findViewById(R.id.binaural_button);
        isochronicButton = view.findViewById(R.id.isochronic_button);
        binauralTV = view.findViewById(R.id.binaural_text_view);
        isochronicTV = view.findViewById(R.id.isochronic_text_view);
        volumeBar = view.findViewById(R.id.beat_volume);
        showAllVolume = view.findViewById(R.id.show_all_volume);
        exitButton = view.findViewById(R.id.x_button);


        // Both shared fade animations last 1.5 s.
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);

        playListIcon = view.findViewById(R.id.play_list_icon);

        nowPlayingSessionTextView = view.findViewById(R.id.now_playing_session_text);
        sessionTitle = view.findViewById(R.id.session_title);
        // Uses the same id as titleText, so sessionText and titleText refer to one view.
        sessionText = view.findViewById(R.id.title_text);
        rl_top_icons = view.findViewById(R.id.rl_top_icons);

        binauralImage = view.findViewById(R.id.binaural_image);
        isochronicImage = view.findViewById(R.id.isochronic_image);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * Clears all ambient selections from the volume dialog. It empties the selection list,
     * refreshes the dialog list, stops and resets every playing loop, and hides the ambient header
     * and Clear All button.
     */
    private void setUpClearAllButtonData(){
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        // MediaPlayer.reset returns each player to the idle state, so a cleared loop needs new
        // data before it can play again.
        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
    }

    /**
     * Builds the session playlist bottom sheet and its controls. The adapter lists the session
     * items, replay restarts the session from item 0, and the sheet's play button pauses or
     * resumes the chosen generator together with the session timers.
     */
    private void setUpPlayListIcon(){
        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setHideable(true);
        bottomSheetDialog.setCancelable(true);
        // Touches outside the sheet do not close it, while back and the hide button still do.
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        ImageView hide = bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);
        RecyclerView playListRecycleView = bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView currentPlayingBeatText = bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        TextView playListName = bottomSheetDialog.findViewById(R.id.playlist_name);
        playListButton = bottomSheetDialog.findViewById(R.id.playButton);
        replayPlayList = bottomSheetDialog.findViewById(R.id.replay_button);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // The peek height is the full screen height, so the sheet opens fully.
        bottomSheetDialog.getBehavior().setPeekHeight(height);
        // The sheet is shown and hidden at once, and it stays hidden until the playlist icon is
        // tapped.
        bottomSheetDialog.show();
        bottomSheetDialog.hide();

        // The sheet title follows the session name published on the first tick.
        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playListName.setText(s);
            }
        });

        // The adapter receives sessionNumber, so this must run after playCustomSession has read
        // it.
        playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), sessionNumber, currentPlayingBeatText);
        sharedViewModel.setPlayListAdapterMutableLiveData(playListAdapter);

        playListAdapter.playBeats();

        playListRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        playListRecycleView.setAdapter(playListAdapter);
        playListRecycleView.setItemViewCacheSize(sessionCustomBeats.size());

        // Replay sets progress, index and total time to 0 and clears both generators, restores the
        // play controls on every screen, then calls playCustomSession to rebuild and start all
        // timers from item 0. The adapter's own position and timers are reset to match.
        replayPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                milliInFuture = 0L;
                currentCountDownTimer = 0;
                time = 0;
                wave = null;
                isochronic = null;
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                replaySession.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                replayPlayList.setVisibility(View.GONE);
                playListButton.setVisibility(View.VISIBLE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                restart_session_global.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                playCustomSession();
                playListAdapter.selected_position = 0;
                playListAdapter.milliInFuture = 0L;
                playListAdapter.currentCountDownTimer = 0;
                playListAdapter.playListViewHolder.clear();
                playListAdapter.notifyDataSetChanged();
                bottomSheetDialog.hide();
            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
            }
        });

        // Four cases, from the saved type and whether that generator is playing. Pausing stops the
        // generator, cancels the sleep timer and pauses the session timers, while resuming starts
        // it at the stored volume and resumes the sleep timer and session timers.
        playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                    wave.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                    }
                    // The flag is cleared first, so the check below is false and ACTION_PLAY is
                    // sent with the status of what remains active.
                    isBinauralOrIsochrnoicPlaying = false;
                    if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    } else {
                        startService(ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                    }
                    // The beat is marked active again and its pause guard cleared, so a later
                    // notification pause acts on it.
                    isBinauralOrIsochrnoicPlaying = true;
                    isBeatPausedByNotification = false;
                    startService(ACTION_PLAY);
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                    isochronic.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                    }
                    isBinauralOrIsochrnoicPlaying = false;
                    if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    } else {
                        startService(ACTION_PLAY);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                    isochronic.start();
                    isochronic.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                    }
                    isBinauralOrIsochrnoicPlaying = true;
                    isBeatPausedByNotification = false;
                    startService(ACTION_PLAY);
                }
            }
        });

        // The sheet is shown only from this icon.
        playListIcon.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });

    }

    /**
     * Runs when the last session item ends. It swaps play buttons for replay buttons on every
     * screen, sets the session counters to 0, clears ambient and breathwork, stops the tone while
     * saving which type was playing, then wires the main replay button to restart the session.
     */
    private void setUpReplayButton(){
        BreathworkFragment.restart_button_breathwork.setVisibility(View.VISIBLE);
        BreathworkFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        AmbientFragment.restart_session_abient_golbal.setVisibility(View.VISIBLE);
        playAndPauseButtonGlobalDialog.setVisibility(View.GONE);
        playListButton.setVisibility(View.GONE);
        restart_session_global.setVisibility(View.VISIBLE);
        replayPlayList.setVisibility(View.VISIBLE);
        milliInFuture = 0L;
        currentCountDownTimer = 0;
        time = 0;
        // Also stops the notification service, because sessionDeletePlayingMusic ends with
        // stopService.
        sessionDeletePlayingMusic();
        titleText.setText("Finished");
        // The saved type follows whichever generator was playing, so a replay starts the same
        // type.
        if (wave.getIsPlaying()) {
            wave.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
        } else if (isochronic.getIsPlaying()) {
            isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
        }
        playButton.setVisibility(View.GONE);
        replaySession.setVisibility(View.VISIBLE);
        replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didCheckIfBelow500Milliseconds = false;
                // Clearing both generators makes the first tick of the restarted session build new
                // ones.
                wave = null;
                isochronic = null;
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                replaySession.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playListButton.setVisibility(View.VISIBLE);
                replayPlayList.setVisibility(View.GONE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                restart_session_global.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                playCustomSession();
            }
        });
    }
    /**
     * Builds the volume dialog once and wires showAllVolume to open it. The dialog holds beat,
     * ambient and breathwork volume controls, plus play/pause buttons for the beat and breathwork.
     * The breathing players and the ambient adapter are taken from the SharedViewModel as they are
     * published.
     */
    private void setUpVolumeButton()
    {
        //getting mediaplayers
        sharedViewModel.getMediaControllerOUT().observe(getActivity(), new Observer<MediaPlayer>() {
            @Override
            public void onChanged(MediaPlayer mediaPlayer) {
                mediaPlayerOUT = mediaPlayer;
            }
        });
        sharedViewModel.getMediaControllerIN().observe(getActivity(), new Observer<MediaPlayer>() {
            @Override
            public void onChanged(MediaPlayer mediaPlayer) {
                mediaPlayerIN = mediaPlayer;
            }
        });

        sharedViewModel.getAmbientAdapter().observe(getActivity(), new Observer<HomeAmbientAdapter>()
        {
            @Override
            public void onChanged(HomeAmbientAdapter adapter)
            {
                ambientAdapter = adapter;
            }
        });
        // Publishes the title now on screen, which playWave has already set during onCreateView.
        sharedViewModel.setBeatName(titleText.getText().toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        beat_seekbar = dialogView.findViewById(R.id.volume_beat_seekbar);
        // The dialog slider starts at the main volume bar's position.
        beat_seekbar.setProgress(volumeBar.getProgress());
        ambient_title = dialogView.findViewById(R.id.volume_ambient_title);
        clearAllButton = dialogView.findViewById(R.id.clear_all_button);
        Button x_button = dialogView.findViewById(R.id.x_button_vol_contorl);
        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setUpClearAllButtonData();
            }
        });
        LinearLayout breathWorkLL = dialogView.findViewById(R.id.ll_breathwork_volume);
        TextView breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
        // The breathwork row is shown only once some breathing pattern has been played.
        sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                if(aBoolean == false)
                {
                    breathWorkLL.setVisibility(View.GONE);
                    breathwork_title.setVisibility(View.GONE);
                }
                else
                {
                    breathWorkLL.setVisibility(View.VISIBLE);
                    breathwork_title.setVisibility(View.VISIBLE);
                }
            }
        });

        // These dialog views are looked up here, not when the dialog opens, so the receiver and
        // session code can use them before the dialog is first shown.
        playAndPauseButtonGlobalDialog = dialogView.findViewById(R.id.volume_play_pause_binauralbeat);
        restart_session_global = dialogView.findViewById(R.id.restart_session);
        pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);

        // Each tap wires every dialog listener again, then shows the dialog.
        showAllVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);
                // Restart works like the playlist replay: both generators are cleared so
                // playCustomSession's first tick rebuilds them.
                restart_session_global.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        wave = null;
                        isochronic = null;
                        AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                        AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        replaySession.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        playListButton.setVisibility(View.VISIBLE);
                        replayPlayList.setVisibility(View.GONE);
                        UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                        restart_session_global.setVisibility(View.GONE);
                        playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                        playCustomSession();
                    }
                });
                TextView session_title  = dialogView.findViewById(R.id.volume_beat_name);
                session_title.setText(titleText.getText().toString());
                // In a session the dialog shows the session title instead of the beat title.
                if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                {
                    session_title.setText(sessionTitle.getText().toString());
                }
                // The icon follows the live state of both generators, which must exist by now.
                if(wave.getIsPlaying() == false && isochronic.getIsPlaying() == false)
                {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                }
                else
                {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                }

                // Same four-way pause and resume as the main play button, based on the saved type
                // and the generator's state.
                playAndPauseButtonGlobalDialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying())
                        {
                            isBinauralOrIsochrnoicPlaying = false;
                            if(isBinauralOrIsochrnoicPlaying== true && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == false) {
                                startService(ACTION_STOP);
                            } else {
                                startService(ACTION_PLAY);
                            }
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            playButton.setImageResource(R.drawable.ic_play_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimersPause();
                                playListButton.setImageResource(R.drawable.ic_play_2021);
                            }
                            wave.stop();
                            cancelTimer();
                        }
                        else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying() == false)
                        {
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                            playButton.setImageResource(R.drawable.ic_pause_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimerResume();
                                playListButton.setImageResource(R.drawable.ic_pause_2021);
                            }
                            resumeTimer();
                            wave.start();
                            wave.setStereoVolume(volume,volume);
                            isBinauralOrIsochrnoicPlaying = true;
                            isBeatPausedByNotification = false;
                            startService(ACTION_PLAY);

                        }
                        else if(UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) == false && isochronic.getIsPlaying())
                        {
                            isBinauralOrIsochrnoicPlaying = false;
                            if(isBinauralOrIsochrnoicPlaying== true && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == false) {
                                startService(ACTION_STOP);
                            } else {
                                startService(ACTION_PLAY);
                            }
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            playButton.setImageResource(R.drawable.ic_play_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimersPause();
                                playListButton.setImageResource(R.drawable.ic_play_2021);
                            }
                            isochronic.stop();
                            cancelTimer();
                        }
                        else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) == false && isochronic.getIsPlaying() == false)
                        {
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                            playButton.setImageResource(R.drawable.ic_pause_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimerResume();
                                playListButton.setImageResource(R.drawable.ic_pause_2021);
                            }
                            isochronic.start();
                            isochronic.setStereoVolume(volume,volume);
                            resumeTimer();
                            isBinauralOrIsochrnoicPlaying = true;
                            isBeatPausedByNotification = false;
                            startService(ACTION_PLAY);
                        }
                    }
                });
                pause_play_breathwork.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggles whichever single pattern is flagged. Each set method starts the
                        // pattern if its timer is stopped, or pauses it if running.
                        if(BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false)
                        {
                            if(BreathworkFragment.isBoxBreathing == true)
                            {
                                playBoxBreathing();
                            }
                        }
                        if(BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false)
                        {
                            if(BreathworkFragment.isFourSevenEight == true)
                            {
                                set478Breathing();
                            }
                        }
                        if(BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isAnchor == false)
                        {
                            if(BreathworkFragment.isThreeNine == true)
                            {
                                set39Breathing();
                            }
                        }
                        if(BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isFourSevenEight == false)
                        {
                            if(BreathworkFragment.isAnchor == true)
                            {
                                setAnchorBreathing();
                            }
                        }

                        // With nothing active the service is stopped, otherwise its status is
                        // refreshed.
                        if(!BreathworkFragment.isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                            stopService();
                        } else {
                            startService(ACTION_PLAY);
                        }

                    }
                });
                beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {

                        // Logarithmic curve: volume = 1 - ln(100 - p) / ln(100). A progress of 0
                        // gives 0, 50 gives about 0.15 and 90 gives 0.5, so most of the loudness
                        // comes at the top of the slider.
                        volume = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                        // Moving the dialog slider moves the main bar as well, and the new volume
                        // is applied to both generators.
                        volumeBar.setProgress(progress);
                        wave.setStereoVolume(volume, volume);
                        isochronic.setStereoVolume(volume, volume);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // The final position is published so sliders on other screens follow.
                        sharedViewModel.setBeatProgress(seekBar.getProgress());

                    }
                });
                RecyclerView recyclerView = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                // A new adapter is built on each opening from the ambient adapter's current
                // selections.
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambient_title, clearAllButton);

                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
                recyclerView.setAdapter(ambientVolumeScreenAdapter);

                // The ambient header and Clear All appear only when some sound is selected.
                if(ambientVolumeScreenAdapter.getItemCount() > 0)
                {
                    ambient_title.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }
                else if(ambientVolumeScreenAdapter.getItemCount() == 0)
                {
                    clearAllButton.setVisibility(View.GONE);
                    ambientTimerText.setVisibility(View.GONE);
                }
                TextView breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
                sharedViewModel.getBreathName().observe(getActivity(), new Observer<String>() {
                    @Override
                    public void onChanged(String s)
                    {
                        breathwork_title.setText(s);
                    }
                });
                breathwork_seekbar = dialogView.findViewById(R.id.volume_breathwork_seekbar);
                breathwork_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Breathwork uses the same curve, applied to both breathing players, which
                        // must have been published by then.
                        breathwork_volume = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                        mediaPlayerOUT.setVolume(breathwork_volume,breathwork_volume);
                        mediaPlayerIN.setVolume(breathwork_volume,breathwork_volume);
                        breathwork_seekbar.setProgress(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        sharedViewModel.setBreathworkProgress(seekBar.getProgress());
                    }
                });
                // Follows breathwork volume changes made on other screens.
                sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer)
                    {
                        breathwork_seekbar.setProgress(integer);
                    }
                });
                alertDialog.show();
            }
        });
    }
    private void showProgressBar() {
        if(progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows a loaded rewarded ad. The unlock flag is set as soon as the ad shows, records an
     * impression or grants a reward, but the switch to isochronic on dismissal needs an earned
     * reward.
     */
    private void showRewardedAd() {
        if(mRewardedAd != null)
        {
            FragmentActivity activityContext = getActivity();
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("BeatFragment", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Log.d("BeatFragment", "Ad dismissed fullscreen content.");
                    didUnlockIsochronicTones = true;
                    // Switches type only if the reward callback ran before dismissal.
                    if (isBeatUnlocked == true) {
                        setIsochronicData();
                        Toast.makeText(getActivity(), "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();
                    }
                    mRewardedAd = null;
                    // Loads a replacement, so the next locked tap can show an ad at once.
                    setUpRewardedAd(getActivity());
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("BeatFragment", "Ad failed to show fullscreen content.");
                    mRewardedAd = null;
                    setUpRewardedAd(getActivity());
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("BeatFragment", "Ad recorded an impression.");
                    didUnlockIsochronicTones = true;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("BeatFragment", "Ad showed fullscreen content.");
                    didUnlockIsochronicTones = true;
                }
            });
            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("BeatFragment", "The user earned the reward.");
                    didUnlockIsochronicTones = true;
                    isBeatUnlocked = true;

                }
            });
        }
        else
        {
            // With no ad loaded nothing is shown and nothing is unlocked.
            Log.d("BeatFragment", "The rewarded ad wasn't ready yet.");
        }
    }
    /**
     * Raises the volume by 0.1 every 100 ms on a daemon timer until it reaches 1.0, when
     * fadeInStep cancels the timer.
     */
    private void startFadeInSession()
    {
        final float deltaVolume = 1.0f / 10;
        final Timer timer = new Timer(true);
        TimerTask fadeInTask = new TimerTask()
        {
            @Override
            public void run() {
                fadeInStep(deltaVolume,timer);
            }
        };
        timer.schedule( fadeInTask, 100, 100);
    }


    /**
     * Builds a fresh array of full-length timers for the session and starts the one at
     * currentCountDownTimer. It runs after an item of a resumed chain finishes, so later items
     * play their full length.
     */
    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }
            Log.d("BeatFragment", "onChanged: " + currentCountDownTimer);
            final int finalI = i;
            // Unlike in restartSession, nothing is subtracted, because the item starting here is
            // new.
            countDownTimers[i] = new CountDownTimer(sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress counts from the first tick, so a pause partway through can be
                    // resumed by restartSession.
                    milliInFuture += 100;
                    if (wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            wave.start();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                            isochronic.start();
                        }
                    }
                    isSessionRestarted = false;
                    sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    // Same chaining as the other item timers: start the next one and swap
                    // generators, or show the replay controls after the last item.
                    if (finalI + 1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {
                        didCheckIfBelow500Milliseconds = false;
                        milliInFuture = 0;
                        countDownTimers[finalI + 1].start();
                        currentCountDownTimer = finalI + 1;
                        sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.start();
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.setStereoVolume(volume, volume);
                        } else if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            isochronic.release();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.start();
                            isochronic.setStereoVolume(volume, volume);
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.setStereoVolume(volume, volume);
                        }
                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };
        }
        countDownTimers[currentCountDownTimer].start();

    }

    /**
     * Fades every source from the current volume to silence in 30 steps of 100 ms, about three
     * seconds, then stops the generators with stopPlayer. From 0.27 each step is 0.009.
     */
    private void startFadeOut() {
        float deltaVolume = volume / (float) 30;
        // The timer is a daemon, so it never keeps the process alive.
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            public void run() {
                fadeOutStep(deltaVolume);
                // Checked after each step on the timer thread, and it ends the fade once volume
                // reaches zero or below.
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    stopPlayer();
                }
            }
        };
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * Lowers only the generators' volume, in 17 steps of 100 ms, and stops the timer at zero.
     * Unlike startFadeOut it neither stops playback nor touches other sources.
     */
    private void startFadeOutSession() {
        float deltaVolume = volume / (float) 17;
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            public void run() {
                fadeOutSession(deltaVolume);
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                }
            }
        };
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * Notification resume for beat plus ambient with breathwork silent. It restarts the chosen
     * generator, the sleep timer, the session timers in a session, and the checked ambient loops.
     * The loops resume only when the generator was stopped.
     */
    private void startWaveAndAmbientSounds() {
        if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                resumeTimer();
                wave.start();
                wave.setStereoVolume(volume, volume);
                resumeAllCurrentlyCheckedSoundLoops();
            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                isochronic.start();
                isochronic.setStereoVolume(volume, volume);
                resumeTimer();
                resumeAllCurrentlyCheckedSoundLoops();
            }
        }
    }

    /**
     * Stops and resets every ambient slot that is playing. A slot that is paused, not playing, is
     * left as it is.
     */
    private void stopAllCurrentlyPlayingLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.stop();
            ambientAdapter.media0.reset();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying()) {
            ambientAdapter.media1.stop();
            ambientAdapter.media1.reset();
        }
        if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying()) {
            ambientAdapter.media2.stop();
            ambientAdapter.media2.reset();
        }
        if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying()) {
            ambientAdapter.media3.stop();
            ambientAdapter.media3.reset();
        }
        if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying()) {
            ambientAdapter.media4.stop();
            ambientAdapter.media4.reset();
        }
        if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying()) {
            ambientAdapter.media5.stop();
            ambientAdapter.media5.reset();
        }
        if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying()) {
            ambientAdapter.media6.stop();
            ambientAdapter.media6.reset();
        }
        if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying()) {
            ambientAdapter.media7.stop();
            ambientAdapter.media7.reset();
        }
        if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying()) {
            ambientAdapter.media8.stop();
            ambientAdapter.media8.reset();
        }
        if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying()) {
            ambientAdapter.media9.stop();
            ambientAdapter.media9.reset();
        }
        if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying()) {
            ambientAdapter.media10.stop();
            ambientAdapter.media10.reset();
        }
        if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying()) {
            ambientAdapter.media11.stop();
            ambientAdapter.media11.reset();
        }
        if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying()) {
            ambientAdapter.media12.stop();
            ambientAdapter.media12.reset();
        }
        if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying()) {
            ambientAdapter.media13.stop();
            ambientAdapter.media13.reset();
        }
        if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying()) {
            ambientAdapter.media14.stop();
            ambientAdapter.media14.reset();
        }
        if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying()) {
            ambientAdapter.media15.stop();
            ambientAdapter.media15.reset();
        }
        if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying()) {
            ambientAdapter.media16.stop();
            ambientAdapter.media16.reset();
        }
        if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying()) {
            ambientAdapter.media17.stop();
            ambientAdapter.media17.reset();
        }
        if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying()) {
            ambientAdapter.media18.stop();
            ambientAdapter.media18.reset();
        }
        if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying()) {
            ambientAdapter.media19.stop();
            ambientAdapter.media19.reset();
        }
    }

    /**
     * Ends the sleep-timer fade. It sets both the beat volume and the breathwork volume to 0.1 and
     * stops both generators without releasing them, so they can play again.
     */
    private void stopPlayer() {
        BreathworkFragment.breathworkVolume = 0.1f;
        volume = 0.1f;
        if (wave != null) {
            wave.stop();
        }
        if (isochronic != null) {
            isochronic.stop();
        }
    }

    /**
     * Stops the foreground service through the static activity and clears both
     * paused-by-notification guards, so the next notification pause acts again.
     */
    public static void stopService() {
        Intent intent = new Intent(activity, NewAppService.class);
        activity.stopService(intent);
        isBeatPausedByNotification = false;
        isAmbientPausedByNotification = false;
    }

    /**
     * Notification pause for beat plus ambient with breathwork silent. It stops the playing
     * generator once, guarded by isBeatPausedByNotification, and pauses the loops.
     */
    private void stopWaveAndAmbientSounds() {
        if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                if (!isBeatPausedByNotification) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    wave.stop();
                    cancelTimer();
                    isBeatPausedByNotification = true;
                }
                // The loops are paused here and again below when the ambient guard is clear. The
                // isPlaying check inside skips players that are already paused.
                pauseAllCurrentlyPlayingSoundLoops();
            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying() && !isBeatPausedByNotification) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                isochronic.stop();
                cancelTimer();
                isBeatPausedByNotification = true;
            }
            if (!isAmbientPausedByNotification) {
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
        }
    }

    /**
     * Notification pause for beat plus breathwork. The breathing part checks the flag combination,
     * while the generator stop below runs whenever the chosen generator is playing and the beat
     * guard is clear.
     */
    private void stopWaveAndBreathWork() {
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);
            pauseBreathWorkTimer();
        }
        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
            if (!isBeatPausedByNotification) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                wave.stop();
                cancelTimer();
                isBeatPausedByNotification = true;
            }
        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying() && !isBeatPausedByNotification) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                countDownTimersPause();
                playListButton.setImageResource(R.drawable.ic_play_2021);
            }
            isochronic.stop();
            cancelTimer();
            isBeatPausedByNotification = true;
        }
    }

    // map the stopwatch's elapsed time to a duration bucket for tracking
    private void trackBinauralAndIsochronicButtons() {
        // Seconds, minutes and hours are checked in that order, and a later match overwrites an
        // earlier one, so the last matching check sets the bucket.
        if (beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 10) {
            stopwatchTime = "Less than 10 sec";

        } else if (beatTypeSelectedStopwatch.getElapsedTimeSecs() > 10 && beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 30) {
            stopwatchTime = "Between 10 and 30 sec";

        } else if (beatTypeSelectedStopwatch.getElapsedTimeSecs() > 30 && beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 59) {
            stopwatchTime = "Between 30 and 59 sec";
        }

        if (beatTypeSelectedStopwatch.getElapsedTimeMin() >= 1 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 2) {
            stopwatchTime = "Between 1 and 2 min";

        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 2 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 5) {
            stopwatchTime = "Between 2 and 5 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 5 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 10) {
            stopwatchTime = "Between 5 and 10 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 10 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 15) {
            stopwatchTime = "Between 10 and 15 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 15 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 20) {
            stopwatchTime = "Between 15 and 20 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 20 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 30) {
            stopwatchTime = "Between 20 and 30 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 30 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 45) {
            stopwatchTime = "Between 30 and 45 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 45 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 59) {
            stopwatchTime = "Between 45 and 59 min";
        }

        if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 1) {
            stopwatchTime = "More than one hour";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 2) {
            stopwatchTime = "More than two hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 3) {
            stopwatchTime = "More than three hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 4) {
            stopwatchTime = "More than four hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 5) {
            stopwatchTime = "More than five hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 6) {
            stopwatchTime = "More than six hours";
        }
    }


    // on seek bar change listener fun -> change volume when it moves
    public void changeSoundSeekBar() {
        // On touch listener on top of the animation bar to stop it from changing values using seekbar
        animationBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Volume change listener
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // logarithmic volume scale
                volume = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                // mirror progress on the beat seek bar
                beat_seekbar.setProgress(progress);
                // The generators may still be null before a beat loads, so each is checked.
                if (wave != null) {
                    wave.setStereoVolume(volume, volume);
                }
                if (isochronic != null) {
                    isochronic.setStereoVolume(volume, volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is published so the dialog slider and other screens follow.
                sharedViewModel.setBeatProgress(seekBar.getProgress());
            }
        });

    }

    /**
     * Resumes a paused session. restartSession rebuilds the timers from milliInFuture and starts
     * the current one, the playlist adapter is told to restart too, and the arc animator resumes
     * where it paused. playListAdapter and anim must already be set, which the session's first
     * tick does.
     */
    public void countDownTimerResume() {
        isSessionRestarted = true;
        restartSession();

        playListAdapter.restartSession();
        playListAdapter.isSessionRestarted = true;

        anim.resume(); // resume anim
    }

    // on create method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so the first status is sent before any view exists.
        // startService only needs the activity.
        super.onCreate(savedInstanceState);

        // set initial values
        isBinauralOrIsochrnoicPlaying = true;
        volume = 0.27f;
        startService(ACTION_PLAY);
    }

    /**
     * Toggle for box breathing from the volume dialog. It starts the cycle when the breathing
     * timer is stopped and pauses it when running. One cycle is 16 one-second steps: 4 inhale, 4
     * hold, 4 exhale, 4 hold.
     */
    public void playBoxBreathing() {
        if(!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            try {
                // scheduleAtFixedRate -> check every second
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The task may outlive the screen, so it posts only while the static
                        // activity is set.
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BreathworkFragment.isBoxFinished = false;
                                    switch (BreathworkFragment.count) {
                                        case 0: // FIRST CASE count = 0
                                            // if box expand aint running while we just open the app set the animation and inhale text
                                            if (!BreathworkFragment.isFirstTimeRunning) {
                                                // box expand anim
                                                ObjectAnimator animatorInhale1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                                ObjectAnimator animatorInhale2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                                BreathworkFragment.boxExpandSet.play(animatorInhale1).with(animatorInhale2);
                                                animatorInhale1.setDuration(4000); // four sec to complete
                                                animatorInhale2.setDuration(4000); // four sec to complete

                                                BreathworkFragment.breathworkCircleText.setText("Inhale"); // set inhale text

                                                if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                    BreathworkFragment.boxExpandSet2.start();
                                                }
                                            } else if (BreathworkFragment.isFirstTimeRunning) {
                                                BreathworkFragment.breathworkCircleText.setText("Inhale"); // set inhale text

                                                if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                    BreathworkFragment.boxExpandSet.start();
                                                }
                                            }

                                            // The inhale player is checked for null only at this
                                            // step.
                                            if(BreathworkFragment.mediaPlayerIn != null) {
                                                BreathworkFragment.mediaPlayerIn.start();
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                                BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                            }

                                            BreathworkFragment.isBreathingIN = true;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                        case 1: // 1st case
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.isFirstTimeRunning = false; // stop first time running
                                            BreathworkFragment.breathworkCircleText.setText("2"); // set text 2

                                            break;
                                        case 2: // 2nd case
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("3"); // set text 3

                                            break;
                                        case 3:
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            BreathworkFragment.currentINHALE = 4;

                                            break;
                                        // Step 4 ends the inhale animation and starts the first
                                        // hold. Clearing both flags means a pause here saves no
                                        // sound position.
                                        case 4: // 4th case
                                            BreathworkFragment.boxExpandSet.cancel();
                                            BreathworkFragment.boxExpandSet2.cancel();

                                            BreathworkFragment.breathworkCircleText.setText("Hold"); // set text hold

                                            BreathworkFragment.isBreathingOUT = false;
                                            BreathworkFragment.isBreathingIN = false;

                                            break;
                                        case 5: // 5th case
                                            BreathworkFragment.breathworkCircleText.setText("2"); // set text 2

                                            break;
                                        case 6: // 6th case
                                            BreathworkFragment.breathworkCircleText.setText("3"); // set text 3

                                            break;
                                        case 7: // 7th case
                                            BreathworkFragment.breathworkCircleText.setText("4");

                                            break;
                                        case 8: // 8th case
                                            // Step 8 starts the exhale sound and a 3.9 s shrink to
                                            // 0.4.
                                            BreathworkFragment.mediaPlayerOut.start();
                                            BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                            // box shrink anim
                                            ObjectAnimator animatorExhale1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                            ObjectAnimator animatorExhale2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                            animatorExhale1.setDuration(3900);
                                            animatorExhale2.setDuration(3900);
                                            BreathworkFragment.breathworkCircleText.setText("Exhale");
                                            BreathworkFragment.boxShrinkSet.play(animatorExhale1).with(animatorExhale2);

                                            if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                                BreathworkFragment.boxShrinkSet.start();
                                            }

                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.isBreathingOUT = true;
                                            BreathworkFragment.isBreathingIN = false;

                                            break;
                                        case 9: // 9th case
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("2");

                                            break;
                                        case 10: // 10th case
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("3");

                                            break;
                                        case 11:
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("4");

                                            break;
                                        case 12: // 12th case
                                            // Step 12 cancels the shrink and starts the second
                                            // hold.
                                            BreathworkFragment.boxShrinkSet.cancel();
                                            BreathworkFragment.breathworkCircleText.setText("Hold");

                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                        case 13: // 13th case
                                            BreathworkFragment.breathworkCircleText.setText("2");

                                            break;
                                        case 14: // 14th case
                                            BreathworkFragment.breathworkCircleText.setText("3");

                                            break;
                                        case 15: // 15th case
                                            // box expand anim
                                            ObjectAnimator expandanimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator expandanimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            expandanimator.setDuration(4000);// four sec to complete
                                            expandanimator2.setDuration(4000);// four sec to complete
                                            // Step 15 stages the next 4 s expand in boxExpandSet2
                                            // and sets count back to 0, and isBoxFinished stops
                                            // the increment.
                                            BreathworkFragment.boxExpandSet2.play(expandanimator).with(expandanimator2);

                                            BreathworkFragment.breathworkCircleText.setText("4");

                                            BreathworkFragment.boxExpandSet.end(); // end box expand
                                            BreathworkFragment.boxExpandSet.cancel(); // end anim

                                            // reset count and paused count
                                            BreathworkFragment.count = 0;
                                            BreathworkFragment.pausedCount = BreathworkFragment.count;

                                            BreathworkFragment.isBoxFinished = true;

                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                    }

                                    // pausedCount records the step just shown before count
                                    // advances, so a pause repeats it.
                                    if (!BreathworkFragment.isBoxFinished) { // if box is not finished
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.count++;
                                    }

                                }
                            });
                    }
                }, 0, 1000); // after 0 sec execute the runnable every 1 sec
            } catch (Exception e) {
                Log.d("BeatFragment", "setBoxBreathing: " + e);
            }
        } else {
            // The timer was running, so this tap pauses it instead.
            pauseBreathWorkTimer();
        }
    }

    // inflate the view and set up the UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters. setUI looks up the views, getAndSetMutableLiveData fetches
        // sharedViewModel, and every later call uses both. playWave must run before
        // setBeatViewModel so ID is set when the favourites arrive.
        view = inflater.inflate(R.layout.fragment_beat, container, false);

        mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        // Each new screen starts with no session. playCustomSession sets these again if the intent
        // carries one.
        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
        UserDefaultsController.saveIsSessionFinished(getActivity(), false);
        isSessionPlaying = false;
        isCustomBeatPlaying = false;
        // Every new screen starts at the default beat volume.
        volume = 0.27f; // set volume to 0.27 initial


        setUI();
        getAndSetMutableLiveData();
        setBinauralAndIsochronicButtons();
        setPlayButton();
        setTimerButton();
        changeSoundSeekBar();
        playWave();
        playCustomSession();
        setBeatViewModel();
        favoruteOnClickListener();
        setUpVolumeButton();
        setExitButton();
        // Runs after playWave has started the beat: it marks only the beat active and sends
        // ACTION_PLAY.
        setIsPausedByNotification();
        setUpRewardedAd(getActivity());

        return view;
    }

    /**
     * Logs the final beat-type period, stops the generators, dismisses the playlist sheet, pauses
     * the session timers, clears the session state and unregisters the receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mixpanel
        JSONObject properties2 = new JSONObject();
        // Buckets the time spent on the current type before sending it.
        trackBinauralAndIsochronicButtons();

        try {
            properties2.put("BeatTypeSelect_Binaural_Isochronic", binauralOrIsochronicString);
            properties2.put("BeatType_Duration", stopwatchTime);

            if(beatTypeSelectedStopwatch != null) {
                properties2.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
            }

            mixpanelAPI.track("BeatTypeSelect", properties2);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // stop sound if exists
        if (wave != null) {
            if (wave.getIsPlaying()) {
                wave.stop();
            }
        }

        if (isochronic != null) {
            if (isochronic.getIsPlaying()) {
                isochronic.stop();
            }
        }

        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }

        // Cancels the live item timer so it stops firing after the view is gone.
        countDownTimersPause();

        isSessionPlaying = false;

        // startService registered the receiver, and onCreate always calls startService, so it is
        // registered by now.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }

        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
    }

    /**
     * Pauses breathing. The stopwatch and any running animator sets pause, the active sound saves
     * its position and pauses, the Timer is cancelled, and count goes back to pausedCount so a
     * resume repeats the current step.
     */
    public void pauseBreathWorkTimer() {
        if(BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.pause();
        }

        if (BreathworkFragment.boxShrinkSet.isRunning()) {
            BreathworkFragment.boxShrinkSet.pause();
        }

        if (BreathworkFragment.boxExpandSet.isRunning()) {
            BreathworkFragment.boxExpandSet.pause();
        }

        if (BreathworkFragment.boxExpandSet2.isRunning()) {
            BreathworkFragment.boxExpandSet2.pause();
        }

        if (BreathworkFragment.mediaPlayerIn != null) {
            // Only the sound for the active breath phase is paused and has its position saved.
            if (BreathworkFragment.mediaPlayerIn.isPlaying() && BreathworkFragment.isBreathingIN) {
                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                BreathworkFragment.mediaPlayerIn.pause();
            }
        }

        if (BreathworkFragment.mediaPlayerOut != null) {
            if (BreathworkFragment.mediaPlayerOut.isPlaying() && BreathworkFragment.isBreathingOUT) {
                BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                BreathworkFragment.mediaPlayerOut.pause();
            }
        }

        // During a notification pause the playing flag and icons are left unchanged, so the resume
        // helpers can still tell breathwork was active.
        if (!isUsingNotification) {
            if (BreathworkFragment.isBreathWorkPlaying) {
                BreathworkFragment.isBreathWorkPlaying = false;
                BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            }
        }

        // The cancelled Timer is replaced by resumeBreathWorkFragment on the next start.
        BreathworkFragment.breathWorkTimer.cancel();
        BreathworkFragment.breathWorkTimer.purge();
        BreathworkFragment.count = BreathworkFragment.pausedCount;
        // false marks the timer as stopped, so the next toggle starts it instead of pausing.
        BreathworkFragment.isTimerPaused = false;

        BreathworkFragment.breathworkCircleText.setText("Paused");
    }

    /**
     * Resume path for box breathing. It has the same 16 steps as playBoxBreathing but no toggle
     * check, so it always schedules a new cycle.
     */
    public void resumeBoxBreathingONLY() {
        resumeBreathWorkFragment();
        try {
            // Advances the box-breathing cycle by one step every second
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // Posts only while the static activity is set.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                BreathworkFragment.isBoxFinished = false;
                                switch (BreathworkFragment.count) {
                                    case 0:
                                        // After the first cycle the next expand is built here and
                                        // boxExpandSet2 is started. On the first run boxExpandSet
                                        // is started as it stands.
                                        if (!BreathworkFragment.isFirstTimeRunning) {
                                            ObjectAnimator animX2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator animY2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            BreathworkFragment.boxExpandSet.play(animX2).with(animY2);
                                            animX2.setDuration(4000);
                                            animY2.setDuration(4000);
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                        } else if (BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                BreathworkFragment.boxExpandSet.start();
                                            }
                                        }
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                    case 1:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.isFirstTimeRunning = false;
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 2:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 3:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        BreathworkFragment.currentINHALE = 4;
                                        break;
                                    case 4:
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Hold");
                                        BreathworkFragment.isBreathingOUT = false;
                                        BreathworkFragment.isBreathingIN = false;
                                        break;
                                    case 5:
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 6:
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 7:
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;
                                    case 8:
                                        // Step 8 starts the exhale sound and a 3.9 s shrink.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        ObjectAnimator animX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                        animX.setDuration(3900);
                                        animY.setDuration(3900);
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        BreathworkFragment.boxShrinkSet.play(animX).with(animY);
                                        if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                            BreathworkFragment.boxShrinkSet.start();
                                        }
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingOUT = true;
                                        BreathworkFragment.isBreathingIN = false;
                                        break;
                                    case 9:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 10:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 11:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;
                                    case 12:
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Hold");
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                    case 13:
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 14:
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 15:
                                        ObjectAnimator animX4 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator animY4 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        animX4.setDuration(4000);
                                        animY4.setDuration(4000);
                                        // Stages the next 4 s expand and sets count back to 0.
                                        BreathworkFragment.boxExpandSet2.play(animX4).with(animY4);
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        BreathworkFragment.boxExpandSet.end();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.isBoxFinished = true;
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                }
                                if (!BreathworkFragment.isBoxFinished) {
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count += 1;
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d("BeatFragment", "setBoxBreathing: " + e);
        }
    }

    /**
     * Runs the sleep-timer countdown and writes the remaining time into all three timer labels
     * every second. At the end it fades everything out and clears all sounds three seconds later.
     * Seconds holds milliseconds, as setTimer and resumeTimer pass it.
     */
    public void reverseTimer(int Seconds, final TextView tv) {

        // Labels hidden by an earlier timer are shown again with the shared fade-in.
        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            ambientTimerText.setVisibility(View.VISIBLE);
            breathworkTimerText.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
            ambientTimerText.startAnimation(fadeIn);
            breathworkTimerText.startAnimation(fadeIn);
        }
        // Ticks once a second. CountDownTimer calls onTick at once when started.
        cTimer = new CountDownTimer(Seconds, 1000) {

            public void onTick(long millisUntilFinished) {
                timeLeftMilli = millisUntilFinished;
                // Splits whole seconds into fields: 3724000 ms gives 3724 s, shown as 01:02:04.
                int secs = (int) (millisUntilFinished / 1000);
                int hours = secs / (60 * 60);
                int minutes = (secs - (hours * 60 * 60)) / 60;
                int seconds = (secs - ((hours * 60 * 60) + (minutes * 60)));
                Log.d("BeatFragment", "onTick: " + timeLeftMilli);
                lengthOfTimeLeftForSeekBarAnimation = animationBar.getProgress();
                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                ambientTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                breathworkTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                // The fade takes about three seconds, so the cleanup below is delayed 3000 ms to
                // run after it.
                startFadeOut();
                BreathworkFragment.trackDurationOfBreathworkToMixpanel();
                // new Handler() binds to the current thread's looper. The countdown was started on
                // the main thread, so its callbacks and this delayed task run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            deletePlayingMusic();
                            // The fade may have stopped the tone already, so the buttons are
                            // reset here whichever finished first.
                            playButton.setImageResource(R.drawable.ic_play_2021);
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            // The rest runs only when a breathing timer exists. Otherwise, the
                            // labels keep their current state.
                            if (BreathworkFragment.breathWorkTimer != null) {
                                BreathworkFragment.breathWorkTimer.cancel();
                                BreathworkFragment.breathWorkTimer.purge();
                                BreathworkFragment.isFirstTimeRunning = true;
                                BreathworkFragment.breathworkCircleText.setText("Finished");
                                BreathworkFragment.count = 0;
                                tv.startAnimation(fadeOut);
                                tv.setVisibility(View.INVISIBLE);
                                tv.setText("Finished");
                                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                                // Shared state is told that breathwork stopped, so other screens
                                // update.
                                sharedViewModel.setIsBreathWorkPlaying(false);
                                ambientTimerText.startAnimation(fadeOut);
                                ambientTimerText.setVisibility(View.INVISIBLE);
                                ambientTimerText.setText("Finished");
                                breathworkTimerText.startAnimation(fadeOut);
                                breathworkTimerText.setVisibility(View.INVISIBLE);
                                breathworkTimerText.setText("Finished");
                                isAmbientPausedByNotification = false;
                                isBeatPausedByNotification = false;
                                lengthOfTimeLeftForSeekBarAnimation = 0;
                                // Clearing cTimer marks the sleep timer as finished for
                                // cancelTimer and setTimer.
                                cTimer = null;
                           }
                    }
                }, 3000);
            }
        };

        // Published so other screens can cancel this countdown.
        sharedViewModel.setSharedCountDownTimer(cTimer);
        cTimer.start();
    }

    /**
     * Toggle for the 4-7-8 pattern. It marks the pattern, then starts the 19-step cycle when the
     * breathing timer is stopped or pauses it when running.
     */
    public void set478Breathing(){
        BreathworkFragment.isFourSevenEight = true;
         if (!BreathworkFragment.isTimerPaused){
           resumeBreathWorkFragment();
           try {
            // Advances the 4-7-8 breathing cycle by one step every second
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // Posts through the static activity set in setUI.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            BreathworkFragment.is478Finished = false;
                            switch (BreathworkFragment.count) {
                                case 0:
                                    if (!BreathworkFragment.isFirstTimeRunning){
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                            BreathworkFragment.boxExpandSet2.start();
                                        }
                                    } else if (BreathworkFragment.isFirstTimeRunning){
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        ObjectAnimator animX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        animX.setDuration(3900);
                                        animY.setDuration(3900);
                                        BreathworkFragment.boxExpandSet.play(animX).with(animY);
                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();
                                        }
                                    }
                                    // The inhale sound starts at step 0, and its position is saved
                                    // each second until exhale.
                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                    break;
                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.isFirstTimeRunning = false;
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;
                                case 2:
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;
                                case 3:
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;
                                case 4:
                                    // Step 4 starts the exhale sound and a 6.5 s shrink to 0.4.
                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    BreathworkFragment.boxExpandSet.cancel();
                                    ObjectAnimator animX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator animY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                    animX.setDuration(6500);
                                    animY.setDuration(6500);
                                    BreathworkFragment.boxShrinkSet.play(animX).with(animY);
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");
                                    if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                        BreathworkFragment.boxShrinkSet.start();
                                    }
                                    break;
                                case 5:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    break;
                                 case 6:
                                     BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                     BreathworkFragment.breathworkCircleText.setText("3");
                                 break;
                                case 7:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    break;
                                case 8:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");
                                    break;
                                case 9:
                                    BreathworkFragment.breathworkCircleText.setText("6");
                                    break;
                                case 10:
                                    BreathworkFragment.breathworkCircleText.setText("7");
                                    break;
                                // Step 11 starts the eight-step hold with both breathing flags
                                // cleared.
                                case 11:
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = false;
                                    BreathworkFragment.breathworkCircleText.setText("Hold");
                                    BreathworkFragment.boxShrinkSet.cancel();
                                    break;
                                case 12:
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    break;
                                case 13:
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    break;
                                case 14:
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    break;
                                case 15:
                                    BreathworkFragment.breathworkCircleText.setText("5");
                                    break;
                                case 16:
                                    BreathworkFragment.breathworkCircleText.setText("6");
                                    break;
                                case 17:
                                    BreathworkFragment.breathworkCircleText.setText("7");
                                    break;
                                case 18:
                                    // Step 18 stages the next 3.9 s expand and sets count back to
                                    // 0.
                                    ObjectAnimator animX2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator animY2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                    animX2.setDuration(3900);
                                    animY2.setDuration(3900);
                                    BreathworkFragment.boxExpandSet2.play(animX2).with(animY2);
                                    BreathworkFragment.breathworkCircleText.setText("8");
                                    BreathworkFragment.count = 0;
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.is478Finished = true;
                                    break;
                            }

                            if (!BreathworkFragment.is478Finished) {
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count += 1;
                            }

                        }
                    });
                }
            }, 0, 1000);
          } catch (Exception e){
                 Log.d("BeatFragment", "set478Breathing: " + e);
             }
        } else {
            pauseBreathWorkTimer();

        }
        }

    /**
     * Toggle for the anchor pattern: 9 steps per cycle, 3 inhale then 6 exhale. It starts when the
     * breathing timer is stopped and pauses when running, and it also records that breathwork has
     * played.
     */
    public void setAnchorBreathing() {

        BreathworkFragment.isAnchor = true;
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if (!BreathworkFragment.isTimerPaused) {

            resumeBreathWorkFragment();

            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The task may fire after the fragment detaches, so it returns when there
                        // is no activity.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                BreathworkFragment.isAnchorFinished=false;

                                switch (BreathworkFragment.count) {

                                    case 0:

                                        if (!BreathworkFragment.isFirstTimeRunning) {

                                            BreathworkFragment.breathworkCircleText.setText("Inhale");


                                            if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }


                                        } else if (BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");


                                            ObjectAnimator expandX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator expandY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);


                                            BreathworkFragment.boxExpandSet.play(expandX).with(expandY);

                                            expandX.setDuration(2900);
                                            expandY.setDuration(2900);

                                            if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                BreathworkFragment.boxExpandSet.start();
                                            }


                                        }
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);


                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;

                                        break;


                                    case 1:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.isFirstTimeRunning = false;

                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;

                                    case 2:

                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;


                                    case 3:

                                        // Step 3 starts the exhale sound and a 5.5 s shrink to
                                        // 0.4.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);


                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.boxExpandSet2.cancel();

                                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);


                                        shrinkX.setDuration(5500);
                                        shrinkY.setDuration(5500);

                                        BreathworkFragment.boxShrinkSet.play(shrinkX).with(shrinkY);

                                        BreathworkFragment.breathworkCircleText.setText("Exhale");

                                        if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                            BreathworkFragment.boxShrinkSet.start();
                                        }
                                        break;


                                    case 4:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");

                                        break;


                                    case 5:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;


                                    case 6:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;


                                    case 7:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("5");
                                        break;


                                    case 8:

                                        // Step 8 cancels the shrink, stages the next 2.9 s expand
                                        // and sets count back to 0.
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("6");
                                        ObjectAnimator expandX2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator expandY2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);


                                        expandX2.setDuration(2900);
                                        expandY2.setDuration(2900);

                                        BreathworkFragment.boxExpandSet2.play(expandX2).with(expandY2);


                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.isAnchorFinished = true;

                                        break;


                                }
                                // pausedCount records the step just shown before count advances,
                                // so a pause repeats it.
                                if (!BreathworkFragment.isAnchorFinished){
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);

            } catch (Exception e) {
                Log.d("BeatFragment", "setAnchorBreathing: " + e);
            }
        } else pauseBreathWorkTimer();




    }



    /**
     * When this page becomes visible, volumeBar follows the shared beat progress, so slider moves
     * on other screens reach it. isVisible is false before the view is attached, so the observer
     * is added only once the page is on screen.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Log.d("BeatFragment", "setMenuVisibility: Visible");
        if (isVisible()) {

            sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {

                    volumeBar.setProgress(integer);


                }
            });


        }
        else{
            Log.d("BeatFragment", "setMenuVisibility: notVisible");
        }
    }


    /**
     * Main play button with four cases, from the saved type and whether that generator plays.
     * Pausing clears the beat flag, refreshes the service status and pauses the session timers and
     * sleep timer. Resuming restarts the session timers, the generator at the stored volume and
     * the sleep timer. A null generator is caught and logged.
     */
    public void setPlayButton()
    {


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {

                        // The flag is cleared first, so the check below is always false and
                        // ACTION_PLAY is sent with the status of what remains active.
                        isBinauralOrIsochrnoicPlaying = false;
                        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);

                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        wave.stop();
                        cancelTimer();


                    } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {

                        // In a session the item timers are rebuilt from milliInFuture before the
                        // tone restarts.
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);
                        }
                        wave.start();


                        wave.setStereoVolume(volume, volume);

                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        // Clearing the guard lets a later notification pause act on the beat.
                        isBeatPausedByNotification = false;
                        isBinauralOrIsochrnoicPlaying = true;
                        startService(ACTION_PLAY);
                    } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {

                        isBinauralOrIsochrnoicPlaying = false;
                        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);

                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        isochronic.stop();
                        cancelTimer();


                    } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {


                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);

                        }
                        isochronic.start();
                        isochronic.setStereoVolume(volume, volume);
                        isBinauralOrIsochrnoicPlaying = true;
                        isBeatPausedByNotification = false;
                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        startService(ACTION_PLAY);
                    }
                } catch (NullPointerException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }
            }
        });
    }


    /**
     * Preloads a rewarded ad when none is held, so the unlock dialog can show one at once.
     */
    public void setUpRewardedAd(Context context) {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            String adUnitId = getString(R.string.rewarded_ad_last_page);
            RewardedAd.load(context, getString(R.string.rewarded_ad_last_page), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("BeatFragment", loadAdError.toString());
                    // A failed load leaves no ad, and the next Watch Ad tap goes through
                    // loadAndShowRewardedAd.
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    Log.d("BeatFragment", "Ad was loaded.");
                    mRewardedAd = rewardedAd;
                    rewardedAd.setServerSideVerificationOptions(
                            new ServerSideVerificationOptions.Builder().setCustomData("SAMPLE_CUSTOM_DATA_STRING").build());
                }

            });


        }
    }

    /**
     * Shows the message as a long snackbar with the app's font, text colour and background.
     */
    public void showCustomToast(String toastMessage) {
        Typeface font = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        View parentView = getActivity().findViewById(android.R.id.content);
        Snackbar mSnackbar = Snackbar.make(parentView, toastMessage, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.color0E1115));
        snackbarTextView.setTypeface(font);
        mSnackbar.getView().setBackground(androidx.core.content.ContextCompat.getDrawable(parentView.getContext(), R.drawable.container_snackbar));
        View view = parentView.findViewById(R.id.ll_4_buttons);
        mSnackbar.setAnchorView(view); // this makes snackbar appear above button but not overlap
        mSnackbar.show();



    }

    /**
     * Opens the premium screen, passing where it was opened from as "view" and "details" extras.
     */
    public void startPremiumActivity(String view, String detailedView) {

        Intent startAdActivity = new Intent(getActivity(), PremiumActivity.class);
        startAdActivity.putExtra("view", view);
        startAdActivity.putExtra("details", detailedView);
        startActivity(startAdActivity);
    }


    /**
     * Refreshes the foreground notification service. It turns the three playing flags into one of
     * seven status texts, registers the notification receiver, starts NewAppService with that
     * status and the play/pause value, and stops the service when nothing is active.
     */
    public  void startService(String playOrPause){

        // Every non-empty flag combination has a text. For example, beat on, ambient off and
        // breathwork on gives "Playing Beat & Breathwork", while with nothing active beat stays
        // empty and the service is stopped below.
        String beat = "";
        if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat";
        }
        else if(isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat & Ambient Sounds";
        }
        else if(!isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Ambient Sounds";
        }
        else if(!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Breathwork";
        } else if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat & Breathwork";
        }else if(!isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Ambient Sounds & Breathwork";
        } else if(isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat, Ambient Sounds, Breathwork";
        }


        // Register a broadcast receiver to receive events

        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("TRACKS_TRACKS"), TRACKS_PERMISSION, null);

        // The "type" extra depends only on whether a session is playing.
        String type = "";
        if(isSessionPlaying)
            type="4";
        else
            type="3";
        //get a service intent
        Intent serviceIntent = new Intent(getActivity(), NewAppService.class);
        Intent actionIntent = new Intent(getActivity(), NewAppService.class)
                .putExtra("actionname", playOrPause);

        // The service receives the status text and the play/pause value as extras.
        serviceIntent.putExtra("type", type);
        serviceIntent.putExtra("beat",beat);
        serviceIntent.putExtra("pauseOrPlay",playOrPause);

        try {
            // Starting a foreground service can throw when the platform does not allow it. The
            // exception is only logged and the rest of the method still runs.
            ContextCompat.startForegroundService(getActivity().getApplicationContext(), serviceIntent);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        // When no source is active the service is started and then stopped, so it ends up stopped.
        if(!isBinauralOrIsochrnoicPlaying &&
                !AmbientFragment.isAmbientPlayingSounds &&
                !BreathworkFragment.isBreathWorkPlaying

        ){

            stopService();
        }

    }
}
