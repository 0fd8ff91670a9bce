package com.example.rbxproject.LastPageFragments;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BreathworkFragment extends Fragment {

    /**
     * This is the stereo volume applied equally to the left and right channels when a beat
     * resumes.
     */
    private float volume = 0.27F;


    private SharedViewModel sharedViewModel;
    /**
     * This is static so the other fragments can tell whether breathwork still needs the playback
     * service.
     */
    public static boolean isBreathWorkPlaying = false;
    private ImageView sharedPlayAndPauseButton;

    public static ImageView play_pause_binauralbeat;
    public static ImageView restart_button_breathwork;

    private void setUpPlayListIcon() {
        BeatFragment.bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        BeatFragment.bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);

        BeatFragment.bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        BeatFragment.bottomSheetDialog.getBehavior().setHideable(true);
        BeatFragment.bottomSheetDialog.setCancelable(true);
        // The sheet closes only through the back key or the hide button. A touch outside it does
        // not dismiss it, though the sheet stays hideable.
        BeatFragment.bottomSheetDialog.setCanceledOnTouchOutside(false);

        ImageView hideSheetButton = BeatFragment.bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);
        RecyclerView playlistRecyclerView = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView beatNameView = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        final TextView playListName = BeatFragment.bottomSheetDialog.findViewById(R.id.playlist_name);
        BeatFragment.playListButton = BeatFragment.bottomSheetDialog.findViewById(R.id.playButton);
        BeatFragment.replayPlayList = BeatFragment.bottomSheetDialog.findViewById(R.id.replay_button);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  //DISPLAY SIZE
        int height = displayMetrics.heightPixels;


        // The peek height is set to the full screen height in pixels, so a shown sheet opens fully
        // instead of stopping part way.
        BeatFragment.bottomSheetDialog.getBehavior().setPeekHeight(height);
        // Showing and immediately hiding the dialog builds its window once, so the sheet starts
        // hidden and the playlist icon only needs to call show() later.
        BeatFragment.bottomSheetDialog.show();
        BeatFragment.bottomSheetDialog.hide();

        // The observer is tied to the activity's lifecycle, so the playlist title keeps updating
        // for as long as the activity lives.
        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playListName.setText(s);
            }
        });

        // The adapter is published to the shared view model before playBeats() runs, so other
        // screens can reach the same adapter that drives the session.
        BeatFragment.playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), BeatFragment.sessionNumber, beatNameView);
        sharedViewModel.setPlayListAdapterMutableLiveData(BeatFragment.playListAdapter);
        BeatFragment.playListAdapter.playBeats();

        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlistRecyclerView.setAdapter(BeatFragment.playListAdapter);
        // The cache size equals the number of custom beats, so every row stays bound while
        // scrolling. An empty list gives a cache of zero.
        playlistRecyclerView.setItemViewCacheSize(BeatFragment.sessionCustomBeats.size());

        //CLICK EVENTS
        BeatFragment.replayPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown state is zeroed and both generators are dropped before
                // playCustomSession(), so the replayed session starts from the beginning with
                // fresh sound objects.
                BeatFragment.milliInFuture = 0;
                BeatFragment.currentCountDownTimer = 0;
                BeatFragment.time = 0;
                BeatFragment.wave = null;
                BeatFragment.isochronic = null;

                //SHOW
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BeatFragment.replaySession.setVisibility(View.GONE);
                BeatFragment.playButton.setVisibility(View.VISIBLE);
                BeatFragment.replayPlayList.setVisibility(View.GONE);
                BeatFragment.playListButton.setVisibility(View.VISIBLE);


                UserDefaultsController.saveIsSessionFinished(getActivity(), false);


                BeatFragment.restart_session_global.setVisibility(View.GONE);
                playCustomSession();
                // The adapter is reset only after playCustomSession() has started, so the list
                // shows the first beat as selected again.
                BeatFragment.playListAdapter.notifyDataSetChanged();            //Update UI
                BeatFragment.playListAdapter.milliInFuture = 0;
                BeatFragment.playListAdapter.selected_position = 0;
                BeatFragment.bottomSheetDialog.hide();


            }
        });
        hideSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeatFragment.bottomSheetDialog.hide();
            }
        });
        BeatFragment.playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The saved flag picks the generator type: true means the binaural wave, false
                // means the isochronic one. Each type then has one branch for pausing and one for
                // resuming.
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.wave.getIsPlaying()) {
                    BeatFragment.playButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.wave.stop();
                    cancelTimer();
                    // The session countdowns and the playlist icon follow the pause only while a
                    // session is running. Otherwise only the single-beat timer is cancelled.
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = false;
                    if (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !isBreathWorkPlaying) {
                        // The playback service is stopped only when no beat, ambient sound or
                        // breathwork is still playing. Otherwise it is kept running with the play
                        // action.
                        startService(BeatFragment.ACTION_STOP);
                    } else {
                        startService(BeatFragment.ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.wave.getIsPlaying()) {
                    BeatFragment.wave.start();
                    // The volume is applied again after every start, so both channels resume at
                    // 0.27.
                    BeatFragment.wave.setStereoVolume(volume, volume);
                    BeatFragment.playButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                    // A manual resume clears the notification-pause mark, so a later notification
                    // action does not treat this beat as paused from there.
                    BeatFragment.isBeatPausedByNotification = false;
                    startService(BeatFragment.ACTION_PLAY);

                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.isochronic.getIsPlaying()) {
                    BeatFragment.playButton.setImageResource(R.drawable.ic_play_2021);
                    BeatFragment.isochronic.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    if (BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !isBreathWorkPlaying) {
                        startService(BeatFragment.ACTION_STOP);
                    } else {
                        startService(BeatFragment.ACTION_PLAY);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.isochronic.getIsPlaying()) {
                    BeatFragment.isochronic.start();
                    BeatFragment.isochronic.setStereoVolume(volume, volume);
                    BeatFragment.playButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                    BeatFragment.isBeatPausedByNotification = false;
                    startService(BeatFragment.ACTION_PLAY);
                }
            }
        });
        BeatFragment.playListIcon.setOnClickListener(view -> BeatFragment.bottomSheetDialog.show());
    }

    /**
     * This switches every screen to its finished state. Play buttons are hidden, replay buttons
     * are shown, and the running beat is stopped.
     */
    private void setUpReplayButton() {
        restart_button_breathwork.setVisibility(View.VISIBLE);
        play_pause_binauralbeat.setVisibility(View.GONE);
        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
        play_pause_binauralbeat.setVisibility(View.GONE);
        AmbientFragment.restart_session_abient_golbal.setVisibility(View.VISIBLE);

       BeatFragment.playListButton.setVisibility(View.GONE);
        BeatFragment.restart_session_global.setVisibility(View.VISIBLE);
        BeatFragment.replayPlayList.setVisibility(View.VISIBLE);


        // The countdown values are zeroed at the finish so a replay does not resume mid-session.
        BeatFragment.milliInFuture = 0;
        BeatFragment.currentCountDownTimer = 0;
        BeatFragment.time = 0;
        BeatFragment.sessionDeletePlayingMusic();
        BeatFragment.titleText.setText("Finished");
        // The type of generator that was playing is saved, so the playlist controls later pick the
        // same binaural or isochronic branch.
        if (BeatFragment.wave.getIsPlaying()) {
            BeatFragment.wave.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
        } else if (BeatFragment.isochronic.getIsPlaying()) {
            BeatFragment.isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
        }

        // The play button and the replay button take turns in the same place. Only one is visible
        // at a time.
        BeatFragment.playButton.setVisibility(View.GONE);
        BeatFragment.replaySession.setVisibility(View.VISIBLE);
        BeatFragment.replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both generators are dropped so that playCustomSession() creates new ones for the
                // replay.
                BeatFragment.wave = null;
                BeatFragment.isochronic = null;

                //SHOW
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                play_pause_binauralbeat.setVisibility(View.VISIBLE);
                restart_button_breathwork.setVisibility(View.GONE);
                BeatFragment.replaySession.setVisibility(View.GONE);
                BeatFragment.playButton.setVisibility(View.VISIBLE);
                BeatFragment.playListButton.setVisibility(View.VISIBLE);
                BeatFragment.replayPlayList.setVisibility(View.GONE);

                UserDefaultsController.saveIsSessionFinished(getActivity(), false);


                BeatFragment.restart_session_global.setVisibility(View.GONE);

               // Both play/pause icons are set to pause before playback restarts, so they match
               // the running session.
               AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                playCustomSession();

            }
        });
    }


}
