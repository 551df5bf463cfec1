/*
 * Declares each call the app makes to the server as one method that returns its result directly:
 * entity objects, arrays, Gson JsonObject values, a Bitmap or an InputStream. Every method except
 * setSessionGoalkeeper declares IOException and S2SException, and the latter carries a server
 * ErrorType. TokenRefreshAndRetrayFilter in this package puts a dynamic proxy in front of an
 * implementation. When a call fails with AUTHORIZATION_REQUIRED, the proxy logs in again through
 * userLogin with the session's stored credentials, passes the new Login to the session and repeats
 * the call once. If that login or the repeated call throws, the original authorization error is
 * rethrown.
 */
package com.s2s.fm.communication;

import BellaTor.IMTeam;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.gson.JsonObject;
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
import com.s2s.fm.entity.CountryRequestResult;
import com.s2s.fm.entity.DepartmentInOrgnizationMainGroupList;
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
import com.s2s.fm.entity.NoteInfoRequestResult;
import com.s2s.fm.entity.NotificationCounts;
import com.s2s.fm.entity.NotificationListEntitiy;
import com.s2s.fm.entity.NotificationsList;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.PhotoInfo;
import com.s2s.fm.entity.Role;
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
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.net.content.FileBody;
import com.s2s.fm.ui.members.Property;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Calls through the retry filter's proxy are invoked reflectively on the implementation, so a
 * method added here gets the same re-login and single repeat without extra code.
 */
public interface RestService {

	/**
	 * The retry filter calls this with the session's login, password, language and country code, a
	 * fixed deviceToken literal and an empty mUserId, and stores the returned Login in the
	 * session.
	 */
	Login userLogin(String username, String password, String deviceToken, String languageCode,String countryCode, String mUserId) throws IOException, S2SException;

	ClubBasicInfo getBasicInfo() throws IOException, S2SException ;

	MembersRequestResult getMembers(int teamId) throws IOException, S2SException;

	User getUserInfo(int userId) throws IOException, S2SException;

	/**
	 * getActivities, getMatches, getTrainings and getNotes take teamId, nipp, lipp and isChrono
	 * in the same order. All four are plain ints, so swapped arguments still compile.
	 */
	S2SActivity [] getActivities(int teamId, int nipp, int lipp, int isChrono) throws IOException, S2SException;

	/**
	 * Unlike getActivities, the Date comes first and there is no isChrono; teamId, nipp and lipp
	 * keep their relative order.
	 */
	S2SActivity [] getActivitiesForDate( Date date, int teamId, int nipp, int lipp) throws IOException, S2SException;

	/**
	 * Two overloads: a year and month, or an explicit start and end Date. Both end with nipp and
	 * lipp.
	 */
	JsonObject getDatesWithActivities(int teamId, int year, int month, int nipp, int lipp) throws IOException, S2SException;

	/**
	 * Differs from the year-and-month overload only in the Date types in second and third place,
	 * so the argument types alone choose between them.
	 */
	JsonObject getDatesWithActivities(int teamId, Date startDate, Date endDate, int nipp, int lipp) throws IOException, S2SException;

	S2SActivity [] getMatches(int teamId, int nipp, int lipp, int isChrono) throws IOException, S2SException;

	S2SActivity [] getTrainings(int teamId, int nipp, int lipp, int isChrono) throws IOException, S2SException;

	S2SActivity [] getNotes(int teamId, int nipp, int lipp, int isChrono) throws IOException, S2SException;

	/**
	 * reason_id, the match id and userId are all ints in that order; setSessionParticipationStatus
	 * uses the same order with training_id in the middle.
	 */
	BaseResponse setMatchParticipationStatus(Participation.PresentType status, int reason_id, int id, int userId) throws IOException, S2SException;
	/**
	 * Both ids travel as Strings; addCommentActivity takes the same comment and skey with an event
	 * type and id in front.
	 */
	BaseResponse addComment(String id, String comment, String skey) throws IOException,S2SException;
	
	CheckVersionDataBaseResponse checkVersionResponse(String version, String mLanguageCode) throws IOException, S2SException;

