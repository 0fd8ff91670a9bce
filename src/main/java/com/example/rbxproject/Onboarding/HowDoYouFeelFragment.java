/*
 * Lets the user pick any number of moods from eight toggle rows and, on Continue, ends onboarding.
 * Each row's listener flips its own boolean, swaps the row's background and adds or removes its
 * name in selectedNames. checkIfAnyisSelected then fades the Continue card in or out depending on
 * whether any boolean is true. Continue sends selectedNames as text to Mixpanel, marks the host
 * activity as having finished onboarding, closes it and asks it to open the premium screen.
 */
package com.example.rbxproject.Onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HowDoYouFeelFragment extends Fragment {
    private View view;
    private LinearLayout stressed, anxious, happy, tired, sad, angry, depressed, distracted;
    private MaterialCardView continueButton;
    private String moodString ="";
    /**
     * One flag per row, all starting false; each mirrors whether its name is in selectedNames and
     * together they decide whether the Continue card is shown.
     */
    private boolean isStressedSelected, isAnxiousSelected, isHappySelected, isSadSelected, isTiredSelected, isAngrySelected, isDistractedSelected, isDepressedSelected = false;
    /**
     * Names are appended in tap order, so the tracked text follows selection order; tapping Happy,
     * Sad, then Happy again leaves just Sad.
     */
    private ArrayList<String> selectedNames = new ArrayList<String>();

    /**
     * Both animations are given a 200 ms duration in onCreateView and are reused on every fade of
     * the Continue card.
     */
    public AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Runs after every toggle; the fade helpers act only on a real visibility change, so repeated
     * calls while the state holds change nothing.
     */
    private void checkIfAnyisSelected() {
        if (isDepressedSelected || isDistractedSelected || isStressedSelected || isAnxiousSelected ||
                isHappySelected || isSadSelected || isTiredSelected || isAngrySelected) {
            fadeInView(continueButton);
        } else {
            fadeOutView(continueButton);
        }
    }

    private void setButtonClick() {

        stressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before it is flipped, so the background, the flag and the list
                // always change together; the seven listeners below follow the same pattern with
                // their own flag and name.
                if (!isStressedSelected) {
                    stressed.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isStressedSelected = true;
                    selectedNames.add("Stressed");
                } else {
                    stressed.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isStressedSelected = false;
                    // remove(Object) drops the first equal string; because of the flag, at most
                    // one copy of each name is ever in the list.
                    selectedNames.remove("Stressed");
                }
                checkIfAnyisSelected();

            }

        });
        anxious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAnxiousSelected) {
                    anxious.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isAnxiousSelected = true;
                    selectedNames.add("Anxious");

                } else {
                    anxious.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    selectedNames.remove("Anxious");
                    isAnxiousSelected = false;
                }
                checkIfAnyisSelected();

            }
        });
        happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHappySelected) {
                    happy.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isHappySelected = true;
                    selectedNames.add("Happy");

                } else {
                    happy.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isHappySelected = false;
                    selectedNames.remove("Happy");

                }
                checkIfAnyisSelected();

            }
        });
        sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSadSelected) {
                    sad.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isSadSelected = true;
                    selectedNames.add("Sad");

                } else {
                    sad.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isSadSelected = false;
                    selectedNames.remove("Sad");

                }
                checkIfAnyisSelected();

            }
        });
        tired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTiredSelected) {
                    tired.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isTiredSelected = true;
                    selectedNames.add("Tired");

                } else {
                    tired.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isTiredSelected = false;
                    selectedNames.remove("Tired");

                }
                checkIfAnyisSelected();

            }
        });

        angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAngrySelected) {
                    angry.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isAngrySelected = true;
                    selectedNames.add("Angry");

                } else {
                    angry.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isAngrySelected = false;
                    selectedNames.remove("Angry");

                }

                checkIfAnyisSelected();
            }
        });
        distracted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDistractedSelected) {
                    distracted.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isDistractedSelected = true;
                    selectedNames.add("Distracted");

                } else {
                    distracted.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isDistractedSelected = false;
                    selectedNames.remove("Distracted");

                }

                checkIfAnyisSelected();
            }
        });
        depressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDepressedSelected) {
                    depressed.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                    isDepressedSelected = true;
                    selectedNames.add("Depressed");

                } else {
                    depressed.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                    isDepressedSelected = false;
                    selectedNames.remove("Depressed");

                }

                checkIfAnyisSelected();
            }
        });

    }

    /**
     * The card starts GONE and is shown only while some mood is selected, so this listener fires
     * only with a non-empty list.
     */
    private void setContinueButtonOnClick() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject onboardingFeel = new JSONObject();

                try {
                    // ArrayList.toString gives a bracketed, comma-separated string, e.g. Happy
                    // then Tired yields "[Happy, Tired]".
                    onboardingFeel.put("ob_currently_feeling",selectedNames.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                OnboardingActivity onboardingActivity = (OnboardingActivity) getActivity();
                onboardingActivity.mixpanelAPI.track("ob_currently_feeling", onboardingFeel);
                // Onboarding completed, so finish() must not treat this as an exit
                ((OnboardingActivity)getActivity()).didFinishOnboarding = true;
                ((OnboardingActivity)getActivity()).finish();
                ((OnboardingActivity)getActivity()).startPremiumActivity("Onboarding","OB Currently feel");
            }
        });
    }

    public void fadeInView(final View view) {
        // The GONE check makes repeated calls harmless and keeps the fade from restarting while
        // the card is already shown.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fadeIn);
        }
    }

    public void fadeOutView(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            // GONE removes the card from layout and from taps as soon as the last mood is cleared.
            view.setVisibility(View.GONE);
            view.startAnimation(fadeOut);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_how_do_you_feel, container, false);
        ((OnboardingActivity)getActivity()).fadeInProgressBar();
        ((OnboardingActivity)getActivity()).roundedProgressBar.setProgressPercentage(99,true);


        stressed = (LinearLayout) view.findViewById(R.id.stressed);
        anxious = (LinearLayout) view.findViewById(R.id.anxious);
        happy = (LinearLayout) view.findViewById(R.id.happy);
        sad = (LinearLayout) view.findViewById(R.id.sad);
        tired = (LinearLayout) view.findViewById(R.id.tired);
        angry = (LinearLayout) view.findViewById(R.id.angry);
        distracted = (LinearLayout) view.findViewById(R.id.distracted);
        depressed = (LinearLayout) view.findViewById(R.id.depressed);
        continueButton = (MaterialCardView) view.findViewById(R.id.continue_button);
        // Starting GONE matches the empty selection, and lets fadeInView's GONE check show the
        // card on the first tap.
        continueButton.setVisibility(View.GONE);

        fadeIn.setDuration(200);
        fadeOut.setDuration(200);

        // Both setters dereference the fields found above, so they must run after every
        // findViewById.
        setContinueButtonOnClick();
        setButtonClick();
        return view;
    }


}
