/*
 * Subclass of BaseVmDbFragment under a shorter name that adds nothing. vmClass still finds the
 * ViewModel type through it.
 */
package com.garrilix.mvvm.base

import androidx.databinding.ViewDataBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDbFragment<VM, DB>()
