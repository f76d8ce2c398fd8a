/*
 * Checks a walking-class lesson's roster screen and the retroactive attendance screen against the
 * server store as a head teacher. The roster tests open FlowMember2Activity for syllabus 15 and
 * read its totals and week label. absence builds the attendance screen from a fixed list of two
 * absent students for week 3, and the upload tests read what the store received. The photo test
 * walks the album pick and crop results that the roster screen requests in turn.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.FlowAttanceActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.FlowMember2Activity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMember;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A walking-class lesson's roster (from the timetable's lesson popup) and its retroactive attendance. */
@RunWith(RobolectricTestRunner.class)
public class RosterTest {

    @Before
    public void signIn() throws Exception {
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
    }

    @Test
    public void rosterOfWalkingClassLesson() {
        // Syllabus 15 of type 2 is the walking-class lesson whose roster in the store has three
        // students, one of them a girl.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FlowMember2Activity.class).putExtra("SyllabusId", 15).putExtra("SyllabusType", 2);
        FlowMember2Activity a = Robolectric.buildActivity(FlowMember2Activity.class, i).setup().get();
        StandIn.settle();
        assertEquals("共3人", Ui.text(a, R.id.tvTotalMember));
        assertEquals("1人", Ui.text(a, R.id.tvGirlCount));
        String week = Ui.text(a, R.id.this_week_btn);
        // The label wraps the week number in one character on each side. Stripping the first and
        // last character turns a label such as "第3周" into 3.
        int n = Integer.parseInt(week.substring(1, week.length() - 1));

        a.findViewById(R.id.selector_right_btn).performClick();
        StandIn.settle();
        // The right arrow moves to the next week, so with n = 3 the label must read "第4周". The
        // roster total stays at 3.
        assertEquals("第" + (n + 1) + "周", Ui.text(a, R.id.this_week_btn));
        assertEquals("共3人", Ui.text(a, R.id.tvTotalMember));
    }

    @Test
    public void rosterBetweenTerms() {
        // Marking every term of every school year as not current leaves no term to count weeks in,
        // so moving forward shows the end-of-term label.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist")) term.getAsJsonObject().addProperty("isCurrent", "0");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FlowMember2Activity.class).putExtra("SyllabusId", 15).putExtra("SyllabusType", 2);
        FlowMember2Activity a = Robolectric.buildActivity(FlowMember2Activity.class, i).setup().get();
        StandIn.settle();
        assertEquals("共3人", Ui.text(a, R.id.tvTotalMember));
        a.findViewById(R.id.selector_right_btn).performClick();
        StandIn.settle();
        assertEquals("学期结束", Ui.text(a, R.id.this_week_btn));
    }

    @Test
    public void lessonWithoutIdIsRefused() {
        // With no extras there is no syllabus id, so the screen refuses at start-up with a toast.
        Robolectric.buildActivity(FlowMember2Activity.class).setup();
        assertEquals("本节课信息有误!", Ui.toast());
    }

    private static FlowAttanceActivity absence() {
        // Two absent students with ids 7 and 101. Gson's list is passed as a Serializable extra,
        // as the screen expects a serialized list.
        List<FlowMember> absent = new Gson().fromJson("[{\"id\":7,\"studentName\":\"张小明\",\"sex\":\"1\"},{\"id\":101,\"studentName\":\"王芳\",\"sex\":\"2\"}]",
                new TypeToken<List<FlowMember>>() {}.getType());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FlowAttanceActivity.class).putExtra("curWeek", 3).putExtra("mAbsenceList", (Serializable) absent);
        FlowAttanceActivity a = Robolectric.buildActivity(FlowAttanceActivity.class, i).setup().get();
        // Rows of a ListView exist only after layout, and the next tests look up rows by the name
        // they show.
        Ui.layout(a);
        return a;
    }

    @Test
    public void retroactiveSignInOfTickedStudent() {
        FlowAttanceActivity a = absence();
        ListView list = (ListView) a.findViewById(R.id.lv_flow_attance_list);
        // Only the row for student 101 is ticked.
        ListAndCalendarUi.row(list, R.id.item_flow_choose_subject, "王芳").findViewById(R.id.item_ll_flow_layout).performClick();
        a.findViewById(R.id.btnOk).performClick();
        StandIn.settle();
        assertEquals("上传成功！", Ui.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The upload for week 3 lists only the ticked student's id, so the unticked student 7 is
        // left out.
        assertEquals("101", StandIn.server().store().first("retroactive", "week", "3").get("studentIds").getAsString());
    }

    @Test
    public void nothingTickedIsRefused() {
        FlowAttanceActivity a = absence();
        // With nothing ticked the screen refuses before uploading, so no settle() is needed and
        // the retroactive store stays empty.
        a.findViewById(R.id.btnOk).performClick();
        assertEquals("科目数据无效！", Ui.toast());
        assertTrue(StandIn.server().store().all("retroactive").isEmpty());
    }

    @Test
    public void headTeacherChangesStudentPhoto() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FlowMember2Activity.class).putExtra("SyllabusId", 15).putExtra("SyllabusType", 2);
        FlowMember2Activity a = Robolectric.buildActivity(FlowMember2Activity.class, i).setup().get();
        StandIn.settle();
        // Layout again creates the list rows that row() searches.
        Ui.layout(a);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.notice_list)).getRefreshableView();
        ListAndCalendarUi.row(list, R.id.tvName, "王芳").findViewById(R.id.ivCamera).performClick();
        // Tapping the camera icon opens a dialog. Its album button starts the gallery for a
        // result.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wangfang.png");
        // The PNG must exist on disk before the gallery result hands its path to the screen.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery answers with a urls list holding the one picture path.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(picture.getPath()))));
        // Choosing a picture makes the screen start the system cropper, which must come next.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper's answer carries the cropped picture as a bitmap in the data extra.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        StandIn.settle();

        String icon = StandIn.server().store().first("student", "name", "王芳").get("userIcon").getAsString();
        // After settling, the student's userIcon points at a file the server stored under /files/.
        assertTrue(icon.startsWith(StandIn.server().baseUrl() + "/files/"));
    }
}
