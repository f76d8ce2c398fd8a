/*
 * Wraps one content child in a pull-to-refresh and pull-to-load-more container. Dragging down
 * while the content is at its top, or up while it is at its bottom, moves the content with
 * setTranslationY and grows a header or footer view to the same height. onInterceptTouchEvent
 * takes the gesture once the finger has moved more than SCROLL_UP_DIS, and onTouchEvent follows
 * the drag. On release it either animates back to zero, or holds the content at headerHeight or
 * footerHeight, sets isRefreshing and calls onRefresh or onLoadMore. The child, header, footer and
 * the retract animators are only set up in a Runnable posted from the constructor, and those
 * animators clear isRefreshing when they reach zero.
 */
package com.aldevik.smartschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldevik.smartschool.R;

/**
 * 自定义刷新控件
 */
public class BaleRefreshContrain extends FrameLayout {
    //顶部高度 底部高度 和他们的回弹动画
    private float headerHeight;
    /**
     * Largest distance in pixels the content may be dragged down, 150dp converted at construction;
     * headerHeight (100dp) is both the release threshold for a refresh and the offset the content
     * is held at while refreshing.
     */
    private float headerPullHeight;
    /**
     * Release threshold and held offset for load-more, in pixels (50dp); the content is translated
     * by the negative of this value.
     */
    private float footerHeight;
    /**
     * Largest upward drag in pixels (100dp); onTouchEvent clamps dy to no less than its negative.
     */
    private float footerPullHeight;

    /**
     * Retract animators, created once in initAnim; they run from headerHeight or footerHeight down
     * to 0 and are started only by the header's or footer's OnViewAniDone callback.
     */
    private ValueAnimator backTopAnimator;
    private ValueAnimator backBottomAnimator;
    //松开手释放的的动画
    private ValueAnimator relbackTopAnimator;
    /**
     * Recreated on each release that starts a load-more; it moves the content from where the
     * finger left it to -footerHeight.
     */
    private ValueAnimator relbackBottomnimator;

    /**
     * The content view, taken as child 0 in the posted Runnable; it stays null until then, which
     * is why every touch and animation path checks it.
     */
    private View childView;
    private HeaderView header;
    private FooterView footer;

    /**
     * Set on a release that starts a refresh or load-more, and cleared by a retract animator at
     * value 0; while it is true both touch handlers hand every event straight to the superclass,
     * so no new drag can start.
     */
    private boolean isRefreshing;

    //记录当前所处的状态
    private final int TOUCH_NONE = 0;
    /**
     * touchStatus is set when a move is intercepted, or by the move itself when the content does
     * not take the touch; a touch down reaching this view resets it.
     */
    private final int TOUCH_HEADER = 1;
    /**
     * Marks a drag that pulls the footer, meaning the content is at its bottom and the finger
     * moves up.
     */
    private final int TOUCH_FOOTER = 2;
    //记录触摸点
    private PointF start;
    /**
     * Latest position of the tracked pointer; dy is always current.y minus start.y, the position
     * recorded on touch down.
     */
    private PointF current;
    /**
     * Which side the current or last gesture pulled; finishRefreshing reads it to pick the view to
     * stop.
     */
    private int touchStatus = TOUCH_NONE;
    /**
     * Optional; every call site checks it for null, so with no listener checkRefresh and
     * checkLoadMore count as false and no refresh can start.
     */
    private OnCircleRefreshListener onCircleRefreshListener;

    /**
     * Full retract time from headerHeight; a cancelled drag scales it by the distance left, and a
     * rejected release uses it as is.
     */
    private final long BACK_TOP_DUR = 600;
    private final long BACK_BOTTOM_DUR = 600;
    private final long REL_BACK_TOP_DUR = 200;
    private final long REL_BACK_BOTTOM_DUR = 200;

