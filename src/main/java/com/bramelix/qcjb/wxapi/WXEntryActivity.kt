package com.bramelix.qcjb.wxapi

import android.app.Activity
import android.os.Bundle
import com.bramelix.qcjb.R
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.walk.BindWXEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：授权码以 BindWXEvent 交给发起授权的页面，位置取自授权请求 state 的末段。
 * 页面可能已退到后台，事件以粘性发送。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false).handleIntent(intent, this)
        finish()
    }

    override fun onResp(resp: BaseResp) {
        AppContext.wechatBinding = false
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().postSticky(BindWXEvent(resp.code, resp.state?.substringAfterLast('_')))
        }
    }
}
