package com.s2s.fm.core.platform

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.s2s.fm.utility.BaseActivity
import com.s2s.fm.viewmodel.BaseViewModel

/**
 * Base class for activities that are using data binding.
 *
 * @param B The data binding genereated types.
 * @param V The view model to bind to
 *
 */
abstract class DataBindingBaseActivity<B : ViewDataBinding,V : BaseViewModel> :  BaseActivity() {

    /** The data binding object */
    lateinit var mDataBinding: B

    /** The view model */
    lateinit var mViewModel: V


    /**
     * Returns the layout resource identifier to inflate
     *
     * @return Int
     */
    abstract fun getLayoutId(): Int

    /**
     * Creates the view model
     */
    abstract fun getViewModel(): V


    abstract fun getBindingVariable(): Int


    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so the activity is set up before the layout is inflated. Subclasses calling
        // super first get both lateinit fields ready.
        super.onCreate(savedInstanceState)
        performDataBinding()
    }

    /**
     * Inflates the layout and binds the view model to it
     */
    @CallSuper
    private fun performDataBinding() {
        // Both lateinit fields are assigned only here; reading them before onCreate throws.
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        mViewModel = getViewModel()
        mDataBinding.setVariable(getBindingVariable(), mViewModel)
        // Applies the binding at once so the first frame already shows view model values.
        mDataBinding.executePendingBindings()
    }


}
