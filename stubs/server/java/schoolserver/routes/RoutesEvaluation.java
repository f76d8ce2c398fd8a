/*
 * Registers class-evaluation, duty-teacher, red-flag, statistics and teacher-student rating paths
 * and answers them from Store tables. Daily item scores per class feed the day view, the summary
 * page and the red-flag ranking, which scores each class as 100 plus the week's scores and flags
 * classes by the grade's score or rank line under the school year's criterion. The four other
 * statistics paths answer the same fixed HTML page with no figures.
 */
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
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in paths of the class and teacher-student evaluations. Class evaluation: the items ("moralItem" {itemId, code, itemName,
 * type minus|add}) and the scores of a class on a day ("teamScore" {taskItemId, teamId, gradeId, schoolId, userId,
 * score (signed, deductions negative), checkDate (yyyy-MM-dd; the app also posts unpadded y-M-d), remark,
 * fileUUIDs}); the weekly duty teachers ("dutyTeacher" {schoolId, gradeId, userId, name, date}). Red flag: a week's
 * class score is 100 plus the week's scores; the standard per grade ("redBannerLine") and per school year
 * ("redBannerCriterion", "1" score line, "2" rank line); evaluations ("redBannerEva"). Teacher-student evaluation:
 * weeks of the current term, teachers' comments on students ("studentEvaluation"), students' ratings of teachers
 * ("teacherEvaluation", items 1..5 stars).
 */
public class RoutesEvaluation implements Table.Part {
    private static final String[] DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五"};

    @Override
    public void declare(Table t) {
        t.api("/school/teacher/team/list").compute(RoutesEvaluation::teams);
        t.api("/school/basic/term/week/list").compute(RoutesEvaluation::weeks);
        t.base("/school/basic/grade/list").list("grade", "schoolId");

        t.api("/school/moral/team/minus/list").compute(q -> q.store.where("moralItem", "type", "minus"));
        t.api("/school/moral/team/add/list").compute(q -> q.store.where("moralItem", "type", "add"));
        t.api("/school/moral/team/minus/listByScore").compute(q -> itemScores(q, "minus"));
        t.api("/school/moral/team/add/listByScore").compute(q -> itemScores(q, "add"));
        t.api("/school/moral/team/getScore").compute(RoutesEvaluation::score);
        t.api("/school/moral/team/setScore").compute(RoutesEvaluation::setScore);
        t.api("/school/moral/team/BatchSetScores").compute(RoutesEvaluation::setScores);
        t.api("/school/moral/team/listByView").compute(RoutesEvaluation::view);

        t.api("/school/moral/team/duty/list").compute(RoutesEvaluation::dutyDays);
        t.api("/school/moral/team/duty/add").compute(RoutesEvaluation::setDuty);
        t.api("/school/moral/team/duty/listByGrade").compute(RoutesEvaluation::dutyGrades);

        t.api("/school/moral/redBanner/listByEva").compute(q -> redBanner(q, false));
        t.api("/school/moral/redBanner/evaluate").compute(q -> redBanner(q, true));
        t.api("/school/moral/redBanner/listByScore").compute(RoutesEvaluation::lines);
        t.api("/school/moral/redBanner/batchSetScore").compute(RoutesEvaluation::setLines);
        t.api("/school/moral/redBanner/setCriterion").compute(RoutesEvaluation::setCriterion);

        t.base("/school/moral/team/summany").compute(RoutesEvaluation::summary);
        for (String p : new String[] {"/school/moral/class/summany", "/school/moral/incentive/summany", "/school/moral/normal/summany", "/com/bpBwAttendances/index"})
            t.base(p).compute(q -> page("统计", "<p>暂无统计数据</p>"));

        t.api("/bp/getWeekList").compute(RoutesEvaluation::termWeeks);
        t.api("/bp/getSubjectList").compute(RoutesEvaluation::subjects);
        t.api("/bp/evaluate/findEvaluateTeacherListStudent").compute(RoutesEvaluation::teachersOfStudent);
        t.api("/bp/evaluate/evaluateTeacher").compute(RoutesEvaluation::rateTeacher);
        t.api("/bp/evaluate/findEvaluateStudentListTeacher").compute(RoutesEvaluation::studentsOfTeacher);
        t.api("/bp/evaluate/evaluateStudent").compute(RoutesEvaluation::commentStudent);
        t.api("/bp/evaluate/findEvaluateStudentDetailList").compute(q -> comments(q, q.need("studentUserId"), q.need("postUserId")));
        t.api("/bp/evaluate/findEvaluateTeacherDetailListLeader").compute(RoutesEvaluation::ratingsForLeader);
    }

