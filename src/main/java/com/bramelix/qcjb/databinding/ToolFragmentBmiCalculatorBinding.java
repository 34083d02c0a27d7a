/*
 * Binding for the BMI calculator screen. It exposes the title bar, the two input fields and the
 * calculate button, and hooks the button to the click proxy once one is set. No LiveData is
 * observed, so only setClickProxy leads to a rebind.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bramelix.qcjb.R;
import com.bramelix.qcjb.tool.ui.fragment.ToolBMICalculatorFragment;
import com.example.library_mvvm.databinding.TitleBarWhiteBinding;

public class ToolFragmentBmiCalculatorBinding extends SimpleBinding {
    public final TitleBarWhiteBinding barlayout;
    public final EditText edtHeight;
    public final EditText edtWeight;
    public final TextView btnCalculate;
    private ToolBMICalculatorFragment.BmiCalculateClick clickProxy;

    public ToolFragmentBmiCalculatorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The title bar is an included layout and gets its own binding over that view.
        barlayout = new TitleBarWhiteBinding(bindingComponent, root.findViewById(R.id.barlayout));
        edtHeight = root.findViewById(R.id.edtHeight);
        edtWeight = root.findViewById(R.id.edtWeight);
        btnCalculate = root.findViewById(R.id.btnCalculate);
    }

    public ToolBMICalculatorFragment.BmiCalculateClick getClickProxy() {
        return clickProxy;
    }

    public void setClickProxy(ToolBMICalculatorFragment.BmiCalculateClick clickProxy) {
        this.clickProxy = clickProxy;
        invalidateAll();
    }

    @Override
    protected void bind() {
        // With no proxy set, the button keeps whatever listener it already had.
        if (clickProxy != null) btnCalculate.setOnClickListener(v -> clickProxy.calculate());
    }
}
