/*
 * Lets the user save a music-profile username. Save accepts only non-empty text made of letters,
 * digits, underscores and hyphens, and shows an error alert otherwise. A valid name is posted with
 * the user id from Constant.appObj. A reply with code 200 opens Testing and closes this screen.
 * Other codes are only logged, and network errors go to Methods.APIError.
 */
package com.alvovo.updo.ui.Music;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class MusicActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private EditText edtMusicUrl;
    private TextView txtMusicSave;
    /**
     * Package-private, unlike the other views, but used only inside this activity.
     */
    LinearLayout backMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        backMusic = (LinearLayout) findViewById(R.id.backMusic);
        edtMusicUrl = (EditText) findViewById(R.id.edtMusicUrl);
        txtMusicSave = (TextView) findViewById(R.id.txtMusicSave);

        backMusic.setOnClickListener(this);
        txtMusicSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txtMusicSave) {
            // The pattern ^[a-zA-Z0-9_-]*$ also matches empty text, so the isEmpty check is what
            // rejects a blank field. For example, "dj_mix-01" passes, while "dj mix" fails because
            // of the space and raises the alert.
            if (edtMusicUrl.getText().toString().isEmpty() || !edtMusicUrl.getText().toString().matches("^[a-zA-Z0-9_-]*$")) {
                Methods.Alert_Message(this, "Please Enter valid Sound cloud username!", "Error!");
            } else {
                // The trim cannot change text that passed the check, because the pattern already
                // excludes whitespace.
                upload_soundcloud_link(Constant.appObj.getUserId(), edtMusicUrl.getText().toString().trim());
            }
        } else if (v == backMusic) {
            finish();
        }
    }

    private void upload_soundcloud_link(final String app_user_id, final String sound_link) {

        // The loader stays up until the success or error listener dismisses it.
        final ProgressDialog loading = Methods.getLoader(this);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.upload_soundcloud_link(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the endpoint address for debugging once a reply arrives.
                Log.i(TAG, "Complete URL: " + WebServices.upload_soundcloud_link());
                loading.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // Only code 200 navigates away. Every other outcome leaves the user on this
                    // screen with the field unchanged.
                    if ((mainObj.getInt("code") == 200)) {
                        Intent intent = new Intent(MusicActivity.this, Testing.class);
                        // Sends "fromCalendar" as the string "1" to Testing.
                        intent.putExtra("fromCalendar", "1");
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so pressing back from
                        // Testing does not return here.
                        finish();
                    } else {
                        // A non-200 reply is only logged, so the user sees nothing except the
                        // loader closing.
                        Log.i(TAG, mainObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks "code", is also only printed, with no
                    // message on screen.
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(MusicActivity.this, error);
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> jsonParams = new HashMap<>();
                // Volley sends these two fields as the form-encoded POST body.
                jsonParams.put("app_user_id", app_user_id);
                jsonParams.put("sound_link", sound_link);
                return jsonParams;
            }
        };
        // Zero retries, so a slow server produces one error after Constant.requestTimeInMillis
        // instead of repeated posts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
