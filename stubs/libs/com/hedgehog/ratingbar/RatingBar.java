// Stand-in for the star rating view (com.hedgehog.ratingbar), written from the app's callers: a
// row of drawn stars (no custom XML attributes; the count and rating are set in code). When
// clickable, tapping the n-th star sets the rating to n and tells the listener.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private float mStar;
    private boolean mClickable;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, no XML attributes (star count, images, size, padding, clickable) are
     * read, and stars are drawn shapes rather than drawables.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setStarCount(5);
    }

    public void setStarCount(int count) {
        removeAllViews();
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int rating = i + 1;
            StarView star = new StarView(getContext());
            star.setContentDescription(String.valueOf(rating));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        setStar(rating);
                        if (mListener != null) {
                            mListener.onRatingChange(rating);
                        }
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        setStar(mStar);
    }

    /**
     * A fraction fills a star by its exact share here: 3.3 fills three stars and 0.3 of the
     * fourth. The library shows whole stars plus at most one half-star image.
     */
    public void setStar(float star) {
        mStar = star;
        for (int i = 0; i < getChildCount(); i++) {
            ((StarView) getChildAt(i)).setFill(Math.max(0f, Math.min(1f, star - i)));
        }
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /** One star, filled from the left by the given share (0 to 1). */
    private static class StarView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private float mFill;

        StarView(Context context) {
            super(context);
        }

        void setFill(float fill) {
            mFill = fill;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy) * 0.9f;
            mPath.reset();
            for (int i = 0; i < 10; i++) {
                double a = Math.PI / 2 + i * Math.PI / 5;
                float radius = i % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(a));
                float y = cy - (float) (radius * Math.sin(a));
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawPath(mPath, mPaint);
            if (mFill > 0) {
                canvas.save();
                canvas.clipRect(0, 0, getWidth() * mFill, getHeight());
                mPaint.setColor(Color.parseColor("#FFB300"));
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
        }
    }
}
