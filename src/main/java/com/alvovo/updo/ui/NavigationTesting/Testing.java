/*
 * Runs the home screen: a side menu switches between the home, profile, contact and logout
 * actions, and a drawer lists one barber's appointment slots for today. Opening the drawer starts
 * a chain of Volley POST requests. The current weekday and time go to check_shop_status; for a
 * client, getProviderDetailsShop first looks the barber up by number. An open shop leads to
 * get_barber_setting_bit, whose setting_bit picks either the plain day list
 * (get_today_appointment) or the walk-in queue with weekly figures (weekly_amount and
 * get_today_appointment_for_client). Every list builder clears and refills allItems, the list
 * shared with the adapter, and closing the drawer empties it and resets the counters that the
 * walk-in build depends on.
 */
package com.alvovo.updo.ui.NavigationTesting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.ResideMenu.ResideMenu;
import com.alvovo.updo.ui.ResideMenu.ResideMenuItem;
import com.alvovo.updo.ui.TodayAppt.TodayAppt;
import com.alvovo.updo.ui.activity.BaseActivity;
import com.alvovo.updo.ui.activity.DotsActivity;
import com.alvovo.updo.ui.activity.DotsActivityClient;
import com.alvovo.updo.ui.adapter.SideBarAdapter;
import com.alvovo.updo.ui.fragment.EditProfileFragment;
import com.alvovo.updo.ui.fragment.HomeFragment;
import com.alvovo.updo.ui.fragment.SettingsPageOne;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.SideBarItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Serves as the click listener for the side-menu items and btnGetOut, as the drawer's navigation
 * listener, and as the EditProfileFragment.iProfileUpdate callback that reacts to a saved profile.
 */
public class Testing extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, EditProfileFragment.iProfileUpdate{

