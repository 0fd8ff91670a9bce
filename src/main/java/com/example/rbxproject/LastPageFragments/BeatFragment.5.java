package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.UserDefaultsController;
import java.util.TimerTask;

/**
 * Holds the app-wide playback state as static fields, so every screen reads and changes the same
 * beat generators, volumes and buttons. These fields are shared across instances and outlive any
 * single fragment.
 */
public class BeatFragment extends Fragment {

    public static String ACTION_PLAY = "HOME_PLAY";

    public static Binaural wave;
    public static Isochronic isochronic;
    /**
     * Starts true, so resumeAllThree can resume the beat before anything has set this flag.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static float volume = 0.27f;
    /**
     * Breathing cues have their own volume, separate from the beat volume, and it is applied to
     * each cue player every time it starts.
     */
    public static float breathwork_volume = 0.27f;
    public static ImageView playButton, playListButton;
    public static HomeAmbientAdapter ambientAdapter;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static Activity activity;

    /**
     * Resumes the 3-9 pattern from BreathworkFragment.count. Each tick is one second, and ticks
     * 0-11 make one 12-second cycle: ticks 0-2 are inhale (3 s) and ticks 3-11 are exhale (9 s).
     */
    private void resume39BreathingONLY() {
        resumeBreathWorkFragment();

        try {
            // Ticks once per second through the 3-9 breathing cycle
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread. Views, animators and
                    // players must be touched on the UI thread, so the whole step is posted there.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // This is cleared on every tick so that only tick 11 stops the
                            // increment below. Without that, count would go from 0 to 1 and the
                            // next cycle would skip its inhale.
                            BreathworkFragment.is39finished = false;


                            switch (BreathworkFragment.count) {
                                case 0:
                                    // After the first cycle, boxExpandSet2 was already given its
                                    // animators at tick 11, so it is only started here. On the
                                    // very first run, boxExpandSet is built and started instead.
                                    if (!BreathworkFragment.isFirstTimeRunning) {
                                        if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                            BreathworkFragment.boxExpandSet2.start();
                                        }
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                    } else {

                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                        BreathworkFragment.boxExpandSet.play(scaleX).with(scaleY);
                                        // The 3000 ms expand matches the 3 one-second inhale
                                        // ticks.
                                        scaleX.setDuration(3000);
                                        scaleY.setDuration(3000);

                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();

                                        }


                                    }

                                    BreathworkFragment.mediaPlayerIn.start();
                                    // The playback position is saved on every inhale tick so a
                                    // pause can resume the cue from the same point.
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;

                                    break;
                                case 1:

                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    // The first-run branch is used only once, at tick 0 of the
                                    // first cycle. From then on tick 0 reuses boxExpandSet2.
                                    BreathworkFragment.isFirstTimeRunning = false;
                                    BreathworkFragment.breathworkCircleText.setText("2");

                                    break;
                                case 2:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");


                                    break;
                                //Time for second circle to change
                                case 3:
                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;
                                    // Both expand sets are cancelled before shrinking so no
                                    // running animator fights the shrink over scaleX/scaleY.
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    BreathworkFragment.boxExpandSet.cancel();
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");

                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);

                                    // The 8500 ms shrink fits inside the 9-second exhale (ticks
                                    // 3-11), ending just before the next expand.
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
                                    // Ticks 8-11 only update the label. The exhale position is not
                                    // saved after tick 7.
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

                                    // This prepares, but does not start, the next cycle's expand.
                                    // Tick 0 starts it.
                                    ObjectAnimator expandX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator expandY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);

                                    expandX.setDuration(3000);
                                    expandY.setDuration(3000);

                                    BreathworkFragment.boxExpandSet2.play(expandX).with(expandY);
                                    BreathworkFragment.boxShrinkSet.cancel();
                                    // Wraps the cycle: count returns to 0 and is39finished stops
                                    // the increment, so the next tick runs case 0. For example,
                                    // tick 11 leads to count 0, and one second later "Inhale"
                                    // shows.
                                    BreathworkFragment.count = 0;
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.is39finished = true;


                                    break;

                            }
                            if (!BreathworkFragment.is39finished) {
                                // pausedCount records the step just shown, before the increment,
                                // so a pause can restart at the same step.
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }

                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            // If scheduling fails, for example because the Timer was already cancelled and throws
            // IllegalStateException, the error is logged and the pattern simply does not resume.
            Log.d("BeatFragment", "set39Breathing: " + e);

        }


    }

    /**
     * Resumes the 4-7-8 pattern. Each tick is one second, and ticks 0-18 make one 19-second cycle:
     * ticks 0-3 are inhale (4 s), ticks 4-10 are exhale (7 s), and ticks 11-18 are hold (8 s,
     * labelled "Hold", then 2 to 8).
     */
    private void resume478BreathingONLY() {
        resumeBreathWorkFragment();

        try {
            // Ticks once per second through the 4-7-8 breathing cycle
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // Posts through the static activity field rather than getActivity(), so the
                    // task depends on that field being set.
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
                                        // The 3900 ms expand fits just inside the 4 one-second
                                        // inhale ticks.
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
                                    // The 6500 ms shrink fits inside the 7-second exhale (ticks
                                    // 4-10).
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
                                    // During the hold, both flags are false, so neither the inhale
                                    // nor the exhale cue counts as active.
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = false;

                                    BreathworkFragment.breathworkCircleText.setText("Hold");
                                    // The shrink is stopped where it is, so the circle stays small
                                    // for the whole hold.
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
                                    // The last hold tick prepares the next cycle's expand in
                                    // boxExpandSet2, which tick 0 then starts.
                                    ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                    scaleX1.setDuration(3900);
                                    scaleY1.setDuration(3900);
                                    BreathworkFragment.boxExpandSet2.play(scaleX1).with(scaleY1);
                                    BreathworkFragment.breathworkCircleText.setText("8");

                                    // Wraps the cycle. is478Finished skips the increment so the
                                    // next tick is case 0.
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
     * Restarts each of the 20 ambient loop players (media0-media19) that exists and whose list
     * item at the same index is marked playing. Each mediaN must stay paired with item N, or the
     * wrong loop restarts. A null player is skipped, so loops that were never created stay silent.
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
     * Resumes everything only when the ambient sounds, the breathwork and the beat were all
     * playing. If any one of these flags is false, nothing is resumed.
     */
    private void resumeAllThree() {

        if(AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying && isBinauralOrIsochrnoicPlaying){
            startService(ACTION_PLAY);
            resumeAllCurrentlyCheckedSoundLoops();
            // Exactly one breathing mode flag must be set for a pattern to resume. If none are
            // set, or more than one is set, none of the four conditions match and no breathing
            // timer is scheduled.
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
                // The generator is resumed only if it is not already playing, so its buttons and
                // timers are not changed while it is running.
                if(!wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    // The session countdown and the playlist button are resumed only when a
                    // session was running. Otherwise only the free-play button changes.
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);

                    }
                    resumeTimer();
                    wave.start();
                    // The volume is applied again after start so the generator plays at the shared
                    // beat volume.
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

}
