/*
 * Edit text that reads form validation and submission settings from XML attributes and registers
 * itself with its hosting AppActivity, so form-level code can find every such field. The settings
 * cover a not-empty check, an equality check against another view, and a phone-format check, each
 * with a tip message, plus the name under which the value is posted. No check is run here; the
 * fields are package-private so other code in the former package can read them.
 */
package per.xjx.xand.libs.former;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.icomponent.IntentParamEditText;
import per.xjx.xand.utils.ViewUtils;

public class FormEditText extends IntentParamEditText {

    boolean testNotEmpty;
    String testNotEmptyTip;

    /**
     * Resource id of the view to compare against; 0 when the attribute is absent.
     */
    int testTextEqual;
    String testTextEqualTip;

    boolean testTextPhone;
    String testTextPhoneTip;

    String postParamName;

    public FormEditText(Context context) {
        super(context);
        init(context, null);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without XML attributes, every check stays off and the tips and param name stay null.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormEditText);
            testNotEmpty = typedArray.getBoolean(R.styleable.FormEditText_testNotEmpty, false);
            testNotEmptyTip = typedArray.getString(R.styleable.FormEditText_testNotEmptyTip);
            testTextEqual = typedArray.getResourceId(R.styleable.FormEditText_testTextEqual, 0);
            testTextEqualTip = typedArray.getString(R.styleable.FormEditText_testTextEqualTip);
            testTextPhone = typedArray.getBoolean(R.styleable.FormEditText_testTextPhone, false);
            testTextPhoneTip = typedArray.getString(R.styleable.FormEditText_testTextPhoneTip);

            postParamName = typedArray.getString(R.styleable.FormEditText_editTextPostParamName);
            // The TypedArray is returned to the pool once every value has been copied out.
            typedArray.recycle();
        }

        // Registration happens only when the view's activity is an AppActivity; in any other host
        // the field is not added to the list.
        Activity act = ViewUtils.getActivity(this);
        if(act != null && act instanceof AppActivity){
            AppActivity activity = (AppActivity)act;
            ArrayList<View> views = activity.peekValue(Constant.FORM_VIEW_KEY);
            // The first form view in an activity creates the shared list, and later ones append to
            // it.
            if(views == null)views = new ArrayList<>();
            views.add(this);
            // The list is stored back so the new list from the first registration is kept under
            // the key.
            activity.storeValue(Constant.FORM_VIEW_KEY,views);
        }

    }

}
