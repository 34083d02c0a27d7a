/*
 * Receives the outcome of binding Alipay from WithdrawPresenter's no-argument withdraw.
 */
package unnamed;

/** 支付宝提现页面：绑定支付宝的结果 */
public interface WithdrawView {
    void onBindSuccess();

    void onAuthFailed(String message);
}
