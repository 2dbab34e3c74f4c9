/*
 * Lets the user pick a date on a calendar and lists that day's booking slots in three lists:
 * morning, afternoon and evening. Each date choice runs dateFormatter. It builds the padded
 * request date and the weekday name, then getBarberSlotsTimings posts them with the user id. A 200
 * reply is sorted into the static mainAllItems. compareMainSlots then hides start slots that
 * cannot hold the required run of consecutive slot ids, and divideMainArray refills the three
 * adapter lists. The required run length comes from the "time" extra, through checkSlotTiming and
 * Singleton. getArrayList builds the chain of slots from a tapped one onward in shared static
 * lists, and the next view opens SlotBlockerThree with the chosen date.
 */
package com.alvovo.updo.ui.SlotUpdated;

import android.app.ProgressDialog;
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
import com.alvovo.updo.ui.adapter.ScissorServiceAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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

/**
 * Activity that is also the click listener for the back and next views; Volley delivers the slot
 * replies on the main thread, so the lists and adapters are only changed there.
 */
public class SlotBlockerSec extends AppCompatActivity implements View.OnClickListener {
    LinearLayout backSec;
    String day;
    MaterialCalendarView widget;
    /**
     * Shared 24-hour pattern for slot times from the server, the current-time request parameter
     * and parseDate, so 15:59:00 is afternoon while 03:59:00 is morning.
     */
    public static final String inputFormat = "HH:mm:ss";
    /**
     * Per-period slot counters that only getBarberSlotsTimings_test increments; the date listener
     * resets them to zero before each reload.
     */
    int countM ;
    int countA ;
    int countE;
    /**
     * Every slot of the last 200 reply, sorted, with isVisible set by compareMainSlots; being
     * static it outlives this activity, and each reply replaces its reference with the list
     * compareMainSlots returns.
     */
    public static ArrayList<ScissorServiceItem> mainAllItems = new ArrayList<>();
    /**
     * Morning, afternoon and evening lists bound to adapter, adapterAft and adapterEve; the
     * response handlers and divideMainArray clear and refill these same list objects rather than
     * assigning new ones.
     */
    ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    ArrayList<ScissorServiceItem> allItemsAft = new ArrayList<>();
    ArrayList<ScissorServiceItem> allItemsEve = new ArrayList<>();
    ArrayList<ScissorServiceItem> totalItems = new ArrayList<>();

