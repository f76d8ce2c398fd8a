/*
 * Edits one weekday's on/off state and open and close times, taken from a DeviceStateBean passed
 * in the intent, and hands the edited bean back to the caller with RESULT_OK. onCreate inflates
 * the layout, wires the views, then fills them from the bean. A click on the open or close row
 * first records which time is being edited in handleTimeType, and only then opens the TimePicker.
 * The picker's callback reads that field to decide whether the picked value goes to startTime or
 * endTime. The confirm button writes isOpen, startTime and endTime back into the same bean before
 * finishing.
 */
package com.aldevik.smartschool.activity.punchclock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.entity.DeviceStateBean;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间设置界面
 */

public class TimeSettingActivity extends BaseActivity implements View.OnClickListener {
    //数据传递常量
    public static final String SETTING_DAY_INFO_BEAN  = "setting_day_info";

    /**
     * Only passed to onTimePicker, which builds its picker from the activity rather than from this
     * view.
     */
    private View root;
    //标题栏控件
    private ImageButton ivTitleLeft;
    private WaveView backBtn;
    private TextView titleText;

    //开关窗口
    private Switch switchState;
    private LinearLayout llOpenLayout;  //开窗时间显示栏
    private LinearLayout llCloseLayout; //关窗时间显示栏
    private TextView tvOpenLayout;      //开窗时间
    private TextView tvCloseLayout;     //关窗时间
    private Button btnSure;    //确认按钮

    //外部数据
    private DeviceStateBean dayInfoBean;

    /**
     * Index into weekArr, so it must lie in 0..6, with 0 being the Sunday entry.
     */
    private int weekDay;
    private boolean isOpen;//是否打开窗口
    /**
     * Starts at 1, which matches neither START_TIME nor END_TIME. A picker callback arriving in
     * that state would store nothing, so onClick sets this field before every onTimePicker call.
     */
    private int handleTimeType = 1;  //区分开窗还是关窗时间处理
    private final int START_TIME=11; //开窗时间
    private final int END_TIME=12;   //关窗时间
    /**
     * initData overwrites both defaults with the bean's values, which may be null or empty. Only
     * the displayed text falls back to "00:00"; the fields keep the raw value.
     */
    private String startTime = "00:00"; //开窗时间
    private String endTime ="00:00";   //关窗时间

    /**
     * Ordered Sunday first, matching the weekDay index.
     */
    private String[] weekArr = new String[]{"星期日设置","星期一设置","星期二设置",
                                            "星期三设置","星期四设置","星期五设置",
                                             "星期六设置"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView looks up views, and initView must finish
        // before initData writes into them.
        setContentView(R.layout.activity_time_setting);
        mContext = this;

        initView();
        initData();
    }

