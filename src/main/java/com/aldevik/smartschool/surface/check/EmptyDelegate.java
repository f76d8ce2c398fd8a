/*
 * Switches the check screen between its list and an empty-data layout when the other delegates
 * send messages. onCreate wraps the list view in a FlyInsertManager and starts on content.
 * MSG_SHOW_EMPTY_DATA shows the empty layout and sets its tip text from the activity's
 * nowBarState, while MSG_SHOW_CONTENT_DATA brings back the list and its divider.
 */
package com.aldevik.smartschool.surface.check;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import per.xjx.xand.core.delegate.ActivityDelegate;
import per.xjx.xand.libs.flyinsert.FlyInsertManager;

/**数据为空时的表现*/
public class EmptyDelegate extends ActivityDelegate<CheckActivity> {

    View uiLifeDivider;

    TextView uiShowTip, uiTipGo;

    FlyInsertManager manager;

    public EmptyDelegate(CheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiLifeDivider = mActivity.findViewById(R.id.uiLifeDivider);

        // Static layout id, assigned before generate builds the manager around the list view.
        FlyInsertManager.BASE_EMPTY_LAYOUT_ID = R.layout.surface_check_empty_data;
        manager = FlyInsertManager.generate(mActivity.findViewById(R.id.ucListView), null);
        // Start with the list visible until a tab or a load reports its item count.
        manager.showContent();

        uiShowTip = (TextView) findViewById( R.id.uiShowTip);
        uiTipGo = (TextView) findViewById( R.id.uiTipGo);
    }

    @Override
    public void onReceiveMessage(int message) {
        super.onReceiveMessage(message);

        if(message == mActivity.MSG_SHOW_EMPTY_DATA) {

            manager.showEmpty();
            uiLifeDivider.setVisibility(View.GONE);

            // Reset to visible every time, because the leave case below hides it.
            uiTipGo.setVisibility(View.VISIBLE);

            switch (mActivity.nowBarState) {
                case 1:
                    uiShowTip.setText("迟到");
                    break;
                case 2:
                    uiShowTip.setText("早退");
                    break;
                case 3:
                    uiShowTip.setText("请假");
                    // Leave records (state 3, set by VacateDelegate) also hide the go-to tip view.
                    uiTipGo.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    uiShowTip.setText("缺勤");
                    break;
            }
        }
        else if(message == mActivity.MSG_SHOW_CONTENT_DATA) {

            manager.showContent();
            uiLifeDivider.setVisibility(View.VISIBLE);
        }
    }

}
