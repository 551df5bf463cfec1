/*
 * Saves a goal for a match by pairing the current session token with the goal data and player id
 * map, then returning the API's Result unchanged.
 */
package com.s2s.fm.model

import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.entity.ResponseData
import ru.gildor.coroutines.retrofit.Result

class GeneralMatchEditModel : BaseModel() {
    suspend fun saveGoal(
        matchId: String,
        type: String,
        ownScore: String,
        opponentScore: String,
        userIds : HashMap<String,String>
    ): Result<ResponseData<BaseResponse>?> {
        val token = session.token
        return s2sAPI.saveGoal(token, matchId, type, ownScore, opponentScore,userIds)

    }
}
