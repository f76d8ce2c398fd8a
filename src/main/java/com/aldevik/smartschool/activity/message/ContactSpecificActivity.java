/*
 * Shows the user's contacts as an expandable list of groups (departments or classes) with people
 * inside, for one of three lists picked by the CONTACT_TYPE extra: colleagues by department of the
 * selected school, parents of the teacher's classes in that school, or teachers of the children's
 * classes. Each load first reads the local store through the Contacts singleton on a worker
 * thread. When nothing is stored, or the last stored entry's update date is missing, unparsable or
 * earlier than today, it hops to the UI thread and posts an HTTP request; results are stamped with
 * today's date, saved and handed to the adapter. The fields schoolSelection, memberships,
 * schoolNames and szTeamIds are shared by the wheel dialog, the loaders and the search button, and
 * init must run before initData because initData uses the views and dialogs that init creates.
 * Each load shows proDialog, and its result paths dismiss it.
 */
package com.aldevik.smartschool.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ContactsSpecificAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.message.ContactsTeacher;
import com.aldevik.smartschool.entity.message.ContactsTeachers;
import com.aldevik.smartschool.entity.message.Parent;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 通讯录联系人列表
 */
public class ContactSpecificActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Intent extra key for the list type; init falls back to PARENT when the extra is missing. The
     * values 1 to 3 pick the loader in three identical switch statements, and any other value
     * matches no case there, so no loader runs.
     */
    public static final String CONTACT_TYPE = "contact_type";
    public static final int PARENT = 1;
    public static final int COLLEAGUES = 2;
    public static final int TEACHER = 3;

    private ExpandableListView eListView;
    private ContactsSpecificAdapter adapter;

    private RelativeLayout lable_rlyayout_contact_specific;
    private View schoolEnsureBtn;
    private View schoolCancelBtn;
    private View schoolWheelDialogContent;
    private Dialog schoolWheelDialog;
    private WheelView schoolWheel;
    private WaveView school_selector_btn;
    private TextView schoolSelectorText;
    /**
     * Index into memberships, schoolNames and szTeamIds at once; it starts at 0 and only the
     * wheel's ensure button changes it.
     */
    private int schoolSelection = 0;
    /**
     * One slot per non-null school from initData, holding null until getTeacherTeams stores that
     * school's comma-joined class ids; a non-null slot lets later parent loads for the same school
     * skip the class query.
     */
    private ArrayList<String> szTeamIds = new ArrayList<>();
    /**
     * Comma-joined ids of the children's teams with a trailing comma, built only by
     * getTeacherContacts; until that runs it stays empty, and it is sent both to the teacher
     * request and to the search page.
     */
    private String teamIds = "";
    /**
     * Labels for the school wheel, filled once in initData in the same order as the non-null
     * memberships.
     */
    private ArrayList<String> schoolNames;
    /**
     * Schools of the logged-in user, read from User in initData; the colleague and parent loaders
     * take the school id at schoolSelection from here.
     */
    private List<SchoolMembership> memberships;

    /**
     * 手机号码弹出选择框
     */
    private PopupWindow phonePop;
    /**
     * Decided once in init and read by every dispatch switch and by the search button.
     */
    private int contactType;
    /**
     * Holds the last successful colleague response; the list on screen is rebuilt from the store,
     * not from this field.
     */
    private List<DepartmentTeacherMemberships> departmentTeacherMembershipses;
    /**
     * Shown when a request succeeds with an empty list, while socketExceptionView is shown on a
     * failed request or failing result code; each result path makes one of these two or eListView
     * visible and hides the others.
     */
    private View noDataView;
    private View socketExceptionView;
    /**
     * Hold the last parent or teacher groups, whether read from the store or fetched, and are then
     * turned into adapter groups.
     */
    private List<Parents> listParents;
    private List<ContactsTeachers> listTeachers;
    /**
     * 是否为转发消息模式
     */
    private boolean isForward;
    /**
     * Only passed through to the search page together with isForward.
     */
    private String forwardMsgId;
    /**
     * Cannot be cancelled by the user, so a load path that never reaches dismiss would leave it
     * covering the screen.
     */
    private CMProgressDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before initData because initData writes to schoolSelectorText, schoolWheel and
        // proDialog, which init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_specific);
        init();
        initData();
    }

    /**
     * Reads the intent extras, sets the title, and builds the list, the school wheel dialog, the
     * phone chooser popup and the reconnect button; it loads no data itself.
     */
    public void init() {
        forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        isForward = getIntent().getBooleanExtra("forward_flag", false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contactType = getIntent().getIntExtra(CONTACT_TYPE, PARENT);
        ((TextView) findViewById(R.id.sub_page_title_textview)).setText(R.string.contact);
        if (contactType == PARENT) {
            ((TextView) findViewById(R.id.sub_page_title_textview)).setText(R.string.contact_parent);
        } else if (contactType == COLLEAGUES) {
            ((TextView) findViewById(R.id.sub_page_title_textview))
                    .setText(R.string.contact_colleagues);
        } else if (contactType == TEACHER) {
            ((TextView) findViewById(R.id.sub_page_title_textview)).setText(R.string.contact_teacher);
        }
        this.lable_rlyayout_contact_specific = (RelativeLayout)findViewById(R.id.lable_rlyayout_contact_specific);
        // The teacher list is keyed by the children's team ids and never reads schoolSelection, so
        // the school selector row is hidden for it.
        if(contactType==TEACHER){
            this.lable_rlyayout_contact_specific.setVisibility(View.GONE);
        }
        school_selector_btn = (WaveView) findViewById(R.id.school_selector_btn);
        school_selector_btn.setWaveClickListener(this);
        schoolSelectorText = (TextView) findViewById(R.id.school_selector_txt);
        ((TextView) findViewById(R.id.sub_page_title_save_txt))
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_white, 0);
        ((TextView) findViewById(R.id.sub_page_title_save_txt)).setText(R.string.empty);
        ((WaveView) findViewById(R.id.sub_page_title_back_btn)).setWaveClickListener(this);
        findViewById(R.id.sub_page_title_back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.sub_page_title_save_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ContactSearchActivity.class);
                // The search page gets the school and team ids for the current selection. This
                // reads memberships and szTeamIds at schoolSelection when they have an entry at
                // that index.
                if (schoolSelection < memberships.size()) {
                    intent.putExtra("schoolId", memberships.get(schoolSelection).getSchoolId());
                }
                // Gets teamIds, which is the empty string unless getTeacherContacts has already
                // run in this screen.
                intent.putExtra("parent_teamIds", teamIds);
                // Passes the cached class ids of the selected school, or null while
                // getTeacherTeams has not filled that slot yet.
                intent.putExtra("teacher_teamIds", schoolSelection < szTeamIds.size() ? szTeamIds.get(schoolSelection) : null);
                intent.putExtra("forward_flag", isForward);
                intent.putExtra("forward_msg_id", forwardMsgId);
                intent.putExtra(CONTACT_TYPE, contactType);
                startActivity(intent);
            }
        });

        departmentTeacherMembershipses = new ArrayList<>();
        eListView = (ExpandableListView) findViewById(R.id.eListView);
        // Starts with no data; every loader later replaces the groups through setData and
        // notifyDataSetChanged.
        adapter = new ContactsSpecificAdapter(mContext, null);
        adapter.setImgClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The icon's tag is parsed as "group:child", so a tag of "2:5" dials the sixth
                // person of the third group; a tag without a colon or with non-numeric parts
                // throws here.
                String[] postions = ((String) arg0.getTag()).split(":");
                int groupPos = Integer.valueOf(postions[0]);
                int childPos = Integer.valueOf(postions[1]);
                ContactsChildEntity item = (ContactsChildEntity) adapter
                        .getChild(groupPos, childPos);
                dail(item);
            }
        });
        eListView.setAdapter(adapter);
        // Removes the default expand arrow drawn beside each group.
        eListView.setGroupIndicator(null);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                    int groupPosition, int childPosition, long id) {
                ContactsChildEntity mInfoEntity = (ContactsChildEntity) adapter
                        .getChild(groupPosition, childPosition);
                // A null child leaves the click unhandled; otherwise selectChildrenItem always
                // reports it as handled.
                return mInfoEntity == null ? false : selectChildrenItem(mInfoEntity);
            }
        });
        proDialog = new CMProgressDialog(mContext);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
        // Built once and reused: the ensure and cancel buttons route to this activity's onClick,
        // and the wheel's data is set in initData.
        schoolWheelDialogContent = inflater.inflate(R.layout.school_selector_dialog_layout, null);
        schoolWheel = (WheelView) schoolWheelDialogContent.findViewById(R.id.school_wheel_1);
        // Converts 20 dp to pixels so the wheel text has the same physical size on every screen
        // density.
        schoolWheel.setTextSize(Tool.dip2px(mContext, 20));
        schoolEnsureBtn = schoolWheelDialogContent.findViewById(R.id.school_ensure_btn);
        schoolCancelBtn = schoolWheelDialogContent.findViewById(R.id.school_cancel_btn);
        schoolWheelDialog = new Dialog(this, R.style.dialog_style);
        schoolWheelDialog.setContentView(schoolWheelDialogContent);
        schoolWheelDialog.setCanceledOnTouchOutside(true);
        // A fully transparent window background, so only the dialog layout's own drawing is
        // visible.
        schoolWheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        schoolEnsureBtn.setOnClickListener(this);
        schoolCancelBtn.setOnClickListener(this);

        // The popup layout holds a cancel button; dail inserts two number rows above it each time
        // both numbers exist.
        phonePop = new PopupWindow(mContext);
        View popContent = inflater.inflate(R.layout.popup_phone_choice_layout, null);
        popContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                phonePop.dismiss();
            }
        });
        phonePop.setContentView(popContent);
        phonePop.setWidth(LayoutParams.MATCH_PARENT);
        phonePop.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, and the background drawable set next is
        // what lets it close on back press or an outside touch.
        phonePop.setFocusable(true);
        phonePop.setBackgroundDrawable(new ColorDrawable(0));
        // dail dims the window to half alpha while the popup shows, so every dismiss, by cancel,
        // by picking a number or by an outside touch, restores full alpha.
        phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Tool.backgroundAlpha(ContactSpecificActivity.this, 1.0f);
            }
        });
        noDataView = findViewById(R.id.view_no_data);
        socketExceptionView = findViewById(R.id.view_socket_exception);
        // The reconnect button on the failure view repeats the same dispatch that initData and the
        // school change use.
        WaveView btnReconnect = (WaveView) this.socketExceptionView
                .findViewById(R.id.wait_warm_reconnect_btn);
        btnReconnect.setWaveClickListener(new WaveView.WaveClickListener() {
            
            @Override
            public void onClick(View view) {
                proDialog.show();
                new Thread() {
                    
                    @Override
                    public void run() {
                        // PARENT goes straight back to the UI thread because getTeacherTeams
                        // starts with an HTTP post and touches views; COLLEAGUES and TEACHER first
                        // read the local store on this worker thread and post to the UI thread
                        // themselves.
                        switch (contactType) {
                            case COLLEAGUES:
                                getColleagueContacts();
                                break;
                            case PARENT:
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        getTeacherTeams();
                                    }
                                });
                                break;
                            case TEACHER:
                                getTeacherContacts();
                                break;
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * In forward mode a tap opens nothing, yet it still returns true so the list treats the click
     * as consumed.
     */
    private boolean selectChildrenItem(ContactsChildEntity mInfoEntity) {
        if (!isForward) {
            Intent intent = new Intent(mContext, ContactsInfoActivity.class);
            intent.putExtra("contacts_user_info", mInfoEntity);
            startActivity(intent);
        }
        return true;
    }

    private void initData() {
        memberships = User.getInstance().getSchoolMembershipList();
        // schoolNames is only created here and never cleared; initData runs once from onCreate, so
        // the names are not added twice.
        if (this.schoolNames == null) {
            this.schoolNames = new ArrayList<>();
        }
        this.szTeamIds.clear();
        // A null membership adds no name and no slot, so schoolNames and szTeamIds match
        // memberships index for index only while memberships holds no nulls.
        for (SchoolMembership info : memberships) {
            if (info != null) {
                this.schoolNames.add(info.getName());
                this.szTeamIds.add(null);
            }
        }
        // With no schools the label shows a placeholder and the click listener is removed, so the
        // wheel dialog can never open and schoolSelection stays at 0.
        if (this.schoolNames == null || this.schoolNames.isEmpty()) {
            this.schoolSelectorText.setText(R.string.school_name_useless);
            this.school_selector_btn.setWaveClickListener(null);
        } else {
            this.schoolSelectorText.setText(this.schoolNames.get(0));
            // The wheel starts on the first school, matching the label set just above.
            this.schoolWheel.setCurrentIndex(0);
            if (this.schoolWheel != null) {
                this.schoolWheel.setDatas(this.schoolNames);
            }
        }
        // The first load runs on a new thread so that the store reads in the colleague and teacher
        // loaders stay off the UI thread.
        proDialog.show();
        new Thread() {

            @Override
            public void run() {
                switch (contactType) {
                    case COLLEAGUES:
                        getColleagueContacts();
                        break;
                    case PARENT:
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                getTeacherTeams();
                            }
                        });
                        break;
                    case TEACHER:
                        getTeacherContacts();
                        break;
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择学校
            case R.id.school_selector_btn:
                if (schoolWheelDialog != null) {
                    schoolWheelDialog.show();
                }
                break;
            // 学校选择--确定
            case R.id.school_ensure_btn:
                System.out.println(schoolWheel.getCurrentIndex());
                if (schoolWheelDialog != null && schoolWheelDialog.isShowing()) {
                    schoolWheelDialog.dismiss();
                }
                // Takes the index from the wheel and reads the label from memberships rather than
                // schoolNames.
                schoolSelection = schoolWheel.getCurrentIndex();
                schoolSelectorText.setText(memberships.get(schoolSelection).getName());
                // Reloads the current list type for the newly chosen school, using the same
                // dispatch as initData.
                proDialog.show();
                new Thread() {

                    @Override
                    public void run() {
                        switch (contactType) {
                            case COLLEAGUES:
                                getColleagueContacts();
                                break;
                            case PARENT:
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        getTeacherTeams();
                                    }
                                });
                                break;
                            case TEACHER:
                                getTeacherContacts();
                                break;
                        }
                    }
                }.start();
                break;
            case R.id.school_cancel_btn:
                if (schoolWheelDialog != null && schoolWheelDialog.isShowing()) {
                    schoolWheelDialog.dismiss();
                }
                break;
            case R.id.sub_page_title_back_btn: // 返回
                finish();
                break;
        }
    }

    /**
     * Runs on a worker thread and decides between the stored departments of the selected school
     * and a fresh request. Every path that touches views or starts a request is posted with
     * runOnUiThread.
     */
    private void getColleagueContacts() {
        List<DepartmentTeacherMemberships> shipses = Contacts.getInstance().getDepartmentTeachersWithSchoolId(memberships.get(schoolSelection).getSchoolId());
        if (shipses != null && !shipses.isEmpty()) {
            // Only the last entry's stamp is checked; entries saved by one fetch all carry the
            // same date from getDepartmentTeacherMembership.
            String latestDateString = shipses.get(shipses.size() - 1).getUpdateTime();
            // A missing, empty or unparsable stamp counts as stale and triggers a fetch.
            if (latestDateString == null || latestDateString.isEmpty() || DateUtils.parsetDateYMD(latestDateString) == null) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
                    }
                });
            }
            else{
                Date latestDate = DateUtils.parsetDateYMD(latestDateString);
                Date curDate = new Date();
                String curDateString = DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");
                // Both tests are needed: parsing today's stamp gives today's midnight, which is
                // already earlier than now, so the string comparison is what keeps data fetched
                // today. A stamp from one day earlier fails both tests and refetches; a stamp
                // dated later than now passes neither and reuses the stored list.
                if (latestDate.getTime() < curDate.getTime() && !latestDateString.equals(curDateString)) {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
                        }
                    });
                } else {
                    // This reuses the departments of the selected school from the school-filtered
                    // lookup above.
                    final List<ContactsGroupEntity> groupList = departmentToGroup(shipses);
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            eListView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                            proDialog.dismiss();
                        }
                    });
                }
            }
        }
        else{
            // Nothing stored for this school, so the list is fetched from the server.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    getDepartmentTeacherMembership(memberships.get(schoolSelection).getSchoolId());
                }
            });
        }
    }

    /**
     * 获取学校下老师具体信息
     */
    private void getDepartmentTeacherMembership(final int schoolId) {
        // Fetches departments with their teachers for one school and stores them locally. It then
        // shows the stored list of that school, or the empty view if the server returned none.
        String url = URLManageUtil.getInstance().getMembershipOfDepartmentTeachersUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getMembershipOfDepartmentTeachersUrlParams(schoolId);
        // This method is only reached through runOnUiThread, and the callbacks below change views
        // directly.
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<DepartmentTeacherMemberships> result = new BasicList<DepartmentTeacherMemberships>();
                    result.fromJson(responseString.toString(), DepartmentTeacherMemberships.class);
                    String code = result.getResult();
                    // A parsed body with a failing result code falls through to the failure
                    // handling after this block.
                    if (ServerResult.isRequestSuccess(code)) {
                        departmentTeacherMembershipses = result.getData();
                        if (departmentTeacherMembershipses != null
                                && !departmentTeacherMembershipses.isEmpty()) {
                            // Inside this loop the name memberships refers to each department, not
                            // the school list field. Each entry gets the requested school id and
                            // today's yyyy-MM-dd stamp, which the freshness check in
                            // getColleagueContacts later reads.
                            for (DepartmentTeacherMemberships memberships : departmentTeacherMembershipses) {
                                memberships.setSchoolId(schoolId);
                                memberships.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                            }
                            Contacts.getInstance().saveDepartmentWithTeachers(
                                    departmentTeacherMembershipses);
                            // The list is read back from the store filtered by school, so what is
                            // shown is exactly what a later cached load of this school would show.
                            List<DepartmentTeacherMemberships> membershipses = Contacts.getInstance()
                                    .getDepartmentTeachersWithSchoolId(schoolId);
                            final List<ContactsGroupEntity> groupList = departmentToGroup(membershipses);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.VISIBLE);
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                        } else {
                            eListView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        // Returning here keeps a successful response, even an empty one, away from
                        // the failure handling below.
                        proDialog.dismiss();
                        return;
                    }
                }
                // Reached on an empty body or a failing result code; it shows the reconnect view
                // and a toast.
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            }
        });
    }

    /**
     * Builds one group per department in list order, using the department id and name; a
     * department whose teachers are null gets no child list set here.
     */
    public List<ContactsGroupEntity> departmentToGroup(
            List<DepartmentTeacherMemberships> departmentList) {
        List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();
        for (DepartmentTeacherMemberships memberships : departmentList) {
            ContactsGroupEntity group = new ContactsGroupEntity();
            group.setGroupId(memberships.getDepartmentId());
            group.setGroupName(memberships.getDepartmentName());
            if (memberships.getTeachers() != null) {
                group.setChildList(teacherToChildren(memberships.getTeachers()));
            }
            groupList.add(group);
        }
        return groupList;
    }

    /**
     * Copies each teacher's id, name, icon, position, phones and sex into a list entry; only this
     * conversion fills the position.
     */
    public List<ContactsChildEntity> teacherToChildren(List<Teachers> teachers) {
        List<ContactsChildEntity> childList = new ArrayList<ContactsChildEntity>();
        for (Teachers teacher : teachers) {
            ContactsChildEntity child = new ContactsChildEntity();
            child.setChildId(teacher.getUserId());
            child.setChildName(teacher.getName());
            child.setPcUrl(teacher.getIcon());
            child.setPosition(teacher.getPosition());
            child.setMobile(teacher.getMobile());
            child.setTelephone(teacher.getTelephone());
            child.setSex(teacher.getSex());
            childList.add(child);
        }
        return childList;
    }
    /**
     * Builds one group per class, keyed by team id and named after the team, with its parents as
     * children.
     */
    public List<ContactsGroupEntity> parentsToGroup(List<Parents> datas)
    {
        List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();
        for (Parents item : datas) {
            ContactsGroupEntity group = new ContactsGroupEntity();
            group.setGroupId(item.getTeamId());
            group.setGroupName(item.getTeamName());
            group.setChildList(parentsToChild(item));
            groupList.add(group);
        }
        return groupList;
    }
    /**
     * Copies each parent's display name, icon, phones, sex and IM account; the child id is the
     * parent's user id.
     */
    public List<ContactsChildEntity> parentsToChild(Parents datas)
    {
        List<ContactsChildEntity> childList = new ArrayList<ContactsChildEntity>();
        for (Parent item : datas.getParents()) {
            ContactsChildEntity child = new ContactsChildEntity();
            child.setChildId(item.getParentUserId());
            child.setChildName(item.getViewName());
            child.setPcUrl(item.getParentIcon());
            child.setMobile(item.getMobile());
            child.setTelephone(item.getTelephone());
            child.setSex(item.getSex());
            child.setImAccount(item.getImAccount());
            childList.add(child);
        }
        return childList;
    }
    public List<ContactsGroupEntity> teachersToGroup(List<ContactsTeachers> datas)
    {
        List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();
        for (ContactsTeachers item : datas) {
            ContactsGroupEntity group = new ContactsGroupEntity();
            group.setGroupId(item.getTeamId());
            group.setGroupName(item.getTeamName());
            group.setChildList(teachersToChild(item));
            groupList.add(group);
        }
        return groupList;
    }
    /**
     * Copies id, name, icon and both phones; no sex or position is set for these entries.
     */
    public List<ContactsChildEntity> teachersToChild(ContactsTeachers datas)
    {
        List<ContactsChildEntity> childList = new ArrayList<ContactsChildEntity>();
        for (ContactsTeacher item : datas.getTeachers()) {
            ContactsChildEntity child = new ContactsChildEntity();
            child.setChildId(item.getUserId());
            child.setChildName(item.getName());
            child.setPcUrl(item.getUserIcon());
            child.setMobile(item.getMobile());
            child.setTelephone(item.getTelephone());
            childList.add(child);
        }
        return childList;
    }

    /**
     * Runs on the UI thread. For a school whose class ids are not cached yet it queries the user's
     * classes, joins their ids, caches them in szTeamIds and loads parents on a new thread; when
     * they are cached it goes straight to the parent load.
     */
    private void getTeacherTeams() {
        if (this.szTeamIds.get(this.schoolSelection) == null) {
            // The request type depends on the identity: "1" for a head teacher, "2" for a subject
            // teacher and "0" for any other identity.
            String type = "0";
            Identity.IdentityType identity = Identity.getInstance().getIdentity();
            if (identity == Identity.IdentityType.HEAD_TEACHER) {
                type = "1";
            } else if (identity == Identity.IdentityType.SUBJECT_TEACHER) {
                type = "2";
            }
            final String url = URLManageUtil.getInstance().getQueryClassDataUrl();
            RequestParams params = URLManageUtil.getInstance().getQueryClassDataParams(
                    memberships.get(this.schoolSelection).getSchoolId() + "",
                    User.getInstance().getLoginInfo().getUserId() + "",
                    type);
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicList<ClassSaveModel> result = new BasicList<>();
                        result.fromJson(responseString.toString(),ClassSaveModel.class);
                        String code = result.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            List<ClassSaveModel> classList = result.getData();
                            if (null != classList && classList.size() > 0) {
                                // This local teamIds hides the field of the same name, so the
                                // field that is sent to the search page is not changed here.
                                String teamIds = "";
                                for(ClassSaveModel item : classList)
                                {
                                    teamIds += item.getId() + ",";
                                }
                                // Each class adds at least a comma, so a non-empty list always
                                // passes; for ids 12 and 15 the loop builds "12,15," and the
                                // substring below trims it to "12,15".
                                if(teamIds.length() >  0)
                                {
                                    teamIds = teamIds.substring(0, teamIds.length() - 1);
                                    // Stored at the slot of the current schoolSelection, so a
                                    // later load of this school skips the class request.
                                    szTeamIds.set(schoolSelection, teamIds);
                                    new Thread() {
                                        
                                        @Override
                                        public void run() {
                                            getParentContacts();
                                        }
                                    }.start();
                                }
                            }
                            else
                            {
                                eListView.setVisibility(View.GONE);
                                socketExceptionView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                                proDialog.dismiss();
                            }
                        } else {
                            eListView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                            Toast.makeText(mContext, "班级信息获取失败", Toast.LENGTH_SHORT).show();
                            proDialog.dismiss();
                        }
                    } else {
                        eListView.setVisibility(View.GONE);
                        socketExceptionView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                        Toast.makeText(mContext, "班级信息获取失败", Toast.LENGTH_SHORT).show();
                        proDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    eListView.setVisibility(View.GONE);
                    socketExceptionView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                    Toast.makeText(mContext, "班级信息获取失败", Toast.LENGTH_SHORT).show();
                    proDialog.dismiss();
                }

            });
        } else {
            // The class ids are already cached, so only the store read and possible fetch of
            // parents remain, started on a worker thread.
            new Thread() {
                
                @Override
                public void run() {
                    getParentContacts();
                }
            }.start();
        }
    }
    
    /**
     * Runs on a worker thread with the cached class ids of the selected school and uses the same
     * freshness rule as the colleague list: a stored list stamped today is shown, anything else is
     * fetched.
     */
    private void getParentContacts()
    {
        this.listParents = Contacts.getInstance().getContactsParents(szTeamIds.get(schoolSelection));
        if(this.listParents != null && this.listParents.size() > 0)
        {
            // Only the last class entry's stamp decides; entries saved by one fetch share the same
            // date.
            String latestDateString = listParents.get(listParents.size()-1).getUpdateTime();
            if (latestDateString == null || latestDateString.isEmpty() || DateUtils.parsetDateYMD(latestDateString) == null) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        getParentContactsFromNet();
                    }
                });
            }
            else{
                Date latestDate = DateUtils.parsetDateYMD(latestDateString);
                Date curDate = new Date();
                String curDateString = DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");
                // Parsing today's stamp gives midnight, which is earlier than now, so the string
                // comparison is what keeps today's data; an older stamp fails both tests and
                // refetches.
                if (latestDate.getTime() < curDate.getTime() && !latestDateString.equals(curDateString)) {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            getParentContactsFromNet();
                        }
                    });
                } else {
                    // The conversion runs on this worker thread, and only the view updates are
                    // posted to the UI thread.
                    final List<ContactsGroupEntity> groupList = parentsToGroup(listParents);
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                            proDialog.dismiss();
                        }
                    });
                }
            }
        }
        else
        {
            // No parents stored for these classes, so they are fetched.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    getParentContactsFromNet();
                }
            });
        }
    }
    /**
     * 获取班级家长信息
     */
    private void getParentContactsFromNet() {

        // Sends the comma-joined class ids of the selected school; it is only reached after
        // getTeacherTeams has filled that slot.
        String url = URLManageUtil.getInstance().getTeamParentsUrl();
        RequestParams params = URLManageUtil.getInstance().getTeamParentsRequestParams(
                this.szTeamIds.get(this.schoolSelection));
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<Parents> result = new BasicList<>();
                    result.fromJson(responseString, Parents.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        listParents = result.getData();
                        if (listParents != null && !listParents.isEmpty()) {
                            for (Parents parents : listParents) {
                                // Each class gets today's stamp so that the next load of the same
                                // classes today is served from the store.
                                parents.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                            }
                            Contacts.getInstance().saveDepartmentWithParents(listParents);
                            // Unlike the colleague path, the list is built straight from the
                            // response instead of being read back from the store.
                            final List<ContactsGroupEntity> groupList = parentsToGroup(listParents);
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A successful but empty response shows the no-data view, not the
                            // reconnect view, and shows no toast.
                            eListView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                        }
                        proDialog.dismiss();
                        return;
                    }
                }
                // Reached on an empty body or a failing result code.
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            }
        });
    }

    /**
     * Runs on a worker thread. It builds teamIds from the children's team ids without duplicates,
     * reads the stored teachers for that string, and falls back to a fetch when none are stored or
     * their stamp is not today's.
     */
    private void getTeacherContacts() {
        teamIds = "";
        List<Integer> childTeamIds = Children.getInstance().getChildTeamIds();
        boolean addFlag = false;
        int teamId = 0;
        // An id is added only when no later element equals it, so each distinct id is kept at its
        // last position: for [3, 5, 3] the first 3 is skipped, then 5 and the final 3 are added,
        // giving "5,3,". An empty list leaves teamIds empty.
        for (int i = 0; i < childTeamIds.size(); i++) {
            teamId = childTeamIds.get(i);
            for (int j = i + 1; j < childTeamIds.size(); j++) {
                // The Integer from the list is unboxed for the comparison with the int teamId, so
                // values are compared, not references.
                if (childTeamIds.get(j) == teamId) {
                    addFlag = false;
                    break;
                } else {
                    addFlag = true;
                }
            }
            // The last element has no inner loop to set addFlag, so it is added through the index
            // test.
            if (addFlag || (i == childTeamIds.size() - 1)) {
                teamIds += teamId + ",";
            }
        }
        // The store is queried by the exact teamIds string, trailing comma included, so a
        // different order or set of children gives a different key.
        this.listTeachers = Contacts.getInstance().getContactsTeachers(teamIds);
        if(listTeachers != null && listTeachers.size() > 0)
        {
            String latestDateString = listTeachers.get(listTeachers.size()-1).getUpdateTime();
            if (latestDateString == null || latestDateString.isEmpty() || DateUtils.parsetDateYMD(latestDateString) == null) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        getTeacherContactsFromNet();
                    }
                });
            }
            else{
                Date latestDate = DateUtils.parsetDateYMD(latestDateString);
                Date curDate = new Date();
                String curDateString = DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");
                // Same rule as the other loaders: data stamped today, or with a future date, is
                // shown from the store, while an older date triggers a fetch.
                if (latestDate.getTime() < curDate.getTime() && !latestDateString.equals(curDateString)) {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            getTeacherContactsFromNet();
                        }
                    });
                } else {
                    // The conversion runs on this worker thread, and only the view updates are
                    // posted to the UI thread.
                    final List<ContactsGroupEntity> groupList = teachersToGroup(listTeachers);
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                            proDialog.dismiss();
                        }
                    });
                }
            }
        }
        else
        {
            // No teachers stored for these teams, so they are fetched.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    getTeacherContactsFromNet();
                }
            });
        }
    }

    /**
     * 获取教师信息
     */
    private void getTeacherContactsFromNet() {

        String url = URLManageUtil.getInstance().getTeamTeachersUrl();
        // Sends the teamIds string that getTeacherContacts built just before posting this call.
        RequestParams params = URLManageUtil.getInstance().getTeamTeachersRequestParams(teamIds);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<ContactsTeachers> result = new BasicList<>();
                    result.fromJson(responseString, ContactsTeachers.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        listTeachers = result.getData();
                        if (listTeachers != null && !listTeachers.isEmpty()) {
                            for (ContactsTeachers teachers : listTeachers) {
                                // Stamped with today's date so the freshness check in
                                // getTeacherContacts reuses them for the rest of the day.
                                teachers.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
                            }
                            Contacts.getInstance().saveContactsTeachers(listTeachers);
                            final List<ContactsGroupEntity> groupList = teachersToGroup(listTeachers);
                            eListView.setVisibility(View.VISIBLE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.VISIBLE);
                            adapter.setData(groupList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A successful but empty response shows the no-data view and shows no
                            // toast.
                            eListView.setVisibility(View.GONE);
                            socketExceptionView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                        }
                        proDialog.dismiss();
                        return;
                    }
                }
                // Reached on an empty body or a failing result code.
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                eListView.setVisibility(View.GONE);
                socketExceptionView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.request_server_false, Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * With no number it shows a toast and returns false; with exactly one number it dials it at
     * once, saves the contact as a favorite and returns false. With both numbers it fills the
     * popup with two rows, shows it and returns true, and dialing happens only when a row is
     * tapped.
     */
    private boolean dail(final ContactsChildEntity item) {
        if (TextUtils.isEmpty(item.getMobile()) && TextUtils.isEmpty(item.getTelephone())) {
            Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(item.getMobile())) {
            Tool.dial(mContext, item.getTelephone());
            addToFavorite(item);
        } else if (TextUtils.isEmpty(item.getTelephone())) {
            Tool.dial(mContext, item.getMobile());
            addToFavorite(item);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            TextView tvPhone1 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone1.setText("号码1：" + item.getMobile());
            tvPhone1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, item.getMobile());
                    phonePop.dismiss();
                    addToFavorite(item);
                }
            });

            TextView tvPhone2 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone2.setText("号码2：" + item.getTelephone());
            tvPhone2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, item.getTelephone());
                    phonePop.dismiss();
                    addToFavorite(item);
                }
            });
            // A count of three means the two rows from an earlier call sit above the remaining
            // child, so removing index 0 twice drops them and each showing lists only this
            // contact's numbers.
            LinearLayout root = (LinearLayout) this.phonePop.getContentView().findViewById(R.id.root);
            int count = root.getChildCount();
            if(count == 3)
            {
                root.removeViewAt(0);
                root.removeViewAt(0);
            }
            
            // Inserting the second row first and then the first row at index 0 leaves the mobile
            // number on top and the telephone below, both above the cancel button.
            root.addView(tvPhone2, 0);
            root.addView(tvPhone1, 0);
            // Anchored at the bottom of the activity's root view, spanning the full width set in
            // init.
            phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            // Dims the activity to half alpha; the dismiss listener set in init restores it.
            Tool.backgroundAlpha(this, 0.5f);
            return true;
        }
        return false;
    }

    /**
     * Every successful dial path calls this, so the contact is stored as a favorite whenever a
     * call is placed from this list.
     */
    private void addToFavorite(ContactsChildEntity mInfoEntity) {
        Contacts.getInstance().saveContactsFavorite(mInfoEntity);
    }

    private void forwardMsg(ContactsChildEntity mInfoEntity) {
    }

    private void syncContactsEaseUser(ContactsChildEntity mInfoEntity) {
    }
}
