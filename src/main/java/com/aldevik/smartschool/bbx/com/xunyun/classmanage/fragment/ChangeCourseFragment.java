/*
 * Shows one team's course-change notices in a pull-to-refresh list, fetched by posting the stored
 * team id to a server URL, and lets a long-press delete a notice after confirmation. Network
 * callbacks never touch views directly: they post message codes to mHandler, which switches the
 * list, the error view (warmView) and the empty view (nullView) and shows or hides the progress
 * dialog. Fetches are gated by isNeedRequest, which is set when the team id changes, when retry is
 * tapped, or when an edit or detail screen returns RESULT_OK. requestServer clears the flag and
 * starts the fetch. The view tree is built once and reused on later onCreateView calls.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassDetailActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassEditActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassChangeAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.CourseInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ChangeClassModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * <p>
 * 描述：换课通知.
 * </p>
 *
 */
public class ChangeCourseFragment extends Fragment implements CourseInterface {

    /**
     * 该标志位用于判断加载本界面时是否需要请求服务器
     */
    private boolean isNeedRequest;
    // ==========================================callback工作标识
    private final int TAG = 300;
    /**
     * Request codes for startActivityForResult: TAG marks the edit screen and DETAIL_TAG the
     * detail screen. onActivityResult reloads the list for either one on RESULT_OK.
     */
    private final int DETAIL_TAG = 301;
    // ==========================控件
    private RelativeLayout rootView;
    private PullToRefreshListView list;
    private ClassChangeAdapter mAdapter;
    /**
     * Error panel holding warmText and the retry button; it is shown for network, server and
     * unknown failures.
     */
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;
    /**
     * Panel shown instead of the list when the server returns no notices or the last notice is
     * deleted.
     */
    private View nullView;

    // ============================进度条显示
    private CMProgressDialog cmpDialog;
    /**
     * All message codes below share mHandler's switch, so their values must stay distinct.
     */
    private final int HIDE_PRO = 1;// 隐藏进度条
    private final int SHOW_PRO = 2;// 显示进度条

    // ==========================请求结果处理HANDLER标识
    private final int NETWORD_ANOMALY = 3;// 网络或者服务器异常
    private final int CONTENT_EMPTY = 4;// 网络正常，返回数据为空
    private final int UNKNOW_ERROR = 5;// 未知错误
    private final int REQUEST_SUCCESS = 6;// 操作成功
    private final int DELETE_SUCCESS = 7;
    private final int DELETE_FALSE = 8;

    // ==========================加载更多和下拉刷新
    private final int LIST_REFRESH = 9;// 下拉刷新处理
    private final int LIST_LOAD_MORE = 10;// 加载更多处理
    private final int PAGE_REFRESH = 11;


    /**
     * 删除成功handler标志
     */
    private final int DELETE_DATA_SUCCESS = 10003;

    /**
     * 删除失败handler标志
     */
    private final int DELETE_DATA_FALSE = 10004;

    /**
     * 存放该条目对应的班级id
     */
    private String teamId = null;

