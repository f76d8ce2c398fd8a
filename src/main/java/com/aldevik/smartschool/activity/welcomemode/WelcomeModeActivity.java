/*
 * Shows the welcome-text entry of one school class and lets the user switch class, post a new
 * entry, or retry after an error. onCreate builds the views, then initData reads the current grade
 * and class from the Class singleton, builds the grade/class popup and the list adapter, and calls
 * getData. getData posts the class id to the server, puts the returned entry into the adapter, and
 * reports the outcome as a Message to MyHandler, which switches between the list, the no-data view
 * and the retry view. The popup changes gradeSelection and teamSelection tentatively, while
 * preGradeSelection and preTeamSelection hold the last committed choice, which dismissal restores.
 */
package com.aldevik.smartschool.activity.welcomemode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.WelcomeAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.welcome.BpBwInfoVo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own click listener, so onClick dispatches on view id for the back icon, the class
 * tab and the post button.
 */
public class WelcomeModeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Number of the tab whose popup is open, or -1 when none is; onDismiss uses it to clear that
	 * tab's selected state and then resets it to -1.
	 */
	private int currentTab = -1;

	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;

	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;

	private ImageButton ivTitleLeft;
	private WaveView backBtn;
	private TextView titleText;
	private TextView tvCreate;
	private ImageButton addBtn;

	private LinearLayout llCondition;
	private LinearLayout llList;
	private ListView prListView;

	/**
	 * 列表adapter
	 */
	private WelcomeAdapter adatper;

	/**
	 * 年级list。
	 */
	private ArrayList<String> gradeNames;

	/**
	 * 班级list。
	 */
	private ArrayList<String> teamNames;

	/**
	 * 选择 班级和年级的popupWindow。
	 */
	private SelectGradeTeamPopupWindow selectGradeTeamPop;

	/**
	 * 当前选择年级选择的id。
	 */
	private int gradeSelection;

	/**
	 * 当前选择班级选择的id。
	 */
	private int teamSelection;

	/**
	 * 上一个选择年级选择的id。
	 */
	private int preGradeSelection;

	/**
	 * 上一个选择班级选择的id。
	 */
	private int preTeamSelection;

	/**
	 * 是否切换过年级
	 */
	private boolean isGradeChanged = false;

	/**
	 * 当前的班级id
	 */
	private String teamId;

	private Context mContext;

	private MyHandler handler = new MyHandler();

	/**
	 * What-codes sent to MyHandler; every message built in getData also carries a RESPONSE_ code
	 * in arg1 and the current searchType in arg2.
	 */
	private final int GET_DATA_SUCCESS = 10000;
	private final int GET_DATA_FALSE = 10001;
	private final int GET_DATA_NULL = 10002;

	private final int DELETE_DATA_SUCCESS = 10003;
	private final int DELETE_DATA_FALSE = 10004;

	/**
	 * Values for Message.arg1; MyHandler reads RESPONSE_EMPTY to choose between the empty-content
	 * and network-error texts, or to decide whether to show the no-more-data toast.
	 */
	private final int RESPONSE_NULL = 90001;
	private final int RESPONSE_EMPTY = 90002;

	/**
	 * Request kinds; together with the adapter contents they decide which id getSearchId sends.
	 * The field starts as PAGE_REFRESH.
	 */
	private final int PAGE_REFRESH = 0;
	private final int LIST_REFRESH = 1;
	private final int LIST_LOAD_MORE = 2;
	private int searchType = PAGE_REFRESH;

	private View noDataView;
	/**
	 * 提示文字
	 */
	private TextView warmText;

	/**
	 * 重新连接按钮
	 */
	private WaveView reconnectBtn;

	/**
	 * 加载提示的主布局
	 */
	private View warmView;

	private CMProgressDialog proDialog;

	private final int SHOW_PRO = 30001;
	private final int HIDE_PRO = 30002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_mode);
		// Must be set before initView, because initNoticeView inflates the retry layout through
		// mContext.
		mContext = this;

		// initView must run before initData, which writes to tvTab1 and sets the adapter on the
		// prListView found here.
		initView();
		initData();
	}

	private void initView() {
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.welcome_mode_title);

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

		prListView = (ListView) findViewById(R.id.lv_prListView);
		prListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != adatper) {
				}

			}
		});

		// Only the first tab, the class selector, is shown; the other three stay gone, and onClick
		// only ever sets currentTab to 1.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		tvCreate = (TextView) findViewById(R.id.tvTitleRight);
		// The post button appears only for school leaders and head teachers; for every other
		// identity it stays gone, although it still gets the listener.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			tvCreate.setVisibility(View.VISIBLE);
		} else {
			tvCreate.setVisibility(View.GONE);
		}

		tvCreate.setText(R.string.post_str);
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.archive_edit, 0, 0);
		tvCreate.setOnClickListener(this);
		if (llList.getVisibility() == View.GONE) {
			llList.setVisibility(View.VISIBLE);
		}
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);

		// Students get no click listener and no drawable on the class tab, so they cannot open the
		// grade/class popup and keep the class read from Class.
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
			rlTab1.setOnClickListener(this);
		} else {
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// The dialog is neither cancelable nor closed by outside touches, so it stays up until
		// getData's callback dismisses it.
		proDialog = new CMProgressDialog(this);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
	}

	// 刷新列表
	public void listRefresh() {
		// Both reload methods call getData only when a class id is known; with a null or empty
		// teamId they do nothing.
		if (null != teamId && !TextUtils.isEmpty(teamId)) {
			getData();
		}
	}

	// 加载更多列表
	public void listLoadMore() {
		if (null != teamId && !TextUtils.isEmpty(teamId)) {
			getData();
		}
	}

	private void initData() {
		// 初始化对象
		Class classObj = Class.getInstance(this);

		// All five values come from the shared Class object, so this screen opens on whatever
		// class that object records as current.
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();

		// 记录上次选中的班级信息
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;

		// preGradeSelection and preTeamSelection are the committed pair; onDismiss restores them,
		// so a grade that was picked but not followed by a class pick is undone when the popup
		// closes.
		initSelectGradeTeamPop(gradeNames, teamNames);

		String className = classObj.getCurrentClassName(this);
		// Without a class name the tab shows a fallback string, and the adapter still receives the
		// null or empty name.
		if (null != className && !TextUtils.isEmpty(className)) {
			tvTab1.setText(className);

		} else {
			tvTab1.setText(R.string.class_name_useless);
		}

		adatper = new WelcomeAdapter(this);
		adatper.setTeamName(className);
		prListView.setAdapter(adatper);

		// Unlike listRefresh and listLoadMore, this first request is sent without checking teamId.
		getData();
	}

	// Function: 初始化选择年级班级的下拉菜单的筛选器。
	public void initSelectGradeTeamPop(List<String> grades,
			List<String> teams) {
		// The popup is built only when both name lists exist; otherwise selectGradeTeamPop stays
		// null and onClick skips showing it.
		if (null != grades && null != teams) {
			selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades,
					teams, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Picking a grade commits nothing. It sets isGradeChanged, loads that
							// grade's class names, selects the first class and keeps the popup
							// open so a class can be chosen. Tapping the grade that is already
							// selected just closes the popup.
							if (gradeSelection == position) {
								selectGradeTeamPop.dismiss();

							} else {
								isGradeChanged = true;
								gradeSelection = position;

								Class classObj = Class
										.getInstance(WelcomeModeActivity.this);
								String gradeId = classObj
										.getGradeId(gradeSelection);
								teamNames = classObj.getTeamNames(gradeId);

								teamSelection = 0;
								selectGradeTeamPop.setTeams(teamNames);
								selectGradeTeamPop
										.setTeamsClickId(teamSelection);
							}
						}

					}, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping the highlighted class closes the popup only if the grade is
							// unchanged. After a grade change the same position stands for a
							// different class, so it must go through the commit path.
							if (!isGradeChanged
									&& (teamSelection == position)) {
								selectGradeTeamPop.dismiss();

							} else {
								// The choice is committed in the next lines, before dismiss, so
								// onDismiss restores these new values rather than the old ones.
								isGradeChanged = false;
								teamSelection = position;

								// 记录上次选中的班级信息
								preGradeSelection = gradeSelection;
								preTeamSelection = teamSelection;

								if (!gradeNames.isEmpty()
										&& !teamNames.isEmpty()
										&& (gradeSelection >= 0)
										&& (gradeSelection < gradeNames.size())
										&& (teamSelection >= 0)
										&& (teamSelection < teamNames.size())) {
									// The tab label joins grade and class name with no separator;
									// for example, grade "G1" and class "C2" give "G1C2".
									String className = "";
									className += gradeNames
											.get(gradeSelection);
									className += teamNames.get(teamSelection);

									tvTab1.setText(className);
									adatper.setTeamName(className);

									Class classObject = Class
											.getInstance(WelcomeModeActivity.this);
									// The class id is resolved from the chosen position within the
									// chosen grade; when it equals the current teamId, no request
									// is sent.
									String newId = classObject.getTeamId(
											teamSelection,
											classObject.getGradeId(gradeSelection));

									if (teamId != null
											&& teamId.equals(newId)) {
										return;
									}

									teamId = newId;
									getData();
								}

								selectGradeTeamPop.dismiss();

							}
						}
					});
			// Runs on every close, including after a commit. It clears the open tab's highlight
			// and rolls the selections back to the committed pair.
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
					currentTab = -1;

					gradeSelection = preGradeSelection;
					teamSelection = preTeamSelection;
					// An uncommitted grade change left the popup listing another grade's classes,
					// so the list is reloaded for the restored grade before the highlights are
					// reset.
					if (isGradeChanged) {
						isGradeChanged = false;
						Class classObj = Class
								.getInstance(WelcomeModeActivity.this);
						teamNames = classObj.getTeamNames(classObj
								.getGradeId(gradeSelection));
						selectGradeTeamPop.setTeams(teamNames);
					}
					selectGradeTeamPop.setGradesClickId(gradeSelection);
					selectGradeTeamPop.setTeamsClickId(teamSelection);

				}
			});
			selectGradeTeamPop.setGradesClickId(gradeSelection);
			selectGradeTeamPop.setTeamsClickId(teamSelection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);

			// The popup is shown below the condition bar only when it exists and is not already
			// showing.
			if (null != selectGradeTeamPop
					&& !selectGradeTeamPop.isShowing()) {
				selectGradeTeamPop.showAsDropDown(llCondition);
			}
			break;
		case R.id.tvTitleRight:
			Intent intent = new Intent(this,
					AddWelcomeModeActivity.class);
			// The new-entry screen receives the current class id under the key "teamId" and
			// reports back through onActivityResult with request code 1001.
			intent.putExtra("teamId", teamId);
			startActivityForResult(intent, 1001);
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			getData();
		}

	}

	public void getData() {
		String url = URLManageUtil.getInstance().getWelcomeModeUrl();
		// The page size is 10; getSearchId supplies the paging anchor from the adapter.
		RequestParams params = URLManageUtil.getInstance()
				.getWelcomeModeParams(teamId, getSearchId(), searchType,
						10);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// The dialog shown in onStart is dismissed on success and on failure alike.
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				if (null != response && !TextUtils.isEmpty(response)) {

					BasicObject<BpBwInfoVo> welcomeModeListVo = new BasicObject<BpBwInfoVo>();
					welcomeModeListVo.fromJson(response, BpBwInfoVo.class);
					String result = welcomeModeListVo.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						prListView.setVisibility(View.VISIBLE);
						// The server returns a single BpBwInfoVo, so at most one entry is passed
						// to the adapter, and only when its welcome text is non-empty.
						ArrayList<BpBwInfoVo> datas = new ArrayList<BpBwInfoVo>();
						BpBwInfoVo bean = welcomeModeListVo
								.getData();
						if (bean != null && !TextUtils.isEmpty(bean.getWelcomeText())) {
							datas.add(bean);
						}

						// The adapter is cleared before refilling, so a result without text leaves
						// no earlier entry behind.
						adatper.clearData();
						if (datas != null && datas.size() > 0) {
							adatper.replaceData(datas);
							handler.sendEmptyMessage(GET_DATA_SUCCESS);
						} else {
							Message msg = new Message();
							msg.what = GET_DATA_NULL;
							msg.arg1 = RESPONSE_EMPTY;
							msg.arg2 = searchType;
							handler.sendMessage(msg);
						}

					} else {
						// A non-success result code hides the list, shows the server's message
						// when one is given, and is reported as GET_DATA_FALSE, like a network
						// failure.
						prListView.setVisibility(View.INVISIBLE);
						if (null != welcomeModeListVo
								&& null != welcomeModeListVo.getInfo()
								&& !TextUtils.isEmpty(welcomeModeListVo
										.getInfo().getMsg()))
							showToast(welcomeModeListVo.getInfo().getMsg());
						Message msg = new Message();
						msg.what = GET_DATA_FALSE;
						msg.arg1 = RESPONSE_NULL;
						msg.arg2 = searchType;
						handler.sendMessage(msg);
					}

				} else {
					// A null or empty body is reported the same way as a failed request.
					Message msg = new Message();
					msg.what = GET_DATA_FALSE;
					msg.arg1 = RESPONSE_NULL;
					msg.arg2 = searchType;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable error) {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				Message msg = new Message();
				msg.what = GET_DATA_FALSE;
				msg.arg1 = RESPONSE_NULL;
				msg.arg2 = searchType;
				handler.sendMessage(msg);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
			}

		});
	}

	/**
	 * Returns -1 for a page refresh or an empty adapter. A list refresh anchors on the adapter's
	 * largest id and a load-more on its smallest; for example, ids 5 to 9 give 9 for a refresh and
	 * 5 for a load-more.
	 */
	private int getSearchId() {
		int id = -1;
		if (adatper.getCount() > 0) {
			if (searchType == LIST_REFRESH) {
				id = adatper.geMaxId();
			} else if (searchType == LIST_LOAD_MORE) {
				id = adatper.geMinId();
			}
		}
		return id;
	}
	
	/**
	 * Builds the retry panel from a separate layout and appends it to the root LinearLayout with
	 * zero height and weight 1, so it takes the space left by the other children. It starts
	 * hidden, and its reconnect button repeats getData.
	 */
	private void initNoticeView() {
		warmView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_wait_layout, null);

		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			@Override
			public void onClick(View v) {
				// 重新加载数据
				getData();
			}

		});

		warmView.setVisibility(View.GONE);

		LinearLayout llRoot = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		warmView.setVisibility(View.GONE);
		llRoot.addView(warmView, lp);
	}
	
	/**
	 * Sets the two images of the no-data view, which MyHandler shows when a successful request
	 * yields no entry.
	 */
	private void initNoDataView(){
		ImageView imageHead = (ImageView) noDataView
				.findViewById(R.id.img_common_no_data_head);
		imageHead.setImageResource(R.drawable.img_boy_student);
		imageHead.setVisibility(View.VISIBLE);

		ImageView imageDes = (ImageView) noDataView
				.findViewById(R.id.img_common_no_data_des);
		imageDes.setImageResource(R.drawable.img_no_datas);
		imageDes.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity. The HTTP callbacks send their outcome here, and this class switches between
	 * the content, list, no-data and retry views.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				adatper.notifyDataSetChanged();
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
			case GET_DATA_FALSE:
				// With nothing to show, the retry panel replaces the whole content area. Its text
				// is the empty-content message for RESPONSE_EMPTY and the network-error message
				// otherwise.
				if (adatper == null || adatper.getCount() <= 0) {
					if (msg.arg1 == RESPONSE_EMPTY) {
						warmText.setText(getResources().getString(
								R.string.error_content_is_empty));
					} else {
						warmText.setText(getResources().getString(
								R.string.error_netword_exception));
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
				} else {
					// When entries are already listed, a failure keeps them visible and at most
					// shows a no-more-data toast for RESPONSE_EMPTY.
					if (msg.arg1 == RESPONSE_EMPTY) {
						showToast("没有更多数据!");
					}

				}
				break;
			case GET_DATA_NULL:
				// An empty successful result keeps the content area but swaps the list for the
				// no-data view and hides the retry panel.
				if (adatper == null || adatper.getCount() <= 0) {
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
				} else {
					if (msg.arg1 == RESPONSE_EMPTY) {
						showToast("没有更多数据!");
					}
				}

				break;
			default:
				break;
			}
		}
	}

}