    /**
     * Result and scratch lists reused by getArrayList: combineArrayList and tempArrayList for a
     * morning start, combineArrayList1 and tempArrayList1 for an afternoon start. Each call clears
     * its pair, so a list returned earlier changes on the next call for the same period.
     */
    public static ArrayList<ScissorServiceItem> combineArrayList = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> combineArrayList1 = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> tempArrayList = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> tempArrayList1 = new ArrayList<>();
    ScissorServiceAdapter adapterAft, adapterEve, adapter;
    private String TAG = getClass().getSimpleName();
    RecyclerView recyclerViewMor, recyclerViewAft, recyclerViewEve;
    String month;
    private TextView next1;
    /**
     * Current time of day and slot start time from the last checkBeforeTime call, both parsed as
     * clock times on the same base day.
     */
    Date date, dateCompareOne;
    String setDayAndDate;
    /**
     * Unpadded year-month-day of the selected date, handed to SlotBlockerThree as convertDate;
     * paddedDate is the zero-padded form sent in the request.
     */
    String formatedDate1;
    String paddedDate;
    String getTime;
    String value;
    int countTotal=0;
    int totalSlotTime;
    /**
     * Required duration in minutes from checkSlotTiming; countTotal and totalSlotTime belong to
     * the _test variant, which compares against it.
     */
    int min;
    /**
     * Duration text in hours:minutes form, from the "time" extra or the 0:30 default.
     */
    private String fetchedSlotTiming;
    /**
     * Parser used by parseDate for HH:mm:ss text; it is a single shared instance, so calls through
     * it stay on the main thread in this class.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);


    /**
     * Sets up the calendar, derives the slot count from the duration, wires the three lists to
     * their adapters and loads today's slots. dateFormatter runs before the adapters exist; this
     * works because the request is asynchronous and its reply is posted to the main thread only
     * after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_blocker_sec);
        Singleton.getInstance().setFromSlot(true);
        backSec = (LinearLayout) findViewById(R.id.backSec);
        next1 = (TextView) findViewById(R.id.next1);
        widget = (MaterialCalendarView) findViewById(R.id.calendarView2);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,6);
        Calendar cal = Calendar.getInstance();
        // Today, one second back, is both the first selected date and the earliest selectable
        // date, so past days cannot be picked.
        cal.setTimeInMillis(System.currentTimeMillis() - 1000);
        widget.setSelectedDate(cal);
        widget.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(cal)
                .commit();

        // The launching intent must carry an extras bundle; only its "time" entry may be absent,
        // and then 0:30 is used.
        if(getIntent().getExtras().getString("time") == null){
            fetchedSlotTiming = "0:30";
        }else {
            fetchedSlotTiming = getIntent().getExtras().getString("time");
        }

        Singleton.getInstance().setSlotTiming(fetchedSlotTiming);
        // Must run before any slot reply arrives, because compareMainSlots reads the slot count
        // this stores in Singleton.
        checkSlotTiming(fetchedSlotTiming);
        dateFormatter(cal.getTime());

        recyclerViewMor = (RecyclerView) findViewById(R.id.recycleMDates);
        recyclerViewAft = (RecyclerView) findViewById(R.id.recycleADatesAft);
        recyclerViewEve = (RecyclerView) findViewById(R.id.recycleEDatesEve);

        adapter = new ScissorServiceAdapter(this, allItems);
        adapterAft = new ScissorServiceAdapter(this, allItemsAft);
        adapterEve = new ScissorServiceAdapter(this, allItemsEve);

        recyclerViewMor.setHasFixedSize(true);
        recyclerViewAft.setHasFixedSize(true);
        recyclerViewEve.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        recyclerViewMor.setLayoutManager(mLayoutManager);
        recyclerViewAft.setLayoutManager(mLayoutManager1);
        recyclerViewEve.setLayoutManager(mLayoutManager2);

        recyclerViewMor.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMor.setAdapter(adapter);
        recyclerViewAft.setAdapter(adapterAft);
        recyclerViewEve.setAdapter(adapterEve);


        // Every new date resets the _test counters, marks in Singleton that a date was confirmed
        // and reloads the slots for that date.
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                Log.i(TAG, String.valueOf(date.getDate()));

                Singleton.getInstance().setSlotDateConfirm(true);
                Log.i(TAG, "on Date selected:"+Singleton.getInstance().getDateServiceSelected());
                 countM = 0;
                 countA = 0;
                 countE = 0;

                dateFormatter(date.getDate());
            }
        });

        // Next stays hidden until visibleNextButton is called.
        next1.setVisibility(View.INVISIBLE);

        next1.setOnClickListener(this);
        backSec.setOnClickListener(this);
    }

    /**
     * Converts an hours:minutes duration into a count of 5-minute slots, rounded up, and stores it
     * in Singleton. It reads the decimal text of minutes / 5: the digits after the point are zero
     * only for exact multiples. Example: "0:30" gives 30 minutes, 6.0, so 6 slots; "1:12" gives 72
     * minutes, 14.4, so 14 + 1 = 15 slots. Text without a colon or with non-numeric parts throws.
     */
    public void checkSlotTiming(String timings){
        String[] parts = timings.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        Log.d(TAG,"check Slot Timings: "+hours+" part2: "+minutes);
            min = (hours * 60) + minutes;
            Log.v(TAG,"total minutes: "+min);
            double ratio = (double) min/5;
            String divide = String.valueOf(ratio);
            Log.v(TAG,"divide is: "+divide);
        // The period is escaped because split takes a regular expression; String.valueOf of a
        // double keeps at least one digit after the point, so parts2 has two entries for these
        // durations.
        String[] parts2 = divide.split("\\.");
        int wholeSlots = Integer.parseInt(parts2[0]);
        double fraction = Double.parseDouble(parts2[1]);
        Log.d(TAG,"check Timings: "+wholeSlots+" part2: "+fraction);
        int nOfSlots = 0;
        if(fraction ==0){
            nOfSlots = wholeSlots;
        }else {
            nOfSlots = wholeSlots +1;
        }
        Singleton.getInstance().setnOfSlots(nOfSlots);
    }

    /**
     * Next moves on only while Singleton's next-button flag is false; back closes this screen
     * without starting another.
     */
    @Override
    public void onClick(View v) {
        if(v == next1){
            boolean next1Visibility = Singleton.getInstance().getNextButton();
            if(next1Visibility == false){
                changeActivity();
            }
        }else if( v == backSec){
            finish();
        }
    }

    /**
     * Passes the unpadded date and finishes, so going back from SlotBlockerThree does not return
     * here.
     */
    public void changeActivity() {
        Intent in = new Intent(SlotBlockerSec.this, SlotBlockerThree.class);
        in.putExtra("convertDate", formatedDate1);
        startActivity(in);
        finish();
    }

    /**
     * Derives three values from the selected date: paddedDate as zero-padded yyyy-MM-dd for
     * the request, formatedDate1 without padding for the next screen, and the day and month text
     * stored in Singleton. It then starts the slot request for that date.
     */
    public void dateFormatter(Date selectedDate) {
        // Round-trips the date through its toString text, which keeps the instant to the second
        // and drops milliseconds.
        String date = String.valueOf(selectedDate);
        // Date.toString() always uses English day and month names
        java.text.DateFormat dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        Date date1 = null;
        try {
            date1 = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date1);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date1);

