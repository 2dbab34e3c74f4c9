/*
 * Signs a user in. The sign-in button checks email and password, then posts them with the device
 * token to the sign-in endpoint. The other two buttons open the signup and forgot-password
 * screens, and a tap on the background hides the keyboard. On a code of 200, the user record under
 * "data" is copied into Constant.appObj inside a Realm transaction, with email and password taken
 * from the input fields. The app then opens the Testing screen and closes this one, and the
 * finally block commits the transaction whether the copy succeeded or not.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.alvovo.updo.ui.NavigationTesting.Testing;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    private EditText mEditEmail;
    private EditText mEditPassword;

    private TextView mBtnSignIn;
    private TextView mBtnSignUp;
    private TextView mBtnForgotPassword;

    private LinearLayout mRootView;

    private ActivityLogin mContext;

    /**
     * Obtained in onCreate. Its transaction brackets every write to Constant.appObj in the success
     * callback.
     */
    private Realm mRealm;
    private String TAG =  getClass().getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Read once in onCreate and sent with every sign-in request from this screen. Nothing in the
     * shown code refreshes it afterwards.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        token = Singleton.getInstance().getDeviceToken();
        Log.i(TAG , "device token loaded");

        mContext = this;

        mRealm = RealmSingleton.getRealM(mContext);

        initializeView();

        addListnersToObjects();
    }

    private void addListnersToObjects() {
        mRootView.setOnClickListener(this);
        mBtnSignIn.setOnClickListener(this);
        mBtnSignUp.setOnClickListener(this);
        mBtnForgotPassword.setOnClickListener(this);
    }

    /**
     * Returns false at the first failing check, after showing a toast and focusing the field, so
     * one tap shows only one message. For example, a 7-character password passes the first three
     * checks and fails the length check.
     */
    private boolean isValidate() {
        if (Methods.isEmpty(mEditEmail)) {
            Methods.showToast(mContext, "Email required");
            mEditEmail.requestFocus();

            return false;
        }
        if (Methods.isEmailNotValid(mEditEmail)) {
            Methods.showToast(mContext, "Invalid email");
            mEditEmail.requestFocus();

            return false;
        }
        if (Methods.isEmpty(mEditPassword)) {
            Methods.showToast(mContext, "Password required");
            mEditPassword.requestFocus();

            return false;
        }

        if (mEditPassword.getText().toString().length() < 8) {
            Methods.showToast(mContext, "You must have 8 characters in your password");
            mEditPassword.requestFocus();

            return false;
        }
        return true;
    }

    private void initializeView() {

        mRootView = (LinearLayout) findViewById(R.id.rootView);
        mEditEmail = (EditText) findViewById(R.id.editEmail);
        mEditPassword = (EditText) findViewById(R.id.editPassword);

        mBtnSignIn = (TextView) findViewById(R.id.btnSignIn);
        mBtnSignUp = (TextView) findViewById(R.id.btnSignUp);
        mBtnForgotPassword = (TextView) findViewById(R.id.btnForgotPassword);

        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);

        Methods.Set_Font_Style(mContext, mBtnSignIn, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mBtnSignUp, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mBtnForgotPassword, Constant.FONT_EDITTEXT);

    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in initializeView; a view that
        // matches none of them does nothing.
        if (v == mBtnSignIn) {

            if (isValidate()) {

                Methods.hideSoftKeyboard(mContext, v);

                doCallForSignIn();
            }

        } else if (v == mBtnSignUp) {

            navigateToScreen(ActivitySignup.class);

        } else if (v == mBtnForgotPassword) {

            navigateToScreen(ActivityForgotPassword.class);

        } else if (v == mRootView) {

            Methods.hideSoftKeyboard(mContext, v);
        }

    }

    /**
     * Starts the target activity without finishing this one, so the login screen stays beneath it.
     */
    private void navigateToScreen(Class<?> cls) {

        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }


    private void doCallForSignIn() {
        Log.i(TAG,"path: "+WebServices.getCallForSignIn());
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest getCallForSignIn = new StringRequest(Request.Method.POST, WebServices.getCallForSignIn(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, response);
                try {

                    JSONObject jsonObj = new JSONObject(response);

                    if (jsonObj.getInt("code") == 200) {

                        JSONObject userObj = jsonObj.getJSONObject("data");
                        // The transaction opens only after "data" has been read, so a missing data
                        // object throws before any write happens.
                        mRealm.beginTransaction();
                        Constant.appObj.setLogin(true);
                        Constant.appObj.setEmail(mEditEmail.getText().toString());
                        Constant.appObj.setPassword(mEditPassword.getText().toString());
                        Constant.appObj.setName(userObj.optString("full_name", ""));
                        Constant.appObj.setUserId(userObj.getString("id"));
                        // getString returns a JSON null as the text "null", and that text is
                        // stored as an empty cell number. ActivityHome treats an empty number as a
                        // profile still to be completed.
                        Constant.appObj.setCellNumber(userObj.getString("cell_number").equals("null") ? "" : userObj.getString("cell_number"));
                        Constant.appObj.setBarberNumber(userObj.getString("barber_number"));
                        // The image limit is reset to 20 at every sign-in. ActivityHome's
                        // image-count request can overwrite it with the server's value.
                        Constant.appObj.setImageLimit(20);
                        // Only a user_type of exactly "1" marks the user as a barber.
                        Constant.appObj.setBarber(userObj.getString("user_type").equals("1"));
                        Intent intent = new Intent(mContext, Testing.class);
                        intent.putExtra("fromCalendar", "1");
                        startActivity(intent);
                        // startActivity and finish run before the finally block commits the
                        // transaction, all within this same callback.
                        finish();
                    } else {
                        Methods.showToast(mContext, jsonObj.getString("msg"));

                    }
                } catch (JSONException e) {
                    // A missing or mistyped field can fail after some values were already written.
                    // Clearing the login flag means that partial record is committed as logged
                    // out.
                    e.printStackTrace();
                    if (mRealm.isInTransaction())
                        Constant.appObj.setLogin(false);
                } finally {

                    dialog.dismiss();

                    // Commits on every path that opened the transaction; a response with any code
                    // other than 200 opens none.
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Methods.APIError(mContext, error);
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parms = new HashMap<>();

                // Volley reads these values when it builds the form body, so the field contents at
                // send time are what gets sent.
                parms.put("email", mEditEmail.getText().toString());
                parms.put("password", mEditPassword.getText().toString());
                parms.put("device_type", "2");
                parms.put("device_token", token);

                return parms;
            }

        };

        // A retry count of 0 means one attempt, which fails after Constant.requestTimeInMillis.
        getCallForSignIn.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(mContext).addToRequestQueue(getCallForSignIn);

    }
}
