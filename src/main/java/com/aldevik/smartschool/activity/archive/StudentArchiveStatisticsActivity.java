/*
 * Shows a class's student-archive summary as two swipeable pages, finished and unfinished, and
 * lets the user pick another grade and class from a drop-down. On create, the current class comes
 * from the shared class model, its label goes on the first condition tab, and getSummary posts for
 * that class. A good reply fills the two counted tab titles and the pager. An empty or failed
 * reply hides the content and shows the inflated notice view with a retry button. The popup edits
 * gradeSelection and teamSelection freely; only a class tap commits them into the pre* fields and
 * reloads, and dismissing rolls them back to the committed pair.
 */
package com.aldevik.smartschool.activity.archive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ArchivePagerAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.entity.archive.ArchiveSummary;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StudentArchiveStatisticsActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener 
{
	private UnderlinePageIndicator mIndicator;
	
	private CheckScrollPager mPager;
	
	private WaveView backBtn;
	
	private TextView titleText,tvPositive,tvNegative;
	
	private ArchivePagerAdapter pageAdapter;
	
	private CMProgressDialog waitingDialog;
	
	private ArchiveSummary datas;
	
	private TextView warmText;
	
	private WaveView reconnectBtn;
	
	private View warmView;
	
	/**
	 * Team whose summary was last requested. The retry button and each reload read it, and it
	 * stays null until initView copies the model's current team.
	 */
	private String teamId = null;
	
	private ImageButton ivTitleLeft;
	
	private LinearLayout llCondition;
	private RelativeLayout rlTab1,rlTab2,rlTab3,rlTab4;
	private TextView tvTab1,tvTab2,tvTab3,tvTab4;
	
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	/**
	 * Grade and class highlighted in the popup, which may not be committed yet; the dismiss
	 * listener resets them to the pre* pair.
	 */
	private int gradeSelection;
	private int teamSelection;
	/**
	 * Committed grade and class, the ones whose summary is shown. They are set only by initView
	 * when the stored selection is in range and by a class tap.
	 */
	private int preGradeSelection;
	private int preTeamSelection;
	/**
	 * True after a grade tap until the next class tap or dismiss, so tapping the same class index
	 * under a new grade still commits instead of only closing.
	 */
	private boolean isGradeChanged = false;

	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;
	/**
	 * Tab whose click opened the popup, or -1; the dismiss listener clears that tab's selected
	 * state.
	 */
	private int currentTab = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_teacher_archive_statistics_fragment_layout);
		// initView must run before the request: it sets teamId from the model and builds the
		// waiting dialog and notice view that the callbacks use.
		initView(savedInstanceState);
		getSummary(teamId);
	}
	/**
	 * Builds the notice shown in place of the content on empty or failed replies. It must run
	 * after setContentView because it looks up root.
	 */
	private void initNoticeView(){
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout,null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));

		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		// The retry reads the teamId field at click time, so it re-requests whichever class was
		// last committed.
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			@Override
			public void onClick(View v) {
				getSummary(teamId);
			}
		});
		
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Zero height with weight 1 lets the notice share root's leftover space by weight instead
		// of using its own measured height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,0); 
		params.weight=1.0f;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}
	/**
	 * Does nothing when either list is null, leaving selectGradeTeamPop null, so rlTab1 clicks
	 * then open nothing.
	 */
	public void initSelectGradeTeamPop(List<String> grades, List<String> teams)
	{
		if(grades == null || teams == null)
			return;
		
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(this,grades, teams
				, new AdapterView.OnItemClickListener() {		  //年级点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Tapping the already highlighted grade only closes the popup.
				if(gradeSelection == position)
				{
					selectGradeTeamPop.dismiss();
				}
				else
				{	
					// A new grade is only previewed: its classes replace the popup's list and the
					// highlight moves to the first class, but teamId and the label stay until a
					// class is tapped. Example: committed grade 0 class 2, tap grade 1, then class
					// 0 commits grade 1 class 0.
					isGradeChanged = true;
					gradeSelection = position;
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class model = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
					String gradeId = model.getGradeId(gradeSelection);
					
					teamNames = model.getTeamNames(gradeId);
					teamSelection = 0;
					selectGradeTeamPop.setTeams(teamNames);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
					
				}
				
			}
		}, new AdapterView.OnItemClickListener() {  //班级点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(!isGradeChanged && teamSelection == position)
				{
					selectGradeTeamPop.dismiss();
				}
				else
				{	
					isGradeChanged = false;	
					teamSelection = position;
					// Committing the pre* pair here means the dismiss listener, which runs after
					// the dismiss below, keeps this selection instead of rolling it back.
					preGradeSelection = gradeSelection;
					preTeamSelection = teamSelection;		
				
					// The label and the request only happen when both indices fit the current name
					// lists; otherwise the selection is still committed but nothing reloads.
					if(!gradeNames.isEmpty()&&!teamNames.isEmpty()&&gradeSelection>=0
							&&gradeSelection<gradeNames.size()&&teamSelection>=0
							&&teamSelection<teamNames.size())
					{
						String name = "";
						name +=gradeNames.get(gradeSelection);
						name += getResources().getString(R.string.grade_tag);
						name += teamNames.get(teamSelection);
						name += getResources().getString(R.string.class_tag);
						tvTab1.setText(name);
						com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
						// The team id is looked up within the chosen grade. The field is updated
						// before getSummary, so a later retry uses the same class.
						teamId = classObject.getTeamId(teamSelection, 
								classObject.getGradeId(gradeSelection));
						getSummary(teamId);
						
					}
					selectGradeTeamPop.dismiss();
				}
			}	
		});		
		
		
		// The popup starts by highlighting the first grade and class whatever the stored selection
		// is; the dismiss listener later moves the highlight to the committed pair.
		selectGradeTeamPop.setGradesClickId(0);
		selectGradeTeamPop.setTeamsClickId(0);		
		
		
		selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() 
			{   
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
				// The class list needs reloading for the committed grade only when a different
				// grade was previewed.
				if(gradeSelection != preGradeSelection)
				{
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class model = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
					teamNames = model.getTeamNames(model.getGradeId(preGradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				isGradeChanged = false;
				// Rolls back any uncommitted preview, so reopening shows the class whose summary
				// is on screen.
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}

		});		
	}
	@Override
	public void onClick(View clickView) {
		// Among the tabs, only rlTab1 gets this listener; rlTab2 to rlTab4 are hidden in initView.
		switch (clickView.getId())
		{
		case R.id.tvPositive:
			mPager.setCurrentItem(0);
			break;
		
		case R.id.tvNegative:
			mPager.setCurrentItem(1);
			break;
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			// The null check covers the case where the model gave no lists, and a second show
			// while the popup is open is skipped. currentTab lets the dismiss listener unselect
			// the tab.
			if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
				currentTab = 1;
				rlTab1.setSelected(true);
				selectGradeTeamPop.showAsDropDown(llCondition);
			}
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		// Colours the selected page's title with the first colour and the other title with the
		// second; positions other than 0 and 1 change nothing.
		switch (position)
		{
		case 0:
			tvPositive.setTextColor(getResources().getColor(R.color.color_2299ee));
			tvNegative.setTextColor(getResources().getColor(R.color.color_1f1f1f));
			break;
		case 1:
			tvNegative.setTextColor(getResources().getColor(R.color.color_2299ee));
			tvPositive.setTextColor(getResources().getColor(R.color.color_1f1f1f));
			break;
		}
		

	}
	
	private void initView(Bundle savedInstanceState) 
	{
		backBtn=(WaveView)findViewById(R.id.btnTitleLeft);
		titleText=(TextView)findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
		
		llCondition = (LinearLayout)findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout)findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout)findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout)findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout)findViewById(R.id.rlTab4);
		
		tvTab1 = (TextView)findViewById(R.id.tvTab1);
		tvTab2 = (TextView)findViewById(R.id.tvTab2);
		tvTab3 = (TextView)findViewById(R.id.tvTab3);
		tvTab4 = (TextView)findViewById(R.id.tvTab4);
		
		initNoticeView();
		mIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator);
		mPager = (CheckScrollPager)findViewById(R.id.pager); 
		// The pager stays hidden until the first usable summary arrives in getSummary.
		mPager.setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.teacher_statistics_title));
		
		tvPositive = (TextView)findViewById(R.id.tvPositive);
		tvNegative = (TextView)findViewById(R.id.tvNegative);	
		waitingDialog = new CMProgressDialog(this);
		// The dialog can't be cancelled by back or by touch, so only the request callbacks close
		// it.
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		tvPositive.setOnClickListener(this);
		tvNegative.setOnClickListener(this);
		
		
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		// Placeholder only. It is overwritten a few lines below by the grade and class name when
		// the stored selection is valid.
		tvTab1.setText("暂无数据");
		rlTab1.setVisibility(View.VISIBLE);
		rlTab1.setOnClickListener(this);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class model = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext);
		// Seeds the current class from the shared model; this teamId is what onCreate requests
		// first.
		teamId = model.getCurrentTeamId();
		gradeNames = model.getGradeNames();
		teamNames = model.getCurreamTeamNames();
		gradeSelection = model.getGradeSelection();
		teamSelection = model.getTeamSelection();
		
		// Bounds-checked like the class click handler, since the model's stored selections are
		// used as indices.
		if(gradeNames != null && teamNames != null && gradeSelection>=0
				&&gradeSelection<gradeNames.size()&&teamSelection>=0
				&&teamSelection<teamNames.size())
		{
			preGradeSelection = gradeSelection;
			preTeamSelection = teamSelection;
			String name = "";
			name +=gradeNames.get(gradeSelection);
			name += getResources().getString(R.string.grade_tag);
			name += teamNames.get(teamSelection);
			name += getResources().getString(R.string.class_tag);
			tvTab1.setText(name);
		}
		// Built last, once gradeNames and teamNames hold the model's lists.
		initSelectGradeTeamPop(gradeNames, teamNames);
	}
	 
	/**
	 * Posts for the given team and routes the reply to one of three states: content with pages,
	 * notice with the empty prompt, or notice with its current text. The parameter shadows the
	 * teamId field; callers pass the field.
	 */
	public void getSummary(String teamId)
	{
		// Not shown again while already showing, so overlapping calls share one dialog, which the
		// first callback closes.
		if(waitingDialog != null && !waitingDialog.isShowing())
			waitingDialog.show();
		
		String url = URLManageUtil.getInstance().getArchiveSummaryUrl();
		RequestParams params = URLManageUtil.getInstance().getArchiveSummaryParams(teamId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if(waitingDialog != null && waitingDialog.isShowing())
					waitingDialog.dismiss();
				
				// A null or empty body is handled like a failed result: content hidden and notice
				// shown with its text unchanged.
				if (responseString != null && !TextUtils.isEmpty(responseString.toString())) {
					BasicObject<ArchiveSummary> data = new BasicObject<ArchiveSummary>();
					data.fromJson(responseString, ArchiveSummary.class);
					
					if (ServerResult.isRequestSuccess(data.getResult())) 
					{
						datas = data.getData();
						if(datas!=null){//数据正常请求成功
							// Null lists count as zero, so a title still gets a count when the
							// server omits that list.
							int size = datas.getFinished() == null ? 0 : datas.getFinished().size();
							tvPositive.setText(getString(R.string.archive_complete, size));
							
							size = datas.getUnfinished() == null ? 0 : datas.getUnfinished().size();
							tvNegative.setText(getString(R.string.archive_uncomplete, size));
							
							// The adapter and indicator are wired once, on the first good reply,
							// and page changes reach onPageSelected through the indicator. Later
							// replies hand the new summary to the existing adapter.
							if(pageAdapter==null){
								pageAdapter = new ArchivePagerAdapter(getSupportFragmentManager(), datas);
								mPager.setAdapter(pageAdapter);
								// With two pages, a limit of 1 keeps both pages alive.
								mPager.setOffscreenPageLimit(1);//预加载
								mIndicator.setFades(false);
								mIndicator.setViewPager(mPager);
								mIndicator.setOnPageChangeListener(StudentArchiveStatisticsActivity.this);
							}
							else
							{
								pageAdapter.notifyDataChanged(datas);
							}
							
							mPager.setVisibility(View.VISIBLE);
							findViewById(R.id.content).setVisibility(View.VISIBLE);
							warmView.setVisibility(View.GONE);
						}
						else
						{
							findViewById(R.id.content).setVisibility(View.GONE);
							warmView.setVisibility(View.VISIBLE);
							// Overwrites the failure prompt; later failures don't reset it, so
							// they keep this empty-data text.
							warmText.setText(getString(R.string.prompt_content_is_empty));
						}
					}
					else 
					{
						// A failed server result keeps the notice text as it is: the failure
						// prompt, unless an earlier empty reply replaced it.
						findViewById(R.id.content).setVisibility(View.GONE);
						if(warmView.getVisibility()!=View.VISIBLE){
							warmView.setVisibility(View.VISIBLE);	
						}
					}
				}
				else 
				{
					findViewById(R.id.content).setVisibility(View.GONE);
					if(warmView.getVisibility()!=View.VISIBLE){
						warmView.setVisibility(View.VISIBLE);	
					}
				}		
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(waitingDialog != null && waitingDialog.isShowing())
					waitingDialog.dismiss();
				
					// A network failure hides the content, including any earlier loaded pages,
					// until a later success.
					findViewById(R.id.content).setVisibility(View.GONE);
					if(warmView.getVisibility()!=View.VISIBLE){
						warmView.setVisibility(View.VISIBLE);
					}
			}
		});		
	}	
}
