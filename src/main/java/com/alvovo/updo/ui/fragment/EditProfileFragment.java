/*
 * Shows and edits the signed-in user's profile: name, read-only email, cell number, password and,
 * for barbers, a time zone. On view creation the fields are first filled from the shared
 * Constant.appObj, then a detail request is posted whose response rewrites appObj inside a Realm
 * transaction and refills the fields. Picking a zone in the searchable dialog or the spinner
 * stores it on appObj and sets sendingTime, the UTC offset in minutes. The update button validates
 * the form and posts it; on code 200 the typed values are saved to appObj and the host activity is
 * told through iProfileUpdate, which onAttach requires the host to implement.
 */
package com.alvovo.updo.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.jakewharton.threetenabp.AndroidThreeTen;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

  /**
   * Host activity callback, set in onAttach and cleared in onDetach, so it is null whenever the
   * fragment is detached.
   */
  private iProfileUpdate IUpdateProfile;
  /*UI Component */
  private EditText mEditFullName, mEditCellNo,  mEditPassword;
  private TextView mEditEmail;
  private TextView mBtnUpdate;
  private Activity mContext;
  private String TAG = getClass().getSimpleName();
  private ArrayAdapter<String> idAdapter;
  private Calendar current;
  private SimpleDateFormat sdf;
    /**
     * Scratch epoch value: getGMTTime loads it, the zone handlers add an offset to it for logging,
     * then reset it to 0.
     */
    private long miliSeconds;
    private Date resultdate;
    private Spinner spinnerAvailableID;
    /**
     * Offset from UTC in whole minutes, sent as gmt_diff; it stays 0 until a zone is picked.
     */
    int sendingTime = 0;
    String timeZoneName = "";
    /**
     * Accepts an optional 1-3 digit country code, then 3, 3 and 4 digits with optional space, dot,
     * dash or parenthesis separators and an optional "x" extension; for example "+1 (555)
     * 123-4567" matches and "12345" does not.
     */
    private String regixNOTUS = "^\\s*(?:\\+?(\\d{1,3}))?[-. (]*(\\d{3})[-. )]*(\\d{3})[-. ]*(\\d{4})(?: *x(\\d+))?\\s*$";
    private Realm mRealm;
    String[] idArray;
    TextView textForSpinn;
    LinearLayout backProfile,linearProfile;

    /**
     * Set only by a tap in the zone dialog; it stays null until then, and doCallForUpdateProfile
     * sends an empty gmt_zone in that case.
     */
    String selectedZone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Loads the ThreeTen time-zone data that the dialog's Instant and ZoneId calls need.
        AndroidThreeTen.init(getContext());
        textForSpinn = (TextView) view.findViewById(R.id.textForSpinn);
        spinnerAvailableID = (Spinner) view.findViewById(R.id.availableID);
        linearProfile = (LinearLayout) view.findViewById(R.id.linearProfile);
        // Visibility is decided once, from the cached barber flag as it stands when the view is
        // created.
        if (!Constant.appObj.isBarber()) {
            linearProfile.setVisibility(View.GONE);
        }
        textForSpinn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // mContext and mRealm must be set before initializeViews, because the font setup, the
        // toasts and the profile request all use them.
        mContext = getActivity();
        mRealm = RealmSingleton.getRealM(mContext);
        initializeViews(view);
        addListnersToObjects();
        // The same ID array backs both the spinner adapter and the list in the zone dialog.
        idArray = TimeZone.getAvailableIDs();
        // sdf must be assigned before getGMTTime runs just below, because that method formats with
        // it.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        idAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, idArray);
        idAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
                spinnerAvailableID.setAdapter(idAdapter);
        getGMTTime();

        spinnerAvailableID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                getGMTTime();

                String zoneId = (String) adapterView.getItemAtPosition(position);
                TimeZone timeZone = TimeZone.getTimeZone(zoneId);

                timeZoneName = spinnerAvailableID.getSelectedItem().toString();
                Log.i(TAG, " Zone Name: " + timeZoneName);
                mRealm.beginTransaction();
                Constant.appObj.setTimeZone(zoneId);
                if (mRealm.isInTransaction())
                    mRealm.commitTransaction();
                // The raw offset leaves out daylight saving; for example, 19800000 ms gives 330
                // minutes, so hours is 5 and minutes is 30. A value of -12600000 gives -210, hours
                // -3 and minutes -30, because Java's remainder keeps the sign.
                int gmtTimeMinutes = timeZone.getRawOffset() / 60000;

                int hours = gmtTimeMinutes / 60;
                int minutes = gmtTimeMinutes % 60;
                // getGMTTime has just made miliSeconds the current UTC wall time, so adding the
                // zone's offset gives that zone's wall time, which is only printed.
                miliSeconds = miliSeconds + timeZone.getRawOffset();
                resultdate = new Date(miliSeconds);
                System.out.println(sdf.format(resultdate));
                // This rebuilds the total minutes, so sendingTime equals gmtTimeMinutes, for
                // example 330 or -210.
                sendingTime = (hours * 60) + minutes;
                Log.i(TAG, "Time Zone is: GMT " + hours + "." + minutes);
                Log.i(TAG, "sendingTime " + sendingTime);
                miliSeconds = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    /**
     * Builds a dialog each time the zone label is tapped, with a search box that filters an
     * adapter over idArray.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.zone_dialog_layout);
        dialog.setTitle("Select Zone");
        dialog.setCancelable(true);

        final EditText edtSearch = (EditText) dialog.findViewById(R.id.edtSearch);

        final ListView zoneList = (ListView) dialog.findViewById(R.id.listZones);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, idArray);
        zoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        zoneList.setAdapter(adapter);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The item is read through the list, so it comes from the filtered set and matches
                // what the user saw.
                selectedZone = (String) zoneList.getItemAtPosition(position);

                Log.i(TAG, "selected text: " + selectedZone);

                getGMTTime();

                Instant instant = Instant.now();  // Capture the current moment in UTC.
                System.out.println(instant);
                System.out.println(instant.toEpochMilli());


                ZoneId zoneId = ZoneId.of(selectedZone);
                ZonedDateTime zdt = instant.atZone(zoneId);
                System.out.println(zdt);
                System.out.println(zdt.toInstant());

                TimeZone timeZone = TimeZone.getTimeZone(selectedZone);

                // The zone is saved to appObj as soon as an item is tapped, so Cancel afterwards
                // only closes the dialog; selectedZone, sendingTime and the stored zone keep the
                // tapped choice.
                mRealm.beginTransaction();
                Constant.appObj.setTimeZone(selectedZone);
                if (mRealm.isInTransaction())
                    mRealm.commitTransaction();

                // Unlike the raw offset in the spinner handler, this offset is taken at the
                // current instant, so it includes daylight saving when the zone is observing it.
                ZoneOffset offset = zdt.getOffset();
                Log.i(TAG, "time zone offset2 is: " + offset);

                // "Z" means UTC, which has no "hh:mm" parts to split
                if (String.valueOf(offset).equalsIgnoreCase("Z")){
                    sendingTime = 0;
                } else {
                    // A non-zero offset prints as "+05:30" or "-03:30", so the split gives the
                    // signed hours and the minutes; these are used only for logging.
                    String[] parts = offset.toString().split(":");
                    String hours = parts[0]; // signed
                    String minutes = parts[1];
                    Log.i(TAG, "Time one is: " + hours + " And Time two is: " + minutes);

                    miliSeconds = miliSeconds + timeZone.getRawOffset();
                    resultdate = new Date(miliSeconds);
                    Log.i(TAG, "Result date: " + sdf.format(resultdate));

                    // Total seconds keep the sign; for example, +05:30 is 19800 s, giving 330, and
                    // -03:30 gives -210.
                    sendingTime = offset.getTotalSeconds() / 60;
                    Log.i(TAG, "Time Zone is: GMT " + hours + "." + minutes);
                    Log.i(TAG, "sendingTime " + sendingTime);
                    miliSeconds = 0;
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs asynchronously on the adapter, and the list redraws when it
                // finishes.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
        Button okButton = (Button) dialog.findViewById(R.id.okBtn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label text is changed here; it is what isValidate checks for a chosen
                // zone.
                textForSpinn.setText(selectedZone);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

  /**
   * Sets miliSeconds to now minus the device's offset, with DST added when it is in effect. For a
   * device at +01:00 during summer time, 7200000 ms is subtracted, so formatting with the
   * device-zone sdf prints the current UTC time.
   */
  private void getGMTTime() {
    current = Calendar.getInstance();
    miliSeconds = current.getTimeInMillis();
    TimeZone timeZone = current.getTimeZone();
    int offset = timeZone.getRawOffset();
    if (timeZone.inDaylightTime(new Date())) {
      offset = offset + timeZone.getDSTSavings();
    }
    miliSeconds = miliSeconds - offset;
    resultdate = new Date(miliSeconds);
    System.out.println(sdf.format(resultdate));
  }

  private void initializeViews(View v) {
    mEditFullName  = (EditText) v.findViewById(R.id.editFullName);
    mEditEmail     = (TextView) v.findViewById(R.id.editEmail);
    mEditPassword  = (EditText) v.findViewById(R.id.editPassword);
    mEditCellNo    = (EditText) v.findViewById(R.id.editCellNo);
    mBtnUpdate     = (TextView) v.findViewById(R.id.btnUpdate);

    /*Set Font*/
    Methods.Set_Font_Style(mContext, mBtnUpdate, Constant.FONT_ACTION);
    Methods.Set_Font_Style(mContext, mEditFullName, Constant.FONT_EDITTEXT);
    Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
    Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
    Methods.Set_Font_Style(mContext, mEditCellNo, Constant.FONT_EDITTEXT);
    /* Set Values */
    loadUserData();
       getUpdatedUserProfile(Constant.appObj.getUserId());


  }

  private void loadUserData() {
    mEditFullName.setText(Constant.appObj.getName());
    mEditEmail.setText(Constant.appObj.getEmail());
    mEditCellNo.setText(Constant.appObj.getCellNumber());
    mEditPassword.setText(Constant.appObj.getPassword());
  }

  private void addListnersToObjects() {
    mBtnUpdate.setOnClickListener(this);
  }
  /**
   * Checks run in order and stop at the first failure, which shows a toast, focuses the field and
   * returns false.
   */
  private boolean isValidate() {
    if (Methods.isEmpty(mEditFullName)) {
      Methods.showToast(mContext, "Name required");
      mEditFullName.requestFocus();
      return false;
    } else if (Methods.isEmpty(mEditCellNo)) {
      Methods.showToast (mContext, "Enter phone number");
      mEditCellNo.requestFocus();
      return false;
    } else if (!mEditCellNo.getText().toString().matches(regixNOTUS)) {
      Methods.showToast(mContext, "Please enter valid phone number");
      mEditCellNo.requestFocus();
      return false;
     }  else if (Constant.appObj.isBarber() && textForSpinn.getText().toString().equalsIgnoreCase("Select Zone")) {
            Methods.showToast(mContext, "Please select Time Zone");
            textForSpinn.requestFocus();
            return false;}
        return true;
    }



  @Override
    public void onClick(View v) {
        // The fragment is the click listener only for the update button, so the view is compared
        // by identity.
        if (v == mBtnUpdate) {
            if (isValidate()){
                Methods.hideSoftKeyboard(mContext, v);
                doCallForUpdateProfile(Constant.appObj.getUserId());
            }

        }
    }

    private void doCallForUpdateProfile(final String userId) {
    Log.v(TAG, "userId: " + userId);
    Log.v(TAG, "full_name: " + mEditFullName.getText().toString());
    Log.v(TAG, "email: " + mEditEmail.getText().toString());
    Log.v(TAG, "cell_number: " + mEditCellNo.getText().toString());
    Log.v(TAG, "gmt_zone: " + selectedZone);
    Log.i(TAG, "minutes params: " + String.valueOf(sendingTime));
    Log.i(TAG, "minutes before function: " + String.valueOf(sendingTime));

        // The loader is dismissed either in the response's finally block or in the error listener.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        Log.i(TAG, "update Profile Url: " + WebServices.getCallForEditProfile());

        final StringRequest mRequest = new StringRequest(Request.Method.POST, WebServices.getCallForEditProfile(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("abc", "response: " + response);
                    JSONObject object = new JSONObject(response);
                    // A transaction is opened only on code 200, and the finally block commits it
                    // even if a later line throws.
                    if (object.getInt("code") == 200) {
                        mRealm.beginTransaction();
                        Constant.appObj.setName(mEditFullName.getText().toString());
                        Constant.appObj.setCellNumber(mEditCellNo.getText().toString());
                        // An empty password field leaves the stored password unchanged, the same
                        // rule getParams uses for the request.
                        if (mEditPassword.getText().toString().length() > 0)
                            Constant.appObj.setPassword(mEditPassword.getText().toString());

                        // true tells the host that this is a user-initiated save rather than a
                        // refresh.
                        if (IUpdateProfile != null)
                            IUpdateProfile.onProfileUpdate(true);
                        Methods.showToast(mContext, object.getString("msg"));
                    } else {
                        Methods.showToast(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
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
                HashMap<String, String> params = new HashMap<>();
                params.put("full_name", mEditFullName.getText().toString());
                params.put("email", mEditEmail.getText().toString());
                params.put("cell_number", mEditCellNo.getText().toString());
                params.put("user_id", userId);
                // gmt_diff is always sent, and is 0 when no zone was picked in this fragment.
                params.put("gmt_diff", String.valueOf(sendingTime));

            if (selectedZone != null) {
                params.put("gmt_zone", selectedZone);
            } else {
                params.put("gmt_zone", "");
            }
            if (mEditPassword.getText().toString().length() > 0)
                params.put("password", mEditPassword.getText().toString());
            return params;
        }
    };
        VolleySingleton.getInstance(mContext).addToRequestQueue(mRequest);
    }

    /**
     * Fetches the user's record by id and, on code 200, mirrors it into appObj and the form; the
     * error listener is empty, so on failure the cached values stay on screen.
     */
    private void getUpdatedUserProfile(final String UserId) {
        Log.v(TAG, "Get Profile called and Url: " + WebServices.getCallForSingleUserDetail());
        final StringRequest mRequest = new StringRequest(Request.Method.POST, WebServices.getCallForSingleUserDetail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, "Response is: "+response);
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        // Only the first element of the "Profile" array is used.
                        JSONObject profileObj = object.getJSONArray("Profile").getJSONObject(0);
                        mRealm.beginTransaction();
                        Constant.appObj.setName(profileObj.optString("full_name", ""));
                        // The server can send the literal text "null" for a missing number, and it
                        // is stored as an empty string.
                        Constant.appObj.setCellNumber(profileObj.getString("cell_number").equals("null") ? "" : profileObj.getString("cell_number"));
                        Constant.appObj.setBarberNumber(profileObj.getString("barber_number"));
                        // A user_type of "1" marks the account as a barber, and any other value
                        // clears the flag.
                        Constant.appObj.setBarber(profileObj.getString("user_type").equals("1"));


                        // false tells the host that this is a load rather than a save.
                        IUpdateProfile.onProfileUpdate(false);
                        // The server's zone only updates the label; selectedZone and sendingTime
                        // stay as they were, so the next update sends them, not this zone.
                        if (!profileObj.getString("gmt_zone").isEmpty()){
                            textForSpinn.setText(profileObj.getString("gmt_zone"));
                        }
                        // This refills the fields from appObj after the transaction writes, and
                        // the finally block commits them.
                        loadUserData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {

                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", UserId);
                return params;
            }
        };
        VolleySingleton.getInstance(mContext).addToRequestQueue(mRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement iProfileUpdate fails fast at attach time.
        if (context instanceof iProfileUpdate) {
            IUpdateProfile = (iProfileUpdate) context;
        }  else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        IUpdateProfile=null;
    }

    /**
     * The host receives true after a successful save and false after the profile is loaded from
     * the server.
     */
    public interface iProfileUpdate{
        void onProfileUpdate(boolean success);
    }
}
