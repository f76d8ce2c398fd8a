/*
 * Adapter for a list of class change notices that shows, for each one, the class name, an
 * expandable content text and a relative time. Records live in datas: addData inserts one,
 * setDatas replaces the list, sort orders it by modification date, and redraw refreshes the view.
 * Each row's expanded state is kept in expandList by record id, so a recycled row shows the right
 * state. The edit/delete popup built in the constructor is opened by MenuClickListener, which
 * stores the row in currentIndex; WindowClickListener then passes the record at that index to the
 * WindowClickInterface.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ChangeClassModel;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.view.WaveView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 异动课程显示的适配器
 */
public class ClassChangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChangeClassModel> datas;
	private LayoutInflater inflater;
	private ArrayList<String> expandList;
	private int currentIndex;
	private WindowClickInterface mWindowClickInterface;
	private CPopupWindow mWindow;
	private View windowView;
	private WaveView editBtn;
	private WaveView deleteBtn;
	private int winWidth;
	private WindowClickListener mWindowClickListener;
	private String teamName;
	private String unknowTime;
	private SimpleDateFormat format;
	/**
	 * Used by sort. If a comparison throws, the pair counts as equal, and two records that both
	 * lack a date also compare equal because both map to Long.MIN_VALUE.
	 */
	private Comparator<ChangeClassModel> comparaotr = new Comparator<ChangeClassModel>() {

		@Override
		public int compare(ChangeClassModel lhs, ChangeClassModel rhs) {
			int result = 0;
			try {
				// Compares by modification date in ascending order, oldest first; missing or
				// unparseable dates sort before all others.
				long r = toTime(lhs.getModifyDate());
				long l = toTime(rhs.getModifyDate());
				if (r > l) {
					result = 1;
				} else {
					if (r == l) {
						result = 0;
					} else {
						result = -1;
					}

				}
			} catch (Exception e) {
			}
			return result;
		}
	};

	@SuppressLint("SimpleDateFormat")
	public ClassChangeAdapter(Context context,
			WindowClickInterface windowClickInterface) {
		this.context = context;
		datas = new ArrayList<ChangeClassModel>();
		expandList = new ArrayList<String>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This one formatter parses modification dates, renders creation milliseconds, and formats
		// dates older than a week.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		teamName = context.getResources().getString(
				R.string.class_name_useless);
		unknowTime = context.getResources().getString(R.string.time_useless);
		mWindowClickListener = new WindowClickListener();
		mWindowClickInterface = windowClickInterface;
		mWindow = new CPopupWindow(context);
		windowView = inflater.inflate(R.layout.edit_option_layout, null);
		// Measured once at natural size so winWidth is known before the popup first appears.
		windowView.measure(0, 0);
		winWidth = windowView.getMeasuredWidth();

		editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
		editBtn.setWaveClickListener(mWindowClickListener);
		deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
		deleteBtn.setWaveClickListener(mWindowClickListener);
		mWindow.setContentView(windowView);
	}

	public void addData(ChangeClassModel model, int index) {
		if (model != null) {
			// Inserts at index without refreshing the view. index must lie between 0 and the size
			// or ArrayList throws; a null model is ignored.
			datas.add(index, model);
		}
	}

	public void clearData() {
		datas.clear();
	}

	public boolean deleteData(int position) {
		boolean result = false;
		if (datas != null && position >= 0 && position < datas.size()) {
			datas.remove(position);
			result = true;
		}
		return result;
	}

	/**
	 * Sorts in place; the view changes only after redraw.
	 */
	public void sort() {
		if (datas != null && comparaotr != null && datas.size() > 0) {
			Collections.sort(datas, comparaotr);
		}
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	public void release() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas != null && position >= 0 && position < datas.size() ? datas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Only positive ids are returned; id 0 or a position past the end gives -1.
		return datas != null && position >= 0 && position < datas.size()
				&& datas.get(position) != null
				&& datas.get(position).getId() > 0 ? datas.get(position)
				.getId() : -1;
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		Cache cache;
		if (covertView == null) {
			covertView = inflater.inflate(R.layout.change_class_message_item_layout,
					null);
			cache = new Cache();
			cache.classText = (TextView) covertView.findViewById(R.id.class_text);
			cache.timeText = (TextView) covertView.findViewById(R.id.time_text);
			cache.contentText = (MoreTextView) covertView
					.findViewById(R.id.content_text);
			// Each row view owns one expand listener, which is rebound to the current record's id
			// every time the row is reused.
			cache.expandListener = new TextExpandListener();
			cache.contentText.setExpandListener(cache.expandListener);
			covertView.setTag(cache);
		} else {
			cache = (Cache) covertView.getTag();
		}
		ChangeClassModel data = datas.get(position);

		String content;
		if (data != null && data.getContent() != null
				&& !TextUtils.isEmpty(data.getContent())) {
			content = data.getContent();
		} else {
			content = context.getResources().getString(
					R.string.error_content_is_empty);
		}

		// Expanded state is looked up in expandList by the id as text, so a row scrolled out and
		// back keeps its open or folded content.
		if (data != null && expandList.contains(String.valueOf(data.getId()))) {// false
																				// 为折叠，默认
			cache.contentText.setText(content, true);
		} else {
			cache.contentText.setText(content, false);// true 打开
		}

		// Rebinding here means a toggle on a recycled row updates the record now shown, not the
		// one shown before.
		cache.expandListener.setId(String.valueOf(data.getId()));
		cache.classText.setText(teamName);

		try {
			// The modification date is stored as formatted text. Null, empty or the literal text
			// null shows the unknown-time text.
			if (data != null && data.getModifyDate() != null
					&& !TextUtils.isEmpty(data.getModifyDate())
					&& !data.getModifyDate().equals("null")) {
				Date timeDate = format.parse(data.getModifyDate());
				cache.timeText.setText(getTimeInterval(timeDate));

			} else {
				cache.timeText.setText(unknowTime);
			}
		} catch (Exception e) {
			cache.timeText.setText(unknowTime);
		}

		try {
			if (data != null && data.getCreateDate() != null
					&& !TextUtils.isEmpty(data.getCreateDate())
					&& !data.getCreateDate().equals("null")) {
				// The creation date is a millisecond string. Formatting and parsing it gives a
				// Date cut to whole seconds, which DateUtils.getTimeInterval turns into relative
				// text.
				String time = format.format(Long.valueOf(data
						.getCreateDate()));
				Date timeDate = format.parse(time);
				cache.timeText.setText(DateUtils.getTimeInterval(timeDate));

			} else {
				cache.timeText.setText(unknowTime);
			}
		} catch (Exception e) {
			cache.timeText.setText(unknowTime);
		}

		return covertView;
	}

	/**
	 * Keeps the caller's list object itself, not a copy, and refreshes. Later changes the caller
	 * makes to that list appear after the next redraw.
	 */
	public void setDatas(ArrayList<ChangeClassModel> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Uses the same thresholds as minutes, hours and days: 3 days ago (259,200,000 ms) gives 3
	 * with the days suffix. From 7 days on, the full timestamp is shown.
	 */
	public String getTimeInterval(Date tarDate) {
		String timeInterval = null;
		if (tarDate != null) {
			Date nowDate = new Date();

			long timeShift = nowDate.getTime() - tarDate.getTime();

			if (timeShift < 1000 * 60) {
				timeInterval = "刚刚";
			} else if (timeShift < 1000 * 60 * 60) {
				timeInterval = (timeShift / 1000 / 60) + "分钟前";
			} else if (timeShift < 1000 * 60 * 60 * 24) {
				timeInterval = (timeShift / 1000 / 60 / 60) + "小时前";
			} else if (timeShift < 1000 * 60 * 60 * 24 * 7) {
				timeInterval = (timeShift / 1000 / 60 / 60 / 24) + "天前";
			} else {
				timeInterval = format.format(tarDate);
			}

		}
		return timeInterval;
	}

	/**
	 * Maps null or unparseable text to Long.MIN_VALUE so such records sort first.
	 */
	private long toTime(String date) {
		if (date == null) {
			return Long.MIN_VALUE;
		}
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * 设置班级名称
	 */
	public void setTeamName(String teamName) {
		if (teamName != null && !TextUtils.isEmpty(teamName)) {
			this.teamName = teamName;
		} else {
			this.teamName = context.getResources().getString(
					R.string.class_name_useless);
		}
	}

	private class Cache {
		public TextView classText;
		public TextView timeText;
		public MoreTextView contentText;
		public TextExpandListener expandListener;
	}

	private class MenuClickListener implements View.OnClickListener {

		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Stores the row so the popup's buttons know which record to act on.
			currentIndex = position;
			if (!mWindow.isShowing()) {
				int xOffX = -(winWidth - view.getWidth());
				int yOffX = -view.getHeight() / 2 ;
				mWindow.onShowDropDown(view, xOffX, yOffX);
			}
		}
	}

	/**
	 * Checks that currentIndex still points inside datas before passing the record, so an edit or
	 * delete after the list has shrunk is skipped. The popup is closed afterwards in every case.
	 */
	private class WindowClickListener implements WaveView.WaveClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_btn:
				if (mWindowClickInterface != null && currentIndex >= 0
						&& currentIndex < datas.size()) {
					mWindowClickInterface.edit(datas.get(currentIndex));
				}
				break;
			case R.id.delete_btn:
				if (mWindowClickInterface != null && currentIndex >= 0
						&& currentIndex < datas.size()) {
					mWindowClickInterface.delete(datas.get(currentIndex));
				}
				break;

			default:
				break;
			}
			if (mWindow.isShowing()) {
				mWindow.dismiss();
			}
		}

	}

	/**
	 * Adds or removes the bound id in expandList on expand or collapse. An empty id, as set at
	 * construction, is ignored.
	 */
	private class TextExpandListener implements MoreTextView.ExpandListener {

		private String id;

		public TextExpandListener() {
			id = "";
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public void expand(boolean isExpand) {
			if (id != null && !TextUtils.isEmpty(id)) {
				if (isExpand) {
					if (!expandList.contains(id)) {
						expandList.add(id);
					}
				} else {
					if (expandList.contains(id)) {
						expandList.remove(id);
					}
				}
			}
		}

	}

	/**
	 * Receives the record chosen from the popup rather than its position.
	 */
	public interface WindowClickInterface {
		public void delete(ChangeClassModel model);

		public void edit(ChangeClassModel model);
	}

}
