/*
 * Checks what the sign-up screen refuses. The first test runs five faulty forms through one
 * activity and expects a toast for each and no stored user. The second test fills forms that pass
 * the screen's own checks but that the server refuses: an unknown barber code, then an email
 * already taken. Each `fill` overwrites all four fields, so every attempt starts from its own
 * values.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.activity.ActivitySignup;

import org.junit.Test;

import backend.Db;

/**
 * What ActivitySignup refuses. A barber's and a client's whole sign-up is driven in HomeTest, on
 * to the profile and the tutorial.
 */
public class SignUpTest extends AppTestBase {

    /**
     * Sets all four fields every time, so nothing from an earlier case carries over into the next
     * one.
     */
    private static void fill(ActivitySignup a, String name, String email, String password, String confirm) {
        type(a, R.id.editFullName, name);
        type(a, R.id.editEmail, email);
        type(a, R.id.editPassword, password);
        type(a, R.id.editConformPassword, confirm);
    }

    @Test
    public void mistakesAreToldAndNothingIsSent() throws Exception {
        ActivitySignup a = (ActivitySignup) launch();
        // Each row is name, email, password, confirmation and expected toast, and each row breaks
        // only one rule. "secret1" has seven characters, one short of eight. The last row is valid
        // apart from the missing barber code.
        String[][] cases = {
                {"", "sam@example.com", "secret123", "secret123", "Name required"},
                {"Sam", "sam@example", "secret123", "secret123", "Enter valid email"},
                {"Sam", "sam@example.com", "secret1", "secret1", "You must have 8 characters in your password"},
                {"Sam", "sam@example.com", "secret123", "secret124", "Password does not match"},
                {"Sam", "sam@example.com", "secret123", "secret123", "Enter barber code"},
        };
        // Chosen once before the loop and never changed, so the barber-code field is required in
        // every case; only the last row gets far enough to hit it.
        click(a, R.id.radioNo);
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            click(a, R.id.btnSignUp);
            assertEquals(c[4], toast());
        }
        // Gives any late request time to reach the backend before the check that no user was
        // stored.
        settle(300);
        assertEquals(0, Db.users.size());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        // Stores the user whose email the second attempt below collides with.
        signUp("Sam Cutter", "sam@example.com", "1", "");
        ActivitySignup a = (ActivitySignup) launch();
        fill(a, "Cal Client", "cal@example.com", "secret123", "secret123");
        click(a, R.id.radioNo);
        // This code matches no stored barber, so the refusal comes from the server.
        type(a, R.id.editBarberCode, "999999");
        click(a, R.id.btnSignUp);
        // Waits rather than asserts at once, because this toast follows the server's reply.
        waitFor(() -> "Invalid barber code".equals(toast()));

        fill(a, "Sam Again", "sam@example.com", "secret123", "secret123");
        // This choice asks for no barber code, so the form reaches the server's email check.
        click(a, R.id.radioYes);
        click(a, R.id.btnSignUp);
        waitFor(() -> "This email is already registered".equals(toast()));
        // Neither refusal stored a user; only the first sign-up remains.
        assertEquals(1, Db.users.size());
    }
}
