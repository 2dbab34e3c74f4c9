/*
 * Builds a payment summary from one of two server calls, then charges the card on file when Pay
 * Now is tapped. In onCreate, isAdvance chooses the path. The advance path reads the booking from
 * Singleton, fetches only the processing fee and adds it to the advance itself. The appointment
 * path asks the server for the whole summary. Both paths end in showSummary, which also sets
 * payAmount, the value Pay Now sends. On the advance path a successful charge leads into
 * placeAppointment. The final success on either path sets RESULT_OK and finishes.
 */
package com.alvovo.updo.ui.Payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Shows what the client is to pay (amount, processing fee, total) and pays it with the card on
 * file. Two callers: TodayAppt passes "barberId", "clientId", "serviceId" and "appId" to pay a
 * booked appointment; ConfirmFragment passes the slots in "probList" with Singleton's
 * FromBookAppt set, to pay a service's advance and then book those slots.
 */
public class PaymentSummary extends AppCompatActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private PaymentSummary mContext;
    private LinearLayout backSummary;
    private TextView txtSummaryAmountLabel, txtSummaryAmount, txtSummaryFee, txtSummaryTotal, txtPayNow;
    /**
     * Filled from intent extras on the appointment path and from Singleton on the advance path.
     * appId is set only on the appointment path.
     */
    private String barberId, clientId, serviceId, appId;
    /**
     * Slot ids in the order they are sent. The last one also becomes last_time in
     * placeAppointment.
     */
    private ArrayList<String> probList;
    /**
     * true for the advance payment of a booking still to be placed.
     */
    private boolean isAdvance;
    /**
     * The amount charged to the card, without the processing fee (the server adds the barber's
     * fee itself).
     */
    private String payAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        mContext = this;

        backSummary = findViewById(R.id.backSummary);
        txtSummaryAmountLabel = findViewById(R.id.txtSummaryAmountLabel);
        txtSummaryAmount = findViewById(R.id.txtSummaryAmount);
        txtSummaryFee = findViewById(R.id.txtSummaryFee);
        txtSummaryTotal = findViewById(R.id.txtSummaryTotal);
        txtPayNow = findViewById(R.id.txtPayNow);
        backSummary.setOnClickListener(this);
        txtPayNow.setOnClickListener(this);

        // getStringArrayListExtra returns null when the caller passed no "probList".
        probList = getIntent().getStringArrayListExtra("probList");
        // Both conditions are needed: FromBookAppt set with no probList still takes the
        // appointment path.
        isAdvance = Singleton.getInstance().getFromBookAppt() && probList != null;

        if (isAdvance) {
            // The booking being made is held in Singleton; the advance is the chosen service's
            // advance amount.
            barberId = Singleton.getInstance().getBarber_Id();
            clientId = Constant.appObj.getUserId();
            serviceId = Singleton.getInstance().getService_Id();
            txtSummaryAmountLabel.setText("Advance amount");
            // The summary appears only after the fee reply arrives, since the total needs the fee.
            get_process_fee(barberId);
        } else {
            barberId = getIntent().getStringExtra("barberId");
            clientId = getIntent().getStringExtra("clientId");
            serviceId = getIntent().getStringExtra("serviceId");
            appId = getIntent().getStringExtra("appId");
            // All four values come from the intent; any extra that is absent is posted as null.
            client_payment_summery(barberId, clientId, serviceId, appId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backSummary) {
            finish();
        } else if (v == txtPayNow) {
            // Pay Now relies on a summary having loaded, since payAmount is set only by
            // showSummary.
            if (isAdvance) {
                advance_payment_flow(clientId, barberId, serviceId, payAmount);
            } else {
                payment_flow(clientId, appId, payAmount);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows the strings as received, each with " $" appended. For example, amount "20", fee "1.50"
     * and total "21.50" display as "20 $", "1.50 $" and "21.50 $", and payAmount becomes "20".
     */
    private void showSummary(String amount, String processFee, String total) {
        txtSummaryAmount.setText(amount + " $");
        txtSummaryFee.setText(processFee + " $");
        txtSummaryTotal.setText(total + " $");
        payAmount = amount;
    }

    /**
     * The appointment's summary: {code, msg, data:{amount (what is still due), process_fee,
     * total}}. Any other code shows msg.
     */
    private void client_payment_summery(final String barber_id, final String client_id, final String service_id, final String appointment_id) {
        // Shown before queueing and dismissed in both listeners.
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.client_payment_summery(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    if (mainObj.getInt("code") == 200) {
                        JSONObject data = mainObj.getJSONObject("data");
                        // getString throws JSONException if any of the three keys is missing. The
                        // loader is already dismissed, so the screen then shows no amounts.
                        showSummary(data.getString("amount"), data.getString("process_fee"), data.getString("total"));
                    } else {
                        Methods.showToast(mContext, mainObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        loader.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("client_id", client_id);
                params.put("service_id", service_id);
                params.put("appointment_id", appointment_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * The barber's processing fee: {code, msg, data:{process_fee}}. It is added to the service's
     * advance amount for the total. Any other code (the barber takes no card payments) shows msg.
     */
    private void get_process_fee(final String barber_id) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_process_fee(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    if (mainObj.getInt("code") == 200) {
                        // The fee is kept as a string so that BigDecimal parses its exact decimal
                        // text.
                        String processFee = mainObj.getJSONObject("data").getString("process_fee");
                        // The value Singleton keeps as AdvPaymentBit is used here as the advance
                        // amount.
                        String advance = Singleton.getInstance().getAdvPaymentBit();
                        // BigDecimal adds exactly, with no float rounding, and toPlainString
                        // avoids exponent notation. For example, "20" plus "1.50" gives "21.50".
                        // Both strings must be plain decimals; anything else throws
                        // NumberFormatException, which is not a JSONException.
                        String total = new BigDecimal(advance).add(new BigDecimal(processFee)).toPlainString();
                        // The advance, not the total, becomes payAmount, so the fee is not part of
                        // what Pay Now sends.
                        showSummary(advance, processFee, total);
                    } else {
                        Methods.showToast(mContext, mainObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        loader.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Charges the card on file for the appointment. Code 200 means paid: the server's msg shows
     * and the screen closes. Otherwise (e.g. no card) only msg shows.
     */
    private void payment_flow(final String client_id, final String appointment_id, final String amount) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.payment_flow(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // The msg is shown before the code is checked, so on success the toast stays
                    // on screen after the activity finishes.
                    Methods.showToast(mContext, mainObj.getString("msg"));
                    if (mainObj.getInt("code") == 200) {
                        // Lets a caller that used startActivityForResult know the payment went
                        // through.
                        setResult(RESULT_OK);
                        finish();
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
                Map<String, String> params = new HashMap<>();
                // amount is payAmount, the summary amount without the fee.
                params.put("client_id", client_id);
                params.put("appointment_id", appointment_id);
                params.put("amount", amount);
                return params;
            }
        };
        // Zero retries, so a slow answer never charges the card twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Charges the advance on the card on file: {code, msg, data:{transaction_id, amount}}. On code
     * 200 the booking is placed with that transaction id and amount as its advance; otherwise msg
     * shows and nothing is booked.
     */
    private void advance_payment_flow(final String client_id, final String barber_id, final String service_id, final String amount) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.advance_payment_flow(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    if (mainObj.getInt("code") == 200) {
                        JSONObject data = mainObj.getJSONObject("data");
                        // The booking's amount is Singleton's service charges. Its advance_amount
                        // is the amount the server reports as charged, which may differ from what
                        // was sent.
                        placeAppointment(client_id, probList, data.getString("transaction_id"),
                                Singleton.getInstance().getServiceCharges(), data.getString("amount"));
                    } else {
                        // The card was not charged, so nothing is booked and the screen stays open
                        // for another try.
                        Methods.showToast(mContext, mainObj.getString("msg"));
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
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("barber_id", barber_id);
                params.put("service_id", service_id);
                params.put("amount", amount);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Books the paid slots with the same request as ConfirmFragment.placeAppointment: the booking
     * details come from Singleton, appointment_type is "1", and the last slot is sent again as
     * last_time.
     */
    private void placeAppointment(final String user_id, final ArrayList<String> probList, final String transaction_id,
                                  final String amount, final String advance_amount) {
        // Read before the request is built. probList must be non-empty here, or get throws
        // IndexOutOfBoundsException.
        final String lastTime = probList.get(probList.size() - 1);

        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.PLACE_APPOINTMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Methods.showToast(mContext, jsonObject.getString("msg"));
                    // Success on this path means both the advance charge and the booking
                    // succeeded.
                    if (jsonObject.getInt("code") == 200) {
                        setResult(RESULT_OK);
                        finish();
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
                Map<String, String> params = new HashMap<>();
                // Singleton is read when Volley builds the body, so its values at send time are
                // what get posted.
                params.put("barber_id", Singleton.getInstance().getBarber_Id());
                params.put("customer_id", user_id);
                params.put("email", Singleton.getInstance().getEmailAppt());
                params.put("service_id", Singleton.getInstance().getService_Id());
                params.put("date", Singleton.getInstance().getDate());
                int counter = 0;
                // Indexed keys carry the list; for example ["s3","s4"] becomes slot_id[0]=s3 and
                // slot_id[1]=s4, with last_time s4.
                for (String selectedItem : probList) {
                    params.put("slot_id[" + counter + "]", selectedItem);
                    counter++;
                }
                params.put("full_name", Singleton.getInstance().getFullNameAppt());
                params.put("phone_number", Singleton.getInstance().getPhnAppt());
                params.put("appointment_type", "1");
                params.put("city", Singleton.getInstance().getCity());
                params.put("state", Singleton.getInstance().getState());
                params.put("zip", Singleton.getInstance().getZip());
                params.put("comments", Singleton.getInstance().getComments());
                // This ties the booking to the advance charge that the previous reply confirmed.
                params.put("transaction_id", transaction_id);
                params.put("amount", amount);
                params.put("advance_amount", advance_amount);
                params.put("last_time", lastTime);
                return params;
            }
        };
        // A single attempt. On error the advance has already been charged, the error is shown and
        // the screen stays open.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
