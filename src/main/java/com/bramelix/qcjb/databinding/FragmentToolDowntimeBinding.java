/*
 * Abstract binding for the countdown screen. It holds the picker, progress, label and button views
 * handed to its constructor, plus the two @Bindable variables; a subclass supplies the setters and
 * the binding logic. It has no public (DataBindingComponent, View) constructor, so the reflective
 * lookup in DataBinderMapperImpl cannot build this class and moves on to its next candidate.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.bramelix.qcjb.tool.ui.fragment.ToolDownTimeFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolDownTimeViewModel;
import com.bramelix.qcjb.tool.widget.CountDownProgressView;
import com.hjq.shape.view.ShapeTextView;

import me.simple.picker.widget.TextPickerView;

/** 倒计时页的绑定基类：时分秒选择器、进度圈、两处时间文字和开始/结束/暂停按钮。 */
public abstract class FragmentToolDowntimeBinding extends ViewDataBinding {

    @Bindable
    protected ToolDownTimeViewModel mViewModel;
    @Bindable
    protected ToolDownTimeFragment mFragment;

    @NonNull
    public final AppCompatTextView tvTime1;
    @NonNull
    public final TextPickerView picker1;
    @NonNull
    public final CountDownProgressView progressBar;
    @NonNull
    public final TextPickerView picker2;
    @NonNull
    public final TextPickerView picker3;
    @NonNull
    public final ShapeTextView startButton;
    @NonNull
    public final AppCompatTextView tvTime2;
    @NonNull
    public final TextView minuteLabel;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView timeLabel;
    @NonNull
    public final ShapeTextView stopButton;
    @NonNull
    public final ShapeTextView btnControl;

    /**
     * The views arrive already found and go into final fields, so they cannot be swapped after
     * construction.
     */
    protected FragmentToolDowntimeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView tvTime1, androidx.constraintlayout.widget.Guideline guideline7
        , TextPickerView picker1, CountDownProgressView progressBar, TextPickerView picker2
        , TextPickerView picker3, ShapeTextView startButton, AppCompatTextView tvTime2
        , TextView minuteLabel, TextView secondLabel, TextView timeLabel
        , ShapeTextView stopButton, ShapeTextView btnControl
        ) {
        // _localFieldCount tells the library how many observed slots the subclass will register.
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTime1 = tvTime1;
        this.picker1 = picker1;
        this.progressBar = progressBar;
        this.picker2 = picker2;
        this.picker3 = picker3;
        this.startButton = startButton;
        this.tvTime2 = tvTime2;
        this.minuteLabel = minuteLabel;
        this.secondLabel = secondLabel;
        this.timeLabel = timeLabel;
        this.stopButton = stopButton;
        this.btnControl = btnControl;
    }

    @Nullable
    public ToolDownTimeViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public ToolDownTimeFragment getFragment() {
        return mFragment;
    }

    public abstract void setViewModel(@Nullable ToolDownTimeViewModel ViewModel);
    public abstract void setFragment(@Nullable ToolDownTimeFragment Fragment);
}
