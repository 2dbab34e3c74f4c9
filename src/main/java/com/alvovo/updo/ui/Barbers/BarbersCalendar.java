/*
 * Shows a seven-day appointment list for the logged-in user in a sticky-header list, kept in step
 * with a horizontal expandable calendar and a one-week MaterialCalendarView. onCreate finds the
 * week's Monday and hands it to dateFormatter, which starts the barber or client loader. Each
 * loader posts through Volley, rebuilds the shared allItems list, records the seven day keys in
 * dates_calender and calls setMe to sort and rebind. Calendar callbacks reload or jump the list,
 * gated by isViewPager and isDateSele, while sticky-header changes push a date back to the
 * calendar through getDatePosition. Constant.appObj.isBarber() picks the requests and what taps
 * do.
 */
package com.alvovo.updo.ui.Barbers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.TodayAppt.TodayAppt;
import com.alvovo.updo.ui.activity.BaseActivity;
import com.alvovo.updo.ui.activity.ProfileActivity;
import com.alvovo.updo.ui.adapter.BarbsCalendarAdapter;
import com.mikesu.horizontalexpcalendar.HorizontalExpCalendar;
import com.mikesu.horizontalexpcalendar.common.Config;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import models.calendarCustDetailsItem;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Registers itself for every list and calendar listener it implements, so all callbacks below act
 * on the same fields: allItems, the two adapters, the day-key arrays and the mode flags.
 */
public class BarbersCalendar extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,StickyListHeadersListView.OnHeaderClickListener,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,StickyListHeadersListView.OnStickyHeaderChangedListener,HorizontalExpCalendar.HorizontalExpCalListener {

    //for sticky list
    private String TAG = getClass().getSimpleName();
    /**
     * The visible appointment list; setUpRecyclerView wires its listeners and setMe gives it an
     * adapter.
     */
    private StickyListHeadersListView stickyList;
    /**
     * Stays null until the first setMe, and several callbacks check it so that taps before the
     * first list reply do nothing. Each setMe replaces it with a new adapter over allItems.
     */
    private TestBaseAdapter mAdapter;

    //for linear recycler
    LinearLayout barberAppt;
    TextView weekIncome1,costWalkin1;
    TextView textLinearDate;
    LinearLayout backCal;

    /**
     * Wraps the same allItems list as mAdapter, so deleteItem and populateSideBarItems change what
     * it shows; it redraws only after notifyDataSetChanged.
     */
    BarbsCalendarAdapter adapter;
    /**
     * The single backing list for the screen. Both loaders clear and refill it, setMe sorts it in
     * place, and the click, long-press and delete handlers index it with list positions, so those
     * positions must follow its order.
     */
    ArrayList<calendarCustDetailsItem> allItems = new ArrayList<calendarCustDetailsItem>();
    RecyclerView recyclerView;

    private Context context;
    RelativeLayout belowRel;
    LinearLayout dayLinear;

    //for cal
    MaterialCalendarView widget;
    Calendar c;

