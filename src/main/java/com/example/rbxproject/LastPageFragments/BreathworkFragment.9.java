package com.example.rbxproject.LastPageFragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import java.util.Timer;
import java.util.TimerTask;

public class BreathworkFragment extends Fragment {

    //VARS

    public static boolean isBoxBreathing = false;
    public static boolean isThreeNine = false;
    public static boolean isFourSevenEight = false;
    public static boolean isAnchor = false;

    public static boolean  isBreathWorkPlaying = false;

    private View view;
    private Button volumeButton, clearAllButton;
    private Binaural viewModelBinaural;
    private Isochronic viewModelIsochrnoic;

    public static ImageView play_pause_binauralbeat,pause_play_breathwork, restart_button_breathwork;

    private ImageView sharedPlayAndPauseButton;

    private HomeAmbientAdapter ambientAdapter;

    private SharedViewModel sharedViewModel;

    private float volume = 0.27f;
    public static float breathworkVolume = 0.27f;

    private TextView breathwork_title, ambient_title,ambientTimerText;

    private AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;

    public static MediaPlayer mediaPlayerIn, mediaPlayerOut;

    private void setUpVolumeButton() {

        // The observer is tied to the activity's lifecycle, not the fragment's, so it keeps the
        // latest adapter for as long as the activity lives. Line 351 reads ambientAdapter, so a
        // value must have arrived before the volume button is pressed.
        sharedViewModel.getAmbientAdapter().observe(getActivity(), new Observer<HomeAmbientAdapter>() {
            @Override
            public void onChanged(HomeAmbientAdapter homeAmbientAdapter) {
                ambientAdapter = homeAmbientAdapter;
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ViewGroup viewGroup = view.findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LinearLayout breathWorkLL = dialogView.findViewById(R.id.ll_breathwork_volume);
        breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
        clearAllButton = dialogView.findViewById(R.id.clear_all_button);
        ambient_title = dialogView.findViewById(R.id.volume_ambient_title);
        Button closeButton = dialogView.findViewById(R.id.x_button_vol_contorl);
        pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpClearAllButtonData();
            }
        });


        // The breathwork row in the dialog stays hidden until breathwork has played at least once.
        sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) {
                    breathWorkLL.setVisibility(View.GONE);
                    breathwork_title.setVisibility(View.GONE);
                } else {
                    breathWorkLL.setVisibility(View.VISIBLE);
                    breathwork_title.setVisibility(View.VISIBLE);
                }
            }
        });

        final TextView beat_name = dialogView.findViewById(R.id.volume_beat_name);

        sharedViewModel.getBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                beat_name.setText(s);
            }
        });

        // During a session the session's beat name is observed as well, and whichever LiveData
        // sends last sets the label.
        if(UserDefaultsController.getIsSessionPlaying(getActivity())){
            sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    beat_name.setText(s);
                }
            });
        }

        play_pause_binauralbeat = dialogView.findViewById(R.id.volume_play_pause_binauralbeat);
        pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);

        // The dialog's buttons are handed to the view model so other screens can update their
        // icons.
        sharedViewModel.setAmbientPlayAndPauseButton(play_pause_binauralbeat);
        sharedViewModel.setBreathWorkGlobalPauseAndPlay(pause_play_breathwork);
        restart_button_breathwork = dialogView.findViewById(R.id.restart_session);

        sharedViewModel.getWave().observe(getActivity(), new Observer<Binaural>() {
            @Override
            public void onChanged(Binaural binaural) {
                viewModelBinaural = binaural;
            }
        });

        sharedViewModel.getIsochrnoic().observe(getActivity(), new Observer<Isochronic>() {
            @Override
            public void onChanged(Isochronic isochronic) {
                viewModelIsochrnoic = isochronic;
            }
        });


        // Box Breathing is the initial title, and it is also shared with the view model as the
        // current breath name.
        breathwork_title.setText("Box Breathing");
        sharedViewModel.setBreathName(breathwork_title.getText().toString());

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listeners inside this click handler are attached again on every press, each
                // time replacing the one before. The LiveData observers in here, however, are
                // added again with each press and build up over time.
                restart_button_breathwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clearing the static generators before playCustomSession lets that call
                        // build fresh ones for the replay.
                        BeatFragment.wave = null;
                        BeatFragment.isochronic = null;

                        sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);

                        BeatFragment.replaySession.setVisibility(View.GONE);
                        BeatFragment.playButton.setVisibility(View.VISIBLE);
                        BeatFragment.playListButton.setVisibility(View.VISIBLE);
                        BeatFragment.replayPlayList.setVisibility(View.GONE);

                        AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                        AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);

                        play_pause_binauralbeat.setVisibility(View.VISIBLE);

                        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                        play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);

                        restart_button_breathwork.setVisibility(View.GONE);

                        // The session is marked unfinished before replay starts, so later reads of
                        // the stored state see it as running again.
                        UserDefaultsController.saveIsSessionFinished(getActivity(),false);

                        BeatFragment.restart_session_global.setVisibility(View.GONE);

                        playCustomSession();

                    }
                });

                final SeekBar beat_seekbar = dialogView.findViewById(R.id.volume_beat_seekbar);
                beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // Maps seekbar progress 0..99 to a logarithmic gain so loudness feels even
                        // across the bar: progress 0 gives 1 - log(100)/log(100) = 0, progress 50
                        // gives 1 - log(50)/log(100) ≈ 0.15, progress 90 gives 1 -
                        // log(10)/log(100) = 0.5, progress 99 gives 1 - log(1)/log(100) = 1. At
                        // progress 100 the log argument is 0 and the result is positive infinity,
                        // so the bar's maximum must stay below 100.
                        volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));

                        // Both generators get the same level, so switching between binaural and
                        // isochronic keeps the chosen volume. This needs both observers to have
                        // delivered a value, or these fields are still null.
                        viewModelBinaural.setStereoVolume(volume, volume);
                        viewModelIsochrnoic.setStereoVolume(volume, volume);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // Progress is saved to the view model only when the drag ends, not on
                        // every change. The observer below then brings the other sliders up to
                        // date.
                        sharedViewModel.setBeatProgress(seekBar.getProgress());

                    }
                });

                sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        beat_seekbar.setProgress(integer);
                    }
                });

                // Reads isPlaying on both static generators, so both BeatFragment.wave and
                // BeatFragment.isochronic must be non-null when the volume button is pressed. The
                // restart handler sets both to null, so this line needs them recreated before the
                // next press.
                if (BeatFragment.wave.getIsPlaying() || BeatFragment.isochronic.getIsPlaying()) {
                    play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                } else {
                    // This inner check only runs when neither generator is playing, so the play
                    // icon is always chosen here.
                    if (BeatFragment.wave.getIsPlaying() && BeatFragment.isochronic.getIsPlaying()) {
                    } else {
                        play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                    }
                }

                play_pause_binauralbeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                         // The stored binaural flag picks which generator this button controls.
                         // The wave branches pause or resume the binaural player, and the other
                         // branches do the same for the isochronic one.
                         if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.wave.getIsPlaying()) {

                             play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                             sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);

                             cancelTimer();

                             if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                 countDownTimersPause();

                                 BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);

                             }

                             BeatFragment.wave.stop();

                             BeatFragment.isBinauralOrIsochrnoicPlaying = false;

                             // The foreground service stops only when beats, ambient sounds and
                             // breathwork are all silent. Otherwise it gets ACTION_PLAY to stay
                             // alive for whatever is still sounding.
                             if(!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                                 startService(BeatFragment.ACTION_STOP);
                             } else {
                                 startService(BeatFragment.ACTION_PLAY);
                             }

                            } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.wave.getIsPlaying()) {


                            play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);

                            resumeTimer();

                            if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                countDownTimerResume();

                                BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);

                            }

                            BeatFragment.wave.start();
                            BeatFragment.wave.setStereoVolume(volume, volume);

                            BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                            BeatFragment.isBeatPausedByNotification = false;

                            startService(BeatFragment.ACTION_PLAY);


                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && BeatFragment.isochronic.getIsPlaying()) {



                             play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                             sharedPlayAndPauseButton.setImageResource(R.drawable.ic_play_2021);

                             cancelTimer();

                             if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                 BeatFragment.playListButton.setImageResource(R.drawable.ic_play_2021);

                                 countDownTimersPause();

                             }

                             BeatFragment.isochronic.stop();

                             BeatFragment.isBinauralOrIsochrnoicPlaying = false;

                             if(!BeatFragment.isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                                 startService(BeatFragment.ACTION_STOP);
                             } else {
                                 startService(BeatFragment.ACTION_PLAY);
                             }


                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !BeatFragment.isochronic.getIsPlaying()) {


                             play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                             sharedPlayAndPauseButton.setImageResource(R.drawable.ic_pause_2021);
                             resumeTimer();

                             if (UserDefaultsController.getIsSessionPlaying(getActivity())) {

                                 BeatFragment.playListButton.setImageResource(R.drawable.ic_pause_2021);

                                 countDownTimerResume();

                             }


                             BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume,volume);

                             BeatFragment.isBinauralOrIsochrnoicPlaying = true;
                             BeatFragment.isBeatPausedByNotification = false;

                             startService(BeatFragment.ACTION_PLAY);

                         }

                    }
                });




                RecyclerView ambientRecyclerview = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                // The list shows the ambient sounds currently chosen in the home adapter, and the
                // adapter is rebuilt each time the dialog opens.
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds,getActivity(),ambientAdapter,ambient_title,clearAllButton);
                ambientRecyclerview.setHasFixedSize(true);
                ambientRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                ambientRecyclerview.setAdapter(ambientVolumeScreenAdapter);

                // With no ambient sounds the clear button and the timer text are hidden. The
                // ambient title is left as it was.
                if(ambientVolumeScreenAdapter.getItemCount() > 0) {
                    ambient_title.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                } else if(ambientVolumeScreenAdapter.getItemCount() == 0) {
                    clearAllButton.setVisibility(View.GONE);
                    ambientTimerText.setVisibility(View.GONE);
                }

                final SeekBar breathworkSeekbar = dialogView.findViewById(R.id.volume_breathwork_seekbar);
                pause_play_breathwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the first matching pattern flag is acted on, so at most one of
                        // these flags is expected to be true. If none is set, only the service
                        // check below runs.
                        if (isBoxBreathing){
                            setBoxBreathing();
                        } else if (isThreeNine) {
                            set39Breathing();
                        } else if(isFourSevenEight) {
                            set478Breathing();
                        } else if(isAnchor) {
                            setAnchorBreathing();
                        }

                        // The service is told to play if any of the three sound sources is active
                        // after the toggle, and is stopped otherwise.
                        if (isBreathWorkPlaying || AmbientFragment.isAmbientPlayingSounds || BeatFragment.isBinauralOrIsochrnoicPlaying) {
                            startService(BeatFragment.ACTION_PLAY);
                        } else {
                            BeatFragment.stopService();
                        }


                    }
                });

                breathworkSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                            // Same logarithmic curve as the beat slider, so progress 90 gives 0.5
                            // and progress 99 gives full volume. The result is stored in the
                            // static field so players created later can pick up the current
                            // breathwork level.
                            breathworkVolume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));

                            // Both breath players must already exist before this slider is moved.
                            mediaPlayerOut.setVolume(breathworkVolume, breathworkVolume);
                            mediaPlayerIn.setVolume(breathworkVolume, breathworkVolume);

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            sharedViewModel.setBreathworkProgress(seekBar.getProgress());

                        }
                    });

                sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            breathworkSeekbar.setProgress(integer);
                        }
                    });



                alertDialog.show();


            }
        });

    }

    private void startFadeOut() {

        final int millisecondsPerStep = 100;
        // Thirty equal steps take the current volume to zero; at 100 ms per step the fade lasts
        // about 3 seconds. For the starting volume of 0.27 each step removes 0.009.
        final float deltaVolume = this.volume/30;

        // The timer thread is a daemon, so a pending fade does not keep the process alive.
        final Timer fadeOutTask = new Timer(true);
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);

                // The loop ends only once volume has reached or passed zero, so each step must
                // keep lowering volume. The timer is cancelled before stopPlayer so no further
                // step runs on a stopped player.
                if (volume <= 0f) {
                    fadeOutTask.cancel();
                    fadeOutTask.purge();
                        stopPlayer();
                }
            }
        };

        // The first step waits one interval, then steps repeat every 100 ms on the timer thread,
        // not the main thread.
        fadeOutTask.schedule(mTimerTask, millisecondsPerStep, millisecondsPerStep);

    }

}
