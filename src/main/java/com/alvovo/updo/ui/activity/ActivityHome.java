/*
 * Hosts the main screen: a left slide-out menu with Home, Edit Profile and Log Out entries swaps
 * fragments into the content area and updates the toolbar title. The first fragment shown depends
 * on whether Constant.appObj has a cell number, and the menu's Home entry stays blocked until one
 * exists. On creation the activity also fetches an image limit from the server and stores it on
 * Constant.appObj inside a Realm transaction. EditProfileFragment reports saves back through
 * onProfileUpdate, which refreshes the name and email shown in the menu header.
 */
package com.alvovo.updo.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.ResideMenu.ResideMenu;
import com.alvovo.updo.ui.ResideMenu.ResideMenuItem;
import com.alvovo.updo.ui.fragment.EditProfileFragment;
import com.alvovo.updo.ui.fragment.HomeFragment;
import com.alvovo.updo.ui.fragment.SettingsPageOne;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivityHome extends AppCompatActivity implements View.OnClickListener, EditProfileFragment.iProfileUpdate
{

    private ResideMenu resideMenu;

    private ResideMenuItem mMenuHome;

    private ResideMenuItem mMenuMyProfile;
    private ResideMenuItem mMenuLogout;

    private TextView mTvUserName;

    private TextView mTvEmail;

    private ActivityHome mContext;

    /**
     * Every fragment switch sets this title view, so it must be found in onCreate before
     * initResideMenu runs or any switch happens.
     */
    private TextView tv_title;

    private String TAG =  getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        Log.e("abc", "HONe");
        mContext = this;
        Toolbar toolbar = Methods.setActionBar(ActivityHome.this, "Home");

        toolbar.setNavigationIcon(R.drawable.icon_menu);
        // Swiping is turned off in initResideMenu, so this navigation icon is the way the shown
        // code opens the menu.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.hideSoftKeyboard(mContext,view);
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        tv_title = (TextView) toolbar.findViewById(R.id.tv_title);



        initResideMenu();


        // An empty cell number sends the user to Edit Profile instead of Home. For example, "" has
        // length 0 and takes the else branch.
        if (Constant.appObj.getCellNumber().length()>0) {

            Methods.attachFragment(this, new HomeFragment(), R.id.content_main, true);
            tv_title.setText("Home");

        } else {

            Methods.attachFragment(this, new EditProfileFragment(), R.id.content_main, false);
            tv_title.setText("Edit Profile");

        }
        doCallForGETImageCounts();

    }

    /**
     * Builds the menu items and routes each click to this activity's onClick. loadProfileData
     * comes last because it looks up views inside resideMenu's left menu.
     */
    private void initResideMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.60f);


        // create menu items;
        String titles[] = {"Home", "Edit Profile", "Log Out"};


        mMenuHome = new ResideMenuItem(this, titles[0]);
        mMenuMyProfile = new ResideMenuItem(this, titles[1]);
        mMenuLogout = new ResideMenuItem(this, titles[2]);

        mMenuHome.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuHome, ResideMenu.DIRECTION_LEFT);

        mMenuMyProfile.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuMyProfile, ResideMenu.DIRECTION_LEFT);

        mMenuLogout.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuLogout, ResideMenu.DIRECTION_LEFT);

        // Disable swiping in both directions.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        loadProfileData();

    }

    @Override
    public void onClick(View view)
    {
        // Menu items are told apart by identity against the fields set in initResideMenu.
        if (view == mMenuHome)
        {
            // This mirrors the check in onCreate: without a cell number the Home item only shows a
            // toast and the menu stays open.
            if (Constant.appObj.getCellNumber().length()==0) {
                Methods.showToast(mContext,"Please first complete your profile");
            } else {
                Methods.attachFragment(this, new HomeFragment(), R.id.content_main, false);
                resideMenu.closeMenu();
                tv_title.setText("Home");
            }

        }
        else if (view == mMenuMyProfile)
        {
            Methods.attachFragment(this, new EditProfileFragment(), R.id.content_main, false);
            resideMenu.closeMenu();
            tv_title.setText("Edit Profile");
        }
        else if (view == mMenuLogout)
        {

            Methods.Confirmation_Message("Logout", "Are you sure you want to logout?", mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Methods.Logout(mContext);
                }
            });

        }

    }

    private void loadProfileData() {

        mTvUserName = (TextView) resideMenu.getLeftMenuView().findViewById(R.id.tv_userName);
        mTvEmail = (TextView) resideMenu.getLeftMenuView().findViewById(R.id.tv_userEmail);

        setUserData();
    }

    private void setUserData() {
        mTvUserName.setText(Constant.appObj.getName());
        mTvEmail.setText(Constant.appObj.getEmail());
    }

    @Override
    public void onProfileUpdate(boolean isAppintmentFragment) {

        setUserData();

        if (isAppintmentFragment)
        {
            Methods.attachFragment(this, new HomeFragment(), R.id.content_main, false);
            tv_title.setText("Home");

        }

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sends the whole task to the background instead of finishing the
        // activity. Repeat events from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void doCallForGETImageCounts()
    {

        StringRequest getCallForImageDetails = new StringRequest(Request.Method.GET, WebServices.getCallForImageDetails(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Realm realM = RealmSingleton.getRealM(mContext);

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Only code 200 opens a transaction. The limit comes from the first entry of
                    // "Profile"; if num_of_images is absent, the default "20" is parsed and 20 is
                    // stored.
                    if (jsonObj.getInt("code")==200) {
                        JSONArray dataArr = jsonObj.getJSONArray("Profile");
                        JSONObject dataObj = dataArr.getJSONObject(0);

                        realM.beginTransaction();

                        Constant.appObj.setImageLimit(Integer.parseInt(dataObj.optString("num_of_images","20")));

                    }

                    } catch (JSONException | NumberFormatException e) {
                    // Parse failures end here, including an empty Profile array or a count that is
                    // not a number. Whichever of catch and finally runs first commits the
                    // transaction, and the isInTransaction checks keep it to a single commit.
                    e.printStackTrace();

                    if (realM.isInTransaction())
                    {
                        realM.commitTransaction();
                    }

                } finally {

                    if (realM.isInTransaction())
                    {
                        realM.commitTransaction();
                    }
                }


            }
        }, new Response.ErrorListener() {
            // Network errors are not handled here, so the image limit keeps whatever value it had.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        VolleySingleton.getInstance(mContext).addToRequestQueue(getCallForImageDetails);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");
        tv_title.setText("Settings");
        Methods.attachFragment(this, new SettingsPageOne(), R.id.homeContainer, true);
        return true;
    }

    /**
     * Sets the toolbar title for callers outside this class. tv_title must already have been found
     * in onCreate.
     */
    public void setTextTv(){
        tv_title.setText("Appointment");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
