/*
 * A calendar row that holds either an appointment (time, customer, duration, service type) or a
 * day header (day-month text, add label, resource id), chosen by item_Type, plus customer and
 * appointment ids. It is Parcelable: writeToParcel and the Parcel constructor move all ten fields
 * in one fixed order, and CREATOR rebuilds instances from a Parcel.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class calendarCustDetailsItem implements Parcelable {

    public String servTime;
    public String custName;
    public String servDuration;
    public String servType;
    public String dayMonth;
    public String addItem;
    public int item_Type;
    public int res_Id;
    /**
     * Neither constructor sets cust_id or app_id; they are assigned directly and still survive
     * parcelling.
     */
    public String cust_id;
    public String app_id;

    public calendarCustDetailsItem() {
    }

    /**
     * Appointment form; the header fields and both ids stay null and res_Id stays 0.
     */
    public calendarCustDetailsItem(String servTime, String custName, String servDuration, String servType, int item_Type) {
        this.servTime = servTime;
        this.custName = custName;
        this.servDuration = servDuration;
        this.servType = servType;
        this.item_Type = item_Type;
    }

    /**
     * Header form; the appointment fields stay null.
     */
    public calendarCustDetailsItem(String dayMonth, String addItem, int res_Id, int item_Type) {
        this.dayMonth = dayMonth;
        this.addItem = addItem;
        this.res_Id = res_Id;
        this.item_Type = item_Type;
    }

    /**
     * Read order is servTime, custName, servDuration, servType, item_Type, app_id, dayMonth,
     * addItem, res_Id, cust_id; changing writeToParcel without changing this shifts every later
     * value.
     */
    protected calendarCustDetailsItem(Parcel in) {
        servTime = in.readString();
        custName = in.readString();
        servDuration = in.readString();
        servType = in.readString();
        item_Type = in.readInt();
        app_id = in.readString();
        dayMonth = in.readString();
        addItem = in.readString();
        res_Id = in.readInt();
        cust_id = in.readString();
    }

    public static final Creator<calendarCustDetailsItem> CREATOR = new Creator<calendarCustDetailsItem>() {
        @Override
        public calendarCustDetailsItem createFromParcel(Parcel in) {
            return new calendarCustDetailsItem(in);
        }

        @Override
        public calendarCustDetailsItem[] newArray(int size) {
            return new calendarCustDetailsItem[size];
        }
    };

    /**
     * Builds a new raw ArrayList holding the same four fixed date labels on every call; it uses no
     * field of the object.
     */
    public ArrayList getDates() {
        ArrayList dateArray = new ArrayList();
        dateArray.add("Monday 22 Jan 2017");
        dateArray.add("Tuesday 23 Jan 2017");
        dateArray.add("Wednesday 24 Jan 2017");
        dateArray.add("Thursday 25 Jan 2017");

        return dateArray;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two int writes sit at positions five and nine of the sequence; the Parcel constructor
     * must read ints at those same positions.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(servTime);
        parcel.writeString(custName);
        parcel.writeString(servDuration);
        parcel.writeString(servType);
        parcel.writeInt(item_Type);
        parcel.writeString(app_id);

        parcel.writeString(dayMonth);
        parcel.writeString(addItem);
        parcel.writeInt(res_Id);
        parcel.writeString(cust_id);


    }
}
