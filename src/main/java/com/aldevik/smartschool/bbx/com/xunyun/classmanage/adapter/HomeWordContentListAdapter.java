/*
 * List adapter for a homework feed that mixes date header rows and homework entry rows, each
 * rendered from the same recycled item layout by showing one section and hiding the other. Callers
 * fill it with addData, order it with sort and then call redraw to refresh the list. getView binds
 * each entry's subject, content, relative time and image grid. Expanded text state lives in
 * expandList so it survives row recycling. A single shared popup carries edit and delete buttons;
 * the row menu listener records the chosen row's id and position in adapter fields before showing
 * it, and the popup buttons hand those stored values to the registered OnMenuClickListener.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HomeWordContentListAdapter extends BaseAdapter {
    /**
     * Holds the ids, as strings, of entries whose text is currently expanded; TextExpandListener
     * adds and removes ids and getView reads them so a recycled row shows the right state.
     */
    private ArrayList<String> expandList;

    private OnMenuClickListener onMenuClickListener;
    private CPopupWindow mWindow;
    private View windowView;
    private WaveView editBtn;
    private WaveView deleteBtn;
    /**
     * Shared by both popup buttons: it closes the popup first, then reports the id and index that
     * MenuClickListener stored when the popup was opened.
     */
    private WaveView.WaveClickListener onclickListener = new WaveView.WaveClickListener() {

        @Override
        public void onClick(View v) {
            if (mWindow != null && mWindow.isShowing()) {
                mWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.edit_btn:
                    if (onMenuClickListener != null) {
                        onMenuClickListener.onMenuEditDown(id, index);
                    }
                    break;
                case R.id.delete_btn:
                    if (onMenuClickListener != null) {
                        onMenuClickListener.onMenuDeleteDown(id, index);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Position and id of the entry whose menu was last opened; MenuClickListener sets them before
     * the popup appears, so the popup buttons always act on that entry.
     */
    private int index;
    private String id;
    /**
     * Measured width of the popup content, used to right-align the popup with the menu button.
     */
    private int winWidth;

    private Context context;
    private ArrayList<Homewrod> datas;
    private String teamName;
    private String unknowTime;
    private Sort sortTool;

    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    public HomeWordContentListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<Homewrod>();
        expandList = new ArrayList<String>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        sortTool = new Sort();
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mWindow = new CPopupWindow(context);
        windowView = inflater.inflate(R.layout.edit_option_layout, null);
        // Measuring with UNSPECIFIED gives the popup's natural width before it is ever shown,
        // which MenuClickListener needs to compute its horizontal offset.
        windowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        winWidth = windowView.getMeasuredWidth();
        editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
        deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);

        editBtn.setWaveClickListener(onclickListener);
        deleteBtn.setWaveClickListener(onclickListener);
        mWindow.setContentView(windowView);
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty, so the list view draws no rows.
        return (datas != null && datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        return (datas != null && position >= 0 && position < datas.size()) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        Cache viewCache = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.homeword_item_layout, null);

            viewCache = new Cache();
            viewCache.title = view.findViewById(R.id.title_view);
            viewCache.titleDateText = (TextView) view.findViewById(R.id.date_text);
            viewCache.titleWeekText = (TextView) view.findViewById(R.id.week_text);

            viewCache.content = view.findViewById(R.id.content_view);
            viewCache.subjectText = (TextView) view.findViewById(R.id.subject_text);
            viewCache.menuBtn = view.findViewById(R.id.more_btn);
            viewCache.contentText = (MoreTextView) view.findViewById(R.id.content_text);
            viewCache.grid = (GridView) view.findViewById(R.id.image_grid);
            viewCache.classText = (TextView) view.findViewById(R.id.class_text);
            viewCache.timeText = (TextView) view.findViewById(R.id.time_text);

            viewCache.adapter = new PicturesGridViewAdapter(context, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
            viewCache.grid.setAdapter(viewCache.adapter);
            viewCache.gridlistener = new GridClickListener();
            viewCache.grid.setOnItemClickListener(viewCache.gridlistener);

            viewCache.expandListener = new TextExpandListener();
            viewCache.contentText.setExpandListener(viewCache.expandListener);

            viewCache.menuClickListener = new MenuClickListener();
            viewCache.menuBtn.setOnClickListener(viewCache.menuClickListener);

            view.setTag(viewCache);
        } else {
            view = convertView;
            viewCache = (Cache) view.getTag();
        }

        // only the head teacher may edit or delete entries
        if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
            if (viewCache.menuBtn.getVisibility() == View.VISIBLE) {
                viewCache.menuBtn.setVisibility(View.GONE);
            }
        } else if (viewCache.menuBtn.getVisibility() == View.GONE) {
            viewCache.menuBtn.setVisibility(View.VISIBLE);
        }

        Homewrod data = (Homewrod) getItem(position);
        String content = null;
        // Type 1 marks a homework entry; any other type is treated as a date header and cast to
        // HomeTtitleBean.
        if (data.getType() != 1) {
            if (viewCache.content.getVisibility() == View.VISIBLE) {
                viewCache.content.setVisibility(View.GONE);
            }
            if (viewCache.title.getVisibility() == View.GONE) {
                viewCache.title.setVisibility(View.VISIBLE);
            }
            Date date = ((HomeTtitleBean) data).getDate();
            if (date != null) {
                if (viewCache.titleWeekText.getVisibility() == View.GONE) {
                    viewCache.titleWeekText.setVisibility(View.VISIBLE);
                }
                // A header with a date shows its weekday and full date; one without a date hides
                // the weekday and shows the fallback time text.
                viewCache.titleWeekText.setText(getWeekText(getWeekIndex(date)));
                viewCache.titleDateText.setText(dateFormat.format(date));
            } else {
                if (viewCache.titleWeekText.getVisibility() == View.VISIBLE) {
                    viewCache.titleWeekText.setVisibility(View.GONE);
                }
                viewCache.titleDateText.setText(context.getResources().getString(R.string.time_useless));
            }
        } else {
            if (viewCache.content.getVisibility() == View.GONE) {
                viewCache.content.setVisibility(View.VISIBLE);
            }
            if (viewCache.title.getVisibility() == View.VISIBLE) {
                viewCache.title.setVisibility(View.GONE);
            }

            HomeWordBean item = (HomeWordBean) data;
            // Recycled rows share listener objects, so the current position and id must be pushed
            // into them here on each bind.
            viewCache.menuClickListener.setPosition(position);
            viewCache.expandListener.setId("" + item.getId());

            if (item.getSubjectName() != null) {
                viewCache.subjectText.setText(item.getSubjectName() + context.getResources().getString(R.string.homeword_tag));
                setTitleColor(viewCache.subjectText, item.getSubjectCode());
            } else {
                viewCache.subjectText.setText(context.getResources().getString(R.string.homeword_unknow_subject));
                // Passing "-1" falls through every listed code in setTitleColor and gives the
                // default app color.
                setTitleColor(viewCache.subjectText, "-1");
            }

            if (item != null && item.getContent() != null && !TextUtils.isEmpty(item.getContent())) {
                content = item.getContent();
            } else {
                content = context.getResources().getString(R.string.error_content_is_empty);
            }
            // Expanded state is looked up by entry id, not by position, so it follows the entry
            // even after sorting or deletion.
            if (item != null && expandList.contains(String.valueOf(item.getId()))) {
                viewCache.contentText.setText(content, true);
            } else {
                viewCache.contentText.setText(content, false);
            }
            viewCache.classText.setText(teamName);
            try {
                // The literal text "null" is treated like a missing date; a value that does not
                // match the yyyy-MM-dd HH:mm:ss pattern throws and is caught below, also showing
                // the fallback text.
                if (item != null && item.getModifyDate() != null && !TextUtils.isEmpty(item.getModifyDate()) && !item.getModifyDate().equals("null")) {
                    viewCache.timeText.setText(DateUtils.getTimeInterval(dateFormat.parse(item.getModifyDate())));
                } else {
                    viewCache.timeText.setText(unknowTime);
                }
            } catch (Exception e) {
                viewCache.timeText.setText(unknowTime);
            }

            if (item != null && item.getFiles() != null && item.getFiles().size() > 0) {
                // Only non-empty URLs are kept; the same list feeds both the click listener and
                // the picture adapter so tapped positions line up with the shown images.
                ArrayList<String> urls = new ArrayList<String>();
                for (CommonFileModel file : item.getFiles()) {
                    if (file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl())) {
                        urls.add(file.getFileUrl());
                    }
                }
                viewCache.gridlistener.updateData(urls);
                // Clearing before adding replaces the pictures left over from whichever entry this
                // recycled row showed before.
                viewCache.adapter.clean();
                viewCache.adapter.add(urls);
                viewCache.adapter.redraw();
                viewCache.grid.setVisibility(View.VISIBLE);
            } else {
                viewCache.grid.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Null entries are ignored; nothing is redrawn here, so callers must call redraw afterwards.
     */
    public void addData(Homewrod data) {
        if (data != null) {
            datas.add(data);
        }
    }

    public void clearData() {
        datas.clear();
    }

    /**
     * Returns false and changes nothing when the position is out of range; on success the caller
     * still needs redraw to update the list.
     */
    public boolean deleteData(int position) {
        boolean result = false;
        if (datas != null && position >= 0 && position < datas.size()) {
            datas.remove(position);
            result = true;
        }
        return result;
    }

    public void redraw() {
        notifyDataSetChanged();
    }

    public void release() {
        datas.clear();
        datas = null;
    }

    /**
     * Does nothing on an empty list; on a filled list it reorders in place using the comparator
     * below.
     */
    public void sort() {
        if (datas.size() > 0) {
            Collections.sort(datas, sortTool);
        }
    }

    /**
     * Orders entries newest first by negating the create-date comparison: if the first date is
     * earlier, compareTo is negative, the result becomes positive and the first entry moves after
     * the second.
     */
    private class Sort implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            HomeWordBean news1 = (HomeWordBean) arg0;
            HomeWordBean news2 = (HomeWordBean) arg1;
            result = news1.getCreateDate().compareTo(news2.getCreateDate()) * (-1);
            return result;
        }

    }

    /**
     * View holder stored as the row tag so a recycled row's child views and listeners are found
     * without another findViewById pass.
     */
    private class Cache {
        public View title;
        public TextView titleDateText;
        public TextView titleWeekText;

        public View content;
        public TextView subjectText;
        public TextView classText;
        public PicturesGridViewAdapter adapter;
        public GridView grid;
        public GridClickListener gridlistener;
        public View menuBtn;
        public MenuClickListener menuClickListener;
        public MoreTextView contentText;
        public TextExpandListener expandListener;
        public TextView timeText;
    }

    /**
     * Maps Calendar's Sunday-first day numbers to a Monday-first index: Monday (2) becomes 0 and
     * Wednesday (4) becomes 2, Sunday (1) becomes 6, and a null date gives -1.
     */
    private int getWeekIndex(Date date) {
        int weekIndex = -1;
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
            if (cacheIndex != 1) {
                weekIndex = cacheIndex - 2;
            } else {
                weekIndex = 6;
            }
        }
        return weekIndex;
    }

    /**
     * Turns the index from getWeekIndex into a localized weekday name; -1 or any index outside 0
     * to 6 returns null.
     */
    private String getWeekText(int index) {
        String text = null;
        switch (index) {
            case 0:
                text = context.getResources().getString(R.string.course_monday);
                break;
            case 1:
                text = context.getResources().getString(R.string.course_tuesday);
                break;
            case 2:
                text = context.getResources().getString(R.string.course_wednesday);
                break;
            case 3:
                text = context.getResources().getString(R.string.course_thursday);
                break;
            case 4:
                text = context.getResources().getString(R.string.course_friday);
                break;
            case 5:
                text = context.getResources().getString(R.string.course_saturday);
                break;
            case 6:
                text = context.getResources().getString(R.string.course_sunday);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Picks a relative label by elapsed milliseconds: under one minute a fixed label, then whole
     * minutes, hours or days with integer division, so 90,000 ms gives 1 plus the minute suffix.
     * Seven days or more falls back to a yyyy-MM-dd date, a date in the future gives a negative
     * interval and the first label, and a null date returns null.
     */
    public String getTimeInterval(Date tag) {
        String timeInterval = null;
        if (tag != null) {
            Date present = new Date();
            long interval = present.getTime() - tag.getTime();
            if (interval < 60 * 1000) {
                timeInterval = "刚刚";
            } else if (interval >= 60 * 1000 && interval < 60 * 60 * 1000) {
                timeInterval = interval / (60 * 1000) + "分钟前";
            } else if (interval >= 60 * 60 * 1000 && interval < 24 * 60 * 60 * 1000) {
                timeInterval = interval / (60 * 60 * 1000) + "小时前";
            } else if (interval >= 24 * 60 * 60 * 1000 && interval < 7 * 24 * 60 * 60 * 1000) {
                timeInterval = interval / (24 * 60 * 60 * 1000) + "天前";
            } else {
                timeInterval = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        }
        return timeInterval;
    }

    /**
     * One instance per row view; it keeps its own copy of that row's image URLs so a tap opens the
     * images of the entry currently bound to the row.
     */
    private class GridClickListener implements AdapterView.OnItemClickListener {
        private ArrayList<String> urls;

        public GridClickListener() {
            urls = new ArrayList<String>();
        }

        public void updateData(ArrayList<String> data) {
            urls.clear();
            if (data != null && data.size() > 0) {
                for (String url : data) {
                    if (url != null && !TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no URLs a tap does nothing; otherwise the full list and the tapped position are
            // passed so the browser opens at that image.
            if (urls != null && urls.size() > 0) {
                Intent intent = new Intent(context, BrowseMoreImageActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("position", position);
                intent.putExtra("browse_mode", 1);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Bound to one row; the id set in getView decides which expandList entry a user's expand or
     * collapse toggles, and an empty id leaves the list unchanged.
     */
    private class TextExpandListener implements MoreTextView.ExpandListener {
        private String id;

        public TextExpandListener() {
            id = "";
        }

        public void setId(String value) {
            id = value;
        }

        @Override
        public void expand(boolean status) {
            if (id != null && !TextUtils.isEmpty(id)) {
                if (status) {
                    // The contains checks keep expandList free of duplicate ids.
                    if (!expandList.contains(id)) {
                        expandList.add(id);
                    }
                } else {
                    if (expandList.contains(id)) {
                        expandList.remove(id);
                    }
                }
            }
        }

    }

    /**
     * The position is set on every bind because the listener is reused when its row view is
     * recycled.
     */
    private class MenuClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int value) {
            position = value;
        }

        @Override
        public void onClick(View v) {
            // Only an entry row has a visible menu button, so the position here refers to a
            // HomeWordBean.
            HomeWordBean item = (HomeWordBean) getItem(position);
            index = position;
            if (item != null) {
                id = String.valueOf(item.getId());
                // Clicks while the popup is already showing are ignored, so the stored id and
                // index stay those of the open popup.
                if (!mWindow.isShowing()) {
                    // A negative x offset shifts the popup left so its right edge lines up with
                    // the button's right edge, for example a 300 px popup over a 60 px button
                    // gives -240; the y offset raises it by half the button's height.
                    int xLoc = -(winWidth - v.getWidth());
                    int yLoc = -v.getHeight() / 2;
                    mWindow.onShowDropDown(v, xLoc, yLoc);
                }
            }
        }
    }

    /**
     * Each recognized subject code gets a fixed text color; any other code, or a null or empty
     * one, uses the app color.
     */
    private void setTitleColor(TextView text, String id) {
        if (text != null && id != null && !TextUtils.isEmpty(id)) {
            if (id.equals("13")) {
                text.setTextColor(Color.parseColor("#18a360"));
            } else if (id.equals("14")) {
                text.setTextColor(Color.parseColor("#00a1cb"));
            } else if (id.equals("41")) {
                text.setTextColor(Color.parseColor("#967abc"));
            } else if (id.equals("0")) {
                text.setTextColor(Color.parseColor("#d04553"));
            } else if (id.equals("22")) {
                text.setTextColor(Color.parseColor("#d9452d"));
            } else if (id.equals("16")) {
                text.setTextColor(Color.parseColor("#427a9d"));
            } else if (id.equals("18")) {
                text.setTextColor(Color.parseColor("#d9452d"));
            } else if (id.equals("17")) {
                text.setTextColor(Color.parseColor("#967abc"));
            } else if (id.equals("15")) {
                text.setTextColor(Color.parseColor("#2d7bb9"));
            } else if (id.equals("20")) {
                text.setTextColor(Color.parseColor("#b1781e"));
            } else if (id.equals("24")) {
                text.setTextColor(Color.parseColor("#434a54"));
            } else if (id.equals("25")) {
                text.setTextColor(Color.parseColor("#616161"));
            } else if (id.equals("61")) {
                text.setTextColor(Color.parseColor("#113f8c"));
            } else if (id.equals("0")) {
                text.setTextColor(Color.parseColor("#5b3624"));
            } else if (id.equals("21")) {
                text.setTextColor(Color.parseColor("#db6d54"));
            } else {
                text.setTextColor(context.getResources().getColor(R.color.app_color));
            }
        } else {
            text.setTextColor(context.getResources().getColor(R.color.app_color));
        }
    }

    /**
     * Receives the entry id and its list position from the popup's edit and delete buttons.
     */
    public interface OnMenuClickListener {
        public void onMenuEditDown(String id, int position);

        public void onMenuDeleteDown(String id, int position);
    }

    /**
     * May be left unset; the popup buttons then only close the popup.
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        onMenuClickListener = listener;
    }
}
