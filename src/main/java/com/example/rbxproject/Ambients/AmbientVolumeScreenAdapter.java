/*
 * Shows the ambient sounds currently chosen as rows, each with the sound's image, a volume slider
 * and a remove control, and keeps them in step with the HomeAmbientAdapter passed in. The home
 * adapter is the shared state: rows read and write its items by the ambient's id, move its slider
 * for the same id, and set the volume on its media field for that id. Removing a row unchecks the
 * home entry, hands the id to its setAmbientSound, drops the item from this list, and hides the
 * title and clear-all button once the list is empty.
 */
package com.example.rbxproject.Ambients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;

import java.util.ArrayList;

public class AmbientVolumeScreenAdapter extends RecyclerView.Adapter<AmbientVolumeScreenAdapter.AmbientVolumeScreenViewHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, so removals made here
     * change that caller's list too.
     */
    private ArrayList<AmbientItem> ambientItems = new ArrayList<>();
    private Context context;
    /**
     * Its items, view holders and media fields are all looked up by an ambient's id, never by a
     * row position in this adapter.
     */
    private HomeAmbientAdapter homeAmbientAdapter;
    /**
     * Last volume computed by any row's slider; one field serves all rows, and each new value is
     * written into the items straight after.
     */
    private float volume;
    /**
     * Together with clearAllButton, hidden after a removal empties the list and shown again
     * otherwise.
     */
    private TextView ambientTitle;
    private Button clearAllButton;
    private int progress = 0;
    private int position = 0;
    private TextView noAmbientsSelected;
    public AmbientVolumeScreenAdapter(ArrayList<AmbientItem> ambientList, Context context, HomeAmbientAdapter homeAmbientAdapter, TextView ambientTitle, Button clearAllButton) {
        ambientItems = ambientList;
        this.context = context;
        this.homeAmbientAdapter = homeAmbientAdapter;
        this.ambientTitle = ambientTitle;
        this.clearAllButton = clearAllButton;
    }


    /**
     * Caches the three views of one row, found once when the row layout is inflated.
     */
    public static class AmbientVolumeScreenViewHolder extends RecyclerView.ViewHolder {
        CheckBox ambientCheckbox;
        ImageView removeAmbientSound;
        SeekBar ambientVolume;

        public AmbientVolumeScreenViewHolder(@NonNull View itemView) {
            super(itemView);
            ambientCheckbox = itemView.findViewById(R.id.volume_ambient_checkbox);
            ambientVolume = itemView.findViewById(R.id.ambient_volume);
            removeAmbientSound = itemView.findViewById(R.id.remove_ambient_sound);
        }
    }

    @Override
    public int getItemCount() {
        return ambientItems.size();
    }

    @NonNull
    @Override
    public AmbientVolumeScreenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.volume_ambient_sound_item, parent, false);
        AmbientVolumeScreenViewHolder evh =
        new AmbientVolumeScreenViewHolder(view);
        return evh;
    }

    @Override
    public void onBindViewHolder(AmbientVolumeScreenViewHolder holder, int position) {

        AmbientItem currentItem = ambientItems.get(position);
        // The item's image id becomes the checkbox's button drawable, so the row shows the sound's
        // picture where a tick box would be.
        holder.ambientCheckbox.setButtonDrawable(currentItem.getmImage());

        // The old listener is cleared first because setProgress below fires onProgressChanged, and
        // on a recycled holder that listener still holds the previous item, whose volume it would
        // overwrite.
        holder.ambientVolume.setOnSeekBarChangeListener(null);
        // The slider starts from the progress stored on the home adapter's item with the same id,
        // so both screens show one level.
        holder.ambientVolume.setProgress(homeAmbientAdapter.getItemAtPosition(ambientItems.get(position).getId()).getProgress());
        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(currentItem.getProgress());

        holder.removeAmbientSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches by id rather than by the captured position, so the right item is removed
                // even if rows have shifted since this bind.
                for (AmbientItem ambientListItem : ambientItems) {
                    if (ambientListItem.getId() == currentItem.getId()) {
                        // The home entry is unchecked and the id passed to setAmbientSound before
                        // the item leaves this list.
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).checkBox.setChecked(false);
                        homeAmbientAdapter.setAmbientSound(currentItem.getId());
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(currentItem.getProgress());
                        int newPosition = position;
                        ambientItems.remove(currentItem);
                        notifyItemRemoved(newPosition);
                        // Rows from the removed position onward are rebound so their listeners
                        // capture their new positions.
                        notifyItemRangeChanged(newPosition, ambientItems.size());
                        // Leaving the for-each loop at once is required, because the list was just
                        // modified and a further iteration would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                // Runs whether or not a match was found, restoring the home slider for this id to
                // the stored progress.
                homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(currentItem.getProgress());
                // The title and clear-all button are shown only while at least one sound remains
                // chosen.
                if (ambientItems.size() == 0) {
                    ambientTitle.setVisibility(View.GONE);
                    clearAllButton.setVisibility(View.GONE);
                } else {
                    ambientTitle.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.ambientVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Map the linear slider position onto a logarithmic volume curve
                volume = (float) (1-(Math.log(100-progress)/Math.log(100)));
                // The volume is stored on both this row's item and the home item with the same id,
                // so either screen reads the same value.
                currentItem.setSoundVolume(volume);
                homeAmbientAdapter.getItemAtPosition(currentItem.getId()).setSoundVolume(volume);
                // The id picks which numbered media field of the home adapter plays this sound, 0
                // to 19; any other id only updates the stored volumes and touches no player or
                // home slider.
                switch (currentItem.getId()) {
                    case 0:
                        // The home slider receives the raw progress, not the mapped volume, so
                        // both sliders sit at the same position.
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        // The same mapped volume is passed as both arguments.
                        homeAmbientAdapter.media0.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 1:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media1.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 2:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media2.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 3:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media3.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 4:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media4.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 5:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media5.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 6:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media6.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 7:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media7.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 8:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media8.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 9:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media9.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 10:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media10.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 11:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media11.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 12:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media12.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 13:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media13.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 14:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media14.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 15:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media15.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 16:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media16.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 17:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media17.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 18:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media18.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                    case 19:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media19.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;
                }
            }

            // Touch start and stop need no handling, as every change is applied in
            // onProgressChanged while the slider moves.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    
}
