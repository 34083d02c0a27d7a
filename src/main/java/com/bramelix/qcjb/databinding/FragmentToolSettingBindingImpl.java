/*
 * Concrete binding for the settings screen. The constructor finds the views it needs and passes
 * them up, and each rebind wires eight taps to the current fragment. Rebinds come only from
 * setFragment or invalidateAll, because no variable id or observed field is handled.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.ToolSettingFragment;
import com.bramelix.qcjb.tool.viewmodel.UserMeSettingModel;

public class FragmentToolSettingBindingImpl extends FragmentToolSettingBinding {
    private final View root;
    private boolean dirty = true;

    public FragmentToolSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Zero observed slots. The views found here fill their constructor positions, and each
        // position given null receives no view from this class.
        super(bindingComponent, root, 0, null, null, root.findViewById(R.id.deleteAccount),
                root.findViewById(R.id.firstLayout), root.findViewById(R.id.secondLayout), root.findViewById(R.id.thirdLayout),
                root.findViewById(R.id.frameContainer), null, null, null, null, null, null, null, root.findViewById(R.id.signOut), null, null,
                root.findViewById(R.id.firstSwitch), root.findViewById(R.id.secondSwitch), root.findViewById(R.id.secondIconImage),
                null, null, null, null, null, null, null, null, root.findViewById(R.id.firstTextView), null,
                root.findViewById(R.id.secondTextView), null, null);
        this.root = root;
        // Tags the root with this binding so the library can find the binding from the view.
        setRootTag(root);
    }

    @Override
    public void setViewModel(@Nullable UserMeSettingModel viewModel) {
        // The value is only stored; no rebind is requested here.
        mViewModel = viewModel;
    }

    @Override
    public void setFragment(@Nullable ToolSettingFragment fragment) {
        mFragment = fragment;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        // dirty starts true and is set again here, so hasPendingBindings reports work and the
        // scheduled pass runs executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The generic setter accepts no variable id; values go in only through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // Copied to a local so the listeners keep calling the fragment set at bind time, even if
        // mFragment changes before the next rebind. With no fragment, earlier listeners stay in
        // place.
        ToolSettingFragment fragment = mFragment;
        if (fragment == null) return;
        root.findViewById(R.id.tvBack).setOnClickListener(v -> fragment.onBackClick());
        firstSwitch.setOnClickListener(v -> fragment.onPhoneStepChanged());
        secondSwitch.setOnClickListener(v -> fragment.onStepBarSwitchChanged());
        secondIconImage.setOnClickListener(v -> fragment.onMessageToggle());
        root.findViewById(R.id.clearCache).setOnClickListener(v -> fragment.onClearCacheClick());
        root.findViewById(R.id.targetLayout).setOnClickListener(v -> fragment.onTargetClick());
        root.findViewById(R.id.deleteAccount).setOnClickListener(v -> fragment.onLogoutClick());
        root.findViewById(R.id.signOut).setOnClickListener(v -> fragment.clearUserSession());
    }
}
