/* Stand-in for the WeChat OpenSDK (the real one needs the WeChat app): receives WeChat's answers. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
