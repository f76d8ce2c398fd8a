/*
 * Loads the read and unread recipients of one office notice and shows them on two pager pages,
 * with tab labels that carry the counts. onCreate reads the notice id from the intent, builds the
 * pager with an adapter that starts empty, and calls getReadData. getReadData shows a waiting
 * dialog and posts the id. A usable reply fills the adapter and the tab counts and shows the
 * content. Any failure makes showFailure show an error view instead, and its reconnect button
 * calls getReadData again.
 */
package com.aldevik.smartschool.activity.notice;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.NoticeReadPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadDataModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

import org.apache.http.Header;

/**
 * 办公通知的已读情况：已读、未读两页名单。notice_id 以字符串传入。
 */
public class OANoticeReadFragmentActivity extends BaseActivity implements View.OnClickListener,
        WaveView.WaveClickListener {

    private String noticeId;
    private TextView readTab;
    private TextView notReadTab;
    private CheckScrollPager mPager;
    private NoticeReadPagerAdapter pageAdapter;
    /**
     * contentView and noticeView are shown one at a time: the content after a successful load, and
     * the error view after a failure.
     */
    private View contentView;
    private View noticeView;
    private CMProgressDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_notice_read);
        noticeId = getIntent().getStringExtra(NoticeDetailsActivity.NOTICE_ID);

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.oa_notice_read_title);
        ((WaveView) findViewById(R.id.btnTitleLeft)).setWaveClickListener(this);
        ((WaveView) findViewById(R.id.wait_warm_reconnect_btn)).setWaveClickListener(this);
        readTab = (TextView) findViewById(R.id.read_tab);
        notReadTab = (TextView) findViewById(R.id.not_read_tab);
        readTab.setOnClickListener(this);
        notReadTab.setOnClickListener(this);
        contentView = findViewById(R.id.content);
        noticeView = findViewById(R.id.notice_view);
        waitingDialog = new CMProgressDialog(this);

        mPager = (CheckScrollPager) findViewById(R.id.pager);
        // Created with no data; the pages are filled by updateFragmentData once the request
        // succeeds.
        pageAdapter = new NoticeReadPagerAdapter(getSupportFragmentManager(), null, savedInstanceState);
        mPager.setAdapter(pageAdapter);
        UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        indicator.setFades(false);
        indicator.setViewPager(mPager);
        // Keeps the two tabs' highlight in step with the page; only positions 0 and 1 exist.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                readTab.setSelected(position == 0);
                notReadTab.setSelected(position == 1);
            }
        });
        // Page 0 is shown first and no selection callback fires for it, so the read tab is
        // highlighted here.
        readTab.setSelected(true);
        getReadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.read_tab:
                mPager.setCurrentItem(0);
                break;
            case R.id.not_read_tab:
                mPager.setCurrentItem(1);
                break;
            // The reconnect button on the error view repeats the same request.
            case R.id.wait_warm_reconnect_btn:
                getReadData();
                break;
        }
    }

    private void getReadData() {
        waitingDialog.show();
        HttpUtil.post(this, URLManageUtil.getInstance().getQueryOAOfficeNoticeReadDetailUrl(),
                URLManageUtil.getInstance().getOANoticeDetailOrReadRequestParams(noticeId), new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        waitingDialog.dismiss();
                        BasicObject<NoticeReadDataModel> object = new BasicObject<NoticeReadDataModel>();
                        if (!TextUtils.isEmpty(response)) {
                            object.fromJson(response, NoticeReadDataModel.class);
                        }
                        NoticeReadDataModel data = object.getData();
                        // A failed result code and missing data both count as failure, so the tabs
                        // are relabelled only from a real payload.
                        if (!ServerResult.isRequestSuccess(object.getResult()) || data == null) {
                            showFailure();
                            return;
                        }
                        pageAdapter.updateFragmentData(data, true);
                        // A null list counts as zero: for example, a null readed list and a
                        // notRead list of 5 label the tabs 0 and 5.
                        readTab.setText(getString(R.string.oa_notice_read_tab, data.getReaded() == null ? 0 : data.getReaded().size()));
                        notReadTab.setText(getString(R.string.oa_notice_not_read_tab, data.getNotRead() == null ? 0 : data.getNotRead().size()));
                        contentView.setVisibility(View.VISIBLE);
                        noticeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        waitingDialog.dismiss();
                        showFailure();
                    }
                });
    }

    /**
     * Swaps the content for the error view and sets its text to the network error message; callers
     * dismiss waitingDialog before calling this.
     */
    private void showFailure() {
        ((TextView) findViewById(R.id.wait_warm_textview)).setText(R.string.error_netword_exception);
        contentView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
    }
}
