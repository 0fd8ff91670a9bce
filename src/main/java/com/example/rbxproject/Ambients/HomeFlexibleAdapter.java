/*
 * Feeds a RecyclerView with eight ambient-sound rows, each showing an icon checkbox, a title and a
 * volume bar, and keeps them in step with a HomeAmbientAdapter. Binding records each holder by
 * position and loads the item's title, icon and saved progress. Checking a row fades its volume
 * bar in over the title, marks the item playing and asks the ambient adapter to re-check the
 * flexible rows. Dragging a bar turns progress into a logarithmic volume and stores it on the
 * item; for rows 0 to 6 it also copies progress and volume to the ambient adapter's row and media
 * player at the same index.
 */
package com.example.rbxproject.Ambients;

import android.content.Context;
import android.os.Handler;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;

import java.util.ArrayList;

public class HomeFlexibleAdapter extends RecyclerView.Adapter<HomeFlexibleAdapter.HomeFlexibleAdapterViewHolder> {

    /**
     * Backing items; the constructor replaces this with the caller's list itself, so both share
     * the same AmbientItem objects. It must hold at least eight items because the row count is
     * fixed at eight.
     */
    private ArrayList<AmbientItem> flexibleItems = new ArrayList<>();
    /**
     * Holders indexed by adapter position and public so other code can reach a row's views; a slot
     * stays null until its position is bound.
     */
    public ArrayList<HomeFlexibleAdapterViewHolder> homeFlexibleAdapterViewHolders = new ArrayList<>();
    Handler seekbarHandler = new Handler();
    private Context mContext;
    /**
     * Receives the bound item on every bind, with no check for items already present.
     */
    public ArrayList<AmbientItem> selectedAmbientSounds = new ArrayList<>();
    private boolean isHomeFragment;
    /**
     * Last volume computed by any row's progress listener; it is written here first and then
     * copied onto that row's item.
     */
    private float volume1 = (float) 0.27;
    SharedViewModel sharedViewModel;
    HomeAmbientAdapter ambientAdapter;

    /**
     * Keeps the given list by reference rather than copying it; ambientAdpt is the adapter whose
     * rows and media players the volume bars drive.
     */
    public HomeFlexibleAdapter(ArrayList<AmbientItem> AmbientList, Context context, boolean isHomeFragment, SharedViewModel sharedViewModel, HomeAmbientAdapter ambientAdpt) {
        flexibleItems = AmbientList;
        mContext = context;
        this.isHomeFragment = isHomeFragment;
        this.sharedViewModel = sharedViewModel;
        this.ambientAdapter = ambientAdpt;

    }

