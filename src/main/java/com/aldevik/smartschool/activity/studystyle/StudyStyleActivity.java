/*
 * Shows the study-style posts of one class as a pull-to-refresh list, and lets school leaders and
 * head teachers post new items or delete one with a long press. Every load goes through getData,
 * which posts the team id, a boundary id taken from the adapter and a page size of 10. The HTTP
 * callbacks fill the adapter and then send result codes to the handler, which switches between the
 * list, the no-data view and the inflated failure view and stops the progress indicators. The
 * grade and team pop-up changes teamId and triggers a fresh page load, keeping the last committed
 * selection so a cancelled choice can be restored.
 */
package com.aldevik.smartschool.activity.studystyle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.StudyStyleAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.entity.studystyle.ByStudyShareVo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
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
 * 类说明：班级风采首页展示
 */
public class StudyStyleActivity extends BaseActivity implements OnClickListener
{

	/**
	 * Intent extra key under which the current teamId is passed to AddStudyStyleActivity.
	 */
	public static final String TEAM_TAG = "team";

	public static final String CONTENT_TAG = "content";

	public static final int TAG_INT = 101;

	private Context mContext;

	/** 标题 */
	private TextView titleText;

	/** 返回按钮 */
	private WaveView backBtn;

	private ImageButton ivTitleLeft;

	/** 重新连接 */
	private WaveView reconnectBtn;

	/** 筛选条件View */
	private LinearLayout llCondition;

	private RelativeLayout rlTab1;

	private RelativeLayout rlTab2;

	private RelativeLayout rlTab3;

	private RelativeLayout rlTab4;

	private TextView tvTab1;

	private TextView tvTab2;

	private TextView tvTab3;

	private TextView tvTab4;

	private TextView tvCreate;

	/**
	 * 列表内容
	 */
	private LinearLayout llList;

	/**
	 * 没数据时候显示
	 */
	private View noDataView;

	/**
	 * 获取数据失败显示
	 */
	private View warmView;

	/** 加载数据提示文字 */
	private TextView warmText;

	private SelectGradeTeamPopupWindow selectGradeTeamPop;

	/**
	 * Grade names shown in the pop-up, indexed by gradeSelection; loaded once in initData.
	 */
	private ArrayList<String> gradeNames;

	/**
	 * Team names of the grade being browsed in the pop-up, indexed by teamSelection; replaced
	 * whenever another grade is clicked and restored on dismiss.
	 */
	private ArrayList<String> teamNames;

	/** 记录当前班级ID */
	private String teamId;

	/** 记录当前选号年级号 */
	private int gradeSelection;

	/** 记录当前选中班级号 */
	private int teamSelection;

	/**
	 * Last committed grade index; the dismiss listener copies it back into gradeSelection so an
	 * abandoned choice does not stick.
	 */
	private int preGradeSelection;

	/**
	 * Last committed team index, restored into teamSelection on dismiss in the same way as
	 * preGradeSelection.
	 */
	private int preTeamSelection;

	/**
	 * PullToRefreshListView
	 */
	private PullToRefreshListView prListView;

	/**
	 * Adatper
	 */
	private StudyStyleAdapter adatper;

	private CMProgressDialog waitingDialog;

	/**
	 * True after a grade was clicked but before a team was chosen. It forces the next team click
	 * to commit even at the old index, and tells the dismiss listener to reload the team names of
	 * the restored grade.
	 */
	private boolean isGradeChanged = false;

	/**
	 * 记录当前选择 1
	 */
	private int currentTab = -1;

	/** 获取数据成功 */
	private final int GET_DATA_SUCCESS = 10000;

	/** 获取数据失败 */
	private final int GET_DATA_FALSE = 10001;
	
	/**
	 * Sent when the query succeeded but returned no items; arg1 carries RESPONSE_EMPTY and arg2
	 * the search type.
	 */
	private final int GET_DATA_NULL = 10002;
	
	/**
	 * Delete succeeded; arg1 carries the adapter position of the removed item.
	 */
	private final int DELETE_DATA_SUCCESS = 10003;
	
	private final int DELETE_DATA_FALSE = 10004;
	