    private void initView(){
        root = findViewById(R.id.root);

        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn =(WaveView)findViewById(R.id.btnTitleLeft);
        titleText =(TextView)findViewById(R.id.tvTitle);

        switchState = (Switch)findViewById(R.id.switch_device_state);
        // Keeps isOpen in step with the switch. The setChecked call in initData only fires this
        // when the state actually changes, and it then stores the same value anyway.
        switchState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     isOpen = isChecked;
            }
        });
        llOpenLayout = (LinearLayout) findViewById(R.id.ll_device_open_time);
        llCloseLayout = (LinearLayout)findViewById(R.id.ll_device_close_time);
        tvOpenLayout = (TextView)findViewById(R.id.tv_device_open_time);
        tvCloseLayout = (TextView)findViewById(R.id.tv_device_close_time);

        btnSure = (Button)findViewById(R.id.btnSure);

        // The WaveView back control is hidden, and the ImageButton takes its place; its click
        // finishes the activity.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        ivTitleLeft.setOnClickListener(this);
        llOpenLayout.setOnClickListener(this);
        llCloseLayout.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    private void initData(){
        dayInfoBean = (DeviceStateBean) this.getIntent().getSerializableExtra(SETTING_DAY_INFO_BEAN);
        // On a missing extra the user only gets a toast, dayInfoBean stays null, and the views
        // keep their layout defaults.
        if(dayInfoBean == null){
            showToast("错误数据!");
        }else{
            weekDay = dayInfoBean.getWeekDay();
            // Status "1" means on; null, empty or any other text means off.
            isOpen = TextUtils.isEmpty(dayInfoBean.getStatus())?false:(dayInfoBean.getStatus().equals("1")?true:false);
            startTime = dayInfoBean.getOpenTime2();
            endTime = dayInfoBean.getCloseTime2();
            titleText.setText(weekArr[weekDay]);
            switchState.setChecked(isOpen);
            //开窗时间
            tvOpenLayout.setText(TextUtils.isEmpty(startTime)?"00:00":startTime);
            //关窗时间
            tvCloseLayout.setText(TextUtils.isEmpty(endTime)?"00:00":endTime);
        }

    }

    /**
     * Treats mTime as milliseconds since the epoch and formats it in the default time zone. For
     * example, 0 gives "00:00" only where the zone offset is zero.
     */
    private String format(int mTime) {
        Date dt = new Date(mTime);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return  sdf.format(dt);
    }

    /**
     * Converts whole seconds to "HH:mm" and drops leftover seconds. For example, 3725 gives 62
     * minutes, then hour 1 and minute 2, so "01:02". 59 gives "00:00", anything at or below 0
     * gives "00:00", and from 360000 seconds (hour 100) on the fixed "99:59:59" is returned.
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                timeStr = unitFormat(hour) + ":" + unitFormat(minute);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0–9 to two digits, so 5 becomes "05". Negative values and values of 10 or more are
     * returned as plain text.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /*************************************************************************************
     * View点击事件
     ****************************************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivTitleLeft:
                this.finish();
                break;
            case R.id.ll_device_open_time:
                handleTimeType = START_TIME;
                onTimePicker(root);
                break;
            case R.id.ll_device_close_time:
                handleTimeType = END_TIME;
                onTimePicker(root);
                break;
            case R.id.btnSure:
                this.parse(startTime );
                this.parse(endTime);

                //回传数据
                Intent dateBack = new Intent();
                // Uses the same "1"/"0" encoding that initData reads. The time fields are stored
                // as held, so a time the user never picked keeps whatever the bean first carried.
                dayInfoBean.setStatus(isOpen ?"1":"0");
                dayInfoBean.setOpenTime2(startTime);
                dayInfoBean.setCloseTime2(endTime);
                dateBack.putExtra(SETTING_DAY_INFO_BEAN, dayInfoBean);
                // Returns the mutated bean under the same extra key it arrived with, so the caller
                // reads it back with SETTING_DAY_INFO_BEAN.
                this.setResult(RESULT_OK,dateBack);

                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parses "HH:mm" in the default time zone and casts the epoch milliseconds to int. For
     * example, "01:30" gives 5400000 where the offset is zero. Any parse failure, including null
     * input, is caught, and 0 is returned.
     */
    private int parse(String str){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        int timer = 0;
        try {
            date = sdf.parse(str);
            timer = (int)date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timer;
    }

    /**
     * Builds a fresh half-screen hour/minute picker on each call. It preselects the time currently
     * held for the row being edited, then shows it.
     */
    public void onTimePicker(View view) {
        TimePicker picker = new TimePicker(this, 0);
        picker.setHalfScreen(true);
        picker.setTopLineVisible(true);
        int lineColor = getResources().getColor(R.color.color_f3f3f3);
        int buttonTextColor = getResources().getColor(R.color.color_2299ee);
        int textColor = getResources().getColor(R.color.color_333333);
        picker.setTopBackgroundColor(lineColor);
        picker.setCancelTextColor(buttonTextColor);
        picker.setSubmitTextColor(buttonTextColor);
        picker.setTextColor(textColor);
        picker.setTitleText("选择时间");
        picker.setTitleTextColor(textColor);
        picker.setLabel("", "");
        // Preselection happens only when the stored text splits on ":" into exactly two parts.
        // Each trimmed part goes through HoursSecond to get a picker index; an empty part, an
        // empty string, or any other shape selects index 0.
        if(handleTimeType == START_TIME){
            if(startTime!=null&&!TextUtils.isEmpty(startTime)){
                String[] timeValuesArr = startTime.split(":");
                if(timeValuesArr!=null&& timeValuesArr.length == 2){
                    String hourValue = timeValuesArr[0].trim();
                    String minValue = timeValuesArr[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hourValue)?0:HoursSecond.getHourIndex(hourValue),
                            TextUtils.isEmpty(minValue)?0:HoursSecond.getMinSecIndex(minValue));
                }else{
                    picker.setSelectedItem(0,0);
                }
            }else{
                picker.setSelectedItem(0,0);
            }
        }else if(handleTimeType == END_TIME){
            if(endTime!=null&&!TextUtils.isEmpty(endTime)){
                String[] timeValuesArr = endTime.split(":");
                if(timeValuesArr!=null&& timeValuesArr.length == 2){
                    String hourValue = timeValuesArr[0].trim();
                    String minValue = timeValuesArr[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hourValue)?0:HoursSecond.getHourIndex(hourValue),
                            TextUtils.isEmpty(minValue)?0:HoursSecond.getMinSecIndex(minValue));
                }else{
                    picker.setSelectedItem(0,0);
                }
            }else{
                picker.setSelectedItem(0,0);
            }
        }

        // handleTimeType is read when a time is picked, not when the picker is built, so the row
        // clicked last decides where the value lands.
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if(handleTimeType == START_TIME){
                    // Integer.valueOf throws on non-numeric picker text. The formatted result
                    // replaces both the stored time and its label, so the confirm button sends
                    // exactly what is shown.
                    startTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute),-1);
                    tvOpenLayout.setText(startTime);
                }else if(handleTimeType == END_TIME){
                    endTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute),-1);
                    tvCloseLayout.setText(endTime);
                }
            }
        });
        // Showing the picker returns at once; the chosen time only arrives later through the
        // listener above.
        picker.show();
    }
}
