/*
 * Relays the back, home and clock clicks from the full access edit screen as true posts. It also
 * writes scores or names directly into TextViews that the caller passes in.
 */
package com.s2s.fm.viewmodel

import android.text.Spannable
import android.widget.TextView
import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.model.FullAceessMatchEditModel

class FullAccessMatchEditViewModel(val model: FullAceessMatchEditModel) : BaseViewModel() {

    var useClockClick = ActionLiveData<Boolean>()
    var backClick = ActionLiveData<Boolean>()
    var homeButtonClick = ActionLiveData<Boolean>()

    fun backButtonClick() {
        backClick.postValue(true)
    }
    fun homeButtonClick() {
        homeButtonClick.postValue(true)
    }

    fun checkedButtonCLick() {
        useClockClick.postValue(true)
    }
    /**
     * A null view is skipped. Otherwise the score is shown as its decimal text, so 3 appears as
     * "3".
     */
    fun storeResults(score : Int , score_tv : TextView?)
    {
        if (score_tv != null) {
            score_tv.text = ""+score
        }
    }

    fun storeName(name : String? , score_tv : TextView?)
    {
        // Nothing changes when either the name or the view is null, so the view keeps its previous
        // text.
        if (name != null) {
            if (score_tv != null) {
                score_tv.text = name
            }
        }
    }
    fun storeNameSpan(name : Spannable , score_tv : TextView?)
    {
        if (score_tv != null) {
            score_tv.text = name
        }
    }
  }
