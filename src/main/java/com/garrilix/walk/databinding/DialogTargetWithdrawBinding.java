/*
 * Data-binding base for the withdraw dialog layout. It keeps the two button views and the click
 * handler variable, and leaves setting the handler to the generated subclass.
 */
package com.garrilix.walk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garrilix.walk.dialog.TargetWithdrawDialog;

/** 1 元提现弹窗：提现和关闭按钮的点击交给 clickHandler。 */
public abstract class DialogTargetWithdrawBinding extends ViewDataBinding {

    /**
     * The subclass reads this at click time, not at bind time, so a new handler takes effect
     * without rebinding.
     */
    @Bindable
    protected TargetWithdrawDialog.ClickHandler mClickHandler;

    @NonNull
    public final TextView withdrawBtn;
    @NonNull
    public final TextView closeBtn;

    protected DialogTargetWithdrawBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView withdrawBtn, TextView closeBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.withdrawBtn = withdrawBtn;
        this.closeBtn = closeBtn;
    }

    public abstract void setClickHandler(@Nullable TargetWithdrawDialog.ClickHandler ClickHandler);
}
