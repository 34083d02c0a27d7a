/*
 * Runs the synchronous AuthTask.authV2 call on a single background thread. It then parses the
 * result map on the main thread and calls either the success or the error callback.
 */
package com.garrilix.common.utils.ali

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import java.util.concurrent.Executors

/** 支付宝授权：成功回调 auth_code */
object AliAuthHelper {
    private val executor = Executors.newSingleThreadExecutor()

    fun authenticate(activity: Activity, authStr: String, onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        executor.execute {
            val result = AuthTask(activity).authV2(authStr, true)
            Handler(Looper.getMainLooper()).post {
                // Takes the value after auth_code= from the &-separated result. A missing pair
                // gives null, which leads to the error path.
                val code = result["result"]?.split("&")?.firstOrNull { it.startsWith("auth_code=") }?.substringAfter("=")
                if (result["resultStatus"] == "9000" && !code.isNullOrEmpty()) onSuccess(code) else onError("支付宝授权失败")
            }
        }
    }
}
