package per.xjx.xand.libs.edapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List-style adapter: the item layout comes from the view type, and each item view is filled by
 * onInitItemView.
 */
public abstract class Edapter<T> extends BaseAdapter {

    private List<T> mDatas = new ArrayList<>();

    /**
     * Uses the given list itself (no copy): later changes to it show after notifyDataSetChanged.
     */
    public void useData(List<T> datas) {
        // Must not be null: getCount, addData and clearData use it without a check.
        mDatas = datas;
    }

    public void addData(List<T> datas) {
        // Appends to the list given to useData, so that caller's list changes as well.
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
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // The list hands back only views of the same view type, so a recycled view is reused as is.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        onInitItemView(view, position, getItem(position), viewType);
        return view;
    }

    @Override
    public abstract int getItemViewType(int position);

    public abstract int getItemLayout(int viewType);

    public abstract void onInitItemView(View view, int position, T data, int viewType);
}
