package com.s2s.fm.communication;

import BellaTor.IMTeam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.s2s.fm.AreYouComingActivity;
import com.s2s.fm.entity.ActiveAdd;
import com.s2s.fm.entity.ActivityComment;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.AddNewsEntity;
import com.s2s.fm.entity.AddPhotoEntity;
import com.s2s.fm.entity.AddUserValidation;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.BirthdayUser;
import com.s2s.fm.entity.CheckVersionDataBaseResponse;
import com.s2s.fm.entity.ClubBasicInfo;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.CountryRequestResult;
import com.s2s.fm.entity.DepartmentInOrgnizationMainGroupList;
import com.s2s.fm.entity.EnumUtils;
import com.s2s.fm.entity.EventReport;
import com.s2s.fm.entity.EventReportResponse;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.BellaTor;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.LastPhotosResult;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchPhotosResponse;
import com.s2s.fm.entity.MembersRequestResult;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.MessageList;
import com.s2s.fm.entity.MessageResult;
import com.s2s.fm.entity.News;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.NoteInfoRequestResult;
import com.s2s.fm.entity.NotificationCounts;
import com.s2s.fm.entity.NotificationListEntitiy;
import com.s2s.fm.entity.NotificationsList;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.PhotoInfo;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivities;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.SmsQuota;
import com.s2s.fm.entity.Sponsor;
import com.s2s.fm.entity.TeamPhotosByTypeResult;
import com.s2s.fm.entity.UniformNumberEntity;
import com.s2s.fm.entity.UpdateTimePlayedResponse;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.UserNotSetParticipiantLIst;
import com.s2s.fm.entity.UserNumberEntity;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.entity.addtraining.PracticeEntity;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.entity.messages.SendToType;
import com.s2s.fm.entity.messaging.DepartmentInOrgnizationEntity;
import com.s2s.fm.net.DefaultHttpRequestExecutor;
import com.s2s.fm.net.EntityUtils;
import com.s2s.fm.net.HttpGet;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.net.HttpPost;
import com.s2s.fm.net.HttpRequest;
import com.s2s.fm.net.HttpResponse;
import com.s2s.fm.net.MultipartEntity;
import com.s2s.fm.net.ResponseHandler;
import com.s2s.fm.net.content.FileBody;
import com.s2s.fm.net.content.HttpMultipartMode;
import com.s2s.fm.net.content.StringBody;
import com.s2s.fm.resturlbuilder.MethodParamsBuilder;
import com.s2s.fm.resturlbuilder.MethodParamsBuilderFactory;
import com.s2s.fm.ui.members.Property;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Each call posts a multipart form to apiPath plus a method path, against the shared host. Most
 * calls authenticate with the session token sent as session_key. Values built with "" + x are sent
 * as the text "null" when x is null.
 */
public final class S2SRestService implements RestService {

    private static final String TAG_LOG = "S2SRestService";
    private static HttpHost host;
    static UserSession userSession;
    private final DefaultHttpRequestExecutor requestExecutor;
    private final DataParser dataParser;
    private final MethodParamsBuilder methodUriBuilder;


    private final String apiPath;
    /**
     * Sent as device_type_id by login, the version check and both message-save calls. It is static
     * and not final, so changing it affects every instance.
     */
    private static String mDevice_TYPE_ID = "3";


    /**
     * @param userSession - user session data.
     */
    public S2SRestService(HttpHost host, String apiPath, UserSession userSession) {
        // All three arguments are checked before any field is assigned. A rejected call therefore
        // leaves the shared host and session as they were.
        if (host == null) {
            throw new IllegalArgumentException("The 'host' parameter can't be null");
        }

        if (userSession == null) {
            throw new IllegalArgumentException("The 'userSession' parameter can't be null");
        }

        if (apiPath == null) {
            throw new IllegalArgumentException("The 'apiPath' parameter can't be null");
        }

        // host is a static field even though it is assigned through this. Every construction
        // replaces the host used by all existing instances of this class. setHost and getCountries
        // change it the same way.
        this.host = host;
        this.requestExecutor = new DefaultHttpRequestExecutor();
        this.dataParser = new JsonDataParser();
        // The builder is created from the apiPath and session given here. A later session built by
        // another instance does not reach this builder.
        this.methodUriBuilder = MethodParamsBuilderFactory.createURIBuilder(apiPath, userSession);
        // userSession is static as well. The session token that every later request reads comes
        // from whichever instance was constructed last.
        S2SRestService.userSession = userSession;
        this.apiPath = apiPath;
    }

    /**
     * This replaces the shared host for every instance, and affects all requests issued after it
     * returns. country must be non-null. What HttpHost.valueOf accepts is decided by that method.
     */
    public static void setHost(Country country) {
        host = HttpHost.valueOf(country.getApiUrl());
    }

    @Override
    @Deprecated
    public CountryRequestResult getCountries(HttpHost httphost) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // This call assigns the shared host before building the request. The switch therefore
        // stays in effect for every later request on every instance, not only for this one.
        host = httphost;
        request = new HttpPost(apiPath + "ws/countries/list/", entity);

