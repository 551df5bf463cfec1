/*
 * Fills the rows of a scrolling list with activities (notes, own notes, matches, refereed matches,
 * training sessions, own training sessions, birthdays and pitch allocations), one row per
 * activity. getCount and getItem read the activity list held in VisitsHolder, so rows appear only
 * after setActivityList supplies that list. getView reuses or inflates a row, caches its views in
 * a ViewHolder tag, then switches on the activity type to build three text lines, badges, the
 * participation icon and click listeners, and finally runs a shared block that applies the month
 * header, the highlight colour, the info icon and the texts. Visited-id lists, the notification
 * list and several instance fields (hasComments, isNewEvent, isShowParticipant, position,
 * mCanSetPresenceTemp) are shared across binds, so the value left by one row can affect the next.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BirthdayActivity;
import com.s2s.fm.entity.Extras;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.NotificationsEntity;
import com.s2s.fm.entity.OwnTrainingSession;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.PitchAllocation;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.TrainingSession;
import com.s2s.fm.listner.EditActivityListner;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * List adapter with custom {@link View} for each row.
 *
 */
public class ActivitiesAdapter extends ArrayAdapter<S2SActivity> {

	//region Members

	private Handler reload = new Handler();
    /**
     * Activity used for inflating rows, reading resources and strings, and fetching the
     * S2SApplication on every bind.
     */
    private final Activity context;
	/**
	 * Reset to empty by setNotificationList and overwritten in getView with the header date of the
	 * last row bound in the six dated activity types.
	 */
	private String mDate = "";
	/**
	 * Cleared at the start of every getView call and set again while the current row is bound, so
	 * it only describes the row bound most recently.
	 */
	public boolean isNewEvent = false;
	/**
	 * Written in each of the six dated cases in getView and read once, near the end of the same
	 * call, to show or hide the info icon.
	 */
	private boolean hasComments = false;
	/**
	 * Index of the highlighted row; -1 matches no row index, so no row gets the yellow background
	 * until setPosition stores a real index.
	 */
	private int position = -1;
    private String mYelloColor = "";
    /**
     * True when rows show the participation icon, false when they show the edit icon instead;
     * recomputed per bind from the entity type and role, and kept from the previous bind for roles
     * that match neither branch.
     */
    private boolean isShowParticipant = true;
	/**
	 * Package-visible flag set from the session role in the OWN_NOTE and TRAINING_SESSION cases;
	 * when the session has no application access it keeps whatever an earlier row stored.
	 */
	boolean mCanSetPresenceTemp;
	private ActivityPaticipiationClickListener activityPaticipiationClickListener;
	private ActivitiesVisitManager activitiesVisitManager;
	private VisitsHolder visitsHolder;
	/**
	 * Shared holder of the owning fragment's current view mode; it is read on every bind, so a
	 * change made by the owner takes effect at the next redraw without rebuilding the adapter.
	 */
	private AtomicReference<ActivitiesFragment.EntityType> currentEntityType;
	/**
	 * Role of the logged-in user, fixed at construction; PLAYER hides the edit icon, COACH and ALL
	 * show it outside summary and calendar modes.
	 */
	private Role mLoggedUser;
	/**
	 * When true, hidden comments also count toward showing the info icon, not only open comments.
	 */
	private boolean hasCanSeeHiddenComments;
	private EditActivityListner editActivityListner;
	/**
	 * Assigned from the hosting Activity at the start of each bind, before any case reads the user
	 * session.
	 */
	private S2SApplication application;
	private Extras mSelfExtra;


	//region Constructor

	public ActivitiesAdapter(Activity context, List<S2SActivity> activities,
							 ActivityPaticipiationClickListener activityPaticipiationClickListener,
							 ActivitiesVisitManager activitiesVisitManager, boolean hasCanSeeHiddenComments,
							 AtomicReference<ActivitiesFragment.EntityType> currentEntityType, Role loggedUser,
							 EditActivityListner editActivityListner, Extras extras) {
        // The superclass receives the constructor list, but getCount and getItem are overridden to
        // read VisitsHolder, so that list is not what the rows show.
        super(context, R.layout.activity_item, activities);
		this.context = context;
		mSelfExtra = extras;
		this.activityPaticipiationClickListener = activityPaticipiationClickListener;
        this.activitiesVisitManager = activitiesVisitManager;
        // VisitsHolder must exist before loadVisitsHolder runs below, and activitiesVisitManager
        // must already be assigned, because loading writes into the holder through the manager.
        visitsHolder = new VisitsHolder();
		this.currentEntityType = currentEntityType;
		this.mLoggedUser = loggedUser;
		this.hasCanSeeHiddenComments = hasCanSeeHiddenComments;
		this.editActivityListner = editActivityListner;
		loadVisitsHolder();
    }

	//endregion

	//region Methods

	public void loadVisitsHolder() {
		// Pulls the visited ids for each activity type into the holder, then notifies the list so
		// every visible row re-evaluates its "new" badge; OWN_NOTE rows share the NOTE list.
		visitsHolder.matchIds = activitiesVisitManager.getVisitedList(ActivityType.MATCH);
        visitsHolder.trainingSessionIds = activitiesVisitManager.getVisitedList(ActivityType.TRAINING_SESSION);
        visitsHolder.ownTrainingSessionIds = activitiesVisitManager.getVisitedList(ActivityType.OWN_TRAINING_SESSION);
        visitsHolder.noteIds = activitiesVisitManager.getVisitedList(ActivityType.NOTE);
        notifyDataSetChanged();
	}

	/**
	 * Resets the remembered header date and swaps the notification list without notifying the
	 * list, so visible rows pick up the new "are you coming" state only at their next bind.
	 */
	public void setNotificationList(List<NotificationsEntity> mNotificationList) {
		mDate = "";
		visitsHolder.mNotificationList = mNotificationList;
	}

	/**
	 * The list passed here is what getCount and getItem read; the caller is expected to notify the
	 * adapter afterwards, as this method does not.
	 */
	public void setActivityList(List<S2SActivity> mS2SActivityList) {
		visitsHolder.mS2SActivityList = mS2SActivityList;
	}

	@Override
    public int getCount() {
		// Both branches yield the list size, so the count is zero until setActivityList supplies a
		// non-empty list.
		return visitsHolder.mS2SActivityList.size() != 0 ? visitsHolder.mS2SActivityList.size() : 0;
    }

    @Override
    public S2SActivity getItem(int position) {
        // Returns the element or null when the slot holds null; a position outside the list throws
        // from List.get rather than returning null.
        return visitsHolder.mS2SActivityList.get(position) != null ? visitsHolder.mS2SActivityList.get(position) : null;
    }

    //endregion

    //region ViewHolder

	private static class VisitsHolder {
        private List<String> matchIds;
        private List<String> trainingSessionIds;
        private List<String> ownTrainingSessionIds;
        private List<String> noteIds;
        List<NotificationsEntity> mNotificationList = new ArrayList<>();
        List<S2SActivity> mS2SActivityList = new ArrayList<>();
    }

    //endregion

    //region View Holder Class

	private static class ViewHolder {

		private TextView firstLine;
		private TextView secondLine;
		private ImageView partStatus;
		private TextView mNotification;
		private LinearLayout mAreYouComing;
		private TextView thirdLine;
		private ImageView activityImg;
		private RelativeLayout mDateHeader;
		private TextView mHeaderTv;
		private TextView mHeaderParticipantTv;
		/**
		 * Per-bind scratch value: each dated case stores a raw date string here, and the shared
		 * block near the end of getView reformats it into the month header text.
		 */
		private String mHeaderDate;
		private RelativeLayout mBGRl;
		private ImageView mCommentIv;
		private ImageView mInfoIv;
		private ImageView isNew;
		private TextView mBirthdayTv;
		private TextView mFieldTv;
		private ImageView activityHasPhoto;
		private ImageView isEnclosure;
		private ImageView editActivityImg;
		private final ImageView activityHasMatchReport;
		private ImageView hasLogBookImgView;

