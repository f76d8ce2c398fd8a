// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library),
// written from the app's callers: a vertical box holding the refreshable view with an indicator
// row above and below it. Pulling down at the top (or up at the bottom) past a threshold, as the
// mode allows, shows "refreshing" and calls the listener; onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /**
         * Only three modes here; the library also has PULL_FROM_END and MANUAL_REFRESH_ONLY.
         */
        DISABLED, PULL_FROM_START, BOTH
    }

    /** Called when the user pulls down at the top or up at the bottom. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final String PULL_LABEL = "下拉刷新";
    static final String PULL_UP_LABEL = "上拉加载更多";
    static final String RELEASE_LABEL = "松开刷新";
    static final String REFRESHING_LABEL = "正在刷新…";

    /**
     * The indicators are plain text rows, where the library shows loading layouts with images that
     * move with the pull.
     */
    private final T mRefreshableView;
    private TextView mStartIndicator;
    private final TextView mEndIndicator;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownY;
    private int mPulling; // 0 none, 1 from start, -1 from end

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mStartIndicator = addStartIndicator(newIndicator(context));
        mEndIndicator = newIndicator(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mEndIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a pull down can start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its end, so a pull up can start. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the top indicator in place; subclasses may put it inside the refreshable view. */
    protected TextView addStartIndicator(TextView indicator) {
        addView(indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return indicator;
    }

    private TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(View.GONE);
        return tv;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the top indicator as refreshing and calls the pull-down listener. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(1);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = 0;
        mStartIndicator.setVisibility(View.GONE);
        mEndIndicator.setVisibility(View.GONE);
    }

    private void startRefresh(int direction) {
        mRefreshing = true;
        TextView indicator = direction > 0 ? mStartIndicator : mEndIndicator;
        indicator.setText(REFRESHING_LABEL);
        indicator.setVisibility(View.VISIBLE);
        if (mListener != null) {
            if (direction > 0) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detectPull(ev.getY() - mDownY);
        }
        return mPulling != 0;
    }

    private void detectPull(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = 1;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPulling = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // nothing below took the touch (an empty list): keep the gesture to see a pull
            mDownY = ev.getY();
            mPulling = 0;
            return true;
        }
        if (mPulling == 0) {
            if (action == MotionEvent.ACTION_MOVE) {
                detectPull(ev.getY() - mDownY);
            }
            return true;
        }
        float distance = (ev.getY() - mDownY) * mPulling;
        TextView indicator = mPulling > 0 ? mStartIndicator : mEndIndicator;
        if (action == MotionEvent.ACTION_MOVE) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(distance > mThreshold ? RELEASE_LABEL
                    : mPulling > 0 ? PULL_LABEL : PULL_UP_LABEL);
        } else if (action == MotionEvent.ACTION_UP && distance > mThreshold) {
            startRefresh(mPulling);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onRefreshComplete();
        }
        return true;
    }
}
