package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.SharedViewModel;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    /**
     * These static views and adapters are shared across the fragments and reached through the
     * class. They stay null until something assigns them.
     */
    public static TextView timerText;

    // The Variable That Determines Which Beat Is shown
    public int ID;

    // ViewModels
    private SharedViewModel sharedViewModel;
    private BeatViewModel beatViewModel;

    public static ImageView pause_play_breathwork;

    // The BreathWork Volume
    public static float breathwork_volume=0.27f;

    // The Time Variable For The TimerTextView
    public static int time=0;

    // Used To ACTION_PLAY Or ACTION_PAUSE Any MediaPlayer
    public static String ACTION_PLAY="HOME_PLAY";
    /**
     * When this is true, resumeAmbientAndBreathWork does nothing.
     */
    public static boolean isBinauralOrIsochrnoicPlaying=true;

    public static HomeAmbientAdapter ambientAdapter;
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;


    /**
     * Restarts breathwork after a pause. It resumes the stopwatch and any paused scale animations,
     * updates every play/pause icon, and continues whichever breath sound was playing. Callers
     * must schedule a task on the new breathWorkTimer afterwards.
     */
    public static void resumeBreathWorkFragment() {
        // If The BreathWork Stopwatch Exists
        // Then Just Resume It...
        if(BreathworkFragment.breathworkStopwatch !=null)
            BreathworkFragment.breathworkStopwatch.resume();

        // A new Timer is required because a cancelled java.util.Timer can never be scheduled
        // again.
        BreathworkFragment.breathWorkTimer=new Timer();
        BreathworkFragment.isTimerPaused=true;

        // Set The ImageViews and ImageButtons To The Right Images
        BreathworkFragment.isBreathWorkPlaying=true;
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);

        if(BreathworkFragment.boxShrinkSet.isPaused())
            BreathworkFragment.boxShrinkSet.resume();

        if(BreathworkFragment.boxExpandSet.isPaused())
            BreathworkFragment.boxExpandSet.resume();

        if(BreathworkFragment.boxExpandSet2.isPaused())
            BreathworkFragment.boxExpandSet2.resume();

        if(BreathworkFragment.isBreathingIN){
            // The player seeks to the position saved at pause time. The saved position is then
            // zeroed so that a later fresh start does not jump mid-clip.
            BreathworkFragment.mediaPlayerIn.seekTo(BreathworkFragment.currentINHALE);
            BreathworkFragment.mediaPlayerIn.start();
            BreathworkFragment.currentINHALE=0;
        }
        if(BreathworkFragment.isBreathingOUT){
            BreathworkFragment.mediaPlayerOut.seekTo(BreathworkFragment.currentEXHALE);
            BreathworkFragment.mediaPlayerOut.start();
            BreathworkFragment.currentEXHALE=0;
        }

    }
    /**
     * Stops a session completely. It clears the selected ambients, cancels the breath animations
     * and timer, shrinks the circle back, and sets every icon to play before stopping the service.
     */
    public static void sessionDeletePlayingMusic(){

        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();

        if(BeatFragment.ambientVolumeScreenAdapter !=null)
            BeatFragment.ambientVolumeScreenAdapter.notifyDataSetChanged();


        // This only checks boxExpandSet for null; the other two sets are assumed to have been
        // created alongside it.
        if(BreathworkFragment.boxExpandSet !=null){

            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();
            if(BreathworkFragment.breathWorkTimer !=null){
                // The timer is cancelled before being purged, so that purge can drop the cancelled
                // tasks from the queue.
                BreathworkFragment.breathWorkTimer.cancel();
                BreathworkFragment.breathWorkTimer.purge();
            }
        }

        // Shrink the breathguide circle
        // and make it again clickable
        BreathworkFragment.breathworkCircle.animate()
                .scaleX(0.40f)
                .scaleY(0.40f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    // The reset happens only after the 500 ms shrink ends, so the circle shows
                    // "Finished" once it is back at rest and can be tapped to start again.
                    @Override
                    public void run() {
                        // clear animation
                        BreathworkFragment.breathworkCircle.clearAnimation();
                        BreathworkFragment.isFirstTimeRunning=true;
                        BreathworkFragment.breathworkCircle.setClickable(true);
                        BreathworkFragment.breathworkCircleText.setText("Finished");
                        // count is reset so that the next start begins at the inhale step.
                        BreathworkFragment.count=0;
                    }
                });


        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);


        // Actually Stop All Music And BreathWork
        stopService();

    }

    /**
     * Toggles the 3-9 pattern. If the breathwork timer is not paused it starts or resumes a
     * 12-tick cycle at one tick per second: three ticks inhaling, then nine exhaling. Otherwise it
     * pauses.
     */
    private void set39Breathing() {

        // Set the 3-9 breathing flag
        BreathworkFragment.isThreeNine=true;

        // Let the sharedViewModel Know That Breathing Has Played At Leat Once...
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        // If the breathwork timer isn't running yet, start the 3-9 cycle;
        // otherwise pause it
        if(!BreathworkFragment.isTimerPaused) {

            // This runs first because it creates a fresh Timer and sets isTimerPaused. A
            // java.util.Timer that has been cancelled cannot be scheduled again and throws
            // IllegalStateException. Because the flag is now set, the next call takes the pause
            // branch.
            resumeBreathWorkFragment();

            try {
                // Advance the breathing cycle once per second
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        // Run On UI
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BreathworkFragment.is39finished=false;
                                // count selects the step. When resuming it continues from its
                                // stored value, so a paused cycle picks up mid-breath.
                                switch (BreathworkFragment.count){

                                    case 0:{

                                        // After the first cycle, tick 11 has already loaded
                                        // boxExpandSet2 with the expand animation, so here it only
                                        // needs to be started. On the very first run that set is
                                        // still empty, so boxExpandSet is built instead.
                                        if(!BreathworkFragment.isFirstTimeRunning){
                                            if(!BreathworkFragment.boxExpandSet2.isRunning()){
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        }
                                        else{
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            // Create the animators here...
                                            ObjectAnimator scaleUpX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.80f);
                                            ObjectAnimator scaleUpY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.80f);

                                            // BoxExpandBtn on click Sequential Zoom Animations
                                            BreathworkFragment.boxExpandSet.play(scaleUpX).with(scaleUpY);
                                            // The inhale animation lasts 3000 ms, matching the
                                            // three one-second inhale ticks (0, 1 and 2).
                                            scaleUpX.setDuration(3000);
                                            scaleUpY.setDuration(3000);
                                            if(!BreathworkFragment.boxExpandSet.isRunning()){
                                                BreathworkFragment.boxExpandSet.start();}

                                        }


                                        BreathworkFragment.mediaPlayerIn.start();
                                        // The playback positions are recorded each tick so that
                                        // resumeBreathWorkFragment can seek back to them after a
                                        // pause.
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;
                                    }
                                    break;

                                    case 1:{
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        // The first-run flag is cleared only from tick 1 onward,
                                        // so tick 0 can tell a fresh start from a later cycle.
                                        BreathworkFragment.isFirstTimeRunning=false;
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                    }
                                    break;

                                    case 2: {
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                    }
                                    break;

                                    case 3:{

                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;

                                        // Both expand sets are cancelled before shrinking begins,
                                        // so that two scale animations never fight over the
                                        // circle.
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        ObjectAnimator scaleDownX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.40f);
                                        ObjectAnimator scaleDownY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.40f);

                                        // The shrink lasts 8500 ms, just under the nine exhale
                                        // ticks (3 through 11, about 9000 ms). This lets it settle
                                        // before the next inhale.
                                        scaleDownX.setDuration(8500);
                                        scaleDownY.setDuration(8500);

                                        // BoxShrinkBtn on click Sequential Shrink Animations
                                        BreathworkFragment.boxShrinkSet.play(scaleDownX).with(scaleDownY);
                                        if(!BreathworkFragment.boxShrinkSet.isRunning()){
                                            BreathworkFragment.boxShrinkSet.start();
                                        }


                                    }
                                    break;

                                    case 4:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                    }
                                    break;

                                    case 5:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                    }
                                    break;

                                    case 6:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                    }
                                    break;

                                    case 7:{
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("5");
                                    }
                                    break;

                                    // From here on the exhale position is no longer recorded, so a
                                    // pause in ticks 8 to 11 resumes from the position stored at
                                    // tick 7.
                                    case 8:{

                                        BreathworkFragment.breathworkCircleText.setText("6");

                                    }
                                    break;

                                    case 9:{

                                        BreathworkFragment.breathworkCircleText.setText("7");
                                    }
                                    break;

                                    case 10:{

                                        BreathworkFragment.breathworkCircleText.setText("8");
                                    }
                                    break;

                                    case 11:{

                                        // FINISH THE CYCLE
                                        BreathworkFragment.breathworkCircleText.setText("9");
                                        ObjectAnimator scaleUpX = ObjectAnimator
                                                .ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.80f);
                                        ObjectAnimator scaleUpY = ObjectAnimator
                                                .ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.80f);

                                        scaleUpX.setDuration(3000);
                                        scaleUpY.setDuration(3000);

                                        // BoxExpandBtn on click Sequential Zoom Animations
                                        BreathworkFragment.boxExpandSet2.play(scaleUpX).with(scaleUpY);

                                        BreathworkFragment.boxShrinkSet.cancel();
                                        // count is reset here and is39finished is set, which stops
                                        // the increment below. The next tick therefore runs case
                                        // 0, not case 1.
                                        BreathworkFragment.count=0;
                                        BreathworkFragment.pausedCount=BreathworkFragment.count;
                                        BreathworkFragment.is39finished=true;
                                    }
                                    break;

                                }

                                // pausedCount holds the step that just ran, before count moves on
                                // to the next one.
                                if(!BreathworkFragment.is39finished){
                                    BreathworkFragment.pausedCount=BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }

                            }
                        });
                    }
                }, 0, 1000);

            }
            catch(Exception e){
                Log.d("BeatFragment", "set39Breathing: "+e);
            }
        }
        else{
            // Pause the breathguide
            pauseBreathWorkTimer();
        }

    }

    private void resumeAmbientAndBreathWork() {
        // Resumes only when ambient sounds and breathwork were both active and no binaural or
        // isochronic beat is playing. The checks below pick the single breathing pattern whose
        // flag alone is set.
        if(AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying && !isBinauralOrIsochrnoicPlaying){
            startService(BeatFragment.ACTION_PLAY);
            resumeAllCurrentlyCheckedSoundLoops();
            if(!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing)
                resumeBoxBreathingONLY();
            if(!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight)
                resume478BreathingONLY();
            if(!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine)
                resume39BreathingONLY();
            if(!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor)
                resumeAnchorONLY();
        }

    }

    /**
     * Resumes the anchor pattern. It works like the 3-9 cycle but with 9 ticks: inhale on ticks 0
     * to 2, exhale on ticks 3 to 8.
     */
    private void resumeAnchorONLY() {
        resumeBreathWorkFragment();

        try {
            // Advance the breathing cycle once per second
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // Run On UI
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BreathworkFragment.isAnchorFinished=false;
                            switch (BreathworkFragment.count){

                                case 0:{
                                    if(!BreathworkFragment.isFirstTimeRunning){
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        if(!BreathworkFragment.boxExpandSet2.isRunning()){
                                            BreathworkFragment.boxExpandSet2.start();
                                        }

                                    }
                                    else if(BreathworkFragment.isFirstTimeRunning){
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        // Create the animators here...
                                        ObjectAnimator scaleUpX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.80f);
                                        ObjectAnimator scaleUpY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.80f);

                                        // BoxExpandBtn on click Sequential Zoom Animations
                                        BreathworkFragment.boxExpandSet.play(scaleUpX).with(scaleUpY);
                                        // The inhale animation lasts 2900 ms, slightly under the
                                        // three inhale ticks, so the expand finishes before tick 3
                                        // starts the shrink.
                                        scaleUpX.setDuration(2900);
                                        scaleUpY.setDuration(2900);
                                        if(!BreathworkFragment.boxExpandSet.isRunning()){
                                        BreathworkFragment.boxExpandSet.start();}

                                    }


                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                }
                                break;

                                case 1:{
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.isFirstTimeRunning=false;
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                }
                                break;

                                case 2: {
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                }
                                break;

                                case 3:{

                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;

                                    BreathworkFragment.boxExpandSet.cancel();
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    ObjectAnimator scaleDownX=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleX",0.40f);
                                    ObjectAnimator scaleDownY=ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle,"scaleY",0.40f);

                                    // The shrink lasts 5500 ms, across the six exhale ticks (3
                                    // through 8, about 6000 ms).
                                    scaleDownX.setDuration(5500);
                                    scaleDownY.setDuration(5500);

                                    // BoxShrinkBtn on click Sequential Shrink Animations
                                    BreathworkFragment.boxShrinkSet.play(scaleDownX).with(scaleDownY);
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");
                                    if(!BreathworkFragment.boxShrinkSet.isRunning()){
                                        BreathworkFragment.boxShrinkSet.start();
                                    }


                                }
                                break;

                                case 4:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                }
                                break;

                                case 5:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                }
                                break;

                                case 6:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                }
                                break;

                                case 7:{
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");
                                }
                                break;
                                case 8:{

                                    // FINISH THE CYCLE
                                    BreathworkFragment.boxShrinkSet.cancel();
                                    BreathworkFragment.breathworkCircleText.setText("6");
                                    ObjectAnimator scaleUpX = ObjectAnimator
                                            .ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.80f);
                                    ObjectAnimator scaleUpY = ObjectAnimator
                                            .ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.80f);

                                    scaleUpX.setDuration(2900);
                                    scaleUpY.setDuration(2900);
                                    // This queues the next cycle's expand animation on
                                    // boxExpandSet2. Tick 0 of the following cycle starts it.
                                    BreathworkFragment.boxExpandSet2.play(scaleUpX).with(scaleUpY);

                                    // count is reset to 0 and the finished flag is set, so the
                                    // increment below is skipped and the next tick restarts at
                                    // inhale.
                                    BreathworkFragment.count=0;
                                    BreathworkFragment.pausedCount=BreathworkFragment.count;
                                    BreathworkFragment.isAnchorFinished=true;
                                }
                                break;
                            }
                            if(!BreathworkFragment.isAnchorFinished){
                                BreathworkFragment.pausedCount=BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }

                        }
                    });
                }
            }, 0, 1000);

        }
        catch(Exception e){
            Log.d("BeatFragment", "setAnchorBreathing: "+e);


        }

    }

    /**
     * Resumes the shared ValueAnimator if it is paused, then restarts the countdown from whatever
     * the timer text currently shows.
     */
    private void resumeTimer() {

        // Observing The Value Animator
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                // The observer can be handed null, and an animator that is already running is left
                // alone. Only a paused one is resumed.
                if(valueAnimator !=null) {
                    if(valueAnimator.isPaused()){
                        valueAnimator.getAnimatedValue();
                        valueAnimator.resume();
                    }

                }
            }
        });

        // Checking
        if(timerText.getVisibility()==View.VISIBLE){
            // Getting The Time From The TimerText
            Time getTime=Time.valueOf(BeatFragment.timerText.getText().toString());

            int hours=getTime.getHours();
            int minutes=getTime.getMinutes();
            int seconds=getTime.getSeconds();

            // Remaining time in milliseconds
            int timeInSeconds=(hours*3600+minutes*60+seconds)*1000;

            // And Finally Reverse Count...
            reverseTimer(timeInSeconds+500,BeatFragment.timerText);

        }
    }

    /**
     * Fetches the beat list from Room and redraws whenever it changes. The observer is bound to
     * the activity's lifecycle, so updates keep arriving for as long as the activity lives, not
     * just this fragment. The cast on line 533 assumes the LiveData hands over an ArrayList.
     */
    private void setBeatViewModel(){

        beatViewModel = ViewModelProviders.of(BeatFragment.this).get(BeatViewModel.class);

        beatViewModel.getAllBeats().observe(getActivity(), new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> allBeats) {

                BeatFragment.this.setRoomBeats((ArrayList<Beat>) allBeats);
                // ID picks which beat's star background is shown. It is re-applied on every list
                // change so the highlight matches the fresh data.
                BeatFragment.this.setStarBackgroundVisibility(ID);

            }
        });

    }

}
