/*
 * Privacy-settings screen whose three option labels flip their selected state when tapped. That
 * state lives only in the views; nothing here loads or saves it, so it starts from the layout's
 * defaults whenever the activity is created. Back finishes the activity, and the two moments rows
 * have listeners but no case in onClick.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class PersonalPrivateActivity extends BaseActivity implements View.OnClickListener,WaveView.WaveClickListener{

	private Context mContext;
	
	private TextView tvTitle,tvNeedToValidate,tvSearchMeByPhone,tvAllowStrangerToSeeTenPhotos;
	private WaveView btnTitleLeft,btnNotAllowToSeeMyMoments,btnNotSeeSomeoneMoments;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		mContext = this;
		setContentView(R.layout.activity_personal_private);
		
		initUi();
	}
	
	public void initUi(){
		
		Resources res = getResources(); 
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		
		tvNeedToValidate = (TextView) findViewById(R.id.tvNeedToValidate);
		tvSearchMeByPhone = (TextView) findViewById(R.id.tvSearchMeByPhone);
		btnNotAllowToSeeMyMoments = (WaveView) findViewById(R.id.btnNotAllowToSeeMyMoments);
		btnNotSeeSomeoneMoments = (WaveView) findViewById(R.id.btnNotSeeSomeoneMoments);
		tvAllowStrangerToSeeTenPhotos = (TextView) findViewById(R.id.tvAllowStrangerToSeeTenPhotos);
		
		tvTitle.setText(res.getString(R.string.personal_private));
		
		// The three toggle labels use plain click listeners, which reach onClick and from there
		// setSelection.
		tvNeedToValidate.setOnClickListener(this);
		tvSearchMeByPhone.setOnClickListener(this);
		tvAllowStrangerToSeeTenPhotos.setOnClickListener(this);
		// This row gets both a plain click listener and a wave listener, while
		// btnNotSeeSomeoneMoments gets only the wave listener; neither has a case in onClick.
		btnNotAllowToSeeMyMoments.setOnClickListener(this);
		
		btnNotAllowToSeeMyMoments.setWaveClickListener(this);
		btnNotSeeSomeoneMoments.setWaveClickListener(this);
		btnTitleLeft.setWaveClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.tvNeedToValidate://需要验证
			setSelection(tvNeedToValidate);
			break;
		case R.id.tvSearchMeByPhone://通过手机号搜索
			setSelection(tvSearchMeByPhone);
			break;
		case R.id.tvAllowStrangerToSeeTenPhotos://允许陌生人查看十张照片
			setSelection(tvAllowStrangerToSeeTenPhotos);
			break;
		}
	}
	
	/**
	 * Inverts the view's selected flag, so a selected label becomes unselected and vice versa, and
	 * two taps restore the starting state.
	 */
	public void setSelection(View view){
		if(view.isSelected()){
			view.setSelected(false);
		}else{
			view.setSelected(true);
		}
	}
}
