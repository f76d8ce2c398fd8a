/*
 * Shows a full-screen popup with a grid of lesson names, where one cell is highlighted as the
 * current choice. The caller builds it with an item-click listener and then passes a list through
 * setData. The popup and its inner adapter hold the same list object, so getData and clearData act
 * on exactly what the grid shows. A tap on a cell first calls the caller's listener and then moves
 * the highlight to that cell, and a tap on the root view outside the grid dismisses the popup.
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

public class SelectLessonPopupWindow extends PopupWindow {

    private View view;

    private GridView gvData;
    /**
     * Created once in init and kept for the popup's lifetime; every data or highlight change goes
     * through this adapter.
     */
    public DataAdapter dataAdapter;

    /**
     * Same list reference the adapter holds; null until setData gets a non-null list, so until
     * then getData returns null and clearData does nothing.
     */
    private List<String> lessons;

    private Activity activity;

    /**
     * init runs here, so the grid, adapter and window settings exist once construction returns; a
     * null listener only turns off the callback.
     */
    public SelectLessonPopupWindow(Activity activity, AdapterView.OnItemClickListener lessonItemClickListener) {
        super(activity);
        this.activity = activity;
        init(activity,lessonItemClickListener);
    }


    public void init(Activity activity,final AdapterView.OnItemClickListener lessonItemClickListener) {
        view = LayoutInflater.from(activity).inflate(R.layout.select_lesson_popup_window, null);

        gvData = (GridView) view.findViewById(R.id.gvData);
        // Assigning inside the call binds the field and the grid to one adapter instance.
        gvData.setAdapter(dataAdapter = new DataAdapter(activity));
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before the highlight moves, so at that moment the
                // grid still shows the previous selection.
                if(lessonItemClickListener != null)
                    lessonItemClickListener.onItemClick(parent,view,position,id);
                dataAdapter.setClickId(position);
            }
        });

        // The root view fills the window, so a tap on it outside any child that handles clicks
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(view);

        // MATCH_PARENT in both directions makes the root view cover the screen and act as the
        // tappable backdrop.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // A focusable popup receives key events, which lets the back key dismiss it.
        this.setFocusable(true);

        this.setTouchable(true);

        this.setOutsideTouchable(true);

        // An empty ColorDrawable gives a transparent background; PopupWindow needs a non-null
        // background for outside touches and back to dismiss on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Changes the activity's own window, not the popup: alpha goes into the activity's window
     * attributes and FLAG_DIM_BEHIND is added. Nothing in this class restores it, so a caller that
     * dims with 0.5f has to set 1.0f again itself.
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Passes index 0, so the first lesson is highlighted after loading.
     */
    public void setData(List<String> lessons){
        setData(lessons,0);
    }

    public void setData(List<String> lessons,int weekIndex){
        // A null list leaves the previous data and highlight untouched.
        if(lessons != null && (weekIndex >= 0 || weekIndex < lessons.size())) {
            this.lessons = lessons;
            // Data goes in before the highlight, so the notify from setClickId redraws the new
            // list with its selection.
            dataAdapter.setData(lessons);
            dataAdapter.setClickId(weekIndex);
        }
    }

    public List<String> getData(){
        return lessons;
    }

    /**
     * Empties the shared list in place and notifies the adapter, so the grid updates right away.
     */
    public void clearData(){
        if(lessons != null) {
            lessons.clear();
            dataAdapter.notifyDataSetChanged();
        }
    }

    private class DataAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        /**
         * Starts empty, so getCount returns 0 before setData is called.
         */
        private List<String>  lessons = new ArrayList<String>();
        /**
         * -1 means no cell is highlighted.
         */
        private int clickId = -1;//点击的位置

        public DataAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }
        /**
         * Each call notifies the grid, which rebinds every visible cell against the new position.
         */
        public void setClickId(int clickId){
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        public void setData(List<String> lessons){
            this.lessons = lessons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Cells are recycled: a new one is inflated only when no convertView is offered, and
            // its holder is kept in the view's tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate( R.layout.item_select_lesson_grid, null);
                holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            String lesson = lessons.get(position);
            holder.tvItem.setText(lesson);

            // Both branches set the state because a recycled view still carries the selected flag
            // of the cell it showed before.
            if(clickId != -1 && clickId == position){
                holder.tvItem.setSelected(true);
            }else {
                holder.tvItem.setSelected(false);
            }

            return convertView;
        }

        private class ViewHolder{
           public TextView tvItem;
        }
    }


}
