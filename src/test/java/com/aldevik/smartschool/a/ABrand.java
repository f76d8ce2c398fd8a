package com.aldevik.smartschool.a;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.support.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Part A tests: the signed-in state the home grid opens the class-brand screens from, and what the stand-in keeps. */
final class ABrand {
    /**
     * Only static helpers; no instances.
     */
    private ABrand() {
    }

    /**
     * Signs in through the stand-in with a role and leaves what MainActivity leaves before the grid opens a screen:
     * the identity of that role and the role's classes in class_table (grade name apart, class name as "(1)班").
     */
    static UserInfo enter(String user, String roleCode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo info = StandIn.signIn(user, roleCode);
        // Every role with this code is applied, so if several share it, the last one found stays
        // current.
        for (RoleInfo r : User.getInstance().getUserInfo().getRoleCodes()) {
            if (r.getCode().equals(roleCode)) {
                Identity.getInstance().setCurrentRoleInfo(r);
                // The identity type is derived from the role itself.
                Identity.getInstance().setIdentity(context, Identity.getInstance().getIdentityTypeWithRoleInfo(r));
            }
        }
        // Comes after the identity is set, since the classes stored depend on it.
        StandIn.keepClasses(info, Identity.getInstance().getIdentity());
        return info;
    }

    /** The items the stand-in keeps in a collection. */
    static JsonArray stored(String coll) {
        JsonArray a = new JsonArray();
        for (JsonObject o : StandIn.server().store().all(coll)) a.add(o);
        return a;
    }

    /** The stand-in's id of the student with this name. */
    static String studentId(String name) {
        // Takes the first stored student with that name.
        return StandIn.server().store().first("student", "name", name).get("id").getAsString();
    }

    static void assertToast(int resId) {
        // Idles first so any toast posted to the main looper has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        String text = RuntimeEnvironment.getApplication().getString(resId);
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    /** Row i of a list, as the list draws it (header rows of the pull-to-refresh list skipped). */
    static View row(ListView list, int i) {
        // Header rows count as adapter positions, so their number is added. A null convertView
        // makes the adapter build a fresh row.
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        // Runs anything that binding the row posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }
}
