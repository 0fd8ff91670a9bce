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

public class BreathworkFragment extends Fragment {
    private static final String TAG = "BreathworkFragmentTag";

    public static Stopwatch breathworkStopwatch;
    public static TextView breathworkCircleText;
    public static ImageView breathworkCircle;
    public static String stopwatchString = "";

    private long timeLeftMilli = 0;

    public static int count = 0;
    public static boolean isAnchor, isBoxBreathing, isFourSevenEight, isThreeNine;
    public static boolean isAnchorFinished, isBoxFinished, is478Finished, is39finished;

    // Box Breathing Variables
    public  static MediaPlayer mediaPlayerIn;
    public  static MediaPlayer mediaPlayerOut;

    public static boolean isFirstTimeRunning;
    public static boolean isTimerPaused = false;
    public static int pausedCount = 0;
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;
    public static CountDownTimer cTimer = null;
    public static ImageView pause_play_breathwork, restart_button_breathwork, play_pause_binauralbeat;
    public static boolean isBreathWorkPlaying = false;
    private TextView ambientTimerText, beatTimerText;
    private ImageView sharedPlayAndPauseButton;
    private SeekArc animationBar;
    private ValueAnimator anim;
    private SharedViewModel sharedViewModel;
    private Binaural viewModelBinaural;
    private Isochronic viewModelIsochrnoic;

    private HomeAmbientAdapter ambientAdapter;
    private TextView breathwork_title;
    private TextView ambient_title;

    private ViewPager viewPager;

    private boolean valueAnimatorExists = false;

    private Fragment breathworkFragment;

    public  static Timer breathWorkTimer;
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();




    private AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;

    private float volume = 0.27f;
    public static float breathworkVolume = 0.27f;

    /**
     * Stops this fragment's own countdown and clears the reference, then pauses and cancels the
     * animator and countdown timer held by the shared view model. The observers are registered on
     * the activity, so each call adds a new pair that stays alive as long as the activity does.
     */
    private void cancelTimer(){
        if (cTimer != null){
            cTimer.cancel();
            cTimer = null;
        }

        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    // An animator whose animated value is still 0 is left running; only one that
                    // has already advanced is paused.
                    if (!valueAnimator.getAnimatedValue().equals(0)) {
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

    public static int currentINHALE = 0;
    public static int currentEXHALE = 0;

    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;

    private Button boxButton, fourSevenEightButton, threeNineButton, anchorButton, clearAllButton, infoBoxBreathwork;
    private ImageButton closeButton;
    private TextView infoBoxBreathWorkText, infoTitle;
    // Volume Button, Time Button
    private Button timerImage, volumeButton;

    private TextView timerText;

    private static String selectedBreathwork = "Box";
    private boolean isSetTimeAllowed = false;
    public boolean didStartBreathWorkAtleastOnce = false;

    private int hourVal, minVal, secVal;
    private AlertDialog dialog;

    private BroadcastReceiver breathworkBroadcastReciever;

    public static String MIX_PANEL_BREATHWORK_BUTTON = "BreathWorkFragment_Button";


    public BreathworkFragment(){}

    public BreathworkFragment(Fragment breathworkFragment){
        this.breathworkFragment = breathworkFragment;
    }

    public static BreathworkFragment newInstance(String param1) {
        BreathworkFragment fragment = new BreathworkFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Applies the current fade level to every ambient track slot, media0 through media19. Empty
     * slots are null and are skipped, so any number of loaded tracks is fine.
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
     * One step of a fade. The current level is applied first and only then lowered by delta, so
     * the first call plays at the starting level. For example, starting at 0.27 with a delta of
     * 0.03, the calls play 0.27, 0.24, 0.21 and so on. Nothing here stops at zero, so the caller
     * must stop calling before volume goes negative.
     */
    private void fadeOutStep(float delta) {

        // Beat generators are only touched while they are playing, which leaves a stopped
        // generator alone.
        if (viewModelBinaural.getIsPlaying()){
            viewModelBinaural.setStereoVolume(volume,volume);
        }

       if (viewModelIsochrnoic.getIsPlaying()){
            viewModelIsochrnoic.setStereoVolume(volume, volume);
        }

       if (mediaPlayerIn != null){
           mediaPlayerIn.setVolume(volume, volume);
       }

       if (mediaPlayerOut != null){
           mediaPlayerOut.setVolume(volume, volume);
       }


        fadeOutAmbientSounds();
        // The static breathworkVolume is lowered in step with volume, so other screens that read
        // it see the faded level.
        volume -= delta;
        breathworkVolume -= delta;
    }

    /**
     * Pushes this fragment's timer view and the in/out players into the shared view model. It also
     * caches the views, animator and playing flag that other fragments publish. The observers are
     * bound to the activity lifecycle, so the cached fields follow the latest posted value even
     * while this fragment is not visible.
     */
    private void getSharedViewModel() {

        sharedViewModel.setBreathworkTimerTextView(timerText);

        // Sets the beat progress to 50 each time the view model is wired up.
        sharedViewModel.setBeatProgress(50);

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

        sharedViewModel.getIsBreathWorkPlaying().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isBreathWorkPlaying = aBoolean ;
            }
        });


        // These publish whatever the static players hold at this moment, which may be null if they
        // have not been created yet.
        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

    }




    /**
     * Resuming is done by restarting the session, not by continuing the cancelled timer. The
     * restart flags are set before the restart calls so the playlist treats the restart as a
     * resume. The shared animator must already be cached, or anim.resume() will fail.
     */
    private void countDownTimerResume(){
            BeatFragment.isSessionRestarted = true;
            restartSession();
            BeatFragment.playListAdapter.restartSession();
            BeatFragment.playListAdapter.isSessionRestarted = true;
            anim.resume();

    }
    /**
     * Only the timer at BeatFragment.currentCountDownTimer is cancelled, so that index must point
     * inside countDownTimers.
     */
    private void countDownTimersPause(){
        // Pause the current countdown timer and the playlist's timers
            BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].cancel();
            BeatFragment.playListAdapter.countDownTimersPause();
            anim.pause();

    }

    private View view;




    /**
     * Lets the user type hours, minutes and seconds directly into the picker dialog. Each field
     * moves its picker and its cached value. The Set button is enabled only while at least one of
     * hourVal, minVal or secVal is non-zero.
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
                // An empty field is skipped, because Integer.valueOf would throw on "". Clearing
                // the field therefore leaves the picker at its last value.
                if (!editTextHours.getText().toString().equals("")){
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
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
                // The field is cleared once it reaches two characters. Typing "1" then "2" sets
                // the picker to 1 and then 12, after which the box empties and is ready for the
                // next entry while the picker keeps 12.
                if (editTextHours.getText().length() == 2){
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The typed text is thrown away on blur. Only the picker and hourVal keep the
                // chosen value.
                if(!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete resets hours to 0 but does not update the Set button state. The key is
                // not consumed, because the method returns false.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });

        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the hours field: an empty string is skipped so parsing never sees
                // "".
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
                // Same rule as the hours field: the box is cleared after two digits, and the
                // picker keeps the value.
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
        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the hours field: an empty string is skipped so parsing never sees
                // "".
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
                // Same rule as the hours field: the box is cleared after two digits, and the
                // picker keeps the value.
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

}
