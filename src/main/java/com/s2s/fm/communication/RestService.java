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
 * Remote calls of the app. Every method except setSessionGoalkeeper declares IOException for
 * transport failures and S2SException for errors the server reports with an ErrorType. When
 * wrapped by TokenRefreshAndRetrayFilter, a call that fails with AUTHORIZATION_REQUIRED is sent
 * once more with the same arguments after a fresh userLogin, so a call with side effects can reach
 * the server twice.
 */
public interface RestService {

	/**
	 * TokenRefreshAndRetrayFilter calls this on the unwrapped target to renew the token, passing
	 * the stored login, password, language and country code in this order; changing these
	 * parameters breaks the automatic retry.
	 */
	Login userLogin(String username, String password, String deviceToken, String languageCode,String countryCode, String packageVersionCode) throws IOException, S2SException;

	ClubBasicInfo getBasicInfo() throws IOException, S2SException ;

	MembersRequestResult getMembers(int teamId) throws IOException, S2SException;

	User getUserInfo(int userId) throws IOException, S2SException;

	/**
	 * getActivities, getMatches, getTrainings and getNotes take teamId, method, type and page_size
	 * in the same order. All four are plain ints, so swapped arguments still compile.
	 */
	S2SActivity [] getActivities(int teamId, int method, int type, int page_size) throws IOException, S2SException;

	S2SActivity [] getActivitiesForDate( Date date, int teamId, int method, int type) throws IOException, S2SException;

	/**
	 * Two overloads: a month and year, or an explicit start and end Date. Both end with method and
	 * type.
	 */
	JsonObject getDatesWithActivities(int teamId, int month, int year, int method, int type) throws IOException, S2SException;

	JsonObject getDatesWithActivities(int teamId, Date startDate, Date endDate, int method, int type) throws IOException, S2SException;

	S2SActivity [] getMatches(int teamId, int method, int type, int page_size) throws IOException, S2SException;

	S2SActivity [] getTrainings(int teamId, int method, int type, int page_size) throws IOException, S2SException;

	S2SActivity [] getNotes(int teamId, int method, int type, int page_size) throws IOException, S2SException;

	BaseResponse setMatchParticipationStatus(Participation.PresentType status, int matchId, int teamId, int userId) throws IOException, S2SException;
	BaseResponse addComment(String userId, String comment, String id) throws IOException,S2SException;
	
	CheckVersionDataBaseResponse checkVersionResponse(String packageVersionCode, String platform) throws IOException, S2SException;

	BaseResponse setSessionParticipationStatus(Participation.PresentType status, int sessionId, int teamId, int userId) throws IOException, S2SException;

	/**
	 * Same as the five-argument form, plus the status being replaced, passed as previousStatus.
	 */
	BaseResponse setSessionParticipationStatus(Participation.PresentType status, int sessionId, int teamId, int userId, Participation.PresentType previousStatus) throws IOException, S2SException;

	BaseResponse logout() throws IOException, S2SException;
	
	MatchInfoRequestResult getMatchInfo(int matchId) throws IOException, S2SException;

	NoteInfoRequestResult getNoteInfo(int sessionId) throws IOException, S2SException;

	SessionInfoRequestResult getSessionInfo(int sessionId) throws IOException, S2SException;

	LastPhotosResult getTeamLastPhotos(int team_id) throws IOException, S2SException;

	MatchPhotosResponse getSessionPhotos(int sessionId) throws IOException, S2SException;
	
	MatchPhotosResponse getMatchPhotos(String matchId) throws IOException, S2SException;

	MatchPhotosResponse getOtherActivityPhotos(int activityId) throws IOException, S2SException;

	Match startMatch(String matchId) throws IOException, S2SException;

	 /**
	  * The only method without checked exceptions. Called through the retry proxy, a checked
	  * exception thrown here reaches the caller as UndeclaredThrowableException.
	  */
	 Integer setSessionGoalkeeper(int matchId, int player_id);

