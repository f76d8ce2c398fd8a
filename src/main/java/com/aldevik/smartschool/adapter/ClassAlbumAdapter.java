/*
 * Shows class photo albums in a list, each row with the album name, its totalRows count and a
 * cover picture. Rows come from one adapter-owned ArrayList: setData prepends a batch and
 * refreshes, addData inserts at a given index, and deleteData, clearData and replaceData change
 * the list without refreshing. The cover is the first URL in the album's image list, loaded
 * through the app-wide image client, with a bundled placeholder when that list is null or empty.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.MyApp;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.album.BpBwPictureAlbum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/*
 * 班级相册
 */
public class ClassAlbumAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BpBwPictureAlbum> datas;
    /**
     * Starts as the class_name_useless string and is changed only through setTeamName.
     */
    private String teamName;
    private String unknowTime;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    public ClassAlbumAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<BpBwPictureAlbum>();
        this.teamName = context.getResources().getString(R.string.class_name_useless);
        this.unknowTime = context.getResources().getString(R.string.time_useless);;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (datas != null && position >= 0 && position < datas.size()) {
            object = datas.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        long itemId = -1;
        // Out-of-range positions, null items and ids of zero or below give -1.
        if (datas != null && position >= 0 && position < datas.size() && datas.get(position) != null && datas.get(position).getId() > 0) {
            itemId = datas.get(position).getId();
        }
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row once and caches the cover image and two text views in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_class_album, null);
            holder.ivClassAlbumImage = (ImageView) convertView.findViewById(R.id.iv_classAlbum_item_image);
            holder.tvClassAlbumTitle = (TextView) convertView.findViewById(R.id.tv_classAlbum_item_title);
            holder.tvClassAlbumNum = (TextView) convertView.findViewById(R.id.tv_classAlbum_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BpBwPictureAlbum bean = datas.get(position);
        holder.tvClassAlbumTitle.setText(bean.getName());
        // String.valueOf makes the count text, so setText does not treat it as a resource id.
        holder.tvClassAlbumNum.setText(String.valueOf(bean.getTotalRows()));
        // The placeholder branch also replaces a cover left behind in a recycled row.
        if (bean.getImageUrlList() != null && bean.getImageUrlList().size() > 0) {
            MyApp.getImageClient().loadImage(holder.ivClassAlbumImage, bean.getImageUrlList().get(0));
        } else {
            holder.ivClassAlbumImage.setImageResource(R.drawable.img_no_pic_default);
        }
        return convertView;
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setData(ArrayList<BpBwPictureAlbum> datas) {
        if (datas == null) {
            datas = new ArrayList<BpBwPictureAlbum>();
        }
        // The new batch goes before the existing albums; nothing is cleared.
        this.datas.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * 添加剩余数据
     *
     * @param datas
     * @param type
     */
    public void addData(ArrayList<BpBwPictureAlbum> datas, int type) {
        if (datas != null) {
            // type is the insertion index, so 0 puts the batch first and size() appends; outside
            // that range addAll throws.
            this.datas.addAll(type, datas);
        }
    }

    public void clearData() {
        this.datas.clear();
    }

    class ViewHolder {
        private ImageView ivClassAlbumImage;
        private TextView tvClassAlbumTitle;
        private TextView tvClassAlbumNum;
    }

    /**
     * 表格里最大的ID
     *
     * @return
     */
    public int geMaxId() {
        // Id of the first album; an empty list throws IndexOutOfBoundsException.
        return datas.get(0).getId();
    }

    /**
     * 表格是最小的ID值
     *
     * @return
     */
    public int geMinId() {
        // Id of the last album; on an empty list the index is -1 and get throws.
        return datas.get(datas.size() - 1).getId();
    }

    /**
     * 删除指定item
     *
     * @param pos
     * @return
     */
    public boolean deleteData(int pos) {
        boolean removed = false;
        // Out-of-range positions return false and leave the list unchanged.
        if (datas != null && pos >= 0 && pos < datas.size()) {
            datas.remove(pos);
            removed = true;
        }
        return removed;
    }

    /**
     * Copies the given album's image detail list onto every stored album with the same id, without
     * refreshing the view.
     */
    public void replaceData(BpBwPictureAlbum bpBwPictureAlbum) {
        for (int i = 0; i < datas.size(); i++) {
            Integer id = datas.get(i).getId();
            // Boxed ids are compared with equals, so two separate Integer objects holding 200
            // still match where == could fail; two null ids also match.
            if (id != null ? id.equals(bpBwPictureAlbum.getId()) : bpBwPictureAlbum.getId() == null) {
                datas.get(i).setImageDetailList(bpBwPictureAlbum.getImageDetailList());
            }
        }
    }

    public void setTeamName(String teamName) {
        // Null or empty input falls back to the default resource string.
        if (teamName != null && !TextUtils.isEmpty(teamName)) {
            this.teamName = teamName;
        } else {
            this.teamName = context.getResources().getString(R.string.class_name_useless);
        }

    }
}
