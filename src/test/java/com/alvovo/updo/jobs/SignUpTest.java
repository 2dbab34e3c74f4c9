package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.alvovo.updo.ui.activity.ActivitySignup;
import com.alvovo.updo.ui.fragment.EditProfileFragment;

import org.json.JSONObject;
import org.junit.Test;

import backend.Db;
import utils.Constant;

/** J2: ActivitySignup registers a barber, or a client with a barber's code. */
public class SignUpTest extends AppTestBase {

    private static void fill(ActivitySignup a, String name, String email, String password, String confirm) {
        type(a, R.id.editFullName, name);
        type(a, R.id.editEmail, email);
        type(a, R.id.editPassword, password);
        type(a, R.id.editConformPassword, confirm);
    }

    @Test
    public void barberSignsUpAndIsAskedForHisProfile() throws Exception {
        ActivitySignup a = (ActivitySignup) launch();
        fill(a, "Sam Cutter", "sam@example.com", "secret123", "secret123");
        click(a, R.id.radioYes);
        click(a, R.id.btnSignUp);
        Intent home = next(a);

        JSONObject row = Db.find(Db.users, "email", "sam@example.com");
        assertEquals("1", row.getString("user_type"));
        assertEquals("secret123", row.getString("password"));
        assertEquals(row.getString("id"), Constant.appObj.getUserId());
        assertTrue(Constant.appObj.isLogin() && Constant.appObj.isBarber());
        subscribe(row);
        Testing t = (Testing) start(home);
        settle(500);
        assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof EditProfileFragment);
    }

    @Test
    public void clientSignsUpWithHisBarbersCode() throws Exception {
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        ActivitySignup a = (ActivitySignup) launch();
        fill(a, "Cal Client", "cal@example.com", "secret123", "secret123");
        click(a, R.id.radioNo);
        type(a, R.id.editBarberCode, barber.getString("barber_number"));
        click(a, R.id.btnSignUp);

        assertEquals(Testing.class.getName(), next(a).getComponent().getClassName());
        JSONObject row = Db.find(Db.users, "email", "cal@example.com");
        assertEquals(barber.getString("id"), row.getString("barber_id"));
        assertEquals(barber.getString("barber_number"), Constant.appObj.getBarberNumber());
        assertTrue(Constant.appObj.isLogin() && !Constant.appObj.isBarber());
    }

    @Test
    public void mistakesAreToldAndNothingIsSent() throws Exception {
        ActivitySignup a = (ActivitySignup) launch();
        String[][] cases = {
                {"", "sam@example.com", "secret123", "secret123", "Name required"},
                {"Sam", "sam@example", "secret123", "secret123", "Enter valid email"},
                {"Sam", "sam@example.com", "secret1", "secret1", "You must have 8 characters in your password"},
                {"Sam", "sam@example.com", "secret123", "secret124", "Password does not match"},
                {"Sam", "sam@example.com", "secret123", "secret123", "Enter barber code"},
        };
        click(a, R.id.radioNo);
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            click(a, R.id.btnSignUp);
            assertEquals(c[4], toast());
        }
        settle(300);
        assertEquals(0, Db.users.size());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        signUp("Sam Cutter", "sam@example.com", "1", "");
        ActivitySignup a = (ActivitySignup) launch();
        fill(a, "Cal Client", "cal@example.com", "secret123", "secret123");
        click(a, R.id.radioNo);
        type(a, R.id.editBarberCode, "999999");
        click(a, R.id.btnSignUp);
        waitFor(() -> "Invalid barber code".equals(toast()));

        fill(a, "Sam Again", "sam@example.com", "secret123", "secret123");
        click(a, R.id.radioYes);
        click(a, R.id.btnSignUp);
        waitFor(() -> "This email is already registered".equals(toast()));
        assertEquals(1, Db.users.size());
    }
}
