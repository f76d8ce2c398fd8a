package schoolserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import schoolserver.SchoolServer;
import schoolserver.Store;
import schoolserver.Table;
import schoolserver.Table.Fail;
import schoolserver.Table.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of the class brand: class trends ("circle"), activities ("activity"), honours ("award"),
 * the praise column ("praise"), duty students ("dutyWeek", "dutyDay"), class notices ("teamMessage"), the class
 * declaration ("team".signature), the seat chart, the screen lock ("screenAccess") and the welcome text ("welcome",
 * "welcomeTemplate"). Pictures are uploads (uuid) answered as their address.
 */
public class RoutesClassBrand implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/bp/circle/list").compute(RoutesClassBrand::circles);
        t.api("/bp/circle/like").compute(RoutesClassBrand::like);
        t.api("/bp/circle/deleteCircleMessage").delete("circle");
        t.api("/bp/circle/createCircleMessage").compute(q -> circle(q, new JsonObject()));
        t.base("/com/circle/message/update").compute(q -> circle(q, one(q, "circle", q.need("id"))));

        t.api("/bp/activity/list").compute(q -> page(q, q.list("activity", "teamId")));
        t.api("/bp/activity/deleteTeamActivity").delete("activity", "activityId=id");
        t.api("/bp/activity/createTeamActivity").compute(q -> activity(q, new JsonObject()));
        t.base("/school/team/activity/update").compute(q -> activity(q, one(q, "activity", q.need("id"))));

        t.api("/bp/award/list").compute(q -> page(q, q.list("award", "teamId")));
        t.api("/bp/award/deleteTeamAward").delete("award", "teamAwardId=id");
        t.api("/bp/award/createTeamAward").compute(q -> award(q, new JsonObject()));
        t.base("/school/team/award/update").compute(q -> award(q, one(q, "award", q.need("id"))));

        t.api("/bp/praise/list").compute(RoutesClassBrand::praiseDays);
        t.api("/bp/praise/createPraise").compute(q -> praise(q, new JsonObject()));
        t.api("/bp/praise/deletePraise").delete("praise", "praiseId=id");
        t.base("/school/team/praise/update").compute(q -> praise(q, one(q, "praise", q.need("id"))));

        t.api("/bp/dutyStudent/getDutyStudent").compute(RoutesClassBrand::dutyWeek);
        t.api("/bp/dutyStudent/createWeekDutyStudent").compute(RoutesClassBrand::setDutyWeek);
        t.api("/bp/dutyStudent/list").compute(RoutesClassBrand::dutyDays);
        t.api("/bp/dutyStudent/createDutyStudent").compute(RoutesClassBrand::setDutyDay);

        t.base("/school/team/message/listByTeam").list("teamMessage", "teamId");
        t.base("/school/team/message/addForTeam").create("teamMessage", "createDate=@ms");
        t.base("/school/team/message/update").update("teamMessage");
        t.base("/school/team/message/delete").delete("teamMessage");

        t.base("/school/team/signature/get").compute(q -> Store.str(one(q, "team", q.need("teamId")).get("signature")));
        t.base("/school/team/signature/set").compute(q -> {
            one(q, "team", q.need("teamId")).addProperty("signature", q.need("signature"));
            return true;
        });
        t.base("/school/team/seating/getTable").compute(RoutesClassBrand::seating);
        t.base("/school/team/account/getAccessConfig").compute(RoutesClassBrand::access);
        t.base("/school/team/account/setAccessConfig").compute(RoutesClassBrand::setAccess);

        t.base("/school/team/welcome/getByTeamId").get("welcome", "teamId");
        t.base("/school/team/welcome/getDefault").compute(q -> q.store.first("welcome", "teamId", "0"));
        t.base("/school/team/welcome/add").compute(q -> welcome(q, new JsonObject()));
        t.base("/school/team/welcome/update").compute(q -> welcome(q, one(q, "welcome", q.need("id"))));
        t.base("/school/team/welcome/template/getByTeamId").list("welcomeTemplate", "teamId");
        t.base("/school/team/welcome/template/getDefault").compute(q -> q.store.where("welcomeTemplate", "teamId", "0"));
    }

    /** The item of a collection with this id (or team id, for "team"); 020101 when there is none. */
    static JsonObject one(Req q, String coll, String id) throws Fail {
        JsonObject o = q.store.first(coll, "id", id);
        if (o == null) throw new Fail("020101", "no such item");
        return o;
    }

    /** Newest first; searchType 1 = newer than searchId, 2 = older; at most pageSize (default 10). */
    static List<JsonObject> page(Req q, List<JsonObject> l) {
        l.sort((a, b) -> Long.compare(Store.num(b.get("id")), Store.num(a.get("id"))));
        long id = (long) num(q.p("searchId"));
        if (id > 0 && "1".equals(q.p("searchType"))) l.removeIf(o -> Store.num(o.get("id")) <= id);
        if (id > 0 && "2".equals(q.p("searchType"))) l.removeIf(o -> Store.num(o.get("id")) >= id);
        int size = (int) num(q.p("pageSize"));
        return l.subList(0, Math.min(l.size(), size > 0 ? size : 10));
    }

    static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The ids of a posted JSON array ("[1,2]"); none for "" or null. */
    static List<String> ids(String json) {
        List<String> out = new ArrayList<>();
        if (json != null && json.trim().startsWith("["))
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) out.add(Store.str(e));
        return out;
    }

    /** Uploaded files as {fileUuid, fileUrl}. */
    static JsonArray files(Req q, String json) throws Fail {
        JsonArray out = new JsonArray();
        for (String uuid : ids(json)) {
            String url = q.server.fileUrl(uuid);
            if (url == null) throw new Fail("020101", "文件不存在");
            JsonObject f = new JsonObject();
            f.addProperty("fileUuid", uuid);
            f.addProperty("fileUrl", url);
            out.add(f);
        }
        return out;
    }

    /** Students by id, as the praise column shows them: {id, name, sex, userIcon, iconUrl}. */
    static JsonArray students(Req q, List<String> ids) throws Fail {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject s = one(q, "student", id), o = new JsonObject();
            o.add("id", s.get("id"));
            o.add("name", s.get("name"));
            o.add("sex", s.get("sex"));
            o.add("userIcon", s.get("userIcon"));
            o.add("iconUrl", s.get("userIcon"));
            out.add(o);
        }
        return out;
    }

    static long ms(String text, String format) throws Fail {
        try {
            return new SimpleDateFormat(format).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Fail("060111", "bad date " + text);
        }
    }

    /** The posted class id, which must name a class of the school (else 020101 "班级不存在"). */
    static String team(Req q) throws Fail {
        String id = q.need("teamId");
        if (q.store.first("team", "id", id) == null) throw new Fail("020101", "班级不存在");
        return id;
    }

    static String teamName(Req q, String teamId) {
        JsonObject team = q.store.first("team", "id", teamId);
        return team == null ? "" : Store.str(team.get("name"));
    }

    // ---- class trends: circle {id, teamId, posterId, content, postTime (ms), files[], likerIds[]}

    static Object circles(Req q) throws Fail {
        q.need("teamId");
        String user = q.p("userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(q, q.list("circle", "teamId"))) {
            JsonObject o = c.deepCopy();
            JsonArray likers = c.getAsJsonArray("likerIds");
            o.remove("likerIds");
            o.addProperty("likes", likers.size());
            o.addProperty("isLike", user != null && likers.toString().contains("\"" + user + "\"") ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    static Object like(Req q) throws Fail {
        JsonObject c = one(q, "circle", q.need("id"));
        String user = q.need("userId");
        JsonArray likers = c.getAsJsonArray("likerIds");
        likers.remove(new com.google.gson.JsonPrimitive(user));
        if ("1".equals(q.need("type"))) likers.add(user);
        return likers.size();
    }

    static Object circle(Req q, JsonObject c) throws Fail {
        c.addProperty("content", q.need("content"));
        c.add("files", files(q, q.p("files")));
        if (!c.has("id")) {
            c.addProperty("teamId", team(q));
            c.addProperty("posterId", q.need("posterId"));
            c.addProperty("postTime", String.valueOf(System.currentTimeMillis()));
            c.add("likerIds", new JsonArray());
            q.store.insert("circle", c);
        }
        return true;
    }

    // ---- class activities: activity {id, teamId, name, startTime, finishTime (ms), place, comment, activityImage, imgUrl, createDate (ms)}

    static Object activity(Req q, JsonObject a) throws Fail {
        boolean update = a.has("id");
        a.addProperty("name", q.need("name"));
        a.addProperty("place", q.need("place"));
        a.addProperty("comment", q.need("comment"));
        a.addProperty("activityImage", q.p("image"));
        String format = update ? "yyyy-MM-dd HH:mm:ss" : null;
        long start = update ? ms(q.need("startTime"), format) : (long) num(q.need("startTime"));
        long finish = update ? ms(q.need("finishTime"), format) : (long) num(q.need("finishTime"));
        if (start > finish) throw new Fail("020102", "活动时间无效");
        a.addProperty("startTime", start);
        a.addProperty("finishTime", finish);
        String uuid = q.p("uuid");
        // an update without an uploaded image keeps the picture it had
        if (!update || uuid != null) a.addProperty("imgUrl", uuid == null || uuid.isEmpty() ? "" : q.server.fileUrl(uuid));
        if (!update) {
            a.addProperty("teamId", team(q));
            a.addProperty("createDate", System.currentTimeMillis());
            q.store.insert("activity", a);
        }
        return true;
    }

    // ---- class honours: award {id, teamId, teamName, name, awardTime (yyyy-MM-dd), awardImage (uuid), awardImageURL, comment, createDate (ms)}

    static Object award(Req q, JsonObject a) throws Fail {
        boolean update = a.has("id");
        String uuid = q.need("awardImage"), url = q.server.fileUrl(uuid);
        if (url == null) throw new Fail("020101", "文件不存在");
        a.addProperty("name", q.need("name"));
        long time = update ? ms(q.need("awardTime"), "yyyy-MM-dd") : (long) num(q.need("awardTime"));
        a.addProperty("awardTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
        a.addProperty("awardImage", uuid);
        a.addProperty("awardImageURL", url);
        a.addProperty("comment", q.p("comment") == null ? "" : q.p("comment"));
        if (!update) {
            a.addProperty("teamId", team(q));
            a.addProperty("teamName", teamName(q, q.need("teamId")));
            a.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            q.store.insert("award", a);
        }
        return true;
    }

    // ---- praise column: praise {id, teamId, schoolId, posterId, content, medalId, postTime (yyyy-MM-dd HH:mm:ss), students[]}

    /** Praises grouped by day, newest day first: [{createDate (day ms), praiseClientList}]; searchDate pages by day. */
    static Object praiseDays(Req q) throws Fail {
        q.need("teamId");
        Map<Long, JsonArray> days = new LinkedHashMap<>();
        List<JsonObject> l = q.list("praise", "teamId");
        l.sort((a, b) -> Store.str(b.get("postTime")).compareTo(Store.str(a.get("postTime"))));
        String searchDate = q.p("searchDate"), type = q.p("searchType");
        long from = searchDate == null || searchDate.isEmpty() ? 0 : ms(searchDate, "yyyy-MM-dd");
        for (JsonObject p : l) {
            long day = ms(Store.str(p.get("postTime")).substring(0, 10), "yyyy-MM-dd");
            if (from > 0 && "1".equals(type) && day <= from) continue;
            if (from > 0 && "2".equals(type) && day >= from) continue;
            days.computeIfAbsent(day, k -> new JsonArray()).add(p);
        }
        List<JsonObject> out = new ArrayList<>();
        int size = (int) num(q.p("pageSize"));
        for (Map.Entry<Long, JsonArray> e : days.entrySet()) {
            if (out.size() == (size > 0 ? size : 10)) break;
            JsonObject d = new JsonObject();
            d.addProperty("createDate", e.getKey());
            d.add("praiseClientList", e.getValue());
            out.add(d);
        }
        return out;
    }

    static Object praise(Req q, JsonObject p) throws Fail {
        List<String> ids = ids(q.need("students"));
        if (ids.isEmpty()) throw new Fail("060111", "missing parameter students");
        p.addProperty("content", q.need("content"));
        p.addProperty("medalId", q.need("medalId"));
        p.add("students", students(q, ids));
        if (!p.has("id")) {
            p.addProperty("teamId", team(q));
            p.addProperty("schoolId", q.need("schoolId"));
            p.addProperty("posterId", q.need("posterId"));
            p.add("postTime", SchoolServer.value("@now"));
            q.store.insert("praise", p);
        }
        return true;
    }

    // ---- duty students: dutyWeek {teamId, week (0 Sunday .. 6), students[]}, dutyDay {teamId, dutyDate (day ms), students[]}

    static JsonArray dutyStudents(Req q, JsonObject duty, String photoField) throws Fail {
        JsonArray out = new JsonArray();
        if (duty != null)
            for (JsonElement id : duty.getAsJsonArray("students")) {
                JsonObject s = one(q, "student", Store.str(id)), o = new JsonObject();
                o.add("userId", s.get("id"));
                o.add("studentName", s.get("name"));
                o.add(photoField, s.get("userIcon"));
                out.add(o);
            }
        return out;
    }

    /** Monday to Friday: [{dayOfWeek, tduList: [{userId, studentName, imgUrl}]}]. */
    static Object dutyWeek(Req q) throws Fail {
        String team = q.need("teamId");
        List<JsonObject> out = new ArrayList<>();
        for (int day = 1; day <= 5; day++) {
            final String week = String.valueOf(day);
            List<JsonObject> l = q.store.find("dutyWeek", o -> Store.equal(o.get("teamId"), team) && Store.equal(o.get("week"), week));
            JsonObject d = new JsonObject();
            d.addProperty("dayOfWeek", day);
            d.add("tduList", dutyStudents(q, l.isEmpty() ? null : l.get(0), "imgUrl"));
            out.add(d);
        }
        return out;
    }

    static Object setDutyWeek(Req q) throws Fail {
        String team = team(q), week = q.need("week");
        JsonArray students = new JsonArray();
        for (String id : ids(q.need("students"))) students.add(one(q, "student", id).get("id"));
        q.store.remove("dutyWeek", o -> Store.equal(o.get("teamId"), team) && Store.equal(o.get("week"), week));
        JsonObject d = new JsonObject();
        d.addProperty("teamId", team);
        d.addProperty("week", week);
        d.add("students", students);
        q.store.insert("dutyWeek", d);
        return true;
    }

    /** Each day from startDate to endDate (ms): [{dutyDate (ms), students: [{userId, studentName, userIcon}]}]. */
    static Object dutyDays(Req q) throws Fail {
        String team = q.need("teamId");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) num(q.need("startDate")));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        List<JsonObject> out = new ArrayList<>();
        for (long end = (long) num(q.need("endDate")); c.getTimeInMillis() <= end && out.size() < 31; c.add(Calendar.DATE, 1)) {
            String day = String.valueOf(c.getTimeInMillis());
            List<JsonObject> l = q.store.find("dutyDay", o -> Store.equal(o.get("teamId"), team) && Store.equal(o.get("dutyDate"), day));
            JsonObject d = new JsonObject();
            d.addProperty("dutyDate", day);
            d.add("students", dutyStudents(q, l.isEmpty() ? null : l.get(0), "userIcon"));
            out.add(d);
        }
        return out;
    }

    static Object setDutyDay(Req q) throws Fail {
        String team = team(q);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) num(q.need("dutyDate")));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String day = String.valueOf(c.getTimeInMillis());
        JsonArray students = new JsonArray();
        for (String id : ids(q.need("students"))) students.add(one(q, "student", id).get("id"));
        q.store.remove("dutyDay", o -> Store.equal(o.get("teamId"), team) && Store.equal(o.get("dutyDate"), day));
        JsonObject d = new JsonObject();
        d.addProperty("teamId", team);
        d.addProperty("dutyDate", day);
        d.add("students", students);
        q.store.insert("dutyDay", d);
        return true;
    }

    // ---- seat chart, screen lock, welcome text

    /** The class's students in columns of four seats, column after column: [[{studentName, studentSex, userIcon}]]. */
    static Object seating(Req q) throws Fail {
        List<JsonArray> columns = new ArrayList<>();
        for (JsonObject s : q.store.where("student", "teamId", q.need("teamId"))) {
            if (columns.isEmpty() || columns.get(columns.size() - 1).size() == 4) columns.add(new JsonArray());
            JsonObject seat = new JsonObject();
            seat.add("studentName", s.get("name"));
            seat.add("studentSex", s.get("sex"));
            seat.add("userIcon", s.get("userIcon"));
            columns.get(columns.size() - 1).add(seat);
        }
        return columns;
    }

    /** The class's screen lock; a class never set is unlocked (accessType 0). */
    static Object access(Req q) throws Fail {
        JsonObject a = q.store.first("screenAccess", "teamId", q.need("teamId"));
        if (a != null) return a;
        a = new JsonObject();
        a.addProperty("teamId", q.need("teamId"));
        a.addProperty("accessType", 0);
        a.addProperty("accessCode", "");
        return a;
    }

    /** Stores the class's screen lock; answers no data (the app reads this answer as a list). */
    static Object setAccess(Req q) throws Fail {
        JsonObject a = q.store.first("screenAccess", "teamId", team(q));
        if (a == null) a = q.store.insert("screenAccess", new JsonObject());
        q.merge(a);
        return null;
    }

    static Object welcome(Req q, JsonObject w) throws Fail {
        if (!w.has("id")) {
            w.addProperty("teamId", q.need("teamId"));
            w.addProperty("schoolId", q.p("schoolId"));
        }
        w.addProperty("content", q.need("content"));
        for (String k : new String[] {"backgroundType", "backgroundColor", "fileUuid", "playSpeed", "fontSize", "fontColor", "fontBackcolor"})
            w.addProperty(k, q.p(k));
        JsonObject template = q.store.first("welcomeTemplate", "fileUuid", q.p("fileUuid"));
        w.addProperty("fileUrl", template != null ? Store.str(template.get("fileUrl")) : q.server.fileUrl(q.p("fileUuid")));
        if (!w.has("id")) q.store.insert("welcome", w);
        return true;
    }
}
