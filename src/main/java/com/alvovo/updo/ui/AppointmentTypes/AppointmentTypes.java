/*
 * Shows a menu of appointment actions and decides what the "create" option does from a walk-in
 * setting bit fetched from the server. onCreate hides the buffer option for every user, then by
 * role hides either the update option (barbers) or the slot blocker (others). A barber's own user
 * id goes straight to the setting-bit request. Other users first look up the provider by barber
 * number, and each returned profile id is then used for that request. The reply is stored in
 * settingBitWalk, which onClick reads later. The other options open the calendar or slot-blocker
 * screens, or close this one.
 */
package com.alvovo.updo.ui.AppointmentTypes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.Barbers.BarbersCalendar;
import com.alvovo.updo.ui.SlotUpdated.SlotBlockerFirst;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class AppointmentTypes extends AppCompatActivity implements View.OnClickListener
{

	Button btnCrossApt;
	private LinearLayout createAppoint, cancelAppoint, slotBlocker, updateAppt, apptBuffer;
	private String TAG = this.getClass().getSimpleName();

	private InterstitialAd mInterstitialAd;
	/**
	 * Null until a setting-bit reply with code 200 arrives; a failed request, a non-200 code or a
	 * JSON error leaves it unchanged, so a tap before then takes the walk-in result path.
	 */
	String settingBitWalk;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_types);

		btnCrossApt = findViewById(R.id.btnCrossApt);

		createAppoint = findViewById(R.id.createAppoint);
		cancelAppoint = findViewById(R.id.cancelAppoint);
		slotBlocker = findViewById(R.id.slotBlocker);
		updateAppt = findViewById(R.id.updateAppt);
		apptBuffer = findViewById(R.id.apptBuffer);

		mInterstitialAd = new InterstitialAd(AppointmentTypes.this);
		mInterstitialAd.setAdUnitId(getString(R.string.adUnitID_Inter1));

		// Visibility is set before the requests start, so the menu layout does not depend on the
		// network reply.
		apptBuffer.setVisibility(View.GONE);
		if (Constant.appObj.isBarber())
		{
			updateAppt.setVisibility(View.GONE);
			get_barber_setting_bit_forWalkIn(Constant.appObj.getUserId());
		}
		else
		{
			slotBlocker.setVisibility(View.GONE);
			getProviderDetails(Constant.appObj.getBarberNumber());
		}


		btnCrossApt.setOnClickListener(this);

		updateAppt.setOnClickListener(this);
		slotBlocker.setOnClickListener(this);
		cancelAppoint.setOnClickListener(this);
		createAppoint.setOnClickListener(this);
	}

	/**
	 * Posts barber_number as a form field and reads the "Profile" array from a code-200 reply; any
	 * other code only logs "msg". Network errors go to Methods.APIError, and no loader is shown
	 * for this request.
	 */
	public void getProviderDetails(final String barberNo)
	{

		StringRequest request = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new com.android.volley.Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Log.v(TAG, response);

				try
				{
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code == 200)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("Profile");
						Log.v(TAG, jsonArray + "");
						String uId = "";
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject profileObject = (JSONObject) jsonArray.get(i);

							uId = profileObject.getString("id");

							// One setting-bit request is started per profile; with several
							// profiles, whichever reply arrives last decides settingBitWalk, and
							// each request shows its own loader.
							get_barber_setting_bit_forWalkIn(uId);

						}
					}
					else
					{
						Log.i(TAG, jsonObject.getString("msg"));
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		}, new com.android.volley.Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Methods.APIError(AppointmentTypes.this, error);
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("barber_number", barberNo);
				return params;
			}
		};
		// A retry count of 0 means one attempt, which fails after Constant.requestTimeInMillis
		// with no backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(this).addToRequestQueue(request);

	}


	@Override
	public void onClick(View v)
	{
		if (v == createAppoint)
		{
			if (Constant.appObj.isBarber())
			{
				// settingBitWalk is only assigned by a 200 reply to the setting-bit request. "1"
				// opens the booking screen with the update, today and walk-in flags cleared. Any
				// other value, or none yet, returns "walkIn"="walk" with RESULT_OK and closes this
				// screen.
				if ("1".equals(settingBitWalk))
				{
					Singleton.getInstance().setUpdateAppt(false);
					Singleton.getInstance().setBarberToday(false);
					Singleton.getInstance().setBarberWalkIn(false);

					startActivity(new Intent(AppointmentTypes.this, AppointmentActivity.class));
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("walkIn", "walk");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			else
			{
				if ("1".equals(settingBitWalk))
				{
					Singleton.getInstance().setUpdateAppt(false);
					Singleton.getInstance().setBarberToday(false);
					Singleton.getInstance().setBarberWalkIn(false);

					startActivity(new Intent(this, AppointmentActivity.class));
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("walkIn", "walk");
					setResult(RESULT_OK, intent);
					finish();
				}
			}


		}
		else if (v == cancelAppoint)
		{
			// Cancelling finishes this screen after opening the calendar, while the update option
			// below leaves this screen on the back stack.
			startActivity(new Intent(AppointmentTypes.this, BarbersCalendar.class));
			finish();
		}
		else if (v == slotBlocker)
		{
			startActivity(new Intent(AppointmentTypes.this, SlotBlockerFirst.class));
		}
		else if (v == updateAppt)
		{
			startActivity(new Intent(AppointmentTypes.this, BarbersCalendar.class));
		}
		else if (v == btnCrossApt)
		{
			finish();
		}

	}


	/**
	 * Shows a loader, posts barber_id, and on a code-200 reply stores data.setting_bit as a
	 * string, for example "1", into settingBitWalk. The loader is dismissed on both the success
	 * and the error path.
	 */
	private void get_barber_setting_bit_forWalkIn(final String barberId)
	{
		final ProgressDialog dialog = Methods.getLoader(this);

		dialog.show();
		StringRequest request = (new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new com.android.volley.Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
				// Dismissing before parsing closes the loader even when the reply is not valid
				// JSON.
				dialog.dismiss();
				Log.i(TAG, response);
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code == 200)
					{
						JSONObject data = jsonObject.getJSONObject("data");

						settingBitWalk = data.getString("setting_bit");

					}
					else
					{
						Log.i(TAG, jsonObject.getString("msg"));
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		}, new com.android.volley.Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Methods.APIError(AppointmentTypes.this, error);
				dialog.dismiss();
			}
		})

		{

			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("barber_id", barberId);

				return params;
			}
		});
		// Same single-attempt policy as the provider lookup, so a timeout reaches the error
		// listener straight away.
		request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingleton.getInstance(this).addToRequestQueue(request);
	}
}
