/*
 * Binds a list of class honour records to rows that show a trophy image, the honour name, the
 * award time, the class name and a relative "added" time. Callers fill the list with addData,
 * remove rows with deleteData, empty it with clearData or release, and repaint with redraw. Of
 * these, only addData refreshes the list by itself. getView reuses rows through a ViewHolder kept
 * in the view tag. It turns each record's createDate millisecond string into relative text, and
 * falls back to the time_useless string when that value is empty or cannot be parsed.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * description：班级荣誉列表
 * @see com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode{@link com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode}
 */
public class ClassHonorListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**荣誉列表**/
	private ArrayList<ClassHonorMode> honorList;
    /**
     * Fallback text for the added-time column, read once from resources so that getView does not
     * look it up for every row.
     */
    private String unknowTime;
    private PicturesGridViewAdapter mPicturesAdapter;
    private SimpleDateFormat dateFormat;

    public ClassHonorListAdapter(Context context) {
        this.context = context;
        honorList = new ArrayList<ClassHonorMode>();
        inflater = LayoutInflater.from(context);
        unknowTime = context.getResources().getString(R.string.time_useless);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return honorList.size();
    }

    @Override
    public ClassHonorMode getItem(int position) {
        return honorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the record's server id only when the position is in range, the record is
        // non-null and its id is positive; any other case yields -1.
        if (honorList != null && position >= 0 && position < honorList.size()
                && honorList.get(position) != null
                && honorList.get(position).getId() > 0) {
            return honorList.get(position).getId();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag gives the child views without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_class_honor_layout, null);
            convertView.setTag(holder);
            holder.honor_list_icon = (ImageView)convertView.findViewById(R.id.honor_list_icon);
            holder.honor_list_content = (TextView)convertView.findViewById(R.id.honor_list_content);
            holder.honor_award_time_text = (TextView)convertView.findViewById(R.id.honor_list_honro_time_text);
            holder.honor_list_class_text = (TextView)convertView.findViewById(R.id.honor_list_class_text);
            holder.honor_list_time_text = (TextView)convertView.findViewById(R.id.honor_list_time_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }

        ClassHonorMode honorMode = honorList.get(position);
        if (honorMode != null) {

            //奖杯表示(后台默认奖杯图片)
            ImageLoaderUtil.getInstance(context).ImageLoader(honorMode.getAwardImageURL(), holder.honor_list_icon,
                    0, R.drawable.honor_default_pic);

            //荣誉详情
            holder.honor_list_content.setText(honorMode.getName());

            //获奖时间
            String awardTimeStr = honorMode.getAwardTime();
            holder.honor_award_time_text.setText(awardTimeStr);

            //班级名称
            holder.honor_list_class_text.setText(honorMode.getTeamName());

            //添加时间
            try {
                // createDate is expected as decimal epoch milliseconds, for example
                // "1500000000000"; Long.valueOf throws NumberFormatException on anything else, and
                // the catch below turns that into unknowTime.
                if (!TextUtils.isEmpty(honorMode.getCreateDate())){
                    holder.honor_list_time_text.setText(DateUtils.getTimeInterval(new Date(Long.valueOf(honorMode.getCreateDate()))));
                }else{
                    holder.honor_list_time_text.setText(unknowTime);
                }

            }catch (Exception e){
                holder.honor_list_time_text.setText(unknowTime);
            }
        }

        return convertView;
    }


	/**
	 * description 刷新列表
	 */
	public void redraw() {
		notifyDataSetChanged();
	}

	/**
	 * description 释放列表
	 */
	public void release(){
		// Does not notify the list; call redraw afterwards so the ListView stops asking for rows
		// that are gone.
		honorList.clear();
	}

	/**
	 * <p>description: 添加一条数据</p>
	 * @param honorMode
	 * @see com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode{@link com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode}
	 */
	public void addData(ClassHonorMode honorMode, int position){
		if (honorMode != null){
			// Position must lie between 0 and the current size inclusive, or ArrayList.add throws
			// IndexOutOfBoundsException; position 0 puts the record at the top.
			honorList.add(position, honorMode);
		}
		// The list is refreshed even when a null record was skipped.
		notifyDataSetChanged();
	}

    /**
     * description：清理列表
     */
    public void clearData(){
        // Like release, this leaves the displayed rows stale until redraw is called.
        honorList.clear();
    }


    /**
     * description：数据删除
     * @param delete_pos
     * @return
     */
    public boolean deleteData(int delete_pos){
        boolean deleteSuccess = false;

        // Out-of-range positions return false instead of throwing; a successful removal does not
        // notify the list, so the caller must call redraw.
        if (honorList != null && delete_pos >= 0 && delete_pos < honorList.size()){
            honorList.remove(delete_pos);
            deleteSuccess = true;
        }

        return deleteSuccess;
    }

    /**
     * Caches the five child views of one inflated row so each is looked up only once.
     */
    private class ViewHolder{
        private ImageView honor_list_icon;
		private TextView honor_list_content;//荣誉详情
        private TextView honor_award_time_text;//获奖时间
        private TextView honor_list_class_text;//班级名称
        private TextView honor_list_time_text;//添加时间
    }


    /**
     * 格式化时间 返回刚刚、x分钟前、x小时前、x天前、yyyy年MM月dd日
     *
     * @param aa_reversal_time   时间
     * @return
     */
    public String getTimeInterval(Date aa_reversal_time) {
        // Formats the elapsed time between now and the given date. Integer division truncates the
        // value, so 90 minutes (5,400,000 ms) is at least one hour and under one day and gives
        // 5,400,000 / 3,600,000 = "1小时前". A future date gives a negative difference and returns
        // "刚刚". Seven days or more falls back to a full date.
        if (aa_reversal_time == null){
            return null;
        }
        Date date = new Date();
        long time = date.getTime() - aa_reversal_time.getTime();
        if (time < 60 * 1000) {
            return "刚刚";
        } else if (time < 1 * 60 * 60 * 1000) {
            return (time / (60 * 1000)) + "分钟前";
        } else if (time < 1 * 24 * 60 * 60 * 1000) {
            return (time / (60 * 60 * 1000)) + "小时前";
        } else if (time < 7 * 24 * 60 * 60 * 1000) {
            return (time / (24 * 60 * 60 * 1000)) + "天前";
        } else {
            return DateUtils.timeStampToStr(aa_reversal_time, "yyyy年MM月dd日");
        }
    }

}
