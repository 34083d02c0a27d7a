/* Stand-in for the ByteDance content (DP) SDK (not served): start-up and the widget factory, over its internals in `unnamed`. */
package com.bytedance.sdk.dp;

import android.content.Context;

import unnamed.ExtraParamsProvider;
import unnamed.Services;

public final class DPSdk {

    /** 启动：读取缓存的内容配置，再向内容服务拉取最新配置；额外参数向宿主的 provider 要 */
    public static void init(Context context, ExtraParamsProvider provider) {
        Services.start(context, provider);
    }

    public static IDPWidgetFactory factory() {
        return Services.factory();
    }
}
