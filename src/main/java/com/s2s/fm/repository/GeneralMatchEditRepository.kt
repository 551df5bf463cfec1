/*
 * Declares the suspending goal-saving contract, whose result is a BaseResponse wrapped in
 * TaskResultData.
 */
package com.s2s.fm.repository

import com.s2s.fm.TaskResultData
import com.s2s.fm.entity.BaseResponse

/**
 * Interface requirement for GeneralMatch Repository.
 */
interface GeneralMatchEditRepository {
    suspend fun saveGoal(matchId: String, type: String, ownScore: String, opponentScore: String): TaskResultData<BaseResponse>
}
