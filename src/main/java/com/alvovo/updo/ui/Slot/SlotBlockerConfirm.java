/*
 * Shows the first step of the slot-blocking wizard: a text view that opens a 24-hour time picker
 * dialog and then shows the chosen value as "H h M min". The picker listener keeps the raw time in
 * lastWord and the formatted text in totalString. Done copies totalString to the view, while the
 * cross puts both fields back to what they held before the dialog opened. SlotBlocker reads
 * txtSlotMin and lastWord straight from this fragment when next is pressed.
 */
package com.alvovo.updo.ui.Slot;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

public class SlotBlockerConfirm extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Public so that SlotBlocker can read the shown text.
     */
    public TextView txtSlotMin;
    SingleDateAndTimePicker singleDateAndTimePicker;
    ImageView imgCrossSlot;
    /**
     * lastWord holds the time part of the picker's last display, for example "8:30". SlotBlocker
     * reads it on next and uses "0:30" when it is null.
     */
    String displayDate, lastWord;
    String totalString;
    private String TAG = this.getClass().getSimpleName();

    public static SlotBlockerConfirm newInstance(String param1, String param2) {
        SlotBlockerConfirm fragment = new SlotBlockerConfirm();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SlotBlockerConfirm() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_slot_blocker_confirm, container, false);
        txtSlotMin = view.findViewById(R.id.txtSlotMin);


        // Tapping the shown value opens the picker dialog through onClick.
        txtSlotMin.setOnClickListener(this);

        return view;
    }


    public void showDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.custom_timepicker_slot);
        dialog.setTitle("");
        // The dialog cannot be cancelled, so only the cross or done closes it.
        dialog.setCancelable(false);
        imgCrossSlot = (ImageView) dialog.findViewById(R.id.imgCrossSlot);
        singleDateAndTimePicker = (SingleDateAndTimePicker) dialog.findViewById(R.id.simpleSlot);
        // 24-hour display with one-minute steps. The split(":") below relies on the last word
        // containing a colon, so it yields an hour part and a minute part.
        singleDateAndTimePicker.setIsAmPm(false);
        singleDateAndTimePicker.setStepMinutes(1);
        // Snapshot of both values taken before the dialog opens, so the cross can undo whatever
        // the picker changed.
        final String keptWord = lastWord, keptTotal = totalString;

        singleDateAndTimePicker.setListener(new SingleDateAndTimePicker.Listener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                Log.i(TAG, "Displayed is: " + displayed);
                displayDate = displayed;
                Log.i(TAG, "date is: " + date);

                // Keep only the time part after the last space, e.g. "8:30"
                lastWord = displayDate.substring(displayDate.lastIndexOf(" ") + 1);
                Log.i(TAG, "last: " + lastWord);

                String[] parts = lastWord.split(":");

                // For example, "8:30" becomes "8 h 30 min", which done later copies to txtSlotMin.
                totalString = parts[0] + " h " + parts[1] + " min";

            }
        });

        // The cross closes the dialog and puts back the length from before it opened, so what
        // the picker showed meanwhile is dropped.
        imgCrossSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastWord = keptWord;
                totalString = keptTotal;
                dialog.dismiss();
            }
        });


        Button doneSlot = (Button) dialog.findViewById(R.id.doneSlot);
        doneSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.i(TAG, "total String:" + totalString);
                // totalString is null only if no length was kept yet. The "0 h 30 min" default
                // then leaves lastWord null, and SlotBlocker falls back to "0:30".
                if (totalString != null) {
                    txtSlotMin.setText(totalString);
                } else {
                    String[] parts = "0:30".split(":");

                    totalString = parts[0] + " h " + parts[1] + " min";
                    txtSlotMin.setText(totalString);
                }
            }
        });

        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Only the value text view is registered with this listener, and tapping it opens the
        // picker.
        if (v == txtSlotMin) {
            showDialog();
        }
    }
}
