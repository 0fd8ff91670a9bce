/*
 * Shows each stored custom session as a card in a RecyclerView and lets the user expand it, edit
 * it or delete it with undo. setBeats replaces the backing list and redraws it, and
 * onBindViewHolder fills each card: the title, the description without "Duration:", a beat count
 * whose background depends on the count, and a nested list of the session's beats. Each bind
 * fetches the activity-scoped SessionCustomViewModel into a shared field. The popup's delete
 * action and the Snackbar's undo both use that field, so they only work after at least one bind.
 * Edit starts SessionActivity for a result with request code 2.
 */
package com.example.rbxproject.ROOMSession;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.Session.SessionActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

public class SessionCustomAdapter extends RecyclerView.Adapter<SessionCustomAdapter.SessionCustomHolder> {

    /**
     * Used for drawables, the popup and the nested list, and cast to LifecycleOwner on delete, so
     * it must be an activity that implements that interface.
     */
    Context mContext;

    /**
     * Starts empty, so getItemCount is 0 until setBeats hands in a list; the list is held as
     * given, not copied.
     */
    private List<SessionCustom> sessionCustoms = new ArrayList<>();

    int lastPosition = -1;

    private MixpanelAPI mixpanelAPI;
    private SessionCustomViewModel sessionCustomViewModel;
    BottomNavigationView mBottomNavigationView;
    /**
     * Reassigned on every bind and read later by the delete observer and the undo action in
     * showCustomToast.
     */
    private SessionCustomViewModel sessionsRecyclerViewModel;
    private OnItemClickListener mListener;

    private Activity activity;
    private View view;

    private boolean isRecyclerViewVisible = false;

