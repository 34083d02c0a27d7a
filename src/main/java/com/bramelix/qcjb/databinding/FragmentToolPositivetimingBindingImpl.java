/*
 * Binds the count-up timing screen to a ToolStartSportViewModel and a ToolPositiveTimeFragment.
 * mapBindings fills six slots, the base class keeps the timer text and three buttons, and three
 * click callbacks with ids 1 to 3 are created before invalidateAll schedules the first pass.
 * Setters and runningFlag changes set bits in mDirtyFlags; executeBindings copies and clears them
 * under the lock, attaches listeners on a full invalidate, and shows either the start button or
 * the pause and stop buttons depending on runningFlag. Clicks call start, pause or stop on
 * whichever fragment is set at that moment.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramelix.qcjb.DataBindingVariables;
import com.bramelix.qcjb.R;

public class FragmentToolPositivetimingBindingImpl extends FragmentToolPositivetimingBinding implements unnamed.ClickCallback.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // usersetting_top goes to slot 4 and guideline34 to slot 5 of the six slots; slot 4 is the
        // view handed to the base class as timingText.
        sViewsWithIds.put(R.id.usersetting_top, 4);
        sViewsWithIds.put(R.id.guideline34, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Listener for startButton; id 1 leads to fragment.start.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Listener for pauseButton; id 2 leads to fragment.pause.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentToolPositivetimingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root ConstraintLayout, 1 to 3 are the start, pause and stop buttons,
        // and 4 and 5 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludedLayouts, sViewsWithIds));
    }
    private FragmentToolPositivetimingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1, because only runningFlag is observed, in slot 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.hjq.shape.view.ShapeTextView) bindings[1]
            , (com.hjq.shape.view.ShapeTextView) bindings[2]
            , (com.hjq.shape.view.ShapeTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.startButton.setTag(null);
        this.pauseButton.setTag(null);
        this.stopButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new unnamed.ClickCallback(this, 3);
        // Each id ties its callback to a case in _internalCallbackOnClick: 3 stop, 1 start, 2
        // pause.
        mCallback1 = new unnamed.ClickCallback(this, 1);
        mCallback2 = new unnamed.ClickCallback(this, 2);
        // Replaces the all-ones initial flags with 0x8 so the first pass attaches listeners and
        // sets visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both masks used by executeBindings, so this one assignment
                // forces both listener and visibility work.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including 0x4 from setFragment, which writes no view on its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so the caller can tell the variable was not applied; a known id
        // with a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (DataBindingVariables.viewModel == variableId) {
            setViewModel((com.bramelix.qcjb.tool.viewmodel.ToolStartSportViewModel) variable);
        }
        else if (DataBindingVariables.fragment == variableId) {
            setFragment((com.bramelix.qcjb.tool.ui.fragment.ToolPositiveTimeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.bramelix.qcjb.tool.viewmodel.ToolStartSportViewModel ViewModel) {
        // Bit 0x2 is in the 0xb mask, so the next pass reads runningFlag from the new model and
        // moves the LiveData registration to it.
        mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(DataBindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable com.bramelix.qcjb.tool.ui.fragment.ToolPositiveTimeFragment Fragment) {
        // Bit 0x4 triggers no view writes; the new fragment is used the next time a button is
        // clicked.
        mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(DataBindingVariables.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the runningFlag LiveData, is observed; other ids return false and
        // request nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRunningFlag((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRunningFlag(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelRunningFlag, int fieldId) {
        switch (fieldId) {
            // Setting 0x1 and returning true lets the base class schedule a rebind for the new
            // flag value.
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
        // Copy and clear under the lock so bits set during this pass carry over to the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelRunningFlagViewVISIBLEViewINVISIBLE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelRunningFlag = null;
        int modelRunningFlagViewINVISIBLEViewVISIBLE = 0;
        com.bramelix.qcjb.tool.viewmodel.ToolStartSportViewModel viewModel = mViewModel;
        boolean modelRunningFlagGetValue = false;
        java.lang.Boolean modelRunningFlagGetValue1 = null;

        // 0xb covers 0x1, 0x2 and 0x8. Example: only setFragment since the last pass leaves 0x4,
        // and 0x4 & 0xb = 0, so runningFlag is not read.
        if ((dirtyFlags & 0xbL) != 0) {


                // A null view model leaves modelRunningFlag null; registering null in slot 0 below
                // stops observing any earlier LiveData.
                if (viewModel != null) {
                    // read viewModel.runningFlag
                    modelRunningFlag = viewModel.getRunningFlag();
                }
                updateLiveDataRegistration(0, modelRunningFlag);


                // A missing LiveData or a null value unboxes to false, which selects the stopped
                // layout.
                if (modelRunningFlag != null) {
                    // read viewModel.runningFlag.getValue()
                    modelRunningFlagGetValue1 = modelRunningFlag.getValue();
                }
                // read safeUnbox(viewModel.runningFlag.getValue())
                modelRunningFlagGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelRunningFlagGetValue1);
            if((dirtyFlags & 0xbL) != 0) {
                if(modelRunningFlagGetValue) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
                // read safeUnbox(viewModel.runningFlag.getValue()) ? View.VISIBLE : View.INVISIBLE
                modelRunningFlagViewVISIBLEViewINVISIBLE = ((modelRunningFlagGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read safeUnbox(viewModel.runningFlag.getValue()) ? View.INVISIBLE : View.VISIBLE
                modelRunningFlagViewINVISIBLEViewVISIBLE = ((modelRunningFlagGetValue) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }

        // Listeners are attached once per full invalidate; the callbacks read mFragment at click
        // time, so they never need replacing.
        if ((dirtyFlags & 0x8L) != 0) {

            this.startButton.setOnClickListener(mCallback1);
            this.pauseButton.setOnClickListener(mCallback2);
            this.stopButton.setOnClickListener(mCallback3);
        }
        // While running, pause and stop show and start hides; when stopped it is the reverse.
        // Example: runningFlag false or unset gives start VISIBLE and pause and stop INVISIBLE,
        // keeping their layout space.
        if ((dirtyFlags & 0xbL) != 0) {

            this.startButton.setVisibility(modelRunningFlagViewINVISIBLEViewVISIBLE);
            this.pauseButton.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
            this.stopButton.setVisibility(modelRunningFlagViewVISIBLEViewINVISIBLE);
        }
    }
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId comes from the id each ClickCallback was built with; ids outside 1 to 3 do
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // fragment
                com.bramelix.qcjb.tool.ui.fragment.ToolPositiveTimeFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                // A click while no fragment is set is ignored instead of throwing.
                if (fragmentJavaLangObjectNull) {





                    fragment.start();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // fragment
                com.bramelix.qcjb.tool.ui.fragment.ToolPositiveTimeFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                // Same null guard; pause runs only with a fragment set.
                if (fragmentJavaLangObjectNull) {





                    fragment.pause();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // fragment
                com.bramelix.qcjb.tool.ui.fragment.ToolPositiveTimeFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                // Same null guard; stop runs only with a fragment set.
                if (fragmentJavaLangObjectNull) {





                    fragment.stop();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
