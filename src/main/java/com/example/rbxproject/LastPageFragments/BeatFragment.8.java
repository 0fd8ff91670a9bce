package com.example.rbxproject.LastPageFragments;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.triggertrap.seekarc.SeekArc;
import java.util.List;

public class BeatFragment extends Fragment {

    private View view;

    public static ImageView replaySession;
    public static ImageView playButton;
    public static Button timerImage;
    private ImageView emptyFavorite;
    private ImageView filledFavorite;
    private RelativeLayout binauralButton;
    private RelativeLayout isochronicButton;

    private TextView binauralTV;
    private TextView isochronicTV;
    private ImageView binauralImage;
    private ImageView isochronicImage;

    private SeekBar volumeBar;

    public static TextView timerText;

    private TextView nowPlayingSessionTextView;

    private Button showAllVolume;

    public static ImageView playListIcon;

    private ImageView exitButton;

    private RelativeLayout rl_top_icons;
    private ProgressBar progressBar;

    private TextView ambient_title;

    public static TextView sessionTitle;
    public static TextView sessionText;

    private SharedViewModel sharedViewModel;

    private Stopwatch beatTypeSelectedStopwatch;
    private boolean didCheckIfBelow500Milliseconds = false;

    public static PlayListAdapter playListAdapter;

    private Button clearAllButton;

    public static ImageView restart_session_global;

    public static List<SessionCustom> sessionCustomBeats;

    // BottomSheetDialog mainly for Session
    public static BottomSheetDialog bottomSheetDialog;
    public static ImageView playListButton;
    public static ImageView replayPlayList;
    public static ImageView playAndPauseButtonGlobalDialog;

    public static HomeAmbientAdapter ambientAdapter;
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;

    private ViewPager viewPager;

    public static Activity activity;

    /**
     * Resets the mode flags and starts the stopwatch that times how long since a beat type was
     * selected. It then binds the views. The static view fields hold the newest fragment
     * instance's views and are read by other fragments.
     */
    private void setUI() {
        isCustomBeat = false;
        isFavoriteBeat = false;
        isSession = false;

        beatTypeSelectedStopwatch = new Stopwatch();
        beatTypeSelectedStopwatch.start();

        // The activity is stored in a static field so that static helpers and other classes can
        // reach it.
        activity = getActivity();

        viewPager = getActivity().findViewById(R.id.viewPager);

        titleText = view.findViewById(R.id.title_text);
        beatText = view.findViewById(R.id.beat_title);
        replaySession = view.findViewById(R.id.restart_session_main);
        playButton = view.findViewById(R.id.play_button);
        timerText = view.findViewById(R.id.timer_text);
        timerImage = view.findViewById(R.id.timer_image);
        animationBar = view.findViewById(R.id.seekArc);
        emptyFavorite = view.findViewById(R.id.empty_favourite);
        filledFavorite = view.findViewById(R.id.filled_favourite);
        binauralButton = view.findViewById(R.id.binaural_button);
        isochronicButton = view.findViewById(R.id.isochronic_button);
        binauralTV = view.findViewById(R.id.binaural_text_view);
        isochronicTV = view.findViewById(R.id.isochronic_text_view);
        volumeBar = view.findViewById(R.id.beat_volume);
        showAllVolume = view.findViewById(R.id.show_all_volume);
        exitButton = view.findViewById(R.id.x_button);


        // fadeIn and fadeOut are static and shared, so this duration applies to every user of
        // them.
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);

        playListIcon = view.findViewById(R.id.play_list_icon);

        nowPlayingSessionTextView = view.findViewById(R.id.now_playing_session_text);
        sessionTitle = view.findViewById(R.id.session_title);
        // sessionText and titleText point to the same title_text view.
        sessionText = view.findViewById(R.id.title_text);
        rl_top_icons = view.findViewById(R.id.rl_top_icons);

        binauralImage = view.findViewById(R.id.binaural_image);
        isochronicImage = view.findViewById(R.id.isochronic_image);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * Empties the shared ambient selection and stops every running loop. ambientAdapter,
     * ambient_title and clearAllButton must be set before this is called; only the volume-screen
     * adapter is checked for null.
     */
    private void setUpClearAllButtonData(){
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
    }

    /**
     * Builds the session playlist bottom sheet once and starts playing the playlist. The sheet is
     * expanded, can be hidden, and closes with Back but not with a touch outside it.
     */
    private void setUpPlayListIcon(){
        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setHideable(true);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        ImageView hide = bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);
        RecyclerView playListRecycleView = bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView currentPlayingBeatText = bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        TextView playListName = bottomSheetDialog.findViewById(R.id.playlist_name);
        playListButton = bottomSheetDialog.findViewById(R.id.playButton);
        replayPlayList = bottomSheetDialog.findViewById(R.id.replay_button);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // The peek height equals the full screen height in pixels, so the sheet opens at full
        // height. For example, a 2400 px tall display gives a peek height of 2400.
        int maxHeight = (int) (height);
        bottomSheetDialog.getBehavior().setPeekHeight(maxHeight);
        // Showing and then hiding at once builds the dialog's views while leaving it out of sight.
        // Later taps on the playlist icon only need to call show().
        bottomSheetDialog.show();
        bottomSheetDialog.hide();

