/*
 * Shows and edits a barber's payout settings: a toggle for client payments, a fee amount, and one
 * attached card or bank account. onCreate binds the views and starts get_barber_paypal_info, whose
 * response sets the toggle and fee and shows either the add button or a masked account row. The
 * add button opens AddPaypal with request code 1, and onActivityResult stores the returned details
 * in activity fields. Save sends those fields with the fee through barber_payment_info_stripe, and
 * the cross button deletes the card and then reloads the settings. All three requests go through
 * the shared Volley queue behind a progress loader, with no retries.
 */
package com.alvovo.updo.ui.Payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class PaymentOption extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class name, so every log line in this screen uses the same
     * tag.
     */
    private String TAG = getClass().getSimpleName();
    TextView txtSaveUpdate, txtPaypal;
    private ToggleButton toggleClientPay;
    EditText edtAmount;
    private ImageView plusCircle, crossBar, edtEdit;
    LinearLayout linearEmail, backCardOpt;
    String cardId = "", routingNo = "", accountNo = "";
    String fee = "", firstName = "", lastName = "", dob = "";
    /**
     * bit is set to "1" or "0" from the toggle only when save is pressed, and is then sent as the
     * payment flag.
     */
    String type = "", bit = "";
    /**
     * day, month and year come from splitting dob in onActivityResult. textPay holds the masked
     * account text shown in txtPaypal.
     */
    String day = "", month = "", year = "", textPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option);

        txtSaveUpdate = (TextView) findViewById(R.id.txtSaveUpdate);
        toggleClientPay = (ToggleButton) findViewById(R.id.toggleClientPay);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        plusCircle = (ImageView) findViewById(R.id.plusCircle);
        linearEmail = (LinearLayout) findViewById(R.id.linearEmail);
        txtPaypal = (TextView) findViewById(R.id.txtPaypal);
        crossBar = (ImageView) findViewById(R.id.crossBar);
        backCardOpt = (LinearLayout) findViewById(R.id.backCardOpt);

        // The load runs asynchronously, and Volley delivers its response on the main thread after
        // onCreate returns. Until then the views keep their layout defaults.
        get_barber_paypal_info(Constant.appObj.getUserId());

        backCardOpt.setOnClickListener(this);
        toggleClientPay.setOnClickListener(this);
        plusCircle.setOnClickListener(this);
        crossBar.setOnClickListener(this);
        txtSaveUpdate.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult call in onClick. A cancelled result
        // leaves all fields and views unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                plusCircle.setVisibility(View.GONE);
                ((View) plusCircle.getParent()).setVisibility(View.GONE); // its caption with it
                linearEmail.setVisibility(View.VISIBLE);
                // These fields are kept on the activity and sent by the next save. If the card
                // came from the server instead, they keep their initial empty values.
                firstName = data.getStringExtra("first_name");
                lastName = data.getStringExtra("last_name");
                dob = data.getStringExtra("dob");
                type = data.getStringExtra("type");
                routingNo = data.getStringExtra("public_key");
                accountNo = data.getStringExtra("secret_key");
                // The mask shows the last four characters of accountNo, as the saved-info load does,
                // so the value must have at least four characters or substring throws.
                textPay = "**** **** **** "+accountNo.substring(accountNo.length()-4);
                txtPaypal.setText(textPay);
                // Re-enabled here because the saved-info load disables the amount field when
                // payments are already on.
                edtAmount.setEnabled(true);
                // dob is expected as day-month-year
                String[] parsedDate = dob.split("-");
                // A dob with three dash-separated parts fills day, month and year in that order.
                // With fewer than three parts, indexing throws ArrayIndexOutOfBoundsException.
                day = parsedDate[0];
                month = parsedDate[1];
                year = parsedDate[2];
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity because one listener serves all five clickable views.
        if (v == plusCircle) {
            // Adding details needs the toggle on first. Otherwise an alert is shown and AddPaypal
            // is not started.
            if (toggleClientPay.isChecked()) {
                Intent i = new Intent(PaymentOption.this, AddPaypal.class);
                startActivityForResult(i, 1);
            } else {
                Methods.Alert_Message(PaymentOption.this, "Enable Payment First", "Error!");
            }
        } else if (v == toggleClientPay) {
            // Turning the toggle only logs its state. The state takes effect when save reads it.
            if (toggleClientPay.isChecked()) {
                Log.i(TAG, "checked");
            } else {
                Log.i(TAG, "not checked");
            }
        } else if (v == crossBar) {
            // Deletes without confirmation. A successful delete reloads the settings, which
            // refreshes the visible row.
            delete_barber_card(Constant.appObj.getUserId());
        } else if (v == backCardOpt) {
            finish();
        } else if (v == txtSaveUpdate) {
            // A visible add button means no card or account is attached, so the save is refused.
            if (plusCircle.getVisibility() == View.VISIBLE) {
                Methods.Alert_Message(PaymentOption.this, getResources().getString(R.string.payment_option), "Error!");
            }else{
                // An empty fee is refused with the same message as a missing card.
                if(edtAmount.getText().toString().isEmpty()){
                    Methods.Alert_Message(PaymentOption.this, getResources().getString(R.string.payment_option), "Error!");
                }else{
                    if (toggleClientPay.isChecked()) {
                        bit = "1";
                    } else {
                        bit = "0";
                    }
                    Log.i(TAG,"User Id: "+Constant.appObj.getUserId());
                    Log.i(TAG,"Amount: "+edtAmount.getText().toString());
                    Log.i(TAG,"bit: "+bit);
                    Log.i(TAG,"type: "+type);

                    // When the attached card was shown from the server response rather than from
                    // AddPaypal, accountNo is empty here. The request then carries empty bank,
                    // name and date fields along with the fee and flag.
                    if(accountNo.isEmpty()){
                        barber_payment_info_stripe(Constant.appObj.getUserId(),edtAmount.getText().toString(),
                                bit, Constant.appObj.getEmail(),routingNo,accountNo,firstName,lastName,
                                type,day,month,year);
                    }else{
                        barber_payment_info_stripe(Constant.appObj.getUserId(),edtAmount.getText().toString(),
                                bit,Constant.appObj.getEmail(),routingNo,accountNo,firstName,lastName,
                                type,day,month,year);
                    }
                }

            }
        }
    }

    /**
     * Arguments are positional and map one-to-one onto form keys in getParams. barber_paypal_email
     * receives the logged-in user's email from the caller.
     */
    private void barber_payment_info_stripe(final String barberId, final String amount, final String bit,
                                            final String barber_paypal_email, final String routing_number, final String account_number,
                                            final String first_name, final String last_name, final String business_type,
                                            final String dateofbirthday, final String dateofbirthmonth,
                                            final String dateofbirthyear) {

        final ProgressDialog loader = Methods.getLoader(PaymentOption.this);
        loader.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.barber_payment_info_stripe(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "Complete URL: " + WebServices.barber_payment_info_stripe());
                loader.dismiss();
                Log.i(TAG, s);

                try {
                    JSONObject obj = new JSONObject(s);

                    // Success is signalled by a code of 200 in the JSON body rather than by the
                    // HTTP status. Any other code shows the server's msg as a toast.
                    if (obj.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + obj.getString("msg"));
                        Methods.showToast(PaymentOption.this, "Successfully Saved!");
                    } else {
                        Methods.showToast(PaymentOption.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures go to Methods.APIError, and the loader is dismissed
                // afterwards in either order of outcome.
                Methods.APIError(PaymentOption.this, volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("barber_id", barberId);
                map.put("amount", amount);
                map.put("barber_paypal_email", barber_paypal_email);
                map.put("bit", bit);
                map.put("routing_number", routing_number);
                map.put("account_number", account_number);
                map.put("first_name", first_name);
                map.put("last_name", last_name);
                map.put("business_type", business_type);
                map.put("dateofbirthday", dateofbirthday);
                map.put("dateofbirthmonth", dateofbirthmonth);
                map.put("dateofbirthyear", dateofbirthyear);

                return map;
            }
        };
        // The timeout is Constant.requestTimeInMillis, and a retry count of 0 means the POST is
        // sent once and any timeout goes to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentOption.this).addToRequestQueue(request);
    }

    /**
     * Called from onCreate and again after a successful delete. Each response overwrites the
     * toggle, the fee and which row is visible.
     */
    private void get_barber_paypal_info(final String barber_id) {
        final ProgressDialog loader = Methods.getLoader(PaymentOption.this);
        loader.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.get_barber_paypal_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_paypal_info());
                loader.dismiss();
                Log.i(TAG, s);

                try {
                    JSONObject obj = new JSONObject(s);

                    if (obj.getInt("code") == 200) {
                        // Reads the nested barber_payment_info object. If it is missing,
                        // getJSONObject throws JSONException and the UI stays as it was.
                        JSONObject jsonObj = obj.getJSONObject("barber_payment_info");
                        String bit = jsonObj.getString("payment_bit");
                        // A payment_bit of "1" means payments are on. The stored fee is then shown
                        // read-only until new details are added.
                        if (bit.equals("1")) {
                            toggleClientPay.setChecked(true);
                            edtAmount.setText(jsonObj.getString("process_fee"));
                            edtAmount.setEnabled(false);
                            // A non-empty barber_stripe_id is taken as an attached account, so the
                            // masked row replaces the add button.
                            if (!jsonObj.getString("barber_stripe_id").isEmpty()) {
                                plusCircle.setVisibility(View.GONE);
                                ((View) plusCircle.getParent()).setVisibility(View.GONE);
                                linearEmail.setVisibility(View.VISIBLE);
                                // Takes the first four characters of barber_last_digit. A value
                                // shorter than four characters throws
                                // StringIndexOutOfBoundsException, which the JSONException catch
                                // does not handle.
                                String accNo = "**** **** ****"+jsonObj.getString("barber_last_digit").substring(0,4);
                                txtPaypal.setText(accNo);
                            }else{
                                plusCircle.setVisibility(View.VISIBLE);
                                ((View) plusCircle.getParent()).setVisibility(View.VISIBLE);
                                linearEmail.setVisibility(View.GONE);
                            }
                        } else {
                            // Any payment_bit other than "1" resets the screen to the off state,
                            // with an empty fee and the add button shown.
                            Log.i(TAG,"client status: "+bit);
                            toggleClientPay.setChecked(false);
                            plusCircle.setVisibility(View.VISIBLE);
                            ((View) plusCircle.getParent()).setVisibility(View.VISIBLE);
                            linearEmail.setVisibility(View.GONE);
                            edtAmount.setText("");
                        }
                    } else {
                        // A non-200 code is only logged, so the views keep whatever state they had
                        // before.
                        Log.i(TAG, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(PaymentOption.this, volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("barber_id", barber_id);

                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentOption.this).addToRequestQueue(request);
    }

    /**
     * Sends only the barber id, and the server chooses which card to remove. The loader blocks
     * interaction until the response or the error arrives.
     */
    private void delete_barber_card(final String barber_id) {
        final ProgressDialog loader = Methods.getLoader(PaymentOption.this);
        loader.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.delete_barber_card(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "Complete URL: " + WebServices.delete_barber_card());
                loader.dismiss();
                Log.i(TAG, s);

                try {
                    JSONObject obj = new JSONObject(s);

                    // On success the settings are fetched again instead of the views being changed
                    // here. The visible state therefore always follows the server's copy.
                    if (obj.getInt("code") == 200) {
                        Methods.showToast(PaymentOption.this, obj.getString("msg"));
                        // This nested call shows its own loader after this one has been dismissed.
                        get_barber_paypal_info(Constant.appObj.getUserId());
                    } else {
                        Methods.showToast(PaymentOption.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(PaymentOption.this, volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("barber_id", barber_id);

                return map;
            }
        };
        // Like the other requests, it is sent once with no retry, so a timed-out delete is
        // reported as an error even if the server completed it.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentOption.this).addToRequestQueue(request);
    }
}
