/*
 * Replaces the platform fast scroller with a section index drawn along the right edge of the list.
 * setFastScrollEnabled only toggles a flag. draw paints the adapter's sections in equal-height
 * cells, and onTouchEvent maps a touch in that strip to a section and jumps there. Both paths look
 * the indexer up again through indexer() each time, so nothing is drawn or intercepted until the
 * flag is on and the adapter (or the adapter wrapped by the header wrapper) is a SectionIndexer
 * with at least one section.
 */
package com.aldevik.smartschool.view.IndexListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 带字母索引条的列表：打开快速滚动且适配器实现 SectionIndexer 时，右侧画出各分组的索引，
 * 按住或滑过索引时跳到该分组的第一行（列表头之后）
 */
public class IndexableListView extends ListView {

    private boolean indexEnabled = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isFastScrollEnabled() {
        return indexEnabled;
    }

    /**
     * Adding header views wraps the adapter in HeaderViewListAdapter, so the wrapped adapter is
     * the one checked; returns null when neither is a SectionIndexer.
     */
    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    /**
     * Width of both the touch strip and the drawing column: 24 dp, e.g. 72 px at density 3.
     */
    private int barWidth() {
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        SectionIndexer indexer = indexer();
        if (!indexEnabled || indexer == null || indexer.getSections().length == 0) {
            return;
        }
        Object[] sections = indexer.getSections();
        // Each section gets an equal slice of the height, e.g. 27 sections on 1350 px give 50 px
        // cells; text is capped at 80% of a cell or 12 dp, whichever is smaller.
        float cell = (float) getHeight() / sections.length;
        paint.setColor(Color.parseColor("#8c8c8c"));
        paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().density));
        paint.setTextAlign(Paint.Align.CENTER);
        float x = getWidth() - barWidth() / 2f;
        for (int i = 0; i < sections.length; i++) {
            // The baseline sits at the cell top plus half of (cell + text size), which roughly
            // centres the glyph: a 50 px cell with 36 px text puts the baseline 43 px into the
            // cell.
            canvas.drawText(String.valueOf(sections[i]), x, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        SectionIndexer indexer = indexer();
        // Only touches whose x falls in the rightmost barWidth pixels are consumed here; all
        // others scroll the list normally.
        if (indexEnabled && indexer != null && indexer.getSections().length > 0
                && ev.getX() >= getWidth() - barWidth()) {
            if (ev.getAction() != MotionEvent.ACTION_CANCEL) {
                int count = indexer.getSections().length;
                // y is scaled to a section and clamped to the valid range, e.g. y 700 on 1350 px
                // with 27 sections gives 700*27/1350 = 14.
                int section = Math.max(0, Math.min(count - 1, (int) (ev.getY() * count / getHeight())));
                // Indexer positions count rows of the wrapped adapter, so the header rows are
                // added to land on the right list row.
                setSelection(getHeaderViewsCount() + indexer.getPositionForSection(section));
            }
            // Cancel is still consumed but causes no jump.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
