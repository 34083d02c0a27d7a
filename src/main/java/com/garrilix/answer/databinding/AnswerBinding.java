package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** 答题模块手写绑定的公共部分：变量变了就重新绑定，{@link #bind()} 把变量写到视图上。 */
public abstract class AnswerBinding extends ViewDataBinding {
    private boolean dirty = true;

    protected AnswerBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    /** 子类构造的最后调用 */
    protected void init(View root) {
        setRootTag(root);
        invalidateAll();
    }

    protected void changed() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    protected void bind() {
    }

    protected static void click(View view, Runnable action) {
        view.setOnClickListener(v -> action.run());
    }

    @Override
    protected void executeBindings() {
        boolean d;
        synchronized (this) {
            d = dirty;
            dirty = false;
        }
        if (d) bind();
    }

    @Override
    public void invalidateAll() {
        changed();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
