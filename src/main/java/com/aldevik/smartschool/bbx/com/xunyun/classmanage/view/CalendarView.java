/*
 * Draws a month grid and keeps one selected date. The shown month is always set to the first day
 * of the month holding that date. Every change of selection goes through setSelectDate, whether it
 * comes from a tap, a month step or an outside call. setSelectDate updates the shown month,
 * redraws and then notifies the listener. Drawing and hit testing share one geometry: a title row
 * plus 6 rows of 7 cells, starting at the Sunday on or before the 1st. Each date therefore sits at
 * the same cell in onDraw and in getDateAt.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历控件：一行星期标题加六行日期，点击某天选中它；
 * 选中日期（点击、翻月或 setSelectDate）变化时回调 {@link OnMyItemClickListener}。
 */
public class CalendarView extends View {

    /**
     * Indexed 0 to 6 from Sunday, matching the column order of the grid.
     */
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Six rows of seven days (42 cells) always cover a whole month, with spill-over days from the
     * neighbouring months.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /** 选中的日期 */
    private Date selectDate;
    /** 当前显示的月份（当月 1 日） */
    private Calendar showMonth = Calendar.getInstance();

    private SimpleDateFormat yearMonthFormat = new SimpleDateFormat("MM / yyyy");

    private Paint textPaint;
    private Paint otherMonthPaint;
    private Paint weekPaint;
    private Paint selectPaint;
    private Paint selectTextPaint;
    private Paint todayPaint;

