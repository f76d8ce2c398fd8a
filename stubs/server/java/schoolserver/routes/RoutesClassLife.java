/*
 * Registers class-life request paths on the Table and answers them from the in-memory Store: class
 * albums, blackboard notices, welcome texts, exams, study shares, class images and per-room device
 * timers. Write handlers read required parameters through need, turn uploaded file ids into URLs
 * through the server's fileUrl, and insert or replace rows. Album pictures sit in their own table,
 * and refresh copies them back into each album's lists after every change.
 */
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

import java.util.List;

/** Stand-in paths of class life: class album, blackboard, welcome and exam modes, study style, class image, device timer. */
public class RoutesClassLife implements Table.Part {
    @Override
    public void declare(Table t) {
        t.api("/bp/bwPictureAlbum/getPictureAlbumList").list("pictureAlbum", "teamId");
        t.api("/bp/bwPictureAlbum/createPictureAlbum").compute(RoutesClassLife::createAlbum);
        t.api("/bp/bwPictureAlbum/add").compute(RoutesClassLife::addPictures);
        t.api("/bp/bwPictureAlbum/deleteFromAlbum").compute(RoutesClassLife::deletePictures);
        t.api("/bp/bwPictureAlbum/delete").delete("pictureAlbum", "pictureAlbumId=id");

        t.api("/bp/notice/blackBoard/list").list("blackBoard", "teamId");
        t.api("/bp/notice/createBlackBoardNews").compute(RoutesClassLife::createBlackBoard);
        t.api("/bp/notice/delete").compute(RoutesClassLife::deleteNotice);

        t.api("/bp/info/getWelcomeTextInfo").compute(q -> newest(q.list("welcomeText", "teamId")));
        t.api("/bp/info/createWelcomeTexts").compute(RoutesClassLife::createWelcome);

        t.api("/bp/exam/list").list("exam", "teamId");
        t.api("/bp/exam/createExam").compute(RoutesClassLife::createExam);
        t.api("/bp/exam/delete").delete("exam", "examId=id");

        t.api("/bp/studyShare/list").list("studyShare", "teamId");
        t.api("/bp/studyShare/createStudyShare").compute(RoutesClassLife::createStudyShare);
        t.api("/bp/studyShare/deleteStudyShare").delete("studyShare", "studyShareId=id");

        t.api("/bp/teamImage/getTeamImage").compute(q -> newest(q.list("teamImage", "teamId")));
        t.api("/bp/teamImage/createTeamImage").compute(RoutesClassLife::createTeamImage);

        t.api("/bp/bpSignageAuto/getBpSignageAutoListByRoomId").compute(RoutesClassLife::deviceTimes);
        t.api("/bp/bpSignageAuto/createOrModifyBpSignageAutosByRooms").compute(RoutesClassLife::setDeviceTimes);
    }

    // ---- class album: "pictureAlbum" {id, teamId, postUserId, name, createDate, imageDetailList[{id, url, uuid}],
    // imageUrlList[], totalRows}; its pictures also in "albumPicture" {id, albumId, url, uuid}

    static Object createAlbum(Req q) throws Fail {
        JsonObject a = new JsonObject();
        a.addProperty("teamId", q.need("teamId"));
        a.addProperty("postUserId", q.need("postUserId"));
        a.addProperty("name", q.need("name"));
        a.add("createDate", SchoolServer.value("@ms"));
        q.store.insert("pictureAlbum", a);
        pictures(q, a, array(q.p("uuidList")));
        return a;
    }

    static Object addPictures(Req q) throws Fail {
        JsonObject a = q.store.first("pictureAlbum", "id", q.need("pictureAlbumId"));
        if (a == null) throw new Fail("020101", "相册不存在");
        return pictures(q, a, array(q.need("pictureUuid")));
    }

    static Object deletePictures(Req q) throws Fail {
        JsonArray gone = array(q.need("pictureIds"));
        for (JsonElement id : gone) q.store.remove("albumPicture", o -> Store.equal(o.get("id"), id.getAsString()));
        for (JsonObject a : q.store.all("pictureAlbum")) refresh(q, a);
        return true;
    }

    /** Adds the uploaded files to the album; answers the new pictures. */
    static JsonArray pictures(Req q, JsonObject album, JsonArray uuids) throws Fail {
        JsonArray added = new JsonArray();
        for (JsonElement uuid : uuids) {
            JsonObject p = new JsonObject();
            p.add("albumId", album.get("id"));
            p.addProperty("url", url(q, uuid.getAsString()));
            p.addProperty("uuid", uuid.getAsString());
            added.add(q.store.insert("albumPicture", p));
        }
        refresh(q, album);
        return added;
    }

    static void refresh(Req q, JsonObject album) {
        JsonArray details = new JsonArray(), urls = new JsonArray();
        for (JsonObject p : q.store.where("albumPicture", "albumId", Store.str(album.get("id")))) {
            JsonObject d = p.deepCopy();
            d.remove("albumId");
            details.add(d);
            urls.add(p.get("url"));
        }
        album.add("imageDetailList", details);
        album.add("imageUrlList", urls);
        album.addProperty("totalRows", urls.size());
    }

    // ---- blackboard: "blackBoard" {id, teamId, content, file, imgUrl, createDate (ms)}

    static Object createBlackBoard(Req q) throws Fail {
        JsonObject n = new JsonObject();
        // one notice table on the real server: ids stay apart from the office's lost-and-found notices
        long max = 0;
        for (String c : new String[] {"blackBoard", "lostNotice"})
            for (JsonObject o : q.store.all(c)) max = Math.max(max, Store.num(o.get("id")));
        n.addProperty("id", max + 1);
        n.addProperty("teamId", q.need("teamId"));
        n.addProperty("content", q.need("content"));
        n.addProperty("file", q.need("file"));
        n.addProperty("imgUrl", url(q, q.p("file")));
        n.add("createDate", SchoolServer.value("@ms"));
        return q.store.insert("blackBoard", n);
    }

