/*
 * Shows a full-screen popup with a grid of grades and a grid of teams, where tapping a grade
 * reloads the team grid with that grade's team list and moves the team highlight to the first
 * entry. Each tap is first passed to the caller's listener, then the popup marks the tapped
 * position in the matching adapter. The grade list is held both in gradeModels and in
 * GradeAdapter; setData replaces it and picks both highlights in one call. TeamAdapter is created
 * lazily, on the first grade tap or setData, and switches between the team grid and the
 * empty-state text whenever its list changes.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.GradeModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.TeamModel;

import java.util.List;

/**
 * 选择年级和班级
 */

public class SelectGradeAndTeamPopupWindow extends PopupWindow{
	private GridView gvGrade;
	private GridView gvTeam;
	private View view;
	public GradeAdapter gradeAdapter;
	/**
	 * Null until the first grade tap or a setData whose grade has teams; the team tap handler uses
	 * it unchecked because gvTeam has no cells before an adapter is set.
	 */
	private TeamAdapter teamAdapter;
	/**
	 * Empty-state text shown instead of gvTeam when the current grade has no teams; only
	 * TeamAdapter changes its visibility.
	 */
	private View tvClassNoDataDes;
	private Activity activity;
	/**
	 * The grade tap handler reads teams from this list by position, so it must hold the same
	 * entries that gradeAdapter shows.
	 */
	private List<GradeModel> gradeModels;
	/**
	 * The list is stored before init runs because init builds the grade adapter from it; a null
	 * list leaves gvGrade without an adapter until setData.
	 */
	public SelectGradeAndTeamPopupWindow(Activity activity, List<GradeModel> gradeModels,
            final OnItemClickListener gradeItemClickListener, OnItemClickListener teamItemClickListener) { 
        super(activity);
        this.activity = activity;
        this.gradeModels = gradeModels;
        init(activity, gradeItemClickListener, teamItemClickListener);
    }
	
