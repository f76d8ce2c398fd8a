/*
 * Shows the class-management home screen: a grid of menu entries that open other activities, plus
 * a text and a wheel dialog for choosing the current grade and class held in the shared Class
 * model. The fragment is retained, so views are inflated once and kept across activity
 * re-creation; only the dialog is rebuilt for each new activity. updateFunction must run after
 * onCreateView to fill the wheels and register the dialog buttons. The dialog reads the Class
 * model when it opens and writes to it on confirm. Opening a menu entry also marks that entry's
 * notifications as read on a background thread, then refreshes the grid on the handler's thread.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.MainMenuAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MsgNotifyModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 班级管理主界面模块实现类。
 */
public class MainModule extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, WaveView.WaveClickListener {
	/* 初始化内容 */
	private Executor executor = Executors.newSingleThreadExecutor();		// 执行器
	/**
	 * Made with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment; resetNotifyState uses it to get back from the worker thread.
	 */
	private Handler handler = new Handler();								// 消息句柄
	private View contentView;						// 视图内容
	private GridView menuGrid;						// 菜单列表
	private MainMenuAdapter menuAdapter;			// 菜单单元
	private WaveView classSelectorBtn;				// 年级、班级选择器尺控件
	private TextView classSelectorTxt;				// 年级班级文本
	private View wheelContent;						// 选择器视图内容
	private WheelView gradeWheel;					// 年级选择器
	private WheelView teamWheel;					// 班级选择器
	private View ensureBtn;							// 确认按钮
	private View cancelBtn;							// 取消按钮
	private Dialog wheelDialog;						// 显示对话框
	private ArrayList<String> gradeData;			// 年级数据
	private ArrayList<String> teamData;				// 班级数据
	/**
	 * Created lazily in updateFunction and reused, so repeated refreshes do not allocate a new
	 * listener.
	 */
	private GradeWheelSelectListener mGradeWheelSelectListener;	// 选择监听器

