/*
 * Shows a classroom seating chart as a grid of seat cells, with numbered column and row headers
 * that follow the grid as it scrolls. onCreate wires the views and reads the current team id and
 * the grade/team lists from the Class singleton. It then builds the grade/team popup and calls
 * getChart. getChart posts the team id, flattens the returned columns into the shared row-major
 * list data, and sets columnCount and rowsCount. It then sends message codes to mHandler, which
 * shows or hides the progress dialog, the error and empty views, or the finished grid. Picking a
 * team in the popup replaces teamId and calls getChart again.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.ScrollViewListener;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCNone;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStatus;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SeatModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2.BasicTDList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MyGridView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MyHScrollView;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One onClick serves the back button, the first tab, and the reconnect button, which is registered
 * as the wave click listener.
 */
public class NewSeatChartActivity extends Activity
		implements View.OnClickListener, WaveView.WaveClickListener {
	private Context mContext;
	private LayoutInflater inflater;

	private ImageButton ivTitleLeft;
	private TextView tvTab1, tvTab2, tvTab3, tvTab4;
	private TextView titleText;
	private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;

	private MyGridView gvSeatTable;
	private HorizontalScrollView svHIndex;
	private ScrollView svVIndex;
	private LinearLayout llHScrollContain, llVScrollContain;
	private LinearLayout llCondition;

	private SeatTableAdapter adapter;
	/**
	 * Seats in row-major order, holding rowsCount * columnCount entries after a successful load,
	 * with an SCNone wherever there is no student; filled by the request callback and read by
	 * SeatTableAdapter.
	 */
	private ArrayList<SCStatus> data;
	/**
	 * Sent as the teamId request parameter; replaced when a different team is picked in the popup.
	 */
	private String teamId;

	/**
	 * Message codes handled by mHandler; each request outcome sends one of the result codes plus
	 * HIDE_PRO, except REQUEST_SUCCESS, which dismisses the dialog itself.
	 */
	private final int HIDE_PRO = 1;
	private final int SHOW_PRO = 2;
	private final int NETWORD_ANOMALY = 3;
	private final int CONTENT_EMPTY = 4;
	private final int UNKNOW_ERROR = 5;
	private final int REQUEST_SUCCESS = 6;
	/**
	 * Which tab opened the popup, or -1 when none, so the dismiss listener knows which tab to
	 * deselect.
	 */
	private int currentTab = -1;

	private CMProgressDialog cmpDialog;

	/**
	 * Number of lists in the response, since each inner list is one column of seats.
	 */
	private int columnCount;
	/**
	 * Length of the longest column; shorter columns are padded with empty seats up to this.
	 */
	private int rowsCount;

	private View nullView;// 服务器返回的班级成员人数为0
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;

	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	/**
	 * Selections as the user browses the popup; they may differ from the committed pair until a
	 * team is picked.
	 */
	private int gradeSelection, teamSelection;
	private ArrayList<String> gradeNames, teamNames;
	/**
	 * Set when a different grade is tapped, so the next team tap commits even if it hits the same
	 * index, and so dismissal restores the team list of the committed grade.
	 */
	private boolean isGradeChanged = false;
	/**
	 * Last committed grade and team; restored into the working selections whenever the popup
	 * closes.
	 */
	private int preGradeSelection, preTeamSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.seating_chart_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tvTitle);

		gvSeatTable = (MyGridView) findViewById(R.id.gv_seatTable);
		gvSeatTable.setVisibility(View.GONE);
		svHIndex = (HorizontalScrollView) findViewById(R.id.seat_chart_h_scroll);
		svVIndex = (ScrollView) findViewById(R.id.seat_chart_v_scroll);

		// 使两个栏目索引不可点击
		svHIndex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		svVIndex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		llHScrollContain = (LinearLayout) findViewById(R.id.ll_h_scroll_contain);
		llVScrollContain = (LinearLayout) findViewById(R.id.ll_v_scroll_contain);

		MyHScrollView msv = (MyHScrollView) findViewById(R.id.gv_h_scroll);
		// Mirrors the grid's horizontal scroll offset onto the column header strip.
		msv.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				NewSeatChartActivity.this.svHIndex.scrollTo(x, y);
			}
		});

		gvSeatTable.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Rebuilds the vertical offset from the first visible row as rows above times cell
			// height, plus a 7dp gap per row, minus how far that cell's top sits above the view.
			// Example: 5 columns, first visible position 10 gives row 2; with 200px cells, 7dp =
			// 14px and top = -30, the row header scrolls to 2*200 + 2*14 + 30 = 458.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View c = view.getChildAt(0);
				// No child means no laid-out cells yet, which also avoids dividing by a
				// columnCount that has not been set.
				if (c == null) {
					return;
				}
				int firstVisiblePosition = view.getFirstVisiblePosition();
				int top = c.getTop();
				int scroll;
				int firstRow = firstVisiblePosition / columnCount;
				int visibleFirstRow = firstVisibleItem / columnCount;
				scroll = firstRow * c.getHeight()
						+ visibleFirstRow * Tool.dip2px(mContext, 7);
				svVIndex.scrollTo(0, -top + scroll);
			}
		});

		nullView = findViewById(R.id.notice_null_view);// 没有班级成员
		nullView.setVisibility(View.GONE);

		warmView = findViewById(R.id.notice_view);
		warmText = (TextView) warmView
				.findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		warmView.setVisibility(View.GONE);
		reconnectBtn.setWaveClickListener(this);

		titleText.setText(getResources().getString(R.string.seat_chart_title));

		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		// The Class singleton supplies the starting team and the grade/team selections; the
		// committed pair starts equal to them.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;

		String className = classObj.getCurrentClassName(this);
		// Without a class name the tab shows a placeholder text and gets no click listener, so the
		// popup cannot be opened.
		if (className == null || TextUtils.isEmpty(className)) {
			tvTab1.setText(getResources().getString(R.string.class_name_useless));
			rlTab1.setOnClickListener(null);
		} else {
			tvTab1.setText(className);
			rlTab1.setOnClickListener(this);
		}

		// The popup is built before the first fetch; getChart then uses the teamId read above.
		initSelectGradeTeamPop(gradeNames, teamNames);
		getChart();
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.rlTab1:
				// The popup is null when the grade or team list was missing.
				if (selectGradeTeamPop == null) {
					break;
				}
				// Recorded so the dismiss listener clears this tab's selected state.
				currentTab = 1;
				rlTab1.setSelected(true);
				selectGradeTeamPop.showAsDropDown(llCondition);
				break;
			case R.id.wait_warm_reconnect_btn:
				getChart();
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDE_PRO:
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
					break;

				case SHOW_PRO:
					if (cmpDialog != null && !cmpDialog.isShowing()) {
						cmpDialog.show();
					}
					break;

				// Network and unknown errors show the warning view with a message and a reconnect
				// button, an empty chart shows the empty view instead, and all three hide the
				// grid.
				case NETWORD_ANOMALY:
				case CONTENT_EMPTY:
				case UNKNOW_ERROR:
					Resources res = getResources();
					if (msg.what == NETWORD_ANOMALY) {
						warmText.setText(res.getString(R.string.prompt_request_falsed));
						warmView.setVisibility(View.VISIBLE);
						nullView.setVisibility(View.GONE);
					} else if (msg.what == CONTENT_EMPTY) {
						nullView.setVisibility(View.VISIBLE);
						warmView.setVisibility(View.GONE);
					} else {
						warmText.setText(res
								.getString(R.string.prompt_unknow_tag));
						warmView.setVisibility(View.VISIBLE);
						nullView.setVisibility(View.GONE);
					}
					gvSeatTable.setVisibility(View.GONE);
					break;

				// Builds one label per column and one per row, numbered from 1. Each is 65dp wide
				// or tall, with a 7dp margin before every label but the first, so the labels line
				// up with the grid cells.
				case REQUEST_SUCCESS:
					cmpDialog.dismiss();
					llHScrollContain.removeAllViews();
					llVScrollContain.removeAllViews();

					for (int i = 0; i != columnCount; ++i) {
						/*
						 * 生成横列表头
						 */
						TextView tvIndex = new TextView(
								NewSeatChartActivity.this.mContext);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								Tool.dip2px(NewSeatChartActivity.this.mContext,
										65), LinearLayout.LayoutParams.WRAP_CONTENT);
						if (i != 0) {
							lp.setMargins(Tool.dip2px(
									NewSeatChartActivity.this.mContext, 7), 0, 0,
									0);
						}
						tvIndex.setTextColor(getResources().getColor(R.color.white));
						tvIndex.setTextSize(Tool.dip2px(
								NewSeatChartActivity.this.mContext, 6));
						tvIndex.setLayoutParams(lp);
						tvIndex.setGravity(Gravity.CENTER);
						tvIndex.setPadding(0, 0, 0, 0);
						tvIndex.setText(i + 1 + "");
						llHScrollContain.addView(tvIndex);
					}

					for (int i = 0; i != rowsCount; ++i) {
						/*
						 * 生成竖列表头
						 */
						TextView tvIndex = new TextView(
								NewSeatChartActivity.this.mContext);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								Tool.dip2px(NewSeatChartActivity.this.mContext,
										65));
						if (i != 0) {
							lp.setMargins(0, Tool.dip2px(
									NewSeatChartActivity.this.mContext, 7), 0,
									0);
						}
						tvIndex.setTextColor(getResources().getColor(R.color.white));
						tvIndex.setTextSize(Tool.dip2px(
								NewSeatChartActivity.this.mContext, 6));
						tvIndex.setLayoutParams(lp);
						tvIndex.setGravity(Gravity.CENTER);
						tvIndex.setPadding(0, 0, 0, 0);
						tvIndex.setText(i + 1 + "");
						llVScrollContain.addView(tvIndex);
					}

					// The width fits columnCount cells of 65dp with 7dp gaps between them, and
					// none after the last. For 4 columns that is 4*72 - 7 = 281dp = 4*65 + 3*7.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							Tool.dip2px(mContext, 72)
									* columnCount
									- Tool.dip2px(mContext, 7),
							ViewGroup.LayoutParams.MATCH_PARENT);
					gvSeatTable.setLayoutParams(params);
					gvSeatTable.setColumnWidth(Tool.dip2px(mContext, 65));
					gvSeatTable
							.setStretchMode(GridView.NO_STRETCH);
					gvSeatTable
							.setNumColumns(columnCount);
					// A new adapter is set on every successful load and reads the data list just
					// rebuilt.
					adapter = new SeatTableAdapter();
					gvSeatTable.setAdapter(adapter);
					gvSeatTable.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
					nullView.setVisibility(View.GONE);
					break;
			}
		};
	};

	/**
	 * The progress dialog is shown before the request and hidden by whichever outcome message
	 * follows.
	 */
	private void getChart() {
		mHandler.sendEmptyMessage(SHOW_PRO);
		String url = URLManageUtil.getInstance().getSeatChartDataUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				// An empty body is reported the same way as a network failure.
				if (response == null || TextUtils.isEmpty(response)) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					mHandler.sendEmptyMessage(HIDE_PRO);
					return;
				}

				BasicTDList<SeatModel> object = new BasicTDList<SeatModel>();
				object.fromJson(response, SeatModel.class);

				String code = object.getResult();
				// A result code that ServerResult does not accept is also reported as a network
				// anomaly.
				if (!ServerResult.isRequestSuccess(code)) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					mHandler.sendEmptyMessage(HIDE_PRO);
					return;
				}
				if (data == null) {
					data = new ArrayList<SCStatus>();
				}
				data.clear();
				List<List<SeatModel>> datas = object.getData();
				// A response with no columns shows the empty-class view.
				if (datas == null || datas.size() <= 0) {
					mHandler.sendEmptyMessage(CONTENT_EMPTY);
					mHandler.sendEmptyMessage(HIDE_PRO);
					return;
				}
				// Finds the longest column so that every row has the same width.
				int max = 0;
				for (int i = 0; i < datas.size(); ++i) {
					List<SeatModel> model = datas.get(i);
					if (model.size() > max) {
						max = model.size();
					}
				}
				columnCount = datas.size();
				rowsCount = max;
				// Rows are the outer loop and columns the inner loop, so the seat at row i and
				// column j lands at position i * columnCount + j. Example: columns of sizes 3 and
				// 1 give 2 columns and 3 rows, stored as [c0r0, c1r0, c0r1, empty, c0r2, empty].
				for (int i = 0; i < rowsCount; ++i) {
					for (int j = 0; j < columnCount; ++j) {
						// 列比最长的列短时，缺少的座位按空座处理
						if (i < datas.get(j).size() && datas.get(j).get(i) != null) {
							String link = datas.get(j).get(i).getUserIcon();
							String name = datas.get(j).get(i)
									.getStudentName();
							String sexText = datas.get(j).get(i)
									.getStudentSex();
							// A missing sex value or one that does not parse leaves SEX_NONE,
							// which later selects the default avatar.
							int sex = SCStatus.SEX_NONE;
							if (sexText != null) {
								try {
									sex = Integer.parseInt(sexText);
								} catch (Exception e) {
								}
							}
							data.add(new SCStudent(link, name, sex));
						} else {
							data.add(new SCNone());
						}
					}
				}
				// Empties the parsed lists once every seat has been copied into data.
				datas.clear();
				mHandler.sendEmptyMessage(REQUEST_SUCCESS);
			}

			@Override
			public void onFailure(int state, Header[] headers, String response,
								  Throwable tr) {
				// Any transport failure shows the network warning with the reconnect button.
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}

	/**
	 * Serves the flattened seat list to the grid; its position order matches the row-major order
	 * built in getChart.
	 */
	private class SeatTableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view for every position.
			convertView = inflater.inflate(R.layout.item_seatchart_list, parent,
					false);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.item_seat_chart_icon);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.item_seat_chart_name);

			SCStatus item = data.get(position);
			// Empty seats keep the blank inflated layout. For students, the icon is loaded with a
			// placeholder chosen by sex: the boy icon for SEX_MAN, the girl icon for SEX_WOMAN,
			// and the default head image otherwise.
			if (!(item instanceof SCNone)) {
				ImageLoaderUtil.getInstance(mContext).ImageLoader(item.getIconLink(),
						img, 90,
						item.getSex() == SCStatus.SEX_MAN ? R.drawable.ic_small_boy_class_optimization
								: item.getSex() == SCStatus.SEX_WOMAN ? R.drawable.ic_small_girl_class_optimization
								: R.drawable.head_image_default);
				tvName.setText(item.getName());
			}
			return convertView;
		}
	}

	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		// With no grade or team names the popup is never built, while the tab has no listener
		// only when the name is missing; onClick for rlTab1 then does nothing.
		if (grades == null || teams == null) {
			return;
		}
		// The first listener handles taps in the grade list and the second handles taps in the
		// team list.
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(
				NewSeatChartActivity.this, grades, teams,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// 当点的是当前Grade，直接dismiss
						if (gradeSelection == position) {
							selectGradeTeamPop.dismiss();
							return;
						}
						// A new grade only swaps in that grade's team names and highlights team 0;
						// no request is made until a team is picked.
						isGradeChanged = true;
						gradeSelection = position;
						Class classObj = Class
								.getInstance(NewSeatChartActivity.this);
						String gradeId = classObj
								.getGradeId(gradeSelection);
						teamNames = classObj.getTeamNames(gradeId);
						teamSelection = 0;
						selectGradeTeamPop.setTeams(teamNames);
						selectGradeTeamPop.setTeamsClickId(teamSelection);
					}
				}, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 当点的是当前的两项，直接dismiss
				if (!isGradeChanged && teamSelection == position) {
					selectGradeTeamPop.dismiss();
					return;
				}
				// Committing the pair here keeps the dismiss listener from reverting it.
				isGradeChanged = false;
				teamSelection = position;
				preGradeSelection = gradeSelection;
				preTeamSelection = teamSelection;
				// The indexes are checked against both name lists before building the label, which
				// joins the grade name, the grade tag, the team name and the class tag. The new
				// teamId is then looked up for that grade and team, and the chart is reloaded.
				if (!gradeNames.isEmpty() && !teamNames.isEmpty()
						&& gradeSelection >= 0
						&& gradeSelection < gradeNames.size()
						&& teamSelection >= 0
						&& teamSelection < teamNames.size()) {
					String name = "";
					name += gradeNames.get(gradeSelection);
					name += NewSeatChartActivity.this.getResources()
							.getString(R.string.grade_tag);
					name += teamNames.get(teamSelection);
					name += NewSeatChartActivity.this.getResources()
							.getString(R.string.class_tag);
					tvTab1.setText(name);
					Class classObject = Class
							.getInstance(NewSeatChartActivity.this);
					teamId = classObject.getTeamId(teamSelection, classObject
							.getGradeId(gradeSelection));
					getChart();
				}
				// Every team tap closes the popup, which runs the dismiss listener below.
				selectGradeTeamPop.dismiss();
			}
		});
		// Both lists start with index 0 highlighted; each dismissal then resets the highlight to
		// the committed selections.
		selectGradeTeamPop.setGradesClickId(0);
		selectGradeTeamPop.setTeamsClickId(0);
		selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the selected state of whichever tab opened the popup.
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
				}
				currentTab = -1;

				// Discards any uncommitted browsing. Example: with grade 0 and team 2 committed,
				// tapping grade 1 and then closing the popup restores grade 0, reloads grade 0's
				// team list, and highlights team 2 again.
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				if (isGradeChanged) {
					isGradeChanged = false;
					Class classObj = Class
							.getInstance(NewSeatChartActivity.this);
					teamNames = classObj.getTeamNames(classObj
							.getGradeId(gradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});
	}
}