    /**
     * Starts a 300 ms alpha rise from 0 to 1 and makes the view visible, so it draws and takes
     * touches again.
     */
    private void fadeInView(View view) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);

        view.startAnimation(fade);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fades from 1 to 0 over 300 ms; INVISIBLE rather than GONE keeps the view's layout space.
     */
    private void fadeOutView(View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);

        view.startAnimation(fade);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * The position must lie within the list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public AmbientItem getItemAtPosition(int position) {
        return flexibleItems.get(position);
    }

    @Override
    public HomeFlexibleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same ambient_item layout; viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ambient_item, parent, false);
        return new HomeFlexibleAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeFlexibleAdapterViewHolder holder, final int position) {

        // Holders are stored at their bind position, so a rebind of the same position replaces
        // the earlier entry and indexes into this list follow the positions.
        while (homeFlexibleAdapterViewHolders.size() <= position) {
            homeFlexibleAdapterViewHolders.add(null);
        }
        homeFlexibleAdapterViewHolders.set(position, holder);

        final AmbientItem currentItem = flexibleItems.get(position);

        holder.title.setText(currentItem.getmTextTitle());
        // Removing the listener first stops the progress restored on the next line from running
        // the listener this recycled holder kept from its earlier position.
        holder.volume.setOnSeekBarChangeListener(null);
        holder.volume.setProgress(currentItem.getProgress());
        holder.checkBox.setButtonDrawable(currentItem.getmImage());
        // Each bind resets the item's volume to 0.11 whatever its saved progress; the logarithmic
        // volume is recomputed only when the bar moves.
        currentItem.setSoundVolume((float) 0.11);
        selectedAmbientSounds.add(currentItem);

        // Takes every touch on the bar: on down and up it stops the parent from intercepting, then
        // hands the event to the SeekBar itself and returns true so no other handler sees it.
        holder.volume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent eve) {
                int action = eve.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Keep ScrollView from intercepting touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Handle seekbar touch events.
                v.onTouchEvent(eve);
                return true;
            }
        });

        // The if governs the call below; with eight rows only position 7, the last row, publishes
        // this adapter to the shared view model at bind time.
        if (position > 6 )

        sharedViewModel.setHomeFlexAdapterLive(this);

        // Replaces the listener cleared above, capturing this bind's position and item.
        holder.volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Maps progress p through 1 - ln(100 - p) / ln(100): p 0 gives 0, p 90 gives 1 - ln 10
            // / ln 100 = 0.5, and p 99 gives 1. The change in loudness is therefore packed into
            // the top of the bar. For positions 0 to 6 the progress and volume are copied to the
            // ambient adapter's holder and media player at the same index, which needs its
            // homeAmbientViewHolders to hold that index. Position 7 only updates its item's
            // volume.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // convert progress to logarithmic
                volume1 = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                //Set Sound Volume for the current Item
                currentItem.setSoundVolume(volume1);


                // Get Position of the flexItem and set curr item progress to progress
                switch (position) {
                    // Storing the raw progress on the item lets a later bind or check put the bar
                    // back where it was.
                    case 0:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(0).volume.setProgress(progress);
                        ambientAdapter.media0.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 1:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(1).volume.setProgress(progress);
                        ambientAdapter.media1.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 2:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(2).volume.setProgress(progress);
                        ambientAdapter.media2.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 3:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(3).volume.setProgress(progress);
                        ambientAdapter.media3.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 4:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(4).volume.setProgress(progress);
                        ambientAdapter.media4.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 5:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(5).volume.setProgress(progress);
                        ambientAdapter.media5.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 6:
                        currentItem.setProgress(progress);
                        ambientAdapter.homeAmbientViewHolders.get(6).volume.setProgress(progress);
                        ambientAdapter.media6.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                }
            }

            // Nothing happens when a drag starts or ends; all work is done on each progress
            // change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Republishes the adapter on every toggle, then fades the bar and title and sets the
        // item's playing state. Only after that does it ask the ambient adapter to re-check the
        // flexible rows, so that call sees the new state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                sharedViewModel.setHomeFlexAdapterLive(HomeFlexibleAdapter.this);

                if (isChecked) {

                    fadeInView(holder.volume);
                    fadeOutView(holder.title);

                    // Rows 0 to 6 take their position as the item id and put the saved progress
                    // back on the bar. If that value changed, this runs the progress listener and
                    // so also reaches the ambient adapter's player. Position 7 matches no case and
                    // gets only the fades.
                    switch (position) {
                        case 0:
                            // Only row 0 swaps its icon, to the night_selector drawable, replacing
                            // the one set at bind.
                            holder.checkBox.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.night_selector));
                            currentItem.setId(0);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());

                            /*checks if anything is checked in flexible adapter*/

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();
                            break;
                        case 1:
                            currentItem.setId(1);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 2:
                            currentItem.setId(2);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());


                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 3:
                            currentItem.setId(3);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());


                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 4:
                            currentItem.setId(4);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());


                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 5:
                            currentItem.setId(5);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());


                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 6:
                            currentItem.setId(6);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                    }
                } else {
                    fadeOutView(holder.volume);
                    fadeInView(holder.title);
                    /*If current checkbox is unchecked*/
                    switch (position) {
                        case 0:
                            currentItem.setPlaying(false);
                            /*checks if anything is checked in flexible adapter*/

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 1:
                            currentItem.setPlaying(false);

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 2:
                            currentItem.setPlaying(false);

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 3:
                            currentItem.setPlaying(false);

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 4:
                            currentItem.setPlaying(false);

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 5:
                            currentItem.setPlaying(false);

                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 6:
                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                    }

                }
            }
        });
    }

    /**
     * Makes the eighth row's checkbox unclickable, but only once the eighth holder has been
     * recorded.
     */
    public void setOnViewAllClickListener() {
        // Size can exceed 7 only after position 7 is bound, since the list grows just to position
        // + 1, so slot 7 is filled here.
        if (homeFlexibleAdapterViewHolders.size() > 7) {
            homeFlexibleAdapterViewHolders.get(7).checkBox.setClickable(false);
        }

    }

    @Override
    public int getItemCount() {
        // Fixed at eight rows, positions 0 to 7, however many items the list holds.
        return 8;
    }







    /**
     * Looks up the row's checkbox, title, volume bar and container once when the row view is
     * created, so later binds reuse them.
     */
    public static class HomeFlexibleAdapterViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView title;
        SeekBar volume;
        LinearLayout ambientItemLayout;
        public HomeFlexibleAdapterViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            title = itemView.findViewById(R.id.title);
            volume = itemView.findViewById(R.id.volume_bar);
            ambientItemLayout = itemView.findViewById((R.id.ambient_item_layout));

        }
    }
}
