/*
 * Sends a match clock status change to the server, reading the session token at each call and
 * returning the API's Result unchanged.
 */
package com.s2s.fm.model

import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.entity.ResponseData
import ru.gildor.coroutines.retrofit.Result

class EditMatchInfoMatchClockModel : BaseModel() {

    suspend fun updateMatchClockStatus(
        matchId : String,
        status : String,
    ): Result<ResponseData<BaseResponse>?> {
        val token = session.token
        return s2sAPI.updateMatchClockStatus(token, matchId,status)

    }
}
