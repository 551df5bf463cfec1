package com.s2s.fm.core.platform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.s2s.fm.BR
import com.s2s.fm.viewmodel.BaseViewModel

/**
 * Holds the base classes of the app's fragments.
 */
object BaseFragment {

    /**
     * Base class for fragments that are using data binding, the fragment counterpart of
     * [DataBindingBaseActivity].
     *
     * @param VM The view model to bind to
     * @param VB The data binding generated type.
     */
    abstract class BaseViewBindingFragment<VM : BaseViewModel, VB : ViewDataBinding> : Fragment() {

        /** The data binding object, set in onCreateView */
        lateinit var binding: VB

        /** The view model; the subclass creates it in [fragmentViewModel] */
        val viewModel: VM by lazy { fragmentViewModel }

        abstract val fragmentViewModel: VM

        /**
         * Returns the layout resource identifier to inflate
         */
        abstract fun getLayoutId(): Int

        /**
         * Inflates the layout and binds the view model to it
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            binding.lifecycleOwner = viewLifecycleOwner
            binding.setVariable(BR.viewModel, viewModel)
            binding.executePendingBindings()
            return binding.root
        }
    }
}
