/*
 * Fills a static detail screen once, in onCreate, from the serialized session. Each information
 * row is set or hidden through setRow, and the responsible-coach block is either hidden or filled
 * with the coach's name and with buttons that pass the number or the e-mail address to Utils.
 */
package com.s2s.fm.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.ResponsibleUserEntity;
import com.s2s.fm.entity.TrainingSessionEvent;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

/**
 * More details of a training session, the counterpart of MatchDetailsAdditionalActivity: date,
 * time, place, teams, duration and the responsible coach with call, SMS and e-mail shortcuts.
 * Needs the "extra_training_session" extra; "extra_own_training_session" marks the user's own
 * session, which has no responsible coach to contact. "team_name" stands in when the session names
 * no teams.
 */
public class TrainingDetailsAdditionalActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_details_additional);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		// The session extra must be present, since fill reads it without a null check.
		TrainingSessionInfo session = (TrainingSessionInfo) extras.getSerializable("extra_training_session");
		boolean isOwnSession = extras.getBoolean("extra_own_training_session", false);
		fill(session, isOwnSession, extras.getString("team_name"));
	}

	private void fill(TrainingSessionInfo session, boolean isOwnSession, String teamName) {
		TrainingSessionEvent event = session.getEvent();
		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(session.getName())
				? getString(R.string.training_session) : session.getName());

		// A null start time becomes empty. An end time is appended as " - end", so "18:00" and
		// "19:30" give "18:00 - 19:30", and an end time alone gives " - 19:30".
		String time = event.getTime_f() == null ? "" : event.getTime_f();
		if (!TextUtils.isEmpty(event.getEndTime())) {
			time += " - " + event.getEndTime();
		}
		// The event's team names win when there is at least one; otherwise the team_name extra is
		// used, and if that is null the row is hidden.
		String teams = event.getTeam_names() != null && event.getTeam_names().length > 0
				? TextUtils.join(", ", event.getTeam_names()) : teamName;
		setRow(R.id.training_date, R.string.training_details_date, DateUtils.toShortDateTimeFormat(event.getWhen()));
		setRow(R.id.training_time, R.string.training_details_time, time);
		setRow(R.id.training_place, R.string.training_details_place, event.getLocation());
		setRow(R.id.training_teams, R.string.training_details_teams, teams);
		// A duration of 0 or less passes null and hides the row; 90 shows "90" followed by the
		// minutes label.
		setRow(R.id.training_duration, R.string.training_details_duration,
				session.getDuration() > 0 ? session.getDuration() + " " + getString(R.string.training_details_minutes) : null);

		final ResponsibleUserEntity responsible = session.getResponsible_user();
		// The whole contact block is hidden for the user's own session, for a missing coach, or
		// for a coach with no first name.
		if (isOwnSession || responsible == null || TextUtils.isEmpty(responsible.getFirst_name())) {
			findViewById(R.id.responsible_ll).setVisibility(View.GONE);
			return;
		}
		((TextView) findViewById(R.id.responsible_name_tv)).setText(responsible.getFirst_name() + " "
				+ (responsible.getLast_name() == null ? "" : responsible.getLast_name()));
		Button callButton = findViewById(R.id.responsible_call_btn);
		Button smsButton = findViewById(R.id.responsible_sms_btn);
		Button emailButton = findViewById(R.id.responsible_email_btn);
		// The mobile number is preferred over the home number; without any, there is nothing to
		// call or text.
		final String number = responsible.getNumber();
		// Call and SMS use the same number, so the two buttons show or hide together.
		callButton.setVisibility(number.length() > 0 ? View.VISIBLE : View.GONE);
		smsButton.setVisibility(number.length() > 0 ? View.VISIBLE : View.GONE);
		emailButton.setVisibility(TextUtils.isEmpty(responsible.getEmail()) ? View.GONE : View.VISIBLE);
		// The call button uses the number itself as its label.
		callButton.setText(number);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.makeCall(TrainingDetailsAdditionalActivity.this, number);
			}
		});
		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.sendSms(TrainingDetailsAdditionalActivity.this, number);
			}
		});
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is read again from the same coach object when the button is tapped.
				Utils.sendEmail(TrainingDetailsAdditionalActivity.this, new String[]{responsible.getEmail()});
			}
		});
	}

	/**
	 * A row reads "Label: value"; an empty value hides the row.
	 */
	private void setRow(int viewId, int labelRes, String value) {
		TextView row = findViewById(viewId);
		// Only hides a row; nothing here makes a hidden row visible again.
		if (TextUtils.isEmpty(value)) {
			row.setVisibility(View.GONE);
		} else {
			// The value is HTML-escaped so characters like < or & show literally, and only the
			// label is bold: label "Place" with value "A&B" shows "Place: " in bold followed by
			// "A&B".
			row.setText(Html.fromHtml("<b>" + getString(labelRes) + ": </b>" + TextUtils.htmlEncode(value)));
		}
	}
}
