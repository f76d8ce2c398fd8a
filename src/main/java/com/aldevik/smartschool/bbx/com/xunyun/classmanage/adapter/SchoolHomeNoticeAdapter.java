/*
 * Renders a list that may mix school-home notices and homework items into the same row layout, and
 * picks which fields to fill by the runtime type of each element. Notices show a trigger-time
 * range and hide the subject badge; homework hides that range and shows a subject label colored by
 * its subject code. Rows are recycled through a ViewHolder stored as the view's tag, so each type
 * branch resets every visibility the other branch may have changed. A single edit/delete popup is
 * built once in the constructor. A menu click stores the row in index and shows the popup, and the
 * popup's buttons dismiss it and pass index to the registered OnMenuClickListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Only SchoolHomeNoticeModel and HomeWordBean elements are bound by getView and given ids by
 * getItemId.
 */
@SuppressLint("SimpleDateFormat") public class SchoolHomeNoticeAdapter<T> extends BaseAdapter {
	/**
	 * Created in the constructor and changed in place afterwards, so it stays non-null for the
	 * adapter's lifetime.
	 */
	private ArrayList<T> datas;
	/**
	 * Read once at construction, so an identity change takes effect only in a new adapter.
	 */
	private Identity.IdentityType mIdentityType;
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One pattern serves two jobs: formatting millisecond post times and parsing homework modify
	 * dates, so both paths depend on yyyy-MM-dd HH:mm:ss.
	 */
	private SimpleDateFormat dateFormat;
	
	/**
	 * Fallback texts loaded from resources in the constructor; teamName can later be replaced
	 * through setTeamName.
	 */
	private String unknowTime;
	private String teamName;
	private String unknowSubject;
	
	/**
	 * String ids of items whose text is expanded; the contains checks in TextExpandListener keep
	 * each id at most once.
	 */
	private ArrayList<String> expandList;
	
	//当前点击的索引
	private int index;
	
	//定义编辑删除按钮的ＰｏｐｕｐＷｉｎｄｏｗ
	private CPopupWindow mWindow;
	/**
	 * Popup content inflated once and reused for every row.
	 */
	private View windowView;
	
	//定义点击监听事件
	private OnMenuClickListener menuClickListener;
	
	//编辑按钮和删除按钮
	private WaveView editBtn;
	private WaveView deleteBtn;
	/**
	 * Natural width of the popup content, used to right-align the popup with the clicked view.
	 */
	private int winWidth;
	
	/**
	 * Receives the row position saved in index when the matching popup button is pressed.
	 */
	public interface OnMenuClickListener {
		void onMenuEditDown(int position);
		void onMenuDeleteDown(int position);
	}
	
