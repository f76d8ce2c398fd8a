/*
 * On creation, after the parent's onCreate, passes the application's skin to onLoadSkin, which
 * does nothing unless a subclass overrides it. When Application.getAppInstance() is null, it only
 * logs a warning.
 */
package per.xjx.xand.core.fragment;

import android.os.Bundle;
import android.util.Log;

import per.xjx.xand.core.application.AppSkin;
import per.xjx.xand.core.application.Application;
import per.xjx.xand.core.interfaces.ISkin;

/**
 *皮肤模块，实现换肤的功能，在onCreate时从{@link per.xjx.xand.core.application.Application}获取皮肤并加载
 */
public abstract class Skin extends FindView implements ISkin {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Application.getAppInstance() != null){
            onLoadSkin(Application.getAppInstance().getAppSkin());
        }else {
            Log.w(getClass().getSimpleName(),"XAnd框架的Application没有被注册！无法使用皮肤功能");
        }
    }

    @Override
    public void onLoadSkin(AppSkin appSkin) {

    }
}
