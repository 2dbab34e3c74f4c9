/*
 * Part of the stand-in backend (see Backend): the account, profile, image, link, loyalty,
 * notification, setting and subscription endpoints. Each reply is computed from the rows stored
 * in Db, with the fields and codes the app's callers parse; failures answer code 201 and a msg.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import backend.Backend.FilePart;
import backend.Backend.Req;

import static backend.Backend.array;
import static backend.Backend.keep;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Backend.route;

public class Accounts {

    static final int FAIL = 201;

    static void register() {
        accounts();
        images();
        links();
        loyalty();
        notifications();
        settings();
        subscription();
    }

    // ---------------------------------------------------------------- accounts

    private static void accounts() {
        route("signup", req -> {
            if (Db.find(Db.users, "email", req.p("email")) != null) {
                return reply(FAIL, "This email is already registered");
            }
            boolean barber = "1".equals(req.p("user_type"));
            JSONObject barberRow = null;
            if (!barber) {
                barberRow = barberByNumber(req.p("barber_number"));
                if (barberRow == null) return reply(FAIL, "Invalid barber code");
            } else if (!req.p("barber_number").isEmpty() && Db.find(Db.users, "barber_number", req.p("barber_number")) != null) {
                return reply(FAIL, "This barber code is already taken");
            }
            String id = String.valueOf(Db.nextId());
            JSONObject u = new JSONObject()
                    .put("id", id)
                    .put("full_name", req.p("full_name"))
                    .put("email", req.p("email"))
                    .put("password", req.p("password"))
                    .put("cell_number", "")
                    .put("user_type", barber ? "1" : "2")
                    .put("barber_number", barber ? (req.p("barber_number").isEmpty() ? String.valueOf(100000 + Integer.parseInt(id)) : req.p("barber_number")) : barberRow.getString("barber_number"))
                    .put("barber_id", barber ? "" : barberRow.getString("id"))
                    .put("time_zone", "")
                    .put("gmt_zone", "")
                    .put("gmt_diff", "")
                    .put("device_type", req.p("device_type"))
                    .put("device_token", req.p("device_token"))
                    .put("block_user", "0")
                    .put("free_user", "0");
            if (barber) {
                u.put("setting_bit", "1");
            } else {
                u.put("advance_payment_bit", "0").put("points", "0");
            }
            Db.users.add(u);
            return ok("Signed up successfully", new JSONArray().put(pub(u)));
        });
        route("login", req -> {
            JSONObject u = Db.find(Db.users, "email", req.p("email"));
            if (u == null || !u.getString("password").equals(req.p("password"))) {
                return reply(FAIL, "Invalid email or password");
            }
            u.put("device_type", req.p("device_type")).put("device_token", req.p("device_token"));
            return ok("Logged in successfully", pub(u));
        });
        route("forgot_password", req -> {
            if (Db.find(Db.users, "email", req.p("customer_email")) == null) {
                return reply(FAIL, "This email is not registered");
            }
            return ok("Password reset instructions have been sent to your email");
        });
        route("get_profile", req -> {
            JSONObject u = Db.user(req.p("user_id"));
            if (u == null) return reply(FAIL, "User not found");
            return ok("Profile found").put("Profile", new JSONArray().put(pub(u)));
        });
        route("update_profile", req -> {
            JSONObject u = Db.user(req.p("user_id"));
            if (u == null) return reply(FAIL, "User not found");
            JSONObject other = Db.find(Db.users, "email", req.p("email"));
            if (other != null && other != u) return reply(FAIL, "This email is already registered");
            u.put("full_name", req.p("full_name")).put("cell_number", req.p("cell_number"));
            if (!req.p("email").isEmpty()) u.put("email", req.p("email"));
            if (!req.p("password").isEmpty()) u.put("password", req.p("password"));
            // The screen sends an empty zone when the user did not pick one again: the stored one stays.
            if (!req.p("gmt_zone").isEmpty()) {
                u.put("gmt_zone", req.p("gmt_zone")).put("time_zone", req.p("gmt_zone")).put("gmt_diff", req.p("gmt_diff"));
            }
            return ok("Profile updated successfully");
        });
        route("get_barber_profile_by_number", req -> {
            JSONObject b = barberByNumber(req.p("barber_number"));
            if (b == null) return reply(FAIL, "No barber found with this code");
            return ok("Barber found").put("Profile", new JSONArray().put(barberProfile(b)));
        });
        route("get_application_settings", req -> {
            List<JSONObject> t = Db.table("application_settings");
            if (t.isEmpty()) t.add(new JSONObject().put("num_of_images", "20"));
            return ok("Settings found").put("Profile", array(t));
        });
        Backend.Handler bioGet = req -> {
            JSONObject bio = Db.find(Db.table("bio"), "barber_id", req.p("barber_id"));
            if (bio == null) return reply(FAIL, "No bio added yet");
            return ok("Bio found").put("Profile", bio);
        };
        route("get_barber_bio_data", bioGet);
        Backend.Handler bioSave = req -> {
            if (barber(req.p("barber_id")) == null) return reply(FAIL, "Barber not found");
            JSONObject bio = Db.find(Db.table("bio"), "barber_id", req.p("barber_id"));
            if (bio == null) {
                bio = new JSONObject().put("barber_id", req.p("barber_id")).put("profile_image", "");
                Db.table("bio").add(bio);
            }
            bio.put("barber_name", req.p("barber_name")).put("title", req.p("title")).put("bio", req.p("bio"));
            String img = upload(req, "bio_image");
            if (img != null) bio.put("profile_image", img);
            return ok("Bio saved successfully").put("bio_date", bio);
        };
        route("add_bio_data", bioSave);
        route("update_barber_bio_data", bioSave);
        route("get_barber_info_data", req -> {
            JSONObject info = Db.find(Db.table("barber_info"), "barber_id", req.p("barber_id"));
            if (info == null) return reply(FAIL, "No shop info added yet");
            return ok("Shop info found", info);
        });
        route("add_barber_info", req -> {
            if (barber(req.p("barber_id")) == null) return reply(FAIL, "Barber not found");
            JSONObject info = Db.find(Db.table("barber_info"), "barber_id", req.p("barber_id"));
            if (info == null) {
                info = new JSONObject().put("barber_id", req.p("barber_id")).put("image", "");
                Db.table("barber_info").add(info);
            }
            return ok("Shop info added successfully", saveInfo(req, info));
        });
        route("update_barber_info", req -> {
            JSONObject info = Db.find(Db.table("barber_info"), "barber_id", req.p("barber_id"));
            if (info == null) return reply(FAIL, "No shop info added yet");
            return ok("Shop info updated successfully", saveInfo(req, info));
        });
    }

    private static JSONObject saveInfo(Req req, JSONObject info) throws Exception {
        for (String f : new String[]{"shop_name", "address", "phone", "website"}) info.put(f, req.p(f));
        String img = upload(req, "image");
        if (img != null) info.put("image", img);
        return info;
    }

    // ---------------------------------------------------------------- images

    private static void images() {
        route("add_gallery_images", req -> {
            if (barber(req.p("barber_id")) == null) return reply(FAIL, "Barber not found");
            JSONArray added = new JSONArray();
            for (FilePart f : req.fileList) {
                JSONObject img = new JSONObject()
                        .put("image_gallery_id", String.valueOf(Db.nextId()))
                        .put("barber_id", req.p("barber_id"))
                        .put("image_path", keep(f.data, f.fileName));
                Db.table("gallery").add(img);
                added.put(img);
            }
            if (added.length() == 0) return reply(FAIL, "Please select an image");
            return reply(206, "Images uploaded successfully").put("user_images", new JSONArray().put(added));
        });
        route("get_gallery_images", req -> {
            List<JSONObject> imgs = Db.all(Db.table("gallery"), "barber_id", req.p("barber_id"));
            if (imgs.isEmpty()) return reply(FAIL, "No images added yet");
            return ok("Images found").put("Profile", array(imgs));
        });
        route("update_gallery_image", req -> {
            JSONObject img = Db.find(Db.table("gallery"), "image_gallery_id", req.p("image_id"));
            if (img == null) return reply(FAIL, "Image not found");
            if (req.fileList.isEmpty()) return reply(FAIL, "Please select an image");
            FilePart f = req.fileList.get(0);
            img.put("image_path", keep(f.data, f.fileName));
            return reply(206, "Image updated successfully").put("cropped_image", new JSONArray().put(img));
        });
        route("get_barber_splash", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null || b.optString("ios_img").isEmpty()) {
                return reply(FAIL, "No splash image added yet").put("data", "No splash image added yet");
            }
            return ok("Splash image found", new JSONObject().put("ios_img", b.getString("ios_img")));
        });
        route("splash_images", req -> imageField(req, "barber_id", true, "ios_image", "ios_img", "Splash image updated successfully"));
        route("get_barber_background_image", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null || b.optString("barber_background_image").isEmpty()) return reply(FAIL, "No background image added yet");
            return ok("Background image found", new JSONObject().put("barber_background_image", b.getString("barber_background_image")));
        });
        route("get_barber_cover_image", req -> {
            JSONObject b = barber(req.p("barber_id"));
            JSONObject r = b == null || b.optString("cover_image").isEmpty() ? reply(FAIL, "No profile image added yet")
                    : ok("Profile image found").put("Cover_Image", new JSONObject().put("cover_image", b.getString("cover_image")));
            JSONArray sound = new JSONArray();
            if (b != null && !b.optString("soundcloud_link").isEmpty()) {
                sound.put(new JSONObject().put("soundcloud_link", b.getString("soundcloud_link")));
            }
            return r.put("sound_link", sound);
        });
        route("update_barber_cover_image", req -> imageField(req, "barber_id", true, "bio_image", "cover_image", "Profile image updated successfully"));
        route("update_barber_background_image", req -> imageField(req, "barber_id", true, "background_image", "barber_background_image", "Background image updated successfully"));
        route("update_client_profile_image", req -> imageField(req, "client_id", false, "bio_image", "profile_image", "Profile image updated successfully"));
        route("update_client_background_image", req -> imageField(req, "client_id", false, "bio_image", "background_image", "Background image updated successfully"));
        route("upload_barber_client_images", req -> {
            JSONObject c = client(req.p("client_id"));
            if (c == null || !c.optString("barber_id").equals(req.p("barber_id"))) return reply(FAIL, "Client not found");
            return imageField(req, "client_id", false, "client_image", "img", "Client image updated successfully");
        });
        route("get_client_info", req -> {
            JSONObject c = client(req.p("client_id"));
            if (c == null || !c.optString("barber_number").equals(req.p("barber_number"))) return reply(FAIL, "Client not found");
            return ok("Client found", clientInfo(c));
        });
        route("update_client_ap_bit", req -> {
            JSONObject c = client(req.p("client_id"));
            if (c == null) return reply(FAIL, "Client not found");
            c.put("advance_payment_bit", req.p("bit"));
            return ok("1".equals(req.p("bit")) ? "Advance payment turned on" : "Advance payment turned off");
        });
    }

    /** Keeps the named file part as the user's image field. */
    private static JSONObject imageField(Req req, String idParam, boolean barber, String part, String field, String msg) throws Exception {
        JSONObject u = barber ? barber(req.p(idParam)) : client(req.p(idParam));
        if (u == null) return reply(FAIL, barber ? "Barber not found" : "Client not found");
        String img = upload(req, part);
        if (img == null) return reply(FAIL, "Please select an image");
        u.put(field, img);
        return ok(msg);
    }

    // ---------------------------------------------------------------- social links

    private static void links() {
        Backend.Handler save = req -> {
            if (Db.user(req.p("user_id")) == null) return reply(FAIL, "User not found");
            JSONObject l = Db.find(Db.table("social_links"), "user_id", req.p("user_id"));
            if (l == null) {
                l = new JSONObject().put("user_id", req.p("user_id"));
                Db.table("social_links").add(l);
            }
            // Only the filled links are sent; the others are cleared, as the screen then shows them.
            l.put("facebook_link", req.p("facebook_link")).put("twitter_link", req.p("twitter_link"))
                    .put("instagram_link", req.p("instagram_link"));
            return ok("Social links saved successfully");
        };
        route("add_social_media_links", save);
        route("update_social_media_links", save);
        route("get_all_social_links", req -> {
            JSONObject l = Db.find(Db.table("social_links"), "user_id", req.p("user_id"));
            if (l == null) return reply(FAIL, "No social links added yet");
            return ok("Social links found").put("Profile", new JSONArray().put(l));
        });
        route("upload_soundcloud_link", req -> {
            JSONObject u = barber(req.p("app_user_id"));
            if (u == null) return reply(FAIL, "Barber not found");
            u.put("soundcloud_link", req.p("sound_link"));
            return ok("SoundCloud link saved successfully");
        });
    }

    // ---------------------------------------------------------------- loyalty

    private static void loyalty() {
        route("update_loyalty_code_for_barber", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            if (req.p("loyalty_code").isEmpty()) return reply(FAIL, "Please enter a loyalty code");
            b.put("loyalty_code", req.p("loyalty_code"));
            return ok("Loyalty code updated successfully");
        });
        route("loyalty_point_for_client", req -> {
            JSONObject c = client(req.p("client_id"));
            JSONObject b = c == null ? null : barber(c.optString("barber_id"));
            if (b == null || b.optString("loyalty_code").isEmpty() || !b.getString("loyalty_code").equals(req.p("loyalty_code"))) {
                return reply(FAIL, "Please enter a valid Loyalty code.");
            }
            // The screen shows ten points; the eleventh starts a new card.
            int points = Integer.parseInt(c.optString("points", "0"));
            c.put("points", String.valueOf(points >= 10 ? 1 : points + 1));
            return ok("Loyalty point added successfully");
        });
        route("get_client_points", req -> {
            JSONObject c = client(req.p("client_id"));
            if (c == null) return reply(FAIL, "Client not found");
            return ok("Points found").put("num_of_ponits", c.optString("points", "0"));
        });
    }

    // ---------------------------------------------------------------- notifications

    /*
     * Table "notifications": id, barber_id, barber_number, client_id ("" for a row of the barber's
     * own list), msg, date (yyyy-MM-dd HH:mm:ss), read_bit ("0" unread), is_from_admin.
     */
    private static void notifications() {
        route("create_notification_text", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) b = barberByNumber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            notify(b, "", req.p("notification_text"), "1");
            return ok("Notification added successfully");
        });
        route("update_notification_text", req -> {
            JSONObject n = Db.find(Db.table("notifications"), "id", req.p("text_id"));
            if (n == null) return reply(FAIL, "Notification not found");
            n.put("msg", req.p("notification_text"));
            return ok("Notification updated successfully");
        });
        route("get_all_notification_client", req -> notificationList(barberRows(req.p("barber_number"))));
        route("client_get_notification", req -> notificationList(Db.all(Db.table("notifications"), "client_id", req.p("client_id"))));
        route("update_read_bit", req -> markRead(Db.all(Db.table("notifications"), "client_id", req.p("client_id"))));
        route("update_read_bit_barber", req -> markRead(barberRows(req.p("barber_number"))));
        route("total_unread_notifications", req -> unread(Db.all(Db.table("notifications"), "client_id", req.p("client_id"))));
        route("total_unread_notifications_barber", req -> unread(barberRows(req.p("barber_number"))));
        route("barber_client_info", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : clientsOf(req.p("barber_number"))) out.add(clientInfo(c));
            if (out.isEmpty()) return reply(FAIL, "No clients found");
            return ok("Clients found", array(out));
        });
        route("push_notification", req -> {
            JSONObject b = barberByNumber(req.p("barber_number"));
            if (b == null) return reply(FAIL, "Barber not found");
            List<JSONObject> to = new ArrayList<>();
            for (JSONObject c : clientsOf(req.p("barber_number"))) {
                if ("1".equals(req.p("bit"))) {
                    to.add(c);
                    continue;
                }
                for (String[] kv : req.multi) {
                    if (kv[0].startsWith("client_ids[") && kv[1].equals(c.getString("id"))) to.add(c);
                }
            }
            if (to.isEmpty()) return reply(FAIL, "No clients selected");
            notify(b, "", req.p("msg"), "1");
            for (JSONObject c : to) notify(b, c.getString("id"), req.p("msg"), "0");
            return ok("Notification sent to " + to.size() + (to.size() == 1 ? " client" : " clients"));
        });
    }

    private static void notify(JSONObject barber, String clientId, String msg, String readBit) throws Exception {
        Db.table("notifications").add(new JSONObject()
                .put("id", String.valueOf(Db.nextId()))
                .put("barber_id", barber.getString("id"))
                .put("barber_number", barber.getString("barber_number"))
                .put("client_id", clientId)
                .put("msg", msg)
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("read_bit", readBit)
                .put("is_from_admin", "0"));
    }

    private static List<JSONObject> barberRows(String barberNumber) {
        return Db.all(Db.all(Db.table("notifications"), "barber_number", barberNumber), "client_id", "");
    }

    private static JSONObject notificationList(List<JSONObject> rows) throws Exception {
        if (rows.isEmpty()) return reply(FAIL, "No notifications found");
        List<JSONObject> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        return ok("Notifications found", array(newest));
    }

    private static JSONObject markRead(List<JSONObject> rows) throws Exception {
        for (JSONObject n : rows) n.put("read_bit", "1");
        return ok("Notifications marked as read");
    }

    private static JSONObject unread(List<JSONObject> rows) throws Exception {
        int n = Db.all(rows, "read_bit", "0").size();
        if (n == 0) return reply(FAIL, "No unread notifications");
        return ok("Unread notifications", String.valueOf(n));
    }

    // ---------------------------------------------------------------- settings

    private static void settings() {
        route("get_barber_setting_bit", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            return ok("Setting found", new JSONObject().put("setting_bit", b.optString("setting_bit", "1")));
        });
        route("set_barber_setting", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            b.put("setting_bit", req.p("bit"));
            return ok("2".equals(req.p("bit")) ? "Walk-in mode is on" : "Appointment mode is on");
        });
        route("update_reminder_time", req -> {
            JSONObject u = Db.user(req.p("barber_id"));
            if (u == null) return reply(FAIL, "User not found");
            u.put("reminder_time", req.p("reminder_time"));
            return ok("Reminder time updated successfully");
        });
    }

    // ---------------------------------------------------------------- subscription

    /*
     * Table "android_payments": barber_id, original_transaction_id, original_purchase_date,
     * expires_date (yyyy-MM-dd). A barber is paid only while such a record has not expired; the
     * user row's block_user and free_user ("0" for every new user) are the store's own marks.
     */
    private static void subscription() {
        route("check_user_Payment", req -> {
            JSONObject u = Db.user(req.p("user_id"));
            JSONObject pay = u == null ? null : payment(u.getString("id"));
            JSONObject status = new JSONObject()
                    .put("block_user", u == null ? "0" : u.optString("block_user", "0"))
                    .put("barber_package", pay == null ? "" : pay.getString("original_transaction_id"))
                    .put("free_user", u == null ? "0" : u.optString("free_user", "0"));
            JSONObject data = new JSONObject().put("barber_status", status);
            if (u != null && (!"0".equals(status.getString("block_user")) || pay != null)) {
                return ok("0".equals(status.getString("block_user")) ? "Subscription active" : "This user has been blocked", data);
            }
            return reply(FAIL, u == null ? "User not found" : "No subscription found").put("data", data);
        });
        route("check_barber_payment", req -> {
            JSONObject pay = payment(req.p("user_id"));
            if (pay == null) return reply(FAIL, "No subscription found");
            return ok("Subscription active", pay);
        });
        route("android_payment", req -> {
            if (barber(req.p("barber_id")) == null) return reply(FAIL, "Barber not found");
            JSONObject pay = new JSONObject();
            for (String f : new String[]{"barber_id", "original_transaction_id", "original_purchase_date", "expires_date"}) {
                pay.put(f, req.p(f));
            }
            Db.table("android_payments").add(pay);
            return ok("Payment recorded successfully", pay);
        });
    }

    /** The user's latest payment record that has not expired, or null. */
    private static JSONObject payment(String userId) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject found = null;
        for (JSONObject p : Db.all(Db.table("android_payments"), "barber_id", userId)) {
            if (p.getString("expires_date").compareTo(today) >= 0) found = p;
        }
        return found;
    }

    // ---------------------------------------------------------------- helpers

    /** The user row without the password. */
    private static JSONObject pub(JSONObject u) throws Exception {
        JSONObject o = new JSONObject(u.toString());
        o.remove("password");
        return o;
    }

    /** The barber's public profile: the user row (not the loyalty code) plus bio, links and shop info. */
    private static JSONObject barberProfile(JSONObject b) throws Exception {
        JSONObject o = pub(b);
        o.remove("loyalty_code");
        for (String t : new String[]{"bio", "social_links", "barber_info"}) {
            JSONObject r = Db.find(Db.table(t), t.equals("social_links") ? "user_id" : "barber_id", b.getString("id"));
            if (r == null) continue;
            for (Iterator<String> k = r.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!o.has(key)) o.put(key, r.get(key));
            }
        }
        return o;
    }

    private static JSONObject clientInfo(JSONObject c) throws Exception {
        JSONObject o = new JSONObject();
        for (String f : new String[]{"id", "full_name", "email", "cell_number", "barber_number", "advance_payment_bit"}) {
            o.put(f, c.optString(f));
        }
        // The barber's picture of the client, else the client's own.
        return o.put("img", c.optString("img").isEmpty() ? c.optString("profile_image") : c.getString("img"));
    }

    private static JSONObject barberByNumber(String number) {
        for (JSONObject u : Db.users) {
            if ("1".equals(u.optString("user_type")) && !number.isEmpty() && number.equals(u.optString("barber_number"))) return u;
        }
        return null;
    }

    private static JSONObject barber(String id) {
        JSONObject u = Db.user(id);
        return u != null && "1".equals(u.optString("user_type")) ? u : null;
    }

    private static JSONObject client(String id) {
        JSONObject u = Db.user(id);
        return u != null && "2".equals(u.optString("user_type")) ? u : null;
    }

    private static List<JSONObject> clientsOf(String barberNumber) {
        if (barberByNumber(barberNumber) == null) return new ArrayList<>();
        return Db.all(Db.all(Db.users, "user_type", "2"), "barber_number", barberNumber);
    }

    /** Keeps the named file part and returns its path, or null when it was not sent. */
    private static String upload(Req req, String part) {
        byte[] data = req.files.get(part);
        return data == null ? null : keep(data, req.fileNames.get(part));
    }
}
