/*
 * A TextView that fills in and rewrites its own text, and can attach one behaviour chosen by an
 * integer action type, all set up from XML attributes. Every setText call, including those from
 * setUpText, runs through one pipeline: an empty-text placeholder, then two exact-match text
 * substitutions, then a String.format pass whose pattern is either formatText or a pattern picked
 * by an app storage value. After reading the attributes, init applies that pipeline again to the
 * text that was inflated. Outside the layout editor, it then loads text from the activity's intent
 * extra or from app storage, can reload it on each onResume of an AppActivity, and wires the
 * action. Actions that need another view look it up later by posting a task, and keep the view
 * they find in actionTargetView.
 */
package per.xjx.xand.core.icomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import per.xjx.xand.R;
import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.utils.ViewUtils;

/**
 * IntentParamTextView用于设置参数activity的getIntent().getStringExtra(intentParamName)值或者AppStorage的值到TextView里
 */
public class IntentParamTextView extends AppCompatTextView {
    /**
     * Used only by setUpText when intentParamName is null. The storage value under
     * appStorageParamName is compared with Key1 and Key2 and replaced by the matching Value.
     * Otherwise Else is first tried as another storage key, and its literal text is used if that
     * key has no value.
     */
    String appStorageParamName = null;
    String appStorageParamNameMappingKey1 = null;
    String appStorageParamNameMappingValue1 = null;
    String appStorageParamNameMappingKey2 = null;
    String appStorageParamNameMappingValue2 = null;
    String appStorageParamNameMappingElse = null;
    String intentParamName = null;
    //指定从AppStorage取参数以用于填充标题到formatText标题的AppStorage key
    private String iptvAppStorageParamNameForTitleFormat = null;
    //指定从AppStorage取出key为这里指定的key的值，再用指定的value和原标题的值填充formatText，然后用格式化后的结果设置标题
    private String iptvAppStorageTitleFormatMappingKey1 = null;
    //映射的目标格式
    private String iptvAppStorageTitleFormatMappingValue1 = null;
    //同iptvAppStorageTitleFormatMappingKey1
    private String iptvAppStorageTitleFormatMappingKey2 = null;
    //同iptvAppStorageTitleFormatMappingValue1
    private String iptvAppStorageTitleFormatMappingValue2 = null;
    //从storage取值映射到其他格式的默认值
    private String iptvAppStorageTitleFormatMappingElse = null;
    /**
     * Exact-match substitutions applied in setText. They run in order, so if Value1 equals Key2, a
     * text equal to Key1 ends up as Value2.
     */
    String textMappingKey1;
    String textMappingValue1;
    String textMappingKey2;
    String textMappingValue2;
    //标题格式化字符串
    private String formatText;
    //空文本时显示的文字
    private String emptyTextPlaceholder;
    //当前Activity执行onResume时刷新数据
    private boolean autoRefreshOnResume;
    //执行动作
    private int actionType;
    //动作参数
    private String actionData;
    /**
     * Used only by action type 6, as the name of a public no-argument method to call on the
     * activity after the value is stored.
     */
    private String actionData2;
    //执行动作目标
    private Object actionTarget;
    //执行动作目标
    private View actionTargetView;

    /**
     * Called with null attributes, so no attribute is read and every option keeps its default: no
     * placeholder, no mapping, no format and action type 0.
     */
    public IntentParamTextView(Context context) {
        super(context);
        init(context, null);
    }

