/*
 * Opens two screens from explicit intents with their extras and checks what they show. The
 * developing screen shows the function name from "function_name" as its title and a fixed message,
 * and it finishes when the back button is tapped. The no-data screen, opened with a "code" extra,
 * shows its warning text from the resources.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.NoDataWarningActivity;
import com.aldevik.smartschool.support.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens the home grid opens for functions not open yet and for users without classes. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    @Test
    public void developingScreenShowsFunctionNameAndGoesBack() {
        // The title is taken from "function_name"; "function_code" goes along with it as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionDevelopingActivity.class)
                .putExtra("function_code", 321).putExtra("function_name", "公文");
        Activity activity = Robolectric.buildActivity(FunctionDevelopingActivity.class, intent).setup().get();
        assertEquals("公文", ((TextView) activity.findViewById(R.id.sub_page_title_textview)).getText().toString());
        // The body text is the fixed string resource, the same whichever function opened the
        // screen.
        assertEquals(activity.getString(R.string.common_function_developing),
                ((TextView) activity.findViewById(R.id.function_developing_text)).getText().toString());
        // A tap on the title's back button must finish the activity.
        Ui.tap(activity.findViewById(R.id.sub_page_title_back_btn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noClassesScreenAsksForTheAdministrator() {
        // Only a "code" extra is passed; the warning text does not depend on it here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDataWarningActivity.class).putExtra("code", 121);
        Activity activity = Robolectric.buildActivity(NoDataWarningActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.common_no_data_warning),
                ((TextView) activity.findViewById(R.id.no_data_warning_text)).getText().toString());
    }
}
