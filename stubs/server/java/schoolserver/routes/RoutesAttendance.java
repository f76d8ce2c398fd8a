package schoolserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in paths of attendance and the schedule. Collections: studentAttendance (one student's mark on a
 * day: teamId, studentIds = the student's id, attendanceDay ms, type isLate/isOutEarly/isAbsent/isLeave, remarks,
 * createDate, inTime), signIn (a card punch on the class brand: teamId, studentId, time ms), lessonAttendance (one
 * student in one lesson of one week: syllabusLessonId, week, studentId = user id, attendances 1 signed / 0 absent /
 * 2 leave), lessonSignIn (students whose card punch signs them into a lesson every week: syllabusLessonId,
 * studentId).
 */
public class RoutesAttendance implements Table.Part {
    static final List<String> TYPES = Arrays.asList("isLate", "isOutEarly", "isAbsent", "isLeave");

    @Override
    public void declare(Table t) {
        t.api("/bp/attendance/allAttendanceTimeList").compute(RoutesAttendance::classDay);
        t.api("/bp/attendance/statisticsSchoolAttendance").compute(RoutesAttendance::school);
        t.api("/bp/attendance/createStudentAttendance").compute(RoutesAttendance::publish);
        t.api("/bp/attendance/syllabusLessonAttendance").compute(RoutesAttendance::lesson);
        t.api("/bp/attendance/retroactive").compute(RoutesAttendance::retroactive);
        t.api("/bp/attendance/studentAttendance").compute(RoutesAttendance::studentLesson);
        t.base("/com/bpBwAttendances/index").compute(RoutesAttendance::page);
    }

