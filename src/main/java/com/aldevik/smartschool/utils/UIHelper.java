/*
 * Launches the evaluation screens with explicit Intents, attaching as extras any data the target
 * screen needs. The first three methods start a screen without expecting a result. The rest use
 * startActivityForResult, so the calling Activity receives the outcome in onActivityResult under
 * the request code used here.
 */
package com.aldevik.smartschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldevik.smartschool.activity.evaluation_each_other.CheckEvaluationActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.DoEvaluationTeacherActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.EvaluationContentActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.EvaluationStudentActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.EvaluationTeacherActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.StudentAnalysisActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.manager.AverageCheckActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.manager.EvaluateTeacherDetailActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.manager.RemarkOnAverageActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.manager.ScoreSectionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationStudentData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherData;

public class UIHelper {
    /**
     * REQUESTCODE_25 and REQUESTCODE_26 each identify one screen, but REQUESTCODE_27 is shared by
     * five launch methods. A caller that starts more than one of those five cannot tell their
     * results apart by request code alone.
     */
    public final static int REQUESTCODE_25=25;
    public final static int REQUESTCODE_26=26;
    public final static int REQUESTCODE_27=27;
    public final static int RESULTCODE_378=378;
    public final static int RESULTCODE_379=379;

    /**
     * Takes a plain Context and adds no Intent flags, so callers are expected to pass an Activity;
     * starting a screen from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK on Android.
     */
    public static void goEvalutionTeacherActivity(Context context){
        Intent intent=new Intent(context, EvaluationTeacherActivity.class);
        context.startActivity(intent);
    }

    public static void goEvaluationStudentActivity(Context context){
        Intent intent=new Intent(context, EvaluationStudentActivity.class);
        context.startActivity(intent);
    }
    public static void goCheckEvaluationActivity(Context context){
        Intent intent=new Intent(context,CheckEvaluationActivity.class);
        context.startActivity(intent);
    }

    /**
     * The receiving screen must read the record under the key "data"; its result comes back with
     * REQUESTCODE_25.
     */
    public static void goDoEvaluateTeacherActivity(Activity context, EvaluationTeacherData data){
        Intent intent=new Intent(context, DoEvaluationTeacherActivity.class);
        intent.putExtra("data",data);
        context.startActivityForResult(intent,REQUESTCODE_25);
    }

    //去评教页面
    public static void goEvaluationContentActivity(Activity context, EvaluationTeacherData t_data, EvaluationStudentData s_data){
        // Both records travel as extras under "t_data" and "s_data", and the target must read them
        // with those exact keys; the result returns under REQUESTCODE_26.
        Intent intent=new Intent(context, EvaluationContentActivity.class);
        intent.putExtra("t_data",t_data);
        intent.putExtra("s_data",s_data);
        context.startActivityForResult(intent,REQUESTCODE_26);
    }


    public static void goStudentAnalysisActivity(Activity context){
        Intent intent=new Intent(context, StudentAnalysisActivity.class);
        context.startActivityForResult(intent,REQUESTCODE_27);
    }

    public static void goAverageCheckActivity(Activity context){
        Intent intent=new Intent(context, AverageCheckActivity.class);
        context.startActivityForResult(intent,REQUESTCODE_27);
    }
    public static void goRemarkOnAverageActivity(Activity context){
        Intent intent=new Intent(context, RemarkOnAverageActivity.class);
        context.startActivityForResult(intent,REQUESTCODE_27);
    }

    public static void goScoreSectionActivity(Activity context){
        Intent intent=new Intent(context, ScoreSectionActivity.class);
        context.startActivityForResult(intent,REQUESTCODE_27);
    }

    public static void goEvaluateTeacherDetailActivity(Activity context,int teacherUserId){
        Intent intent=new Intent(context, EvaluateTeacherDetailActivity.class);
        // Stored as an int extra, so the receiver must read it with getIntExtra under the key
        // "teacherUserId".
        intent.putExtra("teacherUserId",teacherUserId);
        context.startActivityForResult(intent,REQUESTCODE_27);
    }
}
