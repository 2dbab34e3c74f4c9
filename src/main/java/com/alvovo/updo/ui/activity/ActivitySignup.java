/*
 * Registers a new account: the form collects name, email, password, a confirmation and, when the
 * No radio is selected, a barber code. onClick runs isValidate, checks connectivity and then calls
 * doCallForSignUp, which POSTs the fields plus the device token through the shared Volley queue.
 * On a response with code 200, the first element of the data array is written into the shared
 * Constant.appObj inside a Realm transaction, and the app moves to the Testing screen; otherwise
 * the server's msg is shown. The token field is filled in onCreate from Firebase, or, if that is
 * null, from the Singleton two seconds later, so a sign-up sent before then carries whatever token
 * holds at that moment.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivitySignup extends AppCompatActivity implements View.OnClickListener
{
    private ActivitySignup mContext;
    private LinearLayout mRootView;
    private EditText mEditFullName, mEditEmail, mEditPassword, mEditConformPassword, mEditBarberCode;
    private RadioButton mRadioYes;
    private ExpandableRelativeLayout mExpandLayBarberCode;
    private TextView mBtnSignUp, mBtnBackTosignIn;

    private String TAG = this.getClass().getSimpleName();
    /**
     * Sent as device_token in getParams; set in onCreate and possibly overwritten by the delayed
     * fallback on the main thread.
     */
    String token;

    /**
     * Realm used only to open and commit the transaction around the appObj writes in the sign-up
     * response.
     */
    private Realm mRealm;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_signup );

        mContext = this;

        Intent i = getIntent();

        // When started with isLogout true, the login screen is opened on top right away, and the
        // rest of onCreate still runs for this activity.
        if ( i.getBooleanExtra ( "isLogout",false ) )
            navigateToLoginScreen ( ActivityLogin.class );

        mRealm = RealmSingleton.getRealM ( mContext );

        initializeViews();
        addListnersToObjects();

        token = FirebaseInstanceId.getInstance().getToken();
        if (token == null){
            // Fall back to the token kept in the singleton after a short delay
            final Handler handler = new Handler();
            // The Handler is created on the main thread, so the runnable runs there 2000 ms later
            // and takes whatever ActivitySplash stored in the singleton, which may itself be null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "token is null");
                    token = Singleton.getInstance().getDeviceToken();

                    Log.i(TAG, "and token is: " + token);

                }
            }, 2000);


        }
        Log.i(TAG, "device token from singleton: " + Singleton.getInstance().getDeviceToken());


    }

    private void addListnersToObjects()
    {
        // Yes registers a barber (user_type 1 in getParams), so the barber-code field is collapsed
        // and the confirmation field becomes the last one, with a Done action; No expands the code
        // field and switches the action to Next so the keyboard moves on to it.
        mRadioYes.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener ( )
        {
            @Override
            public void onCheckedChanged ( CompoundButton buttonView,boolean isChecked )
            {
                if ( isChecked )
                {
                    mExpandLayBarberCode.collapse();
                    mEditConformPassword.setImeOptions ( EditorInfo.IME_ACTION_DONE );
                    mEditFullName.requestFocus();
                }
                else
                {
                    mExpandLayBarberCode.expand();
                    mEditConformPassword.setImeOptions ( EditorInfo.IME_ACTION_NEXT );
                }
            }
        } );
        mBtnSignUp.setOnClickListener ( this );
        mBtnBackTosignIn.setOnClickListener ( this );

        // Taps on the root layout reach onClick only to hide the keyboard.
        mRootView.setOnClickListener ( this );
    }

    /**
     * Checks fields in form order and stops at the first failure, showing a message and focusing
     * that field. For example, a 7-character password passes the empty check but fails the length
     * check; the confirmation is then compared exactly, case included. The barber code is required
     * only when Yes is not checked.
     */
    private boolean isValidate()
    {
        if ( Methods.isEmpty ( mEditFullName ) )
        {
            Methods.showToast ( mContext,"Name required" );
            mEditFullName.requestFocus();
            return false;
        }
        else if ( Methods.isEmpty ( mEditEmail ) )
        {
            Methods.showToast ( mContext,"Email required" );
            mEditEmail.requestFocus();
            return false;
        }
        else if ( Methods.isEmailNotValid ( mEditEmail ) )
        {
            Methods.showToast ( mContext,"Enter valid email" );
            mEditEmail.requestFocus();
            return false;
        }
        else if ( Methods.isEmpty ( mEditPassword ) )
        {
            Methods.showToast ( mContext,"Password required" );
            mEditPassword.requestFocus();
            return false;
        }
        else if ( mEditPassword.getText().toString().length() < 8 )
        {
            Methods.showToast ( mContext, "You must have 8 characters in your password");
            mEditPassword.requestFocus();
            return false;
        }
        else if ( !mEditConformPassword.getText().toString().equals ( mEditPassword.getText().toString() ) )
        {
            Methods.showToast ( mContext, "Password does not match" );
            mEditConformPassword.requestFocus();
            return false;
        }
        else if ( !mRadioYes.isChecked() && Methods.isEmpty ( mEditBarberCode ) )
        {
            Methods.showToast ( mContext, "Enter barber code" );
            mEditBarberCode.requestFocus();
            return false;
        }

        return true;

    }

    /**
     * Must run before addListnersToObjects, because the listeners are attached to the views found
     * here.
     */
    private void initializeViews()
    {
        mRootView = (LinearLayout)findViewById ( R.id.rootView );

        mEditFullName = (EditText)findViewById ( R.id.editFullName );
        mEditEmail = (EditText)findViewById ( R.id.editEmail );
        mEditPassword = (EditText)findViewById ( R.id.editPassword );
        mEditConformPassword = (EditText)findViewById ( R.id.editConformPassword );

        mEditBarberCode = (EditText)findViewById ( R.id.editBarberCode );
        mRadioYes = (RadioButton)findViewById ( R.id.radioYes );
        mExpandLayBarberCode = (ExpandableRelativeLayout) findViewById ( R.id.expandLayBarberCode );

        mBtnSignUp = (TextView)findViewById ( R.id.btnSignUp );
        mBtnBackTosignIn = (TextView)findViewById ( R.id.btnBackTosignIn );

        //----------font style------------//
        Methods.Set_Font_Style ( mContext,mEditFullName, Constant.FONT_ACTION );
        Methods.Set_Font_Style ( mContext,mEditEmail,Constant.FONT_EDITTEXT );
        Methods.Set_Font_Style ( mContext,mEditPassword,Constant.FONT_EDITTEXT );
        Methods.Set_Font_Style ( mContext,mEditConformPassword,Constant.FONT_EDITTEXT );
        Methods.Set_Font_Style ( mContext,mEditBarberCode,Constant.FONT_EDITTEXT );

        Methods.Set_Font_Style ( mContext,mRadioYes,Constant.FONT_EDITTEXT );
        // radioNo is looked up only for styling; the selection is read solely through mRadioYes.
        RadioButton radioNo = (RadioButton)findViewById ( R.id.radioNo );
        Methods.Set_Font_Style ( mContext,radioNo,Constant.FONT_EDITTEXT );


        Methods.Set_Font_Style ( mContext,mEditPassword,Constant.FONT_EDITTEXT );

        Methods.Set_Font_Style ( mContext,mBtnSignUp,Constant.FONT_ACTION );
        Methods.Set_Font_Style ( mContext,mBtnBackTosignIn,Constant.FONT_EDITTEXT );


    }

    @Override
    public void onClick ( View v )
    {
        // Views are matched by identity against the stored fields. Sign-up goes ahead only when
        // validation passes and a connection is present.
        if ( v == mBtnSignUp )
        {
            if ( isValidate() )
                if (Methods.isConnectTointernet ( mContext ) )
                {
                    Methods.hideSoftKeyboard ( mContext,v );
                    doCallForSignUp();
                    Log.e("abc", "We can call now");
                }
        }
        else if ( v == mBtnBackTosignIn )
        {
            navigateToLoginScreen ( ActivityLogin.class );
            finish();
        }
        else if ( v == mRootView )
        {
            Methods.hideSoftKeyboard ( mContext,v );
        }

    }

    /**
     * Starts the given activity without finishing this one; the back-to-sign-in path calls finish
     * itself.
     */
    private void navigateToLoginScreen ( Class<?> cls)
    {
        Intent i = new Intent ( mContext,cls );
        startActivity ( i );
    }

    /**
     * The loader is shown before the request is queued and is dismissed both in the response's
     * finally block and in the error listener, so it closes on either callback Volley delivers.
     */
    private void doCallForSignUp()
    {
        final ProgressDialog dialog = Methods.getLoader ( mContext );
        dialog.show();

        StringRequest request = new StringRequest ( Request.Method.POST,WebServices.getCallForSignUp(),
                new Response.Listener<String>()
        {
            @Override
            public void onResponse ( String response )
            {
                Log.i(TAG, "Response: " + response);
                try
                {
                    JSONObject json = new JSONObject ( response );

                    // Any code other than 200 is treated as a failure, and its msg is shown to the
                    // user.
                    if (json.getInt ( "code" ) == 200)
                    {
                        JSONArray jArr = json.getJSONArray ( "data" );

                        // Only the first user record in data is used; an empty array throws
                        // JSONException here, before any transaction is opened.
                        JSONObject jsonObject = jArr.getJSONObject ( 0 );

                        // All appObj writes below happen inside this transaction. It is committed
                        // in finally rather than here, so the catch path can still change the
                        // login flag before the commit.
                        mRealm.beginTransaction();

                        Constant.appObj.setLogin ( true );

                        // Email and password come from the form, not from the response.
                        Constant.appObj.setEmail ( mEditEmail.getText().toString() );
                        Constant.appObj.setPassword ( mEditPassword.getText().toString() );
                        Constant.appObj.setName ( jsonObject.optString ( "full_name","" ) );
                        Constant.appObj.setUserId ( jsonObject.getString ( "id" ) );
                        Constant.appObj.setCellNumber ( "" );
                        Constant.appObj.setBarberNumber ( jsonObject.getString ( "barber_number" ) );
                        Constant.appObj.setImageLimit ( 20 );
                        // user_type "1" marks a barber, matching the value sent from getParams
                        // when Yes is checked.
                        Constant.appObj.setBarber ( jsonObject.getString ( "user_type" ).equals ( "1" )?true:false );



                        Constant.appObj.setTutorialVisible ( true );

                        // Opens Testing with fromCalendar set to "1", the same extra
                        // ActivitySplash uses for its home screen, and then finishes this
                        // activity.
                        Intent intent = new Intent ( mContext, Testing.class );
                        intent.putExtra("fromCalendar", "1");
                        startActivity ( intent );
                        finish();

                    }
                    else
                        Methods.showToast ( mContext, json.getString ( "msg" ) );
                }
                catch ( JSONException e )
                {
                    e.printStackTrace ();
                    // If a key such as id or barber_number is missing, the exception arrives with
                    // the transaction open and the fields set so far; login is reset to false, and
                    // the finally block commits them that way.
                    if ( mRealm.isInTransaction() )
                        Constant.appObj.setLogin ( false );
                }
                finally
                {
                    // Runs on every path out of onResponse, so the dialog closes and no Realm
                    // transaction is left open.
                    dialog.dismiss();
                    if ( mRealm.isInTransaction() )
                        mRealm.commitTransaction();
                }
            }

        } ,new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse ( VolleyError error )
            {
                Methods.APIError ( mContext,error );
                dialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls this when it builds the POST body, so the values are read from the
                // form at send time.
                HashMap<String,String> hashMap = new HashMap<> ();

                hashMap.put ( "full_name", mEditFullName.getText().toString() );
                hashMap.put ( "email", mEditEmail.getText().toString() );
                hashMap.put ( "password", mEditPassword.getText().toString() );
                // Yes sends user_type 1 with an empty barber_number; No sends 2 with the entered
                // code. device_type is always 2.
                hashMap.put("user_type", mRadioYes.isChecked()?"1":"2");
                hashMap.put("barber_number", mRadioYes.isChecked()?"":mEditBarberCode.getText().toString());
                hashMap.put("device_type", "2");
                hashMap.put("device_token", token);

                return hashMap;
            }
        };

        // Uses the shared timeout from Constant together with Volley's default retry count and
        // backoff.
        request.setRetryPolicy ( new DefaultRetryPolicy ( Constant.requestTimeInMillis,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );

        VolleySingleton.getInstance ( mContext ).addToRequestQueue ( request );
    }

}
