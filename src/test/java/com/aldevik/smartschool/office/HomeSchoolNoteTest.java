/*
 * Exercises the home-school note thread as a signed-in parent. The open helper builds the screen
 * and settles its first load. The tests then type and send, or switch to recording, and read the
 * results from StandIn's leaveMessage store and from the RecyclerView adapter. The store starts
 * with one entry, so new messages land at indexes 1 and 2.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.home_school_note.HomeSchoolNoteActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A parent reads the home-school thread and leaves a text and a voice message. */
@RunWith(RobolectricTestRunner.class)
public class HomeSchoolNoteTest {

    private HomeSchoolNoteActivity open() {
        StandIn.signIn(StandIn.PARENT);
        HomeSchoolNoteActivity note = Robolectric.buildActivity(HomeSchoolNoteActivity.class).setup().get();
        StandIn.settle();
        return note;
    }

    @Test
    public void parentLeavesTextAndVoiceMessages() {
        HomeSchoolNoteActivity note = open();
        RecyclerView thread = note.findViewById(R.id.recyclerView);
        // The thread holds one message before anything is sent.
        assertEquals(1, thread.getAdapter().getItemCount());

        ((EditText) note.findViewById(R.id.etInput)).setText("好的，我六点来接你");
        note.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        // Tapping tvTextOrAudio comes before the record button is pressed. Both touch events carry
        // the same time t, so the press lasts zero milliseconds.
        note.findViewById(R.id.tvTextOrAudio).performClick();
        long t = SystemClock.uptimeMillis();
        note.findViewById(R.id.btnRecord).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        note.findViewById(R.id.btnRecord).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        StandIn.settle();

        List<JsonObject> stored = StandIn.server().store().all("leaveMessage");
        assertEquals("好的，我六点来接你", stored.get(1).get("content").getAsString());
        // The recording is stored with contentType "2", after the text at index 1, and the thread
        // then shows 3 items.
        assertEquals("2", stored.get(2).get("contentType").getAsString());
        assertEquals(3, thread.getAdapter().getItemCount());
    }

    @Test
    public void emptyTextIsRefused() {
        HomeSchoolNoteActivity note = open();
        // Sending with an empty input gives a toast and stores nothing, so leaveMessage keeps its
        // single entry.
        note.findViewById(R.id.btnSend).performClick();

        assertEquals("请输入内容。", Ui.toast());
        assertEquals(1, StandIn.server().store().all("leaveMessage").size());
    }
}
