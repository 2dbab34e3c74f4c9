/*
 * Shows one appointment's customer contact details and, for a barber, whether that appointment is
 * paid, with the option to mark it paid. onCreate reads the appointment id from the launching
 * intent and posts it to the details service. A successful reply fills the name, number and email
 * views and stores the barber and customer ids, then, for a barber, chains a payment-status check
 * that sets the label and the update button. Marking the appointment paid posts a new status and,
 * on success, repeats that check so the screen refreshes. The call and SMS icons act on whatever
 * number the number view holds; calling needs CALL_PHONE, which may first be requested and then
 * resumed in onRequestPermissionsResult.
 */
package com.alvovo.updo.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView unpaid,updateStatus;
    ImageView close;
    TextView custName,custNo,custEmail;
    ImageView phoneCall;
    ImageView smsSend;
    /**
     * apptId comes from the intent extras; paymentStatus keeps the server's "app_payment_status"
     * string, where exactly "0" is shown as unpaid.
     */
    String apptId,paymentStatus;
    /**
     * Passed as the SMS body; nothing in this class assigns it again, so the composer opens with
     * an empty message.
     */
    String smsText = "";
    String TAG = getClass().getSimpleName();
    /**
     * Both stay null until a details reply with a non-empty data object arrives; the update click
     * sends them as they are at that moment.
     */
    String barberId,clientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        unpaid = (TextView) findViewById(R.id.unpaid);
        updateStatus = (TextView) findViewById(R.id.updateStatus);
        close = (ImageView) findViewById(R.id.close);
        custName = (TextView) findViewById(R.id.custName);

        custNo = (TextView) findViewById(R.id.custNo);
        custEmail = (TextView) findViewById(R.id.custEmail);
        phoneCall = (ImageView) findViewById(R.id.phoneCall);
        smsSend = (ImageView) findViewById(R.id.smsSend);

        // getExtras() is used without a null check, so the activity must be started with extras
        // that contain "apptId".
        apptId = getIntent().getExtras().getString("apptId");
        Log.i(TAG, "appt: "+apptId);
        get_appointment_details(apptId);
        updateStatus.setOnClickListener(this);
        smsSend.setOnClickListener(this);
        close.setOnClickListener(this);
        phoneCall.setOnClickListener(this);
    }

    /**
     * Posts the barber and appointment ids and turns the reply into the Paid or Un Paid label,
     * showing the update button only while unpaid.
     */
    private void check_payment_barber(final String barber_id, final String app_id) {
        // The loader is shown before queueing, and both the success and the error listener dismiss
        // it, so it never outlives the request.
        final ProgressDialog loading = Methods.getLoader(this);
        loading.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.check_payment_barber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"Complete URL: "+ WebServices.check_payment_barber());
                loading.dismiss();
                Log.i(TAG, response);

                try {
                    JSONObject main = new JSONObject(response);
                    int code = main.getInt("code");

                    if (code == 200) {
                        JSONObject data = main.getJSONObject("barber_payment_status");
                        paymentStatus = data.getString("app_payment_status");

                        // Only the exact string "0" counts as unpaid; any other value, for example
                        // "1", shows Paid and hides the button.
                        if(paymentStatus.equals("0")){
                            unpaid.setText("Un Paid");
                            updateStatus.setVisibility(View.VISIBLE);
                        }else {
                            unpaid.setText("Paid");
                            updateStatus.setVisibility(View.GONE);
                        }

                    } else {
                        // Any non-200 code is treated as unpaid, so the button is offered rather
                        // than leaving the label blank.
                        String msg = main.getString("msg");
                        Log.i(TAG, msg);
                        unpaid.setText("Un Paid");
                        updateStatus.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key leaves the label as it was; the loader has
                    // already been dismissed above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(ProfileActivity.this, error);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form-encoded POST body, so these keys must
                // match what the service reads.
                HashMap<String, String> hm = new HashMap<>();
                hm.put("barber_id", barber_id);
                hm.put("app_id", app_id);
                return hm;
            }
        };
        // Zero retries means the POST is sent once; a timeout after Constant.requestTimeInMillis
        // goes to onErrorResponse instead of being resent.
        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Loads the appointment's customer fields and, on success, starts the barber payment check, so
     * the two requests always run one after the other.
     */
    private void get_appointment_details(final String apptId) {
        final ProgressDialog loading = Methods.getLoader(this);
        loading.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.get_appointment_details(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"url: "+ WebServices.get_appointment_details());
                loading.dismiss();
                Log.i(TAG, response);

                try {
                    JSONObject main = new JSONObject(response);
                    int code = main.getInt("code");

                    if (code == 200) {
                        JSONObject data = main.getJSONObject("data");

                        // An empty data object leaves the views blank and barberId and clientId
                        // null; the keys are read exactly as spelled here.
                        if (data.length() > 0) {
                            custName.setText(data.getString("cusotmer_name"));
                            custNo.setText(data.getString("cusotmer_cell_number"));
                            custEmail.setText(data.getString("cusotmer_email"));
                            barberId = data.getString("barber_id");
                            clientId= data.getString("customer_id");

                        }
                        // This runs even when data was empty, and it uses the signed-in user's id,
                        // not the barberId from the reply.
                        if(Constant.appObj.isBarber()){
                            check_payment_barber(Constant.appObj.getUserId(),apptId);
                        }

                    } else {
                        String msg = main.getString("msg");
                        // On a non-200 reply the server's msg is shown and no payment check is
                        // made.
                        Methods.showToast(ProfileActivity.this, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(ProfileActivity.this, error);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("appointment_id", apptId);
                return hm;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the view against the stored field references.
        if (view == close) {
            finish();

        } else if (view == phoneCall) {
            Log.i(TAG, "Number is: "+custNo.getText().toString());
            // When permission is missing, isPermissionGranted asks for it and returns false; the
            // call is then placed from onRequestPermissionsResult if the user grants it.
            if(isPermissionGranted()) {
                call_action();
            }
        } else if (view == smsSend) {
            Log.i(TAG, "Number is: "+custNo.getText().toString());

            // From KitKat on, the intent is pinned to the default SMS app when one is set, so it
            // resolves to that app rather than any handler of sms: URIs; older versions send it
            // implicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:" + custNo.getText().toString()));
                sendIntent.putExtra("sms_body", smsText);
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                startActivity(sendIntent);
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:" + custNo.getText().toString()));
                sendIntent.putExtra("sms_body", smsText);
                startActivity(sendIntent);
            }
            
        } else if (view == updateStatus){
            // Non-barbers get no action. The status sent is "1", which check_payment_barber then
            // shows as Paid.
            if(Constant.appObj.isBarber()) {
                Log.i(TAG, "barber id: "+barberId);
                Log.i(TAG, "client id: "+clientId);
                Log.i(TAG, "App id: "+apptId);

                update_payment_status(barberId,clientId,apptId,"1");
            }
        }
    }

    /**
     * Posts the new payment status for the appointment; on a 200 reply it shows the server's msg
     * and re-checks the status so the label and button update.
     */
    private void update_payment_status(final String barber_id,final String client_id,final String App_id,final String App_payment_status) {
        final ProgressDialog loading = Methods.getLoader(this);
        loading.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.update_payment_status(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,WebServices.update_payment_status());
                loading.dismiss();
                Log.i(TAG, response);

                try {
                    JSONObject main = new JSONObject(response);
                    int code = main.getInt("code");

                    if (code == 200) {
                        String msg = main.getString("msg");
                        Methods.showToast(ProfileActivity.this, msg);

                        // The re-check uses the barber id passed in, which came from the details
                        // reply, and the apptId field, which equals App_id for the only caller
                        // here.
                        check_payment_barber(barber_id,apptId);
                    } else {
                        String msg = main.getString("msg");
                        Methods.showToast(ProfileActivity.this, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(ProfileActivity.this, error);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("barber_id", barber_id);
                hm.put("client_id", client_id);
                hm.put("app_id", App_id);
                hm.put("app_payment_status", App_payment_status);
                return hm;
            }
        };
        // With no retries, one tap yields at most one status update request.
        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, so callers check CALL_PHONE first;
     * if the details never loaded, the number is empty and the URI is just "tel:".
     */
    public void call_action() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + custNo.getText().toString()));
        startActivity(callIntent);
    }

    /**
     * Returns true only when the call may go ahead now; on API 23 and up a refusal also starts the
     * system prompt, with request code 1.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1, the one used in isPermissionGranted, is handled; other codes are
        // ignored.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    // Places the call straight away so the user does not have to tap the icon
                    // again after granting.
                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
