/*
 * Checks the blocking of a run of slots in two versions of the feature. The newer one is three
 * activities: length, then day and start, then comment and confirm. The older one is a single
 * activity that swaps fragments. Slot ids count five-minute steps, with 1108 at 09:00 and 1120 at
 * 10:00, so a block of n minutes covers n/5 ids. The tests check which starts are offered, a slot
 * booked between choosing and confirming, days without slots, and a reply that arrives after the
 * request timeout. `people`, `day` and `pick` come from BarbersCalendarTest, and `assertBlocked`
 * reads the single stored block.
 */
package com.alvovo.updo.jobs;

import static com.alvovo.updo.jobs.BarbersCalendarTest.day;
import static com.alvovo.updo.jobs.BarbersCalendarTest.people;
import static com.alvovo.updo.jobs.BarbersCalendarTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Slot.SlotBlocker;
import com.alvovo.updo.ui.Slot.SlotBlockerConfirm;
import com.alvovo.updo.ui.SlotUpdated.SlotBlockerFirst;
import com.alvovo.updo.ui.SlotUpdated.SlotBlockerSec;
import com.alvovo.updo.ui.SlotUpdated.SlotBlockerThree;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Db;
import singleton.Singleton;
import utils.Constant;

/** Blocking a stretch of slots with SlotBlockerFirst/Sec/Three and with the older SlotBlocker. */
@Config(qualifiers = "w360dp-h1000dp") // room for the slot lists below the month calendar
public class SlotBlockTest extends AppTestBase {

    /**
     * The booking takes ids 1120 to 1125, so 10:00 to 10:30 is already taken when the wizard runs.
     */
    @Test
    public void wizardOffersOnlyFittingStartsAndBlocks() throws Exception {
        JSONObject[] p = people(true);
        book(p[0], p[1], day(1), 1120, 6); // 10:00-10:30 taken
        SlotBlockerFirst first = start(SlotBlockerFirst.class);
        click(first, R.id.txtSlotMin);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sets 0 h 45 min and confirms it with the done button.
        setLength((ViewGroup) picker.findViewById(R.id.simpleSlot), 0, 45);
        picker.findViewById(R.id.doneSlot).performClick();
        // The second dialog is changed to 1 h 10 min but closed with the cross, so the label keeps
        // the confirmed 0:45.
        click(first, R.id.txtSlotMin); // a second pick, closed with the cross, keeps 0:45
        picker = ShadowDialog.getLatestDialog();
        setLength((ViewGroup) picker.findViewById(R.id.simpleSlot), 1, 10);
        picker.findViewById(R.id.imgCrossSlot).performClick();
        assertEquals("0 h 45 min", ((TextView) first.findViewById(R.id.txtSlotMin)).getText().toString());
        click(first, R.id.next);

        // The length reaches the second step as the "time" extra, in h:mm form.
        Intent toSec = started(first);
        assertEquals("0:45", toSec.getStringExtra("time"));
        SlotBlockerSec sec = (SlotBlockerSec) start(toSec);
        loaded();
        pick((MaterialCalendarView) sec.findViewById(R.id.calendarView2), day(1));
        final RecyclerView morning = sec.findViewById(R.id.recycleMDates);
        loaded();
        waitFor(() -> morning.findViewHolderForAdapterPosition(0) != null);
        // 09:00-09:15 leave 45 minutes before 10:00; 09:20-09:55 do not
        for (int i = 0; i < 12; i++) {
            assertEquals(String.valueOf(1108 + i), SlotBlockerSec.mainAllItems.get(i).slot_id);
            assertEquals("slot " + i, i < 4, SlotBlockerSec.mainAllItems.get(i).isVisible);
        }
        // The last fitting start still shows its time.
        assertEquals(View.VISIBLE, row(morning, 3).findViewById(R.id.timing).getVisibility());
        // A start that does not fit keeps its box clickable but only gets a toast.
        row(morning, 4).findViewById(R.id.dateContainer).performClick(); // the empty box of 09:20
        assertEquals("There is no further slot to be booked!", toast());
        row(morning, 3).findViewById(R.id.dateContainer).performClick(); // 09:15 ends at 10:00

        final SlotBlockerThree three = (SlotBlockerThree) start(started(sec));
        // The block runs from the chosen start to 45 minutes later.
        assertEquals("9:15AM-->10:00AM", ((TextView) three.findViewById(R.id.dateSE)).getText().toString());
        type(three, R.id.comments, "Lunch");
        click(three, R.id.confirm);
        waitFor(three::isFinishing);
        assertEquals("Slot Blocked Successfully", toast());
        // Nine ids, 1111 to 1119: 45 minutes in five-minute steps.
        assertBlocked("1111,1112,1113,1114,1115,1116,1117,1118,1119", "Lunch");
    }

