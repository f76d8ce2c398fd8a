/*
 * Shows a full-screen popup that lists school years, each row with up to two term buttons, and
 * tracks one selected pair of year row and term. The constructors store the starting row and term
 * before init builds the list, because the adapter copies curYear and curTerm when it is created.
 * Tapping a term button records the term index, moves the highlight to that row and reports both
 * values to the OnTermSelectListener. Taps on the row itself go to the item-click listener given
 * at construction. setCurYearAndTerm changes the pair without redrawing, and refresh redraws the
 * list.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;

import java.util.List;

public class SelectSchoolYearPopupWindow extends PopupWindow {

    private View view;
    private ListView lvSchoolYear;
    /**
     * Created in init only when the year list is non-null and non-empty; otherwise it stays null.
     */
    private ListViewAdapter adapter;

    /**
     * Holds a row position in the year list; the adapter constructor reads it once and keeps its
     * own copy after that.
     */
    private int curYear;//当前选择的学年
    private int curTerm;//当前选择的学期

    /**
     * Updates both the outer fields and the adapter's copies but does not notify, so the list
     * shows the new pair only after refresh() or the next redraw.
     */
    public void setCurYearAndTerm(int curYear, int curTerm) {
        this.curYear = curYear;
        this.curTerm = curTerm;
        adapter.setClickIdAndTermIndex(curYear,curTerm);
    }

    /**
     * Receives the row position and the term index, 0 or 1, each time a term button is tapped; it
     * may stay unset.
     */
    private OnTermSelectListener termSelectListener;

    public void setOnTermSelectListener(OnTermSelectListener termSelectListener) {
        this.termSelectListener = termSelectListener;
    }

    public SelectSchoolYearPopupWindow(Activity activity, List<SchoolYear> schoolYears, AdapterView.OnItemClickListener itemClickListener) {
        // Starts with row 0 and term 0 selected.
        this(activity,schoolYears,itemClickListener,0,0);
    }

    /**
     * curYear and curTerm are assigned before init because the adapter constructor reads them.
     */
    public SelectSchoolYearPopupWindow(Activity activity, List<SchoolYear> schoolYears, AdapterView.OnItemClickListener itemClickListener,int curYear,int curTerm) {
        super(activity);
        this.curYear = curYear;
        this.curTerm = curTerm;

        init(activity,schoolYears, itemClickListener);
    }


    public void init(Activity activity, List<SchoolYear> schoolYears, final AdapterView.OnItemClickListener itemClickListener) {
        view = LayoutInflater.from(activity).inflate(R.layout.select_school_year_popup_window, null);

        lvSchoolYear = (ListView) view.findViewById(R.id.lvSchoolYear);
        // Only forwards row clicks; the selection is not changed here, because the term buttons
        // drive it.
        lvSchoolYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(itemClickListener != null)
                    itemClickListener.onItemClick(parent,view,position,id);
            }
        });

        // The root view fills the screen, so a tap on it outside the list dismisses the popup.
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

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // With no years there is no adapter, and the list stays empty.
        if(schoolYears != null && !schoolYears.isEmpty()){
            adapter = new ListViewAdapter(activity,schoolYears);
            lvSchoolYear.setAdapter(adapter);
        }
    }

    /**
     * Dims the activity's window, not the popup, by setting its alpha and adding FLAG_DIM_BEHIND;
     * nothing in this class restores it.
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private class ListViewAdapter extends BaseAdapter{

        private List<SchoolYear> schoolYears;
        private LayoutInflater inflater;

        /**
         * Row position that holds the selection; -1 would leave every row unselected.
         */
        private int clickId;
        /**
         * 0 selects the first term button and 1 selects the second.
         */
        private int termIndex;

        public ListViewAdapter(Context context, List<SchoolYear> schoolYears){
            this.schoolYears = schoolYears;
            this.inflater = LayoutInflater.from(context);

            // Copies the outer fields at construction, which is why the constructors set them
            // before init.
            termIndex = curTerm;
            clickId = curYear;
        }

        /**
         * Does not notify; the outer setCurYearAndTerm relies on refresh for a redraw.
         */
        public void setClickIdAndTermIndex(int clickId, int index){
            this.clickId = clickId;
            this.termIndex = index;
        }

        /**
         * Redraws first, then reports. For example, tapping the second term of row 2 sets
         * termIndex to 1 and then calls this with 2, so the listener receives onTermSelected(2,
         * 1).
         */
        public void setClickId(int clickId){
            this.clickId = clickId;
            notifyDataSetChanged();

            if(termSelectListener != null)
                termSelectListener.onTermSelected(clickId,termIndex);

        }

        @Override
        public int getCount() {
            return schoolYears.size();
        }

        @Override
        public Object getItem(int position) {
            return schoolYears.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if(convertView == null){
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_select_school_year_list,null);

                holder.tvSchoolYear = (TextView) convertView.findViewById(R.id.tvSchoolYear);
                holder.tvFirstHalfTerm = (TextView) convertView.findViewById(R.id.tvFirstHalfTerm);
                holder.tvSecondHalfTerm = (TextView) convertView.findViewById(R.id.tvSecondHalfTerm);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final SchoolYear schoolYear = schoolYears.get(position);

            // Only the selected row goes through setSelect; every other row clears both buttons,
            // which also resets state left on a recycled view.
            if(clickId != -1 && clickId == position){
                setSelect(holder.tvFirstHalfTerm,holder.tvSecondHalfTerm,position,termIndex);
            }else {
                holder.tvFirstHalfTerm.setSelected(false);
                holder.tvSecondHalfTerm.setSelected(false);
            }

            // Listeners are attached again on each bind so they capture this call's position, not
            // the one the recycled view last showed. termIndex is set before setClickId so the
            // listener gets the new term.
            holder.tvFirstHalfTerm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    termIndex = 0;
                    setClickId(position);
                }
            });

            holder.tvSecondHalfTerm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    termIndex = 1;
                    setClickId(position);
                }
            });

            holder.tvSchoolYear.setText(schoolYear.getYearName());

            // One term hides the second button, two or more show only the first two names, and a
            // null or empty list hides both.
            if(schoolYear.getSchoolTermlist()!=null && schoolYear.getSchoolTermlist().size()>0){
                if(schoolYear.getSchoolTermlist().size()==1){
                    holder.tvFirstHalfTerm.setVisibility(View.VISIBLE);
                    holder.tvFirstHalfTerm.setText(schoolYear.getSchoolTermlist().get(0).getTermName());
                    holder.tvSecondHalfTerm.setVisibility(View.GONE);
                }else{
                    holder.tvFirstHalfTerm.setVisibility(View.VISIBLE);
                    holder.tvSecondHalfTerm.setVisibility(View.VISIBLE);
                    holder.tvFirstHalfTerm.setText(schoolYear.getSchoolTermlist().get(0).getTermName());
                    holder.tvSecondHalfTerm.setText(schoolYear.getSchoolTermlist().get(1).getTermName());

                }
            }else{
                holder.tvFirstHalfTerm.setVisibility(View.GONE);
                holder.tvSecondHalfTerm.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * For termIndex 0 or 1, exactly one of the two buttons ends up selected; the isSelected
         * checks only skip calls that would not change the state.
         */
        public void setSelect(TextView firstTermView,TextView secondTermView,int currentPoint,int termIndex){
            if(termIndex == 0){
                if(!firstTermView.isSelected()){
                    firstTermView.setSelected(true);
                }

                if(secondTermView.isSelected()){
                    secondTermView.setSelected(false);
                }
            }else if(termIndex == 1){
                if(firstTermView.isSelected()){
                    firstTermView.setSelected(false);
                }

                if(!secondTermView.isSelected()){
                    secondTermView.setSelected(true);
                }
            }
        }

        private class ViewHolder{
            public TextView tvSchoolYear;
            public TextView tvFirstHalfTerm;
            public TextView tvSecondHalfTerm;
        }

    }

    /**
     * Needed after setCurYearAndTerm, which changes the selection without notifying.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    public interface OnTermSelectListener{
        public void onTermSelected(int position, int termIndex);
    }

}
