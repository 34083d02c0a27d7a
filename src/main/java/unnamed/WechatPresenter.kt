/*
 * Starts WeChat authorization. When the code comes back, bindCode logs in with it and saves the
 * user id and token before telling the callback.
 */
package unnamed

import android.app.Activity
import com.bramelix.qcjb.R
import com.garrilix.common.network.NetworkRequest
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录：拉起微信授权，授权码（经 BindWXEvent 回到页面）交服务端登录并绑定，结果交给 [callback]。
 */
class WechatPresenter(private val activity: Activity, private val callback: WechatTokenCallback) {

    /**
     * Built on first use, so the app id is read and registered with the SDK once, before the first
     * sendReq.
     */
    private val wxApi: IWXAPI by lazy {
        val appId = activity.getString(R.string.wechat_app_id)
        WXAPIFactory.createWXAPI(activity, appId, false).apply { registerApp(appId) }
    }

    fun login(position: String) {
        wxApi.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // WeChat returns state with its auth response; here it is a fixed prefix followed by
            // position.
            state = "wechat_sdk_login_$position"
        })
    }

    fun bindCode(code: String?) {
        // A null code is sent as an empty string.
        NetworkRequest.of(activity).wechatLogin(code ?: "", CallbackWrapper({ callback.onLoginError(it.errMsg) }) { bean ->
            UserManager.getInstance().saveUserInfo(bean!!.user_id, bean.token)
            callback.onLoginSuccess(bean)
        })
    }
}
