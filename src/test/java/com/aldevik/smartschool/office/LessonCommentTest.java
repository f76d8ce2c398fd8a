/*
 * Covers a lesson's comment list and its post-comment screen as a signed-in student. The open
 * helper builds CommentListActivity from lesson extras (week 3, lesson 2, SyllabusId 5) and
 * settles its load. The post helper taps the title button and builds PostCommentActivity from the
 * intent started for a result. Comments are checked in StandIn's flowEvaluate store, which starts
 * empty. The term tests first change the schoolYear records in that store, then open the list and
 * read the week button.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.comment.CommentListActivity;
import com.aldevik.smartschool.activity.comment.PostCommentActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A student opens a lesson's comments from the timetable, rates and comments it, and sees the comment in the week's list. */
@RunWith(RobolectricTestRunner.class)
public class LessonCommentTest {

    /**
     * Signs in the student and sets the STUDENT identity on the shared Identity.
     */
    private static void student() {
        StandIn.signIn(StandIn.STUDENT);
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.STUDENT);
    }

    private CommentListActivity openLesson() {
        student();
        return open();
    }

    /**
     * The SyllabusId extra, 5, is the value the stored comment carries as lessonId.
     */
    private CommentListActivity open() {
        Intent lesson = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("week", 3)
                .putExtra("subjectName", "语文").putExtra("lesson", 2).putExtra("SyllabusId", 5)
                .putExtra("CompereName", "刘洋").putExtra("CourseName", "语文").putExtra("TearchImg", "");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, lesson).setup().get();
        StandIn.settle();
        return list;
    }

    /**
     * The one-element array works as an out parameter: it hands the captured request back to the
     * caller, which later answers it with RESULT_OK.
     */
    private PostCommentActivity post(CommentListActivity list, ShadowActivity.IntentForResult[] request) {
        list.findViewById(R.id.tvTitleRight).performClick();
        request[0] = shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PostCommentActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void studentCommentsOnLessonAndSeesIt() {
        CommentListActivity list = openLesson();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        PostCommentActivity post = post(list, request);
        ((RatingBar) post.findViewById(R.id.rbComment)).setRating(4);
        ((EditText) post.findViewById(R.id.action_content_edtitext)).setText("板书清楚，例题讲得透");
        // A 4-star rating and text are set before OK is pressed. Posting and settling finish the
        // screen and store the comment as the first flowEvaluate entry.
        post.findViewById(R.id.btnOk).performClick();
        StandIn.settle();

        assertTrue(post.isFinishing());
        JsonObject stored = StandIn.server().store().all("flowEvaluate").get(0);
        assertEquals("板书清楚，例题讲得透", stored.get("content").getAsString());
        assertEquals("5", stored.get("lessonId").getAsString());
        // The list shows the comment only after it receives RESULT_OK and settles. Building row 0
        // directly gives the content text to compare.
        shadowOf(list).receiveResult(request[0].intent, Activity.RESULT_OK, null);
        StandIn.settle();
        ListView rows = list.findViewById(R.id.lv_prListView);
        assertEquals(1, rows.getAdapter().getCount());
        TextView content = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvCmtContent);
        assertEquals("板书清楚，例题讲得透", content.getText().toString());
    }

    @Test
    public void noTermIsCurrent() {
        student();
        // Every term of every school year is marked not current before the list opens, so the week
        // button reads 学期结束.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist")) term.getAsJsonObject().addProperty("isCurrent", "0");
        assertEquals("学期结束", ((TextView) open().findViewById(R.id.this_week_btn)).getText().toString());
    }

    @Test
    public void beforeTheTermBeginsItsFirstWeek() {
        student();
        // Only the term marked current gets a begin date ten days from today. With that date still
        // ahead, the week button shows 第1周.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist"))
                if ("1".equals(term.getAsJsonObject().get("isCurrent").getAsString()))
                    term.getAsJsonObject().addProperty("beginDate", LocalDate.now().plusDays(10).toString());
        assertEquals("第1周", ((TextView) open().findViewById(R.id.this_week_btn)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() {
        PostCommentActivity post = post(openLesson(), new ShadowActivity.IntentForResult[1]);
        // An empty comment is refused with a toast, and nothing reaches flowEvaluate.
        post.findViewById(R.id.btnOk).performClick();
        StandIn.settle();

        assertEquals("请输入评论内容!", Ui.toast());
        assertTrue(StandIn.server().store().all("flowEvaluate").isEmpty());
    }
}
