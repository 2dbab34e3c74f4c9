/*
 * Part of the stand-in backend (see Backend): the service, shop-hour, slot, appointment, payout,
 * card and payment endpoints. Each reply is computed from the rows stored in Db, with the fields
 * and codes the app's callers parse; failures answer code 201 and a msg.
 *
 * A day's slots are the 5-minute steps of that weekday's shop hours. A slot's id comes from its
 * time of day (1000 + minute / 5, e.g. 09:00 is 1108), so the ids of adjacent slots follow one
 * another and all have four digits (the app sorts them as text). Appointments keep their slot ids
 * and date; a blocked stretch is an appointment whose customer_id is "0".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend.Req;

import static backend.Backend.array;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Backend.route;

public class Booking {

    static final int FAIL = 201;
    /** Code the service screens take as success. */
    static final int SERVICE_OK = 202;

    static void register() {
        services();
        shopHours();
        slots();
        appointments();
        payouts();
        cards();
        payments();
    }

    // ---------------------------------------------------------------- services

    /** Table "services": service_id, barber_id (user id), service_title, service_time, service_charges, advance_payment. */
    private static void services() {
        Backend.Handler list = req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            List<JSONObject> rows = Db.all(Db.table("services"), "barber_id", b.getString("id"));
            if (rows.isEmpty()) return reply(FAIL, "No services added yet");
            return reply(SERVICE_OK, "Services found").put("data", array(rows));
        };
        route("get_barber_services", list);
        route("create_barber_service", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            List<String> titles = indexed(req, "service_title");
            List<String> times = indexed(req, "service_time");
            List<String> charges = indexed(req, "service_charges");
            List<String> adv = indexed(req, "advance_payment");
            if (titles.isEmpty()) return reply(FAIL, "Please add a service");
            for (int i = 0; i < titles.size(); i++) {
                Db.table("services").add(new JSONObject()
                        .put("service_id", String.valueOf(Db.nextId()))
                        .put("barber_id", b.getString("id"))
                        .put("service_title", titles.get(i))
                        .put("service_time", at(times, i))
                        .put("service_charges", at(charges, i))
                        .put("advance_payment", at(adv, i)));
            }
            return reply(SERVICE_OK, "Service added successfully");
        });
        route("update_barber_service", req -> {
            JSONObject s = Db.find(Db.table("services"), "service_id", req.p("service_id"));
            if (s == null) return reply(FAIL, "Service not found");
            s.put("service_title", req.p("service_title")).put("service_time", req.p("service_time"))
                    .put("service_charges", req.p("service_charges")).put("advance_payment", req.p("advance_payment"));
            return reply(SERVICE_OK, "Service updated successfully");
        });
        route("delete_barber_service", req -> {
            JSONObject s = Db.find(Db.table("services"), "service_id", req.p("service_id"));
            if (s == null) return reply(FAIL, "Service not found");
            Db.table("services").remove(s);
            return ok("Service deleted successfully");
        });
    }

    // ---------------------------------------------------------------- shop hours

    /** Table "shop_hours": barber_id, day ("Monday".."Sunday"), start_time, end_time ("HH:mm:ss"), bit ("1" open). */
    private static void shopHours() {
        route("barber_shop_hours_data", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            JSONArray out = new JSONArray();
            LocalDate today = LocalDate.now();
            for (JSONObject h : hours(b.getString("id"))) {
                LocalDate d = today;
                while (!dayName(d).equals(h.getString("day"))) d = d.plusDays(1);
                out.put(new JSONObject(h.toString()).put("date", d.toString()));
            }
            return ok("Shop hours found").put("barber_info", out);
        });
        Backend.Handler save = req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            JSONObject h = hourRow(b.getString("id"), req.p("day"));
            if (h == null) return reply(FAIL, "Unknown day");
            if (minutes(req.p("start_time")) < 0 || minutes(req.p("end_time")) < 0) return reply(FAIL, "Invalid time");
            h.put("start_time", clock(minutes(req.p("start_time")))).put("end_time", clock(minutes(req.p("end_time"))));
            if (!req.p("bit").isEmpty()) h.put("bit", req.p("bit"));
            return ok("Shop hours updated successfully");
        };
        route("update_shop_hours", save);
        route("add_shop_hours", save);
        route("barber_info_against_client", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject u : Db.all(Db.users, "barber_number", req.p("barber_code"))) {
                if ("1".equals(u.optString("user_type"))) {
                    out.put(new JSONObject().put("barber_id", u.getString("id")).put("full_name", u.optString("full_name"))
                            .put("barber_number", u.optString("barber_number")));
                }
            }
            if (out.length() == 0) return reply(FAIL, "Invalid barber code");
            return ok("Barber found").put("barber_info", out);
        });
        route("check_shop_status", req -> {
            JSONObject b = barber(req.p("id"));
            if (b == null) return reply(FAIL, "Barber not found");
            String day = req.p("day");
            int now = minutes(req.p("time"));
            ZoneId zone = zone(b);
            if (zone != null) {
                ZonedDateTime z = ZonedDateTime.now(zone);
                day = dayName(z.toLocalDate());
                now = z.getHour() * 60 + z.getMinute();
            } else if (day.isEmpty() || now < 0) {
                day = dayName(LocalDate.now());
                now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
            }
            JSONObject h = hourRow(b.getString("id"), day);
            if (h == null || !"1".equals(h.optString("bit"))) return reply(FAIL, "Shop is closed today");
            if (now < minutes(h.getString("start_time")) || now >= end(h)) return reply(FAIL, "Shop is closed now");
            return ok("Shop is open");
        });
    }

    /** The barber's seven day rows, Monday first, created open 09:00-18:00 on first use. */
    static List<JSONObject> hours(String barberId) throws Exception {
        List<JSONObject> rows = Db.all(Db.table("shop_hours"), "barber_id", barberId);
        if (rows.isEmpty()) {
            for (DayOfWeek d : DayOfWeek.values()) {
                JSONObject h = new JSONObject().put("barber_id", barberId).put("day", dayName(d))
                        .put("start_time", "09:00:00").put("end_time", "18:00:00").put("bit", "1");
                Db.table("shop_hours").add(h);
                rows.add(h);
            }
        }
        return rows;
    }

    /** The barber's row for a weekday name (any case), or null. */
    static JSONObject hourRow(String barberId, String day) throws Exception {
        for (JSONObject h : hours(barberId)) {
            if (h.getString("day").equalsIgnoreCase(day.trim())) return h;
        }
        return null;
    }

    private static int end(JSONObject h) throws Exception {
        int e = minutes(h.getString("end_time"));
        return e == 0 ? 24 * 60 : e;
    }

    private static ZoneId zone(JSONObject user) {
        for (String f : new String[]{"time_zone", "gmt_zone"}) {
            try {
                if (!user.optString(f).isEmpty()) return ZoneId.of(user.optString(f));
            } catch (Exception ignored) {
                // not a zone id: the sent day and time are used
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- slots

    private static void slots() {
        route("get_all_barber_slot", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            LocalDate date = date(req.p("date"));
            if (date == null) return reply(FAIL, "Invalid date");
            List<Integer> day = daySlots(b.getString("id"), date);
            if (day.isEmpty()) return reply(FAIL, "Shop is closed on this day");
            Map<String, JSONObject> taken = taken(b.getString("id"), date, null);
            int now = -1;
            if (date.equals(LocalDate.now())) {
                now = minutes(req.p("time")) >= 0 ? minutes(req.p("time")) : LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
            }
            JSONArray out = new JSONArray();
            for (int m : day) {
                if (m > now && !taken.containsKey(slotId(m))) out.put(slot(m));
            }
            if (out.length() == 0) return reply(FAIL, "Slots are unavailable for this day");
            return ok("Slots found").put("slot_info", out);
        });
        route("slot_blocker", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            String refused = book(req, b, "0", req.p("comment"), null);
            return refused != null ? reply(FAIL, refused) : ok("Slot blocked successfully");
        });
    }

    /** Start minutes of the date's 5-minute slots; empty when the shop is closed that day. */
    static List<Integer> daySlots(String barberId, LocalDate date) throws Exception {
        List<Integer> out = new ArrayList<>();
        JSONObject h = hourRow(barberId, dayName(date));
        if (h == null || !"1".equals(h.optString("bit"))) return out;
        int start = (minutes(h.getString("start_time")) + 4) / 5 * 5;
        for (int m = start; m + 5 <= end(h); m += 5) out.add(m);
        return out;
    }

    static String slotId(int minute) {
        return String.valueOf(1000 + minute / 5);
    }

    static int slotMinute(String id) {
        try {
            return (Integer.parseInt(id.trim()) - 1000) * 5;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject slot(int m) throws Exception {
        return new JSONObject().put("slot_id", slotId(m)).put("start_time", clock(m)).put("end_time", clock(m + 5));
    }

    /** The barber's booked or blocked slots of a date, by slot id, leaving out one appointment. */
    static Map<String, JSONObject> taken(String barberId, LocalDate date, JSONObject except) throws Exception {
        Map<String, JSONObject> out = new HashMap<>();
        for (JSONObject a : Db.all(Db.table("appointments"), "barber_id", barberId)) {
            if (a != except && a.getString("date").equals(date.toString())) {
                for (String s : a.getString("slot_ids").split(",")) out.put(s, a);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- appointments

    /**
     * Table "appointments": id, barber_id, customer_id ("0" for a block, "" when a barber books for
     * a walk-in name), email, service_id, date (yyyy-MM-dd), slot_ids ("1108,1109"), start_time,
     * end_time, full_name, phone_number, appointment_type, city, state, zip, comments,
     * transaction_id, amount, advance_amount, advance_paid, app_payment_status ("0" unpaid, "1" paid).
     */
    private static void appointments() {
        route("place_appointment", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            String refused = book(req, b, req.p("customer_id"), req.p("comments"), null);
            if (refused != null) return reply(FAIL, refused);
            return ok("0".equals(req.p("customer_id")) ? "Slot blocked successfully" : "Appointment placed successfully");
        });
        route("update_appointment", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("appointment_id"));
            if (a == null) return reply(FAIL, "Appointment not found");
            JSONObject b = barber(req.p("barber_id").isEmpty() ? a.getString("barber_id") : req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            String refused = book(req, b, a.getString("customer_id"), req.p("comments"), a);
            return refused != null ? reply(FAIL, refused) : ok("Appointment updated successfully");
        });
        route("delete_appointment", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("app_id"));
            if (a == null) return reply(FAIL, "Appointment not found");
            if (!req.p("user_id").equals(a.getString("barber_id")) && !req.p("user_id").equals(a.getString("customer_id"))) {
                return reply(FAIL, "You can't delete this appointment");
            }
            Db.table("appointments").remove(a);
            return ok("Appointment deleted successfully");
        });
        route("get_appointment_details", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("appointment_id"));
            if (a == null) return reply(FAIL, "Appointment not found");
            JSONObject c = Db.user(a.getString("customer_id"));
            JSONObject s = service(a);
            return ok("Appointment found", new JSONObject()
                    .put("id", a.getString("id"))
                    .put("date", a.getString("date"))
                    .put("start_time", a.getString("start_time"))
                    .put("end_time", a.getString("end_time"))
                    .put("cusotmer_name", name(a))
                    .put("cusotmer_cell_number", !a.optString("phone_number").isEmpty() || c == null ? a.optString("phone_number") : c.optString("cell_number"))
                    .put("cusotmer_email", !a.optString("email").isEmpty() || c == null ? a.optString("email") : c.optString("email"))
                    .put("barber_name", barberName(a))
                    .put("service_title", s == null ? a.optString("comments") : s.optString("service_title"))
                    .put("service_charges", charges(a))
                    .put("barber_id", a.getString("barber_id"))
                    .put("service_id", a.getString("service_id"))
                    .put("customer_id", a.getString("customer_id"))
                    .put("app_payment_status", a.getString("app_payment_status")));
        });
        route("list_of_appointment", req -> {
            LocalDate d = date(req.p("date"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : sorted(Db.all(Db.table("appointments"), "barber_id", req.p("barber_id")))) {
                if (d != null && a.getString("date").equals(d.toString())) rows.add(row(a));
            }
            if (rows.isEmpty()) return reply(FAIL, "No Appointment placed!");
            return ok("Appointments found").put("list_of_appointment", array(rows));
        });
        route("list_of_7_appointment", req -> week(req, "barber_id"));
        route("list_of_7_appointments_for_client", req -> week(req, "customer_id"));
        route("list_of_appointments_for_client", req -> {
            LocalDate d = date(req.p("date"));
            JSONArray out = new JSONArray();
            for (JSONObject a : sorted(Db.all(Db.table("appointments"), "customer_id", req.p("client_id")))) {
                if (d != null && a.getString("date").equals(d.toString())) out.put(new JSONArray().put(row(a)));
            }
            if (out.length() == 0) return reply(FAIL, "No Appointment placed!");
            return ok("Appointments found").put("list_of_appointment", out);
        });
        route("get_today_appointment", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            LocalDate date = date(req.p("date"));
            if (date == null) return reply(FAIL, "Invalid date");
            List<Integer> day = daySlots(b.getString("id"), date);
            if (day.isEmpty()) return reply(FAIL, "Shop is closed today");
            Map<String, JSONObject> taken = taken(b.getString("id"), date, null);
            JSONArray slots = new JSONArray(), apps = new JSONArray(), blocks = new JSONArray();
            for (int m : day) {
                slots.put(slot(m));
                JSONObject a = taken.get(slotId(m));
                if (a == null) continue;
                JSONObject e = new JSONObject().put("slot_id", slotId(m)).put("start_time", clock(m));
                if (isBlock(a)) {
                    blocks.put(new JSONArray().put(e.put("comments", a.optString("comments"))));
                } else {
                    apps.put(new JSONArray().put(e.put("app_id", a.getString("id")).put("full_name", name(a))
                            .put("customer_id", a.getString("customer_id"))));
                }
            }
            return ok("Today's slots found").put("slot_info", slots).put("app_info", apps).put("block_info", blocks);
        });
        route("weekly_amount", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            LocalDate from = date(req.p("date"));
            if (from == null) from = LocalDate.now().with(DayOfWeek.MONDAY);
            double total = 0;
            int count = 0;
            for (JSONObject a : Db.all(Db.table("appointments"), "barber_id", b.getString("id"))) {
                LocalDate d = LocalDate.parse(a.getString("date"));
                if (!isBlock(a) && !d.isBefore(from) && d.isBefore(from.plusDays(7))) {
                    total += number(charges(a));
                    count++;
                }
            }
            return ok("Weekly amount", new JSONObject().put("total_amount", count == 0 ? JSONObject.NULL : money(total))
                    .put("total_opp", String.valueOf(count)));
        });
        route("check_advance_payment", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("app_id"));
            if (a == null || !a.getString("customer_id").equals(req.p("client_id"))) return reply(FAIL, "Appointment not found");
            if (number(a.optString("advance_amount")) > 0 && !"1".equals(a.optString("advance_paid"))) {
                return reply(FAIL, "Advance payment for this appointment is still due");
            }
            return ok("Advance payment checked");
        });
    }

    /**
     * Books (or, with an existing appointment, moves) the request's slot_id[i] on its date for the
     * barber. Returns the reason when refused, or null when stored.
     */
    private static String book(Req req, JSONObject b, String customerId, String comments, JSONObject existing) throws Exception {
        LocalDate date = date(req.p("date"));
        if (date == null) return "Please select a date";
        List<String> ids = indexed(req, "slot_id");
        if (ids.isEmpty()) return "Please select a time slot";
        List<Integer> day = daySlots(b.getString("id"), date);
        Map<String, JSONObject> taken = taken(b.getString("id"), date, existing);
        int first = Integer.MAX_VALUE, last = -1;
        for (String id : ids) {
            int m = slotMinute(id);
            if (!day.contains(m)) return "This slot is not available";
            JSONObject other = taken.get(slotId(m));
            if (other != null) return isBlock(other) ? "This slot is blocked" : "This slot is booked by client!";
            first = Math.min(first, m);
            last = Math.max(last, m);
        }
        List<String> sorted = new ArrayList<>();
        for (int m : day) if (ids.contains(slotId(m))) sorted.add(slotId(m));
        JSONObject a = existing != null ? existing : new JSONObject().put("id", String.valueOf(Db.nextId()))
                .put("app_payment_status", "0").put("advance_paid", "0");
        a.put("barber_id", b.getString("id")).put("customer_id", customerId)
                .put("date", date.toString()).put("slot_ids", String.join(",", sorted))
                .put("start_time", clock(first)).put("end_time", clock(last + 5)).put("comments", comments)
                .put("amount", req.p("amount")); // an update sends none: then the service's charges count
        for (String f : new String[]{"email", "service_id", "full_name", "phone_number", "appointment_type", "city", "state", "zip"}) {
            if (existing == null || req.params.containsKey(f)) a.put(f, req.p(f));
        }
        if (existing == null) {
            a.put("transaction_id", req.p("transaction_id")).put("advance_amount", req.p("advance_amount"));
            if ("0".equals(customerId)) a.put("service_id", "0");
            JSONObject adv = Db.find(Db.table("payments"), "transaction_id", req.p("transaction_id"));
            if (adv != null && "advance".equals(adv.optString("type")) && adv.optString("appointment_id").isEmpty()) {
                adv.put("appointment_id", a.getString("id"));
                a.put("advance_paid", "1").put("advance_amount", adv.getString("amount"));
            }
            Db.table("appointments").add(a);
        }
        return null;
    }

    /** Seven day keys from the sent date (the first also as sent), each with that day's rows. */
    private static JSONObject week(Req req, String field) throws Exception {
        String who = req.p(field.equals("barber_id") ? "barber_id" : "client_id");
        LocalDate from = date(req.p("date"));
        if (from == null) return reply(FAIL, "Invalid date");
        List<JSONObject> mine = sorted(Db.all(Db.table("appointments"), field, who));
        JSONObject days = new JSONObject();
        for (int k = 0; k < 7; k++) {
            String d = from.plusDays(k).toString();
            JSONArray rows = new JSONArray();
            for (JSONObject a : mine) {
                if (a.getString("date").equals(d)) rows.put(row(a));
            }
            days.put(d, rows);
            if (k == 0) days.put(req.p("date"), rows);
        }
        return ok("Appointments found").put("list_of_appointment", days);
    }

    /** One appointment as the lists show it. */
    private static JSONObject row(JSONObject a) throws Exception {
        JSONObject s = service(a);
        int minutes = a.getString("slot_ids").split(",").length * 5;
        return new JSONObject()
                .put("id", a.getString("id"))
                .put("date", a.getString("date"))
                .put("full_name", name(a))
                .put("customer_id", a.getString("customer_id"))
                .put("time_slot", a.getString("start_time") + "to" + a.getString("end_time"))
                .put("service_title", s == null ? a.optString("comments") : s.optString("service_title"))
                .put("service_time", s == null ? String.valueOf(minutes) : s.optString("service_time"))
                .put("service_charges", charges(a))
                .put("barber_name", barberName(a))
                .put("app_payment_status", a.getString("app_payment_status"));
    }

    private static List<JSONObject> sorted(List<JSONObject> rows) {
        rows.sort((x, y) -> (x.optString("date") + x.optString("start_time")).compareTo(y.optString("date") + y.optString("start_time")));
        return rows;
    }

    static boolean isBlock(JSONObject a) {
        return "0".equals(a.optString("customer_id"));
    }

    private static JSONObject service(JSONObject a) {
        return isBlock(a) ? null : Db.find(Db.table("services"), "service_id", a.optString("service_id"));
    }

    /** The name sent with the booking, else the client's, else "Slot Blocker" for a block. */
    private static String name(JSONObject a) {
        if (isBlock(a)) return "Slot Blocker";
        if (!a.optString("full_name").isEmpty()) return a.optString("full_name");
        JSONObject c = Db.user(a.optString("customer_id"));
        return c == null ? "" : c.optString("full_name");
    }

    private static String barberName(JSONObject a) {
        JSONObject b = Db.user(a.optString("barber_id"));
        return b == null ? "" : b.optString("full_name");
    }

    /** The amount sent with the booking or its last update, else the service's charges. */
    private static String charges(JSONObject a) {
        if (isBlock(a)) return "0";
        if (!a.optString("amount").isEmpty()) return a.optString("amount");
        JSONObject s = service(a);
        return s == null ? "0" : s.optString("service_charges", "0");
    }

    // ---------------------------------------------------------------- barber payout

    /**
     * Table "barber_payments": barber_id, payment_bit, process_fee, barber_stripe_id (empty when no
     * account), barber_last_digit, routing_number, barber_paypal_email, first_name, last_name,
     * business_type, dob.
     */
    private static void payouts() {
        route("barber_payment_info", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            JSONObject p = payout(b.getString("id"), true);
            p.put("payment_bit", req.p("bit")).put("process_fee", req.p("amount")).put("barber_paypal_email", req.p("barber_paypal_email"));
            String acc = req.p("account_number");
            if (!acc.isEmpty()) {
                p.put("barber_stripe_id", "acct_" + b.getString("id")).put("barber_last_digit", acc.substring(Math.max(0, acc.length() - 4)))
                        .put("routing_number", req.p("routing_number")).put("first_name", req.p("first_name"))
                        .put("last_name", req.p("last_name")).put("business_type", req.p("business_type"))
                        .put("dob", req.p("dateofbirthyear") + "-" + req.p("dateofbirthmonth") + "-" + req.p("dateofbirthday"));
            }
            return ok("Payment info saved successfully");
        });
        route("add_baber_account_info", req -> {
            JSONObject b = barber(req.p("barber_id"));
            if (b == null) return reply(FAIL, "Barber not found");
            String card = req.p("card_id");
            if (card.isEmpty()) return reply(FAIL, "Please add account details");
            payout(b.getString("id"), true).put("barber_stripe_id", "acct_" + b.getString("id"))
                    .put("barber_last_digit", card.substring(Math.max(0, card.length() - 4))).put("process_fee", req.p("barber_fee"));
            return ok("Account info added successfully");
        });
        route("get_barber_paypal_info", req -> {
            JSONObject p = payout(req.p("barber_id"), false);
            if (p == null) return reply(FAIL, "Your Stylist hasn't added Account info");
            return ok("Payment info found").put("barber_payment_info", new JSONObject().put("barber_id", p.getString("barber_id"))
                    .put("payment_bit", p.getString("payment_bit")).put("process_fee", p.getString("process_fee"))
                    .put("barber_stripe_id", p.getString("barber_stripe_id")).put("barber_last_digit", p.getString("barber_last_digit")));
        });
        route("delete_barber_card", req -> {
            JSONObject p = payout(req.p("barber_id"), false);
            if (p == null || p.optString("barber_stripe_id").isEmpty()) return reply(FAIL, "No account found");
            p.put("barber_stripe_id", "").put("barber_last_digit", "").put("routing_number", "");
            return ok("Account deleted successfully");
        });
    }

    /** The barber's payout row; created empty (payments off) when asked to. */
    static JSONObject payout(String barberId, boolean create) throws Exception {
        JSONObject p = Db.find(Db.table("barber_payments"), "barber_id", barberId);
        if (p == null && create) {
            p = new JSONObject().put("barber_id", barberId).put("payment_bit", "0").put("process_fee", "0")
                    .put("barber_stripe_id", "").put("barber_last_digit", "");
            Db.table("barber_payments").add(p);
        }
        return p;
    }

    // ---------------------------------------------------------------- client cards

    /** Table "client_cards": client_id, sec_code, last_4_digit ("" when no card), expiry_month, expiry_year, customer_stripe_id. */
    private static void cards() {
        route("client_sec_code", req -> {
            JSONObject c = Db.user(req.p("client_id"));
            if (c == null) return reply(FAIL, "User not found");
            if (!c.optString("password").equals(req.p("pass"))) return reply(FAIL, "Incorrect password");
            card(req.p("client_id"), true).put("sec_code", req.p("securty_code"));
            return ok("Security code saved successfully");
        });
        route("add_client_account_info", req -> {
            JSONObject c = card(req.p("client_id"), false);
            if (c == null || c.optString("sec_code").isEmpty()) return reply(FAIL, "Please set your security code first");
            String no = req.p("card_id").replace(" ", "");
            if (no.length() < 4) return reply(FAIL, "Invalid card number");
            c.put("last_4_digit", no.substring(no.length() - 4)).put("expiry_month", req.p("expiry_month"))
                    .put("expiry_year", req.p("expiry_year")).put("customer_stripe_id", "cus_" + req.p("client_id"));
            return ok("Card added successfully");
        });
        route("get_4_digit_code", req -> {
            JSONObject c = card(req.p("client_id"), false);
            if (c == null || c.optString("last_4_digit").isEmpty()) return reply(FAIL, "No card added");
            return ok("Card found", new JSONObject().put("last_4_digit", c.getString("last_4_digit")));
        });
        route("delete_client_card", req -> {
            JSONObject c = card(req.p("client_id"), false);
            if (c == null || c.optString("last_4_digit").isEmpty()) return reply(FAIL, "No card found");
            c.put("last_4_digit", "").put("expiry_month", "").put("expiry_year", "").put("customer_stripe_id", "");
            return ok("Card deleted successfully");
        });
    }

    static JSONObject card(String clientId, boolean create) throws Exception {
        JSONObject c = Db.find(Db.table("client_cards"), "client_id", clientId);
        if (c == null && create) {
            c = new JSONObject().put("client_id", clientId).put("sec_code", "").put("last_4_digit", "");
            Db.table("client_cards").add(c);
        }
        return c;
    }

    // ---------------------------------------------------------------- appointment payments

    /**
     * Table "payments": id, transaction_id, type ("full" or "advance"), client_id, barber_id,
     * service_id, appointment_id, amount, process_fee, last_4_digit, date.
     */
    private static void payments() {
        route("check_payment_barber", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("app_id"));
            if (a == null || !a.getString("barber_id").equals(req.p("barber_id"))) return reply(FAIL, "Appointment not found");
            return ok("Payment status found").put("barber_payment_status", new JSONObject().put("app_payment_status", a.getString("app_payment_status")));
        });
        route("check_payment_client", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("app_id"));
            if (a == null || !a.getString("customer_id").equals(req.p("client_id"))) return reply(FAIL, "Appointment not found");
            return ok("Payment status found").put("client_payment_status", new JSONObject().put("app_payment_status", a.getString("app_payment_status")));
        });
        route("update_payment_status", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("app_id"));
            if (a == null || !a.getString("barber_id").equals(req.p("barber_id"))) return reply(FAIL, "Appointment not found");
            a.put("app_payment_status", req.p("app_payment_status").isEmpty() ? "1" : req.p("app_payment_status"));
            return ok("Payment status updated successfully");
        });
        route("get_process_fee", req -> {
            JSONObject p = payout(req.p("barber_id"), false);
            if (p == null || !"1".equals(p.optString("payment_bit"))) return reply(FAIL, "Your Stylist hasn't added Account info");
            return ok("Process fee found", new JSONObject().put("process_fee", money(number(p.optString("process_fee")))));
        });
        route("client_payment_summery", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("appointment_id"));
            if (!req.p("appointment_id").isEmpty() && a == null) return reply(FAIL, "Appointment not found");
            String barberId = a != null ? a.getString("barber_id") : req.p("barber_id");
            JSONObject s = a != null ? service(a) : Db.find(Db.table("services"), "service_id", req.p("service_id"));
            if (s == null && a == null) return reply(FAIL, "Service not found");
            if (s != null && !s.getString("barber_id").equals(barberId)) return reply(FAIL, "Service not found");
            JSONObject p = payout(barberId, false);
            double amount = number(a != null ? charges(a) : s.optString("service_charges"));
            double adv = number(a != null ? a.optString("advance_amount") : s.optString("advance_payment"));
            double paid = a != null && "1".equals(a.optString("advance_paid")) ? adv : 0;
            double fee = p == null ? 0 : number(p.optString("process_fee"));
            return ok("Payment summary", new JSONObject()
                    .put("amount", money(amount - paid)).put("process_fee", money(fee)).put("total", money(amount - paid + fee)));
        });
        route("payment_flow", req -> {
            JSONObject a = Db.find(Db.table("appointments"), "id", req.p("appointment_id"));
            if (a == null || !a.getString("customer_id").equals(req.p("client_id"))) return reply(FAIL, "Appointment not found");
            if ("1".equals(a.getString("app_payment_status"))) return reply(FAIL, "This appointment is already paid");
            String refused = chargeable(req.p("client_id"), a.getString("barber_id"), req.p("securty_code"));
            if (refused != null) return reply(FAIL, refused);
            JSONObject pay = charge(req, "full", a.getString("barber_id"), a.getString("service_id"), a.getString("id"));
            a.put("app_payment_status", "1").put("transaction_id", pay.getString("transaction_id"));
            return ok("Payment successful", new JSONObject().put("transaction_id", pay.getString("transaction_id"))
                    .put("amount", pay.getString("amount")).put("app_payment_status", "1"));
        });
        route("advance_payment_flow", req -> {
            JSONObject s = Db.find(Db.table("services"), "service_id", req.p("service_id"));
            if (s == null || !s.getString("barber_id").equals(req.p("barber_id"))) return reply(FAIL, "Service not found");
            String refused = chargeable(req.p("client_id"), req.p("barber_id"), req.p("securty_code"));
            if (refused != null) return reply(FAIL, refused);
            JSONObject pay = charge(req, "advance", req.p("barber_id"), req.p("service_id"), "");
            return ok("Advance payment successful", new JSONObject().put("transaction_id", pay.getString("transaction_id"))
                    .put("amount", pay.getString("amount")));
        });
    }

    /** Why the client can't pay the barber by card, or null. */
    private static String chargeable(String clientId, String barberId, String secCode) {
        JSONObject c = Db.find(Db.table("client_cards"), "client_id", clientId);
        if (c == null || c.optString("last_4_digit").isEmpty()) return "Please Enter your card Details!";
        if (!secCode.isEmpty() && !secCode.equals(c.optString("sec_code"))) return "Incorrect security code";
        JSONObject p = Db.find(Db.table("barber_payments"), "barber_id", barberId);
        if (p == null || !"1".equals(p.optString("payment_bit")) || p.optString("barber_stripe_id").isEmpty()) {
            return "Your Stylist hasn't added Account info";
        }
        return null;
    }

    /** Records a card charge of the request's amount. */
    private static JSONObject charge(Req req, String type, String barberId, String serviceId, String appId) throws Exception {
        String id = String.valueOf(Db.nextId());
        JSONObject p = new JSONObject().put("id", id).put("transaction_id", "txn_" + id).put("type", type)
                .put("client_id", req.p("client_id")).put("barber_id", barberId).put("service_id", serviceId)
                .put("appointment_id", appId).put("amount", money(number(req.p("amount"))))
                .put("process_fee", money(number(payout(barberId, true).optString("process_fee"))))
                .put("last_4_digit", card(req.p("client_id"), true).optString("last_4_digit"))
                .put("date", LocalDate.now().toString());
        Db.table("payments").add(p);
        return p;
    }

    // ---------------------------------------------------------------- helpers

    /** A barber by user id or by barber number, or null. */
    static JSONObject barber(String idOrNumber) {
        for (JSONObject u : Db.users) {
            if ("1".equals(u.optString("user_type"))
                    && (idOrNumber.equals(u.optString("id")) || idOrNumber.equals(u.optString("barber_number")))) {
                return u;
            }
        }
        return null;
    }

    /** Values of name[0], name[1], ... in index order. */
    static List<String> indexed(Req req, String name) {
        TreeMap<Integer, String> m = new TreeMap<>();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String k = e.getKey();
            if (k.startsWith(name + "[") && k.endsWith("]")) {
                try {
                    m.put(Integer.parseInt(k.substring(name.length() + 1, k.length() - 1)), e.getValue());
                } catch (NumberFormatException ignored) {
                    // not an indexed field
                }
            }
        }
        return new ArrayList<>(m.values());
    }

    private static String at(List<String> l, int i) {
        return i < l.size() ? l.get(i) : "";
    }

    /** "yyyy-MM-dd" or unpadded "yyyy-M-d", or null. */
    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    /** Minutes of the day of "H:m", "HH:mm:ss" or "hh:mm a"; -1 when not a time. */
    static int minutes(String s) {
        try {
            String t = s.trim().toUpperCase(Locale.US);
            boolean pm = t.endsWith("PM"), am = t.endsWith("AM");
            if (pm || am) t = t.substring(0, t.length() - 2).trim();
            String[] p = t.split(":");
            int h = Integer.parseInt(p[0].trim()), m = Integer.parseInt(p[1].trim());
            if (am || pm) h = h % 12 + (pm ? 12 : 0);
            return h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** "HH:mm:00"; 24:00 reads as "24:00:00". */
    static String clock(int m) {
        return String.format(Locale.US, "%02d:%02d:00", m / 60, m % 60);
    }

    static String dayName(LocalDate d) {
        return dayName(d.getDayOfWeek());
    }

    static String dayName(DayOfWeek d) {
        String n = d.name().toLowerCase(Locale.US);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.replace("$", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "25" or "25.50". */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }
}
