/*
 * Shows a summary of the chosen slot: the user's name from Constant.appObj, the date text that the
 * date picker fragment stored in Singleton, and the slot's start and end times in 12-hour form.
 * The two factory arguments are read into fields in onCreate. All displayed values are read once,
 * when the view is created.
 */
package com.alvovo.updo.ui.Slot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;

import singleton.Singleton;

import utils.Constant;

public class SlotBlockerNext extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextView next, staff, staffDate, dateSE;
    /**
     * Public field that holds the comment box after onCreateView has run. It is null before that.
     */
    public EditText comments;

    public SlotBlockerNext() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SlotBlockerNext.
     */
    public static SlotBlockerNext newInstance(String param1, String param2) {
        SlotBlockerNext fragment = new SlotBlockerNext();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_slot_blocker_next, container, false);

        staff  =(TextView)rootView.findViewById(R.id.staff);
        staffDate  =(TextView)rootView.findViewById(R.id.staffDate);
        dateSE  =(TextView)rootView.findViewById(R.id.dateSE);
        comments = (EditText)rootView.findViewById(R.id.comments);

        staff.setText(Constant.appObj.getName());
        // Shows the text that dateFormatter stored, with a lowercase weekday and an uppercase
        // month, such as "monday 5  MARCH 2024 ".
        staffDate.setText(Singleton.getInstance().getSlotDate());
        // Start and end are read from Singleton at view creation, so they must be set before this
        // fragment's view is built to show here. The two converted times are joined with "-->".
        dateSE.setText(BaseClass.convertTwelveHour(Singleton.getInstance().getSlotStart()) + "-->" + BaseClass.convertTwelveHour(Singleton.getInstance().getSlotEnd()));
        return rootView;
    }

}
