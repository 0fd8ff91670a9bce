package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.SharedViewModel;

import java.sql.Time;
import java.util.Timer;
import java.util.TimerTask;

public class BreathworkFragment extends Fragment {
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();
    public static float breathworkVolume = 0.27f;
    public static MediaPlayer mediaPlayerIn;
    public static MediaPlayer mediaPlayerOut;
    private HomeAmbientAdapter ambientAdapter;
    private SharedViewModel sharedViewModel;

    public static int currentINHALE = 0;
    public static int currentEXHALE = 0;
    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;
    public static Timer breathWorkTimer;
    public static int count;
    public static int pausedCount;
    public static boolean isFirstTimeRunning; /*Houses boolean that checks if the breathwork animation is running for the first time */
    public static boolean is478Finished; /*Checks if last timer in the is478 routine is finished*/
    public static boolean isAnchorFinished; /*Checks if last timer in the isAnchor routine is finished*/
    public static TextView breathworkCircleText;
    public static ImageView breathworkCircle;
    private TextView timerText;

    private void resume478BreathingONLY() {
        resumeBreathwork();
        try {
            breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            is478Finished = false;

                            // count selects the step of one 4-7-8 cycle; the timer fires every
                            // 1000 ms, so each case is one second: cases 0-3 inhale for 4 s, cases
                            // 4-10 exhale for 7 s, and cases 11-18 hold for 8 s.
                            switch (count) {
                                case 0:
                                    // Only the very first cycle builds the inhale animation in
                                    // boxExpandSet; every later cycle reuses boxExpandSet2, which
                                    // was prepared on the last step of the cycle before.
                                    if (!isFirstTimeRunning) {
                                        breathworkCircleText.setText("Inhale");
                                        if (!boxExpandSet2.isRunning())
                                            boxExpandSet2.start();
                                    }
                                    else if (isFirstTimeRunning) {
                                        breathworkCircleText.setText("Inhale");
                                        // The circle scales up to 0.8 over 3900 ms, which is a
                                        // little under the 4 s inhale, so the growth finishes
                                        // before the exhale step cancels it.
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        // The durations are set before the set is started; play()
                                        // only adds the animators to the set, so changing a
                                        // duration afterwards still takes effect at start.
                                        scaleX.setDuration(3900);
                                        scaleY.setDuration(3900);
                                        // boxExpandSet is static and play() adds to it, so every
                                        // time this branch runs, another pair of animators joins
                                        // the same set.
                                        boxExpandSet.play(scaleX).with(scaleY);

                                        if (!boxExpandSet.isRunning())
                                            boxExpandSet.start();
                                    }

                                    if (mediaPlayerIn != null) {
                                        mediaPlayerIn.start();
                                        mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                        // The playback position is recorded on every inhale tick
                                        // so that a pause can resume the sound from this point.
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    }

                                    // The view model receives the inhale player so that other
                                    // observers can control it while this phase is running.
                                    sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                    isBreathingIN = true;
                                    isBreathingOUT = false;
                                    break;

                                case 1:
                                    if (mediaPlayerIn != null) {
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    }
                                    // isFirstTimeRunning is cleared only once the first inhale has
                                    // started, so any restart before this step builds the first
                                    // inhale animation again.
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

                                case 4:
                                    if (mediaPlayerOut != null) {
                                        mediaPlayerOut.start();
                                        mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    }

                                    sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

                                    isBreathingIN = false;
                                    isBreathingOUT = true;

                                    // Both expand sets are cancelled before the shrink set starts,
                                    // so the two scale animations never act on the circle at the
                                    // same time.
                                    boxExpandSet2.cancel();
                                    boxExpandSet.cancel();

                                    // The circle shrinks to 0.4 over 6500 ms, which fits within
                                    // the 7 s exhale.
                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                    scaleX.setDuration(6500);
                                    scaleY.setDuration(6500);
                                    // boxShrinkSet is also static and collects new animators each
                                    // time this step runs.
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

                                // No playback position is saved from this step through the end of
                                // the exhale, so the last saved exhale position is the one from
                                // step 8.
                                case 9:
                                    breathworkCircleText.setText("6");
                                    break;

                                case 10:
                                    breathworkCircleText.setText("7");
                                    break;

                                // During the hold phase both breathing flags are false, and the
                                // shrink animation is stopped so the circle stays still.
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

                                case 18:
                                    // Case 18 prepares boxExpandSet2 for the next cycle; on later
                                    // cycles case 0 only starts it and does not rebuild it,
                                    // because isFirstTimeRunning is false by then.
                                    ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                    scaleX2.setDuration(3900);
                                    scaleY2.setDuration(3900);
                                    boxExpandSet2.play(scaleX2).with(scaleY2);

                                    breathworkCircleText.setText("8");
                                    // Setting count to 0 here and setting is478Finished stops the
                                    // increment below, so the following tick begins a new inhale
                                    // at case 0.
                                    count = 0;
                                    pausedCount = count;
                                    is478Finished = true;
                                    break;
                            }

                            // Once case 18 has reset count to 0, skipping the increment here makes
                            // the next tick land on case 0, which restarts the cycle.
                            if (!is478Finished) {
                                // pausedCount is given the step that was just shown before count
                                // advances, so a pause captures the last step actually displayed.
                                pausedCount = count;
                                count++;
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            // Any exception thrown while scheduling, for example when the timer has already been
            // cancelled, is only logged, so no new cycle starts.
            Log.d("BreathworkFragmentTag", "set478Breathing: " + e);
        }
    }

    /**
     * Each ambient slot from 0 to 19 restarts only when its player exists and its list item is
     * marked as playing, so unchecked loops stay silent.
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
     * This method follows the same tick scheme as the 4-7-8 routine, with shorter phases: cases
     * 0-2 inhale for 3 s and cases 3-8 exhale for 6 s, with no hold.
     */
    private void resumeAnchorBreathingONLY() {
        resumeBreathwork();
        try {
            breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The finished flag is cleared on every tick, so the increment is
                            // skipped only on the tick that resets count.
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
                                        // play() is called before the durations are set, which
                                        // still works because the set reads each animator's
                                        // duration only when it starts.
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        boxExpandSet.play(scaleX).with(scaleY);
                                        // The 3000 ms expansion matches the 3 s inhale phase.
                                        scaleX.setDuration(3000);
                                        scaleY.setDuration(3000);

                                        if (!boxExpandSet.isRunning())
                                            boxExpandSet.start();
                                    }
                                    if (mediaPlayerIn != null) {
                                        mediaPlayerIn.start();
                                        mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);
                                    }
                                    // Unlike the 4-7-8 routine, this read is not null-guarded, so
                                    // mediaPlayerIn must be non-null whenever this routine runs.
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

                                case 3:
                                    if (mediaPlayerOut != null) {
                                        mediaPlayerOut.start();
                                        mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                                    }

                                    sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
                                    // mediaPlayerOut is read here without a null check, so it must
                                    // be set before the exhale step is reached.
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    isBreathingIN = false;
                                    isBreathingOUT = true;
                                    boxExpandSet.cancel();
                                    boxExpandSet2.cancel();
                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                    // The 5500 ms shrink fits within the 6 s exhale.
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

                                case 8:
                                    // The shrink stops at the last exhale step, and the expansion
                                    // for the next cycle's inhale is prepared before count resets.
                                    boxShrinkSet.cancel();
                                    breathworkCircleText.setText("6");
                                    ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                    scaleX2.setDuration(3000);
                                    scaleY2.setDuration(3000);
                                    boxExpandSet2.play(scaleX2).with(scaleY2);
                                    count = 0;
                                    pausedCount = count;
                                    // Setting this flag prevents the increment, so the next tick
                                    // runs case 0.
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

    private void resumeTimer() {
        // Each call registers another observer with the activity as its lifecycle owner; every
        // observer resumes the shared countdown animator when the value changes.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    // The result of getAnimatedValue() is discarded, so this call has no effect on
                    // the resume.
                    valueAnimator.getAnimatedValue();
                    valueAnimator.resume();
                }
            }
        });

        // The countdown is rebuilt only while the timer text is shown; a hidden timer means no
        // countdown is active.
        if (timerText.getVisibility() == View.VISIBLE) {

            String t = timerText.getText().toString();
            // Time.valueOf expects the text in "hh:mm:ss" form and throws IllegalArgumentException
            // for anything else, so the timer text must keep that format.
            Time time = Time.valueOf(t); // returns a Time object with the equivalent time.
            int hours = time.getHours();
            int minutes = time.getMinutes();
            int seconds = time.getSeconds();
            // For example, "00:05:30" gives (0*3600 + 5*60 + 30) * 1000 = 330000 ms.
            int totalInMilliseconds = (hours * 3600 + minutes * 60 + seconds) * 1000;

            // The extra 500 ms is added to the remaining time before it is passed to reverseTimer;
            // for example, 330000 becomes 330500.
            reverseTimer(totalInMilliseconds + 500, timerText);
        }
    }

}