    @Test
    public void olderWizardBlocksThroughSlotBlockerAndReportsATakenSlot() throws Exception {
        JSONObject[] p = people(true);
        final SlotBlocker a = start(SlotBlocker.class);
        click(a, R.id.txtSlotMin); // a pick closed with the cross keeps the default
        Dialog picker = ShadowDialog.getLatestDialog();
        setLength((ViewGroup) picker.findViewById(R.id.simpleSlot), 1, 10);
        picker.findViewById(R.id.imgCrossSlot).performClick();
        // The default length is 0:30, so a 09:00 start blocks six ids, 1108 to 1113.
        click(a, R.id.next); // default length 0:30
        settle(200);
        click(a, R.id.back); // toolbar back to the length step, then system back: the length step still
        settle(200);
        a.onBackPressed();
        settle(200);
        // After both backs the activity is still open, and the container holds SlotBlockerConfirm,
        // whose next button leads to the calendar again.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.slotContainer) instanceof SlotBlockerConfirm);
        click(a, R.id.next);
        settle(200);
        loaded();
        pick((MaterialCalendarView) a.findViewById(R.id.calendarView2), day(1));
        final RecyclerView morning = a.findViewById(R.id.recycleMDates);
        loaded();
        // Waits for the 09:00 text as well as the row, so the tap lands on the picked day's first
        // slot.
        waitFor(() -> morning.findViewHolderForAdapterPosition(0) != null
                && ((TextView) row(morning, 0).findViewById(R.id.timing)).getText().toString().equals("9:00AM"));
        row(morning, 0).findViewById(R.id.dateContainer).performClick();
        click(a, R.id.next);
        settle(300);
        type(a, R.id.comments, "Break");

        // 1112 lies inside the chosen 1108 to 1113, so confirming now must be refused.
        book(p[0], p[1], day(1), 1112, 1); // 09:20 taken meanwhile
        click(a, R.id.next);
        waitFor(() -> "This slot is booked by client!".equals(toast()));
        // A refused block leaves the screen open for a retry.
        assertFalse(a.isFinishing());

        // The refused block stored nothing, so the only appointments row is the client's booking;
        // deleting it frees 09:20.
        post("delete_appointment", "app_id", Db.table("appointments").get(0).getString("id"), "user_id", p[0].getString("id"));
        click(a, R.id.next);
        waitFor(a::isFinishing);
        assertEquals("Slot blocked successfully", toast());
        assertBlocked("1108,1109,1110,1111,1112,1113", "Break");
    }