        // The observer is tied to the activity's lifecycle, not the fragment's, so it keeps
        // updating the playlist name after this fragment's view is gone.
        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playListName.setText(s);
            }
        });

        playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), sessionNumber, currentPlayingBeatText);
        sharedViewModel.setPlayListAdapterMutableLiveData(playListAdapter);

        // playBeats starts playback as soon as the dialog is built. The adapter is published to
        // sharedViewModel first, so other screens can reach the adapter that is playing.
        playListAdapter.playBeats();

        playListRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        playListRecycleView.setAdapter(playListAdapter);
        // The cache holds one view per beat in sessionCustomBeats, so rows are not rebound while
        // scrolling. The list must be set before this method runs, or this line throws.
        playListRecycleView.setItemViewCacheSize(sessionCustomBeats.size());

        replayPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared countdown state is zeroed before playCustomSession restarts the
                // session, so the new run does not resume from the finished one's remaining time.
                milliInFuture = 0L;
                currentCountDownTimer = 0;
                time = 0;
                wave = null;
                isochronic = null;
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                replaySession.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                replayPlayList.setVisibility(View.GONE);
                playListButton.setVisibility(View.VISIBLE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                restart_session_global.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                // playCustomSession runs before the adapter is reset to position 0, so the rows
                // are redrawn from a cleared viewholder list afterwards.
                playCustomSession();
                // The adapter keeps its own copy of the countdown fields, so these must be reset
                // along with the fragment's static ones.
                playListAdapter.selected_position = 0;
                playListAdapter.milliInFuture = 0L;
                playListAdapter.currentCountDownTimer = 0;
                playListAdapter.playListViewHolder.clear();
                playListAdapter.notifyDataSetChanged();
                bottomSheetDialog.hide();
            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
            }
        });

        playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved binaural flag picks which generator to toggle, and only that generator
                // is dereferenced. After a replay sets both wave and isochronic to null, a tap
                // here before playCustomSession has built a new generator would throw.
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                    wave.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                    }
                    isBinauralOrIsochrnoicPlaying = false;
                    // isBinauralOrIsochrnoicPlaying was set to false on the line above, so this
                    // test never passes and pausing always sends ACTION_PLAY to the service rather
                    // than ACTION_STOP.
                    if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    } else {
                        startService(ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                    }
                    isBinauralOrIsochrnoicPlaying = true;
                    isBeatPausedByNotification = false;
                    startService(ACTION_PLAY);
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                    isochronic.stop();
                    cancelTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                    }
                    isBinauralOrIsochrnoicPlaying = false;
                    // Same as the binaural branch: the flag is already false here, so the else
                    // branch with ACTION_PLAY is the only one taken.
                    if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    } else {
                        startService(ACTION_PLAY);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                    isochronic.start();
                    isochronic.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                    }
                    isBinauralOrIsochrnoicPlaying = true;
                    isBeatPausedByNotification = false;
                    startService(ACTION_PLAY);
                }
            }
        });

        playListIcon.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });

    }

    /**
     * Moves every screen into its finished state: the play and pause controls are hidden and the
     * replay controls are shown in the Ambient, Breathwork and playlist views. The generator that
     * was running is stopped, and which one it was is saved.
     */
    private void setUpReplayButton(){
        BreathworkFragment.restart_button_breathwork.setVisibility(View.VISIBLE);
        BreathworkFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        AmbientFragment.restart_session_abient_golbal.setVisibility(View.VISIBLE);
        playAndPauseButtonGlobalDialog.setVisibility(View.GONE);
        playListButton.setVisibility(View.GONE);
        restart_session_global.setVisibility(View.VISIBLE);
        replayPlayList.setVisibility(View.VISIBLE);
        milliInFuture = 0L;
        currentCountDownTimer = 0;
        time = 0;
        sessionDeletePlayingMusic();
        titleText.setText("Finished");
        // Both wave and isochronic are dereferenced here, so both must be non-null when the
        // session finishes. The saved flag records which generator was playing so a replay can
        // select the same beat type.
        if (wave.getIsPlaying()) {
            wave.stop();
            // If neither generator is playing, the saved binaural flag stays as it was.
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
        } else if (isochronic.getIsPlaying()) {
            isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
        }
        playButton.setVisibility(View.GONE);
        replaySession.setVisibility(View.VISIBLE);
        // A new listener replaces the old one each time a session finishes. It clears both
        // generators so playCustomSession creates fresh ones.
        replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting this flag lets the 500 ms check run again for the replayed session.
                didCheckIfBelow500Milliseconds = false;
                wave = null;
                isochronic = null;
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                replaySession.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playListButton.setVisibility(View.VISIBLE);
                replayPlayList.setVisibility(View.GONE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                restart_session_global.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                playCustomSession();
            }
        });
    }

    /**
     * Set to false whenever the beat is resumed from the playlist play button.
     */
    public static boolean isBeatPausedByNotification = false;

    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    public static Binaural wave;
    public static Isochronic isochronic;

    /**
     * Starts as true so other screens treat the beat as active until it is first paused here.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;

    public static TextView beatText, titleText;
    private SeekArc animationBar;
    public static boolean isSession;
    public static boolean isCustomBeat;
    public static Integer sessionNumber;
    public static boolean isFavoriteBeat;
    public static long milliInFuture = 0L;
    /**
     * The default left and right volume passed to setStereoVolume when a beat resumes.
     */
    public static float volume = 0.27f;
    public static int time = 0;
    public static int currentCountDownTimer = 0;
    /**
     * Action strings passed to startService. Both pause branches send HOME_PLAY and resume sends
     * HOME_PLAY; HOME_STOP is never reached in the shown paths.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
}
