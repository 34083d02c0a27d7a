/* Stand-in for XPopup (not served): the builder the app calls; popups show over the activity's content. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;
        private int popupWidth;
        private int maxWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        /** 弹窗宽度 */
        public Builder popupWidth(int width) {
            popupWidth = width;
            return this;
        }

        /** 弹窗最大宽度 */
        public Builder maxWidth(int width) {
            maxWidth = width;
            return this;
        }

        /**
         * The animation is ignored, so popups here appear and vanish at once, while XPopup
         * animates them.
         */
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

        public Builder ῗ(boolean b) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            popupView.popupWidth = popupWidth;
            popupView.maxWidth = maxWidth;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            // A bindLayoutId of 0 has no fallback in this stub, so inflating it fails, while
            // XPopup then uses its own confirm layout.
            ConfirmPopupView view = new ConfirmPopupView(context, bindLayoutId);
            view.setTitleContent(title, content, cancelText, confirmText, isHideCancel);
            view.setListener(confirmListener, cancelListener);
            return (ConfirmPopupView) asCustom(view);
        }
    }
}
