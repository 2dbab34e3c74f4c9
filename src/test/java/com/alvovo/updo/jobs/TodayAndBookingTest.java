/*
 * Checks the barber's today and walk-in drawer, booking for a client, a barber or a walk-in,
 * advance payment, moving an appointment, and the appointment-types screen. Before each test, the
 * default time zone is shifted so the local time is just after noon, the process-wide Singleton
 * and HomeFragment state are cleared, and a subscribed barber, a linked client and a 30-minute,
 * $25 Fade service are stored. After each test the zone and locale are restored. Slot ids count
 * five-minute steps from 1108 at 09:00, so the day's 09:00 to 18:00 makes 108 slots. A 30-minute
 * service takes six ids.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.Appointment.UpdateAppoinment;
import com.alvovo.updo.ui.AppointmentTypes.AppointmentTypes;
import com.alvovo.updo.ui.Barbers.BarbersCalendar;
import com.alvovo.updo.ui.Payment.PaymentSummary;
import com.alvovo.updo.ui.SlotUpdated.SlotBlockerFirst;
import com.alvovo.updo.ui.fragment.HomeFragment;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.TodayAppt.TodayAppt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import backend.Backend;
import backend.Db;
import singleton.Singleton;

/** Today / walk-in drawer, booking, update, appointment types. */
@Config(qualifiers = "w360dp-h1000dp")
public class TodayAndBookingTest extends AppTestBase {

    /**
     * Saved before a test changes them and put back in `realClock`.
     */
    private TimeZone realZone;
    private Locale realLocale;
    private JSONObject barber, client;
    private String serviceId;

    /**
     * The drawer and the slot lists read the clock: run each test in a time zone where it is just
     * after noon, inside the default 09:00-18:00 hours, with the next slot (12:05) minutes away.
     * The booking state lives in a process-wide object; start it fresh as a new process would.
     */
    @Before
    public void noonAndFreshState() throws Exception {
        realZone = TimeZone.getDefault();
        realLocale = Locale.getDefault();
        // Seconds elapsed since midnight UTC.
        long utc = System.currentTimeMillis() / 1000 % 86400;
        // Offset in whole minutes that puts local time at 12:00:45. For example, at 08:30:00 UTC
        // (30600 s), (43245 - 30600) / 60 = 210.75, which rounds to 211. That gives GMT+03:31 and
        // a local time of 12:01:00.
        long offset = Math.round((12 * 3600 + 45 - utc) / 60.0);
        // Folds the offset into -720 to 719 minutes, keeping the same clock time. For example, 900
        // becomes (900 + 1440 + 720) % 1440 - 720 = -540, so +15:00 becomes -09:00.
        offset = ((offset % 1440) + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        // Clears the private static instance through reflection, so the next getInstance builds
        // fresh booking state.
        Field f = Singleton.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, null);
        // Cleared so `clientOpensBooking` waits for this run's value, not one left by an earlier
        // test.
        HomeFragment.settingBitWalk = null;

        barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        client = signUp("Cleo Client", "cleo@example.com", "2", barber.getString("barber_number"));
        // 30 minutes is six slots, which is the count of ids the bookings below expect.
        post("create_barber_service", "barber_id", barber.getString("id"), "service_title[0]", "Fade",
                "service_time[0]", "30", "service_charges[0]", "25", "advance_payment[0]", "0");
        serviceId = Db.table("services").get(0).getString("service_id");
    }

    @After
    public void realClock() {
        TimeZone.setDefault(realZone);
        Locale.setDefault(realLocale);
    }

    // ------------------------------------------------------------------ drawer

