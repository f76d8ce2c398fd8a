/*
 * A full-screen popup that shows weeks in a grid and highlights one of them as selected. init
 * inflates the layout and gives the GridView an inner BaseAdapter. Grid taps go to the caller's
 * listener first, and then the highlight moves to the tapped position. After setData, the popup
 * and its adapter hold the same list object, so clearing it through the popup also empties the
 * grid. A click on the root layout that no child takes closes the popup.
 */
package com.aldevik.smartschool.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.redbanner.Week;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗样式的周次选择框
 * 
 * @param <T>
 */
public class SelectWeekPopupWindow<T extends Week> extends PopupWindow {

	private View view;
	private GridView gvData;
	/**
	 * Created in init, which the constructor calls. Selection and data updates both go through
	 * this adapter.
	 */
	public SelectWeekPopupWindow<T>.DataAdapter dataAdapter;
	private TextView tvSelectTitle;
	private List<T> weeks;
	private Activity activity;

	/**
	 * 初始化
	 * 
	 * @param context
	 *        所在的Activity
	 * @param weekItemClickListener
	 *        选项点击监听
	 */
	public SelectWeekPopupWindow(Activity context, AdapterView.OnItemClickListener weekItemClickListener) {
		super(context);
		this.activity = context;
		init(context, weekItemClickListener);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *        上下文对象
	 * @param weekItemClickListener
	 *        选项点击监听
	 */
	public void init(final Activity context, final AdapterView.OnItemClickListener weekItemClickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.select_week_popup_window, null);
		gvData = (GridView) view.findViewById(R.id.gvData);
		tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
		gvData.setAdapter(dataAdapter = new DataAdapter(context));
		// The caller's listener runs before the highlight moves, so inside that callback the
		// adapter still marks the previous position.
		gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (weekItemClickListener != null) {
					weekItemClickListener.onItemClick(parent, view, position, id);
				}
				dataAdapter.setClickId(position);
			}
		});
		// Clicks reach the root only where no grid item takes them, so tapping the empty area
		// around the grid dismisses the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// 设置弹窗的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 选择窗的标题
	 * 
	 * @param title
	 */
	public void setSelectTitle(CharSequence title) {
		// Looks up the same view id that init stored in tvSelectTitle, so this method and setTitle
		// update the same TextView.
		TextView tvSelectTitle = (TextView) view.findViewById(R.id.tvSelectTitle);
		tvSelectTitle.setText(title);
	}

	/**
	 * 设置选择的项目
	 * 
	 * @param index
	 */
	public void setSelectIndex(int index) {
		dataAdapter.setClickId(index);
	}

	/**
	 * With no index given, the first item is highlighted.
	 */
	public void setData(List<T> data) {
		setData(data, 0);
	}

	/**
	 * 设置选择框要显示的数据
	 * 
	 * @param data
	 */
	public void setData(List<T> data, int selectIndex) {
		// A null list is ignored, and the current list and highlight stay as they were.
		if (data != null && (selectIndex >= 0 || selectIndex < data.size())) {
			// The caller's list is kept by reference rather than copied, and the adapter gets the
			// same reference.
			weeks = data;
			dataAdapter.setData(data);
			dataAdapter.setClickId(selectIndex);
		}
	}

	/** 获取数据列表 */
	public List<T> getData() {
		return weeks;
	}

	/** 清除数据 */
	public void clearData() {
		// The adapter holds this same list, so it is told to refresh after the list is emptied.
		if (weeks != null) {
			weeks.clear();
			dataAdapter.notifyDataSetChanged();
		}
	}

	public void setTitle(String title) {
		tvSelectTitle.setText(title);
	}

	/** 自定义适配器 */
	private class DataAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<T> weeks = new ArrayList<T>();
		/**
		 * -1 means no item is highlighted.
		 */
		private int clickId = -1;/* 被点击的项目 */

		/**
		 * 自定义适配器构造方法
		 * 
		 * @param context
		 *        上下文对象
		 */
		public DataAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 设置点击项目
		 * 
		 * @param clickId
		 *        被点击项目的id
		 */
		public void setClickId(int clickId) {
			this.clickId = clickId;
			// Refreshing makes getView reapply the selected state to every visible item.
			notifyDataSetChanged();
		}

		/** 刷新列表数据 */
		public void setData(List<T> weeks) {
			// The adapter reads the caller's list directly, so later changes to that list show up
			// after the next notifyDataSetChanged.
			this.weeks = weeks;
			notifyDataSetChanged();
		}

		/** 获取数据列表的总个数 */
		@Override
		public int getCount() {
			return weeks.size();
		}

		/** 获取数据列表某个项的数据 */
		@Override
		public Object getItem(int position) {
			return weeks.get(position);
		}

		/** 获取数据列表某个项的id */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 刷新列表显示项 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// The item layout is inflated only when no recycled view is given, and the holder
			// stored in the tag saves a findViewById call on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_week_grid, null);
				holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			T week = weeks.get(position);

			holder.tvWeek.setText(week.getName());

			/* 如果某个项被点击了 */
			if (clickId != -1 && clickId == position) {
				holder.tvWeek.setSelected(true);
			} else {
				holder.tvWeek.setSelected(false);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tvWeek;
		}
	}
}