    public IntentParamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntentParamTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Placeholder, mappings and formatting run on every call, so calling setText(getText()) again
     * formats text that is already formatted. Callers should pass raw values, as setUpText does.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        //文本为null或空时，并且设置过空文本占位符时，使用占位符文字
        if ((text == null || text.length() == 0) && emptyTextPlaceholder != null) {
            // The placeholder then goes through the mappings and the format below, just like any
            // other text.
            text = emptyTextPlaceholder;
        }
        if (text != null) {
            // String.equals is called on the key side, so only a text equal to the key as a String
            // is replaced, for example a plain String "1" but not a styled CharSequence.
            if (text.equals(textMappingKey1)) {
                text = textMappingValue1;
            }
            if (text.equals(textMappingKey2)) {
                text = textMappingValue2;
            }
        }
        //从storage取参数
        if (iptvAppStorageParamNameForTitleFormat != null) {
            // When a storage key for the title format is set, formatText is ignored, even if no
            // pattern matches. For example, if storage holds "b", Key2 is "b" and Value2 is "To
            // %s", then the text "A1" becomes "To A1". If nothing matches and Else is null, the
            // text stays as it was.
            String value = (String) Application.getAppInstance().getAppStorage().peekValue(iptvAppStorageParamNameForTitleFormat);
            if (iptvAppStorageTitleFormatMappingKey1 != null && iptvAppStorageTitleFormatMappingKey1.equals(value) && iptvAppStorageTitleFormatMappingValue1 != null) {
                text = String.format(Locale.CHINA, iptvAppStorageTitleFormatMappingValue1, text);
            } else if (iptvAppStorageTitleFormatMappingKey2 != null && iptvAppStorageTitleFormatMappingKey2.equals(value) && iptvAppStorageTitleFormatMappingValue2 != null) {
                text = String.format(Locale.CHINA, iptvAppStorageTitleFormatMappingValue2, text);
            } else if (iptvAppStorageTitleFormatMappingElse != null) {
                text = String.format(Locale.CHINA, iptvAppStorageTitleFormatMappingElse, text);
            }

        } else if (formatText != null) {
            // The text is the only format argument, so the pattern should have at most one
            // placeholder, as in "Title: %s".
            text = String.format(Locale.CHINA, formatText, text);
        }
        super.setText(text, type);

    }

    /**
     * The order matters: attributes are read first, then the current text is re-rendered, and only
     * then are the text sources, refresh hook and action set up, because each of these reads the
     * fields filled here.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntentParamTextView);
            emptyTextPlaceholder = a.getString(R.styleable.IntentParamTextView_iptvEmptyTextPlaceholder);
            autoRefreshOnResume = a.getBoolean(R.styleable.IntentParamTextView_iptvAutoRefreshOnResume, false);
            intentParamName = a.getString(R.styleable.IntentParamTextView_textParamName);
            appStorageParamName = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamName);
            appStorageParamNameMappingKey1 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamNameMappingKey1);
            appStorageParamNameMappingValue1 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamNameMappingValue1);
            appStorageParamNameMappingKey2 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamNameMappingKey2);
            appStorageParamNameMappingValue2 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamNameMappingValue2);
            appStorageParamNameMappingElse = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamNameMappingElse);
            formatText = a.getString(R.styleable.IntentParamTextView_titleFormat);
            iptvAppStorageParamNameForTitleFormat = a.getString(R.styleable.IntentParamTextView_iptvAppStorageParamNameForTitleFormat);
            iptvAppStorageTitleFormatMappingKey1 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageTitleFormatMappingKey1);
            iptvAppStorageTitleFormatMappingValue1 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageTitleFormatMappingValue1);
            iptvAppStorageTitleFormatMappingKey2 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageTitleFormatMappingKey2);
            iptvAppStorageTitleFormatMappingValue2 = a.getString(R.styleable.IntentParamTextView_iptvAppStorageTitleFormatMappingValue2);
            iptvAppStorageTitleFormatMappingElse = a.getString((R.styleable.IntentParamTextView_iptvAppStorageTitleFormatMappingElse));
            textMappingKey1 = a.getString(R.styleable.IntentParamTextView_iptvTextMappingKey1);
            textMappingValue1 = a.getString(R.styleable.IntentParamTextView_iptvTextMappingValue1);
            textMappingKey2 = a.getString(R.styleable.IntentParamTextView_iptvTextMappingKey2);
            textMappingValue2 = a.getString(R.styleable.IntentParamTextView_iptvTextMappingValue2);
            actionData = a.getString(R.styleable.IntentParamTextView_iptvActionData);
            actionData2 = a.getString(R.styleable.IntentParamTextView_iptvActionData2);
            // 0 is the default and means no action. Values other than 1 to 7 leave actionTarget
            // null and make setUpAction do nothing.
            actionType = a.getInt(R.styleable.IntentParamTextView_actionType, 0);
            //1、2、4、5、7的目标为控件id，3、6的目标为字符串
            if (actionType == 1 || actionType == 2) {
                // getResourceId defaults to 0, and the action methods treat 0 as "no target" and
                // skip their setup.
                actionTarget = a.getResourceId(R.styleable.IntentParamTextView_actionTarget, 0);
            } else if (actionType == 3) {
                actionTarget = a.getString(R.styleable.IntentParamTextView_actionTarget);
            } else if (actionType == 4) {
                actionTarget = a.getResourceId(R.styleable.IntentParamTextView_actionTarget, 0);
            } else if (actionType == 5) {
                actionTarget = a.getResourceId(R.styleable.IntentParamTextView_actionTarget, 0);
            } else if (actionType == 6) {
                actionTarget = a.getString(R.styleable.IntentParamTextView_actionTarget);
            }
            if (actionType == 7) {
                actionTarget = a.getResourceId(R.styleable.IntentParamTextView_actionTarget, 0);
            }
            // The TypedArray must be recycled once all attributes are read. Every a.get call has
            // to stay above this line.
            a.recycle();
        }
        // The superclass constructor set the XML text before any of the fields above were read, so
        // that text is sent through setText again to get the placeholder, mappings and format.
        setText(getText());//对当前文本应用映射和格式化
        // The layout editor preview has no real activity or application storage, so the setup that
        // touches them is skipped there.
        if (!isInEditMode()) {
            setUpText();
            setUpAutoRefreshOnResume();
            setUpAction();
        }
    }

    //Text
    private void setUpText() {
        if (intentParamName != null) {
            Activity act = ViewUtils.getActivity(this);
            if (act != null) {
                Intent intent = act.getIntent();
                String text = intent.getStringExtra(intentParamName);
                if (text != null) {
                    setText(text);
                }
            }
        } else if (appStorageParamName != null) {
            // A non-String storage value is turned into text with toString before it is compared
            // with the mapping keys.
            Object objValue = Application.getAppInstance().getAppStorage().peekValue(appStorageParamName);
            if (objValue != null) {
                String strValue = objValue.toString();
                if (strValue.equals(appStorageParamNameMappingKey1)) {
                    strValue = appStorageParamNameMappingValue1;
                } else if (strValue.equals(appStorageParamNameMappingKey2)) {
                    strValue = appStorageParamNameMappingValue2;
                } else {
                    // The Else string is first used as another storage key. Only if that lookup
                    // returns null is the Else string itself shown. If Else is null too, the raw
                    // value is kept.
                    String neoValue = (String) Application.getAppInstance().getAppStorage().peekValue(appStorageParamNameMappingElse);
                    if (neoValue != null) {
                        strValue = neoValue;
                    } else if (appStorageParamNameMappingElse != null) {
                        strValue = appStorageParamNameMappingElse;
                    }

                }
                // A mapped value of null reaches setText as null, where the placeholder can still
                // take its place.
                setText(strValue);
            }
        }
    }

    //autoRefresh
    private void setUpAutoRefreshOnResume() {
        if (autoRefreshOnResume) {
            Activity act = ViewUtils.getActivity(this);
            if (act instanceof AppActivity) {
                ((AppActivity) act).addLifeCycleDelegate(new ActivityDelegate<AppActivity>((AppActivity) act) {
                    @Override
                    protected void onResume() {
                        super.onResume();
                        // Only the text is loaded again on resume. The action set up in init is
                        // not repeated.
                        setUpText();
                    }
                });
            }
        }
    }


    //Action
    private void setUpAction() {
        if (actionType == 1) {
            actionTextEmptyHideSelf();
        } else if (actionType == 2) {
            actionCallPhone();
        } else if (actionType == 3) {
            actionStartActivity();
        } else if (actionType == 4) {
            actionTextEqualHideTarget();
        } else if (actionType == 5) {
            actionStartActivityClickOnTarget();
        } else if (actionType == 6) {
            clickStorageActivityValue();
        }
        if (actionType == 7) {
            actionTextNotEmptyHideSelf();
        }
    }

    /**
     * When this view is clicked, actionData is stored in the AppActivity under the key
     * actionTarget. After that, the method named by actionData2 is called, so the method can
     * already read the new value. Nothing happens for an empty key or a non-AppActivity host.
     */
    private void clickStorageActivityValue() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = ViewUtils.getActivity(IntentParamTextView.this);
                if (act instanceof AppActivity) {
                    AppActivity appAct = (AppActivity) act;
                    if (actionTarget != null && !actionTarget.toString().isEmpty()) {
                        appAct.storeValue(actionTarget.toString(), actionData);
                        if (actionData2 != null && !actionData2.isEmpty()) {
                            try {
                                // getMethod finds only public methods without parameters,
                                // inherited ones included. A missing method or an exception it
                                // throws is printed and not passed on.
                                Method method = appAct.getClass().getMethod(actionData2);
                                method.invoke(appAct);
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * post waits until this view is attached and the activity's views exist, then gives the target
     * view a click listener that starts the activity whose fully qualified class name is in
     * actionData.
     */
    private void actionStartActivityClickOnTarget() {
        post(new Runnable() {
            @Override
            public void run() {
                // The check on actionTargetView means the listener is attached only once, even if
                // this code runs again.
                if ((Integer) actionTarget != 0 && actionTargetView == null) {
                    actionTargetView = ViewUtils.getActivity(IntentParamTextView.this).findViewById((Integer) actionTarget);
                    if (actionTargetView != null) {
                        actionTargetView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Activity act = ViewUtils.getActivity(IntentParamTextView.this);
                                if (act instanceof AppActivity && actionData != null && !actionData.isEmpty()) {
                                    try {
                                        ((AppActivity) act).startActivity(Class.forName(actionData));
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Hides this view while the target TextView is empty and shows it otherwise. A zero-delay post
     * to the decor view waits until the activity's content can be found by id.
     */
    private void actionTextEmptyHideSelf() {
        Activity act = ViewUtils.getActivity(this);
        act.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((Integer) actionTarget != 0) {
                    if (actionTargetView == null) {
                        // Only a TextView target can be watched. If the target is missing or of
                        // another type, the action is dropped for good.
                        View v = ViewUtils.getActivity(IntentParamTextView.this).findViewById((Integer) actionTarget);
                        if (v instanceof TextView) {
                            actionTargetView = v;
                        } else {
                            return;
                        }
                    }
                    if (actionTargetView != null) {
                        ((TextView) actionTargetView).addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The visibility follows each later text change of the target.
                                if (((TextView) actionTargetView).getText().toString().isEmpty()) {
                                    setVisibility(GONE);
                                } else {
                                    setVisibility(VISIBLE);
                                }
                            }
                        });
                        // The current state is applied right away, because the watcher only reacts
                        // to changes made after it was added.
                        if (((TextView) actionTargetView).getText().toString().isEmpty()) {
                            setVisibility(GONE);
                        } else {
                            setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }, 0);
    }

    /**
     * The reverse of type 1: this view is shown only while the target TextView is empty, using the
     * same deferred lookup and initial sync.
     */
    private void actionTextNotEmptyHideSelf() {
        Activity act = ViewUtils.getActivity(this);
        act.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((Integer) actionTarget != 0) {
                    if (actionTargetView == null) {
                        View v = ViewUtils.getActivity(IntentParamTextView.this).findViewById((Integer) actionTarget);
                        if (v instanceof TextView) {
                            actionTargetView = v;
                        } else {
                            return;
                        }
                    }
                    if (actionTargetView != null) {
                        ((TextView) actionTargetView).addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (((TextView) actionTargetView).getText().toString().isEmpty()) {
                                    setVisibility(VISIBLE);
                                } else {
                                    setVisibility(GONE);
                                }
                            }
                        });
                        if (((TextView) actionTargetView).getText().toString().isEmpty()) {
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    }
                }
            }
        }, 0);
    }

    /**
     * Watches this view's own text and hides the target view, of any type, while that text exactly
     * equals actionData. Nothing is attached if actionData is null.
     */
    private void actionTextEqualHideTarget() {
        Activity act = ViewUtils.getActivity(this);
        act.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((Integer) actionTarget != 0) {
                    if (actionTargetView == null) {
                        View v = ViewUtils.getActivity(IntentParamTextView.this).findViewById((Integer) actionTarget);
                        if (v != null) {
                            actionTargetView = v;
                        } else {
                            return;
                        }
                    }
                    if (actionData != null) {
                        IntentParamTextView.this.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // getText returns the displayed text after placeholder, mapping
                                // and format, so actionData must match the final shown string, not
                                // the raw value.
                                if (getText().toString().equals(actionData)) {
                                    actionTargetView.setVisibility(GONE);
                                } else {
                                    actionTargetView.setVisibility(VISIBLE);
                                }
                            }
                        });
                        if (getText().toString().equals(actionData)) {
                            actionTargetView.setVisibility(GONE);
                        } else {
                            actionTargetView.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }, 0);
    }

    /**
     * Makes this view open the dialer with the target TextView's number. The number is read when
     * the view is clicked, so later changes to the target are taken into account.
     */
    private void actionCallPhone() {
        Activity act = ViewUtils.getActivity(this);
        act.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((Integer) actionTarget != 0) {
                    if (actionTargetView == null) {
                        View v = ViewUtils.getActivity(IntentParamTextView.this).findViewById((Integer) actionTarget);
                        if (v instanceof TextView) {
                            actionTargetView = v;
                        } else {
                            return;
                        }
                    }
                    if (actionTargetView != null) {
                        IntentParamTextView.this.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only fills in the number in the dialer app, so no
                                // call permission is needed. For a target text of "12345" the URI
                                // is tel:12345.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + ((TextView) actionTargetView).getText().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ViewUtils.getActivity(IntentParamTextView.this).startActivity(intent);
                            }
                        });
                    }

                }
            }
        }, 0);


    }

    /**
     * When this view is clicked, the activity whose fully qualified class name is stored as the
     * String actionTarget is started. An unknown class name is printed and the click does nothing.
     */
    private void actionStartActivity() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = ViewUtils.getActivity(IntentParamTextView.this);
                if (act instanceof AppActivity) {
                    try {
                        ((AppActivity) act).startActivity(Class.forName(actionTarget.toString()));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
