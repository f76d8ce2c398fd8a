/*
 * Binds teacher evaluation rows through BaseQuickAdapter on the item_manager_teacher_list layout,
 * showing the name, the average score and the head icon.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherDetail;

import java.util.List;

public class ManagerTeacherListAdapter extends
        BaseQuickAdapter<EvaluationTeacherDetail, BaseViewHolder> {
    private Context context;

    public ManagerTeacherListAdapter(@Nullable List<EvaluationTeacherDetail> data, Context context) {
        super(R.layout.item_manager_teacher_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationTeacherDetail item) {
        helper.setText(R.id.tvTeacherName, item.getTeacherName());
        // Appending "" turns the average score into text for setText.
        helper.setText(R.id.tvScore, item.getAvgScore() + "");
        // Glide loads the icon URL with the context given to the constructor.
        Glide.with(context).load(item.getTeacherIcon()).into((ImageView) helper.getView(R.id.ivHeadIcon));
    }
}
