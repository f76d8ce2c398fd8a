/*
 * Shows attendance sign-in records as striped rows with the person's name, a formatted sign-in
 * time and an icon loaded through ImageLoaderUtil. The list is held by reference: setData prepends
 * records and refreshes, while addData and deleteData change it without notifying the view.
 * getTimeInterval turns a Date into a relative-time string.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.classform.BpAttendanceVo;

import java.util.ArrayList;
import java.util.Date;

public class SignerRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null when the one-argument constructor is used; getCount then reports 0 until setData or
     * addData creates the list.
     */
    private ArrayList<BpAttendanceVo.RecordInfo> datas;

    public SignerRecordAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * The caller's list is stored itself, so deleteData and the add methods change that same list.
     */
    public SignerRecordAdapter(Context context,ArrayList<BpAttendanceVo.RecordInfo> detal) {
        this.mContext = context;
        this.datas = detal;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas != null && position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report the same id, -1.
        return -1;
    }

    public  boolean deleteData(int pos){
        boolean bl=false;
       // Returns false and changes nothing for positions outside 0..size-1; no refresh is
       // triggered.
       if(datas!=null&& pos >=0 && pos <datas.size()){
           bl=true;
           datas.remove(pos);
        }
        return bl;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_attance_siger_record, null);
            holder.llLayout = (LinearLayout) view.findViewById(R.id.ll_attace_signe_layout);
            holder.ivIcon = (ImageView) view.findViewById(R.id.iv_attance_record_icon);
            holder.tvName = (TextView) view.findViewById(R.id.iv_attance_record_name);
            holder.tvDate = (TextView) view.findViewById(R.id.iv_attance_record_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Even positions get the f6f6f6 background and odd ones f9f9f9, giving alternating
        // stripes; both branches set it because rows are recycled.
        if(i %2==0){
            holder.llLayout.setBackgroundResource(R.color.color_f6f6f6);
        }else{
            holder.llLayout.setBackgroundResource(R.color.color_f9f9f9);
        }
        BpAttendanceVo.RecordInfo  recordInfo= datas.get(i);
        holder.tvName.setText(recordInfo.getName());
        holder.tvDate.setText(DateUtils.formatDate_YMD_hms(recordInfo.getAttnedanceTime()));
        ImageLoaderUtil.getInstance(mContext).ImageLoader(recordInfo.getIcon(), holder.ivIcon,90,R.drawable.head_image_default);
        return view;
    }

    class ViewHolder  {
        private LinearLayout llLayout;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvDate;
    }

    /**
     * Returns null for a null date. Otherwise the elapsed milliseconds pick a unit: under 60000
     * gives a fixed text, and then minutes, hours and days are floor divisions, e.g. 150000 ms
     * gives 150000/60000 = 2 minutes. At seven days (604800000 ms) or more it falls back to a
     * yyyy-MM-dd date.
     */
    public String getTimeInterval(Date tag){
        String result=null;
        if(tag!=null){
            Date date=new Date();
            long  times=date.getTime()-tag.getTime();
            if(times<60000l){
                result="刚刚";
            }else if(times<3600000l){
                result=times/60000l+"分钟前";
            }else if(times<86400000l){
                result=times/3600000l+"小时前";
            }else if(times <604800000l){
                result= times/86400000l+"天前";
            }else{
                result= DateUtils.timeStampToStr(tag,"yyyy-MM-dd");
            }
        }
        return result;
    }
    /**
     * New records are inserted at index 0 ahead of the existing ones; a null argument is treated
     * as empty but still triggers a refresh.
     */
    public  void setData(ArrayList<BpAttendanceVo.RecordInfo> data) {
        if(data==null) data = new ArrayList<>();
        if(this.datas==null) this.datas = new ArrayList<>();
        this.datas.addAll(0,data);
        notifyDataSetChanged();
    }
    /**
     * Null input is ignored; position must be between 0 and the current size or addAll throws
     * IndexOutOfBoundsException, and no refresh is triggered.
     */
    public  void addData(ArrayList<BpAttendanceVo.RecordInfo> data,int position) {
        if(data!=null){
            if(this.datas==null) this.datas = new ArrayList<>();
            this.datas.addAll(position,data);}

    }
}
