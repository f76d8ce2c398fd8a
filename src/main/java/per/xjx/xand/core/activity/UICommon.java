/*
 * Binds common click actions to views, such as fragment switching, finishing, starting activities
 * and text access. It also lets several click listeners share one view. The View click slot holds
 * one listener, so any of the click methods replaces whatever was set before, including the
 * dispatcher used by addOnClickListener. The two maps track that dispatcher and the listener list
 * it walks.
 */
package per.xjx.xand.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.fragment.AppFragment;
import per.xjx.xand.core.interfaces.IUICommon;

public class UICommon extends Toast implements IUICommon {
    
    /**
     * Per view, the listener installed by addOnClickListener.
     */
    HashMap<View,OnClickListener> onClickListeners = new HashMap<>();
    /**
     * Per view, the listeners the dispatcher calls in the order they were added.
     */
    HashMap<View,ArrayList<OnClickListener>> viewOnClickListener = new HashMap<>();
    
    public void clickReplaceFragment(View v,AppFragment fragment){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click replaces with the same fragment instance captured at binding time.
                replaceFragment(fragment);
            }
        });
    }

    @Override
    public void clickShowFragmentOnly(View v,String appFragmentTag) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentOnly(appFragmentTag);
            }
        });

    }

    @Override
    public void clickShowAllFragment(View v,int layoutID) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllFragment(layoutID);
            }
        });
    }

    @Override
    public void clickHideAllFragment(View v,int layoutID) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllFragment(layoutID);
            }
        });
    }

    @Override
    public void clickFinishActivity(View v) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void clickToActivity(View v,int routerId){
        // The router id is resolved once, when the view is bound, not at each click.
        clickToActivity(v,Application.getAppInstance().getAppRouter().getActivity(routerId));
    }

    @Override
    public void clickToActivity(View v,final Class clz){
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(clz);
            }
        });
    }

    @Override
    public void clickToActivity(View v, final Class clz, final Bundle extra) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UICommon.this, clz);
                // The Bundle is read at click time, so changes made to it before the click are
                // included.
                i.putExtras(extra);
                startActivity(i);
            }
        });
    }

    @Override
    public void clickToActivity(@IdRes int viewId,int routerId) {
        // The view must already exist when this is called.
        clickToActivity(findViewById(viewId),routerId);
    }

    @Override
    public void clickToActivity(@IdRes int viewId,Class clz) {
        clickToActivity(findViewById(viewId),clz);
    }

    @Override
    public void clickToActivity(@IdRes int viewId, Class clz, Bundle extra) {
        clickToActivity(findViewById(viewId),clz,extra);
    }

    @Override
    public void setText(TextView view, String text) {
        view.setText(text);
    }

    @Override
    public String text(TextView view) {
        return view.getText().toString();
    }

    @Override
    public String text(@IdRes int id) {
        // Requires this object to be an AppActivity.
        return ((AppActivity)this).textView(id).getText().toString();
    }

    @Override
    public void enableFalse(View view) {
        view.setEnabled(false);
    }

    @Override
    public void enableTrue(View view) {
        view.setEnabled(true);
    }
    
    public void addOnClickListener(View view,OnClickListener listener){
        if(onClickListeners.get(view) == null){
            // The dispatcher looks up the list by the clicked view at each click.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<OnClickListener> listeners = viewOnClickListener.get(v);
                    for( OnClickListener clickListener:listeners){
                        clickListener.onClick(v);
                    }
                }
            });
        }
        
        // The list is created lazily on the first add for a view.
        if(viewOnClickListener.get(view) == null){
            viewOnClickListener.put(view,new ArrayList<OnClickListener>());
        }
        viewOnClickListener.get(view).add(listener);
    }
    
    public void removeOnClickListener(View view,OnClickListener listener){
        ArrayList<OnClickListener> listeners = viewOnClickListener.get(view);
        if(listeners != null){
            // Removes one equal entry, so a listener added twice is still called once afterwards.
            listeners.remove(listener);
            if(listeners.size() == 0){
                onClickListeners.remove(view);
            }
        }
    }
    
    public void removeAllOnClickListener(View view){
        // Clears the view's click slot and empties its list; the emptied list stays in the map.
        view.setOnClickListener(null);
        onClickListeners.remove(view);
        ArrayList<OnClickListener> listeners = viewOnClickListener.get(view);
        if(listeners != null){
            listeners.clear();
        }
    }
}
