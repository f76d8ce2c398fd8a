/*
 * Holds the grades, and for each grade id the teams, that the class-management screens choose
 * from, loaded from the Grade and Team caches, together with the selected grade and team indices.
 * build clears everything and reloads it, and the constructor runs it, so a new instance is
 * already filled. Lookups chain through the selections: the grade index picks a grade id, that id
 * keys the team list, and the team index picks within it. One lazily created instance is shared;
 * release empties it and drops it so the next getInstance reloads.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldevik.smartschool.entity.Identity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import per.xjx.xand.core.application.Application;

/**
 * 年级、班级管理模型，单例设计。初始化数据列表，数据缓存。
 */
public class Class {
    private static Class instance;

    protected ArrayList<ClassSaveModel> grades;								// 年级数据
    /**
     * Keyed by grade id; the LinkedHashMap keeps the order in which build walked the grades.
     */
    protected LinkedHashMap<String, ArrayList<ClassSaveModel>> teams;		// 班级数据

    protected int gradeSelection = 0;			// 年级选择下标
    protected int teamSelection = 0;			// 班级选择下标

    /**
     * build can be overridden and is called from here, so a subclass's build runs before the
     * subclass's own constructor body.
     */
    protected Class (Context context) {
        build(context);
    }

    /**
     * 获取单例对象。
     * @param context
     * @return
     */
    public static Class getInstance (Context context) {
        if (instance == null) {
            // Only the first call's context is used; later calls return the existing instance
            // whatever context is passed.
            instance = new Class(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取单例。
     * @return
     */
    public static Class getInstance () {
        if (instance == null) { instance = new Class(Application.getAppInstance()); }
        return instance;
    }

    /**
     * 数据初始化以及刷新方法。
     * @param context
     */
    public void build (Context context) {
        if (grades == null) {
            grades = new ArrayList<ClassSaveModel>();
        }

        if (teams == null) {
            teams = new LinkedHashMap<String, ArrayList<ClassSaveModel>>();
        }

        // Inner team lists are cleared in place before the map is emptied, so any list returned
        // earlier by getTeams or getCurrentTeams becomes empty.
        grades.clear();

        if (teams.size() > 0) {
            Set<String> keySet = teams.keySet();
            for (String key : keySet) {
                if (teams.get(key) == null) continue;
                else teams.get(key).clear();
            }
        }

        teams.clear();

        // Selections return to 0; the setters skip the write when the value is already 0.
        setGradeSelection(0);
        setTeamSelection(0);

        // 从缓存加载年级数据
        Grade grade = Grade.getInstance();
        ArrayList<ClassSaveModel> gradeCache = (ArrayList<ClassSaveModel>) grade.getGradeData(context);
        if (gradeCache != null && gradeCache.size() > 0) {
            for (ClassSaveModel item : gradeCache) {
                if (item == null) continue;
                grades.add(item);
            }
        }

        Team team = Team.getInstance();
        // A grade without an id stays in grades but gets no teams, and a null cached team list
        // also leaves its grade without a map entry, so getTeams returns null for that grade.
        for (ClassSaveModel gradeCacheItem : grades) {
            if (gradeCacheItem == null || gradeCacheItem.getGradeId() == null) continue;
            ArrayList<ClassSaveModel> list = (ArrayList<ClassSaveModel>) team.getTeams(context, gradeCacheItem.getGradeId());
            if (list == null) continue;
            teams.put(gradeCacheItem.getGradeId(), list);
        }
    }

    /**
     * 获取年级数据。
     * @return
     */
    public ArrayList<ClassSaveModel> getGrades () {
        return grades;
    }

    public ArrayList<String> getGradeNames () {
        // Returns null, not an empty list, when there are no grades. Grades with a null name are
        // skipped, so positions here match positions in grades only when every grade has a name.
        ArrayList<String> gradeNames = grades == null || grades.size() <= 0 ? null : new ArrayList<String>();
        if (gradeNames == null) return null;

        for (ClassSaveModel grade : grades) {
            if (grade == null || grade.getGradeName() == null) continue;
            gradeNames.add(grade.getGradeName());
        }

        return gradeNames;
    }

    /**
     * 获取指定年级id。
     * @param position 年级选项下标。
     * @return
     */
    public String getGradeId (int position) {
        // An index outside 0..size-1, a null list or a null entry gives null.
        return grades == null || position < 0 || position >= grades.size() || grades.get(position) == null ? null : grades.get(position).getGradeId();
    }

    /**
     * 获取当前年级id。
     * @return
     */
    public String getCurrentGradeId () {
        return getGradeId(gradeSelection);
    }

    /**
     * 获取选择年级下标。
     * @return
     */
    public int getGradeSelection() {
        return gradeSelection;
    }

    /**
     * 为年级选择下标赋值。
     * @param gradeSelection 年级选择下标。
     */
    public void setGradeSelection(int gradeSelection) {
        // Negative values are ignored and there is no upper bound check. Example: with three
        // grades and selection 2, passing -1 keeps 2, while passing 9 stores 9 and
        // getCurrentGradeId then returns null.
        if (gradeSelection < 0 || gradeSelection == this.gradeSelection) return;
        this.gradeSelection = gradeSelection;
    }

    /**
     * 获取指定年级下的班级数据。
     * @param gradeId 年级id。
     * @return
     */
    public ArrayList<ClassSaveModel> getTeams (String gradeId) {
        return gradeId == null || teams == null || !teams.containsKey(gradeId) ? null : teams.get(gradeId);
    }

    /**
     * 获取当前年级下的班级数据。
     * @return
     */
    public ArrayList<ClassSaveModel> getCurrentTeams () {
        return getTeams(getCurrentGradeId());
    }

    /**
     * 获取对应年级下的班级名称列表。
     * @param gradeId
     * @return
     */
    public ArrayList<String> getTeamNames (String gradeId) {
        ArrayList<ClassSaveModel> teamDatas = getTeams(gradeId);
        ArrayList<String> classNames = teamDatas != null && teamDatas.size() > 0 ? new ArrayList<String>() : null;
        if (classNames == null) return classNames;
        for (ClassSaveModel team : teamDatas) {
            if (team == null || team.getName() == null) continue;
            classNames.add(team.getName());
        }
        return classNames;
    }

    /**
     * 获取当前年级下的班级名称列表
     * @return
     */
    public ArrayList<String> getCurreamTeamNames () {
        return getTeamNames(getCurrentGradeId());
    }

    /**
     * 获取全部班级数据。
     * @return
     */
    public ArrayList<ClassSaveModel> getAllTeams () {
        ArrayList<ClassSaveModel> mTeams = new ArrayList<>();

        if (teams != null && !teams.isEmpty()) {
            for (String gradId : teams.keySet()) {
                // Teams are flattened in grade order, then list order; build never stores a null
                // list, so each lookup here yields a list.
                for (ClassSaveModel team : teams.get(gradId)) {
                    if (team == null) continue;
                    mTeams.add(team);
                }
            }
        }

        return mTeams;
    }

    /**
     * 获取指定年级下的班级id。
     * @param position 班级下标
     * @param gradeId 年级id
     * @return
     */
    public String getTeamId (int position, String gradeId) {
        ArrayList<ClassSaveModel> teamDatas = getTeams(gradeId);
        // The check position > size - 1 is the same bound as position >= size.
        return teamDatas == null || position < 0 || position > teamDatas.size() - 1 || teamDatas.get(position) == null? null : teamDatas.get(position).getId();
    }

    /**
     * 获取当前年级下的班级id。
     * @return
     */
    public String getCurrentTeamId () {
        return getTeamId(teamSelection, getCurrentGradeId());
    }

    /**
     * 获取班级选项下标。
     * @return
     */
    public int getTeamSelection() {
        return teamSelection;
    }

    /**
     * 为班级选项下标赋值。
     * @param teamSelection 班级选项下标。
     */
    public void setTeamSelection(int teamSelection) {
        if (teamSelection < 0 || teamSelection == this.teamSelection) return;
        this.teamSelection = teamSelection;
    }

    /**
     * 获取当前选择的班级名称。
     * @param context
     * @return
     */
    public String getCurrentClassName (Context context) {
        // Builds the display name from the names at the current indices; an index out of range
        // leaves that part empty.
        String gradeName = "";
        ArrayList<String> gradeNames = getGradeNames();
        int gradeSelection = getGradeSelection();
        if(gradeNames != null && gradeNames.size() > 0 && gradeSelection >= 0 && gradeSelection < gradeNames.size()) {
            gradeName = gradeNames.get(gradeSelection);
        }

        String teamName = "";
        ArrayList<String> teamNames = getCurreamTeamNames();
        int teamSelection = getTeamSelection();
        if(teamNames != null && teamNames.size() > 0 && teamSelection >= 0 && teamSelection < teamNames.size()) {
            teamName = teamNames.get(teamSelection);
        }

        String name = null;

        if (context == null) return name;
        // Returns null when the context is null or either part is empty.
        if (gradeName == null
                || TextUtils.isEmpty(gradeName)
                || teamName == null
                || TextUtils.isEmpty(teamName)) {
            return name;
        }

        Identity identity = Identity.getInstance();
        // Students get only the grade name; every other identity gets grade and team joined with
        // no separator, so "Grade 3" and "Class 2" give "Grade 3Class 2".
        if (identity.getIdentity() == Identity.IdentityType.STUDENT) {
            name = gradeName;
        } else {
            name = gradeName + teamName;
        }

        return name;
    }

    /**
     * Clears the inner team lists and both containers, then sets them to null; a caller still
     * holding this instance afterwards gets null from getGrades and from the name lookups.
     */
    private void insideRelease () {
        if (grades != null) {
            grades.clear();
            grades = null;
        }
        if (teams != null) {
            if (teams.size() > 0) {
                Set<String> keySet = teams.keySet();
                for (String key : keySet) {
                    if (teams.get(key) == null) continue;
                    else teams.get(key).clear();
                }
            }
            teams.clear();
            teams = null;
        }
    }

    /**
     * 释放内存
     */
    public static void release () {
        // Only this class's own instance is dropped; the next getInstance builds and loads a new
        // one.
        if (instance != null) {
            instance.insideRelease();
            instance = null;
        }
    }
}
