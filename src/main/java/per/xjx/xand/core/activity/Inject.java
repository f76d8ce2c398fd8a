/*
 * When enabled, passes this activity and the window's root view to InjectHelper.injectViewByName
 * after each of the three setContentView overloads. The flag must be set before setContentView,
 * because injection happens only inside those calls.
 */
package per.xjx.xand.core.activity;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import per.xjx.xand.core.itmaterials.InjectHelper;

public class Inject extends BackPress {
    private boolean injectable = false;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super, so the new layout is already attached to the window.
        if(injectable) {
            injectViewByName();
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view,params);
        if(injectable) {
            injectViewByName();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if(injectable) {
            injectViewByName();
        }
    }
    public void setInjectable(boolean injectable) {
        this.injectable = injectable;
    }

    private void injectViewByName() {
        // getDecorView().getRootView() covers the whole window, not only the content area.
        InjectHelper.injectViewByName(this, getWindow().getDecorView().getRootView());
    }
}
