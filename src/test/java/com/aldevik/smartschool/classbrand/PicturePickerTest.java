/*
 * Opens the picture picker in single-pick mode over a DCIM folder that Ui.phonePictures puts on
 * the device. The first test waits for the background scan to fill the grid with two items. It
 * then picks the item at position 1 and saves, expecting RESULT_OK with that item as the only urls
 * entry. The second test opens the folder dialog while the scan may still be running. It checks
 * that the dialog's ListView and its adapter agree on the count as folders arrive, then that DCIM
 * ends up as the single folder.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The picture picker of the class-member and roster screens: one picture, as their photo buttons ask. */
@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {

    @Test
    public void pickOnePicture() throws Exception {
        Ui.phonePictures("DCIM");
        // A selectMode of 0 is the one-picture mode that the photo buttons use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMoreImageActivity.class).putExtra("selectMode", 0);
        Activity picker = Robolectric.buildActivity(SelectMoreImageActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        // The grid and the count label fill in after the scan, so both are awaited before anything
        // is read.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 2 && Ui.text(picker, R.id.count_text).length() > 0);
        assertEquals("DCIM", Ui.text(picker, R.id.directory_text));

        // Builds the cell at position 1 through the adapter and clicks it, which selects that
        // picture through the cell's own listener.
        grid.getAdapter().getView(1, null, grid).performClick();
        Ui.tap(picker.findViewById(R.id.sub_page_title_save_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result must hold exactly the path of the picked grid item.
        assertEquals(Arrays.asList(grid.getAdapter().getItem(1)), shadowOf(picker).getResultIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void folderListOpenedWhileTheScanRunsIsToldOfEachFolder() throws Exception {
        Ui.phonePictures("DCIM");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMoreImageActivity.class).putExtra("selectMode", 0);
        Activity picker = Robolectric.buildActivity(SelectMoreImageActivity.class, intent).setup().get();
        // Opens the folder dialog straight away, before the scan has had time to report any
        // folder.
        picker.findViewById(R.id.message_contrain).performClick();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.if_list_view);
        GridView grid = picker.findViewById(R.id.grid);
        // the scan runs on its own thread; the folder list must not change under the shown list
        for (long end = System.currentTimeMillis() + 15000; grid.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The ListView's count is the one it last heard of, and the adapter's is live; they may
        // only differ if the list changed without a notification.
        assertEquals(folders.getCount(), folders.getAdapter().getCount());
        // In the end exactly one folder, DCIM, is listed.
        StandIn.waitFor(() -> folders.getCount() == 1);
        assertEquals("DCIM", Ui.text(folders.getAdapter().getView(0, null, folders), R.id.if_folder_name));
    }
}
