package per.xjx.xand.libs.edapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * List-style adapter: the item layout comes from the view type, and each item view is filled by
 * onInitItemView.
 */
public abstract class Edapter<T> extends BaseAdapter {

    private List<T> mDatas = new ArrayList<>();

    /**
     * Records the view type each item view was made for, so getView can tell whether a recycled
     * view fits. Weak keys let views the list drops be collected.
     */
    private final Map<View, Integer> mViewTypes = new WeakHashMap<>();

    /**
     * Uses the given list itself (no copy): later changes to it show after notifyDataSetChanged.
     */
    public void useData(List<T> datas) {
        // A null list makes getCount and the data methods throw.
        mDatas = datas;
    }

    public void addData(List<T> datas) {
        // A null list is ignored. After useData, this appends to the caller's own list.
        if (datas != null) mDatas.addAll(datas);
    }

    public void clearData() {
        mDatas.clear();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever items are added or removed before a
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A recycled view is reused as is only when it was made for the same view type.
        Integer convertType = convertView != null ? mViewTypes.get(convertView) : null;
        View view = convertType != null && convertType == viewType ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        // Stored for inflated and reused views alike, so a view is always known the next time it
        // comes back as convertView.
        mViewTypes.put(view, viewType);
        onInitItemView(view, position, getItem(position), viewType);
        return view;
    }

    @Override
    public abstract int getItemViewType(int position);

    public abstract int getItemLayout(int viewType);

    public abstract void onInitItemView(View view, int position, T data, int viewType);
}
