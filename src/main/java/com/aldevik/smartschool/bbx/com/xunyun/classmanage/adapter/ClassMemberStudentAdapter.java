/*
 * Backs a list of class students, binding each MemberStudent's name and icon into recycled rows
 * and, for a head teacher, offering a change-icon button on each row. All rows share one
 * image-source dialog built in the constructor. Pressing a row's button records that row in
 * currentIndex and shows the dialog, and the dialog's camera or gallery button then hands the
 * student at that index to the WindowClickInterFace callback. addData, clearData and deleteData do
 * not refresh the view, so callers follow them with redraw.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClassMemberStudentAdapter extends BaseAdapter {
	private ArrayList<MemberStudent> datas;
	private LayoutInflater inflater;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private ImageLoaderUtil loader;
	private DisplayImageOptions options;
	private WindowClickInterFace mWindowClickInterFace;
	private WaveView photoBtn;
	private WaveView galleryBtn;
	private View sourceView;
	private Dialog sourceDialog;
	private int currentIndex;
	private Identity.IdentityType mIdentityType;
	private WindowClickListener mWindowClickListener;

	public ClassMemberStudentAdapter(Context context,
			WindowClickInterFace windowClickInterFace) {
		// The identity is read once here, so the change-icon button's visibility follows the role
		// held when the adapter was built, not any later change.
		mIdentityType = Identity.getInstance().getIdentity();
		datas = new ArrayList<MemberStudent>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		mWindowClickInterFace = windowClickInterFace;
		loader = ImageLoaderUtil.getInstance(context);
		// The loading, empty-URI and failure images are the same drawable; images are cached in
		// memory and on disk and drawn by a rounded displayer with value 90.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.duty_push_bg)
				.showImageForEmptyUri(R.drawable.duty_push_bg)
				.showImageOnFail(R.drawable.duty_push_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(90)).build();

		// The dialog's view is inflated once and reused for every row; both buttons share one
		// listener, which tells them apart by view id.
		sourceView = inflater.inflate(R.layout.image_source_dialog, null);
		photoBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		galleryBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);

		mWindowClickListener = new WindowClickListener();
		photoBtn.setWaveClickListener(mWindowClickListener);
		galleryBtn.setWaveClickListener(mWindowClickListener);

		sourceDialog = new Dialog(context, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Inserts at index i through ArrayList.add, so i must lie between 0 and the current size or
	 * the call throws; a null student is ignored.
	 */
	public void addData(MemberStudent t, int i) {
		if (t != null) {
			datas.add(i, t);
		}
	}

	public void clearData() {
		datas.clear();
	}

	/**
	 * An out-of-range index leaves the list unchanged and returns false, e.g. size 3 with i 3.
	 */
	public boolean deleteData(int i) {
		boolean isSuccess = false;
		if (i >= 0 && i < datas.size()) {
			isSuccess = true;
			datas.remove(i);
		}
		return isSuccess;
	}

	public void redraw() {
		this.notifyDataSetChanged();
	}

	/**
	 * Clears the static record of already-faded URIs, which all instances share, so those images
	 * fade in again the next time they load.
	 */
	public void release() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when rows are inserted or removed before it.
		return position;
	}

	private class VH {
		public ImageView peopleIcon;
		public TextView peopleName;
		public WaveView changeIconBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VH holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_member_student_item_layout, null);

			holder = new VH();
			holder.peopleIcon = (ImageView) convertView
					.findViewById(R.id.head_icon);
			holder.peopleName = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.changeIconBtn = (WaveView) convertView
					.findViewById(R.id.change_icon_btn);

			convertView.setTag(holder);
		} else {
			holder = (VH) convertView.getTag();
		}

		// Rows are recycled, so the name and icon are reset when this row's data lacks them.
		MemberStudent teacher = datas.get(position);
		if (teacher != null) {
			String name = teacher.getName();
			if (name != null && !TextUtils.isEmpty(name)) {
				holder.peopleName.setText(name);
			} else {
				holder.peopleName.setText("");
			}

			if (mIdentityType == Identity.IdentityType.HEAD_TEACHER) {
				holder.changeIconBtn.setVisibility(View.VISIBLE);
			} else {
				holder.changeIconBtn.setVisibility(View.GONE);
			}
			// A new listener is set on every bind so that the captured position matches the data
			// now shown in the recycled row.
			holder.changeIconBtn
					.setWaveClickListener(new WaveView.WaveClickListener() {

						@Override
						public void onClick(View v) {
							currentIndex = position;
							if (sourceDialog != null
									&& !sourceDialog.isShowing())
								sourceDialog.show();
						}
					});

			String url = teacher.getUserIcon();
			loader.ImageLoader(url, holder.peopleIcon, 90,
					R.drawable.duty_push_bg);
		}

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so the record is shared by every adapter instance until release clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a given URI fades in over 1000 ms; later
				// displays of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}

		}
	}

	private class WindowClickListener implements WaveView.WaveClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ablum_btn:
				// The bounds check covers the list having shrunk since a row button set
				// currentIndex.
				if (mWindowClickInterFace != null && currentIndex >= 0
						&& currentIndex < datas.size())
					mWindowClickInterFace.onGallery(datas.get(currentIndex));
				break;
			case R.id.camera_btn:
				if (mWindowClickInterFace != null && currentIndex >= 0
						&& currentIndex < datas.size())
					mWindowClickInterFace.onPhoto(datas.get(currentIndex));
				break;
			}

			// The dialog closes after any click that reaches this listener, whichever branch ran.
			if (sourceDialog != null && sourceDialog.isShowing())
				sourceDialog.dismiss();
		}

	}

	public interface WindowClickInterFace {
		public void onGallery(MemberStudent data);

		public void onPhoto(MemberStudent data);
	}

}
