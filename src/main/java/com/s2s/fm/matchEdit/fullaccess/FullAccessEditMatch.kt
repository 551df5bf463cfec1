/*
 * Shows a match's header (both scores, both names, and labelled date, time and place) and starts
 * the embedded navigation graph with the match as its start argument. onCreate sets up observers
 * and then reads "match_obj". Only a real Match goes on to setFragment and setData. setData resets
 * the scores, pushes every value into the view model through setValues, and keeps the match in
 * currentMatch.
 */
package com.s2s.fm.matchEdit.fullaccess

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.navigation.fragment.NavHostFragment
import com.s2s.fm.BR
import com.s2s.fm.R
import com.s2s.fm.core.platform.DataBindingBaseActivity
import com.s2s.fm.databinding.ActivityFullAccessMatchEditLayoutBinding
import com.s2s.fm.entity.Match
import com.s2s.fm.model.FullAceessMatchEditModel
import com.s2s.fm.utility.util.DateUtils
import com.s2s.fm.viewmodel.FullAccessMatchEditViewModel

class FullAccessEditMatch : DataBindingBaseActivity<ActivityFullAccessMatchEditLayoutBinding, FullAccessMatchEditViewModel>() {
    override fun getBindingVariable(): Int = BR.viewModel
    override fun getLayoutId(): Int = R.layout.activity_full_access_match_edit_layout
    var entityId: Int = 0
    var mIsFuture: Boolean = false

    var mSelectedTeamName: String = ""
    var mSelectedTeamId: Int = 0
    private var myTeamScore: Int = 0
    private var opponentScore: Int = 0
    var currentMatch: Match? = null
    var assist_size: Int = 0
    var red_card_size: Int = 0
    var yellow_card_size: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
        // as? yields null for a missing or non-Match extra, and then neither the fragment graph
        // nor the header is set.
        val match = intent.extras?.get("match_obj") as? Match
        match?.let {
            setFragment(it)
            setData(it)
        }
    }

    private fun setNaigationGraph() {

    }

    private fun setData(matchObj: Match) {
        myTeamScore = 0
        opponentScore = 0
        // Both scores must be present. If either is null, both stay 0; for example, own 2 with
        // opponent null shows 0 and 0.
        if (matchObj.scoreOwn != null && matchObj.scoreOpponent != null) {
            myTeamScore = matchObj.scoreOwn!!
            opponentScore = matchObj.scoreOpponent!!
        }
        setValues(matchObj)
        currentMatch = matchObj
    }

    private fun setFragment(matchObj: Match) {
        // The layout must host a NavHostFragment at my_nav_host_fragment, or this cast throws.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        val bundle = Bundle()
        // Graph destinations receive the match under "matchObj", not the intent key "match_obj".
        bundle.putSerializable("matchObj", matchObj)
        navController.setGraph(R.navigation.nav_graph, bundle)
    }

    private fun setValues(matchObj: Match) {
        // The own score is sent first and the opponent's second, and the names follow the same
        // call order pattern.
        mViewModel.storeResults(myTeamScore,null)
        mViewModel.storeResults(opponentScore,null)

        mViewModel.storeName(matchObj.opponent, null)
        mViewModel.storeName(matchObj.team.name, null)

        val dateString: String = getString(R.string.date) + ": " + DateUtils.toShortDateFormat(matchObj.`when`)
        val spannableDate = SpannableString(dateString)
        val boldSpanDate = StyleSpan(Typeface.BOLD)
        // The bold range covers the label plus its colon. For a 4-character label it spans indices
        // 0 to 5 exclusive, which leaves ": " minus the colon, that is the space, plain.
        spannableDate.setSpan(boldSpanDate, 0, getString(R.string.date).length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val timeString: String = getString(R.string.time) + ": " + matchObj.timeFormatted + " - " + matchObj.endTime
        val spannableTime = SpannableString(timeString)
        spannableTime.setSpan(boldSpanDate, 0, getString(R.string.time).length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val placeString: String = getString(R.string.place) + ": " + matchObj.location
        val spannablePlace = SpannableString(placeString)
        spannablePlace.setSpan(boldSpanDate, 0, getString(R.string.place).length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The spans go to the view model in date, time, place order.
        mViewModel.storeNameSpan(spannableDate, null)
        mViewModel.storeNameSpan(spannableTime, null)
        mViewModel.storeNameSpan(spannablePlace, null)
    }

    override fun getViewModel(): FullAccessMatchEditViewModel = FullAccessMatchEditViewModel(FullAceessMatchEditModel())

    private fun initObserver() {

    }


}
