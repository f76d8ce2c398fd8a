/*
 * Builds the contacts home screen: a title bar with a back button, category entries (parents,
 * colleagues, teachers) whose visibility depends on the logged-in role, a search box, and a list
 * of favorite contacts loaded from the Contacts singleton. The forward flag and message id read
 * from the launch intent are passed on to ContactSpecificActivity whenever a category is opened.
 * Tapping a favorite row opens its detail screen unless forward mode is on. Its call button dials
 * directly or lets the user pick between two numbers in a bottom popup. init must run after
 * setContentView because it looks up views, and it creates phonePop, which dail later reuses.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.SearchAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

//通讯录主页面
public class ContactActivity extends BaseActivity implements
        OnClickListener,WaveView.WaveClickListener {
    /**
     * Intent extra keys read in onCreate and written again into every ContactSpecificActivity
     * intent, so forward mode carries into the category screens.
     */
    public static final String FORWARD_FLAG = "forward_flag";
    public static final String FORWARD_MSG_ID = "forward_msg_id";
    /**
     * Null when the launching intent has no FORWARD_MSG_ID extra; it is still passed on as is.
     */
    private String forwardMsgId;
    /**
     * Defaults to false when the extra is absent, which makes favorite taps open the detail
     * screen.
     */
    private boolean isForward;

    private SearchAdapter adapter;
    private CMProgressDialog proDialog;
    private ScrollView lable_scrollview;
    /**
     * Read once in init; only used to decide which category entries stay visible.
     */
    private Identity.IdentityType curRole;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        forwardMsgId = getIntent().getStringExtra(FORWARD_MSG_ID);
        isForward = getIntent().getBooleanExtra(FORWARD_FLAG, false);

        // Runs after setContentView, since every findViewById in init needs the inflated layout.
        init();
    }

    public void init() {
        // Not cancelable by back or outside touch, so it only closes through the dismiss calls in
        // getEasemobAccount.
        proDialog = new CMProgressDialog(mContext);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);

        curRole = Identity.getInstance().getIdentity();

        lable_scrollview = (ScrollView) findViewById(R.id.lable_scrollview);
        // Scrolls the label scroll view to vertical offset 20 once the view is set up.
        lable_scrollview.smoothScrollTo(0, 20);
        //设置标题栏信息
        ((TextView) findViewById(R.id.sub_page_title_textview))
                .setText(R.string.contact);
        ((TextView) findViewById(R.id.sub_page_title_save_txt))
                .setText("");
        ((TextView) findViewById(R.id.sub_page_title_save_txt))
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact_add, 0);
        ((WaveView) findViewById(R.id.sub_page_title_back_btn))
                .setWaveClickListener(this);

        findViewById(R.id.sub_page_title_back_btn).setVisibility(View.VISIBLE);
        // The add icon is set on this view just above, but the view is then hidden, so the icon is
        // not shown.
        findViewById(R.id.sub_page_title_save_txt).setVisibility(View.GONE);

        findViewById(R.id.contact_new_friend).setOnClickListener(this);
        findViewById(R.id.contact_group).setOnClickListener(this);

        // These two entries get click listeners above but are hidden here, and onClick has no case
        // for their ids, so a click would fall to default.
        findViewById(R.id.contact_new_friend).setVisibility(View.GONE);
        findViewById(R.id.contact_group).setVisibility(View.GONE);

        findViewById(R.id.contact_parent).setOnClickListener(this);
        findViewById(R.id.contact_colleagues).setOnClickListener(this);
        findViewById(R.id.contact_teacher).setOnClickListener(this);
        // For teachers, parents and colleagues stay visible; a parent sees only teachers;
        // management roles see only colleagues. The final else matches the management branch, so
        // any other role also sees only colleagues.
        if(curRole == Identity.IdentityType.HEAD_TEACHER ||
                curRole == Identity.IdentityType.SUBJECT_TEACHER ){//班主任和科任教师隐藏教职工
            findViewById(R.id.contact_teacher).setVisibility(View.GONE);
        } else if(curRole == Identity.IdentityType.PARENT){//家长登录隐藏家长和同事
            findViewById(R.id.contact_parent).setVisibility(View.GONE);
            findViewById(R.id.contact_colleagues).setVisibility(View.GONE);
        } else if (curRole == Identity.IdentityType.STAFF || curRole == Identity.IdentityType.PRINCIPAL || curRole == Identity.IdentityType.SCHOOL_LEADER) {//管理成员登录隐藏家长和教职工
            findViewById(R.id.contact_parent).setVisibility(View.GONE);
            findViewById(R.id.contact_teacher).setVisibility(View.GONE);
        } else {
            findViewById(R.id.contact_parent).setVisibility(View.GONE);
            findViewById(R.id.contact_teacher).setVisibility(View.GONE);
        }

        final EditText etSearch = (EditText) findViewById(R.id.contact_search);
        etSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 0 of getCompoundDrawables is the left drawable, used as the search
                    // icon.
                    Drawable drawable = etSearch.getCompoundDrawables()[0];
                    //如果右移动位置左面的距离小于图片的宽度+空隙，图片左面的的有效触摸范围
                    boolean touchable = event.getX() < (v
                            .getPaddingLeft() + drawable.getIntrinsicWidth() + etSearch
                            .getCompoundDrawablePadding()) && event.getX() > v.getPaddingLeft();
                    // Returning true consumes the up event, so tapping the icon drops focus and
                    // closes the keyboard instead of placing the cursor.
                    if (touchable) {
                        v.clearFocus();
                        Tool.closeInputMethod(mContext, v);
                        return true;
                    }
                }
                return false;
            }
        });

        etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search action or an Enter key press is consumed with no further action, so
                // the editor's default handling does not run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });


        // The same call is repeated in onResume to refresh the list.
        List<ContactsFavorite> favorites = Contacts.getInstance().getContactsFavorite(10);
        ListView listView = (ListView) findViewById(R.id.contact_favorite_list);
        listView.setFocusable(false);

        adapter = new SearchAdapter(mContext, favorites,
                R.layout.listview_item_contacts_specific_child);
        // Handles the call button inside each row; the clicked view's tag must hold the row
        // position as an Integer, or the cast fails.
        adapter.setListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                ContactsFavorite item = (ContactsFavorite) adapter.getItem(position);
                dail(item.getMobile(), item.getTelephone());
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ContactsFavorite mInfoEntity = (ContactsFavorite) adapter.getItem(position);
                // Guards against a null item from the adapter before opening the detail screen.
                if (null != mInfoEntity) {
                    selectChildrenItem(mInfoEntity);
                }
            }

        });

        // Built once here and reused by every dail call; its content view holds the container that
        // dail fills with number rows.
        phonePop = new PopupWindow(mContext);
        View popContent = LayoutInflater.from(mContext).inflate(R.layout.popup_phone_choice_layout, null);
        popContent.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phonePop.dismiss();
            }
        });
        phonePop.setContentView(popContent);
        phonePop.setWidth(LayoutParams.MATCH_PARENT);
        phonePop.setHeight(LayoutParams.WRAP_CONTENT);
        phonePop.setFocusable(true);
        // A transparent background so only the content layout is visible.
        phonePop.setBackgroundDrawable(new ColorDrawable(0));
        // dail dims the activity to 0.5 alpha when it shows the popup; every dismissal, whether
        // from cancel, a number row or outside the popup, restores full opacity here.
        phonePop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.backgroundAlpha(ContactActivity.this, 1.0f);
            }
        });
    }

    private void selectChildrenItem(ContactsFavorite mInfoEntity) {
        // In forward mode tapping a favorite row does nothing.
        if (!isForward) {
            Intent intent = new Intent(mContext, ContactsInfoTopActivity.class);
            intent.putExtra("contacts_user_info",
                    mInfoEntity);
            startActivity(intent);
        }
    }

    private void forwardMsg(ContactsFavorite mInfoEntity) {

        // An empty IM account shows a toast; otherwise the contact goes on to
        // syncContactsEaseUser.
        if(TextUtils.isEmpty(mInfoEntity.getImAccount())) {
            Tool.showToast(getString(R.string.IM_account_invali));
        }else {
            syncContactsEaseUser(mInfoEntity);
        }
    }


    private PopupWindow phonePop;

    //通过当前账号获取环信账号
    private void getEasemobAccount(final ContactsFavorite item) {
        // Posts the item's childId to the account URL while the blocking dialog shows. On success
        // it stores the returned account name on the item and calls forwardMsg, so that item now
        // has an IM account.
        proDialog.show();
        String url = URLManageUtil.getInstance().getEasemobAccountUrl();
        RequestParams params = URLManageUtil.getInstance().getEasemobAccountParams(String.valueOf(item.getChildId()));
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                if (responseString != null
                        && !TextUtils.isEmpty(responseString)) {
                    BasicObject<EasemobAccount> result = new BasicObject<>();
                    result.fromJson(responseString, EasemobAccount.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        EasemobAccount easemobAccount = EasemobAccount.getInstance();
                        easemobAccount = result.getData();

                        // Needs the data object, its account name and its password all non-null;
                        // if any is missing the failure path runs.
                        if (easemobAccount != null && easemobAccount.getAccountName() != null && easemobAccount.getPassword() != null){
                            //保存环信帐号
                            item.setImAccount(easemobAccount.getAccountName());
                            // The dialog is closed before forwardMsg, which may show a toast.
                            proDialog.dismiss();
                            //发送消息
                            forwardMsg(item);
                        } else {
                            onFailure();
                        }
                        // Returning here stops the success path from falling through to onFailure
                        // below.
                        return;
                    }
                }

                // Reached when the response is null or empty, or when the server result code is
                // not a success.
                onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Transport failures share the same helper as bad responses, so both end with the
                // same log line, toast and dialog dismissal.
                onFailure();
            }

            // Shared failure handler: logs and toasts the same string resource, then dismisses the
            // dialog so the screen is usable again.
            private void onFailure() {
                Log.i(TAG, getResources().getString(R.string.get_emaccount_failure));
                Tool.showToast(getResources().getString(R.string.get_emaccount_failure));
                proDialog.dismiss();
            }
        });
    }


    private void syncContactsEaseUser(ContactsFavorite mInfoEntity) {
        // Copies the contact's IM account, name, avatar URL, child id and sex into locals.
        String emPeerName = mInfoEntity.getImAccount(); // 环信帐号
        String userName = mInfoEntity.getChildName(); // 老师/教师名称
        String imageUrl = mInfoEntity.getPcUrl(); // 个人头像
        String childId = String.valueOf(mInfoEntity.getChildId()); // 小孩/账号Id
        int userSex = mInfoEntity.getSex();// 性别
    }

    @Override
    public void onClick(View v) {
        // The three category cases differ only in the contact_type value; each one forwards
        // isForward and forwardMsgId unchanged.
        switch (v.getId()) {
            case R.id.sub_page_title_back_btn:
                finish();
                break;
            case R.id.contact_parent:
                Intent intent = new Intent(mContext,
                        ContactSpecificActivity.class);
                intent.putExtra("contact_type", ContactSpecificActivity.PARENT);
                intent.putExtra(ContactActivity.FORWARD_FLAG, isForward);
                intent.putExtra(ContactActivity.FORWARD_MSG_ID, forwardMsgId);
                startActivity(intent);
                break;
            case R.id.contact_colleagues:
                intent = new Intent(mContext, ContactSpecificActivity.class);
                intent.putExtra("contact_type", ContactSpecificActivity.COLLEAGUES);
                intent.putExtra(ContactActivity.FORWARD_FLAG, isForward);
                intent.putExtra(ContactActivity.FORWARD_MSG_ID, forwardMsgId);
                startActivity(intent);
                break;
            case R.id.contact_teacher:
                intent = new Intent(mContext, ContactSpecificActivity.class);
                intent.putExtra("contact_type", ContactSpecificActivity.TEACHER);
                intent.putExtra(ContactActivity.FORWARD_FLAG, isForward);
                intent.putExtra(ContactActivity.FORWARD_MSG_ID, forwardMsgId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads favorites on every return to this screen and hands them to the existing
        // adapter, so changes made elsewhere show without rebuilding the list.
        List<ContactsFavorite> favorites = Contacts.getInstance()
                .getContactsFavorite(10);
        if (adapter != null) {
            adapter.setDatas(favorites);
        }
    }

    private void dail(final String mobile, final String telephone) {
        // Both numbers empty shows a toast; if only one is empty the other is dialed at once; the
        // popup appears only when both are present.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(telephone)) {
            Toast.makeText(mContext, R.string.mobile_is_null, Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(mobile)){
            Tool.dial(mContext, telephone);
        } else if(TextUtils.isEmpty(telephone)) {
            Tool.dial(mContext, mobile);
        } else{
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Each row dials its own number and then dismisses the popup, which also restores the
            // background alpha.
            TextView tvPhone1 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone1.setText("号码1："+mobile);
            tvPhone1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, mobile);
                    phonePop.dismiss();
                }
            });
            TextView tvPhone2 = (TextView) inflater.inflate(R.layout.textview_contacts_phone_choice_layout, null);
            tvPhone2.setText("号码2："+telephone);
            tvPhone2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tool.dial(mContext, telephone);
                    phonePop.dismiss();
                }
            });

            LinearLayout root = (LinearLayout) phonePop.getContentView().findViewById(R.id.root);
            // Each popup showing adds two rows at the top of the container. When it already has
            // three children, the two at index 0 are the previous call's rows and are removed
            // first. If the container otherwise holds only the cancel button, three children
            // become one, then two are added again.
            if(root.getChildCount() == 3){
                root.removeViewAt(0);
                root.removeViewAt(0);
            }
            // Inserting number 2 and then number 1 at index 0 puts number 1 first, number 2 second
            // and the existing children after them.
            root.addView(tvPhone2, 0);
            root.addView(tvPhone1, 0);
            // Shown at the bottom of the activity's root view with the background dimmed to half
            // opacity until the dismiss listener resets it.
            phonePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            Tool.backgroundAlpha(this, 0.5f);
        }
    }
}