		/**
		 * Looks up every child view once when a row is inflated; the holder is stored as the row
		 * tag so recycled rows skip the lookups.
		 */
		private ViewHolder(View rowView) {

			activityImg = (ImageView) rowView.findViewById(R.id.activityImg);
			firstLine = (TextView) rowView.findViewById(R.id.firstLine);
			secondLine = (TextView) rowView.findViewById(R.id.secondLine);
			partStatus = (ImageView) rowView.findViewById(R.id.partStatus);
			mNotification = (TextView) rowView.findViewById(R.id.notification_count_iv);
			mAreYouComing = (LinearLayout) rowView.findViewById(R.id.are_you_coming);
			thirdLine = (TextView) rowView.findViewById(R.id.thirdLine);
			mDateHeader = (RelativeLayout) rowView.findViewById(R.id.date_header);
			mHeaderParticipantTv = (TextView) rowView.findViewById(R.id.header_participant_tv);
			mHeaderTv = (TextView) rowView.findViewById(R.id.header_date);
			mBGRl = (RelativeLayout) rowView.findViewById(R.id.main_rl);
			activityHasPhoto = (ImageView) rowView.findViewById(R.id.activityHasPhoto);
			mCommentIv = (ImageView) rowView.findViewById(R.id.activityhasComment);
			mInfoIv = (ImageView) rowView.findViewById(R.id.activityhasInfo);
			isNew = (ImageView) rowView.findViewById(R.id.isNew);
			hasLogBookImgView = (ImageView) rowView.findViewById(R.id.activityHasLogBook);
			mBirthdayTv = (TextView) rowView.findViewById(R.id.birth_tv);
			mFieldTv = (TextView) rowView.findViewById(R.id.pitch_tv);
			isEnclosure = (ImageView) rowView.findViewById(R.id.activityHasEnclosure);
			editActivityImg = (ImageView) rowView.findViewById(R.id.edit_activity);
            activityHasMatchReport = (ImageView) rowView.findViewById(R.id.activityHasMatchReport);
		}
	}

    //endregion

    //region Overridden Methods

	@Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final View rowView;
		int entryId;
		String firstLineText;
		String secondLineText;
		final Participation participation;
		String thirdLineText;
		final int iconRes;

		// A null convertView means no recycled row is available, so a new row is inflated and
		// given a fresh holder; otherwise the recycled row and its existing tag are reused.
		if (convertView == null) { // reuse views

			final LayoutInflater inflater = context.getLayoutInflater();

			rowView = inflater.inflate(R.layout.new_activity_item, null);

			// reuse holders
			rowView.setTag(new ViewHolder(rowView));
		} else {
			rowView = convertView;
		}

		// Null slots return the row untouched, so a recycled row would keep the content of its
		// previous activity.
		if (getItem(position) != null) {
            // fill data
			final S2SActivity s2sActivity = getItem(position);

			final ViewHolder holder = (ViewHolder) rowView.getTag();
			// Summary mode, calendar mode and players get the participation icon; coaches and ALL
			// in other modes get the edit icon and the participation icon is hidden.
			if(currentEntityType.get() == ActivitiesFragment.EntityType.SUMMURY || currentEntityType.get() == ActivitiesFragment.EntityType.CALENDAR ||
					mLoggedUser == Role.PLAYER) {
				holder.editActivityImg.setVisibility(View.GONE);
				isShowParticipant = true;
			} else if (mLoggedUser == Role.COACH || mLoggedUser == Role.ALL) {
				holder.editActivityImg.setVisibility(View.VISIBLE);
				holder.partStatus.setVisibility(View.INVISIBLE);
				isShowParticipant = false;
			}

			application = (S2SApplication)context.getApplication();

			// Resets state a recycled row may carry: badges that not every case sets, and both
			// click listeners, so a reused row cannot fire for the activity it showed before.
			isNewEvent = false;
			holder.mBirthdayTv.setVisibility(View.GONE);
            holder.mFieldTv.setVisibility(View.GONE);
            holder.activityHasPhoto.setVisibility(View.GONE);
			if(!isShowParticipant) {
				holder.mHeaderParticipantTv.setText(context.getString(R.string.edit));
			}
			holder.activityHasMatchReport.setVisibility(View.GONE);
			holder.partStatus.setOnClickListener(null);
			holder.editActivityImg.setOnClickListener(null);

			// Each case must assign firstLineText, secondLineText, thirdLineText and iconRes,
			// which the shared block applies for the dated types.
			switch (getItem(position).getActivityType()) {
                case NOTE:

                    final Note note = (Note) s2sActivity;
                    holder.isEnclosure.setVisibility(View.GONE);
					// Raw start string used later for the month header; the shared block reformats
					// it.
					holder.mHeaderDate = note.getStartStringDate();

					if(note.hasEnclosures()) {
						holder.isEnclosure.setVisibility(View.VISIBLE);
						holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
					} else {
						holder.isEnclosure.setVisibility(View.GONE);
					}

					// Info icon is shown for open comments, or for hidden comments when the user
					// may see them.
					if(note.hasOpenComments()) {
						hasComments = true;
					} else {
						if(hasCanSeeHiddenComments && note.hasHiddenComments()) {
							hasComments = true;
						} else {
							hasComments = false;
						}
					}

					if(note.getmComingColor()!= null && note.getmComingColor().length()>0){
						isNewEvent = true;
					}

					// With no notifications the loop below does not run, so this INVISIBLE is the
					// prompt's final state.
					if(visitsHolder.mNotificationList.size() <= 0) {
						holder.mAreYouComing.setVisibility(View.INVISIBLE);
					}

					boolean is_yes_and_no = false;
					// Shows the "are you coming" prompt only when a notification has this note's
					// id, participation is closed and no answer (NA) is recorded; any non-matching
					// entry before the match sets the prompt to GONE, and the break keeps VISIBLE
					// once found.
					for(NotificationsEntity notif : visitsHolder.mNotificationList ) {
						if(note.getId() == notif.getmId() && note.getParticipation().getIs_closed() && note.getParticipation().getPresentType() == Participation.PresentType.NA) {
							holder.mAreYouComing.setVisibility(View.VISIBLE);
							is_yes_and_no = true;
							break;
						} else {
							holder.mAreYouComing.setVisibility(View.GONE);
						}
					}

					// The counter badge is updated only when the prompt is not shown; when the
					// prompt is shown the badge is left as it was.
					if(!is_yes_and_no) {
						holder.mNotification.setVisibility(note.getmCounter()> 0 ? View.VISIBLE : View.INVISIBLE);
						holder.mNotification.setText(note.getmCounter()+"");
					}

					holder.mCommentIv.setVisibility(note.getIsComment() ? View.VISIBLE : View.GONE);

					// The flag named isFuture here receives getIsPlayed(), and every later check
					// in this case uses that value.
					final boolean isFuture = note.getIsPlayed();
					boolean isDaysBetween = false;
					// A multi-day range is detected only when an end date exists and daysBetween
					// finds at least one whole day between start and end.
					if(note.getEndDate() != null && note.getEndDate().toString().length()>0) {
						isDaysBetween  = daysBetween(note.getStartDate(), note.getEndDate());
					}
					if(note.getPhotosCount() != 0 ) {
						holder.activityHasPhoto.setVisibility(View.VISIBLE);
					} else {
						holder.activityHasPhoto.setVisibility(View.GONE);
					}

					firstLineText = note.getWhenF();

					// Multi-day note: first line is "start - end" dates, second line "T1 - T2, L"
					// when a start time exists, "T1,L" when the end time is empty, or just the
					// location when there is no start time; getEndTime must be non-null whenever a
					// start time is present.
					if(isDaysBetween) {

						String startDate = note.getStartStringDate() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(note.getStartStringDate())) : "";
						if(startDate == null) {
							startDate = "";
						}
						String endDate = DateUtils.toDayDateFormat(note.getEndDate());
						endDate = endDate.length() > 0 ? " - " + endDate : "";

						firstLineText =  startDate + endDate;

						secondLineText = note.getTimeF() != null && note.getTimeF().length() > 0 ? DateUtils.parseTimeHHMM24hrs(note.getTimeF()) + (note.getEndTime().length() >0 ? " - " +
								DateUtils.parseTimeHHMM24hrs(note.getEndTime())+ ", " : "," ) + note.getLocation() : note.getLocation();
					} else if(note.getEndTime() != null && note.getEndTime().length() > 0 && !isDaysBetween){
						String startDate = note.getStartStringDate() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(note.getStartStringDate())) : "";
						firstLineText = startDate == null ? "" : startDate;

						secondLineText = note.getTimeF() != null && note.getTimeF().length() > 0 ? DateUtils.parseTimeHHMM24hrs(note.getTimeF()) + (note.getEndTime().length() >0 ? " - " +
								DateUtils.parseTimeHHMM24hrs(note.getEndTime())+ ", " : "," ) + note.getLocation() : note.getLocation();
					} else if(!isDaysBetween){
						String startDate = note.getStartStringDate() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(note.getStartStringDate())) : "";

