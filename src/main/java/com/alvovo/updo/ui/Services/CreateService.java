/*
 * Collects a service's name, duration, cost and advance payment and posts them to the server,
 * either as a new service for the current barber or as an edit of an existing one. onCreate reads
 * the "isUpdate" and "model" extras to choose the mode and prefill the fields. onClick checks the
 * duration and hands the values to updateBarberService or addBarberService. Both requests show a
 * loader while they run. On a reply with code 202 they open ServicesDisplay and close this screen,
 * so the list is loaded again from the server; any other reply only shows the server's message.
 */
package com.alvovo.updo.ui.Services;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ServiceItem;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class CreateService extends BaseActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private  CreateService mContext ;
    private Button btnCross,saveService;
    private EditText serviceName, serviceDuration, serviceCost, adv;
    String barberId ;
    String barberCode;
    /**
     * Id of the service being edited, copied from the model in update mode; create requests never
     * send it.
     */
    int serviceId ;
    /**
     * Holds the "isUpdate" extra as a string; only "true" (in any case) selects update mode, and
     * onCreate sets it to "false" when reading the extras throws.
     */
    String isUpdate ;
    /**
     * Each list holds the entries of one create request; onClick refills all four with a single
     * entry, which addBarberService sends as index 0.
     */
    ArrayList<String> serviceNameArray = new ArrayList<>();
    ArrayList<String> serviceDurArray = new ArrayList<>();
    ArrayList<String> serviceCostArray = new ArrayList<>();
    ArrayList<String> advanceCostArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_service);
        // The user id is what create requests send as barber_id.
        barberId = Constant.appObj.getUserId();
        barberCode = Constant.appObj.getBarberNumber();
        mContext = this;
        btnCross = (Button) findViewById(R.id.btnCross);
        saveService = (Button) findViewById(R.id.saveService);
        serviceName = (EditText) findViewById(R.id.serviceName);
        serviceDuration = (EditText) findViewById(R.id.duration);
        serviceCost = (EditText) findViewById(R.id.cost);
        adv = (EditText) findViewById(R.id.adv);

        isUpdate = getIntent().getStringExtra("isUpdate");

        ServiceItem model = getIntent().getParcelableExtra("model");

        // A missing "isUpdate" extra or model falls back to create mode
        try {
            // A null isUpdate throws here and lands in the catch, which switches the screen to
            // create mode.
            if (!isUpdate.equalsIgnoreCase("true")) {
                Log.i(TAG, "testing");
            } else {
                serviceId = model.serviceId;
                serviceName.setText(model.serviceTitle);
                // ServicesDisplay stores display strings such as "30 min." and "$ 20"; removing
                // the suffix and the sign leaves "30 " and " 20", and onClick trims the spaces
                // again when saving.
                serviceDuration.setText(model.serviceDur.replace("min.",""));
                serviceCost.setText(model.servicePrice.replace("$",""));
                adv.setText(model.serviceAdv);
            }
        } catch (Exception e) {
            isUpdate = "false";
            Log.i(TAG, String.valueOf(e));
        }
        btnCross.setOnClickListener(this);
        saveService.setOnClickListener(this);
    }

    public void onClick(View view) {
        if (view == saveService) {
            String serviceNameText = serviceName.getText().toString().trim();
            String serviceDurText = serviceDuration.getText().toString().trim();
            String serviceCostText = serviceCost.getText().toString().trim();
            String serviceAdv= adv.getText().toString().trim();

            // Duration must be a whole multiple of 5 minutes. "25" parses to 25.0 and 25.0 % 5 is
            // 0, so it passes. "12" leaves a remainder of 2, and "abc" or an empty field gives
            // null; both show the toast and send nothing.
            Double duration;
            try {
                duration = Double.parseDouble(serviceDurText);
            } catch (NumberFormatException e) {
                duration = null;
            }
            if(duration != null && duration % 5 == 0){
                // The four lists are cleared first, so a create request sends only this entry and
                // not those of earlier refused attempts.
                serviceNameArray.clear();
                serviceDurArray.clear();
                serviceCostArray.clear();
                advanceCostArray.clear();
                serviceNameArray.add(serviceNameText);
                serviceDurArray.add(serviceDurText);
                serviceCostArray.add(serviceCostText);
                advanceCostArray.add(serviceAdv);

                // The update path passes the single values directly, while the create path passes
                // the one-entry lists.
                if (isUpdate.equalsIgnoreCase("true")) {
                    Log.i(TAG, "updating");

                    updateBarberService(serviceId, serviceNameText,serviceDurText,serviceCostText,serviceAdv);
                } else {
                    Log.i(TAG, "creating");
                    addBarberService(barberId, serviceNameArray, serviceDurArray, serviceCostArray, advanceCostArray);
                }
            }else {
                Methods.showToast(mContext,"Please enter duration with the multiple of 5 min!");
            }

        }
        else if (view == btnCross) {
            finish();
        }

    }

    /**
     * Posts the edited values keyed by service_id. Volley calls the listeners back on the main
     * thread, and the loader is dismissed on both success and error.
     */
    private void updateBarberService(final int serviceId, final String serviceName, final String serviceDur, final String serviceCost, final String serviceAdv) {

        Log.i("service_id: ",String.valueOf(serviceId));
        Log.i("service_name: ",serviceName);
        Log.i("service_dur ",serviceDur);
        Log.i("service_cost ",serviceCost);

        final ProgressDialog pDialog = Methods.getLoader(mContext);
        pDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.update_barber_services(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.i(TAG,response);
                        try {

                            JSONObject responseJson = new JSONObject(response);
                            // Only code 202 counts as success. A reply that isn't JSON or lacks
                            // "code" or "msg" is only printed, and the loader is already dismissed
                            // by then.
                            if (responseJson.getInt("code") == 202) {
                                Methods.showToast(mContext, responseJson.getString("msg"));
                                startActivity(new Intent(CreateService.this,ServicesDisplay.class));
                                finish();
                            }
                            else {
                                Methods.showToast(mContext, responseJson.getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext,error);
                        pDialog.dismiss();
                    }
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                // The request carries no barber id; the service is identified by service_id alone.
                hashMap.put("service_id",String.valueOf(serviceId));
                hashMap.put("service_title",serviceName);
                hashMap.put("service_time",serviceDur);
                hashMap.put("service_charges",serviceCost);
                hashMap.put("advance_payment",serviceAdv);

                return hashMap;
            }
        };

        // Zero retries: a POST that times out after Constant.requestTimeInMillis is not sent a
        // second time.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Creates services for barber_id. The four lists are sent as parallel indexed fields, so
     * element i of each list describes the same service.
     */
    private void addBarberService(final String barber_id, final ArrayList<String> service_title, final ArrayList<String>service_time, final ArrayList<String>service_charges, final ArrayList<String> advance_payment) {

        final ProgressDialog pDialog = Methods.getLoader(mContext);
        pDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.add_barber_services(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.i(TAG,response);
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.getInt("code") == 202) {
                                Methods.showToast(mContext, responseJson.getString("msg"));
                                startActivity(new Intent(CreateService.this,ServicesDisplay.class));
                                finish();
                            }
                            else {
                                Methods.showToast(mContext, responseJson.getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext,error);
                        pDialog.dismiss();
                    }
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("barber_id",barber_id);

                // With one entry per list, the form body holds barber_id, service_title[0],
                // service_time[0], service_charges[0] and advance_payment[0]. Each counter starts
                // at 0, so the indexes line up across the four lists.
                int serviceCnt = 0 ;
                for (String object : service_title) {
                    hashMap.put("service_title["+ serviceCnt+"]", object);
                    serviceCnt++ ;
                }

                int serviceDurCnt = 0 ;
                for (String object : service_time) {
                    hashMap.put("service_time["+ serviceDurCnt+"]", object);
                    serviceDurCnt++ ;
                }

                int serviceChargeCnt = 0 ;
                for (String object : service_charges) {
                    hashMap.put("service_charges["+ serviceChargeCnt+"]", object);
                    serviceChargeCnt++ ;
                }

                int advCnt = 0 ;
                for (String object : advance_payment) {
                    hashMap.put("advance_payment["+ advCnt+"]", object);
                    advCnt++ ;
                }

                return hashMap;
            }
        };

        // Same single-attempt policy as the update request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }

}
