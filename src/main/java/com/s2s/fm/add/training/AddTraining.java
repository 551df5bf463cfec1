/*
 * Lets the user create a new training session or edit a saved one: teams, date, start time, pitch,
 * field size, responsible coach, notes and a list of practice content rows, all sent to the server
 * in one save. onCreate builds the form, preselects a team when one is known, and calls
 * callInitApi, which requests field sizes, the skill tree and the first team's coaches.
 * mDefaultResponse then either seeds one default content row or, when the screen was opened with a
 * "training" extra, fills every field from that session through setValues. Picker screens for
 * teams, pitch, content and notes report back through onActivityResult, which updates shared
 * fields such as selectedTeams, teamArray, pitch_id and practiceEntityArrayList. Saving checks the
 * form in isAllDataFilled and runs SaveTrainingSessionTask, which opens the saved entry's details
 * on success.
 */
package com.s2s.fm.add.training;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.s2s.fm.AddNewsSelectTeamActivity;
import com.s2s.fm.LogBookDataAdapter;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.adapter.ContentAdapter;
import com.s2s.fm.adapter.TeamCoachAdapter;
import com.s2s.fm.add.AddNotesActivity;
import com.s2s.fm.add.BaseActivity;
import com.s2s.fm.add.PitchActivity;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Practice;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.SelectedTeamsParcelable;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.addnote.ResponsibleCoaches;
import com.s2s.fm.entity.addtraining.AddSkill;
import com.s2s.fm.entity.addtraining.AddSubNodes;
import com.s2s.fm.entity.addtraining.AddTrainingEntity;
import com.s2s.fm.entity.addtraining.PracticeEntity;
import com.s2s.fm.listner.DeleteContentClicked;
import com.s2s.fm.listner.GenericListnner;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener for save, team, pitch and add-content, and supplies
 * onEditBtnClickListner for editing content rows.
 */
public class AddTraining extends BaseActivity implements View.OnClickListener, DeleteContentClicked {
	/**
	 * Same key that mDefaultResponse reads the session to edit from.
	 */
	public static final String EXTRA_TRAINING = "training";
	/**
	 * Teams chosen for the session; the entry at index 0 is the team whose coaches are fetched for
	 * the responsible picker. The team picker's result replaces the whole list.
	 */
	private ArrayList<SelectedTeamsParcelable> selectedTeams;
	private TextView vSelectTeam, vSelectPitch;
	/**
	 * Empty until chosen, then "whole" or "part"; the save sends "whole" as FULL and uppercases
	 * anything else.
	 */
	private String field_size = "";
	private Button vUserSave;
	private String team_id = "0";
	/**
	 * Empty for a new session; setValues sets it to the edited session's id, which is the first
	 * argument of the save request.
	 */
	private String session_id = "";
	private TextView mWebContentTv;
	/**
	 * Team ids as strings, sent with the save; rebuilt from scratch on each team pick and in
	 * setValues.
	 */
	private ArrayList<String> teamArray = new ArrayList<String>();
	private int practice_id = 0;

	/**
	 * Skill, sub-skill, duration and comment of the latest content result; the save sends
	 * sub_skill_id, duration and comment next to the full row list.
	 */
	private int skill_id, sub_skill_id;
	private String skill_name, sub_skill_name;
	/**
	 * Defaults taken from the last skill and its last sub-node, prefilled into SelectContent when
	 * a new row is added.
	 */
	private int default_skill_id, default_sub_skill_id;
	private String default_skill_name, default_sub_skill_name;
	private String content_duration_value;
	private String content_comment;

	/**
	 * Practices of an edited session, split by part before being joined into allList.
	 */
	private ArrayList<Practice> warmUpList = new ArrayList<Practice>();
	private ArrayList<Practice> mainPartList = new ArrayList<Practice>();
	private ArrayList<Practice> finalPartList = new ArrayList<Practice>();
	private ArrayList<Practice> allList = new ArrayList<Practice>();
	/**
	 * Rows shown by contentAdapter and sent with the save; list index equals the "pos" passed to
	 * and from SelectContent, so an edit replaces its row in place.
	 */
	private ArrayList<PracticeEntity> practiceEntityArrayList = new ArrayList<PracticeEntity>();
	private LinearLayout mPracticeLl;

	private TrainingSessionInfo training;

	/**
	 * Adapter of the open field-size dialog; the dialog callback reads the chosen position from
	 * it.
	 */
	LogBookDataAdapter adapter;
	/**
	 * Field size options from the server; element 0 is left out of the picker, element 1 stands
	 * for "whole" and element 2 for "part".
	 */
	private String[] fieldsize;
	/**
	 * Coaches of the first selected team; null until mCoachesTeamResponse has stored a result.
	 */
	private User[] teamCoaches;
	/**
	 * Starts as the logged-in user's id and is replaced by setValues or the coach dialog.
	 */
	private int responsible_coach_id;

