/*
 * Shows a message thread between the logged-in account and a user, and lets the user send text or
 * recorded audio. The first 15 messages load on create. Older pages are put in front of the list
 * when the adapter's up-fetch fires near the top, using the id of the first loaded message as the
 * anchor. Text is posted directly. Audio is uploaded as a file first, then posted as a message
 * with the returned file id and its length. A successful post reloads the list from scratch. One
 * non-cancelable progress dialog is shown for each request, and the adapter plays audio with
 * MediaManager while tracking the playing row.
 */
package com.aldevik.smartschool.activity.home_school_note;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.home_school_note.HomeSchoolMessage;
import com.aldevik.smartschool.manager.MediaManager;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.SpaceItemDecoration;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.AudioRecordButton;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import per.xjx.xand.utils.ToastUtils;

/**
 * 家校留言
 */

public class HomeSchoolNoteActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private RecyclerView recyclerView;
    private WaveView titleLeft;
    private TextView tvTitle;

    private TextView tvTextOrAudio;
    private AudioRecordButton btnRecord;
    private LinearLayout llTextArea;
    private EditText etInput;
    private Button btnSend;

    /**
     * The adapter gets this same list, so clearing and filling it during a refresh changes what
     * the adapter shows.
     */
    private ArrayList<HomeSchoolMessage> datas;
    MyNoteMessageAdapter mAdapter;
    private CMProgressDialog cmpDialog;

    /**
     * These codes are sent as the message content type. Only CONTENT and AUDIO are sent here, and
     * the adapter draws type 1 as text and every other type as audio.
     */
    public static final int CONTENT = 1, AUDIO = 2, PICTURE = 3, VEDIO = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_school_note);

        datas = new ArrayList<>();
        mAdapter = new MyNoteMessageAdapter(datas);

        initView();
        initListener();

        // true means a first load that replaces the whole list instead of putting older messages
        // in front.
        loadMessage(true);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("家校留言");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // Binding the adapter lets getViewByPosition find row views later, which the audio click
        // handler uses to reset another row's icon.
        mAdapter.bindToRecyclerView(recyclerView);

        tvTextOrAudio = (TextView) findViewById(R.id.tvTextOrAudio);
        btnRecord = (AudioRecordButton) findViewById(R.id.btnRecord);
        llTextArea = (LinearLayout) findViewById(R.id.llTextArea);
        etInput = (EditText) findViewById(R.id.etInput);
        btnSend = (Button) findViewById(R.id.btnSend);

        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);

        cmpDialog = new CMProgressDialog(mContext);
        // The user cannot dismiss the dialog, so it goes away only when a request callback calls
        // dismiss.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
    }

    private void initListener() {
        titleLeft.setWaveClickListener(this);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only truly empty input is rejected. Text made only of spaces is still sent.
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    Toast.makeText(mContext, "请输入内容。", Toast.LENGTH_SHORT).show();
                } else {
                    // A text message carries no file id and an audio length of 0.
                    addLeaveMessage(CONTENT, etInput.getText().toString(), "", 0);
                }
            }
        });
        tvTextOrAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text itself holds the input mode. Each tap shows the other input
                // panel, hides the current one and swaps the label.
                if (tvTextOrAudio.getText().toString().equals("文字")) {
                    tvTextOrAudio.setText("语音");
                    llTextArea.setVisibility(View.VISIBLE);
                    btnRecord.setVisibility(View.GONE);
                } else {
                    tvTextOrAudio.setText("文字");
                    llTextArea.setVisibility(View.GONE);
                    btnRecord.setVisibility(View.VISIBLE);
                }
            }
        });

        btnRecord.setHasRecordPromission(true);
        btnRecord.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                Log.i("homeschool", "seconds = " + seconds + ", filePath = " + filePath);
                // The cast drops the fraction, so a 3.8-second recording is sent as 3 seconds.
                uploadAudio((int) seconds, filePath);
            }
        });

        mAdapter.setUpFetchEnable(true);
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                // Sets the fetching flag so the adapter does not start another up-fetch until a
                // callback in loadMessage clears it.
                mAdapter.setUpFetching(true);
                loadMessage(false);
            }
        });

        // Sets the row position the adapter uses to decide when to start an up-fetch as the list
        // nears the top.
        mAdapter.setStartUpFetchPosition(1);
    }

    private void loadMessage(final boolean isRefresh) {
        cmpDialog.show();
        // The account id comes from the login info, and the other party's id comes from the user
        // info. Both requests in this class send both ids.
        int userId = User.getInstance().getLoginInfo().getUserId();

        int postUserId = User.getInstance().getUserInfo().getUserId();
        //查找留言方式，0：初次加载，2:向上加载更早的留言
        int searchType = isRefresh ? 0 : 2;
        // An older page is fetched relative to the id of the first message on screen, while a
        // refresh sends 0. This reads element 0, so it relies on the list already holding data.
        int messageId = isRefresh ? 0 : mAdapter.getData().get(0).getId();
        int pageSize = 15;
        int sendFromClass = 0;

        String url = URLManageUtil.getInstance().getFindLeaveMessageListUrl();
        RequestParams params = URLManageUtil.getInstance().getFindLeaveMessageListParam(userId, postUserId, searchType, messageId, pageSize, sendFromClass);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.i("home_school_message", "responseString = " + response);
                // A null or empty body skips parsing, and only the dialog is dismissed.
                if (null != response && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "加载留言 = " + response);
                    BasicList<HomeSchoolMessage> obj = new BasicList<>();
                    obj.fromJson(response, HomeSchoolMessage.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) {
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }

                        List<HomeSchoolMessage> newList = obj.getData();
                        if (null != newList && newList.size() > 0) {
                            // A refresh replaces all rows. An older page is inserted at index 0
                            // with addData, so the earlier rows move down. For example, with 15
                            // rows shown and 15 older ones returned, the new ones take positions 0
                            // to 14 and the earlier ones 15 to 29.
                            if (isRefresh) {
                                datas.clear();
                                datas.addAll(0, obj.getData());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.addData(0, obj.getData());

                            }
                        }

                        if (isRefresh) {
                            // After a refresh the list scrolls to its last row. Older-page loads
                            // leave the scroll position alone.
                            recyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                        }

                        // Clears the fetching flag set in onUpFetch so the next scroll to the top
                        // can start another load. This also happens when the server reports
                        // failure or the request fails.
                        mAdapter.setUpFetching(false);
                    } else {
                        mAdapter.setUpFetching(false);
                        // A failure result shows the raw response body as the toast text.
                        ToastUtils.toast(mContext, response);
                    }
                }
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mAdapter.setUpFetching(false);
                cmpDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    private void uploadAudio(final int audioTime, String path) {
        File uploadFile = new File(path);
        if (uploadFile.exists()) {
            cmpDialog.show();
            String url = URLManageUtil.getInstance().getUploadFileUrl();
            RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);
            // The Content-Type header is removed from the shared HTTP client before the file is
            // posted. onSuccess adds the form-urlencoded header back for the other requests.
            HttpUtil.getClient().removeHeader("Content-Type");
            HttpUtil.post(this, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    cmpDialog.dismiss();
                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                    if (null != response && !TextUtils.isEmpty(response)) {
                        BasicObject<String> object = new BasicObject<>();
                        object.fromJson(response, String.class);

                        // A message is posted only when the result code means success and the
                        // data, which is the uploaded file's id, is not empty. Otherwise nothing
                        // more happens.
                        if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData()) && com.aldevik.common.apijson.ServerResult.isRequestSuccess(object.getResult())) {
                            String uuid = object.getData();
                            Log.i("home_school", "uuids = " + uuid);
                            // An audio message has empty text and carries the file id and the
                            // recorded length in seconds.
                            addLeaveMessage(AUDIO, "", uuid, audioTime);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    cmpDialog.dismiss();
                }
            });
        }
    }

    private void addLeaveMessage(final int contentType, String content, String fileUuid, int audioTime) {
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getAddLeaveMessageUrl();
        int userId = User.getInstance().getLoginInfo().getUserId();
        int postUserId = User.getInstance().getUserInfo().getUserId();
        int sendFromClass = 0;
        RequestParams params = URLManageUtil.getInstance().getAddLeaveMessageParams(userId, postUserId, contentType, content, fileUuid, audioTime, sendFromClass);

        HttpUtil.post(HomeSchoolNoteActivity.this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("home_school", "提交留言 = " + responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> result = new BasicObject<>();
                    result.fromJson(responseString.toString(), Object.class);
                    String code = result.getResult();
                    if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                        // Success reloads the first page instead of adding the message locally,
                        // and loadMessage shows the dialog again itself.
                        loadMessage(true);
                        etInput.setText("");
                        cmpDialog.dismiss();
                    } else {
                        // When the result is not a success, the server's data field is shown as
                        // the message.
                        Toast.makeText(mContext, result.getData().toString(), Toast.LENGTH_SHORT).show();
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, "提交失败。", Toast.LENGTH_SHORT).show();
                cmpDialog.dismiss();
            }
        });
    }

    public class MyNoteMessageAdapter extends BaseQuickAdapter<HomeSchoolMessage, BaseViewHolder> {
        /**
         * pos is the position of the row whose audio was last started, or -1 when none is tracked.
         * frameAnim is the wave animation last started, and it is shared by all rows.
         */
        int pos = -1;
        AnimationDrawable frameAnim;

        public MyNoteMessageAdapter(@Nullable List<HomeSchoolMessage> data) {
            super(R.layout.item_home_school_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeSchoolMessage item) {
            // The position is found by looking the item up in the data list, and the click
            // listener below keeps it.
            final int position = getData().indexOf(item);

            // Messages from the class use the class-card layout and the rest use the phone layout.
            // Passing true to setGone shows the view and passing false hides it.
            if (item.isSendFromClass()) {
                helper.setGone(R.id.llClassCard, true);
                helper.setGone(R.id.rlPhone, false);
                // Type 1 shows the text and hides the audio icon. Any other type does the
                // opposite.
                if (item.getContentType() == 1) {
                    helper.setGone(R.id.tvClassCardContent, true);
                    helper.setGone(R.id.ivClassAudioIcon, false);
                    helper.setText(R.id.tvClassCardContent, "" + item.getContent());
                } else {
                    helper.setGone(R.id.tvClassCardContent, false);
                    helper.setGone(R.id.ivClassAudioIcon, true);
                }
            } else {
                helper.setGone(R.id.llClassCard, false);
                helper.setGone(R.id.rlPhone, true);
                if (item.getContentType() == 1) {
                    helper.setGone(R.id.tvPhoneContent, true);
                    helper.setGone(R.id.ivPhoneAudioIcon, false);
                    helper.setText(R.id.tvPhoneContent, "" + item.getContent());
                } else {
                    helper.setGone(R.id.tvPhoneContent, false);
                    helper.setGone(R.id.ivPhoneAudioIcon, true);
                }
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on text messages do nothing.
                    if (item.getContentType() == 1) {
                        return;
                    }

                    // When a different row was playing, its icons are reset to the still wave
                    // image. getViewByPosition returns null for rows that are not on screen, hence
                    // the null checks.
                    if (pos != -1 && pos != position) {
                        ImageView oldPhoneIcon = (ImageView) getViewByPosition(pos, R.id.ivPhoneAudioIcon);
                        if (oldPhoneIcon != null) {
                            oldPhoneIcon.setImageResource(R.drawable.icon_sound_wave_3);
                        }
                        ImageView oldClassIcon = (ImageView) getViewByPosition(pos, R.id.ivClassAudioIcon);
                        if (oldClassIcon != null) {
                            oldClassIcon.setImageResource(R.drawable.icon_class_sound_wave_3);
                        }
                    }

                    // The clicked container decides which icon is animated and whether the class
                    // or the phone drawable is used.
                    if (view.getId() == R.id.llPhoneAudioAndContent) {
                        displayFrameAnimation((ImageView) helper.getView(R.id.ivPhoneAudioIcon), false);
                    } else {
                        displayFrameAnimation((ImageView) helper.getView(R.id.ivClassAudioIcon), true);
                    }

                    // Tapping the row that is playing stops it: the player is released, the
                    // animation stops and frame 2 is shown. For example, a tap on row 4 plays it,
                    // a second tap stops it while pos stays 4, and a third tap plays it again.
                    if (pos == position) {
                        if (item.isPlaying()) {
                            item.setPlaying(false);
                            MediaManager.release();
                            frameAnim.stop();
                            frameAnim.selectDrawable(2);
                            return;
                        } else {
                            item.setPlaying(true);
                        }
                    }
                    pos = position;
                    item.setPlaying(true);
                    // Any earlier playback is released before the new sound starts.
                    MediaManager.release();
                    MediaManager.playSound(item.getFileUrl().toString(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback finishes, the animation rests on frame 2, pos goes
                            // back to -1 and both icons of this row return to the still image.
                            frameAnim.selectDrawable(2);
                            frameAnim.stop();
                            pos = -1;

                            ((ImageView) helper.getView(R.id.ivPhoneAudioIcon)).setImageResource(R.drawable.icon_sound_wave_3);
                            ((ImageView) helper.getView(R.id.ivClassAudioIcon)).setImageResource(R.drawable.icon_class_sound_wave_3);
                        }
                    });
                }
            };

            helper.setOnClickListener(R.id.llPhoneAudioAndContent, listener);
            helper.setOnClickListener(R.id.llClassAudioAndContent, listener);
        }

        /**
         * Puts the class or phone wave drawable into frameAnim, sets it on the given icon and
         * starts it unless it is already running. The later stop and selectDrawable calls act on
         * this reference.
         */
        public void displayFrameAnimation(ImageView imageView, boolean isClass) {
            if (isClass) {
                this.frameAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.class_audio_wave);
            } else {
                this.frameAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.phone_audio_wave);
            }

            if (!frameAnim.isRunning()) {
                imageView.setImageDrawable(frameAnim);
                frameAnim.start();
            }
        }

    }
}
