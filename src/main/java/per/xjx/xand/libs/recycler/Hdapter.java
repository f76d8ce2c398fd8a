/*
 * Builds a concrete paged adapter from pluggable parts instead of subclassing. View types come
 * from an optional callback and map to registered layouts. Binding runs every InitViewCallback in
 * turn. Refresh and load-more requests are forwarded to RequestRefresh and RequestLoadMore objects
 * set by the caller.
 */
package per.xjx.xand.libs.recycler;

import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Hdapter<T> extends Gdapter<T> {

    //布局
    private HashMap<Integer, Integer> layout = new HashMap<>();
    //回调
    private ArrayList<InitViewCallback<T>> callbacks = new ArrayList<>();
    //回调
    private ItemViewTypeCallback viewTypeCallback;

    private RequestRefresh requestRefresh;
    private RequestLoadMore requestLoadMore;

    /**
     * 为一种viewType添加item布局
     * @param type
     * @param layout
     * @return
     */
    public Hdapter<T> addItemLayout(int type, @LayoutRes int layout) {
        // A second call with the same type replaces the earlier layout.
        this.layout.put(type, layout);
        return this;
    }

    /**
     * 添加一个item初始化数据的实现类
     * @param callback
     * @return
     */
    public Hdapter<T> addInitViewCallback(InitViewCallback<T> callback) {
        // The same callback may be added twice and then runs twice per bind.
        this.callbacks.add(callback);
        return this;
    }

    public RequestRefresh getRequestRefresh() {
        return requestRefresh;
    }

    public void setRequestRefresh(RequestRefresh requestRefresh) {
        this.requestRefresh = requestRefresh;
    }

    public RequestLoadMore getRequestLoadMore() {
        return requestLoadMore;
    }

    public void setRequestLoadMore(RequestLoadMore requestLoadMore) {
        this.requestLoadMore = requestLoadMore;
    }

    /**
     * 移除一个item初始化数据的实现类
     * @param callback
     * @return
     */
    public Hdapter<T> removeInitViewCallback(InitViewCallback callback) {
        // ArrayList.remove drops only the first matching entry.
        this.callbacks.remove(callback);
        return this;
    }

    /**
     * 设置RecyclerView中的item获取viewType的接口
     * @param viewTypeCallback
     */
    public void setViewTypeCallback(ItemViewTypeCallback viewTypeCallback){
        this.viewTypeCallback = viewTypeCallback;
    }

    @Override
    final public int getItemViewType(int position) {
        // Without a view-type callback every position is type 0, so a layout must be registered
        // for type 0.
        return viewTypeCallback != null ? viewTypeCallback.getItemViewType(position) : 0;
    }

    @Override
    final public int getItemLayout(int viewType) {
        // An unregistered type yields null, and unboxing it to int throws NullPointerException.
        return layout.get(viewType);
    }

    @Override
    public final void onInitItemView(ViewHolder holer, View itemView, int position, T t, int viewType) {
        // Every callback runs for each bound item, in the order it was added.
        for (InitViewCallback<T> callback : callbacks){
            callback.onInitItemView(holer,itemView,position,t, viewType);
        }
    }

    @Override
    public void requestRefresh(Object... params) {
        // Does nothing when no RequestRefresh has been set.
        if (null != requestRefresh){
            requestRefresh.requestRefresh(params);
        }
    }

    @Override
    public void requestLoadMore(Object... params) {
        // Does nothing when no RequestLoadMore has been set.
        if (null != requestLoadMore){
            requestLoadMore.requestLoadMore(params);
        }
    }

    /**
     * RecyclerView中的item获取viewType的接口
     */
    public interface ItemViewTypeCallback {
        int getItemViewType(int position);
    }

    /**
     * 每个 item 初始化的接口
     *
     * @param <T>
     */
    public interface InitViewCallback<T> {
        void onInitItemView(ViewHolder holer, View itemView, int position, T t, int viewType);
    }


    /**
     * Receives the varargs array from requestRefresh unchanged.
     */
    public interface RequestRefresh{

        void requestRefresh(Object[] params);
    }

    public interface RequestLoadMore{

        void requestLoadMore(Object[] params);
    }
}
