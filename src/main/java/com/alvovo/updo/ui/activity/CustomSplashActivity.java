/*
 * Lets the barber view and replace their splash image. onCreate posts the barber id to fetch the
 * current image and loads its "ios_img" path into the preview. The picture button picks an image
 * through ImageSelectAndCaptureActivity and only previews it from Constant.selectedBitmap. The
 * save button then uploads that shared bitmap as the multipart part "ios_image", provided there is
 * a connection. Both requests go through the VolleySingleton queue with no retries.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.VolleyMultipartRequest;
import utils.WebServices;

public class CustomSplashActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout backCustSpl;
    private ImageView btnPicSave;
    private ImageView btnPicSplash;
    private ImageView imgBioSplash;

    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private final int PICK_IMAGE_CODE = 12;

    private String TAG = this.getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_splash);
        backCustSpl = findViewById(R.id.backCustSpl);
        btnPicSave = findViewById(R.id.btnPicSave);
        imgBioSplash = findViewById(R.id.imgBioSplash);
        btnPicSplash = findViewById(R.id.btnPicSplash);

        // Sent before the listeners are set; Constant.appObj must already hold the user id.
        get_barber_splash(Constant.appObj.getUserId());

        btnPicSave.setOnClickListener(this);
        btnPicSplash.setOnClickListener(this);
        backCustSpl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == btnPicSplash){
            Methods.setPopupMnu(CustomSplashActivity.this, (ImageView) view, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera:
                            Log.e("abc", "Camera");
                            addImage(true);
                            break;
                        case R.id.gallery:
                            Log.e("abc", "Gallery");
                            addImage(false);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }else if(view == btnPicSave){
            // The upload is sent only when Methods.isConnectTointernet reports a connection;
            // otherwise this tap makes no request.
            if (Methods.isConnectTointernet(this)) {
                splash_images(Constant.appObj.getUserId());
            }
        }else if(view == backCustSpl){
            finish();
        }
    }



    /**
     * Fetches the barber's current splash image by barber id.
     */
    private void get_barber_splash(final String userId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_splash(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.e(TAG, "get_barber_splash: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than 200 is ignored, and the preview keeps whatever it showed
                    // before.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The URL is the image base URL plus the "ios_img" value from "data".
                        Picasso.with(CustomSplashActivity.this)
                                .load(WebServices.getImageBaseUrl() + data.getString("ios_img"))
                                .into(imgBioSplash);
                        Log.i(TAG, "image url: "+WebServices.getImageBaseUrl() + data.getString("ios_img"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(CustomSplashActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", userId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(CustomSplashActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads the bitmap in Constant.selectedBitmap as the splash image for barberId. This class
     * never resets that field, so the image sent is whatever it holds when save is tapped; if it
     * is null, only barber_id is posted.
     */
    private void splash_images(final String barberId) {
       final ProgressDialog progressDialog = Methods.getLoader(this, "Please wait...");
        progressDialog.show();
        Log.e(TAG,WebServices.splash_images());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.splash_images(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        try {
                            Log.e(TAG,new String(response.data));
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            // A 200 reply shows the server's msg as a toast; other codes are only
                            // logged.
                            if (jsonObject.getInt("code") == 200) {
                                Log.i(TAG, "set Splash: "+jsonObject.getString("msg"));
                                Methods.showToast(CustomSplashActivity.this, jsonObject.getString("msg"));

                            }else{
                                Log.i(TAG, "else Splash: "+jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // An error only closes the loader; unlike the fetch, no error message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The image part is added only when a bitmap is held; getFileDataFromDrawable
                // encodes it.
                if(Constant.selectedBitmap != null){
                    params.put("ios_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(), "image/jpeg"));}
                return params;

            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Encodes as JPEG at quality 80; callers must check Constant.selectedBitmap for null first.
     */
    private byte[] getFileDataFromDrawable() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Constant.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Opens the single-image picker; isCamera chooses capture over the gallery.
     */
    public void addImage(boolean isCamera) {
        Intent intent = new Intent(this, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CODE:
                    // Only previews the pick; nothing is uploaded until the save button is tapped.
                    // A cancelled pick keeps the current preview.
                    imgBioSplash.setImageBitmap(Constant.selectedBitmap);

                    break;
            }
        }
    }



}
