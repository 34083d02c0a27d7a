/*
 * Sends the phone-code and login requests for the given presenter and reports the results back to
 * it. Any failure shows the error message, and a failed login also clears the view. A successful
 * login shows a toast, posts a verified UserVerityEvent on the EventBus, and closes the presenter.
 * The Java lambdas return Unit because CallbackWrapper takes Kotlin function types.
 */
package unnamed;

import com.garrilix.common.bean.walk.UserVerityEvent;
import com.garrilix.common.network.NetworkRequest;

import org.greenrobot.eventbus.EventBus;

/** 短信认证的请求：发验证码、校验；认证成功发 UserVerityEvent */
public class AuthRepository {
    private final MessageAuthPresenter presenter;

    public AuthRepository(MessageAuthPresenter presenter) {
        this.presenter = presenter;
    }

    public void sendVerifyCode(String token, String phone) {
        NetworkRequest.of(presenter).walletSmsCode(phone, new CallbackWrapper<>(fail -> {
            presenter.showErrorMessage(fail.getErrMsg());
            return kotlin.Unit.INSTANCE;
        }, sms -> {
            presenter.showToast(sms);
            return kotlin.Unit.INSTANCE;
        }));
    }

    public void login(String token, String phone, String code) {
        NetworkRequest.of(presenter).walletSmsLogin(phone, code, new CallbackWrapper<>(fail -> {
            presenter.showErrorMessage(fail.getErrMsg());
            presenter.clearView();
            return kotlin.Unit.INSTANCE;
        }, ok -> {
            presenter.showToast("手机号认证成功");
            EventBus.getDefault().post(new UserVerityEvent(true));
            presenter.close();
            return kotlin.Unit.INSTANCE;
        }));
    }
}
