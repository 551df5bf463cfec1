/*
 * Lets the user edit the two scores of a match passed in the intent extra "match_obj", holding own
 * and opponent counts in fields kept between 0 and 99. The base onCreate must run first, because
 * it inflates the binding and creates the view model that initObserver and setValues use. Click
 * events arrive as view-model LiveData. Each plus or minus event changes one field and then calls
 * setValues, which restyles the buttons and hands both scores to the view model. The save event
 * sends both scores as strings, together with the match id and the participants' player users.
 */
package com.s2s.fm.matchEdit

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.s2s.fm.BR
import com.s2s.fm.R
import com.s2s.fm.billing.LicenceHelper
import com.s2s.fm.core.platform.DataBindingBaseActivity
import com.s2s.fm.databinding.LayoutGeneralAccEditMatchBinding
import com.s2s.fm.entity.Match
import com.s2s.fm.model.GeneralMatchEditModel
import com.s2s.fm.viewmodel.GeneralMatchEditViewModel

class GeneralEditMatch : DataBindingBaseActivity<LayoutGeneralAccEditMatchBinding, GeneralMatchEditViewModel>() {

    override fun getViewModel(): GeneralMatchEditViewModel {
        return GeneralMatchEditViewModel(GeneralMatchEditModel())
    }

    override fun getBindingVariable(): Int {
        return BR.viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_general_acc_edit_match
    }

    /**
     * Working scores. They start at 0 and are reset by setScore before the first display.
     */
    private var myTeamScore = 0
    private var opponentScore = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the extra is missing or is not a Match, and every later
        // step accepts a null match.
        val match = intent.extras?.get("match_obj") as? Match
        initObserver(match)
        setScore(match)
        setDefaultValues(match)
        setValues()
    }

    private fun setScore(match: Match?) {
        myTeamScore = 0
        opponentScore = 0
        // Both scores must be present. If either is null, both stay 0.
        if (match?.scoreOwn != null && match?.scoreOpponent != null) {
            myTeamScore = match.scoreOwn
            opponentScore = match.scoreOpponent
        }
    }

    private fun setDefaultValues(match: Match?) {
        mDataBinding.textViewOwnName.text = match?.team?.name
        mDataBinding.textViewOppName.text = match?.opponent
    }

    /**
     * At 0 only the minus background changes, and at 99 only the plus background changes. Any
     * value in between restores both selector backgrounds. The result is false at either bound.
     */
    private fun chechScore(
        score: Int,
        viewPlus: Button,
        viewMinus: Button
    ): Boolean {
        var check = true
        when {
            score == 0 -> {
                check = false;viewMinus.setBackgroundResource(R.drawable.icon_minus_clicked)
            }
            score == 99 -> { check = false;viewPlus.setBackgroundResource(R.drawable.icon_plus_clicked) }
            else -> { viewPlus.setBackgroundResource(R.drawable.plus_button_selector);viewMinus.setBackgroundResource(R.drawable.minus_button_selector)}
        }
        return check
    }

    private fun initObserver(match: Match?) {
        // Observers are tied to this activity's lifecycle, so events are delivered only while it
        // is active.
        mViewModel.opponentPlusClick.observe(this, androidx.lifecycle.Observer {
            opponentScore = performPlus(opponentScore)
            setValues()
        })
        mViewModel.opponentMinusClick.observe(this, androidx.lifecycle.Observer {
            opponentScore = performMinus(opponentScore)
            setValues()
        })
        mViewModel.ownTeamPlusClick.observe(this, androidx.lifecycle.Observer {
            myTeamScore = performPlus(myTeamScore)
            setValues()
        })
        mViewModel.ownTeamMinusMinusClick.observe(this, androidx.lifecycle.Observer {
            myTeamScore = performMinus(myTeamScore)
            setValues()
        })
        mViewModel.saveGoalClick.observe(this, androidx.lifecycle.Observer {
            // String concatenation turns each value into text, so a null match gives the id
            // "null".
            mViewModel.setGoal("" + match?.id,
                "goal",
                "" + myTeamScore,
                ""+opponentScore,
                match?.participants?.playerUsers)
        })
        mViewModel.backClick.observe(this, androidx.lifecycle.Observer {
            finish()
        })
        mViewModel.orderButtonClick.observe(this, androidx.lifecycle.Observer {
            LicenceHelper.accessIsAllowed(this)
        })
        mViewModel.moreInfoButtonClick.observe(this, androidx.lifecycle.Observer {
            startActivity(Intent(this,MoreInformationActivity :: class.java))
        })
    }

    /**
     * Runs once in onCreate and after every score change, so the buttons and both score views
     * always reflect the current fields.
     */
    private fun setValues() {
        chechScore(opponentScore, mDataBinding.registerOpponentPlus, mDataBinding.registerOpponentMinus)
        chechScore(myTeamScore, mDataBinding.registerPlus, mDataBinding.registerMinus)
        mViewModel.storeResults(myTeamScore,mDataBinding.textviewSelfGoal)
        mViewModel.storeResults(opponentScore,mDataBinding.textviewOppGoal)
    }

    /**
     * Do not allow score below 0
     */
    fun performMinus(value: Int): Int {
        // Example: 0 becomes -1, which is clamped back to 0.
        var minusValue = value - 1
        if (minusValue < 0) {
            minusValue = 0
        }
        return minusValue
    }

    /**
     * Do not allow score above 99
     */
    fun performPlus(value: Int): Int {
        // Example: 99 becomes 100, which is clamped back to 99.
        var plusValue = value + 1
        if (plusValue > 99) {
            plusValue = 99
        }
        return plusValue
    }

}
