/*
 * Shows one comment using only the launching Intent's extras, each with its own default when
 * missing. Four float scores fill four rating bars. The text, student name and subject name fill
 * text views, and the avatar URL goes to the image loader. The week, current week and lesson
 * numbers are joined into one schedule line. Nothing is fetched or saved here.
 */
package com.aldevik.smartschool.surface.comment.detail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.view.CircleImageView;

/**
 * 评论详情
 */

public class CommentDetailActivity extends AppCompatActivity{
    private CircleImageView uiUserHead;
    private TextView uiUserName;
    private TextView uiSubjectName;
    private TextView uiSubjectInfo;
    private TextView uiContent;
    private RatingBar rating1, rating2, rating3, rating4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surface_comment_detail_main);
        uiUserHead = (CircleImageView) findViewById(R.id.uiUserHead);
        uiUserName = (TextView) findViewById(R.id.uiUserName);
        uiSubjectName = (TextView) findViewById(R.id.uiSubjectName);
        uiSubjectInfo = (TextView) findViewById(R.id.uiSubjectInfo);
        uiContent = (TextView) findViewById(R.id.uiContent);
        rating1 = (RatingBar) findViewById(R.id.uiRating1);
        rating2 = (RatingBar) findViewById(R.id.uiRating2);
        rating3 = (RatingBar) findViewById(R.id.uiRating3);
        rating4 = (RatingBar) findViewById(R.id.uiRating4);
        // A missing score extra defaults to 0.0f, so an absent score shows as an empty bar.
        float item1 = getIntent().getFloatExtra("item1", 0.0f);
        float item2 = getIntent().getFloatExtra("item2", 0.0f);
        float item3 = getIntent().getFloatExtra("item3", 0.0f);
        float item4 = getIntent().getFloatExtra("item4", 0.0f);
        uiContent.setText(getIntent().getStringExtra("content"));
        rating1.setRating(item1);
        rating2.setRating(item2);
        rating3.setRating(item3);
        rating4.setRating(item4);
        // Loads the avatar URL into the round head view, passing 90 and head_image_default to the
        // loader along with it.
        ImageLoaderUtil.getInstance(this).ImageLoader(getIntent().getStringExtra("imgUrl"), uiUserHead, 90,R.drawable.head_image_default);
        uiUserName.setText(getIntent().getStringExtra("studentName"));
        uiSubjectName .setText(getIntent().getStringExtra("subjectName"));
        // week is 1-based and defaults to 1 when absent. Any value outside 1..7 makes the array
        // lookup below throw ArrayIndexOutOfBoundsException.
        int week = getIntent().getIntExtra("week",1);
        String[] weeks = {"一","二","三","四","五","六","日"};
        // Index is week minus one, so week 1 gives "一" (Monday) and week 7 gives "日" (Sunday).
        String weekStr = weeks[week - 1];
        int curWeek = getIntent().getIntExtra("currentWeek",0);
        int lesson = getIntent().getIntExtra("lesson",0);
        String info = String.format("第%s周　星期%s　第%s节",""+curWeek, ""+weekStr,""+lesson);
        uiSubjectInfo.setText(info);
    }
}
