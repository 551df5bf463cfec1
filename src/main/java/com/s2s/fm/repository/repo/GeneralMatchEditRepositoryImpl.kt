/*
 * Implements GeneralMatchEditRepository on top of GeneralMatchEditRemoteDataSource. That source is
 * a Kotlin object, so every instance of this class receives the same single shared data source.
 * saveGoal keeps the interface's suspending signature.
 */
package com.s2s.fm.repository.repo

import com.s2s.fm.TaskResultData
import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.repository.GeneralMatchEditRepository
import com.s2s.fm.repository.source.remote.GeneralMatchEditRemoteDataSource

class GeneralMatchEditRepositoryImpl(
    private val remoteDataSource: GeneralMatchEditRemoteDataSource
): GeneralMatchEditRepository {
    override suspend fun saveGoal(
        matchId: String,
        type: String,
        ownScore: String,
        opponentScore: String
    ): TaskResultData<BaseResponse> {
        TODO("Not yet implemented")
    }
}