    //horizontalexpandable
    private HorizontalExpCalendar horizontalExpCalendar;
    Set<calendarCustDetailsItem> hashset = new HashSet<calendarCustDetailsItem>();
    ArrayList<String> getDateList;
    /**
     * When true, the sticky header fades as it is pushed; nothing in this class sets it to false.
     */
    private boolean fadeHeader = true;
    /**
     * Day keys of the last parsed reply in "yyyy-MM-dd" form. Index 0 is the requested start date
     * and each later slot is one day after the previous one; getDatePosition reads it.
     */
    String[] dates_calender = new String[7];
    /**
     * Filled only by sendDataFrom; getDatePosition compares its first four entries with a list
     * position written as decimal text.
     */
    String[] dates_calender_order = new String[7];
    /**
     * Empty until a get_barber_setting_bit reply arrives, then "1" or "2". changeActivityToAppt
     * opens the booking screen only for "1", so the empty start value takes the other branch.
     */
    public String settingBit = "";
    String viewPagerStrng = "WEEK";
    /**
     * Padded "yyyy-MM-dd" start date written by dateFormatter; onCreate sends it to weekly_amount,
     * so dateFormatter has to run first.
     */
    String weekDate = "";
    String minTag = "listerCheck";
    String dateTag = "SurrD";
    Boolean isCalScroll = false;
    /**
     * Set by onChangeViewPager when the pager leaves week mode; the next onDateSelected then
     * reloads the whole week and clears it.
     */
    Boolean isDateSele = false;
    /**
     * While true, onCalendarScroll loads nothing; only onChangeViewPager with the week pager
     * clears it.
     */
    Boolean isViewPager = false;
    Boolean selectedDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barbers_calendar);
        printLog(1);

        BaseClass.dateConvertDay("2017-12-26");

        context = this;

        //Barber view
        belowRel = (RelativeLayout) findViewById(R.id.belowRel);
        dayLinear = (LinearLayout) findViewById(R.id.dayLinear);

        //linear Adapter
        barberAppt = (LinearLayout) findViewById(R.id.barberAppt);
        weekIncome1 = (TextView) findViewById(R.id.weekIncome1);
        costWalkin1 = (TextView) findViewById(R.id.costWalkin1);

        textLinearDate = (TextView) findViewById(R.id.textLinearDate);
        horizontalExpCalendar = (HorizontalExpCalendar) findViewById(R.id.calendar);

        dayLinear.setVisibility(View.GONE);

        //Setting up Adapter
        adapter = new BarbsCalendarAdapter(BarbersCalendar.this, allItems);
        backCal = (LinearLayout) findViewById(R.id.backCal);


        // Configures the sticky list and its listeners; mAdapter is attached later by setMe.
        setUpRecyclerView();

        //Calendar work
        widget = (MaterialCalendarView) findViewById(R.id.calendarViewBarber);
        // Upper bound for the week strip: today plus six days, which makes seven selectable days
        // with today first.
        Calendar weekDaYs = Calendar.getInstance();
        weekDaYs.add(Calendar.DAY_OF_MONTH, 6);
        int dayOfTheWeek = weekDaYs.get(Calendar.DAY_OF_WEEK);

        c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() - 1000);
        int week = c.get(Calendar.DAY_OF_WEEK);
        // Today starts selected; tapping another day only scrolls the list, through the listener
        // set below.
        widget.setSelectedDate(c);
        widget.setTopbarVisible(false);
        // The strip's first weekday is set to today's weekday, so it starts on today. For example,
        // opened on a Wednesday it shows Wednesday through the next Tuesday, and days outside that
        // span cannot be chosen.
        widget.state().edit()
                .setFirstDayOfWeek(week)
                .setMinimumDate(c).setMaximumDate(weekDaYs)
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();

        Calendar cal = Calendar.getInstance();
        // Moves to the Monday of the current week as the default locale defines weeks; with weeks
        // that start on Sunday, opening on a Sunday gives the next day. The time of day is kept.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH); // Note: zero based!
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Starts the first seven-day load from that Monday and sets weekDate, which the barber
        // branch below sends.
        dateFormatter(cal.getTime());

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                Log.i(TAG, String.valueOf(date.getDate()));

                // mAdapter is only assigned by setMe after a list reply arrives; before that a tap
                // does nothing. The key is the "yyyy-MM-dd" text of the tapped day.
                if (mAdapter != null)
                    stickyList.smoothScrollToPosition(mAdapter.getObjectPosition(dateToString(date.getDate())));
            }
        });

        // Registers for scroll, date and pager callbacks; onResume and onStickyHeaderChanged
        // register again after onStop drops the reference.
        horizontalExpCalendar.setHorizontalExpCalListener(this);
        //Appt opening
        barberAppt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens booking and closes this screen, so Back from booking does not
                        // return here.
                        startActivity(new Intent(BarbersCalendar.this, AppointmentActivity.class));
                        finish();
                    }
                }
        );

        backCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Barbers get the income panel, the week's totals and their own setting bit. Other users
        // get the panel hidden and a provider lookup by barber number, whose reply requests the
        // setting bit for each profile.
        if (Constant.appObj.isBarber()) {
            belowRel.setVisibility(View.VISIBLE);
            weekly_amount(Constant.appObj.getUserId(),weekDate);
            get_barber_setting_bit(Constant.appObj.getUserId());

        }
        else {
            belowRel.setVisibility(View.GONE);
            getProviderDetails(Constant.appObj.getBarberNumber());
        }

    }

    @Override
    protected void onStart() {
        printLog(0);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Formats as "yyyy-MM-dd", the same form as the day keys, so the result can be used to look up
     * a list position; a null date gives null.
     */
    public String dateToString(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (date != null) {
            String strDate = sdf.format(date);
            System.out.println("Current Date Time : " + strDate);
            return strDate;
        }
        return null;
    }

    @Override
    protected void onStop() {
        printLog(4);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        printLog(5);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        printLog(3);
        super.onPause();

    }

    @Override
    protected void onResume() {
        printLog(2);
        // printLog(4) in onStop drops the calendar reference, so it is looked up and its listener
        // registered again before the screen shows.
        if (horizontalExpCalendar == null){
            horizontalExpCalendar = (HorizontalExpCalendar) findViewById(R.id.calendar);
            horizontalExpCalendar.setHorizontalExpCalListener(this);
        }
        super.onResume();

    }

    // Logs the lifecycle step; on stop and destroy the calendar reference is released
    public void printLog(int val){
        String lifeCycle = "";
        // Codes 0 to 5 stand for onStart, onCreate, onResume, onPause, onStop and onDestroy; any
        // other value logs an empty step name.
        switch (val){
            case 0: lifeCycle = "onStart"; break;
            case 1:
                lifeCycle = "onCreate";
                break;
            case 2: lifeCycle = "onResume"; break;
            case 3: lifeCycle = "onPause"; break;
            case 4: lifeCycle = "onStop";
                if (horizontalExpCalendar != null){
                    horizontalExpCalendar = null;
                }
                else {
                    Log.v(TAG,"Cal already null");
                }
                break;
            case 5: lifeCycle = "onDestroy";
                // Resets the calendar library's class-wide Config.selectionDate to the current
                // moment as the screen goes away.
                Config.selectionDate = new DateTime();
                if (horizontalExpCalendar != null){
                    horizontalExpCalendar = null;
                }
                else {
                    Log.v(TAG,"Cal already null");
                }
                break;
        }

        Log.e(TAG, lifeCycle + " ->called");

        if (horizontalExpCalendar != null) Log.e(TAG, "--> Cal NOT null");
        else Log.e(TAG, "--> Cal already null");
    }

    /**
     * For each element of Profile, this sends one settings request for that barber's id. So n
     * profile entries send n requests.
     */
    public void getProviderDetails(final String barberNumber) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v(TAG, "url: https://barbershop.example/updo/services/get_barber_profile_by_number");
                        Log.v(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 reads Profile; any other code logs the server's msg
                            // and sends no further request.
                            if (jsonObject.getInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Profile");
                                Log.v(TAG, String.valueOf(jsonArray));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    String barberId = jsonObject1.getString("id");
                                    get_barber_setting_bit(barberId);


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
                        Methods.APIError(BarbersCalendar.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNumber);
                return params;
            }
        };
        // Timeout comes from Constant.requestTimeInMillis with zero retries, so each request is
        // sent once; every request in this class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts barber_id and date, then fills the income and walk-in texts. The loader dialog closes
     * on a reply and on an error, while a reply with broken JSON leaves the texts unchanged.
     */
    private void weekly_amount(final String barberId, final String weekDate) {

        Log.i(TAG, "weekDate: " + weekDate);

        final ProgressDialog progressDialog = Methods.getLoader(this);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.weekly_amount(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.weekly_amount());
                progressDialog.dismiss();
                Log.i(TAG, response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        String totalAmount = "$" + data.getString("total_amount");
                        String totalOpp = data.getString("total_opp");

                        // A JSON null reads back as the text "null", which would show as "$null";
                        // that case shows "0 $" instead.
                        if (data.getString("total_amount").equals("null")) {
                            weekIncome1.setText("0 $");
                        } else {
                            weekIncome1.setText(totalAmount);
                        }
                        // total_opp is shown as sent, with no prefix.
                        costWalkin1.setText(totalOpp);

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
                Methods.APIError(BarbersCalendar.this, error);
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                // The date sent is the start date set at creation or, later, the scroll or
                // week-start key passed in by the calendar callbacks.
                params.put("date", weekDate);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Working cursor for the day keys while a reply is parsed; each loader resets it before
     * reading.
     */
    String set_date;
    String paddedDate;
    /**
     * English month name in capitals and weekday in lower case, both set by dateFormatter.
     */
    String month, day;
    /**
     * Combined label, for example "monday 5  MARCH"; the day part already ends in a space, so two
     * spaces follow the number.
     */
    String setDayAndDate;
    /**
     * Round-trips date through its toString text. The pattern matches the layout of
     * Date.toString, which is always English, so the instant is kept to the second. The date is
     * then reused as the start of the seven-day load.
     */
    public void dateFormatter(Date date) {
        String dt = String.valueOf(date);
        Log.i(TAG, "dateStr: " + dt);
        SimpleDateFormat curFormater = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(dateObj);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateObj);
        String get_Date = cal.get(Calendar.DATE) + " ";//28
        // Built from Calendar fields without padding, so month 3 and day 5 come out as year-3-5;
        // the split and padding below turn that into year-03-05.
        String formatedDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
        Log.i(TAG, "formated Date " + formatedDate);
        String[] split = formatedDate.split("-");

        String yearPart = split[0];
        String monthPart = split[1];
        String dayPart = split[2];
        Log.i(TAG, "one: " + yearPart + "two: " + monthPart + "three: " + dayPart);
        Log.i(TAG, "length: " + dayPart.length());
        // Single-digit day and month gain a leading zero, giving the "yyyy-MM-dd" form used for
        // the day keys.
        if (dayPart.length() < 2) {
            dayPart = "0" + dayPart;
        }

        if (monthPart.length() < 2) {
            monthPart = "0" + monthPart;
        }

        paddedDate = yearPart + "-" + monthPart + "-" + dayPart;
        Log.i(TAG, "total: " + paddedDate);


        weekDate = paddedDate;

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int monthOfYear = cal.get(Calendar.MONTH);// Default Calendar.JANUARY is 0
        // Names the month by comparing with Calendar's zero-based month constants.
        if (Calendar.JANUARY == monthOfYear) {
            month = "JANUARY";
        } else if (Calendar.FEBRUARY == monthOfYear)
            month = "FEBRUARY";
        else if (Calendar.MARCH == monthOfYear)
            month = "MARCH";
        else if (Calendar.APRIL == monthOfYear)
            month = "APRIL";
        else if (Calendar.MAY == monthOfYear)
            month = "MAY";
        else if (Calendar.JUNE == monthOfYear)
            month = "JUNE";
        else if (Calendar.JULY == monthOfYear)
            month = "JULY";
        else if (Calendar.AUGUST == monthOfYear)
            month = "AUGUST";
        else if (Calendar.SEPTEMBER == monthOfYear)
            month = "SEPTEMBER";
        else if (Calendar.OCTOBER == monthOfYear)
            month = "OCTOBER";
        else if (Calendar.NOVEMBER == monthOfYear)
            month = "NOVEMBER";
        else if (Calendar.DECEMBER == monthOfYear)
            month = "DECEMBER";

        //Day Converting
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
        Log.i(TAG, "Month converted: " + month);
        setDayAndDate = day + " " + get_Date + " " + month;
        Log.i(TAG, "setDayAndDate: " + setDayAndDate);


        // Starts the seven-day load for the current role from the padded date.
        if (Constant.appObj.isBarber()){
            list_of_7_appointment(Constant.appObj.getUserId(), paddedDate);
        }
        else {
            Log.i(TAG, "client from barbers calendar");
            list_of_7_appointment_for_client(Constant.appObj.getUserId(), paddedDate);
        }
    }

    private void  setUpRecyclerView() {
        stickyList = (StickyListHeadersListView) findViewById(R.id.list1);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnItemLongClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // The list draws under the sticky header, which stays pinned at the top with no offset;
        // fast scroll is off and hidden.
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setFastScrollEnabled(false);
        stickyList.setFastScrollAlwaysVisible(false);
        stickyList.setStickyHeaderTopOffset(0);
    }

    /**
     * Marks a section start at position 0 and wherever the first character of dayMonth differs
     * from the previous row's. With "Mon 1- June" then "Tue 2- June", M against T starts a new
     * header, whose text is that row's dayMonth.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final ArrayList<calendarCustDetailsItem> people) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position)
            {
                return position == 0
                        || people.get(position).dayMonth.charAt(0) != people.get(position - 1).dayMonth.charAt(0);
            }
            @Override
            public CharSequence getSectionHeader(int position)
            {
                        return people.get(position).dayMonth;
            }
        };
    }

    /**
     * Swipe-left deletion for the RecyclerView rows. Header rows cannot be swiped, rows marked "No
     * Appointment" draw nothing and are not deleted, and other rows ask for confirmation first.
     */
    private void setUpItemTouchHelper() {

        // callback for swipe to Delete
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            boolean initiated;
            Drawable xMark;
            int xMarkMargin;

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getAdapterPosition();

                // Day header rows (type dayTimeMonth) return 0, which turns swiping off for them.
                if (viewHolder.getItemViewType() ==  BaseClass.dayTimeMonth){
                    return 0; // for header
                }
                else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {

                // The item is read at swipe time; the position is read again when the user
                // confirms.
                final calendarCustDetailsItem deletedItem = allItems.get(viewHolder.getAdapterPosition());

                // matches takes a regular expression, here plain text, so only a servTime of
                // exactly "No Appointment" is excluded.
                if (!deletedItem.servTime.matches("No Appointment")){

                    String message = "Do you want to delete?"+ viewHolder.getAdapterPosition();


                    Methods.Confirmation_Message("Delete", message, BarbersCalendar.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteItem(viewHolder.getAdapterPosition(), deletedItem.app_id);
                            dialog.dismiss();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Redrawing the list puts the swiped row back into place after a
                            // cancel.
                            adapter.notifyDataSetChanged();
                        }
                    });


                }


            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (!allItems.get(viewHolder.getAdapterPosition()).servTime.matches("No Appointment")){

                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

                        View itemView = viewHolder.itemView;

                        // Only leftward drags draw. The row moves a fifth of the drag while the
                        // red area covers the full drag width; for dX = -300 the row shifts 60 px,
                        // the red strip is 300 px wide and the icon fills the rightmost 50 px.
                        if(dX < 0){

                            itemView.setTranslationX(dX / 5);

                            Paint p = new Paint();

                            p.setColor(ContextCompat.getColor(BarbersCalendar.this,R.color.delete));
                            RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                            c.drawRect(background,p);

                            c.drawBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.delete),null,new RectF(itemView.getRight() + (dX) / 6, itemView.getTop(), itemView.getRight(), itemView.getBottom()),p);
                        }

                    }
                    else {
                        // Non-swipe states use the default drawing; rows excluded above get no
                        // drawing call at all.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                }

            }



        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Sends the delete request and removes the row at once; the reply only shows a toast and does
     * not touch the list.
     */
    private void deleteItem(int position, String id) {

        Log.i(TAG, "userId: " + Constant.appObj.getUserId());
        Log.i(TAG, "position from delete: " + position);

        delete_appointment(id, Constant.appObj.getUserId());
        allItems.remove(position);

        adapter.notifyDataSetChanged();
    }

    /**
     * Same steps for the sticky list: the long-press position is used directly as an index into
     * allItems, the list mAdapter is built on.
     */
    private void deleteItemList(int position, String id) {

        Log.i(TAG, "userId: " + Constant.appObj.getUserId());
        Log.i(TAG, "position from delete: " + position);
        delete_appointment(id, Constant.appObj.getUserId());
        allItems.remove(position);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces allItems with fixed sample rows, two day headers each followed by five customer
     * rows, then redraws the RecyclerView adapter.
     */
    public void populateSideBarItems() {

        if (!allItems.isEmpty()){
            allItems.clear();
        }

        allItems.add(new calendarCustDetailsItem("Mon 1- June", "AddItem", R.drawable.plus_btn,BaseClass.dayTimeMonth));
        allItems.add(new calendarCustDetailsItem("9:00AM","JON BROWN","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("9:30AM","Tim Jones","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:00AM","Noh Time","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:30AM","Bobby Wagon","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("11:00AM","Gary Johnson","30 mins","Full Cut",BaseClass.custDetails));


        allItems.add(new calendarCustDetailsItem("Tue 2- June", "AddItem", R.drawable.plus_btn,BaseClass.dayTimeMonth));
        allItems.add(new calendarCustDetailsItem("9:00AM","JON BROWN","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("9:30AM","Tim Jones","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:00AM","Noh Time","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:30AM","Bobby Wagon","30 mins","Full Cut",BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("11:00AM","Gary Johnson","30 mins","Full Cut",BaseClass.custDetails));

        adapter.notifyDataSetChanged();
    }

    /**
     * Loads seven consecutive days starting at date for the logged-in barber. The reply's
     * list_of_appointment must hold one array per day, keyed "yyyy-MM-dd". A missing key throws
     * JSONException, which ends the loop before setMe; a list already shown then shows only the
     * days read so far.
     */
    public void list_of_7_appointment(final String barber_id,final String date) {

        // A new loader dialog for each call; it closes on a reply or an error.
        final ProgressDialog progressDialog = Methods.getLoader(this);
        progressDialog.show();
        Log.i(TAG, "barber_id: " + barber_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointment());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.list_of_7_appointment(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.v(TAG, response);
                progressDialog.dismiss();

                // The list is cleared before the code is checked, so a non-200 reply leaves it
                // empty.
                if (!allItems.isEmpty())
                    allItems.clear();

                JSONObject response_jsonObject = null;
                try {
                    response_jsonObject = new JSONObject(response);
                    int code = response_jsonObject.getInt("code");
                    if (code == 200) {


                        JSONObject jsonObject = response_jsonObject.getJSONObject("list_of_appointment");
                        // set_date is shared by both loaders. Each reply starts it at its own
                        // request's date and advances it while parsing, so overlapping loads each
                        // read their own day keys.
                        set_date = date;
                        for (int k = 0; k < 7; k++) {

                            Log.i(TAG, "k: " + k + " and date is: " + set_date);
                            dates_calender[k] = set_date;
                            // Throws JSONException when the reply has no array for this day.
                            JSONArray jsonArray = jsonObject.getJSONArray(set_date);

                            // isNull(0) is true for an empty array as well as for a null first
                            // entry, so a day with no bookings gets one placeholder row.
                            if (!jsonArray.isNull(0)){
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = (JSONObject) jsonArray.get(i);

                                    calendarCustDetailsItem custDetailsItem = new calendarCustDetailsItem();
                                    custDetailsItem.custName = object.getString("full_name");
                                    custDetailsItem.cust_id = object.getString("customer_id");

                                    // time_slot must contain the text "to" between start and end;
                                    // with no second part, the reads of the second element below
                                    // fail.
                                    String[] time_slot = object.getString("time_slot").split("to");

                                    Log.i(TAG, "split string 1: " + time_slot[0]);
                                    Log.i(TAG, "split string 2: " + time_slot[1]);

                                    custDetailsItem.servTime = time_slot[0];

                                    String servType;
                                    // Slot Blocker rows take their length from the slot itself and
                                    // show no price; for parts 09:00:00 and 10:15:00 the duration
                                    // is "75 min". Other rows use service_time and add
                                    // service_charges.
                                    if (object.getString("full_name").equalsIgnoreCase("Slot Blocker")){

                                        int timeDiff = timeDifferenceFunc(time_slot[0],time_slot[1]);
                                        custDetailsItem.servDuration = String.valueOf(timeDiff)+" min";
                                        servType = object.getString("service_title") + "/ " + object.getString("barber_name");

                                    }
                                    else {
                                        custDetailsItem.servDuration = object.getString("service_time")+" min";
                                        servType = object.getString("service_title") + "/ " + object.getString("barber_name") + " $" + object.getString("service_charges");

                                    }

                                    custDetailsItem.servType = servType;
                                    custDetailsItem.app_id = object.getString("id");
                                    custDetailsItem.item_Type = BaseClass.custDetails;
                                    custDetailsItem.dayMonth = object.getString("date"); //got date

                                    BaseClass.dateConvertDay("2017-12-22");

                                    // Skips an id already in the list, so an appointment repeated
                                    // under two day keys appears once.
                                    if (!containsList(allItems, custDetailsItem.app_id)){    //Add if not same

                                        Log.e(TAG, "value of k from adding: " +k);
                                        allItems.add(custDetailsItem);
                                    }

                                }
                            }
                            else {
                                Log.i(TAG, "else");
                                //Now Blank set to no Appointment

                                calendarCustDetailsItem dateOnly = new calendarCustDetailsItem();
                                dateOnly.item_Type = BaseClass.custNoAppointment;
                                dateOnly.dayMonth = set_date;
                                dateOnly.custName = "Appointment Placed";
                                dateOnly.servTime = "No";


                                allItems.add(dateOnly);

                            }


                            Log.v(TAG, String.valueOf(jsonArray));
                            // Moves to the next day key; seven passes cover the start date plus
                            // six days.
                            set_date = update_date(set_date);

                        }

                        // Sorts and rebinds only after all seven days have been parsed.
                        setMe();


                        for (int i = 0;i<allItems.size();i++){
                            Log.i(TAG, "dates: "+allItems.get(i).dayMonth);



                        }


                    } else {

                        Methods.showToast(context, "No Appointment placed!");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A failing or broken reply has changed allItems too, so the shown list is told.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only the start date is sent; the reply is read as seven day keys counted from
                // it.
                params.put("barber_id", barber_id);
                params.put("date", date);

                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    //returns min
    public int timeDifferenceFunc(String startTime,String endTime) throws ParseException {
        // Returns the whole gap in minutes. For example, 09:00:00 to 10:15:00 returns 75. An end
        // before the start gives negative minutes.

        // Both values are read as 24-hour "HH:mm:ss" times; text in another form throws
        // ParseException to the caller.
        String pattern = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Date date1 = sdf.parse(startTime);
        Date date2 = sdf.parse(endTime);

        long millis = date2.getTime() - date1.getTime();
        // hours and mins only feed the log line below; the value returned is the total minutes.
        int hours = (int) (millis / (1000 * 60 * 60));
        int mins = (int) ((millis / (1000 * 60)) % 60);


        if (hours < 0)
            hours = -hours;
        Log.i("======= Hours", " :: " + hours + "======= Minutes:: "+ mins);

        return (int) (millis / (1000 * 60));
    }

    // sorts by date, then by time slot
    private static void order(ArrayList<calendarCustDetailsItem> list) {
        // Both keys are compared as text. For "yyyy-MM-dd" dates and zero-padded times that
        // matches time order, e.g. "09:30" before "10:00", while an unpadded "9:30" would sort
        // after "10:00". Collections.sort is stable, so equal keys keep load order; a null
        // dayMonth or servTime throws.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = ((calendarCustDetailsItem) o1).dayMonth.compareTo(((calendarCustDetailsItem) o2).dayMonth);
                if ( result != 0){
                    return result;
                }
                else {
                    return ((calendarCustDetailsItem) o1).servTime.compareTo(((calendarCustDetailsItem) o2).servTime);
                }
            }
        });
    }



    /**
     * Sorts allItems, logs each row, then binds a fresh TestBaseAdapter to the sticky list; after
     * the first call mAdapter is never null again.
     */
    public void setMe(){

        // for sorting
        order(allItems);

        if (!allItems.isEmpty()){



            Log.e(minTag,"All Item Size: "+allItems.size());
            for (calendarCustDetailsItem item:allItems){


                Log.v(minTag,"====================================");
                Log.i(minTag,"Serve Time: "+item.servTime);
                Log.d(minTag, "Cust Name: "+ item.custName);
                Log.v(minTag, "Date: " + item.dayMonth);
            }

        }

        mAdapter = new TestBaseAdapter(BarbersCalendar.this, allItems);
        stickyList.setAdapter(mAdapter);

    }

    /**
     * Linear search by app_id; rows with a null app_id, such as the empty-day placeholders, never
     * match. Each add scans the whole list, so a load of n rows costs about n²/2 comparisons.
     */
    boolean containsList(ArrayList<calendarCustDetailsItem> listOfItem, String id){

        for (calendarCustDetailsItem item : listOfItem){

            if ((item.app_id != null) && (item.app_id.equals(id))){
                return true;
            }
        }

        return false;

    }

    /**
     * Client version of the seven-day load. It posts client_id, keeps time_slot whole as servTime,
     * builds every row as a priced service, and clears allItems only once the code is 200, so a
     * non-200 reply leaves the previous rows.
     */
    public void list_of_7_appointment_for_client(final String clientId, final String date) {   //if clientId is giving Appt

        final ProgressDialog progressDialog = Methods.getLoader(this);
        progressDialog.show();
        Log.i(TAG, "clientId: " + clientId);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointments_for_client());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.list_of_7_appointments_for_client(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.v(TAG, response);
                progressDialog.dismiss();

                JSONObject response_jsonObject = null;
                try {
                    response_jsonObject = new JSONObject(response);
                    int code = response_jsonObject.getInt("code");
                    if (code == 200) {
                        if (!allItems.isEmpty())
                            allItems.clear();

                        JSONObject jsonObject = response_jsonObject.getJSONObject("list_of_appointment");
                        // set_date is shared by both loaders. Each reply starts it at its own
                        // request's date and advances it while parsing, so overlapping loads each
                        // read their own day keys.
                        set_date = date;
                        for (int k = 0; k < 7; k++) {

                            Log.i(TAG, "k: " + k + " and date is: " + set_date);
                            dates_calender[k] = set_date;
                            // A missing day key throws JSONException and skips setMe, as in the
                            // barber loader.
                            JSONArray jsonArray = jsonObject.getJSONArray(set_date);

                            if (!jsonArray.isNull(0)){
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = (JSONObject) jsonArray.get(i);

                                    calendarCustDetailsItem custDetailsItem = new calendarCustDetailsItem();
                                    custDetailsItem.custName = object.getString("full_name");
                                    // The slot text is kept whole here, so sorting compares the
                                    // full slot string.
                                    custDetailsItem.servTime = object.getString("time_slot");
                                    custDetailsItem.servType = object.getString("service_title") + "/ " + object.getString("barber_name") + " $" + object.getString("service_charges");
                                    custDetailsItem.servDuration = object.getString("service_time")+" min";
                                    custDetailsItem.app_id = object.getString("id");
                                    custDetailsItem.item_Type = BaseClass.custDetails;
                                    custDetailsItem.dayMonth = object.getString("date"); //got date

                                    if (!containsList(allItems, custDetailsItem.app_id)){    //Add if not same
                                        allItems.add(custDetailsItem);
                                    }

                                }
                            }
                            else {
                                Log.i(TAG, "else");
                                //Now Blank set to no Appointment

                                calendarCustDetailsItem dateOnly = new calendarCustDetailsItem();
                                dateOnly.item_Type = BaseClass.custNoAppointment;
                                dateOnly.dayMonth = set_date;
                                dateOnly.custName = "Appointment Placed";
                                dateOnly.servTime = "No";


                                allItems.add(dateOnly);

                            }


                            Log.v(TAG, String.valueOf(jsonArray));
                            set_date = update_date(set_date);

                        }

                        setMe();


                        for (int i = 0;i<allItems.size();i++){
                            Log.i(TAG, "dates: "+allItems.get(i).dayMonth);
                        }


                    } else {

                        Methods.showToast(context, "No Appointment placed!");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A broken reply may have changed allItems, so the shown list is told.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", clientId);
                params.put("date", date);

                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Adds one calendar day to a "yyyy-MM-dd" key. Calendar rolls months and years over, so day 31
     * of month 1 gives day 1 of month 2. Unparseable text leaves c at the current time, so the
     * result is tomorrow's key.
     */
    public String update_date(String local_date) {
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        Calendar c = Calendar.getInstance();

        //Setting the date to the given date
        try {
            c.setTime(inputFormat.parse(local_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Number of Days to add
        c.add(Calendar.DAY_OF_MONTH, 1);

        //Date after adding the days to the given date
        String newDate = inputFormat.format(c.getTime());

        return newDate;
    }

    /**
     * Posts app_id and user_id; both success and failure replies show the server's msg as a toast,
     * and the list is not changed here.
     */
    public void delete_appointment(final String id,final String userId) {


        Log.i(TAG, "id: " + id);


        final ProgressDialog progressDialog = Methods.getLoader(this);
        progressDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.delete_appointment(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                Log.v(TAG, response);

                JSONObject response_jsonObject = null;
                try {
                    response_jsonObject = new JSONObject(response);
                    int code = response_jsonObject.getInt("code");
                    if (code == 200) {

                        Methods.showToast(context,response_jsonObject.getString("msg"));


                    } else {

                        Methods.showToast(context,response_jsonObject.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("app_id", id);
                params.put("user_id", userId);

                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Opens the profile screen with the appointment id under the extra "apptId".
     */
    public  void changeActivity(String appId) {

        Intent intent = new Intent(BarbersCalendar.this,ProfileActivity.class);
        intent.putExtra("apptId",appId);
        startActivity(intent);

    }

    public void changeActivityToAppt() {

        // "1" opens booking and closes this screen; any other value, including the empty start
        // value, opens Testing with fromCalendar "2" and keeps this screen.
        if (settingBit.equalsIgnoreCase("1")){

            startActivity(new Intent(BarbersCalendar.this, AppointmentActivity.class));
            finish();

        }
        else {

            Intent intent = new Intent(BarbersCalendar.this,Testing.class);
            intent.putExtra("fromCalendar", "2");
            startActivity(intent);


        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The list position is used as an index into allItems, the list mAdapter is built on.
        final calendarCustDetailsItem item = allItems.get(position);

        Log.i(TAG, "appt id: " + item.app_id);

        // Empty-day placeholders and Slot Blocker rows do nothing when tapped.
        if (!item.custName.equalsIgnoreCase("Appointment Placed")
                && !item.custName.equalsIgnoreCase("Slot Blocker")){

            // Barbers open the profile screen. Others choose between Update, which sets the
            // Singleton's update flag and appointment id before opening booking, and Pay, which
            // passes the id as "id".
            if (Constant.appObj.isBarber()){

                Intent intent = new Intent(BarbersCalendar.this,ProfileActivity.class);
                intent.putExtra("apptId",item.app_id);
                startActivity(intent);

            }

            else {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BarbersCalendar.this);
                alertDialogBuilder.setTitle("Update or Pay").setCancelable(true)

                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Singleton.getInstance().setUpdateAppt(true);
                                Singleton.getInstance().setApptId(item.app_id);
                                Intent intent = new Intent(BarbersCalendar.this, AppointmentActivity.class);

                                startActivity(intent);

                            }
                        }).setNegativeButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(BarbersCalendar.this, TodayAppt.class);
                        intent.putExtra("id", item.app_id);
                        startActivity(intent);

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        }


    }

    /**
     * Posts client_id and app_id; on code 200 it sets the Singleton's update flag and id and opens
     * booking, otherwise it shows the server's msg in an alert.
     */
    private void check_advance_payment(final String clientId, final String appId) {

        final ProgressDialog progressDialog = Methods.getLoader(this);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.check_advance_payment(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.check_advance_payment());
                progressDialog.dismiss();
                Log.i(TAG, response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {


                        Singleton.getInstance().setUpdateAppt(true);
                        Singleton.getInstance().setApptId(appId);
                        Intent intent = new Intent(BarbersCalendar.this, AppointmentActivity.class);
                        startActivity(intent);

                    } else {


                        Methods.Alert_Message(BarbersCalendar.this, jsonObject.getString("msg"), "Alert!");
                        Log.i(TAG, jsonObject.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", clientId);
                params.put("app_id", appId);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }



    //for Stycky List

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(
            StickyListHeadersListView l, View header, int offset) {

        // Fades the header as it is pushed: alpha is 1 minus offset over the header height, so
        // offset 20 on an 80 px header gives 0.75. The version check limits this to API levels
        // that have setAlpha.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1.0f - (offset / (float) header.getMeasuredHeight()));
        }
        Log.i(TAG, "mel: " + offset);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(
            StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Turns the top item's position into a day key through getDatePosition, which relies on
        // sendDataFrom having run.
        String sticky_date = getDatePosition(itemPosition);
        Log.v(TAG + " Sticky_date : ", stringToDate(sticky_date).toString());

        if (sticky_date != null) {
            Log.e(TAG, "from functions: " + stringToDateJoda(sticky_date));
            // The reference may have been dropped by onStop, so it is found and registered again
            // first.
            if (horizontalExpCalendar == null) {
                horizontalExpCalendar = (HorizontalExpCalendar) findViewById(R.id.calendar);
                horizontalExpCalendar.setHorizontalExpCalListener(this);
            }
            horizontalExpCalendar.handleManualDate(stringToDateJoda(sticky_date));
            // With first-time mode off, onCalendarScroll uses the date it is given instead of
            // selecting today.
            horizontalExpCalendar.setFirstTime(false);

        }

        // Restores full opacity for the new header after any fade.
        header.setAlpha(1.0f);
    }

    /**
     * Parses a "yyyy-MM-dd" key into a Joda DateTime at the start of that day in the default zone;
     * other text throws IllegalArgumentException.
     */
    public DateTime stringToDateJoda(String aDate) {


        Log.i(dateTag, "Date conversion is: "+aDate);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        return formatter.parseDateTime(aDate);
    }

    /**
     * Returns null if the text does not parse; the error is only printed.
     */
    public java.util.Date stringToDate(String aDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(aDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {

        final calendarCustDetailsItem item = allItems.get(position);

        Log.i(TAG, "code: "+item.custName);
        Log.i(TAG, "code2: "+item.dayMonth);

        // Only placeholders are excluded, so unlike a tap, a Slot Blocker row can be deleted here.
        // Cancelling redraws the list.
        if (!item.custName.equalsIgnoreCase("Appointment Placed")){

            String message = "Do you want to delete?";
            Methods.Confirmation_Message("Delete", message, BarbersCalendar.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    deleteItemList(position, item.app_id);
                    dialog.dismiss();

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mAdapter.notifyDataSetChanged();
                }
            });

        }

        // Consumed, so lifting the finger does not also run onItemClick.
        return true;
    }

    /**
     * Looks for the position's decimal text in the first four entries of dates_calender_order
     * only, and the last match wins. If nothing matches, index 0 is used. For example, with order
     * {"0","3","5",…} and position 3, it returns dates_calender[1], the second loaded day. Before
     * any load it returns null.
     */
    public String getDatePosition(int position) {

        int index = 0;
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(position).equals(dates_calender_order[i])) {
                index = i;


            }
        }
        return dates_calender[index];
    }

    /**
     * Copies the first seven entries into dates_calender_order; a shorter array throws
     * ArrayIndexOutOfBoundsException, and later changes to dates do not reach this copy.
     */
    public void sendDataFrom(String[] dates) {

        dates_calender_order[0] = dates[0];
        dates_calender_order[1] = dates[1];
        dates_calender_order[2] = dates[2];
        dates_calender_order[3] = dates[3];
        dates_calender_order[4] = dates[4];
        dates_calender_order[5] = dates[5];
        dates_calender_order[6] = dates[6];

    }

    /**
     * Sets settingBit to "2" only when the server sends exactly "2", and to "1" for any other
     * value; a non-200 code keeps the previous value. In the client path one request runs per
     * profile, so the last reply handled decides.
     */
    private void get_barber_setting_bit(final String barberId) {

        final ProgressDialog progressDialog = Methods.getLoader(this);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                progressDialog.dismiss();
                Log.i(TAG, response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {

                        if (jsonObject.getJSONObject("data").getString("setting_bit").equals("2")) {
                            settingBit = "2";
                        } else {
                            settingBit = "1";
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
                Methods.APIError(BarbersCalendar.this, error);
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onCalendarScroll(DateTime dateTime) {
        Log.e(TAG, "onCalendarScroll: " + dateTime.toString());
        isCalScroll = true;

        // In collapsed week view with no pager change pending, this selects a day and reloads
        // seven days from the scrolled-to date rather than the week's Monday, and barbers also
        // refresh the totals. The first scroll selects today instead, but the load still uses the
        // scrolled-to date. Otherwise only isViewPager is set, which blocks later scroll loads
        // until the week pager returns.
        if (!horizontalExpCalendar.isExpanded() && !isViewPager) {
            Log.e(TAG, "onCalendarScroll: " + dateTime.toString());
            Log.e(TAG, "horizontalExpCalendar.isFirstTime(): " + horizontalExpCalendar.isFirstTime());

            if (horizontalExpCalendar.isFirstTime()) {
                horizontalExpCalendar.onDayClick(new DateTime());
                horizontalExpCalendar.setFirstTime(false);
            } else {
                horizontalExpCalendar.onDayClick(dateTime);
            }

            Log.i(TAG, "Day is: " + dateTime.getDayOfMonth());
            Log.i(TAG, "Month is: " + dateTime.getMonthOfYear());
            Log.i(TAG, "Year is: " + dateTime.getYear());

            String dayStr = String.valueOf(dateTime.getDayOfMonth());
            String monthStr = String.valueOf(dateTime.getMonthOfYear());
            // Pads to two digits so the key matches "yyyy-MM-dd"; for example day 5 of month 3
            // becomes 05 and 03.
            if (dayStr.length() < 2) {
                dayStr = "0" + dayStr;
            }
            if (monthStr.length() < 2) {
                monthStr = "0" + monthStr;
            }
            String totalDate = String.valueOf(dateTime.getYear()) + "-" + monthStr + "-" + dayStr;
            Log.i(TAG, "total Date: " + totalDate);

            if (Constant.appObj.isBarber()){
                list_of_7_appointment(Constant.appObj.getUserId(), totalDate);
                weekly_amount(Constant.appObj.getUserId(), totalDate);
            }
            else {
                Log.i(TAG, "client from barbers calendar");
                list_of_7_appointment_for_client(Constant.appObj.getUserId(), totalDate);
            }
        }
        else {
            isCalScroll = true;
            isViewPager = true;
        }
    }

    @Override
    public void onDateSelected(DateTime dateTime) {
        Log.e(TAG, "onDateSelected: " + dateTime.toString());
        // first day of the selected week
        DateTime weekStart = dateTime.weekOfWeekyear().roundFloorCopy();
        Log.d(dateTag, "DateSelected clicked!");

        // In collapsed week mode, a tap only jumps the list to that day, and only while the
        // calendar reports scrolling and a list has loaded. Otherwise the whole week from its
        // first day is reloaded.
        if (!horizontalExpCalendar.isExpanded() && !isDateSele) {
            Log.d(dateTag, "Date is not selected!");

            String dayStr = String.valueOf(dateTime.getDayOfMonth());
            String monthStr = String.valueOf(dateTime.getMonthOfYear());
            if (dayStr.length() < 2) {
                dayStr = "0" + dayStr;
            }
            if (monthStr.length() < 2) {
                monthStr = "0" + monthStr;
            }
            String totalDate = String.valueOf(dateTime.getYear()) + "-" + monthStr + "-" + dayStr;
            Log.e(TAG, "total Date: " + totalDate);

            // setSelection jumps without animation, unlike the smooth scroll used for the week
            // strip.
            if (horizontalExpCalendar.isScroll() && mAdapter != null) {
                stickyList.setSelection(mAdapter.getObjectPosition(totalDate));
            }
        }
        else {
            Log.d(dateTag, "Date is selected!");
            // Cleared here, so after a pager change only the first selection reloads for that
            // reason; an expanded calendar reloads on every selection.
            isDateSele = false;

            Log.i(TAG, "Day is: " + weekStart.getDayOfMonth());
            Log.i(TAG, "Month is: " + weekStart.getMonthOfYear());
            Log.i(TAG, "Year is: " + weekStart.getYear());

            // weekStart is Joda's floor of the ISO week, the Monday at midnight; picking a
            // Thursday loads from the Monday three days earlier.
            String dayStr = String.valueOf(weekStart.getDayOfMonth());
            String monthStr = String.valueOf(weekStart.getMonthOfYear());
            if (dayStr.length() < 2) {
                dayStr = "0" + dayStr;
            }
            if (monthStr.length() < 2) {
                monthStr = "0" + monthStr;
            }
            String totalDate = String.valueOf(weekStart.getYear()) + "-" + monthStr + "-" + dayStr;
            Log.i(TAG, "total Date: " + totalDate);

            if (Constant.appObj.isBarber()){
                list_of_7_appointment(Constant.appObj.getUserId(), totalDate);
                weekly_amount(Constant.appObj.getUserId(), totalDate);
            }
            else {
                Log.i(TAG, "client from barbers calendar");
                list_of_7_appointment_for_client(Constant.appObj.getUserId(), totalDate);
            }
        }
    }

    @Override
    public void onChangeViewPager(Config.ViewPagerType viewPagerType) {
        Log.e(TAG, "onChangeViewPager: " + viewPagerType.name());
        viewPagerStrng = viewPagerType.name();

        // Any pager type other than WEEK sets both flags; returning to WEEK clears them, which
        // lets scroll loads and in-place jumps resume.
        if (!viewPagerStrng.equalsIgnoreCase("WEEK")) {
            isViewPager = true;
            isDateSele = true;
        }
        else {
            isViewPager = false;
            isDateSele = false;
        }
    }

    /**
     * Header taps are received but do nothing.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }
}
