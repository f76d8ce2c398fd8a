/*
 * Reads the classes of one grade from the locally cached class table, guarded by login state.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;

import java.util.List;

/**
 * 本地缓存中的班级数据（表class_table）
 */
public class Team {

	private static Team instance;

	/**
	 * Created on the first call and reused; the object holds no state between calls.
	 */
	public static Team getInstance()
	{
		if (instance == null)
		{
			instance = new Team();
		}
		return instance;
	}

	/**
	 * 获取年级下的班级，没有登录用户或年级id为空时返回null
	 * @param context
	 * @param gradeId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ClassSaveModel> getTeams(Context context, String gradeId)
	{
		List<ClassSaveModel> classes = null;
		UserInfo user = User.getInstance().getUserInfo();
		Identity.IdentityType role = Identity.getInstance().getIdentity();
		// The query runs only when a user is present with a non-zero id, an identity exists and
		// gradeId is non-empty. Unlike Grade, IdentityType.NONE is not excluded here. Any failed
		// check returns null, so callers must tell null apart from an empty list.
		if (user != null && user.getUserId() != 0 && role != null && !TextUtils.isEmpty(gradeId))
		{
			classes = DataBaseTool.getInstance(context).select(ClassSaveModel.class, true, "class_table",
					null,
					new String[]{"gradeId"}, new String[]{gradeId}, null, null, null);
		}
		return classes;
	}
}
