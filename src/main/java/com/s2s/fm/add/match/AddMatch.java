/*
 * Runs the form screen for creating a new match or editing an existing one. onCreate wires each
 * form row, treats any Intent extras as edit mode with a serialized Match under "match", and
 * settles the team from that match or the user session. callInitApi then asks the server for
 * option lists and period defaults, plus the team's coaches. When the defaults arrive, edit mode
 * fills the form from the Match through setValues. List dialogs, date and time pickers, and the
 * team, pitch and notes screens each write both a visible label and a private field, and Save
 * checks those fields, normalises them and sends them through APIFactory.saveMatch.
 */
package com.s2s.fm.add.match;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.s2s.fm.LogBookDataAdapter;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.adapter.TeamCoachAdapter;
import com.s2s.fm.adapter.TeamRefreeAdapter;
import com.s2s.fm.add.AddNotesActivity;
import com.s2s.fm.add.BaseActivity;
import com.s2s.fm.add.CRUDSelectTeamActivity;
import com.s2s.fm.add.PitchActivity;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchType;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.addmatch.AddMatchEntity;
import com.s2s.fm.entity.addmatch.RefereesEntity;
import com.s2s.fm.listner.GenericListnner;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddMatch extends BaseActivity implements View.OnClickListener {
    /**
     * Adapters of the most recently opened list dialogs; the dialog click listeners read the
     * selected position from these fields when an item is tapped.
     */
    LogBookDataAdapter adapter;
    TeamCoachAdapter teamCoachAdapter;
    TeamRefreeAdapter teamRefreeAdapter;
    /**
     * Key used in the Bundle to pass the Match object if we're about to edit it
     */
    private static final String MATCH = "match";
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;
    /**
     * Option arrays shown by showDataDialog, whose slot 0 is never offered. breaks comes from
     * resources, while fieldsize and typeOfMatch come from the server defaults and stay null until
     * that response arrives.
     */
    private String[] breaks, fieldsize, typeOfMatch;
    /**
     * noOfPeriods and periods are loaded from resources in onCreate and hold the choices for the
     * period count and period length dialogs.
     */
    private String[] noOfPeriods, periods, typeOfDuration, typeOfDurationToPass;
    private String[] ground_type;
    /**
     * Duration value sent with the save request; only setValues assigns it, so it stays null for a
     * new match.
     */
    private String duration_predefined;
    private Bundle bundle;
    private int mDurationPos = 0;
    /**
     * Label/value row holders; the value TextView of each row is what validation and saving read
     * back.
     */
    private ViewHolderTextView vhDate, vhStartTime, vhMeetingTime, vhNoOfPeriods, vhPeriods, vhBreaks, vhFieldSize,
            vhKindOfMatch, vhResponsible;
    private ViewHolder vhOpponent, vhDriver;
    private Button vUserSave;
    /**
     * Referees from the server defaults, indexed directly by the referee dialog's selected
     * position.
     */
    private RefereesEntity[] refreiesEntity;
    /**
     * Coaches of the current team, filled by mCoachesTeamResponse and indexed directly by the
     * responsible dialog.
     */
    private User[] teamCoaches;
    private int mNoOfPeriodsPos = 0;
    private int mPeriodsPos = 0;
    private int mBreaksPos = 0;
    private TextView vSelectTeam, vSelectPitch;
    /**
     * Form state mirrored from the views; when_ is yyyy-MM-dd, time is hour:minute, and field_size
     * holds "whole" or "part" once chosen.
     */
    private String when_ = "", time = "", match_type = "", field_size = "";
    private ViewHolder vhMeetingPlace;
    private ViewHolderTextView vhRefree;
    /**
     * ground starts as "HOME" and becomes "AWAY" only through a pitch pick, or takes the edited
     * match's value in setValues.
     */
    private String ground = "HOME", opponent = "", meeting_time = "", meeting_place = "", drivers = "";
    /**
     * Ids sent with the save; 0 means nothing chosen, so match_id stays 0 for a new match and is
     * set only by setValues when editing.
     */
    private int pitch_id = 0, team_id = 0, match_id = 0, responsible_coach_id = 0, referee_id = 0;
    private String referee = "";
    /**
     * Integer period values parsed from the row labels just before saving.
     */
    private int mAPINoOfPeriodsValue = 0, mAPIbreaksValue = 0, mAPIPeriodsValue = 0;
    private DatePickerDialog datePicker;
    private TimePickerDialog mTimePicker;
    private TimePickerDialog mMeetingTimePicker;
    private int type_position = 0;
    /**
     * Kind picked in the dialog or loaded from the edited match; when set it decides the match
     * type sent by saveMatch.
     */
    private MatchType mMatchKind;
    /**
     * Builds a Calendar from the picked day and formats it as yyyy-MM-dd. monthOfYear is
     * zero-based, as Calendar.set expects, so a picked month of 0 comes out as "01".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);
            SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = dateF.format(cal.getTime());
            when_ = dateStr;
            vhDate.getTextView2().setText(when_);
        }
    };
    /**
     * Stores the start time as hour:minute with each part run through Utils.pad; the picker it
     * serves is built in 24-hour mode in init.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            vhStartTime.getTextView2().setText(Utils.pad(hourOfDay) + ":" + Utils.pad(minutes));
            time = Utils.pad(hourOfDay) + ":" + Utils.pad(minutes);
        }
    };
    /**
     * Same as the start time listener, but fills the meeting time row and the meeting_time field.
     */
    private TimePickerDialog.OnTimeSetListener mMeetingTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            vhMeetingTime.getTextView2().setText(Utils.pad(hourOfDay) + ":" + Utils.pad(minutes));
            meeting_time = Utils.pad(hourOfDay) + ":" + Utils.pad(minutes);
        }
    };
    /**
     * Handles the defaults request. It keeps the server's option arrays and referees and shows the
     * default period count, period length and break length. In edit mode it then calls setValues,
     * so the edited match's own values replace those defaults and can use the freshly loaded
     * arrays for their labels.
     */
    private ResponseCallback mDefaultResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData responseData) {
            if (responseData != null && responseData.getResult() != null) {
                if ((AddMatchEntity) responseData.getResult() != null) {
                    typeOfMatch = ((AddMatchEntity) responseData.getResult()).getType_of_match();
                    fieldsize = ((AddMatchEntity) responseData.getResult()).getType_of_field();
                    ground_type = ((AddMatchEntity) responseData.getResult()).getType_of_ground();
                    refreiesEntity = ((AddMatchEntity) responseData.getResult()).getmRefereesEntity();
                    if (((AddMatchEntity) responseData.getResult()).getPeriodDefaultValues() != null) {
                        vhNoOfPeriods.getTextView2()
                                .setText(
                                        ((AddMatchEntity) responseData.getResult())
                                                .getPeriodDefaultValues()
                                                .getPeriodsNo() + "");
                        vhPeriods.getTextView2()
                                .setText(
                                        ((AddMatchEntity) responseData.getResult())
                                                .getPeriodDefaultValues()
                                                .getPeriodDuration() + "");
                        vhBreaks.getTextView2()
                                .setText(
                                        ((AddMatchEntity) responseData.getResult())
                                                .getPeriodDefaultValues()
                                                .getBrakeDuration() + "");
                    }
                }
            }
            // Runs even when the defaults result is null, so in edit mode the form is still filled
            // from the Match.
            if (bundle != null) {
                final Match match = (Match) bundle.getSerializable(MATCH);
                setValues(match);
            }
        }
    };
    /**
     * On a result it opens the match details for the returned id, clears activities above it,
     * shows a saved message and closes this form with a fade. With a null result the form stays
     * open and nothing is shown.
     */
    private ResponseCallback mSaveMatchResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData responseData) {
            if (responseData.getResult() != null) {
                int responseId = ((BaseResponse) (responseData.getResult())).getId();
                Intent intent = new Intent(AddMatch.this, NewMatchDetailsActivity.class);
                intent.putExtra("entry_id", responseId);
                intent.putExtra("entry_type", ActivityType.MATCH);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Toast.makeText(AddMatch.this, getString(R.string.information_has_saved), Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    };
    /**
     * Keeps the team's coaches for the responsible dialog; until this arrives teamCoaches stays
     * null.
     */
    private ResponseCallback mCoachesTeamResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData responseData) {
            if (responseData != null && responseData.getResult() != null) {
                if ((User[]) responseData.getResult() != null) {
                    teamCoaches = ((User[]) responseData.getResult());
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the team row, the pitch row and the save button; every other view has its own
        // listener.
        int id = v.getId();
        switch (id) {
            case R.id.select_team: {
                Intent intent = new Intent(this, CRUDSelectTeamActivity.class);
                startActivityForResult(intent, CRUDSelectTeamActivity.REQUEST_CODE);
                break;
            }
            case R.id.select_place: {
                Intent intent = new Intent(this, PitchActivity.class);
                // Opens the pitch screen on the AWAY tab for any ground other than "HOME" or
                // empty, e.g. "NEUTRAL" also opens AWAY, with both tabs available.
                PitchActivity.SelectedTab selectedTab =
                        ((!ground.equals("HOME") && !ground.isEmpty())
                                ? (PitchActivity.SelectedTab.AWAY)
                                : PitchActivity.SelectedTab.HOME);
                intent.putExtra("type_of_pitch", selectedTab);
                intent.putExtra("show_both_tab", true);
                startActivityForResult(intent, PitchActivity.REQUEST_CODE);
                break;
            }
            case R.id.user_save: {
                // The opponent is copied from its EditText first, because isAllFieldValid checks
                // the field rather than the view.
                opponent = vhOpponent.getEditText().getText().toString();
                if (isAllFieldValid()) {
                    saveMatch();
                } else {
                    Toast.makeText(AddMatch.this, getString(R.string.please_fill_all_the_information),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Requires opponent, date, start time, field size, kind of match and responsible to be
     * non-empty and a pitch to be picked; meeting time and place, drivers, referee and notes are
     * optional.
     */
    private boolean isAllFieldValid() {
        if (opponent.length() == 0) {
            return false;
        }
        if (vhDate.getTextView2().getText().length() == 0) {
            return false;
        }
        if (vhStartTime.getTextView2().getText().length() == 0) {
            return false;
        }
        if (field_size.length() == 0) {
            return false;
        }
        if (vhKindOfMatch.getTextView2().getText().length() == 0) {
            return false;
        }
        if (vhResponsible.getTextView2().getText().length() == 0) {
            return false;
        }
        // The pitch label still reading the "select" string means no pitch has been picked.
        if (vSelectPitch.getText().toString().equals(getString(R.string.select))) {
            return false;
        }
        return true;
    }

    private void saveMatch() {
        // Without a connection, as reported by isNetworkConnected, no request is sent.
        if (!isNetworkConnected())
            return;
        // Free-text and referee values are read from the views only at save time, so any typing up
        // to the tap is included.
        meeting_place = vhMeetingPlace.getEditText().getText().toString();
        drivers = vhDriver.getEditText().getText().toString();
        referee = vhRefree.getTextView2().getText().toString();
        // Period values are parsed from the row labels; an empty label gives 0.
        mAPINoOfPeriodsValue = returnIntValue(vhNoOfPeriods.getTextView2().getText().toString());
        mAPIPeriodsValue = returnIntValue(vhPeriods.getTextView2().getText().toString());
        mAPIbreaksValue = returnIntValue(vhBreaks.getTextView2().getText().toString());
        // Derives the match type first from the shown kind label, e.g. "League" gives "Series".
        // Any kind stored in mMatchKind then overrides it, and the result is upper-cased in the
        // request, e.g. "SERIES".
        if (vhKindOfMatch.getTextView2().getText().toString().equalsIgnoreCase("Play-off")) {
            match_type = "Playoff";
        } else if (vhKindOfMatch.getTextView2().getText().toString().equalsIgnoreCase("League")) {
            match_type = "Series";
        }
        if (mMatchKind == MatchType.CUP) {
            match_type = "Cup";
        } else if (mMatchKind == MatchType.FRIENDLY) {
            match_type = "Friendly";
        } else if (mMatchKind == MatchType.PLAYOFF) {
            match_type = "Playoff";
        } else if (mMatchKind == MatchType.SERIES) {
            match_type = "Series";
        } else if (mMatchKind == MatchType.QUALIFICATION) {
            match_type = "Qualification";
        }
        // Sends the whole form. field_size "whole" is sent as "FULL" and "part" as "PART", and
        // match_id 0 marks a new match.
        new APIFactory(this)
                .saveMatch(
                        mSaveMatchResponse,
                        match_id,
                        team_id,
                        when_,
                        time,
                        field_size.equalsIgnoreCase("whole") ? "FULL" : field_size.toUpperCase(),
                        duration_predefined,
                        ground,
                        pitch_id,
                        match_type.toUpperCase(),
                        opponent,
                        responsible_coach_id,
                        meeting_time,
                        meeting_place,
                        drivers,
                        referee,
                        referee_id,
                        notes_value,
                        hidden_notes_value,
                        mAPINoOfPeriodsValue,
                        mAPIbreaksValue,
                        mAPIPeriodsValue);
    }

    /**
     * Converts a row label to an int: null or "" gives 0 and "45" gives 45, while text that is not
     * a whole number makes Integer.parseInt throw NumberFormatException.
     */
    private int returnIntValue(String text) {
        if (text != null && text.length() != 0) {
            return Integer.parseInt(text);
        } else {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activities_add_match);
        super.onCreate(savedInstanceState);

        // Non-null extras put the screen in edit mode, and the Match is read from them under the
        // "match" key.
        bundle = getIntent().getExtras();
        // Row labels reuse string resources with every ":" stripped by replaceAll.
        vhNoOfPeriods = new ViewHolderTextView(findViewById(R.id.no_of_periods));
        vhNoOfPeriods
                .getTextView()
                .setText(getString(R.string.no_of_period).replaceAll(":", ""));
        vhPeriods = new ViewHolderTextView(findViewById(R.id.periods));
        vhPeriods.getTextView().setText(getString(R.string.period_min).replaceAll(":", ""));
        vhBreaks = new ViewHolderTextView(findViewById(R.id.breaks));
        vhBreaks.getTextView().setText(getString(R.string.breaks_min).replaceAll(":", ""));

        vhOpponent = new ViewHolder(findViewById(R.id.opponent));
        vhOpponent.getTextView().setText(getString(R.string.opponent));
        // The cursor is hidden, but the field stays editable.
        vhOpponent.getEditText().setCursorVisible(false);
        vUserSave = (Button) findViewById(R.id.user_save);
        vUserSave.setOnClickListener(this);

        vhDate = new ViewHolderTextView(findViewById(R.id.date));
        vhDate.getTextView().setText(getString(R.string.date));

        vhStartTime = new ViewHolderTextView(findViewById(R.id.start_time));
        vhStartTime.getTextView().setText(getString(R.string.start_time));

        vSelectPitch = (TextView) findViewById(R.id.select_place);
        vSelectPitch.setOnClickListener(this);

        // Fixed option arrays from resources; their first entry is dropped when they are shown in
        // a dialog.
        typeOfDuration = getResources().getStringArray(R.array.type_of_duration);
        noOfPeriods = getResources().getStringArray(R.array.periods_no);
        periods = getResources().getStringArray(R.array.periods);
        breaks = getResources().getStringArray(R.array.breaks);
        typeOfDurationToPass = getResources().getStringArray(R.array.type_of_duration_pass);

        // Each value cell opens showDataDialog with its array and its row id, and the row id
        // routes the pick back to the matching row in the listener.
        vhNoOfPeriods
                .getTextView2()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDataDialog(
                                        getString(R.string.no_of_period),
                                        noOfPeriods,
                                        R.id.no_of_periods,
                                        mNoOfPeriodsPos,
                                        "");
                            }
                        });

        vhPeriods
                .getTextView2()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDataDialog(
                                        getString(R.string.period_min),
                                        periods,
                                        R.id.periods,
                                        mPeriodsPos,
                                        getString(R.string.minute));
                            }
                        });

        vhBreaks
                .getTextView2()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDataDialog(
                                        getString(R.string.breaks_min), breaks, R.id.breaks, mBreaksPos, getString(R.string.minute));
                            }
                        });

        vhFieldSize = new ViewHolderTextView(findViewById(R.id.field_type));
        vhFieldSize.getTextView().setText(getString(R.string.field_sizes));
        // Opens the server-supplied field size list; fieldsize is null until the defaults response
        // has arrived.
        vhFieldSize.getTextView2().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDataDialog(
                                getString(R.string.field_sizes), fieldsize, R.id.field_type, 0, getString(R.string.select));
                    }
                });
        vhKindOfMatch = new ViewHolderTextView(findViewById(R.id.kind_of_match));
        vhKindOfMatch
                .getTextView()
                .setText(getString(R.string.kind_of_match).replaceAll(":", ""));
        vhKindOfMatch
                .getTextView2()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDataDialog(
                                        getString(R.string.kind_of_match).replaceAll(":", ""),
                                        typeOfMatch,
                                        R.id.kind_of_match,
                                        0, getString(R.string.select));
                            }
                        });
        vhResponsible = new ViewHolderTextView(findViewById(R.id.responsible));
        vhResponsible
                .getTextView()
                .setText(getString(R.string.responsible).replaceAll(":", ""));
        // The coach list belongs to the selected team, so the dialog opens only once team_id is
        // non-zero; otherwise a toast asks for a team.
        vhResponsible.getTextView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (team_id != 0) {
                    showFieldDataDialog(
                            getString(R.string.responsible).replaceAll(":", ""),
                            teamCoaches,
                            R.id.responsible,
                            0, getString(R.string.select));
                } else {
                    Toast.makeText(AddMatch.this,
                            getString(R.string.please_select_team_first), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Set the currently logged in user's name as responsible
        S2SApplication application = (S2SApplication) getApplication();
        ManagableUserSession session = application.getUserSession();
        // A new match defaults to the logged-in user as responsible. When editing, the name is
        // loaded in the background from the match's responsible coach id.
        if (bundle == null) {
            vhResponsible.getTextView2().setText(
                    session.getLoginUser().getFirstName() + " " + session.getLoginUser().getLastName());
            responsible_coach_id = session.getLoginUser().getId();
        } else {
            // after loading the responsible contact, its name is shown
            loadRespContact(((Match) bundle.getSerializable(MATCH)).getResponsibleCoachId());
        }

        vhMeetingTime = new ViewHolderTextView(findViewById(R.id.meeting_time));
        vhMeetingTime
                .getTextView()
                .setText(getString(R.string.meeting_time).replaceAll(":", ""));
        vhMeetingPlace = new ViewHolder(findViewById(R.id.meeting_place));
        vhMeetingPlace
                .getTextView()
                .setText(getString(R.string.meeting_place).replaceAll(":", ""));
        vhMeetingPlace.getEditText().setCursorVisible(false);

        vhRefree = new ViewHolderTextView(findViewById(R.id.refree));
        vhRefree.getTextView().setText(getString(R.string.refree).replaceAll(":", ""));
        vhRefree.getTextView2().setCursorVisible(false);
        // The referee dialog also needs a team first and lists the referees from the server
        // defaults.
        vhRefree.getTextView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (team_id != 0) {
                    showFieldShowRefreeDialog(
                            getString(R.string.refree).replaceAll(":", ""),
                            refreiesEntity,
                            R.id.refree,
                            0, getString(R.string.select));
                } else {
                    Toast.makeText(AddMatch.this,
                            getString(R.string.please_select_team_first), Toast.LENGTH_LONG).show();
                }
            }
        });
        vhDriver = new ViewHolder(findViewById(R.id.driver));
        vhDriver.getTextView().setText(getString(R.string.drivers).replaceAll(":", ""));
        vhDriver.getEditText().setCursorVisible(false);

        vSelectTeam = (TextView) findViewById(R.id.select_team);
        // A new match lets the user pick the team. When editing, the team row loses its click
        // handling and drawables, and the header switches to the edit title.
        if (getIntent().getExtras() == null) {
            vSelectTeam.setOnClickListener(this);
        } else {
            vSelectTeam.setCompoundDrawables(null, null, null, null);
            ((TextView) findViewById(R.id.select_country_text)).setText(getString(R.string.edit_match));
        }
        ImageView vBtnMenu = (ImageView) findViewById(R.id.btn_menu);
        vBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showActionDialog(AddMatch.this, null);
            }
        });

        // A team already selected in the session is used directly. With none, a new match opens
        // the team picker at once, whose result later triggers callInitApi again.
        if (application.getUserSession().getSelectedTeam().getTeamId() != 0) {
            vSelectTeam.setText(application.getUserSession().getSelectedTeam().getTeamName());
            team_id = application.getUserSession().getSelectedTeam().getTeamId();
        } else {
            if (getIntent().getExtras() == null) {
                Intent intent = new Intent(this, CRUDSelectTeamActivity.class);
                startActivityForResult(intent, CRUDSelectTeamActivity.REQUEST_CODE);
            }
        }
        // The server requests go out before init builds the date and time pickers.
        callInitApi();
        init();
    }

    /**
     * Copies the edited Match into both the views and the fields that saveMatch sends. It is
     * called from the defaults callback, after the option arrays are stored.
     */
    private void setValues(Match match) {
        match_id = match.getId();
        opponent = match.getOpponent();
        vhOpponent.getEditText().setText(match.getOpponent());
        vhDate.getTextView2().setText(match.getDateF());
        when_ = match.getDateF();
        vhStartTime.getTextView2().setText(match.getTimeF());
        vhNoOfPeriods.getTextView2().setText(match.getPeriods_no() + "");
        vhPeriods.getTextView2().setText(match.getPeriod_duration() + "");
        vhBreaks.getTextView2().setText(match.getBrake_duration() + "");
        time = match.getTimeF();
        duration_predefined = match.getDuration() + "";

        // Without a pitch name the pitch label keeps its "select" text and pitch_id stays as it
        // was.
        if (match.getPitchName() != null) {
            vSelectPitch.setText(match.getPitchName() + "");
            pitch_id = match.getPitchId();
        }

        vSelectTeam.setText(match.getTeam().getName());
        team_id = match.getTeam().getId();
        // Grounds other than these three leave ground unchanged.
        if (match.getGround() == GroundType.HOME) {
            ground = "HOME";
        } else if (match.getGround() == GroundType.AWAY) {
            ground = "AWAY";
        } else if (match.getGround() == GroundType.NEUTRAL) {
            ground = "NEUTRAL";
        }
        // A field size of "full", in any case, maps to "whole" with label slot 1. Any other value,
        // including null, maps to "part" with slot 2, the same slots the field size dialog uses
        // for positions 0 and 1.
        if (match.getFieldSize() != null && match.getFieldSize().equalsIgnoreCase("full")) {
            field_size = "whole";
            vhFieldSize.getTextView2().setText(fieldsize == null || fieldsize[1] == null ? field_size : fieldsize[1]);
        } else {
            field_size = "part";
            vhFieldSize.getTextView2().setText(fieldsize == null || fieldsize[2] == null ? field_size : fieldsize[2]);
        }
        mMatchKind = match.getType();
        // Slots 1 to 5 of typeOfMatch follow the same order the kind dialog uses. The literal
        // names are the fallback for a null array or null slots, and a loaded array must still
        // have at least six entries.
        if (match.getType() == MatchType.CUP) {
            vhKindOfMatch.getTextView2().setText(typeOfMatch == null || typeOfMatch[1] == null ? "Cup" : typeOfMatch[1]);
            match_type = "Cup";
        } else if (match.getType() == MatchType.FRIENDLY) {
            vhKindOfMatch.getTextView2().setText(typeOfMatch == null || typeOfMatch[2] == null ? "Friendly" : typeOfMatch[2]);
            match_type = "Friendly";
        } else if (match.getType() == MatchType.PLAYOFF) {
            vhKindOfMatch.getTextView2().setText(typeOfMatch == null || typeOfMatch[3] == null ? "Playoff" : typeOfMatch[3]);
            match_type = "Playoff";
        } else if (match.getType() == MatchType.SERIES) {
            vhKindOfMatch.getTextView2().setText(typeOfMatch == null || typeOfMatch[5] == null ? getString(R.string.league) : typeOfMatch[5]);
            match_type = "Series";
        } else if (match.getType() == MatchType.QUALIFICATION) {
            vhKindOfMatch.getTextView2().setText(typeOfMatch == null || typeOfMatch[4] == null ? "Qualification" : typeOfMatch[4]);
            match_type = "Qualification";
        }
        // The responsible label comes from the team's responsible person names, while the id comes
        // from the match itself.
        vhResponsible.getTextView2().setText(match.getTeam().getRpFirstName() + " " + match.getTeam().getRpLastName());
        responsible_coach_id = match.getResponsibleCoachId();
        // show the meeting time as hours and minutes only
        if (match.getMeetingDate() != null) {
            String[] str = match.getMeetingDate().split(":");
            vhMeetingTime.getTextView2().setText(str[0] + ":" + str[1]);
        }
        // The field keeps the full meeting value from the server; only the label is shortened.
        meeting_time = match.getMeetingDate();
        vhMeetingPlace.getEditText().setText(match.getMeetingLocation());
        meeting_place = match.getMeetingLocation();
        vhDriver.getEditText().setText(match.getDrivers());
        drivers = match.getDrivers();
        vhRefree.getTextView2().setText(match.getReferee());
        // The match's referee id is kept, so re-saving unchanged sends the same referee.
        referee_id = match.getReferee_id();
        // When either visible or hidden comments exist, the default notes placeholder is hidden
        // and both note rows show the texts; otherwise only the placeholder is shown.
        if (match.getComments() != null && (match.getComments().length() > 0 || match.getmHiddenComments().length() > 0)) {
            vNoteDefaultHolder.getParent_ll().setVisibility(View.GONE);
            vNoteHiddenHolder.getParent_ll().setVisibility(View.VISIBLE);
            vNoteHolder.getParent_ll().setVisibility(View.VISIBLE);
            vNoteHolder.getTextViewValue().setText(match.getComments());
            vNoteHiddenHolder.getTextViewValue().setText(match.getmHiddenComments());
            notes_value = match.getComments();
            hidden_notes_value = match.getmHiddenComments();

        } else {
            vNoteDefaultHolder.getParent_ll().setVisibility(View.VISIBLE);
            vNoteHolder.getParent_ll().setVisibility(View.GONE);
            vNoteHiddenHolder.getParent_ll().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the user with this id on a background task; without a connection a connection error
     * dialog is shown instead.
     */
    private void loadRespContact(int id) {
        if (isNetworkConnected()) {
            DataLoadTask dataLoadTask = new DataLoadTask(id);
            dataLoadTask.execute();
        } else {
            UIUtils.showConnectionErrorDialog(AddMatch.this);
        }
    }

    /**
     * Builds the date and time pickers preset to the current date and time; both time pickers use
     * 24-hour mode.
     */
    private void init() {
        final Calendar c = Calendar.getInstance();
        int pYear = c.get(Calendar.YEAR);
        int pMonth = c.get(Calendar.MONTH);
        int pDay = c.get(Calendar.DAY_OF_MONTH);
        int pHour = c.get(Calendar.HOUR_OF_DAY);
        int pMinute = c.get(Calendar.MINUTE);
        SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
        datePicker = new DatePickerDialog(this, mDateSetListener, pYear, pMonth, pDay);
        vhDate.getTextView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setTitle(getString(R.string.date));
                datePicker.show();
            }
        });

        mTimePicker = new TimePickerDialog(this, mTimeSetListener, pHour, pMinute, true);
        mMeetingTimePicker =
                new TimePickerDialog(this, mMeetingTimeSetListener, pHour, pMinute, true);
        vhStartTime.getTextView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        vhMeetingTime.getTextView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMeetingTimePicker.setTitle("Select Time");
                mMeetingTimePicker.show();
            }
        });
    }

    /**
     * Only DATE_DIALOG_ID is served, returning the date picker built in init; any other id gives
     * null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = datePicker;
                break;
            default:
                break;
        }
        return dialog;
    }

    private void callInitApi() {
        if (!isNetworkConnected()) {
            return;
        }
        // The team is resolved from the edited match, or from the session when no team is set
        // yet, before the defaults request is sent.
        S2SApplication application = (S2SApplication) getApplication();
        if (bundle != null) {
            team_id = ((Match) bundle.getSerializable(MATCH)).getTeam().getId();
        } else if (team_id == 0 && application.getUserSession().getSelectedTeam().getTeamId() != 0) {
            team_id = application.getUserSession().getSelectedTeam().getTeamId();
        }
        // The defaults response fills the option arrays and, in edit mode, calls setValues.
        new APIFactory(this).getDeaultVariable(mDefaultResponse, team_id);

        // Coaches are fetched here whenever a team id is known. A team picked through request
        // 100 also fetches them explicitly in onActivityResult.
        if (team_id != 0) {
            new APIFactory(this).getCoachesTeam(mCoachesTeamResponse, team_id == 0 ? 0 : team_id);
        }
    }

    /**
     * Routes results from the team picker, the pitch screen and the notes screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CRUDSelectTeamActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A picked team reloads defaults and coaches and replaces the team label; a
                // cancelled pick changes nothing.
                String selectedTeamName = data.getExtras().getString("selected_team_name");
                team_id = data.getExtras().getInt("selected_team");
                callInitApi();
                new APIFactory(AddMatch.this).getCoachesTeam(mCoachesTeamResponse, team_id);
                vSelectTeam.setText(selectedTeamName);
            }
        } else if (requestCode == PitchActivity.REQUEST_CODE) {
            if (data != null) {
                // A missing pitch id extra gives 0.
                pitch_id = data.getIntExtra("pitch_id", 0);
                PitchActivity.SelectedTab typeOfPitch =
                        (PitchActivity.SelectedTab)
                                data.getSerializableExtra("type_of_pitch");
                // A HOME pitch shows the field size row. Any other tab hides it and forces "AWAY"
                // with a whole field, which is sent as "FULL".
                if (typeOfPitch == PitchActivity.SelectedTab.HOME) {
                    ground = "HOME";
                    findViewById(R.id.field_type).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.field_type).setVisibility(View.GONE);
                    ground = "AWAY";
                    field_size = "whole";
                }
                String pitch_name = data.getStringExtra("pitch_name");
                vSelectPitch.setText(pitch_name);
            }
        } else if (requestCode == AddNotesActivity.REQUEST_CODE) {
            if (data != null) {
                // A missing notes extra keeps the previous value rather than clearing it.
                notes_value =
                        data.getStringExtra("notes_values") == null
                                ? notes_value
                                : data.getStringExtra("notes_values");
                hidden_notes_value =
                        data.getStringExtra("hidden_values") == null
                                ? hidden_notes_value
                                : data.getStringExtra("hidden_values");
                vNoteDefaultHolder.getParent_ll().setVisibility(View.GONE);
                vNoteHolder.getParent_ll().setVisibility(View.VISIBLE);
                vNoteHiddenHolder.getParent_ll().setVisibility(View.VISIBLE);
                vNoteHolder.getTextViewValue().setText(notes_value);
                vNoteHiddenHolder.getTextViewValue().setText(hidden_notes_value);
            }
        }
    }

    /**
     * Shows a full-screen list of data without its slot 0. A tap at position p writes data[p + 1]
     * to the row named by type and closes the dialog.
     */
    private void showDataDialog(
            String title, final String[] data, final int type, int selected, String mSubTitle) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.setContentView(R.layout.log_book_data);
        LinearAdapterView groundTypeView =
                (LinearAdapterView) dialog.findViewById(R.id.log_book_data);
        // the first entry of each option array is skipped
        final String[] temp = new String[data.length - 1];
        // E.g. for typeOfMatch, position 0 maps to slot 1 and position 4 to slot 5, the slots
        // setValues uses for Cup and Series.
        System.arraycopy(data, 1, temp, 0, data.length - 1);

        GenericListnner genericListnner =
                new GenericListnner() {
                    @Override
                    public void OnClickedListner() {
                        switch (type) {
                            case R.id.kind_of_match:
                                vhKindOfMatch.getTextView2().setText(typeOfMatch[adapter.getSelectedElementPosition() + 1]);
                                // Positions map as 0 Cup, 1 Friendly, 2 Playoff, 3 Qualification
                                // and 4 Series, the same order as the slots read in setValues.
                                if (adapter.getSelectedElementPosition() == 0) {
                                    mMatchKind = MatchType.CUP;
                                } else if (adapter.getSelectedElementPosition() == 1) {
                                    mMatchKind = MatchType.FRIENDLY;
                                } else if (adapter.getSelectedElementPosition() == 2) {
                                    mMatchKind = MatchType.PLAYOFF;
                                } else if (adapter.getSelectedElementPosition() == 3) {
                                    mMatchKind = MatchType.QUALIFICATION;
                                } else if (adapter.getSelectedElementPosition() == 4) {
                                    mMatchKind = MatchType.SERIES;
                                }
                                // This stores the shown label, but saveMatch replaces it with a
                                // fixed name whenever mMatchKind is set.
                                match_type = typeOfMatch[adapter.getSelectedElementPosition() + 1];
                                dialog.dismiss();
                                break;
                            case R.id.field_type:
                                vhFieldSize.getTextView2()
                                        .setText(fieldsize[adapter.getSelectedElementPosition() + 1]);
                                // The first offered size means "whole" and every other one means
                                // "part".
                                if (adapter.getSelectedElementPosition() == 0) {
                                    field_size = "whole";
                                } else {
                                    field_size = "part";
                                }
                                dialog.dismiss();
                                break;
                            case R.id.no_of_periods:
                                vhNoOfPeriods.getTextView2()
                                        .setText(noOfPeriods[adapter.getSelectedElementPosition() + 1]);
                                dialog.dismiss();
                                break;
                            case R.id.periods:
                                vhPeriods.getTextView2()
                                        .setText(periods[adapter.getSelectedElementPosition() + 1]);
                                dialog.dismiss();
                                break;
                            case R.id.breaks:
                                vhBreaks.getTextView2()
                                        .setText(breaks[adapter.getSelectedElementPosition() + 1]);
                                dialog.dismiss();
                                break;
                        }
                    }
                };
        // The preselection is passed as 9 minus the selected argument, e.g. 9 for the 0 all
        // callers pass.
        adapter = new LogBookDataAdapter(this, temp, 9 - selected, genericListnner);
        groundTypeView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        TextView textTitle = (TextView) dialog.findViewById(R.id.log_book_title);
        TextView textSubTitle = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);
        TextView dataTitle = (TextView) dialog.findViewById(R.id.log_book_data_title);
        View vLogBookBack = dialog.findViewById(R.id.log_book_back);
        vLogBookBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        textTitle.setText(title);
        // The subtitle, such as the minute unit, is shown only when it is non-empty.
        if (mSubTitle.length() > 0) {
            textSubTitle.setVisibility(View.VISIBLE);
        } else {
            textSubTitle.setVisibility(View.GONE);
        }
        textSubTitle.setText(mSubTitle);
        dataTitle.setText(title);
        dialog.show();
        DialogUtil.applyEdgeToEdge(dialog, this, false, R.color.blue);
    }

    /**
     * Shows the coach list; the tapped position indexes teamCoaches directly with no offset,
     * setting both the label and responsible_coach_id.
     */
    private void showFieldDataDialog(
            final String title, final User[] data, final int type, int selected, String mSubTitle) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.setContentView(R.layout.log_book_data);
        LinearAdapterView groundTypeView =
                (LinearAdapterView) dialog.findViewById(R.id.log_book_data);

        GenericListnner genericListnner =
                new GenericListnner() {
                    @Override
                    public void OnClickedListner() {
                        switch (type) {
                            case R.id.responsible:
                                vhResponsible.getTextView2().setText(teamCoaches[teamCoachAdapter.getSelectedElementPosition()].getFirstName() + " " + teamCoaches[teamCoachAdapter.getSelectedElementPosition()].getLastName());
                                responsible_coach_id = teamCoaches[teamCoachAdapter.getSelectedElementPosition()].getId();
                                dialog.dismiss();
                                break;
                        }
                    }
                };
        teamCoachAdapter = new TeamCoachAdapter(AddMatch.this, data, genericListnner, selected);
        groundTypeView.setAdapter(teamCoachAdapter);
        teamCoachAdapter.notifyDataSetChanged();
        TextView textTitle = (TextView) dialog.findViewById(R.id.log_book_title);
        TextView textSubTitle = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);
        TextView dataTitle = (TextView) dialog.findViewById(R.id.log_book_data_title);

        View vLogBookBack = dialog.findViewById(R.id.log_book_back);

        vLogBookBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        textTitle.setText(title);
        textSubTitle.setText(mSubTitle);
        dataTitle.setText(title);
        dialog.show();
        DialogUtil.applyEdgeToEdge(dialog, this, false, R.color.blue);
    }

    /**
     * Shows the referee list with an extra entry for typing a name; a picked referee sets the
     * label and referee_id from refreiesEntity at the tapped position.
     */
    private void showFieldShowRefreeDialog(final String title, final RefereesEntity[] data, final int type, int selected, String mSubTitle) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.setContentView(R.layout.log_book_data);
        LinearAdapterView groundTypeView =
                (LinearAdapterView) dialog.findViewById(R.id.log_book_data);

        GenericListnner genericListnner = new GenericListnner() {
            @Override
            public void OnClickedListner() {
                switch (type) {
                    case R.id.refree:
                        vhRefree.getTextView2().setText(refreiesEntity[teamRefreeAdapter.getSelectedElementPosition()].getFirst_name() + " " + refreiesEntity[teamRefreeAdapter.getSelectedElementPosition()].getLast_name());
                        referee_id = refreiesEntity[teamRefreeAdapter.getSelectedElementPosition()].getId();
                        dialog.dismiss();
                        break;
                }
            }
        };
        teamRefreeAdapter = new TeamRefreeAdapter(AddMatch.this, data, genericListnner, selected);
        groundTypeView.setAdapter(teamRefreeAdapter);
        teamRefreeAdapter.notifyDataSetChanged();
        TextView textTitle = (TextView) dialog.findViewById(R.id.log_book_title);
        TextView textSubTitle = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);
        TextView dataTitle = (TextView) dialog.findViewById(R.id.log_book_data_title);
        // This entry opens addRefreeDialog on top of the list and passes the list dialog so both
        // can be closed together.
        TextView add_choose = (TextView) dialog.findViewById(R.id.add_choose);
        add_choose.setVisibility(View.VISIBLE);
        add_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRefreeDialog(dialog);
            }
        });

        View vLogBookBack = dialog.findViewById(R.id.log_book_back);

        vLogBookBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        textTitle.setText(title);
        textSubTitle.setText(mSubTitle);
        dataTitle.setText(title);
        dialog.show();
        DialogUtil.applyEdgeToEdge(dialog, this, false, R.color.blue);
    }

    /**
     * Asks for a referee name in a single-line field with side margins.
     */
    private void addRefreeDialog(final Dialog parentDialog) {
        final EditText input = new EditText(this);
        input.setSingleLine();
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10);
        input.setLayoutParams(params);
        container.setFitsSystemWindows(true);
        container.addView(input);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title))
                .setView(container)
                .setPositiveButton(getString(R.string.ok), (dialog1, which) -> {
                    referee = input.getText().toString();
                    vhRefree.getTextView2().setText(referee);
                    referee_id = 0;
                    dialog1.dismiss();
                    parentDialog.dismiss();
                }).setNegativeButton(getString(R.string.cancel), null)
                .create();
        dialog.show();
        DialogUtil.applyEdgeToEdge(dialog, this, false, R.color.blue);
    }

    /**
     * Wraps a form row whose label and value are both TextViews, found by the propertyName and
     * propertyValue ids.
     */
    private class ViewHolderTextView {
        private TextView textView, textView2;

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
     * Same row ids as ViewHolderTextView, but the value view is an EditText for free text.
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
     * Loads one user through the app's REST service off the main thread.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<User>> {
        private final int userId;

        public DataLoadTask(int userId) {
            this.userId = userId;
        }

        @Override
        protected TaskResultData<User> doInBackground(Void... voids) {
            TaskResultData<User> resultData;
            resultData = new TaskResultData<User>();

            try {
                resultData.setValue(((S2SApplication) getApplicationContext()).getRestService().getUserInfo(userId));
            } catch (S2SException e) {
                resultData.setException(e);
            } catch (IOException e) {
                resultData.setException(e);
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(TaskResultData<User> result) {
            super.onPostExecute(result);

            Exception e = result.getException();
            if (e == null) {
                User user = result.getValue();
                vhResponsible.getTextView2().setText(user.getFirstName() + " " + user.getLastName());
            } else if (e instanceof IOException) {

            } else if (e instanceof S2SException) {

            }
        }
    }

}
