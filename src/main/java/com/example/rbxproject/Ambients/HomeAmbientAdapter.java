/*
 * Backs a RecyclerView of ambient sound rows. Each row has a checkbox that starts or stops a
 * looping player and a seek bar that sets that player's volume. Binding a row wires both listeners
 * to its position, and positions 0 to 19 each map to their own player and stopwatch fields, so
 * audio state lives in the adapter rather than in the holder. Checking a row starts a player and a
 * stopwatch and adds the item to selectedAmbientSounds; unchecking sends elapsed-time analytics,
 * stops and resets the player and removes the item. In home mode, checks and volumes for positions
 * 0 to 6 are copied to the flexible adapter held by the shared view model and the home service is
 * started or stopped; in last-page mode, selection counts go to the view model.
 */
package com.example.rbxproject.Ambients;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.PerfectLooperMediaPlayer;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance owns all the players, stopwatches and the selection list for its rows, so
 * two instances over the same items keep separate audio state. Which side effects run is chosen by
 * isHomeFragment and isLastPage, and each constructor can set only one of them.
 */
public class HomeAmbientAdapter extends RecyclerView.Adapter<HomeAmbientAdapter.HomeAmbientViewHolder> {

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list object itself;
     * getItemCount, getItemAtPosition and binding all read it by position.
     */
    private ArrayList<AmbientItem> ambientItems = new ArrayList<>();

    private Context mContext;
    /**
     * Holders indexed by adapter position, kept in onBindViewHolder. An entry is the holder most
     * recently bound at that index. Because RecyclerView reuses holders, one holder object can sit
     * at several indices. checkIfItemIsPlaying and the flexible-adapter observer drive rows
     * through these entries.
     */
    public ArrayList<HomeAmbientViewHolder> homeAmbientViewHolders = new ArrayList<>();
    /**
     * Action handed to HomeFragment.startService each time a row is checked while the adapter is
     * in home mode.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    Handler seekbarHandler = new Handler();
    /**
     * Items whose audio was started here, in the order they were checked. An item is added in the
     * check path after its player is created and removed in the uncheck path. Its size gives the
     * counts sent to the view model and decides when the home service is stopped.
     */
    public ArrayList<AmbientItem> selectedAmbientSounds = new ArrayList<>();

    ArrayList<AmbientItem> itemsToRemove = new ArrayList<>();
    HomeFlexibleAdapter flexibleAdapter;
    Dialog dialog;
    /**
     * Supplies the flexible adapter that home mode copies checks and volumes to, and receives the
     * selection counts in last-page mode. The copying code checks it for null; the count calls in
     * last-page mode use it directly, so that mode needs a non-null view model.
     */
    SharedViewModel sharedViewModel;
    /**
     * One player per position 0 to 19. Each stays null until its row is first checked, and a fresh
     * player replaces the field on every later check. The uncheck path and setAmbientSound call
     * stop and reset with no null check, so they need that position to have been checked at least
     * once.
     */
    public PerfectLooperMediaPlayer media0,media1,media2,media3,media4,media5,media6,media7,media8,media9,media10,
            media11,media12,media13,media14,media15,media16,media17,media18,media19;
    /**
     * Per-position stopwatches. Each is created and started when its row is checked, and read by
     * the analytics call when the row is unchecked. A new check discards the previous one.
     */
    public Stopwatch stopwatch0,stopwatch1,stopwatch2,stopwatch3,stopwatch4,stopwatch5,stopwatch6,stopwatch7,
            stopwatch8,stopwatch9,stopwatch10,stopwatch11,stopwatch12,stopwatch13,stopwatch14,stopwatch15,
            stopwatch16,stopwatch17,stopwatch18,stopwatch19;
    /**
     * Analytics client that stopStopWatchAndGetTime sends the duration events to.
     */
    private MixpanelAPI mixpanelAPI;

    /**
     * Set only by the second constructor. When true, checks and unchecks report selection counts
     * to the view model, and stop events are sent under the PlayPage keys.
     */
    boolean isLastPage=false;
    boolean isFrontPage = false;
    public int countOfItemsPlaying1 = 0;
    public int countOfItemsPlaying2 = 0;


