/*
 * Builds absolute backend endpoint URLs by joining one base URL, a folder prefix and an endpoint
 * name. The base comes from the "updo.server" system property, read once when the class
 * initialises, with a built-in fallback. Every constant and method joins onto that same final
 * value, so changing the property later has no effect on this class. Most endpoints sit under the
 * services/ folder, while a group of card, key and payment-flow endpoints sit under home/. Nothing
 * here sends requests or holds mutable state; callers take the returned string and make the call
 * themselves.
 */
package utils;

public class WebServices {

    public static final int callTimeOut = 10000;
    private static final String ServerUrl = System.getProperty("updo.server", "http://backend.example/updo/");
    private static final String Path = "services/";
    private static final String Path2 = "services/";
    /**
     * Prefix for the payment endpoints that live outside services/. The methods using it include
     * the card deletions, the Stripe key and customer info calls, the payment flows and the
     * four-digit code.
     */
    private static final String PAYPATH = "home/";
    /**
     * These four constants are computed once during class initialisation, unlike the methods
     * below, which concatenate on each call; both give equal strings because every part is final.
     * GET_BARBER_SERVICES equals the result of get_barber_services().
     */
    public static final String GET_BARBER_SERVICES = ServerUrl + Path + "get_barber_services";
    /**
     * Goes to get_barber_profile_by_number, not to the get_profile path used by
     * getCallForSingleUserDetail.
     */
    public static final String GET_PROVIDER_DETAILS =
            ServerUrl + Path + "get_barber_profile_by_number";
    /**
     * Points at get_slots, a different endpoint from get_barber_slot and get_all_barber_slot
     * further down.
     */
    public static final String GET_BARBER_SERVICES_TIMINGS = ServerUrl + Path + "get_slots";
    public static final String PLACE_APPOINTMENT = ServerUrl + Path + "place_appointment";


    public static String getCallForSignIn() {
        return ServerUrl + Path + "login";
    }

    public static String getCallForSignUp() {
        return ServerUrl + Path + "signup";
    }

    public static String getCallForForgotPassword() {
        return ServerUrl + Path + "forgot_password";
    }

    public static String getCallForSingleUserDetail() {
        return ServerUrl + Path + "get_profile";
    }

    public static String getCallForEditProfile() {
        return ServerUrl + Path + "update_profile";
    }

    /**
     * Returns the bare base with no services/ or home/ folder; under the default it ends in a
     * slash.
     */
    public static String getImageBaseUrl() {
        return ServerUrl;
    }

    public static String getCallForImageDetails() {
        return ServerUrl + Path + "get_application_settings";
    }

    /**
     * Despite its name, returns the get_barber_bio_data endpoint, the read counterpart of
     * getCallForSaveBio and getCallForUpdateBio.
     */
    public static String getCallForUpdatedProfile() {
        return ServerUrl + Path + "get_barber_bio_data";
    }

    public static String getCallForSaveBio() {
        return ServerUrl + Path + "add_bio_data";
    }

    public static String getCallForUpdateBio() {
        return ServerUrl + Path + "update_barber_bio_data";
    }

    public static String getCallForAddGalleryImages() {
        return ServerUrl + Path + "add_gallery_images";
    }

    public static String getCallForGetGalleryImages() {
        return ServerUrl + Path + "get_gallery_images";
    }

    public static String getCallForUpdateCropImage() {
        return ServerUrl + Path + "update_gallery_image";
    }

    public static String getCallForSocialMediaLink() {
        return ServerUrl + Path + "add_social_media_links";
    }

    public static String getCallForUpdateSocialMediaLink() {
        return ServerUrl + Path + "update_social_media_links";
    }

    public static String addBarberinfo() {
        return ServerUrl + Path + "add_barber_info";
    }

    public static String updateBarberinfo() {
        return ServerUrl + Path + "update_barber_info";
    }

    public static String getBarberinfo() {
        return ServerUrl + Path + "get_barber_info_data";
    }

    /**
     * The server path is create_barber_service, not the method's own name.
     */
    public static String add_barber_services() {
        return ServerUrl + Path + "create_barber_service";
    }

    public static String delete_barber_service() {
        return ServerUrl + Path + "delete_barber_service";
    }

    public static String add_shop_hours() {
        return ServerUrl + Path + "add_shop_hours";
    }

    /**
     * The server path is barber_shop_hours_data rather than get_shop_hours.
     */
    public static String get_shop_hours() {
        return ServerUrl + Path + "barber_shop_hours_data";
    }

    public static String update_shop_hours() {
        return ServerUrl + Path + "update_shop_hours";
    }

    public static String check_shop_status() {
        return ServerUrl + Path + "check_shop_status";
    }

