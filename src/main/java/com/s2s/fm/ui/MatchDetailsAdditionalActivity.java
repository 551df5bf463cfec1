/*
 * Shows one match's details: the time, date and place, both teams and the score, the address,
 * type, duration, referee and drivers, plus contact cards with call, SMS, email and in-app message
 * actions. onCreate either takes a Match from the launching intent and fills the views at once,
 * or, when the ACTIVITY_TYPE extra is present, fetches the match by "entry_id" on a background
 * task and fills the views when it finishes. In both paths a positive responsible coach id starts
 * a second task that loads that user into the responsible card; otherwise that card stays hidden.
 * initView must run first, because fill and both tasks write into the view fields it sets. The
 * call and SMS actions check runtime permissions first, and onStart also requests them.
 */
package com.s2s.fm.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.EnumUtils;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.RefereedModel;
import com.s2s.fm.entity.Team;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.messaging.MemberTypeSelectionManager;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

import java.io.IOException;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

/**
 * Activity for displaying match details. Match contains : information on opponent,
 * match details like time, location etc.
 * 
 * This activity needs a "match" extra as input, unless ACTIVITY_TYPE is set,
 * in which case the match is loaded by its "entry_id".
 */
public class MatchDetailsAdditionalActivity extends BaseFragmentActivity {

	private static final String TAG = "MatchDetailsAdditional";
	/**
	 * Key of the intent extra that selects the load-by-id path; only a non-null string value
	 * matters, and its content is never read.
	 */
	public static String ACTIVITY_TYPE = "ACTIVITY_TYPE";
	/**
	 * Request code sent with the CALL_PHONE permission request; it must differ from the SMS code
	 * so the two requests can be told apart.
	 */
	private static final int CALL_PERMISSION_REQUEST_CODE = 210;
	private static final int SEND_SMS_PERMISSION_REQUEST_CODE = 211;
	/**
	 * Both holders wrap the same contact-card layout, included twice: one for the responsible
	 * coach and one for the opponent contact.
	 */
	private ViewHolder vhResponsible;
	private ViewHolder vhOpponent;

	private TextView tvOpponentTitle;
	private LinearLayout llOpponentDetails;
	private TextView tvOwnTeam;
	private TextView tvOpponentTeam;
	private TextView tvEventTime;
	private TextView tvMatchDate;
	private TextView meetingTimeTv;
	private TextView meetingPlaceTv;
	private TextView mTeamDetail;
	private LinearLayout addressLl;
	private TextView driverTv;
	private TextView rafreeTv;
	private TextView durationTv;
	private TextView kingsOfMatchTv;
	private RelativeLayout refree_rl;
	private TextView user_name_tv;
	private TextView refreCaption;
	private RelativeLayout call_button_rl;
	private RelativeLayout sms_button_rl;
	private RelativeLayout email_button_rl;
	private TextView instancButton;
	private Button smsButton;
	private Button emailButton;
	private Button callButton;
	private ImageView mOppoentCallButton;
	private Button mOpponentNumber;
	private ImageView mOppoentSmsBtn;
	private Button mOpponentEmail;
	private RelativeLayout call_rl;
	private LinearLayout tvMatchMainLl;
	private TextView tvMatchDrivers;
	private ImageButton ibCallButton;
	private TextView tvMatchLocation;
	private TextView tvMatchType;
	private TextView tvMatchDuration;
	private TextView tvMatchRefree;
	private TextView getTvOpponentContact;
	private TextView tvOwnTeamGoal;
	private TextView tvOpponentTeamGoal;
	private TextView tvMatchMeetingDate;
	private ImageButton homeIB;
	private TextView tvMatchMeeting;
	private TextView tvMatchAddress;
	private TextView tvMatchMeetingTime;
	private TextView tvMatchMeetingPlace;
	private RelativeLayout llRespButton;
	private Button btInfo;
	private TextView tvResponsibleName;
		


