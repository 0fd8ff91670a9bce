package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.triggertrap.seekarc.SeekArc;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    public static ImageView pause_play_breathwork;
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    public static CountDownTimer cTimer;
    public static ImageView playButton;
    private SeekArc animationBar;
    private long timeLeftMilli = 0;
    private int lengthOfTimeLeftForSeekBarAnimation = 0;
    public static TextView timerText;
    public static TextView ambientTimerText;
    public static TextView breathworkTimerText;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static Activity activity;
    public static float breathwork_volume = 0.27f;
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isBeatPausedByNotification = false;
    private SharedViewModel sharedViewModel;

    /**
     * Restarts the box-breathing loop: 4 s inhale, 4 s hold, 4 s exhale, 4 s hold. The step index
     * is BreathworkFragment.count, so a resumed session continues from whatever step count holds.
     */
    public void resumeBoxBreathingONLY() {
        resumeBreathWorkFragment();
        try {
            // Advances the box-breathing cycle by one step every second
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The task runs on the Timer's own thread, so all view and animator work is
                    // posted to the UI thread. Without an activity the tick does nothing, and
                    // count does not advance.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Cleared on every tick so that only step 15 can stop the
                                // increment at the end of this run.
                                BreathworkFragment.isBoxFinished = false;
                                switch (BreathworkFragment.count) {
                                    case 0:
                                        // After the first cycle, the expand animation comes from
                                        // boxExpandSet2, which step 15 prepared. On the very first
                                        // cycle, boxExpandSet is started instead.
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
                                        // The inhale sound starts together with the expand
                                        // animation, at the volume held in breathwork_volume.
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                    case 1:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        // Cleared one step after the first inhale, so every later
                                        // cycle takes the boxExpandSet2 branch at step 0.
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
                                        // Steps 4 to 7 are the hold after inhaling. Both expand
                                        // sets are cancelled so the circle stays at its current
                                        // size.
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
                                    // Steps 8 to 11 are the exhale. The circle shrinks to 0.4
                                    // scale over 3900 ms, which ends just before the 4 s step
                                    // window closes.
                                    case 8:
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
                                    // Steps 12 to 15 are the hold after exhaling.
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
                                    // Last step of the 16-step cycle. It queues the 0.8 expand on
                                    // boxExpandSet2 for the next step 0, then sets count back to
                                    // 0. isBoxFinished stops the increment below, so the next tick
                                    // runs step 0 and each cycle lasts 16 s.
                                    case 15:
                                        ObjectAnimator animX4 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator animY4 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        animX4.setDuration(4000);
                                        animY4.setDuration(4000);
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
                                // pausedCount keeps the step that was just shown, and count moves
                                // to the next one. After step 15 both stay at 0.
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
     * Despite its name, Seconds is passed to CountDownTimer as millisInFuture, so it must be in
     * milliseconds. The same text is written to tv, ambientTimerText and breathworkTimerText.
     */
    public void reverseTimer(int Seconds, final TextView tv) {

        // The fade-in only happens when the timer text is hidden, so a restart while it is visible
        // does not flash the views.
        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            ambientTimerText.setVisibility(View.VISIBLE);
            breathworkTimerText.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
            ambientTimerText.startAnimation(fadeIn);
            breathworkTimerText.startAnimation(fadeIn);
        }
        // Ticks every 1000 ms. Each tick stores the remaining time and progress that other code
        // can use to resume.
        cTimer = new CountDownTimer(Seconds, 1000) {

            public void onTick(long millisUntilFinished) {
                timeLeftMilli = millisUntilFinished;
                // The whole seconds are split into h:m:s. For example, 3725400 ms gives secs 3725,
                // which is 1 h, 2 min, 5 s and shows as "01:02:05".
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

            // Fades out first, then waits 3000 ms before stopping playback and resetting the UI,
            // so the fade can finish before the views are hidden.
            public void onFinish() {
                startFadeOut();
                BreathworkFragment.trackDurationOfBreathworkToMixpanel();
                // The no-argument Handler posts to the looper of the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            deletePlayingMusic();
                            // Cleanup runs only when a breathing timer exists. Otherwise, the
                            // labels and buttons keep their current state.
                            if (BreathworkFragment.breathWorkTimer != null) {
                                // purge() after cancel() releases the cancelled tasks.
                                // isFirstTimeRunning and count are reset so the next session
                                // starts again from the first-cycle inhale.
                                BreathworkFragment.breathWorkTimer.cancel();
                                BreathworkFragment.breathWorkTimer.purge();
                                BreathworkFragment.isFirstTimeRunning = true;
                                BreathworkFragment.breathworkCircleText.setText("Finished");
                                BreathworkFragment.count = 0;
                                playButton.setImageResource(R.drawable.ic_play_2021);
                                tv.startAnimation(fadeOut);
                                tv.setVisibility(View.INVISIBLE);
                                tv.setText("Finished");
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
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
                                // Cleared so that other code can tell no countdown is active.
                                cTimer = null;
                           }
                    }
                }, 3000);
            }
        };

        // The timer is registered with the shared view model before it starts, so observers get
        // the same instance that is running.
        sharedViewModel.setSharedCountDownTimer(cTimer);
        cTimer.start();
    }

    /**
     * Starts the 4-7-8 loop. The flag is set before the pause check, so the mode is recorded even
     * when this call only pauses.
     */
    public void set478Breathing(){
        BreathworkFragment.isFourSevenEight = true;
         // While the breathing timer is paused, calling this pauses it again instead of scheduling
         // steps.
         if (!BreathworkFragment.isTimerPaused){
           resumeBreathWorkFragment();
           try {
            // Advances the 4-7-8 breathing cycle by one step every second
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            BreathworkFragment.is478Finished = false;
                            switch (BreathworkFragment.count) {
                                case 0:
                                    // After the first cycle, the expand comes from boxExpandSet2,
                                    // which step 18 prepared. On the first cycle, a 3900 ms expand
                                    // is built into boxExpandSet.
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
                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                    break;
                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    // Cleared after the first inhale, so later cycles take the
                                    // boxExpandSet2 branch.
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
                                // Steps 4 to 10 are the exhale. The circle shrinks to 0.4 over
                                // 6500 ms, inside the 7 s window. The expand sets are cancelled
                                // first so the two animations do not run against each other.
                                case 4:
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
                                // Steps 11 to 17 are the hold, and the shrink is cancelled so the
                                // circle stays at its current size.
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
                                // Final step of the 19-step cycle. It queues the next 0.8 expand
                                // on boxExpandSet2 and sets count back to 0. is478Finished stops
                                // the increment, so the next tick runs step 0 and each cycle lasts
                                // 19 s.
                                case 18:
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

                            // As in the box loop, pausedCount records the step just shown before
                            // count moves on.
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
            // Reached only when isTimerPaused is true, so no new task is scheduled.
            pauseBreathWorkTimer();

        }
        }
}
