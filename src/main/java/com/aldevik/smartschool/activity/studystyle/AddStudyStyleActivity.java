/*
 * Lets a user collect up to nine pictures for a class post from the album picker or the camera,
 * then compresses, uploads and publishes them. Pressing the confirm button rebuilds the UUID list
 * from the post's already uploaded files and hands the grid paths to a single background thread
 * for compression. That thread fills the upload queue and posts a message. MyHandler then takes
 * paths off the front of the queue one at a time, calling uploadImages for each, and each
 * successful upload posts the message that starts the next one. When the queue is empty,
 * buildTrend sends every collected UUID to the server. The grid adapter, the source file list, the
 * queue and the UUID list are shared by all these steps, and they are saved in and restored from
 * the instance state bundle.
 */
package com.aldevik.smartschool.activity.studystyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 班级风采发布列表示配图展示布局
 */
public class AddStudyStyleActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, WaveView.WaveClickListener{

    public static final String TAG = AddStudyStyleActivity.class.getSimpleName();

    //启动图像浏览界面
    private final int REQUEST_IMAGE_CODE = 1;
    /**
     * Request codes let onActivityResult tell the picker, the image browser and the camera apart;
     * each must differ from the others.
     */
    private final int REVIEW_IMAGE_CODE = 2;
    private final int CAMERA_REQUEST_CODE = 3;

    /**
     * Output file handed to the camera app. It is kept in a field and in the saved state so the
     * camera result can still find it if the process was killed meanwhile.
     */
    private File photoFile;

    /* 消息码 START */
    private final int SHOW_PRO_DIALOG = 4;
    /**
     * Message codes sent to MyHandler; the upload chain depends on COMPRESS_IMAGE_COMPLETE and
     * UPLOAD_IMAGE_SUCCESS, both of which pop the next queued path.
     */
    private final int HIDE_PRO_DIALOG = 5;

    private final int SHOW_SOURCE_DIALOG = 6;
    private final int HIDE_SOURCE_DIALOG = 7;

    private final int UPDATE_TREND_SUCCESS = 9;
    private final int UPDATE_TREND_FALSE = 10;

    private final int COMPRESS_IMAGE_COMPLETE = 13;
    private final int UPLOAD_IMAGE_SUCCESS = 11;
    private final int UPLOAD_IMAGE_FALSE = 12;
    /* 消息码 END */

    private final int picUploadLimit = 9;//最多上传几张图片

    //启动广播的action
    public final String UPDATE_CLASS_TREND_BROADCASE = "StudyStyleActivity_UPDATE_CLASS_TREND_BROADCASE";

    /**
     * Built from the logged-in user's id; onCreate only checks that it is not empty.
     */
    private String senderId;

    private NoScrollGridView imageGrid;
    /**
     * In ADD_PICTURE mode this adapter holds both remote URLs and local file paths; its data list
     * is the source of truth for what will be published.
     */
    private PicturesGridViewAdapter gridAdapter;

    /**
     * Album-or-camera chooser, inflated once in init and reused for every add click.
     */
    private Dialog sourceDialog;
    private View sourceView;
    private WaveView ablumBtn;
    private WaveView cameraBtn;

    private Button btnSure;
    private CMProgressDialog proDialog;

    /**
     * Taken from the album result's "compress" extra; when true every local image is recompressed
     * even if ImageCompressTool.isNeedZoom says it does not need it.
     */
    private boolean isNeedCompress;//判断是否需要压缩图片 true,需要压缩
    private ArrayList<CommonFileModel> sourses;//文件信息继承类的数组 包含了文件Id和url信息
    /**
     * Queue of local paths waiting to be uploaded; filled on the executor thread and consumed from
     * the front by MyHandler.
     */
    private ArrayList<String> uploads;//即将要上传到服务器的文件集合
    /**
     * On publish this is first refilled with the UUIDs of kept remote files, and each successful
     * upload then appends the UUID the server returned.
     */
    private ArrayList<String> uuids;//上传到服务器成功后，得到的UUID
    /**
     * Paths of files written by the last compression run; it is cleared at the start of each run
     * and saved with the instance state.
     */
    private ArrayList<String> compresses;//被压缩完成之后的文件地址被保存在这里

