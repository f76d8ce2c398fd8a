/*
 * Concrete adapter configured through callbacks instead of subclassing. addItemLayout maps view
 * types to layout resources, an optional ItemViewTypeCallback picks the type for each position,
 * and every registered InitViewCallback binds each item view in turn. Refresh and load-more
 * requests go to optional RequestRefresh and RequestLoadMore handlers, and with none set a request
 * does nothing.
 */
package per.xjx.xand.libs.edapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Hdapter<T> extends Gdapter<T> {
    /**
     * Maps view type to layout resource id; putting the same type again replaces the earlier
     * layout.
     */
    private HashMap<Integer, Integer> layout = new HashMap<>();
    private ItemViewTypeCallback viewTypeCallback;
    private ArrayList<InitViewCallback<T>> callbacks = new ArrayList<>();
    private RequestRefresh requestRefresh;
    private RequestLoadMore requestLoadMore;


    public Hdapter<T> addItemLayout(int viewType, @LayoutRes int layoutRes) {
        layout.put(viewType, layoutRes);
        return this;
    }

    public Hdapter<T> addInitViewCallback(InitViewCallback<T> callback) {
        // Duplicates are not filtered, so a callback added twice runs twice for every item.
        callbacks.add(callback);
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

    public Hdapter<T> removeInitViewCallback(InitViewCallback callback) {
        // ArrayList.remove drops only the first equal entry, so one call removes one copy of a
        // duplicated callback.
        callbacks.remove(callback);
        return this;
    }

    public void setViewTypeCallback(ItemViewTypeCallback viewTypeCallback) {
        this.viewTypeCallback = viewTypeCallback;
    }

    @Override
    public final int getItemViewType(int position) {
        // With no type callback, every position is type 0, so a layout must then be registered for
        // type 0.
        return viewTypeCallback != null ? viewTypeCallback.getItemViewType(position) : 0;
    }

    @Override
    public final int getItemLayout(int viewType) {
        // Every type that getItemViewType returns must be registered first, because get on a
        // missing key yields null, which cannot unbox to int.
        return layout.get(viewType);
    }

    @Override
    public final void onInitItemView(View view, int position, T data, int viewType) {
        for (InitViewCallback<T> callback : callbacks) {
            // Callbacks run in the order they were added, each receiving the same view and data.
            callback.onInitItemView(view, position, data, viewType);
        }
    }

    @Override
    public void requestRefresh(Object... objects) {
        if(requestRefresh != null) requestRefresh.requestRefresh(objects);
    }

    @Override
    public void requestLoadMore(Object... objects) {
        if(requestLoadMore != null) requestLoadMore.requestLoadMore(objects);
    }

    public interface InitViewCallback<T> {
        void onInitItemView(View view, int position, T data, int viewType);
    }

    public interface ItemViewTypeCallback {
        int getItemViewType(int position);
    }

    public interface RequestRefresh{
        void requestRefresh(Object[] objects);
    }
    public interface RequestLoadMore{
        void requestLoadMore(Object[] objects);
    }
}
