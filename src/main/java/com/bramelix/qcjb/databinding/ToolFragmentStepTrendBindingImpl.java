/*
 * Data binding for a step trend screen: it maps the inflated view tree into the base class's
 * fields, tracks changed inputs in a bit mask, and on each binding pass copies three string
 * LiveData values from the view model into three text views. Setting the view model, or a change
 * from an observed LiveData or the included title bar, sets bits in mDirtyFlags. executeBindings
 * takes a snapshot of the mask and clears it. It then re-reads and re-observes only the affected
 * LiveData and writes only the matching text views. The included title bar binding is invalidated,
 * rebound and given the lifecycle owner together with this one. In these methods, mDirtyFlags is
 * read and written only inside synchronized blocks.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bramelix.qcjb.DataBindingVariables;
import com.bramelix.qcjb.R;

public class ToolFragmentStepTrendBindingImpl extends ToolFragmentStepTrendBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 is the number of binding slots, indices 0 to 14, and it must match the count passed
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The root view, slot 0, includes the title_bar_white layout, and that include's binding
        // goes into slot 4.
        sIncludes.setIncludes(0, 
            new String[] {"title_bar_white"},
            new int[] {4},
            new int[] {com.example.library_mvvm.R.layout.title_bar_white});
        // These views have ids but no expressions, and each gets a fixed slot from 5 to 14; the
        // constructor casts by these slot numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.horizontalScrollView, 5);
        sViewsWithIds.put(R.id.chartView, 6);
        sViewsWithIds.put(R.id.shapeConstraintLayout4, 7);
        sViewsWithIds.put(R.id.textView32, 8);
        sViewsWithIds.put(R.id.textView33, 9);
        sViewsWithIds.put(R.id.textView35, 10);
        sViewsWithIds.put(R.id.view6, 11);
        sViewsWithIds.put(R.id.view5, 12);
        sViewsWithIds.put(R.id.linearLayout6, 13);
        sViewsWithIds.put(R.id.rvStepTrend, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ToolFragmentStepTrendBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 15-slot array according to sIncludes
        // and sViewsWithIds; slots 1 to 3 are the views that carry expressions.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ToolFragmentStepTrendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local observable fields: title bar, step, trend and text. They
        // match localFieldId 0 to 3 in onFieldChange, and every cast below depends on the slot
        // numbers above.
        super(bindingComponent, root, 4
            , (com.bramelix.qcjb.tool.widget.DoubleLineChatView) bindings[6]
            , (android.widget.HorizontalScrollView) bindings[5]
            , (com.example.library_mvvm.databinding.TitleBarWhiteBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.hjq.shape.layout.ShapeConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[11]
            );
        // This registers the include as a child binding, so its changes and rebinding are driven
        // from this binding.
        this.setContainedBinding(this.titleBarBinding);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Once the root and the three expression-bound views are held in fields, the tags that
        // mapBindings used to find them are cleared.
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        this.stepTextView.setTag(null);
        this.trendTextView.setTag(null);
        setRootTag(root);
        // This forces a first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is flag 5, and every mask in executeBindings (0x3e, 0x32, 0x34, 0x38)
                // contains it, so a full invalidate re-reads all three LiveData. The mask is
                // assigned here rather than OR-ed.
                mDirtyFlags = 0x20L;
        }
        titleBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A binding is pending if any bit is set here or the included title bar still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is handled; any other id returns false to tell the caller the
        // variable was not set.
        if (DataBindingVariables.viewModel == variableId) {
            setViewModel((com.bramelix.qcjb.tool.viewmodel.ToolStepTrendViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.bramelix.qcjb.tool.viewmodel.ToolStepTrendViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 4 (0x10) is in masks 0x32, 0x34 and 0x38, so a new view model refreshes all
            // three text views and moves all three LiveData registrations.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(DataBindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration (1 to 3) or the contained
        // title bar (0); a true result schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBarBinding((com.example.library_mvvm.databinding.TitleBarWhiteBinding) object, fieldId);
            case 1 :
                return onChangeStepLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTrendLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeTextLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBarBinding(com.example.library_mvvm.databinding.TitleBarWhiteBinding TitleBarBinding, int fieldId) {
        // Only a whole-object change (_all) marks the binding dirty; any other field id is ignored
        // and returns false.
        if (fieldId == DataBindingVariables._all) {
            synchronized(this) {
                    // Bit 0 is in none of the masks in executeBindings, so a title bar change
                    // never rewrites the text views; the include is rebound on every pass anyway.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStepLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> StepLiveData, int fieldId) {
        if (fieldId == DataBindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrendLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> TrendLiveData, int fieldId) {
        if (fieldId == DataBindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> TextLiveData, int fieldId) {
        if (fieldId == DataBindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a flag set during the pass is kept
            // for the next pass and not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewModelTrendLiveData = null;
        java.lang.String viewModelStepLiveDataGetValue = null;
        java.lang.String viewModelTrendLiveDataGetValue = null;
        java.lang.String viewModelTextLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelStepLiveData = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTextLiveData = null;
        com.bramelix.qcjb.tool.viewmodel.ToolStepTrendViewModel viewModel = mViewModel;

        // 0x3e covers bits 1 to 5: any of the three LiveData, a new view model, or a full
        // invalidate.
        if ((dirtyFlags & 0x3eL) != 0) {


            // 0x32 is bits 1, 4 and 5. For example, after setViewModel the mask is 0x10, and 0x10
            // & 0x32 = 0x10, so the step value is re-read.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.stepLiveData
                        viewModelStepLiveData = viewModel.getStepLiveData();
                    }
                    // This is called even with null, so when the view model is cleared or replaced
                    // the observer on the old LiveData in slot 1 is dropped.
                    updateLiveDataRegistration(1, viewModelStepLiveData);


                    // A null view model or LiveData leaves the value null, and the step text view
                    // is then set with null.
                    if (viewModelStepLiveData != null) {
                        // read viewModel.stepLiveData.getValue()
                        viewModelStepLiveDataGetValue = viewModelStepLiveData.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.trendLiveData
                        viewModelTrendLiveData = viewModel.getTrendLiveData();
                    }
                    updateLiveDataRegistration(2, viewModelTrendLiveData);


                    if (viewModelTrendLiveData != null) {
                        // read viewModel.trendLiveData.getValue()
                        viewModelTrendLiveDataGetValue = viewModelTrendLiveData.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textLiveData
                        viewModelTextLiveData = viewModel.getTextLiveData();
                    }
                    updateLiveDataRegistration(3, viewModelTextLiveData);


                    if (viewModelTextLiveData != null) {
                        // read viewModel.textLiveData.getValue()
                        viewModelTextLiveDataGetValue = viewModelTextLiveData.getValue();
                    }
            }
        }
        // Each write uses the same mask as its read, so a view is written only when its value was
        // just read. For example, a trend change gives mask 0x4 and only trendTextView is set.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, viewModelTextLiveDataGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stepTextView, viewModelStepLiveDataGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trendTextView, viewModelTrendLiveDataGetValue);
        }
        // The included title bar runs its own bindings on every pass, whatever the mask holds.
        executeBindingsOn(titleBarBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): viewModel.stepLiveData
        flag 2 (0x4L): viewModel.trendLiveData
        flag 3 (0x8L): viewModel.textLiveData
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