    /**
     * Holds the runtime simple class name and is used as the tag for every log line in this
     * activity.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Assigned to this in onCreate; the request callbacks use it for loaders, toasts, API error
     * handling and the Volley queue.
     */
    private Testing mContext;
    /**
     * Holds the slot list; opening it starts the load chain and closing it clears the list and
     * resets the queue counters.
     */
    public DrawerLayout drawer;
    SideBarAdapter adapter;
    /**
     * Barber id that getProviderDetailsShop or getProviderDetails resolves from the barber number
     * in a client session; delete_appointment reloads the queue with this value, so it has to be
     * set before any delete succeeds.
     */
    String barber_id;
    /**
     * day holds the lowercase weekday written by dateFormatterFromBase; formattedDate holds today
     * in yyyy-MM-dd form, set once in onCreate.
     */
    String day,settingBitWalk,formattedDate;
    private TextView txtHeader;
    private ResideMenuItem mMenuHome, mMenuMyProfile, mMenuContactUs, mMenuLogout;
    private Realm mRealm;
    RecyclerView recyclerView;
    /**
     * This one instance is passed to SideBarAdapter in onCreate; each list build clears it,
     * refills it and then notifies the adapter.
     */
    ArrayList<SideBarItem> allItems = new ArrayList<>();
    ArrayList<SideBarItem> slotBlockedList = new ArrayList<>();
    /**
     * Ids of the signed-in user's upcoming appointments, gathered while the walk-in queue is
     * built; btnGetOut sends a delete for each id and then empties the list, and every new queue
     * request clears it first.
     */
    ArrayList<String> apptBlockedList = new ArrayList<>();
    private TextView tv_title,tv_sub,weekIncome,costWalkin,waitTime;
    private ResideMenu resideMenu;
    private TextView mTvUserName;
    private TextView mTvEmail;
    private Button btnToday,btnWalkIn,btnGetOut;
    private LinearLayout walkAppts, walkIncome,linearVisible,estTime;
    /**
     * Set to true when check_shop_status gets code 200 and to false for any other code; it stays
     * null until the first reply arrives.
     */
    Boolean isShop;
    private RelativeLayout todayWalkRelative,customSplashScreen;
    private ImageView customImage;
    /**
     * Sets up the views, the drawer listener, the toolbar, the recycler list and the side menu,
     * then picks the first fragment from the profile state and starts the image-limit request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        // Realm instance that onProfileUpdate uses to commit a transaction that is still open
        // before the activity finishes.
        mRealm= RealmSingleton.getRealM(mContext);
        linearVisible = findViewById(R.id.linearVisible);
        walkAppts = findViewById(R.id.walkAppts);
        walkIncome = findViewById(R.id.walkIncome);
        costWalkin = findViewById(R.id.costWalkin);
        weekIncome = findViewById(R.id.weekIncome);
        estTime = findViewById(R.id.estTime);
        // Stays hidden until the walk-in queue loads; get_today_appointment_for_client shows it
        // and get_today_appointment hides it again.
        estTime.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Computed only once, so every list request sent later from this activity uses this day,
        // even if the activity stays open past midnight.
        formattedDate = df.format(calendar.getTime());
        Log.i(TAG, formattedDate);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer callbacks bracket each load: opening starts a fresh chain, and closing undoes
        // everything that chain built.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i(TAG, "opened");
                // Each opening sends the weekday and time again, and walkTime starts from zero
                // before any queue reply counts occupied slots.
                dateFormatterFromBase();
                walkTime = 0;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the walk-in build state, so the next opening numbers rows from 1, looks
                // for a new Next in Line row and counts the wait from zero; the emptied list is
                // pushed to the adapter right away.
                test_check = true;
                final_check = true;
                testCount = 0;
                count = 0;
                chk = 1;
                allItems.clear();
                adapter.notifyDataSetChanged();
                // Both views come back only through a reload: btnGetOut when a client's load
                // reaches the shop check, and waitTime when a queue reply is processed.
                btnGetOut.setVisibility(View.GONE);
                waitTime.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        Log.e(TAG, "HOME");
        // Only whether a Firebase token exists is logged, never its value.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "device token available: " + (token != null));

        mContext = this;
        btnGetOut = findViewById(R.id.btnGetOut);
        waitTime = findViewById(R.id.waitTime);
        txtHeader = findViewById(R.id.txtHeader);

        // The navigation icon is the only way to open the side menu, because initResideMenu turns
        // off swipe opening in both directions; the soft keyboard is hidden first.
        Toolbar toolbar =  Methods.setActionBar(Testing.this, "Home");
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.hideSoftKeyboard(mContext, v);
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        recyclerView = findViewById(R.id.mainActivity_RecyclerView_1);
        btnGetOut.setVisibility(View.GONE);


        // The adapter gets allItems itself, so later builds only need to refill that list and call
        // notifyDataSetChanged.
        adapter = new SideBarAdapter(Testing.this,allItems);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        tv_title = toolbar.findViewById(R.id.tv_title);
        tv_sub = toolbar.findViewById(R.id.tv_subtitle);
        tv_sub.setText("");
        // Builds the side menu before the fromCalendar branch below, which can already start a
        // load that touches btnGetOut.
        initResideMenu();

        // The launching intent must carry a "fromCalendar" extra. "2" opens the drawer and starts
        // the same load as onDrawerOpened, "3" shows the barber code in a dialog that only OK can
        // close, and any other value does neither.
        if(getIntent().getExtras().getString("fromCalendar").equals("2")){

            drawer.openDrawer(Gravity.START);
            Log.i(TAG, "opened");
            dateFormatterFromBase();
            walkTime = 0;
        } else if(getIntent().getExtras().getString("fromCalendar").equals("3")){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The code shown comes from Constant.appObj.getBarberNumber(), the same number that a
            // client session later sends to look the barber up.
            builder.setMessage("Below is your barber code share with your clients so they can enter it during signup to use your customized CCBC Application.\n" + "\n" +
                    "Barber Code: "+Constant.appObj.getBarberNumber())
                    .setTitle("Alert!")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                     dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // An empty cell number counts as an unfinished profile, so the profile editor opens
        // instead of HomeFragment; the Home menu item in onClick applies the same test.
        if (Constant.appObj.getCellNumber().length() > 0) {
            Methods.attachFragment(Testing.this, new HomeFragment(), R.id.content_main, false);

            tv_title.setText("Home");
        } else {
            Methods.attachFragment(Testing.this, new EditProfileFragment(), R.id.content_main, false);

            tv_title.setText("Edit Profile");
        }
        btnGetOut.setOnClickListener(this);
        // Runs once per creation, independent of the drawer, to refresh the image limit stored in
        // Constant.appObj.
        doCallForGETImageCounts();

    }

    /**
     * Asks the server whether barber id's shop is open on the given weekday and time. Code 200
     * means open and leads to get_barber_setting_bit, called with the signed-in barber's own id
     * or, for a client, with barber_id, in which case btnGetOut is shown. Any other code shows an
     * alert and leaves the list untouched. A loader covers the request and is dismissed on both
     * reply and error.
     */
    public void check_shop_status(final String id, final String day, final String time) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.check_shop_status(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "URL: " + WebServices.check_shop_status());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                Log.v(TAG, "200");
                                isShop = true;
                                Log.i(TAG, jsonObject.getString("msg"));
                                if(Constant.appObj.isBarber()){
                                    btnGetOut.setVisibility(View.GONE);

                                    // A barber always reads the setting for their own user id; a
                                    // client reads it for the barber resolved by number.
                                    get_barber_setting_bit(Constant.appObj.getUserId());

                                } else {
                                    btnGetOut.setVisibility(View.VISIBLE);
                                    get_barber_setting_bit(barber_id);
                                }

                            } else {
                                isShop = false;
                                Methods.Alert_Message(Testing.this, "Barber Shop off now!", "Alert");
                                Log.i(TAG, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(Testing.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("day", day);
                params.put("time", time);

                return params;
            }
        };
        // Zero retries: the request is sent once and fails after Constant.requestTimeInMillis. The
        // other POST requests here use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the barber's setting_bit and picks which list to build. "2" selects walk-in mode:
     * the header reads WALK IN, the stats row appears (its income rows only for barbers), and both
     * weekly_amount and the queue request are sent. Any other value shows the plain TODAY list
     * through get_today_appointment. A non-200 code is only logged, so the drawer stays empty.
     */
    private void get_barber_setting_bit(final String id) {
        final ProgressDialog dialog = Methods.getLoader(Testing.this);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                if(jsonObject1.getString("setting_bit").equals("2")){
                                    Log.i(TAG, "calling WalkIN");
                                    txtHeader.setText("WALK IN");
                                    linearVisible.setVisibility(View.VISIBLE);
                                    if(Constant.appObj.isBarber()){
                                    walkAppts.setVisibility(View.VISIBLE);
                                    walkIncome.setVisibility(View.VISIBLE);
                                    }
                                    // The Singleton flags are set as an opposite pair, walk-in
                                    // true and today false here, and the reverse in the else
                                    // branch.
                                    Singleton.getInstance().setFromClientWalkIn(true);
                                    Singleton.getInstance().setFromClientToday(false);
                                    // Both requests are in flight at the same time, each with its
                                    // own loader, so their replies can arrive in either order.
                                    weekly_amount(id);
                                    get_today_appointment_for_client(id, formattedDate);

                                }else{
                                    txtHeader.setText("TODAY");
                                    linearVisible.setVisibility(View.GONE);
                                    Log.i(TAG, "calling Today");
                                    Singleton.getInstance().setFromClientWalkIn(false);
                                    Singleton.getInstance().setFromClientToday(true);
                                    get_today_appointment(id, formattedDate);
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
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", id);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Shows the barber's weekly income and the total_opp value. The income text is the server
     * value with "$" appended, so "120" becomes "120$".
     */
    private void weekly_amount(final String id) {
        final ProgressDialog dialog = Methods.getLoader(Testing.this);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.weekly_amount(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Complete URL: " + WebServices.weekly_amount());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String amount = jsonObject1.getString("total_amount")+"$";
                                String opp = jsonObject1.getString("total_opp");

                                // A JSON null comes back from getString as the text "null", which
                                // is shown as "0 $" instead of "null$".
                                if(jsonObject1.getString("total_amount").equals("null")){
                                    weekIncome.setText("0 $");
                                } else {
                                    weekIncome.setText(amount);
                                }
                                costWalkin.setText(opp);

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
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", id);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Only opens the drawer; the load itself then runs from onDrawerOpened.
     */
    public void isSettingBit(){
        drawer.openDrawer(Gravity.START);
    }

    /**
     * Works out the weekday and time sent to check_shop_status and starts the load chain. A barber
     * checks their own shop directly and has btnGetOut hidden. A client shows btnGetOut and first
     * resolves the barber by number through getProviderDetailsShop, which then calls
     * check_shop_status with the same day and time.
     */
    public void dateFormatterFromBase(){
        Calendar calendar = Calendar.getInstance();
        // The lowercase English name is what check_shop_status sends as "day".
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK always yields one of these seven constants, so day is always
        // assigned before it is sent.
        if(day_of_week == Calendar.MONDAY ){
            day = "monday";
        } else if(day_of_week == Calendar.TUESDAY){
            day = "tuesday";
        } else if(day_of_week == Calendar.WEDNESDAY){
            day = "wednesday";
        } else if(day_of_week == Calendar.THURSDAY){
            day = "thursday";
        } else if(day_of_week == Calendar.FRIDAY){
            day = "friday";
        } else if(day_of_week == Calendar.SATURDAY){
            day = "saturday";
        } else if(day_of_week == Calendar.SUNDAY){
            day = "sunday";
        }
        Log.i(TAG, "Day converted: "+day);

        // The parts are not zero-padded, so 9:05:07 is sent as "9:5:7".
        String time =  calendar.get(Calendar.HOUR_OF_DAY)+":"+ calendar.get(Calendar.MINUTE)+":"+ calendar.get(Calendar.SECOND);
        Log.i(TAG, "Time is:" + time);

        if(Constant.appObj.isBarber()){
            Log.i(TAG, "Barber!");
            btnGetOut.setVisibility(View.GONE);
            check_shop_status(Constant.appObj.getUserId(), day, time);
        } else {
            btnGetOut.setVisibility(View.VISIBLE);
            getProviderDetailsShop(Constant.appObj.getBarberNumber(),time);
        }
    }

    /**
     * Closes the drawer if it is open, then opens TodayAppt with the given id under the "id"
     * extra.
     */
    public void changeActivity(String ids){
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }

        Intent intent = new Intent(Testing.this, TodayAppt.class);
        intent.putExtra("id", ids);
        startActivity(intent);
    }

    /**
     * Closes the drawer if it is open, then opens AppointmentActivity with no extras.
     */
    public void changeActivityforToday(String ids){
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        Intent intent = new Intent(Testing.this, AppointmentActivity.class);

        startActivity(intent);
    }

    /**
     * To Intialize Reside Menu
     */
    private void initResideMenu() {
        // Builds the left-hand side menu over this activity at scale 0.6, with items for Home,
        // Edit Profile, Contact Us and Log Out.
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.android_updated);
        resideMenu.attachToActivity(Testing.this);
        resideMenu.setScaleValue(0.6f);
        String titles[] = {"Home",  "Edit Profile", "Contact Us", "Log Out"};

        mMenuHome = new ResideMenuItem(Testing.this, titles[0]);
        mMenuMyProfile = new ResideMenuItem(Testing.this, titles[1]);
        mMenuLogout = new ResideMenuItem(Testing.this, titles[3]);
        // Contact Us is created and added only for barbers; for clients mMenuContactUs stays null,
        // and the v == mMenuContactUs test in onClick then never matches.
        if(Constant.appObj.isBarber()){
            mMenuContactUs = new ResideMenuItem(Testing.this, titles[2]);
        }



        mMenuHome.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuHome, ResideMenu.DIRECTION_LEFT);


        mMenuMyProfile.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuMyProfile, ResideMenu.DIRECTION_LEFT);

        if(Constant.appObj.isBarber()){
            mMenuContactUs.setOnClickListener(this);
            resideMenu.addMenuItem(mMenuContactUs, ResideMenu.DIRECTION_LEFT);
        }

        mMenuLogout.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuLogout, ResideMenu.DIRECTION_LEFT);


        // Turning off swipes in both directions leaves the toolbar icon as the only way to open
        // the menu.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        // Runs after the menu is built, because it looks up the name and email views inside the
        // menu's left view.
        loadProfileData();

    }

    static boolean isUpdateProfileSec = true;

    /**
     * Dispatches clicks from the side-menu items and btnGetOut by comparing the clicked view with
     * each stored field.
     */
    @Override
    public void onClick(View v) {


        if (v == mMenuHome) {
            tv_sub.setText("");
            // While the profile has no cell number, Home only shows a toast and the menu stays
            // open.
            if(Constant.appObj.getCellNumber().length()==0){
                Methods.showToast(mContext,"Please first complete your profile");
            }else {
                Methods.attachFragment(Testing.this, new HomeFragment(), R.id.content_main, false);
                resideMenu.closeMenu();
                tv_title.setText("Home");
            }



        } else if (v == mMenuMyProfile) {
            Methods.attachFragment(Testing.this, new EditProfileFragment(), R.id.content_main, false);
            resideMenu.closeMenu();
            tv_title.setText("Edit Profile");
        } else if (v == mMenuLogout) {

            // Logging out only happens after the user confirms in the dialog.
            Methods.Confirmation_Message("Logout", "Are you sure you want to logout?", mContext, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Methods.Logout(mContext);
                }
            });
        } else if(v == btnGetOut){
            Log.i(TAG, "btngetOut");
            Log.i(TAG, "id: "+Constant.appObj.getUserId());
            // Resets the queue counters before the deletes, so the reload that each successful
            // delete starts begins numbering and counting afresh.
            count = 0;
            testCount = 0;
            test_check = true;
            final_check = true;
            if(apptBlockedList.size() != 0){
            // Sends one request per id, and each success starts its own reload of the queue, so
            // two ids lead to two reloads; the list is emptied right after the requests are
            // queued, while each request already holds its own id.
            for(int i = 0; i < apptBlockedList.size(); i++){
                    delete_appointment(apptBlockedList.get(i), Constant.appObj.getUserId());
            }
            apptBlockedList.clear();
            } else {
                Toast.makeText(this, "No Appointments to delete", Toast.LENGTH_LONG).show();
            }

        } else if(v == mMenuContactUs){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert!");
            builder.setMessage("Do you want to call 555.010.0100 ?");
            // If the permission is already held the call is made here; otherwise
            // isPermissionGranted requests it, and the call is made later from
            // onRequestPermissionsResult once it is granted.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(isPermissionGranted()) {
                        call_action();
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Places the call only when CALL_PHONE is held and returns without a message otherwise; it
     * checks again because onRequestPermissionsResult also reaches this method.
     */
    public void call_action(){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:555.010.0100"));
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Returns whether CALL_PHONE can be used. From API 23 on, a missing grant starts a permission
     * request with code 1 and returns false.
     */
    public  boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    /**
     * Code 1 matches the request made in isPermissionGranted; an empty result array, which an
     * interrupted request gives, counts as denied, so no call is made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    call_action();
                }

                break;
            }

        }
    }
    /**
     * Deletes appointment id for user_id, with no loader. On code 200 it shows the server message,
     * resets chk and walkTime, and reloads the walk-in queue for barber_id and formattedDate; any
     * other code only shows the message, and errors go to Methods.APIError.
     */
    public void delete_appointment(final String id, final String user_id) {
        Log.i(TAG, "id: "+id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.delete_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                Methods.showToast(Testing.this, jsonObject.getString("msg"));
                                chk = 1;
                                walkTime = 0;
                                get_today_appointment_for_client(barber_id, Testing.this.formattedDate);
                            } else {
                                Methods.showToast(Testing.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(Testing.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", id);
                params.put("user_id", user_id);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Testing.this).addToRequestQueue(stringRequest);

    }
    /**
     * Counts the times walkInTime found a time still ahead; it is read only in log output and is
     * reset on drawer close and by btnGetOut.
     */
    int count;
    private Date dateCompareOne;
    private Date dateCompareTwo;
    private Date date;
    /**
     * Time-of-day pattern; values parsed with only these fields all fall on the same base day, so
     * comparing them compares clock times only.
     */
    public static final String inputFormat = "HH:mm:ss";
    /**
     * Shared by parseDate, and so by every walkInTime call.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
    /**
     * Returns true when time is later than the current clock time, and increments count when it
     * is. At 10:15:00, "10:30:00" gives true and "10:00:00" gives false; an equal time gives false
     * because after is strict.
     */
    public Boolean walkInTime(String time){
        Calendar calendar = Calendar.getInstance();
        date=parseDate(calendar.get(Calendar.HOUR_OF_DAY)+":"+ calendar.get(Calendar.MINUTE)+":"+ calendar.get(Calendar.SECOND));
        Log.i(TAG, "current date: "+date);
        dateCompareOne=parseDate(time);
        Log.i(TAG, "compare date: "+dateCompareOne);
            if(dateCompareOne.after(date)){
                count++;
                Log.i(TAG, "required time");
                Log.i(TAG, "count is: "+count);
                return true;
            } else {
                Log.i(TAG, "not required time");
                return false;
            }
    }

    /**
     * Returns Date(0) instead of throwing when the text does not parse, so callers always get a
     * Date to compare.
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    /**
     * Finds the name and email views in the side menu's left view and fills them at once.
     */
    private void loadProfileData() {
        mTvUserName = (TextView) resideMenu.getLeftMenuView().findViewById(R.id.tv_userName);
        mTvEmail = (TextView) resideMenu.getLeftMenuView().findViewById(R.id.tv_userEmail);
        setUserData();
    }

    /**
     * Copies the name and email from Constant.appObj into the side menu header; loadProfileData
     * must have found the views first.
     */
    private void setUserData() {
        mTvUserName.setText(Constant.appObj.getName());
        mTvEmail.setText(Constant.appObj.getEmail());
    }

    /**
     * Refreshes the side menu header on every call. When the profile was updated and the tutorial
     * flag is still set, it opens DotsActivity with the barber code for barbers or
     * DotsActivityClient for clients, clears the flag, commits any transaction still open on
     * mRealm and finishes this activity. Otherwise HomeFragment is attached and titled Home.
     */
    @Override
    public void onProfileUpdate(boolean isProfileUpdates) {

        setUserData();
        if(isProfileUpdates){

            if(Constant.appObj.isBarber()){
                
                if(Constant.appObj.isTutorialVisible()){

                    Intent intent = new Intent(Testing.this, DotsActivity.class);
                    intent.putExtra("barberCode",Constant.appObj.getBarberNumber());
                    Log.i(TAG, "barber code is: "+Constant.appObj.getBarberNumber());
                    startActivity(intent);
                    Constant.appObj.setTutorialVisible(false);

                    // Commits only when a transaction is already open on mRealm; this method never
                    // begins one.
                    if( mRealm.isInTransaction()){
                        mRealm.commitTransaction();
                    }
                    finish();
                }else {
                    Methods.attachFragment(Testing.this, new HomeFragment(), R.id.content_main, false);
                    tv_title.setText("Home");
                }


            }else {

                if(Constant.appObj.isTutorialVisible()){

                    Intent intent = new Intent(Testing.this, DotsActivityClient.class);
                    startActivity(intent);
                    Constant.appObj.setTutorialVisible(false);

                    if( mRealm.isInTransaction()){
                        mRealm.commitTransaction();
                    }
                    finish();
                }else {
                    Methods.attachFragment(Testing.this, new HomeFragment(), R.id.content_main, false);
                    tv_title.setText("Home");
                }


            }
        }
    }

    /**
     * Row number given to the most recent upcoming slot in the walk-in queue; each queue reply
     * starts it again from 0.
     */
    int testCount = 0;
    /**
     * Per-slot flag in the queue build: it stays true when the slot matched no appointment or
     * block in the first scan, or when that scan was skipped.
     */
    boolean final_check = true;
    /**
     * True until the queue labels its Next in Line row; after that the first scan, which names
     * slots, counts the wait and gathers the user's ids, is skipped for the remaining slots.
     */
    boolean test_check = true;

    /**
     * Reads the image limit from the first Profile entry, with "num_of_images" defaulting to "20"
     * when absent. Errors, and a count that is not a number, are ignored, so the previous limit
     * stays.
     */
    private void doCallForGETImageCounts() {


        // Unlike the other requests here, this one keeps Volley's default retry policy and shows
        // no loader.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, WebServices.getCallForImageDetails(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Realm mRealM= RealmSingleton.getRealM(mContext);
                        try {



                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                // Only the first Profile entry is read; an empty array throws
                                // JSONException and leaves the limit unchanged.
                                JSONObject responseObject = jsonObject.getJSONArray("Profile").getJSONObject(0);

                                // The write runs inside a transaction on the Realm from
                                // RealmSingleton, and the finally block commits it even when
                                // parsing the count fails after the transaction has begun, so none
                                // is left open.
                                mRealM.beginTransaction();
                                Constant.appObj.setImageLimit(Integer.parseInt(responseObject.optString("num_of_images", "20")));

                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }finally{
                            if(mRealM.isInTransaction()){
                                mRealM.commitTransaction();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }





    /**
     * Occupied flag used by get_today_appointment, reassigned for each slot before it is read,
     * because every slot passes either through the appointment loop, which runs at least once, or
     * through its else branch.
     */
    boolean isStatusChange = false;

    /**
     * Any toolbar menu item opens SettingsPageOne; the title check skips the attach while Settings
     * is already showing, so repeated taps do not attach it again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");

        if(!tv_title.getText().toString().equalsIgnoreCase("Settings")) {
            tv_title.setText("Settings");
            Methods.attachFragment(Testing.this, new SettingsPageOne(), R.id.content_main, true);
        }

        return true;
    }

    /**
     * The title becomes "HOME" before the drawer check, so it changes even when the back press
     * only closes the drawer.
     */
    @Override
    public void onBackPressed() {
        tv_title.setText("HOME");
        tv_sub.setText("");
        Log.i(TAG, "Back pressed called");
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Any drawer navigation item simply closes the drawer and reports the selection as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns true when the current moment is later than the start of push_date, parsed as
     * yyyy-MM-dd in the default time zone; today's date gives true at any time after midnight, and
     * tomorrow's date gives false.
     */
    public Boolean checkDateBeforeAfter(String push_date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate = null;
        try {
            strDate = sdf.parse(push_date);
            Log.i(TAG, "strDate: "+strDate);
            Log.i(TAG, "new date: "+new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (new Date().after(strDate)) {

            return true;
        } else {

            return false;
        }
    }


    /**
     * Builds the plain day list when setting_bit is not "2". Each slot_info entry becomes a row
     * with its start time and slot_id; app_info and block_info entries are arrays whose first
     * object carries a slot_id. An appointment match names the row with the client's full name for
     * barbers, "ME" when customer_id is the signed-in user, and "BOOKED" otherwise; unmatched rows
     * read "OPEN", and a block match overrides either with "BLOCKED". slotStatus is "2" for booked
     * or blocked rows and "1" for open ones.
     */
    private void get_today_appointment(final String barber_id, final String date) {

        Log.i(TAG, "barber id: "+barber_id);
        Log.i(TAG, "date: "+date);
        Log.i(TAG, "value of check: "+checkDateBeforeAfter("2017-12-13"));
        // The button and estTime belong to walk-in mode, so they are hidden for this list.
        btnGetOut.setVisibility(View.GONE);
        estTime.setVisibility(View.GONE);
        // Stores the requested day in Singleton before the request is sent.
        Singleton.getInstance().setDate(date);

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_today_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, WebServices.get_today_appointment());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                JSONArray slot_info = jsonObject.getJSONArray("slot_info");
                                JSONArray app_info = jsonObject.getJSONArray("app_info");
                                JSONArray blockInfo = jsonObject.getJSONArray("block_info");

                                Log.i(TAG, "slot info size: "+slot_info.length());
                                Log.i(TAG, "app info size: "+app_info.length());

                                if (!allItems.isEmpty())
                                    allItems.clear();

                                if(slot_info.length() > 0) {

                                    for (int i = 0; i < slot_info.length(); i++) {
                                        SideBarItem sideBarItem = new SideBarItem();
                                        JSONObject jsonObjectData = (JSONObject) slot_info.get(i);

                                        sideBarItem.side_time = jsonObjectData.getString("start_time");
                                        sideBarItem.slot_id = jsonObjectData.getString("slot_id");
                                        sideBarItem.item_Type = BaseClass.sidebar;


                                        if (app_info.length() > 0) {

                                            for (int j = 0; j < app_info.length(); j++) {

                                                JSONArray jsonArray = (JSONArray) app_info.get(j);
                                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                                                sideBarItem.id = jsonObject1.getString("app_id");


                                                // matches treats the appointment's slot_id as a
                                                // regular expression over the slot's id; for plain
                                                // digit ids this is an exact comparison, so "12"
                                                // matches "12" but not "120".
                                                if (jsonObjectData.getString("slot_id").matches(jsonObject1.getString("slot_id"))) {
                                                    isStatusChange = true;
                                                    if(Constant.appObj.isBarber()){
                                                        sideBarItem.side_name = jsonObject1.getString("full_name");
                                                        Log.i(TAG, "slots status is 2");
                                                        break;
                                                    }
                                                    else if(Constant.appObj.getUserId().equals(jsonObject1.getString("customer_id"))){
                                                        sideBarItem.side_name = "ME";
                                                        break;
                                                    } else {
                                                        sideBarItem.side_name = "BOOKED";
                                                        break;
                                                    }


                                                } else {
                                                    // Reset on every entry that does not match, so the
                                                    // flag ends true only when the loop breaks on a
                                                    // match.
                                                    isStatusChange = false;
                                                    Log.i(TAG, "slots status is 1");
                                                    sideBarItem.side_name = "OPEN";

                                                }
                                            }
                                        } else {
                                            isStatusChange = false;
                                            sideBarItem.side_name = "OPEN";
                                        }

                                        // Runs after the appointment scan, so a block on the same
                                        // slot replaces the name with "BLOCKED" and forces status
                                        // "2".
                                        if (blockInfo.length() > 0) {

                                            for (int j = 0; j < blockInfo.length(); j++) {

                                                JSONArray jsonArray = (JSONArray) blockInfo.get(j);
                                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);

                                                if (jsonObjectData.getString("slot_id").matches(jsonObject1.getString("slot_id"))) {
                                                    sideBarItem.side_name = "BLOCKED";
                                                    sideBarItem.slotStatus = "2";
                                                    isStatusChange = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            if(isStatusChange){
                                                isStatusChange = true;
                                            } else {
                                                isStatusChange = false;
                                            }

                                        }

                                        // With blocks present but none matching, the flag still
                                        // holds the result of the appointment scan.
                                        if (isStatusChange) {
                                            sideBarItem.slotStatus = "2";

                                        } else {
                                            sideBarItem.slotStatus = "1";
                                        }


                                        allItems.add(sideBarItem);
                                        // Sorting after every add keeps allItems in SideBarItem's
                                        // natural order as rows arrive.
                                        Collections.sort(allItems);

                                    }
                                    // The adapter is notified once, after all slots are processed.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                                Methods.showToast(mContext, "this is from barber today!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barber_id);
                params.put("date", date);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Builds the walk-in queue. Only slots still ahead of now become rows, numbered "1.", "2." and
     * so on. Until the first free slot, each row is checked against upcoming appointments and
     * against blocks; a match names it and adds one to walkTime. The first free slot becomes "Next
     * in Line" with the sidebar2 type. Later rows get an empty name and slotStatus "2" when an
     * upcoming appointment or block holds them, otherwise "1". walkTime times 30 minutes is shown
     * as the wait.
     */
    private void get_today_appointment_for_client(final String barber_id, final String date) {

         // Emptied before sending, so btnGetOut acts only on ids gathered by the latest reply and
         // finds nothing while a reload is still in flight.
         apptBlockedList.clear();
         // Shown for the queue and hidden again by get_today_appointment.
         estTime.setVisibility(View.VISIBLE);

        // Stores the requested day in Singleton before the request is sent.
        Singleton.getInstance().setDate(date);

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_today_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, WebServices.get_today_appointment());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                JSONArray slot_info = jsonObject.getJSONArray("slot_info");
                                JSONArray app_info = jsonObject.getJSONArray("app_info");
                                Log.i(TAG, "app lenght: "+app_info.length());
                                Log.i(TAG, "slotInfoArray lenght: "+slot_info.length());
                                JSONArray blockInfo = jsonObject.getJSONArray("block_info");

                                if (!allItems.isEmpty())
                                    allItems.clear();
                                // Each reply rebuilds the whole queue, so its numbering, flags
                                // and wait start again, also when several reloads overlap.
                                testCount = 0;
                                test_check = true;
                                chk = 1;
                                walkTime = 0;

                                for (int i = 0; i < slot_info.length(); i++) {


                                        JSONObject jsonObjectData = (JSONObject) slot_info.get(i);


                                        SideBarItem sideBarItem = new SideBarItem();

                                        // Reset for each slot; only a match in the first scan
                                        // clears it.
                                        final_check = true;

                                        sideBarItem.slot_id = jsonObjectData.getString("slot_id");
                                        String appt_time_stamp = jsonObjectData.getString("start_time");
                                        Log.i(TAG, "startTime: "+appt_time_stamp);
                                        // side_slots keeps the raw start time, while side_time is
                                        // later set to the row number.
                                        sideBarItem.side_slots = appt_time_stamp;
                                        sideBarItem.item_Type = BaseClass.sidebar;

                                    Log.i(TAG, "value of count : "+count);

                                        // only slots still ahead of the current time are listed
                                        if(walkInTime(appt_time_stamp).booleanValue()) {
                                            // testCount numbers only upcoming slots, so the first
                                            // listed row is "1." even when earlier slots exist
                                            // today. It starts from 0 at each reply.
                                            testCount++;
                                            // Example: with slots at 10:00, 10:30 and 11:00 and
                                            // the time 10:15, the 10:00 slot is skipped and the
                                            // others become "1." and "2.".
                                            sideBarItem.side_time = String.valueOf(testCount)+".";

                                            if (test_check) {

                                                if (app_info.length() > 0) {
                                                    for (int j = 0; j < app_info.length(); j++) {
                                                        Log.v(TAG, "number of times: " + j);
                                                        JSONArray jsonArray = (JSONArray) app_info.get(j);
                                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                                                        sideBarItem.id = jsonObject1.getString("app_id");


                                                        Log.e(TAG, "appt id: " + sideBarItem.slot_id);
                                                        sideBarItem.item_Type = BaseClass.sidebar;


                                                        // Appointments whose start_time has already passed
                                                        // are ignored, so a slot that holds only a past
                                                        // appointment counts as free.
                                                        if (walkInTime(jsonObject1.getString("start_time")).booleanValue()) {

                                                            Log.v(TAG, "slot id 1: " + jsonObjectData.getString("slot_id"));
                                                            Log.v(TAG, "slot id 2: " + jsonObject1.getString("slot_id"));

                                                            // Ids are compared as numbers after
                                                            // Double.parseDouble, so "7" and "7.0" count as the
                                                            // same slot.
                                                            double slot_id =   Double.parseDouble(jsonObjectData.getString("slot_id"));
                                                            double appt_slot_id =    Double.parseDouble(jsonObject1.getString("slot_id"));

                                                            // Records every upcoming appointment of the
                                                            // signed-in user that this scan reaches, whether or
                                                            // not it is in this slot; the scan stops at a slot
                                                            // match, so entries after the match are only reached
                                                            // on a later slot's pass.
                                                            if(Constant.appObj.getUserId().equals(jsonObject1.getString("customer_id"))){
                                                                Log.i(TAG, "appt_id: "+jsonObject1.getString("app_id"));
                                                               if(!apptBlockedList.contains(jsonObject1.getString("app_id"))){
                                                                   apptBlockedList.add(jsonObject1.getString("app_id"));
                                                               }
                                                            }

                                                            if (slot_id == appt_slot_id) {
                                                                Log.i(TAG, "run once: ");

                                                                if(Constant.appObj.isBarber()){
                                                                    sideBarItem.side_name = jsonObject1.getString("full_name");
                                                                } else {
                                                                    sideBarItem.side_name = "Client Waiting";
                                                                }
                                                                sideBarItem.item_Type = BaseClass.sidebar;
                                                                // Each upcoming slot that is occupied ahead of Next
                                                                // in Line adds one unit of wait.
                                                                walkTime = walkTime+1;

                                                                final_check = false;
                                                                break;

                                                            }
                                                        }
                                                    }
                                                }
                                                // Block entries are not filtered by start_time here,
                                                // unlike the appointments above; a match renames the
                                                // row "BLOCKED", adds one to walkTime and stops the
                                                // scan.
                                                if (blockInfo.length() > 0) {

                                                    for (int j = 0; j < blockInfo.length(); j++) {

                                                        JSONArray jsonArray = (JSONArray) blockInfo.get(j);
                                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);

                                                        sideBarItem.item_Type = BaseClass.sidebar;

                                                        Log.v(TAG, "slot id 1: " + jsonObjectData.getString("slot_id"));
                                                        Log.v(TAG, "slot id 2: " + jsonObject1.getString("slot_id"));

                                                        double slot_id =   Double.parseDouble(jsonObjectData.getString("slot_id"));
                                                        double block_slot_id =    Double.parseDouble(jsonObject1.getString("slot_id"));

                                                        if (slot_id == block_slot_id) {
                                                            Log.i(TAG, "run: ");
                                                            walkTime = walkTime+1;
                                                            sideBarItem.side_name = "BLOCKED";
                                                            sideBarItem.item_Type = BaseClass.sidebar;
                                                            final_check = false;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                        // Reached for free slots before Next in Line and for every
                                        // slot after it, since final_check is not cleared once
                                        // test_check is false.
                                        if(final_check){
                                            Log.w(TAG, "final check is called!");


                                            // Only the first free upcoming slot becomes Next in
                                            // Line. Example: at 10:15, with 10:30 booked, 11:00
                                            // free and 11:30 booked, the rows read "1. Client
                                            // Waiting", "2. Next in Line" and "3." with status
                                            // "2", and the wait is 30 minutes.
                                            if(chk == 1){
                                                Log.e(TAG, "single check is called!");
                                                chk++;
                                                sideBarItem.slotStatus = "1";
                                                sideBarItem.side_name = "Next in Line";
                                                sideBarItem.item_Type = BaseClass.sidebar2;
                                                // Turning test_check off stops the naming scan, so
                                                // later rows no longer add to walkTime or to
                                                // apptBlockedList.
                                                test_check = false;
                                            } else {
                                                Log.e(TAG, "single check else is called!");
                                                // Rows after Next in Line carry no name; only their
                                                // slotStatus shows whether they are held.
                                                sideBarItem.side_name = "";



                                                sideBarItem.item_Type = BaseClass.sidebar;

                                               // Sets isWalkinStatusChange to true when an upcoming
                                               // appointment sits in this slot; with no
                                               // appointments at all it starts false.
                                               if (app_info.length() > 0) {

                                                 for (int l = 0; l < app_info.length(); l++) {
                                                 JSONArray jsonArray = (JSONArray) app_info.get(l);
                                                 JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                                                 if (walkInTime(jsonObject1.getString("start_time")).booleanValue()) {
                                                     double slot_id =   Double.parseDouble(jsonObjectData.getString("slot_id"));
                                                     double appt_slot_id =    Double.parseDouble(jsonObject1.getString("slot_id"));

                                                     if (slot_id== appt_slot_id) {
                                                         isWalkinStatusChange = true;
                                                         break;
                                                     } else {
                                                         isWalkinStatusChange = false;
                                                     }
                                                 }
                                             }
                                           } else {
                                               isWalkinStatusChange = false;
                                           }

                                               // Unlike the naming scan, blocks here are filtered
                                               // by start_time, so a block whose start has passed
                                               // does not hold the row.
                                               if (blockInfo.length() > 0) {

                                                   for (int l = 0; l < blockInfo.length(); l++) {
                                                       JSONArray jsonArray = (JSONArray) blockInfo.get(l);
                                                       JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);

                                                         if (walkInTime(jsonObject1.getString("start_time")).booleanValue()) {
                                                             double slot_id =   Double.parseDouble(jsonObjectData.getString("slot_id"));
                                                             double block_slot_id =    Double.parseDouble(jsonObject1.getString("slot_id"));

                                                             if (slot_id== block_slot_id) {
                                                               isWalkinStatusChange = true;
                                                                break;
                                                            } else {
                                                                   isWalkinStatusChange = false;
                                                                }
                                                             }
                                                         }
                                                 } else {
                                                 if (isWalkinStatusChange) {
                                                     sideBarItem.slotStatus = "2";

                                                 } else {
                                                     sideBarItem.slotStatus = "1";
                                                 }
                                               }

                                             // Maps the held flag to status, "2" for held and "1"
                                             // for free.
                                             if (isWalkinStatusChange) {
                                                 sideBarItem.slotStatus = "2";

                                             } else {
                                                 sideBarItem.slotStatus = "1";
                                             }

                                            }
                                        }

                                    // Runs only inside the upcoming branch, so slots whose start
                                    // has passed never enter allItems.
                                    allItems.add(sideBarItem);
                            }


                            // These lines sit inside the slot loop, so the adapter is notified and
                            // the wait text rewritten after every slot, past or upcoming; the
                            // final text reflects all slots, and with an empty slot_info waitTime
                            // keeps its earlier text.
                            adapter.notifyDataSetChanged();
                            Log.v(TAG, String.valueOf(walkTime));
                                // each occupied slot adds 30 minutes of waiting time
                                int total_time = walkTime * 30;
                                // Example: walkTime 5 gives 150 minutes, which becomes 2 hours and
                                // 30 minutes and is shown as "2h 30m".
                                int total_hour = total_time/60;
                                int total_minute = total_time % 60;
                                Log.i(TAG, "total hour: "+total_hour+ "minute is: "+ total_minute);
                                waitTime.setVisibility(View.VISIBLE);
                                waitTime.setText(total_hour+"h "+total_minute+"m");
                                }

                            } else {
                                // A non-200 code only shows the server message; the list has not
                                // been touched at that point.
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barber_id);
                params.put("date", date);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
    /**
     * Asks the adapter to redraw from allItems each time the activity pauses.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        adapter.notifyDataSetChanged();
    }

    /**
     * Held flag for queue rows after Next in Line, written by the appointment and block loops in
     * get_today_appointment_for_client.
     */
    boolean isWalkinStatusChange = false;
    /**
     * Count of occupied or blocked upcoming slots ahead of Next in Line; it is reset when the
     * drawer opens or closes, after a successful delete and at the start of each queue reply.
     */
    int walkTime;
    int value = 0;
    /**
     * Equals 1 until the queue build labels its Next in Line row, then 2; each queue reply, drawer
     * close and successful delete sets it back to 1.
     */
    int chk = 1;
    /**
     * Looks up a barber by barber number and, for each Profile entry, stores its id in barber_id
     * and loads that barber's day through get_today_appointment_from_barber. With several entries,
     * each load clears allItems, so the reply that arrives last decides the list.
     */
    public void getProviderDetails(final String barberNo) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, "url: http://api.example/updo/services/get_barber_profile_by_number");
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray profileInfo = jsonObject.getJSONArray("Profile");

                        Log.v(TAG,String.valueOf(profileInfo));

                        for (int i=0;i<profileInfo.length();i++){
                            JSONObject profileObject = (JSONObject) profileInfo.get(i);
                            barber_id = profileObject.getString("id");
                            get_today_appointment_from_barber(barber_id, formattedDate);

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
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a simpler list from the reply's "data" array: each entry gives its start_time and
     * appointment_id, and a name of "OPEN" when full_name is JSON null, which getString returns as
     * the text "null", or "BOOKED" otherwise. No slotStatus is set and nothing is sorted.
     */
    private void get_today_appointment_from_barber(final String barber_id, final String date) {

        Log.i(TAG, "barber from today: "+barber_id);
        Log.i(TAG, "date from today: "+date);

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_today_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, WebServices.get_today_appointment());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("code") == 200) {
                                JSONArray users_info = jsonObject.getJSONArray("data");


                                if (!allItems.isEmpty())
                                    allItems.clear();

                                if(users_info.length() > 0) {

                                    for (int i = 0; i < users_info.length(); i++) {

                                        JSONObject jsonObjectData = (JSONObject) users_info.get(i);

                                        SideBarItem sideBarItem = new SideBarItem();
                                        sideBarItem.side_time = jsonObjectData.getString("start_time");
                                        if(jsonObjectData.getString("full_name").equals("null")){
                                            sideBarItem.side_name = "OPEN";
                                        } else  {
                                            sideBarItem.side_name = "BOOKED";
                                        }
                                        sideBarItem.id = jsonObjectData.getString("appointment_id");
                                        sideBarItem.item_Type = BaseClass.sidebar;


                                        allItems.add(sideBarItem);

                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barber_id);
                params.put("date", date);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }



    /**
     * Client branch of the load chain: resolves barber_number to a barber id, keeps it in
     * barber_id for later reloads and deletes, and calls check_shop_status with the day already
     * set by dateFormatterFromBase and the given time. A non-200 code is only logged and no loader
     * is shown.
     */
    public void getProviderDetailsShop(final String barberNo, final String time) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, "url: http://api.example/updo/services/get_barber_profile_by_number");
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray profileInfo = jsonObject.getJSONArray("Profile");

                        Log.v(TAG,String.valueOf(profileInfo));

                        for (int i=0;i<profileInfo.length();i++){
                            JSONObject profileObject = (JSONObject) profileInfo.get(i);
                            barber_id = profileObject.getString("id");
                            // One shop check starts for each Profile entry, and each one that
                            // succeeds leads on to its own setting and list requests.
                            check_shop_status(barber_id, day, time);

                        }


                    }  else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

}
