/*
 * Checks the full-screen viewer and the phone picture picker on their own, without signing in. In
 * EDIT mode the viewer gets three paths and a start position, and it returns the remaining paths
 * under "urls". The picker lists the phone's pictures and returns the chosen path under "urls"
 * with a compress flag. It also shows a toast and closes when external storage is missing.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Pictures picked from the phone and viewed full screen (helper screens that many screens open). */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    @Test
    public void viewerInEditModeDeletesThePictureShownAndReturnsTheRest() {
        // Position 1 is zero-based, so the viewer opens on the second of three pictures and shows
        // "2/3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseMoreImageActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("/p/a.png", "/p/b.png", "/p/c.png")))
                .putExtra("position", 1).putExtra("browse_mode", BrowseMoreImageActivity.EDIT);
        Activity viewer = Robolectric.buildActivity(BrowseMoreImageActivity.class, intent).setup().get();
        TextView index = viewer.findViewById(R.id.index_text);
        assertEquals("2/3", index.getText().toString());

        Ui.tap(viewer.findViewById(R.id.app_delete_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn).performClick();
        // After b.png is deleted the viewer shows c.png, now the second of two.
        assertEquals("2/2", index.getText().toString());
        // Pressing back returns the shortened list with RESULT_OK.
        viewer.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(Arrays.asList("/p/a.png", "/p/c.png"), shadowOf(viewer).getResultIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void pickerListsThePhonesPicturesAndReturnsTheChosenOne() throws IOException {
        Ui.phonePictures("Camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMoreImageActivity.class)
                .putExtra("selectMode", 1).putExtra("select_limit", 9);
        Activity picker = Robolectric.buildActivity(SelectMoreImageActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        // The grid and the count text fill in after setup, so the test waits until both pictures
        // and the count are there.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 2 && ((TextView) picker.findViewById(R.id.count_text)).length() > 0);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.directory_text)).getText().toString());
        assertEquals("2张", ((TextView) picker.findViewById(R.id.count_text)).getText().toString());

        // Selects the view the adapter builds for position 1, then confirms with the title button.
        grid.getAdapter().getView(1, null, grid).performClick();
        Ui.tap(picker.findViewById(R.id.btnTitleRight));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The returned list must hold only that adapter item.
        assertEquals(Arrays.asList(grid.getAdapter().getItem(1)), result.getStringArrayListExtra("urls"));
        assertEquals(true, result.getBooleanExtra("compress", false));
    }

    @Test
    public void pickerWithoutAnSdCardSaysSoAndCloses() {
        // Marks external storage as removed before the picker is built, so the picker shows a
        // toast and finishes at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity picker = Robolectric.buildActivity(SelectMoreImageActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_image_no_sdcard), Ui.toast());
        assertEquals(true, picker.isFinishing());
    }
}
