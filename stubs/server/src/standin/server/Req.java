// Stand-in for the school backend: one parsed request as the handlers see it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The JSON body of an API call (or the query of a wap page, every value a string; or the text
 * fields of a multipart upload), the Host the client used and the Store.
 */
public class Req {
    public final Store store;
    /** The parsed body; an empty object when the body is empty or not a JSON object. */
    public final JsonObject body;
    /** "http://<Host header>/". */
    public final String host;
    /** file/upload only: the bytes and the file name of the file part (null when there is none). */
    public byte[] file;
    public String fileName;

    public Req(Store store, JsonObject body, String host) {
        this.store = store;
        this.body = body;
        this.host = host;
    }

    /** The field as a string (numbers too); "" when missing or null, never null. */
    public String s(String key) {
        return Store.str(body, key);
    }

    /** The field as an int ("2", 2, "2.0"); dflt when missing or not numeric. */
    public int i(String key, int dflt) {
        try {
            return (int) Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The field as a double ("100.0"); dflt when missing or not numeric. */
    public double d(String key, double dflt) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The field as an array; an empty array when missing or not an array. */
    public JsonArray arr(String key) {
        JsonElement v = body.get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    /**
     * An absolute URL for a seed path ("img/x.png" → "http://<host>/img/x.png"). Comma-separated
     * lists are converted item by item; absolute URLs, "" and null are returned unchanged.
     */
    public String url(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        StringBuilder sb = new StringBuilder();
        for (String p : path.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            if (p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) {
                sb.append(p);
            } else {
                sb.append(host).append(p.startsWith("/") ? p.substring(1) : p);
            }
        }
        return sb.toString();
    }

    /** A deep copy of rec (safe to add per-user fields to) with the named fields turned into absolute URLs. */
    public JsonObject view(JsonObject rec, String... urlFields) {
        JsonObject o = rec.deepCopy();
        for (String f : urlFields) {
            if (o.has(f) && o.get(f).isJsonPrimitive()) {
                o.addProperty(f, url(o.get(f).getAsString()));
            }
        }
        return o;
    }
}
