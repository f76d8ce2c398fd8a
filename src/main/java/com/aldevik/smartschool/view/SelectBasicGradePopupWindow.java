/*
 * Shows a full-screen popup with a grid of BasicGrade names and keeps one of them highlighted. The
 * caller builds it with a click listener and then passes a list through setData; after that the
 * popup field and the adapter hold the same list object, so clearData empties what the grid shows.
 * A tap on a grid cell goes first to the caller's listener and then moves the highlight. A tap
 * that reaches the content view instead dismisses the popup.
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
import com.aldevik.smartschool.entity.classevaluation.BasicGrade;

import java.util.ArrayList;
import java.util.List;

public class SelectBasicGradePopupWindow extends PopupWindow {
    private View view;
    private GridView gvData;
    public GradeAdapter gradeAdapter;
    private Activity activity;
    private List<BasicGrade> gradeModels;

    private TextView tvSelectTitle;

    public SelectBasicGradePopupWindow(final Activity activity, final AdapterView.OnItemClickListener gradeItemClickListener) {
        super(activity);
        this.activity = activity;
        init(activity, gradeItemClickListener);
    }

    public void init(final Activity activity, final AdapterView.OnItemClickListener gradeItemClickListener) {
        // Inflated with no parent, so the root's own layout params are dropped, and the
        // MATCH_PARENT size set below decides the window size.
        view = LayoutInflater.from(activity).inflate(R.layout.select_grade_popup_window, null);
        gvData = (GridView) view.findViewById(R.id.gvData);
        tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
        gvData.setAdapter(gradeAdapter = new GradeAdapter(activity));
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gradeItemClickListener != null) {
                    gradeItemClickListener.onItemClick(parent, view, position, id);
                }
                // The caller's listener runs before the highlight moves, so inside that listener
                // the adapter still marks the previous position.
                gradeAdapter.setClickId(position);
            }
        });

        // The content view fills the whole window, so a tap that reaches it rather than a grid
        // cell closes the popup.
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
        // A non-null background is set because PopupWindow relies on one to handle outside touches
        // and the back key on older platform versions.
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup. For example, 0.5f shows
     * the activity at half opacity and 1f restores it. FLAG_DIM_BEHIND is added here and not
     * cleared by this class.
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    public void setData(List<BasicGrade> models) {
        setData(models, 0);
    }

    /**
     * Returns early only when models is null. Otherwise the list is kept by reference, not copied,
     * and selectIndex becomes the highlighted cell, so setData(list) highlights the first entry.
     * An empty list still gets clickId 0, which matches no cell.
     */
    public void setData(List<BasicGrade> models, int selectIndex) {
        if ((models == null)
                || !(selectIndex >= 0 || selectIndex < models.size())) {
            return;
        }
        this.gradeModels = models;
        gradeAdapter.setData(gradeModels);
        gradeAdapter.setClickId(selectIndex);
    }

    public List<BasicGrade> getData() {
        return gradeModels;
    }

    /**
     * Does nothing before the first setData. Afterwards it empties the caller's own list, which
     * the adapter also displays, so the grid becomes empty.
     */
    public void clearData() {
        if (gradeModels != null) {
            gradeModels.clear();
            gradeAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        tvSelectTitle.setText(title);
    }

    /**
     * Grid adapter holding the displayed list and the highlighted position. A clickId of -1 means
     * no cell is highlighted, and that stays the state until setClickId is first called.
     */
    private class GradeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<BasicGrade> gradeModels = new ArrayList<>();
        private int clickId = -1;

        public GradeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setClickId(int clickId) {
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        /**
         * The list must not be null, because getCount and getView read it without checks.
         */
        public void setData(List<BasicGrade> gradeModels) {
            this.gradeModels = gradeModels;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gradeModels.size();
        }

        @Override
        public Object getItem(int i) {
            return gradeModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled cell arrives with its ViewHolder as its tag, so findViewById runs only
            // once for each inflated cell.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_select_grade_grid, null);
                holder.tvGrade = (TextView) view.findViewById(R.id.tvGrade);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BasicGrade gradeModel = gradeModels.get(i);
            holder.tvGrade.setText(gradeModel.getName());
            // Selected is set on the highlighted position and cleared on every other one, because
            // a recycled cell keeps the state it had at its previous position.
            if (clickId != -1 && clickId == i) {
                holder.tvGrade.setSelected(true);
            } else {
                holder.tvGrade.setSelected(false);
            }
            return view;
        }

        private class ViewHolder {
            public TextView tvGrade;
        }
    }
}
