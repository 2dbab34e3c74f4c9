/*
 * Drives BarbersCalendar, the week of appointments under a week strip, and TestListActivity, which
 * lists the same data. people creates a subscribed barber with one service and one of their
 * clients and stores the login of one of them; book then places appointments on the dates day and
 * lastDay give. The list is read through the wrapped ListView of the sticky-header view, and rows
 * are found by their calendarCustDetailsItem date with position and names. Week reloads are
 * triggered through the strip's ">" button, and their order is checked by counting
 * list_of_7_appointment calls in the backend's log. pick calls the calendar widget's private
 * date-click handler by reflection so that a day can be chosen without touch events.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.Barbers.BarbersCalendar;
import com.alvovo.updo.ui.Barbers.TestListActivity;
import com.alvovo.updo.ui.Barbers.viewcheck.UnderlineTextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;
import backend.Db;
import models.calendarCustDetailsItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import singleton.Singleton;

/** The week of appointments in BarbersCalendar (and TestListActivity's list of it). */
public class BarbersCalendarTest extends AppTestBase {

    /**
     * Set by setUp for the two tests that use it; the other tests read people's result directly.
     */
    private JSONObject barber, client;

    @Test
    public void barberSeesWeekPicksDayAndCancels() throws Exception {
        setUp(true);
        String id = book(barber, client, day(1), 1120, 6);
        book(barber, client, lastDay(), 1140, 6);
        // A booking with customer id "0" and empty name and email is what the screen gets for a
        // blocked period; its fifteen slots must show as 75 min.
        book(barber, new JSONObject().put("id", "0").put("email", "").put("full_name", ""), day(1), 1150, 15); // a block 12:30-13:45
        final BarbersCalendar a = start(BarbersCalendar.class);
        final ListView list = list(a);
        // The adapter exists before all replies are in, so the test also waits for the walk-in
        // count the assertions below expect.
        waitFor(() -> list.getAdapter() != null && text(a, R.id.costWalkin1).equals("2"));
        int row = position(list, day(1));
        calendarCustDetailsItem item = (calendarCustDetailsItem) list.getAdapter().getItem(row);
        assertEquals("Cara Client", item.custName);
        View v = list.getAdapter().getView(row, null, list);
        assertEquals("10:00AM", ((TextView) v.findViewById(R.id.text1)).getText().toString());
        assertEquals("30 min", ((TextView) v.findViewById(R.id.text3)).getText().toString());
        assertEquals("Cut/ Bo Barber $25", ((TextView) v.findViewById(R.id.text4)).getText().toString());
        // The row after tomorrow's 10:00AM booking is the block booked on the same day.
        assertEquals("75 min", ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.text3)).getText().toString());
        // Three bookings were placed at $25 each, yet the screen must show $50 and a count of 2.
        assertEquals("$50", text(a, R.id.weekIncome1));
        assertEquals("2", text(a, R.id.costWalkin1));

        // picking the last day on the week strip scrolls the list to it
        pick((MaterialCalendarView) a.findViewById(R.id.calendarViewBarber), lastDay());
        // Scrolling to the picked day is posted, so 1500 ms of looper time lets it finish before
        // visibility is checked.
        settle(1500);
        int target = position(list, lastDay());
        assertTrue(list.getFirstVisiblePosition() <= target && target <= list.getLastVisiblePosition());
        // When the target is not the first row, the list must have moved off the top; a target of
        // 0 is visible without scrolling.
        if (target > 0) assertTrue(list.getFirstVisiblePosition() > 0);

        // a long press asks, then cancels; consumed, so the list does not also run the row's tap
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, v, row, row));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Appointment deleted successfully".equals(toast()));
        assertNull(Db.find(Db.table("appointments"), "id", id));
        // The deleted booking must also leave the rows the list shows, not only the table.
        assertFalse(names(list).contains("Cara Client|" + day(1)));

        // overlapping week loads: the first reply, delivered after the second load is sent, shows its week
        nextWeek(a); // the strip's first scroll goes back to today's week
        waitForRequests();
        long loads = weekLoads();
        nextWeek(a);
        // Busy-waits on real time without idling the looper: the backend has logged the next load,
        // but its reply stays undelivered on the main thread, so the next load is sent while this
        // one is pending.
        for (long end = System.nanoTime() + 10_000_000_000L; weekLoads() == loads && System.nanoTime() < end; ) Thread.sleep(10); // answered, not yet delivered
        // The load after that then fails, so the seven rows checked below can only come from the
        // earlier reply.
        answer("list_of_7_appointment", r -> { throw new Exception("down"); });
        nextWeek(a);
        waitForRequests();
        assertEquals(7, list.getAdapter().getCount());
        // a reload that finds nothing empties the list the screen shows
        answer("list_of_7_appointment", r -> new JSONObject().put("code", 204).put("msg", "none"));
        nextWeek(a);
        waitForRequests();
        // ListView keeps its own item count until notified, so equal counts show that the empty
        // reply's change reached the view and not only the adapter.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void tapsBeforeAnyWeekHasLoadedInGerman() throws Exception {
        setUp(true);
        // Every week load fails, so the taps below find no loaded week.
        answer("list_of_7_appointment", r -> { throw new Exception("down"); });
        Locale locale = Locale.getDefault();
        // The German default locale is set before the screen starts; finally restores it so later
        // tests format dates in the usual locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            BarbersCalendar a = start(BarbersCalendar.class);
            pick((MaterialCalendarView) a.findViewById(R.id.calendarViewBarber), day(1));
            nextWeek(a);
            waitForRequests();
            // Neither the day pick nor the next-week tap may create an adapter before any week has
            // loaded.
            assertNull(list(a).getAdapter());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void clientSeesOwnAndUpdates() throws Exception {
        setUp(false);
        // A second client of the same barber, booked on the same day, must not appear in the
        // logged-in client's list.
        JSONObject other = signUp("Oli Other", "oli@example.com", "2", barber.getString("barber_number"));
        String id = book(barber, client, day(1), 1120, 6);
        book(barber, other, day(1), 1140, 6);
        final BarbersCalendar a = start(BarbersCalendar.class);
        final ListView list = list(a);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(names(list).contains("Cara Client|" + day(1)));
        assertFalse(names(list).contains("Oli Other|" + day(1)));

        int row = position(list, day(1));
        // Tapping the client's own row asks for confirmation; its positive button must open
        // AppointmentActivity in update mode.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(AppointmentActivity.class.getName(), started(a).getComponent().getClassName());
        // The appointment screen reads the update flag and the id from the shared Singleton, so
        // both are checked there.
        assertTrue(Singleton.getInstance().getUpdateAppt());
        assertEquals(id, Singleton.getInstance().getApptId());

        // a day's + books with the barber, who takes appointments
        waitForRequests();
        // Read after the replies are in, since the header's + depends on the barber's details; for
        // this client it opens booking.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_Add_HeaderSticky).performClick();
        assertEquals(AppointmentActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void testListShowsTheSameAppointments() throws Exception {
        setUp(true);
        book(barber, client, day(1), 1120, 6);
        TestListActivity a = start(TestListActivity.class);
        final ListView list = ((StickyListHeadersListView) a.findViewById(R.id.list)).getWrappedList();
        // Waits for at least seven rows; the booking's row is then looked up by date.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 7);
        assertTrue(names(list).contains("Cara Client|" + day(1)));
        int row = position(list, day(1));
        View v = list.getAdapter().getView(row, null, list);
        assertEquals("10:00AM", ((TextView) v.findViewById(R.id.text1)).getText().toString());
        v.findViewById(R.id.btn_Add_HeaderSticky).performClick();
        // For the barber, tapping the header's + must open nothing.
        assertNull(started(a));

        // the header's date is underlined
        UnderlineTextView date = new UnderlineTextView(a);
        date.layout(0, 0, 100, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        date.draw(canvas);
        // The underline is drawn as a rectangle, so a rectangle of positive height shows that it
        // was drawn.
        assertTrue(shadowOf(canvas).getLastDrawnRect().rect.height() > 0);
    }

    private void setUp(boolean asBarber) throws Exception {
        JSONObject[] people = people(asBarber);
        barber = people[0];
        client = people[1];
    }

    /** A subscribed barber with a 30-minute $25 "Cut" and a client of theirs; one of them logged in. */
    static JSONObject[] people(boolean asBarber) throws Exception {
        JSONObject barber = signUp("Bo Barber", "bo@example.com", "1", "");
        subscribe(barber);
        post("create_barber_service", "barber_id", barber.getString("id"), "service_title[0]", "Cut",
                "service_time[0]", "30", "service_charges[0]", "25", "advance_payment[0]", "0");
        JSONObject client = signUp("Cara Client", "cara@example.com", "2", barber.getString("barber_number"));
        storeLogin(asBarber ? barber : client, "5550100");
        return new JSONObject[]{barber, client};
    }

    /**
     * Today moved by plus days, formatted yyyy-MM-dd in the default time zone; day(1) is tomorrow.
     */
    static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The last day both in the loaded week (from its Monday) and in the strip (today to today+6). */
    private static String lastDay() {
        // Setting DAY_OF_WEEK to MONDAY moves to the Monday of the calendar's current week; Sunday
        // is then six days later.
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 6);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        // The earlier of today+6 and that Sunday: on a Wednesday, today+6 is next Tuesday, so the
        // Sunday four days ahead is returned.
        return new SimpleDateFormat("yyyy-MM-dd").format((c.before(sunday) ? c : sunday).getTime());
    }

    /** Taps the ">" of the week strip above the list. */
    private static void nextWeek(BarbersCalendar a) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(8).performClick();
    }

    /** How many week loads the backend has been sent. */
    private static long weekLoads() {
        // Backend threads append to LOG while requests run, so the count is taken holding its
        // lock.
        synchronized (Backend.LOG) {
            return Backend.LOG.stream().filter(e -> e.startsWith("list_of_7_appointment ")).count();
        }
    }

    private static ListView list(BarbersCalendar a) {
        return ((StickyListHeadersListView) a.findViewById(R.id.list1)).getWrappedList();
    }

    /**
     * Returns the first row for the date; if none exists, an AssertionError names the date, so a
     * missing day fails the test with a clear message.
     */
    private static int position(ListView list, String date) {
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (date.equals(((calendarCustDetailsItem) ad.getItem(i)).dayMonth)) return i;
        }
        throw new AssertionError("no row for " + date);
    }

    /**
     * One "name|date" line per row, so contains checks a person on a given day.
     */
    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            calendarCustDetailsItem it = (calendarCustDetailsItem) list.getAdapter().getItem(i);
            b.append(it.custName).append('|').append(it.dayMonth).append('\n');
        }
        return b.toString();
    }

    /** Taps a day on a MaterialCalendarView, as its day cells do. */
    static void pick(MaterialCalendarView w, String date) throws Exception {
        Method m = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        m.setAccessible(true);
        // The second argument true marks the date as selected, as a tap on the day cell would.
        m.invoke(w, CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd").parse(date)), true);
    }
}
