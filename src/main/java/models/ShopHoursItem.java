/*
 * Holds one day's opening-hours row: day label, timing text, row kind, date string and a Boolean
 * open flag set from a "0"/"1" string.
 */
package models;

public class ShopHoursItem {
    public String day;
    public String timing;
    public int type;
    public Boolean isOpen;
    public String shopDate;

    public ShopHoursItem() {

    }

    public ShopHoursItem(String day, String timing, int type, String shopDate) {
        this.day = day;
        this.timing = timing;
        this.type = type;
        this.shopDate = shopDate;
    }

    /**
     * "1" gives true; "0" and any other text give false; a null argument throws
     * NullPointerException; until called, isOpen stays null.
     */
    public void setIsOpen(String bit) {
        if (bit.equalsIgnoreCase("0")) {
            this.isOpen = false;
        } else if (bit.equalsIgnoreCase("1")) {
            this.isOpen = true;
        } else {
            this.isOpen = false;
        }
    }
}
