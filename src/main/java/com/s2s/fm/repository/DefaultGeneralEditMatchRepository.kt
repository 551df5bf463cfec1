/*
 * Implements GeneralMatchEditRepository by wrapping another GeneralMatchEditRepository as its
 * remote data source. It also holds a coroutine dispatcher, which is Dispatchers.IO unless the
 * caller passes a different one.
 */
package com.s2s.fm.repository

import com.s2s.fm.TaskResultData
import com.s2s.fm.entity.BaseResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultGeneralEditMatchRepository(
    private val generalMatchEditRemoteDataSource: GeneralMatchEditRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): GeneralMatchEditRepository {

    override suspend fun saveGoal(matchId: String, type: String, ownScore: String, opponentScore: String): TaskResultData<BaseResponse> {
        TODO("Not yet implemented")
    }

}
