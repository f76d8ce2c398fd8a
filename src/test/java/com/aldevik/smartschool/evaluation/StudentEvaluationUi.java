package com.aldevik.smartschool.evaluation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the bad behaviour, incentive, development and star tests do as a user does: sign in with a role, open screens as their callers do, read lists and dialogs. */
final class StudentEvaluationUi {
    /**
     * Static helpers only.
     */
    private StudentEvaluationUi() {
    }

    /** Signs in through the stand-in and takes the role as MainActivity does. */
    static void signIn(String user, String roleCode) {
        StandIn.signIn(user, roleCode);
        // Only code, schoolId and schoolName are set; other RoleInfo fields keep Gson's defaults.
        RoleInfo role = new Gson().fromJson("{\"code\":\"" + roleCode + "\",\"schoolId\":1,\"schoolName\":\"阳光实验中学\"}", RoleInfo.class);
        Identity.getInstance().setCurrentRoleInfo(role);
        // The identity type is derived from the role, as MainActivity does, rather than fixed by
        // the test.
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.getInstance().getIdentityTypeWithRoleInfo(role));
    }

    /** Keeps the parent's children as MainActivity does after sign-in (from the stand-in's children path). */
    static void children(int parentUserId) throws Exception {
        URLManageUtil u = URLManageUtil.getInstance();
        // The params builder takes the parent's id as text.
        Children.getInstance().build(StandIn.list(u.getChildrenWithSchoolUrl(), u.getChildrenWithSchoolParams("" + parentUserId), ChildrenWithSchool.class));
    }

    /** Opens a screen as the home grid does (no extras) and waits for its loads. */
    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; settle then lets the loads they queued finish
        // before the test reads the screen.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.settle();
        return screen;
    }

    /** Opens the screen the given one started last, with the intent it passed. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails when the last started screen is of another type, so a test never reads the wrong
        // activity.
        if (!type.getName().equals(started.getComponent().getClassName())) throw new AssertionError(started);
        return open(type, started);
    }

    /** Lays a list out so its rows exist, as on a screen. */
    static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        // A list makes row views only on layout; rows beyond the exact 480 by 2000 area would not
        // exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Taps a row as a user does. */
    static void tap(ListView list, int position) {
        // The row id is given as its position.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The title and description of the prompt dialog showing last, "title/description". */
    static String prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // null when no dialog is showing, so "no prompt" differs from an empty one.
        return d != null && d.isShowing() ? Ui.text(d.findViewById(android.R.id.content), R.id.prompt_text) + "/" + Ui.text(d.findViewById(android.R.id.content), R.id.prompt_description) : null;
    }

    /** A school between terms: no term of any year is flagged current. */
    static void noCurrentTerm() {
        // Every term of every stored year gets "0", as a string.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist")) term.getAsJsonObject().addProperty("isCurrent", "0");
    }

    /** Taps the confirm button of the prompt dialog showing last. */
    static void confirmPrompt() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    /** A field of the stored items, one per item in store order, e.g. "[1, 3]". */
    static String field(List<JsonObject> items, String name) {
        StringBuilder b = new StringBuilder("[");
        // The separator is added only after the first item: two items give "[1, 3]", none give
        // "[]". An item without the field throws.
        for (JsonObject o : items) b.append(b.length() > 1 ? ", " : "").append(o.get(name).getAsString());
        return b.append("]").toString();
    }
}