        String dayDesc = mCalendar.get(Calendar.DATE) + " ";
        String year = mCalendar.get(Calendar.YEAR) + " ";
        // The day/month/year form is only logged; the month is 1-based here because of the +1,
        // while Calendar.MONTH itself is 0-based.
        String formatedDate = mCalendar.get(Calendar.DATE) + "/" + (mCalendar.get(Calendar.MONTH) + 1) + "/" + mCalendar.get(Calendar.YEAR);
        formatedDate1 = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DATE);
        System.out.println("formatedDate : " + formatedDate1);

        Log.i(TAG, "formated Date " + formatedDate);

        // Split back into parts so each can be padded on its own.
        String[] parts = formatedDate1.split("-");
        String yearPart = parts[0];
        String monthPart = parts[1];
        String dayPart = parts[2];
        Log.i(TAG, "one: " + yearPart + "two: " + monthPart+"three: "+dayPart);


        // Example: month 3 and day 5 give "3" and "5", which are padded to "03" and "05" so
        // paddedDate has the same shape as convertCurrentDate.
        if(dayPart.length()<2){
             dayPart = "0"+dayPart;
        }
        if(monthPart.length()<2){
              monthPart = "0"+monthPart;
        }
        paddedDate = yearPart + "-" + monthPart + "-" + dayPart;
        Log.i(TAG, "total: " + paddedDate);


        // DAY_OF_WEEK and MONTH come from the selected date, not from today.
        int dayOfWeek  = mCalendar.get(Calendar.DAY_OF_WEEK);
        int monthOfYear  = mCalendar.get(Calendar.MONTH);

        if (Calendar.JANUARY == monthOfYear) {
            month = "JANUARY";
        } else if (Calendar.FEBRUARY == monthOfYear) {

            month = "FEBRUARY";

        } else if (Calendar.MARCH == monthOfYear) {
            month = "MARCH";
        } else if (Calendar.APRIL == monthOfYear) {
            month = "APRIL";

        } else if (Calendar.MAY == monthOfYear) {
            month = "MAY";
        } else if (Calendar.JUNE == monthOfYear) {
            month = "JUNE";
        } else if (Calendar.JULY == monthOfYear) {
            month = "JULY";
        } else if (Calendar.AUGUST == monthOfYear) {
            month = "AUGUST";
        } else if (Calendar.SEPTEMBER == monthOfYear) {
            month = "SEPTEMBER";

        } else if (Calendar.OCTOBER == monthOfYear) {
            month = "OCTOBER";
        } else if (Calendar.NOVEMBER == monthOfYear) {
            month = "NOVEMBER";
        } else if (Calendar.DECEMBER == monthOfYear) {
            month = "DECEMBER";
        }

        // These lowercase names are sent as the day parameter and compared with returnDay in
        // divideMainArray, so both spellings must match.
        if (Calendar.MONDAY == dayOfWeek) {
            day = "monday";

        } else if (Calendar.TUESDAY == dayOfWeek) {
            day = "tuesday";

        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            day = "wednesday";

        } else if (Calendar.THURSDAY == dayOfWeek) {
            day = "thursday";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            day = "friday";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            day = "saturday";
        } else if (Calendar.SUNDAY == dayOfWeek) {
            day = "sunday";
        }
        Log.i(TAG,"Day converted: "+day);
        Log.i(TAG,"Month converted: "+month);
        // dayDesc and year each end in a space, so the stored text has a double space before the
        // month and a trailing space, as in "monday 5  MARCH " followed by the year and a space.
        setDayAndDate = day + " " + dayDesc + " " + month + " " + year;
        Log.i(TAG, "setDayAndDate: " + setDayAndDate);
        Singleton.getInstance().setSlotDate(setDayAndDate);

        // This clock time of the selected date is only logged; the request uses currentTime
        // instead.
        String hour = mCalendar.get(Calendar.HOUR_OF_DAY) + ":";
        String min = mCalendar.get(Calendar.MINUTE) + ":";
        String sec = mCalendar.get(Calendar.SECOND) + "";
        String time = hour + min + sec;
        Log.i(TAG, "Time is:" + time);

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        // The request's time parameter is the device's current time of day, even when a later date
        // is selected.
        String currentTime = sdf.format(new Date());
        Log.i(TAG, "str is:" + currentTime);
            // The user id from Constant.appObj is sent as barber_id.
            getBarberSlotsTimings(Constant.appObj.getUserId(), day, currentTime, paddedDate);
    }

    /**
     * Posts barber_id, date, day and time as form fields and shows a loader until the reply or
     * error arrives. Code 200 builds mainAllItems and passes it through compareMainSlots and
     * divideMainArray. Code 204 empties the three lists. Any other code empties them and shows the
     * server's msg. A body that is not valid JSON only logs the JSONException and leaves the lists
     * as they were.
     */
    public void getBarberSlotsTimings(final String barberNo, final String day, final String time, final String date) {
        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();

        Log.i(TAG,"barberNo: "+barberNo);
        Log.i(TAG,"SLots Url: "+WebServices.get_all_barber_slot());
        StringRequest slotsRequest = new StringRequest(Request.Method.POST, WebServices.get_all_barber_slot(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);

                        // The loader is dismissed before parsing, so it closes even when parsing
                        // fails.
                        dialog.dismiss();
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 200) {
                                    // mainAllItems is static and may still hold slots of an
                                    // earlier date or activity instance, so it is emptied before
                                    // the new slots are added.
                                    if (!mainAllItems.isEmpty())
                                        mainAllItems.clear();

                                    JSONArray array = jsonObject.getJSONArray("slot_info");
                                    Log.v(TAG, String.valueOf(array));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject Obj = (JSONObject) array.get(i);
                                        ScissorServiceItem item = new ScissorServiceItem();
                                        item.endTime = Obj.getString("end_time");
                                        item.timing = Obj.getString("start_time");
                                        item.slot_id = Obj.getString("slot_id");
                                        // Every slot starts visible; compareMainSlots then hides
                                        // the starts that cannot fit the required duration.
                                        item.isVisible = true;
                                        mainAllItems.add(item);
                                    }

                                    // Sorting must come before compareMainSlots, which treats
                                    // neighbouring entries as the candidates for consecutive slot
                                    // ids; the order comes from ScissorServiceItem's compareTo.
                                    Collections.sort(mainAllItems);
                                    Log.e(TAG,"mainAllItems Size: "+mainAllItems.size());
                                    // compareMainSlots changes the flags in place and returns the
                                    // same list.
                                    mainAllItems = compareMainSlots(mainAllItems);
                                    divideMainArray(mainAllItems, date);
                                } else if (jsonObject.getInt("code") == 204) {
                                    // A 204 reply empties all three lists and refreshes their
                                    // adapters before reading its data array, so the screen shows
                                    // no slots.
                                    allItems.clear();
                                    allItemsAft.clear();
                                    allItemsEve.clear();
                                    adapter.notifyDataSetChanged();
                                    adapterAft.notifyDataSetChanged();
                                    adapterEve.notifyDataSetChanged();
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    Log.v(TAG, String.valueOf(array));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject Obj = (JSONObject) array.get(i);
                                        ScissorServiceItem item = new ScissorServiceItem();
                                        String timeRange = Obj.getString("start_time");
                                        java.text.DateFormat format = new SimpleDateFormat("hh:mm a");
                                        try {
                                            Date mainMeridiem = format.parse(timeRange);
                                            Date configMorning = format.parse("11:59 a");
                                            Date configAfternoon = format.parse("04:00");
                                            if (isTimeAtOrBefore(mainMeridiem, configMorning)) {
                                                Log.i(TAG, "time is morning");

                                                item.morning_time = Obj.getString("start_time");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Any other code also empties the lists, so slots of a
                                    // previous date never remain beside an error message.
                                    allItems.clear();
                                    allItemsAft.clear();
                                    allItemsEve.clear();
                                    adapter.notifyDataSetChanged();
                                    adapterAft.notifyDataSetChanged();
                                    adapterEve.notifyDataSetChanged();
                                    Methods.showToast(SlotBlockerSec.this, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the loader closes and the lists keep their
                        // previous contents.
                        dialog.dismiss();
                        Methods.APIError(SlotBlockerSec.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("barber_id", barberNo);
                param.put("date", date);
                param.put("day", day);
                param.put("time", time);
                return param;
            }
        };
        // One attempt only: the timeout is Constant.requestTimeInMillis and the retry count is 0,
        // so a timeout goes straight to onErrorResponse.
        slotsRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(slotsRequest);
    }

    /**
     * Rebuilds the three period lists from mainArray, copying start time, slot id and visibility
     * into new items; the end time is not copied. Starts at or before 11:59:00 are morning, starts
     * strictly between 11:59:00 and 15:59:00 are afternoon, and the rest are evening: 11:59:00 is
     * morning, 11:59:30 afternoon and 15:59:00 evening. A start or end time that does not parse as
     * HH:mm:ss drops that slot. date must be zero-padded yyyy-MM-dd for the same-day check.
     */
    public void divideMainArray(ArrayList<ScissorServiceItem> mainArray, String date){
        if (!allItems.isEmpty())
            allItems.clear();
        if (!allItemsAft.isEmpty())
            allItemsAft.clear();
        if (!allItemsEve.isEmpty())
            allItemsEve.clear();
        for(int i=0; i<mainArray.size(); i++){
            ScissorServiceItem item = new ScissorServiceItem();
            String dividedTime = mainArray.get(i).timing;
            String dividedTime_one = mainArray.get(i).endTime;

            Log.i(TAG, dividedTime);
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            try {
                Date mainMeridiem = sdf.parse(dividedTime);
                Date mainMeridiem_one = sdf.parse(dividedTime_one);
                Date configMorning = sdf.parse("11:59:00");
                Date configAfternoon = sdf.parse("15:59:00");

                if (isTimeAtOrBefore(mainMeridiem, configMorning)) {
                    Log.i(TAG, "time is morning");
                    item.timing = mainArray.get(i).timing; // start time
                    item.slot_id = mainArray.get(i).slot_id;
                    // Hidden slots are still listed; only the isVisible flag tells them apart.
                    item.isVisible = mainArray.get(i).isVisible;
                    int dayOfWeek  = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    Log.v(TAG,"date is: "+date + "and converted date is: "+convertCurrentDate());
                    // Same-day filter: when the selected date is today, only slots starting
                    // strictly after the current clock time are listed. paddedDate and
                    // convertCurrentDate both use zero-padded yyyy-MM-dd. Because matches on a
                    // string of digits and hyphens acts as plain equality, both formats must stay
                    // in step. day and returnDay must also produce the same lowercase names.
                    if(returnDay(dayOfWeek).equals(day) && (date.matches(convertCurrentDate()))){
                        if (checkBeforeTime(mainArray.get(i).timing)) {
                            allItems.add(item);
                        }
                    }else {
                        allItems.add(item);
                    }


                    // Sorted after each insertion; the final order is the same as one sort after
                    // the loop.
                    Collections.sort(allItems);
                } else if (mainMeridiem.after(configMorning) && mainMeridiem.before(configAfternoon)) {
                    Log.i(TAG, "time is afternoon");

                    Log.v(TAG, mainArray.get(i).timing);
                    item.isVisible = mainArray.get(i).isVisible;

                    item.timing = mainArray.get(i).timing;
                    item.slot_id = mainArray.get(i).slot_id;
                    int dayOfWeek  = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    Log.v(TAG,"date is: "+date + "and converted date is: "+convertCurrentDate());
                    if(returnDay(dayOfWeek).equals(day) && (date.matches(convertCurrentDate()))){
                        if (checkBeforeTime(mainArray.get(i).timing)) {
                            allItemsAft.add(item); // aft time
                        }
                    }else {
                        allItemsAft.add(item); // aft time

                    }
                    Collections.sort(allItemsAft);
                } else {
                    Log.i(TAG, "time is evening");

                    item.isVisible = mainArray.get(i).isVisible;
                    item.timing = mainArray.get(i).timing; // eve time
                    item.slot_id = mainArray.get(i).slot_id;
                    int dayOfWeek  = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    Log.v(TAG,"date is: "+date + "and converted date is: "+convertCurrentDate());
                    if(returnDay(dayOfWeek).equals(day) && (date.matches(convertCurrentDate()))){
                        if (checkBeforeTime(mainArray.get(i).timing)) {
                            allItemsEve.add(item);
                        }
                    }else {
                        allItemsEve.add(item);

                    }
                    Collections.sort(allItemsEve);
                }
                // Set after the item is added; the list holds the same object, so the type still
                // applies.
                item.item_Type = BaseClass.date_item;

            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        // Adapters are notified once, after all three lists are complete.
        adapter.notifyDataSetChanged();
        adapterAft.notifyDataSetChanged();
        adapterEve.notifyDataSetChanged();

    }

    /**
     * Marks as not visible each start slot whose run of consecutive slot ids is shorter than the
     * slot count stored in Singleton, then returns the same list. Two entries are consecutive when
     * the next id is exactly one more than the current one. count is never reset and always equals
     * i + 1, the number of entries up to and including the current one. A slot count of 0 or 1
     * hides nothing.
     */
    public ArrayList<ScissorServiceItem> compareMainSlots(ArrayList<ScissorServiceItem> slotsArray){
        int count = 0;
        int slotCount = Singleton.getInstance().getnOfSlots();

        // Only adjacent pairs are compared, so a list of zero or one entries skips this loop and
        // goes straight to the tail check.
        for(int i = 0; i < slotsArray.size()-1; i++){
            ScissorServiceItem item = slotsArray.get(i);
            ScissorServiceItem nextItem = slotsArray.get(i+1);
            count = count +1;

            // slot_id must be numeric text; a non-numeric id throws NumberFormatException, which
            // the caller's JSONException handler does not catch.
            double currentId = Double.parseDouble(item.slot_id);
            double nextId = Double.parseDouble((nextItem.slot_id));
            double expectedNextId = currentId+1;

            Log.i(TAG,"compare 1: "+currentId);
            Log.i(TAG,"compare 2: "+nextId);
            Log.i(TAG,"container: "+(expectedNextId));

            // At a gap, the slotCount - 1 entries ending at i are hidden, or every entry from i
            // down to 0 when fewer than slotCount entries precede the gap. Example with slotCount
            // 6 and ids 1 to 10 then 15: at i = 9 the next id is 15, not 11, and count is 10.
            // Indices 9 to 5 (ids 10 to 6) are hidden, so id 5, covering ids 5 to 10, is the last
            // start that fits.
            if(expectedNextId!= nextId){

                Log.v(TAG,"booked slots ids: "+expectedNextId);
                Log.i(TAG,"value of count: "+count);
                // hide the slots before the gap that cannot fit the required duration
                int hideIndex = i;
                // With slotCount <= count, at most count - 1 = i entries are hidden, so hideIndex
                // stays at 1 or above; the else branch hides count = i + 1 entries, ending exactly
                // at index 0.
                if(slotCount <= count){
                    for(int j=0; j<slotCount-1;j++){
                        slotsArray.get(hideIndex).isVisible = false;
                        hideIndex--;
                    }
                }else {
                    for(int j=0; j<count;j++){
                        slotsArray.get(hideIndex).isVisible = false;
                        hideIndex--;
                    }
                }
            }
        }
        // The end of the list acts like a gap: its last slotCount - 1 entries cannot start a full
        // run. Example: 8 entries with slotCount 6 hide indices 7 to 3, leaving 0 to 2, and index
        // 2 covers 2 to 7. With more required slots than entries, every entry is hidden.
        int hideIndex = slotsArray.size() -1;
        Log.i(TAG,"count value: "+count);

        if(slotCount <= slotsArray.size()){
            for(int i=0; i<slotCount-1; i++){
               slotsArray.get(hideIndex).isVisible = false;
               hideIndex--;
            }
        }else {
            for(int i =slotsArray.size()-1; i>=0 ; i--){
                slotsArray.get(i).isVisible = false;
            }
        }

        return slotsArray;
    }

    /**
     * Variant of getBarberSlotsTimings that sorts the 200 reply straight into the three period
     * lists, without compareMainSlots, using the same period boundaries and same-day filter as
     * divideMainArray. It counts the slots per period and treats each as 30 minutes; if the
     * required minutes in min exceed that total, it empties all lists and shows a toast. Example:
     * 3 slots give 90 minutes, so a min of 120 empties the lists.
     */
    public void getBarberSlotsTimings_test(final String barberNo, final String day, final String time, final String date) {
        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();
        Log.i(TAG,"barberNo: "+barberNo);
        StringRequest slotsRequest = new StringRequest(Request.Method.POST, WebServices.get_all_barber_slot(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        dialog.dismiss();
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 200) {
                                    // Here the lists are refilled directly from the reply, and
                                    // mainAllItems is left untouched.
                                    if (!allItems.isEmpty())
                                        allItems.clear();
                                    if (!allItemsAft.isEmpty())
                                        allItemsAft.clear();
                                    if (!allItemsEve.isEmpty())
                                        allItemsEve.clear();

                                    JSONArray array = jsonObject.getJSONArray("slot_info");
                                    Log.v(TAG, String.valueOf(array));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject Obj = (JSONObject) array.get(i);
                                        ScissorServiceItem item = new ScissorServiceItem();
                                        String dividedTime = Obj.getString("start_time");
                                        String dividedTime_one = Obj.getString("end_time");

                                        Log.i(TAG, dividedTime);

                                        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
                                        try {
                                            Date mainMeridiem = sdf.parse(dividedTime);
                                            Date mainMeridiem_one = sdf.parse(dividedTime_one);
                                            Date configMorning = sdf.parse("11:59:00");
                                            Date configAfternoon = sdf.parse("15:59:00");

                                            if (isTimeAtOrBefore(mainMeridiem, configMorning)) {
                                                Log.i(TAG, "time is morning");

                                                // Every slot from the reply stays visible here,
                                                // because no duration check hides single starts.
                                                item.isVisible = true;
                                                item.timing = Obj.getString("start_time"); // start time
                                                item.slot_id = Obj.getString("slot_id");
                                                // The counters are not reset in this method, only in
                                                // the date listener, so repeated calls for one date
                                                // add to the earlier counts.
                                                countM += 1;
                                                int dayOfWeek  = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                                Log.v(TAG,"date is: "+date + "and converted date is: "+convertCurrentDate());
                                                if(returnDay(dayOfWeek).equals(day) && (date.matches(convertCurrentDate()))){
                                                    if (checkBeforeTime(Obj.getString("start_time"))) {
                                                        allItems.add(item);
                                                    }
                                                }else {
                                                    allItems.add(item);
                                                }

                                                Collections.sort(allItems);
                                            } else if (mainMeridiem.after(configMorning) && mainMeridiem.before(configAfternoon)) {
                                                Log.i(TAG, "time is afternoon");

                                                item.isVisible = true;
                                                Log.v(TAG, Obj.getString("start_time"));
                                                item.timing = Obj.getString("start_time"); // aft time
                                                item.slot_id = Obj.getString("slot_id");
                                                countA += 1;
                                                int dayOfWeek  = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                                Log.v(TAG,"date is: "+date + "and converted date is: "+convertCurrentDate());
                                                if(returnDay(dayOfWeek).equals(day) && (date.matches(convertCurrentDate()))){
                                                    if (checkBeforeTime(Obj.getString("start_time"))) {
                                                        allItemsAft.add(item); // aft time
                                                    }
                                                }else {
                                                    allItemsAft.add(item); // aft time

                                                }
                                                Collections.sort(allItemsAft);
                                            } else {
                                                Log.i(TAG, "time is evening");

                                                item.isVisible = true;
                                                item.timing = Obj.getString("start_time"); // eve time
                                                item.slot_id = Obj.getString("slot_id");
                                                countE += 1;

                                                int dayOfWeek  = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                                Log.v(TAG,"date is: "+date + "and converted date is: "+convertCurrentDate());
                                                if(returnDay(dayOfWeek).equals(day) && (date.matches(convertCurrentDate()))){
                                                    if (checkBeforeTime(Obj.getString("start_time"))) {
                                                        allItemsEve.add(item);
                                                    }
                                                }else {
                                                    allItemsEve.add(item);

                                                }
                                                Collections.sort(allItemsEve);
                                            }
                                            item.item_Type = BaseClass.date_item;

                                        } catch (ParseException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    countTotal = countM+countA+countE;
                                    Log.e(TAG,"countTotal: "+countTotal);
                                    totalSlotTime = countTotal*30;
                                    Log.v(TAG,"totalSlotTime: "+totalSlotTime);
                                    Log.v(TAG,"min:"+min);

                                    // Only a total shortfall empties the lists; enough slots
                                    // spread over separate gaps still pass this check.
                                    if(min>totalSlotTime){
                                        allItems.clear();
                                        allItemsAft.clear();
                                        allItemsEve.clear();
                                        Methods.showToast(SlotBlockerSec.this,"Slots are unavailable!");
                                    }
                                    adapter.notifyDataSetChanged();
                                    adapterAft.notifyDataSetChanged();
                                    adapterEve.notifyDataSetChanged();
                                } else if (jsonObject.getInt("code") == 204) {
                                    allItems.clear();
                                    allItemsAft.clear();
                                    allItemsEve.clear();
                                    adapter.notifyDataSetChanged();
                                    adapterAft.notifyDataSetChanged();
                                    adapterEve.notifyDataSetChanged();
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    Log.v(TAG, String.valueOf(array));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject Obj = (JSONObject) array.get(i);
                                        ScissorServiceItem item = new ScissorServiceItem();
                                        String timeRange = Obj.getString("start_time");
                                        java.text.DateFormat format = new SimpleDateFormat("hh:mm a");
                                        try {
                                            Date mainMeridiem = format.parse(timeRange);
                                            Date configMorning = format.parse("11:59 a");
                                            Date configAfternoon = format.parse("04:00");
                                            if (isTimeAtOrBefore(mainMeridiem, configMorning)) {
                                                Log.i(TAG, "time is morning");

                                                item.morning_time = Obj.getString("start_time");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    allItems.clear();
                                    allItemsAft.clear();
                                    allItemsEve.clear();
                                    adapter.notifyDataSetChanged();
                                    adapterAft.notifyDataSetChanged();
                                    adapterEve.notifyDataSetChanged();
                                    Methods.showToast(SlotBlockerSec.this, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Methods.APIError(SlotBlockerSec.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                param.put("barber_id", barberNo);
                param.put("date", date);
                param.put("day", day);
                param.put("time", time);
                return param;
            }
        };
        slotsRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(this).addToRequestQueue(slotsRequest);
    }

    /**
     * Today's date in zero-padded yyyy-MM-dd, the same shape as paddedDate in dateFormatter.
     */
    public String convertCurrentDate() {
        String date;
        // Uses the device's default time zone, as Calendar does in dateFormatter, so both sides
        // name the same day.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        date = formatDate.format(new Date());
        return date;
    }

    /**
     * Returns true only when the given HH:mm:ss time is strictly later than the current time of
     * day; equal times return false. Both sides go through parseDate with no date part, so only
     * clock times are compared. The current time is built unpadded, such as 9:5:7, which the
     * parser still reads as 09:05:07. It also stores both parsed values in the date and
     * dateCompareOne fields.
     */
    private Boolean checkBeforeTime(String time) {
        Calendar mCalendar = Calendar.getInstance();
        String timeChecked =  mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mCalendar.get(Calendar.MINUTE) + ":" + mCalendar.get(Calendar.SECOND);
        date = parseDate(timeChecked);
        Log.i(TAG,"current date: "+date);
        dateCompareOne = parseDate(time);
        Log.i(TAG,"compare date: "+dateCompareOne);


        if (dateCompareOne.after(date)) {
            Log.i(TAG,"required time");
            return true;
        } else {
            Log.i(TAG,"not required time");
            return false;
        }
    }

    /**
     * Parses with the shared HH:mm:ss parser; text that fails to parse yields new Date(0) instead
     * of throwing.
     */
    private Date parseDate(String date) {

        try {

            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    /**
     * True when one is earlier than or equal to two; equal times return true, which is why a start
     * of exactly 11:59:00 counts as morning.
     */
    boolean isTimeAtOrBefore(Date one, Date two) {
        return !two.before(one);
    }

    public void returnFromAdapter() {
       value = "1";
    }

    /**
     * Given a tapped slot's start time and its index within that period's list, returns that slot
     * and each later slot of the same period, followed by all slots of the later periods. A
     * morning time gives morning from position, plus all afternoon and evening slots. An afternoon
     * time gives afternoon from position, plus evening. An evening time or unparseable text gives
     * null. Example: position 2 in a morning list of 5, with 3 afternoon and 4 evening slots,
     * gives 3 + 3 + 4 = 10 entries.
     */
    public ArrayList<ScissorServiceItem> getArrayList(String time, int position, String date) {
        Log.i(TAG, "from function: " + time);
        Log.i(TAG,"Morning List: "+allItems.size());
        Log.i(TAG,"Afternoon List: "+allItemsAft.size());
        Log.i(TAG,"Evening List: "+allItemsEve.size());

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        try {
            Date mainMeridiem = sdf.parse(time);
            Date configMorning = sdf.parse("11:59:00");
            Date configAfternoon = sdf.parse("15:59:00");

            if (isTimeAtOrBefore(mainMeridiem, configMorning)) {
                // The static result and scratch lists are cleared and refilled, so every morning
                // call returns the same list object with new contents.
                if (!combineArrayList.isEmpty())
                    combineArrayList.clear();
                if (!tempArrayList.isEmpty())
                    tempArrayList.clear();

                // A position at or beyond the list size adds nothing from this period; a negative
                // position throws.
                for (int i = position; i < allItems.size(); i++) {
                    tempArrayList.add(allItems.get(i));
                }

                Log.i(TAG,"tempArrayList size: "+tempArrayList.size());
                combineArrayList.addAll(tempArrayList); // morning array
                combineArrayList.addAll(allItemsAft); // aft array
                combineArrayList.addAll(allItemsEve); // eve array
                return combineArrayList;

            } else if (mainMeridiem.after(configMorning) && mainMeridiem.before(configAfternoon)) {
                Log.i(TAG, "Eve List: " + allItemsEve.size());
                if (!combineArrayList1.isEmpty())
                    combineArrayList1.clear();
                if (!tempArrayList1.isEmpty())
                    tempArrayList1.clear();

                // position is read as an index into the afternoon list here, not into the combined
                // list of an earlier morning call.
                for (int i = position; i < allItemsAft.size(); i++) {
                    tempArrayList1.add(allItemsAft.get(i));
                }
                Log.i(TAG,"temp Aft ArrayList size: "+tempArrayList1.size());

                combineArrayList1.addAll(tempArrayList1); // afternoon array
                combineArrayList1.addAll(allItemsEve); // eve array
                return combineArrayList1;
            } else {
                return null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Makes the next view visible; onCreate hides it at start.
     */
    public void visibleNextButton() {
       next1.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a Calendar DAY_OF_WEEK value to the lowercase name that dateFormatter uses, so
     * divideMainArray can compare today's weekday with the selected day; any value outside the
     * seven constants returns null.
     */
    public String returnDay(int dayOfWeek) {

        if (Calendar.MONDAY == dayOfWeek) {
            return "monday";

        } else if (Calendar.TUESDAY == dayOfWeek) {
            return "tuesday";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            return "wednesday";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            return "thursday";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            return "friday";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            return "saturday";
        } else if (Calendar.SUNDAY == dayOfWeek) {
            return "sunday";
        }

        return null;
    }

}
