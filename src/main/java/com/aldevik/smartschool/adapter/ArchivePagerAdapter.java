/*
 * Two-page pager adapter for a class's archive summary: page 0 lists the students who finished and
 * page 1 those who did not. Both fragments are created once and reused, and notifyDataChanged
 * pushes new names and icon addresses into them without replacing the pages.
 */
package com.aldevik.smartschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.entity.archive.ArchiveSummary;
import com.aldevik.smartschool.fragment.teacherarchive.ArchiveMembersFragment;

import java.util.ArrayList;

/**
 * 班级学生档案统计的两页：第 0 页已完成，第 1 页未完成
 */
public class ArchivePagerAdapter extends FragmentPagerAdapter {

    /**
     * The same two fragment instances serve every class, so getItem never creates new ones.
     */
    private ArchiveMembersFragment[] pages = {new ArchiveMembersFragment(), new ArchiveMembersFragment()};

    public ArchivePagerAdapter(FragmentManager fm, ArchiveSummary data) {
        super(fm);
        notifyDataChanged(data);
    }

    /**
     * 换成另一个班级的统计
     */
    public void notifyDataChanged(ArchiveSummary data) {
        setPage(pages[0], data == null ? null : data.getFinished());
        setPage(pages[1], data == null ? null : data.getUnfinished());
    }

    private static void setPage(ArchiveMembersFragment page, ArrayList<MemberStudent> students) {
        // Names and icons are parallel lists in student order; a null list or null summary gives
        // the page empty lists, not null.
        ArrayList<String> names = new ArrayList<String>(), icons = new ArrayList<String>();
        if (students != null) {
            for (MemberStudent student : students) {
                names.add(student.getName());
                icons.add(student.getUserIcon());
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
