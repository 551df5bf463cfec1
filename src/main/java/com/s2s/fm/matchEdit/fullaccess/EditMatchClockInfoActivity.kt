/*
 * Lets the user choose whether a match runs on an automatic clock or is edited manually, stores
 * that choice per match in MatchManagerPreferences, and then opens one of two edit screens.
 * onCreate copies the match, ids and count extras from the launching intent, and initObserver
 * wires the view-model click events. Yes and No save the choice, refresh the button highlights,
 * then hand off to navigateToEditMatchResultActivity. Done routes from whatever choice is already
 * stored. The stored boolean, keyed by entityId as a string, picks the destination, and every
 * route forwards the same extras, marks this screen as shown for the match and closes it.
 */
package com.s2s.fm.matchEdit.fullaccess

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.s2s.fm.BR
import com.s2s.fm.R
import com.s2s.fm.core.platform.DataBindingBaseActivity
import com.s2s.fm.databinding.EditMatchClockInfoActivityBinding
import com.s2s.fm.entity.Match
import com.s2s.fm.entity.MatchState
import com.s2s.fm.model.EditMatchInfoMatchClockModel
import com.s2s.fm.newMatchEdit.beforeMatch.NewBeforeMatchEdit
import com.s2s.fm.newMatchEdit.beforeMatch.NewEditMatchResultWithoutTimerActivity
import com.s2s.fm.utility.util.MatchUtils
import com.s2s.fm.utility.util.file.MatchManagerPreferences
import com.s2s.fm.viewmodel.EditMatchClockInfoViewModel
import java.io.Serializable

class EditMatchClockInfoActivity : DataBindingBaseActivity<EditMatchClockInfoActivityBinding, EditMatchClockInfoViewModel>() {
    //region Properties
    override fun getBindingVariable(): Int = BR.viewModel
    override fun getLayoutId(): Int = R.layout.edit_match_clock_info_activity
    var entityId: Int = 0
    var mIsFuture: Boolean = false

    var mSelectedTeamName: String = ""
    var mSelectedTeamId: Int = 0
    var currentMatch: Match? = null
    var assist_size: Int = 0
    var red_card_size: Int = 0
    var yellow_card_size: Int = 0
    //endregion

    //region Overridden initialization

    override fun getViewModel(): EditMatchClockInfoViewModel = EditMatchClockInfoViewModel(EditMatchInfoMatchClockModel())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher must supply "match_obj"; if the extra is absent, the cast of null to the
        // non-null Match type throws.
        currentMatch = (intent.getSerializableExtra("match_obj") as Match)
        // A missing extra gives 0, and the preference key then becomes "0".
        entityId = intent.getIntExtra("match_id", 0)
        mSelectedTeamId = intent.getIntExtra("team_id", 0)
        mIsFuture = intent.getBooleanExtra("match_is_future", false)
        assist_size = intent.getIntExtra("assist_size", 0)
        red_card_size = intent.getIntExtra("red_card_size", 0)
        yellow_card_size = intent.getIntExtra("yellow_card_size", 0)


