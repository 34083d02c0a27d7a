/* Stand-in for JetpackMvvm's EventLiveData (library not served): a LiveData observed in a fragment. */
package me.hgj.jetpackmvvm.callback.livedata.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

class EventLiveData<T> : MutableLiveData<T>() {
    fun observeInFragment(fragment: Fragment, observer: (T?) -> Unit) = observe(fragment) { observer(it) }
}
