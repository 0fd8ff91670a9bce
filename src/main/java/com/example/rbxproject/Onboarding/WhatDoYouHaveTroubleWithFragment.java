/*
 * Final sleep question of onboarding, shown as three mutually exclusive rows, each of which ends
 * the flow when tapped. onCreateView fills the host progress bar to 99 percent, wires the rows to
 * onClick and sets didFinishOnboarding on the host as soon as the view is built. onClick
 * highlights the tapped row, resets the other two and stores its label in mixpanelString. It then
 * tracks the label as "ob_what_trouble_when_sleeping", finishes the activity and opens the premium
 * screen with source "OB Sleep".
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

public class WhatDoYouHaveTroubleWithFragment extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout fallingAsleep;
    private LinearLayout stayingAsleep;
    private LinearLayout achievingDeepSleep;
    /**
     * Holds the label of the tapped row. It is empty until a case in onClick matches, and an
     * unmatched id would track it unchanged.
     */
    private String mixpanelString = "";

    public WhatDoYouHaveTroubleWithFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_what_do_you_have_trouble_with, container, false);

        ((OnboardingActivity) getActivity()).fadeInProgressBar();
        ((OnboardingActivity) getActivity()).roundedProgressBar.setProgressPercentage(99.0, true);

        fallingAsleep = view.findViewById(R.id.falling_asleep);
        stayingAsleep = view.findViewById(R.id.staying_asleep);
        achievingDeepSleep = view.findViewById(R.id.achieving_deep_sleep);

        // All three rows route to the same onClick, which tells them apart by view id.
        fallingAsleep.setOnClickListener(this::onClick);
        stayingAsleep.setOnClickListener(this::onClick);
        achievingDeepSleep.setOnClickListener(this::onClick);

        ((OnboardingActivity) getActivity()).didFinishOnboarding = true;


        return view;
    }

    @Override
    public void onClick(View v) {

        // Each case sets all three backgrounds, so exactly one row shows the selected drawable.
        // For example, tapping staying_asleep marks it selected and the other two unselected.
        switch (v.getId()) {
            case R.id.falling_asleep:
                fallingAsleep.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                stayingAsleep.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                achievingDeepSleep.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                mixpanelString = "Falling asleep";
                break;
            case R.id.staying_asleep:
                fallingAsleep.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                stayingAsleep.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                achievingDeepSleep.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                mixpanelString = "Staying asleep";
                break;
            case R.id.achieving_deep_sleep:
                fallingAsleep.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                stayingAsleep.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                achievingDeepSleep.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                mixpanelString = "Achieving deep sleep";
                break;
        }

        // Runs after the switch, so the event carries the label chosen by this click. A
        // JSONException is only logged, and the event is still sent without the key.
        JSONObject properties = new JSONObject();
        try {
            properties.put("ob_what_trouble_when_sleeping", mixpanelString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tracking happens before finish and startPremiumActivity, so the answer is recorded
        // before the activity is torn down.
        OnboardingActivity.mixpanelAPI.track("ob_what_trouble_when_sleeping", properties);

        ((OnboardingActivity) getActivity()).finish();
        ((OnboardingActivity) getActivity()).startPremiumActivity("Onboarding", "OB Sleep");

    }
}
