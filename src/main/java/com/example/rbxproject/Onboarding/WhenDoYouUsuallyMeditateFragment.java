/*
 * Final meditation question of onboarding, shown as four mutually exclusive time-of-day rows.
 * onCreateView fills the host progress bar to 99 percent, sets didFinishOnboarding on the host as
 * soon as the view is built, and routes all four rows to onClick. A tap highlights that row,
 * resets the other three and stores its label in meditationString. It then tracks the label as
 * "ob_meditation", finishes the activity and starts the premium screen with source "OB
 * Meditation". Every cast assumes the host is an OnboardingActivity.
 */
package com.example.rbxproject.Onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WhenDoYouUsuallyMeditateFragment extends Fragment implements View.OnClickListener {

   private  View view;
   private LinearLayout mornings;
   private LinearLayout afternoons;
    private LinearLayout nightTime;
    private LinearLayout differsDaily;
    /**
     * Holds the label of the tapped row. It starts empty, so an id with no matching case would
     * track an empty or earlier value.
     */
    private String meditationString = "";


    public WhenDoYouUsuallyMeditateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       view = inflater.inflate(R.layout.fragment_when_do_you_usually_meditate, container, false);

       ((OnboardingActivity)getActivity()).fadeInProgressBar();
       ((OnboardingActivity)getActivity()).roundedProgressBar.setProgressPercentage(99.0,true);

        ((OnboardingActivity)getActivity()).didFinishOnboarding = true;


       mornings = (LinearLayout) view.findViewById(R.id.mornings);
       afternoons = (LinearLayout) view.findViewById(R.id.afternoons);
       nightTime = (LinearLayout) view.findViewById(R.id.nighttime);
       // This row's id is differs_daily_ll, and the matching case in onClick must use the same id
       // or taps on it would fall through the switch.
       differsDaily = (LinearLayout) view.findViewById(R.id.differs_daily_ll);

       // The four rows share one handler, so adding a row means finding it here, registering it,
       // and adding a case that resets every row.
       mornings.setOnClickListener(this::onClick);
       afternoons.setOnClickListener(this::onClick);
        nightTime.setOnClickListener(this::onClick);
         differsDaily.setOnClickListener(this::onClick);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case writes all four backgrounds so only the tapped row looks selected. For
        // example, tapping nighttime sets that row to onboarding_selected_item, sets mornings,
        // afternoons and differsDaily to unselected, and stores "Night time".
        switch (v.getId()){
            case R.id.mornings:
                mornings.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                afternoons.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                nightTime.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                differsDaily.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                meditationString = "Mornings";
                break;
            case R.id.afternoons:
                mornings.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                afternoons.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                nightTime.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                differsDaily.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                meditationString = "Afternoons";
                break;
            case R.id.nighttime:
                mornings.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                afternoons.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                nightTime.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                differsDaily.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                meditationString = "Night time";
                break;
            case R.id.differs_daily_ll:
                mornings.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                afternoons.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                nightTime.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                differsDaily.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                meditationString = "Differs daily";
                break;
        }

        // Runs for every click after the switch, e.g. {"ob_meditation": "Mornings"}. A
        // JSONException is only logged, and the event is still tracked.
        JSONObject properties = new JSONObject();
        try {
            properties.put("ob_meditation", meditationString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent before finish and startPremiumActivity, so the answer is recorded
        // before the activity closes.
        OnboardingActivity.mixpanelAPI.track("ob_meditation", properties);

        ((OnboardingActivity) getActivity()).finish();
        ((OnboardingActivity) getActivity()).startPremiumActivity("Onboarding", "OB Meditation");
    }
}
