/*
 * A settings menu fragment that shows or hides its option rows by whether the signed-in user is a
 * barber, then opens the matching screen when a row is tapped. While the view is built it fires
 * Volley POST requests to fetch the unread notification count, the appointment or walk-in mode
 * and, for clients only, whether card payment is offered; each reply updates the views held in
 * this fragment's fields. Changing the radio group posts the new mode back to the server. Every
 * request shows a progress dialog and dismisses it in both its success and error listeners, and
 * each is sent once with no retries.
 */
package com.alvovo.updo.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.AppointmentTypes.AppointmentTypes;
import com.alvovo.updo.ui.ContactList.ContactListActivity;
import com.alvovo.updo.ui.Loyalty.LoyaltyCode;
import com.alvovo.updo.ui.Loyalty.LoyaltyCodeClient;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.Notification.NotificationActivity;
import com.alvovo.updo.ui.Payment.PaymentCard;
import com.alvovo.updo.ui.Payment.PaymentOption;
import com.alvovo.updo.ui.Reminders.ReminderActivity;
import com.alvovo.updo.ui.Services.CreateService;
import com.alvovo.updo.ui.Services.ServicesDisplay;
import com.alvovo.updo.ui.ShopHours.ShopHourActivity;
import com.alvovo.updo.ui.activity.CodeActivity;
import com.alvovo.updo.ui.activity.CustomSplashActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class SettingsPageOne extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Row containers that findViewById fills in onCreateView; onClick tells which row was tapped
     * by comparing the clicked view against these references.
     */
    private LinearLayout appointment, notification, reminder, shopHours, loyalty, addServices, customSplash, contactLinear, radioLinear, paymentMethod, paymentClient,setUpBarberCode;
    private String mParam1;
    private String mParam2;
    private RadioButton radioAppt, radioWalkIn;
    int bit;
    private RadioGroup radioGroupAppts;
    private TextView serviceNot;
    /**
     * Read from Constant.appObj in onCreateView and sent later by get_barber_services when the
     * services row is tapped.
     */
    String barberid;
    /**
     * Log tag taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private String TAG = getClass().getSimpleName();

    public SettingsPageOne() {
        // Required empty public constructor
    }

    /**
     * Factory that stores both strings in the arguments Bundle, so onCreate can read them back
     * after the system recreates the fragment with the empty constructor.
     */
    public static SettingsPageOne newInstance(String param1, String param2) {
        SettingsPageOne fragment = new SettingsPageOne();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate fragment called");
        // Arguments are missing when the empty constructor is used directly; both params then stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settingspageone, container, false);
        Log.i(TAG, "On Create View called");
        reminder = (LinearLayout) view.findViewById(R.id.setRemainder);
        appointment = (LinearLayout) view.findViewById(R.id.appoint);
        addServices = (LinearLayout) view.findViewById(R.id.addServices);
        shopHours = (LinearLayout) view.findViewById(R.id.shopHours);
        loyalty = (LinearLayout) view.findViewById(R.id.loyalty);
        notification = (LinearLayout) view.findViewById(R.id.notification);
        customSplash = (LinearLayout) view.findViewById(R.id.customSplash);
        contactLinear = (LinearLayout) view.findViewById(R.id.contactLinear);
        serviceNot = (TextView) view.findViewById(R.id.serviceNot);
        // The unread badge starts hidden, and only a reply with code 200 from one of the two
        // notification-count requests makes it visible.
        serviceNot.setVisibility(View.GONE);
        radioGroupAppts = (RadioGroup) view.findViewById(R.id.radioGroupAppts);
        radioAppt = (RadioButton) view.findViewById(R.id.radioAppt);
        radioWalkIn = (RadioButton) view.findViewById(R.id.radioWalkIn);
        radioLinear = (LinearLayout) view.findViewById(R.id.radioLinear);
        paymentMethod = (LinearLayout) view.findViewById(R.id.paymentMethod);
        paymentClient = (LinearLayout) view.findViewById(R.id.paymentClient);
        setUpBarberCode = (LinearLayout) view.findViewById(R.id.setUpBarberCode);
        barberid = Constant.appObj.getBarberNumber();
        Log.i(TAG, "barber number: "+Constant.appObj.getBarberNumber());




        // Barbers get every row, including Add Services. Other users lose the barber-only rows, so
        // for them only the appointment, notification and client payment rows stay in the layout's
        // state. The client payment row is then shown or hidden by get_barber_paypal_info.
        if (Constant.appObj.isBarber()) {
            addServices.setVisibility(View.VISIBLE);
        } else {
            addServices.setVisibility(View.GONE);
            reminder.setVisibility(View.GONE);
            shopHours.setVisibility(View.GONE);
            loyalty.setVisibility(View.GONE);
            contactLinear.setVisibility(View.GONE);
            radioLinear.setVisibility(View.GONE);
            customSplash.setVisibility(View.GONE);
            paymentMethod.setVisibility(View.GONE);
            setUpBarberCode.setVisibility(View.GONE);
        }

        reminder.setOnClickListener(this);
        loyalty.setOnClickListener(this);
        shopHours.setOnClickListener(this);
        appointment.setOnClickListener(this);
        addServices.setOnClickListener(this);
        notification.setOnClickListener(this);
        customSplash.setOnClickListener(this);
        contactLinear.setOnClickListener(this);
        paymentMethod.setOnClickListener(this);
        paymentClient.setOnClickListener(this);
        setUpBarberCode.setOnClickListener(this);

        // Clients are counted by user id and also need the linked barber's payment setting.
        // Barbers are counted by barber number instead, so the two paths call different endpoints
        // with different parameter names.
        if (!Constant.appObj.isBarber()) {
            total_unread_notifications(Constant.appObj.getUserId());
            Log.i(TAG, "barber: " + Singleton.getInstance().getBarber_Id());
            get_barber_paypal_info(Singleton.getInstance().getBarber_Id());
        } else {
            total_unread_notifications_barber(Constant.appObj.getBarberNumber());
        }

        // Sends the user id as barber_id. Its reply checks one of the two radio buttons to reflect
        // the stored mode.
        get_barber_setting_bit(Constant.appObj.getUserId());
        // The listener is attached before any server reply can arrive, because Volley delivers
        // responses on the main thread after this method returns. So when get_barber_setting_bit
        // later changes the checked button, this listener also runs and posts that value back.
        radioGroupAppts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The checked button is drawn in white and the other in the today color. The two
                // codes sent match the ones get_barber_setting_bit reads: "1" for appointments and
                // "2" for walk-in.
                switch (checkedId) {
                    case R.id.radioAppt:
                        // The singleton walk-in flag is only logged here; the selected button
                        // alone decides what is sent.
                        Boolean check = Singleton.getInstance().getWalkIn();
                        Log.i(TAG, "value of check: " + check);
                        radioAppt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        radioWalkIn.setTextColor(ContextCompat.getColor(getContext(), R.color.today));
                        set_barber_setting(Constant.appObj.getUserId(), "1");

                        break;
                    case R.id.radioWalkIn:

                        Boolean check1 = Singleton.getInstance().getWalkIn();
                        Log.i(TAG, "value of check: " + check1);
                        radioWalkIn.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        radioAppt.setTextColor(ContextCompat.getColor(getContext(), R.color.today));
                        set_barber_setting(Constant.appObj.getUserId(), "2");


                        break;
                }
            }
        });
        return view;
    }

    /**
     * Asks whether the client's barber accepts card payment, and shows or hides the client payment
     * row from the payment_bit in the reply.
     */
    private void get_barber_paypal_info(final String barber_id) {
        final ProgressDialog pd = Methods.getLoader(getContext());
        pd.show();
        StringRequest strreq = new StringRequest(Request.Method.POST, WebServices.get_barber_paypal_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_paypal_info());
                pd.dismiss();
                Log.i(TAG, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject job = jsonObject.getJSONObject("barber_payment_info");
                        String bit = job.getString("payment_bit");
                        // Only the exact string "1" shows the row. Any other value, such as "0" or
                        // an empty string, hides it.
                        if (bit.equals("1")) {
                            paymentClient.setVisibility(View.VISIBLE);
                        } else {
                            paymentClient.setVisibility(View.GONE);
                            Log.i(TAG, "client status: " + bit);
                        }

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Methods.APIError gets the hosting activity, which is null if the fragment has
                // been detached by the time the error arrives.
                Methods.APIError(getActivity(), error);
                pd.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("barber_id", barber_id);
                return param;
            }

        };

        // Zero retries means a single attempt that fails after Constant.requestTimeInMillis. The
        // backoff multiplier then has no effect.
        strreq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strreq);
    }

    /**
     * Loads the stored mode for the given id and checks the matching radio button. It also whitens
     * that button's text, because nothing in the radio listener runs until the check actually
     * changes.
     */
    private void get_barber_setting_bit(final String barberId) {
        final ProgressDialog pd = Methods.getLoader(getContext());
        pd.show();
        StringRequest strreq = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                pd.dismiss();
                // The fragment may be detached before the reply comes back. ContextCompat.getColor
                // below needs a non-null context, so the reply is dropped here after the dialog is
                // closed.
                if (getContext() == null)
                    return;
                Log.i(TAG, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject job = jsonObject.getJSONObject("data");
                        String settingBit = job.getString("setting_bit");
                        // "2" selects walk-in. Every other value, including "1", an empty string
                        // or an unknown code, falls to the appointment button.
                        if (settingBit.equals("2")) {
                            radioWalkIn.setChecked(true);

                            radioWalkIn.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        } else {
                            radioAppt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                            radioAppt.setChecked(true);

                        }

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                pd.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("barber_id", barberId);
                return param;
            }

        };

        strreq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strreq);
    }

    /**
     * Opting in to the options menu here makes the host call onPrepareOptionsMenu for this
     * fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Add this line to display menu button
        setHasOptionsMenu(true);
    }

    /**
     * The menu is cleared before inflating menu_home, so the host's items are replaced rather than
     * merged, and repeated prepare calls do not add the items twice.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuInflater inflater = getActivity()
                .getMenuInflater();
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 2 is the one onClick uses to launch AppointmentTypes. On RESULT_OK the host is
     * cast to Testing, which throws ClassCastException if another activity hosts this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "ok");
                Testing activity = (Testing) getActivity();
                activity.isSettingBit();
            }
        }


    }


    /**
     * Rows are matched by reference against the fields set in onCreateView. Most rows start an
     * activity directly, but the services row first queries the server, and the appointment row
     * waits for a result.
     */
    @Override
    public void onClick(View view) {
        if (view == appointment) {

            // Started for a result so that onActivityResult can tell the Testing host to refresh
            // its setting state.
            startActivityForResult(new Intent(getActivity(), AppointmentTypes.class), 2);

        } else if (view == addServices) {
            // The target screen depends on whether the barber already has services, so it is
            // picked in the reply to get_barber_services.
            get_barber_services(barberid);

        } else if (view == shopHours) {
            startActivity(new Intent(getActivity(), ShopHourActivity.class));

        } else if (view == loyalty) {
            // The same row opens the barber's code setup for barbers and the client code screen
            // for everyone else.
            if (Constant.appObj.isBarber()) {
                startActivity(new Intent(getActivity(), LoyaltyCode.class));
            } else {
                Intent intent = new Intent(getActivity(), LoyaltyCodeClient.class);

                startActivity(intent);
            }
        } else if (view == reminder) {
            startActivity(new Intent(getActivity(), ReminderActivity.class));
        } else if (view == notification) {
            startActivity(new Intent(getActivity(), NotificationActivity.class));
        } else if (view == customSplash) {
            startActivity(new Intent(getActivity(), CustomSplashActivity.class));
        } else if (view == contactLinear) {
            startActivity(new Intent(getActivity(), ContactListActivity.class));
        } else if (view == paymentMethod) {
            startActivity(new Intent(getActivity(), PaymentOption.class));
        } else if (view == paymentClient) {
            startActivity(new Intent(getActivity(), PaymentCard.class));
        }

        else if (view == setUpBarberCode) {
            startActivity(new Intent(getActivity(), CodeActivity.class));
        }
    }

    /**
     * Picks which services screen to open from the server's reply for the given barber id.
     */
    private void get_barber_services(final String barberId) {
        final ProgressDialog pd = Methods.getLoader(getContext());
        pd.show();
        StringRequest strreq = new StringRequest(Request.Method.POST, WebServices.get_barber_services(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_services());
                pd.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // With code 202 and a non-empty data array, the existing services are listed.
                    // With code 202 and an empty array, no screen opens. Any other code opens the
                    // create-service screen. A 202 reply without a data array throws and opens
                    // nothing.
                    if (code == 202) {
                        JSONArray jarray = jsonObject.getJSONArray("data");
                        if (jarray.length() > 0) {
                            startActivity(new Intent(getActivity(), ServicesDisplay.class));
                        }
                    } else {
                        // The activity starts before the msg lookup, so a reply missing msg still
                        // opens the screen and then logs the JSONException.
                        startActivity(new Intent(getActivity(), CreateService.class));
                        Log.i(TAG, "setting fragment" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                pd.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("barber_id", barberId);
                return param;
            }

        };

        strreq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strreq);
    }


    /**
     * Fetches the client's unread notification count and shows it as text in the serviceNot badge.
     * It is called from both onCreateView and onStart, so the first display sends two requests.
     */
    private void total_unread_notifications(final String client_id) {

        final ProgressDialog pd = Methods.getLoader(getContext());
        pd.show();
        final StringRequest strreq = new StringRequest(Request.Method.POST, WebServices.total_unread_notifications(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.i(TAG, "SettingPageOne: " + WebServices.total_unread_notifications());
                pd.dismiss();
                Log.i(TAG, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // data is read as a string, so a numeric count such as 3 is shown as "3".
                        // A count of zero with code 200 still shows the badge.
                        String data = jsonObject.getString("data");
                        serviceNot.setVisibility(View.VISIBLE);
                        serviceNot.setText(data);

                    } else {
                        // Any non-200 code hides the badge. An earlier count therefore disappears
                        // rather than staying stale.
                        serviceNot.setVisibility(View.GONE);
                        Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(getActivity(), volleyError);
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("client_id", client_id);
                return param;
            }

        };
        strreq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strreq);
    }


    /**
     * Works like total_unread_notifications, but the parameter is barber_number and a different
     * endpoint is used. It writes to the same badge.
     */
    private void total_unread_notifications_barber(final String barber_number) {

        final ProgressDialog pd = Methods.getLoader(getContext());
        pd.show();
        final StringRequest strreq = new StringRequest(Request.Method.POST, WebServices.total_unread_notifications_barber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.i(TAG, "SettingPageOne: " + WebServices.total_unread_notifications());
                pd.dismiss();
                Log.i(TAG, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String data = jsonObject.getString("data");
                        serviceNot.setVisibility(View.VISIBLE);
                        serviceNot.setText(data);

                    } else {
                        Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                        serviceNot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(getActivity(), volleyError);
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<>();
                param.put("barber_number", barber_number);
                return param;
            }

        };
        strreq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strreq);
    }

    /**
     * Posts the chosen mode for the given id. The reply is only logged, so the radio buttons keep
     * the user's choice whether or not the server accepts it.
     */
    private void set_barber_setting(final String barberId, final String bit) {
        final ProgressDialog pd = Methods.getLoader(getContext());
        pd.show();
        StringRequest strreq = new StringRequest(Request.Method.POST, WebServices.set_barber_setting(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.set_barber_setting());
                pd.dismiss();
                Log.i(TAG, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Log.i(TAG, "set Barber: " + jsonObject.getString("msg"));

                    } else {
                        Log.i(TAG, "setting fragment" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                pd.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("barber_id", barberId);
                param.put("bit", bit);
                return param;
            }

        };

        strreq.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strreq);
    }


    /**
     * Refreshes the unread badge each time the fragment becomes visible, such as after returning
     * from NotificationActivity. Unlike onCreateView, it does not refetch the payment or mode
     * settings.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "on Start called");
        if (!Constant.appObj.isBarber()) {
            total_unread_notifications(Constant.appObj.getUserId());
            Log.i(TAG, "barber: " + Singleton.getInstance().getBarber_Id());
        } else {
            total_unread_notifications_barber(Constant.appObj.getBarberNumber());
        }
    }


    /**
     * Resume, pause, stop and the two destroy callbacks only log. Pending Volley requests are not
     * cancelled here, so their listeners can still run after the view is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "on Resume called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "on Pause fragment called");
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "on Stop fragment called");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "On Destroy fragment");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "On destroy view");
    }

}
