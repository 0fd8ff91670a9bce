package com.example.rbxproject.LastPageFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    public static Activity activity;
    public static HomeAmbientAdapter ambientAdapter;
    public static TextView beatText;
    public static CountDownTimer[] countDownTimers;
    public static Isochronic isochronic;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView playButton;
    public static ImageView playListButton;
    public static List<SessionCustom> sessionCustomBeats;
    public static Integer sessionNumber;
    public static TextView sessionText;
    public static Binaural wave;
    public static int currentCountDownTimer = 0;
    public static long milliInFuture = 0L;
    public static boolean isSessionRestarted = false;
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isBeatPausedByNotification = false;
    private SharedViewModel sharedViewModel;
    private boolean didCheckIfBelow500Milliseconds = false;

    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";


    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        // One timer is built per session item, but only the one at currentCountDownTimer is
        // started here. Each onFinish starts the next, so items play in list order.
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {
            // When a session is restarted, milliInFuture keeps its value while the timers are
            // built. Otherwise it starts again from zero.
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }
            Log.d("BeatFragment", "onChanged: " + currentCountDownTimer);
            final int finalI = i;
            // Each timer runs one second longer than the item's length, and a tick fires every 100
            // ms. For example, a 60 s item gives a 61000 ms timer and about 610 ticks.
            countDownTimers[i] = new CountDownTimer(sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // milliInFuture counts the time elapsed in the current item, in 100 ms steps.
                    // Both onFinish and the setup loop reset it to zero.
                    milliInFuture += 100;
                    // A new generator is made only when none exists, so later ticks do not create
                    // another one. Both Binaural and Isochronic are always built, but only the one
                    // matching the saved binaural setting is started.
                    if (wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            wave.start();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                            isochronic.start();
                        }
                    }
                    // The restart flag is cleared on the first tick. Timers built after that will
                    // then reset milliInFuture again.
                    isSessionRestarted = false;
                    sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    // If there is a next item, its timer is started and the view model is told the
                    // new index. On the last item, the timers are paused and the replay button is
                    // shown instead.
                    if (finalI + 1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {
                        didCheckIfBelow500Milliseconds = false;
                        milliInFuture = 0;
                        countDownTimers[finalI + 1].start();
                        currentCountDownTimer = finalI + 1;
                        sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                        // The sound that was playing is stopped and released, then remade with the
                        // next item's frequencies and started again. The other generator is remade
                        // too but stays silent, so the kind of beat in use carries over to the
                        // next item.
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.start();
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.setStereoVolume(volume, volume);
                        } else if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            isochronic.release();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.start();
                            isochronic.setStereoVolume(volume, volume);
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.setStereoVolume(volume, volume);
                        }
                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };
        }
        countDownTimers[currentCountDownTimer].start();

    }


    /**
     * This is the shared playback volume. The fade methods lower it in steps, and stopPlayer sets
     * it back to 0.1.
     */
    public static float volume = 0.27f;

    private void startFadeOut() {
        // The step is one thirtieth of the starting volume, applied every 100 ms, so it reaches
        // zero in about 3 s. For example, 0.27 / 30 = 0.009 per step.
        float deltaVolume = volume / (float) 30;
        // This is a daemon timer. Once volume reaches zero, the task cancels it and then stops the
        // players.
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            public void run() {
                fadeOutStep(deltaVolume);
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    stopPlayer();
                }
            }
        };
        timer.schedule(timerTask, 100, 100);
    }

    private void startFadeOutSession() {
        // The session fade uses seventeen steps, about 1.7 s at 100 ms each. Unlike startFadeOut,
        // it does not call stopPlayer when it finishes.
        float deltaVolume = volume / (float) 17;
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            public void run() {
                fadeOutSession(deltaVolume);
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                }
            }
        };
        timer.schedule(timerTask, 100, 100);
    }

    private void startWaveAndAmbientSounds() {
        // This acts only when the beat and ambient sounds are in use and breathwork is not.
        if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            // The generator that is resumed is chosen by the saved binaural setting, and only if
            // it is not already playing. The session timers resume only when a session is marked
            // as playing.
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                resumeTimer();
                wave.start();
                wave.setStereoVolume(volume, volume);
                resumeAllCurrentlyCheckedSoundLoops();
            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                isochronic.start();
                isochronic.setStereoVolume(volume, volume);
                resumeTimer();
                resumeAllCurrentlyCheckedSoundLoops();
            }
        }
    }

    private void stopAllCurrentlyPlayingLoops() {
        // Each ambient player is stopped and reset only if it exists and is playing. Players that
        // are paused or not created are left as they are.
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.stop();
            ambientAdapter.media0.reset();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying()) {
            ambientAdapter.media1.stop();
            ambientAdapter.media1.reset();
        }
        if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying()) {
            ambientAdapter.media2.stop();
            ambientAdapter.media2.reset();
        }
        if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying()) {
            ambientAdapter.media3.stop();
            ambientAdapter.media3.reset();
        }
        if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying()) {
            ambientAdapter.media4.stop();
            ambientAdapter.media4.reset();
        }
        if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying()) {
            ambientAdapter.media5.stop();
            ambientAdapter.media5.reset();
        }
        if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying()) {
            ambientAdapter.media6.stop();
            ambientAdapter.media6.reset();
        }
        if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying()) {
            ambientAdapter.media7.stop();
            ambientAdapter.media7.reset();
        }
        if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying()) {
            ambientAdapter.media8.stop();
            ambientAdapter.media8.reset();
        }
        if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying()) {
            ambientAdapter.media9.stop();
            ambientAdapter.media9.reset();
        }
        if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying()) {
            ambientAdapter.media10.stop();
            ambientAdapter.media10.reset();
        }
        if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying()) {
            ambientAdapter.media11.stop();
            ambientAdapter.media11.reset();
        }
        if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying()) {
            ambientAdapter.media12.stop();
            ambientAdapter.media12.reset();
        }
        if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying()) {
            ambientAdapter.media13.stop();
            ambientAdapter.media13.reset();
        }
        if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying()) {
            ambientAdapter.media14.stop();
            ambientAdapter.media14.reset();
        }
        if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying()) {
            ambientAdapter.media15.stop();
            ambientAdapter.media15.reset();
        }
        if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying()) {
            ambientAdapter.media16.stop();
            ambientAdapter.media16.reset();
        }
        if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying()) {
            ambientAdapter.media17.stop();
            ambientAdapter.media17.reset();
        }
        if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying()) {
            ambientAdapter.media18.stop();
            ambientAdapter.media18.reset();
        }
        if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying()) {
            ambientAdapter.media19.stop();
            ambientAdapter.media19.reset();
        }
    }

    private void stopPlayer() {
        // Both volumes are set back to 0.1 after a fade, so the next start does not begin at zero.
        BreathworkFragment.breathworkVolume = 0.1f;
        volume = 0.1f;
        if (wave != null) {
            wave.stop();
        }
        if (isochronic != null) {
            isochronic.stop();
        }
    }

    /**
     * The playback service is stopped and both notification-pause flags are cleared, so a later
     * stop request can pause the sounds again.
     */
    public static void stopService() {
        Intent intent = new Intent(activity, NewAppService.class);
        activity.stopService(intent);
        isBeatPausedByNotification = false;
        isAmbientPausedByNotification = false;
    }

    private void stopWaveAndAmbientSounds() {
        if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            // The service gets the stop action before the players are paused.
            startService(ACTION_STOP);
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                // isBeatPausedByNotification makes repeated stop requests do nothing more to the
                // beat. The binaural branch still pauses the ambient loops each time, and
                // isAmbientPausedByNotification also guards this below.
                if (!isBeatPausedByNotification) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    wave.stop();
                    cancelTimer();
                    isBeatPausedByNotification = true;
                }
                pauseAllCurrentlyPlayingSoundLoops();
            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying() && !isBeatPausedByNotification) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                isochronic.stop();
                cancelTimer();
                isBeatPausedByNotification = true;
            }
            // The ambient loops are paused once per notification pause. The flag is cleared in
            // stopService.
            if (!isAmbientPausedByNotification) {
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
        }
    }

    private void stopWaveAndBreathWork() {
        // The service is told to stop only when breathwork, not ambient sound, is active alongside
        // the beat. The beat itself is paused whatever the state of the other modes.
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);
            pauseBreathWorkTimer();
        }
        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
            if (!isBeatPausedByNotification) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                wave.stop();
                cancelTimer();
                isBeatPausedByNotification = true;
            }
        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying() && !isBeatPausedByNotification) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                countDownTimersPause();
                playListButton.setImageResource(R.drawable.ic_play_2021);
            }
            isochronic.stop();
            cancelTimer();
            isBeatPausedByNotification = true;
        }
    }


}
