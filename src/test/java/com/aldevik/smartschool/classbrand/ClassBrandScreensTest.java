/*
 * Opens each class-brand screen directly as a class master, then checks what it shows and what
 * StandIn's server stores after a save. Where one screen starts another, the test takes the
 * started intent from the shadow and opens that screen with it. For results, it passes the child's
 * result code and intent back through receiveResult, as onActivityResult would receive them. Saves
 * are awaited either with StandIn.waitFor on the child finishing or with settle.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassDeclarationActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassNoticePublishActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutySelectActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewSeatChartActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PCWTemplateSelectActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PCWelcomeSettingActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ScreenPwdActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SendDeclarationActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class-brand screens no home-grid item opens: dated duty, class notices, declaration, seat chart, screen lock, welcome text. */
@RunWith(RobolectricTestRunner.class)
public class ClassBrandScreensTest {
    /**
     * Runs before each test and leaves the CLASS_MASTER identity and its classes in class_table,
     * where the screens read them.
     */
    @Before
    public void signIn() throws Exception {
        ClassBrandUi.enter(StandIn.HEAD_TEACHER, "CLASS_MASTER");
    }

    /**
     * Builds a screen through its whole start-up with the given intent, which is null for screens
     * started without extras. It then settles, so the screen's loaded data is shown.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    @Test
    public void datedDutyOfTheWeekIsSetForOneDay() {
        DutyActivity week = open(DutyActivity.class, null);
        ListView days = ((PullToRefreshListView) week.findViewById(R.id.duty_list)).getRefreshableView();
        // The header and footer rows of the pull-to-refresh list are taken off the count, leaving
        // seven day rows.
        assertEquals(7, days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount());
        ClassBrandUi.row(days, 0).findViewById(R.id.tv_duty_item_edit).performClick();
        DutySelectActivity select = open(DutySelectActivity.class, shadowOf(week).getNextStartedActivity());
        ListView students = ((PullToRefreshListView) select.findViewById(R.id.duty_selectors)).getRefreshableView();
        // The position is offset by the header count, so the first student row is picked, and the
        // stored day then holds only 李强's id.
        students.performItemClick(null, students.getHeaderViewsCount(), 0);
        select.findViewById(R.id.btnOK).performClick();
        StandIn.waitFor(select::isFinishing);
        assertTrue(ClassBrandUi.stored("dutyDay").toString().contains("\"students\":[" + ClassBrandUi.studentId("李强") + "]"));
    }

    @Test
    public void classNoticeIsPublishedWithTheDefaultTime() {
        ClassNoticeActivity notices = open(ClassNoticeActivity.class, null);
        ListView list = (ListView) notices.findViewById(R.id.notice_list);
        // The list is measured and laid out at a fixed 480 by 800 so that it creates its child
        // views. getChildAt below would return null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StandIn.settle();
        MoreTextView text = (MoreTextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.content_text);
        assertEquals("明天上午第二节课改为体育课，请带好运动服。", text.getTextView().getText().toString());
        Ui.tap(notices.findViewById(R.id.app_add_btn));
        Intent add = shadowOf(notices).getNextStartedActivity();
        // The empty screen and the filled one are two instances built from the same intent. Saving
        // without content only shows the hint toast.
        ClassNoticePublishActivity empty = open(ClassNoticePublishActivity.class, add);
        Ui.tap(empty.findViewById(R.id.sub_page_title_save_btn));
        ClassBrandUi.assertToast(R.string.class_notice_publish_edit_hint_tag);
        ClassNoticePublishActivity publish = open(ClassNoticePublishActivity.class, add);
        ((EditText) publish.findViewById(R.id.content_editview)).setText("周五下午家长会，请家长准时参加。");
        Ui.tap(publish.findViewById(R.id.sub_page_title_save_btn));
        StandIn.waitFor(publish::isFinishing);
        // Item 1, the second notice in the store, is the one published here. planTime is joined
        // straight after content, so the check holds only when planTime adds nothing to the text.
        JsonObject stored = ClassBrandUi.stored("teamMessage").get(1).getAsJsonObject();
        assertEquals("周五下午家长会，请家长准时参加。 1", stored.get("content").getAsString() + stored.get("planTime").getAsString() + " " + stored.get("teamId").getAsString());
    }

    @Test
    public void declarationIsWrittenAndShown() {
        ClassDeclarationActivity declaration = open(ClassDeclarationActivity.class, null);
        assertEquals(declaration.getString(R.string.error_content_is_empty), Ui.text(declaration, R.id.declaration_text));
        declaration.findViewById(R.id.tvTitleRight).performClick();
        Intent edit = shadowOf(declaration).getNextStartedActivity();
        SendDeclarationActivity send = open(SendDeclarationActivity.class, edit);
        ((EditText) send.findViewById(R.id.declaration_edit)).setText("团结 勤奋 求实 创新");
        send.findViewById(R.id.btnSure).performClick();
        StandIn.waitFor(send::isFinishing);
        assertEquals("团结 勤奋 求实 创新", ClassBrandUi.stored("team").get(0).getAsJsonObject().get("signature").getAsString());
        // The edit screen's result is handed back by hand, so the declaration screen shows the new
        // text.
        shadowOf(declaration).receiveResult(edit, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        StandIn.settle();
        assertEquals("团结 勤奋 求实 创新", Ui.text(declaration, R.id.declaration_text));
    }

    @Test
    public void seatChartShowsTheClassSeats() {
        NewSeatChartActivity chart = open(NewSeatChartActivity.class, null);
        GridView seats = (GridView) chart.findViewById(R.id.gv_seatTable);
        // The adapter's views are built without layout, so the seats are checked by their count
        // and by the first row's name.
        assertEquals(4, seats.getAdapter().getCount());
        assertEquals("张小明", Ui.text(seats.getAdapter().getView(0, null, seats), R.id.item_seat_chart_name));
    }

    @Test
    public void screenIsLockedThenGivenAPassword() {
        ScreenPwdActivity lock = open(ScreenPwdActivity.class, null);
        lock.findViewById(R.id.lock_btn).performClick();
        StandIn.settle();
        // Locking stores accessType 2. After a password is given, it becomes 1, stored with the
        // code.
        assertEquals(2, ClassBrandUi.stored("screenAccess").get(0).getAsJsonObject().get("accessType").getAsInt());
        lock.findViewById(R.id.password_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_dialog_edit)).setText("246810");
        // No confirm button is pressed between setting the dialog's text and this settle, yet the
        // code is stored and shown.
        StandIn.settle();
        assertEquals("1 246810", ClassBrandUi.stored("screenAccess").get(0).getAsJsonObject().get("accessType").getAsString() + " "
                + ClassBrandUi.stored("screenAccess").get(0).getAsJsonObject().get("accessCode").getAsString());
        assertEquals("246810", Ui.text(lock, R.id.password_edit));
    }

    @Test
    public void welcomeTextIsSavedWithATemplate() {
        PCWelcomeSettingActivity welcome = open(PCWelcomeSettingActivity.class, null);
        assertEquals("欢迎来到我们的班级！", Ui.text(welcome, R.id.pc_welcome_content_edit));
        Ui.tap(welcome.findViewById(R.id.pc_welcome_select_template_btn));
        Intent pick = shadowOf(welcome).getNextStartedActivity();
        PCWTemplateSelectActivity templates = open(PCWTemplateSelectActivity.class, pick);
        GridView grid = (GridView) templates.findViewById(R.id.pc_welcome_select_template_gv);
        // Position 1 is the second template, which is stored as template2 in the welcome item.
        grid.performItemClick(null, 1, 1);
        Ui.tap(templates.findViewById(R.id.sub_page_title_save_btn));
        shadowOf(welcome).receiveResult(pick, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        ((EditText) welcome.findViewById(R.id.pc_welcome_content_edit)).setText("欢迎各位家长！");
        Ui.tap(welcome.findViewById(R.id.sub_page_title_save_btn));
        StandIn.settle();
        assertEquals("提交班级欢迎词成功", ShadowToast.getTextOfLatestToast());
        // Item 1 of welcome is the one saved here, and its teamId must be the string "1".
        String stored = ClassBrandUi.stored("welcome").get(1).toString();
        assertTrue(stored, stored.contains("\"teamId\":\"1\"") && stored.contains("欢迎各位家长！") && stored.contains("template2"));
        // A fresh picker opened from the same intent closes on its back button without any result
        // being passed back.
        PCWTemplateSelectActivity left = open(PCWTemplateSelectActivity.class, pick);
        Ui.tap(left.findViewById(R.id.sub_page_title_back_btn));
        assertTrue(left.isFinishing());
    }
}
