/*
 * Backs a photo grid in which each cell shows one ImageDetailList image loaded through
 * ImageLoaderUtil. In ADD_PICTURE mode a trailing plus-icon cell follows the images. The list urls
 * is the single data source: add, remove, clean, addAll, removeObj and deleteData change it, but
 * only addAll and removeObj call notifyDataSetChanged, so after the others redraw must be called.
 * In multi-select mode, switched by setMoreSelectState, each picture cell shows a check box whose
 * state is recorded in mSelectMap, keyed by the item. getView restores boxes from that map, and
 * getSelectItems and getSelectId read the checked entries back.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.album.ImageDetailList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本文件功能说明： 适配器
 *
 */
public class PicturesGridViewByMoreSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ImageDetailList> urls = null;
    private ImageLoaderUtil loader = null;
    /**
     * Decides whether getCount adds the trailing plus cell; getView checks it again each time a
     * cell is bound.
     */
    private AdapterType type = AdapterType.SHOW_PICTURE;

    private HashMap<ImageDetailList, Boolean> mSelectSingleMap;
    /**
     * Check state per item, written whenever a cell's box changes, including false for unchecked
     * boxes, so a key being present does not mean the item is selected.
     */
    private HashMap<ImageDetailList, Boolean> mSelectMap;

    private boolean isEditMode = false;

    /**
     * Only forgets check states; boxes already on screen keep their old state until the grid is
     * redrawn.
     */
    public void cleanSelectData() {
        this.mSelectMap.clear();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PicturesGridViewByMoreSelectAdapter(Context context, AdapterType type) {
        this.inflater = LayoutInflater.from(context);
        this.urls = new ArrayList<>();
        mSelectSingleMap = new HashMap<>();
        mSelectMap = new HashMap<>();
        this.loader = ImageLoaderUtil.getInstance(context);
        urls = new ArrayList<>();
        this.type = type;
    }

    @Override
    public int getCount() {
        if (type == AdapterType.ADD_PICTURE) {
            // In ADD_PICTURE mode one extra cell follows the images, e.g. 3 images give a count of
            // 4 with position 3 as the plus cell; a null list still yields that single cell.
            return urls == null ? 1 : urls.size() + 1;
        } else {
            return urls == null ? 0 : urls.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Cache holder;
        if (convertView == null) {
            holder = new Cache();
            convertView = this.inflater.inflate(R.layout.item_pictures_grid_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_picture_grid_iamge);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_picture_grid_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (Cache) convertView.getTag();
        }

        holder.imageView.getDrawable();
        // In ADD_PICTURE mode the last position, getCount() - 1, which equals urls.size(), has no
        // item and shows the plus drawable; every other position loads its own image.
        if (type == AdapterType.ADD_PICTURE) {
            //加号
            if (position == getCount() - 1) {
                loader.ImageLoader("drawable://" + R.drawable.picture_add_icon, holder.imageView, 0, R.drawable.ablum__pictures_none);
            } else {
                setImage(urls.get(position).getUrl(), holder.imageView);
            }
        } else {
            //展示
            setImage(urls.get(position).getUrl(), holder.imageView);
        }

        // The check box appears only in edit mode, and never on the position equal to urls.size(),
        // which is where the plus cell sits.
        if (isEditMode && urls.size() != position) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked below, so a recycled view reports to this
        // position, and the setChecked call itself writes the restored value back into mSelectMap.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 加号位置没有对应的图片
                if (position < urls.size()) {
                    mSelectMap.put(urls.get(position), isChecked);
                }
            }
        });

        boolean isSelected = false;

        // Items never touched are absent from the map and show unchecked; the bound check keeps
        // the plus cell out of the lookup.
        if (mSelectMap != null && mSelectMap.size() > 0 && position < urls.size()) {
            if (mSelectMap.containsKey(urls.get(position))) {
                isSelected = mSelectMap.get(urls.get(position));
            }
        }

        holder.checkBox.setChecked(isSelected);
        return convertView;
    }

    /**
     * 设置图片
     */
    private void setImage(String url, final ImageView imageView) {
        if (url == null || TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ablum__pictures_none);
        } else {
            if (!(url.startsWith("http://")) && !(url.startsWith("https://"))) {
                url = "file://" + url;
            }
            loader.ImageLoader(url, imageView, 0, R.drawable.ablum__pictures_none);
        }
    }

    /**
     * 刷新
     */
    public void redraw() {
        notifyDataSetChanged();
    }

    /**
     * 清空
     */
    public void clean() {
        // Does not notify the grid; call redraw afterwards.
        if (urls != null) {
            urls.clear();
        }
    }

    /**
     * 移除一个对象
     *
     * @param position 需要移除的对象位置
     * @return 结果
     */
    public boolean remove(int position) {
        ImageDetailList bean = null;
        if (position > 0 && position < urls.size()) {
            bean = urls.remove(position);
        }

        // True only when an item was actually taken out; the grid is not notified here.
        return bean != null;
    }

    /**
     * 移除一个对象
     *
     * @param obj 需移除的对象
     * @return 结果
     */
    public boolean removeObj(ImageDetailList obj) {
        boolean result = false;
        // Removes the first equal item and refreshes the grid itself, unlike remove.
        if (urls.contains(obj)) {
            urls.remove(obj);
            notifyDataSetChanged();
            result = true;
        }

        return result;
    }

    /**
     * 插入对象
     *
     * @param url 需插入的对象
     * @return 结果
     */
    public boolean add(ImageDetailList url) {
        return urls.add(url);
    }

    public void addAll(ArrayList<ImageDetailList> urls) {
        this.urls.addAll(urls);

        notifyDataSetChanged();
    }

    /**
     * 删除文件
     */
    public void deleteData(ArrayList<Long> seleteList) {
        // Selection is reset first so no removed item stays in mSelectMap; the iterator's remove
        // allows deleting while walking the list, and the grid is not notified here.
        cleanSelectData();
        Iterator<ImageDetailList> iterator = this.urls.iterator();
        ImageDetailList bean;
        while (iterator.hasNext()) {
            bean = iterator.next();
            if (seleteList.contains(bean.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取数据
     */
    public List<ImageDetailList> getData() {
        // Returns the adapter's own list, so changes made through it change the grid's data.
        return urls;
    }

    /**
     * 获取数据
     */
    public List<String> getImageUrlData() {
        List<String> mList = new ArrayList<>();
        for (ImageDetailList bean : urls) {
            mList.add(bean.getUrl());
        }

        return mList;
    }

    /**
     * 释放数据
     */
    public void release() {
        // Afterwards urls and type are null; getCount then returns 0, because a null type is not
        // ADD_PICTURE.
        urls.clear();
        urls = null;
        type = null;
    }

    /**
     * 设置编辑模式
     */
    public void setMoreSelectState(boolean isMoreSelect) {
        isEditMode = isMoreSelect;
        notifyDataSetChanged();
    }

    /**
     * 获取更多编辑状态
     */
    public boolean isMoreSelectState() {
        return isEditMode;
    }

    public void setAdapterType(AdapterType adapterType) {
        this.type = adapterType;
    }

    public AdapterType getAdapterType() {
        return this.type;
    }

    /**
     * 适配器类型
     */
    public enum AdapterType {
        SHOW_PICTURE, ADD_PICTURE;
    }

    private class Cache {
        public ImageView imageView;
        public CheckBox checkBox;
    }

    /**
     * 获取选中的内容
     */
    public ArrayList<ImageDetailList> getSelectItems() {
        ArrayList<ImageDetailList> mSelectItems = new ArrayList<ImageDetailList>();
        // Collects only entries whose value is true, in HashMap order rather than grid order.
        Iterator<Map.Entry<ImageDetailList, Boolean>> it = this.mSelectMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ImageDetailList, Boolean> entry = it.next();
            if (entry.getValue()) {
                mSelectItems.add(entry.getKey());
            }
        }

        return mSelectItems;
    }

    /**
     * 获取选中的ID
     */
    public ArrayList<Long> getSelectId() {
        ArrayList<Long> mSelectItems = new ArrayList<Long>();
        // Same walk as getSelectItems, but returns each checked item's id.
        Iterator<Map.Entry<ImageDetailList, Boolean>> it = this.mSelectMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ImageDetailList, Boolean> entry = it.next();
            if (entry.getValue()) {
                mSelectItems.add(entry.getKey().getId());
            }
        }

        return mSelectItems;
    }
}
