/*
 * Shows a list of CardItems in a RecyclerView. Each row inflates the adapter's one layout and
 * binds an image, a title and an optional count text. Taps are passed to an OnItemClickListener as
 * adapter positions. The list is held by reference, not copied, so a caller that changes it must
 * notify the adapter.
 */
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
 * The category cards of the home page's beat library (Sleep, Study, ...). A tap reports the
 * card's position to the listener, which opens that category. An item layout without the count
 * view shows just the image and title.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Held by reference; a null list gives zero items instead of failing in getItemCount.
     */
    private ArrayList<CardItems> mCardList;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * The layout resource inflated for every row. It is fixed for each adapter, so all rows share
     * one view type.
     */
    private final int mItemLayout;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CardAdapter(ArrayList<CardItems> cardList, Context context) {
        this(cardList, context, R.layout.card_item);
    }

    /**
     * Package-private, so only classes in this package, such as BreathworkBoxAdapter, can choose
     * another row layout. The layout must contain category_card_image and category_card_title,
     * because both are bound with no null check.
     */
    CardAdapter(ArrayList<CardItems> cardList, Context context, int itemLayout) {
        this.mCardList = cardList;
        this.mContext = context;
        this.mItemLayout = itemLayout;
    }

    /**
     * The listener is read when a card is tapped, so it may be set after the adapter is attached.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CardItems currentItem = mCardList.get(position);
        holder.image.setImageResource(currentItem.getImageResource());
        holder.title.setText(currentItem.getTitle());
        // findViewById gives null when the layout has no count view, so this check is what lets
        // the box layout leave it out.
        if (holder.description != null) {
            holder.description.setText(currentItem.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return mCardList == null ? 0 : mCardList.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.category_card_image);
            title = itemView.findViewById(R.id.category_card_title);
            // Null for layouts without the count view; onBindViewHolder checks for that.
            description = itemView.findViewById(R.id.category_card_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the position stays correct after earlier inserts or
                    // removals. NO_POSITION, given during a pending layout change, is ignored.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
