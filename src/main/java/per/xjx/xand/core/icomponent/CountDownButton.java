/*
 * A button that shows a shared, tag-named countdown run by the application-wide countdown service.
 * Starting a countdown saves the current text, disables the button and registers it for ticks;
 * each tick shows the remaining whole seconds, and finishing re-enables the button and restores
 * the saved text. Because the countdown is keyed by tag, a new button with the same tag can join
 * one already running.
 */
package per.xjx.xand.core.icomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import per.xjx.xand.R;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.interfaces.ICountDown;

public class CountDownButton extends AppCompatButton implements ICountDown.CountDownListener {

    private String tag;
    private String oldText;

    public CountDownButton(Context context) {

        super(context);
        init(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Layout previews have no running Application to reach, so setup stops here.
        if (isInEditMode()) {
            // 如果处于XML布局编辑器中，则跳过
            return;
        }
        if (attrs == null) {
            // 如果没有attrs
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        String tag = typedArray.getString(R.styleable.CountDownButton_countDownTag);
        // A tag set in XML also joins any countdown with that tag that is still running, so a
        // recreated screen picks it up.
        if (tag != null) {
            setCountDownTag(tag);
            joinCountDown();
        }
    }

    public void setCountDownTag(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag can't be null");
        }
        this.tag = tag;
    }

    /**
     * The tag must be set first, through XML or setCountDownTag.
     */
    public void startCountDown(int millis, int interval) {
        if (tag == null) {
            throw new IllegalArgumentException("tag can't be null");
        }
        // 开启倒计时
        oldText = getText().toString();
        setEnabled(false);
        // If a countdown with this tag is already running, it is reused and the new millis and
        // interval are ignored.
        if (!Application.getAppInstance().getAppCountDown().isCountDownAlive(tag)) {
            Application.getAppInstance().getAppCountDown().startNewCountDown(tag, millis, interval);
        }
        Application.getAppInstance().getAppCountDown().addCountDownListener(tag, this);
    }

    public void joinCountDown() {
        // Does nothing unless a countdown with this tag is alive, so the button stays enabled
        // otherwise.
        if (Application.getAppInstance().getAppCountDown().isCountDownAlive(tag)) {
            // 已经开启倒计时，加入进去
            oldText = getText().toString();
            setEnabled(false);
            Application.getAppInstance().getAppCountDown().addCountDownListener(tag, this);
        }
    }

    /**
     * Only unregisters this button; the shared countdown keeps running, and the button stays
     * disabled with its last tick text.
     */
    public void stopCountDown() {
        Application.getAppInstance().getAppCountDown().removeCountDownListener(tag, this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59999 ms left shows as "59s".
        setText(Integer.valueOf((int) (millisUntilFinished / 1000)).toString() + "s");
    }

    @Override
    public void onFinish() {
        setEnabled(true);
        setText(oldText);
    }
}
