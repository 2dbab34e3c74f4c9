/*
 * Shows the barber shop's details and, for a barber, edits them. A barber first sees the values
 * kept in Constant.appObj, then getBarberInfo fetches the server copy. The code in that reply sets
 * isInfoAdded, which decides whether saveBarberInfo posts to the add or the update endpoint. For a
 * barber, server replies pass through storeInfo, which writes them into Constant.appObj inside a
 * Realm transaction and then redraws the fields. A client's view needs two requests in a row:
 * getProviderDetails turns the barber number into a barber id, then getBarberInfo shows that
 * barber's info without storing it. The shop picture travels through the static
 * Constant.selectedBitmap, which is read after the picker returns and cleared on create and after
 * a successful save.
 */
package com.alvovo.updo.ui.Info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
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
import com.alvovo.updo.ui.activity.BaseActivity;
import com.alvovo.updo.ui.activity.ImageSelectAndCaptureActivity;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.VolleyMultipartRequest;
import utils.WebServices;

/**
 * The barber shop's info: name, address, phone, website and picture. A barber edits and saves it
 * (added the first time, updated after that); a client sees their barber's, read only.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private InfoActivity mContext;
    /**
     * storeInfo wraps its writes to Constant.appObj in a transaction on this Realm, so it must be
     * set before any server reply can arrive.
     */
    private Realm mRealm;
    private LinearLayout backInfo;
    private TextView txtInfoSave, txtShopImage;
    private ImageView imgShop;
    private EditText edtShopName, edtShopAddress, edtShopPhone, edtShopWebsite;
    /**
     * Ties the picker's result back to onActivityResult. It only has to differ from any other
     * request code this activity starts with.
     */
    private final int PICK_IMAGE_CODE = 21;
    /**
     * true once the server holds info for this barber, so Save updates instead of adding.
     */
    private boolean isInfoAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        mContext = this;
        // Taken before getBarberInfo is queued, since that reply may call storeInfo, which uses
        // mRealm.
        mRealm = RealmSingleton.getRealM(mContext);
        // A picture left from another screen must not be sent with this save.
        Constant.selectedBitmap = null;

        backInfo = (LinearLayout) findViewById(R.id.backInfo);
        txtInfoSave = (TextView) findViewById(R.id.txtInfoSave);
        txtShopImage = (TextView) findViewById(R.id.txtShopImage);
        imgShop = (ImageView) findViewById(R.id.imgShop);
        edtShopName = (EditText) findViewById(R.id.edtShopName);
        edtShopAddress = (EditText) findViewById(R.id.edtShopAddress);
        edtShopPhone = (EditText) findViewById(R.id.edtShopPhone);
        edtShopWebsite = (EditText) findViewById(R.id.edtShopWebsite);

        backInfo.setOnClickListener(this);

        if (Constant.appObj.isBarber()) {
            // The stored values show at once; the server's answer replaces them.
            showInfo(Constant.appObj.getBarberShopName(), Constant.appObj.getBarberShopAddress(),
                    Constant.appObj.getBarberShopPNo(), Constant.appObj.getBarberShopWebsite(),
                    Constant.appObj.getBarberShopImage());
            // Only barbers get save and image listeners, so for a client the picture cannot be
            // tapped and there is no save action.
            txtInfoSave.setOnClickListener(this);
            imgShop.setOnClickListener(this);
            // For a barber, the user's own id is the barber_id that the server looks up.
            getBarberInfo(Constant.appObj.getUserId());
        } else {
            // Clients only view their barber's shop, found by the barber number.
            txtInfoSave.setVisibility(View.GONE);
            txtShopImage.setVisibility(View.GONE);
            // The fields are disabled rather than hidden, so a client still reads the values that
            // showInfo puts in them.
            edtShopName.setEnabled(false);
            edtShopAddress.setEnabled(false);
            edtShopPhone.setEnabled(false);
            edtShopWebsite.setEnabled(false);
            getProviderDetails(Constant.appObj.getBarberNumber());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backInfo) {
            finish();
        } else if (v == imgShop) {
            Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
            intent.putExtra("camera", false);
            intent.putExtra("multiple", false);
            startActivityForResult(intent, PICK_IMAGE_CODE);
        } else if (v == txtInfoSave) {
            // The request is sent only when validate passes, i.e. the shop name is non-empty.
            if (validate()) {
                saveBarberInfo(Constant.appObj.getUserId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a different result code, which leaves the previous picture and
        // Constant.selectedBitmap as they were.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_CODE) {
            // The picked picture is sent with the next save.
            imgShop.setImageBitmap(Constant.selectedBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The shop name is required.
     */
    private boolean validate() {
        // Only the name is checked; address, phone and website may be empty and are sent as empty
        // strings.
        if (Methods.isEmpty(edtShopName)) {
            Methods.showToast(mContext, "Shop name required");
            edtShopName.requestFocus();
            return false;
        }
        return true;
    }

    private void showInfo(String name, String address, String phone, String website, String image) {
        // Overwrites any text the user typed. When this runs from a reply, the fields show the
        // server's values.
        edtShopName.setText(name);
        edtShopAddress.setText(address);
        edtShopPhone.setText(phone);
        edtShopWebsite.setText(website);
        // The image is a path under the image base URL; an empty one would load the base URL.
        if (image != null && !image.isEmpty()) {
            // Picasso loads asynchronously into imgShop. When image is null or empty, the picture
            // already in the view stays.
            Picasso.with(mContext)
                    .load(WebServices.getImageBaseUrl() + image)
                    .into(imgShop);
        }
    }

    /**
     * Keeps the shop info in the stored user and shows it.
     */
    private void storeInfo(JSONObject data) {
        // Every field below uses optString with an empty default, so a missing key stores "" and
        // nothing between begin and commit throws JSONException.
        mRealm.beginTransaction();
        Constant.appObj.setBarberShopName(data.optString("shop_name", ""));
        Constant.appObj.setBarberShopAddress(data.optString("address", ""));
        Constant.appObj.setBarberShopPNo(data.optString("phone", ""));
        Constant.appObj.setBarberShopWebsite(data.optString("website", ""));
        Constant.appObj.setBarberShopImage(data.optString("image", ""));
        mRealm.commitTransaction();
        // Reads the values back from appObj, so the screen shows exactly what was stored.
        showInfo(Constant.appObj.getBarberShopName(), Constant.appObj.getBarberShopAddress(),
                Constant.appObj.getBarberShopPNo(), Constant.appObj.getBarberShopWebsite(),
                Constant.appObj.getBarberShopImage());
    }

    /**
     * Looks up the client's barber by number, then loads that barber's shop info.
     */
    private void getProviderDetails(final String barberNo) {
        // Posts barber_number to GET_PROVIDER_DETAILS. No loader is shown here; the follow-up
        // getBarberInfo shows its own.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // Only the first entry's id is used. An empty "Profile" array ends the
                        // chain quietly, with no message and no info loaded.
                        JSONArray res = jsonObject.getJSONArray("Profile");
                        if (res.length() > 0) {
                            getBarberInfo(res.getJSONObject(0).getString("id"));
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Posts barber_id. Code 200 carries the info in "data"; any other code means none was added
     * yet.
     */
    private void getBarberInfo(final String barber_id) {
        // Shown before queueing and dismissed in both listeners, so it closes on success and on
        // error alike.
        final ProgressDialog loading = Methods.getLoader(mContext);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.getBarberinfo(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    if (mainObj.getInt("code") == 200) {
                        isInfoAdded = true;
                        JSONObject data = mainObj.getJSONObject("data");
                        // Only a barber's copy is stored; a client's Constant.appObj keeps its own
                        // shop fields untouched.
                        if (Constant.appObj.isBarber()) {
                            storeInfo(data);
                        } else {
                            showInfo(data.optString("shop_name", ""), data.optString("address", ""),
                                    data.optString("phone", ""), data.optString("website", ""),
                                    data.optString("image", ""));
                        }
                    } else {
                        // Reset to false so that the next save goes to the add endpoint.
                        isInfoAdded = false;
                        Log.i(TAG, mainObj.getString("msg"));
                        // A barber with no info yet gets no toast and can simply fill in the form;
                        // a client is told why the fields are empty.
                        if (!Constant.appObj.isBarber()) {
                            Methods.showToast(mContext, mainObj.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch leaves isInfoAdded as it was, which is false on the first load.
                Methods.APIError(mContext, error);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Multipart post of the fields, plus the part "image" when a picture was picked: to
     * add_barber_info the first time, to update_barber_info after that.
     */
    private void saveBarberInfo(final String barber_id) {
        final ProgressDialog loading = Methods.getLoader(mContext);
        loading.show();
        // Chosen when the request is built, from isInfoAdded at the moment of the tap. For
        // example, after a 200 fetch the save goes to updateBarberinfo.
        String url = isInfoAdded ? WebServices.updateBarberinfo() : WebServices.addBarberinfo();
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                try {
                    // new String(byte[]) decodes the body with the platform default charset.
                    Log.i(TAG, new String(response.data));
                    JSONObject mainObj = new JSONObject(new String(response.data));
                    // The server's msg is shown whatever the code, so the user also sees why a
                    // save was refused.
                    Methods.showToast(mContext, mainObj.getString("msg"));
                    if (mainObj.getInt("code") == 200) {
                        isInfoAdded = true;
                        // The stored values come from the server's reply data, not from the fields
                        // as typed.
                        storeInfo(mainObj.getJSONObject("data"));
                        // Sent once; the next save carries text only unless a new picture is
                        // picked.
                        Constant.selectedBitmap = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Each text value is trimmed of surrounding spaces, e.g. " Fade Shop " is sent as
                // "Fade Shop".
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("shop_name", edtShopName.getText().toString().trim());
                params.put("address", edtShopAddress.getText().toString().trim());
                params.put("phone", edtShopPhone.getText().toString().trim());
                params.put("website", edtShopWebsite.getText().toString().trim());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // With no picture picked the map stays empty, and only the text fields are posted.
                if (Constant.selectedBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 80 on Android's 0 to 100 scale, re-encoded each time this
                    // method builds the part.
                    Constant.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    // Part name "image", file name "file_shop.jpg" and MIME type "image/jpeg" all
                    // go out with the upload.
                    params.put("image", new DataPart("file_shop.jpg", byteArrayOutputStream.toByteArray(), "image/jpeg"));
                }
                return params;
            }
        };
        // A single attempt: the timeout is Constant.requestTimeInMillis and there are 0 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
