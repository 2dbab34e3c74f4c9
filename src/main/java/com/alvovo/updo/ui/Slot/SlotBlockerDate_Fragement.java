/*
 * Lets a user pick one of the next seven days and shows that day's open slots for the current
 * user, split into morning, afternoon and evening lists. onCreate turns the slot length passed in
 * as an argument into a count of 5-minute slots and keeps the total minutes in `min`. Creating the
 * view, and then each date pick, calls dateFormatter, which builds the day and date strings,
 * stores a readable form in Singleton and posts them to the server. The response handler sorts
 * slots into the three lists, keeps only future slots when the date is today, and empties all
 * lists when the slots add up to fewer minutes than `min`.
 */
package com.alvovo.updo.ui.Slot;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class SlotBlockerDate_Fragement extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String inputFormat = "HH:mm:ss";
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Each list below backs one adapter and is only ever cleared and refilled, never reassigned,
     * so its adapter keeps seeing the same list object.
     */
    RecyclerView recyclerViewMor, recyclerViewAft, recyclerViewEve;
    ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    ArrayList<ScissorServiceItem> allItemsAft = new ArrayList<>();
    ArrayList<ScissorServiceItem> allItemsEve = new ArrayList<>();
    ArrayList<ScissorServiceItem> totalItems = new ArrayList<>();
    ScissorServiceAdapter adapter, adapterAft, adapterEve;
    private TextView next1;
    MaterialCalendarView widget;
    String day, month;

    String formatedDate1, setDayAndDate;
    Date date, dateCompareOne;
    int countTotal = 0 ;
    /**
     * Shared parser used by parseDate to read "HH:mm:ss" strings. With no date part, each parsed
     * value falls on the same base day, so comparisons between them compare only the time of day.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);

    private String fetchedSlotTiming;

    /**
     * Puts the slot length string under ARG_PARAM1, which onCreate reads back and hands to
     * checkSlotTiming.
     */
    public static SlotBlockerDate_Fragement newInstance(String mParam1) {
        SlotBlockerDate_Fragement fragment = new SlotBlockerDate_Fragement();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, mParam1);
        fragment.setArguments(args);
        return fragment;
    }

    public SlotBlockerDate_Fragement() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fetchedSlotTiming = getArguments().getString(ARG_PARAM1);
            Log.d(TAG, "Value fetched is: " + fetchedSlotTiming);
            // The raw slot length is stored before it is parsed, so it is already in Singleton
            // even when checkSlotTiming throws on a badly formed value.
            Singleton.getInstance().setSlotTiming(fetchedSlotTiming);
            // slot calculations
            checkSlotTiming(fetchedSlotTiming);
        }
    }
    /**
     * `min` holds the required minutes from checkSlotTiming and stays 0 without arguments. countM,
     * countA and countE count the slots of each band in the current response.
     */
    int min, countM, countA, countE, totalSlotTime;
    /**
     * Converts a slot length of at least "H:M" (extra ":"-parts are ignored) into 5-minute slots,
     * rounded up, and stores the count in Singleton. For example, "00:32" gives 32 minutes, 6.4,
     * then 7 slots, and "01:00" gives 60 minutes, 12.0, then 12 slots. A null string, a missing
     * minute part or a non-numeric part throws.
     */
    public void checkSlotTiming(String timing){
        // Index 1 must exist, so the string must contain a ":". For example, "2" alone throws
        // ArrayIndexOutOfBoundsException.
        String[] arrOfStr = timing.split(":");
        int hours = Integer.parseInt(arrOfStr[0]);    // hour read out of string
        int minutes = Integer.parseInt(arrOfStr[1]);    // min read out of string
        Log.d(TAG, "check Slot Timings: " + hours + " part2: " + minutes);

        // calculate total minutes
        min = (hours*60)+minutes;

        Log.v(TAG, "total minutes: " + min);
        // calculate slots
        double divide = min/(double)5;
        String divide_string = String.valueOf(divide);
        Log.v(TAG, "divide is: " + divide_string);

        // The text of the double is split at its decimal point. Any fraction other than ".0" gives
        // a nonzero part2, and that makes the count round up.
        String[] compareSlot = divide_string.split("\\.");
        int part1 = Integer.parseInt(compareSlot[0]);
        double part2 = Double.parseDouble(compareSlot[1]);
        Log.d(TAG, "check Timings: " + part1 + " part2: " + part2);

        if(part2 != 0){
            part1 = part1 + 1;
        }
        // store no of slots in singleton
        Singleton.getInstance().setnOfSlots(part1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_slot_blocker_date__fragement, container, false);
        // Raises a Singleton flag as soon as this view is built.
        Singleton.getInstance().setFromSlot(true);

        widget = (MaterialCalendarView) rootView.findViewById(R.id.calendarView2);
        Calendar max = Calendar.getInstance();
        // The range runs from today to six days ahead, so seven days can be picked. Each of them
        // falls on a different weekday.
        max.add(Calendar.DATE, 6);
        Calendar cal = Calendar.getInstance();
        // One second before now serves as both the first selection and the earliest selectable
        // date.
        cal.setTimeInMillis(System.currentTimeMillis() - 1000);

        widget.setSelectedDate(cal);


        widget.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(cal)
                .setMaximumDate(max)
                .commit();


        // Loads the slots for the first selection. The band counters are still 0 at this point
        // because they are fields.
        dateFormatter(cal.getTime());

        // morning
        recyclerViewMor = (RecyclerView) rootView.findViewById(R.id.recycleMDates);
        // afternoon
        recyclerViewAft = (RecyclerView) rootView.findViewById(R.id.recycleADatesAft);
        // evening
        recyclerViewEve = (RecyclerView) rootView.findViewById(R.id.recycleEDatesEve);


        adapter = new ScissorServiceAdapter(getActivity(), allItems);
        adapterAft = new ScissorServiceAdapter(getActivity(), allItemsAft);
        adapterEve = new ScissorServiceAdapter(getActivity(), allItemsEve);

        recyclerViewMor.setHasFixedSize(true);
        recyclerViewAft.setHasFixedSize(true);
        recyclerViewEve.setHasFixedSize(true);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getContext());
        RecyclerView.LayoutManager layoutAft = new LinearLayoutManager(getContext());
        RecyclerView.LayoutManager layoutEve = new LinearLayoutManager(getContext());

        recyclerViewMor.setLayoutManager(layout);
        recyclerViewAft.setLayoutManager(layoutAft);
        recyclerViewEve.setLayoutManager(layoutEve);

        recyclerViewMor.setItemAnimator(new DefaultItemAnimator());

        recyclerViewMor.setAdapter(adapter);
        recyclerViewAft.setAdapter(adapterAft);
        recyclerViewEve.setAdapter(adapterEve);
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                String selectedDate = String.valueOf(date.getDate());
                Log.i(TAG, selectedDate);
                Singleton.getInstance().setSlotDateConfirm(true);
                Log.i(TAG, "on Date selected:" + Singleton.getInstance().getDateServiceSelected());
                // Counters restart so that countTotal in the response handler counts only the new
                // date's slots.
                countM = 0;
                countA = 0;
                countE = 0;
                // drop the slots of the previously selected date
                allItems.clear();
                allItemsAft.clear();
                allItemsEve.clear();
                adapter.notifyDataSetChanged();
                adapterAft.notifyDataSetChanged();
                adapterEve.notifyDataSetChanged();
                // Reformats the picked date and sends a new request for its slots.
                dateFormatter(date.getDate());
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    public void dateFormatter(Date date){
        // The Date is turned into its toString text and parsed back with the same layout. If the
        // parse fails, the exception is only printed and the original Date is used.
        String stringDate = String.valueOf(date);
        DateFormat formatter = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String dat = calendar.get(Calendar.DATE) + " ";
        String year = calendar.get(Calendar.YEAR) + " ";
        // Neither format pads with zeros, so the fifth day of the third month gives "5/3/<year>"
        // and "<year>-3-5". The second form is the one sent to the server.
        String formatedDate = calendar.get(Calendar.DATE)+"/"+(calendar.get(Calendar.MONTH)+1)+"/" + calendar.get(Calendar.YEAR);
        formatedDate1 = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-" + calendar.get(Calendar.DATE);

        System.out.println("formatedDate : " + formatedDate1);
        Log.i(TAG,"formated Date " + formatedDate);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        int month_of_year = calendar.get(Calendar.MONTH);
        Log.i(TAG, "get month: " + (month_of_year + 1));

        if(Calendar.JANUARY == month_of_year){
            month = "JANUARY";
        } else if(Calendar.FEBRUARY == month_of_year) {
            month = "FEBRUARY";
        } else if(Calendar.MARCH == month_of_year) {
            month = "MARCH";
        }else if(Calendar.APRIL == month_of_year) {
            month = "APRIL";
        }else if(Calendar.MAY == month_of_year) {
            month = "MAY";
        }else if(Calendar.JUNE == month_of_year) {
            month = "JUNE";
        }else if(Calendar.JULY == month_of_year) {
            month = "JULY";
        }else if(Calendar.AUGUST == month_of_year) {
            month = "AUGUST";
        }else if(Calendar.SEPTEMBER == month_of_year) {
            month = "SEPTEMBER";
        }else if(Calendar.OCTOBER == month_of_year) {
            month = "OCTOBER";
        }else if(Calendar.NOVEMBER == month_of_year) {
            month = "NOVEMBER";
        }else if(Calendar.DECEMBER == month_of_year) {
            month = "DECEMBER";
        }

        // DAY_OF_WEEK is always one of the seven constants, so `day` always gets a lowercase
        // weekday name. That name is later compared with returnDay to tell whether the date is
        // today.
        if(Calendar.MONDAY == day_of_week){
            day = "monday";
        }else if(Calendar.TUESDAY == day_of_week) {
            day = "tuesday";
        } else if(Calendar.WEDNESDAY == day_of_week) {
            day = "wednesday";
        }else if(Calendar.THURSDAY == day_of_week) {
            day = "thursday";
        }else if(Calendar.FRIDAY == day_of_week) {
            day = "friday";
        }else if(Calendar.SATURDAY == day_of_week) {
            day = "saturday";
        }else if(Calendar.SUNDAY == day_of_week) {
            day = "sunday";
        }

        Log.i(TAG,"Day converted: " + day);
        Log.i(TAG,"Month converted: " + month);
        // `dat` and `year` already end with a space, so the text has two spaces after the day
        // number and ends with a space, as in "monday 5  MARCH 2024 ".
        setDayAndDate = day + " " + dat + " " + month + " " + year;
        Log.i(TAG,"setDayAndDate: " + setDayAndDate);
        Singleton.getInstance().setSlotDate(setDayAndDate);

        // `time` comes from the selected date and is only logged. The request sends the device's
        // current clock time instead.
        String time = calendar.get(Calendar.HOUR_OF_DAY )+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
        Log.i(TAG, "Time is:" + time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date());
        Log.i(TAG, "str is:" + currentTime);
        getBarberSlotsTimings(Constant.appObj.getUserId(), day, currentTime, formatedDate1);
    }

    /**
     * Shows a loader, then posts barber_id, date, day and time. The loader is dismissed in both
     * the success and the error listener. Results are added to the three lists, which callers are
     * expected to have cleared first, as the date listener does.
     */
    public void getBarberSlotsTimings(final String barberNo, final String day, final String time, final String date) {
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        Log.i(TAG, "barberNo: "+ barberNo);
        Log.i(TAG, "day: "+ day);
        Log.i(TAG, "time: "+ time);
        Log.i(TAG, "date: "+ date);
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_all_barber_slot(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // 200 means slot_info holds the slots for the date. 204 reads an array named
                    // "data". Any other code clears the lists and shows the server's "msg".
                    if (object.getInt("code") == 200) {
                        JSONArray slot_info = object.getJSONArray("slot_info");
                        Log.v(TAG, String.valueOf(slot_info));
                        for (int i = 0; i < slot_info.length(); i++) {
                            // Every array element has to be a JSON object, or the cast throws.
                            JSONObject info = (JSONObject) slot_info.get(i);
                            ScissorServiceItem item = new ScissorServiceItem();
                            item.isVisible = true;
                            String time = info.getString("start_time");
                            String time_end = info.getString("end_time");
                            Log.i(TAG, time);
                            // start_time and end_time must be in 24-hour "HH:mm:ss" form. A
                            // ParseException is caught for each item, so a bad time skips only
                            // that slot and the loop goes on.
                            SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);


                            try {
                                Date startDate = sd.parse(time);
                                // end_time is parsed only to check its form, so a badly formed end
                                // time also drops the slot.
                                sd.parse(time_end);
                                Date morningEnd = sd.parse("11:59:00");
                                Date afternoonEnd = sd.parse("15:59:00");
                                // isTimeAtOrBefore is true when startDate is at or before 11:59:00, so
                                // 11:59:00 itself counts as morning. Afternoon is strictly between
                                // 11:59:00 and 15:59:00, so "12:00:00" is afternoon. Everything
                                // from 15:59:00 on is evening.
                                if (isTimeAtOrBefore(startDate, morningEnd)) {
                                    Log.i(TAG, "time is morning");
                                    item.timing = info.getString("start_time");
                                    item.slot_id = info.getString("slot_id");
                                    // The band counter is increased before the past-time check.
                                    // For today, countTotal therefore also counts slots that have
                                    // already passed.
                                    countM = countM + 1;
                                    int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                    String currentDay = returnDay(day_of_week);
                                    // Within the seven selectable days, only today's date matches
                                    // the current weekday name. Only today's slots are checked
                                    // against the clock.
                                    if(currentDay.equals(day)) {
                                        Boolean moring_time = checkBeforeTime(info.getString("start_time"));
                                        if(moring_time){
                                            allItems.add(item);
                                        }else{
                                            // When a slot starts at or before the current time, it
                                            // is not added and the morning list built so far is
                                            // emptied.
                                            allItems.clear();
                                        }
                                    }else{
                                        allItems.add(item);
                                    }

                                } else {
                                    if (startDate.after(morningEnd) && startDate.before(afternoonEnd)) {
                                        Log.i(TAG, "time is afternoon");
                                        Log.v(TAG, info.getString("start_time"));
                                        item.timing = info.getString("start_time");
                                        item.slot_id = info.getString("slot_id");
                                        countA = countA + 1;
                                        int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                        String currentDay = returnDay(day_of_week);
                                        if(currentDay.equals(day)) {
                                            Boolean   Aft_time = checkBeforeTime(info.getString("start_time"));
                                            if(Aft_time){
                                                allItemsAft.add(item) ;
                                            }else{
                                                allItemsAft.clear();
                                            }
                                        }else{
                                            allItemsAft.add(item) ;
                                        }

                                    } else {
                                        Log.i(TAG, "time is evening");
                                        item.timing = info.getString("start_time");
                                        item.slot_id = info.getString("slot_id");
                                        countE = countE + 1;
                                        int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                        String currentDay = returnDay(day_of_week);
                                        if(currentDay.equals(day)){
                                            Boolean   Eve_time = checkBeforeTime(info.getString("start_time"));
                                            if(Eve_time){
                                                allItemsEve.add(item);
                                            }else{
                                                allItemsEve.clear();
                                            }
                                        }else{
                                            allItemsEve.add(item);
                                        }

                                    }
                                }
                                // The item may already be in a list. The list holds this same
                                // object, so it also sees the type.
                                item.item_Type = BaseClass.date_item;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        countTotal = countM + countA + countE;
                        Log.e(TAG, "countTotal: " +countTotal);
                        // Each returned slot is worth 5 minutes. If the service needs more
                        // minutes than all slots together, every list is emptied. For example, min
                        // 75 with 12 slots gives 60 < 75, so slots are unavailable.
                        totalSlotTime = countTotal * 5;
                        Log.v(TAG, "totalSlotTime: " + totalSlotTime);
                        Log.v(TAG, "min:" + min);
                        // With `min` at 0, because no arguments were given, this never clears
                        // anything.
                        if(min > totalSlotTime){
                            allItems.clear();
                            allItemsAft.clear();
                            allItemsEve.clear();
                            Methods.showToast(getContext(),"Slots are unavailable!");
                        }
                        // The adapters are notified only on the 200 path. A JSONException part way
                        // through leaves the lists changed but not redrawn.
                        adapter.notifyDataSetChanged();
                        adapterAft.notifyDataSetChanged();
                        adapterEve.notifyDataSetChanged();

                    } else if (object.getInt("code") == 204) {
                        JSONArray slot_info = object.getJSONArray("data");
                        Log.v(TAG, String.valueOf(slot_info));
                        for (int i = 0; i < slot_info.length(); i++) {
                            JSONObject info = (JSONObject) slot_info.get(i);
                            ScissorServiceItem item = new ScissorServiceItem();
                            String time = info.getString("start_time");
                            // This branch reads 12-hour "hh:mm a" times and sets morning_time only
                            // on the items it creates. It does not touch the three lists or their
                            // adapters.
                            String pattern = "hh:mm a";
                            SimpleDateFormat sd = new SimpleDateFormat(pattern);
                            try {
                                Date startDate = sd.parse(time);
                                Date morningEnd = sd.parse("11:59 a");
                                sd.parse("04:00");
                                if (isTimeAtOrBefore(startDate, morningEnd)) {
                                    Log.i(TAG, "time is morning");
                                    item.morning_time = info.getString("start_time");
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
                        Methods.showToast(getContext(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Methods.APIError(getActivity(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("barber_id", barberNo);
                map.put("date", date);
                map.put("day", day);
                map.put("time", time);
                return map;
            }
        };
        // A retry count of 0 means a single attempt, with Constant.requestTimeInMillis as the
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }


    /**
     * Returns true only when time_compare is strictly later than the current clock time. Both
     * values are parsed by the same parser, so only the time of day matters. The unpadded current
     * time, such as "9:5:3", still parses with "HH:mm:ss". As a side effect, the result also
     * updates the `date` and `dateCompareOne` fields.
     */
    private Boolean checkBeforeTime(String time_compare) {
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY );
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        String current_time = (h+":"+m+":"+s);
        date = parseDate(current_time);
        Log.i(TAG, "current date: " + date);
        dateCompareOne = parseDate(time_compare);
        Log.i(TAG, "compare date: " + dateCompareOne);
        if(dateCompareOne.after(date)){
            Log.i(TAG, "required time");
            return true;
        }else{
            Log.i(TAG, "not required time");
            return false;
        }
    }

    /**
     * Any string that cannot be parsed gives Date(0) instead of throwing.
     */
    private Date parseDate(String date) {

        try {
            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    /**
     * True when startTime is earlier than or equal to endTime. With equal times, before() is
     * false, so the result is true.
     */
    boolean isTimeAtOrBefore(Date startTime, Date endTime) {

        if (!endTime.before(startTime)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a Calendar DAY_OF_WEEK constant to the same lowercase names that dateFormatter uses, so
     * they can be compared with equals. Any other value gives null.
     */
    public String returnDay(int day_of_week){
        if(Calendar.MONDAY == day_of_week){
            return "monday";
        }else if(Calendar.TUESDAY == day_of_week) {
            return "tuesday";
        } else if(Calendar.WEDNESDAY == day_of_week) {
            return "wednesday";
        }else if(Calendar.THURSDAY == day_of_week) {
            return "thursday";
        }else if(Calendar.FRIDAY == day_of_week) {
            return "friday";
        }else if(Calendar.SATURDAY == day_of_week) {
            return "saturday";
        }else if(Calendar.SUNDAY == day_of_week) {
            return "sunday";
        }
        return null;
    }
}
