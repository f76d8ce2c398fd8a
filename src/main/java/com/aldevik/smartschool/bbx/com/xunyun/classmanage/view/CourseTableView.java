/*
 * Draws a scrollable weekly timetable: a header row of seven day columns with dates, a left column
 * of lesson labels with start times, and a body of course cells. build runs on a single background
 * thread, where initCache sizes the cells from measured text and lays out the entries, and
 * drawCache renders three off-screen bitmaps; `available` then turns on and a redraw is posted.
 * onDraw copies a visible window of each bitmap into a fixed screen area. onTouchEvent moves those
 * windows by finger drags, clamped to the content size, and on release maps the touch to a day and
 * lesson cell, reporting a matching type-2 entry to the click listener. onMeasure must have stored
 * vw and vh before build runs, because initCache sizes everything from them.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Lesson;
import com.aldevik.common.commutil.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * ClassName: CourseTableView
 * Description: 个人课程表
 */

public class CourseTableView extends View {
    /**
     * Receives the entry hit in onTouchEvent; replaced on every build call.
     */
    private CourseTableClickListener mCourseTableClickListener;

    /**
     * Lesson rows that drawIndex labels in the left column, one per element, spaced itemHeight
     * apart.
     */
    private ArrayList<Lesson> mLessons;
    /**
     * Marker icon drawn in the top-left corner of type-2 course cells; static, so every instance
     * shares it and each init call reloads it.
     */
    private static Bitmap bitmap;

    private Paint mPaint;
    /**
     * Raw measured size from onMeasure; initCache derives the cache sizes and the source and
     * destination rects from these.
     */
    private int vw, vh;
    private Context mContext;

    /**
     * Row count stored by initCache; the content height is at least rows × itemHeight.
     */
    private int rows;
    private final int weekCount = 7;
    /**
     * Column of the current day, 0 = Monday through 6 = Sunday, from getWeekIndex; it selects the
     * highlighted header column and the entries flagged as today.
     */
    private int weekIndex = 0;

    /**
     * init sets default cell sizes, but initCache resets both to zero and recomputes them from the
     * measured text, so the defaults only hold before the first build.
     */
    private int itemWidth, itemHeight;
    private int itemHPadding, itemVPadding;
    /**
     * Thickness of both the header row and the index column, and also the side of the corner
     * square drawn in onDraw.
     */
    private int headerSize;
    private int headerColor;

    private int weekSelectBg;
    private int weekSelectTC;
    private int indexTC;
    /**
     * drawCourse alternates these by column: even column indexes (Monday, Wednesday, ...) get
     * courseSelectBg and odd ones get courseBg.
     */
    private int courseBg, courseSelectBg;
    private int divisionSize;
    private int weekDivisionColor, indexDivisionColor, courseDivsionColor;
    private int weekBg;
    private int indexBg;
    private int weekTC, courseTC, compereTC;
    private int weekTS, indexTS, courseTS, compereTS;

    /**
     * Off-screen caches: the header row is courseWidth × headerSize, the index column is
     * headerSize × courseHeight, and the body is courseWidth × courseHeight.
     */
    private Bitmap weekBitmap, indexBitmap, courseBitmap;
    private Canvas weekCanvas, indexCanvas, courseCanvas;

    /**
     * Visible windows inside each cache, moved by drags; the header window shares its left edge
     * with the body window and the index window shares its top, so the headers stay aligned with
     * the cells.
     */
    private Rect weekSrc, indexSrc, courseSrc;
    /**
     * Fixed screen areas the windows are copied into: the header to the right of the corner, the
     * index column below it, and the body in the rest.
     */
    private Rect weekDst, indexDst, courseDst;

    /**
     * Full body content size, never smaller than the visible body area; the scroll clamps and
     * canScrollHorizontally compare against it.
     */
    private int courseWidth, courseHeight;
    /**
     * Entries kept by initCache with their cell rectangles set; drawCourse paints them and the tap
     * hit test searches them.
     */
    private ArrayList<CourseData> datas;


