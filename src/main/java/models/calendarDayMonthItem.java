/*
 * Holds one calendar day-header row: day-month text, an add label, a resource id and a row kind,
 * all public and set directly or through the four-argument constructor.
 */
package models;

public class calendarDayMonthItem {

    public String dayMonth;
    public String addItem;
    public int res_Id;
    public int item_Type;

    public calendarDayMonthItem() {
    }

    public calendarDayMonthItem(String dayMonth, String addItem, int res_Id, int item_Type) {
        this.dayMonth = dayMonth;
        this.addItem = addItem;
        this.res_Id = res_Id;
        this.item_Type = item_Type;
    }


}
