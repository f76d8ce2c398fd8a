/*
 * Typed lookups of child views inside mRootView, so they work only after the root view is set. An
 * unknown id gives null, which passes through each cast. An id that belongs to a different widget
 * type throws ClassCastException.
 */
package per.xjx.xand.core.fragment;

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

public abstract class FindView extends Utils implements IFindView {
    @Override
    public <T extends View> T view(@IdRes int id) {
        // The generic form takes its type from the assignment target; no explicit cast is written.
        return mRootView.findViewById(id);
    }

    @Override
    public EditText editText(@IdRes int id) {
        // The remaining methods differ only in the widget class they cast to.
        return (EditText) mRootView.findViewById(id);
    }

    @Override
    public TextView textView(@IdRes int id) {
        return (TextView) mRootView.findViewById(id);
    }

    @Override
    public Button button(@IdRes int id) {
        return (Button) mRootView.findViewById(id);
    }

    @Override
    public LinearLayout linearLayout(@IdRes int id) {
        return (LinearLayout) mRootView.findViewById(id);
    }

    @Override
    public FrameLayout frameLayout(@IdRes int id) {
        return (FrameLayout) mRootView.findViewById(id);
    }

    @Override
    public RelativeLayout relativeLayout(@IdRes int id) {
        return (RelativeLayout) mRootView.findViewById(id);
    }

    @Override
    public ListView listView(@IdRes int id) {
        return (ListView) mRootView.findViewById(id);
    }

    @Override
    public ScrollView scrollView(@IdRes int id) {
        return (ScrollView) mRootView.findViewById(id);
    }

    @Override
    public ImageView imageView(@IdRes int id) {
        return (ImageView) mRootView.findViewById(id);
    }
}
