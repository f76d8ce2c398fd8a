/*
 * Binds teacher-evaluation rows for BaseQuickAdapter: name, an avatar loaded with Glide, subjects,
 * a week tip and a student comment that starts collapsed. Tapping the row content expands the
 * comment. The evaluate button opens the evaluation screen through UIHelper and shows only for
 * items whose id is null.
 */
package com.aldevik.smartschool.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherData;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.StringUtils;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.view.DashLine;

import java.util.List;

public class EvaluationTeacherListAdapter extends BaseQuickAdapter<EvaluationTeacherData,BaseViewHolder> {

    private Activity act;
    public EvaluationTeacherListAdapter(int layoutResId, @Nullable List<EvaluationTeacherData> data, Activity act) {
        super(layoutResId, data);
        this.act=act;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EvaluationTeacherData item) {
        helper.setText(R.id.tvName,item.getTeacherName());
        ImageView teacherIcon=helper.getView(R.id.ivIcon);
        // Glide is bound to the Activity passed in, so image loads follow that Activity's
        // lifecycle.
        Glide.with(act).load(item.getTeacherIcon()).into(teacherIcon);
        helper.setText(R.id.tvSubjectName,item.getSubjectNames());
        helper.setText(R.id.tvWeek, StringUtils.makeWeekTips(item.getWeek()));
        helper.setOnClickListener(R.id.tvGoEvaluation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity, so the adapter must be attached from an Activity
                // context; item is the final parameter captured at bind time.
                UIHelper.goDoEvaluateTeacherActivity((Activity) mContext,item);
            }
        });
        final TextView tvDescription=helper.getView(R.id.tvDescription);
        tvDescription.setText(item.getEvaluateStudentContent()==null?"":"" + item.getEvaluateStudentContent());
        // Reset to one line with the expand icon shown on every bind, because a recycled row may
        // still carry another item's expanded state.
        tvDescription.setMaxLines(1);
        helper.setVisible(R.id.ivExpand,true);
        helper.setOnClickListener(R.id.llContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding raises the limit to 5 lines and hides the icon; the row stays expanded
                // until it is rebound.
                tvDescription.setMaxLines(5);
                helper.setVisible(R.id.ivExpand,false);
            }
        });
        // A null or empty comment has nothing to expand, so the icon shown just above is hidden
        // again.
        if(item.getEvaluateStudentContent()==null||TextUtils.isEmpty(""+item.getEvaluateStudentContent())){
            helper.setVisible(R.id.ivExpand,false);
        }
        //已评、未评
        helper.setVisible(R.id.tvGoEvaluation,item.getId()==null);

        DashLine dashLine=helper.getView(R.id.dashLine);
        dashLine.setColor(mContext.getResources().getColor(R.color.gray_divider));
        dashLine.setHeight(Tool.dip2px(mContext,0.5f));
    }
}
