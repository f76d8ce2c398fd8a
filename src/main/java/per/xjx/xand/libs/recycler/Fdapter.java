/*
 * Adds refresh and load-more completion listeners on top of Edapter. refreshData clears the list
 * and then adds the new items, while loadMoreData only appends. Both notify the view and then fire
 * their listener. Subclasses supply requestRefresh and requestLoadMore, which start each kind of
 * fetch.
 */
package per.xjx.xand.libs.recycler;

import android.os.Handler;

import java.util.ArrayList;

/**
 * 基于标记通用于上拉加载, 下拉刷新的顶级Adapter
 * 
 * @param <T> 列表数据项类型
 */
public abstract class Fdapter<T> extends Edapter<T> {

    /**
     * Called with a null Message after each refreshData; its boolean result is ignored.
     */
    private Handler.Callback mRefreshComplete;
    private Handler.Callback mLoadMoreComplete;

    public Edapter<T> setRefreshComplete(Handler.Callback listener){
        mRefreshComplete = listener;
        return this;
    }

    public Edapter<T> setLoadMoreComplete(Handler.Callback listener){
        mLoadMoreComplete = listener;
        return this;
    }

    protected void callRefreshCompleteListener() {
        if (mRefreshComplete != null){
            mRefreshComplete.handleMessage(null);
        }
    }

    protected Handler.Callback getRefreshCompleteListener() {
        return mRefreshComplete;
    }

    protected void callLoadMoreCompleteListener() {
        if (mLoadMoreComplete != null){
            mLoadMoreComplete.handleMessage(null);
        }
    }

    protected Handler.Callback getLoadMoreCompleteListener() {
        return mLoadMoreComplete;
    }

    /**
     * 下拉刷新
     * @param datas
     */
    public void refreshData(ArrayList<T> datas){
        // Clearing first makes a refresh replace the list rather than extend it.
        clearData();
        addData(datas);
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so the listener fires once the view has been told of
        // the new data.
        callRefreshCompleteListener();
    }

    /**
     * 上拉加载
     * @param datas
     */
    public void loadMoreData(ArrayList<T> datas){
        // Existing items stay, and the new page goes after them.
        addData(datas);
        notifyDataSetChanged();
        callLoadMoreCompleteListener();
    }

    /**
     * 请求刷新
     * @param params
     */
    public abstract void requestRefresh(final Object... params);

    /**
     * 请求加载
     * @param params
     */
    public abstract void requestLoadMore(final Object... params);

}
