/*
 * Shows a full-screen popup with a titled grid of subject entries; each cell shows the entry's
 * getName() text, and one cell is highlighted. The type parameter lets callers pass a list of any
 * EvaluationSubjectData subtype and get the same type back from getData. setData hands one list to
 * both the popup and its adapter and highlights an index, 0 by default, while setSelectIndex moves
 * only the highlight. A tap calls the caller's listener and then highlights the tapped cell, and a
 * tap on the root view outside the grid dismisses the popup.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationSubjectData;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectPopWindow<T extends EvaluationSubjectData> extends PopupWindow {

    private View view;

    private GridView gvData;
    private TextView tvSelectTitle;
    /**
     * Declared with the owner's type argument because DataAdapter is an inner class of a generic
     * type.
     */
    public SelectSubjectPopWindow<T>.DataAdapter dataAdapter;

    /**
     * Same list reference the adapter holds; null until setData gets a non-null list.
     */
    private List<T> weeks;

    private Activity activity;

    /**
     * init runs here, so the grid and adapter exist after construction; a null listener only turns
     * off the callback.
     */
    public SelectSubjectPopWindow(Activity activity, AdapterView.OnItemClickListener weekItemClickListener) {
        super(activity);
        this.activity = activity;

        init(activity,weekItemClickListener);
    }


    public void init(Activity activity,final AdapterView.OnItemClickListener weekItemClickListener) {
        view = LayoutInflater.from(activity).inflate(R.layout.select_week_popup_window, null);

        gvData = (GridView) view.findViewById(R.id.gvData);
        tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
        // Assigning inside the call binds the field and the grid to one adapter instance.
        gvData.setAdapter(dataAdapter = new DataAdapter(activity));
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before the highlight moves, so the grid still shows
                // the previous selection during the callback.
                if(weekItemClickListener != null)
                    weekItemClickListener.onItemClick(parent,view,position,id);
                dataAdapter.setClickId(position);
            }
        });

        // The root view fills the window, so a tap on it outside the grid closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(view);

        // Full-screen size makes the root view the tappable backdrop.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);

        this.setTouchable(true);

        this.setOutsideTouchable(true);

        // A non-null, transparent background lets outside touches and back dismiss the popup on
        // older platform versions.
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Looks the title view up again in the inflated layout on each call, while setTitle uses the
     * reference cached in init; both reach the same view.
     */
    public void setSelectTitle(CharSequence title){
        TextView tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
        tvSelectTitle.setText(title);
    }

    /**
     * Changes only the highlight and leaves the data as it is; -1 clears it, and a value matching
     * no row highlights nothing.
     */
    public void setSelectIndex(int index){
        dataAdapter.setClickId(index);
    }

    /**
     * Passes index 0, so the first entry is highlighted after loading.
     */
    public void setData(List<T> weeks){
        setData(weeks,0);
    }

    public void setData(List<T> weeks,int weekIndex){
        // A null list leaves the previous data and highlight untouched; the data is set before the
        // index so the highlight applies to the new list.
        if(weeks != null && (weekIndex >= 0 || weekIndex < weeks.size())) {
            this.weeks = weeks;
            dataAdapter.setData(weeks);
            dataAdapter.setClickId(weekIndex);
        }
    }

    public List<T> getData(){
        return weeks;
    }

    /**
     * Empties the shared list and notifies the adapter, so the grid updates right away.
     */
    public void clearData(){
        if(weeks != null) {
            weeks.clear();
            dataAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title){
        tvSelectTitle.setText(title);
    }

    private class DataAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        /**
         * Starts empty, so getCount returns 0 before setData is called.
         */
        private List<T> subjects = new ArrayList<T>();
        /**
         * -1 means no cell is highlighted.
         */
        private int clickId = -1;//点击的位置

        public DataAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }
        public void setClickId(int clickId){
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        public void setData(List<T> subjects){
            this.subjects = subjects;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Cells are recycled: a new one is inflated only when no convertView is offered, and
            // its holder is kept in the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate( R.layout.item_select_week_grid, null);
                holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only getName() is read from the entry, so that text is all the cell shows.
            EvaluationSubjectData week = subjects.get(position);
            holder.tvWeek.setText(week.getName());

            // Both branches set the state because a recycled view keeps the selected flag of its
            // previous cell.
            if(clickId != -1 && clickId == position){
                holder.tvWeek.setSelected(true);
            }else {
                holder.tvWeek.setSelected(false);
            }

            return convertView;
        }

        private class ViewHolder{
           public TextView tvWeek;
        }
    }


}
