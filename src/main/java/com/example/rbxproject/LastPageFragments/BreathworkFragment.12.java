package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.SharedViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All playback state is static, so it is shared by every instance of this fragment and by other
 * classes that read these flags.
 */
public class BreathworkFragment extends Fragment {

    public static Timer breathWorkTimer;
    private SharedViewModel sharedViewModel;

    public static ImageView breathworkCircle;
    public static TextView breathworkCircleText;

    /**
     * These sets are created once and reused; each cycle adds new animators to them with play(),
     * so they are never rebuilt.
     */
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();

    public static MediaPlayer mediaPlayerIn;
    public static MediaPlayer mediaPlayerOut;
    /**
     * Both players are set to this level each time they start, on both channels.
     */
    public static float breathworkVolume = .27f;
    public static int currentINHALE = 0, currentEXHALE = 0;

    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;


    public static boolean isBoxFinished;
    public static boolean isBoxBreathing;
    public static boolean isAnchor;
    public static boolean isAnchorFinished;
    public static boolean isBreathWorkPlaying;
    public static boolean isFirstTimeRunning;
    public static boolean isTimerPaused;

    private BroadcastReceiver breathworkBroadcastReciever;
    public static int count;
    public static int pausedCount;


    /**
     * Drives the anchor pattern: a shared once-per-second timer steps count through 0 to 8,
     * updating the on-screen label, the circle scale and the inhale or exhale player.
     */
    public void setAnchorBreathing() {
        // 1.) Inhale for 3 seconds
        // 2.) Exhale for 6 seconds
        // 3.) Record the audio playback positions of the inhale and exhale media players
        isAnchor = true;
        // Marked before the paused check, so even a call made while paused counts as having
        // played.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);


        // start the timer if we aren't paused. Timer triggers every 1 second (1000 ms)
        if (!isTimerPaused) {

            resumeBreathwork();

            try {
                // Use the scheduleAtFixedRate() method to schedule a new task to be executed every second
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isAnchorFinished = false;
                                // switch statement because every x seconds do something. Currently counting to 8 seconds.

                                switch (count) {
                                    case 0: {
                                        // inhale

                                        if (!isFirstTimeRunning) {
                                            breathworkCircleText.setText("Inhale");
                                            if (!boxExpandSet2.isRunning())
                                                boxExpandSet2.start();
                                        } else {
                                            // run for first time
                                            if (isFirstTimeRunning) {
                                                breathworkCircleText.setText("Inhale");

                                                // circle expand
                                                ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                                ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);


                                                boxExpandSet.play(scaleXUp).with(scaleYUp);

                                                scaleXUp.setDuration(3000);
                                                scaleYUp.setDuration(3000);


                                                if (!boxExpandSet.isRunning())
                                                    boxExpandSet.start();
                                            }

                                        }

                                        // INHALE (3 seconds)
                                        if(mediaPlayerIn != null) {
                                            mediaPlayerIn.start();
                                            mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);

                                            // The current playback positions are stored every tick
                                            // so the inhale and exhale players can be resumed from
                                            // the same point after a pause.
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        }

                                        // The player is posted to the shared view model even when
                                        // it is null, so observers always see the player currently
                                        // in use.
                                        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);


                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;

                                    }
                                    case 1:
                                        if(mediaPlayerIn != null)
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");
                                        break;

                                    case 2: {
                                        if(mediaPlayerIn != null)
                                            currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        breathworkCircleText.setText("3");
                                        break;
                                    }
                                    case 3: {

                                        // EXHALE (6 seconds)

                                        // start the exhale media player
                                        if(mediaPlayerOut != null) {
                                            mediaPlayerOut.start();
                                            mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);

                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        }

                                        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);



                                        isBreathingIN = false;
                                        isBreathingOUT = true;

