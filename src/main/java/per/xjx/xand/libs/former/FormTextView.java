/*
 * A text view that reads its test, post and response-mapping options from XML, then at
 * construction appends itself to the form view list stored in its AppActivity under
 * Constant.FORM_VIEW_KEY. FormPostButton later reads that list to test it, post its value under
 * postParamName, and set its text from the response path in jsonParamName.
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
import per.xjx.xand.core.icomponent.IntentParamTextView;
import per.xjx.xand.utils.ViewUtils;

/**
 * 表单文本控件，创建时登记到所在AppActivity的表单控件列表中，由FormPostButton统一测试并递交。
 */
public class FormTextView extends IntentParamTextView {


    //------ 测试当前输入框 start （规则和FormEditText测试一样）
    boolean testTitleNotEmpty;
    String testTitleNotEmptyTip;
    /**
     * Resource id of a view whose text must match this one; 0, the default when the attribute is
     * absent, turns the check off.
     */
    int testTitleEqual;
    String testTitleEqualTip;
    boolean testTitlePhone;
    String testTitlePhoneTip;
    //------ 测试当前输入框 end

    /**
     * 递交时的一般字段
     */
    String postParamName;

    /**
     * 递交时使用的值，为null时递交文本内容
     */
    String postValue;

    /**
     * FormTextView 的内容要从response的数据中取值
     * json的key 有 "." 分级
     */
    String jsonParamName;

    public FormTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FormTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With null attributes, every test is off and no post name or JSON path is set, but the view
     * still registers.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormTextView);
            testTitleNotEmpty = typedArray.getBoolean(R.styleable.FormTextView_testTitleNotEmpty, false);
            testTitleNotEmptyTip = typedArray.getString(R.styleable.FormTextView_testTitleNotEmptyTip);
            testTitleEqual = typedArray.getResourceId(R.styleable.FormTextView_testTitleEqual, 0);
            testTitleEqualTip = typedArray.getString(R.styleable.FormTextView_testTitleEqualTip);
            testTitlePhone = typedArray.getBoolean(R.styleable.FormTextView_testTitlePhone, false);
            testTitlePhoneTip = typedArray.getString(R.styleable.FormTextView_testTitlePhoneTip);

            // When set, this is posted instead of the displayed text; setPostValue can change it
            // at runtime.
            postValue = typedArray.getString(R.styleable.FormTextView_ftvPostValue);
            postParamName = typedArray.getString(R.styleable.FormTextView_textViewPostParamName);

            jsonParamName = typedArray.getString(R.styleable.FormTextView_formTextViewJsonParamName);

            typedArray.recycle();
        }

        // 登记到所在AppActivity的表单控件列表中
        Activity act = ViewUtils.getActivity(FormTextView.this);
        // The first view creates and stores the list, and later views append to it. Construction
        // order therefore sets test order, so the earliest-created failing view is the one
        // reported.
        if (act != null && act instanceof AppActivity) {
            AppActivity activity = (AppActivity) act;

            ArrayList<View> views = activity.peekValue(Constant.FORM_VIEW_KEY);
            if (views == null) {
                views = new ArrayList<>();
            }
            views.add(this);
            activity.storeValue(Constant.FORM_VIEW_KEY, views);
        }
    }

    public String getPostValue() {
        return postValue;
    }

    public void setPostValue(String postValue) {
        this.postValue = postValue;
    }
}
