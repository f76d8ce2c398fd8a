package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsJsonHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.NoticeReadPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadDataModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class NoticeReadFragmentActivity extends BaseActivity implements
        View.OnClickListener, WaveView.WaveClickListener, ViewPager.OnPageChangeListener {
	public static final String SAVE_INSTANCE_TIME_FRAGMENT_TAG = "time_fragment_tag";
	public static final String SAVE_INSTANCE_SUBJECT_FRAGMENT_TAG = "subject_fragment_tag";
	public static final String TEAM_ID = "team_id";
	public static final String NOTICE_ID = "notice_id";
	public static final String HOME_WORK_ID = "home_work_id";
    private WaveView backBtn;
    private WaveView addBtn;
    private TextView titleText;
    private TextView sortByTimeBtn;
    private TextView sortBySubejctBtn;
    private ImageButton ivTitleLeft;
    private UnderlinePageIndicator mIndicator;
    private CheckScrollPager mPager;
    private NoticeReadPagerAdapter pageAdapter;
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;
    private String teamId;
    private String noticeId;
    private SchoolNHomeNoticeActivity.NoticeType mNoticeType;
    private CMProgressDialog waitingDialog;
    private LayoutInflater inflater;
    private NoticeReadDataModel datas;
    private boolean resetFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_notice_read_fragment_layout);
		teamId = this.getIntent().getStringExtra(TEAM_ID);
		noticeId = this.getIntent().getStringExtra(NOTICE_ID);
		mNoticeType = (SchoolNHomeNoticeActivity.NoticeType)this.getIntent().getSerializableExtra("notice_type");
		if(mNoticeType==null){
			mNoticeType = SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE;
		}
		this.initView(savedInstanceState);
		if(savedInstanceState!=null){
			resetFlag = true;
		}
		getReadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int pageCounts = pageAdapter.getCount();
		for(int i = 0; i < pageCounts; i++){
			switch (i) {
			case 0:
				outState.putString(SAVE_INSTANCE_TIME_FRAGMENT_TAG, pageAdapter.getItem(i).getTag());
				break;
			case 1:
				outState.putString(SAVE_INSTANCE_SUBJECT_FRAGMENT_TAG, pageAdapter.getItem(i).getTag());
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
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
				getReadData();
			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);

		root.addView(warmView, params);
	}
	@Override
	public void onClick(View clickView) {
		final int resId = clickView.getId();
		switch (resId) {
		case R.id.ivTitleLeft:
			this.finish();
			break;
		case R.id.sort_by_subject_btn:
			mPager.setCurrentItem(1);
			break;
		case R.id.sort_by_time_btn:
			mPager.setCurrentItem(0);
			break;
		default:
			break;
		}

	}
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			sortByTimeBtn.setTextColor(getResources().getColor(R.color.color_2299ee));
			sortBySubejctBtn.setTextColor(getResources().getColor(R.color.color_1f1f1f));

			break;
		case 1:
			sortBySubejctBtn.setTextColor(getResources().getColor(R.color.color_2299ee));
			sortByTimeBtn.setTextColor(getResources().getColor(R.color.color_1f1f1f));
			break;

		default:
			break;
		}

	}
	private void initView(Bundle savedInstanceState) {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
        //Add warm view.
        initNoticeView();
        mIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
        mPager = (CheckScrollPager)findViewById(R.id.pager);
        mPager.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.school_home_notice_read_detail_title));
		sortByTimeBtn = (TextView) findViewById(R.id.sort_by_time_btn);
		sortBySubejctBtn = (TextView) findViewById(R.id.sort_by_subject_btn);
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		sortByTimeBtn.setOnClickListener(this);
		sortBySubejctBtn.setOnClickListener(this);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		pageAdapter = new NoticeReadPagerAdapter(getSupportFragmentManager(),teamId,savedInstanceState);
		mPager.setAdapter(pageAdapter);
		mIndicator.setFades(false);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);

	}

	private void getReadData() {
		String url = "";
		RequestParams params = null;
		if(mNoticeType == SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE){
			url = URLManageUtil.getInstance()
					.getSchoolNHomeNoticeReadUrl();
			params = URLManageUtil.getInstance().getSchoolNHomeNoticeReadUrlParams(teamId,noticeId);
		}else{
			url = URLManageUtil.getInstance()
					.getHomeWorkNoticeReadUrl();
			params = URLManageUtil.getInstance().getHomeWorkNoticeReadUrlParams(teamId, Integer.parseInt(noticeId));
		}
		HttpUtil.post(this, url, params,
				new AbsJsonHttpListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (waitingDialog != null && waitingDialog.isShowing()) {
							waitingDialog.dismiss();
						}
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							findViewById(R.id.content).setVisibility(
									View.GONE);
							if (warmView.getVisibility() != View.VISIBLE) {
								warmView.setVisibility(View.VISIBLE);
							}
							return;
						}
						BasicObject<NoticeReadDataModel> data = new BasicObject<NoticeReadDataModel>();
						data.fromJson(response.toString(),
								NoticeReadDataModel.class);
						String result = data.getResult();
						if (ServerResult.isRequestSuccess(result)) {
							datas = data.getData();
							pageAdapter.updateFragmentData(datas,true);
							if(datas!=null){
								int readCount = datas.getReaded()==null?0:datas.getReaded().size();
								int notReadCount = datas.getNotRead()==null?0:datas.getNotRead().size();
								sortByTimeBtn.setText(sortByTimeBtn.getText().toString()+"("+readCount+")");
								sortBySubejctBtn.setText(sortBySubejctBtn.getText().toString()+"("+notReadCount+")");
							}
							
							mPager.setVisibility(View.VISIBLE);
							findViewById(R.id.content).setVisibility(View.VISIBLE);
							warmView.setVisibility(View.GONE);
						} else {
							findViewById(R.id.content).setVisibility(View.GONE);
							warmView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (waitingDialog != null && waitingDialog.isShowing()) {
							waitingDialog.dismiss();
						}
						findViewById(R.id.content).setVisibility(View.GONE);
						if (warmView.getVisibility() != View.VISIBLE) {
							warmView.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						if (waitingDialog != null && !waitingDialog.isShowing()) {
							waitingDialog.show();
						}
					}
				});
	}

}