	BaseResponse setSessionParticipationStatus(Participation.PresentType status, int reason_id, int training_id, int userId) throws IOException, S2SException;

	/**
	 * Same as the four-argument form, plus the user's keeper status, passed as keeper.
	 */
	BaseResponse setSessionParticipationStatus(Participation.PresentType status, int reason_id, int training_id, int userId, Participation.PresentType keeper) throws IOException, S2SException;

	BaseResponse logout() throws IOException, S2SException;
	
	MatchInfoRequestResult getMatchInfo(int matchId) throws IOException, S2SException;

	NoteInfoRequestResult getNoteInfo(int id) throws IOException, S2SException;

	SessionInfoRequestResult getSessionInfo(int sessionId) throws IOException, S2SException;

	LastPhotosResult getTeamLastPhotos(int team_id) throws IOException, S2SException;

	MatchPhotosResponse getSessionPhotos(int sessionId) throws IOException, S2SException;
	
	/**
	 * The match id is a String here, while session and other-activity photos take an int id, so an
	 * int match id needs converting first.
	 */
	MatchPhotosResponse getMatchPhotos(String matchId) throws IOException, S2SException;

	MatchPhotosResponse getOtherActivityPhotos(int activityId) throws IOException, S2SException;

	Match startMatch(String matchId) throws IOException, S2SException;

	 /**
	  * Declares no checked exceptions and returns a boxed Integer, so a failure can reach the
	  * caller only as an unchecked exception or through the returned value; updateGoalKeeper takes
	  * its ids as Strings instead.
	  */
	 Integer setSessionGoalkeeper(int sessionId, int goalKeeper);

	SmsQuota getSMSQueta() throws IOException, S2SException;

	/**
	 * The user id is a String here, though getUserInfo takes an int.
	 */
	UserTeam [] getTeams(String userId) throws IOException, S2SException;

	Sponsor[] getSponsors()  throws IOException, S2SException;

	ActiveAdd getRandomActiveAdd() throws IOException, S2SException;

	/**
	 * The first two sendMessage overloads share their leading five parameters. They differ in
	 * where selectedEventID and the show-number flag sit, in the trailing mTeamIDs, and in return
	 * type, so argument order alone picks the overload.
	 */
	UserNumberEntity sendMessage(MessageType messageType, String subject, String userMessage, int [] ids, SendToType  sendToType, int  selectedEventID, GroupType  mGroupType, boolean bIsShowNumber) throws IOException, S2SException;
	
	/**
	 * mTeamIDs is a single String, not an array like ids, and the show-number flag comes before
	 * selectedEventID here.
	 */
	MessageResult sendMessage(MessageType messageType, String subject, String userMessage, int [] ids, SendToType  sendToType, boolean bIsShowPhoneNumber, int  selectedEventID, GroupType mGroupType, String mTeamIDs)
			throws IOException, S2SException;

	BaseResponse addNews(AddNewsEntity newsEntity) throws IOException, S2SException;

	News getNewsInfo(String newsId, String skey) throws IOException, S2SException;

	/**
	 * Both scores are Strings, own before opponent; matchScoreUpdateV2 takes Integer lists
	 * instead.
	 */
	BaseResponse updateHalfTimeResult(String id, String own,
			String opponent) throws IOException, S2SException;

	/**
	 * The second argument must be an ArrayList, not just any List, so a caller holding another
	 * List type copies into one first.
	 */
	BaseResponse updateProfile(List<Property> properties, ArrayList<UniformNumberEntity> arrayList) throws IOException, S2SException;

	/**
	 * Sixteen positional arguments with many neighbours of the same type: eight Strings in a row
	 * from type through description. Swapped values compile without warning.
	 */
	public BaseResponse saveNote(int id, String type, String location, String start_date, String end_date, String start_time, String end_time, String title, String description, int responsible_user_id, int register_participants, ArrayList<String> teamsId, int show_in_clubs_calendar, String note, String hidden_note, int create_news_article)
			throws IOException, S2SException;

