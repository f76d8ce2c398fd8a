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
 * 导航栏：主界面底部的标签（上图标下文字，图标为带选中状态的 drawable），或首页分类的一排文字标签
 */
public class BottomNavigationBar extends HorizontalScrollTabView {

    public BottomNavigationBar(Context context) {
        super(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加入一项
     * @param icon 图标，选中状态随所在项
     * @param name 名称
     */
    public void addItem(Drawable icon, String name) {
        Context context = getContext();

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // Padding is 12dp on each side and 3dp top and bottom, converted with dp2px.
        item.setPadding(dp2px(12), dp2px(3), dp2px(12), dp2px(3));

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        // Makes the icon draw with its parent's state, such as selected or pressed, so a stateful
        // drawable switches along with the tab.
        iconView.setDuplicateParentStateEnabled(true);
        item.addView(iconView, new LinearLayout.LayoutParams(dp2px(26), dp2px(26)));

        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Label color comes from the color_main_navigation_item_text state list. It changes with
        // the container's state through the duplicate-parent-state flag set on the next line.
        nameView.setTextColor(getResources().getColorStateList(R.color.color_main_navigation_item_text));
        nameView.setDuplicateParentStateEnabled(true);
        item.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addItem(item);
    }

    private int dp2px(float dp) {
        // Converts dp to pixels using the screen density and truncates toward zero. For example,
        // at density 2.0, 12dp gives 24px, and at density 1.5, 3dp gives 4px because 4.5 is cut
        // down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