    /**
     * Written on the executor thread and read on the UI thread, hence volatile; while it is false,
     * onDraw draws nothing and onTouchEvent declines events.
     */
    private volatile boolean available = false;

    /**
     * A single worker, so overlapping build calls run one after another in submission order.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    // 速度检测器
    private VelocityTracker mVelocityTracker;
    // 移动距离
    private PointF distance;
    /**
     * Pointer position at the previous event; each move scrolls by the difference from it.
     */
    private PointF last;
    // 点击判定
    private float mDownX;
    private float mDownY;
    /**
     * Accumulated absolute offset between the down point and the release point, reset on each
     * down.
     */
    private float mMoveX;
    private float mMoveY;
    // 点击灵敏度
    private final int CLICK_MAX_DISTANCE = 20;
    private int CLICK_MAX_VELOCITY;
    /**
     * A release within this many milliseconds of the down counts as a click however far the finger
     * moved.
     */
    private final int CLICK_MAX_TIME = 100;
    /**
     * Time of the last down, used to measure the press duration.
     */
    private long mCurrentMS;

    /**
     * Every constructor calls init after super, so the styles, paint and touch points exist before
     * the first measure; init ignores the attribute set.
     */
    public CourseTableView(final Context context) {
        super(context);
        init(context, null);
    }

    public CourseTableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CourseTableView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Stores the spec sizes as given, whatever the measure mode, for initCache to read later.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        vw = MeasureSpec.getSize(widthMeasureSpec);
        vh = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Reruns init: restores the default styles, reloads the marker icon, recreates the paint and
     * touch points, and recomputes today's column. The caches, rects and `available` are left as
     * they are, so an already built table keeps drawing.
     */
    public void cleanCave(Context context) {
        init(context, null);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports no room to scroll left when the visible window's left edge is at 0, and no room
        // to scroll right when its right edge equals the full content width; before initCache has
        // run there is nothing to scroll.
        if (courseSrc == null) {
            return false;
        }
        if (direction < 0 && courseSrc.left == 0) {
            return false;
        }
        if (direction > 0 && courseSrc.right == courseWidth) {
            return false;
        }
        return true;
    }

