/*
 * Provides static date and time text helpers and a set of integer codes used to tag list rows.
 * UpdateAppoinment tags its appointment rows with custDetails and formats its header with
 * returnDate. Each helper builds its own SimpleDateFormat on every call and keeps no state beyond
 * the log tag. Times are read as 24-hour HH:mm:ss text, and dates as dash-separated year-month-day
 * text.
 */
package com.alvovo.updo.ui;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseClass {
    /**
     * Row-type codes. Every value in this list is distinct, so an adapter can tell row kinds apart
     * by them.
     */
    public static int add_Item = 14;
    public static int chkContactList = 23;
    public static int contactList = 22;
    public static int custDetails = 17;
    public static int custNoAppointment = 189;
    public static int date_item = 12;
    public static int dayTimeMonth = 16;
    public static int notification = 20;
    public static int scissor_Item = 11;
    public static int service_Item = 13;
    public static int shopHours = 18;
    public static int sidebar = 19;
    public static int sidebar2 = 21;
    public static int slot_blocker = 15;
    private static String TAG = "BaseClass";

    /**
     * Subtracts 30 minutes from a 24-hour clock string and returns zero-padded HH:mm:ss text. Both
     * strings go through the same formatter, so its time zone cancels out in the difference.
     * Example: "10:45:00" gives 36,900,000 ms minus 1,800,000 ms, which is "10:15:00". A time
     * before half past midnight wraps to the day before, so "00:10:00" gives "23:40:00". Input
     * that doesn't match the pattern throws ParseException.
     */
    public static String sixtyTimeMinusThirty(String time) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date time1 = formatter.parse(time);
        Date time2 = formatter.parse("00:30:00");
        long differ = time1.getTime() - time2.getTime();
        if (differ < 0) differ += 24 * 60 * 60 * 1000L;
        Log.i(TAG, "differ: " + differ);
        int timeInSeconds = (int) (differ / 1000);
        Log.i(TAG, "timeInsec: " + timeInSeconds);
        int hours = timeInSeconds / 3600;
        Log.i(TAG, "hours: " + hours);
        int timeInSeconds2 = timeInSeconds - (3600 * hours);
        Log.i(TAG, "timeInSeconds: " + timeInSeconds2);
        int minutes = timeInSeconds2 / 60;
        Log.i(TAG, "minutes: " + minutes);
        int seconds = timeInSeconds2 - (60 * minutes);
        String timeRemaining = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        Log.i(TAG, "remaining time: " + timeRemaining);
        return timeRemaining;
    }

    /**
     * Turns year-month-day text into weekday, day and short month, then appends a label. Example:
     * text with month "03" and day "05" that falls on a Tuesday gives "Tue 05-Mar " followed by
     * "Today" when it is today. Null input returns null.
     */
    public static String returnDate(String tempDate) {
        String day;
        Log.d("time show", String.valueOf(tempDate));
        if (tempDate != null) {
            String dateRange = "";
            Calendar calendar = Calendar.getInstance();
            // Adding 1 to DAY_OF_YEAR carries over month and year ends.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date nextDate = calendar.getTime();
            // No locale is given, so these formats and the weekday name use the device's default
            // locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String tomorrow = dateFormat.format(nextDate);
            String today = dateFormat.format(Calendar.getInstance().getTime());
            // The match is against zero-padded text, so unpadded input such as a month of "3"
            // never gets a label.
            if (tempDate.equalsIgnoreCase(today)) {
                dateRange = "Today";
            } else if (tempDate.equalsIgnoreCase(tomorrow)) {
                dateRange = "Tomorrow";
            }
            try {
                // A parse failure leaves day empty, so the result then starts with a space.
                day = new SimpleDateFormat("EEE").format(new SimpleDateFormat("yyyy-MM-dd").parse(tempDate));
            } catch (ParseException e) {
                day = "";
                Log.e("Date exception:  ", e + "");
            }
            // The day part is kept as given. The month part becomes its short name when it is 1 to
            // 12, with or without a leading zero, and any other value is kept as is. Fewer than
            // three dash-separated parts throw ArrayIndexOutOfBoundsException.
            String[] dateParts = tempDate.split("-");
            if (dateParts[1].equals("01") || dateParts[1].equals("1")) {
                dateParts[1] = "Jan";
            }
            if (dateParts[1].equals("02") || dateParts[1].equals("2")) {
                dateParts[1] = "Feb";
            }
            if (dateParts[1].equals("03") || dateParts[1].equals("3")) {
                dateParts[1] = "Mar";
            }
            if (dateParts[1].equals("04") || dateParts[1].equals("4")) {
                dateParts[1] = "Apr";
            }
            if (dateParts[1].equals("05") || dateParts[1].equals("5")) {
                dateParts[1] = "May";
            }
            if (dateParts[1].equals("06") || dateParts[1].equals("6")) {
                dateParts[1] = "Jun";
            }
            if (dateParts[1].equals("07") || dateParts[1].equals("7")) {
                dateParts[1] = "Jul";
            }
            if (dateParts[1].equals("08") || dateParts[1].equals("8")) {
                dateParts[1] = "Aug";
            }
            if (dateParts[1].equals("09") || dateParts[1].equals("9")) {
                dateParts[1] = "Sep";
            }
            if (dateParts[1].equals("10")) {
                dateParts[1] = "Oct";
            }
            if (dateParts[1].equals("11")) {
                dateParts[1] = "Nov";
            }
            if (dateParts[1].equals("12")) {
                dateParts[1] = "Dec";
            }
            String finalDate = day + " " + dateParts[2] + "-" + dateParts[1];
            return finalDate + " " + dateRange;
        }
        return tempDate;
    }

    /**
     * Example: "14:05:00" gives "2:05PM", and "00:30:00" gives "12:30AM".
     */
    public static String convertTwelveHour(String time) {
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date dt = null;
        try {
            dt = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdfs = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        Log.v("Converted Time: ", sdfs.format(dt));
        return sdfs.format(dt);
    }

    /**
     * Only logs the reformatted input; nothing is returned.
     */
    public static void dateConvertDay(String time) {
        SimpleDateFormat sfd1 = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat sfd2 = new SimpleDateFormat("EEE dd,MMM");
        Date dt = null;
        try {
            dt = sfd1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.v("Changed date", "" + sfd2.format(dt));
    }

    /**
     * Negative months move backward. Calendar.add clamps the day, so the 31st plus one month
     * into a 30-day month lands on the 30th.
     */
    public static Date addMonth(Date date, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    /**
     * Calendar.add carries DAY_OF_YEAR across month and year boundaries.
     */
    public static Date addDay(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    // Number of 5-minute slots in the leading value, rounded up.
    public static int checkSlotTiming(String time) {
        Log.i(TAG, "fetch: " + time);
        // Only the text before the first colon counts. Text with no colon is parsed whole, and
        // non-digits throw NumberFormatException.
        int minutes = Integer.parseInt(time.split(":")[0]);
        Log.d(TAG, "check Slot Timings: " + minutes);
        Log.v(TAG, "total minutes: " + minutes);
        // Rounds up by splitting the decimal text of minutes/5. Example: 12 gives "2.4", so 2
        // plus 1 makes 3 slots, while 10 gives "2.0", which stays 2.
        String divided = String.valueOf(minutes / 5.0d);
        Log.v(TAG, "divide is: " + divided);
        String[] div = divided.split("\\.");
        int firstPart = Integer.parseInt(div[0]);
        // For whole minutes, div[1] is the fraction digit of minutes/5, which is 0, 2, 4, 6 or 8,
        // so any nonzero value means a partial slot.
        double secondPart = Double.parseDouble(div[1]);
        Log.d(TAG, "check Timings: " + firstPart + " part2: " + secondPart);
        return secondPart != 0.0d ? firstPart + 1 : firstPart;
    }
}
