/*
 * Holds the progress-display handler that other code reads through Application; it stays null
 * until setShowProgress is called.
 */
package per.xjx.xand.core.application;

import per.xjx.xand.core.interfaces.IShowProgress;

public class AppComponent {

    /**
     * 进度管理器
     */
    private IShowProgress showProgress;

    /**
     * @return 进度管理器
     */
    public IShowProgress getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(IShowProgress showProgress) {
        this.showProgress = showProgress;
    }

}