	/**
	 * Eighteen positional arguments. Most neighbours are Strings or ints, so order errors compile.
	 */
	public BaseResponse saveTrainingSession(String session_id, String name, String date, ArrayList<String> teamsId, String time, String pitch_id, String location, String field_size, int responsible_user_id, int practice_id, int skill_id, String duration, int for_player, int for_goalkeeper, String comments, ArrayList<PracticeEntity> mSelectedPractice, String note, String hidden_note) throws IOException, S2SException;


	/**
	 * Event type comes before id, the same order as the first two arguments of addCommentActivity.
	 */
	ActivityComment[] getCommentList(String mEventType, String mId) throws IOException, S2SException;

	 PhotoInfo getPhotoInfo(String id, String skey) throws IOException, S2SException;

	/**
	 * Same ints in the same order as the match and session forms, plus free text in
	 * notcomingReason; both V1 participation methods share this exact parameter list.
	 */
	BaseResponse setActivityParticipationStatus(Participation.PresentType attend, int reason_id, int id, int userId, String notcomingReason) throws IOException, S2SException ;

	EventReportResponse getEventReport(EventReport eventReport) throws IOException, S2SException;

	/**
	 * The five Strings after the EventReport, intensity through mCoachPlayer, sit side by side, so
	 * a swapped pair compiles.
	 */
	BaseResponse addEventReport(EventReport eventReport,String intensity,String perfomance,String shape,String comment_player,String mCoachPlayer) throws IOException, S2SException;


	/**
	 * id is an int but event_id a String, and only_for_coaches is an int rather than a boolean.
	 */
	BaseResponse uploadEnclosure(String filePath, int id, String event_id,
			String event_type, String type, String name,
			String url, int only_for_coaches)throws IOException, S2SException;

	Bitmap getImage(String url) throws IOException, S2SException;

	public BaseResponse matchEnd(String matchId) throws IOException, S2SException;
	
	public BaseResponse restorePassword(String email) throws IOException, S2SException;

	 Integer addPhoto(AddPhotoEntity entity) throws IOException, S2SException;

	
	  /**
	   * BellaTor here is the entity class imported from com.s2s.fm.entity; the separate BellaTor
	   * package supplies only IMTeam.
	   */
	  BellaTor[] getBellaTor() throws IOException, S2SException;

	BaseResponse updateUserDeviceToken(String mDeviceToken)throws IOException, S2SException;

	/**
	 * The only method here that receives the server host as an argument.
	 */
	CountryRequestResult getCountries(HttpHost httphost) throws IOException, S2SException;;

	AddUserValidation checkUsercredentials(String username, String password)
			throws IOException, S2SException;


	/**
	 * Returns a raw String rather than a BaseResponse, and all three ids are Strings.
	 */
	String updatePlyaerPosition(String id, String user_id, String position_id)
			throws IOException, S2SException;

	BaseResponse updateSituations(String id, String event, String own, String opponent)
			throws IOException, S2SException;


	/**
	 * V1 and V2 methods sit beside older forms of the same call. startMatchV2 also takes the
	 * period that startMatch does not take.
	 */
	Match startMatchV2(String matchId, String period)
			throws IOException, S2SException;

	BaseResponse setSessionParticipationStatusV1(Participation.PresentType attend,
			int reason_id, int id, int userId, String notcomingReason)
			throws IOException, S2SException;

	BaseResponse setMatchParticipationStatusV1(Participation.PresentType attend,
			int reason_id, int id, int userId, String notcomingReason)
			throws IOException, S2SException;

	BaseResponse matchScoreUpdateV2(String matchId,List<Integer> myScores,List<Integer> otherScores)	
			throws IOException, S2SException;

	BaseResponse playerInOutV2(String matchId,int half, String time, List<String> playerIdsIn, List<String> playerIdsOut)
			throws IOException, S2SException;

	BaseResponse updateTeamSituationsWithTimerV2(String id, String type, String own, String opponent, int period, String time) throws IOException, S2SException;

