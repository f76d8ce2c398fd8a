/*
 * Lets the user compose a welcome message and publish it to the server: a text body capped at 50
 * characters, a start and end date picked in one shared calendar popup, a start and end time
 * picked in a TimePicker, and, for school leaders only, a set of classes picked in a horizontal
 * list. onCreate must run initView before initData, because initData fills the class adapter and
 * date/time views that initView creates. The date and time popups are shared by the start and end
 * fields, so handleDateType and handleTimeType are set before each popup opens and tell the
 * callbacks which field to update. buildWelcome validates the fields and posts the request. The
 * HTTP callbacks report back only through the Handler, which shows and hides the progress dialog
 * and finishes with RESULT_OK on success.
 */
package com.aldevik.smartschool.activity.welcomemode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.AddWelcomeModeAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassSelectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveSelectModel;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 欢迎模块 说明：欢迎模块开始\结束\新增activity
 */
public class AddWelcomeModeActivity extends BaseActivity implements
        View.OnClickListener, WaveView.WaveClickListener {

    private WaveView backBtn;
    private ImageButton addBtn;

    private TextView titleText;
    private EditText contentEdit;
    private TextView startDateText, startTimeText, endDateText, endTimeText;
    private int selection, gradeSelection, teamSelection, preGradeSelection,
            preTeamSelection;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    private View root;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private ImageButton ivTitleLeft;
    // 时间类型 STARTTIME 开始 ENDTIME结束
    private final int START_DATE = 9, END_DATE = 10, START_TIME = 11,
            END_TIME = 12;
    private boolean isGradeChanged = false;
    /**
     * Set to 1 when the first tab is clicked; no other value is assigned in this class.
     */
    private int currentTab = -1;// 当前被选中tab

    private LinearLayout llCondition, llList;// 下拉条件布局\分组布局
    private LinearLayout classSelectLayout;// 班级切换区域
    private Context mContext;// 当前上下文
    private SelectDatePopupWindow selectDatePop;// 日历控件
    private SelectGradeTeamPopupWindow selectGradeTeamPop;// 年级班级选择控件

    /**
     * Any value other than START_DATE is treated as the end date by the dismiss listener and the
     * day-selected callback, so it must be set before selectDatePop is shown.
     */
    private int handleDateType;// 当前操作的是开始日期或者结束日期，arg
    /**
     * The initial value 1 matches neither START_TIME nor END_TIME. If the picker opened with that
     * value, nothing would be preselected and the picked time would be discarded, so onClick sets
     * this field before calling onTimePicker.
     */
    private int handleTimeType = 1;// 当前操作的是开始时间或者结束时间，arg

    private ClassSelectListAdapter classAdapter;// 班级滚动选择
    private HorizontalListView lvClassSelect;// 班级滚动选择
    private CheckBox uiSelectAll;
    private CompoundButton.OnCheckedChangeListener listener;
    private String mGradeId;// 年级id
    private String teamId;// 班级id
    private Button btnSure;// 确定
    private ArrayList<ClassSaveModel> mClassDatas;// 班级数据
    private GridView gvWelcomeBg;// 背景图列表
    private AddWelcomeModeAdapter adapter;// 背景图列表展示适配器
    private CMProgressDialog waitingDialog; // 发送延时对话框

    /**
     * 监听功能选择
     */
    private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // changeItemValue toggles the tapped class and returns whether it is now selected; the
            // "select all" box is then kept consistent with the list.
            boolean b = classAdapter.changeItemValue(position);
            // 是否刷新
            if (b) {
                if (classAdapter.isAllSelect()) {
                    uiSelectAll.setChecked(true);
                }
                // When every class ends up selected, setChecked(true) above fires the listener and
                // calls selectAll, which leaves the selection as it already is.
                uiSelectAll.setOnCheckedChangeListener(listener);
            } else {
                // Detaching the listener before unchecking keeps unselectAll from running, which
                // would otherwise clear every other class the user has picked.
                uiSelectAll.setOnCheckedChangeListener(null);
                uiSelectAll.setChecked(false);
                uiSelectAll.setOnCheckedChangeListener(listener);
            }

        }
    };

    /**
     * Used by both the InputFilter and the text watcher, and shown as the denominator of the
     * counter.
     */
    private int TEXTCOUNT = 50;// 字数限制
    private TextView countText;// 字数
    private TextWatcher mEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the EditText itself rather than the callback's sequence, so the length checked
            // is the current content.
            Editable editable = contentEdit.getText();
            int len = editable.length();

            // Trims text that goes past the limit and keeps the cursor in range. For example, with
            // 55 characters and the cursor at 53, the text becomes the first 50 characters and the
            // cursor moves to 50. The setText call re-enters this watcher, but the new length is
            // 50, so this branch is not taken again.
            if (len > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                String newStr = str.substring(0, TEXTCOUNT);
                contentEdit.setText(newStr);
                editable = contentEdit.getText();

                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            // Shows the counter as, for example, "12/50", with the count in blue and "/50" in grey
            // through Html.fromHtml.
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length()
                    + "</font>" + "<font color=\"#969696\">" + "/" + "" + TEXTCOUNT
                    + "</font>"));

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById call in initView depends on this layout being set first.
        setContentView(R.layout.activity_add_welcome_mode);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {

        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnSure = (Button) findViewById(R.id.btnSure);
        root = findViewById(R.id.root);

        uiSelectAll = (CheckBox) findViewById(R.id.uiSelectAll);
        // Kept in a field so the class list click handler can detach and reattach it around
        // programmatic setChecked calls.
        listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    classAdapter.selectAll();
                } else {
                    classAdapter.unselectAll();
                }

            }
        };
        uiSelectAll.setOnCheckedChangeListener(listener);
        countText = (TextView) findViewById(R.id.tv_add_welcome_textview);

        contentEdit = (EditText) findViewById(R.id.edt_add_welcome_edittext);
        contentEdit.addTextChangedListener(mEditWatcher);
        // 添加输入长度限制的代码
        InputFilter[] filters = { new InputFilter.LengthFilter(TEXTCOUNT) };
        contentEdit.setFilters(filters);

        titleText.setText(R.string.publish_add_welcome_mode);

        startDateText = (TextView) findViewById(R.id.start_date_text);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        // llCondition stays hidden; it serves only as the anchor for the grade/team dropdown
        // opened from the first tab.
        llCondition.setVisibility(View.GONE);
        // 选项卡区域
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        // 当前选中的选项卡
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        llList = (LinearLayout) findViewById(R.id.llList);

        // 班级滚动选库
        classSelectLayout = (LinearLayout) findViewById(R.id.ll_more_class_select_layout);
        // Only school leaders see the class picker; for every other identity, buildWelcome falls
        // back to the teamId passed in the intent.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
            classSelectLayout.setVisibility(View.VISIBLE);
        }
        lvClassSelect = (HorizontalListView) findViewById(R.id.class_list);
        classAdapter = new ClassSelectListAdapter(this);
        lvClassSelect.setAdapter(classAdapter);
        lvClassSelect.setOnItemClickListener(subjectItemClickListener);
        // 欢迎背景图选择列表
        gvWelcomeBg = (GridView) findViewById(R.id.gv_welcome_bg_select);

        adapter = new AddWelcomeModeAdapter(this);
        gvWelcomeBg.setAdapter(adapter);

        gvWelcomeBg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Empty entries cannot become the selected background; only a non-empty item moves
                // the highlight and redraws the grid.
                String checkitem = (String) adapter.getItem(position);
                if (!TextUtils.isEmpty(checkitem)) {
                    adapter.setSelection(position);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        // Only the first tab is shown; the other three stay hidden and have no click listener.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        // titleBar隐藏右侧按钮
        addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
        // The title bar uses ivTitleLeft as its back button, so the WaveView back button and the
        // right-hand button are hidden.
        addBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        // 设置监听
        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        // 初始化对话框
        waitingDialog = new CMProgressDialog(this);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // The calendar popup is built once here and reused by both the start date and end date
        // fields.
        initDatePickePop();// 初始化日期选择控件

    }

    // 当前系统时间
    private Date curDate = new Date();
    /**
     * Start and end default to the moment the activity is created, and both times default to
     * "00:00". These fields hold what the user picks and are read by buildWelcome.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    private String startTime = "00:00";
    private String endTime = "00:00";

    /**
     * Display pattern for the date fields, with year, month and day followed by Chinese unit
     * characters.
     */
    private SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * A zero-padded pattern, so comparing two formatted strings orders them the same way as the
     * calendar days; it is also the date part sent to the server.
     */
    private SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");

    private void initData() {

        // Target class id used when no class is picked from the list or the user is not a school
        // leader; it may be null if the caller passed no extra.
        teamId = getIntent().getStringExtra("teamId");

        // 初始化班级选择控件数据
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        // Each team becomes an unselected entry whose label is its grade name followed by its
        // name. If there are no teams, the adapter gets an empty list.
        mClassDatas = classObj.getAllTeams();
        ArrayList<ClassSaveSelectModel> classSelectDatas = new ArrayList<ClassSaveSelectModel>();
        if (null != mClassDatas && mClassDatas.size() > 0) {
            for (ClassSaveModel bean : mClassDatas) {
                classSelectDatas.add(new ClassSaveSelectModel(bean.getType(),
                        bean.getGradeId(), bean.getId(), bean.getGradeName(),
                        bean.getGradeName() + bean.getName(), false));
            }
        }
        classAdapter.setDatas(classSelectDatas);
        classAdapter.redraw();

        // Both date fields first show today, matching the startDate and endDate defaults.
        startDateText.setText(dateFormatYM.format(curDate));
        endDateText.setText(dateFormatYM.format(curDate));

        startTimeText.setText(startTime);
        endTimeText.setText(endTime);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSure:// 确定
                buildWelcome();
                break;

            case R.id.end_date_text:// 结束日期

                // The type is set and the field highlighted before the popup opens; onDismiss
                // later removes the highlight from the same field.
                handleDateType = END_DATE;
                endDateText.setSelected(true);

                // A popup that is already showing is not reopened. The calendar is preselected at
                // the stored end date, or at the current moment if that is null.
                if (selectDatePop != null && !selectDatePop.isShowing()) {

                    Date eDate = new Date();// 使用current date
                    if (endDate != null) {
                        eDate = endDate;
                    }

                    // Date.getYear counts from 1900, so 1900 is added back; the month stays
                    // 0-based, which is the form setSelectDay receives everywhere in this class.
                    int selectedYear = eDate.getYear() + 1900;
                    int selectedMonth = eDate.getMonth();
                    int selectedDay = eDate.getDate();

                    selectDatePop.setSelectDay(selectedYear, selectedMonth,
                            selectedDay);

                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);

                }
                break;

            case R.id.end_time_text:// 结束时间
                handleTimeType = END_TIME;
                onTimePicker(root);

                break;

            case R.id.ivTitleLeft:// 返回
                finish();

                break;
            case R.id.rlTab1:
                // Opens the grade/team dropdown below llCondition only when that popup exists and
                // is not already showing.
                currentTab = 1;
                rlTab1.setSelected(true);
                if (selectGradeTeamPop != null
                        && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;

            case R.id.start_date_text:// 开始日期

                handleDateType = START_DATE;
                startDateText.setSelected(true);

                if (selectDatePop != null && !selectDatePop.isShowing()) {

                    Date sDate = new Date();// 使用current date
                    if (startDate != null) {
                        sDate = startDate;
                    }

                    int selectedYear = sDate.getYear() + 1900;
                    int selectedMonth = sDate.getMonth();
                    int selectedDay = sDate.getDate();

                    selectDatePop.setSelectDay(selectedYear, selectedMonth,
                            selectedDay);

                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);

                }
                break;

            case R.id.start_time_text:// 开始时间
                handleTimeType = START_TIME;

                onTimePicker(root);

                break;
        }

    }

    /**
     * 说明：时间选择控件
     */
    public void onTimePicker(View view) {

        // A new picker is built on every call, so the colours, title and preselection below are
        // applied each time it opens.
        TimePicker picker = new TimePicker(this, 0);
        picker.setHalfScreen(true);
        picker.setTopLineVisible(true);
        picker.setTopBackgroundColor(getResources()
                .getColor(R.color.color_f3f3f3));
        picker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
        picker.setTextColor(getResources().getColor(R.color.color_333333));
        picker.setTitleText("选择时间");
        picker.setTitleTextColor(getResources().getColor(R.color.color_333333));
        picker.setLabel("", "");

        // Preselects the picker from the stored "HH:mm" text. For example, "08:30" splits into
        // "08" and "30", which are passed to the HoursSecond index lookups. Any text that does not
        // split into exactly two parts falls back to index 0,0.
        if (handleTimeType == START_TIME) {

            if (null != startTime && !TextUtils.isEmpty(startTime)) {
                String[] times = startTime.split(":");
                if (null != times && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(
                            TextUtils.isEmpty(hour) ? 0 : HoursSecond
                                    .getHourIndex(hour),
                            TextUtils.isEmpty(min) ? 0 : HoursSecond
                                    .getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }

            } else {
                picker.setSelectedItem(0, 0);
            }

        } else if (handleTimeType == END_TIME) {

            if (null != endTime && !TextUtils.isEmpty(endTime)) {
                String[] times = endTime.split(":");
                if (null != times && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(
                            TextUtils.isEmpty(hour) ? 0 : HoursSecond
                                    .getHourIndex(hour),
                            TextUtils.isEmpty(min) ? 0 : HoursSecond
                                    .getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }

            } else {
                picker.setSelectedItem(0, 0);
            }

        }

        // Writes the picked value back to whichever field handleTimeType names; both the stored
        // string and the visible text are updated, so buildWelcome reads the same value the user
        // sees.
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {

            @Override
            public void onTimePicked(String hour, String minute) {

                if (handleTimeType == START_TIME) {

                    startTime = HoursSecond.getHoursSecond(Integer.valueOf(hour),
                            Integer.valueOf(minute), -1);
                    startTimeText.setText(startTime);
                } else if (handleTimeType == END_TIME) {

                    endTime = HoursSecond.getHoursSecond(Integer.valueOf(hour),
                            Integer.valueOf(minute), -1);
                    endTimeText.setText(endTime);
                }

            }

        });

        picker.show();
    }

    /**
     * 初始化日期控件
     */
    private void initDatePickePop() {

        selectDatePop = new SelectDatePopupWindow(mContext);
        selectDatePop.setHalfScreen(true);
        // Clears the highlight set in onClick. Dismissal happens after a day is picked or when the
        // user closes the popup.
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (handleDateType == START_DATE) {
                    startDateText.setSelected(false);
                } else {
                    endDateText.setSelected(false);
                }
            }
        });

        // The calendar bounds run from 1900-01-01 to 3000-01-01 and are converted to a year, a
        // 0-based month and a day, the same form used by the controller.
        Date minDate = DateUtils.parsetDateYMD("1900-01-01");
        int minYear = minDate.getYear() + 1900;
        int minMonth = minDate.getMonth();
        int minDay = minDate.getDate();

        // 设置日历控件中最大的范围
        Date maxDate = DateUtils.parsetDateYMD("3000-01-01");
        int maxYear = maxDate.getYear() + 1900;
        int maxMonth = maxDate.getMonth();
        int maxDay = maxDate.getDate();

        // The calendar first opens at today; onClick later moves the selection to the stored start
        // or end date.
        Date nowDate = new Date();
        int nowYear = nowDate.getYear() + 1900;
        int nowMonth = nowDate.getMonth();
        int nowDay = nowDate.getDate();

        // 日历控件控制器
        selectDatePop.setDayPickerController(getDatePickerController(maxYear,
                maxMonth, maxDay, minYear, minMonth, minDay));
        // 日历控件初始化时间为当前系统时间
        selectDatePop.setSelectDay(nowYear, nowMonth, nowDay);
        // 显示日期标题
        selectDatePop.showDateTitle(true);
    }

    /**
     * 说明：获取日历控制器
     */
    private DatePickerController getDatePickerController(final int maxYear,
                                                         final int maxMonth, final int maxDay, final int minYear,
                                                         final int minMonth, final int minDay) {

        // Returns the fixed bounds captured from initDatePickePop and handles the selection of a
        // single day.
        return new DatePickerController() {

            @Override
            public int getMaxYear() {
                return maxYear;
            }

            @Override
            public int getMaxMonth() {
                return maxMonth;
            }

            @Override
            public int getMaxDay() {
                return maxDay;
            }

            @Override
            public int getMinYear() {
                return minYear;
            }

            @Override
            public int getMinMonth() {
                return minMonth;
            }

            @Override
            public int getMinDay() {
                return minDay;
            }

            @Override
            public int getChoiceMode() {
                return 1;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {

                // The calendar reports 0-based months, so 1 is added before parsing; month 0
                // becomes "1". The parts are not zero-padded.
                String tmp = year + "-" + (month + 1) + "-" + day;
                // 本地时间
                Date dateForWeek = DateUtils.parsetDateYMD(tmp);
                // Any type other than START_DATE updates the end date, mirroring the dismiss
                // listener.
                if (handleDateType == START_DATE) {
                    startDate = dateForWeek;
                    startDateText.setText(dateFormatYM.format(startDate));
                } else {
                    endDate = dateForWeek;
                    endDateText.setText(dateFormatYM.format(endDate));
                }
                // Dismissing here runs the OnDismissListener, which clears the field highlight.
                selectDatePop.dismiss();
            }

            // Only single-day selection is used; range callbacks are ignored.
            @Override
            public void onDateRangeSelected(
                    SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

            }
        };
    }

    /**
     * 说明：上传服务器，新建欢迎语
     */
    private void buildWelcome() {
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        String content = contentEdit.getText().toString();
        // An empty body stops publishing before any date checks are made.
        if (null == content || TextUtils.isEmpty(content)) {
            showToast(R.string.welcome_create_content_null);
            return;
        }

        // Checks run in order: the start day must not be after the end day, then on the same day
        // the start hour must not exceed the end hour, then within the same hour the start minute
        // must be strictly less than the end minute. For example, 08:30 to 08:30 on one day is
        // rejected, 08:30 to 09:10 passes, and 23:00 to 01:00 passes when the end is a later day.
        try {
            // 开始日期不能晚于结束日期
            if (dateFormatYMD.format(startDate).compareTo(dateFormatYMD.format(endDate)) > 0) {
                showToast(R.string.welcome_create_time_useless);
                return;
            }

            // 不允许同一天的，一开始时间大于结束时间
            String[] starts = startTime.split(":");
            String[] ends = endTime.split(":");
            int start = Integer.parseInt(starts[0]);
            int end = Integer.parseInt(ends[0]);
            int startS = Integer.parseInt(starts[1]);
            int endS = Integer.parseInt(ends[1]);
            // 开始小时大于结束，并且时间为同一天，不允许
            if (start > end && dateFormatYMD.format(startDate).equals(dateFormatYMD.format(endDate))) {
                showToast(R.string.welcome_create_time_useless);
                return;
            }
            // 同一天的同一小时，开始分钟大于结束分钟，不允许
            if (start == end && startS >= endS
                    && dateFormatYMD.format(startDate).equals(dateFormatYMD.format(endDate))) {
                showToast(R.string.welcome_create_time_useless);
                return;
            }

        } catch (Exception e) {
            showToast(R.string.welcome_create_time_useless);
            return;
        }
        String ids = "";
        // For a school leader, the classes picked in the list take precedence; teamId is used only
        // when the adapter reports no valid selection.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
            if (classAdapter.isValisSelect()) {
                ids = classAdapter.getSelectResult();
            } else {

                ids = teamId;
            }
        } else {
            ids = teamId;
        }

        // Publishing requires at least one target class id.
        if (null == ids || ids.length() <= 0) {
            showToast("请选择要发布的班级!");
            return;
        }
        // The dialog is shown through the Handler, the same path the HTTP callbacks use to hide
        // it.
        handler.sendEmptyMessage(SHOW_PRO_DAILOG);
        // Builds "yyyy-MM-dd HH:mm:00" strings from the chosen fields and converts them to epoch
        // milliseconds for the request.
        String start_CN = dateFormatYMD.format(startDate) + " " + startTime
                + ":00";
        String end_CN = dateFormatYMD.format(endDate) + " " + endTime + ":00";

        // These locals share their names with the fields and hide them for the rest of this
        // method; the fields themselves are not changed.
        Date startDate = DateTimeUtil.getFormatDateTime(start_CN);
        Date endDate = DateTimeUtil.getFormatDateTime(end_CN);
        long start_EN = startDate.getTime();
        long end_EN = endDate.getTime();
        String url = URLManageUtil.getInstance().getInsertWelcomeListUrl2();
        RequestParams params = URLManageUtil.getInstance()
                .getCreateWelcomeParams2(schoolId, mGradeId, ids, content,
                        start_EN, end_EN);

        // Every outcome sends HIDE_PRO_DAILOG after its result message, so the dialog is dismissed
        // whether the request succeeds, is rejected or fails.
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                if (responseString != null
                        && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> response = new BasicObject<Object>();
                    response.fromJson(responseString, Object.class);
                    // A reply whose result fails the ServerResult check shows the server's message
                    // when it has one, followed by the generic upload failure toast from the
                    // Handler.
                    if (ServerResult.isRequestSuccess(response.getResult())) {
                        handler.sendEmptyMessage(BUILD_ACTION_SUCCESS);

                    } else {
                        if (null != response && null != response.getInfo()
                                && !TextUtils.isEmpty(response.getInfo().getMsg())) {
                            showToast(response.getInfo().getMsg());
                        }
                        handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                    }

                } else {
                    handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                }
                handler.sendEmptyMessage(HIDE_PRO_DAILOG);

            }

            @Override
            public void onFailure(int arg1, Header[] arg2,
                                  String responseString, Throwable arg4) {
                handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                handler.sendEmptyMessage(HIDE_PRO_DAILOG);

            }
        });

    }

    /**
     * Message codes shared by buildWelcome's callbacks and the Handler below.
     */
    private final int BUILD_ACTION_SUCCESS = 0x01;
    private final int BUILD_ACTION_FLASE = 0x02;
    private final int SHOW_PRO_DAILOG = 0x07;
    private final int HIDE_PRO_DAILOG = 0x08;
    /**
     * Created with the activity on the main thread, so these messages are handled on the UI thread
     * in the order they were sent. On success, finish() is called before the hide message is
     * processed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case SHOW_PRO_DAILOG:

                    // Each show and hide is guarded so that repeated or out-of-order messages do
                    // not show the dialog twice or dismiss a dialog that is not showing.
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;

                case HIDE_PRO_DAILOG:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;

                case BUILD_ACTION_SUCCESS:

                    // RESULT_OK tells the launching screen that a welcome message was created.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case BUILD_ACTION_FLASE:
                    showToast(R.string.upload_false);
                    break;
            }
        }

        ;
    };

}
