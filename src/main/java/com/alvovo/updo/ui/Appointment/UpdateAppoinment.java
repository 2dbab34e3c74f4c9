/*
 * Shows a client's appointments for one day picked from a one-week calendar strip. onCreate clears
 * the Singleton update flag, hides the date header, binds the RecyclerView to allItems, limits the
 * calendar to today through six days ahead in week mode, and loads today's list. Each date pick
 * goes through dateFormatter, which turns the Date into year-month-day text and day and month
 * names, then calls listOfAppointment_for_client and sets the update flag. That method posts the
 * client id and date to the web service and either refills allItems and the header or empties
 * them. The back control closes the screen, and the barber control replaces it with
 * AppointmentActivity.
 */
package com.alvovo.updo.ui.Appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.adapter.BarbsCalendarAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.calendarCustDetailsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class UpdateAppoinment extends AppCompatActivity {
    /**
     * Built over allItems in onCreate; every change to that list here is followed by
     * notifyDataSetChanged.
     */
    BarbsCalendarAdapter adapter;
    LinearLayout backUpdate;
    LinearLayout barberAppt;
    private Context context;
    /**
     * Lowercase weekday name set by the latest dateFormatter call.
     */
    String day;
    LinearLayout dayLinear;
    /**
     * Uppercase month name set by the latest dateFormatter call.
     */
    String month;
    RecyclerView recyclerView;
    /**
     * Weekday, day of month and month name joined by dateFormatter.
     */
    String setDayAndDate;
    TextView textLinearDate;
    MaterialCalendarView widget;
    private String TAG = getClass().getSimpleName();
    /**
     * Rows for the current date. They are replaced on each code-200 response and emptied on any
     * other code.
     */
    ArrayList<calendarCustDetailsItem> allItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_appoinment);
        this.context = this;
        // Reset before any date is loaded; dateFormatter sets it back to true.
        Singleton.getInstance().setUpdateAppt(false);
        this.dayLinear = (LinearLayout) findViewById(R.id.dayLinear1);
        this.barberAppt = (LinearLayout) findViewById(R.id.barberAppt1);
        this.textLinearDate = (TextView) findViewById(R.id.textLinearDate1);
        // The date header stays hidden until a response with code 200 arrives.
        this.dayLinear.setVisibility(View.GONE);
        this.adapter = new BarbsCalendarAdapter(this, this.allItems);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerClientUpdate);
        this.backUpdate = (LinearLayout) findViewById(R.id.backUpdate);
        // Runs after the adapter is created, because it attaches that adapter to the list.
        setUpRecyclerView();
        this.widget = (MaterialCalendarView) findViewById(R.id.calendarViewBarber1);
        Calendar lastDay = Calendar.getInstance();
        // The selectable range runs from now to six days ahead, seven days in all.
        lastDay.add(Calendar.DAY_OF_MONTH, 6);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis() - 1000);
        // Starting the week on today's weekday lets the single week row cover exactly the
        // selectable seven days.
        int firstDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        this.widget.setSelectedDate(today);
        this.widget.setTopbarVisible(false);
        // One commit applies the first weekday, the date range and week mode together.
        this.widget.state().edit().setFirstDayOfWeek(firstDayOfWeek).setMinimumDate(today).setMaximumDate(lastDay).setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        // The date listener is attached only below, so today's list is loaded by this direct call.
        dateFormatter(today.getTime());
        this.widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean b) {
                Log.i(UpdateAppoinment.this.TAG, String.valueOf(calendarDay.getDate()));
                // Every pick sends a fresh request for that day.
                UpdateAppoinment.this.dateFormatter(calendarDay.getDate());
            }
        });
        this.barberAppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the booking tabs and finishes this screen so it is not left underneath.
                UpdateAppoinment.this.startActivity(new Intent(UpdateAppoinment.this, AppointmentActivity.class));
                UpdateAppoinment.this.finish();
            }
        });
        this.backUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateAppoinment.this.finish();
            }
        });
    }

    /**
     * Builds the request date and display names from a picked Date, then starts the request.
     * Example: a Monday the 5th of March gives formatedDate as the year followed by "-3-5" with no
     * zero padding, day "monday", month "MARCH", and setDayAndDate "monday 5  MARCH" with two
     * spaces, because dayOfMonth already ends in one.
     */
    public void dateFormatter(Date chosenDate) {
        Date parsedDate = null;
        String date = String.valueOf(chosenDate);
        // Round-trips the Date through its toString text. The pattern follows that text's order of
        // weekday, month, day, time, zone and year, with English names.
        DateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(parsedDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);
        // MONTH is 0-based, hence the +1.
        String dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) + " ";
        // No zero padding, so days and months below 10 give one digit; returnDate accepts both
        // forms for the month.
        String formatedDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        Log.i(this.TAG, "formated Date " + formatedDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);
        // Calendar month constants run from 0 to 11, so each branch matches exactly one month.
        if (month == Calendar.JANUARY) {
            this.month = "JANUARY";
        } else if (Calendar.FEBRUARY == month) {
            this.month = "FEBRUARY";
        } else if (Calendar.MARCH == month) {
            this.month = "MARCH";
        } else if (Calendar.APRIL == month) {
            this.month = "APRIL";
        } else if (Calendar.MAY == month) {
            this.month = "MAY";
        } else if (Calendar.JUNE == month) {
            this.month = "JUNE";
        } else if (Calendar.JULY == month) {
            this.month = "JULY";
        } else if (Calendar.AUGUST == month) {
            this.month = "AUGUST";
        } else if (Calendar.SEPTEMBER == month) {
            this.month = "SEPTEMBER";
        } else if (Calendar.OCTOBER == month) {
            this.month = "OCTOBER";
        } else if (Calendar.NOVEMBER == month) {
            this.month = "NOVEMBER";
        } else if (Calendar.DECEMBER == month) {
            this.month = "DECEMBER";
        }
        // DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY, and each branch matches one of
        // them.
        if (Calendar.MONDAY == day) {
            this.day = "monday";
        } else if (Calendar.TUESDAY == day) {
            this.day = "tuesday";
        } else if (Calendar.WEDNESDAY == day) {
            this.day = "wednesday";
        } else if (Calendar.THURSDAY == day) {
            this.day = "thursday";
        } else if (Calendar.FRIDAY == day) {
            this.day = "friday";
        } else if (Calendar.SATURDAY == day) {
            this.day = "saturday";
        } else if (Calendar.SUNDAY == day) {
            this.day = "sunday";
        }
        Log.i(this.TAG, "Day converted: " + this.day);
        Log.i(this.TAG, "Month converted: " + this.month);
        this.setDayAndDate = this.day + " " + dayOfMonth + " " + this.month;
        Log.i(this.TAG, "setDayAndDate: " + this.setDayAndDate);
        Log.i(this.TAG, "client from barbers calendar");
        // The client id comes from Constant.appObj; the date is the unpadded text built above.
        listOfAppointment_for_client(Constant.appObj.getUserId(), formatedDate);
        // Set as soon as the request is queued. Volley answers later through its callbacks, so
        // this does not wait for the response.
        Singleton.getInstance().setUpdateAppt(true);
    }

    /**
     * Vertical list with default item animations. setHasFixedSize tells the RecyclerView that
     * content changes do not alter its own size.
     */
    private void setUpRecyclerView() {
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sends a POST with client_id and date as form parameters. Code 200 replaces the
     * list. Any other code hides the header, empties the list and shows a toast.
     */
    public void listOfAppointment_for_client(final String client_id, final String date) {
        Log.i(this.TAG, "clientId: " + client_id);
        Log.i(this.TAG, "date: " + date);
        Log.i(this.TAG, "complete url: " + WebServices.list_of_appointment_for_client());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.list_of_appointment_for_client(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(UpdateAppoinment.this.TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 fills the list; every other code falls through to the empty
                    // state below.
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray array = jsonObject.getJSONArray("list_of_appointment");
                        Log.v(UpdateAppoinment.this.TAG, String.valueOf(array));
                        // Cleared first so that a repeated or new date pick does not pile rows
                        // onto those of an earlier response.
                        if (!UpdateAppoinment.this.allItems.isEmpty()) {
                            UpdateAppoinment.this.allItems.clear();
                        }
                        UpdateAppoinment.this.dayLinear.setVisibility(View.VISIBLE);
                        // The header shows returnDate's weekday, day and short month. The Today or
                        // Tomorrow label appears only when the date text matches the zero-padded
                        // form of those days.
                        UpdateAppoinment.this.textLinearDate.setText(BaseClass.returnDate(date));
                        for (int i = 0; i < array.length(); i++) {
                            // Each list element is itself an array, and only its first object is
                            // read.
                            JSONArray entry = array.getJSONArray(i);
                            JSONObject jsonObject1 = (JSONObject) entry.get(0);
                            calendarCustDetailsItem calendarCustDetailsItem = new calendarCustDetailsItem();
                            calendarCustDetailsItem.custName = jsonObject1.getString("full_name");
                            String[] timeSlotParts = jsonObject1.getString("time_slot").split("to");
                            Log.i(UpdateAppoinment.this.TAG, "split string: " + timeSlotParts[0]);
                            calendarCustDetailsItem.servTime = timeSlotParts[0];
                            calendarCustDetailsItem.servTime = jsonObject1.getString("time_slot");
                            calendarCustDetailsItem.servType = jsonObject1.getString("service_title");
                            // Example: a service_time of "30" is shown as "30 min".
                            calendarCustDetailsItem.servDuration = jsonObject1.getString("service_time") + " min";
                            calendarCustDetailsItem.app_id = jsonObject1.getString("id");
                            // BaseClass.custDetails (17) marks the row type for the adapter.
                            calendarCustDetailsItem.item_Type = BaseClass.custDetails;
                            UpdateAppoinment.this.allItems.add(calendarCustDetailsItem);
                        }
                        // A single notify after the loop redraws the whole list once.
                        UpdateAppoinment.this.adapter.notifyDataSetChanged();
                        return;
                    }
                    UpdateAppoinment.this.dayLinear.setVisibility(View.GONE);
                    UpdateAppoinment.this.allItems.clear();
                    UpdateAppoinment.this.adapter.notifyDataSetChanged();
                    Methods.showToast(UpdateAppoinment.this.context, "No Appointment placed!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors go to Methods.APIError, and the list is left as it
                // was.
                Methods.APIError(UpdateAppoinment.this, volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("date", date);
                return params;
            }
        };
        // Zero retries: a single attempt that fails after Constant.requestTimeInMillis.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue from VolleySingleton runs the request. Volley delivers both callbacks
        // on the main thread, so they can touch views.
        VolleySingleton.getInstance(this.context).addToRequestQueue(stringRequest);
    }

    /**
     * Same hand-off as the barber control in onCreate.
     */
    public void changeActivity() {
        startActivity(new Intent(this, AppointmentActivity.class));
        finish();
    }
}