	/**
	 * Same parameter types as updateSituations, with the second String named type instead of
	 * event.
	 */
	BaseResponse updateSituationsV2(String id, String type, String own, String opponent) throws IOException, S2SException;

	/**
	 * usersParams is a SparseArray, so its keys are ints and its values Strings;
	 * updateSituationsForPlayerV2 and updateTimePlayedPerPlayer take the same structure.
	 */
	BaseResponse updatePlayerResults(String id, String type, String own,String opponent, SparseArray<String> usersParams)
			throws IOException, S2SException;


	/**
	 * period and time follow the two scores as in updateTeamSituationsWithTimerV2;
	 * mOwnTeamRegister is the only boolean.
	 */
	BaseResponse updateSituationsForPlayerV2(String id, String type, String own,String opponent,int period,String time,	String assists, SparseArray<String> usersParam, boolean mOwnTeamRegister) throws IOException, S2SException;			

	/**
	 * The two ints, licenseTypeId and orgnization_id, sit between Strings, and the six Strings can
	 * be swapped without a compile error.
	 */
	BaseResponse updateUserLicense(String licenseId, String userId, String expires, String starts,String notes, int licenseTypeId, int orgnization_id,String number) throws IOException, S2SException;	

	/**
	 * Same parameters as uploadUserOrTeamPhoto, but returns a String where that one returns
	 * nothing.
	 */
	String newUploadUserOrTeamPhoto(String filePath, int id, boolean isUserPhoto) throws IOException, S2SException;

	UpdateTimePlayedResponse updateTimePlayedPerPlayer(String matchID, SparseArray<String> parameters) throws IOException, S2SException;
	
	BaseResponse addCommentActivity(String mEventType, String mId, String comment,String skey) throws IOException,S2SException;
	
	
	/**
	 * Addresses one user through mToUserID and returns a MessageList; sendGroupMessages drops the
	 * user id, adds a trailing mGroupId and returns a BaseResponse.
	 */
	public MessageList sendMessages( String mMessageContent, String mToUserID, FileBody mMessageFile, SendHtmlMessage activityType, String mEventType,
			String mEventId) throws IOException, S2SException;
	
	public BaseResponse sendGroupMessages(String mMessageContent, FileBody mMessageFile, SendHtmlMessage activityType, String mEventType,
			String mEventId, String mGroupId) throws IOException, S2SException;
	
	MessageList getMessageList(String userId, int pageno, int pageSize) throws IOException, S2SException;
	
	News[] getTeamNews(int teamId, Role role) throws IOException, S2SException;
	
 	
 	BellaTor[] getGroupMember(String mGroupNumber) throws IOException, S2SException;
 	
 	/**
 	 * Returns an InputStream instead of the decoded Bitmap that getImage gives; reading and
 	 * closing it falls to the caller.
 	 */
 	InputStream getImageStream(String url) throws IOException, S2SException;

	/**
	 * Recipients and groups are String arrays rather than the int ids of the other overloads.
	 * sendToMembers, sendToParent and bIsShowPhoneNumber are ints where the second overload uses a
	 * boolean. getMessageNumber repeats this parameter list.
	 */
	MessageList sendMessage(MessageType messageType, String[] recipients, String[] groups,String subject, String userMessage,
			  int selectedEventID, GroupType mGroupType,
			  int sendToMembers, int sendToParent, String mLinkName,
			  String mLinkUrl, String messageByTeam, int bIsShowPhoneNumber,
			  FileBody mMessageFile) throws IOException,S2SException;
	
	
	 /**
	  * The caller passes mUrl alongside the activity id and user type;
	  * setUserNotSetParticipaiantsStatus likewise takes a caller-chosen methodName.
	  */
	 UserNotSetParticipiantLIst getUserNotSetParticipaiantsStatus(
				String activityId, AreYouComingActivity.USERTYPE mUSERTYPE, String mUrl) throws IOException,
				S2SException;
	
