/*
 * Shows one barber's weekly shop hours in a list and lets the user change a day's start and end
 * times or its open flag on the server. On create, a barber's own id is used directly, while a
 * client first looks up its barber through barber_info_against_client and then loads hours with
 * each returned id. getShopHours rebuilds allItems from the server and the adapter reads that
 * shared list. showDialog collects times into fields that updateShopHours then sends and turns
 * into the replacement row. updateRadioChecked sends a day's current timing with a new bit value.
 */
package com.alvovo.updo.ui.ShopHours;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.activity.BaseActivity;
import com.alvovo.updo.ui.adapter.ShopHoursAdapter;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.DoubleDateAndTimePickerDialog;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.ShopHoursItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Screen controller that also serves as click listener for the back view; dialog views and the
 * picked-time strings are fields so that the inner listeners and later requests can share them.
 */
public class ShopHourActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list shared with ShopHoursAdapter by reference, so every change here needs a
     * matching adapter notify call.
     */
    ArrayList<ShopHoursItem> allItems = new ArrayList<>();
    ShopHoursAdapter adapter;
    LinearLayout backBHours;
    private String TAG = this.getClass().getSimpleName();
    RecyclerView recyclerView;
    Calendar calendar;
    private ShopHourActivity mContext;
    SingleDateAndTimePicker singleDateAndTimePicker;
    TextView startTime, endTime;
    /**
     * Parsed times from the last Done press; updateShopHours reads these fields rather than its
     * start and end arguments to build the row it displays.
     */
    Date dateSet, dateEnd;
    SimpleDateFormat simpleDate, simpleDateFormat, simpleTimeFormat;
    /**
     * setDateDialog and setEndDate hold picker times as "hh:mm aa" text and stay null until that
     * end is picked in a dialog.
     */
    String setDateDialog, setEndDate, day, formatedDate, barberid;
    MaterialCalendarView widget;
    DoubleDateAndTimePickerDialog.Builder doubleBuilder;
    /**
     * True while the start radio is selected, so picker changes go to the start time; false sends
     * them to the end time.
     */
    Boolean isFromOrTo = false;
    boolean dateSelected = false;
    ImageView imgCross;
    private RadioGroup radioGroup1;
    private Button addShopHours;
    private RadioButton radioEnd, radioStart;
    private TimePicker timePicker;
    /**
     * Day of the last row loaded by getShopHours, "" when the server returned no rows, and null
     * before any load.
     */
    String dayFromUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_hour);
        // barberid is read once here and is the id later sent by both update requests, even on the
        // client path.
        calendar = Calendar.getInstance();
        dayFromUpdate = null;
        barberid = Constant.appObj.getUserId();
        mContext = this;
        backBHours = (LinearLayout) findViewById(R.id.backBHours);
        recyclerView = (RecyclerView) findViewById(R.id.recycleShopHours);
        adapter = new ShopHoursAdapter(ShopHourActivity.this, allItems);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShopHourActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        backBHours.setOnClickListener(this);

        // A barber loads its own hours at once; a client has only a barber number and must first
        // resolve it to a barber id.
        if (Constant.appObj.isBarber()) {
            getShopHours(barberid);
        } else {
            getBarberInfoAgainstClient(Constant.appObj.getBarberNumber());
        }
        // These formats exist before any dialog can open, and showDialog and its Done handler rely
        // on them.
        simpleDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
        simpleDateFormat = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());
        simpleTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    }

    /**
     * Posts barber_code and calls getShopHours for each entry in barber_info. Each successful
     * getShopHours response clears and refills allItems, so with several entries the list ends up
     * holding the rows of whichever response arrives last. Non-200 codes and empty arrays are only
     * logged.
     */
    private void getBarberInfoAgainstClient(final String barberNumber) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.barber_info_against_client(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialog pind = new ProgressDialog(ShopHourActivity.this);
                        pind.dismiss();
                        Log.i(TAG, WebServices.barber_info_against_client());
                        try {
                            Log.e(TAG, "response: " + response);
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {

                                JSONArray jsonArray = jsonObject.getJSONArray("barber_info");
                                Log.i("array: ", String.valueOf(jsonArray));

                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                                        String barberId = jsonObject1.getString("barber_id");

                                        getShopHours(barberId);

                                    }


                                } else {
                                    Log.i(TAG, "No data found");
                                }

                            } else {
                                Log.i(TAG, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(ShopHourActivity.this, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_code", barberNumber);
                return params;
            }
        };

        // Timeout is Constant.requestTimeInMillis with zero retries, so a slow or failed call is
        // tried once and goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        VolleySingleton.getInstance(ShopHourActivity.this).addToRequestQueue(stringRequest);

    }


    /**
     * Only empties allItems; the adapter is not notified here.
     */
    public void populateSideBarItems() {


        if (!allItems.isEmpty())
            allItems.clear();

    }

    @Override
    public void onClick(View view) {
        // backBHours is the only view registered with this listener, so other clicks do nothing.
        if (view == backBHours)
            this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * custom dialog to show in add or update shop hours
     *
     * @param isUpdate
     * @param positionEdit
     * @param dayUp
     */
    public void showDialog(final Boolean isUpdate, final int positionEdit, final String dayUp) {
        // Builds a fresh dialog on each call and points the shared view fields at its views,
        // replacing any from an earlier dialog. isUpdate chooses between the update path and the
        // add branch; positionEdit and dayUp are passed through to updateShopHours.
        final Dialog dialog = new Dialog(ShopHourActivity.this);
        dialog.setContentView(R.layout.custom_time_picker);
        dialog.setTitle("");
        // Not cancelable, so the dialog closes only through the cross or Done, and both call
        // dismiss.
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, including Done, redraws the whole list.
                adapter.notifyDataSetChanged();
            }
        });
        imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        radioGroup1 = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
        // radioiPhone is the start-time button and radioWindows the end-time button.
        radioStart = (RadioButton) radioGroup1.findViewById(R.id.radioiPhone);
        radioEnd = (RadioButton) radioGroup1.findViewById(R.id.radioWindows);
        radioStart.setChecked(true);
        singleDateAndTimePicker = (SingleDateAndTimePicker) dialog.findViewById(R.id.simple);
        startTime = (TextView) dialog.findViewById(R.id.startTime);
        endTime = (TextView) dialog.findViewById(R.id.endTime);

        // radioStart was just checked, so a new dialog always begins editing the start time. The
        // change listener is attached after setChecked, so it does not run for this first state
        // and its text colours are not applied.
        if (radioStart.isChecked())
            isFromOrTo = true;

        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each case also checks isChecked, so a change only flips the target and the
                // colours when that button is actually selected.
                switch (checkedId) {
                    case R.id.radioWindows:
                        if (radioEnd.isChecked()) {
                            isFromOrTo = false;
                            radioEnd.setTextColor(getResources().getColor(R.color.colorWhite));
                            radioStart.setTextColor(getResources().getColor(R.color.colorBlack));
                        }
                        break;

                    case R.id.radioiPhone:
                        if (radioStart.isChecked()) {
                            isFromOrTo = true;
                            radioStart.setTextColor(getResources().getColor(R.color.colorWhite));
                            radioEnd.setTextColor(getResources().getColor(R.color.colorBlack));
                        }
                        break;
                }
            }
        });


        // Each scroll of the picker overwrites the chosen end's string and label in "hh:mm aa"
        // form; for example 14:30 becomes "02:30 PM". Only the latest value before Done is kept.
        singleDateAndTimePicker.setListener(new SingleDateAndTimePicker.Listener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

                if (isFromOrTo) {
                    Log.i(TAG, String.valueOf(isFromOrTo));
                    setDateDialog = simpleTimeFormat.format(date);
                    startTime.setText(simpleTimeFormat.format(date));
                    Log.i(TAG, "Time: " + simpleTimeFormat.format(date));
                    Log.i(TAG, startTime.getText().toString());
                } else {
                    Log.i(TAG, String.valueOf(isFromOrTo));
                    setEndDate = simpleTimeFormat.format(date);
                    endTime.setText(simpleTimeFormat.format(date));
                    Log.i(TAG, "Time: " + simpleTimeFormat.format(date));
                }
            }
        });


        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button done = (Button) dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing first triggers the full list refresh in onDismiss, and the update
                // request then runs after it.
                dialog.dismiss();
                if (isUpdate) {
                    Log.i(TAG, "update:");
                    Log.i(TAG, "barberid: " + barberid);
                    try {
                        Log.i(TAG, "time start : " + setDateDialog);
                        Log.i(TAG, "time end : " + setEndDate);
                        // If either end was never picked, both fall back to 10:00 AM to 10:00 PM,
                        // sent as "10:00" and "22:00". They are read in 24-hour form, which has
                        // no AM/PM marker to differ by language.
                        if (setDateDialog == null || setEndDate == null) {
                            dateSet = simpleDate.parse("10:00");
                            dateEnd = simpleDate.parse("22:00");
                        } else {
                            // Reading back "02:30 PM" with simpleTimeFormat and writing it with
                            // simpleDate gives "14:30", the form sent to the server.
                            dateSet = simpleTimeFormat.parse(setDateDialog);
                            dateEnd = simpleTimeFormat.parse(setEndDate);
                            Log.i(TAG, "setTime dialog: " + simpleDate.format(dateSet));
                            Log.i(TAG, "endTime dialog: " + simpleDate.format(dateEnd));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    updateShopHours(barberid, positionEdit, simpleDate.format(dateSet), simpleDate.format(dateEnd), dayUp);

                } else {
                    Log.i(TAG, "Add: " + dayFromUpdate + " day: " + day);
                    // A match is found only when both strings are equal ignoring case;
                    // dayFromUpdate is null before any load, and that case is skipped.
                    if(dayFromUpdate != null && dayFromUpdate.equalsIgnoreCase(day))
                    {
                        Toast.makeText(ShopHourActivity.this, "U have already add this day", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        dialog.show();

    }

    /**
     * Replaces one row and redraws only that row. position must already exist in allItems;
     * List.set does not grow the list.
     */
    public void setItemToPostion(ShopHoursItem shopHoursItem, int position) {
        allItems.set(position, shopHoursItem);
        adapter.notifyItemChanged(position);
    }

    /**
     * Shows a loader, posts barber_id and, on code 200, rebuilds allItems from barber_info. The
     * loader is dismissed on both response and error.
     */
    private void getShopHours(final String barberid) {

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();
        Log.i(TAG, "url: " + WebServices.get_shop_hours());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_shop_hours(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.i(TAG, response);
                        ShopHoursItem shopHoursItem = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {

                                // The list is cleared before the array is read, so a 200 reply
                                // with an empty array leaves an empty list.
                                if (!allItems.isEmpty())
                                    allItems.clear();

                                JSONArray jsonArray = jsonObject.getJSONArray("barber_info");
                                Log.i("array: ", String.valueOf(jsonArray));

                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        shopHoursItem = new ShopHoursItem();
                                        shopHoursItem.day = jsonObject1.getString("day");
                                        String startTime = jsonObject1.getString("start_time");
                                        String endTime = jsonObject1.getString("end_time");
                                        // Server times come as "HH:mm:ss" and are shown as
                                        // "h:mma"; "22:00:00" becomes "10:00PM", so a row reads
                                        // "10:00AM --> 10:00PM". updateRadioChecked later splits
                                        // and parses this text.
                                        SimpleDateFormat time24hr = new SimpleDateFormat("HH:mm:ss"); //HH for hour of the day (0 - 23)
                                        Date startDate = time24hr.parse(startTime);
                                        Date endDate = time24hr.parse(endTime);
                                        SimpleDateFormat time12hr = new SimpleDateFormat("h:mma");
                                        time12hr.format(startDate);
                                        time12hr.format(endDate);

                                        shopHoursItem.timing = time12hr.format(startDate) + " --> " + time12hr.format(endDate);
                                        shopHoursItem.type = BaseClass.shopHours;
                                        shopHoursItem.shopDate = jsonObject1.getString("date");
                                        // The open state comes from the server's "bit" string, the
                                        // same field that the update requests send.
                                        shopHoursItem.setIsOpen(jsonObject1.getString("bit"));
                                        Log.i(TAG, "get shop hour: "+ Singleton.getInstance().isRadioSelected());
                                        // Overwritten on each pass, so after the loop it holds the
                                        // last row's day.
                                        dayFromUpdate = jsonObject1.getString("day");
                                        Log.i(TAG,"day from update: "+ dayFromUpdate);

                                        allItems.add(shopHoursItem);

                                    }
                                    // One notify after the whole loop rather than per row.
                                    adapter.notifyDataSetChanged();

                                } else {
                                    Log.i(TAG, "No data found");
                                    dayFromUpdate = "";
                                    Log.i(TAG, dayFromUpdate);
                                }

                            } else {
                                // A non-200 reply only shows the server message and leaves
                                // allItems as it was.
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barberid);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the new 24-hour start and end for dayUpdate with bit "1". On code 200 it builds a
     * replacement row for position, so that index must still exist when the response arrives.
     */
    private void updateShopHours(final String barberid, final int position, final String start, final String end, final String dayUpdate) {
        Log.i(TAG, "barber: " + barberid);
        Log.i(TAG, "position: " + position);
        Log.i(TAG, "start: " + start);
        Log.i(TAG, "end: " + end);
        Log.i(TAG, "dayUpdate: " + dayUpdate);

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_shop_hours(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {

                                Methods.showToast(ShopHourActivity.this, jsonObject.getString("msg"));
                                ShopHoursItem shopHoursItem = new ShopHoursItem();
                                shopHoursItem.day = dayUpdate;
                                // startTime here is the dialog's label field, so this assumes
                                // showDialog has run first.
                                Log.i(TAG, "in service: " + startTime.getText().toString());
                                // Row text is the times sent, in the "h:mma" form of the loaded
                                // rows, which updateRadioChecked parses back.
                                shopHoursItem.timing = new SimpleDateFormat("h:mma").format(dateSet) + " --> " + new SimpleDateFormat("h:mma").format(dateEnd);
                                // The date is carried over from the existing row, since this
                                // request does not return one.
                                shopHoursItem.shopDate = allItems.get(position).shopDate;
                                shopHoursItem.type = BaseClass.shopHours;
                                // Matches the bit "1" sent, so the updated row shows as open.
                                shopHoursItem.isOpen = true;
                                setItemToPostion(shopHoursItem, position);

                            } else {
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barberid);
                params.put("day", dayUpdate);
                params.put("start_time", start);
                params.put("end_time", end);
                params.put("bit", "1");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Converts a row's displayed timing back to 24-hour times and posts it with the given bit and
     * day. A ParseException reaches the caller before any request is built. Both times are parsed
     * with "h:mma", so "9:30AM" becomes "09:30:00".
     */
    public void updateRadioChecked(final String bit, final String dayFromAdap, String timing) throws ParseException {

        // Text without "-->" yields a single part, and reading parts[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = timing.split("-->");
        String startText = parts[0];
        String endText = parts[1];
        Log.i("barber_id", barberid);
        Log.i("day", dayFromAdap);
        Log.i(TAG, "start: " + startText);
        Log.i(TAG, "end: " + endText);
        Log.i(TAG, "bit is:" + bit);
        Date startTime, endTime;
        SimpleDateFormat time12hr = new SimpleDateFormat("h:mma");
        startTime = time12hr.parse(startText);
        endTime = time12hr.parse(endText);
        // Declared final because getParams captures it and formats the times again when the
        // request is sent.
        final SimpleDateFormat time24hr = new SimpleDateFormat("HH:mm:ss");
        time24hr.format(startTime);
        time24hr.format(endTime);

        Log.i(TAG, "f2.format(d): " + time24hr.format(startTime));
        Log.i(TAG, "f2.format(d2): " + time24hr.format(endTime));

        // The loader shows only once the timing has parsed, so a throw above leaves none open.
        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_shop_hours(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "URL: " + WebServices.update_shop_hours());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A success only shows the message; allItems and the adapter are not
                            // changed here.
                            if (jsonObject.getInt("code") == 200) {

                                Methods.showToast(ShopHourActivity.this, jsonObject.getString("msg"));

                            } else {
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barberid);
                params.put("day", dayFromAdap);
                params.put("start_time", time24hr.format(startTime));
                params.put("end_time", time24hr.format(endTime));
                params.put("bit", bit);
                return params;
            }
        };

        // Same single-attempt policy as the other requests: one try with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

}
