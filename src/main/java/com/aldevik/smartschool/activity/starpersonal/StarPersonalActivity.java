/*
 * Shows per-student star rankings for a school. A top tab bar picks one of six ranking types, and
 * a condition row picks the term, the class, grade or child, and the month. Start-up runs a chain
 * where each success callback calls the next step: school years and terms, then the term's months,
 * then (for non-parents) the grade and class tree, and finally the ranking list. Loaded data is
 * cached in maps keyed by the current selection indices, so returning to an earlier choice reuses
 * its list without a request. Paired cur/pre index fields let popups and the failure dialog roll a
 * selection back, and the evaluate action posts to the server and clears the whole ranking cache.
 */
package com.aldevik.smartschool.activity.starpersonal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.StarPersonalListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.incentiveevaluation.Month;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalStudent;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalType;
import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.IncentiveEvaluationTopBar;
import com.aldevik.smartschool.view.SelectChildrenPopupWindow;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectGradePopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class StarPersonalActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext = this;

    private    WaveView btnTitleLeft;
    private    ImageButton ivTitleLeft;
    private    TextView tvTitle;
    private    Button btnEvaluate;
    private    LinearLayout llTopBar;
    private    TextView tvTitleRightSecond;
    private    ListView lvData;
    private    TextView tvTabName;
    private    TextView tvTime;
    private    TextView tvSubTitleGradeTeam;
    private    LinearLayout llCondition;

    /**
     * Which condition tab (1 to 3) opened the popup now showing, so each dismiss listener can
     * clear that tab's selected state; -1 while no popup is open.
     */
    private int currentTab = -1;

    private WaveView reconnectBtn;
    private TextView warmText;
    private View warmView;

    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;

    public static final String PARAMS_KEY_YEAR_DATAS = "year_datas";
    /**
     * Indexed by the year's position in yearDatas. initData fills it with one null per year, and
     * getClassData replaces a slot with that year's grade list the first time the year is used, so
     * a null slot means not yet loaded.
     */
    private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;// 班级信息的可能变化的数据源

    private SelectSchoolYearPopupWindow selectSchoolYearPop;
    private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
    private SelectChildrenPopupWindow selectChildrenPop;
    private SelectGradePopupWindow selectGradePop; // 选择年级
    private SelectWeekPopupWindow selectMonthPop;

    /**
     * Month lists per term, keyed by getCurrentMonthKey (year index then term index). A parent
     * switching to a child at another school clears it, because the same indices then refer to
     * that school's terms.
     */
    private HashMap<String, ArrayList<Month>> monthsMap = new HashMap<String, ArrayList<Month>>();

    private CMProgressDialog cmpDialog;

    // 小明星之星适配器
    private StarPersonalListAdapter adapter;
    /**
     * Ranking lists keyed by getCurrentClassStarPersonalKey, so each combination of type, term,
     * target and (where the key uses it) month is fetched once; evaluate clears the whole map.
     */
    private  HashMap<String, ArrayList<StarPersonalStudent>> studentMap = new HashMap<String, ArrayList<StarPersonalStudent>>();

    /**
     * Filled only for the parent role, from the shared Children list; curChild and preChild index
     * into it.
     */
    private ArrayList<ChildrenWithSchool> childrens;

    /**
     * Six entries built in init with codes "1" to "6", so types.get(curType - 1) is the entry of
     * the selected tab.
     */
    private List<StarPersonalType> types;
    private IncentiveEvaluationTopBar topBar;
    /**
     * Selected ranking type, 1 to 6, always the top bar index plus one. Types 1 and 4 target a
     * class, 2 and 5 a grade, and 3 and 6 the whole school; changeTabByType shows the month tab
     * for 1 to 3 and hides it for 4 to 6.
     */
    private int curType = 1;

    /**
     * The cur* indices are the live selection. The pre* indices hold the last selection whose data
     * loaded, and are copied from cur* only after a successful load or a committed pick, so a
     * cancelled popup or a failed load can restore them.
     */
    private int curYearIndex; // 年份下标
    private int curTermIndex; // 学期下标
    private int preYearIndex; // 用来当学年学期选择取消时数据的回滚
    private int preTermIndex;
    private int curGrade;//年级班级选择中的年级下标
    private int preGrade;
    private int curTeam;//当前年级下班级的下标
    private int preTeam;
    private int curMonth;//用于记录当前月份下标
    private int preMonth;
    private int curGradeIndex;//年级模式下的年级下标
    private int preGradeIndex;//用来作年级下选择取消时数据回滚
    private int curChild;	//家长模式 孩子下标
    private int preChild;	//用来作孩子选择取消时数据回滚
    /**
     * Set only when months come from the server, to the index of the month flagged current;
     * month-based types treat later months as not yet evaluable.
     */
    private int systemCurrentMonth;//系统当前月份下标
    /**
     * Position of the term flagged current, found in initData; evaluation is allowed only while
     * curYearIndex and curTermIndex equal these.
     */
    private int validYearIndex;//系统当前生效的学年学期的年份下标
    private int validTermIndex;//系统当前生效的学年学期的学期下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_personal);

        init();
    }

    /**
     * Binds the views, sets up role-dependent controls, builds the six ranking types and the tab
     * bar, then starts the load chain with getSchoolYearData. For a parent with no children the
     * chain never starts and the list stays empty.
     */
    public void init() {
        Resources res = getResources();

        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnEvaluate = (Button) findViewById(R.id.btnEvaluate);
        llTopBar = (LinearLayout) findViewById(R.id.llTopBar);
        tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);
        lvData = (ListView) findViewById(R.id.lvData);
        tvTabName = (TextView) findViewById(R.id.tvTabName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvSubTitleGradeTeam = (TextView) findViewById(R.id.tvSubTitleGradeTeam);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);

        tvTitle.setText(res.getString(R.string.star_personal_title));
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        tvSubTitleGradeTeam.setVisibility(View.GONE);
        tvTitleRightSecond.setText(res.getString(R.string.redbanner_setting));
        tvTitleRightSecond.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.selector_setting), null, null);
        llCondition.setBackgroundResource(R.color.color_star_personal_sub_title);

        // The adapter is attached empty; getList and evaluate later pass it each list together
        // with the isNeedTeam flag.
        adapter = new StarPersonalListAdapter(mContext);
        lvData.setAdapter(adapter);

        ivTitleLeft.setOnClickListener(this);
        btnEvaluate.setOnClickListener(this);
        tvTitleRightSecond.setOnClickListener(this);

        // Parents get no click listener on the term tab, so they cannot change the term.
        if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
            rlTab1.setOnClickListener(this);

            tvTitleRightSecond.setVisibility(View.VISIBLE);
        }

        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);

        // The user cannot cancel the progress dialog, so every request path, failure callbacks
        // included, has to dismiss it.
        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // Both resource arrays must hold at least six items, since the loop reads indices 0 to 5.
        String[] tabs = res.getStringArray(R.array.star_personal_tabs);
        String[] tabsPinYin = res.getStringArray(R.array.star_personal_tabs_pinyin);
        types = new ArrayList<StarPersonalType>();
        for (int i = 0; i < 6; i++) {
            StarPersonalType type = new StarPersonalType();
            // Codes "1" to "6" match curType and the codes that getIconByCode accepts.
            type.setType((i + 1) + "");
            type.setTypeName(tabs[i]);
            type.setPinYinName(tabsPinYin[i]);

            types.add(type);
        }
        // 初始化顶部横向导航栏
        topBar = new IncentiveEvaluationTopBar(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        topBar.setLayoutParams(lp);
        llTopBar.addView(topBar);

        topBar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {

            @Override
            public void onTabChange(int toIndex) {
                // Comparing with curType first means that reselecting the tab already shown does
                // not reload.
                if (curType != toIndex + 1) {
                    curType = toIndex + 1;

                    // The grade/class subtitle follows isNeedTeam: it is visible for every type
                    // except 1 and 4.
                    if (isNeedTeam()) {
                        if (tvSubTitleGradeTeam.getVisibility() != View.VISIBLE) {// 需恢复
                            tvSubTitleGradeTeam.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tvSubTitleGradeTeam.getVisibility() == View.VISIBLE) {// 需隐藏
                            tvSubTitleGradeTeam.setVisibility(View.GONE);
                        }
                    }


                    // 刷新ListView
                    tvTabName.setText(types.get(toIndex).getTypeName());
                    // Until the school-year response arrives, yearDatas is null and getList cannot
                    // build a request, so only curType is recorded; the chain started in init
                    // later loads the list for the new type.
                    if (yearDatas != null) {
                        getList();
                    }
                }
            }
        });
        for (int i = 0; i < types.size(); i++) {
            topBar.addItem(getIconByCode(mContext, types.get(i).getType()), types.get(i).getTypeName());
        }
        // 横向滚动栏适配
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /**
                 * 适配设定宽度
                 */
                topBar.finishAdd();
                // finishAdd needs laid-out widths, so it runs in the first global layout pass, and
                // the listener then removes itself so later layouts do not repeat it.
                topBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Index 0 maps to type 1, which is the starting curType, so even if this reaches the tab
        // listener it requests nothing.
        topBar.setSelectedIndex(0);

        // This overrides the visibility set earlier for non-parents. The settings entry and the
        // evaluate row appear only for school leaders and principals, and other roles get
        // INVISIBLE so the title keeps its layout space.
        if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SCHOOL_LEADER.getId())
                || Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
            findViewById(R.id.llButton).setVisibility(View.VISIBLE);
            tvTitleRightSecond.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llButton).setVisibility(View.GONE);
            tvTitleRightSecond.setVisibility(View.INVISIBLE);
        }

        // 提示View
        initNoticeView();


