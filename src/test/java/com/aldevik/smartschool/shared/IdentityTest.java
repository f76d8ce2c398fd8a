/*
 * Checks Identity, a process-wide singleton. The first test checks how a role code maps to an
 * identity type. The second checks that a BaseActivity rebuilt from its saved Bundle gets back the
 * role and identity after the singleton has been released. RoleInfo values are built from JSON
 * with Gson, and only the code changes between them. tearDown releases both Class and Identity,
 * because their state would otherwise carry over into the next test method.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The identity MainActivity picks from the user's role, and that a screen brought back by the system keeps it. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @After
    public void tearDown() {
        // Both singletons are cleared so that each test starts with no role or identity set.
        Class.release();
        Identity.release();
    }

    /**
     * The school fields are fixed, so only the code decides which identity is chosen.
     */
    private static RoleInfo role(String code) {
        return new Gson().fromJson("{\"code\":\"" + code + "\",\"schoolId\":1,\"schoolName\":\"阳光实验中学\"}", RoleInfo.class);
    }

    @Test
    public void roleCodeChoosesIdentityAndUnknownCodeKeepsIt() {
        Identity identity = Identity.getInstance();
        // The chosen type is stored first, so that the unknown code further down can be compared
        // against it.
        identity.setIdentity(null, identity.getIdentityTypeWithRoleInfo(role("class_master")));
        assertEquals(Identity.IdentityType.HEAD_TEACHER, identity.getIdentity());
        // A head teacher reports "teacher" as its current identity string.
        assertEquals("teacher", identity.getCurrentIdentity());

        // An unknown code returns the identity that is already set, HEAD_TEACHER from above, so
        // this line depends on the order of the steps before it.
        assertEquals(Identity.IdentityType.HEAD_TEACHER, identity.getIdentityTypeWithRoleInfo(role("VISITOR")));
    }

    @Test
    public void recreatedScreenRestoresRoleAndIdentity() {
        Identity.getInstance().setCurrentRoleInfo(role("PARENT"));
        Identity.getInstance().setIdentity(null, Identity.IdentityType.PARENT);
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        // Saving is enabled before the state is saved, because the restore below depends on what
        // the save writes.
        first.get().setSaveInstanceAble(true);
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);

        // With the singleton cleared, the asserted values can only come from the saved Bundle.
        Identity.release();
        // setup(saved) hands the Bundle to the new activity's creation.
        Robolectric.buildActivity(BaseActivity.class).setup(saved);

        assertEquals(Identity.IdentityType.PARENT, Identity.getInstance().getIdentity());
        assertEquals("PARENT", Identity.getInstance().getCurrentRoleInfo().getCode());
    }
}
