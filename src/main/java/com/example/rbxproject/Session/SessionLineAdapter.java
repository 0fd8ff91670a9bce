/*
 * Lists the chosen custom beats as lines, each with a formatted duration and a delete button.
 * Items enter through addSelectedCardItem, which notifies a single insertion. The delete button
 * opens a confirmation dialog that removes the line here and in the SessionCustomBeatAdapter. The
 * beat adapter's selection for that beat is cleared only when no other line shares its title, so
 * duplicates of one beat keep it marked.
 */
package com.example.rbxproject.Session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SessionLineAdapter extends RecyclerView.Adapter<SessionLineAdapter.SessionLineViewHolder> {
    private Context context;
    private RecyclerView lineRecyclerView;
    private SessionCustomBeatAdapter sessionCustomBeatAdapter;
    private int newDuration = 0;
    private LinearLayout addBeatLinearLayout;
    private ImageView recyclerview_background_image;
    /**
     * Backing list for the lines; getItemCount and every bind read it.
     */
    public List<SessionCustomBeat> selectedCardItems = new ArrayList<>();
    private int count = 0;
    private Activity activity;

    public class SessionLineViewHolder extends RecyclerView.ViewHolder {
        public TextView sessionLineTitle, sessionLineTime;
        private ImageView deleteLineItem;

        public SessionLineViewHolder(@NonNull final View itemView) {
            super(itemView);
            sessionLineTitle = itemView.findViewById(R.id.session_line_title);
            sessionLineTime = itemView.findViewById(R.id.total_time);
            deleteLineItem = itemView.findViewById(R.id.delete_line_item);
        }
    }

    public SessionLineAdapter(Context mContext, RecyclerView lineRecyclerView, SessionCustomBeatAdapter sessionCustomBeatAdapter, Activity activity) {
        context = mContext;
        this.lineRecyclerView = lineRecyclerView;
        this.sessionCustomBeatAdapter = sessionCustomBeatAdapter;
        this.activity = activity;
    }

    /**
     * Notifies at size() - 1, the new item's index.
     */
    public void addSelectedCardItem(SessionCustomBeat sessionCustomBeat) {
        selectedCardItems.add(sessionCustomBeat);
        notifyItemInserted(selectedCardItems.size() - 1);
    }

    /**
     * Builds and shows a keep/remove dialog for the line at position. The position is the one
     * captured at bind time; notifyDataSetChanged after a removal rebinds the visible lines, so
     * their captured positions are refreshed.
     */
    private void buildDeleteDialog(int position, SessionLineViewHolder holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        // The content view serves only as the parent for layout parameters during inflation; the
        // dialog view is not attached to it.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        TextView deleteTextvIew = dialogView.findViewById(R.id.delete_textview);
        Button keepsong = dialogView.findViewById(R.id.keep_button);
        Button removeSong = dialogView.findViewById(R.id.remove_button);

        deleteTextvIew.setText("Are you sure you want to remove " + holder.sessionLineTitle.getText().toString() + "?");

        removeSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetched before removal so that the same object can be passed to the beat
                // adapter.
                SessionCustomBeat sessionCustomBeat = selectedCardItems.get(position);
                // count how many selected items share this title; only clear the selection when it is the last one
                int count = 0;
                for(SessionCustomBeat sessionCustomBeat1 : selectedCardItems) {
                    // Objects.equals also counts two null titles as a match.
                    if(Objects.equals(sessionCustomBeat1.getTitle(), selectedCardItems.get(position).getTitle())) {
                        count++;
                    }
                }
                selectedCardItems.remove(position);
                sessionCustomBeatAdapter.removeSelectedCustomSessionBeat(sessionCustomBeat);
                // The count includes the line being deleted. Example: with titles A, B, A,
                // deleting either A counts 2 and the beat stays selected; deleting B counts 1 and
                // clears its selection.
                if(count < 2) {
                    sessionCustomBeatAdapter.removeSelection(sessionCustomBeat);
                }

                // A full refresh rather than notifyItemRemoved, so every remaining line is rebound
                // with its new index.
                notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        keepsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        // The window background is set after show(); the transparent inset leaves a 24-pixel
        // margin around the dialog content.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 24);
        alertDialog.getWindow().setBackgroundDrawable(inset);
        // Sizes the window to its content instead of the default dialog width.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getItemCount() {
        return selectedCardItems.size();
    }

    @Override
    public void onBindViewHolder(final SessionLineViewHolder holder, final int position) {
        TextView sessionItemCardTitle = (TextView) ((Activity) context).findViewById(R.id.session_item_card);

        SessionCustomBeat currentSessionCustomBeat = selectedCardItems.get(position);
        // Example: 0 h 5 min 7 s shows as 05:07, and 1 h 2 min 3 s as 01:02:03; the hours field
        // appears only when it is positive.
        String hour = String.format("%02d", currentSessionCustomBeat.getTotalHours());
        String min = String.format("%02d", currentSessionCustomBeat.getTotalMinutes());
        String sec = String.format("%02d", currentSessionCustomBeat.getTotalSeconds());

        if (currentSessionCustomBeat.getTotalHours() > 0) {
            holder.sessionLineTime.setText(hour + ":" + min + ":" + sec);
        } else {
            holder.sessionLineTime.setText(min + ":" + sec);
        }

        holder.sessionLineTitle.setText(currentSessionCustomBeat.getTitle());

        for (int i = 0; i < selectedCardItems.size(); i++) {
            String currentTitle = selectedCardItems.get(i).getTitle();
        }
        // The handler captures this bind's position and holder, which the dialog uses for its text
        // and the removal.
        holder.deleteLineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildDeleteDialog(position, holder);
            }
        });
    }


    @NonNull
    @Override
    public SessionLineAdapter.SessionLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_line_item, parent, false);
        SessionLineViewHolder viewHolder = new SessionLineViewHolder(v);
        return viewHolder;
    }
}
