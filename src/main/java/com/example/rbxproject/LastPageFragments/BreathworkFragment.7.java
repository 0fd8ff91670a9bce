package com.example.rbxproject.LastPageFragments;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.shawnlin.numberpicker.NumberPicker;
import com.triggertrap.seekarc.SeekArc;

public class BreathworkFragment extends Fragment {

    public static  boolean isBreathWorkPlaying                       ;
    public static  boolean isBoxBreathing                            ;
    public static  boolean isFourSevenEight                          ;
    public static  boolean isThreeNine                               ;
    public static  boolean isAnchor                                  ;
    private View view                                                ;

    private ViewPager viewPager                                      ;
    private Button anchorButton, boxButton, fourSevenEightButton ,
            threeNineButton ,timerImage,infoBoxBreathwork,volumeButton          ;
    private ImageButton closeButton                                  ;
    public static ImageView breathworkCircle                         ;
    public static TextView breathworkCircleText                      ;

    private SeekArc animationBar                                     ;

    public static Stopwatch breathworkStopwatch                      ;




    private HomeAmbientAdapter ambientAdapter                        ;
    private AmbientVolumeScreenAdapter ambientVolumeScreenAdapter    ;
    private Button clearAllButton                                    ;
    private TextView ambient_title                                   ;

    private TextView timerText                                       ;

    public static MediaPlayer mediaPlayerIn                          ;
    public static MediaPlayer mediaPlayerOut                         ;

    public static  float breathworkVolume     = 0.27f                ;

    public static CountDownTimer cTimer                              ;
    public static ImageView pause_play_breathwork                    ;
    private ValueAnimator anim                                       ;
    private SharedViewModel sharedViewModel                          ;

    private int hourVal, minVal, secVal                              ;


    private boolean isSetTimeAllowed                                 ;

