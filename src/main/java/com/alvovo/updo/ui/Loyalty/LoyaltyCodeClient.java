/*
 * Shows the client's loyalty card as ten image buttons and lets the client redeem a code. onCreate
 * binds the views, fills imageButtons through initialize and then fetches the point count. A reply
 * with code 200 paints the first "num_of_ponits" buttons with the white scissor image. Redeem
 * opens a dialog that cannot be dismissed by back or outside taps. Its OK button posts the code,
 * and a successful reply calls get_client_points again so the card refreshes.
 */
package com.alvovo.updo.ui.Loyalty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class LoyaltyCodeClient extends AppCompatActivity implements View.OnClickListener {
    private LoyaltyCodeClient mContext;
    private String TAG = this.getClass().getSimpleName();
    private LinearLayout backLoyal;
    private Button redeem;
    private TextView txtClientOk, txtClientCancel;
    private EditText edtClientCode;
    /**
     * The ten card buttons, in order, with index 0 as the first point. initialize fills the array,
     * and get_client_points paints it.
     */
    ImageButton[] imageButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_code_client);

        backLoyal = (LinearLayout) findViewById(R.id.backLoyalClient);

        mContext = LoyaltyCodeClient.this;
        redeem = (Button) findViewById(R.id.redeem);

        redeem.setOnClickListener(this);
        backLoyal.setOnClickListener(this);

        // Must run before get_client_points, because that response handler indexes imageButtons.
        initialize();

        get_client_points(Constant.appObj.getUserId());
    }

    @Override
    public void onClick(View v) {
        if (v == redeem) {

            // A new dialog is built on every tap. The txtClientOk, txtClientCancel and
            // edtClientCode fields are reassigned to the views of the newest dialog.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_loyal_layout_item);
            dialog.setTitle("");
            // Back presses and outside taps do not close the dialog. Only the OK and Cancel
            // handlers dismiss it.
            dialog.setCancelable(false);
            dialog.show();

            txtClientOk = (TextView) dialog.findViewById(R.id.txtClientOk);
            txtClientCancel = (TextView) dialog.findViewById(R.id.txtClientCancel);
            edtClientCode = (EditText) dialog.findViewById(R.id.edtClientCode);

            txtClientOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "ok");

                    // The dialog closes right after the request is queued, without waiting for the
                    // reply. The request's own progress loader covers the wait.
                    update_loyalty_code_for_client(Constant.appObj.getUserId(), edtClientCode.getText().toString().trim());

                    dialog.dismiss();

                }
            });
            txtClientCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "close");
                    dialog.dismiss();
                }
            });

        } else if (v == backLoyal) {
            finish();
        }
    }

    /**
     * Posts the client id and the entered code. On success it chains into a points refresh rather
     * than showing a message.
     */
    private void update_loyalty_code_for_client(final String client_id, final String loyalty_code) {

        final ProgressDialog loading = Methods.getLoader(mContext);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_loyalty_code_for_client(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the endpoint address for debugging once the reply arrives.
                Log.i(TAG, "url: " + WebServices.update_loyalty_code_for_client());
                loading.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // On 200 the server message is only logged, and the refreshed card is the
                    // visible result. Any other code shows a fixed prompt instead of the server's
                    // "msg".
                    if ((mainObj.getInt("code") == 200)) {
                        Log.i(TAG, mainObj.getString("msg"));
                        // Starts a second request with its own loader, which shows once this one
                        // has been dismissed.
                        get_client_points(Constant.appObj.getUserId());
                    } else {
                        Methods.showToast(mContext, "Please enter a valid Loyalty code.");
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
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("client_id", client_id);
                jsonParams.put("loyalty_code", loyalty_code);

                return jsonParams;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches how many points the client holds and marks that many card buttons. It runs once from
     * onCreate and again after each successful redeem.
     */
    private void get_client_points(final String client_id) {

        final ProgressDialog loading = Methods.getLoader(mContext);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_points(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "url: " + WebServices.update_loyalty_code_for_client());
                loading.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    if ((mainObj.getInt("code") == 200)) {
                        Log.i(TAG, mainObj.getString("msg"));
                        // The count arrives as a string field and is parsed to an int. For
                        // example, "3" paints buttons 0, 1 and 2.
                        int size = Integer.parseInt(mainObj.getString("num_of_ponits"));
                        Log.i(TAG, String.valueOf(size));
                        // Buttons at index size and above are left untouched, so they keep
                        // whatever image the layout or an earlier reply gave them.
                        for (int i = 0; i < size; i++)
                            imageButtons[i].setImageResource(R.drawable.scissor_white);


                    } else {
                        Log.i(TAG, mainObj.getString("msg"));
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
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Only the client id is sent. The server works out the count from it.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("client_id", client_id);

                return jsonParams;
            }
        };
        // Zero retries, so a timeout after Constant.requestTimeInMillis goes directly to the error
        // listener, which shows the API error and dismisses the loader.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    private void initialize() {
        // The array length of 10 matches the ten layout ids below. Their order sets which button
        // stands for which point.
        imageButtons = new ImageButton[10];

        imageButtons[0] = (ImageButton) findViewById(R.id.imageBtnOne);
        imageButtons[1] = (ImageButton) findViewById(R.id.imageBtnTwo);
        imageButtons[2] = (ImageButton) findViewById(R.id.imageBtnThree);
        imageButtons[3] = (ImageButton) findViewById(R.id.imageBtnFour);
        imageButtons[4] = (ImageButton) findViewById(R.id.imageBtnFive);
        imageButtons[5] = (ImageButton) findViewById(R.id.imageBtnSix);
        imageButtons[6] = (ImageButton) findViewById(R.id.imageBtnSeven);
        imageButtons[7] = (ImageButton) findViewById(R.id.imageBtnEight);
        imageButtons[8] = (ImageButton) findViewById(R.id.imageBtnNine);
        imageButtons[9] = (ImageButton) findViewById(R.id.imageBtnTen);

    }
}
