/*
 * Declares the suspend network operations that models reach through BaseModel.s2sAPI, with S2SAPI
 * as the Retrofit-backed implementation. Each takes the session key and match id first and returns
 * a Result wrapping ResponseData.
 */
package com.s2s.fm.networkclient

import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.entity.MatchInfoRequestResult
import com.s2s.fm.entity.ResponseData
import ru.gildor.coroutines.retrofit.Result

abstract class S2SAPIContract {
    /**
     * Scores and goal type travel as strings, and playerIds maps strings to strings.
     */
    abstract suspend fun saveGoal(sessionKey: String, matchId: String,
                                  type: String, ownScore: String,
                                  opponentScore: String,playerIds: HashMap<String,String>): Result<ResponseData<BaseResponse>?>

    abstract suspend fun updatePlayerPosition(sessionKey: String, matchId: String,
                                  position_id: String, user_id: String): Result<ResponseData<BaseResponse>?>

    abstract suspend fun setMatchParticipationStatus(sessionKey: String, matchId: String,
                                                     user_id: String, present: String, checked: String, reason_id: Int, min_played: String,
                                                     event_type: String): Result<ResponseData<BaseResponse>?>

    /**
     * Only getMatchInfo has a non-nullable ResponseData inside its Result; the other four allow
     * null.
     */
    abstract suspend fun getMatchInfo(sessionKey: String, matchId: String): Result<ResponseData<MatchInfoRequestResult>>

    abstract suspend fun updateMatchClockStatus(sessionKey: String, matchId: String,status : String): Result<ResponseData<BaseResponse>?>

}
