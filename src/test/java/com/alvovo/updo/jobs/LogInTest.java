/*
 * Drives the login screen end to end. logInScreen opens the app on the sign-up activity, taps
 * through to ActivityLogin and starts it by hand. Each test creates its user with signUp before
 * the screen opens, then fills the email and password fields and taps sign in. One test follows a
 * good login to the Testing screen and checks the login state copied into Constant.appObj. The
 * other covers the local validation toasts, a password the server refuses, and the two buttons
 * that lead to other screens.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.ActivityForgotPassword;
import com.alvovo.updo.ui.activity.ActivityLogin;
import com.alvovo.updo.ui.activity.ActivitySignup;
import com.alvovo.updo.ui.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;

import backend.Db;
import utils.Constant;

/** ActivityLogin, reached from the sign-up screen the app opens on. */
public class LogInTest extends AppTestBase {

    /**
     * Robolectric records started intents without launching them, so the intent fired by the
     * back-to-sign-in button is fetched with next and started explicitly. The cast fails if the
     * app opens on some other activity, for example when a login is already stored.
     */
    private static ActivityLogin logInScreen() throws Exception {
        ActivitySignup s = (ActivitySignup) launch();
        click(s, R.id.btnBackTosignIn);
        return (ActivityLogin) start(next(s));
    }

    @Test
    public void barberLogsInToHome() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        // The cell number is written into the stored user before logging in, so the assertion on
        // getCellNumber can only pass if the login reply carries the stored value into
        // Constant.appObj.
        Db.user(barber.getString("id")).put("cell_number", "5550100");
        subscribe(barber);
        ActivityLogin a = logInScreen();
        type(a, R.id.editEmail, "sam@example.com");
        type(a, R.id.editPassword, "secret123");
        click(a, R.id.btnSignIn);
        Testing t = (Testing) start(next(a));

        assertTrue(Constant.appObj.isLogin() && Constant.appObj.isBarber());
        assertEquals(barber.getString("id"), Constant.appObj.getUserId());
        assertEquals("5550100", Constant.appObj.getCellNumber());
        // Gives the Testing activity time to commit its first fragment before content_main is
        // inspected.
        settle(500);
        assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void mistakesAreToldAndTheOtherButtonsOpenTheirScreens() throws Exception {
        signUp("Sam Cutter", "sam@example.com", "1", "");
        ActivityLogin a = logInScreen();
        // Each row holds an email, a password and the toast expected for it. The rows test, in
        // order, an empty email, a malformed email, and a seven-character password ("secret1" is 7
        // long, one short of 8). Each toast is read right after the click with no waiting, so
        // these checks must happen before any request is sent.
        String[][] cases = {
                {"", "secret123", "Email required"},
                {"sam@", "secret123", "Invalid email"},
                {"sam@example.com", "secret1", "You must have 8 characters in your password"},
        };
        for (String[] c : cases) {
            type(a, R.id.editEmail, c[0]);
            type(a, R.id.editPassword, c[1]);
            click(a, R.id.btnSignIn);
            assertEquals(c[2], toast());
        }
        type(a, R.id.editPassword, "wrongpass");
        click(a, R.id.btnSignIn);
        waitFor(() -> "Invalid email or password".equals(toast()));
        assertFalse(Constant.appObj.isLogin());

        // started(a) returns the intent the last click fired, and the test compares that intent's
        // target class for both the sign-up and the forgot-password buttons.
        click(a, R.id.btnSignUp);
        assertEquals(ActivitySignup.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.btnForgotPassword);
        assertEquals(ActivityForgotPassword.class.getName(), started(a).getComponent().getClassName());
    }
}
