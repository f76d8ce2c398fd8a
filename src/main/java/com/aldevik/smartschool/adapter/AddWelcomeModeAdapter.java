/*
 * Adapter over five bundled background drawables. Each row shows its image, items are returned as
 * android.resource URIs, and at most one row shows the selection mark.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;

/**
 * 欢迎模式背景图选择：内置的五张背景，每项为图片地址，选中项显示勾选标记
 */
public class AddWelcomeModeAdapter extends BaseAdapter {
    private final int[] backgrounds = {R.drawable.bpimage1, R.drawable.bpimage2, R.drawable.bpimage3,
            R.drawable.bpimage4, R.drawable.bpimage5};
    private final LayoutInflater inflater;
    private final String packageName;
    /**
     * -1 means nothing is selected, so no row shows the mark.
     */
    private int selection = -1;

    public AddWelcomeModeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        packageName = context.getPackageName();
    }

    @Override
    public int getCount() {
        return backgrounds.length;
    }

    @Override
    public Object getItem(int position) {
        // Builds a resource URI from the package name and the drawable's numeric id, for places
        // that expect an image address string.
        return "android.resource://" + packageName + "/" + backgrounds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged for the mark to move.
     */
    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_background_res, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_bg_res)).setImageResource(backgrounds[position]);
        convertView.findViewById(R.id.iv_select_bg).setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
