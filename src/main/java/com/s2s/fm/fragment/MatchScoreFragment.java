/*
 * Shows the result and statistics of one played match: the score line with period scores, goal
 * scorers, assists, cards, corners, free kicks, penalties and shots on goal. The full constructor
 * reads the match or training session, the user's role and the registration flags into fields, and
 * onViewCreated then finds the text views and calls fill once with the stored match. Inside fill,
 * the inner StatsHelper walks the match's player users and builds the per-player name lists. Its
 * getters also write the list sizes into the outer fragment's size fields.
 */
package com.s2s.fm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.EntryAccess;
import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.TrainingSessionInfo;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.utility.util.MatchUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only the constructor with arguments sets application, match and the permission flags; a fragment
 * made with the no-argument constructor leaves them unset, and onViewCreated then leaves the
 * layout untouched.
 */
public class MatchScoreFragment extends MatchBaseFragment {

	private TextView tvResult;
	private TextView tvGoalScorer;
	private TextView tvRedCards;
	private TextView tvYellowCards;
	private TextView tvAssits;

	private LinearLayout parent_ll, child_ll, main_parent_ll, child_parent_ll;

	private TextView tvCorners;
	private TextView tvFreeKicks;
	private TextView tvPenalties;
	private TextView tvShotsOnGoal;

	private Context context;
	private QuickAction quickAction;
	private ActivityType activityType;
	private Match match;
	private int eventId;
	private List<User> mPlayerMembers = new ArrayList<User>();
	private EntryAccess entryAccess;
	private int entityId;
	private boolean mCanReg;
	private Set<Role> loginUserRoles = new HashSet<Role>();
	private boolean mIsFuture = false;
	private List<User> mMembers = new ArrayList<User>();
	private RelativeLayout mOpenForRegistrationRl;
	/**
	 * These three counts are written as a side effect whenever StatsHelper's assist, red-card or
	 * yellow-card getter runs; they stay 0 until fill reaches those getters.
	 */
	private int assist_size = 0;
	private int yellow_card_size = 0;
	private int red_card_size = 0;
	private boolean mCanSetPresence;
	private TrainingSessionInfo sessionInfo;
	private boolean mIsGloablRegister;
	private boolean mCanRegister;
	boolean mCanSetParticipant;
	User[] players;
	User[] coaches ;

	public MatchScoreFragment() {
	}

