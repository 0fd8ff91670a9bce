/*
 * Shows a four-column grid of twenty looping ambient sounds and acts as a control hub for audio
 * that other screens also drive: binaural or isochronic beats, timed breathing patterns and
 * multi-item custom sessions. Most shared state lives in static fields of BeatFragment and
 * BreathworkFragment, or is passed around as views, players and animators through the
 * activity-scoped SharedViewModel, which this class both publishes to and observes. A sleep timer
 * runs a CountDownTimer that updates three countdown labels each second; when it ends, a 100 ms
 * fade task lowers every volume, and a 3-second delayed step stops all playback. Session playback
 * loads sessions from a Room-backed view model and chains one CountDownTimer per session item,
 * swapping the beat generator as each item ends. Each play or pause change calls startService,
 * which builds a status label from three playing flags and starts the foreground NewAppService.
 */
package com.example.rbxproject.LastPageFragments;

import static android.content.ContentValues.TAG;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.Ambients.AmbientItem;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.shawnlin.numberpicker.NumberPicker;
import com.triggertrap.seekarc.SeekArc;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AmbientFragment extends Fragment {

    private ImageView waveButton;
    private ImageView x_button;
    private ImageView breathWorkButton;
    /**
     * Grid adapter created in createAmbientRecyclerview. It owns the twenty loop players media0 to
     * media19, which this fragment stops, fades and inspects directly, and its
     * selectedAmbientSounds list backs the volume popup.
     */
    public HomeAmbientAdapter ambientAdapter;
    private ImageView infoButton;
    /**
     * Beat volume slider in the volume popup; it maps progress to volume with a logarithmic curve
     * and stays in sync with other screens through the beat progress LiveData.
     */
    SeekBar beat_seekbar;
    private TextView timerText;
    private RecyclerView ambientRecyclerview;
    /**
     * The twenty sound items shown in the grid, rebuilt every time createAmbientRecyclerview runs.
     */
    private ArrayList<AmbientItem> mAmbientList;
    /**
     * Gate for the timer dialog's set button: true once any picker or text field has a non-zero
     * hour, minute or second, and false again when all three return to zero.
     */
    private boolean isSetTimeAllowed;
    /**
     * Hours, minutes and seconds chosen in the timer dialog. They are zeroed on each dialog open
     * and after a successful set, and setTimer turns them into a total number of seconds.
     */
    private int hourVal;
    private int minVal;
    private int secVal;
    private TextView ambient_title;
    private Button timerImage;
    private TextView timerTime;
    /**
     * Static so other fragments' code paths can read it; set true when the shared selected count
     * goes above zero and false when the deselected count reaches zero. It is one of the three
     * flags that choose the service label.
     */
    public static boolean isAmbientPlayingSounds;
    private Button volumeButton;
    private ImageView sharedPlayAndPauseButton;
    /**
     * Receiver handed over through the shared view model; startService registers it for the
     * TRACKS_TRACKS action each time it runs.
     */
    private BroadcastReceiver ambientBroadCastReciever;
    private Button clearAllButton;
    /**
     * Adapter for the list of selected sounds in the volume popup; it stays null until the popup
     * has been opened once, so callers check for null before refreshing it.
     */
    private AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    private ImageView ambientButton;
    /**
     * Countdown labels owned by the breathwork and beat screens, received through the shared view
     * model; reverseTimer writes the same hh:mm:ss text into them as into timerTime.
     */
    private TextView breathworkTimerText;
    private TextView binauralTimerText;
    private CountDownTimer[] countDownTimersAmb;
    /**
     * Inhale and exhale players published by the breathwork screen; the breathwork slider in the
     * popup sets their volume directly.
     */
    private MediaPlayer mediaPlayerIN;
    private MediaPlayer mediaPlayerOUT;
    private float brownVolume = 0.27f;
    private float whiteVolume = 0.27f;
    private float pinkVolume = 0.27f;
    /**
     * Current beat volume, shared by the beat slider, every generator that session code creates or
     * restarts, and the fade-out. The fade drives it to zero or below, and stopPlayer then sets it
     * back to 0.10.
     */
    private float volume = 0.27f;
    /**
     * Volume for the breathing cue players; each pattern applies it when an inhale or exhale sound
     * starts, and the popup's breathwork slider updates it.
     */
    private float breathwork_volume = 0.27f;
    /**
     * Static progress animator that counts from 0 to 1000 and drives the shared SeekArc. Any
     * screen that publishes a new animator through the view model replaces it, and session pause
     * and resume call pause and resume on it.
     */
    public static ValueAnimator anim;
    /**
     * Progress arc published by another screen; both setProgressAnimate and setTimer enable it and
     * copy the animator's value into it on every frame.
     */
    private SeekArc animationBar;
    SharedViewModel sharedViewModel;
    boolean isBinauralPlaying;
    /**
     * Sleep-timer countdown that the sleep timer and the session resume path share. It is null
     * when no countdown runs: cancelTimer clears it, and onFinish clears it as soon as it has
     * scheduled the delayed cleanup.
     */
    public static CountDownTimer cTimer = null;
    /**
     * Fade animations for the countdown labels; setUI gives both a 1500 ms duration.
     */
    protected AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    protected AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Milliseconds still left on the sleep timer, as of the latest onTick.
     */
    private long timeLeftMilli = 0;
    private long totalSeconds = 0;
    private View view;
    private ViewPager viewPager;
    /**
     * Set true when the shared animator LiveData delivers a non-null animator; setTimer then
     * reuses that animator rather than creating a new one. Nothing in this class sets it back to
     * false.
     */
    private boolean valueAnimatorExists = false;
    /**
     * Views from the volume popup, kept in static fields and assigned by setUpVolumeButton during
     * onCreateView, so they are null before the first view is created.
     */
    public static ImageView restart_session_abient_golbal;
    public static ImageView pause_play_breathwork;
    public static ImageView play_pause_binauralbeat;
    CountDownTimer countDownTimer;
    /**
     * Beat generators received through the shared view model; they stay null until that LiveData
     * emits, so each use checks for null first.
     */
    Isochronic viewModelIsochrnoic;
    Binaural viewModelBinaural;
    private MixpanelAPI mixpanelAPI;

    public AmbientFragment() {
        // Required empty public constructor
    }

    /**
     * Sets an empty Bundle as the arguments, so getArguments returns a non-null value.
     */
    public static AmbientFragment newInstance() {
        AmbientFragment fragment = new AmbientFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The setup order matters: setUI looks up the views that later steps use,
     * getAllSharedViewModelObjects publishes timerTime, and the volume dialog and grid both need
     * sharedViewModel, which is fetched first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_ambient, container, false);
        // Scoped to the activity, so every fragment of the activity gets the same SharedViewModel
        // instance and sees the same LiveData values.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Read from stored preferences: true selects the binaural generator and false the
        // isochronic one, in every branch that starts or stops a beat.
        isBinauralPlaying = UserDefaultsController.getBooleanIsBinauralPlaying(getActivity());
        setUI();
        getAllSharedViewModelObjects();
        setUpVolumeButton();
        // While a custom session plays, the sleep-timer button is hidden, because the session's
        // own countdowns drive the progress arc.
        if(UserDefaultsController.getIsSessionPlaying(getActivity())){
            timerImage.setVisibility(View.GONE);
        }
        createAmbientRecyclerview();
        setX_button();
        setTimerButton();
        return view;
    }

    /**
     * Stops and resets each of the twenty ambient players, but only if it is currently playing;
     * paused or idle players are left as they are. A reset player has to be prepared again before
     * it can play, so the grid adapter must set it up again before reuse.
     */
    private void stopAllCurrentlyPlayingLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.stop();
            ambientAdapter.media0.reset();

        }
        if(ambientAdapter.media1 != null &&  ambientAdapter.media1.isPlaying()) {
            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.stop();
                ambientAdapter.media1.reset();

            }
        }
        if(ambientAdapter.media2 != null &&  ambientAdapter.media2.isPlaying()) {
            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.stop();
                ambientAdapter.media2.reset();

            }
        }
        if(ambientAdapter.media3 != null &&  ambientAdapter.media3.isPlaying()) {
            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.stop();
                ambientAdapter.media3.reset();

            }
        }
        if(ambientAdapter.media4 != null &&  ambientAdapter.media4.isPlaying()) {
            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.stop();
                ambientAdapter.media4.reset();
            }
        }
        if(ambientAdapter.media5 != null &&  ambientAdapter.media5.isPlaying()) {
            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.stop();
                ambientAdapter.media5.reset();
            }
        }
        if(ambientAdapter.media6 != null &&  ambientAdapter.media6.isPlaying()) {
            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.stop();
                ambientAdapter.media6.reset();
            }
        }
        if(ambientAdapter.media7 != null &&  ambientAdapter.media7.isPlaying()) {
            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.stop();
                ambientAdapter.media7.reset();
            }
        }
        if(ambientAdapter.media8 != null &&  ambientAdapter.media8.isPlaying()) {
            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.stop();
                ambientAdapter.media8.reset();
            }
        }
        if(ambientAdapter.media9 != null &&  ambientAdapter.media9.isPlaying()) {
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.stop();
                ambientAdapter.media9.reset();
            }
        }
        if(ambientAdapter.media10 != null &&  ambientAdapter.media10.isPlaying()) {
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.stop();
                ambientAdapter.media10.reset();
            }
        }
        if(ambientAdapter.media11 != null &&  ambientAdapter.media11.isPlaying()) {
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.stop();
                ambientAdapter.media11.reset();
            }
        }
        if(ambientAdapter.media12 != null &&  ambientAdapter.media12.isPlaying()) {
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.stop();
                ambientAdapter.media12.reset();
            }
        }
        if(ambientAdapter.media13 != null &&  ambientAdapter.media13.isPlaying()) {
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.stop();
                ambientAdapter.media13.reset();
            }
        }
        if(ambientAdapter.media14 != null &&  ambientAdapter.media14.isPlaying()) {
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.stop();
                ambientAdapter.media14.reset();
            }
        }
        if(ambientAdapter.media15 != null &&  ambientAdapter.media15.isPlaying()) {
            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.stop();
                ambientAdapter.media15.reset();
            }
        }
        if(ambientAdapter.media16 != null &&  ambientAdapter.media16.isPlaying()) {
            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.stop();
                ambientAdapter.media16.reset();
            }
        }
        if(ambientAdapter.media17 != null &&  ambientAdapter.media17.isPlaying()) {
            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.stop();
                ambientAdapter.media17.reset();
            }
        }
        if(ambientAdapter.media18 != null &&  ambientAdapter.media18.isPlaying()) {
            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.stop();
                ambientAdapter.media18.reset();
            }
        }
        if(ambientAdapter.media19 != null &&  ambientAdapter.media19.isPlaying()) {
            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.stop();
                ambientAdapter.media19.reset();
            }
        }
    }

    /**
     * The ambient loops are stopped only when the fragment itself is destroyed, not when its view
     * is, so they keep playing while the view is torn down and rebuilt.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllCurrentlyPlayingLoops();
    }

    /**
     * When the view goes away, the beat generators that are playing are stopped, and a running
     * session has its current item countdown and progress animation paused.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewModelBinaural != null && viewModelBinaural.getIsPlaying()) {
            viewModelBinaural.stop();
        }
        if (viewModelIsochrnoic != null && viewModelIsochrnoic.getIsPlaying()) {
            viewModelIsochrnoic.stop();
        }
        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
            countDownTimersPause();
        }
    }

    /**
     * Publishes this screen's countdown label, then takes in four objects owned by other screens:
     * two timer labels, the progress arc and its animator, and the shared play/pause button. The
     * observers are tied to the activity's lifecycle, so they keep updating these fields after
     * this fragment's view is gone. Each field stays null until its LiveData has a value.
     */
    private void getAllSharedViewModelObjects() {
        sharedViewModel.setAmbientTimerTextView(timerTime);
        sharedViewModel.getBinauralTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView textView) {
                binauralTimerText = textView;
            }
        });
        sharedViewModel.getBreathworkTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView textView) {
                breathworkTimerText = textView;
            }
        });
        sharedViewModel.getSharedSeekArc().observe(getActivity(), new Observer<SeekArc>() {
            @Override
            public void onChanged(SeekArc seekArc) {
                animationBar = seekArc;
            }
        });
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                // Writes the static field, so every instance of this fragment follows the animator
                // most recently published by any screen.
                anim = valueAnimator;
            }
        });
        sharedViewModel.getSharedPlayAndPauseButton().observe(getActivity(), new Observer<ImageView>() {
            @Override
            public void onChanged(ImageView imageView) {
                sharedPlayAndPauseButton = imageView;
            }
        });
    }

    /**
     * Refreshes the foreground notification service. It picks up the shared receiver and registers
     * it, builds a label from whether beats, ambient sounds and breathwork are playing, and starts
     * NewAppService with the label, a type code and the given action. Each call adds one more
     * observer on the receiver LiveData.
     */
    public void startService(String playOrPause) {
        if(sharedViewModel != null) {
            sharedViewModel.getSharedBroadCastReciever().observe(getActivity(), new Observer<BroadcastReceiver>() {
                @Override
                public void onChanged(BroadcastReceiver broadcastReceiver) {
                    ambientBroadCastReciever = broadcastReceiver;
                }
            });
            String isSessionOrNot;
            String isBeatTypePlaying;

            // Each of the seven non-empty combinations of the three playing flags maps to one
            // label, and all false gives an empty label. For example, beat on, ambient on and
            // breathwork off gives "Playing Beat & Ambient Sounds".
            if(BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Beat";
            }
            else if(BeatFragment.isBinauralOrIsochrnoicPlaying && isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Beat & Ambient Sounds";
            }
            else if(!BeatFragment.isBinauralOrIsochrnoicPlaying && isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Ambient Sounds";
            }
            else if(!BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Breathwork";
            }
            else if(BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Beat & Breathwork";
            }
            else if(!BeatFragment.isBinauralOrIsochrnoicPlaying && isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Ambient Sounds & Breathwork";
            }
            else if(BeatFragment.isBinauralOrIsochrnoicPlaying && isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
                isBeatTypePlaying = "Playing Beat, Ambient Sounds, Breathwork";
            }
            else{
                isBeatTypePlaying = "";
            }
            // The type extra is "4" while BeatFragment reports a session playing and "3"
            // otherwise; NewAppService reads the code.
            if(BeatFragment.isSessionPlaying){
                isSessionOrNot = "4";
            }
            else{
                isSessionOrNot = "3";
            }
            // Register broadcast receiver
            getActivity().registerReceiver(ambientBroadCastReciever, new IntentFilter("TRACKS_TRACKS"), BeatFragment.TRACKS_PERMISSION, null);
            // This intent is the one that gets started, carrying the type, label and play/pause
            // extras.
            Intent intent = new Intent(getActivity(), NewAppService.class);
            new Intent(getActivity(), NewAppService.class).putExtra("actionname", playOrPause);
            intent.putExtra("type", isSessionOrNot);
            intent.putExtra("beat",isBeatTypePlaying);
            intent.putExtra("pauseOrPlay", playOrPause);

            // A failure to start the foreground service is logged to Crashlytics as text instead
            // of crashing the click or observer that called this method.
            try {
                ContextCompat.startForegroundService(getActivity().getApplicationContext(), intent);
            }
            catch (Exception e){
                FirebaseCrashlytics.getInstance().log(e.toString());
            }

            // When none of the three sources is playing, the service is stopped through
            // BeatFragment right after this update.
            if (!BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                BeatFragment.stopService();
            }
        }
    }

    /**
     * The ViewPager is looked up in the activity's layout, not in this fragment's view, because
     * the pager holds this fragment rather than sitting inside it.
     */
    private void setUI() {
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        volumeButton = (Button) view.findViewById(R.id.volume_image);
        x_button = (ImageView) view.findViewById(R.id.x_button);
        timerTime = (TextView) view.findViewById(R.id.timer_time);
        timerImage = (Button) view.findViewById(R.id.timer_image);
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);
    }

    // mixes two colors, ratio 0 gives "from", ratio 1 gives "to"
    private int blendColors(int from, int to, float ratio) {
        // Blends each RGB channel linearly and truncates it to an int, and Color.rgb gives a fully
        // opaque result, so alpha is dropped. Example: from black to (200,100,50) at ratio 0.5
        // gives (100,50,25).
        final float inverseRatio = 1f - ratio;
        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Animates a fraction from 0 to 1 over 3000 ms and on each frame sets the view's background to
     * the blend of the two resource colours at that fraction.
     */
    private void changeViewColor(View view) {
        final int initialColor = getResources().getColor(R.color.color565B62);
        final int finalColor = getResources().getColor(R.color.blond);
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float position = animation.getAnimatedFraction();
                int blended = blendColors(initialColor, finalColor, position);
                view.setBackgroundColor(blended);
            }
        });
        colorAnimator.setDuration(3000).start();
    }

    /**
     * Lowers the volume in thirty equal steps, one every 100 ms, so the fade takes about three
     * seconds. Example: at volume 0.27 the step is 0.009. The daemon Timer runs the steps on its
     * own background thread, not the UI thread. After the step that takes volume to zero or below,
     * the task cancels the timer and stopPlayer stops the generators.
     */
    private void startFadeOut() {
        final float deltaVolume = volume / 30;
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                // cancel the timer once the volume reaches zero
                if (volume <= 0) {
                    // Cancelling stops further runs and purge drops the cancelled task; a
                    // cancelled Timer cannot be scheduled again, so each fade creates a new one.
                    timer.cancel();
                    timer.purge();
                    stopPlayer();

                }
            }
        };
        // schedule the timer, after the start delay, the timerTask will run every 100 milliseconds
        timer.schedule(timerTask, 100, 100);
    }

    // apply the current volume, then lower it for the next step
    private void fadeOutStep(final float deltaVolume) {
        // Applies the volume before lowering it, so the last level sent to the players is the
        // small positive value from just before volume crosses zero. Generators get the level only
        // while playing, and the breathing players whenever they exist.
        if (viewModelBinaural != null && viewModelBinaural.getIsPlaying()) {
            viewModelBinaural.setStereoVolume(volume, volume);
        }
        if (viewModelIsochrnoic != null && viewModelIsochrnoic.getIsPlaying()) {
            viewModelIsochrnoic.setStereoVolume(volume, volume);
        }

        if (BreathworkFragment.mediaPlayerIn != null) {
            BreathworkFragment.mediaPlayerIn.setVolume(volume, volume);
        }
        if (BreathworkFragment.mediaPlayerOut != null) {
            BreathworkFragment.mediaPlayerOut.setVolume(volume, volume);
        }
        fadeOutAmbientSounds();
        // The static breathwork volume is lowered by the same step, while the breathing players
        // here receive this fragment's volume value.
        volume -= deltaVolume;
        BreathworkFragment.breathworkVolume -= deltaVolume;
    }



    /**
     * Sends the current fade level to every one of the twenty ambient players that exists, whether
     * it is playing or not; it does nothing until the grid adapter has been created.
     */
    private void fadeOutAmbientSounds() {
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
     * Runs on the fade timer's thread once volume has gone to zero or below. Both volumes are
     * reset to 0.10 so the next playback is not silent, and both generators are stopped even if
     * they are idle; ambient loops are left for the delayed cleanup in reverseTimer.
     */
    private void stopPlayer() {
        volume = 0.10f;
        BreathworkFragment.breathworkVolume = 0.10f;
        if (viewModelBinaural != null) {
            viewModelBinaural.stop();
        }
        if (viewModelIsochrnoic != null) {
            viewModelIsochrnoic.stop();
        }
    }

    /**
     * Builds the twenty sound entries, each with its selector icon, title and raw loop, plus the
     * same starting volume and trailing arguments. It binds them to a four-column grid (five
     * rows), publishes the adapter to the shared view model and starts watching the selection
     * counts.
     */
    public void createAmbientRecyclerview() {
        mAmbientList = new ArrayList<>();
        mAmbientList.add(new AmbientItem(R.drawable.night_selector, "Night",R.raw.night_ambience_real,0.11f, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waves_selector, "Waves", R.raw.sea_waves_edited,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_thunder_selector, "Storm", R.raw.thunderstorm,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bird_selector, "Birds", R.raw.birds,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_stream_selector, "Stream", R.raw.babbling_brook,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_fire_selector, "Fire", R.raw.new_fire,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_cave_selector, "Cave", R.raw.cave_second_edit,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_rain_selector, "Rain", R.raw.rain_test2,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_wind_selector, "Wind", R.raw.wind_blowing_good_loop2,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_underwater_selector, "Under water", R.raw.under_water,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_crickets_selector, "Crickets", R.raw.crickets,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bubble_selector, "Bubbles",R.raw.water_bubbles_second_edit,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waterfall_selector, "Water Fall", R.raw.water_fall,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_brownnoise_selector, "Brown Noise", R.raw.brown,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_pinknoise_selector, "Pink Noise", R.raw.pink,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_whitenoise_selector, "White Noise", R.raw.white,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Synthwave", R.raw.deep_sound_scape5,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Pulse", R.raw.deepsound_2,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Luminosity", R.raw.deepsound_3,0.11f, false, 40,0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Trance", R.raw.deepsound_4,0.11f, false, 40,0));
        ambientRecyclerview = (RecyclerView) view.findViewById(R.id.ambient_recyclerview);
        // The grid's size does not change with its contents, so RecyclerView can skip re-measuring
        // when items change.
        ambientRecyclerview.setHasFixedSize(true);
        ambientRecyclerview.setLayoutManager(new GridLayoutManager(getContext(),4));
        // The adapter gets the activity, the shared view model and BeatFragment's analytics
        // instance, so the view model and analytics must be ready before this runs.
        ambientAdapter = new HomeAmbientAdapter(mAmbientList, getActivity(), true, sharedViewModel, BeatFragment.mixpanelAPI);
        sharedViewModel.selectAmbientAdapter(ambientAdapter);
        ambientRecyclerview.setAdapter(ambientAdapter);
        checkHowManyAmbientsPlayingCurrently();
    }





    /**
     * Creates the session progress animation: an int animator from 0 to 1000 copied into the arc
     * on each frame. Its duration is the given seconds plus 800 ms for one or two seconds, and
     * plus 1000 ms otherwise. Example: 60 gives 61000 ms and 2 gives 2800 ms.
     */
    private void setProgressAnimate(int totalSeconds) {
        animationBar.setEnabled(true);
        anim = ValueAnimator.ofInt(0, 1000);
        if (totalSeconds == 1 || totalSeconds == 2) {
            anim.setDuration((totalSeconds * 1000) + 800);
        } else {
            anim.setDuration((totalSeconds * 1000) + 1000);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                animationBar.setProgress(progress);
            }
        });
        // Published before it starts, so the other screens and this class's static anim all refer
        // to this one animator.
        sharedViewModel.setValueAnimator(anim);
        anim.start();
    }


    /**
     * Builds the volume dialog once, when the view is created, wiring clear-all, close and the
     * name and visibility observers. The volume button's click then re-wires the restart, beat,
     * breathwork and slider controls, rebuilds the selected-sound list and shows the dialog.
     * Observers added inside that click build up, one set per click, all tied to the activity.
     */
    private void setUpVolumeButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View volume_popup = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
        builder.setView(volume_popup);

        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout breathWorkLL = (LinearLayout) volume_popup.findViewById(R.id.ll_breathwork_volume);
        TextView breathwork_title = (TextView) volume_popup.findViewById(R.id.volume_breathwork_title);
        restart_session_abient_golbal = (ImageView) volume_popup.findViewById(R.id.restart_session);
        // A local Button for the popup's close control; it is separate from the ImageView field
        // x_button, which closes the activity.
        Button x_button =(Button) volume_popup.findViewById(R.id.x_button_vol_contorl);
        clearAllButton = (Button) volume_popup.findViewById(R.id.clear_all_button);
        ambient_title = (TextView) volume_popup.findViewById(R.id.volume_ambient_title);
        beat_seekbar = (SeekBar) volume_popup.findViewById(R.id.volume_beat_seekbar);
        // Clears every selected sound: the adapter checks its items first, then the selection is
        // emptied, the popup list is refreshed if it exists, playing loops are stopped and the
        // now-empty section is hidden. setUpClearAllButtonData performs the same steps when the
        // sleep timer ends.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ambientAdapter.checkIfItemIsPlaying();
                ambientAdapter.selectedAmbientSounds.clear();
                if(ambientVolumeScreenAdapter != null) {
                    ambientVolumeScreenAdapter.notifyDataSetChanged();
                }
                stopAllCurrentlyPlayingLoops();
                ambient_title.setVisibility(View.GONE);
                clearAllButton.setVisibility(View.GONE);

            }


        });


        // The breathwork row in the popup stays hidden until the shared flag reports that
        // breathwork has played at least once.
        sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(!aBoolean){
                    breathWorkLL.setVisibility(View.GONE);
                    breathwork_title.setVisibility(View.GONE);
                }
                else{
                    breathWorkLL.setVisibility(View.VISIBLE);
                    breathwork_title.setVisibility(View.VISIBLE);
                }
            }
        });


        TextView  beat_name = (TextView) volume_popup.findViewById(R.id.volume_beat_name);
        // The beat name always follows the beat LiveData; while a session plays, a second observer
        // also writes the session's beat name, so whichever emits last is shown.
        sharedViewModel.getBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                beat_name.setText(s);
            }
        });
        if(UserDefaultsController.getIsSessionPlaying(getActivity())) {
            sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    beat_name.setText(s);
                }
            });
        }
        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        play_pause_binauralbeat = (ImageView) volume_popup.findViewById(R.id.volume_play_pause_binauralbeat);
        pause_play_breathwork = (ImageView) volume_popup.findViewById(R.id.volume_pause_play_breathwork);


        // These four observers hold the latest inhale and exhale players and the binaural and
        // isochronic generators, which the sliders and fade code then use.
        sharedViewModel.getMediaControllerIN().observe(getActivity(), new Observer<MediaPlayer>() {
            @Override
            public void onChanged(MediaPlayer mediaPlayer) {
                mediaPlayerIN = mediaPlayer;
            }
        });
        sharedViewModel.getMediaControllerOUT().observe(getActivity(), new Observer<MediaPlayer>() {
            @Override
            public void onChanged(MediaPlayer mediaPlayer) {
                mediaPlayerOUT = mediaPlayer;
            }
        });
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

        // All setup that needs the popup's current state happens on each click, just before the
        // dialog is shown. setOnClickListener and setOnSeekBarChangeListener replace the previous
        // listeners, while observe calls add new ones.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restart control replays the session from the start. It nulls both static
                // generators so the new session's first tick creates fresh ones, sets play and
                // pause icons and visibility on all three screens, clears the stored finished flag
                // and calls playCustomSession.
                restart_session_abient_golbal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BeatFragment.wave = null;
                        BeatFragment.isochronic = null;
                        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
                        BeatFragment.replaySession.setVisibility(View.GONE);
                        BeatFragment.playButton.setVisibility(View.VISIBLE);
                        BeatFragment.playListButton.setVisibility(View.VISIBLE);
                        BeatFragment.replayPlayList.setVisibility(View.GONE);
                        BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                        BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        restart_session_abient_golbal.setVisibility(View.GONE);
                        play_pause_binauralbeat.setVisibility(View.VISIBLE);
                        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                        BeatFragment.restart_session_global.setVisibility(View.GONE);
                        playCustomSession();

                    }
                });
                // Converts slider progress to volume as 1 − ln(100 − p)/ln(100). Example: 0 gives
                // 0, 50 gives about 0.15, 90 gives 0.5 and 99 gives 1, so most of the audible
                // change is near the top of the slider.
                beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // logarithmic volume curve
                        volume = (float) (1.0 - (Math.log(100 - progress) / Math.log(100)));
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
                        // The shared progress is only written when the finger lifts, so other
                        // screens update once per drag and not on every step.
                        sharedViewModel.setBeatProgress(seekBar.getProgress());
                    }
                });
                // Keeps this slider in line with beat progress set elsewhere. setProgress fires
                // onProgressChanged, so the volume is also recomputed from the shared value.
                sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        beat_seekbar.setProgress(integer);
                    }
                });
                // The initial icon is read from the static generators, so both BeatFragment.wave
                // and BeatFragment.isochronic must already exist when the popup opens.
                if (BeatFragment.wave.getIsPlaying() || BeatFragment.isochronic.getIsPlaying()) {
                    play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                } else {
                    play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                }
                // Picks one of four branches from the stored binaural-or-isochronic preference and
                // whether that generator is playing. Pausing clears the beat flag, refreshes the
                // service, shows play icons, cancels the sleep timer, pauses session countdowns
                // and stops the generator. Resuming restores the timers, starts the generator at
                // the current volume and marks the beat as playing.
                play_pause_binauralbeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.wave.getIsPlaying()) {
                            BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                            if (BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                                startService(BeatFragment.ACTION_STOP);
                            } else {
                                startService(BeatFragment.ACTION_PLAY);
                            }
                            play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);
                            cancelTimer();
                            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                countDownTimersPause();
                                BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                            }
                            BeatFragment.wave.stop();
                        } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.wave.getIsPlaying()) {
                            play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
                            resumeTimer();
                            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                countDownTimerResume();
                                BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                            }
                            BeatFragment.wave.start();
                            // The volume is applied after start, so the resumed generator plays at
                            // the popup's level.
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                            // Clears the notification-pause flag, since playback was resumed from
                            // this screen instead.
                            BeatFragment.isBeatPausedByNotification = false;
                            startService(BeatFragment.ACTION_PLAY);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.isochronic.getIsPlaying()){
                            play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);
                            cancelTimer();
                            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                countDownTimersPause();
                                BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                            }
                            BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                            if (BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                                startService(BeatFragment.ACTION_STOP);
                            } else {
                                startService(BeatFragment.ACTION_PLAY);
                            }
                            BeatFragment.isochronic.stop();
                        } else if( !UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.isochronic.getIsPlaying()){
                            play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
                            resumeTimer();
                            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                countDownTimerResume();
                                BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                            }
                            BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                            BeatFragment.isBeatPausedByNotification = false;
                            startService(BeatFragment.ACTION_PLAY);
                        }
                    }
                });

                // A new list adapter is built on each open over the grid adapter's
                // selectedAmbientSounds list, so it reflects the current selection. It is given
                // the title and clear-all button it may hide.
                RecyclerView ambient_recycler = (RecyclerView) volume_popup.findViewById(R.id.volume_ambient_recyclerview);
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambient_title, clearAllButton);
                ambient_recycler.setHasFixedSize(true);
                ambient_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                ambient_recycler.setAdapter(ambientVolumeScreenAdapter);
                // The ambient section and clear-all button are shown only when at least one sound
                // is selected.
                if (ambientVolumeScreenAdapter.getItemCount() > 0) {
                    ambient_title.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                } else if (ambientVolumeScreenAdapter.getItemCount() == 0) {
                    clearAllButton.setVisibility(View.GONE);
                    ambient_title.setVisibility(View.GONE);
                }
                sharedViewModel.getBreathName().observe(getActivity(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        breathwork_title.setText(s);
                    }
                });
                // Calls the breathing pattern whose flag is the only one set among the four. Each
                // pattern method starts the exercise when BreathworkFragment.isTimerPaused is
                // false and pauses it otherwise, so one tap toggles. Afterwards the service is
                // stopped if nothing plays, or updated with the new label.
                pause_play_breathwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                            playBoxBreathing();
                        }
                        if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                            set478Breathing();
                        }
                        if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                            set39Breathing();
                        }
                        if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                            setAnchorBreathing();
                        }
                        if (!BreathworkFragment.isBreathWorkPlaying && !isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                            BeatFragment.stopService();
                        } else {
                            startService(BeatFragment.ACTION_PLAY);
                        }
                    }
                });

                // Uses the same logarithmic curve as the beat slider, applied straight to the
                // inhale and exhale players captured from the view model, so both must have been
                // published before the slider moves.
                SeekBar breathwork_seekbar = (SeekBar) volume_popup.findViewById(R.id.volume_breathwork_seekbar);
                breathwork_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // logarithmic volume curve
                        breathwork_volume = (float) (1.0 - (Math.log(100 - progress) / Math.log(100)));
                        mediaPlayerIN.setVolume(breathwork_volume, breathwork_volume);
                        mediaPlayerOUT.setVolume(breathwork_volume, breathwork_volume);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        sharedViewModel.setBreathworkProgress(seekBar.getProgress());
                    }
                });
                // Keeps the breathwork slider in line with progress set on other screens;
                // setProgress re-runs the curve and reapplies the volume.
                sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        breathwork_seekbar.setProgress(integer);
                    }
                });

                alertDialog.show();

            }
        });


    }


    /**
     * Tracks ambient playback through two shared counts. A selected count above zero marks ambient
     * as playing and refreshes the service. A deselected count of zero clears the flag and then
     * either stops the service, when beats and breathwork are also off, or refreshes its label.
     * Example: beat on, breathwork off, count falls to 0, and the label becomes "Playing Beat".
     */
    private void checkHowManyAmbientsPlayingCurrently() {
        sharedViewModel.getCountSelected().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer > 0) {
                    isAmbientPlayingSounds = true;
                    startService(BeatFragment.ACTION_PLAY);

                }
            }
        });
        sharedViewModel.getCountDeselected().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == 0) {
                    isAmbientPlayingSounds = false;
                }
                if (integer == 0 && !BeatFragment.isBinauralOrIsochrnoicPlaying && !BreathworkFragment.isBreathWorkPlaying) {
                    BeatFragment.stopService();
                }
                else if(integer == 0 && BeatFragment.isBinauralOrIsochrnoicPlaying && !BreathworkFragment.isBreathWorkPlaying){
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if(integer == 0 && !BeatFragment.isBinauralOrIsochrnoicPlaying && BreathworkFragment.isBreathWorkPlaying){
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if(integer == 0 && BeatFragment.isBinauralOrIsochrnoicPlaying && BreathworkFragment.isBreathWorkPlaying){
                    startService(BeatFragment.ACTION_PLAY);
                }

            }
        });
    }



    /**
     * Box breathing as a 16-tick cycle, one tick per second, each tick switched to the UI thread.
     * Count 0 starts the inhale sound and a 4000 ms grow to 0.8 scale, 1–3 show 2–4, 4 holds, 8
     * starts the exhale sound and a 3900 ms shrink to 0.4, 12 holds, and 15 resets to 0.
     * pausedCount keeps the count of the step just shown, so a pause can replay it.
     */
    private void playBoxBreathing() {
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            // creating timer task, timer
            try {
                // The Timer was created by resumeBreathWorkFragment just above; the task runs at
                // once and then every 1000 ms.
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        //Calls method that will run on UI thread
                        //Implement Box breathing
                        if (getActivity() != null) {
                            // If the fragment is detached, that tick is skipped, and the count
                            // does not advance.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BreathworkFragment.isBoxFinished = false;
                                    switch (BreathworkFragment.count) {
                                        case 0:
                                            // After the first cycle, the newly built animators are
                                            // added to boxExpandSet, while boxExpandSet2, loaded
                                            // with the grow animation in case 15 of the previous
                                            // cycle, is the set that starts.
                                            if (BreathworkFragment.isFirstTimeRunning == false) {
                                                ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                                ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                                BreathworkFragment.boxExpandSet.play(xScale).with(yScale);
                                                xScale.setDuration(4000);
                                                yScale.setDuration(4000);
                                                BreathworkFragment.breathworkCircleText.setText("Inhale");
                                                if (BreathworkFragment.boxExpandSet2.isRunning() == false) {
                                                    BreathworkFragment.boxExpandSet2.start();
                                                }
                                            } else if (BreathworkFragment.isFirstTimeRunning == true) {
                                                BreathworkFragment.breathworkCircleText.setText("Inhale");
                                                if (BreathworkFragment.boxExpandSet.isRunning() == false) {
                                                    BreathworkFragment.boxExpandSet.start();
                                                }
                                            }
                                            // The volume is set right after start, so each inhale
                                            // uses the current breathwork slider level.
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
                                            // At the first hold both grow sets are cancelled, so
                                            // the circle stops at the size it has reached.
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
                                        case 8: {
                                            BreathworkFragment.mediaPlayerOut.start();
                                            BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                            ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                            ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                            xScale.setDuration(3900);
                                            yScale.setDuration(3900);
                                            BreathworkFragment.breathworkCircleText.setText("Exhale");
                                            BreathworkFragment.boxShrinkSet.play(xScale).with(yScale);
                                            if (BreathworkFragment.boxShrinkSet.isRunning() == false) {
                                                BreathworkFragment.boxShrinkSet.start();
                                            }
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.isBreathingOUT = true;
                                            BreathworkFragment.isBreathingIN = false;
                                            break;
                                        }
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
                                        case 15: {
                                            ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            xScale.setDuration(4000);
                                            yScale.setDuration(4000);
                                            BreathworkFragment.boxExpandSet2.play(xScale).with(yScale);
                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            BreathworkFragment.boxExpandSet.end();
                                            BreathworkFragment.boxExpandSet.cancel();
                                            // Resetting count and setting the finished flag skips
                                            // the increment after the switch, so the next tick
                                            // runs case 0 and begins a new cycle.
                                            BreathworkFragment.count = 0;
                                            BreathworkFragment.pausedCount = BreathworkFragment.count;
                                            BreathworkFragment.isBoxFinished = true;
                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;
                                            break;
                                        }
                                    }
                                    // Records the step just shown before advancing. Example: a
                                    // tick at count 5 leaves pausedCount 5 and count 6.
                                    if (BreathworkFragment.isBoxFinished == false) {
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.count++;
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);
            } catch (Exception e) {
                // An exception from scheduling is logged, and the pattern does not start ticking.
                Log.d(TAG, "setBoxBreathing: " + e);

            }

        } else {
            // When the notification controls are in use, this tap does not pause the exercise.
            if (!BeatFragment.isUsingNotification) {
                pauseBreathWorkTimer();
            }
        }
    }
    /**
     * 4-7-8 breathing as a 19-tick cycle: four inhale ticks ("Inhale", 2–4, with a 3900 ms grow),
     * seven exhale ticks from count 4 ("Exhale", 2–7, with a 6500 ms shrink) and eight hold ticks
     * from count 11 ("Hold", 2–7, 8). Count 18 loads the next grow animation into boxExpandSet2
     * and resets to 0. Setting isFourSevenEight marks this as the pattern the popup's breathwork
     * button will call.
     */
    private void set478Breathing() {
        BreathworkFragment.isFourSevenEight = true;

        //if paused play else pause
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            // creating timer task, timer
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        //Calls method that will run on UI thread
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BreathworkFragment.is478Finished = false;
                                switch (BreathworkFragment.count) {
                                    case 0:
                                        if (BreathworkFragment.isFirstTimeRunning == false) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (BreathworkFragment.boxExpandSet2.isRunning() == false) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                        } else if (BreathworkFragment.isFirstTimeRunning == true) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            xScale.setDuration(3900);
                                            yScale.setDuration(3900);
                                            BreathworkFragment.boxExpandSet.play(xScale).with(yScale);
                                            if (BreathworkFragment.boxExpandSet.isRunning() == false) {
                                                BreathworkFragment.boxExpandSet.start();
                                            }
                                        }
                                        // Each inhale starts the inhale player and saves its
                                        // position so a pause can resume the sound where it
                                        // stopped.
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
                                        // The exhale sound starts, and the expand sets are
                                        // cancelled before the shrink begins, so the two
                                        // animations don't fight over the circle's scale.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        //modify shrink circle and play breathwork into sound
                                        ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                        xScale.setDuration(6500);
                                        yScale.setDuration(6500);
                                        BreathworkFragment.boxShrinkSet.play(xScale).with(yScale);
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        if (BreathworkFragment.boxShrinkSet.isRunning() == false) {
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
                                        // xScale and yScale were declared in case 4; all cases of
                                        // a switch share one scope, so this case reassigns them
                                        // without declaring them again.
                                        xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        xScale.setDuration(3900);
                                        yScale.setDuration(3900);
                                        BreathworkFragment.boxExpandSet2.play(xScale).with(yScale);
                                        BreathworkFragment.breathworkCircleText.setText("8");
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.is478Finished = true;
                                        break;
                                }
                                if (BreathworkFragment.is478Finished == false) {
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d(TAG, "set478Breathing: " + e);
            }

        } else {
            if (!BeatFragment.isUsingNotification) {
                pauseBreathWorkTimer();
            }
        }
    }
    /**
     * Pauses the current pattern: the stopwatch, any running grow or shrink set, and whichever cue
     * player belongs to the current phase, saving its position. If breathwork was playing, it
     * clears the flag, refreshes or stops the service and sets play icons. It then cancels the
     * timer and moves count back to pausedCount, so resuming repeats the last step. Example: after
     * the tick showing "3" (count 2), count goes back from 3 to 2.
     */
    private void pauseBreathWorkTimer() {
        if (BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.pause();
        }
        if (BreathworkFragment.boxShrinkSet.isRunning() == true) {
            BreathworkFragment.boxShrinkSet.pause();
        }
        if (BreathworkFragment.boxExpandSet.isRunning() == true) {
            BreathworkFragment.boxExpandSet.pause();
        }
        if (BreathworkFragment.boxExpandSet2.isRunning() == true) {
            BreathworkFragment.boxExpandSet2.pause();
        }
        // Only the player for the current phase is paused and its position saved, so
        // resumeBreathWorkFragment restarts only that player.
        if (BreathworkFragment.mediaPlayerIn != null && BreathworkFragment.mediaPlayerIn.isPlaying() == true) {
            if (BreathworkFragment.isBreathingIN == true) {
                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                BreathworkFragment.mediaPlayerIn.pause();
            }
        }
        if (BreathworkFragment.mediaPlayerOut != null && BreathworkFragment.mediaPlayerOut.isPlaying() == true) {
            if (BreathworkFragment.isBreathingOUT == true) {
                BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                BreathworkFragment.mediaPlayerOut.pause();
            }
        }
        if (BreathworkFragment.isBreathWorkPlaying == true) {
            BreathworkFragment.isBreathWorkPlaying = false;

            // With breathwork now off, the ambient and beat flags decide: both off stops the
            // service, and any other mix refreshes it with the new label.
            if(!BreathworkFragment.isBreathWorkPlaying && !isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying){
                startService(BeatFragment.ACTION_STOP);
            }
            else if(!BreathworkFragment.isBreathWorkPlaying && isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying){
                startService(BeatFragment.ACTION_PLAY);
            }
            else if(!BreathworkFragment.isBreathWorkPlaying && !isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying){
                startService(BeatFragment.ACTION_PLAY);
            }
            else if(!BreathworkFragment.isBreathWorkPlaying && isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying){
                startService(BeatFragment.ACTION_PLAY);
            }
            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        }
        // A cancelled Timer cannot be reused, so the next start gets a new one from
        // resumeBreathWorkFragment.
        BreathworkFragment.breathWorkTimer.cancel();
        BreathworkFragment.breathWorkTimer.purge();
        BreathworkFragment.count = BreathworkFragment.pausedCount;
        // A false value here makes the next tap on the breathwork button start the pattern again.
        BreathworkFragment.isTimerPaused = false;
        BreathworkFragment.breathworkCircleText.setText("Paused");
    }
    /**
     * Gets a pattern ready to tick. It resumes the stopwatch, creates a new Timer, sets the
     * running and playing flags, shows pause icons on all three screens and resumes any paused
     * animation sets. The cue player for the current phase seeks to its saved position and
     * restarts, and that position is then zeroed.
     */
    private void resumeBreathWorkFragment() {
        if (BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.resume();
        }
        // The Timer is not a daemon, unlike the fade timer, and pauseBreathWorkTimer or the
        // sleep-timer cleanup cancels it.
        BreathworkFragment.breathWorkTimer = new Timer();//instantiate a timer
        BreathworkFragment.isTimerPaused = true;
        BreathworkFragment.isBreathWorkPlaying = true;
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        if (BreathworkFragment.boxShrinkSet.isPaused() == true) {
            BreathworkFragment.boxShrinkSet.resume();
        }
        if (BreathworkFragment.boxExpandSet.isPaused() == true) {
            BreathworkFragment.boxExpandSet.resume();
        }
        if (BreathworkFragment.boxExpandSet2.isPaused() == true) {
            BreathworkFragment.boxExpandSet2.resume();
        }
        if (BreathworkFragment.isBreathingIN == true) {
            BreathworkFragment.mediaPlayerIn.seekTo(BreathworkFragment.currentINHALE);
            BreathworkFragment.mediaPlayerIn.start();
            BreathworkFragment.currentINHALE = 0;
        }
        if (BreathworkFragment.isBreathingOUT == true) {
            BreathworkFragment.mediaPlayerOut.seekTo(BreathworkFragment.currentEXHALE);
            BreathworkFragment.mediaPlayerOut.start();
            BreathworkFragment.currentEXHALE = 0;
        }
    }
    /**
     * 3-9 breathing as a 12-tick cycle: three inhale ticks ("Inhale", 2, 3, with a 3000 ms grow)
     * and nine exhale ticks from count 3 ("Exhale", 2–9, with an 8500 ms shrink). Count 11 loads
     * the next grow animation and resets to 0. Unlike box and 4-7-8, it also marks breathwork as
     * having played, which makes the popup show the breathwork row.
     */
    private void set39Breathing() {
        BreathworkFragment.isThreeNine = true;
        //if paused play else pause
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            // creating timer task, timer
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        //Calls method that will run on UI thread
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Implement 3-9 breathing
                                BreathworkFragment.is39finished = false;
                                switch (BreathworkFragment.count) {
                                    case 0:
                                        if (BreathworkFragment.isFirstTimeRunning == false) {
                                            if (BreathworkFragment.boxExpandSet2.isRunning() == false) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        } else {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            BreathworkFragment.boxExpandSet.play(xScale).with(yScale);
                                            xScale.setDuration(3000);
                                            yScale.setDuration(3000);
                                            if (BreathworkFragment.boxExpandSet.isRunning() == false) {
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
                                        // There is no hold in this pattern; the exhale starts
                                        // straight after the third inhale second.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                        xScale.setDuration(8500);
                                        yScale.setDuration(8500);
                                        BreathworkFragment.boxShrinkSet.play(xScale).with(yScale);
                                        if (BreathworkFragment.boxShrinkSet.isRunning() == false) {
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
                                        // These assign the animators declared in case 3, since all
                                        // switch cases share one scope.
                                        xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        xScale.setDuration(3000);
                                        yScale.setDuration(3000);
                                        BreathworkFragment.boxExpandSet2.play(xScale).with(yScale);
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.is39finished = true;
                                        break;
                                }
                                if (BreathworkFragment.is39finished == false) {
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d(TAG, "set39Breathing: " + e);

            }


        } else {
            if (!BeatFragment.isUsingNotification) {
                pauseBreathWorkTimer();
            }

        }
    }
    /**
     * Anchor breathing as a 9-tick cycle: three inhale ticks ("Inhale", 2, 3, with a 2900 ms grow)
     * and six exhale ticks from count 3 ("Exhale", 2–6, with a 5500 ms shrink). Count 8 loads the
     * next grow animation into boxExpandSet2 and resets to 0. Like 3-9, it marks breathwork as
     * having played.
     */
    public void setAnchorBreathing() {
        BreathworkFragment.isAnchor = true;

        //if paused play else pause
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            // creating timer task, timer
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        //Calls method that will run on UI thread
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BreathworkFragment.isAnchorFinished = false;
                                switch (BreathworkFragment.count) {
                                    case 0:
                                        if (BreathworkFragment.isFirstTimeRunning == false) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (BreathworkFragment.boxExpandSet2.isRunning() == false) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                        } else if (BreathworkFragment.isFirstTimeRunning == true) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            BreathworkFragment.boxExpandSet.play(xScale).with(yScale);
                                            xScale.setDuration(2900);
                                            yScale.setDuration(2900);
                                            if (BreathworkFragment.boxExpandSet.isRunning() == false) {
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
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        //modify shrink circle and play breathwork into sound
                                        ObjectAnimator xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                        xScale.setDuration(5500);
                                        yScale.setDuration(5500);
                                        BreathworkFragment.boxShrinkSet.play(xScale).with(yScale);
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        if (BreathworkFragment.boxShrinkSet.isRunning() == false) {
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
                                        // The shrink is cancelled on the last exhale tick, so the
                                        // next cycle's grow starts from the size the circle has
                                        // reached.
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("6");
                                        xScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        yScale = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        xScale.setDuration(2900);
                                        yScale.setDuration(2900);
                                        BreathworkFragment.boxExpandSet2.play(xScale).with(yScale);
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.isAnchorFinished = true;

                                        break;

                                }
                                if (BreathworkFragment.isAnchorFinished == false) {
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d(TAG, "setAnchorBreathing: " + e);

            }


        } else {
            if (!BeatFragment.isUsingNotification) {
                pauseBreathWorkTimer();
            }
        }
    }


    /**
     * Each tap builds a new timer dialog. Hour picker range is 0–99, minutes and seconds 0–59, all
     * shown with two digits and zeroed at first. The set button starts half-transparent and only
     * calls setTimer once some value is non-zero. Example: picking 30 seconds with hours and
     * minutes at 0 enables it, and moving seconds back to 0 disables it again.
     */
    private void setTimerButton() {


        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hourVal = 0;
                minVal = 0;
                secVal = 0;
                Typeface typeface2 = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                Typeface typeface3 = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById((android.R.id.content));
                View timerPopUp = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                builder.setView(timerPopUp);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // Looked up through the dialog after show(), since the dialog's content views are
                // attached by then.
                Button x_button = (Button) alertDialog.findViewById(R.id.x_button_timer);

                x_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                NumberPicker hours_picker = (NumberPicker) timerPopUp.findViewById(R.id.hours_picker);
                NumberPicker minutes_picker = (NumberPicker) timerPopUp.findViewById(R.id.minutes_picker);
                NumberPicker seconds_picker = (NumberPicker) timerPopUp.findViewById(R.id.seconds_picker);
                CardView set_button = (CardView) timerPopUp.findViewById(R.id.setTimer_cardView);
                set_button.setAlpha(0.5f);
                hours_picker.setMinValue(0);
                hours_picker.setMaxValue(99);
                minutes_picker.setMinValue(0);
                minutes_picker.setMaxValue(59);
                seconds_picker.setMinValue(0);
                seconds_picker.setMaxValue(59);
                isSetTimeAllowed = false;
                hours_picker.setTypeface(typeface2);
                hours_picker.setSelectedTypeface(typeface3);
                minutes_picker.setTypeface(typeface2);
                minutes_picker.setSelectedTypeface(typeface3);
                seconds_picker.setTypeface(typeface2);
                seconds_picker.setSelectedTypeface(typeface3);
                hours_picker.setValue(0);
                minutes_picker.setValue(0);
                seconds_picker.setValue(0);
                // Typing in the dialog's text fields also drives the pickers and the same enable
                // rule.
                numberPickerTextWatchers(hours_picker, minutes_picker, seconds_picker, timerPopUp, set_button);


                hours_picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });
                minutes_picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });
                seconds_picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });
                if (seconds_picker.getValue() == 0 || minutes_picker.getValue() == 0 || hours_picker.getValue() == 0) {
                    set_button.setAlpha(0.5f);
                }
                // Each picker updates its own value. A non-zero value enables setting; a zero
                // value disables it only if the other two stored values are also zero.
                hours_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        hourVal = newVal;
                        if (newVal != 0) {
                            set_button.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else if (minVal == 0 && secVal == 0) {
                            set_button.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                });

                minutes_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        minVal = newVal;
                        if (newVal != 0) {
                            set_button.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else if (hourVal == 0 && secVal == 0) {
                            set_button.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }

                    }
                });
                seconds_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        secVal = newVal;
                        if (newVal != 0) {
                            set_button.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else if (hourVal == 0 && minVal == 0) {
                            set_button.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }

                    }
                });

                set_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timer is set from the stored values before they are zeroed, because
                        // setTimer reads hourVal, minVal and secVal directly.
                        if (isSetTimeAllowed) {
                            setTimer();
                            // resets hourVal, minVal and secVal to 0
                            setTimerValuesTo0(hours_picker, minutes_picker, seconds_picker);
                            alertDialog.dismiss();
                        } else {
                            Log.d(TAG, "onClick: Fail");
                        }
                    }
                });


            }
        });


    }

    /**
     * Starts the sleep timer from the picked values. Example: 1 h 2 min 5 s is 3725 s, so the
     * countdown and progress animation each run 3726000 ms, with an extra second added. It cancels
     * any shared countdown and this class's own timer, then either reuses the published progress
     * animator with the new duration or creates, starts and publishes a new one.
     */
    private void setTimer() {

        int totalSeconds = (3600 * hourVal) + (60 * minVal) + secVal;
        // If the LiveData already holds a countdown and the activity is started, observe delivers
        // it at once, so it is cancelled before the new one begins.
        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

            }
        });
        // Both branches start the same countdown; the running case first cancels it, which also
        // pauses the shared animator.
        if (cTimer != null) {
            cancelTimer();
            reverseTimer((totalSeconds * 1000) + 1000, timerTime);
        } else {
            reverseTimer((totalSeconds * 1000) + 1000, timerTime);
        }
        // When an animator is already published, this observer runs at once, setting the new
        // duration and valueAnimatorExists before the check below.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    valueAnimator.setDuration((totalSeconds * 1000) + 1000);
                    valueAnimatorExists = true;
                    anim = valueAnimator;


                }
            }
        });
        if (!valueAnimatorExists) {
            animationBar.setEnabled(true);
            anim = ValueAnimator.ofInt(0, 1000);

            anim.setDuration((totalSeconds * 1000) + 1000);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    animationBar.setProgress(progress);
                }
            });
            anim.start();
            sharedViewModel.setValueAnimator(anim);
        } else {
            // The reused animator gets one more update listener each time, and start() runs it
            // again from 0.
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    animationBar.setProgress(progress);
                }
            });
            anim.start();

        }
    }


    /**
     * The close button finishes the whole activity, not just this page.
     */
    private void setX_button() {


        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();


            }
        });
    }


    /**
     * Zeroes the stored values and puts the pickers back to 0, so the next dialog starts from
     * nothing.
     */
    private void setTimerValuesTo0(NumberPicker hours_picker, NumberPicker minutes_picker, NumberPicker seconds_picker) {
        hourVal = 0;
        minVal = 0;
        secVal = 0;
        hours_picker.setValue(hourVal);
        minutes_picker.setValue(minVal);
        seconds_picker.setValue(secVal);


    }

    /**
     * Despite the parameter name, Seconds is a duration in milliseconds. Hidden labels fade in
     * first. Each tick writes hh:mm:ss into the given label and both shared labels. Example:
     * 3725400 ms left gives 3725 s, which shows as "01:02:05". The new countdown is published
     * before it starts, so other screens can cancel it.
     */
    public void reverseTimer(int Seconds, final TextView tv) {
        if (timerTime.getVisibility() == View.INVISIBLE || timerTime.getVisibility() == View.GONE) {
            timerTime.setVisibility(View.VISIBLE);
            binauralTimerText.setVisibility(View.VISIBLE);
            breathworkTimerText.setVisibility(View.VISIBLE);
            timerTime.startAnimation(fadeIn);
            binauralTimerText.startAnimation(fadeIn);
            breathworkTimerText.startAnimation(fadeIn);

        }
        cTimer = new CountDownTimer(Seconds, 1000) {
            @Override
            public void onFinish() {
                // The fade runs on its own 100 ms timer; the cleanup below waits 3000 ms, about
                // the length of the thirty-step fade, before it stops the loops and the service.
                startFadeOut();
                BreathworkFragment.trackDurationOfBreathworkToMixpanel();
                // Handler() uses the current thread's looper. CountDownTimer delivers onFinish on
                // the thread that created it, here the main thread, so the cleanup runs on the UI
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.startAnimation(fadeOut);
                        tv.setVisibility(View.INVISIBLE);
                        tv.setText("Finished");
                        binauralTimerText.startAnimation(fadeOut);
                        binauralTimerText.setVisibility(View.INVISIBLE);
                        binauralTimerText.setText("Finished");

                        breathworkTimerText.startAnimation(fadeOut);
                        breathworkTimerText.setVisibility(View.INVISIBLE);
                        breathworkTimerText.setText("Finished");
                        BeatFragment.isAmbientPausedByNotification = false;
                        BeatFragment.isBeatPausedByNotification = false;
                        // Clears and stops all ambient sounds, then stops the service, resets the
                        // play icons on all three screens, marks breathwork as not playing and
                        // cancels the breathing timer.
                        setUpClearAllButtonData();
                        BeatFragment.stopService();
                        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);
                        play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                        sharedViewModel.setIsBreathWorkPlaying(false);
                        if (BreathworkFragment.breathWorkTimer != null) {
                            BreathworkFragment.breathWorkTimer.cancel();
                            BreathworkFragment.breathWorkTimer.purge();
                        }
                        BreathworkFragment.breathworkCircleText.setText("Finished");
                        BreathworkFragment.count = 0;


                    }
                }, 3000);
                // Cleared right away, before the delayed cleanup runs, so a new timer can be
                // started during the fade.
                cTimer = null;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftMilli = millisUntilFinished;
                // Splits whole seconds into hours, minutes and seconds; the leftover milliseconds
                // are dropped, so a display of 00:00:00 can last nearly a second.
                int seconds = (int) (millisUntilFinished / 1000);

                int hours = seconds / 3600;
                int minutes = (seconds - (hours * 60 * 60)) / 60;
                seconds = (seconds - (hours * 60 * 60) - (minutes * 60));

                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                binauralTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                breathworkTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

            }
        };
        // Published, so setTimer and cancelTimer can cancel it through the shared view model.
        sharedViewModel.setSharedCountDownTimer(cTimer);
        cTimer.start();

    }


    /**
     * Stops the sleep timer. It cancels this class's countdown, pauses the shared progress
     * animator unless it still shows 0, which means it hasn't moved, and cancels the countdown
     * held by the shared view model.
     */
    private void cancelTimer() {


        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    // The animator was built with ofInt, so its value is an Integer and is
                    // compared to the boxed 0.
                    if (!valueAnimator.getAnimatedValue().equals(0) ) {
                        valueAnimator.pause();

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
     * Resumes the paused progress animator, then starts a new countdown from the time still shown.
     * Example: "00:10:30" is 630 s, which gives a 630500 ms countdown. Only a visible label is
     * read; when a countdown finishes the label is hidden and set to "Finished", so that text
     * never reaches Time.valueOf.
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
        if (timerTime.getVisibility() == View.VISIBLE) {
            // java.sql.Time.valueOf parses the label's hh:mm:ss text, and its fields then give
            // back the hours, minutes and seconds.
            Time t = Time.valueOf(timerTime.getText().toString());
            int totalSecond = (3600 * t.getHours()) + (60 * t.getMinutes()) + (t.getSeconds());
            reverseTimer((totalSecond * 1000) + 500, timerTime);

        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Reloads the binaural preference whenever this page is shown, since another screen may
        // have changed it.
        if (isVisible()) {
            isBinauralPlaying = UserDefaultsController.getBooleanIsBinauralPlaying(getActivity());
        } else {
            Log.d(TAG, "setMenuVisibility: " + "notVisible2");

        }
    }

    /**
     * Pauses a session. It cancels the current item's countdown, pauses the playlist adapter's own
     * timers and pauses the progress animator. BeatFragment.countDownTimers and anim must both
     * exist.
     */
    private void countDownTimersPause() {
        BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].cancel();
        BeatFragment.playListAdapter.countDownTimersPause();
        anim.pause();
    }

    /**
     * Sets the restarted flag first, so restartSession keeps the time already elapsed when it
     * rebuilds the item countdowns; the playlist adapter then resumes its own copy, and the
     * progress animation continues.
     */
    private void countDownTimerResume() {
        BeatFragment.isSessionRestarted = true;
        restartSession();
        BeatFragment.playListAdapter.restartSession();
        BeatFragment.playListAdapter.isSessionRestarted = true;
        anim.resume();

    }

    /**
     * Rebuilds a countdown for every session item and starts only the current one. Because
     * isSessionRestarted is true here, milliInFuture keeps the elapsed time, and each new timer is
     * shortened by it. Example: a 60 s item paused after 25000 ms runs for 61000 − 25000 = 36000
     * ms. Every tick adds 100 ms back to milliInFuture, and the first tick clears the restarted
     * flag.
     */
    private void restartSession() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        BeatFragment.countDownTimers = new CountDownTimer[BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()];
        for (int i = 0; i < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
            if (!BeatFragment.isSessionRestarted) {
                BeatFragment.milliInFuture = 0;
            }
            Log.d(TAG, "onChanged: " + BeatFragment.currentCountDownTimer);
            final int itemIndex = i;

            // a resumed item only counts down the time it has left
            BeatFragment.countDownTimers[i] = new CountDownTimer((BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000 - BeatFragment.milliInFuture, 100) {
                @Override
                public void onFinish() {
                    // When an item ends and another follows, the elapsed time goes back to zero
                    // and startNewSessionCountDownTimerOnTickResets rebuilds the timers at full
                    // length, starting the next item.
                    if (itemIndex + 1 < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                        BeatFragment.milliInFuture = 0;
                        BeatFragment.countDownTimers[itemIndex].cancel();
                        BeatFragment.currentCountDownTimer = itemIndex + 1;
                        startNewSessionCountDownTimerOnTickResets();

                        // The generator that was playing is stopped, released and recreated with
                        // the next item's left and right values, then started. The other one is
                        // recreated idle with the same values, so a later binaural or isochronic
                        // switch uses the current item.
                        if (BeatFragment.wave.getIsPlaying()) {
                            BeatFragment.wave.stop();
                            BeatFragment.wave.release();
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.wave.start();
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        }
                        else if (BeatFragment.isochronic.getIsPlaying()) {
                            BeatFragment.isochronic.stop();
                            BeatFragment.isochronic.release();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                        }

                    } else {
                        // After the last item, the session is paused and the replay controls are
                        // shown.
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    BeatFragment.milliInFuture = BeatFragment.milliInFuture + 100;
                    Log.d(TAG, "future2: " + BeatFragment.milliInFuture);
                    // A null generator means the session has just restarted. Both generators are
                    // created for this item, and only the one that matches the stored preference
                    // is started.
                    if (BeatFragment.wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.wave.start();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.isochronic.start();
                        }
                    }
                    BeatFragment.isSessionRestarted = false;
                    // Every 100 ms tick refreshes the item title and its right-channel frequency
                    // label.
                    BeatFragment.sessionText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber.intValue()).getSessionItems().get(itemIndex).getTitle());
                    BeatFragment.beatText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber.intValue()).getSessionItems().get(itemIndex).getRight() + "Hz");
                }
            };
        }
        BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].start();
    }

    /**
     * Same clearing steps as the popup's clear-all button, run when the sleep timer ends;
     * ambient_title and clearAllButton come from the popup built in onCreateView.
     */
    private void setUpClearAllButtonData() {
        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
    }

    /**
     * Builds the playlist bottom sheet for a session. It sets full expansion with a peek height of
     * the whole screen, creates and publishes a PlayListAdapter, and wires the replay, hide and
     * play/pause controls. The sheet is shown and hidden at once, so it is built but stays hidden
     * until the playlist icon is tapped.
     */
    private void setUpPlayListIcon() {
        BeatFragment.bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        BeatFragment.bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);

        BeatFragment.bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        BeatFragment.bottomSheetDialog.getBehavior().setHideable(true);

        BeatFragment.bottomSheetDialog.setCancelable(true);
        BeatFragment.bottomSheetDialog.setCanceledOnTouchOutside(false);

        ImageView hide_bottom_sheet = (ImageView) BeatFragment.bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);

        RecyclerView recyclerView = (RecyclerView) BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView beat_name_playlist = (TextView) BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        TextView playlist_name = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_name);
        BeatFragment.playListButton = BeatFragment.bottomSheetDialog.findViewById(R.id.playButton);
        BeatFragment.replayPlayList = BeatFragment.bottomSheetDialog.findViewById(R.id.replay_button);

        // peek height of the playlist sheet is the full screen height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's full pixel height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;


        BeatFragment.bottomSheetDialog.getBehavior().setPeekHeight(height);
        BeatFragment.bottomSheetDialog.show();
        BeatFragment.bottomSheetDialog.hide();
        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playlist_name.setText(s);
            }
        });

        BeatFragment.playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), BeatFragment.sessionNumber, beat_name_playlist);
        sharedViewModel.setPlayListAdapterMutableLiveData(BeatFragment.playListAdapter);
        // The adapter is told to start its beat list right after it is published, before the
        // RecyclerView is attached.
        BeatFragment.playListAdapter.playBeats();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(BeatFragment.playListAdapter);
        // The view cache is sized to the number of sessions loaded, taken from sessionCustomBeats.
        recyclerView.setItemViewCacheSize(BeatFragment.sessionCustomBeats.size());


        // Replay resets the session position, elapsed time, total time and both generators,
        // restores the play controls on every screen, starts the session again, then resets the
        // adapter's position and highlight and hides the sheet.
        BeatFragment.replayPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeatFragment.milliInFuture = 0;
                BeatFragment.currentCountDownTimer = 0;
                BeatFragment.time = 0;
                BeatFragment.wave = null;
                BeatFragment.isochronic = null;
                play_pause_binauralbeat.setVisibility(View.VISIBLE);
                restart_session_abient_golbal.setVisibility(View.GONE);
                BeatFragment.replaySession.setVisibility(View.GONE);
                BeatFragment.playButton.setVisibility(View.VISIBLE);
                BeatFragment.replayPlayList.setVisibility(View.GONE);
                BeatFragment.playListButton.setVisibility(View.VISIBLE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                BeatFragment.restart_session_global.setVisibility(View.GONE);
                playCustomSession();
                BeatFragment.playListAdapter.currentCountDownTimer = 0;
                BeatFragment.playListAdapter.milliInFuture = 0;
                BeatFragment.playListAdapter.selected_position = 0;
                BeatFragment.playListAdapter.notifyDataSetChanged();
                BeatFragment.bottomSheetDialog.hide();

            }
        });
        hide_bottom_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeatFragment.bottomSheetDialog.hide();
            }
        });

        // Works the same way as the popup's beat toggle, but also updates the beat screen's main
        // play button, and it stops the generator before cancelling the timers.
        BeatFragment.playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.wave.getIsPlaying()) {
                    BeatFragment.playButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.wave.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                    if (BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(BeatFragment.ACTION_STOP);
                    } else {
                        startService(BeatFragment.ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.wave.getIsPlaying()) {
                    BeatFragment.wave.start();
                    BeatFragment.wave.setStereoVolume(volume, volume);
                    BeatFragment.playButton.setImageResource(R.drawable.ic_pause_2021);
                    BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                    BeatFragment.isBeatPausedByNotification = false;
                    startService(BeatFragment.ACTION_PLAY);
                } else if( !UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.isochronic.getIsPlaying()){
                    BeatFragment.playButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.isochronic.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                    if (BeatFragment.isBinauralOrIsochrnoicPlaying && !isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(BeatFragment.ACTION_STOP);
                    } else {
                        startService(BeatFragment.ACTION_PLAY);
                    }
                } else if( !UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.isochronic.getIsPlaying()) {
                    BeatFragment.isochronic.start();
                    BeatFragment.isochronic.setStereoVolume(volume, volume);
                    BeatFragment.playButton.setImageResource(R.drawable.ic_pause_2021);
                    BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                    BeatFragment.isBeatPausedByNotification = false;
                    startService(BeatFragment.ACTION_PLAY);

                }
            }
        });
        // The playlist icon only shows the sheet that has already been built.
        BeatFragment.playListIcon.setOnClickListener(view -> BeatFragment.bottomSheetDialog.show());


    }

    /**
     * Rebuilds every item countdown at full length, with no elapsed time subtracted, and starts
     * the current item, as set by the caller. When a timer here ends, it starts the next timer
     * from the same array rather than rebuilding again.
     */
    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        BeatFragment.countDownTimers = new CountDownTimer[BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()];
        for (int i = 0; i < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
            if (!BeatFragment.isSessionRestarted) {
                BeatFragment.milliInFuture = 0;
            }
            Log.d(TAG, "onChanged: " + BeatFragment.currentCountDownTimer);
            final int itemIndex = i;

            BeatFragment.countDownTimers[i] = new CountDownTimer((BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                @Override
                public void onFinish() {
                    if (itemIndex + 1 < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                        BeatFragment.milliInFuture = 0;
                        // The next countdown is started before currentCountDownTimer moves
                        // forward, so a pause right after this reaches the new item's timer.
                        BeatFragment.countDownTimers[itemIndex + 1].start();
                        BeatFragment.currentCountDownTimer = itemIndex + 1;

                        if (BeatFragment.wave.getIsPlaying()) {
                            BeatFragment.wave.stop();
                            BeatFragment.wave.release();
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.wave.start();

                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        }
                        else if (BeatFragment.isochronic.getIsPlaying()) {
                            BeatFragment.isochronic.stop();
                            BeatFragment.isochronic.release();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                        }

                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    // Elapsed time goes up 100 ms per tick to match the 100 ms interval, and a
                    // later resume subtracts it.
                    BeatFragment.milliInFuture = BeatFragment.milliInFuture + 100;
                    Log.d(TAG, "future3 " + BeatFragment.milliInFuture);
                    if (BeatFragment.wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.wave.start();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.isochronic.start();
                        }
                    }
                    BeatFragment.isSessionRestarted = false;
                    BeatFragment.sessionText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber.intValue()).getSessionItems().get(itemIndex).getTitle());
                    BeatFragment.beatText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber.intValue()).getSessionItems().get(itemIndex).getRight() + "Hz");
                }
            };
        }
        // Only the current item's countdown runs; the others stay idle until the one before them
        // finishes.
        BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].start();
    }

    /**
     * Puts every screen into its finished state. It hides play/pause and shows restart on all
     * three screens, resets elapsed time, current item and total time, and stops whichever
     * generator is playing. It saves which kind that was, so a replay uses the same mode. The
     * replay button's listener nulls both generators and starts the session over.
     */
    private void setUpReplayButton() {
        BreathworkFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        BreathworkFragment.restart_button_breathwork.setVisibility(View.VISIBLE);
        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
        play_pause_binauralbeat.setVisibility(View.GONE);
        restart_session_abient_golbal.setVisibility(View.VISIBLE);
        BeatFragment.playListButton.setVisibility(View.GONE);
        BeatFragment.restart_session_global.setVisibility(View.VISIBLE);

        BeatFragment.replayPlayList.setVisibility(View.VISIBLE);
        BeatFragment.milliInFuture = 0;
        BeatFragment.sessionDeletePlayingMusic();
        BeatFragment.currentCountDownTimer = 0;
        BeatFragment.time = 0;
        BeatFragment.titleText.setText("Finished");
        // The stored preference is set from the generator that was actually playing: binaural
        // saves true and isochronic saves false.
        if (BeatFragment.wave.getIsPlaying()) {
            BeatFragment.wave.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
        } else if (BeatFragment.isochronic.getIsPlaying()) {
            BeatFragment.isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
        }
        BeatFragment.playButton.setVisibility(View.GONE);
        BeatFragment.replaySession.setVisibility(View.VISIBLE);
        BeatFragment.replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BeatFragment.wave = null;
                BeatFragment.isochronic = null;
                play_pause_binauralbeat.setVisibility(View.VISIBLE);
                restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                BeatFragment.restart_session_global.setVisibility(View.GONE);
                play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BeatFragment.replaySession.setVisibility(View.GONE);
                BeatFragment.playButton.setVisibility(View.VISIBLE);
                BeatFragment.playListButton.setVisibility(View.VISIBLE);
                BeatFragment.replayPlayList.setVisibility(View.GONE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                playCustomSession();
            }
        });

    }

    /**
     * Starts a custom session from the activity intent. It returns at once if there is no SESSION
     * index (the default is −1) or the launch came from recent activity. It then starts the
     * service, clears the static session state and waits for the sessions LiveData to build and
     * start the item countdowns.
     */
    private void playCustomSession() {
        BeatFragment.countDownTimers = null;
        Intent intent = getActivity().getIntent();
        BeatFragment.sessionNumber = intent.getIntExtra("SESSION", -1);
        BeatFragment.isRecentActivitySession = intent.getBooleanExtra(HomeFragment.RECENT_ACTIVITY_SESSION, false);
        if (BeatFragment.sessionNumber == -1 || BeatFragment.isRecentActivitySession) {
            return;
        }
        startService(BeatFragment.ACTION_PLAY);
        setAllUsedSessionItemsToNullBeforeStarting();
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);

        final ArrayList<String> sessionItemsTitle = new ArrayList<>();
        final ArrayList<Integer> sessionTimes = new ArrayList<>();
        // Scoped to this fragment rather than the activity, so the session list view model is tied
        // to this fragment's lifecycle.
        BeatFragment.sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);
        BeatFragment.sessionCustomViewModel.getAllSessions().observe(getActivity(), new Observer<List<SessionCustom>>() {

            @Override
            public void onChanged(final List<SessionCustom> sessionCustoms) {
                // Each emission sums the item durations into BeatFragment.time and then adds the
                // last item's index. Example: items of 60, 120 and 30 s give 210 + 2 = 212, and
                // the progress animation later runs 213000 ms.
                BeatFragment.sessionCustomBeats = sessionCustoms;
                ArrayList<Integer> timesSession = new ArrayList<>();
                BeatFragment.sessionTitle.setText(sessionCustoms.get(BeatFragment.sessionNumber).getTitle());
                for (int i = 0; i < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
                    sessionItemsTitle.add(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(i).getTitle());
                    BeatFragment.time = BeatFragment.time + sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                    timesSession.add(BeatFragment.time);
                    BeatFragment.totalAmountOfSessions = i;
                    Log.d(TAG, "onChanged: " + timesSession.get(i));

                }
                BeatFragment.time = BeatFragment.time + BeatFragment.totalAmountOfSessions;

                BeatFragment.countDownTimers = new CountDownTimer[sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size()];
                for (int i = 0; i < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
                    BeatFragment.currentCountDownTimer = 0;
                    final int itemIndex = i;
                    Log.d(TAG, "onChanged: chagned " + i);
                    // Each item's countdown lasts its full time plus one second and ticks every
                    // 100 ms; its onFinish starts the next item's countdown.
                    BeatFragment.countDownTimers[i] = new CountDownTimer((sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                        @Override
                        public void onFinish() {
                            if (itemIndex + 1 < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                                BeatFragment.milliInFuture = 0;
                                BeatFragment.countDownTimers[itemIndex + 1].start();
                                BeatFragment.currentCountDownTimer = itemIndex + 1;
                                if (BeatFragment.wave.getIsPlaying()) {
                                    BeatFragment.wave.stop();
                                    BeatFragment.wave.release();
                                    BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                                    BeatFragment.wave.start();
                                    BeatFragment.wave.setStereoVolume(volume, volume);
                                    BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                                    BeatFragment.isochronic.setStereoVolume(volume, volume);
                                } else if (BeatFragment.isochronic.getIsPlaying()) {
                                    BeatFragment.isochronic.stop();
                                    BeatFragment.isochronic.release();
                                    BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                                    BeatFragment.isochronic.start();
                                    BeatFragment.isochronic.setStereoVolume(volume, volume);
                                    BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex + 1).getRight());
                                    BeatFragment.wave.setStereoVolume(volume, volume);
                                }

                            } else {
                                countDownTimersPause();
                                setUpReplayButton();

                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            BeatFragment.milliInFuture = BeatFragment.milliInFuture + 100;
                            // The first tick, when no generator exists yet, starts the progress
                            // animation for the total session time, builds the playlist sheet,
                            // creates both generators and starts the one the stored preference
                            // selects.
                            if (BeatFragment.wave == null) {
                                setProgressAnimate(BeatFragment.time);
                                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                                    setUpPlayListIcon();
                                    BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                                    BeatFragment.wave.setStereoVolume(volume, volume);
                                    BeatFragment.wave.start();
                                    BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                                    BeatFragment.isochronic.setStereoVolume(volume, volume);

                                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                                    setUpPlayListIcon();
                                    BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                                    BeatFragment.wave.setStereoVolume(volume, volume);
                                    BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(itemIndex).getRight());
                                    BeatFragment.isochronic.setStereoVolume(volume, volume);
                                    BeatFragment.isochronic.start();
                                }
                            }
                            BeatFragment.sessionText.setText(sessionCustoms.get(BeatFragment.sessionNumber.intValue()).getSessionItems().get(itemIndex).getTitle());
                            BeatFragment.beatText.setText(sessionCustoms.get(BeatFragment.sessionNumber.intValue()).getSessionItems().get(itemIndex).getRight() + "Hz");


                        }
                    };
                }
                // Only the first item's countdown is started here; each onFinish starts the next
                // one.
                BeatFragment.countDownTimers[0].start();


            }
        });

    }

    /**
     * Resets every static session field, so no timers, generators, totals or loaded sessions carry
     * over from an earlier run.
     */
    private void setAllUsedSessionItemsToNullBeforeStarting() {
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
     * Lets typed digits drive the three pickers with the same enable rule as the picker listeners.
     * Each field is cleared once it holds two digits, and also when it loses focus. The hours
     * field alone also handles the delete key, which sets it to "0" and zeroes the hours picker.
     */
    private void numberPickerTextWatchers(NumberPicker hours_picker, NumberPicker minutes_picker, NumberPicker seconds_picker, View timerPopUp, CardView set_button) {

        EditText edittexthours = (EditText) timerPopUp.findViewById(R.id.edittexthours);
        EditText edittextminutes = (EditText) timerPopUp.findViewById(R.id.edittextminutes);
        EditText edittextseconds = (EditText) timerPopUp.findViewById(R.id.edittextseconds);
        edittexthours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing a field fires this again with empty text; the empty check skips that
                // call instead of parsing "".
                if (!edittexthours.getText().toString().equals("")) {
                    hours_picker.setValue(Integer.valueOf(edittexthours.getText().toString()));
                    hourVal = hours_picker.getValue();
                    if (hours_picker.getValue() != 0) {
                        set_button.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else if (minVal == 0 && secVal == 0) {
                        set_button.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After two digits are applied to the picker, the field is emptied for the next
                // entry. Example: typing "4" then "5" sets the picker to 4, then to 45, then
                // clears the field.
                if (edittexthours.getText().length() == 2) {
                    edittexthours.getText().clear();
                }


            }

        });
        edittexthours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edittexthours.getText().clear();
                }
            }
        });
        edittexthours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    edittexthours.setText("0");
                    hours_picker.setValue(Integer.valueOf(edittexthours.getText().toString()));
                    hourVal = hours_picker.getValue();
                }
                // Returning false lets the field still handle the delete key normally after hours
                // has been set to zero.
                return false;
            }
        });

        // Minutes follow the same rule as hours: a non-zero value enables setting, and zero
        // disables it only while hours and seconds are also zero.
        edittextminutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edittextminutes.getText().toString().equals("")) {
                    minutes_picker.setValue(Integer.valueOf(edittextminutes.getText().toString()));
                    minVal = minutes_picker.getValue();
                    if (minutes_picker.getValue() != 0) {
                        set_button.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else if (hourVal == 0 && secVal == 0) {
                        set_button.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edittextminutes.getText().length() == 2) {
                    edittextminutes.getText().clear();
                }

            }
        });
        edittextminutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edittextminutes.getText().clear();
                }
            }
        });
        // Seconds follow the same rule: a non-zero value enables setting, and zero disables it
        // only while hours and minutes are also zero.
        edittextseconds.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edittextseconds.getText().toString().equals("")) {
                    seconds_picker.setValue(Integer.valueOf(edittextseconds.getText().toString()));
                    secVal = seconds_picker.getValue();
                    if (seconds_picker.getValue() != 0) {
                        set_button.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else if (hourVal == 0 && minVal == 0) {
                        set_button.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edittextseconds.getText().length() == 2) {
                    edittextseconds.getText().clear();
                }

            }


        });
        edittextseconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edittextseconds.getText().clear();
                }
            }
        });


    }

}
