// Stand-in for the school backend: classes, students, albums, lessons, attendance, contacts, notices and leave.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * contact/list, photoAlbum/*, photo/list, lesson/*, inout/*, notice/list, notice/add, leave/*.
 * Lessons live in table "lessons" {class_id, lesson_date, section, lesson_name, lesson_content,
 * slot_order}; "lesson_days" {class_id, date} marks dates already filled from lesson_slots (or cleared).
 */
public class SchoolApi {

    private static final String[] SECTIONS = {"shangwu", "xiawu", "kewai"};

    static void register(StandInServer s) {
        s.api("contact/list", SchoolApi::contacts);
        s.api("photoAlbum/list", req -> list(req, req.store.where("albums", "class_id", req.s("class_id")), "create_time", "first_photo"));
        s.api("photo/list", req -> list(req, req.store.where("photos", "album_id", req.s("album_id")), null, "photo"));
        s.api("photoAlbum/add", SchoolApi::albumAdd);
        s.api("lesson/list", SchoolApi::lessons);
        s.api("lesson/add", SchoolApi::lessonAdd);
        s.api("lesson/del", SchoolApi::lessonDel);
        s.api("inout/student/list", SchoolApi::punches);
        s.api("inout/teacher/list", SchoolApi::statistics);
        s.api("inout/student/all", req -> signs(req, false));
        s.api("inout/teacher/all", req -> signs(req, true));
        s.api("notice/list", SchoolApi::notices);
        s.api("notice/add", SchoolApi::noticeAdd);
        s.api("leave/list", req -> list(req, withStatus(req, req.store.where("leaves", "school_id", AccountApi.schoolId(req))), "create_time"));
        s.api("leave/update", SchoolApi::leaveUpdate);
        s.api("leave/del", req -> req.store.remove("leaves", req.s("leave_id"))
                ? Reply.ok("删除成功", null) : Reply.fail(2, "请假不存在"));
        s.api("leave/type/list", req -> list(req, req.store.where("leave_types", "school_id", AccountApi.schoolId(req)), null));
        s.api("leave/teacher/add", SchoolApi::teacherLeaveAdd);
        s.api("leave/teacher/list", req -> list(req, withStatus(req, req.store.where("teacher_leaves", "teacher_id", req.s("user_id"))), "create_time"));
        s.api("leave/teacher/del", SchoolApi::teacherLeaveDel);
    }

    /** Copies of the records (newest first by timeField when given), paged, with urlFields absolute. */
    static Reply list(Req req, List<JsonObject> all, String timeField, String... urlFields) {
        if (timeField != null) {
            Store.desc(all, timeField);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : StandInServer.page(all, req)) {
            out.add(req.view(r, urlFields));
        }
        return Reply.ok("获取成功", out);
    }

