// Stand-in for the pull-to-refresh library's ListView (com.handmark.pulltorefresh.library),
// written from the app's callers. The top indicator is the ListView's header row, so list
// positions count it as row 0 (the app's item listeners subtract one).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected TextView addStartIndicator(TextView indicator) {
        FrameLayout header = new FrameLayout(getContext());
        header.addView(indicator, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(header, null, false);
        getRefreshableView().setHeaderDividersEnabled(false);
        return indicator;
    }
}
