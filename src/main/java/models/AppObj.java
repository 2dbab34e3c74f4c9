/*
 * A Realm-persisted record of one app user's session and profile: login flag, credentials, contact
 * details, whether the user is a barber, the barber's shop details, biography and social links,
 * plus app settings such as the image limit and whether the tutorial shows. Each field is reached
 * through a plain getter/setter pair with no checks, so callers read and write the stored values
 * directly. Realm identifies the stored row by objectId, and the constructor gives most text
 * fields an empty-string default so that reads of a fresh object are not null.
 */
package models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppObj extends RealmObject {

    /**
     * Realm treats objectId as the row's identity, so two stored objects cannot share a value; set
     * it before the object is first saved.
     */
    @PrimaryKey
    private int objectId;

    /**
     * Left at the Java default false until setLogin is called.
     */
    private boolean login;
    private String name;
    /**
     * Stored as given, with no transformation in this class; like name, userId, email, cellNumber
     * and barberNumber, it stays null until set because the constructor gives it no default.
     */
    private String password;
    private String userId;
    private String email;
    private String cellNumber;
    /**
     * Defaults to false; exposed as isBarber()/setBarber(), not getIsBarber.
     */
    private boolean isBarber;
    private String barberNumber;
    private String reminder;
    private String timeZone;
    /**
     * Held as a String, not a boolean; the constructor starts it as the empty string.
     */
    private String advancePaymentBit;

    private String barberShopName;
    private String barberShopAddress;
    private String barberShopPNo;
    private String barberShopWebsite;
    private String barberShopImage;

    private String customSplash;

    /**
     * Numeric setting with a default of 20 from the constructor; the setter accepts any int,
     * including zero or negative values.
     */
    private int imageLimit;
    /**
     * Defaults to false, so the tutorial flag reads as off until setTutorialVisible(true).
     */
    private boolean isTutorialVisible;

    // BarberBio into Obj
    private String barberBioImage;
    private String barberBioTitle;
    private String barberBioName;
    private String barberBioInfo;
    private String linkfacebook;
    private String linkTwitter;
    private String linkInstagram;

    /**
     * Realm needs a public no-argument constructor; this one also fills the bio, link, shop,
     * splash, reminder, payment and time-zone fields with "" and sets imageLimit to 20, so getters
     * on an unsaved object return "" rather than null for those fields.
     */
    public AppObj() {
        barberBioImage = "";
        barberBioTitle = "";
        barberBioName = "";
        barberBioInfo = "";
        linkfacebook = "";
        linkTwitter = "";
        linkInstagram = "";

        imageLimit = 20;

        barberShopName = "";
        barberShopAddress = "";
        barberShopPNo = "";
        barberShopWebsite = "";
        barberShopImage = "";

        customSplash = "";
        reminder = "";
        advancePaymentBit = "";
        timeZone = "";
    }

    /**
     * Getter and setter drop the "is" prefix of the field: isTutorialVisible() and
     * setTutorialVisible(...).
     */
    public boolean isTutorialVisible() {
        return isTutorialVisible;
    }

    public void setTutorialVisible(boolean tutorialVisible) {
        isTutorialVisible = tutorialVisible;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAdvancePaymentBit() {
        return advancePaymentBit;
    }

    public void setAdvancePaymentBit(String advancePaymentBit) {
        this.advancePaymentBit = advancePaymentBit;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getCustomSplash() {
        return customSplash;
    }

    public void setCustomSplash(String customSplash) {
        this.customSplash = customSplash;
    }

    public String getBarberShopName() {
        return barberShopName;
    }

    public void setBarberShopName(String barberShopName) {
        this.barberShopName = barberShopName;
    }

    public String getBarberShopAddress() {
        return barberShopAddress;
    }

    public void setBarberShopAddress(String barberShopAddress) {
        this.barberShopAddress = barberShopAddress;
    }

    public String getBarberShopPNo() {
        return barberShopPNo;
    }

    public void setBarberShopPNo(String barberShopPNo) {
        this.barberShopPNo = barberShopPNo;
    }

    public String getBarberShopWebsite() {
        return barberShopWebsite;
    }

    public void setBarberShopWebsite(String barberShopWebsite) {
        this.barberShopWebsite = barberShopWebsite;
    }

    public String getBarberShopImage() {
        return barberShopImage;
    }

    public void setBarberShopImage(String barberShopImage) {
        this.barberShopImage = barberShopImage;
    }

    public String getBarberNumber() {
        return barberNumber;
    }

    public void setBarberNumber(String barberNumber) {
        this.barberNumber = barberNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isBarber() {
        return isBarber;
    }

    public void setBarber(boolean barber) {
        isBarber = barber;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * On an object managed by Realm, these accessors read and write the stored row, and setters
     * must run inside a write transaction.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * Change this only on an object not yet stored, since Realm uses the value to find the row.
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getPassword() {

        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public String getBarberBioImage() {
        return barberBioImage;
    }

    public void setBarberBioImage(String barberBioImage) {
        this.barberBioImage = barberBioImage;
    }

    public String getBarberBioInfo() {
        return barberBioInfo;
    }

    public void setBarberBioInfo(String barberBioInfo) {
        this.barberBioInfo = barberBioInfo;
    }

    public String getBarberBioName() {
        return barberBioName;
    }

    public void setBarberBioName(String barberBioName) {
        this.barberBioName = barberBioName;
    }

    public String getBarberBioTitle() {
        return barberBioTitle;
    }

    public void setBarberBioTitle(String barberBioTitle) {
        this.barberBioTitle = barberBioTitle;
    }

    public String getLinkfacebook() {
        return linkfacebook;
    }

    public void setLinkfacebook(String linkfacebook) {
        this.linkfacebook = linkfacebook;
    }

    public String getLinkInstagram() {
        return linkInstagram;
    }

    public void setLinkInstagram(String linkInstagram) {
        this.linkInstagram = linkInstagram;
    }

    public String getLinkTwitter() {
        return linkTwitter;
    }

    public void setLinkTwitter(String linkTwitter) {
        this.linkTwitter = linkTwitter;
    }

    public int getImageLimit() {
        return imageLimit;
    }

    public void setImageLimit(int imageLimit) {
        this.imageLimit = imageLimit;
    }
}
