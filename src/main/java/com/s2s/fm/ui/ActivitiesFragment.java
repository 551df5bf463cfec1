/*
 * Shows a team's activities (matches, training sessions, notes) as one scrolling list with filter
 * tabs, paging in both directions, and a calendar mode that loads one day at a time. A tab click
 * or lifecycle event sets currentEntityType and resets the paging fields. refreshData then calls
 * loadActivities and newLookupData, and the APIFactory answer arrives in mResponseCallBack (list
 * tabs) or mNoteCalResponseCallBack (calendar). The list callback merges rows into
 * nextActivitiesData, sorts them and marks month headers through getFilterData. The arrows page
 * through mDataType, load_date and the period edges mPeriodStart and mPeriodEnd, which must be set
 * before the request is built. A participation answer goes to the server, then the notification
 * list is fetched again, and that reloads the list.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.eventbus.EventBus;
import com.google.gson.JsonObject;
import com.s2s.fm.LoginActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.add.match.AddMatch;
import com.s2s.fm.add.note.AddNote;
import com.s2s.fm.add.note.SelectNoteTypeActivity;
import com.s2s.fm.add.training.AddTraining;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.AccessibleRequestResult;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.AreYouComingEvent;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.BaseResponseNewActivitiesModel;
import com.s2s.fm.entity.CalenderEntity;
import com.s2s.fm.entity.CopyOfNote;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.NoteInfoRequestResult;
import com.s2s.fm.entity.NotificationsEntity;
import com.s2s.fm.entity.NotificationsList;
import com.s2s.fm.entity.OwnTrainingSession;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Period;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.SessionInfoRequestResult;
import com.s2s.fm.entity.TrainingSession;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.addnote.AddNoteEntity;
import com.s2s.fm.executor.ParticipationTaskExecutor;
import com.s2s.fm.listner.AreYouComingActionType;
import com.s2s.fm.listner.EditActivityListner;
import com.s2s.fm.listner.ParticipantsListner;
import com.s2s.fm.ui.calendar.CalendarView;
import com.s2s.fm.ui.calendar.Cell;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.util.AreYouComingActionTypeEnum;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.CustomComparator;
import com.s2s.fm.utility.EdgeToEdgeBaseFragment;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serves as click listener for every button in ViewHolder, as touch listener for the calendar
 * cells and, because it hands itself to the adapter, as the edit listener for rows.
 */
public class ActivitiesFragment extends EdgeToEdgeBaseFragment implements View.OnClickListener, CalendarView.OnCellTouchListener,EditActivityListner {

	private static final String LOG_TAG = "ActivitiesFragment";

	/**
	 * Page size used for initial counts, the calendar's count steps and the rounding in
	 * calculateItemsCountToRequest.
	 */
	private final int DEFAULT_ITEMS_COUNT = 3;

	/**
	 * Count of past-side items used by calendar paging; each down-arrow click in calendar mode
	 * adds 3, a calendar reload from the notification callback resets it to 3, and trainings and
	 * notes requests send it as well.
	 */
	private int mLastItemm = DEFAULT_ITEMS_COUNT;

	/**
	 * Set by both load-more builders; the calendar callback hides the up arrow only when this is
	 * true and the day has no more rows than mPreviousItem.
	 */
	private boolean isPullToRefereshCall = false;

	/**
	 * Tells mResponseCallBack how to merge the next answer: INITIAL replaces the rows, PAST adds
	 * an older period and FUTURE adds a newer one.
	 */
	enum LoadData {
		INITIAL, PAST, FUTURE
	};

	/**
	 * Future-side count used by calendar paging; it grows by DEFAULT_ITEMS_COUNT on each up-arrow
	 * request in calendar mode and is sent with trainings and notes requests.
	 */
	private int mPreviousItem = DEFAULT_ITEMS_COUNT;

	private S2SApplication application;

	/**
	 * Request codes for the detail screens; onActivityResult does not tell them apart and treats
	 * any RESULT_OK other than the reason code as a signal to restart paging.
	 */
	private static final int MATCH_DETAIL = 500;
	private static final int SESSION_DETAIL = 501;
	private static final int NOTE_DETAIL = 502;
 	private ListView nextActivities;

	private ActivitiesAdapter nextActivitiesAdapter;

	private Context mContext;

	/**
	 * Last are-you-coming event, stored by onEvent so the handler h can read it on its own thread.
	 */
	private AreYouComingEvent event;

	/**
	 * Loaded-row counts kept per tab; nextCount is overwritten after every successful answer, and
	 * createRefreshRequest rounds both counts into the next request.
	 */
	private static class EntityTypeState {
		private int nextCount, lastCount;

		private EntityTypeState(int nextCount, int lastCount) {
			this.nextCount = nextCount;
			this.lastCount = lastCount;
		}
	}

	/**
	 * Selects which tab is shown; CALENDAR is the only type that needs a date and the only one
	 * answered through mNoteCalResponseCallBack.
	 */
	public enum EntityType {
		SUMMURY, MATCHES, TRAININGS, NOTES, CALENDAR
	}

	/** States saved for each entisty type. */
	private final Map<EntityType, EntityTypeState> entitiesTypesStates = new HashMap<EntityType, ActivitiesFragment.EntityTypeState>();

	/**
	 * Held in an AtomicReference because the same instance is passed to the adapter, so the
	 * adapter reads the current tab without being told each time.
	 */
	private final AtomicReference<EntityType> currentEntityType = new AtomicReference<EntityType>(EntityType.SUMMURY);

	/**
	 * Immutable description of one load; newLookupData sends only its type, team and date, while
	 * the callbacks read its lipp and entityType through dataRequest.
	 */
	static class DataRequest {

		private final EntityType entityType;

		private final int lipp, nipp;
		private final Date date;
		private final int selectedTeam;

		/**
		 * Parameter order is next count, then last count, the reverse of the field declaration, so
		 * callers pass nipp before lipp.
		 */
		public DataRequest(EntityType entityType, int nipp, int lipp, Date date, int selectedTeam) {
			this.entityType = entityType;
			this.lipp = lipp;
			this.nipp = nipp;
			this.date = date;
			this.selectedTeam = selectedTeam;

		}
	}

	/**
	 * Last request handed to loadActivities; both response callbacks read it, so it must be
	 * assigned before the server call starts.
	 */
	private DataRequest dataRequest;
	/**
	 * Team id seen at the last resume; -1 means no team has been recorded yet, which keeps
	 * isTeamChanged false on the first resume.
	 */
	private int usedTeam = -1;
	/**
	 * Anchor date sent with list requests: empty for a fresh load, mPeriodStart's end for a FUTURE
	 * page and mPeriodEnd's start for a PAST page.
	 */
	private String load_date = "";
	private QuickAction quickAction;

	/**
	 * newNextValues holds the de-duplicated rows of the last merge and is carried into the next
	 * PAST or FUTURE merge; nextActivitiesData is the same list object the adapter was built with,
	 * so changing it changes what is drawn.
	 */
	private ArrayList<S2SActivity> newNextValues, nextActivitiesData;

	private ViewHolder viewHolder;
	/**
	 * Whether the next answer may move the scroll position; it is cleared after paging and
	 * participation changes so the list does not jump, and set again on start and on tab changes.
	 */
	private boolean isSetPostion = true;

	// for calendar
	private Calendar clickedDayCalendar = Calendar.getInstance();
	private DataRequest calendarDescriptor;
	private Role mLoggedUser;

	/**
	 * Each list answer posts the string "call_notification" to this bus.
	 */
	private EventBus bus = new EventBus();

	/**
	 * mPeriod is the period of the latest answer; mPeriodStart marks the newest period loaded so
	 * far and mPeriodEnd the oldest. After an initial load of period P both equal P; a PAST page
	 * then moves only mPeriodEnd.
	 */
	private Period mPeriod, mPeriodStart, mPeriodEnd;

	private LoadData mDataType = LoadData.INITIAL;
	/**
	 * Gates the up arrow and the show-more-previous button; calendar mode sets it false, and a
	 * list answer sets it true again.
	 */
	private boolean mIsHeaderEnabled = true;

	/**
	 * Scratch buffer used while merging an answer; cleared once its rows are copied into
	 * newNextValues.
	 */
	private ArrayList<S2SActivity> mTemp = new ArrayList<S2SActivity>();
	/**
	 * True only for the COACH and ALL roles; passed to the adapter when it is built.
	 */
	private boolean hasCanSeeHiddenComments = false;

	/**
	 * Handles answers for the summary, matches, trainings and notes tabs. Three outcomes: events
	 * present, which are merged and shown; no events and an empty list, which shows the
	 * no-activity message; and no events while rows are shown, which shows a toast and still moves
	 * the period edge.
	 */
	private ResponseCallback mResponseCallBack = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			// These three steps run before the answer is checked, so a null or failed answer still
			// brings back the arrow and hides the spinner of the direction just requested.
			mIsHeaderEnabled = true;
			handleProgressBarVisiblity();
			bus.post("call_notification");

