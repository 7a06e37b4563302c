// Stand-in for the school backend: the wap pages.
package standin.server;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

/**
 * Plain HTML pages under /kindergarten-wap/page/: article, activity and notice details (which count
 * a browse, mark the activity seen, mark the notice read), about, share and the attendance record.
 */
public class WapPages {

    static void register(StandInServer s) {
        s.page("client/infoClient.html", WapPages::article);
        s.page("client/activeClient.html", WapPages::activity);
        s.page("client/noticeClient.html", WapPages::notice);
        s.page("client/about.html", req -> school(req, "about"));
        s.page("client/share.html", req -> school(req, "share_text"));
        s.page("index.html", WapPages::punches);
    }

    static String article(Req req) {
        JsonObject a = req.store.byId("articles", req.s("info_id"));
        if (a == null) {
            return null;
        }
        a.addProperty("browse_count", Store.num(a, "browse_count") + 1);
        return StandInServer.html(Store.str(a, "title"), h1(a, "title")
                + p(Store.fmt(Store.num(a, "create_time"), "yyyy-MM-dd HH:mm"))
                + img(req, a, "info_photo")
                + "<div>" + Store.str(a, "content") + "</div>"
                + p("点赞 " + Store.num(a, "praise_count") + "　收藏 " + Store.num(a, "collect_count")
                + "　浏览 " + Store.num(a, "browse_count")));
    }

    static String activity(Req req) {
        JsonObject a = req.store.byId("activities", req.s("active_id"));
        if (a == null) {
            return null;
        }
        mark(req, "active_reads", "active_id", Store.str(a, "id"));
        return StandInServer.html(Store.str(a, "title"), h1(a, "title")
                + img(req, a, "active_photo")
                + p("时间：" + Store.fmt(Store.num(a, "start_time"), "yyyy-MM-dd HH:mm"))
                + p("地点：" + Store.str(a, "address"))
                + "<div>" + Store.str(a, "content") + "</div>"
                + p("报名人数：" + Store.num(a, "join_count")));
    }

    static String notice(Req req) {
        JsonObject n = req.store.byId("notices", req.s("notice_id"));
        if (n == null) {
            return null;
        }
        mark(req, "notice_reads", "notice_id", Store.str(n, "id"));
        return StandInServer.html(Store.str(n, "title"), h1(n, "title")
                + p(Store.str(n, "class_name") + "　" + Store.fmt(Store.num(n, "create_time"), "yyyy-MM-dd HH:mm"))
                + p(Store.str(n, "content")));
    }

    /** The school's name and one text field (about, share_text). */
    static String school(Req req, String field) {
        JsonObject s = req.store.byId("schools", AccountApi.schoolId(req));
        if (s == null) {
            return null;
        }
        return StandInServer.html(Store.str(s, "school_name"), h1(s, "school_name") + p(Store.str(s, field)));
    }

    /** The user's punches of the last 7 days (today included), newest first. */
    static String punches(Req req) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        long end = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, -7);
        long start = c.getTimeInMillis();
        StringBuilder rows = new StringBuilder();
        List<JsonObject> list = Store.desc(req.store.where("punches", "user_id", req.s("user_id")), "punch_time");
        for (JsonObject r : list) {
            long t = Store.num(r, "punch_time");
            if (t >= start && t < end) {
                rows.append("<tr><td>").append(Store.fmt(t, "yyyy-MM-dd")).append("</td><td>")
                        .append(Store.fmt(t, "HH:mm")).append("</td><td>")
                        .append(StandInServer.esc(Store.str(r, "status_name"))).append("</td></tr>");
            }
        }
        return StandInServer.html("考勤记录", "<h1>考勤记录</h1>" + (rows.length() == 0 ? p("近7天无打卡记录")
                : "<table><tr><th>日期</th><th>时间</th><th>打卡</th></tr>" + rows + "</table>"));
    }

    /** Records that user_id has opened the item (once). */
    static void mark(Req req, String table, String field, String id) {
        String user = req.s("user_id");
        if (!user.isEmpty() && !AccountApi.read(req.store, table, field, id, user)) {
            JsonObject r = new JsonObject();
            r.addProperty(field, id);
            r.addProperty("user_id", user);
            req.store.add(table, r);
        }
    }

    static String h1(JsonObject rec, String field) {
        return "<h1>" + StandInServer.esc(Store.str(rec, field)) + "</h1>";
    }

    static String p(String text) {
        return "<p>" + StandInServer.esc(text) + "</p>";
    }

    static String img(Req req, JsonObject rec, String field) {
        String u = req.url(Store.str(rec, field));
        return u.isEmpty() ? "" : "<p><img style=\"max-width:100%\" src=\"" + StandInServer.esc(u.split(",")[0]) + "\"></p>";
    }
}
