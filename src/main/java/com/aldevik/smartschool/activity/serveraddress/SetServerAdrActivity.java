/*
 * Edits two base addresses, the main server and the API server, each stored as a host string plus
 * an optional port. initData fills the four fields from SharedPreferences. The confirm button
 * validates both joined URLs, passes them to URLManageUtil, saves the four parts and closes the
 * screen. The school search button starts SearchSchoolActivity for a result, and the returned JSON
 * only fills the fields, so nothing is stored until the user confirms. The clear button writes
 * fixed defaults to preferences at once.
 */
package com.aldevik.smartschool.activity.serveraddress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.serveraddress.SchoolUrlBean;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.utils.UrlUtil;
import com.aldevik.smartschool.view.WaveView;

public class SetServerAdrActivity extends AppCompatActivity implements
		View.OnClickListener, WaveView.WaveClickListener {

	/**
	 * Key of the result extra. It matches the literal SearchSchoolActivity uses when it returns a
	 * school.
	 */
	public static final String SCHOOL_INFO = "school_info";
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private EditText edt_server_address;
	private EditText edt_server_port;
	private EditText edt_api_address;
	private EditText edt_api_port;
	private TextView tv_search_by_school;
	private TextView tv_clear_server_setting;
	private TextView tv_positive;
	private SharedPreferences mSharedPreferences;
	private Context context;
	/**
	 * Request code for the school search; onActivityResult acts only on this code.
	 */
	public static final int QUERY_SCHOOL_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_server_adr);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("服务器设置");
		edt_server_address = (EditText) findViewById(R.id.edt_server_address);
		edt_server_port = (EditText) findViewById(R.id.edt_server_port);
		edt_api_address = (EditText) findViewById(R.id.edt_api_address);
		edt_api_port = (EditText) findViewById(R.id.edt_api_port);
		tv_search_by_school = (TextView) findViewById(R.id.tv_search_by_school);
		tv_clear_server_setting = (TextView) findViewById(R.id.tv_clear_server_setting);
		tv_positive = (TextView) findViewById(R.id.tv_positive);
		btnTitleLeft.setWaveClickListener(this);
		tv_search_by_school.setOnClickListener(this);
		tv_clear_server_setting.setOnClickListener(this);
		tv_positive.setOnClickListener(this);

	}

	private void initData() {
		
		String baseUrl_bySP = Tool.getStringFromSharedPreferences(context,
				"base_url", "https://");
		String baseUrlPort_bySP = Tool.getStringFromSharedPreferences(context,
				"base_url_port", "");
		String baseWithApiUrl_bySP = Tool.getStringFromSharedPreferences(
				context, "base_with_api_url","https://");
		String baseWithApiUrlPort_bySP = Tool.getStringFromSharedPreferences(
				context, "base_with_api_url_port", "");

		edt_server_address.setText(baseUrl_bySP);
		edt_server_port.setText(baseUrlPort_bySP);
		edt_api_address.setText(baseWithApiUrl_bySP);
		edt_api_port.setText(baseWithApiUrlPort_bySP);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.tv_clear_server_setting:
			clear();
			break;
		case R.id.tv_positive:
			// Values are trimmed so that stray spaces reach neither the URL nor preferences.
			String baseUrl = edt_server_address.getText().toString().trim();
			String baseUrlPort = edt_server_port.getText().toString().trim();
			String baseWithApiUrl = edt_api_address.getText().toString().trim();
			String baseWithApiUrlPort = edt_api_port.getText().toString()
					.trim();
			if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseWithApiUrl)
					|| baseUrl.equals("http://")
					|| baseWithApiUrl.equals("http://")
					|| baseUrl.equals("https://")
					|| baseWithApiUrl.equals("https://")) {
				Tool.showToast("请设置服务器地址！");
				return;
			}
			String completeBaseUrl = baseUrl
					+ (TextUtils.isEmpty(baseUrlPort) ? "" : (":" + baseUrlPort));
			String completeApiUrl = baseWithApiUrl
					+ (TextUtils.isEmpty(baseWithApiUrlPort) ? ""
							: (":" + baseWithApiUrlPort));
			// Both URLs are checked before anything is written, so a failure leaves preferences,
			// URLManageUtil and this screen unchanged.
			if (!UrlUtil.parseUrl(completeBaseUrl)) {
				Tool.showToast("请输入正确的服务器地址！");
				return;
			}
			if (!UrlUtil.parseUrl(completeApiUrl)) {
				Tool.showToast("请输入正确的Api地址！");
				return;
			}
			
			// Passes the separate parts; saveServerAddress rebuilds the joined form in the same
			// way as above.
			saveServerAddress(baseUrl, baseUrlPort, baseWithApiUrl,
					baseWithApiUrlPort);
			break;
		case R.id.tv_search_by_school:
			// The chosen school comes back through onActivityResult with QUERY_SCHOOL_CODE.
			Tool.startOtherActivityForResult(SetServerAdrActivity.this,
					SearchSchoolActivity.class, QUERY_SCHOOL_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both addresses to fixed defaults on the scheme's default port and writes them to preferences right
	 * away, without going through the checks in onClick.
	 */
	private void clear() {
		Tool.InsertStringToSharedPreferences(context, "base_url",
				"https://edu.example");
		Tool.InsertStringToSharedPreferences(context, "base_url_port",
				"");
		Tool.InsertStringToSharedPreferences(context,
				"base_with_api_url", "https://api.edu.example");
		Tool.InsertStringToSharedPreferences(context,
				"base_with_api_url_port", "");
		edt_server_address.setText("https://edu.example");
		edt_server_port.setText("");
		edt_api_address.setText("https://api.edu.example");
		edt_api_port.setText("");
	}

	private void saveServerAddress(String baseUrl, String baseUrlPort,
			String baseWithApiUrl, String baseWithApiUrlPort) {
		// URLManageUtil gets the joined URL with its port. Preferences keep the four parts apart
		// so initData can fill each field again next time.
		URLManageUtil.getInstance().updateUrl(baseUrl
				+ (TextUtils.isEmpty(baseUrlPort) ? "" : (":" + baseUrlPort)),
				baseWithApiUrl + (TextUtils.isEmpty(baseWithApiUrlPort) ? ""
						: (":" + baseWithApiUrlPort)));
		Tool.InsertStringToSharedPreferences(context, "base_url",
				baseUrl);
		Tool.InsertStringToSharedPreferences(context, "base_url_port",
				baseUrlPort);
		Tool.InsertStringToSharedPreferences(context,
				"base_with_api_url", baseWithApiUrl);
		Tool.InsertStringToSharedPreferences(context,
				"base_with_api_url_port", baseWithApiUrlPort);
		// The screen closes only after a successful save; leaving through the back button changes
		// nothing.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Backing out of the search returns RESULT_CANCELED, so the fields keep their current
		// text.
		if (resultCode == RESULT_OK) {
			if (requestCode == QUERY_SCHOOL_CODE) {
				// The string is the chosen SchoolBean's server address, which is expected to be
				// JSON matching SchoolUrlBean.
				String schoolINfo = data.getStringExtra(SCHOOL_INFO);
				Gson gson = new Gson();
				SchoolUrlBean sub = gson.fromJson(schoolINfo,
						SchoolUrlBean.class);
				// When Gson yields no object the fields are left as they were.
				if (sub != null) {
					// Only the fields change; the user must still confirm, which runs the same
					// validation before anything is saved.
					edt_server_address.setText(sub.getEdu_sever());
					edt_server_port.setText(sub.getEdu_port());
					edt_api_address.setText(sub.getApi_server());
					edt_api_port.setText(sub.getApi_port());
				}
			}
		}
	}
}
