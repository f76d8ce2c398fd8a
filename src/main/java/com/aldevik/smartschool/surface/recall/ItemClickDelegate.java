/*
 * Toggles the selection of a tapped student in the shared grid. It then rebuilds, from every
 * student's flag, the selected count on screen and the activity's selectedStudent string of
 * comma-joined ids. PostDelegate reads that string when sending, and DataDelegate resets it and
 * the count after each reload.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;

import java.util.ArrayList;

import per.xjx.xand.core.delegate.ActivityDelegate;

public class ItemClickDelegate extends ActivityDelegate<RecallCheckActivity> implements AdapterView.OnItemClickListener {
    TextView uiShowQuantity;
    public ItemClickDelegate(RecallCheckActivity activity) {
        super(activity);
    }
    /**
     * Scratch list of selected ids, cleared and refilled on each tap.
     */
    ArrayList<String> selectedStudent = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiShowQuantity = (TextView) findViewById(R.id.uiShowQuantity);
        mActivity.uiStudentGrid.setOnItemClickListener(this);
        uiShowQuantity.setText("0");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MemberStudent memberStudent = mActivity.mStudentData.get(position);
        // Flips the flag on the list entry itself, so the adapter draws its cover and the scan
        // below counts it.
        memberStudent.setSelect(!memberStudent.isSelect());
        BaseAdapter adapter = (BaseAdapter) mActivity.uiStudentGrid.getAdapter();
        adapter.notifyDataSetChanged();
        // The ids are rebuilt from scratch each tap rather than patched, so they match the flags
        // in mStudentData.
        selectedStudent.clear();
        int selectedCount = 0;
        for(MemberStudent student : mActivity.mStudentData){
            if(student.isSelect() == true)
            {
                selectedCount++;
                selectedStudent.add(student.getId()+"");
            }
        }
        uiShowQuantity.setText(selectedCount + "");
        mActivity.selectedStudent = "";
        // Joins the ids with a comma between each one and none after the last. For example, ids
        // 12, 15 and 20 give "12,15,20". With nothing selected the string stays empty.
        for(int j = 0;j < selectedStudent.size();j++){
            if(j < selectedStudent.size() - 1) mActivity.selectedStudent += selectedStudent.get(j)+",";
            else  mActivity.selectedStudent += selectedStudent.get(j);
        }
    }
}
