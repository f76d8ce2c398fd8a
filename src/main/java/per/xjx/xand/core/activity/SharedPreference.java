package per.xjx.xand.core.activity;

import android.content.Context;

/**
 * Key/value strings kept in this activity's own preferences file.
 */
public abstract class SharedPreference extends RuntimeDelegate {

    /**
     * @return the stored value, or null when the key was never set
     */
    public String getPreference(String key) {
        return getPreferences(Context.MODE_PRIVATE).getString(key, null);
    }

    public void setPreference(String key, String value) {
        // commit writes to disk before returning. A null value removes the key, so getPreference
        // gives null afterwards.
        getPreferences(Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
