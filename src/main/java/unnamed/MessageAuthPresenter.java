/*
 * Validates the phone number and verification code entered in the fragment, shows a loading state,
 * then passes each request with the current user token to AuthRepository. The repository is built
 * with this presenter, so it can report back through showToast, showErrorMessage, clearView and
 * close. These callbacks tolerate a null fragment, while the validators write errors straight to
 * it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.garrilix.walk.auth.fragment.MessageAuthFragment;

public class MessageAuthPresenter {
    private MessageAuthFragment fragment;

    private AuthRepository authRepo;

    public void clearView(){
        if(fragment != null){
            fragment.clearInput();
        }
    }

    public MessageAuthPresenter(Activity activity, MessageAuthFragment fragment) {
        this.fragment = fragment;
        authRepo = new AuthRepository(this);
    }

    private boolean isVerifyCodeValid(String verifyCode) {
        if (verifyCode == null || TextUtils.isEmpty(verifyCode)) {
            fragment.showInputError("请输入验证码");
            // Shows the error before returning false, so the caller sends no request.
            return false;
        }
        return true;
    }

    private boolean isPhoneValid(String phoneNum) {
        if (phoneNum == null || TextUtils.isEmpty(phoneNum)) {
            fragment.showInputError("请输入电话号码");
            return false;
        }

        // Only the length is checked: a 10-character input such as "1380013800" is rejected, but
        // the characters are not required to be digits.
        if (phoneNum.length() != 11) {
            fragment.showInputError("请输入11位电话号码");
            return false;
        }

        return true;
    }

    public void requestVerifyCode(String phoneNum) {
        if (isPhoneValid(phoneNum)) {
            fragment.showLoading("正在获取验证码", true);
            authRepo.sendVerifyCode(UserManager.getInstance().getToken(), phoneNum);
        }
    }

    public void showToast(String message){
        if(fragment != null){
            fragment.showMessage(message);
        }
    }

    public void login(String phoneNum, String verifyCode) {
        // Because && short-circuits, the code is checked only after the phone passes, so at most
        // one input error is shown.
        if (isPhoneValid(phoneNum) && isVerifyCodeValid(verifyCode)) {
            fragment.showLoading("正在认证...", true);
            authRepo.login(UserManager.getInstance().getToken(), phoneNum, verifyCode);
        }
    }

    public void showErrorMessage(String errorMessage) {
        if(fragment != null){
            fragment.showMessage(errorMessage);
        }
    }

    public void close() {
        if(fragment != null){
            fragment.finish();
        }
    }
}
