/*
 * Pager adapter with exactly two ArchiveMembersFragment pages for one department's teacher-archive
 * statistics. When restoring, the constructor reads fragment tags from the saved state keys and
 * reuses those fragments instead of creating new ones. updateFragmentData splits a department's
 * data into finished and unfinished teachers. It pushes each group into its page as parallel lists
 * of names and icons.
 */
package com.aldevik.smartschool.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.activity.teacherarchive.TeacherArchiveStatisticsActivity;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatisticsData;
import com.aldevik.smartschool.fragment.teacherarchive.ArchiveMembersFragment;

import java.util.ArrayList;

/**
 * 部门教师档案统计的两页：第 0 页已完成，第 1 页未完成。页面由保存的状态重建时，沿用按标签找回的两页
 */
public class TeacherArchiveStatisticsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array length fixes the page count at two, and getCount returns it.
     */
    private ArchiveMembersFragment[] pages = new ArchiveMembersFragment[2];

    public TeacherArchiveStatisticsPagerAdapter(FragmentManager fm, Bundle savedInstanceState) {
        super(fm);
        String[] keys = {TeacherArchiveStatisticsActivity.SAVE_INSTANCE_POSITIVE_TAG, TeacherArchiveStatisticsActivity.SAVE_INSTANCE_NEGATIVE_TAG};
        for (int i = 0; i < pages.length; i++) {
            // The saved bundle holds the fragment tags under the activity's keys. Without state,
            // or if no fragment of the right type is found, a new fragment is used.
            Fragment restored = savedInstanceState == null ? null : fm.findFragmentByTag(savedInstanceState.getString(keys[i]));
            pages[i] = restored instanceof ArchiveMembersFragment ? (ArchiveMembersFragment) restored : new ArchiveMembersFragment();
        }
    }

    /**
     * 换成另一个部门的统计；data 为 null 时两页都清空
     */
    public void updateFragmentData(TeacherArchiveStatisticsData data, boolean refresh) {
        // Index 0 gets the finished teachers and index 1 the unfinished, matching page order.
        setPage(pages[0], data == null ? null : data.getFinish());
        setPage(pages[1], data == null ? null : data.getUnFinish());
        if (refresh) {
            // Notifying is left to the caller, so the pages can be filled before the adapter is
            // attached.
            notifyDataSetChanged();
        }
    }

    private static void setPage(ArchiveMembersFragment page, ArrayList<Teachers> teachers) {
        // The names and icons lists are parallel: entry i of each belongs to the same teacher. A
        // null group gives two empty lists, which clears the page.
        ArrayList<String> names = new ArrayList<String>(), icons = new ArrayList<String>();
        if (teachers != null) {
            for (Teachers teacher : teachers) {
                names.add(teacher.getName());
                icons.add(teacher.getIcon());
            }
        }
        page.setMembers(names, icons);
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
