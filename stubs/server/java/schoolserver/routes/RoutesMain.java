package schoolserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import schoolserver.SchoolServer;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in paths of the main screen and Mine; see README, "School server stand-in". */
public class RoutesMain implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/bp/room/getRoomList").compute(RoutesMain::rooms);
        t.api("/bp/teacher/team/getMyTeams").compute(RoutesMain::myTeams);
        t.api("/bp/student/teamList").compute(RoutesMain::studentTeam);
        t.api("/bp/student/list").list("student", "teamId");
        t.api("/school/parent/children/listWithSchool").list("student", "userId=parentIds");
        t.api("/bp/subject/listByTeam").list("teamSubject", "teamId");
        t.base("/school/team/teacher/getMySubjects").list("teamSubject", "schoolId", "userId");
        t.api("/school/moral/team/duty/isOnDuty").exists("dutyTeacher", "schoolId", "userId");
        t.api("/bp/courseStudent/list").get("courseConfig", "schoolId");
        t.api("/bp/courseStudent/creator").compute(RoutesMain::choose);
        t.base("/com/syllabusEvaluate/index").compute(RoutesMain::walkingEvaluation);
        t.api("/user/password/change").compute(RoutesMain::changePassword);
        t.base("/file/common/file/upload").compute(RoutesMain::upload);
        t.api("/bp/user/icon/change").compute(RoutesMain::changeIcon);
        t.api("/bp/attendance/attendanceStudent/list").compute(RoutesMain::attendanceStudents);
        t.api("/bp/attendance/studentAttendanceList").compute(RoutesMain::studentAttendance);
    }

    /** The school's rooms grouped by room type: [{roomTypeCode, roomTypeName, roomList: [room...]}]. */
    static Object rooms(Req q) {
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonObject r : q.list("room", "schoolId")) {
            JsonObject vo = types.computeIfAbsent(Store.str(r.get("roomTypeCode")), k -> {
                JsonObject v = new JsonObject();
                v.add("roomTypeCode", r.get("roomTypeCode"));
                v.add("roomTypeName", r.get("roomTypeName"));
                v.add("roomList", new JsonArray());
                return v;
            });
            vo.getAsJsonArray("roomList").add(r);
        }
        return new ArrayList<>(types.values());
    }

    /** The user's classes: type 1 those they head, 2 those they teach a subject in, else all of the school. */
    static Object myTeams(Req q) throws Fail {
        String user = q.need("userId"), type = q.p("type");
        List<JsonObject> teams = q.list("team", "schoolId");
        if ("1".equals(type)) teams.removeIf(t -> !Store.equal(t.get("headTeacherId"), user));
        if ("2".equals(type)) teams.removeIf(t -> q.store.find("teamSubject",
                s -> Store.equal(s.get("teamId"), Store.str(t.get("id"))) && Store.equal(s.get("userId"), user)).isEmpty());
        return teams;
    }

    /** The class of the student with this user id. */
    static Object studentTeam(Req q) throws Fail {
        JsonObject s = q.store.first("student", "userId", q.need("userId"));
        JsonObject team = s == null ? null : q.store.first("team", "id", Store.str(s.get("teamId")));
        if (team == null) throw new Fail("020101", "没有班级信息");
        return team;
    }

    /** A student's walking-class choice (courseConfigDetailId), replacing the earlier one; answers its id. */
    static Object choose(Req q) throws Fail {
        String user = q.need("userId"), school = q.need("schoolId");
        q.need("courseConfigDetailId");
        q.store.remove("courseStudent", o -> Store.equal(o.get("userId"), user) && Store.equal(o.get("schoolId"), school));
        JsonObject o = new JsonObject();
        q.params.forEach(o::addProperty);
        o.add("createDate", SchoolServer.value("@now"));
        return q.store.insert("courseStudent", o).get("id");
    }

    /** The walking-class evaluation page (home grid 1616, a web page): the school's walking-class lessons. */
    static Object walkingEvaluation(Req q) throws Fail {
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>走班评价</title></head><body><h3>走班评价</h3>"
                + "<table border=\"1\"><tr><th>科目</th><th>教室</th><th>老师</th></tr>");
        for (JsonObject l : q.list("syllabus", "schoolId")) {
            if (!"2".equals(Store.str(l.get("type")))) continue;
            h.append("<tr><td>").append(Store.str(l.get("subjectName"))).append("</td><td>").append(Store.str(l.get("roomName")))
                    .append("</td><td>").append(Store.str(l.get("teacherName"))).append("</td></tr>");
        }
        return new Table.Raw("text/html; charset=utf-8", h.append("</table></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static Object changePassword(Req q) throws Fail {
        JsonObject a = q.store.first("account", "userId", q.need("userId"));
        if (a == null) throw new Fail("020101", "账号不存在");
        if (!RoutesStart.password(a).equalsIgnoreCase(q.need("password"))) throw new Fail("31002", "原密码错误");
        if (q.need("newPassword").equalsIgnoreCase(q.p("password"))) throw new Fail("060113", "新密码不能与原密码相同");
        a.addProperty("passwordMd5", q.p("newPassword").toLowerCase());
        return true;
    }

    /** Keeps the posted file; answers its uuid (served back at the record's url). */
    static Object upload(Req q) throws Fail {
        SchoolServer.Upload f = q.files.containsKey("file") ? q.files.get("file") : q.files.values().stream().findFirst().orElse(null);
        if (f == null) throw new Fail("060111", "missing parameter file");
        return Store.str(q.server.keep(f).get("uuid"));
    }

    /** Sets an uploaded file as the icon of the user (and of their student/teacher records); answers {userIcon}. */
    static Object changeIcon(Req q) throws Fail {
        String url = q.server.fileUrl(q.need("iconUuid")), user = q.need("userId");
        if (url == null) throw new Fail("020101", "文件不存在");
        int n = 0;
        for (JsonObject u : q.store.where("user", "userId", user)) {
            u.addProperty("iconUrl", url);
            u.addProperty("icon", url);
            n++;
        }
        for (String coll : new String[] {"student", "teacher"})
            for (JsonObject o : q.store.where(coll, "userId", user)) {
                o.addProperty("userIcon", url);
                n++;
            }
        if (n == 0) throw new Fail("020101", "用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("userIcon", url);
        return o;
    }

    /** A class's students on a day: removeStudents = marked with the type in "studentAttendance", teamStudents = the rest. */
    static Object attendanceStudents(Req q) throws Fail {
        q.need("teamId");
        List<JsonObject> marks = q.list("studentAttendance", "teamId", "type");
        // attendanceDay is a time on the day (the app's midnight keeps its milliseconds): match by the day
        String ms = q.p("attendanceDay");
        if (ms != null && !ms.isEmpty()) marks.removeIf(m -> !day(Store.num(m.get("attendanceDay"))).equals(day((long) Double.parseDouble(ms))));
        JsonArray removed = new JsonArray(), staying = new JsonArray();
        for (JsonObject s : q.list("student", "teamId")) {
            String id = Store.str(s.get("id"));
            (marks.stream().anyMatch(m -> Store.equal(m.get("studentIds"), id)) ? removed : staying).add(s);
        }
        JsonObject o = new JsonObject();
        o.add("removeStudents", removed);
        o.add("teamStudents", staying);
        return o;
    }

    /** A student's (user id) attendance marks in a week of the current term, by type. */
    static Object studentAttendance(Req q) throws Fail {
        JsonObject s = q.store.first("student", "userId", q.need("studentId"));
        if (s == null) throw new Fail("020101", "学生不存在");
        LocalDate monday = currentTermBegin(q, Store.str(s.get("schoolId"))).with(DayOfWeek.MONDAY);
        JsonObject o = new JsonObject();
        String[][] lists = {{"isLate", "lateList"}, {"isOutEarly", "outEarlyList"}, {"isAbsent", "absentList"}, {"isLeave", "leaveList"}};
        for (String[] l : lists) o.add(l[1], new JsonArray());
        for (JsonObject m : q.list("studentAttendance", "teamId")) {
            LocalDate day = Instant.ofEpochMilli(Store.num(m.get("attendanceDay"))).atZone(ZoneId.systemDefault()).toLocalDate();
            if (!Store.equal(m.get("studentIds"), Store.str(s.get("id"))) || !String.valueOf(ChronoUnit.DAYS.between(monday, day) / 7 + 1).equals(q.p("week"))) continue;
            for (String[] l : lists) {
                if (!l[0].equals(Store.str(m.get("type")))) continue;
                JsonObject row = m.deepCopy();
                if (!row.has("createDate")) row.add("createDate", m.get("attendanceDay"));
                o.getAsJsonArray(l[1]).add(row);
            }
        }
        return o;
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The begin date of the school's current term (isCurrent "1") in "schoolYear"; today when there is none. */
    static LocalDate currentTermBegin(Req q, String schoolId) {
        for (JsonObject y : q.store.where("schoolYear", "schoolId", schoolId))
            for (com.google.gson.JsonElement t : y.getAsJsonArray("schoolTermlist"))
                if ("1".equals(Store.str(t.getAsJsonObject().get("isCurrent")))) return LocalDate.parse(Store.str(t.getAsJsonObject().get("beginDate")));
        return LocalDate.now();
    }
}
