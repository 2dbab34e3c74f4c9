/*
 * Stand-in for com.mikesu.horizontalexpcalendar.HorizontalExpCalendar (never published as a
 * library; the app used its own modified copy). Written from the app's calls: a one-week strip,
 * Monday to Sunday, of the selected day's week, with "<" and ">" to move a week back or on.
 * - Tapping a day selects it: Config.selectionDate is set and the listener gets onDateSelected.
 * - "<" and ">" report the first day of the new week to onCalendarScroll.
 * - handleManualDate moves the strip to a day chosen elsewhere, without calling the listener.
 * - isScroll() is true when the last change came from the user working the strip (a day tap or a
 *   week move) and false after handleManualDate, and at first.
 * - The first-time flag starts true and changes only through setFirstTime.
 * There is only the week view, so isExpanded() is false and onChangeViewPager is never called.
 */
package com.mikesu.horizontalexpcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikesu.horizontalexpcalendar.common.Config;

import org.joda.time.DateTime;

public class HorizontalExpCalendar extends RelativeLayout {

    private final TextView[] dayCells = new TextView[7];
    private DateTime weekStart;
    private boolean firstTime = true;
    private boolean scroll;
    private HorizontalExpCalListener listener;

    public HorizontalExpCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalExpCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        strip.addView(weekButton("<", -1));
        for (int i = 0; i < 7; i++) {
            final int index = i;
            dayCells[i] = new TextView(context);
            dayCells[i].setGravity(Gravity.CENTER);
            dayCells[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll = true;
                    onDayClick(weekStart.plusDays(index));
                }
            });
            strip.addView(dayCells[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        strip.addView(weekButton(">", 1));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showWeekOf(Config.selectionDate);
    }

    public void setHorizontalExpCalListener(HorizontalExpCalListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return false;
    }

    public void onDayClick(DateTime dateTime) {
        Config.selectionDate = dateTime;
        showWeekOf(dateTime);
        if (listener != null) {
            listener.onDateSelected(dateTime);
        }
    }

    public void handleManualDate(DateTime dateTime) {
        scroll = false;
        Config.selectionDate = dateTime;
        showWeekOf(dateTime);
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public boolean isScroll() {
        return scroll;
    }

    private Button weekButton(String label, final int weeks) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll = true;
                showWeekOf(weekStart.plusWeeks(weeks));
                if (listener != null) {
                    listener.onCalendarScroll(weekStart);
                }
            }
        });
        return button;
    }

    private void showWeekOf(DateTime dateTime) {
        weekStart = dateTime.weekOfWeekyear().roundFloorCopy();
        for (int i = 0; i < 7; i++) {
            DateTime day = weekStart.plusDays(i);
            boolean selected = day.toLocalDate().equals(Config.selectionDate.toLocalDate());
            dayCells[i].setText(day.dayOfWeek().getAsShortText() + "\n" + day.getDayOfMonth());
            dayCells[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            dayCells[i].setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    public interface HorizontalExpCalListener {
        void onCalendarScroll(DateTime dateTime);

        void onDateSelected(DateTime dateTime);

        void onChangeViewPager(Config.ViewPagerType viewPagerType);
    }
}
