/*
 * Shows a list of preset beats split into category sections, and lets the user give a beat a play
 * time and add it to a session. Tapping a card title builds a timer dialog whose hour, minute and
 * second pickers can also be set by typing. The pickers share hourVal, minVal, secVal and
 * isSetTimeAllowed with the dialog's set button. Confirming a nonzero time marks the card selected
 * and sends a timed copy of the beat to the SessionLineAdapter that the constructor attaches to
 * the line RecyclerView. The copy's seconds are added to a running total shown in the duration
 * TextView, and removeSelectedCustomSessionBeat and removeSelection undo the total and the card's
 * selected look.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.Session.SelectedSessionItems;
import com.example.rbxproject.Session.SessionLineAdapter;
import com.example.rbxproject.UserDefaultsController;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses two view types: header rows at fixed positions and beat cards at every other position, both
 * read from the same cardItems list.
 */
public class SessionCustomBeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ImageView recyclerview_background_image;
    int lastPosition = -1;
    private Context context;
    private RecyclerView lineRecyclerView;
    private DisplayMetrics metrics;
    private int totalCardItems;
    private Activity activity;

    public List<SessionCustomBeat> cardItems;
    /**
     * Collects the timed copies created by the set button; entries are removed again in
     * removeSelectedCustomSessionBeat.
     */
    public List<SessionCustomBeat> selectedCardItems = new ArrayList<>();

    //adapters
    public SessionLineAdapter lineAdapter;

    //Pojo classes
    private SelectedSessionItems selectedSessionItems = new SelectedSessionItems();

    //alert dialog
    private AlertDialog alertDialog;

    //buttons
    Button xButton;
    private CardView setButton;

    //number pickers
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private NumberPicker secondsPicker;
    /**
     * True while at least one of the three time values is nonzero; the set button's click does
     * nothing while it is false.
     */
    private boolean isSetTimeAllowed;

    //int variables
    private int hourVal = 0;
    private int minVal = 0;
    private int secVal = 0;
    /**
     * Overwritten on every card bind with that card's getPosition(); the set button writes it back
     * into the clicked card.
     */
    public int count = 0;

    //variables for duration
    public int durationInt = 0;
    /**
     * Static, so each newly constructed adapter replaces the view that every instance writes its
     * duration text to.
     */
    public static TextView durationTextView;
    /**
     * Hold the chosen time parts converted to seconds, e.g. 2 minutes is stored here as 120.
     */
    private int hours;
    private int minutes;
    private int seconds;

    private TextView beatOnlyView;
    /**
     * Band label filled by figureOutIfAlphaDeltaOrOther and appended to the beat text in the
     * dialog.
     */
    private String beatType = "";

    //Views
    private TextView timerTitle;
    private TextView carrierTV;
    private TextView hertzTV;
    private LinearLayout addBeatLinearLayout;

    //constants for header
    private final int VIEW_ITEM_HEADER = 1;
    private final int VIEW_ITEM_FOOTER = 0;


    /**
     * Leaves cardItems null, so setBeats must be called before a RecyclerView asks for
     * getItemCount.
     */
    public SessionCustomBeatAdapter() {
    }


    /**
     * The lineAdapter argument is stored and then overwritten by a new SessionLineAdapter that
     * receives this adapter and the activity. That new adapter is attached to lineRecyclerView,
     * and it is the one that receives addSelectedCardItem calls later.
     */
    public SessionCustomBeatAdapter(List<SessionCustomBeat> cardItems, Context context, TextView duration, SessionLineAdapter lineAdapter, RecyclerView lineRecyclerView, DisplayMetrics metrics, int totalItems, Activity activity) {
        this.cardItems = cardItems;
        this.context = context;
        this.durationTextView = duration;
        this.lineAdapter = lineAdapter;
        this.lineRecyclerView = lineRecyclerView;
        this.metrics = metrics;
        this.totalCardItems = totalItems;
        this.activity = activity;
        this.lineRecyclerView.setAdapter(this.lineAdapter = new SessionLineAdapter(this.context, lineRecyclerView, this, this.activity));


    }

    /**
     * Maps a beat frequency to a band: below 4 is Delta, 4 up to 8 is Theta, 8 up to 13 is Alpha,
     * 13 up to 30 is Beta, and 30 or more is Gamma. For example, 10.5 gives Alpha. A NaN value
     * fails every comparison and leaves the previous label in place.
     */
    private void figureOutIfAlphaDeltaOrOther(float activeBeat) {
        if (activeBeat < 4) {
            beatType = "Delta";

        } else if (activeBeat < 8 && activeBeat >= 4) {
            beatType = "Theta";
        } else if (activeBeat < 13 && activeBeat >= 8) {
            beatType = "Alpha";
        } else if (activeBeat < 30 && activeBeat >= 13) {
            beatType = "Beta";
        } else if (activeBeat >= 30) {
            beatType = "Gamma";
        }
    }

    /**
     * Ties each of the dialog's three EditTexts to its picker. Each keystroke parses the text into
     * the picker and the matching value field, then updates the set button with the same rule the
     * picker listeners use. Text is cleared once it reaches two characters or when the field loses
     * focus.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker, View dialogLayout, CardView setButton) {
        EditText editTextHours = dialogLayout.findViewById(R.id.edittexthours);
        EditText editTextMinutes = dialogLayout.findViewById(R.id.edittextminutes);
        EditText editTextSeconds = dialogLayout.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field fires this callback with empty text, and Integer.valueOf
                // would throw on it, so empty text is skipped.
                if (!editTextHours.getText().toString().equals("")) {
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));

                    hourVal = hoursPicker.getValue();
                    // A nonzero hour enables the button; a zero hour disables it only if minutes
                    // and seconds are also zero, so 0 hours with 5 minutes stays enabled.
                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (minVal == 0 && secVal == 0) {
                        setButton.setAlpha(.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing 4 then 5 sets the picker to 4 and then 45; the text is then cleared so
                // the next keystroke starts a new value, while the picker keeps 45.
                if (editTextHours.getText().length() == 2) {
                    editTextHours.getText().clear();
                }
            }
        });
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });
        // Backspace forces the hours to 0. setText also fires the watcher above, which applies the
        // zero to the button state. Returning false lets the EditText still handle the key.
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

        // Same parse-and-enable rule as the hours field, applied to minutes and checked against
        // hourVal and secVal.
        editTextMinutes.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextMinutes.getText().toString().equals("")) {

                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();
                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (hourVal == 0 && secVal == 0) {
                        setButton.setAlpha(.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextMinutes.getText().length() == 2) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        // Same rule again for seconds, checked against hourVal and minVal.
        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextSeconds.getText().toString().equals("")) {
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();
                    if (secondsPicker.getValue() != 0) {
                        setButton.setAlpha(1F);
                        isSetTimeAllowed = true;
                    } else if (hourVal == 0 && minVal == 0) {
                        setButton.setAlpha(.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextSeconds.getText().length() == 2) {
                    editTextSeconds.getText().clear();
                }
            }
        });

        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });

    }

    /**
     * Builds a new dialog on every call, first resetting the three values and the flag. It
     * inflates timer_layout and stores its views in fields so the card click handler can fill them
     * afterwards; it must therefore run before those fields are read. Pickers are limited to 0–99
     * hours and 0–59 minutes and seconds.
     */
    private void setUpDialogPopUp() {
        isSetTimeAllowed = false;
        hourVal = 0;
        minVal = 0;
        secVal = 0;
        Typeface nunitoRegular = ResourcesCompat.getFont(this.context, R.font.nunito_regular);
        Typeface nunitoLight = ResourcesCompat.getFont(this.context, R.font.nunito_light);
        AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
        final View alertView = LayoutInflater.from(context).inflate(R.layout.timer_layout, null);
        alert.setView(alertView);
        alertDialog = alert.create();
        // The window is only available after create(); a transparent background lets the layout's
        // own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        xButton = alertView.findViewById(R.id.x_button_timer);
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        beatOnlyView = alertView.findViewById(R.id.beat_only);
        carrierTV = alertView.findViewById(R.id.carrier_timer_tv);
        hertzTV = alertView.findViewById(R.id.hertz_timer_tv);
        hoursPicker = alertView.findViewById(R.id.hours_picker);
        minutesPicker = alertView.findViewById(R.id.minutes_picker);
        secondsPicker = alertView.findViewById(R.id.seconds_picker);
        setButton = alertView.findViewById(R.id.setTimer_cardView);
        timerTitle = alertView.findViewById(R.id.title);

        // Half opacity marks the button as inactive until some value becomes nonzero.
        setButton.setAlpha(.5f);
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(99);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        hoursPicker.setValue(0);
        minutesPicker.setValue(0);
        secondsPicker.setValue(0);

        hoursPicker.setTypeface(nunitoRegular);
        hoursPicker.setSelectedTypeface(nunitoLight);
        minutesPicker.setTypeface(nunitoRegular);
        minutesPicker.setSelectedTypeface(nunitoLight);
        secondsPicker.setTypeface(nunitoRegular);
        secondsPicker.setSelectedTypeface(nunitoLight);

        // Attached after the ranges are set, so typed values land in pickers that are already
        // configured.
        numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, alertView, setButton);

        // Both labels start visible; the card click handler hides them again for users who are not
        // pro.
        if (carrierTV.getVisibility() == View.GONE) {
            carrierTV.setVisibility(View.VISIBLE);
        }
        if (hertzTV.getVisibility() == View.GONE) {
            hertzTV.setVisibility(View.VISIBLE);
        }

        // Pads each shown value to two digits, e.g. 5 shows as "05".
        hoursPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });


        minutesPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        secondsPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
            setButton.setAlpha(.5f);
        }

        // Mirrors the typed-text rule: any nonzero value enables the set button; a zero disables
        // it only when the other two values are zero too.
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hourVal = newVal;
                if (newVal != 0) {
                    setButton.setAlpha(1F);
                    isSetTimeAllowed = true;

                } else if (minVal == 0 && secVal == 0) {
                    setButton.setAlpha(.5f);
                    isSetTimeAllowed = false;
                }
            }
        });
        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minVal = newVal;
                if (newVal != 0) {
                    setButton.setAlpha(1F);
                    isSetTimeAllowed = true;
                } else if (hourVal == 0 && secVal == 0) {
                    setButton.setAlpha(.5f);
                    isSetTimeAllowed = false;
                }
            }
        });
        secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                secVal = newVal;
                if (newVal != 0) {
                    setButton.setAlpha(1F);
                    isSetTimeAllowed = true;
                } else if (hourVal == 0 && minVal == 0) {
                    setButton.setAlpha(.5f);
                    isSetTimeAllowed = false;
                }
            }
        });


    }

    /**
     * Header rows are counted too, so cardItems must hold an entry at each header index.
     */
    @Override
    public int getItemCount() {
        return cardItems.size();
    }

    //fixed positions of the category headers
    @Override
    public int getItemViewType(int position) {
        // Headers sit at 0, 12, 21, 33, 40, 48, 57 and 63, so, for example, the Sleep section's
        // cards fill positions 1 to 11.
        if (position == 0 || position == 12 || position == 21 || position == 33 || position == 40 || position == 48 || position == 57 || position == 63) {
            return VIEW_ITEM_HEADER;
        } else {
            return VIEW_ITEM_FOOTER;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside cardItems.
     */
    public SessionCustomBeat getSessionAt(int position) {
        return cardItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Picks the section title from the same fixed positions that getItemViewType reports as
        // headers; any other position gets empty text.
        if (holder.getItemViewType() == VIEW_ITEM_HEADER) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            if (position == 0) {
                headerHolder.header.setText("Sleep");
            } else if (position == 12) {
                headerHolder.header.setText("Study");
            } else if (position == 21) {
                headerHolder.header.setText("Meditation");
            } else if (position == 33) {
                headerHolder.header.setText("Healing");
            } else if (position == 40) {
                headerHolder.header.setText("Emotions");
            } else if (position == 48) {
                headerHolder.header.setText("Mind");
            } else if (position == 57) {
                headerHolder.header.setText("Body");
            } else if (position == 63) {
                headerHolder.header.setText("Custom Beats");
            } else {
                headerHolder.header.setText("");
            }
        } else {
            final SessionCustomBeatHolder cardHolder = (SessionCustomBeatHolder) holder;

            // Replays the entry animation on each bind; onViewDetachedFromWindow clears it when
            // the view leaves the screen.
            Animation animation = AnimationUtils.loadAnimation(cardHolder.itemView.getContext(), R.anim.up_from_bottom);
            cardHolder.itemView.startAnimation(animation);
            lastPosition = position;
            count = cardItems.get(position).getPosition();


            cardHolder.card_title.setText(cardItems.get(position).getTitle());
            // Background and text color are set from isSelected on every bind, so a recycled
            // holder never keeps another card's look.
            cardHolder.rl_background_card_view_background.setBackground(cardItems.get(position).isSelected() ? ContextCompat.getDrawable(context, R.drawable.selected_session_item) : ContextCompat.getDrawable(context, R.drawable.unselected_session_item));
            cardHolder.card_title.setTextColor(cardItems.get(position).isSelected() ? ContextCompat.getColor(context, R.color.color222528) : ContextCompat.getColor(context, R.color.colorCCCCCC));

            // Each tap builds a fresh dialog, fills it from this card, and wires that dialog's set
            // button to this card's position and holder.
            cardHolder.card_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUpDialogPopUp();
                    // Must run before the texts below are built, because they read beatType.
                    figureOutIfAlphaDeltaOrOther(cardItems.get(position).getRight());
                    timerTitle.setText(cardItems.get(position).getTitle());
                    // Prints up to two decimals with a literal Hz suffix, e.g. 10.5 shows as
                    // "10.5Hz" and 200 as "200Hz".
                    DecimalFormat decFormat = new DecimalFormat("#.##Hz");
                    hertzTV.setText("Beat: " + String.valueOf(decFormat.format(cardItems.get(position).getRight())) + " " + beatType);
                    carrierTV.setText("Carrier: " + decFormat.format(cardItems.get(position).getLeft()));

                    beatOnlyView.setText("Beat: " + decFormat.format(cardItems.get(position).getRight()) + " "+ beatType);


                    // Users who are not pro see only the beat line; pro users see the carrier and
                    // beat lines instead.
                    if (!UserDefaultsController.getIsUserPro(context)) {
                        carrierTV.setVisibility(View.GONE);
                        hertzTV.setVisibility(View.GONE);
                        beatOnlyView.setVisibility(View.VISIBLE);
                    } else {
                        carrierTV.setVisibility(View.VISIBLE);
                        hertzTV.setVisibility(View.VISIBLE);
                        beatOnlyView.setVisibility(View.GONE);
                    }


                    // Registered on the button of the dialog just built, so the listener uses this
                    // card's position and the values set in this dialog.
                    setButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When no value is nonzero, the tap is ignored and the dialog stays
                            // open.
                            if (isSetTimeAllowed) {
                                cardItems.get(position).setSelected(true);
                                cardHolder.rl_background_card_view_background.setBackground(cardItems.get(position).isSelected() ? ContextCompat.getDrawable(context, R.drawable.selected_session_item) : ContextCompat.getDrawable(context, R.drawable.unselected_session_item));
                                cardHolder.card_title.setTextColor(cardItems.get(position).isSelected() ? ContextCompat.getColor(context, R.color.color222528) : ContextCompat.getColor(context, R.color.colorCCCCCC));

                                // The chosen time is stored on the list card itself as well as on
                                // the copy made below.
                                cardItems.get(position).setTotalSeconds(secVal);
                                cardItems.get(position).setTotalMinutes(minVal);
                                cardItems.get(position).setTotalHours(hourVal);
                                cardItems.get(position).setPosition(count);

                                // Converts to seconds, e.g. 1 h 2 min 3 s gives 3600 + 120 + 3 =
                                // 3723.
                                hours = hourVal * 3600;
                                minutes = minVal * 60;
                                seconds = secVal;
                                int secElapsed = hours + minutes + seconds;

                                // The copy carries the chosen time, and its position is set to
                                // this adapter position. removeSelection later uses that position
                                // to find the card it must unselect.
                                SessionCustomBeat selectedCardItem = new SessionCustomBeat(cardItems.get(position).getTitle(), cardItems.get(position).getLeft(), cardItems.get(position).getRight());
                                selectedCardItem.setFullTimeSeconds(secElapsed);
                                selectedCardItem.setTotalMinutes(minVal);
                                selectedCardItem.setTotalHours(hourVal);
                                selectedCardItem.setTotalSeconds(secVal);
                                selectedCardItem.setPosition(position);

                                // Splits the running total back into parts: 3723 gives 3723/3600 =
                                // 1 hour, (3723%3600)/60 = 2 minutes and 3723%60 = 3 seconds,
                                // shown as "01:02:03"; hours above 99 print with more digits.
                                durationInt = durationInt + selectedCardItem.getFullTimeSeconds();
                                int hours = (durationInt / 3600);
                                int minutes = ((durationInt % 3600) / 60);
                                int seconds = (durationInt % 60);
                                String timeInString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                                durationTextView.setText("Duration: " + timeInString);
                                selectedCardItems.add(selectedCardItem);

                                // Passes the timed copy on to the line adapter attached in the
                                // constructor.
                                lineAdapter.addSelectedCardItem(selectedCardItem);
                                alertDialog.dismiss();
                                //reset the timer values every time
                                secVal = 0;
                                minVal = 0;
                                hourVal = 0;
                                hoursPicker.setValue(0);
                                minutesPicker.setValue(0);
                                secondsPicker.setValue(0);


                            }

                        }
                    });


                    // Shown only after every label, visibility and listener has been set.
                    alertDialog.show();


                }
            });

        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_header_item, parent, false);
            holder = new HeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_card_view, parent, false);
            holder = new SessionCustomBeatHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the entry animation so a reused view does not keep animating from a previous bind.
        holder.itemView.clearAnimation();
    }

    /**
     * Subtracts the item's full seconds from the running total and shows it in the same hh:mm:ss
     * form as the set button. selectedCardItems.remove matches by equals, and the duration is
     * reduced whether or not a match is found.
     */
    public void removeSelectedCustomSessionBeat(SessionCustomBeat sessionCustomBeat) {

        durationInt = durationInt - sessionCustomBeat.getFullTimeSeconds();
        int hours = durationInt / 3600;
        int minutes = (durationInt % 3600) / 60;
        int seconds = (durationInt % 60);
        String timeInString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        durationTextView.setText("Duration: " + timeInString);
        selectedCardItems.remove(sessionCustomBeat);
    }

    /**
     * Clears the selected flag on the card at the copy's stored position and rebinds that card so
     * it shows the unselected background; the duration total is left unchanged.
     */
    public void removeSelection(SessionCustomBeat sessionCustomBeat) {
        cardItems.get(sessionCustomBeat.getPosition()).setSelected(false);
        notifyItemChanged(sessionCustomBeat.getPosition());
    }

    /**
     * Replaces the whole list and rebinds every row; the new list must still hold header entries
     * at the fixed header indices.
     */
    public void setBeats(List<SessionCustomBeat> cards) {
        this.cardItems = cards;
        notifyDataSetChanged();
    }


    private class HeaderHolder extends RecyclerView.ViewHolder {
        TextView header;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.session_header_tv);
        }
    }

    /**
     * Looks up the card views once per holder; onBindViewHolder reads only card_title and
     * rl_background_card_view_background.
     */
    public class SessionCustomBeatHolder extends RecyclerView.ViewHolder {

        public TextView card_title;
        public ImageView checkbox;
        public RelativeLayout relativeLayout;
        public RelativeLayout innerRelativeLayout;
        public RelativeLayout card;
        public RelativeLayout rl_background_card_view_background;

        public SessionCustomBeatHolder(View view) {
            super(view);
            card_title = (TextView) view.findViewById(R.id.session_item_card);
            checkbox = (ImageView) view.findViewById(R.id.checkbox);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.linear_layout_background);
            card = view.findViewById(R.id.card);
            rl_background_card_view_background = view.findViewById(R.id.rl_background_card_view_background);

        }
    }


}
