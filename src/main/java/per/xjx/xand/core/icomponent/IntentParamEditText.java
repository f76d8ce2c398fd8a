/*
 * An edit text that can tie its own visibility to another text view chosen in XML. The
 * motionTarget attribute names the other view by id, and motionType 1 turns on the rule: hide this
 * field while the target's text is empty and show it otherwise. The target is looked up in the
 * host activity after a posted delay, then watched for text changes.
 */
package per.xjx.xand.core.icomponent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import per.xjx.xand.R;
import per.xjx.xand.utils.ViewUtils;

public class IntentParamEditText extends AppCompatEditText {

    /**
     * Zero means no target was set.
     */
    private int motionTargetId;
    /**
     * Only 1 has an effect here; 0 and other values leave visibility alone.
     */
    private int motionType;
    private TextView motionTargetView;

    public IntentParamEditText(Context context) {
        super(context);
        init(context, null);
    }

    public IntentParamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntentParamEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Without attributes both fields stay 0, so setUpMotion does nothing.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntentParamEditText);
            motionTargetId = typedArray.getResourceId(R.styleable.IntentParamEditText_motionTarget, 0);
            motionType = typedArray.getInt(R.styleable.IntentParamEditText_motionType, 0);
            typedArray.recycle();
        }
        setUpMotion();
    }

    private void setUpMotion() {

        if (motionType == 1) {
            textEmptyHideSelf();
        }
    }

    private void textEmptyHideSelf() {

        Activity act = ViewUtils.getActivity(this);
        // Posting defers the lookup until the current construction and layout inflation are done,
        // when a target declared later in the layout can be found by id in the activity.
        act.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (motionTargetId != 0) {
                    // The found view is kept, so later runs skip the lookup.
                    if (motionTargetView == null) {
                        View v = ViewUtils.getActivity(IntentParamEditText.this).findViewById(motionTargetId);
                        // A view that is not a TextView is ignored, and then visibility is never
                        // changed.
                        if (v instanceof TextView) {
                            motionTargetView = (TextView) v;
                        }
                    }
                    if (motionTargetView != null) {
                        motionTargetView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Checks the target's own text after each edit; for example,
                                // clearing it hides this field, and typing one character shows it
                                // again.
                                if (motionTargetView.getText().toString().isEmpty()) {
                                    IntentParamEditText.this.setVisibility(View.GONE);
                                } else {
                                    IntentParamEditText.this.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Visibility at start follows the target's current text; later changes
                        // update it through the watcher above.
                        IntentParamEditText.this.setVisibility(
                                motionTargetView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }, 0);
    }
}
