/*
 * Publishes attendance for chosen students. The selected class, day and type together decide the
 * roster. Each change through the class helper, date helper or type dialog updates its field and
 * calls loadData, which replaces the student list and resets the count. Tapping a grid cell
 * toggles that student's select flag, and both the count and the post request derive from those
 * flags. post sends the selected ids joined by commas, with the class, day, remark and type key,
 * and closes the screen on success.
 */
package com.aldevik.smartschool.surface.checkpub;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.helper.DateSelectHelper;
import com.aldevik.smartschool.helper.GradeSelectHelper;
import com.aldevik.smartschool.serve.BeanMemberStudent;
import com.aldevik.smartschool.serve.ServerTeam;
import com.aldevik.smartschool.surface.checkpub.serve.Server;

import java.util.ArrayList;
import java.util.Date;

import per.xjx.xand.core.application.Application;
import per.xjx.xand.libs.callback.CallBack;
import per.xjx.xand.libs.edapter.Hdapter;
import per.xjx.xand.part.http.IFacilityHttp;

/**
 * @desc 发布学生考勤: 选班级、日期、类型 (迟到/早退/缺席/请假), 勾选学生, 填写事由后发布。
 * 名单为当天还没有该类型记录的学生 (teamStudents), 与撤回考勤的界面相同。
 */
public class CheckPubActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DialogInterface.OnClickListener, Hdapter.InitViewCallback<MemberStudent> {
    /**
     * Labels shown to the user. They are index-aligned with types, so the dialog position picks
     * the matching key, and both arrays must keep the same length and order.
     */
    String[] items = {"迟到", "早退", "缺席", "请假"};
    /**
     * Type keys sent to the server both when loading the roster and when posting.
     */
    String[] types = {"isLate", "isOutEarly", "isAbsent", "isLeave"};

    TextView uiShowClass, uiShowDate, uiShowType, uiShowQuantity;
    View ucShowSelect;
    EditText uiRemarks;
    GridView uiStudentGrid;
    GradeSelectHelper gradeHelper;
    DateSelectHelper dateHelper;

