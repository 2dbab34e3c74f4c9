/*
 * Keeps one shared object of booking and scheduling values: barber, service, slot, date, contact
 * details, screen flags and string lists. Callers get it through getInstance, write values with
 * setters and read them back later with getters. Because every call returns the same object, a
 * value written anywhere stays visible everywhere until another setter replaces it. No method here
 * validates, copies or clears anything, so callers control the order of writes and reads and must
 * handle fields that were never set.
 */
package singleton;

import java.util.ArrayList;

public class Singleton {
    /**
     * Created eagerly when the class is initialized, so getInstance returns this object from the
     * first call on; the private constructor stops other classes from creating more.
     */
    private static Singleton ourInstance = new Singleton();

    private String barber_Id;
    private String slot_id;
    private String time;
    private String date;
    private String comments;
    private String city;
    private String zip;
    /**
     * Each name in this comma list is its own String field with no initializer, so all four start
     * as null.
     */
    private String state,provider_Name,service_Name,service_Id;
    /**
     * Only isServiceSelected has an initializer. isBio, isProviderSelected, isDateSelected,
     * isInfoSelected and isConfirm start as null, so unboxing one of their getters into a boolean
     * before it is set throws a NullPointerException.
     */
    private Boolean isBio,isServiceSelected=false,isProviderSelected,isDateSelected,isInfoSelected,isConfirm;
    /**
     * These primitive booleans start as false and can never read as null, unlike the Boolean
     * fields around them.
     */
    private boolean radioSelected;
    private boolean addRadioSelected;
    /**
     * Again only the first name, isServcieNameSelected, starts as false; isSettingPage,
     * isFirstFragemnt, isDateServiceSelected, slotDateConfirm and isFromSlot start as null.
     */
    private Boolean isServcieNameSelected=false,isSettingPage,isFirstFragemnt
            ,isDateServiceSelected,slotDateConfirm,isFromSlot;
    /**
     * Slot start, end, id and date are four independent strings; setting one leaves the others as
     * they were, and nothing checks that they describe the same slot.
     */
    private String slotStart, slotEnd;
    /**
     * Separate from slot_id: getSlotId and getSlot_id read different fields, so a value stored
     * through one accessor is not seen through the other.
     */
    private String slotId;
    private String slotDate;
    /**
     * All six start as false, so their getters return false rather than null before any setter
     * runs.
     */
    private Boolean isBuy = false,isWalkIn = false,isFromClientToday=false,isFromClientWalkIn=false,barberToday=false,barberWalkIn=false;
    /**
     * These lists start as null. Each setter stores the caller's list reference itself, so later
     * changes to that list show through the getter, and changes made through a getter's result
     * alter the shared value.
     */
    private ArrayList<String> walkinList, alltodaysItems, allWalkInItems,apptList;
    private String apptId,slotTiming,slotComments;
    private Boolean isUpdateAppt,isShopOff;
    /**
     * Same rules as the lists above: null until set, and the stored reference is the caller's own
     * list.
     */
    private ArrayList<String> allSlotStatusItems,arrayList,clientIds,allWalkinSlotStatus;
    /**
     * Starts at 0 and is unrelated to nOfSlots; the two counts are not kept in step.
     */
    private int noOfSlotsForToday;
    /**
     * apptTiming starts as null, while confirmDate and advPaymentBit start as empty strings, so
     * their getters return a non-null value before any setter runs.
     */
    private String apptTiming,confirmDate="",advPaymentBit="";
    /**
     * Both start as false.
     */
    private Boolean isFromBookAppt=false,isFromCancelAppt=false;

    public ArrayList<String> getAllWalkinSlotStatus() {
        return allWalkinSlotStatus;
    }

    public void setAllWalkinSlotStatus(ArrayList<String> allWalkinSlotStatus) {
        this.allWalkinSlotStatus = allWalkinSlotStatus;
    }

    public ArrayList<String> getAllSlotStatusItems() {
        return allSlotStatusItems;
    }

    public void setAllSlotStatusItems(ArrayList<String> allSlotStatusItems) {
        this.allSlotStatusItems = allSlotStatusItems;
    }

    public int getNoOfSlotsForToday() {
        return noOfSlotsForToday;
    }

    public void setNoOfSlotsForToday(int noOfSlotsForToday) {
        this.noOfSlotsForToday = noOfSlotsForToday;
    }

