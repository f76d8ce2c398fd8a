/*
 * Push-to-talk recording button. ACTION_DOWN starts a MediaRecorder that writes an AMR-NB file
 * into the app's cache directory. ACTION_UP stops it and reports the elapsed seconds and the file
 * path, while ACTION_CANCEL stops it without reporting. The recorder field doubles as the
 * "recording" flag: it is non-null exactly while a recording is in progress, and startTime and
 * filePath belong to that recording. setHasRecordPromission(true) must be called first, otherwise
 * presses do nothing.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * 按住录音、松开结束的按钮；结束后回调录音时长（秒）和文件路径
 */
public class AudioRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";

    /**
     * Defaults to false. While it is false, startRecord returns at once, so no recorder is ever
     * created.
     */
    private boolean hasRecordPromission;
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private String filePath;
    /**
     * Wall-clock time in milliseconds when recording started, used to compute the duration passed
     * to onFinished.
     */
    private long startTime;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        this.hasRecordPromission = hasRecordPromission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(false);
                break;
            default:
                break;
        }
        // Every touch event is consumed, so the Button's own click handling does not run and the
        // press only drives recording.
        return true;
    }

    private void startRecord() {
        // A non-null recorder means a recording is already running, so a second down event is
        // ignored.
        if (!hasRecordPromission || recorder != null) {
            return;
        }
        try {
            // The file name includes the current millisecond time, so each recording gets its own
            // file.
            File file = new File(getContext().getCacheDir(), "note_" + System.currentTimeMillis() + ".amr");
            file.createNewFile();
            filePath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, output format, encoder, output file,
            // then prepare and start. Calling these out of order makes it throw.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            setText(TEXT_RECORDING);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly set-up recorder is released and set back to null, so the
            // next press can try again.
            releaseRecorder();
        }
    }

    private void stopRecord(boolean finished) {
        if (recorder == null) {
            return;
        }
        // The duration is measured before stopping. For example, a press at 1,000 ms and a release
        // at 3,500 ms gives 2.5 seconds.
        float seconds = (System.currentTimeMillis() - startTime) / 1000f;
        try {
            // MediaRecorder.stop can throw a RuntimeException, for example when almost nothing was
            // recorded. It is caught so that release and the text reset still happen, and the
            // listener is still called.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseRecorder();
        setText(TEXT_NORMAL);
        if (finished && listener != null) {
            listener.onFinished(seconds, filePath);
        }
    }

    /**
     * Releases the native recorder and clears the field, which marks the button as idle again.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
