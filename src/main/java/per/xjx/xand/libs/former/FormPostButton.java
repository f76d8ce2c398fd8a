/*
 * A button that, when clicked inside an AppActivity, reads the list of form views stored in that
 * activity under Constant.FORM_VIEW_KEY, copies each view's value into the text or file map, and
 * runs that view's tests, stopping at the first failure. A failure notifies the
 * TestFailureCallback and can shake the view and toast its tip. On a pass the caller's click
 * listener runs, and if a post URL is set, the collected values plus up to three fixed fields are
 * posted. The success handler fills FormTextViews and one app-storage key from dotted JSON paths,
 * then forwards to the response callback.
 */
package per.xjx.xand.libs.former;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.part.http.IFacilityHttp;
import per.xjx.xand.utils.RegUtils;
import per.xjx.xand.utils.ViewUtils;

/**
 * 继承自AppCompatButton，点击时收集所在AppActivity中已登记的表单控件（FormEditText、FormTextView、FormFile），
 * 逐个测试后将其值递交到指定的url。
 */
public class FormPostButton extends AppCompatButton {

    /**
     * 递交的url，相对于 baseUrl 的路径。
     * xml属性postUrl<br />
     * eg：yout.apk/api/test ---》 http://api.example/yout.apk/api/test
     */
    private String postUrl;
    /**
     * 递交时的字段名
     * xml属性formButtonPostParamName1
     */
    private String formPostParamName1;
    /**
     * 递交时一般的字段值。
     * xml属性formButtonPostParamValue1，可直接指定字段值，如“123”；
     * 若app存储对象中存在以该值为键的值，则实际递交的是该存储值。
     */
    private String formPostParamValue1;

    /**
     * Second and third fixed name/value pairs, read and resolved against app storage exactly like
     * pair 1, and posted only when both name and value are non-null.
     */
    private String formPostParamName2;
    private String formPostParamValue2;

    private String formPostParamName3;
    private String formPostParamValue3;

    /**
     * 存储：将响应json的字段值存储到app 存储对象中时所用的键
     * <br />xml属性fpbUpdateAppStorageByResponseJsonStorageKey1="userOrder"
     */
    String updateAppStorageByResponseJsonStorageKey1;
    /**
     * 响应json中以 "." 分级的取值路径
     * <br />xml属性fpbUpdateAppStorageByResponseJsonPathValue1="response.user.address"
     */
    String updateAppStorageByResponseJsonPathValue1;

    /**
     * 初始化完成后是否自动触发一次点击递交
     */
    private boolean autoPost;

    /**
     * 测试未通过时是否抖动对应控件并提示测试信息，如“是否非空”，“是否等于”，“是否为手机号码”等
     * 默认为false
     * xml属性 showTestTip
     *
     * @see FormEditText
     */
    private boolean showTestTip;

    /**
     * 递交响应数据时，指定其转换为的bean类。
     * xml属性responseBean
     */
    private Class<?> responseBean;

    /**
     * 测试失败时的回调
     */
    private TestFailureCallback callback;

    /**
     * 外部设置的点击监听
     */
    private View.OnClickListener customOnClick;

    /**
     * 递交数据响应后的外部回调
     */
    private IFacilityHttp.CallBack responseCallback;

    /**
     * 递交的文本字段，跟后面的 postFile 一起构成传递数据。
     */
    private Map<String, String> postParam = new HashMap<>();
    /**
     * 存储由FormFile类型表单选中的文件，跟上面 postParam 一起构成传递数据。
     */
    private Map<String, File> postFile = new HashMap<>();

    /**
     * 测试通过的FormTextView，递交成功后按其jsonParamName从响应中取值显示
     */
    private ArrayList<FormTextView> formTextViews;

    /**
     * Code-created instance: init gets null attributes, so no XML options are read and only the
     * internal click handler is installed.
     */
    public FormPostButton(Context context) {
        super(context);
        init(context, null);
    }

