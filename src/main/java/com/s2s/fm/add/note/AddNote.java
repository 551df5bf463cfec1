/*
 * Runs one Android screen that creates or edits a note of type OWN, TEAM or CLUB. It collects
 * place, title, description, start and end date and time, a responsible coach, a participation
 * option and a distribution target. Row click listeners, picker callbacks and the results of child
 * screens write into shared fields. SaveNoteTask reads those fields on a background thread, sends
 * them to the REST service and then opens NoteActivity for the returned id. onCreate must build
 * the row holders before init() attaches picker listeners to them. When a note is passed in,
 * setValues then overwrites the defaults.
 */
package com.s2s.fm.add.note;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.s2s.fm.LogBookDataAdapter;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.adapter.ResponsibleCoachAdapter;
import com.s2s.fm.add.AddDescriptionActivity;
import com.s2s.fm.add.AddNotesActivity;
import com.s2s.fm.add.BaseActivity;
import com.s2s.fm.add.note.SelectNoteTypeActivity.TypeOfActivity;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.CopyOfNote;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.entity.addnote.AddNoteEntity;
import com.s2s.fm.entity.addnote.ResponsibleCoaches;
import com.s2s.fm.listner.GenericListnner;
import com.s2s.fm.ui.NoteActivity;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/*******************************************************************************
 * This is the AddNote activity where the user is able to enter
 * the data for the note
 */

public class AddNote extends BaseActivity implements OnClickListener
{
	private S2SApplication application;
	private Button vUserSave;
	/**
	 * Intent extra key for a CopyOfNote. When it is present, onCreate switches to edit mode and
	 * copies the note into the form.
	 */
	public static final String EXTRA_NOTE = "note";
	private LinearLayout mDistributionParentll;
	private TextView vhDistribution;
	private String mDescription;
	/**
	 * Only mEndDate is initialised to "". The start values stay null until a picker or setValues
	 * fills them, while an end date or time that is never chosen is sent as an empty string.
	 */
	private String mStartDate, mStartTime, mPlace, mTitle, mEndDate = "";
	private String mEndTime = "";
	/**
	 * Comma-separated team ids, built next to team_arr in each place that rebuilds the team list.
	 * team_arr, not this string, is what the save request sends.
	 */
	private String team_id;
	private ArrayList<String> team_arr;
	/**
	 * Stays 0 for a new note. In edit mode setValues takes it from the passed note, and it is sent
	 * as the first save argument.
	 */
	private int note_id = 0;
	/**
	 * 0/1 flags set from the distribution screens' results or from an edited note. Both are sent
	 * with the save request.
	 */
	private int create_news_article = 0;
	private int shown_club_calendar = 0;
	/**
	 * Participation options. onCreate gives each one an "Option N:\n" prefix.
	 * mDefaultVariableResponse can later replace the whole array with server data that does not
	 * get the prefix.
	 */
	private String[] participant;
	private TypeOfActivity mType;
	/**
	 * Set by initTeam, and by the team-selection result when the joined names contain the
	 * all-teams string.
	 */
	private boolean isSelectedAllMyTeams = true;
	private ViewHolderTextView vhParticipants;
	private TextView vSelectTeam;
	LogBookDataAdapter adapter;
	private ArrayList<SelectedTeamsParcelable> selectedTeams;
	private ViewHolderTextView vhResponsible;
	private ViewHolderTextView vhPreparedBy;
	private ViewHolder vhPlace;
	private ViewHolder vhTitle;
	private ViewHolderTextView vhDescription;
	private ViewHolderTextView vhStartDate;
	private ViewHolderTextView vhEndDate;
	private ViewHolderTextView vhStartTime;
	private ViewHolderTextView vhEndTime;
	/**
	 * Coach list that the responsible dialog indexes into. It starts from the intent extra and can
	 * be replaced after a team change.
	 */
	private ResponsibleCoaches[] responsibleCoaches;
	ResponsibleCoachAdapter responsibleCoachAdapter;
	/**
	 * Coach id sent as the responsible person. It defaults to the logged-in user and changes
	 * through setValues or the coach dialog.
	 */
	private int responsible_coach_id;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_team:

			Intent intent = new Intent(AddNote.this,
					AddNoteSelectTeamActivity.class);
			if (selectedTeams != null)
				intent.putParcelableArrayListExtra("selected_teams",
						selectedTeams);
			startActivityForResult(intent, AddNoteSelectTeamActivity.REQUEST_CODE);

