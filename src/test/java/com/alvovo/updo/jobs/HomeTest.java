/*
 * Exercises the Testing home screen for barbers and clients against the in-memory Backend and Db.
 * It covers the header built from server data, the buttons that open other screens, profile
 * completion and the tutorial that follows, the side menu, and photo and background uploads. Tests
 * seed users with signUp, subscribe and storeLogin, or with barber, then launch the app and poll
 * with waitFor until images, fragments or dialogs appear. The helpers below walk view trees to
 * find side-menu items, zone lists, tutorial pagers and popups, and feed activity results back by
 * hand.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Barbers.BarbersCalendar;
import com.alvovo.updo.ui.Info.InfoActivity;
import com.alvovo.updo.ui.Loyalty.LoyaltyCode;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.ResideMenu.ResideMenuItem;
import com.alvovo.updo.ui.activity.ActivitySignup;
import com.alvovo.updo.ui.activity.BioActivity;
import com.alvovo.updo.ui.activity.BioPhotosActivity;
import com.alvovo.updo.ui.activity.DotsActivity;
import com.alvovo.updo.ui.activity.DotsActivityClient;
import com.alvovo.updo.ui.activity.SocialLinkActivity;
import com.alvovo.updo.ui.fragment.EditProfileFragment;
import com.alvovo.updo.ui.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import backend.Backend;
import backend.Db;
import utils.Constant;

/** Home, edit profile and tutorial, side menu, profile photo and background. */
public class HomeTest extends AppTestBase {

    /**
     * Most users get this phone, stored in cell_number with its dashes as typed.
     */
    static final String PHONE = "555-010-0199";

    @Test
    public void barberHomeShowsServerHeaderAndOpensEachScreen() throws Exception {
        JSONObject b = barber(PHONE);
        // Both header images point at bytes stored by image, so the home screen can load them.
        Db.user(b.getString("id")).put("cover_image", image("me.jpg")).put("barber_background_image", image("bg.jpg"));
        // Stores the link name that HomeFragment.soundUrl must reach.
        post("upload_soundcloud_link", "app_user_id", b.getString("id"), "sound_link", "samcuts");
        answer("get_application_settings", r -> new JSONObject("{code:200,Profile:[{num_of_images:''}]}"));
        final Testing t = (Testing) launch();
        // Waits for both pictures and the static soundUrl before the header is read.
        waitFor(() -> loaded(t, R.id.imgCover) && loaded(t, R.id.bigProfilePic) && HomeFragment.soundUrl.equals("samcuts"));
        assertEquals("Sam Cutter", ((TextView) t.findViewById(R.id.tv_userName)).getText().toString());

        // buttons and screens are parallel arrays: each click must start the class at the same
        // index.
        int[] buttons = {R.id.btnBio, R.id.photos, R.id.social, R.id.loyalty, R.id.infoSer, R.id.btnService};
        Class<?>[] screens = {BioActivity.class, BioPhotosActivity.class, SocialLinkActivity.class, LoyaltyCode.class,
                InfoActivity.class, BarbersCalendar.class};
        for (int i = 0; i < buttons.length; i++) {
            click(t, buttons[i]);
            // started(t) is read once per click, and a second read returns null, as the permission
            // check below shows, so every click's intent is checked on its own.
            assertEquals(screens[i].getName(), started(t).getComponent().getClassName());
        }
        click(t, R.id.music);
        // The music button builds its address from the stored link name with a sets suffix.
        assertEquals("https://soundcloud.com/samcuts/sets", started(t).getDataString());
        click(t, R.id.share);
        Intent share = started(t);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I thought you would like to checkout"));
    }

    @Test
    public void clientSeesTheBarbersHeader() throws Exception {
        JSONObject b = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(b);
        Db.user(b.getString("id")).put("cover_image", image("me.jpg"));
        storeLogin(signUp("Cal Client", "cal@example.com", "2", b.getString("barber_number")), PHONE);
        final Testing t = (Testing) launch();
        // A client sees its barber's picture and gets soundUrl "no", since the barber stored no
        // link.
        waitFor(() -> loaded(t, R.id.bigProfilePic) && HomeFragment.soundUrl.equals("no"));
        // The photo and cover buttons are hidden for clients.
        assertEquals(View.GONE, t.findViewById(R.id.profilePic).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.coverBtn).getVisibility());
        click(t, R.id.music);
        assertEquals("Stylist hasn't added url", toast());
        // For a client with no link, music gives a toast and no alert.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** The client's home checks the barber's subscription, by the barber's id. */
    @Test
    public void clientOfAnUnpaidBarberIsTurnedAway() throws Exception {
        JSONObject b = signUp("Sam Cutter", "sam@example.com", "1", "");
        storeLogin(signUp("Cal Client", "cal@example.com", "2", b.getString("barber_number")), PHONE);
        final Testing t = (Testing) launch();
        // The barber never subscribed, so the client's home shows this alert.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Stylist has been blocked", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The logged request carries the barber's id in its parameter map, not the client's.
        assertTrue(logged("check_barber_payment {user_id=" + b.getString("id") + "}"));
        // The positive button closes the home screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(t.isFinishing());
    }

