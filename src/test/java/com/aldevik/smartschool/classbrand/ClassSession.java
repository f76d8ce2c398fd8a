package com.aldevik.smartschool.classbrand;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.utils.URLManageUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * Signs in through the stand-in and leaves what MainActivity leaves for the class screens: the identity, the
 * teacher's classes in class_table (names cut to "(1)班") and each class's subjects in teacher_subject.
 */
final class ClassSession {
    private ClassSession() {
    }

    static UserInfo signIn(String user, String roleCode, Identity.IdentityType type) throws Exception {
        UserInfo info = StandIn.signIn(user, roleCode);
        Context c = RuntimeEnvironment.getApplication();
        Identity.getInstance().setIdentity(c, type);
        DataBaseTool db = DataBaseTool.getInstance(c);
        // Clears teacher_subject before refilling it, because rows are only ever inserted below.
        // Without this, a second sign-in in the same process would leave the earlier subjects
        // beside the new ones.
        db.delete("teacher_subject", new String[0], new String[0]);
        URLManageUtil u = URLManageUtil.getInstance();
        for (ClassSaveModel m : StandIn.keepClasses(info, type)) {
            for (SubjectModel s : StandIn.list(u.getTeamSubjectsUrl(), u.getTeamSubjectsUrlParams(m.getId()), SubjectModel.class)) {
                // Tags each subject with the class it was fetched for, so the rows of different
                // classes stay apart in teacher_subject.
                s.setTeamId(m.getId());
                db.insert("teacher_subject", s);
            }
        }
        return info;
    }
}
