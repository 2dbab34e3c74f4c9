/*
 * Shows and edits a barber's bio: name, title, description and a profile image. Barbers get
 * editable fields plus image and save buttons, and their own profile is fetched by user id.
 * Customers get read-only fields, and their barber number is first resolved to ids before the same
 * profile fetch runs. Save checks name and title, then posts a multipart request built from the
 * fields and from the bitmap held in Constant.selectedBitmap. On success it writes the returned
 * values into the app object inside a Realm transaction and reloads the image. Every network call
 * goes through the shared Volley queue with no retries.
 */
package com.alvovo.updo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.VolleyMultipartRequest;
import utils.WebServices;

/**
 * Serves as the single click listener for all six clickable views; onClick tells them apart by
 * comparing the clicked view against the stored fields.
 */
public class BioActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity once onCreate runs; the Volley, Picasso and toast calls use it as their
     * Context.
     */
    private BioActivity mContext;
    LinearLayout backBio;
    TextView toolbar_bio_title;
    private ImageView imgBioPic,btnSave,btnPicImage,btnPhotos,btnSocial;
    private EditText editBarberName,editTitle,editInfo;
    private ImageView btnAppt;
    LinearLayout bottomLinear;
    /**
     * Passed to startActivityForResult in addImage and matched in onActivityResult; any value
     * works as long as both places use this field.
     */
    private final int PICK_IMAGE_CODE = 12;
    /**
     * Set in onCreate only; both save branches make the same call, so its value does not change
     * what is sent.
     */
    private boolean update = false;
    private String TAG = this.getClass().getSimpleName();
    public Boolean isSubscribe;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, which finishes the activity; the
        // super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio);
        Log.i(TAG, Constant.appObj.getUserId());
        Log.i(TAG,"single: "+ Singleton.getInstance().getBuy());
        Log.i(TAG,"Subscribe: "+isSubscribe);
        Log.i(TAG,"onCreate of bio");
        Singleton.getInstance().setBio(true);
        backBio = (LinearLayout) findViewById(R.id.backBio);
        toolbar_bio_title = (TextView) findViewById(R.id.toolbar_bio_title);

        mContext = this;
        // Drops any bitmap left from an earlier pick, so a save from this screen attaches an image
        // only if one is picked here; getByteData tests this field for null.
        Constant.selectedBitmap = null;


        toolbar_bio_title.setText("BIO");
        imgBioPic = (ImageView) findViewById(R.id.imgBioPic);
        btnPicImage = (ImageView) findViewById(R.id.btnPicImage);
        btnPhotos = (ImageView) findViewById(R.id.btnPhotos);
        btnSocial = (ImageView) findViewById(R.id.btnSocial);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        editBarberName = (EditText) findViewById(R.id.editBarberName);
        editTitle = (EditText) findViewById(R.id.editTitle);
        editInfo = (EditText) findViewById(R.id.editInfo);
        bottomLinear=(LinearLayout)findViewById(R.id.bottomLinear);
        btnAppt=(ImageView) findViewById(R.id.btnAppt);

        // The role decides both the controls shown and how the profile is found: barbers query by
        // their own user id, customers by the barber number.
        if (Constant.appObj.isBarber()) {
            btnPicImage.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            updateProfileCall(Constant.appObj.getUserId());

        } else {
            // Customers only view the barber's bio
            btnPicImage.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            // Their captions go with them.
            ((View) btnPicImage.getParent()).setVisibility(View.GONE);
            ((View) btnSave.getParent()).setVisibility(View.GONE);
            editBarberName.setEnabled(false);
            editTitle.setEnabled(false);
            editInfo.setEnabled(false);
            // Customers start a two-step lookup: getProviderDetails turns the number into ids and
            // calls updateProfileCall for each one.
            getProviderDetails(Constant.appObj.getBarberNumber());
        }
        // Runs before the fields are filled below, so it sees only the text the layout starts
        // with.
        if(editBarberName.getText().toString().length()>0){
            update = true;
        }
        // Fills the fields from cached values right away; the profile response started above
        // overwrites them later, because Volley delivers results on the main thread after onCreate
        // returns.
        editBarberName.setText(Constant.appObj.getBarberBioName());
        editTitle.setText(Constant.appObj.getBarberBioTitle());
        editInfo.setText(Constant.appObj.getBarberBioInfo());

        backBio.setOnClickListener(this);
        btnPicImage.setOnClickListener(this);
        btnPhotos.setOnClickListener(this);
        btnSocial.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnAppt.setOnClickListener(this);
    }

    /**
     * Posts barber_number and, on code 200, starts one profile request per entry in the Profile
     * array. With several entries, the fields end up showing whichever response arrives last. A
     * non-200 code only logs msg, a JSON error is only printed, and network errors go to
     * Methods.APIError.
     */
    public void getProviderDetails(final String barberNo) {
        StringRequest strGetProvider = new StringRequest(com.android.volley.Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                Log.v(TAG, result);
                try {
                    JSONObject responseObject = new JSONObject(result);
                    int code = responseObject.getInt("code");
                    if (code == 200) {


                        JSONArray arr = responseObject.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(arr));
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject obj = (JSONObject) arr.get(i);

                            String userId = obj.getString("id");
                            Log.i(TAG, "barberId: " + userId);
                            updateProfileCall(userId);
                        }

                    } else {
                        Log.i(TAG, responseObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                Methods.APIError(BioActivity.this, volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("barber_number", barberNo);

                return param;
            }
        };

        // Zero retries means a single attempt that fails once Constant.requestTimeInMillis passes.
        strGetProvider.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(strGetProvider);
    }

    /**
     * Posts barber_id and copies barber_name, title and bio into the fields, then loads
     * profile_image. getString throws on a missing key, and the catch skips the rest. For example,
     * if title is absent, the name is set but the title, bio and image stay as they were.
     */
    private void updateProfileCall(final String barberId) {

        StringRequest profileRequest = new StringRequest(Request.Method.POST, WebServices.getCallForUpdatedProfile(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            Log.e(TAG, "get_barber_bio_data response: " + result);
                            JSONObject mainObj = new JSONObject(result);
                            if (mainObj.getInt("code") == 200) {

                                JSONObject obj = mainObj.getJSONObject("Profile");
                                editBarberName.setText(obj.getString("barber_name"));
                                editTitle.setText(obj.getString("title"));
                                editInfo.setText(obj.getString("bio"));

                                // The image URL is the base URL with the relative profile_image
                                // path appended; Picasso loads it asynchronously into the bio
                                // view.
                                Picasso.with(mContext)
                                        .load(WebServices.getImageBaseUrl() + obj.getString("profile_image"))
                                        .into(imgBioPic);
                                Log.i(TAG,"image url: "+WebServices.getImageBaseUrl() + obj.getString("profile_image"));

                            } else {

                                Log.i(TAG, mainObj.getString("msg"));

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
                params.put("barber_id", barberId);

                return params;
            }
        };
        profileRequest.setRetryPolicy(
                new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(profileRequest);
    }


    @Override
    public void onClick(View v) {
        if (v == btnPicImage) {

            // Offers gallery or camera; both call addImage and differ only in the camera flag.
            // Returning true marks the item as handled, and unknown items fall through to false.
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {

                        case R.id.gallery:

                            Log.e("abc", "Gallery");
                            addImage(false);
                            return true;

                        case R.id.camera:

                            Log.e("abc", "Camera");
                            addImage(true);

                            return true;
                        default:
                            break;
                    }

                    return false;

                }
            });

        } else if (v == btnPhotos) {

            Intent gotoPhotos = new Intent(mContext, BioPhotosActivity.class);
            startActivity(gotoPhotos);

        } else if (v == btnSocial) {

            Intent gotoSocial = new Intent(mContext, SocialLinkActivity.class);
            startActivity(gotoSocial);

        } else if (v == btnSave) {

            // The && short-circuits, so the connectivity check runs only once both required fields
            // pass validate.
            if (validate() && Methods.isConnectTointernet(mContext)) {

                if (update ) {
                    updateBioDataCall(Constant.appObj.getUserId());
                }
                else{
                    updateBioDataCall(Constant.appObj.getUserId());
                }
            }
        } else if (v == backBio) {

            finish();
        }
        else if (v == btnAppt)
        {
            // The three singleton flags are set before startActivity so they are already in place
            // when the appointment screen starts.
            Singleton.getInstance().setUpdateAppt(false);
            Singleton.getInstance().setBarberToday(false);
            Singleton.getInstance().setBarberWalkIn(false);
            startActivity(new Intent(this,AppointmentActivity.class));
        }

    }


    /**
     * Shows a loader that both listeners dismiss first, so it closes even when the reply cannot be
     * parsed as JSON.
     */
    private void updateBioDataCall(final String barberId) {

        final ProgressDialog prDialog = Methods.getLoader(mContext, "Please wait...");
        prDialog.show();
        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());

        VolleyMultipartRequest updateBio = new VolleyMultipartRequest(Request.Method.POST, WebServices.getCallForUpdateBio(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        prDialog.dismiss();
                        try {
                            // The raw response bytes are decoded with the platform default charset
                            // before JSON parsing.
                            Log.e(TAG, "GOT: " + new String(response.data));
                            JSONObject mainObj = new JSONObject(new String(response.data));
                            if (mainObj.getInt("code") == 200) {

                                Log.i(TAG, "updateBioDataCall: " + mainObj.getString("msg"));
                                // getJSONObject throws if bio_date is absent, so nothing is
                                // stored; inside it, optString turns each missing key into an
                                // empty string rather than an error.
                                JSONObject obj = mainObj.getJSONObject("bio_date");
                                Realm realm = RealmSingleton.getRealM(mContext);
                                // The four setters run between beginTransaction and
                                // commitTransaction, so the app object's bio fields are written in
                                // one Realm transaction.
                                realm.beginTransaction();
                                Constant.appObj.setBarberBioInfo(obj.optString("bio", ""));
                                Constant.appObj.setBarberBioImage(obj.optString("profile_image", ""));
                                Constant.appObj.setBarberBioTitle(obj.optString("title", ""));
                                Constant.appObj.setBarberBioName(obj.optString("barber_name", ""));
                                realm.commitTransaction();

                                // With an empty image path the view keeps showing the locally
                                // picked bitmap, which is why the recycle below depends on the
                                // same test.
                                if(!Constant.appObj.getBarberBioImage().isEmpty()){
                                    Picasso.with(mContext)
                                            .load(WebServices.getImageBaseUrl()+Constant.appObj.getBarberBioImage())
                                            .into(imgBioPic);

                                }
                                Log.v(TAG, "image path: " + WebServices.getImageBaseUrl() + Constant.appObj.getBarberBioImage());
                                // After a successful save the shared bitmap is cleared, so the
                                // next save sends text only unless a new image is picked. It is
                                // recycled only when the reload above took it off the view.
                                if (Constant.selectedBitmap != null) {
                                    if (!Constant.appObj.getBarberBioImage().isEmpty()) Constant.selectedBitmap.recycle();
                                    Constant.selectedBitmap = null;
                                }



                            } else {
                                // A non-200 reply only logs msg; the entered text stays in the
                                // fields and the loader is already gone.
                                Log.i(TAG, "else updateBioDataCall: " + mainObj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        prDialog.dismiss();
                        Methods.APIError(mContext, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // validate only requires name and title, so bio may be sent as an empty string.
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                params.put("barber_name", editBarberName.getText().toString());
                params.put("title", editTitle.getText().toString());
                params.put("bio", editInfo.getText().toString());

                return params;
            }

            // Attach the picked image only when one was selected
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (Constant.selectedBitmap != null) {
                    // The part is named bio_image and uses a fixed file name and JPEG type; the
                    // bytes come from compressing the shared bitmap.
                    params.put("bio_image", new VolleyMultipartRequest.DataPart("file_avatar.jpg", getFileDataFromDrawable(), "image/jpeg"));
                }
                return params;
            }
        };


        // With no retries, an upload that times out is not resent; the error listener closes the
        // loader and reports through Methods.APIError.
        updateBio.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(updateBio);
    }


    /**
     * Compresses Constant.selectedBitmap to JPEG at quality 80 in memory. It must be non-null and
     * not recycled; getByteData checks for null before calling, and the save handler clears the
     * field right after recycling.
     */
    private byte[] getFileDataFromDrawable() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Constant.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * Checks the name first, then the title. The first empty one gets a toast and focus, and false
     * is returned; info is optional. If both are empty, only "Barber name required" is shown.
     */
    private boolean validate() {

        if (Methods.isEmpty(editBarberName)) {
            Methods.showToast(mContext, "Barber name required");
            editBarberName.requestFocus();
            return false;
        } else if (Methods.isEmpty(editTitle)) {
            Methods.showToast(mContext, "Title required");
            editTitle.requestFocus();
            return false;
        }
        return true;

    }


    /**
     * Starts the picker for a single image, either camera or gallery depending on isCamera; its
     * result returns through onActivityResult under PICK_IMAGE_CODE.
     */
    public void addImage(boolean isCamera) {

        Intent call_gallery = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        call_gallery.putExtra("camera", isCamera);
        call_gallery.putExtra("multiple", false);
        startActivityForResult(call_gallery, PICK_IMAGE_CODE);
    }


    /**
     * Only an OK result under PICK_IMAGE_CODE puts Constant.selectedBitmap on the bio view; a
     * cancelled pick leaves the previous image showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PICK_IMAGE_CODE) {

                imgBioPic.setImageBitmap(Constant.selectedBitmap);
            }

        }
    }

    /**
     * Finishes directly without calling super, so the back button, the toolbar arrow and the
     * backBio view all close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
