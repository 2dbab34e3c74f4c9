/*
 * Shows a calendar and three slot lists for morning, afternoon and evening, and reloads them from
 * the server whenever a date is chosen. Each chosen date goes through dateFormatter, which builds
 * a zero-padded yyyy-MM-dd string and a lowercase weekday name, then posts them with the barber id
 * and the current time. A 200 reply is parsed into mainAllItems, sorted, marked by
 * compareMainSlots and split by divideMainArray into the three static section lists, which the
 * adapters built in onCreateView read directly. getArrayListFromAppt later joins one section, from
 * a chosen position, with every later section.
 */
package com.alvovo.updo.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.text.DateFormat;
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

public class DateFragment extends Fragment {
    /**
     * Pattern for slot start and end times in 24-hour form, for example "15:59:00".
     * divideMainArray, getArrayListFromAppt and inputParser all read times this way.
     */
    public static final String inputFormat = "HH:mm:ss";

    /**
     * These lists are static, so every instance of the fragment shares them. mainAllItems holds
     * the sorted server slots before they are split into the section lists below.
     */
    public static ArrayList<ScissorServiceItem> mainAllItems = new ArrayList<>();
    /**
     * Morning, afternoon and evening lists. Each adapter keeps a reference to one of them, so they
     * are cleared and refilled in place, never replaced, and a notifyDataSetChanged call follows
     * the changes.
     */
    public static ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> allItemsAft = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> allItemsEve = new ArrayList<>();

    /**
     * Result lists returned by getArrayListFromAppt, one for a morning start and one for an
     * afternoon start. The temp lists hold the starting section from the selected position, and
     * the next call of the same kind clears them.
     */
    public static ArrayList<ScissorServiceItem> combineArrayList = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> combineArrayList1 = new ArrayList<>();

    public static ArrayList<ScissorServiceItem> tempArrayList = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> tempArrayList1 = new ArrayList<>();
    private String TAG = this.getClass().getSimpleName();

    MaterialCalendarView widget;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared by every parseDate call. Times parsed with it all fall on the same base day, so
     * comparisons between them depend only on time of day.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
    /**
     * Written by checkBeforeTime with the current time and the slot time it last compared.
     */
    Date date, dateCompareOne;
    private String mParam1;
    private String mParam2;
    /**
     * Set by dateFormatter. total is the zero-padded yyyy-MM-dd date sent to the server, and day
     * is the lowercase weekday name, which divideMainArray reads again.
     */
    String total,day;
    RecyclerView recyclerViewMor, recyclerViewAft,recyclerViewEve;
    ScissorServiceAdapter adapter, adapterAft,adapterEve;


    /*
     * Use this factory method to create a new instance of
     * the fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DateFragment.
     */

