/*
 * Asks which benefit the user wants and branches onboarding on the answer. onCreateView sets the
 * host's progress bar to 66 percent and points all five option rows at onClick. Each click
 * highlights the tapped row and records its label in benefitsString. It then either navigates to
 * that benefit's follow-up question or, for the focus option, marks onboarding finished, finishes
 * the activity and opens the premium screen. After the switch, each click tracks an
 * "ob_what_benefits" event that carries the label.
 */
package com.example.rbxproject.Onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.rbxproject.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatBenefitsAreYouLookingForFragment extends Fragment implements View.OnClickListener {

  private LinearLayout improveSleep;
  private LinearLayout enhanceMeditation;
  private LinearLayout reduceStress;
  private LinearLayout increaseFocus;
  private LinearLayout somethingElse;

  private View view;
  /**
   * Starts empty. A click whose id matches no case leaves the previous label in place, which is
   * empty on the first click, and that value is tracked.
   */
  private String benefitsString = "";

  public WhatBenefitsAreYouLookingForFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment

    view = inflater.inflate(R.layout.fragment_what_benefits_are_you_looking_for, container, false);

    ((OnboardingActivity) getActivity()).fadeInProgressBar();
    ((OnboardingActivity) getActivity()).roundedProgressBar.setProgressPercentage(66.0, true);

    improveSleep = (LinearLayout) view.findViewById(R.id.improve_sleep);
    reduceStress = view.findViewById(R.id.reduce_stress);
    enhanceMeditation = view.findViewById(R.id.enhance_meditation);
    increaseFocus = view.findViewById(R.id.increase_focus);
    somethingElse = view.findViewById(R.id.something_else);

    // All five rows share this fragment's onClick, and the switch there tells them apart by view
    // id.
    improveSleep.setOnClickListener(this::onClick);
    reduceStress.setOnClickListener(this::onClick);
    enhanceMeditation.setOnClickListener(this::onClick);
    increaseFocus.setOnClickListener(this::onClick);
    somethingElse.setOnClickListener(this::onClick);

    return view;
  }

  /**
   * Only the tapped row's background changes and the others are never reset, because every case
   * leaves this screen, either by navigating or by finishing the activity.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.improve_sleep:
        improveSleep.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
        // The NavController is found from the inflated root view. The label is assigned after
        // navigate returns but still before the tracking call below reads it.
        Navigation.findNavController(view).navigate(
            R.id.action_whatBenefitsAreYouLookingForFragment_to_whatDoYouHaveTroubleWithWhenSleepingFragment);
        benefitsString = "Improve Sleep";
        break;
      case R.id.enhance_meditation:
        enhanceMeditation.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
        Navigation.findNavController(view).navigate(
            R.id.action_whatBenefitsAreYouLookingForFragment_to_whenDoYouUsuallyMeditateFragment);
        benefitsString = "Enhance Meditation";
        break;
      case R.id.reduce_stress:
        reduceStress.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
        Navigation.findNavController(view).navigate(
            R.id.action_whatBenefitsAreYouLookingForFragment_to_describeYourCurrentMoodFragment);
        benefitsString = "Reduce Stress and Anxiety";
        break;
      // This is the only case that ends onboarding here. It sets didFinishOnboarding itself and
      // passes its own source label to startPremiumActivity instead of navigating.
      case R.id.increase_focus:
        increaseFocus.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
        benefitsString = "Increase focus and productivity";
        ((OnboardingActivity) getActivity()).didFinishOnboarding = true;
        ((OnboardingActivity) getActivity()).finish();
        ((OnboardingActivity) getActivity()).startPremiumActivity("Onboarding", "OB Increase focus & productivity");

        break;
      case R.id.something_else:
        somethingElse.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
        Navigation.findNavController(view).navigate(
            R.id.action_whatBenefitsAreYouLookingForFragment_to_somethingElseFragment);
        benefitsString = "Something else";

        break;
    }

    // Runs for every click after the switch has set benefitsString. For example, tapping
    // reduce_stress tracks {"ob_what_benefits": "Reduce Stress and Anxiety"}.
    JSONObject properties = new JSONObject();
    try {
      properties.put("ob_what_benefits", benefitsString);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    OnboardingActivity.mixpanelAPI.track("ob_what_benefits", properties);

  }

}
