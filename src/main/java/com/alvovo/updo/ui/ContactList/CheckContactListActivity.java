/*
 * Loads the current barber's clients from the server and lets the user filter them and tick them
 * one by one or all at once. It then posts the message passed in the "notification" extra to the
 * chosen clients. onCreate binds the views, wires the search box to the adapter's filter, clears
 * the client ids held in Singleton, and calls barber_client_info, whose response refills allItems.
 * The rocket button reads those ids together with finalBit and calls push_notification, which
 * closes the screen when the server answers with code 200.
 */
package com.alvovo.updo.ui.ContactList;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.adapter.ContactListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ContactObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class CheckContactListActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtChkSearch;
    private CheckBox checkAll;
    /**
     * Same object as this, kept for use inside the Volley callbacks.
     */
    private CheckContactListActivity mContext;
    private LinearLayout backChk;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged picks up the new
     * rows.
     */
    private ArrayList<ContactObject> allItems = new ArrayList<>();
    private ImageView rocket;
    private ContactListAdapter adapter;
    private RecyclerView recyclerViewChkContact;
    private String TAG=getClass().getSimpleName();
    /**
     * 1 while the select-all box is ticked, 0 otherwise. It is sent as "bit" and decides whether
     * client ids go into the request.
     */
    private int finalBit=0;
    /**
     * Message text taken from the launching intent and sent as "msg".
     */
    String notifi="";
    /**
     * Made visible only when the client request returns a code other than 200.
     */
    TextView noContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_contact_list);
        noContacts = findViewById(R.id.noContacts);
        mContext=this;
        checkAll = findViewById(R.id.checkAll);
        rocket = findViewById(R.id.rocket);
        backChk = findViewById(R.id.backChk);
        edtChkSearch = findViewById(R.id.edtChkSearch);
        recyclerViewChkContact = findViewById(R.id.recyclerViewChkContact);
        adapter = new ContactListAdapter(CheckContactListActivity.this, allItems);
        recyclerViewChkContact.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(CheckContactListActivity.this);
        recyclerViewChkContact.setLayoutManager(llm);
        recyclerViewChkContact.setItemAnimator(new DefaultItemAnimator());
        recyclerViewChkContact.setAdapter(adapter);
        edtChkSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // Filters on the whole current text after every edit.
                adapter.getFilter().filter(et.toString());
            }
        });

        // getExtras() must be non-null, so the launching intent has to carry extras; an absent
        // "notification" key leaves notifi null.
        notifi = getIntent().getExtras().getString("notification");
        // Ticks from an earlier visit are not carried over to this message.
        Singleton.getInstance().setClientIds(null);
        backChk.setOnClickListener(this);
        rocket.setOnClickListener(this);
        checkAll.setOnClickListener(this);
        // Fetched only after the listeners are set, using the logged-in barber's number.
        barber_client_info(Constant.appObj.getBarberNumber());
    }

    public void populateSideBarItems() {

        if (!allItems.isEmpty())
            allItems.clear();

        allItems.add(new ContactObject("Jon Doe", "245-234-2345", BaseClass.chkContactList, true));
        allItems.add(new ContactObject("Small Doe", "245-234-2345", BaseClass.chkContactList, false));
        allItems.add(new ContactObject("Big Doe", "245-234-2345", BaseClass.chkContactList, false));
        allItems.add(new ContactObject("Apple Doe", "245-234-2345", BaseClass.chkContactList, false));
        allItems.add(new ContactObject("Orange Doe", "245-234-2345", BaseClass.chkContactList, false));

    }

    /**
     * Posts barber_number while a loader is shown. On code 200 it replaces allItems with one row
     * per element of "data", taking the full name, cell number and id. On other codes it shows
     * noContacts and disables select-all. Timeout comes from Constant, with no retries.
     */
    private void barber_client_info(final String barberNo) {

        Log.i(TAG, "barber No:" + barberNo);
        Log.i(TAG, "Url:" + WebServices.barber_client_info());

        final ProgressDialog pDialog = Methods.getLoader(CheckContactListActivity.this);
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.barber_client_info(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Dismissed before parsing, so the loader also closes when the body is
                            // not valid JSON.
                            pDialog.dismiss();
                            Log.e(TAG, "response: " + response);
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                if (!allItems.isEmpty())
                                    allItems.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject_client = (JSONObject) jsonArray.get(i);

                                    ContactObject contact = new ContactObject();
                                    contact.contact_name = jsonObject_client.getString("full_name");
                                    contact.contact_number = jsonObject_client.getString("cell_number");
                                    contact.id = jsonObject_client.getString("id");
                                    contact.item_Type = BaseClass.chkContactList;
                                    allItems.add(contact);

                                }

                                // If code 200 comes with an empty "data" array, the list is left
                                // empty but noContacts stays hidden.
                                adapter.notifyDataSetChanged();

                            } else {

                                Log.i(TAG, jsonObject.getString("msg"));
                                noContacts.setVisibility(View.VISIBLE);
                                checkAll.setEnabled(false);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);

    }

    @Override
    public void onClick(View v) {

        if (v== backChk){
            finish();
        }else if (v== rocket){

            // Sending is blocked only when no id list exists and select-all is off. A non-null but
            // empty list still sends, with no ids. With select-all on, the ids are not needed.
            if (Singleton.getInstance().getClientIds()==null && finalBit==0){
                Methods.Alert_Message(CheckContactListActivity.this, "Please Select Clients First!", "Error!");
            }else{
                push_notification(Constant.appObj.getBarberNumber(), String.valueOf(finalBit), Singleton.getInstance().getClientIds(), notifi);
            }

        }else if (v== checkAll){

            // Keeps finalBit and the adapter's ticks in step with the box.
            if (checkAll.isChecked()) {

                finalBit = 1;
                adapter.selectAll(true);

            } else {

                finalBit = 0;
                adapter.selectAll(false);

            }
        }
    }

    /**
     * Posts barber_number, bit and msg, plus every id unless bit is "1". Code 200 shows the
     * server's message and finishes the screen. Any other code logs the message and shows a fixed
     * toast.
     */
    private void push_notification(final String barber_number, final String bit, final ArrayList<String> client_ids, final String notification) {
        Log.i(TAG, "barber_number: " + barber_number);
        Log.i(TAG, "bit: " + bit);
        Log.i(TAG, "notification: " + notification);

        final ProgressDialog pDialog = Methods.getLoader(mContext);
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.push_notification(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code")==200) {
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                                finish();
                            }else {
                                Log.i(TAG, "slot blocked: " + jsonObject.getString("msg"));
                                Methods.showToast(mContext,"This slot is booked by client!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("barber_number", barber_number);

                // With bit "1" the id list is skipped, so it may be null. onClick only reaches
                // this with bit "0" when the list is non-null.
                if (!bit.equalsIgnoreCase("1")) {
                    int i = 0;
                    // Ids ["7","9"] become client_ids[0]=7 and client_ids[1]=9, a form-style
                    // array.
                    for (String s : client_ids) {
                        map.put("client_ids[" + i + "]", s);
                        i++;
                    }
                }

                map.put("bit", bit);
                map.put("msg", notification);
                return map;
            }
        };
        // Same timeout as the client fetch, and zero retries, so the message is posted at most
        // once per tap.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }
}
