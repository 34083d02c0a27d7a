/*
 * Declares the view handles and bindable variables for the count-up timing screen, leaving the
 * setters and the binding logic to a subclass. The constructor passes the component, root and
 * local field count to ViewDataBinding and keeps the timer text and the three buttons as public
 * final fields.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.bramelix.qcjb.tool.ui.fragment.ToolPositiveTimeFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolStartSportViewModel;

public abstract class FragmentToolPositivetimingBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected ToolStartSportViewModel mViewModel;
    /**
     * Read by the click handlers at the moment of a click; while it is null, button clicks do
     * nothing.
     */
    @Bindable
    protected ToolPositiveTimeFragment mFragment;

    @NonNull
    public final AppCompatTextView timingText;
    @NonNull
    public final com.hjq.shape.view.ShapeTextView startButton;
    @NonNull
    public final com.hjq.shape.view.ShapeTextView pauseButton;
    @NonNull
    public final com.hjq.shape.view.ShapeTextView stopButton;

    /**
     * Parameter order must match the array slots the subclass passes in; two views of the same
     * type swapped here would still compile but wire the wrong view.
     */
    protected FragmentToolPositivetimingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline guideline34
        , com.hjq.shape.view.ShapeTextView startButton, com.hjq.shape.view.ShapeTextView pauseButton
        , com.hjq.shape.view.ShapeTextView stopButton, androidx.appcompat.widget.AppCompatTextView timingText
        ) {
        super(_bindingComponent, _root, _localFieldCount);

        this.timingText = timingText;
        this.startButton = startButton;
        this.pauseButton = pauseButton;
        this.stopButton = stopButton;
    }

    public abstract void setViewModel(@Nullable ToolStartSportViewModel ViewModel);
    public abstract void setFragment(@Nullable ToolPositiveTimeFragment Fragment);
}
