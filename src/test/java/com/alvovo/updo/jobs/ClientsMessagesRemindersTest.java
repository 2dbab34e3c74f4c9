/*
 * Drives the home screen's settings rows end to end against the in-memory backend. It covers a
 * barber's client list and client details, notifications sent to ticked clients and read by a
 * client, and the reminder lead that arms an alarm. Each test signs users up and stores a login,
 * then opens a row through fromSettings. It finds list rows by their shown name with row and
 * counts them with rows. Results are checked in Db tables and user objects, in toasts and dialogs,
 * and in the intents each screen starts; barberWithClients or a test must set barber before it is
 * read.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BackService.BackAlarmService;
import com.alvovo.updo.ui.ContactList.CheckContactListActivity;
import com.alvovo.updo.ui.ContactList.ContactListActivity;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.Notification.NotificationActivity;
import com.alvovo.updo.ui.Reminders.ReminderActivity;
import com.alvovo.updo.ui.activity.ClientDetailsActivity;
import com.alvovo.updo.ui.activity.ImageSelectAndCaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;

import backend.Db;
import singleton.Singleton;
import utils.Constant;

/** Clients, notifications and messages, reminders: the settings page's rows. */
public class ClientsMessagesRemindersTest extends AppTestBase {

    /**
     * Set by barberWithClients or directly by a test; bookToday reads its id.
     */
    private JSONObject barber;

    private void barberWithClients(String... names) throws Exception {
        // The barber is signed up before the clients, and the tests read the first name at
        // Db.users index 1 and the second at index 2.
        barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        for (int i = 0; i < names.length; i++) {
            JSONObject c = signUp(names[i], "c" + i + "@example.com", "2", barber.getString("barber_number"));
            post("update_profile", "user_id", c.getString("id"), "full_name", names[i], "cell_number", "55501" + i,
                    "email", "", "password", "");
        }
    }

    /** Opens the settings page as Testing's options menu does, taps a row and starts the screen it opens. */
    private static Activity fromSettings(Testing t, int row) throws Exception {
        shadowOf(t).clickMenuItem(R.id.action_settings);
        // settle lets the settings page lay out before its row is tapped; next(t) then gives the
        // intent the row started, and start launches it.
        settle(300);
        click(t, row);
        return start(next(t));
    }

