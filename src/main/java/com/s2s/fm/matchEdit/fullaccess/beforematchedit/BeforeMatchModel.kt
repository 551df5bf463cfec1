/*
 * Wraps three suspend s2sAPI calls for the before-match screen. Each call passes session.token
 * first and returns the Retrofit Result unchanged, leaving success and error handling to the
 * caller.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit

import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.entity.MatchInfoRequestResult
import com.s2s.fm.entity.ResponseData
import com.s2s.fm.model.BaseModel
import ru.gildor.coroutines.retrofit.Result

class BeforeMatchModel() : BaseModel()  {
    suspend fun updatePlayerPosition( matchId: String,
                                      position_id: String,
                                      user_id: String,): Result<ResponseData<BaseResponse>?> {
        return s2sAPI.updatePlayerPosition(session.token,matchId,position_id,user_id)
    }
    suspend fun setMatchParticipationStatus( matchId: String,
                                          user_id: String,
                                          present:String, checked:String,
                                             reason_id: Int):   Result<ResponseData<BaseResponse>?> {
        // After reason_id, the fixed values "60" and "match" are always sent. Every id except
        // reason_id travels as a string.
        return s2sAPI.setMatchParticipationStatus(session.token,matchId,user_id,present,checked,reason_id, "60","match")
    }
    suspend fun getMatchInfo(matchId:String):Result<ResponseData<MatchInfoRequestResult>> {
        return s2sAPI.getMatchInfo(session.token,matchId)
    }
}
