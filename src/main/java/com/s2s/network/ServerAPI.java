/*
 * Declares the backend HTTP calls as a Retrofit interface. A Retrofit instance turns each method
 * into a Call that POSTs to a fixed path and decodes the reply into ResponseData wrapping the
 * declared type. Most methods send form-encoded fields, one uploads a multipart image, and one
 * sends no fields at all. Most calls send the session key as their first field, while login,
 * password recovery, session logging, sponsor and country lookups send no session_key field. No
 * state is kept here; each Call is built fresh, and nothing is sent until the caller executes or
 * enqueues it.
 */
package com.s2s.network;

import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.BaseResponseNewActivitiesModel;
import com.s2s.fm.entity.BirthdayUser;
import com.s2s.fm.entity.CountryRequestResult;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MembersRequestResult;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.News;
import com.s2s.fm.entity.NoteInfoRequestResult;
import com.s2s.fm.entity.NotificationCounts;
import com.s2s.fm.entity.NotificationsList;
import com.s2s.fm.entity.OnlineReport;
import com.s2s.fm.entity.PitchEntity;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.Sponsor;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.entity.addmatch.AddMatchEntity;
import com.s2s.fm.entity.addnote.AddNoteEntity;
import com.s2s.fm.entity.addtraining.AddTrainingEntity;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit matches each argument to its annotation by position, so callers passing several
 * adjacent Strings, as in userLogin or saveMatch, must keep this order or values land under the
 * wrong keys with no compile error. Paths begin with a slash, so Retrofit resolves them against
 * the host of the base URL and drops any path the base URL carries.
 */
public interface ServerAPI {


    @POST("/ws/countries/list/")
    Call<ResponseData<CountryRequestResult>> getCountries();

    /**
     * An int id is written as its decimal text, so an id of 42 becomes id=42. An int can never be
     * null, so the field is always present, unlike String fields, which Retrofit leaves out of the
     * form when null.
     */
    @FormUrlEncoded
    @POST("/ws/user/info/")
    Call<ResponseData<User>> getUserInfo(@Field("session_key") String sessionKey,
                                         @Field("id") int user_id);

    /**
     * The team id goes out as a String under the key id, so a null team id drops the field instead
     * of failing before the request is sent.
     */
    @FormUrlEncoded
    @POST("/ws/team/members/")
    Call<ResponseData<MembersRequestResult>> getMembers(@Field("session_key") String sessionKey,
                                                        @Field("id") String team_id);

    /**
     * All eight arguments are Strings, including user_id, so the compiler cannot catch two of them
     * being swapped; the order here fixes which value lands under which key. Any null argument is
     * omitted from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/ws/auth/login/")
    Call<ResponseData<Login>> userLogin(@Field("device_type_id") String device_type_id,
                                        @Field("device_id") String device_id,
                                        @Field("lang_code") String lang_code,
                                        @Field("ccode") String ccode,
                                        @Field("username") String username,
                                        @Field("password") String password,
                                        @Field("app_type") String app_type,
                                        @Field("user_id") String user_id);

    /**
     * Sends no session key; only lang_code, ccode and email reach the server, and the reply
     * carries just a BaseResponse.
     */
    @FormUrlEncoded
    @POST("/ws/auth/recover_password/")
    Call<ResponseData<BaseResponse>> restorePassword(@Field("lang_code") String lang_code,
                                                     @Field("ccode") String ccode,
                                                     @Field("email") String email);

    /**
     * Sends the session value under skey rather than session_key. user_id is a String here but an
     * int in getUserInfo and getBirthdayMemberList.
     */
    @FormUrlEncoded
    @POST("/ws/log/register/")
    Call<ResponseData<BaseResponse>> logSession(@Field("user_id") String user_id,
                                                @Field("event") String event,
                                                @Field("device_type_id") String device_type_id,
                                                @Field("ccode") String ccode,
                                                @Field("skey") String skey);

    /**
     * Only the session key is sent; the reply decodes to an array of UserTeam inside ResponseData,
     * the same shape getCoachTeam returns.
     */
    @FormUrlEncoded
    @POST("/ws/user/teams/")
    Call<ResponseData<UserTeam[]>> getTeams(@Field("session_key") String sessionKey);

    /**
     * No session key is sent; the sponsor list is selected only by lang_code and ccode.
     */
    @FormUrlEncoded
    @POST("/ws/countries/sponsors/")
    Call<ResponseData<Sponsor[]>> getSponsors(@Field("lang_code") String lang_code,
                                              @Field("ccode") String ccode);

