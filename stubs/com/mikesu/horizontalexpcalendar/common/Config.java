/*
 * Stand-in for com.mikesu.horizontalexpcalendar.common.Config (HorizontalExpCalendar, never
 * published as a library). Holds the selected day shared with the stand-in calendar view.
 */
package com.mikesu.horizontalexpcalendar.common;

import org.joda.time.DateTime;

public class Config {

    public static DateTime selectionDate = new DateTime();

    public enum ViewPagerType {
        MONTH, WEEK
    }
}
