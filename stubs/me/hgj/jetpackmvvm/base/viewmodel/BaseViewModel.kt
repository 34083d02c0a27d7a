/* Stand-in for JetpackMvvm's BaseViewModel (library not served): a plain ViewModel. */
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
