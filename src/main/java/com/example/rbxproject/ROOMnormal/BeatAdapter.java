/*
 * Shows beats_table rows as cards in a RecyclerView, loading an image per title and blurring
 * locked beats for users who aren't pro. A heart tap deletes the bound beat through BeatViewModel
 * when the observed list next emits, then shows a snackbar whose Undo re-inserts a copy.
 * onItemRemove takes the row out of the list at once and deletes it from the database only when
 * its snackbar is dismissed without Undo. setBeats replaces the whole list, and item taps go to
 * the registered OnItemClickListener along with the card's heart icon.
 */
package com.example.rbxproject.ROOMnormal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Helper.BeatImageManager;
import com.example.rbxproject.R;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

public class BeatAdapter extends RecyclerView.Adapter<BeatAdapter.BeatHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setBeats. After setBeats the adapter reads and
     * mutates the caller's list, because the reference is kept, not copied.
     */
    private List<Beat> beats = new ArrayList<>();
    private OnItemClickListener mListener;
    private Context mContext;
    private int lastPosition = -1;
    private BeatViewModel beatViewModel;
    private int deletedItem;
    CoordinatorLayout bottomView;
    /**
     * Anchor view for the heart-removal snackbar built in showCustomToast.
     */
    private View view;
    private Activity activity;
    private Boolean deleted = true;
    private ArrayList<Beat> roomBeats;

    public BeatAdapter(Context mContext, Activity activity,View view) {
        this.mContext = mContext;
        this.activity = activity;
        this.view=view;
    }

    @NonNull
    @Override
    public BeatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_cardview, parent, false);
        return new BeatHolder(itemView, mListener);

    }

    @Override
    public void onBindViewHolder(@NonNull final BeatHolder holder, final int position) {

        // The item view's context must be a FragmentActivity for this cast. The ViewModel is
        // scoped to that activity, so each bind gets the same instance back.
        beatViewModel = ViewModelProviders.of((FragmentActivity) holder.itemView.getContext()).get(BeatViewModel.class);

        // Declared final so that the click listener and the observer keep pointing at this row's
        // beat.
        final Beat currentBeat = beats.get(position);

        holder.beatTitle.setText(currentBeat.getTitle());
        holder.beatDescription.setText(currentBeat.getDescription());
        Glide.with(mContext)
                .load(BeatImageManager.getBeatImage(currentBeat.getTitle())).centerCrop().error(R.drawable.sleep_sleep_image)
                .into(holder.image);

        holder.heartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LiveData<List<Beat>> roomImportantNotes = beatViewModel.getAllBeats();
                // Each heart tap adds an observer bound to mContext's lifecycle; it deletes
                // currentBeat once and then removes itself.
                roomImportantNotes.observe((LifecycleOwner) mContext, new Observer<List<Beat>>() {
                    @Override
                    public void onChanged(List<Beat> beats) {

                        beatViewModel.delete(currentBeat);
                        roomImportantNotes.removeObserver(this);


                    }

                });

                // The adapter empties its own list and redraws with no cards; they reappear only
                // when setBeats is called again.
                beats.clear();
                notifyDataSetChanged();
                // The copy is built through the constructor, so its id is 0, and an Undo insert
                // gives it a fresh id instead of the deleted row's.
                final Beat thisCurrentBeat = new Beat(currentBeat.getTitle(), currentBeat.getDescription(), currentBeat.getIdentity(), currentBeat.getCategory(), currentBeat.getCarrier(), currentBeat.getBeat(),currentBeat.isLocked());

                showCustomToast(thisCurrentBeat.getTitle().toString() + " removed", thisCurrentBeat, position);

            }
        });

        // Blur and dimmed text apply only to non-pro users. Exactly one branch below runs for each
        // row, resetting visibility and colours so that a recycled holder doesn't keep another
        // row's look.
        if (!UserDefaultsController.getIsUserPro(mContext)) {
            if (currentBeat.isLocked()) {
                setBlurView(holder);
                holder.blurView.setVisibility(View.VISIBLE);
                holder.beatDescription.setTextColor(ContextCompat.getColor(mContext,R.color.white_50));
                holder.beatTitle.setTextColor(ContextCompat.getColor(mContext,R.color.white_50));
            }
            if (!currentBeat.isLocked()) {
                holder.blurView.setBlurEnabled(false);
                holder.blurView.setVisibility(View.GONE);
                holder.beatDescription.setTextColor(ContextCompat.getColor(mContext,R.color.colorCCCCCC));
                holder.beatTitle.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }
        }

    }

    @Override
    public int getItemCount() {
        return beats.size();
    }

    public void setBeats(List<Beat> notes) {
        this.beats = notes;

        notifyDataSetChanged();

    }

    /**
     * Blurs the content of the card's materialCardView into blurView at radius 7.
     */
    public void setBlurView(BeatHolder holder) {
        holder.blurView.setupWith(holder.materialCardView, new RenderScriptBlur(mContext))
                .setBlurRadius(7f);
    }

    /**
     * Undo puts deletedItem back at the same position. Dismissal by timeout, swipe, a newer
     * snackbar or a manual dismiss deletes it from the database. DISMISS_EVENT_ACTION, which
     * follows an Undo tap, is not in that list, so an undone removal is never deleted.
     * beatViewModel must already have been set by onBindViewHolder.
     */
    public void onItemRemove(final RecyclerView.ViewHolder viewHolder, final RecyclerView recyclerView) {
        // For a holder that is no longer bound this is NO_POSITION (-1), and beats.get then throws
        // IndexOutOfBoundsException.
        int position = viewHolder.getAdapterPosition();
        final Beat deletedItem = beats.get(position);
        String beat = beats.get(position).getTitle();

        beats.remove(position);
        notifyItemRemoved(position);

        Snackbar.make(viewHolder.itemView, "Delete " + beat + "?", Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.blond))
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beats.add(position, deletedItem);
                        notifyItemInserted(position);
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if( event==Snackbar.Callback.DISMISS_EVENT_TIMEOUT||
                                event==Snackbar.Callback.DISMISS_EVENT_SWIPE||
                                event==Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE||
                                event==Snackbar.Callback.DISMISS_EVENT_MANUAL) {
                            Log.d("ContentValues", "onDismissed: Dismissed" + position);
                            beatViewModel.delete(deletedItem);
                        }
                    }
                })
                .show();

    }

    public Beat getBeatAt(int position) {

        return beats.get(position);
    }

    /**
     * Looks up the card's views once, when the card is inflated. The listener is fixed when the
     * holder is created, so setOnItemClickListener only affects holders made after it is called.
     */
    class BeatHolder extends RecyclerView.ViewHolder {
        private TextView beatTitle;
        private TextView beatDescription;
        private RelativeLayout room_cardview;
        private int ID;
        private ImageView heartIcon;
        private ImageView image;
        private BlurView blurView;
        private MaterialCardView materialCardView;

        public BeatHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);

            beatTitle = itemView.findViewById(R.id.room_page_textViewTitle);
            beatDescription = itemView.findViewById(R.id.room_page_textViewDiscription);
            image = itemView.findViewById(R.id.image);
            room_cardview = itemView.findViewById(R.id.room_cardview);
            heartIcon = itemView.findViewById(R.id.heart_icon_to_delete);
            blurView=itemView.findViewById(R.id.rl_locked_beat);
            materialCardView=itemView.findViewById(R.id.cv_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Taps on a card that has already left the adapter, for example during a
                        // removal animation, are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position, heartIcon);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ImageView heartIcon);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    /**
     * Undo re-inserts the id-less copy and redraws, though the list stays empty until setBeats
     * runs again. The snackbar is anchored to bottom_navigation, looked up under the activity's
     * content view, and text and action both use the semi-bold Nunito font.
     */
    public void showCustomToast(String toastMessage, final Beat thisCurrentBeat, final int position) {
        Typeface tf = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);
        View parentLayout = activity.findViewById(android.R.id.content);

        final Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                beatViewModel.insert(thisCurrentBeat);
                notifyDataSetChanged();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.color353B44));
        // snackbar_text and snackbar_action are the ids of the material Snackbar's own message and
        // action views.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);

        textView.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        Typeface font = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);
        TextView textViewAction = snackbar.getView().findViewById(R.id.snackbar_action);
        textViewAction.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textViewAction.setTypeface(font);
        textView.setTypeface(tf);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        snackbar.setAnchorView(parentLayout.findViewById(R.id.bottom_navigation));
        snackbar.show();

    }

    /**
     * Returns the title itself when any beat's title matches and an empty string otherwise. For
     * example, "Focus" present gives "Focus", and absent gives "". TextUtils.equals treats null as
     * equal to null, so a null title that matches returns null.
     */
    public String getBeatTitle(String title){
        String result = "";
        for(int i=0; i<beats.size();i++){
            if(TextUtils.equals(title, beats.get(i).getTitle())){
                result = beats.get(i).getTitle();
            }
        }
        return result;
    }

}
