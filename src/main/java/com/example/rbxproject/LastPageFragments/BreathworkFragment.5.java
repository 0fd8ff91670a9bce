package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.SharedViewModel;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Breathing-pattern logic that drives the breathwork timer: the 3-9 and 4-7-8
 * schedules, which step through inhale and exhale phases, animate the circle,
 * and play audio.
 */
public class BreathworkFragment extends Fragment {

    /**
     * Clears every static session field on BeatFragment back to null, zero or false, so no value
     * from an earlier beat session is left over when breathwork begins.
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

    private SharedViewModel sharedViewModel;

    /**
     * Shared across instances; both breathing schedules put their tick task on this one Timer.
     */
    public static Timer breathWorkTimer;
    public static ImageView breathworkCircle;
    public static TextView breathworkCircleText;
    /**
     * Index of the next one-second tick within the current breathing cycle. Each schedule's switch
     * maps it to a phase label and a countdown number.
     */
    public static int count;
    /**
     * Holds the count of the tick most recently shown, or 0 right after a cycle wraps.
     */
    public static int pausedCount;
    public static boolean is39finished;
    public static boolean is478Finished;
    /**
     * True until tick 1 of the first cycle. While it is set, tick 0 builds and runs boxExpandSet.
     * After that, tick 0 starts boxExpandSet2, which the last tick of the previous cycle has
     * already built.
     */
    public static boolean isFirstTimeRunning;
    public static boolean isThreeNine;
    public static boolean isTimerPaused;

    /**
     * The exhale shrink to 0.4 scale. The inhale sets grow the circle back to 0.8 scale.
     */
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();

    /**
     * Applied to both inhale and exhale players each time they are started.
     */
    public static float breathworkVolume = 0.27f;

    /**
     * Last known playback positions in milliseconds, sampled on every inhale or exhale tick that
     * has a player.
     */
    public static int currentINHALE = 0;
    public static int currentEXHALE = 0;
    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;
    public static boolean isFourSevenEight;

    public static MediaPlayer mediaPlayerOut;
    public static MediaPlayer mediaPlayerIn;

    /**
     * Runs the 3-9 pattern as a 12-tick cycle on a 1000 ms fixed-rate timer. Ticks 0-2 are inhale
     * (3 s) and ticks 3-11 are exhale (9 s). Only schedules when isTimerPaused is false; otherwise
     * it pauses instead.
     */
    private void set39Breathing(){
        isThreeNine = true;
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        // Marked as played before the pause check, so the flag is set even when this call only
        // pauses.
        if(!isTimerPaused){
            resumeBreathwork();
            try{
                // A delay of 0 runs tick 0 at once, so "Inhale" shows without waiting a second.
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on a background thread, but views, animators and players
                        // must be touched on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared on every tick so that only the wrap tick skips the
                                // increment below.
                                is39finished = false;
                                switch (count){
                                    case 0:
                                        if(!isFirstTimeRunning){
                                            if(!boxExpandSet2.isRunning()){
                                                boxExpandSet2.start();
                                            }
                                            breathworkCircleText.setText("Inhale");
                                        }
                                        else{
                                            breathworkCircleText.setText("Inhale");
                                            // First cycle only: the circle grows to 0.8 over 3000
                                            // ms, matching the 3 inhale ticks.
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
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        // Published even when mediaPlayerIn is null, so observers
                                        // receive the null too.
                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;
                                    case 1:
                                        if(mediaPlayerIn !=null)
                                        {
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }
                                        // By tick 1 the first cycle's inhale has started, so later
                                        // cycles take the boxExpandSet2 branch at tick 0.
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
                                        // Both inhale sets are stopped before the shrink begins,
                                        // so two animators never drive the same scale properties.
                                        boxExpandSet2.cancel();
                                        boxExpandSet.cancel();
                                        breathworkCircleText.setText("Exhale");
                                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);
                                        // The shrink lasts 8500 ms, slightly under the 9 exhale
                                        // ticks (9000 ms), so it ends before tick 11 cancels the
                                        // set.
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
                                    case 8:
                                        breathworkCircleText.setText("6");
                                        break;
                                    case 9:
                                        breathworkCircleText.setText("7");
                                        break;
                                    case 10:
                                        breathworkCircleText.setText("8");
                                        break;
                                    // Last tick of the cycle. It builds the 0.8 grow animation in
                                    // boxExpandSet2 but does not start it. Tick 0 of the next
                                    // cycle starts it.
                                    case 11:
                                        breathworkCircleText.setText("9");
                                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);
                                        scaleUpX.setDuration(3000);
                                        scaleUpY.setDuration(3000);
                                        boxExpandSet2.play(scaleUpX).with(scaleUpY);
                                        boxShrinkSet.cancel();

                                        // The cycle wraps here. is39finished then stops the
                                        // increment, so the next tick runs case 0. Example: ticks
                                        // 0..11 take 12 s, then the next tick shows "Inhale"
                                        // again.
                                        count = 0;
                                        pausedCount = count;
                                        is39finished = true;
                                        break;
                                }
                                // Only runs for ticks 0-10. pausedCount is saved before the
                                // increment, so it names the tick just shown.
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
            pauseBreathWorkTimer();
        }
    }

    /**
     * Runs the 4-7-8 pattern as a 19-tick cycle at 1000 ms per tick. Ticks 0-3 are inhale (4 s),
     * ticks 4-10 are exhale (7 s), and ticks 11-18 are hold (8 s). Unlike set39Breathing, it does
     * not set the played-once flag. It pauses instead when isTimerPaused is true.
     */
    private void set478Breathing(){
        isFourSevenEight = true;
        if(!isTimerPaused) {
            resumeBreathwork();
            try {
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reset each tick so that only tick 18 skips the increment.
                                is478Finished = false;
                                switch (count) {
                                    case 0:
                                        if(!isFirstTimeRunning){
                                            breathworkCircleText.setText("Inhale");
                                            if(!boxExpandSet2.isRunning()){
                                                boxExpandSet2.start();
                                            }
                                        }
                                        else if(isFirstTimeRunning){
                                            breathworkCircleText.setText("Inhale");
                                            // The first-cycle grow takes 3900 ms, just under the 4
                                            // inhale ticks (4000 ms).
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
                                    // The exhale starts at tick 4. The inhale sets are cancelled
                                    // first so the shrink has sole control of the scale.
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
                                        // The shrink lasts 6500 ms, inside the 7 exhale ticks
                                        // (ticks 4-10, 7000 ms).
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
                                    case 11:
                                        //hold phase
                                        isBreathingIN = false;
                                        isBreathingOUT = false;
                                        breathworkCircleText.setText("Hold");
                                        // Stops any shrink still running, so the circle stays put
                                        // for the hold.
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
                                    // Last hold tick. It builds the 3900 ms grow in boxExpandSet2
                                    // for the next tick 0 to start. The count then resets to 0
                                    // without the increment, so the cycle repeats after 19 s.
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
                                // pausedCount records the tick just shown before count moves on.
                                // It stays 0 after the wrap.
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

}
