/*
 * Checks the launcher's two paths within one test run. On the first launch, StartActivity finishes
 * and opens the guide. Paging the guide to index 3 and clicking the parent of btnStart opens
 * LoginActivity with NEED_TO_CHECK_UPDATE set. A second launch in the same application then goes
 * straight to LoginActivity.
 */
package com.aldevik.smartschool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.LogoNewGuidelinesPageActivity;
import com.aldevik.smartschool.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the guide on first use, the sign-in screen (checking for updates) on later starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstUseOpensTheGuideAndLaterStartsOpenSignIn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity finishes itself after forwarding, so it is not left behind the screen it
        // opened.
        assertTrue(start.isFinishing());
        // getNextStartedActivity pops the intent the activity sent, so each started intent is read
        // only once.
        Intent guideIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LogoNewGuidelinesPageActivity.class.getName(), guideIntent.getComponent().getClassName());

        // The guide is built from the very intent StartActivity sent, so it receives any extras
        // that intent carries.
        LogoNewGuidelinesPageActivity guide = Robolectric.buildActivity(LogoNewGuidelinesPageActivity.class, guideIntent).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
        ((View) guide.findViewById(R.id.btnStart).getParent()).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.NEED_TO_CHECK_UPDATE, false));

        // This second build runs in the same application as the first, so whatever the first pass
        // left behind makes this launch skip the guide.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), LoginUi.next(start));
    }
}
