/*
 * Collects a card number and an MM/yy expiry, formats the expiry while the user types, and saves
 * the card through two chained POST requests. A TextWatcher passes each edit to
 * formatCardExpiringDate, which uses the isSlash flag to tell a second digit that was just typed
 * from a slash that was just deleted. Pressing save splits the expiry into the month and year
 * fields. It then opens a dialog asking for a password and for a payment secret typed twice. Only
 * after client_sec_code gets code 200 does add_client_account_info run with the card number and
 * the stored month and year. Success there opens PaymentCard and closes this screen.
 */
package com.alvovo.updo.ui.Payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class AddCardDetail extends AppCompatActivity implements View.OnClickListener {


    String TAG = this.getClass().getSimpleName();
    EditText cardNo;
    EditText expMonth;
    LinearLayout backCard;
    ImageView btnSavePay;

    /**
     * True after the formatter has appended a slash, so that a later two-character text means the
     * slash was just deleted, not that a second digit was just typed.
     */
    boolean isSlash = false;
    /**
     * year and month are filled from the split expiry on each save press and are read only later,
     * inside the client_sec_code response, when the card is submitted.
     */
    String year;
    String month;
    String[] splitString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_detail);
        backCard = findViewById(R.id.backCard);
        cardNo = findViewById(R.id.cardNo);
        expMonth = findViewById(R.id.expMonth);
        btnSavePay = findViewById(R.id.btnSavePay);
        btnSavePay.setOnClickListener(this);
        backCard.setOnClickListener(this);

        // Every setText or clear done by the formatter fires this watcher again, so
        // formatCardExpiringDate runs nested on its own output; outputs such as "05/" or "" fall
        // through every branch without further edits.
        expMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Integer.parseInt throws on text that is not a plain number; the whole field is
                // then emptied instead of the exception escaping the watcher.
                try {
                    formatCardExpiringDate(editable);
                } catch (NumberFormatException nfe) {
                    editable.clear();
                }
            }
        });
    }

    // Formats the expiry field as MM/yy while the user types, inserting or removing the slash.
    private void formatCardExpiringDate(Editable editable) {
        String string = editable.toString();

        // A full entry that parses as MM/yy is left as typed; partial text such as "1" or "05/"
        // throws ParseException, and all formatting happens in the catch block.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy", Locale.ENGLISH);
        Calendar expiryDate = Calendar.getInstance();
        try {
            expiryDate.setTime(dateFormat.parse(string));
            Log.i(TAG, "expiryDate: " + expiryDate);
        } catch (ParseException e) {
            // Two characters with isSlash set means the slash was just deleted from text like
            // "12/". The text is cut to its first digit, so "12" becomes "1", and the nested call
            // does nothing because 1 is not above 1.
            if (editable.length() == 2 && !"".endsWith("/") && isSlash) {
                isSlash = false;
                int month = Integer.parseInt(string);
                Log.i(TAG, "month is: " + String.valueOf(month));

                if (month <= 12) {
                    expMonth.setText(expMonth.getText().toString().substring(0, 1));
                    expMonth.setSelection(expMonth.getText().toString().length());
                } else {
                    // In this deleting case a value above 12 empties the field and shows a warning
                    // instead of trimming it.
                    editable.clear();
                    expMonth.setText("");
                    expMonth.setSelection(expMonth.getText().toString().length());
                    Toast.makeText(this, "Enter a valid month", Toast.LENGTH_LONG).show();
                }
            } else if (editable.length() == 2 && !"".endsWith("/") && !isSlash) {
                isSlash = true;
                int month = Integer.parseInt(string);

                if (month <= 12) {
                    expMonth.setText(expMonth.getText().toString() + "/");
                    expMonth.setSelection(expMonth.getText().toString().length());

                } else if (month > 12) {
                    expMonth.setSelection(expMonth.getText().toString().length());
                    // Clearing empties the text, so a value such as "13" is dropped. No slash was
                    // added, so the flag is reset for the next two-character check.
                    isSlash = false;
                    editable.clear();
                    Toast.makeText(this, "invalid month", Toast.LENGTH_LONG).show();

                }

            } else if (editable.length() == 1) {
                int month = Integer.parseInt(string);
                if (month > 1 && (month < 12)) {
                    isSlash = true;
                    expMonth.setText("0" + expMonth.getText().toString() + "/");
                    expMonth.setSelection(expMonth.getText().toString().length());
                }
            }

            String cardExpiringDate = expMonth.getText().toString();
        }
    }

    @Override
    public void onClick(View view) {

        if (view == btnSavePay) {

            if (!cardNo.getText().toString().isEmpty() && !expMonth.getText().toString().isEmpty()) {

                splitString = expMonth.getText().toString().split("/");
                // Both fields must be non-empty and the expiry must have text after the slash;
                // split drops trailing empty strings, so "05/" yields one part and gets this
                // toast.
                if (splitString.length < 2) {
                    Methods.showToast(AddCardDetail.this, "Please Fill the missing fields!");
                    return;
                }
                month = splitString[0];
                year = splitString[1];

                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog; only OK, after its checks pass, or Cancel dismisses it.
                final Dialog dialog = new Dialog(AddCardDetail.this);
                dialog.setContentView(R.layout.custom_security_layout);
                dialog.setTitle("");
                dialog.setCancelable(false);
                dialog.show();

                final TextView btnSecOk = dialog.findViewById(R.id.txtSecOk);
                final TextView btnSecCancel = dialog.findViewById(R.id.txtSecCancel);
                // edtClientCode is sent as the pass field, paymentSecret as securty_code, and
                // paymentPublic is used only to confirm the secret.
                final EditText edtClientCode = dialog.findViewById(R.id.edtSecPass);
                final EditText paymentSecret = dialog.findViewById(R.id.edtSecOne);
                final EditText paymentPublic = dialog.findViewById(R.id.edtSecTwo);
                btnSecOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "ok");
                        if (!edtClientCode.getText().toString().isEmpty()) {
                            // The secret and its confirmation must match ignoring case and both be
                            // non-empty; length is checked after that, so "abc" typed twice fails
                            // on the 8-character minimum.
                            if (paymentSecret.getText().toString().equalsIgnoreCase(paymentPublic.getText().toString())
                                    && !paymentSecret.getText().toString().isEmpty() && !paymentPublic.getText().toString().isEmpty()) {
                                if (paymentSecret.getText().toString().length() < 8) {
                                    Methods.Alert_Message(AddCardDetail.this, "Payment secret not less than 8 digits", "Error");
                                } else {
                                    // The dialog closes as soon as the request is queued; if the
                                    // request fails the form stays filled and pressing save again
                                    // reopens the dialog.
                                    client_sec_code(Constant.appObj.getUserId(), paymentSecret.getText().toString(), edtClientCode.getText().toString());
                                    dialog.dismiss();
                                }
                            } else {
                                Methods.Alert_Message(AddCardDetail.this, "Your security and confirm security did'nt match", "Error");
                            }
                        } else {
                            Methods.Alert_Message(AddCardDetail.this, "Please Enter Password!", "Error");
                        }
                    }
                });
                btnSecCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "close");
                        dialog.dismiss();
                    }
                });
            } else {
                Methods.showToast(AddCardDetail.this, "Please Fill the missing fields!");
            }

        } else if (view == backCard) {
            finish();
        }
    }

    /**
     * Called only from the client_sec_code success handler. On code 200 it opens PaymentCard and
     * finishes this activity; any other code just shows the server's msg and leaves the form as it
     * is.
     */
    private void add_client_account_info(final String client_id, final String card_id, final String expiry_month, final String expiry_year) {
        final ProgressDialog loader = Methods.getLoader(AddCardDetail.this);
        loader.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.add_client_account_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.add_client_account_info());
                // The loader is dismissed before parsing, so a malformed body only prints a stack
                // trace and leaves the screen idle.
                loader.dismiss();

                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        Methods.showToast(AddCardDetail.this, object.getString("msg"));
                        startActivity(new Intent(AddCardDetail.this, PaymentCard.class));
                        finish();
                    } else {
                        Methods.showToast(AddCardDetail.this, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(AddCardDetail.this, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("card_id", card_id);
                params.put("expiry_month", expiry_month);
                params.put("expiry_year", expiry_year);
                return params;
            }
        };
        // Zero retries: a timeout after Constant.requestTimeInMillis goes straight to the error
        // listener instead of resending the POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddCardDetail.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the user id, the payment secret and the password. Only code 200 moves on to saving the
     * card, using cardNo's current text and the month and year split at save time.
     */
    private void client_sec_code(final String client_id, final String securty_code, final String pass) {
        final ProgressDialog loader = Methods.getLoader(AddCardDetail.this);
        loader.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.client_sec_code(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.client_sec_code());
                loader.dismiss();

                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        Methods.showToast(AddCardDetail.this, object.getString("msg"));
                        add_client_account_info(Constant.appObj.getUserId(), cardNo.getText().toString(), month, year);
                    } else {
                        Methods.showToast(AddCardDetail.this, object.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(AddCardDetail.this, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("securty_code", securty_code);
                params.put("pass", pass);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddCardDetail.this).addToRequestQueue(stringRequest);
    }
}