    public static String get_barber_splash() {
        return ServerUrl + Path + "get_barber_splash";
    }

    public static String get_barber_background_image() {
        return ServerUrl + Path + "get_barber_background_image";
    }

    public static String get_barber_cover_image() {
        return ServerUrl + Path + "get_barber_cover_image";
    }

    public static String update_barber_cover_image() {
        return ServerUrl + Path + "update_barber_cover_image";
    }

    public static String update_barber_background_image() {
        return ServerUrl + Path + "update_barber_background_image";
    }

    public static String get_barber_services() {
        return ServerUrl + Path + "get_barber_services";
    }

    public static String get_barber_slot() {
        return ServerUrl + Path + "get_barber_slot";
    }

    public static String get_all_barber_slot() {
        return ServerUrl + Path + "get_all_barber_slot";
    }

    public static String slot_blocker() {
        return ServerUrl + Path + "slot_blocker";
    }

    /**
     * The server path is update_barber_service in the singular, matching create_barber_service and
     * delete_barber_service.
     */
    public static String update_barber_services() {
        return ServerUrl + Path + "update_barber_service";
    }

    /**
     * Same endpoint name as barber_payment_info_stripe but under services/. The two produce
     * different URLs, ".../services/barber_payment_info" and ".../home/barber_payment_info".
     */
    public static String barber_payment_info() {
        return ServerUrl + Path + "barber_payment_info";
    }

    public static String barber_payment_info_stripe() {
        return ServerUrl + PAYPATH + "barber_payment_info";
    }

    public static String barber_payment_summery() {
        return ServerUrl + Path + "barber_payment_summery";
    }

    public static String check_barber_payment() {
        return ServerUrl + Path + "check_barber_payment";
    }

    public static String delete_barber_account_info() {
        return ServerUrl + Path + "delete_barber_account_info";
    }

    /**
     * Card deletion for barbers goes under home/, while delete_barber_account_info above stays
     * under services/.
     */
    public static String delete_barber_card() {
        return ServerUrl + PAYPATH + "delete_barber_card";
    }

    public static String add_baber_account_info() {
        return ServerUrl + Path + "add_baber_account_info";
    }

    public static String barber_info_against_client() {
        return ServerUrl + Path + "barber_info_against_client";
    }

    public static String update_appointment() {
        return ServerUrl + Path + "update_appointment";
    }

    public static String delete_appointment() {
        return ServerUrl + Path + "delete_appointment";
    }

    public static String get_appointment_details() {
        return ServerUrl + Path + "get_appointment_details";
    }

    public static String list_of_appointment() {
        return ServerUrl + Path + "list_of_appointment";
    }

    public static String list_of_7_appointment() {
        return ServerUrl + Path + "list_of_7_appointment";
    }

    public static String client_payment_summery() {
        return ServerUrl + Path + "client_payment_summery";
    }

    /**
     * Same split for clients: the card endpoint uses home/ and delete_client_account_info uses
     * services/.
     */
    public static String delete_client_card() {
        return ServerUrl + PAYPATH + "delete_client_card";
    }

    public static String delete_client_account_info() {
        return ServerUrl + Path + "delete_client_account_info";
    }

    public static String check_payment_client() {
        return ServerUrl + Path + "check_payment_client";
    }

    public static String check_payment_barber() {
        return ServerUrl + Path + "check_payment_barber";
    }

    public static String update_payment_status() {
        return ServerUrl + Path + "update_payment_status";
    }

    public static String add_client_account_info() {
        return ServerUrl + Path + "add_client_account_info";
    }

    public static String update_client_ap_bit(){

        return ServerUrl+Path+"update_client_ap_bit" ;
    }

    public static String update_client_background_image(){

        return ServerUrl+Path+"update_client_background_image";
    }

    public static String update_client_profile_image(){

        return ServerUrl+Path+"update_client_profile_image";
    }

    public static String get_stripe_keys() {
        return ServerUrl + PAYPATH + "get_stripe_keys";
    }

    public static String android_payment() {
        return ServerUrl + Path + "android_payment";
    }

    public static String weekly_amount() {
        return ServerUrl + Path + "weekly_amount";
    }

    /**
     * The endpoint keeps the mixed case of check_user_Payment exactly as written in the path.
     */
    public static String check_user_Payment() {
        return ServerUrl + Path + "check_user_Payment";
    }

    public static String add_marchent_payment_detail() {
        return ServerUrl + Path + "add_marchent_payment_detail";
    }

    public static String get_today_appointment() {
        return ServerUrl + Path + "get_today_appointment";
    }

