/* Stand-in for XPopup (not served): a popup view laid over the activity's content, with its own lifecycle. */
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
    protected View popupImplView;
    public int popupWidth;
    public int maxWidth;
    protected int gravity = Gravity.CENTER;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setClickable(true);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected abstract int getImplLayoutId();

    protected int getMaxWidth() {
        return maxWidth;
    }

    protected void onCreate() {
    }

    protected void ᗻ() {
    }

    protected void onShow() {
    }

    protected void ൠ() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public BasePopupView show() {
        if (isShow() || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return this;
        Activity activity = activityOf(getContext());
        if (activity == null || activity.isFinishing()) return this;
        if (!created) {
            created = true;
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            int w = popupWidth > 0 ? popupWidth : popupImplView.getLayoutParams().width;
            if (getMaxWidth() > 0 && (w > getMaxWidth() || w < 0)) w = getMaxWidth();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, popupImplView.getLayoutParams().height);
            lp.gravity = gravity;
            addView(popupImplView, lp);
            onCreate();
            ᗻ();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        onShow();
        ൠ();
        return this;
    }

    /** 关闭后可再次 show */
    public void dismiss() {
        if (!isShow()) return;
        ((ViewGroup) getParent()).removeView(this);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        onDismiss();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
