/*
 * Hosts the attendance-check screen and the state its tab delegates share. The constructor
 * registers eight lifecycle delegates. onCreate binds the views and fills the header with the
 * current user's icon and name and the current class name. The fields hold what the delegates read
 * and write: one list per tab, the selected tab, the week filter, the tab colours and the message
 * ids the delegates send.
 */
package com.aldevik.smartschool.surface.check;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.surface.check.bean.DataBean;

import java.util.ArrayList;

public class CheckActivity extends BaseActivity {
    public CheckActivity(){
        // Delegates are registered in the constructor so they are already attached when the
        // activity's lifecycle starts.
        addLifeCycleDelegate(new LateDelegate(this));
        addLifeCycleDelegate(new EarlyDelegate(this));
        addLifeCycleDelegate(new AbsenceDelegate(this));
        addLifeCycleDelegate(new VacateDelegate(this));
        addLifeCycleDelegate(new SelectDelegate(this));
        addLifeCycleDelegate(new FilterDelegate(this));
        addLifeCycleDelegate(new LoadDataDelegate(this));
        addLifeCycleDelegate(new EmptyDelegate(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate, so fields such as ucLate and ucAbsence are set by
        // the time the delegates' onCreate reads them.
        setContentView(R.layout.surface_check_activity_main);
        ucLate = findViewById(R.id.ucLate);
        uiLateText = findViewById(R.id.uiLateText);
        uiLateIcon = findViewById(R.id.uiLateIcon);
        ucEarly = findViewById(R.id.ucEarly);
        uiEarlyText = findViewById(R.id.uiEarlyText);
        uiEarlyIcon = findViewById(R.id.uiEarlyIcon);
        ucVacate = findViewById(R.id.ucVacate);
        uiVacateText = findViewById(R.id.uiVacateText);
        uiVacateIcon = findViewById(R.id.uiVacateIcon);
        ucAbsence = findViewById(R.id.ucAbsence);
        uiAbsenceText = findViewById(R.id.uiAbsenceText);
        uiAbsenceIcon = findViewById(R.id.uiAbsenceIcon);
        uiShowWeek = findViewById(R.id.uiShowWeek);
        uiListView = findViewById(R.id.uiListView);

        uiUserHead = findViewById(R.id.uiUserHead);
        uiName = findViewById(R.id.uiName);
        uiClass = findViewById(R.id.uiClass);
        // Loads the user's avatar into uiUserHead, with loading_logo passed as the drawable
        // argument.
        ImageLoaderUtil.getInstance(this).ImageLoader(User.getInstance().getUserInfo().getIcon(), uiUserHead, 0, R.drawable.loading_logo);
        uiName.setText(User.getInstance().getUserInfo().getName());
        uiClass.setText(com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this).getCurrentClassName(this));
        super.onCreate(savedInstanceState);
    }
    View ucLate,ucEarly,ucVacate,ucAbsence;
    TextView uiLateText,uiEarlyText,uiVacateText,uiAbsenceText;
    View uiLateIcon,uiEarlyIcon,uiVacateIcon,uiAbsenceIcon;
    ListView uiListView;
    TextView uiShowWeek;
    TextView uiName,uiClass;
    ImageView uiUserHead;
    /**
     * Uses the same codes the tab delegates write on click. EarlyDelegate sets 2 and
     * AbsenceDelegate sets 4.
     */
    int nowBarState = 1; //点击到的栏目：1迟到，2早退，3销假，4缺勤
    ArrayList<DataBean> lateList = new ArrayList<>();
    ArrayList<DataBean> earlyList = new ArrayList<>();
    ArrayList<DataBean> absentList = new ArrayList<>();
    ArrayList<DataBean> vacateList = new ArrayList<>();
    /**
     * Selected and unselected colours, applied to each tab's text and to the background of its
     * indicator.
     */
    int topItemSelectedColor = Color.parseColor("#2398EF");
    int topItemUnSelectedColor = Color.parseColor("#B1B1B1");
    int weekFilter = 1;//查哪周的数据
    /**
     * Message ids the delegates pass to sendMessage. The tab delegates send 1 when their list is
     * empty and 2 otherwise.
     */
    final int MSG_REQUEST_RELOAD = 0;
    final int MSG_SHOW_EMPTY_DATA = 1;
    final int MSG_SHOW_CONTENT_DATA = 2;
}
