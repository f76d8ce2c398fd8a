/*
 * Shows a class's students as an alphabetical list in which the first row of each first-letter
 * group carries a letter header, and lets a head teacher pick a new photo for a student. The
 * constructor builds a single dialog with camera and album buttons, and every row shares it.
 * Tapping a row's camera icon stores that row in currentIndex and shows the dialog. The button
 * pressed then passes the student at currentIndex to the WindowClickInterFace set by
 * setWindowClickListener, and the dialog closes. setData and cleanData swap or clear the rows and
 * repaint at once.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMember;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

public class FlowMemberAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FlowMember> dataList=new ArrayList<FlowMember>();
	/**
	 * Read once when the adapter is created, so the camera icon follows the identity at that
	 * moment, not later changes.
	 */
	private Identity.IdentityType mIdentityType = Identity.getInstance().getIdentity();
	private WindowClickInterFace mWindowClickInterFace;
	private View sourceView;
	private WaveView photoBtn;
	private WaveView galleryBtn;
	private WindowClickListener mWindowClickListener;
	private Dialog sourceDialog;
	/**
	 * Row whose camera icon was tapped last; the row click listener writes it and
	 * WindowClickListener reads it, so it is always set before the dialog shows.
	 */
	private int currentIndex;
	
	public FlowMemberAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);  
		// The dialog view is inflated once and reused for every row, so both buttons share one
		// listener that finds the chosen student through currentIndex.
		sourceView = inflater.inflate(R.layout.image_source_dialog, null);
		photoBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		galleryBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		mWindowClickListener = new WindowClickListener();
		photoBtn.setWaveClickListener(mWindowClickListener);
		galleryBtn.setWaveClickListener(mWindowClickListener);
		// 创建Dialog并设置样式主题  
		sourceDialog = new Dialog(context,R.style.dialog_style);   
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		// Replaces the dialog window's default background with a transparent one, so only the
		// inflated layout itself is drawn.
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 清除数据源
	 */
	public void cleanData(){
		dataList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the given list itself, not a copy, and repaints right away; the list must not be null,
	 * since getCount calls size on it.
	 */
	public void setData(ArrayList<FlowMember> memberList){
		this.dataList=memberList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_class_member_list,null);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
			holder.ivCamera = (ImageView) convertView.findViewById(R.id.ivCamera);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FlowMember member=dataList.get(position);
		holder.tvName.setText(member.getStudentName());
		int imgResId;
		// The placeholder avatar is chosen from the signed-in user's sex, read from User, not from
		// the row's student; anything other than MAN or WOMAN gets the generic default head.
		if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.MAN)) { // 男老师
			imgResId = R.drawable.ic_small_boy_class_optimization;
		} else if (User.getInstance().getUserInfo().getSex().equals(Member.Sex.WOMAN)) { //女老师
			imgResId = R.drawable.ic_small_girl_class_optimization;
		} else {
			imgResId = R.drawable.head_image_default;
		}
		String url=member.getImgUrl();
		ImageLoaderUtil.getInstance(context).ImageLoader(url, holder.ivHead, 90, imgResId);
		//所有学生列表都不显示班干部角色
		if (holder.tvRole.getVisibility() == View.VISIBLE) {
			holder.tvRole.setVisibility(View.GONE);
		}
		if(mIdentityType == Identity.IdentityType.HEAD_TEACHER){
			holder.ivCamera.setVisibility(View.VISIBLE);
		} else {
			holder.ivCamera.setVisibility(View.GONE);
		}
		// The listener is rebound on every draw and captures this call's final position, so a
		// recycled view reports the row it currently shows; a tap while the dialog is already open
		// does nothing more.
		holder.ivCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentIndex = position;
				if (sourceDialog != null && !sourceDialog.isShowing()) {

					sourceDialog.show();
				}
			}
		});
		
		//不显示科目
		holder.tvSubject.setVisibility(View.GONE);
		// A header shows only on the first row of its letter group and never for the "@" group.
		// With letters A, A, B the rows get headers A, none, B. The list must be grouped by
		// letter, since a second run of A further down would get no header.
		if(position==getFirstLetterPosition(position) && !dataList.get(position).getFirstLetter().equals("@")){
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(dataList.get(position).getFirstLetter().toUpperCase());
		}else{
			holder.tvTag.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHolder {
		public TextView tvTag;
		public ImageView ivHead;
		public TextView tvName;
		public TextView tvSubject;
		public TextView tvRole;
		public ImageView ivCamera;
	}
	
	/**
	 * Linear scan that returns the first index whose first letter equals this row's; the row
	 * itself always matches, so a valid position never yields -1. Each call is one pass, so
	 * drawing a row costs time linear in the list size.
	 */
	private int getFirstLetterPosition(int position){
		String letter=dataList.get(position).getFirstLetter();
		int count=dataList.size();
		for(int i=0;i<count;i++){
			if(letter.equals(dataList.get(i).getFirstLetter())){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Compares only the first character of the given letter with each row's first letter and
	 * returns the first matching row, or -1 when none matches; the given letter and every row's
	 * letter must be non-empty, since charAt(0) is read on both.
	 */
	public int getFirstLetterPosition(String letter){
		int count=dataList.size();
		for(int i=0;i<count;i++){
			if(letter.charAt(0)==dataList.get(i).getFirstLetter().charAt(0)){
				return i;
			}
		}
		return -1;
	}
	
	public void setWindowClickListener(WindowClickInterFace windowClickListener) {
		this.mWindowClickInterFace = windowClickListener;
	}
	
	/**
	 * 拍照、相册选择回调接口
	 */
	public interface WindowClickInterFace {

		/**
		 * Receives the student whose camera icon opened the dialog, once the camera button is
		 * pressed.
		 */
		public void onPhoto(FlowMember member);

		/**
		 * Receives the same student when the album button is pressed instead.
		 */
		public void onGallery(FlowMember member);
	}
	
	/**
	 * 拍照入口、相册入口窗口监听器
	 */
	private class WindowClickListener implements WaveView.WaveClickListener {

		@Override
		public void onClick(View clickView) {
			switch (clickView.getId()) {
			case R.id.camera_btn:
				// Bounds are checked again because the list may have been replaced or cleared
				// while the dialog was open; with no listener set, the press only closes the
				// dialog.
				if (mWindowClickInterFace != null && currentIndex >= 0 && currentIndex < dataList.size()) {
					mWindowClickInterFace.onPhoto(dataList.get(currentIndex));
				}

				break;
			case R.id.ablum_btn:
				if (mWindowClickInterFace != null && currentIndex >= 0 && currentIndex < dataList.size()) {
					mWindowClickInterFace.onGallery(dataList.get(currentIndex));
				}
				break;
			default:
				break;
			}

			// Runs after either button and for any other view id, so every press closes the
			// dialog.
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
		};
	}
	/**
	 * 设置标签颜色
	 * 
	 * @param titleText
	 * @param subjectName
	 */
	private void setTitleColor(TextView titleText, String subjectName) {
		Resources res = context.getResources();
		// 组合科目取最后一个科目名称，并去掉括号中的标注
		if (!TextUtils.isEmpty(subjectName)) {
			// A combined subject keeps only its last part after "&" and drops everything from the
			// first full-width or ASCII opening parenthesis, so "数学&物理（实验）" becomes "物理"; a name
			// without "&" is used as given, parentheses included.
			if (subjectName.contains("&")) {
				String[] strings = subjectName.split("&");
				subjectName = strings[strings.length - 1];
				if (subjectName.contains("（")) {
					int index = subjectName.indexOf("（");
					subjectName = subjectName.substring(0, index);
				} else if (subjectName.contains("(")){
					int index = subjectName.indexOf("(");
					subjectName = subjectName.substring(0, index);
				}
			} 
		}
		titleText.setText(subjectName);
		// 没有科目就显示"其它"
		if (titleText == null || subjectName == null || TextUtils.isEmpty(subjectName)) {
			titleText.setText("其它");
			titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_other));
		} else if (subjectName.equals("语文")) {
			titleText.setBackgroundResource(R.drawable.subject_yuwen_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_yuwen));
		}  else if (subjectName.equals("数学")) {
			titleText.setBackgroundResource(R.drawable.subject_shuxue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_shuxue));
		}  else if (subjectName.equals("英语")) {
			titleText.setBackgroundResource(R.drawable.subject_yingyu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_yingyu));
		}  else if (subjectName.equals("政治")) {
			titleText.setBackgroundResource(R.drawable.subject_zhengzhi_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_zhengzhi));
		}  else if (subjectName.equals("体育")) {
			titleText.setBackgroundResource(R.drawable.subject_tiyu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_tiyu));
		}  else if (subjectName.equals("物理")) {
			titleText.setBackgroundResource(R.drawable.subject_wuli_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_wuli));
		}  else if (subjectName.equals("生物")) {
			titleText.setBackgroundResource(R.drawable.subject_shengwu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_shengwu));
		}  else if (subjectName.equals("思想品德")) {
			titleText.setBackgroundResource(R.drawable.subject_sixiangpinde_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_sixiangpinde));
		}  else if (subjectName.equals("化学")) {
			titleText.setBackgroundResource(R.drawable.subject_huaxue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_huaxue));
		}  else if (subjectName.equals("科学")) {
			titleText.setBackgroundResource(R.drawable.subject_kexue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_kexue));
		}  else if (subjectName.equals("地理")) {
			titleText.setBackgroundResource(R.drawable.subject_dili_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_dili));
		} else if (subjectName.equals("音乐")) {
			titleText.setBackgroundResource(R.drawable.subject_yinyue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_yinyue));
		} else if (subjectName.equals("美术")) {
			titleText.setBackgroundResource(R.drawable.subject_meishu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_meishu));
		} else if (subjectName.equals("信息技术")) {
			titleText.setBackgroundResource(R.drawable.subject_xinxijishu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_xinxijishu));
		} else if (subjectName.equals("历史")) {
			titleText.setBackgroundResource(R.drawable.subject_lishi_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_lishi));
		} else if(subjectName.equals("综合实践")){
            titleText.setBackgroundResource(R.drawable.subject_zongheshijian_bg_rectangle_drawable);
            titleText.setTextColor(res.getColor(R.color.color_zongheshijian));
        } else {
			titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_other));
		}
	}
}