    //Info Box Breathwork
    private TextView infoBoxBreathWorkText                           ;
    private TextView infoTitle                                       ;



    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f)  ;

    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f) ;

    private void setUI(){
        // The volume is reset to its default every time the UI is built, because it is a static
        // field shared across instances.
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
        // fadeIn and fadeOut are static and shared, so setting the duration here affects every
        // user of them.
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);
        // New players are created on each setup and the static references are overwritten.
        mediaPlayerIn   = MediaPlayer.create(getContext(), R.raw.in);
        mediaPlayerOut   = MediaPlayer.create(getContext(), R.raw.out);

    }

    private void setCircleOnClick(){
        breathworkCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stopwatch is created only on the first tap and is never reset here, so it
                // measures from the first session start.
                if(breathworkStopwatch == null){
                    Log.d("BreathworkFragmentTag", "trackDurationOfBreathworkToMixpanel: Stopwatch - not null anymore");
                    breathworkStopwatch = new Stopwatch();
                    breathworkStopwatch.start();

                }

                // All three play/pause icons, in this fragment and the ambient and beat fragments,
                // switch to pause together. Those fragments' static views must already exist, or
                // this tap fails.
                if(!isBreathWorkPlaying){

                    isBreathWorkPlaying = true;

                    AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                }

                // Exactly one mode flag is expected to be true. The last three checks mix the
                // non-short-circuit & operator, but with booleans the result is the same.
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
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing goes through back navigation, so the activity's back handling decides
                // what happens next.
                getActivity().onBackPressed();

            }
        });

    }






    private void setFloatingButtonOnClickListeners(){







    }

    /** Progress animation related code and functions*/
    private void setProgressAnimate(int seconds){

           animationBar.setEnabled(true);
           // The bar runs from 0 to 1000 no matter how long the phase is. The duration decides how
           // fast it fills.
           anim = ValueAnimator.ofInt(0,1000);

           // Very short phases get a slightly shorter extra delay
           if(seconds == 1 || seconds == 2){

               // A 2 s phase lasts 2800 ms and a 3 s phase lasts 4000 ms. Phases of one or two
               // seconds get 800 ms of slack instead of 1000.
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
           // Stored in the view model so setTimer can find this animator and change its duration.
           sharedViewModel.setValueAnimator(anim);
           anim.start();


    }

    /** Timer text setup*/
    private void setTimer() {


        // Total countdown length in seconds, taken from the three picker values; e.g. 1 h 2 min 5
        // s gives 3600 + 120 + 5 = 3725. The pickers cap this at 99 h 59 min 59 s, so int
        // milliseconds cannot overflow.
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

        // Any running timer is cancelled first so two countdowns never update timerText at once;
        // both branches then start the same fresh countdown.
        if (cTimer != null) {
            cancelTimer();

            // The countdown and the progress animation both run one extra second past the chosen
            // time, e.g. 3725 s becomes 3,726,000 ms.
            reverseTimer(totalSeconds*1000 + 1000, timerText);
        } else {
            reverseTimer(totalSeconds*1000 + 1000, timerText);
        }

        // When the view model already holds an animator, it is reused with the new duration
        // instead of creating a second one. valueAnimatorExists is set here only if the observer
        // fires before the check below runs.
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

        // First use creates the 0..1000 animator and stores it in the view model, so later calls
        // go through the reuse branch.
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
            // Each reuse adds another update listener to the same animator, so the listeners pile
            // up across repeated sets.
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

    /**
     * Declared after the methods that use it but set from the animator observer in setTimer; once
     * true it stays true for the life of the fragment.
     */
    private boolean valueAnimatorExists = false;

    // set Timer
    private void setTimerButton(){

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

                // Looks up the content container only to give the inflater a parent for layout
                // params. Inflation does not attach it, so the lookup may return null.
                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                // then we will inflate the custom alert dialog xml that we created
                View timerView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                // Set the builder to the custom dialog layout
                timerBuilder.setView(timerView);
                final AlertDialog timerDialog = timerBuilder.create();
                // A transparent window background lets the custom rounded layout show without the
                // default dialog frame.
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
                // The set button starts dimmed, marking a zero duration as not allowed until some
                // picker is nonzero.
                setButton.setAlpha(0.5f);


                hourPicker.setMinValue(0) ;
                // The hour picker runs up to 99 and minutes and seconds up to 59, which bounds the
                // total at 359,999 seconds.
                hourPicker.setMaxValue(99) ;

                minutePicker.setMinValue(0);
                minutePicker.setMaxValue(59);


                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);

                // This flag is reset each time the dialog opens, so a zero duration cannot be
                // submitted without changing a picker.
                isSetTimeAllowed = false;

                hourPicker       .setTypeface(tf); hourPicker     .setSelectedTypeface(typeface);
                minutePicker     .setTypeface(tf); minutePicker   .setSelectedTypeface(typeface);
                secondsPicker    .setTypeface(tf); secondsPicker  .setSelectedTypeface(typeface);

                hourPicker       .setValue(0)                    ;
                minutePicker     .setValue(0)                    ;
                secondsPicker    .setValue(0)                    ;

                numberPickerTextWatchers(hourPicker,minutePicker,secondsPicker,timerView,setButton);

                hourPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // Pads to two digits, e.g. 5 shows as "05".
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

                // All pickers were just set to 0, so this condition always holds and the alpha
                // stays at 0.5.
                if(secondsPicker.getValue()==0 || minutePicker.getValue() == 0 ||hourPicker.getValue() == 0){

                   setButton.setAlpha(0.5f);

                }


                hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                        hourVal = newVal;

                        // Any nonzero field enables setting the timer. Zeroing a field disables it
                        // only when the other two stored values are also zero.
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

                setButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                       // A tap while the duration is all zero does nothing but log, so setTimer
                       // never starts a one-second countdown from 0 s.
                       if(isSetTimeAllowed){
                           setTimer();
                           // This must run after setTimer, because it zeroes hourVal, minVal and
                           // secVal, which setTimer reads.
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
        // Stops item playback first, then clears the selection. Clearing the list first could
        // leave playing items with no selection tracking them.
        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();

        // The volume screen adapter may not have been created yet
        if( ambientVolumeScreenAdapter !=null){
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }

        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);


    }

    /** Info Dialog for Breathwork*/
    private void setUpInfoBox(){


        AlertDialog.Builder infoBoxBuilder = new AlertDialog.Builder(getActivity());

        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        // then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.breathwork_info_dialog, viewGroup, false);
        // Set the builder to the custom dialog layout
        infoBoxBuilder.setView(dialogView);

        final AlertDialog infoBoxDialog = infoBoxBuilder.create();
        infoBoxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The info button lives in the fragment view and the text fields in the dialog view, so
        // each is looked up from its own root.
        infoBoxBreathwork = view.findViewById(R.id.info_box);
        infoBoxBreathWorkText        = dialogView.findViewById(R.id.desc); //Desc

        infoTitle = dialogView.findViewById(R.id.breathwork_title);

        // The title is fixed to box breathing no matter which mode is selected.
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
}
