// Stand-in for the school backend: feedback, collections, share, wallet, activities and password recovery.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * feedback/list, feedback/add, collect/list, collect/del, wap/details, withdrawals/details,
 * withdrawals/add, active/list, active/list/my, active/join, find/password.
 */
public class MineApi {

    static void register(StandInServer s) {
        s.api("feedback/list", MineApi::feedbackList);
        s.api("feedback/add", MineApi::feedbackAdd);
        s.api("collect/list", MineApi::collectList);
        s.api("collect/del", MineApi::collectDel);
        s.api("wap/details", MineApi::shareParams);
        s.api("withdrawals/details", MineApi::wallet);
        s.api("withdrawals/add", MineApi::withdraw);
        s.api("active/list", req -> activities(req, false));
        s.api("active/list/my", req -> activities(req, true));
        s.api("active/join", MineApi::join);
        s.api("find/password", MineApi::findPassword);
    }

    // ---- feedback ----

    static Reply feedbackList(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : Store.desc(req.store.where("feedback", "user_id", req.s("user_id")), "create_time")) {
            out.add(req.view(f));
        }
        return Reply.ok("获取成功", out);
    }

    static Reply feedbackAdd(Req req) {
        if (req.s("content").trim().isEmpty()) {
            return Reply.fail(1, "请填写内容");
        }
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        if (t == null) {
            return Reply.fail(2, "用户不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", Store.str(t, "id"));
        f.addProperty("user_account", Store.str(t, "account"));
        f.addProperty("role", "老师");
        f.addProperty("class_name", Store.str(t, "class_name"));
        f.addProperty("content", req.s("content"));
        f.addProperty("create_time", System.currentTimeMillis());
        f.addProperty("reply_content", "");
        f.addProperty("reply_people", "");
        f.addProperty("reply_time", 0);
        req.store.add("feedback", f);
        return Reply.ok("留言成功", null);
    }

    // ---- collections ----

    static Reply collectList(Req req) {
        String user = req.s("user_id");
        String type = req.s("info_type").isEmpty() ? "3" : req.s("info_type");
        List<JsonObject> out = new ArrayList<>();
        // newest collect first: ids grow with time
        for (JsonObject c : Store.desc(req.store.where("collects", "user_id", user), "id")) {
            JsonObject a = req.store.byId("articles", Store.str(c, "info_id"));
            if (a == null || !Store.str(c, "info_type").equals(type)) {
                continue;
            }
            JsonObject v = req.view(a, "info_photo");
            v.addProperty("collect_id", Store.str(c, "id"));
            v.addProperty("is_collect", 1);
            v.addProperty("is_praise", mine(req.store, "praises", Store.str(a, "id"), "3", user) != null ? 1 : 0);
            out.add(v);
        }
        return Reply.ok("获取成功", StandInServer.page(out, req));
    }

    static Reply collectDel(Req req) {
        int n = 0;
        for (String id : req.s("user_collect_id").split(",")) {
            JsonObject c = req.store.byId("collects", id.trim());
            if (c == null || !Store.str(c, "user_id").equals(req.s("user_id"))) {
                continue;
            }
            req.store.remove("collects", id.trim());
            JsonObject a = req.store.byId("articles", Store.str(c, "info_id"));
            if (a != null) {
                a.addProperty("collect_count", Math.max(0, Store.num(a, "collect_count") - 1));
            }
            n++;
        }
        return n == 0 ? Reply.fail(2, "收藏不存在") : Reply.ok("删除成功", null);
    }

    /** This user's record of table (praises, collects) for (info_id, info_type), or null. */
    static JsonObject mine(Store store, String table, String infoId, String infoType, String user) {
        for (JsonObject r : store.where(table, "info_id", infoId)) {
            if (Store.str(r, "user_id").equals(user) && Store.str(r, "info_type").equals(infoType)) {
                return r;
            }
        }
        return null;
    }

    // ---- share ----

    static Reply shareParams(Req req) {
        for (JsonObject p : req.store.where("share_params", "school_id", AccountApi.schoolId(req))) {
            if (Store.str(p, "wap_key").equals(req.s("key"))) {
                return Reply.ok("获取成功", req.view(p));
            }
        }
        return Reply.fail(2, "分享参数不存在");
    }

    // ---- wallet ----

    static Reply wallet(Req req) {
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        if (t == null) {
            return Reply.fail(2, "用户不存在");
        }
        JsonObject w = new JsonObject();
        w.addProperty("money", dbl(t, "money"));
        w.addProperty("tixian", dbl(t, "tixian"));
        w.addProperty("bili", bili(req.store, t));
        return Reply.ok("获取成功", w);
    }

    static Reply withdraw(Req req) {
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        if (t == null) {
            return Reply.fail(2, "用户不存在");
        }
        double fee = req.d("fee", 0);
        double bili = bili(req.store, t);
        if (fee <= 0) {
            return Reply.fail(1, "请输入提现金额");
        }
        if (fee > dbl(t, "money")) {
            return Reply.fail(3, "当前可用余额不足");
        }
        if (Math.abs(req.d("real_fee", -1) - (fee - fee * bili)) > 0.01) {
            return Reply.fail(1, "到账金额有误");
        }
        if (req.s("account").isEmpty()) {
            return Reply.fail(1, "请输入账号");
        }
        if ("3".equals(req.s("source")) && req.s("bank_name").isEmpty()) {
            return Reply.fail(1, "请输入银行名称");
        }
        Reply bad = AccountApi.checkCode(req);
        if (bad != null) {
            return bad;
        }
        t.addProperty("money", cents(dbl(t, "money") - fee));
        t.addProperty("tixian", cents(dbl(t, "tixian") + fee));
        JsonObject w = new JsonObject();
        w.addProperty("user_id", Store.str(t, "id"));
        w.addProperty("school_id", Store.str(t, "school_id"));
        w.addProperty("fee", fee);
        w.addProperty("bili", bili);
        w.addProperty("real_fee", req.d("real_fee", 0));
        w.addProperty("account", req.s("account"));
        w.addProperty("bank_name", req.s("bank_name"));
        w.addProperty("mobile", req.s("mobile"));
        w.addProperty("source", req.s("source"));
        w.addProperty("status", 0);
        w.addProperty("create_time", System.currentTimeMillis());
        req.store.add("withdrawals", w);
        return Reply.ok("提现申请已提交", null);
    }

    /** The fee ratio of the teacher's school (0 when it has no wallet record). */
    static double bili(Store store, JsonObject teacher) {
        JsonObject w = store.one("wallet", "school_id", Store.str(teacher, "school_id"));
        return w == null ? 0 : dbl(w, "bili");
    }

    static double dbl(JsonObject rec, String field) {
        try {
            return Double.parseDouble(Store.str(rec, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- activities ----

    static Reply activities(Req req, boolean onlyJoined) {
        String user = req.s("user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Store.desc(req.store.where("activities", "school_id", AccountApi.schoolId(req)), "start_time")) {
            boolean joined = joined(req.store, Store.str(a, "id"), user);
            if (onlyJoined && !joined) {
                continue;
            }
            JsonObject v = req.view(a, "active_photo");
            v.addProperty("is_join", joined ? 1 : 0);
            v.addProperty("status", status(a));
            out.add(v);
        }
        return Reply.ok("获取成功", StandInServer.page(out, req));
    }

    static Reply join(Req req) {
        JsonObject a = req.store.byId("activities", req.s("active_id"));
        if (a == null) {
            return Reply.fail(2, "活动不存在");
        }
        if (joined(req.store, Store.str(a, "id"), req.s("user_id"))) {
            return Reply.fail(3, "您已报名该活动");
        }
        if (status(a) == 2) {
            return Reply.fail(3, "活动已结束");
        }
        JsonObject j = new JsonObject();
        j.addProperty("active_id", Store.str(a, "id"));
        j.addProperty("user_id", req.s("user_id"));
        j.addProperty("create_time", System.currentTimeMillis());
        req.store.add("joins", j);
        a.addProperty("join_count", Store.num(a, "join_count") + 1);
        return Reply.ok("报名成功", null);
    }

    static boolean joined(Store store, String activeId, String user) {
        for (JsonObject j : store.where("joins", "active_id", activeId)) {
            if (Store.str(j, "user_id").equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** 0 starts on a later day, 1 today, 2 an earlier day. */
    static int status(JsonObject a) {
        int c = Store.fmt(Store.num(a, "start_time"), "yyyy-MM-dd").compareTo(Store.today());
        return c > 0 ? 0 : c == 0 ? 1 : 2;
    }

    // ---- password recovery ----

    static Reply findPassword(Req req) {
        JsonObject t = req.store.one("teachers", "account", req.s("mobile"));
        if (req.s("mobile").isEmpty() || t == null) {
            return Reply.fail(2, "该手机号未注册");
        }
        if (req.s("password").length() < 6) {
            return Reply.fail(1, "请输入6-20位密码");
        }
        Reply bad = AccountApi.checkCode(req);
        if (bad != null) {
            return bad;
        }
        t.addProperty("password", Store.md5x3(req.s("password")));
        return Reply.ok("密码修改成功", null);
    }
}
