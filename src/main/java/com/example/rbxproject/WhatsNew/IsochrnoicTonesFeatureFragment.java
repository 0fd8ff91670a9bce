/*
 * Supplies the isochronic tones title and text string resources to WhatsNewPageFragment, which
 * inflates the shared page layout and fills it in; newInstance only calls the no-argument
 * constructor.
 */
package com.example.rbxproject.WhatsNew;

import com.example.rbxproject.R;

/**
 * Third page of the "what's new" dialog: isochronic tones.
 */
public class IsochrnoicTonesFeatureFragment extends WhatsNewPageFragment {

    public IsochrnoicTonesFeatureFragment() {
        super(R.string.whats_new_isochronic_tones_title, R.string.whats_new_isochronic_tones_text);
    }

    /**
     * The page shows fixed text; the parameters are not used.
     */
    public static IsochrnoicTonesFeatureFragment newInstance(String param1, String param2) {
        return new IsochrnoicTonesFeatureFragment();
    }
}
