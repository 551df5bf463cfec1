/*
 * Turns three button presses into events: each handler posts true to its own ActionLiveData field,
 * which the screen observes to run the matching action.
 */
package com.s2s.fm.viewmodel

import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.model.BuyLicenceModel

class MoreInformationViewModel(model: BuyLicenceModel) : BaseViewModel() {
    var backClick: ActionLiveData<Boolean> = ActionLiveData()
    var orderButtonClick: ActionLiveData<Boolean> = ActionLiveData()
    var sendEmailCLick: ActionLiveData<Boolean> = ActionLiveData()

    /**
     * Handlers only signal with a fixed true value; observers decide what each press does.
     */
    fun backButtonClick() {
        backClick.postValue(true)
    }

    fun orderButtonClick() {
        orderButtonClick.postValue(true)
    }

    fun emailClick() {
        sendEmailCLick.postValue(true)
    }
}
