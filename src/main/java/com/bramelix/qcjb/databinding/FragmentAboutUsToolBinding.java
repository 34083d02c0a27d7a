/*
 * Binding for the about-us screen. It exposes the version text view and, once a fragment is set,
 * routes six taps to that fragment's handlers. It observes no LiveData, so only setFragment leads
 * to a rebind.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.ToolAboutUsFragment;
import com.bramelix.qcjb.tool.viewmodel.UserMeSettingModel;

public class FragmentAboutUsToolBinding extends SimpleBinding {
    public final TextView versionText;
    private final View root;
    private ToolAboutUsFragment fragment;

    public FragmentAboutUsToolBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots, since bind reads no LiveData.
        super(bindingComponent, root, 0);
        this.root = root;
        versionText = root.findViewById(R.id.versionText);
    }

    public void setViewModel(@Nullable UserMeSettingModel viewModel) {
    }

    public void setFragment(@Nullable ToolAboutUsFragment fragment) {
        this.fragment = fragment;
        // Schedules bind() so the listeners get attached for the new fragment.
        invalidateAll();
    }

    @Override
    protected void bind() {
        // With no fragment yet, existing listeners are left as they were. The views are looked up
        // by id again on every rebind.
        if (fragment == null) return;
        root.findViewById(R.id.tvBack).setOnClickListener(v -> fragment.onBackClick());
        root.findViewById(R.id.tvPrivacy).setOnClickListener(v -> fragment.onPrivacyClick());
        root.findViewById(R.id.tvPermission).setOnClickListener(v -> fragment.onPermissionClick());
        root.findViewById(R.id.tvThirdSdk).setOnClickListener(v -> fragment.onThirdSdkClick());
        root.findViewById(R.id.tvUserAgreement).setOnClickListener(v -> fragment.onUserAgreementClick());
        root.findViewById(R.id.tvRevoke).setOnClickListener(v -> fragment.onRevokeClick());
    }
}
