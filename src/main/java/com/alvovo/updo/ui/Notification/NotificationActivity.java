/*
 * Hosts a NotificationFragment in notificationContainer and passes row taps on to that fragment
 * through setTextEdit; the back row closes the screen.
 */
package com.alvovo.updo.ui.Notification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.fragment.NotificationFragment;

import models.NotificationItem;
import utils.Methods;

/**
 * Hosts NotificationFragment. A tap on a notification row reaches setTextEdit here (the adapter
 * casts its context to this activity), which hands it to the fragment.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout backNotification;
    private NotificationFragment mNotificationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_host);

        backNotification = (LinearLayout) findViewById(R.id.backNotification);
        backNotification.setOnClickListener(this);

        mNotificationFragment = new NotificationFragment();
        // The instance is kept in mNotificationFragment so that setTextEdit reaches the same
        // fragment that is attached here.
        Methods.attachFragment(this, mNotificationFragment, R.id.notificationContainer, false);
    }

    /**
     * Forwards all three arguments unchanged. It relies on onCreate having already set
     * mNotificationFragment.
     */
    public void setTextEdit(int position, NotificationItem item, Boolean isUpdate) {
        mNotificationFragment.setTextEdit(position, item, isUpdate);
    }

    @Override
    public void onClick(View v) {
        if (v == backNotification) {
            finish();
        }
    }
}
