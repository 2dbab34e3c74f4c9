/*
 * A screen that shows and edits the three social profile links (Facebook, Twitter, Instagram) held
 * on the shared Constant.appObj record. On create it fills the fields from that record, then
 * fetches fresh links from the server: a barber asks for their own user id, and any other user
 * first resolves the barber number to profile ids. Taps on the label views either put a barber
 * into editing or open the link in a browser for everyone else. Saving runs validate, then posts
 * to either the add or the update endpoint, chosen by the update flag. Each successful response
 * copies the links back into Constant.appObj inside a Realm transaction.
 */
package com.alvovo.updo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Handles every click on the screen itself, so onClick tells the source apart by comparing the
 * view reference against each field.
 */
public class SocialLinkActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = SocialLinkActivity.class.getSimpleName();
    private SocialLinkActivity mContext;

    // views here
    LinearLayout backSocial;
    private EditText editFbLink, editTwitterLink, editInstaLink;
    private TextView btnSaveLinks, tvFbLink,tvInstaLink,tvTwitterLink;
    private LinearLayout rootView;
    private Realm mRealm;
    /**
     * Picks the endpoint on save: false posts to the add service, true posts to the update
     * service. It becomes true once any link field holds text after loading, or after an add
     * succeeds, and nothing sets it back to false.
     */
    private boolean update = false;

    /**
     * The toolbar home arrow goes through onBackPressed, which simply finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_link);
        mContext = SocialLinkActivity.this;
        // The Realm instance is used only to open and commit transactions around the writes to
        // Constant.appObj in the network callbacks.
        mRealm = RealmSingleton.getRealM(mContext);

        // init views here
        backSocial = (LinearLayout) findViewById(R.id.backSocial);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        tvFbLink = (TextView) findViewById(R.id.tvFbLink);
        tvTwitterLink = (TextView) findViewById(R.id.tvTwitterLink);
        tvInstaLink = (TextView) findViewById(R.id.tvInstaLink);
        editFbLink = (EditText) findViewById(R.id.editFbLink);
        editTwitterLink = (EditText) findViewById(R.id.editTwitterLink);
        editInstaLink = (EditText) findViewById(R.id.editInstaLink);
        // These show the cached values at once, and the server fetch below overwrites them when it
        // answers.
        editFbLink.setText(Constant.appObj.getLinkfacebook());
        editTwitterLink.setText(Constant.appObj.getLinkTwitter());
        editInstaLink.setText(Constant.appObj.getLinkInstagram());
        btnSaveLinks = (TextView) findViewById(R.id.btnSaveLinks);

        //set listeners here
        backSocial.setOnClickListener(SocialLinkActivity.this);
        btnSaveLinks.setOnClickListener(SocialLinkActivity.this);
        tvFbLink.setOnClickListener(SocialLinkActivity.this);
        tvTwitterLink.setOnClickListener(SocialLinkActivity.this);
        tvInstaLink.setOnClickListener(SocialLinkActivity.this);
        rootView.setOnClickListener(SocialLinkActivity.this);

        // If the cache already holds a link, the first save uses the update endpoint rather than
        // the add endpoint.
        if (editFbLink.getText().length() > 0 || editTwitterLink.getText().length() > 0 || editInstaLink.getText().length() > 0){
            update = true;
        }

        // Viewers who are not barbers cannot save, so the button is hidden and the links come from
        // the barber's profile. Barbers load their own links by user id.
        if (!Constant.appObj.isBarber()){
            btnSaveLinks.setVisibility(View.GONE);
            getProviderDetails(Constant.appObj.getBarberNumber());
        }else {
            getSocialMediaLinks(Constant.appObj.getUserId());
        }
    }


    /**
     * Posts barber_number and, on code 200, reads the "Profile" array. It starts one
     * getSocialMediaLinks request per entry, so each entry's id loads its links into the same
     * fields. On a JSONException it only prints the stack trace. Volley errors go to
     * Methods.APIError.
     */
    public void getProviderDetails(final String barberNo) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, "url: http://api.example/services/get_barber_profile_by_number");
                Log.v(TAG, response);
                try {
                    JSONObject mainJson = new JSONObject(response);

                    if (mainJson.getInt("code") == 200) {
                        JSONArray profileArray = mainJson.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(profileArray));
                        // With several profile entries the requests run in parallel, so whichever
                        // answers last decides what the fields show.
                        for (int i = 0; i < profileArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) profileArray.get(i);
                            String id = jsonObject.getString("id");
                            getSocialMediaLinks(id);
                        }
                    } else {
                        Log.i(TAG, mainJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Methods.APIError(SocialLinkActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        // A retry count of 0 means a timed-out request is reported once through the error listener
        // and never resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(SocialLinkActivity.this).addToRequestQueue(stringRequest);
    }


    // load the saved social links of the given user into the fields
    private void getSocialMediaLinks(final String userId) {
        // A separate progress dialog is shown per call. The finally block in the success path
        // dismisses it, and the error listener dismisses it too.
        final ProgressDialog pd = Methods.getLoader(mContext);
        pd.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_all_social_links(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("abc", "social: "+response);
                    JSONObject mainJson = new JSONObject(response);
                    if (mainJson.getInt("code") == 200) {

                        // The transaction is opened before any parsing that can throw. The finally
                        // block commits it only if it is still open, so a JSONException midway
                        // never leaves it open.
                        mRealm.beginTransaction();
                        // Only the first profile entry is read. An empty array throws a
                        // JSONException, which the catch handles.
                        JSONObject profile = mainJson.getJSONArray("Profile").getJSONObject(0);

                        Log.e("abc", "social: "+profile);

                        // optString returns the text "null" for a JSON null and "" for a missing
                        // key. Both end up stored as an empty link, so the fields never show the
                        // word null.
                        if (profile.optString("facebook_link").equals("null")){
                            Constant.appObj.setLinkfacebook("");
                        } else {
                            Constant.appObj.setLinkfacebook(profile.optString("facebook_link"));
                        }

                        if (profile.optString("twitter_link").equals("null")){
                            Constant.appObj.setLinkTwitter("");
                        } else {
                            Constant.appObj.setLinkTwitter(profile.optString("twitter_link"));
                        }

                        if (profile.optString("instagram_link").equals("null")){
                            Constant.appObj.setLinkInstagram("");
                        } else {
                            Constant.appObj.setLinkInstagram(profile.optString("instagram_link"));
                        }

                        editFbLink.setText(Constant.appObj.getLinkfacebook());
                        editTwitterLink.setText(Constant.appObj.getLinkTwitter());
                        editInstaLink.setText(Constant.appObj.getLinkInstagram());

                        // When any link is loaded for a barber, the labels are hidden so the
                        // fields are shown directly. A viewer keeps the labels as tap targets for
                        // opening the links.
                        if (editFbLink.getText().length() > 0 || editTwitterLink.getText().length() > 0 || editInstaLink.getText().length() > 0) {
                            update = true;
                            if (Constant.appObj.isBarber()){
                                tvFbLink.setVisibility(View.GONE);
                                tvTwitterLink.setVisibility(View.GONE);
                                tvInstaLink.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    pd.dismiss();
                    // Runs after the dialog is dismissed on both the parsed and the failed path.
                    // On a non-200 code no transaction was opened, so nothing is committed.
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure path: the dialog is dismissed and the error goes to the shared API error
                // handler. No transaction was started here.
                pd.dismiss();
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {

        // Every click first restores all three labels, so at most one label stays hidden after a
        // barber taps it to edit that field.
        tvFbLink.setVisibility(View.VISIBLE);
        tvTwitterLink.setVisibility(View.VISIBLE);
        tvInstaLink.setVisibility(View.VISIBLE);

        // Each of the three label branches works the same way: a barber gets the field focused
        // with the keyboard, and anyone else gets the link opened if the field is non-empty and
        // matches Patterns.WEB_URL.
        if (v == tvFbLink){
            if (Constant.appObj.isBarber()){
                tvFbLink.setVisibility(View.GONE);
                editFbLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editFbLink);
            } else {
                if (editFbLink.getText().length() > 0){
                    if (Patterns.WEB_URL.matcher(editFbLink.getText().toString()).matches()){
                        if (editFbLink.getText().toString().contains("://")){
                            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(editFbLink.getText().toString()));
                            startActivity(defaultBrowser);
                        } else {
                            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"+editFbLink.getText().toString()));
                            startActivity(defaultBrowser);
                        }
                    } else {
                        Methods.showToast(SocialLinkActivity.this, "Invalid Url");
                    }
                }else {
                    Toast.makeText(this,"No Links Added!",Toast.LENGTH_LONG).show();
                }
            }
        }else if (v == tvTwitterLink){
            if (Constant.appObj.isBarber()){
                tvTwitterLink.setVisibility(View.GONE);
                editTwitterLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editTwitterLink);
            } else {
                if (editTwitterLink.getText().length() > 0){
                    if (Patterns.WEB_URL.matcher(editTwitterLink.getText().toString()).matches()){
                        if (editTwitterLink.getText().toString().contains("://")){
                            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(editTwitterLink.getText().toString()));
                            startActivity(defaultBrowser);
                        } else {
                            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"+editTwitterLink.getText().toString()));
                            startActivity(defaultBrowser);
                        }
                    } else {
                        Methods.showToast(SocialLinkActivity.this, "Invalid Url");
                    }
                }else {
                    Toast.makeText(this,"No Links Added!",Toast.LENGTH_LONG).show();
                }
            }
        }else if (v == tvInstaLink){
            if (Constant.appObj.isBarber()){
                tvInstaLink.setVisibility(View.GONE);
                editInstaLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editInstaLink);
            }else {
                if (editInstaLink.getText().length() > 0){
                    if (Patterns.WEB_URL.matcher(editInstaLink.getText().toString()).matches()){
                        if (editInstaLink.getText().toString().contains("://")){
                            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(editInstaLink.getText().toString()));
                            startActivity(defaultBrowser);
                        } else {
                            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"+editInstaLink.getText().toString()));
                            startActivity(defaultBrowser);
                        }
                    } else {
                        Methods.showToast(SocialLinkActivity.this, "Invalid Url");
                    }
                }else {
                    Toast.makeText(this,"No Links Added!",Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == btnSaveLinks) {
            // Validation shows its own toast on failure. When there is no connection, this branch
            // does nothing further.
            if (validate()) {
                if (Methods.isConnectTointernet(mContext)) {
                    // Both calls send the same parameters and differ only in endpoint and
                    // messages. The add path also sets update to true on success.
                    if (update == true) {
                        Log.i(TAG, "update social called");
                        updateSocialMediaLinks(Constant.appObj.getUserId());
                    } else {
                        Log.i(TAG, "add social called");
                        addSocialMediaLinks(Constant.appObj.getUserId());
                    }
                }
            } else {
                Log.i(TAG, "not validate");
            }
        } else if (v == rootView) {
            Methods.hideSoftKeyboard(mContext, rootView);
        } else if (v == backSocial) {
            finish();
        }
    }

    public Boolean validateUrl(EditText value) {
        // For example, "instagram.com/name" matches: "instagram" and ".com" form the host and
        // "/name" is the path. "instagram" alone fails because it needs at least one dot.
        // "Instagram.com" fails because the character class has only lowercase letters.
        Pattern urlPattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher match = urlPattern.matcher(value.getText().toString());
        boolean res = match.find();

        if (res == true){
            return true;
        } else {
            return false;
        }
    }

    // call for add social media links
    private void addSocialMediaLinks(String userId) {
        // Posts user_id plus only the non-empty links with a 20-second client timeout. On a 200
        // code it copies all three field texts, empty ones included, into Constant.appObj.
        final ProgressDialog pd = Methods.getLoader(mContext);
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        // Empty fields are left out of the request rather than sent as empty strings.
        if (!Methods.isEmpty(editInstaLink)) {
            params.put("instagram_link", editInstaLink.getText().toString());
        }
        if (!Methods.isEmpty(editTwitterLink)) {
            params.put("twitter_link", editTwitterLink.getText().toString());
        }
        if (!Methods.isEmpty(editFbLink)) {
            params.put("facebook_link", editFbLink.getText().toString());
        }
        client.post(WebServices.getCallForSocialMediaLink(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e("abc", "GOT IT " + new String(responseBody));
                    JSONObject response = new JSONObject(new String(responseBody));
                    if (response.getInt("code") == 200) {
                        Methods.showToast(mContext, "Social Links are added successfully");
                        // The setters below run inside this transaction, and the finally block
                        // commits it whether or not parsing later fails.
                        mRealm.beginTransaction();
                        Constant.appObj.setLinkfacebook(editFbLink.getText().toString());
                        Constant.appObj.setLinkTwitter(editTwitterLink.getText().toString());
                        Constant.appObj.setLinkInstagram(editInstaLink.getText().toString());
                        // Later saves from this screen will go to the update endpoint.
                        update = true;
                    } else {
                        Methods.showToast(mContext, "Social Links not added!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
                // The dialog is dismissed after the commit on every success-callback path,
                // including a non-200 code or a JSONException.
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pd.dismiss();
                // An HTTP failure shows the status code in a toast. No transaction was opened, so
                // there is nothing to commit.
                Methods.showToast(mContext, statusCode);
            }
        });
    }


    /**
     * Same request building and response handling as addSocialMediaLinks, but sent to the update
     * endpoint. It leaves the update flag as it is.
     */
    private void updateSocialMediaLinks(String userId) {
        final ProgressDialog pd = Methods.getLoader(mContext);
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        if (!Methods.isEmpty(editInstaLink)) {
            params.put("instagram_link", editInstaLink.getText().toString());
        }
        if (!Methods.isEmpty(editTwitterLink)) {
            params.put("twitter_link", editTwitterLink.getText().toString());
        }
        if (!Methods.isEmpty(editFbLink)) {
            params.put("facebook_link", editFbLink.getText().toString());
        }
        client.post(WebServices.getCallForUpdateSocialMediaLink(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e("abc", "GOT IT " + new String(responseBody));
                    JSONObject response = new JSONObject(new String(responseBody));
                    // Only code 200 writes the field texts back to Constant.appObj. Any other code
                    // shows a toast and changes nothing.
                    if (response.getInt("code") == 200) {
                        Methods.showToast(mContext, "Social Links updated successfully!");
                        mRealm.beginTransaction();
                        Constant.appObj.setLinkfacebook(editFbLink.getText().toString());
                        Constant.appObj.setLinkTwitter(editTwitterLink.getText().toString());
                        Constant.appObj.setLinkInstagram(editInstaLink.getText().toString());
                    } else {
                        Methods.showToast(mContext, "Social Links not updated!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pd.dismiss();
                Methods.showToast(mContext, statusCode);
            }
        });
    }

    /**
     * Fails with a toast when all three fields are empty. Otherwise it checks the non-empty fields
     * in the order Facebook, Instagram, Twitter and stops at the first invalid one, so only that
     * field's toast appears.
     */
    private boolean validate() {

        if (Methods.isEmpty(editFbLink) && Methods.isEmpty(editTwitterLink) && Methods.isEmpty(editInstaLink)) {
            Methods.showToast(mContext, "Please provide any social link");
            return false;
        }

        // An empty field is allowed as long as at least one other field has text.
        if (!Methods.isEmpty(editFbLink)) {
            if (!check_validate_fb()) {
                return false;
            }
        }

        if (!Methods.isEmpty(editInstaLink)) {
            if (!check_validate_IN()) {
                return false;
            }
        }

        if (!Methods.isEmpty(editTwitterLink)) {
            if (!check_validate_TW()) {
                return false;
            }
        }

        return true;

    }

    /**
     * Wraps validateUrl for the Facebook field and shows a field-specific toast when it fails. The
     * Twitter and Instagram versions below work the same way on their own fields.
     */
    public boolean check_validate_fb() {
        if (validateUrl(editFbLink)) {
            return true;
        } else {
            Methods.showToast(mContext, "Invalid facebook link");
            return false;
        }
    }

    public boolean check_validate_TW() {
        if (validateUrl(editTwitterLink)) {
            return true;
        } else {
            Methods.showToast(mContext, "Invalid twitter link");
            return false;
        }
    }

    public boolean check_validate_IN() {
        if (validateUrl(editInstaLink)) {
            return true;
        } else {
            Methods.showToast(mContext, "Invalid instagram link");
            return false;
        }
    }

    /**
     * Finishes the activity directly instead of calling the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
