/*
 * Click, text and enable helpers that all forward to the host AppActivity by casting
 * getActivity(). The fragment must be attached to an AppActivity, or each call throws.
 */
package per.xjx.xand.core.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IUICommon;

public abstract class UICommon extends Toast implements IUICommon {
    @Override
    public void clickShowFragmentOnly(View v, String fragmentTag) {
        ((AppActivity)getActivity()).clickShowFragmentOnly(v,fragmentTag);
    }

    @Override
    public void clickShowAllFragment(View v, int containerID) {
        ((AppActivity)getActivity()).clickShowAllFragment(v,containerID);
    }

    @Override
    public void clickHideAllFragment(View v, int containerID) {
        ((AppActivity)getActivity()).clickHideAllFragment(v,containerID);
    }

    @Override
    public void clickFinishActivity(View v) {
        ((AppActivity)getActivity()).clickFinishActivity(v);
    }

    @Override
    public void clickToActivity(View v, int routerId) {
        ((AppActivity)getActivity()).clickToActivity(v,routerId);
    }

    @Override
    public void clickToActivity(View v, Class clz) {
        ((AppActivity)getActivity()).clickToActivity(v,clz);
    }

    @Override
    public void clickToActivity(View v, Class clz, Bundle extra) {
        ((AppActivity)getActivity()).clickToActivity(v,clz,extra);
    }

    @Override
    public void clickToActivity(@IdRes int viewId, int routerId) {
        ((AppActivity)getActivity()).clickToActivity(viewId,routerId);
    }

    @Override
    public void clickToActivity(@IdRes int viewId, Class clz) {
        ((AppActivity)getActivity()).clickToActivity(viewId,clz);
    }

    @Override
    public void clickToActivity(@IdRes int viewId, Class clz, Bundle extra) {
        ((AppActivity)getActivity()).clickToActivity(viewId,clz,extra);
    }

    @Override
    public void setText(TextView view, String text) {
        ((AppActivity)getActivity()).setText(view,text);
    }

    @Override
    public String text(TextView view) {
        // Reads the text through the activity's helper, not from the view directly.
        return ((AppActivity)getActivity()).text(view);
    }

    @Override
    public String text(@IdRes int id) {
        // The id is looked up by the activity, so a view that exists only in this fragment's tree
        // may not be found.
        return ((AppActivity)getActivity()).text(id);
    }

    @Override
    public void enableFalse(View v) {
        ((AppActivity)getActivity()).enableFalse(v);
    }

    @Override
    public void enableTrue(View v) {
        ((AppActivity)getActivity()).enableTrue(v);
    }
}