    /**
     * activity is cast to FragmentActivity for the view model and must hold a view with id
     * c_layout for the Snackbar.
     */
    public SessionCustomAdapter(Context context, Activity activity, View view) {
        this.mContext = context;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public int getItemCount() {
        return sessionCustoms.size();
    }

    /**
     * Indexes the current list directly, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public SessionCustom getSessionAt(int position) {
        return sessionCustoms.get(position);
    }

    @Override
    public void onBindViewHolder(final SessionCustomHolder holder, @SuppressLint("RecyclerView") int position) {
        // ViewModelProviders scopes the view model to the activity, so repeated binds get back the
        // same instance rather than new ones.
        sessionsRecyclerViewModel = ViewModelProviders.of((FragmentActivity) activity).get(SessionCustomViewModel.class);

        lastPosition = position;

        SessionCustom currentBeat = sessionCustoms.get(position);
        // Every occurrence of "Duration:" is removed, so "Duration: 12 min" becomes " 12 min" with
        // its leading space kept.
        String trimmedDescription = currentBeat.getDescription().replace("Duration:", "");

        holder.title.setText(currentBeat.getTitle());
        holder.description.setText(trimmedDescription);


        // Appending "" turns the count into a String; passing the int alone would make setText
        // look it up as a string resource id.
        holder.totalBeatsInSession.setText(currentBeat.getSessionItems().size() + "");

        // Counts 1 to 4 each get their own square background, and 0 or 5 and above fall through to
        // round_background.
        if (currentBeat.getSessionItems().size() == 1) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_delta));
        } else if (currentBeat.getSessionItems().size() == 2) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_theta));
        } else if (currentBeat.getSessionItems().size() == 3) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_alpha));
        } else if (currentBeat.getSessionItems().size() == 4) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_beta));
        }  else {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_background));
        }

        // Each tap toggles the nested list: visible becomes GONE with the arrow turned 180
        // degrees, GONE becomes visible at 0 degrees, and INVISIBLE matches neither branch.
        holder.dropDown.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                if (holder.rvMembers.getVisibility() == View.VISIBLE) {
                    holder.rvMembers.setVisibility(View.GONE);
                    holder.dropDown.setRotation(180);
                } else if (holder.rvMembers.getVisibility() == View.GONE) {
                    holder.dropDown.setRotation(0);
                    holder.rvMembers.setVisibility(View.VISIBLE);
                }
            }
        });

        // Three parallel lists where index i describes beat i; the "levels" list carries
        // getFullTimeSeconds and the "durations" list carries getRight.
        ArrayList<String> memberNames = new ArrayList<>();
        ArrayList<String> memberLevels = new ArrayList<>();
        ArrayList<String> memberDurations = new ArrayList<>();

        for (int count = 0; count < currentBeat.getSessionItems().size(); count++) {
            memberNames.add(currentBeat.getSessionItems().get(count).getTitle());
            memberLevels.add(String.valueOf((currentBeat.getSessionItems().get(count).getFullTimeSeconds())));
            memberDurations.add(String.valueOf((currentBeat.getSessionItems().get(count).getRight())));
        }

        // A fresh nested adapter and layout manager are set on every bind because holders are
        // recycled, and otherwise a card would keep the previous session's beats.
        MemberAdapter memberAdapter = new MemberAdapter(memberNames, memberLevels, memberDurations, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.rvMembers.setLayoutManager(layoutManager);
        holder.rvMembers.setAdapter(memberAdapter);

        holder.dots.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"RestrictedApi", "NonConstantResourceId", "ResourceAsColor"})
            @Override
            public void onClick(View v) {
                // The popup is anchored to menuView rather than to the tapped dots icon.
                PopupMenu popup = new PopupMenu(mContext, holder.menuView);
                popup.inflate(R.menu.card_menu);

                // PopupMenu.setForceShowIcon exists only from API 29, so older devices show the
                // menu without icons.
                if (Build.VERSION.SDK_INT >= 29) {
                    popup.setForceShowIcon(true);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_item:
                                Intent intent = new Intent(activity, SessionActivity.class);
                                // position is the index the card had when it was bound, and it is
                                // passed to SessionActivity together with the row's id, title and
                                // description.
                                intent.putExtra("pos", position);
                                intent.putExtra("id", currentBeat.getId());
                                intent.putExtra("title", currentBeat.getTitle());
                                intent.putExtra("description", currentBeat.getDescription());
                                // The edit result comes back to this activity under request code
                                // 2.
                                activity.startActivityForResult(intent, 2);

                                // Records a Mixpanel event for each edit opened from this menu.
                                mixpanelAPI = MixpanelAPI.getInstance(mContext, MainActivity.MIX_PANEL_TOKEN);
                                mixpanelAPI.track("CustomSessionsEdit");
                                break;
                            case R.id.delete_item:
                                // The delete is done from inside an observer, so it runs once the
                                // list LiveData delivers, and the observer then removes itself;
                                // mContext must be a LifecycleOwner or this cast throws.
                                sessionsRecyclerViewModel.getAllSessions().observe((LifecycleOwner) mContext, new Observer<List<SessionCustom>>() {
                                    @Override
                                    public void onChanged(List<SessionCustom> sessionCustoms) {
                                        sessionsRecyclerViewModel.delete(currentBeat);
                                        sessionsRecyclerViewModel.getAllSessions().removeObserver(this);
                                    }
                                });
                                // Redraws from the adapter's current list, which this branch does
                                // not change itself.
                                notifyDataSetChanged();
                                // The copy for undo takes only title, items and description, so it
                                // carries no id from currentBeat.
                                SessionCustom undoDeleteSessionCustom = new SessionCustom(currentBeat.getTitle(), currentBeat.getSessionItems(), currentBeat.getDescription());

                                showCustomToast(currentBeat.getTitle() + " removed" , undoDeleteSessionCustom);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @NonNull
    @Override
    public SessionCustomAdapter.SessionCustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot must be false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate( R.layout.room_session_cardview, parent, false);

        // The listener is captured when the holder is built, so setOnItemClickListener only
        // affects holders created after it is called.
        return new SessionCustomAdapter.SessionCustomHolder(itemView, mListener);
    }

    public void setBeats(List<SessionCustom> sessionCustoms) {
        this.sessionCustoms = sessionCustoms;
        notifyDataSetChanged();
    }

    /**
     * Looks up each card's views once so that binds can reuse them.
     */
    class SessionCustomHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView description;
        private TextView totalBeatsInSession;
        private ImageView dots, dropDown;
        private RecyclerView rvMembers;
        private View menuView;

        public SessionCustomHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            rvMembers = itemView.findViewById(R.id.rv_member);
            title = itemView.findViewById(R.id.room_page_textViewTitle);
            description = itemView.findViewById(R.id.room_page_textViewDiscription);
            dropDown = itemView.findViewById(R.id.dropDownSessionItems);
            totalBeatsInSession = itemView.findViewById(R.id.total_beats_in_session);
            dots = itemView.findViewById(R.id.dots);
            menuView = itemView.findViewById(R.id.menu_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or the list relaid out, and such clicks are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows a long Snackbar on the activity's c_layout view whose Undo action inserts the saved
     * copy through the view model and redraws the list. The message and the action text are then
     * restyled with a semi-bold font and one color, and the bar gets a custom background.
     */
    public void showCustomToast(String toastMessage, SessionCustom undoDeleteSessionCustom) {
        Typeface font = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);

        View parentLayout = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.c_layout), toastMessage, Snackbar.LENGTH_LONG)
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sessionsRecyclerViewModel.insert(undoDeleteSessionCustom);

                        notifyDataSetChanged();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        // The Snackbar's own text and action TextViews are found by the snackbar_text and
        // snackbar_action ids through the app's R class.
        TextView textView = (TextView) snackbar.getView().findViewById(com.example.rbxproject.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textView.setTypeface(font);

        //Undo BUTTON
        Typeface font1 = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);

        TextView textViewAction = (TextView) snackbar.getView().findViewById(com.example.rbxproject.R.id.snackbar_action);
        textViewAction.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textViewAction.setTypeface(font1);


            snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(),R.drawable.container_snackbar));

        snackbar.show();

    }
}
