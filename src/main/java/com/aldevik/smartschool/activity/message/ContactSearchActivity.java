/*
 * Lets the user search one kind of contact (parents, colleagues or teachers) by name or mobile
 * number, list the matches, open a match's details and dial its numbers. The kind comes from the
 * "contact_type" intent extra, which defaults to 2 (colleagues). A search starts from a tap on the
 * search field's right-hand icon or from the keyboard's search or enter key. It shows a progress
 * dialog and runs on a background thread: the thread fills childList from Contacts only while that
 * list is empty, then calls searchPerson. searchPerson filters the list, drops duplicates and
 * posts the result to the adapter on the UI thread. Dialling either calls the only number present
 * or offers both numbers in a shared bottom popup, and each dial saves the contact as a favorite.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.SearchAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.message.ContactsTeacher;
import com.aldevik.smartschool.entity.message.ContactsTeachers;
import com.aldevik.smartschool.entity.message.Parent;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的搜索
 */
public class ContactSearchActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {

	/** 老师的团队Ids*/
	public static final String TEACHER_TEAM_IDS = "teacher_teamIds";
	/** 家长的团队Ids*/
	public static final String PARENT_TEAM_IDS = "parent_teamIds";
	/** 学校的ID*/
	public static final String SCHOOL_ID = "schoolId";

	/** 转发消息的消息ID*/
	private String forwardMsgId;
	/** 是否为转发消息*/
	private boolean isForward;

	/** 联系人类型（1：家长，2：同事，3：老师）*/
	private int contactsType;


	/**
	 * Shows the filtered contacts through searchAdapter.
	 */
	private ListView lvSearch;
	/**
	 * Cached contacts for the current contact type; it is built on a search thread and reused by
	 * later searches while it is non-empty.
	 */
	private List<ContactsChildEntity> childList;

	private SearchAdapter searchAdapter;

	/**
	 * One popup reused by every two-number dial; its number rows are replaced on each use.
	 */
	private PopupWindow phonePop;
	/**
	 * Shown before each search thread starts and dismissed in searchPerson's UI-thread step.
	 */
	private CMProgressDialog proDialog;

	private String teacherTeamIds;//老师的团队id

	private String parentTeamIds;//家长的团队id

	private int schoolId;//学校的Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_search);
		init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		isForward = getIntent().getBooleanExtra("forward_flag", false);
		contactsType = getIntent().getIntExtra("contact_type", 2);

		parentTeamIds = getIntent().getStringExtra(PARENT_TEAM_IDS);
		teacherTeamIds = getIntent().getStringExtra(TEACHER_TEAM_IDS);
		schoolId = getIntent().getIntExtra(SCHOOL_ID, 0);

