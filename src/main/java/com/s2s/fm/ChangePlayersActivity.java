/*
 * Shows a match's players split into an on-field list and a bench list, lets a coach mark
 * substitutions, and reports them to the server together with the current period and the match
 * timer's time. Each resume starts DataLoadTask, which merges the server roster into the locally
 * saved per-player records, rebuilds both lists and applies the sort stored for this match. The
 * save button checks the two sets of ticked rows, saves the records and posts them through
 * UpdatePlayerStatus. A participation change on the lower members list runs ParticipationTask,
 * which records that player as changed, posts a position update and reloads the match.
 */
package com.s2s.fm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.User;
import com.s2s.fm.listner.PlayerOut;
import com.s2s.fm.ui.MatchDetailsActivity;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChangePlayersActivity extends BaseActivity implements
		View.OnClickListener, ParticipiationClickListener, ParticipationDialogClickListener {

	private static final String TAG = "StartLineUpActivity";

	public static final String	MATCH_STATE				= "match_state";
	public static final String	MATCH_ID				= "match_id";
	/**
	 * Request code for a reason-picking screen.
	 */
	public static final int		REASON_CHOOSE_REQUEST_CODE = 0x01;
	/**
	 * Action ids for the participation quick action; the same values tell showPartChooser which
	 * choice was tapped.
	 */
	public static final int		STATUS_PART_NO			= 0;
	public static final int		STATUS_PART_YES			= 1;
	public static final int		STATUS_PART_NA			= -1;

	private int					matchId;
	private TimerManager		timerManager;
	private ViewHolder			viewHolder;
	private List<User>			outUserList;
	private List<User>			inUsersList;
	private ChangePlayersAdapter outBaseAdapter;
	private ChangePlayersAdapter inBaseAdapter;
	/**
	 * Filled by initMatchStates with the in-play and break states.
	 */
	private final Set<MatchState> matchStates	= new HashSet<MatchState>();
	private Match				match;
	/**
	 * Per-player match records keyed by user id, loaded from local storage in onCreate and
	 * extended by storeInProgressPlayers; it decides which list each player lands in.
	 */
	private HashMap<Integer, InProgressPlayer> inProgressPlayers;
	/**
	 * Set when a player is moved off the field and cleared by the save button; while true the back
	 * button shows a dialog instead of closing.
	 */
	private boolean				isDataChanges		= false;

	TextView					clickOnMintTV;
	/**
	 * Backing list of the lower members adapter, refilled after each load with every player whose
	 * answer is not yes.
	 */
	private List<User>			mMembers;
	private boolean				isPlayed;
	private boolean				mCanRegister;

	private final List<User>	mYesAnswerMember	= new ArrayList<User>();

	private final List<User>	mNoAnswerMember		= new ArrayList<User>();
	private final List<User>	mUNExpectedMember	= new ArrayList<User>();
	private final List<User>	mWaitAnswerMember	= new ArrayList<User>();

	/**
	 * Period read from preferences; stays null when none is stored, and updateOnServer then sends
	 * period 0.
	 */
	MatchState					matchState			= null;

	protected boolean			mUserCanSeePlayersStatus;
	private LinearAdapterView<User> membersList;
	private boolean				mCanSetPresence;
	private QuickAction			quickAction;
	private MatchMembersArrayAdapter matchMembersArrayAdapter;
	/**
	 * Tells UpdatePlayerStatus whether to close the screen (save button) or reload the match
	 * (participation change) after a successful upload.
	 */
	private boolean isFromSaveBtnClicked;
	private boolean mIsReasonActivityCalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_per_player);
		initMatchStates();
		TextView header_tv = (TextView) findViewById(R.id.select_country_text);
		clickOnMintTV = (TextView)findViewById(R.id.click_on_mints);
		clickOnMintTV.setText("");
		mMembers = new ArrayList<User>();
		header_tv.setText(getString(R.string.out_in));
		membersList = (LinearAdapterView<User>) findViewById(R.id.membersList);
		S2SApplication application = (S2SApplication) getApplication();
		// All three permission flags use the same test, so only a coach can register, see statuses
		// or set presence.
		mCanRegister = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		mUserCanSeePlayersStatus = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		mCanSetPresence = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
		matchMembersArrayAdapter = new MatchMembersArrayAdapter(
				this, R.layout.match_team_item, mMembers, this, isPlayed,
				mCanRegister, mUserCanSeePlayersStatus, mCanSetPresence, true, ActivityType.MATCH,true);
		membersList.setAdapter(matchMembersArrayAdapter);
		// The match id must be in the launching intent's extras.
		matchId = getIntent().getExtras().getInt(MATCH_ID);
		timerManager = new TimerManager(this, String.valueOf(matchId));

		SharedPreferences perferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		try {
			// With no stored state the default empty string makes valueOf throw
			// IllegalArgumentException, which is caught and turned into null.
			matchState = MatchState.valueOf(perferences.getString(
					"current_match_state" + matchId, ""));
		} catch (IllegalArgumentException e) {
			matchState = null;
		}
		
		Log.d("MIS","===>"+timerManager.getStringCurrentTime());

		inUsersList = new ArrayList<User>();

		outUserList = new ArrayList<User>();

		// Both adapters share the playerOut callback, which moves a user from the in list to the
		// out list.
		inBaseAdapter = new ChangePlayersAdapter(ChangePlayersActivity.this,
				inUsersList, matchId, playerOut);

		outBaseAdapter = new ChangePlayersAdapter(ChangePlayersActivity.this,
				outUserList, matchId, playerOut);

		viewHolder = new ViewHolder();
		viewHolder.editParticipationButton = (Button) findViewById(R.id.start_line_up_edit_participation);
		viewHolder.editParticipationButton.setOnClickListener(this);
		viewHolder.notPlayingAdapterView = (LinearAdapterView<User>) findViewById(R.id.time_per_player_out);
		viewHolder.notPlayingAdapterView.setAdapter(outBaseAdapter);
		viewHolder.playingAdapterView = (LinearAdapterView<User>) findViewById(R.id.time_per_player_list_in);
		viewHolder.playingAdapterView.setAdapter(inBaseAdapter);

		viewHolder.chooseTimePlayedButton = (Button) findViewById(R.id.time_per_player_choose);
		viewHolder.chooseTimePlayedButton.setOnClickListener(this);
		viewHolder.sorting_btn = (ImageView) findViewById(R.id.start_line_up_img);
		viewHolder.sorting_btn.setOnClickListener(this);

		ImageView backButton = (ImageView) findViewById(R.id.back_button);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unsaved moves route back presses to DialogUtil's action dialog; otherwise the
				// screen just closes.
				if (isDataChanges) {
					DialogUtil.showActionDialog(ChangePlayersActivity.this,
							null);
				} else
					finish();
			}
		});

		// Records saved on an earlier visit survive server reloads; when nothing was saved for
		// this match an empty map is used.
		inProgressPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil
				.getSavedPlayers(this, matchId);

		if (inProgressPlayers == null) {
			inProgressPlayers = new HashMap<Integer, InProgressPlayer>();
		}
	}

	/**
	 * Maps a match state to the period number sent with substitutions, for example
	 * STARTED_SECOND_HALF and ENDED_FIRST_HALF both give 2; every state not listed gives 0.
	 */
	private int getCurrentMatchState(MatchState state) {

		switch (state) {
		case STARTED_FIRST_HALF:
			return 1;

		case ENDED_FIRST_HALF:
		case STARTED_SECOND_HALF:
			return 2;

		case ENDED_SECOND_HALF:
		case THIRD_HALF_STARTED:
			return 3;

		case THIRD_HALF_ENDED:
		case FOURTH_HALF_STARTED:
			return 4;

		default:
			return 0;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(
				false);
		// Runs on every resume, so both lists are rebuilt from the server each time the screen
		// returns.
		getMatchInfo(matchId);
	};

	@Override
	protected void onPause() {
		super.onPause();
		((S2SApplication) this.getApplication()).getImageFether()
				.setExitTasksEarly(true);
		((S2SApplication) this.getApplication()).getImageFether()
				.flushCache();
	};

	/**
	 * Without a connection nothing loads and only the connection error dialog is shown.
	 */
	private void getMatchInfo(final int matchId) {

		if (isNetworkConnected()) {
			new DataLoadTask(matchId).execute();
		} else
			UIUtils.showConnectionErrorDialog(this);

	}

	/**
	 * Fetches the match off the main thread and rebuilds both player lists and the members list on
	 * the main thread.
	 */
	private class DataLoadTask extends
			AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

		private final int	matchId;

		public DataLoadTask(int matchId) {

			this.matchId = matchId;
		}

		@Override
		protected TaskResultData<MatchInfoRequestResult> doInBackground(
				Void... params) {

			// Either the value or the exception is filled, never both, so onPostExecute branches
			// on the exception alone.
			TaskResultData<MatchInfoRequestResult> taskResultData = new TaskResultData<MatchInfoRequestResult>();

			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				MatchInfoRequestResult matchInfoRequestResult = restService
						.getMatchInfo(matchId);
				Log.v(TAG, "matchInfoRequestResult:"
						+ matchInfoRequestResult.getAccess());
				taskResultData.setValue(matchInfoRequestResult);
			} catch (S2SException exception) {
				taskResultData.setException(exception);
			} catch (IOException exception) {
				taskResultData.setException(exception);
			}

			return taskResultData;
		}

		@Override
		protected void onPostExecute(
				TaskResultData<MatchInfoRequestResult> taskResultData) {
			super.onPostExecute(taskResultData);

			Exception exception = taskResultData.getException();

			if (exception == null) {
				match = taskResultData.getValue().getMatch();
				// Clearing first keeps a reload from appending duplicates to lists the adapters
				// still hold.
				outUserList.clear();
				inUsersList.clear();

				isPlayed = taskResultData.getValue().getMatch().isPlayed();
				matchMembersArrayAdapter.setIsFutureEvent(isPlayed);
				// Records must be merged before the loop below, which reads each player's playing
				// flag from them.
				storeInProgressPlayers(match);

				if (inProgressPlayers == null)
					MatchInProgressUtil.saveInProgressPlayers(
							ChangePlayersActivity.this, inProgressPlayers,
							matchId);

				List<User> totalPlayer = Arrays.asList(match.getParticipants()
						.getPlayerUsers());

				for (User user : totalPlayer) {
					InProgressPlayer player = inProgressPlayers.get(user
							.getId());
					// Players who answered no, not-expected or dash appear in neither list.
					if (user.getParticipation().getPresentType() != Participation.PresentType.N
							&& user.getParticipation().getPresentType() != Participation.PresentType.NA
							&& user.getParticipation().getPresentType() != Participation.PresentType.dash) {
						
						// A playing player with one red card or two yellow cards is left out of
						// both lists, e.g. yellow count 2 and playing skips the user entirely.
						if (
								(user.getStats().getRedCards().getCounter() >= 1 || user.getStats().getYelowCards().getCounter() >= 2) &&
								player.isPlaying()) {
							continue;
						}
						// Players marked playing go on field; all others go to the bench.
						if (player != null && player.isPlaying()) {
							inUsersList.add(user);
						} else {
							outUserList.add(user);

						}
					}

				}
				mMembers.clear();
				// The lower list drops yes answers and orders the rest as waiting, not-expected,
				// then no.
				mMembers.addAll(removeYesParticipantTypes(match
						.getParticipants().getPlayerUsers()));
				matchMembersArrayAdapter.notifyDataSetChanged();

				MatchManagerPreferences mMPreferences = new MatchManagerPreferences(
						ChangePlayersActivity.this);
				// The sort chosen earlier for this match is reapplied; with none stored the lists
				// sort by first name.
				if (!mMPreferences.getMatchTypeOfSorting("" + matchId)
						.isEmpty()) {
					sorting(mMPreferences
							.getMatchTypeOfSorting(""+matchId));
				} else if (mMPreferences.getMatchTypeOfSorting("" + matchId)
						.isEmpty()) {

					sorting("ByName");
				}

				// Both adapters hold the lists cleared and refilled above, so notifying them is
				// enough to redraw.
				inBaseAdapter.notifyDataSetChanged();
				outBaseAdapter.notifyDataSetChanged();

			} else if (exception instanceof IOException) {
				Log.e(TAG, exception.getMessage(), exception);
			} else if (exception instanceof S2SException) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}

	}

	/**
	 * Ensures a record exists for every player whose answer is not no or dash. An existing record
	 * keeps its time played, playing flag, penalty flag and penalty time but is rebuilt with the
	 * match id. A new record starts at zero time; member numbers 16 and 17 start off the field,
	 * and a player counts as penalized when off the field or carded, e.g. member number 16 with no
	 * cards gives playing false and penalized true.
	 */
	private void storeInProgressPlayers(Match match) {
		User[] users = match.getParticipants().getPlayerUsers();

		for (int i = 0; i < users.length; i++) {
			User user = users[i];

			if (user.getParticipation().getPresentType() != Participation.PresentType.N
					&& user.getParticipation().getPresentType() != Participation.PresentType.dash) {
				boolean isPlaying = true;

				if (user.getMemberNo() == 16 || user.getMemberNo() == 17)
					isPlaying = false;

				Stats stats = user.getStats();
				boolean isPenalized = stats.getRedCards().getCounter() >= 1
						|| stats.getYelowCards().getCounter() >= 2
						|| !isPlaying;

				InProgressPlayer player = inProgressPlayers.get(user.getId());
				if (player == null) {
					inProgressPlayers.put(user.getId(), new InProgressPlayer(
							match.getId(), user.getId(), 0, isPlaying,
							isPenalized, 0));
				} else {
					inProgressPlayers.put(user.getId(), new InProgressPlayer(
							match.getId(), user.getId(),
							player.getTimePlayed(), player.isPlaying(),
							player.isPenalized(), player.getPenalTime()));
				}
			}
		}
	}

	private boolean isNetworkConnected() {
		// Connected only when an active network exists and reports itself connected.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.start_line_up_edit_participation:
			intent = new Intent(ChangePlayersActivity.this,
					MatchDetailsActivity.class);
			// Clear-top with this screen finishing returns to an existing details screen rather
			// than stacking a new one.
			intent.putExtra("entry_id", matchId);
			intent.putExtra("entry_type", ActivityType.MATCH);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;
		case R.id.start_line_up_img:
			showSortingPopup();
			break;
		case R.id.time_per_player_choose:
			// The pending-change flag is cleared before validation, so a rejected save still lets
			// back close the screen directly.
			isDataChanges = false;
			isFromSaveBtnClicked = true;
			saveInProgressPlayers();
			break;

		default:
			break;
		}

	}

	/**
	 * Offers five sort choices; the list position picked maps to the order of labels in arr.
	 */
	private void showSortingPopup() {

		final String arr[] = new String[] { getString(R.string.first_name),getString(R.string.last_name),getString(R.string.position),getString(R.string.uniform_no), getString(R.string.time_played) };

		final MatchManagerPreferences mMPreferences = new MatchManagerPreferences(
				this);
		DialogUtil.showListDialog(this, R.string.sort_by, new DialogUtil.onListItemClick() {

			
			@Override
			public void onItemClick(int position, String className) {
				switch (position) {
				case 0:
					sorting("ByName");
					// The chosen sort is stored per match so the next load reapplies it.
					mMPreferences.setMatchTypeOfSorting("" + matchId,
							"ByName");
					break;
				case 1:
					sorting("ByLastName");
					mMPreferences.setMatchTypeOfSorting("" + matchId,
							"ByLastName");
					break;
				case 2:
					sorting("ByPosition");
					mMPreferences.setMatchTypeOfSorting("" + matchId,
							"ByPosition");
					break;
				case 3:
					sorting("ByUniformNo");
					mMPreferences.setMatchTypeOfSorting("" + matchId,
							"ByUniformNo");
					break;
				case 4:
					// Unlike the other choices this one is not stored, so a reload falls back to
					// the stored sort.
					sorting("ByPlayingTime");
					break;
				default:
					break;
				}

			}

			@Override
			public void onCancel() {

			}
		}, arr);

	}

	/**
	 * Sorts both adapters with the same key and shows the chosen key in the label above the lists;
	 * an unknown name changes nothing.
	 */
	private void sorting(String sortingName) {
		switch (sortingName) {
		case "ByPlayingTime":
			inBaseAdapter.sortByPlayingTime(false);
			outBaseAdapter.sortByPlayingTime(false);
			clickOnMintTV.setText(getString(R.string.sort_by)+" "+getString(R.string.time_played));
			break;
		case "ByPosition":
			outBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_POSITION));
			inBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_POSITION));
			clickOnMintTV.setText(getString(R.string.sort_by)+" "+getString(R.string.position));
			break;
		case "ByUniformNo":
			outBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_UNIFORM_NO));
			inBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_UNIFORM_NO));
			clickOnMintTV.setText(getString(R.string.sort_by)+" "+getString(R.string.uniform_number_v1));
			break;	
		case "ByLastName":
			outBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME));
			inBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_LAST_NAME));
			clickOnMintTV.setText(getString(R.string.sort_by)+" "+getString(R.string.last_name));
			break;	
		case "ByName":
			outBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME));
			inBaseAdapter.sortUsers(new SettingsManager(this).createSortingComparator(SettingsManager.SORT_TYPE_FIRST_NAME));
			clickOnMintTV.setText(getString(R.string.sort_by)+" "+getString(R.string.first_name));
			break;		
		default:
			break;
		}

	}

	/**
	 * Turns the ticked rows into a substitution. A ticked row in the field list means that player
	 * leaves, so its record's playing flag becomes false; a ticked row in the bench list means
	 * that player enters. Rows are read by adapter position, and rows without a record are
	 * skipped.
	 */
	private void saveInProgressPlayers() {
		SparseBooleanArray adapterInPLayers = inBaseAdapter.getInOutPlayers();
		SparseBooleanArray adapterOutPlayers = outBaseAdapter
				.getInOutPlayers();

		List<String> inPlayerIds = new ArrayList<String>();
		List<String> outPlayerIds = new ArrayList<String>();

		for (int i = 0; i < inBaseAdapter.getCount(); i++) {

			User player = (User) inBaseAdapter.getItem(i);

			InProgressPlayer inProgressPlayer = inProgressPlayers.get(player
					.getId());
			if (inProgressPlayer != null) {
				inProgressPlayer.setPlaying(!adapterInPLayers.get(i));
				if (adapterInPLayers.get(i)) {
					outPlayerIds.add("" + player.getId());
				}
			}
		}
		for (int i = 0; i < outBaseAdapter.getCount(); i++) {

			User player = (User) outBaseAdapter.getItem(i);

			InProgressPlayer inProgressPlayer = inProgressPlayers.get(player
					.getId());
			if (inProgressPlayer != null) {
				inProgressPlayer.setPlaying(adapterOutPlayers.get(i));
				if (adapterOutPlayers.get(i)) {
					inPlayerIds.add("" + player.getId());
				}
			}
		}

		// A substitution must swap equal, non-zero counts: two leaving and one entering, or
		// nothing ticked, shows a toast, clears the bench ticks and sends nothing.
		if (inPlayerIds.size() != outPlayerIds.size() || inPlayerIds.isEmpty()) {
			inPlayerIds.clear();
			adapterOutPlayers.clear();
			Toast.makeText(this, getString(R.string.you_can_select),
					Toast.LENGTH_SHORT).show();

			return;
		}

		// Records are saved locally before the upload, so the local state holds even if the
		// request fails.
		MatchInProgressUtil.saveInProgressPlayers(ChangePlayersActivity.this,
				inProgressPlayers, matchId);

		updateOnServer(inPlayerIds, outPlayerIds);

	}

	private void updateOnServer(List<String> inPlayerIds,
			List<String> outPlayerIds) {
		if (isNetworkConnected()) {
			new UpdatePlayerStatus(matchId, inPlayerIds, outPlayerIds,
					matchState == null ? 0 : getCurrentMatchState(matchState)).execute();
		} else {
			UIUtils.showConnectionErrorDialog(ChangePlayersActivity.this);
		}
	}

	/**
	 * Posts one substitution: the match id, the period, the timer's current time and the ids
	 * entering and leaving.
	 */
	private class UpdatePlayerStatus extends
			AsyncTask<Void, Void, TaskResultData<BaseResponse>> {
		private final int	matchId;
		List<String> inPlayerIds;
		List<String> outPlayerIds;
		int currentMatchState;

		public UpdatePlayerStatus(int matchId, List<String> inPlayerIds,
				List<String> outPlayerIds, int currentMatchState) {
			this.matchId = matchId;
			this.inPlayerIds = inPlayerIds;
			this.outPlayerIds = outPlayerIds;
			this.currentMatchState = currentMatchState;

		}

		@Override
		protected TaskResultData<BaseResponse> doInBackground(Void... params) {

			TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();

			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				// The time is read from the timer when the request runs, not when the save button
				// was pressed.
				BaseResponse baseResponse = restService.playerInOutV2("" + matchId,
						currentMatchState, timerManager.getStringCurrentTime(),
						inPlayerIds, outPlayerIds);
				taskResultData.setValue(baseResponse);
			} catch (S2SException exception) {
				taskResultData.setException(exception);
			} catch (IOException exception) {
				taskResultData.setException(exception);
			}
			return taskResultData;

		}

		@Override
		protected void onPostExecute(
				TaskResultData<BaseResponse> taskResultData) {
			super.onPostExecute(taskResultData);
			if (taskResultData.getException() == null) {
				// A save-button upload closes the screen; an upload started by a participation
				// change reloads the match instead.
				if (isFromSaveBtnClicked) {
					isFromSaveBtnClicked = false;
					finish();
				} else {
				getMatchInfo(matchId);
				}
			} else {
				Toast.makeText(ChangePlayersActivity.this, "Error",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private class ViewHolder {
		public Button		editParticipationButton;
		public LinearAdapterView<User> notPlayingAdapterView;

		public LinearAdapterView<User> playingAdapterView;
		public Button		chooseTimePlayedButton;
		public ImageView	sorting_btn;
	}

	/**
	 * Collects the started and ended states of each period into matchStates.
	 */
	public void initMatchStates() {
		matchStates.add(MatchState.STARTED_FIRST_HALF);
		matchStates.add(MatchState.STARTED_SECOND_HALF);
		matchStates.add(MatchState.ENDED_FIRST_HALF);
		matchStates.add(MatchState.ENDED_SECOND_HALF);
		matchStates.add(MatchState.THIRD_HALF_STARTED);
		matchStates.add(MatchState.THIRD_HALF_ENDED);
		matchStates.add(MatchState.FOURTH_HALF_STARTED);
	}

	/**
	 * Keeps only members whose answer is not yes and passes them to filterMember for ordering.
	 */
	private List<User> removeYesParticipantTypes(User[] members) {
		List<User> memberChoosenForSubitution = new ArrayList<User>();
		for (User member : members) {
			if (member.getParticipation().getPresentType() != Participation.PresentType.Y) {
				memberChoosenForSubitution.add(member);
			}
		}
		memberChoosenForSubitution = filterMember(memberChoosenForSubitution);
		return memberChoosenForSubitution;
	}

	/**
	 * Groups members by answer using the shared lists, which are cleared on each call, then
	 * refills the given list in the order yes, waiting, not-expected, no; it returns the same list
	 * it was given.
	 */
	private List<User> filterMember(List<User> members) {
		mYesAnswerMember.clear();
		mNoAnswerMember.clear();
		mUNExpectedMember.clear();
		mWaitAnswerMember.clear();
		for (User member : members) {
			if (member.getParticipation().getPresentType() == Participation.PresentType.Y) {
				mYesAnswerMember.add(member);
			} else if (member.getParticipation().getPresentType() == Participation.PresentType.NA) {
				mUNExpectedMember.add(member);
			} else if (member.getParticipation().getPresentType() == Participation.PresentType.N) {
				mNoAnswerMember.add(member);
			} else {
				mWaitAnswerMember.add(member);
			}
		}
		members.clear();
		members.addAll(mYesAnswerMember);
		members.addAll(mWaitAnswerMember);
		members.addAll(mUNExpectedMember);
		members.addAll(mNoAnswerMember);
		return members;
	}

	/**
	 * initializes the quick action menu
	 */
	private void initQuickAction(boolean isUserCanSetParticipation) {
		// The menu is rebuilt on every participation click, so the listener set in showPartChooser
		// always belongs to the current one.
		quickAction = new QuickAction(this, 0);
		ActionItem yesItem = new ActionItem(STATUS_PART_YES, getString(R.string.yes),
				getResources().getDrawable(R.drawable.yes_selector));
		quickAction.addActionItem(yesItem);
		S2SApplication application = (S2SApplication) getApplication()
				.getApplicationContext();
		// Only when participation may be set is the dash item added; otherwise the item
		// descriptions are hidden.
		if (isUserCanSetParticipation) {
			ActionItem naItem = new ActionItem(STATUS_PART_NA, "", getResources()
					.getDrawable(R.drawable.minus_selector));
			quickAction.addActionItem(naItem);
		}

		else {
			quickAction.hideDescVisiblity();
		}

		ActionItem noItem = new ActionItem(STATUS_PART_NO, getString(R.string.no),
				getResources().getDrawable(R.drawable.no_selector));
		quickAction.addActionItem(noItem);
	}

	/**
	 * Each choice starts the matching handler and then changes the row's icon locally without
	 * waiting for the server; position indexes mMembers.
	 */
	private void showPartChooser(View anchor, final User user,
			final int position) {
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// find which action item was clicked
						if (actionId == STATUS_PART_YES) {
							onYesClicked(user, position);
							// change icon
							mMembers.get(position)
									.getParticipation()
									.setPresentType(
											com.s2s.fm.entity.Participation.PresentType.Y);
						} else if (actionId == STATUS_PART_NA) {
							onNAClicked(user, position);
							// change icon
							mMembers.get(position)
									.getParticipation()
									.setPresentType(
											com.s2s.fm.entity.Participation.PresentType.dash);
						} else if (actionId == STATUS_PART_NO) {
							onNoClicked(user, position);
							// change icon
							mMembers.get(position)
									.getParticipation()
									.setPresentType(
											com.s2s.fm.entity.Participation.PresentType.N);
						}
					}
				});

		// The menu is anchored to the row's status view and offset by 16 density-independent
		// pixels converted to screen pixels.
		quickAction.show(anchor.findViewById(R.id.memberStatus),
				getResources().getDisplayMetrics().density * 16);
	}

	@Override
	public void onParticipiationClick(View aview, User member, int position) {
		initQuickAction(true);
		showPartChooser(aview, member, position);
	}

	@Override
	public void onYesClicked(User user, int position) {
		// Yes answers are sent with reason 0 and an empty comment.
		new ParticipationTask(Participation.PresentType.Y, 0, matchId, user.getId(), "", user).execute();

	}

	@Override
	public void onNAClicked(User user, int position) {
		new ParticipationTask(Participation.PresentType.dash, 0, matchId, user.getId(), "",
				user).execute();

	}

	@Override
	public void onNoClicked(User user, int position) {

	}

	/**
	 * Sends one participation answer; on success it records the player as changed and posts a
	 * position update that reloads the match.
	 */
	private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse> {

		private Participation.PresentType	presentType;
		private int			reasonId;
		private int			entryId, userId;
		private String		comment;
		private User		user;

		public ParticipationTask(Participation.PresentType presentType, int reasonId,
				int entryId, int userId, String comment, User user) {
			this.presentType = presentType;
			this.reasonId = reasonId;
			this.entryId = entryId;
			this.userId = userId;
			this.comment = comment;
			this.user = user;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {

			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				return restService.setMatchParticipationStatusV1(presentType,
						reasonId, entryId, userId, comment);

			} catch (IOException e) {

				e.printStackTrace();
			} catch (S2SException e) {

				e.printStackTrace();
			}
			// Both failure types end here, so onPostExecute sees null and shows the message held
			// by the shared Error instance.
			return null;

		}

		@Override
		protected void onPostExecute(BaseResponse baseResponse) {
			super.onPostExecute(baseResponse);
			try {
				if (baseResponse == null) {
					com.s2s.fm.entity.Error.getInstance().getMessage();
					Toast.makeText(getApplicationContext(),
							com.s2s.fm.entity.Error.getInstance().getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {

					SettingsManager settingsManager = new SettingsManager(
							ChangePlayersActivity.this);
					if (isNetworkConnected()) {
						// Records this player and posts the substitution; the position update then
						// sends position 16 and reloads the match afterwards.
						saveInProgressPlayers(""+userId);
						new UpdateUserPositionTask(userId, 16, true).execute();
					} else {
						UIUtils.showConnectionErrorDialog(ChangePlayersActivity.this);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Like the save-button path for the field list, but it also adds a fresh record for the given
	 * user with zero time, not playing and not penalized, and puts that id in both the entering
	 * and leaving lists. There is no equal-count check: one ticked field player gives leaving ids
	 * [that player, userId] and entering ids [userId].
	 */
	private void saveInProgressPlayers(String userId) {
		SparseBooleanArray adapterInPLayers = inBaseAdapter.getInOutPlayers();
		List<String> inPlayerIds = new ArrayList<String>();
		List<String> outPlayerIds = new ArrayList<String>();
		for (int i = 0; i < inBaseAdapter.getCount(); i++) {
			User player = (User) inBaseAdapter.getItem(i);
			InProgressPlayer inProgressPlayer = inProgressPlayers.get(player
					.getId());
			if (inProgressPlayer != null) {
				inProgressPlayer.setPlaying(!adapterInPLayers.get(i));
				if (adapterInPLayers.get(i)) {
					outPlayerIds.add("" + player.getId());
				}
			}
		}
		InProgressPlayer inProgressPlayer = new InProgressPlayer(match.getId(),Integer.parseInt(userId), 0, false, false, 0);
		inProgressPlayers.put(Integer.parseInt(userId), inProgressPlayer);
		outPlayerIds.add(userId);
		if (userId != null) {
			inPlayerIds.add(userId);
		}
		MatchInProgressUtil.saveInProgressPlayers(ChangePlayersActivity.this,
				inProgressPlayers, matchId);
		updateOnServer(inPlayerIds, outPlayerIds);
		// Clearing the flag makes UpdatePlayerStatus reload the match instead of closing the
		// screen.
		isFromSaveBtnClicked = false;
	}

	/**
	 * Posts a new position for one player; when isCalldetails is set it reloads the match
	 * afterwards.
	 */
	private class UpdateUserPositionTask extends
			AsyncTask<Void, Void, TaskResultData<String>> {
		private final int	userId;
		private final int	position;
		private  boolean isCalldetails;

		public UpdateUserPositionTask(int userId, int position,boolean isCalldetails) {
			this.position = position;
			this.userId = userId;
			this.isCalldetails = isCalldetails;
		}

		@Override
		protected TaskResultData<String> doInBackground(Void... params) {

			TaskResultData<String> taskResultData = new TaskResultData<String>();

			RestService restService = ((S2SApplication) getApplicationContext())
					.getRestService();
			try {
				String result = restService
						.updatePlyaerPosition("" + matchId,
								"" + userId,
								String.valueOf(position));
				taskResultData.setValue(result);
			} catch (S2SException exception) {
				taskResultData.setException(exception);
			} catch (IOException exception) {
				taskResultData.setException(exception);
			}

			return taskResultData;
		}

		@Override
		protected void onPostExecute(TaskResultData<String> taskResultData) {
			super.onPostExecute(taskResultData);

			Exception exception = taskResultData.getException();
			// The reload happens whether or not the update failed; failures are only logged.
			if (isCalldetails) {
				getMatchInfo(matchId);
			}

			if (exception != null) {
				if (exception instanceof IOException) {
					Log.e(TAG, exception.getMessage(), exception);
				} else if (exception instanceof S2SException) {
					Log.e(TAG, exception.getMessage(), exception);
				}
			}
		}

	}

	/**
	 * Called by either adapter when a player is taken off the field: moves the user to the bench
	 * list, marks the screen as changed and redraws both lists.
	 */
	private PlayerOut	playerOut	= new PlayerOut() {

		@Override
		public void playerOut(User playerObj) {
			isDataChanges = true;
			outUserList.add(playerObj);
			inUsersList.remove(playerObj);
			inBaseAdapter.notifyDataSetChanged();
			outBaseAdapter.notifyDataSetChanged();
		}
	};

}
