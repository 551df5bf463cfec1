/*
 * Binds a list of team events (birthdays, pitch allocations, own and team training sessions,
 * matches, notes and own notes) to the rows of a list view. getView inflates or reuses a row,
 * reaches its widgets through a ViewHolder kept as the row's tag, and then branches on the
 * activity type to fill texts, icons and badges. A VisitsHolder carries the state shared by
 * setActivityList, setNotificationList, loadVisitsHolder and getView: the activity list, the
 * notification list and one list of visited ids per type. Pressing a row's participation icon
 * passes the event id, participation, type and position to the click listener given to the
 * constructor.
 */
package com.s2s.fm.adapter;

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
import com.s2s.fm.ui.ActionType;
import com.s2s.fm.ui.ActivitiesVisitManager;
import com.s2s.fm.ui.ActivityPaticipiationClickListener;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.MatchUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * getCount and getView both read the list kept in VisitsHolder. The ArrayAdapter superclass keeps
 * the list passed to its constructor, so its own methods, such as getItem, still see that list
 * after setActivityList replaces the one in VisitsHolder.
 */
public class NewActivitiesAdapter extends ArrayAdapter<S2SActivity> {
    /**
     * Holds the activity list, the notification list and the visited id lists. It is created in
     * the constructor before any of them is read.
     */
    private VisitsHolder visitsHolder;
    private final Activity context;
    private Handler reload = new Handler();
    /**
     * Set to the row's header date on every bind of a dated row, and emptied by
     * setNotificationList.
     */
    private String mDate = "";
    private S2SApplication application;
    private ActivitiesVisitManager activitiesVisitManager;
    /**
     * Per-row flags kept as fields. getView resets isNewEvent at the start of each bind.
     * hasComments is not reset there, but every branch that reaches the shared block at the end of
     * getView sets it first, so the info icon never reads a value left over from another row.
     */
    private boolean isNewEvent = false;
    private boolean hasComments = false;
    /**
     * When true, hidden comments also count toward the info icon. When false, only open comments
     * count.
     */
    private boolean hasCanSeeHiddenComments;
    /**
     * Package-private flag, set to true when the session's application access has the COACH role.
     * The training session and own note branches assign it, and the training click listener reads
     * it when a click happens.
     */
    boolean mCanSetPresenceTemp;
    /**
     * May be null. The note, own note and training click handlers test it before they call it.
     */
    private ActivityPaticipiationClickListener activityPaticipiationClickListener;

    /**
     * Loads the visited id lists straight away, so activitiesVisitManager must be non-null when
     * the adapter is built. The activity list goes into VisitsHolder as well as to the superclass.
     */
    public NewActivitiesAdapter(Activity context, List<S2SActivity> activityList,
                                ActivityPaticipiationClickListener activityPaticipiationClickListener,
                                ActivitiesVisitManager activitiesVisitManager, boolean hasCanSeeHiddenComments) {
        super(context, R.layout.activity_item, activityList);
        visitsHolder = new VisitsHolder();
        visitsHolder.mS2SActivityList = activityList;
        this.context = context;
        this.activityPaticipiationClickListener = activityPaticipiationClickListener;
        this.activitiesVisitManager = activitiesVisitManager;
        this.hasCanSeeHiddenComments = hasCanSeeHiddenComments;
        loadVisitsHolder();
    }

