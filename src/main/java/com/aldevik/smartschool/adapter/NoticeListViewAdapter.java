/*
 * Adapts a list of notices for a ListView, binding each element that is an OANoticeEntity into a
 * recycled row held by a ViewHolder. Each row owns its own PicturesGridViewAdapter in SHOW_PICTURE
 * mode, which is refilled with the notice's file URLs on every bind. The unread badge depends on
 * both the notice's read flag and the noticeType set through setNoticeType. addData, deleteData
 * and clearData change the list without notifying the view, so callers follow them with redraw.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;

import java.util.ArrayList;
import java.util.List;

public class NoticeListViewAdapter<T> extends BaseAdapter {

    /**
     * noticeType stays -1 until setNoticeType is called, and both -1 and
     * OFFICE_MINE_PUBLISH_NOTICE (3) suppress the unread badge in getView.
     */
    private   final  int      OFFICE_MINE_PUBLISH_NOTICE =3;    private   int      noticeType                 =-1   ;
    private Context          mContext   ;
    private List<T>          datas      ;
    private LayoutInflater   inflater   ;
    public NoticeListViewAdapter(Context context) {
        mContext  = context;
        datas     = new ArrayList<T>();
        inflater  = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas!=null?datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of an IndexOutOfBoundsException.
        return datas != null &&  position >= 0 && position < datas.size()?datas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when rows are inserted or deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row and its nested picture adapter are built once and then reused whenever the list
        // recycles the view; everything bound below overwrites the previous notice's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_notice, null);
            holder.ivNew          = (ImageView)convertView.findViewById(R.id.ivNew);
            holder.tvNoticeTitle  = (TextView)convertView.findViewById(R.id.tvNoticeTitle);
            holder.tvNoticeSummary= (TextView)convertView.findViewById(R.id.tvNoticeSummary);
            holder.tvSender       = (TextView)convertView.findViewById(R.id.tvSender);
            holder.tvNoticeTime   = (TextView)convertView.findViewById(R.id.tvNoticeTime);
            holder.gv_ImageGrid = (GridView) convertView.findViewById(R.id.gv_ImageGrid);
            holder.adapter = new PicturesGridViewAdapter(mContext, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);

            holder.gv_ImageGrid.setAdapter(holder.adapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Elements that are not OANoticeEntity are returned without binding, so a recycled row
        // keeps the content it last showed.
        T data = datas.get(position);
        if(data!=null&&data instanceof OANoticeEntity){
            OANoticeEntity notice=(OANoticeEntity)data;
            // A hasRead value of 0 marks the notice as unread and shows the badge; any other value
            // hides it.
            if(0==notice.getHasRead()) {
                holder.ivNew.setVisibility(View.VISIBLE);
            } else {
                holder.ivNew.setVisibility(View.GONE);
            }
            // This check runs after the read-flag decision and overrides it, so for type -1 or 3
            // the badge is never shown.
            if (this.noticeType == -1 || this.noticeType == this.OFFICE_MINE_PUBLISH_NOTICE) {
                if(holder.ivNew.getVisibility()==View.VISIBLE){
                    holder.ivNew.setVisibility(View.GONE);
                }
            }
            holder.tvNoticeTitle.setText(notice.getTitle());
            holder.tvNoticeSummary.setText(notice.getContent());
            holder.tvSender.setText(notice.getPosterName());
            holder.tvNoticeTime.setText(notice.getPostTime());

            // Only files with a non-null, non-empty URL are collected, so the grid can become
            // visible with no images when every file lacks a URL.
            if (notice!=null&&notice.getFiles() != null && notice.getFiles().size() > 0) {
                ArrayList<String> tempUrls = new ArrayList<>();
                for(CommonFileModel cfm:notice.getFiles()){
                    String url = null;
                    if (cfm!=null&&cfm.getFileUrl()!=null&& !TextUtils.isEmpty(cfm.getFileUrl())) {
                        url = cfm.getFileUrl();
                        tempUrls.add(url);
                    }

                }
                // The nested adapter belongs to a recycled row, so it is cleared before adding;
                // without clean() the previous notice's images would accumulate.
                holder.adapter.clean();
                holder.adapter.add(tempUrls);
                holder.adapter.redraw();
                holder.gv_ImageGrid.setVisibility(View.VISIBLE);
                // Disabling the grid stops it from reacting to touches itself.
                holder.gv_ImageGrid.setClickable(false);
                holder.gv_ImageGrid.setPressed(false);
                holder.gv_ImageGrid.setEnabled(false);
            }else {
                holder.gv_ImageGrid.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    /**
     * Null items are ignored; position must be between 0 and the current size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addData(T data,int position){
        if(data!=null){
            datas.add(position,data);
        }
    }
    public void clearData(){
        datas.clear();
    }
    /**
     * Returns false and leaves the list unchanged for positions outside 0..size-1.
     */
    public boolean deleteData(int position){
        boolean removed = false;
        if(datas!=null&& position>= 0 && position < datas.size()){
            datas.remove(position);
            removed=true;
        }
        return removed;
    }
    public void redraw() {
        notifyDataSetChanged();
    }
    /**
     * Behaves the same as clearData; the backing list stays usable afterwards.
     */
    public void release(){
        datas.clear();
    }
    public void setNoticeType(int noticeType){
        this.noticeType=noticeType;
    }

    private class ViewHolder {
        public  GridView               gv_ImageGrid     ;
        public  PicturesGridViewAdapter  adapter          ;
        public  ImageView              ivNew            ;
        public  TextView               tvNoticeTitle    ;
        public  TextView               tvNoticeSummary  ;
        public  TextView               tvSender         ;
        public  TextView               tvNoticeTime     ;
    }
}