	SmsQuota getSMSQueta() throws IOException, S2SException;

	UserTeam [] getTeams(String userId) throws IOException, S2SException;

	Sponsor[] getSponsors()  throws IOException, S2SException;

	ActiveAdd getRandomActiveAdd() throws IOException, S2SException;

	/**
	 * The first two sendMessage overloads share their leading five parameters. They differ in
	 * where teamId and squad sit, in the trailing title, and in return type, so argument order
	 * alone picks the overload.
	 */
	UserNumberEntity sendMessage(MessageType messageType, String sms, String baseUrl, int [] ids, SendToType  team, int  teamId, GroupType  users, boolean squad) throws IOException, S2SException;
	
	MessageResult sendMessage(MessageType messageType, String sms, String baseUrl, int [] ids, SendToType  team, boolean squad, int  teamId, GroupType groupType, String title)
			throws IOException, S2SException;

	BaseResponse addNews(AddNewsEntity newsEntity) throws IOException, S2SException;

	News getNewsInfo(String newsId, String infoId) throws IOException, S2SException;

	BaseResponse updateHalfTimeResult(String string, String string2,
			String string3) throws IOException, S2SException;

	BaseResponse updateProfile(List<Property> properties, ArrayList<UniformNumberEntity> arrayList) throws IOException, S2SException;

	/**
	 * Sixteen positional arguments with many neighbours of the same type: six Strings in a row
	 * from name through notetime, plus typeId and typeId2, and priorityId and priority, as
	 * separate parameters. Swapped values compile without warning.
	 */
	public BaseResponse saveNote(int id, String name, String text, String date, String time, String notedate, String notetime, String userId, String teamId, int typeId, int statusId, ArrayList<String> arrayList, int priorityId, String typeId2, String baseUrl, int priority)
			throws IOException, S2SException;

	/**
	 * Eighteen positional arguments. The start time is passed twice, as planedStartTime and
	 * planedStartTime2, and most neighbours are Strings or ints, so order errors compile.
	 */
	public BaseResponse saveTrainingSession(String planedDate2, String sessionName, String baseUrl, ArrayList<String> typeId, String planedStartTime, String id, String userId, String teamId, int statusId, int defaultDurationMin, int sessionType, String remark, int ratingId, int notification, String comment, ArrayList<PracticeEntity> practices, String planedStartTime2, String planedEndTime) throws IOException, S2SException;


	ActivityComment[] getCommentList(String id, String teamId) throws IOException, S2SException;

	 PhotoInfo getPhotoInfo(String id, String teamId) throws IOException, S2SException;

	BaseResponse setActivityParticipationStatus(Participation.PresentType attend, int activityId, int teamId, int userId, String notcomingReason) throws IOException, S2SException ;

	EventReportResponse getEventReport(EventReport eventReport) throws IOException, S2SException;

	BaseResponse addEventReport(EventReport eventReport,String reportId,String teamId,String userId,String teammateId,String leagueId) throws IOException, S2SException;


	BaseResponse uploadEnclosure(String token, int teamId, String transactionLog,
			String compoundEnclosures, String midPath, String baseUrl,
			String fileName, int size)throws IOException, S2SException;

	Bitmap getImage(String url) throws IOException, S2SException;

	public BaseResponse matchEnd(String matchId) throws IOException, S2SException;
	
	public BaseResponse restorePassword(String url) throws IOException, S2SException;

	 Integer addPhoto(AddPhotoEntity entity) throws IOException, S2SException;

	
	  BellaTor[] getBellaTor() throws IOException, S2SException;

	BaseResponse updateUserDeviceToken(String userId)throws IOException, S2SException;

	CountryRequestResult getCountries(HttpHost proxy) throws IOException, S2SException;;

	AddUserValidation checkUsercredentials(String username, String password)
			throws IOException, S2SException;


	String updatePlyaerPosition(String playerId, String matchId, String teamId)
			throws IOException, S2SException;

	BaseResponse updateSituations(String code, String matchId, String teamId, String situations)
			throws IOException, S2SException;