    @Test
    public void barberCompletesProfileThenSeesTutorialAndCode() throws Exception {
        final ActivitySignup a = (ActivitySignup) launch();
        type(a, R.id.editFullName, "Sam Cutter");
        type(a, R.id.editEmail, "sam@example.com");
        type(a, R.id.editPassword, "secret123");
        type(a, R.id.editConformPassword, "secret123");
        // radioYes signs up a barber: the stored user_type is 1 and isBarber holds.
        click(a, R.id.radioYes);
        click(a, R.id.btnSignUp);
        Intent home = next(a);
        JSONObject b = Db.users.get(0);
        assertEquals("1", b.getString("user_type"));
        assertEquals("secret123", b.getString("password"));
        assertEquals(b.getString("id"), Constant.appObj.getUserId());
        assertTrue(Constant.appObj.isLogin() && Constant.appObj.isBarber());
        subscribe(b);
        // With no phone stored yet, home opens on EditProfileFragment.
        final Testing t = (Testing) start(home);
        waitFor(() -> fragment(t) instanceof EditProfileFragment);
        // Pending requests finish before the fields are typed.
        waitForRequests();
        type(t, R.id.editCellNo, PHONE);
        pickZone(t, "Pacific/Marquesas");
        click(t, R.id.btnUpdate);
        Intent dots = next(t);
        assertEquals(DotsActivity.class.getName(), dots.getComponent().getClassName());
        assertEquals(PHONE, b.getString("cell_number"));
        assertEquals("Pacific/Marquesas", b.getString("gmt_zone"));
        // Pacific/Marquesas is UTC minus 9 hours 30 minutes, stored as minutes: -(9 × 60 + 30) =
        // -570.
        assertEquals("-570", b.getString("gmt_diff"));
        assertEquals(PHONE, Constant.appObj.getCellNumber());
        assertEquals("Pacific/Marquesas", Constant.appObj.getTimeZone());
        // After the update the tutorial flag is off and the tutorial screen is started next.
        assertFalse(Constant.appObj.isTutorialVisible());

        DotsActivity tutorial = (DotsActivity) start(dots);
        Intent back = swipeThrough(tutorial, R.id.splashTutorialBarber);
        // The barber tutorial returns to home with fromCalendar 3.
        assertEquals("3", back.getStringExtra("fromCalendar"));
        // Scrolling after the tutorial has finished starts nothing more.
        tutorial.onPageScrolled(6, 0.5f, 1);
        assertNull(started(tutorial));
        final Testing t2 = (Testing) start(back);
        // Back on home, an alert shows the barber's code ending with its barber_number.
        assertTrue(alert("Barber Code: " + b.getString("barber_number")).isShowing());
        menu(t2, "Edit Profile");
        waitFor(() -> fragment(t2) instanceof EditProfileFragment);
        // Reopening Edit Profile shows the saved zone and phone.
        waitFor(() -> ((TextView) t2.findViewById(R.id.textForSpinn)).getText().toString().equals("Pacific/Marquesas"));
        assertEquals(PHONE, ((TextView) t2.findViewById(R.id.editCellNo)).getText().toString());
    }

    @Test
    public void clientCompletesProfileThenSeesTutorial() throws Exception {
        JSONObject b = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(b);
        final ActivitySignup a = (ActivitySignup) launch();
        type(a, R.id.editFullName, "Cal Client");
        type(a, R.id.editEmail, "cal@example.com");
        type(a, R.id.editPassword, "secret123");
        type(a, R.id.editConformPassword, "secret123");
        // radioNo signs up a client, and the barber code field links it to the barber.
        click(a, R.id.radioNo);
        type(a, R.id.editBarberCode, b.getString("barber_number"));
        click(a, R.id.btnSignUp);
        final Testing t = (Testing) start(next(a));
        // The code resolves to the barber's id in barber_id.
        assertEquals(b.getString("id"), Db.users.get(1).getString("barber_id"));
        assertEquals(b.getString("barber_number"), Constant.appObj.getBarberNumber());
        assertTrue(Constant.appObj.isLogin() && !Constant.appObj.isBarber());
        waitFor(() -> fragment(t) instanceof EditProfileFragment);
        waitForRequests();
        type(t, R.id.editCellNo, PHONE);
        click(t, R.id.btnUpdate);
        Intent dots = next(t);
        // A client goes to DotsActivityClient after updating only the phone, with no zone picked.
        assertEquals(DotsActivityClient.class.getName(), dots.getComponent().getClassName());
        assertEquals(PHONE, Db.users.get(1).getString("cell_number"));
        DotsActivityClient tutorial = (DotsActivityClient) start(dots);
        Intent back = swipeThrough(tutorial, R.id.splashTutorialClient);
        // The client tutorial ends on Testing.
        assertEquals(Testing.class.getName(), back.getComponent().getClassName());
        tutorial.onPageScrolled(6, 0.5f, 1);
        assertNull(started(tutorial));
    }