    @Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// The instance survives activity re-creation, so the view fields stay set and onCreateView
		// takes its reuse branch.
		setRetainInstance (true);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are built once and then reused across onCreateView calls on the retained
		// instance; the dialog is rebuilt for each new activity.
		if (contentView == null) {
			// 设置内容视图
			contentView = inflater.inflate (R.layout.fragment_class_manage_main_layout, null);
			menuGrid = (GridView) contentView.findViewById(R.id.main_menu_grid_view);	// 初始化菜单列表
			menuGrid.setOnItemClickListener (this);										// 设置点击监听器

			classSelectorBtn = (WaveView) contentView.findViewById(R.id.selector_btn);		// 初始化选择控件
			classSelectorTxt = (TextView) contentView.findViewById(R.id.selector_txt);		// 年级班级文本

			// The dialog layout is held in wheelContent so the same wheels, with their data and
			// positions, survive when the dialog itself is rebuilt.
			wheelContent = LayoutInflater.from(getActivity()).inflate(R.layout.class_selector_dialog_layout, null);		// 设置视图内容
			gradeWheel = (WheelView) wheelContent.findViewById(R.id.wheel_1);			// 初始化年级选择器
			teamWheel = (WheelView) wheelContent.findViewById(R.id.wheel_2);			// 初始化班级选择器
			ensureBtn = wheelContent.findViewById(R.id.ensure_btn);						// 确认按钮
			cancelBtn = wheelContent.findViewById(R.id.cancel_btn);						// 取消按钮
			wheelDialog = new Dialog(getActivity(), R.style.dialog_style);				// 创建对话框
			wheelDialog.setContentView(wheelContent);									// 设置内容
			wheelDialog.setCanceledOnTouchOutside(true);								// 设置点击Dialog外部任意区域关闭Dialog
			wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));		// 背景透明

			// The adapter is built with the first activity and kept; updateMenu later receives the
			// current activity.
			menuAdapter = new MainMenuAdapter (getActivity());
			menuGrid.setAdapter (menuAdapter);
		} else {
			// A retained view may still be attached to the previous activity's hierarchy, and
			// Android refuses to add a child that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView (contentView);
			}
			// The wheel layout still sits inside the old dialog's window and must be freed before
			// setContentView on the new dialog.
			ViewGroup wheelParent = (ViewGroup) wheelContent.getParent();
			if (wheelParent != null) {
				wheelParent.removeView (wheelContent);
			}
			// The old dialog belongs to the destroyed activity's window, so a new one is made
			// against the current activity.
			wheelDialog = new Dialog(getActivity(), R.style.dialog_style);				// 创建对话框
			wheelDialog.setContentView(wheelContent);									// 设置内容
			wheelDialog.setCanceledOnTouchOutside(true);								// 设置点击Dialog外部任意区域关闭Dialog
			wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));		// 背景透明
		}
		return contentView;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selector_btn:
                // Before showing, the wheels are synced to the model: first the grade index, then
                // the team names of the stored grade, then the team index. The team list therefore
                // matches the stored grade, not a grade the user scrolled to and then cancelled.
                Class classModel = Class.getInstance(getActivity());
                gradeWheel.setCurrentIndex(classModel.getGradeSelection());
                teamData = classModel.getCurreamTeamNames();
                teamWheel.setDatas(teamData);
                teamWheel.setCurrentIndex(classModel.getTeamSelection());
                wheelDialog.show();
                break;
            case R.id.cancel_btn:
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
                break;
            case R.id.ensure_btn:
            {
                // Wheel positions reach the model only here; scrolling alone leaves the stored
                // selection unchanged. A negative index is ignored by the setters, which keep the
                // old value.
                int gradePosition = gradeWheel.getCurrentIndex();
                int teamPosition = teamWheel.getCurrentIndex();
                classModel = Class.getInstance(getActivity());
                classModel.setGradeSelection(gradePosition);
                classModel.setTeamSelection(teamPosition);

                // A null or empty name means the chosen grade or team could not be resolved; the
                // selector is then disabled and the method returns with the dialog still showing.
                String curTeamText = classModel.getCurrentClassName(getActivity());
                if (curTeamText == null || TextUtils.isEmpty(curTeamText)) {
                    classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
                    classSelectorBtn.setWaveClickListener(null);
                    return;
                } else {
                    classSelectorTxt.setText(curTeamText);
                    classSelectorBtn.setWaveClickListener(this);
                }

                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent ();
        // The menu item supplies the activity class name to launch, resolved against this app's
        // package by setClassName.
        intent.setClassName(getActivity(), menuAdapter.getItem(position).getActivityClassName());
        getActivity().startActivity (intent);

        // 点击触发模块以后，修改通知标记状态为已阅状态。
        resetNotifyState(getActivity(), menuAdapter.getItem(position).name());
    }

    /**
     * 重置消息通知状态，设置指定类型的消息为已阅状态。
     */
    private void resetNotifyState (final Context context, final String msgTypeName) {
        // 异步执行。
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; the user and identity singletons are read when the
                // task runs, not at the moment of the tap.
                UserInfo user = User.getInstance().getUserInfo();
                DataBaseTool dbTool = DataBaseTool.getInstance(context);
                // 查询是否存在该类型的通知记录
                Identity identity = Identity.getInstance();
                String cacheRoleCode = identity.getIdentity().getId();

                // Counts rows of message_notify matching this user id, role code and message type;
                // the column array and the value array line up by position.
                int count = dbTool.getCount(
                        true,
                        "message_notify",
                        null,
                        new String[] {"userId", "roleCode", "msgType"},
                        new String[] {String.valueOf(user.getUserId()), cacheRoleCode, msgTypeName},
                        null,
                        null,
                        null);
                // Only an existing row is set to state 1; when none exists nothing is inserted and
                // the grid is not refreshed.
                if (count > 0) {
                    MsgNotifyModel notifyModel = new MsgNotifyModel();
                    notifyModel.setUserId(String.valueOf(user.getUserId()));
                    notifyModel.setState(1);
                    notifyModel.setRoleCode(cacheRoleCode);
                    notifyModel.setMsgType(msgTypeName);
                    dbTool.update(
                            "message_notify",
                            notifyModel,
                            new String[] {"userId", "roleCode", "msgType"},
                            new String[] {String.valueOf(user.getUserId()), cacheRoleCode, msgTypeName}
                    );

                    // The grid refresh is posted through the handler instead of running on the
                    // worker thread, because Android views may only be changed on the thread that
                    // created them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMenuState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新界面功能。
     */
    public void updateFunction () {
        // Full reset: both selections go back to 0 and the wheels are refilled from the model. The
        // ensure and cancel buttons get their click listener only here, so before the first call
        // the dialog buttons do nothing.
        Class classModel = Class.getInstance(getActivity());
        gradeData = classModel.getGradeNames();
        teamData = classModel.getCurreamTeamNames();
        classModel.setGradeSelection(0);
        classModel.setTeamSelection(0);

        // With neither grades nor teams the selector is disabled; if only one list is null it
        // stays enabled and the name check below decides.
        if (gradeData == null && teamData == null) {
            classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
            classSelectorBtn.setWaveClickListener(null);
            return;
        } else {
            classSelectorBtn.setWaveClickListener(this);
        }

        String curTeamText = classModel.getCurrentClassName(getActivity());
        if (curTeamText == null || TextUtils.isEmpty(curTeamText)) {
            classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
            classSelectorBtn.setWaveClickListener(null);
            return;
        } else {
            classSelectorTxt.setText(curTeamText);
            classSelectorBtn.setWaveClickListener(this);
        }

        // A null or empty list leaves that wheel with whatever data it held before.
        if (gradeData != null && gradeData.size() > 0) {
            gradeWheel.setDatas(gradeData);
            gradeWheel.setCurrentIndex(0);
            gradeWheel.setUnitText(getActivity().getResources().getString(R.string.grade_tag));
        }

        if (teamData != null && teamData.size() > 0) {
            teamWheel.setDatas(teamData);
            teamWheel.setCurrentIndex(0);
            teamWheel.setUnitText(getActivity().getResources().getString(R.string.class_tag));
        }

        if (mGradeWheelSelectListener == null) {
            mGradeWheelSelectListener = new GradeWheelSelectListener();
        }
        gradeWheel.setOnItemSelectedListener(mGradeWheelSelectListener);
        ensureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        menuAdapter.updateMenu(getActivity());
    }

    /**
     * 更新菜单状态。
     */
    public void updateMenuState () {
        menuAdapter.updateMenu(getActivity());
    }

    /**
     * 更新界面班级选择状态。
     * @param gradeSelection 年级下标。
     * @param teamSelection 班级下标。
     */
    public void updateClassSelection (int gradeSelection, int teamSelection) {
        // Applies externally chosen indices to the model and the wheels without refilling wheel
        // data, so the wheels keep the lists set by updateFunction or by the last dialog open.
        Class classModel = Class.getInstance(getActivity());
        gradeData = classModel.getGradeNames();
        teamData = classModel.getCurreamTeamNames();

        // Example: with a stored selection of 1 and 2, a call with -1 and 0 keeps grade 1, because
        // negative indices are ignored, and sets team 0.
        classModel.setGradeSelection(gradeSelection);
        classModel.setTeamSelection(teamSelection);

        if (gradeData == null && teamData == null) {
            classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
            classSelectorBtn.setWaveClickListener(null);
            return;
        } else {
            classSelectorBtn.setWaveClickListener(this);
        }

        String curTeamText = classModel.getCurrentClassName(getActivity());
        if (curTeamText == null || TextUtils.isEmpty(curTeamText)) {
            classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
            classSelectorBtn.setWaveClickListener(null);
        } else {
            classSelectorTxt.setText(curTeamText);
            classSelectorBtn.setWaveClickListener(this);

            // Wheel positions move only when a name was resolved; otherwise the wheels keep their
            // previous index.
            if (gradeData != null && gradeData.size() > 0) {
                gradeWheel.setCurrentIndex(gradeSelection);
            }

            if (teamData != null && teamData.size() > 0) {
                teamWheel.setCurrentIndex(teamSelection);
            }
        }
    }

    /**
     * 年级选择监听器。
     * @see com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView.WheelItemSelectedListener
     */
    private class GradeWheelSelectListener implements WheelView.WheelItemSelectedListener {
        @Override
        public void onSelected(int index) {
            // Scrolling the grade wheel must show that grade's teams without committing the grade.
            // The model is switched to the scrolled grade and team 0 just long enough to read the
            // team names, then both old indices are restored. Example: with 2 and 3 stored,
            // scrolling to grade 0 sets the model to 0 and 0, reads grade 0's team names, and puts
            // back 2 and 3. The team wheel then shows grade 0's teams from index 0.
            Class classModel = Class.getInstance(getActivity());
            int oldGrade = classModel.getGradeSelection();
            int oldTeam = classModel.getTeamSelection();
            classModel.setGradeSelection(index);
            classModel.setTeamSelection(0);

            teamData = classModel.getCurreamTeamNames();
            classModel.setGradeSelection(oldGrade);
            classModel.setTeamSelection(oldTeam);
            teamWheel.setDatas(teamData);
            teamWheel.setCurrentIndex(0);
        }
    }
}
