/*
 * Lists the beats of one session as RecyclerView rows and plays them in order with one
 * CountDownTimer per beat, where each timer's onFinish starts the next. The session is picked by
 * sessionNumber from the list observed on the SharedViewModel. Bound holders are kept by position
 * so that timer callbacks can restyle the active row: they dim the other rows, swap the icon for a
 * spinner, show the time left and copy the beat name into beatName. selected_position and
 * currentCountDownTimer point at the current beat, and milliInFuture counts the elapsed
 * milliseconds of that beat. playBeats fills realTimeIntArray, which every onTick reads, so it
 * must run before restartSession; countDownTimersPause stops the current timer and keeps
 * milliInFuture so that restartSession can resume from it.
 */
package com.example.rbxproject.Items;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.SharedViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    /**
     * Index of the highlighted, playing row; onFinish advances it and playBeats sets it back to 0.
     */
    public int selected_position = 0;
    public List<SessionCustom> playList = new ArrayList<>();
    /**
     * One timer per beat of the session, replaced each time playBeats, restartSession or
     * startNewSessionCountDownTimerOnTickResets builds the set again.
     */
    public CountDownTimer[] countDownTimers;
    BeatFragment beatFragment;
    /**
     * Index into playList that chooses which session's items the adapter shows and plays.
     */
    private int sessionNumber = 0;
    private int time = 0;
    private boolean didStart = false;
    private boolean isRunning = false;
    private TextView beatName;
    private int selectedPlaylistPosition = 0;
    /**
     * Makes the row styling in onTick run only on the first tick of a beat; onFinish clears it so
     * the next beat's first tick styles its row.
     */
    private boolean isAviShowing = false;
    private int totalAmountOfSessions;
    /**
     * Holders indexed by adapter position; timer callbacks can only reach rows that have been
     * bound at least once.
     */
    public ArrayList<PlayListViewHolder> playListViewHolder = new ArrayList<>();
    private long millileft = 0;
    /**
     * Index of the running timer in countDownTimers, kept equal to selected_position as beats
     * advance.
     */
    public int currentCountDownTimer = 0;
    private boolean isPaused = false;
    /**
     * When true, startNewSessionCountDownTimerOnTickResets keeps the current milliInFuture instead
     * of zeroing it; the first tick clears the flag.
     */
    public boolean isSessionRestarted = false;
    /**
     * Elapsed time of the current beat, raised by 100 on every tick, so it counts ticks rather
     * than wall-clock time; restartSession subtracts it from the beat length to resume.
     */
    public long milliInFuture = 0;
    /**
     * Length of each beat in milliseconds plus 500, filled once by playBeats; onTick compares the
     * current entry with milliInFuture.
     */
    ArrayList<Long> realTimeIntArray = new ArrayList<>();
    public long milliUntilDone = 0;

    private Context context;

    private SharedViewModel sharedViewModel;

    /**
     * The context is cast to LifecycleOwner, so it must be one (for example an Activity); the
     * observer swaps playList on every emission, so later reads see the newest sessions.
     */
    public PlayListAdapter(final SharedViewModel sharedViewModel, Context context, int sessionNumber, TextView beatName) {

        this.sharedViewModel = sharedViewModel;
        this.context = context;
        this.sessionNumber = sessionNumber;
        this.beatName = beatName;

        this.sharedViewModel.getSessionCustomBeats().observe((LifecycleOwner) context, new Observer<List<SessionCustom>>() {

            @Override
            public void onChanged(List<SessionCustom> sessionCustoms) {
                playList = sessionCustoms;
            }
        });
    }

    /**
     * Truncates to whole seconds and then splits them: 3725000 ms gives 3725 s, which is 1 hour,
     * 125 s left, then 2 minutes and 5 s, shown as "01:02:05".
     */
    private void changeSecondsToTimeCountDown(long milliseconds, TextView playListItemTotalTime) {

        int seconds = (int) (milliseconds / 1000);
        int sec = 0, hours = 0, min = 0;

        hours = seconds / 3600;
        seconds = seconds - (hours * 60 * 60);

        min = seconds / 60;

        sec = seconds - (min * 60);

        String playListItemDate = String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);

        playListItemTotalTime.setText(playListItemDate);

    }

    /*
    Rebuilds the timers for every beat of the session and starts the current one
     */
    private void startNewSessionCountDownTimerOnTickResets() {

        // The array is sized to the session's current item count, so the indexes match rows and
        // realTimeIntArray.
        countDownTimers = new CountDownTimer[playList.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {

            // Without a restart the counter is zeroed before any timer starts, so the started beat
            // counts from zero.
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }

            Log.d("ContentValues", "onChanged: " + currentCountDownTimer);

            final int finalI = i;
            // Each timer runs one second past the beat length and ticks every 100 ms; a 60 s beat
            // gives a 61000 ms timer.
            countDownTimers[i] = new CountDownTimer(((playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000), 100) {
                @Override
                public void onFinish() {

                    milliInFuture = 0;
                    isAviShowing = false;
                    playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
                    playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                    playListViewHolder.get(selected_position).playlist_image.setImageResource(com.example.rbxproject.R.drawable.ic_playlist_finished);


                    // If a later beat exists, the chain starts its timer and moves both indexes
                    // forward; after the last beat its row is marked finished and the timer is
                    // cancelled through countDownTimersPause.
                    if (finalI + 1 < playList.get(sessionNumber).getSessionItems().size()) {

                        //From now on if this onFinish gets hit start the next session
                        countDownTimers[finalI + 1].start(); //Start the next timer
                        currentCountDownTimer = finalI + 1;
                        selected_position++;
                    } else {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setImageResource(com.example.rbxproject.R.drawable.ic_playlist_finished);
                        countDownTimersPause();
                    }

                }

                @Override
                public void onTick(long millisUntilFinished) {

                    Log.d("ContentValues", "onTick: " + millisUntilFinished);
                    milliInFuture += 100;
                    Log.d("ContentValues", "future: " + milliInFuture);


                    if (!isRunning) {
                        isRunning = true;
                    }
                    if (!isAviShowing) {
                        // Only the current row stays fully opaque; every other bound row drops to
                        // half alpha.
                        for (int i = 0; i < playListViewHolder.size(); i++) {
                            if (i == selected_position) {
                                playListViewHolder.get(i).relativeLayout.setAlpha(1f);
                            } else {
                                playListViewHolder.get(i).relativeLayout.setAlpha(.5f);
                            }
                        }
                    }


                    if (!isAviShowing) {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.GONE);
                        isAviShowing = true;
                    }

                    // Shows the finished icon once the elapsed count comes within 10 ms of the
                    // stored length; for a 60 s beat the entry is 60500, reached after 605 ticks,
                    // and the test stays true after that, so the icon holds until the 61000 ms
                    // timer ends.
                    if (realTimeIntArray.get(selected_position) - milliInFuture < 10) {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setImageResource(com.example.rbxproject.R.drawable.ic_playlist_finished);
                    }

                    // The row shows the running timer's remaining time, which includes the extra
                    // second.
                    changeSecondsToTimeCountDown(millisUntilFinished, playListViewHolder.get(selected_position).playlist_total_time);

                    beatName.setText(playListViewHolder.get(selected_position).beat_name.getText());

                    isSessionRestarted = false;

                }
            };
        }

        // Starts at the saved index rather than 0, so playback carries on from the beat that was
        // active.
        countDownTimers[currentCountDownTimer].start();
    }


    /**
     * Cancels only the running timer and hides its spinner; milliInFuture and the indexes stay as
     * they are, so restartSession can resume.
     */
    public void countDownTimersPause() {
        countDownTimers[currentCountDownTimer].cancel();
        playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return playList.get(sessionNumber).getSessionItems().size();
    }

    @Override
    public void onBindViewHolder(final PlayListViewHolder holder, final int position) {
        // Stores the holder at the adapter position, replacing the entry from an earlier bind of
        // that position, so the list's indexes keep matching item positions.
        if (position < playListViewHolder.size()) {
            playListViewHolder.set(position, holder);
        } else {
            playListViewHolder.add(position, holder);
        }

        // Every row reads the items of the same session, chosen by sessionNumber.
        SessionCustom sessionCustom = playList.get(sessionNumber);

        //Setting up Userinterface for the recyclerview items playlist_item.xml
        holder.beat_name.setText(sessionCustom.getSessionItems().get(position).getTitle());
        holder.beat_frequency.setText(" - " + sessionCustom.getSessionItems().get(position).getRight() + "Hz");
        holder.playlist_position.setText((position + 1) + ".");
        holder.playlist_total_time.setText(sessionCustom.getSessionItems().get(position).getFullTimeSeconds() + "");
        changeSecondsToTimeCountDown(sessionCustom.getSessionItems().get(position).getFullTimeSeconds() * 1000, holder.playlist_total_time);
        //Currently this for the background color of each session text-view
        if (position % 2 == 1) {
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#0E1115"));
        } else {
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#12171B"));
        }
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(com.example.rbxproject.R.layout.playlist_item, parent, false);
        PlayListViewHolder vh = new PlayListViewHolder(v);
        return vh;

    }


    //Builds a timer for every beat of the session and starts the first one; runs only once
    public void playBeats() {


        // The reset runs on every call, but the timers are built and started only on the first
        // call, guarded by didStart.
        selected_position = 0;

        //push the beats to playlist
        if (!didStart) {
            didStart = true;

            ArrayList<Integer> realTimeArray = new ArrayList<>();


            try {
                for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {
                    // realTimeArray stores running totals in seconds (beats of 30 s and 60 s give
                    // 30 and 90), while realTimeIntArray stores each length in milliseconds plus
                    // 500 (30500 and 60500).
                    realTimeArray.add(time += playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds());
                    realTimeIntArray.add((long) ((playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 500));
                    totalAmountOfSessions = i;
                }
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
            }
            time += totalAmountOfSessions;


            countDownTimers = new CountDownTimer[playList.get(sessionNumber).getSessionItems().size()];
            for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {

                final int finalI = i;
                countDownTimers[i] = new CountDownTimer(((playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000), 100) {
                    @Override
                    public void onFinish() {

                        isAviShowing = false;

                        Log.d("ContentValues", "onFinish: DID RUN");
                        // Unlike the restart path, milliInFuture is zeroed here only when the next
                        // beat is started.
                        if (finalI + 1 < playList.get(sessionNumber).getSessionItems().size()) {

                            milliInFuture = 0;
                            countDownTimers[finalI + 1].start(); //Start the next timer
                            currentCountDownTimer = finalI + 1;
                            selected_position++;

                        } else {
                            Log.d("ContentValues", "onFinish: DID RUN ");
                            countDownTimersPause();
                        }

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        milliInFuture += 100;

                        if (!isRunning) {
                            isRunning = true;
                        }

                        if (!isAviShowing) {
                            for (int i = 0; i < playListViewHolder.size(); i++) {
                                if (i == selected_position) {
                                    playListViewHolder.get(i).relativeLayout.setAlpha(1f);
                                } else {
                                    playListViewHolder.get(i).relativeLayout.setAlpha(.5f);
                                }
                            }
                        }


                        if (!isAviShowing) {
                            playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
                            playListViewHolder.get(selected_position).playlist_image.setVisibility(View.GONE);
                            isAviShowing = true;
                        }

                        // Same rule as in startNewSessionCountDownTimerOnTickResets: the finished
                        // icon appears once the elapsed count is within 10 ms of the beat length
                        // plus 500.
                        if (realTimeIntArray.get(selected_position) - milliInFuture < 10) {
                            playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
                            playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                            playListViewHolder.get(selected_position).playlist_image.setImageResource(com.example.rbxproject.R.drawable.ic_playlist_finished);
                        }

                        changeSecondsToTimeCountDown(millisUntilFinished, playListViewHolder.get(selected_position).playlist_total_time);

                        beatName.setText(playListViewHolder.get(selected_position).beat_name.getText());

                    }
                };
            }
            // Playback starts from the first beat, matching selected_position set to 0 above.
            countDownTimers[0].start();
        }
    }

    /**
     * Resumes after a pause by rebuilding every timer shortened by the elapsed count; a 60 s beat
     * paused after 20000 ms restarts as a 41000 ms timer. Only the current timer starts, and the
     * spinner is shown at once.
     */
    public void restartSession() {
        countDownTimers = new CountDownTimer[playList.get(sessionNumber).getSessionItems().size()];
        playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
        for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {

            Log.d("ContentValues", "onChanged: " + currentCountDownTimer);

            final int finalI = i;
            // Every timer in this set is shortened by the same milliInFuture, but only the current
            // one runs; the next beats are built again at full length by the handoff below.
            countDownTimers[i] = new CountDownTimer((((playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000) - milliInFuture), 100) {
                @Override
                public void onFinish() {

                    milliInFuture = 0;
                    isAviShowing = false;
                    playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
                    playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                    playListViewHolder.get(selected_position).playlist_image.setImageResource(com.example.rbxproject.R.drawable.ic_playlist_finished);


                    // The last beat has no else branch here, so when it finishes its row is marked
                    // finished and nothing more runs.
                    if (finalI + 1 < playList.get(sessionNumber).getSessionItems().size()) {

                        countDownTimers[finalI].cancel();
                        //From now on if this onFinish gets hit start the next session
                        currentCountDownTimer = finalI + 1;
                        selected_position++;
                        // Rebuilds every timer at full length and starts the one at the updated
                        // currentCountDownTimer; milliInFuture was zeroed above, so the next beat
                        // counts from zero.
                        startNewSessionCountDownTimerOnTickResets();
                    }

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("ContentValues", "onTick: " + millisUntilFinished);
                    milliInFuture += 100;
                    Log.d("ContentValues", "future: " + milliInFuture);


                    if (!isRunning) {
                        isRunning = true;
                    }

                    if (!isAviShowing) {
                        for (int i = 0; i < playListViewHolder.size(); i++) {
                            if (i == selected_position) {
                                playListViewHolder.get(i).relativeLayout.setAlpha(1f);
                            } else {
                                playListViewHolder.get(i).relativeLayout.setAlpha(.5f);
                            }
                        }
                    }


                    if (!isAviShowing) {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.GONE);
                        isAviShowing = true;
                    }

                    if (realTimeIntArray.get(selected_position) - milliInFuture < 10) {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.GONE);
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setImageResource(com.example.rbxproject.R.drawable.ic_playlist_finished);
                    }

                    changeSecondsToTimeCountDown(millisUntilFinished, playListViewHolder.get(selected_position).playlist_total_time);

                    beatName.setText(playListViewHolder.get(selected_position).beat_name.getText());

                    // The first tick clears the restart flag, so later rebuilds zero the counter
                    // again.
                    isSessionRestarted = false;

                }
            };
        }
        countDownTimers[currentCountDownTimer].start();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding and timer callbacks can
     * reach them directly.
     */
    public static class PlayListViewHolder extends RecyclerView.ViewHolder {

        TextView playlist_position, beat_name, beat_frequency, playlist_total_time;
        ImageView playlist_image, replayButton, playButton;
        ProgressBar avi;
        RelativeLayout relativeLayout;

        public PlayListViewHolder(View itemView) {
            super(itemView);

            playlist_position = (TextView) itemView.findViewById(com.example.rbxproject.R.id.playlist_position);
            beat_name = (TextView) itemView.findViewById(com.example.rbxproject.R.id.beat_name);
            beat_frequency = (TextView) itemView.findViewById(com.example.rbxproject.R.id.beat_frequency);
            playlist_total_time = (TextView) itemView.findViewById(com.example.rbxproject.R.id.playlist_total_time);
            playlist_image = (ImageView) itemView.findViewById(com.example.rbxproject.R.id.playlist_image);
            avi = (ProgressBar) itemView.findViewById(com.example.rbxproject.R.id.avi);
            relativeLayout = (RelativeLayout) itemView.findViewById(com.example.rbxproject.R.id.playlist_background_color);
            replayButton = (ImageView) itemView.findViewById(com.example.rbxproject.R.id.replay_button);

        }
    }

    /**
     * Callback that reports whether playback is running.
     */
    public interface PlayListInterface {
        void buttonPressed(boolean isPlaying);
    }
}
