/*
 * Keeps the current user's children in one shared instance: the raw list plus parallel lists of
 * names, team ids, team names, grade names, user ids and school ids, where index i in each list
 * refers to the same child. build fills all of them in one pass from the given list. The
 * index-based getters return a default when the position is out of range. Other getters hand out
 * the live internal lists, so callers see later rebuilds.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * class description : 孩子信息 集合类。采用 单例设计
 * <br>所有涉及到孩子信息的集中操作全部集中在这里进行管理
 * <br>同时也对外提供了对孩子信息的集中访问接口
 * */
public class Children {
    // 单例
    private volatile static Children instance;

    /**
     * build fills all six lists together, so their sizes match unless a setter later replaces one
     * of them.
     */
    private ArrayList<String> childNames = new ArrayList<>();		// 孩子名称
    private List<Integer> childTeamIds = new ArrayList<>();			// 孩子班级id
    private ArrayList<String> childGradeNames = new ArrayList<>();	// 孩子年级名称
    private ArrayList<String> childTeamNames = new ArrayList<>();	// 孩子班级名称
    private List<Integer> childUserIds = new ArrayList<>();			// 孩子用户id
    private List<Integer> childSchoolIds = new ArrayList<>();		// 孩子学校id

    private List<ChildrenWithSchool> childrenList = new ArrayList<>();	// 孩子信息列表

    private Children () {}

    /**
     * 获取孩子信息管理类的单例。
     * @return
     */
    public static Children getInstance () {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized(Children.class) {
                if (instance == null) {
                    instance = new Children();
                }
            }
        }
        return instance;
    }

    /**
     * 构建孩子信息集合数据。
     * @param childList 孩子数据模型集合。
     */
    public void build (List<ChildrenWithSchool> childList) {
        // Null or empty input returns before anything is cleared, so the previous children stay in
        // place.
        if (childList == null || childList.isEmpty()) return;

        // The lists are cleared in place rather than replaced, so a list handed out earlier, or
        // one passed to setChildUserIds or setChildSchoolIds, is emptied and refilled as well.
        childNames.clear();
        childTeamIds.clear();
        childTeamNames.clear();
        childGradeNames.clear();
        childUserIds.clear();
        childSchoolIds.clear();

        // The caller's list itself is kept, not copied.
        childrenList = childList;

        for (ChildrenWithSchool child : childList) {
            childNames.add(child.getName());

            // 班级名称、年级名称
            childTeamNames.add(child.getTeamName());
            childGradeNames.add(child.getGradeName());

            childTeamIds.add(child.getTeamId());

            // 额外添加
            childUserIds.add(child.getUserId());
            childSchoolIds.add(child.getSchoolId());
        }
    }

    /**
     * 获取孩子名称数据列表。
     * @return
     */
    public ArrayList<String> getChildNamesList () {
        return childNames;
    }

    /**
     * 获取指定小孩的班级id。
     * @param selectIdx
     * @return
     */
    public int getChildTeamId (int selectIdx) {
        // Returns 0 for an empty list or an index outside 0..size-1; with two children, index 2 or
        // -1 both give 0.
        return childTeamIds.isEmpty() ? 0 : (selectIdx >= 0 && selectIdx < childTeamIds.size()) ? childTeamIds.get(selectIdx) : 0;
    }

    /**
     * 获取孩子班级名称。
     * @param selectIdx 孩子选择下标。
     * @return 班级名称
     */
    public String getChildTeamName (int selectIdx) {
        // Same bounds rule as getChildTeamId, with the empty string as the default.
        return childTeamNames.isEmpty() ? "" : (selectIdx >= 0 && selectIdx < childTeamNames.size()) ? childTeamNames.get(selectIdx) : "";
    }

    /**
     * 获取孩子班级id列表
     * @return
     */
    public List<Integer> getChildTeamIds () {
        return childTeamIds;
    }

    /** 获取孩子用户id列表 */
    public List<Integer> getChildUserIds() {
        return childUserIds;
    }

    /** 设置孩子用户id列表 */
    public void setChildUserIds(List<Integer> childUserIds) {
        this.childUserIds = childUserIds;
    }

    /** 获取孩子学校id列表 */
    public List<Integer> getChildSchoolIds() {
        return childSchoolIds;
    }

    /** 设置孩子学校id列表 */
    public void setChildSchoolIds(List<Integer> childSchoolIds) {
        this.childSchoolIds = childSchoolIds;
    }

    /** 获取孩子信息集合列表 */
    public List<ChildrenWithSchool> getChildrenList() {
        return childrenList;
    }

    /** 设置孩子信息列表 */
    public void setChildrenList(List<ChildrenWithSchool> childrenList) {
        this.childrenList = childrenList;
    }

    /**
     * 释放当前管理类占用的内存资源。
     */
    public static void release () {
        // Drops the shared instance; the next getInstance builds a new, empty one, while holders
        // of the old reference keep its data.
        if (instance != null) {
            instance = null;
        }
    }
}
