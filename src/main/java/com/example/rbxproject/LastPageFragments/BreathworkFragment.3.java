package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.Timer;
import java.util.TimerTask;

public class BreathworkFragment extends Fragment {
    private SharedViewModel sharedViewModel;
    private float volume = 0.27f;
    public static float breathworkVolume = 0.27f;

    public static int count;
    public static int pausedCount;
    public static ImageView breathworkCircle;
    public static TextView breathworkCircleText;
    public static Timer breathWorkTimer;
    public static boolean is39finished;
    public static MediaPlayer mediaPlayerIn;
    public static MediaPlayer mediaPlayerOut;
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();
    public static int currentINHALE= 0;
    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;
    public static int currentEXHALE= 0;
    public static boolean isFirstTimeRunning;

    private void restartSession (){
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);

        // One timer slot is made per item in the current session. Only the timer at
        // currentCountDownTimer is started, and each onFinish starts the next one.
        BeatFragment.countDownTimers = new CountDownTimer[BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()];
        for (int i = 0; i < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
            // milliInFuture is cleared only for a fresh start. On a restart it keeps the elapsed
            // time, so each timer built here is shortened by that amount.
            if (!BeatFragment.isSessionRestarted){
                BeatFragment.milliInFuture = 0;
            }
            final int finalI = i;
            Log.d("BreathworkFragmentTag", "onChanged: " + BeatFragment.currentCountDownTimer);
            // Each timer runs for the item's full length plus one extra second, minus
            // milliInFuture. milliInFuture holds the time already played when a restart resumes
            // mid-item. Example: a 60-second item with 12,300 ms already played gives 61,000 -
            // 12,300 = 48,700 ms.
            BeatFragment.countDownTimers[i] = new CountDownTimer((long) (1000 + BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) - BeatFragment.milliInFuture, 100) {
                public void onFinish () {
                    // A following session item exists. Otherwise the last item has finished, so
                    // all timers are paused and the replay button is offered.
                    if (finalI + 1 < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                        // The next item starts from its full length. Elapsed time from the item
                        // just finished must not carry over.
                        BeatFragment.milliInFuture = 0;
                        BeatFragment.countDownTimers[finalI].cancel();
                        BeatFragment.currentCountDownTimer = finalI + 1;
                        startNewSessionCountDownTimerOnTickResets();

                        // Only the generator that is currently playing is stopped and restarted on
                        // the next item's frequencies. The other one is rebuilt on the same
                        // frequencies but not started, so the user's choice of beat type carries
                        // over.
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
                public void onTick (long millisUntilFinished) {
                    Log.d("BreathworkFragmentTag", "onTick: " + millisUntilFinished);
                    // The elapsed time grows by the 100 ms tick interval, not by the real gap
                    // between ticks. It is the value the timer length is later cut by on a
                    // restart, so ticks that fire late make it drift.
                    BeatFragment.milliInFuture += 100;
                    Log.d("BreathworkFragmentTag", "future2: " + BeatFragment.milliInFuture);
                    // create the waves when none exist yet
                    if (BeatFragment.wave == null){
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
     * Resumes the breathing cycle with no beat session. Each one-second tick advances count
     * through 0..11: an inhale at 0 with counts 2 and 3, an exhale at 3, then counts 2 to 9
     * through 11, after which the cycle wraps to 0.
     */
    private void resume39BreathingONLY (){
        resumeBreathwork();

        try {
            // The period is fixed at 1000 ms and the first run has no delay, so the first step
            // shows at once. If the timer has already been cancelled, scheduling throws, and the
            // catch below only logs it.
            breathWorkTimer.scheduleAtFixedRate(
                    new TimerTask () {
                        public void run () {
                            // TimerTask runs on a background thread. Views, animators and media
                            // players are touched on the UI thread. getActivity() returns null
                            // once the fragment is detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This is cleared on every tick, so only the step that wraps
                                    // the cycle skips the increment below.
                                    is39finished = false;
                                    switch (count)
                                    {
                                        case 1:
                                            // The playback position is stored on each inhale step,
                                            // so a pause can record where the inhale sound was.
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            isFirstTimeRunning = false;
                                            breathworkCircleText.setText("2");
                                            break;
                                        case 2:
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            breathworkCircleText.setText("3");
                                            break;
                                        case 3: // exhale
                                            if (mediaPlayerOut != null) {
                                                mediaPlayerOut.start();
                                                mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                            }
                                            sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

                                            // This reads mediaPlayerOut without the null check
                                            // made just above, so a missing exhale player throws
                                            // here.
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            isBreathingIN = false;
                                            isBreathingOUT = true;

                                            // Any inhale expansion still running is stopped before
                                            // the shrink, so two animators never drive the
                                            // circle's scale at once.
                                            boxExpandSet2.cancel();
                                            boxExpandSet.cancel();
                                            breathworkCircleText.setText("Exhale");

                                            ObjectAnimator scaleXShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                            ObjectAnimator scaleYShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                            // The circle shrinks to 0.4 over 8.5 seconds, which
                                            // spans the exhale steps 3 to 11 (about nine ticks).
                                            scaleXShrink.setDuration(8500);
                                            scaleYShrink.setDuration(8500);
                                            // play() adds the animators to the same shared set on
                                            // every cycle. The set is started only when it is not
                                            // already running.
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
                                        case 11:
                                            breathworkCircleText.setText("9");
                                            ObjectAnimator scaleXExpand2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator scaleYExpand2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY",0.8f);
                                            scaleXExpand2.setDuration(3000);
                                            scaleYExpand2.setDuration(3000);
                                            // The next inhale's expansion is prepared here but
                                            // started only at step 0. Because isFirstTimeRunning
                                            // is already false by then, the step-0 branch that
                                            // runs is the one that uses this set.
                                            boxExpandSet2.play(scaleXExpand2).with(scaleYExpand2);

                                            boxShrinkSet.cancel();

                                            // The cycle resets to 0 here, and the increment below
                                            // is skipped, so the next tick runs the inhale at step
                                            // 0. pausedCount matches it so a resume also starts at
                                            // the inhale.
                                            count = 0;
                                            pausedCount = count;
                                            is39finished = true;
                                            break;
                                        case 0:
                                            // The first cycle builds its own expansion set because
                                            // boxExpandSet2 has not been prepared yet. Step 1
                                            // clears the flag, so later cycles reuse the set
                                            // prepared at step 11.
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
                                                // Durations are set after play() but before start(),
                                                // which is still in time for them to apply.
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
                                    // pausedCount keeps the step just shown, while count moves to
                                    // the one to show next.
                                    if(!is39finished) {
                                        pausedCount = count;
                                        count++;
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
        } catch (Exception e) {
            Log.d("BreathworkFragmentTag", "set39Breathing: " + e);
        }
    }

}