	/**
	 * V1 and V2 methods sit beside older forms of the same call. startMatchV2 also needs the team
	 * id that startMatch does not take.
	 */
	Match startMatchV2(String matchId, String teamId)
			throws IOException, S2SException;

	/**
	 * Same parameters as setActivityParticipationStatus and setMatchParticipationStatusV1. Only
	 * the method name selects which call is made.
	 */
	BaseResponse setSessionParticipationStatusV1(Participation.PresentType attend,
			int sessionId, int teamId, int userId, String notcomingReason)
			throws IOException, S2SException;

	BaseResponse setMatchParticipationStatusV1(Participation.PresentType attend,
			int activityId, int teamId, int userId, String notcomingReason)
			throws IOException, S2SException;

	BaseResponse matchScoreUpdateV2(String matchId,List<Integer> myScores,List<Integer> otherScores)	
			throws IOException, S2SException;

	BaseResponse playerInOutV2(String matchId,int playerTeamId, String playerId1, List<String> playerIdsIn, List<String> playerIdsOut)
			throws IOException, S2SException;

	BaseResponse updateTeamSituationsWithTimerV2(String situationCode, String matchId, String teamId, String rosterId, int minute, String playerId2) throws IOException, S2SException;

	BaseResponse updateSituationsV2(String situationCode, String matchId, String teamId, String rosterId) throws IOException, S2SException;

	/**
	 * Situation values are keyed by int in a SparseArray. updateSituationsForPlayerV2 and
	 * updateTimePlayedPerPlayer take the same shape.
	 */
	BaseResponse updatePlayerResults(String matchId, String teamId, String rosterId,String situationCode, SparseArray<String> sitiationsValues)
			throws IOException, S2SException;


	BaseResponse updateSituationsForPlayerV2(String matchId, String teamId, String rosterId,String situationCode,int minute,String playerId,	String secondplayerId, SparseArray<String> sitiationsValues, boolean isTeamA) throws IOException, S2SException;			

	BaseResponse updateUserLicense(String licenseId, String userId, String expires, String starts,String notes, int licenseTypeId, int orgnization_id,String number) throws IOException, S2SException;	

	/**
	 * Same parameters as uploadUserOrTeamPhoto. This one returns a String, the other returns
	 * nothing.
	 */
	String newUploadUserOrTeamPhoto(String token, int userId, boolean isTeam) throws IOException, S2SException;

	UpdateTimePlayedResponse updateTimePlayedPerPlayer(String matchID, SparseArray<String> parameters) throws IOException, S2SException;
	
	BaseResponse addCommentActivity(String id, String userId, String comment,String type) throws IOException,S2SException;
	
	
	public MessageList sendMessages( String sessionToken, String origin, FileBody fileBody, SendHtmlMessage message, String cc,
			String bcc) throws IOException, S2SException;
	
	public BaseResponse sendGroupMessages(String sessionToken, FileBody fileBody, SendHtmlMessage message, String cc,
			String bcc, String subject) throws IOException, S2SException;
	
	MessageList getMessageList(String userId, int type2, int method) throws IOException, S2SException;
	
	/**
	 * Despite its name, the second parameter is a Role, not an id.
	 */
	News[] getTeamNews(int teamId, Role teamId2) throws IOException, S2SException;
	
 	
 	BellaTor[] getGroupMember(String groupId) throws IOException, S2SException;
 	
 	/**
 	 * Unlike getImage, returns the raw stream instead of a decoded Bitmap. Closing it is left to
 	 * the caller.
 	 */
 	InputStream getImageStream(String url) throws IOException, S2SException;

	/**
	 * Third sendMessage overload, told apart by its String[] second parameter. It returns a
	 * MessageList.
	 */
	MessageList sendMessage(MessageType messageType, String[] objectIds, String[] addresses,String action, String destination,
			  int transactionID, GroupType bodyPart,
			  int attachmentType, int subType, String baseUri,
			  String dataSource, String deviceID, int maxImages,
			  FileBody attachmentBody) throws IOException,S2SException;
	
	
	 UserNotSetParticipiantLIst getUserNotSetParticipaiantsStatus(
				String sessionId, AreYouComingActivity.USERTYPE trainings, String token) throws IOException,
				S2SException;
	
