/*
 * Builds the icons list once in onCreate from the asset root; the grid adapter and the click
 * handler both index into it by position, so cell positions and list entries stay matched. The
 * title's image button finishes without setting a result.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择班级活动的系统图标（assets 中以数字命名的 png）：extra "selection" 为当前图标名，
 * 点选后把图标名以 "selection" 返回。
 */
public class ClassActionImageActivity extends BaseActivity {
    private ArrayList<String> icons = new ArrayList<String>();
    private String selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_action_image_layout);
        // Null when the caller passes no extra, in which case no icon is marked.
        selection = getIntent().getStringExtra("selection");
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.brand_action_image_select_title);
        ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            for (String name : getAssets().list("")) {
                // The pattern must match the whole name: "12.png" is kept as "12", while "a12.png"
                // or "12.jpg" are skipped; the last four characters, ".png", are cut off.
                if (name.matches("\\d+\\.png")) {
                    icons.add(name.substring(0, name.length() - 4));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        GridView grid = (GridView) findViewById(R.id.action_image_grid);
        grid.setAdapter(new IconAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the bare name, e.g. "12", the same form that is compared with the
                // incoming selection.
                setResult(RESULT_OK, new Intent().putExtra("selection", icons.get(position)));
                finish();
            }
        });
    }

    private class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_class_action_image_layout, parent, false);
            }
            ImageLoaderUtil.getInstance(mContext).ImageLoader("assets://" + icons.get(position) + ".png",
                    (ImageView) view.findViewById(R.id.action_image_item_icon), 0, R.drawable.class_action_lable_icon);
            // Visibility is set both ways because the view may be a recycled cell that showed the
            // mark.
            view.findViewById(R.id.action_image_item_state).setVisibility(
                    icons.get(position).equals(selection) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
