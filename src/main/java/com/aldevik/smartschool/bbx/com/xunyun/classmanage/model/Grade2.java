/*
 * Gives one lazily created shared instance that reads grade rows from the local class_table2 table
 * through DataBaseTool. It only reads when the current identity is set and is not NONE.
 * getGradeName builds its list from getGradeData, and release drops the instance so that the next
 * getInstance call makes a new one.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存中的数据Grade2
 */
public class Grade2 {

	private static Grade2 instance;
	
	public static Grade2 getInstance()
	{
		if (instance == null) 
		{
			instance = new Grade2();
		}
		return instance;
	}
	
	/**
	 * 获取该年级的数据
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ClassSaveModel> getGradeData(Context context)
	{
		// This stays null, not an empty list, when the identity is null or NONE, so callers must
		// check for null.
		List<ClassSaveModel> classes = null;
		User.getInstance().getUserInfo();
		Identity.IdentityType role = Identity.getInstance().getIdentity();
		if (role != null && role != Identity.IdentityType.NONE) 
		{
			DataBaseTool tool = DataBaseTool.getInstance(context);
			classes = tool.select(ClassSaveModel.class, true, "class_table2",
					new String[]{"gradeId","gradeName"},
					null,null,null,null,null);
		}
		
		return classes;
	}
	
	/**
	 * 获取该用户的年级
	 * @param context
	 * @return
	 */
	public List<String> getGradeName(Context context)
	{
		List<String> gradeNames = null;
		List<ClassSaveModel> classes = getGradeData(context);
		if(classes != null&&!classes.isEmpty())
		{
			// Returns null for a null or empty query result, but returns an empty list when every
			// row has a null grade name.
			gradeNames = new ArrayList<String>();
			for (ClassSaveModel data : classes) 
			{
					if (data != null && data.getGradeName() != null) {
						gradeNames.add(data.getGradeName());
					}
			}
		}
		
		return gradeNames;
	}
	
	

	public static void release()
	{
		if (instance != null) 
		{
			instance = null;
		}
	}
}
