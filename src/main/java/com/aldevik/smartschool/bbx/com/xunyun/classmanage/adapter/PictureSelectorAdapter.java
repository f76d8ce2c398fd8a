package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格适配器：显示一个文件夹里的图片，点击图片选中或取消选中。
 * 单选模式下只保留最后点的一张；多选时最多选 selectLimit 张。
 */
public class PictureSelectorAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private int selectLimit;
    private boolean singleSelection;
    /** 当前显示的图片路径 */
    private List<String> paths = new ArrayList<String>();
    /** 选中的图片路径 */
    private ArrayList<String> selected = new ArrayList<String>();

    /**
     * @param selectLimit     最多选几张
     * @param paths           开始显示的图片路径，可为 null
     * @param selecteds       已经选中的图片路径，可为 null
     * @param singleSelection 是否单选
     */
    public PictureSelectorAdapter(Context context, int selectLimit, List<String> paths,
                                  List<String> selecteds, boolean singleSelection) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.selectLimit = selectLimit;
        this.singleSelection = singleSelection;
        if (paths != null) {
            // The given lists are copied, so later changes by the caller do not reach the adapter.
            this.paths.addAll(paths);
        }
        if (selecteds != null) {
            // Null entries and duplicates are dropped, keeping the order of first occurrence.
            for (String s : selecteds) {
                if (s != null && !selected.contains(s)) {
                    selected.add(s);
                }
            }
        }
    }

    /**
     * 清空显示的图片（选中的保留）；可以在后台线程调用，之后在主线程调用 {@link #redraw()}
     */
    public synchronized void cleanPaths() {
        paths.clear();
    }

    public synchronized void addPath(String path) {
        if (path != null) {
            paths.add(path);
        }
    }

    public void redraw() {
        notifyDataSetChanged();
    }

    /**
     * 选中的图片路径，按选择的先后
     */
    public ArrayList<String> getSelected() {
        // Returns the live list: callers that edit it change the adapter's selection directly.
        return selected;
    }

    @Override
    public synchronized int getCount() {
        return paths.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 点击一张图片：已选的取消；单选时替换原来选中的；多选超过上限时提示
     */
    public void toggle(String path) {
        // A selected path is removed in either mode, even at the limit. Example, multi mode with
        // selectLimit 3 and 3 chosen: a new path shows the toast and nothing changes, with no
        // redraw; in single mode the limit is not consulted.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (singleSelection) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() >= selectLimit) {
            Toast.makeText(mContext, R.string.overtop_limit_to_the_number_of_pictures, Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pictures_grid_layout, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_picture_grid_iamge);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_picture_grid_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem takes the lock, so a concurrent addPath cannot change the list mid-read.
        final String path = (String) getItem(position);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(selected.contains(path));
        ImageLoaderUtil.getInstance(mContext).ImageLoader("file://" + path, holder.imageView, 0,
                R.drawable.ablum__pictures_none);
        // The listener is reset on every bind so a recycled cell toggles its new path, not the one
        // it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
