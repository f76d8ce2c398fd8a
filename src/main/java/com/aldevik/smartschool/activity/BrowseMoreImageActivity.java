/*
 * Shows a full-screen, swipeable, zoomable pager of images whose URLs and start page come from the
 * launching Intent. onCreate calls init, which reads the mode and wires the views, dialog and
 * adapter, then build, which fills the adapter and clamps the start position. In EDIT mode a
 * delete button opens a confirmation dialog, and onEnsure removes the page at the shared position
 * field, which onPageSelected keeps current. On back, exit returns the remaining URL list as the
 * result in EDIT mode.
 */
package com.aldevik.smartschool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.MyApp;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog.CMConfirmationDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.uk.co.senab.photoview.HackyViewPager;
import com.aldevik.smartschool.bbx.uk.co.senab.photoview.PhotoView;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

import per.xjx.xand.part.image.IFacilityImage;

public class BrowseMoreImageActivity extends BaseActivity implements WaveView.WaveClickListener,
		CMConfirmationDialog.ConfirmationListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra key whose value selects BROWSE, with the delete button hidden, or EDIT, with it
	 * shown and the URL list returned on exit.
	 */
	public static final String BROWSE_MODE_TAG = "browse_mode";		//浏览模式
	public static final int BROWSE = 0x01;
	public static final int EDIT = 0x02;

	public static final String URLS_TAG = "urls";
	public static final String POSITION_TAG = "position";

	private HackyViewPager pager;	//photoview
	private WaveView deleteBtn ;	//删除按钮
	private TextView indexText;

	private CMConfirmationDialog conDialog;	//删除确认dialog
	
	private PageAdapter pagerAdapter;

	private int mode = BROWSE;
	/**
	 * Zero-based index of the shown page: read from the Intent, clamped in build, updated by
	 * onPageSelected and used by onEnsure for deletion.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the layout is laid out without a
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_browse_more_image);
		// init must run before build, because build uses pagerAdapter, pager and indexText, which
		// init creates.
		init();
		build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/*
	 * 确认删除当前图片
	 */
	@Override
	public void onEnsure() {
		// The range check means a stale or negative position deletes nothing.
		if (pagerAdapter != null && position >= 0 && position < pagerAdapter.getCount()) {
			pagerAdapter.delete(position);
			pagerAdapter.redraw();
			// Deleting the last image ends the activity at once. In EDIT mode it returns an empty
			// list.
			if (pagerAdapter.getCount() == 0) {
				exit();
			} else {
				// The counter is one-based over the new count. For example, deleting the first of
				// three images at position 0 shows "1/2".
				indexText.setText(position + 1 + "/" + pagerAdapter.getCount());
			}
		}
	}

	@Override
	public void onCancel() {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/*
	 * 更新页码显示并记录当前位置
	 */
	@Override
	public void onPageSelected(int arg0) {
		// The pager index is zero-based, so selecting index 2 of five pages shows "3/5".
		indexText.setText(arg0 + 1 + "/" + pagerAdapter.getCount());
		this.position = arg0;
	}

	private void init() {
		mode 	= getIntent().getIntExtra(BROWSE_MODE_TAG, BROWSE);
		if (mode < BROWSE || mode > EDIT) {
			mode = EDIT;
		}
		position = getIntent().getIntExtra(POSITION_TAG, 0);
		pager 	 = (HackyViewPager) findViewById(R.id.pager);
		deleteBtn = (WaveView) findViewById(R.id.app_delete_btn);
		indexText = (TextView) findViewById(R.id.index_text);
		
		// This second read replaces the value checked above, so the final mode is whatever the
		// extra holds, or EDIT when the extra is absent.
		mode 	 = getIntent().getIntExtra(BROWSE_MODE_TAG, EDIT);
		position = getIntent().getIntExtra(POSITION_TAG, 0);
		// The dialog reports to this activity, so confirming calls onEnsure and cancelling calls
		// the empty onCancel.
		conDialog = new CMConfirmationDialog(this);		//删除图片确认dialog
		conDialog.setPrompt(getResources().getString(R.string.whether_to_delete_image));
		conDialog.setConfirmationListener(this);
		pagerAdapter = new PageAdapter(this);
		pager.addOnPageChangeListener(this);
		pager.setAdapter(pagerAdapter);
		// INVISIBLE hides the button but keeps its layout space; it shows only when mode equals
		// EDIT.
		deleteBtn.setVisibility(mode == EDIT ? View.VISIBLE : View.INVISIBLE);
		((WaveView) findViewById(R.id.app_delete_btn)).setWaveClickListener(new WaveView.WaveClickListener() {
			/**
			 * click
			 */
			@Override
			public void onClick(View view) {
				// The isShowing check stops repeated taps from opening the dialog twice.
				if (conDialog != null && !conDialog.isShowing()) {
					conDialog.show();
				}
			}
		});
	
	}

	private void build() {
		ArrayList<String> cahceUrls 	= getIntent().getStringArrayListExtra(URLS_TAG);
		// The list is emptied first, so calling build again does not duplicate pages.
		pagerAdapter.clean();
		if (cahceUrls != null && cahceUrls.size() > 0) {
			for (String url : cahceUrls) {
				// Null and empty entries are dropped, so indices refer to the filtered list. For
				// example, urls [a, "", b] with position 2 give a count of 2, and the position is
				// reset to 0.
				if (url != null && !TextUtils.isEmpty(url)) {
					pagerAdapter.add(url);
				}
			}
		}
		if (position < 0 || position >= pagerAdapter.getCount()) {
			position = 0;
		}
		pager.setCurrentItem(position);
		// With no usable URLs the position is 0 and the count 0, so the counter reads "1/0".
		indexText.setText(position + 1 + "/" + pagerAdapter.getCount());
		pagerAdapter.redraw();

	}

	@Override
	public void onBackPressed() {
		// exit sets the result and finishes before super.onBackPressed runs, so the result is
		// already in place when the activity closes.
		exit();
		super.onBackPressed();
	}

	private void exit() {
		// Only EDIT mode sets RESULT_OK with the URL list; BROWSE finishes without setting a
		// result.
		if (mode == EDIT) {
			Intent intent = new Intent();
			// The adapter's own list is sent, so it reflects every deletion made in this session.
			intent.putExtra(URLS_TAG, pagerAdapter.getUrls());
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/*
	 * 图片浏览的adapter
	 */
	private class PageAdapter extends PagerAdapter {
		
		private Context				context;//上下文
		private ArrayList<String> 	urls;//图片地址列表
		private ImageLoaderUtil 	loader;//加载图片的方法类
		//PageAdapter 构造方法 参数context
		public PageAdapter(Context context) {
			this.context = context;
			this.urls  	 = new ArrayList<String>();
			this.loader  = ImageLoaderUtil.getInstance(context);
		}

		/*
		 * 返回图片数量，列表为null时返回0
		 */
		@Override
		public int getCount() {
			// Reads the size of the adapter's URL list, which add, clean and delete change.
			return urls != null ? urls.size() : 0;
		}

		/*
		 * 创建photoview并放入viewgroup，本地路径补上file://前缀
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(context);
			photoView.setZoomable(true);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = urls.get(position);
			if (url != null && !TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
					url = "file://" + url;
				}
				// Corners stay square, and the placeholder drawable shows if loading fails.
				IFacilityImage.Option op = new IFacilityImage.Option();
				op.setCornerRadius(0);
				op.setFailImageResource(R.drawable.ablum__pictures_none);
				MyApp.getImageClient().loadImage(photoView, url, op);
			} else {
				photoView.setImageResource(R.drawable.ablum__pictures_none);
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object handed in here is the PhotoView returned by instantiateItem, so it can be
			// removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, so identity comparison is enough.
			return arg0 == arg1;
		}

		/*
		 * 返回POSITION_NONE，刷新时重建所有条目
		 */
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
			// pages. After a deletion the later images shift down one slot instead of keeping
			// their old pages.
			return POSITION_NONE;
		}

		public void add(String url) {
			if (url == null || TextUtils.isEmpty(url)) {
				return;
			}
			this.urls.add(url);
		}

		public void clean() {
			if (urls != null) {
				urls.clear();
			}
		}

		/*
		 * 按位置删除图片
		 */
			public void delete(int position) {
				// An out-of-range index removes nothing, but the pager is still notified.
				if (urls != null && position >= 0 && position < urls.size()) {
					urls.remove(position);
				}
				notifyDataSetChanged();		//数据内容改变后刷新界面
			}

			public void redraw() {
				notifyDataSetChanged();
			}

			/**
			 * Returns the live list, which exit places into the result Intent.
			 */
			public ArrayList<String> getUrls() {
				return urls;
			}

	}

}
