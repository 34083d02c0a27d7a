/*
 * Binds the tool countdown screen's views to a ToolDownTimeViewModel and a ToolDownTimeFragment.
 * The constructor collects 15 view slots, passes most of them to the base class, creates three
 * click callbacks and calls invalidateAll. Setters and runningFlag changes OR bits into
 * mDirtyFlags and request a rebind. executeBindings then copies and clears those bits under the
 * instance lock, reads runningFlag, and switches each view between the running and stopped
 * layouts; on a full invalidate it also attaches the click listeners. Clicks come back through
 * _internalCallbackOnClick, which reads mFragment at click time and calls start, stop or toggle on
 * it.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramelix.qcjb.DataBindingVariables;
import com.bramelix.qcjb.R;

public class FragmentToolDowntimeBindingImpl extends FragmentToolDowntimeBinding implements unnamed.ClickCallback.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    /**
     * Maps a view id to its slot in the bindings array; guideline7 goes to slot 14, the last of
     * the 15 slots given to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.guideline7, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Image in slot 7, held only here and not in the base class; its visibility follows the
     * running state the same way as tvTime1.
     */
    @NonNull
    private final android.widget.ImageView mboundView7;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Listener for btnControl; id 3 selects the toggleCountdown branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Listener for startButton; id 1 selects the startCountdown branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the inflated root and fills a 15-element array, slot 0 being the root
     * ConstraintLayout; the private constructor then unpacks that array.
     */
    public FragmentToolDowntimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludedLayouts, sViewsWithIds));
    }
    private FragmentToolDowntimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, and only slot 0, viewModel.runningFlag, is
        // ever registered. Each array index here must match the slot mapBindings assigned, or the
        // cast fails at runtime.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (me.simple.picker.widget.TextPickerView) bindings[2]
            , (com.bramelix.qcjb.tool.widget.CountDownProgressView) bindings[5]
            , (me.simple.picker.widget.TextPickerView) bindings[3]
            , (me.simple.picker.widget.TextPickerView) bindings[4]
            , (com.hjq.shape.view.ShapeTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.hjq.shape.view.ShapeTextView) bindings[9]
            , (com.hjq.shape.view.ShapeTextView) bindings[10]
            );
        // Tags used to find views while mapping are cleared once each view is held in a field;
        // setRootTag then marks the root with this binding.
        this.tvTime1.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.picker1.setTag(null);
        this.progressBar.setTag(null);
        this.picker2.setTag(null);
        this.picker3.setTag(null);
        this.startButton.setTag(null);
        this.tvTime2.setTag(null);
        this.minuteLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.timeLabel.setTag(null);
        this.stopButton.setTag(null);
        this.btnControl.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new unnamed.ClickCallback(this, 2);
        mCallback3 = new unnamed.ClickCallback(this, 3);
        mCallback1 = new unnamed.ClickCallback(this, 1);
        // Replaces the all-ones initial flag value with 0x8 and schedules the first
        // executeBindings pass, which both sets visibility and attaches listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x8 alone drives both branches of executeBindings,
                // because the visibility mask 0xb includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including 0x4 from setFragment, even though
            // executeBindings writes no view for 0x4 alone.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell it was not
        // applied; a known id with a value of the wrong type throws ClassCastException from the
        // cast.
        boolean variableSet = true;
        if (DataBindingVariables.viewModel == variableId) {
            setViewModel((com.bramelix.qcjb.tool.viewmodel.ToolDownTimeViewModel) variable);
        }
        else if (DataBindingVariables.fragment == variableId) {
            setFragment((com.bramelix.qcjb.tool.ui.fragment.ToolDownTimeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.bramelix.qcjb.tool.viewmodel.ToolDownTimeViewModel ViewModel) {
        // Bit 0x2 is inside the 0xb mask, so the next pass re-reads runningFlag from the new model
        // and moves the LiveData registration to it.
        mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(DataBindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable com.bramelix.qcjb.tool.ui.fragment.ToolDownTimeFragment Fragment) {
        // Bit 0x4 is outside both 0xb and 0x8, so a new fragment causes no view writes; it takes
        // effect only when a click handler reads mFragment.
        mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(DataBindingVariables.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the runningFlag LiveData registered in executeBindings, is watched;
        // any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRunningFlag((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRunningFlag(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelRunningFlag, int fieldId) {
        switch (fieldId) {
            // A new LiveData value arrives with the runningFlag id; setting 0x1 and returning true
            // makes the base class schedule a rebind.
            case DataBindingVariables.runningFlag: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing inside the lock means bits set by setters or LiveData during this
        // pass stay in mDirtyFlags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean modelRunningFlagGetValue = null;
        int modelRunningFlagViewINVISIBLEViewVISIBLE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelRunningFlag = null;
        int modelRunningFlagViewVISIBLEViewINVISIBLE = 0;
        com.bramelix.qcjb.tool.viewmodel.ToolDownTimeViewModel viewModel = mViewModel;
        boolean modelRunningFlagGetValue1 = false;

        // 0xb is 0x1 | 0x2 | 0x8: a runningFlag change, a new view model or a full invalidate.
        // Example: setViewModel right after construction leaves 0x8 | 0x2 = 0xa, and 0xa & 0xb =
        // 0xa, so this block runs.
        if ((dirtyFlags & 0xbL) != 0) {


                // With a null view model, modelRunningFlag stays null and the registration below
                // drops any LiveData observed before.
                if (viewModel != null) {
                    // read viewModel.runningFlag
                    modelRunningFlag = viewModel.getRunningFlag();
                }
                // Slot 0 links this LiveData to onFieldChange with id 0; registering again on each
                // pass follows the view model when it is replaced.
                updateLiveDataRegistration(0, modelRunningFlag);


                // A null LiveData and a null value both end as false through safeUnbox, so the
                // screen shows the stopped layout until runningFlag holds true.
                if (modelRunningFlag != null) {
                    // read viewModel.runningFlag.getValue()
                    modelRunningFlagGetValue = modelRunningFlag.getValue();
                }
                // read safeUnbox(viewModel.runningFlag.getValue())
                modelRunningFlagGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(modelRunningFlagGetValue);
            if((dirtyFlags & 0xbL) != 0) {
                if(modelRunningFlagGetValue1) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
                // read safeUnbox(viewModel.runningFlag.getValue()) ? View.INVISIBLE : View.VISIBLE
                modelRunningFlagViewINVISIBLEViewVISIBLE = ((modelRunningFlagGetValue1) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read safeUnbox(viewModel.runningFlag.getValue()) ? View.VISIBLE : View.INVISIBLE
                modelRunningFlagViewVISIBLEViewINVISIBLE = ((modelRunningFlagGetValue1) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }

        // While running, tvTime1, mboundView7, progressBar, stopButton and btnControl show and
        // the rest hide; when stopped it is the reverse. INVISIBLE keeps each view's space, so the
        // constraint layout does not shift.
        if ((dirtyFlags & 0xbL) != 0) {

            this.tvTime1.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
            this.mboundView7.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
            this.picker1.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.progressBar.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
            this.picker2.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.picker3.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.startButton.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.tvTime2.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.minuteLabel.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.secondLabel.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.timeLabel.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.stopButton.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
            this.btnControl.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
        }
        // Listeners are attached only on a full invalidate; the callbacks never change and read
        // mFragment when clicked, so setFragment does not need to attach them again.
        if ((dirtyFlags & 0x8L) != 0) {

            this.startButton.setOnClickListener(mCallback1);
            this.stopButton.setOnClickListener(mCallback2);
            this.btnControl.setOnClickListener(mCallback3);
        }
    }
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each ClickCallback was built with: 1 startButton, 2 stopButton, 3
        // btnControl; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // fragment
                com.bramelix.qcjb.tool.ui.fragment.ToolDownTimeFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                // A click before setFragment, or after the fragment is set to null, is ignored
                // instead of throwing.
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {





                    fragment.startCountdown();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // fragment
                com.bramelix.qcjb.tool.ui.fragment.ToolDownTimeFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                // Same null guard as case 1; a null fragment means stopCountdown is skipped.
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {





                    fragment.stopCountdown();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // fragment
                com.bramelix.qcjb.tool.ui.fragment.ToolDownTimeFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                // Same null guard; toggleCountdown runs only when a fragment is set.
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {





                    fragment.toggleCountdown();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
