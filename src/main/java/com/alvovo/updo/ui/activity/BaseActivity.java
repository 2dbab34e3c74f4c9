/*
 * Checks whether a barber user is blocked or has paid and, if not, offers an in-app subscription
 * through an anjlab BillingProcessor. onCreate builds the processor and, when
 * Constant.appObj.isBarber() is true, starts check_user_Payment. A non-200 reply for a user who is
 * not free chains into check_barber_payment, whose confirm button calls bp.subscribe. The purchase
 * result comes back through onActivityResult into the processor, and its onProductPurchased
 * callback reports the transaction to the server via android_payment. The three server calls are
 * single-attempt Volley POSTs that show a loader until a reply or an error arrives, and bp is
 * released in onDestroy.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used for toasts and loaders, so it is null until onCreate runs.
     */
    private Context mContext;

    // PRODUCT & SUBSCRIPTION IDS
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String PRODUCT_ID = "android.test.purchased";
    /**
     * Sku passed to bp.subscribe when the user accepts the Subscribe prompt in
     * check_barber_payment.
     */
    private static final String SUBSCRIPTION_ID = "com.app.inapp";
    // in-app Billing & Subscribing
    private BillingProcessor bp;
    /**
     * Built from the runtime class, so a subclass logs under its own simple name rather than
     * BaseActivity.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Starts false and becomes true only inside onBillingInitialized, once the billing service is
     * ready.
     */
    private boolean readyToPurchase = false;

    /*********************
     * LIFE CYCLE METHODS
     *******************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Log.v(TAG, "Returning Date After 2 month: " + returnAdding2MonthsTime());
        // The sample text shows the shape returnDate expects: day name, month name, time, zone and
        // year.
        Log.v(TAG, "return Date:" + returnDate("Wed Oct 25 11:16:51 GMT+05:00 2017"));

        // in-app Billing & Subscribing
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            // The toast only warns; the processor is still constructed below either way.
            Methods.showToast(mContext, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        // The handler callbacks fire later, after the service binds or a purchase finishes, so bp
        // is already assigned by the time any of them reads it.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                Log.i("onProductPurchased: ", productId);
                Log.i("details: ", String.valueOf(details));
                bp.getSubscriptionListingDetails(productId);
                bp.getSubscriptionTransactionDetails(productId);

                // Only a purchase that comes with details is reported to the server; with null
                // details the purchase is only logged.
                if (details != null) {
                    Log.d(TAG, "Def: " + details.purchaseInfo.purchaseData.productId);

                    Log.d(TAG, "Def: " + details.purchaseInfo.purchaseData.purchaseTime);



                    // The purchase time is turned into text and cut to yyyy-MM-dd by returnDate,
                    // the product id goes in as the transaction id, and the expiry is 60 days from
                    // today on the device clock, not from the purchase time.
                    android_payment(Constant.appObj.getUserId(), productId, returnDate(String.valueOf(details.purchaseInfo.purchaseData.purchaseTime)), returnAdding2MonthsTime());

                }
                Log.w(TAG, "onProductPurchased List Details: " + bp.getSubscriptionListingDetails(productId));
                Log.w(TAG, "onProductPurchased Sub Details: " + bp.getSubscriptionTransactionDetails(productId));

            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                // The error code is only shown; nothing is retried here.
                Methods.showToast(mContext, "onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                Log.i(TAG, "onBillingInitialized");
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.i(TAG, "onPurchaseHistoryRestored");


                // After a restore, the owned product and subscription skus are only written to the
                // log.
                for (String sku : bp.listOwnedProducts())
                    Log.d(TAG, "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Log.d(TAG, "Owned Subscription: " + sku);
            }
        });
        Log.v(TAG, "on Create of Base Activity");
        Log.i(TAG, "calling payment api");
        // Only barbers go through the server checks; other users skip the block, free and payment
        // checks entirely.
        if (Constant.appObj.isBarber()) {
            check_user_Payment(Constant.appObj.getUserId());
        }
    }

    SimpleDateFormat originalFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa");
    /**
     * Static, so all instances share one formatter; its yyyy-MM-dd pattern is the date form sent
     * to the server.
     */
    public static SimpleDateFormat format_DBDate = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * @return today's date plus 60 days, formatted as yyyy-MM-dd
     */
    public String returnAdding2MonthsTime() {


        Calendar cal = Calendar.getInstance();
        // Adding 60 to DATE rolls over month and year boundaries, so the result is exactly 60 days
        // ahead, which can differ from two calendar months by a day or two.
        cal.add(Calendar.DATE, 60);
        Log.i("Calindi", "Current Date for 2months is: " + cal.getTime());
        return String.valueOf(format_DBDate.format(cal.getTime()));
    }

    /**
     * initDate and result keep the last values from returnDate between calls.
     */
    Date initDate = null;
    /**
     * Locale.US lets English day and month names parse whatever the device locale is, and the z
     * field reads zones written like GMT+05:00.
     */
    SimpleDateFormat parseFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
    String result;
    String day;
    /**
     * Parses text in parseFormat's pattern and re-formats it as yyyy-MM-dd; the day is taken in
     * the device's default time zone, so a time near midnight in the parsed zone can land on the
     * next or previous day. On a ParseException it prints the trace and returns null.
     */
    public String returnDate(String purchasedDate) {
        try {
            initDate = parseFormat.parse(purchasedDate);
            Log.v(TAG, "Cresult_pass: " + initDate.toString());
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            result = formater.format(initDate);
            Log.v(TAG, "Cresult:result " + result);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onDestroy() {
        // Guards the case where the activity is destroyed before onCreate assigned bp.
        if (bp != null) {
            bp.release();
        }
        // The processor is released before the superclass tears the activity down.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            // Only results the billing processor does not claim are passed on, so purchase results
            // stop at bp and reach onProductPurchased.
            super.onActivityResult(requestCode, resultCode, data);
        }
        Log.w(TAG, "On Activity result: " + data);
    }

    // check barber payment information from our server...!!


    public void check_user_Payment(final String userId) {

        // The loader is dismissed in both the response and the error listener, so it closes
        // whichever way the request ends.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                WebServices.check_user_Payment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        Log.i(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);

                            // A 200 reply is read for the block flag; any other code is read for
                            // the free flag instead.
                            if (obj.getInt("code") == 200) {
                                Log.v(TAG, "200");

                                //getBarberPackage_status
                                JSONObject obj_data = obj.getJSONObject("data");
                                JSONObject obj_barberStatus = obj_data.getJSONObject("barber_status");
                                String status_block_user = obj_barberStatus.getString("block_user");

                                // Any block_user value other than "0" counts as blocked.
                                if (!status_block_user.equals("0")) {

                                    // BaseActivity.this is needed because inside the anonymous
                                    // listener this refers to the listener.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);
                                    alertDialogBuilder.setMessage("You have been blocked")
                                            .setCancelable(false)
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.dismiss();



                                                            // The dialog cannot be cancelled, so pressing OK and
                                                            // closing this activity is the only way out for a
                                                            // blocked user.
                                                            finish();


                                                        }
                                                    }
                                            );


                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                            } else {
                                Log.v(TAG, "100");
                                /*
                                "barber_status": {
                                            "block_user": "0",
                                            "barber_package": "Weekly",
                                            "free_user": "0"
                                        }
*/
                                JSONObject obj_data = obj.getJSONObject("data");
                                JSONObject obj_barberStatus = obj_data.getJSONObject("barber_status");
                                String status_freeUser = obj_barberStatus.getString("free_user");

                                // A user whose free_user is "1" skips the payment check; any other
                                // value triggers check_barber_payment with the logged-in user's id
                                // rather than the userId argument.
                                if (!status_freeUser.equals("1")) {
                                    check_barber_payment(Constant.appObj.getUserId());
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing key ends here with only a printed
                            // trace; the loader has already been dismissed and no dialog appears.
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(BaseActivity.this, error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The user id is sent as a form field named user_id in the POST body.
                Map<String, String> myData = new HashMap<String, String>();
                myData.put("user_id", userId);
                return myData;
            }
        };

        // The timeout comes from Constant.requestTimeInMillis with zero retries, so one timeout
        // goes straight to the error listener.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Requests go onto the shared singleton queue, and Volley delivers the listeners on the
        // main thread, which is what lets them show dialogs.
        VolleySingleton.getInstance(this).addToRequestQueue(myRequest);
    }

    /**
     * Reports a completed purchase to the server; the reply is only logged, and apart from the
     * loader nothing on screen changes.
     */
    public void android_payment(final String barber_id, final String original_transaction_id, final String original_purchase_date,
                                final String expires_date) {


        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                WebServices.android_payment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("PaymentRespo", "Response is: " + response);
                        dialog.dismiss();

                        Log.i(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getInt("code") == 200) {
                                Log.v(TAG, "200");

                            } else {
                                Log.v(TAG, "100");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(BaseActivity.this, error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> myData = new HashMap<String, String>();

                // barber_id, original_transaction_id, original_purchase_date, expires_date
                myData.put("barber_id", barber_id);
                // Callers pass the purchased product id here.
                myData.put("original_transaction_id", original_transaction_id);
                myData.put("original_purchase_date", original_purchase_date);
                myData.put("expires_date", expires_date);

                return myData;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(this).addToRequestQueue(myRequest);

    }

    /**
     * A 200 reply means the barber has paid and nothing more happens; any other code shows a
     * Subscribe prompt.
     */
    public void check_barber_payment(final String barber_id) {


        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                WebServices.check_barber_payment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("Payment Barber", "Response is: " + response);
                        dialog.dismiss();

                        Log.i(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getInt("code") == 200) {
                                Log.v(TAG, "200");

                            } else {
                                Log.v(TAG, "100");

                                // Accepting starts the Play purchase flow for SUBSCRIPTION_ID; its
                                // result comes back through onActivityResult into bp, and then
                                // onProductPurchased calls android_payment.
                                Methods.Confirmation_Message("Subscribe", "Please Subscribe first!", BaseActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        bp.subscribe(BaseActivity.this, SUBSCRIPTION_ID);
                                        Log.i(TAG, "yes clicked!");
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i(TAG, "no clicked!");
                                        dialog.dismiss();
                                        // Declining closes this activity, so an unpaid barber
                                        // cannot stay on the screen without subscribing.
                                        finish();
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(BaseActivity.this, error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> myData = new HashMap<String, String>();

                // The barber id is sent under the key user_id, the same key that
                // check_user_Payment uses.
                myData.put("user_id", barber_id);

                return myData;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This request uses the same single-attempt timeout policy and shared queue as the other
        // two calls.
        VolleySingleton.getInstance(this).addToRequestQueue(myRequest);

    }

}