			break;
		// The typed values are copied into fields before validation because SaveNoteTask reads the
		// fields, not the views.
		case R.id.user_save:
			mPlace = vhPlace.getEditText().getText().toString();
			mTitle = vhTitle.getEditText().getText().toString();
			mDescription = vhDescription.getTextView2().getText().toString();
			if (isAllDataFilled())
				saveNote();
			else
				Toast.makeText(AddNote.this,
						getString(R.string.please_fill_all_the_information), 1)
						.show();
			break;

		}
	}

	/**
	 * Returns true when every required row has text. Description and participants are required
	 * only for non-OWN types. TEAM needs the distribution label changed from the placeholder, and
	 * CLUB needs it to still contain the club-members text.
	 */
	private boolean isAllDataFilled() {
		if (vhPlace.getEditText().length() == 0)
			return false;
		if (vhTitle.getEditText().length() == 0)
			return false;
		if (vhStartDate.getTextView2().length() == 0)
			return false;
		if (vhStartTime.getTextView2().length() == 0)
			return false;
		// Mode OWN hides the participant row in onCreate, so it is also exempt from these checks.
		if (mType != TypeOfActivity.OWN)
			if (vhDescription.getTextView2().length() == 0)
				return false;
		if (vhResponsible.getTextView2().length() == 0)
			return false;
		if (mType != TypeOfActivity.OWN)
			if (vhParticipants.getTextView2().length() == 0)
				return false;
		if (mType == TypeOfActivity.TEAM)
			if (vhDistribution.getText().equals(
					getString(R.string.select_team)))
				return false;
		if (mType == TypeOfActivity.CLUB)
			if (!vhDistribution.getText().toString()
					.contains(getString(R.string.team_calendar_of_all_the_club_members)))
				return false;
		return true;
	}

	/**
	 * Starts the save only when BaseActivity reports a connection. Otherwise this method does
	 * nothing.
	 */
	private void saveNote() {

		if (isNetworkConnected())
			new SaveNoteTask().execute();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activities_add_note);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The participant extra must be present, because the loop below reads its length and would
		// fail on null.
		participant = intent.getStringArrayExtra("participant");
		responsibleCoaches = (ResponsibleCoaches[]) intent
				.getSerializableExtra("responsible");

		// updating the array string for displaying options
		for (int i = 0; i < participant.length; i++) {
			// Each option gets an "Option N:\n" prefix with a one-based N, so the first entry "X"
			// becomes "Option 1:\nX". setValues and showDataDialog strip that prefix by rebuilding
			// the same string from the index, so any change to the format here must be made there
			// too.
			participant[i] = "Option " + (i + 1) + ":\n" + participant[i];
		}

		// Without this extra mType stays null. None of the OWN or CLUB branches then match, the
		// distribution label shows the select_team placeholder, and mType.name() fails inside
		// SaveNoteTask.
		if (intent.getSerializableExtra("TypeOfActivity") != null)
			mType = (TypeOfActivity) intent
					.getSerializableExtra("TypeOfActivity");

		// Created before the edit and preselect paths, both of which add to it.
		selectedTeams = new ArrayList<SelectedTeamsParcelable>();

		// Set default values
		application = (S2SApplication) getApplication();
		vhDistribution = (TextView) findViewById(R.id.select_destribution);
		mDistributionParentll = (LinearLayout) findViewById(R.id.change_place);

		vhParticipants = new ViewHolderTextView(findViewById(R.id.participant));

		vhParticipants.getTextView().setText(getString(R.string.attendance));
		vhParticipants.getTextView2().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDataDialog(
								getString(R.string.attendance),
								participant,
								R.id.participant, 0,
								getString(R.string.registration_of_participan));
					}
				});

		// CLUB notes open the distribution options screen with the current flags. Every other type
		// opens team selection, seeded with the teams already chosen.
		vhDistribution.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mType == TypeOfActivity.CLUB) {
					Intent intent = new Intent(AddNote.this,
							NoteDistributionActivity.class);
					intent.putExtra("create_as_news", create_news_article);
					intent.putExtra("create_as_club", shown_club_calendar);
					startActivityForResult(intent, NoteDistributionActivity.REQUEST_CODE);
				} else {
					Intent intent = new Intent(AddNote.this,
							AddNoteSelectTeamActivity.class);
					if (selectedTeams != null)
						intent.putParcelableArrayListExtra("selected_teams",
								selectedTeams);
					intent.putExtra("create_as_news", create_news_article);
					startActivityForResult(intent, AddNoteSelectTeamActivity.REQUEST_CODE);
				}

			}
		});

		// OWN notes have no distribution or attendance, so both rows are hidden.
		if (mType == TypeOfActivity.OWN) {
			mDistributionParentll.setVisibility(View.GONE);
			vhParticipants.getParent_ll().setVisibility(View.GONE);
		}

		if (mType == TypeOfActivity.CLUB) {

			vhDistribution
					.setText(getString(R.string.team_calendar_of_all_the_club_members));
		} else {
			vhDistribution.setText(R.string.select_team);
		}

		vUserSave = (Button) findViewById(R.id.user_save);
		vUserSave.setOnClickListener(this);

		// Place and title are typed in place. The other rows are TextViews that open pickers or
		// child screens.
		vhPlace = new ViewHolder(findViewById(R.id.place));
		vhPlace.getTextView().setText(
				getString(R.string.place));
		vhPlace.getEditText().setCursorVisible(false);

		vhTitle = new ViewHolder(findViewById(R.id.title));
		vhTitle.getTextView().setText(getString(R.string.title));
		vhTitle.getEditText().setCursorVisible(false);

		vhDescription = new ViewHolderTextView(findViewById(R.id.description));
		vhDescription.getTextView().setText(getString(R.string.description));
		vhDescription.getTextView2().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(AddNote.this,
								AddDescriptionActivity.class);
						i.putExtra("description", mDescription);
						startActivityForResult(i, AddDescriptionActivity.REQUEST_CODE);
					}
				});

		vhStartDate = new ViewHolderTextView(findViewById(R.id.start_date));
		vhStartDate.getTextView().setText(getString(R.string.start_date_add));

		vhEndDate = new ViewHolderTextView(findViewById(R.id.end_date));
		vhEndDate.getTextView().setText(getString(R.string.end_date_add));

		vhStartTime = new ViewHolderTextView(findViewById(R.id.start_time));
		vhStartTime.getTextView().setText(getString(R.string.start_time));

		vhEndTime = new ViewHolderTextView(findViewById(R.id.end_time));
		vhEndTime.getTextView().setText(getString(R.string.end_time));

		vhResponsible = new ViewHolderTextView(findViewById(R.id.responsible));
		vhResponsible.getTextView().setText(
				getString(R.string.responsible).replace(":", ""));
		vhResponsible.getTextView2().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showFieldDataDialog(
								getString(R.string.responsible).replace(":",
										""), responsibleCoaches,
								R.id.responsible, 0,
								getString(R.string.select));
					}
				});

		vhPreparedBy = new ViewHolderTextView(findViewById(R.id.prepared_by));
		vhPreparedBy.getTextView().setText(getString(R.string.prepared_by));

		// This local variable shadows the field but refers to the same application object.
		S2SApplication application = ((S2SApplication) getApplication());
		ManagableUserSession userSession = application.getUserSession();
		vhResponsible.getTextView2().setText(
				userSession.getLoginUser().getFirstName() + " "
						+ userSession.getLoginUser().getLastName());
		// For a new note the logged-in user is the default responsible coach. setValues replaces
		// this in edit mode.
		responsible_coach_id = userSession.getLoginUser().getId();

		// Prepared-by copies the responsible name once, at this point. Later coach choices do not
		// update it.
		vhPreparedBy.getTextView2().setText(
				vhResponsible.getTextView2().getText().toString());

		((ImageView) findViewById(R.id.btn_menu)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showActionDialog(AddNote.this, null);				
			}
		});

		// Must run after the start/end date and time holders exist, because it attaches listeners
		// to their value views.
		init();

		Bundle extras = getIntent().getExtras();

		// Edit
		if (extras != null) {
			if (null != (CopyOfNote) extras.getSerializable(EXTRA_NOTE)) {
				CopyOfNote note = ((CopyOfNote) extras.getSerializable(EXTRA_NOTE));
				// For CLUB notes the distribution label is rebuilt from the stored flags. One line
				// is added for each flag equal to 1, which is the same format as the
				// NoteDistributionActivity result.
				if (mType == TypeOfActivity.CLUB) {
					shown_club_calendar = note.getShow_in_club_calendar();
					create_news_article = note.getNews_is_created();
					String distributeText = ""
							+ getString(R.string.team_calendar_of_all_the_club_members);
					if (shown_club_calendar == 1)
						distributeText += "\n"
								+ getString(R.string.calendar_of_member_in_club);
					if (create_news_article == 1)
						distributeText += "\n"
								+ getString(R.string.news_section_team_pages_club_calendar);
					vhDistribution.setText(distributeText);

				}
				setValues(note);
				TextView header = (TextView)findViewById(R.id.select_country_text);
				header.setText(getString(R.string.edit_other_activity));
					if (note.getPublish_for_teams() != null) {
						// Team ids arrive as strings and are parsed to int. They are paired with
						// names by index, so the name array must be at least as long as the id
						// array.
						for (int i = 0; i < note.getPublish_for_teams().length; i++) {
							selectedTeams.add(new SelectedTeamsParcelable(note
									.getPublish_for_team_names()[i], Integer
									.parseInt(note.getPublish_for_teams()[i])));
						}

						team_arr = new ArrayList<String>();
						String team_name = "";

						for (int i = 0; i < selectedTeams.size(); i++) {
							// Id 0 entries are left out of the label and the id lists. Joining
							// them with ", " gives, for example, "U12, U14".
							if (selectedTeams.get(i).getId() != 0) {
								team_name += selectedTeams.get(i).getName();
								team_id += selectedTeams.get(i).getId();
								team_arr.add("" + selectedTeams.get(i).getId());
								if (i != selectedTeams.size() - 1) {
									team_name += ", ";
									team_id = team_id + ", ";
								}
							}

							// Runs inside the loop, so the label shows the names joined so far and
							// ends with the full list.
							vhDistribution.setText(team_name);
						}
					}

			}
		}
		// Preselection applies only to a new, non-CLUB note whose session team has a non-zero id.
		// That team is added first, and initTeam then expands or filters it.
		if ((null == extras || null == extras.getSerializable(EXTRA_NOTE))
				&& mType != TypeOfActivity.CLUB
				&& selectedTeams != null
				&& application.getUserSession().getSelectedTeam().getTeamId() != 0) {
			selectedTeams.add(new SelectedTeamsParcelable(application
					.getUserSession().getSelectedTeam().getTeamName(),
					application.getUserSession().getSelectedTeam().getTeamId()));
			initTeam();
		}

	}

	/**
	 * Copies each non-null field of the note into both its view and its backing field, so a save
	 * without further edits sends the stored values.
	 */
	private void setValues(CopyOfNote note) {
		note_id = note.getId();
		if (note.getStart_date() != null) {
			vhStartDate.getTextView2().setText(note.getStart_date());
			mStartDate = note.getStart_date();
		}
		if (note.getStart_time() != null) {
			// Stored times are shown and kept in the 24-hour form that DateUtils produces,
			// matching what the time pickers write.
			vhStartTime.getTextView2().setText(
					DateUtils.parseTime24hrs(note.getStart_time()));
			mStartTime = DateUtils.parseTime24hrs(note.getStart_time());
		}
		if (note.getEnd_date() != null) {
			mEndDate = note.getEnd_date();
			vhEndDate.getTextView2().setText(note.getEnd_date());
		}
		if (note.getEnd_time() != null) {
			mEndTime = DateUtils.parseTime24hrs(note.getEnd_time());
			vhEndTime.getTextView2().setText(
					DateUtils.parseTime24hrs(note.getEnd_time()));
		}
		if (note.getLocation() != null) {
			mPlace = note.getLocation();
			vhPlace.getEditText().setText(note.getLocation());
		}
		if (note.getTitle() != null) {
			mTitle = note.getTitle();
			vhTitle.getEditText().setText(note.getTitle());
		}
		if (note.getmDescription() != null) {
			vhDescription.getTextView2().setText(note.getmDescription());
			mDescription = note.getmDescription();
		}
		if (note.getRp_first_name() != null) {
			vhResponsible.getTextView2().setText(
					note.getRp_first_name() + " " + note.getRp_last_name());
			// The responsible id comes from the note's creator id, while the name shown comes from
			// the rp_ name fields.
			responsible_coach_id = note.getCreaterId();
		}
		if (note.getOwner_first_name() != null) {
			vhPreparedBy.getTextView2().setText(
					note.getOwner_first_name() + " " + note.getOwner_last_name());
		}
		
		note.getParticipations().getSettings();

		// show Hidden notes
		if (note.getOpenComments().length() > 0
				|| note.getHiddenComments().length() > 0) {
			// If either comment text exists, the placeholder row is hidden and both comment rows
			// are shown. This is the same view state the AddNotesActivity result sets.
			vNoteDefaultHolder.getParent_ll().setVisibility(View.GONE);
			vNoteHiddenHolder.getParent_ll().setVisibility(View.VISIBLE);
			vNoteHolder.getParent_ll().setVisibility(View.VISIBLE);
			vNoteHolder.getTextViewValue().setText(note.getOpenComments());
			vNoteHiddenHolder.getTextViewValue().setText(
					note.getHiddenComments());
			notes_value = note.getOpenComments();
			hidden_notes_value = note.getHiddenComments();
		} else {
			vNoteDefaultHolder.getParent_ll().setVisibility(View.VISIBLE);
			vNoteHolder.getParent_ll().setVisibility(View.GONE);
			vNoteHiddenHolder.getParent_ll().setVisibility(View.GONE);
		}

		if (note != null) {
			// canRegister is used as an index into participant and the prefix is removed. With
			// canRegister 1, "Option 2:\nX" becomes "X". The same index becomes
			// type_of_registration.
			vhParticipants.getTextView2().setText(participant[note.getCanRegister()].replace("Option " + (note.getCanRegister() + 1) + ":\n", ""));
			type_of_registration = note.getCanRegister();
		}

	}

	/**
	 * Expands the single preselected team. If the session team is the all-teams entry, every user
	 * team is appended after it. Otherwise the list is rebuilt with only the user team whose id
	 * matches the first entry, and it ends up empty if none match.
	 */
	private void initTeam() {
		if (application.getUserSession().getSelectedTeam().getTeamName()
				.equalsIgnoreCase(getString(R.string.select_team_all_teams))) {
			for (int j = 0; j < application.getUserSession().getUserTeams()
					.size(); j++) {
				UserTeam team = application.getUserSession().getUserTeams()
						.get(j);
				selectedTeams.add(new SelectedTeamsParcelable(team.getName(),
						team.getId()));
			}
		} else {
			// The id is read before clear(), because the list is then refilled from the session's
			// user teams.
			int team_id = selectedTeams.get(0).getId();
			selectedTeams.clear();
			for (int j = 0; j < application.getUserSession().getUserTeams()
					.size(); j++) {
				if (team_id == application.getUserSession().getUserTeams()
						.get(j).getId()) {
					UserTeam team = application.getUserSession().getUserTeams()
							.get(j);
					selectedTeams.add(new SelectedTeamsParcelable(team
							.getName(), team.getId()));
				}
			}
		}
		if (selectedTeams != null) {
			isSelectedAllMyTeams = false;
			team_arr = new ArrayList<String>();
			String team_name = "";
			team_id = "";

			for (int i = 0; i < selectedTeams.size(); i++) {
				// Becomes true as soon as the list has any entry, and stays false only for an
				// empty list.
				isSelectedAllMyTeams = true;
				if (selectedTeams.get(i).getId() != 0) {
					team_name += selectedTeams.get(i).getName();
					team_id += selectedTeams.get(i).getId();
					team_arr.add("" + selectedTeams.get(i).getId());
					if (i != selectedTeams.size() - 1) {
						team_name += ", ";
						team_id = team_id + ", ";
					}
				}
			}

			vhDistribution.setText(team_name);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** This is the reference to the start time picker being displayed */
	private TimePickerDialog mStartTimePicker;

	/** This is the reference to the end time picker being displayed */
	private TimePickerDialog mEndTimePicker;

	/**
	 * Builds all four pickers once, starting at the current date and time. Each row click only
	 * re-titles and shows its own picker.
	 */
	private void init() {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The dialog is kept in a field so that onCreateDialog can return the same instance.
		startdatePicker = new DatePickerDialog(this, mStartDateSetListener,
				mYear, mMonth, mDay);
		vhStartDate.getTextView2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				startdatePicker.setTitle(getString(R.string.date));
				startdatePicker.show();
			}
		});

		enddatePicker = new DatePickerDialog(this, mEndDateSetListener, mYear,
				mMonth, mDay);
		vhEndDate.getTextView2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enddatePicker.setTitle(getString(R.string.date));
				enddatePicker.show();
			}
		});

		// The last argument selects 24-hour mode, which keeps the HH:mm values the listeners
		// produce consistent.
		mStartTimePicker = new TimePickerDialog(this, mStartTimeSetListener,
				mHour, mMinute, true);
		vhStartTime.getTextView2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mStartTimePicker.setTitle("Select start time");
				mStartTimePicker.show();
			}
		});

		mEndTimePicker = new TimePickerDialog(this, mEndTimeSetListener,
				mHour, mMinute, true);
		vhEndTime.getTextView2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mEndTimePicker.setTitle("Select end time");
				mEndTimePicker.show();
			}
		});

	}

	private DatePickerDialog startdatePicker;

	private DatePickerDialog enddatePicker;

	/**
	 * Serves the older showDialog mechanism. Only DATE_DIALOG_ID maps to a dialog, and any other
	 * id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_DIALOG_ID:
			return startdatePicker;
		default:
			return null;
		}

	}

	/**
	 * Shows a selection dialog for the given options
	 */
	private void showDataDialog(String app_title, String[] data, final int type,
			int selctn_type, String mSubTitle) {
		final Dialog dialog = new Dialog(this,R.style.AppTheme);
		dialog.setContentView(R.layout.log_book_data);
		LinearAdapterView list = (LinearAdapterView) dialog
				.findViewById(R.id.log_book_data);
		// The adapter gets a copy of the options. The click handler still reads the participant
		// field, so both must stay in the same order.
		final String[] string = new String[data.length];
		System.arraycopy(data, 0, string, 0, data.length);

		final GenericListnner listener = new GenericListnner() {

			@Override
			public void OnClickedListner() {
				// The listener reads adapter when the user clicks, and the adapter field is
				// reassigned below before that can happen. Choosing position 0 sets the row to the
				// first option without its "Option 1:\n" prefix and stores 0 as
				// type_of_registration.
				if (type == R.id.participant) {
					vhParticipants.getTextView2().setText(
							participant[adapter.getSelectedElementPosition()]
									.replace("Option "
											+ (adapter
													.getSelectedElementPosition() + 1)
											+ ":\n", ""));
					type_of_registration = adapter
							.getSelectedElementPosition();
					dialog.dismiss();
				}
			}
		};
		adapter = new LogBookDataAdapter(this, string, selctn_type, listener);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		TextView dialogTitle = (TextView) dialog
				.findViewById(R.id.log_book_title);
		TextView title = (TextView) dialog.findViewById(R.id.log_book_data_title);
		TextView subTitle = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);
		// An empty subtitle hides its view here. The coach dialog always leaves its subtitle
		// visible.
		if (mSubTitle.length() > 0)
			subTitle.setVisibility(View.VISIBLE);
		else
			subTitle.setVisibility(View.GONE);
		View lb_back = dialog.findViewById(R.id.log_book_back);
		lb_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogTitle.setText(app_title);
		subTitle.setText(mSubTitle);
		title.setText(app_title);
		dialog.show();
		DialogUtil.applyEdgeToEdge(dialog, this, false, R.color.blue);

	}

	/**
	 * Shows a dialog for selecting the responsible coach
	 */
	private void showFieldDataDialog(String app_title,
			ResponsibleCoaches[] data, final int type,
			int selctn_type, String mSubTitle) {
		final Dialog dialog = new Dialog(this, R.style.AppTheme);
		dialog.setContentView(R.layout.log_book_data);
		LinearAdapterView list = (LinearAdapterView) dialog
				.findViewById(R.id.log_book_data);

		final GenericListnner listener = new GenericListnner() {

			@Override
			public void OnClickedListner() {
				// The selected position indexes the responsibleCoaches field, not the data
				// parameter. The responsible row's click passes that same array.
				if (type == R.id.responsible) {
					vhResponsible
							.getTextView2()
							.setText(
									responsibleCoaches[responsibleCoachAdapter
											.getSelectedElementPosition()]
											.getName());
					responsible_coach_id = responsibleCoaches[responsibleCoachAdapter
							.getSelectedElementPosition()].getId();
					dialog.dismiss();
				}
			}
		};

		// The adapter is kept in a field so that the listener can ask it for the selected position
		// when the user clicks.
		responsibleCoachAdapter = new ResponsibleCoachAdapter(this,
				data, listener, selctn_type);
		list.setAdapter(responsibleCoachAdapter);
		responsibleCoachAdapter.notifyDataSetChanged();

		TextView dialogTitle = (TextView) dialog
				.findViewById(R.id.log_book_title);
		TextView title = (TextView) dialog.findViewById(R.id.log_book_data_title);
		TextView subTitle = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);

		dialogTitle.setText(app_title);
		View lb_back = dialog.findViewById(R.id.log_book_back);
		lb_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		subTitle.setText(mSubTitle);
		title.setText(app_title);
		dialog.show();
		DialogUtil.applyEdgeToEdge(dialog, this, false, R.color.blue);
	}

	/**
	 * overriding on activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AddNoteSelectTeamActivity.REQUEST_CODE: {
			if (resultCode == RESULT_OK) {
				// This clears the old list before the returned list replaces it. If the extra is
				// missing, selectedTeams becomes null, and the null checks in the click handlers
				// skip it.
				selectedTeams.clear();
				int selected_id = 0;
				selectedTeams = data
						.getParcelableArrayListExtra("selected_teams");
				String team_name = "";
				String all_teams = getString(R.string.select_team_all_teams);
				if (selectedTeams != null) {
					isSelectedAllMyTeams = false;
					team_arr = new ArrayList<String>();

					team_id = "";
					for (int i = 0; i < selectedTeams.size(); i++) {
						// Entries with id -1 are left out of the label and the ids. The other
						// entries are joined with ", ".
						if (selectedTeams.get(i).getId() != -1) {
							team_name += selectedTeams.get(i).getName();
							team_arr.add("" + selectedTeams.get(i).getId());
							team_id = team_id + selectedTeams.get(i).getId();
							// The last included team's id (0 if none) is passed to
							// initNoteApiCall. Its response, through mDefaultVariableResponse,
							// replaces the participant options and the coach list.
							selected_id = selectedTeams.get(i).getId();
							if (i != selectedTeams.size() - 1) {
								team_name += ", ";
								team_id = team_id + ", ";
							}
						}
					}
					if (team_name.contains(all_teams))
						isSelectedAllMyTeams = true;
					vhDistribution.setText(team_name);
				}
				initNoteApiCall(mDefaultVariableResponse, selected_id);
				// The news flag is also read from the team-selection result, because that screen
				// was started with the current value.
				create_news_article = data.getIntExtra("create_as_news", 0);
			}
			break;
		}
		// Rebuilds the multi-line CLUB label from the returned flags. The first line is always the
		// club-members text, which isAllDataFilled checks for.
		case NoteDistributionActivity.REQUEST_CODE: {
			if (resultCode == RESULT_OK) {
				create_news_article = data.getIntExtra("create_as_news", 0);
				shown_club_calendar = data.getIntExtra("create_as_club", 0);
				String distributeText = ""
						+ getString(R.string.team_calendar_of_all_the_club_members);
				if (shown_club_calendar == 1)
					distributeText += "\n"
							+ getString(R.string.calendar_of_member_in_club);
				if (create_news_article == 1)
					distributeText += "\n"
							+ getString(R.string.news_section_team_pages_club_calendar);
				vhDistribution.setText(distributeText);
			}
			break;
		}
		case AddNotesActivity.REQUEST_CODE: {
			if (data != null) {
				// A missing extra keeps the previous value, so returning without one of the two
				// texts does not erase it.
				notes_value = data.getStringExtra("notes_values") == null ? notes_value
						: data.getStringExtra("notes_values");
				hidden_notes_value = data.getStringExtra("hidden_values") == null ? hidden_notes_value
						: data.getStringExtra("hidden_values");
				vNoteDefaultHolder.getParent_ll().setVisibility(View.GONE);
				vNoteHolder.getParent_ll().setVisibility(View.VISIBLE);
				vNoteHiddenHolder.getParent_ll().setVisibility(View.VISIBLE);
				vNoteHolder.getTextViewValue().setText(notes_value);
				vNoteHiddenHolder.getTextViewValue().setText(hidden_notes_value);
			}
			break;
		}
		case AddDescriptionActivity.REQUEST_CODE: {
			// Only the presence of data is checked here, not resultCode.
			if (data != null) {
				mDescription = data.getStringExtra("description");
				vhDescription.getTextView2().setText(
						data.getStringExtra("description"));
			}
			break;
		}
		default:
			break;
		}
	}

	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int currentHour = hourOfDay % 12;
			// The row and mStartTime receive the same hour:minute string built with Utils.pad from
			// the 24-hour values.
			vhStartTime.getTextView2().setText(
					Utils.pad(hourOfDay) + ":" + Utils.pad(minute));
			mStartTime = Utils.pad(hourOfDay) + ":" + Utils.pad(minute);
		}
	};
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			vhEndTime.getTextView2().setText(
					Utils.pad(hourOfDay) + ":" + Utils.pad(minute));
			mEndTime = Utils.pad(hourOfDay) + ":" + Utils.pad(minute);
		}
	};
	private static final int DATE_DIALOG_ID = 0;
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, as Calendar.set expects. The yyyy-MM-dd pattern then
			// prints month index 0 as 01.
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String strDate = sdf.format(calendar.getTime());
			vhStartDate.getTextView2().setText(strDate);
			// Choosing a start date also overwrites the end date with the same day, so an end date
			// must be picked after the start date.
			vhEndDate.getTextView2().setText(strDate);

			mStartDate = strDate;
			mEndDate = strDate;

		}
	};
	/**
	 * Sets only the end date. It is not checked against the start date.
	 */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String strDate = sdf.format(calendar.getTime());
			mEndDate = strDate;
			vhEndDate.getTextView2().setText(strDate);

		}
	};

	/**
	 * Wraps a label/value row. propertyName is the label, propertyValue a TextView value, and the
	 * parent layout is used to hide the whole row.
	 */
	private class ViewHolderTextView {
		private TextView textView, textView2;
		private LinearLayout parent_ll;

		public ViewHolderTextView(View view) {
			textView = (TextView) view.findViewById(R.id.propertyName);
			textView2 = (TextView) view.findViewById(R.id.propertyValue);
			parent_ll = (LinearLayout) view
					.findViewById(R.id.linearLayout_new_property_text);
		}

		public LinearLayout getParent_ll() {
			return parent_ll;
		}

		public TextView getTextView() {
			return textView;
		}

		public TextView getTextView2() {
			return textView2;
		}

	}

	/**
	 * Same row IDs as ViewHolderTextView, but the value view is cast to EditText for rows the user
	 * types into.
	 */
	private class ViewHolder {
		private TextView textView;
		private EditText editText;

		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.propertyName);
			editText = (EditText) view.findViewById(R.id.propertyValue);
		}

		public TextView getTextView() {
			return textView;
		}

		public EditText getEditText() {
			return editText;
		}
	}

	/**
	 * Sends the current field values to the REST service off the UI thread. Any exception is kept
	 * in mError for onPostExecute rather than crashing the background thread.
	 */
	class SaveNoteTask extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {
		private Exception mError;
		@Override
		protected TaskResultData<BaseResponse> doInBackground(
				Object... arg0) {
			TaskResultData<BaseResponse> taskResult = new TaskResultData<BaseResponse>();
			try {

				S2SApplication application = (S2SApplication) getApplication();
				// The argument order must match the REST service's saveNote signature. team_arr,
				// the two flags and the comment texts go in last.
				BaseResponse baseResponse = application.getRestService().saveNote(note_id, mType.name(),
						mPlace, mStartDate, mEndDate, mStartTime, mEndTime,
						mTitle, mDescription, responsible_coach_id, type_of_registration,
						team_arr, shown_club_calendar, notes_value, hidden_notes_value, create_news_article);
				taskResult.setValue(baseResponse);
			} catch (Exception e) {
				mError = e;
			}
			return taskResult;
		}

		@Override
		protected void onPostExecute(TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);
			// On failure a toast shows the exception's message, or its toString when there is
			// none, and the user stays on the form.
			if (mError != null) {
				Toast.makeText(AddNote.this,
						mError.getLocalizedMessage() != null ? mError.getLocalizedMessage() : mError.toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A null value from the service throws here, the exception is only printed, and
				// the screen stays open.
				int id = result.getValue().getId();
				Intent intent = new Intent(AddNote.this,
						NoteActivity.class);
				intent.putExtra("entry_id", id);
				intent.putExtra("is_new_comment", 0);
				intent.putExtra("entry_type", ActivityType.NOTE);
				// CLEAR_TOP together with finish() leaves NoteActivity showing the saved entry
				// instead of this form.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Toast.makeText(AddNote.this,
						getString(R.string.information_has_saved),
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Callback form of the success path in onPostExecute. It acts only when both the response and
	 * its result are non-null.
	 */
	private ResponseCallback mSaveNoteResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData responseData) {
			if (null != responseData) {
				if (null != responseData.getResult()) {
					int id = ((BaseResponse)responseData.getResult()).getId();
					Intent intent = new Intent(AddNote.this,
							NoteActivity.class);
					intent.putExtra("entry_id", id);
					intent.putExtra("is_new_comment", 0);
					intent.putExtra("entry_type", ActivityType.NOTE);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					Toast.makeText(AddNote.this,
							getString(R.string.information_has_saved),
							Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}

		}
	};

	/**
	 * No-op callback that ignores the response.
	 */
	private ResponseCallback mDefaultResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData responseData) {

		}
	};
	/**
	 * Index of the chosen participation option, sent as the registration type. It defaults to 0
	 * and is set by setValues and the attendance dialog.
	 */
	int type_of_registration=0;

	private ResponseCallback mDefaultVariableResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData responseData) {
			if (null != responseData) {
				if (null != responseData.getResult()) {
					AddNoteEntity result = (AddNoteEntity) responseData
							.getResult();
					if (null != result) {
						// Replaces both option arrays with the server data for the newly chosen
						// team. The next attendance or coach dialog lists these values.
						participant = result.getParticipation_options();
						responsibleCoaches = result.getResponsible_coaches();
					}

				}
			}

		}
	};

}
