/*
 * Declares the query strings the client can request from the API. Each method has no body and
 * carries its template in a UriFormat annotation instead. MethodParamsBuilderFactory backs the
 * interface with a dynamic proxy whose handler fills each %s with the call's arguments in
 * declaration order and URL-encodes the ones placed right after '='. It then prefixes the API path
 * and appends os, lang, ccode and, when authRequired is true, the session token. Each method
 * returns the finished URL as a string and sends nothing.
 */
package com.s2s.fm.resturlbuilder;

public interface MethodParamsBuilder {

    /**
     * Has no authRequired, so it takes the default false and no token is appended. Username and
     * password are URL-encoded because each placeholder follows '='.
     */
    @UriFormat(format = "?method=login&username=%s&password=%s")
    String login(String username, String password);

    @UriFormat(authRequired = true, format = "?method=logout")
    String logout();

    /**
     * Sets authRequired to false explicitly, the same as the default, so this call works before
     * any token exists.
     */
    @UriFormat(authRequired = false, format = "?method=countries.getSponsors")
    String sponsors();

    /**
     * Int arguments become decimal text when formatted, so teamId 42 yields id=42.
     */
    @UriFormat(authRequired = true, format = "?method=team.getMembers&id=%s")
    String getMembers(final int teamId);

    @UriFormat(authRequired = true, format = "?method=session.getInfo&id=%s")
    String getSessionInfo(int id);

    @UriFormat(authRequired = true, format = "?method=match.getInfo&id=%s")
    String getMatchInfo(int id);

    @UriFormat(authRequired = true, format = "?method=note.getInfo&id=%s")
    String getNoteInfo(int id);

    @UriFormat(authRequired = true, format = "?method=photo.getInfo&id=%s&skey=%s")
    String getPhotoInfo(String id, String skey);

    @UriFormat(authRequired = true, format = "?method=news.getInfo&id=%s&skey=%s")
    String getNewsInfo(String id, String skey);

    @UriFormat(authRequired = true, format = "?method=session.getPhotos&id=%s")
    String getSessionPhotos(int id);

    @UriFormat(authRequired = true, format = "?method=match.getPhotos&id=%s")
    String getMatchPhotos(String id);

    @UriFormat(authRequired = true, format = "?method=user.getInfo&id=%s")
    String getUserInfo(int userId);

    @UriFormat(authRequired = true, format = "?method=team.getPhotosByType&id=%s&type=%s")
    String getTeamPhotosByType(int teamId, String type);

    /**
     * Overload of the two-argument form that also adds a year key. Java chooses between the two by
     * argument count.
     */
    @UriFormat(authRequired = true, format = "?method=team.getPhotosByType&id=%s&type=%s&year=%s")
    String getTeamPhotosByType(int teamId, String type, int year);

    @UriFormat(authRequired = true, format = "?method=team.getLastPhotos&id=%s")
    String getTeamLastPhotos(int teamId);

    @UriFormat(authRequired = true, format = "?method=news.addComment&article_id=%s&comment=%s&skey=%s")
    String getAddComment(String articleId, String comment, String key);

    /**
     * Placeholders are matched by position, not by parameter name, so role fills the pb key.
     */
    @UriFormat(authRequired = true, format = "?method=news.getTeamNews&team_id=%s&pb=%s")
    String getTeamNews(int teamId, String role);

    @UriFormat(authRequired = true, format = "?method=match.updateHalfTimeScore&id=%s&own=%s&opponent=%s")
    String updateMatchHalfResult(String id, String owngoal, String oppgoal);

    @UriFormat(authRequired = true, format = "?method=user.loadTeams&user_id=%s")
    String loadTeams(String userId);

    @UriFormat(authRequired = true, format = "?method=user.getSMSQuota")
    String smsQuota();

    @UriFormat(authRequired = true, format = "?method=club.getBasicInfo")
    String getBasicInfo();

    /**
     * The five placeholders take the five arguments in order, so reasonId fills reason_id and
     * checked fills checked.
     */
    @UriFormat(authRequired = true, format = "?method=note.setParticipationStatus&id=%s&present=%s&user_id=%s&reason_id=%s&checked=%s")
    String setNoteParticipationStatus(int id,
                                      String present,
                                      int userId,
                                      int reasonId,
                                      int checked);

    @UriFormat(authRequired = true, format = "?method=logbook.getEventReport&event=%s&event_id=%s&user_id=%s")
    String getEventInfo(String eventType, String eventId, String userId);

    @UriFormat(authRequired = true, format = "?method=logbook.addEventReport&event=%s&event_id=%s&user_id=%s&intensity=%s&evaluation=%s&shape=%s&comments=%s")
    String addEventReport(String eventType, String eventId, String userId, String intensity, String evaluation, String shape, String comments);

    @UriFormat(authRequired = true, format = "?method=session.setParticipationStatus&id=%s&present=%s&user_id=%s&reason_id=%s&checked=%s")
    String setSessiomParticipationStatus(int eventId,
                                         final String presence,
                                         final int userId,
                                         final int reason,
                                         final int checked);

