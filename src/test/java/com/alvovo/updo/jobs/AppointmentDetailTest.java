/*
 * Checks the screens for a single booked appointment: TodayAppt seen by the barber and by the
 * client, and ProfileActivity showing the customer. Each test first creates a barber, a client and
 * a login through people, books tomorrow from slot 1120 for six slots with book, then opens the
 * screen with the appointment id as an extra. Results are read both from the views and from the
 * backend's appointments table through Db, so each paid or deleted state is checked on the server
 * as well as on screen. Some tests replace backend routes with answer to reach the branches where
 * the card lookup finds no card.
 */
package com.alvovo.updo.jobs;

import static com.alvovo.updo.jobs.BarbersCalendarTest.day;
import static com.alvovo.updo.jobs.BarbersCalendarTest.people;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Payment.PaymentSummary;
import com.alvovo.updo.ui.TodayAppt.TodayAppt;
import com.alvovo.updo.ui.activity.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Db;

/** One appointment in TodayAppt and its customer in ProfileActivity. */
public class AppointmentDetailTest extends AppTestBase {

    @Test
    public void barberMarksPaidThenDeletes() throws Exception {
        // Logs in the barber, which is why the screen offers marking as paid rather than paying.
        JSONObject[] p = people(true);
        String id = book(p[0], p[1], day(1), 1120, 6);
        final TodayAppt a = (TodayAppt) start(new Intent(RuntimeEnvironment.getApplication(), TodayAppt.class).putExtra("id", id));
        // The screen fills its fields from replies, so they must all be delivered before the texts
        // are read.
        waitForRequests();
        assertEquals(day(1), text(a, R.id.todayApptDate));
        assertEquals("10:00AM", text(a, R.id.todayApptTime));
        assertEquals("Cara Client", text(a, R.id.todayApptClient));
        assertEquals("Bo Barber", text(a, R.id.todayApptBarber));
        assertEquals("Cut", text(a, R.id.todayApptService));
        assertEquals("25 $", text(a, R.id.todayApptCost));
        assertEquals("Un Paid", text(a, R.id.unpaid));

        click(a, R.id.updateStatus);
        // The label changes only after the update reply is delivered on the main looper, so the
        // test polls rather than reading it straight away.
        waitFor(() -> text(a, R.id.unpaid).equals("Paid"));
        assertEquals(View.GONE, a.findViewById(R.id.updateStatus).getVisibility());
        // app_payment_status reads "1" once marked paid; the client tests expect "0" while unpaid.
        assertEquals("1", Db.find(Db.table("appointments"), "id", id).getString("app_payment_status"));

        click(a, R.id.todayDelete);
        yes();
        // Deleting finishes the screen after the reply, and the row must then be gone from the
        // table.
        waitFor(a::isFinishing);
        assertNull(Db.find(Db.table("appointments"), "id", id));
    }

    @Test
    public void clientWithoutACardIsAskedForOneOnPaying() throws Exception {
        JSONObject[] p = people(false);
        String id = book(p[0], p[1], day(1), 1120, 6);
        TodayAppt a = payNow(new Intent(RuntimeEnvironment.getApplication(), TodayAppt.class).putExtra("id", id));
        // The extras checked here are the ones PaymentSummary needs to charge this appointment:
        // its id, the barber, the client and the booked service.
        Intent pay = started(a);
        assertEquals(PaymentSummary.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("appId"));
        assertEquals(p[0].getString("id"), pay.getStringExtra("barberId"));
        assertEquals(p[1].getString("id"), pay.getStringExtra("clientId"));
        assertEquals(Db.table("services").get(0).getString("service_id"), pay.getStringExtra("serviceId"));
        PaymentSummary summary = (PaymentSummary) start(pay);
        waitForRequests();
        // No card details have been entered, so paying must stop at the toast without finishing
        // the screen or changing the stored status.
        click(summary, R.id.txtPayNow);
        waitFor(() -> "Please Enter your card Details!".equals(toast()));
        assertFalse(summary.isFinishing());
        assertEquals("0", Db.find(Db.table("appointments"), "id", id).getString("app_payment_status"));
    }

    @Test
    public void clientWhoseCardLookupFindsNoneIsAskedForOne() throws Exception {
        JSONObject[] p = people(false);
        String id = book(p[0], p[1], day(1), 1120, 6);
        // Replaces the payment check and card lookup for this test only, because
        // freshBackendAndStore restores the registered routes before each test.
        answer("check_payment_client", r -> new JSONObject().put("code", 204).put("msg", "No payment yet"));
        answer("get_4_digit_code", r -> new JSONObject().put("code", 200).put("msg", "Card found")
                .put("data", new JSONObject().put("last_4_digit", "0")));
        TodayAppt a = payNow(new Intent(RuntimeEnvironment.getApplication(), TodayAppt.class).putExtra("id", id));
        // Instead of starting PaymentSummary, the screen must show the dialog asking for a card
        // and start no activity.
        assertNotNull(dialog("Please Enter your card Details!"));
        assertNull(started(a));
    }

    @Test
    public void profileShowsCustomerMarksPaidCallsAndTexts() throws Exception {
        JSONObject[] p = people(true);
        String id = book(p[0], p[1], day(1), 1120, 6);
        final ProfileActivity a = (ProfileActivity) start(
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("apptId", id));
        waitForRequests();
        assertEquals("Cara Client", text(a, R.id.custName));
        assertEquals("5550101", text(a, R.id.custNo));
        assertEquals("cara@example.com", text(a, R.id.custEmail));
        assertEquals("Un Paid", text(a, R.id.unpaid));

        click(a, R.id.updateStatus);
        waitFor(() -> text(a, R.id.unpaid).equals("Paid"));
        assertEquals("1", Db.find(Db.table("appointments"), "id", id).getString("app_payment_status"));

        // The call button's ACTION_CALL intent is expected only once CALL_PHONE has been granted,
        // so the grant comes before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.phoneCall);
        Intent call = started(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Both intents carry the number given at booking, 5550101, not the login's 5550100.
        assertEquals("tel:5550101", call.getDataString());
        click(a, R.id.smsSend);
        Intent sms = started(a);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:5550101", sms.getDataString());
    }

    /** Opens the appointment as its client and taps Pay Now once the card lookup has answered. */
    private TodayAppt payNow(Intent intent) throws Exception {
        final TodayAppt a = (TodayAppt) start(intent);
        // The button reads "Pay Now" only for the client, after the screen has loaded the
        // appointment.
        waitFor(() -> text(a, R.id.updateStatus).equals("Pay Now"));
        // Also waits for the latest dialog to close, so the tap that follows does not land while
        // the card lookup is still showing one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Un Paid", text(a, R.id.unpaid));
        click(a, R.id.updateStatus);
        return a;
    }

    private static void yes() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click only starts the action; settling 100 ms lets the posts it makes on
        // the main looper run.
        settle(100);
    }
}
