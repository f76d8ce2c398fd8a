/*
 * Hosts the recall screen and keeps the state its delegates share: the chosen team, date and type,
 * the comma-joined student ids and the student list shown in the grid. Each part of the screen is
 * handled by a delegate registered in the constructor. The delegates trigger reloads through
 * MSG_LOAD_STUDENT_DATA.
 */
package com.aldevik.smartschool.surface.recall;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;

import java.util.ArrayList;

public class RecallCheckActivity extends BaseActivity {
    EditText uiRemarks;
    GridView uiStudentGrid;
    /**
     * Comma-joined student ids. It stays null until ItemClickDelegate or a successful load sets
     * it.
     */
    String selectedStudent;
    String selectedTeamId;
    long selectedDate;
    String selectedType;

    ArrayList<MemberStudent> mStudentData = new ArrayList<>();
    /**
     * Message the filter delegates send to make DataDelegate reload the student list.
     */
    final int MSG_LOAD_STUDENT_DATA = 0;
    public RecallCheckActivity() {
        addLifeCycleDelegate(new GradeDelegate(this));
        addLifeCycleDelegate(new DateDelegate(this));
        addLifeCycleDelegate(new StudentDelegate(this));
        addLifeCycleDelegate(new ItemClickDelegate(this));
        addLifeCycleDelegate(new TypeDelegate(this));
        addLifeCycleDelegate(new PostDelegate(this));
        addLifeCycleDelegate(new DataDelegate(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and these two views are set before super.onCreate, because delegates such as
        // StudentDelegate and ItemClickDelegate use uiStudentGrid in their own onCreate.
        setContentView(R.layout.surface_recall_activity_main);
        uiRemarks = (EditText) findViewById(R.id.uiRemarks);
        uiStudentGrid = (GridView) findViewById(R.id.uiStudentGrid);

        super.onCreate(savedInstanceState);
    }
}
