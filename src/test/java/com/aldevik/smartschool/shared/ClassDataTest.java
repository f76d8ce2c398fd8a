/*
 * Checks how Class builds grade and team lists from class_table rows, after a saved user and the
 * HEAD_TEACHER identity are set. The table is emptied and refilled with three rows before
 * Class.getInstance reads them. Class, User and Identity are released after the test.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grade and class pickers of many screens read the classes MainActivity saved in the local table class_table. */
@RunWith(RobolectricTestRunner.class)
public class ClassDataTest {

    @After
    public void tearDown() {
        Class.release();
        User.release();
        Identity.release();
    }

    @Test
    public void classCacheGroupsSavedClassesByGrade() {
        Context context = RuntimeEnvironment.getApplication();
        new Gson().fromJson("{\"userId\":4,\"name\":\"陈老师\",\"schoolId\":\"1\",\"enabled\":true}", UserInfo.class).save();
        Identity.getInstance().setIdentity(context, Identity.IdentityType.HEAD_TEACHER);
        DataBaseTool db = DataBaseTool.getInstance(context);
        // Each row is role CLASS_MASTER followed by grade id, grade name, team id and team name.
        // The two 初一 rows are not next to each other.
        db.delete("class_table", new String[0], new String[0]);
        for (String[] row : new String[][]{{"1", "初一", "1", "(1)班"}, {"2", "初二", "3", "(1)班"}, {"1", "初一", "2", "(2)班"}}) {
            db.insert("class_table", new ClassSaveModel("CLASS_MASTER", row[0], row[1], row[2], row[3]));
        }

        Class classes = Class.getInstance(context);

        // Grades come out once each in first-seen order, 初一 then 初二, and grade "1" has the teams
        // (1)班 and (2)班.
        assertEquals(Arrays.asList("初一", "初二"), classes.getGradeNames());
        assertEquals(Arrays.asList("(1)班", "(2)班"), classes.getTeamNames("1"));
        // Selection 1 gives team id "2", shown together with its grade as 初一(2)班, and all three
        // teams are counted.
        classes.setTeamSelection(1);
        assertEquals("2", classes.getCurrentTeamId());
        assertEquals("初一(2)班", classes.getCurrentClassName(context));
        assertEquals(3, classes.getAllTeams().size());
    }
}
