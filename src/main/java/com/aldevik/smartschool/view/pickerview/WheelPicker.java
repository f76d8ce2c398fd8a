/*
 * Builds and shows a bottom-anchored dialog with a cancel/title/confirm bar above a row of wheels
 * supplied by a subclass. The dialog and its views are built lazily on the first show and then
 * reused, so the style setters only take effect if called before that first show. Every show calls
 * showSelected first. Confirm dismisses and calls onSubmit; cancel or a touch outside only
 * dismisses. Subclasses build their wheels with makePicker and makeLabel, which read the shared
 * text colour.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.pickerview.util.ScreenUtils;

import java.util.Locale;

/**
 * 滚轮选择器（{@link DatePicker}、{@link TimePicker}）：从屏幕底部弹出，顶部是取消、标题、确定，下面是子类的滚轮。
 */
public abstract class WheelPicker {

    /**
     * Used as the context for every view and resource the picker creates.
     */
    private Activity activity;
    private Dialog dialog;

    /**
     * False by default, in which case the wheel row wraps its content.
     */
    private boolean halfScreen;
    private boolean topLineVisible = true;
    private int topBackgroundColor = Color.WHITE;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int titleTextColor = Color.BLACK;
    private String titleText = "";

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** 半屏显示：滚轮区占屏幕高度的一半 */
    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    /**
     * False until the first show, because the dialog does not exist before then.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Built only once; later shows reuse the same views and wheels.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.dialog_style);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(makeContentView());
            Window window = dialog.getWindow();
            // Only the white root view is painted, not the window background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.popwindowAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Stretches the window to full screen width so the bottom sheet spans the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // Runs before dialog.show on every show, so a selection set between shows is on the wheels
        // when they appear.
        showSelected();
        dialog.show();
    }

    /** 滚轮转到选中的值 */
    protected abstract void showSelected();

    /** 滚轮和它们后面的单位文字 */
    protected abstract void addWheels(LinearLayout wheels);

    /** 确定：记下滚轮的值并回调 */
    protected abstract void onSubmit();

    /**
     * Converts dp to pixels and truncates, e.g. 44 dp at density 2.75 gives 121 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部：取消 标题 确定
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancel = makeButton(activity.getString(R.string.cancel), cancelTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips onSubmit, so the subclass keeps its previously stored selection.
                dialog.dismiss();
            }
        });
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(titleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeButton(activity.getString(R.string.common_ensure), submitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener inside onSubmit runs after the dismiss request.
                dialog.dismiss();
                onSubmit();
            }
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (topLineVisible) {
            View line = new View(activity);
            // The divider is 1 px high, not 1 dp.
            line.setBackgroundColor(0xffdddddd);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The subclass adds its wheels here; this happens once per picker because makeContentView
        // runs only on the first show.
        addWheels(wheels);
        int wheelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (halfScreen) {
            DisplayMetrics dm = ScreenUtils.displayMetrics(activity);
            // Half the screen height minus 45 dp, about the 44 dp bar plus the divider, e.g. 1920
            // px at density 3 gives 960 - 135 = 825 px.
            wheelHeight = dm.heightPixels / 2 - dp(45);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheelHeight));
        return root;
    }

    private TextView makeButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    /** 单位文字，右边留 paddingRight dp */
    protected TextView makeLabel(String text, int paddingRight) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setPadding(dp(4), 0, dp(paddingRight), 0);
        return label;
    }

    protected NumberPicker makePicker(int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Keeps focus off the NumberPicker's inner text field, so a tap on a wheel does not open
        // the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor exists only from API 29. On older devices the wheels keep the
        // theme colour while the labels still use textColor.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColor);
        }
        return picker;
    }

    protected static String twoDigits(int value) {
        // Locale.US keeps the digits ASCII whatever the default locale is, e.g. 7 gives "07" and
        // 123 gives "123".
        return String.format(Locale.US, "%02d", value);
    }
}
