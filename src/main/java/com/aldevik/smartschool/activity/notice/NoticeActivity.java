/*
 * Hosts four swipeable notice lists, one OANoticeFragment for each entry of NOTICE_TYPES, under a
 * row of tab labels that stay in step with the pager. Tapping a tab moves the pager, and swiping
 * reselects the tab through the indicator's page listener. The fragments report notice taps
 * through onNoticeItemClick, which opens the detail page for a result. The title bar's right
 * button opens the new-notice page the same way. An OK result from either page marks every
 * fragment for reset, and only the current page reloads at once.
 */
package com.aldevik.smartschool.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ArchiveCheckedAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.fragment.notice.OANoticeFragment;
import com.aldevik.smartschool.interfaces.OANoticeItemClickListener;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 办公通知：学校通知、部门通知、与我相关、我发布的 四个分页，每页一个 OANoticeFragment。
 * 点击通知打开详情，标题栏右边的“发布”打开发通知页面；详情里删除了通知或发布了新通知后刷新列表。
 */
public class NoticeActivity extends BaseActivity implements OANoticeItemClickListener,
        WaveView.WaveClickListener, View.OnClickListener {

    /**
     * Extra key under which the OA function type is passed to the detail page.
     */
    public static final String OA_FUNCTION_TYPE = "oa_function_type";

    /**
     * Request codes let onActivityResult recognise the two pages this activity waits on; both lead
     * to the same refresh.
     */
    private static final int REQUEST_NOTICE_DETAIL = 1;
    private static final int REQUEST_NEW_NOTICE = 2;

    /** 分页的通知类型：学校、部门、与我相关、我发布的 */
    private static final int[] NOTICE_TYPES = new int[]{0, 1, 2, 3};

    private CheckScrollPager mPager;
    private UnderlinePageIndicator mIndicator;
    private List<TextView> tabs = new ArrayList<TextView>();
    private List<OANoticeFragment> noticeFragments = new ArrayList<OANoticeFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.sub_page_title_textview)).setText(R.string.common_notice_title);
        ((WaveView) findViewById(R.id.sub_page_title_back_btn)).setWaveClickListener(this);
        ((WaveView) findViewById(R.id.sub_page_title_save_btn)).setWaveClickListener(this);

        // Tab order must match NOTICE_TYPES, because a tab's index in this list is used as both
        // the pager page and the fragment index.
        tabs.add((TextView) findViewById(R.id.notice_tab_0));
        tabs.add((TextView) findViewById(R.id.notice_tab_1));
        tabs.add((TextView) findViewById(R.id.notice_tab_2));
        tabs.add((TextView) findViewById(R.id.notice_tab_3));
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int type : NOTICE_TYPES) {
            OANoticeFragment fragment = new OANoticeFragment();
            // 通知类型要在碎片创建视图之前设置
            fragment.setNoticeType(type);
            fragment.setOAFunctionType(OAFunctionType.OFFICE_NOTICE);
            noticeFragments.add(fragment);
            fragments.add(fragment);
        }

        mPager = (CheckScrollPager) findViewById(R.id.notice_pager);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.notice_indicator);
        // Keeps the other pages loaded while swiping: the limit is the number of types minus one,
        // so 3 for four types.
        mPager.setOffscreenPageLimit(NOTICE_TYPES.length - 1);
        mPager.setAdapter(new ArchiveCheckedAdapter(getSupportFragmentManager(), fragments));
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);
        // Swiping updates the tab highlight here, and tapping a tab goes the other way through
        // onClick.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager starts on page 0 and no page-selected callback fires for it, so the first tab
        // is highlighted here.
        selectTab(0);
    }

    /**
     * Marks only the tab at position as selected; a position outside 0 to 3 clears every tab.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_page_title_back_btn:
                finish();
                break;
            case R.id.sub_page_title_save_btn:
                startActivityForResult(new Intent(mContext, NewNoticeActivity.class), REQUEST_NEW_NOTICE);
                break;
            default:
                // Tab views have no case of their own, so they land here; indexOf gives the tab's
                // page, and any other view gets -1 and is ignored.
                int index = tabs.indexOf(v);
                if (index >= 0) {
                    mPager.setCurrentItem(index);
                }
                break;
        }
    }

    @Override
    public void onNoticeItemClick(int oaNoticeId, int hasRead) {
        Intent intent = new Intent(mContext, NoticeDetailsActivity.class);
        intent.putExtra(NoticeDetailsActivity.NOTICE_ID, oaNoticeId);
        intent.putExtra(NoticeDetailsActivity.NOTICE_READ_FLAG, hasRead);
        intent.putExtra(OA_FUNCTION_TYPE, OAFunctionType.OFFICE_NOTICE);
        // Asks for a result so that an OK return from the detail page refreshes the lists.
        startActivityForResult(intent, REQUEST_NOTICE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including backing out, leaves the lists untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NOTICE_DETAIL || requestCode == REQUEST_NEW_NOTICE) {
            // 通知被删除或发布了新通知：每页都要重新加载，当前页立即加载，其余页在显示时加载
            for (OANoticeFragment fragment : noticeFragments) {
                fragment.setNeedReset(true);
            }
            // The pager's current item indexes noticeFragments directly, because both follow
            // NOTICE_TYPES order.
            noticeFragments.get(mPager.getCurrentItem()).requestServer();
        }
    }
}
