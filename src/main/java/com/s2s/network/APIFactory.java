/*
 * Wraps server endpoints as asynchronous methods. Each method builds a Retrofit Call on the shared
 * ServerAPI service, usually adding the token from the shared UserSession, then enqueues it and
 * passes response.body() to the caller's ResponseCallback. The service and the session are static
 * fields, so all APIFactory instances share them, and the two-argument constructor must run before
 * any method that reads the session. Most failure handlers hand the listener null, which the
 * listener cannot tell apart from an unsuccessful HTTP response, since Retrofit leaves body() null
 * there. A few failure handlers show an error on the passed activity instead, and one does both.
 */
package com.s2s.network;

import android.content.Context;
import android.util.Log;

import com.s2s.fm.communication.UserSession;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.BaseResponseNewActivitiesModel;
import com.s2s.fm.entity.BirthdayUser;
import com.s2s.fm.entity.CountryRequestResult;
import com.s2s.fm.entity.EnumUtils;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MembersRequestResult;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.News;
import com.s2s.fm.entity.NoteInfoRequestResult;
import com.s2s.fm.entity.NotificationCounts;
import com.s2s.fm.entity.NotificationsList;
import com.s2s.fm.entity.OnlineReport;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.PitchEntity;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.Sponsor;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.entity.addmatch.AddMatchEntity;
import com.s2s.fm.entity.addnote.AddNoteEntity;
import com.s2s.fm.entity.addtraining.AddTrainingEntity;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MediaPickerFragment;

import java.io.File;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-instance state: both fields are static, so creating a new APIFactory only refreshes
 * the shared service or session and never isolates one caller's requests from another's.
 */
public class APIFactory {
    /**
     * Retrofit service obtained from APIClient; because it is static, the last value set by either
     * constructor is the one every instance's methods use.
     */
    private static ServerAPI mServiceApiInstance;
    /**
     * Session that supplies the token, language, country and logged-in user. Only the two-argument
     * constructor writes it, so until that runs it stays null and any method reading it throws a
     * NullPointerException before a request is built.
     */
    private static UserSession userSession;

    /**
     * Overwrites both shared statics through this, so a later construction with another session
     * changes the token used by requests built afterwards from any instance. Calls already
     * enqueued keep the arguments they were built with.
     */
    public APIFactory(Context mContext, UserSession userSession) {
        this.userSession = userSession;
        // Always fetches the service here, unlike the one-argument constructor, which keeps an
        // existing one.
        mServiceApiInstance = APIClient.getServerAPIService();
    }

    /**
     * Only makes sure the service exists and leaves the session as it was. That is enough for
     * getCountries and logSession, which read nothing from the session, but every other method
     * still needs a session set earlier by the two-argument constructor.
     */
    public APIFactory(Context mContext) {

        // The null check keeps a service already set by either constructor, so APIClient is asked
        // only when no instance has fetched one yet.
        if (mServiceApiInstance == null) {
            mServiceApiInstance = APIClient.getServerAPIService();
        }


    }