//    	  select year term
        if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
            // Parents start from the selected child's school and see no arrow on the term tab.
            // Every other role starts from its own school id.
            tvTab1.setCompoundDrawables(null, null, null, null);
            childrens = (ArrayList<ChildrenWithSchool>) Children.getInstance().getChildrenList();
            if(childrens != null && childrens.size() > 0) {
                initSelectChildrenPop();
                tvTab2.setText(childrens.get(curChild).getName());
                getSchoolYearData(childrens.get(curChild).getSchoolId() + "");
            }
        } else {
//    	  		校级/教师/园级管理员获取本校本学年 学期
            getSchoolYearData(User.getInstance().getUserInfo().getSchoolId());
        }
    }

    /**
     * 填充界面配置
     */
    private void initNoticeView() {
        // Builds the retry view that replaces the content after any failed request. Its reconnect
        // button reruns the same start-up branch as init, so the whole chain restarts from school
        // years.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    tvTab1.setCompoundDrawables(null, null, null, null);
                    childrens = (ArrayList<ChildrenWithSchool>) Children.getInstance().getChildrenList();
                    if(childrens != null && childrens.size() > 0) {
                        initSelectChildrenPop();
                        tvTab2.setText(childrens.get(curChild).getName());
                        getSchoolYearData(childrens.get(curChild).getSchoolId() + "");
                    }
                } else {
//    	  		校级/教师/园级管理员获取本校本学年 学期
                    getSchoolYearData(User.getInstance().getUserInfo().getSchoolId());
                }
            }
        });

        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // A zero height with weight 1 lets the retry view take the remaining space in the root
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0f;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Brings the condition row in line with curType: month tab visibility, a locked term tab for
     * parents, the label and arrow on the second tab, and the evaluate button state. getList calls
     * this first every time, so the row always matches the list being shown.
     */
    public void changeTabByType(int type) {
        Resources res = getResources();
        switch (type) {
            case 1:// 班级
                if(rlTab3.getVisibility() != View.VISIBLE) {
                    rlTab3.setVisibility(View.VISIBLE);
                }

                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab1.setEnabled(false);

                    if(childrens != null && !childrens.isEmpty() && childrens.get(curChild) != null) {
                        tvTab2.setText(childrens.get(curChild).getName());
                    }
                } else {
                    // Each level is null- and empty-checked before the class name is read, because
                    // a gradeDatas slot stays null until getClassData loads that year; curGrade
                    // and curTeam must lie within their lists.
                    if(gradeDatas != null && !gradeDatas.isEmpty() && gradeDatas.get(curYearIndex)!= null && !gradeDatas.get(curYearIndex).isEmpty()
                            && gradeDatas.get(curYearIndex).get(curGrade) != null
                            && gradeDatas.get(curYearIndex).get(curGrade).getTeamList() != null && !gradeDatas.get(curYearIndex).get(curGrade).getTeamList().isEmpty() 
                            && gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam) != null){
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                    }
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                    rlTab1.setEnabled(true);
                    
                    // Month-based types allow evaluation only in the current term and up to the
                    // current month. For example, with systemCurrentMonth 2, picking month 3
                    // disables the button and picking month 1 enables it.
                    if(curMonth<=systemCurrentMonth && curYearIndex==validYearIndex && curTermIndex==validTermIndex ){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                }
                tvTab2.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                rlTab2.setEnabled(true);
                break;
            case 2:// 年级
                if(rlTab3.getVisibility() != View.VISIBLE) {
                    rlTab3.setVisibility(View.VISIBLE);
                }

                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab1.setEnabled(false);

                    if(childrens != null && !childrens.isEmpty() && childrens.get(curChild) != null) {
                        tvTab2.setText(childrens.get(curChild).getName());
                    }
                } else {
                    if(gradeDatas != null && !gradeDatas.isEmpty() && gradeDatas.get(curYearIndex) != null && !gradeDatas.get(curYearIndex).isEmpty() &&
                            gradeDatas.get(curYearIndex).get(curGradeIndex) != null) {
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                    }
                    
                    if(curMonth<=systemCurrentMonth && curYearIndex== validYearIndex && curTermIndex== validTermIndex){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                    
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                    rlTab1.setEnabled(true);
                }
                tvTab2.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                rlTab2.setEnabled(true);
                break;
            case 3:// 全校
                if(rlTab3.getVisibility() != View.VISIBLE) {
                    rlTab3.setVisibility(View.VISIBLE);
                }

                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab1.setEnabled(false);

                    if(childrens != null && !childrens.isEmpty() && childrens.get(curChild) != null) {
                        tvTab2.setText(childrens.get(curChild).getName());
                    }
                } else {
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                    rlTab1.setEnabled(true);

                    // The school-wide type has no second-level choice, so the second tab shows a
                    // fixed label, loses its arrow and is disabled.
                    tvTab2.setText("全校");
                    tvTab2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab2.setEnabled(false);


                    if(curMonth<=systemCurrentMonth && curYearIndex == validYearIndex && curTermIndex == validTermIndex){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                }
                break;
            case 4:// 班级
                if(rlTab3.getVisibility() == View.VISIBLE) {
                    rlTab3.setVisibility(View.GONE);
                }

                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    if(childrens != null && !childrens.isEmpty() && childrens.get(curChild) != null) {
                        tvTab2.setText(childrens.get(curChild).getName());
                    }
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab1.setEnabled(false);
                } else {
                    if(gradeDatas != null && !gradeDatas.isEmpty() && gradeDatas.get(curYearIndex)!= null && !gradeDatas.get(curYearIndex).isEmpty()
                            && gradeDatas.get(curYearIndex).get(curGrade) != null
                            && gradeDatas.get(curYearIndex).get(curGrade).getTeamList() != null && !gradeDatas.get(curYearIndex).get(curGrade).getTeamList().isEmpty() 
                            && gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam) != null){
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                    }
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                    rlTab1.setEnabled(true);
                    
                    // Term-based types do not depend on the month, so only the term has to be the
                    // current one.
                    if( curYearIndex == validYearIndex && curTermIndex== validTermIndex ){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                    
                }
                tvTab2.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                rlTab2.setEnabled(true);
                break;
            case 5:// 年级
                if(rlTab3.getVisibility() == View.VISIBLE) {
                    rlTab3.setVisibility(View.GONE);
                }

                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    if(childrens != null && !childrens.isEmpty() && childrens.get(curChild) != null) {
                        tvTab2.setText(childrens.get(curChild).getName());
                    }
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab1.setEnabled(false);
                } else {
                    if(gradeDatas != null && !gradeDatas.isEmpty() && gradeDatas.get(curYearIndex) != null && !gradeDatas.get(curYearIndex).isEmpty()
                            && gradeDatas.get(curYearIndex).get(curGradeIndex) != null) {
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                    }
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                    rlTab1.setEnabled(true);
                    
                    if(curYearIndex == validYearIndex && curTermIndex== validTermIndex){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                }
                tvTab2.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                rlTab2.setEnabled(true);
                break;
            case 6:// 全校
                if(rlTab3.getVisibility() == View.VISIBLE) {
                    rlTab3.setVisibility(View.GONE);
                }

                if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab1.setEnabled(false);

                    if(childrens != null && !childrens.isEmpty() && childrens.get(curChild) != null) {
                        tvTab2.setText(childrens.get(curChild).getName());
                    }
                } else {
                    tvTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.wk_selector_condition_tab_icon), null);
                    rlTab1.setEnabled(true);

                    tvTab2.setText("全校");
                    tvTab2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rlTab2.setEnabled(false);
                    
                    if(curYearIndex== validYearIndex && curTermIndex== validTermIndex){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the child picker used by parents. Picking the same child only closes the popup.
     * Another child at the same school reuses the loaded terms and months and only reloads the
     * list, which is cached per child because the key includes curChild.
     */
    public void initSelectChildrenPop(){
        selectChildrenPop = new SelectChildrenPopupWindow<ChildrenWithSchool>(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(curChild == position){
                    selectChildrenPop.dismiss();
                }else{
                    // This is computed before curChild changes, so it compares the old child's
                    // school with the tapped child's school; both ids are compared as strings.
                    boolean sameSchool = (childrens.get(curChild).getSchoolId() + "").equals(childrens.get(position).getSchoolId() + "");
                    curChild = position;
                    // A child pick is committed at once, without waiting for its data to load.
                    preChild = curChild;

                    tvTab2.setText(childrens.get(curChild).getName());
                    selectChildrenPop.dismiss();

                    if (sameSchool) {
                        getList();
                    } else {
                        // Another school has its own years, terms and months, so they are loaded again.
                        monthsMap.clear();
                        getSchoolYearData(childrens.get(curChild).getSchoolId() + "");
                    }
                }
            }
        });
        // Clears the highlight of whichever tab opened this popup and resets currentTab; each
        // popup repeats this same block.
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    default:
                        break;
                }
                currentTab = -1;
            }
        });

        selectChildrenPop.setData(childrens);
    }

    /**
     * Dispatches the title and condition-row clicks; each condition tab marks itself selected and
     * records currentTab before its popup opens, so the dismiss listener can undo the highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEvaluate:// 开始评定
                evaluate();
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.rlTab1:// 调出选择学年学期popu
                currentTab = 1;
                rlTab1.setSelected(true);
                showSchoolYearPop();
                break;
            // Parents always get the child picker. Other roles get the class picker for types 1
            // and 4 and the grade picker for 2 and 5. For types 3 and 6 non-parents get nothing,
            // and changeTabByType disables this tab in that case.
            case R.id.rlTab2:// 调出选择孩子/年级班级/年级popu
                currentTab = 2;
                rlTab2.setSelected(true);
                if(curType == 1 || curType == 4){
                    if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                        showSelectChildrenPop();
                    } else {
                        showGradeAndTeamPop();
                    }
                }else if(curType == 2 || curType == 5){
                    if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                        showSelectChildrenPop();
                    } else {
                        showSelectGradePop();
                    }
                }else if(curType == 3 || curType == 6){
                    if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                        showSelectChildrenPop();
                    }
                }
                break;
            case R.id.rlTab3:// 调出选择月份popu
                currentTab = 3;
                rlTab3.setSelected(true);
                showWeekPop();
                break;
            // Opens the settings screen for the selected term, passing its term code as the
            // "termCode" extra; the guard returns while the years or the selected term's code are
            // missing.
            case R.id.tvTitleRightSecond: {
                if(yearDatas == null || yearDatas.isEmpty() || yearDatas.get(curYearIndex).getSchoolTermlist() == null ||
                        yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode() == null) {
                    return;
                }

                String termCode = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode();
                startActivity(new Intent(mContext, StarPersonalSettingActivity.class)
                        .putExtra("termCode", termCode));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps a type code "1" to "6" to its tab icon; any other code returns null, and a null code
     * throws on equals.
     */
    public static Drawable getIconByCode(Context context, String code) {
        Resources res = context.getResources();
        Drawable drawable = null;
        if (code.equals("1")) {
            drawable = res.getDrawable(R.drawable.ic_team_star_month);
        } else if (code.equals("2")) {
            drawable = res.getDrawable(R.drawable.ic_grade_star_month);
        } else if (code.equals("3")) {
            drawable = res.getDrawable(R.drawable.ic_school_star_month);
        } else if (code.equals("4")) {
            drawable = res.getDrawable(R.drawable.ic_team_star_term);
        } else if (code.equals("5")) {
            drawable = res.getDrawable(R.drawable.ic_grade_star_term);
        } else if (code.equals("6")) {
            drawable = res.getDrawable(R.drawable.ic_school_star_term);
        }

        return drawable;
    }

    /**
     * Does nothing before initSelectChildrenPop has run or while the popup is already showing;
     * every picker drops down under the condition row.
     */
    public void showSelectChildrenPop(){
        if(selectChildrenPop != null && !selectChildrenPop.isShowing() ){
            selectChildrenPop.showAsDropDown(llCondition);
        }
    }

    public void showSelectGradePop(){
        if(selectGradePop != null && !selectGradePop.isShowing() ){
            selectGradePop.showAsDropDown(llCondition);
        }
    }

    /**
     * Created at most once, and only if gradeDatas exists by then. initData calls it after filling
     * gradeDatas with null slots, so it is created there. Picking another grade commits
     * curGradeIndex and preGradeIndex at once and reloads the list.
     */
    public void initSelectGradePopupWindow() {
        if (gradeDatas != null && gradeDatas.size() > 0 && selectGradePop == null) {
            selectGradePop = new SelectGradePopupWindow(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (curGradeIndex == position) {
                        selectGradePop.dismiss();
                    } else {
                        curGradeIndex = position;
                        preGradeIndex = curGradeIndex;

                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                        selectGradePop.dismiss();

                        getList();
                    }
                }
            });
            selectGradePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (currentTab) {
                        case 1:
                            rlTab1.setSelected(false);
                            break;
                        case 2:
                            rlTab2.setSelected(false);
                            break;
                        case 3:
                            rlTab3.setSelected(false);
                            break;
                        default:
                            break;
                    }
                    currentTab = -1;
                }
            });
        }
    }

    /**
     * Terms are picked through OnTermSelectListener; the item listener passed to the constructor
     * does nothing. A new term resets the other indices, updates the label and the button, and
     * restarts the chain through getMonth. The pre fields stay untouched so a failed load can
     * return to the last loaded term.
     */
    public void initSelectYearPopupWindow() {
        selectSchoolYearPop = new SelectSchoolYearPopupWindow(this, yearDatas, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }, curYearIndex, curTermIndex);
        selectSchoolYearPop.setOnTermSelectListener(new SelectSchoolYearPopupWindow.OnTermSelectListener() {
            @Override
            public void onTermSelected(int yearPosition, int termPosition) {

                if (curYearIndex == yearPosition && curTermIndex == termPosition) {
                    selectSchoolYearPop.dismiss();
                } else {
                    curYearIndex = yearPosition;
                    curTermIndex = termPosition;
                    // Indices from the old term may not exist in the new one, so they all restart
                    // at the first entry; getMonth then moves curMonth to the flagged month if
                    // there is one.
                    curGrade = 0;
                    curTeam = 0;
                    curMonth = 0;
                    curGradeIndex = 0;
                    curChild = 0;

                    // The tab label is the year name followed directly by the term name.
                    tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());

                    if (curYearIndex == validYearIndex && curTermIndex == validTermIndex) {
                        btnEvaluate.setEnabled(true);
                        btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    } else {
                        btnEvaluate.setEnabled(false);
                        btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }

                    selectSchoolYearPop.dismiss();
                    getMonth();
                }
            }
        });
        selectSchoolYearPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    default:
                        break;
                }
                currentTab = -1;
            }
        });
    }

    /**
     * Two-level picker. A grade tap only moves curGrade (resetting curTeam), and a class tap
     * commits the pair. The dismiss listener copies preGrade and preTeam back, so browsing to a
     * grade and closing without a class leaves the selection unchanged.
     */
    public void initSelectGradeAndTeamPopupWindow() {
        selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择年级
                if (curGrade != position) {
                    curGrade = position;
                    curTeam = 0;
                }
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curTeam = position;

                // The pre fields are set before dismiss because dismiss copies them back into cur;
                // in the other order the pick would be undone. getList also runs before dismiss,
                // so it uses the new indices.
                preGrade = curGrade;
                preTeam = curTeam;

                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                getList();
                selectGradeAndTeamPop.dismiss();
            }
        });

        selectGradeAndTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    default:
                        break;
                }
                currentTab = -1;

                curGrade = preGrade;
                curTeam = preTeam;
            }
        });
    }

    private void initSelectWeekPop() {
        selectMonthPop = new SelectWeekPopupWindow<Month>(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the month already chosen does nothing and leaves the popup open
                // until it is dismissed. A new month is committed to preMonth at once and uses the
                // same button rule as changeTabByType.
                if (curMonth != position) {
                    curMonth = position;
                    preMonth = curMonth;
                    
                    if(curMonth<=systemCurrentMonth && curYearIndex==validYearIndex && curTermIndex==validTermIndex){
                    	btnEvaluate.setEnabled(true);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.app_color));
                    }else{
                    	btnEvaluate.setEnabled(false);
                    	btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                    }
                    
                    tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());
                    selectMonthPop.dismiss();
                    getList();
                }
            }
        });
        selectMonthPop.setTitle("选择月份");
        selectMonthPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    default:
                        break;
                }
                currentTab = -1;
            }
        });
    }

    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;

    public void showSchoolYearPop() {// 显示选择学年学期popu
        if (selectSchoolYearPop != null && !selectSchoolYearPop.isShowing()) {
            selectSchoolYearPop.showAsDropDown(llCondition);
        }
    }

    /**
     * Passes the pre values so the popup highlights the committed class rather than a grade that
     * was browsed and then cancelled; the gradeDatas slot for the current year must already be
     * loaded.
     */
    public void showGradeAndTeamPop() { // 显示选择年级班级popu
        if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing()) {
            selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex), preGrade, preTeam);
            selectGradeAndTeamPop.showAsDropDown(llCondition);
        }
    }

    public void showWeekPop() { // 显示选择月份popu
        if (selectMonthPop != null && !selectMonthPop.isShowing()) {
            selectMonthPop.showAsDropDown(llCondition);
        }
    }

    /**
     * showDialog replaces the prompt text and description before each show; the image, text colour
     * and button text set here stay.
     */
    public void initSuccessDialog() {
        Resources res = getResources();

        successDialog = new CommonPromptDialog(this);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
    }

    public void initFailedDialog() {
        Resources res = getResources();

        failedDialog = new CommonPromptDialog(this);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
    }

    private CommonPromptDialog successDialog;
    private CommonPromptDialog failedDialog;

    /**
     * Shows nothing before initData has created the dialogs, or while the chosen dialog is already
     * visible.
     */
    public void showDialog(boolean success, String prompt, String des) {
        if (success) {
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.setPromptText(prompt);
                successDialog.setPromptDescription(des);
                successDialog.show();
            }
        } else {
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.setPromptText(prompt);
                failedDialog.setPromptDescription(des);
                failedDialog.show();
            }
        }
    }

    /**
     * Non-cancellable dialog for missing data. Confirming closes the screen when years or terms
     * are missing, or when the selected term is the one flagged current. Otherwise it restores the
     * last loaded term, month and target from the pre fields and redisplays them with getList.
     */
    private void showNoticeDlg(String description) {
        final CommonPromptDialog noticeDlg = new CommonPromptDialog(this);
        noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
        noticeDlg.setPromptText(getString(R.string.query_failed));
        noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
        noticeDlg.setPromptDescription(description);
        noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
        noticeDlg.setCancelable(false);
        noticeDlg.setConfirmListener(new CommonPromptDialog.ConfirmListener() {
            @Override
            public void onEnsure() {
                if (yearDatas != null && yearDatas.size() > 0 &&
                        yearDatas.get(curYearIndex).getSchoolTermlist() != null &&
                        yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                    if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())) {// 结束当前页回到上一页
                        finish();
                    } else {// 回退上一学年学期

                        // The month rolls back with the term because the monthsMap key is built
                        // from curYearIndex and curTermIndex.
                        curYearIndex = preYearIndex;
                        curTermIndex = preTermIndex;
                        curMonth = preMonth;
                        // 上一次的选择也没有加载成功时，回到上个界面
                        if (monthsMap.get(getCurrentMonthKey()) == null || (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) && gradeDatas.get(curYearIndex) == null)) {
                            finish();
                            return;
                        }

                        // Both popups are reset to the restored selection so they stop showing the
                        // failed choice.
                        selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
                        selectSchoolYearPop.refresh();

//                            月份
                        selectMonthPop.setData(monthsMap.get(getCurrentMonthKey()), curMonth);

                        if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                            curChild = preChild;
                            tvTab2.setText(childrens.get(curChild).getName());
                        } else {
//                                班级
                            curGrade = preGrade;
                            curTeam = preTeam;

                            curGradeIndex = preGradeIndex;
                            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                        }

                        tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                        tvTab3.setText(monthsMap.get(getCurrentMonthKey()).get(curMonth).getName());

                        getList();
                    }
                } else {
                    finish();
                }
            }
        });
        noticeDlg.show();
    }

