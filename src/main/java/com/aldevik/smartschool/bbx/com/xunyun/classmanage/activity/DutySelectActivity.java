/*
 * Lets the user choose which class members are on duty for one date, then saves that choice to the
 * server. onCreate reads a team id and a serialized DutyModel from the launching intent and shows
 * the duty date. It then calls getMember, which loads the team's members, pre-selects those
 * already in the duty record, tags each with a pinyin initial, sorts them and hands them to
 * DutySelectAdapter. Tapping a row toggles it, the side bar jumps the list to a letter, and the OK
 * button runs uploadDutyData, which posts the selected ids and on success returns the rebuilt
 * DutyModel as the result. Every UI change triggered by a network callback is posted to mHandler
 * as a message code.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.DutySelectAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.Header;

public class DutySelectActivity extends Activity {
	
	public static int TAG = 0x12d;
	public static String TEAM_TAG = "team";
	public static String DATE_TAG = "date";
	public static String DUTY_TAG = "duty";

	private Context mContext;
	
	private LinearLayout llCondition;
	private TextView tv_duty_date;
	private RelativeLayout rlTab1,rlTab2,rlTab3,rlTab4;
	private TextView tvTab1,tvTab2,tvTab3,tvTab4;
	
	private View rlList;
	
	private TextView titleText;
	private ImageButton ivTitleLeft;
	
	private PullToRefreshListView list;
	
	private TextView tvTips;
	private SideBarView sideBarView;
	private WaveView reconnectBtn;
	
	private View warmView;
	private TextView warmText;
	
	private GridItemClickListener mGridItemClickListener;
	
	private CMProgressDialog cmpDialog;
	
	private DutySelectAdapter adapter;
	
	/**
	 * Sent as "teamId" by both requests; it stays null if the intent carried no extras or had no
	 * TEAM_TAG entry.
	 */
	private String teamId;
	//请求得到的班级成员数据集合
	private ArrayList<MemberStudent> students;
	
	//带过来的值班日期
	private Date dutyDate;
	//带过来的值班学生信息
	private DutyModel dutyData;
	
	/**
	 * Message codes for mHandler; the network callbacks only send these codes and never touch
	 * views directly.
	 */
	private static final int HIDE_PRO = 0x1;
	private static final int SHOW_PRO = 0x2;
	private static final int NETWORD_ANOMALY = 0x3;
	private static final int CONTENT_EMPTY = 0x4;
	private static final int UNKNOW_ERROR = 0x5;
	private static final int REQUEST_SUCCESS = 0x6;
	private static final int UPDATE_SUCCESS = 0x7;
	private static final int UPDATE_FALSE = 0x8;
	private static final int PSD = 0x9;
	
	/**
	 * Used only to write the duty date into the saved state as yyyy-MM-dd text and to parse it
	 * back on restore.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread, and messages are
	 * handled in the order they were sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what){
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing())
                        cmpDialog.dismiss();
                    break;
                case SHOW_PRO:
                    if (cmpDialog != null && ! cmpDialog.isShowing())
                        cmpDialog.show();
                    break;
                // All three failure codes share one path: the list is hidden and the warning view
                // with the reconnect button is shown, and only the message text differs.
                case NETWORD_ANOMALY://网络异常
                case CONTENT_EMPTY:
                case UNKNOW_ERROR:
                	Resources res=getResources();
                    if (msg.what == NETWORD_ANOMALY) {
                        warmText.setText(res.getString(R.string.prompt_request_falsed));
                    } else if(msg.what==CONTENT_EMPTY){
                        warmText.setText(res.getString(R.string.prompt_content_is_empty));
                    }else {
                        warmText.setText(res.getString(R.string.prompt_unknow_tag));
                    }
                    list.setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    break;
                // The adapter already holds the sorted members from setDatas, so only a refresh
                // and the swap back from the warning view are needed.
                case REQUEST_SUCCESS:
                    list.setVisibility( View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    if (adapter != null) {
                    	adapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_SUCCESS://修改成功
                    Toast.makeText(DutySelectActivity.this,getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                    // dutyData was rebuilt in uploadDutyData's success path just before this
                    // message was sent, so the caller receives the new student list under
                    // DUTY_TAG.
                    setResult(RESULT_OK,new Intent().putExtra(DUTY_TAG, dutyData));
                    finish();
                    break;
                case UPDATE_FALSE://修改失败
                	Toast.makeText(DutySelectActivity.this,getResources().getString(R.string.upload_false), Toast.LENGTH_SHORT).show();
                    break;
                case PSD:
                    Toast.makeText(DutySelectActivity.this, getResources().getString(R.string.please_select_duty), Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duty_select_layout);
		mContext = this;
		// Hides the text-style left title button and shows the image button instead, which simply
		// closes the screen without a result.
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tvTitle);
    	titleText.setText(getResources().getString(R.string.duty_select_title));
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//存储选择的值班信息
				uploadDutyData();
			}
		});
		
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		tv_duty_date = (TextView) findViewById(R.id.tv_duty_date);
    	
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		
		// Only three tabs are used, for year, month and day of week; the fourth stays hidden.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.VISIBLE);
		rlTab3.setVisibility(View.VISIBLE);
		rlTab4.setVisibility(View.GONE);
		
		// Removes any compound icons from the three tabs so they show text only.
		tvTab1.setCompoundDrawables(null, null, null, null);
		tvTab2.setCompoundDrawables(null, null, null, null);
		tvTab3.setCompoundDrawables(null, null, null, null);
		
		list = (PullToRefreshListView) findViewById(R.id.duty_selectors);
		// Pull-to-refresh is switched off and the list stays hidden until REQUEST_SUCCESS makes it
		// visible.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		list.setVisibility(View.GONE);
		warmView = findViewById(R.id.notice_view);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		warmView.setVisibility(View.GONE);
		cmpDialog = new CMProgressDialog(DutySelectActivity.this);
		// The dialog cannot be dismissed by an outside touch or back press, so it only goes away
		// through HIDE_PRO.
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamId = bundle.getString(TEAM_TAG);
		}
		// dutyData is the record being edited; its students decide which members start out
		// selected, and uploadDutyData later replaces them.
		if (bundle != null) {
			dutyData = (DutyModel) bundle.getSerializable(DUTY_TAG);
			try {
				// The duty date arrives as a millisecond timestamp in text; it is formatted and
				// then parsed back into a Date. Any failure, such as a missing dutyData or
				// non-numeric text, is caught and leaves dutyDate null, so the date views keep
				// their layout text.
				dutyDate = DateUtils.parseDate(DateUtils.timeStampToStr2(Long.valueOf(dutyData.getDutyDate())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dutyDate != null) {
				// Date.getYear() counts from 1900 and getMonth() from zero, which is why 1900 and
				// 1 are added before the year and month are shown.
				tv_duty_date.setText((dutyDate.getYear() + 1900) + "年" + (dutyDate.getMonth() + 1) + "月" + dutyDate.getDate() + "日 " + DateUtils.dayForWeek(this, dutyDate));
				tvTab1.setText((dutyDate.getYear() + 1900) + "年");
				tvTab2.setText((dutyDate.getMonth() + 1) + "月");
				tvTab3.setText(dutyDate.getDate() + "日 " + DateUtils.dayForWeek(this, dutyDate));
			}
		}
		sideBarView = (SideBarView) findViewById(R.id.sideBarView);
		tvTips = (TextView) findViewById(R.id.tvTips);
		// Selecting, dragging over and releasing a letter all scroll the list; the tips overlay is
		// shown on select, updated while dragging and hidden on release.
		sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
			
			@Override
			public void onLetterSelected(String letter) {
				setListviewPosition(letter);
				
				tvTips.setText(letter);
                tvTips.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLetterChanged(String letter) {
				setListviewPosition(letter);
				
				tvTips.setText(letter);
			}

			@Override
			public void onLetterReleased(String letter) {
				setListviewPosition(letter);
				
				tvTips.setVisibility(View.GONE);
			}
		});
		adapter = new DutySelectAdapter(this);
    	list.setAdapter(adapter);
    	mGridItemClickListener = new GridItemClickListener();
    	list.setOnItemClickListener(mGridItemClickListener);
    	// Retrying from the warning view repeats the full member request with the same teamId.
    	reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			@Override
			public void onClick(View v) {
				getMember();
			}
		});
    	//请求网络，获取全部班级成员
    	getMember();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null){
			adapter.release();
		}
	}

	/**
	 * The date is stored as yyyy-MM-dd text rather than as a Date, or as null when none was
	 * parsed.
	 */
	@Override
	protected void onSaveInstanceState(Bundle save) {
		save.putSerializable(DUTY_TAG, dutyData);
		save.putString(TEAM_TAG, teamId);
		save.putString(DATE_TAG, dutyDate != null ? sf.format(dutyDate) : null);
		super.onSaveInstanceState(save);
	}

	@Override
	protected void onRestoreInstanceState(Bundle restore) {
		super.onRestoreInstanceState(restore);
		dutyData = (DutyModel) restore.getSerializable(DUTY_TAG);
		if (dutyData == null) {
			dutyData = new DutyModel();
		}
		teamId = restore.getString(TEAM_TAG);
		String date = restore.getString(DATE_TAG);
		try {
			dutyDate = sf.parse(date);
		} catch (Exception e) {
			dutyDate = null;
		}
		dutyData.setDutyDate(date);
	}

	/**
	 * Shows the progress dialog, posts teamId, and turns the response into one of REQUEST_SUCCESS,
	 * CONTENT_EMPTY or NETWORD_ANOMALY, always followed by HIDE_PRO.
	 */
	private void getMember() {
		mHandler.sendEmptyMessage(SHOW_PRO);
		String url = URLManageUtil.getInstance().getStudentMemberUrl();  
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(DutySelectActivity.this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] header, String response) {
				try {
					// An empty body is handled as a network error, not as an empty class.
					if (response == null || TextUtils.isEmpty(response)) {
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					} else {
						BasicList<MemberStudent> model = new BasicList<MemberStudent>();
						model.fromJson(response, MemberStudent.class);
						String result = model.getResult();
						if (ServerResult.isRequestSuccess(result)) {
							// Kept in a field as well as given to the adapter, because
							// setListviewPosition checks it before jumping to a letter.
							students = (ArrayList<MemberStudent>) model.getData();
							if (students != null && !students.isEmpty()) {
								//绑定模型数据
								for (MemberStudent modelItem : students) {
									if(modelItem != null){
										boolean isSelect = false;
										// A member starts selected when some student in the
										// existing duty record has the same user id; with no
										// record or an empty one, every member starts unselected.
										if (dutyData != null && dutyData.getStudents() != null && dutyData.getStudents().size() > 0) {
											for (DutyModel.Duty selectItem : dutyData.getStudents()) {
												if (selectItem.getUserId() == modelItem.getId()) {
													isSelect = true;
													break;
												}
											}
										}
										modelItem.setSelect(isSelect);
										
										// The initial is the first pinyin character in upper case.
										// For example a pinyin of "li" gives "L", while an empty
										// pinyin leaves an empty string, which fails the [A-Z]
										// test and is grouped under "#".
										String firstLetter="";
										String from = modelItem.getName();
										//汉字转拼音
										String pingyin=CnToSpell.getPinYin(from);
										if(pingyin.length()>0){
											//把汉字转成字符后,取第一个字符
											firstLetter=pingyin.substring(0, 1).toUpperCase();
										}
										//判断生成的字符是否为英文字符
										if(firstLetter.matches("[A-Z]")){
											modelItem.setFirstLetter(firstLetter);
										}else{
											//生成的字符不为英文字符的全放在#后
											modelItem.setFirstLetter("#");
										}
									}
								}
								//按照首字母顺序进行排序
								Collections.sort(students, new CompareSort());
								// Set after sorting so the adapter's rows follow the letter order
								// that getFirstLetterPosition and the side bar rely on.
								adapter.setDatas(students);
								mHandler.sendEmptyMessage(REQUEST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(CONTENT_EMPTY);
							}
						} else {
							// When the server reports failure, its message is toasted and the
							// warning view is shown the same way as for a network error.
							Toast.makeText(mContext, model.getInfo().getMsg(), Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or binding falls back to the network-error view,
					// and the dialog is still hidden by the HIDE_PRO that follows.
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}
	
	/**
	 * Collects the ids of every selected row, posts them with the team id and the duty date, and
	 * reports the outcome through UPDATE_SUCCESS or UPDATE_FALSE followed by HIDE_PRO.
	 */
	private void uploadDutyData() {
		mHandler.sendEmptyMessage(SHOW_PRO);
		ArrayList<Integer> studentIds = new ArrayList<Integer>();
		ArrayList<MemberStudent> members = adapter.getData();
		for (MemberStudent memberItem : members) {
			if (memberItem != null && memberItem.isSelect()) {
				studentIds.add(memberItem.getId());
			}
		}
		String url = URLManageUtil.getInstance().getUpdateDutyUrl();
		RequestParams params = new RequestParams();
		Gson gson=new Gson();
		// The ids are sent as one JSON array string, for example members 3 and 7 give "[3,7]"; no
		// selection sends "[]".
		String raw=gson.toJson(studentIds);
		params.put("students", raw);
		// dutyDate is sent as epoch milliseconds and left out entirely when no date was parsed.
		if (dutyDate != null) {
			params.put("dutyDate", dutyDate.getTime());
		}
		params.put("teamId", teamId);
        HttpUtil.post(DutySelectActivity.this, url, params, new AbsTextHttpListener() {
        	@Override
        	public void onSuccess(int state, Header[] header, String response) {
        		try {
        			if (response == null || TextUtils.isEmpty(response)) {
						mHandler.sendEmptyMessage(UPDATE_FALSE);
					} else {
						BasicObject<String> model = new BasicObject<String>();
						model.fromJson(response, String.class);
						String result = model.getResult();
						if (ServerResult.isRequestSuccess(result)) {
							// The duty record is rebuilt from the adapter's selected rows, so the
							// returned names and icons match what was uploaded.
							dutyData.getStudents().clear();
							ArrayList<MemberStudent> members = adapter.getData();
							for (MemberStudent memberItem : members) {
								if (memberItem != null && memberItem.isSelect()) {
									DutyModel.Duty duty = new DutyModel.Duty();
									duty.setStudentName(memberItem.getName());
									duty.setUserIcon(memberItem.getUserIcon());
									duty.setUserId(memberItem.getId());
									dutyData.getStudents().add(duty);
								}
							}
							mHandler.sendEmptyMessage(UPDATE_SUCCESS);
						} else {
							// A failed save keeps the screen open with the current selections so
							// the user can try again.
							mHandler.sendEmptyMessage(UPDATE_FALSE);
						}
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(UPDATE_FALSE);
				}
        		mHandler.sendEmptyMessage(HIDE_PRO);
        	}
        	
        	@Override
        	public void onFailure(int state, Header[] header, String response, Throwable throwable) {
        		mHandler.sendEmptyMessage(UPDATE_FALSE);
        		mHandler.sendEmptyMessage(HIDE_PRO);
        	}
		});
        // The ids were already turned into the JSON string in params, so clearing the list does
        // not change the request.
        studentIds.clear();
	}
	
	/**
	 * Does nothing until members have loaded; it asks the adapter for the first row with that
	 * initial and skips the jump when the adapter returns -2.
	 */
	private void setListviewPosition(String letter){
		if(adapter!=null){
			if(students!=null && students.size()>0 ){
				//根据首字母字符获取所在集合的位置
				int position=adapter.getFirstLetterPosition(letter);
				//设置Listview展示的位置
				if(position!=-2){
					// The selection is set on the inner ListView one row past the adapter
					// position.
					list.getRefreshableView().setSelection(position+1);
				}
			}
		}
	}
	
	/**
	 * Toggles selection in place on the MemberStudent instance held by the adapter, so
	 * uploadDutyData later reads these flags from adapter.getData().
	 */
	private class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(adapter!=null){
				// The parent maps the clicked row to its data item, so the toggle lands on the
				// right member whatever rows come before it in the list.
				MemberStudent model=(MemberStudent)parent.getItemAtPosition(position);
				model.setSelect(!model.isSelect());
				adapter.notifyDataSetChanged();
			}
		}
    	
    }

}
