/*
 * Binding for the account-cancellation screen. The click proxy wires the checkbox and the cancel
 * button. Two LiveData flags from the view model drive the checkbox state and whether the button
 * is enabled. Either setter reruns bind().
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;

import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.LogOutFragment;
import com.bramelix.qcjb.tool.viewmodel.LogOutViewModel;
import com.example.library_mvvm.databinding.TitleBarWhiteBinding;
import com.garrilix.common.webview.LoadingWebView;

/** 注销页：读完须知（exitFlag）并勾选同意（clearFlag）后才能申请注销 */
public class FragmentLogOutBinding extends SimpleBinding {
    public final TitleBarWhiteBinding titleBarLayout;
    public final LoadingWebView wbView;
    public final CheckBox cbAgree;
    public final View btnLogOut;
    private LogOutViewModel viewModel;
    private LogOutFragment.ProxyClick click;

    public FragmentLogOutBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots: slot 0 holds clearFlag and slot 1 holds exitFlag.
        super(bindingComponent, root, 2);
        titleBarLayout = new TitleBarWhiteBinding(bindingComponent, root.findViewById(R.id.titleBarLayout));
        wbView = root.findViewById(R.id.wbView);
        cbAgree = root.findViewById(R.id.cbAgree);
        btnLogOut = root.findViewById(R.id.btnLogOut);
    }

    public LogOutViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(LogOutViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    public LogOutFragment.ProxyClick getClick() {
        return click;
    }

    public void setClick(LogOutFragment.ProxyClick click) {
        this.click = click;
        invalidateAll();
    }

    @Override
    protected void bind() {
        if (click != null) {
            // A tap only calls toggleAgreement. The box is set from clearFlag again on each
            // rebind, so clearFlag decides what it finally shows.
            cbAgree.setOnClickListener(v -> click.toggleAgreement());
            btnLogOut.setOnClickListener(v -> click.showClearUserTips());
        }
        if (viewModel != null) {
            // safeUnbox treats a null value as false, so an unset flag leaves the box unchecked.
            boolean agreed = safeUnbox(observe(0, viewModel.getClearFlag()));
            cbAgree.setChecked(agreed);
            // The button is enabled only when both flags are true. When clearFlag is false, the &&
            // stops before observe(1, ...), so on that pass exitFlag is neither read nor
            // registered.
            btnLogOut.setEnabled(agreed && safeUnbox(observe(1, viewModel.getExitFlag())));
        }
    }
}
