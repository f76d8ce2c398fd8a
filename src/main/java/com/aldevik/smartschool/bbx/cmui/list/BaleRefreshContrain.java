/*
 * Wraps one scrollable child in a FrameLayout and turns vertical drags past its top or bottom edge
 * into pull-to-refresh and pull-to-load-more gestures. Once the scroll checks show the child is at
 * an edge, touch handling moves the child by the clamped drag distance and sizes a HeaderView or
 * FooterView to match. On release, OnCircleRefreshListener is asked whether to go ahead. If the
 * drag passed the threshold, the child settles at the header or footer height and isRefreshing
 * blocks further gestures. The return animators start only from the header's and footer's
 * viewAniDone callbacks; they clear isRefreshing and call completeRefresh at zero. The header,
 * footer, child reference and return animators are set up in a posted runnable, so they exist only
 * after that message runs.
 */
package com.aldevik.smartschool.bbx.cmui.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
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

public class BaleRefreshContrain extends FrameLayout {

    /**
     * Which edge the current gesture is pulling; TOUCH_NONE means no pull has been claimed yet.
     */
    private final int TOUCH_NONE = 0;
    private final int TOUCH_HEADER = 1;
    private final int TOUCH_FOOTER = 2;
    /**
     * Reset only on ACTION_DOWN outside a refresh, so it still names the pulled side when
     * finishRefreshing is called.
     */
    private int touchStatus = TOUCH_NONE;

    private View childView;

    /**
     * start is the touch-down point recorded in onInterceptTouchEvent; drag distance is always
     * current.y minus start.y.
     */
    private PointF start, current;
    /**
     * Maximum downward travel in pixels; drags are clamped to this in onTouchEvent.
     */
    private float headerPullHeight;
    /**
     * Pull distance needed to trigger a refresh, and the offset the child rests at while
     * refreshing; backTopAnimator runs from here to 0.
     */
    private float headerHeight;
    /**
     * Maximum upward travel in pixels, used as a negative clamp.
     */
    private float footerPullHeight;
    /**
     * Pull distance needed to trigger load-more, and the offset the child rests at during loading.
     */
    private float footerHeight;

    private HeaderView header;
    private FooterView footer;

    /**
     * While true, both touch methods return early to the superclass, so no new pull can start
     * until a return animator reaches zero.
     */
    private boolean isRefreshing;

    /**
     * Return animators for after a refresh or load finishes; 600 ms also sets the full-distance
     * length of a cancelled pull's snap back.
     */
    private ValueAnimator backTopAnimator;
    private final long BACK_TOP_DUR = 600;
    private ValueAnimator backBottomAnimator;
    private final long BACK_BOTTOM_DUR = 600;
    /**
     * Short 200 ms animators that settle the released child at the header or footer height when a
     * refresh or load begins.
     */
    private ValueAnimator relbackTopAnimator;
    private final long REL_BACK_TOP_DUR = 200;
    private ValueAnimator relbackBottomnimator;
    private final long REL_BACK_BOTTOM_DUR = 200;

    /**
     * May be null; every call through it is guarded, and with no listener checkRefresh and
     * checkLoadMore count as false.
     */
    private OnCircleRefreshListener onCircleRefreshListener;

    /**
     * Header settings are stored here so addHeader can apply them after the posted setup runs.
     */
    private boolean isHeaderUseful;
    private int headerBackColor = 0xff8b90af;
    private int headerForeColor = 0xffffffff;
    private int headerCircleSmaller = 6;

    /**
     * Without XML attributes these keep Java defaults: false, colour 0 and size 0.
     */
    private boolean isFooterUseful;
    private int footerBackColor;
    private int footerHiniColor;
    private int footerHiniSize;
    private int footerPrgressColor;

    public BaleRefreshContrain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public BaleRefreshContrain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaleRefreshContrain(Context context) {
        this(context, null, 0);
    }

