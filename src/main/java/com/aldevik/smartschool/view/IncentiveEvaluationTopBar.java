package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;

/**
 * 评价类型（勋章）的横向选择栏：每项上面是图标，下面是名称，选中的一项底色和文字变色
 */
public class IncentiveEvaluationTopBar extends HorizontalScrollTabView {

    public IncentiveEvaluationTopBar(Context context) {
        super(context);
    }

    public IncentiveEvaluationTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加入一项
     * @param icon 图标，可为 null
     * @param name 名称
     */
    public void addItem(Drawable icon, String name) {
        Context context = getContext();
        int padding = dp2px(8);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // Horizontal padding is 8dp and vertical padding is half of that, computed in pixels. For
        // example, at density 3.0, 24px gives 12px top and bottom.
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setBackgroundResource(R.drawable.common_tab_bg);

        ImageView iconView = new ImageView(context);
        // A null icon leaves an empty 36dp square, so every item keeps the same height.
        iconView.setImageDrawable(icon);
        iconView.setDuplicateParentStateEnabled(true);
        item.addView(iconView, new LinearLayout.LayoutParams(dp2px(36), dp2px(36)));

        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The text color comes from the common_selector_tab_text state list and follows the
        // container's state through the flag set on the next line.
        nameView.setTextColor(getResources().getColorStateList(R.color.common_selector_tab_text));
        nameView.setDuplicateParentStateEnabled(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp2px(4);
        item.addView(nameView, lp);

        addItem(item);
    }

    private int dp2px(float dp) {
        // Converts dp to pixels using the screen density and truncates toward zero. For example,
        // at density 1.5, 36dp gives 54px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
