/*
 * Binding that only exposes the medal detail list. It has no variables, observes nothing and its
 * bind() does no work, so the list is filled through rvMedalDetail directly.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.qcjb.R;

public class ToolFragmentMedalDetailListBinding extends SimpleBinding {
    public final RecyclerView rvMedalDetail;

    public ToolFragmentMedalDetailListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        rvMedalDetail = root.findViewById(R.id.rvMedalDetail);
    }

    @Override
    protected void bind() {
    }
}
