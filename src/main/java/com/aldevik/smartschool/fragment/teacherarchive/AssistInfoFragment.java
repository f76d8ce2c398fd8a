/*
 * Assist-info page of a teacher archive, built on TeacherArchiveFormFragment. updateUI stores the
 * edit mode, bean and code tables, then calls refresh. showBean fills the views, and six coded
 * fields go through showCode with a code table. fields returns the seven views for the base class.
 * commitAssistTeacherArchive copies the views into a detail, and isAssistComplete then checks that
 * all seven values are set.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveCheckedActivity;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;

import java.util.ArrayList;

/**
 * 教师档案-辅助信息页：曾用名、学历、户口性质、政治面貌、宗教信仰、婚姻状况、考核结论
 */
public class AssistInfoFragment extends TeacherArchiveFormFragment {

    private TeacherArchiveDetail.AssistBean bean;

    @Override
    protected int layoutId() {
        return R.layout.archive_fragment_teacher_assist_info;
    }

    public void updateUI(boolean isEdit, TeacherArchiveDetail.AssistBean bean, ArrayList<BaseCode> baseCode) {
        this.isEdit = isEdit;
        // A null bean becomes an empty AssistBean so showBean can call getters without null
        // checks; this empty bean belongs to no detail.
        this.bean = bean == null ? new TeacherArchiveDetail.AssistBean() : bean;
        this.baseCode = baseCode;
        // Called after all three fields are set, since refresh is what draws them.
        refresh();
    }

    @Override
    protected void showBean(View view) {
        ((TextView) view.findViewById(R.id.teacher_used_name)).setText(bean.getUsedName());
        // showCode gets the code-table key, the stored code and a label string id for this field.
        showCode((TextView) view.findViewById(R.id.teacher_education), ArchiveCheckedActivity.GB_XL, bean.getEducation(), R.string.teacher_info_education);
        showCode((TextView) view.findViewById(R.id.teacher_residence_type), ArchiveCheckedActivity.GB_HKLB, bean.getResidenceType(), R.string.help_info_account_type);
        showCode((TextView) view.findViewById(R.id.teacher_political_status), ArchiveCheckedActivity.GB_ZZMM, bean.getPoliticalStatus(), R.string.base_info_politics_status);
        showCode((TextView) view.findViewById(R.id.teacher_religion), ArchiveCheckedActivity.GB_ZJXY, bean.getReligion(), R.string.teacher_info_religion);
        showCode((TextView) view.findViewById(R.id.teacher_marital_status), ArchiveCheckedActivity.GB_HYZK, bean.getMaritalStatus(), R.string.teacher_info_marital_status);
        showCode((TextView) view.findViewById(R.id.teacher_check_result), ArchiveCheckedActivity.JY_KHJG, bean.getCheckResult(), R.string.teacher_info_check_result);
    }

    @Override
    protected View[] fields() {
        // getView() is null before onCreateView and after the view is destroyed, so this must only
        // run while the page's view exists.
        View v = getView();
        return new View[]{v.findViewById(R.id.teacher_used_name), v.findViewById(R.id.teacher_education), v.findViewById(R.id.teacher_residence_type),
                v.findViewById(R.id.teacher_political_status), v.findViewById(R.id.teacher_religion), v.findViewById(R.id.teacher_marital_status),
                v.findViewById(R.id.teacher_check_result)};
    }

    /** 把本页的输入写进 detail 的辅助信息 */
    public void commitAssistTeacherArchive(Context context, TeacherArchiveDetail detail) {
        // Same view requirement as fields(): call this only while the page's view exists.
        View v = getView();
        // Writes into the existing bean, so detail.getAssist() must not be null here.
        TeacherArchiveDetail.AssistBean assist = detail.getAssist();
        // The used name goes through text(), while the six coded fields go through tag(), matching
        // the code values that showCode displays.
        assist.setUsedName(text(v, R.id.teacher_used_name));
        assist.setEducation(tag(v, R.id.teacher_education));
        assist.setResidenceType(tag(v, R.id.teacher_residence_type));
        assist.setPoliticalStatus(tag(v, R.id.teacher_political_status));
        assist.setReligion(tag(v, R.id.teacher_religion));
        assist.setMaritalStatus(tag(v, R.id.teacher_marital_status));
        assist.setCheckResult(tag(v, R.id.teacher_check_result));
    }

    /** 辅助信息是否都已填写 */
    public boolean isAssistComplete(TeacherArchiveDetail detail) {
        // Checks the detail's bean, not the views, so commitAssistTeacherArchive must run first
        // for unsaved input to count.
        TeacherArchiveDetail.AssistBean a = detail.getAssist();
        // allFilled decides what counts as filled for each of the seven values.
        return allFilled(a.getUsedName(), a.getEducation(), a.getResidenceType(), a.getPoliticalStatus(), a.getReligion(), a.getMaritalStatus(),
                a.getCheckResult());
    }
}
