/*
 * Opens the message centre's module list as a signed-in principal, choosing the document module
 * set through the CODE_NAME extra. It checks one module row and where clicks on rows lead. Rows
 * are built straight from the adapter, clicks go through performItemClick, and the started
 * activities are read back in order from the shadow activity.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.MessageFunctionListActivity;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The principal's office modules in the message centre: each shows no new message, the notices open the office notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void principalOpensOfficeNoticesFromModuleList() {
        StandIn.signIn(StandIn.PRINCIPAL);
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.PRINCIPAL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageFunctionListActivity.class)
                .putExtra(MessageFunctionListActivity.CODE_NAME, MessageFunctionListActivity.DocumentIntentCode);
        MessageFunctionListActivity centre = Robolectric.buildActivity(MessageFunctionListActivity.class, intent).setup().get();
        ListView modules = centre.findViewById(R.id.document_list);
        // Six modules are listed. Row 1 is the notices module, titled 通知 and showing 暂无消息 as its
        // content.
        assertEquals(6, modules.getAdapter().getCount());
        View notices = modules.getAdapter().getView(1, null, modules);
        assertEquals("通知", ((TextView) notices.findViewById(R.id.tvFunctionTitle)).getText().toString());
        assertEquals("暂无消息", ((TextView) notices.findViewById(R.id.tvFunctionContent)).getText().toString());

        // Clicking row 1 starts NoticeActivity.
        modules.performItemClick(notices, 1, 1);
        assertEquals(NoticeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // Row 2 is clicked with no view. It starts FunctionDevelopingActivity and names the
        // function 公文 in the function_name extra.
        modules.performItemClick(null, 2, 2);
        Intent document = shadowOf(centre).getNextStartedActivity();
        assertEquals(FunctionDevelopingActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("公文", document.getStringExtra("function_name"));
    }
}
