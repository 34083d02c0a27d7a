/* Stand-in for the Alipay SDK (outside service): authorisation answers at once with an auth code made from the request. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=A" + Integer.toHexString(authInfo.hashCode()));
        return result;
    }
}
