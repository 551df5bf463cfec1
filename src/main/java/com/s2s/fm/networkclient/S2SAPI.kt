/*
 * Implements the S2SAPIContract calls by delegating each one to a MatchServices proxy generated by
 * Retrofit and then suspending on awaitResult. The caller therefore gets a Result covering
 * success, HTTP error or exception instead of a callback. Every method passes its arguments
 * through in the same order, with the session key first.
 */
package com.s2s.fm.networkclient

import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.entity.MatchInfoRequestResult
import com.s2s.fm.entity.ResponseData
import com.s2s.fm.services.MatchServices
import retrofit2.Retrofit
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class S2SAPI(
    private val retrofit: Retrofit
) : S2SAPIContract() {
    /**
     * Created once when S2SAPI is constructed, so the Retrofit instance must already carry its
     * base URL, client and converter, as S2SAPIFactory provides.
     */
    private val matchServices: MatchServices = retrofit.create(MatchServices::class.java)

    override suspend fun saveGoal(
        sessionkey: String,
        matchId: String,
        type: String,
        ownScore: String,
        opponentScore: String,
        playerIds : HashMap<String,String>
    ): Result<ResponseData<BaseResponse>?> {
        return matchServices.saveGoal(sessionkey, matchId, type, ownScore, opponentScore,
            playerIds).awaitResult()
    }

    override suspend fun updatePlayerPosition(
        sessionKey: String,
        matchId: String,
        position_id: String,
        user_id: String
    ): Result<ResponseData<BaseResponse>?> {
        return  matchServices.updatePlayerPosition(sessionKey, matchId, position_id, user_id).awaitResult()
    }

    override suspend fun setMatchParticipationStatus(
        sessionKey: String,
        matchId: String,
        user_id: String,
        present: String,
        checked: String,
        reason_id: Int,
        min_played: String,
        event_type: String
    ): Result<ResponseData<BaseResponse>?> {
        // Arguments are forwarded in declaration order; reason_id is the only non-string value.
        return  matchServices.setMatchParticipationStatus(sessionKey, matchId, user_id, present,  checked, reason_id,
            min_played, event_type).awaitResult()
    }

    override suspend fun getMatchInfo(sessionKey: String, matchId: String): Result<ResponseData<MatchInfoRequestResult>> {
    return matchServices.getMatchInfo(sessionKey, matchId).awaitResult()
    }

    override suspend fun updateMatchClockStatus(
        sessionKey: String,
        matchId: String,
        status : String
    ): Result<ResponseData<BaseResponse>?> {
        // The contract's updateMatchClockStatus maps to MatchServices.updateCLockStatus.
        return  matchServices.updateCLockStatus(sessionKey, matchId, status).awaitResult()
    }
}
