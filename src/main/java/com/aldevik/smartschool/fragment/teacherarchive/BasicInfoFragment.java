/*
 * Shows and edits a teacher's basic archive data on top of the shared form base class. The owner
 * calls updateUI with the bean and the code tables, which triggers refresh and then showBean to
 * fill each view. Code fields keep their raw value in the view tag, and the birthday is drawn from
 * millisecond text. Before saving, noticeWhichNeedInput checks the required views, and
 * commitBasicTeacherArchive copies the views back into the detail's basic bean. isBaseComplete
 * checks the stored bean instead of the views. The read methods call getView, so they need the
 * view to exist.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveCheckedActivity;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.CMConfirmationDialog;
import com.aldevik.smartschool.view.CMProgressDialog;

import java.util.ArrayList;

/**
 * 教师档案-基础信息页：姓名、性别、出生日期、国籍、民族、证件、手机号码、岗位、编制类别、当前状态
 */
public class BasicInfoFragment extends TeacherArchiveFormFragment {

    /**
     * Bean currently drawn. After updateUI it is not null, because a null argument is replaced by
     * an empty bean.
     */
    private TeacherArchiveDetail.BasicBean bean;

    @Override
    protected int layoutId() {
        return R.layout.archive_fragment_teacher_basic_info;
    }

    public void updateUI(boolean isEdit, TeacherArchiveDetail.BasicBean bean, ArrayList<BaseCode> baseCode) {
        this.isEdit = isEdit;
        // A null bean becomes an empty one, so showBean can call getters without null checks.
        this.bean = bean == null ? new TeacherArchiveDetail.BasicBean() : bean;
        this.baseCode = baseCode;
        // refresh does nothing while the view is not created yet. onViewCreated calls refresh
        // again, so data passed in before that still appears.
        refresh();
    }

    @Override
    protected void showBean(View view) {
        ((TextView) view.findViewById(R.id.teacher_name)).setText(bean.getName());
        // Each showCode call pairs a code table key with the bean's stored value and a title for
        // the selection page. The view shows the matching name and keeps the raw value as its tag.
        showCode((TextView) view.findViewById(R.id.teacher_sex), ArchiveCheckedActivity.GB_XB, bean.getSex(), R.string.base_info_sex);
        // Birthday is stored as millisecond text and shown formatted. An empty value shows blank.
        showDate((TextView) view.findViewById(R.id.teacher_birthday), bean.getBirthday());
        showCode((TextView) view.findViewById(R.id.teacher_nationality), ArchiveCheckedActivity.GB_GJ, bean.getNationality(), R.string.base_info_nationality);
        showCode((TextView) view.findViewById(R.id.teacher_race), ArchiveCheckedActivity.GB_MZ, bean.getRace(), R.string.base_info_peoples);
        showCode((TextView) view.findViewById(R.id.teacher_idtype), ArchiveCheckedActivity.JY_SFZJLX, bean.getIdCardType(), R.string.base_info_idtype);
        ((TextView) view.findViewById(R.id.teacher_id_number)).setText(bean.getIdCardNumber());
        ((TextView) view.findViewById(R.id.teacher_mobile)).setText(bean.getMobile());
        showCode((TextView) view.findViewById(R.id.teacher_post), ArchiveCheckedActivity.JY_GWZY, bean.getPost(), R.string.teacher_info_post);
        showCode((TextView) view.findViewById(R.id.teacher_staff_type), ArchiveCheckedActivity.JY_BZLB, bean.getStaffType(), R.string.teacher_info_staff_type);
        showCode((TextView) view.findViewById(R.id.teacher_staff_status), ArchiveCheckedActivity.JY_JZGDQZT, bean.getStaffStatus(), R.string.teacher_info_staff_status);
    }

