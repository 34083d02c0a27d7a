/*
 * Abstract binding for a layout with a RecyclerView and one bindable fragment variable. The
 * constructor receives views the subclass has already found, and passes the root and binding
 * component up to ViewDataBinding.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.qcjb.tool.ui.fragment.ToolDWNotifyFragment;

public abstract class ToolFragmentDwNotifyBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected ToolDWNotifyFragment fragment;

  protected ToolFragmentDwNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View lineView1, RecyclerView recyclerView, TextView titleTv, TextView waterTipsTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Null is accepted; clicks then do nothing.
   */
  public abstract void setFragment(@Nullable ToolDWNotifyFragment fragment);
}
