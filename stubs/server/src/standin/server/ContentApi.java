// Stand-in for the school backend: recipes, homework, campus news, works, comments, praise, articles and cameras.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * cook/*, homework/*, schoolPhoto/list, dynamic/* (news), writing/* (works), comment/*, praise,
 * collect, info/type, info/list, device/jihua/list, and class/list, choice/list for their screens.
 * Praise and collect info_type: 1 work, 2 news, 3 article.
 */
public class ContentApi {

    /** Table of each info_type: 1 works, 2 news, 3 articles. */
    private static final String[] INFO_TABLES = {"", "works", "news", "articles"};

    static void register(StandInServer s) {
        s.api("cook/list", ContentApi::cookList);
        s.api("cook/type/list", req -> Reply.ok("获取成功", cookTypes(req)));
        s.api("cook/add", ContentApi::cookAdd);
        s.api("cook/del", ContentApi::cookDel);
        s.api("homework/list", req -> list(req, "homework", 0, "photo"));
        s.api("homework/add", ContentApi::homeworkAdd);
        s.api("homework/del", ContentApi::homeworkDel);
        s.api("schoolPhoto/list", ContentApi::schoolPhotos);
        s.api("dynamic/list", req -> list(req, "news", 2, "photo"));
        s.api("dynamic/add", ContentApi::dynamicAdd);
        s.api("dynamic/del", ContentApi::dynamicDel);
        s.api("dynamic/details", req -> details(req, req.s("dynamic_id"), 2));
        s.api("writing/list", req -> list(req, "works", 1, "photo", "student_head"));
        s.api("writing/add", ContentApi::writingAdd);
        s.api("writing/details", req -> details(req, req.s("writing_id"), 1));
        s.api("comment/list", ContentApi::commentList);
        s.api("comment/add", ContentApi::commentAdd);
        s.api("praise", ContentApi::praise);
        s.api("collect", ContentApi::collect);
        s.api("info/type", ContentApi::infoTypes);
        s.api("info/list", ContentApi::infoList);
        s.api("device/jihua/list", ContentApi::cameras);
        s.api("class/list", ContentApi::classes);
        s.api("choice/list", ContentApi::students);
    }

    // ---- shared helpers ----

    /** Sorts newest first: create_time desc, then id desc (ids grow with the one sequence). */
    static List<JsonObject> newest(List<JsonObject> list) {
        list.sort((a, b) -> {
            int c = Long.compare(Store.num(b, "create_time"), Store.num(a, "create_time"));
            return c != 0 ? c : Long.compare(Store.num(b, "id"), Store.num(a, "id"));
        });
        return list;
    }

    /** Sorts by a numeric field, smallest first. */
    static List<JsonObject> asc(List<JsonObject> list, String field) {
        list.sort((a, b) -> Long.compare(Store.num(a, field), Store.num(b, field)));
        return list;
    }

    /** The news item (2), work (1) or article (3) with that id, or null. */
    static JsonObject item(Store store, String id, int infoType) {
        return infoType >= 1 && infoType <= 3 ? store.byId(INFO_TABLES[infoType], id) : null;
    }

    /** The record of table (praises / collects) by user on (info_id, info_type), or null. */
    static JsonObject mark(Store store, String table, String user, String infoId, int infoType) {
        for (JsonObject r : store.where(table, "info_id", infoId)) {
            if (Store.str(r, "user_id").equals(user) && Store.num(r, "info_type") == infoType) {
                return r;
            }
        }
        return null;
    }

    /** Adds delta to an int counter of rec. */
    static void count(JsonObject rec, String field, int delta) {
        rec.addProperty(field, (int) Store.num(rec, field) + delta);
    }

    /**
     * A view of rec with the caller's flags: is_create for homework, news and works; is_praise for
     * news, works and articles; is_collect for articles. infoType 0 = homework (no praise).
     */
    static JsonObject flags(Req req, JsonObject rec, int infoType, String... urlFields) {
        JsonObject o = req.view(rec, urlFields);
        String user = req.s("user_id");
        String id = Store.str(rec, "id");
        if (infoType > 0) {
            o.addProperty("is_praise", mark(req.store, "praises", user, id, infoType) != null ? 1 : 0);
        }
        if (infoType == 3) {
            o.addProperty("is_collect", mark(req.store, "collects", user, id, 3) != null ? 1 : 0);
        } else {
            o.addProperty("is_create", Store.str(rec, "creator_id").equals(user) ? 1 : 0);
        }
        return o;
    }

