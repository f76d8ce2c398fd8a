/*
 * Shows a class's homework as a list grouped under date headers, with a pop-up edit/delete menu
 * for head teachers. Callers add items with addData, then call sort to build the display list,
 * then redraw; getView renders from that display list only. Each row is either a date header or a
 * homework card. Recycled rows keep per-row listeners that read adapter state: the ids of expanded
 * texts, and the id and index of the item whose menu was last opened. The menu listener reads that
 * id and index when an option is tapped.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeTtitleBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Homewrod;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class HomeWordTimeAdapter extends BaseAdapter {
    
    /**
     * Raw homework items in insertion order; sort reads them to build demos, and getCount reports
     * zero while this list is empty, even if demos still holds rows.
     */
    private ArrayList<Homewrod> datas;
    /**
     * Display list built by sort, with HomeTtitleBean headers placed before each run of items;
     * every position passed to getItem, getView and deleteData indexes this list.
     */
    private ArrayList<Homewrod> demos;
    /**
     * Ids of homework items whose content text is expanded, so a recycled row reopens in the same
     * state.
     */
    private ArrayList<String> expandList;
    private Context context;
    /**
     * Fixed resource text shown as the class label on every homework card.
     */
    private String teamName;
    private String unknowTime;
    private Sort sortTool;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;
    private CPopupWindow mWindow;
    private View windowView;
    private WaveView editBtn, deleteBtn;
    /**
     * Id and display position of the item whose menu button was tapped last; MenuClickListener
     * writes them and MenuItemClickListener reads them when edit or delete is chosen.
     */
    private String id;
    private int index;
    /**
     * Natural width of the menu content, used to place the pop-up so its right edge lines up with
     * the tapped button.
     */
    private int winWidth;
    private OnMenuClickListener onMenuClickListener;
    
    public HomeWordTimeAdapter(Context context){
        this.context = context;
        datas = new ArrayList<Homewrod>();
        demos = new  ArrayList<Homewrod>();
        expandList = new ArrayList<String>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        sortTool = new Sort();
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        mWindow = new CPopupWindow(context);
        windowView = inflater.inflate(R.layout.edit_option_layout, null);
        // Measuring with zero specs (unspecified size) gives the layout's natural size before it
        // is ever shown, so the width is known for the first pop-up.
        windowView.measure(0, 0);
        winWidth = windowView.getMeasuredWidth();
        editBtn = (WaveView)windowView.findViewById(R.id.edit_btn);
        deleteBtn = (WaveView)windowView.findViewById(R.id.delete_btn);
        
        MenuItemClickListener listener = new MenuItemClickListener();
        editBtn.setWaveClickListener(listener);
        deleteBtn.setWaveClickListener(listener);
        
        mWindow.setContentView(windowView);
    }

    @Override
    public int getCount() {
        // Tests datas but returns the size of demos, so after release (both null) or clearData the
        // list shows no rows.
        if(demos == null || datas == null || datas.size() <= 0)
            return 0;
        return demos.size();
    }

    @Override
    public Object getItem(int position) {
        if(demos != null && position >= 0 && position < demos.size()){
            return demos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cache cache;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.homeword_item_layout, null);
            
            cache = new Cache();
            cache.title = convertView.findViewById(R.id.title_view);
            cache.titleDateText = (TextView)convertView.findViewById(R.id.date_text);
            cache.titleWeekText = (TextView)convertView.findViewById(R.id.week_text);
            cache.content = convertView.findViewById(R.id.content_view);
            cache.subjectText = (TextView)convertView.findViewById(R.id.subject_text);
            cache.menuBtn = convertView.findViewById(R.id.more_btn);
            cache.contentText = (MoreTextView)convertView.findViewById(R.id.content_text);
            cache.grid = (GridView)convertView.findViewById(R.id.image_grid);
            cache.classText = (TextView)convertView.findViewById(R.id.class_text);
            cache.timeText = (TextView)convertView.findViewById(R.id.time_text);
            
            cache.adapter = new PicturesGridViewAdapter(context,PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
            cache.grid.setAdapter(cache.adapter);
            cache.gridlistener = new GridClickListener();
            cache.grid.setOnItemClickListener(cache.gridlistener);
            cache.expandListener = new TextExpandListener();
            cache.contentText.setExpandListener(cache.expandListener);
            cache.menuClickListener = new MenuClickListener();
            cache.menuBtn.setOnClickListener(cache.menuClickListener);
            
            convertView.setTag(cache);
        }
        else{
            cache = (Cache)convertView.getTag();
        }
        
        /**
         * check identity
         */
        if(Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER){
            // Only head teachers see the menu button; the else branch turns it back on because a
            // recycled row may have been hidden for another identity.
            cache.menuBtn.setVisibility(View.GONE);
        }
        else if(cache.menuBtn.getVisibility() == View.GONE){
            cache.menuBtn.setVisibility(View.VISIBLE);
        }
        
        // Type 1 marks a homework card (HomeWordBean); any other type is treated as a
        // HomeTtitleBean date header, and each branch hides the other layout because rows are
        // reused.
        Homewrod data = (Homewrod)getItem(position);
        if(data.getType() != 1){
            if(cache.content.getVisibility() == View.VISIBLE)
                cache.content.setVisibility(View.GONE);
            if(cache.title.getVisibility() == View.GONE)
                cache.title.setVisibility(View.VISIBLE);
            // A header with a date shows the weekday and the full timestamp; with no date the
            // weekday is hidden and the unknown-time text is shown.
            Date date = ((HomeTtitleBean)data).getDate();
            if(date != null){
                if(cache.titleWeekText.getVisibility() == View.GONE)cache.titleWeekText.setVisibility(View.VISIBLE);
                cache.titleWeekText.setText(getWeekText(getWeekIndex(date)));
                cache.titleDateText.setText(dateFormat.format(date));
            }
            else{
                if(cache.titleWeekText.getVisibility() == View.VISIBLE)cache.titleWeekText.setVisibility(View.GONE);
                cache.titleDateText.setText(context.getResources().getString(R.string.time_useless));
            }
        }
        else{
            if(cache.content.getVisibility() == View.GONE)
                cache.content.setVisibility(View.VISIBLE);
            if(cache.title.getVisibility() == View.VISIBLE)
                cache.title.setVisibility(View.GONE);
            // The position and id are pushed into this row's listeners on every bind, so a reused
            // row acts on its current item and not on the one it showed before.
            HomeWordBean item =(HomeWordBean)data;
            cache.menuClickListener.setPosition(position);
            cache.expandListener.setId(String.valueOf(item.getId()));
            
            if(item.getSubjectName() != null){
                cache.subjectText.setText(item.getSubjectName() + context.getResources().getString(R.string.homeword_tag));
                setTitleColor(cache.subjectText, item.getSubjectCode());
            }
            else {
                cache.subjectText.setText(context.getResources().getString(R.string.homeword_unknow_subject));
                // "-1" matches no subject code in setTitleColor, so an unknown subject gets the
                // app colour.
                setTitleColor(cache.subjectText, "-1");
            }
            // Null or empty content is replaced by an error text, so the card never renders blank.
            String content = item != null && item.getContent() != null && !TextUtils.isEmpty(item.getContent()) ? item.getContent() : context.getResources().getString(R.string.error_content_is_empty);
            // The expanded flag comes from expandList, which TextExpandListener keeps up to date
            // when the user toggles the text.
            if(item != null && expandList.contains(String.valueOf(item.getId())))
                cache.contentText.setText(content, true);
            else
                cache.contentText.setText(content, false);
            
            cache.classText.setText(teamName);
            
            try{
                // A literal "null" string is treated like a missing date; a parse failure in the
                // try block also falls back to the unknown-time text.
                if(item != null && item.getModifyDate() != null && !TextUtils.isEmpty(item.getModifyDate()) && !item.getModifyDate().equals("null")){
                    cache.timeText.setText(DateUtils.getTimeInterval(dateFormat.parse(item.getModifyDate())));
                }
                else{
                    cache.timeText.setText(unknowTime);
                }
            }
            catch(Exception e){
                cache.timeText.setText(unknowTime);
            }
            // Only non-empty file URLs are kept; the same list feeds the click listener and the
            // picture adapter, so a tapped cell's position matches the URL list sent to the
            // viewer.
            if(item != null && item.getFiles() != null && item.getFiles().size() > 0){
                ArrayList<String> urls = new ArrayList<String>();
                for(CommonFileModel file : item.getFiles()){
                    if(file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl()))
                        urls.add(file.getFileUrl());
                }
                cache.gridlistener.updateData(urls);
                // The picture adapter is cleared before adding, because a recycled row still holds
                // the previous item's pictures.
                cache.adapter.clean();
                cache.adapter.add(urls);
                cache.adapter.redraw();
                cache.grid.setVisibility(View.VISIBLE);
            }
            else{
                cache.grid.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    /**
     * Adds only to the raw list; the item shows up after the next sort and redraw.
     */
    public void addData(Homewrod data){
        if(data != null){
            datas.add(data);
        }
    }
    
    public void clearData(){
        datas.clear();
    }
    
    /**
     * The index is a display position; the same object is removed from demos and then from datas,
     * so a later sort does not bring it back.
     */
    public boolean deleteData(int index){
        if(demos != null && index >= 0 && index < demos.size()){
            HomeWordBean item = (HomeWordBean)demos.remove(index);
            datas.remove(item);
            return true;
        }
        return false;
    }
    
    public void redraw(){
        notifyDataSetChanged();
    }
    
    /**
     * After this both lists are null, so getCount returns 0, but addData, clearData and sort would
     * throw until a new adapter is made.
     */
    public void release(){
        datas.clear();
        demos.clear();
        datas = null;
        demos = null;
    }
    
    /**
     * Orders the raw items newest first by create date, then rebuilds demos, inserting a header
     * each time the modify date differs from the previous kept item. For example, modify dates A,
     * A, B give header A, item, item, header B, item. Items that are not HomeWordBean, or that
     * have a null or unparseable modify date, are left out of demos.
     */
    public void sort(){
        if(datas.size() > 0){
            Collections.sort(datas, sortTool);
            demos.clear();
            String lastDate = null;
            for(Homewrod item:datas){
                if(!(item instanceof HomeWordBean) || ((HomeWordBean)item).getModifyDate() == null)continue;
                String dateStr = ((HomeWordBean)item).getModifyDate();
                Date date;
                try {
                    date = dateFormat.parse(dateStr);
                    // Formatting the parsed date back gives every string the same layout, so the
                    // compare below works on equal text for equal times.
                    dateStr = dateFormat.format(date);
                } catch (ParseException e) {
                    continue;
                }
                // The compare uses the full "yyyy-MM-dd HH:mm:ss" text, so a new header starts
                // whenever two neighbouring items differ in any field down to the second.
                if(lastDate == null || lastDate.compareTo(dateStr) != 0){
                    lastDate = dateStr;
                    demos.add(new HomeTtitleBean(date));
                }
                demos.add(item);
            }
        }
    }
    
    /**
     * Orders homework by create date, newest first; compare casts both sides to HomeWordBean.
     */
    private class Sort implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            HomeWordBean bean0 = (HomeWordBean)lhs;
            HomeWordBean bean1 = (HomeWordBean)rhs;
            
            // Multiplying by -1 reverses the natural ascending order of the create dates.
            return bean0.getCreateDate().compareTo(bean1.getCreateDate()) * -1;
        }
        
    }
    
    /**
     * View holder kept in each row's tag, holding both the header and the card views plus the
     * listeners that are rebound on each getView.
     */
    private class Cache{
        public View title;
        public TextView titleDateText;
        public TextView titleWeekText;
        public View content;
        public TextView subjectText;
        public View menuBtn;
        public MoreTextView contentText;
        public GridView grid;
        public GridClickListener gridlistener;
        public PicturesGridViewAdapter adapter;
        public TextView classText;
        public TextView timeText;
        public MenuClickListener menuClickListener;
        public TextExpandListener expandListener;
    }
    
    /**
     * Holds a copy of the row's picture URLs and opens the image browser at the tapped picture; it
     * does nothing while the list is empty.
     */
    private class GridClickListener implements AdapterView.OnItemClickListener {
        private ArrayList<String> urls;
        
        public GridClickListener(){
            urls = new ArrayList<String>();
        }
        
        public void updateData(ArrayList<String> urls){
            this.urls.clear();
            if(urls != null && urls.size() > 0){
                for(String url:urls){
                    if(url != null && !TextUtils.isEmpty(url))
                        this.urls.add(url);
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(urls != null && urls.size() > 0){
                // The browser gets the full URL list, the tapped index as the start position, and
                // browse_mode 1.
                Intent intent = new Intent(context, BrowseMoreImageActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("position", position);
                intent.putExtra("browse_mode", 1);
                context.startActivity(intent);
            }
        }
    };
    
    /**
     * Records expand and collapse events for the row's current item into the adapter-wide
     * expandList, keyed by the id set in getView.
     */
    private class TextExpandListener implements MoreTextView.ExpandListener {
        private String id;
        
        public TextExpandListener(){
            id = "";
        }
        
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void expand(boolean isExpand) {
            // The id starts as an empty string, so events on a row that has not been bound to a
            // homework item are ignored.
            if(id != null && !TextUtils.isEmpty(id)){
                if(isExpand){
                    if(!expandList.contains(id)){
                        expandList.add(id);
                    }
                }
                else{
                    if(expandList.contains(id)){
                        expandList.remove(id);
                    }
                }
            }
        }
    }
    
    /**
     * Maps Calendar's DAY_OF_WEEK (Sunday 1 … Saturday 7) to a Monday-first index: Monday 2 gives
     * 0, Saturday 7 gives 5, and Sunday 1 gives 6; a null date gives -1.
     */
    private int getWeekIndex(Date date){
        if(date != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int index = cal.get(Calendar.DAY_OF_WEEK);
            return index != 1 ? (index - 2) : 6;
        }
        return -1;
    }
    
    /**
     * Turns a Monday-first index into the weekday string; any index outside 0 to 6, such as -1,
     * returns null.
     */
    private String getWeekText(int index){
        String week = null;
        switch(index){
            case 0:
                week = context.getResources().getString(R.string.course_monday);
                break;
            case 1:
                week = context.getResources().getString(R.string.course_tuesday);
                break;
            case 2:
                week = context.getResources().getString(R.string.course_wednesday);
                break;
            case 3:
                week = context.getResources().getString(R.string.course_thursday);
                break;
            case 4:
                week = context.getResources().getString(R.string.course_friday);
                break;
            case 5:
                week = context.getResources().getString(R.string.course_saturday);
                break;
            case 6:
                week = context.getResources().getString(R.string.course_sunday);
                break;
        }
        return week;
    }
    
    /**
     * Callback for the pop-up menu, given the item id as a string and its position in the display
     * list.
     */
    public interface OnMenuClickListener {
        public void onMenuEditDown(String id, int index);
        public void onMenuDeleteDown(String id, int index);
    }
    
    public void setOnMenuClickListener(OnMenuClickListener l){
        onMenuClickListener = l;
    }
   
    /**
     * Opens the edit/delete pop-up for the row's item and stores that item's id and position in
     * the adapter for MenuItemClickListener.
     */
    private class MenuClickListener implements View.OnClickListener {
        private int position;
        
        public void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // getItem returns null for an out-of-range position, which skips the pop-up.
            HomeWordBean item = (HomeWordBean)getItem(position);
            if(item != null){
                id = String.valueOf(item.getId());
                index = position;
                if(!mWindow.isShowing()){
                    // The pop-up moves left by the width it has over the button; for example a
                    // 300px window and a 60px button give xoff -240. yoff raises it by half the
                    // button height.
                    int xoff = -(winWidth - v.getWidth());
                    int yoff = -v.getHeight()/2;
                    mWindow.onShowDropDown(v, xoff, yoff);
                }
            }
        }
        
    }
    
    /**
     * Shared by the edit and delete buttons; it forwards the stored id and index to the listener,
     * then always dismisses the pop-up.
     */
    private class MenuItemClickListener implements WaveView.WaveClickListener {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.edit_btn:
                    if(onMenuClickListener != null && id != null)
                        onMenuClickListener.onMenuEditDown(id, index);
                    break;
                case R.id.delete_btn:
                    if(onMenuClickListener != null && id != null)
                        onMenuClickListener.onMenuDeleteDown(id, index);
                    break;
            }
            if(mWindow != null && mWindow.isShowing()){
                mWindow.dismiss();
            }
        }
        
    }
    
    /**
     * Picks the subject label colour by matching the subject code string; codes with no match fall
     * back to the app colour.
     */
    private void setTitleColor(TextView titleText, String subjectCode){
        if (titleText != null && subjectCode != null && !TextUtils.isEmpty(subjectCode)) {
            if (subjectCode.equals("13"))
                titleText.setTextColor(Color.parseColor("#18a360"));
            else if (subjectCode.equals("14"))
                titleText.setTextColor(Color.parseColor("#00a1cb"));
            else if (subjectCode.equals("41"))
                titleText.setTextColor(Color.parseColor("#967abc"));
            else if (subjectCode.equals("0"))
                titleText.setTextColor(Color.parseColor("#d04553"));
            else if(subjectCode.equals("22"))
                titleText.setTextColor(Color.parseColor("#d9452d"));
            else if(subjectCode.equals("16"))
                titleText.setTextColor(Color.parseColor("#427a9d"));
            else if(subjectCode.equals("18"))
                titleText.setTextColor(Color.parseColor("#d9452d"));
            else if(subjectCode.equals("17"))
                titleText.setTextColor(Color.parseColor("#967abc"));
            else if(subjectCode.equals("15"))
                titleText.setTextColor(Color.parseColor("#2d7bb9"));
            else if(subjectCode.equals("20"))
                titleText.setTextColor(Color.parseColor("#b1781e"));
            else if(subjectCode.equals("24"))
                titleText.setTextColor(Color.parseColor("#434a54"));
            else if(subjectCode.equals("25"))
                titleText.setTextColor(Color.parseColor("#616161"));
            else if(subjectCode.equals("61"))
                titleText.setTextColor(Color.parseColor("#113f8c"));
            else if(subjectCode.equals("0"))
                titleText.setTextColor(Color.parseColor("#5b3624"));
            else if(subjectCode.equals("21"))
                titleText.setTextColor(Color.parseColor("#db6d54"));
            else
                titleText.setTextColor(context.getResources().getColor(R.color.app_color));
        }
        else 
            titleText.setTextColor(context.getResources().getColor(R.color.app_color));
    }
    
    /**
     * Turns a past time into a relative label: under a minute, whole minutes, whole hours, whole
     * days under a week, else a yyyy-MM-dd date; a null date returns null.
     */
    public String getTimeInterval(Date tag){
        String timeStr = null;
        if(tag != null){
            Date now = new Date();
            long delay = now.getTime() - tag.getTime();
            
            // Delays are cut down by integer division, so 150,000 ms gives 2 minutes and 7,200,000
            // ms gives 2 hours.
            if(delay < 60 * 1000)
                timeStr = "刚刚";
            else if(delay < 60 * 60 * 1000)
                timeStr = delay / (60 * 1000) + "分钟前";
            else if (delay < 24 * 60 * 60 * 1000) 
                timeStr = delay / (60 * 60 * 1000) + "小时前";
            else if(delay < 7 * 24 * 60 * 60 * 1000)
                timeStr = delay / (24 * 60 * 60 * 1000) + "天前";
            else{
                // At seven days or more the label is the plain calendar date and not a relative
                // count.
                timeStr = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        }
        return timeStr;
    }
}