    /** The row of a list that shows the given name. */
    private static View row(Activity a, int list, int nameId, String name) throws Exception {
        final RecyclerView rv = a.findViewById(list);
        final View[] found = new View[1];
        // Polls until a laid-out child's name view matches; only children attached to the
        // RecyclerView are searched, and if several match, the last one wins.
        waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View v = rv.getChildAt(i);
                if (((TextView) v.findViewById(nameId)).getText().toString().equals(name)) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int rows(Activity a, int list) {
        // Counts attached children, so after a search filter it gives the number of rows drawn.
        RecyclerView rv = a.findViewById(list);
        return rv.getChildCount();
    }

    @Test
    public void barberSeesClientCallsTextsSetsAdvanceAndPicture() throws Exception {
        barberWithClients("Ann Lee", "Bob Ray");
        storeLogin(barber, "5550000");
        Activity list = fromSettings(home(), R.id.contactLinear);
        // Waiting for Bob Ray proves the full list has loaded before it is filtered.
        row(list, R.id.recyclerViewContact, R.id.txtContactName, "Bob Ray");
        type(list, R.id.edtContactSearch, "an");
        settle(200);
        // "an" matches Ann Lee but not Bob Ray, so one row remains.
        assertEquals(1, rows(list, R.id.recyclerViewContact));
        row(list, R.id.recyclerViewContact, R.id.txtContactName, "Ann Lee").findViewById(R.id.linearClickable).performClick();
        Intent details = next(list);
        // A picture picked on another screen is not saved as the client's.
        Constant.selectedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        final ClientDetailsActivity d = (ClientDetailsActivity) start(details);
        // Waits for the client's name so the screen has its data before saving.
        waitFor(() -> ((TextView) d.findViewById(R.id.custNameClient)).getText().toString().equals("Ann Lee"));
        click(d, R.id.clientProfileSave);
        waitForRequests();
        assertEquals("", Db.users.get(1).optString("img"));
        // Number and email belong to the first client, index 0 in barberWithClients.
        assertEquals("555010", ((TextView) d.findViewById(R.id.custNoClient)).getText().toString());
        assertEquals("c0@example.com", ((TextView) d.findViewById(R.id.custEmailClient)).getText().toString());

        // Calling asks for the permission first, and dials once it is granted; texting opens the SMS app.
        click(d, R.id.phoneCallClient);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        // Before the grant no call is started; started(d) reads the next intent the screen
        // started.
        assertFalse(Intent.ACTION_CALL.equals(started(d).getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by hand with request code 1 and grant result 0, which is
        // PackageManager.PERMISSION_GRANTED.
        d.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = started(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555010", call.getDataString());
        click(d, R.id.smsSendClient);
        assertEquals("sms:555010", started(d).getDataString());

        // Advance payment on: stored, and read back when the client is opened again from the list.
        click(d, R.id.toggleAdv);
        waitFor(() -> "Advance payment turned on".equals(toast()));
        JSONObject ann = Db.users.get(1);
        // ann is read again later and waited on for img, so the test relies on this object being
        // the one the backend updates.
        assertEquals("1", ann.getString("advance_payment_bit"));

        // A new picture from the picker is shown and uploaded.
        d.addImage(false);
        Intent pick = started(d);
        assertEquals(ImageSelectAndCaptureActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's picture is handed over through Constant.selectedBitmap before the OK result
        // is delivered.
        Constant.selectedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitFor(() -> !ann.optString("img").isEmpty());

        // A fresh list is opened so the bit and picture are read back rather than kept by the old
        // screen.
        Activity list2 = start(ContactListActivity.class);
        row(list2, R.id.recyclerViewContact, R.id.txtContactName, "Ann Lee").findViewById(R.id.linearClickable).performClick();
        Intent again = next(list2);
        // The list passes the stored advance bit to details as the paymentBit extra.
        assertEquals("1", again.getStringExtra("paymentBit"));
        final ClientDetailsActivity d2 = (ClientDetailsActivity) start(again);
        assertTrue(((ToggleButton) d2.findViewById(R.id.toggleAdv)).isChecked());
        final ImageView pic = d2.findViewById(R.id.bigProfilePicClient);
        // The big picture must end up as a PicassoDrawable, i.e. loaded through Picasso.
        waitFor(() -> pic.getDrawable() != null && pic.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void barberMessagesATickedClientWhoReadsIt() throws Exception {
        barberWithClients("Ann Lee", "Bob Ray");
        storeLogin(barber, "5550000");
        Activity n = fromSettings(home(), R.id.notification);
        type(n, R.id.edtNot, "Closed on Monday");
        click(n, R.id.send);
        // Sending from the notification screen starts the tick list, launched here.
        Activity chk = start(next(n));
        row(chk, R.id.recyclerViewChkContact, R.id.txtChkContactName, "Bob Ray");
        type(chk, R.id.edtChkSearch, "ann");
        settle(200);
        assertEquals(1, rows(chk, R.id.recyclerViewChkContact));
        // Ann is ticked while the list is filtered to her alone.
        row(chk, R.id.recyclerViewChkContact, R.id.txtChkContactName, "Ann Lee").findViewById(R.id.checkValue).performClick();
        // The tick still shows when the whole list is drawn again.
        type(chk, R.id.edtChkSearch, "");
        settle(200);
        assertTrue(((CheckBox) row(chk, R.id.recyclerViewChkContact, R.id.txtChkContactName, "Ann Lee").findViewById(R.id.checkValue)).isChecked());
        // rocket sends to the ticked clients and closes the list.
        click(chk, R.id.rocket);
        waitFor(chk::isFinishing);
        assertEquals("Notification sent to 1 client", toast());
        JSONObject ann = Db.users.get(1);
        // Only Ann has a notifications row; Bob, at index 2, has none.
        assertEquals(1, Db.all(Db.table("notifications"), "client_id", ann.getString("id")).size());
        assertEquals(0, Db.all(Db.table("notifications"), "client_id", Db.users.get(2).getString("id")).size());
        // The date pattern both the sent and received rows use, in the default locale: full month
        // name, two-digit day, year.
        String today = new SimpleDateFormat("MMMM dd, yyyy").format(new Date());
        // The barber's own sent list shows the message with today's date.
        Activity sent = start(NotificationActivity.class);
        View mine = row(sent, R.id.notificationRecycle, R.id.text_not, "Closed on Monday");
        assertEquals(today, ((TextView) mine.findViewById(R.id.text_not_date)).getText().toString());

        // The client sees an unread badge, opens the message, and the badge is gone on return.
        storeLogin(ann, "555010");
        // Built with a controller instead of start so the test can drive its lifecycle later.
        ActivityController<Testing> home = Robolectric.buildActivity(Testing.class,
                new Intent(RuntimeEnvironment.getApplication(), Testing.class).putExtra("fromCalendar", "1")).setup();
        shadowOf(home.get()).clickMenuItem(R.id.action_settings);
        settle(200);
        // serviceNot holds the unread count on the settings page.
        final TextView count = home.get().findViewById(R.id.serviceNot);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
        click(home.get(), R.id.notification);
        Activity received = start(next(home.get()));
        View got = row(received, R.id.notificationRecycle, R.id.text_not, "Closed on Monday");
        assertEquals(today, ((TextView) got.findViewById(R.id.text_not_date)).getText().toString());
        // Filters Ann's rows and then those with read_bit 1, waiting until exactly one is marked
        // read.
        waitFor(() -> Db.all(Db.all(Db.table("notifications"), "client_id", ann.getString("id")), "read_bit", "1").size() == 1);
        // Pause, stop, restart and resume model coming back to the home screen, after which the
        // badge must be hidden.
        home.pause().stop().restart().resume();
        waitFor(() -> count.getVisibility() == View.GONE);
    }

    @Test
    public void sendingNeedsTickedClientsOrAll() throws Exception {
        barberWithClients("Ann Lee", "Bob Ray");
        storeLogin(barber, "5550000");
        // Ids ticked for an earlier message are not sent again.
        Singleton.getInstance().setClientIds(new ArrayList<>(Arrays.asList(Db.users.get(1).getString("id"))));
        // Opened directly with a notification extra instead of through the send screen.
        Activity chk = start(CheckContactListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CheckContactListActivity.class).putExtra("notification", "Hello"));
        row(chk, R.id.recyclerViewChkContact, R.id.txtChkContactName, "Ann Lee");
        click(chk, R.id.rocket);
        // With nothing ticked, the rocket shows this alert and writes no notification.
        assertEquals("Please Select Clients First!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, Db.table("notifications").size());

        // checkAll ticks every client, including rows never tapped such as Bob Ray.
        click(chk, R.id.checkAll);
        settle(200);
        assertTrue(((CheckBox) row(chk, R.id.recyclerViewChkContact, R.id.txtChkContactName, "Bob Ray").findViewById(R.id.checkValue)).isChecked());
        click(chk, R.id.rocket);
        waitFor(chk::isFinishing);
        assertEquals("Notification sent to 2 clients", toast());
        assertEquals(3, Db.all(Db.table("notifications"), "msg", "Hello").size());
    }

    /** Opens today from 00:00 to 23:55 and books the barber at each given minute of the day. */
    private void bookToday(int... minutes) throws Exception {
        String id = barber.getString("id");
        // The day is today's full English weekday name, e.g. Monday; the open hours span the whole
        // day, so every booked minute falls inside them.
        post("update_shop_hours", "barber_id", id, "day", LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                "start_time", "00:00", "end_time", "23:55", "bit", "1");
        for (int m : minutes) {
            // A minute maps to slot 1000 + m / 5 with integer division: 20 gives 1004, 540 (09:00)
            // gives 1108 and 1230 (20:30) gives 1246; each booking must answer code 200.
            assertEquals(200, post("place_appointment", "barber_id", id, "customer_id", "", "date", LocalDate.now().toString(),
                    "slot_id[0]", String.valueOf(1000 + m / 5), "full_name", "Walk In", "phone_number", "555").getInt("code"));
        }
    }

    private static ShadowAlarmManager alarms() {
        // The shadow of the application's AlarmManager, from which scheduled alarms are read back.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderLeadArmsAlarmBeforeNextAppointmentToday() throws Exception {
        // A zone where it is now 10:xx, so 00:20 and 09:00 are over and 20:30 is ahead at any real hour.
        TimeZone zone = TimeZone.getDefault();
        // Epoch milliseconds count from UTC, so this is the current UTC hour, 0 to 23.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // (46 - utcHour) % 24 - 12 sets local time to 10: at UTC 0 it gives GMT+10:00; at UTC 15
        // it gives 31 % 24 - 12 = -5, and 15 - 5 = 10. The offset stays within -12 to +11, and
        // %+03d writes a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (46 - utcHour) % 24 - 12)));
        try {
            barber = signUp("Sam Cutter", "sam@example.com", "1", "");
            subscribe(barber);
            storeLogin(barber, "5550000");
            // Bookings at 00:20, 09:00 and 20:30.
            bookToday(20, 9 * 60, 20 * 60 + 30);

            ReminderActivity r = (ReminderActivity) fromSettings(home(), R.id.setRemainder);
            // Before a lead is chosen, the first checkbox is ticked.
            assertTrue(((CheckBox) r.findViewById(R.id.checkbox)).isChecked());
            org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu();
            // Preparing the panel twice must not add its item twice, so the menu keeps one item.
            for (int i = 0; i < 2; i++) r.onPreparePanel(0, null, menu);   // the menu shown twice
            assertEquals(1, menu.size());
            // line30 chooses a 30-minute lead.
            click(r, R.id.line30);
            JSONObject row = Db.users.get(0);
            // Both the backend row and the local appObj must hold 30 before the alarm is read, and
            // pending requests must then finish.
            waitFor(() -> "30".equals(row.optString("reminder_time")));
            waitFor(() -> "30".equals(Constant.appObj.getReminder()));
            waitForRequests();
            // 00:20 less 30 minutes wraps to 23:50, later than its start: skipped for 20:30's 20:00.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
            // Expected trigger is today at 20:00, 30 minutes before the 20:30 booking;
            // Calendar.getInstance uses the default zone set above.
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, 20);
            at.set(Calendar.MINUTE, 0);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
            // The alarm's PendingIntent must target BackAlarmService.
            assertEquals(BackAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Context app = RuntimeEnvironment.getApplication();
            // onReceive is called directly, as the alarm firing would, to check the notification
            // it posts.
            new BackAlarmService().onReceive(app, new Intent(app, BackAlarmService.class));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification posted = shadowOf(nm).getNotification(1);
            assertEquals("My notification", shadowOf(posted).getContentTitle().toString());
            // The posted notification's channel must exist in the manager.
            assertTrue(nm.getNotificationChannel(posted.getChannelId()) != null);

            // Reopening shows the chosen lead: checkbox2 ticked and checkbox cleared.
            ReminderActivity again = start(ReminderActivity.class);
            assertTrue(((CheckBox) again.findViewById(R.id.checkbox2)).isChecked());
            assertFalse(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
        } finally {
            // Restored even on failure so other tests run in the usual zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reminderWithNoAppointmentTodayArmsNothing() throws Exception {
        // No subscription and no bookings for this barber.
        barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        storeLogin(barber, "5550000");
        ReminderActivity r = start(ReminderActivity.class);
        click(r, R.id.line1H);
        // The 1-hour row still stores 60, but with nothing booked today it shows this toast and
        // arms no alarm.
        waitFor(() -> "No Appointment placed!".equals(toast()));
        assertEquals("60", Constant.appObj.getReminder());
        assertNull(alarms().getNextScheduledAlarm());
    }
}
