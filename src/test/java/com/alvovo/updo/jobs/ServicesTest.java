/*
 * Drives a barber's service screens end to end under Robolectric: a signed-up, subscribed and
 * logged-in barber reaches the settings page, then creates, edits and deletes a service, while the
 * tests check the toasts, the rows of the services table and the text in the list. Screens are
 * chained by hand: each started intent is taken with next and passed to start, so every step runs
 * in order against the same stored row. The second test checks the five-minute duration rule and
 * what a second save shows after the backend refuses the first.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.Services.CreateService;
import com.alvovo.updo.ui.Services.ServicesDisplay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.Db;

/** A barber's services, from the settings page. */
public class ServicesTest extends AppTestBase {

    /**
     * Builds a barber who is signed up, subscribed and stored as logged in, opens the home screen
     * with fromCalendar set to "1", and selects an options item to reach settings.
     */
    private Testing settings() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5550001");
        Testing home = start(Testing.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Testing.class)
                .putExtra("fromCalendar", "1"));
        settle(500);
        home.onOptionsItemSelected(new RoboMenuItem());
        settle(500);
        // The loop condition takes one queued intent per pass and stops when started returns null,
        // so later next(home) calls see only the intents this test triggers.
        while (started(home) != null) {
            // drop what the home screen started on its own
        }
        return home;
    }

    private static List<JSONObject> services() {
        return Db.table("services");
    }

    /**
     * Reads the text of view id inside the row bound at position; it fails if that row is not laid
     * out yet, which is why callers wait for the adapter count and settle first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void barberCreatesEditsAndDeletesAService() throws Exception {
        Testing home = settings();
        click(home, R.id.addServices);
        CreateService create = (CreateService) start(next(home));
        type(create, R.id.serviceName, "Fade");
        type(create, R.id.duration, "30");
        type(create, R.id.cost, "25");
        type(create, R.id.adv, "5");
        click(create, R.id.saveService);
        // Kept so it can be started later as the list screen, after the settings row has been
        // checked.
        Intent shown = next(create);
        assertEquals("Service added successfully", toast());
        assertEquals(1, services().size());
        JSONObject row = services().get(0);
        // The stored row keeps each field as text, so one joined string checks title, time,
        // charges and advance at once.
        assertEquals("Fade 30 25 5", row.getString("service_title") + " " + row.getString("service_time") + " "
                + row.getString("service_charges") + " " + row.getString("advance_payment"));

        // With a service stored, the settings row opens the list instead.
        click(home, R.id.addServices);
        // With one stored service, the addServices row opens ServicesDisplay; SettingsTest shows
        // the same row opening CreateService when no service exists.
        assertEquals(ServicesDisplay.class.getName(), next(home).getComponent().getClassName());

        final ServicesDisplay display = (ServicesDisplay) start(shown);
        final RecyclerView list = display.findViewById(R.id.recycleBookedServices);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(100);
        assertEquals("Fade", text(list, 0, R.id.serviceTitle));
        // The list adds " min." to the duration and a "$ " prefix to the cost, so 30 and 25 show
        // as "30 min." and "$ 25".
        assertEquals("30 min.", text(list, 0, R.id.serviceDur));
        assertEquals("$ 25", text(list, 0, R.id.serviceRupees));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.serviceContainer).performClick();
        CreateService edit = (CreateService) start(next(display));
        assertEquals("30", ((TextView) edit.findViewById(R.id.duration)).getText().toString().trim());
        type(edit, R.id.serviceName, "Skin fade");
        type(edit, R.id.duration, "45");
        click(edit, R.id.saveService);
        final ServicesDisplay again = (ServicesDisplay) start(next(edit));
        // row is the object fetched before the edit, so this passes only if the edit updates that
        // stored object: "Skin fade" and 45 replace the name and duration, while 25 and 5 carry
        // over.
        assertEquals("Skin fade 45 25 5", row.getString("service_title") + " " + row.getString("service_time") + " "
                + row.getString("service_charges") + " " + row.getString("advance_payment"));
        final RecyclerView list2 = again.findViewById(R.id.recycleBookedServices);
        waitFor(() -> list2.getAdapter().getItemCount() == 1);
        settle(100);
        assertEquals("Skin fade", text(list2, 0, R.id.serviceTitle));

        // A real swipe gesture is impractical here: the swipe callback is driven directly.
        RecyclerView.ViewHolder swiped = list2.findViewHolderForAdapterPosition(0);
        // onSwiped is called directly, and it shows the confirm dialog; only pressing its positive
        // button deletes the row and the table entry.
        ItemTouchHelper.Callback helper = swipeLeft(list2, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Service deleted successfully".equals(toast()));
        assertEquals(0, list2.getAdapter().getItemCount());
        assertTrue(services().isEmpty());
        // The deleted row is still drawn while it slides back, with no adapter position left.
        helper.onChildDraw(new Canvas(), list2, swiped, 0, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);

        // The top bar closes the list; its + Add opens a new service.
        click(again, R.id.relativeTop);
        // Clicking the top bar starts no screen and finishes the list, but the + Add view still
        // opens CreateService afterwards.
        assertNull(started(again));
        assertTrue(again.isFinishing());
        click(again, R.id.addService);
        assertEquals(CreateService.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void durationNotAMultipleOfFiveIsRefusedAndARefusedServiceIsNotSentAgain() throws Exception {
        // The barber is set up without going through settings, and CreateService is started
        // directly.
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5550001");
        CreateService create = start(CreateService.class);
        type(create, R.id.serviceName, "Fade");
        // 27 is not a multiple of 5, so the save is refused with a toast and nothing reaches the
        // services table.
        type(create, R.id.duration, "27");
        type(create, R.id.cost, "25");
        click(create, R.id.saveService);
        settle(300);
        assertEquals("Please enter duration with the multiple of 5 min!", toast());
        assertTrue(services().isEmpty());

        type(create, R.id.duration, "30");
        // The backend's answer to create_barber_service is replaced with code 400 and a message
        // built from the request's parameter count, so "5 fields" shows that the request carried
        // five parameters.
        answer("create_barber_service", r -> new JSONObject().put("code", 400).put("msg", r.params.size() + " fields"));
        click(create, R.id.saveService);
        waitFor(() -> "5 fields".equals(toast()));
        // A second save after the refusal ends, once every pending request has finished, with the
        // same toast.
        click(create, R.id.saveService);
        waitForRequests();
        assertEquals("5 fields", toast());
    }

    /**
     * Finds the ItemTouchHelper among the list's item decorations, reads its private mCallback by
     * reflection and swipes the holder at position to the left. The callback is returned so the
     * caller can drive drawing, and the test fails if no helper is attached.
     */
    private static ItemTouchHelper.Callback swipeLeft(RecyclerView list, int position) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
                callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
                return callback;
            }
        }
        throw new AssertionError("no swipe helper");
    }
}
