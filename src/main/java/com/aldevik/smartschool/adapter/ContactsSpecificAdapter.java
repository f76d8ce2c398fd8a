/*
 * Backs an expandable list of contact groups: each group row shows its name, member count and an
 * expand chevron, and each child row shows a contact's head image, name and either position or
 * mobile. Child rows carry a dial button whose tag encodes group and child positions as
 * "group:child" and whose clicks go to the listener from setImgClickListener, so that listener
 * must parse the tag to find the contact. bindChild is static and package-visible, so it can fill
 * a row of this layout without an adapter instance.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;

import java.util.List;

/**
 * 通讯录分组列表（部门或班级下的联系人）；拨号按钮的tag是 "组位置:子项位置"
 */
public class ContactsSpecificAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * getGroupCount treats a null list as no groups.
     */
    private List<ContactsGroupEntity> groups;
    private View.OnClickListener imgClickListener;

    public ContactsSpecificAdapter(Context context, List<ContactsGroupEntity> groups) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public void setData(List<ContactsGroupEntity> groups) {
        // Only replaces the list and does not notify, so the caller must trigger the redraw.
        this.groups = groups;
    }

    /**
     * One listener is shared by all dial buttons; rows already bound keep the listener they were
     * given, null if none, until they are bound again.
     */
    public void setImgClickListener(View.OnClickListener listener) {
        this.imgClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having zero children.
        List<ContactsChildEntity> children = groups.get(groupPosition).getChildList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that ids are plain positions and can't be used to track rows across
        // data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_contacts_group, null);
            // The group checkbox is hidden once at inflation; recycled group views stay that way
            // because nothing here shows it again.
            convertView.findViewById(R.id.cbGroup).setVisibility(View.GONE);
        }
        ContactsGroupEntity group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvGroupName)).setText(group.getGroupName());
        TextView tvCount = (TextView) convertView.findViewById(R.id.tvGroupCount);
        tvCount.setVisibility(View.VISIBLE);
        // The count comes from getChildrenCount, so a group of 3 contacts reads "(3人)".
        tvCount.setText("(" + getChildrenCount(groupPosition) + "人)");
        ((ImageView) convertView.findViewById(R.id.ivChevron)).setImageResource(isExpanded
                ? R.drawable.ic_light_chevron_down : R.drawable.ic_light_chevron_right);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_contacts_specific_child, null);
        }
        bindChild(mContext, convertView, (ContactsChildEntity) getChild(groupPosition, childPosition));
        View dial = convertView.findViewById(R.id.iv_contacts_dial);
        // The tag is rebuilt on every bind because recycled rows move between positions; e.g.
        // group 1, child 4 gives "1:4".
        dial.setTag(groupPosition + ":" + childPosition);
        dial.setOnClickListener(imgClickListener);
        return convertView;
    }

    /**
     * 填充一行联系人：头像、姓名、职务或手机号
     */
    static void bindChild(Context context, View row, ContactsChildEntity item) {
        ImageLoaderUtil.getInstance(context).ImageLoader(item.getPcUrl(),
                (ImageView) row.findViewById(R.id.iv_contacts_head), 90, R.drawable.head_image_default);
        ((TextView) row.findViewById(R.id.tv_contacts_name)).setText(item.getChildName());
        // Position wins when non-empty, otherwise mobile is shown; if both are missing the line is
        // blank rather than keeping stale text from a recycled row.
        String sub = TextUtils.isEmpty(item.getPosition()) ? item.getMobile() : item.getPosition();
        ((TextView) row.findViewById(R.id.tv_contacts_position)).setText(sub == null ? "" : sub);
    }
}
