/*
 * Decides where the app starts: it loads the stored AppObj with objectId 1 into Constant.appObj,
 * and after a 2000 ms delay goes to sign-up when no user is logged in, creating that object first
 * if none exists. A logged-in barber has its custom splash image fetched by user id; any other
 * logged-in user first asks GET_PROVIDER_DETAILS for the barber matching its barber number and
 * then fetches that barber's splash. A successful splash fetch stores the image path and opens
 * ActivitySplashTwo, while a non-200 code or a parse error opens the home screen directly. The
 * same delayed task copies the Firebase token into the singleton, where ActivitySignup looks for
 * it.
 */
package com.alvovo.updo.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import models.AppObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivitySplash extends AppCompatActivity
{
    private ActivitySplash mContext;
    private Realm realm;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Holds the id from the last profile entry handled by getProviderDetails.
     */
    String barberId;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        // Crashlytics is set up before the layout and any Realm access.
        Fabric.with(this, new Crashlytics());

        setContentView ( R.layout.activity_splash );


        Log.i(TAG, "Device token:" + Singleton.getInstance().getDeviceToken());
        mContext = this;
        realm = RealmSingleton.getRealM ( mContext );

        try
        {
            // A single AppObj is kept under objectId 1; findFirst returns null when none is
            // stored, and the delayed task handles that by creating it.
            Constant.appObj = realm.where ( AppObj.class ).equalTo ( "objectId",1 ).findFirst();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Methods.showToast ( mContext,true );
            finish();
        }


        // Both the navigation choice and the token copy wait 2000 ms, so the splash layout stays
        // visible for at least that long.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {

                if ( Constant.appObj == null )
                    createAppObject ();
                else
                {
                    if( Constant.appObj.isLogin() )
                    {
                        if(Constant.appObj.isBarber())
                            get_barber_splash(Constant.appObj.getUserId());
                        else
                            getProviderDetails(Constant.appObj.getBarberNumber());
                    }
                    else
                        navigateToSignupScreen ();
                }

                // Runs after the navigation decision; ActivitySignup reads this value in its own
                // delayed fallback when Firebase has no token yet.
                Singleton.getInstance().setDeviceToken(FirebaseInstanceId.getInstance().getToken());


            }
        },2000);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("abc","Stop");
        finish();
    }

    private void navigateToSignupScreen ()
    {
        Intent intent = new Intent ( mContext, ActivitySignup.class );

        // On Lollipop and later, the view with id logo is animated into the sign-up screen as a
        // shared element named "logo"; older versions start it plainly.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            startActivity ( intent, ActivityOptions.makeSceneTransitionAnimation ( mContext, findViewById ( R.id.logo ), "logo" ).toBundle() );
        else
            startActivity ( intent );
    }

    private void navigateToHomeScreen ()
    {
        Intent intent = new Intent ( mContext, Testing.class );
        intent.putExtra ( "fromCalendar", "1" );
        startActivity ( intent );
        finish();
    }

    /**
     * Saves a fresh logged-out AppObj under objectId 1 (copyToRealmOrUpdate replaces any row with
     * that key), then re-reads it so Constant.appObj is the managed Realm object rather than the
     * unmanaged one built here.
     */
    private void createAppObject ()
    {
        AppObj appObj = new AppObj();

        appObj.setObjectId ( 1 );
        appObj.setLogin ( false );


        realm.beginTransaction();

        realm.copyToRealmOrUpdate ( appObj );

        realm.commitTransaction();

        Constant.appObj = realm.where ( AppObj.class ).equalTo ( "objectId",1 ).findFirst();

        navigateToSignupScreen ();
    }

    /**
     * Posts barber_id; on code 200 the path in data.ios_img becomes the custom splash and
     * ActivitySplashTwo is opened, while any other code or a parse error opens the home screen.
     */
    private void get_barber_splash(final String userId) {

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_barber_splash(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e(TAG, "get_barber_splash: " + response);

                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {

                                JSONObject data = json.getJSONObject("data");

                                Realm realm = RealmSingleton.getRealM(mContext);
                                // setCustomSplash changes the managed appObj, so a transaction
                                // must be open; ActivitySplashTwo later reads the same field.
                                realm.beginTransaction();
                                Constant.appObj.setCustomSplash(data.getString("ios_img"));
                                startActivity(new Intent(mContext, ActivitySplashTwo.class));
                                Log.i(TAG, "image url: " + WebServices.getImageBaseUrl()
                                        + data.getString("ios_img"));

                                realm.commitTransaction();

                            } else {

                                Log.i(TAG, json.getString("data"));
                                navigateToHomeScreen ();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            navigateToHomeScreen ();
                        } finally {
                            // Commits a transaction still open if getString throws after
                            // beginTransaction.
                            if (realm.isInTransaction())
                                realm.commitTransaction();
                        }
                    }

                }, new Response.ErrorListener() {
            // This listener only reports the error through Methods.APIError and opens no screen
            // itself.
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();

                hashMap.put("barber_id", userId);


                return hashMap;
            }
        };

        // Zero retries: a single timed-out attempt goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Looks up the barber by barber number and calls get_barber_splash for each entry of the
     * Profile array. One entry gives one splash request and two entries give two, while an empty
     * array makes no further call and opens no screen.
     */
    public void getProviderDetails(final String barberNo) {
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v(TAG, response);

                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.getInt("code") == 200) {

                                JSONArray Profile = json.getJSONArray("Profile");

                                Log.v(TAG, String .valueOf(Profile));


                                for (int i=0; i<Profile.length(); i++)
                                {
                                    JSONObject rec = (JSONObject) Profile.get(i);

                                    barberId = rec.getString("id");
                                    Log.i(TAG, "barberId: " + barberId);
                                    get_barber_splash(barberId);


                                }

                            } else {
                                Log.i(TAG, json.getString("msg"));
                                navigateToHomeScreen ();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            navigateToHomeScreen ();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();

                hashMap.put("barber_number", barberNo);
                return hashMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

}
