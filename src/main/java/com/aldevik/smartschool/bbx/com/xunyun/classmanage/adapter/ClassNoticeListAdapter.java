/*
 * Shows class notices in a list with expandable content, the class name and a relative post time,
 * and gives a head teacher an edit/delete popup on each row. One CPopupWindow built in the
 * constructor serves all rows. A row's more button stores its position in currentIndex and shows
 * the popup beside itself, and the popup's edit or delete button then reports that position to
 * OnMenuClickListener. Expanded notices are tracked by id in expandList, outside the recycled
 * rows, so their state survives scrolling. sort orders notices newest first by creation date, and
 * the mutators leave refreshing to redraw.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ClassNoticeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ClassNoticeData> datas;
	private ArrayList<String> expandList;
	private SimpleDateFormat format;
	private String teamName;
	private String unknowTime;
	private int currentIndex;
	private int winWidth;
	private CPopupWindow mWindow;
	private OnMenuClickListener mWindowClickInterface;
	private WindowClickListener mWindowClickListener;
	private View windowView;
	private WaveView editBtn;
	private WaveView deleteBtn;

	public ClassNoticeListAdapter(Context context,
			OnMenuClickListener windowClickInterface) {
		this.context = context;
		datas = new ArrayList<ClassNoticeData>();
		expandList = new ArrayList<String>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One pattern parses both the post times shown in rows and the creation dates used for
		// sorting; a string in any other shape makes parse throw.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		teamName = context.getResources()
				.getString(R.string.class_name_useless);
		unknowTime = context.getResources().getString(R.string.time_useless);

		mWindowClickListener = new WindowClickListener();
		mWindowClickInterface = windowClickInterface;
		mWindow = new CPopupWindow(context);
		windowView = inflater.inflate(R.layout.edit_option_layout, null);
		// Measuring with zero specs (unspecified mode) gives the popup content its natural width,
		// which MenuClickListener needs to place the popup before it has ever been shown.
		windowView.measure(0, 0);
		winWidth = windowView.getMeasuredWidth();
		editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
		deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
		editBtn.setWaveClickListener(mWindowClickListener);
		deleteBtn.setWaveClickListener(mWindowClickListener);
		mWindow.setContentView(windowView);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas != null && datas.size() > 0)
			count = datas.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object data = null;
		if (datas != null && position >= 0 && position < datas.size()) {
			data = datas.get(position);
		}
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_class_notice_layout,
					null);
			holder = new Cache();
			holder.moreBtn = convertView.findViewById(R.id.more_btn);
			holder.classText = (TextView) convertView
					.findViewById(R.id.class_text);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.contentText = (MoreTextView) convertView
					.findViewById(R.id.content_text);
			// Each row owns one expand listener and one menu listener; getView re-points them at
			// the bound notice instead of creating new ones.
			holder.expandListener = new TextExpandListener();
			holder.contentText.setExpandListener(holder.expandListener);
			holder.menuClickListener = new MenuClickListener();

			holder.moreBtn.setOnClickListener(holder.menuClickListener);

			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}

		// Visibility changes only when it differs from what the role requires; a button that is
		// INVISIBLE is left as it is.
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER
				&& holder.moreBtn.getVisibility() == View.VISIBLE)
			holder.moreBtn.setVisibility(View.GONE);
		else if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER
				&& holder.moreBtn.getVisibility() == View.GONE)
			holder.moreBtn.setVisibility(View.VISIBLE);
		holder.menuClickListener.setPosition(position);

		ClassNoticeData data = datas.get(position);

		String contentText = "";
		if (data != null && data.getContent() != null
				&& !TextUtils.isEmpty(data.getContent())) {
			contentText = data.getContent();
		} else {
			contentText = context.getResources().getString(
					R.string.error_content_is_empty);
		}

		// Expanded state is taken from expandList by notice id, not from the recycled view, which
		// may have been expanded for another notice.
		if (data != null && expandList.contains(String.valueOf(data.getId()))) {
			holder.contentText.setText(contentText, true);
		} else {
			holder.contentText.setText(contentText, false);
		}
		holder.expandListener.setId(String.valueOf(data.getId()));

		holder.classText.setText(teamName);
		// A missing, empty or literal "null" post time, or one that fails to parse, shows the
		// unknown-time text.
		try {
			if (data == null || data.getPostTime() == null
					|| TextUtils.isEmpty(data.getPostTime())
					|| data.getPostTime().equals("null")) {
				holder.timeText.setText(unknowTime);
			} else {
				holder.timeText.setText(DateUtils.getTimeInterval(format
						.parse(data.getPostTime())));
			}

		} catch (Exception e) {
			holder.timeText.setText(unknowTime);
		}
		return convertView;
	}

	private class Cache {
		public View moreBtn;
		public TextView classText;
		public TextView timeText;
		public MoreTextView contentText;
		public TextExpandListener expandListener;
		public MenuClickListener menuClickListener;
	}

	private class MenuClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int p) {
			position = p;
		}

		@Override
		public void onClick(View v) {
			currentIndex = position;

			if (!mWindow.isShowing()) {
				// Shifts the popup left so that its right edge lines up with the button's right
				// edge and raises it by half the button height, e.g. a popup width of 300 and a
				// button width of 60 give an xOff of -240.
				int xOff = -(winWidth - v.getWidth());
				int yOff = -v.getHeight() / 2;
				mWindow.onShowDropDown(v, xOff, yOff);
			}
		}

	}

	private class TextExpandListener implements MoreTextView.ExpandListener {
		private String id = "";

		public TextExpandListener() {
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public void expand(boolean isExpand) {
			// Each id is stored at most once and is removed on collapse; empty ids are ignored.
			if (id != null && !TextUtils.isEmpty(id)) {
				if (isExpand) {
					if (!expandList.contains(id))
						expandList.add(id);
				} else {
					if (expandList.contains(id))
						expandList.remove(id);
				}
			}
		}

	}

	/**
	 * Inserts at index i, which must lie between 0 and the current size; a null notice is ignored.
	 */
	public void addData(ClassNoticeData t, int i) {
		if (t != null)
			datas.add(i, t);
	}

	public void clearData() {
		datas.clear();
	}

	/**
	 * An out-of-range index leaves the list unchanged and returns false.
	 */
	public boolean deleteData(int i) {
		boolean isSuccess = false;
		if (datas != null && i >= 0 && i < datas.size()) {
			isSuccess = true;
			datas.remove(i);
		}
		return isSuccess;
	}

	// Newest creation date first
	private Comparator<ClassNoticeData> comparaotr = new Comparator<ClassNoticeData>() {

		// Returns -1 when lhs is later, so later dates sort first; if either date fails to parse,
		// the pair counts as equal and the stable sort keeps their existing order.
		@Override
		public int compare(ClassNoticeData lhs, ClassNoticeData rhs) {
			int result = 0;
			try {
				long time1 = format.parse(lhs.getCreateDate()).getTime();
				long time2 = format.parse(rhs.getCreateDate()).getTime();

				if (time1 > time2) {
					result = -1;
				} else if (time1 == time2) {
					result = 0;
				} else {
					result = 1;
				}
			} catch (ParseException e) {
			}

			return result;
		}
	};

	public void sort() {
		if (datas != null && comparaotr != null && datas.size() > 0) {
			Collections.sort(datas, comparaotr);
		}
	}

	public void redraw() {
		this.notifyDataSetChanged();
	}

	/**
	 * Clears only the notices; expandList keeps its ids.
	 */
	public void release() {
		datas.clear();
	}

	/**
	 * Buckets the elapsed time: under a minute gives a fixed label, under an hour whole minutes,
	 * under a day whole hours and under seven days whole days, each with its own suffix. For
	 * example, 150000 ms gives 2 minutes. Older dates are formatted as year-month-day, a future
	 * date gives a negative interval and so the under-a-minute label, and null returns null.
	 */
	public String getTimeInterval(Date tag) {
		String result = null;
		if (tag != null) {
			Date now = new Date();
			long interval = now.getTime() - tag.getTime();
			if (interval < 60 * 1000) {
				result = "刚刚";
			} else if (interval < 60 * 60 * 1000) {
				result = interval / (60l * 1000l) + "分钟前";
			} else if (interval < 24 * 60 * 60 * 1000) {
				result = interval / (60l * 60l * 1000l) + "小时前";
			} else if (interval < 7 * 24 * 60 * 60 * 1000) {
				result = interval / (24l * 60l * 60l * 1000l) + "天前";
			} else {
				result = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
			}
		}
		return result;
	}

	/**
	 * Null or empty text restores the default class-name string.
	 */
	public void setTeamName(String text) {
		if (text != null && !TextUtils.isEmpty(text))
			teamName = text;
		else
			teamName = context.getResources().getString(
					R.string.class_name_useless);
	}

	public interface OnMenuClickListener {
		public void onMenuEditDown(int position);

		public void onMenuDeleteDown(int position);
	}

	private class WindowClickListener implements WaveView.WaveClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_btn:
				// The bounds check covers the list having changed since the more button set
				// currentIndex.
				if (mWindowClickInterface != null && currentIndex >= 0
						&& currentIndex < datas.size())
					mWindowClickInterface.onMenuEditDown(currentIndex);
				break;
			case R.id.delete_btn:
				if (mWindowClickInterface != null && currentIndex >= 0
						&& currentIndex < datas.size())
					mWindowClickInterface.onMenuDeleteDown(currentIndex);
				break;
			}

			// The popup closes after any click that reaches this listener.
			if (mWindow.isShowing())
				mWindow.dismiss();
		}

	}
}
