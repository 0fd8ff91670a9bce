/*
 * Binds SecondPageItem rows and marks favourites by comparing each item's title with the Beat
 * records observed from BeatViewModel. The observer replaces the local copy of the favourites and
 * rebinds every row. A star tapped here therefore shows its new state only after the database
 * change comes back through LiveData. The lock is recomputed from the pro flag on every bind. Row
 * taps reach an OnItemClickListener as positions, and star taps insert or delete through the view
 * model.
 */
package com.example.rbxproject.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Items.SecondPageItem;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.UserDefaultsController;

import java.util.ArrayList;
import java.util.List;

/**
 * The beats of one category on SecondPageActivity. Each row shows the beat's image, title and
 * frequency, a lock for premium beats (free users only) and a star that adds the beat to the
 * favourites or removes it. A tap on the row reports its position to the listener.
 */
public class SecondPageAdapter extends RecyclerView.Adapter<SecondPageAdapter.SecondPageViewHolder> {

    private Context mContext;
    /**
     * Colour of the touch ripple laid over each row; it is read when view holders are created.
     */
    private int rippleColor;
    private ArrayList<SecondPageItem> mSecondPageItems;
    /**
     * May be null. In that case no favourites are observed, the star is hidden and toggling does
     * nothing.
     */
    private BeatViewModel beatViewModel;
    private OnItemClickListener mListener;

    /**
     * The stored favourites, kept up to date by the observer set in the constructor. Stars are
     * matched by title, as the favourites list and the player page do.
     */
    private ArrayList<Beat> favoriteBeats = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The favourites are observed with the context as owner when it is a LifecycleOwner (the
     * activity), so the stars follow changes made on other screens.
     */
    public SecondPageAdapter(Context context, int rippleColor, ArrayList<SecondPageItem> secondPageItems, BeatViewModel beatViewModel) {
        this.mContext = context;
        this.rippleColor = rippleColor;
        this.mSecondPageItems = secondPageItems;
        this.beatViewModel = beatViewModel;

        // A plain Context that is not a LifecycleOwner gets no observer, so favoriteBeats stays
        // empty and every star shows as off.
        if (beatViewModel != null && context instanceof LifecycleOwner) {
            beatViewModel.getAllBeats().observe((LifecycleOwner) context, new Observer<List<Beat>>() {
                @Override
                public void onChanged(List<Beat> beats) {
                    // A copy is kept, so isFavorite reads a stable list; a null emission becomes
                    // an empty list.
                    favoriteBeats = beats == null ? new ArrayList<Beat>() : new ArrayList<>(beats);
                    // Every row is rebound because any of the stars may have changed.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public SecondPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_page_item, parent, false);
        return new SecondPageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SecondPageViewHolder holder, int position) {
        final SecondPageItem currentItem = mSecondPageItems.get(position);

        holder.image.setImageResource(currentItem.getImage());
        holder.title.setText(currentItem.getSecondPageTitle());
        holder.description.setText(currentItem.getSecondPageDiscription());

        // Pro users never see a lock; free users see it on premium beats until they unlock them.
        boolean showLock = currentItem.isLockedItem() && !UserDefaultsController.getIsUserPro(mContext);
        holder.lock.setVisibility(showLock ? View.VISIBLE : View.GONE);
        // The title is dimmed together with the lock icon, so a locked row reads as unavailable.
        holder.title.setAlpha(showLock ? 0.5f : 1f);

        // Captured at bind time and used by the click below. It stays correct because each
        // database change rebinds every row.
        final boolean isFavorite = isFavorite(currentItem.getSecondPageTitle());
        holder.favorite.setImageResource(isFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        holder.favorite.setVisibility(beatViewModel == null ? View.GONE : View.VISIBLE);
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on a starred row this passes true and the beat is deleted. The toast
                // appears at once, while the star flips only after the observer fires.
                toggleFavorite(currentItem, isFavorite);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSecondPageItems == null ? 0 : mSecondPageItems.size();
    }

    /**
     * A linear scan by title. Beats with a null title never match, and any item that shares a
     * title with a stored beat is starred.
     */
    private boolean isFavorite(String title) {
        for (Beat beat : favoriteBeats) {
            if (beat.getTitle() != null && beat.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the beat with the same fields the player page saves (title, frequency label,
     * identity, category, carrier, beat, lock), or removes the stored one with its title.
     */
    private void toggleFavorite(SecondPageItem item, boolean isFavorite) {
        if (beatViewModel == null) {
            return;
        }
        // A new Beat is built from the row's fields and passed to the view model together with the
        // current favourites list.
        Beat beat = new Beat(item.getSecondPageTitle(), item.getSecondPageDiscription(), item.getIdentity(),
                item.getCategoryName(), item.getCarrierFrequency(), item.getBeatFrequency(), item.isLockedItem());
        if (isFavorite) {
            beatViewModel.deleteOfflineBeat(favoriteBeats, beat);
            Toast.makeText(mContext, mContext.getString(R.string.home_removed_from_favorites, item.getSecondPageTitle()), Toast.LENGTH_SHORT).show();
        } else {
            beatViewModel.insertOfflineBeat(favoriteBeats, beat);
            Toast.makeText(mContext, mContext.getString(R.string.home_added_to_favorites, item.getSecondPageTitle()), Toast.LENGTH_SHORT).show();
        }
    }

    public class SecondPageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;
        public ImageView lock;
        public ImageView favorite;

        public SecondPageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.second_page_image);
            title = itemView.findViewById(R.id.second_page_title);
            description = itemView.findViewById(R.id.second_page_description);
            lock = itemView.findViewById(R.id.second_page_lock);
            // Every one of these views is used without a null check in onBindViewHolder, so the
            // row layout must contain them all.
            favorite = itemView.findViewById(R.id.second_page_favorite);

            // The ripple colour given by the activity is drawn over the row when it is touched.
            if (itemView instanceof FrameLayout) {
                ((FrameLayout) itemView).setForeground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(Color.WHITE)));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the position is current; NO_POSITION during a pending
                    // layout change is ignored.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
