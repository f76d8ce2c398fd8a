/*
 * Fills the home grid with feature cells, each an icon, a title and an unread badge. The icon is
 * found by treating the item's image string as a drawable resource name in this app's package.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.HomeGridViewItem;

import java.util.List;

/**
 * 首页功能格子：图标按项中的 drawable 名称查找，标题下方不显示，未读数大于 0 时显示角标
 */
public class HomeGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as passed in; getCount treats null as an empty grid.
     */
    private List<HomeGridViewItem> datas;
    private LayoutInflater inflater;

    public HomeGridViewAdapter(Context context, List<HomeGridViewItem> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_grid_view, parent, false);
        }
        HomeGridViewItem item = datas.get(position);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvItemTitle);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tvItemNum);
        // getIdentifier returns 0 when no drawable has that name, a null name is mapped to 0 as
        // well, and 0 clears the icon so a recycled cell shows none.
        int resId = item.getItemImageUrl() == null ? 0 : context.getResources()
                .getIdentifier(item.getItemImageUrl(), "drawable", context.getPackageName());
        if (resId != 0) {
            ivIcon.setImageResource(resId);
        } else {
            ivIcon.setImageDrawable(null);
        }
        tvTitle.setText(item.getItemTitle());
        if (item.getItemNotificationsNum() > 0) {
            tvNum.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; zero or a negative
            // count hides the badge.
            tvNum.setText(item.getItemNotificationsNum() > 99 ? "99+" : String.valueOf(item.getItemNotificationsNum()));
        } else {
            tvNum.setVisibility(View.GONE);
        }
        return convertView;
    }
}
