/*
 * Lists the teacher's classes and tracks which ones are selected, for example to pick target
 * classes for homework. The list comes from the Class singleton's getAllTeams when the adapter is
 * built. Selection lives in selectMap, keyed by class id, and each row reads it in getView to draw
 * the selected or plain style. Every selection change calls a notify method, so rows redraw at
 * once.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWorkClassListAdapter extends BaseAdapter {
    
    private List<ClassSaveModel> datas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored and returned only; nothing in this adapter reads it when drawing rows.
     */
    private int subjectSelection = -1;
    /**
     * Selected class ids, each stored as both key and value, so it works as a set that callers can
     * read through getSelectMap.
     */
    private Map<String,String> selectMap = null;
    
    public HomeWorkClassListAdapter(Context context){
        // The list is whatever getAllTeams returns, so addData, clearData and deleteData change
        // that list directly.
        datas = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(context).getAllTeams();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectMap = new HashMap<String, String>();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public ClassSaveModel getItem(int position) {
        return datas != null && position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cache cache;
        if(convertView == null){
            cache = new Cache();
            convertView = inflater.inflate(R.layout.item_homeword_subject, null);
            cache.titleText = (TextView)convertView.findViewById(R.id.subject_item_title);
            convertView.setTag(cache);
        }
        else{
            cache = (Cache)convertView.getTag();
        }
        
        ClassSaveModel item = getItem(position);
        // The label is grade name plus class name when the name is non-empty; otherwise it is the
        // unknown-name text.
        String title = item != null && item.getName() != null && !TextUtils.isEmpty(item
                                                                                            .getName()) ? item.getGradeName() + item.getName() : context.getResources().getString
                (R.string.unknow_name);
        cache.titleText.setText(title);
        // Selected classes get the app-colour tag with white text; all others get the gray tag
        // with dark text.
        if (item != null && selectMap.containsKey(item.getId())) {
            cache.titleText.setBackgroundResource(R.drawable.tag_app_color);
            cache.titleText.setTextColor(Color.WHITE);
        } else {
            cache.titleText.setBackgroundResource(R.drawable.tag_normal_gray);
            cache.titleText.setTextColor(Color.parseColor("#1f1f1f"));
        }
        
        return convertView;
    }
    
    public void addData(ClassSaveModel data){
        if(data != null){
            datas.add(data);
        }
    }
    
    public void clearData() {
        datas.clear();
    }
    
    public boolean deleteData(int index){
        if(datas != null && index >= 0 && index < datas.size()){
            datas.remove(index);
            return true;
        }
        return false;
    }
    
    public void redraw() {
        notifyDataSetChanged();
    }
    
    private class Cache {
        private TextView titleText;
    }

    public int getSubjectSelection() {
        return subjectSelection;
    }

    public void setSubjectSelection(int subjectSelection) {
        this.subjectSelection = subjectSelection;
    }
    
    /**
     * Adds every listed class id to the selection; ids that are already there stay as they are.
     */
    public void selectAll(){
        for (ClassSaveModel item : datas) {
            String id = item.getId();
            if (!selectMap.containsKey(id)) {
                selectMap.put(id, id);
            }
        }
        notifyDataSetChanged();
    }
    
    public void unselectAll() {
        selectMap.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Toggles the class at this position and returns true if it is now selected, false if it was
     * just removed.
     */
    public boolean setSelectionPosition(int position){
        String id = getItem(position).getId();
        boolean select = false;
        if (!selectMap.containsKey(id)) {
            selectMap.put(id,id);
            select = true;
        } else {
            selectMap.remove(id);
            select = false;
        }
        notifyDataSetChanged();
        return select;
    }
    
    /**
     * Compares only counts, so it is true when the number of selected ids equals the number of
     * listed classes.
     */
    public boolean isAllSelect() {
        return selectMap.size() == datas.size();
    }
    
    /**
     * Adds the id only if it is not yet selected and then invalidates the list; an id that is
     * already selected causes no redraw.
     */
    public void setSelectTeam(String teamId) {
        if (!selectMap.containsKey(teamId)) {
            selectMap.put(teamId,teamId);
            notifyDataSetInvalidated();
        }
    }
    
    /**
     * Returns the adapter's own map, so changes a caller makes to it show up in later rows.
     */
    public Map<String,String> getSelectMap(){
        return selectMap;
    }
}
