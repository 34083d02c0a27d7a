/*
 * Binding for the medication reminder screen. It shows the view model's day limit in tvDays and
 * sends back taps to the fragment. The list and the day picker are exposed for the fragment to
 * fill, and each setter reruns bind().
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.ToolDrugNotifyFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolDrugNotifyViewModel;

import me.simple.picker.widget.TextPickerView;

public class ToolFragmentDrugNotifyBinding extends SimpleBinding {
    public final RecyclerView recyclerView;
    public final TextView tvDays;
    public final TextPickerView dayPicker;
    private final View ivBack;
    private ToolDrugNotifyViewModel viewModel;
    private ToolDrugNotifyFragment fragment;

    public ToolFragmentDrugNotifyBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, slot 0, for the day limit text.
        super(bindingComponent, root, 1);
        recyclerView = root.findViewById(R.id.recyclerView);
        tvDays = root.findViewById(R.id.tvDays);
        dayPicker = root.findViewById(R.id.dayPicker);
        ivBack = root.findViewById(R.id.ivBack);
    }

    public void setViewModel(ToolDrugNotifyViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    public void setFragment(ToolDrugNotifyFragment fragment) {
        this.fragment = fragment;
        invalidateAll();
    }

    @Override
    protected void bind() {
        // Registers the day limit LiveData in slot 0, so any change to it reruns bind() and
        // refreshes the text.
        if (viewModel != null) text(0, tvDays, viewModel.getDayLimit());
        if (fragment != null) ivBack.setOnClickListener(v -> fragment.onBackClick());
    }
}
