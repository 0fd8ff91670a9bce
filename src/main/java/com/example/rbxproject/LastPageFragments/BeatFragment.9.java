package com.example.rbxproject.LastPageFragments;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import java.util.Timer;
import java.util.TimerTask;

public class BeatFragment extends Fragment
{
    /**
     * Static view references outlive this fragment's view. The code assigns them in the fragment
     * and the other screens reach them through this class.
     */
    public static TextView titleText, sessionTitle;
    public static float volume = 0.27f;
    public static float breathwork_volume = 0.27f;
    public static Isochronic isochronic;
    public static Binaural wave;
    public static Activity activity;
    public static String ACTION_PLAY = "HOME_PLAY", ACTION_STOP = "HOME_STOP";
    private SharedViewModel sharedViewModel;
    private Button showAllVolume, clearAllButton;
    @SuppressLint("StaticFieldLeak")
    public static ImageView playListButton, playButton, pause_play_breathwork, replaySession, replayPlayList, playAndPauseButtonGlobalDialog, restart_session_global;
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isBeatPausedByNotification = false;
    private View view;
    private TextView ambient_title;
    private SeekBar beat_seekbar,  breathwork_seekbar;
    private SeekBar volumeBar;
    @SuppressLint("StaticFieldLeak")
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    public static HomeAmbientAdapter ambientAdapter;
    private MediaPlayer mediaPlayerOUT, mediaPlayerIN;
    private ProgressBar progressBar;
    public static TextView ambientTimerText;
    private RewardedAd mRewardedAd;
    private boolean didUnlockIsochronicTones = false;
    private boolean isBeatUnlocked;
    private void setUpVolumeButton()
    {
        //getting mediaplayers
        sharedViewModel.getMediaControllerOUT().observe(getActivity(), new Observer<MediaPlayer>() {
            @Override
            public void onChanged(MediaPlayer mediaPlayer) {
                mediaPlayerOUT = mediaPlayer;
            }
        });
        sharedViewModel.getMediaControllerIN().observe(getActivity(), new Observer<MediaPlayer>() {
            @Override
            public void onChanged(MediaPlayer mediaPlayer) {
                mediaPlayerIN = mediaPlayer;
            }
        });

        sharedViewModel.getAmbientAdapter().observe(getActivity(), new Observer<HomeAmbientAdapter>()
        {
            @Override
            public void onChanged(HomeAmbientAdapter adapter)
            {
                ambientAdapter = adapter;
            }
        });
        // Publishes the currently shown beat title so other screens read the same name.
        sharedViewModel.setBeatName(titleText.getText().toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        // Inflated once and reused, so every opening of the dialog shows the same views and the
        // listeners set on earlier openings are replaced, not duplicated.
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        // Makes the dialog window's own background transparent so only the layout's shape is
        // drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        beat_seekbar = dialogView.findViewById(R.id.volume_beat_seekbar);
        // Copied only once, when the dialog is built; after that, line 311 keeps the two bars in
        // sync from this side.
        beat_seekbar.setProgress(volumeBar.getProgress());
        ambient_title = dialogView.findViewById(R.id.volume_ambient_title);
        clearAllButton = dialogView.findViewById(R.id.clear_all_button);
        Button x_button = dialogView.findViewById(R.id.x_button_vol_contorl);
        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setUpClearAllButtonData();
            }
        });
        LinearLayout breathWorkLL = dialogView.findViewById(R.id.ll_breathwork_volume);
        TextView breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
        // The breathwork volume row is shown only after breathwork has played at least once, so
        // the user cannot adjust a player that was never set up.
        sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                // Compares a Boolean object with a primitive, so a null value delivered here would
                // throw on unboxing.
                if(aBoolean == false)
                {
                    breathWorkLL.setVisibility(View.GONE);
                    breathwork_title.setVisibility(View.GONE);
                }
                else
                {
                    breathWorkLL.setVisibility(View.VISIBLE);
                    breathwork_title.setVisibility(View.VISIBLE);
                }
            }
        });

        playAndPauseButtonGlobalDialog = dialogView.findViewById(R.id.volume_play_pause_binauralbeat);
        restart_session_global = dialogView.findViewById(R.id.restart_session);
        pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);

        showAllVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Looks up the same view that line 143 already assigned.
                pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);
                restart_session_global.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Dropping both generators before playCustomSession forces it to build new
                        // ones rather than resume the finished session.
                        wave = null;
                        isochronic = null;
                        AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                        AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        replaySession.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        playListButton.setVisibility(View.VISIBLE);
                        replayPlayList.setVisibility(View.GONE);
                        // Clears the finished flag so the restored play/pause controls are not
                        // switched back to the replay state.
                        UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                        restart_session_global.setVisibility(View.GONE);
                        playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                        playCustomSession();
                    }
                });
                TextView session_title  = dialogView.findViewById(R.id.volume_beat_name);
                session_title.setText(titleText.getText().toString());
                if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                {
                    session_title.setText(sessionTitle.getText().toString());
                }
                // Both generators are dereferenced here, so opening the dialog needs wave and
                // isochronic to exist; after a restart (lines 154-155) they are null until
                // playCustomSession creates them again.
                if(wave.getIsPlaying() == false && isochronic.getIsPlaying() == false)
                {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                }
                else
                {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                }

                playAndPauseButtonGlobalDialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The saved binaural/isochronic choice picks which generator this button
                        // toggles; the four branches cover pause and resume for each, and they
                        // require wave and isochronic to be non-null.
                        if(UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying())
                        {
                            // The flag is cleared just before the test below, so that test's first
                            // clause is always false and this branch always sends ACTION_PLAY; the
                            // service stays up for any ambient or breathwork sound still running.
                            isBinauralOrIsochrnoicPlaying = false;
                            if(isBinauralOrIsochrnoicPlaying== true && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == false) {
                                startService(ACTION_STOP);
                            } else {
                                startService(ACTION_PLAY);
                            }
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            playButton.setImageResource(R.drawable.ic_play_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimersPause();
                                playListButton.setImageResource(R.drawable.ic_play_2021);
                            }
                            wave.stop();
                            cancelTimer();
                        }
                        else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying() == false)
                        {
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                            playButton.setImageResource(R.drawable.ic_pause_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimerResume();
                                playListButton.setImageResource(R.drawable.ic_pause_2021);
                            }
                            // The timer resumes before the wave starts, while the isochronic
                            // branch below starts the tone first; in both cases the stereo volume
                            // is applied right after start so playback uses the current slider
                            // level.
                            resumeTimer();
                            wave.start();
                            wave.setStereoVolume(volume,volume);
                            isBinauralOrIsochrnoicPlaying = true;
                            isBeatPausedByNotification = false;
                            startService(ACTION_PLAY);

                        }
                        else if(UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) == false && isochronic.getIsPlaying())
                        {
                            // As in the binaural branch, the flag is cleared first, so the
                            // following check always falls through to ACTION_PLAY.
                            isBinauralOrIsochrnoicPlaying = false;
                            if(isBinauralOrIsochrnoicPlaying== true && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == false) {
                                startService(ACTION_STOP);
                            } else {
                                startService(ACTION_PLAY);
                            }
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            playButton.setImageResource(R.drawable.ic_play_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimersPause();
                                playListButton.setImageResource(R.drawable.ic_play_2021);
                            }
                            isochronic.stop();
                            cancelTimer();
                        }
                        else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) == false && isochronic.getIsPlaying() == false)
                        {
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                            playButton.setImageResource(R.drawable.ic_pause_2021);
                            if(UserDefaultsController.getIsSessionPlaying(getActivity()))
                            {
                                countDownTimerResume();
                                playListButton.setImageResource(R.drawable.ic_pause_2021);
                            }
                            isochronic.start();
                            isochronic.setStereoVolume(volume,volume);
                            resumeTimer();
                            isBinauralOrIsochrnoicPlaying = true;
                            isBeatPausedByNotification = false;
                            startService(ACTION_PLAY);
                        }
                    }
                });
                pause_play_breathwork.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each block runs its pattern only when that pattern's flag is the single
                        // one set; if several flags are true at once, none of the patterns is
                        // played.
                        if(BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false)
                        {
                            if(BreathworkFragment.isBoxBreathing == true)
                            {
                                playBoxBreathing();
                            }
                        }
                        if(BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false)
                        {
                            if(BreathworkFragment.isFourSevenEight == true)
                            {
                                set478Breathing();
                            }
                        }
                        if(BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isAnchor == false)
                        {
                            if(BreathworkFragment.isThreeNine == true)
                            {
                                set39Breathing();
                            }
                        }
                        if(BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isFourSevenEight == false)
                        {
                            if(BreathworkFragment.isAnchor == true)
                            {
                                setAnchorBreathing();
                            }
                        }

                        // The service is stopped only when no beat, ambient or breathwork sound is
                        // playing; otherwise it is kept in the playing state.
                        if(!BreathworkFragment.isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                            stopService();
                        } else {
                            startService(ACTION_PLAY);
                        }

                    }
                });
                beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {

                        // Maps the 0..99 slider onto a log curve so loudness changes evenly to the
                        // ear: progress 0 gives 1 - log(100)/log(100) = 0, progress 90 gives 1 -
                        // log(10)/log(100) = 0.5, progress 99 gives 1 - 0/log(100) = 1. A progress
                        // of 100 would take log(0) and yield positive infinity, so the bar's
                        // maximum must stay below 100.
                        volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                        // Keeps the main screen's volume bar in step with the dialog slider, so
                        // reopening the dialog starts from the same position through line 104.
                        volumeBar.setProgress(progress);
                        // Both generators get the new volume, whichever one is active, so
                        // switching between binaural and isochronic keeps the level; both must be
                        // non-null here.
                        wave.setStereoVolume(volume, volume);
                        isochronic.setStereoVolume(volume, volume);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        sharedViewModel.setBeatProgress(seekBar.getProgress());

                    }
                });
                RecyclerView recyclerView = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                // Built fresh on every dialog open from the ambient adapter's current selection;
                // ambientAdapter must already have been delivered by the observer set up above.
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambient_title, clearAllButton);

                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
                recyclerView.setAdapter(ambientVolumeScreenAdapter);

                // Item count is never negative, so the else-if acts as an else. With an empty list
                // the ambient title's visibility is left unchanged.
                if(ambientVolumeScreenAdapter.getItemCount() > 0)
                {
                    ambient_title.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }
                else if(ambientVolumeScreenAdapter.getItemCount() == 0)
                {
                    clearAllButton.setVisibility(View.GONE);
                    ambientTimerText.setVisibility(View.GONE);
                }
                // Each opening of the dialog registers another observer, and so does each of the
                // other observe calls in this listener; repeated openings stack observers tied to
                // the activity lifetime.
                TextView breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
                sharedViewModel.getBreathName().observe(getActivity(), new Observer<String>() {
                    @Override
                    public void onChanged(String s)
                    {
                        breathwork_title.setText(s);
                    }
                });
                breathwork_seekbar = dialogView.findViewById(R.id.volume_breathwork_seekbar);
                breathwork_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Same log curve as the beat slider: progress 0 is silent, 90 is 0.5 and
                        // 99 is full volume; a progress of 100 would produce infinity.
                        breathwork_volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                        mediaPlayerOUT.setVolume(breathwork_volume,breathwork_volume);
                        mediaPlayerIN.setVolume(breathwork_volume,breathwork_volume);
                        // Writing the progress back onto the bar that fired the event re-enters
                        // this listener only if the value differs, so it does not loop.
                        breathwork_seekbar.setProgress(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        sharedViewModel.setBreathworkProgress(seekBar.getProgress());
                    }
                });
                sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer)
                    {
                        breathwork_seekbar.setProgress(integer);
                    }
                });
                alertDialog.show();
            }
        });
    }
    private void showProgressBar() {
        // Makes the bar visible only when it is GONE; an INVISIBLE bar stays hidden.
        if(progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    private void showRewardedAd() {
        if(mRewardedAd != null)
        {
            FragmentActivity activityContext = getActivity();
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("BeatFragment", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Log.d("BeatFragment", "Ad dismissed fullscreen content.");
                    // The unlock flag is set from several callbacks, including impression, show
                    // and reward, so it ends up true once the ad has merely appeared. The
                    // isochronic data is applied only when the reward callback has also set
                    // isBeatUnlocked.
                    didUnlockIsochronicTones = true;
                    if (isBeatUnlocked == true) {
                        setIsochronicData();
                        Toast.makeText(getActivity(), "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();
                    }
                    mRewardedAd = null;
                    // A rewarded ad can be shown only once, so the reference is cleared and a new
                    // one is requested for the next unlock.
                    setUpRewardedAd(getActivity());
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("BeatFragment", "Ad failed to show fullscreen content.");
                    mRewardedAd = null;
                    // Also requests a new ad after a failure, so the next tap has a chance to show
                    // one.
                    setUpRewardedAd(getActivity());
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("BeatFragment", "Ad recorded an impression.");
                    didUnlockIsochronicTones = true;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("BeatFragment", "Ad showed fullscreen content.");
                    didUnlockIsochronicTones = true;
                }
            });
            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("BeatFragment", "The user earned the reward.");
                    didUnlockIsochronicTones = true;
                    isBeatUnlocked = true;

                }
            });
        }
        else
        {
            // Nothing is unlocked and the user gets no feedback when no ad has loaded yet.
            Log.d("BeatFragment", "The rewarded ad wasn't ready yet.");
        }
    }
    private void startFadeInSession()
    {
        // There are ten steps of 0.1, one every 100 ms, so fadeInStep can reach full volume in
        // about one second; it receives the timer so it can cancel it.
        final float deltaVolume = 1.0f / 10;
        // This is a daemon timer, so a fade still in progress does not keep the process alive. Its
        // task runs off the main thread.
        final Timer timer = new Timer(true);
        TimerTask fadeInTask = new TimerTask()
        {
            @Override
            public void run() {
                fadeInStep(deltaVolume,timer);
            }
        };
        // The first step runs after 100 ms and then every 100 ms at a fixed delay, until
        // fadeInStep cancels the timer.
        timer.schedule( fadeInTask, 100, 100);
    }

}
