/*
 * The stand-in backend's in-memory data (see Backend): one list of JSON rows a table. Each row
 * keeps its fields as strings, under the names the app sends and parses.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Db {

    /**
     * Users: id, full_name, email, password, cell_number, user_type ("1" barber, "2" client),
     * barber_number (a barber's own code; a client's barber's code), barber_id (a client's barber),
     * plus profile fields the endpoints add.
     */
    public static final List<JSONObject> users = new ArrayList<>();
    /** Every other table, by name, created on first use. */
    public static final Map<String, List<JSONObject>> tables = new TreeMap<>();

    private static int lastId;

    public static synchronized int nextId() {
        return ++lastId;
    }

    public static synchronized List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row of the table whose field equals the value, or null. */
    public static JSONObject find(List<JSONObject> table, String field, String value) {
        for (JSONObject r : table) {
            if (value != null && value.equals(r.optString(field, null))) return r;
        }
        return null;
    }

    /** All rows of the table whose field equals the value. */
    public static List<JSONObject> all(List<JSONObject> table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table) {
            if (value != null && value.equals(r.optString(field, null))) out.add(r);
        }
        return out;
    }

    public static JSONObject user(String id) {
        return find(users, "id", id);
    }

    static synchronized void clear() {
        users.clear();
        tables.clear();
        lastId = 0;
    }
}
