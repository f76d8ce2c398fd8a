package schoolserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in paths of the student and teacher archives. Collections: studentArchive {studentId, userId, complete,
 * basic, assist, archive, relation, extra, traffic, parent{parentMess[]}, remarks}, teamArchiveEdit {teamId, canEdit}
 * (the class's edit switch, which also decides whether its students' archives may be edited), teacherArchive {userId,
 * schoolId, complete, basic, assist, valueList[]}, generalCode {code, version, generalCode[{name, value}]}.
 * A student is named by its user id (parents' children) or by its student id (the class list's id).
 */
public class RoutesArchive implements Table.Part {
    static final String[] SECTIONS = {"basic", "assist", "archive", "relation", "extra", "traffic", "parent", "remarks"};

    @Override
    public void declare(Table t) {
        t.api("/school/student/archive/canEditByTeamId").compute(q -> teamSwitch(q, team(q)));
        t.api("/school/student/archive/enableEditing").compute(RoutesArchive::enableEditing);
        t.api("/school/student/archive/canEdit").compute(q -> teamSwitch(q, Store.str(student(q).get("teamId"))));
        t.api("/school/student/archive/getComplete").compute(q -> view(studentArchive(q, student(q))));
        t.api("/school/student/archive/setComplete").compute(RoutesArchive::saveStudentArchive);
        t.api("/school/basic/team/student/archive/summary").compute(RoutesArchive::summary);
        t.api("/generalCode/BatchList").compute(RoutesArchive::codes);
        t.api("/school/teacher/detailed/list").compute(RoutesArchive::teacherArchives);
        t.api("/school/teacher/detailed/update").compute(RoutesArchive::saveTeacherArchive);
        t.api("/school/teacher/archives/count").compute(RoutesArchive::teacherCount);
    }

    // ---- students

    static JsonObject student(Req q) throws Fail {
        String id = q.need("userId");
        JsonObject s = q.store.first("student", "userId", id);
        if (s == null) s = q.store.first("student", "id", id);
        if (s == null) throw new Fail("020101", "学生不存在");
        return s;
    }

    /** The posted class, which must exist. */
    static String team(Req q) throws Fail {
        String team = q.need("teamId");
        if (q.store.first("team", "id", team) == null) throw new Fail("020101", "班级不存在");
        return team;
    }

    static Object teamSwitch(Req q, String teamId) {
        JsonObject o = new JsonObject();
        JsonObject sw = q.store.first("teamArchiveEdit", "teamId", teamId);
        o.addProperty("canEdit", sw != null && sw.get("canEdit").getAsBoolean());
        return o;
    }

    static Object enableEditing(Req q) throws Fail {
        String team = team(q);
        JsonObject sw = q.store.first("teamArchiveEdit", "teamId", team);
        if (sw == null) {
            sw = new JsonObject();
            sw.addProperty("teamId", team);
            q.store.insert("teamArchiveEdit", sw);
        }
        sw.addProperty("canEdit", Boolean.parseBoolean(q.need("interrupteur")));
        JsonObject o = new JsonObject();
        o.add("interrupteur", sw.get("canEdit"));
        return o;
    }

    /** The student's stored archive, or a new one from the class records (name, sex, number, class, parents). */
    static JsonObject studentArchive(Req q, JsonObject s) {
        JsonObject a = q.store.first("studentArchive", "studentId", Store.str(s.get("id")));
        if (a != null) return a;
        a = new JsonObject();
        a.add("studentId", s.get("id"));
        a.add("userId", s.get("userId"));
        a.addProperty("complete", false);
        for (String section : SECTIONS) a.add(section, new JsonObject());
        a.getAsJsonObject("basic").add("name", s.get("name"));
        a.getAsJsonObject("basic").add("sex", s.get("sex"));
        a.getAsJsonObject("basic").add("photoUrl", s.get("userIcon"));
        a.getAsJsonObject("archive").add("studentNumber", s.get("studentNo"));
        a.getAsJsonObject("archive").add("gradeName", s.get("gradeName"));
        a.getAsJsonObject("archive").add("teamName", s.get("teamName"));
        JsonArray parents = new JsonArray();
        for (JsonObject p : q.store.where("parent", "studentId", Store.str(s.get("id")))) {
            JsonObject m = new JsonObject();
            m.add("name", p.get("name"));
            m.add("mobile", p.get("mobile"));
            parents.add(m);
        }
        a.getAsJsonObject("parent").add("parentMess", parents);
        q.store.insert("studentArchive", a);
        return a;
    }

