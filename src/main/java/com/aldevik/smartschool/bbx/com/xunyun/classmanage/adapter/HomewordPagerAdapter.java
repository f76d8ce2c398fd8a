package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.HomeWordSubjectFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.HomeWordTimeFragment;

/**
 * Keeps both page fragments for the adapter's whole life, so getItem always hands back these same
 * two instances and never a new one.
 */
public class HomewordPagerAdapter extends FragmentPagerAdapter{
	private HomeWordTimeFragment htf;// 按时间显示的fragment
	private HomeWordSubjectFragment tsf;// 按学科显示的fragment

	/**
	 * 构造方法，用于构造时对fragment进行实例化
	 * @param fm 用于查找已存在fragment的FragmentManager
	 * @param teamId 班级ID
	 * @param savedInstanceState 保存的状态，包含两个fragment的tag，为空表示不需要恢复
	 */
	public HomewordPagerAdapter(FragmentManager fm, String teamId,Bundle savedInstanceState) {
		super(fm);
		// 恢复activity的时候两个fragment已存在，取回原来的fragment实例
		if (savedInstanceState != null) {
			String time_tag = savedInstanceState.getString("time_fragment_tag");
			if(time_tag!=null){
				// The cast holds only if the saved tag still names a HomeWordTimeFragment; a
				// missing fragment gives null and a new one is made below.
				htf = (HomeWordTimeFragment) fm.findFragmentByTag(time_tag);
			}
			String subject_tag = savedInstanceState.getString("subject_fragment_tag");
			if(subject_tag!=null){
				tsf = (HomeWordSubjectFragment) fm.findFragmentByTag(subject_tag);
			}
		}
		// fragment实例为空，进行新的实例化工作
		if (htf == null) {
			htf = new HomeWordTimeFragment();
		}
		if (tsf == null) {
			tsf = new HomeWordSubjectFragment();
		}
		// Runs on both restored and new fragments, so a restored fragment gets the team ID passed
		// in now, not the one it held before.
		htf.setTeamId(teamId);
		tsf.setTeamId(teamId);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gets the subject fragment; getCount keeps positions at 0 and
		// 1.
		if (position == 0) {
			return htf;
		}else{
			return tsf;
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	// 设置新的班级ID，将班级ID传递给两个fragment，并且刷新两个fragment
	public void setTeamId(String teamId,int position){
		htf.setTeamId(teamId);
		tsf.setTeamId(teamId);
		updateFragment(true,position);
	}
	
	
	// update 方法，功能是让对应的fragment对数据进行更新
	/**
	 * @param isAll　boolean值，true表示刷新两个fragment，false表示只刷新下标position之外的另一个fragment
	 * @param position fragment的下标，isAll为false时使用
	 */
	public void updateFragment(boolean isAll, int position) {
		// setNeedRequest(true) comes before requestServer() in every branch, so the flag is
		// already set when the request runs.
		if (isAll) {
			htf.setNeedRequest(true);
			tsf.setNeedRequest(true);
			htf.requestServer();
			tsf.requestServer();
		} else {
			// With isAll false, the page at position is skipped and only the other page reloads.
			if (position == 0) {
				tsf.setNeedRequest(true);
				tsf.requestServer();				
			}else{
				htf.setNeedRequest(true);
				htf.requestServer();
			}
		}
	}
}