    /**
     * The team id is an int here, while getMembers sends its team id as a String; both use the key
     * id.
     */
    @FormUrlEncoded
    @POST("/ws/team/coaches/")
    Call<ResponseData<User[]>> getCoachesTeam(@Field("session_key") String sessionKey,
                                              @Field("id") int id);

    /**
     * team_id is sent as an int here, while several activity calls send it as a String.
     */
    @FormUrlEncoded
    @POST("/ws/news/team/")
    Call<ResponseData<News[]>> getTeamNews(@Field("session_key") String sessionKey,
                                           @Field("team_id") int id,
                                           @Field("pb") String role);

    /**
     * Takes a single int for a key written with array brackets, so each call carries exactly one
     * team id.
     */
    @FormUrlEncoded
    @POST("/ws/messages/users/")
    Call<ResponseData<MessageEntity[]>> getMessageUserList(@Field("session_key") String sessionKey,
                                                           @Field("team_ids[]=") int team_ids);

    /**
     * Sends both session_key and skey, as addComment also does; the article id is a String here.
     */
    @FormUrlEncoded
    @POST("/ws/news/info/")
    Call<ResponseData<News>> getNewsInfo(@Field("session_key") String sessionKey,
                                         @Field("id") String id,
                                         @Field("skey") String skey);

    /**
     * The comment text is form-encoded by Retrofit, so spaces and symbols need no escaping by the
     * caller. The id parameter goes out under article_id, not id.
     */
    @FormUrlEncoded
    @POST("/ws/news/add_comment/")
    Call<ResponseData<BaseResponse>> addComment(@Field("session_key") String sessionKey,
                                                @Field("comment") String comment,
                                                @Field("article_id") String id,
                                                @Field("skey") String skey);

    /**
     * Returns an OnlineReport. The id is an int here, while updateSummaryReport and setMatchStatus
     * send their id as a String.
     */
    @FormUrlEncoded
    @POST("/ws/match-report/get/")
    Call<ResponseData<OnlineReport>> getMatchReport(@Field("session_key") String sessionKey,
                                                @Field("id") int id);

    /**
     * period is an int and is always present in the request.
     */
    @FormUrlEncoded
    @POST("/ws/match/update-situations/")
    Call<ResponseData<BaseResponse>> updateSituations(@Field("session_key") String sessionKey,
                                                      @Field("id") int id,
                                                      @Field("period") int period,
                                                      @Field("time") String time,
                                                      @Field("type") String type,
                                                      @Field("own") String own,
                                                      @Field("opponent") String opponent);

    /**
     * The summary travels as a form field, so long text grows the request body, not the URL; id is
     * a String here.
     */
    @FormUrlEncoded
    @POST("/ws/match/update_summary_report/")
    Call<ResponseData<BaseResponse>> updateSummaryReport(@Field("session_key") String sessionKey,
                                                         @Field("id") String id,
                                                         @Field("summary") String summary);

    /**
     * Both ids are ints, so neither can be left out of the request; a caller has to pass some
     * number for responsible_user_id on every call.
     */
    @FormUrlEncoded
    @POST("/ws/match-edit/update-responsible-coach-playing-time/")
    Call<ResponseData<BaseResponse>> setResponsibleCoach(@Field("session_key") String sessionKey,
                                                         @Field("id") int id,
                                                         @Field("responsible_user_id") int responsible_user_id);

    /**
     * Unlike the other update calls, which return a bare BaseResponse, this one decodes the reply
     * as an array of User.
     */
    @FormUrlEncoded
    @POST("/ws/match/update_player_results/")
    Call<ResponseData<User[]>> updatePlayerResults(@Field("session_key") String sessionKey,
                                                 @Field("id") String id,
                                                 @Field("own") String own,
                                                 @Field("type") String type);

    /**
     * The Java name setMatchStatus differs from the clock-mode path it posts to, so search by path
     * when matching this call to server behaviour.
     */
    @FormUrlEncoded
    @POST("/ws/match-edit/update-match-clock-mode/")
    Call<ResponseData<BaseResponse>> setMatchStatus(@Field("session_key") String sessionKey,
                                                    @Field("id") String id,
                                                    @Field("mode") String mode);

    /**
     * Multipart rather than form-encoded: the image RequestBody is written as given, with whatever
     * media type the caller set on it. The String session key and int id are turned into part
     * bodies by the Retrofit instance's request-body converter, not sent as plain form text.
     */
    @Multipart
    @POST("/ws/user/update_image/")
    Call<ResponseData<BaseResponse>> uploadUser(@Part("session_key") String sessionKey,
                                                @Part("image")RequestBody imageFileurl,
                                                @Part("id") int id);

