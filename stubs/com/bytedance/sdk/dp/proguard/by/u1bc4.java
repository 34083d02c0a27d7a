/* Stand-in for the ByteDance content (DP) SDK (not served): colour strings. */
package com.bytedance.sdk.dp.proguard.by;

import android.graphics.Color;

public class u1bc4 {
    /** value 是合法颜色时返回它，否则返回 def */
    public static String ᣢ(String value, String def) {
        try {
            Color.parseColor(value);
            return value;
        } catch (RuntimeException e) {
            return def;
        }
    }
}
