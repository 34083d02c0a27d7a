/*
 * Binding for the medal list screen that exposes the title bar binding and the tvGot and tvNotGot
 * text views. It has no variables and an empty bind(), so all updates go through these fields
 * directly.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bramelix.qcjb.R;
import com.example.library_mvvm.databinding.TitleBarWhiteBinding;

public class ToolFragmentMedalListBinding extends SimpleBinding {
    public final TitleBarWhiteBinding titleBarLayout;
    public final TextView tvGot;
    public final TextView tvNotGot;

    public ToolFragmentMedalListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The included title bar gets its own binding over that view.
        titleBarLayout = new TitleBarWhiteBinding(bindingComponent, root.findViewById(R.id.titleBarLayout));
        tvGot = root.findViewById(R.id.tvGot);
        tvNotGot = root.findViewById(R.id.tvNotGot);
    }

    @Override
    protected void bind() {
    }
}
