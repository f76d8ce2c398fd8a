/*
 * Shared base for archive form pages. Subclasses supply a layout, a list of input views and a
 * showBean method, and this class handles view creation, edit mode, and picking code and date
 * values. refresh redraws from the subclass state once the view exists: it draws values only when
 * code tables are loaded, then applies edit mode. Code and date fields record the clicked view in
 * curEditView. The selection page's result or the date picker's callback then writes into that
 * view. Static helpers read text, tags and dates back from the views for saving.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveSelectConditionActivity;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.view.pickerview.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 教师档案的表单页（基础信息、辅助信息）共用的部分：代码表字段显示名称、以值为 tag，编辑时点选
 * （ArchiveSelectConditionActivity）；日期字段显示“yyyy年MM月dd日”，保存为毫秒数的文本
 */
public abstract class TeacherArchiveFormFragment extends BaseFragment {

    /**
     * Request code for the code selection page. onActivityResult handles only this one.
     */
    private static final int SELECT_REQUEST = 2003;
    /**
     * Used both to format and to parse, so showDate, millisOf and the picker callback must all
     * produce or accept the same shape.
     */
    private static final String DATE_FORMAT = "yyyy年MM月dd日";

    /**
     * Kept even while no view exists, so refresh can apply it once the view is created.
     */
    protected boolean isEdit = false;
    /**
     * Code tables looked up by key. showBean is skipped while this is null.
     */
    protected ArrayList<BaseCode> baseCode;
    /**
     * The TextView last clicked for editing. Selection and picker results are written to it.
     */
    private TextView curEditView;
    /**
     * Created on the first date click and then reused by every date field of the page.
     */
    private DatePicker datePicker;

    /** 页面布局 */
    protected abstract int layoutId();

    /** 把档案内容填到界面上 */
    protected abstract void showBean(View view);

    /** 页面的全部输入项，编辑状态时可用 */
    protected abstract View[] fields();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws any data that was set before the view existed.
        refresh();
    }

    /** 有界面时按当前的档案和编辑状态重画 */
    protected void refresh() {
        View view = getView();
        // Without a view there is nothing to draw. The state stays in the fields for the next
        // refresh.
        if (view == null) {
            return;
        }
        if (baseCode != null) {
            showBean(view);
        }
        // Edit state is applied even when no data has been drawn.
        updateUI(isEdit);
    }

    /** 只切换编辑状态：编辑时输入项可用，查看时空着的项提示待完善 */
    public void updateUI(boolean isEdit) {
        this.isEdit = isEdit;
        // isEdit is stored first, so a later refresh still uses it.
        if (getView() == null) {
            return;
        }
        // In view mode each field gets a hint, which shows only while its text is empty, so blank
        // fields read as needing completion.
        for (View field : fields()) {
            field.setEnabled(isEdit);
            ((TextView) field).setHint(isEdit ? "" : getString(R.string.need_complete));
        }
    }

    /**
     * Returns the code list of the first table whose key matches. It returns null when the tables
     * are missing or the key is absent.
     */
    protected ArrayList<GeneralCode> codes(String code) {
        if (baseCode != null) {
            for (BaseCode item : baseCode) {
                if (code.equals(item.getCode())) {
                    return item.getGeneralCode();
                }
            }
        }
        return null;
    }

    /** 代码表字段：显示值对应的名称，tag 为值；编辑时点击打开选择页 */
    protected void showCode(final TextView v, final String code, String value, final int titleRes) {
        // Text is cleared first, so a null value, a missing table or an unknown value shows blank
        // rather than stale text. The tag still keeps the value.
        v.setText("");
        v.setTag(value);
        ArrayList<GeneralCode> list = codes(code);
        if (list != null && value != null) {
            for (GeneralCode item : list) {
                if (value.equals(item.getValue())) {
                    v.setText(item.getName());
                }
            }
        }
        // The listener is always set. In view mode updateUI disables the field, and a disabled
        // view does not deliver clicks.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curEditView = v;
                Intent intent = new Intent(getActivity(), ArchiveSelectConditionActivity.class);
                // The list is looked up again at click time, so tables loaded after drawing are
                // still used. Null is passed when the key is missing.
                intent.putExtra(ArchiveSelectConditionActivity.BASE_DATA, codes(code));
                intent.putExtra(ArchiveSelectConditionActivity.TITLE, getString(titleRes));
                startActivityForResult(intent, SELECT_REQUEST);
            }
        });
    }

    /** 日期字段：毫秒数显示为日期；编辑时点击选择日期 */
    protected void showDate(final TextView v, String millis) {
        // Empty text shows blank. Otherwise the text must be whole milliseconds, since
        // Long.parseLong throws on anything else.
        v.setText(TextUtils.isEmpty(millis) ? "" : new SimpleDateFormat(DATE_FORMAT).format(new Date(Long.parseLong(millis))));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curEditView = v;
                // One picker serves the page. Its listener writes into curEditView, so it follows
                // whichever date field was clicked last.
                if (datePicker == null) {
                    datePicker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH_DAY);
                    datePicker.setRange(1900, 2050);
                    datePicker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
                    datePicker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
                    datePicker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months start at 0 and the picker takes 1-based months, hence the
                    // plus one. Today is preselected only when the picker is created.
                    datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                    datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            // Builds text in the DATE_FORMAT shape so millisOf can parse it back.
                            curEditView.setText(year + "年" + month + "月" + day + "日");
                        }
                    });
                }
                datePicker.show();
            }
        });
    }

    /** 日期字段的毫秒数文本；没有日期时为 "" */
    protected static String millisOf(TextView v) {
        try {
            // Empty text gives "". Otherwise the text is parsed in the default time zone, so a
            // shown day becomes its local midnight as epoch milliseconds in decimal text.
            return v.length() == 0 ? "" : new SimpleDateFormat(DATE_FORMAT).parse(v.getText().toString()).getTime() + "";
        } catch (ParseException e) {
            // Text that does not match the pattern saves as an empty date.
            return "";
        }
    }

    protected static String text(View view, int id) {
        // Trimmed, so text of only spaces counts as empty.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    protected static String tag(View view, int id) {
        // Returns the code value stored by showCode or onActivityResult. It is null if the value
        // was null or never set.
        return (String) view.findViewById(id).getTag();
    }

    /**
     * Returns true for no arguments, and false at the first null or empty value.
     */
    protected static boolean allFilled(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The curEditView check ignores results that arrive when no code field was clicked.
        if (requestCode == SELECT_REQUEST && resultCode == Activity.RESULT_OK && data != null && curEditView != null) {
            // The selection page returns the chosen code under "result". Both name and value are
            // copied so that the display and the saved tag stay in step.
            GeneralCode result = (GeneralCode) data.getSerializableExtra("result");
            curEditView.setText(result.getName());
            curEditView.setTag(result.getValue());
        }
    }
}
