/*
 * Retrofit service of form-encoded POST endpoints for match data: reading match info, saving
 * scores together with per-player entries, moving a player to a position, recording a user's
 * participation, and switching the match clock mode. Each method returns an unexecuted Call, so
 * nothing is sent until the caller runs execute or enqueue. Every request carries session_key and
 * the match id as form fields.
 */
package com.s2s.fm.services

import com.s2s.fm.entity.BaseResponse
import com.s2s.fm.entity.MatchInfoRequestResult
import com.s2s.fm.entity.ResponseData
import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MatchServices {

    /**
     * The response body is decoded as a ResponseData wrapping MatchInfoRequestResult, using
     * whichever converter the Retrofit instance was built with.
     */
    @FormUrlEncoded
    @POST("/ws/match/info/")
    fun getMatchInfo(
        @Field("session_key") session_key: String,
        @Field("id") id: String
    ): Call<ResponseData<MatchInfoRequestResult>>

    /**
     *  Submits the own and opponent score of a match, together with the player entries in [playerArray].
     */
    @FormUrlEncoded
    @POST("/ws/match/update_player_results/")
    fun saveGoal(
        @Field("session_key")    session_key: String,
        @Field("id")             id: String,
        @Field("type")           type: String,
        @Field("own")            own: String,
        @Field("opponent")       opponent: String,
        @FieldMap                playerArray: HashMap<String, String>
    ): Call<ResponseData<BaseResponse>?>

    /**
     * position_id and user_id travel together, so one call assigns one user to one position within
     * the match given by id.
     */
    @FormUrlEncoded
    @POST("/ws/match/update_player_position/")
    fun updatePlayerPosition(
        @Field("session_key")    session_key: String,
        @Field("id")             id: String,
        @Field("position_id")    positionId: String,
        @Field("user_id")        userId: String
    ): Call<ResponseData<BaseResponse>?>

    /**
     * reason_id is an Int, and Retrofit writes it into the form body as its string form; every
     * other field is already a String.
     */
    @FormUrlEncoded
    @POST("/ws/participation/register_presence_for_user/")
    fun setMatchParticipationStatus(
        @Field("session_key") session_key: String,
        @Field("id")          id: String,
        @Field("user_id")     user_id: String,
        @Field("present")     present: String,
        @Field("checked")     checked: String,
        @Field("reason_id")   reason_id: Int,
        @Field("min_played")  min_played: String,
        @Field("event_type")  event_type: String
    ): Call<ResponseData<BaseResponse>?>

    /**
     * The Kotlin parameter status is sent under the form key mode, because the Field annotation's
     * value, not the parameter name, sets the key.
     */
    @FormUrlEncoded
    @POST("/ws/match-edit/update-match-clock-mode/")
    fun updateCLockStatus(
        @Field("session_key") session_key: String,
        @Field("id")          id: String,
        @Field("mode")        status: String
    ): Call<ResponseData<BaseResponse>?>
}