    /**
     * Overload that adds keeper as a sixth placeholder. The five-argument form leaves keeper out
     * of the query entirely.
     */
    @UriFormat(authRequired = true, format = "?method=session.setParticipationStatus&id=%s&present=%s&user_id=%s&reason_id=%s&checked=%s&keeper=%s")
    String setSessiomParticipationStatus(final int eventId,
                                         final String presence,
                                         final int userId,
                                         final int reason,
                                         final int checked,
                                         final String keeper);

    /**
     * The second placeholder follows "gk[]=", so its value is URL-encoded like the other values.
     */
    @UriFormat(authRequired = true, format = "?method=session.setGKs&id=%s&&gk[]=%s")
    String setSessionGoalkeeper(int eventId,
                                int goalkeeperId);

    /**
     * The template already fixes ccode=no and lang=en, and the handler still appends its own lang
     * and ccode pairs afterwards, so the final URL holds each of those keys twice.
     */
    @UriFormat(authRequired = true, format = "?method=match.setParticipationStatus&id=%s&present=%s&user_id=%s&reason_id=%s&checked=%s&ccode=no&lang=en")
    String setMatchParticipationStatus(int id,
                                       String present,
                                       int userId,
                                       int reason,
                                       int checked);

    @UriFormat(authRequired = true, format = "?method=countries.getRandomActiveAdd")
    String getRandomActiveAdd();

    /**
     * Uses the same template as getRandomActiveAdd, so both methods produce identical URLs.
     */
    @UriFormat(authRequired = true, format = "?method=countries.getRandomActiveAdd")
    String getSpecialOffer();

    /**
     * No authRequired, so this can be built without a token.
     */
    @UriFormat(format = "?method=countries.getlist")
    String countries();

    @UriFormat(authRequired = true, format = "?method=activities.getActivities&team_id=%s&nipp=%s&lipp=%s")
    String getActivities(int teamId, int nipp, int lipp);

    @UriFormat(authRequired = true, format = "?method=activities.getActivitiesForDate&date=%s&team_id=%s&nipp=%s&lipp=%s")
    String getActivitiesForDate(String date, int teamId, int nipp, int lipp);

    @UriFormat(authRequired = true, format = "?method=activities.getDatesWithActivities&team_id=%s&from=%s&to=%s&nipp=%s&lipp=%s")
    String getDatesWithActivities(int teamId, String from, String to, int nipp, int lipp);

    @UriFormat(authRequired = true, format = "?method=activities.getMatches&team_id=%s&nipp=%s&lipp=%s")
    String getMatches(int teamId, int nipp, int lipp);

    @UriFormat(authRequired = true, format = "?method=activities.getNotes&team_id=%s&nipp=%s&lipp=%s")
    String getNotes(int teamId, int nipp, int lipp);

    @UriFormat(authRequired = true, format = "?method=activities.getTrainings&team_id=%s&nipp=%s&lipp=%s")
    String getTrainings(int teamId, int nipp, int lipp);

    /**
     * Arguments fill placeholders by position, so fmList becomes text and users becomes send_to.
     * The last two placeholders follow '&', not '=', so extraParam1 and extraParam2 are inserted
     * unencoded and must already be whole key=value pairs. A null there prints as the text null.
     */
    @UriFormat(authRequired = true, format = "?method=message.send&type=%s&subject=%s&text=%s&send_to=%s&return_numbers=%s&%s&%s")
    String sendMessage(String type, String subject, String fmList, String users, int returnNumber, String extraParam1, String extraParam2);

    /**
     * No token is needed, so this can be built before login.
     */
    @UriFormat(format = "?method=password.restoreByEmail&email=%s")
    String restorePassword(String email);

    @UriFormat(authRequired = true, format = "?method=match.updateSituations&id=%s&own=%s&opponent=%s&type=%s")
    String updateSituations(String matchId, String own, String opponent, String type);

    @UriFormat(authRequired = true, format = "?method=match.updatePlayerPosition&id=%s&user_id=%s&position_id=%s")
    String updatePlyaerPosition(String matchId, String userId, String positionId);

    /**
     * The trailing placeholder follows '&' and is not encoded, so extraParam must be a ready-made
     * key=value fragment.
     */
    @UriFormat(authRequired = true, format = "?method=match.updatePlayerResults&id=%s&type=%s&own=%s&opponent=%s&%s")
    String updatePlayerResults(String matchId, String type, String own, String opponent, String extraParam);

    /**
     * As with updatePlayerResults, extraParam is inserted raw after '&'.
     */
    @UriFormat(authRequired = true, format = "?method=match.updateTimePlayed&id=%s&%s")
    String updateTimePlayed(String matchId, String extraParam);

    /**
     * validated and isDebug are ints written into the validate and debug keys, for example 1 and
     * 0.
     */
    @UriFormat(authRequired = true, format = "?method=user.updateLicense&currency=%s&price=%s&packageName=%s&subscriptionId=%s&subscriptionToken=%s&validate=%s&debug=%s")
    String updateLicense(String currency, String price, String packageName, String subscriptionId, String subscriptionToken, int validated, int isDebug);

    @UriFormat(authRequired = true, format = "?method=match.start&id=%s")
    String startMatch(String id);

}
