/*
 * Shows a full-screen popup whose grid lists ChildrenWithSchool names, reusing the week grid
 * layouts, and keeps one entry highlighted. setData passes the caller's list to the adapter by
 * reference, so the popup field, the adapter and clearData all act on the same list. A cell tap
 * goes to the caller's listener and then moves the highlight. A tap that reaches the content view
 * dismisses the popup.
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
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;

import java.util.ArrayList;
import java.util.List;

public class SelectChildrenPopupWindow<T extends Week> extends PopupWindow {
    private View view;
    private GridView gvData;
    public DataAdapter dataAdapter;
    private Activity activity;
    private List<ChildrenWithSchool> childrens;


    public SelectChildrenPopupWindow(final Activity activity, final AdapterView.OnItemClickListener weekItemClickListener) {
        super(activity);
        this.activity = activity;
        init(activity, weekItemClickListener);
    }

    public void init(final Activity activity, final AdapterView.OnItemClickListener weekItemClickListener) {
        // Inflates the week popup layout with no parent, so only the MATCH_PARENT size set below
        // governs the window.
        view = LayoutInflater.from(activity).inflate(R.layout.select_week_popup_window, null);
        gvData = (GridView) view.findViewById(R.id.gvData);
        gvData.setAdapter(dataAdapter = new DataAdapter(activity));
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (weekItemClickListener != null) {
                    weekItemClickListener.onItemClick(parent, view, position, id);
                }
                // Forwarding happens before setClickId, so the caller's listener still sees the
                // old highlight in the adapter.
                dataAdapter.setClickId(position);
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

    public void setData(List<ChildrenWithSchool> childrens) {
        setData(childrens, 0);
    }

    /**
     * Only a null list stops the update. Otherwise weekIndex becomes the highlighted cell; it is 0
     * when the call comes through setData(childrens). The list is stored, not copied.
     */
    public void setData(List<ChildrenWithSchool> childrens, int weekIndex) {
        if ((childrens == null)
                || !(weekIndex >= 0 || weekIndex < childrens.size())) {
            return;
        }
        this.childrens = childrens;
        dataAdapter.setData(childrens);
        dataAdapter.setClickId(weekIndex);
    }

    public List<ChildrenWithSchool> getData() {
        return childrens;
    }

    /**
     * Has no effect until setData has stored a list. After that it clears the caller's list, which
     * the adapter shares, and then redraws the grid empty.
     */
    public void clearData() {
        if (childrens != null) {
            childrens.clear();
            dataAdapter.notifyDataSetChanged();
        }
    }

    private class DataAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ChildrenWithSchool> childrens = new ArrayList<>();
        /**
         * -1 stands for no highlighted cell. It stays so until the first setClickId, which any
         * setData call with a non-null list triggers.
         */
        private int clickId = -1;

        public DataAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setClickId(int clickId) {
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        public void setData(List<ChildrenWithSchool> childrens) {
            this.childrens = childrens;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return childrens.size();
        }

        @Override
        public Object getItem(int i) {
            return childrens.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated and given a ViewHolder only when there is no recycled view to
            // reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_select_week_grid, null);
                holder.tvWeek = (TextView) view.findViewById(R.id.tvWeek);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Reads the entry by position with no bounds check, so the shared list must not change
            // size unless notifyDataSetChanged follows.
            ChildrenWithSchool child = childrens.get(i);
            holder.tvWeek.setText(child.getName());
            // Selected is set or cleared on every bind, because a recycled cell would otherwise
            // keep its previous highlight.
            if (clickId != -1 && clickId == i) {
                holder.tvWeek.setSelected(true);
            } else {
                holder.tvWeek.setSelected(false);
            }
            return view;
        }

        private class ViewHolder {
            public TextView tvWeek;
        }
    }
}
