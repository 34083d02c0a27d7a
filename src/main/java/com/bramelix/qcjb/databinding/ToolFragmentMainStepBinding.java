/*
 * Abstract binding for a step screen. It exposes a circular progress bar, icon and badge images,
 * three action texts, step, unit, tip and hint labels, a FrameLayout and an XBanner as public
 * final fields. It also holds two bindable variables: a ClickProxy listener and a
 * ToolMainStepViewModel. Subclasses implement the two setters.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.stx.xhb.androidx.XBanner;
import com.bramelix.qcjb.tool.ui.fragment.ToolMainStepFragment;
import com.bramelix.qcjb.tool.viewmodel.ToolMainStepViewModel;

public abstract class ToolFragmentMainStepBinding extends ViewDataBinding {
  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ShapeTextView tvAction1;

  @NonNull
  public final ShapeTextView tvAction2;

  @NonNull
  public final ShapeTextView tvAction3;

  @NonNull
  public final TextView tvStepCount;

  @NonNull
  public final TextView tvStepLabel;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final XBanner banner;

  @Bindable
  protected ToolMainStepFragment.ClickProxy listener;

  @Bindable
  protected ToolMainStepViewModel viewModel;

  /**
   * Arguments must arrive in this exact positional order, since many share a type and a swap such
   * as tvAction1 with tvAction2 would compile but bind the wrong view.
   */
  protected ToolFragmentMainStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularProgressBar progressBar, FrameLayout frameLayout, Guideline guideline,
      ImageView ivIcon, ImageView ivBadge, ImageView ivExtra1, ImageView ivExtra2,
      LinearLayout llTop, LinearLayout llBottom, ShapeConstraintLayout clContent,
      ShapeTextView tvAction1, ShapeTextView tvAction2, ShapeTextView tvAction3, TextView tvExtra1,
      TextView tvExtra2, TextView tvStepCount, TextView tvStepLabel, TextView tvSteps,
      TextView tvUnit, TextView tvTip, TextView tvHint, View viewExtra1, View viewExtra2,
      XBanner banner) {
    // Fields are assigned after super returns, so they are still null while the ViewDataBinding
    // constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.frameLayout = frameLayout;
    this.ivIcon = ivIcon;
    this.ivBadge = ivBadge;
    this.tvAction1 = tvAction1;
    this.tvAction2 = tvAction2;
    this.tvAction3 = tvAction3;
    this.tvStepCount = tvStepCount;
    this.tvStepLabel = tvStepLabel;
    this.tvSteps = tvSteps;
    this.tvUnit = tvUnit;
    this.tvTip = tvTip;
    this.tvHint = tvHint;
    this.banner = banner;
  }

  /**
   * Null is allowed for both setters.
   */
  public abstract void setListener(@Nullable ToolMainStepFragment.ClickProxy listener);

  public abstract void setViewModel(@Nullable ToolMainStepViewModel viewModel);
}
