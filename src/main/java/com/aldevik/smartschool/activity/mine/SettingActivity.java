/*
 * Shows the settings menu, fills in its title and version label, and sends each row's click
 * through onClick either to a sub-screen or to logout. Logout stores the current role, the user
 * and, for non-parent roles, the school in a private preferences file. It then deletes the cached
 * account, school and teacher-contact tables through LitePal, releases the in-memory session
 * singletons and hands control to LoginActivity. The preference writes read those singletons, so
 * they must happen before the release calls.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

import org.litepal.crud.DataSupport;

/**
 * 设置主界面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Holds the activity itself, which is passed to Tool.startOtherActivity and to the login
     * Intent.
     */
    private Context mContext = this;
    private TextView tvTitle;
    private WaveView btnTitleLeft;

    /**
     * 账号与安全
     */
    private WaveView btnAccountAndSafe;

    /**
     * 新消息通知
     */
    private WaveView btnNewNotification;

    /**
     * 个人私信
     */
    private WaveView btnPersonalPrivate;

    /**
     * 通用设置
     */
    private WaveView btnCommon;

    /**
     * 意见反馈
     */
    private WaveView btnAdviceFeedback;

    /**
     * 关于
     */
    private WaveView btnAbout;

    /**
     * 退出登录
     */
    private WaveView btnLogout;

    /**
     * 初始化系统
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // When the saved state carries the isConflict flag, the layout is still set but the method
        // returns before initUi. No title, version text or click listener is then set, so the rows
        // do nothing.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }

        // 初始化UI控件
        this.initUi();
    }

    /**
     * 初始准备
     */
    public void initUi() {
        Resources res = getResources();

        this.tvTitle = (TextView) findViewById(R.id.tvTitle);// 标题栏控件
        this.btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);

        this.btnAccountAndSafe = (WaveView) findViewById(R.id.btnAccountAndSafe);// 账号与安全按钮
        this.btnNewNotification = (WaveView) findViewById(R.id.btnNewNotification);// 新消息通知
        this.btnPersonalPrivate = (WaveView) findViewById(R.id.btnPersonalPrivate);// 个人私信
        this.btnCommon = (WaveView) findViewById(R.id.btnCommon);// 通用设置
        this.btnAdviceFeedback = (WaveView) findViewById(R.id.btnAdviceFeedback);// 意见反馈
        this.btnAbout = (WaveView) findViewById(R.id.btnAbout);// 关于
        this.btnLogout = (WaveView) findViewById(R.id.btnLogout);// 退出登录

        ((TextView) findViewById(R.id.tvAbout)).setText("版本号: V" + Tool.getClientVersionName(this));

        this.tvTitle.setText(res.getString(R.string.setting));

        // 绑定按钮事件监听器
        btnTitleLeft.setWaveClickListener(this);

        // Every row registers this activity as its listener, so onClick below picks the action
        // from the clicked view's id.
        this.btnAccountAndSafe.setWaveClickListener(this);
        this.btnNewNotification.setWaveClickListener(this);
        this.btnPersonalPrivate.setWaveClickListener(this);
        this.btnCommon.setWaveClickListener(this);
        this.btnAdviceFeedback.setWaveClickListener(this);
        this.btnAbout.setWaveClickListener(this);
        this.btnLogout.setWaveClickListener(this);
    }

    /**
     * 按钮单击事件
     */
    @Override
    public void onClick(View v) {
        // Ids without a case of their own fall to default and are ignored.
        switch (v.getId()) {
        case R.id.btnTitleLeft:
            this.finish();
            break;

        case R.id.btnAccountAndSafe:// 账号与安全
            Tool.startOtherActivity(mContext, AccountAndSafeActivity.class);
            break;

        case R.id.btnNewNotification:// 新消息通知
            Tool.startOtherActivity(mContext, NewNotificationActivity.class);
            break;

        case R.id.btnPersonalPrivate:// 个人私信
            Tool.startOtherActivity(mContext, PersonalPrivateActivity.class);
            break;

        case R.id.btnCommon:// 通用设置
            Tool.startOtherActivity(mContext, CommonActivity.class);
            break;

        case R.id.btnAdviceFeedback:// 意见反馈
            Tool.startOtherActivity(mContext, FeedbackActivity.class);
            break;

        case R.id.btnLogout:// 退出登录
            logout();
            break;

        default:
            break;
        }
    }

    /**
     * 退出登录
     */
    public void logout() {

        // Goes straight to logoutSuccess with no confirmation or server call, so tapping the
        // logout row clears the session at once.
        this.logoutSuccess();
    }

    /**
     * 退出账号成功
     */
    public void logoutSuccess() {

        // The flag is raised before any cleanup, so MainActivity's static flag already marks the
        // account as removed while the steps below run.
        MainActivity.isCurrentAccountRemoved = true;

        // 记录不同身份的退出动作及其信息
        SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("role_code", Identity.getInstance().getIdentity().getId());
        editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());

        // Parent identities skip the school id and name, so for them any school values already in
        // the file are left as they were.
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT) {
            editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
            editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
        }

        // commit writes synchronously, so the values are on disk before the tables and singletons
        // below are cleared.
        editor.commit();

        // 数据库删除表
        try {
            // All deletes share one try block. If one throws, the deletes after it are skipped,
            // the error is only logged, and logout still goes on.
            DataSupport.deleteAll(LoginInfo.class);
            DataSupport.deleteAll(UserInfo.class);
            DataSupport.deleteAll(RoleInfo.class);
            DataSupport.deleteAll(SchoolInfo.class);
            DataSupport.deleteAll(Area.class);
            DataSupport.deleteAll(EasemobAccount.class);

            // 删除通讯录中的教师会员缓存
            DataSupport.deleteAll(DepartmentTeacherMemberships.class);
            DataSupport.deleteAll(Teachers.class);
            DataSupport.deleteAll(SchoolMembership.class);
        } catch (Exception e) {
            Log.i(TAG, getResources().getText(R.string.server_database_error).toString());
        }

        // 数据归空
        User.release();
        Identity.release();
        Children.release();
        Contacts.release();
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();

        MainActivity.isCurrentAccountRemoved = true;

        // Runs last, once local state is cleared: this class is passed to AppManager, then
        // LoginActivity is started and this screen finishes.
        AppManager.getAppManager().exitOtherActivity(SettingActivity.class);
        startActivity(new Intent(mContext, LoginActivity.class));
        this.finish();
    }
}
