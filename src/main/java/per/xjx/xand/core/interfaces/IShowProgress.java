/*
 * Declares a progress indicator with typed show and close calls, a total/now update, a showing
 * check, and a hook that receives the owning AppActivity.
 */
package per.xjx.xand.core.interfaces;

import per.xjx.xand.core.activity.AppActivity;

public interface IShowProgress {

    @Deprecated //推荐使用带type的方法
    void showProgress(String msg);

    @Deprecated //同上
    void showProgress();

    void showProgress(int type);

    void showProgress(int type,String msg);

    void updateProgress(int total,int now);

    void closeProgress(int type);

    void closeProgress();

    void onSetActivity(AppActivity activity);

    boolean isProgressShowing();
}
