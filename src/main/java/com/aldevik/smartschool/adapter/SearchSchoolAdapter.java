/*
 * Adapter that lists school search results, one school name per row, using a recycled row view.
 * setData swaps in a new result list and redraws.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.serveraddress.SchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索学校的结果列表，每行一个校名
 */
public class SearchSchoolAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SchoolBean> datas = new ArrayList<SchoolBean>();

    public SearchSchoolAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<SchoolBean> datas) {
        // Keeps a reference to the caller's list rather than a copy. A null result becomes an
        // empty list, so getCount never has to deal with null.
        this.datas = datas == null ? new ArrayList<SchoolBean>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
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
            convertView = inflater.inflate(R.layout.item_search_school, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_school_name)).setText(datas.get(position).getSchoolName());
        return convertView;
    }
}
