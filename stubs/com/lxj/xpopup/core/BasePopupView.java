/* Stand-in for XPopup's BasePopupView (not served): a dimmed overlay added to the activity's window holding the popup's layout, with its own lifecycle (RESUMED while shown). */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    public boolean dismissOnTouchOutside = true;
    public int popupWidth;
    public int maxWidth;
    protected android.view.View popupImplView;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected abstract int getImplLayoutId();

    /** 弹窗内容的位置 */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected int getMaxWidth() {
        return maxWidth;
    }

    /** 布局加载后调用一次 */
    protected void onCreate() {
    }

    /** 每次显示时调用 */
    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /**
     * Back presses are not caught here and reach the activity, while XPopup by default closes a
     * shown popup on back.
     */
    public BasePopupView show() {
        if (getParent() != null) return this;
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        if (((Activity) context).isFinishing()) return this;
        if (!created) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            popupImplView.setClickable(true);
            LayoutParams lp = (LayoutParams) popupImplView.getLayoutParams();
            if (popupWidth > 0) lp.width = popupWidth;
            // A WRAP_CONTENT or MATCH_PARENT width is set to exactly maxWidth in this stub, while
            // XPopup only caps the measured width at it.
            if (getMaxWidth() > 0 && (lp.width > getMaxWidth() || lp.width < 0)) lp.width = getMaxWidth();
            lp.gravity = getPopupGravity();
            addView(popupImplView);
            created = true;
            onCreate();
        }
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        onShow();
        return this;
    }

    /** 关闭后可再次 show */
    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        onDismiss();
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
