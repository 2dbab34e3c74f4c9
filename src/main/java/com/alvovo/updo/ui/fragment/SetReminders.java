/*
 * Lets the user choose how many minutes before an appointment a reminder fires (15, 30 or 60) and
 * arms a local alarm for it. onCreateView restores the choice from the shared Constant.appObj and
 * writes "15" on first use. A tapped row updates the checkboxes and posts the value through
 * update_reminder_time. On a 200 reply that method stores the value inside a Realm transaction and
 * requests today's appointments with listOfAppointment, whose reply passes the slot start times to
 * checkReminder. checkReminder moves each time earlier with getTimeBeforeReminder and hands the
 * first still-future result to setAlarm, which schedules it with AlarmManager.
 */
package com.alvovo.updo.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BackService.BackAlarmService;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Acts as the click listener for the three option rows. mRealm and Constant.appObj are read and
 * written both here and in the Volley callbacks, which Volley delivers on the main thread.
 */
public class SetReminders extends Fragment implements View.OnClickListener {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    LinearLayout fifMin, thirtyMin, oneHour;
    CheckBox checkBoxfifMin, checkBoxthirtyMin, checkBoxoneHour;

    TextView serviceTime;
    private Realm mRealm;

    /**
     * Puts both values in the arguments Bundle rather than in fields, so onCreate can read them
     * back when the framework recreates the fragment through the empty constructor.
     */
    public static SetReminders newInstance(String param1, String param2) {

        SetReminders fragment = new SetReminders();

        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SetReminders() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the views exist because onCreateView and the network callbacks all write
        // through this Realm.
        mRealm = RealmSingleton.getRealM(getContext());

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_set_reminders, container, false);

        fifMin = (LinearLayout) root.findViewById(R.id.line15);
        thirtyMin = (LinearLayout) root.findViewById(R.id.line30);
        oneHour = (LinearLayout) root.findViewById(R.id.line1H);
        checkBoxfifMin = (CheckBox) root.findViewById(R.id.checkbox);
        checkBoxthirtyMin = (CheckBox) root.findViewById(R.id.checkbox2);
        checkBoxoneHour = (CheckBox) root.findViewById(R.id.checkbox3);
        serviceTime = (TextView) root.findViewById(R.id.serviceTime);

        // The listeners sit on the rows, not on the checkboxes, so every selection passes through
        // onClick.
        fifMin.setOnClickListener(this);
        thirtyMin.setOnClickListener(this);
        oneHour.setOnClickListener(this);

