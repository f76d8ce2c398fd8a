/*
 * Builds a home screen of feature shortcuts whose sections depend on the signed-in identity: a
 * header with avatar, name, role and school, a tab bar of section names, and a list of sections
 * parsed from an embedded JSON string per identity. Tabs and list rows share one index,
 * curTabIndex, so choosing a tab scrolls the list and scrolling the list moves the tab. A tapped
 * item's code goes to startActivityWithCode, which opens the matching screen, mostly through
 * start, where non-parent, non-student users with no classes get a no-data screen instead. A
 * broadcast receiver registered in onCreateView and unregistered in onDestroy calls
 * changeNoticeNumWithCode, and the class-evaluation item for teachers first asks the server
 * through isOnDuty.
 */
package com.aldevik.smartschool.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.NoDataWarningActivity;
import com.aldevik.smartschool.activity.anynotice.AnyNoticeActivity;
import com.aldevik.smartschool.activity.archive.NewStudentArchiveActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveDetailActivity;
import com.aldevik.smartschool.activity.attance.AttanceActivity;
import com.aldevik.smartschool.activity.attance.AttanceDetailActivity;
import com.aldevik.smartschool.activity.classalbum.ClassAlbumActivity;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.activity.classevaluation.LookUpEvaluationActivity;
import com.aldevik.smartschool.activity.classfrom.ClassFormListActivity;
import com.aldevik.smartschool.activity.classoptimization.ClassOptimizationActivity;
import com.aldevik.smartschool.activity.classschedule.ScheduleActivity;
import com.aldevik.smartschool.activity.developevaluation.DevelopEvaluationActivity;
import com.aldevik.smartschool.activity.electronpaper.ElectronPaperActivity;
import com.aldevik.smartschool.activity.exammodel.ExamModeActivity;
import com.aldevik.smartschool.activity.flow.ClassChoosingActivity;
import com.aldevik.smartschool.activity.home_school_note.HomeSchoolNoteActivity;
import com.aldevik.smartschool.activity.incentiveevaluation.IncentiveEvaluationActivity;
import com.aldevik.smartschool.activity.mine.PersonalInfoActivity;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.activity.postmsg.MsgListActivity;
import com.aldevik.smartschool.activity.punchclock.DeviceStateActivity;
import com.aldevik.smartschool.activity.redbanner.RedBannerEvaluationActivity;
import com.aldevik.smartschool.activity.starpersonal.StarPersonalActivity;
import com.aldevik.smartschool.activity.studystyle.StudyStyleActivity;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveCheckedActivity;
import com.aldevik.smartschool.activity.teacherarchive.TeacherArchiveActivity;
import com.aldevik.smartschool.activity.welcomemode.WelcomeModeActivity;
import com.aldevik.smartschool.adapter.SchoolMainListAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassDeclarationActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewClassMemberActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewSeatChartActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ScreenPwdActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.HomeGridViewItem;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.MainListViewItemBean;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.surface.check.CheckActivity;
import com.aldevik.smartschool.surface.webview.WebViewActivity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.BottomNavigationBar;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import per.xjx.xand.core.application.Application;

/**
 * Acts as its own click listener, but only the avatar image is registered, so onClick handles that
 * single view.
 */
public class SchoolFragment extends BaseFragment implements View.OnClickListener {
	private ImageView ivUserHead;
	private TextView tvUserName;
	private TextView tvRole;
	private TextView tvSchoolDescription;
	private ImageView ivTitleBackground;
	/**
	 * Holds one TextView tab per section title, built in initNavigationBar.
	 */
	private BottomNavigationBar navigationBar;

    // 功能列表
    private List<MainListViewItemBean> gvItem;
    /**
     * Created only when the parsed list is non-null; onResume and changeNoticeNumWithCode call
     * notifyDataSetChanged on it.
     */
    private SchoolMainListAdapter hgvAdapter;
    /**
     * Each row of this ListView is one whole section, so a row position equals a tab index.
     */
    private ListView gvFunction;

	// 加载提示对话框
	private CMProgressDialog waitingDialog;
    /**
     * Shared by the tab bar and the list: both listeners write it, and it lives on the fragment
     * rather than the view, so a recreated view reselects the last tab instead of tab 0.
     */
    private int curTabIndex = 0;

