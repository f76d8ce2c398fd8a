/*
 * RecyclerView decoration that adds a fixed gap below each item, passed in pixels to the
 * constructor.
 */
package com.aldevik.smartschool.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距（像素），加在每项下方
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the last item also gets the gap beneath it.
        outRect.bottom = space;
    }
}