        // On first use nothing is stored yet, so 15 minutes is both shown and saved, without
        // telling the server.
        if (Constant.appObj.getReminder().isEmpty()) {
            checkBoxfifMin.setChecked(true);
            // The default is written inside a transaction on mRealm, the same way
            // update_reminder_time stores a confirmed choice.
            mRealm.beginTransaction();
            Constant.appObj.setReminder("15");
             if (mRealm.isInTransaction()) {
                mRealm.commitTransaction();
            }
        } else {
             String reminder = Constant.appObj.getReminder();
             // Any stored value other than "15" or "30", such as "60", checks the one-hour box.
             if (reminder.equals("15")) {
                 checkBoxfifMin.setChecked(true);
             } else if (reminder.equals("30")) {
                 checkBoxthirtyMin.setChecked(true);
             } else {
                 checkBoxoneHour.setChecked(true);
             }
        }
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Without this call the framework never invokes onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Prepared again on every showing: the items of the last time go first.
        menu.clear();
        this.getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // The three boxes behave like a radio group: in either branch only the tapped option ends
        // up checked. The box changes at once, but the stored reminder changes only after the
        // server replies with code 200.
        if (v == fifMin) {
            if (!checkBoxthirtyMin.isChecked() && !checkBoxoneHour.isChecked()) {
                checkBoxfifMin.setChecked(true);
                String s = serviceTime.getText().toString().trim().replace("min", "");
                // The user id goes to the server as barber_id. The minutes travel as a string:
                // "15", "30" or "60".
                update_reminder_time(Constant.appObj.getUserId(), "15");
            } else {
                checkBoxthirtyMin.setChecked(false);
                checkBoxoneHour.setChecked(false);
                checkBoxfifMin.setChecked(true);
                String s = serviceTime.getText().toString().trim().replace("min", "");
                update_reminder_time(Constant.appObj.getUserId(), "15");
            }
        } else if (v == thirtyMin) {
            if (!checkBoxfifMin.isChecked() && !checkBoxoneHour.isChecked()) {
                checkBoxthirtyMin.setChecked(true);
                String s = serviceTime.getText().toString().trim().replace("min", "");
                update_reminder_time(Constant.appObj.getUserId(), "30");
            } else {
                checkBoxfifMin.setChecked(false);
                checkBoxoneHour.setChecked(false);
                checkBoxthirtyMin.setChecked(true);
                String s = serviceTime.getText().toString().trim().replace("min", "");
                update_reminder_time(Constant.appObj.getUserId(), "30");
            }
        }
        else if (v == oneHour) {
            if (!checkBoxthirtyMin.isChecked() && !checkBoxfifMin.isChecked()) {
                checkBoxoneHour.setChecked(true);
                String s = serviceTime.getText().toString().trim().replace("min", "");
                update_reminder_time(Constant.appObj.getUserId(), "60");
            } else {
                checkBoxthirtyMin.setChecked(false);
                checkBoxfifMin.setChecked(false);
                checkBoxoneHour.setChecked(true);
                String s = serviceTime.getText().toString().trim().replace("min", "");
                update_reminder_time(Constant.appObj.getUserId(), "60");
            }
        }
    }

    /**
     * The request code is always the same and the Intent always targets the same class, so each
     * PendingIntent matches the previous one, and AlarmManager.set replaces any alarm already
     * armed through it.
     */
    static final int RQS_1 = 1;

    /**
     * kk is the 1 to 24 hour field; compareDates reads times through this parser.
     */
    public static final String inputFormat = "kk:mm:ss";
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);

    /**
     * RTC_WAKEUP treats the time as wall-clock milliseconds and wakes the device when it fires.
     */
    private void setAlarm(Calendar targetCal) {

        Intent intent = new Intent(getContext(), BackAlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), RQS_1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);

        Log.i("ME", "Alarm started");
    }


    /**
     * Holds the slot start times from the latest appointment list; listOfAppointment refills it on
     * each reply and passes it to checkReminder.
     */
    ArrayList<String> allItems = new ArrayList<>();

    private String TAG = getClass().getSimpleName();

    /**
     * The date must be yyyy-MM-dd, the form update_reminder_time sends. Only a reply with code 200
     * reaches checkReminder; any other code shows the server's msg as a toast.
     */
    public void listOfAppointment(final String barber_id, final String date) {

        Log.i(TAG, "barberId: " + barber_id);
        Log.i(TAG, "date: " + date);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.list_of_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {

                                JSONArray jsonArray = jsonObject.getJSONArray("list_of_appointment");
                                Log.v(TAG, String.valueOf(jsonArray));

                              // Clearing first keeps times from an earlier reply from piling up
                              // with the new ones.
                              if (!allItems.isEmpty()) {
                                  allItems.clear();
                              }

                                for (int i = 0; i< jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    String timeSlot = jsonObject1.getString("time_slot");
                                    // Keeps the text before the first "to" without trimming, so
                                    // "09:00:00 to 09:30:00" yields "09:00:00 " with its trailing
                                    // space.
                                    String[] parts = timeSlot.split("to");
                                    String startTime = parts[0];
                                    Log.i(TAG, "split string: " + startTime);
                                    allItems.add(startTime);
                                    Log.i(TAG, "allitems: " +allItems);
                                }
                                    Log.i(TAG, "allitems: " +allItems);

                                checkReminder(allItems);

                            } else {
                                Methods.showToast(getContext(), jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Methods.APIError(getActivity(), error);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("date", date);
                return params;
            }
        };
        // A retry count of 0 means the request is sent once and fails after
        // Constant.requestTimeInMillis with no second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Arms the alarm at the first slot whose start minus the chosen lead time is still ahead today.
     * The slots come sorted by start time, so that is the next appointment.
     */
    public void checkReminder(ArrayList<String> myArray) {
        for (int i = 0; i < myArray.size(); i++)
        {
            String start = getTimeBeforeReminder(myArray.get(i));

            Log.i(TAG, "timiee: "+start);

            // Taken fresh on each pass, so "now" is current. If the slot is chosen, the same
            // Calendar becomes the trigger, keeping today's date while its time fields are
            // replaced.
            Calendar calendar = Calendar.getInstance();
            final Date date =  calendar.getTime();
            // HH gives zero-padded 00 to 23 hours, which is what lets the string comparison below
            // follow clock order.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            String formattedDate = simpleDateFormat.format(date);
            Log.i(TAG,"current date: " +formattedDate);

            // Both sides are HH:mm:ss strings, so they compare in time order. A null start, from a
            // failed parse, is skipped, and so is one that wrapped past midnight (later than its slot).
            if (start != null && formattedDate.compareTo(start) < 0 && start.compareTo(myArray.get(i)) < 0) {

                // The trigger is today at that time. With slot "10:30:00" and 15 minutes, the alarm
                // fires at 10:15:00.
                String[] hms = start.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
                calendar.set(Calendar.SECOND, Integer.parseInt(hms[2]));
                calendar.set(Calendar.MILLISECOND, 0);
                setAlarm(calendar);
                // Stops after the first match, so at most one alarm is armed per list.
                break;
            } else {
                Log.i(TAG, "alarm not set!");
            }
        }
    }

    /**
     * Returns the given time shifted earlier by the chosen reminder minutes, as HH:mm:ss, or null
     * if the input does not parse. Example with 15: "10:30:00" gives "10:15:00", and "00:05:00"
     * wraps back to "23:50:00" because only the time of day is formatted.
     */
    public String getTimeBeforeReminder(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String result = null;

        try {
            Date d = sdf.parse(time);
           Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // The lead time is read from Constant.appObj at call time. A stored value that is not
            // a whole number throws NumberFormatException, which this try does not catch.
            cal.add(Calendar.MINUTE, - Integer.parseInt(Constant.appObj.getReminder()));

            SimpleDateFormat outputformat = new SimpleDateFormat("HH:mm:ss");
            result = outputformat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the current time as hour:minute:second without zero padding, for example "3:7:9", and
     * parses both it and the given time with inputParser. Shows "You can set reminder!" when the
     * current time comes first, otherwise "You cannot set reminder!".
     */
    private void compareDates(String time) {
        Log.i(TAG, "compare one: " + time);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

       Date dateCompareOne = parseDate(hour + ":"+ minute + ":" + second);
        Log.i(TAG, "date one: " + dateCompareOne);

        Date dateCompareTwo = parseDate(time);
        Log.i(TAG, "dateCompareOne: " + dateCompareTwo);

        if (dateCompareOne.before(dateCompareTwo)) {
            Toast.makeText(getActivity(), "You can set reminder!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "You cannot set reminder!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A string that does not parse becomes new Date(0), the epoch, so it sorts before any parsed
     * time of day.
     */
    private Date parseDate(String date) {

        try {
            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    private void update_reminder_time(final String barber_id, final String reminderTime) {
        // The loader stays up until a reply or error arrives, and both callbacks dismiss it.
        final ProgressDialog progressDialog = Methods.getLoader(getContext());
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.update_reminder_time(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.i(TAG, response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a 200 reply updates the stored reminder and re-arms the alarm;
                            // any other code leaves the old value and shows the server's msg.
                            if (jsonObject.getInt("code") == 200) {

                                Log.i(TAG, "reminder time: " + jsonObject.getString("msg"));


                                // The transaction opens after the success check. When no
                                // transaction was opened, the finally block below has nothing to
                                // commit.
                                mRealm.beginTransaction();
                                Constant.appObj.setReminder(reminderTime);
                                // Arms the local reminder for today's next appointment at the
                                // new lead time.
                                listOfAppointment(barber_id, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
                            } else {
                                Methods.showToast(getContext(), jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Even if exception thrown, ensure commit the transaction.
                            if (mRealm.isInTransaction()) {
                                mRealm.commitTransaction();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Methods.APIError(getActivity(), error);
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("reminder_time", reminderTime);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
}