    @Override
    protected View[] fields() {
        View v = getView();
        // Every entry must be a TextView, because updateUI in the base class casts each one to set
        // its hint.
        return new View[]{v.findViewById(R.id.teacher_name), v.findViewById(R.id.teacher_sex), v.findViewById(R.id.teacher_birthday),
                v.findViewById(R.id.teacher_nationality), v.findViewById(R.id.teacher_race), v.findViewById(R.id.teacher_idtype),
                v.findViewById(R.id.teacher_id_number), v.findViewById(R.id.teacher_mobile), v.findViewById(R.id.teacher_post),
                v.findViewById(R.id.teacher_staff_type), v.findViewById(R.id.teacher_staff_status)};
    }

    /**
     * 必填项（姓名、性别、证件类型、证件号码）有空的时，提示第一个空的并返回 false
     */
    public boolean noticeWhichNeedInput() {
        View v = getView();
        // Pairs of view id and label resource. Their order decides which missing field is
        // reported. For example, with the name filled and sex empty, the dialog names the sex
        // label and the two id fields are not checked.
        int[][] required = {{R.id.teacher_name, R.string.base_info_name}, {R.id.teacher_sex, R.string.base_info_sex},
                {R.id.teacher_idtype, R.string.base_info_idtype}, {R.id.teacher_id_number, R.string.base_info_id_number}};
        for (int[] item : required) {
            // Checks the trimmed displayed text, so a code field counts as filled when a name is
            // shown, not by its tag.
            if (text(v, item[0]).isEmpty()) {
                CMConfirmationDialog dialog = new CMConfirmationDialog(getActivity());
                dialog.hideAllBtn();
                dialog.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(item[1])));
                dialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * 把本页的输入写进 detail 的基础信息；手机号码格式不对时提示、关闭加载框并返回 false
     */
    public boolean commitBasicTeacherArchive(Context context, TeacherArchiveDetail detail, CMProgressDialog dialog) {
        View v = getView();
        String mobile = text(v, R.id.teacher_mobile);
        // An empty mobile number is allowed. A non-empty one must be 1 followed by ten digits. A
        // ten-character number fails and stops the save before any field is written.
        if (!mobile.isEmpty() && !Tool.isPhoneNumberValid(mobile)) {
            Toast.makeText(context, R.string.addr_mobile_invalid, Toast.LENGTH_SHORT).show();
            // The caller's progress dialog is dismissed here on failure. On success it is left for
            // the caller.
            dialog.dismiss();
            return false;
        }
        // Writes into the detail's existing basic bean in place, so detail.getBasic() must not be
        // null.
        TeacherArchiveDetail.BasicBean basic = detail.getBasic();
        basic.setName(text(v, R.id.teacher_name));
        // Code fields save their tag, which is the code value, not the displayed name.
        basic.setSex(tag(v, R.id.teacher_sex));
        // millisOf turns the shown date back into millisecond text. It gives "" when the field is
        // empty or cannot be parsed.
        basic.setBirthday(millisOf((TextView) v.findViewById(R.id.teacher_birthday)));
        basic.setNationality(tag(v, R.id.teacher_nationality));
        basic.setRace(tag(v, R.id.teacher_race));
        basic.setIdCardType(tag(v, R.id.teacher_idtype));
        basic.setIdCardNumber(text(v, R.id.teacher_id_number));
        basic.setMobile(mobile);
        basic.setPost(tag(v, R.id.teacher_post));
        basic.setStaffType(tag(v, R.id.teacher_staff_type));
        basic.setStaffStatus(tag(v, R.id.teacher_staff_status));
        return true;
    }

    /** 基础信息是否都已填写（含头像） */
    public boolean isBaseComplete(TeacherArchiveDetail detail) {
        TeacherArchiveDetail.BasicBean b = detail.getBasic();
        // The photo uuid is included although this page does not edit it, so a missing photo alone
        // makes the result false. The same holds for any null or empty value.
        return allFilled(b.getName(), b.getSex(), b.getBirthday(), b.getNationality(), b.getRace(), b.getIdCardType(), b.getIdCardNumber(),
                b.getMobile(), b.getPost(), b.getStaffType(), b.getStaffStatus(), b.getPhotoUuid());
    }
}
