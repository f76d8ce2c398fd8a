/*
 * Feeds a list view of class posts, where each row shows text, a class name, a relative post time,
 * a like heart with its count and a grid of image thumbnails. Callers fill the list with addData
 * and then call redraw, since nothing here refreshes the view on its own. getView reuses one
 * holder per row view, and each holder keeps its own thumbnail adapter and click listener. Tapping
 * a thumbnail opens the image browser at that index. Tapping the heart is passed to the
 * OnLikeClickListener set through setListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 班级动态适配器。
 */
@SuppressLint("SimpleDateFormat")
public class ClassTrendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ClassTrendData> datas;
    private LayoutInflater inflater;
    private ArrayList<String> expandList;
    /**
     * Both fall back to string resources: the class name is used until setTeamName gives a real
     * one, and the time text is shown when a post time is missing or cannot be parsed.
     */
    private String teamName, unknowTime;
    private SimpleDateFormat dateFormat;

    public ClassTrendAdapter(Context context){
        this.context = context;
        datas = new ArrayList<>();
        expandList = new ArrayList<>();
        teamName = context.getResources().getString(R.string.class_name_useless);
        unknowTime = context.getResources().getString(R.string.time_useless);
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return datas != null && i >= 0 && i < datas.size() ? datas.get(i) : null;
    }

    /**
     * The post id string is parsed as a long. An empty id, a null item or an index out of range
     * gives -1.
     */
    @Override
    public long getItemId(int i) {
        return datas != null && i >= 0 && i < datas.size() && datas.get(i) != null ?
                (TextUtils.isEmpty(datas.get(i).getId()) ? -1 : Long.valueOf(datas.get(i).getId())) : -1;
    }

    /**
     * Removes only when pos is within range and returns whether anything was removed; the list
     * view shows the change only after redraw.
     */
    public boolean deleteData(int pos){
        boolean result = false;
        if (datas != null && pos >= 0 && pos < datas.size()){
            datas.remove(pos);
            result = true;
        }
        return result;
    }

    private class ViewHolder{
        public TextView contentTxt;
        public NoScrollGridView grid;
        public PicturesGridViewAdapter adapter;
        public TextView classTxt;
        public TextView timeTxt;
        public TextView tvLikeNums;
        public ImageView ivLike;
        public GridClickListener gridlistener;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row view gets a holder with its own PicturesGridViewAdapter and GridClickListener,
        // wired to the grid once; a recycled row reuses them, so their contents are replaced
        // further down.
        if (view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_class_trend_layout, null);
            holder.contentTxt = (TextView) view.findViewById(R.id.class_trend_list_item_content_text);
            holder.grid = (NoScrollGridView) view.findViewById(R.id.class_trend_list_item_moreImage);
            holder.classTxt = (TextView) view.findViewById(R.id.class_trend_list_item_class_text);
            holder.timeTxt = (TextView) view.findViewById(R.id.class_trend_list_item_time_text);
            holder.tvLikeNums = (TextView) view.findViewById(R.id.tvLikeNums);
            holder.ivLike = (ImageView) view.findViewById(R.id.ivLike);
            holder.adapter = new PicturesGridViewAdapter(context, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
            holder.gridlistener = new GridClickListener();
            holder.grid.setAdapter(holder.adapter);
            holder.grid.setOnItemClickListener(holder.gridlistener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ClassTrendData item = datas.get(i);
        if (item.getIsLike() == 1){
            holder.ivLike.setImageResource(R.drawable.icon_heart_like_full);
        } else {
            holder.ivLike.setImageResource(R.drawable.icon_heart_like_empty);
        }
        if (item.getLikes() > 0){
            holder.tvLikeNums.setVisibility(View.VISIBLE);
            holder.tvLikeNums.setText(item.getLikes()+"");
        } else {
            holder.tvLikeNums.setVisibility(View.GONE);
        }
        // A new listener is set each time the row is bound, so the id and like state it reports
        // are those of the item now shown. A like state of 1 means liked, which also drives the
        // filled heart above.
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLikeClick(Integer.parseInt(item.getId()), item.getIsLike());
            }
        });
        String content;
        if (item == null || item.getContent() == null || TextUtils.isEmpty(item.getContent())){
            content = context.getResources().getString(R.string.error_content_is_empty);
        } else {
            content = item.getContent();
        }
        holder.contentTxt.setText(content);
        holder.classTxt.setText(teamName);
        try {
            if (item == null || item.getPostTime() == null || TextUtils.isEmpty(item.getPostTime())
                    || item.getPostTime().equals("null")){
                holder.timeTxt.setText(unknowTime);
            } else {
                // The post time is read as epoch milliseconds in string form. A non-numeric value
                // throws, and the catch below shows the unknown-time text instead.
                holder.timeTxt.setText(DateUtils.getTimeInterval(new Date(Long.valueOf(item.getPostTime()))));
            }
        } catch (Exception e){
            holder.timeTxt.setText(unknowTime);
        }
        if (item != null && item.getFiles() != null && item.getFiles().size() > 0){
            ArrayList<String> urls = new ArrayList<>();
            // Null or empty file URLs are skipped, so the grid and the click listener get the same
            // filtered list and a tapped grid index points to the right URL.
            for (CommonFileModel file : item.getFiles()){
                if (null != file && file.getFileUrl() != null
                        && !TextUtils.isEmpty(file.getFileUrl())){
                    urls.add(file.getFileUrl());
                }
            }
            holder.gridlistener.updateData(urls);
            // The recycled thumbnail adapter is emptied before the new URLs are added, so images
            // from the row's earlier item do not stay.
            holder.adapter.clean();
            holder.adapter.add(urls);
            holder.adapter.redraw();
            holder.grid.setVisibility(View.VISIBLE);
        } else {
            holder.grid.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Inserts the whole batch at pos, for example 0 to put newer posts first or the current size
     * to append older ones. A pos above the size throws IndexOutOfBoundsException, and a null list
     * is ignored.
     */
    public void addData(ArrayList<ClassTrendData> datas, int pos){
        if (datas != null){
            this.datas.addAll(pos, datas);
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        datas.clear();
    }

    /**
     * 获取当前消息集合中的最大ID
     */
    public int geMaxId(){
        // Reads the id of the first element, so it is the largest id only while the list is kept
        // in descending id order. It throws on an empty list or a non-numeric id.
        return Integer.valueOf(datas.get(0).getId());
    }

    /**
     * 获取当前消息集合中的最小消息id
     */
    public int geMinId(){
        // Reads the id of the last element, under the same ordering and empty-list conditions as
        // geMaxId.
        return Integer.valueOf(datas.get(datas.size() - 1).getId());
    }

    public void redraw(){
        notifyDataSetChanged();
    }

    public void release(){
        datas.clear();
    }

    public String getTimeInterval(Date tag) {
        String result = null;
        if (tag != null) {
            Date current = new Date();
            // Elapsed milliseconds choose the unit, and integer division truncates: 150000 ms
            // gives 2 minutes, 7200000 ms gives 2 hours. A week or more shows the date as
            // year-month-day, and a null date returns null.
            long interval = current.getTime() - tag.getTime();
            if (interval < 60 * 1000) {
                result = "刚刚";
            } else if (interval < 60 * 60 * 1000) {
                result = interval / (60 * 1000) + "分钟前";
            } else if (interval < 24 * 60 * 60 * 1000) {
                result = interval / (60 * 60 * 1000) + "小时前";
            } else if (interval < 7 * 24 * 60 * 60 * 1000) {
                result = interval / (24 * 60 * 60 * 1000) + "天前";
            } else {
                result = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
            }
        }
        return result;
    }

    /**
     * 设置班级名称
     */
    public void setTeamName(String name){
        if (name == null || TextUtils.isEmpty(name)){
            // A null or empty name falls back to the placeholder class-name resource.
            teamName = context.getResources().getString(R.string.class_name_useless);;
        } else {
            teamName = name;
        }
    }

    /**
     * 根据手机的分辨率将dp的单位转换为px(像素)
     */
    public  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 图片查看监听器。
     */
    private class GridClickListener implements AdapterView.OnItemClickListener {
        /**
         * Holds its own filtered copy of the row's URLs, refilled by updateData each time the row
         * is bound, so a click always uses the current item's images.
         */
        private ArrayList<String> urls;
        public GridClickListener(){
            urls = new ArrayList<>();
        }

        public void updateData(ArrayList<String> data){
            urls.clear();
            if (data != null && data.size() > 0){
                for (String s : data ){
                    if (s != null && !TextUtils.isEmpty(s)){
                        urls.add(s);
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Opens the image browser with the full URL list and the tapped index as the start
            // position. Nothing happens when the row has no URLs.
            if (urls != null && urls.size() > 0){
                Intent intent = new Intent(context, BrowseMoreImageActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("position", i);
                intent.putExtra("browse_mode", 1);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Keeps expandList in step with the expanded state of the post whose id was set. Each id is
     * added at most once and is removed on collapse, and an empty id is ignored.
     */
    private class TextExpandListener implements MoreTextView.ExpandListener{
        private String id;

        public TextExpandListener(){
            id = "";
        }

        public void setId(String newId){
            id = newId;
        }

        @Override
        public void expand(boolean isExpand) {
            if (id == null || TextUtils.isEmpty(id)) return;
            if (isExpand) {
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

    public interface OnLikeClickListener{
        public void onLikeClick(int _id, int likeType);
    }

    OnLikeClickListener listener;

    public void setListener(OnLikeClickListener listener){
        this.listener = listener;
    }
}
