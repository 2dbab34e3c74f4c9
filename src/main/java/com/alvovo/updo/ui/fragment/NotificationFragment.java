/*
 * Shows the notification list for the signed-in user and lets a barber compose a message to pass
 * to the contact list screen. onCreateView wires a RecyclerView to a NotificationAdapter over
 * allItems, then branches on Constant.appObj.isBarber(): a barber's list is fetched by barber
 * number, while a client gets the compose box and send button hidden and the list fetched by user
 * id; each branch also posts a read-marker call. Every network call here is a Volley POST
 * StringRequest with form parameters, a Constant.requestTimeInMillis timeout and no retries,
 * queued through VolleySingleton. Responses are JSON objects whose "code" of 200 means success and
 * whose "msg" carries the server's text. Fetch handlers rebuild allItems in place and notify the
 * adapter; the adapter is also handed this fragment, and setTextEdit loads an item's text and id
 * into the compose state.
 */
package com.alvovo.updo.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.ContactList.CheckContactListActivity;
import com.alvovo.updo.ui.adapter.NotificationAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import models.NotificationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Handed to the adapter at construction; the fetch handlers clear and refill this same list
     * object and then notify the adapter, and it is never reassigned.
     */
    ArrayList<NotificationItem> allItems = new ArrayList<>();
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    private String TAG = getClass().getSimpleName();

    private String mParam1;
    private String mParam2;
    private EditText edtNotText;
    private Button send;
    /**
     * Update mode flag: reset to false each time the view is built and set only through
     * setTextEdit.
     */
    Boolean isUpdate1;
    /**
     * Id of the item last loaded by setTextEdit; stays null until setTextEdit is called.
     */
    String itemId;

    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationFragment() {
        // Required empty public constructor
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        // Resetting here means a recreated view starts in "new message" mode even if an item was
        // loaded earlier.
        isUpdate1 = false;
        send = (Button) v.findViewById(R.id.send);
        edtNotText = (EditText) v.findViewById(R.id.edtNot);
        recyclerView = (RecyclerView) v.findViewById(R.id.notificationRecycle);
        adapter = new NotificationAdapter(getActivity(), allItems, this);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The two calls in each branch are queued back to back and run concurrently, so their
        // responses can arrive in either order.
        if (Constant.appObj.isBarber()) {
            get_all_notification_client(Constant.appObj.getBarberNumber());
            update_read_bit_barber(Constant.appObj.getBarberNumber());
        } else {
            edtNotText.setVisibility(View.GONE);
            send.setVisibility(View.GONE);
            client_get_notification(Constant.appObj.getUserId());
            update_read_bit(Constant.appObj.getUserId());
        }
        send.setOnClickListener(this);
        return v;
    }

    /**
     * Replaces the list contents with a single fixed item but does not notify the adapter, so the
     * screen only changes on the next adapter refresh.
     */
    public void populateSideBarItems() {

        if (!allItems.isEmpty()) {
            allItems.clear();
        }

        allItems.add(new NotificationItem("1", "i am off today", BaseClass.notification));
    }

    /**
     * The position argument is ignored; only the item's text and id are kept, along with the
     * caller's update flag.
     */
    public void setTextEdit(int position, NotificationItem item, Boolean isUpdate) {
        Log.i(TAG, "from fragment");
        edtNotText.setText(item.not_text);
        isUpdate1 = isUpdate;
        itemId = item.not_id;
    }

    /**
     * Sending does not call the server here; it opens CheckContactListActivity with the untrimmed
     * compose text under the "notification" extra.
     */
    @Override
    public void onClick(View v) {
        if (v == send) {
            Intent in =new Intent(getActivity(), CheckContactListActivity.class);
            in.putExtra("notification",edtNotText.getText().toString());
            startActivity(in);
        }
    }

    /**
     * Posts a new notification text under the given barber id; on code 200 it shows the server msg
     * and clears the compose box, otherwise it only logs the msg.
     */
    private void addNotification(final String number) {
        Log.i(TAG, "barber id: " + number);
        Log.i(TAG, "text: " + edtNotText.getText().toString());
        // The loader is shown before queueing and dismissed in both the success and error
        // listeners, so each request closes its own dialog.
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.create_notification_text(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                        edtNotText.setText("");

                    } else {
                        Log.i(TAG, " add notifications: " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", number);
                // getParams runs when Volley builds the request body, so the text sent is whatever
                // the box holds at that moment, not at call time.
                params.put("notification_text", edtNotText.getText().toString());
                return params;
            }
        };
        // A retry count of 0 makes each request a single attempt; a timeout goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).

                addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the barber's notifications by barber number and replaces allItems with them, one
     * NotificationItem per "data" entry with id, msg and a reformatted date.
     */
    private void get_all_notification_client(final String barber_number) {
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_all_notification_client(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i(TAG, "Complete URL: " + WebServices.get_all_notification_client());
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // Clearing first makes each successful fetch a full replacement rather
                        // than an append.
                        if (!allItems.isEmpty()) {
                            allItems.clear();
                        }
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject ch = (JSONObject) jArray.get(i);
                                NotificationItem item = new NotificationItem();
                                item.not_id = ch.getString("id");
                                item.not_text = ch.getString("msg");
                                // is_from_admin is read, so a missing key throws JSONException,
                                // but its value is not used for the item.
                                String is_from_admin = ch.getString("is_from_admin");
                                Date date;
                                // The server date is parsed with "yyyy-MM-dd hh:mm:ss", printed as
                                // "MM-dd-yyyy" (dropping the time), parsed back and then formatted
                                // as "MMMM dd, yyyy", giving the full month name in the default
                                // locale followed by day and year.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                // A date that does not match the pattern throws ParseException;
                                // the loop stops there, earlier items stay in allItems and the
                                // adapter is not notified.
                                date = formatter.parse(ch.getString("date"));
                                System.out.println("date:" + date);
                                SimpleDateFormat sdfo = new SimpleDateFormat("MM-dd-yyyy");

                                System.out.println(sdfo.format(date));
                                String UTC = sdfo.format(date);
                                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
                                SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM dd, yyyy");
                                Date d = sdf1.parse(UTC);
                                System.out.println(sdf2.format(d));
                                item.not_date = sdf2.format(d);
                                item.not_type = BaseClass.notification;
                                allItems.add(item);
                            }
                        }
                        // Notified even when data is empty, so the cleared rows leave the screen.
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barber_number);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).

                addToRequestQueue(stringRequest);
    }

    /**
     * Posts edited text for an existing notification: the barber id goes as "barber_id", the item
     * id as "text_id", and the current compose text as "notification_text".
     */
    private void update_notification_text(final String textId, final String userId) {
        Log.i(TAG, "textId: " + textId);
        Log.i(TAG, "text: " + edtNotText.getText().toString());
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_notification_text(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the box is cleared, but isUpdate1 and itemId are left as they
                    // were.
                    if (jsonObject.getInt("code") == 200) {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                        edtNotText.setText("");

                    } else {
                        Log.i(TAG, "update notifications: " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", userId);
                params.put("text_id", textId);
                params.put("notification_text", edtNotText.getText().toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).

                addToRequestQueue(stringRequest);
    }

    /**
     * Client counterpart of get_all_notification_client, keyed by "client_id"; unlike the other
     * calls it shows no progress dialog and gets its queue from getActivity().
     */
    public void client_get_notification(final String userId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.client_get_notification(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        if (!allItems.isEmpty()) {
                            allItems.clear();
                        }
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        // No length check is needed: an empty "data" array skips the loop and the
                        // notify below clears the old rows from the screen.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject ch = (JSONObject) jArray.get(i);
                            NotificationItem item = new NotificationItem();
                            item.not_id = ch.getString("id");
                            item.not_text = ch.getString("msg");
                            Date date;
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            date = formatter.parse(ch.getString("date"));
                            System.out.println("date:" + date);
                            SimpleDateFormat sdfo = new SimpleDateFormat("MM-dd-yyyy");
                            System.out.println(sdfo.format(date));
                            String UTC = sdfo.format(date);
                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM dd, yyyy");
                            Date d = sdf1.parse(UTC);
                            System.out.println(sdf2.format(d));
                            item.not_date = sdf2.format(d);
                            item.not_type = BaseClass.notification;
                            allItems.add(item);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog to dismiss here; errors are only passed to Methods.APIError.
                Methods.APIError(getActivity(), error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).

                addToRequestQueue(stringRequest);

    }

    /**
     * Marks the client's notifications as read on the server; a 200 response triggers no local
     * change, and only a non-200 msg is logged.
     */
    private void update_read_bit(final String clientId) {

        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_read_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i(TAG, "Notification: " + WebServices.update_read_bit());
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {

                    } else {
                        Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", clientId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).

                addToRequestQueue(stringRequest);
    }

    /**
     * Barber version of the read marker, keyed by "barber_number"; like update_read_bit it updates
     * nothing locally on success.
     */
    private void update_read_bit_barber(final String barber_number) {

        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_read_bit_barber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i(TAG, "Notification: " + WebServices.update_read_bit_barber());
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {

                    } else {
                        Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors go to Methods.APIError before the loader is dismissed, so the dialog stays up
            // until that call returns.
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barber_number);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).

                addToRequestQueue(stringRequest);
    }
}
