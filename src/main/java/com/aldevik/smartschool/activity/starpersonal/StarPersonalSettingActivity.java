/*
 * Lets the user edit how many people are rated for each star-personal type, for the current user's
 * school and the term passed in the termCode extra. init wires the title bar and the save button,
 * then getCounts loads the types. setTypes inflates one row with a count field for each type. On
 * save, the field texts are written back into the same type objects in order, the whole list is
 * sent as JSON, and a prompt dialog reports the outcome. A failed load hides the save button and
 * shows the no-data view instead.
 */
package com.aldevik.smartschool.activity.starpersonal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalType;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 星级个人设置：学期 termCode（调用方传入）里每种星级个人评出的人数，输入后保存。空的人数按 0 保存。
 */
public class StarPersonalSettingActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext = this;
	private LinearLayout llTypes;
	private Button btnSave;
	private CMProgressDialog cmpDialog;
	/**
	 * types and etCounts are parallel lists: entry i of etCounts edits the count of types.get(i),
	 * and setTypes rebuilds both together.
	 */
	private ArrayList<StarPersonalType> types = new ArrayList<StarPersonalType>();
	private ArrayList<EditText> etCounts = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_personal_setting);
		init();
	}

	public void init() {
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.star_personal_setting_title);
		llTypes = (LinearLayout) findViewById(R.id.llTypes);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCanceledOnTouchOutside(false);
		// The user cannot dismiss the dialog, so the page waits for each request to return.
		cmpDialog.setCancelable(false);
		getCounts();
	}

	private void getCounts() {
		String url = URLManageUtil.getInstance().getStarPersonalListByCountUrl();
		RequestParams params = URLManageUtil.getInstance().getStarPersonalListByCountParams(User.getInstance().getUserInfo().getSchoolId(),
				getIntent().getStringExtra("termCode"));
		cmpDialog.show();
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				cmpDialog.dismiss();
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicList<StarPersonalType> obj = new BasicList<StarPersonalType>();
					obj.fromJson(response, StarPersonalType.class);
					if (ServerResult.isRequestSuccess(obj.getResult()) && obj.getData() != null) {
						setTypes((ArrayList<StarPersonalType>) obj.getData());
						return;
					}
				}
				showQueryFailedView();
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				cmpDialog.dismiss();
				showQueryFailedView();
			}
		});
	}

	/** 每种类型一行：名称和人数输入框 */
	private void setTypes(ArrayList<StarPersonalType> data) {
		// Replaces the held list, so later saves edit and send these objects.
		types = data;
		// Old rows and fields are cleared first so that indices still match types after a reload.
		llTypes.removeAllViews();
		etCounts.clear();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (StarPersonalType type : types) {
			View row = inflater.inflate(R.layout.listview_item_star_personal_setting, llTypes, false);
			((TextView) row.findViewById(R.id.tv_name)).setText(type.getTypeName());
			EditText et = (EditText) row.findViewById(R.id.et_count);
			et.setText("" + type.getCount());
			etCounts.add(et);
			llTypes.addView(row);
		}
	}

	private void save() {
		// Relies on setTypes having added one field per type; before any load completes, types is
		// the empty initial list and an empty JSON array is sent.
		for (int i = 0; i < types.size(); i++) {
			String str = etCounts.get(i).getText().toString().trim();
			// Blank or spaces-only input saves as 0, and " 12 " is trimmed and saved as 12; text
			// that is not an integer makes Integer.valueOf throw NumberFormatException.
			types.get(i).setCount(str.length() > 0 ? Integer.valueOf(str) : 0);
		}
		String url = URLManageUtil.getInstance().getStarPersonalBatchSetCountUrl();
		// The full list, unchanged types included, is sent in one batch as JSON together with the
		// school id.
		RequestParams params = URLManageUtil.getInstance().getStarPersonalBatchSetCountParams(new Gson().toJson(types),
				User.getInstance().getUserInfo().getSchoolId());
		cmpDialog.show();
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				cmpDialog.dismiss();
				BasicObject<String> obj = new BasicObject<String>();
				if (response != null && !TextUtils.isEmpty(response)) {
					obj.fromJson(response, String.class);
				}
				// Success depends only on the server's result code; the reply data itself is not
				// used.
				showDialog(ServerResult.isRequestSuccess(obj.getResult()));
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				cmpDialog.dismiss();
				showDialog(false);
			}
		});
	}

	/** 保存结果：成功时确定后返回上一页，失败时留在本页 */
	private void showDialog(boolean success) {
		Resources res = getResources();
		CommonPromptDialog dialog = new CommonPromptDialog(this);
		dialog.setPromptImage(success ? R.drawable.img_smiling_boy_head : R.drawable.img_crying_boy_head);
		dialog.setPromptText(res.getString(success ? R.string.check_items_commit_success : R.string.check_items_commit_failed));
		dialog.setPromptTextColor(res.getColor(success ? R.color.color_prompt_success : R.color.color_prompt_failed));
		dialog.setPromptDescription(res.getString(success ? R.string.check_items_commit_description_success : R.string.check_items_commit_description_failed));
		dialog.setConfirmBtnText(res.getString(success ? R.string.check_items_sure : R.string.check_items_back_and_fix));
		// Only a success closes the page on confirm. After a failure no confirm listener is set,
		// so the page and the entered counts stay for correction.
		if (success) {
			dialog.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
				@Override
				public void onEnsure() {
					finish();
				}
			});
		}
		dialog.show();
	}

	private void showQueryFailedView() {
		// Without a loaded list there is nothing to edit, so the save button is hidden along with
		// showing the failure text.
		btnSave.setVisibility(View.GONE);
		View v = findViewById(R.id.view_no_data);
		v.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
		TextView tv = (TextView) v.findViewById(R.id.tv_common_no_data_des);
		tv.setText(R.string.prompt_request_falsed);
		tv.setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnSave:
			save();
			break;
		default:
			break;
		}
	}
}
