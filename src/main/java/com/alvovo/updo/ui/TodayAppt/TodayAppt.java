/*
 * Shows one appointment, lets the user delete it, and drives its payment state through a chain of
 * POST requests to the app's web services. On start it loads the appointment by the id passed in
 * the launching intent. The reply fills the labels and stores the barber, client and service ids
 * in fields that later requests and clicks read. Barbers then go straight to a barber payment
 * check, while clients first check the barber's payment setup, then their own payment, and in one
 * case the card on file. Each request shows its own loader, is sent once with no retry, and sets
 * the "Paid"/"Un Paid" label and the pay button from its reply.
 */
package com.alvovo.updo.ui.TodayAppt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alvovo.updo.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Activity whose single click handler serves the back row, the delete icon and the payment button;
 * the other views are labels filled from the server.
 */
public class TodayAppt extends BaseActivity implements View.OnClickListener {


    /**
     * Resolves to the runtime class's simple name and is the log tag for every request and reply
     * below.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Filled once by the appointment-details reply; until that reply arrives they show whatever
     * the layout gives them.
     */
    private TextView todayApptTime,todayApptClient,todayApptBarber,todayApptService,todayApptCost,todayApptDate;
    private LinearLayout backToday;
    private TextView makePayment;
    private ImageView todayDelete;
    /**
     * unpaid shows the payment state as "Paid" or "Un Paid", while updateStatus is the action
     * button whose visibility and text the payment checks switch.
     */
    private TextView unpaid;
    private TextView updateStatus;
    /**
     * Taken from the "id" intent extra and posted as the appointment key in every request that
     * needs one.
     */
    String appointmentId;
    /**
     * clientId and barberId come from the details reply (customer_id and barber_id); they are null
     * until it arrives, so a click before then sends nulls.
     */
    String clientId;
    String barberId;
    /**
     * Holds the last app_payment_status read by either payment check; whichever reply arrives last
     * sets it.
     */
    String paymentStatus;

    /**
     * Filled from the details reply and only forwarded to the payment summary screen.
     */
    String serviceId;
    // true when the client has no card on file and must add one before paying
    Boolean checkClientBit=false;



