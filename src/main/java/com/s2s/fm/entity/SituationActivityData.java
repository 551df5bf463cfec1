/*
 * Parcelable description of one match situation, holding its numeric type, match id and label,
 * that also picks a drawable for it. Constructing an instance rebuilds a static index-to-situation
 * table shared by every instance, so lookups reflect the match type of the most recent
 * construction. Icons come either from the numeric type, under three different numberings, or from
 * comparing the label with localized strings. noOfPeriods and the match type do not travel through
 * the parcel.
 */
package com.s2s.fm.entity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.s2s.fm.R;

public final class SituationActivityData implements Parcelable {

	public static final Creator<SituationActivityData> CREATOR = new Creator<SituationActivityData>() {

		@Override
		public SituationActivityData[] newArray(int size) {
			return new SituationActivityData[size];
		}

		@Override
		public SituationActivityData createFromParcel(Parcel source) {
			return new SituationActivityData(source);
		}
	};

	private final int matchId;
	private final int type;
	private final String situationType;

	/**
	 * Not final because the Parcel constructor never assigns it, so it stays 0 there.
	 */
	private int noOfPeriods;

	/**
	 * Each constant carries a fixed code from 0 to 8 that equals its index in the table built for
	 * a nonzero match type.
	 */
	public static enum SituationsTypes {

		GOALS(0), HALF_TIME_RESULT(1), ASSISTS(2), YELLOW_CARDS(3), RED_CARDS(
				4), CORNERS(5), FREE_KICKS(6), PENALTIES(7), SHOT_ON_GOAL(8);

		private int type;
		/**
		 * Static and shared by all instances: null until the first build, then replaced wholesale
		 * by each later build.
		 */
		private static SparseArray<SituationsTypes> integerToSituationType;

		private SituationsTypes(int type) {
			this.type = type;
		}

		public int getType() {

			return this.type;

		}

		/**
		 * Valid only after buildSituationTable has built the table. For an index with no entry,
		 * SparseArray.get returns null, for example 8 when matchType is 0.
		 */
		public static SituationsTypes integerToSituation(int i) {

			return integerToSituationType.get(i);

		}

		// Rebuilds the index-to-type lookup; match type 0 has no half-time result entry
		static void buildSituationTable(int noOfPeriods, int matchType) {
			// Match type 0 shifts every situation after GOALS down by one index, e.g. 1 is ASSISTS
			// here but HALF_TIME_RESULT otherwise; noOfPeriods plays no part in the choice.
			if (matchType == 0) {
				integerToSituationType = new SparseArray<SituationsTypes>();
				integerToSituationType.put(0, SituationsTypes.GOALS);
				integerToSituationType.put(1, SituationsTypes.ASSISTS);
				integerToSituationType.put(2, SituationsTypes.YELLOW_CARDS);
				integerToSituationType.put(3, SituationsTypes.RED_CARDS);
				integerToSituationType.put(4, SituationsTypes.CORNERS);
				integerToSituationType.put(5, SituationsTypes.FREE_KICKS);
				integerToSituationType.put(6, SituationsTypes.PENALTIES);
				integerToSituationType.put(7, SituationsTypes.SHOT_ON_GOAL);
			} else {
				// Any nonzero match type, negative ones included, gets all nine entries.
				integerToSituationType = new SparseArray<SituationsTypes>();
				integerToSituationType.put(0, SituationsTypes.GOALS);
				integerToSituationType.put(1, SituationsTypes.HALF_TIME_RESULT);
				integerToSituationType.put(2, SituationsTypes.ASSISTS);
				integerToSituationType.put(3, SituationsTypes.YELLOW_CARDS);
				integerToSituationType.put(4, SituationsTypes.RED_CARDS);
				integerToSituationType.put(5, SituationsTypes.CORNERS);
				integerToSituationType.put(6, SituationsTypes.FREE_KICKS);
				integerToSituationType.put(7, SituationsTypes.PENALTIES);
				integerToSituationType.put(8, SituationsTypes.SHOT_ON_GOAL);
			}
		}
	}

