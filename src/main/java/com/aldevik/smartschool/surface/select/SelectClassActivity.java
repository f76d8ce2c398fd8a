/*
 * Shows course configuration details in a list. The adapter is attached first, then
 * Serve.getSelectList fetches the items and adds them on success. Failures and errors leave the
 * list as it is.
 */
package com.aldevik.smartschool.surface.select;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.surface.select.bean.CourseConfigDetail;
import com.aldevik.smartschool.surface.select.serve.Serve;

import java.util.List;

import per.xjx.xand.libs.edapter.Hdapter;
import per.xjx.xand.part.http.IFacilityHttp;

public class SelectClassActivity extends BaseActivity implements Hdapter.InitViewCallback<CourseConfigDetail> {
    private ListView uiSelectList;
    private Button uaPost;

    private Hdapter<CourseConfigDetail> mAdapter = new Hdapter<CourseConfigDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surface_select_class_activity);

        uiSelectList = (ListView) findViewById(R.id.uiSelectList);
        uaPost = (Button) findViewById(R.id.uaPostSelect);

        // Item type 0 is the only type registered, so every row uses this layout.
        mAdapter.addItemLayout(0, R.layout.surface_select_class_item);
        // This activity itself supplies row binding through onInitItemView.
        mAdapter.addInitViewCallback(this);
        uiSelectList.setAdapter(mAdapter);

        Serve.getSelectList(this, new IFacilityHttp.CallBack<List<CourseConfigDetail>>() {
            @Override
            public void onSuccess(String message, List<CourseConfigDetail> courseConfigDetails) {
                // addData hands the fetched list to the adapter, and the notify call is what makes
                // the ListView redraw with it.
                mAdapter.addData(courseConfigDetails);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int state, String code, String message) {

            }

            @Override
            public void onError(int state, String code, String message) {

            }
        });

    }

    @Override
    public void onInitItemView(View convertView, int position, CourseConfigDetail target, int itemType) {

    }
}