	/**
	 * Reads the launch extras after the views are bound and chooses how the match is obtained;
	 * nothing else on the screen is filled until fill runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.match));
		setContentView(R.layout.match_details_additional);
		BetterLinkMovementMethod.linkify(15, this);
		
		initView();

		
		// The launching intent must carry extras, since getExtras() returns null otherwise and the
		// following lines dereference the bundle.
		Bundle bundle = getIntent().getExtras();
		Match match = (Match)bundle.getSerializable("match");
		// When ACTIVITY_TYPE is present the "match" extra is ignored and the match is fetched by
		// "entry_id"; Bundle.getInt yields 0 if that key is absent.
		if(bundle.getString(ACTIVITY_TYPE)!= null){
			loadData(false,getIntent().getExtras().getInt("entry_id"));
		} else {
			if (match != null && match.getResponsibleCoachId() > 0) {
				loadRespContact(match.getResponsibleCoachId());
			} else {
				vhResponsible.getMain_parent_rl().setVisibility(View.GONE);
			}
			// match must be non-null on this path, because fill dereferences it on its first
			// lines.
			fill(match);
		}
		
	
	}
	/**
	 * With mIsBackground false the task shows a progress dialog while loading; onCreate always
	 * passes false. When offline, only an error dialog appears and the screen stays unfilled.
	 */
	private void loadData(boolean mIsBackground,int entryId) {
		if (isNetworkConnected()) {
			new DataLoadInfoTask(entryId, mIsBackground).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Binds every view field once; fill, the tasks and the click handlers all assume these lookups
	 * have run.
	 */
	private void initView() {
		vhResponsible = new ViewHolder(findViewById(R.id.responsible_layout));
		vhOpponent = new ViewHolder(findViewById(R.id.opponent_layout));
		// Both cards start hidden so no empty card appears; fill reveals the opponent card and
		// DataLoadTask reveals the responsible one.
		vhResponsible.getMain_parent_rl().setVisibility(View.GONE);
		vhOpponent.getMain_parent_rl().setVisibility(View.GONE);
		call_rl = (RelativeLayout)findViewById(R.id.call_rl);
		mTeamDetail = (TextView)findViewById(R.id.training_session_teams_name);
		mOppoentCallButton = (ImageView)findViewById(R.id.callbutton_opp_iv);
		mOppoentSmsBtn = (ImageView)findViewById(R.id.smsButton);
		mOpponentNumber = (Button)findViewById(R.id.opponent_phone_number_tv);
		tvOpponentTitle = (TextView)findViewById(R.id.opponent_header_tv);
		llOpponentDetails = (LinearLayout)findViewById(R.id.opponent_name_ll);
		mOpponentEmail = (Button)findViewById(R.id.emailButton);
		tvMatchDate = (TextView)findViewById(R.id.matchDate);
		tvMatchLocation = (TextView)findViewById(R.id.matchLocation);
		tvMatchAddress = (TextView)findViewById(R.id.address_match);
		tvOwnTeam = (TextView)findViewById(R.id.ownTeam);
		tvOpponentTeam = (TextView)findViewById(R.id.opponentTeam);
		getTvOpponentContact = (TextView)findViewById(R.id.contact_person);
		tvMatchType = (TextView)findViewById(R.id.matchType);
		tvMatchDuration = (TextView)findViewById(R.id.matchDuration);
		tvMatchRefree = (TextView)findViewById(R.id.matchRefree);
		tvMatchMeetingTime = (TextView)findViewById(R.id.matchMeetingTime);
		tvMatchMeetingPlace = (TextView)findViewById(R.id.matchMeetingPlace);
		tvMatchDrivers = (TextView)findViewById(R.id.matchDrivers);
		tvEventTime = (TextView)findViewById(R.id.event_time);
		llRespButton = (RelativeLayout) findViewById(R.id.respButton);
		tvResponsibleName = (TextView)findViewById(R.id.responsibleName);
		btInfo = (Button)findViewById(R.id.infoButton);
		kingsOfMatchTv = (TextView) findViewById(R.id.king_of_match_tv);
		durationTv = (TextView) findViewById(R.id.duration_tv);
		meetingPlaceTv = (TextView) findViewById(R.id.meeting_place_tv);
		meetingTimeTv = (TextView) findViewById(R.id.meeting_time_tv);
		driverTv = (TextView) findViewById(R.id.driver_tv);
		rafreeTv = (TextView) findViewById(R.id.rafree_tv);
		ibCallButton = (ImageButton) findViewById(R.id.callButton);
		tvOwnTeamGoal = (TextView)findViewById(R.id.ownTeamGoal);
		tvOpponentTeamGoal= (TextView)findViewById(R.id.opponentTeamGoal);
		tvMatchMainLl = (LinearLayout)findViewById(R.id.main_ll);
		addressLl = (LinearLayout)findViewById(R.id.address_ll);
		refree_rl = (RelativeLayout)findViewById(R.id.refree_rl);
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		refreCaption = (TextView) findViewById(R.id.title_caption_tv);
		call_button_rl = (RelativeLayout) findViewById(R.id.call_button_rl);
		sms_button_rl = (RelativeLayout) findViewById(R.id.sms_button_rl);
		email_button_rl = (RelativeLayout) findViewById(R.id.email_button_rl);
		instancButton = (TextView) findViewById(R.id.instance_button01);
		callButton = (Button) findViewById(R.id.call_button);
		smsButton = (Button) findViewById(R.id.sms_button);
		emailButton = (Button) findViewById(R.id.email_button);
		homeIB = ((ImageButton) findViewById(R.id.ib_home_icon));
		// The home button restarts the activities section as a fresh task, and the back arrow just
		// finishes this screen.
		homeIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				launchHomeScreen();
			}
		});

