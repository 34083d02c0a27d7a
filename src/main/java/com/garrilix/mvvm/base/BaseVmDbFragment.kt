/*
 * Subclasses supply a layout id and the ViewModel and binding types. The binding is inflated in
 * onCreateView, and the ViewModel is created in onViewCreated before any hook runs, so hooks can
 * use both. Several helper names are aliases for one validity check or one popup builder.
 */
package com.garrilix.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * ViewModel + DataBinding 的 Fragment 基类：按 [layoutId] 建绑定，按泛型建 ViewModel，
 * 在 onViewCreated 里依次调用 initView、createObserver、initData。
 */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    lateinit var mActivity: AppCompatActivity

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun createObserver() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // The binding's lifecycle owner is the fragment itself, not its view lifecycle.
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the hooks so they can read mViewModel. It is scoped to this fragment, not
        // its activity.
        mViewModel = ViewModelProvider(this).get(vmClass())
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    /** 页面已不在或视图已销毁 */
    fun isInvalid(): Boolean = !isAdded || view == null

    fun isDetachedOrDestroyed(): Boolean = isInvalid()

    fun createPopupBuilder(): XPopup.Builder = XPopup.Builder(context)

    fun xPopupBuilder(): XPopup.Builder = createPopupBuilder()

    fun popupBuilder(): XPopup.Builder = createPopupBuilder()

    fun isNotRecovered(): Boolean = isInvalid()

    @Suppress("UNCHECKED_CAST")
    private fun vmClass(): Class<VM> {
        // Walks up the superclass chain to the first parameterized type whose first argument is a
        // concrete class. For example, class A : BaseDbFragment<MainVm, B> yields MainVm.
        var type = javaClass.genericSuperclass
        while (type !is ParameterizedType || type.actualTypeArguments[0] !is Class<*>) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        return type.actualTypeArguments[0] as Class<VM>
    }
}
