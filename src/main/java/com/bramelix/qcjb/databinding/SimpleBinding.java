/*
 * Base for bindings that rerun one bind() method whenever a variable setter invalidates them or an
 * observed LiveData changes. Subclasses pass their observed slot count up and read LiveData
 * through observe or text, which register each source in its slot.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

/**
 * 手写绑定的公共部分：视图按 id 取，变量或 LiveData 一变就重新执行 [bind] 里的全部表达式。
 */
public abstract class SimpleBinding extends ViewDataBinding {
    /**
     * True at the start so the first pending pass runs bind().
     */
    private boolean dirty = true;

    protected SimpleBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        // Returning true makes the library schedule another rebind for the change.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Cleared before bind(), so a change that arrives during the pass marks the binding dirty
        // again.
        dirty = false;
        bind();
    }

    protected abstract void bind();

    /** 观察 data（局部字段 localFieldId），值显示在 view 上 */
    protected <T> T observe(int localFieldId, LiveData<T> data) {
        // localFieldId must be below the count passed to the constructor. Registering the same
        // LiveData in a slot again keeps one observer; a different one replaces the old one.
        updateLiveDataRegistration(localFieldId, data);
        return data.getValue();
    }

    protected void text(int localFieldId, TextView view, LiveData<String> data) {
        // A null value clears the text.
        view.setText(observe(localFieldId, data));
    }
}