    public FormPostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormPostButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Does nothing in the layout editor preview. Each fixed value is looked up as a key in app
     * storage; if an object is found, its toString replaces the value. For example, value1
     * "userId" with storage holding userId=42 posts "42".
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormPostButton);
            showTestTip = typedArray.getBoolean(R.styleable.FormPostButton_showTestTip, false);
            autoPost = typedArray.getBoolean(R.styleable.FormPostButton_autoPost, false);
            postUrl = typedArray.getString(R.styleable.FormPostButton_postUrl);
            formPostParamName1 = typedArray.getString(R.styleable.FormPostButton_formButtonPostParamName1);
            formPostParamValue1 = typedArray.getString(R.styleable.FormPostButton_formButtonPostParamValue1);
            Object stringValue = Application.getAppInstance().getAppStorage().peekValue(formPostParamValue1);
            if (stringValue != null) {
                formPostParamValue1 = stringValue.toString();
            }

            formPostParamName2 = typedArray.getString(R.styleable.FormPostButton_formButtonPostParamName2);
            formPostParamValue2 = typedArray.getString(R.styleable.FormPostButton_formButtonPostParamValue2);
            stringValue = Application.getAppInstance().getAppStorage().peekValue(formPostParamValue2);
            if (stringValue != null) {
                formPostParamValue2 = stringValue.toString();
            }

            formPostParamName3 = typedArray.getString(R.styleable.FormPostButton_formButtonPostParamName3);
            formPostParamValue3 = typedArray.getString(R.styleable.FormPostButton_formButtonPostParamValue3);
            stringValue = Application.getAppInstance().getAppStorage().peekValue(formPostParamValue3);
            if (stringValue != null) {
                formPostParamValue3 = stringValue.toString();
            }

            updateAppStorageByResponseJsonStorageKey1 = typedArray.getString(R.styleable.FormPostButton_fpbUpdateAppStorageByResponseJsonStorageKey1);
            updateAppStorageByResponseJsonPathValue1 = typedArray.getString(R.styleable.FormPostButton_fpbUpdateAppStorageByResponseJsonPathValue1);

            // The attribute holds a fully qualified class name; if it cannot be loaded, the stack
            // trace is printed and responseBean stays null.
            String responseBeanClz = typedArray.getString(R.styleable.FormPostButton_responseBean);
            if (responseBeanClz != null) {
                try {
                    responseBean = Class.forName(responseBeanClz);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            typedArray.recycle();
        }

        // Must run before autoPost so the triggered click reaches the internal handler; it is
        // installed through super because the overridden setOnClickListener only stores a
        // listener.
        internalOnClickHandle();

        // The click fires during construction, so only form views that registered before this
        // button was created are in the list.
        if (autoPost) {
            callOnClick();
        }
    }


    /**
     * Flow per click: collect and test each registered view in list order, report the first
     * failure, run the custom listener on a pass, then post and map the response.
     */
    private void internalOnClickHandle() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = ViewUtils.getActivity(FormPostButton.this);
                if (act instanceof AppActivity) {
                    AppActivity activity = (AppActivity) act;

                    // No registered form views gives an empty list, so all checks pass and only
                    // the custom listener and post run.
                    ArrayList<View> views = activity.peekValue(Constant.FORM_VIEW_KEY);
                    if (views == null) {
                        views = new ArrayList<>();
                    }

                    // testView and testTip end up holding the first failing view and its tip; they
                    // stay null when everything passes.
                    View testView = null;
                    String testTip = null;
                    Object[] retData;
                    boolean checkOk = true;

                    // Rebuilt on each click and read later by the post callback; a view is added
                    // only after it passes, so views after the first failure are never filled from
                    // the response.
                    formTextViews = new ArrayList<>();
                    for (View view : views) {
                        if (view instanceof FormEditText) {
                            /*  FormEditText 类型的值跟递交值照常处理 */
                            postParam.put(((FormEditText) view).postParamName, ((FormEditText) view).getText().toString());

                            /*测试输入框信息以及非空和一致性等等，此步设计为单输入框单测*/
                            retData = testFormEditText(activity, (FormEditText) view);
                            // checkOk becomes false only here and the loop breaks at once, so the
                            // value placed in postParam just above belongs to the failing view.
                            checkOk = (checkOk) && (Boolean) retData[0];
                            if (!checkOk) {
                                testView = view;
                                testTip = retData[1].toString();

                                if (callback != null) {
                                    callback.onCallback((FormEditText) testView, testTip);
                                }
                                break;
                            }
                        } else if (view instanceof FormTextView) {
                            /* FormTextView 类型的值跟递交值照常处理 */
                            if (((FormTextView) view).postParamName != null) {

                                // A non-null post value set on the view takes precedence over its
                                // displayed text.
                                if (((FormTextView) view).getPostValue() != null) {
                                    postParam.put(((FormTextView) view).postParamName, ((FormTextView) view).postValue);
                                } else {
                                    postParam.put(((FormTextView) view).postParamName, ((FormTextView) view).getText().toString());
                                }
                            }

                            /*测试输入框信息以及非空和一致性等等，此步设计为单输入框单测*/
                            retData = testFormTextView(activity, (FormTextView) view);
                            checkOk = (checkOk) && (Boolean) retData[0];
                            if (!checkOk) {
                                testView = view;
                                testTip = retData[1].toString();

                                if (callback != null) {
                                    callback.onCallback((FormTextView) testView, testTip);
                                }
                                break;
                            }

                            // FormTextView 类型的值 存储
                            formTextViews.add((FormTextView) view);

                        } else if (view instanceof FormFile) {
                            // The selected file is stored even when null; testFormFile decides
                            // whether that counts as a failure.
                            postFile.put(((FormFile) view).postParamName, ((FormFile) view).uploadFile);

                            retData = testFormFile(activity, (FormFile) view);
                            checkOk = (checkOk) && (Boolean) retData[0];
                            if (!checkOk) {
                                testView = view;
                                testTip = retData[1].toString();

                                if (callback != null) {
                                    callback.onCallback((FormFile) testView, testTip);
                                }
                                break;
                            }
                        }
                    }
                    // testView is non-null whenever checkOk is false, because every path that
                    // clears checkOk also sets testView before breaking.
                    if (showTestTip && (!checkOk)) { // 抖动未通过的控件并提示
                        activity.animShake(testView, 10, 10, 5, 300);
                        if (testTip != null && !testTip.isEmpty()) {
                            activity.toast(testTip);
                        }
                    }
                    // The custom listener runs only when every test passed, and before the post is
                    // sent.
                    if (customOnClick != null) {
                        if (checkOk) {
                            customOnClick.onClick(v);
                        }
                    }

                    //递交数据
                    if (postUrl != null && checkOk) {
                        // Plain string concatenation, so postUrl must fit the base URL's trailing
                        // slash, e.g. base ".../" plus "api/test".
                        String url = Application.getAppInstance().getAppURL().getBaseUrl() + postUrl;

                        // Fixed pairs are added after the form values, so a fixed pair with the
                        // same name overrides a form field's value.
                        if (formPostParamName1 != null && formPostParamValue1 != null) {
                            postParam.put(formPostParamName1, formPostParamValue1);
                        }
                        if (formPostParamName2 != null && formPostParamValue2 != null) {
                            postParam.put(formPostParamName2, formPostParamValue2);
                        }
                        if (formPostParamName3 != null && formPostParamValue3 != null) {
                            postParam.put(formPostParamName3, formPostParamValue3);
                        }

                        Application.getHttpClient().post(act, url, responseBean, postParam, null, postFile, new IFacilityHttp.CallBack() {
                            @Override
                            public void onSuccess(String response, Object bean) {
                                try {
                                    JSONObject jsonObj;
                                    JSONObject jsonOri = new JSONObject(response);

                                    // Path walk example: "user.name" splits into ["user","name"];
                                    // the loop steps into object "user", then getString("name")
                                    // sets the text. The loop bound equals i < length - 1, so a
                                    // single segment reads a top-level key. A missing key throws,
                                    // skipping the remaining views and the storage update.
                                    for (FormTextView tv : formTextViews) {
                                        if (tv.jsonParamName == null) {
                                            continue;
                                        }
                                        jsonObj = jsonOri;

                                        // split takes a regex, so the dot is escaped; a path of
                                        // only dots, such as ".", splits to an empty array and is
                                        // skipped by the length check.
                                        String[] jsonPath = tv.jsonParamName.split("\\.");
                                        for (int i = 0; i < jsonPath.length && i < jsonPath.length - 1; i++) {
                                            jsonObj = jsonObj.getJSONObject(jsonPath[i]);
                                        }
                                        if (jsonPath.length > 0) {
                                            tv.setText(jsonObj.getString(jsonPath[jsonPath.length - 1]));
                                        }
                                    }

                                    // Same dotted walk as above; the string found at the path is
                                    // stored under the configured storage key.
                                    if (updateAppStorageByResponseJsonPathValue1 != null) {
                                        jsonObj = jsonOri;
                                        String[] jsonPath = updateAppStorageByResponseJsonPathValue1.split("\\.");
                                        for (int i = 0; i < jsonPath.length && i < jsonPath.length - 1; i++) {
                                            jsonObj = jsonObj.getJSONObject(jsonPath[i]);
                                        }
                                        if (jsonPath.length > 0) {
                                            Application.getAppInstance().getAppStorage().storeValue(updateAppStorageByResponseJsonStorageKey1,
                                                    jsonObj.getString(jsonPath[jsonPath.length - 1]));
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Runs after the response mapping whether or not that mapping
                                // threw, since both exception types are caught above.
                                if (responseCallback != null) {
                                    responseCallback.onSuccess(response, bean);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String msg, String fromObj) {
                                // Failure and error results are forwarded unchanged; no form views
                                // or storage are touched.
                                if (responseCallback != null) {
                                    responseCallback.onFailure(statusCode, msg, fromObj);
                                }
                            }

                            @Override
                            public void onError(int statusCode, String msg, String fromObj) {
                                if (responseCallback != null) {
                                    responseCallback.onError(statusCode, msg, fromObj);
                                }
                            }
                        });
                    }


                } else {
                    // Outside an AppActivity there is no form list, so no tests or post run, only
                    // the custom listener.
                    if (customOnClick != null) {
                        customOnClick.onClick(v);
                    }
                }
            }
        });
    }

    //-----------------------------------外部定制测试的一些api

    /**
     * 为测试失败时添加更多响应
     */
    public void setTestFailureCallback(TestFailureCallback callback) {
        // The overload called on failure matches the failing view's type.
        this.callback = callback;
    }

    /**
     * 递交数据响应后的回调
     */
    public <T> void setPostResponseCallback(IFacilityHttp.CallBack<T> callback) {
        // Receives the raw response and the bean parsed into responseBean after the button's own
        // response mapping.
        this.responseCallback = callback;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Stores the listener instead of registering it, so the internal handler stays attached;
        // passing null removes only the custom listener.
        this.customOnClick = l;
    }

    /**
     * Returns {Boolean passed, String tip}. Checks run in order: not empty, equal to the TextView
     * with id testTextEqual, then phone format; the first failing check returns its tip, and a
     * pass returns an empty tip.
     */
    private Object[] testFormEditText(AppActivity activity, FormEditText editText) {
        if (editText.testNotEmpty) {
            if (editText.getText().toString().isEmpty()) {
                return new Object[]{false, editText.testNotEmptyTip};
            }
        }

        // An id of 0 turns the equality check off; if the id is not found in the activity or is
        // not a TextView, the check passes.
        if (editText.testTextEqual != 0) {
            View v = activity.findViewById(editText.testTextEqual);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;

                String strEdit = editText.getText().toString();
                String strTv = tv.getText().toString();
                if (!strEdit.equals(strTv)) {
                    return new Object[]{false, editText.testTextEqualTip};
                }
            }
        }

        if (editText.testTextPhone) {
            if (!RegUtils.isPhone(editText.getText().toString())) {
                return new Object[]{false, editText.testTextPhoneTip};
            }
        }
        return new Object[]{true, ""};
    }

    /**
     * FormTextView 测试达到FormEditText效果：非空测试、相等测试或电话测试
     * @param activity 全局activity对象
     * @param textView 输入框对象
     * @return 返回测试结果
     */
    public Object[] testFormTextView(AppActivity activity, FormTextView textView) {
        // Same order and return shape as testFormEditText, driven by the view's testTitle fields.
        if (textView.testTitleNotEmpty) {
            if (textView.getText().toString().isEmpty()) {
                return new Object[]{false, textView.testTitleNotEmptyTip};
            }
        }

        // The other view is looked up in the whole activity, and a missing view or a non-TextView
        // passes.
        if (textView.testTitleEqual != 0) {
            View v = activity.findViewById(textView.testTitleEqual);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;

                String strEdit = textView.getText().toString();
                String strTv = tv.getText().toString();
                if (!strEdit.equals(strTv)) {
                    return new Object[]{false, textView.testTitleEqualTip};
                }
            }
        }

        if (textView.testTitlePhone) {
            if (!RegUtils.isPhone(textView.getText().toString())) {
                return new Object[]{false, textView.testTitlePhoneTip};
            }
        }
        return new Object[]{true, ""};
    }

    public Object[] testFormFile(AppActivity activity, FormFile formFile) {
        // The only check is that a file was selected, when the view asks for it.
        if (formFile.testFileSelected) {
            if (formFile.uploadFile == null) {
                return new Object[]{false, formFile.testFileSelectedTip};
            }
        }
        return new Object[]{true, ""};
    }


    /**
     * Every overload has an empty body, so a subclass overrides only the view types it cares
     * about.
     */
    public abstract static class TestFailureCallback {
        public void onCallback(FormEditText formEditText, String tipText) {
        }

        public void onCallback(FormTextView formTextView, String tipText) {
        }

        public void onCallback(FormFile formFile, String tipText) {
        }
    }
}
