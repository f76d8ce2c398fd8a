/*
 * Screen that loads a student's score items for one date and class period, lets the user toggle
 * each item between 0 and 1, and posts the whole list back as JSON. init reads the intent extras
 * into fields, builds the header and list, and starts the list request. commit serialises the
 * adapter's current list with Gson and posts it with the current user's school and id. The URL and
 * parameter hooks are protected so a subclass can reuse the screen with other endpoints; they read
 * termCode, studentId, checkDate, checkRange and teamId, so init must fill those first.
 */
package com.aldevik.smartschool.activity.classoptimization;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classoptimization.ItemScore;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 记录一名学生某天某节课的不良表现：勾选表现项后提交。
 * 调用方传入 termCode、studentId、checkDate、checkRange、studentName、userIcon、sex、teamId、canCommit；
 * canCommit 为 false 时只能查看。提交成功后以 RESULT_OK 和 isNeedRefresh=true 返回。
 */
public class ClassBadBehaviorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The field initialiser runs at construction, so this holds the activity itself; it is used
	 * for the adapter, the dialogs and the requests.
	 */
	private Context mContext = this;
	private ListView lvItems;
	private Button btnCommit;
	private ItemAdapter adapter;
	private CMProgressDialog cmpDialog;

	/**
	 * Protected so subclasses building their own request params can read them; each is set once in
	 * init from the extras.
	 */
	protected String termCode;
	protected int studentId;
	protected String checkDate;
	protected String checkRange;
	protected int teamId;
	private boolean canCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_bad_behavior);
		init();
	}

	public void init() {
		Intent intent = getIntent();
		termCode = intent.getStringExtra("termCode");
		// Missing ids default to 0 and are sent to the server as 0.
		studentId = intent.getIntExtra("studentId", 0);
		checkDate = intent.getStringExtra("checkDate");
		checkRange = intent.getStringExtra("checkRange");
		teamId = intent.getIntExtra("teamId", 0);
		// Defaults to false, so a caller that omits canCommit gets a view-only screen: the commit
		// button is hidden and taps do not toggle items.
		canCommit = intent.getBooleanExtra("canCommit", false);

		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		// The wave back button is hidden and this image button serves as the back control instead,
		// handled in onClick.
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getTitleText());

		ImageView ivHead = (ImageView) findViewById(R.id.head_icon);
		// A sex of "1" picks the boy placeholder image; any other value, or none, picks the girl
		// placeholder.
		ImageLoaderUtil.getInstance(mContext).ImageLoader(intent.getStringExtra("userIcon"), ivHead, 90,
				"1".equals(intent.getStringExtra("sex")) ? R.drawable.ic_big_boy_class_optimization : R.drawable.ic_big_girl_class_optimization);
		((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("studentName"));
		((TextView) findViewById(R.id.tv_date)).setText(checkRange == null ? checkDate : checkDate + "  " + checkRange);

		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
		// Hiding the button is the only thing that keeps a view-only screen from reaching commit.
		btnCommit.setVisibility(canCommit ? View.VISIBLE : View.GONE);

		adapter = new ItemAdapter(mContext);
		lvItems = (ListView) findViewById(R.id.lvItems);
		lvItems.setAdapter(adapter);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (canCommit) {
					// A tap flips the row: any positive score becomes 0 and 0 or less becomes 1,
					// so a recorded item with score 1 is cleared to 0. Only the in-memory list
					// changes until commit sends it.
					ItemScore item = (ItemScore) parent.getItemAtPosition(position);
					item.setScore(item.getScore() > 0 ? 0 : 1);
					adapter.notifyDataSetChanged();
				}
			}
		});

		// The user cannot dismiss the progress dialog, so it stays up until a request callback
		// dismisses it.
		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);
		// The dialog must exist before this call, because getItems shows it at once.
		getItems();
	}

	/** 标题 */
	protected String getTitleText() {
		return getString(R.string.class_optimization_bad_behavior);
	}

	/** 表现项及该生已记录的分数 */
	protected String getListUrl() {
		// The list holds every item together with the score already recorded for this student.
		return URLManageUtil.getInstance().getClassOptimizationListByScoreUrl();
	}

	protected RequestParams getListParams() {
		// checkRange picks the class period within checkDate.
		return URLManageUtil.getInstance().getClassOptimizationListByScoreParams(termCode, studentId, checkDate, checkRange);
	}

	/** 提交勾选的表现项 */
	protected String getSaveUrl() {
		// The save call receives the full list, not only the rows that changed.
		return URLManageUtil.getInstance().getClassOptimizationBatchSetScoreUrl();
	}

	protected RequestParams getSaveParams(String schoolId, int userId, String stuItemDatas) {
		// schoolId and userId come from commit; the rest is the screen's own state.
		return URLManageUtil.getInstance().getClassOptimizationBatchSetScoreParams(schoolId, userId, termCode, teamId, studentId, checkDate, checkRange, stuItemDatas);
	}

	private void getItems() {
		cmpDialog.show();
		HttpUtil.post(mContext, getListUrl(), getListParams(), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				cmpDialog.dismiss();
				// An empty body, a result code that is not success, or missing data all end in the
				// failure view.
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicList<ItemScore> obj = new BasicList<ItemScore>();
					obj.fromJson(response, ItemScore.class);
					if (ServerResult.isRequestSuccess(obj.getResult()) && obj.getData() != null) {
						// The cast relies on Gson reading the JSON array into an ArrayList. The
						// adapter keeps this very list, and taps change its items in place.
						adapter.setData((ArrayList<ItemScore>) obj.getData());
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

	private void commit() {
		// Every item is serialised with its current score, checked or not.
		String stuItemDatas = new Gson().toJson(adapter.getData());
		// The school and user ids are read from the logged-in user at the moment of commit.
		RequestParams params = getSaveParams(User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId(), stuItemDatas);
		cmpDialog.show();
		HttpUtil.post(mContext, getSaveUrl(), params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				cmpDialog.dismiss();
				// Created outside the check so that getResult can still be asked when the body is
				// empty; result then stays null.
				BasicObject<String> obj = new BasicObject<String>();
				if (response != null && !TextUtils.isEmpty(response)) {
					obj.fromJson(response, String.class);
				}
				if (ServerResult.isRequestSuccess(obj.getResult())) {
					// The result is set before the dialog, so the caller gets RESULT_OK with
					// isNeedRefresh however this screen closes after a successful save, by the
					// dialog or by back.
					setResult(RESULT_OK, new Intent().putExtra("isNeedRefresh", true));
					showDialog(true);
				} else {
					showDialog(false);
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				cmpDialog.dismiss();
				showDialog(false);
			}
		});
	}

	/** 提交结果：成功时确定后返回上一页，失败时留在本页 */
	private void showDialog(final boolean success) {
		// The image, texts, colour and button label are all picked by the same success flag.
		Resources res = getResources();
		CommonPromptDialog dialog = new CommonPromptDialog(this);
		dialog.setPromptImage(success ? R.drawable.img_smiling_boy_head : R.drawable.img_crying_boy_head);
		dialog.setPromptText(res.getString(success ? R.string.check_items_commit_success : R.string.check_items_commit_failed));
		dialog.setPromptTextColor(res.getColor(success ? R.color.color_prompt_success : R.color.color_prompt_failed));
		dialog.setPromptDescription(res.getString(success ? R.string.check_items_commit_description_success : R.string.check_items_commit_description_failed));
		dialog.setConfirmBtnText(res.getString(success ? R.string.check_items_sure : R.string.check_items_back_and_fix));
		// Only success closes the screen on confirm; on failure no listener is set, so the user
		// can change the choices and commit again.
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

	/**
	 * Hides the list and the commit button and shows the shared no-data view with a request-failed
	 * text; nothing retries the request.
	 */
	private void showQueryFailedView() {
		lvItems.setVisibility(View.GONE);
		btnCommit.setVisibility(View.GONE);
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
		case R.id.btnCommit:
			commit();
			break;
		default:
			break;
		}
	}

	/** 表现项列表，勾选表示已记录 */
	private static class ItemAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount is 0 before the list arrives; setData then stores the server's
		 * list itself in place of this one.
		 */
		private ArrayList<ItemScore> data = new ArrayList<ItemScore>();
		private LayoutInflater inflater;

		ItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(ArrayList<ItemScore> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public ArrayList<ItemScore> getData() {
			return data;
		}

		@Override
		public int getCount() {
			// data is never null here: it starts as an empty list, and getItems calls setData only
			// after checking that the data is not null.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled without a holder, so both views are looked up again on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_item_d_item_score, parent, false);
			}
			ItemScore item = data.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getItemName());
			((CheckBox) convertView.findViewById(R.id.cb_item)).setChecked(item.getScore() > 0);
			return convertView;
		}
	}
}
