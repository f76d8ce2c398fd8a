/*
 * Base activity that each screen extends. On creation it paints the window background, logs the
 * class name and registers with AppManager. After a restart it also restores the identity type and
 * role info into the Identity singleton. When setSaveInstanceAble(true) has been called,
 * onSaveInstanceState writes those two values plus the grade and team selections into the bundle
 * under the SAVE_INSTANCE_* keys. Toasts go through a Handler created with the activity, so
 * showToast posts a message that is shown when the handler's looper reaches it. The class also
 * offers a user-info check, empty dialog hooks and an asset reader.
 */
package com.aldevik.smartschool.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.tool.AppManager;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

import per.xjx.xand.core.activity.AppActivity;

/**
 * 项目中存在的所有的activity都需要继承BaseActivity<br>
 * 1.设置先关默认属性<br>
 * 2.记录Activity
 */
public class BaseActivity extends AppActivity {

    protected final String TAG = getClass().getSimpleName();// 日志

    protected Context mContext;// 上下文

    /**
     * Off by default, so nothing is saved unless a subclass opts in through setSaveInstanceAble.
     */
    private boolean saveInstanceAble = false;// 当前Activity是否需要保存重要数据

    /**
     * The what-code for baseHandler; it shares the value 0 with REQUEST_SUCCESS.
     */
    public static final int BASE_SHOW_MESSAGE = 0;// 显示信息
    public static final int REQUEST_SUCCESS = 0x0000;// 请求成功
    public static final int REQUEST_FAILURE = -1;// 请求失败

    public static final String SAVE_INSTANCE_IDENTITY = "type";// 默认用户登录信息
    public static final String SAVE_INSTANCE_ROLE_INFO = "role_info";// 默认用户登录信息
    public static final String SAVE_INSTANCE_GRADE_SELECTION = "grade_selection";// 当前选中的班级
    public static final String SAVE_INSTANCE_TEAM_SELECTION = "team_selection";// 家长选中孩子

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_common_bg));// 设置背景

        Log.v(TAG, "当前Acitvity:" + getClass().getName());

        // 1.添加当前Activity
        AppManager.getAppManager().addActivity(this);

        // 2.初始化默认登录信息
        if (savedInstanceState != null) {
            // Each value is restored only when it is present, so a bundle saved with
            // saveInstanceAble off leaves Identity unchanged.
            Identity.IdentityType type = (Identity.IdentityType) savedInstanceState.getSerializable(SAVE_INSTANCE_IDENTITY);
            if (type != null) {
                Identity.getInstance().setIdentity(this, type);
            }

            RoleInfo roleInfo = (RoleInfo) savedInstanceState.getSerializable(SAVE_INSTANCE_ROLE_INFO);
            if (roleInfo != null) {
                Identity.getInstance().setCurrentRoleInfo(roleInfo);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存默认默认登录信息
        if (saveInstanceAble) {
            // These keys match the ones read back in onCreate.
            outState.putSerializable(SAVE_INSTANCE_ROLE_INFO, Identity.getInstance().getCurrentRoleInfo());
            outState.putSerializable(SAVE_INSTANCE_IDENTITY, Identity.getInstance().getIdentity());
            outState.putInt(SAVE_INSTANCE_GRADE_SELECTION,
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this).getGradeSelection());
            outState.putInt(SAVE_INSTANCE_TEAM_SELECTION,
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this).getTeamSelection());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the activity to AppManager after the framework teardown, pairing with the
        // addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    public void setSaveInstanceAble(boolean isAble) {
        this.saveInstanceAble = isAble;
    }

    public void UserInforIsEmpty() {
        UserInfo userInfo = User.getInstance().getUserInfo();
        // When no user info is loaded, shows a toast and finishes the activity through AppManager.
        if (userInfo == null) {
            showToast(R.string.null_userinfor);
            AppManager.getAppManager().finishActivity(this);
            return;
        }
    }

    /**
     * 弹出提示
     */
    @SuppressLint("HandlerLeak")
    private Handler baseHandler = new Handler() {
        // Handler() binds to the looper of the thread that builds the activity, so showToast's
        // messages are shown on that thread. Other what-codes are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BASE_SHOW_MESSAGE:
                    String content = (String) msg.obj;
                    Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void showToast(String text) {
        // Queues the toast rather than showing it directly, so it appears after the current
        // message finishes.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, text));
    }

    public void showToast(int resId) {
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(resId)));
    }

    /**
     * Does nothing here; this public method is open for subclasses to override.
     */
    public void showDialog(final String tipsContent) {
    }

    public void dialogClickSure() {

    }


    /**
     * 从assets获取数据
     *
     * @param fileName
     * @return
     */
    public String getFromAssets(String fileName) {
        // Reads the asset in one read sized by available() and decodes it as UTF-8. Returns an
        // empty string when opening or reading throws.
        String Result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);

            int lenght = in.available();
            byte[] buffer = new byte[lenght];

            in.read(buffer);
            Result = EncodingUtils.getString(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;

    }
}