    /** /bp/notice/delete serves the blackboard and the office's lost and found (same path, one notice table). */
    static Object deleteNotice(Req q) throws Fail {
        String id = q.need("noticeId");
        for (String c : new String[] {"blackBoard", "lostNotice"})
            if (q.store.remove(c, o -> Store.equal(o.get("id"), id)) > 0) return true;
        throw new Fail("020101", "no such item");
    }

    // ---- welcome text: "welcomeText" {id, teamId, schoolId, gradeId, welcomeText, welcomeTextTime, welcomeTextEndTime (ms), createDate, modifyDate}

    static Object createWelcome(Req q) throws Fail {
        String text = q.need("welcomeText");
        for (String team : q.need("teamIds").split(",")) {
            JsonObject w = new JsonObject();
            q.params.forEach(w::addProperty);
            w.remove("teamIds");
            w.addProperty("teamId", team.trim());
            w.addProperty("welcomeText", text);
            w.add("createDate", SchoolServer.value("@ms"));
            w.add("modifyDate", w.get("createDate"));
            q.store.insert("welcomeText", w);
        }
        return true;
    }

    // ---- exams: "exam" {id, schoolId, teamId, subjectCode, subjectName, examRoomName, teacherName, content, startTime, finishTime, createDate (ms)}

    static Object createExam(Req q) throws Fail {
        JsonObject e = new JsonObject();
        for (String k : new String[] {"schoolId", "teamId", "startTime", "finishTime", "teacherName", "subjectCode"})
            e.addProperty(k, q.need(k));
        JsonObject subject = q.store.first("subject", "code", q.p("subjectCode"));
        e.addProperty("subjectName", subject == null ? "" : Store.str(subject.get("name")));
        e.addProperty("examRoomName", q.need("room"));
        e.addProperty("content", q.p("content"));
        e.add("createDate", SchoolServer.value("@ms"));
        return q.store.insert("exam", e);
    }

    // ---- study style: "studyShare" {id, teamId, uuids[], imageUrlList[], createDate (ms)}

    static Object createStudyShare(Req q) throws Fail {
        JsonArray uuids = array(q.need("uuids")), urls = new JsonArray();
        if (uuids.size() == 0) throw new Fail("060111", "missing parameter uuids");
        for (JsonElement u : uuids) urls.add(url(q, u.getAsString()));
        JsonObject s = new JsonObject();
        s.addProperty("teamId", q.need("teamId"));
        s.add("uuids", uuids);
        s.add("imageUrlList", urls);
        s.add("createDate", SchoolServer.value("@ms"));
        return q.store.insert("studyShare", s);
    }

    // ---- class image: "teamImage" {id, teamId, signature, backgroundTemplate | backgroundFile + backgroundUrl, modifyDate (ms)}, one per class

    static Object createTeamImage(Req q) throws Fail {
        String team = q.need("teamId");
        JsonObject i = new JsonObject();
        i.addProperty("teamId", team);
        i.addProperty("signature", q.need("signature"));
        if (q.p("backgroundFile") != null) {
            i.addProperty("backgroundFile", q.p("backgroundFile"));
            i.addProperty("backgroundUrl", url(q, q.p("backgroundFile")));
        } else {
            i.addProperty("backgroundTemplate", q.need("backgroundTemplate"));
        }
        i.add("modifyDate", SchoolServer.value("@ms"));
        q.store.remove("teamImage", o -> Store.equal(o.get("teamId"), team));
        return q.store.insert("teamImage", i);
    }

    // ---- device timer: "signageAuto" {roomId, weekDay (0 = Sunday), status ("1" on), openTime2, closeTime2 (HH:mm)}

    static Object deviceTimes(Req q) throws Fail {
        List<JsonObject> rows = q.store.where("signageAuto", "roomId", q.need("roomId"));
        if (!rows.isEmpty()) return rows;
        JsonArray week = new JsonArray();
        for (int d = 0; d < 7; d++) {
            JsonObject r = new JsonObject();
            r.addProperty("weekDay", d);
            r.addProperty("status", "0");
            r.addProperty("openTime2", "07:00");
            r.addProperty("closeTime2", "18:00");
            week.add(r);
        }
        return week;
    }

    static Object setDeviceTimes(Req q) throws Fail {
        JsonArray rows = array(q.need("content"));
        for (String room : q.need("roomIds").split(",")) {
            q.store.remove("signageAuto", o -> Store.equal(o.get("roomId"), room.trim()));
            for (JsonElement r : rows) {
                JsonObject o = r.getAsJsonObject().deepCopy();
                o.addProperty("roomId", room.trim());
                q.store.insert("signageAuto", o);
            }
        }
        return true;
    }

    // ---- helpers

    /** A posted JSON array (an empty or missing value is an empty array). */
    static JsonArray array(String json) throws Fail {
        if (json == null || json.trim().isEmpty()) return new JsonArray();
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("060112", "not a JSON array: " + json);
        }
    }

    static String url(Req q, String uuid) throws Fail {
        String url = q.server.fileUrl(uuid);
        if (url == null) throw new Fail("020101", "文件不存在");
        return url;
    }

    /** The item with the largest id, or null. */
    static JsonObject newest(List<JsonObject> l) {
        JsonObject best = null;
        for (JsonObject o : l) if (best == null || Store.num(o.get("id")) > Store.num(best.get("id"))) best = o;
        return best;
    }
}