//    网络请求
    /**
     * 获取学年学期
     */
    private void getSchoolYearData(String schoolId) {
        // First step of the load chain. On success initData picks the current term and continues;
        // an empty, unsuccessful or failed response hides the content, shows the retry view and
        // dismisses progress.
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getSchoolTermListUrl();
        RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(schoolId);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                    return;
                }

                // BasicList parses the response wrapper, and the result code is checked through
                // ServerResult before getData is used.
                BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
                obj.fromJson(response, SchoolYear.class);
                if (ServerResult.isRequestSuccess(obj.getResult())) {//success
                    yearDatas = (ArrayList<SchoolYear>) obj.getData();

                    initData();
                } else {//failed
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }

    private ArrayList<SchoolYear> yearDatas;

    /**
     * Finds the first term flagged "1" as current, scanning years in order. If no term is flagged,
     * the indices keep their earlier values (0 on the first start). It then prepares per-year
     * grade slots, syncs the pre fields, builds the popups and dialogs, labels the term tab and
     * continues with getMonth.
     */
    private void initData() {
        if (yearDatas != null && yearDatas.size() > 0) {

//                修改默认 学年学期为生效的学年学期
            for (int i = 0; i < yearDatas.size(); i++) {
                boolean flag = false;
                final ArrayList<SchoolTerm> schoolTermlist = yearDatas.get(i).getSchoolTermlist();
                if (schoolTermlist != null && !schoolTermlist.isEmpty()) { // 有学期列表
                    for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
                        if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {// 是当前学期
                            curYearIndex = i;
                            validYearIndex = i;
                            curTermIndex = j;
                            validTermIndex = j;
                            flag = true;
                            break;
                        }
                    }
                }
                // Scanning stops at the first flagged term, so any later flagged term is ignored.
                if (flag) {
                    break;
                }
            }

            // The chosen year must have terms; otherwise the notice dialog appears, and its
            // confirm path closes the screen because no term is available.
            if (yearDatas.get(curYearIndex).getSchoolTermlist() != null
                    && yearDatas.get(curYearIndex).getSchoolTermlist().size() > 0) {
                gradeDatas = new ArrayList<ArrayList<ClassDataModel.GradeModel>>();
                // One null slot per year makes gradeDatas.get(curYearIndex) valid for any year
                // index, with null meaning not fetched.
                for (int i = 0; i != yearDatas.size(); i++) {
                    gradeDatas.add(null);
                }

                preYearIndex = curYearIndex;
                preTermIndex = curTermIndex;

                preGrade = curGrade;
                preTeam = curTeam;

                preMonth = curMonth;
                preGradeIndex = curGradeIndex;

                initSelectYearPopupWindow();
                initSelectGradeAndTeamPopupWindow();
                initSelectWeekPop();

                initFailedDialog();
                initSuccessDialog();

                initSelectGradePopupWindow();

                tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
                getMonth();
            } else {
                showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
            }
        } else {
            showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
        }
    }

    /**
     * Makes sure the selected year's grade/class tree is loaded, then calls getList. A cached slot
     * skips the request, and a fetched list is stored at curYearIndex. Both paths fill both
     * pickers, label the second tab and commit every pre field, because the selection has now
     * loaded.
     */
    private void getClassData(String schoolYear) {
        if (gradeDatas.get(curYearIndex) != null) {
            if(curType == 1 || curType == 4) {
                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
            } else {
                tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
            }
            selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));
            selectGradePop.setData(gradeDatas.get(curYearIndex));

            preYearIndex = curYearIndex;
            preTermIndex = curTermIndex;

            preGrade = curGrade;
            preTeam = curTeam;

            preMonth = curMonth;
            preGradeIndex = curGradeIndex;

            getList();
            return;
        }

        cmpDialog.show();
        String url = URLManageUtil.getInstance().getTeacherTeamListUrl();
        String role = "";
        // Principals request the tree with the school leader role code; every other role sends its
        // own code.
        if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
            role = Identity.IdentityType.SCHOOL_LEADER.getId();
        } else {
            role = Identity.getInstance().getCurrentRoleInfo().getCode();
        }
        RequestParams params = URLManageUtil.getInstance().getTeacherTeamListParams(User.getInstance().getUserInfo().getSchoolId(),
                schoolYear, User.getInstance().getUserInfo().getUserId(), role);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                    return;
                }

                BasicList<ClassDataModel.GradeModel> obj = new BasicList<ClassDataModel.GradeModel>();
                obj.fromJson(response, ClassDataModel.GradeModel.class);
                if (ServerResult.isRequestSuccess(obj.getResult())) {//success
                    ArrayList<ClassDataModel.GradeModel> grades = (ArrayList<ClassDataModel.GradeModel>) obj.getData();
                    // An empty result, or no classes under the grade at curGrade, counts as no
                    // data: the notice dialog is shown and nothing is stored.
                    if (grades == null || grades.size() <= 0
                            || grades.get(curGrade).getTeamList() == null
                            || grades.get(curGrade).getTeamList().size() <= 0) {
                        cmpDialog.dismiss();
                        showNoticeDlg(getString(R.string.query_no_class_data));
                    } else {
                        gradeDatas.set(curYearIndex, grades);

                        selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));
                        selectGradePop.setData(gradeDatas.get(curYearIndex));

                        // Types 3 and 6 leave the second tab alone, because changeTabByType gives
                        // it a fixed label.
                        if(curType == 1 || curType == 4) {
                            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                        } else if(curType == 2 || curType == 5){
                            tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                        }

                        preYearIndex = curYearIndex;
                        preTermIndex = curTermIndex;

                        preGrade = curGrade;
                        preTeam = curTeam;

                        preMonth = curMonth;
                        preGradeIndex = curGradeIndex;

                        getList();
                    }
                } else {//failed
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }

    /**
     * Loads the months of the selected term and moves on: parents go straight to getList, others
     * go through getClassData. Cached months are reused by key; otherwise they are fetched by the
     * term's begin and finish dates.
     */
    public void getMonth() {
        cmpDialog.show();
        ArrayList<Month> months = monthsMap.get(getCurrentMonthKey());
        // On the cached path curMonth moves to the flagged month if there is one and otherwise
        // keeps its value (0 after a term change); systemCurrentMonth is not changed here.
        if(months != null) {
            for(int i = 0; i < months.size(); i++) {
                if(months.get(i).getIsCurrent() == 1) {
                    curMonth = i;
                    break;
                }
            }
            tvTab3.setText(months.get(curMonth).getName());
            selectMonthPop.setData(months, curMonth);

            // For parents the target comes from the child, so the grade slot is used only if
            // present, and the pre fields are committed only in that case.
            if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                if(gradeDatas.get(curYearIndex)!= null) {
                    if(curType == 1 || curType == 4) {
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
                    } else {
                        tvTab2.setText(gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeName());
                    }

                    selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));
                    selectGradePop.setData(gradeDatas.get(curYearIndex));

                    preYearIndex = curYearIndex;
                    preTermIndex = curTermIndex;

                    preGrade = curGrade;
                    preTeam = curTeam;

                    preMonth = curMonth;
                    preGradeIndex = curGradeIndex;
                }

                getList();
            } else {
                // Non-parents need the grade tree before the list, so the chain continues with the
                // year's schoolYear value.
                getClassData(yearDatas.get(curYearIndex).getSchoolYear());
            }
        } else {
            SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
            String url = URLManageUtil.getInstance().getMonthListByTermUrl();
            // The server returns the months falling between the term's begin and finish dates.
            RequestParams params = URLManageUtil.getInstance().getMonthListByTermParams(curTerm.getBeginDate(), curTerm.getFinishDate());
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (responseString == null || TextUtils.isEmpty(responseString)) {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                        return;
                    }

                    BasicList<Month> obj = new BasicList<Month>();
                    obj.fromJson(responseString, Month.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) {//success
                        ArrayList<Month> months = (ArrayList<Month>) obj.getData();
                        if (months == null || months.size() <= 0) {
                            cmpDialog.dismiss();
                            showNoticeDlg(getString(R.string.query_no_month_data));
                        } else {
                            // Stored under the key of the term that was requested, before any
                            // index changes.
                            monthsMap.put(getCurrentMonthKey(), months);

                            for(int i = 0; i < months.size(); i++) {
                                if(months.get(i).getIsCurrent() == 1) {
                                    curMonth = i;
                                    // systemCurrentMonth takes the flagged month's index for this
                                    // term; if no month is flagged, both fields keep their earlier
                                    // values.
                                    systemCurrentMonth = curMonth;
                                    break;
                                }
                            }
                            selectMonthPop.setData(months, curMonth);
                            tvTab3.setText(months.get(curMonth).getName());

                            if(Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                                getList();
                            } else {
                                getClassData(yearDatas.get(curYearIndex).getSchoolYear());
                            }
                        }
                    } else {//failed
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        cmpDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        }
    }
    /**
     * Shows the shared no-data view with its image resized to 210 by 210 (LayoutParams sizes are
     * pixels) and a fixed description.
     */
    private void showQueryFailedView() {
        View view = findViewById(R.id.view_no_data);
        ImageView ivNoData = (ImageView) view.findViewById(R.id.img_common_no_data_head);
        ivNoData.setLayoutParams(new LinearLayout.LayoutParams(210, 210));
        TextView tv = (TextView) view.findViewById(R.id.tv_common_no_data_des);
        tv.setText(R.string.no_related_data);
        view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Example: year index 1 and term index 0 give the key "10".
     */
    private String getCurrentMonthKey() {
        // 当前学年学期组成的key
        return curYearIndex + "" + curTermIndex;
    }

    /**
     * The studentMap key is the type's pinyin name followed by the indices that pick its target.
     * For non-parents, type 1 adds year, term, grade, team and month; 2 adds year, term, grade
     * index and month; 3 adds year, term and month; 4 adds year, term, grade and team; 5 adds
     * year, term and grade index; 6 adds year and term. Parents add year, term and child, plus the
     * month for types 1 to 4. Example: teacher, type 1, indices 0,1,2,3,4 gives the name followed
     * by "01234".
     */
    private String getCurrentClassStarPersonalKey() {
        return curType == 1 ? (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ? types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curChild + curMonth : types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curGrade + curTeam + curMonth) :
                (curType == 2 ? (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ? types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curChild + curMonth : types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curGradeIndex + curMonth) :
                        (curType == 3 ? (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ? types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curChild + curMonth : types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curMonth) :
                                (curType == 4 ? (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ? types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curChild + curMonth : types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curGrade + curTeam) :
                                        (curType == 5 ? (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ? types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curChild : types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curGradeIndex) :
                                                (curType == 6 ? (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ? types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex + curChild : types.get(curType - 1).getPinYinName() + curYearIndex + curTermIndex) : "")))));
    }

    /**
     * True for every type except 1 and 4; it controls the subtitle visibility and is passed to the
     * adapter with each list.
     */
    public boolean isNeedTeam() {
        return curType != 1 && curType != 4;
    }

    /**
     * Refreshes the condition row, then shows the ranking for the current key. A cached list is
     * shown at once; otherwise it is requested. The target id is a class id for types 1 and 4, a
     * grade id for 2 and 5, and a school id for 3 and 6, taken from the child for parents. The
     * term's months, and for non-parents the year's grade tree, must already be loaded.
     */
    private void getList() {
        changeTabByType(curType);
        if (studentMap.get(getCurrentClassStarPersonalKey()) == null) {
            String url = URLManageUtil.getInstance().getStarPersonalEvaluationListByEvaUrl();
            String schoolYear = yearDatas.get(curYearIndex).getSchoolYear();
            String termCode = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode();
            // The selected month's date is sent even for the term types 4 to 6.
            String checkDate = monthsMap.get(getCurrentMonthKey()).get(curMonth).getDate();
            String objectId = "";
            if (curType == 1 || curType == 4) {
                int teamId = Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId()) ?
                        childrens.get(curChild).getTeamId() :
                        gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId();
                objectId = teamId + "";
            } else if (curType == 2 || curType == 5) {
                int gradeId = Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())
                        ? childrens.get(curChild).getGradeId() : gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeId();
                objectId = gradeId + "";
            } else if (curType == 3 || curType == 6) {
                String schoolId = Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())
                        ? childrens.get(curChild).getSchoolId() + "" : User.getInstance().getUserInfo().getSchoolId();
                objectId = schoolId;
            }

            RequestParams params = URLManageUtil.getInstance().getStarPersonalEvaluationListByEvaParams(termCode, curType + "", objectId, checkDate, schoolYear);
            cmpDialog.show();
            // This request raises the client timeout to 50000 ms; both callbacks set it back to
            // 20000 ms for the requests that follow.
            HttpUtil.getClient().setTimeout(50000);
            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    HttpUtil.getClient().setTimeout(20000);
                    if (response == null || TextUtils.isEmpty(response)) {
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                        cmpDialog.dismiss();
                        return;
                    }

                    BasicList<StarPersonalStudent> obj = new BasicList<StarPersonalStudent>();
                    obj.fromJson(response, StarPersonalStudent.class);
                    if (ServerResult.isRequestSuccess(obj.getResult())) {//success
                        ArrayList<StarPersonalStudent> data = (ArrayList<StarPersonalStudent>) obj.getData();
                        // A null list is cached as empty, so the key is not requested again and
                        // the no-data view appears.
                        if (data == null) data = new ArrayList<>();
                        studentMap.put(getCurrentClassStarPersonalKey(), data);

                        adapter.setData(data, isNeedTeam());
                        // An empty list disables evaluation and reads as not evaluated, whatever
                        // the term.
                        if(studentMap.get(getCurrentClassStarPersonalKey()).size() <= 0) {
                            lvData.setVisibility(View.GONE);
                            showQueryFailedView();
                            btnEvaluate.setEnabled(false);
                            btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                            tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
                        } else {
                            // Only the first student's flag and date decide the status line. For
                            // month types a flagged result after the current month still reads as
                            // not evaluated; for example, systemCurrentMonth 2 and curMonth 3.
                            if(data.get(0).getFlag() == 1) {
                                if(curType == 1 || curType == 2 || curType == 3){
                                    if(curMonth <= systemCurrentMonth){//当月和小于当月
                                        tvTime.setText(getResources().getString(R.string.star_personal_evaluate_time) + data.get(0).getDate());
                                    }else{//大于当月，显示未评定
                                        tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
                                    }
                                }else{
                                    tvTime.setText(getResources().getString(R.string.star_personal_evaluate_time) + data.get(0).getDate());
                                }
                            } else {
                                tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
                            }
                            lvData.setVisibility(View.VISIBLE);
                            findViewById(R.id.view_no_data).setVisibility(View.GONE);
                        }
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                        warmView.setVisibility(View.GONE);
                    } else {//failed
                        findViewById(R.id.content).setVisibility(View.GONE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        warmView.setVisibility(View.VISIBLE);
                    }

                    cmpDialog.dismiss();
                }

                @Override
                public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                    HttpUtil.getClient().setTimeout(20000);
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    cmpDialog.dismiss();
                }
            });
        } else {
            // Cached path: it applies the same display rules as the response branch, with no
            // request and no timeout change.
            adapter.setData(studentMap.get(getCurrentClassStarPersonalKey()), isNeedTeam());
            if(studentMap.get(getCurrentClassStarPersonalKey()).isEmpty()) {
                lvData.setVisibility(View.GONE);
                showQueryFailedView();
                btnEvaluate.setEnabled(false);
                btnEvaluate.setTextColor(getResources().getColor(R.color.duty_date_text_color));
                tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
            } else {
                if(studentMap.get(getCurrentClassStarPersonalKey()).get(0).getFlag() == 1) {
                    if(curType == 1 || curType == 2 || curType == 3){
                        if(curMonth <= systemCurrentMonth){//当月和小于当月
                            tvTime.setText(getResources().getString(R.string.star_personal_evaluate_time) + studentMap.get(getCurrentClassStarPersonalKey()).get(0).getDate());
                        }else{//大于当月，显示未评定
                            tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
                        }
                    }else{
                        tvTime.setText(getResources().getString(R.string.star_personal_evaluate_time) + studentMap.get(getCurrentClassStarPersonalKey()).get(0).getDate());
                    }
                } else {
                    tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
                }
                lvData.setVisibility(View.VISIBLE);
                findViewById(R.id.view_no_data).setVisibility(View.GONE);
            }
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            warmView.setVisibility(View.GONE);
            cmpDialog.dismiss();
        }
    }

    /**
     * Asks the server to evaluate the current target and shows the result. The whole cache is
     * cleared first, so every list is fetched again when next shown.
     */
    public void evaluate() {
        studentMap.clear();// 删除所有评定数据
        String url = URLManageUtil.getInstance().getStarPersonalEvaluateUrl();
        String schoolYear = yearDatas.get(curYearIndex).getSchoolYear();
        String termCode = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode();
        String checkDate = monthsMap.get(getCurrentMonthKey()).get(curMonth).getDate();
        // The target id is chosen by type as in getList, but always from gradeDatas or the user's
        // own school, never from a child.
        String objectId = "";
        if (curType == 1 || curType == 4) {
            int teamId = gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId();
            objectId = teamId + "";
        } else if (curType == 2 || curType == 5) {
            int gradeId = gradeDatas.get(curYearIndex).get(curGradeIndex).getGradeId();
            objectId = gradeId + "";
        } else if (curType == 3 || curType == 6) {
            String schoolId = User.getInstance().getUserInfo().getSchoolId();
            objectId = schoolId;
        }

        RequestParams params = URLManageUtil.getInstance().getStarPersonalEvaluateParams(termCode, curType + "", objectId, checkDate, schoolYear);
        cmpDialog.show();
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response == null || TextUtils.isEmpty(response)) {
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    warmView.setVisibility(View.VISIBLE);
                    cmpDialog.dismiss();
                    return;
                }
                BasicList<StarPersonalStudent> obj = new BasicList<StarPersonalStudent>();
                obj.fromJson(response, StarPersonalStudent.class);
                if (ServerResult.isRequestSuccess(obj.getResult())) {//success
                    ArrayList<StarPersonalStudent> data = (ArrayList<StarPersonalStudent>) obj.getData();
                    if (data == null) data = new ArrayList<>();
                    // The returned list is cached under the current key, so a later getList shows
                    // it without a request.
                    studentMap.put(getCurrentClassStarPersonalKey(), data);

                    adapter.setData(data, isNeedTeam());
                    if(studentMap.get(getCurrentClassStarPersonalKey()).size() <= 0) {
                        lvData.setVisibility(View.GONE);
                        showQueryFailedView();
                    } else {
                        if(data.get(0).getFlag() == 1) {
                            tvTime.setText(getResources().getString(R.string.star_personal_evaluate_time) + data.get(0).getDate());
                        } else {
                            tvTime.setText(getResources().getString(R.string.star_personal_not_evaluate));
                        }
                        lvData.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    }
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    // The success dialog opens only if initData has created it. An unsuccessful
                    // result opens the failure dialog, while a network failure shows the retry
                    // view instead.
                    showDialog(true, "评定成功", "点击确定查看评定结果~");
                } else {//failed
                    showDialog(false, "评定失败", "星级评定失败");
                }
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                findViewById(R.id.content).setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));
                cmpDialog.dismiss();
            }
        });
    }
}
