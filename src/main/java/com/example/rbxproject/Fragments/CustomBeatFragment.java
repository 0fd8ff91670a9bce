/*
 * Lists the user's custom beats in a vertical RecyclerView, using a view model that backs the
 * list. It shows an empty-state label when that list is empty and opens LastPage with the tapped
 * beat's title, description and two parsed float values. onCreateView wires everything in a fixed
 * order: views and the analytics client, then adapters, then the click listener, then the
 * observers, then the scroll listener. Each later step reads fields that an earlier step sets. The
 * adapters are public static fields, so other classes see the current instances, and each new view
 * replaces them. A snackbar's Undo action inserts a deleted beat again.
 */
package com.example.rbxproject.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatAdapter;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomAdapter;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBeatFragment extends Fragment {

    /**
     * Keys for the extras put on the Intent that starts LastPage.
     */
    public final static String TITLE = "TITLE";
    public final static String DESCRIPTION = "DESCRIPTION";
    public final static String CARRIER = "CARRIER";
    public final static String BEAT = "BEAT";
    public final static String CATEGORY = "CATEGORY";
    public final static String IDENTITY = "IDENTITY";


    /**
     * These four fields are overwritten on every item click and keep the values of the beat
     * clicked last.
     */
    private String title;
    private String desciption;
    private String current;
    private String beat;

    private MixpanelAPI mixpanelAPI;
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_CUSTOM = "Custom_Beat_Selected";
    private View view;

    private RecyclerView beatRecyclerView;
    /**
     * Static, so a view created later replaces both instances in setUpAdapters.
     */
    public static SessionCustomBeatAdapter sessionCustomBeatAdapter;
    public static BeatCustomAdapter adapter;

    private SessionCustomBeatViewModel sessionCustomBeatViewModel;
    private BeatCustomViewModel mBeatCustomViewModel;
    private TextView emptyBeatsTV;

    /**
     * Undo reads this field when tapped, not when the snackbar is built, so a second
     * showCustomToast call before Undo makes Undo insert the newer beat.
     */
    private BeatCustom undoDeletedBeatCustom;


    public static CustomBeatFragment newInstance(String param1, String param2) {
        CustomBeatFragment fragment = new CustomBeatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after setUpAdapters, because adapter is null until that method assigns it.
     */
    private void setOnAdapterClick() {

        adapter.setOnItemClickListener(new BeatCustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HomeFragment.deletePlayingMusic();
                Intent intent = new Intent(getActivity(), LastPage.class);
                title = (adapter.getBeatAt(position).getTitle());
                desciption = (adapter.getBeatAt(position).getDescription());
                current = (adapter.getBeatAt(position).getCarrierHolder());
                beat = (adapter.getBeatAt(position).getBeatHolder());
                // Carrier and beat are stored as strings and parsed here; for example, "200"
                // becomes 200.0f. A non-numeric string makes parseFloat throw, so the click fails
                // before the activity starts.
                float current_1 = Float.parseFloat(current);
                float beat_1 = Float.parseFloat(beat);
                intent.putExtra(TITLE, title);
                intent.putExtra(DESCRIPTION, desciption);
                intent.putExtra(CARRIER, current_1);
                intent.putExtra(BEAT, beat_1);
                intent.putExtra(CATEGORY, "Custom");
                // Every custom beat sends the same category "Custom" and identity -1, whatever its
                // position.
                intent.putExtra(IDENTITY, -1);
                JSONObject properties = new JSONObject();
                // A JSONException only prints a stack trace, and the event is still tracked with
                // whatever properties were already put.
                try {
                    properties.put("CustomBeats_Title", title);
                    // Uses the raw strings, not the parsed floats; carrier "200" and beat "10"
                    // give "Carrier 200 Beat: 10".
                    properties.put("CustomBeatCreate_Carrier_Beat", "Carrier " + current + " Beat: " + beat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mixpanelAPI.track("CustomBeats", properties);


                startActivity(intent);

                // Sets the slide animation for the activity start just issued, so it must follow
                // startActivity.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

    }

    private void setRecyclerViewScroll() {
        beatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling with dy > 0 hides MainActivity's shared speed dial, and dy < 0 shows
                // it again; dy of 0 leaves it as it is.
                if (dy > 0) {
                    MainActivity.speedDialView.hide();

                } else if (dy < 0) {
                    MainActivity.speedDialView.show();
                }
            }
        });

    }

    private void setUpAdapters() {
        sessionCustomBeatAdapter = new SessionCustomBeatAdapter();
        adapter = new BeatCustomAdapter(getContext(), getActivity(), view);
        // Clears any fling listener already set on the RecyclerView before the layout manager and
        // adapter are attached.
        beatRecyclerView.setOnFlingListener(null);
        beatRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        beatRecyclerView.setAdapter(adapter);
    }

    private void setUpUI() {
        beatRecyclerView = view.findViewById(R.id.custom_recycler);
        // Requires the view to be inflated first, because both findViewById calls use the view
        // field.
        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);
        emptyBeatsTV = view.findViewById(R.id.empty_beats);

    }

    private void viewModels() {
        // ViewModelProviders.of(this) scopes both view models to the fragment, so they outlive a
        // recreated view and keep their data.
        sessionCustomBeatViewModel = ViewModelProviders.of(this).get(SessionCustomBeatViewModel.class);
        mBeatCustomViewModel = ViewModelProviders.of(this).get(BeatCustomViewModel.class);


        // Both observers are tied to the fragment view's lifecycle, so they are removed when the
        // view is destroyed.
        sessionCustomBeatViewModel.getAllSessions().observe(getViewLifecycleOwner(), new Observer<List<SessionCustomBeat>>() {
            @Override
            public void onChanged(@Nullable List<SessionCustomBeat> sessionCustoms) {
                // A null list is ignored, leaving the adapter's previous beats in place.
                if (sessionCustoms != null) {
                    sessionCustomBeatAdapter.setBeats(sessionCustoms);
                }

            }
        });

        mBeatCustomViewModel.getAllBeats().observe(getViewLifecycleOwner(), new Observer<List<BeatCustom>>() {
            @Override
            public void onChanged(@Nullable List<BeatCustom> beats) {
                if (beats != null) {
                    adapter.setBeats(beats);
                    // The empty label shows only for a non-null list with zero items; a null list
                    // leaves its visibility unchanged.
                    if (beats.size() == 0) {
                        emptyBeatsTV.setVisibility(View.VISIBLE);
                    } else emptyBeatsTV.setVisibility(View.GONE);
                }

            }
        });
    }


    public CustomBeatFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_custom_beat, container, false);
        setUpUI();
        setUpAdapters();
        setOnAdapterClick();
        viewModels();
        setRecyclerViewScroll();


        return view;
    }

    /**
     * Shows a long snackbar whose Undo action inserts the deleted beat again.
     */
    public void showCustomToast(String toastMessage, BeatCustom deletedBeatCustom) {
        // getActivity() is dereferenced throughout this method, so it must be called while the
        // fragment is attached.
        undoDeletedBeatCustom = deletedBeatCustom;
        Typeface face = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        // This local view shadows the field, and its context loads the background drawable further
        // down.
        View view = getActivity().findViewById(android.R.id.content);
        // The snackbar is anchored to the activity's view with id c_layout, not to this fragment's
        // view.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.c_layout), toastMessage, Snackbar.LENGTH_LONG);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The insert goes through the view model, and the getAllBeats observer then pushes
                // the updated list to the adapter; notifyDataSetChanged only redraws the list the
                // adapter already holds.
                mBeatCustomViewModel.insert(undoDeletedBeatCustom);
                adapter.notifyDataSetChanged();
            }
        });

        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));

        // snackbar_text and snackbar_action are the Material library ids for the message and
        // action views, and both get the same colour and font.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        tv.setTypeface(face);

        Typeface face_1 = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        TextView textView = ((TextView) snackbar.getView().findViewById(R.id.snackbar_action));
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        textView.setTypeface(face_1);

        // Replaces the snackbar's default background with the app drawable.
        snackbar.getView().setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.container_snackbar));

        snackbar.show();


    }
}
