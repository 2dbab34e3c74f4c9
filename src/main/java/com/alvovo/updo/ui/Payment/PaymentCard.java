/*
 * Shows the user's saved card, either as a masked number with a delete button or as an add button,
 * depending on a get_4_digit_code request sent from onCreate. Adding opens AddCardDetail and
 * closes this screen, and AddCardDetail starts a new PaymentCard after a successful save, so the
 * card view is reloaded by recreating the activity. Deleting posts delete_client_card and, on
 * success, closes the screen.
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

public class PaymentCard extends AppCompatActivity implements View.OnClickListener {
    String TAG = this.getClass().getSimpleName();
    ImageView plusCircleClient;
    LinearLayout cardDetails;
    LinearLayout backPay;
    ImageView cardDelete;
    TextView cardNo;
    ImageView imgPin;
    EditText enablePin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card);
        cardDelete = findViewById(R.id.cardDelete);
        cardNo = findViewById(R.id.cardNo);
        cardDetails = findViewById(R.id.cardDetails);
        plusCircleClient = findViewById(R.id.plusCircleClient);
        backPay = findViewById(R.id.backPay);

        plusCircleClient.setOnClickListener(this);
        cardDelete.setOnClickListener(this);
        backPay.setOnClickListener(this);

        // Until this request answers, the add button and the card details keep the visibility set
        // by the layout.
        get_4_digit_code(Constant.appObj.getUserId());
    }


    @Override
    public void onClick(View view) {

        if (view == plusCircleClient) {
            // Finishing here means back from the form does not return to this instance.
            startActivity(new Intent(PaymentCard.this, AddCardDetail.class));
            finish();
        } else if (view == backPay) {
            finish();
        } else if (view == imgPin) {

            startActivity(new Intent(PaymentCard.this, AddCardDetail.class));
            finish();
        }
        else if (view==cardDelete){
            // No confirmation is asked; one tap sends the delete request for the current user.
            delete_client_card(Constant.appObj.getUserId());

        }
    }

    /**
     * With code 200 and a last_4_digit other than "0", the card is shown and the add button is
     * hidden; code 200 with "0" changes nothing and leaves the layout's initial state; any other
     * code shows the add button and hides the card.
     */
    private void get_4_digit_code(final String client_id) {
        final ProgressDialog loader = Methods.getLoader(PaymentCard.this);
        loader.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_4_digit_code(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_4_digit_code());
                loader.dismiss();

                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        JSONObject dataObj = object.getJSONObject("data");
                        if (!dataObj.getString("last_4_digit").equals("0")) {

                            plusCircleClient.setVisibility(View.GONE);
                            ((View) plusCircleClient.getParent()).setVisibility(View.GONE); // its caption with it
                            cardDetails.setVisibility(View.VISIBLE);
                            // No space is placed before the digits, so "1234" is shown as "****
                            // **** ****1234".
                            cardNo.setText("**** **** ****" + dataObj.getString("last_4_digit"));
                        }
                    } else {
                        Log.i(TAG, object.getString("msg"));
                        plusCircleClient.setVisibility(View.VISIBLE);
                        ((View) plusCircleClient.getParent()).setVisibility(View.VISIBLE);
                        cardDetails.setVisibility(View.GONE);
                        // The null check lets this branch run when enablePin holds no view.
                        if (enablePin != null) {
                            enablePin.setText("");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentCard.this, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                return params;
            }
        };
        // Sent once; on a timeout the error listener dismisses the loader and the card area keeps
        // the layout's initial state.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentCard.this).addToRequestQueue(stringRequest);
    }

    /**
     * On code 200 it shows the server's msg and closes the screen; with any other code it shows
     * msg and leaves the card views unchanged.
     */
    private void delete_client_card(final String client_id) {
        final ProgressDialog loader = Methods.getLoader(PaymentCard.this);
        loader.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.delete_client_card(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.delete_client_card());
                loader.dismiss();

                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        Methods.showToast(PaymentCard.this, object.getString("msg"));
                        finish();
                    } else {
                        Methods.showToast(PaymentCard.this, object.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentCard.this, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                return params;
            }
        };
        // Zero retries, so a slow server leads to a single error callback and never to a repeated
        // delete POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentCard.this).addToRequestQueue(stringRequest);
    }


}
