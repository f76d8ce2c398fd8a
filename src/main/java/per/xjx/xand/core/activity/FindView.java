/*
 * Typed wrappers around the activity's findViewById: one for each common widget class, plus a
 * generic view method whose type is inferred at the call site. Each one casts the lookup result,
 * so an id that is not found gives null, and an id bound to a different widget class throws
 * ClassCastException.
 */
package per.xjx.xand.core.activity;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import per.xjx.xand.core.interfaces.IFindView;

public class FindView extends Utils implements IFindView {
    /**
     * 通过View的ID获取View
     */
    @Override
    public <T extends View> T view(@IdRes int id) {
        // The cast to T is unchecked, so a wrong type fails only at the caller's assignment, e.g.
        // Button b = view(id) where id belongs to a TextView.
        return (T)this.findViewById(id);
    }
    /**
     * 通过View的ID获取EditText
     * @param id View的资源ID
     */
    @Override
    public EditText editText(@IdRes int id) {
        // The view must be an EditText or a subclass of it.
        return (EditText)this.findViewById(id);
    }
    /**
     * 通过View的ID获取TextView
     * @param id View的资源ID
     */
    @Override
    public TextView textView(@IdRes int id) {
        // Also accepts EditText and Button ids, since both extend TextView; the reverse casts
        // fail.
        return (TextView)this.findViewById(id);
    }
    /**
     * 通过View的ID获取Button
     * @param id View的资源ID
     */
    @Override
    public Button button(@IdRes int id) {
        return (Button)this.findViewById(id);
    }
    /**
     * 通过View的ID获取LinearLayout
     * @param id View的资源ID
     */
    @Override
    public LinearLayout linearLayout(@IdRes int id) {
        // A view of another layout class, such as FrameLayout, throws here even though both are
        // ViewGroups.
        return (LinearLayout)this.findViewById(id);
    }
    /**
     * 通过View的ID获取FrameLayout
     * @param id View的资源ID
     */
    @Override
    public FrameLayout frameLayout(@IdRes int id) {
        return (FrameLayout)this.findViewById(id);
    }
    /**
     * 通过View的ID获取RelativeLayout
     * @param id View的资源ID
     */
    @Override
    public RelativeLayout relativeLayout(@IdRes int id) {
        return (RelativeLayout)this.findViewById(id);
    }
    /**
     * 通过View的ID获取ListView
     * @param id View的资源ID
     */
    @Override
    public ListView listView(@IdRes int id) {
        return (ListView)this.findViewById(id);
    }
    /**
     * 通过View的ID获取ScrollView
     * @param id View的资源ID
     */
    @Override
    public ScrollView scrollView(@IdRes int id) {
        // The cast needs a ScrollView itself or a subclass of it.
        return (ScrollView)this.findViewById(id);
    }
    /**
     * 通过View的ID获取ImageView
     * @param id View的资源ID
     */
    @Override
    public ImageView imageView(@IdRes int id) {
        // Returns null, not an exception, when the id is absent from the current content.
        return (ImageView)this.findViewById(id);
    }
}
