/*
 * Adapter for the role list on the "Mine" page. Each row shows the identity name for a role,
 * looked up through the Identity singleton, and the role's school. The row at selectedIndex is
 * drawn activated; setSelectedIndex moves that highlight and redraws the list.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.RoleInfo;

import java.util.List;

/**
 * “我的”页的角色列表：每行是身份名称和所在学校，当前角色一行处于选中状态
 */
public class RoleListViewAdapter extends BaseAdapter {
    private List<RoleInfo> roles;
    private LayoutInflater inflater;
    /**
     * Row position to highlight. The default -1 matches no position, so at first no row is
     * activated.
     */
    private int selectedIndex = -1;

    public RoleListViewAdapter(Context context, List<RoleInfo> roles) {
        this.roles = roles;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中的行并刷新；-1 为不选中任何行
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be built before any roles arrive.
        return roles != null ? roles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_role_list, parent, false);
        }
        // The caller's list is read directly, so a change to that list shows only after
        // notifyDataSetChanged.
        RoleInfo role = roles.get(position);
        ((TextView) convertView.findViewById(R.id.tvRoleName))
                .setText(Identity.getInstance().getIdentityTypeWithRoleInfo(role).getName());
        ((TextView) convertView.findViewById(R.id.tvRoleSchool)).setText(role.getSchoolName());
        // The flag is set on every bind, to true or false, because a recycled row would otherwise
        // keep the highlight of the row it last showed.
        convertView.setActivated(position == selectedIndex);
        return convertView;
    }
}