	/**
	 * Set in onAttach, which runs before onCreateView, so registerReceiver and the adapter below
	 * always get a non-null Context.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must be bound before initData runs at the end of this method, because both
		// init steps read navigationBar and gvFunction.
		View view = inflater.inflate(R.layout.fragment_school_new, container,
				false);
		ivUserHead = (ImageView) view.findViewById(R.id.ivUserHead);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvRole = (TextView) view.findViewById(R.id.tvRole);
		tvSchoolDescription = (TextView) view
				.findViewById(R.id.tvSchoolDescription);
		ivTitleBackground = (ImageView) view
				.findViewById(R.id.ivTitleBackground);
		ivUserHead.setOnClickListener(this);
        navigationBar = (BottomNavigationBar) view.findViewById(R.id.navigationBar);
		gvFunction = (ListView) view.findViewById(R.id.main_list);
        // Keeps the tab bar in step with manual scrolling by treating the first visible row as the
        // current section.
        gvFunction.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The check against curTabIndex comes first, so a callback for row 0 while
                // curTabIndex is 0 never reads gvItem; the range check keeps the index inside the
                // section list, e.g. with 5 sections a first visible row of 3 selects tab 3.
                if (firstVisibleItem != curTabIndex && firstVisibleItem >= 0 && firstVisibleItem < gvItem.size()) {
                    curTabIndex = firstVisibleItem;
                    navigationBar.setSelectedIndex(curTabIndex);
                }
            }
        });
		// Registered before initData, but a receiver registered without a handler is dispatched on
		// the main thread, so onReceive cannot run until this method has returned and the list is
		// built; onDestroy undoes this registration.
		mContext.registerReceiver(
				schoolReceiver,
				getFilter()
		);
        initData();
		return view;
	}

	// 定义广播接受者
	BroadcastReceiver schoolReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast should carry an int extra named "code"; no extras, a missing key or
			// another type gives -1, which matches no item.
			int code = intent.getIntExtra("code", -1);
			// Runs on the main thread, so it may touch the adapter directly.
			changeNoticeNumWithCode(code);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the Activity as the Context used for intents, the receiver, the adapter and
		// toasts.
		mContext = activity;
	}

	/**
	 * 添加需要监听的推送的消息的action
	 */
	public static IntentFilter getFilter() {

		// Static and rebuilt on each call; the thirty actions only decide which broadcasts reach
		// schoolReceiver, and none of them changes how onReceive treats the intent.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hanlions.smartbrand.module.HomeSchool"); // 家校通知
		filter.addAction("com.hanlions.smartbrand.module.Homework"); // 作业通知
		filter.addAction("com.hanlions.smartbrand.module.Praise"); // 表彰栏
		filter.addAction("com.hanlions.smartbrand.module.Attendance"); // 考勤
		filter.addAction("com.hanlions.smartbrand.module.Class_Duty_Day"); // 值日生
		filter.addAction("com.hanlions.smartbrand.module.Class_Activity"); // 班级活动
		filter.addAction("com.hanlions.smartbrand.module.Class_Honor"); // 班级荣誉
		filter.addAction("com.hanlions.smartbrand.module.Adjust_Lesson_Notification"); // 调课通知
		filter.addAction("com.hanlions.smartbrand.module.Class_Manifesto"); // 班级宣言
		filter.addAction("com.hanlions.smartbrand.module.StudentArchives"); // 学生档案
		filter.addAction("com.hanlions.smartbrand.module.Welcome_Speech"); // 欢迎词设置
		filter.addAction("com.hanlions.smartbrand.module.Class_Members"); // 班级成员
		filter.addAction("com.hanlions.smartbrand.module.Seating_Chart"); // 座位表
		filter.addAction("com.hanlions.smartbrand.module.Screen_Permissions"); // 屏幕权限
		filter.addAction("com.hanlions.smartbrand.module.Curriculum_Table"); // 课程表
		filter.addAction("com.hanlions.smartbrand.module.Class_Evaluate"); // 班集体评价
		filter.addAction("com.hanlions.smartbrand.module.Class_Optimize"); // 课堂优化
		filter.addAction("com.hanlions.smartbrand.module.Incentive_Evaluate"); // 激励评价
		filter.addAction("com.hanlions.smartbrand.module.Development_Evaluate"); // 发展评价
		filter.addAction("com.hanlions.smartbrand.module.Personal_Star"); // 星级个人
		filter.addAction("com.hanlions.smartbrand.module.School_Calendar"); // 校历
		filter.addAction("com.hanlions.smartbrand.module.Red_Flag_Public"); // 红旗公示
		filter.addAction("com.hanlions.smartbrand.module.Official_Document"); // 公文
		filter.addAction("com.hanlions.smartbrand.module.Task"); // 任务
		filter.addAction("com.hanlions.smartbrand.module.Meeting"); // 会议
		filter.addAction("com.hanlions.smartbrand.module.Ask_Leave"); // 请假
		filter.addAction("com.hanlions.smartbrand.module.Maintenance"); // 维修
		filter.addAction("com.hanlions.smartbrand.module.Office_Notice"); // 办公通知
		filter.addAction("com.hanlions.smartbrand.module.Class_Dynamic"); // 班级动态
		filter.addAction("com.hanlions.smartbrand.module.Statistical"); // 统计
		// Passed straight to registerReceiver in onCreateView.
		return filter;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 初始化标题栏
        initNavigationBar();
		// 初始化功能列表
		initMainListView();
	}

