/*
 * Lets the user pick a grade and then a team from a two-list drop-down popup, and keeps the last
 * choice for callers to read. The field initializers fill the starting state from the shared Class
 * singleton: the first grade, its team list and the id of its first team. Tapping a grade stores
 * it and swaps the popup's team list to that grade's teams. Tapping a team resolves the team's id
 * from the stored grade index and the tapped position, passes the id to the optional callback and
 * closes the popup. Callers read the results through the three getters.
 */
package com.aldevik.smartschool.helper;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;

import java.util.ArrayList;
import java.util.List;

import per.xjx.xand.libs.callback.CallBack;

/**
 * 封装了年级，班级选择的帮助类
 */
@SuppressWarnings("ALL")
public final class GradeSelectHelper {
    /**
     * These initializers run before the constructor body. They read index 0 of both lists, so an
     * empty grade or team list throws while the helper is being constructed.
     */
    ArrayList<String> gradeNames = Class.getInstance().getGradeNames();
    ArrayList<String> teamNames = Class.getInstance().getCurreamTeamNames();
    /**
     * This is the index into gradeNames of the chosen grade, and both team-id lookups depend on
     * it.
     */
    int gradeSelection = 0;
    String teamId = Class.getInstance().getTeamId(0, Class.getInstance().getGradeId(gradeSelection));
    private Activity context;
    SelectGradeTeamPopupWindow selectGradeTeamPop;
    String gradeName = gradeNames.get(0);
    String teamName = teamNames.get(0);
    CallBack<String> teamIdCallback;/*对外返回的结果，如果不需要的话，可以不传*/

    public GradeSelectHelper(Activity context, CallBack<String> teamIdCallback) {
        this.context = context;
        this.teamIdCallback = teamIdCallback;
    }

    /**
     * 显示年级班级选择
     *
     * @param view
     */
    public void showGradeSelectPopupWindow(View view) {
        // A new popup is built on every show; the grade highlight follows the stored grade, while
        // the team highlight returns to index 0 and the stored team stays as picked last.
        initSelectGradeTeamPop(gradeNames, teamNames);
        selectGradeTeamPop.showAsDropDown(view);
    }

    private void initSelectGradeTeamPop(List<String> gradeList, List<String> teamList) {
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(context, gradeList, teamList,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Only grade state changes here. teamName and teamId keep the earlier team
                        // until a team is tapped, so the getters can return a new grade name
                        // together with the old team.
                        gradeSelection = position;
                        gradeName = gradeNames.get(gradeSelection);
                        Class classObj = Class.getInstance();
                        String gradeId = classObj.getGradeId(gradeSelection);
                        teamNames = classObj.getTeamNames(gradeId);
                        selectGradeTeamPop.setTeams(teamNames);
                        selectGradeTeamPop.setTeamsClickId(0);
                    }
                }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // At this point teamNames is the list for the grade tapped last, so position
                // indexes the same list the popup is showing.
                teamName = teamNames.get(position);
                selectGradeTeamPop.setTeamsClickId(position);
                Class classObject = Class.getInstance(context);
                // The id is looked up by position within the stored grade. Grade index 1 with team
                // position 2 gives the third team of the second grade.
                teamId = classObject.getTeamId(position, classObject.getGradeId(gradeSelection));
                if (teamIdCallback != null) {
                    teamIdCallback.onCallBack(teamId);
                }
                selectGradeTeamPop.dismiss();
            }
        });
        // The team list passed in is teamNames, which already belongs to the stored grade, so the
        // highlighted grade and the listed teams agree.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(0);
    }

    /**
     * Each getter returns the value from the last tap, or index 0 of the lists before any tap.
     */
    public String getGradeName() {
        return this.gradeName;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public String getTeamId() {
        return this.teamId;
    }
}
