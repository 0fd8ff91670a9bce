package com.example.rbxproject.LastPageFragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.shawnlin.numberpicker.NumberPicker;
import com.triggertrap.seekarc.SeekArc;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {

    public int ID;
    public static Isochronic isochronic;
    public static Binaural wave;
    public static TextView beatText;
    public static ImageView playButton;
    public static TextView ambientTimerText;
    public static TextView breathworkTimerText;
    public static TextView titleText;
    public static TextView timerText;
    private SeekArc animationBar;
    private float saveThisCarrier;
    private float saveThisBeat;
    private BeatViewModel beatViewModel;
    private ArrayList<Beat> roomBeats;
    private String category = "";
    private boolean isBeatLocked = false;
    private ImageView filledFavorite;
    private ImageView emptyFavorite;
    private ProgressBar progressBar;
    public static HomeAmbientAdapter ambientAdapter;
    public static MixpanelAPI mixpanelAPI;
    public static float volume = 0.27F;
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static String MIX_PANEL_FAVOURITE_ADDED = "Final_Page_Favourite_Added";
    public static String MIX_PANEL_FAVOURITE_REMOVE = "Final_Page_Favourite_Removed";
    private SharedViewModel sharedViewModel;
    private boolean isSetTimeAllowed;
    private int minVal;
    private int hourVal;
    private int secVal;
    private RewardedAd mRewardedAd;
    public static boolean isAmbientPausedByNotification = false;
    public static Activity activity;

    private void favoruteOnClickListener() {
        emptyFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleText.getText().toString();
                String beatLabel = beatText.getText().toString();
                float carrierFreq = saveThisCarrier;
                float toneFreq = saveThisBeat;
                int id = ID;

                Beat beat = new Beat(title, beatLabel, id, category, carrierFreq, toneFreq, isBeatLocked);

                if (filledFavorite.getVisibility() == View.INVISIBLE) {
                    filledFavorite.setVisibility(View.VISIBLE);

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_ADDED, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FinalPageFavouriteAdded", props);

                    beatViewModel.insertOfflineBeat(roomBeats, beat);
                    showCustomToast(title + " added to your favorites");
                } else {

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_REMOVE, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mixpanelAPI.track("FinalPageFavouriteRemoved", props);

                    filledFavorite.setVisibility(View.INVISIBLE);
                    showCustomToast(title + " removed from your favorites");
                    beatViewModel.deleteOfflineBeat(roomBeats, beat);
                }
            }
        });
    }

    private void getAndSetMutableLiveData() {
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.setIsBreathWorkPlaying(false);

        sharedViewModel.getAmbientTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView ambientTextView) {
                ambientTimerText = ambientTextView;
            }
        });

        sharedViewModel.getBreathworkTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView breathworkTextView) {
                breathworkTimerText = breathworkTextView;
            }
        });

        sharedViewModel.setBinauralTimerTextView(timerText);
        sharedViewModel.setSeekArc(animationBar);
        sharedViewModel.setSharedPlayAndPauseButton(playButton);
        sharedViewModel.setBeatTextMutableLiveData(beatText);
    }


    /**
     * Applies the current volume to the binaural and isochronic generators,
     * then lowers the volume by the given step
     */
    private void fadeOutSession(float fade) {
        try {
            if (wave != null) {
                wave.setStereoVolume(volume, volume);
            }

            if (isochronic != null) {
                isochronic.setStereoVolume(volume, volume);
            }

        } catch (IllegalArgumentException e) {
            Log.d("BeatFragment", "fadeOutSession: " + e.toString());
        }
        volume -= fade;
    }

    private void fadeOutStep(float fadeStep) {
        if (wave != null) {
            if (wave.getIsPlaying()) {
                wave.setStereoVolume(volume, volume);
            }
        }
        if (isochronic != null) {
            if (isochronic.getIsPlaying()) {
                isochronic.setStereoVolume(volume, volume);
            }
        }
        if (BreathworkFragment.mediaPlayerIn != null) {
            BreathworkFragment.mediaPlayerIn.setVolume(volume, volume);
        }
        if (BreathworkFragment.mediaPlayerOut != null) {
            BreathworkFragment.mediaPlayerOut.setVolume(volume, volume);
        }

        fadeOutAmbientSounds();

        volume -= fadeStep;
        BreathworkFragment.breathworkVolume -= fadeStep;
    }

    // Applies the current volume to every ambient player that exists
    private void fadeOutAmbientSounds() {
        if (ambientAdapter != null) {

            if (ambientAdapter.media0 != null) {
                ambientAdapter.media0.setVolume(volume, volume);
            }
            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.setVolume(volume, volume);
            }
            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.setVolume(volume, volume);
            }
            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.setVolume(volume, volume);
            }
            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.setVolume(volume, volume);
            }
            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.setVolume(volume, volume);
            }
            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.setVolume(volume, volume);
            }
            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.setVolume(volume, volume);
            }
            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.setVolume(volume, volume);
            }
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.setVolume(volume, volume);
            }
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.setVolume(volume, volume);
            }
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.setVolume(volume, volume);
            }
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.setVolume(volume, volume);
            }
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.setVolume(volume, volume);
            }
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.setVolume(volume, volume);
            }
            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.setVolume(volume, volume);
            }
            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.setVolume(volume, volume);
            }
            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.setVolume(volume, volume);
            }
            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.setVolume(volume, volume);
            }
            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.setVolume(volume, volume);
            }

        }

    }


    /**
     * Clears the playing flags of all the different music sources
     */
    public static void finishAllSounds() {
        isAmbientPausedByNotification = false;
        isBinauralOrIsochrnoicPlaying = false;
        AmbientFragment.isAmbientPlayingSounds = false;
        BreathworkFragment.isBreathWorkPlaying = false;
    }

    public static void finishClass() {
        activity.finish();
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public static BeatFragment newInstance(String param1) {
        BeatFragment fragment = new BeatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondPicker, View view, CardView setButton) {
        EditText editTextHours = (EditText) view.findViewById(R.id.edittexthours);
        EditText editTextMinutes = (EditText) view.findViewById(R.id.edittextminutes);
        EditText editTextSeconds = (EditText) view.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                if (!editTextHours.getText().toString().equals("")) {
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (hoursPicker.getValue() == 0 && minVal == 0 && secVal == 0) {
                        setButton.setAlpha(0.5F);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editTextHours.getText().length() == 2) {
                    editTextHours.getText().clear();
                }

            }
        });
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });

        editTextMinutes.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!editTextMinutes.getText().toString().equals("")) {
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();

                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (minutesPicker.getValue() == 0 && hourVal == 0 && secVal == 0) {
                        setButton.setAlpha(0.5F);
                        isSetTimeAllowed = false;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editTextMinutes.getText().length() == 2) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        editTextSeconds.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!editTextSeconds.getText().toString().equals("")) {
                    secondPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondPicker.getValue();

                    if (secondPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (secondPicker.getValue() == 0 && hourVal == 0 && minVal == 0) {
                        setButton.setAlpha(0.5F);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editTextSeconds.getText().length() == 2) {
                    editTextSeconds.getText().clear();
                }
            }
        });


        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });

    }

    private void loadAndShowRewardedAd() {
        showProgressBar();

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getActivity().getResources().getString(R.string.rewarded_ad_last_page),
                adRequest, new RewardedAdLoadCallback() {
                    // If the ad can't be loaded, the content is unlocked anyway
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("BeatFragment", loadAdError.toString());
                        mRewardedAd = null;
                        setIsochronicData();
                        Log.d("BeatFragment", "onClick:Unlocked Due to fuck up 2");
                        UserDefaultsController.saveDidUnlockItem(getActivity(), true);
                        Toast.makeText(getActivity(), "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();

                        hideProgressBar();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d("BeatFragment", "Ad was loaded.");
                        mRewardedAd = rewardedAd;
                        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                                .setCustomData("SAMPLE_CUSTOM_DATA_STRING").build();
                        rewardedAd.setServerSideVerificationOptions(options);

                        hideProgressBar();
                        showRewardedAd();
                    }
                });
    }

}
