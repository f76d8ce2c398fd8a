/*
 * Runs the main screen after login: it picks the active role from the saved preferences and the
 * user's role list, builds a bottom tab bar over a school fragment and a mine fragment, and loads
 * the class and subject data that the class-management caches are built from. Network callbacks
 * hand results to a single-thread executor that rewrites the local tables, and each outcome is
 * reported as a message to one main-thread handler that closes dialogs and ends a role switch. On
 * first load students fetch their one class, other roles go room list, then class list, then
 * subject lists, and parents also fetch their children. A role change from MineFragment restarts
 * the chain through updateData, and logout clears the saved session and shared singletons before
 * finishing.
 */
package com.aldevik.smartschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Subject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bean.BpRoomVo;
import com.aldevik.smartschool.bean.Room;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.mine.StudentLoginInfo;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;
import com.aldevik.smartschool.fragment.MineFragment;
import com.aldevik.smartschool.fragment.SchoolFragment;
import com.aldevik.smartschool.serve.ServerTeam;
import com.aldevik.smartschool.service.HXService;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.BottomNavigationBar;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.loopj.android.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

import per.xjx.xand.part.http.IFacilityHttp;

/**
 * Implements the role-change callback so the mine tab can ask for a reload after the user picks
 * another role; the fragment that asked is kept and is told through roleChangeSuccess once the
 * data chain ends, whether it succeeded or failed.
 */
@SuppressLint("Recycle")
public class MainActivity extends BaseActivity implements MineFragment.RoleChangeListener {

    /**
     * Alias of the activity itself, used wherever a Context is passed to dialogs, intents and
     * toasts.
     */
    private Context mContext = this;
    /**
     * Root layout that updateUI removes the old bottom bar from and adds the new one to, aligned
     * to its bottom edge.
     */
    private RelativeLayout rlMain;
    /**
     * Tab icons, paired by index with ttList; both lists are rebuilt on every updateUI call.
     */
    private List<StateListDrawable> sdList;
    private List<String> ttList;
    /**
     * Tab index i shows fragmentList.get(i); the list and its fragments are replaced on every
     * updateUI call.
     */
    private List<Fragment> fragmentList;
    /**
     * Current bottom bar; a new one is created on each updateUI call and the old one is taken out
     * of rlMain first.
     */
    private BottomNavigationBar bnBar;
    /**
     * Classes read back from the class table by buildRolesSubject; its size is the number of
     * subject saves needed before the role switch counts as done, and it is set to null once that
     * count is reached.
     */
    private ArrayList<ClassSaveModel> classTeams;
    private CMProgressDialog proDialog;
    private SlidingMenu menu;
    /**
     * Index last chosen in the tab bar listener.
     */
    private int currentTabIndex;
    /**
     * Set to true only when init restores from saved state; updateData and onResume set it back to
     * false.
     */
    private boolean resetFlag = false;
    /**
     * 年级选中索引
     */
    private int gradeSelection = 0;
    /**
     * 班级选中索引
     */
    private int teamSelection = 0;
    /**
     * Set only by roleChange. While it is null, the completion messages skip roleChangeSuccess and
     * the updateUI(false) rebuild, so the first load after login keeps the tabs that init built.
     */
    private MineFragment mineFragment;
    /**
     * Dismissed by the handler at the end of each success or failure path so it never outlives a
     * finished request chain.
     */
    private CMProgressDialog waitingDialog;
    /**
     * Shown when a parent's children cannot be loaded; it cannot be cancelled, and its only button
     * logs out.
     */
    private NoDataWarningDialog noDataWarningDialog;
    /**
     * Shown when the school structure is missing or cannot be saved; its button only dismisses it.
     */
    private NoDataWarningDialog noSchoolMembershipDialog;

    // 隐藏Dialog
    private final int HIDE_PRO_DIALOG = 1;
    // 展示Dialog
    private final int SHOW_PRO_DIALOG = 2;

    // 班级管理-获取班级数据成功
    private final int GET_CLASS_DATA_SUCCESS = 3;
    // 班级管理-获取班级数据失败
    private final int GET_CLASS_DATA_FALSE = 4;
    // 班级管理-保存班级数据成功
    private final int SAVE_CLASS_DATA_SUCCESS = 5;
    // 班级管理-保存班级数据失败
    private final int SAVE_CLASS_DATA_FALSE = 6;

    // 班级管理-获取功课数据成功
    private final int GET_SUBJECT_DATA_SUCCESS = 7;
    // 班级管理-获取功课数据失败
    private final int GET_SUBJECT_DATA_FALSE = 8;
    // 班级管理-保存功课数据成功
    private final int SAVE_SUBJECT_DATA_SUCCESS = 9;
    /**
     * The handler below picks one case per msg.what, so every code here must differ from all the
     * others; several of them also serve as exit types for logout.
     */
    private final int SAVE_SUBJECT_DATA_FALSE = 16;
    private final int GET_CHILDREN_WITH_SCHOOL_DATA_SUCCESS = 17;
    private final int GET_CHILDREN_WITH_SCHOOL_DATA_FALSE = 18;
    private final int SWITCH_ROLE_WITHOUT_REQUEST_CLASS_DATA = 19;
    /**
     * Exit types read by logoutSuccess to decide which toast to show and whether to open the login
     * screen.
     */
    private final int BASE_DATA_EXCEPTION_EXIT = 20;
    private final int DOUBLE_CLICK_EXIT = 21;
    private final int FORCE_EXIT = 22;
    private final int GET_SCHOOL_MEMBERSHIPS_SUCCESS = 23;
    private final int GET_SCHOOL_MEMBERSHIPS_FAILED = 24;
    private final int GET_SCHOOL_MEMBERSHIPS_NO_DATA = 25;
    private final int SAVE_SCHOOL_MEMBERSHIPS_FAILED = 32;

