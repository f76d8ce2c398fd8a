/*
 * Reads the distinct grade entries of the locally cached class table, but only while a real
 * identity is set.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;

import java.util.List;

/**
 * 本地缓存中的年级数据（表class_table）
 */
public class Grade {

	private static Grade instance;

	/**
	 * Created on the first call and reused afterwards; the object holds no state, so any instance
	 * would behave alike.
	 */
	public static Grade getInstance()
	{
		if (instance == null)
		{
			instance = new Grade();
		}
		return instance;
	}

	/**
	 * 获取年级数据（不重复的gradeId、gradeName），没有身份时返回null
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ClassSaveModel> getGradeData(Context context)
	{
		List<ClassSaveModel> classes = null;
		Identity.IdentityType role = Identity.getInstance().getIdentity();
		// A null identity and IdentityType.NONE both skip the query, so callers receive null, not
		// an empty list, and must check for it.
		if (role != null && role != Identity.IdentityType.NONE)
		{
			classes = DataBaseTool.getInstance(context).select(ClassSaveModel.class, true, "class_table",
					new String[]{"gradeId","gradeName"},
					null,null,null,null,null);
		}
		return classes;
	}
}