			// The result must be a BaseResponseNewActivitiesModel; this branch needs at least one
			// event.
			if (response != null && response.getResult() != null && ((BaseResponseNewActivitiesModel) response.getResult()).getEvents() != null && ((BaseResponseNewActivitiesModel) response.getResult()).getEvents().size() > 0) {
				nextActivitiesAdapter.clear();

				viewHolder.llNoActivityMessage.setVisibility(View.GONE);
				nextActivities.setVisibility(View.VISIBLE);
				mTemp = new ArrayList<S2SActivity>();
				mPeriod = ((BaseResponseNewActivitiesModel) response.getResult()).getPeriod();
				// Resetting the position to -1 lets getFilterData below set it to the first coming
				// item, or leave it at -1 if there is none.
				nextActivitiesAdapter.isNewEvent = false;
				nextActivitiesAdapter.setPosition(-1);

				switch (mDataType) {
				case INITIAL:
					// A fresh load makes both edges equal to the answered period and drops
					// carried-over rows, so the list holds only this answer.
					mPeriodStart = mPeriodEnd = mPeriod;
					newNextValues.clear();

					// Both arrows are shown after a fresh load so the user can page either way.
					viewHolder.arrow_down_load_activities.setVisibility(View.VISIBLE);
					viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);

					mTemp = ((BaseResponseNewActivitiesModel) response.getResult()).getEvents();

					break;

				case PAST:

					// mPeriodEnd is the past-side edge, and its start was sent as load_date. If
					// the server answers with that same period again, there is nothing older.
					// No new rows are appended, and the carried-over newNextValues are kept.
					if (mPeriodEnd != null && mPeriodEnd.getStart().equalsIgnoreCase(mPeriod.getStart()) && mPeriodEnd.getEnd().equalsIgnoreCase(mPeriod.getEnd())) {
						mTemp.clear();
					} else {
						mTemp.addAll(((BaseResponseNewActivitiesModel) response.getResult()).getEvents());
					}
					// The earlier rows are added after the older ones so the merged set spans
					// every period loaded so far.
					mTemp.addAll(newNextValues);

					// The past edge moves to the answered period, so the next PAST request sends
					// this period's start.
					mPeriodEnd = mPeriod;
					break;

				case FUTURE:

					// Same check as PAST but against the newest edge, whose end was sent as
					// load_date; a repeated period means nothing newer exists.
					if (mPeriodStart != null && mPeriodStart.getStart().equalsIgnoreCase(mPeriod.getStart()) && mPeriodStart.getEnd().equalsIgnoreCase(mPeriod.getEnd())) {
						mTemp.clear();
					} else {
						mTemp.addAll(((BaseResponseNewActivitiesModel) response.getResult()).getEvents());
					}

					mPeriodStart = mPeriod;
					mTemp.addAll(newNextValues);
					break;
				}

				newNextValues.clear();
				// Passing the rows through a HashSet drops entries that are equal under
				// S2SActivity's equals and hashCode, and loses their order; the CustomComparator
				// sort below puts the shown rows back in order.
				newNextValues.addAll(Lists.newArrayList(Sets.newHashSet(mTemp)));
				
				mTemp.clear();
				