    @Test
    public void barberTodayDrawerListsSlotsOpensBookingAndBooksToday() throws Exception {
        String today = LocalDate.now().toString();
        // Ids 1108 to 1113 become drawer rows 0 to 5, and the block on 1114 is row 6.
        book(barber, client, today, 1108, 6);            // 09:00-09:30, then a block
        post("slot_blocker", "barber_id", barber.getString("id"), "slot_id[0]", "1114", "slot_status", "1",
                "comment", "Lunch", "date", today);
        storeLogin(barber, "5550100");
        Testing home = start(Testing.class, new Intent().putExtra("fromCalendar", "2"));
        RecyclerView list = home.findViewById(R.id.mainActivity_RecyclerView_1);
        // 108 rows: every five-minute slot from 09:00 to 17:55.
        waitFor(() -> list.getAdapter().getItemCount() == 108);
        assertEquals("TODAY", text(home, R.id.txtHeader));
        assertEquals("Cleo Client", text(row(list, 0), R.id.side_name));
        assertEquals("Cleo Client", text(row(list, 5), R.id.side_name));
        assertEquals("BLOCKED", text(row(list, 6), R.id.side_name));
        assertEquals("OPEN", text(row(list, 7), R.id.side_name));

        row(list, 0).findViewById(R.id.sideBarContainer).performClick();
        Intent appt = started(home);
        assertEquals(TodayAppt.class.getName(), appt.getComponent().getClassName());
        assertEquals(appointment(client).getString("id"), appt.getStringExtra("id"));

        // Row 37 is id 1145, 12:05, still after the shifted noon clock.
        row(list, 37).findViewById(R.id.sideBarContainer).performClick();  // 12:05, still ahead
        Intent booking = started(home);
        assertEquals(AppointmentActivity.class.getName(), booking.getComponent().getClassName());
        AppointmentActivity a = (AppointmentActivity) start(booking);
        pickService(a);
        type(a, R.id.edtName, "Walk Inn");
        type(a, R.id.edtEmail, "walk@example.com");
        type(a, R.id.edtNumber, "5550111");
        click(a, R.id.bookAppt);
        settle(200);
        // Occupies 12:05 between filling the form and the final tap, so the first tap is refused.
        String first = book(barber, client, today, 1145, 1);       // 12:05 is taken meanwhile,
        click(a, R.id.finalBook);
        waitFor(() -> "This slot is booked by client!".equals(toast()));
        post("delete_appointment", "app_id", first, "user_id", barber.getString("id")); // then freed
        click(a, R.id.finalBook);
        waitFor(a::isFinishing);
        assertEquals("Appointment placed successfully", toast());
        JSONObject made = Db.find(Db.table("appointments"), "full_name", "Walk Inn");
        assertEquals(today, made.getString("date"));
        assertEquals("1145,1146,1147,1148,1149,1150", made.getString("slot_ids"));
        String sent = "";
        // Keeps the last place_appointment entry in the log, the one sent by the second tap.
        for (String request : Backend.LOG) if (request.startsWith("place_appointment")) sent = request;
        // Index 6 would be a seventh slot, so the retry sent only `slot_id[0]` to `slot_id[5]`.
        assertFalse(sent, sent.contains("slot_id[6]"));              // the second tap sent six slots
    }


