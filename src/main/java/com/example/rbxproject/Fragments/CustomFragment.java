/*
 * Hosts a two-tab pager of custom beats and custom sessions under a toolbar whose options action
 * removes every item on the visible tab after a confirmation dialog. Three Room-backed view models
 * feed LiveData observers that keep a count label in step with the selected tab, and the same
 * count text is rewritten whenever tabs change. A removal first copies the affected records into
 * fragment-held lists, then shows an Undo snackbar that re-inserts them and empties the lists once
 * it is dismissed. onCreateView wires everything in a fixed order: view models, then pager and
 * tabs, then the toolbar.
 */
package com.example.rbxproject.Fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.Adapters.CustomFragmentViewPagerAdapter;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomFragment extends Fragment {

    /**
     * Static so other classes can reach the pager and tabs without a fragment reference; both are
     * reassigned on every onCreateView, so they point at the most recently created view.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    private Toolbar toolbar;
    private CustomFragmentViewPagerAdapter viewPagerAdapter;
    private BeatCustomViewModel mBeatCustomViewModel;
    private SessionCustomBeatViewModel sessionCustomBeatViewModel;
    private SessionCustomViewModel sessionsRecyclerViewModel;
    private TextView numberOfItems;
    private View view;
    /**
     * Latest list sizes reported by the observers, cached so a tab change can update the label
     * without querying the view models; both stay 0 until the first report arrives.
     */
    private int beatNumber;
    private int sessionNumber;
    /**
     * Undo buffers filled by the remove-all handlers and passed by reference to the snackbar
     * methods, which empty them on dismissal; the beat and session-beat lists are filled in the
     * same loop, so entry i of one matches entry i of the other.
     */
    private List<BeatCustom> deletedCustomBeatsToBeReAdded=new ArrayList<>();
    private List<SessionCustomBeat> deletedSessionBEATSToBeReAddedd=new ArrayList<>();
    private List<SessionCustom> deletedSessionsToBeReAdded = new ArrayList<>();


    /**
     * Builds the confirmation dialog for whichever tab is selected: position 0 targets custom
     * beats and position 1 targets custom sessions. If the matching list is empty, the dialog is
     * created but never shown, so the menu action then has no visible effect.
     */
    private void buildDeleteDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog);
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete,viewGroup,false);
        alertDialogBuilder.setView(viewDialog);
        AlertDialog alertDialog = alertDialogBuilder.create();

        TextView deletingText = viewDialog.findViewById(R.id.delete_textview);
        Button cancelButton = viewDialog.findViewById(R.id.keep_button);
        Button deleteButton = viewDialog.findViewById(R.id.remove_button);

        if(tabLayout.getSelectedTabPosition()==0){
            if (mBeatCustomViewModel.getAllBeats().getValue().size()>0) {
                deletingText.setText("Are you sure you want to remove all custom beats?");

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBeatCustomViewModel.deleteAllBeats();
                            // Removes the session-beat rows one by one, indexing the session-beat
                            // adapter of CustomBeatFragment with positions counted from the
                            // session-beat view model's list, so both must hold the same rows in
                            // the same order.
                            for (int i =0; i<sessionCustomBeatViewModel.getAllSessions().getValue().size();i++)
                                sessionCustomBeatViewModel.delete(CustomBeatFragment.sessionCustomBeatAdapter.getSessionAt(i));

                            // Keep copies of the removed beats so the snackbar can restore them
                            for(int i = mBeatCustomViewModel.getAllBeats().getValue().size()-1; i>=0; i--){
                                // Walks from the last index down, so the buffer holds the beats in
                                // reverse: with beats [A, B, C] the buffer becomes [C, B, A] and
                                // Undo re-inserts C first. Each beat also yields a session-beat
                                // built from its title and its carrier and beat values passed
                                // through Float.valueOf.
                                BeatCustom beat = new BeatCustom(mBeatCustomViewModel.getAllBeats().getValue().get(i).getTitle(),
                                        mBeatCustomViewModel.getAllBeats().getValue().get(i).getDescription(),
                                        mBeatCustomViewModel.getAllBeats().getValue().get(i).getCarrierHolder(),
                                        mBeatCustomViewModel.getAllBeats().getValue().get(i).getBeatHolder());
                                deletedCustomBeatsToBeReAdded.add(beat);
                                SessionCustomBeat sessionCustomBeat = new SessionCustomBeat(mBeatCustomViewModel.getAllBeats().getValue().get(i).getTitle(),
                                        Float.valueOf(mBeatCustomViewModel.getAllBeats().getValue().get(i).getCarrierHolder()),
                                        Float.valueOf(mBeatCustomViewModel.getAllBeats().getValue().get(i).getBeatHolder()));
                                deletedSessionBEATSToBeReAddedd.add(sessionCustomBeat);
                            }
                            // The dialog closes before the snackbar appears; the buffers are
                            // handed over by reference, so the snackbar's dismissal clears these
                            // same fields.
                            alertDialog.dismiss();
                            showCustomToastForAllDeletedBeats("All beats removed",deletedCustomBeatsToBeReAdded,deletedSessionBEATSToBeReAddedd);

                        }
                    });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });



                alertDialog.show();
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable inset = new InsetDrawable(back, 24);
                // A transparent background inset by 24 pixels on each side, together with a
                // wrap-content window, lets the inflated layout draw its own shape in place of the
                // default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(inset);
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }else if(tabLayout.getSelectedTabPosition()==1){
            // Same flow for the sessions tab, gated on a non-empty session list.
            if (sessionsRecyclerViewModel.getAllSessions().getValue().size()>0) {
                deletingText.setText("Are you sure you want to remove all custom sessions?");
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies are taken from the session adapter before the bulk delete,
                        // reading positions from last to first, so Undo restores the sessions in
                        // reverse of their listed order.
                        for (int i = sessionsRecyclerViewModel.getAllSessions().getValue().size()-1;i>=0;i--)
                            deletedSessionsToBeReAdded.add(CustomSessionFragment.sessionCustomAdapter.getSessionAt(i));

                        // Runs only after the copy loop, so the buffer already holds every session
                        // that was listed when the delete is issued.
                        sessionsRecyclerViewModel.deleteAllBeats();
                        alertDialog.dismiss();
                        showCustomToastForAllDeletedSessions("All sessions removed",deletedSessionsToBeReAdded);

                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


                alertDialog.show();
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable inset = new InsetDrawable(back, 24);
                alertDialog.getWindow().setBackgroundDrawable(inset);
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }




    private void createToolbar(){
        toolbar = view.findViewById(R.id.toolbar_custom);
        toolbar.inflateMenu(R.menu.menu_custom);
        toolbar.getMenu();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the options item opens the dialog; returning false reports the click as not
                // consumed.
                if(item.getItemId()==R.id.options){
                    buildDeleteDialog();
                }

                return false;
            }
        });


    }
    private void setUpViewModels(){
        mBeatCustomViewModel = ViewModelProviders.of(this).get(BeatCustomViewModel.class);
        // Observed with the fragment view as owner, so each observer is removed when the view is
        // destroyed.
        mBeatCustomViewModel.getAllBeats().observe(getViewLifecycleOwner(), new Observer<List<BeatCustom>>() {
            @Override
            public void onChanged(List<BeatCustom> beats) {
                // The size is stored on every change, but the label is rewritten only while the
                // beats tab is selected; otherwise the cached count waits for a tab switch. A
                // count of 0 gives an empty label, 1 gives "1 beat created" and 4 gives "4 beats
                // created".
                beatNumber=beats.size();
                if(tabLayout.getSelectedTabPosition()==0){
                    if(beatNumber==0)
                        numberOfItems.setText("");
                    else if(beatNumber==1)
                        numberOfItems.setText("1 beat created");
                    else if(beatNumber>1){
                        numberOfItems.setText(beatNumber+" beats created");
                    }
                }
            }

        });
        sessionCustomBeatViewModel = ViewModelProviders.of(this).get(SessionCustomBeatViewModel.class);
        // The session-beat list needs no reaction here; the empty observer keeps this LiveData
        // active for the lifetime of the view, which the beat-removal handler relies on when it
        // reads getValue.
        sessionCustomBeatViewModel.getAllSessions().observe(getViewLifecycleOwner(), new Observer<List<SessionCustomBeat>>() {
            @Override
            public void onChanged(List<SessionCustomBeat> sessionBeats) {

            }
        });
        // Scoped to the hosting activity rather than this fragment, so the same instance is
        // returned to any other component that asks the activity's provider for it.
        sessionsRecyclerViewModel = ViewModelProviders.of(getActivity()).get(SessionCustomViewModel.class);
        sessionsRecyclerViewModel.getAllSessions().observe(getViewLifecycleOwner(), new Observer<List<SessionCustom>>() {
            @Override
            public void onChanged(List<SessionCustom> sessions) {
                // Mirrors the beat observer for the sessions tab: the count is always cached, and
                // the label changes only while tab 1 is selected, so 3 sessions give "3 sessions
                // created".
                sessionNumber=sessions.size();
                if(tabLayout.getSelectedTabPosition()==1){
                    if(sessionNumber==0)
                        numberOfItems.setText("");
                    else if(sessionNumber==1)
                        numberOfItems.setText("1 session created");
                    else if(sessionNumber>1)
                        numberOfItems.setText(sessionNumber+" sessions created");
                }
                            }
        });
    }

    private void setUpViewPagerAndTabLayout(){
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        ViewCompat.setNestedScrollingEnabled(viewPager,true);

        // The child fragment manager ties both page fragments to this fragment's lifecycle.
        viewPagerAdapter = new CustomFragmentViewPagerAdapter(getChildFragmentManager());

        viewPagerAdapter.addFragment(new CustomBeatFragment(), "Beats",0);
        viewPagerAdapter.addFragment(new CustomSessionFragment(), "Sessions",1);
        // With only two pages, a limit of 2 keeps both page fragments alive while the other is
        // shown, so neither is recreated on a swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);

        // Tab titles come from the titles given to the adapter, and tab selection and pager
        // position stay in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);

        ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
        // Sets the label once for the initial tab from whatever counts are cached; the observers
        // and the tab listener keep it current afterwards.
        if(tabLayout.getSelectedTabPosition()==0){
            if(beatNumber==0)
                numberOfItems.setText("");
            else if(beatNumber==1)
                numberOfItems.setText("1 beat created");
            else if(beatNumber>1){
                numberOfItems.setText(beatNumber+" beats created");
            }
        } else if(tabLayout.getSelectedTabPosition()==1){
            if(sessionNumber==0)
                numberOfItems.setText("");
            else if(sessionNumber==1)
                numberOfItems.setText("1 session created");
            else if(sessionNumber>1)
                numberOfItems.setText(sessionNumber+" sessions created");
        }


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab change shows the activity's speed dial again, then swaps the label to
                // the count cached for the newly selected tab without waiting for new data.
                MainActivity.speedDialView.show();
                if(tabLayout.getSelectedTabPosition()==0){
                    if(beatNumber==0)
                        numberOfItems.setText("");
                    else if(beatNumber==1)
                        numberOfItems.setText("1 beat created");
                    else if(beatNumber>1){
                        numberOfItems.setText(beatNumber+" beats created");
                    }
                } else if(tabLayout.getSelectedTabPosition()==1){
                    if(sessionNumber==0)
                        numberOfItems.setText("");
                    else if(sessionNumber==1)
                        numberOfItems.setText("1 session created");
                    else if(sessionNumber>1)
                        numberOfItems.setText(sessionNumber+" sessions created");
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: numberOfItems must exist before the observers can write to it,
        // and the observers registered in setUpViewModels read tabLayout, which the next call
        // assigns before the view lifecycle starts delivering data.
        view = inflater.inflate(R.layout.fragment_custom, container, false);
        numberOfItems = view.findViewById(R.id.number_of_items);

        setUpViewModels();
        setUpViewPagerAndTabLayout();

        setHasOptionsMenu(true);
        createToolbar();

        return view;
    }

    /**
     * Shows a long Undo snackbar on the activity view with id c_layout. Undo rebuilds each beat
     * and session-beat from the two parallel buffers and inserts them again; the session-beat
     * takes its title from the second list and its numbers from the first, which lines up only
     * because both lists were filled in one loop.
     */
    public void showCustomToastForAllDeletedBeats(String toastMessage,List<BeatCustom> deletedCustomBeatsTBR, List<SessionCustomBeat> deletedSessionBEATSTBRA){

        Typeface myCustomFontSemiBold = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        final View parentLayout = getActivity().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.c_layout) , toastMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i =0; i< deletedCustomBeatsTBR.size(); i++){
                    BeatCustom beatCustom = new BeatCustom(
                            deletedCustomBeatsTBR.get(i).getTitle(),
                            deletedCustomBeatsTBR.get(i).getDescription(),
                            deletedCustomBeatsTBR.get(i).getCarrierHolder(),
                            deletedCustomBeatsTBR.get(i).getBeatHolder());
                    SessionCustomBeat sessionCustomBeat = new SessionCustomBeat(
                            deletedSessionBEATSTBRA.get(i).getTitle(),
                            Float.valueOf(deletedCustomBeatsTBR.get(i).getCarrierHolder()),
                            Float.valueOf(deletedCustomBeatsTBR.get(i).getBeatHolder()));
                    mBeatCustomViewModel.insert(beatCustom);
                    sessionCustomBeatViewModel.insert(sessionCustomBeat);
                }
                // Asks the beat list adapter of CustomBeatFragment to redraw once the inserts have
                // been issued.
                CustomBeatFragment.adapter.notifyDataSetChanged();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        // The snackbar's own text and action views are looked up by their material ids and
        // restyled with the semi-bold font and one color, and the background is replaced by a
        // drawable resource.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        tv.setTypeface(myCustomFontSemiBold);
        Typeface myCustomFontSemiBold1 = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        TextView tv1 = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        tv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        tv1.setTypeface(myCustomFontSemiBold1);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        snackbar.show();
        // Registered after show, so the callback covers the end of this snackbar; on any
        // dismissal, including the one that follows an Undo click, both buffers are emptied so the
        // next removal starts from empty lists.
        snackbar.setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                deletedCustomBeatsTBR.clear();
                deletedSessionBEATSTBRA.clear();
            }
            @Override
            public void onShown(Snackbar snackbar) {
            }
        });
    }
    /**
     * Session counterpart of the beat snackbar: Undo inserts new SessionCustom objects built from
     * each buffered session's title, items and description, rather than the buffered objects
     * themselves.
     */
    public void showCustomToastForAllDeletedSessions(String toastMessage,List<SessionCustom> deletedSessionsTBRA){

        Typeface myCustomFontSemiBold = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        final View parentLayout = getActivity().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.c_layout) , toastMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i =0; i< deletedSessionsTBRA.size(); i++){
                    SessionCustom sessionCustom = new SessionCustom(
                            deletedSessionsTBRA.get(i).getTitle(),
                            deletedSessionsTBRA.get(i).getSessionItems(),
                            deletedSessionsTBRA.get(i).getDescription());
                    sessionsRecyclerViewModel.insert(sessionCustom);
                }
                CustomBeatFragment.adapter.notifyDataSetChanged();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        tv.setTypeface(myCustomFontSemiBold);
        Typeface myCustomFontSemiBold1 = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        TextView tv1 = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        tv1.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        tv1.setTypeface(myCustomFontSemiBold1);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        snackbar.show();
        snackbar.setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Clearing here empties the fragment's session buffer, since the list was passed
                // by reference; without it a later removal would append to the old entries and
                // Undo would restore both sets.
                deletedSessionsTBRA.clear();
            }
            @Override
            public void onShown(Snackbar snackbar) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
