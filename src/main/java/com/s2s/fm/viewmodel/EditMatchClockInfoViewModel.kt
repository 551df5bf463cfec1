/*
 * Turns clicks on the match clock screen into posts on one ActionLiveData per event.
 * setClockStatus sends a clock status update through the model and reports the outcome on
 * setMatchStatus.
 */
package com.s2s.fm.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.model.EditMatchInfoMatchClockModel
import kotlinx.coroutines.launch
import ru.gildor.coroutines.retrofit.Result

class EditMatchClockInfoViewModel(val model: EditMatchInfoMatchClockModel) : BaseViewModel() {
    var useClockClick = ActionLiveData<Boolean>()
    var backClick = ActionLiveData<Boolean>()
    var doneButtonClick = ActionLiveData<Boolean>()
    var moreInfoButtonClick = ActionLiveData<Boolean>()
    var yesButtonClick = ActionLiveData<Boolean>()
    var noButtonClick = ActionLiveData<Boolean>()
    var setMatchStatus = ActionLiveData<Boolean>()

    private var checked = false
    fun backButtonClick() {
        backClick.postValue(true)
    }

    fun doneButtonClick() {
        doneButtonClick.postValue(true)
    }

    /**
     * Posts the switch state as given, so observers get true or false, unlike the other handlers
     * here, which always post true.
     */
    fun matchClockClick(isChecked: Boolean) {
        useClockClick.postValue(isChecked)
    }

    fun moreInfoClick() {
        moreInfoButtonClick.postValue(true)
    }

    fun yesButtonClick() {
        yesButtonClick.postValue(true)
    }
    fun noButtonClick() {
        noButtonClick.postValue(true)
    }

    fun setClockStatus(matchId : String , type : String)
    {
        // The coroutine runs in viewModelScope, so a pending update is cancelled when the view
        // model is cleared, and no result is posted after that.
        viewModelScope.launch {
            val result = model.updateMatchClockStatus(matchId , type)
            Log.e("MIS" , "result-->"+result)
            when(result) {
                is Result.Ok ->{
                    setMatchStatus.postValue(true)
                }
                is Result.Error, is Result.Exception ->{
                    setMatchStatus.postValue(false)
                }

            }
        }
    }
}