    //保存实例数据的常量 START
    public final String SAVE_INSTANCE_TEAM_ID = "team_id";
    public final String SAVE_INSTANCE_TREND_ID = "trendId";
    public final String SAVE_INSTANCE_CONTENT = "content";
    public final String SAVE_INSTANCE_COMPRESSES = "compresses";
    public final String SAVE_INSTANCE_UPLOADS = "uploads";
    public final String SAVE_INSTANCE_UUIDS = "uuids";
    public final String SAVE_INSTANCE_SOURSES = "sourses";
    public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
    public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";
    //保存实例数据的常量 END

    private String teamId;//该ID用于识别不同的班级
    /**
     * Taken from the passed post content when editing; buildTrend does not read it.
     */
    private String trendId;//当用于编辑班级风采的时候，该值不为空，当用于新增班级风采的时候，其值为空

    /**
     * Handler on which all UI changes from network callbacks and the compression thread are made.
     */
    private MyHandler handler;

    private ImageButton ivTitleLeft;
    private TextView titleText;
    private WaveView backBtn;

    //线程池
    private Executor executors = Executors.newSingleThreadExecutor();

    /**
     * The lists and the adapter are created before the saved state is read, so a restored bundle
     * simply replaces them and a fresh start keeps them empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_study_style);

        //获取用户基本信息
        senderId = User.getInstance().getUserInfo().getUserId() + "";
        //初始化参数
        teamId = getIntent().getStringExtra("team");
        // Present only when an existing post is opened for editing.
        ClassTrendData content = (ClassTrendData) getIntent().getSerializableExtra("content");

        handler = new MyHandler(this);
        sourses = new ArrayList<>();
        uploads = new ArrayList<>();
        uuids = new ArrayList<>();
        compresses = new ArrayList<>();
        gridAdapter = new PicturesGridViewAdapter(AddStudyStyleActivity.this, PicturesGridViewAdapter.AdapterType.ADD_PICTURE);

        //如果从因为内存不足问题杀死了该程序，那么该值不为空
        if (null != savedInstanceState){
            // A restored team id overrides the one from the intent.
            teamId = savedInstanceState.getString(SAVE_INSTANCE_TEAM_ID);
            trendId = savedInstanceState.getString(SAVE_INSTANCE_TREND_ID);
            compresses = savedInstanceState.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
            uploads = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UPLOADS);
            uuids = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
            sourses = (ArrayList<CommonFileModel>) savedInstanceState.getSerializable(SAVE_INSTANCE_SOURSES);

            // Rebuilds the grid from what was on screen when the state was saved, skipping null
            // entries.
            ArrayList urls = savedInstanceState.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
            if (null != urls){
                Iterator<String> it = urls.iterator();
                while (it.hasNext()){
                    String url = it.next();
                    if (null != url){
                        gridAdapter.add(url);
                    }
                }
            }

            photoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }

        //如果该值不为空，那么说明是用于修改班级风采
        if (null != content){
            // Set even on a restore, since the intent is delivered again with the same content.
            this.trendId = content.getId();
            //如果该值不为空，那么添加到容器中
            List<CommonFileModel> oldFile = content.getFiles();
            // Files are copied only on a fresh start; after a restore the lists and grid already
            // came from the bundle and would otherwise hold every file twice.
            if (null != oldFile && !oldFile.isEmpty() && null == savedInstanceState){
                // The grid is cleared first so that the post's files are not shown twice.
                gridAdapter.clean();

                Iterator<CommonFileModel> it = oldFile.iterator();
                while (it.hasNext()){
                    CommonFileModel model = it.next();
                    // An entry needs both a UUID and a URL: the URL is shown and the UUID is
                    // published, so a half-filled entry would desync the two lists.
                    if (null == model || null == model.getFileUuid() || TextUtils.isEmpty(model.getFileUuid()) || null == model.getFileUrl()){
                        continue;
                    }
                    //填充旧文件 --> 这里包括两个部分的数据
                    sourses.add(model);//文件信息继承类的数组 包含了文件Id和url信息 在删除上传图片时使用
                    uuids.add(model.getFileUuid());//上传到服务器成功后，得到的UUID在提交发布时使用
                    gridAdapter.add(model.getFileUrl());//实时显示在GridView里面的图片使用
                }

                // Empties the files list returned by the passed content once its entries have been
                // copied into sourses.
                oldFile.clear();
            }
        }

        // Without a team id or sender id the screen closes at once, and init is never run, so no
        // views are bound.
        if (null == teamId || TextUtils.isEmpty(teamId) || null == senderId || TextUtils.isEmpty(senderId)){
            Toast.makeText(this,getResources().getString(R.string.params_useless),Toast.LENGTH_SHORT).show();
            finish();
        }else {
            init();
        }
    }

    /**
     * Every list that the upload chain and the grid depend on is written here so onCreate can
     * rebuild the same state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //保存当前班级ID
        outState.putString(SAVE_INSTANCE_TEAM_ID,teamId);
        //保存当前发布的班级风采ID
        if (null != trendId){
            outState.putString(SAVE_INSTANCE_TREND_ID,trendId);
        }
        //保存旧图片集合
        outState.putSerializable(SAVE_INSTANCE_SOURSES,sourses);
        //保存压缩完成图片集合
        outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES,compresses);
        //保存压缩完成待上传文件集合
        outState.putStringArrayList(SAVE_INSTANCE_UPLOADS,uploads);
        //保存上传到服务器后返回的uuid的集合
        outState.putStringArrayList(SAVE_INSTANCE_UUIDS,uuids);

        //保存相机相打拍摄照片的文件路径
        if (null != photoFile ){
            // Saved only while a camera capture is pending; the camera branch sets the field back
            // to null once the photo is added.
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE,photoFile);
        }

        //保存当前正在显示的图片
        outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
    }


    /**
     * Only RESULT_OK results change anything; a cancelled picker, browser or camera leaves the
     * grid as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK){
            // The picker returns the full set of chosen local paths, because the current local
            // paths were sent to it as "selected". The grid is rebuilt with the remote files first
            // and the chosen paths after them. For example, 2 remote files plus 3 returned paths
            // give 5 cells in that order.
            if (requestCode == REQUEST_IMAGE_CODE){
                List<String> urls = data.getStringArrayListExtra("urls");
                isNeedCompress = data.getBooleanExtra("compress",false);

                // UUIDs are rebuilt together with the grid so that they match the remote entries
                // shown.
                uuids.clear();
                gridAdapter.clean();

                //遍历旧文件 --> 这里包括两个部分的数据
                if (null != sourses && sourses.size() > 0){
                    for (CommonFileModel mode : sourses){
                        if (null == mode || null == mode.getFileUrl() || null == mode.getFileUuid()){
                            continue;
                        }
                        gridAdapter.add(mode.getFileUrl());//实时显示在GridView里面的图片使用
                        uuids.add(mode.getFileUuid());//上传到服务器成功后，得到的UUID在提交发布时使用
                    }
                }

                //填充新添加的文件
                if (null != urls && urls.size() > 0){
                    for (String url : urls){
                        if (null == url || TextUtils.isEmpty(url)){
                            continue;
                        }
                        gridAdapter.add(url);//实时显示在GridView里面的图片使用
                    }
                }

                gridAdapter.redraw();//重新绘制gv
            }else if (requestCode == REVIEW_IMAGE_CODE){
                // The browser returns the URLs left after the user deleted some in edit mode.
                List<String> urls = data.getStringArrayListExtra("urls");

                uuids.clear();
                gridAdapter.clean();

                if (urls != null && ! urls.isEmpty()) {
                    //对sources，uuids，加图，都做删图处理
                    Iterator<CommonFileModel> it = sourses.iterator();
                    while (it.hasNext()) {
                        CommonFileModel model = it.next();
                        if (! urls.contains(model.getFileUrl())) {
                            it.remove();
                        }
                    }
                    for (String url : urls) {
                        if (null == url || TextUtils.isEmpty(url)){
                            continue;
                        }
                        //这里需要根据网络链接来判断该图片已经被上传到服务器
                        if (url.startsWith("http://") || url.startsWith("https://")){
                            //遍历旧文件 --> 这里包括两个部分的数据
                            for (CommonFileModel mode : sourses){
                                if (null == mode.getFileUrl() || !mode.getFileUrl().equals(url)){
                                    continue;
                                }
                                uuids.add(mode.getFileUuid());//上传到服务器成功后，得到的UUID在提交发布时使用
                                gridAdapter.add(url);//实时显示在GridView里面的图片使用
                                break;
                            }
                        }else {
                            gridAdapter.add(url);//实时显示在GridView里面的图片使用
                        }
                    }
                }else {
                    // An empty or missing list means every picture was removed, so no remote file
                    // is kept.
                    sourses.clear();
                }

                gridAdapter.redraw();//重新绘制gv
            }else if (requestCode == CAMERA_REQUEST_CODE){
                //判断文件是否存在
                if (null != photoFile && photoFile.exists()){
                    gridAdapter.add(photoFile.getAbsolutePath());
                    photoFile = null;
                    gridAdapter.redraw();//重新绘制gv
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime to collect garbage and run finalizers once the screen is torn down.
        System.gc();
        System.runFinalization();
    }

    /**
     * Runs only from onCreate after the team and sender ids passed the check, so every view and
     * dialog used later is bound here.
     */
    private void init(){

        //初始化所有控件
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnSure = (Button) findViewById(R.id.btnSure);

        titleText.setText(R.string.study_style_publish_title);
        // The title bar uses the image button for going back, and its click finishes the activity
        // through onClick.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        imageGrid = (NoScrollGridView) findViewById(R.id.gv_study_style);

        imageGrid.setAdapter(gridAdapter);
        imageGrid.setOnItemClickListener(this);

        sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog,null);
        ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
        cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);

        ablumBtn.setWaveClickListener(this);
        cameraBtn.setWaveClickListener(this);

        sourceDialog = new Dialog(this,R.style.dialog_style);
        sourceDialog.setContentView(sourceView);
        sourceDialog.setCanceledOnTouchOutside(true);
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
        // visible.
        sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        proDialog = new CMProgressDialog(this);
        // The progress dialog cannot be dismissed by the user, so it stays up until MyHandler
        // receives HIDE_PRO_DIALOG.
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The code treats the last cell as the add-picture cell; any other position is an existing
        // picture.
        if (position == gridAdapter.getCount() - 1){
            // With 9 entries already in the grid, adding is refused. The data list excludes the
            // add cell, so the count is of pictures only.
            if (gridAdapter.getData().size() >= picUploadLimit){
                Toast.makeText(this,
                        getResources().getString(R.string.overtop_limit_to_the_number_of_pictures),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (sourceDialog != null && ! sourceDialog.isShowing()){
                sourceDialog.show();
            }
        }else {
            // Opens the browser in edit mode at the tapped picture, and its result returns through
            // REVIEW_IMAGE_CODE with the remaining URLs.
            Intent browseIntent = new Intent(AddStudyStyleActivity.this, BrowseMoreImageActivity.class);
            browseIntent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getData());
            browseIntent.putExtra("position", position);
            browseIntent.putExtra("browse_mode", BrowseMoreImageActivity.EDIT);
            startActivityForResult(browseIntent, REVIEW_IMAGE_CODE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Only local paths are sent as preselected, so the picker shows them as chosen and
            // returns the complete local set.
            case R.id.ablum_btn:
                if (sourceDialog != null && sourceDialog.isShowing()){
                    sourceDialog.dismiss();
                }

                //获取默认选中的图片
                int selectMode = 1;
                Intent intent = new Intent(AddStudyStyleActivity.this,SelectMoreImageActivity.class);
                intent.putExtra("selectMode",selectMode);
                ArrayList<String> selected = new ArrayList<>();

                int netCount = 0;

                for (String path : gridAdapter.getData()){
                    if (null == path || path.startsWith("http://") || path.startsWith("https://")){
                        //剔除网络上的数据，这样当用户在选择图片的时候不会出现图片被选中的记录
                        ++netCount;
                        continue;
                    }
                    selected.add(path);
                }

                //剩下可选的数量就是总数减去网络图片（即已经上传到服务器的图片）
                int selectLimit = picUploadLimit - netCount;
                intent.putStringArrayListExtra("selected",selected);
                intent.putExtra("select_limit",selectLimit);
                startActivityForResult(intent,REQUEST_IMAGE_CODE);
                break;
            case R.id.camera_btn:
                if (sourceDialog != null && sourceDialog.isShowing()){
                    sourceDialog.dismiss();
                }

                // The camera adds one picture, so it is refused when the grid already holds the
                // limit.
                if (gridAdapter.getData().size() >= picUploadLimit){
                    Toast.makeText(this,
                            getResources().getString(R.string.overtop_limit_to_the_number_of_pictures),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is named from the current millisecond time and created before the
                // camera starts; a failure to create it is only printed, and the camera is still
                // launched.
                photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
                photoFile.getParentFile().mkdirs();
                if (!photoFile.exists()) {
                    try {
                        photoFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Uri tmpuri = Uri.fromFile(photoFile);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);

                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnSure:
                // Publishing needs at least one picture in the grid; otherwise a toast asks the
                // user to choose one.
                if (null != gridAdapter && null != gridAdapter.getData() && gridAdapter.getData().size() > 0){
                    //调用发布接口
                    handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                    // UUIDs are rebuilt from the kept remote files before compression, so each new
                    // upload appends to a list holding only files still on screen.
                    uuids.clear();
                    if (null != sourses){
                        for (CommonFileModel mode : sourses){
                            if (null != mode && null != mode.getFileUrl() && null != mode.getFileUuid()){
                                uuids.add(mode.getFileUuid());
                            }
                        }
                    }
                    zoomImages(gridAdapter.getData());

                }else {
                    showToast("请选择图片!");
                }
                break;
            default:
                break;
        }
    }

    /**
     *  压缩图片
     * @param urls
     */
    public void zoomImages(final List<String > urls){

        // The single-thread executor keeps compression off the main thread and runs each batch
        // after the previous one has finished.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                //新的文件先清空
                uploads.clear();
                //每次被压缩的文件地址都先清空
                compresses.clear();

                //遍历图片将要上传或压缩
                if (null != urls && urls.size() > 0){
                    // The counter is appended to the timestamp so that files written within the
                    // same clock value still get distinct names, for example ...0.jpeg and
                    // ...1.jpeg.
                    int length = 0;

                    for (String path : urls){
                        if (null == path || TextUtils.isEmpty(path)
                                //过滤来自网络的图片，不用再被上传了
                                || path.startsWith("http://") || path.startsWith("https://")){
                            continue;
                        }

                        //判断是否需要被压缩，或是否需要再压缩
                        if (ImageCompressTool.isNeedZoom(path) || isNeedCompress){
                            //获取保存路径
                            String savePath = Constants.FILE_ZOOM_DIR + File.separator
                                    + DateUtils.getTodayDate("yyyyMMddHHmmssss") + length++ + ".jpeg";
                            //根据相对路径，在目标路径保存为图片
                            boolean compressStates = false;
                            // Any exception leaves compressStates false, so the original file is
                            // queued instead and publishing still goes ahead.
                            try {
                                compressStates = ImageCompressTool.compress(path,savePath);
                            }catch (Exception e){
                                //压缩失败时改为上传原图
                            }
                            //判断压缩是否成功，成功后再进行上传,不成功就替换成上传
                            if (compressStates){
                                //将压缩完成后保存好的图片加入到待上传列表
                                compresses.add(savePath);//记录每次新生成的压缩文件
                                uploads.add(savePath);
                            }else {
                                uploads.add(path);
                            }
                        }else {
                            uploads.add(path);
                        }
                    }
                }

                // Posted even when nothing was queued; the handler then goes straight to
                // buildTrend with only the remote UUIDs.
                handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
            }
        });
    }

    /**
     * 按顺序上传图片，并缓存在集合中，便于后续操作
     * @param path
     */
    public void uploadImages(String path){
        // A missing path or file hides the progress dialog and shows the failure toast, and the
        // remaining queued uploads are never started.
        if (null == path || TextUtils.isEmpty(path)){
            //发送上传图片失败的消息
            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }

        File file = new File(path);
        if (!file.exists()){
            //发送上传图片失败的消息
            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
            handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            return;
        }

        String url = URLManageUtil.getInstance().getUploadFileUrl();
        RequestParams params = URLManageUtil.getInstance().getUploadFileParams(file);

        // The shared client's Content-Type header is removed before this upload and restored as
        // form-urlencoded in both callbacks, so later requests such as buildTrend use form
        // encoding again.
        HttpUtil.getClient().removeHeader("Content-Type");
        HttpUtil.post(AddStudyStyleActivity.this,url , params, new AbsTextHttpListener() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows the progress dialog if it is not already up; the handler's isShowing guard
                // makes repeated shows harmless.
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                if (null != responseString && !TextUtils.isEmpty(responseString)){
                    BasicObject<String> result = new BasicObject<>();
                    result.fromJson(responseString,String.class);
                    // The reply's data is the UUID of the stored file; it must be a non-empty
                    // string to count as a success.
                    if (null != result && null != result.getData() && !TextUtils.isEmpty(result.getData())){
                        if (ServerResult.isRequestSuccess(result.getResult())){
                            //上传成功后，返回的是uuid
                            if (!uuids.contains(result.getData())){
                                uuids.add(result.getData());
                            }
                            // This message makes MyHandler take the next path from the queue, or
                            // publish once the queue is empty.
                            handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                            return;
                        }else {
                            // The server's message is shown, and control falls through to the
                            // failure messages below.
                            showToast(result.getInfo().getMsg());
                        }
                    }
                }
                // An empty reply, a reply without data or one with a failed result hides the
                // progress dialog and reports the failure, and the remaining uploads are not started.
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
            }
        });

    }

    /**
     * 发布班级风采
     * @param teamId 班级ID
     */
    private void buildTrend(String teamId){

        // Collected UUIDs are sent as one JSON array string, for example ["a","b"]; with none
        // collected an empty string is sent.
        String url = URLManageUtil.getInstance().getCreateStudyStyleUrl();
        String uuid = "";

        if (null != uuids && uuids.size() > 0){
            Gson gson = new Gson();
            uuid = gson.toJson(uuids);
        }
        // Cleared once serialized; pressing confirm again rebuilds the list from sourses.
        uuids.clear();

        RequestParams params = URLManageUtil.getInstance().getCreateStudyStyleParams(teamId,uuid);

        // On success the screen closes with RESULT_OK. Any failure hides the dialog and leaves the
        // screen open so the user can press confirm again.
        HttpUtil.post(AddStudyStyleActivity.this,url,params,new AbsTextHttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(SHOW_PRO_DIALOG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (null != responseString && !TextUtils.isEmpty(responseString)){
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(responseString,Object.class);
                    if (null != object){
                        if (ServerResult.isRequestSuccess(object.getResult())){
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
                        }else {
                            // A failed result shows the server's message only when one is present.
                            if (null != object && null != object.getInfo() && !TextUtils.isEmpty(object.getInfo().getMsg())){
                                showToast(object.getInfo().getMsg());
                            }
                            handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                            handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                        }
                    }
                }else {
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    handler.sendEmptyMessage(UPDATE_TREND_FALSE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                handler.sendEmptyMessage(UPDATE_TREND_FALSE);
            }
        });
    }

    /**
     * Messages are acted on only while getActivity still returns an activity. The handler reads
     * and changes the outer activity's fields directly, and every case runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends WeakHandler{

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

            // A null activity means the screen is gone, so the message is dropped and no upload or
            // publish is started from it.
            AddStudyStyleActivity activity = (AddStudyStyleActivity)getActivity();
            if (null != activity){
                switch (msg.what){
                    case SHOW_PRO_DIALOG:
                        if (proDialog != null && ! proDialog.isShowing()){
                            proDialog.show();
                        }
                        break;
                    case HIDE_PRO_DIALOG:
                        if (proDialog != null && proDialog.isShowing()){
                            proDialog.dismiss();
                        }
                        break;
                    case SHOW_SOURCE_DIALOG:
                        if (sourceDialog != null && ! sourceDialog.isShowing()){
                            sourceDialog.show();
                        }
                        break;
                    case HIDE_SOURCE_DIALOG:
                        if (sourceDialog != null && sourceDialog.isShowing()){
                            sourceDialog.dismiss();
                        }
                        break;
                    case UPLOAD_IMAGE_FALSE:
                        Toast.makeText(AddStudyStyleActivity.this,getResources().getString(R.string.upload_picture_file_false),Toast.LENGTH_SHORT).show();
                        break;
                    // Same step as after compression: the head of the queue is removed before it
                    // is uploaded, so each path is sent once, in grid order.
                    case UPLOAD_IMAGE_SUCCESS:
                        if (null != uploads && uploads.size() > 0){
                            String path = uploads.remove(0);
                            uploadImages(path);
                        }else {
                            //文件上传全部完成后调用发布接口
                            buildTrend(teamId);
                        }
                        break;
                    // Nothing more to do here; the progress dialog was already hidden by the
                    // HIDE_PRO_DIALOG message sent before this one.
                    case UPDATE_TREND_FALSE:
                        break;
                    case UPDATE_TREND_SUCCESS:
                        //如果发布成功，那么就要关闭当前Activity
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case COMPRESS_IMAGE_COMPLETE:
                        //压缩完成后逐个上传图片
                        if (null != uploads && uploads.size() > 0){
                            String path = uploads.remove(0);//从开头一个个地移除
                            uploadImages(path);
                        }else {
                            //文件上传全部完成后调用发布接口
                            buildTrend(teamId);
                        }
                        break;
                }
            }
        }
    }

}
