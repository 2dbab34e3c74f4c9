/*
 * Builds the home screen and loads the stylist's data from the server through queued Volley POST
 * requests. Stylists load their own profile photo, background image, sound link and walk-in
 * setting by user id. Clients first resolve the stylist id from the stored barber number, then run
 * the same loaders plus a block and payment check that can close the host activity. Responses
 * write static fields (soundUrl, settingBitWalk) that onClick reads later, so a tap before a
 * response arrives sees null. A picked image comes back through the shared
 * Constant.selectedBitmap, is shown in a view, then re-encoded from that view and uploaded as
 * multipart JPEG.
 */
package com.alvovo.updo.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.Barbers.BarbersCalendar;
import com.alvovo.updo.ui.Info.InfoActivity;
import com.alvovo.updo.ui.Loyalty.LoyaltyCode;
import com.alvovo.updo.ui.Loyalty.LoyaltyCodeClient;
import com.alvovo.updo.ui.Music.MusicActivity;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.BioActivity;
import com.alvovo.updo.ui.activity.BioPhotosActivity;
import com.alvovo.updo.ui.activity.ImageSelectAndCaptureActivity;
import com.alvovo.updo.ui.activity.SocialLinkActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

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

import static utils.Constant.appObj;

/**
 * Serves as the click listener for all of its image views; onClick picks the action by comparing
 * the clicked view's identity with the fields bound in onCreateView.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView. For clients, coverBtn and profilePic are set to GONE, so the
     * image-pick menus can only be reached by stylists.
     */
    private ImageView btnBio, imgCover, coverBtn, profilePic, bigProfilePic, btnService, loyaltyImage, photos, socialImage, share, info, shop, music;
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private Realm mRealm;
    /**
     * Written only by getBarberPhoto's response: the stylist's sound link, or "no" when the list
     * is empty, starts with null or ends with a blank link. It stays null until that response is
     * parsed, and being static it is shared by every instance.
     */
    public static String soundUrl;
    /**
     * name, title and bioInfo are copied from appObj each time the view is created, so the newest
     * instance's values replace any earlier ones.
     */
    public static String name;
    public static String title;
    public static String bioInfo;
    /**
     * Holds data.setting_bit from the walk-in setting response. onClick compares it with "1" for
     * clients; a failed or non-200 response leaves the previous value, or null.
     */
    public  static String settingBitWalk;
    String smsText = "I thought you would like to check out the Fresh Fade Grooming Barber App! Check it out for IPhone at package name and for Android at package name";
    /**
     * A new ad object is made on each client service tap while the walk-in setting is "1"; its
     * listener, not onClick, opens the booking screen.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Only logs for clients. Nothing is reloaded here, so server data is fetched again only when
     * the view is recreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!appObj.isBarber()){
            Log.i(TAG, "onResume Client");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters below: views are bound and profile text copied before any request is
        // queued, because the response handlers write into these views.
        Log.i(TAG, "onCreate of home");
        // The shared bio flag is reset to false each time the home view is built.
        Singleton.getInstance().setBio(false);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Raises a shared flag on the Singleton that stays set after this view is built.
        Singleton.getInstance().setFirstFragemnt(true);
        mContext = getContext();
        // The Realm handle is used only in response finally blocks, to commit any transaction
        // still open on this thread.
        mRealm = RealmSingleton.getRealM(mContext);
        btnBio = (ImageView) view.findViewById(R.id.btnBio);
        imgCover = (ImageView) view.findViewById(R.id.imgCover);
        coverBtn = (ImageView) view.findViewById(R.id.coverBtn);
        profilePic = (ImageView) view.findViewById(R.id.profilePic);
        bigProfilePic = (ImageView) view.findViewById(R.id.bigProfilePic);
        btnService = (ImageView) view.findViewById(R.id.btnService);
        loyaltyImage = (ImageView) view.findViewById(R.id.loyalty);
        photos = (ImageView) view.findViewById(R.id.photos);
        socialImage = (ImageView) view.findViewById(R.id.social);
        share = (ImageView) view.findViewById(R.id.share);
        info = (ImageView) view.findViewById(R.id.infoSer);
        shop = (ImageView) view.findViewById(R.id.shop);
        music = (ImageView) view.findViewById(R.id.music);
        name = appObj.getBarberBioName();
        title= appObj.getBarberBioTitle();
        bioInfo = appObj.getBarberBioInfo();

        // Stylists already know their own id, so the three loaders start at once, each with its
        // own loader dialog, so up to three can be showing together.
        if (appObj.isBarber()) {
            btnBio.setImageResource(R.drawable.bio);
            get_barber_background_image(appObj.getUserId());
            getBarberPhoto(appObj.getUserId());
            get_barber_setting_bit_forWalkIn(appObj.getUserId());



        } else {
            Log.i(TAG, "onCreate Client");
            // Clients need an extra round trip: the stylist id comes from the provider details
            // response, which then starts the loaders.
            getProviderDetails(appObj.getBarberNumber());
            // Clients cannot change the images, so both edit controls are hidden; their listeners
            // are still attached below.
            coverBtn.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
        }
        coverBtn.setOnClickListener(this);
        profilePic.setOnClickListener(this);
        btnBio.setOnClickListener(this);
        btnService.setOnClickListener(this);
        loyaltyImage.setOnClickListener(this);
        photos.setOnClickListener(this);
        socialImage.setOnClickListener(this);
        share.setOnClickListener(this);
        info.setOnClickListener(this);
        shop.setOnClickListener(this);
        music.setOnClickListener(this);
        return view;
    }

    /**
     * Posts barber_number and, on code 200, walks the Profile array. For each entry it stores the
     * id in the Singleton and starts four requests: photo and sound link, background, walk-in
     * setting, and the block check. With two entries, the second id ends up in the Singleton, and
     * the static fields hold whichever response arrives last. An empty array starts nothing; a
     * non-200 code only logs msg; malformed JSON is printed and ignored.
     */
    public void getProviderDetails(String barberno) {

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        JSONArray jsonArray = object.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(jsonArray));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject profileObject = (JSONObject) jsonArray.get(i);
                            String id = profileObject.getString("id");
                            Singleton.getInstance().setBarber_Id(id);
                            getBarberPhoto(id);
                            get_barber_background_image(id);
                            get_barber_setting_bit_forWalkIn(id);
                            check_user_Payment(id);

                        }
                    } else {
                        Log.i(TAG, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors go to the shared API error handler with the
                        // hosting activity.
                        Methods.APIError(getActivity(), error);
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_number", barberno);
                return params;
            }
        };
        // The timeout is Constant.requestTimeInMillis with zero retries, so each POST is attempted
        // once and is not re-sent after a timeout.
        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(sr);
    }

    /**
     * Posts the stylist's id as user_id and reads data.barber_status from the reply. For code 200,
     * any block_user other than "0" shows "You have been blocked". For other codes, a blocked
     * stylist gets "Your Stylist has been blocked", and otherwise free_user decides whether
     * check_barber_payment runs. Example: code 100, block_user "0", free_user "0" leads to the
     * payment check; free_user "1" ends here. A missing data or barber_status key throws
     * JSONException, which is caught, so no dialog appears.
     */
    public void check_user_Payment(String id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.check_user_Payment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is dismissed before parsing, so it closes even when the JSON is
                // malformed.
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Log.v(TAG, "200");


                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject barberStatus = data.getJSONObject("barber_status");
                        String block_user = barberStatus.getString("block_user");
                        if (!block_user.equals("0")) {
                            // The dialog cannot be cancelled, so its OK button is the only way
                            // out, and that finishes the hosting activity.
                            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                            builder.setMessage("You have been blocked")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().finish();

                                        }
                                    });
                            AlertDialog alert=builder.create();
                            alert.show();
                        }


                    } else {
                        Log.v(TAG, "100");
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject barberStatus = data.getJSONObject("barber_status");
                        String free_user = barberStatus.getString("free_user");
                        String block_user = barberStatus.getString("block_user");
                        if (!block_user.equals("0")) {
                            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                            builder.setMessage("Your Stylist has been blocked")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().finish();

                                        }
                                    });
                            AlertDialog alert=builder.create();
                            alert.show();
                        } else{
                            // A payment check runs only when the stylist is not blocked and
                            // free_user is anything but "1". It is sent with the stylist's id.
                            if(!free_user.equals("1")){
                                check_barber_payment(id);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is closed on a failed request too, so it never outlives the call.
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(sr);
    }

    /**
     * Posts user_id and treats code 200 as paid, which only logs. Any other code shows the
     * non-cancellable blocked dialog, whose OK finishes the hosting activity. JSON errors are only
     * printed, so no dialog is shown then.
     */
    public void check_barber_payment(String id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.check_barber_payment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Payment Barber", "Response is: " + response);
                // Dismissed before parsing, matching the other response handlers.
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Log.v(TAG, "200");


                          } else {
                        Log.v(TAG, "100");
                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                        builder.setMessage("Your Stylist has been blocked")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();

                                    }
                                });
                        AlertDialog alert=builder.create();
                        alert.show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(sr);
    }

    /**
     * Turns a view's drawable back into upload bytes by re-compressing its bitmap as JPEG at
     * quality 80 into memory, so the server gets a re-encoded copy, not the picked file. The
     * drawable must be a BitmapDrawable; images set with setImageBitmap satisfy this, and any
     * other drawable type fails the cast.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * setHasOptionsMenu(true) is what makes the framework call onPrepareOptionsMenu and
     * onOptionsItemSelected on this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuInflater inflater = getActivity().getMenuInflater();
        // Prepared again on every showing: the items of the last time go first.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts barber_id and, on code 200, stores data.setting_bit in the static settingBitWalk. A
     * non-200 code logs msg and keeps the old value. This value decides whether a client's service
     * tap shows an ad and books, or hands off to the host activity.
     */
    private void get_barber_setting_bit_forWalkIn(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the endpoint URL together with the response to help trace which server
                // answered.
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        settingBitWalk = jsonObject.getString("setting_bit");
                    } else {
                        Log.i(TAG, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barber_id);
                return params;
            }
        };

        // Single attempt with the shared timeout, like the other requests.
        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(sr);
    }

    /**
     * Dispatches by view identity. For a client service tap, any walk-in setting other than "1",
     * including null while still loading, calls isSettingBit on the host activity, which must
     * therefore be a Testing activity for that cast to work.
     */
    @Override
    public void onClick(View v) {
        // Stylists and clients open the same bio screen; only the log differs.
        if (v == btnBio) {
            if (appObj.isBarber()) {
                startActivity(new Intent(getActivity(), BioActivity.class));
            } else {
                Log.i(TAG,"client");
                startActivity(new Intent(getActivity(), BioActivity.class));
            }
        } else if (v == btnService) {
            if (appObj.isBarber()) {
                // Clears the shared update flag so the calendar opens in its normal mode, not in
                // appointment-update mode.
                Singleton.getInstance().setUpdateAppt(false);
                startActivity(new Intent(getActivity(), BarbersCalendar.class));
            } else {
                // the walk-in setting may still be loading
                if ("1".equals(settingBitWalk)){
                    // The ad is requested on tap and nothing opens right away; the booking screen
                    // opens only from the listener once the ad closes or fails to load.
                    mInterstitialAd = new InterstitialAd(getContext());
                    mInterstitialAd.setAdUnitId(getString(R.string.adUnitID_Inter1));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as it loads; the booking waits for
                            // onAdClosed.
                            mInterstitialAd.show();
                            Log.i("Ads", "onAdLoaded");

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");
                            // With no ad to show, the booking opens as after a closed one.
                            onAdClosed();
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");

                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");
                            // All three shared flags are cleared so AppointmentActivity sees none
                            // of today, update or walk-in set.
                            Singleton.getInstance().setBarberToday(false);
                            Singleton.getInstance().setUpdateAppt(false);
                            Singleton.getInstance().setFromClientWalkIn(false);
                            startActivity(new Intent(getActivity(), AppointmentActivity.class));
                        }
                    });

                } else {
                    ((Testing) getActivity()).isSettingBit();
                }
            }
        } else if (v == loyaltyImage) {
            // Clients and stylists get different loyalty screens.
            if (!appObj.isBarber()){
                startActivity(new Intent(getActivity(), LoyaltyCodeClient.class));
            } else {
                startActivity(new Intent(getActivity(), LoyaltyCode.class));
            }

        } else if (v == photos) {
            // Opens the photos screen for both roles.
            startActivity(new Intent(getActivity(), BioPhotosActivity.class));
        } else if (v == socialImage) {
            startActivity(new Intent(getActivity(), SocialLinkActivity.class));
        } else if (v == share) {
            Log.i(TAG, "Share clicked");
            String appPackageName = getActivity().getPackageName(); // package name of the app

            // An implicit ACTION_SEND with plain text; the system picks which app handles the
            // share.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,"I thought you would like to checkout the Fresh Fade Grooming App! Check it out for iPhone at https://apps.example/ios/fresh-fade-grooming or for Android at https://apps.example/android/fresh-fade-grooming");
            sendIntent.setType("text/plain");
            getActivity().startActivity(sendIntent);
        } else if (v == info) {
            startActivity(new Intent(getActivity(), InfoActivity.class));
        } else if (v == shop) {
            // Opens the shop page with ACTION_VIEW, so a browser or other app that handles web
            // links shows it.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://fresh-fade-shop.example/")));
        } else if (v == profilePic) {
            // Camera maps to addImage(true) and gallery to addImage(false); returning true marks
            // the menu item as handled.
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera:
                            Log.e("abc", "Camera");
                            addImage(true);
                            return true;
                        case R.id.gallery:
                            Log.e("abc", "Gallery");
                            addImage(false);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        } else if (v == coverBtn) {
            // Resets the shared bio flag again before the cover is picked, as onCreateView does.
            Singleton.getInstance().setBio(false);
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera:
                            Log.e("abc", "Camera");
                            addCoverImage(true);

                            return true;
                        case R.id.gallery:
                            Log.e("abc", "Gallery");
                            addCoverImage(false);

                            return true;
                        default:
                            return false;
                    }
                }
            });
        } else if (v == music) {
            // the sound link may still be loading
            if (appObj.isBarber()) {
                if (soundUrl != null && !soundUrl.equals("no")){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://soundcloud.com/" + soundUrl + "/sets")));
                } else {
                    startActivity(new Intent(getActivity(), MusicActivity.class));
                }
            } else {
                if (soundUrl != null && !soundUrl.equals("no")){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://soundcloud.com/" + soundUrl + "/sets")));
                } else {
                    Methods.showToast(mContext, "Stylist hasn't added url");
                }
            }
        }
    }

    /**
     * Request codes 12 and 13 must differ, since onActivityResult uses them to decide which view
     * and endpoint get the picked image.
     */
    private final int PICK_IMAGE_CODE = 12;

    /**
     * Starts the picker for a single image, from the camera or the gallery. The image does not
     * come back in the result intent: onActivityResult reads Constant.selectedBitmap, so the
     * picker has to set it before returning RESULT_OK.
     */
    public void addImage(boolean isCamera) {
            Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
            intent.putExtra("camera", isCamera);
            intent.putExtra("multiple", false);
            startActivityForResult(intent, PICK_IMAGE_CODE);
    }

    private final int PICK_COVER_IMAGE_CODE = 13;
    /**
     * Same picker flow as addImage, but tagged with the cover request code so the result goes to
     * imgCover.
     */
    public void addCoverImage(boolean isCamera) {
        Log.i(TAG, "cover image method");
        Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_COVER_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE_CODE) {
                // Must run before the upload call, because getByteData reads bigProfilePic's
                // drawable when the request body is built.
                bigProfilePic.setImageBitmap(Constant.selectedBitmap);
                Log.i(TAG, "image: " + Constant.selectedBitmap);
                Log.d(TAG, "calling profile");
                if (appObj.isBarber()) {
                    // A stylist's profile photo goes to the update_barber_cover_image endpoint,
                    // the same kind of image getBarberPhoto reads back into bigProfilePic.
                    update_barber_cover_image(appObj.getUserId());
                } else {
                    update_client_profile_image(appObj.getUserId());
                }
            } else if (requestCode == PICK_COVER_IMAGE_CODE) {
                Log.i(TAG, "cover image");
                // Shown first for the same reason: both cover uploads read imgCover's drawable.
                imgCover.setImageBitmap(Constant.selectedBitmap);
                if (appObj.isBarber()) {
                    Log.i(TAG, "adding background");
                    update_barber_background_image(appObj.getUserId());
                } else {
                    update_client_background_image(appObj.getUserId());
                }
            }
        }
    }




    /**
     * Posts barber_id and, on code 200, loads the background image into imgCover. mContext must be
     * an Activity for the cast used by the image loader. No retry policy is set here, so Volley's
     * default policy applies. Both paths end by dismissing the loader, and the error path also
     * reports through APIError.
     */
    private void get_barber_background_image(final String user_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.get_barber_background_image(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "get Barber background: " + WebServices.get_barber_background_image());
                try {

                    Methods.Logs("get: " + response);
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // The URL is the image base URL followed directly by the returned file
                        // name; no separator is added here.
                        String coverImage = WebServices.getImageBaseUrl() + jsonObject.getString("barber_background_image");

                         Methods.loadImage((Activity) mContext, coverImage, imgCover);

                    } else {
                        Log.i(TAG, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                    // Commits any Realm transaction left open on this thread, even though this
                    // method never begins one.
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("barber_id", user_id);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(sr);
    }

    /**
     * Does two jobs with one reply. On code 200 it loads Cover_Image.cover_image into
     * bigProfilePic. It then parses sound_link whatever the code, so a non-200 reply can still set
     * soundUrl. If sound_link is missing, the JSONException skips it and soundUrl keeps its old
     * value.
     */
    private void getBarberPhoto(final String user_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.get_barber_cover_image(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "get Barber Photo: " + WebServices.get_barber_cover_image());
                try {

                    Methods.Logs("det: " + response);
                    JSONObject object = new JSONObject(response);
                    Methods.Logs(response);
                    if (object.getInt("code") == 200) {
                        JSONObject jsonObject = object.getJSONObject("Cover_Image");
                        String bioImage = WebServices.getImageBaseUrl() + jsonObject.getString("cover_image");
                        Log.i(TAG,"image url: " + bioImage);
                        Methods.loadImage((Activity) mContext, bioImage, bigProfilePic);

                    } else {
                        Log.i(TAG, object.getString("msg"));
                    }

                    // The element at index 0 being null sets "no". org.json's isNull is also true
                    // past the end, so an empty array gives "no" and the loop below never runs.
                    JSONArray jsonArray = object.getJSONArray("sound_link");
                    if (jsonArray.isNull(0)){
                        soundUrl = "no";
                    } for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (!jsonObject.getString("soundcloud_link").isEmpty()) {
                            soundUrl = jsonObject.getString("soundcloud_link");
                        } else {
                            soundUrl = "no";
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Same cleanup as the background loader: close the loader and commit any open
                    // Realm transaction.
                    dialog.dismiss();
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("barber_id", user_id);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(sr);
    }

    /**
     * Sends a multipart POST with barber_id and a bio_image part re-encoded from bigProfilePic.
     * The reply is only logged: the user sees the loader close whether the server accepted the
     * image or not.
     */
    private void update_barber_cover_image(final String user_id) {

        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_barber_cover_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                dialog.dismiss();
                Log.i(TAG, "Profile url: " + WebServices.update_barber_cover_image());
                Log.i(TAG, "barber id: " + user_id);
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject object = new JSONObject(new String(response.data));
                    if (object.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + object.getString("msg"));
                    } else {
                        Log.i(TAG, "update cover: " + object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", user_id);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The drawable is read when the body is built after queueing, so bigProfilePic
                // must still hold the picked image at that point.
                params.put("bio_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(getContext(), bigProfilePic.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        // Single attempt: a timed-out upload is not re-sent.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(multipartRequest);

    }

    /**
     * Same flow as the stylist profile upload, but it posts the imgCover drawable as the
     * background_image part to the background endpoint.
     */
    private void update_barber_background_image(final String user_id) {

        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_barber_background_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                dialog.dismiss();
                Log.i(TAG, "back url: " + WebServices.update_barber_background_image());
                Log.i(TAG, "barber id: " + user_id);
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject object = new JSONObject(new String(response.data));
                    if (object.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + object.getString("msg"));
                    } else {
                        Log.i(TAG, "update cover: " + object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", user_id);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name sent is file_profile.jpg here as well; only the part name differs
                // from the profile upload.
                params.put("background_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(getContext(), imgCover.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(multipartRequest);

    }

    /**
     * Client profile upload keyed by client_id. The image part is sent only when
     * Constant.selectedBitmap is set; otherwise the request carries only client_id.
     */
    private void update_client_profile_image(final String user_id) {

        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_client_profile_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                dialog.dismiss();
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject object = new JSONObject(new String(response.data));
                    if (object.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + object.getString("msg"));
                    } else {
                        Log.i(TAG, "update client profile: " + object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", user_id);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The null check is on the shared bitmap, but the bytes come from bigProfilePic's
                // drawable, which onActivityResult set from that bitmap.
                if (Constant.selectedBitmap != null) {
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(getContext(), bigProfilePic.getDrawable()), "image/jpeg"));
                }
                return params;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(multipartRequest);

    }

    /**
     * Client background upload keyed by client_id. It sends imgCover's drawable under the part
     * name bio_image as file_avatar.jpg. The reply is only logged, as in the other uploads.
     */
    private void update_client_background_image(final String user_id) {

        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_client_background_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                dialog.dismiss();
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject object = new JSONObject(new String(response.data));
                    if (object.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + object.getString("msg"));
                    } else {
                        Log.i(TAG, "update client background: " + object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", user_id);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // As in the profile upload, the part is left out when no bitmap has been picked.
                if (Constant.selectedBitmap != null) {
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(getContext(), imgCover.getDrawable()), "image/jpeg"));
                }
                return params;
            }
        };

        // Single attempt with the shared timeout, matching the other uploads.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(multipartRequest);

    }
}
