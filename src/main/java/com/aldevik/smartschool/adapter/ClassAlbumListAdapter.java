/*
 * Shows a list of image URL strings as album thumbnails in an AdapterView, one ImageView per row.
 * Each row loads its URL through ImageLoaderUtil, or shows the default no-picture drawable when
 * the string is empty. The list can be given at construction, then prepended with setData,
 * appended with addData or swapped with replaceData. Each of these three methods calls
 * notifyDataSetChanged.
 */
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ClassAlbumListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> datas = null;
    private SimpleDateFormat dateFormat;
    private String teamName;
    private String unknowTime;

    /**
     * The empty list built first is replaced by the caller's list a few lines down, so the adapter
     * works on that same list object and every later mutator changes it.
     */
    public ClassAlbumListAdapter(Context c, ArrayList<String> data) {
        context = c;
        datas = new ArrayList<>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        datas = data;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public ClassAlbumListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns 0 when the list reference is null, so a null list shows as empty.
     */
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        return datas != null && position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    /**
     * Row IDs are just positions, so they change whenever data is prepended or replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row view is inflated only when there is no recycled view; recycled views carry their
        // ViewHolder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_class_album_list, null);

            holder.ivClassAlbumImage = (ImageView) convertView.findViewById(R.id.iv_classAlbum_item_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // TextUtils.isEmpty treats both null and "" as empty, and both get the default image.
        if (!TextUtils.isEmpty(datas.get(position))) {
            ImageLoaderUtil.getInstance(context).ImageLoader(datas.get(position), holder.ivClassAlbumImage, 0, R.drawable.img_no_pic_default);
        } else {
            holder.ivClassAlbumImage.setImageResource(R.drawable.img_no_pic_default);
        }

        return convertView;
    }

    public void setData(ArrayList<String> data) {
        if (data == null) {
            data = new ArrayList<String>();
        }
        // Inserts at index 0, so for the current list [a, b], setData([c]) gives [c, a, b]; a null
        // argument becomes an empty list and only triggers a refresh.
        datas.addAll(0, data);
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<String> data) {
        if (data == null) {
            data = new ArrayList<String>();
        }

        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Unlike setData and addData, this drops every current entry before adding the new ones.
     */
    public void replaceData(ArrayList<String> data) {
        if (data == null) {
            data = new ArrayList<String>();
        }

        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView ivClassAlbumImage; //成员图片
    }
}
