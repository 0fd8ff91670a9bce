package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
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
import com.example.rbxproject.Stopwatch;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for box breathing: a 16-step cycle driven by a one-second Timer, with inhale and exhale
 * sounds and a circle that grows and shrinks. Most state is static so AmbientFragment and
 * BeatFragment can read and change it, and it outlives any single fragment instance.
 */
public class BreathworkFragment extends Fragment {

    public static boolean isBreathWorkPlaying = false;

    //BREATH WORK IMAGE AND TEXT & ANIMATION
    private long timeLeftMilli = 0;
    public static ImageView breathworkCircle;
    public static TextView breathworkCircleText;
    public static Timer breathWorkTimer;
    public static Stopwatch breathworkStopwatch;


    private TextView timerText;
    private TextView beatTimerText;
    private TextView ambientTimerText;
    public static CountDownTimer cTimer = null;
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();
    public static ImageView play_pause_binauralbeat;
    public static ImageView pause_play_breathwork;
    //true once a full box breathing cycle has finished
    public static boolean isBoxFinished = false;
    public static boolean isFirstTimeRunning;
    /**
     * Current step of the box cycle, 0 to 15. Each tick shows step count, then moves it on by one.
     */
    public static int count = 0;
    /**
     * Step that was last shown. Pausing copies it back into count, so on resume the tick that was
     * interrupted runs again instead of being skipped.
     */
    public static int pausedCount = 0;
    public static MediaPlayer mediaPlayerIn = null;
    public static MediaPlayer mediaPlayerOut = null;
    /**
     * Despite the name, this is true while the timer is running. resumeBreathwork sets it to true
     * and pauseBreathWorkTimer sets it to false.
     */
    public static boolean isTimerPaused = false;
    public static float breathworkVolume = (float) 0.27;
    public static int currentINHALE = 0;
    public static int currentEXHALE = 0;
    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;
    private SharedViewModel sharedViewModel;
    private ImageView sharedPlayAndPauseButton;

