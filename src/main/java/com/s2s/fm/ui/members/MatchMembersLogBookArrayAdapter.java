/*
 * Renders one row per member in a match list: a name line with an optional uniform number and
 * guest tag, a description line that depends on the member's participation and the match state,
 * the profile photo, and a logbook icon. getView reuses the base class ViewHolder and then calls
 * buildTitle, the static applyDescription, the inherited loadProfileImage and handleLogbook, in
 * that order. Several flags are static fields. The constructor and setters write them and the
 * static helpers read them, so the last write applies to every instance. Only
 * showPlayerLogBookNotification redraws the list itself.
 */
package com.s2s.fm.ui.members;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TimerManager;
import com.s2s.fm.entity.AbsenceReason;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.InProgressPlayer;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Participation.PresentType;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.listner.MemberClickListener;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import java.util.HashMap;
import java.util.List;

public class MatchMembersLogBookArrayAdapter extends MembersArrayAdapter {
	/**
	 * Static, so every instance shares it. applyDescription reads it to decide whether absence
	 * reasons and the not-specified text are shown.
	 */
	private static boolean mUserCanSeePlayersStatus;
	private static boolean mShowMemberUniformNumber;
	boolean mIsFuture;
	boolean isPlayedTimeVisible;


	boolean mIsnotFuture;

	/**
	 * Static flags written by isHideLineup, isCoachMember and setmPlayerCanSeeTime and read only
	 * inside applyDescription.
	 */
	private static boolean mHideLineup, mIsCoachList, mPlayerCanSeeTime;

	/**
	 * Static even though the constructor assigns it through this. It picks the coach or player
	 * branch of applyDescription for all instances.
	 */
	private static boolean isCoach;

	private EntryAccess entryAccess;
	private boolean showMemberMatchDesc;
	private Context context;
	private String[] playerPositions;
	/**
	 * -1 means no match is set. In that case applyDescription skips the saved-player and timer
	 * lookup.
	 */
	private int matchId = -1;

	private boolean showPlayerLogBookNotification = false;

	private MemberClickListener memberClickListener;

	private ActivityType mActivityType;
	final boolean isSortByFirstName;

	private Role userAccess;

