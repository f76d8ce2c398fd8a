/*
 * Adapter for contact rows, used for frequent contacts and for search results. The row layout is
 * chosen by the caller. Binding each row's fields is delegated to
 * ContactsSpecificAdapter.bindChild. The dial button of every row shares one click listener, and
 * each button carries its row position as a tag so the listener can tell which contact to call.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表（常用联系人、搜索结果）；拨号按钮的tag是行号
 */
public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the adapter's own list. The constructor and setDatas copy entries into it, so later
     * edits to the caller's list do not reach the adapter. A null input leaves the list empty.
     */
    private List<ContactsChildEntity> datas = new ArrayList<ContactsChildEntity>();
    private int layoutId;
    private View.OnClickListener listener;

    public SearchAdapter(Context context, List<? extends ContactsChildEntity> datas, int layoutId) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<? extends ContactsChildEntity> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position outside the list instead of throwing, so the dial listener
        // can pass a tag straight in.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
        }
        ContactsChildEntity item = datas.get(position);
        // Text and avatar are filled by the shared static binder, so these rows look the same as
        // the rows built by ContactsSpecificAdapter.
        ContactsSpecificAdapter.bindChild(mContext, convertView, item);
        View dial = convertView.findViewById(R.id.iv_contacts_dial);
        // The tag is reset on every bind because recycled views move between positions. For
        // example, a view that showed row 2 and now shows row 7 must report 7.
        dial.setTag(position);
        // The listener is assigned at bind time, so a setListener call made after rows are visible
        // takes effect when each row is next bound.
        dial.setOnClickListener(listener);
        return convertView;
    }
}
