/*
 * Lists students with name and avatar and acts as the section index for a letter side bar.
 * setDatas derives one section for each distinct first pinyin letter in list order and records the
 * position where that letter first appears. getPositionForSection and getSectionForPosition
 * translate between sections and positions using those parallel lists.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 学生档案名单（已按姓名拼音排序）：头像和姓名；按拼音首字母分组，供字母索引条跳转
 */
public class ArchiveAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private ArrayList<MemberStudent> datas;
    private int layoutId;
    /**
     * Parallel lists: sections.get(k) first appears at list index positions.get(k).
     */
    private ArrayList<String> sections = new ArrayList<String>();
    private ArrayList<Integer> positions = new ArrayList<Integer>();

    public ArchiveAdapter(Context context, ArrayList<MemberStudent> datas, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        setDatas(datas);
    }

    public void setDatas(ArrayList<MemberStudent> datas) {
        this.datas = datas == null ? new ArrayList<MemberStudent>() : datas;
        sections.clear();
        positions.clear();
        for (int i = 0; i < this.datas.size(); i++) {
            String letter = letterOf(this.datas.get(i).getName());
            // Only the first row with a given letter opens a section, so input sorted by pinyin
            // gives one block per letter; unsorted input still lists each letter once, at its
            // first row.
            if (!sections.contains(letter)) {
                sections.add(letter);
                positions.add(i);
            }
        }
    }

    private static String letterOf(String name) {
        String selling = name == null ? "" : CharacterParser.getInstance().getSelling(name);
        String letter = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "";
        // A name with no spelling, or whose spelling starts with something other than a letter,
        // falls into "#"; a spelling starting with "z" gives "Z".
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section index to the valid range. With sections at 0, 4 and 9, section 7
        // gives 9 and -1 gives 0; with no data, positions is empty and get throws.
        return positions.get(Math.max(0, Math.min(section, positions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Walks forward to the last section that starts at or before position; with starts 0, 4
        // and 9, position 6 gives section 1.
        while (section + 1 < positions.size() && positions.get(section + 1) <= position) {
            section++;
        }
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        MemberStudent student = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(student.getName());
        ImageLoaderUtil.getInstance(context).ImageLoader(student.getUserIcon(), (ImageView) convertView.findViewById(R.id.ivHeadIcon), 90, R.drawable.head_image_default);
        return convertView;
    }
}
