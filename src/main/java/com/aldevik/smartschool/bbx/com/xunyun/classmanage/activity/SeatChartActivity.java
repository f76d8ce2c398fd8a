/*
 * Shows the seating chart of one class and lets the user switch to another class through a grade
 * and class wheel dialog. onCreate wires the title bar, the notice views and the wheel dialog,
 * reads the current class from the shared Class instance, and then calls getChart. getChart posts
 * the team id to the seat chart URL. Its callback flattens the returned columns into the data
 * field, adding one SCStudent for each non-null seat and one SCNone for each null seat, and
 * records columnCount. Every view change goes through mHandler messages. Failures swap in a notice
 * view, and REQUEST_SUCCESS hands data and columnCount to the chart view, whose build listener
 * then hides the progress dialog.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCNone;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStatus;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SeatModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2.BasicTDList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.SeatChartView;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 座位表界面
 */
public class SeatChartActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Created once in onCreate and reused for every build. Its finish callback is what hides the
     * progress dialog after a successful load, because REQUEST_SUCCESS sends no HIDE_PRO itself.
     */
    private SeatBuildListener buildListener;            // 构造座位表监听器
    private CMProgressDialog cmpDialog;                 // ProgressDialog
    /**
     * Flat list holding all seats of the first column, then all seats of the second, and so on. It
     * is created on the first successful response and cleared and refilled on each later one, so
     * it stays null until then.
     */
    private ArrayList<SCStatus> data;                    // 座位表数据

    /**
     * These six values are used only as Message.what codes for mHandler, so they must stay
     * distinct from each other.
     */
    private final int HIDE_PRO = 1;                     // 隐藏ProgressDialog
    private final int SHOW_PRO = 2;                     // 显示ProgressDialog
    private final int NETWORD_ANOMALY = 3;              // 网络异常
    private final int CONTENT_EMPTY = 4;                // 没有数据
    private final int UNKNOW_ERROR = 5;                 // 未知异常
    private final int REQUEST_SUCCESS = 6;              // 成功

    private WaveView backBtn;                           // 跳转到上一页
    private TextView titleText;                         // 界面标题

    // 布局参数
    private LayoutInflater inflater;                    // 布局加载器
    private WaveView classSelectorBtn;                  // 班级上下文选择按钮
    private TextView classSelectorText;                 // 班级选择文本
    private SeatChartView scView;                       // 座位表控件
    private View warmView;                              // 温馨提示布局
    private TextView warmText;                          // 温馨提示文本
    private WaveView reconnectBtn;                      // 重新连接按钮
    private View nullView;                              // 数据为空布局

    // 年级滚动选择器
    private View wheelDialogContent;                    // 滚动选框界面布局
    private Dialog wheelDialog;                         // 年级班级滚动框弹性框
    private WheelView gradeWheel;                       // 年级滚动选择器
    private WheelView teamWheel;                        // 班级滚动选择器
    private View ensureBtn;                             // 确定按钮
    private View cancelBtn;                             // 取消按钮
    private ArrayList<String> gradeNames;               // 年级名称集合
    private ArrayList<String> teamNames;                // 班级名称集合
    private int gradeSelection;                         // 当前选择年级的下标
    private int teamSelection;                          // 当前选择班级的下标
    /**
     * Sent as the "teamId" request parameter and compared with the newly chosen id on confirm to
     * skip reloading the same class. When it is null, any confirm triggers a reload.
     */
    private String teamId;                              // 当前班级ID
    /**
     * Counts every column list in the latest non-empty response, including null columns, which add
     * no seats. For example, columns of 5, null and 4 seats give columnCount 3 and 9 items in
     * data.
     */
    private int columnCount;                            // 总的列数

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the no-argument constructor while the activity is
            // constructed, so it handles messages on the main thread. The network callback
            // therefore only posts codes here and never touches views directly.
            switch (msg.what) {
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing()) cmpDialog.dismiss();
                    break;

                case SHOW_PRO:
                    if (cmpDialog != null && !cmpDialog.isShowing()) cmpDialog.show();
                    break;

                // The three failure codes share one tail that hides the chart. A network anomaly
                // and an unknown error both show warmView, each with its own text, while empty
                // content shows nullView instead.
                case NETWORD_ANOMALY:
                case CONTENT_EMPTY:
                case UNKNOW_ERROR:
                    Resources res = SeatChartActivity.this.getResources();
                    if (msg.what == NETWORD_ANOMALY) {
                        warmText.setText(res.getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                        nullView.setVisibility(View.GONE);
                    } else if (msg.what == CONTENT_EMPTY) {
                        nullView.setVisibility(View.VISIBLE);
                        warmView.setVisibility(View.GONE);
                    } else {
                        warmText.setText(res.getString(R.string.prompt_unknow_tag));
                        warmView.setVisibility(View.VISIBLE);
                        nullView.setVisibility(View.GONE);
                    }
                    // Hiding the chart here keeps an earlier successful chart from staying on
                    // screen behind a notice after a later reload fails.
                    scView.setVisibility(View.GONE);
                    break;

                case REQUEST_SUCCESS:
                    if (scView != null && scView.getVisibility() != View.VISIBLE) {
                        scView.setVisibility(View.VISIBLE);
                    }
                    if (warmView != null && warmView.getVisibility() != View.GONE) {
                        warmView.setVisibility(View.GONE);
                    }
                    if (nullView != null && nullView.getVisibility() != View.GONE) {
                        nullView.setVisibility(View.GONE);
                    }
                    // Builds from the data list and columnCount that the callback filled. The
                    // progress dialog stays up until buildListener.finish sends HIDE_PRO.
                    scView.build(data, columnCount, buildListener);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.seating_chart_layout);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 从布局加载本地控件并注册事件
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        classSelectorBtn = (WaveView) findViewById(R.id.selector_btn);
        classSelectorText = (TextView) findViewById(R.id.selector_txt);
        scView = (SeatChartView) findViewById(R.id.sc_view);
        // The chart, empty view and notice view all start hidden, and only a handler message
        // decides which one appears. Until the first response, the screen shows just the progress
        // dialog.
        scView.setVisibility(View.GONE);
        nullView = findViewById(R.id.notice_null_view);
        nullView.setVisibility(View.GONE);
        warmView = findViewById(R.id.notice_view);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        warmView.setVisibility(View.GONE);

        // Inflated with no parent, so the layout is attached only when wheelDialog.setContentView
        // is called below.
        wheelDialogContent = inflater.inflate(R.layout.class_selector_dialog_layout, null);
        gradeWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
        teamWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_2);
        ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
        cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);

        wheelDialog = new Dialog(this, R.style.dialog_style);
        wheelDialog.setContentView(wheelDialogContent);
        wheelDialog.setCanceledOnTouchOutside(true);
        // The window background is transparent, so only the inflated layout's own drawing shows
        // around the wheels.
        wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleText.setText(getResources().getString(R.string.seat_chart_title));

        // 本地参数赋值
        buildListener = new SeatBuildListener();
        cmpDialog = new CMProgressDialog(SeatChartActivity.this);
        // Touches outside the progress dialog do not dismiss it; it goes away on a HIDE_PRO
        // message.
        cmpDialog.setCanceledOnTouchOutside(false);

        // The shared Class instance supplies the starting team id, the grade and class names, and
        // both wheel indexes, so the dialog opens on the current class.
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        teamId = classObj.getCurrentTeamId();               // 班级ID
        gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
        teamWheel.setUnitText(getResources().getString(R.string.class_tag));
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();      // 班级所在年级
        teamSelection = classObj.getTeamSelection();        // 班级所在班级下表
        gradeWheel.setDatas(gradeNames);
        teamWheel.setDatas(teamNames);
        gradeWheel.setCurrentIndex(gradeSelection);
        teamWheel.setCurrentIndex(teamSelection);

        String className = classObj.getCurrentClassName(this);
        // With no current class name, the selector button gets no listener, so the wheel dialog
        // cannot be opened. The chart is still requested with whatever teamId holds.
        if (className == null || TextUtils.isEmpty(className)) {
            classSelectorText.setText(getResources().getString(R.string.class_name_useless));
            classSelectorBtn.setWaveClickListener(null);
        } else {
            classSelectorText.setText(className);
            classSelectorBtn.setWaveClickListener(this);
        }
        // Changing the grade reloads the class wheel with that grade's classes and resets
        // teamSelection to 0. gradeSelection and teamId change only when the user confirms.
        gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
            @Override
            public void onSelected(int newIndex) {
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(SeatChartActivity.this);
                String gradeId = classObj.getGradeId(newIndex);
                teamNames = classObj.getTeamNames(gradeId);
                teamSelection = 0;
                teamWheel.setDatas(teamNames);
            }
        });
        backBtn.setWaveClickListener(this);
        ensureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        reconnectBtn.setWaveClickListener(this);
        // First load, for the teamId read from the Class instance.
        getChart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scView != null) {
            scView.release();
            scView = null;
        }
        // Pending messages are removed before the handler is dropped so that queued updates do not
        // touch views after destruction; network callbacks that finish later skip a null mHandler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onClick(View clickView) {
        // Dispatches by view id across the back, reconnect, selector, confirm and cancel buttons.
        switch (clickView.getId()) {
            // 跳转到前一页
            case R.id.btnTitleLeft :
                finish();
                break;

            // 重新加载数据
            case R.id.wait_warm_reconnect_btn:
                getChart();
                break;

            // 班级上下文选择按钮
            case R.id.selector_btn:
                if (wheelDialog != null && !wheelDialog.isShowing()) {
                    wheelDialog.show();
                }
                break;

            // 确定按钮
            case R.id.ensure_btn:
                if (wheelDialog != null && wheelDialog.isShowing()) wheelDialog.dismiss();      // 隐藏年级班级选择框
                // The dialog is already dismissed at this point, so an empty list leaves the
                // label, the selections and the chart unchanged.
                if (gradeNames.isEmpty() || teamNames.isEmpty()) break;                         // 数据为空则退出
                int gradeIndex = gradeWheel.getCurrentIndex();                                  // 年级选择下标
                int teamIndex = teamWheel.getCurrentIndex();                                    // 班级选择下标
                // The wheel indexes are checked against the current lists, because a grade change
                // may have replaced teamNames with a shorter list.
                if (gradeIndex < 0 || gradeIndex >= gradeNames.size()
                        || teamIndex < 0 || teamIndex >= teamNames.size()) break;

                // The label joins the grade name, the grade unit string, the class name and the
                // class unit string, which are the same unit strings the wheels display.
                String name = "";
                name += gradeNames.get(gradeIndex);
                name += getResources().getString(R.string.grade_tag);
                name += teamNames.get(teamIndex);
                name += getResources().getString(R.string.class_tag);
                classSelectorText.setText(name);
                gradeSelection = gradeIndex;
                teamSelection = teamIndex;

                // 若当前班级不相同
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
                // The id is resolved from both confirmed indexes. The label and the selection
                // indexes are already updated at this point, even when the class turns out to be
                // the same one and no reload follows.
                String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                if (teamId != null && teamId.equals(newId)) break;
                teamId = newId;
                getChart();
                break;

            // 取消按钮
            case R.id.cancel_btn:
                if (wheelDialog != null && wheelDialog.isShowing()) wheelDialog.dismiss();
                break;
        }
    }

    // 采集座位表
    private void getChart() {

        // Every path later sends HIDE_PRO. Error and empty results send it directly, while a
        // success relies on the build listener's finish.
        mHandler.sendEmptyMessage(SHOW_PRO);                // 加载圈显示

        // 拼装请求路径及参数
        String url = URLManageUtil.getInstance().getSeatChartDataUrl();
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);

        HttpUtil.post(SeatChartActivity.this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (mHandler == null) return;

                // 若请求内容为null或空
                if (response == null || TextUtils.isEmpty(response)) {
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                } else {
                    // The result code decides success through ServerResult. getData is read as a
                    // list of columns, each one a list of seats.
                    BasicTDList<SeatModel> object = new BasicTDList<>();
                    object.fromJson(response, SeatModel.class);
                    String code = object.getResult();

                    if (ServerResult.isRequestSuccess(code)) {              // 若服务器返回成功
                        // Cleared before the empty check, so the previous class's seats never
                        // carry over, even when the new response has no columns.
                        if (data == null) data = new ArrayList<>();
                        data.clear();
                        List<List<SeatModel>> datas = object.getData();

                        if (datas == null || datas.size() <= 0) {           // 若返回数据为空
                            mHandler.sendEmptyMessage(CONTENT_EMPTY);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        } else {
                            columnCount = datas.size();                             // 总共多少列
                            for (List<SeatModel> column : datas) {

                                if (column != null) {
                                    for (SeatModel item : column) {                 // 每个座位表数据项
                                        if (item != null) {
                                            String link = item.getUserIcon();
                                            String name = item.getStudentName();
                                            String sexText = item.getStudentSex();
                                            // Seats keep SEX_NONE when the sex text is null or not
                                            // an integer, since the parse exception leaves the
                                            // default in place. For example, "1" gives 1, while
                                            // null or "x" stays SEX_NONE.
                                            int sex = SCStatus.SEX_NONE;
                                            if (sexText != null) {
                                                try {
                                                    sex = Integer.parseInt(sexText);
                                                } catch (Exception e) {

                                                }
                                            }
                                            data.add(new SCStudent(link, name, sex));
                                        } else {
                                            // A null seat still adds an entry, so the seats after
                                            // it keep their positions within the column in data.
                                            data.add(new SCNone());
                                        }
                                    }
                                    // Once copied, the parsed lists are emptied, because data
                                    // holds SCStudent and SCNone objects rather than SeatModel
                                    // items.
                                    column.clear();
                                }
                            }
                            datas.clear();
                            // No HIDE_PRO is sent here; the dialog stays up through the build
                            // until the listener's finish.
                            mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                        }
                    } else {                                                    // 内容不正确
                        // A non-success result code shows the same notice as a network failure.
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                if (mHandler == null) return;
                // Shows the reconnect notice so the user can call getChart again for the same
                // teamId.
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(HIDE_PRO);
            }
        });
    }

    // 座位构建完成后，作出相应动作
    private class SeatBuildListener implements SeatChartView.SeatChartBuildListener {
        /**
         * Nothing needs to happen when a build starts, because the progress dialog is already
         * showing from getChart.
         */
        @Override       // 构建开始
        public void start() {

        }

        @Override       // 构建完成
        public void finish() {
            // This is the only place that hides the progress dialog after a successful response.
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }
}