                                        // circle shrink
                                        boxExpandSet.cancel();
                                        boxExpandSet2.cancel();

                                        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .4f);
                                        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .4f);
                                        // 5500 ms is slightly under the six-second exhale, so the
                                        // shrink to 0.4 completes before case 8 cancels it and
                                        // rearms the grow.
                                        scaleXDown.setDuration(5500);
                                        scaleYDown.setDuration(5500);

                                        boxShrinkSet.play(scaleXDown).with(scaleYDown);

                                        breathworkCircleText.setText("Exhale");

                                        // The running check keeps a tick from restarting a set
                                        // that is still mid-animation.
                                        if (!boxShrinkSet.isRunning())
                                            boxShrinkSet.start();
                                        break;
                                    }
                                    case 4:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        breathworkCircleText.setText("2");
                                        break;

                                    case 5:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        breathworkCircleText.setText("3");
                                        break;

                                    case 6:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        breathworkCircleText.setText("4");
                                        break;
                                    case 7:
                                        if(mediaPlayerOut != null)
                                            currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("5");


                                        break;

                                    case 8: {

                                        // 6 seconds
                                        boxShrinkSet.cancel();

                                        breathworkCircleText.setText("6");

                                        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);

                                        scaleXUp.setDuration(3000);
                                        scaleYUp.setDuration(3000);

                                        // Only the animators are loaded into boxExpandSet2 here;
                                        // it is started on the next case 0 when isFirstTimeRunning
                                        // is false, so the circle grows back from 0.4 to 0.8 over
                                        // the next inhale.
                                        boxExpandSet2.play(scaleXUp).with(scaleYUp);

                                        // One anchor cycle is nine ticks, 0 to 8, at 1000 ms each:
                                        // three seconds of inhale (0 to 2), then six seconds of
                                        // exhale (3 to 8). Resetting here plus setting
                                        // isAnchorFinished keeps the trailing increment from
                                        // running.
                                        count = 0;
                                        pausedCount = count;
                                        isAnchorFinished = true;
                                        break;
                                    }

                                }
                                // The counter advances only while the cycle is unfinished, so the
                                // tick that resets count to 0 does not also bump it to 1; the next
                                // tick therefore lands on case 0 and starts a fresh inhale.
                                // pausedCount keeps the value of the step just run.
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
        } else {
            // timer is paused
            pauseBreathWorkTimer();
        }

    }


    /**
     * Drives the box pattern, four seconds each of inhale, hold, exhale, hold, stepping count
     * through 0 to 15 on a one-second timer.
     */
    public void setBoxBreathing() {

        // 1.) Inhale for 4 seconds and hold for 4
        // 2.) Exhale for 4 and hold for 4
        // 3.) Record the audio playback positions of the inhale and exhale media players
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        isBoxBreathing = true;
        // start the timer if we aren't paused. Timer triggers every 1 second (1000 ms)
        if (!isTimerPaused) {

            resumeBreathwork();

            try {
                // Use the scheduleAtFixedRate() method to schedule a new task to be executed every second
                breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs on its own thread and can fire after the fragment has
                        // left its activity; with no activity there is no UI thread to post to, so
                        // the tick is skipped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isBoxFinished = false;
                                    // switch statement because every x seconds do something. Currently counting to 15 seconds.
                                    switch (count) {
                                        case 0: {
                                            // inhale

                                            if (!isFirstTimeRunning) {
                                                breathworkCircleText.setText("Inhale");

                                                if (!boxExpandSet2.isRunning())
                                                    boxExpandSet2.start();
                                            } else {
                                                // run for first time
                                                if (isFirstTimeRunning) {
                                                    // circle expand
                                                    ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                                    ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);


                                                    boxExpandSet.play(scaleXUp).with(scaleYUp);

                                                    scaleXUp.setDuration(4000);
                                                    scaleYUp.setDuration(4000);

                                                    breathworkCircleText.setText("Inhale");

                                                    if (!boxExpandSet.isRunning())
                                                        boxExpandSet.start();
                                                }

                                            }

                                            // INHALE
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
                                        case 1:
                                            isFirstTimeRunning = false;
                                            breathworkCircleText.setText("2");

                                            if (mediaPlayerIn != null)
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();
                                            break;

                                        case 2: {
                                            breathworkCircleText.setText("3");

                                            if (mediaPlayerIn != null)
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();

                                            break;
                                        }
                                        case 3: {
                                            breathworkCircleText.setText("4");

                                            if (mediaPlayerIn != null)
                                                currentINHALE = mediaPlayerIn.getCurrentPosition();

                                            break;
                                        }
                                        case 4:
                                            // Hold for 4 seconds
                                            boxExpandSet.cancel();
                                            boxExpandSet2.cancel();

                                            breathworkCircleText.setText("Hold");

                                            isBreathingOUT = false;
                                            isBreathingIN = false;

                                            break;

                                        case 5: {
                                            // 2 seconds

                                            breathworkCircleText.setText("2");

                                            break;
                                        }
                                        case 6: {

                                            //3 seconds
                                            breathworkCircleText.setText("3");
                                            break;
                                        }
                                        case 7: {

                                            // 4 seconds
                                            breathworkCircleText.setText("4");
                                            break;
                                        }

                                        case 8:


                                            // Exhale for 4 seconds
                                            if (mediaPlayerOut != null) {
                                                mediaPlayerOut.start();
                                                mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);

                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            }

                                            sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

                                            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .4f);
                                            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .4f);
                                            // 3900 ms is just under the four-second exhale window,
                                            // so the shrink reaches 0.4 before case 12 cancels the
                                            // set.
                                            scaleXDown.setDuration(3900);
                                            scaleYDown.setDuration(3900);

                                            boxShrinkSet.play(scaleXDown).with(scaleYDown);

                                            if (!boxShrinkSet.isRunning())
                                                boxShrinkSet.start();

                                            breathworkCircleText.setText("Exhale");


                                            isBreathingOUT = true;
                                            isBreathingIN = false;
                                            break;

                                        case 9:
                                            if (mediaPlayerOut != null)
                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                            breathworkCircleText.setText("2");
                                            break;
                                        case 10:
                                            if (mediaPlayerOut != null)
                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("3");
                                            break;
                                        case 11:
                                            if (mediaPlayerOut != null)
                                                currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                            breathworkCircleText.setText("4");

                                            break;
                                        case 12:

                                            // Hold for 4 seconds
                                            boxShrinkSet.cancel();

                                            breathworkCircleText.setText("Hold");

                                            // During this hold the shared view model is told
                                            // neither direction is active, in step with the static
                                            // flags below.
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
                                        case 15: {
                                            // 4th seconds
                                            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
                                            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);

                                            scaleXUp.setDuration(4000);
                                            scaleYUp.setDuration(4000);

                                            // Same hand-off as the anchor cycle: boxExpandSet2 is
                                            // armed here and started by case 0 on the following
                                            // tick, growing the circle over the four-second
                                            // inhale.
                                            boxExpandSet2.play(scaleXUp).with(scaleYUp);

                                            breathworkCircleText.setText("4");
                                            // end() jumps the first-run grow to its final value
                                            // before cancel(), so the circle is left at its full
                                            // 0.8 scale.
                                            boxExpandSet.end();
                                            boxExpandSet.cancel();

                                            // One box cycle is sixteen ticks, 0 to 15: inhale 0 to
                                            // 3, hold 4 to 7, exhale 8 to 11, hold 12 to 15, four
                                            // seconds each at the 1000 ms period.
                                            count = 0;
                                            pausedCount = count;
                                            isBoxFinished = true;

                                            isBreathingIN = false;
                                            isBreathingOUT = false;
                                            break;
                                        }

                                    }
                                    // The counter advances only while the cycle is unfinished, so
                                    // the reset at case 15 survives and the next tick restarts at
                                    // case 0. pausedCount records the step just shown, not the one
                                    // about to run.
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
        } else {
            // timer is paused
            pauseBreathWorkTimer();
        }
    }

    /**
     * Builds a status text from which sounds are playing and starts the foreground service with
     * it, and stops the service through BeatFragment when nothing is playing.
     */
    public void startService(String actionName) {
        if (sharedViewModel != null) {
            // The observer keeps the registered receiver in step with the one held by the shared
            // view model.
            sharedViewModel.getSharedBroadCastReciever().observe(getActivity(), new Observer<BroadcastReceiver>() {
                @Override
                public void onChanged(BroadcastReceiver broadcastReceiver) {
                    breathworkBroadcastReciever = broadcastReceiver;
                }
            });

            // if binaural is playing and ambient is not and breathwork isn't
            String beat = (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds) && !isBreathWorkPlaying ? "Playing Beat"
                    // if binaural is playing and ambient is playing and breathwork isn't
                    : (BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && !isBreathWorkPlaying ? "Playing Beat & Ambient Sounds"
                    // if binaural isn't playing and ambient is playing and breathwork isn't
                    : (!BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && !isBreathWorkPlaying ? "Playing Ambient Sounds"
                    // if binaural IS not playing and ambient is not playing and breathwork IS
                    : (!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Breathwork"
                    // if binaural IS playing and ambient is not playing and breathwork IS
                    : (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Beat & Breathwork"
                    // if binaural is NOT playing and ambient IS playing and breathwork IS
                    : (!BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Ambient Sounds & Breathwork"
                    // if binaural is playing and ambient is playing and breathwork is playing
                    : (BeatFragment.isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds) && isBreathWorkPlaying ? "Playing Beat, Ambient Sounds, Breathwork"
                    : "";

            // type is "4" while a session is playing and "3" otherwise.
            String type = BeatFragment.isSessionPlaying ? "4" : "3";

            // The receiver listens for the "TRACKS_TRACKS" action while the service runs.
            getActivity().registerReceiver(breathworkBroadcastReciever, new IntentFilter("TRACKS_TRACKS"));
            Intent intent = new Intent(getActivity(), NewAppService.class);
            new Intent(getActivity(), NewAppService.class).putExtra("actionname", actionName);
            intent.putExtra("type", type);
            intent.putExtra("beat", beat);
            intent.putExtra("pauseOrPlay", actionName);


            try {
                // Foreground start failures are sent to Crashlytics as a log line rather than
                // thrown.
                ContextCompat.startForegroundService(getActivity().getApplicationContext(), intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
            }

            // With beat, ambient and breathwork all stopped the service is stopped right after
            // being started with an empty status.
            if (!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !isBreathWorkPlaying)
                BeatFragment.stopService();

        }
    }

}