	/**
	 * Role checks run against the logged-in user's application access. For a MATCH the activity is
	 * cast to Match; any other type is cast to TrainingSessionInfo and read through its event, so
	 * match stays null for training sessions.
	 */
	public MatchScoreFragment(ActivityType activityType,
			S2SActivity s2sActivity, S2SApplication application,
			Context context, EntryAccess entryAccess, int entityId) {
		this.activityType = activityType;
		this.entityId = entityId;
		this.entryAccess = entryAccess;
		this.context = context;
		// This early coach setting is later overwritten in both branches below, where any
		// non-player role gets true.
		if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
			mUserCanSeePlayersStatus = true;
		}
		players = null;
		coaches = null;
		this.mCanSetPresence = application.getUserSession()
				.getAppalicationAccess().getRole() == Role.COACH;
		this.application = application;
		if (activityType == ActivityType.MATCH) {
			match = (Match) s2sActivity;
			mIsFuture = match.isPlayed();
			players = match.getParticipants().getPlayerUsers();
			coaches = match.getParticipants().getCoachUsers();
			mCanRegister = match.getCanRegister();
			mIsGloablRegister = match.getmCanRegisterGlobal();
			// Players see registrations only if the participants' settings allow it; every other
			// role always sees them.
			if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
				mUserCanSeePlayersStatus = match.getParticipants().getSettings().getPlayers_can_see_registrations();
			} else {
				mUserCanSeePlayersStatus = true;
			}
		} else {
			sessionInfo = (TrainingSessionInfo) s2sActivity;
			players = sessionInfo.getEvent().getParticipants().getPlayerUsers();
			coaches = sessionInfo.getEvent().getParticipants().getCoachUsers();
			mCanRegister = sessionInfo.getCanRegister();
			mIsGloablRegister = sessionInfo.getmCanRegistrationGlobal();
			if (application.getUserSession().getAppalicationAccess().getRole() == Role.PLAYER) {
				mUserCanSeePlayersStatus = sessionInfo.getEvent().getParticipants().getSettings().getPlayers_can_see_registrations();
			} else {
				mUserCanSeePlayersStatus = true;
			}
		}

		// The second block below overwrites this result, so in effect mCanSetParticipant ends
		// equal to mCanRegister: false/false gives false, register false with global true gives
		// false, and any case with register true gives true.
		if (mIsGloablRegister == true && mCanRegister == true) {
			mCanSetParticipant = true;
		} else {
			mCanSetParticipant = false;
		}

		if (mIsGloablRegister == false && mCanRegister == false) {
			mCanSetParticipant = false;
		} else if (mCanRegister == false && mIsGloablRegister == true) {
			mCanSetParticipant = false;
		} else {
			mCanSetParticipant = true;
		}

		// mCanReg is never assigned in this class, so it holds false here and any coach ends with
		// mCanRegister set to true whatever the activity reported.
		if (mCanReg == false) {
			if (mCanSetPresence == true) {
				mCanRegister = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.match_score_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Made through the empty constructor, as when the system recreates the screen, the
		// fragment has no match and its view stays empty.
		if (application == null)
			return;

		main_parent_ll = (LinearLayout) view.findViewById(R.id.main_parent_ll);

		child_parent_ll = (LinearLayout) view.findViewById(R.id.showMoreParent);

		tvResult = (TextView) view.findViewById(R.id.result);
		tvGoalScorer = (TextView) view.findViewById(R.id.goal_scorer);
		tvAssits = (TextView) view.findViewById(R.id.assits);
		tvRedCards = (TextView) view.findViewById(R.id.red_cards);
		tvYellowCards = (TextView) view.findViewById(R.id.yellow_cards);
		tvCorners = (TextView) view.findViewById(R.id.corners);
		tvFreeKicks = (TextView) view.findViewById(R.id.free_kicks);
		tvPenalties = (TextView) view.findViewById(R.id.penalties);
		tvShotsOnGoal = (TextView) view.findViewById(R.id.shots_on_goal);

		// fill works on the stored match, which is set only when the constructor received a MATCH
		// activity.
		fill(match);
	}

	/**
	 * Fills every stat view from the match. The whole block runs only when at least one score
	 * string is non-empty or the match is not yet marked played; otherwise the views keep their
	 * layout defaults. Home matches show own values first, and all other grounds show opponent
	 * values first.
	 */
	private void fill(Match obj) {

		Pair<String, String> scores = MatchUtils.getIntegerScores(obj);

		// The pair from MatchUtils holds the two score strings; an empty string means that side
		// has no score.
		if (scores.first.length() > 0 || scores.second.length() > 0
				|| (obj.isPlayed() == false)) {

			scores = MatchUtils.getIntegerScores(obj);

			String scoreOwn;
			String scoreOpponent;
			String periodOwn;
			String periodOpponent;

			// For a home match the pair's first element is the own score and the first-period
			// arrays are read as given; for any other ground both the scores and the period values
			// swap sides.
			if (obj.getGround() == GroundType.HOME) {
				scoreOwn = scores.first;
				scoreOpponent = scores.second;

				periodOwn = TextUtils.isEmpty(obj.getScoreOwnPeriod()[0]) ? ""
						: obj.getScoreOwnPeriod()[0];
				periodOpponent = TextUtils.isEmpty(obj.getScoreOpponentPeriod()[0]) ? ""
						: obj.getScoreOpponentPeriod()[0];

			} else {
				scoreOwn = scores.second;
				scoreOpponent = scores.first;

				periodOpponent = TextUtils.isEmpty(obj.getScoreOwnPeriod()[0]) ? ""
						: obj.getScoreOwnPeriod()[0];
				periodOwn = TextUtils.isEmpty(obj.getScoreOpponentPeriod()[0]) ? ""
						: obj.getScoreOpponentPeriod()[0];

			}

			String result;
			// Example: scores 2 and 1 with periods "1" and "" give "2 - 1  (1 - 0)", because an
			// empty period value prints as 0; with both periods empty it is just "2 - 1".
			if (scoreOwn.length() > 0 || scoreOpponent.length() > 0) {
				if (periodOwn.length() <= 0 && periodOpponent.length() <= 0) {
					result = scoreOwn + " - " + scoreOpponent;
				} else {
					result = scoreOwn
							+ " - "
							+ scoreOpponent
							+ "  ("
							+ (periodOwn.length() > 0 ? periodOwn : "0")
							+ " - "
							+ (periodOpponent.length() > 0 ? periodOpponent
									: "0") + ")";
				}
			} else {
				// With no score on either side, the period values are used only when both are
				// present; otherwise the text falls back to "0 - 0".
				if (periodOwn.length() > 0 && periodOpponent.length() > 0) {
					result = periodOwn + " - " + periodOpponent;
				} else {
					tvResult.setText("0 - 0");
					result = "0 - 0";
				}
			}

			// Both branches do the same thing. When the no-argument display value is longer than
			// two characters, the ground-specific display value is appended in parentheses with
			// its last two characters cut off.
			if (!obj.getScorePeriodDisplayValue().isEmpty()
					&& obj.getPeriods_no() > 2) {
				result += (obj.getScorePeriodDisplayValue().length() > 2 ? " ("
						+ obj.getScorePeriodDisplayValue(obj.getGround())
								.substring(
										0,
										obj.getScorePeriodDisplayValue(
												obj.getGround()).length() - 2)
						+ ")"
						: "");
			} else {
				result += (obj.getScorePeriodDisplayValue().length() > 2 ? " ("
						+ obj.getScorePeriodDisplayValue(obj.getGround())
								.substring(
										0,
										obj.getScorePeriodDisplayValue(
												obj.getGround()).length() - 2)
						+ ")"
						: "");
			}
			tvResult.setText(result);

			final StatsHelper helper = new StatsHelper(obj);

			// The helper already joins names with newlines, and replaceAll also breaks any
			// comma-space inside an entry onto its own line. An empty list shows " - ".
			if (helper.getGoalScorer() != null
					&& helper.getGoalScorer().isEmpty() == false) {
				String goalScorer = helper.getGoalScorer();
				goalScorer = goalScorer.replaceAll(", ", "\n");
				tvGoalScorer.setText(goalScorer);
			} else {
				tvGoalScorer.setText(" - ");
			}
			if (helper.getAssits().isEmpty() == false) {
				String strAssits = helper.getAssits();
				strAssits = strAssits.replaceAll(", ", "\n");
				tvAssits.setText(strAssits);
			} else {
				tvAssits.setText(" - ");
			}

			// Each situation prints as "a - b" where a non-positive count shows 0. Away order is
			// opponent then own; if both counts are zero or less the text is "0 - 0".
			if (obj.getGround() != GroundType.HOME) {
				if (obj.getSituations().getCorners().getOpponent() > 0
						|| obj.getSituations().getCorners().getOwn() > 0) {
					tvCorners.setText((obj.getSituations().getCorners()
							.getOpponent() > 0 ? obj.getSituations()
							.getCorners().getOpponent() : 0)
							+ " - "
							+ (obj.getSituations().getCorners().getOwn() > 0 ? obj
									.getSituations().getCorners().getOwn()
									: "0"));
				} else {
					tvCorners.setText("0 - 0");
				}
				if (obj.getSituations().getFreeKicks().getOpponent() > 0
						|| obj.getSituations().getFreeKicks().getOwn() > 0) {
					tvFreeKicks.setText((obj.getSituations().getFreeKicks()
							.getOpponent() > 0 ? obj.getSituations()
							.getFreeKicks().getOpponent() : 0)
							+ " - "
							+ (obj.getSituations().getFreeKicks().getOwn() > 0 ? obj
									.getSituations().getFreeKicks().getOwn()
									: "0"));
				} else {
					tvFreeKicks.setText("0 - 0");
				}
				if (obj.getSituations().getPenalties().getOpponent() > 0
						|| obj.getSituations().getPenalties().getOwn() > 0) {
					tvPenalties.setText((obj.getSituations().getPenalties()
							.getOpponent() > 0 ? obj.getSituations()
							.getPenalties().getOpponent() : "0")
							+ " - "
							+ (obj.getSituations().getPenalties().getOwn() > 0 ? obj
									.getSituations().getPenalties().getOwn()
									: "0"));
				} else {
					tvPenalties.setText("0 - 0");
				}
				if (obj.getSituations().getShotsOnGoal().getOpponent() > 0
						|| obj.getSituations().getShotsOnGoal().getOwn() > 0) {
					tvShotsOnGoal.setText((obj.getSituations()
							.getShotsOnGoal().getOpponent() > 0 ? obj
							.getSituations().getShotsOnGoal().getOpponent()
							: "0")
							+ " - "
							+ (obj.getSituations().getShotsOnGoal().getOwn() > 0 ? obj
									.getSituations().getShotsOnGoal().getOwn()
									: "0"));
				} else {
					tvShotsOnGoal.setText("0 - 0");
				}
			} else {
				// The home ground mirrors the block above, with own first and opponent second.
				if (obj.getSituations().getCorners().getOpponent() > 0
						|| obj.getSituations().getCorners().getOwn() > 0) {
					tvCorners.setText((obj.getSituations().getCorners().getOwn() > 0 ? obj
							.getSituations().getCorners().getOwn()
							: "0")
							+ " - "
							+ (obj.getSituations().getCorners().getOpponent() > 0 ? obj
									.getSituations().getCorners()
									.getOpponent()
									: "0"));
				} else {
					tvCorners.setText("0 - 0");
				}
				if (obj.getSituations().getFreeKicks().getOpponent() > 0
						|| obj.getSituations().getFreeKicks().getOwn() > 0) {
					tvFreeKicks.setText((obj.getSituations().getFreeKicks()
							.getOwn() > 0 ? obj.getSituations().getFreeKicks()
							.getOwn() : "0")
							+ " - "
							+ (obj.getSituations().getFreeKicks()
									.getOpponent() > 0 ? obj.getSituations()
									.getFreeKicks().getOpponent() : "0"));
				} else {
					tvFreeKicks.setText("0 - 0");
				}
				if (obj.getSituations().getPenalties().getOpponent() > 0
						|| obj.getSituations().getPenalties().getOwn() > 0) {
					tvPenalties.setText((obj.getSituations().getPenalties()
							.getOwn() > 0 ? obj.getSituations().getPenalties()
							.getOwn() : "0")
							+ " - "
							+ (obj.getSituations().getPenalties()
									.getOpponent() > 0 ? obj.getSituations()
									.getPenalties().getOpponent() : "0"));
				} else {
					tvPenalties.setText("0 - 0");
				}
				if (obj.getSituations().getShotsOnGoal().getOpponent() > 0
						|| obj.getSituations().getShotsOnGoal().getOwn() > 0) {
					tvShotsOnGoal.setText((obj.getSituations()
							.getShotsOnGoal().getOwn() > 0 ? obj
							.getSituations().getShotsOnGoal().getOwn()
							: "0")
							+ " - "
							+ (obj.getSituations().getShotsOnGoal()
									.getOpponent() > 0 ? obj.getSituations()
									.getShotsOnGoal().getOpponent() : "0"));
				} else {
					tvShotsOnGoal.setText("0 - 0");
				}
			}

			// Named card holders come from the player stats. Without any, the view shows the own
			// card count when positive, otherwise "0 - 0".
			if (helper.getRedCard().length() > 0) {
				tvRedCards.setText(helper.getRedCard());
			} else {
				tvRedCards
						.setText(""
								+ (obj.getSituations().getRedCards().getOwn() > 0 ? obj
										.getSituations().getRedCards().getOwn()
										: "0 - 0"));
			}
			if (helper.getYellowCard().length() > 0) {
				tvYellowCards.setText(helper.getYellowCard());
			} else {
				tvYellowCards
						.setText(""
								+ (obj.getSituations().getYellowCars().getOwn() > 0 ? obj
										.getSituations().getYellowCars().getOwn()
										: "0 - 0"));
			}
		}

	}

	/**
	 * Forces a redraw and re-layout of both containers. It does nothing for containers not yet
	 * found, so it can be called before onViewCreated.
	 */
	public void refreshLayout() {
		if (main_parent_ll != null) {
			main_parent_ll.invalidate();
			main_parent_ll.requestLayout();
		}

		if (child_parent_ll != null) {
			child_parent_ll.invalidate();
			child_parent_ll.requestLayout();
		}
	}

	/**
	 * Collects one display line per player for each statistic, in the order of the match's player
	 * users. Players with a count of zero or less are left out of that list.
	 */
	private class StatsHelper {

		private List<String> goalScorerList = new ArrayList<String>();

		private List<String> assitsList = new ArrayList<String>();

		private List<String> redCardList = new ArrayList<String>();

		private List<String> yellowCardList = new ArrayList<String>();

		public StatsHelper(Match match) {

			// Reads the match passed to fill, not the fragment field; every player user must carry
			// a non-null Stats object.
			for (User user : match.getParticipants().getPlayerUsers()) {

				Stats stats = user.getStats();

				int count = stats.getGoals().getCounter();
				if (count > 0) {
					add(count, goalScorerList, user);
				}

				count = stats.getAssists().getCounter();
				if (count > 0) {
					add(count, assitsList, user);
				}

				count = stats.getRedCards().getCounter();
				if (count > 0) {
					add(count, redCardList, user);
				}

				count = stats.getYelowCards().getCounter();
				if (count > 0) {
					add(count, yellowCardList, user);
				}
			}
		}

		/**
		 * Joins the entries with newlines and no trailing separator, e.g. ["A", "B"] gives "A\nB".
		 */
		private String print(List<String> list) {
			StringBuffer builder = new StringBuffer();
			int i = 0;
			for (String s : list) {
				builder.append(s);
				if (i != list.size() - 1) {
					builder.append("\n");
				}
				i++;
			}
			return builder.toString();
		}

		/**
		 * Builds "First Last", adding " (n)" only for counts above one; a player with 2 goals
		 * becomes "First Last (2)" and one with 1 goal just "First Last".
		 */
		private void add(int count, List<String> list, User user) {
			StringBuffer builder = new StringBuffer();
			builder.append(user.getFirstName());
			builder.append(" ");
			builder.append(user.getLastName());
			if (count > 1) {
				builder.append(" (");
				builder.append(count);
				builder.append(")");
			}
			list.add(builder.toString());
		}

		public String getGoalScorer() {
			return goalScorerList.size() == 0 ? "" : print(goalScorerList);
		}

		/**
		 * This getter and the two card getters store their list sizes into the outer fragment
		 * before returning; an empty list gives "".
		 */
		public String getAssits() {
			assist_size = assitsList.size();
			return assitsList.size() == 0 ? "" : print(assitsList);
		}

		public String getRedCard() {
			red_card_size = redCardList.size();
			return redCardList.size() == 0 ? "" : print(redCardList);
		}

		public String getYellowCard() {
			yellow_card_size = yellowCardList.size();
			return yellowCardList.size() == 0 ? "" : print(yellowCardList);
		}
	}
}
