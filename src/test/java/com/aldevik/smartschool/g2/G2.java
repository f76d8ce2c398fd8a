package com.aldevik.smartschool.g2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.support.StandIn;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

/** What the G2 tests do as a user does. */
final class G2 {
    private G2() {
    }

    /** Signs in through the stand-in in the role, keeping the role and its class 初一(1)班 as MainActivity does after sign-in. */
    static void signIn(String user, Identity.IdentityType type) {
        StandIn.signIn(user, type.getId());
        Context app = RuntimeEnvironment.getApplication();
        // Uses the application context, because no activity exists yet.
        Identity.getInstance().setIdentity(app, type);
        // The last RoleInfo whose code equals the identity id wins. If none match, the current
        // role stays as it was.
        for (RoleInfo r : DataSupport.findAll(RoleInfo.class))
            if (r.getCode().equals(type.getId())) Identity.getInstance().setCurrentRoleInfo(r);
        // Keeps one class, team id "1", for every screen that reads class_table.
        StandIn.keepClasses("class_table", new ClassSaveModel(type.getId(), "1", "初一", "1", "(1)班"));
    }

    /** The texts of a view id in each row the list shows, joined by spaces. */
    static String rows(AdapterView<?> list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh (convertView null), so rows that are not laid out count
            // too.
            View row = list.getAdapter().getView(i, null, list);
            // Rows are separated by single spaces with no trailing space, and an empty list gives
            // "".
            s.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }
}
