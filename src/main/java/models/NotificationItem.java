/*
 * Holds one notification's id, text, date and kind; the constructor leaves not_date null, so it
 * must be assigned separately.
 */
package models;

public class NotificationItem {

    public String not_id;
    public String not_text;
    public String not_date;
    public int not_type;

    public NotificationItem() {
    }

    public NotificationItem(String not_id, String not_text, int not_type) {
        this.not_id = not_id;
        this.not_text = not_text;
        this.not_type = not_type;
    }
}
