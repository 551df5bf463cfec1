/*
 * Binds User rows of a match or activity member list, where each row shows a title, a description
 * line, a presence icon, a logbook icon and a photo. getView reuses rows through a ViewHolder and
 * fills each one by calling buildTitle, applyDescription, handlePlayerParticipationV1 and
 * handleLogbook in that order. It then sets logbook and photo visibility from the list type, the
 * user's role, whether the event is in the future and the activity type. Several flags and the
 * context are static, so all instances and the public static helpers share them, and the latest
 * constructor or setter call decides their value.
 */
package com.s2s.fm.ui.members;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchInProgressUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Extends MembersArrayAdapter, which supplies the member list, the inflater, the row layout id and
 * the activity that getView uses.
 */
public class MatchMembersArrayAdapter extends MembersArrayAdapter {

	private ActivityType mActivityType;

	/**
	 * Holds the application context, not the Activity. Being static, it is shared across
	 * instances, and buildTitle needs it to resolve the guest label.
	 */
	private static Context context;

	/**
	 * Negation of the constructor's mIsFuture argument. applyDescription reads it. The setters for
	 * mIsFuture do not update it.
	 */
	static boolean mIsnotFuture;

	boolean mIsFuture;

	/**
	 * Static, so ismCanSeeRegistration on one adapter changes what every instance and the static
	 * helpers show for N and dash members.
	 */
	private static boolean mUserCanSeePlayersStatus;

	/**
	 * When true, the in-progress, ended-match and lineup descriptions are skipped, and getView
	 * shows the photo instead of the logbook.
	 */
	private static boolean mIsCoachList;

	private static boolean mHideLineup;

	private EntryAccess entryAccess;

	private Role userAccess;

	private boolean showMemberMatchDesc;

	private static boolean isCoach;

	private static boolean mShowMemberUniformNumber;

	final boolean isSortByFName;

	private boolean mCanRegister;

	/**
	 * -1 means no match is set, and applyDescription then skips the in-progress minutes block.
	 */
	private int matchId = -1;
	private static boolean mPlayerCanSeeTime;

	private ParticipiationClickListener participiationClickListener;

	private String[] playerPositions;

