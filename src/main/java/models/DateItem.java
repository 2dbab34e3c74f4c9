/*
 * Holds one row of three time strings (morning, afternoon, evening) plus an int row kind; fields
 * are public and set directly or by the four-argument constructor.
 */
package models;

@SuppressWarnings("serial")
public class DateItem {

    public String morning_time;
    public String afternoon_time;
    public String evening_time;
    public int item_Type;

    public DateItem() {
    }

    public DateItem(String morning_time, String afternoon_time, String evening_time, int item_Type) {
        this.morning_time = morning_time;
        this.afternoon_time = afternoon_time;
        this.evening_time = evening_time;
        this.item_Type = item_Type;
    }


}
