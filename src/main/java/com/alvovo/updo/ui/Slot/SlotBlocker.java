/*
 * Runs a three-step wizard for blocking slots, with every step shown in one container and the
 * toolbar's next and back buttons moving between them. The field count records which step is
 * showing and decides what each button does. Next reads the current fragment's public fields
 * before swapping in the following step. The picked length is handed to the date step as an
 * argument, and the chosen date is kept here. On the last step the comments, the date and the slot
 * ids held by the shared Singleton are posted with Volley, and a success code finishes the
 * activity.
 */
package com.alvovo.updo.ui.Slot;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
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
import com.alvovo.updo.ui.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.ScissorServiceItem;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class SlotBlocker extends BaseActivity implements View.OnClickListener {

    //toolbar
    private SlotBlocker mContext;
    private LinearLayout back;
    private TextView next, dur;
    /**
     * Index of the step on screen: 0 for SlotBlockerConfirm, 1 for SlotBlockerDate_Fragement and 2
     * for SlotBlockerNext. onClick moves it up or down by one, and onBackPressed resets it to 0.
     */
    int count = 0;
    /**
     * Values gathered across the steps: time and last from the first step, convertDate from the
     * date step's formatedDate1 and commentsSlots from the last step. They are kept on the
     * activity so later steps can use them after the fragment that held them has been replaced.
     */
    String time;
    String last;
    String convertDate;
    String commentsSlots;

    private String TAG = this.getClass().getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot_blocker);

        mContext = this;
        // The shared date flag starts as true, and the date step's next click only advances while
        // it is true.
        Singleton.getInstance().setSlotDateConfirm(true);
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        back = toolbar.findViewById(R.id.back);
        next = toolbar.findViewById(R.id.next);
        dur = toolbar.findViewById(R.id.dur);

        // Step 0 is shown first, which matches count's starting value of 0.
        Methods.attachFragment(this, new SlotBlockerConfirm(), R.id.slotContainer, false);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Back goes down one step by attaching a new instance of the previous step's fragment; at
        // step 0 it closes the activity instead.
        if (v == back) {
            if (count == 0) {
                finish();
            } else if (count == 1) {
                Methods.attachFragment(this, new SlotBlockerConfirm(), R.id.slotContainer, true);
                count--;
            } else if (count == 2) {
                Methods.attachFragment(this, new SlotBlockerDate_Fragement(), R.id.slotContainer, true);
                count--;
            }
        } else if (v == next) {

            if (count == 0) {
                // The cast relies on step 0 having SlotBlockerConfirm in the container.
                SlotBlockerConfirm blockerConfirm = (SlotBlockerConfirm) getSupportFragmentManager().findFragmentById(R.id.slotContainer);

                if (blockerConfirm != null) {
                    Log.e(TAG, "Value of EditText is: " + blockerConfirm.txtSlotMin.getText().toString());
                    time = blockerConfirm.txtSlotMin.getText().toString();
                    // lastWord stays null until the picker reports a value, so "0:30" is handed on
                    // by default; a picked "1:15" is passed through as is.
                    if (blockerConfirm.lastWord == null) {
                        last = "0:30";
                    } else {
                        last = blockerConfirm.lastWord;
                    }
                    Log.i(TAG, "Time is: " + time);
                    Log.e(TAG, "last time is: " + last);
                }
                // The length reaches the date step as a string such as "0:30".
                Methods.attachFragment(this, SlotBlockerDate_Fragement.newInstance(last),
                        R.id.slotContainer, true);
                dur.setVisibility(View.GONE);
                next.setText("NEXT");
                Log.i(TAG, "value of count: " + count);
                // count becomes 1, so the next click is handled by the date-step branch.
                count++;
            } else if (count == 1) {

                SlotBlockerDate_Fragement blockerDate_fragement = (SlotBlockerDate_Fragement) getSupportFragmentManager().
                        findFragmentById(R.id.slotContainer);
                if (blockerDate_fragement != null) {
                    // If the fragment is not found, convertDate keeps whatever it held before,
                    // which is null on the first pass.
                    convertDate = blockerDate_fragement.formatedDate1;
                }
                dur.setVisibility(View.GONE);
                next.setText("CONFIRM");
                Log.i(TAG, "value of count: " + count);

                // The wizard only moves on while the shared flag is true. Otherwise count stays 1
                // and the label goes back to NEXT, so the user stays on the date step.
                if (Singleton.getInstance().getSlotDateConfirm()) {
                    Log.i(TAG, "if:" + Singleton.getInstance().getSlotDateConfirm());
                    Methods.attachFragment(this, new SlotBlockerNext(), R.id.slotContainer, true);
                    count++;
                } else {
                    next.setText("NEXT");
                    Log.i(TAG, "value of count: " + count);
                    Log.i(TAG, "else:" + Singleton.getInstance().getSlotDateConfirm());
                    Methods.showToast(SlotBlocker.this, "Please select Date first!");
                }
            } else if (count == 2) {
                Log.i(TAG, "count: " + count);
                SlotBlockerNext blockerNext = (SlotBlockerNext) getSupportFragmentManager().findFragmentById(R.id.slotContainer);
                if (blockerNext != null) {
                    Log.e(TAG, "Value of EditText is: " + blockerNext.comments.getText().toString());
                    commentsSlots = blockerNext.comments.getText().toString();
                }
                // An empty comment is replaced by fixed text, so the request never sends an empty
                // comment.
                if (commentsSlots.isEmpty()) {
                    commentsSlots = "No comments added";
                }
                // Posts with status "3", using slot ids from the Singleton's list. count stays 2,
                // so another click on the last step sends the request again.
                slotBlocked(Constant.appObj.getUserId(), Singleton.getInstance().getArrayList(), "3", commentsSlots, convertDate);
            }

        }
    }


    /**
     * Picks one of the date step's item lists by time of day, parsing the time as HH:mm:ss. Up to
     * and including 11:59:00 gives allItemsAft, and strictly between 11:59:00 and 15:59:00 gives
     * allItemsEve. 15:59:00 or later, a missing date fragment or an unparsable time gives null;
     * for example, "13:00:00" yields allItemsEve.
     */
    public ArrayList<ScissorServiceItem> getArrayList(String time) {

        ArrayList<ScissorServiceItem> serviceItems = null;

        SlotBlockerDate_Fragement blockerDate_fragement = (SlotBlockerDate_Fragement)getSupportFragmentManager().findFragmentById(R.id.slotContainer);


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            Date currentTime = sdf.parse(time);
            Date theTargetTimeBeforeNoon = sdf.parse("11:59:00");
            Date theTargetTimeAfterNoon = sdf.parse("15:59:00");

            if(blockerDate_fragement != null) {
                if (isTimeAtOrBefore(currentTime,theTargetTimeBeforeNoon)) {
                    serviceItems = blockerDate_fragement.allItemsAft;
                } else if (currentTime.after(theTargetTimeBeforeNoon) && currentTime.before(theTargetTimeAfterNoon)) {
                    serviceItems = blockerDate_fragement.allItemsEve;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return serviceItems;

    }

    /**
     * Returns true when time is at or before timeToCompare.
     */
    boolean isTimeAtOrBefore(Date time, Date timeToCompare) {
        // Written as "not before", so equal times return true; for example, 11:59:00 compared with
        // 11:59:00 gives true.
        return timeToCompare.before(time) ? false : true;
    }


    @Override
    public void onBackPressed() {

        // Popping every entry below leaves the first step showing, so count goes back to 0.
        count = 0;

        final FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        // Pops every entry of the FragmentManager's back stack, which holds the wizard's steps.
        // The default back only runs when that stack is already empty.
        if (backStackCount > 0) {
            for (int i = 0; i < backStackCount; i++) {
                fragmentManager.popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Shows a loader and sends the block request as a form POST. The loader stays up until one of
     * the two listeners dismisses it.
     */
    private void slotBlocked(final String barberId, final ArrayList<String> slot_id, final String status
            , final String comments, final String convertDate) {

        Log.i(TAG, "barberId: " + barberId);
        Log.i(TAG, "slot_id: " + slot_id);
        Log.i(TAG, "status: " + status);
        Log.i(TAG, "comments: " + comments);
        Log.i(TAG, "convertDate: " + convertDate);


        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.slot_blocker(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Only code 200 shows the server's msg and closes the wizard. Any
                            // other code shows a fixed toast and leaves the user on the last step.
                            // A reply that is not JSON, or lacks these keys, is only logged.
                            if (jsonObject.getInt("code") == 200) {
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                                finish();
                            } else {
                                Log.i(TAG, "slot blocked: " + jsonObject.getString("msg"));
                                Methods.showToast(mContext, "This slot is booked by client!");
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

                Map<String, String> params = new HashMap<>();

                // Slot ids become indexed keys in list order; for example, a list of two ids gives
                // slot_id[0] and slot_id[1].
                params.put("barber_id", barberId);
                int i = 0;
                for (String slot : slot_id) {
                    params.put("slot_id[" + (i) + "]", slot);
                    i++;
                }
                params.put("slot_status", status);
                params.put("comment", comments);
                params.put("date", convertDate);
                return params;
            }
        };
        // Uses Constant.requestTimeInMillis as the timeout with 0 retries, so a request that times
        // out is not resent automatically.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }
}