    /**
     * Taken from the class helper's current class at start, then replaced by its callback.
     */
    String selectedTeamId;
    /**
     * Start of today at first, then the value passed by the date helper.
     */
    long selectedDate;
    /**
     * Defaults to the first type, which matches the first label set in onCreate.
     */
    String selectedType = types[0];
    /**
     * The adapter draws this list. It is cleared and refilled in place, never reassigned, and the
     * adapter is notified after each change.
     */
    ArrayList<MemberStudent> mStudentData = new ArrayList<>();
    Hdapter<MemberStudent> adapter = new Hdapter<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surface_recall_activity_main);
        ((TextView) findViewById(R.id.uiTitle)).setText(R.string.attendance_publish_attance);
        uiShowClass = (TextView) findViewById(R.id.uiShowClass);
        uiShowDate = (TextView) findViewById(R.id.uiShowDate);
        uiShowType = (TextView) findViewById(R.id.uiShowType);
        uiShowQuantity = (TextView) findViewById(R.id.uiShowQuantity);
        ucShowSelect = findViewById(R.id.ucShowSelect);
        uiRemarks = (EditText) findViewById(R.id.uiRemarks);
        uiStudentGrid = (GridView) findViewById(R.id.uiStudentGrid);

        // Fires after the user picks a class and reloads the roster for it.
        gradeHelper = new GradeSelectHelper(this, new CallBack<String>() {
            @Override
            public void onCallBack(String teamId) {
                selectedTeamId = teamId;
                uiShowClass.setText(gradeHelper.getGradeName() + gradeHelper.getTeamName());
                loadData();
            }
        });
        // The initial class comes from the helper's current selection, before any callback.
        selectedTeamId = gradeHelper.getTeamId();
        uiShowClass.setText(gradeHelper.getGradeName() + gradeHelper.getTeamName());

        dateHelper = new DateSelectHelper(this, new CallBack<Long>() {
            @Override
            public void onCallBack(Long date) {
                selectedDate = date;
                uiShowDate.setText(DateUtils.formatDate_YMD(date));
                loadData();
            }
        });
        // Zeroes the hours, minutes and seconds of the current local time. The millisecond part is
        // left as it is.
        Date date = new Date();
        date.setSeconds(0);
        date.setMinutes(0);
        date.setHours(0);
        selectedDate = date.getTime();
        uiShowDate.setText(DateUtils.formatDate_YMD(selectedDate));
        uiShowType.setText(items[0]);
        // Nothing is selected until the roster loads and the user taps.
        uiShowQuantity.setText("0");

        // Uses one item layout with type 0. onInitItemView draws each cell.
        adapter.useData(mStudentData);
        adapter.addItemLayout(0, R.layout.surface_recall_item_student);
        adapter.addInitViewCallback(this);
        uiStudentGrid.setAdapter(adapter);
        uiStudentGrid.setOnItemClickListener(this);

        findViewById(R.id.uaShowClass).setOnClickListener(this);
        findViewById(R.id.uaShowDate).setOnClickListener(this);
        findViewById(R.id.uaShowType).setOnClickListener(this);
        findViewById(R.id.uaPost).setOnClickListener(this);
        clickFinishActivity(findViewById(R.id.uiCancel));
        // First load uses the default class, today and the first type.
        loadData();
    }

    /** 当天还没有所选类型记录的学生。 */
    private void loadData() {
        // The progress indicator shown here is closed in each of the three callbacks.
        showProgress(1);
        ServerTeam.getCheckStudentListFromTeamId(this, selectedTeamId, selectedDate, selectedType,
                new IFacilityHttp.CallBack<BeanMemberStudent>() {
                    @Override
                    public void onSuccess(String tag, BeanMemberStudent data) {
                        // Old selections are dropped with the old list, so the count is reset to 0
                        // below. A null roster leaves the grid empty.
                        mStudentData.clear();
                        if (data.getTeamStudents() != null) mStudentData.addAll(data.getTeamStudents());
                        adapter.notifyDataSetChanged();
                        uiShowQuantity.setText("0");
                        closeProgress();
                    }

                    @Override
                    public void onFailure(int code, String tag, String msg) {
                        // On failure the previous roster stays on screen.
                        toast(msg);
                        closeProgress();
                    }

                    @Override
                    public void onError(int code, String tag, String msg) {
                        toast(msg);
                        closeProgress();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uaShowClass:
                gradeHelper.showGradeSelectPopupWindow(ucShowSelect);
                break;
            case R.id.uaShowDate:
                dateHelper.showDatePicker(ucShowSelect);
                break;
            case R.id.uaShowType:
                // The chosen position comes back in onClick(DialogInterface, int).
                new AlertDialog.Builder(this).setItems(items, this).show();
                break;
            case R.id.uaPost:
                post();
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items, so types[which] is the matching key. For example, the third label
        // sends "isAbsent".
        selectedType = types[which];
        uiShowType.setText(items[which]);
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mStudentData directly, since the adapter draws that list.
        MemberStudent student = mStudentData.get(position);
        student.setSelect(!student.isSelect());
        adapter.notifyDataSetChanged();
        // The count is recomputed from all flags rather than incremented.
        uiShowQuantity.setText(getSelectedStudent().size() + "");
    }

    private ArrayList<String> getSelectedStudent() {
        ArrayList<String> ids = new ArrayList<>();
        for (MemberStudent student : mStudentData) {
            // Ids are sent as strings. For example, selected students with ids 12 and 40 post as
            // "12,40".
            if (student.isSelect()) ids.add(student.getId() + "");
        }
        return ids;
    }

    private void post() {
        ArrayList<String> ids = getSelectedStudent();
        // An empty selection stops here, and no request is sent.
        if (ids.isEmpty()) {
            toast("请选择学生");
            return;
        }
        showProgress(1);
        // The remark is sent as typed and may be empty. The date is the selected day in
        // milliseconds.
        Server.studentCheck(this, selectedTeamId, TextUtils.join(",", ids), selectedDate,
                uiRemarks.getText().toString(), selectedType, new IFacilityHttp.CallBack<Void>() {
                    @Override
                    public void onSuccess(String tag, Void aVoid) {
                        closeProgress();
                        toast("发布成功");
                        // On failure the screen stays open with the selection and remark kept, so
                        // the user can retry.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String tag, String msg) {
                        closeProgress();
                        toast(msg);
                    }

                    @Override
                    public void onError(int code, String tag, String msg) {
                        closeProgress();
                        toast(msg);
                    }
                });
    }

    @Override
    public void onInitItemView(View view, int position, MemberStudent student, int type) {
        ImageView uiStudentImg = (ImageView) view.findViewById(R.id.uiStudentImg);
        Application.getImageClient().loadImage(uiStudentImg, student.getUserIcon());
        ((TextView) view.findViewById(R.id.uiStudentName)).setText(student.getName());
        // The cover marks a selected student. INVISIBLE keeps the cell's space, so the layout does
        // not shift.
        view.findViewById(R.id.uiStudentImgCover).setVisibility(student.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
