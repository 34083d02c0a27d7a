/*
 * Four callbacks, each defaulting to do nothing. An implementer overrides only the pair for its
 * request, such as onSuccess and onFail for WechatTokenFetcher.
 */
package unnamed;

import com.garrilix.common.bean.tx.WechatBean;

/** 微信授权回调：登录用 onLoginSuccess/onLoginError，换取授权用 onSuccess/onFail */
public interface WechatTokenCallback {
    default void onLoginSuccess(WechatBean bean) {
    }

    default void onLoginError(String msg) {
    }

    default void onSuccess(WechatBean bean) {
    }

    default void onFail(String error) {
    }
}
