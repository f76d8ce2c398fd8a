/*
 * Displays a paged, pull-to-refresh list of PraiseModel records for one team, lets a parent switch
 * between children or other users switch grade and team, and lets school leaders or head teachers
 * post and delete entries. initView reads the current selection from the Class and Children
 * singletons and picks the team id. getPraise posts a query and, from the network callback, fills
 * the adapter and queues messages to MyHandler, which switches between list, no-data and error
 * views and closes the progress dialog and pull indicator. Deletion runs through a confirm dialog,
 * deletePraise and the same handler, and the teamId field feeds every request and every filter
 * change.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PraiseAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PraiseChildAdapter.MyChildOnClick;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PraiseChildAdapter.MyChildOnLongClick;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 表彰栏列表
 * 
 */
public class PraiseColumActivity extends BaseActivity implements OnClickListener,WaveClickListener, MyChildOnClick, MyChildOnLongClick {

	public final static String TAG = PraiseColumActivity.class.getSimpleName(); 
	
	/**
	 * Request code that, returned with RESULT_OK, makes onActivityResult refresh the list.
	 */
	public final static int ADD = 10;
	/**
	 * Request code used when opening the detail screen; a NEED_REFRESH result from it refreshes
	 * the list.
	 */
	public final static int DETAILS = 12;
	public final static int NEED_REFRESH = 13;
	
	
	private LayoutInflater inflater;

	private TextView titleText;
	private WaveView backBtn;
	private ImageView addImageView;
	private TextView tvCreate;
	private PullToRefreshListView contentList;

	private ImageButton ivTitleLeft;
	private LinearLayout llCondition;
	private RelativeLayout rlTab1 ;
	private RelativeLayout rlTab2 ;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	
	private LinearLayout llList;
	private View noDataView;
	
	private PraiseAdapter adapter;
	private CMProgressDialog proDialog;

	// 年级team选择器
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	//孩子选择器
	private SelectStringPopupWindow selectChildrenPop;
	private  ArrayList<String> gradeNames;
	private  ArrayList<String> teamNames;
	private  ArrayList<String> childNames;
	/**
	 * Indexes into gradeNames, teamNames and childNames for the choice shown in the open popup;
	 * childSelection starts at 0, so a parent first sees the first child's team.
	 */
	private int gradeSelection;
	private int teamSelection;
	private int childSelection;
	/**
	 * Last committed grade and team indexes; the grade popup's dismiss listener restores
	 * gradeSelection and teamSelection from them, so a grade tapped without then picking a team is
	 * discarded.
	 */
	private int preGradeSelection;
	private int preTeamSelection;
	
	
	/**
	 * Handler message codes. The query result codes carry the search type in arg2 and, on failure,
	 * RESPONSE_NULL or RESPONSE_EMPTY in arg1. PAGE_REFRESH, LIST_REFRESH and LIST_LOAD_MORE are
	 * sent to the server as search types and are also message codes of their own, so they must
	 * stay distinct from the other what values (3, 4, 5, 6, 20, 1001, 2001).
	 */
	private final int GET_PRAISE_SUCCESS = 1001;
	private final int GET_PRAISE_FLASE = 2001;
	private final int DELETE_PRAISE_SUCCESS = 3;
	private final int DELETE_PRAISE_FLASE = 4;
	private final int GET_DATA_NULL = 20;
	private final int SHOW_PRO = 5;
	private final int HIDE_PRO = 6;
	private final int PAGE_REFRESH = 0;
	private final int LIST_REFRESH = 1;
	private final int LIST_LOAD_MORE = 2;

	/**
	 * arg1 values, not message codes: RESPONSE_NULL marks a network failure, RESPONSE_EMPTY an
	 * empty body, empty data or a server-side rejection.
	 */
	private final int RESPONSE_NULL = 8;
	private final int RESPONSE_EMPTY = 9;
	
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	
	/**
	 * Team whose entries are queried; listRefresh and listLoadMore skip the request while it is
	 * empty, and the post screen receives it as the "team" extra.
	 */
	private String teamId = "";
	private int pageIndex = 1;
	private int pageSize = 10;
	
