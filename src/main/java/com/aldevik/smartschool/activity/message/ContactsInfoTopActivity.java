/*
 * Shows one contact's detail page from a ContactsFavorite passed in the launching intent, and
 * offers back, send-message and call actions. onCreate inflates the layout, then initView binds
 * the views and builds one reusable phone-choice popup, then initData reads the intent extra and
 * fills in the avatar, name and account. That order matters because initData writes into views
 * that initView looks up. onClick dispatches by view id; calling either dials at once or fills the
 * shared popup with the contact's two numbers.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

/**
 * 联系人详情顶部视图页面
 */
public class ContactsInfoTopActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {
	/**
	 * 联系人查看下个页面的传值Key
	 */
	public static final String CONTACTS_USER_INFO = "contacts_user_info";

	private ImageView iv_contacts_info_pic;

	private TextView tv_contacts_info_name, tv_contacts_info_sex, tv_contacts_info_account, tv_contacts_info_remark;

	private WaveView btn_contacts_info_set_remark, btn_contacts_info_send_msg, btn_contacts_info_call_phone;
	private WaveView sub_page_back_btn;

	/** 大标题 */
	private TextView sub_page_title_textview;
	/** 弹出框 */
	private PopupWindow phonePop;
	/** 联系人详情的实体类对象 */
	private ContactsFavorite mInfoEntity;
	/** 联系人详情的进度框 */
	private CMProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts_info);

		// 初始化视图
		initView();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 加载框
		proDialog = new CMProgressDialog(mContext);
		// With both flags off, neither the back key nor an outside touch closes the dialog, so any
		// code that shows it must dismiss it itself.
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);

		sub_page_title_textview = (TextView) findViewById(R.id.sub_page_title_textview);
		sub_page_title_textview.setText(getResources().getString(R.string.user_info));

		// 返回按钮
		sub_page_back_btn = (WaveView) findViewById(R.id.sub_page_back_btn);
		sub_page_back_btn.setWaveClickListener(this);

		// 设置备注按钮
		btn_contacts_info_set_remark = (WaveView) findViewById(R.id.btn_contacts_info_set_remark);
		btn_contacts_info_set_remark.setWaveClickListener(this);

		// 头像
		iv_contacts_info_pic = (ImageView) findViewById(R.id.iv_contacts_info_pic);

		// 用户名称
		tv_contacts_info_name = (TextView) findViewById(R.id.tv_contacts_info_name);

		// 性别
		tv_contacts_info_sex = (TextView) findViewById(R.id.tv_contacts_info_sex);

		// 账号
		tv_contacts_info_account = (TextView) findViewById(R.id.tv_contacts_info_account);

		// 备注
		tv_contacts_info_remark = (TextView) findViewById(R.id.tv_contacts_info_remark);

		// 发送消息
		btn_contacts_info_send_msg = (WaveView) findViewById(R.id.btn_contacts_info_send_msg);
		btn_contacts_info_send_msg.setWaveClickListener(this);

		// 打电话
		btn_contacts_info_call_phone = (WaveView) findViewById(R.id.btn_contacts_info_call_phone);
		btn_contacts_info_call_phone.setWaveClickListener(this);

		// 初始化PopupWindow
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup is built once here and reused on every call attempt; dail adds fresh number
		// views to its content each time it opens.
		phonePop = new PopupWindow(mContext);

		// 设置PopupWindow的View
		View popContent = inflater.inflate(R.layout.popup_phone_choice_layout, null);
		// 增加取消按钮监听
		popContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phonePop.dismiss();
			}
		});
		phonePop.setContentView(popContent);
		// 设置PopupWindow的宽高
		phonePop.setWidth(LayoutParams.MATCH_PARENT);
		phonePop.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可聚焦
		phonePop.setFocusable(true);// 设置弹出窗体可聚集，点击其他区域可dismiss
		phonePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from cancel, a number tap or an outside touch,
				// and passes 1f to Tool.backgroundAlpha to undo the 0.5f that dail sets when it
				// shows the popup.
				Tool.backgroundAlpha(ContactsInfoTopActivity.this, 1f);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The launching intent must carry a ContactsFavorite under CONTACTS_USER_INFO, because the
		// lines below read its fields straight away.
		mInfoEntity = (ContactsFavorite) getIntent().getSerializableExtra(CONTACTS_USER_INFO);

		loadImage();

		String nickname = mInfoEntity.getChildName();
		// The account row shows the child id converted to text; for example, an id of 1024 appears
		// as "1024".
		String account = String.valueOf(mInfoEntity.getChildId());
		tv_contacts_info_name.setText(nickname == null ? " " : nickname);

		tv_contacts_info_account.setText(account == null ? " " : account);
	}

	/**
	 * 加载头像
	 */
	private void loadImage() {
		// Every path ends in the same ImageLoaderUtil call with the default head drawable as
		// fallback. The contact's URL is used when it exists, and a null URL is used when the
		// entity or URL is missing or the first call throws.
		if (mInfoEntity != null && mInfoEntity.getPcUrl() != null) {
			try {
				ImageLoaderUtil
						.getInstance(mContext)
						.ImageLoader(mInfoEntity.getPcUrl(), iv_contacts_info_pic, 90,
								R.drawable.head_image_default);
			} catch (Exception e) {
				// 如果加载异常显示默认头像
				ImageLoaderUtil.getInstance(mContext).ImageLoader(
						null, iv_contacts_info_pic, 90, R.drawable.head_image_default);
			}
		} else {
			// 没有头像地址时显示默认头像
			ImageLoaderUtil.getInstance(mContext).ImageLoader(null, iv_contacts_info_pic, 90, R.drawable.head_image_default);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the id of the clicked view; any id without a case falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.sub_page_back_btn:
			finish();
			break;
		case R.id.btn_contacts_info_send_msg:
			// A missing or empty IM account goes to getEasemobAccount first; only a non-empty one
			// goes straight to startChat.
			if (mInfoEntity.getImAccount() == null || mInfoEntity.getImAccount().isEmpty()) {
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

	private void getEasemobAccount() {
	}

	private void syncContactsEaseUser() {
	}

	private void startChat() {
	}

	/**
	 * 拨打电话
	 */
	private void dail() {
		// The choice depends on which numbers are present. Both empty shows a toast, exactly one
		// present is dialled at once, and both present opens the choice popup. For example, an
		// empty mobile with a landline set dials the landline without any popup.
		if (TextUtils.isEmpty(mInfoEntity.getMobile()) && TextUtils.isEmpty(mInfoEntity.getTelephone())) {
			// 两种电话号码都为空
			Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mInfoEntity.getMobile())) {
			// 如果手机号码为空调用固话
			Tool.dial(mContext, mInfoEntity.getTelephone());
		} else if (TextUtils.isEmpty(mInfoEntity.getTelephone())) {
			// 如果固话电话号码为空调用手机
			Tool.dial(mContext, mInfoEntity.getMobile());
		} else {
			// Two new number views are inflated on each opening; tapping either one dials that
			// number and closes the popup.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			TextView tvPhone1 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
			tvPhone1.setText("号码1：" + mInfoEntity.getMobile());
			tvPhone1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tool.dial(mContext, mInfoEntity.getMobile());
					phonePop.dismiss();
				}
			});
			TextView tvPhone2 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
			tvPhone2.setText("号码2：" + mInfoEntity.getTelephone());
			tvPhone2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tool.dial(mContext, mInfoEntity.getTelephone());
					phonePop.dismiss();
				}
			});

			LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
			// 移除上次添加的两个号码视图
			if (root.getChildCount() == 3) {
				root.removeViewAt(0);
				root.removeViewAt(0);
			}
			// Inserting tvPhone2 at 0 and then tvPhone1 at 0 leaves the order number 1, number 2,
			// then the layout's own children.
			root.addView(tvPhone2, 0);
			root.addView(tvPhone1, 0);

			// The 0.5f passed to Tool.backgroundAlpha here is reset to 1f by the dismiss listener
			// set in initView.
			phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			Tool.backgroundAlpha(this, 0.5f);
		}
	}
}
