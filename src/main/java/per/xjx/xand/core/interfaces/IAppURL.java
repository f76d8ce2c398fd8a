/*
 * Declares a base URL, settable as text or as a string resource, and a URL lookup by string
 * resource.
 */
package per.xjx.xand.core.interfaces;

import android.support.annotation.StringRes;

public interface IAppURL {

    void setBaseUrl(String baseUrl);

    void setBaseUrl(@StringRes int urlRes);

    String getBaseUrl();

    String getUrl(@StringRes int urlRes);

}
