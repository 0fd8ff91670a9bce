package com.example.rbxproject.WhatsNew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;

/**
 * First page of the "what's new" dialog: the app's new design.
 */
public class ANewLookFragment extends Fragment {

    public ANewLookFragment() {
    }

    public static ANewLookFragment newInstance() {
        return new ANewLookFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whats_new_page, container, false);
        ((TextView) view.findViewById(R.id.whats_new_title)).setText(R.string.whats_new_a_new_look_title);
        ((TextView) view.findViewById(R.id.whats_new_text)).setText(R.string.whats_new_a_new_look_text);
        return view;
    }
}
