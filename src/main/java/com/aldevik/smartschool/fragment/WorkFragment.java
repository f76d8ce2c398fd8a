package com.aldevik.smartschool.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveActivity;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.adapter.HomeGridViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassDeclarationActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassMemberActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ScreenPwdActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SeatChartActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.entity.HomeGridViewItem;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.PushUtils;
import com.hyphenate.chat.EMClient;

import java.util.List;

public class WorkFragment extends BaseFragment{
	private Context mContext;
	private HomeGridViewAdapter hgvAdapter;
	private GridView gvFunction;
	private List<HomeGridViewItem> gvItem;
	private ImageView ivWorkTitleBackground;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_work, container, false);
		ivWorkTitleBackground = (ImageView) view.findViewById(R.id.ivWorkTitleBackground);
		int screenWidth = Tool.getWindowWidth(getActivity());
		ViewGroup.LayoutParams lp = ivWorkTitleBackground.getLayoutParams();
		lp.width = screenWidth;
		// Fixes the header at 37% of the screen width; a 1080 px screen gives 1080 × 0.37 = 399
		// px.
		lp.height = (int) (0.37*screenWidth);
		ivWorkTitleBackground.setLayoutParams(lp);
		gvFunction = (GridView) view.findViewById(R.id.gvFunction);
		// mContext is set in onAttach, which runs before this. The receiver is registered here but
		// unregistered in onDestroy, so create and destroy must stay paired.
		mContext.registerReceiver(workReceiver, SchoolFragment.getFilter());
		initData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		((MainActivity)activity).hideMainTitle(false);
		getActivity().findViewById(R.id.main_title_right_txt).setVisibility(View.GONE);
		getActivity().findViewById(R.id.main_title_right_img).setVisibility(View.GONE);
	}

	BroadcastReceiver workReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry an Integer extra named "code"; if it is missing, unboxing
			// throws.
			int code = (Integer) intent.getExtras().get("code");
			changeNoticeNumWithCode(code);
		}
		
	};
	public void initData(){
		getResources();
		// Every identity below gets the same built-in six-item grid.
		String jsonClassMaster = "{\"result\":\"0\",\"data\":[{\"code\":322,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_task\",\"itemTitle\":\"任务\"},{\"code\":326,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_notifications\",\"itemTitle\":\"通知\"},{\"code\":321,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_superior_official_document\",\"itemTitle\":\"公文\"},{\"code\":323,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_conference\",\"itemTitle\":\"会议\"},{\"code\":324,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ask_for_leave\",\"itemTitle\":\"请假\"},{\"code\":325,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_repair\",\"itemTitle\":\"维修\"}]}";
		String json = "";
		// An identity outside these five leaves json empty, and gvItem then depends on how
		// BasicList handles empty input; the grid is set up only when gvItem is not null.
		if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SCHOOL_LEADER)) {
			json = jsonClassMaster;
		}else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PRINCIPAL)) {
			json = jsonClassMaster;
		}else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STAFF)) {
			json = jsonClassMaster;
		}else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.HEAD_TEACHER)) {
			json = jsonClassMaster;
		}else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SUBJECT_TEACHER)) {
			json = jsonClassMaster;
		}
		
		BasicList<HomeGridViewItem> result = new BasicList<HomeGridViewItem>();
		result.fromJson(json.toString(), HomeGridViewItem.class);
		gvItem = result.getData();
		if(gvItem != null){
			hgvAdapter = new HomeGridViewAdapter(mContext, gvItem);
			gvFunction.setAdapter(hgvAdapter);
			gvFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Opens the screen for the tapped item and then clears its unread count, so
					// the badge clears as soon as the item is tapped.
					HomeGridViewItem hgvItem = gvItem.get(position);
					int code = hgvItem.getCode();
					startActivityWithCode(code);
					PushUtils.getInstance().clearUnreadNum_ByCode(code+"", EMClient.getInstance().getCurrentUser(), Identity.getInstance().getCurrentIdentity());
				}
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The counts are reloaded every time the fragment resumes, since they may have changed
		// while another screen was in front.
		if (gvItem == null) {
			return;
		}
		for (int i = 0; i < gvItem.size(); i++) {
			HomeGridViewItem hgvItem = gvItem.get(i);
			int code = hgvItem.getCode();
			int num = PushUtils.getInstance().getUnreadCount_ByCode(code+"", EMClient.getInstance().getCurrentUser(), Identity.getInstance().getCurrentIdentity());
			// Sets the count on the item in place, then refreshes the adapter, which holds the
			// same list.
			gvItem.get(i).setItemNotificationsNum(num);
		}
		hgvAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(workReceiver);
	}
	public void startActivityWithCode(int code){
		// Codes with no case here do nothing. Codes 321–325 open FunctionDevelopingActivity with
		// their title, 326 opens NoticeActivity; these match the six codes in the built-in grid.
		switch (code) {
		case 121:
			startActivity(new Intent(mContext,SchoolNHomeNoticeActivity.class).putExtra("notice_type",SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE));
			break;
		case 122:
			startActivity(new Intent(mContext,SchoolNHomeNoticeActivity.class).putExtra("notice_type",SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE));
			break;
		case 123:
			startActivity(new Intent(mContext,PraiseColumActivity.class));
			break;
		case 125:
			startActivity(new Intent(mContext,DutyActivity.class));
			break;
		case 126:
			startActivity(new Intent(mContext,ClassActionActivity.class));
			break;
		case 127:
			startActivity(new Intent(mContext,ClassHonorActivity.class));
			break;
		case 129:
			startActivity(new Intent(mContext,ClassDeclarationActivity.class));
			break;
		case 130:
			startActivity(new Intent(mContext,StudentArchiveActivity.class));
			break;
		case 132:
			startActivity(new Intent(mContext,ClassMemberActivity.class));
			break;
		case 133:
			startActivity(new Intent(mContext,SeatChartActivity.class));
			break;
		case 134:
			startActivity(new Intent(mContext,ScreenPwdActivity.class));
			break;
		case 135:
			startActivity(new Intent(mContext,CourseTableAcitivty.class));
			break;
		case 221:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","班集体评价"));
			break;
		case 222:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","课堂优化"));
			break;
		case 223:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","激励评价"));
			break;
		case 224:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","发展评价"));
			break;
		case 225:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","星级个人"));
			break;
		case 226:
			// Codes 226 and 227 send no function_name extra.
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code));
			break;
		case 227:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code));
			break;
		case 321:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","公文"));
			break;
		case 322:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","任务"));
			break;
		case 323:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","会议"));
			break;
		case 324:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","请假"));
			break;
		case 325:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","维修"));
			break;
		case 326:
			startActivity(new Intent(mContext, NoticeActivity.class));
			break;
		case 411:
			startActivity(new Intent(mContext, ClassTrendActivity.class));
			break;
		case 421:
			startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name","统计"));
			break;
		default:
			break;
		}
	}
	/**
	 * Updates only the item whose code matches the broadcast; an unknown code changes no count but
	 * still refreshes the grid.
	 */
	public void changeNoticeNumWithCode(int code){
		if (gvItem == null) {
			return;
		}
		for (int i = 0; i < gvItem.size(); i++) {
			HomeGridViewItem hgvItem = gvItem.get(i);
			if (hgvItem.getCode() == code) {
				int num = PushUtils.getInstance().getUnreadCount_ByCode(code+"", EMClient.getInstance().getCurrentUser(), Identity.getInstance().getCurrentIdentity());
				gvItem.get(i).setItemNotificationsNum(num);
			}
		}
		hgvAdapter.notifyDataSetChanged();
	}
}