	/**
	 * The application context must be an S2SApplication with a user session, because the role
	 * lookup at the end casts and dereferences it.
	 */
	public MatchMembersLogBookArrayAdapter(Activity context, int textViewResourceId, List<User> users,
			boolean mIsFuture, boolean mCanSeePlayerStatus, boolean isCoach, boolean mShowMemberUniform,
			final ActivityType activityType, final MemberClickListener memberClickListener,
			boolean isSortByFirstName, boolean isPlayedTimeVisible) {
		super(context, textViewResourceId, users);
		// both flags hold the inverse of the passed future flag
		this.mIsFuture = mIsFuture ? false : true;
		this.isSortByFirstName = isSortByFirstName;
		mIsnotFuture = mIsFuture ? false : true;
		this.isPlayedTimeVisible = isPlayedTimeVisible;
		mUserCanSeePlayersStatus = mCanSeePlayerStatus;
		this.context = context;
		this.isCoach = isCoach;
		this.memberClickListener = memberClickListener;
		this.mShowMemberUniformNumber = mShowMemberUniform;
		mActivityType = activityType;
		// Indexed by a member's member number in applyDescription. Only non-zero numbers are used
		// as indexes, and they must stay within the array.
		this.playerPositions = (context).getResources().getStringArray(R.array.player_positions_v1);
		userAccess = ((S2SApplication) context.getApplicationContext()).getUserSession().getAppalicationAccess()
				.getRole();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final User member = mMembersList.get(position);
		MembersArrayAdapter.ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourseId, parent, false);
			// The listeners capture this holder and read holder.position when clicked. Because
			// getView rewrites position on every bind, a click on a recycled row reports the
			// member shown now, not the one shown at inflation.
			final MembersArrayAdapter.ViewHolder holder = new MembersArrayAdapter.ViewHolder();
			viewHolder = holder;
			TextView tvMemberName = (TextView) convertView.findViewById(R.id.memberName);
			TextView tvMemberDescription = (TextView) convertView.findViewById(R.id.memberDescription);
			TextView tvLogbookNorification = (TextView) convertView.findViewById(R.id.log_book_notification);
			LinearLayout detail_ll = (LinearLayout) convertView.findViewById(R.id.detail_ll);
			ImageView ivMemberPhoto = (ImageView) convertView.findViewById(R.id.memberImg);
			ImageView ivMemberLogbook = (ImageView) convertView.findViewById(R.id.memberLogbook);
			// Caches the layout's original drawable under the view's own id, so handleLogbook can
			// restore it after a recycled row was given the disabled icon.
			ivMemberLogbook.setTag(R.id.memberLogbook, ivMemberLogbook.getDrawable());
			ImageView ivMemberStatus = (ImageView) convertView.findViewById(R.id.memberStatus);
			viewHolder.tvMemberName = tvMemberName;
			viewHolder.tvLogbookNotification = tvLogbookNorification;
			viewHolder.tvMemberDescription = tvMemberDescription;
			viewHolder.ivMemberPhoto = ivMemberPhoto;
			viewHolder.ivMemberLogbook = ivMemberLogbook;
			viewHolder.ivMemberStatus = ivMemberStatus;
			viewHolder.detail_ll = detail_ll;
			viewHolder.detail_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (memberClickListener != null)
						memberClickListener.onMemberClick(v, mMembersList.get(holder.position), holder.position);
				}
			});

			viewHolder.ivMemberPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (memberClickListener != null)
						memberClickListener.onMemberClick(v, mMembersList.get(holder.position), holder.position);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MembersArrayAdapter.ViewHolder) convertView.getTag();
		}

		// Must be set on every bind, including recycled rows, because both click listeners look up
		// the member by this value.
		viewHolder.position = position;

		viewHolder.tvMemberName.setText(buildTitle(member));
		// isPlayedTimeVisible is passed as the mIsnotFuture parameter. When it is true, coach rows
		// leave the minutes out.
		applyDescription(mContextActivity, member, viewHolder.tvMemberDescription, showMemberMatchDesc, playerPositions,
				matchId, position, isPlayedTimeVisible);
		loadProfileImage(member, viewHolder);
		
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if(!showPlayerLogBookNotification){
			viewHolder.tvLogbookNotification.setVisibility(View.GONE);
		}
		else{
			viewHolder.tvLogbookNotification.setVisibility(View.VISIBLE);
		}
		handleLogbook(member, viewHolder.ivMemberLogbook);

		return convertView;
	}

	/**
	 * Maps the present type to the yes, no, dash or question icon. WRITE access gets the active
	 * drawables; any other value, including null, gets the disabled ones. Any other present type
	 * leaves the image unchanged. The member's participation must be non-null.
	 */
	public static void handleParticipation(Activity activity, User member, ImageView ivMemberStatus,
			EntryAccess entryAccess) {
		Participation p = member.getParticipation();
		if (p.getPresentType() == PresentType.Y) {
			ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.ic_yes_default : R.drawable.ic_yes_disabled));
		} else if (p.getPresentType() == PresentType.N) {
			ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.ic_no_default : R.drawable.ic_no_disabled));
		} else if (p.getPresentType() == PresentType.dash) {
			ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.ic_minus_default : R.drawable.ic_minus_disabled));
		} else if (p.getPresentType() == PresentType.NA) {
			ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
		}
	}

	/**
	 * Same mapping, but a null member or a hidden status always shows the disabled question mark.
	 * mCanset chooses between active and disabled drawables.
	 */
	public static void handlePlayerParticipation(Activity activity, User member, ImageView ivMemberStatus,
			boolean mCanset, boolean mCanSeePlayerStatus) {
		if (member != null) {
			if (mCanSeePlayerStatus) {
				Participation p = member.getParticipation();
				if (p.getPresentType() == PresentType.Y) {
					ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_yes_default : R.drawable.ic_yes_disabled));
				} else if (p.getPresentType() == PresentType.N) {
					ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_no_default : R.drawable.ic_no_disabled));
				} else if (p.getPresentType() == PresentType.NA) {
					ivMemberStatus.setImageDrawable(
							activity.getResources().getDrawable(mCanset ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
				} else if (p.getPresentType() == PresentType.dash) {
					ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_minus_default : R.drawable.ic_minus_disabled));
				}
			} else {
				ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
			}
		} else {
			ivMemberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
		}
	}

	/**
	 * Null names become empty strings. Example: sorting by last name, last "Berg", first "Ana",
	 * uniform "7", a guest player gives "Berg Ana (7) (" + guest text + ") ", including a trailing
	 * space. A null member gives "".
	 */
	public String buildTitle(final User member) {
		if (member != null) {
			StringBuilder title = new StringBuilder();
			if (isSortByFirstName) {
				title.append((member.getFirstName() != null) ? member.getFirstName() : "");
				title.append(" ");
				title.append((member.getLastName() != null) ? member.getLastName() : "");
			} else {

				title.append((member.getLastName() != null) ? member.getLastName() : "");
				title.append(" ");
				title.append((member.getFirstName() != null) ? member.getFirstName() : "");
			}

			if (mShowMemberUniformNumber && member != null) {
				if (member.getUniformNumber() != null)
					if (member.getUniformNumber().length() > 0) {
						title.append(" (");
						title.append(member.getUniformNumber());
						title.append(")");
					}
			}
			if (member != null && member.getIs_guest_player()) {
				title.append(" (");

				title.append(context.getResources().getString(R.string.guest));
				title.append(") ");
			}

			return title.toString();
		} else
			return "";

	}

	/**
	 * Writes the description in stages, and a later stage overwrites an earlier one. First comes
	 * the participation status. Then, if a match is set and in progress, the position with live
	 * minutes from the saved players. Then, for an ended or not-started match with
	 * showMemberMatchDesc, the position with the recorded minutes.
	 */
	public static void applyDescription(Activity activity, User member, TextView tvMemberDescription,
			boolean showMemberMatchDesc, String[] playerPositions, int matchId,int mPosition, boolean mIsnotFuture) {
		String desc = null;
		// A missing member or participation is treated as dash, which the later status checks
		// exclude.
		PresentType memberPresentStatus = (member != null && member.getParticipation() != null)
				? member.getParticipation().getPresentType() : PresentType.dash;

		if (member != null) {
			if (memberPresentStatus == PresentType.N && mUserCanSeePlayersStatus) {

				if (member.getParticipation().getComment() != null
						&& member.getParticipation().getComment().length() > 0) {
					// Example: a printed reason "Sick" and the comment "flu" give "Sick, flu". An
					// empty reason gives just "flu".
					desc = (AbsenceReason
							.print(member.getParticipation().getReasonId(), activity).isEmpty() ? ""
									: AbsenceReason.print(member.getParticipation().getReasonId(), activity)
											+ ", ")
							+ member.getParticipation().getComment();
				} else {
					desc = AbsenceReason.print(member.getParticipation().getReasonId(), activity);
				}

				tvMemberDescription.setText(desc);
			} else {

				// Also reached for absent members when their status is hidden. The goalkeeper
				// check comes first, so its text wins over the not-specified text.
				if (member.getParticipation().getKeeper() == PresentType.Y) {
					tvMemberDescription.setText(activity.getString(R.string.trained_goalkeeper));
				} else if (memberPresentStatus == PresentType.dash && mUserCanSeePlayersStatus) {
					tvMemberDescription.setText(activity.getString(R.string.match_shall_not_specified));
				} else {
					tvMemberDescription.setText("");
				}

			}
		}

		if (matchId != -1) {
			if (MatchUtils.isMatchInProgress(MatchUtils.gatMatchState(activity, matchId))) {

				HashMap<Integer, InProgressPlayer> ReadMap = (HashMap) MatchInProgressUtil.getSavedPlayers(activity,
						matchId);

				if (ReadMap == null)
					ReadMap = new HashMap<Integer, InProgressPlayer>();
				else if (ReadMap != null) {
					// refresh the live minutes of the saved players from the match timer
					for (Integer Id : ReadMap.keySet()) {
						InProgressPlayer player = ReadMap.get(Id);
						if (player.isPlaying() && !player.isPenalized()) {
							// Live minutes are the match timer's current minutes minus the
							// player's penalty time. A penalized player instead has its penalty
							// time set to the current timer minutes. A new TimerManager for the
							// match id is built for each player.
							player.setTimePlayed(new TimerManager(activity, String.valueOf(matchId))
									.getCurrentLongMinutes() - player.getPenalTime());
						} else if (player.isPenalized()) {
							player.setPenalTime(new TimerManager(activity, String.valueOf(matchId))
									.getCurrentLongMinutes());
						}

					}

				}

				// Players missing from the saved map show 0 minutes.
				InProgressPlayer player = null;
				if (ReadMap != null)
					player = ReadMap.get(member.getId());

				int playedMinutes = 0;
				if (player != null)
					playedMinutes = player.getPlayedMinutes();

				// Coaches see the position plus minutes unless mIsnotFuture is set. Example:
				// member number 2, 35 minutes and mIsnotFuture false give positions[2] + ", (35 "
				// + min text + ")". With number 0 and mIsnotFuture true, the earlier text stays.
				if (isCoach) {
					if (member.getMemberNo() != 0)
						tvMemberDescription.setText(playerPositions[member.getMemberNo()]
								+ (mIsnotFuture ? "" : ", (" + playedMinutes + " " + activity.getString(R.string.min)+ ")"));
					else if (!mIsnotFuture)
						tvMemberDescription.setText("(" + playedMinutes + " " + activity.getString(R.string.min)+ ")");
				} else {

					// Players see minutes only when mPlayerCanSeeTime is set. With member number 0
					// and no time permission, the text is cleared.
					if (member.getMemberNo() != 0)
						tvMemberDescription.setText(playerPositions[member.getMemberNo()]
								+ (mPlayerCanSeeTime ? ", (" + playedMinutes + " " + activity.getString(R.string.min)
										+  ")" : ""));
					else
						tvMemberDescription.setText(mPlayerCanSeeTime ? "(" + playedMinutes + " " + activity.getString(R.string.min)+ ")"
								: "");

				}
			}
		}

		// Ended match: applies only to members whose status is neither N nor dash, outside coach
		// lists, and uses the recorded getMinPlayed instead of the timer.
		if (showMemberMatchDesc && MatchUtils.gatMatchState(activity,matchId) == MatchState.ENDED && memberPresentStatus != PresentType.N
				&& memberPresentStatus != PresentType.dash && !mIsCoachList) {
			int memberNo = member.getMemberNo();

			if (isCoach) {
				if (memberNo != 0)
					tvMemberDescription.setText(playerPositions[memberNo] + (mIsnotFuture ? "" : ", (" + member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min)+ ")"));
				else if (!mIsnotFuture)
					tvMemberDescription.setText("(" + member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min)+ ")");
			} else {
				if (memberNo != 0) {
					tvMemberDescription.setText(playerPositions[memberNo]
							+ (mPlayerCanSeeTime
									? (", (" + member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min)+ ")")
									: ""));
				} else {
					tvMemberDescription.setText(mPlayerCanSeeTime
							? ("(" + member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min)+ ")") : "");
				}
			}

		} else if (showMemberMatchDesc &&  MatchUtils.gatMatchState(activity,matchId)  == MatchState.NOT_STARTED
				&& memberPresentStatus != PresentType.N && memberPresentStatus != PresentType.dash
				&& memberPresentStatus != PresentType.NA && !mIsCoachList) {
			// Not-started match: NA is excluded as well. A coach row with member number 0 gets a
			// bare minutes text only when more than 0 minutes are recorded.
			int memberNo = member.getMemberNo();

			if (isCoach) {
				if (memberNo != 0)
					tvMemberDescription.setText(playerPositions[memberNo]
							+ (mIsnotFuture ? "" : ", (" + member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min) + ")"));
				else if (member.getParticipation().getMinPlayed() > 0 && !mIsnotFuture)
					tvMemberDescription.setText(member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min));
			} else {
				// Players see only the position, and only when the lineup is not hidden and the
				// member number is non-zero. Otherwise the earlier text stays.
				if (!mIsCoachList)
					if (!mHideLineup)
						if (memberNo != 0)
							tvMemberDescription.setText(playerPositions[memberNo]);
				
			}

		} else if (showMemberMatchDesc && (memberPresentStatus == PresentType.N) && ((memberPresentStatus == PresentType.dash))) {
			tvMemberDescription.setText(activity.getString(R.string.match_shall_not_specified));
		}
	}

	/**
	 * Shorter form with no match lookups. With showMemberMatchDesc it shows the position (for
	 * numbers above 0) and the recorded minutes; otherwise it shows the status text. For NA
	 * without a keeper flag, the text is left unchanged. Member and participation must be
	 * non-null.
	 */
	public static void applyDescription(Activity activity, User member, TextView tvMemberDescription,
			boolean showMemberMatchDesc, String[] playerPositions) {

		if (showMemberMatchDesc) {
			int memberNo = member.getMemberNo();

			if (memberNo > 0) {
				tvMemberDescription.setText(playerPositions[memberNo] + ", ("
						+ member.getParticipation().getMinPlayed() + " " + activity.getString(R.string.min) + ")");
			} else
				tvMemberDescription.setText(" (" + member.getParticipation().getMinPlayed() + " "
						+ activity.getString(R.string.min) + ")");

		} else {
			PresentType memberPresentStatus = member.getParticipation().getPresentType();

			if (memberPresentStatus == PresentType.N) {
				tvMemberDescription
						.setText(AbsenceReason.print(member.getParticipation().getReasonId(), activity));
			} else if (member.getParticipation().getKeeper() == PresentType.Y) {
				tvMemberDescription.setText(activity.getString(R.string.trained_goalkeeper));
			} else if (memberPresentStatus == PresentType.dash) {
				tvMemberDescription.setText(activity.getString(R.string.match_shall_not_specified));
			} else if (memberPresentStatus == PresentType.Y) {
				tvMemberDescription.setText("");
			}

		}
	}

	/**
	 * A logbook value of 1 shows the layout's icon; any other value shows the disabled icon. Both
	 * cases stay visible.
	 */
	private void handleLogbook(final User member, ImageView ivMemberLogbook) {
		// A null member hides the icon entirely.
		if (member != null) {
			Participation p = member.getParticipation();
			((S2SApplication) context.getApplicationContext()).getUserSession().getAppalicationAccess()
					.getRole();
			if (p.getLogbook() == 1) {
				ivMemberLogbook.setVisibility(View.VISIBLE);
				ivMemberLogbook.setImageDrawable((Drawable) ivMemberLogbook.getTag(R.id.memberLogbook));

			} else {
				ivMemberLogbook.setVisibility(View.VISIBLE);
				ivMemberLogbook.setImageResource(R.drawable.ic_logbook_diabled);
			}
		} else
			ivMemberLogbook.setVisibility(View.GONE);
	}

	/**
	 * Hides the icon when mIsFuture is true. Otherwise the icon is visible, with the disabled
	 * image unless the logbook value is 1, in which case the current image is kept.
	 */
	private void handleLogbookSelf(final User member, ImageView ivMemberLogbook) {
		Participation p = member.getParticipation();
		((S2SApplication) context.getApplicationContext()).getUserSession().getAppalicationAccess()
				.getRole();
		if (p.getLogbook() == 1 && !mIsFuture) {
			ivMemberLogbook.setVisibility(View.VISIBLE);

		} else {
			if (!mIsFuture) {
				ivMemberLogbook.setVisibility(View.VISIBLE);
				ivMemberLogbook.setImageResource(R.drawable.ic_logbook_diabled);
			} else {
				ivMemberLogbook.setVisibility(View.GONE);
			}

		}
	}

	public void setEntryAccess(final EntryAccess entryAccess) {
		this.entryAccess = entryAccess;
	}

	/**
	 * Unlike the constructor, which stores the inverse, this setter and setIsFutureActivity store
	 * the value as passed.
	 */
	public void setIsFutureEvent(final boolean isFuture) {
		this.mIsFuture = isFuture;
	}

	public void setShowMemberMatchDesc(final boolean showMemberMatchDesc) {
		this.showMemberMatchDesc = showMemberMatchDesc;
	}

	public void setMatchId(final int matchId) {
		this.matchId = matchId;
	}

	/**
	 * Writes the static field, so all instances are affected.
	 */
	public void ismCanSeeRegistration(boolean mUserCanSeePlayersStatus) {
		this.mUserCanSeePlayersStatus = mUserCanSeePlayersStatus;
	}

	public void isHideLineup(boolean mHideLineup) {
		this.mHideLineup = mHideLineup;
	}

	public void isCoachMember(boolean mIsCoachList) {
		this.mIsCoachList = mIsCoachList;
	}

	public void setIsFutureActivity(boolean mFutureEvent) {
		this.mIsFuture = mFutureEvent;
	}

	public void setmPlayerCanSeeTime(boolean isUserCanSeeTime) {
		this.mPlayerCanSeeTime = isUserCanSeeTime;
	}

	/**
	 * Calls notifyDataSetChanged so the visible rows rebind with the new notification visibility.
	 * The other setters do not.
	 */
	public void showPlayerLogBookNotification(boolean showNotification) {
		this.showPlayerLogBookNotification = showNotification;
		notifyDataSetChanged();
	}
}
