/*
 * Shows a full-screen popup with a grid of EvaluationWeekData entries, where only entries whose
 * isSelected() returns true can be picked by tapping. Each cell's label comes from
 * StringUtils.makeWeekTips applied to the entry's week value, and entries that cannot be picked
 * are drawn with gray text on a gray background. A tap on a pickable cell goes to the caller's
 * listener and then moves the highlight, and a tap on any other cell does nothing. setData shares
 * the caller's list with the adapter, so clearData empties both.
 */
package com.aldevik.smartschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationWeekData;
import com.aldevik.smartschool.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectEvaluationWeekPopWindow<T extends EvaluationWeekData> extends PopupWindow {
    private View view;
    private GridView gvData;
    public DataAdapter dataAdapter;
    private Activity activity;
    private List<T> weeks;

    private TextView tvSelectTitle;

    public SelectEvaluationWeekPopWindow(final Activity activity, final AdapterView.OnItemClickListener weekItemClickListener) {
        super(activity);
        this.activity = activity;
        init(activity, weekItemClickListener);
    }

    public void init(final Activity activity, final AdapterView.OnItemClickListener weekItemClickListener) {
        view = LayoutInflater.from(activity).inflate(R.layout.select_week_popup_window, null);
        gvData = (GridView) view.findViewById(R.id.gvData);
        // Cached for setTitle, while setSelectTitle looks the same view up again.
        tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
        gvData.setAdapter(dataAdapter = new DataAdapter(activity));
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isSelected() acts as a pick gate here: an entry returning false neither reaches
                // the caller's listener nor takes the highlight.
                EvaluationWeekData week = (EvaluationWeekData) dataAdapter.getItem(position);
                if (week.isSelected()) {
                    if (weekItemClickListener != null) {
                        weekItemClickListener.onItemClick(parent, view, position, id);
                    }
                    dataAdapter.setClickId(position);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置contentView
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background lets PopupWindow handle outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable());
    }


    public void setSelectTitle(CharSequence selectTitle) {
        TextView tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
        tvSelectTitle.setText(selectTitle);
    }

    /**
     * 设置指定下标的数据被选中
     *
     * @param selectIndex 下标
     */
    public void setSelectIndex(int selectIndex) {
        // Unlike a tap, this moves the highlight without checking isSelected(), so it can
        // highlight an entry drawn in gray.
        dataAdapter.setClickId(selectIndex);
    }

    public void setData(List<T> weeks) {
        setData(weeks, 0);
    }

    /**
     * Only a null list stops the update. The list is kept by reference, and weekIndex becomes the
     * highlighted cell (0 through setData(weeks)) even if that entry cannot be picked.
     */
    public void setData(List<T> weeks, int weekIndex) {
        if ((weeks == null)
                || !(weekIndex >= 0 || weekIndex < weeks.size())) {
            return;
        }
        this.weeks = weeks;
        dataAdapter.setData(weeks);
        dataAdapter.setClickId(weekIndex);
    }

    public List<T> getData() {
        return weeks;
    }

    public void clearData() {
        // Does nothing until setData has stored a list, since the caller's list is the one that
        // gets cleared.
        if (weeks != null) {
            weeks.clear();
            dataAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        tvSelectTitle.setText(title);
    }

    private class DataAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Kept for the color and drawable lookups in getView.
         */
        private Context mContext;
        private List<T> weeks = new ArrayList<>();
        private int clickId = -1;

        public DataAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mContext = context;
        }

        public void setClickId(int clickId) {
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        public void setData(List<T> weeks) {
            this.weeks = weeks;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return weeks.size();
        }

        @Override
        public Object getItem(int i) {
            return weeks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_select_week_grid, null);
                holder.tvWeek = (TextView) view.findViewById(R.id.tvWeek);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The week value is passed through StringUtils.makeWeekTips, and its result is the
            // text the cell shows.
            EvaluationWeekData week = weeks.get(i);
            holder.tvWeek.setText(StringUtils.makeWeekTips(week.getWeek()));
            if (clickId != -1 && clickId == i) {
                holder.tvWeek.setSelected(true);
            } else {
                holder.tvWeek.setSelected(false);
            }
            // Both branches set a background, so a recycled cell drops the background from its
            // previous position. Pickable cells get the selector drawable, and the others get a
            // flat gray color.
            if (!week.isSelected()) {
                holder.tvWeek.setTextColor(mContext.getResources().getColor(R.color.gray_9a9a9a));
                holder.tvWeek.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e0e0e0));
            } else {
                holder.tvWeek.setBackground(mContext.getResources().getDrawable(R.drawable.wk_selector_condition_item_bg));
            }
            return view;
        }

        private class ViewHolder {
            public TextView tvWeek;
        }
    }
}
