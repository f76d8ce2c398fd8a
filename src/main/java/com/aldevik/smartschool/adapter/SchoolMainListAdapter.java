/*
 * Builds the sectioned home list: each MainListViewItemBean becomes a titled row that holds either
 * a grid of HomeGridViewItem entries or, for brand beans, a nested list. The nested list is driven
 * by another instance of this adapter created in sub-adapter mode, which centers and shrinks
 * titles. A tap on any grid item is passed up through each nested adapter's OnSubItemClickListener
 * to the top-level listener. In the top-level list the last row is stretched to the host
 * ListView's height.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.HomeGridViewItem;
import com.aldevik.smartschool.entity.MainListViewItemBean;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.view.NoScrollListView;

import java.util.List;

public class SchoolMainListAdapter extends BaseAdapter {
    private OnSubItemClickListener listener;
    private List<MainListViewItemBean> datas;
    private LayoutInflater inflater;
    private Context context;
    private boolean isSubAdapter;
    /**
     * The host ListView; its current height sizes the last top-level row.
     */
    private ListView listView;

    public SchoolMainListAdapter(Context context, ListView listView) {
        // Data may start as null, in which case getCount reports 0 until setData supplies a list.
        this(context, listView, null);
    }

    public SchoolMainListAdapter(Context context, ListView listView, List<MainListViewItemBean> datas) {
        this(context, listView, datas, false);
    }

    /**
     * 构造方法
     *
     * @param isSubListAdapter 是否为嵌套的子列表适配器
     */
    public SchoolMainListAdapter(Context context, ListView listView, List<MainListViewItemBean> datas, boolean isSubListAdapter) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.isSubAdapter = isSubListAdapter;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null && position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false gives the row LayoutParams,
            // which the height adjustment at the end of getView relies on.
            contentView = inflater.inflate(R.layout.item_main_list_view, viewGroup, false);
            holder.tv_title = (TextView) contentView.findViewById(R.id.item_title);
            holder.gridView = (NoScrollGridView) contentView.findViewById(R.id.item_grid_view);
            holder.listView = (NoScrollListView) contentView.findViewById(R.id.item_listView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        final MainListViewItemBean bean = datas.get(i);
        if (bean.isBrand()) {
            holder.gridView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.VISIBLE);
            // A fresh nested adapter is created on every bind, with the sub flag set so its own
            // last row is not stretched and its titles use the centered style.
            SchoolMainListAdapter schoolMainListAdapter = new SchoolMainListAdapter(context, holder.listView, bean.getBrandDatas(), true);
            schoolMainListAdapter.setOnItemClickListener(new OnSubItemClickListener() {
                @Override
                public void subItemClick(HomeGridViewItem homeGridViewItem) {
                    // Forwards to this adapter's listener, so a tap bubbles up through every
                    // nesting level to the top; setOnItemClickListener must have been called
                    // before any item is tapped.
                    listener.subItemClick(homeGridViewItem);
                }
            });
            holder.listView.setAdapter(schoolMainListAdapter);
            holder.tv_title.setText(bean.getTitle());
            // The brand branch does not reset text size or gravity, so a recycled row keeps
            // whatever its previous bind set.
            holder.tv_title.setBackgroundResource(R.drawable.layer_list_left_line);
            holder.tv_title.setPadding(Tool.dip2px(context, 10), 0, 0, 0);
        } else {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.GONE);
            HomeGridViewAdapter adapter = new HomeGridViewAdapter(context, bean.getDatas());
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes the same bean.getDatas() list given to
                    // HomeGridViewAdapter; the final bean pins the listener to the bean bound on
                    // this call.
                    listener.subItemClick(bean.getDatas().get(position));
                }
            });

            // The cast requires the title's parent in item_main_list_view to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.tv_title.getLayoutParams();
            // In sub mode a title "Tools" becomes "--Tools--", centered at 12sp with no
            // background; top-level titles are left-aligned at 14sp with the left-line background
            // and 10dp left padding.
            if (isSubAdapter) {
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                holder.tv_title.setText("--" + bean.getTitle() + "--");
                holder.tv_title.setBackground(null);
                holder.tv_title.setPadding(0, 0, 0, 0);
                holder.tv_title.setTextSize(12);
            } else {
                lp.gravity = Gravity.LEFT;
                holder.tv_title.setText(bean.getTitle());
                holder.tv_title.setBackgroundResource(R.drawable.layer_list_left_line);
                holder.tv_title.setPadding(Tool.dip2px(context, 10), 0, 0, 0);
                holder.tv_title.setTextSize(14);
            }
            holder.tv_title.setLayoutParams(lp);
        }
        // With a ListView 1200 px tall, the final top-level row gets a height of 1200 px; all
        // other rows are reset to WRAP_CONTENT because recycled views may carry the stretched
        // height.
        if (!isSubAdapter&&i == datas.size() - 1) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.height = listView.getHeight();
            contentView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(lp);
        }
        return contentView;
    }

    public void setOnItemClickListener(OnSubItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and refreshes; a null list empties the view.
     */
    public void setData(List<MainListViewItemBean> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_title;
        NoScrollGridView gridView;
        NoScrollListView listView;
    }

    public boolean isSubAdapter() {
        return isSubAdapter;
    }

    public interface OnSubItemClickListener {
        void subItemClick(HomeGridViewItem bean);
    }
}
