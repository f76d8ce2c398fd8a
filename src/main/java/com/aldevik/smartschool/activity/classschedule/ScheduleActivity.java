/*
 * Shows two pages in a ViewPager, an administration schedule and a class schedule, which can be
 * switched by two tab TextViews or by swiping. Both paths keep the tab text colours in step. For
 * head teachers, a title-bar button whose label follows the administration fragment's callback
 * opens ChangeClassEditActivity to create an entry for that fragment's team. For other identities
 * the button is hidden. After the activity is recreated, the administration fragment already held
 * by the FragmentManager is reused.
 */
package com.aldevik.smartschool.activity.classschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ArchiveCheckedAdapter;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderLinePagerIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassEditActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.fragment.schedule.AdmininistrationScheduleFragment;
import com.aldevik.smartschool.fragment.schedule.ClassScheduleFragment;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends AppCompatActivity implements View.OnClickListener,
        WaveView.WaveClickListener{
    private WaveView back;
    private TextView titletxt;
    private TextView administrative_btn;
    private TextView shift_class_teaching_btn;
    private ViewPager vp_content;
    private UnderLinePagerIndicator indicator;
    private TextView tvCreateOrEdit;
    /**
     * Parallel to btnList by index: 0 is administration and 1 is class. onPageSelected relies on
     * this pairing to find the tab for a page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<TextView> btnList = new ArrayList<TextView>();
    private String teamId;
    private ClassScheduleFragment classScheduleFragment;
    private AdmininistrationScheduleFragment admininistrationScheduleFragment;
    private CMProgressDialog cmpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initView();

    }

    private void initView() {
        back = (WaveView) findViewById(R.id.btnTitleLeft);
        titletxt = (TextView) findViewById(R.id.tvTitle);
        administrative_btn = (TextView) findViewById(R.id.administrative_btn);
        shift_class_teaching_btn = (TextView) findViewById(R.id.shift_class_teaching_btn);
        indicator = (UnderLinePagerIndicator) findViewById(R.id.indicator);
        vp_content = (ViewPager) findViewById(R.id.vp_schedule_content);
        tvCreateOrEdit = (TextView) findViewById(R.id.tvTitleRight);
        // Starts as create; for head teachers the fragment callback may switch it to edit.
        tvCreateOrEdit.setText(R.string.create);
        tvCreateOrEdit.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.archive_edit,0,0);
        titletxt.setText(R.string.schedule_setting);
        // Must run before the identity check, because the callback below is set on the fragment
        // this creates.
        initViewPager();
        //如果是班主任，则显示创建按钮
        if(Identity.getInstance().getIdentity().equals(Identity.IdentityType.HEAD_TEACHER)){
            tvCreateOrEdit.setVisibility(View.VISIBLE);
            // The fragment reports its position: 0 relabels the button to edit, and any other
            // value sets create. onClick chooses its action by comparing this label text.
            admininistrationScheduleFragment.setCallBack(new AdmininistrationScheduleFragment.MyCallBack() {
                @Override
                public void setCurrentPostion(int postion) {
                    if (postion == 0){
                        tvCreateOrEdit.setText(R.string.edit);
                    }else {
                        tvCreateOrEdit.setText(R.string.create);
                    }
                }
            });
        }else {
            tvCreateOrEdit.setVisibility(View.GONE);
        }

        // Each listener must be set here, since onClick dispatches on view ids.
        back.setWaveClickListener(this);
        tvCreateOrEdit.setOnClickListener(this);
        administrative_btn.setOnClickListener(this);
        shift_class_teaching_btn.setOnClickListener(this);

        // The dialog cannot be closed by touching outside it or by pressing back.
        cmpDialog = new CMProgressDialog(this);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.administrative_btn:
                // The tab colours set here match what onPageSelected sets for page 0.
                vp_content.setCurrentItem(0);
                administrative_btn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                shift_class_teaching_btn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.shift_class_teaching_btn:
                vp_content.setCurrentItem(1);
                administrative_btn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                shift_class_teaching_btn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                break;
            case R.id.tvTitleRight:   //具体功能目前只到创建日程安排
                // The action depends only on the current label, so a label that matches neither
                // string does nothing.
                String funcStr = tvCreateOrEdit.getText().toString().trim();
                if (funcStr.equals(getString(R.string.create))){//创建
                    Intent addIntent = new Intent(this, ChangeClassEditActivity.class);
                    addIntent.putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.CREATE_NOTICE);
                    // The class chosen on the administrative page.
                    addIntent.putExtra(ChangeClassEditActivity.TEAM_TAG,admininistrationScheduleFragment.teamId);
                    // Passes the administration fragment's teamId as the team for the new entry.
                    startActivityForResult(addIntent, 1000);
                }else if (funcStr.equals(getString(R.string.edit))){//编辑
                    Toast.makeText(getApplicationContext(),"暂时没有编辑功能",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void initViewPager() {

        //先创建好两个fragment班级安排获行政安排
        admininistrationScheduleFragment = findRestoredFragment(AdmininistrationScheduleFragment.class);
        if (admininistrationScheduleFragment == null) {
            admininistrationScheduleFragment = new AdmininistrationScheduleFragment();
        }
        classScheduleFragment = new ClassScheduleFragment();
        //把fragment放入集合（fragments）中，放左右切换的布局当中（vp_content）
        fragments.add(admininistrationScheduleFragment);
        fragments.add(classScheduleFragment);
        btnList.add(administrative_btn);
        btnList.add(shift_class_teaching_btn);
        FragmentManager sfm = getSupportFragmentManager();
        ArchiveCheckedAdapter adapter = new ArchiveCheckedAdapter(sfm, fragments);
        vp_content.setAdapter(adapter);
        //把菜单绑定后vp_content上面
        indicator.setViewPager(vp_content);
        indicator.setFades(false);

        // The page-change listener is set on the indicator, which is bound to the pager, so swipes
        // update the tab colours as well.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换页面时更换栏目颜色
                if (btnList.get(position).equals(administrative_btn)){
                    administrative_btn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                    shift_class_teaching_btn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                }else if (btnList.get(position).equals(shift_class_teaching_btn)){

                    administrative_btn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    shift_class_teaching_btn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only two pages, a limit of 1 keeps both fragments alive while the other page is
        // shown.
        vp_content.setOffscreenPageLimit(1);
    }

    /**
     * Returns the first fragment of the given type from the FragmentManager. It returns null if
     * the list is null or nothing matches.
     */
    private <T extends Fragment> T findRestoredFragment(Class<T> type) {
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }
}
