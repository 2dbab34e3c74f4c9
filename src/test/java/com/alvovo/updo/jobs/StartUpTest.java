/*
 * Checks where the first screen leads, going by the login stored before launch. With no login,
 * launch opens sign-up. A stored client whose barber has a splash image gets ActivitySplashTwo,
 * then home. A stored, subscribed barber goes straight home with `fromCalendar` "1". The last test
 * makes the barber lookup fail, then sends a splash reply with no image, and checks the route and
 * the Realm state after each.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.ActivitySignup;
import com.alvovo.updo.ui.activity.ActivitySplash;
import com.alvovo.updo.ui.activity.ActivitySplashTwo;
import com.alvovo.updo.ui.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;

import backend.Db;
import singleton.RealmSingleton;
import utils.Constant;

/** ActivitySplash routes by the stored login. */
public class StartUpTest extends AppTestBase {

    @Test
    public void firstStartOpensSignUpWithAnEmptyLogin() throws Exception {
        assertTrue(launch() instanceof ActivitySignup);
        // The login object exists even on first start but reports no login.
        assertFalse(Constant.appObj.isLogin());
    }

    @Test
    public void storedClientSeesItsBarbersSplashThenHome() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        // Sets the image directly in the fake store, so the lookup during the client's splash
        // returns it.
        Db.user(barber.getString("id")).put("ios_img", "uploads/splash.png");
        // The client's barber code is the barber's number, which links the two.
        JSONObject client = signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number"));
        storeLogin(client, "5550100");

        Activity splash = launch();
        assertTrue(splash instanceof ActivitySplashTwo);
        assertEquals("uploads/splash.png", Constant.appObj.getCustomSplash());
        // Follows the intent the splash screen started and waits for home to put its first
        // fragment in place.
        Testing home = (Testing) start(next(splash));
        settle(500);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void storedBarberWithoutSplashGoesStraightHome() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        // Without a subscription the home screen would ask for one, as SubscriptionGateTest shows.
        subscribe(barber);
        storeLogin(barber, "5550100");

        Activity home = launch();
        assertTrue(home instanceof Testing);
        assertEquals("1", home.getIntent().getStringExtra("fromCalendar"));
    }

    /** A failed barber lookup still goes home; a splash reply without its image leaves no write open. */
    @Test
    public void failedLookupGoesHomeAndAnImagelessSplashLeavesNoWriteOpen() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        storeLogin(signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number")), "5550100");
        // With a 201 lookup reply, launch still lands on home instead of a splash.
        answer("get_barber_profile_by_number", r -> new JSONObject("{code:201,msg:'No barber found with this code'}"));
        assertTrue(launch() instanceof Testing);

        storeLogin(barber, "5550100");
        // A 200 reply whose data has no image field.
        answer("get_barber_splash", r -> new JSONObject("{code:200,data:{}}"));
        Activity splash = start(ActivitySplash.class);
        // Gives the splash screen time, and then its request, to finish before the Realm is
        // checked.
        settle(2100);
        waitForRequests();
        // Handling the imageless reply must not leave a write transaction open on the Realm.
        assertFalse(RealmSingleton.getRealM(splash).isInTransaction());
    }
}