    /**
     * Adds one tab per section title for the current identity and links tab choice to list
     * position.
     */
    private void initNavigationBar() {
        // Each array must list the same titles in the same order as the "data" sections of the
        // matching JSON in initMainListView, because tab index i is used as list row i; e.g.
        // PARENT has two tabs and jsonParent has exactly two sections, "教学" then "评价".
        String[] SCHOOL_MASTER = new String[]{"智慧班牌", "教学", "管理", "评价", "综合"};
        String[] SCHOOL_LEADER = new String[]{"智慧班牌", "教学", "评价", "综合"};
        String[] STAFF = new String[]{"智慧班牌", "教学", "管理", "综合"};
        String[] CLASS_MASTER = new String[]{"智慧班牌", "教学", "评价", "综合"};
        String[] SUBJECT_TEACHER = new String[]{"智慧班牌", "教学", "评价", "综合"};
        String[] PARENT = new String[]{"教学", "评价"};
        String[] STUDENT = new String[]{"智慧班牌", "教学", "综合"};

        // An identity that matches none of the branches leaves tmp null, so no tabs and no tab
        // listener are added.
        String[] tmp = null;
        if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SCHOOL_LEADER)) {
            tmp = SCHOOL_LEADER;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PRINCIPAL)) {
            tmp = SCHOOL_MASTER;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STAFF)) {
            tmp = STAFF;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.HEAD_TEACHER)) {
            tmp = CLASS_MASTER;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SUBJECT_TEACHER)) {
            tmp = SUBJECT_TEACHER;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PARENT)) {
            tmp = PARENT;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STUDENT)) {
            tmp = STUDENT;
        }

        if (null != tmp && tmp.length > 0) {
            for (String item : tmp) {
                // Tabs are built in code rather than inflated, so their look is set entirely here.
                TextView tv = new TextView(getContext());
                tv.setText(item);
                tv.setSingleLine();
                // Tool.dip2px turns the dp values into pixels, giving 15dp left and right and 10dp
                // top and bottom for every tab.
                tv.setPadding(Tool.dip2px(getContext(), 15), Tool.dip2px(getContext(), 10),
                        Tool.dip2px(getContext(), 15), Tool.dip2px(getContext(), 10));
                // The colour state list and the selector background let a tab change its look with
                // its view state.
                tv.setTextColor(getContext().getResources().getColorStateList(R.color.color_main_navigation_item_text));
                // TextView.setTextSize(float) reads the value as scaled pixels, so this is 16sp.
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.selector_main_navigation_item_text);
                navigationBar.addItem(tv);
            }
            // Setting curTabIndex before setSelection means a scroll callback that then reports
            // that same row as first visible leaves the tab bar as it is.
            navigationBar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {
                @Override
                public void onTabChange(int index) {
                    curTabIndex = index;
                    gvFunction.setSelection(curTabIndex);
                }
            });
            // Restores the stored index, which is 0 on first creation.
            navigationBar.setSelectedIndex(curTabIndex);
        }
    }

	/**
	 * Picks the JSON for the current identity, parses it into MainListViewItemBean sections and
	 * installs the adapter, whose sub-item clicks feed startActivityWithCode.
	 */
	private void initMainListView() {
		// 初始化代码与标题的映射

		String jsonSchoolMaster = "{\"result\":\"0\",\"data\":[{\"isBrand\":true,\"title\":\"智慧班牌\",\"datas\":null,\"brandDatas\":[{\"isBrand\":false,\"title\":\"常规模式\",\"datas\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"}, {\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}, {\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"课间模式\",\"datas\":[{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"}, {\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"}, {\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"其它\",\"datas\":[{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"}], \"brandDatas\":null} ]},{\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"}, {\"code\":1616,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_class\",\"itemTitle\":\"走班评价\"}, {\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"}], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"管理\",\"datas\":[{\"code\":326,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_notifications\",\"itemTitle\":\"办公通知\"}], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"评价\",\"datas\":[{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}],\"brandDatas\":null},{\"isBrand\":false,\"title\":\"综合\",\"datas\":[{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"}, {\"code\":132,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classmate\",\"itemTitle\":\"班级成员\"}], \"brandDatas\":null}]}";
		// Differs from jsonSchoolMaster by an extra 1010110 item, a 666 item in place of 1616,
		// only the 221 evaluation item and no management section; each code in these strings has a
		// case in startActivityWithCode, so none reaches the default toast.
		String jsonSchoolLeader = "{\"result\":\"0\",\"data\":[{\"isBrand\":true,\"title\":\"智慧班牌\",\"datas\":null,\"brandDatas\":[{\"isBrand\":false,\"title\":\"常规模式\",\"datas\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"}, {\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}, {\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"课间模式\",\"datas\":[{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"}, {\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"}, {\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"其它\",\"datas\":[{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"},{\"code\":1010110,\"itemNotificationsNum\":0,\"itemImageUrl\":\"icon_device_setting\",\"itemTitle\":\"设备管理\"}], \"brandDatas\":null} ]},{\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"}, {\"code\":666,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_check_atten\",\"itemTitle\":\"考勤统计\"}, {\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"} ], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"评价\",\"datas\":[{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"}],\"brandDatas\":null},{\"isBrand\":false,\"title\":\"综合\",\"datas\":[{\"code\":132,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classmate\",\"itemTitle\":\"班级成员\"}], \"brandDatas\":null}]}";
		String jsonClassMaster = "{\"result\":\"0\",\"data\":[{\"isBrand\":true,\"title\":\"智慧班牌\",\"datas\":null,\"brandDatas\":[{\"isBrand\":false,\"title\":\"常规模式\",\"datas\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"}, {\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}, {\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"课间模式\",\"datas\":[{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"}, {\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"}, {\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"其它\",\"datas\":[{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"}], \"brandDatas\":null} ]},{\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"}, {\"code\":666,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_check_atten\",\"itemTitle\":\"考勤统计\"}, {\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"}], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"评价\",\"datas\":[{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"}],\"brandDatas\":null},{\"isBrand\":false,\"title\":\"综合\",\"datas\":[{\"code\":132,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classmate\",\"itemTitle\":\"班级成员\"}], \"brandDatas\":null}]}";
		String jsonSubjectTeacher = "{\"result\":\"0\",\"data\":[{\"isBrand\":true,\"title\":\"智慧班牌\",\"datas\":null,\"brandDatas\":[{\"isBrand\":false,\"title\":\"常规模式\",\"datas\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"}, {\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}, {\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"课间模式\",\"datas\":[{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"}, {\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"}, {\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"其它\",\"datas\":[{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"}], \"brandDatas\":null} ]},{\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"}, {\"code\":666,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_check_atten\",\"itemTitle\":\"考勤统计\"}, {\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"}], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"评价\",\"datas\":[{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"}],\"brandDatas\":null},{\"isBrand\":false,\"title\":\"综合\",\"datas\":[{\"code\":132,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classmate\",\"itemTitle\":\"班级成员\"}], \"brandDatas\":null}]}";
		// The smallest teacher-side set: one nested branch section with only code 411, then
		// single-item teaching, management and general sections.
		String jsonStaff = "{\"result\":\"0\",\"data\":[{\"isBrand\":true,\"title\":\"智慧班牌\",\"datas\":null,\"brandDatas\":[{\"isBrand\":false,\"title\":\"常规模式\",\"datas\":[{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}], \"brandDatas\":null}]}, {\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"} ], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"管理\",\"datas\":[{\"code\":326,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_notifications\",\"itemTitle\":\"办公通知\"}], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"综合\",\"datas\":[{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"} ], \"brandDatas\":null}]}";
		// The only string without an isBrand section, which is why the PARENT tab array has no
		// "智慧班牌" entry.
		String jsonParent = "{\"result\":\"0\",\"data\":[{\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"} ], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"评价\",\"datas\":[{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}], \"brandDatas\":null}]}";
		String jsonStudent = "{\"result\":\"0\",\"data\":[{\"isBrand\":true,\"title\":\"智慧班牌\",\"datas\":null,\"brandDatas\":[{\"isBrand\":false,\"title\":\"常规模式\",\"datas\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"}, {\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}, {\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"课间模式\",\"datas\":[{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"}, {\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"}, {\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"}], \"brandDatas\":null}, {\"isBrand\":false,\"title\":\"其它\",\"datas\":[{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"}], \"brandDatas\":null} ]},{\"isBrand\":false,\"title\":\"教学\",\"datas\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"}, {\"code\":666,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_check_atten\",\"itemTitle\":\"考勤统计\"},{\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"} ], \"brandDatas\":null},{\"isBrand\":false,\"title\":\"综合\",\"datas\":[{\"code\":132,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classmate\",\"itemTitle\":\"班级成员\"}], \"brandDatas\":null}]}";

		// Stays empty when the identity matches none of the branches below, in which case nothing
		// else in this method chooses a list.
		String json = "";
		// 根据当前身份选择功能列表
		if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SCHOOL_LEADER)) {
			json = jsonSchoolLeader;
		} else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PRINCIPAL)) {
			json = jsonSchoolMaster;
		} else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STAFF)) {
			json = jsonStaff;
		} else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.HEAD_TEACHER)) {
			json = jsonClassMaster;
		} else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SUBJECT_TEACHER)) {
			json = jsonSubjectTeacher;
		} else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PARENT)) {
			json = jsonParent;
		} else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STUDENT)) {
			json = jsonStudent;
		}

		// BasicList reads the "data" array of the string into MainListViewItemBean objects, and
		// getData hands back that list.
		BasicList<MainListViewItemBean> result = new BasicList<>();
		result.fromJson(json.toString(), MainListViewItemBean.class);
		gvItem = result.getData();
		// When parsing yields no list, no adapter is set and no item clicks can reach
		// startActivityWithCode.
		if (gvItem != null) {
			// The adapter also gets the ListView itself, besides the context and the sections.
			hgvAdapter = new SchoolMainListAdapter(mContext, gvFunction, gvItem);
			gvFunction.setAdapter(hgvAdapter);
			// Clicks arrive per sub-item as HomeGridViewItem, not per section row, so the code
			// comes from the tapped item.
			hgvAdapter.setOnItemClickListener(new SchoolMainListAdapter.OnSubItemClickListener() {
				@Override
				public void subItemClick(HomeGridViewItem bean) {
					int code = bean.getCode();
					startActivityWithCode(code);
				}
			});
		}

	}

	@Override
	public void onResume() {
		// Refreshes the header on each resume, so changes made on other screens, such as the
		// profile opened from the avatar, appear on return.
		super.onResume();

		int imgResId;
		// Calling equals on the constant side means a null sex from getUserInfo falls through to
		// the neutral default head instead of throwing.
		if (Member.Sex.MAN.equals(User.getInstance().getUserInfo().getSex())) {
			imgResId = R.drawable.ic_user_default_head_male;
		} else if (Member.Sex.WOMAN.equals(User.getInstance().getUserInfo().getSex())) {
			imgResId = R.drawable.ic_user_default_head_female;
		} else {
			imgResId = R.drawable.head_image_default;
		}
		String url = User.getInstance().getLoginInfo().getIconUrl();
		// The chosen default image resource is passed along with the icon URL and the avatar view.
		ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivUserHead, 150, imgResId);
		// Parents see no school name line; every other identity sees the school name from the user
		// info.
		if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PARENT)) {
			tvSchoolDescription.setVisibility(View.GONE);
		} else {
			tvSchoolDescription.setVisibility(View.VISIBLE);
			tvSchoolDescription.setText(User.getInstance().getUserInfo().getSchoolName());
		}
		tvUserName.setText(User.getInstance().getLoginInfo().getName());
		// getName on the identity returns a string resource id, which getResources().getString
		// turns into the localized role label.
		tvRole.setText(getResources().getString(Identity.getInstance().getIdentity().getName()));

        if (gvItem != null) {
            for (int i = 0; i < gvItem.size(); i++) {
                MainListViewItemBean bean = gvItem.get(i);
            }
            // Redraws the list on each resume.
            hgvAdapter.notifyDataSetChanged();

            // A new dialog is made on each resume; isOnDuty calls show on it, and list clicks, the
            // only shown way to reach isOnDuty, exist only when gvItem is non-null, so the dialog
            // exists by then.
            waitingDialog = new CMProgressDialog(mContext);
            // Back can cancel the dialog, but a touch outside it cannot.
            waitingDialog.setCancelable(true);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setPrompt("加载中...");
        }
	}

	@Override
	public void onDestroy() {
		// The lifecycle call comes first, then the receiver registered in onCreateView is removed
		// through the same Context.
		super.onDestroy();

		if (schoolReceiver != null) {
			mContext.unregisterReceiver(schoolReceiver);
		}
	}

	/**
	 * Maps an item code to a screen; codes sent through start get the no-class check, while codes
	 * sent straight to startActivity open their screen for any identity with classes or not.
	 */
	public void startActivityWithCode(int code) {
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext).getAllTeams();
		Intent intent;
		switch (code) {
			case 121:
				// Codes 121 and 122 open the same activity and differ only by the "notice_type"
				// extra.
				start(code, new Intent(mContext, SchoolNHomeNoticeActivity.class).putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE));
				break;

			case 122:
				start(code, new Intent(mContext, SchoolNHomeNoticeActivity.class).putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE));
				break;

			case 123:
				start(code, new Intent(mContext, PraiseColumActivity.class));
				break;
			// Opens ClassChoosingActivity directly, skipping the no-class check that code 1010111
			// applies to the same screen.
			case 139:
				intent = new Intent(mContext, ClassChoosingActivity.class);
				startActivity(intent);
				break;
			case 125: // 值日生
				start(code, new Intent(mContext, DutyActivity2.class));
				break;
			case 126:
				start(code, new Intent(mContext, ClassActionActivity.class));
				break;

			case 127:// 班级荣誉
				start(code, new Intent(mContext, ClassHonorActivity.class));
				break;
			case 128: // 课程表
				start(code, new Intent(mContext, CourseTableAcitivty.class));
				break;

			case 129:

				start(code, new Intent(mContext, ClassDeclarationActivity.class));

				break;
			case 130: // 学生档案

				// Parents get StudentArchiveDetailActivity and every other identity gets
				// NewStudentArchiveActivity, both through start.
				if (Identity.IdentityType.PARENT == Identity.getInstance().getIdentity()) {
					start(code, new Intent(mContext, StudentArchiveDetailActivity.class));
				} else {
					start(code, new Intent(mContext, NewStudentArchiveActivity.class));

				}
				break;

			case 132:
				start(code, new Intent(getContext(), NewClassMemberActivity.class));
				break;

			case 133:
				start(code, new Intent(mContext, NewSeatChartActivity.class));
				break;

			case 134:
				start(code, new Intent(mContext, ScreenPwdActivity.class));

				break;

			case 135:
				start(code, new Intent(mContext, CourseTableAcitivty.class));
				break;

			case 223: // 激励评价
				// Checks the current role's code against the PARENT id rather than getIdentity;
				// non-parents open the evaluation screen, while parents get the statistics screen
				// with a title string and an INCENTIVE_EVALUATION type extra.
				if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
					startActivity(new Intent(mContext, IncentiveEvaluationActivity.class));
				} else {
					Intent intent1 = new Intent(mContext, EvaluationStatisticsActivity.class);
					intent1.putExtra("title", getString(R.string.incentive_evaluate_statics));
					intent1.putExtra("type", EvaluationStatisticsActivity.INCENTIVE_EVALUATION);
					startActivity(intent1);
				}
				break;

			case 225: // 星级个人
				startActivity(new Intent(mContext, StarPersonalActivity.class));
				break;

			case 226:
				// Only the code is passed here, while the other FunctionDevelopingActivity cases
				// also pass "function_name".
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code));
				break;

			case 227: //红旗公示
				startActivity(new Intent(mContext, RedBannerEvaluationActivity.class));
				break;

			case 228:
				// Subject and head teachers go to the student evaluation screen, students to the
				// teacher evaluation screen, and all other identities get a permission toast.
				if (Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
					UIHelper.goEvaluationStudentActivity(mContext);
				} else if(Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
					UIHelper.goEvalutionTeacherActivity(mContext);
				} else {
					Toast.makeText(mContext,"您无权限进入，请联系管理员;",Toast.LENGTH_SHORT).show();
				}

				break;

			case 229:
				// Only school leaders get in; anyone else, principals included, sees the
				// permission toast.
				if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
					UIHelper.goCheckEvaluationActivity(mContext);
				} else {
					Toast.makeText(mContext,"您无权限进入，请联系管理员;",Toast.LENGTH_SHORT).show();
				}
				break;

			case 326: // 办公通知
				startActivity(new Intent(mContext, NoticeActivity.class));
				break;

			case 321:
				// Codes 321 to 325 and 421 all open FunctionDevelopingActivity with their code and
				// a fixed Chinese feature name.
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code)
						.putExtra("function_name", "公文"));
				break;

			case 322:
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code)
						.putExtra("function_name", "任务"));
				break;
			case 323:
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code)
						.putExtra("function_name", "会议"));
				break;

			case 324:
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code)
						.putExtra("function_name", "请假"));
				break;

			case 325:
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code)
						.putExtra("function_name", "维修"));
				break;

			case 421:
				startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
						.putExtra("function_code", code)
						.putExtra("function_name", "统计"));
				break;
			case 422:
				break;
			case 1010101: // 电子黑板报
				startActivity(new Intent(mContext, ElectronPaperActivity.class));
				break;

			case 1010100: // 班级相册
				startActivity(new Intent(mContext, ClassAlbumActivity.class));
				break;

			case 224:// 发展评价
				// Same parent split as code 223, with the develop-evaluation title and
				// DEVELOP_EVALUATION type.
				if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
					startActivity(new Intent(mContext, DevelopEvaluationActivity.class));
				} else {
					Intent intent1 = new Intent(mContext, EvaluationStatisticsActivity.class);
					intent1.putExtra("title", getString(R.string.develop_evaluate_statics));
					intent1.putExtra("type", EvaluationStatisticsActivity.DEVELOP_EVALUATION);
					startActivity(intent1);
				}
				break;
			case 1010102: // 寻物启事
				startActivity(new Intent(mContext, AnyNoticeActivity.class));

				break;
			case 1010103: // 学习风采
				startActivity(new Intent(mContext, StudyStyleActivity.class));
				break;
			case 1010104: // 欢迎模式
				startActivity(new Intent(mContext, WelcomeModeActivity.class));
				break;
			case 1010105: // 考试模式
				startActivity(new Intent(mContext, ExamModeActivity.class));
				break;
			case 1111111:

				startActivity(new Intent(mContext, HomeSchoolNoteActivity.class));
				break;

			case 1010111:
				start(code, new Intent(mContext, ClassChoosingActivity.class));
				break;
			case 1010110: // 设备管理
				startActivity(new Intent(mContext, DeviceStateActivity.class));
				break;
			case 666: // 考勤统计
				// Three destinations by identity, all through start: leaders get
				// AttanceDetailActivity, students CheckActivity, and any other identity
				// AttanceActivity.
				if (Identity.IdentityType.SCHOOL_LEADER == Identity.getInstance().getIdentity()) {
					start(code, new Intent(mContext, AttanceDetailActivity.class));
				} else if (Identity.IdentityType.STUDENT == Identity.getInstance().getIdentity()) {
					start(code, new Intent(mContext, CheckActivity.class));
				} else {
					start(code, new Intent(mContext, AttanceActivity.class));
				}
				break;

			case 1610111://自定义模式
				start(code, new Intent(mContext, MsgListActivity.class));
				break;

			case 221: //班集体评价
				// Head and subject teachers, matched by role code, go through isOnDuty, which
				// picks the screen once the server answers; leaders and principals open
				// ClassEvaluationActivity at once; any other role gets no screen and no message.
				if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.HEAD_TEACHER.getId())
						|| Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SUBJECT_TEACHER.getId())) {
					isOnDuty();
				} else if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SCHOOL_LEADER.getId())
						|| Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
					startActivity(new Intent(mContext, ClassEvaluationActivity.class));
				}
				break;
			case 222://课堂优化
				// Same parent split as codes 223 and 224, with the class-optimization title and
				// CLASS_OPTIMIZATION type.
				if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
					startActivity(new Intent(mContext, ClassOptimizationActivity.class));
				} else {
					Intent intent1 = new Intent(mContext, EvaluationStatisticsActivity.class);
					intent1.putExtra("title", getString(R.string.class_optimization_statics));
					intent1.putExtra("type", EvaluationStatisticsActivity.CLASS_OPTIMIZATION);
					startActivity(intent1);
				}
				break;



			case 667://班级形象
				start(code, new Intent(getContext(), ClassFormListActivity.class));
				break;

			case 411:
				start(code, new Intent(mContext, ClassTrendActivity.class));
				break;

			case 668:
				start(code,new Intent(getContext(), ScheduleActivity.class));
				break;

			case 423:
				// Leaders and principals browse all teacher archives through start; any other
				// identity opens ArchiveCheckedActivity with its own user id, skipping the
				// no-class check.
				if (Identity.IdentityType.SCHOOL_LEADER == Identity.getInstance().getIdentity()
						|| Identity.IdentityType.PRINCIPAL == Identity.getInstance().getIdentity()){
					start(code,new Intent(mContext,TeacherArchiveActivity.class));
				} else {
					intent = new Intent(mContext, ArchiveCheckedActivity.class);
					intent.putExtra("user_id",User.getInstance().getUserInfo().getUserId());
					startActivity(intent);
				}
				break;

			case 1616:
				intent = new Intent(mContext,WebViewActivity.class);
				// getSchoolId gives a String that must hold a decimal integer, or Integer.valueOf
				// throws NumberFormatException before any screen opens.
				int schoolid = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
				int userid = User.getInstance().getUserInfo().getUserId();
				// Both values come from shared preferences and default to empty; an empty port
				// leaves the head as the bare base URL.
				String head = Tool.getStringFromSharedPreferences(Application.getAppInstance(), "base_url","");
				String port = Tool.getStringFromSharedPreferences(Application.getAppInstance(), "base_url_port","");
				if (!port.isEmpty()) {
					head += ":" + port;
				}
				// With base head H, port P, school 12 and user 34 the page address becomes
				// "H:P/com/syllabusEvaluate/index?schoolId=12&userId=34&role=SCHOOL_LEADER"; the
				// role parameter is the same for every identity.
				String url = head + String.format("/com/syllabusEvaluate/index?schoolId=%s&userId=%s&role=SCHOOL_LEADER",""+schoolid,""+userid);
				intent.putExtra("url",url);
				intent.putExtra("title","走班评价");
				start(code,intent);
				break;

			default:
				// Any code without a case, e.g. one sent by a caller outside the embedded lists,
				// only shows the "coming soon" toast.
				Toast.makeText(mContext, R.string.function_will_be_open_soon,
						Toast.LENGTH_SHORT).show();
				break;
		}

	}

	/**
	 * 打开指定页面，非家长、学生身份且没有班级时打开无数据提示页
	 */
	public void start(int code, Intent intent) {
		// A null intent or code -1, the same value the receiver uses for a missing extra, opens
		// nothing.
		if (intent == null || code == -1)
			return;
		ArrayList<ClassSaveModel> allClassList = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(mContext).getAllTeams();
		Identity.IdentityType type = Identity.getInstance().getIdentity();
		// Parents and students skip the class check entirely, so they reach the screen even when
		// the class list is empty.
		if (type == Identity.IdentityType.PARENT || type == Identity.IdentityType.STUDENT) {
			startActivity(intent);
		} else {
			// Null and empty are treated the same; e.g. a head teacher with no classes tapping 128
			// gets NoDataWarningActivity carrying code 128 instead of the timetable.
			if ((allClassList == null || (allClassList != null && allClassList.isEmpty()))) {
				// The single exception: a subject teacher without classes still opens the screen
				// for code 135.
				if (code == 135 && type == Identity.IdentityType.SUBJECT_TEACHER) {
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, NoDataWarningActivity.class).putExtra("code", code));
				}
			} else {
				startActivity(intent);
			}
		}
	}

	/**
	 * 收到推送后刷新功能列表
	 */
	public void changeNoticeNumWithCode(int code) {

		for (int i = 0; i < gvItem.size(); i++) {
			MainListViewItemBean bean = gvItem.get(i);

		}
		// Redraws every row; it needs gvItem and hgvAdapter set by initMainListView.
		hgvAdapter.notifyDataSetChanged();

	}

	// 是否为值日老师请求方法
	public void isOnDuty() {
		// The dialog is dismissed at the start of both callbacks, before the isAdded check, so it
		// never stays on screen after a reply or a failure.
		waitingDialog.show();
		String url = URLManageUtil.getInstance().isTeacherOnDutyUrl();
		// The request carries the school id and the user id of the signed-in user.
		RequestParams params = URLManageUtil.getInstance().isTeacherOnDutyParams(User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId());

		// The answer arrives later through the listener, so code 221 opens no screen until then,
		// and a failed or rejected request opens none at all.
		HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);

				waitingDialog.dismiss();
				// A fragment that left its screen before the answer came shows and starts nothing.
				if (!isAdded()) {
					return;
				}

				// A null or empty body counts as a server error and only shows a toast.
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> result = new BasicObject<>();
					// The body is read as a result code plus a loosely typed "data" value.
					result.fromJson(responseString.toString(), Object.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// "data" must be a JSON boolean for this cast; true opens
						// ClassEvaluationActivity flagged as the duty teacher, false opens the
						// read-only LookUpEvaluationActivity.
						if ((boolean) result.getData()) {
							startActivity(new Intent(mContext, ClassEvaluationActivity.class).putExtra("is_duty_teacher", true));
						} else {
							startActivity(new Intent(mContext, LookUpEvaluationActivity.class));
						}
					} else {
						// A result code that ServerResult does not accept as success shows a retry
						// toast, and no screen is opened.
						Toast.makeText(getContext(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				waitingDialog.dismiss();
				// Same guard as in onSuccess: once the fragment is detached, the failure shows no
				// toast.
				if (!isAdded()) {
					return;
				}

				Toast.makeText(getContext(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivUserHead:
				// Only the avatar is registered with this listener, so this is the only branch
				// that can run.
				startActivity(new Intent(mContext, PersonalInfoActivity.class));
				break;
		}
	}
}
