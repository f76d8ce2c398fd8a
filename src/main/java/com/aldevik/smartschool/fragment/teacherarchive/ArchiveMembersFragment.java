/*
 * Shows a grid of people, each with avatar and name, or an empty-state text when there are no
 * names. Data may arrive before or after the view exists. setMembers stores the lists and calls
 * show, and onCreateView calls show again, so whichever runs last draws the grid.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 档案统计的一页：已完成或未完成档案的人（头像和姓名），没有人时显示提示
 */
public class ArchiveMembersFragment extends BaseFragment {

    /**
     * Start as empty lists so show() before setMembers displays the empty text instead of failing
     * on null.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> icons = new ArrayList<String>();
    private GridView grid;
    private TextView empty;

    /**
     * 设置这一页的人：姓名和头像地址一一对应
     */
    public void setMembers(ArrayList<String> names, ArrayList<String> icons) {
        this.names = names;
        this.icons = icons;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archive_fragment_archive_members, container, false);
        grid = (GridView) view.findViewById(R.id.gvMembers);
        empty = (TextView) view.findViewById(R.id.tvEmpty);
        show();
        return view;
    }

    private void show() {
        // No view yet because setMembers ran before onCreateView; the stored lists are drawn once
        // onCreateView calls show.
        if (grid == null) {
            return;
        }
        empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        // ArrayAdapter puts each name into tvName by itself; the override only adds the avatar.
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.archive_item_archive_person, R.id.tvName, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                // Avatars are matched to names by position, so icons must hold at least as many
                // entries as names.
                ImageLoaderUtil.getInstance(getContext()).ImageLoader(icons.get(position), (ImageView) item.findViewById(R.id.ivHeadIcon), 90, R.drawable.head_image_default);
                return item;
            }
        });
    }
}
