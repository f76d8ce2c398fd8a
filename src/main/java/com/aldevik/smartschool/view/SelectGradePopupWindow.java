/*
 * Shows a full-screen popup with one grid of grades, passing each tap to the caller's listener and
 * then highlighting the tapped cell. The adapter is created empty in init and attached at once, so
 * the grid always has an adapter and setData only swaps in a list and picks the highlight. After
 * setData the popup and its adapter hold the same list, which clearData relies on when it empties
 * that list in place.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年级
 */

public class SelectGradePopupWindow extends PopupWindow {

	private TextView tvSelectTitle;
	private GridView gvData;
	private View view;
	public GradeAdapter gradeAdapter;
	private Activity activity;
	/**
	 * Null until the first valid setData, so getData returns null until then.
	 */
	private List<GradeModel> gradeModels;
	
    /**
     * No list is taken here; the grid stays empty until setData.
     */
    public SelectGradePopupWindow(Activity activity, final OnItemClickListener gradeItemClickListener) {
        super(activity);
        this.activity = activity;
        init(activity, gradeItemClickListener);
    }
	
	public void init(Activity activity, final OnItemClickListener gradeItemClickListener) {
	    view = LayoutInflater.from(activity).inflate(R.layout.select_grade_popup_window, null);
	    gvData = (GridView) view.findViewById(R.id.gvData);
        tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);

        // Attached immediately so every later call can use gradeAdapter without a null check.
        this.gradeAdapter = new GradeAdapter(activity);

        gvData.setAdapter(gradeAdapter);

        gvData.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gradeItemClickListener != null) {
                    gradeItemClickListener.onItemClick(parent, view, position, id);
                }
                gradeAdapter.setClickId(position);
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
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param alpha
	 */
	public void setBackgroundAlpha(Activity activity,float alpha)
	{
	    // Window alpha runs from 0 (transparent) to 1 (opaque); FLAG_DIM_BEHIND is added and never
	    // cleared here, and nothing in this class restores the alpha on dismiss.
	    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	    lp.alpha = alpha;
	    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    activity.getWindow().setAttributes(lp);
	}
	
	public void setData(List<GradeModel> gradeModels) {
	    // Highlights the first grade; an empty list fails the index check in the overload and is
	    // ignored.
	    setData(gradeModels, 0);
	}
	
	public void setData(List<GradeModel> gradeModels, int gradeIndex) {
	    // A null list or an out-of-range index, e.g. index 2 for a 2-item list, returns early and
	    // keeps the current grid.
	    if ((null == gradeModels) || (!(gradeIndex >= 0 && gradeIndex < gradeModels.size()))) {
	        return;
	    }
	    this.gradeModels = gradeModels;
	    // The list is swapped before the highlight is set so the highlight indexes the new list;
	    // each call redraws the grid.
	    gradeAdapter.setData(gradeModels);
	    gradeAdapter.setClickId(gradeIndex);
	}
	
	public List<GradeModel> getData() {
	    return gradeModels;
	}
	
	/**
     * 清空数据
     */
    public void clearData() {
        // Empties the caller's list that the adapter also holds and refreshes the grid.
        if(null != this.gradeModels) {
            // With no prior setData the field is null and the method does nothing.
            this.gradeModels.clear();
            gradeAdapter.notifyDataSetChanged();
        }
    }
	
	public void setTitle (String title) {
		tvSelectTitle.setText(title);
	}
	
	private class GradeAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount returns 0 before any setData.
		 */
		private List<GradeModel> gradeModels = new ArrayList<GradeModel>();
		private LayoutInflater inflater;
		private int clickId = -1;

		public GradeAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * No range check: -1 or any position not in the list leaves every cell unmarked.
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
			GradeModel gradeModel = gradeModels.get(position);
			holder.tvGrade.setText(gradeModel.getGradeName());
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
}
