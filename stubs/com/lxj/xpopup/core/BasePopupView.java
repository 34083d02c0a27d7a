/* Stand-in for XPopup's BasePopupView (not served): a dimmed overlay added to the activity's window holding the popup's layout, with its own lifecycle (RESUMED while shown). */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
    protected View popupImplView;
    private boolean created;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public BasePopupView(Context context) {
        super(context);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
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

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** 布局加载后调用一次 */
    protected void onCreate() {
    }

    /** 布局加载后调用一次，在 onCreate 之后 */
    protected void ᗻ() {
    }

    /** 每次显示后调用 */
    protected void onShow() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!created) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.gravity = getPopupGravity();
            if (popupWidth > 0) lp.width = popupWidth;
            if (maxWidth > 0 && (lp.width > maxWidth || lp.width < 0)) lp.width = maxWidth;
            addView(content);
            popupImplView = content;
            created = true;
            onCreate();
            ᗻ();
        }
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        onShow();
        return this;
    }

    public void ᚷ() {
        show();
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    public void ᢻ() {
        dismiss();
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
