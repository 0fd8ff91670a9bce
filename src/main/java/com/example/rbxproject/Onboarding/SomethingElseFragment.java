/*
 * Collects a free-text onboarding answer and then ends onboarding. onCreateView inflates the
 * layout, sets the host OnboardingActivity's progress bar to 99 percent, marks
 * didFinishOnboarding, and wires a live character counter plus two exits. Continue sends the
 * trimmed typed text, and the prefer-not-to-say row sends a fixed string. Both exits track an
 * "ob_custom_answer" event through OnboardingActivity.mixpanelAPI, finish the activity and start
 * the premium screen. The host must be an OnboardingActivity, because every call casts
 * getActivity() to it.
 */
package com.example.rbxproject.Onboarding;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SomethingElseFragment extends Fragment {

    private View view;
    private EditText editTextAnswer;
    private TextView textCounter;
    private CardView continueButton;
    private RelativeLayout preferNotToSay;

    public SomethingElseFragment() {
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
        view = inflater.inflate(R.layout.fragment_something_else, container, false);
        editTextAnswer = view.findViewById(R.id.edit_text_answer);
        textCounter = view.findViewById(R.id.legth_counter);
        preferNotToSay = view.findViewById(R.id.prefer_not_to_say);

        ((OnboardingActivity) getActivity()).fadeInProgressBar();
        ((OnboardingActivity) getActivity()).roundedProgressBar.setProgressPercentage(99.0, true);
        ((OnboardingActivity) getActivity()).didFinishOnboarding = true;

        // Must run after the lookups above, since it attaches to editTextAnswer and its listener
        // writes into textCounter.
        setTextWatcher();

        continueButton = view.findViewById(R.id.continue_button);

        // Continue does not check the field, so an empty or all-space answer is tracked as an
        // empty string.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnswerToMixpanel();

            }
        });


        // Uses the same event name and key as saveAnswerToMixpanel, so both exits report into one
        // property and differ only in its value.
        preferNotToSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject properties = new JSONObject();
                try {
                    properties.put("ob_custom_answer", "Prefer not to say");
                } catch (JSONException e) {
                    // A JSONException is only logged, and the event is still tracked with whatever
                    // properties were set.
                    e.printStackTrace();
                }
                OnboardingActivity.mixpanelAPI.track("ob_custom_answer", properties);
                ((OnboardingActivity) getActivity()).finish();
                ((OnboardingActivity) getActivity()).startPremiumActivity("Onboarding", "OB custom answer");

            }
        });

        return view;
    }

    /**
     * Trims the answer first, so "  calm  " is sent as "calm". It then finishes the activity
     * before starting the premium screen, both through the host cast.
     */
    private void saveAnswerToMixpanel() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ob_custom_answer", editTextAnswer.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OnboardingActivity.mixpanelAPI.track("ob_custom_answer", properties);
        ((OnboardingActivity) getActivity()).finish();
        ((OnboardingActivity) getActivity()).startPremiumActivity("Onboarding", "OB custom answer");
    }

    private void setTextWatcher() {
        editTextAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length, including spaces, so typing "hi " shows 3 while Continue
                // would send "hi".
                textCounter.setText(String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