    /**
     * Fetches the country list. It sends no token, language or country, so it works before any
     * session exists.
     */
    public void getCountries(final ResponseCallback mListner) {
        Call<ResponseData<CountryRequestResult>> call = mServiceApiInstance.getCountries();
        // enqueue returns at once and the response arrives later through the callback, so the
        // listener has not run yet when this method returns; the same holds for every method here.
        call.enqueue(new Callback<ResponseData<CountryRequestResult>>() {
            @Override
            public void onResponse(Call<ResponseData<CountryRequestResult>> call, Response<ResponseData<CountryRequestResult>> response) {
                // The whole ResponseData wrapper is passed on unchanged; checking its contents is
                // left to the listener.
                mListner.responseCallBack(response.body());
            }

            // On failure the listener gets null, the same value an unsuccessful HTTP response
            // gives.
            @Override
            public void onFailure(Call<ResponseData<CountryRequestResult>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });

    }

    /**
     * Sends the language and country code read from the session. userSession.getCountry() must be
     * non-null, otherwise this line throws before any request is enqueued.
     */
    public void getSponsors(final ResponseCallback mListner, String lang_code, final String ccode) {
        Call<ResponseData<Sponsor[]>> call = mServiceApiInstance.getSponsors(userSession.getLanguage(), userSession.getCountry().getCountryCode());
        call.enqueue(new Callback<ResponseData<Sponsor[]>>() {
            @Override
            public void onResponse(Call<ResponseData<Sponsor[]>> call, Response<ResponseData<Sponsor[]>> response) {
                mListner.responseCallBack(response.body());
            }

            // As in getCountries, a failed request reaches the listener as null.
            @Override
            public void onFailure(Call<ResponseData<Sponsor[]>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });

    }


    /**
     * Requests a password reset for email, with language and country taken from the session as in
     * getSponsors, so the same non-null country rule applies.
     */
    public void restorePassword(final ResponseCallback mListner, String email, final BaseActivity mActivity) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.restorePassword(userSession.getLanguage(), userSession.getCountry().getCountryCode(), email);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());

            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                // On failure only the activity shows the throwable's message. The listener is not
                // called, so callers must not expect a null callback for a failed request here.
                mActivity.showErrorMessage(t.getMessage(), null, 0, "");

            }

        });
    }


    /**
     * Loads the teams of the token's user; the token is the only value sent.
     */
    public void getTeams(final ResponseCallback mListner) {
        Call<ResponseData<UserTeam[]>> call = mServiceApiInstance.getTeams(userSession.getToken());
        call.enqueue(new Callback<ResponseData<UserTeam[]>>() {
            @Override
            public void onResponse(Call<ResponseData<UserTeam[]>> call, Response<ResponseData<UserTeam[]>> response) {
                mListner.responseCallBack(response.body());

            }

            // A failed request reaches the listener as null here too.
            @Override
            public void onFailure(Call<ResponseData<UserTeam[]>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Logs in with username, password, app type and device token. Language and country come from
     * the session, so its country must be set before login even though no token is needed yet.
     */
    public void userLogin(String device_type_id, String lang_code, String ccode, String username, String password, String app_type, final ResponseCallback mListner, final BaseActivity mActivity, String device_token) {
        Call<ResponseData<Login>> call = mServiceApiInstance.userLogin(device_type_id, "123", userSession.getLanguage(), userSession.getCountry().getCountryCode(), username, password, app_type, device_token);
        call.enqueue(new Callback<ResponseData<Login>>() {
            @Override
            public void onResponse(Call<ResponseData<Login>> call, Response<ResponseData<Login>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<Login>> call, Throwable t) {
                // The error is shown first and the listener is then told with null, so both the
                // activity and the caller learn of the failure.
                mActivity.showErrorMessage(t.getMessage(), null, 0, "");
                mListner.responseCallBack(null);

            }

        });
    }

    /**
     * Loads activities of team_id from load_date. Both go through as the caller's strings with no
     * formatting, unlike getActivitiesForDate, which formats a Date.
     */
    public void getActivities(final ResponseCallback mListner, String team_id, String load_date) {
        Call<ResponseData<BaseResponseNewActivitiesModel>> call = mServiceApiInstance.getActivities(userSession.getToken(), team_id, load_date);
        call.enqueue(new Callback<ResponseData<BaseResponseNewActivitiesModel>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Response<ResponseData<BaseResponseNewActivitiesModel>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Throwable t) {
                // isCanceled() separates a request cancelled through its Call from other failures
                // such as I/O or conversion errors. The split only changes the log line.
                if (call.isCanceled()) {
                    Log.e("getActivities", "request is cancelled");
                } else {
                    Log.e("getActivities", "other larger issue, i.e. no network connection?");
                }
                // The listener runs after logging whatever the cause, so cancelling a request
                // still produces a null callback that the listener must handle.
                mListner.responseCallBack(null);


            }

        });
    }

    /**
     * Same flow as getActivities against the matches endpoint. Both return
     * BaseResponseNewActivitiesModel, so one listener can handle either result.
     */
    public void getMatches(final ResponseCallback mListner, String team_id, String load_date) {
        Call<ResponseData<BaseResponseNewActivitiesModel>> call = mServiceApiInstance.getMatches(userSession.getToken(), team_id, load_date);
        call.enqueue(new Callback<ResponseData<BaseResponseNewActivitiesModel>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Response<ResponseData<BaseResponseNewActivitiesModel>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Throwable t) {
                if (call.isCanceled()) {
                    Log.e("getMatches", "request is cancelled");
                } else {
                    Log.e("getMatches", "other larger issue, i.e. no network connection?");
                }
                mListner.responseCallBack(null);


            }

        });
    }

    /**
     * Sends the token, team_id and load_date to the trainings endpoint; the result type is the
     * same as for getActivities and getMatches.
     */
    public void getTrainings(final ResponseCallback mListner, String team_id, int nipp,
                             int lipp, int p, final BaseFragmentActivity mActivity, String load_date) {
        Call<ResponseData<BaseResponseNewActivitiesModel>> call = mServiceApiInstance.getTrainings(userSession.getToken(), team_id, load_date);
        call.enqueue(new Callback<ResponseData<BaseResponseNewActivitiesModel>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Response<ResponseData<BaseResponseNewActivitiesModel>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Throwable t) {
                if (call.isCanceled()) {
                    Log.e("getTrainings", "request is cancelled");
                } else {
                    Log.e("getTrainings", "other larger issue, i.e. no network connection?");
                }
                mListner.responseCallBack(null);


            }

        });

    }

    /**
     * Same request shape as getTrainings, sending the token, team_id and load_date to the notes
     * endpoint.
     */
    public void getNotes(final ResponseCallback mListner, String team_id, int nipp,
                         int lipp, int p, final BaseFragmentActivity mActivity, String load_date) {
        Call<ResponseData<BaseResponseNewActivitiesModel>> call = mServiceApiInstance.getNotes(userSession.getToken(), team_id, load_date);
        call.enqueue(new Callback<ResponseData<BaseResponseNewActivitiesModel>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Response<ResponseData<BaseResponseNewActivitiesModel>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponseNewActivitiesModel>> call, Throwable t) {
                if (call.isCanceled()) {
                    Log.e("getNotes", "request is cancelled");
                } else {
                    Log.e("getNotes", "other larger issue, i.e. no network connection?");
                }
                mListner.responseCallBack(null);


            }

        });

    }


    /*
    * Get all activities for a single date.
    * */
    public void getActivitiesForDate(final ResponseCallback mListner, String team_id, Date load_date, final BaseFragmentActivity mActivity) {
        // The Date is turned into a string by DateUtils.toYYYYMMYYYYFormat before sending. The
        // result is an S2SActivity array rather than the BaseResponseNewActivitiesModel the other
        // activity loaders return.
        Call<ResponseData<S2SActivity[]>> call = mServiceApiInstance.getActivitiesForDate(userSession.getToken(), team_id, DateUtils.toYYYYMMYYYYFormat(load_date));
        call.enqueue(new Callback<ResponseData<S2SActivity[]>>() {
            @Override
            public void onResponse(Call<ResponseData<S2SActivity[]>> call, Response<ResponseData<S2SActivity[]>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<S2SActivity[]>> call, Throwable t) {
                if (call.isCanceled()) {
                    Log.e("getActivitiesForDate", "request is cancelled");
                } else {
                    Log.e("getActivitiesForDate", "other larger issue, i.e. no network connection?");
                }
                mListner.responseCallBack(null);
            }

        });
    }


    /**
     * Loads notification counts for the token's user; failures reach the listener as null.
     */
    public void getNotificationCounts(final ResponseCallback mListner) {
        Call<ResponseData<NotificationCounts>> call = mServiceApiInstance.getNotificationCounts(userSession.getToken());
        call.enqueue(new Callback<ResponseData<NotificationCounts>>() {
            @Override
            public void onResponse(Call<ResponseData<NotificationCounts>> call, Response<ResponseData<NotificationCounts>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<NotificationCounts>> call, Throwable t) {
                mListner.responseCallBack(null);


            }

        });
    }

    /**
     * Same flow as getNotificationCounts, but returns the NotificationsList instead of counts.
     */
    public void getNotificationList(final ResponseCallback mListner) {
        Call<ResponseData<NotificationsList>> call = mServiceApiInstance.getNotificationList(userSession.getToken());
        call.enqueue(new Callback<ResponseData<NotificationsList>>() {
            @Override
            public void onResponse(Call<ResponseData<NotificationsList>> call, Response<ResponseData<NotificationsList>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<NotificationsList>> call, Throwable t) {
                mListner.responseCallBack(null);

            }

        });
    }

    /**
     * Sends the logged-in user's id besides the token, so userSession.getLoginUser() must be
     * non-null when this is called.
     */
    public void getBirthdayMemberList(final ResponseCallback mListner) {
        Call<ResponseData<BirthdayUser[]>> call = mServiceApiInstance.getBirthdayMemberList(userSession.getToken(), userSession.getLoginUser().getId());
        call.enqueue(new Callback<ResponseData<BirthdayUser[]>>() {
            @Override
            public void onResponse(Call<ResponseData<BirthdayUser[]>> call, Response<ResponseData<BirthdayUser[]>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BirthdayUser[]>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Records one user's attendance for a match. Besides the status name, it sends a flag derived
     * from that status, a reason code and a free-text comment.
     */
    public void setMatchParticipationStatus(final ResponseCallback mListner, Participation.PresentType status, int reason, int match_id, int user_id, String comment) {
        // The flag is 0 only for NA and 1 for every other status: passing NA sends 0, and any
        // other PresentType sends 1.
        int no = status == Participation.PresentType.NA ? 0 : 1;
        // Among the fixed strings after the reason is the "match" tag, matching the "training" and
        // "other_activity" tags that the session and activity variants send.
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.setMatchParticipationStatus(userSession.getToken(), match_id, user_id, status.toString(), no, reason, "60", "match", comment);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);

            }

        });
    }

    /**
     * Uses the same flag rule as setMatchParticipationStatus, but for a training session. It sends
     * one fixed string fewer: only the "training" tag follows the reason.
     */
    public void setSessionParticipationStatus(final ResponseCallback mListner, Participation.PresentType status, int reason, int session_id, int user_id, String comment) {
        int no = status == Participation.PresentType.NA ? 0 : 1;
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.setSessionParticipationStatus(userSession.getToken(), session_id, user_id, status.toString(), no, reason, "training", comment);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);

            }

        });
    }


    /**
     * Activity variant of the participation setters, tagged "other_activity". The flag is again 0
     * for NA and 1 otherwise.
     */
    public void setActivityParticipationStatus(final ResponseCallback mListner, Participation.PresentType status, int reason, int activity_id, int user_id, String comment) {
        int no = status == Participation.PresentType.NA ? 0 : 1;
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.setActivityParticipationStatus(userSession.getToken(), activity_id, user_id, status.toString(), no, reason, "other_activity", comment);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Loads the details of one match by id; the wrapper or null goes straight to the listener.
     */
    public void getMatchInfo(final ResponseCallback mListner, int match_id) {
        Call<ResponseData<MatchInfoRequestResult>> call = mServiceApiInstance.getMatchInfo(userSession.getToken(), match_id);
        call.enqueue(new Callback<ResponseData<MatchInfoRequestResult>>() {
            @Override
            public void onResponse(Call<ResponseData<MatchInfoRequestResult>> call, Response<ResponseData<MatchInfoRequestResult>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<MatchInfoRequestResult>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Training-session counterpart of getMatchInfo, keyed by session_id.
     */
    public void getSessionInfo(final ResponseCallback mListner, int session_id) {
        Call<ResponseData<SessionInfoRequestResult>> call = mServiceApiInstance.getSessionInfo(userSession.getToken(), session_id);
        call.enqueue(new Callback<ResponseData<SessionInfoRequestResult>>() {
            @Override
            public void onResponse(Call<ResponseData<SessionInfoRequestResult>> call, Response<ResponseData<SessionInfoRequestResult>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<SessionInfoRequestResult>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Note counterpart of getMatchInfo, keyed by note_id.
     */
    public void getNoteInfo(final ResponseCallback mListner, int note_id) {
        Call<ResponseData<NoteInfoRequestResult>> call = mServiceApiInstance.getNoteInfo(userSession.getToken(), note_id);
        call.enqueue(new Callback<ResponseData<NoteInfoRequestResult>>() {
            @Override
            public void onResponse(Call<ResponseData<NoteInfoRequestResult>> call, Response<ResponseData<NoteInfoRequestResult>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<NoteInfoRequestResult>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }


    /**
     * Loads the members of teamId for the token's user.
     */
    public void getMember(final ResponseCallback mListner, int teamId, MediaPickerFragment fragment) {
        // The service takes the team id as a string: "" + teamId turns 42 into "42".
        Call<ResponseData<MembersRequestResult>> call = mServiceApiInstance.getMembers(userSession.getToken(), "" + teamId);
        call.enqueue(new Callback<ResponseData<MembersRequestResult>>() {
            @Override
            public void onResponse(Call<ResponseData<MembersRequestResult>> call, Response<ResponseData<MembersRequestResult>> response) {
                mListner.responseCallBack(response.body());

            }

            // On failure the listener gets null.
            @Override
            public void onFailure(Call<ResponseData<MembersRequestResult>> call, Throwable t) {
                mListner.responseCallBack(null);
            }
        });

    }

    /**
     * Loads the news of a team for the caller's role.
     */
    public void getTeamNews(final ResponseCallback mCallBack, final int teamId, final Role role, final BaseFragmentActivity mBaseActivity) {
        // The role is sent as the string that EnumUtils.getSerializedName returns for it.
        String roleName = EnumUtils.getSerializedName(role);
        Call<ResponseData<News[]>> call = mServiceApiInstance.getTeamNews(userSession.getToken(), teamId, roleName);
        call.enqueue(new Callback<ResponseData<News[]>>() {
            @Override
            public void onResponse(Call<ResponseData<News[]>> call, Response<ResponseData<News[]>> response) {
                mCallBack.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<News[]>> call, Throwable t) {
                // Failures are only shown on the activity and mCallBack is not called, as in
                // getNewsInfo, addComment and getMessageUserList below.
                mBaseActivity.showErrorMessage(t.getMessage(), null, 0, "");
            }

        });
    }

    /**
     * The service receives articleId before skey, the reverse of this method's parameter order, so
     * keep the two in step when editing either signature.
     */
    public void getNewsInfo(final ResponseCallback mCallBack, final String skey, final String articleId, final BaseFragmentActivity mBaseActivity) {
        Call<ResponseData<News>> call = mServiceApiInstance.getNewsInfo(userSession.getToken(), articleId, skey);
        call.enqueue(new Callback<ResponseData<News>>() {
            @Override
            public void onResponse(Call<ResponseData<News>> call, Response<ResponseData<News>> response) {
                mCallBack.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<News>> call, Throwable t) {
                mBaseActivity.showErrorMessage(t.getMessage(), null, 0, "");
            }

        });
    }

    /**
     * Posts a comment. The service takes content, articleId and then skey, which differs from this
     * method's order of skey, content, articleId.
     */
    public void addComment(final ResponseCallback mCallBack, final String skey, final String content, final String articleId, final BaseFragmentActivity mBaseActivity) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.addComment(userSession.getToken(), content, articleId, skey);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mCallBack.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mBaseActivity.showErrorMessage(t.getMessage(), null, 0, "");
            }

        });

    }

    /**
     * Loads message users for one team id, passed as an int; failures only reach the activity.
     */
    public void getMessageUserList(final ResponseCallback mCallBack, int mTeamIds, final BaseFragmentActivity mBaseActivity) {

        Call<ResponseData<MessageEntity[]>> call = mServiceApiInstance.getMessageUserList(userSession.getToken(), mTeamIds);
        call.enqueue(new Callback<ResponseData<MessageEntity[]>>() {
            @Override
            public void onResponse(Call<ResponseData<MessageEntity[]>> call, Response<ResponseData<MessageEntity[]>> response) {
                mCallBack.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<MessageEntity[]>> call, Throwable t) {
                mBaseActivity.showErrorMessage(t.getMessage(), null, 0, "");
            }

        });
    }


    /**
     * Loads one user's profile by id; failures reach the listener as null.
     */
    public void getUserInfo(final ResponseCallback mListner, int user_id) {
        Call<ResponseData<User>> call = mServiceApiInstance.getUserInfo(userSession.getToken(), user_id);
        call.enqueue(new Callback<ResponseData<User>>() {
            @Override
            public void onResponse(Call<ResponseData<User>> call, Response<ResponseData<User>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<User>> call, Throwable t) {
                mListner.responseCallBack(null);
            }


        });
    }


    public void uploadUserProfile(final ResponseCallback mListner, String path, int user_id) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.uploadUser(userSession.getToken(), requestFile, user_id);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);
            }


        });
    }

    /**
     * Loads the defaults for the add-match form of team_id as an AddMatchEntity.
     */
    public void getDeaultVariable(final ResponseCallback mListner, final int team_id) {
        Call<ResponseData<AddMatchEntity>> call = mServiceApiInstance.getDefaultVariable(userSession.getToken(), team_id);
        call.enqueue(new Callback<ResponseData<AddMatchEntity>>() {
            @Override
            public void onResponse(Call<ResponseData<AddMatchEntity>> call, Response<ResponseData<AddMatchEntity>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<AddMatchEntity>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }


    /**
     * Loads the defaults for a new training session. Unlike the match and note variants, it sends
     * no team id.
     */
    public void getDefaultVariableForTrainingSession(final ResponseCallback mListner) {
        Call<ResponseData<AddTrainingEntity>> call = mServiceApiInstance.getDefaultVariableForTrainingSession(userSession.getToken());
        call.enqueue(new Callback<ResponseData<AddTrainingEntity>>() {
            @Override
            public void onResponse(Call<ResponseData<AddTrainingEntity>> call, Response<ResponseData<AddTrainingEntity>> response) {
                // Concatenating with "" keeps this log call working when body() is null; it then
                // prints "null".
                Log.i("MIS", "" + response.body());
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<AddTrainingEntity>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Loads the online report for match_id; the body is logged before it is passed on.
     */
    public void getMatchOnlineReport(final ResponseCallback mListner, int match_id) {
        Call<ResponseData<OnlineReport>> call = mServiceApiInstance.getMatchReport(userSession.getToken(), match_id);
        call.enqueue(new Callback<ResponseData<OnlineReport>>() {
            @Override
            public void onResponse(Call<ResponseData<OnlineReport>> call, Response<ResponseData<OnlineReport>> response) {
                Log.i("MIS", "" + response.body());
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<OnlineReport>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }


    /**
     * Tells the server that period has started for match_id. The period number is sent as the
     * caller gives it.
     */
    public void startPeriod(final ResponseCallback mListner, int match_id, int period) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.startPeriod(userSession.getToken(), match_id, period);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                Log.i("MIS", "" + response.body());
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Sends a match event. The service receives match_time before period, the reverse of this
     * method's parameters.
     */
    public void updateSituations(final ResponseCallback mListner, int match_id, int activity_type, String period, String match_time, String activity, String data) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.updateSituations(userSession.getToken(), match_id, activity_type, match_time, period, activity, data);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                Log.i("MIS", "" + response.body());
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }



/*Get home pitches*/

    public void getHomePitches(final ResponseCallback mListner) {
        // Loads home pitches; getAwayPitches below is the same request against the away endpoint.
        Call<ResponseData<PitchEntity[]>> call = mServiceApiInstance.getHomePitches(userSession.getToken());
        call.enqueue(new Callback<ResponseData<PitchEntity[]>>() {
            @Override
            public void onResponse(Call<ResponseData<PitchEntity[]>> call, Response<ResponseData<PitchEntity[]>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<PitchEntity[]>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }


    public void getAwayPitches(final ResponseCallback mListner) {
        Call<ResponseData<PitchEntity[]>> call = mServiceApiInstance.getAwayPitches(userSession.getToken());
        call.enqueue(new Callback<ResponseData<PitchEntity[]>>() {
            @Override
            public void onResponse(Call<ResponseData<PitchEntity[]>> call, Response<ResponseData<PitchEntity[]>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<PitchEntity[]>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }

    /**
     * Saves a match from the form values the caller collected.
     */
    public void saveMatch(final ResponseCallback mListner, final int match_id, final int team_id, final String date, final String match_time_start,
                          final String field_size, final String duration_length, final String place, final int pitch_id, final
                          String match_type, final String opp_team_name, final int responsible_user_id, final String meeting_time, final String meeting_place, final String car_drivers, final String referee, final int matchRefereeContactID, String note, String hidden_note,int durationBreakLength, int numberOfBreaks, int numberOfPeriods) {
        // The service's parameter order differs from this method's. Break length, number of
        // periods and number of breaks follow field_size, and matchRefereeContactID precedes
        // referee, so check argument positions when changing either side.
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.saveMatch(userSession.getToken(), match_id, team_id, date, match_time_start, field_size, durationBreakLength,
                numberOfPeriods, numberOfBreaks, place, pitch_id, match_type, opp_team_name, responsible_user_id, meeting_time, meeting_place, car_drivers, matchRefereeContactID, referee, note, hidden_note);

        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);
            }
        });
    }


/**
 * Loads the defaults for the add-note form of team_id as an AddNoteEntity.
 */
public void getDefaultVariableForNote(final ResponseCallback mListner,final int team_id) {
    Call<ResponseData<AddNoteEntity>> call = mServiceApiInstance.getDefaultVariableForNote(userSession.getToken(),team_id);
    call.enqueue(new Callback<ResponseData<AddNoteEntity>>() {
        @Override
        public void onResponse(Call<ResponseData<AddNoteEntity>> call, Response<ResponseData<AddNoteEntity>> response) {
            mListner.responseCallBack(response.body());
        }

        @Override
        public void onFailure(Call<ResponseData<AddNoteEntity>> call, Throwable t) {
            mListner.responseCallBack(null);
        }
    });
}


/**
 * Saves a note. Both note and note_ are forwarded, together with hidden_note, in the positions the
 * service expects.
 */
public void saveNote(final ResponseCallback mListner, final int activity_id, final String type, final String location,final String start_date,final String end_date,
               final String start_time,final String end_time,final String activity_title,final String note,final int responsible_user_id,final int public_reg,
               final String teams_ids_multiple,final int show_on_club_calendar,String note_, String hidden_note) {
    Call<ResponseData<BaseResponse>> call = mServiceApiInstance.saveNote(userSession.getToken(),activity_id,type,location,start_date,end_date,start_time,end_time,activity_title
            ,note,responsible_user_id,public_reg,teams_ids_multiple,show_on_club_calendar,note_,hidden_note);
    call.enqueue(new Callback<ResponseData<BaseResponse>>() {
        @Override
        public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
            mListner.responseCallBack(response.body());
        }

        @Override
        public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
            mListner.responseCallBack(null);
        }
    });
}


public void saveTrainingSession(final ResponseCallback mListner,  final String team_ids_multiple,String title_, final String start_date_and_time,final String end_date_and_time,
            final String pitch_id,final String place,final String training_field_size,final int responsible_user_id,final int training_type,
            final int training_sub_type,final String training_part_duration,final String training_part_exercise_comment) {
    // The title goes first and team_ids_multiple third, after start_date_and_time, which differs
    // from this method's order. Two fixed values of 1 are sent between training_part_duration and
    // training_part_exercise_comment.
    Call<ResponseData<BaseResponse>> call = mServiceApiInstance.saveTrainingSession(userSession.getToken(),title_,start_date_and_time,team_ids_multiple,end_date_and_time,pitch_id,place,training_field_size
            ,responsible_user_id,training_type,training_sub_type,training_part_duration,1,1, training_part_exercise_comment);
    call.enqueue(new Callback<ResponseData<BaseResponse>>() {
        @Override
        public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
            mListner.responseCallBack(response.body());
        }

        @Override
        public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
            mListner.responseCallBack(null);
        }

    });
}

/*Save Pitches*/
    public void savePitch(final ResponseCallback mListner, final String title, final String team_facility, final String pitch_street,
                          final String pitch_zip, final String pitch_city,final String pitch_country)
    {
        // Sends the pitch's title, facility and address fields in the same order as this method's
        // parameters.
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.savePitches(userSession.getToken(), title, team_facility,
               pitch_street,pitch_zip,pitch_city,pitch_country);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                mListner.responseCallBack(null);
            }

        });
    }



    /**
     * Loads the coaches of team_id as User records.
     */
    public void getCoachesTeam(final ResponseCallback mListner, final int team_id) {
        Call<ResponseData<User[]>> call = mServiceApiInstance.getCoachesTeam(userSession.getToken(),team_id);
        call.enqueue(new Callback<ResponseData<User[]>>() {
            @Override
            public void onResponse(Call<ResponseData<User[]>> call, Response<ResponseData<User[]>> response) {
                mListner.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<User[]>> call, Throwable t) {
                mListner.responseCallBack(null);
            }
        });
    }


    /**
     * Picks the delete endpoint from type, compared ignoring case: "match" or "MATCH" deletes a
     * match, "session" deletes a training session, and anything else, including "note", deletes a
     * note. type must be non-null, because equalsIgnoreCase is called on it.
     */
    public void deleteActivity(final ResponseCallback mListener, final String doID, String type) {
        Call<ResponseData<BaseResponse>> call = null;
        if (type.equalsIgnoreCase("match")) {
            call = mServiceApiInstance.deleteMatch(userSession.getToken(), doID);
        } else if (type.equalsIgnoreCase("session")) {
            call = mServiceApiInstance.deleteTrainingSession(userSession.getToken(), doID);
        } else {
            call = mServiceApiInstance.deleteNote(userSession.getToken(), doID);
        }
        // call is non-null here because every branch above assigns it.
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                // The failed call and the throwable are logged before the listener gets null.
                Log.d("MIS", "Response--->" + call + "Throwable" + t);
                mListener.responseCallBack(null);
            }
        });
    }


    /**
     * Logs a session for userid at time without reading the session, so only the service must be
     * set. The three trailing fixed strings are sent as given.
     */
    public void logSession(final ResponseCallback mListener,  final String userid, final String time) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.logSession(userid, time,"3","no","");
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                // The null check lets callers fire this request without a listener; the result is
                // then dropped. The four methods at the end follow the same rule.
                if (mListener!=null)
                mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                if (mListener!=null)
                mListener.responseCallBack(null);
            }
        });
    }


    /**
     * Same request as getCoachTeamsNews with the can_be_main_coach argument fixed at 1, so
     * getCoachTeams(l) behaves like getCoachTeamsNews(l, 1).
     */
    public void getCoachTeams(final ResponseCallback mListener) {
        Call<ResponseData<UserTeam[]>> call = null;
        call = mServiceApiInstance.getCoachTeam(userSession.getToken(), 1);
        call.enqueue(new Callback<ResponseData<UserTeam[]>>() {
            @Override
            public void onResponse(Call<ResponseData<UserTeam[]>> call, Response<ResponseData<UserTeam[]>> response) {
                mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<UserTeam[]>> call, Throwable t) {
                mListener.responseCallBack(null);
            }
        });
    }


    /**
     * Lets the caller choose the can_be_main_coach value sent to the getCoachTeam endpoint that
     * getCoachTeams also uses.
     */
    public void getCoachTeamsNews(final ResponseCallback mListener, int can_be_main_coach) {
        Call<ResponseData<UserTeam[]>> call = null;
        call = mServiceApiInstance.getCoachTeam(userSession.getToken(), can_be_main_coach);
        call.enqueue(new Callback<ResponseData<UserTeam[]>>() {
            @Override
            public void onResponse(Call<ResponseData<UserTeam[]>> call, Response<ResponseData<UserTeam[]>> response) {
                mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<UserTeam[]>> call, Throwable t) {
                mListener.responseCallBack(null);
            }
        });
    }

    /**
     * Updates the summary report for project_id; a null listener is allowed.
     */
    public void updateSummaryReport(final ResponseCallback mListener, final String project_id, final String summaryReport) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.updateSummaryReport(userSession.getToken(), project_id, summaryReport);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                if (mListener != null)
                    mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                if (mListener != null)
                    mListener.responseCallBack(null);
            }

        });    }

    /**
     * Saves the name sort order given by order_by; the int is sent as is.
     */
    public void updateNameSorting(final ResponseCallback mListener, final int order_by) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.updateNameSorting(userSession.getToken(), order_by);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                if (mListener != null)
                mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                if (mListener != null)
                    mListener.responseCallBack(null);
                // The error is logged after the listener runs, and it is logged even when
                // mListener is null.
                Log.e("MIS", "--->>>" + t.toString());
            }

        });
    }

    /**
     * Sets main_coach_id as the responsible coach of match_id; a null listener is allowed.
     */
    public void setResponsibleCoach(final ResponseCallback mListener, final int match_id, final int main_coach_id) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.setResponsibleCoach(userSession.getToken(), match_id, main_coach_id);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                if (mListener != null)
                    mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                if (mListener != null)
                    mListener.responseCallBack(null);
            }

        });
    }

    /**
     * Sends isAutomatic as a string through the setMatchStatus endpoint, unchanged from what the
     * caller passes.
     */
    public void setMatchClockIsAutomatic(final ResponseCallback mListener, final String match_id, final String isAutomatic) {
        Call<ResponseData<BaseResponse>> call = mServiceApiInstance.setMatchStatus(userSession.getToken(), match_id, isAutomatic);
        call.enqueue(new Callback<ResponseData<BaseResponse>>() {
            @Override
            public void onResponse(Call<ResponseData<BaseResponse>> call, Response<ResponseData<BaseResponse>> response) {
                if (mListener != null)
                    mListener.responseCallBack(response.body());
            }

            @Override
            public void onFailure(Call<ResponseData<BaseResponse>> call, Throwable t) {
                if (mListener != null)
                    mListener.responseCallBack(null);
            }

        });    }
}
