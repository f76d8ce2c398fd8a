/*
 * Shows one class trend passed in by the launching screen: its text, and a grid of its images,
 * with a back button and an edit/delete button row in the title area. onCreate reads the intent
 * extras, then init binds the views and fills them from that data. Tapping an image opens a
 * browser over all image URLs at the tapped index. Edit starts EditTrendActivity for result, and a
 * RESULT_OK from it closes this screen with RESULT_OK. deleteTrend posts a delete request whose
 * outcome travels as one of two message codes to MyHandler, which dismisses the progress dialog
 * and then either finishes with RESULT_OK or shows an error toast.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 班级动态详细页面
 */
public class ClassTrendDetailsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Extra key for the trend object; onCreate casts the stored value to ClassTrendData, so a
     * value of any other type there would throw ClassCastException.
     */
    public static final String CLASS_TREND_DATA = "class_trend_data";
    /**
     * Request code for EditTrendActivity; onActivityResult reacts only to results carrying this
     * code.
     */
    public static final int EDIT = 102;
    private ImageButton ivTitleLeft;
    // 页面标题
    private TextView tvTitle;
    // 左侧按钮
    private WaveView btnTitleLeft;
    // 动态详细信息，从上个页面传递过来的
    private ClassTrendData classTrendData;

    //动态内容
    public TextView contentTxt;
    //动态图片
    public PicturesGridViewAdapter adapter;
    public NoScrollGridView grid;

    private Button btnDelete;
    private Button btnEdit;

    // 图片的url列表
    private ArrayList<String> mUrls;

    // 包含编辑和删除的linearlayout
    private View llBtn;

    // 加载框
    private CMProgressDialog proDialog;
    private String teamId;
    /**
     * Receives delete outcomes posted from the HTTP callback; it is built with this activity,
     * which handleMessage fetches back and null-checks before acting.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * The two message codes below are the only values handleMessage switches on; any other what
     * value is ignored.
     */
    private final int DELETE_DATA_SUCCESS = 6;//删除数据，成功
    private final int DELETE_DATA_FLASE   = 7;//删除数据，失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_trend_details);
        // Without extras, classTrendData and teamId stay null: init then shows the empty-content
        // text and hides the grid, and edit shows the params_useless toast.
        if(getIntent().getExtras() != null){
            classTrendData = (ClassTrendData) getIntent().getExtras().get(CLASS_TREND_DATA);
            teamId = getIntent().getExtras().getString("team");
        }
        init();
    }

    /**
     * 初始化界面
     */
    public void init(){
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        contentTxt = (TextView) findViewById(R.id.class_trend_list_item_content_text);
        grid = (NoScrollGridView) findViewById(R.id.class_trend_list_item_moreImage);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setVisibility(View.GONE);
        btnEdit  = (Button) findViewById(R.id.btnEdit);
        llBtn = findViewById(R.id.llBtn);

        adapter = new PicturesGridViewAdapter(ClassTrendDetailsActivity.this,
            PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);

        // 网格的Item点击事件
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mUrls is set only when the trend has at least one file, so this guard keeps the
                // browser from being opened with a null list.
                if(mUrls != null && mUrls.size() > 0){
                    Intent intent = new Intent(ClassTrendDetailsActivity.this , BrowseMoreImageActivity.class);
                    intent.putStringArrayListExtra("urls" , mUrls);
                    intent.putExtra("position" , position);
                    intent.putExtra("browse_mode", 1);
                    startActivity(intent);
                }
            }
        });

        grid.setAdapter(adapter);

        Resources res = getResources();
        tvTitle.setText(res.getString(R.string.class_trend_details));
        // The back action is served by the image button; only ivTitleLeft gets the click listener,
        // and onClick finishes on its id.
        btnTitleLeft.setVisibility(View.INVISIBLE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(ClassTrendDetailsActivity.this);

        btnDelete.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        // The edit/delete row starts hidden, so its buttons are not reachable until something
        // shows llBtn.
        llBtn.setVisibility(View.GONE);
        // Not cancelable and not dismissable by outside touch, so while a delete request runs only
        // handleMessage closes the dialog.
        proDialog = new CMProgressDialog(this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        String content = null;

        //填充数据
        if(classTrendData != null && classTrendData.getContent() != null &&
            !TextUtils.isEmpty(classTrendData.getContent()))
            content = classTrendData.getContent();
        else
            content = getResources().getString(R.string.error_content_is_empty);
        contentTxt.setText(content);

        //获取动态展示的图片内容，每一个都是包含了所有内容的对象
        if(classTrendData != null && classTrendData.getFiles() != null && classTrendData.getFiles().size() > 0){
            ArrayList<String> urls = new ArrayList<String>();
            // Files with a null or empty URL are skipped, so three files with one blank URL yield
            // two images; since mUrls is the same list given to the adapter, a grid position
            // indexes mUrls directly.
            for(CommonFileModel fileModel : classTrendData.getFiles()){
                if(fileModel != null && fileModel.getFileUrl() != null && !TextUtils.isEmpty(fileModel.getFileUrl())){
                    // 添加url
                    urls.add(fileModel.getFileUrl());
                }
            }
            mUrls = urls;
            // Clearing first means a repeated init replaces the images instead of appending
            // duplicates.
            adapter.clean();
            adapter.add(urls);
            adapter.redraw();
            grid.setVisibility(View.VISIBLE);
        }
        else {
            grid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivTitleLeft:
                //关闭该Activity
                finish();
                break;
            case R.id.btnEdit:
                //编辑
                if(classTrendData == null || teamId == null || TextUtils.isEmpty(teamId)){
                    Toast.makeText(ClassTrendDetailsActivity.this,
                        getResources().getString(R.string.params_useless),
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ClassTrendDetailsActivity.this, EditTrendActivity.class);
                intent.putExtra("team",teamId);
                intent.putExtra("content",classTrendData);
                startActivityForResult(intent, EDIT);
                break;
            case R.id.btnDelete:
                //删除操作，校验动态id
                if(classTrendData == null || classTrendData.getId() == null){
                    Toast.makeText(ClassTrendDetailsActivity.this, "id无效", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the editor, leaves this screen open; a
        // successful edit passes RESULT_OK on to whoever started this screen and closes it.
        if(EDIT == requestCode && Activity.RESULT_OK == resultCode){
            //修改完成之后，关闭当前页面
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 删除指定的动态
     */
    private void deleteTrend(long id){
        // Both the endpoint and the form parameters, with the trend id placed in them, come from
        // the URLManageUtil singleton.
        URLManageUtil urlManage = URLManageUtil.getInstance();
        String deleteClassUrl = urlManage.getDeleteClassTrendUrl();
        RequestParams rp = urlManage.getDeleteClassTrendParams(id);
        HttpUtil.post(ClassTrendDetailsActivity.this, deleteClassUrl, rp,
            new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // An empty response body cannot be parsed for a result code, so it is reported
                    // as a failed delete.
                    if(responseString == null || TextUtils.isEmpty(responseString)){
                        handler.sendEmptyMessage(DELETE_DATA_FLASE);
                        return;
                    }
                    // The body is parsed as a generic envelope with Object data because only its
                    // result field is read; ServerResult decides whether that code means success.
                    BasicObject<Object> basicObject = new BasicObject<Object>();
                    basicObject.fromJson(responseString, Object.class);
                    String result = basicObject.getResult();
                    if(ServerResult.isRequestSuccess(result))
                        handler.sendEmptyMessage(DELETE_DATA_SUCCESS);
                    else
                        handler.sendEmptyMessage(DELETE_DATA_FLASE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport or HTTP errors send the same code as a server rejection, so the
                    // user sees the same request_server_false toast in both cases.
                    handler.sendEmptyMessage(DELETE_DATA_FLASE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if(proDialog != null && !proDialog.isShowing())
                        proDialog.show();
                }
            });
    }

    /**
     * Lint flags a non-static inner Handler; the warning is suppressed here.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler
    {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If getActivity returns null the message is dropped, so no dialog, toast or finish is
            // attempted.
            ClassTrendDetailsActivity activity = (ClassTrendDetailsActivity) getActivity();
            if(activity != null){
                switch (msg.what){
                    case DELETE_DATA_SUCCESS://删除成功
                        // The dialog is dismissed before the toast and finish so it is not left
                        // open on a finishing activity.
                        if(proDialog != null && proDialog.isShowing())
                            proDialog.dismiss();
                        Toast.makeText(ClassTrendDetailsActivity.this,
                            getResources().getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the starting screen the trend was removed, the same
                        // signal sent after a successful edit.
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case DELETE_DATA_FLASE://删除失败
                        if(proDialog != null && proDialog.isShowing())
                            proDialog.dismiss();
                        Toast.makeText(ClassTrendDetailsActivity.this,
                                getResources().getString(R.string.request_server_false),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
