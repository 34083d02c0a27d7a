/* Stand-in for the NetEase YiDun captcha SDK (outside service): the captcha's settings. */
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public enum ModeType { MODE_CAPTCHA, MODE_INTELLIGENT_NO_SENSE }

    final Context context;
    final String captchaId;
    final ModeType mode;
    final CaptchaListener listener;

    CaptchaConfiguration(Builder b, Context context) {
        this.context = context;
        captchaId = b.captchaId;
        mode = b.mode;
        listener = b.listener;
    }

    public static class Builder {
        private String captchaId;
        private ModeType mode = ModeType.MODE_CAPTCHA;
        private CaptchaListener listener;

        public Builder captchaId(String id) {
            captchaId = id;
            return this;
        }

        /**
         * Size, timeout and debug are dropped in this stub, while the YiDun SDK uses timeout to
         * limit captcha loading and debug for logging.
         */
        public Builder size(String size) {
            return this;
        }

        public Builder mode(ModeType mode) {
            this.mode = mode;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder timeout(long millis) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