        // Execute request.
        return executeRequest(request, new BasicResponseHandler<CountryRequestResult>(dataParser, CountryRequestResult.class));
    }

    /**
     * The request is always sent, even when no handler is given. With a null handler the response
     * is not read and null is returned. updatePlyaerPosition relies on this.
     */
    private <T> T executeRequest(HttpRequest request, ResponseHandler<T> responseHandler) throws IOException, S2SException {

        HttpResponse httpResponse = null;
        httpResponse = requestExecutor.executeRequest(host, request);

        // A non-null handler decides how the body is read and what is returned. Its result is
        // passed back unchanged.
        if (responseHandler == null) {
            return null;
        } else {
            return responseHandler.handleResponse(httpResponse);
        }
    }

    /**
     * Authorizes a user and obtains a session key (a token) to be used in the future communications with the server.
     *
     * @param username - the user's name.
     * @param password - the user's password.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public Login userLogin(String username, String password, String mDeviceId, String mLanguageCode, String mCountryCode,String mUserId) throws IOException, S2SException {

        Utils.buildMD5Hash(username, password);

        HttpPost request;

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // device_type_id is taken from the shared static value, not from a parameter.
        entity.addPart("device_type_id", new StringBody("" + mDevice_TYPE_ID));
        entity.addPart("device_id", new StringBody("" + mDeviceId));
        entity.addPart("lang_code", new StringBody(mLanguageCode));
        entity.addPart("ccode", new StringBody("" + mCountryCode));
        entity.addPart("username", new StringBody(username));
        entity.addPart("password", new StringBody("" + password));
        entity.addPart("app_type",new StringBody("all"));
        // mUserId must be non-null because length() is called on it. An empty string leaves
        // user_id out of the login request.
        if(mUserId.length()>0){
            entity.addPart("user_id", new StringBody(mUserId));
        }
        // Execute request.
        request = new HttpPost(apiPath + "ws/auth/login/", entity);
        return executeRequest(request, new BasicResponseHandler<Login>(dataParser, Login.class));
    }


    @Override
    public SmsQuota getSMSQueta() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody("" + userSession.getToken()));
        request = new HttpPost(apiPath + "ws/user/sms_quota/", entity);
        return executeRequest(request, new BasicResponseHandler<SmsQuota>(dataParser, SmsQuota.class));

    }


    /**
     * Retrieves list of all media sponsors.
     *
     * @return list of sponsors.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    @Deprecated
    public Sponsor[] getSponsors() throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("ccode", new StringBody("" + userSession.getCountry().getCountryCode()));
        entity.addPart("lang_code", new StringBody("" + userSession.getLanguage()));
        request = new HttpPost(apiPath + "ws/countries/sponsors/", entity);
        return executeRequest(request, new BasicResponseHandler<Sponsor[]>(dataParser, Sponsor[].class));

    }

    /**
     * Performs logout action.
     *
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public BaseResponse logout() throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/auth/logout/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BaseResponse ChangePassword(String oldPssword, String newPassword, String confirmPassword) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("old", new StringBody(oldPssword));
        entity.addPart("new", new StringBody(newPassword));
        entity.addPart("new_repeat", new StringBody(confirmPassword));
        request = new HttpPost(apiPath + "ws/user/update_password/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Updates user's password based on the user's email.
     *
     * @param email - the user's email.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */

    @Override
    @Deprecated
    public BaseResponse restorePassword(String email) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("email", new StringBody("" + email));
        entity.addPart("lang_code", new StringBody(userSession.getLanguage()));
        entity.addPart("ccode", new StringBody(userSession.getCountry().getCountryCode()));

        request = new HttpPost(apiPath + "ws/auth/recover_password/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Retrieves a randomly selected advertisement.
     *
     * @return info about selected active advertisement.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public ActiveAdd getRandomActiveAdd() throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("ccode", new StringBody("" + userSession.getCountry().getCountryCode()));
        entity.addPart("lang_code", new StringBody(userSession.getLanguage()));
        request = new HttpPost(apiPath + "ws/countries/get_random_active_add/", entity);

        return executeRequest(request, new BasicResponseHandler<ActiveAdd>(dataParser, ActiveAdd.class));
    }

    /**
     * Performs request to retrieve information about trainings, matches and other activities.
     *
     * @param team_id  - team id which shall be taken into account when retrieving information about team activities.
     * @param nipp     - the first activity from left to be returned.
     * @param lipp     - the last activity from left to be returned.
     * @param isChrono - whether or not activities shall be ordered chronologically (it can be 1 or 0).
     * @return all team's activities within the specified period.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    @Deprecated
    public S2SActivity[] getActivities(int team_id, int nipp, int lipp, int isChrono)
            throws IOException, S2SException {
        Type type = new TypeToken<S2SActivities<S2SActivity>>() {
        }.getType();

        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("nipp", new StringBody("" + nipp));  //nipp
        entity.addPart("lipp", new StringBody("" + lipp));
        entity.addPart("isChrono", new StringBody("" + isChrono));
        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/activities/", entity);
        return executeRequest(request, new BasicResponseHandler<S2SActivity[]>(dataParser, S2SActivity[].class));
    }

    /**
     * Performs request to retrieve information about training, match and other activities.
     *
     * @param team_id  - team id which shall be taken into account when retrieving information about team activities.
     * @param nipp     - the first activity from left to be returned.
     * @param lipp     - the last activity from left to be returned.
     * @param isChrono - whether or not activities shall be ordered chronologically (it can be 1 or 0).
     * @return all team's activities within the specified period.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public S2SActivity[] getNotes(int team_id, int nipp, int lipp, int isChrono)
            throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("nipp", new StringBody("" + nipp));  //nipp
        entity.addPart("lipp", new StringBody("" + lipp));
        entity.addPart("isChrono", new StringBody("" + isChrono));

        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/others/", entity);
        Type type = new TypeToken<S2SActivities<Note>>() {
        }.getType();
        return executeRequest(request, new BasicResponseHandler<S2SActivity[]>(dataParser, S2SActivity[].class));
    }

    /**
     * Performs request to retrieve information about training, match and other activities.
     *
     * @param team_id  - team id which shall be taken into account when retrieving information about team activities.
     * @param nipp     - the first activity from left to be returned.
     * @param lipp     - the last activity from left to be returned.
     * @return all team's activities within the specified period.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public S2SActivity[] getActivitiesForDate(Date date, int team_id, int nipp, int lipp)
            throws IOException, S2SException {
        String dateString = DateUtils.toYYYYMMYYYYFormat(date);

        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("date", new StringBody("" + dateString));

        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/get_activities_for_date/", entity);

        return executeRequest(request, new BasicResponseHandler<S2SActivity[]>(dataParser, S2SActivity[].class));
    }

    /**
     * Retrieves trainings, matches and other activities within the specified period.
     *
     * @param team_id  - team id which shall be taken into account when retrieving information about team activities.
     * @param from     - left border of the period.
     * @param to       - right border of the period.
     * @param nipp     - the first activity from left to be returned.
     * @param lipp     - the last activity from left to be returned.
     * @return all team's activities within the specified period to this month.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */

    @Override
    public JsonObject getDatesWithActivities(int team_id, Date from, Date to, int nipp, int lipp)
            throws IOException, S2SException {

        String fromDate = DateUtils.toYYYYMMYYYYFormat(from);
        String toDate = DateUtils.toYYYYMMYYYYFormat(to);

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("from", new StringBody("" + fromDate));
        entity.addPart("to", new StringBody("" + toDate));

        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/get_month_days_with_activities/", entity);

        return executeRequest(request, new BasicResponseHandler<JsonObject>(dataParser, JsonObject.class));
    }

    /**
     * This overload posts to the same endpoint as the date-range version but sends year and month
     * instead of from and to.
     */
    @Override
    public JsonObject getDatesWithActivities(int team_id, int dateYear, int dateMonth, int nipp, int lipp) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("year", new StringBody("" + dateYear));
        entity.addPart("month", new StringBody("" + dateMonth));

        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/get_month_days_with_activities/", entity);

        return executeRequest(request, new BasicResponseHandler<JsonObject>(dataParser, JsonObject.class));
    }


    /**
     * Performs request to retrieve information about match activities.
     *
     * @param team_id  - team id which shall be taken into account when retrieving information about team activities.
     * @param nipp     - the first activity from left to be returned.
     * @param lipp     - the last activity from left to be returned.
     * @param isChrono - whether or not activities shall be ordered chronologically (it can be 1 or 0).
     * @return all team's activities within the specified period.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public S2SActivity[] getMatches(int team_id, int nipp, int lipp, int isChrono)
            throws IOException, S2SException {
        Type type = new TypeToken<S2SActivities<Match>>() {
        }.getType();

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("nipp", new StringBody("" + nipp));  //nipp
        entity.addPart("lipp", new StringBody("" + lipp));
        entity.addPart("isChrono", new StringBody("" + isChrono));

        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/matches/", entity);
        return executeRequest(request, new BasicResponseHandler<S2SActivity[]>(dataParser, S2SActivity[].class));
    }

    /**
     * Performs request to retrieve information about training activities.
     *
     * @param team_id  - team id which shall be taken into account when retrieving information about team activities.
     * @param nipp     - the first activity from left to be returned.
     * @param lipp     - the last activity from left to be returned.
     * @param isChrono - whether or not activities shall be ordered chronologically (it can be 1 or 0).
     * @return all team's activities within the specified period.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public S2SActivity[] getTrainings(int team_id, int nipp, int lipp, int isChrono)
            throws IOException, S2SException {
        Type type = new TypeToken<S2SActivities<S2SActivity>>() {
        }.getType();

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("nipp", new StringBody("" + nipp));  //nipp
        entity.addPart("lipp", new StringBody("" + lipp));
        entity.addPart("isChrono", new StringBody("" + isChrono));

        // Execute request.
        request = new HttpPost(apiPath + "ws/activity/trainings/", entity);

        return executeRequest(request, new BasicResponseHandler<S2SActivity[]>(dataParser, S2SActivity[].class));
    }


    /**
     * Loads an image based on its specified URI.
     *
     * @param uri - URI of the image to be loaded.
     * @return A picture, or null if the image can't be loaded.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public Bitmap getImage(String uri) throws IOException, S2SException {

        // Execute request.
        HttpGet request = new HttpGet(uri);

        // The request carries the full uri, but it is still executed against the shared host held
        // by this class.
        return executeRequest(request, new BitmapResponseHandler());
    }

    /**
     * Obtains club's basic info.
     *
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public ClubBasicInfo getBasicInfo() throws IOException, S2SException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));

        HttpPost request = new HttpPost(apiPath + "ws/club/info", entity);
        return executeRequest(request, new BasicResponseHandler<ClubBasicInfo>(dataParser, ClubBasicInfo.class));
    }

    /**
     * Loads an image based on its specified URI.
     *
     * @param uri - URI of the image to be loaded.
     * @return A picture, or null if the image can't be loaded.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public InputStream getImageStream(String uri) throws IOException, S2SException {

        // Execute request.
        HttpGet request = new HttpGet(uri);

        // The returned stream is still attached to the response and is not closed here. See
        // InputStreamResponseHandler.
        return executeRequest(request, new InputStreamResponseHandler());
    }

    /**
     * Retrieves a randomly selected advertisement.
     *
     * @return info about selected active advertisement.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if a non-200 HTTP or some other exception status code was returned.
     */
    @Override
    public Sponsor getSpecialOffer() throws IOException, S2SException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("ccode", new StringBody(userSession.getCountry().getCountryCode()));
        entity.addPart("lang_code", new StringBody(userSession.getLanguage()));

        // This is the same endpoint as getRandomActiveAdd. Only the response type differs, so the
        // two methods must stay in step with one server response shape.
        HttpPost request = new HttpPost(apiPath + "ws/countries/get_random_active_add/", entity);
        return executeRequest(request, new BasicResponseHandler<Sponsor>(dataParser, Sponsor.class));
    }

    /**
     * Retrieves all news matching specified parameters.
     *
     * @param team_id - ID of the team to retrieve news for.
     * @param role    - user's team role.
     * @return start list of found news.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    @Deprecated
    public News[] getTeamNews(int team_id, Role role) throws IOException, S2SException {

        // The role is converted to its serialized name before sending, and is sent under the field
        // "pb".
        String roleStr = EnumUtils.getSerializedName(role);

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("team_id", new StringBody("" + team_id));
        entity.addPart("pb", new StringBody(roleStr));

        request = new HttpPost(apiPath + "ws/news/team/", entity);

        return executeRequest(request, new BasicResponseHandler<News[]>(dataParser, News[].class));
    }

    /**
     * Retrieves news information for the specified news ID.
     *
     * @param id - news ID that is used to retrieve the news.
     * @return news info for specified news article.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    @Deprecated
    public News getNewsInfo(String id, String skey) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(id));
        entity.addPart("skey", new StringBody(skey));

        request = new HttpPost(apiPath + "ws/news/info/", entity);

        return executeRequest(request, new BasicResponseHandler<News>(dataParser, News.class));
    }

    /**
     * Retrieves list of team' members.
     *
     * @param team_id - ID of the team.
     * @return team's members.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    @Deprecated
    public MembersRequestResult getMembers(int team_id) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + team_id));

        request = new HttpPost(apiPath + "ws/team/members/", entity);

        return executeRequest(request, new BasicResponseHandler<MembersRequestResult>(dataParser, MembersRequestResult.class));
    }

    /**
     * Adds a new user's comment for the specified news article.
     *
     * @param id      - an id of a news article to add a user's comment for.
     * @param comment - user's comment to be added for the specified news article by article id.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse addComment(String id, String comment, String skey) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("comment", new StringBody("" + comment));
        entity.addPart("article_id", new StringBody("" + id));
        entity.addPart("skey", new StringBody("" + skey));

        request = new HttpPost(apiPath + "ws/news/add_comment/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Uploads user or team photo file.
     *
     * @param filePath     - path to the file that should be uploaded.
     * @param id           - ID of user or team to whom the new photo will belong to.
     * @param isUserPhoto: whether upload photo or team photo.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public void uploadUserOrTeamPhoto(String filePath, int id, boolean isUserPhoto) throws IOException, S2SException {

        HttpPost request;
        // File uploads use STRICT mode with an explicit UTF-8 charset instead of the
        // browser-compatible mode used by the plain form calls.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, EntityUtils.UTF_8_CHARSET);
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        File file = new File(filePath);
        entity.addPart("image", new FileBody(file, "image/jpeg"));

        // One method serves both endpoints. isUserPhoto picks the user path, otherwise the team
        // path, and id is sent under the same key for both.
        String url = isUserPhoto ? "ws/user/update_image/" : "ws/team/update_image/";
        request = new HttpPost(apiPath + url, entity);

        BaseResponse response = executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));

    }


    @Override
    public String newUploadUserOrTeamPhoto(String filePath, int id, boolean isUserPhoto) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, EntityUtils.UTF_8_CHARSET);
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        File file = new File(filePath);
        entity.addPart("image", new FileBody(file, "image/jpeg"));
        String url = isUserPhoto ? "ws/user/update_image/" : "ws/team/update_image/";
        request = new HttpPost(apiPath + url, entity);
        return executeRequest(request, new BasicResponseHandler<String>(dataParser, String.class));
    }

    @Override
    public BaseResponse uploadEnclosure(String filePath, int id, String event_id, String event_type, String type, String name, String url, int only_for_coaches) throws IOException, S2SException {
        MultipartEntity entity;
        HttpPost request;
        File file;
        // With a file, the body is a STRICT multipart in UTF-8 and the file is sent under "file",
        // always declared as image/jpeg. Without a file, a browser-compatible form is used with no
        // file part.
        if (filePath != null) {
            entity = new MultipartEntity(HttpMultipartMode.STRICT, null, EntityUtils.UTF_8_CHARSET);
            file = new File(filePath);
            entity.addPart("file", new FileBody(file, "image/jpeg"));
        } else {
            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        }
        // url is only sent when non-null. event_id, name, event_type and type are always sent,
        // even when null.
        if (url != null) {
            entity.addPart("url", new StringBody("" + url));
        }
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // An id of 0 leaves the id part out. Any other value is sent.
        if (id != 0) {
            entity.addPart("id", new StringBody("" + id));
        }
        entity.addPart("event_id", new StringBody("" + event_id));
        entity.addPart("name", new StringBody("" + name));
        entity.addPart("event_type", new StringBody("" + event_type));
        entity.addPart("type", new StringBody("" + type));
        entity.addPart("only_for_coaches", new StringBody("" + only_for_coaches));

        request = new HttpPost(apiPath + "ws/enclosures/save/", entity);

        String message = executeRequest(request, new BasicResponseHandler<String>(dataParser, String.class));
        return new BaseResponse(message, 0);
    }

    @Override
    public BaseResponse addNews(AddNewsEntity entity) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entityBody = new MultipartEntity(HttpMultipartMode.STRICT, null, EntityUtils.UTF_8_CHARSET);
        JSONArray teamsIDsArray;
        // is_club_article and all_teams are always sent as "1" or "0", never left out.
        if (entity.isClubArticle()) {
            entityBody.addPart("is_club_article", new StringBody("1"));
        } else {
            entityBody.addPart("is_club_article", new StringBody("0"));
        }
        if (entity.getTeams() != null && entity.getTeams().size() > 0) {
            // Duplicate team IDs are dropped by passing through a HashSet. The order sent then
            // follows HashSet iteration, not the caller's order. Example: teams [4, 9, 4] yields a
            // teams part holding two IDs, such as "[4,9]". addPhoto, by contrast, keeps duplicates
            // and input order.
            Set<Integer> teamIDs = new HashSet<Integer>(entity.getTeams());
            List<Integer> teamIDsList = new ArrayList<Integer>(teamIDs);
            teamIDs.clear();
            teamsIDsArray = new JSONArray();
            for (Integer ptr : teamIDsList) {
                teamsIDsArray.put((int) ptr);
            }
            // The teams are sent as a single part holding JSON array text, not as repeated parts.
            // When the team list is null or empty the teams part is left out, while all_teams is
            // still sent.
            entityBody.addPart("teams", new StringBody(teamsIDsArray.toString()));
        }
        if (entity.isAllTeams()) {
            entityBody.addPart("all_teams", new StringBody("1"));
        } else {
            entityBody.addPart("all_teams", new StringBody("0"));
        }

        entityBody.addPart("title", new StringBody(entity.getTitle()));
        entityBody.addPart("method", new StringBody("news.add"));
        entityBody.addPart("lead_text", new StringBody(entity.getLeadText()));
        entityBody.addPart("session_key", new StringBody(userSession.getToken()));
        File file;
        // Same rule as in addPhoto: no image part for a null or empty path.
        if (entity.getImagePath() != null && !entity.getImagePath().equals("")) {
            file = new File(entity.getImagePath());
            entityBody.addPart("image", new FileBody(file, "image/jpeg"));
        }
        request = new HttpPost(apiPath + "ws/news/add/", entityBody);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));

    }

    @Override
    public BaseResponse updateProfile(List<Property> userParams, ArrayList<UniformNumberEntity> mUniformList) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, EntityUtils.UTF_8_CHARSET);
        // Only String and Password properties are sent, and properties of any other field type are
        // skipped. For String, the property's own key names the part.
        for (Property prop : userParams) {
            if (prop.getType() == Property.FieldType.Sting) {
                entity.addPart(prop.getKey(), new StringBody(prop.getValue()));
            } else if (prop.getType() == Property.FieldType.Password) {
                // getValues() must hold at least three entries, in the order old password, new
                // password and repeated password. A shorter array throws
                // ArrayIndexOutOfBoundsException while the request is still being built. A null
                // array skips the password parts.
                if (prop.getValues() != null) {
                    entity.addPart("password_old", new StringBody(prop.getValues()[0]));
                    entity.addPart("password", new StringBody(prop.getValues()[1]));
                    entity.addPart("password_check", new StringBody(prop.getValues()[2]));
                }
            }
        }
        if (mUniformList != null && mUniformList.size() > 0) {
            for (int index = 0; index < mUniformList.size(); index++) {
                // Each uniform number is sent as team ID and number joined by "-". Example: team
                // 12 with number 7 at index 0 is sent under key uniform_numbers[0]= with value
                // "12-7".
                entity.addPart("uniform_numbers[" + index + "]=", new StringBody(mUniformList.get(index).getTeamID() + "-" + mUniformList.get(index).getmUniformNumber()));
            }
        }
        entity.addPart("country", new StringBody("by"));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/user/update_profile/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }


    /**
     * Retrieves information about user.
     *
     * @param id - ID of the user to retrieve info about. If '0' is passed info about currently authorized user would be returned.
     * @return info about user.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public User getUserInfo(int id)
            throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));

        request = new HttpPost(apiPath + "ws/user/info/", entity);

        return executeRequest(request, new BasicResponseHandler<User>(dataParser, User.class));
    }

    /**
     * Returns match information based on the passed match id.
     *
     * @param id - ID of the match to retrieve info about.
     * @return match details.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public MatchInfoRequestResult getMatchInfo(int id)
            throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));

        request = new HttpPost(apiPath + "ws/match/info/", entity);

        // Parsing is done by MatchResponseHandler rather than the generic handler used by the
        // other calls.
        return executeRequest(request, new MatchResponseHandler());
    }

    /**
     * Obtains user's teams info.
     *
     * @return all user's team.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public UserTeam[] getTeams(String id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/user/teams/", entity);
        return executeRequest(request, new BasicResponseHandler<UserTeam[]>(dataParser, UserTeam[].class));
    }

    /**
     * Sets user participation status.
     *
     * @param presentType - presence status.
     * @param reason_id   - participation reason if user is not attending.
     * @param id          - match ID.
     * @param user_id     - user ID.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse setMatchParticipationStatus(Participation.PresentType presentType, int reason_id, int id, int user_id)
            throws IOException, S2SException {

        // checked is 0 only for presence type NA and 1 for every other type. The same rule is
        // repeated in the other participation methods.
        int checked = presentType == Participation.PresentType.NA ? 0 : 1;

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("user_id", new StringBody("" + user_id));
        entity.addPart("present", new StringBody("" + presentType.toString()));
        entity.addPart("checked", new StringBody("" + checked));
        entity.addPart("reason_id", new StringBody("" + reason_id));
        // min_played is always "60" for matches here, whatever was actually played.
        entity.addPart("min_played", new StringBody("60"));
        entity.addPart("event_type", new StringBody("match"));

        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BaseResponse setMatchParticipationStatusV1(Participation.PresentType presentType, int reason_id, int id, int user_id, String comment) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;
        int checked = presentType == Participation.PresentType.NA ? 0 : 1;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("user_id", new StringBody("" + user_id));
        entity.addPart("present", new StringBody("" + presentType.toString()));
        entity.addPart("checked", new StringBody("" + checked));
        entity.addPart("reason_id", new StringBody("" + reason_id));
        entity.addPart("min_played", new StringBody("60"));
        // The comment part is left out when the comment is null or empty.
        if(comment != null && !comment.isEmpty()) {
            entity.addPart("comment", new StringBody("" + comment));
        }
        entity.addPart("event_type", new StringBody("match"));
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Retrieves photos added for a specified match.
     *
     * @param id - the match ID to retrieve photos for.
     * @return all match photos.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public MatchPhotosResponse getMatchPhotos(String id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));

        request = new HttpPost(apiPath + "ws/match/photos/", entity);

        return executeRequest(request, new BasicResponseHandler<MatchPhotosResponse>(dataParser, MatchPhotosResponse.class));

    }

    /**
     * Uploads new photo for specified match.
     *
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public Integer addPhoto(AddPhotoEntity entity) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entityBody = new MultipartEntity(HttpMultipartMode.STRICT, null, EntityUtils.UTF_8_CHARSET);
        JSONArray teamsIDsArray;
        if (entity.isClubArticle()) {
            entityBody.addPart("is_club_article", new StringBody("1"));
        } else {
            entityBody.addPart("is_club_article", new StringBody("0"));
        }
        // Unlike addNews, team IDs are neither deduplicated nor reordered, so duplicates in the
        // list are sent as they are.
        if (entity.getTeams() != null && entity.getTeams().size() > 0) {
            teamsIDsArray = new JSONArray();
            for (Integer ptr : entity.getTeams()) {
                teamsIDsArray.put((int) ptr);
            }
            entityBody.addPart("teams", new StringBody(teamsIDsArray.toString()));
        }
        if (entity.isAllTeams()) {
            entityBody.addPart("all_teams", new StringBody("1"));
        } else {
            entityBody.addPart("all_teams", new StringBody("0"));
        }
        entityBody.addPart("title", new StringBody(entity.getPictureCaption()));
        // event_type is optional, while event_id is always sent, as the decimal text of
        // getEventId().
        if (entity.getEventType() != null) {
            entityBody.addPart("event_type", new StringBody(entity.getEventType().getStringType()));
        }
        entityBody.addPart("event_id", new StringBody(String.valueOf(entity.getEventId())));
        entityBody.addPart("session_key", new StringBody(userSession.getToken()));
        File file;
        // The image part is added only when the path is non-null and non-empty. The request is
        // sent without an image otherwise.
        if (entity.getImagePath() != null && !entity.getImagePath().equals("")) {
            file = new File(entity.getImagePath());
            entityBody.addPart("image", new FileBody(file, "image/jpeg"));
        }
        request = new HttpPost(apiPath + "ws/photo/add/", entityBody);
        BaseResponse response = executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
        return Integer.valueOf("1");
    }

    /**
     * Retrieves photo info.
     *
     * @param id   - photo ID.
     * @param skey - special key of the photo.
     * @return photo info.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public PhotoInfo getPhotoInfo(String id, String skey) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("skey", new StringBody("" + skey));

        request = new HttpPost(apiPath + "ws/photo/info/", entity);

        return executeRequest(request, new BasicResponseHandler<PhotoInfo>(dataParser, PhotoInfo.class));
    }

    /**
     * Retrieves users event's report.
     *
     * @param event - an  event that is used to get its report, user id is also mandatory to get particular report.
     * @return an event's report.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public EventReportResponse getEventReport(EventReport event) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // event.getEventType() must be non-null, and its string type is what the server receives
        // as "event".
        entity.addPart("event", new StringBody("" + event.getEventType().getStringType()));
        entity.addPart("event_id", new StringBody("" + String.valueOf(event.getEventId())));
        entity.addPart("user_id", new StringBody("" + String.valueOf(event.getUserId())));
        request = new HttpPost(apiPath + "ws/logbook/report/", entity);
        return executeRequest(request, new BasicResponseHandler<EventReportResponse>(dataParser, EventReportResponse.class));
    }


    /**
     * Add User's event report for specific activity.
     *
     * @param event          can be a Match, Session or TrainingOthers.
     * @param comment_player
     * @return a base, if the action was executed successfully it is returned a null object otherwise it is returned an error message.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse addEventReport(EventReport event, String intensity, String perfomance, String shape, String comment_player, String mCoachPlayer) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("event", new StringBody("" + event.getEventType().getStringType()));
        entity.addPart("event_id", new StringBody("" + String.valueOf(event.getEventId())));
        entity.addPart("user_id", new StringBody("" + String.valueOf(event.getUserId())));
        entity.addPart("intensity", new StringBody(intensity));
        // The parameter names differ from the field names sent. perfomance is sent as
        // "evaluation", and mCoachPlayer as "comment_coach".
        entity.addPart("evaluation", new StringBody(perfomance));
        entity.addPart("shape", new StringBody(shape));
        entity.addPart("comment_player", new StringBody(comment_player));
        entity.addPart("comment_coach", new StringBody(mCoachPlayer));
        request = new HttpPost(apiPath + "ws/logbook/add/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }


    @Override
    public String updatePlyaerPosition(String id, String user_id, String position_id) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("position_id", new StringBody("" + position_id));
        entity.addPart("user_id", new StringBody("" + user_id));
        request = new HttpPost(apiPath + "ws/match/update_player_position/", entity);
        // No response handler is passed, so this method always returns null on success. Failures
        // can only show up as the declared exceptions thrown from the executor.
        return executeRequest(request, null);
    }

    /**
     * Retrieves session (a training) info based on the specified  session's ID.
     *
     * @param id - session ID.
     * @return info about found session.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public SessionInfoRequestResult getSessionInfo(int id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        request = new HttpPost(apiPath + "ws/session/info/", entity);
        SessionInfoRequestResult ret = executeRequest(request, new BasicResponseHandler<SessionInfoRequestResult>(dataParser, SessionInfoRequestResult.class));
        System.out.print("" + ret);
        return ret;
    }

    /**
     * * Retrieves other activity (a note) info based on the specified other activity's ID.
     *
     * @param id - other activity ID.
     * @return info about found note.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public NoteInfoRequestResult getNoteInfo(int id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        request = new HttpPost(apiPath + "ws/other_activity/info/", entity);
        return executeRequest(request, new BasicResponseHandler<NoteInfoRequestResult>(dataParser, NoteInfoRequestResult.class));
    }

    /**
     * Sets user's training attendance.
     *
     * @param presentType    - presence status.
     * @param reason_id      - participation reason if user is not attending.
     * @param training_id         - training ID.
     * @param user_id        - user ID.
     * @return a base
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse setSessionParticipationStatus(Participation.PresentType presentType, int reason_id, int training_id, int user_id) throws IOException, S2SException {

        // NA maps to checked 0 and every other presence type maps to 1, matching the match
        // participation call.
        int checked = presentType == Participation.PresentType.NA ? 0 : 1;
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("id", new StringBody("" + training_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("user_id", new StringBody("" + user_id));
        entity.addPart("present", new StringBody("" + presentType.toString()));
        entity.addPart("checked", new StringBody("" + checked));
        entity.addPart("reason_id", new StringBody("" + reason_id));
        entity.addPart("event_type", new StringBody("training"));
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Sets user's training attendance.
     *
     * @param presentType    - presence status.
     * @param reason_id      - participation reason if user is not attending.
     * @param id             - training ID.
     * @param user_id        - user ID.
     * @param comment
     * @return a base
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse setSessionParticipationStatusV1(Participation.PresentType presentType, int reason_id, int id, int user_id, String comment) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        int checked = presentType == Participation.PresentType.NA ? 0 : 1;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("user_id", new StringBody("" + user_id));
        entity.addPart("present", new StringBody("" + presentType.toString()));
        entity.addPart("checked", new StringBody("" + checked));
        entity.addPart("reason_id", new StringBody("" + reason_id));
        entity.addPart("min_played", new StringBody("60"));
        entity.addPart("comment", new StringBody("" + comment));
        entity.addPart("event_type", new StringBody("training"));
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BaseResponse setActivityParticipationStatus(Participation.PresentType presentType, int reason_id, int id, int user_id, String comment) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // event_type "other_activity" sends presence for activities other than matches and
        // trainings through the same endpoint.
        int checked = presentType == Participation.PresentType.NA ? 0 : 1;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("user_id", new StringBody("" + user_id));
        entity.addPart("present", new StringBody("" + presentType.toString()));
        entity.addPart("checked", new StringBody("" + checked));
        entity.addPart("reason_id", new StringBody("" + reason_id));
        entity.addPart("comment", new StringBody("" + comment));
        entity.addPart("event_type", new StringBody("other_activity"));
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Sets user's training attendance.
     *
     * @param presentType    - presence status.
     * @param reason_id      - participation reason if user is not attending.
     * @param training_id    - training ID.
     * @param user_id        - user ID.
     * @param keeper         - user's keeper status.
     * @return a base
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse setSessionParticipationStatus(Participation.PresentType presentType, int reason_id, int training_id, int user_id, Participation.PresentType keeper) throws IOException, S2SException {

        int checked = presentType == Participation.PresentType.NA ? 0 : 1;
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("id", new StringBody("" + training_id));
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("user_id", new StringBody("" + user_id));
        entity.addPart("present", new StringBody("" + presentType.toString()));
        entity.addPart("checked", new StringBody("" + checked));
        // keeper is sent by its toString() alongside present. A null keeper throws
        // NullPointerException.
        entity.addPart("keeper", new StringBody("" + keeper.toString()));
        entity.addPart("reason_id", new StringBody("" + reason_id));
        entity.addPart("event_type", new StringBody("training"));
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Retrieves photos added for a specified training.
     *
     * @param id - the training ID to retrieve photos for.
     * @return all training photos.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public MatchPhotosResponse getSessionPhotos(int id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));

        request = new HttpPost(apiPath + "ws/session/photos/", entity);
        return executeRequest(request, new BasicResponseHandler<MatchPhotosResponse>(dataParser, MatchPhotosResponse.class));
    }

    @Override
    public MatchPhotosResponse getOtherActivityPhotos(int id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));

        request = new HttpPost(apiPath + "ws/other-activity/photos/", entity);
        return executeRequest(request, new BasicResponseHandler<MatchPhotosResponse>(dataParser, MatchPhotosResponse.class));
    }


    /**
     * Updates player results for a specified match.
     *
     * @param id    - match ID.
     * @param usersParams     - usersParams.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse updatePlayerResults(String id, String type, String own, String opponent, SparseArray<String> usersParams) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("own", new StringBody("" + own));
        entity.addPart("opponent", new StringBody("" + opponent));
        JSONArray jsonArray = new JSONArray();
        // SparseArray is walked by index, so keys go out in ascending order. Example: {12:"1",
        // 7:"2"} sends players[7]= "2" and then players[12]= "1".
        for (int i = 0; i < usersParams.size(); i++) {
            int key = usersParams.keyAt(i);
            entity.addPart("players[" + key + "]=", new StringBody(usersParams.get(key)));
        }
        entity.addPart("type", new StringBody("" + type));
        request = new HttpPost(apiPath + "ws/match/update_player_results/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * All String arguments and usersParam must be non-null, since isEmpty() and size() are called
     * on them without checks. The rules below decide which score side is sent based on whether any
     * player entries exist.
     */
    @Override
    public BaseResponse updateSituationsForPlayerV2(String id, String type, String own, String opponent, int period, String time, String assists, SparseArray<String> usersParam, boolean mOwnTeamRegister) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("type", new StringBody("" + type));
        entity.addPart("period", new StringBody("" + period));
        entity.addPart("time", new StringBody(time));
        // assists is optional. An empty string leaves the part out entirely rather than sending an
        // empty value.
        if (!assists.isEmpty()) {
            entity.addPart("assists", new StringBody(assists));
        }
        // Player entries depend on own being non-empty, not on usersParam. With an empty own, the
        // players map is ignored even when it has entries.
        if (!own.isEmpty()) {
            for (int i = 0; i < usersParam.size(); i++) {
                int key = usersParam.keyAt(i);
                entity.addPart("players[" + key + "]=", new StringBody(usersParam.get(key)));
            }
        }
        // opponent is sent only when it is non-empty, is not "0", and there are no player entries.
        // own (below) is sent only when it is non-empty and there are player entries. So at most
        // one of the two goes out. Example: own "2" with two players sends players[..]= plus own.
        // own "" and opponent "1" with no players sends only opponent. own "2" with no players
        // sends neither own nor players.
        if (!opponent.isEmpty() && !opponent.equals("0") && usersParam.size() <= 0) {
            entity.addPart("opponent", new StringBody("" + opponent));
        }
        if (!own.isEmpty() && usersParam.size() > 0) {
            entity.addPart("own", new StringBody("" + own));
        }

        request = new HttpPost(apiPath + "ws/match/update-player-results/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Updates score for a specified match.
     *
     * @param id      - match ID.
     * @param event   - event type associated with the event ID.
     * @param own     - own teams score.
     * @param opponent- opponent teams score.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse updateSituations(String id, String event, String own, String opponent) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("type", new StringBody("" + event));
        entity.addPart("opponent", new StringBody("" + opponent));
        entity.addPart("own", new StringBody("" + own));
        request = new HttpPost(apiPath + "ws/match/update_situations/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }




    /**
     *V2 Updates score for a specified match.
     *
     * @param id      - match ID.
     * @param type    - event type associated with the event ID.
     * @param own     - own teams score.
     * @param opponent- opponent teams score.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse updateTeamSituationsWithTimerV2(String id, String type, String own, String opponent, int period, String time) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("type", new StringBody("" + type));
        entity.addPart("period", new StringBody("" + period));
        entity.addPart("time", new StringBody(time));
        // Empty own or opponent strings leave that part out. Both must be non-null.
        if (!opponent.isEmpty()) {
            entity.addPart("opponent", new StringBody("" + opponent));
        }
        if (!own.isEmpty()) {
            entity.addPart("own", new StringBody("" + own));
        }
        request = new HttpPost(apiPath + "ws/match/update-situations/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BaseResponse updateSituationsV2(String id, String type, String own, String opponent) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("type", new StringBody("" + type));
        // Same omission rule as the timer variant, but without period and time.
        if (!opponent.isEmpty()) {
            entity.addPart("opponent", new StringBody("" + opponent));
        }
        if (!own.isEmpty()) {
            entity.addPart("own", new StringBody("" + own));
        }
        request = new HttpPost(apiPath + "ws/match/update-situations/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BaseResponse updateNotComingReason(String id, String comment) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("comment", new StringBody("" + comment));
        // This posts to the same presence endpoint as the participation calls, with a trailing
        // slash, but sends only id and comment.
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_user/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public UpdateTimePlayedResponse updateTimePlayedPerPlayer(String id, SparseArray<String> usersParams) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        String debugParmrs = "";
        for (int i = 0; i < usersParams.size(); i++) {
            int key = usersParams.keyAt(i);
            debugParmrs += key + "=" + usersParams.get(key) + ";";
            // Same per-key layout as the player results, but under the key prefix "p". Example:
            // key 7 becomes p[7]=.
            entity.addPart("p[" + key + "]=", new StringBody(usersParams.get(key)));
        }
        entity.addPart("id", new StringBody("" + id));
        request = new HttpPost(apiPath + "ws/match/update_time_played/", entity);
        return executeRequest(request, new BasicResponseHandler<UpdateTimePlayedResponse>(dataParser, UpdateTimePlayedResponse.class));
    }


    /**
     * Retrieves team's last photos.
     *
     * @param id - ID of the team to retrieve photos for.
     * @return list of last photos.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public LastPhotosResult getTeamLastPhotos(int id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));

        request = new HttpPost(apiPath + "ws/team/last_photos/", entity);
        return executeRequest(request, new BasicResponseHandler<LastPhotosResult>(dataParser, LastPhotosResult.class));
    }

    /**
     * Retrieves photos of a specified type and year for the specified team.
     *
     * @param id   - ID of the team to get photos with specified type and year for.
     * @param type - type of photos to be returned.
     * @param year - year that defines the time interval for which photos would be returned.
     * @return team photos.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public TeamPhotosByTypeResult getTeamPhotosByType(int id, String type, int year) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("type", new StringBody("" + type));
        entity.addPart("year", new StringBody("" + year));

        request = new HttpPost(apiPath + "ws/team/photos_by_type/", entity);
        return executeRequest(request, new BasicResponseHandler<TeamPhotosByTypeResult>(dataParser, TeamPhotosByTypeResult.class));
    }

    /**
     * Retrieves photos of a specified type for the specified team.
     *
     * @param id   - ID of the team to get photos with specified type for.
     * @param type - type of photos to be returned.
     * @return team photos.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public TeamPhotosByTypeResult getTeamPhotosByType(int id, String type) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("type", new StringBody("" + type));

        request = new HttpPost(apiPath + "ws/team/photos_by_type/", entity);
        return executeRequest(request, new BasicResponseHandler<TeamPhotosByTypeResult>(dataParser, TeamPhotosByTypeResult.class));
    }

    @Override
    public MessageResult sendMessage(MessageType messageType, String subject, String userMessage, int[] mUserID, SendToType sendToType, boolean bIsShowPhoneNumber, int selectedEventID, GroupType mGroupType, String mTeamIDs) throws IOException, S2SException {
        String groupsString = buildGroupsString(mUserID);
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // Spaces in type, subject, text and send_to are replaced with the literal "%20" before
        // going into the multipart body. Example: "see you" is sent as "see%20you". Other
        // characters are left unchanged.
        entity.addPart("type", new StringBody("" + messageType.toString().toLowerCase().replaceAll(" ", "%20")));
        // subject is only sent for EMAIL. For that type it must be non-null because replaceAll is
        // called on it. userMessage must be non-null for every type.
        if (messageType == MessageType.EMAIL) {
            entity.addPart("subject", new StringBody("" + subject.replaceAll(" ", "%20")));
        }
        entity.addPart("text", new StringBody("" + userMessage.replaceAll(" ", "%20")));
        // A null mTeamIDs sends source as an empty string rather than leaving the part out.
        entity.addPart("source", new StringBody(mTeamIDs == null ? "" : mTeamIDs));
        entity.addPart("send_to", new StringBody("" + sendToType.toString().toLowerCase().replaceAll(" ", "%20")));
        entity.addPart("group", new StringBody("" + groupsString));
        // MATCH and SESSION send the selected ID as event_id, and TEAM sends it as team_id. Any
        // other group type, or null, sends no ID at all.
        if (mGroupType == GroupType.MATCH) {
            entity.addPart("event_id", new StringBody("" + selectedEventID));
        } else if (mGroupType == GroupType.SESSION) {
            entity.addPart("event_id", new StringBody("" + selectedEventID));
        } else if (mGroupType == GroupType.TEAM) {
            entity.addPart("team_id", new StringBody("" + selectedEventID));
        }
        request = new HttpPost(apiPath + "ws/messages/send/", entity);
        return executeRequest(request, new BasicResponseHandler<MessageResult>(dataParser, MessageResult.class));
    }

    @Override
    public UserNumberEntity sendMessage(MessageType messageType, String subject, String userMessage, int mUserID[], SendToType sendToType, int selectedEventID, GroupType mGroupType, boolean bIsShowNumber) throws IOException, S2SException {
        String groupsString = buildGroupsString(mUserID);
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("type", new StringBody("" + messageType.toString().toLowerCase().replaceAll(" ", "%20")));
        // return_numbers is "1" or "0", taken from bIsShowNumber. This overload never sends a
        // subject, even for EMAIL.
        entity.addPart("return_numbers", new StringBody(bIsShowNumber ? "1" : "0"));
        entity.addPart("text", new StringBody("" + userMessage.replaceAll(" ", "%20")));
        entity.addPart("send_to", new StringBody("" + sendToType.toString().toLowerCase().replaceAll(" ", "%20")));
        entity.addPart("group", new StringBody("" + groupsString));
        if (mGroupType == GroupType.MATCH) {
            entity.addPart("event_id", new StringBody("" + selectedEventID));
        } else if (mGroupType == GroupType.SESSION) {
            entity.addPart("event_id", new StringBody("" + selectedEventID));
        } else if (mGroupType == GroupType.TEAM) {
            entity.addPart("team_id", new StringBody("" + selectedEventID));
        }
        request = new HttpPost(apiPath + "ws/messages/send/", entity);
        return executeRequest(request, new BasicResponseHandler<UserNumberEntity>(dataParser, UserNumberEntity.class));
    }


    /**
     * Builds a JSON array from the IDs in array order. Example: {4, 9} gives "[4,9]", and an empty
     * array gives "[]". A null array throws NullPointerException.
     */
    private String buildGroupsString(int[] mUserID) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mUserID.length; i++) {
            jsonArray.put(mUserID[i]);
        }
        return jsonArray.toString();
    }

    /**
     * Same as the int overload, but values become JSON strings. Example: {"a","b"} gives
     * ["a","b"].
     */
    private String buildGroupsString(String[] mUserID) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mUserID.length; i++) {
            jsonArray.put(mUserID[i]);
        }
        return jsonArray.toString();
    }


    /**
     * Joins IDs as repeated query pairs separated by "&", with no trailing "&". Example: {3, 5}
     * gives "team_ids[]=3&team_ids[]=5". An empty array gives "".
     */
    private String buildTeamString(int[] mTeamIDs) {
        String groups = "";
        for (int i = 0; i < mTeamIDs.length; i++) {
            groups += "team_ids[]=" + mTeamIDs[i];
            if (i != mTeamIDs.length - 1)
                groups += "&";
        }
        return groups;
    }


    /**
     * Concatenates index/value pairs with no separator. Example: {2, 1} gives "[0]=2[1]=1". An
     * empty array gives "".
     */
    private String buildScoreString(int[] mScoreID) {
        String groups = "";
        for (int i = 0; i < mScoreID.length; i++) {
            groups += "[" + i + "]=" + mScoreID[i];
        }
        return groups;
    }


    /**
     * Starts matchV1.
     *
     * @param id - match ID.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public Match startMatch(String id) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));

        entity.addPart("id", new StringBody(id));

        request = new HttpPost(apiPath + "ws/match/start/", entity);
        return executeRequest(request, new BasicResponseHandler<Match>(dataParser, Match.class));
    }

    /**
     * Starts matchV2.
     *
     * @param id - match ID.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public Match startMatchV2(String id, String period) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));

        entity.addPart("id", new StringBody(id));
        entity.addPart("period", new StringBody(period));

        request = new HttpPost(apiPath + "ws/match-report/start-period/", entity);
        return executeRequest(request, new BasicResponseHandler<Match>(dataParser, Match.class));
    }

    /**
     * Ends match and performs necessary actions on server.
     *
     * @param id - match ID.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse matchEnd(String id) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));

        entity.addPart("id", new StringBody(id));

        request = new HttpPost(apiPath + "ws/match-report/end-match/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Updates the period scores of match.
     *
     * @param id            - match ID.
     * @param own           - period scores for own team.
     * @param opponent      - period scores for opponent team.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse matchScoreUpdateV2(String id, List<Integer> own, List<Integer> opponent) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(id));

        // Scores are sent per period, with indexes following list order. Example: own [1, 0] and
        // opponent [2] send own[0]=1, own[1]=0 and opponent[0]=2. The two lists may differ in
        // length, and empty lists send no parts.
        for (int i = 0; i < own.size(); i++) {
            entity.addPart("own" + "[" + i + "]=", new StringBody("" + String.valueOf(own.get(i))));
        }
        for (int i = 0; i < opponent.size(); i++) {
            entity.addPart("opponent" + "[" + i + "]=", new StringBody("" + String.valueOf(opponent.get(i))));
        }

        request = new HttpPost(apiPath + "ws/match/update-period-score/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Registers a player substitution for a match.
     *
     * @param id            - match ID.
     * @param playerIn      - players coming in; the first one is sent.
     * @param playerOut     - players going out; the first one is sent.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse playerInOutV2(String id, int half, String time, List<String> playerIn, List<String> playerOut) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(id));
        entity.addPart("period", new StringBody("" + half));
        entity.addPart("time", new StringBody("" + time));
        // Only the first entry of each list is sent, and any further entries are ignored. An empty
        // list throws IndexOutOfBoundsException before anything is sent.
        entity.addPart("in", new StringBody("" + playerIn.get(0)));
        entity.addPart("out", new StringBody("" + playerOut.get(0)));
        request = new HttpPost(apiPath + "ws/match-report/player-in-out/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Updates score for the specified half-time of match.
     *
     * @param id            - match ID.
     * @param own           - half-time score for own team.
     * @param opponent      - half-time score for opponent team.
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse updateHalfTimeResult(String id, String own, String opponent) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody("" + id));
        entity.addPart("opponent", new StringBody("" + opponent));
        entity.addPart("own", new StringBody("" + own));
        request = new HttpPost(apiPath + "ws/match/update_half_time_score/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * Updates the user's license.
     *
     * @param currency          - Currency value.
     * @param price             - License price value.
     * @param packageName       - Purchase package name.
     * @param subscriptionId    - Subscription ID.
     * @param subscriptionToken - Acquired licence token.
     * @param key
     * @return a base, where there are: success - whether action was executed successfully; errorMessage - a message that contains error description if it has occurred
     * during the execution, otherwise it's null.
     * @throws java.io.IOException if an error occurs communicating to the server.
     * @throws S2SException        if an exception status code was returned by the server.
     */
    @Override
    public BaseResponse updateUserLicense(String currency, String price, String packageName, String subscriptionId, String subscriptionToken, int validate, int debug, String key) throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // The price is passed through Utils.removeCurrencySymbol before sending. The currency is
        // sent separately, unchanged.
        entity.addPart("price", new StringBody(Utils.removeCurrencySymbol(price)));
        entity.addPart("currency", new StringBody("" + currency));
        entity.addPart("packageName", new StringBody("" + packageName));
        entity.addPart("subscriptionId", new StringBody("" + subscriptionId));
        entity.addPart("subscriptionToken", new StringBody("" + subscriptionToken));
        entity.addPart("key", new StringBody("" + key));
        request = new HttpPost(apiPath + "ws/user/update_license/", entity);

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public MessageList getMessageList(String mToUserID, int pageno, int pageSize) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // Paging is passed through unchanged. The server decides how page_no and page_size are
        // counted.
        entity.addPart("page_no", new StringBody("" + pageno));
        entity.addPart("page_size", new StringBody("" + pageSize));
        entity.addPart("to_user_id", new StringBody("" + mToUserID));
        request = new HttpPost(apiPath + "ws/messages/list/", entity);
        return executeRequest(request, new BasicResponseHandler<MessageList>(dataParser, MessageList.class));
    }

    @Override
    public MessageEntity[] getMessageUserList(int mTeamID) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // A team ID of 0 sends no team filter at all. Any other value is sent as a single
        // team_ids[]= part.
        if (mTeamID != 0) {
            entity.addPart("team_ids[]=", new StringBody("" + mTeamID));
        }
        request = new HttpPost(apiPath + "ws/messages/users/", entity);
        return executeRequest(request, new BasicResponseHandler<MessageEntity[]>(dataParser, MessageEntity[].class));
    }

    @Override
    public MessageList sendMessages(String mMessageContent, String mToUserID, FileBody mMessageFile, SendHtmlMessage activityType, String mEventType, String mEventId) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("to_user_id", new StringBody(mToUserID));
        entity.addPart("add_event_content", new StringBody("" + mEventType));
        entity.addPart("event_type", new StringBody("" + activityType));
        entity.addPart("device_type_id", new StringBody("" + mDevice_TYPE_ID));
        entity.addPart("event_id", new StringBody("" + mEventId));
        // The file and content parts are each optional. A null file or null content simply leaves
        // that part out. Other fields go out even when null.
        if (mMessageFile != null) {
            entity.addPart("imessage_file", mMessageFile);
        }
        if (mMessageContent != null) {
            entity.addPart("content", new StringBody("" + mMessageContent));
        }
        request = new HttpPost(apiPath + "ws/messages/save/", entity);
        return executeRequest(request, new BasicResponseHandler<MessageList>(dataParser, MessageList.class));


    }

    @Override
    public BaseResponse sendGroupMessages(String mMessageContent, FileBody mMessageFile, SendHtmlMessage activityType, String mEventType, String mEventId, String mGroupId) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("to_groups", new StringBody(mGroupId));
        if (mMessageContent != null) {
            entity.addPart("content", new StringBody("" + mMessageContent));
        }
        entity.addPart("add_event_content", new StringBody("" + mEventType));
        entity.addPart("event_type", new StringBody("" + activityType));
        entity.addPart("device_type_id", new StringBody("" + mDevice_TYPE_ID));
        // message_type is fixed to "imessage" for group messages, unlike the per-user save call,
        // which sends none.
        entity.addPart("message_type", new StringBody("imessage"));
        entity.addPart("event_id", new StringBody("" + mEventId));
        if (mMessageFile != null) {
            entity.addPart("imessage_file", mMessageFile);
        }

        request = new HttpPost(apiPath + "ws/messages/send_group_message/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BellaTor[] getBellaTor() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/messages/groups_list/", entity);
        return executeRequest(request, new BasicResponseHandler<BellaTor[]>(dataParser, BellaTor[].class));
    }


    /**
     * getGroupMember, getTeamGroup, getOwnCreateGroup, getIndividualMemberList(String, String[])
     * and getDepartmentList(String) all post the same group_type field to the same group_factory
     * endpoint. Only the class the response is parsed into differs, so callers must pick the
     * method whose result type matches the group type they pass.
     */
    @Override
    public BellaTor[] getGroupMember(String mGroupNumber) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("group_type", new StringBody(mGroupNumber));
        request = new HttpPost(apiPath + "ws/messages/group_factory/", entity);
        return executeRequest(request, new BasicResponseHandler<BellaTor[]>(dataParser, BellaTor[].class));
    }

    @Override
    public IMTeam getTeamGroup(String mGroupNUmber) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("group_type", new StringBody(mGroupNUmber));
        request = new HttpPost(apiPath + "ws/messages/group_factory/", entity);
        return executeRequest(request, new BasicResponseHandler<IMTeam>(dataParser, IMTeam.class));
    }

    @Override
    public IMOwnCreatedGroupList[] getOwnCreateGroup(String mGroupNumber) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("group_type", new StringBody(mGroupNumber));
        request = new HttpPost(apiPath + "ws/messages/group_factory/", entity);
        return executeRequest(request, new BasicResponseHandler<IMOwnCreatedGroupList[]>(dataParser, IMOwnCreatedGroupList[].class));
    }

    @Override
    public IMIndividualMemberList[] getIndividualMemberList(String mGroupNumber, String[] mChildId) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("group_type", new StringBody(mGroupNumber));
        request = new HttpPost(apiPath + "ws/messages/group_factory/", entity);
        return executeRequest(request, new BasicResponseHandler<IMIndividualMemberList[]>(dataParser, IMIndividualMemberList[].class));
    }


    @Override
    public IMTeamMemberList[] getTeamMember(String mTeamId, String mEventId, SendHtmlMessage eventType) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // event_id and event_type are sent only when eventType is not DEFAULT. eventType must be
        // non-null because equals is called on it.
        if (!eventType.equals(SendHtmlMessage.DEFAULT)) {

            entity.addPart("event_id", new StringBody(mEventId));
            entity.addPart("event_type", new StringBody("" + eventType));
        }
        entity.addPart("team_id", new StringBody(mTeamId));
        request = new HttpPost(apiPath + "ws/messages/team_member_type_selection/", entity);
        return executeRequest(request, new BasicResponseHandler<IMTeamMemberList[]>(dataParser, IMTeamMemberList[].class));
    }

    @Override
    public BaseResponse updateUserDeviceToken(String mDeviceToken) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // The push token is sent under the field name device_id.
        entity.addPart("device_id", new StringBody(mDeviceToken));
        request = new HttpPost(apiPath + "ws/user/update_device_id/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public UserNotSetParticipiantLIst getUserNotSetParticipaiantsStatus(String activityId, AreYouComingActivity.USERTYPE mUSERTYPE, String mUrl) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(activityId));
        // PLAYER maps to "players". Every other user type, including null-safe equals on a
        // different value, maps to "coaches". mUSERTYPE itself must be non-null.
        entity.addPart("user_type", new StringBody(mUSERTYPE.equals(AreYouComingActivity.USERTYPE.PLAYER) ? "players" : "coaches"));
        // mUrl is appended to apiPath, so it must be a relative method path in the same form as
        // the fixed paths used elsewhere (no leading host).
        request = new HttpPost(apiPath + mUrl, entity);
        return executeRequest(request, new BasicResponseHandler<UserNotSetParticipiantLIst>(dataParser, UserNotSetParticipiantLIst.class));
    }

    @Override
    public BaseResponse setUserNotSetParticipaiantsStatus(String id, JSONArray userId, AreYouComingActivity.USERTYPE mUserTYep, String methodName) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(id));
        entity.addPart("user_type", new StringBody(mUserTYep == AreYouComingActivity.USERTYPE.PLAYER ? "players" : "coaches"));
        // One user_ids[] part is added per array entry, in array order. An empty array sends only
        // id, user_type and the session key.
        for (int i = 0, size = userId.length(); i < size; i++) {
            entity.addPart("user_ids[]", new StringBody("" + userId.optString(i)));
        }
        request = new HttpPost(apiPath + methodName, entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }


    @Override
    public NotificationsList getNotificationList() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/notifications/get_list/", entity);
        return executeRequest(request, new BasicResponseHandler<NotificationsList>(dataParser, NotificationsList.class));
    }

    @Override
    public DepartmentInOrgnizationMainGroupList[] getDepartmentList(String mGroupType) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("group_type", new StringBody(mGroupType));
        request = new HttpPost(apiPath + "ws/messages/group_factory/", entity);
        return executeRequest(request, new BasicResponseHandler<DepartmentInOrgnizationMainGroupList[]>(dataParser, DepartmentInOrgnizationMainGroupList[].class));
    }

    @Override
    public NotificationCounts getNotificationCounts() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/activity/get_activity_total_counter/", entity);
        return executeRequest(request, new BasicResponseHandler<NotificationCounts>(dataParser, NotificationCounts.class));
    }

    @Override
    public BaseResponse resetNotificationCount() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/activity/reset_activity_counter/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public NotificationListEntitiy[] getPushList() throws IOException, S2SException {

        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/activity/get_push_list/", entity);
        return executeRequest(request, new BasicResponseHandler<NotificationListEntitiy[]>(dataParser, NotificationListEntitiy[].class));

    }

    @Override
    public ActivityComment[] getCommentList(String mEventType, String mId) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("event_type", new StringBody("" + mEventType));
        entity.addPart("event_id", new StringBody("" + mId));
        request = new HttpPost(apiPath + "ws/comments/list/", entity);
        return executeRequest(request, new BasicResponseHandler<ActivityComment[]>(dataParser, ActivityComment[].class));
    }

    @Override
    public BaseResponse addCommentActivity(String mEventType, String mId,  String comment, String skey) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("event_type", new StringBody(mEventType));
        entity.addPart("event_id", new StringBody(mId));
        entity.addPart("comment", new StringBody(comment));
        entity.addPart("skey", new StringBody(skey));
        request = new HttpPost(apiPath + "ws/comments/add/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public AddUserValidation checkUsercredentials(String mUserName, String mUserPassword) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("username", new StringBody(mUserName));
        entity.addPart("password", new StringBody(mUserPassword));
        request = new HttpPost(apiPath + "ws/user/check_credentials/", entity);
        return executeRequest(request, new BasicResponseHandler<AddUserValidation>(dataParser, AddUserValidation.class));
    }

    @Override
    public IMTeam getTeamsGroup() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/messages/own_teams/", entity);
        return executeRequest(request, new BasicResponseHandler<IMTeam>(dataParser, IMTeam.class));
    }

    @Override
    public DepartmentInOrgnizationEntity[] getDepartmentList() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/messages/club_departments/", entity);
        return executeRequest(request, new BasicResponseHandler<DepartmentInOrgnizationEntity[]>(dataParser, DepartmentInOrgnizationEntity[].class));
    }

    @Override
    public IMOwnCreatedGroupList[] getOwnRecipientGroups() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        request = new HttpPost(apiPath + "ws/messages/own_recipient_groups/", entity);
        return executeRequest(request, new BasicResponseHandler<IMOwnCreatedGroupList[]>(dataParser, IMOwnCreatedGroupList[].class));
    }

    @Override
    public IMIndividualMemberList[] getIndividualMemberList(String mGroupNumber, String mId, String mSubgroupId, String mPresanceType) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;



        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("group", new StringBody(mGroupNumber));
        // Each optional filter is sent only when non-null and non-empty. group is always sent.
        if (mId != null && mId.length() > 0) {
            entity.addPart("id", new StringBody(mId));
        }
        if (mPresanceType != null && mPresanceType.length() > 0) {
            entity.addPart("presence", new StringBody(mPresanceType));
        }
        if (mSubgroupId != null && mSubgroupId.length() > 0) {
            entity.addPart("subgroup", new StringBody(mSubgroupId));
        }
        request = new HttpPost(apiPath + "ws/messages/list_group_members/", entity);


        return executeRequest(request, new BasicResponseHandler<IMIndividualMemberList[]>(dataParser, IMIndividualMemberList[].class));
    }

    /**
     * This overload builds an OkHttp multipart form rather than a MultipartEntity. groups and
     * recipients must be non-null because they are iterated directly. Empty arrays simply add no
     * to_groups[] or recipients[] parts. Each repeated "[]" key carries one value, in array order.
     */
    @Override
    public MessageList sendMessage(MessageType messageType, String recipients[], String groups[], String subject, String userMessage, int selectedEventID, GroupType mGroupType, int sendToMembers, int sendToParent, String mLinkName, String mLinkUrl, String messageByTeam, int bIsShowPhoneNumber, FileBody mMessageFile) throws IOException, S2SException {

        // The form uses OkHttp's multipart FORM type. Fields are added in the order written, which
        // is the order they appear in the body.
        MultipartBody.Builder entity = new MultipartBody.Builder().setType(MultipartBody.FORM);
        entity.addFormDataPart("session_key", userSession.getToken());
        if (messageType == MessageType.EMAIL) {
            entity.addFormDataPart("type", "email");
        } else if (messageType == MessageType.SMS) {
            entity.addFormDataPart("type", "sms");
        } else {
            entity.addFormDataPart("type", "imessage");
        }
        // respond_with_message is "1" only for INSTANCE_MESSAGES. The type field above falls back
        // to "imessage" for every message type other than EMAIL and SMS, so these two fields can
        // disagree for other types.
        entity.addFormDataPart("respond_with_message", messageType == MessageType.INSTANCE_MESSAGES ? "1" : "0");
        entity.addFormDataPart("subject", "" + subject);
        entity.addFormDataPart("to_parents", "" + sendToParent);
        entity.addFormDataPart("to_members", "" + sendToMembers);
        entity.addFormDataPart("link_url", "" + mLinkName);
        // For-each on groups throws NullPointerException when groups is null. The same applies to
        // recipients below.
        for (String group : groups) {
            entity.addFormDataPart("to_groups[]", group);
        }
        for (String recipient : recipients) {
            entity.addFormDataPart("recipients[]", "" + recipient);
        }
        if (messageByTeam != null && messageByTeam.length() > 0) {
            entity.addFormDataPart("source", "" + messageByTeam);
        }
        entity.addFormDataPart("return_numbers", "" + bIsShowPhoneNumber);

        // Mapping: SESSION sends "TRAINING" and MATCH sends "MATCH". TEAM sends no event_type part
        // at all. Any other non-null group type sends "OTHER_ACTIVITY", and a null group type
        // sends nothing. event_id is still added below in every case, so it goes out even when
        // event_type is absent.
        if (mGroupType != null) {
            if (mGroupType == GroupType.SESSION) {
                entity.addFormDataPart("event_type", "TRAINING");
            } else if (mGroupType == GroupType.MATCH) {
                entity.addFormDataPart("event_type", "MATCH");
            } else if (mGroupType == GroupType.TEAM) {
            } else {
                entity.addFormDataPart("event_type", "OTHER_ACTIVITY");
            }
        }

        if (mMessageFile != null) {
            // The file is attached under "file" with its own file name. It is always declared as
            // image/jpeg, whatever the file actually contains.
            entity.addFormDataPart("file", mMessageFile.getFilename(), RequestBody.create(MediaType.parse("image/jpeg"), mMessageFile.getFile()));
        }
        if (userMessage != null) {
            entity.addFormDataPart("text", "" + userMessage);
        }
        entity.addFormDataPart("event_id", "" + selectedEventID);

        // This call does not go through executeRequest or the shared request executor. The URL is
        // built from the host's schema and name plus a fixed path, so apiPath is not applied here.
        // Changing apiPath will not move this endpoint, but setHost or a new instance will.
        Request requestClient = new Request.Builder()
                .url(host.getSchema() + "://" + host.getHost() + "/ws/messages/send-message/")
                .post(entity.build())
                .build();

        // A new OkHttpClient is made for each call. string() reads the whole body and closes it.
        // Gson then parses that text whatever the HTTP status code, so the response handlers used
        // by the other calls play no part here. A body that is not valid JSON surfaces as a Gson
        // parse exception rather than as S2SException.
        Response response = new OkHttpClient().newCall(requestClient).execute();
        String json = response.body().string();
        return (new Gson()).fromJson(json, MessageList.class);
    }


    @Override
    public String[] getMessageNumber(MessageType messageType, String recipients[], String groups[], String subject, String userMessage, int selectedEventID, GroupType mGroupType, int sendToMembers, int sendToParent, String mLinkName, String mLinkUrl, String messageByTeam, int bIsShowPhoneNumber, FileBody mMessageFile) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("to_parents", new StringBody("" + sendToParent));
        entity.addPart("to_members", new StringBody("" + sendToMembers));
        for (String recipient : recipients) {
            entity.addPart("recipients[]", new StringBody("" + recipient));
        }
        if (messageByTeam != null && messageByTeam.length() > 0) {
            entity.addPart("source", new StringBody("" + messageByTeam));
        }
        // return_numbers is sent as the int value as given, not normalised to "0" or "1".
        entity.addPart("return_numbers", new StringBody("" + bIsShowPhoneNumber));
        request = new HttpPost(apiPath + "ws/messages/get-phone-numbers/", entity);
        return executeRequest(request, new BasicResponseHandler<String[]>(dataParser, String[].class));
    }

    @Override
    @Deprecated
    public CheckVersionDataBaseResponse checkVersionResponse(String version, String mLanguageCode) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("device_type_id", new StringBody("" + mDevice_TYPE_ID));
        entity.addPart("version", new StringBody("AndroidPhone"));
        entity.addPart("lang_code", new StringBody(mLanguageCode));
        entity.addPart("app_type",new StringBody("all"));
        // Execute request.
        request = new HttpPost(apiPath + "ws/auth/check_apk_ver/", entity);
        return executeRequest(request, new BasicResponseHandler<CheckVersionDataBaseResponse>(dataParser, CheckVersionDataBaseResponse.class));
    }

    @Override
    public BaseResponse updateGoalKeeper(ArrayList<String> ids, String event_id) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(event_id));
        // One gk[] part is added per ID, in list order. An empty list sends only id and the
        // session key.
        for (String item : ids) {
            entity.addPart("gk[]", new StringBody("" + item));
        }
        request = new HttpPost(apiPath + "ws/session/set_gks/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public BirthdayUser[] getBirthdayMemberList() throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // This requires a logged-in user in the session, since getLoginUser().getId() is read
        // without a null check.
        entity.addPart("user_id", new StringBody("" + userSession.getLoginUser().getId()));
        request = new HttpPost(apiPath + "ws/members/happy_bday/", entity);
        return executeRequest(request, new BasicResponseHandler<BirthdayUser[]>(dataParser, BirthdayUser[].class));
    }

    /**
     * event_type follows the activity type: TRAINING_SESSION sends "TRAINING", MATCH sends
     * "MATCH", NOTE sends "OTHER_ACTIVITY". Any other type sends no event_type part. users must be
     * non-null, and each user must have a non-null participation.
     */
    @Override
    public BaseResponse updateParticipantStatus(String eventId, ActivityType activityType, List<User> users) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        entity.addPart("id", new StringBody(eventId));

        // Activity types other than the three mapped here send no event_type part.
        if (activityType == ActivityType.TRAINING_SESSION) {
            entity.addPart("event_type", new StringBody("TRAINING"));
        } else if (activityType == ActivityType.MATCH) {
            entity.addPart("event_type", new StringBody("MATCH"));
        } else if (activityType == ActivityType.NOTE) {
            entity.addPart("event_type", new StringBody("OTHER_ACTIVITY"));
        }
        // Only the dash, Y and N presence types are sent. Users with any other presence type are
        // left out of the request. Example: user 42 marked Y adds key players[42]= with value "Y".
        for (User user : users) {
            if (user.getParticipation().getPresentType() == Participation.PresentType.dash) {
                entity.addPart("players[" + user.getId() + "]=", new StringBody("-"));
            } else if (user.getParticipation().getPresentType() == Participation.PresentType.Y) {
                entity.addPart("players[" + user.getId() + "]=", new StringBody("Y"));
            } else if (user.getParticipation().getPresentType() == Participation.PresentType.N) {
                entity.addPart("players[" + user.getId() + "]=", new StringBody("N"));
            }
        }
        request = new HttpPost(apiPath + "ws/participation/register_presence_for_event/", entity);
        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * session_id, name, date, time, pitch_id, location, field_size, note and hidden_note must be
     * non-null, and mSelectedPractice must be non-null too. Per-practice values come from each
     * PracticeEntity in mSelectedPractice.
     */
    @Override
    public BaseResponse saveTrainingSession(String session_id,
                                            String name,
                                            String date,
                                            ArrayList<String> teamsId,
                                            String time,

                                            String pitch_id,
                                            String location,
                                            String field_size,
                                            int responsible_user_id,

                                            int practice_id,
                                            int skill_id,
                                            String duration,
                                            int for_player,

                                            int for_goalkeeper,
                                            String comments,
                                            ArrayList<PracticeEntity> mSelectedPractice,
                                            String note, String hidden_note
    ) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;

        // Build the list of the properties which are required to be passed with the request.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // An empty session_id leaves the id part out. A non-empty value is sent as given.
        if (session_id.length() > 0) {
            entity.addPart("id", new StringBody(session_id));
        }
        entity.addPart("name", new StringBody(name));
        entity.addPart("date", new StringBody(date));
        entity.addPart("time", new StringBody(time));
        entity.addPart("pitch_id", new StringBody(pitch_id));
        // location is sent only when pitch_id is non-empty. pitch_id itself is always sent, even
        // when empty.
        if (pitch_id.length() > 0) {
            entity.addPart("location", new StringBody(location));
        }
        if (note.length() > 0) {
            entity.addPart("open_comments", new StringBody(note));
        }
        if (hidden_note.length() > 0) {
            entity.addPart("hidden_comments", new StringBody(hidden_note));
        }
        entity.addPart("field_size", new StringBody(field_size));
        entity.addPart("responsible_user_id", new StringBody("" + responsible_user_id));
        // Each practice contributes five indexed parts sharing the same index. Example: the second
        // practice yields practices[1][skill_id]=, practices[1][duration]= and so on. skill_id is
        // taken from getSub_skill_id().
        for (int i = 0; i < mSelectedPractice.size(); i++) {
            entity.addPart("practices[" + i + "][skill_id]=", new StringBody("" + mSelectedPractice.get(i).getSub_skill_id()));
            entity.addPart("practices[" + i + "][duration]=", new StringBody("" + mSelectedPractice.get(i).getDuration()));
            entity.addPart("practices[" + i + "][for_player]=", new StringBody("" + mSelectedPractice.get(i).getFor_player()));
            entity.addPart("practices[" + i + "][for_goalkeeper]=", new StringBody("" + mSelectedPractice.get(i).getFor_goalkeeper()));
            // A null or empty practice comment is sent as an empty string, so the comments part is
            // present for every practice.
            entity.addPart("practices[" + i + "][comments]=", new StringBody(mSelectedPractice.get(i).getComments() == null || mSelectedPractice.get(i).getComments().length() <= 0 ? "" : mSelectedPractice.get(i).getComments()));
        }
        // Teams are indexed in list order. A null or empty list sends no team parts.
        if (teamsId != null && teamsId.size() > 0) {
            for (int i = 0; i < teamsId.size(); i++) {
                entity.addPart("teams[" + i + "]=", new StringBody("" + teamsId.get(i)));
            }
        }
        request = new HttpPost(apiPath + "ws/session/save/", entity);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);

        String entityContentAsString = out.toString();

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    /**
     * start_date, end_date, start_time, end_time, note, hidden_note, type, location and title must
     * be non-null. length(), equals() or a direct StringBody is applied to them. An empty string
     * means the optional part is left out.
     */
    @Override
    public BaseResponse saveNote(int id, String type, String location, String start_date, String end_date, String start_time, String end_time, String title, String description, int responsible_user_id, int register_participants, ArrayList<String> teamsId, int show_in_clubs_calendar, String note, String hidden_note, int create_news_article) throws IOException, S2SException {
        HttpPost request;
        MultipartEntity entity;
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("session_key", new StringBody(userSession.getToken()));
        // An id of 0 or -1 leaves the id part out. Any other value, including other negatives, is
        // sent.
        if (  id != 0  && id != -1 ) {
            entity.addPart("id", new StringBody("" + id));
        }
        entity.addPart("type", new StringBody(type));
        entity.addPart("location", new StringBody(location));
        entity.addPart("start_date", new StringBody(start_date));
        // end_date is sent only when end_time is also non-empty. An end date given without an end
        // time is dropped from the request.
        if (end_date.length() > 0 && end_time.length() > 0) {
            entity.addPart("end_date", new StringBody(end_date.length() > 0 ? end_date : ""));
        }
        if (start_time.length() > 0) {
            entity.addPart("start_time", new StringBody(start_time));
        }
        if (note.length() > 0) {
            entity.addPart("open_comments", new StringBody(note));
        }
        if (hidden_note.length() > 0) {
            entity.addPart("hidden_comments", new StringBody(hidden_note));
        }
        if (end_time.length() > 0) {
            // Seconds are appended to the end time. Example: "18:30" is sent as "18:30:00".
            // start_time above is sent exactly as given, with no suffix added.
            entity.addPart("end_time", new StringBody(end_time.length() > 0 ? end_time + ":00" : ""));
        }
        entity.addPart("responsible_user_id", new StringBody("" + responsible_user_id));
        entity.addPart("title", new StringBody(title));
        entity.addPart("description", new StringBody("" + description));
        entity.addPart("register_participants", new StringBody("" + register_participants));
        entity.addPart("show_in_clubs_calendar", new StringBody("" + show_in_clubs_calendar));
        entity.addPart("create_news_article", new StringBody("" + create_news_article));

        // Team parts are sent only when type is exactly "TEAM" (case-sensitive) and the list is
        // non-empty. For any other type the teams list is ignored. Keys are indexed in list order,
        // e.g. teams[0]=, teams[1]=.
        if (teamsId != null && teamsId.size() > 0 && type.equals("TEAM")) {
            for (int i = 0; i < teamsId.size(); i++) {
                entity.addPart("teams[" + i + "]=", new StringBody("" + teamsId.get(i)));
            }
        }
        request = new HttpPost(apiPath + "ws/other-activity/save/", entity);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);

        String entityContentAsString = out.toString();

        return executeRequest(request, new BasicResponseHandler<BaseResponse>(dataParser, BaseResponse.class));
    }

    @Override
    public Integer setSessionGoalkeeper(int sessionId, int goalKeeper) {

        return null;
    }


    /**
     * ResponseHandler implementation that handles result by building a bitmap based on the input stream.
     */
    private static class BitmapResponseHandler implements ResponseHandler<Bitmap> {

        /**
         * The handler closes the response stream itself after decoding, so callers receive only
         * the bitmap and hold no stream.
         */
        @Override
        public Bitmap handleResponse(HttpResponse response) throws IOException, S2SException {

            InputStream stream = response.getEntity().getContent();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // The stream is closed once decoding has returned, whether or not a bitmap was
            // produced.
            stream.close();
            return bitmap;
        }
    }


    /**
     * ResponseHandler implementation that handles result by returning the input stream.
     */
    private static class InputStreamResponseHandler implements ResponseHandler<InputStream> {

        /**
         * The open entity stream is handed back as is. The caller owns it and must close it once
         * read.
         */
        @Override
        public InputStream handleResponse(HttpResponse response) throws IOException, S2SException {

            return response.getEntity().getContent();
        }
    }

}
