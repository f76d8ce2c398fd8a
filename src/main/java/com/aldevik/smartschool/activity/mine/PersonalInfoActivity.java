/*
 * Shows the signed-in user's profile (head image, real name, login number, sex, area and
 * signature) from the User singleton, and routes taps on its rows. init runs from onResume rather
 * than onCreate. Every return to the foreground therefore looks up the views again, re-reads
 * UserInfo, LoginInfo and Area, and re-registers the wave listeners. Values changed elsewhere,
 * such as a new head image, appear when the user comes back. Only the back button and the
 * head-image row lead anywhere from onClick.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.view.WaveView;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener,WaveView.WaveClickListener{

	/**
	 * Set to the activity itself in onCreate; used as the context for the image loader and for the
	 * head-image intent.
	 */
	private Context mContext;
	
	private ImageView ivUserHead;
	
	private TextView tvTitle,tvRealName,tvLoginNum,tvSex,tvArea,tvSignature;
	/**
	 * Tappable rows whose taps reach onClick through the WaveView listener; only btnTitleLeft and
	 * btnUserHeadImage have a case there.
	 */
	private WaveView btnTitleLeft,btnUserHeadImage,btnRealName,btnLoginNum,btnTwoDimensionCode,btnSex,btnArea,btnSignature;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		mContext = this;
		setContentView(R.layout.activity_personal_info);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	public void init(){
		
		Resources res = getResources(); 
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		
		ivUserHead = (ImageView) findViewById(R.id.ivUserHead);
		btnRealName = (WaveView) findViewById(R.id.btnRealName);
		tvRealName = (TextView) findViewById(R.id.tvRealName);
		btnLoginNum = (WaveView) findViewById(R.id.btnLoginNum);
		tvLoginNum = (TextView) findViewById(R.id.tvLoginNum);
		btnTwoDimensionCode = (WaveView) findViewById(R.id.btnTwoDimensionCode);
		btnSex = (WaveView) findViewById(R.id.btnSex);
		tvSex = (TextView) findViewById(R.id.tvSex);
		btnArea = (WaveView) findViewById(R.id.btnArea);
		tvArea = (TextView) findViewById(R.id.tvArea);
		btnSignature = (WaveView) findViewById(R.id.btnSignature);
		tvSignature = (TextView) findViewById(R.id.tvSignature);

		btnUserHeadImage = (WaveView) findViewById(R.id.btnUserHeadImage);
		
		/**
		 * 初始化(显示)数据
		 */
		UserInfo userInfo = User.getInstance().getUserInfo();
		LoginInfo loginInfo = User.getInstance().getLoginInfo();
		Area area = User.getInstance().getArea();
		//头像
		String url = loginInfo.getIconUrl();
		// Loads the login icon URL into ivUserHead, passing head_image_default as the fallback
		// drawable resource.
		ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivUserHead, 150, R.drawable.head_image_default);
		//真实姓名
		tvRealName.setText(loginInfo.getName());
		//登陆号
		tvLoginNum.setText(userInfo.getUserName());
		//性别
		if (userInfo.getSex() != null) {
			if (userInfo.getSex().equals(Member.Sex.WOMAN)) {
				tvSex.setText(res.getString(R.string.female));
			} else if (userInfo.getSex().equals(Member.Sex.MAN)) {
				tvSex.setText(res.getString(R.string.male));
			} else if (userInfo.getSex().equals(Member.Sex.UNKNOW)) {
				tvSex.setText(res.getString(R.string.unknown));
			} else if (userInfo.getSex().equals(Member.Sex.NOT_EXPLAIN)) {
				tvSex.setText(res.getString(R.string.unstated));
			}
		}
		//地区
		if(area.getProvince() != null && area.getCity() != null){
			tvArea.setText(area.getProvince()+area.getCity());
		}
		//个性签名
		if(userInfo.getSignature() != null){
			tvSignature.setText(userInfo.getSignature());
		}
	
		/**
		 * 通用控件
		 */
		tvTitle.setText(res.getString(R.string.personal_info));
		
		/**
		 * 绑定监听器
		 */
		btnTitleLeft.setWaveClickListener(this);
		
		btnUserHeadImage.setWaveClickListener(this);
		btnRealName.setWaveClickListener(this);
		btnLoginNum.setWaveClickListener(this);
		btnTwoDimensionCode.setWaveClickListener(this);
		btnSex.setWaveClickListener(this);
		btnArea.setWaveClickListener(this);
		btnSignature.setWaveClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnUserHeadImage:
			// Opens the head-image screen in FROM_USER_INFO mode with the icon URL read afresh
			// from LoginInfo, not the one shown at the last init.
			startActivity(new Intent(mContext,UserHeadImageActivity.class)
				.putExtra("select_mode", UserHeadImageActivity.FROM_USER_INFO)
				.putExtra("photo_url", User.getInstance().getLoginInfo().getIconUrl()));
			break;
		// The real name, login number, QR code, sex, area and signature rows register the listener
		// but have no action here.
		default:
			break;
		}
	}

}