    /** The school's records of table newest first, paged, with the caller's flags. */
    static Reply list(Req req, String table, int infoType, String... urlFields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : StandInServer.page(newest(req.store.where(table, "school_id", AccountApi.schoolId(req))), req)) {
            out.add(flags(req, r, infoType, urlFields));
        }
        return Reply.ok("获取成功", out);
    }

    /** dynamic/details, writing/details: browse_count + 1, then the item with the caller's flags. */
    static Reply details(Req req, String id, int infoType) {
        JsonObject r = item(req.store, id, infoType);
        if (r == null) {
            return Reply.fail(2, "内容不存在");
        }
        count(r, "browse_count", 1);
        return Reply.ok("获取成功", flags(req, r, infoType, "photo", "student_head"));
    }

    /** A new news item or work by the teacher user_id, with zero counts and create_time now. */
    static JsonObject post(Req req, JsonObject teacher) {
        JsonObject n = new JsonObject();
        n.addProperty("school_id", AccountApi.schoolId(req));
        n.addProperty("title", req.s("title"));
        n.addProperty("photo", req.s("photo"));
        n.addProperty("praise_count", 0);
        n.addProperty("browse_count", 0);
        n.addProperty("comment_count", 0);
        n.addProperty("status", 1);
        n.addProperty("creator", Store.str(teacher, "teacher_name"));
        n.addProperty("creator_id", req.s("user_id"));
        n.addProperty("class_name", Store.str(teacher, "class_name"));
        n.addProperty("class_id", Store.str(teacher, "class_id"));
        n.addProperty("create_time", System.currentTimeMillis());
        return n;
    }

    // ---- recipes ----

    static List<JsonObject> cookTypes(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : asc(req.store.where("recipe_types", "school_id", AccountApi.schoolId(req)), "type_order")) {
            out.add(req.view(t));
        }
        return out;
    }

    /** One RecipeTypeInfo per type with dishes on cook_date, in type order. */
    static Reply cookList(Req req) {
        List<JsonObject> dishes = req.store.where("dishes", "school_id", AccountApi.schoolId(req));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : cookTypes(req)) {
            JsonObject g = new JsonObject();
            List<JsonObject> value = new ArrayList<>();
            int mine = 0;
            for (JsonObject d : dishes) {
                if (Store.str(d, "cook_date").equals(req.s("cook_date")) && Store.str(d, "type_id").equals(Store.str(t, "id"))) {
                    value.add(req.view(d, "food_photo"));
                    mine |= Store.str(d, "creator_id").equals(req.s("user_id")) ? 1 : 0;
                }
            }
            if (!value.isEmpty()) {
                g.addProperty("type_name", Store.str(t, "type_name"));
                g.addProperty("is_create", mine);
                g.add("value", Store.array(value));
                out.add(g);
            }
        }
        return Reply.ok("获取成功", out);
    }

    static Reply cookAdd(Req req) {
        String school = AccountApi.schoolId(req);
        long day = Store.parse(req.s("cook_date"), "yyyy-MM-dd");
        if (day < 0) {
            return Reply.fail(1, "请选择日期");
        }
        if (req.arr("food_list").size() == 0) {
            return Reply.fail(1, "未添加食谱");
        }
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement e : req.arr("food_list")) {
            JsonObject t = req.store.byId("recipe_types", Store.str(e.getAsJsonObject(), "type_id"));
            if (t == null || !Store.str(t, "school_id").equals(school)) {
                return Reply.fail(1, "食谱分类不存在");
            }
            types.add(t);
        }
        for (int i = 0; i < types.size(); i++) {
            JsonObject f = req.arr("food_list").get(i).getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("school_id", school);
            d.addProperty("type_id", Store.str(types.get(i), "id"));
            d.addProperty("type_name", Store.str(types.get(i), "type_name"));
            d.addProperty("food_name", Store.str(f, "food_name"));
            d.addProperty("food_photo", Store.str(f, "food_photo"));
            d.addProperty("cook_date", req.s("cook_date"));
            d.addProperty("week_name", req.s("week_name"));
            d.addProperty("creator_id", req.s("user_id"));
            d.addProperty("create_time", System.currentTimeMillis());
            req.store.add("dishes", d);
        }
        return Reply.ok("发布成功", null);
    }

    static Reply cookDel(Req req) {
        for (JsonObject d : req.store.where("dishes", "school_id", AccountApi.schoolId(req))) {
            if (Store.str(d, "cook_date").equals(req.s("cook_date"))) {
                req.store.remove("dishes", Store.str(d, "id"));
            }
        }
        return Reply.ok("删除成功", null);
    }

    // ---- homework ----

    static Reply homeworkAdd(Req req) {
        JsonObject cls = req.store.byId("classes", req.s("class_id"));
        if (cls == null) {
            return Reply.fail(1, "请选择班级");
        }
        if (req.s("work_desc").isEmpty()) {
            return Reply.fail(1, "请填写描述");
        }
        JsonObject h = new JsonObject();
        h.addProperty("class_id", req.s("class_id"));
        h.addProperty("class_name", req.s("class_name").isEmpty() ? Store.str(cls, "class_name") : req.s("class_name"));
        h.addProperty("work_desc", req.s("work_desc"));
        h.addProperty("school_id", AccountApi.schoolId(req));
        h.addProperty("work_time", req.s("work_time").isEmpty() ? Store.today() : req.s("work_time"));
        h.addProperty("photo", req.s("photo"));
        h.addProperty("creator_id", req.s("user_id"));
        h.addProperty("create_time", System.currentTimeMillis());
        req.store.add("homework", h);
        return Reply.ok("发布成功", null);
    }

    static Reply homeworkDel(Req req) {
        JsonObject h = req.store.byId("homework", req.s("homeWork_id"));
        if (h == null) {
            return Reply.fail(2, "作业不存在");
        }
        if (!Store.str(h, "creator_id").equals(req.s("user_id"))) {
            return Reply.fail(3, "无权删除");
        }
        req.store.remove("homework", req.s("homeWork_id"));
        return Reply.ok("删除成功", null);
    }

    // ---- campus news and works ----

    static Reply schoolPhotos(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : req.store.where("school_photos", "school_id", AccountApi.schoolId(req))) {
            out.add(req.view(p, "photo"));
        }
        return Reply.ok("获取成功", out);
    }

    static Reply dynamicAdd(Req req) {
        if (req.s("title").isEmpty()) {
            return Reply.fail(1, "请填写标题");
        }
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        if (t == null) {
            return Reply.fail(2, "用户不存在");
        }
        req.store.add("news", post(req, t));
        return Reply.ok("发布成功", null);
    }

    /** Deletes the news item or work dynamic_id (creator only) with its comments and praises. */
    static Reply dynamicDel(Req req) {
        String id = req.s("dynamic_id");
        int type = req.store.byId("news", id) != null ? 2 : 1;
        JsonObject r = item(req.store, id, type);
        if (r == null) {
            return Reply.fail(2, "内容不存在");
        }
        if (!Store.str(r, "creator_id").equals(req.s("user_id"))) {
            return Reply.fail(3, "无权删除");
        }
        req.store.remove(INFO_TABLES[type], id);
        for (String table : new String[]{"comments", "praises"}) {
            for (JsonObject c : req.store.where(table, "info_id", id)) {
                if (Store.num(c, "info_type") == type) {
                    req.store.remove(table, Store.str(c, "id"));
                }
            }
        }
        return Reply.ok("删除成功", null);
    }

    static Reply writingAdd(Req req) {
        JsonObject st = req.store.byId("students", req.s("student_id"));
        if (st == null) {
            return Reply.fail(2, "学生不存在");
        }
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        JsonObject w = post(req, t == null ? new JsonObject() : t);
        w.addProperty("student_id", Store.str(st, "id"));
        w.addProperty("student_name", Store.str(st, "name"));
        w.addProperty("student_head", Store.str(st, "photo"));
        w.addProperty("class_name", Store.str(st, "class_name"));
        w.addProperty("class_id", Store.str(st, "class_id"));
        req.store.add("works", w);
        return Reply.ok("发布成功", null);
    }

    // ---- comments, praise, collect ----

    static Reply commentList(Req req) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : req.store.where("comments", "info_id", req.s("info_id"))) {
            if (Store.num(c, "info_type") == req.i("info_type", 0)) {
                all.add(c);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : StandInServer.page(newest(all), req)) {
            out.add(req.view(c, "user_photo"));
        }
        return Reply.ok("获取成功", out);
    }

    static Reply commentAdd(Req req) {
        if (req.s("content").isEmpty()) {
            return Reply.fail(1, "请输入内容");
        }
        int type = req.i("info_type", 0);
        JsonObject item = item(req.store, req.s("info_id"), type);
        if (item == null) {
            return Reply.fail(2, "内容不存在");
        }
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        JsonObject c = new JsonObject();
        c.addProperty("parent_id", req.s("parent_id").isEmpty() ? "0" : req.s("parent_id"));
        c.addProperty("content", req.s("content"));
        c.addProperty("is_reply", req.i("is_reply", 0));
        c.addProperty("reply_name", req.s("reply_name"));
        c.addProperty("create_time", System.currentTimeMillis());
        c.addProperty("user_photo", t == null ? "" : Store.str(t, "photo"));
        c.addProperty("nick_name", t == null ? "" : Store.str(t, "teacher_name"));
        c.addProperty("info_id", req.s("info_id"));
        c.addProperty("info_type", type);
        c.addProperty("user_id", req.s("user_id"));
        c.addProperty("user_type", req.i("user_type", 2));
        c.addProperty("status", 1);
        req.store.add("comments", c);
        count(item, "comment_count", 1);
        return Reply.ok("评论成功", null);
    }

    /** praise / collect: toggles the caller's record in table on the item; counter ± 1. */
    static Reply toggle(Req req, String table, int type, String counter, String on, String off) {
        JsonObject item = item(req.store, req.s("info_id"), type);
        if (item == null) {
            return Reply.fail(2, "内容不存在");
        }
        JsonObject m = mark(req.store, table, req.s("user_id"), req.s("info_id"), type);
        if (m != null) {
            req.store.remove(table, Store.str(m, "id"));
            count(item, counter, -1);
            return Reply.ok(off, null);
        }
        m = new JsonObject();
        m.addProperty("user_id", req.s("user_id"));
        m.addProperty("info_id", req.s("info_id"));
        m.addProperty("info_type", type);
        m.addProperty("create_time", System.currentTimeMillis());
        req.store.add(table, m);
        count(item, counter, 1);
        return Reply.ok(on, null);
    }

    static Reply praise(Req req) {
        return toggle(req, "praises", req.i("info_type", 0), "praise_count", "点赞成功", "已取消点赞");
    }

    static Reply collect(Req req) {
        return toggle(req, "collects", 3, "collect_count", "收藏成功", "已取消收藏");
    }

    // ---- articles ----

    static Reply infoTypes(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : asc(req.store.where("info_types", "school_id", AccountApi.schoolId(req)), "type_order")) {
            out.add(req.view(t));
        }
        return Reply.ok("获取成功", out);
    }

    static Reply infoList(Req req) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : req.store.where("articles", "school_id", AccountApi.schoolId(req))) {
            if (req.s("type_id").isEmpty() || Store.str(a, "type_id").equals(req.s("type_id"))) {
                all.add(a);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : StandInServer.page(newest(all), req)) {
            out.add(flags(req, a, 3, "info_photo"));
        }
        return Reply.ok("获取成功", out);
    }

    // ---- cameras ----

    static Reply cameras(Req req) {
        String school = AccountApi.schoolId(req);
        JsonObject tip = req.store.one("tip", "school_id", school);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : StandInServer.page(req.store.where("cameras", "school_id", school), req)) {
            list.add(req.view(c, "device_url", "photo"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("tip", tip == null ? "" : Store.str(tip, "tip"));
        data.add("list", Store.array(list));
        return Reply.ok("获取成功", data);
    }

    // ---- classes and students (for the content screens) ----

    static Reply classes(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : req.store.where("classes", "school_id", AccountApi.schoolId(req))) {
            JsonObject o = req.view(c);
            o.addProperty("student_count", req.store.where("students", "class_id", Store.str(c, "id")).size());
            o.addProperty("connect_count", req.store.where("emergency_contacts", "class_id", Store.str(c, "id")).size());
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    static Reply students(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : req.store.where("students", "school_id", AccountApi.schoolId(req))) {
            if (Store.str(st, "name").contains(req.s("search_name"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(st, "id"));
                o.addProperty("user_id", Store.str(st, "id"));
                o.addProperty("user_name", Store.str(st, "name"));
                o.addProperty("user_photo", req.url(Store.str(st, "photo")));
                o.addProperty("im_account", "s_" + Store.str(st, "id"));
                out.add(o);
            }
        }
        return Reply.ok("获取成功", out);
    }
}
