/*
 * Checks the update check LoginActivity makes when NEED_TO_CHECK_UPDATE is set. The test first
 * edits the appRelease record found by appCode 20 so that it is a forced release. It then launches
 * LoginActivity and lets the HTTP answers arrive. Next it checks that the update dialog shows that
 * record's description and package size and offers no way to put the update off. Finally, a
 * sign-in attempt gets only a toast and opens no further screen.
 */
package com.aldevik.smartschool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check LoginActivity makes when the app starts, answered from the stand-in's appRelease. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void aForcedNewerReleaseShowsTheUpdateAndRefusesSignIn() {
        // StandIn.start reloads the seed data, so each test edits a fresh record and this test's
        // changes do not carry over to the next one.
        JsonObject release = StandIn.start().store().first("appRelease", "appCode", "20");
        release.addProperty("version", "2.0");
        release.addProperty("isForce", true);
        // setupFile uses the server's own base URL, so a download started from the dialog goes to
        // the same local server.
        release.addProperty("setupFile", StandIn.server().baseUrl() + "/files/app.apk");
        release.addProperty("description", "新增班级相册");
        release.addProperty("packageSize", "12MB");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.NEED_TO_CHECK_UPDATE, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        // The check's answer reaches the app only when the main Looper runs, so the dialog exists
        // only after this wait.
        StandIn.settle();

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("新增班级相册", ((TextView) update.findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.tvFileStatus)).getText().toString().contains("12MB"));
        // Because isForce is true, the download-later button is GONE and the update cannot be
        // deferred.
        assertEquals(View.GONE, update.findViewById(R.id.btnDownloadLater).getVisibility());
        LoginUi.signIn(login, StandIn.PRINCIPAL, StandIn.PASSWORD);
        // Ui.toast idles the Looper first, so the toast queued by the refused sign-in is already
        // shown when its text is read.
        assertEquals(login.getString(R.string.please_update_to_latest_version), Ui.toast());
        // Settling again gives any request the sign-in might have sent time to be answered, so the
        // null below shows that nothing was opened afterwards.
        StandIn.settle();
        assertNull(LoginUi.next(login));
    }
}
