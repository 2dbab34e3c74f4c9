/*
 * Fetches a barber's appointments for today and the six days after it with one POST request, and
 * shows them in a list with sticky section headers. onCreate sets up the list and starts the
 * request. The response listener walks the returned object day by day, moving the shared set_date
 * field forward through update_date. It fills allItems with one row per appointment, or one
 * placeholder row for a day without any. setMe then wraps allItems in a new TestBaseAdapter. The
 * header callbacks fade the pinned header as it is pushed off, and restore it once a new header
 * pins.
 */
package com.alvovo.updo.ui.Barbers;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import models.calendarCustDetailsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class TestListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {

    /**
     * Replaced with a new adapter on every setMe call, always over the same allItems list.
     */
    private TestBaseAdapter mAdapter;
    private StickyListHeadersListView stickyList;
    private boolean fadeHeader = true;
    String TAG=getClass().getSimpleName();
    /**
     * Key of the day being read. It starts as the requested date and moves forward one day per
     * pass of the response loop.
     */
    String set_date;
    /**
     * Rows for all seven days in day order, cleared at the start of every response with code 200.
     */
    ArrayList<calendarCustDetailsItem> allItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        View emptyView = findViewById(R.id.empty);
        stickyList.setEmptyView(emptyView);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setFastScrollEnabled(false);
        stickyList.setFastScrollAlwaysVisible(false);
        // The negative offset pins the header 20 pixels above the top of the list, so part of it
        // is hidden.
        stickyList.setStickyHeaderTopOffset(-20);
        // The response is walked from this start date (today) through the six days after it.
        list_of_7_appointment(Constant.appObj.getUserId(), new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
    }

    public void setMe(){
        mAdapter = new TestBaseAdapter(TestListActivity.this, allItems);
        stickyList.setAdapter(mAdapter);
    }

    /**
     * Posts the barber id and start date. On code 200 it rebuilds allItems from the
     * "list_of_appointment" object, which must hold an array under each of the seven day keys that
     * follow from date. Any other code only shows a toast, and a network failure goes to
     * Methods.APIError.
     */
    public void list_of_7_appointment(final String barber_id, final String date) {

        Log.i(TAG, "barber_id: " + barber_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointment());

        // Reset here so the response loop starts from the requested day.
        set_date = date;

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.list_of_7_appointment(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {

                                if (!allItems.isEmpty())
                                        allItems.clear();
                                JSONObject jsonObject = json.getJSONObject("list_of_appointment");

                                // There are seven passes, and each reads set_date as the key and
                                // then advances it. With a start day D, the keys read are D, D+1
                                // and so on up to D+6. A missing key makes getJSONArray throw,
                                // which ends the loop. The rows already added stay in allItems,
                                // and the list keeps the adapter from the last setMe call.
                                for (int k=0;k<7;k++) {
                                    Log.i(TAG, "k: " + k + " and date is: " + set_date);
                                    JSONArray jsonArray = jsonObject.getJSONArray(set_date);
                                    // isNull(0) is true both for an empty array and for a null
                                    // first element, so either case gets the placeholder row.
                                    if (!jsonArray.isNull(0)) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject_appoint = (JSONObject) jsonArray.get(i);

                                            calendarCustDetailsItem custDetailsItem = new calendarCustDetailsItem();
                                            custDetailsItem.custName = jsonObject_appoint.getString("full_name");
                                            // The slot text is split on "to", so "10:00 to 10:30"
                                            // gives "10:00 " (trailing space kept) as the start
                                            // time.
                                            String[] split = jsonObject_appoint.getString("time_slot").split("to");
                                            Log.i(TAG, "split string: " + split[0]);
                                            custDetailsItem.servTime = split[0];
                                            // Built as the service title, a slash, the barber
                                            // name, then the charge after a dollar sign.
                                            custDetailsItem.servType = jsonObject_appoint.getString("service_title") + "/ " + jsonObject_appoint.getString("barber_name") + " $" + jsonObject_appoint.getString("service_charges");
                                            custDetailsItem.servDuration = jsonObject_appoint.getString("service_time") + " min";
                                            custDetailsItem.app_id = jsonObject_appoint.getString("id");
                                            custDetailsItem.item_Type = BaseClass.custDetails;
                                            custDetailsItem.dayMonth = jsonObject_appoint.getString("date");
                                            BaseClass.dateConvertDay("2017-12-22");
                                            allItems.add(custDetailsItem);
                                        }
                                    }else {
                                        Log.i(TAG,"else");
                                        // Placeholder row of type custNoAppointment that carries
                                        // only the day key and fixed name and time text.
                                        calendarCustDetailsItem dateOnly = new calendarCustDetailsItem();
                                        dateOnly.item_Type = BaseClass.custNoAppointment;
                                        dateOnly.dayMonth = set_date;
                                        dateOnly.custName = "Appointment Placed";
                                        dateOnly.servTime = "No";
                                        allItems.add(dateOnly);
                                    }

                                    // Runs inside the loop, so the list gets a fresh adapter after
                                    // each day has been added.
                                    setMe();

                                    Log.v(TAG, String.valueOf(jsonArray));

                                    // Must come after this pass's reads; advancing earlier would
                                    // skip the start day.
                                    set_date = update_date(set_date);
                                }

                                for (int i=0;i<allItems.size();i++){
                                    Log.i(TAG,"dates: "+allItems.get(i).dayMonth);
                                }

                            } else {

                                Methods.showToast(TestListActivity.this, "No Appointment placed!");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Methods.APIError(TestListActivity.this, error);

            }
        }) {
            // Uses the final date argument rather than set_date, so the body carries the start day
            // whenever Volley calls this.
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("date", date);
                return params;
            }
        };
        // Timeout from Constant.requestTimeInMillis with zero retries, so a single timeout goes
        // straight to onErrorResponse.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(TestListActivity.this).addToRequestQueue(postRequest);
    }

    /**
     * Parses a yyyy-MM-dd day and returns the following day in the same format. Calendar.add
     * carries over the end of a month or year, so a month's last day yields the first of the next.
     * If parsing fails, the calendar keeps the current time and the result is tomorrow.
     */
    public String update_date(String set_date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        try {
            //Setting the date to the given date
            cal.setTime(sdf.parse(set_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Number of Days to add
        cal.add(Calendar.DAY_OF_MONTH, 1);

        //Date after adding the days to the given date
        String newDate = sdf.format(cal.getTime());

        return newDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(TestListActivity.this, "Item " + position + " clicked!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        Toast.makeText(TestListActivity.this, "Header " + headerId + " currentlySticky ? " + currentlySticky, Toast.LENGTH_SHORT).show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // Alpha falls linearly with the offset: an offset of 0 gives 1, half the header height
        // gives 0.5, and the full height gives 0. setAlpha needs API 11, hence the version check.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Clears any fade left over from the previous header's offset.
        header.setAlpha(1);
    }

}