    /**
     * The server path uses the plural "appointments", unlike the method name.
     */
    public static String list_of_appointment_for_client() {
        return ServerUrl + Path + "list_of_appointments_for_client";
    }

    public static String list_of_7_appointments_for_client() {
        return ServerUrl + Path + "list_of_7_appointments_for_client";
    }

    /**
     * payment_flow and advance_payment_flow both use home/, while check_advance_payment uses
     * services/.
     */
    public static String payment_flow() {
        return ServerUrl + PAYPATH + "payment_flow";
    }

    public static String check_stripe() {
        return ServerUrl + Path + "check_stripe";
    }

    public static String customer_stripe_info() {
        return ServerUrl + PAYPATH + "customer_stripe_info";
    }

    public static String advance_payment_flow() {
        return ServerUrl + PAYPATH + "advance_payment_flow";
    }

    public static String check_advance_payment() {
        return ServerUrl + Path + "check_advance_payment";
    }

    /**
     * Under home/, like the other payment-side calls.
     */
    public static String get_4_digit_code() {
        return ServerUrl + PAYPATH + "get_4_digit_code";
    }

    public static String get_process_fee() {
        return ServerUrl + Path + "get_process_fee";
    }

    public static String process_fee() {
        return ServerUrl + Path + "process_fee";
    }

    public static String create_notification_text() {
        return ServerUrl + Path + "create_notification_text";
    }

    public static String get_notification_text (){
        return  ServerUrl + Path +"get_notification_text" ;
    }

    public static String get_client_notification_text() {
        return ServerUrl + Path + "get_client_notification_text";
    }

    public static String client_get_notification() {
        return ServerUrl + Path + "client_get_notification";
    }

    public static String get_all_notification_client() {
        return ServerUrl + Path + "get_all_notification_client";
    }

    public static String mark_notification_text_as_read() {
        return ServerUrl + Path + "mark_notification_text_as_read";
    }

    public static String update_notification_text() {
        return ServerUrl + Path + "update_notification_text";
    }

    public static String update_reminder_time() {
        return ServerUrl + Path + "update_reminder_time";
    }

    public static String update_loyalty_code_for_barber() {
        return ServerUrl + Path + "update_loyalty_code_for_barber";
    }

    /**
     * Returns loyalty_point_for_client, not an update_loyalty_code path like the barber variant
     * above.
     */
    public static String update_loyalty_code_for_client() {
        return ServerUrl + Path + "loyalty_point_for_client";
    }

    public static String push_notification() {
        return ServerUrl + Path + "push_notification";
    }

    public static String barber_client_info (){
        return  ServerUrl + Path + "barber_client_info"  ;
    }

    public static String get_client_info (){
        return ServerUrl + Path + "get_client_info" ;
    }

    public static String upload_barber_client_images() {
        return ServerUrl + Path + "upload_barber_client_images";
    }

    public static String get_barber_setting_bit() {
        return ServerUrl + Path +  "get_barber_setting_bit";
    }

    public static String set_barber_setting() {
        return ServerUrl + Path +  "set_barber_setting";
    }
    public static String get_client_points() {
        return ServerUrl + Path +  "get_client_points";
    }
    public static String get_all_social_links() {
        return ServerUrl + Path +  "get_all_social_links";
    }

    public static String upload_soundcloud_link() {
        return ServerUrl + Path +  "upload_soundcloud_link";
    }

    public static String update_read_bit() {
        return ServerUrl + Path +  "update_read_bit";
    }

    public static String update_read_bit_barber() {
        return ServerUrl + Path +  "update_read_bit_barber";
    }

    public static String get_client_card_info() {
        return ServerUrl + Path +  "get_client_card_info";
    }

    /**
     * The server path is splash_images, separate from get_barber_splash.
     */
    public static String splash_images(){
            return ServerUrl + Path + "splash_images" ;
    }

    public static String get_client_sec_code() {
        return ServerUrl + Path +  "get_client_sec_code";
    }

    /**
     * Pairs with get_client_sec_code; this one drops the get_ prefix, and both sit under
     * services/.
     */
    public static String client_sec_code() {
        return ServerUrl + Path +  "client_sec_code";
    }

    public static String get_barber_paypal_info() {
        return ServerUrl + Path +  "get_barber_paypal_info";
    }
    public static String get_client_profile_images() {
        return ServerUrl + Path +  "get_client_profile_images";
    }

    /**
     * Client and barber unread counts use separate endpoints; the barber one carries the _barber
     * suffix.
     */
    public static String total_unread_notifications() {
        return ServerUrl + Path +  "total_unread_notifications";
    }
    public static String total_unread_notifications_barber() {
        return ServerUrl + Path +  "total_unread_notifications_barber";
    }
}
