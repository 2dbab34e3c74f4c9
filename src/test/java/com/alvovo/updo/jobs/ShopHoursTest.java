/*
 * Checks the weekly shop-hours screen. A barber changes today's times through a picker dialog and
 * closes the day with a toggle; a client sees the barber's hours without being able to change
 * them; and with a Japanese default locale, pressing done without picking still saves the dialog's
 * starting times. Rows are read Monday first, indexes 0 to 6, and each check reads the stored
 * shop_hours record matched on barber_id and day. Stored times take the HH:mm:ss form, with bit
 * "1" after an edit and "2" once the day is closed. The last barber check opens the drawer to show
 * that it reads the same record.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.ShopHours.ShopHourActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Locale;

import backend.Db;

/** Shop hours, edited by the barber and shown read only to a client. */
public class ShopHoursTest extends AppTestBase {

    /** The screen's rows, Monday first, once all seven have loaded. */
    private static RecyclerView rows(ShopHourActivity a) throws Exception {
        // Waiting for all seven rows and then settling lets the row helper find laid-out holders.
        final RecyclerView list = a.findViewById(R.id.recycleShopHours);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        settle(100);
        return list;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first lays out the holder at position, because
        // findViewHolderForAdapterPosition returns null for a row that is not on screen.
        list.scrollToPosition(position);
        settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String timing(View row) {
        return ((TextView) row.findViewById(R.id.timingShop)).getText().toString();
    }

    /** Turns the stand-in picker's hour and minute (its −/+ rows) to the given values. */
    private static void pick(ViewGroup picker, int hour, int minute) {
        // Child 1 shows the hour and child 2 steps it; child 5 shows the minute with two digits
        // and child 6 steps it. Each loop clicks until the text matches, so minute 0 waits for
        // "00" and minute 30 for "30"; a value the picker never shows would keep the loop running.
        while (!((TextView) picker.getChildAt(1)).getText().toString().equals(String.valueOf(hour))) {
            picker.getChildAt(2).performClick();
        }
        while (!((TextView) picker.getChildAt(5)).getText().toString().equals(String.format("%02d", minute))) {
            picker.getChildAt(6).performClick();
        }
    }

    @Test
    public void barberChangesTodaysHoursThenClosesIt() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5550001");
        // getDayOfWeek gives 1 for Monday through 7 for Sunday, so subtracting 1 gives the
        // Monday-first row index; Wednesday, 3, becomes row 2.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        String day = backendDay(today);

        ShopHourActivity a = start(ShopHourActivity.class);
        RecyclerView list = rows(a);
        assertEquals("9:00AM --> 6:00PM", timing(row(list, today)));
        String date = ((TextView) row(list, today).findViewById(R.id.shopDate)).getText().toString();
        assertEquals(day, ((TextView) row(list, today).findViewById(R.id.dayShop)).getText().toString());

        row(list, today).findViewById(R.id.dateFragContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup picker = dialog.findViewById(R.id.simple);
        // The picker sets the start time first, and radioWindows switches it to the end time, so
        // 8:30 and then 20:00 show as "8:30AM --> 8:00PM" and are stored as 08:30:00 and 20:00:00
        // with bit "1".
        pick(picker, 8, 30);
        dialog.findViewById(R.id.radioWindows).performClick();
        pick(picker, 20, 0);
        dialog.findViewById(R.id.done).performClick();
        waitFor(() -> "Shop hours updated successfully".equals(toast()));
        assertEquals("8:30AM --> 8:00PM", timing(row(list, today)));
        assertEquals(date, ((TextView) row(list, today).findViewById(R.id.shopDate)).getText().toString());
        JSONObject hours = Db.find(Db.all(Db.table("shop_hours"), "barber_id", barber.getString("id")), "day", day);
        assertEquals("08:30:00-20:00:00 1", hours.getString("start_time") + "-" + hours.getString("end_time") + " " + hours.getString("bit"));

        ToggleButton open = row(list, today).findViewById(R.id.toggle);
        open.performClick();
        // Closing the day only changes bit to "2"; the stored times stay as they were.
        waitFor(() -> "2".equals(hours.getString("bit")));
        assertEquals("08:30:00-20:00:00", hours.getString("start_time") + "-" + hours.getString("end_time"));
        // Another row's dialog, closed unchanged, redraws the list: the day stays closed.
        row(list, (today + 1) % 7).findViewById(R.id.dateFragContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCross).performClick();
        settle(100);
        assertFalse(((ToggleButton) row(list, today).findViewById(R.id.toggle)).isChecked());

        // Shown again, as stored.
        list = rows(start(ShopHourActivity.class));
        assertEquals("8:30AM --> 8:00PM", timing(row(list, today)));
        assertFalse(((ToggleButton) row(list, today).findViewById(R.id.toggle)).isChecked());

        // The drawer reads the same hours: today is closed and no slot is listed.
        Testing drawer = start(Testing.class, new Intent(RuntimeEnvironment.getApplication(), Testing.class).putExtra("fromCalendar", "2"));
        waitForDialog("Barber Shop off now!");
        assertEquals(0, ((RecyclerView) drawer.findViewById(R.id.mainActivity_RecyclerView_1)).getAdapter().getItemCount());
    }

    @Test
    public void doneWithoutPickingSavesTenToTenInJapanese() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5550001");
        // The default locale is saved here and restored in finally, so tests that run after this
        // one keep the original locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            row(rows(start(ShopHourActivity.class)), 0).findViewById(R.id.dateFragContainer).performClick();
            // Pressing done without touching the picker stores Monday as 10:00:00 to 22:00:00
            // while the default locale is Japanese.
            ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
            waitFor(() -> "Shop hours updated successfully".equals(toast()));
            JSONObject hours = Db.find(Db.all(Db.table("shop_hours"), "barber_id", barber.getString("id")), "day", "Monday");
            assertEquals("10:00:00-22:00:00", hours.getString("start_time") + "-" + hours.getString("end_time"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void clientSeesTheirBarbersHoursReadOnly() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        // The hours are posted straight to the backend for Tuesday, 07:00 to 15:00 with bit "2",
        // before the client signs up with the barber's number.
        post("update_shop_hours", "barber_id", barber.getString("id"), "day", "Tuesday",
                "start_time", "07:00", "end_time", "15:00", "bit", "2");
        JSONObject client = signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number"));
        storeLogin(client, "5550002");

        RecyclerView list = rows(start(ShopHourActivity.class));
        View tuesday = row(list, 1);
        assertEquals("Tuesday", ((TextView) tuesday.findViewById(R.id.dayShop)).getText().toString());
        assertEquals("7:00AM --> 3:00PM", timing(tuesday));
        // For a client, Tuesday's toggle is unchecked and disabled.
        ToggleButton open = tuesday.findViewById(R.id.toggle);
        assertFalse(open.isChecked());
        assertFalse(open.isEnabled());
        // Clicking the row's time area opens no dialog, so the latest dialog is still the same
        // object as before the click.
        Dialog before = ShadowDialog.getLatestDialog();
        tuesday.findViewById(R.id.dateFragContainer).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Maps a Monday-first index, 0 to 6, to the day name stored in shop_hours.
     */
    private static String backendDay(int mondayFirst) {
        return new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}[mondayFirst];
    }
}
