/*
 * Abstract binding exposing a FrameLayout and two RecyclerViews, top and bottom, as public final
 * fields set once in the constructor. Subclasses implement setters for a ClickProxy listener and a
 * ToolMainMusicViewModel.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bramelix.qcjb.tool.ui.fragment.ToolMainMusicFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolMainMusicViewModel;

public abstract class ToolFragmentMainMusicBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flTranslucent;

  @NonNull
  public final RecyclerView rvBottomMusic;

  @NonNull
  public final RecyclerView rvTopMusic;

  /**
   * The bottom list comes before the top list, so callers must pass them in that order to match
   * the fields.
   */
  protected ToolFragmentMainMusicBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flTranslucent, RecyclerView rvBottomMusic,
      RecyclerView rvTopMusic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flTranslucent = flTranslucent;
    this.rvBottomMusic = rvBottomMusic;
    this.rvTopMusic = rvTopMusic;
  }

  public abstract void setListener(@Nullable ToolMainMusicFragment.ClickProxy listener);

  public abstract void setViewModel(@Nullable ToolMainMusicViewModel viewModel);
}