    private OnMyItemClickListener onItemClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 14sp converted to pixels for the current screen, so text scales with the user's font
        // size setting.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textPaint = newTextPaint(0xff333333, textSize);
        otherMonthPaint = newTextPaint(0xffc0c0c0, textSize);
        weekPaint = newTextPaint(0xff8c8c8c, textSize * 0.9f);
        selectTextPaint = newTextPaint(0xffffffff, textSize);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(0xff2299ee);
        todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayPaint.setStyle(Paint.Style.STROKE);
        todayPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        todayPaint.setColor(0xff2299ee);
        // Starts with today selected, which also sets the shown month. No listener exists yet, so
        // nothing is notified here.
        setSelectDate(new Date());
    }

    private Paint newTextPaint(int color, float size) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    /**
     * 选中某天并显示它所在的月份
     */
    public void setSelectDate(Date date) {
        // A null date is ignored, so the current selection and month stay as they are.
        if (date == null) {
            return;
        }
        selectDate = date;
        showMonth.setTime(date);
        showMonth.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
        // Runs after the redraw request, so the listener already sees the new month in
        // getYearAndMonth.
        notifySelect();
    }

    public Date getSelectDate() {
        return selectDate;
    }

    /**
     * 显示的年月，如 "03 / 2026"
     */
    public String getYearAndMonth() {
        return yearMonthFormat.format(showMonth.getTime());
    }

    /**
     * 上一月：选中日期移到上个月的同一天（没有这一天时取月末）
     */
    public String clickLeftMonth() {
        moveMonth(-1);
        return getYearAndMonth();
    }

    /**
     * 下一月：选中日期移到下个月的同一天（没有这一天时取月末）
     */
    public String clickRightMonth() {
        moveMonth(1);
        return getYearAndMonth();
    }

    /**
     * Steps from the selected date, not the shown month, and then goes through setSelectDate so
     * the listener hears about the move.
     */
    private void moveMonth(int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(selectDate);
        // Calendar.add 在日期越界时取月末，如 1 月 31 日的下一月是 2 月 28/29 日
        c.add(Calendar.MONTH, amount);
        setSelectDate(c.getTime());
    }

    public void setOnItemClickListener(OnMyItemClickListener listener) {
        onItemClickListener = listener;
        // A newly set listener is told the current selection at once.
        notifySelect();
    }

    private void notifySelect() {
        if (onItemClickListener != null && selectDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(selectDate);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an
            // index of 0 to 6.
            String dayOfWeek = WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
            onItemClickListener.OnItemClick(selectDate, getYearAndMonth(), dayOfWeek);
        }
    }

    /** 网格第一格的日期（当月 1 日所在周的周日） */
    private Calendar firstCell() {
        Calendar c = (Calendar) showMonth.clone();
        // Steps back by the weekday of the 1st. For example, if the 1st is a Wednesday,
        // DAY_OF_WEEK is 4, so 3 days are subtracted to reach the preceding Sunday. A 1st that
        // falls on a Sunday stays put.
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c;
    }

    private float cellWidth() {
        return getWidth() / (float) COLUMNS;
    }

    private float cellHeight() {
        // One extra row is reserved for the weekday titles above the six date rows.
        return getHeight() / (float) (ROWS + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellWidth();
        float ch = cellHeight();
        // Before the first layout, width and height are 0, so there is nothing to draw.
        if (cw <= 0 || ch <= 0) {
            return;
        }
        for (int i = 0; i < COLUMNS; i++) {
            drawCenteredText(canvas, WEEK_TITLES[i], cw * i + cw / 2, ch / 2, weekPaint);
        }
        Calendar c = firstCell();
        Calendar sel = Calendar.getInstance();
        sel.setTime(selectDate);
        Calendar today = Calendar.getInstance();
        // The circle radius is 80% of half the smaller cell side. For example, a 100×80 cell gives
        // a radius of 32.
        float r = Math.min(cw, ch) / 2 * 0.8f;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                float cx = cw * col + cw / 2;
                float cy = ch * (row + 1) + ch / 2;
                String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                // Only the month field is compared. The 42 cells span at most three consecutive
                // months, which never share a month number.
                boolean inMonth = c.get(Calendar.MONTH) == showMonth.get(Calendar.MONTH);
                // The selected day gets a filled circle with white text. Otherwise today gets an
                // outline ring, and days outside the shown month are greyed.
                if (sameDay(c, sel)) {
                    canvas.drawCircle(cx, cy, r, selectPaint);
                    drawCenteredText(canvas, day, cx, cy, selectTextPaint);
                } else {
                    if (sameDay(c, today)) {
                        canvas.drawCircle(cx, cy, r, todayPaint);
                    }
                    drawCenteredText(canvas, day, cx, cy, inMonth ? textPaint : otherMonthPaint);
                }
                // The calendar walks one day per cell, left to right and then down, which matches
                // the indexing used in getDateAt.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void drawCenteredText(Canvas canvas, String text, float cx, float cy, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so shifting the baseline by minus half their
        // sum centres the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }

    private boolean sameDay(Calendar a, Calendar b) {
        // Year plus day-of-year identifies a calendar day regardless of time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP. The
                // selection is decided on release.
                return true;
            case MotionEvent.ACTION_UP:
                Date date = getDateAt(event.getX(), event.getY());
                if (date != null) {
                    setSelectDate(date);
                    // Also runs any OnClickListener set on the view, after the new date is already
                    // selected.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 触点所在格子的日期，落在星期标题行或控件外时为 null
     */
    public Date getDateAt(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        // A touch in the title row (y below one cell height) or outside the view yields null, and
        // that touch is then ignored.
        if (cw <= 0 || ch <= 0 || x < 0 || x >= getWidth() || y < ch || y >= getHeight()) {
            return null;
        }
        int col = (int) (x / cw);
        // Example: in a 700×700 view, cells are 100×100. A touch at (250, 150) gives column 2 and
        // row 0, that is, 2 days after the first cell.
        int row = (int) (y / ch) - 1;
        Calendar c = firstCell();
        c.add(Calendar.DAY_OF_MONTH, row * COLUMNS + col);
        // 保留选中日期的时分秒，只换日期
        Calendar sel = Calendar.getInstance();
        sel.setTime(selectDate);
        // Only year, month and day are replaced, so the selection keeps the time of day it had
        // before.
        sel.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return sel.getTime();
    }

    /**
     * 日期选中监听：选中的日期、显示的年月（"MM / yyyy"）和星期几
     */
    public interface OnMyItemClickListener {
        void OnItemClick(Date downDate, String yearMonthStr, String dayOfWeek);
    }
}
