/*
 * Loads the current barber's clients from the server each time the screen resumes and turns each
 * JSON row into a ContactObject in allItems. ContactListAdapter shows allItems and filters it. The
 * search box and each server reply both push the current search text through the adapter's filter,
 * so after either event the rows on screen are allItems narrowed by that text. A tap on a row
 * comes back through changeActivity, which opens ClientDetailsActivity for that client.
 */
package com.alvovo.updo.ui.ContactList;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.activity.ClientDetailsActivity;
import com.alvovo.updo.ui.adapter.ContactListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ContactObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Lists the barber's clients from the server, filters them by the search text, and opens a
 * tapped client's details.
 */
public class ContactListActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private ContactListActivity mContext;
    private EditText edtContactSearch;
    private LinearLayout backContact;
    private RecyclerView recyclerViewContact;
    private TextView noContacts;
    /**
     * Must stay the same list object for the life of the activity: the adapter built in onCreate
     * keeps this reference, so assigning a new list here would leave it showing the old rows.
     */
    private ArrayList<ContactObject> allItems = new ArrayList<>();
    private ContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_clients);
        mContext = this;
        backContact = findViewById(R.id.backContact);
        edtContactSearch = findViewById(R.id.edtContactSearch);
        noContacts = findViewById(R.id.noContacts);
        recyclerViewContact = findViewById(R.id.recyclerViewContact);

        // The adapter wraps allItems, which each reply refills in place.
        adapter = new ContactListAdapter(mContext, allItems);
        // The RecyclerView's own size comes from the layout, not from its item count, so it can
        // skip relayout of itself when the adapter's contents change.
        recyclerViewContact.setHasFixedSize(true);
        recyclerViewContact.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewContact.setItemAnimator(new DefaultItemAnimator());
        recyclerViewContact.setAdapter(adapter);
        edtContactSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // Runs after every edit, including deletions, so clearing the box passes an empty
                // string to the filter. Filter.filter works asynchronously, so the rows change
                // after this call returns.
                adapter.getFilter().filter(et.toString());
            }
        });
        // Only the back row listens here; row taps are handled by the adapter, which calls
        // changeActivity.
        backContact.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an advance-payment flag changed in the client's details
        // is passed on the next time that client is opened.
        barber_client_info(Constant.appObj.getBarberNumber());
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the stored view, which works because only backContact is
        // registered with this listener.
        if (v == backContact) {
            finish();
        }
    }

    /**
     * Called by ContactListAdapter when a client row is tapped.
     */
    public void changeActivity(String id, String advPayment) {
        // The extra keys "id" and "paymentBit" form the contract with ClientDetailsActivity, so
        // renaming one here means renaming it where it is read.
        Intent intent = new Intent(mContext, ClientDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("paymentBit", advPayment);
        startActivity(intent);
    }

    /**
     * Posts barber_number and fills allItems from the reply. The loader stays up until either
     * listener dismisses it.
     */
    private void barber_client_info(final String barberNo) {

        Log.i(TAG, "barber No:" + barberNo);

        final ProgressDialog pDialog = Methods.getLoader(mContext);
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.barber_client_info(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            pDialog.dismiss();
                            Log.i(TAG, "response: " + response);
                            JSONObject jsonObject = new JSONObject(response);

                            // Cleared before the code is checked, so a non-200 reply also empties
                            // the list and no clients from an earlier load remain beside the "no
                            // contacts" message.
                            if (!allItems.isEmpty())
                                allItems.clear();

                            // "code" is a field in the JSON body, not the HTTP status.
                            if (jsonObject.getInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject_client = (JSONObject) jsonArray.get(i);

                                    ContactObject contact = new ContactObject();
                                    // getString throws JSONException when a key is missing. That
                                    // exits the loop and also skips the refilter below, so rows
                                    // already added are not redrawn.
                                    contact.contact_name = jsonObject_client.getString("full_name");
                                    contact.contact_number = jsonObject_client.getString("cell_number");
                                    contact.id = jsonObject_client.getString("id");
                                    // A row without the key counts as "0", e.g. {"id":"7"} gives
                                    // adv_payment "0".
                                    contact.adv_payment = jsonObject_client.optString("advance_payment_bit", "0");
                                    // "img" is a path under the image base URL. With none, the
                                    // adapter's placeholder shows (Picasso refuses an empty path).
                                    String img = jsonObject_client.optString("img", "");
                                    // For example, img "u/5.jpg" becomes the image base URL
                                    // followed by "u/5.jpg", and an empty img becomes null.
                                    contact.contact_image = img.isEmpty() ? null : WebServices.getImageBaseUrl() + img;
                                    // Every row from this reply carries the same item type,
                                    // BaseClass.contactList.
                                    contact.item_Type = BaseClass.contactList;
                                    allItems.add(contact);
                                }
                                noContacts.setVisibility(View.GONE);

                            } else {
                                Log.i(TAG, jsonObject.getString("msg"));
                                // allItems was already emptied above, so the refilter below shows
                                // an empty list under this message.
                                noContacts.setVisibility(View.VISIBLE);
                            }
                            // Refilters with the current search text, which also redraws the
                            // list.
                            adapter.getFilter().filter(edtContactSearch.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // allItems is not touched on error, so the list keeps what the previous load left
                // in it.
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
        // One attempt only: the timeout is Constant.requestTimeInMillis and there are 0 retries,
        // so a failed load is tried again only on the next onResume.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue. Volley delivers both listeners on the main thread,
        // so they can touch views directly.
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);

    }
}