    /** A profile without a phone keeps the user on Edit Profile; a wrong phone or no zone is refused. */
    @Test
    public void unfinishedProfileIsRefused() throws Exception {
        // barber("") leaves the phone empty, so the profile is unfinished.
        JSONObject b = barber("");
        final Testing t = (Testing) launch();
        waitFor(() -> fragment(t) instanceof EditProfileFragment);
        waitForRequests();
        menu(t, "Home");
        // Leaving Edit Profile is refused with this toast.
        assertEquals("Please first complete your profile", toast());
        type(t, R.id.editCellNo, "12345");
        click(t, R.id.btnUpdate);
        // Five digits are refused as a phone.
        assertEquals("Please enter valid phone number", toast());
        type(t, R.id.editCellNo, PHONE);
        click(t, R.id.btnUpdate);
        // A valid phone without a zone is refused too.
        assertEquals("Please select Time Zone", toast());
        settle(300);
        // After settling, the phone is still not saved and Edit Profile stays shown.
        assertFalse(PHONE.equals(b.optString("cell_number")));
        assertTrue(fragment(t) instanceof EditProfileFragment);
    }

    @Test
    public void sideMenuOpensProfileCallsAndLogsOut() throws Exception {
        barber(PHONE);
        final Testing t = (Testing) launch();
        menu(t, "Edit Profile");
        settle(100);
        assertTrue(fragment(t) instanceof EditProfileFragment);
        waitForRequests();
        // Picking a zone and updating saves it before Home is chosen.
        pickZone(t, "America/Chicago");
        click(t, R.id.btnUpdate);
        menu(t, "Home");
        // Runs the pending fragment swap so content_main holds HomeFragment when checked.
        t.getSupportFragmentManager().executePendingTransactions();
        waitForRequests();
        assertTrue(fragment(t) instanceof HomeFragment);
        assertEquals("America/Chicago", Db.users.get(0).getString("gmt_zone"));

        menu(t, "Contact Us");
        // Confirming the dial dialog first asks for CALL_PHONE.
        button(dialog("Do you want to call 555.010.0100 ?"), DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("android.permission.CALL_PHONE", shadowOf(t).getLastRequestedPermission().requestedPermissions[0]);
        // The first intent started is the permission request; no further intent follows until the
        // grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(t).getAction());
        assertNull(started(t));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // The grant is fed back by hand with request code 1 and result 0, PERMISSION_GRANTED, and
        // only then is the call started.
        t.onRequestPermissionsResult(1, new String[]{"android.permission.CALL_PHONE"}, new int[]{0});
        Intent call = started(t);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555.010.0100", call.getDataString());

        menu(t, "Log Out");
        button(dialog("Are you sure you want to logout?"), DialogInterface.BUTTON_POSITIVE).performClick();
        // Log Out goes to ActivityLogin and clears the login and user id.
        assertEquals("com.alvovo.updo.ui.activity.ActivityLogin", next(t).getComponent().getClassName());
        assertFalse(Constant.appObj.isLogin());
        assertEquals("", Constant.appObj.getUserId());
        // With no login stored, launching the app opens sign-up.
        assertTrue(launch() instanceof ActivitySignup);
    }

    @Test
    public void barberChangesPhotoAndBackground() throws Exception {
        final JSONObject b = barber(PHONE);
        final Testing t = (Testing) launch();
        settle(300);
        // The camera source returns an 8 by 8 bitmap in the data extra.
        pick(t, R.id.profilePic, "Camera", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> !b.optString("cover_image").isEmpty());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The gallery source returns a content uri whose stream is registered with the shadow
        // resolver and yields jpeg() bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
        pick(t, R.id.coverBtn, "Gallery", new Intent().setData(uri));
        waitFor(() -> !b.optString("barber_background_image").isEmpty());
        // Both stored paths must be keys in Backend.UPLOADS, so the images were uploaded and not
        // only recorded.
        assertTrue(Backend.UPLOADS.containsKey(b.getString("cover_image")));
        assertTrue(Backend.UPLOADS.containsKey(b.getString("barber_background_image")));
        // Going Home reloads both pictures from the new uploads.
        menu(t, "Home");
        waitFor(() -> loaded(t, R.id.imgCover) && loaded(t, R.id.bigProfilePic));
    }

    // ---------------------------------------------------------------- helpers

    /** A subscribed barber, logged in on the device. */
    static JSONObject barber(String phone) throws Exception {
        JSONObject b = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(b);
        storeLogin(b, phone);
        // cell_number is also set on the Db user, so the backend row matches the stored login.
        return Db.user(b.getString("id")).put("cell_number", phone);
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses a blank 8 by 8 bitmap as JPEG at quality 80 to get image bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** An image kept by the backend, as its upload endpoints keep them; returns its path. */
    static String image(String name) {
        // The key and the returned path are the same string, e.g. uploads/me.jpg.
        Backend.UPLOADS.put("uploads/" + name, jpeg());
        return "uploads/" + name;
    }

    /** The last alert shown whose message ends with the text. */
    static android.app.AlertDialog alert(String text) {
        android.app.AlertDialog found = null;
        // Walks every dialog shown so far and keeps the last match, so a later alert with the same
        // ending wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog and is skipped; String.valueOf turns a null
            // message into the text null instead of throwing.
            if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)
                    && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).endsWith(text)) {
                found = (android.app.AlertDialog) d;
            }
        }
        // Fails with the searched text as its message when nothing matched.
        assertTrue(text, found != null);
        return found;
    }

    static boolean logged(String request) {
        synchronized (Backend.LOG) {
            // contains needs a whole matching entry, e.g. check_barber_payment {user_id=<id>}, not
            // a part of one.
            return Backend.LOG.contains(request);
        }
    }

    static android.support.v4.app.Fragment fragment(android.support.v4.app.FragmentActivity a) {
        // The fragment in content_main, or null when none is there.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Opens the side menu from the toolbar icon and taps the item with the title. */
    static void menu(Activity a, String title) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar to open the menu, then searches the whole window
        // for the item.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        View item = find(a.getWindow().getDecorView(), title);
        // The item must be shown, so the menu actually opened.
        assertTrue(item.isShown());
        item.performClick();
    }

    private static View find(View v, String title) {
        // Depth-first search for a ResideMenuItem with the title; the first in child order wins,
        // and null means none.
        if (v instanceof ResideMenuItem && ((TextView) v.findViewById(R.id.tv_menu_title)).getText().toString().equals(title)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pickZone(Activity a, String zone) {
        click(a, R.id.textForSpinn);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView zones = d.findViewById(R.id.listZones);
        // The position is the zone's index in TimeZone.getAvailableIDs, so the dialog's list must
        // follow that order; an unknown zone gives -1.
        int i = Arrays.asList(TimeZone.getAvailableIDs()).indexOf(zone);
        zones.performItemClick(null, i, i);
        // okBtn confirms, and the label must then show the zone.
        d.findViewById(R.id.okBtn).performClick();
        assertEquals(zone, ((TextView) a.findViewById(R.id.textForSpinn)).getText().toString());
    }

    /** Swipes the tutorial page by page until it opens the next screen, and returns that intent. */
    private static Intent swipeThrough(Activity tutorial, int splashId) throws Exception {
        // The pager is the first child of the splash layout.
        ViewPager pager = (ViewPager) ((ViewGroup) tutorial.findViewById(splashId)).getChildAt(0);
        Intent next = null;
        // Starts at page 1 and stops once a page has started a screen or the pages run out.
        for (int page = 1; next == null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            next = started(tutorial);
        }
        // The tutorial must finish when it starts the next screen, and start nothing else after
        // settling.
        assertTrue(tutorial.isFinishing());
        settle(100);
        assertNull(started(tutorial));
        return next;
    }

    /** Taps the camera button, chooses the source in its popup and returns the picture from it. */
    private static void pick(Testing t, int button, String source, Intent picture) throws Exception {
        click(t, button);
        ListView popup = popupList();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // Taps the popup item whose text equals source.
            if (popup.getAdapter().getItem(i).toString().equals(source)) popup.performItemClick(null, i, i);
        }
        // The chosen source starts a picker screen, launched here.
        Intent toPicker = next(t);
        Activity picker = start(toPicker);
        // The picker receives the camera or gallery result with the picture for the intent it
        // started, and must then finish.
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK, picture);
        assertTrue(picker.isFinishing());
        // The picker's result code is passed back to the home screen with null data, as its own
        // result.
        shadowOf(t).receiveResult(toPicker, shadowOf(picker).getResultCode(), null);
    }

    /** The list of the popup menu shown last. */
    private static ListView popupList() throws Exception {
        // WindowManagerGlobal is reached by reflection; its mViews field holds the root view of
        // each window.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        // The roots are copied into a new list before being searched.
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        // Searched from the newest window back, so the popup shown last is found first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            ListView list = list(roots.get(i));
            if (list != null) return list;
        }
        throw new AssertionError("no popup");
    }

    private static ListView list(View v) {
        // Depth-first: returns the first ListView in child order, or null.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
