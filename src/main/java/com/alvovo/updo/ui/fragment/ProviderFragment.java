/*
 * Shows the name of the provider whose number is held in Constant.appObj, and lets the user
 * continue to the next step of the booking. onCreateView looks up the views, records in the shared
 * Singleton that a provider is selected, and posts the barber number to the provider-details
 * endpoint. The response listener writes the provider's name into txtName and into the Singleton.
 * The Continue button hands control back to the host, which must be an AppointmentActivity, by
 * asking it to switch to step 2.
 */
package com.alvovo.updo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;

import java.util.HashMap;
import java.util.Map;

import models.ScissorServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ProviderFragment extends Fragment implements View.OnClickListener {

    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private String TAG = getClass().getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Button continuePro;
    String barberNo;
    TextView txtName;
    TextView txtEmail;
    TextView txtMobile;

    public ProviderFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the argument Bundle rather than into fields, so they survive the
     * fragment being recreated. onCreate reads them back.
     */
    public static ProviderFragment newInstance(String param1, String param2) {
        ProviderFragment fragment = new ProviderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_, container, false);


        // All views are looked up before getProviderDetails runs, because its response listener
        // writes to txtName and hides txtEmail and txtMobile.
        txtName = (TextView) view.findViewById(R.id.txtName);

        txtEmail = (TextView) view.findViewById(R.id.txtEmail);

        txtMobile = (TextView) view.findViewById(R.id.txtMobile);

        continuePro = (Button) view.findViewById(R.id.continuePro);


        Log.v(TAG, "Provider Fragment");
        Log.i(TAG, "Provider Fragment selected");
        // Set each time the view is created, including when it is recreated after returning to
        // this screen.
        Singleton.getInstance().setProviderSelected(true);
        continuePro.setOnClickListener(this);
        // Constant.appObj must already hold the barber number before this view is created.
        barberNo = Constant.appObj.getBarberNumber();
        getProviderDetails(barberNo);


        return view;
    }

    /**
     * Posts barber_number and waits for code 200 with a Profile array. Each entry's full_name is
     * written to the Singleton and to txtName, so when there are several entries the last one
     * wins. Any other code only logs msg, and network failures go to Methods.APIError.
     */
    public void getProviderDetails(final String barberNo) {

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v(TAG, response);

                try {

                    JSONObject jOb = new JSONObject(response);

                    int code = jOb.getInt("code");

                    String Message = "";

                    if (code == 200) {

                        JSONArray data = jOb.getJSONArray("Profile");

                        Log.v(TAG, String.valueOf(data));

                        for (int a = 0; a < data.length(); a++) {

                            JSONObject profileOb = (JSONObject) data.get(a);

                            ScissorServiceItem item = new ScissorServiceItem();

                            // A missing key throws JSONException, which leaves the loop and skips
                            // the remaining entries.
                            String providerName = profileOb.getString("full_name");

                            Singleton.getInstance().setProvider_Name(providerName);

                            String barber_email = profileOb.getString("email");


                            String barber_mobile = profileOb.getString("cell_number");

                            // Barbers and clients see the same thing here: the name only, with
                            // email and mobile hidden.
                            if (Constant.appObj.isBarber()) {
                                txtName.setText(providerName);
                                txtEmail.setVisibility(View.GONE);
                                txtMobile.setVisibility(View.GONE);
                            } else {

                                txtName.setText(providerName);
                                txtEmail.setVisibility(View.GONE);
                                txtMobile.setVisibility(View.GONE);
                            }
                            Log.v(TAG, providerName);
                            Log.v(TAG, barber_email);
                            Log.v(TAG, barber_mobile);
                        }

                    } else {

                        // msg is read only for codes other than 200. If it is absent, the
                        // JSONException is caught below.
                        Message = jOb.getString("msg");

                        Log.i(TAG, Message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Methods.APIError(getActivity(), error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                params.put("barber_number", barberNo);



                return params;
            }
        };

        // A retry count of 0 sends the request once, with a timeout of
        // Constant.requestTimeInMillis.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        // Identity comparison is enough because only continuePro registers this listener. The cast
        // throws ClassCastException if the host activity is not an AppointmentActivity.
        if (view == continuePro) {
            ((AppointmentActivity) getActivity()).ChangeServcie(2);
        }
    }
}
