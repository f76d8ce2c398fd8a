/*
 * Lists the people of an attendance record as rows of icon and name. Each icon is loaded through
 * ImageLoaderUtil, with R.drawable.default_img passed as its fallback image.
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
import com.aldevik.smartschool.entity.classform.BpAttendanceVo;

import java.util.ArrayList;
import java.util.List;

public class LateContentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with its argument, which may be null; getCount
     * then reports zero rows.
     */
    private List<BpAttendanceVo.PersonVo> personInfos = new ArrayList<BpAttendanceVo.PersonVo>();

    public LateContentAdapter(Context mContext, List<BpAttendanceVo.PersonVo> personInfos) {
        super();
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.personInfos = personInfos;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (personInfos != null) {
            count = personInfos.size();
        }
        return count;
    }

    /**
     * getItem always returns null and getItemId always returns 0, so click handlers must look rows
     * up in their own list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHoler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_late_info, null);
            viewHoler = new ViewHolder();
            viewHoler.stuIcon = (ImageView) convertView.findViewById(R.id.iv_stu_icon);
            viewHoler.stuName = (TextView) convertView.findViewById(R.id.tv_stu_name);

            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHolder) convertView.getTag();
        }

        BpAttendanceVo.PersonVo personInfo = personInfos.get(position);
        // A null entry skips binding and leaves the row's views as they were.
        if (personInfo != null) {
        	viewHoler.stuName.setText(personInfo.getName());
        	ImageLoaderUtil.getInstance(mContext).ImageLoader(personInfo.getIcon(),
        			viewHoler.stuIcon, 90, R.drawable.default_img);
        }
        return convertView;
    }

    /**
     * Stored as the row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {

    	ImageView stuIcon;
        TextView stuName;
    }
}
