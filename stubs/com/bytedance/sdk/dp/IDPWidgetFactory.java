/* Stand-in for the ByteDance content (DP) SDK (not served): the widget factory and its result callback. */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {

    /** 加载一张单视频卡片 */
    void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback);

    interface Callback {
        void onError(int code, String msg);

        void onSuccess(IDPElement element);
    }
}
