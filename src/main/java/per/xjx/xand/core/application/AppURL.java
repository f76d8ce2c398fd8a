/*
 * Builds request URLs by joining a base prefix with path strings taken from resources.
 */
package per.xjx.xand.core.application;

import android.support.annotation.StringRes;

import per.xjx.xand.core.interfaces.IAppURL;

public class AppURL implements IAppURL {

    private String baseUrl;

    private Application context;

    public AppURL(Application context) {
        this.context = context;
    }

    /**
     * @return URI的前缀
     */
    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(@StringRes int strRes) {
        this.baseUrl = context.getString(strRes);
    }

    @Override
    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    @Override
    public String getUrl(@StringRes int strRes) {
        return this.baseUrl + context.getString(strRes);
    }
}
