package com.example.rbxproject.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Items.CardItems;
import com.example.rbxproject.R;

import java.util.ArrayList;

/**
 * The breathwork boxes of the home page, one per technique (icon and name). A tap reports the
 * box's position to the listener, which starts that technique.
 */
public class BreathworkBoxAdapter extends RecyclerView.Adapter<BreathworkBoxAdapter.BreathworkBoxViewHolder> {

    private ArrayList<CardItems> mBreathworkList;
    private Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BreathworkBoxAdapter(ArrayList<CardItems> breathworkList, Context context) {
        this.mBreathworkList = breathworkList;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public BreathworkBoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.breathwork_box_item, parent, false);
        return new BreathworkBoxViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BreathworkBoxViewHolder holder, int position) {
        CardItems currentItem = mBreathworkList.get(position);
        holder.icon.setImageResource(currentItem.getImageResource());
        holder.title.setText(currentItem.getTitle());
    }

    @Override
    public int getItemCount() {
        return mBreathworkList == null ? 0 : mBreathworkList.size();
    }

    public class BreathworkBoxViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public BreathworkBoxViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.breathwork_box_image);
            title = itemView.findViewById(R.id.breathwork_box_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
