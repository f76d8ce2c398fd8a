/*
 * Abstract login screen template that a subclass wires to its own layout by passing view ids to
 * the mark methods. A click on the bound login button checks that both fields hold text, shakes
 * the first empty one, or else disables the inputs and hands off to onSubmitLogin. The subclass
 * reports the outcome through callLoginSuccess, which records the account before onLoginSuccess,
 * or callLoginFailure, which re-enables the inputs before onLoginFailure. Account history is one
 * preference string of URL-encoded names separated by spaces, ordered oldest to most recent, and
 * each password is stored under its raw account name as key.
 */
package per.xjx.xand.core.itemplate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import per.xjx.xand.core.activity.AppActivity;

/**
 * 登录活动模板
 */
public abstract class LoginActivity extends AppActivity {

    /**
     * Key of the space-separated account history; saveLoginPassword refuses account names ending
     * in this value so a password key cannot collide with it.
     */
    private static final String ACCOUNT_KEY = "account";//保存历史登录账号的key
    private static final String PASSWORD_KEY = "password";

    /**
     * The three views stay null until the matching mark method runs; the getters then return null
     * instead of text.
     */
    private EditText mAccount;//账号输入框
    private EditText mPassword;//密码输入框
    private View mLogin;//登录按钮

    //===========================
    //
    //Override
    //
    //===========================

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    //===========================
    //
    //Function
    //
    //===========================

    /**
     * 登录成功时调用
     */
    public void callLoginSuccess(Object data) {
        //保存当前登录账号
        if (getLoginAccountEditText() != null) {
            // Reads the field's text at success time; disabling the inputs on submit left that
            // text in place, so the submitted account is what gets recorded.
            saveLoginAccount(getLoginAccount());
        }
        onLoginSuccess(data);
    }

    /**
     * 登录失败时调用
     */
    public void callLoginFailure(Object data) {
        //登录错误的话就不用保存账号
        //实现登录失败业务
        enableLoginInput();
        // Inputs are re-enabled first so the user can retry; this dereferences all three views, so
        // each must have been bound or a NullPointerException follows.
        onLoginFailure(data);
    }

    public String getLoginAccount() {
        // Returns the current text, possibly empty, or null when no account field is bound.
        return mAccount == null ? null : mAccount.getText().toString();
    }

    public String getLoginPassword() {
        return mPassword == null ? null : mPassword.getText().toString();
    }

    public EditText getLoginAccountEditText() {
        return mAccount;
    }

    public EditText getLoginPasswordEditText() {
        return mPassword;
    }

    public View getLoginButton() {
        return mLogin;
    }

    /**
     * 设置账号输入框
     */
    public void markLoginAccountEditText(int id) {
        // The id must name an EditText in the current content view, so setContentView has to run
        // first; any other view type fails the cast.
        mAccount = (EditText) findViewById(id);
    }

    /**
     * 设置密码输入框
     */
    public void markLoginPasswordEditText(int id) {
        mPassword = (EditText) findViewById(id);
    }

