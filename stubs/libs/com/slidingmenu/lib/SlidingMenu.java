// Stand-in for the sliding menu view (com.slidingmenu.lib), written from the app's callers: a
// plain frame holding the menu's views, hidden until showMenu.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Shows at once; the library slides the menu in.
     */
    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }
}
