/*
 * A plain holder for one contact row in a list: name, number, image, id, an advance-payment value,
 * a row-kind int and a Boolean checked flag. Callers fill fields directly or through the
 * constructors, and setIsCheck turns a "0"/"1" string into the flag.
 */
package models;

@SuppressWarnings("serial")
public class ContactObject {
    public String contact_name;
    public String adv_payment;
    public String contact_number;
    public String id;
    public String contact_image;
    public int item_Type;
    /**
     * Boxed Boolean: null after the first two constructors until setIsCheck or a direct assignment
     * sets it.
     */
    public Boolean isCheck;

    public ContactObject() {

    }

    public ContactObject(String contact_name, String contact_number, int item_Type) {
        this.contact_name = contact_name;
        this.contact_number = contact_number;
        this.item_Type = item_Type;
    }

    public ContactObject(String contact_name, String contact_number, int item_Type, Boolean isCheck) {
        this.contact_name = contact_name;
        this.contact_number = contact_number;
        this.item_Type = item_Type;
        this.isCheck = isCheck;
    }

    /**
     * "1" gives true; "0" and any other string give false, so "yes" maps to false; a null bit
     * throws NullPointerException on the equalsIgnoreCase call.
     */
    public void setIsCheck(String bit) {
        if (bit.equalsIgnoreCase("0")) {
            this.isCheck = false;
        } else if (bit.equalsIgnoreCase("1")) {
            this.isCheck = true;
        } else {
            this.isCheck = false;
        }
    }
}
