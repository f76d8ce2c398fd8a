/*
 * Lists send scopes from a two-dimensional array, one row per scope, showing the row's second
 * element as the name. getItem returns the whole row, and getItemId uses the first element, which
 * must be an Integer or the cast fails.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * 通知发送范围列表，每行是 {id, 名称, 是否按整体选择}
 */
public class NoticeSendTypeAdapter extends BaseAdapter {

    private Object[][] datas;
    private LayoutInflater inflater;

    public NoticeSendTypeAdapter(Context context, Object[][] datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return (Integer) datas[position][0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_notice_send_type, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvSendTypeName);
        // String.valueOf turns a null name into the text "null" instead of failing.
        tvName.setText(String.valueOf(datas[position][1]));
        return convertView;
    }
}
