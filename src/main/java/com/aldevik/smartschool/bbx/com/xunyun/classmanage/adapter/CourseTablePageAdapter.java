/*
 * Serves two tab fragments for one class: a course table at position 0 and a course-change page at
 * any other position. Both are created once in the constructor and kept in public fields. The tab
 * count depends on the current user's identity. setTeamId and setTeamName forward to both
 * fragments so they stay on the same class.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ChangeCourseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.CourseTableFragment;
import com.aldevik.smartschool.entity.Identity;

/**
 * 课表的适配器。
 */
public class CourseTablePageAdapter extends FragmentPagerAdapter {
    public ChangeCourseFragment ccf;
    public CourseTableFragment ctf;

    public CourseTablePageAdapter(FragmentManager fm, String teamId) {
        super(fm);
        ccf = new ChangeCourseFragment();
        ctf = new CourseTableFragment();
        ccf.setTeamId(teamId);
        ctf.setTeamId(teamId);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result;
        if (position == 0){
            result = ctf;
        } else {
            result = ccf;
        }
        return result;
    }

    @Override
    public int getCount() {
        // Head teachers, parents and students get both tabs. Any other identity gets a count of 1,
        // so only the course table at position 0 is reachable.
        int result = 2;
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER
                && Identity.getInstance().getIdentity() != Identity.IdentityType.PARENT
                && Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
            result = 1;
        }
        return result;
    }

    /**
     * Both fragments get the new id, but only the one at the given tab position reloads right
     * away.
     */
    public void setTeamId(String teamId, int position){
        ctf.setTeamId(teamId);
        ccf.setTeamId(teamId);
        if (position == 0){
            ctf.requestServer();
        } else {
            ccf.requestServer();
        }
    }

    public void setTeamName(String teamName) {
        ctf.setTeamName(teamName);
        ccf.setTeamName(teamName);
    }

}
