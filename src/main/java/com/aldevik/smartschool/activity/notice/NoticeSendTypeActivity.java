/*
 * Lets the user pick the kind of receivers for a notice, then opens SelectReceiverActivity and
 * relays its answer. Each list position maps to a SELECT_TYPE code, and the receiver screen is
 * started for REQUEST_CODE. When that screen returns RESULT_OK, this activity passes the same
 * result intent back to its own caller and closes.
 */
package com.aldevik.smartschool.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.NoticeSendTypeAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

/**
 * 描述：信息发布选择类型
 */
public class NoticeSendTypeActivity extends BaseActivity implements
		View.OnClickListener,WaveView.WaveClickListener {
	private Context mContext = this;

	private TextView tv_Title;

	private WaveView btnTitleLeft;

	private ImageView iv_NoDataContent;

	private ListView lv_ListView;

	private NoticeSendTypeAdapter adapter;

	public final static String SELECT_TYPE = "select_type";

	public final static int REQUEST_CODE = 1001;
	
	/**
	 * Each row holds an id, a label and a flag, and the array goes straight to
	 * NoticeSendTypeAdapter. The row order must match the position switch in MyOnItemClick.
	 */
	private Object[][] dataArray = { { 0, "学校", true }, { 1, "部门", true },
			{ 2, "个人", false } };

	private ArrayList<DataItem> dataList;

	private class DataItem {
		private int id;
		private boolean isEmployee;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public boolean isEmployee() {
			return isEmployee;
		}

		public void setEmployee(boolean isEmployee) {
			this.isEmployee = isEmployee;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_send_type);
		initView();
		initData();
	}

	private void initView() {
		tv_Title = (TextView) findViewById(R.id.tvTitle);
		Resources res = getResources();
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);

		tv_Title.setText(res.getString(R.string.pager_tab_my_notice_send_type));

		iv_NoDataContent = (ImageView) findViewById(R.id.iv_NoDataContent);

		lv_ListView = (ListView) findViewById(R.id.lv_ListView);

		btnTitleLeft.setWaveClickListener(this);
		lv_ListView.setOnItemClickListener(new MyOnItemClick());

	}

	private void initData() {
			adapter = new NoticeSendTypeAdapter(mContext, dataArray);
			lv_ListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from this screen's own request is forwarded. A cancelled
		// selection leaves this chooser open so the user can pick again.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == NoticeSendTypeActivity.REQUEST_CODE) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	private class MyOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intentEmployee = new Intent(mContext,
					SelectReceiverActivity.class);
			// Positions 0, 1 and 2 map to codes 103, 104 and 105. Any other position starts the
			// receiver screen without the extra.
			switch (position) {
			case 0:
				intentEmployee.putExtra(SELECT_TYPE, 103);
				break;
			case 1:
				intentEmployee.putExtra(SELECT_TYPE, 104);
				break;
			case 2:
				intentEmployee.putExtra(SELECT_TYPE, 105);
				break;
			default:
				break;
			}
			startActivityForResult(intentEmployee, REQUEST_CODE);

		}

	}

}
