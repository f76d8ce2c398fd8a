/*
 * Lists conversations through an inner adapter that reads straight from the list given to init.
 * The list is held by reference, so a caller that edits it and then calls refresh gets the rows
 * redrawn. Before init there is no adapter and refresh does nothing.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.message.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会话列表：每行显示名称、最近一条消息、时间和未读数
 */
public class MessageListview extends ListView {

    private List<MessageEntity> conversations;
    private MessageAdapter adapter;

    public MessageListview(Context context) {
        super(context);
    }

    public MessageListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the caller's list rather than a copy, and installs a fresh adapter on each call.
     */
    public void init(List<MessageEntity> conversationList) {
        conversations = conversationList;
        adapter = new MessageAdapter();
        setAdapter(adapter);
    }

    /**
     * Throws NullPointerException if init has not been called yet, since conversations is still
     * null.
     */
    public MessageEntity getItem(int position) {
        return conversations.get(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        /**
         * Month-day hour:minute, e.g. "09-01 08:05"; one formatter is kept per adapter and reused
         * for every row.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            // Null-safe, so the adapter shows no rows rather than failing if the list is null.
            return conversations == null ? 0 : conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every field below is set on each call, so values from a
            // previous row never remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_message, parent, false);
            }
            // msgTime goes through new Date(long), so it is read as epoch milliseconds.
            MessageEntity entity = conversations.get(position);
            ((TextView) convertView.findViewById(R.id.tvMessageName)).setText(entity.getNickName());
            ((TextView) convertView.findViewById(R.id.tvMessageContent)).setText(entity.getMsgContent());
            ((TextView) convertView.findViewById(R.id.tvMessageTime)).setText(format.format(new Date(entity.getMsgTime())));
            TextView tvUnread = (TextView) convertView.findViewById(R.id.tvMessageUnread);
            tvUnread.setText(String.valueOf(entity.getUnreadMsgCount()));
            // GONE rather than INVISIBLE, so a row with a zero or negative count leaves no space
            // for the badge.
            tvUnread.setVisibility(entity.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
