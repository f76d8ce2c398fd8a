/*
 * Checks the class album screens as a head teacher against the pictureAlbum and albumPicture
 * records in the server store. The setup opens the album list and keeps its grid. create opens the
 * editor through the list's publish button and adds one picture, and pick answers the editor's
 * picture picker. Screens started for a result never run by themselves, so each test builds the
 * started activity from the recorded intent. It then feeds results back with receiveResult, and
 * list reloads happen only when the list gets its result. The store begins with one album, with id
 * 1, in team 1.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.activity.classalbum.ClassAlbumActivity;
import com.aldevik.smartschool.activity.classalbum.EditClassAlbumActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Class album (home grid 1010100): browse, create with pictures, open to add and delete pictures, delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @After
    public void signOut() {
        // Signs out after each test, so the session set up in the setup does not carry into the
        // next test.
        ClassLifeUi.signOut();
    }

    private ClassAlbumActivity list;
    private GridView grid;

    @Before
    public void openAlbumsAsHeadTeacher() {
        ClassLifeUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        list = Robolectric.buildActivity(ClassAlbumActivity.class).setup().get();
        StandIn.settle();
        // The pull-to-refresh widget wraps the grid, and the tests work on the inner GridView.
        grid = ((PullToRefreshGridView) list.findViewById(R.id.pr_gridview)).getRefreshableView();
    }

    @Test
    public void showsTheClassAlbums() {
        assertEquals("初一(1)班", ((TextView) list.findViewById(R.id.tvTab1)).getText().toString());
        // One album is expected, the one seeded for the class.
        assertEquals(1, grid.getAdapter().getCount());
        TextView title = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_classAlbum_item_title);
        assertEquals("开学典礼", title.getText().toString());
    }

    @Test
    public void createsAnAlbumWithAPictureAndACameraPhoto() throws Exception {
        EditClassAlbumActivity editor = create();
        GridView pictures = editor.findViewById(R.id.edit_class_album_pics_gridview);
        // The last grid cell is the add cell, and tapping it opens the dialog for choosing the
        // picture source.
        pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
        Ui.phonePictures("DCIM");
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn));
        // The camera result carries no data, so the screen has to find the new photo itself.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);
        ((EditText) editor.findViewById(R.id.edit_class_album_edit)).setText("运动会");
        editor.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        JsonObject album = ClassLifeUi.stored("pictureAlbum", "name", "运动会").get(0);
        assertEquals("1", album.get("teamId").getAsString());
        // totalRows of 2 counts the album picture that create added plus the camera photo.
        assertEquals(2, album.get("totalRows").getAsInt());
        // This delivers the editor's result to the list. It works because create only peeked at
        // the started intent, which leaves it queued, and the list reloads and shows two albums.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void refusesAnAlbumWithoutAName() {
        EditClassAlbumActivity editor = create();
        editor.findViewById(R.id.btnSure).performClick();
        assertEquals(editor.getString(R.string.album_title_is_empty), Ui.toast());
        // The refusal comes before any upload, so team 1 still has only its seeded album.
        assertTrue(ClassLifeUi.stored("pictureAlbum", "teamId", 1).size() == 1);
    }

    @Test
    public void opensAnAlbumToAddAndDeleteAPicture() {
        grid.performItemClick(null, 0, 0);
        // Tapping the album records an intent for the editor, and building the editor from that
        // intent opens the stored album.
        EditClassAlbumActivity editor = Robolectric.buildActivity(EditClassAlbumActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("开学典礼", ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
        // The second title button adds pictures to an existing album.
        editor.findViewById(R.id.tvTitleRightSecond).performClick();
        pick(editor);
        StandIn.settle();
        GridView pictures = editor.findViewById(R.id.edit_class_album_pics_gridview);
        assertEquals(1, pictures.getAdapter().getCount());
        // The grid and the store both hold the one new picture of album 1.
        assertEquals(1, ClassLifeUi.stored("albumPicture", "albumId", 1).size());
        pictures.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        // Tapping a picture starts the viewer in browse mode, with the stored picture's URL first.
        assertEquals(BrowseMoreImageActivity.BROWSE, viewer.getIntExtra("browse_mode", 0));
        assertEquals(ClassLifeUi.stored("albumPicture", "albumId", 1).get(0).get("url").getAsString(), viewer.getStringArrayListExtra("urls").get(0));

        // The first title button enters selection mode. The checkbox is then ticked on the view
        // the adapter returns for the first picture.
        editor.findViewById(R.id.tvTitleRightFirst).performClick();
        ((CheckBox) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.item_picture_grid_checkbox)).setChecked(true);
        editor.findViewById(R.id.btnDelete).performClick();
        StandIn.settle();
        assertEquals(0, pictures.getAdapter().getCount());
        assertEquals(0, ClassLifeUi.stored("albumPicture", "albumId", 1).size());
        // Leaving with the back button still reports RESULT_OK, so the list can pick up the
        // changes.
        editor.findViewById(R.id.ivTitleLeft).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void deletesAnAlbumOnLongPress() {
        // The long press is sent straight to the listener for position 0, with id 1, the seeded
        // album. The dialog's positive button confirms it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals(list.getString(R.string.delete_success), Ui.toast());
        assertEquals(0, ClassLifeUi.stored("pictureAlbum", "teamId", 1).size());
    }

    @Test
    public void offersTheClassesOfTheShownGradeAfterAnotherGradeWasBrowsed() {
        ClassLifeUi.twoGrades(Identity.IdentityType.HEAD_TEACHER);
        ClassAlbumActivity albums = Robolectric.buildActivity(ClassAlbumActivity.class).setup().get();
        StandIn.settle();
        // After the list has browsed another grade, the class choice must list the classes of the
        // grade that is shown.
        assertEquals(Arrays.asList("(1)班", "(2)班"), ClassLifeUi.classesAfterBrowsingAnotherGrade(albums));
    }

    @Test
    public void showsANewAlbumAndTheEmptyClassAfterTheLastAlbumWasDeleted() {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        EditClassAlbumActivity editor = create();
        ((EditText) editor.findViewById(R.id.edit_class_album_edit)).setText("运动会");
        editor.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        // The new album appears, so the grid is visible again after the list was emptied once.
        assertTrue(grid.isShown());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        // After the last album goes, tapping the reload button leads the list to show its no-data
        // view.
        Ui.tap(list.findViewById(R.id.wait_warm_reconnect_btn));
        StandIn.settle();
        assertTrue(list.findViewById(R.id.view_no_data).isShown());
    }

    @Test
    public void keepsAPhotoAddedWhenMoreArePickedFromTheAlbum() throws Exception {
        grid.performItemClick(null, 0, 0);
        EditClassAlbumActivity editor = Robolectric.buildActivity(EditClassAlbumActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.tvTitleRightSecond).performClick();
        // A camera photo is added before the album pick, and the count of 2 proves the pick keeps
        // it.
        Ui.phonePictures("DCIM");
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        editor.findViewById(R.id.tvTitleRightSecond).performClick();
        pick(editor);
        StandIn.settle();
        assertEquals(2, ((GridView) editor.findViewById(R.id.edit_class_album_pics_gridview)).getAdapter().getCount());
    }

    /** "发布" opens the editor for the class; the user adds a picture from the phone's album. */
    private EditClassAlbumActivity create() {
        list.findViewById(R.id.tvTitleRight).performClick();
        // peekNextStartedActivity leaves the intent queued for tests that later deliver the
        // editor's result to the list.
        EditClassAlbumActivity editor = Robolectric.buildActivity(EditClassAlbumActivity.class, shadowOf(list).peekNextStartedActivity()).setup().get();
        GridView pictures = editor.findViewById(R.id.edit_class_album_pics_gridview);
        pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
        pick(editor);
        return editor;
    }

    private void pick(EditClassAlbumActivity editor) {
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectMoreImageActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is asked for at most nine pictures.
        assertEquals(9, picker.getIntExtra("select_limit", 0));
        // The picker answers with the one picture that ClassLifeUi prepared.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, ClassLifeUi.picked(ClassLifeUi.picture("sports.png")));
    }
}
