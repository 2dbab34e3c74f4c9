/*
 * A service entry (title, price, duration, advance amount, resource id, row kind, id) that can
 * cross Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same seven fields in the same order, and CREATOR is the entry point Android uses to
 * rebuild the object.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceItem implements Parcelable {

    /**
     * Stays 0 unless the seven-argument constructor is used or it is assigned directly.
     */
    public int serviceId;
    public String serviceTitle;
    public String servicePrice;
    public String serviceDur;
    public int resId;
    public int itemType;
    public String serviceAdv;

    /**
     * Leaves serviceAdv null and serviceId 0.
     */
    public ServiceItem(String serviceTitle, String servicePrice, String serviceDur, int resId, int itemType) {
        this.serviceTitle = serviceTitle;
        this.servicePrice = servicePrice;
        this.serviceDur = serviceDur;
        this.resId = resId;
        this.itemType = itemType;
    }

    public ServiceItem(String serviceTitle, String servicePrice, String serviceDur, String serviceAdv, int resId, int itemType, int serviceId) {
        this.serviceTitle = serviceTitle;
        this.servicePrice = servicePrice;
        this.serviceDur = serviceDur;
        this.serviceAdv = serviceAdv;
        this.resId = resId;
        this.itemType = itemType;
        this.serviceId = serviceId;
    }


    public ServiceItem() {

    }

    /**
     * Title-and-icon form; price, duration and advance stay null.
     */
    public ServiceItem(String serviceTitle, int resId, int itemType) {
        this.serviceTitle = serviceTitle;
        this.resId = resId;
        this.itemType = itemType;
    }

    public ServiceItem(String serviceTitle, String servicePrice, int itemType) {
        this.serviceTitle = serviceTitle;
        this.servicePrice = servicePrice;
        this.itemType = itemType;
    }

    /**
     * Reads title, price, duration, advance, then resId, itemType, serviceId; the order must match
     * writeToParcel exactly, or values land in the wrong fields or the wrong type is read.
     */
    protected ServiceItem(Parcel in) {
        serviceTitle = in.readString();
        servicePrice = in.readString();
        serviceDur = in.readString();
        serviceAdv = in.readString();
        resId = in.readInt();
        itemType = in.readInt();
        serviceId = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ServiceItem> CREATOR = new Creator<ServiceItem>() {
        @Override
        public ServiceItem createFromParcel(Parcel in) {
            return new ServiceItem(in);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and read back as null; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serviceTitle);
        parcel.writeString(servicePrice);
        parcel.writeString(serviceDur);
        parcel.writeString(serviceAdv);
        parcel.writeInt(resId);
        parcel.writeInt(itemType);
        parcel.writeInt(serviceId);
    }
}
