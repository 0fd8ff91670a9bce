/*
 * Supplies the breathwork title and text string resources to WhatsNewPageFragment, which inflates
 * the shared page layout and fills it in; newInstance only calls the no-argument constructor.
 */
package com.example.rbxproject.WhatsNew;

import com.example.rbxproject.R;

/**
 * Fifth and last page of the "what's new" dialog: guided breathwork.
 */
public class BreathWorkFragmentFeature extends WhatsNewPageFragment {

    public BreathWorkFragmentFeature() {
        super(R.string.whats_new_breathwork_title, R.string.whats_new_breathwork_text);
    }

    /**
     * The page shows fixed text; the parameters are not used.
     */
    public static BreathWorkFragmentFeature newInstance(String param1, String param2) {
        return new BreathWorkFragmentFeature();
    }
}
