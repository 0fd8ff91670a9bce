/*
 * Shows BeatCustom rows in a RecyclerView from a list the host supplies through setBeats. It takes
 * both ViewModels from the hosting FragmentActivity, so the activity passed in must be one. While
 * attached, it observes every stored session beat and caches the list in sessionBeats. A delete
 * removes the beat, removes the matching session beat found in that cached list, and shows a
 * styled snackbar whose Undo inserts new copies of both, which receive new ids.
 */
package com.example.rbxproject.ROOMcustom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's custom beats. A tap goes to the listener; the bin icon deletes the beat together
 * with the session beat saved alongside it, with Undo on a snackbar.
 */
public class BeatCustomAdapter extends RecyclerView.Adapter<BeatCustomAdapter.BeatCustomHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setBeats is called.
     */
    private List<BeatCustom> beats = new ArrayList<>();
    /**
     * Read when each holder is created, so a listener set after holders exist does not reach those
     * holders.
     */
    private OnItemClickListener mListener;
    private Context mContext;
    private Activity activity;
    /**
     * The view the snackbar is attached to.
     */
    private View view;
    private BeatCustomViewModel beatCustomViewModel;
    private SessionCustomBeatViewModel sessionCustomBeatViewModel;
    /**
     * Empty until the observer first delivers, so a delete before then finds no paired session
     * beat to remove.
     */
    private List<SessionCustomBeat> sessionBeats = new ArrayList<>();

    /**
     * Keeps the stored session beats current while the list is on screen, so a delete can find
     * the paired one.
     */
    private final Observer<List<SessionCustomBeat>> sessionBeatsObserver = new Observer<List<SessionCustomBeat>>() {
        @Override
        public void onChanged(List<SessionCustomBeat> sessionCustomBeats) {
            // A null delivery keeps the previous list.
            if (sessionCustomBeats != null) {
                sessionBeats = sessionCustomBeats;
            }
        }
    };

    public BeatCustomAdapter(Context mContext, Activity activity, View view) {
        this.mContext = mContext;
        this.activity = activity;
        this.view = view;
        // Activity-scoped, so the host and this adapter share the same ViewModel instances; the
        // cast throws if activity is not a FragmentActivity.
        beatCustomViewModel = ViewModelProviders.of((FragmentActivity) activity).get(BeatCustomViewModel.class);
        sessionCustomBeatViewModel = ViewModelProviders.of((FragmentActivity) activity).get(SessionCustomBeatViewModel.class);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // observeForever is not tied to a lifecycle, which is why the observer is removed in
        // onDetachedFromRecyclerView.
        sessionCustomBeatViewModel.getAllSessions().observeForever(sessionBeatsObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        sessionCustomBeatViewModel.getAllSessions().removeObserver(sessionBeatsObserver);
    }

    @NonNull
    @Override
    public BeatCustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached; RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_beat_item, parent, false);
        return new BeatCustomHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BeatCustomHolder holder, int position) {
        // Final so that the click listener below deletes the beat bound at this moment; rebinding
        // the holder replaces that listener.
        final BeatCustom currentBeat = beats.get(position);
        holder.title.setText(currentBeat.getTitle());
        holder.description.setText(currentBeat.getDescription());
        // Frequencies are shown as their stored strings, for example "200.0" and "10.0", through
        // the format resource.
        holder.frequencies.setText(mContext.getString(R.string.custom_beat_frequencies,
                currentBeat.getCarrierHolder(), currentBeat.getBeatHolder()));

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBeat(currentBeat);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beats.size();
    }

    /**
     * The caller's list is kept by reference, not copied.
     */
    public void setBeats(List<BeatCustom> beats) {
        this.beats = beats;
        notifyDataSetChanged();
    }

    public BeatCustom getBeatAt(int position) {
        return beats.get(position);
    }

    /**
     * Deletes the beat and its paired session beat (same title and frequencies); Undo saves
     * fresh copies of both.
     */
    private void deleteBeat(BeatCustom beatCustom) {
        // Copy without the id, so Undo inserts a new row instead of reusing the deleted one's id.
        final BeatCustom undoBeat = new BeatCustom(beatCustom.getTitle(), beatCustom.getDescription(),
                beatCustom.getCarrierHolder(), beatCustom.getBeatHolder());
        // Rebuilt from the stored strings: carrier "200.0" parses to 200.0f as left and beat
        // "10.0" to 10.0f as right, which must equal the stored floats exactly for
        // deleteOfflineBeat to find the pair.
        final SessionCustomBeat pairedBeat = new SessionCustomBeat(beatCustom.getTitle(),
                Float.valueOf(beatCustom.getCarrierHolder()), Float.valueOf(beatCustom.getBeatHolder()));

        beatCustomViewModel.delete(beatCustom);
        // Matches against whatever the observer last delivered, not a fresh query.
        sessionCustomBeatViewModel.deleteOfflineBeat(sessionBeats, pairedBeat);

        showCustomToast(mContext.getString(R.string.custom_beat_removed, beatCustom.getTitle()), undoBeat, pairedBeat);
    }

    private void showCustomToast(String toastMessage, final BeatCustom undoBeat, final SessionCustomBeat undoSessionBeat) {
        Typeface font = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);
        Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);
        // Undo inserts the id-less copies, so the restored rows get new ids.
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beatCustomViewModel.insert(undoBeat);
                sessionCustomBeatViewModel.insert(undoSessionBeat);
            }
        });
        // Restyles the snackbar's own message and action views, found by their Material ids.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textView.setTypeface(font);
        TextView textViewAction = snackbar.getView().findViewById(R.id.snackbar_action);
        textViewAction.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textViewAction.setTypeface(font);
        snackbar.getView().setBackground(ContextCompat.getDrawable(activity, R.drawable.container_snackbar));
        // Above the bottom navigation when the host has one.
        snackbar.setAnchorView(activity.findViewById(R.id.bottom_navigation));
        snackbar.show();
    }

    class BeatCustomHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView description;
        private TextView frequencies;
        private ImageView deleteIcon;

        public BeatCustomHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.custom_beat_item_title);
            description = itemView.findViewById(R.id.custom_beat_item_description);
            frequencies = itemView.findViewById(R.id.custom_beat_item_frequencies);
            deleteIcon = itemView.findViewById(R.id.custom_beat_item_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position can be NO_POSITION while data changes are pending; such
                        // taps are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter position; getBeatAt turns it into the beat.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
