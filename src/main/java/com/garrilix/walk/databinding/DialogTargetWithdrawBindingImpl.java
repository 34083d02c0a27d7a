/*
 * Binds the withdraw dialog layout. The constructor maps the views, creates one click callback per
 * button with ids 1 and 2, and marks the bindings dirty; executeBindings then attaches those
 * callbacks. A click arrives in _internalCallbackOnClick, which reads the handler current at that
 * moment and dispatches on the source id.
 */
package com.garrilix.walk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramelix.qcjb.DataBindingVariables;
import com.garrilix.walk.dialog.TargetWithdrawDialog;

/** withdrawBtn 调 clickHandler.onWithdrawClick()，closeBtn 调 clickHandler.onCloseClick()。 */
public class DialogTargetWithdrawBindingImpl extends DialogTargetWithdrawBinding implements unnamed.ClickCallback.Listener {

    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2, the only
     * bit executeBindings tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogTargetWithdrawBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 is the root, 1 the withdraw button and 2 the close button,
        // matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private DialogTargetWithdrawBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        this.withdrawBtn.setTag(null);
        this.closeBtn.setTag(null);
        setRootTag(root);
        // The numbers 1 and 2 come back as sourceId in _internalCallbackOnClick and select which
        // handler method runs.
        mCallback1 = new unnamed.ClickCallback(this, 1);
        mCallback2 = new unnamed.ClickCallback(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x2 is the only flag this binding uses.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the clickHandler variable is accepted; any other id returns false.
        if (DataBindingVariables.clickHandler == variableId) {
            setClickHandler((TargetWithdrawDialog.ClickHandler) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setClickHandler(@Nullable TargetWithdrawDialog.ClickHandler ClickHandler) {
        mClickHandler = ClickHandler;
        // Nothing is marked dirty here. The listeners stay attached and read the handler when
        // clicked.
        notifyPropertyChanged(DataBindingVariables.clickHandler);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so an invalidate arriving after this
            // point schedules a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a pass carrying 0x2, meaning after invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            this.withdrawBtn.setOnClickListener(mCallback1);
            this.closeBtn.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        TargetWithdrawDialog.ClickHandler clickHandler = mClickHandler;
        // A click before any handler is set is ignored.
        if (clickHandler == null) return;
        // sourceId 1 is the withdraw button; any other id, here only 2, goes to onCloseClick.
        if (sourceId == 1) clickHandler.onWithdrawClick();
        else clickHandler.onCloseClick();
    }
}
