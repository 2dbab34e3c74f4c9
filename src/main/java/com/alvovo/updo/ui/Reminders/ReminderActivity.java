/*
 * Shows the reminder settings: onCreate fills reminderContainer with a new SetReminders fragment,
 * and the back row closes the screen.
 */
package com.alvovo.updo.ui.Reminders;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.fragment.SetReminders;

import utils.Methods;

/**
 * Hosts SetReminders, where the barber picks how long before an appointment to be reminded.
 */
public class ReminderActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout backReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_host);

        backReminder = (LinearLayout) findViewById(R.id.backReminder);
        backReminder.setOnClickListener(this);

        // False keeps the fragment off the back stack, so Back finishes the activity instead of
        // leaving an empty container.
        Methods.attachFragment(this, new SetReminders(), R.id.reminderContainer, false);
    }

    @Override
    public void onClick(View v) {
        // Identity check against the one view this listener was set on.
        if (v == backReminder) {
            finish();
        }
    }
}
