/*
 * Shows ChipsItem labels as cards and keeps the selection in two places, each item's selected flag
 * and selected_position, which select updates together. A tap goes from the ChipsViewHolder click
 * listener to select, which moves the flag, redraws the old and the new chip and passes the new
 * position to OnItemClickListener. The adapter keeps the caller's list rather than a copy, so the
 * flags it changes are visible to whoever built the list.
 */
package com.example.rbxproject.ROOMnormal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * The row of category chips; exactly one chip is selected, and selected_position is its index.
 */
public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ChipsViewHolder> {

    private ArrayList<ChipsItem> chipsItems;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Public, so callers can read or set it; setting it directly does not change any item's flag.
     */
    public int selected_position = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ChipsAdapter(ArrayList<ChipsItem> chipsItems, Context mContext, OnItemClickListener listener) {
        this.chipsItems = chipsItems;
        this.mContext = mContext;
        this.mListener = listener;
        // The chip created as selected is the starting selection.
        for (int i = 0; i < chipsItems.size(); i++) {
            if (chipsItems.get(i).isSelected()) {
                selected_position = i;
                break;
            }
        }
    }

    @NonNull
    @Override
    public ChipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_item, parent, false);
        return new ChipsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipsViewHolder holder, int position) {
        ChipsItem current = chipsItems.get(position);
        holder.chipText.setText(current.getChipText());
        // Colours follow the item's flag alone, not selected_position, so the flag decides how a
        // chip looks.
        if (current.isSelected()) {
            holder.chipCard.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_gold));
            holder.chipText.setTextColor(ContextCompat.getColor(mContext, R.color.color0E1115));
        } else {
            holder.chipCard.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color222528));
            holder.chipText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return chipsItems.size();
    }

    /**
     * Moves the selection to position, redraws both chips and tells the listener.
     */
    private void select(int position) {
        // Example: with chip 0 selected, a tap on chip 2 clears chip 0, sets chip 2, redraws rows
        // 0 and 2 and reports 2. A tap on the chip that is already selected clears and then resets
        // the same flag, so it stays selected, and the listener is still told.
        int previous = selected_position;
        chipsItems.get(previous).setSelected(false);
        chipsItems.get(position).setSelected(true);
        selected_position = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }

    class ChipsViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView chipCard;
        TextView chipText;

        ChipsViewHolder(@NonNull View itemView) {
            super(itemView);
            chipCard = itemView.findViewById(R.id.chip_card);
            chipText = itemView.findViewById(R.id.chip_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back when the row has been removed or is not yet laid out;
                    // such taps are ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        select(position);
                    }
                }
            });
        }
    }
}