    /**
     * The source and destination rects are set to equal sizes in initCache, so each cache is
     * copied unscaled.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Also false during a rebuild, so a half-built cache is never drawn.
        if (!available) {
            return;
        }

        mPaint.setColor(headerColor);
        canvas.drawRect(0, 0, headerSize, headerSize, mPaint);
        canvas.drawBitmap(weekBitmap, weekSrc, weekDst, mPaint);
        canvas.drawBitmap(indexBitmap, indexSrc, indexDst, mPaint);
        canvas.drawBitmap(courseBitmap, courseSrc, courseDst, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!available) {
            return false;
        }

        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);

        // Only pointer id 0 is handled; events for any other pointer return false and go to the
        // parent.
        switch (id) {
            case 0: {
                switch (action) {
                    // A new press resets the click accounting and anchors `last`, so the next move
                    // scrolls from this point.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mDownX = x;
                        mDownY = y;
                        mMoveX = 0;
                        mMoveY = 0;
                        mCurrentMS = System.currentTimeMillis();
                        distance.set(0, 0);

                        last.set(x, y);
                        break;
                    // Release, cancel and move all apply the scroll step below; only the non-move
                    // actions go on to the click test.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                        // Negated so the content follows the finger: moving from x=200 to x=230
                        // gives distance.x = −30, so a window at left 50 moves to 20 and reveals
                        // columns on the left.
                        distance.x = -(x - last.x);
                        distance.y = -(y - last.y);
                        last.set(x, y);
                        int visW = courseSrc.width();
                        int visH = courseSrc.height();
                        int left = courseSrc.left;
                        int top = courseSrc.top;

                        // The compound assignment truncates the float delta toward zero when it
                        // adds it to the int.
                        left += distance.x;
                        top += distance.y;
                        // Keeps the window inside the content: with courseWidth 700 and visW 500,
                        // a left edge of 250 clamps to 200, and a negative one clamps to 0.
                        if (left < 0)
                            left = 0;
                        if (left + visW > courseWidth)
                            left = courseWidth - visW;

                        if (top < 0)
                            top = 0;
                        if (top + visH > courseHeight)
                            top = courseHeight - visH;


                        // A tap is any release within CLICK_MAX_TIME, or one that stayed within
                        // CLICK_MAX_DISTANCE on both axes.
                        if (action!=MotionEvent.ACTION_MOVE) {
                            long timeInterval = System.currentTimeMillis() - mCurrentMS;

                            // Because these were zeroed on down, they hold the offset between the
                            // press and the release points.
                            mMoveX += Math.abs(x - mDownX);
                            mMoveY += Math.abs(y - mDownY);

                            mDownX = x;
                            mDownY = y;

                            if (timeInterval <= CLICK_MAX_TIME || (mMoveX <= CLICK_MAX_DISTANCE && mMoveY <= CLICK_MAX_DISTANCE)) {

                                // 有效点击事件
                                int indexWeek = (x - indexDst.width()) < 0 ? 0 : (int) (x - indexDst.width()) + left;
                                indexWeek = indexWeek / itemWidth + 1;

                                // Same mapping for rows, giving a 1-based lesson number; a touch
                                // on the header row maps to lesson 1.
                                int indexCourse = (y - weekDst.height()) < 0 ? 0 : (int) (y - weekDst.height()) + top;
                                indexCourse = indexCourse / itemHeight + 1;

                                CourseData bean;
                                // The first entry matching day, lesson and type 2 wins. Returning
                                // here skips the window update below, so the release's own drag
                                // delta is not applied.
                                for (CourseData iCourse : datas) {
                                    bean = iCourse;
                                    if (bean != null && bean.getDayOfWeek() == indexWeek &&
                                            bean.getLesson() == indexCourse && bean.getType() == 2) {
                                        mCourseTableClickListener.onCourseTableClick(bean);
                                        return true;
                                    }
                                }
                            }
                        }

                        // Applies the new scroll position to all three windows, then requests a
                        // redraw.
                        weekSrc.set(left, 0, left + visW, headerSize);
                        indexSrc.set(0, top, headerSize, top + visH);
                        courseSrc.set(left, top, left + visW, top + visH);

                        invalidate();
                        break;
                }
            }
            break;
            default:
                return false;
        }


        return true;
    }

    /**
     * Clears and recycles the tracker and nulls the field, so calling it again does nothing.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * All sizes pass through dip2px, so the pixel values depend on the screen density.
     */
    private void init(final Context context, final AttributeSet attrs) {
        mContext = context;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fuck_flow_flag);
        // Today's column is fixed at init time; after midnight the highlight stays on the old day
        // until init runs again.
        weekIndex = getWeekIndex();

        //默认样式
        //1、表格
        itemWidth = dip2px(65);
        itemHeight = dip2px(80);
        itemHPadding = dip2px(20);
        itemVPadding = dip2px(12);
        headerSize = dip2px(33);
        headerColor = Color.parseColor("#d3d3d3");

        //分割线
        divisionSize = dip2px(1);

        //2、周 (周一到周日)
        weekSelectBg = Color.parseColor("#323232");
        weekSelectTC = Color.WHITE;
        weekBg = Color.parseColor("#efeeec");
        weekTC = Color.parseColor("#a1a1a1");
        weekTS = dip2px(12);
        weekDivisionColor = Color.parseColor("#bebebe");

        //3、节次
        indexBg = Color.parseColor("#efeeec");
        indexTC = Color.parseColor("#a1a1a1");
        indexTS = dip2px(10);
        indexDivisionColor = Color.parseColor("#d3d3d3");

