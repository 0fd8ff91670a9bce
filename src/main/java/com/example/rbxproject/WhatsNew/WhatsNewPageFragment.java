/*
 * Inflates one what's-new page and fills its title and body from two string resource IDs fixed at
 * construction; subclasses pass their own pair through the package-private constructor.
 */
package com.example.rbxproject.WhatsNew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;

/**
 * A page of the "what's new" dialog: a title and a text.
 */
public class WhatsNewPageFragment extends Fragment {

    /**
     * String resource IDs, so setText(int) looks each one up in the app's resources rather than
     * showing the number.
     */
    private final int title;
    private final int text;

    WhatsNewPageFragment(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.whats_new_page, container, false);
        ((TextView) view.findViewById(R.id.whats_new_title)).setText(title);
        ((TextView) view.findViewById(R.id.whats_new_text)).setText(text);
        return view;
    }
}