    @Test
    public void aDayWithoutSlotsEmptiesTheLists() throws Exception {
        people(true);
        final SlotBlocker a = start(SlotBlocker.class);
        click(a, R.id.next);
        settle(200);
        loaded();
        // Starts the second step directly with a 0:30 length, so both screens show the same day
        // side by side.
        final SlotBlockerSec sec = start(SlotBlockerSec.class, new Intent(a, SlotBlockerSec.class).putExtra("time", "0:30"));
        loaded();
        RecyclerView[] lists = {a.findViewById(R.id.recycleMDates), sec.findViewById(R.id.recycleMDates)};
        for (Activity s : new Activity[]{a, sec}) pick((MaterialCalendarView) s.findViewById(R.id.calendarView2), day(1));
        waitForRequests();
        waitFor(() -> lists[0].findViewHolderForAdapterPosition(0) != null && lists[1].findViewHolderForAdapterPosition(0) != null);

        // A 204 reply with empty data should clear lists that were filled for day(1).
        answer("get_all_barber_slot", r -> new JSONObject().put("code", 204).put("msg", "No slots").put("data", new JSONArray()));
        for (Activity s : new Activity[]{a, sec}) pick((MaterialCalendarView) s.findViewById(R.id.calendarView2), day(2));
        waitForRequests();
        settle(200);
        for (RecyclerView list : lists) assertNull(list.findViewHolderForAdapterPosition(0));

        // A 200 reply with an empty `slot_info` leaves no items in the second step's shared list.
        answer("get_all_barber_slot", r -> new JSONObject().put("code", 200).put("msg", "Slots found").put("slot_info", new JSONArray()));
        pick((MaterialCalendarView) sec.findViewById(R.id.calendarView2), day(3));
        waitForRequests();
        settle(200);
        assertEquals(0, SlotBlockerSec.mainAllItems.size());
    }

    @Test
    public void aBlockAnsweredLateIsSentOnce() throws Exception {
        people(true);
        // Stands in for the choice of the second step: one chosen id, 1108.
        Singleton.getInstance().setArrayList(new ArrayList<>(Collections.singletonList("1108")));
        SlotBlockerThree three = start(SlotBlockerThree.class, new Intent(RuntimeEnvironment.getApplication(), SlotBlockerThree.class).putExtra("convertDate", day(1)));
        AtomicInteger sent = new AtomicInteger();
        // Counts the requests the server gets and answers only after the shortened timeout has
        // passed.
        answer("place_appointment", r -> {
            sent.incrementAndGet();
            Thread.sleep(700); // the server answers after the app stopped waiting
            return new JSONObject().put("code", 200).put("msg", "Appointment placed");
        });
        int timeout = Constant.requestTimeInMillis;
        // 400 ms is below the 700 ms the server takes, so the app gives up first; the finally
        // restores the value for other tests.
        Constant.requestTimeInMillis = 400;
        try {
            click(three, R.id.confirm);
            waitForRequests();
        } finally {
            Constant.requestTimeInMillis = timeout;
        }
        assertEquals("Connection timed out, please try again", toast());
        // The late reply is not followed by a second place_appointment request.
        assertEquals(1, sent.get());
    }

    /** The one stored block. */
    private static void assertBlocked(String slots, String comment) throws Exception {
        // Blocks are the appointments stored with `customer_id` "0", and there must be exactly
        // one, on day(1).
        List<JSONObject> blocks = Db.all(Db.table("appointments"), "customer_id", "0");
        assertEquals(1, blocks.size());
        assertEquals(day(1), blocks.get(0).getString("date"));
        assertEquals(slots, blocks.get(0).getString("slot_ids"));
        assertEquals(comment, blocks.get(0).getString("comments"));
    }

    /** Waits until the screen's loader is gone, that is its slot request answered. */
    private static void loaded() throws Exception {
        // The latest dialog is the loader; once it is hidden, the slot reply has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(RecyclerView list, int position) {
        // Only works for a row that is already laid out, which is why callers wait for position 0
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Works the picker's hour and minute buttons until it shows the length. */
    private static void setLength(ViewGroup picker, int hours, int minutes) {
        // Taps child 4, then reads the hour at child 1 and the minute at child 5. It then taps the
        // up buttons at children 2 and 6 forward, one tap per unit, wrapping at 24 and 60. For
        // example, going from hour 1 to hour 0 takes (0 - 1 + 24) % 24 = 23 taps.
        picker.getChildAt(4).performClick();
        int h = Integer.parseInt(((TextView) picker.getChildAt(1)).getText().toString());
        int m = Integer.parseInt(((TextView) picker.getChildAt(5)).getText().toString());
        for (int i = 0; i < (hours - h + 24) % 24; i++) picker.getChildAt(2).performClick();
        for (int i = 0; i < (minutes - m + 60) % 60; i++) picker.getChildAt(6).performClick();
    }
}