    /**
     * Lets the anonymous listeners below pass this activity as the Context for loaders, toasts and
     * the request queue.
     */
    private TodayAppt mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_appt);
        unpaid = (TextView) findViewById(R.id.unpaid);
        updateStatus = findViewById(R.id.updateStatus);
        todayApptTime = (TextView) findViewById(R.id.todayApptTime);
        todayApptClient = (TextView) findViewById(R.id.todayApptClient);
        todayApptBarber = (TextView) findViewById(R.id.todayApptBarber);
        todayApptService = (TextView) findViewById(R.id.todayApptService);
        todayApptCost = (TextView) findViewById(R.id.todayApptCost);
        todayApptDate = (TextView) findViewById(R.id.todayApptDate);
        backToday = (LinearLayout) findViewById(R.id.backToday) ;
        todayDelete = (ImageView) findViewById(R.id.todayDelete);
        // Must be set before get_appointment_details runs, since that method hands mContext to
        // Methods.getLoader and the queue singleton.
        mContext=TodayAppt.this;
        // Read with no default, so a missing extra leaves appointmentId null and null is what gets
        // posted.
        appointmentId = getIntent().getStringExtra("id");
        Log.i(TAG, "appt_id: "+ appointmentId);
        // Only these three views get this activity as their listener, which is why onClick
        // compares only against them.
        updateStatus.setOnClickListener(this);
        todayDelete.setOnClickListener(this);
        backToday.setOnClickListener(this);
        // Starts the request chain; the labels and the payment state are all filled in
        // asynchronously from its reply and the calls it triggers.
        get_appointment_details(appointmentId);
    }


        /**
         * Posts appointment_id and, on a 200 reply, fills the labels and id fields, then picks the
         * next payment check by the user's role. It is the only caller of get_barber_paypal_info
         * and the first caller of check_payment_barber.
         */
        private void get_appointment_details(final String apptId)
        {
            // Dismissed in both the success and error listeners, so it stays up until the request
            // succeeds, fails or times out.
            final ProgressDialog loader = Methods.getLoader(mContext);
            loader.show();
            StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_appointment_details(), new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.i(TAG,"url: "+ WebServices.get_appointment_details());
                    // Dismissed before parsing, so a JSONException below cannot leave the loader
                    // on screen.
                    loader.dismiss();
                    Log.i(TAG, response);

                    try
                    {
                        JSONObject jobjMain = new JSONObject(response);
                        int code = jobjMain.getInt("code");
                        // Any code other than 200 shows the server's msg and ends the chain, so no
                        // payment check runs.
                        if (code == 200)
                        {
                            JSONObject dataObj = jobjMain.getJSONObject("data");
                            // An empty data object skips the labels and id fields but still falls
                            // through to the role branch below.
                            if (dataObj.length() > 0)
                            {
                                todayApptDate.setText(dataObj.getString("date"));
                                // start_time goes through BaseClass.convertTwelveHour for display;
                                // the raw value is not kept.
                                todayApptTime.setText(BaseClass.convertTwelveHour(dataObj.getString("start_time")));
                                todayApptClient.setText(dataObj.getString("cusotmer_name"));
                                todayApptBarber.setText(dataObj.getString("barber_name"));
                                todayApptService.setText(dataObj.getString("service_title"));
                                // The charge is shown as returned plus a dollar sign, e.g. "25"
                                // becomes "25 $"; nothing is parsed as a number.
                                todayApptCost.setText(dataObj.getString("service_charges")+" $");
                                barberId = dataObj.getString("barber_id");
                                serviceId = dataObj.getString("service_id");
                                clientId = dataObj.getString("customer_id");
                            }

                            // Barbers check their own record for this appointment; clients first
                            // need the barber's payment setup, whose answer decides whether the
                            // client check runs.
                            if (Constant.appObj.isBarber())
                            {
                                check_payment_barber(barberId,appointmentId);
                            }
                            else
                            {
                                get_barber_paypal_info(barberId);
                            }


                        }
                        else
                        {
                            Methods.showToast(mContext,jobjMain.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Volley errors go to Methods.APIError and end the chain, so the payment label
                    // and button stay as the layout left them.
                    Methods.APIError(mContext, error);
                    loader.dismiss();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("appointment_id", apptId);
                    return params;
                }

            };
            // Timeout from Constant.requestTimeInMillis with a retry count of 0, so the request is
            // sent once; every request in this class uses the same policy.
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(mContext).addToRequestQueue(request);

        }

        /**
         * Asks whether the barber can take payments. A 200 reply with payment_bit "1" moves on to
         * the client check; any other bit shows "Un Paid" and hides the pay button, so the client
         * cannot start a payment.
         */
        private void get_barber_paypal_info(final String barber_id)
        {

            final ProgressDialog loader = Methods.getLoader(TodayAppt.this);
            loader.show();
            StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_barber_paypal_info(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.i(TAG, "Complete URL: "+WebServices.get_barber_paypal_info());
                    loader.dismiss();
                    Log.i(TAG, response);

                    try {
                        JSONObject jobjMain = new JSONObject(response);
                        int code = jobjMain.getInt("code");
                        if (code == 200) {
                            JSONObject barberInfo = jobjMain.getJSONObject("barber_payment_info");
                            String barberStatus = barberInfo.getString("payment_bit");
                            // Compared as a string, so only the exact text "1" counts as ready.
                            if (barberStatus.equals("1"))
                            {
                                check_payment_client(clientId,appointmentId);
                            }
                            else
                            {
                                Log.i(TAG, "client status: " + barberStatus);
                                unpaid.setText("Un Paid");
                                updateStatus.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-200 reply still moves on to the client check, unlike a 200
                            // reply whose bit is not "1", which stops here.
                            Log.i(TAG, jobjMain.getString("msg"));
                            check_payment_client(clientId,appointmentId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Methods.APIError(TodayAppt.this, error);
                    loader.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("barber_id", barber_id);
                    return params;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(TodayAppt.this).addToRequestQueue(request);

        }

        @Override
        public void onClick(View view)
        {
            // Views are matched by identity against the three registered ones; any other view does
            // nothing.
            if (view == backToday)
            {
                finish();
            }
            else if (view == todayDelete)
            {
                // The first listener deletes and the second only closes the dialog; both dismiss
                // it themselves.
                Methods.Confirmation_Message("Today Appointment", "Do you want to delete Appointment?", mContext, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        // Sends the logged-in user's id, not clientId, together with the
                        // appointment id.
                        delete_appointment(Constant.appObj.getUserId(),appointmentId);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });

            }
            else if (view==updateStatus)
            {
                // Barbers mark the appointment paid directly from this screen; other users are
                // sent to the payment summary screen instead.
                if (Constant.appObj.isBarber())
                {
                    Log.i(TAG, "barber id: "+barberId);
                    Log.i(TAG, "client id: "+clientId);
                    Log.i(TAG, "App id: "+ appointmentId);

                    // "1" is the paid value here, matching the check methods, which treat "0" as
                    // unpaid and any other value as paid.
                    String app_payment_status = "1";
                    update_payment_status(barberId,clientId,appointmentId,app_payment_status);
                }
                else
                    {
                        // checkClientBit becomes true only through a get_4_digit_code reply and
                        // starts false, so before that reply, or when that request was never sent,
                        // the click opens the payment summary.
                        if (checkClientBit)
                        {
                            Methods.Alert_Message(TodayAppt.this, "Please Enter your card Details!", "Alert!");
                        }
                        else
                            {
                                // The summary screen gets the four ids under these extra names,
                                // and finish() then closes this screen, so going back from the
                                // summary does not return here.
                                Intent intent=new Intent(mContext,PaymentSummary.class);
                                intent.putExtra("barberId",barberId);
                                intent.putExtra("clientId",clientId);
                                intent.putExtra("serviceId",serviceId);
                                intent.putExtra("appId",appointmentId);
                                startActivity(intent);
                                finish();
                            }
                }
            }
        }

        /**
         * Posts the four values as barber_id, client_id, app_id and app_payment_status; on a 200
         * reply it reruns the barber check so the label and button show the new state.
         */
        private void update_payment_status(final String barber_id, final String client_id, final String App_id, final String App_payment_status)
        {
            final ProgressDialog loader = Methods.getLoader(mContext);
            loader.show();
            StringRequest request = new StringRequest(Request.Method.POST, WebServices.update_payment_status(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i(TAG,WebServices.update_payment_status());
                    loader.dismiss();
                    Log.i(TAG, response);

                    try {
                        JSONObject jobjMain = new JSONObject(response);
                        int code = jobjMain.getInt("code");
                        if (code == 200) {
                            Methods.showToast(mContext,jobjMain.getString("msg"));
                            // Passes the appointmentId field rather than App_id; both hold the
                            // same value when called from onClick.
                            check_payment_barber(barber_id,appointmentId);
                        } else {
                            Methods.showToast(mContext,jobjMain.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Methods.APIError(mContext, error);
                    loader.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("barber_id", barber_id);
                    params.put("client_id", client_id);
                    params.put("app_id", App_id);
                    params.put("app_payment_status", App_payment_status);
                    return params;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(mContext).addToRequestQueue(request);
        }

        /**
         * Deletes the appointment on the server; a 200 reply shows the message and closes the
         * screen, any other code shows the message and leaves it open.
         */
        private void delete_appointment(final String userId, final String apptId)
        {

                Log.i(TAG, "app_id: "+apptId);
                Log.i(TAG, "user_id: "+userId);
                final ProgressDialog loader = Methods.getLoader(mContext);
                loader.show();
                StringRequest request = new StringRequest(Request.Method.POST, WebServices.delete_appointment(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG,WebServices.delete_appointment());
                        loader.dismiss();
                        Log.i(TAG, response);

                        try {
                            JSONObject jobjMain = new JSONObject(response);
                            int code = jobjMain.getInt("code");
                            if (code == 200) {
                                Methods.showToast(mContext,jobjMain.getString("msg"));
                                finish();
                            } else {
                                Methods.showToast(mContext,jobjMain.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        loader.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("app_id", apptId);
                        params.put("user_id", userId);
                        return params;
                    }

                };
                request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleySingleton.getInstance(mContext).addToRequestQueue(request);

        }

        /**
         * Reads the client's payment status for this appointment. "0" shows "Un Paid" with a "Pay
         * Now" button, any other value shows "Paid" and hides the button. It runs only from
         * get_barber_paypal_info, which runs only for non-barbers.
         */
        private void check_payment_client(final String client_id, final String app_id)
        {

            final ProgressDialog loader = Methods.getLoader(TodayAppt.this);
            loader.show();
            StringRequest request = new StringRequest(Request.Method.POST, WebServices.check_payment_client(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {

                    Log.i(TAG, "Complete URL: "+WebServices.check_payment_client());
                    loader.dismiss();
                    Log.i(TAG, response);

                    try {
                        JSONObject jobjMain = new JSONObject(response);
                        int code = jobjMain.getInt("code");
                        if (code == 200) {
                            JSONObject paymentSts = jobjMain.getJSONObject("client_payment_status");
                            paymentStatus = paymentSts.getString("app_payment_status");
                            if (paymentStatus.equals("0"))
                            {
                                unpaid.setText("Un Paid");
                                // Made visible explicitly, since other branches in this chain can
                                // hide the button.
                                updateStatus.setVisibility(View.VISIBLE);
                                updateStatus.setText("Pay Now");
                            }
                            else
                            {
                                unpaid.setText("Paid");
                                updateStatus.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-200 reply is treated as no payment record: the "Pay Now"
                            // button is shown and the card check decides what a click will do.
                            Log.i(TAG, jobjMain.getString("msg"));
                            updateStatus.setVisibility(View.VISIBLE);
                            updateStatus.setText("Pay Now");
                            // Sends the logged-in user's id; this branch runs only for
                            // non-barbers, so that is the viewing client.
                            get_4_digit_code(Constant.appObj.getUserId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Methods.APIError(TodayAppt.this, error);
                    loader.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("client_id", client_id);
                    params.put("app_id", app_id);
                    return params;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(TodayAppt.this).addToRequestQueue(request);

        }

        /**
         * Sets checkClientBit from the card on file. A 200 reply with a last_4_digit other than
         * "0" clears the flag; a "0" or a non-200 reply sets it.
         */
        private void get_4_digit_code(final String client_id)
        {

            // As with every request here, the loader belongs to this call alone; chained calls
            // show loaders one after another rather than together.
            final ProgressDialog loader = Methods.getLoader(TodayAppt.this);
            loader.show();
            StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_4_digit_code(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {

                    Log.i(TAG, "Complete URL: "+WebServices.get_4_digit_code());
                    loader.dismiss();
                    Log.i(TAG, response);

                    try {
                        JSONObject jobjMain = new JSONObject(response);
                        int code = jobjMain.getInt("code");
                        // If the reply fails to parse, checkClientBit keeps its earlier value,
                        // which is false unless an earlier reply set it.
                        if (code == 200) {
                            JSONObject dataObj = jobjMain.getJSONObject("data");
                            String lastFourDigits = dataObj.getString("last_4_digit");

                            // A value of "0" means no card is on file.
                            if (!lastFourDigits.equals("0")) {
                                checkClientBit=false;
                            } else {
                                checkClientBit=true;
                            }

                        } else {
                            // Setting the flag here makes "Pay Now" show the card alert instead of
                            // opening the summary.
                            checkClientBit=true;
                            Log.i(TAG, jobjMain.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Methods.APIError(TodayAppt.this, error);
                    loader.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("client_id", client_id);
                    return params;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(TodayAppt.this).addToRequestQueue(request);

        }



        /**
         * Reads the barber-side payment status for this appointment: "0" shows "Un Paid" and the
         * button, any other value shows "Paid" and hides it. Runs after the details load for
         * barbers and again after update_payment_status succeeds.
         */
        private void check_payment_barber(final String barber_id, final String app_id)
        {

            final ProgressDialog loader = Methods.getLoader(TodayAppt.this);
            loader.show();
            StringRequest request = new StringRequest(Request.Method.POST, WebServices.check_payment_barber(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {

                    Log.i(TAG, "Complete URL: "+WebServices.check_payment_barber());
                    loader.dismiss();
                    Log.i(TAG, response);

                    try {
                        JSONObject jobjMain = new JSONObject(response);
                        int code = jobjMain.getInt("code");
                        if (code == 200) {
                            JSONObject paymentSts = jobjMain.getJSONObject("barber_payment_status");
                            // Writes the shared paymentStatus field, the same one the client check
                            // writes.
                            paymentStatus = paymentSts.getString("app_payment_status");
                            if (paymentStatus.equals("0"))
                            {
                                unpaid.setText("Un Paid");
                                // Only the visibility changes; the button keeps its layout text,
                                // unlike the client check, which sets "Pay Now".
                                updateStatus.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                unpaid.setText("Paid");
                                updateStatus.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-200 reply only logs, leaving the label and button as they
                            // were.
                            Log.i(TAG, jobjMain.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Methods.APIError(TodayAppt.this, error);
                    loader.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("barber_id", barber_id);
                    params.put("app_id", app_id);
                    return params;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(TodayAppt.this).addToRequestQueue(request);

        }

}