    /**
     * 设置登录按钮
     */
    public void markLoginActionButton(int id) {
        mLogin = findViewById(id);
        // The listener reads the fields only at click time, so the fields may be bound before or
        // after the button.
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入框存在时才有效
                if (getLoginAccountEditText() != null && getLoginPasswordEditText() != null) {
                    // Account is checked first: with both fields empty only the account field
                    // shakes.
                    if (getLoginAccount().isEmpty()) {
                        animShake(getLoginAccountEditText(), 0, 10, 5, 1000);
                    } else if (getLoginPassword().isEmpty()) {
                        animShake(getLoginPasswordEditText(), 0, 10, 5, 1000);
                    } else {
                        //登录业务
                        disableLoginInput();
                        onSubmitLogin();
                    }
                }
            }
        });
    }

    /**
     * 设置登录注册按钮，跳向注册功能
     *
     * @param clz               注册活动
     * @param isStartActivityResult 是否以startActivityForResult方式打开注册活动
     * @param requestCode       startActivityForResult使用的请求码
     */
    public void markLoginToRegisterActionButton(int id, final Class clz, final boolean isStartActivityResult, final int requestCode) {
        View btn = findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses between startActivityForResult with the given request code and a plain
                // launch through AppActivity's startActivity(Class).
                if (isStartActivityResult) {
                    Intent intent = new Intent(LoginActivity.this, clz);
                    startActivityForResult(intent, requestCode);
                } else {
                    startActivity(clz);
                }
            }
        });
    }

    /**
     * 开启账号输入相关
     */
    public void enableLoginInput() {
        mAccount.setEnabled(true);
        mPassword.setEnabled(true);
        mLogin.setEnabled(true);
    }

    /**
     * 禁用账号输入相关
     */
    public void disableLoginInput() {
        // Like enableLoginInput, this needs all three views bound.
        mAccount.setEnabled(false);
        mPassword.setEnabled(false);
        mLogin.setEnabled(false);
    }

    //===========================
    //
    //Account Storage
    //
    //===========================

    /**
     * 保存登录账号
     */
    public final void saveLoginAccount(String account) {
        try {
            String listAccount = getPreference(ACCOUNT_KEY);
            // Encoding replaces spaces, so a name like "a b" becomes "a+b" and cannot break the
            // space separator.
            String encodeAccount = URLEncoder.encode(account, "utf-8");
            String[] list = listAccount == null ? new String[0] : listAccount.split(" ");
            ArrayList<String> accountList = new ArrayList<>();
            // Drops duplicate entries already stored before the list is rebuilt.
            for (String acc : list) {
                if (!accountList.contains(acc)) {
                    accountList.add(acc);
                }
            }
            // Moves the account to the end as most recent: stored "x y z" plus saving "y" gives
            // [x, z] then [x, z, y], written back as "x z y".
            accountList.remove(encodeAccount);
            accountList.add(encodeAccount);
            listAccount = null;
            // The list holds at least the just-added account, so the joined string is never null
            // here.
            for (String accountItem : accountList) {
                if (listAccount == null) {
                    listAccount = accountItem;
                } else {
                    listAccount += " " + accountItem;
                }
            }
            setPreference(ACCOUNT_KEY, listAccount);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the stored history is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 获取之前保存的登录账号
     */
    public final ArrayList<String> getSavedLoginAccount() {
        ArrayList<String> accountList = new ArrayList<>();
        String listAccount = getPreference(ACCOUNT_KEY);//取出保存的账号
        String[] list = listAccount == null ? new String[0] : listAccount.split(" ");
        for (String encodedAccount : list) {
            try {
                // Decodes each entry back to the raw name and skips duplicates, so the returned
                // order stays oldest first.
                String addData = URLDecoder.decode(encodedAccount, "utf-8");
                if (!accountList.contains(addData)) {
                    accountList.add(addData);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return accountList;
    }

    /**
     * 获取最近一次登录的账号
     */
    public final String getLastLoginAccount() {
        ArrayList<String> listAccount = getSavedLoginAccount();
        // The last entry is the most recently saved account; an empty history yields null.
        return listAccount.size() > 0 ? listAccount.get(listAccount.size() - 1) : null;
    }

    /**
     * 保存密码
     */
    public final void saveLoginPassword(String account, String password) {
        if (account.endsWith(ACCOUNT_KEY)) {
            Log.e(LoginActivity.class.getName(), "不能保存此账号名");
        } else {
            saveLoginAccount(account);
            // The password is saved under the raw, unencoded account name, which is also how
            // getSavedLoginPassword looks it up.
            setPreference(account, password);
        }
    }

    /**
     * 获取之前保存的登录密码
     */
    public final String getSavedLoginPassword(String account) {
        return getPreference(account);
    }


    /**
     * 加载最近一次登录的账号
     */
    public final void loadLastLoginAccount() {
        String lastLoginAccount = getLastLoginAccount();
        String accountPassword = getSavedLoginPassword(lastLoginAccount);
        //输入框存在时才有效
        if (getLoginAccountEditText() != null && getLoginPasswordEditText() != null) {
            // The password is filled only when an account was found, and only if one was saved for
            // it.
            if (lastLoginAccount != null){
                getLoginAccountEditText().setText(lastLoginAccount);
                if (accountPassword != null){
                    getLoginPasswordEditText().setText(accountPassword);
                }
            }
        }
    }

    /**
     * 加载最近一次登录的账号，并登录
     */
    public final void loadLastLoginAccountAndDoLogin() {
        loadLastLoginAccount();
        // Unlike the button click, this path submits without disabling the inputs; the checks also
        // cover unbound fields.
        if (getLoginAccount() != null && getLoginPassword() != null && !getLoginAccount().isEmpty() && !getLoginPassword().isEmpty()) {
            onSubmitLogin();
        }
    }

    /**
     * 显示账号输入错误
     */
    public final void showLoginInputWrong() {
        //输入框存在时才有效
        if (getLoginAccountEditText() != null && getLoginPasswordEditText() != null) {
            // Shakes both fields together, since the failure is not tied to one of them.
            animShake(getLoginAccountEditText(), 0, 10, 5, 1000);
            animShake(getLoginPasswordEditText(), 0, 10, 5, 1000);
        }
    }

    //===========================
    //
    //Callback
    //
    //===========================

    /**
     * 提交登录相关
     */
    public abstract void onSubmitLogin();

    /**
     * 登录成功
     */
    public abstract void onLoginSuccess(Object data);

    /**
     * 登录失败
     */
    public abstract void onLoginFailure(Object data);

}
