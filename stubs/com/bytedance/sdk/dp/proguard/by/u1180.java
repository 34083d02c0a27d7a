/* Stand-in for the ByteDance content (DP) SDK (not served): its local key-value store, over SharedPreferences. */
package com.bytedance.sdk.dp.proguard.by;

import android.content.Context;
import android.content.SharedPreferences;

public class u1180 {
    private final SharedPreferences sp;

    public u1180(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void ῗ(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void ℍ(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void ᢻ(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String ᆀ(String key) {
        return sp.getString(key, null);
    }

    public long ਠ(String key, long def) {
        return sp.getLong(key, def);
    }

    public int ᐂ(String key, int def) {
        return sp.getInt(key, def);
    }
}