    /** The records whose status equals the request's status (all when none is sent). */
    static List<JsonObject> withStatus(Req req, List<JsonObject> all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all) {
            if (req.s("status").isEmpty() || Store.str(r, "status").equals(req.s("status"))) {
                out.add(r);
            }
        }
        return out;
    }

    static Reply contacts(Req req) {
        List<JsonObject> all = req.s("class_id").isEmpty()
                ? req.store.where("emergency_contacts", "school_id", AccountApi.schoolId(req))
                : req.store.where("emergency_contacts", "class_id", req.s("class_id"));
        return list(req, all, null, "photo");
    }

    // ---- albums ----

    static Reply albumAdd(Req req) {
        List<String> urls = new ArrayList<>();
        for (String u : req.s("photo_list").split(",")) {
            if (!u.trim().isEmpty()) {
                urls.add(u.trim());
            }
        }
        if (urls.isEmpty()) {
            return Reply.fail(1, "请选择照片");
        }
        JsonObject c = req.store.byId("classes", req.s("class_id"));
        if (c == null) {
            return Reply.fail(1, "请选择班级");
        }
        long now = System.currentTimeMillis();
        JsonObject a = new JsonObject();
        a.addProperty("album_name", Store.today());
        a.addProperty("class_id", Store.str(c, "id"));
        a.addProperty("class_name", Store.str(c, "class_name"));
        a.addProperty("school_id", Store.str(c, "school_id"));
        a.addProperty("first_photo", urls.get(0));
        a.addProperty("photo_count", urls.size());
        a.addProperty("create_time", now);
        req.store.add("albums", a);
        for (int i = 0; i < urls.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("album_id", Store.str(a, "id"));
            p.addProperty("photo", urls.get(i));
            p.addProperty("photo_name", "照片" + (i + 1));
            p.addProperty("create_time", now);
            req.store.add("photos", p);
        }
        return Reply.ok("创建成功", null);
    }

    // ---- lessons ----

    /** The class of teacher user_id ("" when unknown). */
    static String classOf(Req req) {
        JsonObject t = req.store.byId("teachers", req.s("user_id"));
        return t == null ? "" : Store.str(t, "class_id");
    }

    /** Lessons of a class on a date. */
    static List<JsonObject> lessonsOn(Store store, String classId, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.where("lessons", "class_id", classId)) {
            if (Store.str(l, "lesson_date").equals(date)) {
                out.add(l);
            }
        }
        return out;
    }

    /** Marks (class, date) as filled; false when it was already. */
    static boolean markDay(Store store, String classId, String date) {
        for (JsonObject d : store.where("lesson_days", "class_id", classId)) {
            if (Store.str(d, "date").equals(date)) {
                return false;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("class_id", classId);
        d.addProperty("date", date);
        store.add("lesson_days", d);
        return true;
    }

    static JsonObject newLesson(Req req, String classId, String date, JsonObject slot, String name, String content) {
        JsonObject l = new JsonObject();
        l.addProperty("class_id", classId);
        l.addProperty("lesson_date", date);
        l.addProperty("section", slot == null ? "shangwu" : Store.str(slot, "section"));
        l.addProperty("lesson_name", name);
        l.addProperty("lesson_content", content);
        l.addProperty("slot_order", slot == null ? 99 : Store.num(slot, "slot_order"));
        l.addProperty("create_time", System.currentTimeMillis());
        req.store.add("lessons", l);
        return l;
    }

    static Reply lessons(Req req) {
        String classId = classOf(req);
        if (classId.isEmpty()) {
            return Reply.fail(2, "用户不存在");
        }
        String date = req.s("date").isEmpty() ? Store.today() : req.s("date");
        if (markDay(req.store, classId, date)) {
            for (JsonObject slot : req.store.all("lesson_slots")) {
                newLesson(req, classId, date, slot, Store.str(slot, "lesson_name"), Store.str(slot, "lesson_content"));
            }
        }
        List<JsonObject> all = lessonsOn(req.store, classId, date);
        all.sort((a, b) -> Long.compare(Store.num(a, "slot_order"), Store.num(b, "slot_order")));
        JsonObject data = new JsonObject();
        for (String sec : SECTIONS) {
            JsonArray a = new JsonArray();
            for (JsonObject l : all) {
                if (Store.str(l, "section").equals(sec)) {
                    a.add(req.view(l));
                }
            }
            data.add(sec, a);
        }
        return Reply.ok("获取成功", data);
    }

    static Reply lessonAdd(Req req) {
        String classId = classOf(req);
        if (classId.isEmpty()) {
            return Reply.fail(2, "用户不存在");
        }
        for (JsonElement e : req.arr("lesson_list")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject l = req.store.byId("lessons", Store.str(in, "lesson_id"));
            if (l != null) {
                l.addProperty("lesson_content", Store.str(in, "lesson_content"));
            } else {
                String date = Store.str(in, "lesson_date");
                markDay(req.store, classId, date);
                newLesson(req, classId, date, req.store.one("lesson_slots", "lesson_name", Store.str(in, "lesson_name")),
                        Store.str(in, "lesson_name"), Store.str(in, "lesson_content"));
            }
        }
        return Reply.ok("保存成功", null);
    }

    static Reply lessonDel(Req req) {
        String classId = classOf(req);
        if (classId.isEmpty()) {
            return Reply.fail(2, "用户不存在");
        }
        String date = req.s("lesson_date");
        for (JsonObject l : lessonsOn(req.store, classId, date)) {
            req.store.remove("lessons", Store.str(l, "id"));
        }
        markDay(req.store, classId, date);
        return Reply.ok("删除成功", null);
    }

    // ---- attendance ----

    /** The request's date ("" sent → today), or null when it is not yyyy-MM-dd. */
    static String date(Req req) {
        String d = req.s("date").isEmpty() ? Store.today() : req.s("date");
        return Store.parse(d, "yyyy-MM-dd") < 0 ? null : d;
    }

    static String day(long ms) {
        return Store.fmt(ms, "yyyy-MM-dd");
    }

    /** The punches of a user (user_type 1 student / 2 teacher) on a date, earliest first. */
    static List<JsonObject> punchesOn(Store store, String userId, int userType, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.where("punches", "user_id", userId)) {
            if (Store.num(p, "user_type") == userType && day(Store.num(p, "punch_time")).equals(date)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(Store.num(a, "punch_time"), Store.num(b, "punch_time")));
        return out;
    }

    /** The first approved leave in table whose idField is id and that covers date, or null. */
    static JsonObject leaveOn(Store store, String table, String idField, String id, String date) {
        for (JsonObject l : store.where(table, idField, id)) {
            if (Store.num(l, "status") == 1 && day(Store.num(l, "start_time")).compareTo(date) <= 0
                    && day(Store.num(l, "end_time")).compareTo(date) >= 0) {
                return l;
            }
        }
        return null;
    }

    static Reply punches(Req req) {
        String date = date(req);
        if (date == null) {
            return Reply.fail(1, "请选择日期");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : punchesOn(req.store, req.s("user_id"), 2, date)) {
            JsonObject a = new JsonObject();
            a.addProperty("status_name", Store.str(p, "status_name"));
            a.addProperty("inout_date", date);
            a.addProperty("inout_time", Store.fmt(Store.num(p, "punch_time"), "HH:mm"));
            a.addProperty("photo", req.url(Store.str(p, "photo")));
            out.add(a);
        }
        return Reply.ok("获取成功", out);
    }

    /** Signed students among students on date. */
    static int signed(Store store, List<JsonObject> students, String date) {
        int n = 0;
        for (JsonObject st : students) {
            if (!punchesOn(store, Store.str(st, "id"), 1, date).isEmpty()) {
                n++;
            }
        }
        return n;
    }

    static double rate(int part, int all) {
        return all == 0 ? 0 : Math.round(part * 1000.0 / all) / 10.0;
    }

    /** Mean daily rate over from…to, counting only days on which any student punched. */
    static double meanRate(Store store, List<JsonObject> students, Calendar from, String to) {
        double sum = 0;
        int days = 0;
        for (Calendar c = (Calendar) from.clone(); day(c.getTimeInMillis()).compareTo(to) <= 0; c.add(Calendar.DAY_OF_MONTH, 1)) {
            String d = day(c.getTimeInMillis());
            int n = signed(store, students, d);
            if (n > 0) {
                sum += n * 100.0 / students.size();
                days++;
            }
        }
        return days == 0 ? 0 : Math.round(sum * 10 / days) / 10.0;
    }

    static Reply statistics(Req req) {
        String date = date(req);
        if (date == null) {
            return Reply.fail(1, "请选择日期");
        }
        String school = AccountApi.schoolId(req);
        List<JsonObject> students = req.store.where("students", "school_id", school);
        int signed = signed(req.store, students, date);
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(Store.parse(date, "yyyy-MM-dd"));
        Calendar month = (Calendar) week.clone();
        week.add(Calendar.DAY_OF_MONTH, -6);
        month.set(Calendar.DAY_OF_MONTH, 1);
        JsonObject info = new JsonObject();
        info.addProperty("student_count", students.size());
        info.addProperty("today_sign_count", signed);
        info.addProperty("today_rate", rate(signed, students.size()));
        info.addProperty("seven_day_rate", meanRate(req.store, students, week, date));
        info.addProperty("month_rate", meanRate(req.store, students, month, date));
        JsonArray list = new JsonArray();
        for (JsonObject c : req.store.where("classes", "school_id", school)) {
            List<JsonObject> members = req.store.where("students", "class_id", Store.str(c, "id"));
            int sign = 0;
            int leave = 0;
            for (JsonObject st : members) {
                if (!punchesOn(req.store, Store.str(st, "id"), 1, date).isEmpty()) {
                    sign++;
                } else if (leaveOn(req.store, "leaves", "student_id", Store.str(st, "id"), date) != null) {
                    leave++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("class_id", Store.str(c, "id"));
            o.addProperty("class_name", Store.str(c, "class_name"));
            o.addProperty("student_count", members.size());
            o.addProperty("sign_count", sign);
            o.addProperty("leave_count", leave);
            o.addProperty("unsign_count", members.size() - sign);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("school_info", info);
        data.add("list", list);
        return Reply.ok("获取成功", data);
    }

    /** inout/student/all (a class's students) and inout/teacher/all (the school's teachers). */
    static Reply signs(Req req, boolean teachers) {
        String date = date(req);
        if (date == null) {
            return Reply.fail(1, "请选择日期");
        }
        List<JsonObject> people = teachers ? req.store.where("teachers", "school_id", AccountApi.schoolId(req))
                : req.store.where("students", "class_id", req.s("class_id"));
        JsonArray sign = new JsonArray();
        JsonArray unsign = new JsonArray();
        for (JsonObject p : people) {
            String id = Store.str(p, "id");
            int n = punchesOn(req.store, id, teachers ? 2 : 1, date).size();
            JsonObject leave = teachers ? leaveOn(req.store, "teacher_leaves", "teacher_id", id, date)
                    : leaveOn(req.store, "leaves", "student_id", id, date);
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(p, "id"));
            o.addProperty("name", Store.str(p, teachers ? "teacher_name" : "name"));
            o.addProperty("photo", req.url(Store.str(p, "photo")));
            o.addProperty("im_account", (teachers ? "t_" : "s_") + id);
            o.addProperty("leave_content", n > 0 ? "" : leave != null ? "请假：" + Store.str(leave, "leave_type") : "未打卡");
            o.addProperty("sign_count", n);
            (n > 0 ? sign : unsign).add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("all_count", people.size());
        data.add("sign_list", sign);
        data.add("unsign_list", unsign);
        return Reply.ok("获取成功", data);
    }

    // ---- notices ----

    static Reply notices(Req req) {
        List<JsonObject> all = Store.desc(req.store.where("notices", "school_id", AccountApi.schoolId(req)), "create_time");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : StandInServer.page(all, req)) {
            JsonObject o = req.view(n);
            o.addProperty("status", AccountApi.read(req.store, "notice_reads", "notice_id", Store.str(n, "id"), req.s("user_id")) ? 1 : 0);
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    static Reply noticeAdd(Req req) {
        if (req.s("title").trim().isEmpty()) {
            return Reply.fail(1, "请填写标题");
        } else if (req.s("content").trim().isEmpty()) {
            return Reply.fail(1, "请填写内容");
        }
        JsonObject c = req.store.byId("classes", req.s("class_id"));
        JsonObject n = new JsonObject();
        n.addProperty("title", req.s("title"));
        n.addProperty("content", req.s("content"));
        n.addProperty("school_id", AccountApi.schoolId(req));
        n.addProperty("class_id", req.s("class_id"));
        n.addProperty("class_name", c != null ? Store.str(c, "class_name") : req.s("class_name"));
        n.addProperty("notice_type", 1);
        n.addProperty("creator_id", req.s("user_id"));
        n.addProperty("create_time", System.currentTimeMillis());
        req.store.add("notices", n);
        JsonObject r = new JsonObject();
        r.addProperty("notice_id", Store.str(n, "id"));
        r.addProperty("user_id", req.s("user_id"));
        req.store.add("notice_reads", r);
        return Reply.ok("发布成功", null);
    }

    // ---- leave ----

    static Reply leaveUpdate(Req req) {
        JsonObject l = req.store.byId("leaves", req.s("leave_id"));
        if (l == null) {
            return Reply.fail(2, "请假不存在");
        } else if (Store.num(l, "status") != 0) {
            return Reply.fail(3, "该请假已审核");
        } else if (!req.s("status").equals("1") && !req.s("status").equals("2")) {
            return Reply.fail(1, "审核状态错误");
        }
        l.addProperty("status", req.i("status", 0));
        return Reply.ok(req.s("status").equals("1") ? "已同意" : "已驳回", null);
    }

    static Reply teacherLeaveAdd(Req req) {
        JsonObject t = req.store.byId("teachers", req.s("teacher_id"));
        if (t == null) {
            return Reply.fail(2, "用户不存在");
        }
        long start = Store.parse(req.s("start_time").trim(), "yyyy-MM-dd H:m");
        long end = Store.parse(req.s("end_time").trim(), "yyyy-MM-dd H:m");
        if (start < 0 || end < 0) {
            return Reply.fail(1, "请选择日期");
        } else if (end < start) {
            return Reply.fail(1, "结束时间应大于开始时间");
        }
        JsonObject type = req.store.byId("leave_types", req.s("leave_type_id"));
        JsonObject l = new JsonObject();
        l.addProperty("school_id", Store.str(t, "school_id"));
        l.addProperty("teacher_id", Store.str(t, "id"));
        l.addProperty("teacher_name", Store.str(t, "teacher_name"));
        l.addProperty("leave_type_id", req.i("leave_type_id", 0));
        l.addProperty("leave_type", req.s("leave_type").isEmpty() && type != null ? Store.str(type, "type") : req.s("leave_type"));
        l.addProperty("status", 0);
        l.addProperty("start_time", start);
        l.addProperty("end_time", end);
        l.addProperty("remarks", req.s("remarks"));
        l.addProperty("create_time", System.currentTimeMillis());
        req.store.add("teacher_leaves", l);
        return Reply.ok("提交成功", null);
    }

    static Reply teacherLeaveDel(Req req) {
        JsonObject l = req.store.byId("teacher_leaves", req.s("leave_id"));
        if (l == null) {
            return Reply.fail(2, "请假不存在");
        } else if (!Store.str(l, "teacher_id").equals(req.s("user_id"))) {
            return Reply.fail(3, "无权删除");
        }
        req.store.remove("teacher_leaves", req.s("leave_id"));
        return Reply.ok("删除成功", null);
    }
}
