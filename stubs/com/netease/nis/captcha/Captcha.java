/*
 * Stand-in for the NetEase YiDun captcha SDK (outside service). The no-sense mode passes at once; the
 * captcha mode shows a dialog that passes on "完成验证" and closes on "关闭". A pass gives a validate
 * token made from the captcha id, which the app's server checks.
 */
package com.netease.nis.captcha;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {
    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private static Captcha instance;
    private CaptchaConfiguration config;
    private AlertDialog dialog;

    public static synchronized Captcha getInstance() {
        if (instance == null) instance = new Captcha();
        return instance;
    }

    public Captcha init(CaptchaConfiguration config) {
        this.config = config;
        return this;
    }

    public void validate() {
        CaptchaListener l = config.listener;
        l.onReady();
        if (config.mode == CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE) {
            new Handler(Looper.getMainLooper()).post(this::pass);
            return;
        }
        dialog = new AlertDialog.Builder(config.context)
                .setTitle("安全验证")
                .setPositiveButton("完成验证", (d, w) -> pass())
                .setNegativeButton("关闭", (d, w) -> l.onClose(CloseType.USER_CLOSE))
                .show();
    }

    private void pass() {
        String nonce = UUID.randomUUID().toString();
        config.listener.onValidate("true", nonce + "." + Integer.toHexString((config.captchaId + nonce).hashCode()), "");
        config.listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        instance = null;
    }
}
