/*
 * Shows a full-screen popup with a titled grid of strings, one of them highlighted as the current
 * choice. The column count comes from the three-argument constructor and is 2 otherwise; init
 * applies it when it builds the grid. setData hands the same list to the popup and its adapter and
 * highlights an index, 0 by default. A tap calls the caller's listener and then moves the
 * highlight. getData and clearData work on that shared list, and a tap on the root view outside
 * the grid dismisses the popup.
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

import java.util.ArrayList;
import java.util.List;

public class SelectStringPopupWindow extends PopupWindow {

    /**
     * Set by the three-argument constructor and applied to the grid in init.
     */
    private int numColunms = 2;

    private View view;

    private GridView gvData;
    private TextView tvSelectTitle;
    public DataAdapter dataAdapter;

    /**
     * Same reference the adapter holds; null until setData gets a non-null list.
     */
    private List<String> strings;

    private Activity activity;

    /**
     * numColunms has to be stored before init, which reads it when it configures the grid.
     */
    public SelectStringPopupWindow(Activity activity, int numColunms, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);
        this.activity = activity;
        this.numColunms = numColunms;
        init(activity,itemClickListener);
    }

    /**
     * Leaves numColunms at its default of 2.
     */
    public SelectStringPopupWindow(Activity activity, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);
        this.activity = activity;
        init(activity,itemClickListener);
    }

    public void init(Activity activity,final AdapterView.OnItemClickListener itemClickListener) {
        // Uses the same popup and cell layouts as SelectSubjectPopWindow; the title view comes
        // from this layout.
        view = LayoutInflater.from(activity).inflate(R.layout.select_week_popup_window, null);

        gvData = (GridView) view.findViewById(R.id.gvData);
        gvData.setNumColumns(numColunms);
        tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
        // Assigning inside the call binds the field and the grid to one adapter instance.
        gvData.setAdapter(dataAdapter = new DataAdapter(activity));
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before the highlight moves, so the grid still shows
                // the previous selection during the callback.
                if(itemClickListener != null)
                    itemClickListener.onItemClick(parent,view,position,id);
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

    public void setData(List<String> strings){
        // Passes index 0, so the first string is highlighted after loading.
        setData(strings,0);
    }

    public void setData(List<String> strings,int index){
        // A null list leaves the previous data and highlight untouched; the data is set before the
        // index so the highlight applies to the new list.
        if(strings != null && (index >= 0 || index < strings.size())) {
            this.strings = strings;
            dataAdapter.setData(strings);
            dataAdapter.setClickId(index);
        }
    }

    public List<String> getData(){
        return strings;
    }

    /**
     * Clears the list in place and notifies the adapter, so the grid updates right away.
     */
    public void clearData(){
        if(strings != null) {
            strings.clear();
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The null check covers a layout that has no title view.
     */
    public void setTitle(String title){
        if(tvSelectTitle != null)
            tvSelectTitle.setText(title);
    }

    private class DataAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        /**
         * Starts empty, so getCount returns 0 before setData is called.
         */
        private List<String> strings = new ArrayList<String>();
        /**
         * -1 means no cell is highlighted.
         */
        private int clickId = -1;//点击的位置

        public DataAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }
        /**
         * Each call notifies the grid, which rebinds all visible cells.
         */
        public void setClickId(int clickId){
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        public void setData(List<String> strings){
            this.strings = strings;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public Object getItem(int position) {
            return strings.get(position);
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

            String week = strings.get(position);
            holder.tvWeek.setText(week);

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
