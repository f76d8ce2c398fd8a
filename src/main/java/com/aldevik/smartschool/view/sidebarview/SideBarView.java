/*
 * Draws the 27 entries of LETTERS in equal rows between the top and bottom padding and turns
 * touches into letter callbacks. choose tracks the pressed row. Down sets it and reports
 * onLetterSelected. Move reports onLetterChanged only when the row changes. Up or cancel resets it
 * to -1 and reports onLetterReleased with the row under the finger. Each change redraws, so the
 * pressed letter shows in the highlight colour.
 */
package com.aldevik.smartschool.view.sidebarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条：A 到 Z 和 #。
 * 按下时回调 onLetterSelected，滑到另一个字母时回调 onLetterChanged，抬起时回调 onLetterReleased。
 */
public class SideBarView extends View {

    /**
     * Array order gives the row indexes used for drawing and hit testing, with "#" last as in
     * CompareSort.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xff8c8c8c;
    private int touchTextColor = 0xff2299ee;
    /** 当前按住的字母下标，-1 表示没有按住 */
    private int choose = -1;

    private LetterSelectListener listener;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp is converted to pixels, so the letters follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the area inside the padding is used; nothing is drawn when the padding takes the
        // whole height.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float singleHeight = height / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? touchTextColor : textColor);
            // Centres each letter in its row: ascent is negative, so subtracting (ascent +
            // descent) / 2 moves the baseline down by about half the glyph height.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    /**
     * 触点高度所对应的字母下标（越界时取两端）
     */
    public int getLetterIndex(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return 0;
        }
        // With a height of 540 and no padding, y 110 gives 110/540*27 = 5.5, truncated to 5, which
        // is "F". Touches above or below the strip clamp to "A" or "#".
        int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The index is computed for every action, so up and cancel report the clamped letter under
        // the last position.
        int index = getLetterIndex(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                choose = index;
                if (listener != null) {
                    listener.onLetterSelected(LETTERS[index]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterReleased(LETTERS[index]);
                }
                invalidate();
                return true;
        }
        // Any other action falls through to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * 字母选择监听
     */
    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }
}
