// Stand-in for the school backend: the result of one API handler, sent in the reply envelope.
package standin.server;

/**
 * result_code, result_desc and data of one reply. data is serialised with Gson: a JsonElement, a Map,
 * a List, a Store record (JsonObject) or null.
 */
public class Reply {
    public final int code;
    public final String desc;
    public final Object data;

    private Reply(int code, String desc, Object data) {
        this.code = code;
        this.desc = desc;
        this.data = data;
    }

    /** result_code 0 with a readable desc (many screens toast it). */
    public static Reply ok(String desc, Object data) {
        return new Reply(0, desc, data);
    }

    /** A failure: 1 bad or missing field, 2 no such record, 3 not allowed, 4 wrong code or password. */
    public static Reply fail(int code, String desc) {
        return new Reply(code, desc, null);
    }
}