	/**
	 * arg1 marker for a failed or unreadable response.
	 */
	private final int RESPONSE_NULL = 90001;

	/**
	 * arg1 marker for a successful response with an empty list; when items are already shown, this
	 * only yields a "no more data" toast.
	 */
	private final int RESPONSE_EMPTY = 90002;

	/**
	 * 发布新内容的请求码
	 */
	private static final int REQUEST_CREATE_NEW_DATA = 1001;

	/**
	 * 第一次加载数据
	 */
	private final int PAGE_REFRESH = 0;

	/**
	 * 列表下拉刷新
	 */
	private final int LIST_REFRESH = 1;

	/**
	 * 列表加载更多
	 */
	private final int LIST_LOAD_MORE = 2;
	
	/**
	 * 显示加载进度条
	 */
	private final int SHOW_PRO=30001;
	
	
	/**
	 * 隐藏加载进度条
	 */
	private final int HIDE_PRO=30002;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_style);
		mContext = this;
		// initView must run first because initData writes into tvTab1 and attaches the adapter to
		// prListView, both of which are looked up there.
		initView();
		initData();
	}

	private void initView()
	{
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.study_style_title);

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
		
		noDataView=findViewById(R.id.view_no_data);
		
		initNoticeView();

		initNoDataView();
		
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);

		prListView = (PullToRefreshListView) findViewById(R.id.lv_prListView);
		// BOTH enables pull-down (items newer than the adapter's max id) and pull-up (items older
		// than its min id); see getSearchId.
		prListView.setMode(Mode.BOTH);
		prListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull is ignored while no current team id is known.
				if (teamId != null && !TextUtils.isEmpty(teamId))
				{
					getData(LIST_REFRESH);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (teamId != null && !TextUtils.isEmpty(teamId))
				{
					getData(LIST_LOAD_MORE);
				}
			}

		});

		prListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (adatper != null)
				{
				}
			}
		});
		
		prListView.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Only school leaders and head teachers may delete; for other identities the press
				// is still consumed by returning true.
				if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER
						|| Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER)
				{
					if (null != adatper)
					{
						// StudyStyleAdapter中头部1，然后从0开始
						long itemID = adatper.getItemId(position - 1);
						// A negative id marks an invalid row; returning false leaves the long
						// press unconsumed.
						if (itemID < 0)
						{
							showToast("无效数据!");
							return false;
						} else
						{
							showDialog(itemID, position - 1);
						}
					}
				}

				return true;
			}

			// Asks for confirmation; only the positive button calls deleteData, using the
			// header-corrected position.
			private void showDialog(final long itemId, final int position)
			{
				CustomDialog.Builder builder = new CustomDialog.Builder(
						StudyStyleActivity.this.mContext);
				builder.setTitle("提示");
				builder.setMessage("确认删除该条内容?");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						deleteData(itemId, position);
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

		});

		// Only the class tab is used; the other three filter tabs stay hidden.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		tvCreate = (TextView) findViewById(R.id.tvTitleRight);

		tvCreate.setVisibility(View.VISIBLE);
		tvCreate.setText(R.string.post_str);
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);

		// Only leaders and head teachers see the post button, overriding the VISIBLE set just
		// above.
		if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER)
		{
			tvCreate.setVisibility(View.VISIBLE);
		} else
		{
			tvCreate.setVisibility(View.GONE);
		}

		// 默认显示内容
		if (llList.getVisibility() == View.GONE)
		{
			llList.setVisibility(View.VISIBLE);
		}
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvCreate.setOnClickListener(this);

		// Students cannot switch classes: the tab gets no listener and loses its drop-down
		// drawable.
		if (Identity.getInstance().getIdentity() != IdentityType.STUDENT)
		{
			rlTab1.setOnClickListener(this);
		} else
		{
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

	}

	private void deleteData(final long itemId,final int position)
	{
		// Deletes on the server first; the adapter row is removed only when DELETE_DATA_SUCCESS
		// reaches the handler.
		String url = URLManageUtil.getInstance().getDeleteStudyStyleUrl();
		RequestParams params = URLManageUtil.getInstance().getDeleteStudyStyleParams(itemId);
		HttpUtil.post(this, url, params, new AbsTextHttpListener()
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				// The dialog shown in onStart is hidden first on every outcome, before the result
				// message is sent.
				handler.sendEmptyMessage(HIDE_PRO);
				if (responseString != null && !TextUtils.isEmpty(responseString))
				{
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					String result = object.getResult();
					if (ServerResult.isRequestSuccess(result))
					{
						// 刷新界面
						handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
					}
					else
					{
						// A server message, when present, is shown in addition to the generic
						// failure toast sent below.
						if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg()))
						{
							showToast(object.getInfo().getMsg());
						}
						handler.sendEmptyMessage(DELETE_DATA_FALSE);
					}
				}
				else
				{
					handler.sendEmptyMessage(DELETE_DATA_FALSE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable)
			{
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(DELETE_DATA_FALSE);
			}
			
			
			@Override
			public void onStart()
			{
				super.onStart();
				// The dialog is shown directly here, whereas getData shows it through the SHOW_PRO
				// message.
				if(waitingDialog!=null && !waitingDialog.isShowing())
				{
					waitingDialog.show();
				}
			}
		});
	}
	
	/**
	 * 加载失败或没数据时候的提示页面
	 */
	private void initNoticeView()
	{
		// The failure view is inflated separately and added to the root layout so it can replace
		// the content area; it starts hidden.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(this.getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Retry reloads the first page from scratch.
				getData(PAGE_REFRESH);
			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) this.findViewById(R.id.root);
		// Zero height with weight 1 lets the view take the space left over in root.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	private void initNoDataView()
	{
		ImageView imageHead = (ImageView) noDataView
				.findViewById(R.id.img_common_no_data_head);
		imageHead.setImageResource(R.drawable.img_boy_student);
		imageHead.setVisibility(View.VISIBLE);

		ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
		imageDes.setImageResource(R.drawable.img_no_datas);
		imageDes.setVisibility(View.VISIBLE);
	}

	private void initData()
	{
		// Selections and names come from the shared Class state. The pre* copies start equal to
		// them, so a first cancelled pop-up restores these values.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		initSelectGradeTeamPop(gradeNames, teamNames);

		String className = classObj.getCurrentClassName(this);
		if (className != null && !TextUtils.isEmpty(className))
		{
			tvTab1.setText(className);
		} else
		{
			tvTab1.setText(R.string.class_name_useless);
		}

		// The adapter must exist before getData runs, since getSearchId reads its count.
		adatper = new StudyStyleAdapter(this);
		adatper.setTeamName(className);

		prListView.setAdapter(adatper);
		getData(PAGE_REFRESH);
	}

	/**
	 * 初始化年级班级选择弹窗
	 */

	public void initSelectGradeTeamPop(List<String> grades, List<String> teams)
	{
		// If either list is missing, no pop-up is created, and tapping the class tab then does
		// nothing.
		if (grades != null && teams != null)
		{
			selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
					new OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id)
						{
							// Clicking the current grade just closes the pop-up. A different grade
							// only reloads the team list and preselects team 0; the pop-up stays
							// open and nothing is committed until a team is clicked.
							if (gradeSelection == position)
							{
								selectGradeTeamPop.dismiss();
							} else
							{
								isGradeChanged = true;
								gradeSelection = position;
								final Class classObj = Class.getInstance(StudyStyleActivity.this);
								String currentGradeId = classObj.getGradeId(gradeSelection);
								teamNames = classObj.getTeamNames(currentGradeId);
								teamSelection = 0;
								selectGradeTeamPop.setTeams(teamNames);
								selectGradeTeamPop.setTeamsClickId(teamSelection);
							}

						}
					}, new OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id)
						{
							// 用于防止选中年级，不选班级就关闭Pop，造成班级和年级不匹配
							if (!isGradeChanged && teamSelection == position)
							{
								selectGradeTeamPop.dismiss();
							} else
							{

								// Commits the choice: the pre* copies now equal the new selection,
								// so the dismiss listener has nothing to undo.
								isGradeChanged = false;
								teamSelection = position;
								preGradeSelection = gradeSelection;
								preTeamSelection = teamSelection;
								// With out-of-range indices, the label update and reload are
								// skipped, but the selection stays committed.
								if (gradeNames.isEmpty() || teamNames.isEmpty()
										|| gradeSelection < 0
										|| gradeSelection >= gradeNames.size()
										|| teamSelection < 0 || teamSelection >= teamNames.size())
								{
									// 出现相关异常不进行处理
								} else
								{
									// The label is the grade name followed directly by the team
									// name, e.g. "Grade 3" and "Class 2" give "Grade 3Class 2".
									String trems = "";
									trems += gradeNames.get(gradeSelection);
									trems += teamNames.get(teamSelection);
									adatper.setTeamName(trems);
									tvTab1.setText(trems);

									final com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
											.getInstance(StudyStyleActivity.this);
									String newTeamId = classObject.getTeamId(teamSelection,
											classObject.getGradeId(gradeSelection));
									// 拿到点击的Id与当前班级进行比较，如果不相同进行刷新，否则不执行
									if (teamId != null && teamId.equals(newTeamId))
									{
										// For the same team as now there is no reload; this
										// returns before the dismiss call at the end of the
										// branch.
										return;
									} else
									{

										// teamId is updated before getData because the request
										// reads it.
										teamId = newTeamId;
										getData(PAGE_REFRESH);
									}

								}

								selectGradeTeamPop.dismiss();
							}

						}
					});
			// 当进行取消的时候，恢复到之前的值
			selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					// Clears the highlight of the tab that opened the pop-up, as recorded in
					// currentTab by onClick; currentTab -1 means none.
					switch (currentTab)
					{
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
					currentTab = -1;
					// Restores the last committed selection. For example, with grade 2 team 3
					// committed, the user clicks grade 4 (team reset to 0) and closes the pop-up:
					// grade 2 and team 3 come back, and because isGradeChanged is still set, grade
					// 2's team names are reloaded.
					gradeSelection = preGradeSelection;
					teamSelection = preTeamSelection;
					if (isGradeChanged)
					{
						isGradeChanged = false;
						final Class classObj = Class.getInstance(StudyStyleActivity.this);
						teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
						selectGradeTeamPop.setTeams(teamNames);
					}

					selectGradeTeamPop.setGradesClickId(gradeSelection);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
			});
			// The initial highlight in the pop-up matches the class loaded in initData.
			selectGradeTeamPop.setGradesClickId(gradeSelection);
			selectGradeTeamPop.setTeamsClickId(teamSelection);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivTitleLeft:
			finish();
			break;

		// The new post is tied to the current teamId; the outcome comes back in onActivityResult.
		case R.id.tvTitleRight:
			Intent intent = new Intent(this, AddStudyStyleActivity.class);
			intent.putExtra(TEAM_TAG, teamId);
			startActivityForResult(intent, REQUEST_CREATE_NEW_DATA);
			break;
		case R.id.rlTab1:
			// Recorded so the dismiss listener can clear this highlight.
			currentTab = 1;
			rlTab1.setSelected(true);
			if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing())
			{
				selectGradeTeamPop.showAsDropDown(llCondition);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CREATE_NEW_DATA && resultCode == Activity.RESULT_OK)
		{
			// After a successful post, a pull-down style query fetches items newer than the
			// adapter's max id.
			getData(LIST_REFRESH);
		}
	}

	public void getData(final int searchType)
	{
		String url = URLManageUtil.getInstance().getQueryStudyStyleList();

		// Page size is 10; the search id is taken from the adapter's current contents.
		RequestParams params = URLManageUtil.getInstance().getQueryStudyStyleParams(teamId,
				getSearchId(searchType), searchType, 10);
		HttpUtil.post(this, url, params, new AbsTextHttpListener()
		{
			@Override
			public void onSuccess(int responseCode, Header[] headers, String responseString)
			{
				int result_id = 0;
				if (responseString != null && !TextUtils.isEmpty(responseString))
				{
					BasicList<ByStudyShareVo> object = new BasicList<ByStudyShareVo>();
					object.fromJson(responseString, ByStudyShareVo.class);
					String code = object.getResult();
					if (ServerResult.isRequestSuccess(code))
					{
						ArrayList<ByStudyShareVo> list = (ArrayList<ByStudyShareVo>) object.getData();

						// A first-page load drops the old rows and scrolls to the top before
						// adding the new ones.
						if (searchType == PAGE_REFRESH)
						{
							prListView.getRefreshableView().setSelection(0);
							adatper.clearData();
						}
						// Load more passes the current row count as the position argument to
						// addData, e.g. 10 when ten rows are shown; the other types pass 0.
						if (list != null && list.size() > 0)
						{
							if (searchType == LIST_LOAD_MORE)
							{
								result_id = adatper.getCount();
							} else
							{
								result_id = 0;
							}
							// adapter添加数据
							adatper.addData(list, result_id);
							handler.sendEmptyMessage(GET_DATA_SUCCESS);

						} else
						{
							// An empty list is reported as GET_DATA_NULL so the handler can show
							// the no-data view or a "no more data" toast.
							Message msg = new Message();
							msg.what = GET_DATA_NULL;
							msg.arg1 = RESPONSE_EMPTY;
							msg.arg2 = searchType;
							handler.sendMessage(msg);
						}
					} else
					{
						if (object != null && object.getInfo() != null
								&& !TextUtils.isEmpty(object.getInfo().getMsg()))
						{
							showToast(object.getInfo().getMsg());
							
						}
						Message msg = new Message();
						msg.what = GET_DATA_FALSE;
						msg.arg1 = RESPONSE_NULL;
						msg.arg2 = searchType;
						handler.sendMessage(msg);
					}
				} else
				{
					Message msg = new Message();
					msg.what = GET_DATA_FALSE;
					msg.arg1 = RESPONSE_NULL;
					msg.arg2 = searchType;
					handler.sendMessage(msg);
				}
				
				// searchType is also sent as a message code: PAGE_REFRESH only hides the dialog,
				// while the two list types also end the pull-to-refresh animation.
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(searchType);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				// A network failure is reported the same way as a rejected response.
				Message msg = new Message();
				msg.what = GET_DATA_FALSE;
				msg.arg1 = RESPONSE_NULL;
				msg.arg2 = searchType;
				handler.sendMessage(msg);
				
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(searchType);
			}
			
			@Override
			public void onStart()
			{
				super.onStart();
				// Progress is shown through the handler for every search type.
				handler.sendEmptyMessage(SHOW_PRO);
			}
		});
	}

	/**
	 * 根据其上拉和下拉情况，获取相应的数据id，返回-1为不进行搜索
	 * 
	 * @param searchType
	 * @return
	 */
	private int getSearchId(int searchType)
	{
		// PAGE_REFRESH always yields -1; so does any type on an empty adapter, e.g. a pull-up on
		// an empty list.
		if (adatper.getCount() > 0)
		{
			if (searchType == LIST_REFRESH)
			{
				// Pull-down asks relative to the largest loaded id, pull-up relative to the
				// smallest.
				return adatper.geMaxId();
			} else if (searchType == LIST_LOAD_MORE)
			{
				return adatper.geMinId();
			} else
			{
				return -1;
			}
		} else
		{
			return -1;
		}
	}

	/**
	 * Applies the UI change for each result code. PAGE_REFRESH, LIST_REFRESH and LIST_LOAD_MORE
	 * share this switch, so their values must differ from all other codes.
	 */
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case GET_DATA_SUCCESS:
				adatper.notifyDataSetChanged();
				// On success, the content and list are shown and both the no-data and failure
				// views are hidden.
				if (findViewById(R.id.content).getVisibility() != View.VISIBLE)
				{
					findViewById(R.id.content).setVisibility(View.VISIBLE);
				}
				if (llList.getVisibility() != View.VISIBLE)
				{
					llList.setVisibility(View.VISIBLE);
				}
				if(noDataView.getVisibility()==View.VISIBLE)
				{
					noDataView.setVisibility(View.GONE);
				}
				if (warmView.getVisibility() == View.VISIBLE)
				{
					warmView.setVisibility(View.GONE);
				}
				break;
			case GET_DATA_FALSE:
				// With rows already listed, a failure leaves them in place; otherwise the content
				// is replaced by the failure view with an error text.
				if (adatper != null && adatper.getCount() > 0)
				{
					if (msg.arg1 == RESPONSE_EMPTY)
					{
						showToast("没有更多数据!");
					}

				} else
				{
					// 显示相应的提示信息
					if (msg.arg1 == RESPONSE_EMPTY)
					{
						warmText.setText(StudyStyleActivity.this.getResources().getString(
								R.string.error_content_is_empty));
					} else
					{
						warmText.setText(StudyStyleActivity.this.getResources().getString(
								R.string.error_netword_exception));
					}

					if (findViewById(R.id.content).getVisibility() != View.GONE)
					{
						findViewById(R.id.content).setVisibility(View.GONE);

					}
					if (llList.getVisibility() == View.VISIBLE)
					{
						llList.setVisibility(View.GONE);
					}
					if(noDataView.getVisibility() == View.VISIBLE)
					{
						noDataView.setVisibility(View.GONE);
					}
					if (warmView.getVisibility() != View.VISIBLE)
					{
						warmView.setVisibility(View.VISIBLE);
					}
				}

				break;
			case GET_DATA_NULL:
				// For an empty result: a toast if rows are already listed, otherwise the no-data
				// view inside the content area.
				if (adatper != null && adatper.getCount() > 0)
				{
					if (msg.arg1 == RESPONSE_EMPTY)
					{
						showToast("没有更多数据!");
					}

				} 
				else
				{
					if (findViewById(R.id.content).getVisibility() != View.VISIBLE)
					{
						findViewById(R.id.content).setVisibility(View.VISIBLE);
					}
					if (llList.getVisibility() == View.VISIBLE)
					{
						llList.setVisibility(View.GONE);
					}
					if (noDataView.getVisibility() != View.VISIBLE)
					{
						noDataView.setVisibility(View.VISIBLE);
					}
					if (warmView.getVisibility() == View.VISIBLE)
					{
						warmView.setVisibility(View.GONE);
					}
				}
				
				break;
			case DELETE_DATA_SUCCESS:
				int deletePosition = msg.arg1;
				// The position is re-checked here because the list may have changed between the
				// request and its reply.
				if(adatper!=null && (deletePosition>=0 && deletePosition < adatper.getCount()))
				{
					adatper.deleteData(deletePosition);
					if(adatper.getCount()>0)
					{
						adatper.notifyDataSetChanged();
					}
					else
					{
						// When the last row is deleted, the failure view is shown with the
						// empty-content text rather than the no-data view.
						if (findViewById(R.id.content).getVisibility() != View.GONE)
						{
							findViewById(R.id.content).setVisibility(View.GONE);

						}
						if (llList.getVisibility() == View.VISIBLE)
						{
							llList.setVisibility(View.GONE);
						}
						if(noDataView.getVisibility() == View.VISIBLE)
						{
							noDataView.setVisibility(View.GONE);
						}
						if (warmView.getVisibility() != View.VISIBLE)
						{
							warmView.setVisibility(View.VISIBLE);
						}
						warmText.setText(getString(R.string.error_content_is_empty));
					}
				}
				// The success toast is shown even when the position was out of range.
				showToast(getResources().getString(R.string.delete_success));
				break;
			case DELETE_DATA_FALSE:
				showToast(getResources().getString(R.string.delete_false));
				break;
			case PAGE_REFRESH:
			case HIDE_PRO:
				if(waitingDialog!=null && waitingDialog.isShowing())
				{
					waitingDialog.dismiss();
				}
				break;
			case LIST_REFRESH:
			case LIST_LOAD_MORE:
				if(prListView!=null)
				{
					prListView.onRefreshComplete();
				}
				if(waitingDialog!=null && waitingDialog.isShowing())
				{
					waitingDialog.dismiss();
				}
				break;
			case SHOW_PRO:
				if(waitingDialog!=null && !waitingDialog.isShowing())
				{
					waitingDialog.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created with the activity instance, so it is bound to the main looper and ready before
	 * onCreate starts any request.
	 */
	private MyHandler handler = new MyHandler();
}
