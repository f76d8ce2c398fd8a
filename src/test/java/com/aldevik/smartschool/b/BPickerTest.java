package com.aldevik.smartschool.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.support.StandIn;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** The picture picker of the class-member and roster screens: one picture, as their photo buttons ask. */
@RunWith(RobolectricTestRunner.class)
public class BPickerTest {

    @Test
    public void pickOnePicture() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        folder.mkdirs();
        File a = new File(folder, "a.jpg"), b = new File(folder, "b.png");
        a.createNewFile();
        b.createNewFile();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{a.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] args) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMoreImageActivity.class).putExtra("selectMode", 0);
        Activity picker = Robolectric.buildActivity(SelectMoreImageActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 2 && B.text(picker, R.id.count_text).length() > 0);
        assertEquals("DCIM", B.text(picker, R.id.directory_text));

        grid.getAdapter().getView(1, null, grid).performClick();
        B.tap(picker.findViewById(R.id.sub_page_title_save_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(grid.getAdapter().getItem(1)), shadowOf(picker).getResultIntent().getStringArrayListExtra("urls"));
    }
}
