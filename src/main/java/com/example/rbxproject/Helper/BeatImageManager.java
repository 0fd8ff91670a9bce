/*
 * Maps a beat's display title to the drawable resource ID used as its image, through one static
 * lookup that callers use without creating an instance.
 */
package com.example.rbxproject.Helper;

import com.example.rbxproject.R;

/**
 * Holds no state, and the single static method is the whole mapping, so a new beat needs a case
 * here whose string matches exactly the title callers pass in.
 */
public class BeatImageManager {

    /**
     * Matches the title by exact, case-sensitive String equality through a string switch, so
     * "sleep" or "Sleep " with a trailing space fall to the default, and a null title throws
     * NullPointerException before any case is tested. Each case returns at once, so no case falls
     * through into the next.
     */
    public static int getBeatImage(String title) {
        switch (title) {
            // "Sleep" and "Power Nap" use different drawables (sleep_sleep_image here, sleep_image
            // further down), so keep the two apart when editing either one.
            case("Sleep"):
                return(R.drawable.sleep_sleep_image);
            case("Flow"):
                return(R.drawable.study_flow_item1);
            case("Memory"):
                return(R.drawable.study_memory_item);
            case("Learning"):
                return(R.drawable.study_active_learning_item);
            case("Creativity"):
                return(R.drawable.creativity_image);
            case("Intelligence"):
                return(R.drawable.study_intelligence_item);
            case("Problem Solving"):
                return(R.drawable.study_problem_sloving_item);
            case("Focus"):
                return(R.drawable.study_focus_item);

            // Drawable names do not always follow the title: "Information Retention" uses the
            // passive-learning image and "Bliss" below reuses the meditation category image. Check
            // the resource name rather than the title when replacing an image.
            case("Information Retention"):
                return(R.drawable.study_passive_learning_item);
            case("Clarity"):
                return(R.drawable.clarity_image);
            case("Euphoria"):
                return(R.drawable.euphoria_image);
            case("Decision Making"):
                return(R.drawable.decision_making_image);
            case("Purpose"):
                return(R.drawable.find_your_purpose_image);
            case("Mantra"):
                return(R.drawable.mantra_image);
            case("Intuition"):
                return(R.drawable.intuition_image);
            case("Insight Meditation"):
                return(R.drawable.quantum_insight_image);
            case("Visualization"):
                return(R.drawable.visualization_image);

            case("Introspection"):
                return(R.drawable.introspection_image);
            case("Emotional Intelligence"):
                return(R.drawable.emotional_acceptance_image);
            case("Third Eye"):
                return(R.drawable.third_eye_image);
            case("Unity"):
                return(R.drawable.unity_image);
            case("Overcome Addiction"):
                return(R.drawable.overcome_addiction_image);
            case("Positivity"):
                return(R.drawable.positivity_image);
            case("Improve Sensitivity"):
                return(R.drawable.improved_sensitivity);

            case("Solfeggio Hypnopedia"):
                return(R.drawable.twilight_learning_image);
            case("Insomnia Relief"):
                return(R.drawable.insomnia_relief_image);
            case("Hypnagogia"):
                return(R.drawable.hypnagogicstate_image);
            case("Alertness"):
                return(R.drawable.alertness_image);
            case("Bliss"):
                return(R.drawable.meditation_category_image);
            case("Deep Sleep"):
                return(R.drawable.deep_sleep_image);
            case("Restorative Sleep"):
                return(R.drawable.restorative_sleep_image);
            case("Power Nap"):
                return(R.drawable.sleep_image);
            case("Astral Travel"):
                return(R.drawable.astral_travel_image);

            case("Lucid Dreaming"):
                return(R.drawable.lucid_dreaming_image);
            case("Wakeful Dreaming"):
                return(R.drawable.wakeful_dreaming_image);
            case("Deep Relaxation"):
                return(R.drawable.deep_relaxation_image);
            case("Body Relaxation"):
                return(R.drawable.body_relaxation_image);
            // Some resources carry a broader or narrower name than their title, for example
            // "Confidence" takes the courage-and-confidence image and "Headaches & Migraines"
            // takes the headache image. The ampersand and spacing must match the caller's title
            // exactly.
            case("Confidence"):
                return(R.drawable.courage_and_confidence_image);
            case("Headaches & Migraines"):
                return(R.drawable.headache_image);
            case("Anxiety Relief"):
                return(R.drawable.anxiety_relief_image);
            case("Calm"):
                return(R.drawable.calm_image);
            case("Gratitude"):
                return(R.drawable.gratitude_image);
            case("Depression Relief"):
                return(R.drawable.depression_relief_image);

            case("Habit Change"):
                return(R.drawable.habit_change_image);
            case("Earth Resonance"):
                return(R.drawable.earth_resonance_image);
            case("Self Love"):
                return(R.drawable.self_love_image);
            case("Inner Peace"):
                return(R.drawable.inner_peace_image);
            case("Inner Wisdom"):
                return(R.drawable.spiritual_wisdom_image);
            case("Motivation"):
                return(R.drawable.motivation_image);
            case("Pain Relief"):
                return(R.drawable.pain_relief_image);
            case("Energizer"):
                return(R.drawable.energizer_image);

            case("Reduce Stress"):
                return(R.drawable.reduce_stress_image);

            case("Nerve Regeneration"):
                return(R.drawable.nerve_regeneration_image);
            case("Universal Healing"):
                return(R.drawable.universal_healing_image);
            case("Entry Into Meditation"):
                return(R.drawable.entry_into_meditation_image);
            case("Satisfaction"):
                return(R.drawable.satisfaction_image);

            // Titles matching no case get the plain integer 1 instead of an R.drawable constant,
            // so a new beat title needs its own case above to get a drawable.
            default:
                return(1);
        }

    }
}