    /**
     * Exit types with their own toasts in logoutSuccess; this class does not send them through the
     * handler.
     */
    private final int CONNECTION_FAILURE_EXIT = 90001;
    private final int NETWORK_NOT_AVAILABLE_EXIT = 900021;

    public static boolean isConflict = false;
    /**
     * Static so it stays readable after this activity finishes; logoutSuccess sets it to true
     * before it clears anything.
     */
    public static boolean isCurrentAccountRemoved = false;// 是否是退出程序

    /**
     * One worker thread, so the table deletes and inserts queued by saveRoomData, saveClassData,
     * buildRolesSubject and saveSubjectData run one at a time in the order they were queued; a
     * delete queued earlier therefore always finishes before a later insert.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Built in a field initializer while the activity is being constructed on the main thread, so
     * handleMessage runs on the main thread even when the executor or an HTTP callback sends the
     * message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true for every code tells Handler that the callback consumed the message.
            switch (msg.what) {
                // Both dialog cases check isShowing first, so repeated show or hide messages from
                // overlapping requests have no extra effect.
                case HIDE_PRO_DIALOG:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;
                case SHOW_PRO_DIALOG:
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                    break;
                // Only logs; the chain moves on from SAVE_CLASS_DATA_SUCCESS, which saveClassData
                // sends once the class table is written.
                case GET_CLASS_DATA_SUCCESS:
                    Log.v("init state", getResources()
                            .getString(R.string.homepage_save_class_data_success));
                    break;
                // Every failure dismisses the waiting dialog first, then takes the branch for its
                // own code below.
                case GET_CLASS_DATA_FALSE:
                case SAVE_CLASS_DATA_FALSE:
                case GET_SUBJECT_DATA_FALSE:
                case SAVE_SUBJECT_DATA_FALSE:
                case GET_CHILDREN_WITH_SCHOOL_DATA_FALSE:
                case GET_SCHOOL_MEMBERSHIPS_FAILED:
                case GET_SCHOOL_MEMBERSHIPS_NO_DATA:
                case SAVE_SCHOOL_MEMBERSHIPS_FAILED:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    // Class and subject failures end the role switch as though it had succeeded:
                    // the fragment is told and the tabs are rebuilt on the last tab, using
                    // whatever the local tables still hold.
                    if (msg.what == GET_CLASS_DATA_FALSE) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_save_class_data_false));
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    } else if (msg.what == SAVE_CLASS_DATA_FALSE) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_save_class_data_false));
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    } else if (msg.what == GET_SUBJECT_DATA_FALSE) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_get_subject_data_false));
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    } else if (msg.what == SAVE_SUBJECT_DATA_FALSE) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_get_subject_data_false));
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    } else if (msg.what == GET_CHILDREN_WITH_SCHOOL_DATA_FALSE) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_get_student_with_school_false));
                        if (noDataWarningDialog != null
                                && !noDataWarningDialog.isShowing()) {
                            noDataWarningDialog.show();
                        }
                    } else if (msg.what == GET_SCHOOL_MEMBERSHIPS_FAILED) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_get_school_member_ship_false));
                        if (noSchoolMembershipDialog != null && !noSchoolMembershipDialog.isShowing()) {
                            noSchoolMembershipDialog.show();
                        }
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    } else if (msg.what == GET_SCHOOL_MEMBERSHIPS_NO_DATA) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_get_school_member_ship_no_data));
                        if (noSchoolMembershipDialog != null && !noSchoolMembershipDialog.isShowing()) {
                            noSchoolMembershipDialog.show();
                        }
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    } else if (msg.what == SAVE_SCHOOL_MEMBERSHIPS_FAILED) {
                        Log.v("init false", getResources()
                                .getString(R.string.homepage_save_school_member_ship_false));
                        if (noSchoolMembershipDialog != null && !noSchoolMembershipDialog.isShowing()) {
                            noSchoolMembershipDialog.show();
                        }
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    }
                    break;
                // Class data is in the table, so subject loading starts; it needs the class rows
                // that were just inserted.
                case SAVE_CLASS_DATA_SUCCESS:
                    Log.v("init state", getResources()
                            .getString(R.string.homepage_save_class_data_success));
                    buildRolesSubject();
                    break;
                // Only logs; counting happens only after the subjects are saved.
                case GET_SUBJECT_DATA_SUCCESS:
                    Log.v("init state", getResources()
                            .getString(R.string.homepage_get_subject_data_success));
                    break;
                case SAVE_SUBJECT_DATA_SUCCESS:
                    Log.v("init state", getResources()
                            .getString(R.string.homepage_save_subject_data_success));
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    // One count per saved subject reply. With three classes in classTeams, the
                    // first two replies only raise the count to 1 and 2; the third makes it 3,
                    // which equals the size, so the count resets, classTeams is dropped and the
                    // switch ends.
                    subjectRequestNum += 1;
                    if (classTeams != null && classTeams.size() > 0) {
                        if (subjectRequestNum == classTeams.size()) {
                            subjectRequestNum = 0;
                            classTeams = null;
                            if (mineFragment != null) {
                                mineFragment.roleChangeSuccess();
                                updateUI(false);
                            }
                        }
                    } else {
                        subjectRequestNum = 0;
                        if (mineFragment != null) {
                            mineFragment.roleChangeSuccess();
                            updateUI(false);
                        }
                    }
                    break;
                // Children loaded, or a role that needs no subject data; both end the switch right
                // away.
                case GET_CHILDREN_WITH_SCHOOL_DATA_SUCCESS:
                case SWITCH_ROLE_WITHOUT_REQUEST_CLASS_DATA:
                    Log.v("init state", getResources()
                            .getString(R.string.homepage_get_student_with_school_success));
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    if (mineFragment != null) {
                        mineFragment.roleChangeSuccess();
                        updateUI(false);
                    }
                    break;
                // Only closes the dialog; the chain continues in saveSchoolMemberships, which
                // calls getRoomList after a successful save.
                case GET_SCHOOL_MEMBERSHIPS_SUCCESS:
                    Log.v("init state", getResources()
                            .getString(R.string.homepage_get_school_member_ship_success));
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Starts HXService and then runs init; init must come after setContentView because it looks up
     * rlMain in that layout.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_main);
        // 推送服务：收到的推送计入未读数并通知
        startService(new Intent(this, HXService.class));
        init(savedInstanceState);
    }

    /**
     * Chooses the current role, builds the tabs, then either starts the network chain (fresh
     * start) or rebuilds the caches from the local tables (restored state).
     */
    @SuppressLint("NewApi")
    public void init(Bundle savedInstanceState) {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        // 基础数据异常提示框
        noDataWarningDialog = new NoDataWarningDialog(mContext);
        noDataWarningDialog.setCancelable(false);
        noDataWarningDialog.setCanceledOnTouchOutside(false);
        noDataWarningDialog.setMessage(getResources().getString(R.string.base_data_exception));
        noDataWarningDialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                logout(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE, true);
            }
        });
        // 请联系管理员提示框
        noSchoolMembershipDialog = new NoDataWarningDialog(mContext);
        noSchoolMembershipDialog.setCancelable(false);
        noSchoolMembershipDialog.setCanceledOnTouchOutside(false);
        noSchoolMembershipDialog.setMessage(
                getResources().getString(R.string.homepage_get_school_member_ship_false_contact_admin));
        noSchoolMembershipDialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                if (noSchoolMembershipDialog != null && noSchoolMembershipDialog.isShowing()) {
                    noSchoolMembershipDialog.dismiss();
                }
            }
        });
        // 等待提示框
        waitingDialog = new CMProgressDialog(mContext);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(true);
        waitingDialog.setPrompt(mContext.getResources().getString(R.string.switching_role_tag));
        // With no roles the user cannot be placed, so the screen goes back to login and the rest
        // of init is skipped.
        List<RoleInfo> roleInfos = User.getInstance().getUserInfo().getRoleCodes();
        if (roleInfos == null || roleInfos.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.unknow_identity),
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
            finish();
        } else {
            // 获取上次角色所属userId或当前角色非有效角色时的处理方式
            SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information",
                    Context.MODE_PRIVATE);
            // A default of 0 means nothing was saved, which then differs from the logged-in user's
            // id and selects the first role below.
            int userId = sp.getInt("role_user_id", 0);
            // Missing values fall back to the first role, so a fresh install resolves to
            // roleInfos.get(0). The saved school id must be a decimal integer string for
            // Integer.valueOf on the next lines.
            String roleCode = sp.getString("role_code", roleInfos.get(0).getCode());
            String schoolId = sp.getString("role_school_id",
                    User.getInstance().getUserInfo().getRoleCodes().get(0).getSchoolId() + "");
            String schoolName = sp.getString("role_school_name",
                    User.getInstance().getUserInfo().getRoleCodes().get(0).getSchoolName());
            Map<String, Object> map = roleIsInSchool(roleCode, Integer.valueOf(schoolId),
                    User.getInstance().getUserInfo().getRoleCodes());
            // Saved role belongs to another account: take the first role and save it under this
            // user's id.
            if (userId != User.getInstance().getLoginInfo().getUserId()) {
                Identity.getInstance().setCurrentRoleInfo(roleInfos.get(0));
                Identity.getInstance().setIdentity(mContext,
                        Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfos.get(0)));
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("role_code", roleInfos.get(0).getCode());
                editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
                // The school id and name are saved only for non-parent identities.
                if (Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT) {
                    editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
                    editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
                }
                editor.commit();
            } else {
                // For a parent the saved school is ignored and the first parent role in the list
                // is used.
                if (roleCode.equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                    for (int i = 0; i < roleInfos.size(); i++) {
                        RoleInfo roleInfo = roleInfos.get(i);
                        if (roleInfo.getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                            Identity.getInstance().setCurrentRoleInfo(roleInfo);
                            Identity.getInstance().setIdentity(mContext,
                                    Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfo));
                            break;
                        }
                    }
                } else if ((Boolean) map.get("isInSchool")) {
                    Identity.getInstance().setCurrentRoleInfo(roleInfos.get((Integer) map.get("roleListId")));
                    Identity.getInstance().setIdentity(mContext,
                            Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfos.get((Integer) map.get("roleListId"))));
                } else {
                    Identity.getInstance().setCurrentRoleInfo(roleInfos.get(0));
                    Identity.getInstance().setIdentity(mContext,
                            Identity.getInstance().getIdentityTypeWithRoleInfo(roleInfos.get(0)));
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("role_code", roleInfos.get(0).getCode());
                    editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
                    if (Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT) {
                        editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
                        editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
                    }
                    editor.commit();
                }
            }
            // Tabs are built before any data arrives, with tab 0 selected.
            updateUI(true);
            // 首次创建时请求数据，状态恢复时从保存的状态重建
            if (savedInstanceState == null) {
                resetFlag = false;
                // A parent is not a student, so after getChildrenWithSchool the else branch below
                // also calls getRoomList.
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
                    getChildrenWithSchool();
                }
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
                    getStudentClassData();
                } else {
                    getRoomList();
                }
            } else {
                // Restored from saved state: identity, role and selections come from the bundle,
                // and the class and subject caches are rebuilt from the existing tables without
                // any network calls.
                resetFlag = true;
                Identity.IdentityType type = (Identity.IdentityType) savedInstanceState.getSerializable("type");
                if (type != null) {
                    Identity.getInstance().setIdentity(this, type);
                }
                RoleInfo role = (RoleInfo) savedInstanceState.getSerializable("role_info");
                if (role != null) {
                    Identity.getInstance().setCurrentRoleInfo(role);
                }
                gradeSelection = savedInstanceState.getInt("grade_selection", 0);
                teamSelection = savedInstanceState.getInt("team_selection", 0);
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(
                        this);
                classObject.build(this);
                Subject subjectObject = Subject.getInstance(this);
                subjectObject.build(this);
            }
        }
    }

    /**
     * Loads the student's single class and writes it through saveClassData, which sends
     * SAVE_CLASS_DATA_SUCCESS on success and so starts the subject step.
     */
    private void getStudentClassData() {
        String url = URLManageUtil.getInstance().getStudentTeamUrl();
        RequestParams params = URLManageUtil.getInstance().getStudentTeamParams(
                User.getInstance().getLoginInfo().getUserId());
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] header, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicObject<StudentLoginInfo> result = new BasicObject<StudentLoginInfo>();
                    result.fromJson(response.toString(), StudentLoginInfo.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        StudentLoginInfo studentLoginBean = result.getData();
                        List<ClassSaveModel> classList = new ArrayList<>();
                        // The reply's own fields make one class entry, so a student always ends up
                        // with at most one class row.
                        if (studentLoginBean != null) {
                            classList.add(new ClassSaveModel(studentLoginBean.getType(),
                                    studentLoginBean.getGradeId(),
                                    studentLoginBean.getFullName(),
                                    studentLoginBean.getId(),
                                    studentLoginBean.getName()));
                            saveClassData(classList);
                        } else {
                            saveClassData(null);
                            handler.sendEmptyMessage(SAVE_CLASS_DATA_FALSE);
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        }
                        return;
                    }
                }
                // Reached for an empty body or a failure code from the server: the tables are
                // cleared and a get failure is reported.
                saveClassData(null);
                handler.sendEmptyMessage(GET_CLASS_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onFailure(int state, Header[] header, String response,
                                  Throwable throwable) {
                saveClassData(null);
                handler.sendEmptyMessage(GET_CLASS_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onStart() {
                // The progress dialog message is queued before the request is sent.
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                super.onStart();
            }
        });
    }

    /**
     * Finds the first role whose school id equals schoolId and whose code matches roleCode
     * ignoring case. Example: roles [(T,1),(P,2),(H,1)] with "h" and 1 give isInSchool true and
     * roleListId 2; no match, or an empty list, gives false and -1.
     */
    public Map<String, Object> roleIsInSchool(String roleCode, int schoolId,
                                              List<RoleInfo> list) {
        Map<String, Object> map = new HashMap<>();
        map.put("isInSchool", false);
        map.put("roleListId", -1);
        if (list == null || list.isEmpty()) {
            return map;
        } else {
            for (int i = 0; i < list.size(); i++) {
                RoleInfo roleInfo = list.get(i);
                if (roleInfo.getSchoolId() == schoolId && roleInfo.getCode().equalsIgnoreCase(roleCode)) {
                    map.put("isInSchool", true);
                    map.put("roleListId", i);
                    return map;
                }
            }
        }
        return map;
    }

    // 获取学生信息(家长有孩子信息才能进入系统)
    private void getChildrenWithSchool() {
        // A parent can enter only if the server returns at least one child; the list is cached in
        // Children before success is reported.
        String url = URLManageUtil.getInstance().getChildrenWithSchoolUrl();
        RequestParams params = URLManageUtil.getInstance().getChildrenWithSchoolParams(
                "" + User.getInstance().getLoginInfo().getUserId());
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] header, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<ChildrenWithSchool> result = new BasicList<ChildrenWithSchool>();
                    result.fromJson(response.toString(), ChildrenWithSchool.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        List<ChildrenWithSchool> childList = result.getData();
                        if (childList != null && !childList.isEmpty()) {
                            Children.getInstance().build(childList);
                            handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE);
                        }
                        // The success path returns without HIDE_PRO_DIALOG, and the handler's
                        // success case dismisses only the waiting dialog.
                        return;
                    }
                }
                // 获取孩子信息失败
                handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                handler.sendEmptyMessage(GET_CHILDREN_WITH_SCHOOL_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onStart() {
                Log.i("Temp-Debug", "MainActivity  onStart");
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                super.onStart();
            }
        });
    }

    /**
     * 显示或隐藏主标题栏（工作页用）
     */
    public void hideMainTitle(boolean hide) {
        // Uses GONE rather than INVISIBLE, so the hidden title takes no space in the layout.
        findViewById(R.id.main_title).setVisibility(hide ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void showLeftMenu() {
        menu.showMenu();
    }

    /**
     * Adds any fragment not yet in the manager to flContent, hides every other one and shows the
     * target, all in one commit, so exactly one tab fragment is visible afterwards.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        for (Fragment f : fragmentList) {
            if (!f.isAdded()) {
                ft.add(R.id.flContent, f, null);
            }
            if (f != fragment) {
                ft.hide(f);
            }
        }
        ft.show(fragment);
        ft.commit();
    }

    /**
     * Static, so the first back press is remembered across instances until exitHandler resets it.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown; leaving the screen goes only through exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A second back press within 2000 ms of the first logs out with the role kept; after that the
     * flag is reset and the next press only shows the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Tool.showToast("再按一次退出程序");
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            logout(DOUBLE_CLICK_EXIT, false);
        }
    }

    /**
     * Any message clears the pending-exit flag; exit() sends one with a 2000 ms delay.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Rebuilds the bottom bar and both fragments from scratch. isInit true selects tab 0; false
     * selects the last tab, so after a role change the user stays on the mine tab.
     */
    @SuppressWarnings("deprecation")
    public void updateUI(boolean isInit) {
        // Both branches give true for every identity, so each list below gets only the management
        // icon with the school text and the mine icon with the mine text: two tabs, matching the
        // two fragments by index.
        boolean needToHideWork = !Identity.getInstance().getIdentity().equals(
                Identity.IdentityType.PARENT) ? true : true;
        if (bnBar != null) {
            rlMain.removeView(bnBar);
        }
        Resources res = getResources();
        // New fragment instances are made on every call. The old ones are removed from the
        // fragment manager first.
        if (fragmentList != null) {
            FragmentTransaction removeFt = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragmentList) {
                if (f.isAdded()) {
                    removeFt.remove(f);
                }
            }
            removeFt.commit();
        }
        fragmentList = new ArrayList<>();
        fragmentList.add(new SchoolFragment());
        MineFragment mf = new MineFragment();
        // The new MineFragment reports role changes back to this activity.
        mf.setRoleChangeListener(this);
        fragmentList.add(mf);
        bnBar = new BottomNavigationBar(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelSize(R.dimen.dimen_50));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bnBar.setLayoutParams(lp);
        bnBar.setBackgroundColor(res.getColor(R.color.white));
        rlMain.addView(bnBar);
        bnBar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {
            @Override
            public void onTabChange(int index) {
                // The tab index is used directly as a fragmentList index, which works because the
                // bar has exactly as many items as the list has fragments.
                if (fragmentList.size() > 0) {
                    showFragment(fragmentList.get(index));
                    currentTabIndex = index;
                }
            }
        });
        // finishAdd runs once, after the bar's first layout pass; the listener removes itself so
        // later layouts do not run it again.
        bnBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bnBar.finishAdd();
                bnBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        sdList = new ArrayList<>();
        if (!needToHideWork) {
            sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_message_unselected,
                    R.drawable.ic_message_selected));
        }
        sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_management_unselected,
                R.drawable.ic_management_selected));
        if (!needToHideWork) {
            sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_work_unselected,
                    R.drawable.ic_work_selected));
        }
        if (!needToHideWork) {
            sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_work_unselected,
                    R.drawable.ic_work_selected));
        }
        sdList.add(Tool.addStateDrawable(mContext, R.drawable.ic_mine_unselected,
                R.drawable.ic_mine_selected));
        ttList = new ArrayList<>();
        if (!needToHideWork) {
            ttList.add(res.getString(R.string.tab_text_message));
        }
        ttList.add(res.getString(R.string.tab_text_school));
        if (!needToHideWork) {
            ttList.add(res.getString(R.string.tab_text_manager));
        }
        if (!needToHideWork) {
            ttList.add(res.getString(R.string.tab_text_work));
        }
        ttList.add(res.getString(R.string.tab_text_mine));
        // Item i pairs sdList.get(i) with ttList.get(i), so ttList must be at least as long as
        // sdList.
        for (int i = 0; i < sdList.size(); i++) {
            bnBar.addItem(sdList.get(i), ttList.get(i));
        }
        if (fragmentList.size() > 0) {
            if (isInit) {
                bnBar.setSelectedIndex(0);
                showFragment(fragmentList.get(0));
            } else {
                showFragment(fragmentList.get(fragmentList.size() - 1));
                bnBar.setSelectedIndex(fragmentList.size() - 1);
            }
        }
    }

    // 获取学校架构
    private List<SchoolMembership> schoolMemberships;

    /**
     * Fetches the school structure for a role switch that needs it. A success code with data saves
     * it and goes on to the room list; a success code without data, an error code or a network
     * failure clears the saved structure and shows the contact-admin dialog.
     */
    private void getSchoolMembership(String schoolId, boolean isGetDep) {
        String url = URLManageUtil.getInstance().getSchoolMembershipUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolMembershipUrlParams(schoolId, isGetDep);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    com.aldevik.common.apijson.BasicList<SchoolMembership> result = new com.aldevik.common.apijson.BasicList<>();
                    result.fromJson(responseString.toString(), SchoolMembership.class);
                    String code = result.getResult();
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        schoolMemberships = result.getData();
                        if (schoolMemberships == null || schoolMemberships.isEmpty()) {
                            handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_NO_DATA);
                            saveSchoolMemberships(false);
                        } else {
                            handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_SUCCESS);
                            saveSchoolMemberships(true);
                        }
                    } else {
                        handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_FAILED);
                        saveSchoolMemberships(false);
                    }
                } else {
                    // An empty body reports the failure but, unlike the other failure paths,
                    // leaves the saved structure and the class table untouched.
                    handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_FAILED);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendEmptyMessage(GET_SCHOOL_MEMBERSHIPS_FAILED);
                saveSchoolMemberships(false);
            }

            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }
        });
    }

    /**
     * Clears the saved memberships, the cached list and the class tables first, then with true
     * saves every fetched membership under the current user and continues only if reading them
     * back yields a non-empty list.
     */
    public void saveSchoolMemberships(boolean isRequestSuccess) {
        DataSupport.deleteAll(SchoolMembership.class);
        User.getInstance().releaseSchoolMembershipList();
        // The class-table clear is queued on the executor, so it finishes before any later table
        // writes from getRoomList.
        saveClassData(null);
        if (isRequestSuccess) {
            UserInfo userInfo = User.getInstance().getUserInfo();
            for (int i = 0; i < schoolMemberships.size(); i++) {
                schoolMemberships.get(i).setUserInfo(userInfo);
                schoolMemberships.get(i).save();
                schoolMemberships.get(i).isSaved();
            }
            // Reads back through User to check that the saves took effect before the room request.
            List<SchoolMembership> memberships = User.getInstance().getSchoolMembershipList();
            if (memberships == null || memberships.isEmpty()) {
                handler.sendEmptyMessage(SAVE_SCHOOL_MEMBERSHIPS_FAILED);
                return;
            } else {
                getRoomList();
            }
        }
    }

    // 获取班级列表
    private void getRoomList() {
        // Loads the school's rooms grouped by room type and writes them to class_table2;
        // saveRoomData then always goes on to getClassData, even when this request fails.
        UserInfo info = User.getInstance().getUserInfo();
        // The school id must parse as an integer for Integer.valueOf.
        ServerTeam.getRoomList(this, Integer.valueOf(info.getSchoolId()), new IFacilityHttp.CallBack<List<BpRoomVo>>() {
            @Override
            public void onSuccess(String message, List<BpRoomVo> bpRoomVos) {
                List<ClassSaveModel> classList = new ArrayList<>();
                // Flattens groups into one row per room; a type group with two rooms gives two
                // rows sharing its code and name as grade id and grade name.
                for (BpRoomVo vo : bpRoomVos) {
                    for (Room ro : vo.getRoomList()) {
                        ClassSaveModel model = new ClassSaveModel();
                        model.setGradeId(vo.getRoomTypeCode());
                        model.setRoomTypeCode(vo.getRoomTypeCode());
                        model.setGradeName(vo.getRoomTypeName());
                        model.setRoomTypeName(vo.getRoomTypeName());
                        model.setId("" + ro.getId());
                        model.setName(ro.getName());
                        // This type is overwritten in saveRoomData with the current identity id.
                        model.setType("1");
                        classList.add(model);
                    }
                }
                // An empty result is passed on as null, which only clears the table.
                if (!classList.isEmpty()) {
                    saveRoomData(classList);
                } else {
                    saveRoomData(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, String detail) {
                // Both error kinds show a short toast and continue with an empty room table.
                Toast.makeText(getBaseContext(), "onFailure", Toast.LENGTH_SHORT).show();
                saveRoomData(null);
            }

            @Override
            public void onError(int errorCode, String message, String detail) {
                Toast.makeText(getBaseContext(), "onError", Toast.LENGTH_SHORT).show();
                saveRoomData(null);
            }
        });
    }

    /**
     * Requests the classes tied to this user in the school; the type sent is "1" for a head
     * teacher, "2" for a subject teacher and "0" for every other identity.
     */
    private void getClassData() {
        UserInfo info = User.getInstance().getUserInfo();
        String type = "0";
        Identity.IdentityType identity = Identity.getInstance().getIdentity();
        if (identity == Identity.IdentityType.HEAD_TEACHER) {
            type = "1";
        } else if (identity == Identity.IdentityType.SUBJECT_TEACHER) {
            type = "2";
        }
        String url = URLManageUtil.getInstance().getQueryClassDataUrl();
        RequestParams params = URLManageUtil.getInstance().getQueryClassDataParams(info.getSchoolId(),
                "" + User.getInstance().getLoginInfo().getUserId(), type);
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] header, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicList<ClassSaveModel> result = new BasicList<ClassSaveModel>();
                    result.fromJson(response.toString(), ClassSaveModel.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        List<ClassSaveModel> classList = result.getData();
                        // Non-empty data goes to saveClassData; empty data clears the tables and
                        // reports a save failure, which ends the role switch.
                        if (classList != null && !classList.isEmpty()) {
                            saveClassData(classList);
                        } else {
                            saveClassData(null);
                            handler.sendEmptyMessage(SAVE_CLASS_DATA_FALSE);
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        }
                        return;
                    }
                }
                // An empty body or a failure code clears the class tables and reports a get
                // failure.
                saveClassData(null);
                handler.sendEmptyMessage(GET_CLASS_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onFailure(int state, Header[] header, String response,
                                  Throwable throwable) {
                saveClassData(null);
                handler.sendEmptyMessage(GET_CLASS_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onStart() {
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                super.onStart();
            }
        });
    }

    /**
     * On the executor, clears the class and subject tables and the cached Class, and with a
     * non-empty list inserts the trimmed rows and rebuilds the cache. A null or empty list only
     * clears and sends no message, so callers report their own failure.
     */
    private void saveClassData(final List<ClassSaveModel> list) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
                dbTool.delete("class_table", new String[0], new String[0]);
                dbTool.delete("teacher_subject", new String[0], new String[0]);
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();
                if (list != null && list.size() > 0) {
                    for (ClassSaveModel model : list) {
                        if (model != null) {
                            String tmp = model.getGradeName();
                            if (tmp != null) {
                                model.setGradeName(tmp);
                            }
                            tmp = model.getName();
                            if (tmp != null) {
                                // Keeps the name from "(" through the first "班". "7(2班)x" gives
                                // "(2班"; "3班级" gives "3班"; "A(3)" gives "(3)"; a name with neither
                                // is kept. A "(" at index 0 moves start to -1 and is handled by
                                // the no-paren branch, giving the same kind of result.
                                int start = tmp.indexOf("(");
                                int end = tmp.indexOf("班");
                                if (start > -1) {
                                    start = start - 1;
                                }
                                if (end > -1) {
                                    end = end + 1;
                                }
                                // If "(" comes after "班", start + 1 is not less than end, so none of
                                // these branches runs and the name is left unchanged.
                                if (start != -1 && end != -1 && start + 1 < end) {
                                    tmp = tmp.substring(start + 1, end);
                                    model.setName(tmp);
                                } else if (start == -1 && end != -1) {
                                    tmp = tmp.substring(0, end);
                                    model.setName(tmp);
                                } else if (start == -1 && end == -1) {
                                    model.setName(tmp);
                                } else if (start != -1 && end == -1) {
                                    tmp = tmp.substring(start + 1);
                                    model.setName(tmp);
                                }
                            }
                            // The stored type is the current identity id, which buildRolesSubject
                            // later filters on.
                            model.setType(Identity.getInstance().getIdentity().getId());
                            dbTool.insert("class_table", model);
                        }
                    }
                    // Clears the caller's list once all its rows are stored.
                    list.clear();
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(MainActivity.this);
                    classObject.build(MainActivity.this);
                    // Sent only after the cache rebuild, so the subject step sees the new classes.
                    handler.sendEmptyMessage(SAVE_CLASS_DATA_SUCCESS);
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                }
            }
        });
    }

    /**
     * Same clear-and-insert pattern as saveClassData but for class_table2 and Class2, and it sends
     * no messages; it always schedules getClassData afterwards.
     */
    private void saveRoomData(final List<ClassSaveModel> list) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
                dbTool.delete("class_table2", new String[0], new String[0]);
                dbTool.delete("teacher_subject", new String[0], new String[0]);
                Class2.release();
                if (list != null && list.size() > 0) {
                    for (ClassSaveModel model : list) {
                        if (model != null) {
                            String tmp = model.getGradeName();
                            if (tmp != null) {
                                model.setGradeName(tmp);
                            }
                            tmp = model.getName();
                            if (tmp != null) {
                                int start = tmp.indexOf("(");
                                int end = tmp.indexOf("班");
                                if (start > -1) {
                                    start = start - 1;
                                }
                                if (end > -1) {
                                    end = end + 1;
                                }
                                // When "(" comes before "班", the full name is stored unchanged
                                // rather than trimmed.
                                if (start != -1 && end != -1 && start < end) {
                                    model.setName(tmp);
                                } else if (start == -1 && end != -1) {
                                    tmp = tmp.substring(0, end);
                                    model.setName(tmp);
                                } else if (start == -1 && end == -1) {
                                    model.setName(tmp);
                                } else if (start != -1 && end == -1) {
                                    tmp = tmp.substring(start + 1);
                                    model.setName(tmp);
                                }
                            }
                            model.setType(Identity.getInstance().getIdentity().getId());
                            dbTool.insert("class_table2", model);
                        }
                    }
                    list.clear();
                    Class2 classObject = Class2.getInstance(MainActivity.this);
                    classObject.build(MainActivity.this);
                }
                // getClassData is started from the main thread once the room rows are written,
                // keeping room rows ahead of class rows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getClassData();
                    }
                });
            }
        });
    }

    /**
     * On the executor, chooses the subject requests for the current identity and posts them to the
     * main thread through the handler.
     */
    private void buildRolesSubject() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String identity = Identity.getInstance().getIdentity().getId();
                identity.length();
                // Head teachers and school leaders both request per-class subjects, sending the
                // head-teacher role code.
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER || Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
                    DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
                    classTeams = null;
                    // Reads the ids of class rows whose type equals the current identity id, that
                    // is, the rows saveClassData just wrote.
                    classTeams = (ArrayList) dbTool.select(ClassSaveModel.class, true,
                            "class_table",
                            new String[]{"id"},
                            new String[]{"type"},
                            new String[]{Identity.getInstance().getIdentity().getId()},
                            null, null, null);
                    if (classTeams != null && !classTeams.isEmpty()) {
                        for (final ClassSaveModel classSaveModel : classTeams) {
                            // One subject request per class; SAVE_SUBJECT_DATA_SUCCESS counts the
                            // replies against classTeams.size().
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getSubjectData(Identity.IdentityType.HEAD_TEACHER.getId(), classSaveModel.getId());
                                }
                            });
                        }
                    }
                } else if (Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) {
                    // A subject teacher makes one request by school and user, with no class id.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSubjectData(Identity.IdentityType.SUBJECT_TEACHER.getId(), null);
                        }
                    });
                } else {
                    // Any other identity needs no subject data and ends the switch straight away.
                    handler.sendEmptyMessage(SWITCH_ROLE_WITHOUT_REQUEST_CLASS_DATA);
                }
            }
        });
    }

    /**
     * 获取功课数据
     */
    public void getSubjectData(String roleCode, final String teamId) {
        // With a null teamId the request is for the teacher's own subjects by school and user;
        // otherwise it is for the subjects of that one class. A null user or login info sends an
        // empty value.
        UserInfo info = User.getInstance().getUserInfo();
        LoginInfo loginInfo = User.getInstance().getLoginInfo();
        String url;
        RequestParams params;
        if (teamId == null) {
            url = URLManageUtil.getInstance().getTeacherSubjectsUrl();
            params = URLManageUtil.getInstance().getTeacherSubjectsUrlParams(
                    info == null ? "" : info.getSchoolId(),
                    loginInfo == null ? "" : loginInfo.getUserId() + "");
        } else {
            url = URLManageUtil.getInstance().getTeamSubjectsUrl();
            params = URLManageUtil.getInstance().getTeamSubjectsUrlParams(teamId);
        }
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] header, String response) {
                if (!TextUtils.isEmpty(response)) {
                    BasicList<SubjectModel> object = new BasicList<SubjectModel>();
                    object.fromJson(response, SubjectModel.class);
                    // Success is reported before saving, and a missing list becomes empty, so
                    // every successful reply leads to one SAVE_SUBJECT_DATA_SUCCESS.
                    if (ServerResult.isRequestSuccess(object.getResult())) {
                        handler.sendEmptyMessage(GET_SUBJECT_DATA_SUCCESS);
                        List<SubjectModel> list = object.getData();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        saveSubjectData(list, teamId);
                        return;
                    }
                }
                // Any failure ends the role switch through GET_SUBJECT_DATA_FALSE, even if other
                // class requests are still pending.
                handler.sendEmptyMessage(GET_SUBJECT_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onFailure(int state, Header[] header, String response,
                                  Throwable throwable) {
                handler.sendEmptyMessage(GET_SUBJECT_DATA_FALSE);
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            }

            @Override
            public void onStart() {
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                super.onStart();
            }
        });
    }

    /**
     * Number of subject saves done in the current switch; read and reset by the handler on the
     * main thread.
     */
    private int subjectRequestNum = 0;

    /**
     * 保存功课数据
     */
    private void saveSubjectData(final List<SubjectModel> list, final String teamId) {
        // Appends to teacher_subject without deleting first; the clearing was done earlier by
        // saveClassData on the same executor. Each row is tagged with the class id when there is
        // one.
        if (list != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    DataBaseTool dbTool = DataBaseTool.getInstance(MainActivity.this);
                    for (SubjectModel model : list) {
                        if (model != null) {
                            if (teamId != null)
                                model.setTeamId(teamId);
                            dbTool.insert("teacher_subject", model);
                        }
                    }
                    Subject subjectObject = Subject.getInstance(MainActivity.this);
                    subjectObject.build(MainActivity.this);
                    // Sent after the Subject cache rebuild, so the count in the handler reflects
                    // stored data.
                    handler.sendEmptyMessage(SAVE_SUBJECT_DATA_SUCCESS);
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                }
            });
        } else {
            // Reached only with a null list, which getSubjectData never passes.
            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
        }
    }

    /**
     * Keeps the asking fragment for the later roleChangeSuccess call and restarts the data chain.
     */
    @Override
    public void roleChange(MineFragment fragment, boolean isNeedReloadMembership) {
        mineFragment = null;
        mineFragment = fragment;
        updateData(isNeedReloadMembership);
    }

    /**
     * Parents reload only their children. Other roles reload the school structure first when asked
     * to, which then reaches getRoomList; otherwise they go to getRoomList directly.
     */
    public void updateData(boolean isNeedReloadMembership) {
        resetFlag = false;
        Identity identity = Identity.getInstance();
        if (identity.getIdentity() == Identity.IdentityType.PARENT) {
            getChildrenWithSchool();
        } else {
            if (isNeedReloadMembership) {
                getSchoolMembership(User.getInstance().getUserInfo().getSchoolId(), false);
            } else {
                getRoomList();

            }
        }
    }

    /**
     * Delegates directly; the exit type decides what happens after the session is cleared.
     */
    public void logout(int exitType, boolean cleanRole) {
        logoutSuccess(exitType, cleanRole);
    }

    /**
     * On the main thread, saves or clears the remembered role, deletes the saved session tables,
     * releases the shared singletons, closes the other activities and finishes this one.
     */
    public void logoutSuccess(final int exitType, final boolean cleanRole) {
        isCurrentAccountRemoved = true;
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // With cleanRole false the current identity, user and school are saved so init can
                // restore them on the next login.
                if (!cleanRole) {
                    editor.putString("role_code", Identity.getInstance().getIdentity().getId());
                    editor.putInt("role_user_id", User.getInstance().getLoginInfo().getUserId());
                    editor.putString("role_school_id", User.getInstance().getUserInfo().getSchoolId());
                    editor.putString("role_school_name", User.getInstance().getUserInfo().getSchoolName());
                } else {
                    // The user id is kept, so the next login by the same user takes the saved-user
                    // branch in init and, with no role code saved, falls back to the first role.
                    editor.remove("role_code");
                    editor.remove("role_school_id");
                    editor.remove("role_school_name");
                }
                editor.commit();
                // A failing delete is logged and the logout still continues.
                try {
                    DataSupport.deleteAll(LoginInfo.class);
                    DataSupport.deleteAll(UserInfo.class);
                    DataSupport.deleteAll(RoleInfo.class);
                    DataSupport.deleteAll(SchoolInfo.class);
                    DataSupport.deleteAll(Area.class);
                    DataSupport.deleteAll(EasemobAccount.class);
                    DataSupport.deleteAll(DepartmentTeacherMemberships.class);
                    DataSupport.deleteAll(Teachers.class);
                    DataSupport.deleteAll(SchoolMembership.class);
                } catch (Exception e) {
                    Log.i(TAG, getResources().getText(R.string.server_database_error).toString());
                }
                // Singletons are released only after the preferences above have been read from
                // them.
                User.release();
                Identity.release();
                Children.release();
                Contacts.release();
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();
                // Keeps only this activity, so finish() below leaves no other screen of the app
                // open.
                AppManager.getAppManager().exitOtherActivity(MainActivity.class);
                switch (exitType) {
                    case CONNECTION_FAILURE_EXIT:
                        Toast.makeText(mContext, R.string.connection_chat_server_failure,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case NETWORK_NOT_AVAILABLE_EXIT:
                        Toast.makeText(mContext, R.string.network_is_not_available,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case BASE_DATA_EXCEPTION_EXIT:
                        Toast.makeText(mContext, R.string.base_data_exception,
                                Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
                        break;
                    // A double back press closes the app without opening the login screen.
                    case DOUBLE_CLICK_EXIT:
                        break;
                    case FORCE_EXIT:
                        startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
                        break;
                    case GET_CHILDREN_WITH_SCHOOL_DATA_FALSE:
                        startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", false));
                        break;
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * resetFlag is cleared here, so a restored instance counts as reset only until its first
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Temp-Debug", "MainActivity  onResume");
        if (resetFlag) {
            resetFlag = false;
        }
    }
}