    //是否添加顶部、底部尾页
    private boolean isHeaderUseful;
    /**
     * Read from the attributes with a default of true, but left false when the view is built
     * without attributes.
     */
    private boolean isFooterUseful;
    //尾部文字
    private int footerHiniColor;
    /**
     * Hint text size in pixels, passed to the footer as it stands.
     */
    private int footerHiniSize;
    //尾部进度条颜色
    private int footerPrgressColor;
    private int footerBackColor;
    //头部颜色值
    private int headerBackColor = 0xff8b90af;
    /**
     * These defaults, and headerBackColor's, last only when there are no attributes; otherwise
     * setAttrs replaces them with the XML value or with Color.GRAY and Color.WHITE.
     */
    private int headerForeColor = 0xffffffff;
    //头部半径
    private int headerCircleSmaller = 6;

    /**
     * All three constructors end here, so the code-only constructors get init with null
     * attributes.
     */
    public BaleRefreshContrain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public BaleRefreshContrain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaleRefreshContrain(Context context) {
        this(context, null);
    }

    /**
     * Converts the dp sizes, builds the header and footer and reads the attributes at once. Adding
     * the views and building the animators wait for the posted Runnable, because the content child
     * only exists after the view's children are inflated.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (getChildCount() > 1) {
            throw new RuntimeException("you can only attach one child");
        }

        // Reused for every gesture, so touch handling allocates no points.
        start = new PointF();
        current = new PointF();

        //初始化顶部底部距离
        headerPullHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
        // applyDimension scales dp by display density; at density 2.0 this gives 200px, and
        // headerPullHeight gives 300px.
        headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

        footerPullHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        // At density 2.0 footerHeight is 100px and footerPullHeight is 200px.
        footerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        //初始化底部、顶部 View
        header = new HeaderView(getContext());
        // Both views exist from construction on, so the public setters can change them before they
        // are attached.
        footer = new FooterView(getContext());
        //数据配置
        setAttrs(attrs);

        // Runs after the constructor returns, once the inflated children are present.
        post(new Runnable() {
            @Override
            public void run() {
                // Read before addHeader and addFooter, so index 0 is still the content and not one
                // of the added views.
                childView = getChildAt(0);
                addHeader();
                addFooter();
                initAnim();
            }
        });
    }

    /**
     * 控件属性初始化
     */
    private void setAttrs(AttributeSet attrs){
        if(attrs != null){
            // The TypedArray must be recycled once read, which happens at the end of this block.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaleRefreshContrain);
            // When attrs is null none of this runs: both useful flags stay false and the footer colours
            // and text size stay 0.
            isHeaderUseful = typedArray.getBoolean(R.styleable.BaleRefreshContrain_circle_header_useful,true);
            headerBackColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_header_backgroundColor, Color.GRAY);
            headerForeColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_header_foregroundColor, Color.WHITE);

