/*
 * Concrete binding that maps four views, stores the root ConstraintLayout, and accepts the two
 * variable names through setVariable. Binding passes only clear the dirty flags, so this class
 * writes no view property after construction.
 */
package com.bramelix.qcjb.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bramelix.qcjb.DataBindingVariables;
import com.bramelix.qcjb.R;

public class ToolFragmentMainMusicBindingImpl extends ToolFragmentMainMusicBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 3 come from these ids; slot 0 is the root, which matches the array size of 4
    // given to mapBindings.
    sViewsWithIds.put(R.id.flTranslucent, 1);
    sViewsWithIds.put(R.id.rvTopMusic, 2);
    sViewsWithIds.put(R.id.rvBottomMusic, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * Starts with all bits set; invalidateAll then narrows it to 0x4, and executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  public ToolFragmentMainMusicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ToolFragmentMainMusicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[3] goes to rvBottomMusic and bindings[2] to rvTopMusic, following the superclass
    // parameter order.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for the viewModel and listener ids and false for any other id, so callers can
    // tell whether this layout declares the variable.
    boolean variableSet = true;
    if (DataBindingVariables.viewModel == variableId) {
      setViewModel((com.bramelix.qcjb.tool.viewmodel.ToolMainMusicViewModel) variable);
    }
    else if (DataBindingVariables.listener == variableId) {
      setListener((com.bramelix.qcjb.tool.ui.fragment.ToolMainMusicFragment.ClickProxy) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setListener(@Nullable com.bramelix.qcjb.tool.ui.fragment.ToolMainMusicFragment.ClickProxy Listener) {
  }
  @Override
  public void setViewModel(@Nullable com.bramelix.qcjb.tool.viewmodel.ToolMainMusicViewModel ViewModel) {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    // With no bound expressions, a pass only resets the flags, so hasPendingBindings turns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
