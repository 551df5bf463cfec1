/*
 * Shows the details of one note that arrives as a serializable extra. onCreate reads the note,
 * binds the views, then calls setData, which needs both, so that order must hold. setData builds
 * an HTML summary of date, time, place and teams and fills two contact cards, one for the
 * responsible person and one for the person who prepared the note. A card is shown only when that
 * person's first name is non-empty; its phone, SMS, email and IM controls dial, text, mail or open
 * MessageComposeActivity for that person. The back button finishes the screen, and the home button
 * restarts the task at ActivitiesSectionActivity.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.s2s.fm.R;
import com.s2s.fm.entity.CopyOfNote;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.messaging.MemberTypeSelectionManager.Activity_Type;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

/**
 * class which show notes additional detail
 * 
 */
public class NoteAdditionalDetailsActivity extends BaseFragmentActivity
		implements OnClickListener {

	private static final String TAG = "NoteAdditionalDetailsActivity";
	private CopyOfNote mCopyOfNote;
	private TextView note_date;
	/**
	 * Starts empty. setData appends one bold label and a "<br/>"-ended line for each field that is
	 * present, then renders the whole string once at its end.
	 */
	String mInfo = "";
	private TextView note_title;
	private ImageView mOrganizerCallBtn, mResponsibleCallBtn;;
	private TextView mOrganizerName, mResponsibleName;
	private RelativeLayout mOrgnizerRl, responsible_person_rl;
	private ViewHolder vhResponsible, vhPreparedBy;
	private ImageButton homeIB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_additional_detail);
		getIntentData();
		initView();
		setData();
	}

	/**
	 * set value on views
	 */
	private void setData() {

		note_date.setText(mCopyOfNote.getTitle());

		/***** setdate on view *****/

		if (mCopyOfNote.getStart_date_f() != null) {
			// The test is on start_date_f, but the text shown is getWhen() formatted by DateUtils
			// into a short date-time.
			mInfo += "<b>" + getString(R.string.date) + ": </b>"
					+ DateUtils.toShortDateTimeFormat(mCopyOfNote.getWhen())
					+ "<br/>";
		}

		/***** set time *****/
		if (mCopyOfNote.getStart_time_f().length() > 0) {
			// The end time is added after " - " only when it is non-empty. For example, start
			// "10:00" and end "11:30" give "10:00 - 11:30", while an empty end gives just "10:00".
			mInfo += "<b>"
					+ getString(R.string.time)
					+ ": </b>"
					+ mCopyOfNote.getStart_time_f()
					+ (mCopyOfNote.getEndTime().length() > 0 ? " - "
							+ mCopyOfNote.getEndTime() : "") + "<br/>";
		}

		/****** set place *****/
		if (mCopyOfNote.getLocation() != null) {
			mInfo += "<b>" + getString(R.string.place) + ": </b>"
					+ mCopyOfNote.getLocation() + "<br/>";
		}
		String teams = "";

		/****** set team Name *****/
		if (mCopyOfNote.getPublish_for_team_names() != null) {
			// Joins the names with commas and no trailing comma, so ["A","B","C"] gives "A,B,C". A
			// non-null empty array still adds the label, with an empty value.
			for (int i = 0; i < mCopyOfNote.getPublish_for_team_names().length; i++) {
				if (i != mCopyOfNote.getPublish_for_team_names().length - 1) {
					teams += mCopyOfNote.getPublish_for_team_names()[i] + ",";
				} else {
					teams += mCopyOfNote.getPublish_for_team_names()[i];
				}
			}
			mInfo += "<b>" + getString(R.string.team_group) + ": </b>" + teams
					+ "<br/>";
		}

		/***** set responsible details ******/
		if (mCopyOfNote.getRp_first_name() != null
				&& mCopyOfNote.getRp_first_name().length() > 0) {
			// The card is styled only in this branch: the three buttons get the light blue
			// background and the IM icon is tinted. When the branch is skipped, the whole card is
			// hidden instead.
			vhResponsible.getHeader_tv().setText(
					getString(R.string.responsible_coach));
			vhResponsible
					.getEmail_btn()
					.setBackground(
							getDrawable(R.drawable.light_blue_button_normal));
			vhResponsible
					.getPhone_btn()
					.setBackground(
							getDrawable(R.drawable.light_blue_button_normal));
			vhResponsible
					.getSms_btn()
					.setBackground(
							getDrawable(R.drawable.light_blue_button_normal));
			vhResponsible.getIm_ic_iv().setColorFilter(
					ContextCompat.getColor(NoteAdditionalDetailsActivity.this,
							R.color.blue_button_pressed_from));

			/****** set data on view for responsible member *****/
			vhResponsible.getName_tv().setText(
					mCopyOfNote.getRp_first_name() + " "
							+ mCopyOfNote.getRp_last_name());
			vhResponsible.getPhone_btn().setText(mCopyOfNote.getRp_mobile_no());

			// The click handlers read mCopyOfNote when they are clicked, not when they are bound,
			// so they always use the note currently held.
			vhResponsible.getPhone_btn().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Utils.makeCall(NoteAdditionalDetailsActivity.this,
									mCopyOfNote.getRp_mobile_no());
						}
					});

			vhResponsible.getSms_btn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Utils.sendSms(NoteAdditionalDetailsActivity.this,
							mCopyOfNote.getRp_mobile_no());
				}
			});

			vhResponsible.getEmail_btn().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Utils.sendEmail(NoteAdditionalDetailsActivity.this,
									new String[] { mCopyOfNote.getRp_email() });
						}
					});
			/****** set data for im chat *****/
			vhResponsible.getIm_ll().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Builds the recipient for a one-to-one instant message. The display-name
					// arguments join first and last name with no space, so "Ann" and "Lee" become
					// "AnnLee", while name_tv above shows "Ann Lee".
					MessageEntity mMessage = new MessageEntity("",
							mCopyOfNote.getCreaterId(),
							mCopyOfNote.getCreaterId(), "", "3", "",
							1, "", mCopyOfNote.getRp_first_name() + mCopyOfNote
									.getRp_last_name(), "", mCopyOfNote
									.getRp_first_name()
									+ mCopyOfNote.getRp_last_name(), "", "",
							"", "", 0, mCopyOfNote.getRp_first_name(),
							mCopyOfNote.getRp_last_name(), "", "", null);
					// MessageComposeActivity receives the entity as "to_user", INDIVIDUALS as
					// "selected_type" and INSTANCE_MESSAGES as "to_message". These keys must match
					// what that activity reads.
					Intent composeIntent = new Intent(
							NoteAdditionalDetailsActivity.this,
							MessageComposeActivity.class);
					composeIntent.putExtra("to_user",
							mMessage);
					composeIntent
							.putExtra(
									"selected_type",
									Activity_Type.INDIVIDUALS);
					composeIntent.putExtra("to_message",
							MessageType.INSTANCE_MESSAGES);
					startActivity(composeIntent);
				}
			});

		} else {
			// Hides the whole included card, including its header, name and buttons.
			vhResponsible.getMain_parent_rl().setVisibility(View.GONE);
		}

		// The header is set before the name check, so the hidden card also has its text set.
		vhPreparedBy.getHeader_tv().setText(getString(R.string.prepared_by));

		/****** show  created by detail *****/

		if (mCopyOfNote.getOwner_first_name() != null
				&& mCopyOfNote.getOwner_first_name().length() > 0) {

			vhPreparedBy.getHeader_tv().setText(getString(R.string.prepared_by));
			vhPreparedBy
					.getEmail_btn()
					.setBackground(
							getDrawable(R.drawable.light_blue_button_normal));
			vhPreparedBy
					.getPhone_btn()
					.setBackground(
							getDrawable(R.drawable.light_blue_button_normal));
			vhPreparedBy
					.getSms_btn()
					.setBackground(
							getDrawable(R.drawable.light_blue_button_normal));
			vhPreparedBy.getIm_ic_iv().setColorFilter(
					ContextCompat.getColor(NoteAdditionalDetailsActivity.this,
							R.color.blue_button_pressed_from));

			/****** set data on view for created by member *****/

			vhPreparedBy.getName_tv().setText(
					mCopyOfNote.getOwner_first_name() + " "
							+ mCopyOfNote.getOwner_last_name());
			vhPreparedBy.getPhone_btn().setText(
					mCopyOfNote.getOwner_mobile_no());

			vhPreparedBy.getPhone_btn().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Utils.makeCall(NoteAdditionalDetailsActivity.this,
									mCopyOfNote.getOwner_mobile_no());

						}
					});

			vhPreparedBy.getSms_btn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Utils.sendSms(NoteAdditionalDetailsActivity.this,
							mCopyOfNote.getOwner_mobile_no());
				}
			});

			vhPreparedBy.getEmail_btn().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Utils.sendEmail(NoteAdditionalDetailsActivity.this,
									new String[] { mCopyOfNote.getOwner_email() });
						}
					});
			/****** set data on view for im *****/
			vhPreparedBy.getIm_ll().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Same construction as the responsible card's IM handler, but it uses the
					// owner's user id and name.
					MessageEntity mMessage = new MessageEntity("",
							mCopyOfNote.getOwner_user_id(),
							mCopyOfNote.getOwner_user_id(), "", "3", "",
							1, "", mCopyOfNote.getOwner_first_name()
									+ mCopyOfNote.getOwner_last_name(), "",
							mCopyOfNote.getOwner_first_name()
									+ mCopyOfNote.getOwner_last_name(), "", "",
							"", "", 0, mCopyOfNote.getOwner_first_name(),
							mCopyOfNote.getOwner_last_name(), "", "", null);

					Intent composeIntent = new Intent(
							NoteAdditionalDetailsActivity.this,
							MessageComposeActivity.class);
					composeIntent.putExtra("to_user",
							mMessage);
					composeIntent
							.putExtra(
									"selected_type",
									Activity_Type.INDIVIDUALS);
					composeIntent.putExtra("to_message",
							MessageType.INSTANCE_MESSAGES);
					startActivity(composeIntent);
				}
			});

		} else {
			vhPreparedBy.getMain_parent_rl().setVisibility(View.GONE);
		}
		// The separate responsible and organizer rows bound in initView are always hidden here.
		// The contact cards above carry the visible contact controls.
		responsible_person_rl.setVisibility(View.GONE);
		mOrgnizerRl.setVisibility(View.GONE);
		// Html.fromHtml turns the <b> labels into bold spans and each <br/> into a line break.
		note_title.setText(Html.fromHtml(mInfo));
	}

	/**
	 * initialize view
	 */
	private void initView() {
		// Both cards inflate the same child ids. Wrapping each container in its own ViewHolder
		// limits the lookups to that container, so each holder gets its own buttons.
		vhResponsible = new ViewHolder(
				findViewById(R.id.responsible_layout));

		vhPreparedBy = new ViewHolder(
				findViewById(R.id.prepared_by_layout));
		note_date = (TextView) findViewById(R.id.note_date);
		note_title = (TextView) findViewById(R.id.note_title);
		mResponsibleCallBtn = (ImageView) findViewById(R.id.callbutton_iv);
		mResponsibleName = (TextView) findViewById(R.id.name_tv);

		mOrganizerCallBtn = (ImageView) findViewById(R.id.organizer_callbutton_iv);
		mOrganizerName = (TextView) findViewById(R.id.organizer_name_tv);
		mOrgnizerRl = (RelativeLayout) findViewById(R.id.organizer_person_rl);
		responsible_person_rl = (RelativeLayout) findViewById(R.id.responsible_person_rl);
		mResponsibleCallBtn.setOnClickListener(this);
		mOrganizerCallBtn.setOnClickListener(this);
		mOrganizerName.setOnClickListener(this);
		mResponsibleName.setOnClickListener(this);

		// Back only finishes this activity, which returns to whatever screen launched it.
		findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		homeIB = (ImageButton) findViewById(R.id.ib_home_icon);
		homeIB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchHomeScreen();
			}
		});

	}

	/**
	 * open the member detail screen for the given user
	 * 
	 * @param mUser
	 *            user to show, ignored when null
	 */
	private void getMemberDetail(final User mUser) {
		// getUserDetails returns null when no participant matches. In that case nothing is
		// started.
		if (mUser != null) {
			Intent mIntent = new Intent(this, MemberDetailsActivity.class);
			mIntent.putExtra("EXTRA_USER", mUser);
			startActivity(mIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view. Only the four rows registered in initView
		// reach this method.
		switch (v.getId()) {
		case R.id.callbutton_iv:
			makeCall(mCopyOfNote.getOwner_mobile_no());
			break;

		case R.id.organizer_callbutton_iv:
			makeCall(mCopyOfNote.getRp_mobile_no());
			break;

		case R.id.organizer_name_tv:
			getMemberDetail(getUserDetails(mCopyOfNote.getUserId()));
			break;

		case R.id.name_tv:
			getMemberDetail(getUserDetails(mCopyOfNote.getCreaterId()));
			break;
		default:
			break;
		}
	}

	/**
	 * find the participating player or coach with the given user id
	 * 
	 * @param id
	 *            user id to look for
	 * @return the matching user, or null if none matches
	 */
	private User getUserDetails(int id) {
		// Searches players first and then coaches, returning the first id match. A user listed in
		// both is therefore returned as a player, and empty arrays fall through to null.
		User[] playerUserArr = mCopyOfNote.getParticipations()
				.getPlayerUsers();
		for (User playerUser : playerUserArr) {
			if (id == playerUser.getId()) {
				return playerUser;
			}
		}
		User[] coachUserArr = mCopyOfNote.getParticipations()
				.getCoachUsers();
		for (User coachUser : coachUserArr) {
			if (id == coachUser.getId()) {
				return coachUser;
			}
		}

		return null;
	}

	/**
	 * make a call
	 * 
	 * @param number
	 *            number to call
	 */
	private void makeCall(String number) {
		Utils.makeCall(this, number);
	}

	/**
	 * build the intent that opens this screen for a note
	 * 
	 * @param mContext
	 *            calling context
	 * @param copyOfNote
	 *            note to show
	 * @return intent for this activity
	 */
	public static Intent getIntent(Context mContext, CopyOfNote copyOfNote) {
		// The "mCopyOfNote" key must match the key getIntentData reads. Launching through this
		// helper guarantees the extras bundle exists.
		Intent intent = new Intent(mContext,
				NoteAdditionalDetailsActivity.class);
		intent.putExtra("mCopyOfNote", copyOfNote);
		return intent;
	}

	/**
	 * get intent data here
	 */
	private void getIntentData() {
		// Assumes the launching intent carries extras that include a CopyOfNote under
		// "mCopyOfNote", as getIntent(Context, CopyOfNote) supplies.
		mCopyOfNote = (CopyOfNote) getIntent().getExtras().getSerializable(
				("mCopyOfNote"));
	}
	/**
	 * launchHomescreen
	 */
	private void launchHomeScreen() {
		// FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes every activity in the
		// current task, so ActivitiesSectionActivity becomes the only one. A fade replaces the
		// default transition.
		Intent mMainFragmentActivityIntnet = new Intent(this, ActivitiesSectionActivity.class);
        mMainFragmentActivityIntnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mMainFragmentActivityIntnet);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	/**
	 * view Holder
	 */
	private class ViewHolder {

		private RelativeLayout main_parent_rl;

		public TextView getName_tv() {
			return name_tv;
		}

		private Button phone_btn;
		private Button sms_btn;
		private Button email_btn;
		private TextView header_tv;
		private TextView name_tv;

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

		private ImageView im_ic_iv;

		private LinearLayout im_ll;

		public ViewHolder(View view) {

			// Each lookup is made on the given container, not on the activity, so duplicate ids in
			// other cards are not matched.
			main_parent_rl = (RelativeLayout) view
					.findViewById(R.id.parent_rl);
			im_ll = (LinearLayout) view.findViewById(R.id.im_ll);
			phone_btn = (Button) view.findViewById(R.id.number_btn);
			sms_btn = (Button) view.findViewById(R.id.sms_btn);
			email_btn = (Button) view.findViewById(R.id.email_btn);
			header_tv = (TextView) view.findViewById(R.id.header_tv);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			im_ic_iv = (ImageView) view.findViewById(R.id.im_ic_iv);
		}
	}

}
