/*
 * Shows one client's record to the barber and lets them call, text, change the client's picture
 * and switch a per-client flag. onCreate reads the client id and a "paymentBit" extra from the
 * intent, sets the toggle from that bit and posts the client-info request, whose reply fills the
 * name, number, email and large picture. Every click goes through onClick: the toggle posts the
 * new bit, the phone and SMS icons start intents using the shown number, and the save icon and a
 * successful pick both upload through a multipart request. The picked image is passed around in
 * the static Constant.selectedBitmap, and every request goes through the VolleySingleton queue
 * with no retries.
 */
package com.alvovo.updo.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

public class ClientDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView smsSendClient, phoneCallClient, clientProfileSave;
    private ImageView bigProfilePicClient, profilePicClient, closeClient;
    /**
     * Request code given to startActivityForResult in addImage; onActivityResult acts only on a
     * result carrying this code.
     */
    private final int PICK_IMAGE_CODE = 12;


    /**
     * Holds this activity and is set in onCreate before any request is sent; the anonymous
     * listeners use it as the context for loaders, toasts, error handling and Picasso.
     */
    private ClientDetailsActivity mContext;
    private String TAG = getClass().getSimpleName();
    /**
     * Nothing in this class assigns it again, so the SMS screen always opens with an empty body.
     */
    String smsText = "";
    private TextView custNoClient, custEmailClient, custNameClient;
    /**
     * dataClient comes from the "id" extra and advBit from the "paymentBit" extra.
     */
    String dataClient, advBit, clientId;
    ToggleButton toggleAdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_details);
        toggleAdv = findViewById(R.id.toggleAdv);
        // The launching intent must carry the string extras "id" and "paymentBit"; without
        // "paymentBit", advBit is null and the equals call below throws.
        dataClient = getIntent().getExtras().getString("id");
        advBit = getIntent().getExtras().getString("paymentBit");
        mContext = this;
        // Clears the shared picked image, so one chosen on another screen is not saved as this
        // client's picture.
        Constant.selectedBitmap = null;
        smsSendClient = findViewById(R.id.smsSendClient);
        phoneCallClient = findViewById(R.id.phoneCallClient);
        clientProfileSave = findViewById(R.id.clientProfileSave);
        custNoClient = findViewById(R.id.custNoClient);
        custEmailClient = findViewById(R.id.custEmailClient);
        custNameClient = findViewById(R.id.custNameClient);
        bigProfilePicClient = findViewById(R.id.bigProfilePicClient);
        profilePicClient = findViewById(R.id.profilePicClient);
        closeClient = findViewById(R.id.closeClient);
        Log.i(TAG, "adv Bit: " + advBit);
        // Only the exact string "1" checks the toggle; "0", "" or any other value leaves it off.
        // setChecked fires no click, so no update is posted here.
        if (advBit.equals("1")) {
            toggleAdv.setChecked(true);

        } else {
            toggleAdv.setChecked(false);

        }
        toggleAdv.setOnClickListener(this);
        closeClient.setOnClickListener(this);
        phoneCallClient.setOnClickListener(this);
        smsSendClient.setOnClickListener(this);
        clientProfileSave.setOnClickListener(this);
        profilePicClient.setOnClickListener(this);

        // dataClient is the id from the intent, used by the toggle too. clientId is filled only
        // from this request's reply.
        get_client_info(Constant.appObj.getBarberNumber(), dataClient);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so each branch handles exactly one of the views
        // registered above; any other view is ignored.
        if (view == profilePicClient) {
            // Camera and Gallery both go to addImage and differ only in the camera flag; returning
            // false for any other item leaves that click to the menu's default handling.
            Methods.setPopupMnu(mContext, (ImageView) view, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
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
        } else if (view == clientProfileSave) {


            // barber_id here is the user id, while get_client_info sends the barber number, so the
            // two requests identify the barber by different values. With no picture picked on this
            // screen, only the two text fields are posted.
            upload_barber_client_images(Constant.appObj.getUserId(), dataClient);


        } else if (view == phoneCallClient) {
            Log.i(TAG, "Number is: " + custNoClient.getText().toString());

            // When the permission is missing, isPermissionGranted asks for it and returns false;
            // the call is then placed from onRequestPermissionsResult once the user grants it.
            if (isPermissionGranted()) {
                call_action();
            }
        } else if (view == smsSendClient) {
            Log.i(TAG, "Number is: " + custNoClient.getText().toString());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // At least KitKat
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The number is read from the text view, so before get_client_info answers it is
                // the layout's initial text.
                sendIntent.setData(Uri.parse("sms:" + custNoClient.getText().toString()));
                sendIntent.putExtra("sms_body", smsText);

                // Can be null when there is no default; the user then chooses any app that supports this intent.
                if (defaultSmsPackageName != null)
                    sendIntent.setPackage(defaultSmsPackageName);

                startActivity(sendIntent);
            } else {

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:" + custNoClient.getText().toString()));
                sendIntent.putExtra("sms_body", smsText);
                startActivity(sendIntent);
            }
        } else if (view == closeClient) {
            finish();
        } else if (view == toggleAdv) {
            // The toggle has already flipped when the click listener runs, so isChecked is the new
            // state. A failed request does not flip it back.
            if (toggleAdv.isChecked()) {
                update_client_ap_bit(dataClient, "1");
            } else {
                update_client_ap_bit(dataClient, "0");
            }

        }
    }

    /**
     * ACTION_CALL dials at once without the dialer's confirmation step, which is why the callers
     * check CALL_PHONE first; an empty number still starts the intent.
     */
    public void call_action() {
        String phone_no = custNoClient.getText().toString();
        Intent phone_intent = new Intent(Intent.ACTION_CALL);
        phone_intent.setData(Uri.parse("tel:" + phone_no));
        startActivity(phone_intent);
    }


    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the grant is checked at run time, and a missing grant opens the
            // request dialog as a side effect of this check.
            if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");

                // Request code 1 is the code onRequestPermissionsResult matches to resume the
                // call.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty result array means the request was interrupted before the user
                // answered, and it is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Posts Constant.selectedBitmap, when set, as the multipart part "client_image", along with
     * barber_id and client_id. The loader is dismissed on both success and error. A non-200 code
     * or unparsable body is only logged.
     */
    private void upload_barber_client_images(final String barber_id, final String client_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.upload_barber_client_images(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();
                        Log.i(TAG, "Profile url: " + WebServices.upload_barber_client_images());
                        Log.i(TAG, "barber id: " + barber_id);
                        try {
                            Log.e(TAG, "GOT: " + new String(response.data));
                            // The body bytes are decoded with the platform default charset. A 200
                            // reply shows no message either, so the loader closing is the only
                            // sign that the save finished.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            if (jsonObject.getInt("code") == 200) {
                                Log.i(TAG, "msg: " + jsonObject.getString("msg"));

                            } else {
                                Log.i(TAG, "update cover: " + jsonObject.getString("msg"));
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("client_id", client_id);
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // The "client_image" part is added only when a picture was picked on this screen.
                if (Constant.selectedBitmap != null) {
                    params.put("client_image", new VolleyMultipartRequest.DataPart("file_profile.jpg", getFileDataFromDrawable(), "image/jpeg"));
                }

                return params;

            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(this).addToRequestQueue(multipartRequest);

    }


    /**
     * Encodes the shared bitmap as JPEG at quality 80. It is called only from getByteData, after
     * the null check it relies on.
     */
    private byte[] getFileDataFromDrawable() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Constant.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Starts the picker for a single image; "camera" chooses capture over the gallery.
     * onActivityResult then reads the pick from Constant.selectedBitmap.
     */
    public void addImage(boolean isCamera) {
        Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // A cancelled or failed pick returns a code other than RESULT_OK and changes neither the
        // picture nor the server.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CODE:
                    // The new picture is previewed and uploaded at once, so a pick is saved
                    // without the save icon; tapping save afterwards posts the same bitmap again.
                    bigProfilePicClient.setImageBitmap(Constant.selectedBitmap);
                    Log.i(TAG, "image: " + Constant.selectedBitmap);
                    upload_barber_client_images(Constant.appObj.getUserId(), dataClient);

                    break;
            }
        }
    }


    /**
     * Fetches the client's record by barber number and client id and fills the views from the
     * "data" object of the reply.
     */
    private void get_client_info(final String barberNo, final String client_id) {
        Log.i(TAG, "barber No:" + barberNo);
        Log.i(TAG, "Url:" + WebServices.get_client_info());
        Log.i(TAG, "client id: " + client_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.e(TAG, "response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 fills the views. A missing key throws JSONException part way
                    // through, so the fields set before it keep their new values and the rest keep
                    // their old ones.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        clientId = jsonData.getString("id");
                        custNameClient.setText(jsonData.getString("full_name"));
                        custNoClient.setText(jsonData.getString("cell_number"));
                        custEmailClient.setText(jsonData.getString("email"));
                        // The picture URL is the image base URL plus the "img" value; the prof
                        // drawable shows while loading and when loading fails.
                        Picasso.with(mContext)
                                .load(WebServices.getImageBaseUrl() + jsonData.getString("img"))
                                .error(R.drawable.prof)
                                .placeholder(R.drawable.prof)
                                .into(bigProfilePicClient);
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
                params.put("client_id", client_id);
                return params;
            }
        };
        // Same single-attempt timeout policy as the upload.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }


    /**
     * Posts the toggle's new state as "bit", either "1" or "0", for the given client id. A 200
     * reply shows the server's message as a toast, and any other code is only logged.
     */
    private void update_client_ap_bit(final String client_id, final String bit) {
        Log.i(TAG, "client_id No:" + client_id);
        Log.i(TAG, "Url:" + WebServices.update_client_ap_bit());
        Log.i(TAG, "bit: " + bit);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_client_ap_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.e(TAG, "response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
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
                params.put("client_id", client_id);
                params.put("bit", bit);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