	public void init(final Activity activity, final OnItemClickListener gradeItemClickListener,
			final OnItemClickListener teamItemClickListener){
		// Inflated with a null parent, so the popup's own width and height set below decide its
		// size.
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
				// Teams come from the current gradeModels at the tapped position; a null or empty
				// list is turned into the empty-state text by TeamAdapter.
				List<TeamModel> teamModels = gradeModels.get(position).getTeamList();
				// The first grade tap creates the team adapter, which also sets grid and
				// empty-text visibility; later taps swap the list and reset the highlight to the
				// first team.
				if (teamAdapter == null) {
				    teamAdapter = new TeamAdapter(activity, teamModels);
				    gvTeam.setAdapter(teamAdapter);
				    teamAdapter.setClickId(0);
				} else {
				    teamAdapter.setClickId(0);
				    teamAdapter.setData(teamModels);
				}
				// gradeAdapter is non-null here because gvGrade only has cells once an adapter is
				// set.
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
        // The listener does nothing, so this class never undoes setBackgroundAlpha; a caller that
        // dims the window must restore it itself.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            }
        });
        if (null != gradeModels) {
            gradeAdapter = new GradeAdapter(activity, gradeModels);
            gvGrade.setAdapter(gradeAdapter);
        }
	}
	
	/**
	* 设置添加屏幕的背景透明度
	* @param alpha
	*/
	public void setBackgroundAlpha(Activity activity,float alpha)
	{
	    // Window alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole activity
	    // window; FLAG_DIM_BEHIND is added and never cleared here, so it stays on the window after
	    // the popup closes.
	    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	    lp.alpha = alpha;
	    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    activity.getWindow().setAttributes(lp);
	}
	
	public void setData(List<GradeModel> gradeModels) {
	    // Selects the first grade and its first team; an empty list fails the index check in the
	    // overload and nothing changes.
	    setData(gradeModels, 0, 0);
	}
	
	public void setData(List<GradeModel> gradeModels, int gradeIndex, int teamIndex) {
	    // A null list or an out-of-range grade index, e.g. index 3 for a 3-item list, returns
	    // early and leaves the current data and highlights as they were.
	    if ((null == gradeModels) || (!(gradeIndex >= 0 && gradeIndex < gradeModels.size()))) {
	        return;
	    }
	    // Replaced before the adapters are touched so later grade taps read teams from the new
	    // list.
	    this.gradeModels = gradeModels;
	    if (gradeAdapter == null) {
	        gradeAdapter = new GradeAdapter(activity, gradeModels);
	        gvGrade.setAdapter(gradeAdapter);
	    } else {
	        gradeAdapter.setData(gradeModels);
	    }
	    gradeAdapter.setClickId(gradeIndex);
	    List<TeamModel> teamModels = gradeModels.get(gradeIndex).getTeamList();
	    // A null or empty team list for the chosen grade switches an existing team grid to the
	    // empty-state text.
	    if((teamModels != null) && (!teamModels.isEmpty())){
	        // A new adapter starts with no team highlight (-1) unless teamIndex is in range.
	        if (teamAdapter == null) {
	            teamAdapter = new TeamAdapter(activity, teamModels);
	            gvTeam.setAdapter(teamAdapter);
                if (teamIndex >= 0 && !(teamIndex >= teamModels.size())) {
                    teamAdapter.setClickId(teamIndex);
                }
	        } else {
                // An out-of-range teamIndex keeps the previous highlight position, which is then
                // applied to the new list.
                if (teamIndex >= 0 && !(teamIndex >= teamModels.size())) {
                    teamAdapter.setClickId(teamIndex);
                }
	            teamAdapter.setData(teamModels);
	        }
	    } else if (teamAdapter != null) {
	        teamAdapter.setData(teamModels);
	    }
	}
	
	public List<GradeModel> getData() {
	    // Returns the list the popup and grade adapter share, not a copy.
	    return gradeModels;
	}
	
	/**
     * 清空数据
     */
    public void clearData() {
        // Clears the shared list in place and refreshes the grade grid that shows it.
        if(null != this.gradeModels) {
            this.gradeModels.clear();
            // gradeAdapter is non-null whenever gradeModels is, because the constructor and
            // setData create them together; the team grid is not touched and keeps the last teams.
            gradeAdapter.notifyDataSetChanged();
        }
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
	 * Binds grade names into gvGrade and marks one cell as selected; clickId -1 means no cell is
	 * marked.
	 */
	private class GradeAdapter extends BaseAdapter {

		private List<GradeModel> gradeModels;
		private LayoutInflater inflater;
		private int clickId = -1;

		public GradeAdapter(Context context, List<GradeModel> gradeModels) {
			super();
			this.gradeModels = gradeModels;
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * No range check: a value that matches no position just leaves every cell unmarked.
		 */
		public void setClickId(int clickId) {
	        this.clickId = clickId;
	        notifyDataSetChanged();
		}
		
		public void setData(List<GradeModel> gradeModels) {
	        this.gradeModels = gradeModels;
	        notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Assumes a non-null list; the popup only creates this adapter with one.
			return gradeModels.size();
		}

		@Override
		public Object getItem(int position) {
			return gradeModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated only when no recycled view is offered, and its TextView is kept
			// in a tag-held holder so reused cells skip the lookup.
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
			GradeModel gradeModel = gradeModels.get(position);
			holder.tvGrade.setText(gradeModel.getGradeName());
			// Selected is set on every bind, true or false, because a recycled cell may still
			// carry the state from another position.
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
	 * Binds team names and also switches the outer popup's team grid and empty-state text, so it
	 * must be built only after init has found those views.
	 */
	private class TeamAdapter extends BaseAdapter {

		private List<TeamModel> teamModels;
		private LayoutInflater inflater;
		private int clickId = -1;

		public TeamAdapter(Context context, List<TeamModel> teamModels) {
			super();
			this.teamModels = teamModels;
			this.inflater = LayoutInflater.from(context);
			// Null and empty lists both hide the grid and show the empty-state text.
			if((teamModels != null) && (!teamModels.isEmpty())){
				tvClassNoDataDes.setVisibility(View.GONE);
				gvTeam.setVisibility(View.VISIBLE);
			}else{
				tvClassNoDataDes.setVisibility(View.VISIBLE);
				gvTeam.setVisibility(View.GONE);
			}
		}
		
		public void setData(List<TeamModel> teamModels) {
			this.teamModels = teamModels;
			notifyDataSetChanged();
			if((teamModels != null) && (!teamModels.isEmpty())){
				tvClassNoDataDes.setVisibility(View.GONE);
				gvTeam.setVisibility(View.VISIBLE);
			}else{
				tvClassNoDataDes.setVisibility(View.VISIBLE);
				gvTeam.setVisibility(View.GONE);
			}
		}
		
		public void setClickId(int clickId) {
	        this.clickId = clickId;
	        notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Unlike getItem and getView, the count is null-safe; with a count of zero the grid
			// never asks for items.
			return (teamModels == null || teamModels.isEmpty()) ? 0 : teamModels.size();
		}

		@Override
		public Object getItem(int position) {
			return teamModels.get(position);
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
			TeamModel teamModel = teamModels.get(position);
			holder.tvTeam.setText(teamModel.getName());
			// Reset on every bind for the same reason as in GradeAdapter, since cells are
			// recycled.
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
