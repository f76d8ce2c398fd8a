/*
 * Signs in as a head teacher, checks the personal info fields, then takes the head image screen
 * through the album pick and the crop before each test saves it. The @Before method answers the
 * screen's requests with Robolectric's receiveResult: a JPEG file in the cache folder for the
 * album, then a bitmap for the crop. Native graphics mode gives Bitmap real pixel data, so the
 * picture can be compressed to an actual file. One test saves with the server store intact, and
 * the other empties the user records first.
 */
package com.aldevik.smartschool.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.mine.PersonalInfoActivity;
import com.aldevik.smartschool.activity.mine.UserHeadImageActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Personal info (from the Mine tab) and the head image change through the album and the crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadImageTest {
    /**
     * The head image screen reached from personal info; when each test starts it already holds the
     * cropped bitmap.
     */
    private UserHeadImageActivity head;

    @Before
    public void pickAndCrop() throws Exception {
        StandIn.signIn(StandIn.HEAD_TEACHER);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("陈静", Ui.text(info, R.id.tvRealName));
        assertEquals("女", Ui.text(info, R.id.tvSex));
        assertEquals("浙江省杭州市", Ui.text(info, R.id.tvArea));
        Ui.tap(info, R.id.btnUserHeadImage);
        head = MainUi.next(info, UserHeadImageActivity.class);

        Ui.tap(head, R.id.btnSelectFromAlbum);
        // The album result carries file paths, so a 64×64 JPEG is written to the cache folder
        // where the screen can read it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Results must be delivered in the order the screen asks: the album pick first, after
        // which the screen starts the crop request for the picked file.
        Intent album = shadowOf(head).getNextStartedActivityForResult().intent;
        shadowOf(head).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result hands the bitmap back inline in the data extra.
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void savedHeadImageReachesTheStandIn() {
        Ui.tap(head, R.id.btnTitleRight);
        StandIn.settle();
        assertEquals("上传成功", Ui.toast());
        assertTrue(head.isFinishing());
        // The stored icon URL must lie under the server's files path and also be copied into the
        // signed-in user's login info.
        String icon = StandIn.server().store().first("user", "userId", "4").get("iconUrl").getAsString();
        assertTrue(icon.startsWith(StandIn.server().baseUrl() + "/files/"));
        assertEquals(icon, User.getInstance().getLoginInfo().getIconUrl());
    }

    @Test
    public void refusedChangeKeepsTheScreen() {
        // With the user and teacher records gone, the change is refused. The toast reports the
        // failure and the screen stays open for another try.
        StandIn.server().store().all("user").clear();
        StandIn.server().store().all("teacher").clear();
        Ui.tap(head, R.id.btnTitleRight);
        StandIn.settle();
        assertEquals("上传失败", Ui.toast());
        assertTrue(!head.isFinishing());
    }
}
