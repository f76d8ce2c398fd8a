package schoolserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in paths of the student evaluations (bad behaviours, incentives, development, stars). Dates are kept as yyyy-MM-dd (the app also posts unpadded y-M-d, and
 * gives back the "yyyy-MM-dd Thursday" it was shown), months as yyyy-MM; students are "student" items, studentId
 * their id. Classroom optimisation: the bad behaviours ("optItem" {itemId, itemName}) a teacher records for a student
 * in a lesson ("optRecord" {termCode, teamId, studentId, checkDate, checkRange, itemId, userId}). Incentives: the
 * items ("incentiveItem") a student gets on a day ("incentiveRecord", the same without checkRange). Development: a
 * student's monthly score ("progressScore" {schoolYear, termCode, teamId, checkDate (a day of the month), studentId, score, userId}). Star
 * individuals: types 1..3 are a month's stars of a class, a grade, the school, 4..6 a term's; a student's standing
 * is the number of incentives in the period; an evaluation ("starEva" {type, objectId, period, date, students})
 * keeps the first N with any (N per term and type in "starSetting" {schoolId, termCode, type, count}, else 3).
 * The statistics pages of the three (the class evaluation's statistics screen) list a parent's children, or the school's students, with their
 * bad behaviours, incentives or latest development score; they replace RoutesEvaluation's placeholders.
 */
public class RoutesStudentEvaluation implements Table.Part {
    static final String[] STAR_TYPES = {"班级月度之星", "年级月度之星", "全校月度之星", "班级学期之星", "年级学期之星", "全校学期之星"};

    @Override
    public void declare(Table t) {
        t.api("/school/basic/term/month/list").compute(RoutesStudentEvaluation::months);

        t.api("/school/moral/class/student/list").compute(RoutesStudentEvaluation::students);
        t.api("/school/moral/class/listByScore").compute(q -> items(q, "optItem", "optRecord", true));
        t.api("/school/moral/class/batchSetScore").compute(q -> setItems(q, "optItem", "optRecord", true));
        t.api("/school/moral/class/listByTeam").compute(RoutesStudentEvaluation::behaviours);

        t.api("/school/moral/increase/student/list").compute(RoutesStudentEvaluation::students);
        t.api("/school/moral/increase/listByScore").compute(q -> items(q, "incentiveItem", "incentiveRecord", false));
        t.api("/school/moral/increase/batchSetScore").compute(q -> setItems(q, "incentiveItem", "incentiveRecord", false));
        t.api("/school/moral/increase/listByTeam").compute(RoutesStudentEvaluation::incentives);

        t.api("/school/moral/progress/listByScore").compute(RoutesStudentEvaluation::progress);
        t.api("/school/moral/progress/batchSetScore").compute(RoutesStudentEvaluation::setProgress);

        t.api("/school/moral/star/listByEva").compute(q -> stars(q, false));
        t.api("/school/moral/star/evaluate").compute(q -> stars(q, true));
        t.api("/school/moral/star/listByCount").compute(RoutesStudentEvaluation::starCounts);
        t.api("/school/moral/star/batchSetCount").compute(RoutesStudentEvaluation::setStarCounts);

        t.base("/school/moral/class/summany").compute(q -> summary(q, "课堂优化统计", "不良表现（次）", s -> "" + records(q, "optRecord", s)));
        t.base("/school/moral/incentive/summany").compute(q -> summary(q, "激励评价统计", "获得激励（次）", s -> "" + records(q, "incentiveRecord", s)));
        t.base("/school/moral/normal/summany").compute(q -> summary(q, "发展评价统计", "最近一月评分", s -> lastScore(q, s)));
    }

    // ---- statistics pages (the statistics screen's web view): a parent's children, or the school's students ----

    static Object summary(Req q, String title, String head, Function<JsonObject, String> cell) throws Fail {
        String userId = q.need("userId");
        List<JsonObject> students = "PARENT".equals(q.p("role")) ? q.store.where("student", "parentIds", userId) : q.store.where("student", "schoolId", q.need("schoolId"));
        StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>学生</th><th>班级</th><th>" + head + "</th></tr>");
        for (JsonObject s : students)
            b.append("<tr><td>").append(Store.str(s.get("name"))).append("</td><td>").append(Store.str(s.get("teamName"))).append("</td><td>")
                    .append(cell.apply(s)).append("</td></tr>");
        return RoutesEvaluation.page(title, b.append("</table>").toString());
    }

    static int records(Req q, String coll, JsonObject student) {
        return q.store.where(coll, "studentId", Store.str(student.get("id"))).size();
    }

    /** The score of the latest month the student has one, "score（yyyy-MM）", or "-". */
    static String lastScore(Req q, JsonObject student) {
        JsonObject last = null;
        for (JsonObject p : q.store.where("progressScore", "studentId", Store.str(student.get("id"))))
            if (last == null || Store.str(p.get("checkDate")).compareTo(Store.str(last.get("checkDate"))) > 0) last = p;
        return last == null ? "-" : Store.num(last.get("score")) + "（" + Store.str(last.get("checkDate")).substring(0, 7) + "）";
    }

    /** The months from beginDate's to endDate's: {periodCode, name, beginDate, endDate, isCurrent, date (the 1st)}. */
    static Object months(Req q) throws Fail {
        LocalDate begin = RoutesEvaluation.day(q.need("beginDate")), end = RoutesEvaluation.day(q.need("endDate")), today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        int n = 1;
        for (LocalDate m = begin.withDayOfMonth(1); !m.isAfter(end); m = m.plusMonths(1), n++) {
            JsonObject o = new JsonObject();
            o.addProperty("periodCode", "" + n);
            o.addProperty("name", m.getYear() + "年" + m.getMonthValue() + "月");
            o.addProperty("beginDate", (m.isBefore(begin) ? begin : m).toString());
            o.addProperty("endDate", (m.plusMonths(1).minusDays(1).isAfter(end) ? end : m.plusMonths(1).minusDays(1)).toString());
            o.addProperty("isCurrent", m.getYear() == today.getYear() && m.getMonth() == today.getMonth() ? 1 : 0);
            o.addProperty("date", m.toString());
            out.add(o);
        }
        return out;
    }

    // ---- students ----

    /** The students of a class by student number. */
    static List<JsonObject> team(Req q, String teamId) throws Fail {
        RoutesEvaluation.team(q, teamId);
        List<JsonObject> list = q.store.where("student", "teamId", teamId);
        list.sort(Comparator.comparing(s -> Store.str(s.get("studentNo"))));
        return list;
    }

    static JsonObject student(Req q, String studentId) throws Fail {
        JsonObject s = q.store.first("student", "id", studentId);
        if (s == null) throw new Fail("020101", "学生不存在");
        return s;
    }

    /** A student row as the lists give it: {studentId, studentName, userIcon, sex, teamId}. */
    static JsonObject row(JsonObject s) {
        JsonObject o = new JsonObject();
        o.add("studentId", s.get("id"));
        o.add("studentName", s.get("name"));
        o.add("userIcon", s.get("userIcon"));
        o.add("sex", s.get("sex"));
        o.add("teamId", s.get("teamId"));
        return o;
    }

    static Object students(Req q) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : team(q, q.need("teamId"))) out.add(row(s));
        return out;
    }

    // ---- a student's items on a day (and lesson): bad behaviours, incentives ----

    static boolean recorded(JsonObject r, String studentId, LocalDate day, String range) {
        return Store.equal(r.get("studentId"), studentId) && Store.str(r.get("checkDate")).equals(day.toString())
                && (range == null || Store.str(r.get("checkRange")).equals(range));
    }

    /** Every item with score 1 when the student has it on the day (and in the lesson), else 0. */
    static Object items(Req q, String itemColl, String recordColl, boolean lesson) throws Fail {
        String studentId = q.need("studentId");
        student(q, studentId);
        LocalDate day = RoutesEvaluation.day(q.need("checkDate"));
        String range = lesson ? q.need("checkRange") : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : q.store.all(itemColl)) {
            JsonObject o = i.deepCopy();
            o.addProperty("score", q.store.find(recordColl, r -> recorded(r, studentId, day, range) && Store.equal(r.get("itemId"), Store.str(i.get("itemId")))).isEmpty() ? 0 : 1);
            out.add(o);
        }
        return out;
    }

    /** Replaces the student's items of the day (and lesson) by those posted with a score above 0 ({itemId, score}). */
    static Object setItems(Req q, String itemColl, String recordColl, boolean lesson) throws Fail {
        String studentId = q.need("studentId"), teamId = q.need("teamId"), userId = q.need("userId"), termCode = q.need("termCode");
        if (!Store.equal(student(q, studentId).get("teamId"), teamId)) throw new Fail("020101", "学生不在该班级");
        LocalDate day = RoutesEvaluation.day(q.need("checkDate"));
        String range = lesson ? q.need("checkRange") : null;
        List<String> keep = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(q.need("stuItemDatas")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (q.store.first(itemColl, "itemId", Store.str(r.get("itemId"))) == null) throw new Fail("020101", "评价项不存在");
            if (Store.num(r.get("score")) > 0) keep.add(Store.str(r.get("itemId")));
        }
        q.store.remove(recordColl, r -> recorded(r, studentId, day, range));
        for (String itemId : keep) {
            JsonObject r = new JsonObject();
            r.addProperty("termCode", termCode);
            r.addProperty("teamId", teamId);
            r.addProperty("studentId", studentId);
            r.addProperty("checkDate", day.toString());
            if (lesson) r.addProperty("checkRange", range);
            r.addProperty("itemId", itemId);
            r.addProperty("userId", userId);
            q.store.insert(recordColl, r);
        }
        return true;
    }

    static String name(Req q, String userId) {
        JsonObject u = q.store.first("user", "userId", userId);
        if (u == null) u = q.store.first("teacher", "userId", userId);
        return u == null ? "" : Store.str(u.get("name"));
    }

    /** A class's bad behaviours between two days, one row per student and lesson, newest day first. */
    static Object behaviours(Req q) throws Fail {
        String teamId = q.need("teamId"), termCode = q.need("termCode");
        team(q, teamId);
        LocalDate begin = RoutesEvaluation.day(q.need("beginDate")), end = RoutesEvaluation.day(q.need("endDate"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        List<JsonObject> records = q.store.find("optRecord", r -> Store.equal(r.get("teamId"), teamId) && Store.equal(r.get("termCode"), termCode));
        records.sort(Comparator.comparing((JsonObject r) -> Store.str(r.get("checkDate"))).reversed().thenComparing(r -> Store.str(r.get("checkRange"))));
        for (JsonObject r : records) {
            LocalDate day = LocalDate.parse(Store.str(r.get("checkDate")));
            if (day.isBefore(begin) || day.isAfter(end)) continue;
            JsonObject item = q.store.first("optItem", "itemId", Store.str(r.get("itemId")));
            String key = Store.str(r.get("studentId")) + "/" + day + "/" + Store.str(r.get("checkRange"));
            JsonObject o = rows.get(key);
            if (o == null) {
                o = row(student(q, Store.str(r.get("studentId"))));
                o.addProperty("checkDate", day + " " + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                o.add("checkRange", r.get("checkRange"));
                o.addProperty("teacherIdName", name(q, Store.str(r.get("userId"))));
                o.addProperty("badBehaviours", Store.str(item.get("itemName")));
                rows.put(key, o);
            } else {
                o.addProperty("badBehaviours", Store.str(o.get("badBehaviours")) + "、" + Store.str(item.get("itemName")));
            }
        }
        return new ArrayList<>(rows.values());
    }

    // ---- monthly totals: incentives, development ----

    /** {studentId, number (place in the class by student number), studentName} */
    static JsonObject numbered(JsonObject s, int number) {
        JsonObject o = new JsonObject();
        o.add("studentId", s.get("id"));
        o.addProperty("number", number);
        o.add("studentName", s.get("name"));
        return o;
    }

    static String month(Req q) throws Fail {
        return RoutesEvaluation.day(q.need("checkDate")).toString().substring(0, 7);
    }

    /** Each student of the class with the number of incentives in the month. */
    static Object incentives(Req q) throws Fail {
        String month = month(q);
        List<JsonObject> out = new ArrayList<>();
        int n = 1;
        for (JsonObject s : team(q, q.need("teamId"))) {
            JsonObject o = numbered(s, n++);
            o.addProperty("count", q.store.find("incentiveRecord", r -> Store.equal(r.get("studentId"), Store.str(s.get("id")))
                    && Store.str(r.get("checkDate")).startsWith(month)).size());
            out.add(o);
        }
        return out;
    }

    static JsonObject progressRow(Req q, String studentId, String month) {
        List<JsonObject> l = q.store.find("progressScore", p -> Store.equal(p.get("studentId"), studentId) && Store.str(p.get("checkDate")).startsWith(month));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Each student of the class with the month's development score (0 when none). */
    static Object progress(Req q) throws Fail {
        String month = month(q);
        List<JsonObject> out = new ArrayList<>();
        int n = 1;
        for (JsonObject s : team(q, q.need("teamId"))) {
            JsonObject o = numbered(s, n++);
            JsonObject p = progressRow(q, Store.str(s.get("id")), month);
            o.addProperty("count", p == null ? 0 : Store.num(p.get("score")));
            out.add(o);
        }
        return out;
    }

    /** Writes the month's scores ({studentId, score}, 0 to 100) of students of the class. */
    static Object setProgress(Req q) throws Fail {
        String teamId = q.need("teamId"), month = month(q);
        List<JsonObject> students = team(q, teamId);
        JsonArray datas = JsonParser.parseString(q.need("studentScoreDatas")).getAsJsonArray();
        for (JsonElement e : datas) {
            JsonObject d = e.getAsJsonObject();
            String id = Store.str(d.get("studentId"));
            long score = Store.num(d.get("score"));
            if (students.stream().noneMatch(s -> Store.equal(s.get("id"), id))) throw new Fail("020101", "学生不在该班级");
            if (score < 0 || score > 100) throw new Fail("060112", "评分应在0到100之间");
        }
        for (JsonElement e : datas) {
            JsonObject d = e.getAsJsonObject();
            String id = Store.str(d.get("studentId"));
            JsonObject p = progressRow(q, id, month);
            if (p == null) {
                p = new JsonObject();
                p.addProperty("studentId", id);
                p.addProperty("checkDate", RoutesEvaluation.day(q.need("checkDate")).toString());
                q.store.insert("progressScore", p);
            }
            p.addProperty("schoolYear", q.need("schoolYear"));
            p.addProperty("termCode", q.need("termCode"));
            p.addProperty("teamId", teamId);
            p.addProperty("userId", q.need("userId"));
            p.addProperty("score", Store.num(d.get("score")));
        }
        return true;
    }

    // ---- star individuals ----

    /** The period of a type: the month of checkDate (types 1..3) or the term (4..6), as [begin, end, key]. */
    static String[] period(Req q, int type) throws Fail {
        if (type <= 3) {
            LocalDate m = RoutesEvaluation.day(q.need("checkDate")).withDayOfMonth(1);
            return new String[] {m.toString(), m.plusMonths(1).minusDays(1).toString(), m.toString().substring(0, 7)};
        }
        String year = q.need("schoolYear"), term = q.need("termCode");
        for (JsonObject y : q.store.where("schoolYear", "schoolYear", year))
            for (JsonElement t : y.getAsJsonArray("schoolTermlist")) {
                JsonObject o = t.getAsJsonObject();
                if (Store.str(o.get("schoolTermCode")).equals(term))
                    return new String[] {Store.str(o.get("beginDate")), Store.str(o.get("finishDate")), year + "-" + term};
            }
        throw new Fail("020101", "学期不存在");
    }

    /** The students of the type's class, grade or school, most incentives in the period first. */
    static List<JsonObject> standing(Req q, int type, String objectId, String[] period) {
        String field = type % 3 == 1 ? "teamId" : type % 3 == 2 ? "gradeId" : "schoolId";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : q.store.where("student", field, objectId)) {
            JsonObject o = row(s);
            o.add("teamName", s.get("teamName"));
            o.addProperty("count", q.store.find("incentiveRecord", r -> Store.equal(r.get("studentId"), Store.str(s.get("id")))
                    && Store.str(r.get("checkDate")).compareTo(period[0]) >= 0 && Store.str(r.get("checkDate")).compareTo(period[1]) <= 0).size());
            o.addProperty("flag", 0);
            o.add("studentNo", s.get("studentNo"));
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> -Store.num(o.get("count"))).thenComparing(o -> Store.str(o.get("studentNo"))));
        return out;
    }

    /**
     * The stars of the type's class, grade or school in the period once evaluated (flag 1, date), else everyone's
     * standing (flag 0). Evaluating keeps the first N with incentives (N from the settings, else 3).
     */
    static Object stars(Req q, boolean evaluate) throws Fail {
        int t;
        try {
            t = Integer.parseInt(q.need("type"));
        } catch (NumberFormatException x) {
            t = 0;
        }
        final int type = t;
        if (type < 1 || type > 6) throw new Fail("060112", "类型错误");
        String objectId = q.need("objectId");
        String[] period = period(q, type);
        List<JsonObject> evas = q.store.find("starEva", e -> Store.num(e.get("type")) == type && Store.equal(e.get("objectId"), objectId)
                && Store.str(e.get("period")).equals(period[2]));
        if (!evaluate) {
            if (!evas.isEmpty()) return evas.get(0).get("students");
            return standing(q, type, objectId, period);
        }
        JsonObject setting = null;
        for (JsonObject c : q.store.where("starSetting", "type", "" + type))
            if (Store.equal(c.get("termCode"), q.need("termCode"))) setting = c;
        long n = setting == null ? 3 : Store.num(setting.get("count"));
        JsonArray stars = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonObject o : standing(q, type, objectId, period)) {
            if (stars.size() >= n || Store.num(o.get("count")) == 0) break;
            o.addProperty("flag", 1);
            o.addProperty("date", today);
            stars.add(o);
        }
        q.store.remove("starEva", evas::contains);
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("objectId", objectId);
        e.addProperty("period", period[2]);
        e.addProperty("date", today);
        e.add("students", stars);
        q.store.insert("starEva", e);
        return stars;
    }

    /** The six types with how many stars each has in the term (3 when not set). */
    static Object starCounts(Req q) throws Fail {
        String termCode = q.need("termCode");
        q.need("schoolId");
        List<JsonObject> out = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "" + i);
            o.addProperty("typeName", STAR_TYPES[i - 1]);
            o.addProperty("termCode", termCode);
            o.addProperty("count", 3);
            for (JsonObject c : q.store.where("starSetting", "type", "" + i))
                if (Store.equal(c.get("termCode"), termCode)) o.add("count", c.get("count"));
            out.add(o);
        }
        return out;
    }

    /** Sets how many stars types have in a term ({type, count, termCode}). */
    static Object setStarCounts(Req q) throws Fail {
        String schoolId = q.need("schoolId");
        for (JsonElement e : JsonParser.parseString(q.need("datas")).getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            String type = Store.str(d.get("type")), termCode = Store.str(d.get("termCode"));
            if (termCode.isEmpty() || Store.num(d.get("count")) < 0) throw new Fail("060112", "设置有误");
            q.store.remove("starSetting", c -> Store.equal(c.get("type"), type) && Store.equal(c.get("termCode"), termCode));
            JsonObject c = new JsonObject();
            c.addProperty("schoolId", schoolId);
            c.addProperty("termCode", termCode);
            c.addProperty("type", type);
            c.addProperty("count", Store.num(d.get("count")));
            q.store.insert("starSetting", c);
        }
        return true;
    }
}
