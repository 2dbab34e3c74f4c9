/*
 * Collects the customer's contact details for an appointment booking step, then hands them to the
 * shared Singleton and moves the host activity on. onCreateView builds the form only when
 * Singleton reports that a service name or a date has been selected; otherwise it returns no view.
 * For a user who is not a barber, name, email and phone are prefilled from Constant.appObj and
 * locked. Tapping the book button runs isValidate, stores the trimmed fields on Singleton,
 * broadcasts the comment locally and calls ChangeServcie(4) on the host, which must be an
 * AppointmentActivity or the cast throws.
 */
package com.alvovo.updo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;

import singleton.Singleton;

import utils.Constant;
import utils.Methods;

public class InfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance (write) and onCreate (read); both sides must use the same
     * strings or the arguments come back null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EditText edtName;
    private EditText edtEmail;
    private EditText edtNumber;
    private EditText edtAddress;
    private EditText edtComments;
    private EditText edtCode;
    private Button bookAppt;
    private String TAG = getClass().getSimpleName();

    private String mParam1;
    private String mParam2;
    private EditText edtCity;
    private EditText edtState;
    private EditText edtZip;

    public InfoFragment() {
    }

    /**
     * Passes the two values through the fragment arguments Bundle, so onCreate can read them back
     * from the arguments.
     */
    public static InfoFragment newInstance(String param1, String param2) {
        InfoFragment fragment = new InfoFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG," onCreate");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.e(TAG,"Info fragment"+ Singleton.getInstance().getDateServiceSelected());
        // The empty branch means "continue"; the form is built only if at least one of the two
        // selection flags is true.
        if(Singleton.getInstance().getServcieNameSelected()||Singleton.getInstance().getDateServiceSelected()) {

        } else {
            Log.i(TAG,String.valueOf(Singleton.getInstance().getServcieNameSelected()));
            Log.i(TAG,"info fragment"+ Singleton.getInstance().getDateServiceSelected());
            // With a null view no field is bound and no click listener is set, so nothing from
            // this fragment can reach Singleton.
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtCode = (EditText) view.findViewById(R.id.edtCode);
        edtNumber = (EditText) view.findViewById(R.id.edtNumber);
        edtAddress = (EditText) view.findViewById(R.id.edtAddress);
        // The hint is HTML: the first hint string, a space, then the second hint string inside a
        // font tag carrying the secondary-text color, so the second part renders in a different
        // color.
        edtAddress.setHint(Html.fromHtml(getString(R.string.hint11) + " " + "<font color='" + getResources().getColor(R.color.multiple_image_select_secondaryText) + "'>" + getString(R.string.hint2) + "</font>"));
        edtCity = (EditText) view.findViewById(R.id.city);
        edtState = (EditText) view.findViewById(R.id.state);
        edtZip = (EditText) view.findViewById(R.id.zip);

        edtComments = (EditText) view.findViewById(R.id.edtComments);
        edtComments.setHint(Html.fromHtml(getString(R.string.hint1) + " " + "<font color='" + getResources().getColor(R.color.multiple_image_select_secondaryText) + "'>" + getString(R.string.hint2) + "</font>"));
        bookAppt = (Button) view.findViewById(R.id.bookAppt);
        Log.i(TAG, "get Barber!" + Singleton.getInstance().getFromClientToday());
        Log.i(TAG, "get Barber Walk!" + Singleton.getInstance().getBarberWalkIn());
        // Client accounts reuse their stored profile; the fields are disabled so the values sent
        // on booking always match Constant.appObj.
        if (Constant.appObj.isBarber() == false) {
           edtName.setText(Constant.appObj.getName());
            edtName.setEnabled(false);
            edtEmail.setText(Constant.appObj.getEmail());
           edtEmail.setEnabled(false);
            edtNumber.setText(Constant.appObj.getCellNumber());
          edtNumber.setEnabled(false);
            // These two Singleton flags are cleared only on this client path; a barber's flags are
            // left as they were.
            Singleton.getInstance().setFromClientWalkIn(false);
            Singleton.getInstance().setFromClientToday(false);
        }
        bookAppt.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // Only the book button registers this fragment as its listener, so other views never reach
        // the booking path.
        if (v == bookAppt) {
            if (isValidate()) {
                // Values are trimmed before storing; address and the code field are read from the
                // layout but not stored here.
                Singleton.getInstance().setPhnAppt(edtNumber.getText().toString().trim());
                Singleton.getInstance().setFullNameAppt(edtName.getText().toString().trim());
                Singleton.getInstance().setEmailAppt(edtEmail.getText().toString().trim());
                Singleton.getInstance().setCity(edtCity.getText().toString().trim());
                Singleton.getInstance().setZip(edtZip.getText().toString().trim());
                Singleton.getInstance().setState(edtState.getText().toString().trim());
                Singleton.getInstance().setComments(edtComments.getText().toString().trim());
                 // Broadcasts the trimmed comment, then switches the host activity to its step 4.
                 sendMessage(edtComments.getText().toString().trim());


                ((AppointmentActivity) getActivity()).ChangeServcie(4);
            }
        }

    }

    /**
     * Checks run in order (name present, email present, email format, phone present) and stop at
     * the first failure with a toast and focus on that field; city, state, zip and comments are
     * never checked, so empty values pass.
     */
    private boolean isValidate() {
        if (Methods.isEmpty(edtName)) {
            Methods.showToast(getContext(), "Name required");
            edtName.requestFocus();
            return false;
        }
        if (Methods.isEmpty(edtEmail)) {
            Methods.showToast(getContext(), "Email required");
            edtEmail.requestFocus();
            return false;
        }
        if (Methods.isEmailNotValid(edtEmail)) {
            Methods.showToast(getContext(), "Enter valid email");
            edtEmail.requestFocus();
            return false;
        }
        if (Methods.isEmpty(edtNumber)) {
            Methods.showToast(getContext(), "Phone No required");
            edtNumber.requestFocus();
            return false;

        }

        return true;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app for the
     * "commentsBroadCast" action get it, with the text under the "comm" extra.
     */
    private void sendMessage(String comment) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("commentsBroadCast");
        intent.putExtra("comm", comment);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }

}