    /**
     * Volume from the most recent seek bar change on any row. It is shared across rows, so each
     * change overwrites it before being copied into that row's item.
     */
    private float volume1 = 0.27f;
    /**
     * Set from the first constructor's isFrontPage argument. It switches on home-mode analytics,
     * service control and copying to the flexible adapter's rows.
     */
    private boolean isHomeFragment = false;
    /**
     * Bucket label written by trackStopwatchTime and read right after it by
     * stopStopWatchAndGetTime. It starts empty, and a null stopwatch leaves the previous label in
     * place, so an event can carry the label of an earlier stop.
     */
    private String stopwatchString ="";

    /**
     * Home-mode constructor: the Boolean argument becomes isHomeFragment and isLastPage stays
     * false, so the PlayPage events and count reporting are off for this instance.
     */
    public HomeAmbientAdapter(ArrayList<AmbientItem> usersList, Context mContext, SharedViewModel sharedViewModel, Boolean isFrontPage,
                              MixpanelAPI mixpanelAPI) {
        this.ambientItems = usersList;
        this.mContext = mContext;
        this.sharedViewModel = sharedViewModel;
        this.flexibleAdapter = flexibleAdapter;
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        this.isHomeFragment = isFrontPage;
        this.mixpanelAPI = mixpanelAPI;
    }

    /**
     * Last-page-mode constructor: isHomeFragment stays false, so no service calls or copying to
     * the flexible adapter happen. The Boolean is unboxed, so null throws.
     */
    public HomeAmbientAdapter(ArrayList<AmbientItem> usersList, Context mContext, Boolean isLastPage,
                              SharedViewModel sharedViewModel,MixpanelAPI mixpanelAPI) {
        this.ambientItems = usersList;
        this.mContext = mContext;
        this.isLastPage = isLastPage;
        this.sharedViewModel = sharedViewModel;
        this.mixpanelAPI = mixpanelAPI;
    }

