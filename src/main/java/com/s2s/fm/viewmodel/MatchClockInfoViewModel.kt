/*
 * Relays the back button press on the match clock info screen to observers as a true value on
 * backClick.
 */
package com.s2s.fm.viewmodel

import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.models.MatchClockInfoModel

class MatchClockInfoViewModel(model: MatchClockInfoModel) : BaseViewModel() {

    var backClick = ActionLiveData<Boolean>()

    fun backButtonClick() {
        backClick.postValue(true)
    }

  }
