/*
 * Shows the signed-in user's profile page (name, role label, avatar and a list of the user's
 * roles) and lets the user switch to another role. A role click updates the Identity singleton and
 * the stored school at once, shows a blocking progress dialog and reports to the host through
 * RoleChangeListener. The host must then call roleChangeSuccess to commit the choice or
 * roleChangeFailed to roll back to oldRole. selectedIndex holds the pending choice, while
 * oldSelectedIndex and oldRole hold the last confirmed one. The listener must be set before any
 * role can be clicked.
 */
package com.aldevik.smartschool.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.message.ContactActivity;
import com.aldevik.smartschool.activity.mine.PersonalInfoActivity;
import com.aldevik.smartschool.activity.mine.SettingActivity;
import com.aldevik.smartschool.adapter.RoleListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoScrollListView;
import com.aldevik.smartschool.view.WaveView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, WaveView.WaveClickListener {
    private static final String TAG = "MineFragment";
    private Context mContext;
    private ImageView ivTitleBackground, ivUserHead, ivAlbum1, ivAlbum2, ivAlbum3;
    private TextView tvUserName, tvRole, tvSetting, tvContacts;
    private NoScrollListView listView;
    private LinearLayout btnPersonalAlbum, llUserHead, llUserInfo;
    private ArrayList<RoleInfo> roleList;
    private RoleListViewAdapter adapter;
    //标识当前的位置
    private int selectedIndex = -1;
    //标识之前的位置
    private int oldSelectedIndex = -1;
    //标识之前的角色
    private static RoleInfo oldRole = null;
    /**
     * Set by the host through setRoleChangeListener and called on every role click without a null
     * check, so a click before it is set throws.
     */
    private RoleChangeListener listener;
    /**
     * Created on the first role click and made non-cancelable, so the user waits until the host
     * reports success or failure.
     */
    private CMProgressDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        getResources();
        ivTitleBackground = (ImageView) view.findViewById(R.id.ivTitleBackground);
        llUserHead = (LinearLayout) view.findViewById(R.id.llUserHead);
        // Must run after llUserHead is assigned, because initUi registers its click listener.
        initUi(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigned before onCreateView runs, so initUi hands the adapter and dialog a non-null
        // context.
        mContext = activity;
    }

    public void initUi(View view) {
        listView = (NoScrollListView) view.findViewById(R.id.listView);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvRole = (TextView) view.findViewById(R.id.tvRole);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        tvContacts = (TextView) view.findViewById(R.id.tvContacts);
        // Hidden here, so the tvContacts branch in onClick is reachable only if this visibility is
        // changed elsewhere.
        tvContacts.setVisibility(View.GONE);
        btnPersonalAlbum = (LinearLayout) view.findViewById(R.id.btnPersonalAlbum);
        llUserInfo = (LinearLayout) view.findViewById(R.id.llUserInfo);
        ivUserHead = (ImageView) view.findViewById(R.id.ivUserHead);
        ivAlbum1 = (ImageView) view.findViewById(R.id.ivAlbum1);
        ivAlbum2 = (ImageView) view.findViewById(R.id.ivAlbum2);
        ivAlbum3 = (ImageView) view.findViewById(R.id.ivAlbum3);
        //=============================属性设置===============================================================
        llUserHead.setOnClickListener(this);
        llUserInfo.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        btnPersonalAlbum.setOnClickListener(this);
        tvContacts.setOnClickListener(this);
        roleList = new ArrayList<>();
        // addAll copies references, so the list holds the same RoleInfo objects as UserInfo; the
        // identity match below depends on that.
        roleList.addAll(User.getInstance().getUserInfo().getRoleCodes());
        adapter = new RoleListViewAdapter(mContext, roleList);
        listView.setAdapter(adapter);

        // Only -1 on the first build for this instance; if the view is rebuilt, the previous
        // choice is kept.
        if (selectedIndex == -1) {
            //表示是第一次初始化默认选择不是在点击listview  这个时候默认选择当前指定的角色
            RoleInfo curRoleInfo = Identity.getInstance().getCurrentRoleInfo();
            //寻找是哪个角色
            for (int i = 0; i < roleList.size(); i++) {
                // Compares references, so a match needs Identity to hold the very same RoleInfo
                // object. If none matches, selectedIndex stays -1 and oldRole falls back to the
                // first role.
                if (roleList.get(i) == curRoleInfo) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        //设置当前角色列表的选择项。
        adapter.setSelectedIndex(selectedIndex);
        //设置之前的选择项
        oldSelectedIndex = selectedIndex;
        //设置之前的角色，没有找到时取第一个
        oldRole = roleList.isEmpty() ? null : roleList.get(selectedIndex < 0 ? 0 : selectedIndex);

        //listview 点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的不是当前身份时才处理
                if (selectedIndex != position) {
                    // Clicking the already selected row does nothing; any other row starts a
                    // switch that stays pending until the host answers.
                    if (waitingDialog == null) {
                        waitingDialog = new CMProgressDialog(mContext);
                        waitingDialog.setCancelable(false);
                    }
                    if (waitingDialog != null && !waitingDialog.isShowing())
                        waitingDialog.show();
                    //保存当前选择的角色
                    RoleInfo selectRole = roleList.get(position);
                    //保存当前学校的Id
                    int schoolId = Identity.getInstance().getCurrentRoleInfo().getSchoolId();
                    //保存当前选择的Item
                    selectedIndex = position;
                    // The old schoolId was read above, before setCurrentRoleInfo replaces the
                    // current role, so the comparison below still sees the previous school. For
                    // example, a switch from a role in school 3 to one in school 5 calls
                    // roleChange with true.
                    Identity.getInstance().setIdentity(mContext,
                            Identity.getInstance().getIdentityTypeWithRoleInfo(selectRole));
                    //把当前选择的身份信息保存到内存中
                    Identity.getInstance().setCurrentRoleInfo(roleList.get(selectedIndex));

                    // Parent roles leave the stored school id and name unchanged; every other role
                    // writes its school into UserInfo.
                    if (!roleList.get(selectedIndex).getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
                        UserInfo userInfo = User.getInstance().getUserInfo();
                        userInfo.setSchoolId(String.valueOf(roleList.get(selectedIndex).getSchoolId()));
                        userInfo.setSchoolName(roleList.get(selectedIndex).getSchoolName());
                        // Persists the changed school fields so they outlast this fragment.
                        userInfo.updateAll();
                    }
                    //判断两个角色是否是不同的学校
                    if (selectRole.getSchoolId() != schoolId) {
                        //如果不同的学校就切换学校
                        listener.roleChange(MineFragment.this, true);
                    } else {
                        // The outcome arrives later, when the host calls roleChangeSuccess or
                        // roleChangeFailed.
                        listener.roleChange(MineFragment.this, false);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        getResources();
        User.getInstance().getUserInfo();
        tvUserName.setText(User.getInstance().getLoginInfo().getName());
        Log.e(TAG, getClass().getSimpleName() + "_Identity:  " + Identity.getInstance());
        Log.e(TAG, getClass().getSimpleName() + "_Identity:  " + Identity.getInstance().getIdentity());
        Log.e(TAG, getClass().getSimpleName() + "_Identity:  " + Identity.getInstance().getIdentity().getName() + "");
        // getName yields a string resource id, and -1 marks an identity with no label, which gets
        // a literal fallback text.
        if (Identity.getInstance().getIdentity().getName() != -1) {
            tvRole.setText(Identity.getInstance().getIdentity().getName());
        } else {
            tvRole.setText("无身份标识");
            Log.e(TAG, getClass().getSimpleName() + "  Lines-243  Identity: 无身份标识");
        }

        // Picks a placeholder avatar by sex and hands it to the image loader along with the icon
        // URL; an unknown sex falls back to the generic head.
        int defaultHead = -1;
        if (Member.Sex.MAN.equals(User.getInstance().getUserInfo().getSex())) {
            defaultHead = R.drawable.ic_user_default_head_male;
        } else if (Member.Sex.WOMAN.equals(User.getInstance().getUserInfo().getSex())) {
            defaultHead = R.drawable.ic_user_default_head_female;
        } else {
            defaultHead = R.drawable.head_image_default;
        }

        String url = User.getInstance().getLoginInfo().getIconUrl();
        ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivUserHead, 150, defaultHead);
        // Redraws the role rows on every return to this page, since identity data may have changed
        // in another screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the asset can't be opened, after printing the stack trace.
     */
    private Bitmap getBitmapFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onClick(View v) {

        // The avatar row and the info row open the same personal info screen.
        switch (v.getId()) {
            case R.id.llUserHead:
            case R.id.llUserInfo:
                startActivity(new Intent(mContext, PersonalInfoActivity.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.tvContacts:
                startActivity(new Intent(mContext, ContactActivity.class));
                break;
            default:
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // oldRole is static, so clearing it affects every instance. selectedIndex is not reset
        // here.
        oldRole = null;
        oldSelectedIndex = -1;
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
    }

    /**
     * 切换角色成功调用
     */
    public void roleChangeSuccess() {
        // Each click sets selectedIndex to a valid row, so after a click this branch always runs.
        if (selectedIndex != -1) {
            adapter.setSelectedIndex(selectedIndex);
            oldSelectedIndex = selectedIndex;
            // Becomes the rollback target if a later switch fails.
            oldRole = roleList.get(selectedIndex);
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }
    }

    public void roleChangeFailed(String message) {
        // Puts the list selection and identity back to the role held before the click. The adapter
        // keeps its old selection because it was never changed. Identity's current role info and
        // the stored school are restored as well.
        RoleInfo failedRole = roleList.get(selectedIndex);
        selectedIndex = oldSelectedIndex;
        // Relies on oldRole being non-null, which holds whenever the role list was non-empty when
        // initUi ran.
        Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(oldRole));
        Identity.getInstance().setCurrentRoleInfo(oldRole);
        if (!failedRole.getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
            UserInfo userInfo = User.getInstance().getUserInfo();
            userInfo.setSchoolId(String.valueOf(oldRole.getSchoolId()));
            userInfo.setSchoolName(oldRole.getSchoolName());
            userInfo.updateAll();
        }
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        Toast.makeText(mContext, R.string.switch_role_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Implemented by the host, which performs the actual switch and must answer through
     * roleChangeSuccess or roleChangeFailed; isDifferentSchool is true when the chosen role's
     * school id differs from the previous current role's.
     */
    public static interface RoleChangeListener {
        void roleChange(MineFragment fragment, boolean isDifferentSchool);
    }

    /**
     * Must be called before the user can tap a role row.
     */
    public void setRoleChangeListener(RoleChangeListener listener) {
        this.listener = listener;
    }

}