	  /**
	   * User ids go as an org.json JSONArray, while other calls here use Gson JsonObject or Java
	   * arrays and lists.
	   */
	  BaseResponse  setUserNotSetParticipaiantsStatus(String id,JSONArray userId, AreYouComingActivity.USERTYPE mUserTYep, String methodName)  throws IOException,
		S2SException;
	  
	  
	  MessageEntity[] getMessageUserList(int mTeamID) throws IOException, S2SException;
		
		 NotificationsList getNotificationList() throws IOException, S2SException;
		 
		 BaseResponse resetNotificationCount() throws IOException, S2SException;
		 
		 Sponsor getSpecialOffer()  throws IOException, S2SException;
		 
		 NotificationListEntitiy[] getPushList() throws IOException, S2SException;
		 
		 IMIndividualMemberList[] getIndividualMemberList(String mGroupNumber,String mId,String mSubgroupId,String mPresanceType) throws IOException, S2SException;
		/**
		 * Overload keyed by the group number and an array of child ids, instead of four single
		 * Strings.
		 */
		IMIndividualMemberList[] getIndividualMemberList(String mGroupNumber, String[] mChildId)
				throws IOException, S2SException;
		 IMOwnCreatedGroupList[] getOwnCreateGroup(String mGroupNumber) throws IOException, S2SException; 
		
		 IMOwnCreatedGroupList[] getOwnRecipientGroups() 
					throws IOException, S2SException;
		   NotificationCounts getNotificationCounts() throws IOException,
			S2SException;
		   
		   
		/**
		 * Fourteen positional arguments, in the same order as the third sendMessage overload.
		 */
		String[] getMessageNumber( MessageType messageType, String []
				   recipients, String[] groups,
				   String  subject, String userMessage, int
				   selectedEventID, GroupType mGroupType, int
				   sendToMembers, int sendToParent, String mLinkName,
				   String mLinkUrl, String messageByTeam, int bIsShowPhoneNumber,
				   FileBody mMessageFile) throws IOException,S2SException;
		   
		   
		   DepartmentInOrgnizationEntity[] getDepartmentList() throws IOException, S2SException;
		
		   
		   /**
		    * The confirmation is sent as its own argument; nothing in the signature ties it to
		    * newPassword.
		    */
		   BaseResponse ChangePassword(String oldPassword,String newPassword,String confirmPassword) throws IOException, S2SException;
		   
		   
		   /**
		    * IMTeam comes from the BellaTor package, not com.s2s.fm.entity.
		    */
		   IMTeam getTeamsGroup() throws IOException, S2SException;
	
		   IMTeam getTeamGroup(String mGroupNUmber) throws IOException, S2SException;

		IMTeamMemberList[] getTeamMember(String mTeamId, String mEventId, SendHtmlMessage eventType) throws IOException,S2SException;
		
		BirthdayUser[] getBirthdayMemberList() throws IOException,S2SException;
		
		   
		   BaseResponse updateNotComingReason(String id, String text) throws IOException, S2SException;
		   
		   /**
		    * Same name as the no-argument getDepartmentList but a different element type,
		    * DepartmentInOrgnizationMainGroupList.
		    */
		   DepartmentInOrgnizationMainGroupList[] getDepartmentList(String mGroupType) throws IOException, S2SException;
		   
		   
		   /**
		    * The two-argument overload omits year.
		    */
		   TeamPhotosByTypeResult getTeamPhotosByType(int id, String type,int year) throws IOException, S2SException;

			TeamPhotosByTypeResult getTeamPhotosByType(int id, String type)throws IOException, S2SException;

			/**
			 * Goalkeeper ids and the session id are Strings here, unlike the int pair
			 * setSessionGoalkeeper takes.
			 */
			BaseResponse updateGoalKeeper(ArrayList<String> goalKeeperIds, String sessionId) throws IOException, S2SException;

			BaseResponse updateParticipantStatus(String activityId, ActivityType activityType, List<User> users) throws IOException, S2SException;
			
			/**
			 * Returns nothing, so unlike newUploadUserOrTeamPhoto no value comes back on success.
			 */
			void uploadUserOrTeamPhoto(String filePath, int id, boolean isUserPhoto) throws IOException, S2SException;
}