    /**
     * Posts to the match-edit path; the id is a String, and the reply only carries a BaseResponse.
     */
    @FormUrlEncoded
    @POST("/ws/match-edit/delete/")
    Call<ResponseData<BaseResponse>> deleteMatch(@Field("session_key") String sessionKey,
                                                 @Field("id") String id);

    /**
     * Although the method is named for notes, the path is other-activity, as it is for saveNote
     * and getDefaultVariableForNote.
     */
    @FormUrlEncoded
    @POST("/ws/other-activity/delete/")
    Call<ResponseData<BaseResponse>> deleteNote(@Field("session_key") String sessionKey,
                                                @Field("id") String id);

    /**
     * Training sessions use the session path family, which getSessionInfo, saveTrainingSession and
     * getDefaultVariableForTrainingSession share.
     */
    @FormUrlEncoded
    @POST("/ws/session/delete/")
    Call<ResponseData<BaseResponse>> deleteTrainingSession(@Field("session_key") String sessionKey,
                                                           @Field("id") String id);

    /**
     * getActivities, getMatches, getNotes and getTrainings take the same three String fields and
     * decode to BaseResponseNewActivitiesModel, differing only in path. The date is a String, so
     * its format is set entirely by the caller.
     */
    @FormUrlEncoded
    @POST("/ws/activity/activities-v2/")
    Call<ResponseData<BaseResponseNewActivitiesModel>> getActivities(@Field("session_key") String sessionKey,
                                                                     @Field("team_id") String team_id,
                                                                     @Field("date") String date);

    /**
     * Same three fields as getActivities but a different reply shape: a plain array of S2SActivity
     * instead of BaseResponseNewActivitiesModel.
     */
    @FormUrlEncoded
    @POST("/ws/activity/get_activities_for_date/")
    Call<ResponseData<S2SActivity[]>> getActivitiesForDate(@Field("session_key") String sessionKey,
                                                                     @Field("team_id") String team_id,
                                                                     @Field("date") String date);

    /**
     * Match list for a team and date; it shares its parameter list and reply type with
     * getActivities.
     */
    @FormUrlEncoded
    @POST("/ws/activity/matches-v2/")
    Call<ResponseData<BaseResponseNewActivitiesModel>> getMatches(@Field("session_key") String sessionKey,
                                                                  @Field("team_id") String team_id,
                                                                  @Field("date") String date);

    /**
     * Away and home pitches come from separate paths that each take only the session key and
     * return PitchEntity arrays.
     */
    @FormUrlEncoded
    @POST("/ws/pitches/away/")
    Call<ResponseData<PitchEntity[]>> getAwayPitches(@Field("session_key") String sessionKey);

    /**
     * Same request as getAwayPitches apart from the path.
     */
    @FormUrlEncoded
    @POST("/ws/pitches/home/")
    Call<ResponseData<PitchEntity[]>> getHomePitches(@Field("session_key") String sessionKey);

    /**
     * All six values after the session key are Strings, so their order must match the keys. Any
     * null value, such as a missing zipcode, is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/ws/pitches/add/")
    Call<ResponseData<BaseResponse>> savePitches(@Field("session_key") String sessionKey,
                                                            @Field("type") String type,
                                                            @Field("facility") String facility,
                                                            @Field("name") String name,
                                                            @Field("address") String address,
                                                            @Field("city") String city,
                                                            @Field("zipcode") String zipcode);

    /**
     * Match defaults are fetched per team with team_id as an int, while the activity list calls
     * send team_id as a String.
     */
    @FormUrlEncoded
    @POST("/ws/match-edit/get-default-variables/")
    Call<ResponseData<AddMatchEntity>> getDefaultVariable(@Field("session_key") String sessionKey,
                                                          @Field("team_id") int team_id);

    /**
     * Same request shape as getDefaultVariable but on the other-activity path, decoding to
     * AddNoteEntity.
     */
    @FormUrlEncoded
    @POST("/ws/other-activity/get-default-variables/")
    Call<ResponseData<AddNoteEntity>> getDefaultVariableForNote(@Field("session_key") String sessionKey,
                                                                @Field("team_id") int team_id);

    /**
     * Unlike the match and note defaults, no team id is sent; only the session key goes with the
     * request.
     */
    @FormUrlEncoded
    @POST("/ws/session/get-default-variables/")
    Call<ResponseData<AddTrainingEntity>> getDefaultVariableForTrainingSession(@Field("session_key") String sessionKey);

