/*
 * Abstract binding for the step trend screen. It keeps the chart, the title bar binding, the list
 * and three summary text views from those passed to its constructor, and leaves setViewModel to a
 * subclass. It has no public (DataBindingComponent, View) constructor, so the reflective lookup in
 * DataBinderMapperImpl moves past it to its next candidate.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.qcjb.tool.viewmodel.ToolStepTrendViewModel;
import com.bramelix.qcjb.tool.widget.DoubleLineChatView;
import com.example.library_mvvm.databinding.TitleBarWhiteBinding;
import com.hjq.shape.layout.ShapeConstraintLayout;

public abstract class ToolFragmentStepTrendBinding extends ViewDataBinding {
    @NonNull
    public final DoubleLineChatView chartView;

    @NonNull
    public final TitleBarWhiteBinding titleBarBinding;

    @NonNull
    public final RecyclerView rvStepTrend;

    /** 七天总步数 */
    @NonNull
    public final TextView stepTextView;

    /** 七天千卡 */
    @NonNull
    public final TextView trendTextView;

    /** 七天公里 */
    @NonNull
    public final TextView textView;

    @Bindable
    protected ToolStepTrendViewModel mViewModel;

    /**
     * Parameters are positional. stepTextView, textView and trendTextView sit among five TextView
     * parameters, so a caller that shifts them puts the weekly sums into the wrong views.
     */
    protected ToolFragmentStepTrendBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DoubleLineChatView chartView, HorizontalScrollView horizontalScrollView, TitleBarWhiteBinding titleBarBinding,
            LinearLayout linearLayout6, RecyclerView rvStepTrend, ShapeConstraintLayout shapeConstraintLayout4,
            TextView stepTextView, TextView textView, TextView textView32, TextView textView33, TextView trendTextView,
            TextView textView35, View view5, View view6) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chartView = chartView;
        this.titleBarBinding = titleBarBinding;
        this.rvStepTrend = rvStepTrend;
        this.stepTextView = stepTextView;
        this.textView = textView;
        this.trendTextView = trendTextView;
    }

    public abstract void setViewModel(@Nullable ToolStepTrendViewModel viewModel);
}
