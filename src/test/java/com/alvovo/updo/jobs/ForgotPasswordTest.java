/*
 * Checks the forgot-password screen, reached from sign-up through log-in: empty and malformed
 * emails are refused, an unregistered email keeps the screen open, and a registered one closes it.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.activity.ActivityForgotPassword;
import com.alvovo.updo.ui.activity.ActivityLogin;
import com.alvovo.updo.ui.activity.ActivitySignup;

import org.junit.Test;

/** ActivityForgotPassword, opened from the log-in screen by a person nobody has logged in as. */
public class ForgotPasswordTest extends AppTestBase {

    private static ActivityForgotPassword forgotScreen() throws Exception {
        // With no stored login, launch opens sign-up; its back button leads to log-in, whose
        // forgot button opens this screen.
        ActivitySignup s = (ActivitySignup) launch();
        click(s, R.id.btnBackTosignIn);
        ActivityLogin l = (ActivityLogin) start(next(s));
        click(l, R.id.btnForgotPassword);
        return (ActivityForgotPassword) start(next(l));
    }

    @Test
    public void knownEmailIsToldAndTheScreenCloses() throws Exception {
        signUp("Sam Cutter", "sam@example.com", "1", "");
        ActivityForgotPassword a = forgotScreen();
        type(a, R.id.editEmail, "nobody@example.com");
        click(a, R.id.btnSend);
        waitFor(() -> "This email is not registered".equals(toast()));
        // After the unregistered email, the screen stays open for another try.
        assertFalse(a.isFinishing());

        type(a, R.id.editEmail, "sam@example.com");
        click(a, R.id.btnSend);
        waitFor(() -> "Password reset instructions have been sent to your email".equals(toast()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyAndInvalidEmailsAreTold() throws Exception {
        ActivityForgotPassword a = forgotScreen();
        click(a, R.id.btnSend);
        // Asserted right after the click without waiting, so these toasts must show synchronously
        // on the tap.
        assertEquals("Email required", toast());
        // sam@example is refused as not a valid email.
        type(a, R.id.editEmail, "sam@example");
        click(a, R.id.btnSend);
        assertEquals("Enter valid email", toast());
    }
}
