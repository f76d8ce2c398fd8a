/*
 * Shows a single-choice list of course options, each row a radio button with the course names and,
 * in limited mode, the enrolled and maximum counts. Tapping a row clears the selected flag on
 * every shown entry, marks the tapped one and records its id. filter rebuilds the shown list from
 * a snapshot taken in the constructor, keeping entries whose course names contain every filter
 * string. getView also records the id and position of a selected row as it binds it, and
 * canSelected uses that position to check remaining capacity.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.CourseConfigDetailVo;

import java.util.ArrayList;
import java.util.List;

public class ClassChoosingAdapter extends BaseAdapter {
    private Context context;
    private List<CourseConfigDetailVo> mDatas; // 循环显示中的数据
    /**
     * The snapshot holds the same entry objects as the shown list, so selected flags set on shown
     * rows are also seen here.
     */
    private List<CourseConfigDetailVo> mDataBackup = new ArrayList<CourseConfigDetailVo>(); // 按条件控制 实现
    // 相应条件的动态数据显示
    private int mAllowedElectiveCount; // 选课科目允许数
    private LayoutInflater inflater;
    private int selectResult = 0;
    private int sposition = -1;
    boolean isLimited;

    public ClassChoosingAdapter(Context c, Integer allowedElectiveCount, List<CourseConfigDetailVo> courseVoList,
                                boolean isLimited) {
        context = c;
        mAllowedElectiveCount = allowedElectiveCount;
        // The caller's list object is kept, so filter clears and refills that same list.
        mDatas = courseVoList;
        inflater = LayoutInflater.from(context);
        this.isLimited = isLimited;
        mDataBackup.addAll(courseVoList);
    }

    public void filter(List<String> filter) {
        mDatas.clear();
        // Positions shift after filtering, so the remembered selected position is dropped until a
        // selected row is bound again in getView.
        sposition = -1;
        // An empty filter restores every entry from the snapshot.
        if (filter.isEmpty()) {
            mDatas.addAll(mDataBackup);
            notifyDataSetChanged();
        } else {
            // For example, names "Math Physics" with filter ["Math", "Art"]: "Math" matches, "Art"
            // does not, so the loop breaks with matched false and the entry is skipped.
            for (CourseConfigDetailVo vo : mDataBackup) {
                boolean matched = false;
                for (String f : filter) {
                    matched = vo.getCourseNames().contains(f);
                    // Stops at the first missing string, so matched is true only when every
                    // string matched.
                    if (!matched) {
                        break;
                    }
                }
                if (matched) {
                    mDatas.add(vo);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_flow_choosing, null);

            holder.llLayout = (LinearLayout) convertView.findViewById(R.id.item_ll_flow_layout);
            holder.cbSelect = (RadioButton) convertView.findViewById(R.id.item_flow_choose_checkbox);
            holder.tvSubject = (TextView) convertView.findViewById(R.id.item_flow_choose_subject);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is reset on every bind so that it captures this row's current position,
        // which matters because views are recycled.
        holder.llLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only entries in the shown list are cleared, so an entry hidden by the filter
                // keeps its selected flag.
                for (CourseConfigDetailVo vo : mDatas) {
                    vo.setSelected(false);
                }

                selectResult = mDatas.get(position).getId();
                mDatas.get(position).setSelected(true);
                ClassChoosingAdapter.this.notifyDataSetChanged();
            }
        });

        // 显示判断选择模式
        if (mDatas.get(position).getSelected()) {
            // Binding updates selectResult and sposition, so they reflect the most recently bound
            // selected row.
            selectResult = mDatas.get(position).getId();
            sposition = position;
            holder.cbSelect.setChecked(true);
        } else {
            holder.cbSelect.setChecked(false);
        }
        // In limited mode the text reads like "Math（12/40）": course names, then enrolled count
        // over maximum.
        if (isLimited) {
            holder.tvSubject.setText(mDatas.get(position).getCourseNames() + "（" + mDatas.get(position).getEnrollCount()
                    + "/" + mDatas.get(position).getMaxNum() + "）");
        } else {
            holder.tvSubject.setText(mDatas.get(position).getCourseNames());
        }

        return convertView;
    }

    class ViewHolder {
        private RadioButton cbSelect;
        private TextView tvSubject;
        private LinearLayout llLayout;
    }

    /**
     * 获取用户更新后的选择情况
     *
     * @return
     */
    public int getSelectResult() {
        // Stays 0 until a selected row is bound or a row is tapped.
        return selectResult;
    }

    /**
     * 当前选中项是否可选中
     *
     * @return
     */
    public boolean canSelected() {
        // When limited, true only if a selected position is known and its maximum exceeds its
        // enrolled count. With max 40 and enrolled 40 it is false. When not limited, it is always
        // true.
        return isLimited ? sposition >= 0 ? mDatas.get(sposition).getMaxNum() > mDatas.get(sposition)
                .getEnrollCount() : false : true;
    }
}