	/**
	 * Also rebuilds the shared static table from matchType, changing what integerToSituation
	 * returns for every caller.
	 */
	public SituationActivityData(final String situationType, final int type,
			final int matchId, int noOfPeriods, int matchType) {
		super();
		this.matchId = matchId;
		this.type = type;
		this.situationType = situationType;
		this.noOfPeriods = noOfPeriods;
		SituationsTypes.buildSituationTable(noOfPeriods, matchType);
	}

	/**
	 * Reads the three values in the order writeToParcel writes them; the static table is not
	 * rebuilt here.
	 */
	public SituationActivityData(final Parcel source) {
		this.matchId = source.readInt();
		this.type = source.readInt();
		this.situationType = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(matchId);
		dest.writeInt(type);
		dest.writeString(situationType);
	}

	public String getSituationType() {
		return situationType;
	}

	/**
	 * Type 1 gives the whistle, 2 the yellow card, 3 the red card, and any other type, 0 included,
	 * the ball.
	 */
	public int getSituationTypeImage() {

		int retval = R.drawable.ic_ball;
		
		switch (type) {
		
			case 1:
					retval = R.drawable.whistle_big;
				break;
				
			case 2:
					retval = R.drawable.yellow_card_icon;
				break;
				
			case 3:
					retval = R.drawable.red_card_icon;
				break;
	
			default:
				break;
		}
		
		return retval;

	}

	/**
	 * Compares the label case-insensitively with localized strings for assists, yellow cards, red
	 * cards, corners, free kicks, penalties and shots on goal, in that order, returning the first
	 * match's icon and the ball otherwise; a null label throws at the yellow-card comparison.
	 */
	public int getSituationTypeImageWitoutClockV2(final Activity activity) {

		return (activity.getResources().getString(R.string.assists))
				.equalsIgnoreCase(situationType) ? R.drawable.ic_ball_assists
				: situationType
						.equalsIgnoreCase(activity
								.getResources()
								.getString(
										R.string.yellow_cards)) ? R.drawable.yellow_card_icon
						: activity
								.getResources()
								.getString(R.string.red_cards)
								.equalsIgnoreCase(situationType) ? R.drawable.red_card_icon
								: activity.getResources()
										.getString(R.string.corners)
										.equalsIgnoreCase(situationType) ? R.drawable.corner
										: activity
												.getResources()
												.getString(
														R.string.free_kicks)
												.equalsIgnoreCase(
														situationType) ? R.drawable.free_kick
												: activity
														.getResources()
														.getString(
																R.string.penalties)
														.equalsIgnoreCase(
																situationType) ? R.drawable.penalty
														: activity
																.getResources()
																.getString(
																		R.string.shots_on_goal)
																.equalsIgnoreCase(
																		situationType) ? R.drawable.shot_on_goal
																: R.drawable.ic_ball;

	}
	
	/**
	 * Follows the SituationsTypes codes: 1 (HALF_TIME_RESULT) gives the whistle, 3 and 4 the
	 * yellow and red cards, anything else, 2 included, the ball.
	 */
	public int getSituationTypeImageWitoutClock() {

		int retval = R.drawable.ic_ball;
		
		switch (type) {
		
			case 1:
					retval = R.drawable.whistle_big;
				break;
				
			case 3:
					retval = R.drawable.yellow_card_icon;
				break;
				
			case 4:
				retval = R.drawable.red_card_icon;
				break;

			default:
				break;
		}
		
		return retval;
	}

	/**
	 * A third numbering: 1 is the yellow card, 2 the red card, everything else the ball, with no
	 * whistle case.
	 */
	public int getSituationTypeImageWitoutClockMultiPeriod() {

		int retval = R.drawable.ic_ball;
		
		switch (type) {
		
			case 1:
					retval = R.drawable.yellow_card_icon;
				break;
			case 2:
				retval = R.drawable.red_card_icon;
				break;
			default:
				break;
		}
		
		return retval;
	}

	public int getType() {
		return type;
	}

	public int getMatchId() {
		return matchId;
	}
}
