package com.aldevik.common.commviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs that scrolls sideways. Tapping a tab selects it and tells the TabChangeListener;
 * setSelectedIndex only marks the tab as selected (View.setSelected) and scrolls it into view.
 */
public class HorizontalScrollTabView extends HorizontalScrollView {

    private LinearLayout mTabs;
    private TabChangeListener mTabChangeListener;
    /**
     * -1 means no tab is selected.
     */
    private int mSelectedIndex = -1;

    public HorizontalScrollTabView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // Lets the tab row fill the bar when it is narrower, which finishAdd's equal shares need.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabChangeListener(TabChangeListener listener) {
        mTabChangeListener = listener;
    }

    /**
     * Adds a tab at the end.
     */
    public void addItem(View item) {
        // The index is fixed when the tab is added; tabs are never removed here.
        final int index = mTabs.getChildCount();
        mTabs.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A tab added after setSelectedIndex already shows as selected.
        item.setSelected(index == mSelectedIndex);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks and scrolls first, then tells the listener.
                setSelectedIndex(index);
                if (mTabChangeListener != null) {
                    mTabChangeListener.onTabChange(index);
                }
            }
        });
    }

    /**
     * Called once the tabs are added and the bar is laid out: when they are narrower than the bar
     * they share its width evenly.
     */
    public void finishAdd() {
        // Before layout every width is 0, so nothing changes and this must run after layout.
        int count = mTabs.getChildCount();
        int tabsWidth = 0;
        for (int i = 0; i < count; i++) {
            tabsWidth += mTabs.getChildAt(i).getWidth();
        }
        if (count > 0 && tabsWidth < getWidth()) {
            for (int i = 0; i < count; i++) {
                // Width 0 and weight 1 give each tab an equal part: 4 tabs on a 400 px bar get 100
                // px each.
                mTabs.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    public void setSelectedIndex(int index) {
        // An index out of range clears every tab and does not scroll.
        mSelectedIndex = index;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == index);
        }
        if (index >= 0 && index < mTabs.getChildCount()) {
            final View tab = mTabs.getChildAt(index);
            // Posted so that the tab's position is known after layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: bar 400, tab left 600, width 100 gives scroll 450. The
                    // scroll position is clamped at both ends.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    public interface TabChangeListener {
        void onTabChange(int index);
    }
}
