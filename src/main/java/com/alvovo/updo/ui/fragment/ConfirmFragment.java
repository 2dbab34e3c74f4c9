/*
 * Shows a confirmation screen for an appointment whose details were picked earlier and kept in the
 * shared Singleton, then posts the booking or update to the server with Volley. Slot ids arrive
 * through a local broadcast into probList and comments through a second broadcast; both receivers
 * are registered in onCreate and removed in onDestroy. A press on the button goes through onClick,
 * which picks the today, walk-in or regular path from Singleton flags and from whether the
 * signed-in user is a barber. Barbers post directly, while clients first fetch their client info,
 * which either posts the appointment or checks the stylist's payment info and may hand off to
 * PaymentSummary. A 200 code from a placement or update request shows the server message and
 * closes the host activity.
 */
package com.alvovo.updo.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.Payment.PaymentSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ConfirmFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Resolves to the runtime class's simple name, so every log line written here carries that
     * tag.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Replaced, not appended to, each time the "custom-event-name" broadcast arrives. It starts
     * empty, and placeAppointment and updatePlaceAppointment need at least one entry in it.
     */
    ArrayList<String> probList = new ArrayList<>();
    /**
     * Rebuilt in onClick for today and walk-in bookings from the first getNoOfSlotsForToday()
     * Singleton items. It is kept as a field so the get_client_info_Today and
     * get_client_info_WalkIn callbacks can post the same list after their network round trip.
     */
    ArrayList<String> todayListAgain = new ArrayList<>();
    int[] slot_id = {43};
    Date date;
    String receivedComments = "";
    /**
     * Last comments text received through "commentsBroadCast". It is only displayed; the requests
     * take their comments from Singleton.getComments().
     */
    String receiveBroadcast;

    private String mParam1;
    private String mParam2;
    private TextView serviceName, serviceProvider, serviceDate, serviceTime, serviceInfo, serviceYour;
    private Button finalBooking;

    /**
     * Builds the fragment with an arguments bundle that carries param2 under ARG_PARAM2.
     */
    public static ConfirmFragment newInstance(String param1, String param2) {
        ConfirmFragment fragment = new ConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfirmFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the empty constructor rather
        // than newInstance, so the check leaves mParam1 null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }

        // Both receivers are registered here rather than in onStart, so they keep listening while
        // the fragment is stopped and stop only in onDestroy. Each action string must match the
        // one its sender broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCommentsReceiver,
                new IntentFilter("commentsBroadCast"));
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: each receiver instance registered there is removed here, so no
        // broadcast reaches this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCommentsReceiver);
        super.onDestroy();
    }

    /**
     * Takes the string list under the "message" extra as the new probList, so a later broadcast
     * overwrites the earlier slot ids instead of adding to them.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            probList = intent.getStringArrayListExtra("message");
            Log.d("receiver", "Got message: " + probList);
        }
    };

    /**
     * Writes the "comm" extra into serviceInfo with a "Comments: " prefix; for example, "tidy
     * edges" shows as "Comments: tidy edges". serviceInfo is assigned only in onCreateView.
     */
    private BroadcastReceiver mCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            receiveBroadcast = intent.getStringExtra("comm");
            serviceInfo.setText("Comments: " + receiveBroadcast);
            Log.d("receiver", "Got message: " + receiveBroadcast);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the Singleton reports that no service name was selected, nothing is inflated and
        // null is returned, so the fragment has no UI and no button that could start a booking.
        if (Singleton.getInstance().getServcieNameSelected()) {
            View view = inflater.inflate(R.layout.fragment_confirm, container, false);
            Log.i(TAG, "comments: " + receivedComments);
            serviceName = (TextView) view.findViewById(R.id.txtServiceName);
            serviceProvider = (TextView) view.findViewById(R.id.txtProvider);
            serviceDate = (TextView) view.findViewById(R.id.serviceDate);
            serviceTime = (TextView) view.findViewById(R.id.txtTime);
            serviceInfo = (TextView) view.findViewById(R.id.txtInfo);
            finalBooking = (Button) view.findViewById(R.id.finalBook);

            serviceName.setText(Singleton.getInstance().getService_Name());
            serviceDate.setText(Singleton.getInstance().getDate());

            // The time is optional: when it is null, txtTime keeps the text the layout gives it;
            // otherwise BaseClass.convertTwelveHour formats it into 12-hour form.
            if (Singleton.getInstance().getTime() != null) {
                serviceTime.setText(BaseClass.convertTwelveHour(Singleton.getInstance().getTime()));
            }

            serviceProvider.setText(Singleton.getInstance().getProvider_Name());
            finalBooking.setOnClickListener(this);
            // The label chosen here is the switch that onClick reads, so both strings must stay in
            // step with the comparison there.
            if (Singleton.getInstance().getUpdateAppt()) {
                finalBooking.setText("UPDATE MY APPOINTMENT");
            } else {
                finalBooking.setText("BOOK MY APPOINTMENT");
            }

            return view;
        } else
            return null;
    }

    /**
     * Posts a regular booking for the slot ids in probList, using the Singleton's date, contact
     * and address fields. user_id is empty when a barber books and is the signed-in client's id
     * otherwise; transaction_id is "simple" from every caller shown here.
     */
    public void placeAppointment(final String user_id, final ArrayList<String> probList, final String transaction_id
            , final String amount, final String advance_amount) {

        for (int i = 0; i < probList.size(); i++) {
            Log.i(TAG, "slotIds: " + probList.get(i));
        }

        // Read before the request is built, the last id becomes last_time; for example,
        // ["12","13","14"] gives "14". An empty list throws IndexOutOfBoundsException here, before
        // the loader appears.
        final String lastSlotId = probList.get(probList.size() - 1);

        // The loader stays on screen until one of the two callbacks dismisses it.
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        String url = WebServices.PLACE_APPOINTMENT;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                dialog.dismiss();
                // The loader is already dismissed by this point, so a body that is not JSON or
                // lacks code or msg only prints a stack trace and leaves the screen as it is.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server msg is shown and the host activity finishes; any other
                    // code shows msg and keeps the screen open so the button can be pressed again.
                    if ((jsonObject.getInt("code")) == 200) {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                        getActivity().finish();
                    } else {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();

                params.put("barber_id", Singleton.getInstance().getBarber_Id());
                params.put("customer_id", user_id);
                params.put("email", Singleton.getInstance().getEmailAppt());
                params.put("service_id", Singleton.getInstance().getService_Id());
                params.put("date", Singleton.getInstance().getDate());
                int counter = 0;

                // Each slot becomes an indexed key in list order: ["12","13","14"] gives
                // slot_id[0]=12, slot_id[1]=13 and slot_id[2]=14. The indexes carry the order
                // because the HashMap itself keeps none.
                for (String selectedItem : probList) {
                    params.put("slot_id[" + counter + "]", selectedItem);
                    Log.i(TAG, "name: " + selectedItem);
                    counter++;

                }

                params.put("full_name", Singleton.getInstance().getFullNameAppt());
                params.put("phone_number", Singleton.getInstance().getPhnAppt());
                // Type "1" marks a regular booking; placeAppointmentFromToday sends "2" for today
                // and walk-in bookings.
                params.put("appointment_type", "1");
                params.put("city", Singleton.getInstance().getCity());
                params.put("state", Singleton.getInstance().getState());
                params.put("zip", Singleton.getInstance().getZip());
                params.put("comments", Singleton.getInstance().getComments());
                params.put("transaction_id", transaction_id);
                params.put("amount", amount);
                params.put("advance_amount", advance_amount);
                params.put("last_time", lastSlotId);

                return params;
            }
        };
        // A retry count of 0 means a single attempt: a timeout after Constant.requestTimeInMillis
        // goes straight to the error listener and the POST is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onClick(final View v) {
        // Only the booking button is given this listener in onCreateView; the identity check
        // ignores any other view.
        if (v == finalBooking) {
            // The label set in onCreateView decides the mode: the book label leads to one of three
            // booking paths, and any other label leads to updatePlaceAppointment with probList.
            if (finalBooking.getText().toString().trim().equals("BOOK MY APPOINTMENT")) {

                String date = Singleton.getInstance().getDate();

                Log.v(TAG, "Barber_Id: " + Singleton.getInstance().getBarber_Id());
                Log.v(TAG, "Customer_Id: " + Constant.appObj.getUserId());
                Log.v(TAG, "email" + Singleton.getInstance().getEmailAppt());
                Log.v(TAG, "Service_Id: " + Singleton.getInstance().getService_Id());
                Log.v(TAG, "Date: " + date);
                Log.v(TAG, "Name:" + Singleton.getInstance().getFullNameAppt());
                Log.v(TAG, "Phn No:" + Singleton.getInstance().getPhnAppt());
                Log.v(TAG, "slot_id: " + Singleton.getInstance().getSlot_id());
                Log.v(TAG, "city: " + Singleton.getInstance().getCity());
                Log.v(TAG, "state: " + Singleton.getInstance().getState());
                Log.v(TAG, "zip: " + Singleton.getInstance().getZip());
                Log.v(TAG, "comments: " + Singleton.getInstance().getComments());

                Log.i(TAG, "array: " + probList);
                // Today bookings send the device's current date rather than Singleton.getDate(),
                // and their slots come from the Singleton's today items instead of probList.
                if (Singleton.getInstance().getBarberToday()) {
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    // Produces a four-digit year, two-digit month and two-digit day joined by
                    // hyphens, using the device's default time zone and locale.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    Log.i(TAG, formattedDate);
                    Log.i(TAG, "size of array from today: " + Singleton.getInstance().getAlltodaysItems().size());
                    // Clearing first stops repeated presses from adding the same slots twice. The
                    // loop copies the first getNoOfSlotsForToday() items, and that count must not
                    // exceed the list's size or get(i) throws.
                    todayListAgain.clear();
                    for (int i = 0; i < Singleton.getInstance().getNoOfSlotsForToday(); i++) {
                        todayListAgain.add(Singleton.getInstance().getAlltodaysItems().get(i));
                    }

                    // Barbers book with an empty customer id and skip the client-info and payment
                    // checks; clients go through get_client_info_Today, which decides later
                    // whether payment must come first.
                    if (Constant.appObj.isBarber()) {
                        Log.i(TAG, "todayListAgain : " + todayListAgain.size());
                        placeAppointmentFromToday("", todayListAgain, formattedDate, "simple"
                                , Singleton.getInstance().getServiceCharges(), Singleton.getInstance().getAdvPaymentBit());
                    } else {
                        get_client_info_Today(Constant.appObj.getBarberNumber(), Constant.appObj.getUserId(), formattedDate);
                    }
                } else if (Singleton.getInstance().getBarberWalkIn()) {
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    Log.i(TAG, formattedDate);
                    Log.i(TAG, "size of array from walkin: " + Singleton.getInstance().getAllWalkInItems().size());
                    todayListAgain.clear();
                    for (int i = 0; i < Singleton.getInstance().getNoOfSlotsForToday(); i++) {
                        todayListAgain.add(Singleton.getInstance().getAllWalkInItems().get(i));
                    }
                    if (Constant.appObj.isBarber()) {
                        placeAppointmentFromToday("", todayListAgain, formattedDate, "simple"
                                , Singleton.getInstance().getServiceCharges(), Singleton.getInstance().getAdvPaymentBit());
                    } else {
                        get_client_info_WalkIn(Constant.appObj.getBarberNumber(), Constant.appObj.getUserId(), formattedDate);
                    }
                } else {
                    // The regular path uses the broadcast probList and Singleton.getDate(), by way
                    // of placeAppointment.
                    Log.i(TAG, "Simple appt called!");
                    if (Constant.appObj.isBarber()) {
                        placeAppointment("", probList, "simple", Singleton.getInstance().getServiceCharges(), Singleton.getInstance().getAdvPaymentBit());
                    } else {
                        Log.v(TAG, "get Advance two: " + Singleton.getInstance().getAdvPaymentBit());
                        get_client_info(Constant.appObj.getBarberNumber(), Constant.appObj.getUserId());
                    }
                }
            } else {
                // Updates are posted directly for barbers and clients alike, with no client-info
                // or payment check.
                updatePlaceAppointment(Constant.appObj.getUserId(), probList);
            }
        }
    }

    /**
     * Asks the server whether this client owes an advance payment. Depending on the reply, it
     * either fetches the stylist's payment info or posts the slots in todayListAgain with
     * formattedDate through placeAppointmentFromToday.
     */
    private void get_client_info_Today(final String barberNo, final String client_id, final String formattedDate) {
        Log.i(TAG, "barber No:" + barberNo);
        Log.i(TAG, "Url:" + WebServices.get_client_info());
        Log.i(TAG, "client id: " + client_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_info(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(TAG, "response: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String status = dataObject.getString("advance_payment_bit");

                                // Both bits must agree for payment to come first: server "1" with
                                // a Singleton bit of "2" fetches payment info, server "1" with "0"
                                // books directly, and server "0" always books directly. equals is
                                // called on the Singleton bit, so that bit must not be null.
                                if (status.equals("1") && !Singleton.getInstance().getAdvPaymentBit().equals("0")) {
                                    get_barber_paypal_info(Singleton.getInstance().getBarber_Id());
                                } else {
                                    Log.i(TAG, "place appt");
                                    placeAppointmentFromToday(Constant.appObj.getUserId(), todayListAgain, formattedDate , "simple"
                                            , Singleton.getInstance().getServiceCharges(), Singleton.getInstance().getAdvPaymentBit());
                                }
                            } else {
                                // A non-200 code is only logged; the user sees no message and the
                                // button stays available.
                                Log.i(TAG, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This request shows no loader, so the error handler only reports the failure
                // through Methods.APIError.
                Methods.APIError(getActivity(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the barber number and the client id are sent; the advance bit in the reply
                // is then weighed against the Singleton bit in onResponse.
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                params.put("client_id", client_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Runs the same check as get_client_info_Today. todayListAgain was filled from walk-in items
     * before this call, and placeAppointmentFromToday clears the walk-in list afterward because
     * getBarberToday is false on this path.
     */
    private void get_client_info_WalkIn(final String barberNo, final String client_id, final String formattedDate) {
        Log.i(TAG, "barber No:" + barberNo);
        Log.i(TAG, "Url:" + WebServices.get_client_info());
        Log.i(TAG, "client id: " + client_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_info(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(TAG, "response: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String status = dataObject.getString("advance_payment_bit");
                                if (status.equals("1") && !Singleton.getInstance().getAdvPaymentBit().equals("0")) {
                                    get_barber_paypal_info(Singleton.getInstance().getBarber_Id());
                                } else {
                                    Log.i(TAG, "place appt");
                                    placeAppointmentFromToday(Constant.appObj.getUserId(), todayListAgain, formattedDate, "simple"
                                            , Singleton.getInstance().getServiceCharges(), Singleton.getInstance().getAdvPaymentBit());
                                }
                            } else {
                                Log.i(TAG, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                params.put("client_id", client_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Regular-booking variant of the client check: on the no-payment branch it calls
     * placeAppointment with probList and the Singleton date, not a today list and device date.
     */
    private void get_client_info(final String barberNo, final String client_id) {
        Log.i(TAG, "barber No:" + barberNo);
        Log.i(TAG, "Url:" + WebServices.get_client_info());
        Log.i(TAG, "client id: " + client_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_info(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(TAG, "response: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String status = dataObject.getString("advance_payment_bit");
                                if (status.equals("1") && !Singleton.getInstance().getAdvPaymentBit().equals("0")) {
                                    get_barber_paypal_info(Singleton.getInstance().getBarber_Id());
                                } else {
                                    Log.i(TAG, "place appt");
                                    placeAppointment(Constant.appObj.getUserId(), probList, "simple", Singleton.getInstance().getServiceCharges(), Singleton.getInstance().getAdvPaymentBit());
                                }
                            } else {
                                // As in the other variants, a non-200 code is logged and nothing
                                // else happens.
                                Log.i(TAG, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                params.put("client_id", client_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Reached only from the three client-info callbacks once an advance payment applies. It shows
     * its own loader, which each callback dismisses, and a non-200 reply ends in the same account
     * alert as a stylist with no payment setup.
     */
    private void get_barber_paypal_info(final String barber_id) {

        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        String url = WebServices.get_barber_paypal_info();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_paypal_info());
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ((jsonObject.getInt("code")) == 200) {
                        JSONObject paymentInfo = jsonObject.getJSONObject("barber_payment_info");
                        String status = paymentInfo.getString("payment_bit");
                        // Only a payment_bit of "1" leads to the advance-payment prompt. Any other
                        // value means the stylist takes no payments: the client is told, as below,
                        // and no booking request is sent from this callback.
                        if (status.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("Confirmation")
                                    .setMessage("This service requires some advance payment before booking confirmation do you want to continue?")
                                    .setCancelable(true)
                                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // These flags tell PaymentSummary that the payment is
                                            // for a new booking, not a cancellation. The slot ids
                                            // go with it as the "probList" extra, taken from the
                                            // probList field.
                                            Singleton.getInstance().setFromBookAppt(true);
                                            Singleton.getInstance().setFromCancelAppt(false);
                                            Intent intent = new Intent(getContext(), PaymentSummary.class);
                                            intent.putStringArrayListExtra("probList", probList);
                                            startActivity(intent);
                                            // Finishing here closes the confirmation screen; no
                                            // booking is posted from this fragment on this path.
                                            getActivity().finish();
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Cancel drops the dialog and closes the screen, so
                                            // the booking is abandoned.
                                            dialogInterface.dismiss();
                                            getActivity().finish();
                                        }
                                    });
                            builder.create().show();
                        } else {
                            Log.i(TAG, "client status: " + status);
                            Methods.Alert_Message(getContext(), "Your Stylist hasn't added Account info", "Alert");
                        }
                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                        // A non-200 reply gives the client the same alert as a missing account.
                        Methods.Alert_Message(getContext(), "Your Stylist hasn't added Account info", "Alert");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Posts changes to the appointment identified by Singleton.getApptId(), resending the slots,
     * date, service and contact fields. Unlike placeAppointment it sends no transaction_id, amount
     * or advance_amount.
     */
    public void updatePlaceAppointment(final String user_id, final ArrayList<String> probList) {
        for (int i = 0; i < probList.size(); i++) {
            Log.i(TAG, "slotIds: " + probList.get(i));
        }
        // As in placeAppointment, the last id becomes last_time, so probList must hold at least
        // one entry or get(size - 1) throws.
        final String lastSlotId = probList.get(probList.size() - 1);

        final ProgressDialog progressDialog = Methods.getLoader(getContext());
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.update_appointment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A 200 code shows the server message and finishes the host activity; any
                    // other code shows the message and keeps the screen open.
                    if ((jsonObject.getInt("code")) == 200) {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                        getActivity().finish();
                    } else {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("barber_id", Singleton.getInstance().getBarber_Id());
                // appointment_id is the one key here that neither booking request sends.
                params.put("appointment_id", Singleton.getInstance().getApptId());
                params.put("customer_id", user_id);
                params.put("email", Singleton.getInstance().getEmailAppt());
                params.put("date", Singleton.getInstance().getDate());
                int counter = 0;
                for (String selectedItem : probList) {
                    params.put("slot_id[" + counter + "]", selectedItem);
                    Log.i(TAG, "name: " + selectedItem);
                    counter++;

                }
                params.put("last_time", lastSlotId);
                params.put("service_id", Singleton.getInstance().getService_Id());
                params.put("full_name", Singleton.getInstance().getFullNameAppt());
                params.put("phone_number", Singleton.getInstance().getPhnAppt());
                params.put("appointment_type", "1");
                params.put("city", Singleton.getInstance().getCity());
                params.put("state", Singleton.getInstance().getState());
                params.put("zip", Singleton.getInstance().getZip());
                params.put("comments", Singleton.getInstance().getComments());

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Posts a today or walk-in booking to the same PLACE_APPOINTMENT endpoint as placeAppointment,
     * but with the caller's formattedDate, appointment_type "2" and empty city, state, zip and
     * comments.
     */
    public void placeAppointmentFromToday(final String user_id, final ArrayList<String> probList, final String formattedDate, final String transaction_id
            , final String amount, final String advance_amount) {

        for (int i = 0; i < probList.size(); i++) {
            Log.i(TAG, "slotIds from today: " + probList.get(i));
        }
        // Same precondition as the other requests: an empty list throws here, before the loader
        // shows.
        final String lastSlotId = probList.get(probList.size() - 1);

        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        String url = WebServices.PLACE_APPOINTMENT;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ((jsonObject.getInt("code")) == 200) {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                        // On success the list that was booked is cleared: today items when
                        // getBarberToday is true, walk-in items otherwise, so the next booking
                        // starts with no leftover slots.
                        if (Singleton.getInstance().getBarberToday()) {
                            Singleton.getInstance().getAlltodaysItems().clear();
                        } else {
                            Singleton.getInstance().getAllWalkInItems().clear();
                        }
                        getActivity().finish();
                    } else {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                params.put("barber_id", Singleton.getInstance().getBarber_Id());
                params.put("customer_id", user_id);
                params.put("email", Singleton.getInstance().getEmailAppt());
                params.put("service_id", Singleton.getInstance().getService_Id());
                // The device date passed in from onClick, not Singleton.getDate().
                params.put("date", formattedDate);
                int counter = 0;

                for (String selectedItem : probList) {
                    params.put("slot_id[" + counter + "]", selectedItem);
                    Log.i(TAG, "name: " + selectedItem);
                    counter++;

                }
                params.put("last_time", lastSlotId);
                params.put("full_name", Singleton.getInstance().getFullNameAppt());
                params.put("phone_number", Singleton.getInstance().getPhnAppt());
                // Type "2" is what marks the request as a today or walk-in booking on the shared
                // endpoint.
                params.put("appointment_type", "2");
                params.put("city", "");
                params.put("state", "");
                params.put("zip", "");
                params.put("comments", "");
                params.put("transaction_id", transaction_id);
                params.put("amount", amount);
                params.put("advance_amount", advance_amount);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * This and the lifecycle overrides that follow only call super and log the step; they hold no
     * state and change no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "On resume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "On start");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "On destroy view");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "On stop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "On pause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "On detach");
    }
}
