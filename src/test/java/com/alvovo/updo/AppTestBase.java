package com.alvovo.updo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Db;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.ActivitySplash;
import io.realm.Realm;
import models.AppObj;
import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;
import utils.Constant;

/**
 * Runs each test against a fresh stand-in backend and a fresh local store, and drives the main
 * looper while the app's requests are answered on Volley's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static String server;
    /** The app's Volley requests not yet delivered in this test. */
    private static AtomicInteger requestsInFlight;
    /** The stand-in backend's routes, and the ones it registered, restored before each test. */
    private static Map<String, Backend.Handler> routes, registeredRoutes;

    @SuppressWarnings("unchecked")
    @Before
    public void freshBackendAndStore() throws Exception {
        server = Backend.start();
        System.setProperty("updo.server", server);
        Backend.reset();
        if (routes == null) {
            Field f = Backend.class.getDeclaredField("ROUTES");
            f.setAccessible(true);
            routes = (Map<String, Backend.Handler>) f.get(null);
            registeredRoutes = new HashMap<>(routes);
        }
        routes.putAll(registeredRoutes);
        Field realm = RealmSingleton.class.getDeclaredField("mRealM");
        realm.setAccessible(true);
        realm.set(null, null);
        Constant.appObj = null;
        Field booking = Singleton.class.getDeclaredField("ourInstance");
        booking.setAccessible(true);
        booking.set(null, null);
        // A fresh request queue, so that nothing a previous test sent is delivered in this one.
        Field volley = VolleySingleton.class.getDeclaredField("sInstance");
        Field queueField = VolleySingleton.class.getDeclaredField("mRequestQueue");
        volley.setAccessible(true);
        queueField.setAccessible(true);
        if (volley.get(null) != null) {
            RequestQueue old = (RequestQueue) queueField.get(volley.get(null));
            old.cancelAll(request -> true);
            old.stop();
            volley.set(null, null);
        }
        // One counter per queue: a request of the old queue that finishes late counts only there.
        final AtomicInteger inFlight = requestsInFlight = new AtomicInteger();
        RequestQueue queue = (RequestQueue) queueField.get(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()));
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
    }

    /** Makes the stand-in backend answer the endpoint with the handler, for the rest of this test. */
    protected static void answer(String endpoint, Backend.Handler handler) {
        routes.put(endpoint, handler);
    }

    /** Waits until every request the app has sent through Volley is answered and delivered. */
    protected static void waitForRequests() throws Exception {
        waitFor(() -> requestsInFlight.get() == 0);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Idles the main looper for the given time, so that replies and delayed posts arrive. */
    protected static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Posts a form to the stand-in backend, as test set-up, and returns its reply. */
    protected static JSONObject post(String endpoint, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + "services/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** Signs a user up on the backend and returns the stored row. */
    protected static JSONObject signUp(String name, String email, String userType, String barberCode) throws Exception {
        JSONObject reply = post("signup", "full_name", name, "email", email, "password", "secret123",
                "user_type", userType, "barber_number", barberCode, "device_type", "2", "device_token", "t");
        return reply.getJSONArray("data").getJSONObject(0);
    }

    /** Stores the login on the device as the log-in screen does. */
    protected static AppObj storeLogin(JSONObject user, String phone) throws Exception {
        Realm realm = RealmSingleton.getRealM(org.robolectric.RuntimeEnvironment.getApplication());
        AppObj obj = new AppObj();
        obj.setObjectId(1);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(obj);
        realm.commitTransaction();
        Constant.appObj = realm.where(AppObj.class).equalTo("objectId", 1).findFirst();
        realm.beginTransaction();
        Constant.appObj.setLogin(true);
        Constant.appObj.setEmail(user.getString("email"));
        Constant.appObj.setPassword("secret123");
        Constant.appObj.setName(user.getString("full_name"));
        Constant.appObj.setUserId(user.getString("id"));
        Constant.appObj.setCellNumber(phone);
        Constant.appObj.setBarberNumber(user.getString("barber_number"));
        Constant.appObj.setImageLimit(20);
        Constant.appObj.setBarber(user.getString("user_type").equals("1"));
        realm.commitTransaction();
        return Constant.appObj;
    }

    /** Records a subscription payment for the barber, as the billing callback would. */
    protected static void subscribe(JSONObject barber) throws Exception {
        post("android_payment", "barber_id", barber.getString("id"), "original_transaction_id", "com.app.inapp",
                "original_purchase_date", "2026-01-01", "expires_date", "2099-01-01");
    }

    /** Books the customer from the first slot id on (first service, $25, phone 5550101) as ConfirmFragment sends it; returns the id. */
    protected static String book(JSONObject barber, JSONObject customer, String date, int firstSlot, int slots) throws Exception {
        String[] fixed = {"barber_id", barber.getString("id"), "customer_id", customer.getString("id"),
                "email", customer.getString("email"), "service_id",
                Db.table("services").get(0).getString("service_id"), "date", date,
                "full_name", customer.getString("full_name"), "phone_number", "5550101",
                "appointment_type", "1", "city", "", "state", "", "zip", "", "comments", "",
                "transaction_id", "", "amount", "25", "advance_amount", "0",
                "last_time", String.valueOf(firstSlot + slots - 1)};
        String[] kv = Arrays.copyOf(fixed, fixed.length + 2 * slots);
        for (int i = 0; i < slots; i++) {
            kv[fixed.length + 2 * i] = "slot_id[" + i + "]";
            kv[fixed.length + 2 * i + 1] = String.valueOf(firstSlot + i);
        }
        assertEquals(200, post("place_appointment", kv).getInt("code"));
        return Db.table("appointments").get(Db.table("appointments").size() - 1).getString("id");
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen an intent names. */
    protected static Activity start(Intent intent) throws Exception {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent next(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(activity)) != null);
        return next[0];
    }

    /** Starts the app at its launcher and returns the screen it opens on its own. */
    protected static Activity launch() throws Exception {
        return start(next(start(ActivitySplash.class)));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    /** Home (Testing) for the stored login, as the splash opens it. */
    protected static Testing home() {
        return start(Testing.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Testing.class).putExtra("fromCalendar", "1"));
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** The text of the TextView with the id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether Picasso has put a loaded image into the image view. */
    protected static boolean loaded(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d != null && d.getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The showing dialog whose message is the text, or null. */
    protected static Dialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (m != null && message.equals(m.getText().toString())) return d;
        }
        return null;
    }

    /** Waits until a dialog with the message shows and returns it. */
    protected static Dialog waitForDialog(String message) throws Exception {
        waitFor(() -> dialog(message) != null);
        return dialog(message);
    }

    /** A button of an alert dialog, of the platform or of the support library. */
    protected static Button button(Dialog d, int which) {
        return d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
    }
}