	/**
	 * Date and time strings sent with the save; set by the pickers or from the edited session.
	 */
	private String mStartDate, mStartTime;
	private String mTitle;
	private TimePickerDialog  mStartTimePicker;
	private DatePickerDialog startdatePicker;
	private ViewHolderTextView vhStartTime, vhDate, vhFieldSize;
	private ViewHolderTextView vhResponsible;
	private ViewHolder vhTitle;
	TeamCoachAdapter teamCoachAdapter;
	private int pitch_id;
	private String pitch_name;
	private AddSkill[] mAddSkillObj;
	private ResponsibleCoaches[] responsibleCoaches;

	private LinearAdapterView<PracticeEntity> listView;
	TextView addContent;
	private String default_duration = "60";

	private ContentAdapter contentAdapter;

	/**
	 * Keeps the shown text and mStartTime identical, so the save sends exactly what the user sees.
	 */
	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			vhStartTime.getTextView2().setText(Utils.pad(hourOfDay) + ":" + Utils.pad(minute));

			mStartTime = Utils.pad(hourOfDay) + ":" + Utils.pad(minute);
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			// Calendar.set takes the picker's zero-based month unchanged, so monthOfYear 0 is
			// formatted as month 01.
			calendar.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			String result = format.format(calendar.getTime());
			vhDate.getTextView2().setText(result);
			mStartDate = result;
		}
	};

	/**
	 * Handles the defaults request: stores field sizes and the skill tree, then prepares the
	 * content list for a new or edited session.
	 */
	private ResponseCallback mDefaultResponse = new ResponseCallback() {
		@Override
		public void responseCallBack(ResponseData data) {
			if (data != null && data.getResult() != null) {
				if ((AddTrainingEntity) data.getResult() != null) {
					fieldsize = ((AddTrainingEntity) data.getResult()).getType_of_field();
					mAddSkillObj = ((AddTrainingEntity) data.getResult()).getmSkills();

					// Seeding runs only while no session is loaded; in edit mode the default row
					// added below is dropped again when setValues clears the list.
					if (training == null) {
						practiceEntityArrayList.clear();
						/* setting the default values */
						if (mAddSkillObj != null && mAddSkillObj.length > 1) {
							content_duration_value = "60";
							skill_id = mAddSkillObj[mAddSkillObj.length - 1].getId();
							skill_name = mAddSkillObj[mAddSkillObj.length - 1].getName();

							default_skill_name = skill_name;
							resetValues(mAddSkillObj[mAddSkillObj.length - 1], skill_id);
							default_skill_id = skill_id;
							default_duration = "60";

						}

						/* values while update training session */

						if (bundle != null) {
							// bundle is assigned in onCreate before callInitApi is called, and
							// fieldsize is stored above, so setValues can index it.
							training = (TrainingSessionInfo) bundle.getSerializable("training");
							setValues(training);
						}
					}

				}
			}
		}
	};

	/**
	 * Sends the whole form off the main thread; onPostExecute then runs on the main thread to show
	 * errors or move to the details screen.
	 */
	class SaveTrainingSessionTask extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Object... params) {

			TaskResultData<BaseResponse> data = new TaskResultData<BaseResponse>();
			// Example: field_size "whole" goes out as FULL and "part" as PART. The single-content
			// arguments carry the latest SelectContent result, while practiceEntityArrayList
			// carries every row.
			try {

				// An exception from the request is kept in data for onPostExecute to show.
				data.setValue(((S2SApplication) getApplication())
						.getRestService().saveTrainingSession(session_id,
								mTitle,
								mStartDate,
								teamArray,
								mStartTime,
								pitch_id + "",
								"",
								field_size.equalsIgnoreCase("whole") ? "FULL"
										: field_size.toUpperCase(),
								responsible_coach_id,
								practice_id, sub_skill_id,
								content_duration_value, 1, 1, content_comment, practiceEntityArrayList,
								notes_value, hidden_notes_value));

			} catch (Exception e) {
				data.setException(e);
			}

			return data;
		}

		@Override
		protected void onPostExecute(final TaskResultData<BaseResponse> result) {
			super.onPostExecute(result);

			// doInBackground always returns a non-null holder. A failed save shows its error and
			// leaves this screen open.
			Exception error = result.getException();
			// Server errors of type S2SException show their own error code; any other exception
			// shows the generic connection error.
			if (error instanceof S2SException) {
				UIUtils.showErrorDialog(AddTraining.this, ((S2SException) error).getErrorType().getCode());
			} else if (error != null) {
				UIUtils.showConnectionErrorDialog(AddTraining.this);
			} else if (result != null) {
				// On success the new entry id opens its details screen with CLEAR_TOP and this
				// screen finishes; an exception here is only printed and the screen stays open.
				try {
					int entry_id = result.getValue().getId();
					Intent details = new Intent(AddTraining.this, NewMatchDetailsActivity.class);
					details.putExtra("entry_id", entry_id);
					details.putExtra("entry_type", ActivityType.TRAINING_SESSION);
					details.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(details);
					Toast.makeText(AddTraining.this, getString(R.string.information_has_saved), Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Stores the coach list used by the responsible dialog; a response without a result keeps the
	 * previous list.
	 */
	private ResponseCallback mCoachesTeamResponse = new ResponseCallback() {
		@Override
		public void responseCallBack(ResponseData data) {
			if (data != null && data.getResult() != null) {
				if ((User[]) data.getResult() != null) {
					teamCoaches = (User[]) data.getResult();
				}
			}
		}
	};

	/**
	 * Ignores the response data, returns to the activities section and closes this screen.
	 */
	private ResponseCallback mSaveTrainingResponse = new ResponseCallback() {
		@Override
		public void responseCallBack(ResponseData data) {
			startActivity(new Intent(AddTraining.this,
					ActivitiesSectionActivity.class));
			finish();
		}
	};

	/**
	 * Opens SelectContent to edit the tapped row. Passing "entity" makes the 105 result replace
	 * the existing row instead of adding a new one.
	 */
	@Override
	public void onEditBtnClickListner(final PracticeEntity pojo, final int pos) {
		Intent content = new Intent(AddTraining.this, SelectContent.class);
		// If the skill tree has not loaded yet, SelectContent is started with none of these
		// extras, pos and entity included.
		if (mAddSkillObj != null) {
			content.putExtra(SelectContent.ADD_SKILL_VALUES,
					mAddSkillObj);
			content.putExtra("entity", pojo);
			content.putExtra("sub_skill_name", pojo.getSub_skill_name());
			content.putExtra("duration", pojo.getDuration() + "");
			content.putExtra("comment", pojo.getComments() + "");
			content.putExtra("pos", pos);
			content.putExtra("sub_skill_id", pojo.getSub_skill_id());
			content.putExtra("skill_id", pojo.getSkill_id());
			content.putExtra("skill_name", pojo.getSkill_name());
		}
		startActivityForResult(content, SelectContent.REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.user_save:
			// The title is read only at save time and isAllDataFilled does not require it.
			mTitle = vhTitle.getEditText().getText().toString();
			if (isAllDataFilled())
				saveTrainingSession();
			else
				Toast.makeText(AddTraining.this, getString(R.string.please_fill_all_the_information), Toast.LENGTH_LONG).show();

			break;
		case R.id.select_team:
			Intent res = new Intent(AddTraining.this, AddNewsSelectTeamActivity.class);
			if (selectedTeams != null) {
				res.putParcelableArrayListExtra("selected_teams", selectedTeams);
			}
			startActivityForResult(res, AddNewsSelectTeamActivity.REQUEST_CODE);
			break;
		case R.id.select_place:
			Intent res1 = new Intent(AddTraining.this, PitchActivity.class);
			res1.putExtra("show_both_tab", false);
			res1.putExtra("type_of_pitch", PitchActivity.SelectedTab.HOME);
			startActivityForResult(res1, PitchActivity.REQUEST_CODE);
			break;
		case R.id.add_content:
			Intent content = new Intent(AddTraining.this, SelectContent.class);
			if (mAddSkillObj != null) {
				content.putExtra(SelectContent.ADD_SKILL_VALUES,
						mAddSkillObj);
				content.putExtra("duration", default_duration);
				content.putExtra("sub_skill_name", default_sub_skill_name);
				content.putExtra("sub_skill_id", default_sub_skill_id);
				content.putExtra("skill_id", default_skill_id);
				content.putExtra("skill_name", default_skill_name);
				// pos equals the row count, so the result is appended: with three rows it is
				// inserted at index 3.
				content.putExtra("pos", practiceEntityArrayList.size());
			}
			startActivityForResult(content, SelectContent.REQUEST_CODE);
			break;
		default:
			break;
		}

	}

	/**
	 * Requires at least one team, non-empty date, start time, field size and responsible labels,
	 * and a pitch label other than the "select" text. The responsible label is filled from the
	 * logged-in user in onCreate, so that check passes from the start.
	 */
	private boolean isAllDataFilled() {
		if (selectedTeams.size() == 0)
			return false;
		if (vhDate.getTextView2().length() == 0)
			return false;
		if (vhStartTime.getTextView2().length() == 0)
			return false;
		if (vhFieldSize.getTextView2().length() == 0)
			return false;
		if (vhResponsible.getTextView2().length() == 0)
			return false;
		if (vSelectPitch.getText().length() == 0 || vSelectPitch.getText().toString().equals(getString(R.string.select)))
			return false;

		return true;
	}

	private void saveTrainingSession() {
		// The task runs only when isNetworkConnected reports a connection.
		if (isNetworkConnected())
			new SaveTrainingSessionTask().execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activities_add_training);
		super.onCreate(savedInstanceState);

		vUserSave = (Button) findViewById(R.id.user_save);
		vUserSave.setOnClickListener(this);

		listView = (LinearAdapterView) findViewById(R.id.content_lv);
		vhTitle = new ViewHolder(findViewById(R.id.title_training));
		mWebContentTv = (TextView) findViewById(R.id.no_content);
		mPracticeLl = (LinearLayout) findViewById(R.id.add_activities);

		vhTitle.getTextView().setText(getString(R.string.title));
		vhTitle.getEditText().setCursorVisible(false);

		vhTitle.getIv_info().setVisibility(View.VISIBLE);
		vhTitle.getIv_info().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.showInfoDialog(AddTraining.this,
						getString(R.string.title), getString(R.string.you_can_insert_information_later));
			}
		});

		vhDate = new ViewHolderTextView(findViewById(R.id.date));
		vhDate.getTextView().setText(getString(R.string.date));

		vhStartTime = new ViewHolderTextView(findViewById(R.id.start_time));
		vhStartTime.getTextView().setText(getString(R.string.start_time));

		vhFieldSize = new ViewHolderTextView(findViewById(R.id.field_type));
		vhFieldSize.getTextView().setText(getString(R.string.field_sizes));
		vhFieldSize.getTextView2().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fieldsize != null)
					showDataDialog(getString(R.string.field_sizes), fieldsize, R.id.field_type, 0, getString(R.string.select));
			}
		});
		vhResponsible = new ViewHolderTextView(findViewById(R.id.responsible));
		// Colons are stripped from the label text.
		vhResponsible.getTextView().setText(getString(R.string.responsible).replaceAll(":", ""));
		vhResponsible.getTextView2().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The coach list belongs to the first selected team, so a team must be chosen
				// first; teamCoaches can still be null if its request has not returned.
				if (selectedTeams.size() > 0)
					showFieldDataDialog(getString(R.string.responsible).replaceAll(":", ""), teamCoaches, R.id.responsible, 0, getString(R.string.select));
				else
					Toast.makeText(AddTraining.this, getString(R.string.please_select_team_first), Toast.LENGTH_LONG).show();

			}
		});

		S2SApplication application = (S2SApplication) getApplication();
		ManagableUserSession session = application.getUserSession();

		// Defaults the responsible coach to the logged-in user.
		vhResponsible.getTextView2().setText(
				session.getLoginUser().getFirstName() + " "
						+ session.getLoginUser().getLastName());
		responsible_coach_id = session.getLoginUser().getId();

		vSelectTeam = (TextView) findViewById(R.id.select_team);

		// Any launch extras put the screen in edit mode: the team label takes no clicks, loses its
		// drawables, and the heading reads edit training.
		if (getIntent().getExtras() == null)
			vSelectTeam.setOnClickListener(this);
		else {
			vSelectTeam.setCompoundDrawables(null, null, null, null);
			TextView tvTitle = (TextView) findViewById(R.id.select_country_text);
			tvTitle.setText(getString(R.string.edit_training));
		}

		vSelectPitch = (TextView) findViewById(R.id.select_place);
		vSelectPitch.setOnClickListener(this);

		addContent = (TextView) findViewById(R.id.add_content);
		addContent.setOnClickListener(this);

		selectedTeams = new ArrayList<SelectedTeamsParcelable>();

		ImageView ivMenu = (ImageView) findViewById(R.id.btn_menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showActionDialog(AddTraining.this, null);

			}
		});
		// init needs vhDate and vhStartTime, which are built above.
		init();

		contentAdapter = new ContentAdapter(this, this,
				practiceEntityArrayList);
		contentAdapter.setList(practiceEntityArrayList);
		listView.setAdapter(contentAdapter);

		// Read after the adapter exists and before callInitApi, whose defaults response uses it.
		bundle = getIntent().getExtras();

		// A team already selected in the user session is preselected; otherwise a new session
		// opens the team picker at once and coaches are fetched after that pick.
		if (application.getUserSession().getSelectedTeam().getTeamId() != 0) {
			selectedTeams.add(new SelectedTeamsParcelable(application.getUserSession().getSelectedTeam().getTeamName(), application.getUserSession().getSelectedTeam().getTeamId()));
			vSelectTeam.setText(application.getUserSession().getSelectedTeam().getTeamName());
			teamArray.add(application.getUserSession().getSelectedTeam().getTeamId() + "");
		} else {
			if (bundle == null) {
				Intent res2 = new Intent(AddTraining.this, AddNewsSelectTeamActivity.class);
				res2.putParcelableArrayListExtra("selected_teams", selectedTeams);
				startActivityForResult(res2, AddNewsSelectTeamActivity.REQUEST_CODE);
			}
		}
		// Runs last so the coaches request sees a preselected team.
		callInitApi();

	}

	/**
	 * Fills the form from a saved session. It indexes fieldsize, so it must run after the defaults
	 * response has stored it, as mDefaultResponse does.
	 */
	private void setValues(TrainingSessionInfo training) {
		vhTitle.getEditText().setText(training.getName());
		session_id = training.getId() + "";
		warmUpList.clear();
		finalPartList.clear();
		mainPartList.clear();

		// With practices in the final or main part, the content layout is hidden and the
		// no-content text view is shown.
		if (training.getAntPractices() != null) {
			if ((training.getEPractices().getFinalPart() != null) || (training.getEPractices().getMainPart() != null)) {
				mWebContentTv.setVisibility(View.VISIBLE);
				mPracticeLl.setVisibility(View.INVISIBLE);
			}
		}

		if (training.getEPractices().getWarmUp() != null)
			warmUpList.addAll(training.getEPractices().getWarmUp().values());

		if (training.getEPractices().getFinalPart() != null)
			finalPartList.addAll(training.getEPractices().getFinalPart()
					.values());

		if (training.getEPractices().getMainPart() != null)
			mainPartList.addAll(training.getEPractices().getMainPart().values());

		// Order is warm-up, final part, main part, which becomes the row order below.
		allList.addAll(warmUpList);
		allList.addAll(finalPartList);
		allList.addAll(mainPartList);

		String teams = "";
		int tSize = training.getEvent().getTeam_names().length;

		// Each name is joined with ", " for the label, its id goes to a fresh teamArray, and the
		// parsed id is appended to selectedTeams after any team preselected in onCreate.
		teamArray = new ArrayList<String>();
		for (int i = 0; i < tSize; i++) {
			teams = teams + training.getEvent().getTeam_names()[i];
			teamArray.add("" + training.getEvent().getTeam_ids()[i]);
			if (i != (tSize - 1)) {
				teams = teams + ", ";
				team_id = team_id + ", ";
			}
			selectedTeams.add(new SelectedTeamsParcelable(training.getEvent().getTeam_names()[i], Integer.parseInt(training.getEvent().getTeam_ids()[i])));
		}
		vSelectTeam.setText(teams);
		// The pitch is taken only when the session has a location; otherwise pitch_id and the
		// pitch label keep their earlier values.
		if (training.getEvent().getLocation() != null && training.getEvent().getLocation().length() > 0) {
			vSelectPitch.setText(training.getEvent().getLocation());
			pitch_id = training.getEvent().getPitch_id();
		}

		vhResponsible.getTextView2().setText(training.getResponsible_user().getFirst_name() + " " + training.getResponsible_user().getLast_name());
		responsible_coach_id = Integer.parseInt(training.getResponsible_user().getId());

		// "full" or the localized whole text map to "whole" and fieldsize[1], anything else to
		// "part" and fieldsize[2], the same indices showDataDialog uses.
		if (training.getEvent().getField_size().equalsIgnoreCase("full") || training.getEvent().getField_size().equalsIgnoreCase(getString(R.string.whole))) {
			field_size = "whole";
			vhFieldSize.getTextView2().setText(fieldsize[1] == null ? field_size : fieldsize[1]);
		} else {
			field_size = "part";
			vhFieldSize.getTextView2().setText(fieldsize[2] == null ? field_size : fieldsize[2]);
		}

		vhDate.getTextView2().setText("" + DateUtils.toYYYYMMYYYYFormat(training.getEvent().getWhen()));
		vhStartTime.getTextView2().setText("" + training.getEvent().getTime_f());
		mStartTime = "" + training.getEvent().getTime_f();
		mStartDate = "" + DateUtils.toYYYYMMYYYYFormat(training.getEvent().getWhen());

		practiceEntityArrayList.clear();
		// Only practices with their own description become rows, and position counts only those,
		// so rows get indices 0, 1, 2 without gaps. The practice's skill id goes into the
		// sub-skill slot and the skill id is 0.
		int position = -1;
		for (Practice obj : allList) {
			if (obj.getIsOwnDescription() == 1) {
				position = position + 1;

				skill_id = obj.getSkillId();
				setItems(obj.getPracticeId(), obj.getSkillId(), 0,
						obj.getDuration(),
						obj.getForPlayer(), obj.getForGoalkeeper(),
						obj.getComments(), obj.getFullPathText(), position);
			}
		}

		// When either note has text, both note rows are shown and the values are kept for the
		// save; when both are empty only the default row shows and the note values are left as
		// they were.
		if (training.getComments().length() <= 0 && training.getmHiddenComments().length() <= 0) {
			vNoteDefaultHolder.getParent_ll().setVisibility(View.VISIBLE);
			vNoteHolder.getParent_ll().setVisibility(View.GONE);
			vNoteHiddenHolder.getParent_ll().setVisibility(View.GONE);
		} else {
			vNoteDefaultHolder.getParent_ll().setVisibility(View.GONE);
			vNoteHiddenHolder.getParent_ll().setVisibility(View.VISIBLE);
			vNoteHolder.getParent_ll().setVisibility(View.VISIBLE);

			vNoteHolder.getTextViewValue().setText(training.getComments());
			vNoteHiddenHolder.getTextViewValue().setText(
					training.getmHiddenComments());

			notes_value = training.getComments();
			hidden_notes_value = training.getmHiddenComments();

		}

		refreshContent();

	}

	/**
	 * Splits fullPath at its first "-" into skill and sub-skill labels, so it must contain one:
	 * "Passing - Short" gives "Passing " and " Short". pos must lie between 0 and the list size;
	 * rows at and after pos shift down. The sub-skill id comes before the skill id here, while
	 * PracticeEntity receives the skill id first.
	 */
	private void setItems(int practiceId, int plSubSkillId, int plSkillId,
			int Duration, int PlayerOn, int GoalKeeper, String Comments, String fullPath, int pos) {
		String[] details = fullPath.split("-",2);
		practiceEntityArrayList.add(pos, new PracticeEntity(practiceId, plSkillId, plSubSkillId, Duration, PlayerOn, GoalKeeper, Comments, details[0], details[1]));
	}

	/**
	 * Rebinds the adapter to the same list and redraws; call it after every change to
	 * practiceEntityArrayList.
	 */
	private void refreshContent() {
		contentAdapter.setList(practiceEntityArrayList);
		contentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Offline nothing is requested. Defaults are always requested, coaches only when a team is
	 * already selected; otherwise the team pick in onActivityResult requests them.
	 */
	private void callInitApi() {
		if (isNetworkConnected()) {
			new APIFactory(AddTraining.this).getDefaultVariableForTrainingSession(
					mDefaultResponse);
			if (selectedTeams.size() > 0)
				new APIFactory(AddTraining.this).getCoachesTeam(
						mCoachesTeamResponse, selectedTeams.get(0).getId());
		}
	}

	/**
	 * Both pickers start at the current date and time; the time picker uses 24-hour mode. The same
	 * dialog objects are reused on every tap.
	 */
	private void init() {
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		startdatePicker = new DatePickerDialog(this, mDateSetListener, year, month, day);

		vhDate.getTextView2().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startdatePicker.setTitle(getString(R.string.date));
				startdatePicker.show();
			}
		});

		mStartTimePicker = new TimePickerDialog(this, mStartTimeSetListener, hour, minute, true);

		vhStartTime.getTextView2().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mStartTimePicker.setTitle("Select start time");
				mStartTimePicker.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result is used. The returned list replaces selectedTeams; entries with
		// id -1 stay in the list but are left out of the label and teamArray, and coaches are
		// requested for the list's first entry.
		if (requestCode == AddNewsSelectTeamActivity.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				selectedTeams.clear();
				selectedTeams = data.getParcelableArrayListExtra("selected_teams");

				String teams = "";
				String out = getString(R.string.select_team_all_teams);
				team_id = "";

				teamArray = new ArrayList<String>();
				if (selectedTeams != null) {
					int tSize = selectedTeams.size();
					for (int i = 0; i < tSize; i++) {
						if (selectedTeams.get(i).getId() != -1) {
							teams = teams + selectedTeams.get(i).getName();
							teamArray.add(selectedTeams.get(i).getId() + "");
							team_id = team_id + "teams[" + i + "]="
									+ selectedTeams.get(i).getId();
							if (i != (tSize - 1)) {
								teams = teams + ", ";
								team_id = team_id + ", ";
							}
						}
					}
					new APIFactory(AddTraining.this).getCoachesTeam(
							mCoachesTeamResponse, selectedTeams.get(0).getId());
					vSelectTeam.setText(teams);
				}
			}
		} else if (requestCode == SelectContent.REQUEST_CODE && data != null) {
			// resultCode is not checked, so any non-null data is applied. The duration extra must
			// parse as an integer. These values also overwrite the single-content fields that
			// SaveTrainingSessionTask sends.
			skill_name = data.getStringExtra("skill_name");
			content_duration_value = data.getStringExtra("duration");
			content_comment = data.getStringExtra("comment");
			sub_skill_name = data.getStringExtra("sub_skill_name");
			sub_skill_id = data.getIntExtra("sub_skill_id", 0);
			skill_id = data.getIntExtra("skill_id", 0);

			int postion = data.getIntExtra("pos", 0);
			int pid = -1;
			// The row replaced is the one at the "pos" sent with the request. It keeps that row's
			// practice id and position. A new entry gets practice id -1 and the "pos" sent with
			// the request.
			if (data.getSerializableExtra("entity") != null) {
				PracticeEntity entity = (PracticeEntity) data.getSerializableExtra("entity");
				// an edited entry replaces the existing one at its current position
				pid = practiceEntityArrayList.get(postion).getPractice_id();
				practiceEntityArrayList.remove(postion);
			}
			// The label is built as "skill - sub-skill" so setItems can split it back into its two
			// parts.
			setItems(pid, sub_skill_id, skill_id,
					Integer.parseInt(content_duration_value), 1, 1,
					content_comment, skill_name + " - " + sub_skill_name, postion);
			refreshContent();
		} else if (requestCode == PitchActivity.REQUEST_CODE && data != null) {
			// pitch_id falls back to 0 when the extra is missing.
			pitch_id = data.getIntExtra("pitch_id", 0);
			pitch_name = data.getStringExtra("pitch_name");
			vSelectPitch.setText(pitch_name);
		} else if (requestCode == AddNotesActivity.REQUEST_CODE && data != null) {
			// A missing extra keeps the current value; both note rows are then shown and the
			// default row hidden, even if both values are empty.
			notes_value = data.getStringExtra("notes_values") == null ? notes_value : data.getStringExtra("notes_values");
			hidden_notes_value = data.getStringExtra("hidden_values") == null ? hidden_notes_value : data.getStringExtra("hidden_values");

			vNoteDefaultHolder.getParent_ll().setVisibility(View.GONE);

			vNoteHolder.getParent_ll().setVisibility(View.VISIBLE);
			vNoteHiddenHolder.getParent_ll().setVisibility(View.VISIBLE);

			vNoteHolder.getTextViewValue().setText(notes_value);
			vNoteHiddenHolder.getTextViewValue().setText(hidden_notes_value);
		}
	}

	/**
	 * Uses the skill's last sub-node as the default, so the skill needs at least one sub-node.
	 * Adds a 60-minute row with practice id -1 at index 0 and records the sub-skill defaults that
	 * add_content sends.
	 */
	private void resetValues(AddSkill addSkill, int skillId) {
		AddSubNodes[] mSubNodes = addSkill.getmSubNodes();
		sub_skill_name = mSubNodes[mSubNodes.length - 1].getName();
		default_sub_skill_name = sub_skill_name;
		sub_skill_id = mSubNodes[mSubNodes.length - 1].getId();
		default_sub_skill_id = sub_skill_id;
		setItems(-1, sub_skill_id, skillId, 60, 1, 1, "", addSkill.getName() + " - " + mSubNodes[mSubNodes.length - 1].getName(), 0);
		refreshContent();

	}

	/**
	 * Lists data without its first element. A pick at position p shows fieldsize[p + 1] and stores
	 * "whole" for p 0, "part" otherwise. Example: with fieldsize of three entries, choosing the
	 * second shown item (p 1) shows fieldsize[2] and sets "part". The callback indexes fieldsize,
	 * not data.
	 */
	private void showDataDialog(final String title, String[] data, final int type, int index, String msg) {
		final Dialog dialog = new Dialog(AddTraining.this, R.style.AppTheme);
		dialog.setContentView(R.layout.log_book_data);
		LinearAdapterView listView = (LinearAdapterView) dialog
				.findViewById(R.id.log_book_data);
		String[] dataTemp = new String[data.length - 1];
		System.arraycopy(data, 1, dataTemp, 0, data.length - 1);

		GenericListnner callback = new GenericListnner() {
			@Override
			public void OnClickedListner() {
				if (type == R.id.field_type) {
					vhFieldSize.getTextView2().setText(
							fieldsize[adapter.getSelectedElementPosition() + 1]);

					if (adapter.getSelectedElementPosition() == 0)
						field_size = "whole";
					else
						field_size = "part";
					dialog.dismiss();
				}
			}
		};
		adapter = new LogBookDataAdapter(AddTraining.this, dataTemp, 9 - index, callback);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		TextView tvDataTitle = (TextView) dialog
				.findViewById(R.id.log_book_title);
		TextView tvNoteTitle = (TextView) dialog
				.findViewById(R.id.log_book_data_title);
		TextView tvSubTitle = (TextView) dialog
				.findViewById(R.id.log_book_data_sub_title);
		dialog.findViewById(R.id.log_book_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// The subtitle is shown only when msg has text.
		if (msg.length() > 0) {
			tvSubTitle.setVisibility(View.VISIBLE);
		} else {
			tvSubTitle.setVisibility(View.GONE);

		}
		tvDataTitle.setText(title);
		tvSubTitle.setText(msg);
		tvNoteTitle.setText(title);
		dialog.show();
		DialogUtil.applyEdgeToEdge(dialog, AddTraining.this, false, R.color.blue);
	}

	/**
	 * Lists the coaches given; the chosen position indexes teamCoaches directly, with no offset,
	 * and sets both the responsible label and responsible_coach_id. teamCoachAdapter is kept in a
	 * field so the callback can read the selection.
	 */
	private void showFieldDataDialog(final String srt, User[] dataStr, final int type, int index, String msg) {
		final Dialog dialog = new Dialog(AddTraining.this, R.style.AppTheme);
		dialog.setContentView(R.layout.log_book_data);
		LinearAdapterView listView = (LinearAdapterView) dialog
				.findViewById(R.id.log_book_data);
		GenericListnner callback = new GenericListnner() {
			@Override
			public void OnClickedListner() {
				if (type == R.id.responsible) {
					vhResponsible.getTextView2().setText(
							teamCoaches[teamCoachAdapter
									.getSelectedElementPosition()].getFirstName()
									+ " "
									+ teamCoaches[teamCoachAdapter
											.getSelectedElementPosition()].getLastName());
					responsible_coach_id = teamCoaches[teamCoachAdapter
							.getSelectedElementPosition()].getId();
					dialog.dismiss();
				}
			}
		};
		teamCoachAdapter = new TeamCoachAdapter(AddTraining.this, dataStr, callback, index);
		listView.setAdapter(teamCoachAdapter);
		teamCoachAdapter.notifyDataSetChanged();
		TextView tvDataTitle = (TextView) dialog
				.findViewById(R.id.log_book_title);
		TextView tvNoteTitle = (TextView) dialog
				.findViewById(R.id.log_book_data_title);
		TextView tvSubTitle = (TextView) dialog
				.findViewById(R.id.log_book_data_sub_title);
		dialog.findViewById(R.id.log_book_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		tvDataTitle.setText(srt);
		tvSubTitle.setText(msg);
		tvNoteTitle.setText(srt);
		dialog.show();
		DialogUtil.applyEdgeToEdge(dialog, AddTraining.this, false, R.color.blue);
	}

	/**
	 * Wraps an included form row whose value view is editable, with a label and an info icon.
	 */
	private class ViewHolder {
		private TextView textView;
		private EditText editText;
		private ImageView iv_info;

		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.propertyName);
			editText = (EditText) view.findViewById(R.id.propertyValue);
			iv_info = (ImageView) view.findViewById(R.id.info_propertyName);
		}

		public ImageView getIv_info() {
			return iv_info;
		}

		public TextView getTextView() {
			return textView;
		}

		public EditText getEditText() {
			return editText;
		}
	}

	/**
	 * Wraps the same row layout, but reads the value view as a TextView: textView is the label,
	 * textView2 the value that is shown and tapped.
	 */
	private class ViewHolderTextView {
		private TextView textView;
		private TextView textView2;

		public ViewHolderTextView(View view) {
			textView = (TextView) view.findViewById(R.id.propertyName);
			textView2 = (TextView) view.findViewById(R.id.propertyValue);
		}

		public TextView getTextView() {
			return textView;
		}

		public TextView getTextView2() {
			return textView2;
		}

	}

	/**
	 * Launch extras; null for a new session. Assigned in onCreate and read by mDefaultResponse to
	 * find the session to edit.
	 */
	Bundle bundle;
}