    /**
     * Reads serviceCharges, declared further down with an empty-string initializer, so this
     * returns a non-null value even before setServiceCharges is called.
     */
    public String getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(String serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    /**
     * Declared after its accessors; in Java the field's position does not matter, and its
     * initializer still runs when the object is built.
     */
    private String serviceCharges="";


    public Boolean getFromBookAppt() {
        return isFromBookAppt;
    }

    public void setFromBookAppt(Boolean fromBookAppt) {
        isFromBookAppt = fromBookAppt;
    }

    public Boolean getFromCancelAppt() {
        return isFromCancelAppt;
    }

    public void setFromCancelAppt(Boolean fromCancelAppt) {
        isFromCancelAppt = fromCancelAppt;
    }

    public String getAdvPaymentBit() {
        return advPaymentBit;
    }

    public void setAdvPaymentBit(String advPaymentBit) {
        this.advPaymentBit = advPaymentBit;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }



    /**
     * nextButton has no initializer, so this returns null until setNextButton is called.
     */
    public Boolean getNextButton() {
        return nextButton;
    }

    public void setNextButton(Boolean nextButton) {
        this.nextButton = nextButton;
    }

    private Boolean nextButton;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Stored exactly as given; null until setDeviceToken runs.
     */
    private String deviceToken;

    public ArrayList<String> getClientIds() {
        return clientIds;
    }

    public void setClientIds(ArrayList<String> clientIds) {
        this.clientIds = clientIds;
    }

    /**
     * Email, full name and phone are three unrelated fields; setting one does not affect the
     * others, and each reads null until its own setter runs.
     */
    public String getEmailAppt() {
        return emailAppt;
    }

    public void setEmailAppt(String emailAppt) {
        this.emailAppt = emailAppt;
    }

    private String emailAppt;

    public String getFullNameAppt() {
        return fullNameAppt;
    }

    public void setFullNameAppt(String fullNameAppt) {
        this.fullNameAppt = fullNameAppt;
    }

    public String getPhnAppt() {
        return phnAppt;
    }

    public void setPhnAppt(String phnAppt) {
        this.phnAppt = phnAppt;
    }

    private String fullNameAppt;
    private String phnAppt;

    /**
     * nOfSlots is a separate int from noOfSlotsForToday; both start at 0 and neither setter
     * touches the other.
     */
    public int getnOfSlots() {
        return nOfSlots;
    }

    public void setnOfSlots(int nOfSlots) {
        this.nOfSlots = nOfSlots;
    }

    private int nOfSlots;

    /**
     * Starts as false, so this never returns null unless a caller passes null to the setter.
     */
    public Boolean getBarberWalkIn() {
        return barberWalkIn;
    }

    public void setBarberWalkIn(Boolean barberWalkIn) {
        this.barberWalkIn = barberWalkIn;
    }

    public ArrayList<String> getAllWalkInItems() {
        return allWalkInItems;
    }

    public void setAllWalkInItems(ArrayList<String> allWalkInItems) {
        this.allWalkInItems = allWalkInItems;
    }

    public ArrayList<String> getAlltodaysItems() {
        return alltodaysItems;
    }

    public void setAlltodaysItems(ArrayList<String> alltodaysItems) {
        this.alltodaysItems = alltodaysItems;
    }

    public Boolean getBarberToday() {
        return barberToday;
    }

    public void setBarberToday(Boolean barberToday) {
        this.barberToday = barberToday;
    }




    /**
     * Returns isWalkIn, which starts as false; barberWalkIn and isFromClientWalkIn are separate
     * flags with their own accessors.
     */
    public Boolean getWalkIn() {
        return isWalkIn;
    }

    public void setWalkIn(Boolean walkIn) {
        isWalkIn = walkIn;
    }
    /**
     * No initializer, so this returns null until setShopOff is called.
     */
    public Boolean getShopOff() {
        return isShopOff;
    }

    public void setShopOff(Boolean shopOff) {
        isShopOff = shopOff;
    }

    public String getApptId() {
        return apptId;
    }

    public void setApptId(String apptId) {
        this.apptId = apptId;
    }

    /**
     * Returns null until setUpdateAppt is called, since isUpdateAppt has no initializer.
     */
    public Boolean getUpdateAppt() {
        return isUpdateAppt;
    }

    public void setUpdateAppt(Boolean updateAppt) {
        isUpdateAppt = updateAppt;
    }

    public ArrayList<String> getWalkinList() {
        return walkinList;
    }

    public void setWalkinList(ArrayList<String> walkinList) {
        this.walkinList = walkinList;
    }

    /**
     * Starts as false, like isFromClientToday below.
     */
    public Boolean getFromClientWalkIn() {
        return isFromClientWalkIn;
    }

    public void setFromClientWalkIn(Boolean fromClientWalkIn) {
        isFromClientWalkIn = fromClientWalkIn;
    }

    public Boolean getFromClientToday() {
        return isFromClientToday;
    }

    public void setFromClientToday(Boolean fromClientToday) {
        isFromClientToday = fromClientToday;
    }

    public ArrayList<String> getApptList() {
        return apptList;
    }

    public void setApptList(ArrayList<String> apptList) {
        this.apptList = apptList;
    }

    /**
     * apptTiming, slotTiming and time are three separate strings; each setter changes only its own
     * field.
     */
    public String getApptTiming() {
        return apptTiming;
    }

    public void setApptTiming(String apptTiming) {
        this.apptTiming = apptTiming;
    }

    public String getSlotComments() {
        return slotComments;
    }

    public void setSlotComments(String slotComments) {
        this.slotComments = slotComments;
    }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    public String getSlotTiming() {
        return slotTiming;
    }

    public void setSlotTiming(String slotTiming) {
        this.slotTiming = slotTiming;
    }





    /**
     * Returns null until setBio is called.
     */
    public Boolean getBio() {
        return isBio;
    }

    public void setBio(Boolean bio) {
        isBio = bio;
    }



    public boolean isRadioSelected() {
        return radioSelected;
    }

    public void setRadioSelected(boolean radioSelected) {
        this.radioSelected = radioSelected;
    }

    public boolean isAddRadioSelected() {
        return addRadioSelected;
    }

    public void setAddRadioSelected(boolean addRadioSelected) {
        this.addRadioSelected = addRadioSelected;
    }



    /**
     * Reads isSettingPage under the accessor name getSettigPage; null until set.
     */
    public Boolean getSettigPage() {
        return isSettingPage;
    }

    public void setSettigPage(Boolean settigPage) {
        isSettingPage = settigPage;
    }

    public Boolean getFirstFragemnt() {
        return isFirstFragemnt;
    }

    public void setFirstFragemnt(Boolean firstFragemnt) {
        isFirstFragemnt = firstFragemnt;
    }



    public Boolean getDateServiceSelected() {
        return isDateServiceSelected;
    }

    public void setDateServiceSelected(Boolean dateServiceSelected) {
        isDateServiceSelected = dateServiceSelected;
    }


    /**
     * slotDateConfirm has no initializer, so this returns null until set.
     */
    public Boolean getSlotDateConfirm() {
        return slotDateConfirm;
    }

    public void setSlotDateConfirm(Boolean slotDateConfirm) {
        this.slotDateConfirm = slotDateConfirm;
    }

    public String getSlotStart() {
        return slotStart;
    }

    public void setSlotStart(String slotStart) {
        this.slotStart = slotStart;
    }

    public String getSlotEnd() {
        return slotEnd;
    }

    public void setSlotEnd(String slotEnd) {
        this.slotEnd = slotEnd;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }



    /**
     * Returns null until setFromSlot is called.
     */
    public Boolean getFromSlot() {
        return isFromSlot;
    }

    public void setFromSlot(Boolean fromSlot) {
        isFromSlot = fromSlot;
    }





    /**
     * Starts as false.
     */
    public Boolean getBuy() {
        return isBuy;
    }

    public void setBuy(Boolean buy) {
        isBuy = buy;
    }





    /**
     * Provider and service names and the service id are null until their setters run.
     */
    public String getProvider_Name() {
        return provider_Name;
    }

    public void setProvider_Name(String provider_Name) {
        this.provider_Name = provider_Name;
    }

    public String getService_Name() {
        return service_Name;
    }

    public void setService_Name(String service_Name) {
        this.service_Name = service_Name;
    }

    public String getService_Id() {
        return service_Id;
    }

    public void setService_Id(String service_Id) {
        this.service_Id = service_Id;
    }


    public String getBarber_Id() {
        return barber_Id;
    }
    public void setBarber_Id(String barber_Id) {
        this.barber_Id = barber_Id;
    }

    /**
     * Reads slot_id, which is distinct from the slotId field behind getSlotId.
     */
    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Boolean getServcieNameSelected() {
        return isServcieNameSelected;
    }

    public void setServcieNameSelected(Boolean servcieNameSelected) {
        isServcieNameSelected = servcieNameSelected;
    }

    /**
     * Returns the single shared object. ourInstance is filled by its initializer, so the null
     * branch creates an object only if the field holds null, and that new object would start with
     * every field back at its initial value.
     */
    public static Singleton getInstance() {
        if (ourInstance == null){
            ourInstance=new Singleton();
        }
        return ourInstance;
    }

    /**
     * Does nothing; every starting value comes from the field initializers above.
     */
    private Singleton() {
    }
    /**
     * Starts as false, unlike getProviderSelected, getDateSelected and getInfoSelected, which
     * return null until set.
     */
    public Boolean getServiceSelected() {
        return isServiceSelected;
    }

    public void setServiceSelected(Boolean serviceSelected) {
        isServiceSelected = serviceSelected;
    }

    public Boolean getProviderSelected() {
        return isProviderSelected;
    }

    public void setProviderSelected(Boolean providerSelected) {
        isProviderSelected = providerSelected;
    }

    public Boolean getDateSelected() {
        return isDateSelected;
    }

    public void setDateSelected(Boolean dateSelected) {
        isDateSelected = dateSelected;
    }

    public Boolean getInfoSelected() {
        return isInfoSelected;
    }

    public void setInfoSelected(Boolean infoSelected) {
        isInfoSelected = infoSelected;
    }

    /**
     * Returns null until setConfirm is called.
     */
    public Boolean getConfirm() {
        return isConfirm;
    }

    public void setConfirm(Boolean confirm) {
        isConfirm = confirm;
    }
}
