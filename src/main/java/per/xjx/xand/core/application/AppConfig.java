/*
 * Saves string key-value pairs in a private SharedPreferences file. Each call fetches the file
 * through the Application singleton, so Application.onCreate must have run first.
 */
package per.xjx.xand.core.application;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

    /**
     * Values saved under this file name are found only while the name stays the same.
     */
    private final String PREFERENCES_NAME = "applicationConfig_OXKDJDIS";

    /**
     * Package-private, so only this package, such as Application, creates instances.
     */
    AppConfig() {
    }

    /**
     * 新增或修改一条记录。
     */
    public void newConfig(String key, String value) {
        SharedPreferences pre = Application.getAppInstance().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is stored by the time this method returns.
        edit.commit();
    }

    /**
     * 根据key查询value。
     * 如果查询不到，那么返回null。
     */
    public String peekString(String key) {

        SharedPreferences pre = Application.getAppInstance().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        String value = pre.getString(key, null);

        return value;
    }

    public void removeConfig(String key) {
        SharedPreferences pre = Application.getAppInstance().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = pre.edit();
        edit.remove(key);
        // Removing a key that is absent leaves the file unchanged.
        edit.commit();
    }

}
