// Stand-in for the school backend's database: the in-memory state of the stand-in server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables of JSON records loaded from seed.json ({"table": [record, ...], ...}).
 *
 * Seed conventions, applied once at load:
 * - Relative times: any string value "@D HH:mm" becomes epoch ms (a JSON number) of the server's
 *   start day + D days at HH:mm local time ("@-2 09:30" = two days before, 09:30).
 * - Relative dates: any string value "@D" becomes the date "yyyy-MM-dd" of start day + D days
 *   ("@0" = today).
 * - Passwords: the seed holds them in clear text in teachers.password; they are replaced by
 *   md5x3(clear) at load, so teachers.password always holds the hash the app sends at login.
 * - Ids: every record has "id"; seed ids are unique over all tables. nextId() continues after the
 *   largest seed id, one sequence for all tables.
 *
 * Records are live: change them in place to update state. Copy (deepCopy / Req.view) before adding
 * per-user fields to a reply. Every handler runs while holding this Store's lock.
 */
public class Store {

    /** Tables whose app bean has an int id: add() gives new records a numeric id. */
    static final List<String> INT_ID_TABLES = java.util.Arrays.asList("menus", "banners",
            "start_pages", "info_types", "cameras", "share_params", "feedback", "school_photos", "photos");

    private static final Pattern REL = Pattern.compile("@(-?\\d+)(?: (\\d{1,2}):(\\d{2}))?");

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long seq = 1000;

    public Store(File seed) {
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("cannot read seed " + seed, e);
        }
        for (Entry<String, JsonElement> t : root.entrySet()) {
            if (!t.getValue().isJsonArray()) {
                continue; // "_about"
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject rec = e.getAsJsonObject();
                resolve(rec);
                if (rec.has("id")) {
                    try {
                        seq = Math.max(seq, Long.parseLong(rec.get("id").getAsString()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                list.add(rec);
            }
            tables.put(t.getKey(), list);
        }
        for (JsonObject t : all("teachers")) {
            t.addProperty("password", md5x3(str(t, "password")));
        }
    }

    /** Replaces relative times and dates ("@D HH:mm", "@D") inside obj. */
    private static void resolve(JsonObject obj) {
        for (Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                resolve(v.getAsJsonObject());
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = REL.matcher(v.getAsString());
                if (m.matches()) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                    if (m.group(2) == null) {
                        e.setValue(new JsonPrimitive(fmt(c.getTimeInMillis(), "yyyy-MM-dd")));
                    } else {
                        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
                        c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
                        e.setValue(new JsonPrimitive(c.getTimeInMillis()));
                    }
                }
            }
        }
    }

    /** A fresh id (decimal string) from the one sequence shared by all records. */
    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** A new list of the table's records (seed/insertion order); the records are live. Unknown table → empty. */
    public synchronized List<JsonObject> all(String table) {
        List<JsonObject> list = tables.get(table);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /** The record whose id (string or number) equals id, or null. */
    public synchronized JsonObject byId(String table, String id) {
        return one(table, "id", id);
    }

    /** The first record whose field equals value (compared as strings), or null. */
    public synchronized JsonObject one(String table, String field, String value) {
        List<JsonObject> list = where(table, field, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Records whose field equals value, compared as strings (so 11 matches "11"). */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(table)) {
            JsonElement v = r.get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Appends rec (creating the table); gives it id = nextId() when it has none (a number in INT_ID_TABLES). */
    public synchronized void add(String table, JsonObject rec) {
        if (!rec.has("id")) {
            String id = nextId();
            if (INT_ID_TABLES.contains(table)) {
                rec.addProperty("id", Integer.parseInt(id));
            } else {
                rec.addProperty("id", id);
            }
        }
        List<JsonObject> list = tables.get(table);
        if (list == null) {
            list = new ArrayList<>();
            tables.put(table, list);
        }
        list.add(rec);
    }

    /** Removes the record with that id; false when there is none. */
    public synchronized boolean remove(String table, String id) {
        JsonObject r = byId(table, id);
        return r != null && tables.get(table).remove(r);
    }

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Stored upload bytes, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- field helpers ----

    /** The field as a string; "" when missing or null. */
    public static String str(JsonObject rec, String field) {
        JsonElement v = rec.get(field);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** The field as a long (numbers or numeric strings); 0 when missing or not numeric. */
    public static long num(JsonObject rec, String field) {
        try {
            return (long) Double.parseDouble(str(rec, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sorts list in place by a numeric field, largest first (newest first for times); returns it. */
    public static List<JsonObject> desc(List<JsonObject> list, final String field) {
        list.sort((a, b) -> Long.compare(num(b, field), num(a, field)));
        return list;
    }

    /** A JsonArray of the given records. */
    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject r : list) {
            a.add(r);
        }
        return a;
    }

    // ---- time helpers (local time zone) ----

    /** Formats epoch ms with a SimpleDateFormat pattern ("yyyy-MM-dd", "HH:mm"). */
    public static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    /** Parses text with a pattern (e.g. "yyyy-MM-dd", "yyyy-MM-dd H:m"); -1 when it cannot. */
    public static long parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Today's date "yyyy-MM-dd". */
    public static String today() {
        return fmt(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    // ---- passwords ----

    /** MD5 of the UTF-8 bytes, 32 lower-case hex digits. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /** The stored form of a password: md5 applied three times (what the app's login sends). */
    public static String md5x3(String clear) {
        return md5(md5(md5(clear)));
    }
}
