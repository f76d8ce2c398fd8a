/*
 * Feeds an ExpandableListView where each group is one grade's AttanceDetailInfo and its children
 * are that entry's team attendance list. setData swaps in the caller's list and refreshes, and the
 * count and lookup methods all index that one list. The two view methods inflate and cache
 * holders, then fill group rows with per-grade late, absent, early-leave and leave counts and
 * child rows with the same counts per team. Group rows also switch an open/close icon on the
 * expanded flag, and child rows alternate two background colors.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.classform.AttanceDetailInfo;

import java.util.ArrayList;

/**
 * 出勤记录的adapter
 */
public class AttanceDetailAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty so counts are 0 before the first setData.
     */
    private ArrayList<AttanceDetailInfo> groupDatas = new ArrayList<AttanceDetailInfo>();

    public AttanceDetailAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setData(ArrayList<AttanceDetailInfo> datas) {
        // Stores the caller's list itself, not a copy, so later changes to it appear on the next
        // refresh.
        this.groupDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list passed to setData counts as no groups.
        return groupDatas != null ? groupDatas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a null team list counts as zero children, so that group expands to
        // nothing.
        return (groupDatas.get(groupPosition) != null && groupDatas.get(groupPosition).getTeamAttendanceList() != null)
                ? groupDatas.get(groupPosition).getTeamAttendanceList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group and its team list exist, which holds for any childPosition below
        // getChildrenCount.
        return groupDatas.get(groupPosition).getTeamAttendanceList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids for both groups and children.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates the row once and caches its views in the tag; recycled rows reuse the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attance_detail_group, null);
            holder = new GroupViewHolder();
            holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.lateNum = (TextView) convertView.findViewById(R.id.tv_late_num);
            holder.absentNum = (TextView) convertView.findViewById(R.id.tv_absent_num);
            holder.leaveEarlyNum = (TextView) convertView.findViewById(R.id.tv_leave_early_num);
            holder.tv_leave_num = (TextView) convertView.findViewById(R.id.tv_leave_num);
            holder.open = (ImageView) convertView.findViewById(R.id.ib_open);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        AttanceDetailInfo attanceDetailInfo = groupDatas.get(groupPosition);
        // A null group entry leaves whatever text a recycled row already held.
        if (attanceDetailInfo != null) {
            holder.grade.setText(attanceDetailInfo.getGradeName());
            // Each count gets the 人 suffix, e.g. 3 late shows as "3人".
            holder.lateNum.setText(attanceDetailInfo.getLateNum() + "人");
            holder.absentNum.setText(attanceDetailInfo.getAbsentNum() + "人");
            holder.leaveEarlyNum.setText(attanceDetailInfo.getOutEarlyNum() + "人");
            holder.tv_leave_num.setText(attanceDetailInfo.getLeaveNum() + "人");
        }
        // The icon is reset on every bind from the expand state, so a recycled row never keeps the
        // other icon.
        if (isExpanded) {
            holder.open.setBackgroundResource(R.drawable.attance_close);
        } else {
            holder.open.setBackgroundResource(R.drawable.attance_add);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attance_detial_child, null);
            holder = new ChildViewHolder();
            holder.teamName = (TextView) convertView.findViewById(R.id.tv_team_name);
            holder.teamLateNum = (TextView) convertView.findViewById(R.id.tv_team_late_num);
            holder.teamAbsentNum = (TextView) convertView.findViewById(R.id.tv_team_obsent_num);
            holder.teamLeaveEarlyNum = (TextView) convertView.findViewById(R.id.tv_team_leave_early_num);
            holder.backgroundColor = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.tv_team_leave_num = (TextView) convertView.findViewById(R.id.tv_team_leave_num);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reads the child directly, with the same assumption as getChild that the team list
        // exists.
        AttanceDetailInfo.TeamAttendanceListBean teamAttendanceListBean = groupDatas.get(groupPosition).getTeamAttendanceList().get(childPosition);
        if (teamAttendanceListBean != null) {
            holder.teamName.setText(teamAttendanceListBean.getTeamName());
            // Each count is prefixed with its label, e.g. a late count of 2 shows as "迟到:2".
            holder.teamLateNum.setText("迟到:" + teamAttendanceListBean.getLateNum());
            holder.teamAbsentNum.setText("缺席:" + teamAttendanceListBean.getAbsentNum());
            holder.teamLeaveEarlyNum.setText("早退:" + teamAttendanceListBean.getOutEarlyNum());
            holder.tv_team_leave_num.setText("请假:" + teamAttendanceListBean.getLeaveNum());
        }
        // Striping follows childPosition inside the group: child 0 uses color_f5f4f2, child 1
        // color_e6e6e6, and the pattern restarts in each group.
        if (childPosition % 2 == 0) {
            holder.backgroundColor.setBackgroundResource(R.color.color_f5f4f2);
        } else {
            holder.backgroundColor.setBackgroundResource(R.color.color_e6e6e6);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * Caches child row views, including the LinearLayout whose background carries the stripe.
     */
    class ChildViewHolder {
        TextView teamName;
        TextView teamLateNum;
        TextView teamAbsentNum;
        TextView teamLeaveEarlyNum;
        TextView tv_team_leave_num;
        LinearLayout backgroundColor;
    }

    /**
     * Caches group row views plus the expand icon.
     */
    class GroupViewHolder {
        TextView grade;
        TextView lateNum;
        TextView absentNum;
        TextView leaveEarlyNum;
        TextView tv_leave_num;
        ImageView open;
    }
}
