/*
 * Signs in as a parent, opens the statistics screen with a title and a type extra, and checks the
 * page its web view loads. The page is fetched directly from the last URL given to the web view,
 * so the assertions read the HTML itself and not a rendered view.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A parent opens the incentive statistics (home grid 223 for parents) and sees only their children. */
@RunWith(RobolectricTestRunner.class)
public class ParentStatisticsTest {

    @Test
    public void parentSeesChildrensIncentives() throws Exception {
        StudentEvaluationUi.signIn(StandIn.PARENT, "PARENT");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationStatisticsActivity.class)
                .putExtra("title", "激励评价统计").putExtra("type", 3);
        EvaluationStatisticsActivity screen = StudentEvaluationUi.open(EvaluationStatisticsActivity.class, intent);
        assertEquals("激励评价统计", Ui.text(screen, R.id.tvTitle));

        // Robolectric's WebView shadow records loaded URLs instead of rendering them, so the page
        // is read here with a plain stream from that URL.
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Rows are matched as exact cell sequences of name, class and count, so a change in
            // column order or cell markup fails these checks even when the data is the same.
            assertTrue(page.contains("<td>张小红</td><td>初二(1)班</td><td>1</td>"));
            assertTrue(page.contains("<td>张小明</td><td>初一(1)班</td><td>0</td>"));
            // A student who is not one of this parent's children must not appear anywhere on the
            // page.
            assertFalse(page.contains("王芳"));
        }
    }
}
