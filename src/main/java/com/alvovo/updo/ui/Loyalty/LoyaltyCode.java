/*
 * Lets the signed-in user save a loyalty code. Tapping the save view posts the user id from
 * Constant.appObj and the trimmed text to the barber loyalty-code endpoint, then shows the
 * server's "msg" as a toast. A progress dialog covers the request, and both the success and the
 * error listener dismiss it. The back view and the system back button both just close the screen.
 */
package com.alvovo.updo.ui.Loyalty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class LoyaltyCode extends BaseActivity implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private EditText edtCode;
    private TextView txtLoyalSave;
    private LinearLayout backLoyal;
    /**
     * Holds this activity so the anonymous request listeners can pass it as a Context to the
     * loader, toast and error helpers.
     */
    private LoyaltyCode mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_code);

        // Set before any click listener is attached, because every request callback relies on it
        // being non-null.
        mContext = this;

        txtLoyalSave = (TextView) findViewById(R.id.txtLoyalSave);
        edtCode = (EditText) findViewById(R.id.edtCode);
        backLoyal = (LinearLayout) findViewById(R.id.backLoyal);

        txtLoyalSave.setOnClickListener(this);
        backLoyal.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, the same as tapping backLoyal.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backLoyal) {
            finish();
        } else if (v == txtLoyalSave) {

            // The id comes from the shared Constant.appObj, so it must be filled in before this
            // screen opens. The code is sent as typed, even when empty, because nothing checks it
            // locally.
            update_loyalty_code_for_barber(Constant.appObj.getUserId(), edtCode.getText().toString().trim());

        }
    }

    private void update_loyalty_code_for_barber(final String barber_id, final String loyalty_code) {

        // The loader stays up until one of the two listeners below dismisses it.
        final ProgressDialog loading = Methods.getLoader(mContext);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_loyalty_code_for_barber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // Both branches show the server's "msg", so success and failure differ only in
                    // text. A missing "code" or "msg" key, or a body that is not JSON, throws
                    // JSONException, which is only printed, so no toast appears.
                    if ((mainObj.getInt("code") == 200)) {

                        Methods.showToast(mContext, mainObj.getString("msg"));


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
                        loading.dismiss();
                    }
                }) {
            // Volley sends this map as the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("barber_id", barber_id);
                jsonParams.put("loyalty_code", loyalty_code);

                return jsonParams;
            }
        };
        // With zero retries, a request that runs past Constant.requestTimeInMillis goes straight
        // to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

}
