/*
 * Adapts a list of items to a RecyclerView. Subclasses choose a view type per position and a
 * layout per view type, then fill each bound view. addData appends to the adapter's own list and
 * clearData empties it; neither calls a notify method, so the caller must.
 */
package per.xjx.xand.libs.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView-style adapter: the item layout comes from the view type, and each item view is
 * filled by onInitItemView.
 */
public abstract class Edapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private List<T> mDatas = new ArrayList<>();

    public void addData(List<T> datas) {
        // A null list is ignored.
        if (datas != null) mDatas.addAll(datas);
    }

    public void clearData() {
        mDatas.clear();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type is read from the holder, so it is the one the holder was inflated for in
        // onCreateViewHolder.
        onInitItemView(holder, holder.itemView, position, getItem(position), holder.getItemViewType());
    }

    @Override
    public abstract int getItemViewType(int position);

    public abstract int getItemLayout(int viewType);

    public abstract void onInitItemView(ViewHolder holder, View itemView, int position, T data, int viewType);
}
