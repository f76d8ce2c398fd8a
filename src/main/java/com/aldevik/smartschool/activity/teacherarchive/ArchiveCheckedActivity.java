/*
 * Shows one teacher's archive in three swipeable pages (basic, assist, wages) and lets principals
 * and school leaders edit and save it. onCreate reads the user id, builds the views and pager,
 * then posts a request whose first result fills the pages. The basic and assist pages also need
 * shared code lists, which come from a static field, a local cache file or the server, with their
 * version kept in SharedPreferences. The edit control toggles isEditState: entering redraws the
 * basic and assist pages as editable; pressing again checks the input through the fragments,
 * serializes the whole detail with Gson, posts it, and on success returns to read-only. A photo
 * picked in another screen is stored as a uuid on the detail until the next save.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.mine.UserHeadImageActivity;
import com.aldevik.smartschool.adapter.ArchiveCheckedAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderLinePagerIndicator;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveUpdate;
import com.aldevik.smartschool.fragment.teacherarchive.AssistInfoFragment;
import com.aldevik.smartschool.fragment.teacherarchive.BasicInfoFragment;
import com.aldevik.smartschool.fragment.teacherarchive.WagesInfoFragment;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.ArchiveSwitchDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*
* 老师档案查看界面
* */
public class ArchiveCheckedActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
    /**
     * Title-bar back control, registered as a wave click listener in init; onClick handles its id.
     */
    private WaveView back;
    private TextView titleTxt;
    private WaveView editBnt;
    private TextView editTxt;
    private TextView basicInfoBnt;
    private TextView assistInfoBnt;
    private TextView wageInfoBnt;
    private ViewPager archive_content;
    private ImageButton user_icon;
    private TextView change_user_icon;
    /**
     * Page fragments in pager order: 0 basic, 1 assist, 2 wages. initViewPager fills this list
     * once.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private BasicInfoFragment basicInfo;
    private AssistInfoFragment assistInfo;
    private WagesInfoFragment wagesInfo;

    private UnderLinePagerIndicator indicator;

    /**
     * Id of the teacher whose archive is requested, taken from the USER_ID extra; the save request
     * uses the id inside the detail instead.
     */
    private int userId;
    /**
     * The server returns a list, but only its first entry is shown and edited.
     */
    private List<TeacherArchiveDetail> archiveDetails;
    /**
     * Replaced by the server's copy after a successful save.
     */
    private TeacherArchiveDetail teacherArchiveDetail;

    private String schoolId;

    /**
     * True while the archive is editable. It decides what the title controls do and how the basic
     * and assist pages draw. It changes only on entering edit, after a successful save, or on
     * confirming to leave edit.
     */
    private boolean isEditState = false;
    /**
     * Non-cancellable progress dialog built in init. Every network path closes it behind an
     * isShowing check, so a second dismiss is skipped.
     */
    private CMProgressDialog cmpDialog;
    private ArchiveSwitchDialog backKeyPressDialog;

    private TextView curEditView;
    /**
     * Tab labels in the same order as fragments, so a page position maps straight to its label in
     * onPageSelected.
     */
    private ArrayList<TextView> btnList = new ArrayList<>();

    private TeacherArchiveUpdate teacherArchiveUpdate;
    private ArrayList<TeacherArchiveDetail.WagesBean> valueList;
    /**
     * Current basic and assist sections, handed to the fragments each time they redraw with code
     * lists; set on load and after a save.
     */
    private TeacherArchiveDetail.BasicBean basicBean;
    private TeacherArchiveDetail.AssistBean assistBean;
    private String curTmpPhotoUri = "";

    /**
     * Intent extra key under which the caller puts the teacher's int user id.
     */
    public static final String USER_ID = "user_id";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_checked);
        // The starting Intent must carry extras so getExtras returns a bundle; Bundle.getInt
        // yields 0 when the key is absent.
        userId = getIntent().getExtras().getInt(USER_ID);
        schoolId = User.getInstance().getUserInfo().getSchoolId();

        // init must run first, because it creates the fragments and the progress dialog that the
        // load callback uses.
        init();
        getTeacherArchiveDetail();
    }

    private void getTeacherArchiveDetail()
    {
        if(cmpDialog != null)
        {
            cmpDialog.show();
        }
        String Url = URLManageUtil.getInstance().getTeacherArchiveCompleteUrl();
        // The id is sent as text, e.g. 42 becomes "42".
        RequestParams params = URLManageUtil.getInstance().getTeacherArchiveCompleteParams(userId + "", schoolId);

        HttpUtil.post(mContext, Url, params, new AbsTextHttpListener()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);
                // An empty body or a non-success result code ends by closing the dialog with
                // nothing drawn.
                if(responseString != null && !TextUtils.isEmpty(responseString))
                {
                    BasicList<TeacherArchiveDetail> object = new BasicList<TeacherArchiveDetail>();
                    object.fromJson(responseString, TeacherArchiveDetail.class);

                    String code = object.getResult();
                    if(ServerResult.isRequestSuccess(code))
                    {
                        archiveDetails = object.getData();
                        if(archiveDetails != null && !archiveDetails.isEmpty())
                        {
                            // The dialog is closed before the code lists are fetched, so that
                            // second request runs without a visible spinner.
                            if(cmpDialog != null && cmpDialog.isShowing())
                            {
                                cmpDialog.dismiss();
                            }

                            teacherArchiveDetail = archiveDetails.get(0);
                            basicBean = teacherArchiveDetail.getBasic();
                            assistBean = teacherArchiveDetail.getAssist();

                            if(basicBean != null)
                            {
                                curTmpPhotoUri = basicBean.getPhotoUrl();
                                // head_image_default is shown while loading or when no image is
                                // found.
                                ImageLoaderUtil.getInstance(mContext).ImageLoader(curTmpPhotoUri, user_icon, 90, R.drawable.head_image_default);
                            }

                            valueList = teacherArchiveDetail.getValueList();
                            // The wages page needs no code lists, so it is filled at once.
                            wagesInfo.updateUI(valueList);

                            // baseCode is static, so once any instance has loaded it, later visits
                            // draw straight away without another code request.
                            if(baseCode == null)
                            {
                                SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information", Context.MODE_PRIVATE);
                                // The stored code-list version, or "0" when none is stored yet, is
                                // sent with the code request.
                                String version = sp.getString("teacher_base_code_version", "0");
                                getBaseCodeFromNet(version);
                            }
                            else
                            {
                                basicInfo.updateUI(isEditState, basicBean, baseCode);
                                assistInfo.updateUI(isEditState, assistBean, baseCode);
                            }
                        }
                        else if(cmpDialog != null && cmpDialog.isShowing())
                        {
                            cmpDialog.dismiss();
                        }
                    }
                    else
                    {
                        if(cmpDialog != null && cmpDialog.isShowing())
                        {
                            cmpDialog.dismiss();
                        }
                    }
                }
                else
                {
                    if(cmpDialog != null && cmpDialog.isShowing())
                    {
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                if(cmpDialog != null && cmpDialog.isShowing())
                {
                    cmpDialog.dismiss();
                }
            }
        });
    }

    public void init()
    {
        back = (WaveView) findViewById(R.id.btnTitleLeft);
        titleTxt = (TextView) findViewById(R.id.tvTitle);
        editTxt = (TextView) findViewById(R.id.tvTitleRight);

        // Only principals and school leaders see the edit control. INVISIBLE rather than GONE
        // keeps its space in the title bar.
        if(Identity.IdentityType.PRINCIPAL == Identity.getInstance().getIdentity()
                || Identity.IdentityType.SCHOOL_LEADER == Identity.getInstance().getIdentity())
        {
            editTxt.setVisibility(View.VISIBLE);
            editTxt.setText(R.string.edit);
            editTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
        }
        else
        {
            editTxt.setVisibility(View.INVISIBLE);
        }

        user_icon = (ImageButton) findViewById(R.id.ib_user_icon);
        change_user_icon = (TextView) findViewById(R.id.tv_change_user_icon);
        // The change-photo link has its listener from the start, but this class makes it visible
        // only on entering edit mode.
        change_user_icon.setOnClickListener(this);

        basicInfoBnt = (TextView) findViewById(R.id.basic_info_btn);
        assistInfoBnt = (TextView) findViewById(R.id.assist_info_btn);
        wageInfoBnt = (TextView) findViewById(R.id.wage_info_btn);

        indicator = (UnderLinePagerIndicator) findViewById(R.id.indicator);
        archive_content = (ViewPager) findViewById(R.id.vp_archive_content);

        titleTxt.setText(R.string.teacher_archive_checked);

        back.setWaveClickListener(this);
        editTxt.setOnClickListener(this);
        basicInfoBnt.setOnClickListener(this);
        assistInfoBnt.setOnClickListener(this);
        wageInfoBnt.setOnClickListener(this);
        // initViewPager reads the three tab labels, so it must run after their findViewById calls.
        initViewPager();

        // Built after the pager and made non-cancellable, so neither a touch outside nor the back
        // key closes it while a request runs.
        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
    }

    private void initViewPager()
    {
        basicInfo = new BasicInfoFragment();
        assistInfo = new AssistInfoFragment();
        wagesInfo = new WagesInfoFragment();

        fragments.add(basicInfo);
        fragments.add(assistInfo);
        fragments.add(wagesInfo);

        // Same order as fragments: basic, assist, wages.
        btnList.add(basicInfoBnt);
        btnList.add(assistInfoBnt);
        btnList.add(wageInfoBnt);

        FragmentManager sfm = getSupportFragmentManager();
        ArchiveCheckedAdapter adapter = new ArchiveCheckedAdapter(sfm, fragments);
        archive_content.setAdapter(adapter);

        // Binds the underline indicator to the pager; the page listener below is registered
        // through the indicator.
        indicator.setViewPager(archive_content);
        indicator.setFades(false);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Looks up the selected position in btnList, highlights that label and greys the
                // other two. Swiping and tapping a tab end in the same colours.
                if(btnList.get(position).equals(basicInfoBnt))
                {
                    basicInfoBnt.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                    assistInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    wageInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                }
                else if(btnList.get(position).equals(assistInfoBnt))
                {
                    basicInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    assistInfoBnt.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                    wageInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                }
                else if(btnList.get(position).equals(wageInfoBnt))
                {
                    basicInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    assistInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    wageInfoBnt.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // A limit of 2 with three pages keeps every page alive, so no fragment is torn down when
        // the user swipes across.
        archive_content.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnTitleLeft:
            {
                // While editing, back first offers to leave edit mode through a confirmation
                // dialog; only in read-only mode does it close the screen.
                if(isEditState)
                {
                    showBackKeyPressDlg(); //提醒
                }
                else
                {
                    finish();
                }
                break;
            }

            case R.id.tvTitleRight:
            {
                // The same control saves in edit mode and enters edit mode otherwise.
                if(isEditState)
                {
                    commitTeacherArchive();
                }
                else
                {
                    // Edit mode is entered only after the archive has loaded. baseCode may still
                    // be null here if the code lists have not arrived.
                    if(teacherArchiveDetail != null)
                    {
                        isEditState = true;
                        editTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.finish_icon, 0, 0);
                        editTxt.setText(R.string.teacher_archive_finish);
                        titleTxt.setText(R.string.archive_edit);

                        change_user_icon.setVisibility(View.VISIBLE);

                        basicInfo.updateUI(isEditState, basicBean, baseCode);
                        assistInfo.updateUI(isEditState, assistBean, baseCode);
                    }
                }

                break;
            }

            case R.id.tv_change_user_icon:
            {
                // Opens the head-image picker with request code 2000 and the current photo; the
                // chosen image comes back in onActivityResult.
                Intent intent = new Intent(mContext, UserHeadImageActivity.class);
                intent.putExtra("select_mode", UserHeadImageActivity.FROM_STUDENT_FILE);
                intent.putExtra("photo_url", curTmpPhotoUri);
                startActivityForResult(intent, 2000);
                break;
            }

            case R.id.basic_info_btn:
            {
                // Tab taps move the pager and also set the label colours directly.
                archive_content.setCurrentItem(0);
                basicInfoBnt.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                assistInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                wageInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;
            }
            case R.id.assist_info_btn:
            {
                archive_content.setCurrentItem(1);
                basicInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                assistInfoBnt.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                wageInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;
            }
            case R.id.wage_info_btn:
            {
                archive_content.setCurrentItem(2);
                basicInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                assistInfoBnt.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                wageInfoBnt.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                break;
            }
            default:
                break;
        }
    }

    private void commitTeacherArchive()
    {
        if(cmpDialog == null)
        {
            cmpDialog = new CMProgressDialog(mContext);
        }
        cmpDialog.show();

        //封装教师档案更新所需数据
        if(teacherArchiveDetail == null)
        {
            // Empty detail, basic and assist objects are created where missing, so the fragments
            // below always have objects to write their fields into.
            teacherArchiveDetail = new TeacherArchiveDetail();
        }

        if(teacherArchiveDetail.getBasic() == null)
        {
            teacherArchiveDetail.setBasic(new TeacherArchiveDetail.BasicBean());
        }

        if(teacherArchiveDetail.getAssist() == null)
        {
            teacherArchiveDetail.setAssist(new TeacherArchiveDetail.AssistBean());
        }

        // If the required-field check fails, the dialog is closed and nothing is sent.
        if(!basicInfo.noticeWhichNeedInput())
        {
            cmpDialog.dismiss();
            return;
        }

        //修改基本信息
        if(!basicInfo.commitBasicTeacherArchive(mContext, teacherArchiveDetail, cmpDialog))
        {
            return;
        }

        //修改辅助信息
        assistInfo.commitAssistTeacherArchive(mContext, teacherArchiveDetail);

        // Sent as a flag with the save. Both sections must report complete, so one incomplete
        // section makes it false.
        boolean isComplete = basicInfo.isBaseComplete(teacherArchiveDetail) && assistInfo.isAssistComplete(teacherArchiveDetail);

        Gson gson = new Gson();
        // The whole detail, including a photo uuid set in onActivityResult, is sent as one JSON
        // string.
        String jsonCommit = gson.toJson(teacherArchiveDetail);
        String url = URLManageUtil.getInstance().getTeacherArchiveSetCompleteUrl();
        // The user id comes from the detail, not from the USER_ID extra.
        RequestParams params = URLManageUtil.getInstance().getTeacherArchiveSetCompleteParams(schoolId, teacherArchiveDetail.getUserId() + "", jsonCommit, isComplete);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener()
        {
            @Override
            public void onSuccess(int state, Header[] headers, String response)
            {
                try
                {
                    if(response != null && !TextUtils.isEmpty(response))
                    {
                        BasicObject<TeacherArchiveDetail> object = new BasicObject<TeacherArchiveDetail>();
                        object.fromJson(response, TeacherArchiveDetail.class);

                        String code = object.getResult();
                        if(ServerResult.isRequestSuccess(code))
                        {
                            // The server's copy replaces the local detail and beans. A success
                            // code with no data makes getBasic throw, and the catch then reports
                            // failure.
                            teacherArchiveDetail = object.getData();
                            basicBean = teacherArchiveDetail.getBasic();
                            assistBean = teacherArchiveDetail.getAssist();
                            isEditState = false;
                            editTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
                            editTxt.setText(R.string.edit);
                            titleTxt.setText(R.string.teacher_archive_checked);

                            change_user_icon.setVisibility(View.GONE);

                            // This overload gets only the edit flag, not the returned beans.
                            basicInfo.updateUI(isEditState);
                            assistInfo.updateUI(isEditState);

                            if(cmpDialog != null && cmpDialog.isShowing())
                            {
                                cmpDialog.dismiss();
                            }

                            Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // A non-success code that still carries data shows no toast; the
                            // finally still closes the dialog.
                            TeacherArchiveDetail adTmp = object.getData();
                            if(adTmp == null)
                            {
                                if(cmpDialog != null && cmpDialog.isShowing())
                                {
                                    cmpDialog.dismiss();
                                }

                                Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    if(cmpDialog != null && cmpDialog.isShowing())
                    {
                        cmpDialog.dismiss();
                    }

                    Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
                finally
                {
                    // Runs on every path, so the dialog is always closed once a reply is handled.
                    if(cmpDialog != null && cmpDialog.isShowing())
                    {
                        cmpDialog.dismiss();
                    }
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // Network failure: shows the failure toast and closes the dialog; edit mode stays
                // on so the user can retry.
                Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                if(cmpDialog != null && cmpDialog.isShowing())
                {
                    cmpDialog.dismiss();
                }
            }
        });
    }

    /**
     * Single-method callback for a component asked to reload its data.
     */
    public interface UpdateFragment
    {
        void updateData();
    }

    /**
     * Code-category keys. The codes string in getBaseCodeFromNet repeats the same values in the
     * same order, so a new category must be added in both places.
     */
    public static String GB_XB = "GB-XB"; //性别
    public static String JY_SFZJLX = "JY-SFZJLX"; //证件类型
    public static String GB_GJ = "GB-GJ"; //国籍
    public static String GB_MZ = "GB-MZ"; //民族
    public static String GB_XL = "GB-XL"; //学历
    public static String GB_HKLB = "GB-HKLB"; //户口类别
    public static String GB_ZZMM = "GB-ZZMM"; //政治面貌
    public static String GB_ZJXY = "GB-ZJXY"; //宗教信仰
    public static String GB_HYZK = "GB-HYZK"; //婚姻状况
    public static String JY_GWZY = "JY-GWZY"; //岗位职员
    public static String JY_BZLB = "JY-BZLB"; //编制类别
    public static String JY_JZGDQZT = "JY-JZGDQZT"; //教职工当前状态
    public static String JY_KHJG = "XY-JY-KHJG"; //考核结论
    /**
     * Code lists shared by every instance for the life of the process; null until
     * getBaseCodeFromNet or getBaseCode stores a list.
     */
    private static ArrayList<BaseCode> baseCode = null;

    private void getBaseCodeFromNet(String version)
    {
        String codes = "GB-XB,JY-SFZJLX,GB-GJ,GB-MZ,GB-XL,GB-HKLB,GB-ZZMM,GB-ZJXY,GB-HYZK,JY-GWZY,JY-BZLB,JY-JZGDQZT,XY-JY-KHJG";

        String url = URLManageUtil.getInstance().getGeneralCodeListUrl();
        // version is either the stored value ("0" at first) or "-1", which this method and
        // getBaseCode pass when they want a full list.
        RequestParams params = URLManageUtil.getInstance().getGeneralCodeListParams(codes, version);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener()
        {
            @Override
            public void onSuccess(int state, Header[] headers, String response)
            {
                if(response != null && !TextUtils.isEmpty(response))
                {
                    BasicList<BaseCode> object = new BasicList<BaseCode>();

                    FileOutputStream fout = null;
                    // Cache file under Constants.ROOT_DIR; mkdirs creates missing parent folders
                    // before any write.
                    File file = new File(Constants.ROOT_DIR + File.separator+"teacher_base_code.txt");
                    file.getParentFile().mkdirs();
                    try
                    {
                        // Parse and file errors fall to the catch, which only closes the dialog.
                        object.fromJson(response, BaseCode.class);

                        // Only the data list is checked here; the reply's result code is not read.
                        ArrayList<BaseCode> tmpBaseCodes = (ArrayList<BaseCode>)object.getData();

                        // With a cache file present, an empty reply means the saved copy is
                        // current, so it is read from disk instead. An update since a stored
                        // version is fetched again in full.
                        if(file.exists())
                        {
                            if(tmpBaseCodes != null && tmpBaseCodes.size() > 0)
                            {
                                // Example: stored version "7", file present, non-empty reply. The
                                // first call retries with "-1" and returns, and its finally has no
                                // stream to close. The second call arrives here with "-1",
                                // replaces the file and adopts the list.
                                if(!"-1".equals(version))
                                {
                                    getBaseCodeFromNet("-1");
                                    return;
                                }
                                // The old file is deleted and the full reply is written as raw
                                // text, which getBaseCode later parses the same way.
                                file.delete();
                                fout = new FileOutputStream(file);
                                fout.write(response.getBytes());
                                baseCode = tmpBaseCodes;
                                basicInfo.updateUI(isEditState, basicBean, baseCode);
                                assistInfo.updateUI(isEditState, assistBean, baseCode);

                                SharedPreferences sp = getSharedPreferences(
                                        "com.hanlions.smartbrand.information", Context.MODE_PRIVATE);
                                // The first entry's version is stored as the version of the whole
                                // set and sent with the next request. The list is non-empty here,
                                // so get(0) exists.
                                sp.edit().putString("teacher_base_code_version"
                                    , baseCode.get(0).getVersion()).apply();
                            }
                            else
                            {
                                // getBaseCode deletes a file it cannot use and falls back to a
                                // request with "-1".
                                getBaseCode();
                            }
                        }
                        else
                        {

                            // No cache file yet: a non-empty reply is written, adopted and
                            // versioned as above.
                            if(tmpBaseCodes != null && tmpBaseCodes.size() > 0)
                            {
                                fout = new FileOutputStream(file);
                                fout.write(response.getBytes());
                                baseCode = tmpBaseCodes;
                                basicInfo.updateUI(isEditState, basicBean, baseCode);
                                assistInfo.updateUI(isEditState, assistBean, baseCode);
                                SharedPreferences sp = getSharedPreferences(
                                        "com.hanlions.smartbrand.information", Context.MODE_PRIVATE);
                                sp.edit().putString("teacher_base_code_version"
                                        , baseCode.get(0).getVersion()).apply();
                            }
                            else
                            {
                                // Empty reply and no file: retry with "-1". If that reply is also
                                // empty, stop with baseCode still null and only close the dialog.
                                // So a first run with stored "0" and empty replies makes at most
                                // two requests.
                                if(!"-1".equals(version))
                                {
                                    getBaseCodeFromNet("-1");
                                }
                                else
                                {
                                    if(cmpDialog != null && cmpDialog.isShowing())
                                    {
                                        cmpDialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        if(cmpDialog != null && cmpDialog.isShowing())
                        {
                            cmpDialog.dismiss();
                        }
                    }
                    finally
                    {
                        try
                        {
                            // Closes the stream only if a write was started; close errors are
                            // ignored.
                            if(fout != null)
                            {
                                fout.close();
                            }
                        }
                        catch(IOException e)
                        {
                        }
                    }
                }
                else
                {
                    // An empty body only closes the dialog; baseCode stays as it was.
                    if(cmpDialog != null && cmpDialog.isShowing())
                    {
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable)
            {

                if(cmpDialog != null && cmpDialog.isShowing())
                {
                    cmpDialog.dismiss();
                }

            }
        });
    }

    private void getBaseCode()
    {
        String filePath = Constants.ROOT_DIR + File.separator+"teacher_base_code.txt";
        File file = new File(filePath);
        // A missing or zero-length file goes straight to a request with "-1".
        if(file.exists() && file.length() > 0)
        {
            InputStream fin = null;
            try
            {
                fin = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read.
                int lenth = fin.available();
                byte[] data = new byte[lenth];
                fin.read(data);

                //存到程序
                BasicList<BaseCode> object = new BasicList<BaseCode>();
                object.fromJson(new String(data), BaseCode.class);
                String code = object.getResult();
                // Unlike getBaseCodeFromNet, this checks the stored reply's result code. A failing
                // code or any exception deletes the file and requests with "-1", so a bad cache is
                // replaced rather than read again. An empty stored list throws at get(0) and ends
                // there too.
                if(ServerResult.isRequestSuccess(code))
                {
                    baseCode = (ArrayList<BaseCode>)object.getData();
                    basicInfo.updateUI(isEditState, basicBean, baseCode);
                    assistInfo.updateUI(isEditState, assistBean, baseCode);

                    SharedPreferences sp = getSharedPreferences(
                            "com.hanlions.smartbrand.information", Context.MODE_PRIVATE);
                    sp.edit().putString("teacher_base_code_version"
                            , baseCode.get(0).getVersion()).apply();
                }
                else
                {
                    file.delete();
                    getBaseCodeFromNet("-1");
                }
            }
            catch(Exception e)
            {
                file.delete();
                getBaseCodeFromNet("-1");
            }
            finally
            {
                try
                {
                    if(fin != null)
                    {
                        fin.close();
                    }
                }
                catch(IOException e)
                {
                }
            }
        }
        else
        {
            getBaseCodeFromNet("-1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code this screen acts on; any other result is ignored.
        if(resultCode == 200)
        {
            // 2000 is the photo picker's request code from onClick.
            if(requestCode == 2000 && data != null)
            {
                String uuid = data.getStringExtra("uuid");
                String headUrl = data.getStringExtra("local");
                headUrl = "file://" + headUrl;
                curTmpPhotoUri = headUrl;
                // teacherArchiveDetail must already be loaded; this class makes the change-photo
                // link visible only after it is.
                if(teacherArchiveDetail.getBasic() == null)
                {
                    teacherArchiveDetail.setBasic(new TeacherArchiveDetail.BasicBean());
                }
                // Only the uuid is stored on the detail; it goes to the server with the next save.
                teacherArchiveDetail.getBasic().setPhotoUuid(uuid);
                ImageLoaderUtil.getInstance(mContext).ImageLoader(headUrl, user_icon, 90, R.drawable.head_image_default);
            }
            else if(requestCode == 2001 && data != null)
            {
                // A child screen that reports need_refresh makes the whole archive reload.
                boolean needRefresh = data.getBooleanExtra("need_refresh", false);
                if(needRefresh)
                {
                    getTeacherArchiveDetail();
                }
            }
        }
    }

    private void showBackKeyPressDlg()
    {
        // The dialog is built once and reused on later back presses.
        if(backKeyPressDialog == null)
        {
            backKeyPressDialog = new ArchiveSwitchDialog(mContext);
            backKeyPressDialog.setConfirmBtnText(getString(R.string.goon));
            backKeyPressDialog.setCancelBtnText(getString(R.string.cancel));
            backKeyPressDialog.setPromptText(getString(R.string.prompt_title2));
            backKeyPressDialog.setPromptDescription(getString(R.string.archive_cancel_notice));
            backKeyPressDialog.setConfirmListener(new ArchiveSwitchDialog.ConfirmListener()
            {
                @Override
                public void onEnsure()
                {
                    // Confirming leaves edit mode without sending anything and redraws both pages
                    // from the last loaded or saved beans. A photo uuid set earlier stays on the
                    // detail.
                    isEditState = false;
                    editTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
                    editTxt.setText(R.string.edit);
                    titleTxt.setText(R.string.teacher_archive_checked);

                    change_user_icon.setVisibility(View.GONE);

                    basicInfo.updateUI(isEditState, basicBean, baseCode);
                    assistInfo.updateUI(isEditState, assistBean, baseCode);
                }
            });
        }
        backKeyPressDialog.show();
    }
}