    public static DateFragment newInstance(String param1, String param2) {
        DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; otherwise both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    /**
     * Parses a yyyy-MM-dd string, such as the stored confirm date, with the default locale. On a
     * parse error it prints the stack trace and returns null.
     */
    public Date stringToDate(String aDate) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpledateformat.parse(aDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The date screen is marked as visited before the check below, so the flag is set even
        // when no view is returned.
        Singleton.getInstance().setDateSelected(true);
        Log.e(TAG,  String.valueOf(Singleton.getInstance().getServcieNameSelected()));
        // Inflate the layout for this fragment
        if (Singleton.getInstance().getServcieNameSelected()) {
            View v = inflater.inflate(R.layout.fragment_date, container, false);
            widget = v.findViewById(R.id.calendarView);

            // A confirm date stored in the singleton takes priority. It is selected and loaded,
            // then cleared, so only this one view creation uses it.
            if (Singleton.getInstance().getConfirmDate().length() > 0 && !Singleton.getInstance().getConfirmDate().isEmpty()) {

                widget.setSelectedDate(stringToDate(Singleton.getInstance().getConfirmDate()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis() - 1000);
                widget.state().edit()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setMinimumDate(calendar)
                        .commit();
                // dateFormatter starts the slot request here, before the adapters exist. Volley
                // delivers the reply later on the main thread, after this method has created them
                // below.
                dateFormatter(stringToDate(Singleton.getInstance().getConfirmDate()));
                Singleton.getInstance().setConfirmDate("");

            } else {
                // With no stored date, the current moment is both the selected day and, one second
                // earlier, the minimum date. dateFormatter then requests today's slots.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(System.currentTimeMillis() - 1000);
                widget.setSelectedDate(calendar1);
                widget.state().edit()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setMinimumDate(calendar1)
                        .commit();
                dateFormatter(calendar1.getTime());
            }


            recyclerViewMor = v.findViewById(R.id.recycleDates);
            recyclerViewAft=(RecyclerView)v.findViewById(R.id.recycleDatesAft);
            recyclerViewEve=(RecyclerView)v.findViewById(R.id.recycleDatesEve);



            // Each adapter wraps one static section list directly. That is why the response code
            // clears and refills those lists instead of creating new ones.
            adapter = new ScissorServiceAdapter(getActivity(), allItems);
            adapterAft=new ScissorServiceAdapter(getActivity(),allItemsAft);
            adapterEve=new ScissorServiceAdapter(getActivity(),allItemsEve);

            recyclerViewMor.setHasFixedSize(true);
            recyclerViewAft.setHasFixedSize(true);
            recyclerViewEve.setHasFixedSize(true);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            LinearLayoutManager mLayoutManagerAft = new LinearLayoutManager(getContext());
            LinearLayoutManager mLayoutManagerEve = new LinearLayoutManager(getContext());

            recyclerViewMor.setLayoutManager(mLayoutManager);
            recyclerViewAft.setLayoutManager(mLayoutManagerAft);
            recyclerViewEve.setLayoutManager(mLayoutManagerEve);

            recyclerViewMor.setItemAnimator(new DefaultItemAnimator());

            recyclerViewMor.setAdapter(adapter);
            recyclerViewAft.setAdapter(adapterAft);
            recyclerViewEve.setAdapter(adapterEve);

            // Every selection runs dateFormatter, so each tap on a date sends another slot request
            // and shows another loader.
            widget.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    Log.i(TAG, String.valueOf(date.getDate()));
                    Log.i(TAG, "on Date selected:" + Singleton.getInstance().getDateServiceSelected());

                    // Call API here with the current Date

                    dateFormatter(date.getDate());

                }
            });
            return v;
        }
    // Without a selected service the fragment has no view at all.
    return null;
    }

    /**
     * Turns the chosen date into the request fields. It reparses the date's own toString text with
     * a matching English pattern, builds an unpadded year-month-day string for the singleton, pads
     * it into total, derives the weekday name and posts them.
     */
    public void dateFormatter(Date chosenDate) {

        String dateToFormat = String.valueOf(chosenDate);
        DateFormat pattern = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = pattern.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        String formattedDate = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        // Calendar months start at zero, hence the + 1. This unpadded form, for example "…-3-5"
        // for day 5 of month 3, is what the singleton receives.
        String formatedDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
        System.out.println("formatedDate : " + formatedDate);

        Log.i(TAG, "formated Date " + formattedDate);
        Singleton.getInstance().setDate(formatedDate);

        // The split always yields three parts, because the string was just built from three
        // numbers joined by "-".
        String[] parts = formatedDate.split("-");
        String year = parts[0];
        String month = parts[1];
        String dayOfMonth = parts[2];

        Log.i(TAG, "one: " + year + "two: " + month + "three: " + dayOfMonth);


        // Single-digit parts are padded, so "…-3-5" becomes "…-03-05". This is the same form
        // convertCurrentDate produces, which divideMainArray relies on to recognise today.
        if (dayOfMonth.length() < 2) {
            dayOfMonth = "0" + dayOfMonth;
        }


        if (month.length() < 2) {
            month = "0" + month;
            total = year + "-" + month + "-" + dayOfMonth;
        } else if (month.length() >= 2) {
            total = year + "-" + month + "-" + dayOfMonth;

        }

        Log.i(TAG, "total: " + total);

        // The lowercase name is sent as the day field.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // Same mapping as returnDay. divideMainArray compares that method's result for today with
        // this field.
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

        Log.i(TAG, "Day converted: " + day);


        // chosenTime is only logged; the time sent is the device's current time, not a time on the
        // chosen day.
        String chosenTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        Log.i(TAG, "Time is:" + chosenTime);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date());
        Log.i(TAG, "str is:" + currentTime);

        // day and total are the fields just set, and the barber id comes from the singleton.
        getBarberSlotsTimings(Singleton.getInstance().getBarber_Id(), day, currentTime, total);

    }


    /**
     * Replaces the morning list with one fixed item holding three time labels. No adapter is
     * notified here.
     */
    public void populateSideBarItems() {

        if (!allItems.isEmpty()) {
            allItems.clear();
        }

        allItems.add(new ScissorServiceItem("9:00 am", "12:00 pm", "4:00 pm", BaseClass.date_item));

    }


    /**
     * True when startTime is at or before endTime. Only a strictly earlier endTime gives false, so
     * equal times count as true.
     */
    boolean isTimeAtOrBefore(Date startTime, Date endTime) {
        return endTime.before(startTime) ? false : true;

    }


    /**
     * Posts the barber id, date, day and time, then handles the reply by its code. 200 rebuilds
     * the three section lists, 204 parses its data array, and any other code empties the sections
     * and shows the server's msg.
     */
    public void getBarberSlotsTimings(final String barberNo, final String day, final String time, final String date) {


        // The loader is dismissed first in both the success and error callbacks, so a JSON error
        // after that point leaves no dialog open.
        final ProgressDialog loading = Methods.getLoader(getContext());
        loading.show();
        Log.i(TAG, "barberNo: " + barberNo);

        Log.i(TAG, "SLots Url: " + WebServices.get_all_barber_slot());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_all_barber_slot(),

                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        Log.v(TAG, response);

                        loading.dismiss();
                        try {

                            JSONObject object = new JSONObject(response);

                            int Code = object.getInt("code");

                            if (Code == 200) {

                                // mainAllItems is reused across requests, so the previous date's
                                // slots are dropped before the new ones are added.
                                if (!mainAllItems.isEmpty())
                                    mainAllItems.clear();


                                JSONArray array = object.getJSONArray("slot_info");

                                Log.v(TAG, String.valueOf(array));


                                // Each slot_info entry needs start_time, end_time and slot_id
                                // strings. A missing key throws JSONException and ends the parse
                                // before divideMainArray runs, leaving the sections as they were.
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject ob = (JSONObject) array.get(j);

                                    ScissorServiceItem item = new ScissorServiceItem();
                                    String timeToCheck = ob.getString("end_time");


                                    item.endTime = timeToCheck;
                                    item.timing = ob.getString("start_time");

                                    item.slot_id = ob.getString("slot_id");
                                    item.isVisible = true;

                                    mainAllItems.add(item);

                                }

                                // Sorting uses the item's own ordering. compareMainSlots looks
                                // only at neighbouring items, so it sees them in this order. date
                                // is the padded total string.
                                Collections.sort(mainAllItems);
                                Log.e(TAG, "mainAllItems Size: " + mainAllItems.size());

                                divideMainArray(compareMainSlots(mainAllItems), date);


                            } else if (object.getInt("code") == 204) {
                                JSONArray array = object.getJSONArray("data");

                                Log.v(TAG, String.valueOf(array));


                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject ob = (JSONObject) array.get(j);

                                    ScissorServiceItem item = new ScissorServiceItem();

                                    String dateToCheck = (ob.getString("start_time"));
                                    DateFormat displayFormat = new SimpleDateFormat("hh:mm a");

                                    try {

                                        Date date = displayFormat.parse(dateToCheck);
                                        Date afternoonTime = displayFormat.parse("11:59 a");
                                        Date eveningTime = displayFormat.parse("04:00");


                                        if (isTimeAtOrBefore(date, afternoonTime)) {
                                            Log.i(TAG, "time is morning");

                                            item.morning_time = ob.getString("start_time");

                                        }


                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                            } else {

                                // Any other code empties all three sections and refreshes them, so
                                // the previous date's slots do not stay on screen.
                                allItems.clear();
                                allItemsAft.clear();
                                allItemsEve.clear();

                                adapter.notifyDataSetChanged();
                                adapterAft.notifyDataSetChanged();
                                adapterEve.notifyDataSetChanged();

                                Methods.showToast(getContext(), object.getString("msg"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        Methods.APIError(getActivity(), volleyError);

                    }

                }) {

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {

                //Creating parameters

                Map<String, String> params = new HashMap<String, String>();


                //Adding parameters

                params.put("barber_id", barberNo);
                // Volley sends these as form-encoded body fields of the POST.
                params.put("date", date);
                params.put("day", day);
                params.put("time", time);

                //returning parameters

                return params;
            }

        };


        //Adding the request to the queue

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above uses Constant.requestTimeInMillis as the timeout and zero
        // retries, so a single failure goes straight to the error callback.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

    }


    /**
     * Rebuilds the three section lists from the marked slots. Each slot is copied with only its
     * timing, slot_id and isVisible, placed by start time, and, when the selected date is today,
     * kept only if it starts after now.
     */
    public void divideMainArray(ArrayList<ScissorServiceItem> arrayList, String date) {

        //code to clear all arrayItem lists before updating

        if (!allItems.isEmpty()) {

            allItems.clear();
        }

        if (!allItemsAft.isEmpty()) {

            allItemsAft.clear();
        }

        if (!allItemsEve.isEmpty()) {

            allItemsEve.clear();
        }

        for (int i = 0; i < arrayList.size(); i++) {

            // A fresh item is made for each slot, so the sections never share objects with
            // mainAllItems.
            ScissorServiceItem item = new ScissorServiceItem();


            String timeToCheckStart = arrayList.get(i).timing;
            String timeToCheckEnd = arrayList.get(i).endTime;
            Log.i(TAG, timeToCheckStart);


            SimpleDateFormat displayFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);


            try {

                // Both start and end must parse as HH:mm:ss. If either fails, the ParseException
                // skips the slot entirely and the loop goes on with the next one.
                Date startDate = displayFormat.parse(timeToCheckStart);
                Date endDate=displayFormat.parse(timeToCheckEnd);
                Date afternoonTime = displayFormat.parse("11:59:00");
                Date eveningTime = displayFormat.parse("15:59:00");


                // isTimeAtOrBefore(start, 11:59:00) is true for a start at or before 11:59:00, so
                // 11:59:00 is morning, 12:00:00 is afternoon, and 15:59:00 or later falls to
                // evening.
                if (isTimeAtOrBefore(startDate, afternoonTime)) {
                    Log.i(TAG, "time is morning");

                    item.timing = arrayList.get(i).timing;
                    item.slot_id = arrayList.get(i).slot_id;
                    item.isVisible = arrayList.get(i).isVisible;


                    //get the current date day
                    Calendar calendar = Calendar.getInstance();

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    Log.v(TAG, "date is: " + date + "and converted date is: " + convertCurrentDate());

                    // Both tests hold only when the selected date is today. Today's weekday must
                    // equal the field day, and date, the padded total, must equal today's
                    // yyyy-MM-dd. matches treats today's string as a regular expression whose
                    // characters are all literal.
                    if (returnDay(dayOfWeek).equals(day) && date.matches(convertCurrentDate())) {



                        // For today, a slot is kept only when it starts later than the current
                        // time. At 10:30:00, for example, a 10:00:00 start is dropped and an
                        // 11:00:00 start is kept.
                        if (checkBeforeTime(arrayList.get(i).timing)) {
                            allItems.add(item);
                        }


                    } else {
                        allItems.add(item);

                    }
                    // Each section is re-sorted after every slot, so it stays in the item's own
                    // order while it is being filled.
                    Collections.sort(allItems);

                } else if (startDate.after(afternoonTime) && startDate.before(eveningTime)) {

                    Log.i(TAG, "time is afternoon");
                    Log.v(TAG, arrayList.get(i).timing);
                    item.isVisible = arrayList.get(i).isVisible;
                    item.timing = arrayList.get(i).timing;
                    item.slot_id = arrayList.get(i).slot_id;

                    //get the current date day
                    Calendar calendar = Calendar.getInstance();

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    Log.v(TAG, "date is: " + date + "and converted date is: " + convertCurrentDate());

                    // Same today test and current-time filter as for morning slots.
                    if (returnDay(dayOfWeek).equals(day) && date.matches(convertCurrentDate())) {

                        if (checkBeforeTime(arrayList.get(i).timing)) {
                            allItemsAft.add(item);
                        }


                    } else {
                        allItemsAft.add(item);

                    }
                    Collections.sort(allItemsAft);

                } else {

                    Log.i(TAG, "time is evening");

                    item.isVisible = arrayList.get(i).isVisible;
                    item.timing = arrayList.get(i).timing;
                    item.slot_id = arrayList.get(i).slot_id;

                    //get the current date day
                    Calendar calendar = Calendar.getInstance();

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    Log.v(TAG, "date is: " + date + "and converted date is: " + convertCurrentDate());

                    if (returnDay(dayOfWeek).equals(day) && date.matches(convertCurrentDate())) {



                        if (checkBeforeTime(arrayList.get(i).timing)) {
                            allItemsEve.add(item);
                        }


                    } else {
                        allItemsEve.add(item);

                    }
                    Collections.sort(allItemsEve);

                }

                // item_Type is set after the item may already be in a section. The list holds the
                // same object, so the added entry gets the type too.
                item.item_Type = BaseClass.date_item;


            } catch (ParseException e) {
                e.printStackTrace();

            }


        }

        // Adapters are refreshed once, after all slots are placed. The lists are the same objects
        // the adapters were built with.
        adapter.notifyDataSetChanged();
        adapterAft.notifyDataSetChanged();
        adapterEve.notifyDataSetChanged();

    }

    /**
     * Hides slots in place and returns the same list, using the singleton's slot count for today
     * as size. At each break in consecutive slot ids it hides slots ending at the break, then it
     * hides slots counted back from the end of the list.
     */
    public ArrayList<ScissorServiceItem> compareMainSlots(ArrayList<ScissorServiceItem> arrayList) {

        int size = Singleton.getInstance().getNoOfSlotsForToday();

        int count = 0;

        int i;

        int next;

        // the next index is fixed before the inner loops step i backwards
        for (i = 0; i < arrayList.size() - 1; i = next) {

            ScissorServiceItem item = arrayList.get(i);
            next = i + 1;
            ScissorServiceItem nextItem = arrayList.get(next);

            // count is never reset and i advances by exactly one per pass, so count equals i + 1
            // here. That is why hiding count items going back from i stops exactly at index 0.
            count++;
            // slot_id must be numeric text. Double.parseDouble throws NumberFormatException
            // otherwise, which the JSONException handler in the caller does not catch.
            double first = Double.parseDouble(item.slot_id);
            double second = Double.parseDouble(nextItem.slot_id);


            double expectedNextId = first + 1;

            Log.i(TAG, "compare 1: " + first);
            Log.i(TAG, "compare 2: " + second);
            Log.i(TAG, "container: " + expectedNextId);

            // Example with size 3 and ids 1, 2, 3, 5, 6: at index 2 count is 3 and 3 + 1 differs
            // from 5. size is not below count, so indices 2, 1 and 0 are hidden. The tail step
            // later hides indices 4 and 3.
            if (expectedNextId != second) {
                Log.v(TAG, "booked slots ids: " + expectedNextId);

                Log.i(TAG, "value of count: " + count);

                // When size is below count, only size - 1 items ending at i are hidden. For
                // example, size 2 at i 4 hides index 4 alone.
                if (size < count) {
                    for (int l = 0; l < size - 1; l++) {
                        arrayList.get(i).isVisible = false;
                        i--;
                    }

                } else {
                    for (int j = 0; j < count; j++) {
                        arrayList.get(i).isVisible = false;
                        i--;
                    }


                }
            }
        }


        // When the list is longer than size, the last size - 1 items are hidden; otherwise every
        // item is hidden, and an empty list is left as it is.
        i = arrayList.size() - 1;
        Log.i(TAG, "count value: " + count);

        if (size < arrayList.size()) {

            for (int l = 0; l < size - 1; l++) {
                arrayList.get(i).isVisible = false;
                i--;
            }

        } else {

            for (int index = arrayList.size() - 1; index >= 0; index--) {
                arrayList.get(index).isVisible = false;
            }

        }


        return arrayList;

    }

    /**
     * Today's date in the same yyyy-MM-dd form as total, using the default time zone, for the
     * today test in divideMainArray.
     */
    public String convertCurrentDate() {

        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDate = simpledateformat.format(date);

        return currentDate;
    }


    /**
     * Builds the current time as unpadded H:m:s text, such as "9:5:7", which SimpleDateFormat
     * still parses because it accepts single digits. Both times fall on the same base day, so only
     * time of day is compared.
     */
    private Boolean checkBeforeTime(String timefromBarber) {

        Calendar calendar = Calendar.getInstance();
        String currentTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        date = parseDate(currentTime);
        Log.i(TAG, "current date: " + date);

        dateCompareOne = parseDate(timefromBarber);
        Log.i(TAG, "compare date: " + dateCompareOne);

        // Strictly after: a slot starting at the current second returns false.
        if (dateCompareOne.after(date)) {

            Log.i(TAG, "required time");
            return true;
        } else {

            Log.i(TAG, "not required time");
            return false;
        }

    }

    /**
     * An unparseable string becomes new Date(0) instead of throwing, so checkBeforeTime always
     * receives a Date.
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    /**
     * Joins the section holding startTime, from selectPos onward, with every later section. A
     * morning start returns combineArrayList, an afternoon start returns combineArrayList1, and an
     * evening start or an unparseable time returns null.
     */
    public ArrayList<ScissorServiceItem> getArrayListFromAppt(String startTime, int selectPos,String slotId) {


        Log.i(TAG, "from function: " + startTime);
        Log.i(TAG, "Morning List: " + allItems.size());
        Log.i(TAG, "Afternoon List: " + allItemsAft.size());
        Log.i(TAG, "Evening List: " + allItemsEve.size());


        SimpleDateFormat displayFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);

        try {

            Date date = displayFormat.parse(startTime);


            Date afternoonTime = displayFormat.parse("11:59:00");


            Date eveningTime = displayFormat.parse("15:59:00");


            if (isTimeAtOrBefore(date, afternoonTime)) {


                if (!combineArrayList.isEmpty()) {

                    combineArrayList.clear();

                }

                if (!tempArrayList.isEmpty()) {

                    tempArrayList.clear();

                }


                // With 5 morning, 3 afternoon and 4 evening items, selectPos 2 gives morning items
                // 2 to 4 plus all 7 later ones, 10 in total. A selectPos at or past the end adds
                // no morning items.
                for (int i = selectPos; i < allItems.size(); i++) {
                    tempArrayList.add(allItems.get(i));

                }

                Log.i(TAG, "tempArrayList size: " + tempArrayList.size());

                combineArrayList.addAll(tempArrayList);
                combineArrayList.addAll(allItemsAft);
                combineArrayList.addAll(allItemsEve);

                return combineArrayList;


            } else if (date.after(afternoonTime) && date.before(eveningTime)) {

                // The morning section is left out here, because it comes before an afternoon
                // start.
                Log.i(TAG, "Eve List: " + allItemsEve.size());


                if (!combineArrayList1.isEmpty()) {

                    combineArrayList1.clear();

                }

                if (!tempArrayList1.isEmpty()) {

                    tempArrayList1.clear();

                }


                for (int i = selectPos; i < allItemsAft.size(); i++) {
                    tempArrayList1.add(allItemsAft.get(i));

                }

                Log.i(TAG, "temp Aft ArrayList size: " + tempArrayList1.size());

                combineArrayList1.addAll(tempArrayList1);
                combineArrayList1.addAll(allItemsEve);

                return combineArrayList1;


            }


        } catch (ParseException e) {
            e.printStackTrace();

        }


        return null;
    }


    /**
     * Maps a Calendar weekday constant to the same lowercase names dateFormatter uses. Any other
     * value returns null.
     */
    public String returnDay(int dayOfWeek) {


        String day = null;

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

        return day;
    }
    }