		((WaveView) findViewById(R.id.sub_page_title_back_btn))
				.setWaveClickListener(this);
		final EditText etSearch = (EditText) findViewById(R.id.contact_search);
		// Treats a finger lift over the right compound drawable as a search tap, so the icon acts
		// as a search button.
		etSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Index 2 of the compound drawables is the right-hand one; its width marks
					// where the tap area begins.
					int picWith = etSearch.getCompoundDrawables()[2]
							.getIntrinsicWidth();
					// Example: width 600, right padding 20, icon 40 and drawable padding 10 give a
					// threshold of 530, so only touches with x > 530 count.
					final boolean touchable = event.getX() > (v.getWidth()
							- v.getPaddingRight() - picWith - etSearch
							.getCompoundDrawablePadding());
					if (touchable) {
						v.clearFocus();
						Tool.closeInputMethod(mContext, v);
						String keyWords = etSearch.getText().toString();
						if (!TextUtils.isEmpty(keyWords)) {
							switch (contactsType) {
								case 1:
									searchParentContacts(keyWords);
									return true;
								case 2:
									searchColleaguesContacts(keyWords);
									return true;
								case 3:
									searchTeacherContacts(keyWords);
									return true;
								default:
									break;
							}
						}
						// The lift over the icon is consumed even when the field is empty, so no
						// search runs and the event goes no further.
						return true;
					}
				}
				return false;
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Event is null for some IME actions, so it is null-checked before the Enter key
				// code is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					v.clearFocus();
					Tool.closeInputMethod(mContext, v);
					String keyWords = etSearch.getText().toString();
					if (!TextUtils.isEmpty(keyWords)) {
						switch (contactsType) {
							case 1:
								searchParentContacts(keyWords);
								break;
							case 2:
								searchColleaguesContacts(keyWords);
								break;
							case 3:
								searchTeacherContacts(keyWords);
								break;
							default:
								break;
						}
					}
					return true;
				}
				return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field hands the adapter null data, as at construction, so stale
				// results disappear without a new search.
				if (TextUtils.isEmpty(s.toString())) {
					searchAdapter.setDatas(null);
				}
			}
		});

		// Not cancelable, so the dialog stays up until searchPerson dismisses it.
		proDialog = new CMProgressDialog(mContext);
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);

		lvSearch = (ListView) findViewById(R.id.lv_search);
		searchAdapter = new SearchAdapter(mContext, null,
				R.layout.listview_item_contacts_specific_child);
		searchAdapter.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on the adapter tagging the clicked view with its Integer row position.
				int position = (Integer) v.getTag();
				ContactsChildEntity item = (ContactsChildEntity) searchAdapter
						.getItem(position);
				dail(item.getMobile(), item.getTelephone(), item);
			}
		});
		lvSearch.setAdapter(searchAdapter);
		// Rows whose item is null are ignored; the others go to selectChildrenItem.
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ContactsChildEntity mInfoEntity = (ContactsChildEntity) searchAdapter.getItem(position);
				if (mInfoEntity != null) {
					selectChildrenItem(mInfoEntity);
				}
			}
		});
		phonePop = new PopupWindow(mContext);
		View popContent = LayoutInflater.from(mContext).inflate(
				R.layout.popup_phone_choice_layout, null);
		popContent.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phonePop.dismiss();
					}
				});
		phonePop.setContentView(popContent);
		// Full width and content height, so the popup spans the bottom of the screen when dail
		// shows it.
		phonePop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		phonePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		phonePop.setFocusable(true);
		// A background drawable is set, and the popup is focusable, so touches outside it and the
		// back key can dismiss it.
		phonePop.setBackgroundDrawable(new ColorDrawable(0));
		// Undoes the 0.5 dimming that dail applies when it shows the popup.
		phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Tool.backgroundAlpha(ContactSearchActivity.this, 1f);
			}
		});
	}

	/**
	 * 非转发时打开联系人详情
	 *
	 * @param mInfoEntity
	 */
	private void selectChildrenItem(ContactsChildEntity mInfoEntity) {
		// In forward mode a tap does nothing; otherwise the entity goes to ContactsInfoActivity
		// under the key it reads back.
		if (!isForward) {
			Intent intent = new Intent(mContext, ContactsInfoActivity.class);
			intent.putExtra("contacts_user_info", mInfoEntity);
			startActivity(intent);
		}
	}

	/**
	 * 搜索
	 *
	 * @param keyWords
	 */
	private void searchPerson(final String keyWords) {
		// Keeps items whose name or mobile contains the keyword as a plain case-sensitive
		// substring; null fields never match.
		final ArrayList<ContactsChildEntity> result = new ArrayList<ContactsChildEntity>();
		for (int i = 0, count = childList.size(); i < count; i++) {
			ContactsChildEntity item = childList.get(i);
			if ((item.getChildName() != null && item.getChildName().contains(
					keyWords))
					|| (item.getMobile() != null && item.getMobile().contains(
					keyWords))) {
				result.add(item);
			}
		}
		// 去掉重复的人
		final ArrayList<ContactsChildEntity> noRepeatResult = new ArrayList<ContactsChildEntity>();
		boolean addFlag = false;
		for (int i = 0, iCount = result.size(); i < iCount; i++) {
			ContactsChildEntity item = result.get(i);
			addFlag = false;
			// addFlag ends true only when the inner loop reaches the end without finding an equal
			// id; a match sets it false and stops the loop.
			for (int j = i + 1, jCount = result.size(); j < jCount; j++) {
				if (result.get(j).getChildId() == item.getChildId()) {
					addFlag = false;
					break;
				} else {
					addFlag = true;
				}
			}
			// The last item has no later items, so the inner loop never runs and this index check
			// adds it instead.
			if (addFlag || (i == result.size() - 1)) {
				noRepeatResult.add(item);
			}
		}
		// This runs on a search thread, so adapter and dialog updates are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				searchAdapter.setDatas(noRepeatResult);
				proDialog.dismiss();
				// An empty result still replaces the list, then a toast reports that nothing was
				// found.
				if (noRepeatResult.size() <= 0) {
					Toast.makeText(mContext, R.string.search_no_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sub_page_title_back_btn:
				finish();
				break;
			default:
				break;
		}
	}

	private void searchColleaguesContacts(final String keyWords) {
		// The dialog is shown on the UI thread before the worker starts; the worker never
		// dismisses it directly.
		proDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Colleagues are loaded from the department memberships of schoolId, which
				// defaults to 0 when the extra is absent. Each teacher becomes one entry, so a
				// teacher in several departments appears several times until searchPerson removes
				// the repeats.
				if (childList == null || childList.size() <= 0) {
					childList = new ArrayList<ContactsChildEntity>();
					List<DepartmentTeacherMemberships> listColleagues = Contacts.getInstance().getDepartmentTeachersWithSchoolId(schoolId);
					if (listColleagues != null && listColleagues.size() > 0) {
						ContactsChildEntity child;
						for (DepartmentTeacherMemberships item : listColleagues) {
							for (Teachers colleagues : item
									.getTeachers()) {
								child = new ContactsChildEntity();
								child.setChildId(colleagues
										.getUserId());
								child.setChildName(colleagues
										.getName());
								child.setPcUrl(colleagues
										.getIcon());
								child.setPosition(colleagues
										.getPosition());
								child.setMobile(colleagues
										.getMobile());
								child.setTelephone(colleagues
										.getTelephone());
								childList.add(child);
							}
						}
					}
				}
				searchPerson(keyWords);
			}
		}.start();
	}

	private void searchParentContacts(final String keyWords) {
		proDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Parent entries are fetched with teacherTeamIds and, unlike the other two kinds,
				// also carry the IM account.
				if (childList == null || childList.size() <= 0) {
					childList = new ArrayList<ContactsChildEntity>();
					List<Parents> listParents = Contacts.getInstance()
							.getContactsParents(teacherTeamIds);
					if (listParents != null && listParents.size() > 0) {
						ContactsChildEntity child;
						for (Parents parents : listParents) {
							for (Parent parent : parents.getParents()) {
								child = new ContactsChildEntity();
								child.setChildId(parent
										.getParentUserId());
								child.setChildName(parent
										.getViewName());
								child.setPcUrl(parent.getParentIcon());
								child.setMobile(parent.getMobile());
								child.setTelephone(parent
										.getTelephone());
								child.setImAccount(parent
										.getImAccount());
								childList.add(child);
							}
						}
					}
				}
				searchPerson(keyWords);
			}
		}.start();
	}

	private void searchTeacherContacts(final String keyWords) {
		proDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Teacher entries are fetched with parentTeamIds.
				if (childList == null || childList.size() <= 0) {
					childList = new ArrayList<ContactsChildEntity>();
					List<ContactsTeachers> listTeachers = Contacts
							.getInstance().getContactsTeachers(parentTeamIds);
					if (listTeachers != null && listTeachers.size() > 0) {
						ContactsChildEntity child;
						for (ContactsTeachers teachers : listTeachers) {
							for (ContactsTeacher teacher : teachers
									.getTeachers()) {
								child = new ContactsChildEntity();
								child.setChildId(teacher.getUserId());
								child.setChildName(teacher.getName());
								child.setPcUrl(teacher.getUserIcon());
								child.setMobile(teacher.getMobile());
								child.setTelephone(teacher.getTelephone());
								childList.add(child);
							}
						}
					}
				}
				searchPerson(keyWords);
			}
		}.start();
	}

	/**
	 * 执行拨打电话
	 *
	 * @param mobile
	 * @param telephone
	 */
	private void dail(String mobile, String telephone,
					  final ContactsChildEntity item) {
		// With neither number, only a toast is shown; with exactly one, it is dialled at once;
		// with both, the popup lets the user choose.
		if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(telephone)) {
			Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mobile)) {
			Tool.dial(mContext, telephone);
			addToFavorite(item);
		} else if (TextUtils.isEmpty(telephone)) {
			Tool.dial(mContext, mobile);
			addToFavorite(item);
		} else {
			LayoutInflater flater = LayoutInflater.from(mContext);
			TextView tvPhone1 = (TextView) flater.inflate(
					R.layout.textview_contacts_phone_choice_layout, null);
			tvPhone1.setText("号码1：" + mobile);
			tvPhone1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tool.dial(mContext, mobile);
					phonePop.dismiss();
					addToFavorite(item);
				}
			});

			TextView tvPhone2 = (TextView) flater.inflate(
					R.layout.textview_contacts_phone_choice_layout, null);
			tvPhone2.setText("号码2：" + telephone);
			tvPhone2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tool.dial(mContext, telephone);
					phonePop.dismiss();
					addToFavorite(item);
				}
			});

			// When root holds three children, its first two are the number rows from an earlier
			// call, so they are removed before the new pair is inserted. This keeps the popup from
			// growing on each call.
			LinearLayout root = (LinearLayout) phonePop.getContentView()
					.findViewById(R.id.root);
			if (root.getChildCount() == 3) {
				root.removeViewAt(0);
				root.removeViewAt(0);
			}
			// Inserting tvPhone2 at index 0 first and tvPhone1 after it leaves the mobile row on
			// top.
			root.addView(tvPhone2, 0);
			root.addView(tvPhone1, 0);
			phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0,
					0);
			// Dims the activity while the popup is open; the popup's dismiss listener restores it.
			Tool.backgroundAlpha(this, 0.5f);
		}
	}

	/**
	 * 将联系人添加到常用联系人列表中
	 *
	 * @param mInfoEntity
	 */
	private void addToFavorite(ContactsChildEntity mInfoEntity) {
		Contacts.getInstance().saveContactsFavorite(mInfoEntity);
	}

	private void forwardMsg(ContactsChildEntity mInfoEntity) {
	}

	private void getEasemobAccount(ContactsChildEntity mInfoEntity) {
	}
}
