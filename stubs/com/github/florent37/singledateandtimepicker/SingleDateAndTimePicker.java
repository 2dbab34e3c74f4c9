/*
 * Stand-in for com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker (1.x, not
 * served). A small time picker written from the app's calls: "-" and "+" buttons around the hour
 * and the minute (the minute moves by the step), and an AM/PM button in 12-hour mode. Each change
 * reports the displayed text, ending in the time ("Thu 17 Dec 9:05", 12-hour: "... 9:05 AM"), and
 * today's date at that time.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    private final TextView hourText;
    private final TextView minuteText;
    private final Button amPmButton;
    private int hour;
    private int minute;
    private int stepMinutes = 5;
    private boolean isAmPm;
    private Listener listener;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored here, unlike the library's picker, which reads its styling and
     * options from them.
     */
    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE) / stepMinutes * stepMinutes;

        // Plus and minus buttons stand in for the library's scrolling wheels.
        addButton("-", -1, 0);
        hourText = addText();
        addButton("+", 1, 0);
        addView(newText(":"));
        addButton("-", 0, -1);
        minuteText = addText();
        addButton("+", 0, 1);
        amPmButton = addButton("", 12, 0);
        show();
    }

    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        show();
    }

    public void setStepMinutes(int stepMinutes) {
        this.stepMinutes = stepMinutes;
        minute = minute / stepMinutes * stepMinutes;
        show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Button addButton(String label, final int hours, final int steps) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hour = (hour + hours + 24) % 24;
                minute = (minute + steps * stepMinutes + 60) % 60;
                show();
                if (listener != null) {
                    Date date = getDate();
                    String pattern = isAmPm ? "EEE d MMM h:mm a" : "EEE d MMM H:mm";
                    listener.onDateChanged(new SimpleDateFormat(pattern, Locale.getDefault()).format(date), date);
                }
            }
        });
        addView(button);
        return button;
    }

    private TextView addText() {
        TextView text = newText("");
        addView(text);
        return text;
    }

    private TextView newText(String value) {
        TextView text = new TextView(getContext());
        text.setText(value);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private void show() {
        hourText.setText(String.valueOf(isAmPm ? (hour + 11) % 12 + 1 : hour));
        minuteText.setText(String.format(Locale.US, "%02d", minute));
        amPmButton.setText(hour < 12 ? "AM" : "PM");
        amPmButton.setVisibility(isAmPm ? VISIBLE : GONE);
    }

    /**
     * The date stays today's and only hour and minute change, while the library's picker also
     * offers a wheel of days.
     */
    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public interface Listener {
        void onDateChanged(String displayed, Date date);
    }
}
