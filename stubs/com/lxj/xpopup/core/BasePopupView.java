/* Stand-in for XPopup's BasePopupView (not served): a dimmed overlay added to the activity's window holding the popup's layout. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnTouchOutside = true;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    protected abstract int getImplLayoutId();

    /** 弹窗内容的位置 */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** 布局加载后调用一次 */
    protected void ᗻ() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!created) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            ((LayoutParams) content.getLayoutParams()).gravity = getPopupGravity();
            addView(content);
            created = true;
            ᗻ();
        }
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void ᚷ() {
        show();
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public void ᢻ() {
        dismiss();
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
