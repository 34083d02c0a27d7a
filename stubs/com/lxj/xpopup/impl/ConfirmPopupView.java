/* Stand-in for XPopup's ConfirmPopupView (not served): title, content, cancel and confirm in the given layout (ids tv_title, tv_content, tv_cancel, tv_confirm). */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final int bindLayoutId;
    private CharSequence[] texts;
    private boolean isHideCancel;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    public void setTitleContent(CharSequence title, CharSequence content, CharSequence cancel, CharSequence confirm, boolean isHideCancel) {
        texts = new CharSequence[]{title, content, cancel, confirm};
        this.isHideCancel = isHideCancel;
    }

    public void setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String[] ids = {"tv_title", "tv_content", "tv_cancel", "tv_confirm"};
        for (int i = 0; i < ids.length; i++) {
            TextView view = findViewById(getResources().getIdentifier(ids[i], "id", getContext().getPackageName()));
            // An empty title or text leaves the layout's own text in place in this stub, while
            // XPopup hides an empty title.
            if (!TextUtils.isEmpty(texts[i])) view.setText(texts[i]);
            if (i == 2) {
                view.setVisibility(isHideCancel ? GONE : VISIBLE);
                view.setOnClickListener(v -> {
                    dismiss();
                    if (cancelListener != null) cancelListener.onCancel();
                });
            } else if (i == 3) {
                view.setOnClickListener(v -> {
                    // Confirm dismisses before it calls the listener in this stub, while XPopup
                    // calls the listener first.
                    dismiss();
                    if (confirmListener != null) confirmListener.onConfirm();
                });
            }
        }
    }
}
