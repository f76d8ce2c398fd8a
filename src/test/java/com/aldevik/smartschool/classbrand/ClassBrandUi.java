package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;

import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** For the class-brand tests: the signed-in state the home grid opens the class-brand screens from, and what the stand-in keeps. */
final class ClassBrandUi {
    private ClassBrandUi() {
    }

    /**
     * Signs in through the stand-in with a role and leaves what MainActivity leaves before the grid opens a screen:
     * the identity of that role and the role's classes in class_table (grade name apart, class name as "(1)班").
     */
    static UserInfo enter(String user, String roleCode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo info = StandIn.signIn(user, roleCode);
        // Only the role whose code matches becomes current. If no role matches, nothing is set
        // here.
        for (RoleInfo r : User.getInstance().getUserInfo().getRoleCodes()) {
            if (r.getCode().equals(roleCode)) {
                Identity.getInstance().setCurrentRoleInfo(r);
                Identity.getInstance().setIdentity(context, Identity.getInstance().getIdentityTypeWithRoleInfo(r));
            }
        }
        // This comes after setIdentity because the classes are kept for the identity just set.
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
        return StandIn.server().store().first("student", "name", name).get("id").getAsString();
    }

    static void assertToast(int resId) {
        // Toasts are posted to the main looper, so idling it first lets ShadowToast see the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        String text = RuntimeEnvironment.getApplication().getString(resId);
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    /** Row i of a list, as the list draws it (header rows of the pull-to-refresh list skipped). */
    static View row(ListView list, int i) {
        // A null convert view builds a fresh row. Idling afterwards runs whatever the row posted
        // to the main looper before the row is read.
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** Keeps classes of two grades, as MainActivity does: 初二 (1)班 (team 3) first, then 初一 (1)班 and (2)班. */
    static void twoGrades() {
        // The order kept gives the grade positions: 初二 is at 0, and 初一 with its two classes is at
        // 1.
        StandIn.keepClasses("class_table", new ClassSaveModel("CLASS_MASTER", "2", "初二", "3", "(1)班"),
                new ClassSaveModel("CLASS_MASTER", "1", "初一", "1", "(1)班"), new ClassSaveModel("CLASS_MASTER", "1", "初一", "2", "(2)班"));
    }

    /** In a screen's class picker: taps the second grade, closes the picker without a class and opens it again; the classes it lists. */
    static int classesAfterBrowsing(Activity screen) {
        screen.findViewById(R.id.rlTab1).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) picker.getContentView().findViewById(R.id.gvGrade)).performItemClick(null, 1, 1);
        // The picker is closed without a class being picked.
        picker.dismiss();
        screen.findViewById(R.id.rlTab1).performClick();
        // The count comes from the popup captured first. 1 means the list went back to 初二's single
        // class, and 2 would mean the browsed 初一 stuck.
        return ((GridView) picker.getContentView().findViewById(R.id.gvTeam)).getAdapter().getCount();
    }

    /** Pulls a list up from its end, as a finger does, and lets the answer come in. */
    static void pullUp(Activity screen, PullToRefreshListView list) {
        // Layout is done before and after the selection, so the scroll takes effect and the list
        // has a real height.
        Ui.layout(screen);
        // Scrolls to the last row first, because a pull-up only starts once the list's end is
        // showing.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        Ui.layout(screen);
        // The drag starts 10 px above the bottom and moves 200 dp up. With height 800 and density
        // 2, y = 790 and to = 390.
        float y = list.getHeight() - 10, to = y - 200 * screen.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // A midpoint move comes before the final position, so the list sees a drag in progress.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
        StandIn.settle();
    }
}
