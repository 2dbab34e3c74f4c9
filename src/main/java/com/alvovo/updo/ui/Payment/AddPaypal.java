/*
 * Collects a bank account number, routing number, name and date of birth, and hands them back to
 * the activity that started this one as a RESULT_OK Intent; onClick sends nothing over the
 * network. The date field is filled only through a DatePickerDialog, which rejects years after
 * 2005. add_baber_account_info holds a separate POST of seven payout fields; a code-200 answer
 * shows nothing, and any other code shows the server's msg.
 */
package com.alvovo.updo.ui.Payment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class AddPaypal extends AppCompatActivity implements View.OnClickListener {

    String TAG = this.getClass().getSimpleName();
    EditText accountNo;
    EditText routingNo;
    ImageView savePayment;
    LinearLayout backCardSet;
    EditText firstName, lastName;
    /**
     * Set only by the date picker, as day-month-year without zero padding.
     */
    TextView dob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paypal);

        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        dob = findViewById(R.id.dob);
        accountNo = findViewById(R.id.accountNo);
        routingNo = findViewById(R.id.routingNo);
        savePayment = findViewById(R.id.savePayment);
        backCardSet = findViewById(R.id.backCardSet);

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendaer = Calendar.getInstance();
                int currentYear = calendaer.get(Calendar.YEAR);

                // Calendar.MONTH counts from 0, as the picker expects.
                int month = calendaer.get(Calendar.MONTH);

                final int day = calendaer.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dateDialog;
                // The picker opens on today's date.
                dateDialog = new DatePickerDialog(AddPaypal.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // A year after 2005 is refused with a toast and the field keeps
                                // its old text; otherwise 5 March 1990 arrives as monthOfYear 2
                                // and is written as "5-3-1990".
                                if (year > 2005) {
                                    Methods.showToast(AddPaypal.this, "Please select valid age");
                                } else {
                                    dob.setText(dayOfMonth + "-"
                                            + (monthOfYear + 1) + "-" + year);
                                }



                            }
                        }, currentYear, month, day);
                dateDialog.setTitle("Select DOB");
                dateDialog.show();
            }
        });

        backCardSet.setOnClickListener(this);
        savePayment.setOnClickListener(this);
    }

    /**
     * On code 200 the listener only dismisses the loader; any other code shows the server's msg,
     * and a JSON parse error just prints a stack trace. The request is sent once, with no retries.
     */
    private void add_baber_account_info(final String barberId, final String card_id, final String expiry_month,
                                        final String expiry_year, final String barber_fee, final String public_key,
                                        final String secret_key) {
        final ProgressDialog loader = Methods.getLoader(AddPaypal.this);
        loader.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.add_baber_account_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.add_baber_account_info());
                loader.dismiss();

                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") != 200) {
                        Methods.showToast(AddPaypal.this, object.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(AddPaypal.this, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                params.put("card_id", card_id);
                params.put("expiry_month", expiry_month);
                params.put("expiry_year", expiry_year);
                params.put("barber_fee", barber_fee);
                params.put("public_key", public_key);
                params.put("secret_key", secret_key);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddPaypal.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View view) {

        if (view == savePayment) {

            // All five fields must be non-empty; dob is non-empty only after a date with a year of
            // 2005 or earlier has been picked.
            if (!accountNo.getText().toString().isEmpty() && !routingNo.getText().toString().isEmpty()
                    && !firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty()
                    && !dob.getText().toString().isEmpty()) {
                Intent i = new Intent();
                // The account number goes under the key secret_key and the routing number under
                // public_key, so a caller reading the result must use those keys; type is always
                // individual.
                i.putExtra("secret_key", accountNo.getText().toString());
                i.putExtra("public_key", routingNo.getText().toString());
                i.putExtra("first_name", firstName.getText().toString());
                i.putExtra("last_name", lastName.getText().toString());
                i.putExtra("dob", dob.getText().toString());
                i.putExtra("type", "individual");

                setResult(RESULT_OK, i);

                finish();
            } else {
                Methods.showToast(AddPaypal.this, "Please Fill the fields!");
            }

        } else if (view == backCardSet) {
            // Finishing without setResult leaves the default RESULT_CANCELED, so the caller gets
            // no extras.
            finish();
        }
    }
}
