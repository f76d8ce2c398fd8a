/*
 * Drives an album grid that can switch into a multi-select mode with a checkbox on each cell.
 * Cells load images the same way as PicturesGridViewAdapter, with an optional trailing add cell in
 * ADD_PICTURE mode. Checkbox changes are recorded by URL in two maps: one keeps every changed URL
 * with its last state, and the other keeps only the URLs currently checked. getSelectItems reads
 * the first map, and setMoreSelectState shows or hides all checkboxes by refreshing the grid.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PicturesGridViewByAlbumMoreSelectAdapter extends BaseAdapter {

	public enum AdapterType {
		SHOW_PICTURE, ADD_PICTURE
	};

	private LayoutInflater inflater;
	private ImageLoaderUtil loader;
	private ArrayList<String> urls;
	private AdapterType type;
	private boolean isEditMode;

	/**
	 * URLs whose box is currently checked. An unchecked URL is removed from this map rather than
	 * stored as false.
	 */
	private HashMap<Object, Boolean> mSelectSingleMap;
	/**
	 * Last checked state of every URL whose box has changed state. It survives scrolling, so
	 * recycled cells can restore their box.
	 */
	private HashMap<Object, Boolean> mSelectMap;
	public PicturesGridViewByAlbumMoreSelectAdapter(Context context, AdapterType type) {
		this.inflater = LayoutInflater.from(context);
		this.urls = new ArrayList<String>();
		this.mSelectSingleMap = new HashMap<Object, Boolean>();
		this.mSelectMap = new HashMap<Object, Boolean>();
		this.loader = ImageLoaderUtil.getInstance(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return type == AdapterType.ADD_PICTURE ? (urls == null ? 1
				: urls.size() + 1) : (urls == null ? 0 : urls.size());
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cache holder;

		if (convertView == null) {
			holder = new Cache();
			convertView = inflater.inflate(R.layout.item_pictures_grid_layout,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_picture_grid_iamge);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_picture_grid_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}
		// The add cell sits at position urls.size(), so it gets a null url instead of reading past
		// the end of the list.
		final String url = position < urls.size() ? urls.get(position) : null;

		holder.imageView.getDrawable();
		if (type == AdapterType.ADD_PICTURE) {
			if (position == getCount() - 1) {
				loader.ImageLoader("drawable://" + R.drawable.picture_add_icon,
						holder.imageView, 0, R.drawable.ablum__pictures_none);
			} else {
				setImage(url, holder.imageView);
			}
		} else {
			setImage(url, holder.imageView);
		}
		if (isEditMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The listener is replaced before setChecked restores the state, so any callback fired by
		// that restore writes under this cell's url. In the other order, the previous row's
		// listener would record the new state under the old url.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mSelectMap
								.put(url, isChecked);
						if (isChecked) {
							mSelectSingleMap.put(
									url, isChecked);
						} else {
							if (mSelectSingleMap.size() > 0
									&& mSelectSingleMap
											.containsKey(url)) {
								mSelectSingleMap.remove(url);
							}
						}
					}
				});
		// A URL that was never toggled shows unchecked.
		holder.checkBox.setChecked(mSelectMap.containsKey(url) ? mSelectMap
				.get(url) : false);
		return convertView;
	}

	private void setImage(String link, ImageView view) {
		if (link != null && !TextUtils.isEmpty(link)) {
			if (!link.startsWith("http://") && !link.startsWith("https://")) {
				link = "file://" + link;
			}
			loader.ImageLoader(link, view, 0, R.drawable.ablum__pictures_none);
		} else {
			view.setImageResource(R.drawable.ablum__pictures_none);
		}
	}

	public void redraw() {
		this.notifyDataSetChanged();
	}

	public void clean() {
		if (urls != null) {
			urls.clear();
		}
	}

	public boolean remove(int position) {
		String url = null;
		// Returns true only when an entry at a valid index was taken out.
		if (position >= 0 && position < urls.size()) {
			url = urls.remove(position);
		}
		return url != null;
	}

	public boolean add(String url) {
		return urls.add(url);
	}

	public void add(ArrayList<String> urls) {
		if (urls != null && urls.size() > 0) {
			for (String url : urls) {
				if (url != null && !TextUtils.isEmpty(url)) {
					this.urls.add(url);
				}
			}
		}
	}
	
	public List<String> getData(){
		return this.urls;
	}

	private class Cache {
		public ImageView imageView;
		public CheckBox checkBox;
	}

	public void release() {
		urls.clear();
		urls = null;
		type = null;
	}

	public void setMoreSelectState(boolean isMoreSelect){
		// Changes checkbox visibility on every cell by refreshing the grid. The recorded
		// selections stay as they are.
		isEditMode = isMoreSelect;
		notifyDataSetChanged();
	}
	
	public boolean isMoreSelectState(){
		return isEditMode;
	}

	public void setAdapterType(AdapterType type) {
		this.type = type;
	}

	public AdapterType getAdapterType() {
		return this.type;
	}

	/**
	 * @decription:Get select items
	 * @return:ArrayList of the selected items
	 */
	public ArrayList<Object> getSelectItems() {
		// Order follows HashMap iteration, not grid order, and URLs whose last state is false are
		// left out.
		ArrayList<Object> list = new ArrayList<Object>();
		Iterator<Map.Entry<Object, Boolean>> iterator = mSelectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Object, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
}
