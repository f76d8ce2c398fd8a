/*
 * Supplies cells for an image grid from a list of URL or local-path strings, loading each one into
 * an ImageView through ImageLoaderUtil. In ADD_PICTURE mode an extra last cell shows an add icon;
 * in SHOW_PICTURE mode every cell is an image. Callers fill the list with clean and add, then call
 * redraw to refresh the grid.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PicturesGridViewAdapter extends BaseAdapter {

	public enum AdapterType {
		SHOW_PICTURE, ADD_PICTURE
	};

	private LayoutInflater inflater;
	private ImageLoaderUtil loader;
	private ArrayList<String> urls;
	private AdapterType type;

	public PicturesGridViewAdapter(Context context, AdapterType type) {
		this.inflater = LayoutInflater.from(context);
		this.urls = new ArrayList<String>();
		this.loader = ImageLoaderUtil.getInstance(context);
		this.urls = new ArrayList<String>();
		this.type = AdapterType.SHOW_PICTURE;
		this.type = type;
	}

	@Override
	public int getCount() {
		// With 3 URLs, ADD_PICTURE gives 4 cells with the add icon at position 3, and SHOW_PICTURE
		// gives 3. After release, both type and urls are null, so the count is 0.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache holder;

		if (convertView == null) {
			holder = new Cache();
			convertView = inflater.inflate(R.layout.item_pictures_grid_layout,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_picture_grid_iamge);
			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}
		holder.imageView.getDrawable();
		if (type == AdapterType.ADD_PICTURE) {
			// The last cell is the add icon, so the image branch only sees positions below
			// urls.size().
			if (position == getCount() - 1) {
				loader.ImageLoader(
						"drawable://" + R.drawable.picture_add_icon,
						holder.imageView, 0, R.drawable.picture_add_icon);
			} else {
				setImage(urls.get(position), holder.imageView);
			}
		} else {
			setImage(urls.get(position), holder.imageView);
		}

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
		if (position > 0 && position < urls.size()) {
			url = urls.remove(position);
		}
		return url != null;
	}

	/**
	 * Unlike add(ArrayList), this appends null or empty strings too, and those cells show the
	 * placeholder.
	 */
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
		// Returns the adapter's own list, so edits by a caller change the grid after redraw.
		return this.urls;
	}

	private class Cache {
		public ImageView imageView;
	}

	public void release() {
		// Afterwards getCount returns 0, while add, remove and getItem fail because urls is null.
		urls.clear();
		urls = null;
		type = null;
	}

	public void setAdapterType(AdapterType type) {
		this.type = type;
	}

	public AdapterType getAdapterType() {
		return this.type;
	}
}