						firstLineText = startDate == null ? "" : startDate;

						secondLineText = note.getTimeF() != null && note.getTimeF().length() <= 0 ?
								note.getLocation() : DateUtils.parseTimeHHMM24hrs(note.getTimeF()) + ", " + note.getLocation();

					} else {
						secondLineText = "";
					}

					thirdLineText = "";
                    if (note.getTitle() != null)
                        thirdLineText = note.getTitle();

					holder.isNew.setVisibility(View.GONE);
					// Hides the "new" badge when the note id is in the visited note list, shows it
					// otherwise.
					handleVisit(visitsHolder.noteIds, note.getId(), holder.isNew);

                    entryId = note.getId();
                    participation = note.getParticipation();

					// True when the logged-in user's id equals either the creator id or the user
					// id of the note.
					boolean mCanSetPresence = mUserIsOwner(note.getCreaterId(), note.getUserId());

					// Passes 0 when participation is closed and 1 otherwise;
					// setParticipationIconV1 treats 0 plus the flag as the active look for yes, no
					// and unanswered.
					setParticipationIconV1(participation, holder.partStatus, isFuture, note.getParticipation().getIs_closed()?0:1);
					// setOnClickListener below makes the icon clickable again, so the click
					// handler repeats its own permission check.
					holder.partStatus.setClickable(isFuture && note.getParticipation().getIs_closed());
					// An unanswered (NA) participation hides the icon entirely, whatever drawable
					// was chosen above.
					if(participation.getPresentType()==Participation.PresentType.NA) {
						holder.partStatus.setVisibility(View.INVISIBLE);
					} else {
						holder.partStatus.setVisibility(View.VISIBLE);
					}

					holder.partStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ActionType actionType = ActionType.SET_PARTICIPIANTS;
							if (holder.mAreYouComing.getVisibility() == View.VISIBLE) {
								actionType = ActionType.ARE_YOU_COMING;
							}
							boolean mCanSetParticipation = false;
							// Non-owners may answer only when registration is 1 and the answer is
							// not a dash; owners may answer with registration 1 or 2. Example: an
							// owner on a note with registration 2 and the flag true is forwarded,
							// a non-owner on the same note is not.
							if (note.getCanRegister() == 1 && !mCanSetPresence && isFuture && participation.getPresentType() != Participation.PresentType.dash) {
								mCanSetParticipation = true;
							} else if (mCanSetPresence && isFuture && (note.getCanRegister() == 1 || note.getCanRegister() == 2)) {
								mCanSetParticipation = true;
							}
							if (activityPaticipiationClickListener != null && mCanSetParticipation) {
								activityPaticipiationClickListener.onParticipiationClick(view, entryId,
										participation, ActivityType.NOTE, actionType, position);
							}
						}
					});
					// In edit mode the edit icon opens the editor for this note id at this
					// position; editActivityListner must be non-null here.
					if(!isShowParticipant) {
						holder.editActivityImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								editActivityListner.onEditActivityClicked(entryId, ActivityType.NOTE, position);
							}
						});
					}
                    iconRes = R.drawable.ic_note;
                    break;
                case OWN_NOTE:

                    final Note ownNote = (Note) s2sActivity;
                    holder.isEnclosure.setVisibility(View.GONE);
					// Own notes take the month header from a different start field than ordinary
					// notes.
					holder.mHeaderDate = ownNote.getStart_date_w_f();

					if(ownNote.hasEnclosures()) {
						holder.isEnclosure.setVisibility(View.VISIBLE);
						holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
					} else {
						holder.isEnclosure.setVisibility(View.GONE);
					}

					if(ownNote.hasOpenComments()) {
						hasComments = true;
					} else {
						if(hasCanSeeHiddenComments && ownNote.hasHiddenComments()) {
							hasComments = true;
						} else {
							hasComments = false;
						}
					}

					if(ownNote.getmComingColor()!= null && ownNote.getmComingColor().length()>0){
						isNewEvent = true;
					}

					if(visitsHolder.mNotificationList.size() <= 0) {
						holder.mAreYouComing.setVisibility(View.INVISIBLE);
					}

					boolean isOwnNotePending = false;
					// Same prompt rule as for notes: shown only for a matching notification with
					// closed participation and no answer yet.
					for(NotificationsEntity notif : visitsHolder.mNotificationList ) {
						if(ownNote.getId() == notif.getmId() && ownNote.getParticipation().getIs_closed() && ownNote.getParticipation().getPresentType() == Participation.PresentType.NA) {
							holder.mAreYouComing.setVisibility(View.VISIBLE);
							isOwnNotePending = true;
							break;
						} else {
							holder.mAreYouComing.setVisibility(View.GONE);
						}
					}

					if(!isOwnNotePending) {
						holder.mNotification.setVisibility(ownNote.getmCounter()> 0 ? View.VISIBLE : View.INVISIBLE);
						holder.mNotification.setText(ownNote.getmCounter()+"");
					}

					holder.mCommentIv.setVisibility(ownNote.getIsComment() ? View.VISIBLE : View.GONE);

					final boolean isOwnNoteFuture = ownNote.getIsPlayed();
					boolean isOwnNoteDaysBetween = false;
					if(ownNote.getEndDate() != null && ownNote.getEndDate().toString().length()>0) {
						// Own notes measure the range from getStartDatewf, which is also what the
						// multi-day first line shows.
						isOwnNoteDaysBetween = daysBetween(ownNote.getStartDatewf(), ownNote.getEndDate());
					}
					if(ownNote.getPhotosCount() != 0 ) {
						holder.activityHasPhoto.setVisibility(View.VISIBLE);
					} else {
						holder.activityHasPhoto.setVisibility(View.GONE);
					}

					firstLineText = ownNote.getWhenF();

					// Multi-day own note: the " - end" part is appended even when the start is
					// missing, unlike the note case, which drops it when the end date text is
					// empty.
					if(isOwnNoteDaysBetween) {
						String startDate = ownNote.getStartDatewf() != null ? DateUtils.toDayDateFormat(ownNote.getStartDatewf()) : "";
						firstLineText = (startDate == null ? "" : startDate) + " - " + DateUtils.toDayDateFormat(ownNote.getEndDate());

						secondLineText = ownNote.getTimeF() != null && ownNote.getTimeF().length() > 0 ? DateUtils.parseTimeHHMM24hrs(ownNote.getTimeF()) + (ownNote.getEndTime().length() >0 ? " - " +
								DateUtils.parseTimeHHMM24hrs(ownNote.getEndTime())+ ", " : "," ) + ownNote.getLocation() : ownNote.getLocation();
					} else if(ownNote.getEndTime() != null && ownNote.getEndTime().length() > 0 && !isOwnNoteDaysBetween){
						String startDate = ownNote.getStart_date_w_f() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(ownNote.getStart_date_w_f())) : "";
						firstLineText = startDate == null ? "" : startDate;

						secondLineText = ownNote.getTimeF() != null && ownNote.getTimeF().length() > 0 ? DateUtils.parseTimeHHMM24hrs(ownNote.getTimeF()) + (ownNote.getEndTime().length() >0 ? " - " +
								DateUtils.parseTimeHHMM24hrs(ownNote.getEndTime())+ ", " : "," ) + ownNote.getLocation() : ownNote.getLocation();
					} else if(!isOwnNoteDaysBetween){
						String startDate = ownNote.getStart_date_w_f() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(ownNote.getStart_date_w_f())) : "";
						firstLineText = startDate == null ? "" : startDate;

						// The emptiness test calls getTimeF().length(), so getTimeF must be
						// non-null when this branch runs.
						secondLineText = DateUtils.parseTimeHHMM24hrs(ownNote.getTimeF()) != null && ownNote.getTimeF().length() <= 0 ?
								ownNote.getLocation() : DateUtils.parseTimeHHMM24hrs(ownNote.getTimeF()) + ", " + ownNote.getLocation();
					} else {
						secondLineText = "";
					}

					thirdLineText = "";
					if (ownNote.getTitle() != null)
						thirdLineText = ownNote.getTitle();

					holder.isNew.setVisibility(View.GONE);
					handleVisit(visitsHolder.noteIds, ownNote.getId(), holder.isNew);

					entryId = ownNote.getId();
					participation = ownNote.getParticipation();

					final boolean mCanSetOwnNotePresence = mUserIsOwner(ownNote.getCreaterId(), ownNote.getUserId());

					// This icon choice is overwritten by setParticipationIconV1 a few lines below,
					// which runs last and so decides the drawable shown.
					if(participation.getIs_closed()) {
						setParticipationIcon(participation, holder.partStatus, true);
					} else {
						setParticipationIcon(participation, holder.partStatus, false);
					}

					// Coach role grants presence setting; without application access the flag
					// keeps its value from an earlier row.
					if (application.getUserSession().getAppalicationAccess() != null) {
						mCanSetPresenceTemp = application.getUserSession().getAppalicationAccess()
								.getRole() == Role.COACH;
					}

					setParticipationIconV1(participation, holder.partStatus, isOwnNoteFuture, ownNote.getParticipation().getIs_closed()?0:1);
					holder.partStatus.setClickable(isOwnNoteFuture && ownNote.getParticipation().getIs_closed());
					// Unlike notes, the icon is hidden only when the answer is NA and
					// participation is still open.
					if(ownNote.getParticipation().getPresentType()==Participation.PresentType.NA && !ownNote.getParticipation().getIs_closed()) {
						holder.partStatus.setVisibility(View.INVISIBLE);
					} else {
						holder.partStatus.setVisibility(View.VISIBLE);
					}

					holder.partStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// In edit mode this listener does nothing; in participant mode owners
							// and non-owners both need closed participation and the flag true, and
							// non-owners also need a non-dash answer.
							if (isShowParticipant) {
								ActionType actionType = ActionType.SET_PARTICIPIANTS;
								if (holder.mAreYouComing.getVisibility() == View.VISIBLE) {
									actionType = ActionType.ARE_YOU_COMING;
								}
								boolean mCanSetParticipation = false;
								if (ownNote.getParticipation().getIs_closed() && !mCanSetOwnNotePresence && isOwnNoteFuture && participation.getPresentType() != Participation.PresentType.dash) {
									mCanSetParticipation = true;
								} else if (mCanSetOwnNotePresence && isOwnNoteFuture && ownNote.getParticipation().getIs_closed()) {
									mCanSetParticipation = true;
								}
								if (activityPaticipiationClickListener != null && mCanSetParticipation) {
									activityPaticipiationClickListener.onParticipiationClick(view, entryId,
											participation, ActivityType.NOTE, actionType, position);
								}
							}
						}
					});
					if(!isShowParticipant) {
						holder.editActivityImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								editActivityListner.onEditActivityClicked(entryId, ActivityType.NOTE, position);
							}
						});
					}

					holder.hasLogBookImgView.setVisibility(View.GONE);

					iconRes = R.drawable.ic_note;
					break;
                case MATCH:

					Match match = (Match) s2sActivity;

					if(match.hasEnclosures()) {
						holder.isEnclosure.setVisibility(View.VISIBLE);
						holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
					} else {
						holder.isEnclosure.setVisibility(View.GONE);
					}

					if(match.hasOpenComments()) {
						hasComments = true;
					} else {
						if(hasCanSeeHiddenComments && match.hasHiddenComments()) {
							hasComments = true;
						} else {
							hasComments = false;
						}
					}

					if(match.getmComingColor()!= null && match.getmComingColor().length()>0){
						isNewEvent = true;
					}

					// Match rows take the month header from the match date string.
					holder.mHeaderDate = match.getDateF();

					if(visitsHolder.mNotificationList.size() <= 0) {
						holder.mAreYouComing.setVisibility(View.INVISIBLE);
					}

					// The report icon is only ever turned on here; the GONE reset before the
					// switch keeps it off for other rows.
					if(match.isReportEnabled()) {
						holder.activityHasMatchReport.setVisibility(View.VISIBLE);
					}

					boolean isMatchPending = false;
					// Same prompt rule as notes, except mismatching entries leave the prompt
					// INVISIBLE rather than GONE, so it still takes layout space.
					for(NotificationsEntity notif : visitsHolder.mNotificationList ) {
						if(match.getId() == notif.getmId() && match.getParticipation().getIs_closed() && match.getParticipation().getPresentType() == Participation.PresentType.NA) {
							holder.mAreYouComing.setVisibility(View.VISIBLE);
							isMatchPending = true;
							break;
						} else {
							holder.mAreYouComing.setVisibility(View.INVISIBLE);
						}
					}

					if(!isMatchPending) {
						// Badge shows push count plus counter, for example 2 pushes and 3 other
						// items give "5"; zero hides it.
						int EventCount = match.getmPushCount()+match.getmCounter();
						holder.mNotification.setVisibility(EventCount> 0 ? View.VISIBLE : View.INVISIBLE);
						holder.mNotification.setText(EventCount+"");
					}

					// isPlayed() drives the later future/past branches and the listener
					// attachment.
					final boolean isMatchFuture = match.isPlayed();

					if(match.getDateF() != null){
						firstLineText = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(match.getDateF()));
					}else{
						firstLineText = "";
					}

					holder.mCommentIv.setVisibility(match.getIsComment() ? View.VISIBLE : View.GONE);

					// When checkScore passes, the second line lists teams with the home side
					// first: "own - opponent", or "opponent - own" for AWAY and NEUTRAL grounds;
					// without an opponent only the own team is shown.
					if (MatchUtils.checkScore(match)) {
						firstLineText = String.format("%s", firstLineText);
						secondLineText =
								match.getOpponent() != null && match.getOpponent().length() > 0 ? match.getGround()!=GroundType.AWAY && match.getGround()!=GroundType.NEUTRAL ? match.getOwnTeam() +
										" - " +
										match.getOpponent() : match.getOpponent() +
										" - " +
										match.getOwnTeam() : match.getOwnTeam();

						if (match.getScoreOpponent() != null && match.getScoreOwn() != null) {

							// Scores follow the same order as the team names, for example an away
							// match with own 2 and opponent 1 reads "1 - 2", and the win, loss or
							// draw suffix is judged from the own team's score.
							thirdLineText = match.getGround()!=GroundType.AWAY && match.getGround()!=GroundType.NEUTRAL ? String.format("%s - %s", match.getScoreOwn() != null ?
											match.getScoreOwn()
											: "",
									match.getScoreOpponent() != null ?
											match.getScoreOpponent()
											: "") : String.format("%s - %s", match.getScoreOpponent() != null ?
											match.getScoreOpponent()
											: "",
									match.getScoreOwn() != null ?
											match.getScoreOwn()
											: "");

							if (match.getScoreOwn() > match.getScoreOpponent()) {
								thirdLineText += " ("+context.getResources().getString(R.string.win)+")";
							} else if (match.getScoreOwn() < match.getScoreOpponent()) {
								thirdLineText += " ("+context.getResources().getString(R.string.loss)+")";
							} else if(match.getScoreOwn() == match.getScoreOpponent())
							{
								thirdLineText += " ("+context.getResources().getString(R.string.draw)+")";
							}
						}else if(match.getScoreOpponent() != null && !match.isPlayed()){

							thirdLineText = "" + (match.getScoreOpponent() != null ? match.getScoreOpponent() : "");

						}else if(!match.isPlayed()){

							thirdLineText = "" + (match.getScoreOwn() != null ? match.getScoreOwn() : "");

						}else{
							thirdLineText = "";
						}

						// Binding has a side effect: a past match whose stored state is not in
						// progress is marked ended through MatchUtils on every bind of that row.
						MatchState state = MatchUtils.gatMatchState(context, match.getId());
						if(!isMatchFuture && !MatchUtils.isMatchInProgress(state))
							MatchUtils.setMatchStateToEnded(context, match.getId());
					} else {
						// Without a valid score, a match with the flag true shows "time - end,
						// location"; String.format renders any null part as the text "null".
						if (isMatchFuture) {
							secondLineText = String.format("%s - %s, %s", match.getTimeF(), match.getEndTime(), match.getLocation());
							if(match.getOpponent() != null && match.getOpponent().length() > 0) {
								thirdLineText = match.getGround()==GroundType.AWAY || match.getGround()==GroundType.NEUTRAL ? String
								.format("%s - %s", match.getOpponent() != null && match.getOpponent()
												.length() > 0 ? match.getOpponent()
												: "",
										match.getOwnTeam()) : String.format("%s - %s", match.getOwnTeam() != null && match.getOwnTeam()
												.length() > 0 ? match.getOwnTeam()
												: "",
										match.getOpponent());
							} else {
								thirdLineText = String.format("%s", match.getOwnTeam());
							}
						} else {
							// Otherwise the second line holds the teams and the third line the
							// score with literal English suffixes, not the localized strings used
							// above; both ground cases append the same suffix.
							secondLineText = match.getOpponent() != null && match.getOpponent().length() > 0 ? match.getGround()!=GroundType.AWAY && match.getGround()!=GroundType.NEUTRAL ? String.format("%s - %s", match.getOwnTeam(),
										match.getOpponent()) :
									String.format("%s - %s", match.getOpponent(),
											match.getOwnTeam()) :
									String.format("%s", match.getOwnTeam());
							if (match.getScoreOpponent() != null && match.getScoreOwn() != null) {
								thirdLineText = match.getGround()!=GroundType.AWAY && match.getGround()!=GroundType.NEUTRAL ? String.format("%s - %s", match.getScoreOwn() != null ?
												match.getScoreOwn()
												: "",
										match.getScoreOpponent() != null ?
												match.getScoreOpponent()
												: "") : String.format("%s - %s", match.getScoreOpponent() != null ?
												match.getScoreOpponent()
												: "",
										match.getScoreOwn() != null ?
												match.getScoreOwn()
												: "");
								if (match.getScoreOwn() > match.getScoreOpponent()) {
									if(match.getGround()!=GroundType.AWAY && match.getGround()!=GroundType.NEUTRAL) {
										thirdLineText += " (Win)";
									} else {
										thirdLineText += " (Win)";
									}
								} else if (match.getScoreOwn() < match.getScoreOpponent()) {
									if(match.getGround()!=GroundType.AWAY && match.getGround()!=GroundType.NEUTRAL) {
										thirdLineText += " (Loss)";
									} else {
										thirdLineText += " (Loss)";
									}
								} else if(match.getScoreOwn() == match.getScoreOpponent())
								{
									thirdLineText += " (Draw)";
								}
							} else if(match.getScoreOpponent() != null)
							{
								thirdLineText = "" + (match.getScoreOpponent() != null ?
										match.getScoreOpponent()
										: "");

							}else{

								thirdLineText = "" + (match.getScoreOwn() != null ?
										match.getScoreOwn()
										: "");
							}
						}
					}

					entryId = match.getId();
					participation = match.getParticipation();

					// Only a session whose application access has the COACH role may set match
					// presence.
					final boolean mCanSetMatchPresence = application.getUserSession().getAppalicationAccess() != null &&
							application.getUserSession().getAppalicationAccess()
							.getRole() == Role.COACH;

					// The icon looks active for coaches on matches with the flag true, or for
					// anyone when participation is closed and the answer is not a dash; otherwise
					// it gets the disabled drawable.
					if(mCanSetMatchPresence && isMatchFuture) {
						setParticipationIcon(participation, holder.partStatus, true);
					} else if (isMatchFuture && participation.getIs_closed() && participation.getPresentType() != Participation.PresentType.dash) {
						setParticipationIcon(participation, holder.partStatus, true);
					} else {
						setParticipationIcon(participation, holder.partStatus, false);
					}

					// With the flag true the icon needs a participation and participant mode; with
					// it false it is made visible in participant mode and otherwise left as set
					// earlier.
					if(isMatchFuture) {
						holder.partStatus.setVisibility(match.getParticipation() != null && isShowParticipant ? View.VISIBLE :
										View.INVISIBLE);
					} else if(isShowParticipant) {
						holder.partStatus.setVisibility(View.VISIBLE);
					}

					// The listener is attached only when the flag is true; for other matches the
					// reset before the switch leaves no listener.
					if(isMatchFuture) {
						holder.partStatus.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ActionType actionType = ActionType.SET_PARTICIPIANTS;
								if (holder.mAreYouComing.getVisibility() == View.VISIBLE) {
									actionType = ActionType.ARE_YOU_COMING;
								}
                            	if(mCanSetMatchPresence && isMatchFuture || (isMatchFuture && match
										.getParticipation().getIs_closed() && participation.getPresentType() != Participation.PresentType.dash)) {
									// No null check on the listener here, unlike the note case, so
									// activityPaticipiationClickListener must be set when matches
									// can be tapped.
									activityPaticipiationClickListener.onParticipiationClick(view, entryId,
											participation,ActivityType.MATCH, actionType, position);
								}
							}
						});
					}
					if(!isShowParticipant) {
						holder.editActivityImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								editActivityListner.onEditActivityClicked(entryId, ActivityType.MATCH, position);
							}
						});
					}

					if(match.getPhotosCount() != 0 ) {
						holder.activityHasPhoto.setVisibility(View.VISIBLE);
					} else {
						holder.activityHasPhoto.setVisibility(View.GONE);
					}

					//Check log book is available or not
					if(match.isHasLogbook()){
						holder.hasLogBookImgView.setVisibility(View.VISIBLE);
					}else{
						holder.hasLogBookImgView.setVisibility(View.GONE);
					}

					// The "new" badge is considered only for matches with before- or after-match
					// comments, and is suppressed while the attendance prompt is pending.
					if((match.getCommentsAfter() != null && !match.getCommentsAfter().equals("")) || (match.getCommentsBefore() != null && !match.getCommentsBefore().equals(""))){
						if(isMatchPending) {
							holder.isNew.setVisibility(View.GONE);
						} else {
							handleVisit(visitsHolder.matchIds, entryId, holder.isNew);
						}
					}else{
						holder.isNew.setVisibility(View.GONE);
					}

					iconRes = R.drawable.ic_match;
					break;
				case REFERE_MATCH:

					final Match refereMatchData = (Match) s2sActivity;

					if(refereMatchData.hasEnclosures()) {
						holder.isEnclosure.setVisibility(View.VISIBLE);
						holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
					} else {
						holder.isEnclosure.setVisibility(View.GONE);
					}

					if(refereMatchData.hasOpenComments()) {
						hasComments = true;
					} else {
						if(hasCanSeeHiddenComments && refereMatchData.hasHiddenComments()) {
							hasComments = true;
						} else {
							hasComments = false;
						}
					}

					if(refereMatchData.getmComingColor()!= null && refereMatchData.getmComingColor().length()>0){
						isNewEvent = true;
					}

					holder.mHeaderDate = refereMatchData.getDateF();

					if(visitsHolder.mNotificationList.size() <= 0) {
						holder.mAreYouComing.setVisibility(View.INVISIBLE);
					}

					boolean is_yes_and_no_REFERE_MATCH = false;
					for(NotificationsEntity notif : visitsHolder.mNotificationList ) {
						if(refereMatchData.getId() == notif.getmId() && refereMatchData.getParticipation().getIs_closed() && refereMatchData.getParticipation().getPresentType() == Participation.PresentType.NA) {
							holder.mAreYouComing.setVisibility(View.VISIBLE);
							is_yes_and_no_REFERE_MATCH = true;
							break;
						}  else {
							holder.mAreYouComing.setVisibility(View.INVISIBLE);
						}
					}

					if(!is_yes_and_no_REFERE_MATCH) {
						// Referee badge adds push count and photo count, not the general counter.
						int refereEventCount = refereMatchData.getmPushCount() + refereMatchData.getPhotosCount();
						holder.mNotification.setVisibility(refereEventCount > 0 ? View.VISIBLE : View.INVISIBLE);
						holder.mNotification.setText(refereEventCount+"");
					}

					final boolean isRefereMatchPlayed = refereMatchData.isPlayed();

					// Parses the stored date string and reformats it for display; a null date
					// gives an empty line.
					final String date = refereMatchData.getDateF() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(
							refereMatchData.getDateF())) : "";

					holder.mCommentIv.setVisibility(refereMatchData.getIsComment() ? View.VISIBLE
							: View.GONE);

					secondLineText = String.format("%s", date);

					// Scored referee matches show teams in home-first order; others with the
					// isPlayed flag set show time and location, the rest show teams.
					if (MatchUtils.checkScore(refereMatchData)) {
						thirdLineText = refereMatchData.getOpponent() != null && refereMatchData.getOpponent().length() > 0 ? refereMatchData.getGround()!=GroundType.AWAY && refereMatchData.getGround()!=GroundType.NEUTRAL ? refereMatchData.getOwnTeam() +
								" - " +
								refereMatchData.getOpponent() : refereMatchData.getOpponent() +
								" - " +
								refereMatchData.getOwnTeam() : refereMatchData.getOwnTeam();
					} else if (isRefereMatchPlayed) {
						thirdLineText = String.format("%s - %s, %s", refereMatchData.getTimeF(), refereMatchData.getEndTime(), refereMatchData.getLocation());
					} else {
						thirdLineText = refereMatchData.getOpponent() != null && refereMatchData.getOpponent().length() > 0 ? refereMatchData.getGround()!=GroundType.AWAY && refereMatchData.getGround()!=GroundType.NEUTRAL ? String.format("%s - %s", refereMatchData.getOwnTeam(),
									refereMatchData.getOpponent()) :
								String.format("%s - %s", refereMatchData.getOpponent(),
										refereMatchData.getOwnTeam()) :
								String.format("%s", refereMatchData.getOwnTeam());
					}

					// Icon visible only for closed participation in participant mode; no click
					// listener is attached, so the earlier reset leaves taps inert.
					holder.partStatus.setVisibility(refereMatchData.getParticipation() != null
							&& refereMatchData.getParticipation().getIs_closed() && isShowParticipant ? View.VISIBLE : View.INVISIBLE);

					iconRes = R.drawable.ic_whistel;
					// The first line is the literal label, not localized, and overrides any
					// earlier text.
					firstLineText = "REFEREE";
					break;
				case TRAINING_SESSION:

					final TrainingSession trainingSession = (TrainingSession) s2sActivity;
					holder.mHeaderDate = trainingSession.getDate();

					if(trainingSession.hasEnclosures()) {
						holder.isEnclosure.setVisibility(View.VISIBLE);
						holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
					} else {
						holder.isEnclosure.setVisibility(View.GONE);
					}

					// Only the first new entry in the list is highlighted
					if(trainingSession.getmComingColor()!= null && trainingSession.getmComingColor().length()>0 && !isNewEvent){
						setPosition(position);
						mYelloColor = "Yellow";
						isNewEvent = true;
					} else {
						mYelloColor = "";
					}

					if(trainingSession.hasOpenComments()) {
						hasComments = true;
					} else {
						if(hasCanSeeHiddenComments && trainingSession.hasHiddenComments()) {
							hasComments = true;
						} else {
							hasComments = false;
						}
					}

					if(visitsHolder.mNotificationList.size() <= 0) {
						holder.mAreYouComing.setVisibility(View.INVISIBLE);
					}

					boolean is_yes_and_no_trainingSession = false;
					for(NotificationsEntity notif : visitsHolder.mNotificationList) {
						if(trainingSession.getId() == notif.getmId() && trainingSession.getParticipation().getIs_closed() && trainingSession.getParticipation().getPresentType() == Participation.PresentType.NA) {
							holder.mAreYouComing.setVisibility(View.VISIBLE);
							is_yes_and_no_trainingSession = true;
							break;
						}  else {
							holder.mAreYouComing.setVisibility(View.INVISIBLE);
						}
					}

					if(!is_yes_and_no_trainingSession) {
						holder.mNotification.setVisibility(trainingSession.getmCounter() > 0 ? View.VISIBLE : View.INVISIBLE);
						holder.mNotification.setText(trainingSession.getmCounter()+"");
					}

					final boolean isTrainingPassed = trainingSession.isPlayed();

					String startTime = trainingSession.getWhenF();
					String endTime = trainingSession.getEndTime();

					// The null check is on getDateF but the parsed value comes from getDate, so
					// getDate must hold a parseable string when getDateF is non-null.
					String trainingDate = trainingSession.getDateF() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(trainingSession.getDate())) : "";
					firstLineText = trainingDate != null ? trainingDate : "";
					// Plain concatenation: a null end time or location appears as "null" in the
					// line.
					secondLineText = trainingSession.getTimeF() + " - " + trainingSession.getEndTime() + ", " + trainingSession.getLocation();
					// Uses the first team name; getTeamNames must return a non-empty array.
					thirdLineText = trainingSession.getTeamNames()[0] != null ? trainingSession.getTeamNames()[0] : "";

					holder.mCommentIv.setVisibility(trainingSession.getIsComment() ? View.VISIBLE : View.GONE);

					entryId = trainingSession.getId();
                    participation = trainingSession.getParticipation();

                    if(trainingSession.getPhotosCount() != 0 ) {
                        holder.activityHasPhoto.setVisibility(View.VISIBLE);
                    } else {
                        holder.activityHasPhoto.setVisibility(View.GONE);
                    }

					if (application.getUserSession().getAppalicationAccess() != null) {

						mCanSetPresenceTemp = application.getUserSession()
								.getAppalicationAccess()
								.getRole() == Role.COACH;
					}

					// Active icon for coaches when isPlayed is true, or when participation is
					// closed with a non-dash answer and isPlayed is true; setClickable mirrors
					// that choice.
					if (mCanSetPresenceTemp && isTrainingPassed ||(isTrainingPassed && participation.getIs_closed() && participation.getPresentType() != Participation.PresentType.dash)) {
						setParticipationIcon(participation, holder.partStatus, true);
						holder.partStatus.setClickable(true);
					} else {
						setParticipationIcon(participation, holder.partStatus, false);
						holder.partStatus.setClickable(false);
					}

					// When isPlayed is false and participant mode is off, the icon keeps the
					// visibility it already had.
					if(isTrainingPassed) {
						holder.partStatus.setVisibility(isShowParticipant ? View.VISIBLE : View.INVISIBLE);
					} else if(isShowParticipant) {
						holder.partStatus.setVisibility(View.VISIBLE);
					}

					holder.partStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ActionType actionType = ActionType.SET_PARTICIPIANTS;
							if (holder.mAreYouComing.getVisibility() == View.VISIBLE) {
								actionType = ActionType.ARE_YOU_COMING;
							}
							// Attaching the listener makes the icon clickable again, so the click
							// is forwarded only under the rule that made the icon pressable.
							// activityPaticipiationClickListener must be non-null.
							if (mCanSetPresenceTemp && isTrainingPassed ||(isTrainingPassed && participation.getIs_closed() && participation.getPresentType() != Participation.PresentType.dash)) {
								activityPaticipiationClickListener.onParticipiationClick(view, entryId,
										participation, ActivityType.TRAINING_SESSION, actionType, position);
							}
						}
					});

					if(!isShowParticipant) {
						holder.editActivityImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The editor receives the training session id rather than the
								// entry id used for participation clicks.
								editActivityListner.onEditActivityClicked(trainingSession.getTrainingSessionId(),
										ActivityType.TRAINING_SESSION, position);
							}
						});
					}

					// Only sessions with non-empty comments can show the "new" badge, based on the
					// visited training list.
					if(trainingSession.getComments() != null && !trainingSession.getComments().equals("")) {
						handleVisit(visitsHolder.trainingSessionIds, trainingSession.getId(), holder.isNew);
					} else {
						holder.isNew.setVisibility(View.GONE);
					}

					//Check log book is available or not
					if(trainingSession.isHasLogbook()){
						holder.hasLogBookImgView.setVisibility(View.VISIBLE);
					}else{
						holder.hasLogBookImgView.setVisibility(View.GONE);
					}

					iconRes = R.drawable.ic_training;
					break;
				case OWN_TRAINING_SESSION:

                    // Own training sessions never show the logbook icon.
                    holder.hasLogBookImgView.setVisibility(View.GONE);

					final OwnTrainingSession ownTrainingSession = (OwnTrainingSession) s2sActivity;
					holder.mHeaderDate = ownTrainingSession.getDate();

					if(ownTrainingSession.hasOpenComments()) {
						hasComments = true;
					} else {
						if(hasCanSeeHiddenComments && ownTrainingSession.hasHiddenComments()) {
							hasComments = true;
						} else {
							hasComments = false;
						}
					}

					if(ownTrainingSession.getmComingColor() != null && ownTrainingSession.getmComingColor().length()>0 && !isNewEvent){
						setPosition(position);
						mYelloColor = "Yellow";
						isNewEvent = true;
					} else {
						mYelloColor = "";
					}

					for(NotificationsEntity adter : visitsHolder.mNotificationList) {
					}
					// Own training has no prompt and no enclosures.
					holder.mAreYouComing.setVisibility(View.INVISIBLE);
					holder.isEnclosure.setVisibility(View.GONE);
					holder.mNotification.setVisibility(ownTrainingSession.getmCounter() > 0 ? View.VISIBLE : View.INVISIBLE);
					holder.mNotification.setText(ownTrainingSession.getmCounter()+"");

					// Own training always shows the disabled "yes" drawable and has no click
					// listener, so tapping it does nothing.
					holder.partStatus.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.ic_yes_disabled));
					if(isShowParticipant) {
						holder.partStatus.setVisibility(View.VISIBLE);
					}

					// Any parsing failure leaves the first line empty instead of breaking the
					// bind.
					try {
						String ownTrainingDate = ownTrainingSession.getDateF() != null ? DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(ownTrainingSession.getDate())) : "";
						firstLineText = ownTrainingDate != null ? ownTrainingDate : "";
					} catch (Exception e) {
						firstLineText = "";
					}


					if(ownTrainingSession.getEndTime() != null && ownTrainingSession.getLocation() != null){
						final String MTime = ownTrainingSession.getTimeF();
						final String MEndTime = ownTrainingSession.getEndTime();
						final String MLocation = ownTrainingSession.getLocation();
					}else{

						if(ownTrainingSession.getEndTime() != null){
							final String MTime = ownTrainingSession.getTimeF();
						}

					}

					holder.mCommentIv.setVisibility(ownTrainingSession.getIsComment() ? View.VISIBLE
							: View.GONE);
					// Concatenated directly, so a missing start or end time appears as "null".
					secondLineText = ownTrainingSession.getTimeF() + " - " + ownTrainingSession.getEndTime();

					holder.isNew.setVisibility(View.GONE);

					iconRes = R.drawable.ic_own_training;
					thirdLineText = "";
					break;
				case BIRTHDAY:

					final BirthdayActivity birthdayActivity = (BirthdayActivity) s2sActivity;
					// Age is the current year minus the birth year, ignoring month and day; any
					// failure, such as a null birthday, yields age 0.
					Calendar today = Calendar.getInstance();
					int age;
					try {
						int currentYear = today.get(Calendar.YEAR);
						Calendar birthday = new GregorianCalendar();
						birthday.setTime(birthdayActivity.getBirthday());
						age = currentYear - birthday.get(Calendar.YEAR);
					} catch (Exception e) {
						e.printStackTrace();
						age = 0;
					}

					holder.mBirthdayTv.setVisibility(View.VISIBLE);
					// The template string is formatted with the age, then converted from HTML
					// before joining the greeting line.
					String birthdayText = context.getResources().getString(R.string.happy_birthday_to) + ": "
							+ birthdayActivity.getFirstName() + " " + birthdayActivity.getLastName() + "\n"
							+ Html.fromHtml(String.format(context.getResources().getString(R.string.who_is_today), age));
					holder.mBirthdayTv.setText(birthdayText);

					// Birthday rows hide the month header themselves because the shared block
					// below skips this type; iconRes -1 is never applied.
					holder.mDateHeader.setVisibility(View.GONE);

					firstLineText = "";
					secondLineText = "";
					thirdLineText = "";
					iconRes = -1;
					break;
				case PITCH:

					final PitchAllocation pitchAllocation = (PitchAllocation) s2sActivity;

					holder.mFieldTv.setVisibility(View.VISIBLE);

					// The allocation text goes into the pitch view with literal English wording,
					// and the line texts are then cleared; like birthdays, this type skips the
					// shared block.
					firstLineText = pitchAllocation.getPitchName() + " is allocated to " + pitchAllocation.getTeamName() + "\nTime: " + pitchAllocation.getStartTime() + " " + pitchAllocation.getEndTime();
					holder.mFieldTv.setText(firstLineText);

					holder.mDateHeader.setVisibility(View.GONE);

					firstLineText = "";
					secondLineText = "";
					thirdLineText = "";
					iconRes = -1;
					break;
				default:
					firstLineText = "";
					secondLineText = "";
					thirdLineText = "";
					iconRes = -1;
					break;
			}

			// Only the six dated types reach this block; birthday, pitch and unknown types leave
			// header, background, icon and the three text lines as set earlier or by the recycled
			// row.
			if(getItem(position).getActivityType() == ActivityType.NOTE || getItem(position).getActivityType() ==
					ActivityType.OWN_NOTE || getItem(position).getActivityType() ==
					ActivityType.OWN_TRAINING_SESSION || getItem(position).getActivityType() ==
					ActivityType.TRAINING_SESSION || getItem(position).getActivityType() == ActivityType.MATCH || getItem(position).getActivityType() == ActivityType.REFERE_MATCH) {

				try {
					if (holder.mHeaderDate != null) {
						// Reparses the raw date string and reformats it as the month header; on
						// failure the raw string stays and the stack trace is printed.
						final Date date = DateUtils.parseMMYYYY(holder.mHeaderDate);
						holder.mHeaderDate = DateUtils.toMMYYYYFormat(date);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// getHeader decides whether this row opens a new month group; either way the
				// reformatted date is remembered in mDate.
				if(getItem(position).getHeader()) {
					mDate = holder.mHeaderDate;
					holder.mDateHeader.setVisibility(View.VISIBLE);
					holder.mHeaderTv.setText(holder.mHeaderDate);
				} else {
					mDate = holder.mHeaderDate;
					holder.mDateHeader.setVisibility(View.GONE);
				}

				// Yellow background only for the row whose index equals the stored highlight
				// position, white otherwise.
				holder.mBGRl.setBackgroundColor(getPosition() == position ? context.getResources().getColor(R.color.yellow_color) : context.getResources().getColor(R.color.white));
				holder.mInfoIv.setVisibility(hasComments ? View.VISIBLE : View.GONE);

				holder.activityImg.setBackgroundResource(iconRes);
				holder.firstLine.setText(firstLineText);
				holder.secondLine.setText(secondLineText);
				holder.thirdLine.setText(thirdLineText);
			}
        }
        return rowView;
    }

	//endregion

	//region Helper Methods

	private boolean isFutureItem(Date date) {
		// True only when the date is strictly after the current moment.
		return (new Date()).before(date);
	}

    /**
     * Returns true when d2 is at least one whole day after d1; a null date or a negative span
     * gives false.
     */
    public boolean daysBetween(Date d1, Date d2){
        if(d2 == null || d1==null)
            return false;

        // Milliseconds divided by 86,400,000 and truncated: a start at 10:00 and an end at 09:00
        // the next day is 23 hours, giving 0 and so false, while 25 hours gives 1 and true.
        if((int)((d2.getTime() - d1.getTime())/(1000 * 60 * 60 * 24))<1){
            return false;
        }else{
            return true;
        }
    }

	/**
	 * Chooses the active selector when isFuture is true and the disabled drawable otherwise, for
	 * the four answer types; a null participation leaves the icon unchanged.
	 */
	private void setParticipationIcon(Participation participation, ImageView
			ivPartStatus, boolean isFuture) {

		if (participation != null) {
			if (participation.getPresentType() == Participation.PresentType.Y) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.yes_selector : R.drawable
						.ic_yes_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.N) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.no_selector : R.drawable
						.ic_no_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.dash) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.minus_selector : R.drawable
						.ic_minus_disabled));
			}else if (participation.getPresentType() == Participation.PresentType.NA) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.question_mark_selector : R.drawable
						.ic_que_disabled));
			}
		}
	}


	/**
	 * Yes, no and unanswered look active only when canRegisterOwnParticipants is 0 and isFuture is
	 * true, while the dash answer looks active only when it is 1 and isFuture is true. Example: a
	 * closed participation (0) with answer Y and the flag true gets the yes selector; the same
	 * with a dash gets the disabled minus.
	 */
	private void setParticipationIconV1(Participation participation, ImageView
					ivPartStatus, boolean isFuture, int canRegisterOwnParticipants) {

		if (participation != null) {
			if (participation.getPresentType() == Participation.PresentType.Y) {
				if(canRegisterOwnParticipants == 0 && isFuture)
					ivPartStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.yes_selector));
				else
					ivPartStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_yes_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.N) {
				if(canRegisterOwnParticipants == 0 && isFuture)
					ivPartStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.no_selector));
				else
					ivPartStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.dash) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture && canRegisterOwnParticipants == 1 ? R.drawable.minus_selector :
						R.drawable.ic_minus_disabled));
			}else if (participation.getPresentType() == Participation.PresentType.NA) {
				if(canRegisterOwnParticipants == 0 && isFuture)
					ivPartStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.question_mark_selector));
				else
					ivPartStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_que_disabled));
			}
		}
	}

	/**
	 * Handles only yes and no answers; participation must be non-null, and other answers leave the
	 * drawable unchanged.
	 */
	private void setParticipationAreYouComing(Participation participation, ImageView
			ivPartStatus, boolean isFuture) {

		if (participation.getPresentType() == Participation.PresentType.Y) {
			ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
					.yes_selector : R.drawable
					.ic_yes_disabled));
		} else if (participation.getPresentType() == Participation.PresentType.N) {
			ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
					.no_selector : R.drawable
					.ic_no_disabled));
		}
	}

	/**
	 * When registration is not allowed the icon is only hidden and its drawable left as it was;
	 * otherwise the same mapping as the three-argument version applies, and participation must be
	 * non-null.
	 */
	private void setParticipationIcon(Participation participation, ImageView
			ivPartStatus, boolean isFuture, boolean mCanRegister) {
		if (mCanRegister) {
			if (participation.getPresentType() == Participation.PresentType.Y) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.yes_selector : R.drawable
						.ic_yes_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.N) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.no_selector : R.drawable
						.ic_no_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.dash) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.minus_selector : R.drawable
						.ic_minus_disabled));
			} else if (participation.getPresentType() == Participation.PresentType.NA) {
				ivPartStatus.setImageDrawable(context.getResources().getDrawable(isFuture ? R.drawable
						.question_mark_selector : R.drawable
						.ic_que_disabled));
			}
		} else {
			ivPartStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the "new" badge when the id appears in the visited list and shows it otherwise.
	 * Visited ids are stored as strings, so the int is converted before the lookup.
	 */
	private void handleVisit(List<String> ids, int trainingSessionId, ImageView isNew) {
		// Also used for note and match ids, not only training sessions; ids must be non-null,
		// which loadVisitsHolder is responsible for.
		if (ids.contains(String.valueOf(trainingSessionId))) {
			isNew.setVisibility(View.GONE);
		} else {
			isNew.setVisibility(View.VISIBLE);
		}
	}

	private boolean mUserIsOwner(int mUserId) {
		// False when no user is logged in; otherwise compares the logged-in user's id with the
		// given id.
		return application.getUserSession().getLoginUser() != null && application.getUserSession()
				.getLoginUser().getId()
				== mUserId;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Stored index is compared with each row's position in getView to pick the yellow background.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns true when the logged-in user's id equals either argument; the login user must be
	 * non-null, as there is no check here.
	 */
	private boolean mUserIsOwner(int loginUserId, int activityCreatedBy) {

		if(application.getUserSession().getLoginUser().getId() == loginUserId)
			return true;

		return application.getUserSession().getLoginUser().getId() == activityCreatedBy;
	}

	//endregion
}
