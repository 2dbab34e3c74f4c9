/*
 * Launches the app from its launcher intent against a backend on this machine and follows each
 * screen it opens on its own, up to five hops. For every hop it builds and sets up the activity
 * named by the intent, then idles the main looper in short slices until that activity starts
 * another or the wait ends. The last activity reached is passed to show, which prints its visible
 * view tree through dump and renders its decor view to a PNG under target/launch.
 */
package com.alvovo.updo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * Starts the app from the command line (not a regular test: its name matches none of surefire's
 * includes, so `mvn test` skips it): mvn -q test -Dtest=LaunchApp
 * Runs the stand-in backend on 127.0.0.1, launches the manifest's launcher activity, follows the
 * screens it opens on its own, prints the one it reaches (view tree with ids and texts) and writes
 * target/launch/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The app reads its server address from this property, so it must be set before any
        // activity is built.
        System.setProperty("updo.server", Backend.start());
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity activity = null;
        // Stops when a screen starts nothing within its wait or after five screens, so a loop of
        // screens that keep opening one another cannot run forever.
        for (int step = 0; intent != null && step < 5; step++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Intent next = null;
            // Each try idles 50 ms of looper time and sleeps 10 ms of real time for replies from
            // other threads, so a screen gets at most 60 tries, about 3.6 s of looper time, to
            // move on.
            for (int i = 0; i < 60 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                next = shadowOf(activity).getNextStartedActivity();
            }
            intent = next;
        }
        show(activity);
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        dump(root, "");
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
        // the Config annotation.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/launch on the first run so that the stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // Views without an id have a non-positive id and print none; generated ids have no
            // resource entry, so the lookup throws and the view is printed without one.
            id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException generatedId) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