    @Test
    public void walkInQueueShowsNextInLineTotalsAndWait() throws Exception {
        // Setting bit "2" switches the drawer to the walk-in queue.
        post("set_barber_setting", "barber_id", barber.getString("id"), "bit", "2");
        book(barber, client, LocalDate.now().toString(), 1145, 6);  // 12:05-12:35, the next six slots
        storeLogin(barber, "5550100");
        Testing home = start(Testing.class, new Intent().putExtra("fromCalendar", "2"));
        RecyclerView list = home.findViewById(R.id.mainActivity_RecyclerView_1);
        // Waits on both totals, as they fill in only after the queue loads; 25 is the one Fade's
        // price.
        waitFor(() -> "3h 0m".equals(text(home, R.id.waitTime)) && "25$".equals(text(home, R.id.weekIncome)));
        assertEquals("WALK IN", text(home, R.id.txtHeader));
        assertEquals("1", text(home, R.id.costWalkin));
        // In the queue, rows are numbered instead of timed.
        assertEquals("1.", text(row(list, 0), R.id.side_timing));
        assertEquals("Cleo Client", text(row(list, 5), R.id.side_name));
        assertEquals("Next in Line", text(row(list, 6), R.id.side_name2));
        row(list, 5).findViewById(R.id.sideBarContainer).performClick();
        assertEquals(appointment(client).getString("id"), started(home).getStringExtra("id"));

        // The second container of the next-in-line row opens booking and stores its first free id,
        // 1151, just after the booked 1145 to 1150.
        row(list, 6).findViewById(R.id.sideBarContainer2).performClick();
        assertEquals(AppointmentActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals("1151", Singleton.getInstance().getAllWalkInItems().get(0));
    }

    @Test
    public void clientGetsOutOfTheQueue() throws Exception {
        post("set_barber_setting", "barber_id", barber.getString("id"), "bit", "2");
        book(barber, client, LocalDate.now().toString(), 1145, 6);
        // Booked at 1160, after the free 1151, so the client has two appointments to leave.
        book(barber, client, LocalDate.now().toString(), 1160, 6);  // 13:20, after the next free slot
        storeLogin(client, "5550122");
        Testing home = start(Testing.class, new Intent().putExtra("fromCalendar", "2"));
        RecyclerView list = home.findViewById(R.id.mainActivity_RecyclerView_1);
        waitFor(() -> "3h 0m".equals(text(home, R.id.waitTime)));
        assertEquals("Client Waiting", text(row(list, 0), R.id.side_name));
        row(list, 0).findViewById(R.id.sideBarContainer).performClick();
        assertEquals(appointment(client).getString("id"), started(home).getStringExtra("id"));
        // The client's view hides the barber's income.
        assertEquals(View.GONE, home.findViewById(R.id.walkIncome).getVisibility());

        // Deletes both of the client's appointments; the wait below covers both deletes and both
        // reloads.
        click(home, R.id.btnGetOut);
        waitFor(() -> "0h 0m".equals(text(home, R.id.waitTime)));
        waitForRequests();                                  // both deletes and both reloads
        assertEquals("Appointment deleted successfully", toast());
        assertNull(appointment(client));
        assertEquals("Next in Line", text(row(list, 0), R.id.side_name2));
        assertEquals("1.", text(row(list, 0), R.id.side_timing2));
    }

    // ------------------------------------------------------------------ booking

    @Test
    public void clientBooksTomorrowThroughTheAd() throws Exception {
        AppointmentActivity a = clientOpensBooking();
        toInfo(a);
        // After `toInfo` picked tomorrow morning, this returns to the times tab and picks another
        // start.
        a.ChangeServcie(2);                                          // back to the times:
        // Evening row 18 is id 1210, 510 minutes after 09:00, which is 17:30. Its six ids end at
        // 18:00.
        row(a.findViewById(R.id.recycleDatesEve), 18).performClick(); // 5:30 PM, the day's last start
        settle(200);
        assertEquals("Cleo Client", text(a, R.id.edtName));
        // A logged-in client's name is filled in and the email field cannot be edited.
        assertFalse(a.findViewById(R.id.edtEmail).isEnabled());
        click(a, R.id.bookAppt);
        settle(200);
        assertEquals("Fade", text(a, R.id.txtServiceName));
        assertEquals("Sam Cutter", text(a, R.id.txtProvider));
        click(a, R.id.finalBook);
        waitFor(a::isFinishing);
        assertEquals("Appointment placed successfully", toast());
        JSONObject made = appointment(client);
        assertEquals(LocalDate.now().plusDays(1).toString(), made.getString("date"));
        assertEquals("1210,1211,1212,1213,1214,1215", made.getString("slot_ids"));
        assertEquals(serviceId, made.getString("service_id"));
    }

    @Test
    public void barberBooksForACustomerAfterFixingTheEmail() throws Exception {
        storeLogin(barber, "5550100");
        AppointmentTypes types = start(AppointmentTypes.class);
        // Waits until the screen knows the setting bit, as create depends on it.
        waitFor(() -> "1".equals(settingBit(types)));
        click(types, R.id.createAppoint);
        AppointmentActivity a = (AppointmentActivity) start(started(types));
        toInfo(a);
        type(a, R.id.edtName, "Dan Door");
        type(a, R.id.edtEmail, "dan@example");
        type(a, R.id.edtNumber, "5550133");
        click(a, R.id.bookAppt);
        assertEquals("Enter valid email", toast());
        type(a, R.id.edtEmail, "dan@example.com");
        click(a, R.id.bookAppt);
        settle(200);
        click(a, R.id.finalBook);
        waitFor(a::isFinishing);
        JSONObject made = Db.find(Db.table("appointments"), "full_name", "Dan Door");
        // Booked by the barber for someone without an account, so `customer_id` is empty.
        assertEquals("", made.getString("customer_id"));
        assertEquals("dan@example.com", made.getString("email"));
        // `toInfo` chose tomorrow's first morning slot: six ids from 1108.
        assertEquals("1108,1109,1110,1111,1112,1113", made.getString("slot_ids"));
    }

    @Test
    public void advanceServiceIsPaidBeforeTheBookingCompletes() throws Exception {
        String b = barber.getString("id"), c = client.getString("id");
        // Asks for an advance of 5 on the Fade.
        post("update_barber_service", "service_id", serviceId, "service_title", "Fade", "service_time", "30",
                "service_charges", "25", "advance_payment", "5");
        post("barber_payment_info", "barber_id", b, "amount", "1", "bit", "0", "account_number", "000123456789");
        post("update_client_ap_bit", "client_id", c, "bit", "1");
        post("client_sec_code", "client_id", c, "securty_code", "1234", "pass", "secret123");
        post("add_client_account_info", "client_id", c, "card_id", "4242424242424242", "expiry_month", "12",
                "expiry_year", "2030");
        AppointmentActivity a = clientOpensBooking();
        toInfo(a);
        click(a, R.id.bookAppt);
        settle(200);
        // With the barber's payment bit "0" the booking stops at this dialog.
        click(a, R.id.finalBook);                           // the barber takes no payments yet
        waitForDialog("Your Stylist hasn't added Account info");
        post("barber_payment_info", "barber_id", b, "amount", "1", "bit", "1");
        click(a, R.id.finalBook);
        button(waitForDialog("This service requires some advance payment before booking confirmation do you want to continue?"),
                AlertDialog.BUTTON_POSITIVE).performClick();
        Intent pay = next(a);
        assertEquals(PaymentSummary.class.getName(), pay.getComponent().getClassName());
        // Until the payment goes through, no appointment is stored.
        assertNull(appointment(client));
        Activity summary = start(pay);
        waitFor(() -> "6 $".equals(text(summary, R.id.txtSummaryTotal)));
        click(summary, R.id.txtPayNow);
        waitFor(summary::isFinishing);
        assertEquals("Appointment placed successfully", toast());
        JSONObject made = appointment(client);
        assertEquals("1", made.getString("advance_paid"));
        assertEquals("1108,1109,1110,1111,1112,1113", made.getString("slot_ids"));
        JSONObject advance = Db.find(Db.table("payments"), "type", "advance");
        // The advance payment points to the appointment it paid for.
        assertEquals(made.getString("id"), advance.getString("appointment_id"));
        assertEquals("5", advance.getString("amount"));
    }

    // ------------------------------------------------------------------ update

    @Test
    public void clientMovesAnAppointmentToTomorrow() throws Exception {
        post("create_barber_service", "barber_id", barber.getString("id"), "service_title[0]", "Shave",
                "service_time[0]", "45", "service_charges[0]", "38", "advance_payment[0]", "0");
        // Books a Fade at 1180, 360 minutes after 09:00, which is 15:00.
        String id = book(barber, client, LocalDate.now().toString(), 1180, 6);  // a $25 Fade, 15:00 today
        // With the Fade removed, the booking tabs can only offer the 45-minute Shave.
        post("delete_barber_service", "service_id", serviceId);             // the Shave is left to pick
        storeLogin(client, "5550122");
        Locale.setDefault(Locale.FRENCH);                   // day and month names read in English
        UpdateAppoinment u = start(UpdateAppoinment.class);
        RecyclerView list = u.findViewById(R.id.recyclerClientUpdate);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.linearUpdate).performClick();
        AppointmentActivity a = (AppointmentActivity) start(started(u));
        toInfo(a);
        click(a, R.id.bookAppt);
        settle(200);
        assertEquals("UPDATE MY APPOINTMENT", text(a, R.id.finalBook));
        click(a, R.id.finalBook);
        waitFor(a::isFinishing);
        assertEquals("Appointment updated successfully", toast());
        // Still one row, so the update changed the appointment instead of adding one.
        assertEquals(1, Db.table("appointments").size());
        assertEquals(LocalDate.now().plusDays(1).toString(), appointment(client).getString("date"));
        // Nine ids from 1108: the Shave's 45 minutes in five-minute steps.
        assertEquals("1108,1109,1110,1111,1112,1113,1114,1115,1116", appointment(client).getString("slot_ids"));
        TodayAppt detail = start(TodayAppt.class, new Intent().putExtra("id", id));
        waitForRequests();
        // The detail shows the new service's price, not the Fade's $25.
        assertEquals("38 $", text(detail, R.id.todayApptCost));
    }