    /**
     * Converts the dp sizes to pixels and creates the header and footer at once, but defers
     * attaching them until a posted runnable. Only then does getChildAt(0) return the content
     * view.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (getChildCount() > 1) {
            throw new RuntimeException("you can only attach one child");
        }

        start = new PointF();
        current = new PointF();
        // Each size goes through the display density; at density 2.0, 150 dp becomes 300 px and
        // 100 dp becomes 200 px.
        headerPullHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
        headerHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        footerPullHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        footerHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

        // Created eagerly so the public setters, which check for null, work before the posted
        // setup has run.
        header = new HeaderView(getContext());
        footer = new FooterView(getContext());

        setAttrs(attrs);
        // Runs after the current message, once children from inflation are attached. childView is
        // read first so it is index 0, then header and footer are added after it, and initAnim
        // needs headerHeight and footerHeight.
        post(new Runnable() {
            @Override
            public void run() {
                childView = getChildAt(0);
                addHeader();
                addFooter();
                initAnim();
            }
        });
    }

    /**
     * Reads the custom attributes only when an AttributeSet is given. An XML-inflated view uses
     * the attribute defaults, so the header colour becomes 0xff888888 rather than the field's
     * initial value.
     */
    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaleRefreshContrain);
            isHeaderUseful = typedArray.getBoolean(R.styleable.BaleRefreshContrain_circle_header_useful, true);
            headerBackColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_header_backgroundColor, 0xff888888);
            headerForeColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_header_foregroundColor, 0xffffffff);
            isFooterUseful = typedArray.getBoolean(R.styleable.BaleRefreshContrain_circle_footer_useful, true);
            footerBackColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_footer_backgroundColor, 0xff888888);
            footerHiniColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_footer_hint_text_color, 0xffffffff);
            // Default hint text size is 6 sp converted through sp2px.
            footerHiniSize = typedArray.getDimensionPixelSize(R.styleable.BaleRefreshContrain_circle_footer_hint_text_size, sp2px(6));
            footerPrgressColor = typedArray.getColor(R.styleable.BaleRefreshContrain_circle_footer_progress_color, 0xffffffff);
            typedArray.recycle();
        }
    }

    /**
     * Starts with height 0, so the header is invisible until a drag or animation sets its layout
     * height.
     */
    private void addHeader() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        header.setLayoutParams(params);
        header.setUseful(isHeaderUseful);
        header.setAniBackColor(headerBackColor);
        header.setAniForeColor(headerForeColor);
        header.setRadius(headerCircleSmaller);
        addView(header);
    }

    /**
     * Acts only when the value changes, and applies it to the existing header view as well as
     * storing it for addHeader.
     */
    public void setUseHeader(boolean isUseful) {
        if (header != null && isHeaderUseful != isUseful) {
            this.isHeaderUseful = isUseful;
            header.setUseful(isHeaderUseful);
        }
    }

    /**
     * 刷新动画的颜色
     */
    public void setHeaderForeColor(int headerForeColor) {
        // Stores the colour and pushes it to the header at once; addHeader applies the stored
        // value again when the view is attached.
        if (header != null) {
            this.headerForeColor = headerForeColor;
            header.setAniForeColor(this.headerForeColor);
        }
    }

    /**
     * 刷新动画的背景颜色
     */
    public void setHeaderBackColor(int headerBackColor) {
        if (header != null) {
            this.headerBackColor = headerBackColor;
            header.setAniBackColor(this.headerBackColor);
        }
    }

    /**
     * 刷新元的anim的大小
     */
    public void setHeaderRadius(int radius) {
        if (header != null) {
            this.headerCircleSmaller = radius;
            header.setRadius(this.headerCircleSmaller);
        }
    }

    /**
     * Pinned to the bottom with height 0, mirroring addHeader; its height grows with upward drags.
     */
    private void addFooter() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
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

    /**
     * Only a change of value is applied, as with setUseHeader.
     */
    public void setUseFooter(boolean isUseful) {
        if (footer != null && isFooterUseful != isUseful) {
            this.isFooterUseful = isUseful;
            footer.setUseful(isFooterUseful);
        }
    }

    /**
     * 底部view的背景色
     */
    public void setFooterBackgroundColor(int footerBackgroundColor) {
        if (footer != null) {
            this.footerBackColor = footerBackgroundColor;
            footer.setBackgroundColor(footerBackColor);
        }
    }

    /**
     * 上拉提示文字的颜色
     */
    public void setFooterHiniTextColor(int footerHiniTextColor) {
        if (footer != null) {
            this.footerHiniColor = footerHiniTextColor;
            footer.setHiniTextColor(footerHiniColor);
        }
    }

    /**
     * 提示文字的大小
     */
    public void setFooterHiniTextSize(int footerHiniSize) {
        if (footer != null) {
            this.footerHiniSize = footerHiniSize;
            footer.setHiniTextSize(footerHiniSize);
        }
    }

    /**
     * 进度条的颜色
     */
    public void setFooterProgressColor(int footerPrgressColor) {
        if (footer != null) {
            this.footerPrgressColor = footerPrgressColor;
            footer.setProgressColor(footerPrgressColor);
        }
    }

    /**
     * Builds the two return animators and connects them to the header and footer callbacks.
     * Nothing else starts them, so a refresh ends only when HeaderView or FooterView calls
     * viewAniDone.
     */
    private void initAnim() {
        // Integer animation from the refresh offset to 0 that moves the child and the header
        // height together.
        backTopAnimator = ValueAnimator.ofInt((int) headerHeight, 0);
        backTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                if (childView != null)
                    childView.setTranslationY(val);
                // Only the frame that reaches 0 during a refresh clears isRefreshing before
                // notifying, so completeRefresh sees touch handling enabled again.
                if (val == 0 && isRefreshing) {
                    isRefreshing = false;
                    if (onCircleRefreshListener != null)
                        onCircleRefreshListener.completeRefresh();
                }
                header.getLayoutParams().height = val;
                header.requestLayout();
            }
        });
        backTopAnimator.setDuration(BACK_TOP_DUR);
        // Same as backTopAnimator for the bottom edge; the child's translation is negated because
        // it sits above its resting place.
        backBottomAnimator = ValueAnimator.ofInt((int) footerHeight, 0);
        backBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                if (childView != null)
                    childView.setTranslationY(-val);
                // The footer is reset before the flag clears and the listener is told, so it is
                // ready for the next load-more.
                if (val == 0 && isRefreshing) {
                    footer.reset();
                    isRefreshing = false;
                    if (onCircleRefreshListener != null)
                        onCircleRefreshListener.completeRefresh();
                }
                footer.getLayoutParams().height = val;
                footer.requestLayout();
            }
        });
        backBottomAnimator.setDuration(BACK_BOTTOM_DUR);
        // The listeners are registered here, inside the posted setup, so a viewAniDone before that
        // point has nothing to start.
        if (header != null)
            header.setOnViewAniDone(new HeaderView.OnViewAniDone() {
                @Override
                public void viewAniDone() {
                    backTopAnimator.start();
                }
            });
        if (footer != null)
            footer.setOnViewAniDone(new FooterView.OnViewAniDone() {
                @Override
                public void viewAniDone() {
                    backBottomAnimator.start();
                }
            });
    }

    /**
     * True if the content can still scroll toward its top, so a downward drag should scroll it
     * rather than pull the header. A ViewGroup counts if it or any visible direct child can scroll
     * up (direction -1); deeper descendants are not checked.
     */
    private boolean canChildScrollUp() {
        if (this.childView != null) {
            if (this.childView instanceof ViewGroup) {
                // 如果滚动的内容是viewgroup 迭代分发.
                boolean canChildScrollUp = ViewCompat.canScrollVertically(this.childView, -1);
                if (canChildScrollUp) {
                    return true;
                }
                // Example: a plain container holding a visible list that is not at its top returns
                // true here even though the container itself cannot scroll.
                int childCount = ((ViewGroup) this.childView).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childItemView = ((ViewGroup) this.childView).getChildAt(i);
                    if (childItemView != null && childItemView.getVisibility() == View.VISIBLE) {
                        canChildScrollUp = ViewCompat.canScrollVertically(childItemView, -1);
                        if (canChildScrollUp) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return ViewCompat.canScrollVertically(this.childView, -1);
            }
        } else {
            return false;
        }
    }

    /**
     * Mirror of canChildScrollUp with direction 1: true if the content can still scroll toward its
     * bottom, which blocks the footer pull.
     */
    private boolean canChildScrollDown() {
        if (this.childView != null) {
            if (this.childView instanceof ViewGroup) {
                // 如果滚动的内容是viewgroup 迭代分发.
                boolean canChildScrollDown = ViewCompat.canScrollVertically(this.childView, 1);
                if (canChildScrollDown) {
                    return true;
                }
                int childCount = ((ViewGroup) this.childView).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childItemView = ((ViewGroup) this.childView).getChildAt(i);
                    if (childItemView != null && childItemView.getVisibility() == View.VISIBLE) {
                        canChildScrollDown = ViewCompat.canScrollVertically(childItemView, 1);
                        if (canChildScrollDown) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return ViewCompat.canScrollVertically(this.childView, 1);
            }
        } else {
            return false;
        }
    }

    /**
     * Takes the gesture away from the child once it moves more than 10 px vertically toward an
     * edge the child cannot scroll past. From then on events go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh gestures pass straight to the child and touchStatus stays untouched.
        if (isRefreshing) {
            return super.onInterceptTouchEvent(event);
        }
        final int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        float curX = event.getX(pointerIndex);
        float curY = event.getY(pointerIndex);
        // only the first pointer drives the pull gesture
        if (pointerId == 0) {
            switch (action) {
                // Recording both points here gives onTouchEvent its start position, because a
                // ViewGroup sees ACTION_DOWN here before dispatch.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    start.set(curX, curY);
                    current.set(curX, curY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    current.set(curX, curY);
                    float distY = current.y - start.y;
                    // Example: a 12 px downward move with the list at its top sets TOUCH_HEADER
                    // and intercepts; a 12 px move while the list can still scroll up is left to
                    // the list.
                    if (distY > 10 && !canChildScrollUp()) {
                        touchStatus = TOUCH_HEADER;
                        return true;
                    } else if (distY < -10 && !canChildScrollDown()) {
                        touchStatus = TOUCH_FOOTER;
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Drives the pull: moves set the child offset and header or footer height, and release either
     * starts a refresh or load, or animates back to 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing) {
            return super.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        float curX = event.getX(pointerIndex);
        float curY = event.getY(pointerIndex);
        // only the first pointer drives the pull gesture
        if (pointerId == 0) {
            switch (action) {
                // Returning true keeps the following move and up events coming here when no child
                // consumed the down.
                case MotionEvent.ACTION_DOWN:
                    touchStatus = TOUCH_NONE;
                    return true;
                // A second finger lifting counts as a release only if its id is 0, because of the
                // pointerId check above.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (childView != null) {
                        if (touchStatus == TOUCH_HEADER) {
                            // The listener is asked on every header release, before the distance
                            // check, and the refresh needs its approval.
                            boolean useRefresh = false;
                            if (onCircleRefreshListener != null)
                                useRefresh = onCircleRefreshListener.checkRefresh();
                            // Example: with headerHeight 200 px, releasing at 210 px with approval
                            // starts a refresh; releasing at 190 px snaps back.
                            if (header.isUseful() && childView.getTranslationY() >= headerHeight && useRefresh) {
                                // Settles from the released offset, up to headerPullHeight, to
                                // exactly headerHeight. The header's height stays at its last
                                // dragged value until backTopAnimator sets it.
                                relbackTopAnimator = ValueAnimator.ofFloat(childView.getTranslationY(), headerHeight);
                                relbackTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null)
                                            childView.setTranslationY(val);
                                    }
                                });
                                relbackTopAnimator.setDuration(REL_BACK_TOP_DUR);
                                relbackTopAnimator.start();
                                // isRefreshing is set before onRefresh, so touches during the
                                // listener call are already blocked.
                                header.releaseDrag();
                                isRefreshing = true;
                                if (onCircleRefreshListener != null)
                                    onCircleRefreshListener.onRefresh();
                            } else {
                                // Cancelled pull: child and header return together from the
                                // current offset to 0.
                                float yval = childView.getTranslationY();
                                ValueAnimator cAnimator = ValueAnimator.ofFloat(yval, 0);
                                cAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null) {
                                            childView.setTranslationY((int) val);
                                        }
                                        header.getLayoutParams().height = (int) val;
                                        header.requestLayout();
                                    }
                                });
                                // Duration scales with distance: a 100 px release with
                                // headerHeight 200 px takes 600 × 100 / 200 = 300 ms. A full 300
                                // px pull takes 900 ms.
                                if (header.isUseful())
                                    cAnimator.setDuration((long) (BACK_TOP_DUR * yval / headerHeight));
                                else
                                    cAnimator.setDuration(BACK_TOP_DUR);
                                cAnimator.start();
                            }
                        } else if (touchStatus == TOUCH_FOOTER) {
                            // As for the header, the load-more listener is asked first. The footer
                            // must be useful, its status must not be 6, and the child must be at
                            // least footerHeight above rest.
                            boolean loadmore = false;
                            if (onCircleRefreshListener != null)
                                loadmore = onCircleRefreshListener.checkLoadMore();
                            if (footer.isUseful() && footer.getStatus() != 6 && childView.getTranslationY() <= -footerHeight && loadmore) {
                                float yVal = childView.getTranslationY();
                                // Works with the positive distance -yVal, so it runs from the
                                // released distance to footerHeight and negates again when it sets
                                // the translation.
                                relbackBottomnimator = ValueAnimator.ofFloat(-yVal, footerHeight);
                                relbackBottomnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null)
                                            childView.setTranslationY(-val);
                                    }
                                });
                                relbackBottomnimator.setDuration(REL_BACK_BOTTOM_DUR);
                                relbackBottomnimator.start();
                                footer.releaseDrag();
                                isRefreshing = true;
                                if (onCircleRefreshListener != null)
                                    onCircleRefreshListener.onLoadMore();
                            } else {
                                // Cancelled upward pull: the positive distance animates to 0 while
                                // the footer shrinks with it.
                                float yval = childView.getTranslationY();
                                ValueAnimator cAnimator = ValueAnimator.ofFloat(-yval, 0);
                                cAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        if (childView != null)
                                            childView.setTranslationY((int) -val);
                                        footer.getLayoutParams().height = (int) val;
                                        footer.requestLayout();
                                    }
                                });
                                // yval is negative here, so the leading minus makes the duration
                                // positive. With footerHeight 100 px, releasing at -50 px gives
                                // 600 × 50 / 100 = 300 ms.
                                if (footer.isUseful() && footer.getStatus() != 6)
                                    cAnimator.setDuration((long) (-BACK_BOTTOM_DUR * yval / footerHeight));
                                else
                                    cAnimator.setDuration(BACK_BOTTOM_DUR);
                                cAnimator.start();
                            }
                        }
                    }
                    break;

                // Also decides the side here, for gestures where intercept did not claim them;
                // once set, the side is kept for the rest of the gesture.
                case MotionEvent.ACTION_MOVE:
                    current.set(curX, curY);
                    float distY = current.y - start.y;
                    if (touchStatus == TOUCH_NONE) {
                        if (distY > 10 && !canChildScrollUp()) {
                            touchStatus = TOUCH_HEADER;
                        } else if (distY < -10 && !canChildScrollDown()) {
                            touchStatus = TOUCH_FOOTER;
                        }
                    }
                    // The offset is clamped to 0..headerPullHeight, so dragging back past the
                    // start point leaves the child at rest instead of pulling the footer.
                    if (touchStatus == TOUCH_HEADER) {
                        distY = Math.min(headerPullHeight, distY);
                        distY = Math.max(0, distY);
                        if (childView != null) {
                            childView.setTranslationY((int) (distY));
                            header.getLayoutParams().height = (int) distY;
                            header.requestLayout();
                        }
                    } else if (touchStatus == TOUCH_FOOTER) {
                        // Clamped to -footerPullHeight..0; the footer height uses the positive
                        // value.
                        distY = Math.max(-footerPullHeight, distY);
                        distY = Math.min(0, distY);
                        if (childView != null) {
                            childView.setTranslationY((int) distY);
                            footer.getLayoutParams().height = (int) -distY;
                            footer.requestLayout();
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only forwards the end of a refresh to the header or footer. The child slides back and
     * completeRefresh fires only after their viewAniDone starts a return animator.
     */
    public void finishRefreshing() {
        // touchStatus changes only with a new touch outside a refresh, so during a refresh this
        // refers to the side of the pull that started it.
        if (touchStatus == TOUCH_HEADER) {
            header.setRefreshing(false);
        }
        if (touchStatus == TOUCH_FOOTER) {
            footer.stopRelresh();
        }
    }

    /**
     * Rounds to the nearest pixel; at scaledDensity 2.0, 6 sp gives 6 × 2 + 0.5 = 12.5, which
     * truncates to 12.
     */
    public int sp2px(float spValue) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Replaces any earlier listener; passing null disables refresh and load-more, since the checks
     * then count as false.
     */
    public void setOnRefreshListener(OnCircleRefreshListener onCircleRefreshListener) {
        this.onCircleRefreshListener = onCircleRefreshListener;
    }

    /**
     * Callbacks for the pull gestures. The two check methods allow or veto a release, the on
     * methods start work after isRefreshing is set, and completeRefresh reports that the return
     * animation has reached 0.
     */
    public interface OnCircleRefreshListener {
        /**
         * Called on each release of a header pull, whatever the distance.
         */
        boolean checkRefresh();

        void onRefresh();

        boolean checkLoadMore();

        void onLoadMore();

        /**
         * Shared by both edges; called after isRefreshing has been cleared.
         */
        void completeRefresh();
    }
}
