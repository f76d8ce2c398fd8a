/*
 * Checks three popup pickers. In the week grid, a tap tells the caller and moves the highlight. In
 * the school-year list, tapping a term reports the year's position and the term's index. In the
 * grade picker, the class grid is swapped for a no-class text when the grade has no classes. Each
 * test parses its data from JSON with Gson and shows the popup at the top of the activity's decor
 * view. Before touching rows it calls relayout, because rows exist as child views only after a
 * measure and layout.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.GradeModel;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The week and term pickers the evaluation and attendance screens page with. */
@RunWith(RobolectricTestRunner.class)
public class SelectPopupTest {

    /**
     * Idles the looper, then measures 1080 wide exactly and up to 1920 tall, and lays out at the
     * measured height. This creates the row views and refreshes them after a tap, so getChildAt
     * and isSelected see the current adapter state.
     */
    private static void relayout(View v) {
        ShadowLooper.idleMainLooper();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    @Test
    public void weekTapTellsCallerThenMovesHighlight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Week> weeks = new Gson().fromJson("[{\"name\":\"第1周\"},{\"name\":\"第2周\"},{\"name\":\"第3周\"}]",
                new TypeToken<List<Week>>() {}.getType());
        // A one-element array lets the anonymous listener write its result. A value of -1 means
        // the listener never ran.
        final int[] picked = {-1};
        final SelectWeekPopupWindow<Week> pop = new SelectWeekPopupWindow<Week>(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = position;
            }
        });
        pop.setData(weeks);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.gvData);
        relayout(grid);
        // Before any tap, the first week is the one highlighted.
        assertTrue(grid.getChildAt(0).findViewById(R.id.tvWeek).isSelected());

        // Taps the third week, at position 2 with id 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        relayout(grid);
        assertEquals(2, picked[0]);
        // After the relayout, the highlight has moved to the tapped week and left the first week.
        assertTrue(grid.getChildAt(2).findViewById(R.id.tvWeek).isSelected());
        assertFalse(grid.getChildAt(0).findViewById(R.id.tvWeek).isSelected());
    }

    @Test
    public void termTapReportsYearAndTerm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SchoolYear> years = new Gson().fromJson("[{\"yearName\":\"2024-2025\",\"schoolTermlist\":[{\"termName\":\"上学期\"},{\"termName\":\"下学期\"}]},"
                + "{\"yearName\":\"2025-2026\",\"schoolTermlist\":[{\"termName\":\"上学期\"},{\"termName\":\"下学期\"}]}]",
                new TypeToken<List<SchoolYear>>() {}.getType());
        // Built with the years and a null third argument; only the term listener is used.
        SelectSchoolYearPopupWindow pop = new SelectSchoolYearPopupWindow(activity, years, null);
        // picked[0] holds the year's position and picked[1] holds the term's index, both -1 until
        // the listener runs.
        final int[] picked = {-1, -1};
        pop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int position, int termIndex) {
                picked[0] = position;
                picked[1] = termIndex;
            }
        });
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        ListView list = (ListView) pop.getContentView().findViewById(R.id.lvSchoolYear);
        relayout(list);

        // Taps the second term of the second year, which is row 1.
        list.getChildAt(1).findViewById(R.id.tvSecondHalfTerm).performClick();
        relayout(list);
        // Trace: year row 1 and its second term, index 1.
        assertEquals(1, picked[0]);
        assertEquals(1, picked[1]);
        assertTrue(list.getChildAt(1).findViewById(R.id.tvSecondHalfTerm).isSelected());
        // The first year's first term is not selected after the tap.
        assertFalse(list.getChildAt(0).findViewById(R.id.tvFirstHalfTerm).isSelected());
    }

    @Test
    public void gradeWithoutClassesShowsTheNoClassTextNotTheLastGradesClasses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GradeModel> grades = new Gson().fromJson("[{\"gradeName\":\"初一\",\"teamList\":[{\"teamName\":\"初一(1)班\"}]},"
                + "{\"gradeName\":\"初三\",\"teamList\":[]}]", new TypeToken<List<GradeModel>>() {}.getType());
        // All three constructor arguments are null, since the test only calls setData.
        SelectGradeAndTeamPopupWindow pop = new SelectGradeAndTeamPopupWindow(activity, null, null, null);
        // Grade 0 has one class, so the class grid is shown.
        pop.setData(grades, 0, 0);
        assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.gvTeam).getVisibility());

        // reopened on a grade that has no classes (as after a change of school year)
        pop.setData(grades, 1, 0);
        // Grade 1 has an empty teamList, so the grid is hidden rather than left showing grade 0's
        // classes.
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.gvTeam).getVisibility());
        assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.class_no_data_des).getVisibility());
    }
}
