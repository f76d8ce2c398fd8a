/*
 * Shows a full-width dialog anchored to the bottom of the screen, listing image folders one per
 * row with the folder's name, picture count, cover image and a check mark on the current folder.
 * Folders arrive through addFolder, which posts each add and the adapter notification to the main
 * looper, so the adapter only ever reads the shared folders list on the UI thread. Tapping a row
 * makes that folder current, redraws the rows so the check mark moves, and then passes the folder
 * to the listener if one is set. setCurrentFolder only stores the folder, so call refreshContent
 * on the main thread afterwards to redraw.
 */
package com.aldevik.smartschool.bbx.com.zhy.imageloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.zhy.bean.ImageFloder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表对话框：从底部弹出，列出扫描到的图片文件夹，点击某个文件夹回调 {@link IFSelectListener}
 */
public class IFListDialog extends Dialog {

    private Context mContext;
    private ListView listView;
    private FolderAdapter adapter;
    private List<ImageFloder> folders = new ArrayList<ImageFloder>();
    private ImageFloder currentFolder;
    private IFSelectListener selectListener;
    /**
     * Bound to the main looper whatever thread builds the dialog, so every posted folder add runs
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public IFListDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so the root's own layout width is not applied; the full width
        // comes from the window attributes set at the end of init.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.if_list_dialog_layout, null);
        listView = (ListView) contentView.findViewById(R.id.if_list_view);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes folders directly because no header view is added to this
                // list.
                currentFolder = folders.get(position);
                // Redraws the rows so getView moves the check mark onto the newly current folder
                // before the listener is told.
                adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.selected(currentFolder);
                }
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // Clears the default window background so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwindowAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to the screen width; the height is left as the window sets it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setIFSelectListener(IFSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 加入一个文件夹；可以在后台线程调用：加入交给主线程去做，列表随即刷新，显示中的列表不会读到未通知的改动
     */
    public void addFolder(final ImageFloder folder) {
        // A null folder is dropped here and nothing is posted.
        if (folder != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The add and its notification happen in the same main-thread task, so the
                    // ListView's count never lags the adapter's getCount; a ListView that finds
                    // its adapter grown without a notification throws.
                    folders.add(folder);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Only stores the folder; the rows keep the old check mark until the adapter is next notified,
     * for example through refreshContent.
     */
    public void setCurrentFolder(ImageFloder folder) {
        currentFolder = folder;
    }

    public ImageFloder getCurrentFolder() {
        return currentFolder;
    }

    /**
     * 刷新文件夹列表（在主线程调用）
     */
    public void refreshContent() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 文件夹选择监听
     */
    public interface IFSelectListener {
        void selected(ImageFloder floder);
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its holder when one is offered, and inflates and tags a
            // new row only when there is none.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_if_list_folder, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.if_folder_image);
                holder.name = (TextView) convertView.findViewById(R.id.if_folder_name);
                holder.count = (TextView) convertView.findViewById(R.id.if_folder_count);
                holder.check = convertView.findViewById(R.id.if_folder_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageFloder folder = folders.get(position);
            holder.name.setText(folder.getName());
            // The count is followed by the unit string, so a folder with a count of 12 shows 12
            // followed by the picture_unit_tag text.
            holder.count.setText(folder.getCount() + mContext.getResources().getString(R.string.picture_unit_tag));
            // An identity comparison: the check shows only for the very ImageFloder object held as
            // currentFolder, so setCurrentFolder must be given one of the added instances, not an
            // equal copy.
            holder.check.setVisibility(folder == currentFolder ? View.VISIBLE : View.INVISIBLE);
            // Both branches set an image, so a recycled row is not left with its previous folder's
            // cover.
            if (folder.getIconPath() != null) {
                ImageLoaderUtil.getInstance(mContext).ImageLoader("file://" + folder.getIconPath(),
                        holder.image, 0, R.drawable.ablum__pictures_none);
            } else {
                holder.image.setImageResource(R.drawable.ablum__pictures_none);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            TextView name;
            TextView count;
            View check;
        }
    }
}
