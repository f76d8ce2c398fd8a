/*
 * Variant of the grade and team model that loads from the Grade2 and Team2 caches instead of Grade
 * and Team, and reports the selected team name alone as the current class name. It keeps its own
 * lazily created instance, separate from the one Class.getInstance returns, so each has its own
 * data and selection indices. The index-based lookups and selection setters are inherited
 * unchanged.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldevik.smartschool.entity.Identity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import per.xjx.xand.core.application.Application;

public class Class2 extends Class {
    /**
     * Hides the parent's instance field, so the two singletons never share state.
     */
    private static Class2 instance;
    /**
     * 单例获取方法。
     */
    public static Class2 getInstance (Context context) {
        if (instance == null) {
            instance = new Class2(context.getApplicationContext());
        }
        return instance;
    }

    public static Class2 getInstance () {
        if (instance == null) instance = new Class2(Application.getAppInstance());
        return instance;
    }

    /**
     * 调用父类构造器。
     * @param context
     */
    protected Class2 (Context context) {
        // Because build is overridden, this call runs Class2.build, so the instance is filled from
        // Grade2 and Team2 before the constructor returns.
        super(context);
    }

    /**
     * Unlike the parent, this never returns null: it returns the team name at the current indices,
     * or the empty string when the grade or team cannot be resolved, whatever the identity or
     * context.
     */
    @Override
    public String getCurrentClassName (Context context) {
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

        if (context != null
                && gradeName != null
                && !TextUtils.isEmpty(gradeName)
                && teamName != null
                && !TextUtils.isEmpty(teamName)
                && Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            String s = gradeName + teamName;
        }

        // 始终返回班级名称
        return teamName;
    }

    /**
     * Same reset and reload steps as the parent's build, reading Grade2 and Team2; a grade without
     * an id or without a cached team list gets no map entry.
     */
    @Override
    public void build (Context context) {
        if (grades == null) {
            grades = new ArrayList<ClassSaveModel>();
        }

        if (teams == null) {
            teams = new LinkedHashMap<String, ArrayList<ClassSaveModel>>();
        }

        grades.clear();

        if (teams.size() > 0) {
            Set<String> keySet = teams.keySet();
            for (String key : keySet) {
                if (teams.get(key) == null) continue;
                else teams.get(key).clear();
            }
        }

        teams.clear();

        setGradeSelection(0);
        setTeamSelection(0);

        // 从缓存加载年级数据
        Grade2 grade = Grade2.getInstance();
        ArrayList<ClassSaveModel> gradeCache = (ArrayList<ClassSaveModel>) grade.getGradeData(context);
        if (gradeCache != null && gradeCache.size() > 0) {
            for (ClassSaveModel item : gradeCache) {
                if (item == null) continue;
                grades.add(item);
            }
        }

        Team2 team = Team2.getInstance();
        for (ClassSaveModel gradeCacheItem : grades) {
            if (gradeCacheItem == null || gradeCacheItem.getGradeId() == null) continue;
            ArrayList<ClassSaveModel> list = (ArrayList<ClassSaveModel>) team.getTeams(context, gradeCacheItem.getGradeId());
            if (list == null) continue;
            teams.put(gradeCacheItem.getGradeId(), list);
        }
    }
}