    // ------------------------------------------------------------------ appointment types

    @Test
    public void appointmentTypesOpenEachAction() throws Exception {
        storeLogin(barber, "5550100");
        AppointmentTypes t = start(AppointmentTypes.class);
        waitFor(() -> "1".equals(settingBit(t)));
        assertEquals(View.GONE, t.findViewById(R.id.updateAppt).getVisibility());
        click(t, R.id.createAppoint);
        assertEquals(AppointmentActivity.class.getName(), started(t).getComponent().getClassName());
        click(t, R.id.slotBlocker);
        assertEquals(SlotBlockerFirst.class.getName(), started(t).getComponent().getClassName());
        click(t, R.id.cancelAppoint);
        assertEquals(BarbersCalendar.class.getName(), started(t).getComponent().getClassName());
        // Cancel opens the calendar and closes the types screen.
        assertTrue(t.isFinishing());

        storeLogin(client, "5550122");
        AppointmentTypes c = start(AppointmentTypes.class);
        // A client's types screen hides the slot blocker and offers update instead.
        assertEquals(View.GONE, c.findViewById(R.id.slotBlocker).getVisibility());
        click(c, R.id.updateAppt);
        assertEquals(BarbersCalendar.class.getName(), started(c).getComponent().getClassName());
    }

    @Test
    public void walkInCreateReturnsToTheDrawer() throws Exception {
        post("set_barber_setting", "barber_id", barber.getString("id"), "bit", "2");
        storeLogin(barber, "5550100");
        Testing home = start(Testing.class, new Intent().putExtra("fromCalendar", "1"));
        RoboMenu menu = new RoboMenu();
        // Preparing the menu twice must not add the item a second time.
        for (int i = 0; i < 2; i++) home.onPreparePanel(0, null, menu);   // the menu shown twice
        assertEquals(1, menu.size());
        home.onOptionsItemSelected(new RoboMenuItem());
        settle(200);
        click(home, R.id.appoint);
        // Opened for a result, which is then handed back to home below.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        AppointmentTypes t = (AppointmentTypes) start(open.intent);
        waitFor(() -> "2".equals(settingBit(t)));
        click(t, R.id.createAppoint);
        assertTrue(t.isFinishing());
        // Home only reacts to the walk-in result once it is delivered.
        shadowOf(home).receiveResult(open.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        drawFrames(home);                                   // the drawer slides open
        waitFor(() -> "WALK IN".equals(text(home, R.id.txtHeader)));
    }

    @Test
    public void createBeforeTheSettingBitIsKnownOpensTheDrawer() throws Exception {
        // With a 204 reply the setting bit stays unknown.
        answer("get_barber_setting_bit", r -> new JSONObject().put("code", 204).put("msg", "No setting"));
        storeLogin(barber, "5550100");
        AppointmentTypes t = start(AppointmentTypes.class);
        waitForRequests();
        click(t, R.id.createAppoint);
        assertTrue(t.isFinishing());
        // Create still finishes, returning the walk-in marker that opens the drawer.
        assertEquals("walk", shadowOf(t).getResultIntent().getStringExtra("walkIn"));
    }

    @Test
    public void aDayWithNoFreeSlotsListsNone() throws Exception {
        AppointmentActivity a = clientOpensBooking();
        // Every later slot request gets an empty `slot_info`.
        answer("get_all_barber_slot", r -> new JSONObject().put("code", 200).put("msg", "Slots found").put("slot_info", new JSONArray()));
        pickService(a);
        click(a, R.id.continuePro);
        waitForRequests();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycleDatesAft)).getAdapter().getItemCount());
    }

    @Test
    public void servicesArrivingAfterTheBookingIsLeftAreDropped() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // Holds the services reply until the latch opens; the 5-second cap stops a stuck test from
        // hanging.
        answer("get_barber_services", r -> {
            left.await(5, TimeUnit.SECONDS);
            return new JSONObject().put("code", 204).put("msg", "No services");
        });
        storeLogin(client, "5550122");
        // The activity is created and destroyed before its services request is answered.
        Robolectric.buildActivity(AppointmentActivity.class).setup().pause().stop().destroy();
        left.countDown();
        waitForRequests();
        // The late 204 reply, which reports no services, must not raise its dialog on the
        // destroyed screen.
        assertNull(dialog("Your Stylist hasn't added any services yet"));
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject appointment(JSONObject who) throws Exception {
        // Returns the client's first appointment, or null when none is stored, as `assertNull`
        // relies on.
        return Db.find(Db.table("appointments"), "customer_id", who.getString("id"));
    }

    /** The row at the adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws Exception {
        // Scrolls first, so the holder exists even for rows beyond the first screen.
        list.scrollToPosition(position);
        settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the barber's services on the first tab and taps the first. */
    private static void pickService(AppointmentActivity a) throws Exception {
        RecyclerView services = a.findViewById(R.id.recycleServices);
        waitFor(() -> services.getAdapter().getItemCount() > 0);
        row(services, 0).performClick();
        settle(200);
    }

    /** Service, provider, tomorrow's first morning slot: the booking tabs up to the details. */
    private static void toInfo(AppointmentActivity a) throws Exception {
        pickService(a);
        waitFor(() -> "Sam Cutter".equals(text(a, R.id.txtName)));
        click(a, R.id.continuePro);
        RecyclerView afternoon = a.findViewById(R.id.recycleDatesAft);
        waitFor(() -> afternoon.getAdapter().getItemCount() > 0);   // today's slots, after noon
        // Calls the calendar's private date handler through reflection, the same path a tap on the
        // day takes.
        Method tap = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        tap.setAccessible(true);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is taken from the default zone set in `noonAndFreshState`.
        tap.invoke(a.findViewById(R.id.calendarView), CalendarDay.from(tomorrow), true);
        RecyclerView morning = a.findViewById(R.id.recycleDates);
        // 36 morning rows: 09:00 to 11:55 in five-minute steps.
        waitFor(() -> morning.getAdapter().getItemCount() == 36);
        row(morning, 0).performClick();
        settle(200);
    }

    /** A client opens booking from home: the ad shows and closes, then the booking tabs open. */
    private AppointmentActivity clientOpensBooking() throws Exception {
        storeLogin(client, "5550122");
        Testing home = start(Testing.class, new Intent().putExtra("fromCalendar", "1"));
        // The booking button is tapped only once home has loaded the barber's setting bit.
        waitFor(() -> "1".equals(HomeFragment.settingBitWalk));
        click(home, R.id.btnService);
        return (AppointmentActivity) start(next(home));
    }

    /** Draws the screen a few times, as frames would, so that animations such as the drawer's end. */
    private static void drawFrames(Activity a) throws Exception {
        // Matches the 360 by 1000 dp screen set in `@Config`.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 1000, Bitmap.Config.ARGB_8888));
        // Twenty draws, 50 ms apart, about one second of frames.
        for (int i = 0; i < 20; i++) {
            a.getWindow().getDecorView().draw(canvas);
            settle(50);
        }
    }

    private static String settingBit(AppointmentTypes t) throws Exception {
        // Reads the screen's private copy of the bit, which is set once its request answers.
        Field f = AppointmentTypes.class.getDeclaredField("settingBitWalk");
        f.setAccessible(true);
        return (String) f.get(t);
    }
}