    /**
     * Freezes the stopwatch, animations, sounds and step timer so resumeBreathwork can carry on
     * from the same point. Throws if breathWorkTimer, breathworkCircleText or the static play
     * buttons are still null.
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
        if (mediaPlayerIn != null) {
            // The player position is saved only while its phase is active. That is the position
            // resumeBreathwork seeks back to.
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

        // The service and icons change only when breathwork was actually playing, so pausing twice
        // leaves the service alone.
        if (isBreathWorkPlaying) {
            isBreathWorkPlaying = false;
            //keep the service playing if other sounds are still running, otherwise stop it
            if (AmbientFragment.isAmbientPlayingSounds || BeatFragment.isBinauralOrIsochrnoicPlaying) {
                // isBreathWorkPlaying was just set to false, so whenever either flag is set one of
                // these branches runs. Each one keeps the service playing for the remaining
                // sounds.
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

        // A cancelled java.util.Timer cannot take new tasks. That is why resumeBreathwork always
        // creates a fresh one.
        breathWorkTimer.cancel();
        breathWorkTimer.purge();

        // Rewinds one step so the step shown at pause time is shown again on resume.
        count = pausedCount;
        isTimerPaused = false;
        breathworkCircleText.setText("Paused");
    }

    /**
     * Resumes or starts the box cycle. It must run after resumeBreathwork, because that call
     * replaces the cancelled Timer this method schedules on.
     */
    public void resumeBoxBreathingONLY() {
        resumeBreathwork();
        try {
            //0 is inhale. 4 is hold. 8 is exhale. 12 is hold
            breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread may still fire after the fragment is detached. Ticks are
                    // dropped then, because views can only be touched on the UI thread.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isBoxFinished = false;
                                switch (count) {
                                    case 0:
                                        // On the first cycle boxExpandSet gets its animators here.
                                        // Later cycles reuse boxExpandSet2, which step 15 fills,
                                        // so the expansion is not stacked on boxExpandSet again.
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
                                        // The null check covers only start. The getCurrentPosition
                                        // call just after it still needs mediaPlayerIn to be set.
                                        if (mediaPlayerIn != null) {
                                            mediaPlayerIn.start();
                                            mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                        }
                                        // Steps 0 to 3 keep saving the inhale position so a pause
                                        // can resume the sound where it stopped.
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;
                                    case 1:
                                        // From here on, step 0 uses the prebuilt boxExpandSet2
                                        // instead of building new animators.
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
                                    case 4:
                                        // Stops the inhale growth at the start of the hold. If the
                                        // animation lags, the circle holds wherever it has
                                        // reached.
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
                                    case 8:
                                        if (mediaPlayerOut != null) {
                                            mediaPlayerOut.start();
                                            mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                        }
                                        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        ObjectAnimator breathworkCircle_shrink_X = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator breathworkCircle_shrink_Y = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                        // The shrink takes 3900 ms instead of 4000, so it ends
                                        // before step 12 cancels it.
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
                                    case 15:
                                        // Prepares the next cycle's inhale one tick early. Step 0
                                        // will start this set instead of boxExpandSet.
                                        ObjectAnimator breathworkCircle_expand_X2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator breathworkCircle_expand_Y2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        breathworkCircle_expand_X2.setDuration(4000);
                                        breathworkCircle_expand_Y2.setDuration(4000);
                                        boxExpandSet2.play(breathworkCircle_expand_X2).with(breathworkCircle_expand_Y2);
                                        breathworkCircleText.setText("4");
                                        boxExpandSet.end();
                                        boxExpandSet.cancel();
                                        // Wraps the cycle here. isBoxFinished stops the increment
                                        // below, so the next tick is step 0.
                                        count = 0;
                                        pausedCount = count;
                                        isBoxFinished = true;
                                        isBreathingIN = false;
                                        isBreathingOUT = false;
                                        break;
                                }
                                // After this, pausedCount is the step just shown and count is the
                                // next one.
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
     * Restarts the stopwatch, paused animations and the sound of the active phase, and creates a
     * new Timer. The step task itself is scheduled by resumeBoxBreathingONLY.
     */
    public void resumeBreathwork() {
        if (breathworkStopwatch != null) {
            breathworkStopwatch.resume();
        }

        // The old Timer was cancelled when pausing and cannot be reused.
        breathWorkTimer = new Timer();

        isTimerPaused = true;
        isBreathWorkPlaying = true;
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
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
            // If isBreathingIN is set, mediaPlayerIn must not be null. The saved position is
            // cleared once it has been used.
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
            timerText.setVisibility(View.VISIBLE);
            ambientTimerText.setVisibility(View.VISIBLE);
            beatTimerText.setVisibility(View.VISIBLE);

            tv.startAnimation(fadeIn);
            ambientTimerText.startAnimation(fadeIn);
            beatTimerText.startAnimation(fadeIn);

        }

         // This check never passes, because the block above has already made timerText visible.
         if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
         }

            cTimer = new CountDownTimer(Seconds, 1000) {

                public void onTick(long millisUntilFinished) {

                    //update all timer texts
                    timeLeftMilli = millisUntilFinished;
                    // Splits the remaining time for display. For example, 3725000 ms is 3725 s,
                    // which shows as 01:02:05. Integer division drops partial seconds, so 0.9 s
                    // left shows as 00:00:00.
                    int seconds = (int) (millisUntilFinished / 1000);
                    int hours = (seconds / (60 * 60));
                    int tempMint = (seconds - (hours * 60 * 60));
                    int minutes = (tempMint / 60);
                    seconds = (tempMint - (minutes * 60));
                    tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    ambientTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    beatTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                }

                public void onFinish() {
                    startFadeOut();
                    trackDurationOfBreathworkToMixpanel();
                    //fade out these textviews then reset thier text
                    final TextView finishedCountdownTV = tv;
                    // The reset waits 3 s, giving startFadeOut time to run first. new Handler()
                    // with no arguments uses the current thread's Looper, and onFinish runs on the
                    // main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishedCountdownTV.startAnimation(fadeOut);
                            // The view becomes invisible right away, so the fade-out may not be
                            // seen. "Finished" is set while the text is hidden.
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
                            // Stops the shared playback service for every sound, not only
                            // breathwork, once the countdown ends.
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
                            // Taps on the circle are blocked during the 500 ms shrink back to 0.4,
                            // and allowed again in its end action.
                            breathworkCircle.setClickable(false); //we cant do anything while its still animating
                            if(breathWorkTimer != null){
                                breathWorkTimer.cancel();
                                breathWorkTimer.purge();
                            }
                            breathworkCircle.animate().scaleX((float) 0.4).scaleY((float) 0.4).setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    breathworkCircle.clearAnimation();
                                    // The next start treats the session as new, so step 0 builds
                                    // boxExpandSet again.
                                    isFirstTimeRunning = true;
                                    breathworkCircle.setClickable(true);
                                    breathworkCircleText.setText("Finished");
                                    count = 0;
                                }
                            });
                        }
                    }, 3000);
                    // This runs right away, before the delayed reset. Code that checks cTimer for
                    // null will see no countdown during those 3 s.
                    cTimer = null;
                }
            };
            // The countdown is shared through the view model so other screens can reach the same
            // timer.
            sharedViewModel.setSharedCountDownTimer(cTimer);
            cTimer.start();
    }


}
