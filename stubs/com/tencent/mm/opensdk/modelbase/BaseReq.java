/* Stand-in for the WeChat OpenSDK (the real one needs the WeChat app): a request to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