	public MatchMembersArrayAdapter(Activity context, int textViewResourceId, List<User> users, ParticipiationClickListener participiationClickListener,
			boolean mIsFuture, boolean mCanRegister, boolean mUserCanSeePlayers, boolean isCoach, boolean mShowMemberUniformNumber,
			ActivityType mActivityType, boolean isSortByFName) {
		// The superclass stores the list and row layout. Everything below is configuration that
		// getView and the static helpers read on each bind.
		super(context, textViewResourceId, users);

		this.mIsFuture = mIsFuture;
		// Computed only here, so the static value reflects the adapter built most recently.
		mIsnotFuture = !mIsFuture;

		this.participiationClickListener = participiationClickListener;
		mUserCanSeePlayersStatus = mUserCanSeePlayers;
		this.context = context.getApplicationContext();
		this.isSortByFName = isSortByFName;
		// Writes a static field through this, so constructing a second adapter overwrites the
		// coach flag the first one reads.
		this.isCoach = isCoach;
		MatchMembersArrayAdapter.mShowMemberUniformNumber = mShowMemberUniformNumber;
		this.mActivityType = mActivityType;
		this.mCanRegister = mCanRegister;

		// applyDescription uses this array directly as memberNo to label, while applyDescriptionV1
		// uses memberNo minus one.
		playerPositions = context.getResources().getStringArray(R.array.player_positions_v1);
		// Read once at construction and used by getView's visibility rules. The cast requires the
		// application object to be an S2SApplication.
		userAccess = ((S2SApplication) context.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User member = (User) mMembersList.get(position);

		// A row is inflated and its views are looked up only when convertView is null. Otherwise
		// the holder stored in the tag is reused, so every field set below must be set on every
		// path, or stale values from the previous member stay visible.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourseId, parent, false);
			holder = new ViewHolder();

			final TextView memberName = (TextView) convertView.findViewById(R.id.memberName);
			final TextView memberDescription = (TextView) convertView.findViewById(R.id.memberDescription);
			final ImageView memberImg = (ImageView) convertView.findViewById(R.id.memberImg);
			final ImageView memberLogbook = (ImageView) convertView.findViewById(R.id.memberLogbook);
			final ImageView memberStatus = (ImageView) convertView.findViewById(R.id.memberStatus);

			holder.tvMemberName = memberName;
			holder.tvMemberDescription = memberDescription;
			holder.ivMemberPhoto = memberImg;
			holder.ivMemberLogbook = memberLogbook;
			holder.ivMemberStatus = memberStatus;

			// Attached only when the row is first inflated. Member and position are read from the
			// holder at click time, so a recycled row reports its current bind.
			final ViewHolder rowHolder = holder;
			holder.ivMemberStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is called only while registration is allowed. mCanRegister is
					// read at click time, so canSetParticipants takes effect on rows that already
					// exist.
					if (participiationClickListener != null && mCanRegister) {
						participiationClickListener.onParticipiationClick(view, (User) mMembersList.get(rowHolder.position), rowHolder.position);
					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Updated on every bind so the status click handler, created once per inflated row,
		// resolves the member now shown.
		holder.position = position;

		holder.tvMemberName.setText(buildTitle(member, isSortByFName));
		// Descriptions depend on match state and static flags. The text is not always overwritten,
		// so a recycled row can keep earlier text in the cases applyDescription leaves untouched.
		applyDescription(mContextActivity, member, holder.tvMemberDescription, showMemberMatchDesc, playerPositions, matchId, position);

		loadProfileImage(member, holder);

		// Enabled icons need both the coach flag and registration rights. Seeing the status needs
		// mUserCanSeePlayersStatus, otherwise the disabled question mark is shown.
		handlePlayerParticipationV1(mContextActivity, member, holder.ivMemberStatus, isCoach, mUserCanSeePlayersStatus, isCoach && mCanRegister);

		// handleLogbook sets a first logbook state, and the branches below may override its
		// visibility, so this call must stay before them.
		handleLogbook(member, holder.ivMemberLogbook);

		// Coach lists always hide the logbook and show the photo, whatever handleLogbook decided.
		if (mIsCoachList) {
			holder.ivMemberLogbook.setVisibility(View.GONE);
			holder.ivMemberPhoto.setVisibility(View.VISIBLE);
		} else {
			// This local shadows the static field and gives access to the session's logged-in
			// user.
			S2SApplication context = (S2SApplication) this.context.getApplicationContext();
			// Players, future events and notes fall into this branch. Only non-player roles on
			// past, non-note events reach the else branch, which keeps handleLogbook's result and
			// hides the photo.
			if (userAccess == Role.PLAYER || mIsFuture || mActivityType == ActivityType.NOTE) {
				// Since the future and note cases are excluded, this holds only for a player
				// viewing their own row. That row shows its own logbook through handleLogbookSelf
				// and hides the photo.
				if (member.getId() == context.getUserSession().getLoginUser().getId() && !mIsFuture && mActivityType != ActivityType.NOTE) {
					handleLogbookSelf(member, holder.ivMemberLogbook);
					holder.ivMemberPhoto.setVisibility(View.INVISIBLE);
				} else {
					holder.ivMemberLogbook.setVisibility(View.GONE);
					holder.ivMemberPhoto.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivMemberPhoto.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Set presents type icon
	 * 
	 * @param activity
	 * @param member
	 * @param memberStatus
	 * @param entryAccess
	 */
	public static void handleParticipation(Activity activity, User member, ImageView memberStatus, EntryAccess entryAccess) {
		// participation must be non-null. A present type other than the four handled leaves the
		// current drawable unchanged.
		Participation participation = member.getParticipation();

		// WRITE access picks the enabled icon. Any other access value, including null, picks the
		// disabled one.
		if (participation.getPresentType() == Participation.PresentType.Y) {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.ic_yes_default : R.drawable.ic_yes_disabled));

		} else if (participation.getPresentType() == Participation.PresentType.N) {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.ic_no_default : R.drawable.ic_no_disabled));

		} else if (participation.getPresentType() == Participation.PresentType.dash) {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.ic_minus_default : R.drawable.ic_minus_disabled));

		} else if (participation.getPresentType() == Participation.PresentType.NA) {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(
					entryAccess == EntryAccess.WRITE ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
		}
	}

	/**
	 * Set presents type icon for players
	 * 
	 * @param activity
	 * @param member
	 * @param memberStatus
	 * @param mCanset
	 * @param mUserCanSeeRegisters
	 */
	public static void handlePlayerParticipation(Activity activity, User member, ImageView memberStatus, boolean mCanset,
			boolean mUserCanSeeRegisters) {
		// A null member, or a viewer without rights to see registrations, gets the disabled
		// question mark, so presence is never revealed.
		if (member != null) {
			if (mUserCanSeeRegisters) {
				Participation participation = member.getParticipation();
				// mCanset chooses between the enabled and disabled icon for each present type.
				if (participation.getPresentType() == Participation.PresentType.Y) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_yes_default : R.drawable.ic_yes_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.N) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_no_default : R.drawable.ic_no_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.dash) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_minus_default : R.drawable.ic_minus_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.NA) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
				}
			} else {
				memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
			}
		} else {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
		}

	}

	/**
	 * Set presents type icon for players
	 * 
	 * @param activity
	 * @param member
	 * @param memberStatus
	 * @param mCanset
	 * @param mUserCanSeeRegisters
	 * @param mUserCanSetRegisters
	 */
	public static void handlePlayerParticipationV1(Activity activity, User member, ImageView memberStatus, boolean mCanset,
			boolean mUserCanSeeRegisters, boolean mUserCanSetRegisters) {
		// Same structure as handlePlayerParticipation, but the enabled or disabled choice comes
		// from mUserCanSetRegisters. getView passes isCoach && mCanRegister here.
		if (member != null) {
			if (mUserCanSeeRegisters) {
				Participation participation = member.getParticipation();
				if (participation.getPresentType() == Participation.PresentType.Y) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mUserCanSetRegisters ? R.drawable.ic_yes_default : R.drawable.ic_yes_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.N) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mUserCanSetRegisters ? R.drawable.ic_no_default : R.drawable.ic_no_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.dash) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mUserCanSetRegisters ? R.drawable.ic_minus_default : R.drawable.ic_minus_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.NA) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mUserCanSetRegisters ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));
				}
			} else {
				memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
			}
		} else {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
		}
	}

	/**
	 * Set presents type icon for players
	 * 
	 * @param activity
	 * @param member
	 * @param memberStatus
	 * @param mCanset
	 * @param mUserCanSeeRegisters
	 * @param playerCanRegister
	 */
	public static void handlePlayerParticipationV1(Activity activity, User member, ImageView memberStatus, boolean mCanset,
			boolean mUserCanSeeRegisters, String playerCanRegister) {
		// playerCanRegister must be non-null. A non-null member with a null participation fails at
		// the first getPresentType call below.
		if (member != null) {
			Participation participation = member.getParticipation();
			// "1" is tested before "0", so a value holding both, such as "10", takes the mCanset
			// branch. A value holding neither leaves the icon unchanged.
			if (playerCanRegister.contains("1")) {
				if (participation.getPresentType() == Participation.PresentType.Y) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_yes_default : R.drawable.ic_yes_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.N) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_no_default : R.drawable.ic_no_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.NA) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.question_mark_selector : R.drawable.ic_que_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.dash) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(
							mCanset ? R.drawable.ic_minus_default : R.drawable.ic_minus_disabled));
				}
			} else if (playerCanRegister.contains("0")) {
				// Registration is closed here, so every present type gets its disabled icon
				// whatever mCanset says.
				if (participation.getPresentType() == Participation.PresentType.Y) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_yes_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.N) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_no_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.NA) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));

				} else if (participation.getPresentType() == Participation.PresentType.dash) {
					memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_minus_disabled));
				}
			}
		} else {
			memberStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_que_disabled));
		}
	}

	/**
	 * Build title
	 * 
	 * @param member
	 * @param isSortByFName
	 * @return
	 */
	public static String buildTitle(User member, boolean isSortByFName) {
		// Builds "first last" or "last first". For example, first name Ann, last name Lee, uniform
		// 7 and isSortByFName true give "Ann Lee (7)". member must be non-null because the names
		// are read first.
		StringBuilder memberTitle = new StringBuilder();

		if (isSortByFName) {
			memberTitle.append(member.getFirstName());
			memberTitle.append(" ");
			memberTitle.append(member.getLastName());
		} else {
			memberTitle.append(member.getLastName());
			memberTitle.append(" ");
			memberTitle.append(member.getFirstName());
		}

		// The static mShowMemberUniformNumber set by the most recent constructor decides this. An
		// empty uniform number adds nothing.
		if (mShowMemberUniformNumber && member != null && member.getUniformNumber() != null && member.getUniformNumber().length() > 0) {
			memberTitle.append(" ");
			memberTitle.append("(");
			memberTitle.append(member.getUniformNumber());
			memberTitle.append(")");
		}

		// Guests get " (label) " with a trailing space. The label is resolved through the static
		// context, so an adapter must have been constructed before this runs for a guest.
		if (member != null && member.getIs_guest_player()) {
			memberTitle.append(" ");
			memberTitle.append("(");
			memberTitle.append(context.getResources().getString(R.string.guest));
			memberTitle.append(")");
			memberTitle.append(" ");
		}
		return memberTitle.toString();
	}

	/**
	 * Apply description
	 * 
	 * @param mActivity
	 * @param member
	 * @param memberDescription
	 */
	public static void applyDescription(Activity mActivity, User member, TextView memberDescription, boolean showMemberMatchDesc,
			String[] playerPositions, int matchId, int position) {

		// Text is set only on the branches below, and a present non-keeper member's text is
		// cleared. Other cases leave whatever the TextView held before.
		Participation.PresentType presentType = member.getParticipation().getPresentType();
		// Absent members show the absence reason and comment only when registration status is
		// visible. Otherwise the goalkeeper and later checks apply.
		if (presentType == Participation.PresentType.N && mUserCanSeePlayersStatus) {
			// With a comment, the text becomes "reason, comment", for example "Injured, knee". If
			// AbsenceReason.print returns empty, only the comment is shown, with no leading comma.
			if (member.getParticipation().getComment() != null && member.getParticipation().getComment().length() > 0) {
				memberDescription.setText((!AbsenceReason.print(member.getParticipation().getReasonId(), mActivity).isEmpty() ? AbsenceReason
						.print(member.getParticipation().getReasonId(), mActivity) + ", " : "") + member.getParticipation().getComment());
			} else {
				memberDescription.setText(AbsenceReason.print(member.getParticipation().getReasonId(), mActivity));
			}
		} else if (member.getParticipation().getKeeper() == Participation.PresentType.Y) {
			memberDescription.setText(mActivity.getString(R.string.trained_goalkeeper));
		} else if (presentType == Participation.PresentType.dash && mUserCanSeePlayersStatus) {
			memberDescription.setText(mActivity.getString(R.string.match_shall_not_specified));
		} else if (presentType == Participation.PresentType.Y) {
			memberDescription.setText("");
		}

		// The running-match block needs a real match id and an in-progress state, and is skipped
		// for coach lists. The match state is looked up again by matchId for each row bound.
		if (matchId != -1
				&& (MatchUtils.isMatchInProgress(MatchUtils.gatMatchState(mActivity, matchId))) && !mIsCoachList) {

			// Saved players are keyed by user id. Null is replaced by an empty map, so the lookup
			// below then takes the not-found branch.
			HashMap<Integer, InProgressPlayer> mPlayers = (HashMap<Integer, InProgressPlayer>) MatchInProgressUtil.getSavedPlayers(mActivity,
					matchId);
			if (mPlayers == null) {
				mPlayers = new HashMap<Integer, InProgressPlayer>();
			} else if (mPlayers != null) {

				// refresh played and penalty minutes from the running match timer
				for (Integer player : mPlayers.keySet()) {
					InProgressPlayer inProgressPlayer = mPlayers.get(player);
					// A new TimerManager is made per player from the match id. With 40 elapsed
					// minutes and 5 penalty minutes, a playing member gets 35 played minutes. A
					// penalized member instead has penalty time set to the elapsed minutes.
					if (inProgressPlayer.isPlaying() && !inProgressPlayer.isPenalized()) {
						TimerManager sharedManager = new TimerManager(mActivity, String.valueOf(matchId));

						long elapsedTime = sharedManager.getCurrentLongMinutes();

						inProgressPlayer.setTimePlayed(elapsedTime - inProgressPlayer.getPenalTime());
					} else if (inProgressPlayer.isPenalized()) {
						TimerManager sharedManager = new TimerManager(mActivity, String.valueOf(matchId));

						long elapsedTime = sharedManager.getCurrentLongMinutes();

						inProgressPlayer.setPenalTime(elapsedTime);

					}
				}
			}
			// The minute updates above change only the objects in this map, and the matching
			// player is read from the same map.
			final InProgressPlayer mPlayer = mPlayers.get(member.getId());
			if (mPlayer != null) {

				// Coaches see the position label when memberNo is non-zero, otherwise "(N min)".
				// Non-coaches see only the position. memberNo must be below the length of
				// playerPositions.
				int mPlayedMin = mPlayer.getPlayedMinutes();
				if (isCoach) {
					if (member.getMemberNo() != 0)
						memberDescription.setText(playerPositions[member.getMemberNo()]);
					else
						memberDescription.setText("(" + mPlayedMin + " " + mActivity.getString(R.string.min) + ")");

				} else {
					if (member.getMemberNo() != 0)
						memberDescription.setText(playerPositions[member.getMemberNo()]);
				}
			} else {

				// A member absent from the saved players shows "(0 min)" to coaches when it has no
				// position number.
				if (isCoach) {
					if (member.getMemberNo() != 0)
						memberDescription.setText(playerPositions[member.getMemberNo()]);
					else
						memberDescription.setText("(" + 0 + " " + mActivity.getString(R.string.min) + ")");

				} else {
					if (member.getMemberNo() != 0)
						memberDescription.setText(playerPositions[member.getMemberNo()]);
				}

			}
		}

		// For ended matches, any present type other than N or dash, including NA, shows the
		// position label for non-zero memberNo. This overrides text set above.
		if (showMemberMatchDesc && MatchUtils.gatMatchState(mActivity, matchId) == MatchState.ENDED
				&& presentType != Participation.PresentType.N
				&& presentType != Participation.PresentType.dash
				&& !mIsCoachList) {
			int memberNo = member.getMemberNo();
			if (isCoach) {
				if (memberNo != 0)
					memberDescription.setText(playerPositions[memberNo]);

			} else {
				if (memberNo != 0)
					memberDescription.setText(playerPositions[memberNo]);
			}
		} else if (showMemberMatchDesc && mIsnotFuture
				&& presentType != Participation.PresentType.N
				&& presentType != Participation.PresentType.dash
				&& presentType != Participation.PresentType.NA
				&& !mIsCoachList) {
			int memberNo = member.getMemberNo();

			if (isCoach) {
				if (memberNo != 0)
					memberDescription.setText(playerPositions[memberNo]);

			} else {

				if (!mIsCoachList && !mHideLineup) {
					if (memberNo != 0)
						memberDescription.setText(playerPositions[memberNo]);
				}

			}
		} else if (showMemberMatchDesc && presentType == Participation.PresentType.N
				&& presentType == Participation.PresentType.dash) {
			memberDescription.setText(mActivity.getString(R.string.match_shall_not_specified));

		}

	}

	/**
	 * Overload without match state. In description mode, memberNo 2 with 60 minutes played gives
	 * "label, (60 min)", and memberNo 0 gives "(60 min)", where min is the localized string.
	 * Outside that mode the absence text is shown without checking the static visibility flag.
	 */
	public static void applyDescription(Activity mActivity, User member, TextView memberDescription, boolean showMemberMatchDesc,
			String[] playerPostions) {
		if (showMemberMatchDesc) {
			if (member.getMemberNo() != 0)
				memberDescription.setText(playerPostions[member.getMemberNo()] + ", "
						+ "(" + member.getParticipation().getMinPlayed() + " " + mActivity.getString(R.string.min) + ")");
			else
				memberDescription.setText("(" + member.getParticipation().getMinPlayed() + " " + mActivity.getString(R.string.min) + ")");
		} else {
			// Same order as the match-state version: N first, then goalkeeper, then dash, then Y
			// clears the text. Other types keep the existing text.
			Participation.PresentType presentType = member.getParticipation().getPresentType();
			if (presentType == Participation.PresentType.N) {
				if (member.getParticipation().getComment() != null && member.getParticipation().getComment().length() > 0) {
					memberDescription.setText((!AbsenceReason.print(member.getParticipation().getReasonId(), mActivity).isEmpty() ? AbsenceReason
							.print(member.getParticipation().getReasonId(), mActivity) + ", " : "") + member.getParticipation().getComment());
				} else {
					memberDescription.setText(AbsenceReason.print(member.getParticipation().getReasonId(), mActivity));
				}
			} else if (member.getParticipation().getKeeper() == Participation.PresentType.Y) {
				memberDescription.setText(mActivity.getString(R.string.trained_goalkeeper));
			} else if (presentType == Participation.PresentType.dash) {
				memberDescription.setText(mActivity.getString(R.string.match_shall_not_specified));
			} else if (presentType == Participation.PresentType.Y) {
				memberDescription.setText("");
			}
		}

	}

	/**
	 * Apply description v1
	 * 
	 * @param mActivity
	 * @param member
	 * @param memberDescription
	 */
	public static void applyDescriptionV1(Activity mActivity, User member, TextView memberDescription, boolean showMemberMatchDesc,
			String[] playerPostions, boolean mIsnotFuture, boolean isHideLineup, int playedTime) {
		// Description mode with a non-zero memberNo shows the absence text for N members,
		// otherwise the label at memberNo minus one. For example, memberNo 3 reads index 2, so
		// memberNo must not exceed the array length.
		if (showMemberMatchDesc) {
			Participation.PresentType presentType = member.getParticipation().getPresentType();
			if (member.getMemberNo() != 0) {
				if (presentType == Participation.PresentType.N) {
					if (member.getParticipation().getComment() != null && member.getParticipation().getComment().length() > 0) {
						memberDescription
								.setText((!AbsenceReason.print(member.getParticipation().getReasonId(), mActivity).isEmpty() ? AbsenceReason.print(member
										.getParticipation().getReasonId(), mActivity) + ", " : "") + member.getParticipation().getComment());
					} else {
						memberDescription.setText(AbsenceReason.print(member.getParticipation().getReasonId(), mActivity));
					}
				} else {
					memberDescription.setText(playerPostions[member.getMemberNo() - 1]);
				}
			} else if (mIsnotFuture && presentType == Participation.PresentType.N || presentType == Participation.PresentType.N) {
				if (member.getParticipation().getComment() != null && member.getParticipation().getComment().length() > 0) {
					memberDescription.setText((!AbsenceReason.print(member.getParticipation().getReasonId(), mActivity).isEmpty() ? AbsenceReason
							.print(member.getParticipation().getReasonId(), mActivity) + ", " : "") + member.getParticipation().getComment());
				} else {
					memberDescription.setText(AbsenceReason.print(member.getParticipation().getReasonId(), mActivity));
				}
			}
		} else {
			// Outside description mode this matches the five-argument overload, so absence text is
			// shown regardless of registration visibility.
			Participation.PresentType presentType = member.getParticipation().getPresentType();

			if (presentType == Participation.PresentType.N) {
				if (member.getParticipation().getComment() != null && member.getParticipation().getComment().length() > 0) {
					memberDescription.setText((!AbsenceReason.print(member.getParticipation().getReasonId(), mActivity).isEmpty() ? AbsenceReason
							.print(member.getParticipation().getReasonId(), mActivity) + ", " : "") + member.getParticipation().getComment());
				} else {
					memberDescription.setText(AbsenceReason.print(member.getParticipation().getReasonId(), mActivity));
				}
			} else if (member.getParticipation().getKeeper() == Participation.PresentType.Y) {
				memberDescription.setText(mActivity.getString(R.string.trained_goalkeeper));
			} else if (presentType == Participation.PresentType.dash) {
				memberDescription.setText(mActivity.getString(R.string.match_shall_not_specified));
			} else if (presentType == Participation.PresentType.Y) {
				memberDescription.setText("");
			}
		}

	}

	/**
	 * Non-players on non-future events always see the logbook. Value 1 shows the logbook icon,
	 * and any other value swaps in the disabled icon.
	 */
	private void handleLogbook(User member, ImageView memberLogbook) {
		// The role is read from the session on each call, not from the userAccess captured in the
		// constructor.
		Participation participation = member.getParticipation();
		Role role = ((S2SApplication) context.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
		// Players and future events hide the logbook entirely. Otherwise a logbook value of
		// exactly 1 shows the active icon, and 0, 2 or anything else shows the disabled one.
		if (participation.getLogbook() == 1 && role != Role.PLAYER && !mIsFuture) {
			memberLogbook.setVisibility(View.VISIBLE);
			memberLogbook.setImageResource(R.drawable.ic_logbook);
		} else if (role != Role.PLAYER && !mIsFuture) {
			memberLogbook.setVisibility(View.VISIBLE);
			memberLogbook.setImageResource(R.drawable.ic_logbook_diabled);
		} else {
			memberLogbook.setVisibility(View.GONE);
		}

	}

	private void handleLogbookSelf(User member, ImageView memberLogbook) {
		Participation participation = member.getParticipation();
		((S2SApplication) context.getApplicationContext()).getUserSession().getAppalicationAccess().getRole();
		// Unlike handleLogbook there is no role check. getView calls this only for a player's own
		// row on a past, non-note event, where the player sees their own logbook state.
		if (participation.getLogbook() == 1 && !mIsFuture) {
			memberLogbook.setVisibility(View.VISIBLE);
			memberLogbook.setImageResource(R.drawable.ic_logbook);
		} else if (!mIsFuture) {
			memberLogbook.setVisibility(View.VISIBLE);
			memberLogbook.setImageResource(R.drawable.ic_logbook_diabled);
		} else {
			memberLogbook.setVisibility(View.GONE);
		}

	}

	/**
	 * Stored only. getView passes other flags, not entryAccess, to the icon helpers.
	 */
	public void setEntryAccess(EntryAccess entryAccess) {
		this.entryAccess = entryAccess;
	}

	/**
	 * Changes the instance flag read by getView and the logbook helpers. Rows refresh only when
	 * the list is next rebound.
	 */
	public void setIsFutureEvent(boolean mIsFuture) {
		this.mIsFuture = mIsFuture;
	}

	public void setShowMemberMatchDesc(boolean showMemberMatchDesc) {
		this.showMemberMatchDesc = showMemberMatchDesc;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	/**
	 * Assigns the static field, so all instances and the static description helpers see the new
	 * value.
	 */
	public void ismCanSeeRegistration(boolean canSeeRegistration) {
		this.mUserCanSeePlayersStatus = canSeeRegistration;
	}

	/**
	 * Static. It suppresses position labels for non-coach viewers in applyDescription's past-event
	 * branch.
	 */
	public void isHideLineup(boolean isHideLineup) {
		this.mHideLineup = isHideLineup;
	}

	/**
	 * The only setter that triggers notifyDataSetChanged, so icons and click handling update at
	 * once.
	 */
	public void canSetParticipants(boolean isCanSetParticipants) {
		this.mCanRegister = isCanSetParticipants;
		notifyDataSetChanged();
	}

	/**
	 * Static. It affects getView's visibility rules and applyDescription for every adapter
	 * instance.
	 */
	public void isCoachMember(boolean isCoachList) {
		this.mIsCoachList = isCoachList;
	}

	public void setIsFutureActivity(boolean mIsFuture) {
		this.mIsFuture = mIsFuture;
	}

	/**
	 * Stored in a static field that no method shown here reads.
	 */
	public void setmPlayerCanSeeTime(boolean isUserCanSeeTime) {
		mPlayerCanSeeTime = isUserCanSeeTime;
	}

}