    /**
     * can_play_matches is an int, so the caller picks the numeric value, and the field is always
     * sent.
     */
    @FormUrlEncoded
    @POST("/ws/user/get-teams-for-coach/")
    Call<ResponseData<UserTeam[]>> getCoachTeam(@Field("session_key") String sessionKey,
                                                @Field("can_play_matches") int can_play_matches);

    /**
     * Notes are listed through the others-v2 path, with the same fields as the other list calls.
     */
    @FormUrlEncoded
    @POST("/ws/activity/others-v2/")
    Call<ResponseData<BaseResponseNewActivitiesModel>> getNotes(@Field("session_key") String sessionKey,
                                                                @Field("team_id") String team_id,
                                                                @Field("date") String date);

    /**
     * Same three String fields and reply type as the other list calls, on the trainings-v2 path.
     */
    @FormUrlEncoded
    @POST("/ws/activity/trainings-v2/")
    Call<ResponseData<BaseResponseNewActivitiesModel>> getTrainings(@Field("session_key") String sessionKey,
                                                                    @Field("team_id") String team_id,
                                                                    @Field("date") String date);

    /**
     * Sends 21 fields: 8 ints, which are always present, and 13 Strings, which are dropped when
     * null. The parameter when maps to the key when_, so renaming Java parameters changes nothing
     * on the wire, while changing a key string changes what the server receives. Both referee_id
     * as an int and referee as a String are sent.
     */
    @FormUrlEncoded
    @POST("/ws/match-edit/save/")
    Call<ResponseData<BaseResponse>> saveMatch(@Field("session_key") String sessionKey,
                                               @Field("id") int id,
                                               @Field("team_id") int team_id,
                                               @Field("when_") String when,
                                               @Field("time") String time,
                                               @Field("field_size") String field_size,
                                               @Field("periods_no") int periods_no,
                                               @Field("period_duration") int period_duration,
                                               @Field("brake_duration") int brake_duration,
                                               @Field("ground") String ground,
                                               @Field("pitch_id") int pitch_id,
                                               @Field("match_type") String match_type,
                                               @Field("opponent") String opponent,
                                               @Field("responsible_coach_id") int responsible_coach_id,
                                               @Field("rendezvous_time") String rendezvous_time,
                                               @Field("rendezvous_location") String rendezvous_location,
                                               @Field("drivers") String drivers,
                                               @Field("referee_id") int referee_id,
                                               @Field("referee") String referee,
                                               @Field("open_comments") String open_comments,
                                               @Field("hidden_comments") String hidden_comments);


    /**
     * Sends 16 fields. The teams[]= key carries all team ids in one String argument, so how
     * several ids are joined is left to the caller. register_participants and
     * show_in_clubs_calendar are ints, so they are always sent.
     */
    @FormUrlEncoded
    @POST("/ws/other-activity/save/")
    Call<ResponseData<BaseResponse>> saveNote(@Field("session_key") String sessionKey,
                                              @Field("id") int id,
                                              @Field("type") String type,
                                              @Field("location") String location,
                                              @Field("start_date") String start_date,
                                              @Field("end_date") String end_date,
                                              @Field("start_time") String start_time,
                                              @Field("end_time") String end_time,
                                              @Field("title") String title,
                                              @Field("description") String description,
                                              @Field("responsible_user_id") int responsible_user_id,
                                              @Field("register_participants") int register_participants,
                                              @Field("teams[]=") String team_ids,
                                              @Field("show_in_clubs_calendar") int show_in_clubs_calendar,
                                              @Field("open_comments") String open_comments,
                                              @Field("hidden_comments") String hidden_comments);


    /**
     * Match details by int id, decoded as MatchInfoRequestResult.
     */
    @FormUrlEncoded
    @POST("/ws/match/info/")
    Call<ResponseData<MatchInfoRequestResult>> getMatchInfo(@Field("session_key") String sessionKey,
                                                            @Field("id") int id);

    /**
     * The path is spelled other_activity with an underscore, unlike the hyphenated other-activity
     * paths used to save, delete and load defaults; each path string is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("/ws/other_activity/info/")
    Call<ResponseData<NoteInfoRequestResult>> getNoteInfo(@Field("session_key") String sessionKey,
                                                          @Field("id") int id);

    /**
     * user_id is an int here, while logSession and userLogin send a user id as a String.
     */
    @FormUrlEncoded
    @POST("/ws/members/happy_bday/")
    Call<ResponseData<BirthdayUser[]>> getBirthdayMemberList(@Field("session_key") String sessionKey,
                                                                             @Field("user_id") int user_id);

