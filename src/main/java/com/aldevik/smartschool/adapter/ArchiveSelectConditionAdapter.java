/*
 * Adapter for a drill-down choice list whose items are CityCode or GeneralCode entries. Callers
 * switch the mode with setIsLast: on inner levels every row shows a next-level arrow, and on the
 * last level the row at clickId is highlighted and checked. Each setter refreshes the list itself.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;

import java.util.ArrayList;

/**
 * 档案条件选择列表（地区 CityCode 或代码表项 GeneralCode）：不是最后一级时每行带进入下一级的箭头，
 * 最后一级时点中的一行打勾
 */
public class ArchiveSelectConditionAdapter<T> extends BaseAdapter {

    private Context context;
    private ArrayList<T> data = new ArrayList<T>();
    private boolean isLast = false;
    /**
     * Row position of the checked item; -1 checks nothing, and the value is used only when isLast
     * is true.
     */
    private int clickId = -1;

    public ArchiveSelectConditionAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        notifyDataSetChanged();
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.archive_item_select_condition, parent, false);
        }
        Object item = data.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        // Any item that is not a CityCode is cast to GeneralCode, so other element types fail with
        // a ClassCastException.
        name.setText(item instanceof CityCode ? ((CityCode) item).getName() : ((GeneralCode) item).getName());
        name.setSelected(isLast && position == clickId);
        convertView.findViewById(R.id.ivArrow).setVisibility(isLast ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.ivCheck).setVisibility(isLast && position == clickId ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
