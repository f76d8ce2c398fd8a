package per.xjx.xand.libs.flyinsert;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts an empty-state view in the place of a content view: the content is wrapped in a frame
 * together with the empty view, and one of the two is shown at a time.
 */
public class FlyInsertManager {

    /** Layout inflated as the empty view when {@link #generate} is given none. */
    @LayoutRes
    public static int BASE_EMPTY_LAYOUT_ID = 0;

    private final View content;
    private final View empty;

    private FlyInsertManager(View content, View empty) {
        this.content = content;
        this.empty = empty;
    }

    /**
     * Wraps the content view, in its place in its parent, with the empty view (or, when null, the
     * layout {@link #BASE_EMPTY_LAYOUT_ID}); the empty view starts hidden.
     */
    public static FlyInsertManager generate(View content, View empty) {
        // The content must already sit in a ViewGroup parent.
        ViewGroup parent = (ViewGroup) content.getParent();
        if (empty == null) {
            // With BASE_EMPTY_LAYOUT_ID still at 0 this inflate fails, so it must be set first.
            // The layout's own width and height are replaced by MATCH_PARENT below.
            empty = LayoutInflater.from(content.getContext()).inflate(BASE_EMPTY_LAYOUT_ID, parent, false);
        }
        FrameLayout frame = new FrameLayout(content.getContext());
        // Index and params are read before removal, so the frame takes the content's exact slot
        // and size in the parent.
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the empty view draws above the content.
        frame.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Calling generate again on the same content nests a new frame inside this one.
        parent.addView(frame, index, params);
        empty.setVisibility(View.GONE);
        return new FlyInsertManager(content, empty);
    }

    public void showContent() {
        content.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    public void showEmpty() {
        content.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }
}
