/*
 * Runs a four-page swipe guide. Before the pages are built it writes fixed server base URLs into
 * shared preferences. The Intent's isFromAbout flag shows the back button, hides every skip button
 * and stops the last page from reacting to taps. Skip buttons on pages 1 and 2, and the tap on the
 * whole last page, are wired only when onPageSelected first reaches each page. Leaving through a
 * skip button or the last page calls redirect, which stores first_use as false, opens
 * LoginActivity and finishes this activity.
 */
package com.aldevik.smartschool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.GuideAdapter;
import com.aldevik.smartschool.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用第一次开启的引导页面
 */
public class LogoNewGuidelinesPageActivity extends Activity implements View.OnClickListener {

	/**
	 * Bundle 传递的key值，判断是不是从关于我们过来的，对应的value是boolean类型
	 * */
	public static final String IS_FROM_ABOUT = "isFromAbout";

	private ViewPager viewPager; // 滑动的viewPager
	private GestureDetector detector;

	private Button btnBack; // 返回控件
	private Button btnJumpOver1; // 跳过控件

	private Button btnStart; // 在第四页的开启按钮
	private GuideAdapter adapter; // 适配器
	/**
	 * Holds the four page views in pager order. onPageSelected looks up each page's buttons by
	 * index here.
	 */
	private List<View> listViews; // 填充的 view 用作点击按钮事件
	protected LayoutInflater inflater; // 用来填充View

	private View ivBg1;
	private View ivBg3;

	/**
	 * Captured at construction so inner listeners and redirect can use the activity as their
	 * Context.
	 */
	private Context mContext = this; // 上下文对象
	private boolean isFromAbout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_logonewguidelinespage);

		// The URL preferences are rewritten on every creation of this activity, replacing any
		// stored values.
		initUrl();

		inflater = LayoutInflater.from(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// 判断是不是从关于我们界面过来的
		isFromAbout = getIntent().getBooleanExtra(IS_FROM_ABOUT, false);
		if (isFromAbout) {
			btnBack.setVisibility(View.VISIBLE);
		}

		// isFromAbout must be read before InitViewPager, because InitViewPager hides page 0's skip
		// button based on it.
		InitViewPager();

		// Every GestureListener callback returns false, so the detector normally reports touches
		// as unconsumed and the pager keeps handling swipes itself.
		detector = new GestureDetector(this, new GestureListener());
		viewPager.setOnTouchListener(new TouhListener()); // 触摸
		viewPager.setLongClickable(true);
	}

	private void initUrl() {
		// Both port keys are stored as empty strings next to their base URLs.
		Tool.InsertStringToSharedPreferences(this, "base_url", "https://school.example");
		Tool.InsertStringToSharedPreferences(this, "base_url_port", "");
		Tool.InsertStringToSharedPreferences(this, "base_with_api_url", "https://api.school.example");
		Tool.InsertStringToSharedPreferences(this, "base_with_api_url_port", "");
	}

	/**
	 * 设置Pager
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		// Page 0 keeps the layout's own background, pages 1 and 2 set default02 and default03, and
		// page 3 is replaced by a different layout.
		for (int i = 0; i < 4; i++) {
			View layout = inflater.inflate(R.layout.activity_guide, null);
			ImageView iv = (ImageView) layout.findViewById(R.id.ivBg);
			switch (i) {
			case 1:
				setBackground(this, iv, R.drawable.default02);
				break;
			case 2:
				setBackground(this, iv, R.drawable.default03);
				break;
			case 3:
				layout = inflater.inflate(R.layout.activity_guide_foure, null);
				break;
			default:
				break;
			}
			listViews.add(layout);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new GuideAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// Only page 0's skip button is bound here; pages 1 and 2 bind theirs when first selected.
		btnJumpOver1 = (Button) listViews.get(0).findViewById(R.id.btnJumpOver1);
		btnJumpOver1.setOnClickListener(this);
		if (isFromAbout) {
			btnJumpOver1.setVisibility(View.INVISIBLE); // 隐藏
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageNum) {
				// Page 0 has no case because its button was bound above.
				switch (pageNum) {
				case 1:
					View layout = listViews.get(1);
					// The field is reassigned to the selected page's button, since each inflated
					// page has its own btnJumpOver1.
					btnJumpOver1 = (Button) layout.findViewById(R.id.btnJumpOver1);
					btnJumpOver1.setOnClickListener(LogoNewGuidelinesPageActivity.this);
					if (isFromAbout) {
						btnJumpOver1.setVisibility(View.INVISIBLE); // 隐藏
					}
					break;
				case 2:
					View layout1 = listViews.get(2);
					btnJumpOver1 = (Button) layout1.findViewById(R.id.btnJumpOver1);
					btnJumpOver1.setOnClickListener(LogoNewGuidelinesPageActivity.this);
					if (isFromAbout) {
						btnJumpOver1.setVisibility(View.INVISIBLE); // 隐藏
					}
					break;
				case 3:
					// 最后一页点击进入登录页面
					View view = listViews.get(3);
					// When not opened from the about screen, a tap anywhere on the last page moves
					// on to the login page.
					if (!isFromAbout) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								redirect();
							}
						});
					}
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	private class TouhListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Touches are forwarded to the gesture detector, and its result decides whether the
			// pager still receives them.
			return detector.onTouchEvent(arg1);
		}
	}

	@Override
	public void onClick(View v) {

		// All pages share the btnJumpOver1 id, so one case serves every skip button.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnJumpOver1:
			redirect();
			break;
		case R.id.btnStart:
			redirect();
			break;
		}
	}

	/**
	 * 记录已使用过，并跳转到登录页面
	 */
	private void redirect() {
		// first_use is saved as false before the login screen opens with need_to_check_update set,
		// and finish keeps back navigation from returning here.
		Tool.boolenToSharedPreferences(mContext, "first_use", false);
		startActivity(new Intent(mContext, LoginActivity.class).putExtra("need_to_check_update", true));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The page list is cleared before its reference and the adapter are dropped.
		listViews.clear();

		adapter = null;
		listViews = null;
		detector = null;
	}

	/**
	 * Uses reflection to call setBackground on API 16 and later, or setBackgroundDrawable before
	 * it. A resource id of 0 clears the background to null. Any exception, such as a missing
	 * method, is only printed.
	 */
	public static void setBackground(Context cxt, View view, int resources) {
		try {
			view.getClass()
					.getMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? "setBackground" : "setBackgroundDrawable", Drawable.class)
					.invoke(view, resources == 0 ? null : cxt.getResources().getDrawable(resources));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