    /**
     * Starts a 300 ms alpha animation from 0 to 1 and makes the view visible at once, so it takes
     * its place in the layout while fading in.
     */
    private void fadeInView(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        view.startAnimation(fadeIn);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * Starts a 300 ms alpha animation from 1 to 0, then marks the view invisible. Android keeps
     * drawing a view with a running animation, so the fade still shows before the view disappears.
     */
    private void fadeOutView(View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        view.startAnimation(fadeOut);
        view.setVisibility(View.INVISIBLE);

    }

    /**
     * Sends one analytics event for a sound that stopped, with its title, the stopwatch's duration
     * text and a coarse duration bucket. Home mode uses the AmbientSoundsHome event and keys;
     * otherwise last-page mode uses the PlayPage ones. When neither flag is set, nothing is built
     * or sent.
     */
    private void stopStopWatchAndGetTime(Stopwatch stopWatch, String title){

        if (isHomeFragment){
            JSONObject mobjectAmbients = new JSONObject();
            try {
                mobjectAmbients.put("AmbientSound_Title", title);
                // The duration key is left out when no stopwatch exists for the position; the
                // title and bucket are still sent.
                if (stopWatch!=null){
                    mobjectAmbients.put("AmbientSound_Duration", stopWatch.toMixPanel());
                }
                // Must run before stopwatchString is read on the next line, since it writes that
                // field. With a null stopwatch the field keeps whatever label an earlier stop
                // left.
                trackStopwatchTime(stopWatch);
                mobjectAmbients.put("AmbientSounds_AVG_Duration", stopwatchString);
                mixpanelAPI.track("AmbientSoundsHome", mobjectAmbients);
            } catch (JSONException e) {
                // A JSON failure is logged to Crashlytics and the event for this stop is dropped;
                // playback handling in the caller continues regardless.
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }

        }else if (isLastPage) {
            // Same event shape as the home branch, under PlayPage key names and event name.
            JSONObject mobjectAmbients = new JSONObject();
            try {
                mobjectAmbients.put("AmbientSounds_PlayPage_Title", title);
                if (stopWatch != null) {
                    mobjectAmbients.put("AmbientSounds_PlayPage_Duration", stopWatch.toMixPanel());
                }
                trackStopwatchTime(stopWatch);
                mobjectAmbients.put("AmbientSounds_PlayPage_AVG_Duration", stopwatchString);
                mixpanelAPI.track("AmbientSoundsPlayPage", mobjectAmbients);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a stopwatch into one label in three passes: seconds, then minutes, then hours. Each
     * later pass that matches overwrites the earlier label, so the coarsest non-zero unit wins.
     * Example: if getElapsedTimeMin returns 12 and getElapsedTimeHour returns 0, the seconds label
     * is replaced by "Between 10 and 15 min". A null stopwatch leaves stopwatchString unchanged.
     */
    private void trackStopwatchTime(Stopwatch stopwatch){
        if (stopwatch!=null){
            // Seconds pass, with ranges of up to 10, above 10 up to 30, and above 30 up to 59. A
            // seconds value above 59 matches none of them and leaves the old label.
            if (stopwatch.getElapsedTimeSecs()<=10){
                stopwatchString= "Less than 10 sec";
            }else if (stopwatch.getElapsedTimeSecs()>10 && stopwatch.getElapsedTimeSecs()<=30){
                stopwatchString= "Between 10 and 30 sec";
            }else if (stopwatch.getElapsedTimeSecs()>30 && stopwatch.getElapsedTimeSecs()<=59){
                stopwatchString= "Between 30 and 59 sec";
            }

            // Minute pass for values 1 to 59, with inclusive upper bounds: 2 gives "Between 1 and
            // 2 min" and 3 gives "Between 2 and 5 min". A value of 0 keeps the seconds label.
            if (stopwatch.getElapsedTimeMin()>=1 && stopwatch.getElapsedTimeMin()<=2){
                stopwatchString= "Between 1 and 2 min";
            }else if (stopwatch.getElapsedTimeMin()>2 && stopwatch.getElapsedTimeMin()<=5){
                stopwatchString= "Between 2 and 5 min";
            }else if (stopwatch.getElapsedTimeMin()>5 && stopwatch.getElapsedTimeMin()<=10){
                stopwatchString= "Between 5 and 10 min";
            }else if (stopwatch.getElapsedTimeMin()>10 && stopwatch.getElapsedTimeMin()<=15){
                stopwatchString= "Between 10 and 15 min";
            }else if (stopwatch.getElapsedTimeMin()>15 && stopwatch.getElapsedTimeMin()<=20){
                stopwatchString= "Between 15 and 20 min";
            }else if (stopwatch.getElapsedTimeMin()>20 && stopwatch.getElapsedTimeMin()<=30){
                stopwatchString= "Between 20 and 30 min";
            }else if (stopwatch.getElapsedTimeMin()>30 && stopwatch.getElapsedTimeMin()<=45){
                stopwatchString= "Between 30 and 45 min";
            }else if (stopwatch.getElapsedTimeMin()>45 && stopwatch.getElapsedTimeMin()<=59){
                stopwatchString= "Between 45 and 59 min";
            }

            // Hour pass, run last. Any hour count of 1 or more matches this first test and sets
            // "More than one hour", overriding the minute and second labels; 0 leaves them.
            if (stopwatch.getElapsedTimeHour()>=1){
                stopwatchString= "More than one hour";
            }else if (stopwatch.getElapsedTimeHour()>=2){
                stopwatchString= "More than two hours";
            }else if (stopwatch.getElapsedTimeHour()>=3){
                stopwatchString= "More than three hours";
            }else if (stopwatch.getElapsedTimeHour()>=4){
                stopwatchString= "More than four hours";
            }else if (stopwatch.getElapsedTimeHour()>=5){
                stopwatchString= "More than five hours";
            }else if (stopwatch.getElapsedTimeHour()>=6){
                stopwatchString= "More than six hours";
            }


            Log.d("TAG", "trackStopwatchTime: "+stopwatchString);
        }

    }



    /**
     * Caches the four views of one ambient_item row. It holds no playback state; that is kept per
     * position in the adapter and in the bound AmbientItem.
     */
    public static class HomeAmbientViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SeekBar volume;
        CheckBox checkBox;
        LinearLayout itemLayout;

        public HomeAmbientViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            title = itemView.findViewById(R.id.title);
            volume = itemView.findViewById(R.id.volume_bar);
            itemLayout =itemView.findViewById(R.id.ambient_item_layout);

        }
    }

    /**
     * Registers an observer on the view model's flexible-adapter LiveData, with mContext cast to
     * LifecycleOwner; a context that is not one throws ClassCastException. Each call adds another
     * observer. Because the observer calls setChecked on this adapter's checkboxes, the check
     * listeners installed in onBindViewHolder fire, so this sync also starts or stops players,
     * stopwatches and analytics here.
     */
    public void checkIfAnythingIsCheckedInFlexibleAdapter(){
        sharedViewModel.getHomeFlexAdapter().observe((LifecycleOwner) mContext, new Observer<HomeFlexibleAdapter>() {
            @Override
            public void onChanged(HomeFlexibleAdapter homeFlexibleAdapter) {
                // Each selected sound is matched by title to the stored view holders, so a sound
                // whose row has not been bound yet is left alone.
                for (int i =0; i<homeFlexibleAdapter.selectedAmbientSounds.size(); i++){
                    // Rows are matched by the text shown in the holder's title. Two rows with the
                    // same title both follow the same selected sound, and a holder reused at
                    // several indices is visited once per index.
                    for (int j = 0; j < homeAmbientViewHolders.size(); j++){
                        if (!homeAmbientViewHolders.get(j).title.getText().toString().equals(homeFlexibleAdapter.selectedAmbientSounds.get(i).getmTextTitle())){
                            continue;
                        }
                        // The row's checked state follows the flexible item's playing flag.
                        // CompoundButton calls its listener only when the state actually changes,
                        // so rows already in the right state start or stop nothing.
                        if (homeFlexibleAdapter.selectedAmbientSounds.get(i).isPlaying()){
                            homeAmbientViewHolders.get(j).checkBox.setChecked(true);
                            Log.d("TAG", "onChanged:It "+i);
                            Log.d("TAG", "onChanged:It INITIALIZED");
                        }else {
                            homeAmbientViewHolders.get(j).checkBox.setChecked(false);
                        }
                    }
                    Log.d("TAG", "onChanged:It "+i);
                }
            }
        });
    }

    /**
     * Unchecks every checked stored row. Each setChecked(false) runs the row's uncheck listener,
     * which sends analytics, stops and resets that position's player and removes the item from
     * selectedAmbientSounds. Unchecked rows are left alone.
     */
    public void checkIfItemIsPlaying(){
        if (homeAmbientViewHolders!=null){
            try{
                // The bound is the item count, but holders exist only up to the highest position
                // bound so far. Reaching an index past the stored holders throws
                // IndexOutOfBoundsException, which ends the loop; rows after that point stay
                // checked.
                for (int i =0; i<ambientItems.size(); i++){
                    if (homeAmbientViewHolders.get(i).checkBox.isChecked()){
                    homeAmbientViewHolders.get(i).checkBox.setChecked(false);

                    }
                }
            }catch (IndexOutOfBoundsException e){
                // The early end of the loop is only logged. Rows already unchecked stay unchecked
                // and no caller is told.
                FirebaseCrashlytics.getInstance().log(e.toString());
            }

        }
    }

    /**
     * Reads the backing list directly, so a position outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public AmbientItem getItemAtPosition(int position){
        return ambientItems.get(position);
    }


    @Override
    public int getItemCount() {
        // The row count follows the caller's list, so changes to that list show after the usual
        // notify calls.
        return ambientItems.size();
    }

    /**
     * Restores the row's title, checked state, visibility and progress from the item with the old
     * listeners detached, records the holder at this position, then installs touch, seek and check
     * listeners. Those listeners capture this position and item, and the position picks which
     * media and stopwatch field they use.
     */
    @Override
    public void onBindViewHolder(final HomeAmbientViewHolder holder, final int position) {
        final AmbientItem currentItem =  ambientItems.get(position);
        holder.title.setText(currentItem.getmTextTitle());
        // Detaching first stops the restoring setChecked below from reaching a listener left by
        // the holder's previous binding, which would start or stop the audio of another position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(currentItem.isPlaying());
        // Bar and title swap places: a playing row shows its volume bar with the title hidden, and
        // a stopped row shows the title.
        holder.volume.setVisibility(currentItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        holder.title.setVisibility(currentItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        // Each position keeps one entry. Missing entries up to this position are filled with
        // this holder, and the entry at this position is replaced.
        while (homeAmbientViewHolders.size() <= position) {
            homeAmbientViewHolders.add(holder);
        }
        homeAmbientViewHolders.set(position,holder);
        // Detached before restoring progress for the same reason as the checkbox: setProgress
        // would otherwise run the previous binding's volume logic against another position.
        holder.volume.setOnSeekBarChangeListener(null);
        holder.volume.setProgress(currentItem.getProgress());
        holder.checkBox.setButtonDrawable(currentItem.getmImage());
        // Every bind resets the item's volume to 0.11 whatever progress the bar shows. A player
        // started later takes this value in the check path, unless a seek change has overwritten
        // it after the bind.
        currentItem.setSoundVolume(0.11f);
        // The touch listener keeps the scrolling parent from taking the drag. It forwards each
        // event to the bar by hand and consumes it, so the bar's own handling runs only through
        // that call.
        holder.volume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Keep the parent from intercepting on release as well.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Pass the event on to the seek bar itself.
                view.onTouchEvent(motionEvent);
                // Returning true marks the event handled, so the seek bar gets it only through the
                // onTouchEvent call above and not a second time from the framework.
                return true;
            }
        });
        // Runs for user drags and for programmatic setProgress calls alike, including those made
        // by the check listener and by the flexible adapter's copying.
        holder.volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Map the 0..100 progress onto a logarithmic volume curve.
                volume1 = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                // Worked values: progress 0 gives 0, 50 gives about 0.15 since ln 50 over ln 100
                // is about 0.85, 90 gives 0.5, and 99 gives 1. At 100, Math.log(0) is negative
                // infinity and volume1 becomes positive infinity.
                currentItem.setSoundVolume(volume1);
               // The captured bound position chooses the player field. For a position above 19 no
               // case matches, so only the item's volume changes and its stored progress is left
               // as it was.
               switch (position) {
                    case 0:
                    {
                        // Stored on the item so the next bind of this row restores the bar at the
                        // same place.
                        currentItem.setProgress(progress);
                        // Skipped while the row has never been checked and its player is still
                        // null. After an uncheck, the stopped and reset player is still non-null
                        // and still gets this call.
                        if (media0 != null) media0.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        // In home mode the same progress is pushed to the flexible adapter's
                        // holder at index 0. This needs the LiveData to hold a value and that list
                        // to have the index; otherwise it throws NullPointerException or
                        // IndexOutOfBoundsException.
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(0).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 1:
                    {
                        currentItem.setProgress(progress);
                        if (media1 != null) media1.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(1).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 2:
                    {
                        currentItem.setProgress(progress);
                        if (media2 != null) media2.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(2).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 3:
                    {
                        currentItem.setProgress(progress);
                        if (media3 != null) media3.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(3).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 4:
                    {
                        currentItem.setProgress(progress);
                        if (media4 != null) media4.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(4).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 5:
                    {
                        currentItem.setProgress(progress);
                        if (media5 != null) media5.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(5).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 6:
                    {
                        currentItem.setProgress(progress);
                        if (media6 != null) media6.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        if (sharedViewModel!=null && isHomeFragment){
                            sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(6).volume.setProgress(progress);
                        }
                        break;
                    }
                    case 7:
                    {
                        // For positions 7 to 19 only the item and the player are updated; nothing
                        // is copied to the flexible adapter.
                        currentItem.setProgress(progress);
                        if (media7 != null) media7.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                        break;
                    }
                    case 8:
                    {
                        currentItem.setProgress(progress);
                        if (media8 != null) media8.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                        break;
                    }
                    case 9:
                    {
                        currentItem.setProgress(progress);
                        if (media9 != null) media9.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                        break;
                    }
                    case 10:
                    {
                        currentItem.setProgress(progress);
                        if (media10 != null) media10.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                        break;
                    }
                   case 11:
                   {
                       currentItem.setProgress(progress);
                       if (media11 != null) media11.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 12:
                   {
                       currentItem.setProgress(progress);
                       if (media12 != null) media12.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 13:
                   {
                       currentItem.setProgress(progress);
                       if (media13 != null) media13.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 14:
                   {
                       currentItem.setProgress(progress);
                       if (media14 != null) media14.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 15:
                   {
                       currentItem.setProgress(progress);
                       if (media15 != null) media15.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 16:
                   {
                       currentItem.setProgress(progress);
                       if (media16 != null) media16.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 17:
                   {
                       currentItem.setProgress(progress);
                       if (media17 != null) media17.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 18:
                   {
                       currentItem.setProgress(progress);
                       if (media18 != null) media18.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }
                   case 19:
                   {
                       currentItem.setProgress(progress);
                       if (media19 != null) media19.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());

                       break;
                   }

                }

            }
            // No work at touch start or end; volume is applied continuously in onProgressChanged.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Fires for user taps and for any setChecked made after this bind, including the observer
        // sync, checkIfItemIsPlaying and the flexible adapter copying checks back.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked path: the row swaps title for bar first, then the count and service are
                // handled, and then the audio for this position starts.
                if(b){
                    fadeInView(holder.volume);
                    fadeOutView(holder.title);
                    // The count this row makes once it is added further down: with two sounds
                    // already playing, 3 is reported. It is read before the add, hence the plus
                    // one.
                    int i = selectedAmbientSounds.size()+1;
                    if(i>0 && isLastPage){
                        // In last-page mode the view model is told the new selection count on
                        // every check.
                        sharedViewModel.setCountSelected(i);
                    }
                    if(i>0 && isHomeFragment){
                        // In home mode the service is started with the play action on every check,
                        // and HomeFragment's shared paused flag is cleared.
                        HomeFragment.startService(ACTION_PLAY);
                        HomeFragment.homeAmbientsArePaused =false;
                    }
                    // Same position-to-field mapping as the seek listener. Each case from 0 to 19
                    // creates, starts and records the audio for its own position.
                    switch (position) {
                        case 0 :
                        {
                            // Guards only the audio start: if the item is already playing, nothing
                            // below runs. The fade, count and service steps above have already run
                            // either way.
                            if (!currentItem.isPlaying()) {
                                stopwatch0 = new Stopwatch();
                                stopwatch0.start();
                                // The id is set to the position, so it matches the index of the
                                // player and stopwatch used for this item.
                                currentItem.setId(0);
                                currentItem.setPlaying(true);
                                // Progress is restored before the player is created, so any
                                // onProgressChanged this triggers cannot reach the new player. The
                                // new player gets its volume from the item a few lines below.
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                // A new player is created on every check and assigned over the
                                // previous reference. The previous one was stopped and reset by
                                // the uncheck that came before.
                                media0 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media0.start();
                                // Volume is applied after start from the item's stored volume:
                                // 0.11 after a bind, or the last value the seek bar produced.
                                media0.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                // In home mode the flexible adapter's row 0 is checked too. This
                                // has the same needs as the progress copying: a LiveData value and
                                // an entry at that index.
                                if (sharedViewModel != null && isHomeFragment) {
                                    sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(0).checkBox.setChecked(true);
                                }
                            }
                            break;
                        }
                        case 1:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch1 = new Stopwatch();
                                stopwatch1.start();
                                currentItem.setId(1);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media1 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media1.start();
                                media1.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                if (sharedViewModel != null && isHomeFragment) {
                                    sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(1).checkBox.setChecked(true);
                                }
                            }
                            break;
                        }
                        case 2:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch2 = new Stopwatch();
                                stopwatch2.start();
                                currentItem.setId(2);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media2 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media2.start();
                                media2.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                if (sharedViewModel != null && isHomeFragment) {
                                    sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(2).checkBox.setChecked(true);
                                }
                            }
                            break;
                        }
                        case 3:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch3 = new Stopwatch();
                                stopwatch3.start();
                                currentItem.setId(3);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media3 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media3.start();
                                media3.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                if (sharedViewModel != null && isHomeFragment) {
                                    sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(3).checkBox.setChecked(true);
                                }

                            }
                            break;
                        }
                        case 4:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch4 = new Stopwatch();
                                stopwatch4.start();
                                currentItem.setId(4);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media4 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media4.start();
                                media4.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                if (sharedViewModel != null && isHomeFragment) {
                                    sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(4).checkBox.setChecked(true);
                                }
                            }
                            break;
                        }
                        case 5:
                        {
                                if (!currentItem.isPlaying()) {
                                    stopwatch5 = new Stopwatch();
                                    stopwatch5.start();
                                    currentItem.setId(5);
                                    currentItem.setPlaying(true);
                                    holder.volume.setProgress(currentItem.getProgress());
                                    selectedAmbientSounds.add(currentItem);
                                    media5 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                    media5.start();
                                    media5.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                    if (sharedViewModel != null && isHomeFragment) {
                                        sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(5).checkBox.setChecked(true);
                                    }
                                }
                            break;
                        }
                        case 6:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch6 = new Stopwatch();
                                stopwatch6.start();
                                currentItem.setId(6);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media6 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media6.start();
                                media6.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                                if (sharedViewModel != null && isHomeFragment) {
                                    sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(6).checkBox.setChecked(true);
                                }
                            }
                            break;
                        }
                        case 7:
                        {
                            // Positions 7 to 19 start audio the same way but do not check any row
                            // in the flexible adapter.
                            if (!currentItem.isPlaying()) {
                                stopwatch7 = new Stopwatch();
                                stopwatch7.start();
                                currentItem.setId(7);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media7 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media7.start();
                                media7.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 8:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch8 = new Stopwatch();
                                stopwatch8.start();
                                currentItem.setId(8);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media8 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media8.start();
                                media8.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 9:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch9 = new Stopwatch();
                                stopwatch9.start();
                                currentItem.setId(9);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media9 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media9.start();
                                media9.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 10:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch10 = new Stopwatch();
                                stopwatch10.start();
                                currentItem.setId(10);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media10 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media10.start();
                                media10.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 11:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch11 = new Stopwatch();
                                stopwatch11.start();
                                currentItem.setId(11);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media11 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media11.start();
                                media11.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 12:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch12 = new Stopwatch();
                                stopwatch12.start();
                                currentItem.setId(12);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media12 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media12.start();
                                media12.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 13:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch13 = new Stopwatch();
                                stopwatch13.start();
                                currentItem.setId(13);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media13 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media13.start();
                                media13.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 14:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch14 = new Stopwatch();
                                stopwatch14.start();
                                currentItem.setId(14);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media14 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media14.start();
                                media14.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 15:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch15 = new Stopwatch();
                                stopwatch15.start();
                                currentItem.setId(15);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media15 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media15.start();
                                media15.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 16:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch16 = new Stopwatch();
                                stopwatch16.start();
                                currentItem.setId(16);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media16 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media16.start();
                                media16.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 17:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch17 = new Stopwatch();
                                stopwatch17.start();
                                currentItem.setId(17);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media17 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media17.start();
                                media17.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 18:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch18 = new Stopwatch();
                                stopwatch18.start();
                                currentItem.setId(18);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media18 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media18.start();
                                media18.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }
                        case 19:
                        {
                            if (!currentItem.isPlaying()) {
                                stopwatch19 = new Stopwatch();
                                stopwatch19.start();
                                currentItem.setId(19);
                                currentItem.setPlaying(true);
                                holder.volume.setProgress(currentItem.getProgress());
                                selectedAmbientSounds.add(currentItem);
                                media19 = PerfectLooperMediaPlayer.create(mContext, currentItem.getSound());
                                media19.start();
                                media19.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                            }
                            break;
                        }

                    }

                }
                else if (!b){
                    fadeOutView(holder.volume);
                    fadeInView(holder.title);
                    holder.volume.setVisibility(View.INVISIBLE);
                    holder.title.setVisibility(View.VISIBLE);
                    // The count left once this row is removed below. With one sound playing it is
                    // 0, which is the only value that reports a deselection or stops the service.
                    int i = selectedAmbientSounds.size()-1;
                    if(i==0 && isLastPage){
                        // Last-page mode reports deselection only when the last selected sound
                        // goes; earlier unchecks send nothing to the view model.
                        sharedViewModel.setCountDeselected(i);
                    }
                    if(i==0 && isHomeFragment){
                        // Home mode stops the service only when this uncheck leaves no selected
                        // sounds.
                        HomeFragment.stopService();
                    }

                    // Each case sends analytics first, while the stopwatch still holds this run's
                    // time, then clears the playing flag, drops the item from the selection, and
                    // stops and resets the player.
                    switch (position) {
                        case 0 : {
                            // The title sent to analytics is the text shown in this holder, set
                            // from the item at bind time.
                            stopStopWatchAndGetTime(stopwatch0,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            // The playing flag is cleared before the player stops, so a bind that
                            // happens next shows the row as stopped.
                            selectedAmbientSounds.remove(currentItem);
                            // Requires that this position has been checked before. A null media0
                            // throws NullPointerException here, after the analytics and list
                            // changes above have already run.
                            media0.stop();
                            // The reset leaves the player idle. The next check does not restart it
                            // but creates a new player in its place.
                            media0.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                // In home mode the flexible adapter's row 0 is unchecked too,
                                // under the same LiveData and index needs as the check path.
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(0).checkBox.setChecked(false);
                            }
                            break;
                        }
                        case 1: {
                            stopStopWatchAndGetTime(stopwatch1,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media1.stop();
                            media1.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(1).checkBox.setChecked(false);
                            }
                            break;
                        }
                        case 2: {
                            stopStopWatchAndGetTime(stopwatch2,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media2.stop();
                            media2.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(2).checkBox.setChecked(false);
                            }
                            break;
                        }
                        case 3: {
                            stopStopWatchAndGetTime(stopwatch3,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media3.stop();
                            media3.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(3).checkBox.setChecked(false);
                            }
                            break;
                        }
                        case 4:{
                            stopStopWatchAndGetTime(stopwatch4,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media4.stop();
                            media4.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(4).checkBox.setChecked(false);
                            }
                            break;
                        }
                        case 5: {
                            stopStopWatchAndGetTime(stopwatch5,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media5.stop();
                            media5.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(5).checkBox.setChecked(false);
                            }
                            break;
                        }
                        case 6: {
                            stopStopWatchAndGetTime(stopwatch6,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media6.stop();
                            media6.reset();
                            if (sharedViewModel != null && isHomeFragment) {
                                sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders.get(6).checkBox.setChecked(false);
                            }
                            break;
                        }
                        // Positions 7 to 19 stop their audio the same way but do not uncheck
                        // anything in the flexible adapter.
                        case 7: {
                            stopStopWatchAndGetTime(stopwatch7,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media7.stop();
                            media7.reset();
                            break;
                        }
                        case 8:  {
                            stopStopWatchAndGetTime(stopwatch8,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media8.stop();
                            media8.reset();
                            break;
                        }
                        case 9:  {
                            stopStopWatchAndGetTime(stopwatch9,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media9.stop();
                            media9.reset();
                            break;
                        }
                        case 10: {
                            stopStopWatchAndGetTime(stopwatch10,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media10.stop();
                            media10.reset();
                            break;
                        }
                        case 11:{
                            stopStopWatchAndGetTime(stopwatch11,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media11.stop();
                            media11.reset();
                            break;
                        }
                        case 12: {
                            stopStopWatchAndGetTime(stopwatch12,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media12.stop();
                            media12.reset();
                            break;
                        }
                        case 13: {
                            stopStopWatchAndGetTime(stopwatch13,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media13.stop();
                            media13.reset();
                            break;
                        }
                        case 14: {
                            stopStopWatchAndGetTime(stopwatch14,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media14.stop();
                            media14.reset();
                            break;
                        }
                        case 15: {
                            stopStopWatchAndGetTime(stopwatch15,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media15.stop();
                            media15.reset();
                            break;
                        }
                        case 16: {
                            stopStopWatchAndGetTime(stopwatch16,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media16.stop();
                            media16.reset();
                            break;
                        }
                        case 17: {
                            stopStopWatchAndGetTime(stopwatch17,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media17.stop();
                            media17.reset();
                            break;
                        }
                        case 18: {
                            stopStopWatchAndGetTime(stopwatch18,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media18.stop();
                            media18.reset();
                            break;
                        }
                        case 19: {
                            stopStopWatchAndGetTime(stopwatch19,holder.title.getText().toString());
                            currentItem.setPlaying(false);
                            selectedAmbientSounds.remove(currentItem);
                            media19.stop();
                            media19.reset();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops and resets the player at one position and changes nothing else: the checkbox, the
     * item's playing flag, selectedAmbientSounds and analytics are untouched. The player must be
     * non-null, and positions outside 0 to 19 do nothing.
     */
    public void setAmbientSound(int position) {
        switch (position){
            case 0: media0.stop();
                media0.reset();
                break;
            case 1: media1.stop();
                media1.reset();
                break;
            case 2: media2.stop();
                media2.reset();
                break;
            case 3: media3.stop();
                media3.reset();
                break;
            case 4: media4.stop();
                media4.reset();
                break;
            case 5: media5.stop();
                media5.reset();
                break;
            case 6: media6.stop();
                media6.reset();
                break;
            case 7: media7.stop();
                media7.reset();
                break;
            case 8: media8.stop();
                media8.reset();
                break;
            case 9: media9.stop();
                media9.reset();
                break;
            case 10: media10.stop();
                media10.reset();
                break;
            case 11: media11.stop();
                media11.reset();
                break;
            case 12: media12.stop();
                media12.reset();
                break;
            case 13: media13.stop();
                media13.reset();
                break;
            case 14: media14.stop();
                media14.reset();
                break;
            case 15: media15.stop();
                media15.reset();
                break;
            case 16: media16.stop();
                media16.reset();
                break;
            case 17: media17.stop();
                media17.reset();
                break;
            case 18: media18.stop();
                media18.reset();
                break;
            case 19: media19.stop();
                media19.reset();
                break;

        }
    }

    @Override
    public HomeAmbientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent supplied for layout parameters but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ambient_item,parent, false);
        return new HomeAmbientViewHolder(view);
    }


}
