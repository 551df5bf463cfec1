/*
 * Shows the match clock information screen that EditMatchClockInfoActivity opens from its
 * more-info button. It holds no state of its own, and its only wired event, the view model's back
 * click, closes it.
 */
package com.s2s.fm.matchEdit.fullaccess

import android.os.Bundle
import com.s2s.fm.BR
import com.s2s.fm.R
import com.s2s.fm.core.platform.DataBindingBaseActivity
import com.s2s.fm.databinding.ActivityMatchClockInfoBinding
import com.s2s.fm.models.MatchClockInfoModel
import com.s2s.fm.viewmodel.MatchClockInfoViewModel

class MatchClockInfoActivity : DataBindingBaseActivity<ActivityMatchClockInfoBinding, MatchClockInfoViewModel>() {


    override fun getBindingVariable(): Int = BR.viewModel
    override fun getLayoutId(): Int = R.layout.activity_match_clock_info
    override fun getViewModel(): MatchClockInfoViewModel = MatchClockInfoViewModel(MatchClockInfoModel())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
    }

    private fun initObserver() {
        mViewModel.backClick.observe(this, {
            finish()
        })
    }
}