        //4、课程
        courseBg = Color.parseColor("#4bb1fa");
        courseSelectBg = Color.parseColor("#2299ee");
        courseTS = dip2px(13);
        courseTC = Color.WHITE;
        courseDivsionColor = Color.parseColor("#d3d3d3");

        compereTS = dip2px(10);
        compereTC = Color.parseColor("#80ffffff");

        // Centre alignment makes every drawText x in this class the horizontal centre of its
        // column.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);

        distance = new PointF();
        last = new PointF();
        // The platform's scaled touch slop for this context.
        CLICK_MAX_VELOCITY = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    //---------------业务逻辑---------------------
    public void build(final ArrayList<CourseData> datas, final int rows, final ArrayList<Lesson> lessons, final CourseTableBuildListener listener, final CourseTableClickListener clickListener) {

        mCourseTableClickListener = clickListener;

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.start();

                try {
                    // Every build waits one second before any layout or drawing.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    if (listener != null)
                        listener.finish();
                    return;
                }

                if (datas != null && datas.size() > 0) {
                    mLessons = lessons;
                    // Cleared while the caches are built on the executor thread and set again
                    // once they are complete, so the UI thread does not use them meanwhile.
                    available = false;
                    initCache(datas, rows);
                    drawCache();
                    available = true;
                }
                // postInvalidate, because this runs off the UI thread.
                postInvalidate();

                if (listener != null)
                    listener.finish();
            }
        });
    }

    /**
     * Sizes the cells from the widest and tallest text, fits at least five columns across the
     * view, allocates the three caches, resets the windows to the top-left, and assigns each entry
     * its cell rectangle.
     */
    private void initCache(ArrayList<CourseData> datas, int rows) {
        if (datas == null || datas.size() <= 0 || rows <= 0) {
            return;
        }
        this.rows = rows;

        // Starting from zero means the cell size comes only from the measured text and paddings.
        itemWidth = 0;
        itemHeight = 0;
        String weekTitle;
        Rect textRect = new Rect();
        // Measures the course_* day names at weekTS with padding on each side, so every column is
        // wide enough for the longest day name.
        for (int index = 0; index < weekCount; index++) {
            weekTitle = "";
            switch (index) {
                case 0:
                    weekTitle = getResources().getString(R.string.course_monday);
                    break;
                case 1:
                    weekTitle = getResources().getString(R.string.course_tuesday);
                    break;
                case 2:
                    weekTitle = getResources().getString(R.string.course_wednesday);
                    break;
                case 3:
                    weekTitle = getResources().getString(R.string.course_thursday);
                    break;
                case 4:
                    weekTitle = getResources().getString(R.string.course_friday);
                    break;
                case 5:
                    weekTitle = getResources().getString(R.string.course_saturday);
                    break;
                case 6:
                    weekTitle = getResources().getString(R.string.course_sunday);
                    break;
                default:
                    weekTitle = "";
                    break;
            }

            textRect.set(0, 0, 0, 0);
            mPaint.setTextSize(weekTS);
            mPaint.getTextBounds(weekTitle, 0, weekTitle.length(), textRect);
            if (itemWidth < textRect.width() + 2 * itemHPadding)
                itemWidth = textRect.width() + 2 * itemHPadding;
            if (itemHeight < textRect.height() + 2 * itemVPadding)
                itemHeight = textRect.height() + 2 * itemVPadding;
        }

        String courseName;
        String compereName;
        int ciw, cih;
        for (CourseData iCourse : datas) {
            if (iCourse == null) {
                continue;
            }

            courseName = iCourse.getCourseName();
            compereName = iCourse.getCompereName();
            ciw = 0;
            cih = 0;
            // Name width plus two horizontal paddings; height plus one vertical padding. With a
            // 60×16 name, a 40×12 compere, hpad 20 and vpad 12: ciw = 100, cih = 28, then the
            // compere adds 5dp + 12 + 12, giving 57 at density 1.
            if (courseName != null && !TextUtils.isEmpty(courseName)) {
                textRect.set(0, 0, 0, 0);
                mPaint.setTextSize(courseTS);
                mPaint.getTextBounds(courseName, 0, courseName.length(), textRect);
                ciw = textRect.width() + 2 * itemHPadding;
                cih = textRect.height() + itemVPadding;
            }
            if (compereName != null && !TextUtils.isEmpty(compereName)) {
                textRect.set(0, 0, 0, 0);
                mPaint.setTextSize(compereTS);
                mPaint.getTextBounds(compereName, 0, compereName.length(), textRect);
                if (ciw < textRect.width() + 2 * itemHPadding)
                    ciw = textRect.width() + 2 * itemHPadding;
                cih += dip2px(5) + textRect.height() + itemVPadding;
            }

            if (itemWidth < ciw)
                itemWidth = ciw;
            if (itemHeight < cih)
                itemHeight = cih;
        }

        // When five columns don't fill the visible width, they are widened to fill it exactly:
        // (1080 − 99) / 5 = 196. Five columns are then visible and the rest are reached by
        // scrolling.
        if (itemWidth * (weekCount - 2) < vw - headerSize) {
            itemWidth = (vw - headerSize) / (weekCount - 2);
        }

        courseWidth = 0;
        // Content is the full seven columns, or the visible width if that is larger.
        if (itemWidth * weekCount > vw - headerSize) {
            courseWidth = itemWidth * weekCount;
        } else {
            courseWidth = vw - headerSize;
        }

        courseHeight = 0;
        // Same rule vertically: rows × itemHeight, or the visible height if that is larger.
        if (itemHeight * rows > vh - headerSize) {
            courseHeight = itemHeight * rows;
        } else {
            courseHeight = vh - headerSize;
        }

        // Fresh bitmaps are allocated on every build; the fields simply take the new ones.
        weekBitmap = Bitmap.createBitmap(courseWidth, headerSize, Bitmap.Config.ARGB_8888);
        weekCanvas = new Canvas(weekBitmap);

        indexBitmap = Bitmap.createBitmap(headerSize, courseHeight, Bitmap.Config.ARGB_8888);
        indexCanvas = new Canvas(indexBitmap);

        courseBitmap = Bitmap.createBitmap(courseWidth, courseHeight, Bitmap.Config.ARGB_8888);
        courseCanvas = new Canvas(courseBitmap);

        if (weekDst == null) {
            weekDst = new Rect();
        }
        if (indexDst == null) {
            indexDst = new Rect();
        }
        if (courseDst == null) {
            courseDst = new Rect();
        }
        // The header sits right of the corner square, the index column sits below it, and the body
        // fills the rest.
        weekDst.set(headerSize, 0, vw, headerSize);
        indexDst.set(0, headerSize, headerSize, vh);
        courseDst.set(headerSize, headerSize, vw, vh);

        if (weekSrc == null) {
            weekSrc = new Rect();
        }
        if (indexSrc == null) {
            indexSrc = new Rect();
        }
        if (courseSrc == null) {
            courseSrc = new Rect();
        }
        // Each window starts at the origin, so every build scrolls back to the top-left.
        weekSrc.set(0, 0, vw - headerSize, headerSize);
        indexSrc.set(0, 0, headerSize, vh - headerSize);
        courseSrc.set(0, 0, vw - headerSize, vh - headerSize);

        //建立模型
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        // Emptied and refilled on each build, so the list holds only the entries of the latest
        // call.
        this.datas.clear();
        // This local shadows the field. Entries are laid out in input order, seven per row: entry
        // i goes to column i % 7 and row i / 7, so entry 9 lands on Wednesday of row 1. Null
        // entries are skipped but still take a slot.
        int weekIndex = 0;
        int rowIndex = 0;
        int left, top;
        int right, bottom;
        for (CourseData iCourse : datas) {
            if (iCourse != null) {
                left = weekIndex * itemWidth;
                top = rowIndex * itemHeight;
                right = left + itemWidth;
                bottom = top + itemHeight;
                iCourse.setShowRange(left, top, right, bottom);

                // Flags the entries in today's column.
                if (this.weekIndex == weekIndex)
                    iCourse.setToday(true);
                else
                    iCourse.setToday(false);
                // Entries are appended to the list, which is emptied at the start of each build,
                // so calling build again replaces the entries already held.
                this.datas.add(iCourse);
            }

            weekIndex++;
            if (weekIndex == weekCount) {
                weekIndex = 0;
                rowIndex++;
            }
        }
    }

    /**
     * The three parts draw on separate canvases but share mPaint, whose text size and colour each
     * one sets itself.
     */
    private void drawCache() {
        drawWeek();
        drawIndex();
        drawCourse();
    }

    /**
     * Fills the header, then draws each column's day title in the upper part and its date below.
     * Today's column gets a dark filled background and light text.
     */
    private void drawWeek() {
        if (weekCanvas == null || weekBitmap == null) {
            return;
        }

        weekCanvas.drawColor(weekBg);
        mPaint.setTextSize(weekTS);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        int baseLine = 0;

        int cacheSize;
        String weekTitle;
        Rect textRect = new Rect();
        for (int index = 0; index < weekCount; index++) {
            cacheSize = itemWidth * index;
            // Restored on every pass because the date line below switches the paint to indexTS.
            mPaint.setTextSize(weekTS);
            weekTitle = "";
            switch (index) {
                case 0:
                    weekTitle = getResources().getString(R.string.monday);
                    break;
                case 1:
                    weekTitle = getResources().getString(R.string.tuesday);
                    break;
                case 2:
                    weekTitle = getResources().getString(R.string.wenesday);
                    break;
                case 3:
                    weekTitle = getResources().getString(R.string.thursday);
                    break;
                case 4:
                    weekTitle = getResources().getString(R.string.friday);
                    break;
                case 5:
                    weekTitle = getResources().getString(R.string.saturday);
                    break;
                case 6:
                    weekTitle = getResources().getString(R.string.sunday);
                    break;
                default:
                    weekTitle = "";
                    break;
            }

            textRect.set(0, 0, 0, 0);
            mPaint.getTextBounds(weekTitle, 0, weekTitle.length(), textRect);
            // Starts from now and shifts by (index − today) days, so each column shows its date
            // within the current Monday-to-Sunday week. If today is Wednesday (2), column 0 goes
            // back 2 days.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());


            if (this.weekIndex != index) {
                mPaint.setColor(weekTC);
                // Centres the title on the point at 3/10 of the header height; adding half the
                // font height and subtracting descent turns that centre into a baseline. With
                // headerSize 99: 99 × 3 / 5 / 2 = 29.
                baseLine = headerSize * 3 / 5 / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                weekCanvas.drawText(weekTitle, cacheSize + itemWidth / 2, baseLine, mPaint);

                mPaint.setTextSize(indexTS);
                // The date line is centred at 4/6 of the header height.
                baseLine = headerSize * 4 / 6 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                c.add(Calendar.DAY_OF_YEAR, index - this.weekIndex);
                String date = DateUtils.timeStampToStr(c.getTime(), "MM-dd");
                weekCanvas.drawText(date, cacheSize + itemWidth / 2, baseLine, mPaint);
            } else {
                mPaint.setColor(weekSelectBg);
                weekCanvas.drawRect(cacheSize, 0, cacheSize + itemWidth, headerSize, mPaint);

                mPaint.setColor(weekSelectTC);
                baseLine = headerSize * 3 / 5 / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                weekCanvas.drawText(weekTitle, cacheSize + itemWidth / 2, baseLine, mPaint);

                mPaint.setTextSize(indexTS);
                baseLine = headerSize * 4 / 6 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                String date = DateUtils.getTodayDate("MM-dd");
                weekCanvas.drawText(date, cacheSize + itemWidth / 2, baseLine, mPaint);
            }

            //分割线
            mPaint.setColor(weekDivisionColor);
            mPaint.setAlpha(200);
            int left = cacheSize - divisionSize / 2;
            weekCanvas.drawRect(left, 0, left + divisionSize, headerSize, mPaint);
            mPaint.setAlpha(255);
        }
    }

    /**
     * Draws one row per element of mLessons, itemHeight apart: the lesson label centred in the
     * row, its start time near the row top in 8dp text, and a divider on the row's bottom edge.
     */
    private void drawIndex() {
        if (indexCanvas == null || indexBitmap == null) {
            return;
        }

        indexCanvas.drawColor(indexBg);
        mPaint.setTextSize(indexTS);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        int cacheSize;
        String indexTitle;
        Rect textRect = new Rect();
        for (int index = 0; index < mLessons.size(); index++) {
            cacheSize = itemHeight * index;
            indexTitle = mLessons.get(index).getLesson();

            textRect.set(0, 0, 0, 0);
            mPaint.getTextBounds(indexTitle, 0, indexTitle.length(), textRect);

            mPaint.setColor(indexTC);
            int baseLine = itemHeight / 2 + cacheSize + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
            indexCanvas.drawText(indexTitle, headerSize / 2, baseLine, mPaint);

            mPaint.setTextSize(dip2px(8));
            fontMetrics = mPaint.getFontMetricsInt();
            // Places the start time's baseline about 5dp plus one font height below the row top.
            baseLine = dip2px(5) + cacheSize + (fontMetrics.descent - fontMetrics.ascent) / 2;
            indexCanvas.drawText(mLessons.get(index).getStartTime(), headerSize / 2, baseLine, mPaint);

            //分割线
            mPaint.setColor(indexDivisionColor);
            mPaint.setAlpha(200);
            int top = itemHeight * (index + 1) - divisionSize / 2;
            indexCanvas.drawRect(0, top, headerSize, top + divisionSize, mPaint);
            mPaint.setAlpha(255);
            // Puts back the label size for the next row's lesson label.
            mPaint.setTextSize(indexTS);
        }
    }

    /**
     * Paints the alternating column stripes down the full content height. Then, for each entry
     * that isUseful reports true and that has a non-empty name, it draws the name and a second
     * line centred as a block in the entry's cell. A right-edge divider is drawn for every
     * non-null entry.
     */
    private void drawCourse() {
        if (courseCanvas == null || courseBitmap == null) {
            return;
        }
        int cacheSize;
        for (int index = 0; index < weekCount; index++) {
            cacheSize = itemWidth * index;
            if (index % 2 == 0) {
                mPaint.setColor(courseSelectBg);
                courseCanvas.drawRect(cacheSize, 0, cacheSize + itemWidth, courseHeight, mPaint);
            } else {
                mPaint.setColor(courseBg);
                courseCanvas.drawRect(cacheSize, 0, cacheSize + itemWidth, courseHeight, mPaint);
            }
        }


        int padding = dip2px(5);
        Rect textRect = new Rect();
        for (CourseData data : datas) {
            if (data == null)
                continue;
            Rect range = data.getShowRange();

            if (data.isUseful()) {
                if (data.getCourseName() != null && !TextUtils.isEmpty(data.getCourseName())) {
                    mPaint.setTextSize(courseTS);
                    mPaint.getTextBounds(data.getCourseName(), 0, data.getCourseName().length(), textRect);

                    // trh is the height of the two-line block: the name, a 5dp gap and the second
                    // line. If the compere is empty, textRect keeps the name bounds, so the second
                    // line is counted as tall as the name.
                    int ctrh = textRect.height();
                    int trh = ctrh + padding;
                    mPaint.setTextSize(compereTS);
                    if (data.getCompereName() != null && !TextUtils.isEmpty(data.getCompereName())) {
                        mPaint.getTextBounds(data.getCompereName(), 0, data.getCompereName().length(), textRect);
                    }
                    int htrh = textRect.height();
                    trh += htrh;

                    mPaint.setColor(courseTC);
                    mPaint.setTextSize(courseTS);
                    Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
                    // Centres the block in the cell and the name within its own height. With top
                    // 0, height 160, ctrh 20 and htrh 15: trh = 40, so the block starts at 60 and
                    // the name is centred at 70 before the font offset.
                    int baseline = range.top + (range.height() - trh) / 2
                            + ctrh / 2 + (fmi.descent - fmi.ascent) / 2 - fmi.descent;

                    // Names over 4 characters are cut to 4 plus "..." and written back into the
                    // entry. The height was measured before the cut, and later builds measure the
                    // shortened name.
                    if(!TextUtils.isEmpty(data.getCourseName()) && data.getCourseName().length() > 4) {
                        data.setCourseName(data.getCourseName().substring(0, 4) + "...");
                    }
                    courseCanvas.drawText(data.getCourseName(),
                            range.left + range.width() / 2, baseline, mPaint);

                    // Type-2 entries, the same type the tap handler reports, get the marker icon
                    // in a 10×15 dp box at the cell's top-left.
                    if (bitmap != null && data.getType() == 2) {
                        Rect tempRect = new Rect(range.left, range.top, range.left + dip2px(10), range.top + dip2px(15));
                        courseCanvas.drawBitmap(bitmap, null, tempRect, new Paint());
                    }

                    mPaint.setColor(compereTC);
                    mPaint.setTextSize(compereTS);
                    fmi = mPaint.getFontMetricsInt();
                    // Moves past the name and the gap (trh − htrh), then centres the second line
                    // within its own height.
                    baseline = range.top + (range.height() - trh) / 2
                            + htrh / 2 + (trh - htrh) + (fmi.descent - fmi.ascent) / 2 - fmi.descent;
                    // A room name takes precedence over the compere. Rooms over 7 characters and
                    // comperes over 5 are shortened and written back into the entry.
                    if (!TextUtils.isEmpty(data.getRoomName())) {
                        if (data.getRoomName() != null && !TextUtils.isEmpty(data.getRoomName())) {
                            if(data.getRoomName().length() > 7) {
                                data.setRoomName(data.getRoomName().substring(0, 7) + "...");
                            }
                            courseCanvas.drawText(data.getRoomName(),
                                    range.left + range.width() / 2, baseline, mPaint);
                        }
                    } else if (data.getCompereName() != null && !TextUtils.isEmpty(data.getCompereName())) {
                        if(data.getCompereName().length() > 5) {
                            data.setCompereName(data.getCompereName().substring(0, 5) + "...");
                        }
                        courseCanvas.drawText(data.getCompereName(),
                                range.left + range.width() / 2, baseline, mPaint);
                    }
                }
            }

            //分割线
            mPaint.setColor(courseDivsionColor);
            mPaint.setAlpha(200);
            courseCanvas.drawRect(range.right - divisionSize / 2, range.top,
                    range.right + divisionSize / 2, range.bottom, mPaint);
            mPaint.setAlpha(255);
        }
    }

    /**
     * Rounds to the nearest pixel: 65dp at density 2.625 gives 170.6 + 0.5, which truncates to
     * 171.
     */
    private int dip2px(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Same rounding, but with scaledDensity, which also follows the user's font-size setting.
     */
    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Both callbacks are invoked from the build executor's thread.
     */
    public interface CourseTableBuildListener {
        void start();

        void finish();
    }

    /**
     * Called on the UI thread from onTouchEvent with the first type-2 entry under the tap.
     */
    public interface CourseTableClickListener {
        void onCourseTableClick(CourseData data);
    }

    /**
     * Calendar numbers days Sunday = 1 through Saturday = 7. This maps Monday (2) to 0 through
     * Saturday (7) to 5, and Sunday (1) to 6, matching the Monday-first columns.
     */
    public static int getWeekIndex() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        int cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
        cacheIndex = cacheIndex != 1 ? cacheIndex - 2 : 6;
        return cacheIndex;
    }
}
