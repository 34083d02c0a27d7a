/* Stand-in for XPopup (not served): the builder that sizes a popup. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {
    public static class Builder {
        private int popupWidth;
        private int maxWidth;

        public Builder(Context context) {
        }

        /** 弹窗宽度 */
        public Builder ᮜ(int width) {
            popupWidth = width;
            return this;
        }

        /** 弹窗最大宽度 */
        public Builder ᕼ(int width) {
            maxWidth = width;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        public Builder ᥥ(boolean b) {
            return this;
        }

        public Builder ᯄ(boolean b) {
            return this;
        }

        public Builder ℍ(boolean b) {
            return this;
        }

        public Builder ἑ(boolean b) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupWidth = popupWidth;
            popup.maxWidth = maxWidth;
            return popup;
        }
    }
}