	  BaseResponse  setUserNotSetParticipaiantsStatus(String userId,JSONArray userIds, AreYouComingActivity.USERTYPE trainings, String token)  throws IOException,
		S2SException;
	  
	  
	  MessageEntity[] getMessageUserList(int i) throws IOException, S2SException;
		
		 NotificationsList getNotificationList() throws IOException, S2SException;
		 
		 BaseResponse resetNotificationCount() throws IOException, S2SException;
		 
		 Sponsor getSpecialOffer()  throws IOException, S2SException;
		 
		 NotificationListEntitiy[] getPushList() throws IOException, S2SException;
		 
		 IMIndividualMemberList[] getIndividualMemberList(String userId,String userIdStringwithCamma,String groupIdentifier,String groupIdentifierType) throws IOException, S2SException;
		/**
		 * Overload taking the ids as a String array instead of separate String parameters.
		 */
		IMIndividualMemberList[] getIndividualMemberList(String userID, String[] userId)
				throws IOException, S2SException;
		 IMOwnCreatedGroupList[] getOwnCreateGroup(String userId) throws IOException, S2SException; 
		
		 IMOwnCreatedGroupList[] getOwnRecipientGroups() 
					throws IOException, S2SException;
		   NotificationCounts getNotificationCounts() throws IOException,
			S2SException;
		   
		   
		/**
		 * Fourteen positional arguments. Here the GroupType parameter is named sendToType, and
		 * transactionID and bodyPart are adjacent ints.
		 */
		String[] getMessageNumber( MessageType messageType, String []
				   recipients, String[] Ngroups,
				   String  subject, String messageBody, int
				   recipientType, GroupType sendToType, int
				   transactionID, int bodyPart, String attachmentType2,
				   String atachment, String baseUri, int maxImages,
				   FileBody attachmentBody) throws IOException,S2SException;
		   
		   
		   /**
		    * The no-argument overload returns DepartmentInOrgnizationEntity[], while
		    * getDepartmentList(String) returns DepartmentInOrgnizationMainGroupList[].
		    */
		   DepartmentInOrgnizationEntity[] getDepartmentList() throws IOException, S2SException;
		
		   
		   BaseResponse ChangePassword(String oldPassword,String newPassword,String confirmPassword) throws IOException, S2SException;
		   
		   
		   IMTeam getTeamsGroup() throws IOException, S2SException;
	
		   IMTeam getTeamGroup(String id) throws IOException, S2SException;

		/**
		 * groupType is a SendHtmlMessage, not a GroupType.
		 */
		IMTeamMemberList[] getTeamMember(String bflag, String groupId, SendHtmlMessage groupType) throws IOException,S2SException;
		
		BirthdayUser[] getBirthdayMemberList() throws IOException,S2SException;
		
		   
		   BaseResponse updateNotComingReason(String id, String text) throws IOException, S2SException;
		   
		   DepartmentInOrgnizationMainGroupList[] getDepartmentList(String id) throws IOException, S2SException;
		   
		   
		   /**
		    * The two-argument overload omits method.
		    */
		   TeamPhotosByTypeResult getTeamPhotosByType(int type, String photoType,int method) throws IOException, S2SException;

			TeamPhotosByTypeResult getTeamPhotosByType(int type, String photoType)throws IOException, S2SException;

			BaseResponse updateGoalKeeper(ArrayList<String> goalKeeperIds, String sessionId) throws IOException, S2SException;

			BaseResponse updateParticipantStatus(String activityId, ActivityType activityType, List<User> users) throws IOException, S2SException;
			
			void uploadUserOrTeamPhoto(String token, int userId, boolean isTeam) throws IOException, S2SException;
}