    /**
     * 班级名称
     */
    private String teamName = null;
    // ====================================================================================================
    // Handler

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Handler() binds to the looper of the thread that builds the fragment, so the HTTP
        // callbacks funnel every view change through here.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HIDE_PRO:
                    // The isShowing checks make repeated HIDE_PRO or SHOW_PRO messages harmless.
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                // All three failure codes hide the list, so a failed reload also hides content
                // that an earlier success had shown.
                case NETWORD_ANOMALY:
                case CONTENT_EMPTY:
                case UNKNOW_ERROR:
                    Resources res = warmText.getResources();
                    if (msg.what == NETWORD_ANOMALY) {
                        warmText.setText(res.getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                        nullView.setVisibility(View.GONE);
                    } else if (msg.what == CONTENT_EMPTY) {
                        warmText.setText(res.getString(R.string.prompt_content_is_empty));
                        nullView.setVisibility(View.VISIBLE);
                        warmView.setVisibility(View.GONE);
                    } else {
                        warmText.setText(res.getString(R.string.prompt_unknow_tag));
                        warmView.setVisibility(View.VISIBLE);
                        nullView.setVisibility(View.GONE);
                    }
                    list.setVisibility(View.GONE);
                    break;
                // The callback has already replaced the adapter's items before posting this, so
                // the only step left is to refresh the rows.
                case REQUEST_SUCCESS:
                    list.setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    nullView.setVisibility(View.GONE);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Stops the pull-to-refresh indicator. The fetch posts this after its outcome
                // message, so the indicator ends once the content state is set.
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    list.onRefreshComplete();
                    break;
                // viewState for the first load started by requestServer. It closes the dialog that
                // SHOW_PRO opened.
                case PAGE_REFRESH:
                    // 隐藏等待进度框
                    if ( cmpDialog != null && cmpDialog.isShowing() ) {
                        cmpDialog.dismiss();
                    }
                    break;

                // arg1 holds the adapter index captured at long-press time. The bounds check skips
                // removal if that index is no longer valid, but the success toast is still shown.
                case DELETE_DATA_SUCCESS:
                    //删除列表中对应的item
                    int deletePosition = msg.arg1;
                    if (mAdapter != null && deletePosition >= 0 && deletePosition < mAdapter.getCount()) {
                        mAdapter.deleteData(deletePosition);
                        mAdapter.notifyDataSetChanged();

                        // After the last row is removed, the empty panel appears. The list itself
                        // stays visible underneath it.
                        if (mAdapter.getCount() <= 0) {
                            warmText.setText(getResources().getString(R.string.prompt_content_is_empty));
                            nullView.setVisibility(View.VISIBLE);
                            warmView.setVisibility(View.GONE);
                        }
                    }

                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    break;
                case DELETE_DATA_FALSE:
                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_false), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // ====================================================================================================
    // Override

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call. Later calls detach the cached rootView from its
        // old parent first, because a View with a parent cannot be added to another one.
        if (rootView == null) {
            rootView = new RelativeLayout(getActivity());
            rootView.setBackgroundColor(Color.parseColor("#eeeeee"));

            list = new PullToRefreshListView(getActivity());
            list.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            list.setBackgroundColor(Color.parseColor("#eeeeee"));
            list.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            // Divider height of one dp. For example, at density 2.0, dip2px gives (int)(1*2.0+0.5)
            // = 2 px.
            list.getRefreshableView().setDividerHeight(dip2px(1));
            // Hidden until the first REQUEST_SUCCESS message.
            list.setVisibility(View.GONE);
            // PULL_FROM_START enables only pull-down, so onPullUpToRefresh and the empty
            // onLoadMore are not reached through this mode.
            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down refetches directly with LIST_REFRESH. It ignores isNeedRequest and
                    // skips both the progress dialog and checkRefresh.
                    onRefresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    onLoadMore();
                }
            });

            warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
            warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
            reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
            reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be set first, because requestServer does nothing while it is
                    // false.
                    isNeedRequest = true;
                    requestServer();
                }
            });
            warmView.setVisibility(View.GONE);

            nullView = inflater.inflate(R.layout.fragment_wait_null_layout, null);
            nullView.setVisibility(View.GONE);
            // Cannot be dismissed by the user. It stays up until HIDE_PRO, PAGE_REFRESH or
            // deleteData's callbacks close it.
            cmpDialog = new CMProgressDialog(getActivity());
            cmpDialog.setCanceledOnTouchOutside(false);
            cmpDialog.setCancelable(false);


            if (mAdapter == null) {
                mAdapter = new ClassChangeAdapter(getActivity(), null);
            }
            // A name given through setTeamName before the adapter existed is held in the field and
            // applied here.
            mAdapter.setTeamName(teamName);
            list.setAdapter(mAdapter);
            list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mAdapter != null) {
                        // PullToRefreshListView places its loading header at index 0 of the inner
                        // ListView, so the adapter index is one less than the clicked position. A
                        // negative id is treated as invalid and nothing is deleted.
                        final long id2 = mAdapter.getItemId(position - 1);
                        if (id2 < 0) {
                            Toast.makeText(getContext(), "无效数据!", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        final int position2 = position - 1;
                        showDialog(id2, position2);
                    }
                    // Returning true consumes the long-press; the invalid-id path returns false so
                    // the event is not consumed.
                    return true;
                }

                /**
                 * 显示对话框
                 *
                 * @param id       要删除数据的id
                 * @param position 要删除数据的位置
                 */
                private void showDialog(final long id, final int position) {
                    // Confirmation dialog: only the positive button starts a delete, using the id
                    // and position captured at long-press time.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("确认删除该条内容?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Only sends the request. The row is removed later, in
                            // DELETE_DATA_SUCCESS, and only after the server confirms.
                            deleteData(id, position);

                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

            // All three children fill the parent and overlap, and the visibility switches in
            // mHandler decide which one the user sees.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(list, params);
            rootView.addView(warmView, params);
            rootView.addView(nullView, params);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same full reload after a successful edit or detail visit.
        if (requestCode == TAG && resultCode == Activity.RESULT_OK) {
            isNeedRequest = true;
            requestServer();
        } else if (requestCode == DETAIL_TAG && resultCode == Activity.RESULT_OK) {
            isNeedRequest = true;
            requestServer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fetch runs only when the page becomes visible and a reload has been flagged.
        if (isVisibleToUser && isNeedRequest) {
            requestServer();
        }
    }

    // ==========================================================================================
    // CourseInterface

    @Override
    public void requestServer() {
        // The flag is cleared before the request, so repeated calls do not start duplicate fetches
        // until something sets it again.
        if (isNeedRequest) {
            isNeedRequest = false;

            mHandler.sendEmptyMessage(SHOW_PRO);

            getChangeData(PAGE_REFRESH);//页面初始化

        }
    }

    /**
     * 跳转并更改换课信息
     *
     * @param data     编辑的数据
     * @param isDetail 是否是详情跳转
     */
    public void edit(ChangeClassModel data, boolean isDetail) {
        // A null model is ignored. Both target screens get the same extras and EDIT_NOTICE mode;
        // only the activity class and request code differ.
        if (data != null) {
            Intent intent;
            if (isDetail) {
                intent = new Intent(getActivity(), ChangeClassDetailActivity.class);
            } else {
                intent = new Intent(getActivity(), ChangeClassEditActivity.class);
            }
            intent.putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.EDIT_NOTICE);
            // Date and content are added only when non-null; team, message and poster ids are
            // always put.
            if (data.getChangeDate() != null) {
                intent.putExtra(ChangeClassEditActivity.DATE_TAG, data.getChangeDate());
            }
            if (data.getContent() != null) {
                intent.putExtra(ChangeClassEditActivity.CONTENT_TAG, data.getContent());
            }
            intent.putExtra(ChangeClassEditActivity.TEAM_TAG, data.getTeamId());
            intent.putExtra(ChangeClassEditActivity.MESSAGE_TAG, data.getId());
            intent.putExtra(ChangeClassEditActivity.POSTER_TAG, data.getPosterId());

            if (isDetail) {
                startActivityForResult(intent, DETAIL_TAG);
            } else {
                startActivityForResult(intent, TAG);
            }
        }
    }

    @Override
    public void setTeamId(String teamId) {

        // When the given id is not the same reference as the stored one, it is stored and a reload
        // is flagged. The fetch itself waits for requestServer or for the page to become visible.
        if (this.teamId != teamId) {
            this.teamId = teamId;
            this.isNeedRequest = true;
        }
    }

    @Override
    public void setTeamName(String teamName) {
        this.teamName = teamName;
        if (mAdapter != null) {
            mAdapter.setTeamName(teamName);
        }
    }

    public void completeRefresh() {

    }

    /**
     * Returns false and shows a toast when no network is available, and true otherwise.
     */
    public boolean checkRefresh() {
        boolean result = true;

        //判断网络连接情况
        if (!Tool.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
            return false;
        }
        return result;
    }

    public void onRefresh() {
        getChangeData(LIST_REFRESH);
    }

    public boolean checkLoadMore() {
        // Load-more is switched off, which matches the pull-down-only list mode.
        return false;
    }

    public void onLoadMore() {
    }

    // ====================================================================================================
    // Cutom function

    /**
     * 获取换课信息列表数据
     *
     * @param viewState 需要把刷新信息改为的listview状态
     */
    private void getChangeData(final int viewState) {

        // 获取换课信息地址并填充获取参数
        String url = URLManageUtil.getInstance().getChangeClassNoticeUrl();
        RequestParams params = new RequestParams();
        // The team id is the only request parameter.
        params.put("teamId", teamId);

        HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Parsing happens inside the try, so malformed JSON is caught below and
                    // reported as NETWORD_ANOMALY.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<ChangeClassModel> object = new BasicList<ChangeClassModel>();
                        object.fromJson(response, ChangeClassModel.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {

                            ArrayList<ChangeClassModel> datas = (ArrayList<ChangeClassModel>) object.getData();
                            if (datas != null && datas.size() > 0) {
                                // The adapter is cleared only when a non-empty result arrives. On
                                // empty or failed responses it keeps its old items while the list
                                // is hidden.
                                mAdapter.clearData();
                                for (ChangeClassModel item : datas) {
                                    if (item != null) {
                                        // Null items are skipped, and each remaining item is
                                        // inserted at index 0, which reverses the server order
                                        // until sort() sets the final order.
                                        mAdapter.addData(item, 0);
                                    }
                                }
                                mAdapter.sort();

                                // The items are already held by the adapter, so emptying the
                                // parsed list does not affect the rows.
                                datas.clear();
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(CONTENT_EMPTY);
                            }
                        } else {
                            // A server-side rejection toasts the server's message and is then
                            // shown as the network-error panel.
                            Toast.makeText(getActivity(), object.getInfo().getMsg(), Toast.LENGTH_LONG)
                                    .show();
                            mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                        }
                    } else {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }


                // Sent on every onSuccess path after the outcome message. Because one handler
                // processes messages in send order, the dialog or pull indicator closes after the
                // content state is set.
                mHandler.sendEmptyMessage(viewState);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport failure shows the error panel, then clears the loading state through
                // the same viewState.
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);

                mHandler.sendEmptyMessage(viewState);
            }
        });
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    private int dip2px(float dipValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density 1.5,
        // 1 dp gives (int)(2.0) = 2 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public void setNeedRequest(boolean isNeedRequest) {
        // Lets callers force or cancel the fetch that the next requestServer or visibility change
        // would make.
        this.isNeedRequest = isNeedRequest;
    }

    /**
     * 从服务器端删除信息
     *
     * @param id       要删除的id
     * @param position 要删除的条目位置
     */
    private void deleteData(final long id, final int position) {
        String url = URLManageUtil.getInstance().getDeleteChangeClassNoticeUrl();
        // URLManageUtil builds the request body from the notice id.
        RequestParams params = URLManageUtil.getInstance().getDeleteChangeClassParams(id);

        HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                // HIDE_PRO is sent first in both callbacks, closing the dialog that onStart
                // opened.
                mHandler.sendEmptyMessage(HIDE_PRO);

                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        // The adapter position travels in arg1; arg2 is unused.
                        mHandler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
                        // Returning here skips the failure message below; every other onSuccess
                        // path ends in DELETE_DATA_FALSE.
                        return;
                    } else {
                        if (object != null) {
                            // The server's reason is toasted only when one is present, and the
                            // generic delete-failed toast follows either way.
                            if (object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                Toast.makeText(getActivity(), object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                mHandler.sendEmptyMessage(DELETE_DATA_FALSE);
            }

            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
                mHandler.sendEmptyMessage(HIDE_PRO);

                mHandler.sendEmptyMessage(DELETE_DATA_FALSE);
            }

            @Override
            public void onStart() {
                super.onStart();

                // Shown directly, not through mHandler. The isShowing guard avoids a second show
                // if the dialog is already up.
                if (cmpDialog != null && !cmpDialog.isShowing()) {
                    cmpDialog.show();
                }
            }
        });
    }
}
