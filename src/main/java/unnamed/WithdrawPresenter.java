/*
 * One class serves two uses. An instance built with a callback uses the four-argument withdraw,
 * which posts a withdrawal and reports to that callback. An instance built with an activity and
 * view uses the no-argument withdraw: Alipay authorization runs on a new thread, auth_code is
 * taken from the result, and back on the UI thread the code is bound on the server and the outcome
 * goes to the view.
 */
package unnamed;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.garrilix.common.bean.tx.UserWithdrawResultBean;
import com.garrilix.common.network.NetworkRequest;

import java.util.Map;

/** 提现前绑定支付宝：支付宝授权拿到 auth_code，交给服务端绑定；或按档位提现，结果交给 callback */
public class WithdrawPresenter {
    private final Activity activity;
    private final WithdrawView view;
    private final Callback<UserWithdrawResultBean> callback;

    /**
     * callback stays null here, so only the no-argument withdraw fits an instance made this way.
     */
    public WithdrawPresenter(Activity activity, WithdrawView view) {
        this.activity = activity;
        this.view = view;
        this.callback = null;
    }

    /**
     * activity and view stay null, so only the four-argument withdraw fits an instance made this
     * way.
     */
    public WithdrawPresenter(Callback<UserWithdrawResultBean> callback) {
        this.activity = null;
        this.view = null;
        this.callback = callback;
    }

    /** 按档位提现，type 为提现方式（1 为微信） */
    public void withdraw(String userId, String withdrawId, String price, String type) {
        // Each lambda returns kotlin.Unit.INSTANCE so that it matches a Kotlin function type when
        // called from Java.
        NetworkRequest.of(null).userWithdraw(userId, withdrawId, price, type, new CallbackWrapper<UserWithdrawResultBean>(fail -> {
            callback.onFail(fail.getErrMsg(), fail.getCode());
            return kotlin.Unit.INSTANCE;
        }, ok -> {
            callback.onSuccess(ok, 200);
            return kotlin.Unit.INSTANCE;
        }));
    }

    public void withdraw() {
        String authInfo = "apiname=com.alipay.account.auth&target_id=" + UserManager.getInstance().getUserId();
        // authV2 blocks until the user finishes in Alipay, so it runs off the main thread.
        new Thread(() -> {
            Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
            String authCode = null;
            // Only resultStatus 9000 is treated as success. The result string is split on &, and
            // the last auth_code= part wins; for example, "success=true&auth_code=abc" gives abc.
            if ("9000".equals(result.get("resultStatus"))) {
                for (String kv : String.valueOf(result.get("result")).split("&")) {
                    if (kv.startsWith("auth_code=")) authCode = kv.substring("auth_code=".length());
                }
            }
            // Copied into a final local because the lambda can capture only effectively final
            // variables.
            String code = authCode;
            // Back on the UI thread, a missing code becomes a failure shown by the view and no
            // request is sent.
            activity.runOnUiThread(() -> {
                if (code == null) {
                    view.onAuthFailed("支付宝授权失败");
                    return;
                }
                NetworkRequest.of(activity).walkBindAlipay(code, new CallbackWrapper<Object>(fail -> {
                    view.onAuthFailed(fail.getErrMsg());
                    return kotlin.Unit.INSTANCE;
                }, ok -> {
                    view.onBindSuccess();
                    return kotlin.Unit.INSTANCE;
                }));
            });
        }).start();
    }
}
