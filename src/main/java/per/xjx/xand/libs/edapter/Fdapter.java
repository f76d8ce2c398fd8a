/*
 * Adds a refresh and load-more cycle on top of Edapter: subclasses implement requestRefresh and
 * requestLoadMore to start fetching, and the results come back through refreshData or
 * loadMoreData. refreshData replaces the whole list while loadMoreData appends to it, and each
 * then notifies the view before firing its optional Handler.Callback.
 */
package per.xjx.xand.libs.edapter;

import android.os.Handler;

import java.util.ArrayList;

public abstract class Fdapter<T> extends Edapter<T> {
    private Handler.Callback mRefreshComplete, mLoadMoreComplete;

    public Edapter<T> setRefreshComplete(Handler.Callback callback) {
        mRefreshComplete = callback;
        return this;
    }

    public Edapter<T> setLoadMoreComplete(Handler.Callback callback) {
        mLoadMoreComplete = callback;
        return this;
    }


    protected void callRefreshCompleteListener() {
        if(mRefreshComplete != null)
            mRefreshComplete.handleMessage(null);
    }

    protected Handler.Callback getRefreshCompleteListener() {
        return mRefreshComplete;
    }

    protected void callLoadMoreCompleteListener() {
        if(mLoadMoreComplete != null)
            mLoadMoreComplete.handleMessage(null);
    }

    protected Handler.Callback getLoadMoreCompleteListener() {
        return mLoadMoreComplete;
    }

    public abstract void requestRefresh(Object... objects);

    public abstract void requestLoadMore(Object... objects);


    public void refreshData(ArrayList<T> datas) {
        clearData();
        addData(datas);
        notifyDataSetChanged();
        // Fired only after the clear, add and notify steps, so the listener runs once the new
        // contents are in place.
        callRefreshCompleteListener();
    }

    public void loadMoreData(ArrayList<T> datas) {
        addData(datas);
        notifyDataSetChanged();
        callLoadMoreCompleteListener();
    }

}
