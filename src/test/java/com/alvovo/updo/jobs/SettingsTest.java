/*
 * Covers the settings page opened from the options menu, first for a barber and then for a client,
 * and the older ActivityHome with its profile edit and logout. Each test opens settings through
 * the menu item, clicks rows, and compares the class of each started intent with the screen
 * expected. Backend state is read straight from the stored JSON user objects, which the app's
 * requests update. The barber test also holds one backend answer on a latch, to check that a mode
 * reply arriving after the page is left changes nothing.
 */
package com.alvovo.updo.jobs;

import static com.alvovo.updo.jobs.HomeTest.PHONE;
import static com.alvovo.updo.jobs.HomeTest.fragment;
import static com.alvovo.updo.jobs.HomeTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.AppointmentTypes.AppointmentTypes;
import com.alvovo.updo.ui.ContactList.ContactListActivity;
import com.alvovo.updo.ui.Loyalty.LoyaltyCode;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.Notification.NotificationActivity;
import com.alvovo.updo.ui.Payment.PaymentOption;
import com.alvovo.updo.ui.Reminders.ReminderActivity;
import com.alvovo.updo.ui.Services.CreateService;
import com.alvovo.updo.ui.ShopHours.ShopHourActivity;
import com.alvovo.updo.ui.activity.ActivityHome;
import com.alvovo.updo.ui.activity.CodeActivity;
import com.alvovo.updo.ui.activity.CustomSplashActivity;
import com.alvovo.updo.ui.fragment.EditProfileFragment;
import com.alvovo.updo.ui.fragment.HomeFragment;
import com.alvovo.updo.ui.fragment.SettingsPageOne;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Db;
import utils.Constant;

/** The settings page (SettingsPageOne) and the legacy home (ActivityHome). */
public class SettingsTest extends AppTestBase {

    @Test
    public void barberSwitchesToWalkInAndOpensEachRow() throws Exception {
        // b is the stored barber record, so waitFor can poll its setting_bit while the app's
        // requests change it.
        final JSONObject b = HomeTest.barber(PHONE);
        final Testing t = (Testing) launch();
        settle(300);
        settings(t);
        // The page opens in appointment mode with the client payment row hidden; choosing walk-in
        // stores setting_bit "2".
        waitFor(() -> radio(t, R.id.radioAppt).isChecked());
        assertEquals(View.GONE, t.findViewById(R.id.paymentClient).getVisibility());
        click(t, R.id.radioWalkIn);
        waitFor(() -> "2".equals(b.getString("setting_bit")));

        int[] rows = {R.id.appoint, R.id.setRemainder, R.id.shopHours, R.id.loyalty, R.id.notification,
                R.id.customSplash, R.id.contactLinear, R.id.paymentMethod, R.id.setUpBarberCode};
        Class<?>[] screens = {AppointmentTypes.class, ReminderActivity.class, ShopHourActivity.class, LoyaltyCode.class,
                NotificationActivity.class, CustomSplashActivity.class, ContactListActivity.class, PaymentOption.class,
                CodeActivity.class};
        // rows and screens are parallel arrays, so each click must start the screen at the same
        // index; started consumes the intent, so each check sees only the latest click.
        for (int i = 0; i < rows.length; i++) {
            click(t, rows[i]);
            assertEquals(screens[i].getName(), started(t).getComponent().getClassName());
        }
        // No service is stored here, so addServices opens CreateService rather than the list.
        click(t, R.id.addServices);
        assertEquals(CreateService.class.getName(), next(t).getComponent().getClassName());

        // Back returns to HomeFragment; reopening settings reads the stored mode back, so walk-in
        // is checked and appointment is not.
        t.onBackPressed();
        settle(100);
        assertTrue(fragment(t) instanceof HomeFragment);
        settings(t);
        waitFor(() -> radio(t, R.id.radioWalkIn).isChecked());
        assertFalse(radio(t, R.id.radioAppt).isChecked());
        click(t, R.id.radioAppt);
        // After appointment is chosen again, walk-in's text takes the R.color.today color.
        assertEquals(ContextCompat.getColor(t, R.color.today), radio(t, R.id.radioWalkIn).getCurrentTextColor());

        // Leaving the page before its mode arrives: nothing is set or sent back
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks for up to five seconds on the latch, so the mode reply is still
        // pending when the page is left the second time. Counting down only after that back press
        // lets the reply arrive late, and setting_bit staying at the "1" stored by the appointment
        // click shows that the late reply neither set nor sent anything.
        answer("get_barber_setting_bit", r -> { left.await(5, TimeUnit.SECONDS); return new JSONObject("{code:200,data:{setting_bit:'2'}}"); });
        t.onBackPressed();
        settle(100);
        settings(t);
        t.onBackPressed();
        left.countDown();
        waitForRequests();
        assertEquals("1", b.getString("setting_bit"));
    }