    /**
     * This method, setActivityParticipationStatus and setSessionParticipationStatus all post to
     * the same path with the same keys. Only this one also sends min_played. A key renamed in one
     * of them should be renamed in all three.
     */
    @FormUrlEncoded
    @POST("/ws/participation/register_presence_for_user/")
    Call<ResponseData<BaseResponse>> setMatchParticipationStatus(@Field("session_key") String sessionKey,
                                                                       @Field("id") int id,
                                                                       @Field("user_id") int user_id,
                                                                       @Field("present") String presence,
                                                                       @Field("checked") int checked,
                                                                       @Field("reason_id") int reason_id,
                                                                       @Field("min_played") String min_played,
                                                                       @Field("event_type") String event_type,
                                                                       @Field("comment") String comment);
    /**
     * Given the same arguments, this builds exactly the request setSessionParticipationStatus
     * builds, so only the values passed, such as event_type, can distinguish the two.
     */
    @FormUrlEncoded
    @POST("/ws/participation/register_presence_for_user/")
    Call<ResponseData<BaseResponse>> setActivityParticipationStatus(@Field("session_key") String sessionKey,
                                                                  @Field("id") int id,
                                                                  @Field("user_id") int user_id,
                                                                  @Field("present") String presence,
                                                                  @Field("checked") int checked,
                                                                  @Field("reason_id") int reason_id,
                                                                  @Field("event_type") String event_type,
                                                                  @Field("comment") String comment);
    /**
     * present is a String while checked and reason_id are ints, so the ints are always sent even
     * when a caller has no reason to give.
     */
    @FormUrlEncoded
    @POST("/ws/participation/register_presence_for_user/")
    Call<ResponseData<BaseResponse>> setSessionParticipationStatus(@Field("session_key") String sessionKey,
                                                                    @Field("id") int id,
                                                                    @Field("user_id") int user_id,
                                                                    @Field("present") String presence,
                                                                    @Field("checked") int checked,
                                                                    @Field("reason_id") int reason_id,
                                                                    @Field("event_type") String event_type,
                                                                    @Field("comment") String comment);

    /**
     * Only the session key is sent; the counts come back as one NotificationCounts object.
     */
    @FormUrlEncoded
    @POST("/ws/activity/get_activity_total_counter/")
    Call<ResponseData<NotificationCounts>> getNotificationCounts(@Field("session_key") String sessionKey);

    /**
     * Notification list for the given session key, with no paging fields in the request.
     */
    @FormUrlEncoded
    @POST("/ws/notifications/get_list/")
    Call<ResponseData<NotificationsList>> getNotificationList(@Field("session_key") String sessionKey);

    /**
     * Reads one training session by int id, decoded as SessionInfoRequestResult.
     */
    @FormUrlEncoded
    @POST("/ws/session/info/")
    Call<ResponseData<SessionInfoRequestResult>> getSessionInfo(@Field("session_key") String sessionKey,
                                                              @Field("id") int id);

    /**
     * Every practice key is fixed at index 0, so one call sends at most one practice. pitch_id is
     * a String here, though saveMatch sends it as an int. The four int practice fields are always
     * sent, while null Strings such as comments are left out of the form.
     */
    @FormUrlEncoded
    @POST("/ws/session/save/")
    Call<ResponseData<BaseResponse>> saveTrainingSession(@Field("session_key") String sessionKey,
                                               @Field("name") String name,
                                               @Field("date") String date,
                                               @Field("teams[]=") String team_ids,
                                               @Field("time") String time,
                                               @Field("pitch_id") String pitch_id,
                                               @Field("location") String location,
                                               @Field("field_size") String field_size,
                                               @Field("responsible_user_id") int responsible_user_id,
                                               @Field("practices[0][id]") int practice_id,
                                               @Field("practices[0][skill_id]") int skill_id,
                                               @Field("practices[0][duration]") String duration,
                                               @Field("practices[0][for_player]") int for_player,
                                               @Field("practices[0][for_goalkeeper]") int for_goalkeeper,
                                               @Field("practices[0][comments]") String comments);

    /**
     * Both id and period are ints, so they are always sent, written as decimal text.
     */
    @FormUrlEncoded
    @POST("/ws/match-report/start-period/")
    Call<ResponseData<BaseResponse>> startPeriod(@Field("session_key") String sessionKey,
                                                 @Field("id") int id,
                                                 @Field("period") int period);

    /**
     * sort_by_first_name is an int rather than a boolean, so callers pass the numeric form, and it
     * is always present in the request.
     */
    @FormUrlEncoded
    @POST("/ws/user/update_sorting/")
    Call<ResponseData<BaseResponse>> updateNameSorting(@Field("session_key") String sessionKey,
                                                       @Field("sort_by_first_name") int sort_by_first_name);

}
