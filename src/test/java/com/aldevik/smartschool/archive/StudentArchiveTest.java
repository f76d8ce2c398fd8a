/*
 * Tests the student archive screens as users reach them from the home screen: a head teacher's
 * class list, its edit lock and a student's detail, and a parent's view of each child. Each test
 * works against the records StandIn's server keeps. ArchiveUi.stored reads those records back, so
 * a test can check that a save changed the store and that a refused save left it as it was.
 * classList and studentFromList give the usual path: the home screen, then code 130, then a row of
 * the list, then the detail that row starts.
 */
package com.aldevik.smartschool.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.archive.NewStudentArchiveActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveDetailActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Student archives: a class's list with its edit lock, one student's archive. */
@RunWith(RobolectricTestRunner.class)
public class StudentArchiveTest {

    @After
    public void tearDown() {
        ArchiveUi.release();
    }

    /** 张小明's row in the class list (by name: 李强, 王芳, 张小明, 赵敏, under the list's header). */
    private static final int ZHANG = 3;

    /** The head teacher opens the class's archives (code 130) as the home tab routes them. */
    private static Activity classList() {
        // Opens the home screen as the head teacher with role "CLASS_MASTER", then follows code
        // 130 to the class list activity.
        return ArchiveUi.code(ArchiveUi.home(StandIn.HEAD_TEACHER, "CLASS_MASTER"), 130, NewStudentArchiveActivity.class);
    }

    /** The head teacher taps a student of the class list. */
    private static Activity studentFromList(Activity list, int row) {
        ((PullToRefreshListView) list.findViewById(R.id.notice_list)).getRefreshableView().performItemClick(null, row, row);
        // ArchiveUi.next builds the activity that the list tap just started, so the detail gets
        // the user and school extras the list put on the intent.
        return ArchiveUi.next(list, StudentArchiveDetailActivity.class);
    }

    @Test
    public void headTeacherListsTheClassLocksEditingAndOpensAStudent() {
        Activity list = classList();
        assertEquals("共4人", Ui.text(list, R.id.tvTotalMember));
        assertEquals("2人", Ui.text(list, R.id.tvMaleCount));
        assertEquals("2人", Ui.text(list, R.id.tvFemaleCount));
        // The title's right button shows the current lock state and flips it when tapped; the next
        // lines check the label, the toast and the stored flag.
        assertEquals("打开", Ui.text(list, R.id.tvTitleRight));

        ArchiveUi.click(list, R.id.tvTitleRight);
        assertEquals("锁上", Ui.text(list, R.id.tvTitleRight));
        assertEquals("设置成功", Ui.toast());
        // After one tap the team record for team 1 holds canEdit false, so the server store shows
        // the change and not just the label.
        assertFalse(ArchiveUi.stored("teamArchiveEdit", "teamId", "1").get("canEdit").getAsBoolean());

        ((PullToRefreshListView) list.findViewById(R.id.notice_list)).getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StudentArchiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("李强", detail.getStringExtra("user_name"));
        assertEquals("102", detail.getStringExtra("user_id"));
        assertEquals("1", detail.getStringExtra("school_id"));
    }

    @Test
    public void aClassTheServerDoesNotKnowShowsItsMessageAndNoData() {
        MainActivity main = ArchiveUi.home(StandIn.HEAD_TEACHER, "CLASS_MASTER");
        // The team record is removed after the home screen loads but before the list opens, so
        // only the list's own request meets the missing class.
        StandIn.server().store().remove("team", t -> t.get("id").getAsInt() == 1);
        Activity list = ArchiveUi.code(main, 130, NewStudentArchiveActivity.class);
        assertEquals("班级不存在", Ui.toast());
        // With no class data the empty view is shown in place of the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void aGradeBrowsedWithoutPickingAClassChangesNothing() {
        ArchiveUi.headTeacherOfTwoGrades();
        Activity list = ArchiveUi.open(NewStudentArchiveActivity.class, null);
        assertEquals("初一年级1班", Ui.text(list, R.id.tvTab1));
        // Browsing to another grade without picking one of its classes must leave the tab on the
        // class that was already shown.
        ArchiveUi.browseGradeThenPickClass(list);
        assertEquals("初一年级1班", Ui.text(list, R.id.tvTab1));
    }

