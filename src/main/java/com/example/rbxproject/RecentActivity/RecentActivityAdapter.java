/*
 * Shows a list of RecentActivityBeat rows in a RecyclerView and lets the user reorder them,
 * writing the new order back through the view model. setBeats takes a list, sorts it by
 * itemPosition and redraws every row. swap reorders that same list in memory, sets each item's
 * itemPosition to its index and sends every item to the view model for update. Clicks reach the
 * listener from setOnItemClickListener as adapter positions, which getBeatAt maps back to a beat.
 * The list field is shared state: setBeats replaces it and swap mutates it.
 */
package com.example.rbxproject.RecentActivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Helper.BeatImageManager;
import com.example.rbxproject.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecentActivityAdapter extends RecyclerView.Adapter<RecentActivityAdapter.RecentActivityViewHolder> {

    /**
     * Public and replaced wholesale by setBeats, so a caller holding an older reference stops
     * seeing changes after the next setBeats. It starts empty, so getItemCount is 0 until data
     * arrives.
     */
    public List<RecentActivityBeat> recentActivityBeats = new ArrayList<>();
    private Context mContext;
    private RecentActivityDao recentActivityDao;
    private Executor executor;
    private int lastPosition = -1;
    private OnItemClickListener mListener;


    /**
     * Receives every per-item update from assignActionPositionsInRoom; only the first constructor
     * sets it.
     */
    private RecentActivityViewModel recentActivityViewModel;

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Supplies the view model through which swap persists positions; rows arrive later through
     * setBeats.
     */
    public RecentActivityAdapter(Context mContext, RecentActivityViewModel recentActivityViewModel) {
        this.recentActivityViewModel = recentActivityViewModel;
        this.executor = Executors.newSingleThreadExecutor();
        this.mContext = mContext;
    }

    /**
     * Keeps the given list exactly as passed, without sorting it by itemPosition.
     */
    public RecentActivityAdapter(Context mContext, List<RecentActivityBeat> recentActivityBeats) {
        this.recentActivityBeats = recentActivityBeats;
        this.executor = Executors.newSingleThreadExecutor();
        this.mContext = mContext;
    }

    /**
     * Sets each beat's itemPosition to its current index, then writes every beat, not only the
     * moved ones, so the stored order matches the list. For example [c,a,b] gives c 0, a 1 and b
     * 2, and issues three updates.
     */
    private void assignActionPositionsInRoom(ArrayList<RecentActivityBeat> arraylist) {
        for (int i = 0; i  < arraylist.size(); i++) {
            arraylist.get(i).setItemPosition(i);
        }
        for (RecentActivityBeat recentActivityBeat : arraylist) {
            recentActivityViewModel.update(recentActivityBeat);
        }
    }

    /**
     * Sorts in place by ascending itemPosition, and Integer.compareTo avoids the overflow that
     * subtracting positions could cause. Collections.sort is stable, so beats with equal positions
     * keep the order they arrived in. Beats whose itemPosition was never set all hold 0, and from
     * getAllBeats they arrive newest id first.
     */
    private void sortRecentActivityBeats() {
        Collections.sort(recentActivityBeats, new Comparator<RecentActivityBeat>() {
            @Override
            public int compare(RecentActivityBeat a, RecentActivityBeat b)
            {
                return Integer.valueOf(a.getItemPosition()).compareTo(b.getItemPosition());
            }
        });
    }

    public RecentActivityBeat getBeatAt(int position){
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return recentActivityBeats.get(position);
    }

    @Override
    public int getItemCount() {
        return recentActivityBeats.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentActivityViewHolder holder, int position) {
        // Text and image come from the beat at this position. The styling below is set on every
        // bind, so a recycled holder always ends with the same unlocked look whatever its last row
        // showed; isLocked is not read here.
        final RecentActivityBeat current = recentActivityBeats.get(position);
        holder.title.setText(current.getTitle());
        holder.description.setText(current.getDescription());

        // The image is picked by title through BeatImageManager. If Glide cannot load it, the
        // fixed fallback drawable is shown instead, and either image is cropped to fill the view.
        Glide.with(mContext)
                .load(BeatImageManager.getBeatImage(current.getTitle()))
                .centerCrop()
                .error(R.drawable.sleep_sleep_image)
                .into(holder.recentBeatImage);

        holder.blurView.setOverlayColor(Color.TRANSPARENT);
        holder.blurView.setBlurEnabled(false);
        holder.lockImage.setVisibility(View.GONE);

        holder.description.setTextColor(ContextCompat.getColor(mContext, R.color.colorCCCCCC));
        holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        holder.fab.setAlpha(1f);
    }

    @Override
    public RecentActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the XML layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_item_layout, parent, false);
        return new RecentActivityViewHolder(itemView);
    }

    @Override
    public void onViewDetachedFromWindow(RecentActivityViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row so it does not carry over when the view is
        // recycled and reattached.
        holder.itemView.clearAnimation();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search the view
     * tree each time.
     */
    class RecentActivityViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout normal_relative_layout_card2;
        TextView description;

        BlurView blurView;
        TextView title;
        ImageView lockImage;
        ImageView recentBeatImage;
        RelativeLayout rootView;

        FloatingActionButton fab;


        /**
         * A click goes to the adapter's current listener, which reads the current list.
         */
        public RecentActivityViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.recent_beat_title);
            description = itemView.findViewById(R.id.recent_beat_desc);
            recentBeatImage = itemView.findViewById(R.id.recent_image);
            normal_relative_layout_card2 = itemView.findViewById(R.id.relative_layout_card2);

            rootView = itemView.findViewById(R.id.root_view);
            blurView = itemView.findViewById(R.id.rl_locked_beat);
            fab = itemView.findViewById(R.id.next_arrow);
            lockImage = itemView.findViewById(R.id.lock_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position is read at click time, so it reflects moves made by swap.
                        // It is NO_POSITION while the item is being removed or an adapter update
                        // is pending, and such clicks are dropped instead of being passed on as
                        // -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sorts the given list itself, not a copy, so the caller's list is reordered too.
     * notifyDataSetChanged then rebinds every row, because no finer change information exists.
     */
    public void setBeats(List<RecentActivityBeat> beats) {
        this.recentActivityBeats = beats;
        sortRecentActivityBeats();
        notifyDataSetChanged();
    }

    /**
     * Passing null turns clicks off, because the holder checks for null before calling.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * For any first position other than 2, 3 or 4, the two items simply trade places. In every
     * case the final list is then renumbered and persisted before the view is told of the move.
     */
    public void swap(int firstPosition, int secondPosition) {
        // Items at positions 2-4 are moved to the top, keeping the order of the ones above them
        if (firstPosition == 2) {
            Collections.swap(recentActivityBeats, 2, 0);
            Collections.swap(recentActivityBeats, 2, 1);
        } else if (firstPosition == 3) {
            // Trace on [a,b,c,d]: swapping with 0, then 1, then 2 gives [d,b,c,a], then [d,a,c,b],
            // then [d,a,b,c].
            Collections.swap(recentActivityBeats, 3, 0);
            Collections.swap(recentActivityBeats, 3, 1);
            Collections.swap(recentActivityBeats, 3, 2);
        } else if (firstPosition == 4) {
            Collections.swap(recentActivityBeats, 4, 0);
            Collections.swap(recentActivityBeats, 4, 1);
            Collections.swap(recentActivityBeats, 4, 2);
            Collections.swap(recentActivityBeats, 4, 3);
        } else {
            Collections.swap(recentActivityBeats, firstPosition, secondPosition);
        }

        // Renumbering runs after all the swaps, so the stored positions describe the final order,
        // not an intermediate one.
        assignActionPositionsInRoom((ArrayList<RecentActivityBeat>) recentActivityBeats);
        notifyItemMoved(firstPosition, secondPosition);
    }
}
