/*
 * Presenter that owns an AnswerView, forwards lifecycle calls to it, and turns the results of
 * WeChat authorization and binding, YiDun verification, wallet loading and withdrawal into view
 * callbacks. Binding runs in steps: requestWechatAuth sends a SendAuth request, fetchWechatToken
 * exchanges the returned code for a WechatBean, and bindWechat posts that bean with the stored
 * user id. Helper presenters and the WeChat API handle are created on first use and then reused.
 * Every view call is guarded by a null check.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.answer.view.AnswerView;
import com.garrilix.common.app.AppContext;
import com.garrilix.common.bean.YiDunVerifyBean;
import com.garrilix.common.bean.YiDunVerifyErrorBean;
import com.garrilix.common.bean.tx.UserWalletBean;
import com.garrilix.common.bean.tx.UserWithdrawResultBean;
import com.garrilix.common.bean.tx.WechatBean;
import com.garrilix.common.event.EventCodes;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatBindPresenter implements Callback<Object> {
    private final AnswerView view;
    private final Activity activity;
    /**
     * Read once in the constructor, so every later request uses the id that was current when the
     * presenter was built.
     */
    private final String userId;
    private WechatLoginHelper loginHelper;
    /**
     * The verify, wallet and withdraw presenters start null and are built on first use, so their
     * callbacks are fixed when they are first created.
     */
    private YiDunVerifyPresenter verifyPresenter;
    private WalletPresenter walletPresenter;
    private WithdrawPresenter withdrawPresenter;
    /**
     * Stays null until the first requestWechatAuth call runs registerWechatApp.
     */
    private IWXAPI wxApi;

    public WechatBindPresenter(Activity activity, AnswerListener listener) {
        this.activity = activity;
        this.userId = UserManager.getInstance().getUserId();
        this.view = new AnswerView(activity, this, listener);
        this.loginHelper = new WechatLoginHelper(this);
    }

    private void registerWechatApp() {
        // The same app id is used both to create the API handle and to register it.
        String appId = activity.getString(com.bramelix.qcjb.R.string.wechat_app_id);
        wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
        wxApi.registerApp(appId);
    }

    private void bindWechat(WechatBean wechatBean) {
        new WechatBindRequest(new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (view != null) view.onBindWechatFail();
            }

            @Override
            public void onSuccess(int code, String data) {
                // Only 200 counts as a successful bind, so a response with, say, 500 is reported
                // to the view as a failure just like a transport error.
                if (code == 200) {
                    if (view != null) view.onBindWechatSuccess(wechatBean);
                } else {
                    if (view != null) view.onBindWechatFail();
                }
            }
        }).bind(userId, wechatBean);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (view != null) {
            view.onCreate(savedInstanceState);
        }
    }

    public void requestWechatLogin(String ranStr, String openId) {
        if (loginHelper != null) loginHelper.requestLogin(ranStr, openId);
    }

    @Override
    public void onFail(String msg, int errorCode) {
        if (view != null) {
            view.onRequestError(errorCode, msg);
        }
    }

    public void verifyYiDun(String verifyId, String reward) {
        if (verifyPresenter == null) {
            // On success this callback discards the data and passes only the code to
            // handleVerifyResult.
            verifyPresenter = new YiDunVerifyPresenter(new Callback() {
                @Override
                public void onFail(String error, int code) {
                    if (view != null) view.onVerifyFail(error, code);
                }

                @Override
                public void onSuccess(Object data, int code) {
                    WechatBindPresenter.this.handleVerifyResult(null, code);
                }
            });
        }
        verifyPresenter.verify(userId, verifyId, reward);
    }

    @Override
    public void onSuccess(Object data, int code) {
        // The two type checks are independent, so data of any other type is ignored without a view
        // call.
        if (data instanceof YiDunVerifyBean) {
            Logger.d("YiDunVerify Model", " success " );
            YiDunVerifyBean yiDunVerifyBean = (YiDunVerifyBean) data;
            // 验证成功返回
            if (view != null && yiDunVerifyBean.isResult()) {
                view.onVerifySuccess();
            } else {
                if (view != null) view.onRequestError(101, "验证失败，请重新验证!");
            }
        }

        if (data instanceof YiDunVerifyErrorBean) {
            Logger.d("YiDunVerify Model", "reportYiDunVerifyErrorSuccess ");
            if (view != null) view.onVerifyErrorReported((YiDunVerifyErrorBean) data);
        }
    }

    public void onStart() {
        if (view != null) {
            view.onStart();
        }
    }

    public void onStop() {
        if (view != null) {
            view.onStop();
        }
    }

    public void cancelLogin() {
        if (loginHelper != null) loginHelper.cancel();
    }

    /**
     * This is the second binding step after requestWechatAuth. A failed token fetch and a failed
     * bind both end in onBindWechatFail.
     */
    public void fetchWechatToken(String code) {
        new WechatTokenFetcher(new WechatTokenCallback() {
            @Override
            public void onSuccess(WechatBean wechatBean) {
                bindWechat(wechatBean);
            }

            @Override
            public void onFail(String error) {
                if (view != null) view.onBindWechatFail();
            }
        }).fetch(code);
    }

    /**
     * Only code 211 completes verification, and the first argument is never read.
     */
    public void handleVerifyResult(Object ignored, int code) {
        if (code == 211) {
            if (view != null) view.onVerifyComplete();
        }
    }

    public void showError() {
        if (view != null) {
            view.showError();
        }
    }

    /**
     * Repeated calls reuse one WalletPresenter, whose results go to onWalletLoaded or
     * onRequestError.
     */
    public void loadWallet() {
        if (walletPresenter == null) {
            walletPresenter = new WalletPresenter(new Callback<UserWalletBean>() {
                @Override
                public void onFail(String msg, int errorCode) {
                    if (view != null) view.onRequestError(errorCode, msg);
                }

                @Override
                public void onSuccess(UserWalletBean data, int code) {
                    if (view != null) view.onWalletLoaded(data);
                }
            });
        }
        walletPresenter.loadWallet();
    }

    /**
     * Repeated calls reuse one WithdrawPresenter, and each call passes the stored user id.
     */
    public void withdraw(String withdrawId, String price) {
        if (withdrawPresenter == null) {
            withdrawPresenter = new WithdrawPresenter(new Callback<UserWithdrawResultBean>() {
                @Override
                public void onFail(String msg, int errorCode) {
                    if (view != null) view.onRequestError(errorCode, msg);
                }

                @Override
                public void onSuccess(UserWithdrawResultBean data, int code) {
                    if (view != null) view.onWithdrawResult(data);
                }
            });
        }
        withdrawPresenter.withdraw(userId, withdrawId, price, "1");
    }

    /**
     * Returns null only when no view exists.
     */
    public View getContentView() {
        if (view != null) return view.getContentView();
        return null;
    }

    public void requestWechatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // WeChat echoes the state back in its auth response. This state joins a fixed prefix with
        // WECHAT_BIND_CODE.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_bind_" + EventCodes.WECHAT_BIND_CODE;
        // The API is registered only on the first call.
        if (wxApi == null) {
            registerWechatApp();
        }
        wxApi.sendReq(req);
        // The binding flag is set right after the request is sent, before any response arrives.
        AppContext.INSTANCE.setWechatBinding(true);
    }
}
