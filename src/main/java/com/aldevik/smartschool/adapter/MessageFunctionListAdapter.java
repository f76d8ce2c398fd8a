package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.MessageFunctionListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的模块列表：图标、名称、最近消息和未读数
 */
public class MessageFunctionListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MessageFunctionListModel> datas;

    public MessageFunctionListAdapter(Context context, List<MessageFunctionListModel> datas) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // Null becomes an empty list here and in refreshData, so getCount and getView never see
        // null.
        this.datas = datas == null ? new ArrayList<MessageFunctionListModel>() : datas;
    }

    public void refreshData(List<MessageFunctionListModel> datas) {
        this.datas = datas == null ? new ArrayList<MessageFunctionListModel>() : datas;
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
            convertView = inflater.inflate(R.layout.listview_item_message_function, null);
        }
        MessageFunctionListModel item = datas.get(position);
        // getIdentifier gives 0 when no drawable has this name, and then the icon view is left as
        // it was.
        int icon = mContext.getResources().getIdentifier(item.getItemImageUrl(), "drawable",
                mContext.getPackageName());
        if (icon != 0) {
            ((ImageView) convertView.findViewById(R.id.ivFunctionIcon)).setImageResource(icon);
        }
        ((TextView) convertView.findViewById(R.id.tvFunctionTitle)).setText(item.getItemTitle());
        ((TextView) convertView.findViewById(R.id.tvFunctionContent)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.tvFunctionTime)).setText(item.getTime());
        TextView tvNum = (TextView) convertView.findViewById(R.id.tvFunctionNum);
        // The count is written even when zero but then hidden; any positive value shows as is,
        // e.g. 120 shows "120".
        tvNum.setText(String.valueOf(item.getItemNotificationsNum()));
        tvNum.setVisibility(item.getItemNotificationsNum() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
