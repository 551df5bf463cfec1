/*
 * Backs the goal editing screen: each button handler posts true on its own ActionLiveData. setGoal
 * sends the scores and the player list through the model and posts backClick on success, so the
 * screen reacts as if back were pressed. storeResults writes a score into a TextView that the
 * caller supplies.
 */
package com.s2s.fm.viewmodel

import android.util.Log
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.entity.User
import com.s2s.fm.model.GeneralMatchEditModel
import kotlinx.coroutines.launch
import ru.gildor.coroutines.retrofit.Result

class GeneralMatchEditViewModel(val model: GeneralMatchEditModel) : BaseViewModel() {

    var opponentPlusClick = ActionLiveData<Boolean>()
    var opponentMinusClick = ActionLiveData<Boolean>()
    var ownTeamPlusClick = ActionLiveData<Boolean>()
    var ownTeamMinusMinusClick = ActionLiveData<Boolean>()
    var saveGoalClick = ActionLiveData<Boolean>()
    var backClick = ActionLiveData<Boolean>()
    var orderButtonClick = ActionLiveData<Boolean>()
    var moreInfoButtonClick = ActionLiveData<Boolean>()

    /**
     * Builds one map entry per player, keyed by the literal text players[id]= and valued "0". For
     * users with ids 5 and 7, the keys are "players[5]=" and "players[7]=". A null array sends an
     * empty map, and repeated ids collapse into a single entry.
     */
    public fun setGoal( matchId :String, type :String, ownScore :String, opponentScore : String,playerUsers :Array<User>?) {
        val playerMap = HashMap<String,String>()
        if (playerUsers != null) {
            for (user in playerUsers)
            {
                playerMap["players[${user.id}]="] = "0"
            }
        }
        viewModelScope.launch {
            val result = model.saveGoal(matchId, type, ownScore ,opponentScore, playerMap )
            Log.e("MIS" ,"result-->"+result)
            // Only a successful save has an effect; an Error or Exception result leaves the screen
            // unchanged and posts nothing.
            when(result) {
                is Result.Ok -> {
                    backClick.postValue(true)
                }
                is Result.Error, is Result.Exception -> {
                }

            }
        }
    }

    fun opponentPlusClick() {
        opponentPlusClick.postValue(true)
    }

    fun opponentMinusClick() {
        opponentMinusClick.postValue(true)
    }

    fun ownTeamPlusClick() {
        ownTeamPlusClick.postValue(true)
    }
    fun moreInfoClick() {
        moreInfoButtonClick.postValue(true)
    }

    fun ownTeamMinusMinusClick() {
        ownTeamMinusMinusClick.postValue(true)
    }

    fun saveGoals() {
        saveGoalClick.postValue(true)
    }

    fun backButtonClick() {
        backClick.postValue(true)
    }
    fun orderButtonClick() {
        orderButtonClick.postValue(true)
    }

    /**
     * Unlike the storeResults in FullAccessMatchEditViewModel, this one takes a non-null view, so
     * callers must supply a real TextView.
     */
    fun storeResults(score : Int , score_tv : TextView)
    {
        score_tv.text = ""+score
    }
  }