				nextActivitiesData.addAll(newNextValues);
	 			Collections.sort(nextActivitiesData, new CustomComparator());
				// The stored count feeds createRefreshRequest, so a reload of this tab asks for
				// about as many rows as are now shown.
				getState(currentEntityType.get()).nextCount = newNextValues.size();
				// Marks month headers and the first coming item; its return value is the same
				// list, changed in place.
				getFilterData(nextActivitiesData);
				nextActivitiesAdapter.setNotificationList(mNotificationList);
				nextActivitiesAdapter.setActivityList(nextActivitiesData);
				nextActivitiesAdapter.notifyDataSetChanged();
				// Scroll choice: a fresh load jumps to the first coming item when one was found, a
				// PAST page jumps to the last row, and anything else goes to the top. With 8 rows
				// and a PAST page, row 7 is selected.
				if (mDataType == LoadData.INITIAL && nextActivitiesAdapter.getPosition() != -1 && isSetPostion) {
					nextActivities.setSelection(nextActivitiesAdapter.getPosition());
				} else if (mDataType == LoadData.PAST && isSetPostion) {
					nextActivities.setSelection(nextActivitiesData.size() - 1);
				} else {
					nextActivities.setSelection(0);
				}
				updateNextLbl();
				if (dataRequest.lipp > -1)
					updateLastLbl();

			} else if (response != null && response.getResult() != null && nextActivitiesData.size() <= 0) {

				Period period = ((BaseResponseNewActivitiesModel) response.getResult()).getPeriod();
				viewHolder.llNoActivityMessage.setVisibility(View.VISIBLE);
				nextActivities.setVisibility(View.INVISIBLE);
				switch (mDataType) {
				case INITIAL:
					mPeriodStart = period;
					mPeriodEnd = period;
					viewHolder.tvNoActivityMessageHead.setText(getActivity().getResources().getString(R.string.no_activity_register_for_period_use_calendar, period.getStart_f(), period.getEnd_f()));
					break;
				case PAST:
					mPeriodEnd = period;
					viewHolder.tvNoActivityMessageHead.setText(getActivity().getResources().getString(R.string.no_activity_register_for_period_use_calendar, period.getStart_f(), period.getEnd_f()));

					break;
				case FUTURE:
					mPeriodStart = period;
					viewHolder.tvNoActivityMessageHead.setText(getActivity().getResources().getString(R.string.no_activity_register_for_period_use_calendar, period.getStart_f(), period.getEnd_f()));
					break;

				}
				if (nextActivitiesAdapter != null)
					nextActivitiesAdapter.notifyDataSetChanged();

			} else if (nextActivitiesData.size() > 0 && response != null && response.getResult() != null) {

				Period period = ((BaseResponseNewActivitiesModel) response.getResult()).getPeriod();
				switch (mDataType) {

				case PAST:
					mPeriodEnd = period;
					Toast.makeText(mContext, getActivity().getResources().getString(R.string.no_activity_register_for_period_use_calendar, period.getStart_f(), period.getEnd_f()), Toast.LENGTH_LONG).show();
					// After an empty PAST page, and only when a coming item is marked, the list is
					// placed at the row right after the carried-over rows.
					if (nextActivitiesAdapter != null && nextActivitiesAdapter.getPosition() != -1)
						nextActivities.setSelection(newNextValues.size());
					break;
				case FUTURE:
					mPeriodStart = period;
					Toast.makeText(mContext, getActivity().getResources().getString(R.string.no_activity_register_for_period_use_calendar, period.getStart_f(), period.getEnd_f()), Toast.LENGTH_LONG).show();
					break;

				}

			}

		}
	};

	/**
	 * Handles calendar-day answers, whose result is an S2SActivity array; the list is cleared
	 * first, so each day replaces the previous rows instead of merging with them.
	 */
	private ResponseCallback mNoteCalResponseCallBack = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			mIsHeaderEnabled = true;
			// The spinner is hidden here because calendar paging shows it from the down-arrow
			// click.
			viewHolder.moreNextProgress.setVisibility(View.GONE);
			EventBus bus = new EventBus();
			bus.post("call_notification");

			nextActivitiesData.clear();
			if (response != null && response.getResult() != null && (S2SActivity[]) response.getResult() != null) {

				viewHolder.llNoActivityMessage.setVisibility(View.GONE);
				nextActivities.setVisibility(View.VISIBLE);
				// Arrays.asList gives a fixed-size view of the array; it is only read and copied
				// here.
				final List<S2SActivity> dataArray = Arrays.asList((S2SActivity[]) response.getResult());

				// Example: after an up-arrow page mPreviousItem is 6; a day with 4 rows hides the
				// up arrow because no further rows exist on that side.
				if (dataArray.size() <= mPreviousItem && isPullToRefereshCall) {
					viewHolder.arrow_up_load_activities.setVisibility(View.GONE);
				}
				nextActivitiesData.addAll(dataArray);
	 			Collections.sort(nextActivitiesData, new CustomComparator());
				getState(currentEntityType.get()).nextCount = dataArray.size();

				// Example: with mLastItemm at 3, a day with 3 or more rows keeps the down arrow,
				// and a day with 2 hides it.
				if (dataArray.size() >= mLastItemm) {
					viewHolder.arrow_down_load_activities.setVisibility(View.VISIBLE);
				} else {
					viewHolder.arrow_down_load_activities.setVisibility(View.GONE);
				}

				nextActivitiesAdapter.setNotificationList(mNotificationList);
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						nextActivitiesAdapter.notifyDataSetChanged();
					}
				});
				nextActivitiesAdapter.notifyDataSetChanged();

				// The block holding the rows is hidden when the day is empty, and the message
				// below is shown instead.
				viewHolder.nextBlock.setVisibility(dataArray.size() == 0 ? View.GONE : View.VISIBLE);

				updateNextLbl();
				if (dataRequest.lipp > -1)
					updateLastLbl();

				if (((S2SActivity[]) response.getResult()).length == 0) {

					viewHolder.llNoActivityMessage.setVisibility(View.VISIBLE);

				} else {
					viewHolder.llNoActivityMessage.setVisibility(View.GONE);
				}

				// The message heading depends on the tab that made the request; it is only visible
				// when the day was empty.
				if (mContext != null)
					switch (dataRequest.entityType) {

					case NOTES:
						viewHolder.tvNoActivityMessageHead.setText(getActivity().getString(R.string.lbl_no_note));
						break;

					case CALENDAR:
						viewHolder.tvNoActivityMessageHead.setText(getActivity().getString(R.string.lbl_no_matches_trainings_notes));

						break;

					default:
						break;
					}

			} else if (mContext != null) {

				if (nextActivitiesAdapter != null)
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							nextActivitiesAdapter.notifyDataSetChanged();
						}
					});
				nextActivitiesAdapter.notifyDataSetChanged();
				viewHolder.llNoActivityMessage.setVisibility(View.VISIBLE);

				switch (dataRequest.entityType) {

				case NOTES:
					viewHolder.tvNoActivityMessageHead.setText(getActivity().getString(R.string.lbl_no_note));
					break;

				case CALENDAR:
					viewHolder.tvNoActivityMessageHead.setText(getActivity().getString(R.string.lbl_no_matches_trainings_notes));

					break;

				default:
					break;
				}

			}

		}
	};

	/**
	 * Opens the detail screen for a tapped row; for most types it first records the visit and
	 * reloads the adapter's visit data so the row is drawn as visited.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against a position beyond the adapter's current count.
			if (parent.getAdapter().getCount() > position) {
				Intent intent;
				final Object item = parent.getAdapter().getItem(position);
				final S2SActivity activityEntry = (S2SActivity) item;

				// Carried-over rows are dropped so a later merge starts only from what the server
				// returns.
				newNextValues.clear();

				switch (((S2SActivity) item).getActivityType()) {

				case MATCH:

					// Match rows must be Match objects; the extras give the detail screen the
					// participation, the team and whether the match is played.
					Match activityEntry_match = (Match) activityEntry;
					activitiesVisitManager.addIdToList(ActivityType.MATCH, String.valueOf((activityEntry_match).getId()));
					refreshAdapters();

					intent = new Intent(getActivity().getApplicationContext(), NewMatchDetailsActivity.class);
					intent.putExtra("entry_id", (activityEntry_match).getId());
					intent.putExtra("has_log_book", activityEntry_match.getIsLogBook());
					intent.putExtra("players_can_register", activityEntry_match.getCanRegister());
					intent.putExtra("is_new_comment", activityEntry_match.getmCounter());
					intent.putExtra("participation", activityEntry_match.getParticipation().getPresentType().toString());
					intent.putExtra("is_played", activityEntry_match.isPlayed());
					intent.putExtra("team_name", activityEntry_match.getOwnTeam());
					intent.putExtra("team_id", activityEntry_match.getTeamId());
					intent.putExtra("entry_type", ((S2SActivity) item).getActivityType());
					startActivityForResult(intent, MATCH_DETAIL);
					break;

				case TRAINING_SESSION:
					TrainingSession activityEntry_training = (TrainingSession) activityEntry;
					activitiesVisitManager.addIdToList(ActivityType.TRAINING_SESSION, String.valueOf((activityEntry_training).getId()));
					refreshAdapters();

					intent = new Intent(getActivity().getApplicationContext(), NewMatchDetailsActivity.class);
					// Training rows are recorded as visited by getId but opened by
					// getTrainingSessionId.
					intent.putExtra("entry_id", (activityEntry_training).getTrainingSessionId());
					intent.putExtra("entry_type", ((S2SActivity) item).getActivityType());
					intent.putExtra("players_can_register", activityEntry_training.getCanRegister());
					intent.putExtra("is_new_comment", activityEntry_training.getmCounter());
					intent.putExtra("has_log_book", activityEntry_training.getIsLogBook());
					intent.putExtra("is_played", activityEntry_training.isPlayed());
					intent.putExtra("participation", activityEntry_training.getParticipation().getPresentType().toString());
					// When the team arrays are null, an empty name and team 0 are sent; otherwise
					// the first team is used.
					intent.putExtra("team_name", activityEntry_training.getTeamNames() != null ? activityEntry_training.getTeamNames()[0] : "");
					intent.putExtra("team_id", activityEntry_training.getTeamIds() != null ? activityEntry_training.getTeamIds()[0] : 0);
					startActivityForResult(intent, SESSION_DETAIL);

					break;

				case NOTE:
				// Own notes are recorded under the NOTE visit type, the same as team notes.
				case OWN_NOTE:

					Note activityEntry_notes = (Note) activityEntry;
					activitiesVisitManager.addIdToList(ActivityType.NOTE, String.valueOf((activityEntry_notes).getId()));
					refreshAdapters();

					intent = new Intent(getActivity(), NoteActivity.class);
					intent.putExtra("entry_id", (activityEntry_notes).getId());
					intent.putExtra("is_new_comment", activityEntry_notes.getmCounter());
					intent.putExtra("entry_type", ((S2SActivity) item).getActivityType());
					intent.putExtra("note", (activityEntry_notes));
					startActivityForResult(intent, NOTE_DETAIL);

					break;

				case OWN_TRAINING_SESSION:

					OwnTrainingSession activityEntry_ownTraining = (OwnTrainingSession) activityEntry;
					activitiesVisitManager.addIdToList(ActivityType.OWN_TRAINING_SESSION, String.valueOf((activityEntry_ownTraining).getId()));
					refreshAdapters();

					intent = new Intent(getActivity().getApplicationContext(), OwnTrainingDetailsActivity.class);
					// Own trainings are opened with only the session id; their detail screen gets
					// no other extras.
					intent.putExtra("entry_id", (activityEntry_ownTraining).getTrainingSessionId());
					startActivityForResult(intent, SESSION_DETAIL);
					break;

				// Referee matches open a separate screen with startActivity, so no result comes
				// back and no visit is recorded.
				case REFERE_MATCH:

					intent = new Intent(getActivity(), MatchDetailsAdditionalActivity.class);
					Match mMatch = (Match) item;
					intent.putExtra("match", mMatch);
					intent.putExtra(MatchDetailsAdditionalActivity.ACTIVITY_TYPE, "ACTIVITY_PAGE");
					intent.putExtra("entry_id", mMatch.getId());
					startActivity(intent);

					break;

				default:
					break;
				}
			}
		}
	};
	/**
	 * Called after a participation change; a non-null answer starts a new notification fetch, and
	 * that callback reloads the list without moving its scroll position.
	 */
	private ParticipantsListner listener = new ParticipantsListner() {

		@Override
		public void onResponse(BaseResponse mReponse) {
			if (mReponse != null) {
				isSetPostion = false;
				new APIFactory(mContext).getNotificationList(mNotificationListResponse);
			}
		}
	};
	/**
	 * Set by the notification callback and handed to the adapter before each redraw.
	 */
	private List<NotificationsEntity> mNotificationList;
	/**
	 * Progress dialog shared by the note-edit chain (loadData, mNoteResCallBack, getData,
	 * mDefaultResponse); each step that ends the chain dismisses it.
	 */
	LoginActivity.DimProgressDialog dialog;
	/**
	 * Note fetched for editing; mDefaultResponse reads it when building the AddNote screen.
	 */
	private CopyOfNote mCopyOfNote;

	/**
	 * Matches and trainings are fetched with an AsyncTask through RestService. Notes take a
	 * callback chain instead: loadData, then mNoteResCallBack, then getData, then
	 * mDefaultResponse, which opens AddNote.
	 */
	@Override
	public void onEditActivityClicked(int entryId, ActivityType activityType, int position) {

		switch (activityType) {

		case MATCH:
		case TRAINING_SESSION:
		case OWN_TRAINING_SESSION:

			DataLoadTask dataLoadTask = new DataLoadTask(entryId, activityType);
			dataLoadTask.execute();
			break;

		case NOTE:
		case OWN_NOTE:
			
			loadData(entryId);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Shows the shared dialog before the note request; without a network only the connection
	 * dialog is shown.
	 */
	private void loadData(int entryId) {
		if (isNetworkConnected()) {
			dialog = new LoginActivity.DimProgressDialog(getActivity());
			dialog.show();
			new APIFactory(mContext).getNoteInfo(mNoteResCallBack, entryId);

		} else {
			UIUtils.showConnectionErrorDialog(getActivity());
		}
	}

	/**
	 * Fetches the full match or session in the background and opens the matching edit screen, with
	 * a fade transition.
	 */
	private class DataLoadTask extends AsyncTask<Void, Void, TaskResultData<AccessibleRequestResult>> {

		private final int entryId;
		private Intent add_flow_intent;
		private LoginActivity.DimProgressDialog dialog;
		private ActivityType activityType;

		public DataLoadTask(int entryId, ActivityType activityType) {
			this.entryId = entryId;
			this.activityType = activityType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// This dialog field belongs to the task and hides the fragment's own dialog field, so
			// the task dismisses only the dialog it showed.
			dialog = new LoginActivity.DimProgressDialog(getActivity());
			if (!dialog.isShowing())
				dialog.show();
		}

		/**
		 * Only MATCH, TRAINING_SESSION and OWN_TRAINING_SESSION are fetched. Failures are stored in
		 * the result instead of thrown, so onPostExecute runs either way; when there is an error,
		 * it dismisses the dialog and reports the error.
		 */
		@Override
		protected TaskResultData<AccessibleRequestResult> doInBackground(Void... params) {

			TaskResultData<AccessibleRequestResult> result = new TaskResultData<AccessibleRequestResult>();
			// Needs the fragment to be attached, since the RestService is taken from the
			// Activity's application.
			final RestService restService = ((S2SApplication) getActivity().getApplicationContext()).getRestService();
			try {

				if (activityType == ActivityType.MATCH) {

					MatchInfoRequestResult matchInfoRequestResult = restService.getMatchInfo(entryId);
					result.setValue(matchInfoRequestResult);

				} else if (activityType == ActivityType.TRAINING_SESSION || activityType == ActivityType.OWN_TRAINING_SESSION) {

					SessionInfoRequestResult sessionInfoRequestResult = restService.getSessionInfo(entryId);
					result.setValue(sessionInfoRequestResult);
				}

			} catch (S2SException e) {

				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<AccessibleRequestResult> result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the result is checked, so it closes on success and on
			// error alike.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Exception error = result.getException();
			if (error == null) {
				if (activityType == ActivityType.MATCH) {

					MatchInfoRequestResult matchInfoRequestResult = (MatchInfoRequestResult) result.getValue();
					add_flow_intent = new Intent(getActivity(), AddMatch.class);
					add_flow_intent.putExtra("match", matchInfoRequestResult.getMatch());
					startActivity(add_flow_intent);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				} else if (activityType == ActivityType.TRAINING_SESSION || activityType == ActivityType.OWN_TRAINING_SESSION) {

					SessionInfoRequestResult sessionInfoRequestResult = (SessionInfoRequestResult) result.getValue();
					add_flow_intent = new Intent(getActivity(), AddTraining.class);
					add_flow_intent.putExtra("training", sessionInfoRequestResult.getSession());
					startActivity(add_flow_intent);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			} else if (error instanceof IOException) {
				UIUtils.showConnectionErrorDialog(getActivity());
			} else {
				Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	}

	private ResponseCallback mNoteResCallBack = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData result) {

						// The result must be a NoteInfoRequestResult; a missing result only closes
						// the dialog.
						if (result != null && result.getResult() != null && (NoteInfoRequestResult) result.getResult() != null) {
							mCopyOfNote = ((NoteInfoRequestResult) result.getResult()).getNote();

							// only the owner or the creator may edit the note
							if (mCopyOfNote.getOwner_user_id() == application.getUserSession().getLogin().getUser().getId() || mCopyOfNote.getCreaterId() == application.getUserSession().getLogin().getUser().getId()) {
								// The dialog stays open here; mDefaultResponse closes it when the
								// note defaults arrive.
								getData();
							} else {
								Toast.makeText(mContext, mContext.getString(R.string.this_activity_can_only_be_edited_or_deleted), Toast.LENGTH_LONG).show();

								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						} else if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
	}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root view's layout parameters from the XML are not
		// applied.
		return inflater.inflate(R.layout.activities_tab, null);
	};

	/**
	 * Views are looked up through getActivity().findViewById, so the layout must already be
	 * attached to the Activity. The visit manager and both lists must exist before the adapter is
	 * built. No load starts here; onResume's notification request does that.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activitiesVisitManager = new ActivitiesVisitManager(getActivity());
		viewHolder = new ViewHolder(getActivity());
		application = (S2SApplication) getActivity().getApplication();
		mLoggedUser = application.getUserSession().getLogin().getAccess().getRole();
		nextActivities = (ListView) getActivity().findViewById(R.id.next_activities);
		nextActivities.setOnItemClickListener(onItemClickListener);

		// COACH and ALL roles may see hidden comments; other roles and a null role may not.
		if (mLoggedUser != null && (mLoggedUser == Role.COACH || mLoggedUser == Role.ALL)) {
		    hasCanSeeHiddenComments = true;
		}
		
		nextActivitiesData = new ArrayList<S2SActivity>();
		newNextValues = new ArrayList<S2SActivity>();

		User user = application.getUserSession().getLogin().getUser();
		// The adapter shares nextActivitiesData and currentEntityType with this fragment, reports
		// participation taps to onParticipiationClick and edits to this fragment.
		nextActivitiesAdapter = new ActivitiesAdapter(getActivity(), nextActivitiesData, this::onParticipiationClick, activitiesVisitManager, hasCanSeeHiddenComments, currentEntityType, mLoggedUser, this, user.getExtras());
		nextActivities.setAdapter(nextActivitiesAdapter);

		viewHolder.arrow_down_load_activities.setOnClickListener(this);
		viewHolder.arrow_up_load_activities.setOnClickListener(this);
		viewHolder.showMorePrevBtn.setOnClickListener(this);
		viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
		viewHolder.add_match.setOnClickListener(this);
		viewHolder.btnSumm.setOnClickListener(this);
		viewHolder.btnMatch.setOnClickListener(this);
		viewHolder.btnTraining.setOnClickListener(this);
		viewHolder.btnNote.setOnClickListener(this);
		viewHolder.btnCalendar.setOnClickListener(this);
		viewHolder.cvCalendar.setOnCellTouchListener(this);
		viewHolder.prevMButton.setOnClickListener(this);
		viewHolder.nextBButton.setOnClickListener(this);
		// Builds the chooser once with the default title; onParticipiationClick rebuilds it when
		// the title has to change.
		initQuickAction(R.string.participation);

		// A new fragment starts on the summary tab, so that tab is checked and labelled here.
		if (currentEntityType.get() == EntityType.SUMMURY) {
			viewHolder.showMorePrevBtn.setText(getResources().getString(R.string.all_activities));
			viewHolder.btnSumm.setChecked(true);

		}
		viewHolder.add_match.setVisibility(View.INVISIBLE);
	}

	/**
	 * The notification request is what triggers the list reload, through its callback. If the
	 * selected team changed while the fragment was away, the old rows and paging direction are
	 * dropped first.
	 */
	@Override
	public void onResume() {
		super.onResume();
		new APIFactory(mContext).getNotificationList(mNotificationListResponse);

		if (!isHidden()) {
			if (isTeamChanged()) {
				clearRequestState();
			}
			usedTeam = getSelectedTeamId();
		}
	}

	@Override
	public void onStart() {
		// A fresh start may scroll again to the coming item on the next answer.
		isSetPostion = true;
		this.application = (S2SApplication) getActivity().getApplication();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Rows are cleared on stop; onResume reloads them through the notification request.
		nextActivitiesAdapter.clear();
		super.onStop();
	}

	/**
	 * Acts only while the fragment is visible. Leaving resets the paging state and empties the
	 * list; returning starts a fresh load through a notification request, with the same
	 * team-change check as onResume.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisible()) {
			if (!isVisibleToUser) {
				mDataType = LoadData.INITIAL;
				mPeriodStart = null;
				mPeriodEnd = null;
				load_date = "";
				nextActivitiesData.clear();
				nextActivitiesAdapter.notifyDataSetChanged();

			} else {

				mDataType = LoadData.INITIAL;
				new APIFactory(mContext).getNotificationList(mNotificationListResponse);

				if (!isHidden()) {
					if (isTeamChanged()) {
						clearRequestState();
					}
					usedTeam = getSelectedTeamId();
				}
			}
		}
	}

	/**
	 * Resets the direction and the rows, but not the period edges or load_date.
	 */
	private void clearRequestState() {
		mDataType = LoadData.INITIAL;
		nextActivitiesData.clear();
	}

	/**
	 * Example: usedTeam 12 and selected team 15 gives true; before the first resume usedTeam is -1
	 * and the result is false.
	 */
	private boolean isTeamChanged() {
		final int selectedTeamId = getSelectedTeamId();
		return usedTeam != -1 && usedTeam != selectedTeamId;
	}

	/**
	 * Reloads the data of the current entity type from the server after a short delay. Should be called after some information is changed (add
	 * or edit of some entry).
	 */
	private void refreshData() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				final EntityType type = currentEntityType.get();
				if (type == EntityType.CALENDAR) {
					loadCalendarActivities();
				} else {
					final DataRequest refreshRequest = createRefreshRequest(type);
					loadActivities(refreshRequest);
				}
			}
		}, 100);

	}

	/**
	 * Builds a reload of the current tab with counts rounded from its saved state; no date is set,
	 * because only calendar requests use one.
	 */
	private DataRequest createRefreshRequest(EntityType entityType) {
		final EntityTypeState state = getState(entityType);
		final int selectedTeamId = getSelectedTeamId();
		final int nextItemsCount;
		final int lastItemsCount;
		nextItemsCount = calculateItemsCountToRequest(state.nextCount);
		lastItemsCount = calculateItemsCountToRequest(state.lastCount);
		return new DataRequest(entityType, nextItemsCount, lastItemsCount, null, selectedTeamId);
	}

	/**
	 * Multiples of 3 are kept; any other count becomes 3 times one more than the remainder.
	 * Examples: 6 stays 6, 4 gives 6, 5 gives 9.
	 */
	private int calculateItemsCountToRequest(int alreadyLoadedItemsCount) {
		final int reminder = alreadyLoadedItemsCount % DEFAULT_ITEMS_COUNT;
		return reminder == 0 ? alreadyLoadedItemsCount : DEFAULT_ITEMS_COUNT * (reminder + 1);
	}

	private int getSelectedTeamId() {
		// application must be set, which onActivityCreated and onStart both do.
		return this.application.getUserSession().getSelectedTeam().getTeamId();
	}

	@Override
	public void onClick(View v) {

		// Down arrow: the arrow is hidden and the spinner shown until handleProgressBarVisiblity
		// restores them for a PAST answer.
		if (v == viewHolder.arrow_down_load_activities) {

			viewHolder.arrow_down_load_activities.setVisibility(View.INVISIBLE);
			viewHolder.moreNextProgress.setVisibility(View.VISIBLE);

			final DataRequest dataRequest = createMoreLastRequest();
			isSetPostion = false;
			loadActivities(dataRequest);
		}

		else if (v == viewHolder.arrow_up_load_activities || v == viewHolder.showMorePrevBtn) {

			// Acts only when the header is enabled and the arrow is visible; hiding the arrow
			// blocks a second request until the answer returns, and calendar mode ignores the tap.
			if (mIsHeaderEnabled && viewHolder.arrow_up_load_activities.getVisibility() == View.VISIBLE) {
				viewHolder.arrow_up_load_activities.setVisibility(View.INVISIBLE);
				viewHolder.morePrevProgress.setVisibility(View.VISIBLE);

				final DataRequest dataRequest = createMoreNextRequest();
				isSetPostion = false;
				loadActivities(dataRequest);
			}

		} else if (v == viewHolder.add_match) {
			if (currentEntityType.get() == EntityType.MATCHES)
				startActivity(new Intent(getActivity(), AddMatch.class));
			else if (currentEntityType.get() == EntityType.NOTES)
				startActivity(new Intent(getActivity(), SelectNoteTypeActivity.class));
			else if (currentEntityType.get() == EntityType.TRAININGS)
				startActivity(new Intent(getActivity(), AddTraining.class));
		} else if (v == viewHolder.btnSumm) {
			// Each tab resets the paging state before its doShow call, because the delayed load
			// reads load_date and mDataType when it runs; an empty load_date asks for the current
			// period.
			viewHolder.add_match.setVisibility(View.INVISIBLE);
			isSetPostion = true;
			newNextValues.clear();
			nextActivitiesData.clear();
			load_date = "";
			mDataType = LoadData.INITIAL;
			mIsHeaderEnabled = true;
			viewHolder.showMorePrevBtn.setText(getString(R.string.all_activities));
			viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
			viewHolder.cvCalendar.setVisibility(View.GONE);
			viewHolder.llCalendar.setVisibility(View.GONE);
			doShowSum();
		} else if (v == viewHolder.btnMatch) {
			if (mLoggedUser != Role.PLAYER)
				viewHolder.add_match.setVisibility(View.VISIBLE);

			isSetPostion = true;
			load_date = "";
			mDataType = LoadData.INITIAL;
			nextActivitiesData.clear();
			newNextValues.clear();
			mIsHeaderEnabled = true;
			viewHolder.showMorePrevBtn.setText(getString(R.string.matches));
			viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
			viewHolder.cvCalendar.setVisibility(View.GONE);
			viewHolder.llCalendar.setVisibility(View.GONE);
			doShowMatch();
		} else if (v == viewHolder.btnTraining) {
			if (mLoggedUser != Role.PLAYER)
				viewHolder.add_match.setVisibility(View.VISIBLE);

			isSetPostion = true;
			load_date = "";
			mDataType = LoadData.INITIAL;
			nextActivitiesData.clear();
			newNextValues.clear();
			viewHolder.showMorePrevBtn.setText(getString(R.string.training_sessiones));
			mIsHeaderEnabled = true;
			viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
			viewHolder.cvCalendar.setVisibility(View.GONE);
			viewHolder.llCalendar.setVisibility(View.GONE);
			doShowTraining();
		} else if (v == viewHolder.btnNote) {
			if (mLoggedUser != Role.PLAYER)
				viewHolder.add_match.setVisibility(View.VISIBLE);

			isSetPostion = true;
			load_date = "";
			mDataType = LoadData.INITIAL;
			nextActivitiesData.clear();
			newNextValues.clear();
			viewHolder.showMorePrevBtn.setText(getString(R.string.other_activities));
			mIsHeaderEnabled = true;
			viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
			viewHolder.cvCalendar.setVisibility(View.GONE);
			viewHolder.llCalendar.setVisibility(View.GONE);
			doShowNote();
		} else if (v == viewHolder.btnCalendar) {
			viewHolder.add_match.setVisibility(View.INVISIBLE);
			load_date = "";
			newNextValues.clear();
			nextActivitiesData.clear();
			// Calendar mode disables the up arrow, loads today's activities directly, and marks
			// the days that have activities in the shown month.
			mIsHeaderEnabled = false;
			viewHolder.cvCalendar.setVisibility(View.VISIBLE);
			viewHolder.llCalendar.setVisibility(View.VISIBLE);
			currentEntityType.set(EntityType.CALENDAR);
			final int selectedTeamId = getSelectedTeamId();
			loadActivities(new DataRequest(EntityType.CALENDAR, DEFAULT_ITEMS_COUNT, DEFAULT_ITEMS_COUNT, new Date(), selectedTeamId));
			fillMonth();
		} else if (v == viewHolder.prevMButton) {
			// Month navigation only redraws the marked days and the caption; the list keeps its
			// current day.
			viewHolder.cvCalendar.previousMonth();
			fillMonth();
		} else if (v == viewHolder.nextBButton) {
			viewHolder.cvCalendar.nextMonth();
			fillMonth();
		}
		// The filters clear the list's rows: tell the list before the calendar's show or hide lays it out again.
		nextActivitiesAdapter.notifyDataSetChanged();
	}

	/**
	 * The type is set before refreshData because the delayed runnable reads currentEntityType when
	 * it runs.
	 */
	private void doShowNote() {
		viewHolder.llCalendar.setVisibility(View.GONE);
		currentEntityType.set(EntityType.NOTES);
		refreshData();

	}

	private void doShowTraining() {
		currentEntityType.set(EntityType.TRAININGS);
		refreshData();

	}

	private void doShowMatch() {
		currentEntityType.set(EntityType.MATCHES);
		refreshData();
	}

	private void doShowSum() {
		currentEntityType.set(EntityType.SUMMURY);
		refreshData();

	}

	/**
	 * Up-arrow request. In calendar mode mPreviousItem grows by 3, for example from 3 to 6;
	 * otherwise the answer is merged as FUTURE and anchored at the end of the newest loaded
	 * period, or at an empty date when none is loaded.
	 */
	public DataRequest createMoreNextRequest() {
		final EntityType type = currentEntityType.get();
		final int selectedTeamId = getSelectedTeamId();
		
		// for calendar needed
		isPullToRefereshCall = true;
		
		if (type == EntityType.CALENDAR) {
			mPreviousItem = mPreviousItem + DEFAULT_ITEMS_COUNT;
		} else {
			mDataType = LoadData.FUTURE;
			load_date = mPeriodStart != null ? mPeriodStart.getEnd() : "";

		}
		return new DataRequest(type, mPreviousItem, mLastItemm, null, selectedTeamId);
	}

	/**
	 * Down-arrow request. In calendar mode mLastItemm grows by 3 and the chosen day is used as the
	 * date; otherwise the answer is merged as PAST and anchored at the start of the oldest loaded
	 * period.
	 */
	private DataRequest createMoreLastRequest() {
		// A null tab falls back to the summary.
		final EntityType type = currentEntityType.get() != null ? currentEntityType.get() : EntityType.SUMMURY;

		isPullToRefereshCall = true;
		int selectedTeamId = getSelectedTeamId();

		if (type == EntityType.CALENDAR) {
			mLastItemm = mLastItemm + DEFAULT_ITEMS_COUNT;
		} else {

			mDataType = LoadData.PAST;
			load_date = mPeriodEnd != null ? mPeriodEnd.getStart() : "";
		}
		return new DataRequest(type, mPreviousItem, mLastItemm, type == EntityType.CALENDAR ? clickedDayCalendar.getTime() : null, selectedTeamId);
	}

	/**
	 * Starts loading the activities for the request; the result is delivered to the response callbacks.
	 */
	private void loadActivities(final DataRequest request) {
		// A null request is handled the same way as a lost connection: the connection dialog is
		// shown and nothing is sent.
		if (!isNetworkConnected() || request == null) {
			UIUtils.showConnectionErrorDialog(getActivity());
			return;
		}
		// Stored before the call so the callbacks see the request that caused them.
		dataRequest = request;
		try {
			// Exceptions are printed and not passed on; the callbacks then receive no answer from
			// this attempt.
			newLookupData(request);
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final S2SException e) {
			e.printStackTrace();
		}
	}

	private void updateNextLbl() {
		switch (currentEntityType.get()) {
		case CALENDAR:
			break;
		case MATCHES:
			break;
		case NOTES:
			break;
		case SUMMURY:
			break;
		case TRAININGS:
			break;
		default:
			break;
		}
	}

	private void updateLastLbl() {
		switch (currentEntityType.get()) {
		case CALENDAR:
			break;
		case MATCHES:
			break;
		case NOTES:
			break;
		case SUMMURY:
			break;
		case TRAININGS:
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the activities of the request's entity type from the server.
	 */
	private void newLookupData(final DataRequest request) throws IOException, S2SException {

		// Nothing is sent once the fragment is detached.
		if (getActivity() == null) {
			return;
		}
		application.getRestService();

		EntityType entityType = request.entityType;

		// The load-more controls are switched to the calendar or list layout before the request
		// goes out.
		handleLoadMoreOptions(entityType);

		switch (request.entityType) {
		case SUMMURY:

			// The team id is sent as text. Summary and matches send only the team and load_date,
			// trainings and notes also send both counts, and every list tab answers into
			// mResponseCallBack.
			new APIFactory(getActivity()).getActivities(mResponseCallBack, request.selectedTeam + "", load_date);
			break;

		case MATCHES:

			new APIFactory(getActivity()).getMatches(mResponseCallBack, request.selectedTeam + "", load_date);
			break;

		case TRAININGS:

			new APIFactory(getActivity()).getTrainings(mResponseCallBack, request.selectedTeam + "", mPreviousItem, mLastItemm, 1, (BaseFragmentActivity) getActivity(), load_date);

			break;

		case NOTES:

			new APIFactory(getActivity()).getNotes(mResponseCallBack, request.selectedTeam + "", mPreviousItem, mLastItemm, 1, (BaseFragmentActivity) getActivity(), load_date);

			break;

		case CALENDAR:
			// Calendar requests without a date send nothing, and no callback follows.
			if (request.date != null)
				 new APIFactory(getActivity()).getActivitiesForDate(mNoteCalResponseCallBack,request.selectedTeam + "", request.date, (BaseFragmentActivity) getActivity());
			break;

		default:
			break;
		}

	}

	/**
	 * Calendar mode hides the load-more row and shows the calendar; every other tab does the
	 * opposite.
	 */
	private void handleLoadMoreOptions(EntityType mType) {

		switch (mType) {
		case CALENDAR:
			viewHolder.showMoreNextBtn.setVisibility(View.GONE);
			viewHolder.mLoadMorell.setVisibility(View.GONE);
			viewHolder.nextBlock.setVisibility(View.GONE);
			viewHolder.cvCalendar.setVisibility(View.VISIBLE);
			break;

		default:
			viewHolder.showMoreNextBtn.setVisibility(View.VISIBLE);
			viewHolder.mLoadMorell.setVisibility(View.VISIBLE);
			viewHolder.cvCalendar.setVisibility(View.GONE);
			viewHolder.nextBlock.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Restores the arrow and hides the spinner for the direction just loaded; INITIAL and other
	 * values leave them as they are.
	 */
	private void handleProgressBarVisiblity() {

		switch (mDataType) {
		case PAST:
			viewHolder.arrow_down_load_activities.setVisibility(View.VISIBLE);
			viewHolder.moreNextProgress.setVisibility(View.GONE);
			break;

		case FUTURE:
			viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
			viewHolder.morePrevProgress.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Walks the sorted rows once. Only the first row with a non-empty coming color keeps it and
	 * becomes the adapter position; every later colored row loses its color. A row starts a header
	 * when its month differs from the row before, and the first row always does.
	 */
	private ArrayList<S2SActivity> getFilterData(ArrayList<S2SActivity> activities) {

		boolean hasMatchComming = false;
		String mCurrentMonth = "";
		String mPrevDateRef = "";
		for (int i = 0; i < activities.size(); i++) {
			switch (activities.get(i).getActivityType()) {
			case MATCH:
			case REFERE_MATCH:
				Match match = (Match) activities.get(i);
				mCurrentMonth = match.getDateF();
				if (match.getmComingColor().length() > 0 && !hasMatchComming) {
					nextActivitiesAdapter.setPosition(i);
					hasMatchComming = true;
					// This break leaves only the switch, so the header step below still runs for
					// the coming row.
					break;
				}
				match.setmComingColor("");

				break;
			case OWN_TRAINING_SESSION:

				OwnTrainingSession ownSession = (OwnTrainingSession) activities.get(i);
				mCurrentMonth = ownSession.getDate();
				if (ownSession.getmComingColor().length() > 0 && !hasMatchComming) {
					nextActivitiesAdapter.setPosition(i);
					hasMatchComming = true;
					break;
				}
				ownSession.setmComingColor("");

				break;
			case TRAINING_SESSION:

				TrainingSession session = (TrainingSession) activities.get(i);
				mCurrentMonth = session.getDate();
				if (session.getmComingColor().length() > 0 && !hasMatchComming) {
					nextActivitiesAdapter.setPosition(i);
					hasMatchComming = true;
					break;
				}
				session.setmComingColor("");

				break;
			case NOTE:

				Note note = (Note) activities.get(i);
				mCurrentMonth = note.getStartStringDate();
				if (note.getmComingColor().length() > 0 && !hasMatchComming) {
					nextActivitiesAdapter.setPosition(i);
					hasMatchComming = true;
					break;
				}
				note.setmComingColor("");

				break;
			case OWN_NOTE:

				note = (Note) activities.get(i);
				mCurrentMonth = note.getStart_date_w_f();
				if (note.getmComingColor().length() > 0 && !hasMatchComming) {
					nextActivitiesAdapter.setPosition(i);
					hasMatchComming = true;
					break;
				}
				note.setmComingColor("");

				break;
			default:
				break;
			}

			// The date text is normalised through parseMMYYYY and toMMYYYYFormat; if parsing fails
			// the raw text is compared instead.
			if (mCurrentMonth != null && mCurrentMonth.length() > 0) {

				try {
					mCurrentMonth = DateUtils.toMMYYYYFormat(DateUtils.parseMMYYYY(mCurrentMonth));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Example: rows in March, March and April give headers on rows 0 and 2. A row of an
			// unlisted type keeps the previous row's month and so gets no header.
			if (mPrevDateRef.length() <= 0) {
				activities.get(i).setHeader(true);
			} else if (!mPrevDateRef.equalsIgnoreCase(mCurrentMonth)) {
				activities.get(i).setHeader(true);
			} else {
				activities.get(i).setHeader(false);

			}
			mPrevDateRef = mCurrentMonth;

		}

		return activities;
	}

	private S2SActivity[] lookupData(final DataRequest request) throws IOException, S2SException {

		if (getActivity() == null) {
			return null;
		}
		final RestService restService = application.getRestService();
		S2SActivity[] posts = null;

		switch (request.entityType) {
		case SUMMURY:
			posts = restService.getActivities(request.selectedTeam, mPreviousItem, mLastItemm, 1);

			break;

		case MATCHES:
			posts = restService.getMatches(request.selectedTeam, mPreviousItem, mLastItemm, 1);

			break;

		case TRAININGS:
			posts = restService.getTrainings(request.selectedTeam, mPreviousItem, mLastItemm, 1);

			break;

		case NOTES:
			posts = restService.getNotes(request.selectedTeam, mPreviousItem, mLastItemm, 1);
			break;

		case CALENDAR:
			if (request.date != null)
				posts = restService.getActivitiesForDate(request.date, request.selectedTeam, mPreviousItem, mLastItemm);
			break;

		default:
			break;
		}

		return posts;
	}

	private boolean isNetworkConnected() {
		// Reports no connection when the fragment is detached.
		final NetworkInfo ntinf = getActivity() != null ? ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
				: null;
		return ntinf != null && ntinf.isConnected();
	}

	private boolean isFutureItem(final Date startDate) {
		final Date now = new Date();
		return now.before(startDate);
	}

	/**
	 * Created in onActivityCreated, before the adapter that receives it.
	 */
	private ActivitiesVisitManager activitiesVisitManager;

	/**
	 * Creates the state on first use with both counts at 3, so a tab that has never loaded is
	 * refreshed with 3 items.
	 */
	private EntityTypeState getState(EntityType entityType) {
		EntityTypeState state = entitiesTypesStates.get(entityType);
		if (state == null) {
			state = new EntityTypeState(DEFAULT_ITEMS_COUNT, DEFAULT_ITEMS_COUNT);
			entitiesTypesStates.put(entityType, state);
		}
		return state;
	}

	@Override
	public void onTouch(Cell cell) {
		int year = viewHolder.cvCalendar.getYear();
		int month = viewHolder.cvCalendar.getMonth();
		int dayOfMonth = cell.getDayOfMonth();
		// Gray cells show days of the neighbouring months: a low day number belongs to the next
		// month and a high one to the previous month. Months are zero-based, so tapping gray day 3
		// while December (11) is shown gives January (0) of the next year.
		if (cell instanceof CalendarView.GrayCell) {
			if (dayOfMonth < 15) {
				if (month == 11) {
					year++;
					month = 0;
				} else {
					month++;
				}
			} else {
				if (month == 0) {
					year--;
					month = 11;
				} else {
					month--;
				}
			}
		}

		// Starting from now keeps the current time of day on the chosen date.
		clickedDayCalendar.setTime(new Date());
		clickedDayCalendar.set(Calendar.YEAR, year);
		clickedDayCalendar.set(Calendar.MONTH, month);
		clickedDayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		currentEntityType.set(EntityType.CALENDAR);
		loadCalendarActivities();
	}

	private void loadCalendarActivities() {

		final int selectedTeamId = getSelectedTeamId();
		// Always requests the first 3 items on each side for the chosen day.
		this.calendarDescriptor = new DataRequest(EntityType.CALENDAR, DEFAULT_ITEMS_COUNT, DEFAULT_ITEMS_COUNT, clickedDayCalendar.getTime(), selectedTeamId);
		loadActivities(calendarDescriptor);
	}

	private void fillMonth() {
		// The clicked mark is hidden, then the marked days are fetched in the background and the
		// caption shows the month name and year.
		viewHolder.cvCalendar.setClickedVisible(false);
		new RetreiveTask().execute();
		String caption = String.format("%s %s", DateUtils.toMonthString(viewHolder.cvCalendar.getMonth()), viewHolder.cvCalendar.getYear());
		viewHolder.captionMTextView.setText(caption);
	}

	/**
	 * The event is stored before the message is sent, so the handler reads this event when it
	 * shows the dialog.
	 */
	public void onEvent(AreYouComingEvent event) {

		this.event = event;
		new Thread() {
			public void run() {
				h.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * Any string event sends message 1, which the handler turns into a new notification fetch.
	 */
	public void onEvent(String event) {
		new Thread() {
			public void run() {
				h.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Created without a Looper, so it is bound to the looper of the thread that builds the
	 * fragment. Message 0 shows the are-you-coming dialog for the stored event; any other value
	 * fetches the notifications again.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				UIUtils.showAreYouCOmingDialog(getActivity(), application.getUserSession().getLoginUser().getUserName(), event.getmPushType(), event.getmWhen(), event
						.getmOpponent(), mListner, application.getUserSession().getLoginUser().getId(), event.getId(), event.getmEnd_time_f());
			} else {
				new APIFactory(mContext).getNotificationList(mNotificationListResponse);
			}

		};
	};

	/**
	 * Fetches the days that have activities for the month shown in the calendar and marks them.
	 */
	private class RetreiveTask extends AsyncTask<String, JsonObject, JsonObject> {
		private String mPrefix;

		@Override
		protected JsonObject doInBackground(String... params) {

			if (getActivity() == null) {
				return null;
			}
			final RestService restService = application.getRestService();
			final Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.set(Calendar.YEAR, viewHolder.cvCalendar.getYear());
			cal.set(Calendar.MONTH, viewHolder.cvCalendar.getMonth());
			cal.set(Calendar.DAY_OF_MONTH, 1);
			final Date monthDate = cal.getTime();
			// The "yyyy-MM" prefix of the first day of the shown month goes to CalenderEntity with
			// the payload.
			mPrefix = new SimpleDateFormat("yyyy-MM").format(monthDate);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			cal.getTime();
			JsonObject datesPayLoad = null;

			final int selectedTeamId = getSelectedTeamId();
			try {

				// The calendar's zero-based month is sent plus one, so January goes out as 1.
				datesPayLoad = restService.getDatesWithActivities(selectedTeamId, viewHolder.cvCalendar.getYear(), viewHolder.cvCalendar.getMonth() + 1, 0, 0);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (S2SException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure is printed and null is returned, which leaves the calendar marks
			// unchanged.
			return datesPayLoad;

		}

		@SuppressWarnings("boxing")
		@Override
		protected void onPostExecute(JsonObject dates) {
			// Skips drawing when the fragment was detached while the request ran.
			if (getActivity() == null) {
				return;
			}
			if (dates != null) {
				final CalenderEntity calModel = new CalenderEntity(dates, mPrefix);
				fillActiveDates(calModel);
			}

		}
	}

	/**
	 * Stores the notifications for the adapter, then reloads whichever mode is shown: calendar
	 * mode resets both counts to 3 and loads today plus the month marks, while the list tabs call
	 * refreshData.
	 */
	private ResponseCallback mNotificationListResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData result) {

			if (result != null && result.getResult() != null) {
				if (result != null && (NotificationsList) result.getResult() != null) {
					NotificationsList notifications = (NotificationsList) result.getResult();
					// Arrays.asList keeps a fixed-size view of the notification array.
					mNotificationList = Arrays.asList(notifications.getmNotificationList());
				} else {
					mNotificationList = new ArrayList<>();
				}

				if (currentEntityType.get() == EntityType.CALENDAR) {
					mIsHeaderEnabled = false;
					mLastItemm = DEFAULT_ITEMS_COUNT;
					mPreviousItem = DEFAULT_ITEMS_COUNT;
					viewHolder.cvCalendar.setVisibility(View.VISIBLE);
					viewHolder.llCalendar.setVisibility(View.VISIBLE);
					currentEntityType.set(EntityType.CALENDAR);
					final int selectedTeamId = getSelectedTeamId();
					final DataRequest dr = new DataRequest(EntityType.CALENDAR, 3, 3, new Date(), selectedTeamId);
					loadActivities(dr);
					fillMonth();
				} else {
					refreshData();
				}

			}

			if (currentEntityType.get() == EntityType.CALENDAR) {
				mIsHeaderEnabled = false;
				mLastItemm = DEFAULT_ITEMS_COUNT;
				mPreviousItem = DEFAULT_ITEMS_COUNT;
				viewHolder.cvCalendar.setVisibility(View.VISIBLE);
				viewHolder.llCalendar.setVisibility(View.VISIBLE);
				currentEntityType.set(EntityType.CALENDAR);
				final int selectedTeamId = getSelectedTeamId();
				final DataRequest dr = new DataRequest(EntityType.CALENDAR, 3, 3, new Date(), selectedTeamId);
				loadActivities(dr);
				fillMonth();
			} else {
				refreshData();
			}

		}
	};
	/**
	 * Last step of the note-edit chain: closes the dialog and opens AddNote with the note, its
	 * participation options and responsible coaches.
	 */
	private ResponseCallback mDefaultResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (response != null && response.getResult() != null) {
				final AddNoteEntity model = (AddNoteEntity) response.getResult();
				if (model != null) {
					String[] mParticipants = model.getParticipation_options();

					final Intent i = new Intent(getActivity(), AddNote.class);

		 			// A type of "CLUB", compared ignoring case, opens the club form; any other
		 			// type opens the team form.
		 			if (mCopyOfNote.getmType().equalsIgnoreCase("CLUB")) {
						i.putExtra("TypeOfActivity", SelectNoteTypeActivity.TypeOfActivity.CLUB);
					} else {
						i.putExtra("TypeOfActivity", SelectNoteTypeActivity.TypeOfActivity.TEAM);

					}

					i.putExtra("note", mCopyOfNote);
					i.putExtra("participant", mParticipants);
					i.putExtra("responsible", model.getResponsible_coaches());
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
	};


	/**
	 * Receives the answer from the are-you-coming dialog and sends it through a new
	 * ParticipationTaskExecutor, which is given listener; the instance itself is not kept.
	 */
	private AreYouComingActionType mListner = new AreYouComingActionType() {

		@Override
		public void getActionType(AreYouComingActionTypeEnum mAreYouComingActionType, Participation.PresentType presentType, int mUserId, int reasonId, String entryId) {
			@SuppressWarnings("unused")
			ParticipationTaskExecutor mParticipationTaskExecutor = new ParticipationTaskExecutor(getActivity(), listener, mAreYouComingActionType, presentType, mUserId,
					reasonId, entryId, "");

		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for APIFactory calls, toasts and the casts to Activity in the calendar callback.
		mContext = context;
	}

	/**
	 * Lets other code switch the tab, with the same resets as a tab click, and also checks the
	 * matching radio button. A switch to the tab already shown does nothing, and only matches,
	 * notes and trainings are handled.
	 */
	public void mOnTypeSlectionListner(EntityType mEntityType) {
		switch (mEntityType) {
		case MATCHES:
			if (currentEntityType.get() != EntityType.MATCHES) {
				if (mLoggedUser != Role.PLAYER)
					viewHolder.add_match.setVisibility(View.VISIBLE);
				viewHolder.btnMatch.setChecked(true);
				isSetPostion = true;
				load_date = "";
				mDataType = LoadData.INITIAL;
				nextActivitiesData.clear();
				newNextValues.clear();
				mIsHeaderEnabled = true;
				viewHolder.showMorePrevBtn.setText(getString(R.string.matches));
				viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
				viewHolder.cvCalendar.setVisibility(View.GONE);
				viewHolder.llCalendar.setVisibility(View.GONE);
				doShowMatch();
			}
			break;
		case NOTES:
			if (currentEntityType.get() != EntityType.NOTES) {
				if (mLoggedUser != Role.PLAYER)
					viewHolder.add_match.setVisibility(View.VISIBLE);

				viewHolder.btnNote.setChecked(true);
				isSetPostion = true;
				load_date = "";
				mDataType = LoadData.INITIAL;
				nextActivitiesData.clear();
				newNextValues.clear();
				viewHolder.showMorePrevBtn.setText(getString(R.string.other_activities));
				mIsHeaderEnabled = true;
				viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
				viewHolder.cvCalendar.setVisibility(View.GONE);
				viewHolder.llCalendar.setVisibility(View.GONE);
				doShowNote();
			}
			break;
		case TRAININGS:
			if (currentEntityType.get() != EntityType.TRAININGS) {
				if (mLoggedUser != Role.PLAYER)
					viewHolder.add_match.setVisibility(View.VISIBLE);
				viewHolder.btnTraining.setChecked(true);
				isSetPostion = true;
				load_date = "";
				mDataType = LoadData.INITIAL;
				nextActivitiesData.clear();
				newNextValues.clear();
				viewHolder.showMorePrevBtn.setText(getString(R.string.training_sessions));
				mIsHeaderEnabled = true;
				viewHolder.arrow_up_load_activities.setVisibility(View.VISIBLE);
				viewHolder.cvCalendar.setVisibility(View.GONE);
				viewHolder.llCalendar.setVisibility(View.GONE);
				doShowTraining();
			}
			break;
		default:
			break;
		}
	}

	private void getData() {
		if (isNetworkConnected()) {
			// Fetches the note defaults; mDefaultResponse continues the edit and closes the
			// dialog.
			new APIFactory(getActivity()).getDefaultVariableForNote(mDefaultResponse, 0);
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			UIUtils.showConnectionErrorDialog(getActivity());
		}
	}

	private void fillActiveDates(CalenderEntity mEntitiy) {
		// The data must be set before the cells are rebuilt; invalidate then redraws them.
		viewHolder.cvCalendar.setCalData(mEntitiy);
		viewHolder.cvCalendar.initCells();
		viewHolder.cvCalendar.invalidate();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the reason screen returns, the answer is sent as "no" with the chosen reason and
		// comment; a missing comment is sent as an empty string. data must be non-null on this path.
		if (requestCode == REASON_CHOOSE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

			isSetPostion = false;
			int reasonId = data.getExtras().getInt("extra_reason_id");
			int entryId = data.getExtras().getInt("extra_entry_id");
			ActivityType activityType = (ActivityType) data.getExtras().getSerializable("extra_entry_type");
			String mComment = data.getExtras().getString("extra_comment");

			setParticipateAPI(Participation.PresentType.N, reasonId, entryId, getLoginUser().getId(), activityType, (mComment != null && mComment.length() > 0) ? mComment : "");

		} else if (resultCode == Activity.RESULT_OK) {
			mDataType = LoadData.INITIAL;
			mPeriodStart = null;
			mPeriodEnd = null;
			load_date = "";
			if (nextActivitiesData != null)
				nextActivitiesData.clear();

		}

	}

	public void onParticipiationClick(View view, int id, Participation participation, ActivityType activityType, ActionType mActionType, int position) {

		// The chooser is rebuilt so its header matches the kind of question before it is shown.
		if (mActionType == ActionType.ARE_YOU_COMING) {
			initQuickAction(R.string.are_you_coming);
		} else {
			initQuickAction(R.string.participation);
		}

		showPartChooser(view, id, participation, activityType, position);

	}

	/**
	 * Builds a fresh chooser with a yes item (id 1) and a no item (id 0) and sets its header to
	 * the given text.
	 */
	private void initQuickAction(int mTitle) {
		quickAction = new QuickAction(getActivity(), android.widget.LinearLayout.HORIZONTAL);
		ActionItem mActionItem = new ActionItem(1, getString(R.string.yes), getResources().getDrawable(R.drawable.yes_selector));
		quickAction.addActionItem(mActionItem);
		quickAction.hideDescVisiblity();
		mActionItem = new ActionItem(0, getString(R.string.no), getResources().getDrawable(R.drawable.no_selector));
		quickAction.setHeader(getActivity().getResources().getString(mTitle));
		quickAction.addActionItem(mActionItem);
	}

	private void showPartChooser(View view, final int id, final Participation participation, final ActivityType activityType, final int position) {
		// setup on action item click listener
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Blocks scrolling on the reload that follows the participation change.
				isSetPostion = false;

				if (actionId == 1) {
					// The row's local participation is changed before the server call, so it shows
					// the new answer on its next redraw.
					setparticipantStates(position, Participation.PresentType.Y);

					onYesClicked(id, activityType);
				} else if (actionId == -1) {
					setparticipantStates(position, Participation.PresentType.NA);

					onNAClicked(id, activityType);
				} else if (actionId == 0) {
					setparticipantStates(position, Participation.PresentType.N);

					// A no answer needs a reason, so only the reason screen opens here; the server
					// call happens in onActivityResult.
					onNoClicked(id, participation, activityType);
				}
			}
		});

		// 16dp converted to pixels; at density 2.0 this is 32 pixels.
		final float paddingInTop = 16 * getResources().getDisplayMetrics().density;
		quickAction.show(view.findViewById(R.id.partStatus), paddingInTop);
	}

	private void setparticipantStates(int position, Participation.PresentType mType) {

		// position indexes nextActivitiesData, so it must match the adapter's row; own training
		// sessions and other types are left unchanged.
		switch (nextActivitiesData.get(position).getActivityType()) {
		case MATCH:
		case REFERE_MATCH:
			((Match) nextActivitiesData.get(position)).getParticipation().setPresentType(mType);
			break;
		case TRAINING_SESSION:
			((TrainingSession) nextActivitiesData.get(position)).getParticipation().setPresentType(mType);

			break;
		case NOTE:
		case OWN_NOTE:
			((Note) nextActivitiesData.get(position)).getParticipation().setPresentType(mType);
			break;
		default:
			break;
		}
	}

	public void onYesClicked(int id, final ActivityType activityType) {
		// A yes answer carries no reason and an empty comment.
		setParticipateAPI(Participation.PresentType.Y, 0, id, getLoginUser().getId(), activityType, "");
	}

	public void onNAClicked(int id, final ActivityType activityType) {
		// The not-answered choice is sent as PresentType.dash.
		setParticipateAPI(Participation.PresentType.dash, 0, id, getLoginUser().getId(), activityType, "");
	}

	public void onNoClicked(int id, final Participation participation, final ActivityType activityType) {

		// The current reason is passed so the reason screen can show it as already chosen.
		final Intent i = new Intent(getActivity(), ReasonChooseActivity.class);
		i.putExtra("extra_reason_id", participation.getReasonId());
		i.putExtra("extra_entry_id", id);
		i.putExtra("extra_entry_type", activityType);
		startActivityForResult(i, REASON_CHOOSE_REQUEST_CODE);
	}

	/**
	 * Request code for the reason screen; it differs from the detail codes 500 to 502.
	 */
	public final int REASON_CHOOSE_REQUEST_CODE = 1;

	/**
	 * Only MATCH, TRAINING_SESSION and NOTE are sent, each mapped to its
	 * AreYouComingActionTypeEnum; other types send nothing. The entry id goes out as text, and the
	 * logged-in user's id is used.
	 */
	private void setParticipateAPI(final Participation.PresentType presentType, int reasonId, int id, int userId, final ActivityType activityType, String comment) {

		if (activityType == ActivityType.MATCH) {
			@SuppressWarnings("unused")
			ParticipationTaskExecutor mParticipationTaskExecutor = new ParticipationTaskExecutor(mContext, listener, AreYouComingActionTypeEnum.MATCH, presentType,
					getLoginUser().getId(), reasonId, id + "", comment);
		} else if (activityType == ActivityType.TRAINING_SESSION) {
			@SuppressWarnings("unused")
			ParticipationTaskExecutor mParticipationTaskExecutor = new ParticipationTaskExecutor(mContext, listener, AreYouComingActionTypeEnum.TRAINING, presentType,
					getLoginUser().getId(), reasonId, id + "", comment);
		} else if (activityType == ActivityType.NOTE) {
			@SuppressWarnings("unused")
			ParticipationTaskExecutor mParticipationTaskExecutor = new ParticipationTaskExecutor(mContext, listener, AreYouComingActionTypeEnum.NOTE, presentType,
					getLoginUser().getId(), reasonId, id + "", comment);
		}

	}

	private User getLoginUser() {
		// Needs the fragment to be attached to an Activity.
		return ((S2SApplication) getActivity().getApplication()).getUserSession().getLoginUser();
	}

	private void refreshAdapters() {
		nextActivitiesAdapter.loadVisitsHolder();
	}

	/**
	 * Looks up every control once through the Activity, so it must be built after the layout is
	 * attached, as onActivityCreated does.
	 */
	private static class ViewHolder {

		private final Button btnCalendar;

		private final ImageView arrow_down_load_activities, arrow_up_load_activities, add_match;

		private final View showMoreNextBtn, nextBlock;

		private final TextView showMorePrevBtn, captionMTextView;

		private final View moreNextProgress, morePrevProgress, mLoadMorell;

		private final RadioButton btnSumm, btnMatch, btnTraining, btnNote;

		private final ImageView prevMButton;

		private final ImageView nextBButton;

		private final LinearLayout llCalendar;

		private final CalendarView cvCalendar;

		private final LinearLayout llNoActivityMessage;

		private final TextView tvNoActivityMessageHead;

		private final TextView tvNoActivityMessageBody;

		private ViewHolder(final Activity activity) {

			activity.getLayoutInflater();
			showMorePrevBtn = (TextView) activity.findViewById(R.id.show_previous_statistics);
			morePrevProgress = activity.findViewById(R.id.previous_progress);
			mLoadMorell = activity.findViewById(R.id.top_rl);

			moreNextProgress = activity.findViewById(R.id.more_progress);
			showMoreNextBtn = activity.findViewById(R.id.more_btn);
			arrow_down_load_activities = (ImageView) activity.findViewById(R.id.arrow_down_load_activities);
			arrow_up_load_activities = (ImageView) activity.findViewById(R.id.arrow_up_load_activities);
			add_match = (ImageView) activity.findViewById(R.id.add_match);

			nextBlock = activity.findViewById(R.id.next_block);

			btnSumm = (RadioButton) activity.findViewById(R.id.btn_summ);
			btnMatch = (RadioButton) activity.findViewById(R.id.btn_match);
			btnTraining = (RadioButton) activity.findViewById(R.id.btn_training);
			btnNote = (RadioButton) activity.findViewById(R.id.btn_note);
			btnCalendar = (Button) activity.findViewById(R.id.btn_calendar);
			llCalendar = (LinearLayout) activity.findViewById(R.id.calendarComponent);
			cvCalendar = (CalendarView) activity.findViewById(R.id.calendar);
			captionMTextView = (TextView) activity.findViewById(R.id.captionM);
			prevMButton = (ImageView) activity.findViewById(R.id.prevM);
			nextBButton = (ImageView) activity.findViewById(R.id.nextM);

			llNoActivityMessage = (LinearLayout) activity.findViewById(R.id.noActivityMessage);
			tvNoActivityMessageHead = (TextView) activity.findViewById(R.id.noActivityMessageHead);
			tvNoActivityMessageBody = (TextView) activity.findViewById(R.id.noActivityMessageBody);

			// The default heading is set here; the callbacks replace it per tab, and the body text
			// is hidden.
			tvNoActivityMessageHead.setText(activity.getString(R.string.lbl_no_matches_trainings_notes));
			tvNoActivityMessageBody.setText(activity.getString(R.string.login_to) + " " + activity.getString(R.string.home_site_domain));
			tvNoActivityMessageBody.setVisibility(View.GONE);

		}
	}

}
