/*
 * Shows one contact's avatar, name and id, received as a serialized ContactsChildEntity under
 * CONTACTS_USER_INFO, and offers back, message and call actions. onCreate runs initView before
 * initData because initData writes into the views that initView looks up. Calling follows the same
 * rules as the search screen: a toast when there is no number, an immediate dial when there is
 * one, and a bottom popup to choose when there are two. Each dial also saves the contact as a
 * favorite.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

/**
 * 查看通讯录联系人的信息；以及发送消息和获取号码
 */
public class ContactsInfoActivity extends BaseActivity implements
		WaveView.WaveClickListener, View.OnClickListener {

	/** 联系人数据实体*/
	public static final String CONTACTS_USER_INFO = "contacts_user_info";

	private TextView sub_page_title_textview;
	private ImageView iv_contacts_info_pic;
	private TextView tv_contacts_info_name, tv_contacts_info_sex,
			tv_contacts_info_account, tv_contacts_info_remark;
	private WaveView sub_page_back_btn, btn_contacts_info_send_msg,
			btn_contacts_info_call_phone, btn_contacts_info_set_remark;

	/**
	 * Set from the intent in initData; onClick and the dialling code read it without a null check.
	 */
	private ContactsChildEntity mInfoEntity;

	private PopupWindow phonePop;
	private CMProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_info);
		initView();
		initData();

	}

	private void initView() {
		proDialog = new CMProgressDialog(mContext);
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);

		sub_page_title_textview = (TextView) findViewById(R.id.sub_page_title_textview);
		sub_page_title_textview.setText(getResources().getString(
				R.string.user_info));
		sub_page_back_btn = (WaveView) findViewById(R.id.sub_page_back_btn);
		sub_page_back_btn.setWaveClickListener(this);
		btn_contacts_info_set_remark = (WaveView) findViewById(R.id.btn_contacts_info_set_remark);
		btn_contacts_info_set_remark.setWaveClickListener(this);
		iv_contacts_info_pic = (ImageView) findViewById(R.id.iv_contacts_info_pic);
		tv_contacts_info_name = (TextView) findViewById(R.id.tv_contacts_info_name);
		tv_contacts_info_sex = (TextView) findViewById(R.id.tv_contacts_info_sex);
		tv_contacts_info_account = (TextView) findViewById(R.id.tv_contacts_info_account);
		tv_contacts_info_remark = (TextView) findViewById(R.id.tv_contacts_info_remark);

		btn_contacts_info_send_msg = (WaveView) findViewById(R.id.btn_contacts_info_send_msg);
		btn_contacts_info_send_msg.setWaveClickListener(this);
		btn_contacts_info_call_phone = (WaveView) findViewById(R.id.btn_contacts_info_call_phone);
		btn_contacts_info_call_phone.setWaveClickListener(this);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The phone-choice popup is built once here and refilled by each two-number dail call.
		phonePop = new PopupWindow(mContext);
		View popContent = mInflater.inflate(R.layout.popup_phone_choice_layout,
				null);
		popContent.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phonePop.dismiss();
					}
				});
		phonePop.setContentView(popContent);
		phonePop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		phonePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		phonePop.setFocusable(true);
		phonePop.setBackgroundDrawable(new ColorDrawable(0));
		// Restores full opacity after dail dimmed the window to 0.5.
		phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Tool.backgroundAlpha(ContactsInfoActivity.this, 1f);
			}
		});
	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {
		mInfoEntity = (ContactsChildEntity) getIntent().getSerializableExtra(
				CONTACTS_USER_INFO);
		loadImage();
		String nickname = mInfoEntity.getChildName();
		// The account line shows the numeric childId as text.
		String account = String.valueOf(mInfoEntity.getChildId());
		// A missing name is shown as a single space.
		tv_contacts_info_name.setText(nickname == null ? " " : nickname);
		tv_contacts_info_account.setText(account == null ? " " : account);
	}

	/**
	 * 加载联系人图片
	 *
	 */
	private void loadImage() {
		// With no entity or no URL, or when loading throws, the loader is called with a null URL,
		// which leaves the default head image.
		if ((mInfoEntity != null) && (mInfoEntity.getPcUrl() != null)) {
		try {
		ImageLoaderUtil.getInstance(mContext).ImageLoader(mInfoEntity.getPcUrl(),
				iv_contacts_info_pic,
				90      ,R.drawable.head_image_default);
		} catch (Exception e) {
		ImageLoaderUtil.getInstance(mContext).ImageLoader(
		null,
		iv_contacts_info_pic,
		90      ,R.drawable.head_image_default);
		}
		} else {
		ImageLoaderUtil.getInstance(mContext).ImageLoader(
		null,
		iv_contacts_info_pic,
		90      ,R.drawable.head_image_default);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sub_page_back_btn:
				finish();
				break;
			case R.id.btn_contacts_info_send_msg:
				// A contact with no IM account goes to getEasemobAccount; one that has an account
				// goes to startChat.
				if (mInfoEntity.getImAccount() == null
						|| mInfoEntity.getImAccount().isEmpty()) {
					getEasemobAccount();
				} else {
					startChat();
				}
				break;
			case R.id.btn_contacts_info_call_phone:
				dail();
				break;
			default:
				break;
		}
	}

	/**
	 * 没有聊天账号时提示账号无效
	 */
	private void startChat() {
		if (mInfoEntity.getImAccount() == null
				|| mInfoEntity.getImAccount().isEmpty()) {
			Tool.showToast(getString(R.string.contacts_info_invalid_account));
		}
	}

	private void syncContactsEaseUser() {
	}

	private void getEasemobAccount() {
	}

	/**
	 * 执行拨打电话
	 */
	private void dail() {
		// Mobile and telephone are each checked for null or empty to pick between a toast, a
		// direct dial and the two-number popup.
		if (TextUtils.isEmpty(mInfoEntity.getMobile()) && TextUtils.isEmpty(mInfoEntity.getTelephone())) {
			Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(mInfoEntity.getMobile())) {
			Tool.dial(mContext, mInfoEntity.getTelephone());
			addToFavorite();
		} else if(TextUtils.isEmpty(mInfoEntity.getTelephone())) {
			Tool.dial(mContext, mInfoEntity.getMobile());
			addToFavorite();
		}else {
			LayoutInflater flater = LayoutInflater.from(mContext);
			TextView tvPhone1 = (TextView) flater.inflate(
					R.layout.textview_contacts_phone_choice_layout, null);
			tvPhone1.setText("号码1：" + mInfoEntity.getMobile());
			tvPhone1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tool.dial(mContext, mInfoEntity.getMobile());
					phonePop.dismiss();
					addToFavorite();
				}
			});

			TextView tvPhone2 = (TextView) flater.inflate(
					R.layout.textview_contacts_phone_choice_layout, null);
			tvPhone2.setText("号码2：" + mInfoEntity.getTelephone());
			tvPhone2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tool.dial(mContext, mInfoEntity.getTelephone());
					phonePop.dismiss();
					addToFavorite();
				}
			});
			LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
			// Three children means two number rows remain from an earlier call; removing index 0
			// twice clears them before the new rows go in.
			if (root.getChildCount() == 3) {
				root.removeViewAt(0);
				root.removeViewAt(0);
			}
			// Adding tvPhone2 at index 0 first and then tvPhone1 leaves number 1 above number 2.
			root.addView(tvPhone2, 0);
			root.addView(tvPhone1, 0);
			phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM,
					0, 0);
			Tool.backgroundAlpha(this, 0.5f);
		}
	}

	/**
	 * 将联系人添加到常用联系人列表中
	 *
	 */
	private void addToFavorite() {
		// Stores the currently shown entity through the shared Contacts instance.
		Contacts.getInstance().saveContactsFavorite(mInfoEntity);
	}
}
