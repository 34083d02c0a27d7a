/* Stand-in for the ByteDance content (DP) SDK (not served): single video card parameters and request listener. */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public class DPWidgetVideoSingleCardParams {
    public Listener mListener;
    public String mScene;
    public int mCoverWidth;
    public int mCoverHeight;

    public static abstract class Listener {
        public void onDPRequestStart(Map<String, Object> map) {
        }

        public void onDPRequestSuccess(List<Map<String, Object>> list) {
        }

        public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
        }
    }
}
