/*
 * Builds the info page shown in the last-page pager. onCreateView inflates the layout and calls
 * setUI to bind the view fields, then reads BeatFragment's static state: the description section
 * is hidden while a session or custom beat plays, and otherwise BeatFragment's current title picks
 * the description text. The close button finishes the host activity. The contact card opens a mail
 * chooser, the share button opens a text chooser with a store link, and each logs an event with
 * the user's UUID through BeatFragment's static tracker. setUI must run before any click wiring,
 * because every handler dereferences the fields it assigns.
 */
package com.example.rbxproject.LastPageFragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.R;
import com.example.rbxproject.UserDefaultsController;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

    //Views
    private View view;
    /**
     * Each view field below stays null until setUI runs from onCreateView, so nothing may touch
     * them earlier.
     */
    private CardView contactUsCard;
    private ScrollView scrollView;
    private ImageView x_button,shareButton;
    private ViewPager viewPager;
    private TextView beatDescriptionText;
    private LinearLayout beatDescriptionLL;
    private LinearLayout id_beat_desc_ll;

    /**
     * Attaches an empty argument Bundle; what the page shows is decided later in onCreateView from
     * BeatFragment's static state, not from arguments.
     */
    public static InfoFragment newInstance(String param1) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Matches the exact display title, case- and spacing-sensitive, against a fixed set of beat
     * names and sets the matching string resource into beatDescriptionText. A title that isn't
     * listed, for example "deep relaxation" in lower case, reaches default and leaves the text as
     * the layout defined it. A null title would throw NullPointerException at the switch, and
     * beatDescriptionText must already be bound by setUI.
     */
    private void setBeatDescriptionText(String beatNameString){

        // Resources come from the host activity, so this must run while the fragment is attached,
        // as it does when called from onCreateView.
        Resources res = getActivity().getResources();

        // Several titles map to resources with different names, for example "Information
        // Retention" to passive_learning, "Confidence" to courage_and_confidence and "Earth
        // Resonance" to pure_schumann_resonance. A new beat therefore needs both a case here and
        // its own string resource.
        switch (beatNameString) {
            case "Deep Relaxation":
                beatDescriptionText.setText(res.getString(R.string.deep_relaxation));
                break;
            case "Information Retention":
                beatDescriptionText.setText(res.getString(R.string.passive_learning));
                break;
            case "Astral Travel":
                beatDescriptionText.setText(res.getString(R.string.astral_travel));
                break;
            case "Learning":
                beatDescriptionText.setText(res.getString(R.string.active_learning));
                break;
            case "Introspection":
                beatDescriptionText.setText(res.getString(R.string.introspection));
                break;
            case "Anxiety Relief":
                beatDescriptionText.setText(res.getString(R.string.anxiety_relief));
                break;
            case "Visualization":
                beatDescriptionText.setText(res.getString(R.string.visualization));
                break;
            case "Motivation":
                beatDescriptionText.setText(res.getString(R.string.motivation));
                break;
            case "Purpose":
                beatDescriptionText.setText(res.getString(R.string.find_your_purpose));
                break;
            case "Third Eye":
                beatDescriptionText.setText(res.getString(R.string.third_eye));
                break;
            case "Restorative Sleep":
                beatDescriptionText.setText(res.getString(R.string.restorative_sleep));
                break;

            case "Energizer":
                beatDescriptionText.setText(res.getString(R.string.energizer));
                break;
            case "Problem Solving":
                beatDescriptionText.setText(res.getString(R.string.problem_solving));
                break;
            case "Intelligence":
                beatDescriptionText.setText(res.getString(R.string.intelligence));
                break;
            case "Gratitude":
                beatDescriptionText.setText(res.getString(R.string.gratitide_string));
                break;

            case "Emotional Intelligence":
                beatDescriptionText.setText(res.getString(R.string.emotional_intelligence));
                break;
            case "Alertness":
                beatDescriptionText.setText(res.getString(R.string.alertness));
                break;
            case "Inner Wisdom":
                beatDescriptionText.setText(res.getString(R.string.inner_wisdom));
                break;
            case "Headaches & Migraines":
                beatDescriptionText.setText(res.getString(R.string.headaches));
                break;

            case "Habit Change":
                beatDescriptionText.setText(res.getString(R.string.habit_change));
                break;
            case "Self Love":
                beatDescriptionText.setText(res.getString(R.string.self_love));
                break;
            case "Depression Relief":
                beatDescriptionText.setText(res.getString(R.string.depression_relief));
                break;
            case "Unity":
                beatDescriptionText.setText(res.getString(R.string.unity));
                break;

            case "Sleep":
                beatDescriptionText.setText(res.getString(R.string.sleep));
                break;
            case "Focus":
                beatDescriptionText.setText(res.getString(R.string.focus));
                break;
            case "Bliss":
                beatDescriptionText.setText(res.getString(R.string.bliss));
                break;
            case "Flow":
                beatDescriptionText.setText(res.getString(R.string.flow));
                break;

            case "Calm":
                beatDescriptionText.setText(res.getString(R.string.calm));
                break;
            case "Body Relaxation":
                beatDescriptionText.setText(res.getString(R.string.body_relaxation));
                break;
            case "Euphoria":
                beatDescriptionText.setText(res.getString(R.string.euphoria));
                break;
            case "Lucid Dreaming":
                beatDescriptionText.setText(res.getString(R.string.lucid_dreaming));
                break;

            case "Inner Peace":
                beatDescriptionText.setText(res.getString(R.string.inner_peace));
                break;
            case "Insomnia Relief":
                beatDescriptionText.setText(res.getString(R.string.insomnia_relief));
                break;
            case "Solfeggio Hypnopedia":
                beatDescriptionText.setText(res.getString(R.string.twilight_learning));
                break;
            case "Satisfaction":
                beatDescriptionText.setText(res.getString(R.string.satisfaction));
                break;

            case "Insight Meditation":
                beatDescriptionText.setText(res.getString(R.string.quantum_insight));
                break;
            case "Nerve Regeneration":
                beatDescriptionText.setText(res.getString(R.string.nerve_regeneration));
                break;
            case "Positivity":
                beatDescriptionText.setText(res.getString(R.string.positivity));
                break;
            case "Creativity":
                beatDescriptionText.setText(res.getString(R.string.creativity));
                break;

            case "Overcome Addiction":
                beatDescriptionText.setText(res.getString(R.string.overcome_addiction));
                break;
            case "Wakeful Dreaming":
                beatDescriptionText.setText(res.getString(R.string.wakeful_dreaming));
                break;
            case "Universal Healing":
                beatDescriptionText.setText(res.getString(R.string.universal_healing));
                break;
            case "Reduce Stress":
                beatDescriptionText.setText(res.getString(R.string.reduce_stress));
                break;

            case "Deep Sleep":
                beatDescriptionText.setText(res.getString(R.string.deep_sleep));
                break;
            case "Improve Sensitivity":
                beatDescriptionText.setText(res.getString(R.string.sensitivity));
                break;
            case "Pain Relief":
                beatDescriptionText.setText(res.getString(R.string.pain_relief));
                break;
            case "Entry Into Meditation":
                beatDescriptionText.setText(res.getString(R.string.entry_into_meditation));
                break;

            case "Intuition":
                beatDescriptionText.setText(res.getString(R.string.intuition));
                break;
            case "Power Nap":
                beatDescriptionText.setText(res.getString(R.string.power_nap));
                break;
            case "Confidence":
                beatDescriptionText.setText(res.getString(R.string.courage_and_confidence));
                break;
            case "Hypnagogia":
                beatDescriptionText.setText(res.getString(R.string.hypnagogia));
                break;

            case "Clarity":
                beatDescriptionText.setText(res.getString(R.string.clarity));
                break;
            case "Memory":
                beatDescriptionText.setText(res.getString(R.string.memory));
                break;
            case "Mantra":
                beatDescriptionText.setText(res.getString(R.string.mantra));
                break;
            case "Earth Resonance":
                beatDescriptionText.setText(res.getString(R.string.pure_schumann_resonance));
                break;

            case "Decision Making":
                beatDescriptionText.setText(res.getString(R.string.decision));
                break;
            // No fallback text is set, so an unmatched title keeps whatever beatDescriptionText
            // already shows.
            default:
                break;
        }
    }

    public static String MIX_PANEL_CONTACT_US = "Menu_Contact_Us";
    /**
     * On each tap the contact card builds a send intent with recipient, subject, placeholder body
     * and CC, shows a chooser, and only then adds the user's UUID to the analytics properties and
     * tracks the event.
     */
    private void setContactUsCard(){
        contactUsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject props = new JSONObject();

                // The type is set to text/html, and setPackage limits resolution to the single
                // named package, so the chooser lists only that app rather than every mail client.
                Intent sendMail = new Intent(Intent.ACTION_SEND);
                sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
                sendMail.putExtra(Intent.EXTRA_SUBJECT, "Binaural Beats Brain Waves");
                sendMail.putExtra(Intent.EXTRA_TEXT, "Type your message here...");
                sendMail.putExtra(Intent.EXTRA_CC, "cc@mail.example");
                sendMail.setType("text/html");
                sendMail.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(sendMail, "Send mail"));
                // A JSONException here only prints the stack trace, and the event below is still
                // tracked with whatever props hold at that point.
                try {
                    props.put("InfoPageContactUs_UserID", UserDefaultsController.getUUID(getActivity()));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Relies on the static tracker held by BeatFragment already being set; this class
                // does not check it.
                BeatFragment.mixpanelAPI.track("InfoPageHaveAQuestion", props);
            }
        });
    }
    /**
     * On each tap the share button sends a plain-text message with a store link through a chooser,
     * then logs an "InfoShare" event whose "info_share" property holds the user's UUID.
     */
    private void setShareIconOnClick() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer catch takes any exception from building or launching the intent or
                // from tracking, so such a failure leaves the tap with no visible effect.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Binaural Beats Brain Waves");
                    String sAux = "\nLet me recommend you this application\n\n";
                    // The package id is a literal rather than being read from the context, so the
                    // link is the same whichever build of the app runs.
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.project.rbxproject" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                    JSONObject props = new JSONObject();
                    try {
                        props.put("info_share",
                                UserDefaultsController.getUUID(getActivity())
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BeatFragment.mixpanelAPI.track("InfoShare", props);
                } catch(Exception e) {

                }
            }
        });


    }

    /**
     * Binds fields from the freshly inflated view, except viewPager, which is looked up on the
     * host activity because the pager lives outside this fragment's layout. It must run after view
     * is assigned in onCreateView.
     */
    private void setUI(){

        x_button = view.findViewById(R.id.x_button);
        viewPager = getActivity().findViewById(R.id.viewPager);
        beatDescriptionText = view.findViewById(R.id.beat_description_text);
        beatDescriptionLL = view.findViewById(R.id.beat_description_title_ll);
        id_beat_desc_ll = view.findViewById(R.id.id_beat_desc_ll);
        contactUsCard = view.findViewById(R.id.contact_us_cardview);
        scrollView = view.findViewById(R.id.scrollView_info);
        shareButton = view.findViewById(R.id.share_button2);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the pager's container attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_info, container, false);
        setUI();
        //Session or custom beat case
        if(BeatFragment.isSessionPlaying || BeatFragment.isCustomBeatPlaying){
            id_beat_desc_ll.setVisibility(View.GONE);
            beatDescriptionLL.setVisibility(View.GONE);
        } else {
            //Other beat cases
            setBeatDescriptionText(BeatFragment.titleText.getText().toString());
        }

        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not just this page.
                getActivity().finish();
            }
        });
        setContactUsCard();
        // The length is in raw pixels, so the fade covers less physical space on denser screens.
        scrollView.setFadingEdgeLength(150);
        setShareIconOnClick();

        return view;
    }
}
