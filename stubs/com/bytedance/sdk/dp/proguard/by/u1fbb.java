/* Stand-in for the ByteDance content (DP) SDK (not served): its log. */
package com.bytedance.sdk.dp.proguard.by;

import android.util.Log;

public class u1fbb {
    public static void ᆀ(String tag, String msg) {
        Log.d(tag, msg);
    }
}
