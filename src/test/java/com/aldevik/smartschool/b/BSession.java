package com.aldevik.smartschool.b;

import android.content.Context;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.robolectric.RuntimeEnvironment;

/**
 * Signs in through the stand-in and leaves what MainActivity leaves for the class screens: the identity, the
 * teacher's classes in class_table (names cut to "(1)班") and each class's subjects in teacher_subject.
 */
final class BSession {
    private BSession() {
    }

    static UserInfo signIn(String user, String roleCode, Identity.IdentityType type) throws Exception {
        UserInfo info = StandIn.signIn(user, roleCode);
        Context c = RuntimeEnvironment.getApplication();
        Identity.getInstance().setIdentity(c, type);
        DataBaseTool db = DataBaseTool.getInstance(c);
        db.delete("class_table", new String[0], new String[0]);
        db.delete("teacher_subject", new String[0], new String[0]);
        Class.release();
        URLManageUtil u = URLManageUtil.getInstance();
        String kind = type == Identity.IdentityType.HEAD_TEACHER ? "1" : type == Identity.IdentityType.SUBJECT_TEACHER ? "2" : "0";
        for (ClassSaveModel m : list(u.getQueryClassDataUrl(), u.getQueryClassDataParams(info.getSchoolId(), "" + info.getUserId(), kind), ClassSaveModel.class)) {
            m.setName(m.getName().substring(m.getName().indexOf("(")));
            m.setType(type.getId());
            db.insert("class_table", m);
            for (SubjectModel s : list(u.getTeamSubjectsUrl(), u.getTeamSubjectsUrlParams(m.getId()), SubjectModel.class)) {
                s.setTeamId(m.getId());
                db.insert("teacher_subject", s);
            }
        }
        return info;
    }

    static <T> List<T> list(String url, RequestParams params, java.lang.Class<T> type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        HttpEntity entity = params.getEntity(null);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
        try (OutputStream out = c.getOutputStream()) {
            entity.writeTo(out);
        }
        BasicList<T> answer = new BasicList<>();
        try (InputStream in = c.getInputStream()) {
            answer.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        }
        return answer.getData();
    }
}
