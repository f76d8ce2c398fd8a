/*
 * Drives the Mine tab of the main screen for several roles: switching role, signing out from
 * settings, and changing the password through account and safety. mine() opens the main screen
 * through HomeGridTest, clicks the tab holding the Mine label, and settles. setting() and
 * pwdChange() build each next screen from the intent the previous one started, using MainUi.next.
 * Assertions read both the views and the persisted state: the LitePal LoginInfo table, the
 * server's account record, and the role shown after a fresh sign-in.
 */
package com.aldevik.smartschool.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.mine.AccountAndSafeActivity;
import com.aldevik.smartschool.activity.mine.PwdChangeActivity;
import com.aldevik.smartschool.activity.mine.SettingActivity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.fragment.SchoolFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class2;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.tool.Tool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab: role change, settings, the password change and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The main screen leaves its class caches behind; other tests build their own. */
    @After
    public void releaseClasses() {
        // The main screen fills these class caches; releasing them after each test keeps one
        // test's classes out of the next.
        Class.release();
        Class2.release();
    }

    private static MainActivity mine(String account) {
        MainActivity a = HomeGridTest.main(account);
        ((View) Ui.find(a, "我的").getParent()).performClick();
        StandIn.settle();
        return a;
    }

    private static SettingActivity setting(MainActivity a) {
        a.findViewById(R.id.tvSetting).performClick();
        return MainUi.next(a, SettingActivity.class);
    }

    @Test
    public void roleChangeSwitchesTheGridAndIsKeptAtTheNextSignIn() {
        MainActivity a = mine(StandIn.HEAD_TEACHER);
        Ui.tapItem(a, "任课老师");
        StandIn.settle();
        View home = null;
        // The role label is read from the SchoolFragment's own view, found among the support
        // fragments.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof SchoolFragment) home = f.getView();
        assertEquals("任课老师", ((TextView) home.findViewById(R.id.tvRole)).getText().toString());

        // Signing out and back in as the same user must bring the chosen role back, so the choice
        // outlives the session.
        Ui.tap(setting(a), R.id.btnLogout);
        StandIn.signIn(StandIn.HEAD_TEACHER);
        assertEquals("任课老师", Ui.text(HomeGridTest.main(), R.id.tvRole));
    }

    @Test
    public void signOutReturnsToTheLoginScreenAndClearsTheUser() {
        MainActivity a = mine(StandIn.PARENT);
        SettingActivity s = setting(a);
        Ui.tap(s, R.id.btnLogout);
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DataSupport.findAll(LoginInfo.class).isEmpty());
        // Sign-out starts the login screen, empties the stored LoginInfo rows and finishes the
        // main screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void roleChangeLeavesOnlyTheNewTabShown() {
        MainActivity a = mine(StandIn.HEAD_TEACHER);
        Ui.tapItem(a, "任课老师");
        StandIn.settle();
        int shown = 0;
        // After the role change exactly one fragment may be visible, so the old tab cannot stay
        // showing beside the new one.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void roleChangeEndsWhenTheClassHasNoSubjects() {
        // Signed in as a subject teacher with no teamSubject records, switching to head teacher
        // must end without leaving any dialog open.
        StandIn.signIn(StandIn.HEAD_TEACHER, "SUBJECT_TEACHER");
        StandIn.server().store().all("teamSubject").clear();
        MainActivity a = HomeGridTest.main();
        ((View) Ui.find(a, "我的").getParent()).performClick();
        StandIn.settle();
        Ui.tapItem(a, "班主任");
        StandIn.settle();
        // Every dialog shown during the test is checked, not only the latest, so one left open
        // earlier also fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    /**
     * Walks through settings, then account and safety, then the cloud password popup answered with
     * the current password, then the change screen. It enters both new passwords, submits and
     * settles.
     */
    private static PwdChangeActivity pwdChange(String newPwd, String again) {
        SettingActivity s = setting(mine(StandIn.STUDENT));
        Ui.tap(s, R.id.btnAccountAndSafe);
        AccountAndSafeActivity safe = MainUi.next(s, AccountAndSafeActivity.class);
        Ui.tap(safe, R.id.btnCloudPassword);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.input_content_edit)).setText(StandIn.PASSWORD);
        popup.findViewById(R.id.pwd_confirm_btn).performClick();
        PwdChangeActivity p = MainUi.next(safe, PwdChangeActivity.class);
        ((EditText) p.findViewById(R.id.pwd_input_new_edit)).setText(newPwd);
        ((EditText) p.findViewById(R.id.pwd_input_confirm_edit)).setText(again);
        Ui.tap(p, R.id.btnTitleRight);
        StandIn.settle();
        return p;
    }

    @Test
    public void passwordChangeReachesTheStandInAndSignsOut() {
        PwdChangeActivity p = pwdChange("654321", "654321");
        assertEquals("修改密码成功，请重新登录", Ui.toast());
        // The stored hash must equal Tool.getMD5 of the new password with the fixed suffix
        // appended, and the app must then sign out to the login screen.
        assertEquals(Tool.getMD5("654321{GZXTJY}"), StandIn.server().store().first("account", "userId", "7").get("passwordMd5").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DataSupport.findAll(LoginInfo.class).isEmpty());
    }

    @Test
    public void differentNewPasswordsAreRefusedBeforeAnyRequest() {
        PwdChangeActivity p = pwdChange("654321", "654320");
        // Mismatched entries are caught on the screen: the warning text appears, and the account
        // record never gains a passwordMd5 field.
        assertEquals("两次输入的新密码不一致", Ui.text(p, R.id.pwd_warm_txt));
        assertFalse(StandIn.server().store().first("account", "userId", "7").has("passwordMd5"));
    }
}
