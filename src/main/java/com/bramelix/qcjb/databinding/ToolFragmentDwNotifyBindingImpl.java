/*
 * Wires the layout's image view to call the fragment's onDwNotifyClick. The public constructor
 * maps six views through sViewsWithIds, the private one casts them into fields, and invalidateAll
 * sets bit 0x2 so that the first executeBindings attaches a ClickCallback. Clicks reach
 * _internalCallbackOnClick, which reads the fragment field at click time, so setFragment changes
 * the target without touching the listener.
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

import unnamed.ClickCallback;

public class ToolFragmentDwNotifyBindingImpl extends ToolFragmentDwNotifyBinding implements ClickCallback.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Ids map to slots 2 to 5 of the six-slot bindings array; slots 0 and 1 are the root and the
    // image view.
    sViewsWithIds.put(R.id.titleTv, 2);
    sViewsWithIds.put(R.id.lineView1, 3);
    sViewsWithIds.put(R.id.waterTipsTv, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
  }
  // views
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;
  @NonNull
  private final android.widget.ImageView mboundView1;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  /**
   * Bit 0x1 marks a fragment change and 0x2 a full rebind; -1 sets every bit until the
   * constructor's invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public ToolFragmentDwNotifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ToolFragmentDwNotifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, dropping any pending 0x1; this is harmless since
        // executeBindings tests only 0x2.
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    if (DataBindingVariables.fragment == variableId) {
      setFragment((com.bramelix.qcjb.tool.ui.fragment.ToolDWNotifyFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFragment(@Nullable com.bramelix.qcjb.tool.ui.fragment.ToolDWNotifyFragment Fragment) {
    this.fragment = Fragment;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(DataBindingVariables.fragment);
    super.requestRebind();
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
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Example: flags of 0x2 after invalidateAll attach the listener, while flags of 0x1 after
    // setFragment alone change nothing.
    if ((dirtyFlags & 0x2L) != 0) {

        this.mboundView1.setOnClickListener(mCallback1);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    com.bramelix.qcjb.tool.ui.fragment.ToolDWNotifyFragment Fragment = fragment;
    // fragment != null
    boolean FragmentJavaLangObjectNull = false;



    // The fragment is null before setFragment runs or after a null is set; the click is then
    // ignored.
    FragmentJavaLangObjectNull = (Fragment) != (null);
    if (FragmentJavaLangObjectNull) {


      Fragment.onDwNotifyClick();
    }
  }
}
