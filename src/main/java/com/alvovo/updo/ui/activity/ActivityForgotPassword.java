/*
 * Lets a user request a password reset by email. The send button checks the email field, hides the
 * keyboard and posts the address to the forgot-password endpoint through the shared Volley queue.
 * A tap on the background only hides the keyboard. A progress dialog stays up until a response or
 * an error arrives. A code of 200 shows the server's message and closes the screen, and any other
 * code shows the message and leaves the screen open.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivityForgotPassword extends BaseActivity {

    private AppCompatActivity mContext;

    private EditText mEditEmail;
    private TextView mBtnSend;
    private LinearLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);
        // Must be set before initializeView and the listeners run, because both pass mContext to
        // the helper methods.
        mContext = this;
        initializeView();
        addListnersToObjects();
    }

    private void addListnersToObjects() {

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, so an empty field reports "Email required" rather than
                // a format error, and only input that passes both checks reaches the network call.
                if (Methods.isEmpty(mEditEmail))
                {
                    Methods.showToast(mContext, "Email required");
                    mEditEmail.requestFocus();
                }
                else if (Methods.isEmailNotValid(mEditEmail))
                {
                    Methods.showToast(mContext, "Enter valid email");
                    mEditEmail.requestFocus();
                }
                else
                {
                    Methods.hideSoftKeyboard(mContext, v);
                    doCallForForGotPassword();
                }
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Methods.hideSoftKeyboard(mContext, v);
            }
        });
    }

    private void initializeView() {

        mEditEmail = (EditText) findViewById(R.id.editEmail);
        mBtnSend = (TextView) findViewById(R.id.btnSend);
        mRootView = (LinearLayout) findViewById(R.id.rootView);

        Methods.Set_Font_Style(mContext, mBtnSend, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);

    }

    private void doCallForForGotPassword() {

        final ProgressDialog dialog = Methods.getLoader(mContext);

        StringRequest getCallForForgotPassword = new StringRequest(Request.Method.POST, WebServices.getCallForForgotPassword(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("abc", "response: " + response);

                    JSONObject jsonObj = new JSONObject(response);

                    // Success is judged by the "code" field in the JSON body, not by the HTTP
                    // status. A body that is not JSON, or that lacks code or msg, falls into the
                    // catch block and shows no message.
                    if (jsonObj.getInt("code") == 200) {

                        Methods.showToast(mContext, jsonObj.getString("msg"));
                        finish();
                    } else {
                        Methods.showToast(mContext, jsonObj.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    // The dialog is dismissed on every path through this listener, including a
                    // JSON parse failure.
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Methods.APIError(mContext, error);
                dialog.dismiss();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> parms =new HashMap<>();

                // Volley calls getParams when it builds the POST body, so the email is read from
                // the field at send time and sent form-encoded.
                parms.put("customer_email", mEditEmail.getText().toString());

                return parms;
            }

        };

        // A retry count of 0 means a single attempt, which fails after
        // Constant.requestTimeInMillis without trying again.
        getCallForForgotPassword.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(mContext).addToRequestQueue(getCallForForgotPassword);

        // The dialog is shown after the request is queued. Volley delivers its callbacks on the
        // main thread, so neither callback can dismiss the dialog before this call returns.
        dialog.show();

    }
}
