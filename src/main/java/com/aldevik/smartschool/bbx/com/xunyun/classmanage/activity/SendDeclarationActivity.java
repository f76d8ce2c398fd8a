/*
 * onCreate takes the team id from the "team" extra and prefills the editor with the "declaration"
 * extra; the confirm button validates the trimmed text and team id, and saveDeclaration posts them
 * to the update-declaration URL. Only a response whose result passes ServerResult.isRequestSuccess
 * ends the screen with RESULT_OK; any other response or a failed request shows
 * request_server_false and leaves the screen open. The title's image button closes without a
 * result.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 编辑班级宣言：保存到服务器后把新宣言（extra "declaration"）返回给 ClassDeclarationActivity。
 */
public class SendDeclarationActivity extends BaseActivity implements View.OnClickListener {
    private EditText declarationEdit;
    /**
     * Null when the "team" extra is missing; the confirm button then refuses to send.
     */
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_declaration_layout);
        teamId = getIntent().getStringExtra("team");
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.class_declaration_title);
        ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        Button btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        declarationEdit = (EditText) findViewById(R.id.declaration_edit);
        // A missing extra gives null, which the EditText shows as empty.
        declarationEdit.setText(getIntent().getStringExtra("declaration"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnSure:
                // Checks run in order: empty text first (error_content_is_empty), then a missing
                // team id (params_useless); only when both are present is the request sent.
                String declaration = declarationEdit.getText().toString().trim();
                if (TextUtils.isEmpty(declaration)) {
                    showToast(R.string.error_content_is_empty);
                } else if (TextUtils.isEmpty(teamId)) {
                    showToast(R.string.params_useless);
                } else {
                    saveDeclaration(declaration);
                }
                break;
        }
    }

    private void saveDeclaration(final String declaration) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        // The declaration text travels as "signature", alongside "teamId".
        params.put("signature", declaration);
        HttpUtil.post(this, URLManageUtil.getInstance().getUpdateDeclarationUrl(), params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BasicObject<Object> object = new BasicObject<Object>();
                // An empty body skips parsing, so the result check runs on an unfilled object.
                if (!TextUtils.isEmpty(responseString)) {
                    object.fromJson(responseString, Object.class);
                }
                if (ServerResult.isRequestSuccess(object.getResult())) {
                    // Returns the trimmed text that was sent, not a value read back from the
                    // server.
                    setResult(RESULT_OK, new Intent().putExtra("declaration", declaration));
                    finish();
                } else {
                    showToast(R.string.request_server_false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(R.string.request_server_false);
            }
        });
    }
}
