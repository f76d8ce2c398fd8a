package schoolserver.routes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import schoolserver.SchoolServer;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in paths of the office and messages (office notices, lost and found, custom display, lesson comments, home-school notes, contacts). */
public class RoutesOffice implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/oa/notice/school/send").compute(q -> send(q, "school", "schoolIds"));
        t.api("/oa/notice/department/send").compute(q -> send(q, "department", "departmentIds"));
        t.api("/oa/notice/person/send").compute(q -> send(q, "person", "userIds"));
        t.api("/oa/notice/school/list").compute(q -> box(q, "school"));
        t.api("/oa/notice/department/list").compute(q -> box(q, "department"));
        t.api("/oa/notice/person/list").compute(q -> box(q, "person"));
        t.api("/oa/notice/user/listAll").compute(q -> box(q, "all"));
        t.api("/oa/notice/outbox/list").compute(q -> box(q, "outbox"));
        t.api("/oa/notice/get").compute(RoutesOffice::notice);
        t.api("/oa/notice/read").compute(RoutesOffice::read);
        t.api("/oa/notice/delete").compute(RoutesOffice::deleteNotice);
        t.api("/oa/notice/user/list").compute(RoutesOffice::readers);
        t.api("/school/membership/deps/teachers").compute(RoutesOffice::departments);

        t.api("/bp/notice/lost/list").list("lostNotice", "teamId");
        t.api("/bp/notice/lost/creates").compute(q -> perTeam(q, "lostNotice"));
        t.api("/bp/notice/delete").delete("lostNotice", "noticeId=id");

        t.api("/bp/individuationDisplay/list").list("individuationDisplay", "teamId");
        t.api("/bp/individuationDisplay/create").compute(q -> perTeam(q, "individuationDisplay"));
        t.api("/bp/individuationDisplay/delete").delete("individuationDisplay");

        t.api("/bp/attendance/attendanceEvaluate").list("flowEvaluate", "lessonId", "week");
        t.api("/bp/attendance/createEvaluate").compute(RoutesOffice::evaluate);

        t.api("/bp/leaveMessage/findLeaveMessageList").compute(RoutesOffice::leaveMessages);
        t.api("/bp/leaveMessage/addLeaveMessage").compute(RoutesOffice::leaveMessage);

        t.api("/school/membership/team/parents").compute(RoutesOffice::teamParents);
        t.api("/school/membership/team/teachers").compute(RoutesOffice::teamTeachers);
        t.api("/bp/common/im/account/getByApp").get("imAccount", "id=userId");
    }

    // ---- office notices: collection "oaNotice" {id, scope, targetIds[], posterId, posterName, title, content, postTime, files[], readers[{userId, readTime}]}

    static Object send(Req q, String scope, String targets) throws Fail {
        JsonObject n = new JsonObject();
        n.addProperty("scope", scope);
        n.add("targetIds", ids(q.need(targets)));
        n.addProperty("posterId", q.need("posterId"));
        n.addProperty("posterName", q.p("posterName"));
        n.addProperty("title", q.need("title"));
        n.addProperty("content", q.need("content"));
        n.add("postTime", SchoolServer.value("@now"));
        JsonArray files = new JsonArray();
        for (JsonElement uuid : ids(q.p("files"))) {
            String url = q.server.fileUrl(uuid.getAsString());
            if (url == null) throw new Fail("020101", "文件不存在");
            JsonObject f = new JsonObject();
            f.addProperty("fileUuid", uuid.getAsString());
            f.addProperty("fileUrl", url);
            files.add(f);
        }
        n.add("files", files);
        n.add("readers", new JsonArray());
        q.store.insert("oaNotice", n);
        return true;
    }

    /** The notices of a box for userId, newest first, paged; each with hasRead for that user. */
    static Object box(Req q, String box) throws Fail {
        String user = q.need("userId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : q.store.all("oaNotice")) {
            boolean in = box.equals("outbox") ? Store.equal(n.get("posterId"), user)
                    : (box.equals("all") || box.equals(Store.str(n.get("scope")))) && reaches(q, n, user)
                    && (!box.equals("school") || q.p("schoolId") == null || Store.equal(n.get("targetIds"), q.p("schoolId")));
            if (in) l.add(view(n, user));
        }
        Collections.reverse(l);
        int size = num(q.p("pageSize"), 10), page = Math.max(1, num(q.p("pageNumber"), 1));
        return l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size));
    }

    static Object notice(Req q) throws Fail {
        JsonObject n = q.store.first("oaNotice", "id", q.need("id"));
        if (n == null) throw new Fail("020101", "通知不存在");
        return view(n, null);
    }

    static Object read(Req q) throws Fail {
        JsonObject n = q.store.first("oaNotice", "id", q.need("noticeId"));
        String user = q.need("userId");
        if (n == null) throw new Fail("020101", "通知不存在");
        if (!hasRead(n, user)) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", user);
            r.add("readTime", SchoolServer.value("@now"));
            n.getAsJsonArray("readers").add(r);
        }
        return true;
    }

    static Object deleteNotice(Req q) throws Fail {
        JsonObject n = q.store.first("oaNotice", "id", q.need("noticeId"));
        if (n == null) throw new Fail("020101", "通知不存在");
        if (!Store.equal(n.get("posterId"), q.need("userId"))) throw new Fail("020102", "只能删除自己发布的通知");
        q.store.all("oaNotice").remove(n);
        return true;
    }

    /** Who read the notice and who has not yet: {readed: [{userId, userName, readTime}], notRead: [{userId, userName}]}. */
    static Object readers(Req q) throws Fail {
        JsonObject n = q.store.first("oaNotice", "id", q.need("id"));
        if (n == null) throw new Fail("020101", "通知不存在");
        JsonArray readed = new JsonArray(), notRead = new JsonArray();
        for (JsonObject t : q.store.all("teacher")) {
            String user = Store.str(t.get("userId"));
            if (!reaches(q, n, user)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("userId", user);
            r.add("userName", t.get("name"));
            JsonObject mark = null;
            for (JsonElement e : n.getAsJsonArray("readers"))
                if (Store.equal(e.getAsJsonObject().get("userId"), user)) mark = e.getAsJsonObject();
            if (mark != null) r.add("readTime", mark.get("readTime"));
            (mark != null ? readed : notRead).add(r);
        }
        JsonObject o = new JsonObject();
        o.add("readed", readed);
        o.add("notRead", notRead);
        return o;
    }

    /** Whether a notice is addressed to the teacher with this user id (by school, department or person). */
    static boolean reaches(Req q, JsonObject n, String user) {
        String scope = Store.str(n.get("scope"));
        if (scope.equals("person")) return Store.equal(n.get("targetIds"), user);
        for (JsonObject t : q.store.where("teacher", "userId", user)) {
            String key = scope.equals("school") ? Store.str(t.get("schoolId")) : Store.str(t.get("departmentId"));
            if (Store.equal(n.get("targetIds"), key)) return true;
        }
        return false;
    }

    static boolean hasRead(JsonObject n, String user) {
        for (JsonElement e : n.getAsJsonArray("readers"))
            if (Store.equal(e.getAsJsonObject().get("userId"), user)) return true;
        return false;
    }

    static JsonObject view(JsonObject n, String user) {
        JsonObject o = n.deepCopy();
        o.remove("readers");
        o.addProperty("hasRead", user == null || hasRead(n, user) ? 1 : 0);
        return o;
    }

    /** The school's departments with their teachers: [{departmentId, departmentName, teachers: [...]}]. */
    static Object departments(Req q) throws Fail {
        String school = q.need("schoolId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : q.store.where("department", "schoolId", school)) {
            JsonObject o = new JsonObject();
            o.add("departmentId", d.get("id"));
            o.add("departmentName", d.get("name"));
            JsonArray teachers = new JsonArray();
            for (JsonObject t : q.store.where("teacher", "departmentId", Store.str(d.get("id")))) {
                JsonObject c = t.deepCopy();
                c.add("icon", t.get("userIcon"));
                teachers.add(c);
            }
            o.add("teachers", teachers);
            l.add(o);
        }
        return l;
    }

    // ---- lost and found, custom display: one item per class in teamIds

    static Object perTeam(Req q, String coll) throws Fail {
        JsonArray teams = ids(q.need("teamIds"));
        for (JsonElement team : teams)
            if (q.store.first("team", "id", team.getAsString()) == null) throw new Fail("020101", "班级不存在");
        List<String> urls = new ArrayList<>();
        String uuids = q.p("uuids");
        if (uuids != null && !uuids.isEmpty())
            for (String uuid : new Gson().fromJson(uuids, String[].class)) {
                String url = q.server.fileUrl(uuid);
                if (url == null) throw new Fail("020101", "文件不存在");
                urls.add(url);
            }
        for (JsonElement team : teams) {
            JsonObject o = new JsonObject();
            q.merge(o);
            o.remove("teamIds");
            o.addProperty("teamId", team.getAsString());
            o.add("createDate", SchoolServer.value("@ms"));
            o.add("modifyDate", SchoolServer.value("@ms"));
            o.add("imgUrls", new Gson().toJsonTree(urls));
            q.store.insert(coll, o);
        }
        return true;
    }

    // ---- lesson comments

    static Object evaluate(Req q) throws Fail {
        String user = q.need("userId");
        q.need("lessonId");
        q.need("week");
        if (q.need("content").trim().isEmpty()) throw new Fail("060111", "评论内容不能为空");
        JsonObject s = q.store.first("student", "userId", user);
        JsonObject o = new JsonObject();
        q.merge(o);
        o.add("studentName", s == null ? null : s.get("name"));
        o.add("imgUrl", s == null ? null : s.get("userIcon"));
        o.add("score", o.get("item1"));
        o.add("createDate", SchoolServer.value("@ms"));
        q.store.insert("flowEvaluate", o);
        return true;
    }

    // ---- home-school notes: collection "leaveMessage" {id, userId, postUserId, contentType, content, fileUrl, audioTime, sendFromClass}

    /** The thread of userId with postUserId: the newest pageSize messages (older than searchId for searchType 2), oldest first. */
    static Object leaveMessages(Req q) throws Fail {
        q.need("userId");
        List<JsonObject> l = new ArrayList<>(q.list("leaveMessage", "userId", "postUserId"));
        l.sort((a, b) -> Long.compare(Store.num(b.get("id")), Store.num(a.get("id"))));
        long before = "2".equals(q.p("searchType")) ? num(q.p("searchId"), 0) : 0;
        if (before > 0) l.removeIf(o -> Store.num(o.get("id")) >= before);
        l = l.subList(0, Math.min(l.size(), num(q.p("pageSize"), 15)));
        Collections.reverse(l);
        return l;
    }

    static Object leaveMessage(Req q) throws Fail {
        JsonObject o = new JsonObject();
        o.addProperty("userId", q.need("userId"));
        o.addProperty("postUserId", q.need("postUserId"));
        String type = q.need("contentType");
        o.addProperty("contentType", type);
        if (type.equals("1")) {
            o.addProperty("content", q.need("content"));
        } else {
            String url = q.server.fileUrl(q.need("fileUuid"));
            if (url == null) throw new Fail("020101", "文件不存在");
            o.addProperty("fileUrl", url);
            o.addProperty("audioTime", q.p("audioTime"));
        }
        o.addProperty("sendFromClass", "1".equals(q.p("sendFromClass")));
        o.add("createDate", SchoolServer.value("@now"));
        q.store.insert("leaveMessage", o);
        return true;
    }

    // ---- contacts

    /** Each class's parents: [{teamId, teamName, parents: [{parentUserId, viewName, mobile, ...}]}]. */
    static Object teamParents(Req q) throws Fail {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : ids(q.need("teamIds"))) {
            JsonObject team = q.store.first("team", "id", id.getAsString());
            if (team == null) continue;
            JsonArray parents = new JsonArray();
            for (JsonObject p : q.store.where("parent", "teamId", id.getAsString())) {
                JsonObject c = new JsonObject();
                c.add("parentUserId", p.get("userId"));
                c.addProperty("viewName", Store.str(p.get("studentName")) + Store.str(p.get("relation")) + " " + Store.str(p.get("name")));
                c.add("mobile", p.get("mobile"));
                JsonObject u = q.store.first("user", "userId", Store.str(p.get("userId")));
                if (u != null) {
                    c.add("sex", u.get("sex"));
                    c.add("parentIcon", u.get("iconUrl"));
                }
                parents.add(c);
            }
            l.add(group(team, "parents", parents));
        }
        return l;
    }

    /** Each class's teachers (head teacher and subject teachers): [{teamId, teamName, teachers: [{userId, name, mobile, userIcon}]}]. */
    static Object teamTeachers(Req q) throws Fail {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : ids(q.need("teamIds"))) {
            JsonObject team = q.store.first("team", "id", id.getAsString());
            if (team == null) continue;
            Set<String> users = new LinkedHashSet<>();
            users.add(Store.str(team.get("headTeacherId")));
            for (JsonObject s : q.store.where("teamSubject", "teamId", id.getAsString())) users.add(Store.str(s.get("userId")));
            JsonArray teachers = new JsonArray();
            for (String user : users) {
                JsonObject t = q.store.first("teacher", "userId", user);
                if (t != null) teachers.add(t);
            }
            l.add(group(team, "teachers", teachers));
        }
        return l;
    }

    static JsonObject group(JsonObject team, String name, JsonArray members) {
        JsonObject o = new JsonObject();
        o.add("teamId", team.get("id"));
        o.add("teamName", team.get("name"));
        o.add(name, members);
        return o;
    }

    /** A comma list (trailing commas allowed) as a JSON array of strings. */
    static JsonArray ids(String list) {
        JsonArray a = new JsonArray();
        if (list != null)
            for (String s : list.split(","))
                if (!s.trim().isEmpty()) a.add(s.trim());
        return a;
    }

    static int num(String s, int dflt) {
        try {
            return s == null ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
