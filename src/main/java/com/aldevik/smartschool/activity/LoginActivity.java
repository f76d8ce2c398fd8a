/*
 * Runs the login screen: it restores the last saved account, checks the input, then sends a chain
 * of HTTP calls in a fixed order. The chain is login, then user info, then roles, and for most
 * users the school membership list. Each success callback starts the next call, and each failure
 * posts LOGIN_REQUEST_FALSE with a code to the main-thread handler, which closes the progress
 * dialog and shows a matching toast. The fields loginInfo, userInfo, roles and schoolMemberships
 * carry results from one step to the next. saveUserInfo then replaces the local database rows and
 * posts LOGIN_REQUEST_SUCCESS, which saves the typed account and opens MainActivity. When the
 * intent asks for it, the screen also checks the server for a newer app version and drives the
 * download and install of the APK through AppUpdateDialog.
 */
package com.aldevik.smartschool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.serveraddress.SetServerAdrActivity;
import com.aldevik.smartschool.adapter.LoginAutoCompleteTextViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.AppVersion;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserAccount;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.ApkDownLoadListener;
import com.aldevik.smartschool.utils.Base64;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.ConstantsEMClient;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.AppUpdateDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener,
        AppUpdateDialog.ConfirmDownloadListener {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private Context mContext = this;
    /**
     * Progress dialog kept up for the whole login chain. Each step shows it only if it is not
     * already showing, and it is closed by the handler on any result, by the back key, or by
     * TimeCount when the countdown ends.
     */
    private CMProgressDialog waitingDialog;

    /**   *用户保存   */
    private SharedPreferences mSharedPreferences;
    /**
     * Holds the last used account under login_account and its Base64-encoded password under
     * login_password; init reads both keys and saveUserAccount writes them.
     */
    private SharedPreferences accountSp;

    /**   *会话处理   */
    private TimeCount timeCount;

    /**
     * The codes below are compared with the value a LOGIN_REQUEST_FALSE message carries in
     * msg.obj; most come from the server's result field through parseResultCode.
     */
    private final int LOGIN_EM_FAILURE = 90200;
    private final int LOGIN_ERROR = 60111;
    private final int LOGIN_PWD = 31002;
    private final int LOGIN_ACCOUNT = 31001;
    private final int LOGIN_ACCOUNT_DISABLE = 31004;
    private final int LOGIN_ACCOUNT_INACTIVE = 31003;
    private final int LOGIN_ACCOUNT_OVERDUE = 31005;
    private final int LOGIN_NOT_FOUND_DATA = 20101;
    /**
     * Produced locally, not by the server: it is sent when a success response lacks the expected
     * user id or role list.
     */
    private final int LOGIN_ACCOUNT_NULL = -2;
    /**
     * These two are msg.what values, not server codes, and they share the handler's what space
     * with CHECK_UPDATE_SUCCESS, CHECK_UPDATE_FAILED and HX_LOGOUT_OLD_ACCOUNT_SUCCESS, so all
     * five values must stay distinct.
     */
    private final int LOGIN_REQUEST_SUCCESS = 1;
    private final int LOGIN_REQUEST_FALSE = 2;

    /** 主界面*/
    private ImageView ivTitleBackground;
    private RelativeLayout rlLoginLogo;
    private LinearLayout llAccount;
    private LinearLayout llPassword;
    private LinearLayout llRootLayout;
    private ImageView ivAccount;
    private ImageView ivPassword;
    private AutoCompleteTextView actAccount;//文本输入框
    private LoginAutoCompleteTextViewAdapter actAdapter;//适配器
    private EditText etPassword;
    private ImageView iv_server_address_setting;
    private TextView tvFindPwd;
    private TextView tvRememberPwd;
    private Button btnLogin;
    /**
     * Every UserAccount row read from the database in init, including rows with an empty name or
     * password.
     */
    private List<UserAccount> listUserAccount;
    /**
     * Filtered copy of listUserAccount with the passwords decoded; this is the list the
     * auto-complete adapter shows.
     */
    private List<UserAccount> listAccount;

    /** 更新*/
    private final int CHECK_UPDATE_SUCCESS = 3;
    private final int CHECK_UPDATE_FAILED = 4;
    private final int HX_LOGOUT_OLD_ACCOUNT_SUCCESS = 5;
    private boolean isChangeAble = true;
    public static final String NEED_TO_CHECK_UPDATE = "need_to_check_update";
    private AppUpdateDialog updateDialog;
    private CMProgressDialog checkUpdateDialog;
    /**
     * Set only by updateAppCheck. While it is null, the forced-update gate in onClick is skipped.
     */
    private AppVersion appVersion;
    private long countTimes = 0;
    /**
     * Defaults used until getCurrentVersion overwrites them with the installed package values; if
     * the package lookup fails, they stay as they are.
     */
    private String curVersionName = "1.0";
    /**
     * Compared with the major number of the server version, both in updateAppCheck and in the
     * forced-update gate of onClick.
     */
    private int curVersionCode = 1;

    /** 服务器返回信息*/
    private List<RoleInfo> roles;
    private List<SchoolInfo> schools;
    private List<SchoolMembership> schoolMemberships;
    /**
     * Filled by getUserInfo. getIdentity later sets its school id and name, and saveUserInfo saves
     * it as the parent row of the roles and memberships.
     */
    private UserInfo userInfo;
    /**
     * Set by the login step and read again by getIdentity (for the user id) and by saveUserInfo
     * (which saves it).
     */
    private LoginInfo loginInfo;

    /**
     * Both are set only in downloadApk, just before the download starts.
     */
    private String downloadFolder = null;
    private String fileName = null;
    private Executor executor = Executors.newSingleThreadExecutor();

    /** 接收登录及更新消息*/
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Resources res = getResources();
            int data = 0;
            switch (msg.what) {
                // msg.obj must be a String array with the user at index 0 and the password at
                // index 1. The TimeCount started here closes the waiting dialog after 3000 ms.
                case HX_LOGOUT_OLD_ACCOUNT_SUCCESS:
                    String[] account = (String[]) msg.obj;
                    timeCount = new TimeCount(3000,10,account[0],account[1]);
                    timeCount.start();
                    break;

                // Posted only by saveUserInfo, after the local save succeeded and the User
                // singleton reports an enabled user.
                case LOGIN_REQUEST_SUCCESS:
                    if(waitingDialog != null && waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }

                    if(userInfo != null) {
                        // The account saved is whatever the fields hold now, not the arguments
                        // passed to login, so edits made while the chain runs are what get stored.
                        String account2 = actAccount.getText().toString();
                        String password2= etPassword.getText().toString();
                        saveUserAccount(account2, password2);//保存账户
                        TestinAgent.setUserInfo(account2);
                        Tool.startOtherActivity(mContext, MainActivity.class);
                        // Finishing the activity removes the login screen, so pressing back in
                        // MainActivity does not return here.
                        finish();
                    }else {
                        Tool.showToast(getResources().getString(R.string.login_http_login_fail_toast));
                    }
                    break;

                case LOGIN_REQUEST_FALSE:
                    if(waitingDialog != null && waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }

                    // msg.obj holds an Integer when an int was boxed by obtainMessage, or a
                    // String. Any other type leaves data at 0, which falls through to the default
                    // toast. For example, parseResultCode("31002") gives 31002, which focuses the
                    // password field and shows the wrong-password text. Every send in this class
                    // passes a non-null value, so the getClass calls below have something to work
                    // on.
                    data = 0;
                    Object obj = msg.obj;
                    if (obj.getClass() == String.class) {
                        data = Integer.valueOf((String) obj);
                    } else if (obj.getClass() == Integer.class) {
                        data = (Integer) obj;
                    }

                    // -1 means a transport failure, an empty body, a non-numeric result code, or a
                    // failed local save, and it shows the generic request-failed toast. Any other
                    // value, including 0 and codes not listed, starts from the generic
                    // login-failure text and is replaced only when a case matches.
                    if (data != -1) {
                        int idToast = R.string.login_http_login_fail_toast;
                        switch (data) {
                            case LOGIN_ERROR: //60111 登录异常
                                idToast = R.string.login_http_login_error;
                                break;
                            case LOGIN_ACCOUNT: //31001  帐号不存在
                                actAccount.requestFocus();
                                idToast = R.string.login_http_Login_ACCOUNT;
                                break;
                            case LOGIN_ACCOUNT_NULL: //-2  用户id等于null
                                actAccount.requestFocus();
                                idToast = R.string.login_http_ACCOUNT_NULL;
                                break;
                            case LOGIN_ACCOUNT_DISABLE: //31004  帐号已禁用
                                actAccount.requestFocus();
                                idToast = R.string.login_http_ACCOUNT_DISABLE;
                                break;
                            case LOGIN_ACCOUNT_OVERDUE: //31005 帐号已过期
                                actAccount.requestFocus();
                                idToast = R.string.login_http_ACCOUNT_OVERDUE;
                                break;
                            case LOGIN_PWD: //31002  密码错误
                                etPassword.requestFocus();
                                idToast = R.string.login_http_Login_PWD;
                                break;
                            case LOGIN_ACCOUNT_INACTIVE: //31003 帐号未启用
                                actAccount.requestFocus();
                                idToast = R.string.login_http_ACCOUNT_INACTIVE;
                                break;
                            case LOGIN_NOT_FOUND_DATA:// 20101信息异常
                                idToast = R.string.base_data_exception;
                                MyLog.i(TAG, "信息异常");
                                break;
                        }
                        Tool.showToast(res.getString(idToast));
                    } else if (data == LOGIN_ACCOUNT_NULL) {
                        int emerror = msg.arg1;
                        Log.e(TAG, "环信登陆失败Msg：" + ConstantsEMClient.getEMErrorStr(emerror));
                        Tool.showToast("环信"+ConstantsEMClient.getEMErrorStr(emerror));
                    } else {
                        Tool.showToast(res.getString(R.string.prompt_request_falsed));
                    }
                    break;

                // No newer version, so the check dialog only needs closing. When a newer version
                // exists, updateAppCheck closes it itself and shows the update dialog instead of
                // posting this message.
                case CHECK_UPDATE_SUCCESS:
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }
                    break;

                case CHECK_UPDATE_FAILED:
                    if (checkUpdateDialog != null && checkUpdateDialog.isShowing()) {
                        checkUpdateDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.check_update_failed_tag, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning true marks the message as handled, so Handler.handleMessage is not called
            // as well.
            return true;
        }
    });

    /**
     * Countdown used only as a delayed close of the waiting dialog; its ticks do nothing, and
     * onFinish is where the work happens.
     */
    class TimeCount extends CountDownTimer{
        private String tag = "TimeCount";
        private String easemobUser,easemobPwd;
        //millisInFuture表示以毫秒为单位 倒计时的总数
        //例如 millisInFuture=1000 表示1秒
        //countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
        //姑且认为是表示间隔时间好了
        public TimeCount(long millisInFuture, long countDownInterval,String easemobUser,String easemobPwd) {
            // The only caller in this class passes 3000 ms total with 10 ms ticks, so onFinish
            // runs about three seconds after start().
            super(millisInFuture, countDownInterval);
            this.easemobUser = easemobUser;
            this.easemobPwd = easemobPwd;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //start()被调用后 每隔countDownInerval（实际上是10）会调用一次此方法
        }

        @Override
        public void onFinish() {//计时完毕时触发
            Log.d(tag, "onFinish()");
            // The isShowing check makes this a no-op if the login result already closed the
            // dialog.
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }
    }

    /**  加载布局设置*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_login);
        init();
    }

    /**  初始化控件和本地数据*/
    public void init() {

        iv_server_address_setting = (ImageView) findViewById(R.id.iv_server_address_setting);
        actAccount = (AutoCompleteTextView) findViewById(R.id.actAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvFindPwd = (TextView) findViewById(R.id.tvFindPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        rlLoginLogo = (RelativeLayout) findViewById(R.id.rlLoginLogo);
        llAccount = (LinearLayout) findViewById(R.id.llAccount);
        ivAccount = (ImageView) findViewById(R.id.ivAccount);
        llPassword = (LinearLayout) findViewById(R.id.llPassword);
        ivPassword = (ImageView) findViewById(R.id.ivPassword);
        llRootLayout = (LinearLayout) findViewById(R.id.llRootLayout);
        tvRememberPwd = (TextView) findViewById(R.id.tvRememberPwd);

        // 动态替换背景图片尺寸
        ivTitleBackground = (ImageView) findViewById(R.id.ivTitleBackground);
        // Scales the header image to the full screen width while keeping a 1080 by 505 aspect. For
        // example, a 720 px wide screen gives a height of 505 / 1080 * 720 = 336.67, truncated to
        // 336.
        int screenWidth = Tool.getWindowWidth(this);
        ViewGroup.LayoutParams lp = ivTitleBackground.getLayoutParams();
        lp.width = screenWidth;
        float imgW = 1080f;
        float imgH = 505f;
        lp.height = (int) (imgH / imgW * screenWidth);
        ivTitleBackground.setLayoutParams(lp);

        // The update dialog may be cancelled with back but not by touching outside. downloadApk
        // turns cancelling off while a download runs.
        updateDialog = new AppUpdateDialog(this);
        updateDialog.setCancelable(true);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setConfirmDownloadListener(this);

        // The check dialog cannot be dismissed by the user; only the CHECK_UPDATE messages or a
        // found update close it.
        checkUpdateDialog = new CMProgressDialog(mContext);
        checkUpdateDialog.setCancelable(false);
        checkUpdateDialog.setCanceledOnTouchOutside(false);
        checkUpdateDialog.setPrompt(mContext.getResources().getString(R.string.checking_update_tag));

        iv_server_address_setting.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        rlLoginLogo.setOnClickListener(this);
        llRootLayout.setOnClickListener(this);
        tvRememberPwd.setOnClickListener(this);

        // The same preferences file also holds the base_url keys read by setUrlBySP and the role_*
        // keys read in getIdentity.
        mSharedPreferences = getSharedPreferences("com.hanlions.smartbrand.information", MODE_PRIVATE);
        accountSp = getSharedPreferences("com.hanlions.smartbrand.activity_login_account_save", MODE_PRIVATE);

        setUrlBySP();
        String account = accountSp.getString("login_account", "");
        String password = accountSp.getString("login_password", "");
        // An empty stored password is kept as is instead of being passed to the decoder.
        if(!password.isEmpty()) {
            password = Base64.getInstance().decodeStringToString(password);//解码
        }
        actAccount.setText(account);
        etPassword.setText(password);
        // Puts the cursor after the restored account text.
        actAccount.setSelection(actAccount.getText().length());//光标控制

        waitingDialog = new CMProgressDialog(mContext);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setPrompt(mContext.getResources().getString(R.string.login_logining_tag));

        // 记住账户功能
        listUserAccount = DataSupport.findAll(UserAccount.class);
        // The list is null on the first init, so it is created here once and then filled.
        if (listAccount == null) {
            listAccount = new ArrayList<>();
        }
        for (int i = 0; i < listUserAccount.size(); i++) {
            UserAccount ac = listUserAccount.get(i);
            // Rows with an empty name or password are left out. The rest have their passwords
            // decoded in memory, so a dropdown pick can copy the password straight into the field.
            if(!TextUtils.isEmpty(ac.getUserName()) && !TextUtils.isEmpty(ac.getPassword())){
                ac.setPassword(Base64.getInstance().decodeStringToString(ac.getPassword()));
                listAccount.add(ac);
            }
        }
        // A threshold of 1 shows suggestions as soon as one character is typed.
        actAccount.setThreshold(1);
        actAdapter = new LoginAutoCompleteTextViewAdapter(mContext, listAccount);
        actAccount.setAdapter(actAdapter);


        /** ===============点击账号自动补全下拉框===============  */
        actAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 自动补全下拉列表的监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the list returned by the adapter's getData.
                UserAccount p = actAdapter.getData().get(position);
                // The account is set before the password on purpose: setting the account fires
                // accountWatcher, which clears the password, and the next line then fills it.
                actAccount.setText(p.getUserName());
                etPassword.setText(p.getPassword());

                actAccount.setSelection(p.getUserName().length());// 设置输入框中光标的位置
            }
        });

        /** ===============账户自动切换===============  */
        actAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 文本框改变选项框外观
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on either field only toggles the selected state of its row through
                // accountSelection and passwordSelection.
                accountSelection(hasFocus);// 输入账号的输入框变色
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 文本框改变选项框外观
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordSelection(hasFocus);// 输入密码的输入框变色
            }
        });
        // Attached last so that restoring the saved account above does not wipe the restored
        // password.
        actAccount.addTextChangedListener(accountWatcher);//侦听器

        /** ===============重新启动检查更新===============  */
        if (getIntent().getBooleanExtra(NEED_TO_CHECK_UPDATE, false)) {
            // Must run before updateAppCheck so that the version comparison uses the installed
            // versionCode rather than the default of 1.
            getCurrentVersion();
            updateAppCheck();
        }
    }

    //根据本地保存的服务器地址和端口更新请求地址
    private void setUrlBySP(){
        String base_url = mSharedPreferences.getString("base_url","");
        String baseUrlPort_bySP = mSharedPreferences.getString("base_url_port","");
        String base_api_url = mSharedPreferences.getString("base_with_api_url","");
        String baseWithApiUrlPort_bySP = mSharedPreferences.getString("base_with_api_url_port","");
        if(!TextUtils.isEmpty(baseUrlPort_bySP)){
            baseUrlPort_bySP = ":"+baseUrlPort_bySP;
        }
        if(!TextUtils.isEmpty(baseWithApiUrlPort_bySP)){
            baseWithApiUrlPort_bySP = ":"+baseWithApiUrlPort_bySP;
        }
        URLManageUtil.getInstance().updateUrl(base_url+baseUrlPort_bySP,base_api_url+baseWithApiUrlPort_bySP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlLoginLogo:
            case R.id.llRootLayout:
                hideKeyBoard();
                break;

            case R.id.tvRememberPwd://点击记住密码，进行状态改变.
                // Flips the selected state of the remember-password text on each tap.
                if(tvRememberPwd.isSelected()){
                    tvRememberPwd.setSelected(false);//不设置
                }else {
                    tvRememberPwd.setSelected(true);
                }
                break;

            case R.id.iv_server_address_setting:
                // Opens the screen for setting the server address; setUrlBySP reads the stored
                // address only when init runs.
                Tool.startOtherActivity(mContext, SetServerAdrActivity.class);
                break;

            case R.id.btnLogin:
                hideKeyBoard();
                // Stops before any request when there is no network, so the waiting dialog is
                // never shown in that case.
                if (!Tool.isNetworkAvailable(this)) {//检查网络可用
                    Toast.makeText(this, R.string.network_unuseful, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Blocks login when the server marks its version as forced and its major number is
                // above the installed code. For example, a server version of 3.2.1 gives 3, and
                // with curVersionCode at 2 the toast shows and the break skips the login call.
                if(appVersion!=null){//检查服务器有无新版本
                    String ver = appVersion.getVersion();
                    if (ver != null) {
                        int appVersionCode;
                        if (ver.contains(".")) {
                            appVersionCode = Integer.parseInt(ver.substring(0, ver.indexOf(".")));
                        } else {
                            appVersionCode = Integer.parseInt(ver);
                        }
                        if (appVersion.isForce()) {
                            if (curVersionCode < appVersionCode) {
                                Toast.makeText(mContext, R.string.please_update_to_latest_version,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                String account = actAccount.getText().toString();
                String password = etPassword.getText().toString();
                // Validation happens inside login, so an invalid input returns without sending a
                // request.
                login(account, password);//登陆操作
                break;
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
     */
    public void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * description 按返回键，退出主界面时按下
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 是否是后退事件

            if (waitingDialog != null && waitingDialog.isShowing()){
                waitingDialog.dismiss();
                HttpUtil.cancelAllRequests();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order, and the first failure decides the message and which row is highlighted.
     * The account is checked for emptiness, then the password for emptiness, then for fewer than 6
     * characters. For example, "abc" with "12345" fails the length check and highlights the
     * password row. Nothing is trimmed, so an account of only spaces passes.
     */
    public boolean checkInput(String account, String password) {
        boolean loginAble = false;// 检测登陆输入
        Resources res = getResources();
        if (account.isEmpty()) {
            accountSelection(true);// 切换输入账号的输入框
            passwordSelection(false);
            Tool.showToast(res.getString(R.string.login_enter_account));
        } else if (password.isEmpty()) {
            accountSelection(false);
            passwordSelection(true);
            Tool.showToast(res.getString(R.string.login_enter_password));
        } else if (password.length() < 6) {
            accountSelection(false);
            passwordSelection(true);
            Tool.showToast(res.getString(R.string.login_password_more_than_six));
        } else {
            loginAble = true;
        }
        return loginAble;
    }

    /**
     * 登录接口
     */
    public void login(String account, String password) {
        // First step of the chain. If the input check fails, nothing is sent and the waiting
        // dialog is not shown.
        if (checkInput(account, password)) {
            if(waitingDialog != null && !waitingDialog.isShowing()){
                waitingDialog.show();
            }
            String url = URLManageUtil.getInstance().getLoginURl();
            // The second argument is the MD5 of the password with a fixed suffix appended, rather
            // than the raw password.
            RequestParams params = URLManageUtil.getInstance().getLoginParams(account, Tool.getMD5(password+"{GZXTJY}"));
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    // An empty or null body is treated like a transport failure (-1).
                    if(responseString == null || TextUtils.isEmpty(responseString)){//返回结果为空
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));
                        return ;
                    }
                    BasicObject<LoginInfo> result = new BasicObject<LoginInfo>();
                    result.fromJson(responseString, LoginInfo.class);
                    String code = result.getResult();
                    // On a success code the returned LoginInfo is kept in the field and its user
                    // id starts the next step. A missing LoginInfo is reported as
                    // LOGIN_ACCOUNT_NULL (-2).
                    if(ServerResult.isRequestSuccess(code)){//服务器返回成功
                        loginInfo = result.getData();//用户id
                        if(loginInfo == null || Integer.toString(loginInfo.getUserId()) == null
                                || TextUtils.isEmpty(Integer.toString(loginInfo.getUserId()))){
                            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                            return ;
                        }
                        getUserInfo(loginInfo.getUserId());
                    }else{
                        // A server message, when present, is toasted first. The handler then shows
                        // its own toast for the code, so two toasts can appear.
                        if(result != null && result.getInfo() != null && !TextUtils.isEmpty(result.getInfo().getMsg())){
                            showToast(result.getInfo().getMsg());
                        }
                        // parseResultCode turns a non-numeric code into -1, so that case gets the
                        // generic request-failed toast.
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, parseResultCode(code)));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The exception text is toasted before the generic failure message sent
                    // through the handler.
                    showToast(throwable.toString());
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
                }
            });

        }
    }

    /**
     * 获取用户信息
     * @param userId
     */
    public void getUserInfo(int userId) {
        if(waitingDialog != null && !waitingDialog.isShowing()){
            waitingDialog.show();
        }
        String url = URLManageUtil.getInstance().getLoginOfQueryUserInfoUrl();
        RequestParams params = URLManageUtil.getInstance().getLoginOfQueryUserInfoParams(userId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if(responseString == null || TextUtils.isEmpty(responseString)){
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
                    return ;
                }
                BasicObject<UserInfo> result = new BasicObject<UserInfo>();
                result.fromJson(responseString, UserInfo.class);
                String code = result.getResult();
                if(ServerResult.isRequestSuccess(code)){
                    // Stored in the field because getIdentity changes its school fields and
                    // saveUserInfo saves it.
                    userInfo = result.getData();
                    if(userInfo == null || Integer.toString(userInfo.getUserId()) == null
                            || TextUtils.isEmpty(Integer.toString(userInfo.getUserId()))){
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                        return ;
                    }
                    // getIdentity takes the user id from loginInfo, not from this userInfo.
                    getIdentity();
                }else{
                    if(result != null && result.getInfo() != null && !TextUtils.isEmpty(result.getInfo().getMsg())){
                        showToast(result.getInfo().getMsg());
                    }
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, parseResultCode(code)));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
            }
        });
    }

    /**
     * 获取用户身份信息
     */
    private void getIdentity() {
        if(waitingDialog != null && !waitingDialog.isShowing()){
            waitingDialog.show();
        }
        String url = URLManageUtil.getInstance().getloginOfQueryAllRolesUrl();
        RequestParams params = URLManageUtil.getInstance().getloginOfQueryAllRolesParams(Integer.toString(loginInfo.getUserId()));
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if(responseString == null || TextUtils.isEmpty(responseString)){
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
                    return ;
                }

                BasicList<RoleInfo> result = new BasicList<RoleInfo>();
                result.fromJson(responseString.toString(), RoleInfo.class);
                String code = result.getResult();
                if (ServerResult.isRequestSuccess(code)) {
                    roles = result.getData();
                    // An empty role list ends the chain with LOGIN_ACCOUNT_NULL (-2).
                    if (roles == null || roles.isEmpty()) {//roles服务器返回的用户身份信息；
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                        return ;
                    }

                    // 处理获取到的角色信息
                    String role = null;
                    if (roles != null && roles.size() > 0) {
                        Iterator<RoleInfo> iterator = roles.iterator();
                        while (iterator.hasNext()) {
                            role = iterator.next().getCode();
                            if(role.equals(Identity.IdentityType.SCHOOL_LEADER.getId())
                                    || role.equals(Identity.IdentityType.HEAD_TEACHER.getId())
                                    || role.equals(Identity.IdentityType.SUBJECT_TEACHER.getId())
                                    || role.equals(Identity.IdentityType.STUDENT.getId())){
                            }
                        }
                    }

                    if (roles != null && !roles.isEmpty()) {
                        // Reads the role chosen in an earlier session; each key falls back to a
                        // value taken from the first returned role. For example, with no stored
                        // keys, userId is 0, and roleCode, schoolId and schoolName all come from
                        // roles.get(0).
                        SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information", MODE_PRIVATE);
                        int userId = sp.getInt("role_user_id", 0);
                        String roleCode = sp.getString("role_code", roles.get(0).getCode());
                        String schoolId = sp.getString("role_school_id", roles.get(0).getSchoolId() + "");
                        String schoolName = sp.getString("role_school_name", roles.get(0).getSchoolName());

                        // Checks whether the stored role and school pair still appears among the
                        // returned roles.
                        Map<String, Object> map = roleIsInSchool(roleCode, Integer.valueOf(schoolId), roles);
                        // The stored choice is honoured only when it belongs to the same user who
                        // is logging in now. A different user always continues with the first
                        // returned role.
                        if (userId == loginInfo.getUserId()) {
                            if (roleCode.equalsIgnoreCase(Identity.IdentityType.PARENT.getId())
                                    && roleCode.equalsIgnoreCase(Identity.IdentityType.STUDENT.getId())) {
                                saveUserInfo(false);
                            } else {
                                // If the stored pair is still valid, the user info is set to that
                                // school and its memberships are loaded with the stored role code.
                                if ((boolean) map.get("isInSchool")) {
                                    userInfo.setSchoolId(schoolId);
                                    userInfo.setSchoolName(schoolName);
                                    getSchoolMembership(schoolId, false, roleCode);
                                } else {
                                    // Otherwise it falls back to the first role. A first role with
                                    // the parent code is saved without loading any memberships.
                                    if (!roles.get(0).getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                                        userInfo.setSchoolId(roles.get(0).getSchoolId() + "");
                                        userInfo.setSchoolName(roles.get(0).getSchoolName());
                                        getSchoolMembership(roles.get(0).getSchoolId() + "", false, roles.get(0).getCode());
                                    } else {
                                        saveUserInfo(false);
                                    }
                                }
                            }
                        } else {
                            if (roles.get(0).getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())
                                    && roles.get(0).getCode().equalsIgnoreCase(Identity.IdentityType.STUDENT.getId())) {
                                saveUserInfo(false);
                            } else {
                                // Different user: the school of the first role is used and its
                                // memberships are loaded.
                                userInfo.setSchoolId(roles.get(0).getSchoolId() + "");
                                userInfo.setSchoolName(roles.get(0).getSchoolName());
                                getSchoolMembership(roles.get(0).getSchoolId() + "", false, roles.get(0).getCode());
                            }
                        }
                    }else {
                        handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_ACCOUNT_NULL));
                    }
                }else{
                    if(result != null && result.getInfo() != null && !TextUtils.isEmpty(result.getInfo().getMsg())){
                        showToast(result.getInfo().getMsg());
                    }
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, parseResultCode(code)));// request false
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
            }
        });
    }

    /**
     * Turns the server's result string into an int and maps anything unparsable to -1. For
     * example, "31002" gives 31002, while a non-numeric string or null makes Integer.parseInt
     * throw NumberFormatException, which gives -1.
     */
    private int parseResultCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns a map with isInSchool, a Boolean, and roleListId, the index of the first matching
     * role or -1. A role matches when its school id equals schoolId and its code equals roleCode,
     * ignoring case. For example, looking up a stored "abc" at school 7 in a list where index 2 is
     * "ABC" at school 7 gives true and 2. A null or empty list returns false and -1.
     */
    public Map<String, Object> roleIsInSchool(String roleCode, int schoolId, List<RoleInfo> list) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isInSchool", false);
        map.put("roleListId", -1);
        if (list == null || list.isEmpty()) {
            return map;
        }
        for (int i = 0; i < list.size(); i++) {
            RoleInfo roleInfo = list.get(i);
            if (roleInfo.getSchoolId() == schoolId && roleInfo.getCode().equalsIgnoreCase(roleCode)) {
                map.put("isInSchool", true);
                map.put("roleListId", i);
                return map;
            }
        }
        return map;
    }

    /**
     * 本地保存用户登陆成功信息
     */
    private void saveUserInfo(boolean needSaveMemberships){
        if(waitingDialog != null && !waitingDialog.isShowing()) {
            waitingDialog.show();
        }
        //1.删除本地老用户信息
        DataSupport.deleteAll(LoginInfo.class);
        DataSupport.deleteAll(UserInfo.class);
        DataSupport.deleteAll(RoleInfo.class);
        DataSupport.deleteAll(SchoolInfo.class);
        DataSupport.deleteAll(Area.class);
        DataSupport.deleteAll(SchoolMembership.class);
        // The User and Identity singletons are released after the tables are cleared and before
        // the User.getInstance check at the end of this method.
        User.release();
        Identity.release();

        //基本信息
        loginInfo.save();//用户id
        // userInfo is saved before the roles so that it has a database id for the role rows to
        // point to.
        userInfo.save();//用户信息;
        for (int i = 0; i < roles.size(); i++) {
            // setUserInfo must be called before save, so that the saved role row carries the link
            // to the user row.
            roles.get(i).setUserInfo(userInfo);//一对多关系，角色表中有外键属于数据库唯一id
            roles.get(i).save();//角色信息
            roles.get(i).isSaved();
        }

        // Memberships are written only on the getSchoolMembership path; the other paths pass false
        // and save none.
        if (needSaveMemberships) {
            if (schoolMemberships != null && !schoolMemberships.isEmpty()) {
                for (int i = 0; i < schoolMemberships.size(); i++) {
                    schoolMemberships.get(i).setUserInfo(userInfo);//在学校表中设置用户信息；
                    schoolMemberships.get(i).save();
                    schoolMemberships.get(i).isSaved();
                }
            }
        }

        Area area = new Area();
        // The user's area is saved as its own row in the Area table.
        userInfo.getArea().save();

        // Success requires the user row to be saved and User.getInstance to return an enabled
        // user; anything else is reported as -1.
        boolean insertState = userInfo.isSaved();
        if (insertState) {//如果保存到本地成功；进入下一页
            UserInfo info = User.getInstance().getUserInfo();
            if(info != null && info.isEnabled()){
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_SUCCESS, 0));
            }else {
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
            }
        }else{
            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
        }
    }

    /**
     * Returns true when the current user has at least one role code, and shows the
     * unknown-identity toast otherwise.
     */
    private boolean identityIsUseful() {
        boolean useful = false;
        List<RoleInfo> roleInfos = User.getInstance().getUserInfo().getRoleCodes();
        if (roleInfos != null && !roleInfos.isEmpty()) {
            useful = true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.unknow_identity), Toast.LENGTH_SHORT).show();
        }
        return useful;
    }

    /*****************************************************************************************************
     * @描述:登录时保存账号至数据库
     ****************************************************************************************************/
    /**
     * 保存本地账户，方便后续使用
     * @param account
     * @param password
     */
    public void saveUserAccount(String account,String password){
        String passwordString = Base64.getInstance().encodeStringToString(password);//编码
        SharedPreferences.Editor editor = accountSp.edit();
        editor.putString("login_account", account);
        editor.putString("login_password", passwordString);
        /** 提交所有更改 */
        editor.commit();

        List<UserAccount> pList = DataSupport.select("userName").where("userName = ?", account).find(UserAccount.class);
        // No row with this name yet, so a new row is inserted.
        if(pList.size()==0){//检查是否是新用户(看看本地用户名数据库有无该登陆用户)
            UserAccount p = new UserAccount();
            p.setUserName(account);
            p.setPassword(passwordString);
            boolean pbl = p.save();
        }else {
            for (int i = 0; i < pList.size(); i++) {
                UserAccount p = new UserAccount();
                p.setUserName(account);
                p.setPassword(passwordString);
                // updateAll rewrites every row with this name, so the rows end up with the same
                // password whatever the loop count.
                p.updateAll("userName = ?", account);
            }
        }

        List<UserAccount> pl = DataSupport.select("userName", "password")
                .where("userName = ?", account).find(UserAccount.class);
        for (int i = 0; i < pl.size(); i++) {
        }
    }

    /*****************************************************************************************************
     * @描述: 内部方法
     ****************************************************************************************************/
    /**
     * 更改多种状态下的输入框样式.选择账号还是密码
     */
    public void accountSelection(boolean isSelected) {
        if (isSelected) {
            if (!llAccount.isSelected()) {
                llAccount.setSelected(true);
            }
        } else {
            if (llAccount.isSelected()) {
                llAccount.setSelected(false);
            }
        }
    }

    public void passwordSelection(boolean isSelected) {
        if (isSelected) {
            if (!llPassword.isSelected()) {
                llPassword.setSelected(true);
            }
        } else {
            if (llPassword.isSelected()) {
                llPassword.setSelected(false);
            }
        }
    }

    /*****************************************************************************************************
     * @描述: 账号改变时清空密码
     ****************************************************************************************************/
    TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            etPassword.setText(null);
        }
    };

    /*****************************************************************************************************
     * @描述: 更新
     ****************************************************************************************************/
    private void getCurrentVersion() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Asks the server for the latest app version and either shows the update dialog or posts
     * CHECK_UPDATE_SUCCESS or CHECK_UPDATE_FAILED. The shared HttpUtil client's timeout is lowered
     * to 5 s for this call and set back to 20 s in both callbacks, so any other request sent in
     * between also uses 5 s.
     */
    private void updateAppCheck() {
        if(checkUpdateDialog != null && !checkUpdateDialog.isShowing()){
            checkUpdateDialog.show();
        }
        String url = URLManageUtil.getInstance().getUpdateApplicationUrl();
        RequestParams params = URLManageUtil.getInstance().getUpdateApplicationUrlParams();

        HttpUtil.getClient().setTimeout(5*1000);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                HttpUtil.getClient().setTimeout(20*1000);
                if(responseString == null || TextUtils.isEmpty(responseString)){
                    handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                    return;
                }
                BasicList<AppVersion> result = new BasicList<AppVersion>();
                result.fromJson(responseString.toString(), AppVersion.class);
                String code = result.getResult();
                if(ServerResult.isRequestSuccess(code)){
                    // An empty version list counts as no update, not as a failure.
                    if(result.getData().size() > 0){
                        appVersion = result.getData().get(0);
                        if(appVersion != null){
                            try {
                                String ver = appVersion.getVersion();
                                int appVersionCode;
                                // Only the part before the first dot is compared. For example,
                                // "4.10" gives 4 and "5" gives 5. A non-numeric version throws,
                                // and the catch below reports a failed check.
                                if (ver.contains(".")) {
                                    appVersionCode = Integer.parseInt(ver.substring(0, ver.indexOf(".")));
                                } else {
                                    appVersionCode = Integer.parseInt(ver);
                                }
                                // An update is offered only when the server's major number is
                                // strictly greater than the installed versionCode; an equal number
                                // counts as up to date.
                                if (appVersionCode > curVersionCode) {
                                    if (updateDialog != null) {
                                        String updateUrl = appVersion.getSetupFile();
                                        // A missing setup file address counts as a failed check,
                                        // even though a newer version exists.
                                        if (updateUrl != null && !TextUtils.isEmpty(updateUrl)) {
                                            if(checkUpdateDialog!=null && checkUpdateDialog.isShowing()){
                                                checkUpdateDialog.dismiss();
                                            }
                                            if (appVersion != null) {
                                                // A forced version uses the force mode; otherwise
                                                // the mode depends on whether the device is on
                                                // Wi-Fi.
                                                if (appVersion.isForce()) {
                                                    updateDialog.setDialogMode(AppUpdateDialog.DIALOG_MODE_FORCE_UPDATE);
                                                } else {
                                                    if (Tool.isWifi(mContext)) {
                                                        updateDialog.setDialogMode(AppUpdateDialog.DIALOG_MODE_WIFI);
                                                    } else {
                                                        updateDialog.setDialogMode(AppUpdateDialog.DIALOG_MODE_NO_WIFI);
                                                    }
                                                }
                                            }
                                            updateDialog.setMessage(appVersion.getDescription());
                                            String updateTime = appVersion.getReleaseDate();
                                            // A release date longer than 10 characters is cut to
                                            // its first 10. A null date throws here, and the catch
                                            // reports a failed check.
                                            updateDialog.setFileStatus(appVersion.getPackageSize(), updateTime.length()>10?updateTime.substring(0, 10):updateTime);
                                            updateDialog.show();
                                        }else{
                                            handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                                        }
                                    }else{
                                        handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                                    }
                                }else {
                                    handler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
                                }
                            }catch (Exception e){
                                handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                            }
                        }else{
                            handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                        }
                    }else{
                        handler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
                    }
                }else{
                    handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                HttpUtil.getClient().setTimeout(20*1000);
                handler.sendEmptyMessage(CHECK_UPDATE_FAILED);
            }
        });
    }

    /**
     * Time of the last accepted download tap, used to ignore repeated taps.
     */
    private long lastClickTime = 0;
    @Override
    public void onDownload() {
        String apkUrl = appVersion.getSetupFile();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Taps less than 2000 ms apart are ignored. For example, a second tap 1500 ms after the
        // first only logs and does not start another download.
        if(currentTime - lastClickTime > 2000){
            // 地址有效，准备下载
            downloadApk(apkUrl);
            lastClickTime = currentTime;
        }else{
            MyLog.i("output", "多次点击");
        }
    }

    @Override
    public void onCancelDownload() {
        // 下载apk地址
        String apkUrl = appVersion.getSetupFile();
        // The download is cancelled by the same address it was started with, and the dialog
        // becomes cancellable again.
        DLManager.getInstance(mContext).dlCancel(apkUrl);
        updateDialog.setCancelable(true);
    }
    /**
     * 下载apk文件
     * @param url
     */
    public void downloadApk(String url) {
        updateDialog.setCancelable(false);
        updateDialog.setDialogMode(AppUpdateDialog.DIALOG_MODE_DOWNLOADING);
        fileName = "SmartBrand" + (DateUtils.getTodayDate("yyyyMMddHHmmss") == null ? "" : "_" + DateUtils.getTodayDate("yyyyMMddHHmmss"))
                + ".apk";
        //测试
        MyLog.i("output", "apk文件fileName:" + fileName);

        downloadFolder = Constants.FILE_APK_DIR;
        File folder = new File(downloadFolder);
        // Only the parent of the APK directory is created here, and only if it is missing.
        if (!folder.getParentFile().exists()) {
            folder.getParentFile().mkdirs();
        }

        DLManager.getInstance(mContext).dlStart(url, downloadFolder, fileName,false,new ApkDownLoadListener(){//完成文件下载
            @Override
            public void onPrepare() {
                super.onPrepare();
                //准备，就绪
            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                super.onStart(fileName, realUrl, fileLength);
                //开启
            }

            @Override
            public void onProgress(int total, int progress) {
                //计算百分比,重写进度处理
                super.onProgress(total, progress);
                // A zero total is skipped so there is no division by zero. For example, 512 of
                // 2048 gives 0.25, which is sent as 25.
                if(total > 0){
                    float percent = (float)progress/total;
                    // The percentage is posted to progressHandler rather than set on the dialog
                    // directly.
                    progressHandler.sendMessage(progressHandler.obtainMessage(0, (int)(percent*100)));//发射消息
                    //测试
                    MyLog.i("output", "apk文件percent:" + percent);//变化的数值
                    MyLog.i("output", "当前进度= " + progress);
                    MyLog.i("output", "总的进度= " + total);
                }
            }

            @Override
            public void onStop(int progress) {
                super.onStop(progress);
                updateDialog.setCancelable(true);
            }
            @Override
            public void onFinish(File file) {
                super.onFinish(file);
                updateDialog.setCancelable(true);
                updateDialog.dismiss();
                // After a finished download, the dialog is closed and the installer is started for
                // the saved file.
                installApk(file.getAbsolutePath());//安装.获取文件的路径
            }

            @Override
            public void onError(int status, String error) {
                super.onError(status, error);
                updateDialog.setCancelable(true);
            }
        });
    }

    //下载进度处理
    Handler progressHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what){
                case 0:
                    updateDialog.setProgress((Integer) message.obj);
                    break;
            }
            return true;
        }
        });

    /**
     * 安装apk
     * @param filePath
     */
    public void installApk(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            MyLog.i("output", "apk文件不存在");
            MyLog.i("output", "apk文件filePath:" + filePath);
        }
    }

    private void loginEasemob(String easemobUser, String easemobPwd){

    }

    private void doLogoutOldAccount(String easemobUser, String easemobPwd){
        // Only passes the credentials on to loginEasemob.
        loginEasemob(easemobUser, easemobPwd);
    }

    /**
     * 获取获取全校师生的详细信息(get all school members with details)
     *
     * @param schoolId
     */
private void getSchoolMembership(String schoolId, boolean isGetDep, String code) {
    String url = URLManageUtil.getInstance().getSchoolMembershipUrl();
    RequestParams params = URLManageUtil.getInstance().getSchoolMembershipUrlParams(schoolId, isGetDep);
    HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            if (responseString == null || TextUtils.isEmpty(responseString)) {
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
                return;
            }
            BasicList<SchoolMembership> result = new BasicList<SchoolMembership>();
            result.fromJson(responseString.toString(), SchoolMembership.class);
            String code = result.getResult();
            if (ServerResult.isRequestSuccess(code)) {
                schoolMemberships = result.getData();
                if (schoolMemberships == null || schoolMemberships.isEmpty()) {
                    handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, LOGIN_NOT_FOUND_DATA));
                    return;
                }
                saveUserInfo(true);
            }else {
                handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            handler.sendMessage(handler.obtainMessage(LOGIN_REQUEST_FALSE, -1));// request false
        }
    });
}
}
