/*
 * Tests the loyalty feature from both sides. A barber saves a code on LoyaltyCode, and a client of
 * that barber redeems it on LoyaltyCodeClient, where each point shows as a lit icon. clientScreen
 * builds the usual starting state: a barber with the code "CUT10" and a logged-in client holding 2
 * points. It also fills the client field that the wrong-code test reads afterwards. lit counts
 * points by looking at the drawables on screen, and redeem drives the code dialog. A last test
 * checks that CodeActivity shows the barber's own number.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Loyalty.LoyaltyCode;
import com.alvovo.updo.ui.Loyalty.LoyaltyCodeClient;
import com.alvovo.updo.ui.activity.CodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Db;

/** The barber's loyalty code and a client's points; the barber code screen. */
public class LoyaltyAndCodeTest extends AppTestBase {

    /**
     * The ten point icons, in screen order. lit scans all of them, so a point total above ten
     * cannot be observed through this array.
     */
    private static final int[] ICONS = {R.id.imageBtnOne, R.id.imageBtnTwo, R.id.imageBtnThree, R.id.imageBtnFour,
            R.id.imageBtnFive, R.id.imageBtnSix, R.id.imageBtnSeven, R.id.imageBtnEight, R.id.imageBtnNine, R.id.imageBtnTen};

    /**
     * Set by clientScreen, so only tests that call clientScreen first may read it.
     */
    private JSONObject client;

    /** A barber with the loyalty code "CUT10" and a client of theirs holding two points, logged in. */
    private LoyaltyCodeClient clientScreen() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        Db.user(barber.getString("id")).put("loyalty_code", "CUT10");
        // Passing the barber's barber_number at sign-up is what ties the client to this barber and
        // to the barber's loyalty code.
        client = signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number"));
        Db.user(client.getString("id")).put("points", "2");
        storeLogin(client, "5550002");
        final LoyaltyCodeClient a = start(LoyaltyCodeClient.class);
        // Waits until the screen has loaded the stored 2 points, so a redeem done afterwards is
        // not mixed up with the initial load.
        waitFor(() -> lit(a) == 2);
        return a;
    }

    /** How many point icons show the lit scissor. */
    private static int lit(LoyaltyCodeClient a) {
        int n = 0;
        for (int id : ICONS) {
            ImageButton icon = a.findViewById(id);
            // Robolectric's shadow drawable records which resource it came from. An icon counts
            // only if it shows scissor_white, and an icon with no drawable is never counted.
            if (icon.getDrawable() != null
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.scissor_white) n++;
        }
        return n;
    }

    /**
     * Taps redeem, types the code into the newest dialog's edtClientCode field and confirms.
     * Nothing here waits for the server, so callers poll lit or toast afterwards.
     */
    private static void redeem(LoyaltyCodeClient a, String code) {
        click(a, R.id.redeem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtClientCode)).setText(code);
        dialog.findViewById(R.id.txtClientOk).performClick();
    }

    @Test
    public void barberSavesCodeAndClientRedeemsIt() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        subscribe(barber);
        storeLogin(barber, "5550001");
        LoyaltyCode set = start(LoyaltyCode.class);
        // The spaces around the code are deliberate: the stored value asserted below is "CUT10",
        // so the screen must trim the input before saving.
        type(set, R.id.edtCode, " CUT10 ");
        click(set, R.id.txtLoyalSave);
        waitFor(() -> "Loyalty code updated successfully".equals(toast()));
        assertEquals("CUT10", Db.user(barber.getString("id")).getString("loyalty_code"));

        JSONObject client = signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number"));
        storeLogin(client, "5550002");
        final LoyaltyCodeClient a = start(LoyaltyCodeClient.class);
        // A new client starts with no points. The pause lets the load finish so that the 0 is a
        // real result and not just the screen before loading.
        settle(500);
        assertEquals(0, lit(a));
        redeem(a, "CUT10");
        // One successful redeem takes the client from 0 to 1. The stored points field is a string,
        // hence "1".
        waitFor(() -> lit(a) == 1);
        assertEquals("1", Db.user(client.getString("id")).getString("points"));
    }

    @Test
    public void wrongCodeAddsNoPoint() throws Exception {
        LoyaltyCodeClient a = clientScreen();
        // "CUT11" differs from the saved "CUT10" by one character. The toast appears, and both the
        // lit icons and the stored points must stay at 2.
        redeem(a, "CUT11");
        waitFor(() -> "Please enter a valid Loyalty code.".equals(toast()));
        assertEquals(2, lit(a));
        assertEquals("2", Db.user(client.getString("id")).getString("points"));
    }

    @Test
    public void codeScreenShowsTheBarberNumber() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        storeLogin(barber, "5550001");
        CodeActivity a = start(CodeActivity.class);
        String number = Db.user(barber.getString("id")).getString("barber_number");
        // The code1 text must equal the barber_number stored for the barber at sign-up.
        assertEquals(number, ((TextView) a.findViewById(R.id.code1)).getText().toString());
    }
}
