/*
 * Checks the subscription gate on a barber's home screen. An unsubscribed barber is asked to
 * subscribe: the positive button attempts a purchase that billing cannot serve here, so no payment
 * is stored and the screen stays, while the negative button closes it. A barber flagged as blocked
 * is told and the screen closes. A subscribed barber sees neither dialog.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.ui.NavigationTesting.Testing;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

/** BaseActivity's subscription check on a barber's screens (here the home it opens on). */
public class SubscriptionGateTest extends AppTestBase {

    @Test
    public void newBarberIsAskedToSubscribeNoClosesAndYesBuysNothing() throws Exception {
        storeLogin(signUp("Sam Cutter", "sam@example.com", "1", ""), "5550100");
        Activity home = launch();
        assertTrue(home instanceof Testing);
        // No billing service runs in tests, so this toast shows and the purchase path stores
        // nothing.
        assertTrue(ShadowToast.showedToast(
                "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16"));
        Dialog ask = waitForDialog("Please Subscribe first!");
        button(ask, DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertFalse(home.isFinishing());
        assertTrue(Db.table("android_payments").isEmpty());

        // Same login, still unpaid, so the next launch asks again.
        Activity again = launch();
        button(waitForDialog("Please Subscribe first!"), DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(again.isFinishing());
    }

    @Test
    public void blockedBarberIsToldAndTheScreenCloses() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        // Set after subscribing, so only the block can trigger a dialog.
        Db.user(barber.getString("id")).put("block_user", "1");
        storeLogin(barber, "5550100");
        Activity home = launch();
        button(waitForDialog("You have been blocked"), DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void paidBarberIsNotAsked() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5550100");
        Activity home = launch();
        // Lets every request answer first, so a dialog that would appear has had its chance.
        waitForRequests();
        assertNull(dialog("Please Subscribe first!"));
        assertNull(dialog("You have been blocked"));
        assertFalse(home.isFinishing());
    }
}
