/*
 * Presents a document browser with five pages: all, school, department, personal and
 * published-by-me fragments, held in a pager with an underline indicator beneath five tab layouts.
 * Pages and tabs match by list index. A tab click only moves the pager to that page, and each page
 * change, whether from a swipe or a click, reaches selectTab through the indicator's page-change
 * listener. currentSelectedIndex records the highlighted tab so that selectTab can clear it before
 * highlighting the next one.
 */
package com.aldevik.smartschool.activity.document;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TabPagerIndicatorAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.fragment.document.AllDocumentFragment;
import com.aldevik.smartschool.fragment.document.DepartmentDocumentFragment;
import com.aldevik.smartschool.fragment.document.MyAnnounceDocumentFragment;
import com.aldevik.smartschool.fragment.document.PersonalDocumentFragment;
import com.aldevik.smartschool.fragment.document.SchoolDocumentFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for the five tabs and as the wave-click listener for both title
 * buttons.
 */
public class DocumentActivity extends BaseActivity implements View.OnClickListener,WaveView.WaveClickListener{
	/**
	 * 上下文环境
	 */
	private Context mContext = this;
	/**
	 * 包含的标题控件
	 */
	private RelativeLayout rlIncludeTitle;
	/**
	 * 左上角按钮
	 */
	private WaveView btnTitleLeft;
	/**
	 * 标题
	 */
	private TextView tvTitle;
	/**
	 * 右上角按钮
	 */
	private WaveView btnTitleRight;
	/**
	 * 右上角按钮图片
	 */
	private ImageView ivTitleRight;
	/**
	 * viewpager
	 */
	private CheckScrollPager vpDocument;
	/**
	 * PageIndicator adapter
	 */
	private TabPagerIndicatorAdapter tpiAdapter;
	/**
	 * 下划线形式的指针对象
	 */
	private UnderlinePageIndicator underLinePagerIndicator;
	/**
	 * 描述：全部标签
	 */
	private LinearLayout llTabAllDocument;
	/**
	 * 描述：全部标签未读数
	 */
	private TextView tvAllDocumentUnReadNum;
	/**
	 * 描述：校园标签
	 */
	private LinearLayout llTabSchoolDocument;
	/**
	 * 描述：校园标签未读数
	 */
	private TextView tvSchoolDocumentUnReadNum;
	/**
	 * 描述：部门标签
	 */
	private LinearLayout llTabDepartmentDocument;
	/**
	 * 描述：部门标签未读数
	 */
	private TextView tvDepartmentDocumentUnReadNum;
	/**
	 * 描述：个人标签
	 */
	private LinearLayout llTabPersonalDocument;
	/**
	 * 描述：个人标签未读数
	 */
	private TextView tvPersonalDocumentUnReadNum;
	/**
	 * 描述：我发布的标签
	 */
	private LinearLayout llTabMyAnnounceDocument;
	/**
	 * 描述：我发布的标签未读数
	 */
	private TextView tvMyAnnounceDocumentUnReadNum;
	/**
	 * 描述：存储每个fragment的list
	 */
	private List<BaseFragment> fragmentList;
	/**
	 * 描述：用于保存每个标签View的容器
	 */
	private List<LinearLayout> tabList;
	/**
	 * 当前选择的标签索引
	 */
	private int currentSelectedIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);
		
		initUi();
	}
	
	public void initUi(){
		/**
		 * 给每一个fragment赋值
		 */
		fragmentList = new ArrayList<BaseFragment>();
		// The insertion order fixes the page indices 0 to 4 that onClick and tabList rely on;
		// reordering one list requires reordering the others.
		fragmentList.add(new AllDocumentFragment());
		fragmentList.add(new SchoolDocumentFragment());
		fragmentList.add(new DepartmentDocumentFragment());
		fragmentList.add(new PersonalDocumentFragment());
		fragmentList.add(new MyAnnounceDocumentFragment());
		/**
		 * 找控件对象
		 */
		rlIncludeTitle = (RelativeLayout) findViewById(R.id.rlIncludeTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
		ivTitleRight = (ImageView) findViewById(R.id.ivBtnTitleRight);
		vpDocument = (CheckScrollPager) findViewById(R.id.vpDocument);
		underLinePagerIndicator = (UnderlinePageIndicator) findViewById(R.id.underLinePagerIndicator);
		
		llTabAllDocument = (LinearLayout) findViewById(R.id.llTabAllDocument);
		tvAllDocumentUnReadNum = (TextView) findViewById(R.id.tvAllDocumentUnReadNum);
		llTabSchoolDocument = (LinearLayout) findViewById(R.id.llTabSchoolDocument);
		tvSchoolDocumentUnReadNum = (TextView) findViewById(R.id.tvSchoolDocumentUnReadNum);
		llTabDepartmentDocument = (LinearLayout) findViewById(R.id.llTabDepartmentDocument);
		tvDepartmentDocumentUnReadNum = (TextView) findViewById(R.id.tvDepartmentDocumentUnReadNum);
		llTabPersonalDocument = (LinearLayout) findViewById(R.id.llTabPersonalDocument);
		tvPersonalDocumentUnReadNum = (TextView) findViewById(R.id.tvPersonalDocumentUnReadNum);
		llTabMyAnnounceDocument = (LinearLayout) findViewById(R.id.llTabMyAnnounceDocument);
		tvMyAnnounceDocumentUnReadNum = (TextView) findViewById(R.id.tvMyAnnounceDocumentUnReadNum);
		/**
		 * 加载相应的值
		 */
		Resources res = this.getResources();
		btnTitleRight.setVisibility(View.VISIBLE);
		tvTitle.setText(res.getString(R.string.title_document));
		ivTitleRight.setImageResource(R.drawable.ic_add_circle_white);
		
		// The adapter keeps fragmentList as the page source, so the pager shows exactly these five
		// fragments in list order.
		tpiAdapter = new TabPagerIndicatorAdapter(getSupportFragmentManager(), fragmentList, null);
		vpDocument.setAdapter(tpiAdapter);
		
		// With fading off, the underline stays visible when the pager is idle instead of fading
		// out.
		underLinePagerIndicator.setFades(false);
		// Binds the indicator to the pager; the page listener below is registered on the indicator
		// after this binding.
		underLinePagerIndicator.setViewPager(vpDocument);
		/**
		 * 默认选中
		 */
		if(tabList == null){
			tabList = new ArrayList<LinearLayout>();
			tabList.add(llTabAllDocument);
			tabList.add(llTabSchoolDocument);
			tabList.add(llTabDepartmentDocument);
			tabList.add(llTabPersonalDocument);
			tabList.add(llTabMyAnnounceDocument);
		}
		// Highlights tab 0 on start, which matches the pager's initial page 0.
		tabList.get(currentSelectedIndex).setSelected(true);
		/**
		 * 注册监听
		 */
		btnTitleLeft.setWaveClickListener(this);
		btnTitleRight.setWaveClickListener(this);
		llTabAllDocument.setOnClickListener(this);
		llTabSchoolDocument.setOnClickListener(this);
		llTabDepartmentDocument.setOnClickListener(this);
		llTabPersonalDocument.setOnClickListener(this);
		llTabMyAnnounceDocument.setOnClickListener(this);
		
		underLinePagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The only place the tab highlight follows the pager; tab clicks reach it
				// indirectly through setCurrentItem.
				selectTab(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	/**
	 * 选择（高亮）指定索引处的tab
	 * @param index
	 */
	public void selectTab(int index){
		// Clears the old tab before setting the new one, so when index equals the current index
		// the tab ends up selected. Moving from page 1 to page 3 unselects the school tab, selects
		// the personal tab and stores 3.
		tabList.get(currentSelectedIndex).setSelected(false);
		tabList.get(index).setSelected(true);
		currentSelectedIndex = index;
	}
	@Override
	public void onClick(View v) {
		// Maps each tab id to its page index; the highlight updates afterwards through
		// onPageSelected.
		switch (v.getId()) {
		case R.id.btnTitleLeft://左上角按钮
			finish();
			break;
		case R.id.llTabAllDocument://全部
			// Clicking the tab that is already current causes no page change and no selectTab
			// call.
			vpDocument.setCurrentItem(0);
			break;
		case R.id.llTabSchoolDocument://校园
			vpDocument.setCurrentItem(1);
			break;
		case R.id.llTabDepartmentDocument://部门
			vpDocument.setCurrentItem(2);
			break;
		case R.id.llTabPersonalDocument://个人
			vpDocument.setCurrentItem(3);
			break;
		case R.id.llTabMyAnnounceDocument://我发布的
			vpDocument.setCurrentItem(4);
			break;
		default:
			break;
		}
	}
}
