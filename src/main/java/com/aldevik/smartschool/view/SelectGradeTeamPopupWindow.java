/*
 * Shows a full-screen popup with a grid of grade names and a grid of team names, both given as
 * plain strings. The two grids are independent: a grade tap only calls the caller's listener and
 * moves the grade highlight, so the caller must push the matching teams with setTeams and choose
 * highlights with setGradesClickId and setTeamsClickId. Each adapter is created in init when its
 * list is non-null, or later by the first setGrades or setTeams call. TeamAdapter also switches
 * between the team grid and the empty-state text whenever its list changes.
 */
package com.aldevik.smartschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import java.util.List;

/**
 * 选择年级和班级
 */

public class SelectGradeTeamPopupWindow extends PopupWindow{
	
	private GridView gvGrade;
	private GridView gvTeam;

	/**
	 * Hold the lists given to the constructor; setGrades and setTeams pass new lists straight to
	 * the adapters without updating these fields.
	 */
	private List<String> grades;
	private List<String> teams;
	private View view;
	public GradeAdapter gradeAdapter;
	private TeamAdapter teamAdapter;
	private View tvClassNoDataDes;
	private Activity activity;
	
    /**
     * The lists are stored before init runs because init builds the adapters from them.
     */
    public SelectGradeTeamPopupWindow(Activity activity, List<String> grades, List<String> teams,
            final OnItemClickListener gradeItemClickListener, OnItemClickListener teamItemClickListener) { 
        super(activity);
        this.activity = activity;
        this.grades = grades;
        this.teams = teams;
        init(activity, gradeItemClickListener, teamItemClickListener);
    }
	