        initObserver()
    }

    private fun setDefaultValues() {
        // The switch mirrors the stored choice; clockedUsed then recolours the buttons from the
        // same preference.
        mDataBinding.switchCompact.isChecked = (MatchManagerPreferences(this).getMatchClockIsAutomatic(entityId.toString()))
        clockedUsed()
    }

    private fun clockedUsed() {
        val context = this@EditMatchClockInfoActivity
        // The chosen option gets the green background and the other gets the grey one, so exactly
        // one button looks selected.
        if (MatchManagerPreferences(context).getMatchClockIsAutomatic(entityId.toString())) {
            mDataBinding.yesButton.background = ContextCompat.getDrawable(context, R.drawable.green_button_clicked)
            mDataBinding.noButton.background = ContextCompat.getDrawable(context, R.drawable.gray_button_normal)
        } else {
            mDataBinding.yesButton.background = ContextCompat.getDrawable(context, R.drawable.gray_button_normal)
            mDataBinding.noButton.background = ContextCompat.getDrawable(context, R.drawable.green_button_clicked)
        }
        // The view model receives the match id string and "CLOCK" for automatic or "MANUAL"
        // otherwise.
        mViewModel.setClockStatus(entityId.toString(), if (MatchManagerPreferences(context).getMatchClockIsAutomatic(entityId.toString())) "CLOCK" else "MANUAL")
    }

    private fun initObserver() {
        mViewModel.moreInfoButtonClick.observe(this, {
            startActivity(Intent(this, MatchClockInfoActivity::class.java))
        })

        // Status updates are observed but not acted on here
        mViewModel.setMatchStatus.observe(this, { })

        // The preference is written first because setDefaultValues and the navigation both read it
        // back to decide the highlight and the destination.
        mViewModel.yesButtonClick.observe(this, {
            MatchManagerPreferences(this).setMatchClockIsAutomatic(entityId.toString(), true)
            setDefaultValues()
            navigateToEditMatchResultActivity()
        })

        mViewModel.noButtonClick.observe(this, {
            MatchManagerPreferences(this).setMatchClockIsAutomatic(entityId.toString(), false)
            setDefaultValues()
            navigateToEditMatchResultActivity()
        })


        mViewModel.backClick.observe(this, { finish() })


        mViewModel.doneButtonClick.observe(this, {
            val context = this
            // A match already in progress or ended is never sent on as future. For example,
            // match_is_future=true with state ENDED forwards false.
            val matchState = MatchUtils.gatMatchState(context, entityId)
            if (MatchUtils.isMatchInProgress(matchState) || (matchState === MatchState.ENDED)) mIsFuture = false
            // true opens NewBeforeMatchEdit and false opens
            // NewEditMatchResultWithoutTimerActivity.
            val intent = if (MatchManagerPreferences(context).getMatchClockIsAutomatic(entityId.toString())) {
                Intent(context, NewBeforeMatchEdit::class.java)
            } else {
                Intent(context, NewEditMatchResultWithoutTimerActivity::class.java)
            }
            // These extras match the ones in navigateToEditMatchResultActivity, so both routes
            // give the next screen the same context.
            intent.putExtra("match_obj", currentMatch as Serializable?)
            intent.putExtra("match_id", entityId)
            intent.putExtra("team_id", mSelectedTeamId)
            intent.putExtra("team_name", mSelectedTeamName)
            // This is null when currentMatch is null.
            intent.putExtra("match_period", currentMatch?.periods_no as Serializable?)
            intent.putExtra("match_is_future", mIsFuture)
            intent.putExtra("assist_size",assist_size)
            intent.putExtra("red_card_size",red_card_size)
            intent.putExtra("yellow_card_size",yellow_card_size)
            startActivity(intent)
            // Marking the screen as shown and finishing removes it from the back stack, so Back
            // from the destination skips it.
            MatchManagerPreferences(context).setMatchClockInfoScreenShowed(entityId.toString(), true)
            finish()
        })

        // This saves the choice without recolouring or navigating. A null emission makes !! throw.
        mViewModel.useClockClick.observe(this, { onUseClockClick: Boolean? ->
            MatchManagerPreferences(this).setMatchClockIsAutomatic(entityId.toString(), onUseClockClick!!)
        })

    }

    /**
     * Performs the same state check, routing and extras as the done handler, then closes this
     * screen.
     */
    private fun navigateToEditMatchResultActivity() {
        val context = this@EditMatchClockInfoActivity
        val matchState: MatchState? = MatchUtils.gatMatchState(context, entityId)
        if (MatchUtils.isMatchInProgress(matchState) || matchState === MatchState.ENDED) mIsFuture = false
        val intent = if (MatchManagerPreferences(context).getMatchClockIsAutomatic(entityId.toString())) {
            Intent(context, NewBeforeMatchEdit::class.java)
        } else {
            Intent(context, NewEditMatchResultWithoutTimerActivity::class.java)
        }
        intent.putExtra("match_obj", currentMatch as Serializable?)
        intent.putExtra("match_id", entityId)
        intent.putExtra("team_id", mSelectedTeamId)
        intent.putExtra("team_name", mSelectedTeamName)
        intent.putExtra("match_is_future", mIsFuture)
        intent.putExtra("match_period", currentMatch?.periods_no as Serializable?)
        intent.putExtra("assist_size",assist_size)
        intent.putExtra("red_card_size",red_card_size)
        intent.putExtra("yellow_card_size",yellow_card_size)
        startActivity(intent)
        MatchManagerPreferences(context).setMatchClockInfoScreenShowed(entityId.toString(), true)
        finish()
    }
}
