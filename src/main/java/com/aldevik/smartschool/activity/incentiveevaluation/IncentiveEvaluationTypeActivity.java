/*
 * Reuses the bad-behaviour scoring screen for incentive items by overriding its title and its list
 * and save endpoints. Loading, toggling, committing and the result sent back all stay in the
 * parent.
 */
package com.aldevik.smartschool.activity.incentiveevaluation;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classoptimization.ClassBadBehaviorActivity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

/**
 * 记录一名学生某天获得的激励：勾选激励项后提交（页面同课堂优化的不良表现，没有节次）。
 * 调用方传入 termCode、studentId、checkDate、studentName、userIcon、sex、teamId、canCommit。
 */
public class IncentiveEvaluationTypeActivity extends ClassBadBehaviorActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.incentive_evaluate_type);
	}

	@Override
	protected String getListUrl() {
		return URLManageUtil.getInstance().getIncentiveEvaluationListByScoreUrl();
	}

	@Override
	protected RequestParams getListParams() {
		// No checkRange is sent, so the list covers the whole day; a checkRange extra would still
		// show in the date line but would never reach the server.
		return URLManageUtil.getInstance().getIncentiveEvaluationListByScoreParams(termCode, studentId, checkDate);
	}

	@Override
	protected String getSaveUrl() {
		return URLManageUtil.getInstance().getIncentiveEvaluationBatchSetScoreUrl();
	}

	@Override
	protected RequestParams getSaveParams(String schoolId, int userId, String stuItemDatas) {
		// The same save parameters as the parent, minus checkRange; the parent's commit supplies
		// schoolId, userId and the JSON list.
		return URLManageUtil.getInstance().getIncentiveEvaluationBatchSetScoreParams(schoolId, userId, termCode, teamId, studentId, checkDate, stuItemDatas);
	}
}