	/**
	 * Shared by both popup buttons. It closes the popup before dispatching by view id, so the menu
	 * never stays open after a choice. With no listener registered, a click only closes the popup.
	 */
	private WaveView.WaveClickListener onclickListener = new WaveView.WaveClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mWindow != null && mWindow.isShowing())
				mWindow.dismiss();
			switch(v.getId()) {
			case R.id.edit_btn:
				if(menuClickListener != null) {
					menuClickListener.onMenuEditDown(index);
				}
				break;
			case R.id.delete_btn:
				if(menuClickListener != null) {
					menuClickListener.onMenuDeleteDown(index);
				}
				break;
			}
		}
	};
	
	/**
	 * Caches child lookups for one recycled row, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder{
		public PicturesGridViewAdapter adapter;
		public TextView subjectTxt;
		public TextView contentTxt;
		public TextView classTxt;
		public TextView timeTxt;
		public View unReadIcon;
		public GridClickListener gridlistener;
		public TextExpandListener expandListener;
		public MenuClickListener menuClickListener;
		public TextView notificationDurationTime;
		public ImageView ivPic;
		public TextView tvPicCount;
	}
	
	/**
	 * Builds the popup once here instead of per row, because every row shares one menu and one
	 * index.
	 */
	public SchoolHomeNoticeAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<T>();
		this.expandList = new ArrayList<String>();
		this.mIdentityType = Identity.getInstance().getIdentity();
		this.teamName = context.getResources().getString(R.string.class_name_useless);
		this.unknowTime = context.getResources().getString(R.string.time_useless);
		this.unknowSubject = context.getResources().getString(R.string.homeword_unknow_subject);
		this.inflater = LayoutInflater.from(context);
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//初始化popupWindow
		this.mWindow = new CPopupWindow(context);
		this.windowView = this.inflater.inflate(R.layout.edit_option_layout, null);
		// Passing 0 for both specs means UNSPECIFIED, which yields the content's natural size
		// before it is shown; winWidth depends on this call.
		this.windowView.measure(0, 0);
		
		this.winWidth = windowView.getMeasuredWidth();
		this.editBtn = (WaveView)windowView.findViewById(R.id.edit_btn);
		this.deleteBtn = (WaveView)windowView.findViewById(R.id.delete_btn);
		
		this.editBtn.setWaveClickListener(onclickListener);
		this.deleteBtn.setWaveClickListener(onclickListener);
		
		mWindow.setContentView(windowView);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return datas != null && position < datas.size() && position >= 0 ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions at or past the end, and elements of any other type, fall through to -1.
		if(datas.size() > position) {
			T t = datas.get(position);
			if(t instanceof SchoolHomeNoticeModel) {
				SchoolHomeNoticeModel temp = (SchoolHomeNoticeModel)t;
				return temp.getId();
			}
			if(t instanceof HomeWordBean) {
				HomeWordBean temp = (HomeWordBean)t; 
				return temp.getId();
			}
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_school_home_notice_layout, null);
			
			holder.contentTxt = (TextView)convertView.findViewById(R.id.item_content_text);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvPicCount = (TextView) convertView.findViewById(R.id.tvPicCount);
			
			holder.classTxt = (TextView)convertView.findViewById(R.id.item_class_text);
			holder.timeTxt = (TextView)convertView.findViewById(R.id.item_time_text);
			holder.subjectTxt = (TextView)convertView.findViewById(R.id.item_subject_text);
			holder.unReadIcon = convertView.findViewById(R.id.item_unread_iv);
			
			//初始化监听器
			holder.expandListener = new TextExpandListener();
			holder.notificationDurationTime = (TextView) convertView.findViewById(R.id.uiNotificationTime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		String content = null;
		Object object = datas.get(position);
		if(object instanceof SchoolHomeNoticeModel) {
			SchoolHomeNoticeModel temp = (SchoolHomeNoticeModel) object;
			//添加通知提醒的持续时间日期
			SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			holder.notificationDurationTime.setText("触发时间：" + simpleDateFormatTime.format(new Date(temp.getStartTime())) + " 至 " + simpleDateFormatTime.format(new Date(temp.getFinishTime())));
			holder.notificationDurationTime.setVisibility(View.VISIBLE);
			
			//设置内容
			if(null != temp && null != temp.getContent() && !TextUtils.isEmpty(temp.getContent())) {
				content = temp.getContent();
			} else {
				content = context.getResources().getString(R.string.error_content_is_empty);
			}
			holder.contentTxt.setText(content);
			
			// The numeric id becomes the string key used in expandList.
			if(null != temp && null != (temp.getId() + "")) {
				holder.expandListener.setId(temp.getId() + "");
			} else {
				holder.expandListener.setId("");
			}
			
			//设置班级
			try {
				// The literal text "null", like null or empty, is treated as missing and falls
				// back to teamName.
				if(null != temp && null != temp.getReceiverName() && !TextUtils.isEmpty(temp.getReceiverName()) && !temp.getReceiverName().equals("null")) {
					holder.classTxt.setText(temp.getReceiverName());
				} else {
					holder.classTxt.setText(teamName);
				}
			} catch (Exception e) {
				holder.classTxt.setText(teamName);
			}
			
			//设置时间，如果为空
			if(null != temp.getPostTime() && !TextUtils.isEmpty(temp.getPostTime()) && !temp.getPostTime().equals("null")) {
				try {
					String strTime=dateFormat.format(Long.valueOf(temp.getPostTime()));
					holder.timeTxt.setText(DateUtils.getTimeInterval(dateFormat.parse(strTime)));
				}catch (Exception e) {
					holder.timeTxt.setText(unknowTime);
				}
				
			} else {
				holder.timeTxt.setText(unknowTime);
			}
			
			//不设置科目
			holder.subjectTxt.setVisibility(View.INVISIBLE);
			
			//图片处理
			if(null != temp && temp.getFiles() != null && temp.getFiles().size() > 0) {
				// Only the first file is loaded as the thumbnail, and the count shows the total;
				// three files give the first image and "3".
				ImageLoaderUtil.getInstance(context).ImageLoader(temp.getFiles().get(0).getFileUrl(),holder.ivPic,0,R.drawable.img_no_pic_default);		
				holder.tvPicCount.setText("" + temp.getFiles().size());
				holder.tvPicCount.setVisibility(View.VISIBLE);
			} else {
				// Reset explicitly because a recycled row may still hold another item's thumbnail
				// and count.
				holder.ivPic.setImageResource(R.drawable.img_no_pic_default);
				holder.tvPicCount.setVisibility(View.GONE);
			}
			
			//设置是否已读
			if(mIdentityType != Identity.IdentityType.PARENT) {
				holder.unReadIcon.setVisibility(View.GONE);
			} else {
				//加入家长已浏览未浏览
				if(temp.getHasRead() == 0) {
					holder.unReadIcon.setVisibility(View.VISIBLE);
				} else {
					holder.unReadIcon.setVisibility(View.GONE);
				}
			}
		}
		// A separate check, not else-if; an element matches at most one of the two types.
		if(object instanceof HomeWordBean) {
			final HomeWordBean temp = (HomeWordBean)object;
			if(null != temp && null != temp.getContent() && !TextUtils.isEmpty(temp.getContent())) {
				content = temp.getContent();
			} else {
				content = context.getResources().getString(R.string.error_content_is_empty);
			}
			// Hides the trigger-time row that a recycled notice row may have left visible.
			holder.notificationDurationTime.setVisibility(View.GONE);
			holder.contentTxt.setText(content);
			
			if(null != temp && null != (temp.getId() + "")) {
				holder.expandListener.setId(temp.getId() + "");
			} else {
				holder.expandListener.setId("");
			}
			
			try {
				if(null != temp && null != temp.getTeamName() && !TextUtils.isEmpty(temp.getTeamName()) && !temp.getTeamName().equals("null")) {
					holder.classTxt.setText(temp.getTeamName());
				} else {
					holder.classTxt.setText(teamName);
				}
			} catch (Exception e) {
				holder.classTxt.setText(teamName);
			}
			
			//设置时间，如果为空
			if(null != temp.getModifyDate() && !TextUtils.isEmpty(temp.getModifyDate()) && !temp.getModifyDate().equals("null")) {
				try {
					String curTime = temp.getModifyDate();
					holder.timeTxt.setText(DateUtils.getTimeInterval2(dateFormat.parse(curTime)));
				} catch (Exception e) {
					holder.timeTxt.setText(unknowTime);
				}
			} else {
				holder.timeTxt.setText(unknowTime);
			}
			
			// Re-shown here because notice rows set the badge INVISIBLE.
			holder.subjectTxt.setVisibility(View.VISIBLE);
			//设置学科,如果科目为空
			try {
				if(null != temp && null != temp.getSubjectName() && !TextUtils.isEmpty(temp.getSubjectName()) && !temp.getSubjectName().equals("null")) {
					holder.subjectTxt.setText(temp.getSubjectName());
				} else {
					holder.subjectTxt.setText(unknowSubject);
				}
			} catch (Exception e) {
				holder.subjectTxt.setText(unknowSubject);
			}
			
			// Styling follows the text so the badge color matches the subject code and not a
			// recycled row's.
			setTitleColor(holder.subjectTxt,temp.getSubjectCode());
			
			//图片处理
			if(null != temp && temp.getFiles() != null && temp.getFiles().size() > 0) {
				ImageLoaderUtil.getInstance(context).ImageLoader(temp.getFiles().get(0).getFileUrl(),holder.ivPic,0,R.drawable.img_no_pic_default);		
				holder.tvPicCount.setText("" + temp.getFiles().size());
				holder.tvPicCount.setVisibility(View.VISIBLE);
			} else {
				holder.ivPic.setImageResource(R.drawable.img_no_pic_default);
				holder.tvPicCount.setVisibility(View.GONE);
			}
			
			if(mIdentityType != Identity.IdentityType.PARENT) {
				holder.unReadIcon.setVisibility(View.GONE);
			} else {
				//加入家长已浏览未浏览
				if(temp.getHasRead() == 0) {
					holder.unReadIcon.setVisibility(View.VISIBLE);
				} else {
					holder.unReadIcon.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Inserts at index, which must lie between 0 and size inclusive or ArrayList throws. A null
	 * list still triggers a refresh.
	 */
	public void addData(ArrayList<T> datas,int index) {
		if(datas != null) {
			this.datas.addAll(index,datas);
			
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Same insertion rule as the list overload; a null element is skipped, but the refresh still
	 * happens.
	 */
	public void addData(T data,int index) {
		if(data != null) {
			this.datas.add(index, data); 
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify; callers need redraw or another refresh before the list reflects the change.
	 */
	public void clearData() {
		this.datas.clear();
	}
	
	/**
	 * Returns false and changes nothing for out-of-range positions; otherwise removes the item and
	 * refreshes.
	 */
	public boolean deleteData(int position) {
		if(datas != null && position >= 0 && position < datas.size()) {
			this.datas.remove(position);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	public void redraw() {
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the data like clearData, also without notifying.
	 */
	public void release() {
		this.datas.clear();
	}
	
	/**
	 * Buckets the age of tag into minutes, hours or days, and gives a yyyy-MM-dd date from seven
	 * days on. For example, 5,400,000 ms is past the hour limit and under a day, so 5,400,000 /
	 * 3,600,000 gives "1" plus the hours suffix. A future tag gives a negative interval and lands
	 * in the first bucket. A null tag returns null.
	 */
	public String getTimeInterval(Date tag) {
		if(tag != null) {
			Date cur = new Date();
			long interval = cur.getTime() - tag.getTime();
			if(interval < 60 * 1000) return "刚刚";
			if(interval < 60 * 60 * 1000) return interval / (60 * 1000) + "分钟前";  
			if(interval < 24 * 60 * 60 * 1000) return interval / (60 * 60 * 1000) + "小时前"; 
			// 7 * 24 * 60 * 60 * 1000 = 604,800,000 still fits in an int, so the comparison is
			// exact.
			if(interval < 7 * 24 * 60 * 60 * 1000) return interval / (24 * 60 * 60 * 1000) + "天前";
			return DateUtils.timeStampToStr(tag, "yyyy-MM-dd"); 
		}
		
		return null;
	}
	
	/**
	 * Null or empty input restores the resource default. Only rows bound afterwards see the new
	 * name, since nothing is notified.
	 */
	public void setTeamName(String teamName) {
		if(null != teamName && !TextUtils.isEmpty(teamName)) {
			this.teamName = teamName;
		} else {
			this.teamName = context.getResources().getString(R.string.class_name_useless);
		}
	}
	
	//临时存放被点击的图片的集合，里面存放的是所有图片的url
	private class GridClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Non-empty image URLs; positions passed to onItemClick index this filtered list.
		 */
		private ArrayList<String> urls;
		
		public GridClickListener() {
			this.urls = new ArrayList<String>();
		}
		
		/**
		 * Replaces the whole list and skips null and empty entries, so a source list with gaps
		 * shifts later positions down.
		 */
		public void updateData(ArrayList<String> datas) {
			this.urls.clear();
			if(datas != null &&datas.size() > 0) {
				for(String url : datas) {
					if(url != null && !TextUtils.isEmpty(url)) {
						this.urls.add(url);
					}
				}
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the image browser with all URLs and the clicked position, and does nothing
			// when the list is empty.
			if(urls != null && urls.size() > 0) {
				Intent intent = new Intent(context, BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", 1);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Tracks one row's expand state in the shared expandList under the id set during binding.
	 */
	private class TextExpandListener implements MoreTextView.ExpandListener {
		private String id = "";
		
		public TextExpandListener() {
			
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		@Override
		public void expand(boolean isExpand) {
			// An empty id, used when no item id was set, is ignored, so expandList never holds
			// empty keys.
			if(id != null && !TextUtils.isEmpty(id)) {
				if(isExpand) {
					if(!expandList.contains(id)) {
						expandList.add(id);
					}
				} else {
					if(expandList.contains(id)) {
						expandList.remove(id);
					}
				}
			}
		}
	}
	
	/**
	 * Remembers its row position so the shared popup knows which item to act on.
	 */
	private class MenuClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View clickView) {
			// index is saved before the visibility check, so it updates even when the popup is
			// already open.
			index = position;
			if(!mWindow.isShowing()) {
				// Right-aligns the popup with the clicked view: with winWidth 200 and a view 48
				// wide, xOffset is -152. yOffset lifts it by half the view's height.
				int xOffset = -(winWidth - clickView.getWidth());
				int yOffset = -clickView.getHeight() / 2;
				mWindow.onShowDropDown(clickView, xOffset, yOffset);
			}
		}
	}
	
	/* 设置科目颜色 */
	private void setTitleColor(TextView titleText,String subjectCode) {
		// Unmatched codes, and a null or empty code, all get the others background and color.
		Resources res = context.getResources();
		if(null != titleText && null != subjectCode && !TextUtils.isEmpty(subjectCode)) {
			if(subjectCode.equals("13")) {
				//语文
				titleText.setBackgroundResource(R.drawable.subject_yuwen_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_yuwen));
			} else if(subjectCode.equals("14")) {
				//数学
				titleText.setBackgroundResource(R.drawable.subject_shuxue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_shuxue));
			} else if(subjectCode.equals("41")) {
				//英语
				titleText.setBackgroundResource(R.drawable.subject_yingyu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_yingyu));
			} else if(subjectCode.equals("0")) {
				//思想品德(政治)
				titleText.setBackgroundResource(R.drawable.subject_zhengzhi_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_zhengzhi));
			} else if(subjectCode.equals("22")) {
				//体育
				titleText.setBackgroundResource(R.drawable.subject_tiyu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_tiyu));
			} else if(subjectCode.equals("16")) {
				//物理
				titleText.setBackgroundResource(R.drawable.subject_wuli_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_wuli));
			} else if(subjectCode.equals("18")) {
				//生物
				titleText.setBackgroundResource(R.drawable.subject_shengwu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_shengwu));
			} else if(subjectCode.equals("11")) {
				//品德(思想品德)(科学品德)
				titleText.setBackgroundResource(R.drawable.subject_sixiangpinde_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_sixiangpinde));
			} else if(subjectCode.equals("17")) {
				//化学
				titleText.setBackgroundResource(R.drawable.subject_huaxue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_huaxue));
			} else if(subjectCode.equals("15")) {
				//科学
				titleText.setBackgroundResource(R.drawable.subject_kexue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_kexue));
			} else if(subjectCode.equals("20")) {
				//地理
				titleText.setBackgroundResource(R.drawable.subject_dili_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_dili));
			} else if(subjectCode.equals("24")) {
				//音乐
				titleText.setBackgroundResource(R.drawable.subject_yinyue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_yinyue));
			} else if(subjectCode.equals("25")) {
				//美术
				titleText.setBackgroundResource(R.drawable.subject_meishu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_meishu));
			} else if(subjectCode.equals("61")) {
				//信息技术
				titleText.setBackgroundResource(R.drawable.subject_xinxijishu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_xinxijishu));
			} else if(subjectCode.equals("21")) {
				//历史
				titleText.setBackgroundResource(R.drawable.subject_lishi_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_lishi));
			} else if(subjectCode.equals("0")) {
				//综合实践 (该科目补充)
				titleText.setBackgroundResource(R.drawable.subject_zongheshijian_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_zongheshijian));
			} else {
				//其他
				titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_other));
			}
		} else {
			//其他
			titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_other));
		}
	}
	 /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5.0, giving 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * Replaces any earlier listener; passing null stops edit and delete forwarding, and the popup
     * then only closes.
     */
    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
    	this.menuClickListener = menuClickListener;
    }
}
