/*
 * Final step of blocking slots: it shows the staff name, the slot date and the start-to-end range
 * held in Singleton, and on confirm posts the chosen slots to the server. Confirm replaces an
 * empty comment with "no comments added" and calls oldPlaceAppointment, which books the
 * Singleton's slot id list as an appointment with customer and service ids of "0" and empty
 * contact fields. Both request builders show a loader, send form fields with indexed slot_id keys,
 * use Constant.requestTimeInMillis with zero retries, and finish the activity when the JSON code
 * is 200, otherwise showing a toast. slotBlocked instead posts to the slot_blocker endpoint with a
 * status field.
 */
package com.alvovo.updo.ui.SlotUpdated;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class SlotBlockerThree extends AppCompatActivity implements View.OnClickListener{

    private String TAG = this.getClass().getSimpleName();

    LinearLayout backThree;
    private TextView confirm,staff,dateSE,staffDate;
    String convertDate;
    public EditText comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_blocker_three);

        backThree = (LinearLayout) findViewById(R.id.backThree);
        // Read once here and later sent unchanged as the date field; getExtras() returns null when
        // the starting intent carries no extras.
        convertDate = getIntent().getExtras().getString("convertDate");

        confirm = (TextView) findViewById(R.id.confirm);
        staff = (TextView) findViewById(R.id.staff);
        staffDate = (TextView) findViewById(R.id.staffDate);
        dateSE = (TextView) findViewById(R.id.dateSE);

        comments = (EditText) findViewById(R.id.comments);

        backThree.setOnClickListener(this);

        staff.setText(Constant.appObj.getName());

            staffDate.setText(Singleton.getInstance().getSlotDate());

            // The range is set only when both ends exist; otherwise dateSE keeps its layout text.
            // Each end goes through BaseClass.convertTwelveHour and the two are joined with "-->".
            if(Singleton.getInstance().getSlotStart() != null && Singleton.getInstance().getSlotEnd() != null){

            dateSE.setText(BaseClass.convertTwelveHour(Singleton.getInstance().getSlotStart()) + "-->" + BaseClass.convertTwelveHour(Singleton.getInstance().getSlotEnd()));
        }

        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v == confirm){

            String com;

            // Only a truly empty field is replaced; text made only of spaces is not empty and is
            // sent as typed.
            if(comments.getText().toString().isEmpty()){

              com = "no comments added";

            }
            else{

                com = comments.getText().toString();
            }


            Log.i(TAG,"barberId: "+ Constant.appObj.getUserId());
            Log.i(TAG,"slot_id: "+ Singleton.getInstance().getArrayList());
            Log.i(TAG,"status: "+ "3");
            Log.i(TAG,"comments: "+ com);
            Log.i(TAG,"convertDate" + convertDate);

            // The status "3" logged above is not passed on, since oldPlaceAppointment has no
            // status field.
            oldPlaceAppointment(Constant.appObj.getUserId(),Singleton.getInstance().getArrayList(),com,convertDate);
        }
        else if(v == backThree){

            finish();
        }
    }

    /**
     * Posts barber id, slot ids, status, comment and date to the slot_blocker endpoint. On code
     * 200 it shows the server's msg and finishes; any other code is logged and the user is told
     * the slot is booked by a client. A JSON parse failure only prints the stack trace.
     */
    private void slotBlocked(final String barberId, final ArrayList<String> slot_id, final String status,
                             final String comments, final String convertDate) {

        Log.i(TAG,"barberId: "+ barberId);
        Log.i(TAG,"slot_id: "+ slot_id);
        Log.i(TAG,"status: "+ status);
        Log.i(TAG,"comments: "+ comments);

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();
        StringRequest request=new StringRequest(Request.Method.POST, WebServices.slot_blocker(), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The loader is dismissed before parsing, so it closes even when the response is
                // not valid JSON.
                dialog.dismiss();
                Log.i(TAG,response);
                try {
                    JSONObject jobj = new JSONObject(response);

                    int code = jobj.getInt("code");
                    if(code == 200){

                        Methods.showToast(SlotBlockerThree.this,jobj.getString("msg"));
                        finish();
                    }
                    else{
                        Log.i(TAG,"slot blocked: "+jobj.getString("msg"));
                        Methods.showToast(SlotBlockerThree.this,"This slot is booked by client!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // The activity stays open after an error, so confirm can be tapped again.
                Methods.APIError(SlotBlockerThree.this, volleyError);
                dialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params=new HashMap<>();
                params.put("barber_id",barberId);

                // slots are sent as indexed form fields: slot_id[0], slot_id[1], ...
                int i = 0;
                for(String id: slot_id){

                    params.put("slot_id[" + i + "]",id);
                    i++;
                }
                params.put("slot_status",status);
                params.put("comment",comments);
                params.put("date",convertDate);
                return params;
            }
        };
        // Same timeout and zero-retry policy as in oldPlaceAppointment.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Books the given slot ids for userId as an appointment with no customer, sending com as
     * comments and convertDate as date. On code 200 it shows "Slot Blocked Successfully" and
     * finishes; on any other code it shows the server's msg and stays open.
     */
    public void oldPlaceAppointment(final String userId,final ArrayList<String> arrayList, final String com,final String convertDate) {


        Log.i(TAG,"user Id: "+userId);

        // An empty list makes get(-1) throw IndexOutOfBoundsException before the loader or request
        // is created. For ["11","12","13"], last_time is sent as "13".
        final String lastSlotId = arrayList.get(arrayList.size() - 1);
        Log.e(TAG,"last slot id is: "+lastSlotId);
        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();
        StringRequest request=new StringRequest(Request.Method.POST, WebServices.PLACE_APPOINTMENT, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.v(TAG, "response of confirm is: " + response);
                dialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);

                    int code = jobj.getInt("code");
                    if (code == 200) {
                        Methods.showToast(SlotBlockerThree.this, "Slot Blocked Successfully");
                        finish();
                    } else {

                        Methods.showToast(SlotBlockerThree.this, jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike slotBlocked, a parse failure here also shows a toast, through the
                    // boolean overload of Methods.showToast.
                    Methods.showToast(SlotBlockerThree.this, true);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Methods.APIError(SlotBlockerThree.this, volleyError);
                dialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                // a blocked slot is booked as an appointment without a customer
                Map<String, String> params=new HashMap<>();
                params.put("barber_id",userId);
                params.put("customer_id","0");
                params.put("email","nocustomer@nocustomer.example");
                params.put("service_id","0");
                params.put("date",convertDate);

                int i = 0;

                // Keys follow list order: ["11","12"] gives slot_id[0]=11 and slot_id[1]=12, so
                // the last index always holds the same id as last_time.
                for(String slotId: arrayList){

                    params.put("slot_id[" + i + "]", slotId);
                    Log.i(TAG,"name: "+slotId);
                    i++;
                }
                // The contact and address fields are sent as empty strings rather than left out of
                // the form.
                params.put("full_name","");
                params.put("phone_number","");
                params.put("appointment_type","1");
                params.put("city","");
                params.put("state","");
                params.put("zip","");
                params.put("comments",com);
                params.put("last_time",lastSlotId);

                return params;
            }
        };
        // Zero retries, so a timed-out POST is not resent and cannot block the slots twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

}
