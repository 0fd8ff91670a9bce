package com.example.rbxproject.WhatsNew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;

/**
 * Second page of the "what's new" dialog: the new beats.
 */
public class BrandNewBeatsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public BrandNewBeatsFragment() {
    }

    /**
     * The two parameters are only kept in the arguments; the page shows fixed text.
     */
    public static BrandNewBeatsFragment newInstance(String param1, String param2) {
        BrandNewBeatsFragment fragment = new BrandNewBeatsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whats_new_page, container, false);
        ((TextView) view.findViewById(R.id.whats_new_title)).setText(R.string.whats_new_brand_new_beats_title);
        ((TextView) view.findViewById(R.id.whats_new_text)).setText(R.string.whats_new_brand_new_beats_text);
        return view;
    }
}
