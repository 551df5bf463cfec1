/*
 * Shows one match from the opponent's side, using the match, selected team id and name and a
 * played flag passed in the intent extras. `onCreate` must call `initView` before `fill`, because
 * `fill` writes into the views `initView` looks up. The subject line is built from the match
 * before `fill` runs and is later handed to the compose list. The call, SMS and email rows appear
 * only when the opponent has a phone number or email. Taps on their buttons go through `onClick`
 * to the `Utils` helpers.
 */
package com.s2s.fm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.Utils;

public class MatchDetailsOpponentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Read from the "match" extra, and used by `fill`, the button handlers and the compose
	 * listener, so it must be present or those calls fail.
	 */
	private Match match;
	public static final String IS_PLAYED = "is_played";

	private boolean isPlayed;
	private TextView tvOpponentTeam, tvOpponentContact, tvOpponentTeamCaption, tvOpponentContactCaption;
	private TextView tvMatchDate, tvMatchLocation;
	private Button btCall, emailButton;
	private ImageButton btSms;
	private View vCall, vMail;
	/**
	 * Holds the end-time suffix for the date line and stays empty when the match has no end time.
	 */
	private Object firstLine = "";

	/**
	 * Starts with the match string resource, followed by the team name, opponent and formatted
	 * date; with team Lions and opponent Tigers it reads "<match> Lions - Tigers (<date>)".
	 */
	private String mSubject = "";

	private String mSelectedTeamName;
	private int mSelectedTeamId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.match_details_opponent);

		// Assumes the intent always carries extras; a missing IS_PLAYED key reads as false.
		isPlayed = getIntent().getExtras().getBoolean(IS_PLAYED);

		Bundle extras = getIntent().getExtras();
		mSelectedTeamId = extras.getInt("team_id");
		mSelectedTeamName = extras.getString("team_name");

		initView();

		match = (Match) extras.getSerializable("match");

		mSubject = getResources().getString(R.string.match);
		mSubject += " " + mSelectedTeamName + " - " + match.getOpponent();
		mSubject += " (" + match.getWhenFormatted() + ")";

		fill(match);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}


	private void initView() {
		tvMatchDate = (TextView) findViewById(R.id.matchDate);
		tvMatchLocation = (TextView) findViewById(R.id.matchLocation);
		tvOpponentTeamCaption = (TextView) findViewById(R.id.opponentTeamCaption);
		tvOpponentContactCaption = (TextView) findViewById(R.id.opponentContactCaption);
		tvOpponentTeam = (TextView) findViewById(R.id.opponentTeam);
		tvOpponentContact = (TextView) findViewById(R.id.opponentContact);
		vCall = findViewById(R.id.callView);
		vMail = findViewById(R.id.mailView);
		btCall = (Button) findViewById(R.id.callButton);
		btSms = (ImageButton) findViewById(R.id.smsButton);
		emailButton = (Button) findViewById(R.id.emailButton);

		// The listener is attached for every role, but players get the button hidden; INVISIBLE
		// keeps its space in the layout.
		findViewById(R.id.edit_profile_button).setOnClickListener(mComposeMessageButtonClickListener); // open compose activity

		S2SApplication mApplication = ((S2SApplication) getApplication());
		if (mApplication.getUserSession().getLogin().getAccess().getRole() == Role.PLAYER) {
			findViewById(R.id.edit_profile_button).setVisibility(View.INVISIBLE);

		}
	}

	View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			S2SApplication application = (S2SApplication) getApplication();
			// Passes the match id twice, once as int and once as string, together with the
			// selected team id as string and the prebuilt subject.
			UIUtils.getBottomList(MatchDetailsOpponentActivity.this, match.getId(), GroupType.MATCH, mSelectedTeamName, application, SendHtmlMessage.TRAINING, "" + match.getId(), "" + mSelectedTeamId, !isPlayed ? GameType.PAST : GameType.FUTURE, mSubject, null, null, null);
		}
	};

	private void fill(Match match) {

		// With end time "12:00" the date line gets " - 12:00" appended; a null or empty end time
		// leaves the date alone.
		if (match.getEndTime() != null && match.getEndTime().length() > 0) {
			firstLine = " - " + match.getEndTime();
		}

		tvMatchDate.setText(match.getWhenF() + firstLine);
		tvMatchLocation.setText(match.getLocation());
		// Appends a colon to the caption text from the layout; this runs once per `fill`.
		tvOpponentTeamCaption.setText(tvOpponentTeamCaption.getText() + ":");

		// A name made only of spaces counts as empty and hides the caption, while the contact text
		// itself is still set below.
		if (!match.getOppName().trim().equals("")) {
			tvOpponentContactCaption.setText(tvOpponentContactCaption.getText() + ":");
			tvOpponentContactCaption.setVisibility(View.VISIBLE);
		} else {
			tvOpponentContactCaption.setVisibility(View.GONE);
		}
		tvOpponentTeam.setText(match.getOpponent());
		tvOpponentContact.setText(match.getOppName());

		// Listeners are attached only when a number exists, so `onClick` never sees these buttons
		// for an opponent without a phone.
		if (!TextUtils.isEmpty(match.getOppPhoneNumber())) {
			vCall.setVisibility(View.VISIBLE);
			btCall.setOnClickListener(this);
			btSms.setOnClickListener(this);
			btCall.setText(match.getOppPhoneNumber());
		} else {
			vCall.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(match.getOppEmail())) {
			vMail.setVisibility(View.VISIBLE);
			emailButton.setOnClickListener(this);
			emailButton.setText(match.getOppEmail());
		} else {
			vMail.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Matches by object identity against the fields set in `initView`.
		if (v == btCall) {
			makeCall(match.getOppPhoneNumber());
		} else if (v == btSms) {
			sendSms(match.getOppPhoneNumber());
		} else if (v == emailButton) {
			sendEmail(new String[]{match.getOppEmail()});
		}
	}

	private void makeCall(String number) {
		Utils.makeCall(MatchDetailsOpponentActivity.this, number);
	}

	private void sendSms(String number) {
		Utils.sendSms(MatchDetailsOpponentActivity.this, number);
	}

	private void sendEmail(String[] recipientList) {
		Utils.sendEmail(MatchDetailsOpponentActivity.this, recipientList);
	}
}
