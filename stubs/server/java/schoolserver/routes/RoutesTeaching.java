package schoolserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in paths of teaching: home-school notices and homework with their read lists, the
 * timetable, lesson-change notices, a lesson's roster and retroactive attendance, class members.
 * Collections: teamNotice, homework, noticeRead {kind, itemId, userId, readTime}, syllabus (one lesson: teamId,
 * roomId, teacherId, datOfWeek 1-7, lesson, type 1 class / 2 walking class with studentIds), lessonTime,
 * lessonChange, retroactive.
 */
public class RoutesTeaching implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/bp/teamNotice/list").list("teamNotice", "teamId=teamIds");
        t.api("/bp/teamNotice/createTeamNotices").compute(RoutesTeaching::createNotice);
        t.api("/bp/teamNotice/deleteTeamNotice").delete("teamNotice", "teamNoticeId=id");
        t.base("/school/team/notice/get").compute(q -> read(q, "teamNotice", "notice"));
        t.base("/school/team/notice/parent/list").compute(q -> readers(q, "notice", "noticeId"));

        t.base("/school/team/homework/listByTeam").compute(RoutesTeaching::homeworks);
        t.base("/school/team/homework/add").compute(q -> saveHomework(q, q.store.insert("homework", new JsonObject())));
        t.base("/school/team/homework/update").compute(RoutesTeaching::updateHomework);
        t.base("/school/team/homework/delete").delete("homework");
        t.base("/school/team/homework/get").compute(q -> read(q, "homework", "homework"));
        t.base("/school/team/homework/parent/list").compute(q -> readers(q, "homework", "homeworkId"));
        t.api("/school/basic/subject/listByGrade").list("subject", "gradeId=gradeIds");

        t.api("/bp/syllabus/getTable").compute(q -> table(q, q.list("syllabus", "teamId")));
        t.api("/bp/syllabus/getTableByRoom").compute(q -> table(q, q.list("syllabus", "roomId")));
        t.api("/bp/syllabus/getTeacherSyllabus").compute(q -> table(q, q.list("syllabus", "userId=teacherId")));
        t.api("/bp/syllabus/getStudentSyllabus").compute(RoutesTeaching::studentTable);
        t.api("/bp/syllabus/getLessonTime").list("lessonTime", "teamId");

        t.api("/bp/syllabus/findLessonChangeList").list("lessonChange", "teamId");
        t.api("/bp/syllabus/createLessonChange").compute(q -> saveChange(q, q.store.insert("lessonChange", new JsonObject())));
        t.base("/school/message/lessonChange/update").compute(RoutesTeaching::updateChange);
        t.api("/bp/syllabus/deleteLessonChange").delete("lessonChange");

        t.api("/bp/syllabus/syllabusLessonStudent").compute(q -> roster(q, q.need("syllabusLessonId")));
        t.api("/bp/attendance/attendanceSyllabus").compute(RoutesTeaching::attendanceSyllabus);
        t.api("/bp/attendance/retroactive").compute(RoutesTeaching::retroactive);

        t.api("/bp/student/setMonitor").compute(RoutesTeaching::setMonitor);
        t.api("/bp/teacher/list").compute(RoutesTeaching::teachers);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The file records [{fileUuid, fileUrl}] of a JSON array of uploaded uuids ("" for none). */
    static JsonArray files(Req q, String uuids) {
        JsonArray out = new JsonArray();
        if (uuids == null || uuids.trim().isEmpty()) return out;
        for (JsonElement e : JsonParser.parseString(uuids).getAsJsonArray()) {
            JsonObject f = new JsonObject();
            f.addProperty("fileUuid", e.getAsString());
            f.addProperty("fileUrl", q.server.fileUrl(e.getAsString()));
            out.add(f);
        }
        return out;
    }

    static int num(String s, int dflt) {
        try {
            return s == null ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String field(Req q, String coll, String key, Object value, String field) {
        JsonObject o = q.store.first(coll, key, value);
        return o == null ? "" : Store.str(o.get(field));
    }

    // ---- home-school notices and homework

    /** One notice to each of the classes teamIds ("1,2"): class names, poster icon and the pictures are looked up. */
    static Object createNotice(Req q) throws Fail {
        List<String> names = new ArrayList<>();
        for (String id : q.need("teamIds").split(",")) {
            String name = field(q, "team", "id", id.trim(), "name");
            if (name.isEmpty()) throw new Fail("020101", "班级不存在");
            names.add(name);
        }
        JsonObject n = new JsonObject();
        q.merge(n);
        n.remove("uuids");
        n.addProperty("content", q.need("content"));
        n.addProperty("receiverName", String.join(",", names));
        n.addProperty("posterIcon", field(q, "teacher", "userId", q.p("posterId"), "userIcon"));
        n.add("files", files(q, q.p("uuids")));
        return q.store.insert("teamNotice", n);
    }

    /** A notice or homework by id; a parent who opens it (userId) is recorded as having read it. */
    static Object read(Req q, String coll, String kind) throws Fail {
        JsonObject o = q.store.first(coll, "id", q.need("id"));
        if (o == null) throw new Fail("020101", "内容不存在");
        String user = q.p("userId");
        if (user != null && q.store.first("parent", "userId", user) != null && readTime(q, kind, q.p("id"), user) == null) {
            JsonObject r = new JsonObject();
            r.addProperty("kind", kind);
            r.addProperty("itemId", q.p("id"));
            r.addProperty("userId", user);
            r.addProperty("readTime", now());
            q.store.insert("noticeRead", r);
        }
        return o;
    }

    static String readTime(Req q, String kind, String itemId, String user) {
        for (JsonObject r : q.store.where("noticeRead", "userId", user))
            if (kind.equals(Store.str(r.get("kind"))) && Store.equal(r.get("itemId"), itemId)) return Store.str(r.get("readTime"));
        return null;
    }

    /** The parents of the class: {readed: [{userName, readTime}], notRead: [{userName}]}. */
    static Object readers(Req q, String kind, String idParam) throws Fail {
        String itemId = q.need(idParam);
        JsonArray readed = new JsonArray(), notRead = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject p : q.store.where("parent", "teamId", q.need("teamId"))) {
            String user = Store.str(p.get("userId"));
            if (seen.contains(user)) continue;
            seen.add(user);
            JsonObject r = new JsonObject();
            r.add("userName", p.get("name"));
            String time = readTime(q, kind, itemId, user);
            if (time != null) r.addProperty("readTime", time);
            (time != null ? readed : notRead).add(r);
        }
        JsonObject o = new JsonObject();
        o.add("readed", readed);
        o.add("notRead", notRead);
        return o;
    }

    /** A class's homework, newest first, of one subject (subjectCode) or all; hasRead for the asking user. */
    static Object homeworks(Req q) throws Fail {
        q.need("teamId");
        List<JsonObject> l = q.list("homework", "teamId", "subjectCode");
        l.sort((a, b) -> Long.compare(Store.num(b.get("id")), Store.num(a.get("id"))));
        int size = num(q.p("pageSize"), 0), no = Math.max(1, num(q.p("pageNumber"), 1));
        if (size > 0) l = l.subList(Math.min(l.size(), (no - 1) * size), Math.min(l.size(), no * size));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : l) {
            JsonObject c = h.deepCopy();
            c.addProperty("hasRead", q.p("userId") != null && readTime(q, "homework", Store.str(h.get("id")), q.p("userId")) != null ? 1 : 0);
            out.add(c);
        }
        return out;
    }

    /** Writes a homework from the posted fields, with its class, subject and poster looked up. */
    static Object saveHomework(Req q, JsonObject h) throws Fail {
        q.merge(h);
        h.remove("files");
        h.addProperty("content", q.need("content"));
        String team = Store.str(h.get("teamId"));
        h.addProperty("teamName", field(q, "team", "id", team, "name"));
        h.addProperty("subjectName", field(q, "subject", "code", Store.str(h.get("subjectCode")), "name"));
        h.addProperty("posterName", field(q, "teacher", "userId", Store.str(h.get("postId")), "name"));
        h.addProperty("posterIcon", field(q, "teacher", "userId", Store.str(h.get("postId")), "userIcon"));
        if (!h.has("createDate")) h.addProperty("createDate", now());
        h.addProperty("modifyDate", now());
        h.add("files", files(q, q.p("files")));
        return h;
    }

    static Object updateHomework(Req q) throws Fail {
        JsonObject h = q.store.first("homework", "id", q.need("id"));
        if (h == null) throw new Fail("020101", "作业不存在");
        return saveHomework(q, h);
    }

    // ---- timetable

    /** The lessons as rows (lesson 1..n) of seven cells (Monday..Sunday), null where there is no lesson. */
    static Object table(Req q, List<JsonObject> lessons) {
        int rows = 0;
        for (JsonObject l : lessons) rows = Math.max(rows, (int) Store.num(l.get("lesson")));
        JsonArray table = new JsonArray();
        for (int r = 1; r <= rows; r++) {
            JsonArray row = new JsonArray();
            for (int d = 1; d <= 7; d++) row.add(JsonNull.INSTANCE);
            table.add(row);
        }
        for (JsonObject l : lessons) {
            JsonObject c = l.deepCopy();
            c.add("syllabusId", l.get("id"));
            c.addProperty("teacherHeadUrl", field(q, "teacher", "userId", Store.str(l.get("teacherId")), "userIcon"));
            table.get((int) Store.num(l.get("lesson")) - 1).getAsJsonArray().set((int) Store.num(l.get("datOfWeek")) - 1, c);
        }
        return table;
    }

    /** A student's (userId) lessons: those of their class, and the walking-class lessons they are in. */
    static Object studentTable(Req q) throws Fail {
        JsonObject s = q.store.first("student", "userId", q.need("userId"));
        if (s == null) throw new Fail("020101", "学生不存在");
        String team = Store.str(s.get("teamId")), id = Store.str(s.get("id"));
        return table(q, q.store.find("syllabus", l -> "2".equals(Store.str(l.get("type")))
                ? Store.equal(l.get("studentIds"), id) : Store.equal(l.get("teamId"), team)));
    }

    // ---- lesson-change notices

    /** changeDate (epoch ms) is kept as "yyyy-MM-dd HH:mm:ss"; createDate is epoch ms, modifyDate the time. */
    static Object saveChange(Req q, JsonObject c) throws Fail {
        long day = (long) Double.parseDouble(q.need("changeDate"));
        q.merge(c);
        c.addProperty("content", q.need("content"));
        c.addProperty("changeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(day)));
        if (!c.has("createDate")) c.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        c.addProperty("modifyDate", now());
        return c;
    }

    static Object updateChange(Req q) throws Fail {
        JsonObject c = q.store.first("lessonChange", "id", q.need("id"));
        if (c == null) throw new Fail("020101", "调课通知不存在");
        return saveChange(q, c);
    }

    // ---- a lesson's roster and retroactive attendance

    /** The students of a lesson as [{id (user id), studentName, sex, imgUrl}]. */
    static JsonArray roster(Req q, String lessonId) throws Fail {
        JsonObject l = q.store.first("syllabus", "id", lessonId);
        if (l == null) throw new Fail("020101", "课程不存在");
        List<JsonObject> students = "2".equals(Store.str(l.get("type")))
                ? q.store.find("student", s -> Store.equal(l.get("studentIds"), Store.str(s.get("id"))))
                : q.store.where("student", "teamId", Store.str(l.get("teamId")));
        JsonArray out = new JsonArray();
        for (JsonObject s : students) {
            JsonObject m = new JsonObject();
            m.add("id", s.get("userId"));
            m.add("studentName", s.get("name"));
            m.add("sex", s.get("sex"));
            m.add("imgUrl", s.get("userIcon"));
            out.add(m);
        }
        return out;
    }

    /** The old roster: {turnOutList, absenceList}; absent are the students marked for that week. */
    static Object attendanceSyllabus(Req q) throws Fail {
        JsonArray turnOut = new JsonArray(), absence = new JsonArray();
        for (JsonElement e : roster(q, q.need("lessonId"))) {
            String id = Store.str(e.getAsJsonObject().get("id"));
            boolean absent = !q.store.find("retroactive", r -> Store.equal(r.get("studentIds"), id) && Store.equal(r.get("week"), q.p("week") == null ? "" : q.p("week"))).isEmpty();
            (absent ? absence : turnOut).add(e);
        }
        JsonObject o = new JsonObject();
        o.add("turnOutList", turnOut);
        o.add("absenceList", absence);
        return o;
    }

    /** Records the week's retroactive sign-ins of the students (a comma list of ids); answers true. */
    static Object retroactive(Req q) throws Fail {
        JsonObject r = new JsonObject();
        r.addProperty("studentIds", q.need("studentIds"));
        r.addProperty("week", q.need("week"));
        r.addProperty("createDate", now());
        q.store.insert("retroactive", r);
        return true;
    }

    // ---- class members

    /** Makes the student (id userId) the monitor of the class; the others lose the post. Answers true. */
    static Object setMonitor(Req q) throws Fail {
        String team = q.need("teamId"), id = q.need("userId");
        List<JsonObject> students = q.store.where("student", "teamId", team);
        if (students.stream().noneMatch(s -> Store.equal(s.get("id"), id))) throw new Fail("020101", "该学生不在本班");
        for (JsonObject s : students) s.addProperty("position", Store.equal(s.get("id"), id) ? "班长" : "");
        return true;
    }

    /** The teachers of a class: the head teacher (type "1") and the subject teachers, subjects joined by "&". */
    static Object teachers(Req q) throws Fail {
        String team = q.need("teamId");
        JsonObject t = q.store.first("team", "id", team);
        List<String> users = new ArrayList<>();
        if (t != null) users.add(Store.str(t.get("headTeacherId")));
        for (JsonObject s : q.store.where("teamSubject", "teamId", team))
            if (!users.contains(Store.str(s.get("userId")))) users.add(Store.str(s.get("userId")));
        JsonArray out = new JsonArray();
        for (String u : users) {
            JsonObject teacher = q.store.first("teacher", "userId", u);
            if (teacher == null) continue;
            List<String> subjects = new ArrayList<>();
            for (JsonObject s : q.store.where("teamSubject", "teamId", team))
                if (Store.equal(s.get("userId"), u)) subjects.add(Store.str(s.get("name")));
            JsonObject m = new JsonObject();
            m.add("name", teacher.get("name"));
            m.add("sex", teacher.get("sex"));
            m.add("userIcon", teacher.get("userIcon"));
            m.addProperty("type", t != null && Store.equal(t.get("headTeacherId"), u) ? "1" : "2");
            m.addProperty("subjectName", String.join("&", subjects));
            out.add(m);
        }
        return out;
    }
}
