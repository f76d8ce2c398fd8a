/*
 * Loads the attendance data for one lesson and week and pages through weeks with the arrow
 * buttons. Each request fills the activity's three student lists in place and refreshes whichever
 * adapter the grid currently holds. When no week comes in through the intent, the current week is
 * fetched first and becomes both the shown week and the upper limit. An arrow click changes the
 * week before the request and undoes the change through a callback if the request fails. The first
 * successful load clicks the sign tab so the grid gets an adapter.
 */
package com.aldevik.smartschool.surface.clocking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.helper.WeekHelper;
import com.aldevik.smartschool.surface.clocking.bean.ClockingBean;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import per.xjx.railway.activity.AppDelegate;
import per.xjx.xand.libs.callback.CallBack;

/**
 * @desc 加载服务器数据
 */
@SuppressWarnings("ALL")
public class LoadDataDelegate extends AppDelegate.LifeCycleDelegate<ClockingActivity> {

    /**
     * Shared by loadDataAndLoadWeek and loadData. It is set non-cancelable so the screen stays
     * blocked until a request finishes.
     */
    private CMProgressDialog progressDialog;
    int intentParamLessonId = 0;//课程id


    public LoadDataDelegate(ClockingActivity clockingActivity) {
        super(clockingActivity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CMProgressDialog(mActivity);
        // Stays 0 when the intent has no lesson id, and is then sent as "0".
        intentParamLessonId = mActivity.getIntent().getIntExtra(ClockingActivity.INTENT_PARAM_KEY_LESSON_ID, 0);

        mActivity.uiShowWeek.setText("" + mActivity.intentParamNowWeek);

        mActivity.uaPreWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weeks start at 1. At week 1 this only shows a toast, so the counter never
                // reaches 0 here.
                if (mActivity.intentParamNowWeek > 1) {
                    mActivity.intentParamNowWeek--;
                    mActivity.uiShowWeek.setText("" + mActivity.intentParamNowWeek);
                    // Passing a rollback undoes the step only when the request fails. For example,
                    // going from week 5 to 4 and failing brings the counter back to 5.
                    loadData(new CallBack<Void>() {
                        @Override
                        public void onCallBack(Void aVoid) {
                            mActivity.intentParamNowWeek++;
                        }
                    });
                } else {
                    mActivity.toast("\u5df2\u5230\u6700\u524d\u4e00\u5468");
                }
            }
        });
        mActivity.uaNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward is limited by limitMaxWeek. When the current week equals it, a
                // toast is shown and nothing is loaded.
                if (mActivity.intentParamNowWeek < mActivity.limitMaxWeek) {
                    mActivity.intentParamNowWeek++;
                    mActivity.uiShowWeek.setText("" + mActivity.intentParamNowWeek);
                    loadData(new CallBack<Void>() {
                        @Override
                        public void onCallBack(Void aVoid) {
                            mActivity.intentParamNowWeek--;
                        }
                    });
                } else {
                    mActivity.toast("\u5df2\u5230\u6700\u65b0\u4e00\u5468");
                }
            }
        });

        // A week of 0 can only come from the intent default in ClockingActivity, because the arrow
        // handlers keep the week at 1 or above.
        if (mActivity.intentParamNowWeek == 0) {
            //表示没有通过上一个界面传过来的周数
            loadDataAndLoadWeek();
        } else {
            //表示通过上一个界面传过来的周数
            loadData(null);
        }
    }

    /**
     * WeekHelper's first callback sets both the current and the maximum week and then loads with
     * no rollback. Its second callback only dismisses the dialog.
     */
    private void loadDataAndLoadWeek() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        new WeekHelper().getSchoolYearData(mActivity, new CallBack<Integer>() {
            @Override
            public void onCallBack(Integer nowWeek) {
                mActivity.intentParamNowWeek = nowWeek;
                mActivity.limitMaxWeek = nowWeek;
                mActivity.uiShowWeek.setText(nowWeek.toString());//显示
                loadData(null);
            }
        }, new CallBack<Void>() {
            @Override
            public void onCallBack(Void aVoid) {
                progressDialog.dismiss();
            }
        });
    }

    // 通过intentParamNowWeek 请求对应周的数据，请求失败时由callBack 回退周数
    private void loadData(final CallBack<Void> callBack) {
        // The dialog may already be showing from loadDataAndLoadWeek, so it is shown only when it
        // is not visible yet.
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        //  根据课程和周数来加载 课程接口
        String postUrl = URLManageUtil.getInstance().getSyllabusLessonUrl();
        RequestParams params = URLManageUtil.getInstance().getSyllabusLessonUrlParams(
                "" + intentParamLessonId,
                Integer.valueOf(User.getInstance().getUserInfo().getSchoolId()),
                mActivity.intentParamNowWeek);
        HttpUtil.post(mActivity, postUrl, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String result) {
                try {
                    if (result != null && !TextUtils.isEmpty(result)) {
                        Gson sGson = new Gson();
                        ClockingBean baseObject = sGson.fromJson(result, ClockingBean.class);
                        String status = baseObject.getResult();
                        if (ServerResult.isRequestSuccess(status)) {
                            // The lists are cleared and refilled in place rather than replaced.
                            // This keeps the same list objects that the tab delegates passed to
                            // useData in their onCreate.
                            mActivity.turnOutList.clear();
                            mActivity.absenceList.clear();
                            mActivity.attendanceList.clear();
                            mActivity.turnOutList.addAll(baseObject.getData().getTurnOutList());
                            mActivity.absenceList.addAll(baseObject.getData().getAbsenceList());
                            mActivity.attendanceList.addAll(baseObject.getData().getAttendanceList());
                            // Only the adapter now on the grid is notified. The other tabs'
                            // adapters read the new data when their tab sets them back on the
                            // grid.
                            BaseAdapter gridAdapter = (BaseAdapter) mActivity.uiGridList.getAdapter();
                            if (gridAdapter != null) {
                                gridAdapter.notifyDataSetChanged();
                            }

                            // Only the first good load clicks the sign tab; that sets an adapter
                            // on the grid, which before then has none, so the notify call above is
                            // skipped while there is no adapter.
                            if (firstLoad){
                                firstLoad = false;
                                mActivity.ucSign.callOnClick();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after any outcome of a received reply, including a parse exception or a
                // refused status. None of those paths runs the rollback callback.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int state, Header[] headers, String result, Throwable arg3) {
                // Only a transport failure runs the callback. The initial loads pass null, so a
                // failure there leaves the week unchanged.
                progressDialog.dismiss();
                if (callBack != null) {
                    callBack.onCallBack(null);
                }
            }
        });
    }


    /**
     * Cleared only after a success status, so a failed or refused first load leaves it true and
     * the next successful load still clicks the sign tab.
     */
    boolean firstLoad = true;
}