		((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Copies one match into the views, hides each row whose value is null, empty or zero, and
	 * wires the call, SMS, email and message actions. It sets only some visibilities back to
	 * VISIBLE, so it expects the state initView leaves behind.
	 */
	private void fill(final Match match){
		tvEventTime.setVisibility(View.VISIBLE);
		// The end time is shown only when it is non-empty: a formatted start of 18:00 with end
		// "19:30" gives a bold "Time:" label followed by "18:00 - 19:30".
		if(match.getEndTime()!=null && match.getEndTime().length()>0){
			tvEventTime.setText(Html.fromHtml("<b>"+getString(R.string.time)+": </b>"+ match.getTimeFormatted() + " - " + match.getEndTime()));
		} else {
			tvEventTime.setText(Html.fromHtml("<b>"+getString(R.string.time)+": </b>"+ match.getTimeFormatted()));
		}
		
		// The referee card needs both the referee name and the refereed_by model; if either is
		// null the whole refree_rl block is hidden.
		if(match.getReferee()!=null && match.getRefereed_by()!=null){
			final RefereedModel mRefreeData = match.getRefereed_by();
			// The name line is set only when a first name exists; the last name is appended as is.
			if(mRefreeData!=null && mRefreeData.getFirst_name()!=null) {
				user_name_tv .setText(mRefreeData.getFirst_name() + " " + mRefreeData.getLast_name());
            }
			if(mRefreeData!=null){
				// Each channel (SMS, email, call) is wired on both the button and its surrounding
				// row, so either tap does the same thing.
				callButton.setText(mRefreeData.getMobile_no());
				sms_button_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendSms(mRefreeData.getMobile_no());
					}
				});
				smsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendSms(mRefreeData.getMobile_no());
					}
				});
				email_button_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null email makes the tap do nothing instead of opening a composer with
						// no address.
						if (mRefreeData.getEmail() != null) {
							String[] emailAddress = {mRefreeData.getEmail()};
							sendEmail(emailAddress);
						}
					}
				});
				emailButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mRefreeData.getEmail() != null) {
							String[] emailAddress = {mRefreeData.getEmail()};
							sendEmail(emailAddress);
						}
					}
				});
				
				callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					makeCall(match.getRefereed_by().getMobile_no());
					}
				});
				call_button_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						makeCall(match.getRefereed_by().getMobile_no());
					}
				});
				instancButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The ids arrive as strings and a null becomes 0; Integer.parseInt throws
						// NumberFormatException on a non-numeric value.
						int NOTIFICATION_USER_ID = mRefreeData.getUser_id() != null ?  Integer.parseInt(mRefreeData.getUser_id()) : 0;
						int NOTIFICATION_PROFILE_ID = mRefreeData.getId() != null ?  Integer.parseInt(mRefreeData.getId()) : 0;
						// The recipient ids and names are passed positionally. The full name is
						// first and last name joined with no space, used twice, and the separate
						// first and last names follow; every other argument is a fixed value.
						MessageEntity toUserEntity = new MessageEntity("", NOTIFICATION_USER_ID, NOTIFICATION_PROFILE_ID, "", "3", "", 1, "", mRefreeData.getFirst_name() +mRefreeData.getLast_name()  , "", mRefreeData.getFirst_name() + mRefreeData.getLast_name(), "", "", "", "", 0, mRefreeData.getFirst_name() , mRefreeData.getLast_name() , "", "", null);
						Intent frienInfo = new Intent(MatchDetailsAdditionalActivity.this, MessageComposeActivity.class);
						frienInfo.putExtra("to_user", toUserEntity);
						// Opens the composer addressed to this one person as an instant message.
						frienInfo.putExtra("selected_type",MemberTypeSelectionManager.Activity_Type.INDIVIDUALS);
						frienInfo.putExtra("to_message", MessageType.INSTANCE_MESSAGES);
						startActivity(frienInfo);
					
					}
				});
				
			}
		}else{
			refree_rl.setVisibility(View.GONE);
			
		}
		
		// The opponent card is shown only for a non-empty opponent name, and only then is it
		// filled and wired.
		vhOpponent.getMain_parent_rl().setVisibility((match.getOppName() != null && match.getOppName().length() > 0) ? View.VISIBLE : View.GONE);
		if(match.getOppName() != null && match.getOppName().length() > 0){
			vhOpponent.getEmail_btn().setBackground(getDrawable(R.drawable.red_button_selector));
			vhOpponent.getPhone_btn().setBackground(getDrawable(R.drawable.red_button_selector));
			vhOpponent.getSms_btn().setBackground(getDrawable(R.drawable.red_button_selector));
			vhOpponent.getIm_ic_iv().setColorFilter(ContextCompat.getColor(this,R.color.red_button_from));
			// The second setText replaces the first, so the header shows the contact-opponent
			// string.
			vhOpponent.getHeader_tv().setText(getString(R.string.responsible_coach));
			vhOpponent.getHeader_tv().setText(getString(R.string.contact_oppo_name));
			vhOpponent.getName_tv().setText(match.getOppName());
			// The opponent card offers no in-app message action, only phone, SMS and email.
			vhOpponent.getIm_ll().setVisibility(View.GONE);

			vhOpponent.getPhone_btn().setText(match.getOppPhoneNumber());
			// These handlers call Utils directly rather than makeCall and sendSms, so no
			// permission check runs before them.
			vhOpponent.getPhone_btn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.makeCall(MatchDetailsAdditionalActivity.this, match.getOppPhoneNumber());
				}
			});
			vhOpponent.getSms_btn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.sendSms(MatchDetailsAdditionalActivity.this, match.getOppPhoneNumber());
				}
			});
			vhOpponent.getEmail_btn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.sendEmail(MatchDetailsAdditionalActivity.this, new String[]{match.getOppEmail()});
				}
			});

		}

		// An empty location uses INVISIBLE, so the row keeps its space, unlike the GONE used for
		// the other empty rows.
		tvMatchLocation.setVisibility((match.getLocation() != null && match.getLocation().length() > 0) ? View.VISIBLE : View.INVISIBLE);
		tvMatchDate.setText(Html.fromHtml("<b>"+getString(R.string.date)+": </b>" + DateUtils.toShortDateTimeFormat(match.getWhen())));
		tvMatchLocation.setText(Html.fromHtml("<b>"+getString(R.string.place)+": </b>" + match.getLocation()));
		// The separate opponent email button and call row are always hidden here; the listeners
		// attached to them below stay in place but are not reachable through hidden views.
		mOpponentEmail.setVisibility(View.GONE);
		call_rl.setVisibility(View.GONE);
		// The team must be non-null, because its name is read without a check in both ground
		// branches.
		Team team = match.getTeam();
		
		
		mTeamDetail.setVisibility(View.VISIBLE);
		// The home side is listed first: at home this gives "Team: <own> - <opponent>", away it
		// gives "Team: <opponent> - <own>".
		if (match.getGround() == GroundType.HOME) {
			mTeamDetail.setText(Html.fromHtml("<b>"+getString(R.string.team)+": </b>"+team.getName() + " - " + match.getOpponent()));

		} else {
			mTeamDetail.setText(Html.fromHtml("<b>"+getString(R.string.team)+": </b>"+match.getOpponent() + " - " + team.getName()));
		}
		mOppoentCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeCall(match.getOppPhoneNumber());
			}
		});
		mOpponentEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (match.getOppEmail() != null) {
					String[] emailAddress = {match.getOppEmail()};
					sendEmail(emailAddress);
				}
			}
		});
		mOppoentSmsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms(match.getOppPhoneNumber());
			}
		});
		// Tapping the address opens the pitch map URL with ACTION_VIEW, and only when that URL is
		// non-empty.
		tvMatchAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(match.getPitchMapUrl()!=null && match.getPitchMapUrl().length()>0){
					startActivity(new Intent(Intent.ACTION_VIEW, 
			                Uri.parse(match.getPitchMapUrl())));
				}
			}
		});
		String ownTeamGoal="";
		String opponentTeamGoal="";
		
		// Scores are used only when both are present; otherwise both sides show an empty string
		// even for a played match.
		if(match.getScoreOwn()!=null && match.getScoreOpponent()!=null){
			ownTeamGoal = String.valueOf(match.getScoreOwn());
			opponentTeamGoal = String.valueOf(match.getScoreOpponent());
		}
		
		
		// The left column always holds the home side. For an away match with own score 2 and
		// opponent score 1, the left shows the opponent's name with "1" and the right shows the
		// own team with "2". Unplayed matches show no scores.
		if(match.getGround() == GroundType.HOME){
		tvOwnTeamGoal.setText((match.isPlayed() ? ownTeamGoal : ""));
		tvOpponentTeamGoal.setText((match.isPlayed() ? opponentTeamGoal : ""));
		tvOwnTeam.setText(team.getName());
		tvOpponentTeam.setText(match.getOpponent());
		}else{
			tvOwnTeamGoal.setText((match.isPlayed() ? opponentTeamGoal : ""));
			tvOpponentTeamGoal.setText((match.isPlayed() ? ownTeamGoal : ""));
			tvOwnTeam.setText(match.getOpponent());
			tvOpponentTeam.setText(team.getName());
		}
		tvMatchAddress.setVisibility(View.VISIBLE);
		// The pitch address wins over the location address, with the city appended after a space.
		// If both are empty, addressLl keeps whatever visibility the layout gave it.
		if(match.getPitchAddress()!=null && match.getPitchAddress().length()>0){
			addressLl.setVisibility(View.VISIBLE);
			tvMatchAddress.setText(match.getPitchAddress()+" "+match.getCity());
		} else if(match.getLocation_address()!=null && match.getLocation_address().length()>0){
			addressLl.setVisibility(View.VISIBLE);
			tvMatchAddress.setText(match.getLocation_address()+" "+match.getCity());
		}
		// The separate opponent header and details block are always hidden, because the opponent
		// is shown through the vhOpponent card.
		tvOpponentTitle.setVisibility(View.GONE);
		llOpponentDetails.setVisibility(View.GONE);
		// The localized type is compared case-insensitively with four English words, each mapped
		// to its own string resource. Any other value is shown with its hyphens removed, so
		// "Cup-Match" becomes "CupMatch". A null or empty type hides the type and kingsOfMatchTv
		// together.
		if(match.getType()!=null && EnumUtils.toLocalizedString(match.getType()).length()>0){
			if(EnumUtils.toLocalizedString(match.getType()).equalsIgnoreCase("Series")){
				tvMatchType.setText(getString(R.string.league));
			}else if(EnumUtils.toLocalizedString(match.getType()).equalsIgnoreCase("Friendly")){
				tvMatchType.setText(getString(R.string.Friendly));
			}else if(EnumUtils.toLocalizedString(match.getType()).equalsIgnoreCase("Playoff")){
				tvMatchType.setText(getString(R.string.Playoff));
			}else if(EnumUtils.toLocalizedString(match.getType()).equalsIgnoreCase("Qualification")){
				tvMatchType.setText(getString(R.string.Qualification));
			}else{
				tvMatchType.setText(EnumUtils.toLocalizedString(match.getType()).replace("-", ""));
			}
			
		}else{
			tvMatchType.setVisibility(View.GONE);
			kingsOfMatchTv.setVisibility(View.GONE);
		}
		// A duration of 0 hides both the value and its label; 90 is shown as 90 followed by the
		// localized minutes string.
		if(match.getDuration()!=0){
			tvMatchDuration.setText((match.getDuration() + " "+getString(R.string.min)));
		}else{
			tvMatchDuration.setVisibility(View.GONE);
			durationTv.setVisibility(View.GONE);
		}
		// The referee text row depends only on the referee name, independent of the referee
		// contact card above.
		if(match.getReferee()!=null && match.getReferee().length() > 0){
			tvMatchRefree.setText(match.getReferee());
		}else{
			tvMatchRefree.setVisibility(View.GONE);
			rafreeTv.setVisibility(View.GONE);
		}
		if(match.getDrivers()!=null && match.getDrivers().length()>0){
			tvMatchDrivers.setText(match.getDrivers());
		}else{
			tvMatchDrivers.setVisibility(View.GONE);
			driverTv.setVisibility(View.GONE);
		}
		tvMatchMainLl.setBackgroundResource(R.drawable.red_button_selector);
		
	}
	
	/**
	 * Dials only if permission is already granted. Otherwise the request is shown and this tap is
	 * dropped, so the user must tap again after granting.
	 */
	private void makeCall(String number){
		if (callPermissionPopup()) {
			Utils.makeCall(this, number);
		}
	}
	
	/**
	 * Same pattern as makeCall, gated on SEND_SMS.
	 */
	private void sendSms(String number){
		if (smsPermissionPopup()) {
			Utils.sendSms(this, number);
		}
	}
	
	/**
	 * Email needs no runtime permission, so it goes straight to Utils.
	 */
	private void sendEmail(String[] emailAddress){
		Utils.sendEmail(this, emailAddress);
	}

	/**
	 * Fetches the responsible coach by user id in the background; when offline it shows the
	 * connection error dialog and the responsible card stays hidden.
	 */
	private void loadRespContact(int userId) {
		if (isNetworkConnected()) {
			new DataLoadTask(userId).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this);
		}
	}

	/**
	 * Counts as connected only when an active network exists and reports isConnected; a null
	 * active network means offline.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if(mNetworkInfo != null && mNetworkInfo .isConnected()){
			return true;
		}
		return false;
	}
	/**
	 * Both permission checks run before any button can be tapped; their return values are ignored
	 * here.
	 */
	@Override
	protected void onStart() {
		callPermissionPopup();
		smsPermissionPopup();
		super.onStart();
	}
	/**
	 * Below API 23 permissions are granted at install time, so this returns true. From API 23 on,
	 * it returns true only if CALL_PHONE is already granted; otherwise it starts a request and
	 * returns false.
	 */
	private boolean callPermissionPopup() {

		// Request permission to call
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						CALL_PERMISSION_REQUEST_CODE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same contract as callPermissionPopup, for SEND_SMS and its own request code.
	 */
	private boolean smsPermissionPopup() {

		// Request permission to send SMS
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.SEND_SMS},
						SEND_SMS_PERMISSION_REQUEST_CODE);
				return false;
			}
		}
		return true;
	}
	/**
	 * NEW_TASK together with CLEAR_TASK drops the current back stack, so back from the home screen
	 * does not return here.
	 */
	private void launchHomeScreen() {
		Intent intent = new Intent(this, ActivitiesSectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	/**
	 * Loads one user off the main thread and fills the responsible coach card. Failures are
	 * carried in TaskResultData instead of being thrown across threads.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<User>> {

		private final int userId;

		public DataLoadTask(int userId) {
			this.userId = userId;
		}

		@Override
		protected TaskResultData<User> doInBackground(Void... voids) {
			TaskResultData<User> mRespValue = new TaskResultData<User>();
			try {
				// Only S2SException and IOException are captured; any other exception from the
				// REST call is not caught here.
				User user = ((S2SApplication)getApplicationContext()).getRestService().getUserInfo(userId);
				mRespValue.setValue(user);
			} catch (S2SException e) {
				mRespValue.setException(e);
			} catch (IOException e) {
				mRespValue.setException(e);
			}
			return mRespValue;
		}

		@Override
		protected void onPostExecute(TaskResultData<User> value) {
			super.onPostExecute(value);
			Exception exception = value.getException();
			// The card is made visible before the result is checked and hidden again on failure;
			// respButton is hidden in both cases.
			llRespButton.setVisibility(View.GONE);
			vhResponsible.getMain_parent_rl().setVisibility(View.VISIBLE);
			if (exception == null) {
				final User user = value.getValue();
				vhResponsible.getEmail_btn().setBackground(getDrawable(R.drawable.red_button_selector));
				vhResponsible.getPhone_btn().setBackground(getDrawable(R.drawable.red_button_selector));
				vhResponsible.getSms_btn().setBackground(getDrawable(R.drawable.red_button_selector));
				vhResponsible.getHeader_tv().setText(getString(R.string.responsible_coach));
				vhResponsible.getName_tv().setText(user.getFirstName() +  " " + user.getLastName());
				vhResponsible.getIm_ic_iv().setColorFilter(ContextCompat.getColor(MatchDetailsAdditionalActivity.this,R.color.red_button_from));
				vhResponsible.getPhone_btn().setText(user.getMobileNumber());
				vhResponsible.getPhone_btn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.makeCall(MatchDetailsAdditionalActivity.this, user.getMobileNumber());
					}
				});
				vhResponsible.getSms_btn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.sendSms(MatchDetailsAdditionalActivity.this, user.getMobileNumber());
					}
				});
				vhResponsible.getEmail_btn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the user's first email is offered to the composer.
						Utils.sendEmail(MatchDetailsAdditionalActivity.this, new String[]{user.getFirstEmail()});
					}
				});
				vhResponsible.getIm_ll().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Both ids are set from user.getId(), unlike the referee path, which
						// parses two separate ids.
						int NOTIFICATION_USER_ID =user.getId();
						int NOTIFICATION_PROFILE_ID =user.getId();
						
						// Same argument layout as the referee message, except that the user name
						// fills the second name position instead of the joined full name.
						MessageEntity toUserEntity = new MessageEntity("", NOTIFICATION_USER_ID, NOTIFICATION_PROFILE_ID, "", "3", "", 1, "", user.getFirstName() +user.getLastName()  , "",user.getUserName(), "", "", "", "", 0, user.getFirstName() , user.getLastName() , "", "", null);
						Intent frienInfo = new Intent(MatchDetailsAdditionalActivity.this, MessageComposeActivity.class);
						frienInfo.putExtra("to_user", toUserEntity);
						frienInfo.putExtra("selected_type",MemberTypeSelectionManager.Activity_Type.INDIVIDUALS);
						frienInfo.putExtra("to_message", MessageType.INSTANCE_MESSAGES);
						startActivity(frienInfo);
					}
				});
			} else {
				vhResponsible.getMain_parent_rl().setVisibility(View.GONE);
				llRespButton.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Loads a match by entry id, optionally behind a progress dialog, then runs the same coach
	 * lookup and fill that onCreate runs for a passed-in match.
	 */
	private class DataLoadInfoTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {

		private final int entryId;
		private boolean mIsBackground;
		/**
		 * Created only when mIsBackground is false, which is why onPostExecute dismisses it only
		 * under that same condition.
		 */
		private LoginActivity.DimProgressDialog dialog;
		private boolean mIsGloablRegister;

		public DataLoadInfoTask(int entryId,boolean mIsBackground) {
			this.entryId = entryId;
			this.mIsBackground = mIsBackground;
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			if (!mIsBackground) {
				dialog = new LoginActivity.DimProgressDialog(MatchDetailsAdditionalActivity.this);
				if (!dialog.isShowing())
					dialog.show();
			}
		}

		@Override
		protected TaskResultData<AccessibleRequestResult> doInBackground(Void... params) {
			TaskResultData<AccessibleRequestResult> result = new TaskResultData<AccessibleRequestResult>();
			RestService restService= ((S2SApplication)getApplicationContext()).getRestService();
			
			try {
				AccessibleRequestResult infoResultData = restService.getMatchInfo(entryId);
				result.setValue(infoResultData);
			}  catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
			super.onPostExecute(result);
			if (!mIsBackground) {
				dialog.dismiss();
			}
			// On failure nothing is filled or shown, so the screen keeps the state initView left.
			if (result.getException() == null) {
				
	            // The result is cast to MatchInfoRequestResult, so getMatchInfo must return that
	            // subtype or a ClassCastException follows.
	            Match  matchData =  ((MatchInfoRequestResult) result. getValue()).getMatch();

	            if (matchData.getResponsibleCoachId() > 0) {
	            	loadRespContact(matchData.getResponsibleCoachId());
	            } else {
	            	vhResponsible.getMain_parent_rl().setVisibility(View.GONE);
	            }
	            fill(matchData);
			}
		}
	}
	/**
	 * Looks up the card's child views inside the given included root, so the same ids in the two
	 * includes resolve to separate views.
	 */
	private class ViewHolder {
		private RelativeLayout main_parent_rl;
		private LinearLayout im_ll;
		private Button phone_btn;
		private Button sms_btn;
		private Button email_btn;
		private TextView header_tv;
		private TextView name_tv;
		private ImageView im_ic_iv;
		public ViewHolder(View viewById) {
			main_parent_rl  = (RelativeLayout) viewById.findViewById(R.id.parent_rl);
			im_ll = (LinearLayout) viewById.findViewById(R.id.im_ll);
			phone_btn = (Button) viewById.findViewById(R.id.number_btn);
			sms_btn = (Button) viewById.findViewById(R.id.sms_btn);
			email_btn = (Button) viewById.findViewById(R.id.email_btn);
			header_tv = (TextView) viewById.findViewById(R.id.header_tv);
			name_tv = (TextView) viewById.findViewById(R.id.name_tv);
			im_ic_iv = (ImageView) viewById.findViewById(R.id.im_ic_iv);
		}
		public TextView getName_tv() {
			return name_tv;
		}
		public RelativeLayout getMain_parent_rl() {
			return main_parent_rl;
		}

		public Button getPhone_btn() {
			return phone_btn;
		}

		public Button getSms_btn() {
			return sms_btn;
		}

		public Button getEmail_btn() {
			return email_btn;
		}

		public TextView getHeader_tv() {
			return header_tv;
		}

		public ImageView getIm_ic_iv() {
			return im_ic_iv;
		}

		public LinearLayout getIm_ll() {
			return im_ll;
		}
	}
}
