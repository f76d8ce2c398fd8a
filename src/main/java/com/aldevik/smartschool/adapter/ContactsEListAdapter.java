/*
 * Backs a two-level contact picker in which each ContactsGroupEntity holds a list of
 * ContactsChildEntity; the adapter draws both levels and keeps their checked flags in step. The
 * int type given at construction picks the display mode. In mode 105 groups show a chevron and
 * children show checkboxes. Any other value shows checkboxes on groups only, and 104 also shows a
 * member count. Clicks on either checkbox, or on a child row when the adapter is registered as the
 * list's child click listener, go to handleGroupClick or handleChildClick, which flip entity
 * flags, update the selection lists and refresh the list.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactsEListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private Context mContext;
	/**
	 * Held by reference, not copied, so flags toggled here are visible to the list's owner;
	 * setData swaps it without refreshing.
	 */
	private List<ContactsGroupEntity> groups;
	private LayoutInflater inflater;
	private OnChildrenSelectListener childrenSelectListener;
	/**
	 * Display mode, compared against 104 and 105 in getGroupView and getChildView.
	 */
	private int type;

	// 选中时的数据
	private List<ContactsGroupEntity> selectedGroups;
	/**
	 * Both selection lists start null and are created on the first click, so
	 * getSelectedChildrenList returns null until then; contains and remove rely on the entities'
	 * equals.
	 */
	private List<ContactsChildEntity> selectedChildren;

	/**
	 * 构造函数
	 */
	public ContactsEListAdapter(Context context, List<ContactsGroupEntity> data, int type) {
		this.mContext = context;
		this.groups = data;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
	}

	public void setData(List<ContactsGroupEntity> groups){
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Precondition: the group's child list must be non-null here, or this throws.
		return groups.get(groupPosition).getChildList().size();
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
		// Ids are plain positions, so a child id is unique only within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * GroupView
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// Views are looked up once when a row is inflated and cached in the tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.listview_item_contacts_group, null);
			holder.ivChevron = (ImageView) convertView.findViewById(R.id.ivChevron);
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			holder.tvGroupCount = (TextView) convertView.findViewById(R.id.tvGroupCount);
			holder.cbGroup = (CheckBox) convertView.findViewById(R.id.cbGroup);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		ContactsGroupEntity entity = groups.get(groupPosition);
		holder.tvGroupName.setText(entity.getGroupName());

		// Only mode 104 shows the count, e.g. a group with 3 children reads "(3人)"; the visibility
		// checks avoid redundant setVisibility calls on recycled rows.
		if ((type == 104) && (entity.getChildList() != null)) {
			if (holder.tvGroupCount.getVisibility() != View.VISIBLE) holder.tvGroupCount.setVisibility(View.VISIBLE);
			holder.tvGroupCount.setText("(" + entity.getChildList().size() + "人" + ")");
		} else {
			if (holder.tvGroupCount.getVisibility() == View.VISIBLE) holder.tvGroupCount.setVisibility(View.GONE);
		}

		// Mode 105 shows the chevron and hides the group checkbox while keeping its space
		// (INVISIBLE); other modes remove the chevron (GONE) and show the checkbox bound to the
		// group's flag.
		if (type == 105) {
			holder.ivChevron.setVisibility(View.VISIBLE);
			holder.cbGroup.setVisibility(View.INVISIBLE);
		} else {
			holder.ivChevron.setVisibility(View.GONE);
			boolean isChecked = entity.getChecked();
			holder.cbGroup.setVisibility(View.VISIBLE);
			holder.cbGroup.setChecked(isChecked);
			// A new listener is set on every bind because a recycled row may now show a different
			// group position.
			holder.cbGroup.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		}
		// The chevron image is chosen in all modes, although only mode 105 makes it visible.
		if (isExpanded) {
			holder.ivChevron.setImageResource(R.drawable.ic_light_chevron_down);
		} else {
			holder.ivChevron.setImageResource(R.drawable.ic_light_chevron_right);
		}
		return convertView;
	}

	/**
	 * 一级目录Checkbox点击后全选对应的二级目录
	 *
	 * @param groupPosition
	 */
	public void handleGroupClick(int groupPosition) {
		// Worked case: clicking an unchecked group with 3 unchecked children makes the group
		// checked and adds it to selectedGroups, then sets all 3 children checked and adds them to
		// selectedChildren; a second click reverses each step.
		if (selectedChildren == null) {
			selectedChildren = new ArrayList<ContactsChildEntity>();
		}
		if (selectedGroups == null) {
			selectedGroups = new ArrayList<ContactsGroupEntity>();
		}
		groups.get(groupPosition).toggle();
		// A null child list counts as 0 children, so only the group flag and selectedGroups
		// change.
		int childCount = ((groups.get(groupPosition).getChildList() == null ? 0 :
				groups.get(groupPosition).getChildList().size()));
		boolean groupIsChecked = groups.get(groupPosition).getChecked();
		ContactsGroupEntity entity = groups.get(groupPosition);
		if (groupIsChecked) {
			if (!selectedGroups.contains(entity)) {
				selectedGroups.add(entity);
			}
		} else {
			if (selectedGroups.contains(entity)) {
				selectedGroups.remove(entity);
			}
		}

		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				groups.get(groupPosition).getChildList().get(i).setChecked(groupIsChecked);
				ContactsChildEntity childEntity = groups.get(groupPosition).getChildList().get(i);
				if (groupIsChecked) {
					if (!selectedChildren.contains(childEntity)) {
						selectedChildren.add(childEntity);
					}
				} else {
					if (selectedChildren.contains(childEntity)) {
						selectedChildren.remove(childEntity);
					}
				}
			}
		}

		// Refresh so group and child checkboxes redraw from the new flags.
		this.notifyDataSetChanged();
	}

	/**
	 * ChildView
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	                         ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.listview_item_contacts_child, null);
			holder.ivContactsHead = (ImageView) convertView.findViewById(R.id.ivContactsHead);
			holder.tvChildName = (TextView) convertView.findViewById(R.id.tvChildName);
			holder.cbChild = (CheckBox)convertView.findViewById(R.id.cbChild);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		ContactsChildEntity entity = groups.get(groupPosition).getChildList().get(childPosition);
		String position = entity.getPosition();
		// A null or empty position shows the name alone; otherwise it is appended in parentheses,
		// e.g. name "A" with position "B" shows "A(B)".
		if (position == null || position.isEmpty()) {
			holder.tvChildName.setText(entity.getChildName());
		} else {
			holder.tvChildName.setText(entity.getChildName() + "(" + position + ")");
		}
		// Child checkboxes appear only in mode 105; elsewhere they stay INVISIBLE so the row keeps
		// its layout.
		if (type != 105) {
			holder.cbChild.setVisibility(View.INVISIBLE);
		} else {
			holder.cbChild.setVisibility(View.VISIBLE);
			holder.cbChild.setChecked(entity.getChecked());
			holder.cbChild.setOnClickListener(new ChildCheckBoxClick(groupPosition, childPosition));
		}

		return convertView;
	}

	/**
	 * 二级目录Checkbox点击后处理对应的一级目录
	 *
	 * @param groupPosition
	 * @param childPosition
	 */
	public void handleChildClick(int groupPosition, int childPosition) {
		if (selectedChildren == null) {
			selectedChildren = new ArrayList<ContactsChildEntity>();
		}

		// Toggles one child, then walks every child of its group. The group ends checked only if
		// all children are checked, e.g. with 2 of 3 checked, checking the third checks the group.
		// Each child is added to or removed from selectedChildren to match its flag.
		// selectedGroups is not touched; getSelectedGroupsList rebuilds it from the group flags.
		groups.get(groupPosition).getChildList().get(childPosition).toggle();

		int childCount = groups.get(groupPosition).getChildList().size();
		boolean childAllIsChecked = true;
		for (int i = 0; i < childCount; i++) {
			if (!groups.get(groupPosition).getChildList().get(i).getChecked()) {
				childAllIsChecked = false;
			}
			// Written on each pass, so the value left after the loop is the result for the whole
			// group.
			groups.get(groupPosition).setChecked(childAllIsChecked);

			ContactsChildEntity childEntity = groups.get(groupPosition).getChildList().get(i);
			if (childEntity.getChecked()) {
				if (!selectedChildren.contains(childEntity)) {
					selectedChildren.add(childEntity);
				}
			} else {
				if (selectedChildren.contains(childEntity)) {
					selectedChildren.remove(childEntity);
				}
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning true tells the ExpandableListView the click was handled.
		handleChildClick(groupPosition, childPosition);
		return true;
	}

	class GroupHolder {
		private ImageView ivChevron;
		private TextView tvGroupName;
		private TextView tvGroupCount;
		private CheckBox cbGroup;
	}

	class ChildHolder {
		private ImageView ivContactsHead;
		private TextView tvChildName;
		private CheckBox cbChild;
	}

	//获取选择框选中状态由Adapter向Activity传递数据的接口
	public interface OnChildrenSelectListener {
		public void OnChildrenSelect(List<ContactsChildEntity> list);
	}

	public void setOnChildrenSelectListener(OnChildrenSelectListener callback) {
		this.childrenSelectListener = callback;
	}

	class GroupCheckBoxClick implements View.OnClickListener {

		private int groupPosition;

		/**
		 * Captures the position at bind time, so the click acts on the group the row showed when
		 * last bound.
		 */
		GroupCheckBoxClick(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			handleGroupClick(groupPosition);
		}
	}

	class ChildCheckBoxClick implements View.OnClickListener {

		private int groupPosition;

		private int childPosition;

		ChildCheckBoxClick(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleChildClick(groupPosition, childPosition);
		}
	}

	public List<ContactsGroupEntity> getSelectedGroupsList(){
		// Rebuilt on every call from the groups' checked flags, so it also reflects child clicks;
		// the same list instance is cleared and refilled, so a previously returned reference
		// changes with it.
		if(selectedGroups == null){
			selectedGroups = new ArrayList<>();
		}else{
			selectedGroups.clear();
		}
		for(int i=0;i<groups.size();i++){
			if(groups.get(i).getChecked()){
				selectedGroups.add(groups.get(i));
			}
		}
		return selectedGroups;
	}

	public List<ContactsChildEntity> getSelectedChildrenList() {
		return selectedChildren;
	}

}
