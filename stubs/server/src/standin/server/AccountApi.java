// Stand-in for the school backend: login, SMS codes and the home screen shell.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * teacher/Login, sendSMSVerification, startPage, menu/list, banner/list, notice/unreadCount.
 * SMS codes live in table "sms_codes" {id, phone, code, expires (ms), used}.
 */
public class AccountApi {

    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.api("teacher/Login", AccountApi::login);
        s.api("sendSMSVerification", AccountApi::sendCode);
        s.api("startPage", AccountApi::startPage);
        s.api("menu/list", req -> Reply.ok("获取成功", menus(req)));
        s.api("banner/list", AccountApi::banners);
        s.api("notice/unreadCount", AccountApi::unreadCount);
    }

    static Reply login(Req req) {
        JsonObject t = req.store.one("teachers", "account", req.s("account"));
        if (t == null || req.s("account").isEmpty() || !Store.str(t, "password").equalsIgnoreCase(req.s("password"))) {
            return Reply.fail(4, "账号或密码错误");
        }
        return Reply.ok("登录成功", userInfo(req, t));
    }

    /** UserInfo of a teacher record: no password, money = current wallet money. */
    static JsonObject userInfo(Req req, JsonObject t) {
        JsonObject school = req.store.byId("schools", Store.str(t, "school_id"));
        JsonObject u = new JsonObject();
        u.addProperty("id", Store.str(t, "id"));
        u.addProperty("teacher_name", Store.str(t, "teacher_name"));
        u.addProperty("class_id", Store.str(t, "class_id"));
        u.addProperty("class_name", Store.str(t, "class_name"));
        u.addProperty("school_id", Store.str(t, "school_id"));
        u.addProperty("school_name", school == null ? "" : Store.str(school, "school_name"));
        u.addProperty("account", Store.str(t, "account"));
        u.add("role", t.get("role"));
        u.addProperty("photo", req.url(Store.str(t, "photo")));
        u.addProperty("status", 1);
        u.add("create_time", t.get("create_time"));
        u.addProperty("im_user_account", "t_" + Store.str(t, "id"));
        u.add("money", t.get("money"));
        return u;
    }

    static Reply sendCode(Req req) {
        String phone = req.s("phone");
        if (phone.isEmpty()) {
            return Reply.fail(1, "请填写手机号");
        }
        if ("1".equals(req.s("is_find")) && req.store.one("teachers", "account", phone) == null) {
            return Reply.fail(2, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("code", code);
        c.addProperty("expires", System.currentTimeMillis() + 10 * 60 * 1000L);
        c.addProperty("used", false);
        req.store.add("sms_codes", c);
        System.out.println("SMS to " + phone + ": " + code);
        JsonObject data = new JsonObject();
        data.add("id", c.get("id"));
        data.addProperty("time", 60);
        data.addProperty("status", "1");
        return Reply.ok("验证码已发送", data);
    }

    /**
     * The code check of find/password and withdrawals/add (msg_id, mobile, msg_code): null when it
     * passes (the code is then marked used), else the failure to reply.
     */
    static Reply checkCode(Req req) {
        if (req.s("msg_id").isEmpty()) {
            return Reply.fail(1, "请先获取验证码");
        }
        JsonObject c = req.store.byId("sms_codes", req.s("msg_id"));
        if (c == null || !Store.str(c, "phone").equals(req.s("mobile"))
                || !Store.str(c, "code").equals(req.s("msg_code")) || c.get("used").getAsBoolean()) {
            return Reply.fail(4, "验证码错误");
        }
        if (Store.num(c, "expires") < System.currentTimeMillis()) {
            return Reply.fail(4, "验证码已过期");
        }
        c.addProperty("used", true);
        return null;
    }

    static Reply startPage(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : req.store.where("start_pages", "client", "2")) {
            out.add(req.view(p, "img_url"));
        }
        return Reply.ok("获取成功", out);
    }

    /** The school's menu in menu_order (school_id from the body, else the user's school). */
    static List<JsonObject> menus(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : req.store.where("menus", "school_id", schoolId(req))) {
            out.add(req.view(m, "menu_icon"));
        }
        out.sort((a, b) -> Long.compare(Store.num(a, "menu_order"), Store.num(b, "menu_order")));
        return out;
    }

    /** school_id of the body, else the school of the teacher user_id. */
    static String schoolId(Req req) {
        if (!req.s("school_id").isEmpty()) {
            return req.s("school_id");
        }
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        return t == null ? "" : Store.str(t, "school_id");
    }

    static Reply banners(Req req) {
        String place = req.s("place").isEmpty() ? "1" : req.s("place");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : req.store.where("banners", "school_id", schoolId(req))) {
            if (Store.str(b, "banner_place").equals(place) && Store.num(b, "status") == 1) {
                out.add(req.view(b, "banner_imgurl", "url"));
            }
        }
        out.sort((a, b) -> Long.compare(Store.num(a, "banner_order"), Store.num(b, "banner_order")));
        return Reply.ok("获取成功", out);
    }

    static Reply unreadCount(Req req) {
        String school = schoolId(req);
        String user = req.s("user_id");
        int notices = 0;
        for (JsonObject n : req.store.where("notices", "school_id", school)) {
            if (!read(req.store, "notice_reads", "notice_id", Store.str(n, "id"), user)) {
                notices++;
            }
        }
        int actives = 0;
        for (JsonObject a : req.store.where("activities", "school_id", school)) {
            if (!read(req.store, "active_reads", "active_id", Store.str(a, "id"), user)) {
                actives++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("notice_count", notices);
        data.addProperty("active_count", actives);
        data.add("menu_list", Store.array(menus(req)));
        return Reply.ok("获取成功", data);
    }

    /** Whether table (notice_reads / active_reads) has a row {field: id, user_id: user}. */
    static boolean read(Store store, String table, String field, String id, String user) {
        for (JsonObject r : store.where(table, field, id)) {
            if (Store.str(r, "user_id").equals(user)) {
                return true;
            }
        }
        return false;
    }
}
