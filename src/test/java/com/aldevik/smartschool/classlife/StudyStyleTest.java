/*
 * Exercises the study-style post list and its add screen as a head teacher. The tests publish two
 * pictures, refuse a post without pictures, delete on long press, check the class picker after
 * browsing another grade, and check that a reused row drops the pictures it showed before. @Before
 * builds the list after signIn and takes the inner ListView out of the pull-to-refresh wrapper.
 * Published posts are read back from the StandIn store, and the list is refreshed by handing it
 * the add screen's result.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.studystyle.AddStudyStyleActivity;
import com.aldevik.smartschool.activity.studystyle.StudyStyleActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Study style (home grid 1010103): browse the class's posts, publish pictures, delete a post. */
@RunWith(RobolectricTestRunner.class)
public class StudyStyleTest {
    @After
    public void signOut() {
        ClassLifeUi.signOut();
    }

    private StudyStyleActivity posts;
    private ListView list;

    @Before
    public void openStudyStyleAsHeadTeacher() {
        ClassLifeUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        posts = Robolectric.buildActivity(StudyStyleActivity.class).setup().get();
        StandIn.settle();
        // The rows live in the ListView inside PullToRefreshListView, so the tests read, click and
        // long-press that inner view.
        list = ((PullToRefreshListView) posts.findViewById(R.id.lv_prListView)).getRefreshableView();
    }

    @Test
    public void publishesPictures() {
        assertEquals(2, list.getAdapter().getCount());
        AddStudyStyleActivity add = open();
        GridView grid = add.findViewById(R.id.gv_study_style);
        // The last grid cell opens the source dialog, and choosing the album button there starts
        // the picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        Intent picker = shadowOf(add).getNextStartedActivity();
        // The picker is asked for at most 9 pictures.
        assertEquals(9, picker.getIntExtra("select_limit", 0));
        // Answers as the picker does: two 8×8 PNG files written to the cache dir, with their paths
        // under "urls".
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, ClassLifeUi.picked(ClassLifeUi.picture("a.png"), ClassLifeUi.picture("b.png")));
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // get(1) reads the second studyShare record of team 1, whose imageUrlList must hold both
        // pictures.
        JsonObject post = ClassLifeUi.stored("studyShare", "teamId", 1).get(1);
        assertEquals(2, post.getAsJsonArray("imageUrlList").size());
        shadowOf(posts).receiveResult(shadowOf(posts).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        // After the list gets the add screen's result it reloads, and its count goes from two to
        // three.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void refusesAPostWithoutPictures() {
        open().findViewById(R.id.btnSure).performClick();
        assertEquals("请选择图片!", Ui.toast());
    }

    @Test
    public void deletesAPostOnLongPress() {
        // Calls the long-click listener directly for position 1 and confirms in the dialog;
        // afterwards the store must hold no post for team 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals(0, ClassLifeUi.stored("studyShare", "teamId", 1).size());
    }

    @Test
    public void offersTheClassesOfTheShownGradeAfterAnotherGradeWasBrowsed() {
        ClassLifeUi.twoGrades(Identity.IdentityType.HEAD_TEACHER);
        StudyStyleActivity styles = Robolectric.buildActivity(StudyStyleActivity.class).setup().get();
        StandIn.settle();
        assertEquals(Arrays.asList("(1)班", "(2)班"), ClassLifeUi.classesAfterBrowsingAnotherGrade(styles));
    }

    @Test
    public void aRowScrolledOntoAPostWithoutPicturesShowsNone() {
        // Adds a post whose single picture URL points at the StandIn server's /files path, before
        // the screen is built, so the list loads it.
        StandIn.server().store().insert("studyShare", new Gson().fromJson("{teamId: '1', uuids: ['u1'], imageUrlList: ['"
                + StandIn.server().baseUrl() + "/files/u1'], createDate: " + System.currentTimeMillis() + "}", JsonObject.class));
        ListView posts = ((PullToRefreshListView) Robolectric.buildActivity(StudyStyleActivity.class).setup().get().findViewById(R.id.lv_prListView)).getRefreshableView();
        StandIn.settle();
        // Builds row 1 fresh, and it must show one picture.
        View row = posts.getAdapter().getView(1, null, posts);
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rv_study_style_item)).getAdapter().getItemCount());
        // Passes row 1 as convertView for position 2, the way a scrolling list reuses rows. The
        // reused row must show no pictures, and a missing adapter counts as none.
        RecyclerView.Adapter<?> pictures = ((RecyclerView) posts.getAdapter().getView(2, row, posts).findViewById(R.id.rv_study_style_item)).getAdapter();
        assertEquals(0, pictures == null ? 0 : pictures.getItemCount());
    }

    /**
     * Opens the add screen from the intent the title button started. Here the class comes under
     * "team", not "teamId", and must be "1".
     */
    private AddStudyStyleActivity open() {
        posts.findViewById(R.id.tvTitleRight).performClick();
        Intent intent = shadowOf(posts).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("team"));
        return Robolectric.buildActivity(AddStudyStyleActivity.class, intent).setup().get();
    }
}
