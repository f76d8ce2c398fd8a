package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PicturesGridViewAdapter extends BaseAdapter {
    private AdapterType type = AdapterType.SHOW_PICTURE;
    private int picNum = 9;    private LayoutInflater inflater  ;
    private ArrayList<String> urls;
    private ImageLoaderUtil loader;
    public PicturesGridViewAdapter(Context context,AdapterType type) {
        inflater = LayoutInflater.from(context);
        urls = new ArrayList<String>();
        loader = ImageLoaderUtil.getInstance(context);
        urls = new ArrayList<String>();
        this.type = type;
    }

    @Override
    public int getCount() {
        // In ADD_PICTURE with 3 URLs and picNum 9 this gives 4 cells, the last being the add icon;
        // with 9 URLs it gives 9 and no add cell. SHOW_PICTURE returns the plain size, and a null
        // list gives 1 and 0 respectively.
        return type == AdapterType.ADD_PICTURE ? (urls==null?1:(urls.size() >= picNum ? urls.size() : urls.size() + 1)) : (urls==null?0:urls.size());
    }
    public void setPicNum(int picNum){
        this.picNum =picNum;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Cache cache = null;
        if (convertView == null) {
            cache = new Cache();
            convertView = inflater.inflate(R.layout.item_pictures_grid_layout, null);
            cache.imageView = (ImageView) convertView.findViewById(R.id.item_picture_grid_iamge);
            convertView.setTag(cache);
        } else {
            cache = (Cache) convertView.getTag();
        }

        cache.imageView.getDrawable();
        //判断是否满图
        if (type == AdapterType.ADD_PICTURE) {
            if (position == getCount() - 1 && urls.size()<picNum) {
                loader.ImageLoader("drawable://" + R.drawable.picture_add_icon, cache.imageView, 0, R.drawable.ablum__pictures_none);
            } else {
                setImage(urls.get(position), cache.imageView);
            }
        } else {
            setImage(urls.get(position), cache.imageView);
        }
        return convertView;
    }
    private void setImage(String url,ImageView iv){
        if(url!=null&& !TextUtils.isEmpty(url)){
            url= url.startsWith("http://") || url.startsWith("https://")?url:"file://"+url;
            loader.ImageLoader(url, iv, 0, R.drawable.ablum__pictures_none);
        }else{
            // Null or empty URLs fall back to the placeholder directly without going through the
            // loader.
            iv.setImageResource(R.drawable.ablum__pictures_none);
        }
    }
    /**
     * 重绘
     */
    public void redraw() {
        notifyDataSetChanged();
    }
    private class Cache {
        public ImageView imageView;
    }
    public enum  AdapterType{
        SHOW_PICTURE,
        ADD_PICTURE
    }

    /**
     * 清空数据
     */
    public void clean() {
        if(urls != null) {
            urls.clear();
        }
    }

    /**
     * 删除指定项
     */
    public boolean remove(int index) {
        String url = null;
        if (index >= 0 && index < urls.size()) {
            // Returns true only when the index is in range and the removed entry was not null.
            url = urls.remove(index);
        }
        return url != null;
    }

    /**
     * 附加新项
     */
    public boolean add(String url) {
        // Unlike the list overload, this adds null or empty strings as given, and setImage later
        // shows them as the placeholder.
        return urls.add(url);
    }
    public void add(ArrayList<String> tempUrls){
        // Null and empty strings are filtered out, so the cell count can be smaller than the input
        // list.
        if(tempUrls!=null&&tempUrls.size()>0){
            for (String s : tempUrls) {
                if(s!=null&&!TextUtils.isEmpty(s)){
                    urls.add(s);
                }
            }
        }
    }
    /**
     * 获得全部数据
     */
    public List<String> getData() {
        // The live backing list is returned, so changes made through it alter what the grid shows.
        return this.urls;
    }
    public void release() {
        urls.clear();
        urls = null;
        // After release, getCount falls into the non-ADD branch with a null list and reports 0.
        type = null;
    }

    public void setAdapterType(AdapterType type) {
        this.type = type;
    }
    public AdapterType getAdapterType(){
        return this.type;
    }
}