    /**
     * Reads the visited ids for matches, training sessions, own training sessions and notes from
     * the visit manager. notifyDataSetChanged then makes the list rebind its visible rows, so the
     * isNew badges follow the new lists. Call it again after a visit is recorded.
     */
    public void loadVisitsHolder() {
        visitsHolder.matchIds = activitiesVisitManager.getVisitedList(ActivityType.MATCH);
        visitsHolder.trainingSessionIds = activitiesVisitManager.getVisitedList(ActivityType.TRAINING_SESSION);
        visitsHolder.ownTrainingSessionIds = activitiesVisitManager.getVisitedList(ActivityType.OWN_TRAINING_SESSION);
        visitsHolder.noteIds = activitiesVisitManager.getVisitedList(ActivityType.NOTE);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the view. It empties mDate.
     * The list must not be null, because getView iterates it directly.
     */
    public void setNotificationList(List<NotificationsEntity> mNotificationList) {
        mDate = "";
        visitsHolder.mNotificationList = mNotificationList;
    }

    /**
     * Replaces the list that getView and getCount read, then redraws. A null list gives zero rows,
     * so getView is not called for it.
     */
    public void setActivityList(List<S2SActivity> S2SActivityList) {
        visitsHolder.mS2SActivityList = S2SActivityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. This also keeps getView from being asked for a row, since
        // it indexes the list without a check.
        return visitsHolder.mS2SActivityList == null ? 0 : visitsHolder.mS2SActivityList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. A new row is inflated once and gets a ViewHolder tag,
        // so findViewById runs only on first inflation.
        View rowView = view;
        final S2SActivity activity = visitsHolder.mS2SActivityList.get(position);
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null root the row is created without being attached. The ListView attaches
            // the returned view itself.
            rowView = inflater.inflate(R.layout.new_activity_item, null);
            ViewHolder viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        }

        // Every row created above carries a ViewHolder tag, so this cast holds for rows this
        // adapter built.
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Refreshed on each bind. mUserIsOwner reads this field, so it has to be set before the
        // note branches run.
        application = (S2SApplication) context.getApplication();

        // Defaults for the shared block at the end of getView. The event branches overwrite them.
        // Birthday and pitch rows keep these defaults but skip that block.
        int activityImgRes = -1;
        String firstTextValue = "";
        String secondTextValue = "";
        String thirdTextValue = "";
        isNewEvent = false;
        int notificationCount = 0;
        // Rows are recycled, so the birthday and pitch texts and the photo icon are hidden first,
        // and the status icon loses the listener of the event the row showed before. Only their
        // own cases set them again.
        holder.mBirthdayTv.setVisibility(View.GONE);
        holder.mFieldTv.setVisibility(View.GONE);
        holder.activityHasPhoto.setVisibility(View.GONE);
        holder.partStatus.setOnClickListener(null);
        // Each case casts the activity to a concrete class. An activity whose type does not match
        // its class would throw ClassCastException here. Types without a case fall through and
        // only get the resets above.
        switch (activity.getActivityType()) {
            case BIRTHDAY: {
                BirthdayActivity birthdayActivity = (BirthdayActivity) activity;

                Calendar currentDate = Calendar.getInstance(); // today's date
                int year = 0;

                // The age is the current calendar year minus the birth year. For example, a birth
                // year 30 years before the current one gives 30. If reading the birthday throws,
                // for instance because getBirthday returns null and setTime then throws, year
                // stays 0 and the row reads "0".
                try {
                    int cmonth = currentDate.get(Calendar.MONTH);
                    int cyear = currentDate.get(Calendar.YEAR);
                    int cday_of_month = currentDate.get(Calendar.DAY_OF_MONTH);

                    Calendar birthDay = new GregorianCalendar();
                    birthDay.setTime(birthdayActivity.getBirthday()); // the user's birth date
                    int Byear = birthDay.get(Calendar.YEAR);
                    year = cyear - Byear;
                    // here [year] contains the age of the user.
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.mBirthdayTv.setVisibility(View.VISIBLE);
                // Builds two lines: the greeting label followed by first and last name, then the
                // who_is_today string formatted with the age. That string resource must hold one
                // integer format specifier, or String.format throws.
                String birthday = context.getResources().getString(R.string.happy_birthday_to) + ": " + birthdayActivity.getFirstName() + " " + birthdayActivity.getLastName()
                        + "\n" + Html.fromHtml(String.format(context.getResources().getString(R.string.who_is_today), year));
                holder.mBirthdayTv.setText(birthday);
                // Birthday rows never show a month header. They also skip the shared block below,
                // so this hide is the only header update they get.
                holder.mDateHeader.setVisibility(View.GONE);

                break;
            }
            case PITCH: {
                PitchAllocation pitchAllocation = (PitchAllocation) activity;
                holder.mFieldTv.setVisibility(View.VISIBLE);
                // The message joins the pitch name, team name and start and end times. For
                // example, pitch "A", team "U12", times "10:00" and "11:00" give "A is allocated
                // to U12" and then "Time: 10:00 11:00" on the next line. Null parts appear as the
                // text "null".
                String msg = pitchAllocation.getPitchName() + " is allocated to " + pitchAllocation.getTeamName() + "\nTime: " + pitchAllocation.getStartTime() + " " + pitchAllocation.getEndTime();
                holder.mFieldTv.setText(msg);
                holder.mDateHeader.setVisibility(View.GONE);
                break;
            }
            case OWN_TRAINING_SESSION: {
                OwnTrainingSession trainingSession = (OwnTrainingSession) activity;
                // A raw date string. The shared block at the end of getView reformats it into the
                // month header text.
                holder.mHeaderDate = trainingSession.getDate();
                if (trainingSession.getmComingColor() != null)
                    isNewEvent = true;

                // Open comments always switch the info icon on. Hidden comments switch it on only
                // for users who may see them. Any other case clears the flag, so a recycled row
                // does not keep the previous row's value.
                if (trainingSession.hasOpenComments())
                    hasComments = true;
                else if (hasCanSeeHiddenComments && trainingSession.hasHiddenComments())
                    hasComments = true;
                else hasComments = false;

                if (trainingSession.getmComingColor() != null && trainingSession.getmComingColor().length() > 0) {
                    isNewEvent = true;
                }

                // The prompt shows when any notification id matches this session. It is hidden
                // first, so an empty notification list leaves it hidden. Own sessions have no
                // enclosures.
                holder.mAreYouComing.setVisibility(View.INVISIBLE);
                holder.isEnclosure.setVisibility(View.GONE);
                for (NotificationsEntity notif : visitsHolder.mNotificationList) {
                    if (trainingSession.getId() == notif.getmId()) {
                        holder.mAreYouComing.setVisibility(View.VISIBLE);
                        break;
                    }
                    holder.mAreYouComing.setVisibility(View.INVISIBLE);
                }
                // The counter text is set even when the badge is hidden. For example, a counter of
                // 3 shows "3", and 0 leaves the badge invisible while it still holds "0".
                holder.mNotification.setVisibility(trainingSession.getmCounter() > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.mNotification.setText("" + trainingSession.getmCounter());

                activityImgRes = R.drawable.ic_own_training;
                // Own sessions always show the disabled yes icon, which can't be pressed.
                holder.partStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_yes_disabled));
                holder.partStatus.setClickable(false);
                holder.partStatus.setVisibility(View.VISIBLE);

                // The guard checks getDateF but the value parsed is getDate. Any exception or null
                // result leaves the first line empty instead of ending the bind.
                try {
                    if (trainingSession.getDateF() != null) {
                        firstTextValue = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(trainingSession.getDate()));
                    }

                    if (firstTextValue == null) firstTextValue = "";
                } catch (Exception e) {
                    firstTextValue = "";
                }

                if (trainingSession.getEndTime() != null && trainingSession.getLocation() != null) {
                    trainingSession.getTimeF();
                    trainingSession.getEndTime();
                    trainingSession.getLocation();
                } else if (trainingSession.getEndTime() != null) {
                    trainingSession.getTimeF();
                }

                // Shows the comment icon from the session's own comment flag. This is separate
                // from the info icon, which follows hasComments.
                holder.mCommentIv.setVisibility(trainingSession.getIsComment() ? View.VISIBLE : View.GONE);
                // For example, a start of "18:00" and an end of "19:30" give "18:00 - 19:30". A
                // null part shows as "null", because string concatenation turns null into that
                // word.
                secondTextValue = trainingSession.getTimeF() + " - " + trainingSession.getEndTime();
                // Own sessions never show the new badge, so it is hidden on every bind to clear
                // what a recycled row showed.
                holder.isNew.setVisibility(View.GONE);

                break;
            }
            case TRAINING_SESSION: {
                TrainingSession trainingSession1 = (TrainingSession) activity;
                holder.mHeaderDate = trainingSession1.getDate();
                // Enclosure visibility is set in both directions because the row may be recycled
                // from one that showed the clip.
                if (trainingSession1.hasEnclosures()) {
                    holder.isEnclosure.setVisibility(View.VISIBLE);
                    holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
                } else {
                    holder.isEnclosure.setVisibility(View.GONE);
                }

                if (trainingSession1.getmComingColor() != null && trainingSession1.getmComingColor().length() > 0)
                    isNewEvent = true;

                if (trainingSession1.hasOpenComments())
                    hasComments = true;
                else if (hasCanSeeHiddenComments && trainingSession1.hasHiddenComments())
                    hasComments = true;
                else hasComments = false;

                // The prompt shows only when a notification id matches the session and its
                // participation is closed. When the prompt shows, the counter badge is not touched
                // on this bind.
                boolean mIsComingDisplayed = false;
                for (NotificationsEntity notif : visitsHolder.mNotificationList) {
                    if (trainingSession1.getId() == notif.getmId() && trainingSession1.getParticipation().getIs_closed()) {
                        holder.mAreYouComing.setVisibility(View.VISIBLE);
                        mIsComingDisplayed = true;
                        break;
                    }
                    holder.mAreYouComing.setVisibility(View.INVISIBLE);
                }
                if (!mIsComingDisplayed) {
                    holder.mNotification.setVisibility(trainingSession1.getmCounter() > 0 ? View.VISIBLE : View.INVISIBLE);
                    holder.mNotification.setText("" + trainingSession1.getmCounter());
                }

                activityImgRes = R.drawable.ic_training;
                // isPlayed decides both whether the participation icon can be enabled and whether
                // it is always visible.
                boolean isAvailable = trainingSession1.isPlayed();
                String startTime = trainingSession1.getWhenF();
                String startDate = trainingSession1.getDateF();
                String endTime = trainingSession1.getEndTime();
                // getDateF only serves as a presence check. The text comes from parsing getDate,
                // and a null result becomes an empty string.
                if (startDate != null) {
                    startDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(trainingSession1.getDate()));
                }
                if (startDate == null) {
                    startDate = "";
                }

                firstTextValue = startDate;
                // Reads as start - end, location. For example, "18:00 - 19:30, Main field".
                secondTextValue = trainingSession1.getTimeF() + " - " + endTime + ", " + trainingSession1.getLocation();
                // Uses the first team name, so getTeamNames must return an array with at least one
                // element. A null first entry becomes an empty third line.
                thirdTextValue = trainingSession1.getTeamNames()[0];
                if (thirdTextValue == null) thirdTextValue = "";


                holder.mCommentIv.setVisibility(trainingSession1.getIsComment() ? View.VISIBLE : View.GONE);

                int mEventId1 = trainingSession1.getId();
                final Participation mParticipation1 = trainingSession1.getParticipation();

                // Presence can be set by coaches. Without an access object the flag is left as it
                // is.
                if (application.getUserSession().getAppalicationAccess() != null) {
                    mCanSetPresenceTemp = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
                }

                // The icon is enabled when the session is played and either the user is a coach,
                // or participation is closed and the status is not dash. In every other case it
                // shows the disabled drawable and cannot be clicked.
                if ((mCanSetPresenceTemp && isAvailable) || (isAvailable && mParticipation1.getIs_closed() && mParticipation1.getPresentType() != Participation.PresentType.dash)) {
                    setParticipationIcon(mParticipation1, holder.partStatus, true);
                    holder.partStatus.setClickable(true);
                } else {
                    setParticipationIcon(mParticipation1, holder.partStatus, false);
                    holder.partStatus.setClickable(false);
                }

                // For played sessions the icon shows only once participation is closed, and stays
                // invisible until then. Unplayed sessions always show it, in its disabled form.
                if (isAvailable) {
                    holder.partStatus.setVisibility(trainingSession1.getParticipation().getIs_closed() ? View.VISIBLE : View.INVISIBLE);
                } else
                    holder.partStatus.setVisibility(View.VISIBLE);


                // Final copies let the anonymous listener below capture this row's values. The
                // listener replaces the one cleared at the start of getView.
                final TrainingSession mTrainingSession = trainingSession1;
                final boolean isNowAvailable = isAvailable;
                final int mItem1 = position;
                holder.partStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action type is read from the prompt's visibility at click time, not
                        // at bind time. A later bind of the same row changes what this listener
                        // reports.
                        ActionType mActionType = holder.mAreYouComing.getVisibility() == View.VISIBLE ? ActionType.ARE_YOU_COMING : ActionType.SET_PARTICIPIANTS;
                        // The listener is called only for played sessions, when the user is a
                        // coach, or when the user may register and the status is not dash.
                        if (activityPaticipiationClickListener != null &&
                                (mCanSetPresenceTemp && isNowAvailable)
                                || (isNowAvailable && mTrainingSession.isUserCanRegister() &&
                                mParticipation1.getPresentType() != Participation.PresentType.dash)) {
                            activityPaticipiationClickListener.onParticipiationClick(v, mEventId1, mParticipation1, ActivityType.TRAINING_SESSION, mActionType, mItem1);
                        }
                    }
                });


                // Only shown here. The hide at the start of getView covers rows that have no
                // photos.
                if (trainingSession1.getPhotosCount() != 0) {
                    holder.activityHasPhoto.setVisibility(View.VISIBLE);
                }

                // The new badge appears only for sessions with non-empty comments whose id is not
                // in the visited training session list.
                if (trainingSession1.getComments() != null && !trainingSession1.getComments().equals("")) {
                    handleVisit(visitsHolder.trainingSessionIds, trainingSession1.getId(), holder.isNew);
                } else {
                    holder.isNew.setVisibility(View.GONE);
                }

                // Set both ways, because recycled rows carry the previous row's state.
                if (trainingSession1.isHasLogbook()) {
                    holder.hasLogBookImgView.setVisibility(View.VISIBLE);
                } else {
                    holder.hasLogBookImgView.setVisibility(View.GONE);
                }

                break;
            }
            case MATCH: {
                Match m = (Match) activity;

                if (m.hasEnclosures()) {
                    holder.isEnclosure.setVisibility(View.VISIBLE);
                    holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
                } else {
                    holder.isEnclosure.setVisibility(View.GONE);
                }

                if (m.hasOpenComments())
                    hasComments = true;
                else if (hasCanSeeHiddenComments && m.hasHiddenComments())
                    hasComments = true;
                else hasComments = false;

                if (m.getmComingColor() != null && m.getmComingColor().length() > 0)
                    isNewEvent = true;
                // Matches take the header date from getDateF, while training sessions use getDate.
                holder.mHeaderDate = m.getDateF();
                boolean mIsNotificationDisplayed = false;
                for (NotificationsEntity notif : visitsHolder.mNotificationList) {
                    // The prompt needs a matching notification id and an access flag equal to 1.
                    // Otherwise each pass of the loop marks it invisible.
                    if (m.getId() == notif.getmId() && m.getAccess_event() == 1) {
                        holder.mAreYouComing.setVisibility(View.VISIBLE);
                        mIsNotificationDisplayed = true;
                        break;
                    } else
                        holder.mAreYouComing.setVisibility(View.INVISIBLE);
                }

                if (!mIsNotificationDisplayed) {
                    // The badge adds push and local counters. For example, 2 pushes and 1 counter
                    // give "3", and a total of 0 hides it.
                    notificationCount = m.getmPushCount() + m.getmCounter();
                    holder.mNotification.setVisibility(notificationCount > 0 ? View.VISIBLE : View.INVISIBLE);
                    holder.mNotification.setText("" + notificationCount);
                }

                activityImgRes = R.drawable.ic_match;
                boolean isMatchAvailable = m.isPlayed();
                String matchStartDate = m.getDateF();

                // A null date string gives an empty first line. Otherwise it is parsed and
                // reformatted through DateUtils.
                if (matchStartDate != null) {
                    matchStartDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(m.getDateF()));
                } else {
                    matchStartDate = "";
                }

                firstTextValue = matchStartDate;
                holder.mCommentIv.setVisibility(m.getIsComment() ? View.VISIBLE : View.GONE);

                // When MatchUtils.checkScore accepts the match, the second line shows the teams
                // and the third line the score. Away and neutral games list the opponent first.
                // For example, own team "Reds" away to "Blues" gives "Blues - Reds".
                if (MatchUtils.checkScore(m)) {
                    firstTextValue = String.format("%s", matchStartDate);
                    if (m.getOpponent() != null && m.getOpponent().length() > 0) {
                        if (m.getGround() == GroundType.AWAY || m.getGround() == GroundType.NEUTRAL) {
                            secondTextValue = m.getOpponent() + " - " + m.getOwnTeam();
                        } else {
                            secondTextValue = m.getOwnTeam() + " - " + m.getOpponent();
                        }
                    } else {
                        secondTextValue = m.getOwnTeam();
                    }

                    // The score follows the same order as the team names, and the result is judged
                    // from the own team's side. For example, own 2 and opponent 1 away gives "1 -
                    // 2" followed by the win string.
                    if (m.getScoreOpponent() != null && m.getScoreOwn() != null) {
                        if (m.getGround() == GroundType.AWAY || m.getGround() == GroundType.NEUTRAL)
                            thirdTextValue = String.format("%s - %s", m.getScoreOpponent() != null ? m.getScoreOpponent() : "", m.getScoreOwn() != null ? m.getScoreOwn() : "");
                        else
                            thirdTextValue = String.format("%s - %s", m.getScoreOwn() != null ? m.getScoreOwn() : "", m.getScoreOpponent() != null ? m.getScoreOpponent() : "");

                        if (m.getScoreOwn() > m.getScoreOpponent()) {
                            thirdTextValue += " (" + context.getResources().getString(R.string.win) + ")";
                        } else if (m.getScoreOwn() < m.getScoreOpponent()) {
                            thirdTextValue += " (" + context.getResources().getString(R.string.loss) + ")";
                        } else if (m.getScoreOwn() == m.getScoreOpponent()) {
                            thirdTextValue += " (" + context.getResources().getString(R.string.draw) + ")";
                        }

                    } else if (m.getScoreOpponent() != null && !m.isPlayed()) {
                        thirdTextValue = "" + (m.getScoreOpponent() != null ? m.getScoreOpponent() : "");
                    } else if (!m.isPlayed()) {
                        thirdTextValue = "" + (m.getScoreOwn() != null ? m.getScoreOwn() : "");
                    } else {
                        thirdTextValue = "";
                    }

                    // Reads the stored match state for this id. An unplayed match whose state is
                    // not in progress gets ended stored through MatchUtils.
                    MatchState state = MatchUtils.gatMatchState(context, m.getId());
                    if (!m.isPlayed() && !MatchUtils.isMatchInProgress(state)) {
                        MatchUtils.setMatchStateToEnded(context, m.getId());
                    }

                } else if (isMatchAvailable) {
                    secondTextValue = String.format("%s - %s, %s", m.getTimeF(), m.getEndTime(), m.getLocation());

                    if (m.getOpponent() != null && m.getOpponent().length() > 0) {
                        if (m.getGround() != GroundType.AWAY && m.getGround() != GroundType.NEUTRAL) {
                            thirdTextValue = String.format("%s - %s", (m.getOwnTeam() != null && m.getOwnTeam().length() > 0) ? m.getOwnTeam() : "", m.getOpponent());
                        } else {
                            thirdTextValue = String.format("%s - %s", (m.getOpponent() != null && m.getOpponent().length() > 0) ? m.getOpponent() : "", m.getOwnTeam());
                        }
                    } else {
                        thirdTextValue = String.format("%s", m.getOwnTeam());
                    }

                } else {
                    if (m.getOpponent() != null && m.getOpponent().length() > 0) {
                        if (m.getGround() == GroundType.AWAY || m.getGround() == GroundType.NEUTRAL) {
                            secondTextValue = String.format("%s - %s", m.getOpponent(), m.getOwnTeam());
                        } else {
                            secondTextValue = String.format("%s - %s", m.getOwnTeam(), m.getOpponent());
                        }
                    } else {
                        secondTextValue = String.format("%s", m.getOwnTeam());
                    }

                    if (m.getScoreOpponent() != null && m.getScoreOwn() != null) {
                        if (m.getGround() == GroundType.AWAY || m.getGround() == GroundType.NEUTRAL) {
                            thirdTextValue = String.format("%s - %s", m.getScoreOpponent() != null ? m.getScoreOpponent() : "", m.getScoreOwn() != null ? m.getScoreOwn() : "");
                        } else {
                            thirdTextValue = String.format("%s - %s", m.getScoreOwn() != null ? m.getScoreOwn() : "", m.getScoreOpponent() != null ? m.getScoreOpponent() : "");
                        }

                        if (m.getScoreOwn() > m.getScoreOpponent()) {
                            if (m.getGround() == GroundType.AWAY || m.getGround() == GroundType.NEUTRAL) {
                                thirdTextValue += " (Win)";
                            } else {
                                thirdTextValue += " (Win)";
                            }
                        } else if (m.getScoreOwn() < m.getScoreOpponent()) {
                            if (m.getGround() == GroundType.AWAY || m.getGround() == GroundType.NEUTRAL) {
                                thirdTextValue += " (Loss)";
                            } else {
                                thirdTextValue += " (Loss)";
                            }
                        } else if (m.getScoreOwn() == m.getScoreOpponent()) {
                            thirdTextValue += " (Draw)";
                        }
                    } else if (m.getScoreOpponent() != null) {
                        thirdTextValue = "" + (m.getScoreOpponent() != null ? m.getScoreOpponent() : "");
                    } else {
                        thirdTextValue = "" + (m.getScoreOwn() != null ? m.getScoreOwn() : "");
                    }
                }

                int mEventId = m.getId();
                Participation mParticipation = m.getParticipation();
                // True only when an access object exists and its role is COACH. Unlike the
                // training branch, this is a local value computed fresh for each match.
                boolean mCanSetPresence = application.getUserSession().getAppalicationAccess() != null && application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;

                // Same enabling rule as for training sessions: played, and either coach, or closed
                // participation with a status that is not dash. This branch does not change
                // clickability. Whether a press does anything is decided by the listener below.
                if ((mCanSetPresence && isMatchAvailable) || (isMatchAvailable && mParticipation.getIs_closed() &&
                        mParticipation.getPresentType() != Participation.PresentType.dash)) {
                    setParticipationIcon(mParticipation, holder.partStatus, true);
                } else {
                    setParticipationIcon(mParticipation, holder.partStatus, false);
                }

                if (isMatchAvailable) {
                    holder.partStatus.setVisibility(m.getParticipation().getIs_closed() ? View.VISIBLE : View.INVISIBLE);
                } else
                    holder.partStatus.setVisibility(View.VISIBLE);

                final Match mMatch = m;
                final int mItem = position;
                final boolean isAvailable = isMatchAvailable;
                final boolean canSetPresence = mCanSetPresence;
                // The listener is attached only for played matches. Unplayed matches keep the null
                // listener set at the start of getView, so pressing their icon does nothing.
                if (isMatchAvailable) {
                    holder.partStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionType mActionType = holder.mAreYouComing.getVisibility() == View.VISIBLE ? ActionType.ARE_YOU_COMING : ActionType.SET_PARTICIPIANTS;
                            // Same rule as the icon: played, and either coach, or the user may
                            // register and the status is not dash.
                            if ((canSetPresence && isAvailable)
                                    || (isAvailable && mMatch.isUserCanRegister() &&
                                    mParticipation.getPresentType() != Participation.PresentType.dash)) {
                                activityPaticipiationClickListener.onParticipiationClick(v, mEventId, mParticipation, ActivityType.MATCH, mActionType, mItem);
                            }
                        }
                    });
                }

                if (m.getPhotosCount() != 0) {
                    holder.activityHasPhoto.setVisibility(View.VISIBLE);
                }

                // The new badge needs comments before or after the match, and no prompt on the
                // row. Otherwise it is hidden.
                if (((m.getCommentsAfter() != null && !m.getCommentsAfter().equals(""))
                        || (m.getCommentsBefore() != null && !m.getCommentsBefore().equals(""))) && !mIsNotificationDisplayed) {
                    handleVisit(visitsHolder.matchIds, m.getId(), holder.isNew);
                } else {
                    holder.isNew.setVisibility(View.GONE);
                }

                if (m.isHasLogbook()) {
                    holder.hasLogBookImgView.setVisibility(View.VISIBLE);
                } else {
                    holder.hasLogBookImgView.setVisibility(View.GONE);
                }

                break;
            }

            case NOTE: {
                Note n = (Note) activity;

                holder.isEnclosure.setVisibility(View.GONE);

                if (n.getmComingColor() != null)
                    isNewEvent = true;

                holder.mHeaderDate = n.getStartStringDate();

                if (n.hasEnclosures()) {
                    holder.isEnclosure.setVisibility(View.VISIBLE);
                    holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
                } else {
                    holder.isEnclosure.setVisibility(View.GONE);
                }

                if (n.hasOpenComments())
                    hasComments = true;
                else if (hasCanSeeHiddenComments && n.hasHiddenComments())
                    hasComments = true;
                else hasComments = false;

                if (n.getmComingColor() != null && n.getmComingColor().length() > 0) {
                    isNewEvent = true;
                }

                boolean mRequestResponded = false;

                // Notes hide the prompt with GONE rather than INVISIBLE, so a hidden prompt takes
                // no space in note rows.
                for (NotificationsEntity notif : visitsHolder.mNotificationList) {
                    if (n.getId() == notif.getmId() && n.getAccess_event() == 1) {
                        mRequestResponded = true;
                        holder.mAreYouComing.setVisibility(View.VISIBLE);
                        break;
                    } else
                        holder.mAreYouComing.setVisibility(View.GONE);
                }

                if (!mRequestResponded) {
                    holder.mNotification.setVisibility(n.getmCounter() > 0 ? View.VISIBLE : View.INVISIBLE);
                    holder.mNotification.setText("" + n.getmCounter());
                }

                activityImgRes = R.drawable.ic_note;
                holder.mCommentIv.setVisibility(n.getIsComment() ? View.VISIBLE : View.GONE);
                // For notes, availability comes from getIsPlayed.
                boolean isNoteAvailable = n.getIsPlayed();

                // The note counts as multi-day only when an end date exists and lies at least one
                // whole day after the start. A null start date gives false.
                boolean isDaysBetween = false;
                if (n.getEndDate() != null && n.getEndDate().toString().length() > 0) {
                    isDaysBetween = daysBetween(n.getStartDate(), n.getEndDate());
                }

                if (n.getPhotosCount() != 0) {
                    holder.activityHasPhoto.setVisibility(View.VISIBLE);
                }
                firstTextValue = n.getWhenF();

                // Multi-day notes show "start - end" dates on the first line. Both dates go
                // through toDayDateFormat: the start after parsing its string, the end straight
                // from the Date.
                if (isDaysBetween) {
                    String noteStartDate = n.getStartStringDate();
                    if (noteStartDate != null) {
                        noteStartDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(n.getStartStringDate()));
                    }

                    if (noteStartDate == null) noteStartDate = "";

                    String noteEndDate = DateUtils.toDayDateFormat(n.getEndDate());
                    noteStartDate = noteStartDate + " - " + noteEndDate;
                    firstTextValue = noteStartDate;
                    secondTextValue = n.getTimeF() + " - " + n.getEndTime() + ", " + n.getLocation();
                } else if (n.getEndTime() != null && n.getEndTime().length() > 0 && !isDaysBetween) {
                    String startDate = n.getStartStringDate();
                    if (startDate != null) {
                        startDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(n.getStartStringDate()));
                    }

                    if (startDate == null) startDate = "";

                    firstTextValue = startDate;
                    secondTextValue = n.getTimeF() + " - " + n.getEndTime() + ", " + n.getLocation();
                } else if (!isDaysBetween) {
                    String startDate = n.getStartStringDate();
                    if (startDate != null) {
                        startDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(n.getStartStringDate()));
                    }

                    if (startDate == null) startDate = "";

                    firstTextValue = startDate;

                    // Without an end time, an empty time string leaves only the location.
                    // Otherwise the line reads "time, location".
                    if (n.getTimeF() != null && n.getTimeF().length() <= 0) secondTextValue = n.getLocation();
                    else secondTextValue = n.getTimeF() + ", " + n.getLocation();
                }

                // The title goes on the third line. A null title keeps the empty default.
                if (n.getTitle() != null) thirdTextValue = n.getTitle();

                holder.isNew.setVisibility(View.GONE);
                // The badge is hidden first, and handleVisit then shows it unless the note id is
                // in the visited note list.
                handleVisit(visitsHolder.noteIds, n.getId(), holder.isNew);

                int mEventId2 = n.getId();
                final Participation mParticipation2 = n.getParticipation();
                // True when the logged-in user created or owns the note.
                final boolean mCanSetPresence2 = mUserIsOwner(n.getCreaterId(), n.getUserId());

                // When registration is 1, the user is not an owner and the note is played, the
                // icon is enabled unless the status is dash. In every other case it is enabled
                // only for an owner on a played note with registration 1 or 2. For example,
                // registration 2 for a non-owner gives the disabled icon.
                if ((n.getCanRegister() == 1 && !mCanSetPresence2 && isNoteAvailable ?
                        mParticipation2.getPresentType() != Participation.PresentType.dash :
                        (mCanSetPresence2 && isNoteAvailable) &&
                                (n.getCanRegister() == 1 || n.getCanRegister() == 2))) {
                    setParticipationIcon(mParticipation2, holder.partStatus, true);
                } else {
                    setParticipationIcon(mParticipation2, holder.partStatus, false);
                }

                holder.partStatus.setVisibility(View.VISIBLE);

                final int mItem2 = position;
                final boolean isAvailable1 = isNoteAvailable;
                holder.partStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionType mActionType = holder.mAreYouComing.getVisibility() == View.VISIBLE ? ActionType.ARE_YOU_COMING : ActionType.SET_PARTICIPIANTS;
                        // Uses the same rule as the icon above, so a press reaches the listener
                        // only when the icon was drawn enabled.
                        if (activityPaticipiationClickListener != null && ((n.getCanRegister() == 1 && !mCanSetPresence2 &&
                                isAvailable1 && mParticipation2.getPresentType() != Participation.PresentType.dash)
                                || (mCanSetPresence2 && isAvailable1 && (n.getCanRegister() == 1 || n.getCanRegister() == 2)))) {
                            activityPaticipiationClickListener.onParticipiationClick(v, mEventId2, mParticipation2, ActivityType.NOTE, mActionType, mItem2);
                        }
                    }
                });

                break;
            }

            case OWN_NOTE: {
                Note n1 = (Note) activity;
                holder.isEnclosure.setVisibility(View.GONE);

                if (n1.getmComingColor() != null)//Yellow color code for new events
                    isNewEvent = true;

                // Own notes take both the header and the start dates from getStart_date_w_f.
                holder.mHeaderDate = n1.getStart_date_w_f();

                if (n1.hasEnclosures()) {
                    holder.isEnclosure.setVisibility(View.VISIBLE);
                    holder.isEnclosure.setBackgroundResource(R.drawable.ic_white_enclosure_bg);
                } else {
                    holder.isEnclosure.setVisibility(View.GONE);
                }

                if (n1.hasOpenComments())
                    hasComments = true;
                else if (hasCanSeeHiddenComments && n1.hasHiddenComments())
                    hasComments = true;
                else hasComments = false;

                if (n1.getmComingColor() != null && n1.getmComingColor().length() > 0) {
                    isNewEvent = true;
                }

                boolean mUserRespondedPushes = false;

                for (NotificationsEntity notif : visitsHolder.mNotificationList) {
                    if (n1.getId() == notif.getmId() && n1.getAccess_event() == 1) {
                        mUserRespondedPushes = true;
                        holder.mAreYouComing.setVisibility(View.VISIBLE);
                        break;
                    } else
                        holder.mAreYouComing.setVisibility(View.GONE);
                }

                if (!mUserRespondedPushes) {
                    holder.mNotification.setVisibility(n1.getmCounter() > 0 ? View.VISIBLE : View.INVISIBLE);
                    holder.mNotification.setText("" + n1.getmCounter());
                }

                activityImgRes = R.drawable.ic_note;
                holder.mCommentIv.setVisibility(n1.getIsComment() ? View.VISIBLE : View.GONE);
                boolean isNote1Available = n1.getIsPlayed();

                boolean isDaysBetween1 = false;
                if (n1.getEndDate() != null && n1.getEndDate().toString().length() > 0) {
                    isDaysBetween1 = daysBetween(n1.getStartDate(), n1.getEndDate());
                }

                if (n1.getPhotosCount() != 0) {
                    holder.activityHasPhoto.setVisibility(View.VISIBLE);
                }

                firstTextValue = n1.getWhenF();

                if (isDaysBetween1) {
                    String noteStartDate = n1.getStartStringDate();
                    if (noteStartDate != null) {
                        noteStartDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(n1.getStart_date_w_f()));
                    }

                    if (noteStartDate == null) noteStartDate = "";

                    String noteEndDate = DateUtils.toDayDateFormat(n1.getEndDate());
                    noteStartDate = noteStartDate + " - " + noteEndDate;
                    firstTextValue = noteStartDate;
                    secondTextValue = n1.getTimeF() + " - " + n1.getEndTime() + ", " + n1.getLocation();
                } else if (n1.getEndTime() != null && n1.getEndTime().length() > 0 && !isDaysBetween1) {
                    String startDate = n1.getStart_date_w_f();
                    if (startDate != null) {
                        startDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(n1.getStart_date_w_f()));
                    }

                    if (startDate == null) startDate = "";

                    firstTextValue = startDate;
                    secondTextValue = n1.getTimeF() + " - " + n1.getEndTime() + ", " + n1.getLocation();
                } else if (!isDaysBetween1) {
                    String startDate = n1.getStart_date_w_f();
                    if (startDate != null) {
                        startDate = DateUtils.toDayDateFormat(DateUtils.parseDateFromYYYYMMYYYY(n1.getStart_date_w_f()));
                    }

                    if (startDate == null) startDate = "";

                    firstTextValue = startDate;

                    if (n1.getTimeF() != null && n1.getTimeF().length() <= 0) secondTextValue = n1.getLocation();
                    else secondTextValue = n1.getTimeF() + ", " + n1.getLocation();
                }

                if (n1.getTitle() != null) thirdTextValue = n1.getTitle();

                holder.isNew.setVisibility(View.GONE);
                handleVisit(visitsHolder.noteIds, n1.getId(), holder.isNew);

                int mEventId1 = n1.getId();
                final Participation mParticipation1 = n1.getParticipation();
                // Creator or owner of the note, as for plain notes.
                boolean is_president = mUserIsOwner(n1.getCreaterId(), n1.getUserId());

                if (application.getUserSession().getAppalicationAccess() != null) {
                    mCanSetPresenceTemp = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
                }

                // The icon uses the same coach or closed-participation rule as training sessions
                // and matches, not the ownership rule.
                if ((mCanSetPresenceTemp && isNote1Available) || (isNote1Available && mParticipation1.getIs_closed() &&
                        mParticipation1.getPresentType() != Participation.PresentType.dash)) {
                    setParticipationIcon(mParticipation1, holder.partStatus, true);
                    holder.partStatus.setClickable(true);
                } else {
                    setParticipationIcon(mParticipation1, holder.partStatus, false);
                    holder.partStatus.setClickable(false);
                }

                holder.partStatus.setVisibility(View.VISIBLE);

                final Note mMatch2 = n1;
                final int mItem1 = position;
                final boolean isAvailable2 = isNote1Available;
                final boolean is_president1 = is_president;
                holder.partStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionType mActionType = holder.mAreYouComing.getVisibility() == View.VISIBLE ? ActionType.ARE_YOU_COMING : ActionType.SET_PARTICIPIANTS;
                        // Clicks need closed participation in both cases. A non-owner also needs a
                        // played note and a status that is not dash, while an owner needs only a
                        // played note. The event is reported with the NOTE type.
                        if (activityPaticipiationClickListener != null && ((mMatch2.getParticipation().getIs_closed() && !is_president1 &&
                                isAvailable2 && mParticipation1.getPresentType() != Participation.PresentType.dash)
                                || (is_president1 && isAvailable2 && mMatch2.getParticipation().getIs_closed()))) {
                            activityPaticipiationClickListener.onParticipiationClick(v, mEventId1, mParticipation1, ActivityType.NOTE, mActionType, mItem1);
                        }
                    }
                });

                break;
            }
        }

        // The shared block runs for the five dated types. Birthday and pitch rows skip it, so they
        // set only their own text views above.
        if (activity.getActivityType() == ActivityType.NOTE || activity.getActivityType() == ActivityType.OWN_NOTE ||
                activity.getActivityType() == ActivityType.OWN_TRAINING_SESSION ||
                activity.getActivityType() == ActivityType.TRAINING_SESSION ||
                activity.getActivityType() == ActivityType.MATCH) {
            try {
                // The date is parsed and reformatted as a month header string. Any failure leaves
                // the raw string in place.
                if (holder.mHeaderDate != null)
                    holder.mHeaderDate = DateUtils.toMMYYYYFormat(DateUtils.parseMMYYYY(holder.mHeaderDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The month header is shown only on rows the data marks as header rows, so it does not
            // depend on the order in which rows are bound.
            if (activity.getHeader()) {
                // mDate takes the header date in both branches. Only visibility and text depend on
                // the header flag.
                mDate = holder.mHeaderDate;
                holder.mDateHeader.setVisibility(View.VISIBLE);
                holder.mHeaderTv.setText(holder.mHeaderDate);
            } else {
                mDate = holder.mHeaderDate;
                holder.mDateHeader.setVisibility(View.GONE);
            }

            // Rows flagged by a coming color get the yellow background. Every other row is reset
            // to white, because it may be recycled from a yellow one.
            holder.mBGRl.setBackgroundColor(isNewEvent ? context.getResources().getColor(R.color.yellow_color) : context.getResources().getColor(R.color.white));
            holder.mInfoIv.setVisibility(hasComments ? View.VISIBLE : View.GONE);

            // Each branch sets its own type icon. The -1 default never reaches this line, since
            // the branches that leave it skip the block.
            holder.activityImg.setBackgroundResource(activityImgRes);

            holder.firstLine.setText(firstTextValue);
            holder.secondLine.setText(secondTextValue);
            holder.thirdLine.setText(thirdTextValue);
        }

        return rowView;
    }

    private boolean isFutureItem(Date activityDate) {
        Date currentDate = new Date();

        return currentDate.before(activityDate);
    }

    //whether the end date lies at least one full day after the start date
    public boolean daysBetween(Date startDate, Date endDate) {
        // A null date on either side returns false. A negative difference, where the end lies
        // before the start, also gives false.
        if (endDate != null) {
            if (startDate != null) {
                long difference = endDate.getTime() - startDate.getTime();
                // The 86,400,000 ms day divisor fits in an int, and the division truncates. For
                // example, 36 hours is 129,600,000 ms, which gives 1 and so true, while 23 hours
                // gives 0 and so false.
                int days = (int) (difference / (1000 * 60 * 60 * 24));
                if (days >= 1) return true;
                return false;
            }
        }

        return false;
    }

    /**
     * Maps each present type to a pressable selector when enabled, or to a disabled drawable
     * otherwise. A type outside these four leaves the current image in place. Clickability is not
     * changed here.
     */
    private void setParticipationIcon(Participation mParticipation, ImageView ivPartStatus, boolean isAvailable) {
        if (mParticipation.getPresentType() == Participation.PresentType.Y) {
            ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.yes_selector : R.drawable.ic_yes_disabled));
        } else if (mParticipation.getPresentType() == Participation.PresentType.N) {
            ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.no_selector : R.drawable.ic_no_disabled));
        } else if (mParticipation.getPresentType() == Participation.PresentType.dash) {
            ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.minus_selector : R.drawable.ic_minus_disabled));
        } else if (mParticipation.getPresentType() == Participation.PresentType.NA) {
            ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
        }
    }

    //to display Participant status information for attending event by 'Yes' 'No'
    private void setParticipationAreYouComing(Participation mParticipation, ImageView ivPartStatus, boolean isAvailable) {
        if (mParticipation.getPresentType() == Participation.PresentType.Y) {
            ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.yes_selector : R.drawable.ic_yes_disabled));
        } else if (mParticipation.getPresentType() == Participation.PresentType.N) {
            ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.no_selector : R.drawable.ic_no_disabled));
        }
    }

    //to display Participant status information for attending event
    private void setParticipationIcon(Participation mParticipation, ImageView ivPartStatus, boolean isAvailable, boolean mCanRegister) {

        if (mCanRegister) {
            if (mParticipation.getPresentType() == Participation.PresentType.Y) {
                ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.yes_selector : R.drawable.ic_yes_disabled));
            } else if (mParticipation.getPresentType() == Participation.PresentType.N) {
                ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.no_selector : R.drawable.ic_no_disabled));
            } else if (mParticipation.getPresentType() == Participation.PresentType.dash) {
                ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.minus_selector : R.drawable.ic_minus_disabled));
            } else if (mParticipation.getPresentType() == Participation.PresentType.NA) {
                ivPartStatus.setImageDrawable(context.getResources().getDrawable(isAvailable ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
            }
        } else {
            ivPartStatus.setVisibility(View.INVISIBLE);
        }
    }

    //to hide the New item indicator when the event was already visited
    private void handleVisit(List<String> visitsIds, int id, ImageView imageView) {
        // Visited ids are stored as strings, so the int id is converted first. For example, id 42
        // matches the entry "42". The badge is hidden when the id is found and shown otherwise.
        if (visitsIds.contains(String.valueOf(id)))
            imageView.setVisibility(View.GONE);
        else
            imageView.setVisibility(View.VISIBLE);
    }


    /**
     * Caches the row's widget lookups so they run once per inflated row. mHeaderDate is per-bind
     * data, and every dated branch overwrites it before the shared block reads it.
     */
    private static class ViewHolder {
        private ImageView activityImg;
        private TextView firstLine;
        private TextView secondLine;
        private ImageView partStatus;
        private TextView mNotification;
        private LinearLayout mAreYouComing;
        private TextView thirdLine;
        private RelativeLayout mDateHeader;
        private TextView mHeaderTv;
        private RelativeLayout mBGRl;
        private ImageView activityHasPhoto;
        private ImageView mCommentIv;
        private ImageView mInfoIv;
        private ImageView isNew, hasLogBookImgView;
        private TextView mBirthdayTv;
        private String mHeaderDate;
        private TextView mFieldTv;
        private ImageView isEnclosure;

        /**
         * Every id must exist in new_activity_item. A missing one leaves its field null, and the
         * first bind that touches it throws.
         */
        private ViewHolder(View v) {
            activityImg = (ImageView) v.findViewById(R.id.activityImg);
            firstLine = (TextView) v.findViewById(R.id.firstLine);
            secondLine = (TextView) v.findViewById(R.id.secondLine);
            partStatus = (ImageView) v.findViewById(R.id.partStatus);
            mNotification = (TextView) v.findViewById(R.id.notification_count_iv);
            mAreYouComing = (LinearLayout) v.findViewById(R.id.are_you_coming);
            thirdLine = (TextView) v.findViewById(R.id.thirdLine);
            mDateHeader = (RelativeLayout) v.findViewById(R.id.date_header);
            mHeaderTv = (TextView) v.findViewById(R.id.header_date);
            mBGRl = (RelativeLayout) v.findViewById(R.id.main_rl);
            activityHasPhoto = (ImageView) v.findViewById(R.id.activityHasPhoto);
            mCommentIv = (ImageView) v.findViewById(R.id.activityhasComment);
            mInfoIv = (ImageView) v.findViewById(R.id.activityhasInfo);
            isNew = (ImageView) v.findViewById(R.id.isNew);
            hasLogBookImgView = (ImageView) v.findViewById(R.id.activityHasLogBook);
            mBirthdayTv = (TextView) v.findViewById(R.id.birth_tv);
            mFieldTv = (TextView) v.findViewById(R.id.pitch_tv);
            isEnclosure = (ImageView) v.findViewById(R.id.activityHasEnclosure);
        }

    }

    /**
     * Compares the logged-in user's id with the creator id, then with the owner id. It reads
     * getLoginUser without a null check, so a logged-in user must exist whenever a note row is
     * bound.
     */
    private boolean mUserIsOwner(int mCreaterId, int mOwnerId) {
        if (application.getUserSession().getLoginUser().getId() == mCreaterId)
            return true;
        else
            return application.getUserSession().getLoginUser().getId() == mOwnerId;
    }

    private boolean mUserIsOwner(int mOwnerId) {
        return application.getUserSession().getLoginUser() != null && application.getUserSession().getLoginUser().getId() == mOwnerId;
    }

    /**
     * State shared by getView and the setters. The notification and activity lists start empty, so
     * the notification loops in getView can run before setNotificationList is called. The visited
     * lists stay null until loadVisitsHolder fills them, which the constructor does.
     */
    private static class VisitsHolder {
        private List<String> matchIds;
        private List<String> noteIds;
        private List<String> trainingSessionIds;
        private List<String> ownTrainingSessionIds;
        List<NotificationsEntity> mNotificationList = new ArrayList<>();
        List<S2SActivity> mS2SActivityList = new ArrayList<>();
    }

}
