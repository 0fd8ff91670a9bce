package com.example.rbxproject.LastPageFragments;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.shawnlin.numberpicker.NumberPicker;
import com.triggertrap.seekarc.SeekArc;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {

    public static Binaural wave;
    public static Isochronic isochronic;
    public static Button timerImage;
    public static MixpanelAPI mixpanelAPI;

    public static TextView timerText;
    public static CountDownTimer cTimer;
    public static ValueAnimator anim;
    public static float volume = 0.27f;
    public static String ACTION_PLAY = "HOME_PLAY";

    public static boolean isBinauralOrIsochrnoicPlaying = true;

    public static boolean isAmbientPausedByNotification = false;

    public static boolean isBeatPausedByNotification = false;

    private View view;
    private int secVal;
    private int hourVal;
    private int minVal;
    private boolean didUnlockIsochronicTones = false;
    private boolean valueAnimatorExists = false;
    private boolean isSetTimeAllowed;
    private String stopwatchTime = "";
    private SharedViewModel sharedViewModel;
    private String binauralOrIsochronicString = "Binaural";
    private Stopwatch beatTypeSelectedStopwatch;
    private ArrayList<Beat> roomBeats;

    private RelativeLayout binauralButton;
    private RelativeLayout isochronicButton;
    private ImageView binauralImage;
    private ImageView isochronicImage;
    private ImageView exitButton;
    private ImageView filledFavorite;
    private TextView binauralTV;
    private TextView isochronicTV;
    private SeekArc animationBar;

    /**
     * The stored choice is reset to binaural on every setup, so the tap handlers always start from
     * that state.
     */
    private void setBinauralAndIsochronicButtons() {


        // Pro users and users who have already unlocked an item keep the normal icon. Everyone
        // else sees the locked one.
        if (UserDefaultsController.getIsUserPro(getActivity()) || UserDefaultsController.getDidUnlockItem(getActivity())) {} else {
            isochronicImage.setImageResource(R.drawable.ic_locked_isochronic_tones); //When user not pro

        }

        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);

        binauralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts only when isochronic is the current choice, so repeated taps on
                // binaural do nothing.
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
                    // This expects a running stopwatch. Unlike setIsochronicData, it does not
                    // guard against null here.
                    beatTypeSelectedStopwatch.stop();
                    beatTypeSelectedStopwatch = null;
                    // A fresh stopwatch times how long the newly chosen beat type stays selected,
                    // for the next analytics event.
                    beatTypeSelectedStopwatch = new Stopwatch();
                    beatTypeSelectedStopwatch.start();

                    // Playback switches only if isochronic is actually playing. Otherwise, only
                    // the selection and UI change.
                    if (isochronic != null) {
                        if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            // The volume is set before starting so the new tone begins at the
                            // shared level.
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
                // Pro users switch directly, but only if binaural is the current choice.
                if (UserDefaultsController.getIsUserPro(getActivity())) {
                    //User is pro and binaural playing

                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                        setIsochronicData();

                    }


                } else {
                    // Non-pro users get through if this fragment unlocked tones or an item unlock
                    // was saved. Otherwise, the rewarded-ad dialog is shown.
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

    private void setExitButton() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the activity also ends this fragment, since it has no separate exit
                // path.
                getActivity().finish();


            }
        });
    }

    /**
     * Marks the beats as the active audio source and clears the other screens' flags and both
     * notification-pause flags before sending the play action.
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
     * Selecting isochronic records the unlock, so later taps by non-pro users skip the ad dialog.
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
        // If no stopwatch exists yet, the NullPointerException is logged to Crashlytics and no new
        // stopwatch is started.
        try {
            beatTypeSelectedStopwatch.stop();
            beatTypeSelectedStopwatch = null;
            beatTypeSelectedStopwatch = new Stopwatch();
            beatTypeSelectedStopwatch.start();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        // Playback switches only if binaural is playing. If the wave is null or stopped, only the
        // UI and the stored choice change.
        if (wave != null) {

            if (wave.getIsPlaying()) { //If binaural is playing.
                wave.stop();
                isochronic.start();
                isochronic.setStereoVolume(volume, volume);
            }

        }

    }

    /**
     * Drives the arc from 0 to 1000 over the given seconds plus a margin. For one or two seconds
     * the margin is 800 ms, otherwise 1000 ms. For example, 2 s gives 2800 ms and 10 s gives 11000
     * ms.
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
        // Published so that setTimer can find and reuse this animator instead of creating a second
        // one.
        sharedViewModel.setValueAnimator(anim);
        anim.start();

    }

    private void setRoomBeats(ArrayList<Beat> roomBeats) {
        this.roomBeats = roomBeats;
    }

    /**
     * This can only make the star visible and never hides it. roomBeats must be set before this is
     * called, or size() throws.
     */
    private void setStarBackgroundVisibility(int identity) {

        for (int i = 0; i < roomBeats.size(); i++) {
            if (roomBeats.get(i).getIdentity() == identity) {
                filledFavorite.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setTimer() {
        // The total uses the picker ranges (hours 0–99, minutes and seconds 0–59), so the largest
        // value is 99*3600 + 59*60 + 59 = 359999 s. Converted below with an extra 1000 ms, that
        // gives 360,000,000 ms, which still fits in an int.
        int totalSeconds = hourVal * 3600 + minVal * 60 + secVal;

        // Each call adds another observer scoped to the activity. Whenever the shared timer
        // changes, the previous countdown is cancelled, so only one countdown keeps running.
        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

            }
        });

        if (cTimer != null) {

            cancelTimer();
            // One extra second is added so the display starts on the full chosen time instead of
            // one second below it. For example, 1 min 5 s = 65 s gives 66000 ms.
            reverseTimer(totalSeconds * 1000 + 1000, timerText);

        } else {

            reverseTimer(totalSeconds * 1000 + 1000, timerText);
        }

        anim = new ValueAnimator();

        // If the view model already holds an animator, it is reused with the new duration rather
        // than replaced. The flag then stays true for later calls.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    // This must match the countdown length so the arc reaches its end when the
                    // timer reaches zero.
                    valueAnimator.setDuration(totalSeconds * 1000 + 1000);
                    valueAnimatorExists = true;
                    anim = valueAnimator;

                }

            }
        });

        // Only the first animator for this fragment gets the progress listener and is published to
        // the view model. Later runs restart the shared one.
        if (!valueAnimatorExists) {
            animationBar.setEnabled(true);
            anim = ValueAnimator.ofInt(0, 1000);
            // Progress runs from 0 to 1000 over the same length as the countdown, including the
            // extra second.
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
            anim.start();

        }


    }


    private void setTimerButton() {
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The fields are reset to match the pickers, which also open at zero, so old
                // values cannot enable the set button.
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
                // The transparent window background lets the layout's own shape show instead of
                // the default dialog frame.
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
                        // Pads to two digits so that, for example, 5 shows as "05".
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

                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Setting is allowed as soon as any field is nonzero. It is blocked again
                        // only when all three are zero. For example, 0:00:30 is allowed, and
                        // moving 30 back to 0 with hours and minutes at 0 blocks it.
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
                        // A zero duration never reaches setTimer, so the countdown is always at
                        // least 1 s plus the extra second.
                        if (isSetTimeAllowed) {
                            setTimer();
                            // Resets both the fields and the pickers after starting, so the next
                            // dialog opens at zero.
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

    private void setTimerValuesTo0(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker) {
        hourVal = 0;
        minVal = 0;
        secVal = 0;
        hoursPicker.setValue(0);
        minutesPicker.setValue(0);
        secondsPicker.setValue(0);

    }

}
