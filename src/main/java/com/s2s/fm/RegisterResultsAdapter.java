/*
 * Renders a match's statistics as list rows, each pairing a label from a string array with an icon
 * looked up by row position and a score text. The constructor picks the row layout from the stored
 * clock preference and the match state. With an automatic clock on a match that has not ended it
 * uses eight rows; otherwise it uses nine rows, which add a period-score row after the total
 * score. Nothing about the match is known until setData supplies a Match, and before that only
 * labels and icons are drawn. getView then chooses setValueWithClock or setValues from the match's
 * clock mode and the state passed to setData. Each of those works out one row's text from team
 * scores, per-player stats and the match's situation counters.
 */
package com.s2s.fm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.entity.GroundType;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.User;
import com.s2s.fm.utility.util.MatchUtils;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows are purely positional: the label at index i in data, the icon under key i in icons and
 * switch case i in the value methods must all describe the same statistic.
 */
public class RegisterResultsAdapter extends BaseAdapter{

    /**
     * Labels loaded from one of three string arrays; index i is the label for row i and is also
     * returned by getItem.
     */
    private List<String> data;
    private Context context;
    /**
     * Match id; the clock preference is looked up by its decimal string form, e.g. 42 becomes
     * "42".
     */
    private int entityId;
    private MatchManagerPreferences matchManagerPreferences;
    /**
     * Null until setData is called; getView writes no score text while it is null.
     */
    private Match mMatch;
    /**
     * Stored through setData and read only in getView to choose the clock or no-clock value
     * method; the value methods fetch their own state from MatchUtils.
     */
    private MatchState matchState;
    private LayoutInflater layoutInflater;
    /**
     * Static, so each constructor replaces the previous one; every adapter keeps its own map in
     * icons. getCount takes the row count from icons, not from data, so data must hold at least
     * as many entries as that map or getItem and getView index past its end.
     */
    public static SparseIntArray registerResultIcons;
    /**
     * Reference to the icon map taken at the end of the constructor, so a later adapter rebuilding
     * the static map does not change this adapter's rows.
     */
    private SparseIntArray icons;
    /**
     * Running totals for the one row being bound; every value method zeroes all three before
     * summing, so nothing carries over between rows or rebinds.
     */
    int red_card_size = 0;
    int yellow_card_size = 0;
    int assist_size = 0;
    /**
     * Period count, given only by the three-argument constructor; the two-argument constructor
     * leaves it at 0.
     */
    private int total_period = 0;
    private boolean isPlayed = false;
    /**
     * Uses the clock layout only when the preference for entityId says automatic and MatchUtils
     * reports a state other than ENDED. Otherwise it takes the nine-row no-clock layout with the
     * register_results labels.
     */
    public RegisterResultsAdapter(Context context, int entityId ) {
        this.context = context;
        this.entityId = entityId;
        matchManagerPreferences = new MatchManagerPreferences(context);
        setIcons(entityId);
        // This local shadows the matchState field, which stays null here and is set only by
        // setData.
        MatchState matchState = MatchUtils.gatMatchState(context, entityId);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // An ended match falls to the no-clock layout even when its clock preference is automatic.
        if(matchManagerPreferences.getMatchClockIsAutomatic(entityId + "") && matchState != MatchState.ENDED){
            setIcons(entityId);
            // Eight labels paired with the eight icons setIcons just stored.
            data = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.register_results_with_clock)));
        } else {
            setIconsWithoutClock(total_period);
            data = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.register_results)));
        }
        // Must run after the branch above, because both branches replace the static map before it
        // is captured here.
        icons = registerResultIcons;
    }

    /**
     * Same choice as the two-argument constructor, except that the no-clock branch also uses
     * total_period to pick the label array. The icon map stays the same nine entries whatever the
     * period count.
     */
    public RegisterResultsAdapter(Context context, int entityId, int total_period) {
        this.context = context;
        this.entityId = entityId;
        this.total_period = total_period;
        matchManagerPreferences = new MatchManagerPreferences(context);
        // The inflater is fetched before the state lookup and fetched again after it; the later
        // call leaves the field holding an inflater for the same context.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MatchState matchState = MatchUtils.gatMatchState(context, entityId);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(matchManagerPreferences.getMatchClockIsAutomatic(entityId + "") && matchState != MatchState.ENDED){
            setIcons(entityId);
            data = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.register_results_with_clock)));
        } else {
            setIconsWithoutClock(total_period);
            data = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(
                    total_period <= 2 ? R.array.register_results : R.array.register_results_without_clock_multi_period)));
        }
        icons = registerResultIcons;

    }

    /**
     * Builds the eight-row map only when the clock preference is automatic. Otherwise the static
     * map is left as it was, either whatever an earlier constructor built or null.
     */
    private void setIcons(int entityId) {
        if( matchManagerPreferences.getMatchClockIsAutomatic(entityId + "")) {
            registerResultIcons = new SparseIntArray();
            registerResultIcons.put(0, R.drawable.ic_ball);
            registerResultIcons.put(1, R.drawable.ic_ball_assists);
            registerResultIcons.put(2, R.drawable.yellow_card_icon);
            registerResultIcons.put(3, R.drawable.red_card_icon);
            registerResultIcons.put(4, R.drawable.corner);
            registerResultIcons.put(5, R.drawable.free_kick);
            registerResultIcons.put(6, R.drawable.penalty);
            registerResultIcons.put(7, R.drawable.shot_on_goal);
        }
    }

    /**
     * Nine entries with keys 0 to 8; keys 0 and 1 both use the ball icon because row 0 is the
     * total score and row 1 the period scores. The map is identical for any total_period.
     */
    private void setIconsWithoutClock(int total_period) {
        registerResultIcons = new SparseIntArray();
        registerResultIcons.put(0, R.drawable.ic_ball);
        registerResultIcons.put(1, R.drawable.ic_ball);
        registerResultIcons.put(2, R.drawable.ic_ball_assists);
        registerResultIcons.put(3, R.drawable.yellow_card_icon);
        registerResultIcons.put(4, R.drawable.red_card_icon);
        registerResultIcons.put(5, R.drawable.corner);
        registerResultIcons.put(6, R.drawable.free_kick);
        registerResultIcons.put(7, R.drawable.penalty);
        registerResultIcons.put(8, R.drawable.shot_on_goal);
    }

    /**
     * The row count comes from the icon map, not from data; a null map gives an empty list.
     */
    @Override public int getCount() {
        return icons != null ? icons.size() : 0;
    }

    /**
     * Returns the row's label string; getCount may exceed the label list's size, and then this
     * index is out of range.
     */
    @Override public Object getItem(int i) {
        return data.get(i);
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds one row using the view-holder pattern. A fresh view is inflated and its three child
     * views are looked up once and stored as the tag. A recycled view reuses the holder from its
     * tag.
     */
    @Override public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.register_result_item, viewGroup, false);
            viewHolder.fieldNameTextView = (TextView) view.findViewById(R.id.register_result_item_text);
            viewHolder.fieldIconImageView = (ImageView) view.findViewById(R.id.register_result_type_image);
            viewHolder.register_score = (TextView) view.findViewById(R.id.register_score);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Label and icon are set on every bind, because a recycled view still shows whatever row
        // it held before.
        viewHolder.fieldNameTextView.setText(data.get(position));
        // SparseIntArray.get returns 0 for a key it lacks, so a position beyond the map would pass
        // resource id 0 here.
        viewHolder.fieldIconImageView.setImageResource(icons.get(position));
        if(mMatch != null) {
            // Clock mode "CLOCK" with a non-ENDED state uses the eight-row mapping, and anything
            // else uses the nine-row mapping. This test reads the Match object, while the
            // constructor's layout choice read the preference, so the two must agree for labels
            // and values to line up.
            if(mMatch.getMatchClockMode().equals("CLOCK") && matchState != MatchState.ENDED) {
                setValueWithClock(data.get(position), position, viewHolder.register_score);
            }else {
                setValues(data.get(position), position, viewHolder.register_score);
            }
        }
        return view;
    }


    /**
     * Eight-row mapping: 0 total score, 1 assists, 2 yellow cards, 3 red cards, 4 corners, 5 free
     * kicks, 6 penalties, 7 shots on goal. Paired values put the own side first when the match is
     * HOME and the opponent first otherwise. The match state is re-read from MatchUtils on each
     * call, not taken from the field.
     */
    private void setValueWithClock(String data, int position, TextView mTv){
        // Pair of score strings; for HOME matches the first element is shown first, otherwise the
        // order is swapped.
        Pair<String, String> teams_result  = MatchUtils.getIntegerScores(mMatch);
        // Zeroed on each call, so the sums below count only this row's players.
        red_card_size = yellow_card_size = assist_size = 0;
        User[] players = mMatch.getParticipants().getPlayerUsers();
        MatchState matchState = MatchUtils.gatMatchState(context, mMatch.getId());
        switch(position) {
            case 0:
                String firstScore;
                String secondScore;
                // Example: a pair of "2" and "1" shows " 2 - 1" for a HOME match and " 1 - 2" for
                // any other ground type.
                if(mMatch.getGround() == GroundType.HOME) {
                    firstScore = teams_result.first;
                    secondScore = teams_result.second;
                    if (!TextUtils.isEmpty(mMatch.getScoreOwnPeriod()[0])) {
                        String ownPeriodScore = mMatch.getScoreOwnPeriod()[0];
                    }
                    if (!TextUtils.isEmpty(mMatch.getScoreOpponentPeriod()[0])) {
                        String opponentPeriodScore = mMatch.getScoreOpponentPeriod()[0];
                    }
                } else {
                    firstScore = teams_result.second;
                    secondScore = teams_result.first;
                    if (!TextUtils.isEmpty(mMatch.getScoreOwnPeriod()[0])) {
                        String ownPeriodScore = mMatch.getScoreOwnPeriod()[0];
                    }
                    if (!TextUtils.isEmpty(mMatch.getScoreOpponentPeriod()[0])) {
                        String opponentPeriodScore = mMatch.getScoreOpponentPeriod()[0];
                    }
                }
                // Both parts must be non-empty to show the score, which then has a leading space.
                // With a missing part it shows "0 - 0" once the match has started and a blank
                // before.
                if(firstScore.length() > 0 && secondScore.length() > 0)
                    mTv.setText(" " + firstScore + " - " + secondScore);
                else
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    } else {
                        mTv.setText("");
                    }
                break;
            case 1:
                // Adds up assist counters over every player user; players with null stats or a
                // zero or negative counter add nothing.
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getAssists().getCounter() > 0){
                        assist_size += stats.getAssists().getCounter();
                    }
                }
                // Before the match starts this row's text is left untouched, not cleared.
                if(matchState != MatchState.NOT_STARTED) {
                    if (assist_size > 0) {
                        mTv.setText(assist_size + "");
                    } else {
                        mTv.setText("0");
                    }
                }
                break;
            // The own yellow-card total is summed from player stats, but the opponent's count
            // comes from the match situations. For example, own 2 and opponent 1 shows "2 - 1"
            // when HOME and "1 - 2" otherwise.
            case 2:
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getYelowCards().getCounter() > 0) {
                        yellow_card_size += stats.getYelowCards().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    // With no own cards the same layout is kept with a literal 0 on the own side,
                    // e.g. "0 - 3" when HOME.
                    if (yellow_card_size > 0) {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText(yellow_card_size + " - " + mMatch.getSituations().getYellowCars().getOpponent());
                        } else {
                            mTv.setText("" + mMatch.getSituations().getYellowCars().getOpponent() + " - " + yellow_card_size);
                        }
                    } else {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText("0 - " + mMatch.getSituations().getYellowCars().getOpponent());
                        } else {
                            mTv.setText(mMatch.getSituations().getYellowCars().getOpponent() + " - 0");

                        }
                    }
                }
                break;
            // Same pattern as the yellow-card row, built from player red-card counters and the
            // opponent's red-card count in the situations.
            case 3:
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getRedCards().getCounter() > 0) {
                        red_card_size += stats.getRedCards().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    if (red_card_size > 0) {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText(red_card_size + " - " + mMatch.getSituations().getRedCards().getOpponent());
                        } else {
                            mTv.setText("" + mMatch.getSituations().getRedCards().getOpponent() + " - " + red_card_size);
                        }
                    } else {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText("0 - " + mMatch.getSituations().getRedCards().getOpponent());
                        } else {
                            mTv.setText(mMatch.getSituations().getRedCards().getOpponent() + " - 0");
                        }
                    }
                }
                break;
            // Both counters zero or below show "0 - 0" once started and nothing before. Otherwise
            // the order follows the ground, e.g. own 3 and opponent 5 shows "5 - 3" away and "3 -
            // 5" at home.
            case 4:
                if (mMatch.getSituations().getCorners().getOpponent() <= 0 &&
                        mMatch.getSituations().getCorners().getOwn() <= 0 ) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getCorners().getOpponent() + " - " + mMatch.getSituations().getCorners().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getCorners().getOwn() + " - " + mMatch.getSituations().getCorners().getOpponent());
                }
                break;
            // Free kicks follow the same rule as corners.
            case 5:
                if (mMatch.getSituations().getFreeKicks().getOpponent() <= 0 &&
                        mMatch.getSituations().getFreeKicks().getOwn() <= 0 ) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getFreeKicks().getOpponent() + " - " + mMatch.getSituations().getFreeKicks().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getFreeKicks().getOwn() + " - " + mMatch.getSituations().getFreeKicks().getOpponent());
                }
                break;
            // Penalties follow the same rule as corners.
            case 6:
                if (mMatch.getSituations().getPenalties().getOpponent() <= 0 &&
                        mMatch.getSituations().getPenalties().getOwn() <= 0) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getPenalties().getOpponent() + " - " + mMatch.getSituations().getPenalties().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getPenalties().getOwn() + " - " + mMatch.getSituations().getPenalties().getOpponent());
                }
                break;
            // Shots on goal follow the same rule as corners.
            case 7:
                if (mMatch.getSituations().getShotsOnGoal().getOpponent() <= 0 &&
                        mMatch.getSituations().getShotsOnGoal().getOwn() <= 0) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getShotsOnGoal().getOpponent() + " - " + mMatch.getSituations().getShotsOnGoal().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getShotsOnGoal().getOwn() + " - " + mMatch.getSituations().getShotsOnGoal().getOpponent());
                }
                break;
        }
    }


    /**
     * Nine-row layout: 0 score, 1 period scores, 2 assists, 3 yellow cards, 4 red cards, 5
     * corners, 6 free kicks, 7 penalties, 8 shots on goal, matching setIconsWithoutClock. Own assists
     * and cards are summed from player stats as in setValueWithClock.
     */
    private void setValues(String data, int position, TextView mTv){
        // Same score pair as in the clock layout; row 0 below orders it by ground in the same way.
        Pair<String, String> teams_result  = MatchUtils.getIntegerScores(mMatch);
        red_card_size = yellow_card_size = assist_size = 0;
        User[] players = mMatch.getParticipants().getPlayerUsers();
        MatchState matchState = MatchUtils.gatMatchState(context, mMatch.getId());
        // A stored NOT_STARTED state is promoted to ENDED when anything has been recorded, so rows
        // that hide text before the start still show counts for such a match.
        if(matchState == MatchState.NOT_STARTED) {
            matchState = checkMatchState(matchState);
        }
        switch(position) {
            case 0:
                String firstScore;
                String secondScore;
                if(mMatch.getGround() == GroundType.HOME) {
                    firstScore = teams_result.first;
                    secondScore = teams_result.second;
                    if (!TextUtils.isEmpty(mMatch.getScoreOwnPeriod()[0])) {
                        String ownPeriodScore = mMatch.getScoreOwnPeriod()[0];
                    }
                    if (!TextUtils.isEmpty(mMatch.getScoreOpponentPeriod()[0])) {
                        String opponentPeriodScore = mMatch.getScoreOpponentPeriod()[0];
                    }
                } else {
                    firstScore = teams_result.second;
                    secondScore = teams_result.first;
                    if (!TextUtils.isEmpty(mMatch.getScoreOwnPeriod()[0])) {
                        String ownPeriodScore = mMatch.getScoreOwnPeriod()[0];
                    }
                    if (!TextUtils.isEmpty(mMatch.getScoreOpponentPeriod()[0])) {
                        String opponentPeriodScore = mMatch.getScoreOpponentPeriod()[0];
                    }
                }
                // Once the state has been promoted, a match with a missing score part shows "0 -
                // 0" instead of a blank.
                if(firstScore.length() > 0 && secondScore.length() > 0)
                    mTv.setText(" " + firstScore + " - " + secondScore);
                else
                if(matchState != MatchState.NOT_STARTED) {
                    mTv.setText("0 - 0");
                } else mTv.setText("");
                break;
            case 1:
                // With more than two periods the display value is shown minus its last two
                // characters, e.g. a 12-character value keeps its first 10. The value must be at
                // least two characters long, or substring throws StringIndexOutOfBoundsException.
                if(mMatch != null && mMatch.getPeriods_no() > 2 && mMatch.getScorePeriodDisplayValue() != null &&
                    mMatch.getScorePeriodDisplayValue().length() > 0) {
                    mTv.setText(mMatch.getScorePeriodDisplayValue().substring(0, mMatch.getScorePeriodDisplayValue().length()-2) + "");
                } else
                if(!mMatch.getScorePeriodDisplayValue().isEmpty() && mMatch.getPeriods_no() <= 2) {
                    mTv.setText(mMatch.getScorePeriodDisplayValue().split(",")[0]);
                } else
                if(mMatch.getScorePeriodDisplayValue().isEmpty() && !mMatch.isPlayed()){
                    String period_string = "";
                    if(mMatch.getPeriods_no() == 2) {
                        period_string = "0 - 0, 0 - 0";
                    }else if(mMatch.getPeriods_no() == 3) {
                        period_string = "0 - 0, 0 - 0, 0 - 0";
                    }else if(mMatch.getPeriods_no() == 4){
                        period_string = "0 - 0, 0 - 0, 0 - 0, 0 - 0";
                    }
                    mTv.setText(period_string);
                }
                break;
            case 2:
                // From here the rows follow the clock layout's logic, shifted one position down
                // because row 1 holds the period scores.
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getAssists().getCounter() > 0){
                        assist_size += stats.getAssists().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    if (assist_size > 0) {
                        mTv.setText(assist_size + "");
                    } else {
                        mTv.setText("0");
                    }
                }
                break;
            case 3:
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getYelowCards().getCounter() > 0) {
                        yellow_card_size += stats.getYelowCards().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    if (yellow_card_size > 0) {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText(yellow_card_size + " - " + mMatch.getSituations().getYellowCars().getOpponent());
                        } else {
                            mTv.setText("" + mMatch.getSituations().getYellowCars().getOpponent() + " - " + yellow_card_size);
                        }
                    } else {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText("0 - " + mMatch.getSituations().getYellowCars().getOpponent());
                        } else {
                            mTv.setText(mMatch.getSituations().getYellowCars().getOpponent() + " - 0");

                        }
                    }
                }
                break;
            case 4:
                // Red cards pair the summed player counters with the opponent count from the
                // situations, in the same order as the yellow-card row above.
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getRedCards().getCounter() > 0) {
                        red_card_size += stats.getRedCards().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    if (red_card_size > 0) {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText(red_card_size + " - " + mMatch.getSituations().getRedCards().getOpponent());
                        } else {
                            mTv.setText("" + mMatch.getSituations().getRedCards().getOpponent() + " - " + red_card_size);
                        }
                    } else {
                        if (mMatch.getGround() == GroundType.HOME) {
                            mTv.setText("0 - " + mMatch.getSituations().getRedCards().getOpponent());
                        } else {
                            mTv.setText(mMatch.getSituations().getRedCards().getOpponent() + " - 0");
                        }
                    }
                }
                break;
            // From here the situation rows use the same zero and ordering rules as in
            // setValueWithClock.
            case 5:
                if (mMatch.getSituations().getCorners().getOpponent() <= 0 &&
                        mMatch.getSituations().getCorners().getOwn() <= 0 ) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getCorners().getOpponent() + " - " + mMatch.getSituations().getCorners().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getCorners().getOwn() + " - " + mMatch.getSituations().getCorners().getOpponent());
                }
                break;
            case 6:
                if (mMatch.getSituations().getFreeKicks().getOpponent() <= 0 &&
                        mMatch.getSituations().getFreeKicks().getOwn() <= 0 ) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getFreeKicks().getOpponent() + " - " + mMatch.getSituations().getFreeKicks().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getFreeKicks().getOwn() + " - " + mMatch.getSituations().getFreeKicks().getOpponent());
                }
                break;
            case 7:
                if (mMatch.getSituations().getPenalties().getOpponent() <= 0 &&
                        mMatch.getSituations().getPenalties().getOwn() <= 0) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getPenalties().getOpponent() + " - " + mMatch.getSituations().getPenalties().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getPenalties().getOwn() + " - " + mMatch.getSituations().getPenalties().getOpponent());
                }
                break;
            case 8:
                if (mMatch.getSituations().getShotsOnGoal().getOpponent() <= 0 &&
                        mMatch.getSituations().getShotsOnGoal().getOwn() <= 0) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getShotsOnGoal().getOpponent() + " - " + mMatch.getSituations().getShotsOnGoal().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getShotsOnGoal().getOwn() + " - " + mMatch.getSituations().getShotsOnGoal().getOpponent());
                }
                break;
        }
    }

    // A match with any recorded score or situation counts as ended.
    private MatchState checkMatchState(MatchState matchState){
        if(!mMatch.getScoreOwnPeriod()[0].isEmpty() || !mMatch.getScoreOpponentPeriod()[0].isEmpty() ||
                (mMatch.getSituations().getCorners().getOpponent() > 0 || mMatch.getSituations().getCorners().getOwn() > 0) ||
                (mMatch.getSituations().getFreeKicks().getOpponent() > 0 || mMatch.getSituations().getFreeKicks().getOwn() > 0) ||
                (mMatch.getSituations().getPenalties().getOpponent() > 0 || mMatch.getSituations().getPenalties().getOwn() > 0) ||
                (mMatch.getSituations().getShotsOnGoal().getOpponent() > 0 || mMatch.getSituations().getShotsOnGoal().getOwn() > 0) ||
                (mMatch.getSituations().getRedCards().getOpponent() > 0 || mMatch.getSituations().getRedCards().getOwn() > 0) ||
                (mMatch.getSituations().getYellowCars().getOpponent() > 0 || mMatch.getSituations().getYellowCars().getOwn() > 0)){
            return MatchState.ENDED;
        }
        return matchState;
    }

    /**
     * Seven-row mapping: 0 assists, 1 yellow cards, 2 red cards, 3 corners, 4 free kicks, 5
     * penalties, 6 shots on goal. Unlike the other two mappings, card rows show only the own total
     * from player stats, without an opponent count.
     */
    private void setValuesMultiPeriods(String data, int position, TextView mTv){
        MatchUtils.getIntegerScores(mMatch);
        red_card_size = yellow_card_size = assist_size = 0;
        User[] players = mMatch.getParticipants().getPlayerUsers();
        MatchState matchState = MatchUtils.gatMatchState(context, mMatch.getId());
        switch(position) {
            case 0:
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getAssists().getCounter() > 0){
                        assist_size += stats.getAssists().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    if (assist_size > 0) {
                        mTv.setText(assist_size + "");
                    } else {
                        mTv.setText("0");
                    }
                }
                break;
            case 1:
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getYelowCards().getCounter() > 0) {
                        yellow_card_size += stats.getYelowCards().getCounter();
                    }
                }
                // Before the start the text is left as it was; afterwards it is the plain own
                // total, with "0" for none.
                if(matchState != MatchState.NOT_STARTED) {
                    if (yellow_card_size > 0) {
                        mTv.setText(yellow_card_size + "");
                    } else {
                        mTv.setText("0");
                    }
                }
                break;
            case 2:
                for (User user : players) {
                    Stats stats = user.getStats();
                    if(stats != null && stats.getRedCards().getCounter() > 0) {
                        red_card_size += stats.getRedCards().getCounter();
                    }
                }
                if(matchState != MatchState.NOT_STARTED) {
                    if (red_card_size > 0) {
                        mTv.setText(red_card_size + "");
                    } else {
                        mTv.setText("0");
                    }
                }
                break;
            // Situation rows keep the own/opponent ordering by ground, as in the other mappings.
            case 3:
                if (mMatch.getSituations().getCorners().getOpponent() <= 0 &&
                        mMatch.getSituations().getCorners().getOwn() <= 0 ) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getCorners().getOpponent() + " - " + mMatch.getSituations().getCorners().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getCorners().getOwn() + " - " + mMatch.getSituations().getCorners().getOpponent());
                }
                break;
            case 4:
                if (mMatch.getSituations().getFreeKicks().getOpponent() <= 0 &&
                        mMatch.getSituations().getFreeKicks().getOwn() <= 0 ) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getFreeKicks().getOpponent() + " - " + mMatch.getSituations().getFreeKicks().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getFreeKicks().getOwn() + " - " + mMatch.getSituations().getFreeKicks().getOpponent());
                }
                break;
            case 5:
                if (mMatch.getSituations().getPenalties().getOpponent() <= 0 &&
                        mMatch.getSituations().getPenalties().getOwn() <= 0) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getPenalties().getOpponent() + " - " + mMatch.getSituations().getPenalties().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getPenalties().getOwn() + " - " + mMatch.getSituations().getPenalties().getOpponent());
                }
                break;
            case 6:
                if (mMatch.getSituations().getShotsOnGoal().getOpponent() <= 0 &&
                        mMatch.getSituations().getShotsOnGoal().getOwn() <= 0) {
                    if(matchState != MatchState.NOT_STARTED) {
                        mTv.setText("0 - 0");
                    }
                } else if (mMatch.getGround() != GroundType.HOME) {
                    mTv.setText(mMatch.getSituations().getShotsOnGoal().getOpponent() + " - " + mMatch.getSituations().getShotsOnGoal().getOwn());
                } else {
                    mTv.setText(mMatch.getSituations().getShotsOnGoal().getOwn() + " - " + mMatch.getSituations().getShotsOnGoal().getOpponent());
                }
                break;
        }
    }

    /**
     * Supplies the match and the state that getView uses to choose its value method. Rows already
     * on screen keep their old text until the list binds them again, since no change notification
     * is sent here.
     */
    public void setData(Match mMatch, MatchState matchState){
        this.mMatch = mMatch;
        this.matchState = matchState;
    }

    /**
     * Stores the flag in the isPlayed field; the period-score row in setValues reads the match's
     * own isPlayed instead.
     */
    public void setMatchPlayed(boolean isPlayed){
        this.isPlayed = isPlayed;
    }

    /**
     * Holds the three child views found when a row is inflated, stored as the row's tag so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView fieldNameTextView;
        public ImageView fieldIconImageView;
        public TextView register_score;
    }
}
