/*
 * Lets the user pick notice receivers from an expandable list and returns their ids and names to
 * the caller. The "select_type" extra decides the mode: 103 lists the user's own schools as
 * groups, while any other value lists the departments of the chosen school. In mode 105 single
 * teachers (children) are picked; in every other mode whole groups are picked. Department data
 * comes from the Contacts cache when its stamp is today, otherwise from an HTTP request whose
 * callbacks post message codes to handler, which switches views, caches the data and refreshes the
 * adapter. The right title button packs the selection into the result intent and finishes.
 */
package com.aldevik.smartschool.activity.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ContactsEListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class SelectReceiverActivity extends BaseActivity implements
		OnClickListener, WaveClickListener {
	/**
	 * Used as the context for the adapter, toasts and HTTP posts.
	 */
	private Context mContext = this;

	private LinearLayout llSchool;
	private WaveView btnTitleLeft, btnTitleRight, schoolSelectorBtn,
			reconnectBtn;
	private ExpandableListView eListView;
	private TextView tvTitle, schoolSelectorText;
	private Button btnSearchContacts;// etSearchContent对应的搜索按钮
	private EditText etSearchContent;// 搜索框搜索内容
	private LinearLayout llSearchFrame;// 含有搜索框的整个linearlayout

	/**
	 * Stays -1 when the intent has no extras, which gives the department list with group
	 * selection.
	 */
	private int type = -1;

	/**
	 * Empty list given to the adapter when it is built; later data reaches the adapter through
	 * setData, not through this list.
	 */
	private List<ContactsGroupEntity> groups;
	private ContactsEListAdapter adapter;

	private View schoolWheelDialogContent, schoolEnsureBtn, schoolCancelBtn;
	private WheelView schoolWheel;
	private Dialog schoolWheelDialog;
	/**
	 * Names of the non-null memberships, in order; schoolSelection is used as an index into both
	 * this list and memberships.
	 */
	private ArrayList<String> schoolNames;
	/**
	 * Starts at 0, so the first school is shown at first; only the dialog's ensure button changes
	 * it.
	 */
	private int schoolSelection;
	private List<SchoolMembership> memberships;
	private View noticeView, nullDataView;
	private TextView noticeText;
	private CMProgressDialog proDialog;

	/**
	 * Message codes for handler; each finished request sends one result code and then
	 * HIDE_PRO_DIALOG.
	 */
	private final int REQUEST_SUCCESS = 101;
	private final int REQUEST_FAILED = 102;
	private final int SHOW_PRO_DIALOG = 103;
	private final int HIDE_PRO_DIALOG = 104;
	private final int REQUEST_NO_DATA = 105;

	/**
	 * Replaced by the data of the latest successful response before REQUEST_SUCCESS is sent;
	 * handler reads it from here.
	 */
	private List<DepartmentTeacherMemberships> departmentTeacherMembershipses;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_receiver);
		init();
	}

	/**
	 * Reads the mode, binds views and listeners, builds the school wheel dialog, then fills the
	 * list from schools, the cache or a request.
	 */
	public void init() {
		// Without extras nothing is read and type keeps its -1 default.
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("select_type");
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources res = getResources();

		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnSearchContacts = (Button) findViewById(R.id.btnSearchContacts); // etSearchContent对应的搜索按钮
		etSearchContent = (EditText) findViewById(R.id.etSearchContent); // 搜索框搜索内容
		eListView = (ExpandableListView) findViewById(R.id.eListView);
		llSearchFrame = (LinearLayout) findViewById(R.id.llSearchFrame); // 含有搜索框的整个linearlayout
		llSchool = (LinearLayout) findViewById(R.id.llSchool);
		noticeView = findViewById(R.id.notice_view);
		noticeText = (TextView) findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(this);
		nullDataView = findViewById(R.id.null_data_view);

		// 公告接收者
		tvTitle.setText(res.getString(R.string.title_select_acceptor));
		// 按学校选择时不显示学校选择栏
		if (type == 103) {
			llSchool.setVisibility(View.GONE);
		}
		 schoolSelectorText = (TextView) findViewById(R.id.school_selector_txt);
		 schoolSelectorBtn = (WaveView) findViewById(R.id.school_selector_btn);
		 schoolWheelDialogContent =
		 inflater.inflate(R.layout.school_selector_dialog_layout, null);
		 schoolWheel = (WheelView)
		 schoolWheelDialogContent.findViewById(R.id.school_wheel_1);
		 schoolEnsureBtn =
		 schoolWheelDialogContent.findViewById(R.id.school_ensure_btn);
		 schoolCancelBtn =
		 schoolWheelDialogContent.findViewById(R.id.school_cancel_btn);
		 // The wheel dialog is built once here and only shown or dismissed later by onClick.
		 schoolWheelDialog = new Dialog(this, R.style.dialog_style);
		 schoolWheelDialog.setContentView(schoolWheelDialogContent);
		 schoolWheelDialog.setCanceledOnTouchOutside(true);

		btnTitleRight.setVisibility(View.VISIBLE);
		 schoolSelectorBtn.setWaveClickListener(this);
		 schoolEnsureBtn.setOnClickListener(this);
		 schoolCancelBtn.setOnClickListener(this);
		btnTitleLeft.setWaveClickListener(this);
		btnTitleRight.setWaveClickListener(this);
		btnSearchContacts.setOnClickListener(this);

		// 对话框
		proDialog = new CMProgressDialog(this);
		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(false);

		departmentTeacherMembershipses = new ArrayList<DepartmentTeacherMemberships>();
		groups = new ArrayList<ContactsGroupEntity>();

		// The adapter gets the same type value as this activity.
		adapter = new ContactsEListAdapter(mContext, groups, type);
		eListView.setAdapter(adapter);
		eListView.setGroupIndicator(null);
		// Any group that expands is collapsed at once unless type is 105, so children are only
		// visible in that mode.
		eListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 只有按人选择时才允许展开分组
				if (type != 105) {
					eListView.collapseGroup(groupPosition);
				}
			}
		});
		// In mode 105 child clicks go to the adapter; otherwise group clicks do, and returning
		// true consumes the click so the group does not expand.
		if (type == 105) {
			eListView.setOnChildClickListener(new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
											int groupPosition, int childPosition, long id) {
					adapter.handleChildClick(groupPosition, childPosition);
					return true;
				}
			});
		} else {
			eListView.setOnGroupClickListener(new OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
											int groupPosition, long id) {
					adapter.handleGroupClick(groupPosition);
					return true;
				}
			});
		}
		// Memberships come from the User singleton and feed both the school groups and the school
		// wheel.
		memberships = User.getInstance().getSchoolMembershipList();
		// Mode 103 shows the schools themselves as groups and makes no request; an empty result
		// returns early and leaves the list empty.
		if (type == 103) {
			List<ContactsGroupEntity> groups = schoolToGroup(memberships);
			if (groups == null || groups.isEmpty()) {
				return;
			}
			adapter.setData(groups);
			adapter.notifyDataSetChanged();
		} else {
			if (schoolNames == null) {
				schoolNames = new ArrayList<String>();
			}
			for (SchoolMembership info : memberships) {
				if (info == null) {
					continue;
				}
				schoolNames.add(info.getName());
			}
			// With no school names the selector shows a placeholder and loses its click listener,
			// so the dialog cannot open and no departments are loaded.
			if (schoolNames == null || schoolNames.isEmpty()) {
				 schoolSelectorText.setText(R.string.school_name_useless);
				 schoolSelectorBtn.setWaveClickListener(null);
				 schoolWheel.setDatas(schoolNames);
				 return;
			} else {
				 // On first entry schoolSelection is 0, so the first school is shown and
				 // preselected on the wheel.
				 schoolSelectorText.setText(schoolNames.get(schoolSelection));
				 schoolWheel.setCurrentIndex(schoolSelection);
			}
			 schoolWheel.setDatas(schoolNames);
			 // Looks up cached departments for the selected school; an empty or missing cache
			 // triggers a request.
			 List<DepartmentTeacherMemberships> shipses = Contacts.getInstance().getDepartmentTeachersWithSchoolId(memberships
			 .get(schoolSelection).getSchoolId());
			 if (shipses == null || shipses.isEmpty()) {
				 getDepartmentTeacherMembership(memberships.get(
				 schoolSelection).getSchoolId());
			 } else {
				 // The last entry's update time stands for the whole cache, since every entry from
				 // one response gets the same date stamp.
				 String latestDateString =
				 shipses.get(shipses.size()-1).getUpdateTime();
				 // A missing, empty or unparseable stamp is treated as stale and causes a new
				 // request.
				 if (latestDateString == null || latestDateString.isEmpty() ||
				 (DateUtils.parsetDateYMD(latestDateString) == null)) {
					 // 更新时间出错，重新请求一次
					 getDepartmentTeacherMembership(memberships.get(
							 schoolSelection).getSchoolId());
				 } else {
					 Date latestDate =
							 DateUtils.parsetDateYMD(latestDateString);
					 Date curDate = new Date();
					 String curDateString =
							 DateUtils.timeStampToStr(curDate, "yyyy-MM-dd");
					 // Fresh when the stamp lies in the future or its text equals today's
					 // "yyyy-MM-dd" string; the string check accepts today even when the parsed
					 // time is earlier than now. A stamp from an earlier day fails both tests and
					 // causes a request.
					 if (latestDate.getTime() >= curDate.getTime()
							 || latestDateString.equals(curDateString)) {
						 // 数据是最新的，不需要重新请求
						 List<ContactsGroupEntity> groupList =
								 departmentToGroup(shipses);
						 adapter.setData(groupList);
						 adapter.notifyDataSetChanged();

					 } else {
						 getDepartmentTeacherMembership(memberships.get(
								 schoolSelection).getSchoolId());
					 }
				 }
			 }
		}
	}

	/**
	 * One handler for the title buttons, the wheel dialog's buttons, the school selector and the
	 * reconnect button, chosen by view id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnTitleRight:
			if (adapter != null) {
				Intent data = new Intent();
				// Mode 105 returns the selected teachers; every other mode returns the selected
				// groups, which are schools in mode 103 and departments otherwise.
				if (type == 105) {
					List<ContactsChildEntity> childrenList = adapter.getSelectedChildrenList();
					// With nothing selected a toast is shown and break leaves the activity open
					// with no result set.
					if (childrenList == null || childrenList.size() <= 0) {
						Toast.makeText(mContext,
								R.string.please_select_acceptor,
								Toast.LENGTH_SHORT).show();
						break;
					}
					ArrayList<String> ids = new ArrayList<String>();
					ArrayList<String> names = new ArrayList<String>();
					for (int i = 0; i < childrenList.size(); i++) {
						// Ids are sent as strings and kept in the same order as names, so the
						// caller can pair them by index.
						ids.add(childrenList.get(i).getChildId() + "");
						names.add(childrenList.get(i).getChildName());
					}
					data.putStringArrayListExtra(
							"selected_ids", ids);
					data.putStringArrayListExtra(
							"selected_names", names);
				} else {
					List<ContactsGroupEntity> groupEntities = adapter
							.getSelectedGroupsList();
					if (groupEntities == null || groupEntities.size() <= 0) {
						Toast.makeText(mContext,
								R.string.please_select_acceptor,
								Toast.LENGTH_SHORT).show();
						break;
					}
					ArrayList<String> ids = new ArrayList<String>();
					ArrayList<String> names = new ArrayList<String>();
					for (int i = 0; i < groupEntities.size(); i++) {
						ids.add(groupEntities.get(i).getGroupId() + "");
						names.add(groupEntities.get(i).getGroupName());
					}
					data.putStringArrayListExtra(
							"selected_ids", ids);
					data.putStringArrayListExtra(
							"selected_names", names);
				}

				// The mode is sent back so the caller knows what kind of ids it got.
				data.putExtra("select_type", type);
				setResult(RESULT_OK, data);
				finish();

			}
			break;
		// Opens the wheel dialog only if it is not already showing.
		case R.id.school_selector_btn:
			if ((schoolWheelDialog != null) && !schoolWheelDialog.isShowing()) {
				schoolWheelDialog.show();
			}
			break;
		case R.id.school_cancel_btn:
			if ((schoolWheelDialog != null) && schoolWheelDialog.isShowing()) {
				schoolWheelDialog.dismiss();
			}
			break;
		case R.id.school_ensure_btn:
			if ((schoolWheelDialog != null) && schoolWheelDialog.isShowing()) {
				schoolWheelDialog.dismiss();
			}
			// Only a different wheel index changes the selection and reloads; this request skips
			// the cache check done in init.
			if (schoolSelection != schoolWheel.getCurrentIndex()) {
				schoolSelection = schoolWheel.getCurrentIndex();
				 schoolSelectorText.setText(schoolNames.get(schoolSelection));
				getDepartmentTeacherMembership(memberships.get(schoolSelection)
						.getSchoolId());
			}
			break;
		// Retries the request for the current school from the error notice view.
		case R.id.wait_warm_reconnect_btn:
			getDepartmentTeacherMembership(memberships.get(schoolSelection)
					.getSchoolId());
			break;
		}

	}

	/**
	 * 请求包含指定学校成员的所有部门信息，并缓存起来
	 */
	private void getDepartmentTeacherMembership(final int schoolId) {
		// Posts the department request for schoolId; onStart shows the progress dialog and each
		// outcome sends one result code followed by HIDE_PRO_DIALOG.
		String url = URLManageUtil.getInstance()
				.getMembershipOfDepartmentTeachersUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getMembershipOfDepartmentTeachersUrlParams(schoolId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// An empty body counts as a failure, like a network error.
				if (responseString == null
						|| TextUtils.isEmpty(responseString)) {
					// 失败
					handler.sendEmptyMessage(REQUEST_FAILED);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					return;
				}
				// The body is parsed into a BasicList, and its result code is checked through
				// ServerResult before the data is used.
				BasicList<DepartmentTeacherMemberships> result = new BasicList<DepartmentTeacherMemberships>();
				result.fromJson(responseString.toString(),
						DepartmentTeacherMemberships.class);
				String code = result.getResult();
				if (!ServerResult.isRequestSuccess(code)) {
					// 失败
					handler.sendEmptyMessage(REQUEST_FAILED);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				} else {
					// Stored in the field before the message is sent, because the handler reads
					// the data from this field.
					departmentTeacherMembershipses = result.getData();
					if (departmentTeacherMembershipses == null
							|| departmentTeacherMembershipses.isEmpty()) {
						// A successful but empty response shows the empty-data view instead of the
						// error notice.
						handler.sendEmptyMessage(REQUEST_NO_DATA);
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						return;
					}
					// 成功，记录学校和更新时间以便缓存
					for (DepartmentTeacherMemberships memberships : departmentTeacherMembershipses) {
						memberships.setSchoolId(schoolId);
						memberships.setUpdateTime(DateUtils
								.getTodayDate("yyyy-MM-dd"));
					}
					handler.sendEmptyMessage(REQUEST_SUCCESS);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendEmptyMessage(REQUEST_FAILED);
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}

		});
	}

	/**
	 * Built with the thread that constructs the activity, so the view changes below run on that
	 * thread's looper.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// On success the list is shown, the notice and empty views are hidden, the data is
				// cached, and the groups are rebuilt from it.
				if (eListView.getVisibility() == View.GONE) {
					eListView.setVisibility(View.VISIBLE);
				}
				if (noticeView.getVisibility() == View.VISIBLE) {
					noticeView.setVisibility(View.GONE);
				}
				if (nullDataView.getVisibility() == View.VISIBLE) {
					nullDataView.setVisibility(View.GONE);
				}
				// 缓存当前学校的部门信息
				Contacts.getInstance().saveDepartmentWithTeachers(
						departmentTeacherMembershipses);
				 List<ContactsGroupEntity> groupList = departmentToGroup(departmentTeacherMembershipses);
				 adapter.setData(groupList);
				 adapter.notifyDataSetChanged();
				break;
			case REQUEST_FAILED:
				// On failure the network error text and the notice view with the reconnect button
				// are shown, and the list is hidden.
				noticeText.setText(getResources().getString(
						R.string.error_netword_exception));
				if (eListView.getVisibility() == View.VISIBLE) {
					eListView.setVisibility(View.GONE);
				}
				if (noticeView.getVisibility() == View.GONE) {
					noticeView.setVisibility(View.VISIBLE);
				}
				if (nullDataView.getVisibility() == View.VISIBLE) {
					nullDataView.setVisibility(View.GONE);
				}
				break;
			case SHOW_PRO_DIALOG:
				// Each check prevents showing a dialog twice or dismissing one that is already
				// hidden.
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			case HIDE_PRO_DIALOG:
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;
			case REQUEST_NO_DATA:
				// The notice text is set, but the notice view is hidden here and only the
				// empty-data view is shown.
				noticeText
						.setText(getResources().getString(
								R.string.error_content_is_empty));
				if (eListView.getVisibility() == View.VISIBLE) {
					eListView.setVisibility(View.GONE);
				}
				if (noticeView.getVisibility() == View.VISIBLE) {
					noticeView.setVisibility(View.GONE);
				}
				if (nullDataView.getVisibility() == View.GONE) {
					nullDataView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * 解析 departmentTeachers 为适配器所需要的 groups(部门 转 组)
	 */
	public List<ContactsGroupEntity> departmentToGroup(
			List<DepartmentTeacherMemberships> departmentList) {
		// Turns each department into one group with its id and name; teachers become children only
		// when the list is non-null, otherwise the group keeps its default child list.
		List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();
		ContactsGroupEntity group;
		for (DepartmentTeacherMemberships memberships : departmentList) {
			group = new ContactsGroupEntity();
			group.setGroupId(memberships.getDepartmentId());
			group.setGroupName(memberships.getDepartmentName());
			if (memberships.getTeachers() != null) {
				group.setChildList(teacherToChildren(memberships.getTeachers()));
			}
			groupList.add(group);
		}
		return groupList;
	}

	// 解析 memberships 为 适配器所需要的 groups(学校转组)

	public List<ContactsGroupEntity> schoolToGroup(
			List<SchoolMembership> memberships) {
		// Turns each school into a group with no children, used by mode 103.
		List<ContactsGroupEntity> groupList = new ArrayList<ContactsGroupEntity>();
		ContactsGroupEntity group;
		for (SchoolMembership info : memberships) {
			group = new ContactsGroupEntity();
			group.setGroupId(info.getSchoolId());
			group.setGroupName(info.getName());
			groupList.add(group);
		}
		return groupList;
	}

	/**
	 * 解析 teachers 为适配器所需要的 childList(老师转子项)
	 */
	public List<ContactsChildEntity> teacherToChildren(List<Teachers> teachers) {
		// Copies each teacher's user id, name and position into a child, in the same order.
		List<ContactsChildEntity> childList = new ArrayList<ContactsChildEntity>();
		ContactsChildEntity child;
		for (Teachers teacher : teachers) {
			child = new ContactsChildEntity();
			child.setChildId(teacher.getUserId());
			child.setChildName(teacher.getName());
			child.setPosition(teacher.getPosition());
			childList.add(child);
		}
		return childList;
	}
}
