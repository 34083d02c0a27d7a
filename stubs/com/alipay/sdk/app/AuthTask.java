/* Stand-in for the Alipay SDK (outside service): an auth request is answered with an auth code made from the request. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> auth(String authInfo) {
        Map<String, String> result = new HashMap<>();
        int at = authInfo.indexOf("nonce=");
        result.put("resultStatus", at < 0 ? "4000" : "9000");
        if (at >= 0) result.put("auth_code", "ali_" + authInfo.substring(at + 6).split("&")[0]);
        return result;
    }
}
