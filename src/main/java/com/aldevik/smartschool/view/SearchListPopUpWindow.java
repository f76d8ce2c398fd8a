/*
 * Implements a full-screen popup that lists items and filters them by name as the user types. It
 * keeps the complete list in datas, while the adapter holds whatever is currently displayed. Each
 * text change restarts a short delayed message, and when the message fires the handler shows
 * either the full list or a name-filtered copy. Items of the two recognised evaluation types get
 * their own row binding and their own tap action, which opens a detail screen; items of other
 * types are ignored when filtering and rendering.
 */
package com.aldevik.smartschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationStudentData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherDetail;
import com.aldevik.smartschool.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索下拉列表
 */
public class SearchListPopUpWindow<T> extends PopupWindow {
    public static final String TAG = SearchListPopUpWindow.class.getSimpleName();
    /**
     * Message code for the delayed filter run; TIME_FUNISH_INPUT is the delay in milliseconds
     * after the last keystroke.
     */
    public static final int WHAT_GET_STUDNT_BY_NAME = 911;
    public static final int TIME_FUNISH_INPUT = 100;

    /**
     * Full unfiltered list; filtering always starts from here, not from what is currently shown.
     */
    private List<T> datas;
    private Context mContext;
    private EditText editTextSearch;
    private TextView tvCancel;
    private RecyclerView recyclerView;
    private int itemLayoutId;

    private MyAdapter mAdapter;

    public SearchListPopUpWindow(Context context, int itemLayoutId, List<T> data) {
        super(context);
        this.itemLayoutId = itemLayoutId;
        mContext = context;
        datas = data;
        init();
    }

    private void init() {
        // The adapter starts with the same list object as datas, so the full list is displayed
        // first.
        mAdapter = new MyAdapter(itemLayoutId, datas);

        View contentView = View.inflate(mContext, R.layout.layout_search_popup_list, null);
        editTextSearch = (EditText) contentView.findViewById(R.id.editTextSearch);
        tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current, possibly filtered, data, not the
                // full list.
                T data = mAdapter.getData().get(position);
                if (data instanceof EvaluationTeacherDetail) {
                    // The cast requires that the popup was built with an Activity context.
                    UIHelper.goEvaluateTeacherDetailActivity((Activity) mContext, ((EvaluationTeacherDetail) data).getTeacherUserId());
                } else if (data instanceof EvaluationStudentData) {
                    UIHelper.goEvaluationContentActivity((Activity) mContext, null, (EvaluationStudentData) data);
                }
            }
        });

        setContentView(contentView);
        // Full-screen and focusable, so the search field can take keyboard input; the cancel text
        // dismisses the popup.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "etSearchName's onTextChanged()" +  datas.size());
                // Debounce: each change cancels the pending run and schedules a new one, so fast
                // typing triggers one filter 100 ms after the last key.
                mHandler.removeMessages(WHAT_GET_STUDNT_BY_NAME);
                mHandler.sendEmptyMessageDelayed(WHAT_GET_STUDNT_BY_NAME, TIME_FUNISH_INPUT);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Replaces the displayed list only; datas, the source for later filtering, is untouched.
     */
    public void updateData(List<T> datas) {
        if (mAdapter != null) {
            mAdapter.setNewData(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the full list used by later filtering and by empty queries; the visible rows do not
     * change until the next text change.
     */
    public void setSumData(List<T> datas) {
        this.datas = datas;
    }

    /**
     * Case-sensitive substring match on the teacher or student name, for example "ab" matches
     * "cab". Items of other types are never included, and an empty name would match every
     * recognised item.
     */
    public List<T> searchByName(String name) {
        List<T> newDatas = new ArrayList<>();
        for (T t : datas) {
            if (t instanceof EvaluationTeacherDetail) {
                if (((EvaluationTeacherDetail) t).getTeacherName().contains(name)) {
                    newDatas.add(t);
                }
            } else if (t instanceof EvaluationStudentData) {
                if (((EvaluationStudentData) t).getStudentName().contains(name)) {
                    newDatas.add(t);
                }
            }

        }
        return newDatas;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the popup, so
     * the filtering runs there.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case WHAT_GET_STUDNT_BY_NAME:

                    Log.i(TAG, "输入完成");

                    String str = editTextSearch.getText().toString();
                    // An empty query restores the full list instead of running the search.
                    if (TextUtils.isEmpty(str)) {
                        updateData(datas);
                    } else {
                        updateData(searchByName(editTextSearch.getText().toString()));
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public class MyAdapter extends BaseQuickAdapter<T, BaseViewHolder> {


        public MyAdapter(int layoutResId, @Nullable List<T> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            // Teacher rows show the name, the average score and the icon. Student rows put the
            // name into the same tvTeacherName view, hide the score and load the student icon.
            if (item instanceof EvaluationTeacherDetail) {
                helper.setText(R.id.tvTeacherName, ((EvaluationTeacherDetail) item).getTeacherName());
                helper.setText(R.id.tvScore, ((EvaluationTeacherDetail) item).getAvgScore() + "");
                Glide.with(mContext).load(((EvaluationTeacherDetail) item).getTeacherIcon())
                        .into((ImageView) helper.getView(R.id.ivHeadIcon));
            } else if (item instanceof EvaluationStudentData) {
                helper.setText(R.id.tvTeacherName, ((EvaluationStudentData) item).getStudentName());
                helper.setVisible(R.id.tvScore, false);
                Glide.with(mContext).load(((EvaluationStudentData) item).getStudentIcon())
                        .into((ImageView) helper.getView(R.id.ivHeadIcon));
            }
        }
    }


}
