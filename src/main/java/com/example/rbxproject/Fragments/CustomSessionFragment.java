/*
 * Lists the saved custom sessions in a RecyclerView fed by the LiveData of the activity-scoped
 * SessionCustomViewModel, and shows an empty-state message when there are none. onCreateView
 * inflates the layout, finds the views, builds the adapter with its click listener and links
 * scrolling to the activity's speed dial. onViewCreated then starts observing the data. A tap
 * stops any sound that is playing, sends the session title to Mixpanel and opens LastPage with the
 * row's index.
 */
package com.example.rbxproject.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomAdapter;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The Sessions page of the Custom tab: the saved custom sessions, newest first. A tap plays the
 * session in LastPage.
 */
public class CustomSessionFragment extends Fragment {

    /**
     * Extra read by LastPage, BeatFragment, AmbientFragment and BreathworkFragment: the index of
     * the session in the list of getAllSessions(), which is ordered by id, newest first.
     */
    public final static String SESSION = "SESSION";

    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Property key under which the tapped session's title is sent with the "CustomSessions" event.
     */
    public static String MIX_PANEL_SESSION = "CustomSession_Title";

    /**
     * Static and replaced on every setUpAdapter call, so it always points to the adapter of the
     * most recently created view.
     */
    public static SessionCustomAdapter sessionCustomAdapter;

    private MixpanelAPI mixpanelAPI;
    /**
     * Root view from onCreateView; setUpUI and setUpAdapter read views from it, so they must run
     * after inflation.
     */
    private View view;
    private RecyclerView sessionRecyclerView;
    private TextView emptySessionsTV;
    private SessionCustomViewModel sessionCustomViewModel;


    public CustomSessionFragment() {

    }

    private void setUpUI() {
        sessionRecyclerView = view.findViewById(R.id.session_recycler);
        emptySessionsTV = view.findViewById(R.id.empty_sessions);
        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);
    }

    /**
     * The click listener is set before the adapter is attached, because each row holder takes the
     * listener when it is created.
     */
    private void setUpAdapter() {
        // The host activity is passed for both the context and the activity arguments.
        sessionCustomAdapter = new SessionCustomAdapter(getActivity(), getActivity(), view);
        setOnAdapterClick();
        // Vertical and not reversed, so the first session in the list, the newest one, is shown at
        // the top.
        sessionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        sessionRecyclerView.setAdapter(sessionCustomAdapter);
    }

    private void setOnAdapterClick() {
        sessionCustomAdapter.setOnItemClickListener(new SessionCustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any sound already playing is stopped before the session is opened.
                HomeFragment.deletePlayingMusic();

                // The adapter holds the list as getAllSessions() emits it, so the adapter position
                // is the index the player looks up.
                Intent intent = new Intent(getActivity(), LastPage.class);
                intent.putExtra(SESSION, position);

                JSONObject properties = new JSONObject();
                try {
                    // If the JSON put fails, only the title is missing; the event below is still
                    // tracked.
                    properties.put(MIX_PANEL_SESSION, sessionCustomAdapter.getSessionAt(position).getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mixpanelAPI.track("CustomSessions", properties);

                startActivity(intent);
                // The slide animation must be set right after startActivity to apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void setRecyclerViewScroll() {
        sessionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Same as the Beats page: scrolling down hides the speed dial, scrolling up shows
                // it again.
                if (dy > 0) {
                    // Depends on MainActivity.onCreate having set the static view. A scroll with
                    // dy of 0 changes nothing.
                    MainActivity.speedDialView.hide();
                } else if (dy < 0) {
                    MainActivity.speedDialView.show();
                }
            }
        });
    }

    private void viewModels() {
        // Scoped to the activity, so this is the same instance CustomFragment counts and deletes
        // with.
        sessionCustomViewModel = ViewModelProviders.of(getActivity()).get(SessionCustomViewModel.class);
        // Tied to the view's lifecycle, so the observer goes away when the view is destroyed and a
        // new view does not add a second one.
        sessionCustomViewModel.getAllSessions().observe(getViewLifecycleOwner(), new Observer<List<SessionCustom>>() {
            @Override
            public void onChanged(@Nullable List<SessionCustom> sessions) {
                // A null emission is ignored and the rows already shown stay.
                if (sessions != null) {
                    // An empty list is still passed on, so old rows are cleared before the empty
                    // message appears.
                    sessionCustomAdapter.setBeats(sessions);
                    if (sessions.size() == 0) {
                        emptySessionsTV.setVisibility(View.VISIBLE);
                    } else emptySessionsTV.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third argument is false because the fragment manager attaches the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.fragment_custom_session, container, false);
        setUpUI();
        setUpAdapter();
        setRecyclerViewScroll();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view's lifecycle owner exists only once onCreateView has returned.
        viewModels();
    }
}
