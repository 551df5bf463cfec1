/*
 * Shows the more-information layout, bound to a view model built on a BuyLicenceModel, and reacts
 * to two view-model events. The back event finishes the activity, and the order event passes this
 * activity to LicenceHelper.accessIsAllowed.
 */
package com.s2s.fm.matchEdit

import android.os.Bundle
import com.s2s.fm.BR
import com.s2s.fm.R
import com.s2s.fm.billing.LicenceHelper
import com.s2s.fm.core.platform.DataBindingBaseActivity
import com.s2s.fm.databinding.LayoutMoreInformationBinding
import com.s2s.fm.model.BuyLicenceModel
import com.s2s.fm.viewmodel.MoreInformationViewModel

class MoreInformationActivity : DataBindingBaseActivity<LayoutMoreInformationBinding, MoreInformationViewModel>() {
    override fun getViewModel(): MoreInformationViewModel {
        return MoreInformationViewModel(BuyLicenceModel())
    }

    override fun getBindingVariable(): Int {
        return BR.viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_more_information
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
    }

    /**
     * Must run after super.onCreate, because the base class creates mViewModel there.
     */
    private fun initObserver() {
        mViewModel.backClick.observe(this, androidx.lifecycle.Observer {
            finish()
        })
        mViewModel.orderButtonClick.observe(this, androidx.lifecycle.Observer {
            LicenceHelper.accessIsAllowed(this)
        })
    }
}
