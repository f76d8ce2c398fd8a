/*
 * Binds the shared mStudentData list to the grid through an Hdapter with a single item layout.
 * Each cell is filled from its MemberStudent: the photo, the name and a cover image shown only
 * while the student is selected. Changes made by other delegates reach the cells when they call
 * notifyDataSetChanged.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;

import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.edapter.Hdapter;

public class StudentDelegate extends ActivityDelegate<RecallCheckActivity> implements Hdapter.InitViewCallback<MemberStudent> {
    private Hdapter<MemberStudent> adapter = new Hdapter<>();

    public StudentDelegate(RecallCheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is given the activity's mStudentData list, which DataDelegate refills and
        // ItemClickDelegate changes before notifying the adapter.
        adapter.useData(mActivity.mStudentData);
        // Type 0 is the only layout registered, and onInitItemView fills its views.
        adapter.addItemLayout(0, R.layout.surface_recall_item_student);
        adapter.addInitViewCallback(this);
        mActivity.uiStudentGrid.setAdapter(adapter);
    }

    @Override
    public void onInitItemView(View view, int position, MemberStudent memberStudent, int type) {
        ImageView uiStudentImg = (ImageView) view.findViewById(R.id.uiStudentImg);
        ImageView uiStudentImgCover = (ImageView) view.findViewById(R.id.uiStudentImgCover);
        TextView uiStudentName = (TextView) view.findViewById(R.id.uiStudentName);
        // The photo is loaded from the student's icon URL through the app-wide image client.
        Application.getImageClient().loadImage(uiStudentImg, memberStudent.getUserIcon());
        uiStudentName.setText(memberStudent.getName());

        if(memberStudent.isSelect()){
            uiStudentImgCover.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the cover's space, so the cell layout does not
            // shift when the selection toggles.
            uiStudentImgCover.setVisibility(View.INVISIBLE);
        }
    }
}
