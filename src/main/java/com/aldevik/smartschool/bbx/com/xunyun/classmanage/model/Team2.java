/*
 * Gives one lazily created shared instance that reads class rows from the local class_table2 table
 * through DataBaseTool. Rows are filtered either by grade id or by the current user's id together
 * with the role id. getTeamNames builds on getTeams and keeps only the non-null names, and release
 * clears the instance.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存中的数据Team2
 */
public class Team2 {

	private static Team2 instance;
	
	public static Team2 getInstance()
	{
		if (instance == null) 
		{
			instance = new Team2();
		}
		return instance;
	}
	
	/**
	 * 获取班级
	 * @param context
	 * @param gradeId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ClassSaveModel> getTeams(Context context,String gradeId)
	{
		List<ClassSaveModel> classes = null;
		UserInfo user = User.getInstance().getUserInfo();
		Identity.IdentityType role = Identity.getInstance().getIdentity();
		// The query runs only with a user whose id is not 0, a role, and a non-empty grade id;
		// otherwise the result is null.
		if (user != null && user.getUserId() != 0 && role != null && gradeId != null && !TextUtils.isEmpty(gradeId)) 
		{
			DataBaseTool tool = DataBaseTool.getInstance(context);
			Log.v("userId", String.valueOf(user.getUserId()));
			Log.v("role", role.getId());
			Log.v("gradeId", gradeId);
			classes = tool.select(ClassSaveModel.class, true, "class_table2",
					null,
					new String[]{"gradeId"},new String[]{gradeId},null,null,null);
		}
		return classes;
	}

	/**
	 * 根据用户信息获得班级
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ClassSaveModel> getTeamByIdentity(Context context)
	{
		List<ClassSaveModel> classes = null;
		UserInfo user = User.getInstance().getUserInfo();
		Identity.IdentityType role = Identity.getInstance().getIdentity();
		// Unlike getTeams, this does not require a non-zero user id, so a user id of 0 is still
		// sent as the string "0" together with the role id.
		if (user != null  && role != null ) 
		{
			DataBaseTool tool = DataBaseTool.getInstance(context);
			classes = tool.select(ClassSaveModel.class, true, "class_table2",
					null,
					new String[]{"userId", "currentRoleCode"},
					new String[]{String.valueOf(user.getUserId()),role.getId()},null,null,null);
		}
		return classes;
	}

	/**
	 * 获取班级名称
	 * @param gradeId
	 * @return
	 */
	public List<String> getTeamNames(Context context,String gradeId)
	{
		List<String> teamNames = new ArrayList<String>();
		List<ClassSaveModel> classes = getTeams(context,gradeId);
		if(classes != null&&!classes.isEmpty())
		{
			for (ClassSaveModel data : classes) 
			{
					if (data != null && data.getName() != null) {
						teamNames.add(data.getName());
					}
			}
		}else
		{
			// Switches back to null when the query returned nothing, so callers get null for no
			// rows but an empty list when every row has a null name.
			teamNames = null;
		}
		return teamNames;
	}
	

	public static void release()
	{
		if (instance != null) 
		{
			instance = null;
		}
	}
}
