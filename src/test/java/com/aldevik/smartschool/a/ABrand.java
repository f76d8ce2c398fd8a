package com.aldevik.smartschool.a;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Part A tests: the signed-in state the home grid opens the class-brand screens from, and what the stand-in keeps. */
final class ABrand {
    private ABrand() {
    }

    /**
     * Signs in through the stand-in with a role and leaves what MainActivity leaves before the grid opens a screen:
     * the identity of that role and the role's classes in class_table (grade name apart, class name as "(1)班").
     */
    static UserInfo enter(String user, String roleCode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Class.release();
        UserInfo info = StandIn.signIn(user, roleCode);
        for (RoleInfo r : User.getInstance().getUserInfo().getRoleCodes()) {
            if (r.getCode().equals(roleCode)) {
                Identity.getInstance().setCurrentRoleInfo(r);
                Identity.getInstance().setIdentity(context, Identity.getInstance().getIdentityTypeWithRoleInfo(r));
            }
        }
        Identity.IdentityType type = Identity.getInstance().getIdentity();
        String kind = type == Identity.IdentityType.HEAD_TEACHER ? "1" : type == Identity.IdentityType.SUBJECT_TEACHER ? "2" : "0";
        URLManageUtil u = URLManageUtil.getInstance();
        BasicList<ClassSaveModel> classes = new BasicList<ClassSaveModel>();
        classes.fromJson(post(u.getQueryClassDataUrl(), "schoolId=" + info.getSchoolId() + "&userId=" + info.getUserId() + "&type=" + kind), ClassSaveModel.class);
        DataBaseTool db = DataBaseTool.getInstance(context);
        db.delete("class_table", new String[0], new String[0]);
        for (ClassSaveModel m : classes.getData()) {
            m.setName(m.getName().substring(Math.max(0, m.getName().indexOf("("))));
            m.setType(type.getId());
            db.insert("class_table", m);
        }
        return info;
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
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
        shadowOf(Looper.getMainLooper()).idle();
        String text = RuntimeEnvironment.getApplication().getString(resId);
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    /** Row i of a list, as the list draws it (header rows of the pull-to-refresh list skipped). */
    static View row(ListView list, int i) {
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Turns the wheels of the open time picker and presses its confirm button. */
    static void pickTime(int hour, int minute) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<View> all = new java.util.ArrayList<>();
        collect(root, all);
        int wheel = 0;
        for (View v : all) {
            if (v instanceof NumberPicker) ((NumberPicker) v).setValue(wheel++ == 0 ? hour : minute);
        }
        String ensure = RuntimeEnvironment.getApplication().getString(R.string.s_ensure);
        for (View v : all) {
            if (v instanceof TextView && ensure.contentEquals(((TextView) v).getText())) v.performClick();
        }
    }

    static void collect(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps a WaveView as a finger does: its click arrives once the ripple it draws has run out. */
    static void tap(View v) {
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 200, 80);
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            v.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
