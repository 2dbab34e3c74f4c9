/*
 * Lists a barber's services in a RecyclerView and can check whether the barber's shop is open.
 * onCreateView resets the selection flags in the shared Singleton and binds ScissorServiceAdapter
 * to allItems. It then calls getBarberServices with the number from Constant.appObj, and that
 * method's response refills allItems and notifies the adapter. getProviderDetails chains the
 * requests: it looks up the profile, calls check_shop_status with each profile id, and for clients
 * calls getBarberServices again. Every callback checks getContext first, so a reply that arrives
 * after the fragment is detached does nothing on screen.
 */
package com.alvovo.updo.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.adapter.ScissorServiceAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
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

public class ScissorFragment extends Fragment {
    private String TAG = getClass().getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    RecyclerView recyclerView;
    ScissorServiceAdapter adapter;
    /**
     * The adapter keeps this same list instance, so the list must be cleared and refilled in
     * place, never reassigned, and each change must be followed by a notify call.
     */
    ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    String barberNo;
    /**
     * Set by getProviderDetails and read later inside its response callback.
     */
    String day;
    /**
     * Overwritten for each profile entry, so it ends up holding the id of the last entry.
     */
    String barber_id;


    public ScissorFragment() {
        // Required empty public constructor
    }

    public static ScissorFragment newInstance(String param1, String param2) {
        ScissorFragment fragment = new ScissorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.i(TAG, "scissor selected true");
        // These Singleton flags are reset each time the view is created, so a previous date or
        // slot choice does not carry over into this screen.
        Singleton.getInstance().setServiceSelected(true);
        Singleton.getInstance().setFromSlot(false);
        Singleton.getInstance().setDateServiceSelected(false);
        Log.i(TAG, "Barber number" + Constant.appObj.getBarberNumber());
        View view = inflater.inflate(R.layout.fragment_scissor, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleServices);

        // The adapter is attached before any request is sent, so getBarberServices can notify it
        // when its reply arrives.
        adapter = new ScissorServiceAdapter(getActivity(), allItems);

        // Tells RecyclerView that changes to the items do not change its own size, which lets it
        // skip a relayout.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        recyclerView.setAdapter(adapter);


        // Both branches request the same number. Only the client branch also stores it in
        // barberNo.
        if (Constant.appObj.isBarber()) {
            Log.i(TAG, "Barber!");
            getBarberServices(Constant.appObj.getBarberNumber());
        } else {
            Log.i(TAG, "Client!");
            barberNo = Constant.appObj.getBarberNumber();
            getBarberServices(barberNo);
        }


        return view;
    }


