/* Stand-in for the ByteDance content (DP) SDK (not served): JSON text to object. */
package com.bytedance.sdk.dp.proguard.by;

import org.json.JSONObject;

public class u14dd {
    /** 解析失败返回 null */
    public static JSONObject ᥥ(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
