/*
 * EditText that places a clear icon in the right compound-drawable slot. updateClearIcon shows or
 * hides the icon, and it runs after construction, on every focus change, on every enable change
 * and on every text change. onTouchEvent treats a finger lifted over the icon's strip as a tap on
 * the icon. The left, top and bottom compound drawables are always kept as they are.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.aldevik.smartschool.R;

/**
 * 带清除按钮的输入框：有焦点、可编辑且有文字时右侧显示清除图标，点图标清空文字
 */
public class ClearEditText extends EditText implements TextWatcher {

    /**
     * Loaded once in the constructor. It stays null until then, which updateClearIcon checks for.
     */
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearIcon = getResources().getDrawable(R.drawable.archive_ic_clear);
        // The icon is sized to 1.2 times the text size in pixels, so a 40px text size gives a
        // 48×48 icon.
        int size = (int) (getTextSize() * 1.2f);
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws the drawable using its existing bounds.
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only if the icon is currently shown and the lift point lies in a strip as
        // wide as the icon, just left of the right padding. For example, with width 600, right
        // padding 20 and a 48px icon, the strip starts at x = 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            // Returning true consumes the lift, so the tap does not also move the cursor or select
            // text.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // Returns early while the icon has not been loaded yet, since this can be reached through
        // overridden callbacks before the constructor assigns it.
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isEnabled() && isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