    /** An archive as the app reads it: its sections only. */
    static JsonObject view(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String section : SECTIONS) o.add(section, a.get(section).deepCopy());
        return o;
    }

    static Object saveStudentArchive(Req q) throws Fail {
        JsonObject s;
        try {
            s = student(q);
        } catch (Fail f) {
            return refused("101");
        }
        JsonObject data = JsonParser.parseString(q.need("data")).getAsJsonObject();
        JsonObject a = studentArchive(q, s);
        String mobile = text(data, "relation", "mobile"), idCard = text(data, "basic", "idCardNumber");
        for (JsonObject other : q.store.all("studentArchive")) {
            if (other == a) continue;
            if (!mobile.isEmpty() && mobile.equals(text(other, "relation", "mobile"))) return refused("102");
            if (!idCard.isEmpty() && idCard.equals(text(other, "basic", "idCardNumber"))) return refused("103");
        }
        for (JsonObject u : q.store.all("user"))
            if (!mobile.isEmpty() && mobile.equals(Store.str(u.get("mobile"))) && !Store.equal(s.get("parentIds"), Store.str(u.get("userId")))
                    && !Store.equal(s.get("userId"), Store.str(u.get("userId")))) return refused("102");
        for (String section : SECTIONS) if (data.has(section) && data.get(section).isJsonObject()) a.add(section, data.get(section));
        JsonObject basic = a.getAsJsonObject("basic");
        String photo = q.server.fileUrl(text(a, "basic", "photoUuid"));
        if (photo != null) basic.addProperty("photoUrl", photo);
        a.addProperty("complete", Boolean.parseBoolean(q.p("isComplet")));
        s.add("name", basic.get("name"));
        s.add("sex", basic.get("sex"));
        return view(a);
    }

    /** A refused save: the app reads the reason from remarks.errorCode of the answer's data. */
    static Table.Raw refused(String errorCode) {
        String body = "{\"result\":\"020102\",\"info\":{\"msg\":\"保存失败\",\"detail\":\"\"},\"data\":{\"remarks\":{\"errorCode\":\"" + errorCode + "\"}}}";
        return new Table.Raw("application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String text(JsonObject o, String section, String field) {
        JsonElement s = o.get(section);
        return s != null && s.isJsonObject() ? Store.str(s.getAsJsonObject().get(field)) : "";
    }

    /** The class's students whose archive is complete, and the others: {finished: [...], unfinished: [...]}. */
    static Object summary(Req q) throws Fail {
        JsonArray finished = new JsonArray(), unfinished = new JsonArray();
        for (JsonObject s : q.store.where("student", "teamId", team(q))) {
            JsonObject a = q.store.first("studentArchive", "studentId", Store.str(s.get("id")));
            (a != null && a.get("complete").getAsBoolean() ? finished : unfinished).add(s);
        }
        JsonObject o = new JsonObject();
        o.add("finished", finished);
        o.add("unfinished", unfinished);
        return o;
    }

    /** The code tables named in codes newer than version (all of them for "-1"); none when the app's copy is current. */
    static Object codes(Req q) throws Fail {
        long version = Long.parseLong(q.need("version"));
        List<JsonObject> l = new ArrayList<>();
        for (String code : q.need("codes").split(",")) {
            JsonObject table = q.store.first("generalCode", "code", code.trim());
            if (table != null && (version == -1 || Store.num(table.get("version")) > version)) l.add(table);
        }
        return l;
    }

    // ---- teachers

    static JsonObject teacherArchive(Req q, String userId) throws Fail {
        JsonObject a = q.store.first("teacherArchive", "userId", userId);
        if (a != null) return a;
        JsonObject t = q.store.first("teacher", "userId", userId);
        if (t == null) throw new Fail("020101", "老师不存在");
        a = new JsonObject();
        a.add("userId", t.get("userId"));
        a.add("schoolId", t.get("schoolId"));
        a.addProperty("complete", false);
        JsonObject basic = new JsonObject();
        basic.add("name", t.get("name"));
        basic.add("sex", t.get("sex"));
        basic.add("mobile", t.get("mobile"));
        basic.add("photoUrl", t.get("userIcon"));
        a.add("basic", basic);
        a.add("assist", new JsonObject());
        a.add("valueList", new JsonArray());
        q.store.insert("teacherArchive", a);
        return a;
    }

    static JsonObject teacherView(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"userId", "basic", "assist", "valueList"}) o.add(key, a.get(key).deepCopy());
        return o;
    }

    static Object teacherArchives(Req q) throws Fail {
        List<JsonObject> l = new ArrayList<>();
        for (String id : q.need("userIds").split(",")) if (!id.trim().isEmpty()) l.add(teacherView(teacherArchive(q, id.trim())));
        return l;
    }

    static Object saveTeacherArchive(Req q) throws Fail {
        JsonObject a = teacherArchive(q, q.need("userId"));
        JsonObject data = JsonParser.parseString(q.need("data")).getAsJsonObject();
        for (String key : new String[]{"basic", "assist"}) if (data.has(key) && data.get(key).isJsonObject()) a.add(key, data.get(key));
        String photo = q.server.fileUrl(text(a, "basic", "photoUuid"));
        if (photo != null) a.getAsJsonObject("basic").addProperty("photoUrl", photo);
        a.addProperty("complete", Boolean.parseBoolean(q.p("isCompleted")));
        JsonObject t = q.store.first("teacher", "userId", q.need("userId"));
        if (t != null) t.add("name", a.getAsJsonObject("basic").get("name"));
        return teacherView(a);
    }

    /** The department's teachers whose archive is complete, and the others: {finish: [...], unFinish: [...]}. */
    static Object teacherCount(Req q) throws Fail {
        JsonArray finish = new JsonArray(), unFinish = new JsonArray();
        for (JsonObject t : q.store.where("teacher", "departmentId", q.need("departmentId"))) {
            JsonObject a = q.store.first("teacherArchive", "userId", Store.str(t.get("userId")));
            JsonObject c = t.deepCopy();
            c.add("icon", t.get("userIcon"));
            (a != null && a.get("complete").getAsBoolean() ? finish : unFinish).add(c);
        }
        JsonObject o = new JsonObject();
        o.add("finish", finish);
        o.add("unFinish", unFinish);
        return o;
    }
}