	/**
	 * Built with this activity; every view change after a request goes through it.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * True after a grade was tapped in the grade/team popup but no team picked yet; it makes the
	 * next team tap commit even at the old team index, and tells the dismiss listener to reload
	 * the team list of the restored grade.
	 */
	private boolean isGradeChanged = false;
	/**
	 * Number of the filter tab whose popup is open (1 to 4), or -1; the dismiss listeners use it
	 * to clear that tab's selected state.
	 */
	private int currentTab = -1;

	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_praise_colum_list_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// teamId is first taken from the Class singleton; initView replaces it with the selected
		// child's team for parents, and only after that is the first page requested.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		initView();

		// 弹出进度弹出框，并且获取数据。
		if (proDialog != null && !proDialog.isShowing()) {
			proDialog.show();
		}
		// The progress dialog shown above is closed when the handler receives the PAGE_REFRESH
		// message that getPraise queues after every response.
		getPraise(PAGE_REFRESH);
	}

	/**
	 * Creates proDialog here, so it is non-null by the time onCreate shows it.
	 */
	private void initView() {

		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		contentList = (PullToRefreshListView) findViewById(R.id.praise_list);

		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		
		llList = (LinearLayout) findViewById(R.id.llList);
		noDataView = findViewById(R.id.view_no_data);

		initNoticeView();
		initNoDataView();

		// BOTH enables pull-down (newer entries, LIST_REFRESH) and pull-up (older entries,
		// LIST_LOAD_MORE); each reads the teamId field at the moment of the pull.
		contentList.setMode(Mode.BOTH);
		contentList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listRefresh(teamId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listLoadMore(teamId);
			}
		});

		// The title's right text acts as the post button; it is visible only to school leaders and
		// head teachers, and it opens PraiseSelectStudentActivity with the current team id.
		tvCreate = (TextView) findViewById(R.id.tvTitleRight);
		tvCreate.setText(R.string.post_str);
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);;
		
		// 校领导或班主任才显示发布按钮
		if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER || Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
			tvCreate.setVisibility(View.VISIBLE);
		}else{
			tvCreate.setVisibility(View.GONE);
		}
		
		addImageView = (ImageView) findViewById(R.id.ivBtnTitleRight);
		addImageView.setImageResource(R.drawable.ic_add_circle_white);

		proDialog = new CMProgressDialog(this);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);

		titleText.setText(R.string.main_menu_praise_column_tag);
		
		// Grade and team names and indexes come from the Class singleton; the pre copies start
		// equal, so dismissing the popup before any choice changes nothing.
		Class classObj = Class.getInstance(this);
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		// initSelectGradeTeamPop returns without building the popup if either name list is null;
		// onClick checks for a null popup before showing it.
		initSelectGradeTeamPop(gradeNames, teamNames);
		
		String className = classObj.getCurrentClassName(this);
		childNames = new ArrayList<String>();
		
		// Only the first filter tab is shown; tabs 2 to 4 stay hidden.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		
		// Parents filter by child: the tab shows the child's name at childSelection, and teamId
		// and the adapter's team name come from that child's team. Other roles see the current
		// class name, or a placeholder string when it is null or empty.
		if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {
			childNames = Children.getInstance().getChildNamesList();
			initSelectChildrenPop(childNames);

			if (childNames != null && !childNames.isEmpty()) {
				tvTab1.setText(childNames.get(childSelection));
			}else{
				tvTab1.setText(R.string.child_name_useless);
			}
			teamId = "" + Children.getInstance().getChildTeamId(childSelection);
			className = Children.getInstance().getChildTeamName(childSelection);
		}else {
			if (className != null && !TextUtils.isEmpty(className)) {
				tvTab1.setText(className);
			}else{
				tvTab1.setText(getResources().getString(R.string.class_name_useless));
			}
		} 
		
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvCreate.setOnClickListener(this);
		
		// Students cannot change the filter: the tab gets no click listener and its drawable is
		// removed.
		if (Identity.getInstance().getIdentity() == IdentityType.STUDENT) {
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			rlTab1.setOnClickListener(this);
		}
		
		// The adapter reports item taps and long presses back to this activity through
		// childOnClickListense and childOnLongClickListense.
		adapter = new PraiseAdapter(this);
		adapter.setTeamName(className);
		adapter.setChildOnClick(this);
		adapter.setChildOnLongClick(this);
		contentList.setAdapter(adapter);
	}
	
	
	/**
	 * Builds the error view with a reconnect button that reloads the first page, and appends it
	 * hidden to the root layout; the handler shows it on failures.
	 */
	private void initNoticeView() {
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveClickListener() {
			@Override
			public void onClick(View v) {
				getPraise(PAGE_REFRESH);
			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Width match parent, height 0 with weight 1: the error view fills the space left in
		// the root layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0F;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/**
	 * Sets the picture and text of the layout's no-data view; the handler shows it when a first
	 * page comes back empty.
	 */
	private void initNoDataView() {
		ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
		imageHead.setImageResource(R.drawable.img_boy_student);
		imageHead.setVisibility(View.VISIBLE);
		TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
		title.setVisibility(View.VISIBLE);
		title.setText("暂无内容!");
	}

	/**
	 * 初始化Poplistwindow
	 */
	public void initSelectGradeTeamPop(final List<String> grades,final List<String> teams) {
		if (grades == null || teams == null) {
			return ;
		}
		// The first listener handles grade taps and only rebuilds the team list; the second
		// handles team taps and commits. Example: with grade 0 and team 2 committed, tapping grade
		// 1 sets gradeSelection to 1, loads grade 1's teams and marks team 0; tapping team 0 then
		// commits grade 1, team 0 although the index equals teamSelection, because isGradeChanged
		// is true.
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(this,grades, teams, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Re-tapping the current grade only closes the popup.
				if (gradeSelection == position) {
					selectGradeTeamPop.dismiss();
					return ;
				}else{
					isGradeChanged = true;
					gradeSelection = position;
					Class classObj = Class.getInstance(PraiseColumActivity.this);
					String gradeId = classObj.getGradeId(gradeSelection);
					teamNames = classObj.getTeamNames(gradeId);
					teamSelection = 0;
					selectGradeTeamPop.setTeams(teamNames);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
				
			}
		}, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (isGradeChanged == false && teamSelection == position) {
					selectGradeTeamPop.dismiss();
					return ;
				}else{
					isGradeChanged = false;
					teamSelection = position;
					preGradeSelection = gradeSelection;
					preTeamSelection = teamSelection;
					
					// The pre values are saved before this range check, so even when it fails the
					// dismiss listener keeps the new indexes.
					if (gradeNames.isEmpty() || teamNames.isEmpty() 
							|| gradeSelection < 0 || gradeSelection >= gradeNames.size()
							|| teamSelection < 0 || teamSelection >= teamNames.size()) {
						selectGradeTeamPop.dismiss();
						return ;
					}
					
					// The tab label and the adapter's team name are the grade name followed
					// directly by the team name, with no separator.
					String name = "";
					name += gradeNames.get(gradeSelection);
					name += teamNames.get(teamSelection);
					tvTab1.setText(name);
					adapter.setTeamName(name);
					// 设置团队的id
					Class classObject = Class.getInstance(PraiseColumActivity.this);
					String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
					// If the chosen team resolves to the current teamId, nothing is reloaded.
					if (teamId != null && teamId.equals(newId)) {
						return;
					}
					teamId = newId;
					if (proDialog != null && !proDialog.isShowing()) {
						proDialog.show();
					}
					getPraise(PAGE_REFRESH);
					selectGradeTeamPop.dismiss();
				}
				
			}
		});
		// On dismiss the tab loses its selected state and the popup's indexes return to the last
		// committed pair; an uncommitted grade change also reloads the team list for the restored
		// grade so the list matches the index again.
		selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				switch (currentTab) {
				case 1:
					rlTab1.setSelected(false);
					break;
				case 2:
					rlTab2.setSelected(false);
					break;
				case 3:
					rlTab3.setSelected(false);
					break;
				case 4:
					rlTab4.setSelected(false);
					break;
				default:
					break;
				}
				currentTab= -1;
				// 如果年级改了，而班级没改，就设置为之前的选择
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				if (isGradeChanged) {
					isGradeChanged = false;
					Class classObj = Class.getInstance(PraiseColumActivity.this);
					teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});
		// Marks the initial selection in both lists.
		selectGradeTeamPop.setGradesClickId(gradeSelection);
		selectGradeTeamPop.setTeamsClickId(teamSelection);
	}
	
	/**
	 * 初始化Poplistwindow
	 */
	public void initSelectChildrenPop(final List<String> childNames) {
		// Tapping the current child only closes the popup; another child sets teamId and the
		// adapter's team name from that child and reloads the first page. There is no committed
		// pair to restore here, so dismissing only clears the tab state.
		selectChildrenPop = new SelectStringPopupWindow(this, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (childSelection == position) {
					selectChildrenPop.dismiss();
					return ;
				}else{
					childSelection = position;
					if (childNames == null || childNames.isEmpty()
							|| childSelection < 0 || childSelection >= childNames.size()) {
						selectChildrenPop.dismiss();
						return ;
					}
					String name = "";
					name += childNames.get(childSelection);
					tvTab1.setText(name);
					// 设置团队的id
					teamId = "" + Children.getInstance().getChildTeamId(childSelection);
					adapter.setTeamName(Children.getInstance().getChildTeamName(childSelection));
					// 获取数据
					getPraise(PAGE_REFRESH);
					selectChildrenPop.dismiss();
				}
			}
			
		});
		selectChildrenPop.setTitle("选择孩子");
		selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				switch (currentTab) {
				case 1:
					rlTab1.setSelected(false);
					break;
				case 2:
					rlTab2.setSelected(false);
					break;
				case 3:
					rlTab3.setSelected(false);
					break;
				case 4:
					rlTab4.setSelected(false);
					break;
				default:
					break;
				}
				currentTab= -1;
			}
		});
		selectChildrenPop.setData(childNames);
	}
	
	/**
	 * Pull-down handler: asks for entries newer than the first row, and sends nothing while teamId
	 * is empty.
	 */
	public void listRefresh(String teamId) {
		if (teamId == null || TextUtils.isEmpty(teamId)) {
			return;
		}
		getPraise(LIST_REFRESH);
	}

	/**
	 * Pull-up handler: asks for entries after the last row, and sends nothing while teamId is
	 * empty.
	 */
	public void listLoadMore(String teamId) {
		if (teamId == null || TextUtils.isEmpty(teamId)) {
			return;
		}

		getPraise(LIST_LOAD_MORE);
	}
	
	/**
	 * 获取表彰栏数据
	 * @param searchType
	 */
	private void getPraise(final int searchType) {
		// searchType is PAGE_REFRESH, LIST_REFRESH or LIST_LOAD_MORE and goes to the server with
		// teamId and a date. A page refresh sends an empty date; a list refresh takes the date
		// from adapter row 0 and a load-more from the last row, so with 10 rows it uses row 9.
		String searchDate = "";
		
		if(searchType != PAGE_REFRESH){
			//如果是刷新,不需要获取时间,刷新就是取最新的.
			searchDate = adapter.searchDate((searchType == LIST_REFRESH) ? 0	//如果刷新,查最新的,
																		: adapter.getCount() - 1);		//否则取,最后一个数据与查询时间同步.
		}
		
		String url = URLManageUtil.getInstance().getQueryPraiseColumUrl();
		RequestParams params = URLManageUtil.getInstance().getQueryPraiseColumParams(teamId, searchDate, searchType);
		
		// The callback fills the adapter itself, then sends a result message followed by a message
		// whose what is the search type; the handler runs them in that order, so views are
		// switched before the progress dialog or pull indicator closes.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] header, String response) {
				
				if (response == null || TextUtils.isEmpty(response)) {
					Message msg = new Message();
					msg.what = GET_DATA_NULL;
					msg.arg1 = RESPONSE_EMPTY;
					msg.arg2 = searchType;
					handler.sendMessage(msg);
				}else{
					// The body is parsed as a list of PraiseModel; the adapter changes only when
					// the server result counts as success.
					BasicList<PraiseModel> object = new BasicList<PraiseModel>();
					object.fromJson(response, PraiseModel.class);
					if (ServerResult.isRequestSuccess(object.getResult())) {
						// A page refresh scrolls to the top and empties the adapter before new
						// rows arrive, so an empty first page leaves the adapter empty and the
						// handler shows the no-data view.
						if(searchType == PAGE_REFRESH){
							contentList.getRefreshableView().setSelection(0);
							 adapter.clearData();
						}
						
						datas = (ArrayList<PraiseModel>) object.getData();
						if(datas!=null && datas.size()>0){
							
							// New rows go to the top for page and list refresh, and after the
							// current rows for load-more: with 10 rows loaded, position is 10.
							int position = 0;
							
							if(searchType == LIST_LOAD_MORE){
								position = adapter.getCount();
							}
							
							adapter.addData(datas,position);
							handler.sendEmptyMessage(GET_PRAISE_SUCCESS);
						}else{
							Message msg = new Message();
							msg.what = GET_DATA_NULL;
							msg.arg1 = RESPONSE_EMPTY;
							msg.arg2 = searchType;
							handler.sendMessage(msg);
						}
					}else{
						// A rejected query shows the server's message, if any, and is reported as
						// RESPONSE_EMPTY, so the error view shows the empty-content text rather
						// than the network-error text.
						if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
							showToast(object.getInfo().getMsg());
						}
						Message msg = new Message();
						msg.what = GET_PRAISE_FLASE;
						msg.arg1 = RESPONSE_EMPTY;
						msg.arg2 = searchType;
						handler.sendMessage(msg);
					}
				}
				// Sent on every success path, after the result message.
				handler.sendEmptyMessage(searchType);
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				// A network failure is reported as RESPONSE_NULL, which selects the network-error
				// text.
				Message msg = new Message();
				msg.what = GET_PRAISE_FLASE;
				msg.arg1 = RESPONSE_NULL;
				// arg2 carries the search type, as on the success path.
				msg.arg2 = searchType;
				handler.sendMessage(msg);
				handler.sendEmptyMessage(searchType);
			}
		});
	}

	
	  /**
	   * Runs every view update after a request, and returns early when the weakly held activity is
	   * no longer available, so late responses change nothing.
	   */
	  @SuppressLint("HandlerLeak")
	  private class MyHandler extends WeakHandler{

          public MyHandler(Activity activity) {
              super(activity);
          }

          @Override
          public Activity getActivity() {
              return super.getActivity();
          }

          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              PraiseColumActivity activity = (PraiseColumActivity) getActivity();
              if (null == activity) {
                  return;
              }
              switch (msg.what) {
              // Rows are in the adapter: show the content and list, hide the no-data and error
              // views.
              case GET_PRAISE_SUCCESS:
            	  adapter.notifyDataSetChanged();
            	  if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
          			findViewById(R.id.content).setVisibility(View.VISIBLE);
          		}
            	  if (llList.getVisibility() != View.VISIBLE) {
            		  llList.setVisibility(View.VISIBLE);
				  }
            	  if (noDataView.getVisibility() == View.VISIBLE) {
                	  noDataView.setVisibility(View.GONE);
            	  }
            	  if (warmView.getVisibility() == View.VISIBLE) {
            		  warmView.setVisibility(View.GONE);
				  }
            	  break;
            	  
              case GET_PRAISE_FLASE:
            	  // A pull refresh or load-more failure does not hide rows that are already shown.
            	  // A full page refresh failure clears them and shows the error view.
            	  if (adapter != null && adapter.getCount() > 0) {
            		  if (msg.arg2 != PAGE_REFRESH) {
            			  break;
            		  }
            		  adapter.clearData();
            		  adapter.notifyDataSetChanged();
            	  }
            	  // arg1 picks the text: RESPONSE_EMPTY (server rejection) gives the empty-content
            	  // text, RESPONSE_NULL (network failure) the network-error text.
            	  if (msg.arg1 == RESPONSE_EMPTY) {
            		  warmText.setText(getResources().getString(R.string.error_content_is_empty));
				}else{
					warmText.setText(getResources().getString(R.string.error_netword_exception));
				}
            	  if (findViewById(R.id.content).getVisibility() != View.GONE) {
            		  findViewById(R.id.content).setVisibility(View.GONE);
            	  }
            	  if (llList.getVisibility() == View.VISIBLE) {
            		  llList.setVisibility(View.GONE);
				  }
            	  if (noDataView.getVisibility() == View.VISIBLE) {
                	  noDataView.setVisibility(View.GONE);
            	  }
            	  if (warmView.getVisibility() != View.VISIBLE) {
            		  warmView.setVisibility(View.VISIBLE);
				  }
            	  if (contentList.isRefreshing()) {
                	  contentList.onRefreshComplete();
            	  }
            	  break;
            	  
              case SHOW_PRO:

								if (proDialog != null && !proDialog.isShowing()) {
									proDialog.show();
								}
                  break;
              // LIST_REFRESH and LIST_LOAD_MORE close the pull indicator and then fall through to
              // close the progress dialog like PAGE_REFRESH and HIDE_PRO.
              case LIST_REFRESH:
              case LIST_LOAD_MORE:
            	if (contentList!= null) {
            		contentList.onRefreshComplete();
				}
              case PAGE_REFRESH:
              case HIDE_PRO:
            	  if (proDialog != null && proDialog.isShowing()) {
                	  proDialog.dismiss();
            	  }
            	  break;
              // arg1 and arg2 hold the positions given to deletePraise; the row is removed only
              // when secondPos is within the adapter count. When the last row goes, the error view
              // with the empty-content text is shown rather than the no-data view, and the success
              // toast appears in every case.
              case DELETE_PRAISE_SUCCESS:
            	  if (proDialog != null && proDialog.isShowing()) {
            		  proDialog.dismiss();
        		  }
					
        		  if (contentList.isRefreshing()) {
        			  contentList.onRefreshComplete();
        		  }
        		  int firstPos = msg.arg1;
				  int secondPos = msg.arg2;
            	  if(adapter != null && secondPos >= 0 && secondPos < adapter.getCount()) {
            		  adapter.deleteData(firstPos, secondPos);
            		  if (adapter.getCount() > 0) {
            			  adapter.notifyDataSetChanged();
        			} else {
        				if (findViewById(R.id.content).getVisibility() != View.GONE) {
        					findViewById(R.id.content).setVisibility(View.GONE);
        				}
        				if (llList.getVisibility() == View.VISIBLE) {
        					llList.setVisibility(View.GONE);
        				}
        				if (noDataView.getVisibility() == View.VISIBLE) {
        					noDataView.setVisibility(View.GONE);
        				}
        				if (warmView.getVisibility() != View.VISIBLE) {
        					warmView.setVisibility(View.VISIBLE);
        				}
        				warmText.setText(getString(R.string.error_content_is_empty));
        			}
            	  }
					Toast.makeText(PraiseColumActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            	  break;
				case DELETE_PRAISE_FLASE:
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					if (contentList.isRefreshing()) {
						contentList.onRefreshComplete();
					}
					Toast.makeText(PraiseColumActivity.this, getResources().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
            	  break;
              // With rows already shown, an empty answer only toasts that there is no more data
              // and keeps the list; every sender sets RESPONSE_EMPTY, so the toast always appears
              // then. With no rows, content is shown with the list hidden and the no-data view in
              // its place.
              case GET_DATA_NULL:
            	  if (adapter != null && adapter.getCount() > 0) {
            		  if ((msg.arg1 == RESPONSE_EMPTY)) {
            			  showToast("没有更多数据!");
            		  }
            		  break;
            	  }
            	  if (findViewById(R.id.content).getVisibility() != View.VISIBLE) {
          			findViewById(R.id.content).setVisibility(View.VISIBLE);
          		}
            	  if (llList.getVisibility() == View.VISIBLE) {
            		  llList.setVisibility(View.GONE);
				  }
            	  if (noDataView.getVisibility() != View.VISIBLE) {
            		  noDataView.setVisibility(View.VISIBLE);
				  }
            	  if (warmView.getVisibility() == View.VISIBLE) {
            		  warmView.setVisibility(View.GONE);
				  }
            	  break;
              }
          }


	  }


	
	
	// 数据
	private ArrayList<PraiseModel> datas = new ArrayList<PraiseModel>();

	/**
	 * The back icon finishes. The first tab opens the child popup for parents, or the grade/team
	 * popup for other roles, below the condition bar, and stays selected until the popup's dismiss
	 * listener clears it.
	 */
	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			
			if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {
				if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
					selectChildrenPop.showAsDropDown(llCondition);
				}
			} else {
				if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
					selectGradeTeamPop.showAsDropDown(llCondition);
				}
			}
			break;
			
		case R.id.tvTitleRight:
			Intent intent = new Intent(this, PraiseSelectStudentActivity.class);
			intent.putExtra("team", teamId);
			startActivity(intent);
			break;
		case R.id.wait_warm_reconnect_btn:
			if (proDialog != null && !proDialog.isShowing()) {
				proDialog.show();
			}
			getPraise(PAGE_REFRESH);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK for ADD or NEED_REFRESH from the detail screen fetches newer entries with
		// LIST_REFRESH, so current rows stay and new ones are inserted on top.
		if ((requestCode == ADD && resultCode == RESULT_OK) || (requestCode == DETAILS && resultCode == NEED_REFRESH)) {
			if (proDialog != null && !proDialog.isShowing()) {
				proDialog.show();
			}
			getPraise(LIST_REFRESH);
		}
	}

	/**
	 * Opens the detail screen for the tapped entry with the current teamId; its result returns to
	 * onActivityResult under DETAILS.
	 */
	@Override
	public void childOnClickListense(PraiseColumData data) {
		Intent intent = new Intent(this, PraiseColumnDetailsActivity.class).putExtra("praise_model", data).putExtra("team_id", teamId);
		startActivityForResult(intent, DETAILS);
	}

	/**
	 * Only school leaders and head teachers get the delete dialog, and for them a negative id
	 * shows a toast and returns false. Every other case returns true, including roles that cannot
	 * delete.
	 */
	@Override
	public boolean childOnLongClickListense(long id, int firstPos, int position) {
		// 校领导或班主任才能删除
		if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER || Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
            if(id < 0) {
                showToast("无效数据!");
                return false;
            }
            showDeleteDialog(id, firstPos, position);
		}
		return true;
	}

	/**
	 * Deletion starts only after the positive button; either button closes the dialog.
	 */
	private void showDeleteDialog(final long id, final int firstPos, final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确认删除该条内容?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePraise(id, firstPos, position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	   * 删除赞扬栏 
	   * @param id
	   * @param firstPos
	   * @param secondPos
	   */
	private void deletePraise(final long id, final int firstPos, final int secondPos) {
		// Posts the delete by id. onStart shows the progress dialog; each outcome sends HIDE_PRO
		// first, then the success message carrying firstPos and secondPos, or the failure message,
		// and a rejection also shows the server's message.
		String url = URLManageUtil.getInstance().getDeletePraiseColumUrl();
		RequestParams params = URLManageUtil.getInstance().getDeletePraiseColumParams(id);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onStart() {
				super.onStart();
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
			}
			@Override
			public void onSuccess(int state, Header[] header, String response) {
				
				handler.sendEmptyMessage(HIDE_PRO);				
				
				if (response == null || TextUtils.isEmpty(response)) {
					handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
				}else{
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(response, Object.class);
					String code = object.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						handler.obtainMessage(DELETE_PRAISE_SUCCESS, firstPos, secondPos).sendToTarget();
					} else {
						if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
							showToast(object.getInfo().getMsg());
						}
						handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
					}
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
			}
		});
	}

	/**
	 * Any non-null new intent reloads the first page with the progress dialog.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			if (proDialog != null && !proDialog.isShowing()) {
				proDialog.show();
			}
			getPraise(PAGE_REFRESH);
		}
	}
}