    @Test
    public void headTeacherEditsAStudentsArchive() {
        Activity list = classList();
        Activity detail = studentFromList(list, ZHANG);
        assertEquals("张小明", Ui.text(detail, R.id.base_info_name));
        assertEquals("男", Ui.text(detail, R.id.base_info_sex));
        assertEquals("2013年05月12日", Ui.text(detail, R.id.base_info_birthday));

        // The first tap of the title's right button enters edit mode, and the second tap at 156
        // saves.
        ArchiveUi.click(detail, R.id.tvTitleRight);
        assertEquals("编辑档案", Ui.text(detail, R.id.tvTitle));
        ((EditText) detail.findViewById(R.id.base_info_name)).setText("张晓明");
        detail.findViewById(R.id.base_info_sex).performClick();
        // Choosing entry 1 in the sex picker sets the label shown on the next line and the stored
        // value "2" checked at 162.
        ArchiveUi.choose(detail, 1);
        assertEquals("女", Ui.text(detail, R.id.base_info_sex));
        ArchiveUi.click(detail, R.id.tvTitleRight);

        assertEquals("保存成功", Ui.toast());
        // A successful save sets RESULT_OK with need_refresh true, and the title goes back to the
        // detail title.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("need_refresh", false));
        assertEquals("张晓明", ArchiveUi.stored("student", "id", "7").get("name").getAsString());
        assertEquals("2", ArchiveUi.stored("student", "id", "7").get("sex").getAsString());
        assertEquals("档案详情", Ui.text(detail, R.id.tvTitle));

        // Passes the detail's result to the list by hand under the request code the list used, and
        // then settles, so the list reloads and shows the new name in place of the old one.
        shadowOf(list).callOnActivityResult(shadowOf(list).getNextStartedActivityForResult().requestCode, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        StandIn.settle();
        assertNotNull(Ui.find(list, "张晓明"));
        assertNull(Ui.find(list, "张小明"));
    }

    @Test
    public void anEmptyRequiredFieldIsNamedAndNothingIsSaved() {
        Activity detail = studentFromList(classList(), ZHANG);
        ArchiveUi.click(detail, R.id.tvTitleRight);
        ((EditText) detail.findViewById(R.id.base_info_name)).setText("");
        ArchiveUi.click(detail, R.id.tvTitleRight);

        // A required field left empty opens a prompt dialog that names the section and the field,
        // and the stored name stays unchanged.
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text);
        assertEquals("“基础信息”--“姓名”未填写，请填写后再提交档案！", prompt.getText().toString());
        assertEquals("张小明", ArchiveUi.stored("student", "id", "7").get("name").getAsString());
    }

    @Test
    public void aPhoneAnotherAccountUsesIsRefusedByTheServer() {
        Activity detail = studentFromList(classList(), ZHANG);
        ArchiveUi.click(detail, R.id.tvTitleRight);
        ((EditText) detail.findViewById(R.id.addr_info_phone)).setText("13800000001");
        ArchiveUi.click(detail, R.id.tvTitleRight);

        assertEquals("该手机号码已被使用", Ui.toast());
        // The server refuses the phone number, so the stored relation mobile keeps its seeded
        // value.
        assertEquals("13900000007", ArchiveUi.stored("studentArchive", "studentId", "7").getAsJsonObject("relation").get("mobile").getAsString());
    }

    @Test
    public void parentSwitchesBetweenTheirChildrensArchives() {
        // For a parent, code 130 goes straight to the detail screen of the first child.
        Activity detail = ArchiveUi.code(ArchiveUi.home(StandIn.PARENT, "PARENT"), 130, StudentArchiveDetailActivity.class);
        assertEquals("张小明", Ui.text(detail, R.id.base_info_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvTitleRight).getVisibility());

        ((LinearLayout) detail.findViewById(R.id.child_container)).getChildAt(1).performClick();
        StandIn.settle();
        assertEquals("张小红", Ui.text(detail, R.id.base_info_name));
        assertEquals(View.GONE, detail.findViewById(R.id.tvTitleRight).getVisibility());
        // 张小明's blood type, yes/no answers, codes, traffic and parent's relation and rank are none of hers.
        for (int id : new int[]{R.id.base_info_blood, R.id.ex_info_onechild, R.id.ex_info_preschool, R.id.ex_info_stayhome,
                R.id.ex_info_accompany, R.id.ex_info_orphan, R.id.ex_info_martyrs, R.id.ex_info_mainstreaming, R.id.ex_info_disabled,
                R.id.ex_info_paybygov, R.id.ex_info_needhelp, R.id.ex_info_allowance, R.id.trip_mode_distance, R.id.trip_mode_trip,
                R.id.trip_mode_needschoolbus, R.id.family_info_relation, R.id.family_info_is_guardians}) {
            // Every listed field must be empty, both in text and in tag, so no value left from the
            // first child's archive shows for the second.
            assertEquals("", Ui.text(detail, id));
            assertNull(detail.findViewById(id).getTag());
        }
    }

    /** The app starts again: the code tables it holds in memory are gone, its file and stored version stay. */
    private static void restart() throws Exception {
        // Clears the static maps and sets the other static fields to null, so the next detail
        // screen must load its code tables again.
        for (String name : new String[]{"baseCode", "baseCodeMapList", "baseCodeMapMap"}) {
            Field field = StudentArchiveDetailActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof Map) ((Map<?, ?>) field.get(null)).clear(); else field.set(null, null);
        }
    }

    @Test
    public void aCodeTableChangedSinceTheKeptVersionIsFetchedWhole() throws Exception {
        restart();
        Activity list = classList();
        // The first opening fills the code tables and keeps their version; the screen is then
        // closed and memory is cleared again.
        studentFromList(list, ZHANG).finish();
        restart();
        // Raising the stored version of one code table makes it differ from the kept version, so
        // the next opening fetches that table whole and still labels the sex from it.
        ArchiveUi.stored("generalCode", "code", "JY-XX").addProperty("version", "2");
        Activity detail = studentFromList(list, ZHANG);
        assertEquals("张小明", Ui.text(detail, R.id.base_info_name));
        assertEquals("男", Ui.text(detail, R.id.base_info_sex));
    }
}