    // ---- classes, weeks ----

    /** The grades (of the school year) with the classes the role sees: leaders all, head teachers theirs, teachers those they teach. */
    static Object teams(Req q) throws Fail {
        String user = q.need("userId"), role = q.p("role");
        List<JsonObject> teams = q.list("team", "schoolId");
        if ("CLASS_MASTER".equals(role)) teams.removeIf(t -> !Store.equal(t.get("headTeacherId"), user));
        if ("SUBJECT_TEACHER".equals(role)) teams.removeIf(t -> !teaches(q, user, Store.str(t.get("id"))));
        return grades(q, q.list("grade", "schoolId", "schoolYear"), teams);
    }

    static boolean teaches(Req q, String user, String team) {
        return !q.store.find("teamSubject", s -> Store.equal(s.get("teamId"), team) && Store.equal(s.get("userId"), user)).isEmpty();
    }

    /** GradeModel rows {gradeId, gradeName, teamList: [{teamId, teamName}]} of the grades that have one of the classes. */
    static List<JsonObject> grades(Req q, List<JsonObject> grades, List<JsonObject> teams) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : grades) {
            JsonArray list = new JsonArray();
            for (JsonObject t : teams)
                if (Store.equal(t.get("gradeId"), Store.str(g.get("id")))) {
                    JsonObject m = new JsonObject();
                    m.add("teamId", t.get("id"));
                    m.add("teamName", t.get("name"));
                    list.add(m);
                }
            if (list.size() == 0) continue;
            JsonObject m = new JsonObject();
            m.add("gradeId", g.get("id"));
            m.add("gradeName", g.get("name"));
            m.add("teamList", list);
            out.add(m);
        }
        return out;
    }

    /** The weeks (Monday to Sunday) from the week of beginDate to endDate: {periodCode, name, beginDate, endDate, isCurrent}. */
    static Object weeks(Req q) throws Fail {
        LocalDate end = day(q.need("endDate")), today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        int n = 1;
        for (LocalDate mon = day(q.need("beginDate")).with(DayOfWeek.MONDAY); !mon.isAfter(end); mon = mon.plusWeeks(1), n++) {
            JsonObject w = new JsonObject();
            w.addProperty("periodCode", "" + n);
            w.addProperty("name", "第" + n + "周");
            w.addProperty("beginDate", mon.toString());
            w.addProperty("endDate", mon.plusDays(6).toString());
            w.addProperty("isCurrent", !today.isBefore(mon) && !today.isAfter(mon.plusDays(6)) ? 1 : 0);
            out.add(w);
        }
        return out;
    }

    /** A date posted as yyyy-MM-dd or unpadded y-M-d. */
    static LocalDate day(String s) throws Fail {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].substring(0, Math.min(2, p[2].length())).trim()));
        } catch (RuntimeException e) {
            throw new Fail("060112", "日期格式错误: " + s);
        }
    }

    // ---- class evaluation ----

    static JsonObject team(Req q, String teamId) throws Fail {
        JsonObject t = q.store.first("team", "id", teamId);
        if (t == null) throw new Fail("020101", "班级不存在");
        return t;
    }

    static JsonObject item(Req q, String itemId) throws Fail {
        JsonObject i = q.store.first("moralItem", "itemId", itemId);
        if (i == null) throw new Fail("020101", "考核项不存在");
        return i;
    }

    /** The score row of an item for a class on a day, or null. */
    static JsonObject scoreRow(Req q, String itemId, String teamId, LocalDate day) {
        for (JsonObject s : q.store.where("teamScore", "taskItemId", itemId))
            if (Store.equal(s.get("teamId"), teamId) && Store.str(s.get("checkDate")).equals(day.toString())) return s;
        return null;
    }

    /** An EvaluateScore row: the item, the signed score, the remark, the pictures {uuid, url}, the teacher and the weekday. */
    static JsonObject scoreOf(Req q, JsonObject item, JsonObject s) {
        JsonObject o = new JsonObject();
        o.add("taskItemId", item.get("itemId"));
        o.add("code", item.get("code"));
        o.add("itemName", item.get("itemName"));
        o.addProperty("score", s == null ? 0 : Double.parseDouble(Store.str(s.get("score"))));
        o.addProperty("remark", s == null ? "" : Store.str(s.get("remark")));
        JsonArray files = new JsonArray();
        if (s != null && s.get("fileUUIDs") != null && s.get("fileUUIDs").isJsonArray())
            for (JsonElement uuid : s.getAsJsonArray("fileUUIDs")) {
                JsonObject f = new JsonObject();
                f.addProperty("uuid", Store.str(uuid));
                f.addProperty("url", q.server.fileUrl(Store.str(uuid)));
                files.add(f);
            }
        o.add("fileUUIDs", files);
        if (s != null) {
            JsonObject teacher = q.store.first("teacher", "userId", Store.str(s.get("userId")));
            o.addProperty("teacherName", teacher == null ? "" : Store.str(teacher.get("name")));
            o.addProperty("date", LocalDate.parse(Store.str(s.get("checkDate"))).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH));
        }
        return o;
    }

    /** Every item of the kind with the class's score on the day (0 when not scored). */
    static Object itemScores(Req q, String type) throws Fail {
        String teamId = q.need("teamId");
        LocalDate day = day(q.need("checkDate"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : q.store.where("moralItem", "type", type)) out.add(scoreOf(q, i, scoreRow(q, Store.str(i.get("itemId")), teamId, day)));
        return out;
    }

    /** One item's score for a class on a day; an item never scored answers an empty record (score 0). */
    static Object score(Req q) throws Fail {
        JsonObject i = item(q, q.need("taskItemId"));
        return scoreOf(q, i, scoreRow(q, q.need("taskItemId"), q.need("teamId"), day(q.need("checkDate"))));
    }

    /** Writes (or with score 0 and nothing else, removes) one item's score for a class on a day. */
    static JsonObject put(Req q, String itemId, String teamId, LocalDate day, String score, String remark, JsonArray files) throws Fail {
        item(q, itemId);
        JsonObject t = team(q, teamId);
        JsonObject s = scoreRow(q, itemId, teamId, day);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("taskItemId", itemId);
            s.addProperty("teamId", teamId);
            s.addProperty("checkDate", day.toString());
            q.store.insert("teamScore", s);
        }
        s.add("gradeId", t.get("gradeId"));
        s.addProperty("schoolId", q.need("schoolId"));
        s.addProperty("userId", q.need("userId"));
        s.addProperty("score", score);
        s.addProperty("remark", remark == null ? "" : remark);
        s.add("fileUUIDs", files == null ? new JsonArray() : files);
        if (Double.parseDouble(score) == 0 && (remark == null || remark.isEmpty()) && s.getAsJsonArray("fileUUIDs").size() == 0) q.store.all("teamScore").remove(s);
        return s;
    }

    static Object setScore(Req q) throws Fail {
        JsonArray files = q.p("fileUUIDs") == null ? new JsonArray() : JsonParser.parseString(q.p("fileUUIDs")).getAsJsonArray();
        for (JsonElement uuid : files) if (q.server.fileUrl(Store.str(uuid)) == null) throw new Fail("020101", "图片不存在");
        put(q, q.need("taskItemId"), q.need("teamId"), day(q.need("checkDate")), q.need("score"), q.p("remark"), files);
        return true;
    }

    /** The rows of both tabs ({taskItemId, score}, as the list answered them) for a class on a day; remarks and pictures stay. */
    static Object setScores(Req q) throws Fail {
        LocalDate day = day(q.need("checkDate"));
        String teamId = q.need("teamId");
        team(q, teamId);
        for (JsonElement e : JsonParser.parseString(q.need("teamScoreDatas")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String itemId = Store.str(r.get("taskItemId"));
            JsonObject old = scoreRow(q, itemId, teamId, day);
            put(q, itemId, teamId, day, Store.str(r.get("score")).isEmpty() ? "0" : Store.str(r.get("score")),
                    old == null ? "" : Store.str(old.get("remark")), old == null ? null : old.getAsJsonArray("fileUUIDs"));
        }
        return true;
    }

    /** A class's scores on a day: {addScore, minusScore (positive), addScoreList, minusScoreList}. */
    static Object view(Req q) throws Fail {
        String teamId = q.need("teamId");
        LocalDate day = day(q.need("checkDate"));
        JsonObject o = new JsonObject();
        for (String type : new String[] {"add", "minus"}) {
            JsonArray list = new JsonArray();
            double sum = 0;
            for (JsonObject i : q.store.where("moralItem", "type", type)) {
                JsonObject s = scoreRow(q, Store.str(i.get("itemId")), teamId, day);
                if (s == null) continue;
                list.add(scoreOf(q, i, s));
                sum += Math.abs(Double.parseDouble(Store.str(s.get("score"))));
            }
            o.addProperty(type + "Score", sum);
            o.add(type + "ScoreList", list);
        }
        return o;
    }

    // ---- duty teachers ----

    static String teacherName(Req q, String userId) {
        JsonObject t = q.store.first("teacher", "userId", userId);
        return t == null ? "" : Store.str(t.get("name"));
    }

    /** Monday to Friday of the week: {date, dayOfWeek, isCurrent, teacherList}; a week with no arrangement lists the grade's teachers. */
    static Object dutyDays(Req q) throws Fail {
        String grade = q.need("gradeId");
        LocalDate mon = day(q.need("beginDate")).with(DayOfWeek.MONDAY);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : q.store.where("dutyTeacher", "gradeId", grade)) {
            LocalDate date = day(Store.str(d.get("date")));
            if (!date.isBefore(mon) && date.isBefore(mon.plusDays(7))) rows.add(d);
        }
        Set<String> users = new LinkedHashSet<>();
        for (JsonObject t : q.store.where("team", "gradeId", grade)) {
            users.add(Store.str(t.get("headTeacherId")));
            for (JsonObject s : q.store.where("teamSubject", "teamId", Store.str(t.get("id")))) users.add(Store.str(s.get("userId")));
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < DAYS.length; i++) {
            String date = mon.plusDays(i).toString();
            JsonArray list = new JsonArray();
            if (!rows.isEmpty()) {
                for (JsonObject d : rows) if (day(Store.str(d.get("date"))).toString().equals(date)) list.add(duty(d.get("userId"), d.get("name"), date));
            } else {
                for (String u : users) if (!teacherName(q, u).isEmpty()) list.add(duty(new com.google.gson.JsonPrimitive(u), new com.google.gson.JsonPrimitive(teacherName(q, u)), date));
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", date);
            o.addProperty("dayOfWeek", DAYS[i]);
            o.addProperty("isCurrent", date.equals(LocalDate.now().toString()) ? 1 : 0);
            o.add("teacherList", list);
            out.add(o);
        }
        return out;
    }

    static JsonObject duty(JsonElement userId, JsonElement name, String date) {
        JsonObject o = new JsonObject();
        o.add("userId", userId);
        o.add("name", name);
        o.addProperty("date", date);
        return o;
    }

    /** Replaces the grade's arrangement in the week by the posted rows {userId, name, date}. */
    static Object setDuty(Req q) throws Fail {
        String grade = q.need("gradeId"), school = q.need("schoolId");
        if (q.store.first("grade", "id", grade) == null) throw new Fail("020101", "年级不存在");
        LocalDate begin = day(q.need("beginDate")), end = day(q.need("endDate"));
        JsonArray rows = JsonParser.parseString(q.need("teacherData")).getAsJsonArray();
        for (JsonObject d : q.store.where("dutyTeacher", "gradeId", grade)) {
            LocalDate date = day(Store.str(d.get("date")));
            if (!date.isBefore(begin) && !date.isAfter(end)) q.store.all("dutyTeacher").remove(d);
        }
        for (JsonElement e : rows) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("schoolId", school);
            d.addProperty("gradeId", grade);
            d.addProperty("periodCode", q.p("periodCode"));
            q.store.insert("dutyTeacher", d);
        }
        return true;
    }

    /** The grades (with all their classes) the teacher is on duty for. */
    static Object dutyGrades(Req q) throws Fail {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject d : q.list("dutyTeacher", "schoolId", "userId")) ids.add(Store.str(d.get("gradeId")));
        List<JsonObject> grades = q.store.find("grade", g -> ids.contains(Store.str(g.get("id"))));
        return grades(q, grades, q.list("team", "schoolId"));
    }

    // ---- red flag ----

    static JsonObject grade(Req q, String gradeId) throws Fail {
        JsonObject g = q.store.first("grade", "id", gradeId);
        if (g == null) throw new Fail("020101", "年级不存在");
        return g;
    }

    static String criterion(Req q, String school, String year) {
        for (JsonObject c : q.store.where("redBannerCriterion", "schoolId", school))
            if (Store.str(c.get("schoolYear")).equals(year)) return Store.str(c.get("criterion"));
        return "1";
    }

    /** A grade's classes ranked by the week's score (100 + the week's scores), with the flags of the week's evaluation. */
    static Object redBanner(Req q, boolean evaluate) throws Fail {
        JsonObject g = grade(q, q.need("gradeId"));
        String gradeId = Store.str(g.get("id")), period = q.need("periodCode"), term = q.p("termCode");
        LocalDate begin = day(q.need("beginDate")), end = day(q.need("endDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : q.store.where("team", "gradeId", gradeId)) {
            double score = 100;
            for (JsonObject s : q.store.where("teamScore", "teamId", Store.str(t.get("id")))) {
                LocalDate d = LocalDate.parse(Store.str(s.get("checkDate")));
                if (!d.isBefore(begin) && !d.isAfter(end)) score += Double.parseDouble(Store.str(s.get("score")));
            }
            JsonObject r = new JsonObject();
            r.add("teamId", t.get("id"));
            r.add("teamName", t.get("name"));
            r.addProperty("score", score);
            rows.add(r);
        }
        rows.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("rank", i + 1);

        JsonObject eva = null;
        for (JsonObject e : q.store.where("redBannerEva", "gradeId", gradeId))
            if (Store.str(e.get("beginDate")).equals(begin.toString()) && Store.str(e.get("termCode")).equals(term == null ? "" : term)) eva = e;
        if (evaluate) {
            String school = Store.str(g.get("schoolId")), year = Store.str(g.get("schoolYear")), crit = criterion(q, school, year);
            JsonObject line = lineOf(q, g);
            String value = Store.str(line.get("1".equals(crit) ? "scoreLine" : "rankLine"));
            JsonArray red = new JsonArray();
            for (JsonObject r : rows) {
                boolean flag = !value.isEmpty() && ("1".equals(crit) ? r.get("score").getAsDouble() >= Double.parseDouble(value)
                        : r.get("rank").getAsInt() <= Integer.parseInt(value));
                if (flag) red.add(r.get("teamId"));
            }
            if (eva == null) {
                eva = new JsonObject();
                eva.addProperty("gradeId", gradeId);
                eva.addProperty("termCode", term == null ? "" : term);
                eva.addProperty("periodCode", period);
                eva.addProperty("beginDate", begin.toString());
                q.store.insert("redBannerEva", eva);
            }
            eva.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            eva.add("redTeamIds", red);
        }
        for (JsonObject r : rows) {
            r.addProperty("date", eva == null ? "" : Store.str(eva.get("date")));
            r.addProperty("isRedBanner", eva != null && Store.equal(eva.get("redTeamIds"), Store.str(r.get("teamId"))));
        }
        return rows;
    }

    /** The stored standard of a grade (in its school year), or a new empty one. */
    static JsonObject lineOf(Req q, JsonObject g) {
        for (JsonObject l : q.store.where("redBannerLine", "gradeId", Store.str(g.get("id"))))
            if (Store.str(l.get("schoolYear")).equals(Store.str(g.get("schoolYear")))) return l;
        JsonObject l = new JsonObject();
        l.add("gradeId", g.get("id"));
        l.add("gradeName", g.get("name"));
        l.addProperty("schoolId", Store.str(g.get("schoolId")));
        l.addProperty("schoolYear", Store.str(g.get("schoolYear")));
        l.addProperty("scoreLine", "");
        l.addProperty("rankLine", "");
        return l;
    }

    /** Each grade of the school year with its standard and the year's criterion. */
    static Object lines(Req q) throws Fail {
        String school = q.need("schoolId"), year = q.p("schoolYear");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : q.list("grade", "schoolId", "schoolYear")) {
            JsonObject l = lineOf(q, g).deepCopy();
            l.addProperty("criterion", criterion(q, school, year == null ? Store.str(g.get("schoolYear")) : year));
            out.add(l);
        }
        return out;
    }

    static Object setLines(Req q) throws Fail {
        for (JsonElement e : JsonParser.parseString(q.need("scoreDatas")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject(), g = grade(q, Store.str(r.get("gradeId")));
            String score = Store.str(r.get("scoreLine")).trim(), rank = Store.str(r.get("rankLine")).trim();
            if (!score.matches("\\d*(\\.\\d+)?") || !rank.matches("\\d*")) throw new Fail("060112", "标准必须是数字");
            JsonObject l = lineOf(q, g);
            if (!q.store.all("redBannerLine").contains(l)) q.store.insert("redBannerLine", l);
            l.addProperty("scoreLine", score);
            l.addProperty("rankLine", rank);
        }
        return true;
    }

    static Object setCriterion(Req q) throws Fail {
        String school = q.need("schoolId"), year = q.need("schoolYear"), crit = q.need("criterion");
        if (!crit.equals("1") && !crit.equals("2")) throw new Fail("060112", "criterion 只能是 1 或 2");
        q.store.remove("redBannerCriterion", c -> Store.equal(c.get("schoolId"), school) && Store.str(c.get("schoolYear")).equals(year));
        JsonObject c = new JsonObject();
        c.addProperty("schoolId", school);
        c.addProperty("schoolYear", year);
        c.addProperty("criterion", crit);
        q.store.insert("redBannerCriterion", c);
        return true;
    }

    // ---- statistics pages ----

    static Table.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Table.Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The classes' bonus, deduction and total scores (one class and a week with flag=1). */
    static Object summary(Req q) throws Fail {
        String teamId = "1".equals(q.p("flag")) ? q.p("teamId") : null;
        LocalDate begin = teamId == null || q.p("beginDate") == null ? null : day(q.p("beginDate"));
        LocalDate end = begin == null ? null : day(q.need("endDate"));
        StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>班级</th><th>加分</th><th>扣分</th><th>合计</th></tr>");
        for (JsonObject t : q.list("team", "schoolId")) {
            if (teamId != null && !Store.equal(t.get("id"), teamId)) continue;
            double add = 0, minus = 0;
            for (JsonObject s : q.store.where("teamScore", "teamId", Store.str(t.get("id")))) {
                LocalDate d = LocalDate.parse(Store.str(s.get("checkDate")));
                if (begin != null && (d.isBefore(begin) || d.isAfter(end))) continue;
                double v = Double.parseDouble(Store.str(s.get("score")));
                if (v > 0) add += v;
                else minus -= v;
            }
            b.append("<tr><td>").append(Store.str(t.get("name"))).append("</td><td>").append(add).append("</td><td>").append(minus)
                    .append("</td><td>").append(add - minus).append("</td></tr>");
        }
        return page("班级考核统计", b.append("</table>").toString());
    }

    // ---- teacher-student evaluation ----

    /** The Monday of the school's current term's first week (this week's when there is no current term). */
    static LocalDate termStart(Req q, String school) {
        return RoutesMain.currentTermBegin(q, school).with(DayOfWeek.MONDAY);
    }

    static int thisWeek(Req q, String school) {
        return (int) (ChronoUnit.DAYS.between(termStart(q, school), LocalDate.now()) / 7) + 1;
    }

    /** The weeks of the current term up to this one: {week, isCurrent}. */
    static Object termWeeks(Req q) throws Fail {
        int now = thisWeek(q, q.need("schoolId"));
        List<JsonObject> out = new ArrayList<>();
        for (int w = 1; w <= now; w++) {
            JsonObject o = new JsonObject();
            o.addProperty("week", w);
            o.addProperty("isCurrent", w == now);
            out.add(o);
        }
        return out;
    }

    static Object subjects(Req q) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : q.store.where("subject", "schoolId", q.need("schoolId"))) {
            JsonObject o = new JsonObject();
            o.add("id", s.get("code"));
            o.add("name", s.get("name"));
            out.add(o);
        }
        return out;
    }

    static JsonObject rating(Req q, String week, String teacher, String student) {
        for (JsonObject r : q.store.where("teacherEvaluation", "teacherUserId", teacher))
            if (Store.equal(r.get("postUserId"), student) && Store.equal(r.get("week"), week)) return r;
        return null;
    }

    static JsonObject comment(Req q, String week, String teacher, String student) {
        for (JsonObject c : q.store.where("studentEvaluation", "studentUserId", student))
            if (Store.equal(c.get("postUserId"), teacher) && Store.equal(c.get("week"), week)) return c;
        return null;
    }

    /** The teachers of the student's class in the week: id = the student's rating of them (null when not rated), their comment on the student. */
    static Object teachersOfStudent(Req q) throws Fail {
        String week = q.need("week"), student = q.need("userId"), subject = q.p("subjectName");
        Map<String, List<String>> subjects = new LinkedHashMap<>();
        for (JsonObject s : q.store.where("teamSubject", "teamId", q.need("teamId")))
            if (subject == null || subject.isEmpty() || subject.equals(Store.str(s.get("name"))))
                subjects.computeIfAbsent(Store.str(s.get("userId")), k -> new ArrayList<>()).add(Store.str(s.get("name")));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : subjects.entrySet()) {
            JsonObject t = q.store.first("teacher", "userId", e.getKey());
            if (t == null) continue;
            JsonObject r = rating(q, week, e.getKey(), student), c = comment(q, week, e.getKey(), student);
            JsonObject o = new JsonObject();
            o.add("id", r == null ? null : r.get("id"));
            o.addProperty("week", Integer.parseInt(week));
            o.add("teacherName", t.get("name"));
            o.addProperty("subjectNames", String.join(",", e.getValue()));
            o.add("teacherId", t.get("id"));
            o.addProperty("teacherUserId1", Integer.parseInt(e.getKey()));
            o.add("teacherIcon", t.get("userIcon"));
            o.add("evaluateStudentContent", c == null ? null : c.get("content"));
            out.add(o);
        }
        return out;
    }

    /** A student's rating of a teacher in a week (items 1 to 5 stars, posted as itme1..itme4); once per week. */
    static Object rateTeacher(Req q) throws Fail {
        String week = q.need("week"), teacher = q.need("teacherUserId"), student = q.need("postUserId");
        if (q.store.first("teacher", "userId", teacher) == null) throw new Fail("020101", "老师不存在");
        if (rating(q, week, teacher, student) != null) throw new Fail("060113", "本周已评价过该老师");
        JsonObject r = new JsonObject();
        int sum = 0;
        for (int i = 1; i <= 4; i++) {
            int v = Integer.parseInt(q.need("itme" + i));
            if (v < 1 || v > 5) throw new Fail("060112", "评分须为1到5星");
            r.addProperty("item" + i, v);
            sum += v;
        }
        r.addProperty("schoolId", q.need("schoolId"));
        r.addProperty("week", week);
        r.addProperty("teacherUserId", teacher);
        r.addProperty("postUserId", student);
        r.addProperty("score", sum / 4.0);
        return Store.num(q.store.insert("teacherEvaluation", r).get("id"));
    }

    /** The students of the classes the teacher heads or teaches, with the teacher's comment of the week (id, content null when none). */
    static Object studentsOfTeacher(Req q) throws Fail {
        String teacher = q.need("teacherUserId"), week = q.need("week"), name = q.p("studentName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : q.list("team", "schoolId")) {
            String team = Store.str(t.get("id"));
            if (!Store.equal(t.get("headTeacherId"), teacher) && !teaches(q, teacher, team)) continue;
            for (JsonObject s : q.store.where("student", "teamId", team)) {
                if (name != null && !name.isEmpty() && !Store.str(s.get("name")).contains(name)) continue;
                JsonObject c = comment(q, week, teacher, Store.str(s.get("userId")));
                JsonObject o = new JsonObject();
                o.add("id", c == null ? null : c.get("id"));
                o.add("content", c == null ? null : c.get("content"));
                o.addProperty("week", Integer.parseInt(week));
                o.add("teamName", t.get("name"));
                o.add("teamId", t.get("id"));
                o.add("studentName", s.get("name"));
                o.addProperty("studentUserId1", Store.str(s.get("userId")));
                o.add("studentPersonId", s.get("id"));
                o.add("studentIcon", s.get("userIcon"));
                out.add(o);
            }
        }
        return out;
    }

    /** A teacher's comment on a student for a week; a second one the same week replaces the first. */
    static Object commentStudent(Req q) throws Fail {
        String week = q.need("week"), student = q.need("studentUserId"), teacher = q.need("postUserId"), content = q.need("content");
        if (q.store.first("student", "userId", student) == null) throw new Fail("020101", "学生不存在");
        JsonObject c = comment(q, week, teacher, student);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("schoolId", q.need("schoolId"));
            c.addProperty("week", week);
            c.addProperty("studentUserId", student);
            c.addProperty("postUserId", teacher);
            q.store.insert("studentEvaluation", c);
        }
        c.addProperty("content", content);
        c.add("createDate", schoolserver.SchoolServer.value("@now"));
        return Store.num(c.get("id"));
    }

    /** A teacher's comments on a student, newest week first: {week, content}. */
    static Object comments(Req q, String student, String teacher) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : q.store.where("studentEvaluation", "studentUserId", student))
            if (Store.equal(c.get("postUserId"), teacher)) out.add(c);
        out.sort((a, b) -> Long.compare(Store.num(b.get("week")), Store.num(a.get("week"))));
        return out;
    }

    /**
     * The teachers' ratings in a week for leaders: type 1 the average of all items, type 2 of item itemType, type 3 the
     * teachers whose average falls in band rankType (1: 0.1-1.0 ... 5: 4.1-5.0); best first.
     */
    static Object ratingsForLeader(Req q) throws Fail {
        String week = q.need("week"), type = q.need("type"), name = q.p("teacherName");
        int itemType = num(q.p("itemType")), band = num(q.p("rankType"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : q.list("teacher", "schoolId")) {
            if (name != null && !name.isEmpty() && !Store.str(t.get("name")).contains(name)) continue;
            List<JsonObject> rs = q.store.find("teacherEvaluation", r -> Store.equal(r.get("teacherUserId"), Store.str(t.get("userId"))) && Store.equal(r.get("week"), week));
            if (rs.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("week", Integer.parseInt(week));
            o.addProperty("evaluateNum", rs.size());
            double all = 0;
            for (int i = 1; i <= 4; i++) {
                double sum = 0, min = 5, max = 0;
                for (JsonObject r : rs) {
                    double v = r.get("item" + i).getAsDouble();
                    sum += v;
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                o.addProperty("avgItem" + i, (int) Math.round(sum / rs.size()));
                o.addProperty("minItem" + i, (int) min);
                o.addProperty("maxItem" + i, (int) max);
                all += sum / rs.size() / 4;
            }
            double avg = "2".equals(type) && itemType >= 1 && itemType <= 4 ? o.get("avgItem" + itemType).getAsDouble() : all;
            if ("3".equals(type) && (int) Math.ceil(all) != band) continue;
            o.addProperty("avgScore", (int) Math.round(avg));
            o.addProperty("teacherUserId", Store.num(t.get("userId")));
            o.add("teacherName", t.get("name"));
            o.add("teacherIcon", t.get("userIcon"));
            o.addProperty("sort", avg);
            out.add(o);
        }
        out.sort((a, b) -> Double.compare(b.get("sort").getAsDouble(), a.get("sort").getAsDouble()));
        return out;
    }

    static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