    static LocalDate day(JsonElement ms) {
        return Instant.ofEpochMilli(Store.num(ms)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static LocalDate day(String ms) throws Fail {
        try {
            return Instant.ofEpochMilli((long) Double.parseDouble(ms)).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            throw new Fail("060113", "日期格式错误");
        }
    }

    static JsonObject person(JsonObject student) {
        JsonObject p = new JsonObject();
        p.add("name", student.get("name"));
        p.add("icon", student.get("userIcon"));
        return p;
    }

    /** A class's day: [{attendanceTimeList: [{name, icon, attnedanceTime}], lateList, outEarlyList, absentList, leaveList: [{name, icon}]}]. */
    static Object classDay(Req q) throws Fail {
        String team = q.need("teamId");
        LocalDate d = day(q.need("attendanceDay"));
        JsonObject vo = new JsonObject();
        JsonArray punches = new JsonArray();
        for (JsonObject s : q.store.find("signIn", o -> Store.equal(o.get("teamId"), team) && day(o.get("time")).equals(d))) {
            JsonObject student = q.store.first("student", "id", Store.str(s.get("studentId")));
            if (student == null) continue;
            JsonObject r = person(student);
            r.add("attnedanceTime", s.get("time"));
            punches.add(r);
        }
        vo.add("attendanceTimeList", punches);
        String[] lists = {"lateList", "outEarlyList", "absentList", "leaveList"};
        for (int i = 0; i < lists.length; i++) {
            JsonArray l = new JsonArray();
            for (JsonObject m : marks(q, team, TYPES.get(i), d, d)) {
                JsonObject student = q.store.first("student", "id", Store.str(m.get("studentIds")));
                if (student != null) l.add(person(student));
            }
            vo.add(lists[i], l);
        }
        JsonArray out = new JsonArray();
        out.add(vo);
        return out;
    }

    static List<JsonObject> marks(Req q, String team, String type, LocalDate from, LocalDate to) {
        return q.store.find("studentAttendance", m -> Store.equal(m.get("teamId"), team) && type.equals(Store.str(m.get("type")))
                && !day(m.get("attendanceDay")).isBefore(from) && !day(m.get("attendanceDay")).isAfter(to));
    }

    /** Every grade of the school with its classes, counting the marks from startDay to endDay (both days included). */
    static Object school(Req q) throws Fail {
        LocalDate from = day(q.need("startDay")), to = day(q.need("endDay"));
        JsonArray out = new JsonArray();
        for (JsonObject g : q.list("grade", "schoolId")) {
            JsonObject grade = new JsonObject();
            grade.add("gradeId", g.get("id"));
            grade.add("gradeName", g.get("name"));
            int[] sum = new int[4];
            JsonArray teams = new JsonArray();
            for (JsonObject t : q.store.where("team", "gradeId", Store.str(g.get("id")))) {
                JsonObject team = new JsonObject();
                team.add("teamId", t.get("id"));
                team.add("teamName", t.get("name"));
                count(team, q, Store.str(t.get("id")), from, to, sum);
                teams.add(team);
            }
            String[] names = {"lateNum", "outEarlyNum", "absentNum", "leaveNum"};
            for (int i = 0; i < 4; i++) grade.addProperty(names[i], sum[i]);
            grade.add("teamAttendanceList", teams);
            out.add(grade);
        }
        return out;
    }

    static void count(JsonObject o, Req q, String team, LocalDate from, LocalDate to, int[] sum) {
        String[] names = {"lateNum", "outEarlyNum", "absentNum", "leaveNum"};
        for (int i = 0; i < 4; i++) {
            int n = marks(q, team, TYPES.get(i), from, to).size();
            o.addProperty(names[i], n);
            if (sum != null) sum[i] += n;
        }
    }

    /** Publishes (isRemove "0") or withdraws ("1") a type of mark on a day for the students (a comma list of ids). */
    static Object publish(Req q) throws Fail {
        String team = q.need("teamId"), type = q.need("type"), ms = q.need("attendanceDay");
        if (!TYPES.contains(type)) throw new Fail("060113", "考勤类型错误");
        LocalDate d = day(ms);
        for (String id : q.need("studentIds").split(",")) {
            JsonObject s = q.store.first("student", "id", id.trim());
            if (s == null || !Store.equal(s.get("teamId"), team)) throw new Fail("020101", "学生不在本班");
            List<JsonObject> have = marks(q, team, type, d, d);
            have.removeIf(m -> !Store.equal(m.get("studentIds"), id.trim()));
            if ("1".equals(q.p("isRemove"))) {
                q.store.all("studentAttendance").removeAll(have);
                continue;
            }
            if (!have.isEmpty()) continue;
            JsonObject m = new JsonObject();
            m.addProperty("teamId", team);
            m.addProperty("studentIds", id.trim());
            m.addProperty("attendanceDay", (long) Double.parseDouble(ms));
            m.addProperty("createDate", (long) Double.parseDouble(ms));
            m.addProperty("type", type);
            m.addProperty("remarks", q.p("remarks") == null ? "" : q.p("remarks"));
            for (JsonObject p : q.store.find("signIn", o -> Store.equal(o.get("studentId"), id.trim()) && day(o.get("time")).equals(d)))
                m.add("inTime", p.get("time"));
            q.store.insert("studentAttendance", m);
        }
        return true;
    }

    /** The rows of a lesson's students in a week (made on first look: signed when in lessonSignIn, else absent). */
    static List<JsonObject> rows(Req q, String lesson, String week) throws Fail {
        for (JsonElement e : RoutesTeaching.roster(q, lesson)) {
            JsonObject s = e.getAsJsonObject();
            String user = Store.str(s.get("id"));
            if (!q.store.find("lessonAttendance", r -> Store.equal(r.get("syllabusLessonId"), lesson) && Store.equal(r.get("week"), week)
                    && Store.equal(r.get("studentId"), user)).isEmpty()) continue;
            JsonObject r = s.deepCopy();
            r.remove("id");
            r.addProperty("syllabusLessonId", lesson);
            r.addProperty("week", week);
            r.addProperty("studentId", user);
            boolean signed = !q.store.find("lessonSignIn", l -> Store.equal(l.get("syllabusLessonId"), lesson) && Store.equal(l.get("studentId"), user)).isEmpty();
            r.addProperty("attendances", signed ? 1 : 0);
            q.store.insert("lessonAttendance", r);
        }
        return q.store.find("lessonAttendance", r -> Store.equal(r.get("syllabusLessonId"), lesson) && Store.equal(r.get("week"), week));
    }

    /** One lesson in one week: {turnOutList (signed), attendanceList (leave), absenceList}. */
    static Object lesson(Req q) throws Fail {
        JsonArray[] lists = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonObject r : rows(q, q.need("syllabusLessonId"), q.need("week"))) lists[(int) Store.num(r.get("attendances"))].add(r);
        JsonObject o = new JsonObject();
        o.add("absenceList", lists[0]);
        o.add("turnOutList", lists[1]);
        o.add("attendanceList", lists[2]);
        return o;
    }

    /** isAttendance 0 signs the rows (ids) in, 1 marks them on leave; without it, the roster's retroactive sign-in. */
    static Object retroactive(Req q) throws Fail {
        if (q.p("isAttendance") == null) return RoutesTeaching.retroactive(q);
        int state = "1".equals(q.p("isAttendance")) ? 2 : 1;
        String ids = q.need("studentIds");
        List<JsonObject> l = q.store.find("lessonAttendance", r -> Store.equal(r.get("id"), ids));
        if (l.isEmpty()) throw new Fail("020101", "考勤记录不存在");
        for (JsonObject r : l) r.addProperty("attendances", state);
        return true;
    }

    /** A student's (userId) attendance in a lesson, week 1 to the given week: [{weekName, attendances}]. */
    static Object studentLesson(Req q) throws Fail {
        String lesson = q.need("lessonId"), user = q.need("userId");
        int week = RoutesTeaching.num(q.need("week"), 0);
        JsonArray out = new JsonArray();
        for (int w = 1; w <= week; w++) {
            for (JsonObject r : rows(q, lesson, "" + w)) {
                if (!Store.equal(r.get("studentId"), user)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("weekName", "第" + w + "周");
                o.addProperty("attendances", Store.num(r.get("attendances")) == 1 ? 1 : 0);
                out.add(o);
            }
        }
        return out;
    }

    /** The attendance statistics page: each class's marks in the current term. */
    static Object page(Req q) throws Fail {
        LocalDate from = RoutesMain.currentTermBegin(q, q.need("schoolId")), to = LocalDate.now();
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>考勤统计</title></head><body><h3>考勤统计 ")
                .append(from).append(" ~ ").append(to).append("</h3><table border=\"1\"><tr><th>班级</th><th>迟到</th><th>早退</th><th>缺席</th><th>请假</th></tr>");
        for (JsonObject t : q.list("team", "schoolId")) {
            JsonObject c = new JsonObject();
            count(c, q, Store.str(t.get("id")), from, to, null);
            h.append("<tr><td>").append(Store.str(t.get("name")));
            for (String n : new String[] {"lateNum", "outEarlyNum", "absentNum", "leaveNum"}) h.append("</td><td>").append(Store.str(c.get(n)));
            h.append("</td></tr>");
        }
        return new Table.Raw("text/html; charset=utf-8", h.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
