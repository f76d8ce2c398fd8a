/*
 * Shows one paged list of office notices for the current user, with a school picker when the type
 * is the school type, and switches between the list, an error view with a reconnect button and an
 * empty-data view. onAttach and setUserVisibleHint resolve userId and schoolId from the User
 * singleton; the first visible load, pull-to-refresh, load-more, the reconnect button and a school
 * change all go through getOANotice, which picks a URL by noticeType and fills the adapter that
 * all of them share. Each response becomes messages to MyHandler: an outcome code, then the
 * request's viewState, which closes the dialog or refresh indicator. setNoticeType has to be
 * called before onAttach and onCreateView, which read noticeType.
 */
package com.aldevik.smartschool.fragment.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.NoticeListViewAdapter;
import com.aldevik.smartschool.adapter.NoticeSchoolListAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.interfaces.OANoticeItemClickListener;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.TopNavigationBar;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 获取办公管理列表
 */
public class OANoticeFragment extends BaseFragment implements BaleRefreshContrain.OnCircleRefreshListener,
        WaveView.WaveClickListener {
    private final int DELETE_NOTICE = 0x888;
    /**
     * Outcome codes sent as msg.what to MyHandler; for failure and no-data messages, arg1 carries
     * a RESPONSE_* reason and arg2 the viewState of the request.
     */
    private final int GET_NOTICE_SUCCESS = 1;
    private final int GET_NOTICE_FALSE = 2;
    private final int GET_DATA_NULL = 20;//使用者没有获取到数据
    private final int DELETE_NOTICE_SUCCESS = 3;//刪除通知成功
    private final int DELETE_NOTICE_FALSE = 4;//删除通知失败
    /**
     * Reasons put in arg1; MyHandler shows the empty-content text only for RESPONSE_EMPTY and the
     * network error text for anything else.
     */
    private final int RESPONSE_NULL = 10;//返回结果为空
    private final int RESPONSE_EMPTY = 11;//返回数据为空
    /**
     * viewState values passed to getOANotice and then sent on their own as msg.what, so they must
     * not clash with the outcome codes: PAGE_REFRESH (6) dismisses the waiting dialog, while
     * LIST_REFRESH (7) and LIST_LOAD_MORE (8) finish the pull container.
     */
    private final int PAGE_REFRESH = 6;
    private final int LIST_REFRESH = 7;
    private final int LIST_LOAD_MORE = 8;
    /**
     * Codes that show or dismiss waitingDialog through the handler.
     */
    private final int SHOW_PRO = 13;
    private final int HIDE_PRO = 12;

    //通知类型
    private final int OFFICE_SCHOOL_NOTICE = 0;//学校的通知
    private final int OFFICE_DEPARTMENT_NOTICE = 1;//部门的通知
    private final int OFFICE_RELATIVE_NOTICE = 2;//与我相关的通知
    private final int OFFICE_MINE_PUBLISH_NOTICE = 3;//我发布的通知
    private final int OFFICE_ALL_NOTICE = 4;//办公管理模块需要获取的所有通知
    private final int DOCUMENT_RECEIVE_NOTICE = 5;//文档通知模块--接收通知
    private final int DOCUMENT_PUBLISH_NOTICE = 6;//文档通知模块--发布通知

    /**
     * Arrays returned by getNoticeTypeValue, holding values for setNoticeType; OFFICE_ALL_NOTICE
     * (4) is in neither array.
     */
    private final int[] OFFICE_NOTICE_TYPE = new int[]{OFFICE_SCHOOL_NOTICE,OFFICE_DEPARTMENT_NOTICE,OFFICE_RELATIVE_NOTICE,OFFICE_MINE_PUBLISH_NOTICE};
    private final int[] DOCUMENT_NOTICE_TYPE = new int[]{DOCUMENT_RECEIVE_NOTICE,DOCUMENT_PUBLISH_NOTICE};
    /**
     * Chooses the URL in getOANotice and, when 0, makes init show the school selector.
     */
    private int noticeType = OFFICE_SCHOOL_NOTICE;
    /**
     * -1 means no school resolved yet; it stays -1 if the user has no memberships and is then sent
     * to the server as the string "-1".
     */
    private int  schoolId = -1;
    /**
     * Index into the user's membership list; reset to 0 when out of range, e.g. position 5 with 3
     * schools picks the first school.
     */
    private int schoolSelectPosition = 0;// 默认是选择第一項己所加入的学校
    private int userId = -1;
    private int pageSize = 10;
    /**
     * One-based page last loaded; a load-more asks for pageIndex + 1 and the value only moves up
     * once that page returns rows.
     */
    private int pageIndex = 1;
    private int clickPosition = -1;

    private Context mContext;
    /**
     * Gate for requestServer: true until the first load, and set true again by a school change or
     * setNeedReset so the next request goes through.
     */
    private boolean isNeedReset = true;//是否需要重置一些数据

    private CMProgressDialog waitingDialog;
    private ListView listView;
    private View schoolSelectorLayout;
    private TextView schoolNoneWarmText;
    private HorizontalListView mSchoolListView;
    private NoticeSchoolListAdapter mSchoolListAdapter;
    private View noticeView;//加载失败或者没有加载到数据时的View
    private TextView noticeText;
    private WaveView reconnectBtn;
    private View nullDataView;
    private BaleRefreshContrain bfContain;
    private TopNavigationBar tnBar;
    private NoticeListViewAdapter adapter;

    private OANoticeItemClickListener listener;
    private MyHandler handler = new MyHandler();
    /**
     * Null until setOAFunctionType is called or getNoticeTypeValue fills in the default.
     */
    private OAFunctionType mOAFunctionType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OANoticeItemClickListener, or this cast throws
        // ClassCastException.
        listener = (OANoticeItemClickListener) activity;
        mContext = activity;

        userId = User.getInstance().getUserInfo().getUserId();//获取用户id
        // The school id is resolved here only for the school type; setUserVisibleHint resolves it
        // for any type still at -1.
        if (noticeType == OFFICE_SCHOOL_NOTICE) {
            List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
            //预备 判断当前用户是否加入了一所学校
            if (schools != null && !schools.isEmpty()) {
                if (schoolSelectPosition >= 0 && schoolSelectPosition < schools.size()) {
                    schoolId = schools.get(schoolSelectPosition).getSchoolId();
                } else {
                    schoolSelectPosition = 0;
                    schoolId = schools.get(schoolSelectPosition).getSchoolId();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_notice, container, false);
        init(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onAttach, so ids still at -1 are resolved again here
        // before the first load.
        if (isVisibleToUser && isNeedReset) {
            if (userId == -1) {
                userId = User.getInstance().getUserInfo().getUserId();//获取用户id
            }
            if (schoolId == -1) {
                List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
                //预备 判断当前用户是否加入了一所学校
                if (schools != null && !schools.isEmpty()) {
                    if (schoolSelectPosition >= 0 && schoolSelectPosition < schools.size()) {
                        schoolId = schools.get(schoolSelectPosition).getSchoolId();
                    } else {
                        schoolSelectPosition = 0;
                        schoolId = schools.get(schoolSelectPosition).getSchoolId();
                    }
                }
            }
            requestServer();
        }
    }

    public void requestServer() {
        // Only loads while isNeedReset is set, so repeated visibility changes do not fetch again;
        // clears the flag first and always starts from page 1 with the blocking dialog.
        if (isNeedReset){
            isNeedReset = false;
            pageIndex = 1;
            handler.sendEmptyMessage(SHOW_PRO);
            // PAGE_REFRESH makes the handler dismiss the dialog shown just above once the response
            // is handled.
            getOANotice(pageIndex, pageSize, PAGE_REFRESH);
        }
    }

    public void init(View view) {
        waitingDialog = new CMProgressDialog(mContext);
        schoolSelectorLayout = view.findViewById(R.id.school_selector_layout);
        schoolNoneWarmText = (TextView) view.findViewById(R.id.school_list_warm_text);
        mSchoolListView = (HorizontalListView) view.findViewById(R.id.school_list);
        mSchoolListAdapter = new NoticeSchoolListAdapter(getActivity());
        mSchoolListView.setAdapter(mSchoolListAdapter);
        mSchoolListView.setOnItemClickListener(schoolItemClickListener);
        // 0 is OFFICE_SCHOOL_NOTICE; the selector row is shown only for that type.
        if (noticeType == 0) {
            schoolSelectorLayout.setVisibility(View.VISIBLE);
            List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
            if (schools != null && !schools.isEmpty()) {
                mSchoolListView.setVisibility(View.VISIBLE);
                schoolNoneWarmText.setVisibility(View.GONE);
                mSchoolListAdapter.addAllData(schools);
                // Replaces any schoolId found in onAttach with the adapter's id for the saved
                // position.
                schoolId = mSchoolListAdapter.getSchoolSelection(schoolSelectPosition);
            } else {
                mSchoolListView.setVisibility(View.GONE);
                // With no memberships the selector row stays visible but both the school list and
                // its warning text are hidden.
                schoolNoneWarmText.setVisibility(View.GONE);
            }
        }else {
            schoolSelectorLayout.setVisibility(View.GONE);
        }

        bfContain = (BaleRefreshContrain) view.findViewById(R.id.refresh_contrain);
        listView = (ListView) view.findViewById(R.id.notice_list);
        bfContain.setOnRefreshListener(this);

        noticeView = view.findViewById(R.id.notice_view);
        noticeText = (TextView) view.findViewById(R.id.wait_warm_textview);
        reconnectBtn = (WaveView) view.findViewById(R.id.wait_warm_reconnect_btn);
        // Taps on the reconnect button arrive in onClick through WaveClickListener.
        reconnectBtn.setWaveClickListener(this);
        nullDataView = view.findViewById(R.id.null_data_view);
        // The adapter outlives the view: when the pager recreates this page's view after the
        // first load, the rows loaded then are shown again, since no new request is made.
        if (adapter == null) {
            adapter = new NoticeListViewAdapter(mContext);
            adapter.setNoticeType(noticeType);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = (int) id;
                int oaNoticeId = -1;
                // Defaults passed to the listener when the row is not an OANoticeEntity: id -1 and
                // treated as read.
                int hasRead = 1;
                Object object = adapter.getItem(position);
                if (null != object) {
                    if (object instanceof OANoticeEntity) {
                        OANoticeEntity notice = (OANoticeEntity) object;
                        oaNoticeId = notice.getId();
                        hasRead = notice.getHasRead();
                        // An unread row is marked read locally and redrawn at once, so the list
                        // updates without a new request before the host opens the notice.
                        if (hasRead == 0) {
                            notice.setHasRead(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (null != listener) {
                    listener.onNoticeItemClick(oaNoticeId, hasRead);
                }
            }
        });
    }

    /**
     * Picking a school always redraws the selector, but reloads only when the id changed; setting
     * isNeedReset lets requestServer pass its guard and reload page 1.
     */
    private AdapterView.OnItemClickListener schoolItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int mSchoolId = mSchoolListAdapter.getSchoolSelection(position);
            mSchoolListAdapter.redraw();
            if (mSchoolId != schoolId) {
                schoolId = mSchoolId;
                isNeedReset = true;//需要重置标志位
                requestServer();
            }
        }
    };

    /**
     * The reconnect button reloads page 1 with the dialog whether or not isNeedReset is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wait_warm_reconnect_btn:
                pageIndex = 1;
                handler.sendEmptyMessage(SHOW_PRO);
                getOANotice(pageIndex, pageSize, PAGE_REFRESH);
                break;
        }
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public boolean checkRefresh() {
        // Always allows pull-to-refresh; the container's own indicator is used instead of the
        // dialog.
        return true;
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 with LIST_REFRESH, so the old rows are cleared only if the new page has
        // rows, and the indicator is finished by the handler.
        pageIndex = 1;
        getOANotice(pageIndex, pageSize, LIST_REFRESH);
    }

    @Override
    public boolean checkLoadMore() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Requests the next page without advancing pageIndex; e.g. with pageIndex 2 it asks for
        // page 3 and pageIndex becomes 3 only if rows come back, so a failed load asks for page 3
        // again.
        getOANotice(pageIndex + 1, pageSize, LIST_LOAD_MORE);
    }

    public void setNoticeType(int type) {
        // Read by onAttach, init and getOANotice; the adapter gets this type only when it is first
        // created, so a later change does not reach it.
        noticeType = type;
    }

    public int[] getNoticeTypeValue(){
        int[] typeValue;
        // A null type is stored as OFFICE_NOTICE before returning; any type other than
        // OFFICE_NOTICE gets the document array.
        if (mOAFunctionType == null) {
            mOAFunctionType = OAFunctionType.OFFICE_NOTICE;
            typeValue = OFFICE_NOTICE_TYPE;
        }else {
            if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
                typeValue = OFFICE_NOTICE_TYPE;
            }else {
                typeValue = DOCUMENT_NOTICE_TYPE;
            }
        }
        return typeValue;
    }

    public void setNeedReset(boolean reset) {
        // Setting true makes the next requestServer call, or the next time the page becomes
        // visible, reload page 1.
        isNeedReset = reset;
    }

    public void setOAFunctionType(OAFunctionType functionType) {
        mOAFunctionType = functionType;
    }

    /**
     * 获取办公管理列表
     *
     * @param index
     * @param mSiz
     */
    private void getOANotice(final int index, int mSiz, final int viewState) {
        String url;
        RequestParams params;
        // Every branch builds the same parameters; only the URL differs, with types 3, 5, 6 and
        // any unknown value sharing the publish URL.
        switch (noticeType) {
            case OFFICE_SCHOOL_NOTICE://学校通知
                url = URLManageUtil.getInstance().getQueryOAOfficeSchoolNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            case OFFICE_DEPARTMENT_NOTICE://部门通知
                url = URLManageUtil.getInstance().getQueryOAOfficeDepartmentNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            case OFFICE_RELATIVE_NOTICE://与我相关的通知
                url = URLManageUtil.getInstance().getQueryOAOfficePersonNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            case OFFICE_MINE_PUBLISH_NOTICE://我发布的通知
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            case OFFICE_ALL_NOTICE://办公管理模块需要获取的通知
                url = URLManageUtil.getInstance().getQueryOAOfficeRelativeNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            case DOCUMENT_RECEIVE_NOTICE:
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            case DOCUMENT_PUBLISH_NOTICE:
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;
            default:
                url = URLManageUtil.getInstance().getQueryOAOfficePublishNoticeUrl();
                params = URLManageUtil.getInstance().getOANoticeListRequestParams(schoolId + "", userId + "", mSiz, index);
                break;

        }
        // The response callback reports to MyHandler instead of touching the views, except for the
        // list scroll and adapter changes it makes itself.
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                // A null or empty body is handled like a failed result: GET_DATA_NULL with
                // RESPONSE_NULL, which shows the empty-data view.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<OANoticeEntity> basicList = new BasicList<>();
                    basicList.fromJson(responseString, OANoticeEntity.class);
                    if (ServerResult.isRequestSuccess(basicList.getResult())) {
                        ArrayList<OANoticeEntity> sourceMessages = (ArrayList<OANoticeEntity>) basicList.getData();
                        if (sourceMessages != null && sourceMessages.size() > 0) {
                            // Refresh paths scroll to the top and replace the rows, while
                            // load-more keeps them and advances pageIndex; a refresh that returns
                            // no rows therefore leaves the old rows in the adapter.
                            if (viewState == LIST_REFRESH || viewState == PAGE_REFRESH) {
                                listView.setSelection(0);
                                adapter.clearData();
                            } else {
                                pageIndex += 1;
                            }
                            for (OANoticeEntity entity : sourceMessages) {
                                if (null != entity && null != adapter) {
                                    // Appends at the current count so rows keep the server's order
                                    // after earlier pages.
                                    adapter.addData(entity, adapter.getCount());
                                }
                            }
                            handler.sendEmptyMessage(GET_NOTICE_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = GET_DATA_NULL;
                            msg.arg1 = RESPONSE_EMPTY;
                            msg.arg2 = viewState;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = GET_DATA_NULL;
                        msg.arg1 = RESPONSE_NULL;
                        msg.arg2 = viewState;
                        handler.sendMessage(msg);
                    }

                } else {
                    Message msg = new Message();
                    msg.what = GET_DATA_NULL;
                    msg.arg1 = RESPONSE_NULL;
                    msg.arg2 = viewState;
                    handler.sendMessage(msg);
                }
                // Sent after the outcome message on every success path, so the dialog or refresh
                // indicator is closed whatever the result.
                handler.sendEmptyMessage(viewState);
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                // Transport failures are always reported with RESPONSE_NULL, so the error view
                // shows the network error text; the viewState message follows as on success.
                Message msg = new Message();
                msg.what = GET_NOTICE_FALSE;
                msg.arg1 = RESPONSE_NULL;
                msg.arg2 = viewState;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(viewState);
            }
        });
    }

    /**
     * Applies each outcome on the handler's looper and switches which of the list, error and empty
     * views is visible.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NOTICE_SUCCESS:
                    adapter.notifyDataSetChanged();

                    if (listView.getVisibility() == View.GONE) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (noticeView.getVisibility() == View.VISIBLE) {
                        noticeView.setVisibility(View.GONE);
                    }
                    if (nullDataView.getVisibility() == View.VISIBLE) {
                        nullDataView.setVisibility(View.GONE);
                    }
                    break;
                case GET_NOTICE_FALSE:
                    // For pull-to-refresh or load-more with rows already shown, the failure is
                    // ignored and the old list stays; e.g. a failed load-more after 10 rows
                    // changes nothing, while a failed PAGE_REFRESH always shows the error view
                    // with its reconnect button.
                    if (msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH) {
                        if (adapter != null && adapter.getCount() > 0) {
                            return;
                        }
                    }

                    if (msg.arg1 == RESPONSE_EMPTY) {
                        noticeText.setText(mContext.getResources().getString(R.string.error_content_is_empty));
                    } else {
                        noticeText.setText(mContext.getResources().getString(R.string.error_netword_exception));
                    }

                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (noticeView.getVisibility() == View.GONE) {
                        noticeView.setVisibility(View.VISIBLE);
                    }
                    if (nullDataView.getVisibility() == View.VISIBLE) {
                        nullDataView.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATA_NULL:
                    // As with failures, no data on a refresh or load-more keeps a non-empty list,
                    // so an empty next page just stops without hiding the rows.
                    if (msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH) {
                        if (adapter != null && adapter.getCount() > 0) {
                            return;
                        }
                    }
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    }
                    if (noticeView.getVisibility() == View.VISIBLE) {
                        noticeView.setVisibility(View.GONE);
                    }
                    if (nullDataView.getVisibility() == View.GONE) {
                        nullDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    // Ends the pull container's indicator for both refresh and load-more requests.
                    if (null != bfContain) {
                        bfContain.finishRefreshing();
                    }
                    break;
                case PAGE_REFRESH:
                    // Closes the dialog shown by requestServer or the reconnect button once a
                    // PAGE_REFRESH request has been handled.
                    if (null != waitingDialog && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (null != waitingDialog && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                case HIDE_PRO:
                    if (null != waitingDialog && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
