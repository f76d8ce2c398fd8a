/*
 * Lets a teacher write a praise post for one student, choosing a medal type and up to 250
 * characters of text, then sends it to the server as a new post or as an edit of an existing one.
 * The launching intent decides the mode: a PraiseColumData under PRAISE_ENTITY_TAG pre-fills the
 * screen and routes the send to updatePraise, while its absence routes it to buildPraise. The
 * student can be swapped through PraiseSelectStudentActivity, whose result comes back through
 * onActivityResult. HTTP callbacks report the outcome by posting message codes to MyHandler, which
 * shows or hides the progress dialog, shows a failure toast, or opens PraiseColumActivity on
 * success.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseMetalModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ResolveJsonHelper;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.IncentiveEvaluationTopBar;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PraiseColumPublishActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher
{
    public static final String TAG = PraiseColumPublishActivity.class.getSimpleName();
    
    /**
     * Request code for the student picker; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int SELECT_STUDENT = 5;
    /**
     * Intent extra key for an existing praise; its presence switches the screen into edit mode.
     */
    public static final String PRAISE_ENTITY_TAG = "praise_entity";
    /**
     * Intent extra key for the class id, also forwarded to the picker under the picker's own key.
     */
    public static final String TEAM_TAG = "team";
    
    private MyHandler handler;
    /**
     * Message codes posted from the HTTP callbacks to MyHandler; each callback path ends by
     * posting HIDE_WAITING_DAILOG.
     */
    private final int SEND_PRAISE_SUCCESS = 0X01;
    private final int SEND_PRAISE_FLASE = 0X02;
    private final int HIDE_WAITING_DAILOG = 0X03;
    private final int SHOW_WAITING_DAILOG = 0X04;
    
    private WaveView backBtn;
    private TextView titleText;
    private ImageButton ivTitleLeft;
    private Button btnSure;
    private ImageView clientIcon;
    private TextView clientName;
    private View clientBtn;
    private EditText contentEditView;
    private TextView contentCountView;
    private IncentiveEvaluationTopBar bar;
    private LinearLayout llBar;
    
    /**
     * The student the praise is for; null until one comes from the intent, the edited praise or
     * the picker, and the send button refuses to post while it is null.
     */
    private StudentInfoModel studentEntity;
    /**
     * Medal types shown as tabs, in tab order, so the tab at index i holds metal id i + 1.
     */
    private ArrayList<PraiseMetalModel> data;
    /**
     * Non-null only when editing; the send button then calls updatePraise instead of buildPraise.
     */
    private PraiseColumData praiseEntity;
    private String teamId;
    private CMProgressDialog waitingDialog;
    
    /**
     * Reads the launch extras before initView runs, because initView uses studentEntity and
     * praiseEntity to fill in the header and restore the text and medal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_colum_publish_layout);
        handler = new MyHandler(this);
        Intent intent = getIntent();
        studentEntity = (StudentInfoModel)intent.getSerializableExtra("entity");
        praiseEntity = (PraiseColumData)intent.getSerializableExtra(PRAISE_ENTITY_TAG);
        // When editing a praise that already names students, its first student replaces any
        // student passed under the "entity" extra.
        if (praiseEntity != null && praiseEntity.getStudents() != null
                && praiseEntity.getStudents().size() > 0)
        {
            studentEntity = praiseEntity.getStudents().get(0);
        }
        // teamId names the class whose students the picker lists, and is sent only when creating
        // a new praise; an update sends just the praise id.
        teamId = intent.getStringExtra(TEAM_TAG);
        initView();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result code other than RESULT_OK, so the current student
        // stays as it was.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == SELECT_STUDENT)
                handleStudentInfo(data);
        }
    }
    
    /**
     * Takes the student from the picker's "entity" extra; a null extra is ignored and the earlier
     * choice is kept. An empty or null name is shown as the unknown-name string, and the icon is
     * loaded at size 150 with the default head image as fallback.
     */
    public void handleStudentInfo(Intent data)
    {
        StudentInfoModel tempStudentEntity =
            (StudentInfoModel)data.getSerializableExtra("entity");
        if (tempStudentEntity != null)
        {
            studentEntity = tempStudentEntity;
            if (studentEntity != null)
            {
                String name = studentEntity.getName();
                if (name == null || TextUtils.isEmpty(name))
                {
                    name = getResources().getString(R.string.unknow_name);
                }
                clientName.setText(name);
                ImageLoaderUtil.getInstance(mContext).ImageLoader(
                    studentEntity.getUserIcon(),
                    clientIcon,
                    150,
                    R.drawable.head_image_default);
            }
            else
            {
                clientName.setText(getResources().getString(R.string.praise_client_message_hini));
                ImageLoaderUtil.getInstance(this).ImageLoader(
                    "drawable://2131165442",
                    clientIcon,
                    90,
                    R.drawable.head_image_default);
            }
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    /**
     * Enforces the COUNT limit on every change. If a paste makes the text 260 characters with the
     * cursor at 258, the text is cut to its first 250 characters and the cursor is moved to 250.
     * The setText call fires this watcher again, but that inner pass sees exactly 250 characters,
     * so it only refreshes the counter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        Editable editable = contentEditView.getText();
        int len = editable.length();
        if (len > COUNT)
        {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // 截取新字符串
            String newStr = str.substring(0, COUNT);
            contentEditView.setText(newStr);
            editable = contentEditView.getText();
            // 新字符串的长度
            int newLen = editable.length();
            // 旧光标位置超过字符串长度
            if (selEndIndex > newLen)
            {
                selEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
        }
        // The counter reads "length/COUNT" as HTML, with the current length in blue and the limit
        // in grey; it uses the length after any trimming.
        contentCountView.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length()
            + "</font>" + "<font color=\"#969696\">/" + COUNT + "</font>"));
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        
    }
    
    /**
     * Handles the back icon, the student picker button and the send button; the send checks stop
     * at the first failure and show its toast.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.praise_client_btn:
                // The picker sends its choice back here; onActivityResult takes it as the student.
                startActivityForResult(new Intent(this, PraiseSelectStudentActivity.class)
                    .putExtra(PraiseSelectStudentActivity.TEAM_TAG, teamId), SELECT_STUDENT);
                break;
            case R.id.btnSure:
            {
                // Validation order: a student must be chosen, the trimmed content must be
                // non-empty, a medal must be chosen, and the logged-in user must have a non-zero
                // id and a non-empty school id.
                if (studentEntity == null)
                {
                    Toast.makeText(
                        this,
                        R.string.praise_plz_choise_a_student_prompt,
                        Toast.LENGTH_SHORT).show();
                    break;
                }
                String content = contentEditView.getText().toString().trim();
                if (content == null || TextUtils.isEmpty(content))
                {
                    Toast.makeText(
                        this,
                        R.string.praise_colum_publish_edit_content_empty,
                        Toast.LENGTH_LONG).show();
                    break;
                }
                if (selectedId == -1)
                {
                    Toast.makeText(
                        this,
                        R.string.praise_plz_choise_a_praise_type,
                        Toast.LENGTH_SHORT).show();
                    break;
                }
                // 判断用户登录信息是否为空
                UserInfo info = User.getInstance().getUserInfo();
                if (info == null || info.getUserId() == 0 || info.getSchoolId() == null
                        || TextUtils.isEmpty(info.getSchoolId()))
                {
                    Toast.makeText(
                        PraiseColumPublishActivity.this,
                        R.string.user_message_useless,
                        Toast.LENGTH_LONG).show();
                    break;
                }
                // The server takes students as a JSON list of ids; this screen always sends
                // exactly one id.
                List<Integer> list = new ArrayList<Integer>();
                list.add(studentEntity.getId());
                // Edit mode sends only the praise id with the new medal, content and student list;
                // create mode also sends the school, class and poster ids.
                if (praiseEntity != null)
                {
                    updatePraise(praiseEntity.getId(), selectedId, content, ResolveJsonHelper
                        .getInstance().ObjectToJson(list));
                }
                else
                {
                    buildPraise(info.getSchoolId(), teamId, selectedId, content,
                        String.valueOf(info.getUserId()),
                        ResolveJsonHelper.getInstance().ObjectToJson(list));
                }
                // Clearing is safe here because both request methods receive the JSON string built
                // before this line, not the list.
                list.clear();
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Maximum content length, enforced in onTextChanged and shown as the denominator of the
     * counter.
     */
    private final int COUNT = 250;
    
    /**
     * Binds the views, builds the five medal tabs, wires the listeners, then fills the student
     * header and, in edit mode, the saved text and medal.
     */
    private void initView()
    {
        backBtn = (WaveView)findViewById(R.id.btnTitleLeft);
        titleText = (TextView)findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
        btnSure = (Button)findViewById(R.id.btnSure);
        clientBtn = findViewById(R.id.praise_client_btn);
        clientIcon = (ImageView)findViewById(R.id.praise_client_icon);
        clientName = (TextView)findViewById(R.id.praise_client_name);
        contentEditView = (EditText)findViewById(R.id.praise_content_edit_view);
        contentCountView = (TextView)findViewById(R.id.praise_content_count_text);
        llBar = (LinearLayout)findViewById(R.id.llBar);
        // The five medal models take ids 1 to 5 in the order they are added, which is also their
        // tab order.
        data = new ArrayList<PraiseMetalModel>();
        PraiseMetalModel model = new PraiseMetalModel();
        model.setMetalId(1);
        model.setMetalName(getResources().getString(R.string.praise_colum_metal_de));
        model.setMetalIcon(R.drawable.ic_de);
        data.add(model);
        model = new PraiseMetalModel();
        model.setMetalId(2);
        model.setMetalName(getResources().getString(R.string.praise_colum_metal_zhi));
        model.setMetalIcon(R.drawable.ic_zhi);
        data.add(model);
        model = new PraiseMetalModel();
        model.setMetalId(3);
        model.setMetalName(getResources().getString(R.string.praise_colum_metal_mei));
        model.setMetalIcon(R.drawable.ic_mei);
        data.add(model);
        model = new PraiseMetalModel();
        model.setMetalId(4);
        model.setMetalName(getResources().getString(R.string.praise_colum_metal_ti));
        model.setMetalIcon(R.drawable.ic_ti);
        data.add(model);
        model = new PraiseMetalModel();
        model.setMetalId(5);
        model.setMetalName(getResources().getString(R.string.praise_colum_metal_lao));
        model.setMetalIcon(R.drawable.ic_lao);
        data.add(model);
        
        // The top bar is created in code and added to llBar, filling it in both directions.
        bar = new IncentiveEvaluationTopBar(mContext);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bar.setLayoutParams(lp);
        llBar.addView(bar);
        bar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener()
        {
            
            @Override
            public void onTabChange(int tab)
            {
                // Tabs are zero-based and medal ids one-based, so tab 0 selects medal 1 and tab 4
                // selects medal 5.
                selectedId = tab + 1;
            }
        });
        int len = data.size();
        for (int i = 0; i < len; i++)
        {
            bar.addItem(
                getResources().getDrawable(data.get(i).getMetalIcon()),
                data.get(i).getMetalName());
        }
        // finishAdd is deferred until the bar has been laid out; the listener removes itself, so
        // finishAdd runs once.
        bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                bar.finishAdd();
                bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        waitingDialog = new CMProgressDialog(this);
        
        titleText.setText(R.string.praise_colum_publish_title);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        
        ivTitleLeft.setOnClickListener(this);
        clientBtn.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        contentEditView.addTextChangedListener(this);
        
        // Initial header from the intent or the edited praise; with no student the hint text is
        // shown instead of a name.
        if (studentEntity != null)
        {
            String name = studentEntity.getName();
            if (name == null || TextUtils.isEmpty(name))
            {
                name = getResources().getString(R.string.unknow_name);
            }
            clientName.setText(name);
            ImageLoaderUtil.getInstance(this).ImageLoader(
                studentEntity.getIconUrl(),
                clientIcon,
                90,
                R.drawable.head_image_default);
        }
        else
        {
            clientName.setText(getResources().getString(R.string.praise_client_message_hini));
            ImageLoaderUtil.getInstance(this).ImageLoader(
                "drawable://2131165442",
                clientIcon,
                90,
                R.drawable.head_image_default);
        }
        
        // Starts at -1, meaning no medal, and stays so in create mode.
        int selected = -1;
        if (praiseEntity != null)
        {
            String tempContent = praiseEntity.getContent();
            if (tempContent == null || TextUtils.isEmpty(tempContent))
            {
                // Even an empty saved content sets the counter, because no text is put in the
                // editor and the watcher does not run.
                contentCountView.setText(Html
                    .fromHtml("<font color=\"#03a9f5\">0</font>"
                        + "<font color=\"#969696\">/" + COUNT + "</font>"));
            }
            else
            {
                // Setting the saved text also triggers onTextChanged, which trims it to COUNT if
                // needed.
                contentEditView.setText(tempContent);
                contentCountView.setText(Html.fromHtml("<font color=\"#03a9f5\">"
                    + tempContent.length() + "</font>" + "<font color=\"#969696\">/" + COUNT
                    + "</font>"));
            }
            // The stored medal id is a string; a value above the number of medal types is reset to
            // -1.
            selected = Integer.parseInt(praiseEntity.getMedalId());
            if (selected < 0 || selected > data.size())
            {
                selected = -1;
            }
        }
        else
        {
            contentCountView.setText(Html
                .fromHtml("<font color=\"#03a9f5\">0</font>" + "<font color=\"#969696\">/"
                    + COUNT + "</font>"));
        }
        // Converts the medal id back to a tab index: medal id 3 selects tab 2, while -1 is passed
        // through unchanged.
        if (selected > 0)
        {
            bar.setSelectedIndex(selected - 1);
        }
        else
        {
            bar.setSelectedIndex(selected);
        }
    }
    
    /**
     * Current medal id, set by the tab listener as tab + 1; -1 until a tab is chosen, and the send
     * button refuses to post while it is -1.
     */
    private int selectedId = -1;
    
    /**
     * Turns the codes posted by the HTTP callbacks into screen actions: opening the praise list, a
     * failure toast, or showing or hiding the waiting dialog.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler
    {
        
        public MyHandler(Activity owner)
        {
            super(owner);
        }
        
        @Override
        public Activity getActivity()
        {
            return super.getActivity();
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Opens PraiseColumActivity; this message is posted before HIDE_WAITING_DAILOG, so
                // the dialog is dismissed only after the next screen is started.
                case SEND_PRAISE_SUCCESS:
                {
                    Intent intent = new Intent(getActivity(), PraiseColumActivity.class);
                    startActivity(intent);
                    break;
                }
                case SEND_PRAISE_FLASE:
                {
                    Toast.makeText(
                        PraiseColumPublishActivity.this,
                        R.string.post_server_failure,
                        Toast.LENGTH_SHORT).show();
                    break;
                }
                case HIDE_WAITING_DAILOG:
                    if (waitingDialog != null && waitingDialog.isShowing())
                    {
                        waitingDialog.dismiss();
                    }
                    break;
                case SHOW_WAITING_DAILOG:
                {
                    if (waitingDialog != null && !waitingDialog.isShowing())
                    {
                        waitingDialog.show();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Posts a new praise built from the given ids, content, JSON student list and medal id, with
     * the medal id sent as a string. The dialog is shown when the request starts; a response whose
     * result the server reports as a success leads to the praise list, and anything else leads to
     * the failure toast.
     */
    private void buildPraise(String schoolId, String teamId, int medalId, String content,
            String posterId, String students)
    {
        String url = URLManageUtil.getInstance().getCreatePraiseColumUrl();
        RequestParams params =
            URLManageUtil.getInstance().getCreatePraiseColumParams(
                posterId,
                schoolId,
                teamId,
                content,
                students,
                String.valueOf(medalId));
        HttpUtil.post(this, url, params, new AbsTextHttpListener()
        {
            
            @Override
            public void onSuccess(int state, Header[] header, String response)
            {
                // An empty or null body counts as a failure. A non-success result with a message
                // shows that message first, then the generic failure toast.
                if (response != null && !TextUtils.isEmpty(response))
                {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    if (ServerResult.isRequestSuccess(object.getResult()))
                    {
                        // Returns early so the failure messages below are not also posted.
                        handler.sendEmptyMessage(SEND_PRAISE_SUCCESS);
                        handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
                        return;
                    }
                    else if (object != null && object.getInfo() != null
                            && !TextUtils.isEmpty(object.getInfo().getMsg()))
                    {
                        showToast(object.getInfo().getMsg());
                    }
                }
                handler.sendEmptyMessage(SEND_PRAISE_FLASE);
                handler.sendEmptyMessage(HIDE_WAITING_DAILOG);// 错误请求返回
            }
            
            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable)
            {
                handler.sendEmptyMessage(SEND_PRAISE_FLASE);
                handler.sendEmptyMessage(HIDE_WAITING_DAILOG);// 错误请求返回
            }
            
            @Override
            public void onStart()
            {
                super.onStart();
                if (waitingDialog != null && !waitingDialog.isShowing())
                {
                    waitingDialog.show();
                }
            }
        });
    }
    
    /**
     * Sends the edited content, student list and medal for an existing praise id. The response is
     * handled like buildPraise: a server-reported success opens the praise list, and any other
     * outcome posts the failure and hide messages.
     */
    private void updatePraise(String id, int medalId, String content, String students)
    {
        String url = URLManageUtil.getInstance().getUpdatePraiseColumUrl();
        RequestParams params =
            URLManageUtil.getInstance().getUpdatePraiseColumUrlParams(
                id,
                content,
                students,
                String.valueOf(medalId));
        HttpUtil.post(this, url, params, new AbsTextHttpListener()
        {
            @Override
            public void onSuccess(int state, Header[] header, String response)
            {
                if (response != null && !TextUtils.isEmpty(response))
                {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    if (ServerResult.isRequestSuccess(object.getResult()))
                    {
                        handler.sendEmptyMessage(SEND_PRAISE_SUCCESS);
                        handler.sendEmptyMessage(HIDE_WAITING_DAILOG);
                        return;
                    }
                    // Only a non-success result with a non-empty message shows that text before
                    // the generic failure toast.
                    if (object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg()))
                    {
                        showToast(object.getInfo().getMsg());
                    }
                }
                handler.sendEmptyMessage(SEND_PRAISE_FLASE);
                handler.sendEmptyMessage(HIDE_WAITING_DAILOG);// 错误请求返回
            }
            
            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable)
            {
                handler.sendEmptyMessage(SEND_PRAISE_FLASE);
                handler.sendEmptyMessage(HIDE_WAITING_DAILOG);// 错误请求返回
            }
            
            @Override
            public void onStart()
            {
                super.onStart();
                if (waitingDialog != null && !waitingDialog.isShowing())
                {
                    waitingDialog.show();
                }
            }
        });
    }
}