	public void init(Activity activity, final OnItemClickListener gradeItemClickListener,
			final OnItemClickListener teamItemClickListener){
		// Uses the same layout as the grade-and-team popup, so the grid, title and empty-state ids
		// are shared with it.
		view = LayoutInflater.from(activity).inflate(R.layout.select_grade_and_team_popup_window, null); 
		gvGrade = (GridView) view.findViewById(R.id.gvGrade);
		gvTeam = (GridView) view.findViewById(R.id.gvTeam);
		tvClassNoDataDes = view.findViewById(R.id.class_no_data_des);
		gvGrade.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (gradeItemClickListener != null) {
					gradeItemClickListener.onItemClick(parent, view, position, id);
				}
				// Only the grade highlight moves; the team grid is not reloaded here.
				gradeAdapter.setClickId(position);
			}
		});
		
		gvTeam.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (teamItemClickListener != null) {
					teamItemClickListener.onItemClick(parent, view, position, id);
				}
				// teamAdapter exists whenever gvTeam has cells to tap, so no null check is needed.
				teamAdapter.setClickId(position);
			}
		});
		
        // Taps that reach the root view rather than a grid cell dismiss the popup.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets PopupWindow close on outside touches and the back key on
        // older Android versions.
        this.setBackgroundDrawable(new ColorDrawable());
        // The dismiss listener does nothing, so window alpha changed by setBackgroundAlpha is not
        // restored here.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            }
        });
        if(null != grades){
        	gradeAdapter = new GradeAdapter(activity, grades);
        	gvGrade.setAdapter(gradeAdapter);
        }
        // With a null teams list the team grid and empty-state text keep their layout visibility
        // until setTeams.
        if(null != teams){
        	teamAdapter = new TeamAdapter(activity, teams);
        	gvTeam.setAdapter(teamAdapter);
        }
	}
	
	/**
	* 设置添加屏幕的背景透明度
	* @param alpha
	*/
	public void setBackgroundAlpha(Activity activity,float alpha)
	{
	    // Window alpha runs from 0 (transparent) to 1 (opaque); FLAG_DIM_BEHIND is added and never
	    // cleared here.
	    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	    lp.alpha = alpha;
	    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * Creates the adapter on first use and otherwise swaps its list; an existing highlight
	 * position carries over to the new list.
	 */
	public void setGrades(List<String> grades){
		if(gradeAdapter == null){
			gradeAdapter = new GradeAdapter(activity, grades);
			gvGrade.setAdapter(gradeAdapter);
		}
		else{
			gradeAdapter.setData(grades);
		}
	}
	
	/**
	 * Either path also updates the empty-state text, since both the TeamAdapter constructor and
	 * its setData set visibility.
	 */
	public void setTeams(List<String> teams){
		if(teamAdapter == null){
			teamAdapter = new TeamAdapter(activity, teams);
			gvTeam.setAdapter(teamAdapter);
		}
		else{
			teamAdapter.setData(teams);
		}
	}
	
	/**
	 * Requires the grade adapter to exist, from a non-null constructor list or an earlier
	 * setGrades call.
	 */
	public void setGradesClickId(int id){
		gradeAdapter.setClickId(id);
	}
	
	/**
	 * Requires the team adapter to exist, from a non-null constructor list or an earlier setTeams
	 * call.
	 */
	public void setTeamsClickId(int id){
		teamAdapter.setClickId(id);
	}
	
	/**
	 * 主标题：年级
	 * @param title
	 */
	public void setFirstTitleText(CharSequence title){
		TextView firsTitle = (TextView) view.findViewById(R.id.tv_first_title);
		firsTitle.setText(title);
	}
	
	/**
	 * 次标题：班级
	 * @param title
	 */
	public void setSecondTitleText(CharSequence title){
		TextView secondTitle = (TextView) view.findViewById(R.id.tv_second_title);
		secondTitle.setText(title);
	}
	
	/**
	 * Binds grade strings into gvGrade and marks one cell as selected; clickId -1 means no cell is
	 * marked.
	 */
	private class GradeAdapter extends BaseAdapter {

		private List<String> grades;
		private LayoutInflater inflater;
		private int clickId = -1;

		public GradeAdapter(Context context, List<String> grades) {
			super();
			this.grades = grades;
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * No range check: a value that matches no position leaves every cell unmarked.
		 */
		public void setClickId(int clickId) {
	        this.clickId = clickId;
	        notifyDataSetChanged();
		}
		
		public void setData(List<String> grades) {
	        this.grades = grades;
	        notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return grades.size();
		}

		@Override
		public Object getItem(int position) {
			return grades.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated only when no recycled view is offered; the holder in its tag lets
			// reused cells skip the lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(
						R.layout.item_select_grade_grid,
						null);
				holder.tvGrade = (TextView) convertView
						.findViewById(R.id.tvGrade);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String grade = grades.get(position);
			holder.tvGrade.setText(grade);
			// Selected is set on every bind because a recycled cell may still carry the state from
			// another position.
			if (clickId != -1 && clickId == position) {
				holder.tvGrade.setSelected(true);
			} else {
				holder.tvGrade.setSelected(false);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView tvGrade;
		}
	}
	
	/**
	 * Binds team strings and also switches the outer popup's team grid and empty-state text, so it
	 * must be built only after init has found those views.
	 */
	private class TeamAdapter extends BaseAdapter {

		private List<String> teams;
		private LayoutInflater inflater;
		private int clickId = -1;

		public TeamAdapter(Context context, List<String> teams) {
			super();
			this.teams = teams;
			this.inflater = LayoutInflater.from(context);
			// Null and empty lists both hide the grid and show the empty-state text.
			if((teams != null) && (!teams.isEmpty())){
				tvClassNoDataDes.setVisibility(View.GONE);
				gvTeam.setVisibility(View.VISIBLE);
			}else{
				tvClassNoDataDes.setVisibility(View.VISIBLE);
				gvTeam.setVisibility(View.GONE);
			}
		}
		
		public void setData(List<String> teams) {
			this.teams = teams;
			// The same visibility rule as the constructor, applied before the redraw so the right
			// view is visible when cells are rebound.
			if((teams != null) && (!teams.isEmpty())){
				tvClassNoDataDes.setVisibility(View.GONE);
				gvTeam.setVisibility(View.VISIBLE);
			}else{
				tvClassNoDataDes.setVisibility(View.VISIBLE);
				gvTeam.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}
		
		public void setClickId(int clickId) {
	        this.clickId = clickId;
	        notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Null-safe, unlike getItem and getView; a count of zero keeps the grid from asking
			// for items.
			return (teams == null || teams.isEmpty()) ? 0 : teams.size();
		}

		@Override
		public Object getItem(int position) {
			return teams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(
						R.layout.item_select_team_grid,
						null);
				holder.tvTeam = (TextView) convertView
						.findViewById(R.id.tvTeam);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String team = teams.get(position);
			holder.tvTeam.setText(team);
			// Reset on every bind because cells are recycled.
			if (clickId != -1 && clickId == position) {
				holder.tvTeam.setSelected(true);
			} else {
				holder.tvTeam.setSelected(false);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView tvTeam;
		}
	}
}
