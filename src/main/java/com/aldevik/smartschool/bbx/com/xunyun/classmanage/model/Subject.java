/*
 * Loads every row of the local teacher_subject table into one shared list. The first getInstance
 * call builds the list using the application context. Later calls return the same object without
 * reloading and ignore their context, so build must be called again to pick up table changes.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目管理模型，单例设计：缓存本地表 teacher_subject 中当前身份的科目。
 */
public class Subject {
    private static Subject instance;

    private ArrayList<SubjectModel> subjects = new ArrayList<SubjectModel>();	// 科目数据

    private Subject (Context context) {
        build(context);
    }

    /**
     * 获取单例对象。
     */
    public static Subject getInstance (Context context) {
        if (instance == null) {
            instance = new Subject(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 从本地表重新加载科目数据。
     */
    public void build (Context context) {
        List<SubjectModel> list = DataBaseTool.getInstance(context).select(SubjectModel.class, true,
                "teacher_subject", null, null, null, null, null, null);
        // Clearing first makes build replace the list rather than append, so repeated calls do not
        // duplicate subjects.
        subjects.clear();
        subjects.addAll(list);
    }
}
