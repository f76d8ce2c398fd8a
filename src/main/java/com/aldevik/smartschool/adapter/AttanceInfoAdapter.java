/*
 * Drives a RecyclerView with one attendance summary per BpAttendanceVo. Each bind writes the sizes
 * of the late, absent, early-leave and leave lists as counts. It also attaches new nested
 * adapters: one list of sign-in records and four grids of the people in each list. For student
 * identities the sign-in record section is hidden, and setData replaces the content in place and
 * redraws everything.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.classform.BpAttendanceVo;

import java.util.ArrayList;

/**
 * 考勤详情的adapter
 */
public class AttanceInfoAdapter extends RecyclerView.Adapter<AttanceInfoAdapter.AttanceHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Owned by the adapter; setData copies items into it rather than keeping the caller's list.
     */
    private ArrayList<BpAttendanceVo> infos = new ArrayList<BpAttendanceVo>();

    public AttanceInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public AttanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list, so the item keeps the full width of its layout.
        return new AttanceHolder(inflater.inflate(R.layout.item_attance_info,parent,false));
    }

    @Override
    public void onBindViewHolder(AttanceHolder holder, int position) {
        // Only hides the section; nothing in this method sets it back to VISIBLE on a recycled
        // holder.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
            holder.attanceRecordLayout.setVisibility(View.GONE);
        }
        BpAttendanceVo attanceInfo = infos.get(position);
        // A null entry leaves a recycled holder showing its previous content.
        if (attanceInfo != null) {
            int lateNum = attanceInfo.getLateList().size();
            // Counts are turned into text with "" + n so setText gets a CharSequence; an int would
            // be read as a string resource id.
            holder.lateNum.setText(""+lateNum);
            holder.absentNum.setText(""+attanceInfo.getAbsentList().size());
            holder.leaveEarlyNum.setText(""+ attanceInfo.getOutEarlyList().size());
            holder.leaveNum.setText("" + attanceInfo.getLeaveList().size());
            // New inner adapters are built on every bind, and the raw ArrayList cast requires the
            // time list to be an ArrayList at runtime.
            holder.attanceInfo.setAdapter(new SignerRecordAdapter(mContext,(ArrayList) attanceInfo.getAttendanceTimeList()));
            holder.lateInfo.setAdapter(new LateContentAdapter(mContext,attanceInfo.getLateList()));
            holder.absentInfo.setAdapter(new LateContentAdapter(mContext,attanceInfo.getAbsentList()));
            holder.leaveInfo.setAdapter(new LateContentAdapter(mContext,attanceInfo.getLeaveList()));
            holder.leaveEarlyInfo.setAdapter(new LateContentAdapter(mContext,attanceInfo.getOutEarlyList()));
        }
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    public void setData(ArrayList<BpAttendanceVo> datas) {
        // Clearing first makes this a replace rather than an append; a null argument throws
        // NullPointerException from addAll after the clear.
        if (infos != null && infos.size() > 0) {
            infos.clear();
        }
        infos.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Looks up the item's views once when the holder is created, so binds only set values.
     */
    class AttanceHolder extends RecyclerView.ViewHolder {
        private TextView lateNum;
        private TextView absentNum;
        private TextView leaveEarlyNum;
        private TextView leaveNum;
        private ListView attanceInfo;
        private GridView lateInfo;
        private GridView absentInfo;
        private GridView leaveInfo;
        private GridView leaveEarlyInfo;
        private LinearLayout attanceRecordLayout;

        public AttanceHolder(View itemView) {
            super(itemView);
            lateNum = (TextView) itemView.findViewById(R.id.tv_late_info);
            absentNum = (TextView) itemView.findViewById(R.id.tv_absent_info);
            leaveEarlyNum = (TextView) itemView.findViewById(R.id.tv_leave_early_info);
            leaveNum = (TextView) itemView.findViewById(R.id.tv_leave_info);
            attanceInfo = (ListView) itemView.findViewById(R.id.lv_signe_record);
            lateInfo = (GridView) itemView.findViewById(R.id.hlv_late);
            absentInfo = (GridView) itemView.findViewById(R.id.hlv_absent);
            leaveEarlyInfo = (GridView) itemView.findViewById(R.id.hlv_leave_early);
            leaveInfo = (GridView) itemView.findViewById(R.id.hlv_leave);
            attanceRecordLayout = (LinearLayout) itemView.findViewById(R.id.ll_attance_record);
        }
    }
}