            isFooterUseful = typedArray.getBoolean(R.styleable.BaleRefreshContrain_circle_footer_useful,true);
            footerBackColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_footer_backgroundColor, Color.GRAY);
            footerHiniColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_footer_hint_text_color, Color.WHITE);
            // Default hint size is sp2px(6); at scaledDensity 2.0 that is (int)(12 + 0.5) = 12px.
            footerHiniSize = typedArray.getDimensionPixelSize(R.styleable.BaleRefreshContrain_circle_footer_hint_text_size, sp2px(6));
            footerPrgressColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_footer_progress_color, Color.WHITE);
            typedArray.recycle();
        }
    }

    //添加顶部View
    private void addHeader() {
        // Height 0 hides the header until a drag sets its height to the pulled distance.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        header.setLayoutParams(params);
        header.setUseful(isHeaderUseful);//表示是否使用
        header.setAniBackColor(headerBackColor);
        header.setAniForeColor(headerForeColor);
        header.setRadius(headerCircleSmaller);
        // Added after the content, so the header is drawn above it.
        addView(header);
    }

    //设置头部状态是否可用，可以在列表展示的时候适用，比如无网络、无法获取数据等状态
    public void setUseHeader(boolean useHeader) {
        // Stores the flag as well, so a call made before the posted Runnable is still applied when
        // addHeader runs; a call with the current value does nothing.
        if (header != null && isHeaderUseful != useHeader) {
            isHeaderUseful = useHeader;
            header.setUseful(isHeaderUseful);
        }
    }
    //设置头部的前景色
    public void setHeaderForeColor(int color){
        // Each setter stores its value in the field for the same reason: addHeader or addFooter
        // applies the stored value if it runs later.
        if(header != null){
            headerForeColor = color;
            header.setAniForeColor(headerForeColor);
        }
    }
    //设置头部的背景色
    public void setHeaderBackColor(int color){
        if(header != null){
            headerBackColor = color;
            header.setAniBackColor(headerBackColor);
        }
    }
    //设置头部的半径
    public void setHeaderRadius(int radius){
        if(header != null){
            headerCircleSmaller = radius;
            header.setRadius(headerCircleSmaller);
        }
    }
    //添加底部View
    private void addFooter() {
        // Same zero-height start as the header, aligned to the bottom so it grows upward as the
        // content moves up.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.BOTTOM;
        footer.setLayoutParams(params);
        footer.requestLayout();
        footer.setUseful(isFooterUseful);
        footer.setBackgroundColor(footerBackColor);
        footer.setHiniTextColor(footerHiniColor);
        footer.setHiniTextSize(footerHiniSize);
        footer.setProgressColor(footerPrgressColor);
        addView(footer);
    }

    //设置底部状态是否可用，可以在列表展示的时候适用，比如无网络、无法获取数据等状态
    public void setUseFooter(boolean useFooter) {
        // Same store-then-apply rule as setUseHeader, for the footer.
        if (footer != null && isFooterUseful != useFooter) {
            isFooterUseful = useFooter;
            footer.setUseful(isFooterUseful);
        }
    }
    //设置底部的背景色
    public void setFooterBackgroundColor(int color){
        if(footer != null){
            footerBackColor = color;
            footer.setBackgroundColor(footerBackColor);
        }
    }
    //设置底部文字颜色
    public void setFooterHiniTextColor(int color){
        if(footer != null){
            footerHiniColor = color;
            footer.setHiniTextColor(footerHiniColor);
        }
    }
    //设置底部文字大小
    public void setFooterHiniTextSize(int textSizePixel){
        if(footer != null){
            footerHiniSize = textSizePixel;
            footer.setHiniTextSize(footerHiniSize);
        }
    }
    //设置进度条颜色
    public void setFooterProgressColor(int color){
        if(footer != null){
            footerPrgressColor = color;
            footer.setProgressColor(footerPrgressColor);
        }
    }

    //初始化动画
    private void initAnim() {
        //控件回弹 动画初始化
        backTopAnimator = ValueAnimator.ofInt((int) headerHeight, 0);
        // On each frame the content offset and the header height are set to the same value, so the
        // content stays just below the shrinking header.
        backTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();

                if (childView != null) {
                    childView.setTranslationY(val);
                }
                // The last frame yields exactly 0, so this runs once per retract, and only when a
                // refresh had started; a plain cancel uses a separate animator and never calls
                // completeRefresh.
                if (val == 0&&isRefreshing) {
                    isRefreshing = false;
                    if (onCircleRefreshListener != null) {
                        onCircleRefreshListener.completeRefresh();
                    }
                }
                header.getLayoutParams().height = val;
                header.requestLayout();
            }
        });
        // The animator is built once and reused, so every retract starts from headerHeight, the
        // offset the content was held at.
        backTopAnimator.setDuration(BACK_TOP_DUR);

        // Mirrors backTopAnimator for the bottom: values are positive footer heights, and the
        // content offset is their negative.
        backBottomAnimator = ValueAnimator.ofInt((int) footerHeight, 0);
        backBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();

                if (childView != null) {
                    childView.setTranslationY(-val);
                }
                // The footer is reset before isRefreshing is cleared, so it is back in its start
                // state before touches are accepted again.
                if (val == 0&&isRefreshing) {
                    footer.reset();
                    isRefreshing = false;
                    if (onCircleRefreshListener != null) {
                        onCircleRefreshListener.completeRefresh();
                    }
                }
                footer.getLayoutParams().height = val;
                footer.requestLayout();
            }
        });
        backBottomAnimator.setDuration(BACK_BOTTOM_DUR);

        if (header != null) {
            // The retract does not start when finishRefreshing is called; it starts only when the
            // header reports through this callback.
            header.setOnViewAniDone(new HeaderView.OnViewAniDone() {
                @Override
                public void viewAniDone() {
                    backTopAnimator.start();
                }
            });
        }

        if (footer != null) {
            footer.setOnViewAniDone(new FooterView.OnViewAniDone() {
                @Override
                public void viewAniDone() {
                    backBottomAnimator.start();
                }
            });
        }
    }

    /**
     * True if the content, or any visible direct child of it, can still scroll toward its top
     * (direction -1). The pull-down only starts when this is false. Deeper descendants are not
     * checked.
     */
    private boolean canChildScrollUp() {
        if (childView != null) {
            if (childView instanceof ViewGroup) {
                if (ViewCompat.canScrollVertically(childView, -1)) {
                    return true;
                }
                // Covers wrappers such as a layout holding a list, where the wrapper itself cannot
                // scroll but a child can.
                int childCount = ((ViewGroup) childView).getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View itemView = ((ViewGroup) childView).getChildAt(index);

                    if (itemView != null && itemView.getVisibility() == VISIBLE) {
                        if (ViewCompat.canScrollVertically(itemView, -1)) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return ViewCompat.canScrollVertically(childView, -1);
            }
        }
        return false;
    }

    /**
     * Same check toward the bottom (direction 1); the pull-up only starts when no candidate can
     * scroll further down.
     */
    private boolean canChildScrollDown() {
        if (childView != null) {
            if (childView instanceof ViewGroup) {
                if (ViewCompat.canScrollVertically(childView, 1)) {
                    return true;
                }
                int childCount = ((ViewGroup) childView).getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View itemView = ((ViewGroup) childView).getChildAt(index);

                    if (itemView != null && itemView.getVisibility() == VISIBLE) {
                        if (ViewCompat.canScrollVertically(itemView, 1)) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return ViewCompat.canScrollVertically(childView, 1);
            }
        }
        return false;
    }

    /**
     * In raw pixels, not dp, so the slop is smaller on denser screens.
     */
    private static final float SCROLL_UP_DIS = 10;

    /**
     * Returns true only on a move past SCROLL_UP_DIS toward an edge the content cannot scroll
     * past; from then on the rest of the gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //判断是否正在刷新
        if (!isRefreshing) {
            final int action = ev.getActionMasked();
            final int actionIndex = ev.getActionIndex();
            int pid = ev.getPointerId(actionIndex);
            float x = ev.getX(actionIndex);
            float y = ev.getY(actionIndex);

            //只处理第一个触摸点
            if (pid != 0) {
                // Pointer id 0 is the first finger of the gesture, so events from other fingers do
                // not move start or current.
                return super.onInterceptTouchEvent(ev);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {//第一个接触屏幕的点
                    start.set(x, y);
                    current.set(x, y);
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {//其他接触屏幕的点
                    // This only runs with pointer id 0, which happens when a finger is put down
                    // again while another one stays on the screen; the drag is then measured from
                    // the new touch point.
                    start.set(x, y);
                    current.set(x, y);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    current.set(x, y);
                    // Positive dy means the finger moved down.
                    float dy = current.y - start.y;
                    //可滑动向上的距离大于SCROLL_UP_DIS并且child不能向上滑动
                    if (dy > SCROLL_UP_DIS && !canChildScrollUp()) {
                        // Example: down at y=300, move to y=315 gives dy=15 > 10; if the content
                        // is at its top the gesture is taken for the header.
                        touchStatus = TOUCH_HEADER;
                        return true;
                    }
                    // Example: down at y=300, move to y=285 gives dy=-15 < -10, so it is taken for
                    // the footer when the content cannot scroll down.
                    if (dy < -SCROLL_UP_DIS && !canChildScrollDown()) {
                        touchStatus = TOUCH_FOOTER;
                        return true;
                    }
                    break;
                }
                // Up and cancel need nothing here; releases are handled in onTouchEvent.
                case MotionEvent.ACTION_UP: {
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    break;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    /**
     * Receives the gesture either after interception or when no child consumed the down; it drags
     * on move and, on release, starts a refresh or animates back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh the drag state is left as it is.
        if (isRefreshing) {
            return super.onTouchEvent(ev);
        } else {
            final int action = ev.getActionMasked();
            final int actionIndex = ev.getActionIndex();
            int pid = ev.getPointerId(actionIndex);
            float x = ev.getX(actionIndex);
            float y = ev.getY(actionIndex);
            //只处理第一个触摸点
            if (pid != 0) {
                return super.onTouchEvent(ev);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Returning true on down keeps further events of the gesture coming here when
                    // the content does not take the touch; touchStatus is cleared so the move code
                    // picks the side again.
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchStatus = TOUCH_NONE;
                        return true;
                    }
                    break;
                }
                // Any of these ends the drag; a second finger lifting with pointer id 0 releases
                // it as well.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (childView == null) {
                        break;
                    } else {
                        if (touchStatus == TOUCH_HEADER) {
                            boolean checkRefresh = false;
                            if (onCircleRefreshListener != null) {
                                // Asked on every header release, even one too short to refresh.
                                checkRefresh = onCircleRefreshListener.checkRefresh();
                            }
                            // All three must hold: header enabled, content dragged at least
                            // headerHeight, and the listener allowing a refresh.
                            if (header.isUseful() && (childView.getTranslationY() >= headerHeight && checkRefresh)) {
                                // Moves the content from the release point back to headerHeight,
                                // for example from 280px to 200px in 200ms at density 2.0; the
                                // header's height is not animated here.
                                relbackTopAnimator = ValueAnimator.ofFloat(childView.getTranslationY(), headerHeight);
                                relbackTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY(val);
                                        }
                                    }
                                });
                                relbackTopAnimator.setDuration(REL_BACK_TOP_DUR);
                                relbackTopAnimator.start();
                                header.releaseDrag();
                                // Set after the animator starts; from here on touches are ignored
                                // until backTopAnimator reaches 0.
                                isRefreshing = true;
                                if (onCircleRefreshListener != null) {
                                    onCircleRefreshListener.onRefresh();
                                }
                            } else {
                                // Animates the content offset and the header height together from
                                // the release point down to 0.
                                float curY = childView.getTranslationY();
                                ValueAnimator cAnimator = ValueAnimator.ofFloat(curY, 0);
                                cAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float curValue = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY((int) curValue);
                                        }
                                        header.getLayoutParams().height = (int) curValue;
                                        header.requestLayout();
                                    }
                                });
                                if (header.isUseful()) {
                                    // Time scales with distance: curY=100 with headerHeight=200
                                    // gives 600*100/200 = 300ms; a drag past headerHeight that the
                                    // listener refused takes longer, 300 gives 900ms.
                                    cAnimator.setDuration((long) (BACK_TOP_DUR * curY / headerHeight));
                                } else {
                                    // With the header disabled, every cancel takes the full 600ms.
                                    cAnimator.setDuration(BACK_TOP_DUR);
                                }
                                cAnimator.start();
                            }

                        } else if (touchStatus == TOUCH_FOOTER) {
                            boolean checkLoadMore = false;
                            if (onCircleRefreshListener != null) {
                                checkLoadMore = onCircleRefreshListener.checkLoadMore();
                            }
                            // Load-more also needs the footer status to differ from
                            // STATUS_NO_MORE, and an upward drag of at least footerHeight
                            // (translation at or below -footerHeight).
                            if (footer.isUseful() && footer.getStatus() != FooterView.STATUS_NO_MORE && (childView.getTranslationY() <= -footerHeight && checkLoadMore)) {
                                final float curY = childView.getTranslationY();
                                // Animated on positive distances: a release at -180 goes from 180
                                // to footerHeight, and each frame sets the offset to the negative
                                // value.
                                relbackBottomnimator = ValueAnimator.ofFloat(-curY, footerHeight);
                                relbackBottomnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY(-val);
                                        }
                                    }
                                });
                                relbackBottomnimator.setDuration(REL_BACK_BOTTOM_DUR);
                                relbackBottomnimator.start();
                                footer.releaseDrag();
                                // From here on touches are ignored until backBottomAnimator
                                // reaches 0.
                                isRefreshing = true;
                                if (onCircleRefreshListener != null) {
                                    onCircleRefreshListener.onLoadMore();
                                }
                            } else {
                                float curY = childView.getTranslationY();
                                // Runs on the positive distance -curY down to 0, shrinking the
                                // footer as the content comes back.
                                ValueAnimator cAnimator = ValueAnimator.ofFloat(-curY, 0);
                                cAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float curValue = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY((int) -curValue);
                                        }
                                        footer.getLayoutParams().height = (int) curValue;
                                        footer.requestLayout();
                                    }
                                });
                                if (footer.isUseful() && footer.getStatus() != FooterView.STATUS_NO_MORE) {
                                    // Example: curY=-50 with footerHeight=100 gives 50*600/100 =
                                    // 300ms.
                                    cAnimator.setDuration((long) (-curY * BACK_BOTTOM_DUR / footerHeight));
                                } else {
                                    cAnimator.setDuration(BACK_BOTTOM_DUR);
                                }
                                cAnimator.start();
                            }
                        }

                    }
                    break;
                }
                // A move after a down that this view took itself; the side is picked here when
                // onInterceptTouchEvent never saw the move.
                case MotionEvent.ACTION_MOVE: {
                    current.set(x, y);
                    float dy = current.y - start.y;
                    // The side is only chosen once per gesture; after that a reverse move only
                    // drags the same side back toward 0.
                    if (touchStatus == TOUCH_NONE) {
                        if (dy > SCROLL_UP_DIS && !canChildScrollUp()) {
                            touchStatus = TOUCH_HEADER;
                        } else if (dy < -SCROLL_UP_DIS && !canChildScrollDown()) {
                            touchStatus = TOUCH_FOOTER;
                        }
                    }
                    if (touchStatus == TOUCH_HEADER) {
                        // Clamped to 0..headerPullHeight: at density 2.0 a 400px pull holds at
                        // 300px, and moving above the start point holds at 0.
                        dy = Math.min(headerPullHeight, dy);
                        dy = Math.max(0, dy);
                        if (childView != null) {
                            childView.setTranslationY((int) dy);
                            header.getLayoutParams().height = (int) dy;
                            header.requestLayout();
                        }
                    } else if (touchStatus == TOUCH_FOOTER) {
                        // Clamped to -footerPullHeight..0; the footer gets the positive height
                        // -dy.
                        dy = Math.max(-footerPullHeight, dy);
                        dy = Math.min(0, dy);
                        if (childView != null) {
                            childView.setTranslationY((int) dy);
                            footer.getLayoutParams().height = (int) (-dy);
                            footer.requestLayout();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // The value the superclass returns is used for these events.
            return super.onTouchEvent(ev);
        }
    }
    /**
     * 结束刷新
     */
    public void finishRefreshing() {
        // Acts on the side of the last pull, because touchStatus keeps its value after the gesture
        // ends.
        if (touchStatus == TOUCH_HEADER) {
            // A pull to the top only stops the header, and the pull-down only stops the footer;
            // the retract and completeRefresh follow only when that view fires the OnViewAniDone
            // callback set in initAnim.
            header.setRefreshing(false);
        }

        if (touchStatus == TOUCH_FOOTER) {
            footer.stopRelresh();
        }
    }

    /**
     * Rounds half up: 6sp at scaledDensity 3.0 gives (int)(18 + 0.5) = 18px.
     */
    public int sp2px(float spValue) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * On a release, checkRefresh or checkLoadMore is asked first; if it allows and the drag passed
     * the threshold, onRefresh or onLoadMore is called. completeRefresh comes later, when the
     * retract animator reaches 0.
     */
    public interface OnCircleRefreshListener {
        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 完成刷新
         */
        void completeRefresh();

        /**
         * 检测是否可以刷新
         * @return true 可以刷新   false 不能刷新
         */
        boolean checkRefresh();
        /**
         * 检测是否可以加载更多
         * @return true 可以加载更多   false 不能加载更多
         */
        boolean checkLoadMore();
    }

    /**
     * Passing null is allowed, because every call site checks the field.
     */
    public void setOnRefreshListener(OnCircleRefreshListener onCircleRefreshListener) {
        this.onCircleRefreshListener = onCircleRefreshListener;
    }
}
