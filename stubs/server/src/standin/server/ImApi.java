// Stand-in for the school backend: IM contacts and discussion groups.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * im/list, imGroup/*, imuser/find, imGroupUser/list. People's IM accounts are "t_<teacher id>" and
 * "s_<student id>"; a group record {group_name, school_id, im_gourp_id "g<id>", owner, members
 * (JSON array of IM accounts, owner included), status, create_time} lives in table "groups".
 */
public class ImApi {

    static void register(StandInServer s) {
        s.api("im/list", ImApi::contacts);
        s.api("imGroup/list", ImApi::groups);
        s.api("imGroup/create", ImApi::create);
        s.api("imuser/find", ImApi::find);
        s.api("imGroupUser/list", ImApi::members);
        s.api("imGroup/addUsers", ImApi::addUsers);
        s.api("imGroup/delUsers", ImApi::delUsers);
        s.api("imGroup/del", req -> req.store.remove("groups", req.s("group_id"))
                ? Reply.ok("讨论组已解散", null) : Reply.fail(2, "讨论组不存在"));
        s.api("imGroup/update", ImApi::rename);
    }

    /** ContactInfo of a teacher or student record. */
    static JsonObject contact(Req req, JsonObject p, boolean teacher) {
        String im = (teacher ? "t_" : "s_") + Store.str(p, "id");
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.str(p, "id"));
        c.addProperty("user_id", Store.str(p, "id"));
        c.addProperty("user_name", Store.str(p, teacher ? "teacher_name" : "name"));
        c.addProperty("user_photo", req.url(Store.str(p, "photo")));
        c.addProperty("role", teacher ? Store.num(p, "role") : 0);
        c.addProperty("mobile", Store.str(p, teacher ? "account" : "mobile"));
        c.addProperty("user_type", teacher ? 2 : 1);
        c.addProperty("im_account", im);
        c.addProperty("im_user_name", im);
        return c;
    }

    /** ContactInfo of an IM account, or null when nobody has it. */
    static JsonObject person(Req req, String im) {
        boolean teacher = im.startsWith("t_");
        JsonObject p = im.length() > 2 && (teacher || im.startsWith("s_"))
                ? req.store.byId(teacher ? "teachers" : "students", im.substring(2)) : null;
        return p == null ? null : contact(req, p, teacher);
    }

    static Reply contacts(Req req) {
        List<JsonObject> out = new ArrayList<>();
        String classId = req.s("class_id");
        String school = AccountApi.schoolId(req);
        String name = req.s("search_name");
        for (JsonObject t : req.store.all("teachers")) {
            if (classId.isEmpty() ? Store.str(t, "school_id").equals(school) && Store.str(t, "teacher_name").contains(name)
                    : Store.str(t, "class_id").equals(classId) && !Store.str(t, "id").equals(req.s("user_id"))) {
                out.add(contact(req, t, true));
            }
        }
        for (JsonObject st : req.store.all("students")) {
            if (classId.isEmpty() ? Store.str(st, "school_id").equals(school) && Store.str(st, "name").contains(name)
                    : Store.str(st, "class_id").equals(classId)) {
                out.add(contact(req, st, false));
            }
        }
        return Reply.ok("获取成功", out);
    }

    static List<String> memberList(JsonObject g) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("members")) {
            out.add(e.getAsString());
        }
        return out;
    }

    static void setMembers(JsonObject g, Set<String> members) {
        JsonArray a = new JsonArray();
        for (String m : members) {
            a.add(m);
        }
        g.add("members", a);
    }

    /** GroupInfo of a group record (no members). */
    static JsonObject info(Req req, JsonObject g) {
        JsonObject o = req.view(g);
        o.remove("members");
        return o;
    }

    static Reply groups(Req req) {
        String me = "t_" + req.s("user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Store.desc(req.store.all("groups"), "create_time")) {
            if ((Store.str(g, "owner").equals(me) || memberList(g).contains(me))
                    && Store.str(g, "group_name").contains(req.s("search_name"))) {
                out.add(info(req, g));
            }
        }
        return Reply.ok("获取成功", out);
    }

    static Reply create(Req req) {
        Set<String> members = new LinkedHashSet<>();
        for (String m : req.s("group_user").split(",")) {
            if (!m.trim().isEmpty()) {
                members.add(m.trim());
            }
        }
        if (req.s("group_name").trim().isEmpty()) {
            return Reply.fail(1, "请输入讨论组名称");
        } else if (members.isEmpty() || req.s("owner").isEmpty()) {
            return Reply.fail(1, "请添加讨论组成员");
        }
        members.add(req.s("owner"));
        JsonObject g = new JsonObject();
        String id = req.store.nextId();
        g.addProperty("id", id);
        g.addProperty("group_name", req.s("group_name"));
        g.addProperty("school_id", req.s("school_id"));
        g.addProperty("im_gourp_id", "g" + id);
        g.addProperty("owner", req.s("owner"));
        setMembers(g, members);
        g.addProperty("status", 1);
        g.addProperty("create_time", System.currentTimeMillis());
        req.store.add("groups", g);
        return Reply.ok("创建成功", info(req, g));
    }

    static Reply find(Req req) {
        JsonObject g = req.store.one("groups", "im_gourp_id", req.s("im_account"));
        JsonObject o;
        if (g != null) {
            o = info(req, g);
        } else {
            o = new JsonObject();
            o.addProperty("id", "0");
            o.addProperty("im_gourp_id", req.s("im_account"));
            o.addProperty("group_name", "");
            o.addProperty("owner", "");
        }
        List<JsonObject> out = new ArrayList<>();
        out.add(o);
        return Reply.ok("获取成功", out);
    }

    static Reply members(Req req) {
        JsonObject g = req.store.byId("groups", req.s("group_id"));
        if (g == null) {
            return Reply.fail(2, "讨论组不存在");
        }
        List<String> ims = memberList(g);
        ims.remove(Store.str(g, "owner"));
        ims.add(0, Store.str(g, "owner"));
        List<JsonObject> out = new ArrayList<>();
        for (String im : ims) {
            JsonObject c = person(req, im);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", im);
                c.addProperty("user_name", im);
                c.addProperty("user_photo", "");
                c.addProperty("im_account", im);
                c.addProperty("im_user_name", im);
            }
            out.add(c);
        }
        return Reply.ok("获取成功", out);
    }

    static Reply addUsers(Req req) {
        JsonObject g = req.store.byId("groups", req.s("group_id"));
        if (g == null) {
            return Reply.fail(2, "讨论组不存在");
        }
        Set<String> members = new LinkedHashSet<>(memberList(g));
        for (String m : req.s("user_name").split(",")) {
            if (person(req, m.trim()) != null) {
                members.add(m.trim());
            }
        }
        setMembers(g, members);
        return Reply.ok("添加成功", null);
    }

    static Reply delUsers(Req req) {
        JsonObject g = req.store.byId("groups", req.s("group_id"));
        String im = req.s("user_name");
        if (g == null) {
            return Reply.fail(2, "讨论组不存在");
        } else if (im.equals(Store.str(g, "owner"))) {
            return Reply.fail(3, "不能移除群主");
        } else if (!g.getAsJsonArray("members").remove(new JsonPrimitive(im))) {
            return Reply.fail(2, "该成员不在讨论组中");
        }
        return Reply.ok("移除成功", null);
    }

    static Reply rename(Req req) {
        JsonObject g = req.store.byId("groups", req.s("group_id"));
        if (req.s("group_name").trim().isEmpty()) {
            return Reply.fail(1, "请输入讨论组名称");
        } else if (g == null) {
            return Reply.fail(2, "讨论组不存在");
        }
        g.addProperty("group_name", req.s("group_name"));
        return Reply.ok("修改成功", null);
    }
}