    /**
     * Shows a loader and posts id, day and time. On code 200 a client's service list is reloaded
     * and a barber's is left as it is. Any other code shows a toast saying the shop is off and
     * logs msg.
     */
    public void check_shop_status(final String userId, final String day, final String time) {

        final ProgressDialog dialog = Methods.getLoader(getContext());

        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.check_shop_status(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "URL: " + WebServices.check_shop_status());

                // The loader is dismissed before the detached check, so it does not stay open when
                // the fragment has gone.
                dialog.dismiss();
                // getContext is null once the fragment is detached. Returning here keeps the toast
                // and the reload from running without an activity.
                if (getContext() == null) return;

                Log.i(TAG, response);
                try {

                    JSONObject jOb = new JSONObject(response);

                    int code = jOb.getInt("code");


                    if (code == 200) {

                        Log.v(TAG, "200");

                        if (Constant.appObj.isBarber()) {
                            Log.i(TAG, "Barber!");


                        } else {
                            Log.i(TAG, "Client!");
                            barberNo = Constant.appObj.getBarberNumber();
                            getBarberServices(barberNo);

                        }
                    } else {

                        // The toast is shown before msg is read, so it still appears if msg is
                        // missing and the JSONException is thrown.
                        Toast.makeText(getActivity(), "Barber shop off now!", Toast.LENGTH_LONG).show();

                        String Message = jOb.getString("msg");

                        Log.i(TAG, Message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The loader is dismissed on both paths, but the error is reported only while the
                // fragment is attached.
                if (getContext() != null) Methods.APIError(getActivity(), error);
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                params.put("id", userId);
                params.put("day", day);
                params.put("time", time);


                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Replaces the list with six placeholder rows of type BaseClass.scissor_Item. It does not
     * notify the adapter, so the caller must call notifyDataSetChanged for them to appear.
     */
    public void populateSideBarItems() {

        if (!allItems.isEmpty()) {
            allItems.clear();
        }

        allItems.add(new ScissorServiceItem("Service", "", "", BaseClass.scissor_Item));
        allItems.add(new ScissorServiceItem("Service", "", "", BaseClass.scissor_Item));
        allItems.add(new ScissorServiceItem("Service", "", "", BaseClass.scissor_Item));
        allItems.add(new ScissorServiceItem("Service", "", "", BaseClass.scissor_Item));
        allItems.add(new ScissorServiceItem("Service", "", "", BaseClass.scissor_Item));
        allItems.add(new ScissorServiceItem("Service", "", "", BaseClass.scissor_Item));


    }


    /**
     * Sends the value under the key barber_id. Only code 202 with a "data" array counts as
     * success. allItems is emptied and refilled from the entries, so repeated calls show each
     * service once. A reply that arrives after the screen was left is dropped.
     */
    public void getBarberServices(final String barberNo) {

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.GET_BARBER_SERVICES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v(TAG, response);
                // The response is logged before the detached check and so is logged even when it
                // is then dropped.
                if (getContext() == null) return;

                try {

                    JSONObject jOb = new JSONObject(response);

                    int code = jOb.getInt("code");

                    String Message = "";

                    // This endpoint signals success with 202, while the profile and shop-status
                    // endpoints use 200.
                    if (code == 202) {

                        JSONArray data = jOb.getJSONArray("data");

                        Log.v(TAG, String.valueOf(data));
                        // The list is cleared only after "data" parses as an array. A reply
                        // without that array throws first and leaves the old rows in place.
                        allItems.clear();

                        for (int a = 0; a < data.length(); a++) {

                            JSONObject serviceOb = (JSONObject) data.get(a);

                            ScissorServiceItem item = new ScissorServiceItem();

                            item.service_Id = serviceOb.getString("service_id");
                            item.barber_Id = serviceOb.getString("barber_id");
                            item.service_Name = serviceOb.getString("service_title");
                            item.service_Time = serviceOb.getString("service_time");
                            item.service_Cost = serviceOb.getString("service_charges");
                            item.service_adv = serviceOb.getString("advance_payment");
                            // The flag is set once per entry, so the Singleton ends with the last
                            // service's value. For example, entries with "1" and then "0" leave
                            // "0".
                            Singleton.getInstance().setAdvPaymentBit(serviceOb.getString("advance_payment"));
                            item.item_Type = BaseClass.scissor_Item;

                            String title = serviceOb.getString("service_title");
                            String time = serviceOb.getString("service_time");
                            String cost = serviceOb.getString("service_charges");
                            Log.v(TAG, title);
                            Log.v(TAG, time);
                            Log.v(TAG, cost);
                            allItems.add(item);
                        }

                        // A single notification after the loop redraws every row at once.
                        adapter.notifyDataSetChanged();

                    } else {

                        // Shown for every code other than 202, before msg is read.
                        Methods.Alert_Message(getContext(), "Your Stylist hasn't added any services yet", "Alert");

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

                if (getContext() != null) Methods.APIError(getActivity(), error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                params.put("barber_id", barberNo);


                return params;
            }
        };

        // Sent once with no retry, with a timeout of Constant.requestTimeInMillis.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Looks up the profile by number, stores its id in barber_id, then checks shop status with
     * that id, today's day name in the day field and the given time.
     */
    public void getProviderDetails(final String barberNo, final String time) {
        // lowercase English, as check_shop_status expects, e.g. "monday"
        day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()).toLowerCase(Locale.ENGLISH);

        // Uses the same profile endpoint as ProviderFragment, but only the id of each entry is
        // used here.
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v(TAG, "url: https://api.updo.example/updo/services/get_barber_profile_by_number");

                Log.v(TAG, response);
                // Nothing below runs once the fragment is detached, so no shop-status request is
                // started.
                if (getContext() == null) return;

                try {
                    JSONObject jOb = new JSONObject(response);

                    int code = jOb.getInt("code");

                    String Message = "";

                    if (code == 200) {

                        JSONArray data = jOb.getJSONArray("Profile");

                        Log.v(TAG, String.valueOf(data));

                        // Each profile entry starts its own shop-status request, with its own
                        // loader. One entry means one request.
                        for (int a = 0; a < data.length(); a++) {

                            JSONObject profileOb = (JSONObject) data.get(a);

                            barber_id = profileOb.getString("id");
                            // day was computed when getProviderDetails was called, not when this
                            // reply arrived. A call made just before midnight on Monday therefore
                            // still sends "monday".
                            check_shop_status(barber_id, day, time);
                        }

                    } else {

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

                if (getContext() != null) Methods.APIError(getActivity(), error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                // This endpoint takes the key barber_number, while getBarberServices sends
                // barber_id.
                params.put("barber_number", barberNo);


                return params;
            }
        };

        // Same single-attempt policy as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }


}
