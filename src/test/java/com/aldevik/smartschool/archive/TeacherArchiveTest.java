/*
 * Tests teacher archives: the principal's list of the school's teachers by department, and one
 * teacher's archive opened from it. Each test starts from the home grid's 教师档案 entry. The list
 * begins on one department, and a popup pick switches it to another along with its counts. The
 * archive screen is edited with the title's right button, and the server store is read back to
 * check what a save changed.
 */
package com.aldevik.smartschool.archive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveCheckedActivity;
import com.aldevik.smartschool.activity.teacherarchive.TeacherArchiveActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Teacher archives: the school's teachers by department, one teacher's archive. */
@RunWith(RobolectricTestRunner.class)
public class TeacherArchiveTest {

    @After
    public void tearDown() {
        ArchiveUi.release();
    }

    /** The principal taps 教师档案 on the home grid. */
    static Activity teacherList() {
        // Opens the home screen as the principal with role "SCHOOL_MASTER" and taps the grid entry
        // to reach the teacher list.
        return ArchiveUi.grid(ArchiveUi.home(StandIn.PRINCIPAL, "SCHOOL_MASTER"), "教师档案", TeacherArchiveActivity.class);
    }

    /** The principal picks 初一年级组 and taps its first teacher, 陈静. */
    private static Activity chenJing() {
        Activity list = teacherList();
        // Popup entry 3 switches the list to the department whose first teacher is opened below.
        ArchiveUi.pickInPopup(list, 3);
        ((PullToRefreshListView) list.findViewById(R.id.notice_list)).getRefreshableView().performItemClick(null, 1, 1);
        return ArchiveUi.next(list, ArchiveCheckedActivity.class);
    }

    @Test
    public void principalBrowsesTeachersByDepartmentAndOpensOne() {
        Activity list = teacherList();
        assertEquals("校长室", Ui.text(list, R.id.tvTab1));
        assertEquals("共1人", Ui.text(list, R.id.tvTotalMember));

        ArchiveUi.pickInPopup(list, 3);
        assertEquals("初一年级组", Ui.text(list, R.id.tvTab1));
        assertEquals("共3人", Ui.text(list, R.id.tvTotalMember));
        assertEquals("1人", Ui.text(list, R.id.tvMaleCount));
        assertEquals("2人", Ui.text(list, R.id.tvFemaleCount));

        ((PullToRefreshListView) list.findViewById(R.id.notice_list)).getRefreshableView().performItemClick(null, 1, 1);
        Intent teacher = shadowOf(list).getNextStartedActivity();
        assertEquals(ArchiveCheckedActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher's id goes in the extras as an int, not as a string like the student screens
        // use.
        assertEquals(4, teacher.getExtras().getInt("user_id"));
    }

    @Test
    public void aFailedLoadOffersARetryThatShowsTheTeachers() {
        MainActivity main = ArchiveUi.home(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        // The base URL is changed before the grid tap, so the list's first request fails and the
        // content stays hidden behind the retry message.
        URLManageUtil.getInstance().updateUrl(StandIn.server().baseUrl(), "http://127.0.0.1:9");
        Activity list = ArchiveUi.grid(main, "教师档案", TeacherArchiveActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.content).getVisibility());
        assertEquals("请求失败，请点击重试", Ui.text(list, R.id.wait_warm_textview));

        // StandIn.point is called before the retry, and after the retry tap and settle the content
        // becomes visible with the first department's count.
        StandIn.point();
        Ui.tap(list.findViewById(R.id.wait_warm_reconnect_btn));
        StandIn.settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.content).getVisibility());
        assertEquals("共1人", Ui.text(list, R.id.tvTotalMember));
    }

    @Test
    public void principalEditsATeachersArchive() {
        Activity archive = chenJing();
        assertEquals("陈静", Ui.text(archive, R.id.teacher_name));
        assertEquals("大学本科", Ui.text(archive, R.id.teacher_education));

        // The first tap enters edit mode, and the tap at 326 saves the two changed fields.
        ArchiveUi.click(archive, R.id.tvTitleRight);
        ((EditText) archive.findViewById(R.id.teacher_mobile)).setText("13911112222");
        ((EditText) archive.findViewById(R.id.teacher_used_name)).setText("陈晶");
        ArchiveUi.click(archive, R.id.tvTitleRight);

        assertEquals("保存成功", Ui.toast());
        assertEquals("编辑", Ui.text(archive, R.id.tvTitleRight));
        // The save reaches the server store: the basic mobile is updated, the complete flag is
        // true and the button goes back to its edit label.
        assertEquals("13911112222", ArchiveUi.stored("teacherArchive", "userId", "4").getAsJsonObject("basic").get("mobile").getAsString());
        assertEquals(true, ArchiveUi.stored("teacherArchive", "userId", "4").get("complete").getAsBoolean());
    }

    @Test
    public void anEmptyNameIsNamedAndABadMobileRefusedBeforeSaving() {
        Activity archive = chenJing();
        ArchiveUi.click(archive, R.id.tvTitleRight);
        ((EditText) archive.findViewById(R.id.teacher_name)).setText("");
        // The empty name is reported in a prompt dialog before anything is sent.
        ArchiveUi.click(archive, R.id.tvTitleRight);
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text);
        assertEquals("“基础信息”--“姓名”未填写，请填写后再提交档案！", prompt.getText().toString());

        ((EditText) archive.findViewById(R.id.teacher_name)).setText("陈静");
        ((EditText) archive.findViewById(R.id.teacher_mobile)).setText("12345");
        // With the name filled in again, a five-digit mobile is refused with a format toast, and
        // the stored mobile keeps its seeded value.
        ArchiveUi.click(archive, R.id.tvTitleRight);
        assertEquals("联系电话格式不正确", Ui.toast());
        assertEquals("13800000004", ArchiveUi.stored("teacherArchive", "userId", "4").getAsJsonObject("basic").get("mobile").getAsString());
    }

    @Test
    public void staffSeeTheirOwnArchiveAndWagesWithoutEditing() {
        // A staff account with role "TEACHER" goes from the grid straight to its own archive. The
        // edit button there is invisible and the fields are disabled, but the wage button still
        // lists wages.
        Activity archive = ArchiveUi.grid(ArchiveUi.home(StandIn.STAFF, "TEACHER"), "教师档案", ArchiveCheckedActivity.class);
        assertEquals("赵志刚", Ui.text(archive, R.id.teacher_name));
        assertEquals(View.INVISIBLE, archive.findViewById(R.id.tvTitleRight).getVisibility());
        assertEquals(false, archive.findViewById(R.id.teacher_name).isEnabled());
        ArchiveUi.click(archive, R.id.wage_info_btn);
        TextView firstWage = archive.findViewById(R.id.llWages).findViewById(R.id.tvName);
        assertEquals("基本工资", firstWage.getText().toString());
    }
}
