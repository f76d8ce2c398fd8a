/*
 * Shows the pictures of one class album in a grid and lets the user open them full screen or edit
 * the album. The album object and class id arrive as the Intent extras "album_bean" and "team_id".
 * initView builds the grid, its adapter and the title-bar buttons, and initData then fills the
 * adapter from the album. Tapping a cell opens BrowseMoreImageActivity at that index. The edit
 * button starts EditClassAlbumActivity for a result, and a successful edit is passed back to this
 * screen's caller before it closes.
 */
package com.aldevik.smartschool.activity.classalbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.adapter.ClassAlbumListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.album.BpBwPictureAlbum;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

/**
 * 班级相册预览Activity
 *
 */
public class ClassAlbumListActivity extends BaseActivity implements View.OnClickListener {
    
    public final static String CLASS_ALBUM_DATA = "class_album_data";
    
    /**
     * Request code for the edit screen, checked again in onActivityResult.
     */
    public static final int EDIT = 0X66;
    
    private GridView prGridView;
    
    private ImageButton ivTitleLeft;
    
    private WaveView backBtn;
    
    private LinearLayout llList;
    
    private TextView titleText, tvCreate;
    
    private Context mContext;
    
    private String teamId;
    
    private BpBwPictureAlbum bean;
    
    private ClassAlbumListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album_list);
        mContext = this;
        // initView must run before initData, because initData writes into the adapter and title
        // view that initView creates.
        initView();
        initData();
    }
    
    private void initView() {
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.class_album_title);
        llList = (LinearLayout)findViewById(R.id.llList);
        prGridView = (GridView) findViewById(R.id.pr_gridview);
        prGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            	// 跳转班级相册浏览页
            	showToast("跳转图片浏览页");
            	if(bean.getImageUrlList() != null && bean.getImageUrlList().size()>0) {
	                Intent i = new Intent(mContext, BrowseMoreImageActivity.class);
	                // The cast needs the album's list to be a real ArrayList at run time, or it
	                // throws ClassCastException.
	                i.putStringArrayListExtra("urls", (ArrayList<String>) bean.getImageUrlList());
	                // The grid position is also the index into the URL list, because the adapter
	                // was filled from this same list.
	                i.putExtra("position", position);
	                i.putExtra("browse_mode", BrowseMoreImageActivity.BROWSE);
	                mContext.startActivity(i);
            	}
            }
        });
        
        adapter = new ClassAlbumListAdapter(this);
        prGridView.setAdapter(adapter);

        tvCreate = (TextView) findViewById(R.id.tvTitleRight);
        tvCreate.setVisibility(View.VISIBLE);
        tvCreate.setText(R.string.edit);
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
    }
    
    private void initData() {
        teamId = getIntent().getStringExtra("team_id");
        // A bad extra, such as one of another type, is caught and logged here, and bean then stays
        // null.
        try {
        	bean = (BpBwPictureAlbum) getIntent().getSerializableExtra("album_bean");
        }catch (Exception e) {
    		Log.e("album", e.toString());
		}
    	// If the extra is missing or has no image list, the grid stays empty and the title keeps
    	// its default string.
    	if(bean != null && bean.getImageUrlList() != null) {
            adapter.replaceData((ArrayList<String>)bean.getImageUrlList());
            // An album with an empty name gets the fallback title "编辑相册".
            titleText.setText(TextUtils.isEmpty(bean.getName()) ? "编辑相册" : bean.getName());
    	}
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
                
            case R.id.tvTitleRight:
            	// 编辑班级相册
            	if(null != bean && teamId != null && !TextUtils.isEmpty(teamId)) {
                    Intent i = new Intent(this, EditClassAlbumActivity.class);
                    i.putExtra("team_id", teamId);
        			i.putExtra("album_bean", bean);
        			i.putExtra("isEdit", true);
                    // The album is sent together with isEdit=true, so the edit screen works on
                    // this album rather than a new one.
                    startActivityForResult(i, EDIT);
                }else {
            		showToast(getResources().getString(R.string.params_useless));
            	}
                break;
                
            default:
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed edit reacts here; a cancelled edit leaves this page open and unchanged.
		if(requestCode == EDIT && resultCode == RESULT_OK) {
			// 编辑成功
			setResult(RESULT_OK);
			finish();
		}
	}
}
