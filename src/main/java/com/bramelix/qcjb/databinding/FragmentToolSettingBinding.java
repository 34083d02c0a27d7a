/*
 * Declares the settings screen binding: two bindable variables, a UserMeSettingModel and a
 * ToolSettingFragment, plus public handles to ten of the views passed in. The constructor hands
 * the component, root and local field count to ViewDataBinding and copies exactly those ten views
 * into final fields. Setting either variable goes through the abstract setters, which a subclass
 * implements.
 */
package com.bramelix.qcjb.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.bramelix.qcjb.tool.ui.fragment.ToolSettingFragment;
import com.bramelix.qcjb.tool.viewmodel.UserMeSettingModel;

public abstract class FragmentToolSettingBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected UserMeSettingModel mViewModel;
    @Bindable
    protected ToolSettingFragment mFragment;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout firstLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout thirdLayout;
    @NonNull
    public final android.widget.FrameLayout frameContainer;
    @NonNull
    public final android.widget.ImageView iconImage;
    /**
     * The switches are exposed directly, so callers read or set their checked state through these
     * handles.
     */
    @NonNull
    public final android.widget.Switch firstSwitch;
    @NonNull
    public final android.widget.Switch secondSwitch;
    @NonNull
    public final android.widget.ImageView secondIconImage;
    @NonNull
    public final android.widget.TextView firstTextView;
    @NonNull
    public final android.widget.TextView secondTextView;

    /**
     * Parameter order must match the order in which the subclass passes views; two views of the
     * same type swapped here would still compile but wire the wrong view.
     */
    protected FragmentToolSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView appCompatTextView
        , android.widget.TextView clearCache
        , android.widget.TextView deleteAccount
        , androidx.constraintlayout.widget.ConstraintLayout firstLayout
        , androidx.constraintlayout.widget.ConstraintLayout secondLayout
        , androidx.constraintlayout.widget.ConstraintLayout thirdLayout
        , android.widget.FrameLayout frameContainer
        , android.widget.ImageView helpText
        , android.widget.ImageView imageView3
        , android.widget.ImageView imageView4
        , android.widget.ImageView imageView5
        , android.widget.ImageView iconImage
        , android.widget.TextView ozWeibo
        , android.widget.TextView profileLayout
        , android.widget.TextView signOut
        , android.widget.TextView textView7
        , android.widget.TextView textView9
        , android.widget.Switch firstSwitch
        , android.widget.Switch secondSwitch
        , android.widget.ImageView secondIconImage
        , android.widget.TextView textView17
        , android.widget.TextView textView19
        , android.widget.TextView textView20
        , android.widget.TextView textView22
        , android.widget.TextView textView24
        , com.hjq.shape.layout.ShapeConstraintLayout topbar13
        , com.hjq.shape.layout.ShapeConstraintLayout usersettingMain9
        , com.hjq.shape.layout.ShapeConstraintLayout usersettingMain11
        , android.widget.TextView firstTextView
        , android.widget.TextView textView2
        , android.widget.TextView secondTextView
        , android.widget.TextView textView6
        , androidx.appcompat.widget.AppCompatTextView text
        ) {
        super(_bindingComponent, _root, _localFieldCount);

        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.frameContainer = frameContainer;
        this.iconImage = iconImage;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.secondIconImage = secondIconImage;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    /**
     * Left to a subclass, which decides how a new value reaches the views.
     */
    public abstract void setViewModel(@Nullable UserMeSettingModel ViewModel);
    public abstract void setFragment(@Nullable ToolSettingFragment Fragment);
}