    @Test
    public void clientSeesOwnRows() throws Exception {
        JSONObject b = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(b);
        // The client signs up with the barber's number, which links the client to that barber.
        JSONObject c = signUp("Cal Client", "cal@example.com", "2", b.getString("barber_number"));
        storeLogin(c, PHONE);
        // The stored record is given the same cell number as the stored login.
        Db.user(c.getString("id")).put("cell_number", PHONE);
        final Testing t = (Testing) launch();
        settle(300);
        settings(t);
        waitForRequests();
        // Every barber-only row, including the mode radios, is hidden for a client; the
        // appointment types and notification rows still open their screens.
        for (int row : new int[]{R.id.addServices, R.id.setRemainder, R.id.shopHours, R.id.loyalty, R.id.contactLinear,
                R.id.radioLinear, R.id.customSplash, R.id.paymentMethod, R.id.setUpBarberCode}) {
            assertEquals(View.GONE, t.findViewById(row).getVisibility());
        }
        click(t, R.id.appoint);
        assertEquals(AppointmentTypes.class.getName(), started(t).getComponent().getClassName());
        click(t, R.id.notification);
        assertEquals(NotificationActivity.class.getName(), started(t).getComponent().getClassName());
    }

    @Test
    public void legacyHomeEditsProfileShowsSettingsAndLogsOut() throws Exception {
        // A time zone is stored so the profile form has a value to show in its zone field.
        final JSONObject b = HomeTest.barber(PHONE).put("gmt_zone", "America/Chicago");
        // Settings are answered with an empty num_of_images profile entry before the legacy home
        // starts.
        answer("get_application_settings", r -> new JSONObject("{code:200,Profile:[{num_of_images:''}]}"));
        final ActivityHome h = start(ActivityHome.class);
        settle(300);
        assertTrue(fragment(h) instanceof HomeFragment);

        shadowOf(h).clickMenuItem(R.id.action_settings);
        // Settings replaces the fragment in homeContainer and sets the toolbar title to
        // "Settings".
        waitFor(() -> h.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof SettingsPageOne);
        waitForRequests();
        assertEquals("Settings", ((TextView) h.findViewById(R.id.tv_title)).getText().toString());
        h.onBackPressed();
        settle(100);

        menu(h, "Edit Profile");
        waitFor(() -> fragment(h) instanceof EditProfileFragment);
        waitFor(() -> ((TextView) h.findViewById(R.id.textForSpinn)).getText().toString().equals("America/Chicago"));
        type(h, R.id.editFullName, "Sam Barber");
        // Updating writes full_name to the stored record and returns to HomeFragment, whose header
        // then shows the new name.
        click(h, R.id.btnUpdate);
        waitFor(() -> fragment(h) instanceof HomeFragment);
        assertEquals("Sam Barber", b.getString("full_name"));
        assertEquals("Sam Barber", ((TextView) h.findViewById(R.id.tv_userName)).getText().toString());

        menu(h, "Log Out");
        // Confirming the logout dialog starts ActivityLogin and clears the login flag in
        // Constant.appObj.
        button(dialog("Are you sure you want to logout?"), DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("com.alvovo.updo.ui.activity.ActivityLogin", next(h).getComponent().getClassName());
        assertFalse(Constant.appObj.isLogin());
    }

    /** Opens the settings page from the options menu. */
    private static void settings(Testing t) throws Exception {
        shadowOf(t).clickMenuItem(R.id.action_settings);
        // Waits until SettingsPageOne is the current fragment, so callers can look up its rows
        // right away.
        waitFor(() -> fragment(t) instanceof SettingsPageOne);
    }

    private static RadioButton radio(Activity a, int id) {
        return (RadioButton) a.findViewById(id);
    }
}
