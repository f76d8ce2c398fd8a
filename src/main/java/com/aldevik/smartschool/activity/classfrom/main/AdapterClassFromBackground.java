/*
 * Feeds a grid of background choices: five built-in drawables plus one trailing cell for a user
 * photo. getCount reports one more than bgInfos, so positions 0 to size-1 show a drawable and
 * position size shows either the built_btn placeholder or the image at path, depending on
 * setDefaultBg. setSelect marks one position with the select overlay and setData appends more
 * drawable ids; both refresh the grid.
 */
package com.aldevik.smartschool.activity.classfrom.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class AdapterClassFromBackground extends BaseAdapter {
    /**
     * Drawable resource ids in display order; its size is also the position of the trailing photo
     * cell, e.g. 5 with only the built-in entries.
     */
    public ArrayList<Integer> bgInfos = new ArrayList<Integer>();
    private LayoutInflater inflater;
    private Context mContext;
    int cm1 = R.drawable.bpimage1;
    int cm2 = R.drawable.bpimage2;
    int cm3 = R.drawable.bpimage3;
    int cm4 = R.drawable.bpimage4;
    int cm5 = R.drawable.bpimage5;
    /**
     * -1 selects no cell, so every overlay starts hidden.
     */
    private int mCurrentPostion = -1;
    /**
     * While true the trailing cell shows the placeholder and path is not read.
     */
    private boolean isDefaultBg = true;
    private String path = null;

    public AdapterClassFromBackground(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        bgInfos.add(cm1);
        bgInfos.add(cm2);
        bgInfos.add(cm3);
        bgInfos.add(cm4);
        bgInfos.add(cm5);
    }

    @Override
    public int getCount() {
        // The extra one is the trailing photo cell, which has no entry in bgInfos.
        return bgInfos.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return bgInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(ArrayList datas) {
        bgInfos.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackgroundHolder backgroundHolder;
        // Views are inflated once and reused; the holder stored in the tag saves repeating
        // findViewById on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_background_res, null);
            backgroundHolder = new BackgroundHolder();
            backgroundHolder.bgRes = (ImageView) convertView.findViewById(R.id.iv_bg_res);
            backgroundHolder.bgSelect = (ImageView) convertView.findViewById(R.id.iv_select_bg);
            convertView.setTag(backgroundHolder);
        } else {
            backgroundHolder = (BackgroundHolder) convertView.getTag();
        }
        if (position < bgInfos.size()) {
            backgroundHolder.bgRes.setImageResource(bgInfos.get(position));
        } else {
            if (isDefaultBg) {
                backgroundHolder.bgRes.setBackgroundResource(R.drawable.built_btn);
            } else {
                ImageLoaderUtil.getInstance(mContext).ImageLoader(path, backgroundHolder.bgRes,0, R.drawable.default01);
            }
        }
        // Visibility is set on both branches because a reused view may still carry the overlay of
        // the cell it showed before.
        if (mCurrentPostion == position) {
            backgroundHolder.bgSelect.setVisibility(View.VISIBLE);
        } else {
            backgroundHolder.bgSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setSelect(int postion) {
        // Refreshes only when the selection really changes.
        if (mCurrentPostion != postion) {
            mCurrentPostion = postion;
            notifyDataSetChanged();
        }
    }

    public void setDefaultBg(boolean isDefault, String path) {
        isDefaultBg = isDefault;
        this.path = path;
        notifyDataSetChanged();
    }

    public int getBgInfosSize() {
        return bgInfos.size();
    }

    class BackgroundHolder {
        ImageView bgRes;
        ImageView bgSelect;
    }
}
