/*
 * Lists match players with plus and minus buttons that count one statistic per player: goals,
 * assists, red cards or yellow cards, chosen through setSituationType before rows are drawn.
 * getView asks getScoreByType for the player's StatItem, which creates empty Stats or items on the
 * user when they are missing, so the buttons edit counters held inside the User objects of the
 * shared list. Each press changes the counter through SituationActivity helpers, may report a
 * change of the total to the ScoreChangeListener, and usually calls notifyDataSetChanged so the
 * rows redraw. Name order follows the sort setting read once from SettingsManager at construction.
 */
package com.s2s.fm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.entity.SituationActivityData.SituationsTypes;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Stats.StatItem;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;

import java.util.List;
import java.util.Locale;

public class SituationPlayersAdapter extends BaseAdapter {

    private List<User> playersList;
    private LayoutInflater layoutInflater;
    private ScoreChangeListener scoreChangeListener;
    /**
     * Must be set through setSituationType before the first getView, because getScoreByType
     * switches on it and a switch on a null enum throws NullPointerException.
     */
    private SituationsTypes situationType;
    private Context context;
    /**
     * Copied from SettingsManager in the constructor and compared with SORT_TYPE_FIRST_NAME to
     * choose first-last or last-first name order, so a later change of the setting needs a new
     * adapter to show.
     */
    private int sortPlayerIndex = 0;
    private SettingsManager sManager;

    public SituationPlayersAdapter(Context context, ScoreChangeListener listener, List<User> playersList) {
        super();
        this.playersList = playersList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scoreChangeListener = listener;
        this.context = context;
        sManager = new SettingsManager(context);
        sortPlayerIndex = sManager.getSortIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list offers no recycled view; recycled rows carry their
        // ViewHolder in the tag that is set at the end of this method.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.register_result_subitem, parent, false);
            viewHolder.firstNumber = (ImageView) convertView.findViewById(R.id.register_subitem_first_number);
            viewHolder.secondNumber = (ImageView) convertView.findViewById(R.id.register_subitem_second_number);
            viewHolder.title = (TextView) convertView.findViewById(R.id.register_subitem_player_name);
            viewHolder.plus = (Button) convertView.findViewById(R.id.register_subitem_plus);
            viewHolder.minus = (Button) convertView.findViewById(R.id.register_subitem_minus);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final User user = playersList.get(position);
        // The placeholder player is recognised by comparing the first name with the
        // unspecified_player string; such a row skips the card caps in the plus handler and shows
        // its name in upper case.
        final boolean isUnspesifiedUser = (user.getFirstName().equals(context.getString(R.string.unspecified_player)));
        final String uniformNumber = user.getUniformNumber();

        final StatItem scoreByType = getScoreByType(user);
        final int counter = scoreByType.getCounter();

        if (scoreByType != null) {
            // SituationActivity updates both buttons for the current counter and draws the count
            // into the two digit images.
            SituationActivity.chechScore(scoreByType.getCounter(), viewHolder.plus, viewHolder.minus);
            SituationActivity.storeResults(scoreByType.getCounter(), viewHolder.firstNumber, viewHolder.secondNumber);

            // Shows the clicked plus drawable once a player is at the card limit: one red card or
            // two yellow cards. The row at position 0 keeps its normal plus button.
            if (situationType == SituationsTypes.RED_CARDS && counter >= 1 && position != 0) {
                viewHolder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
            } else if (situationType == SituationsTypes.YELLOW_CARDS && counter >= 2 && position != 0) {
                viewHolder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
            }
            viewHolder.minus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The counter is read before performMinus runs, so the decrement starts from
                    // the value the row showed; the listener's total is lowered only when
                    // chechScore returns true for that value.
                    int tempI = scoreByType.getCounter();
                    if (SituationActivity.chechScore(scoreByType.getCounter(), viewHolder.plus, viewHolder.minus)) scoreChangeListener.minusTotalScore();
                    int i = SituationActivity.performMinus(tempI);
                    scoreByType.setCounter(i);
                    notifyDataSetChanged();
                }
            });
            viewHolder.plus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // tempCounter keeps the count from before the increment, and the caps below
                    // test it. For example, a player already holding one red card (tempCounter 1)
                    // gets performPlus, is then forced back to 1, and the handler returns without
                    // touching the total or redrawing.
                    int tempCounter = scoreByType.getCounter();
                    int i = SituationActivity.performPlus(tempCounter);
                    scoreByType.setCounter(i);
                    if (SituationActivity.chechScore(scoreByType.getCounter(), viewHolder.plus, viewHolder.minus)) {
                        if (situationType == SituationsTypes.RED_CARDS && tempCounter >= 1 && (!isUnspesifiedUser)) {
                            scoreByType.setCounter(1);
                            viewHolder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
                            return;
                        } else if (situationType == SituationsTypes.YELLOW_CARDS && tempCounter >= 2 && (!isUnspesifiedUser)) {
                            scoreByType.setCounter(2);
                            viewHolder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
                            return;
                        } else {
                            // Only an increment that is not capped raises the listener's total.
                            scoreChangeListener.plusTotalScore();
                        }
                    }
                    // The redraw reruns getView, which refreshes the buttons and digits from the
                    // changed counter.
                    notifyDataSetChanged();
                }
            });
        }

        // set name
        if (!(uniformNumber == null || uniformNumber.equals(""))) {
            if (user.getFirstName().equals(context.getString(R.string.unspecified_player)))
                viewHolder.title.setText(user.getFirstName().toUpperCase(Locale.US));
            else {
                if (sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME) {
                    viewHolder.title.setText(user.getFirstName() + " " + user.getLastName() + " (" + uniformNumber + ")");
                } else viewHolder.title.setText(user.getLastName() + " " + user.getFirstName() + " (" + uniformNumber + ")");
            }
        } else {
            if (user.getFirstName().equals(context.getString(R.string.unspecified_player))) {
                viewHolder.title.setText(user.getFirstName().toUpperCase(Locale.US));
            } else {
                String guestPlayer = "";
                if (user.getIs_guest_player())
                    guestPlayer = " (" + context.getResources().getString(R.string.guest) + ") ";
                if (sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME) {
                    viewHolder.title.setText(user.getFirstName() + " " + user.getLastName() + guestPlayer);
                } else viewHolder.title.setText(user.getLastName() + " " + user.getFirstName() + guestPlayer);
            }
        }

        // The tag is stored on every call so the else branch above can recover the holder when
        // this view is recycled.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Returns the StatItem for situationType and writes back any missing pieces, so later counter
     * changes stay in the User object. A user with no Stats gets four zeroed StatItems. A null
     * item for the chosen type is replaced by a new one built from the user id and a count of 0,
     * then stored through its setter. Any other situationType returns null.
     */
    private StatItem getScoreByType(User user) {
        Stats stats = user.getStats();
        StatItem scoreByType = null;
        if (stats == null) {
            stats = new Stats(new StatItem(0, 0), new StatItem(0, 0), new StatItem(0, 0),
                    new StatItem(0, 0));
            user.setStats(stats);
        }
        switch (situationType) {
            case GOALS:
                StatItem goalsByType = stats.getGoals();
                if (goalsByType == null) {
                    goalsByType = new StatItem(user.getId(), 0);
                }
                stats.setGoals(goalsByType);
                scoreByType = goalsByType;
                break;
            case ASSISTS:
                StatItem assistsByType = stats.getAssists();
                if (assistsByType == null) {
                    assistsByType = new StatItem(user.getId(), 0);
                }
                stats.setAssists(assistsByType);
                scoreByType = assistsByType;
                break;
            case RED_CARDS:
                StatItem redCardsByType = stats.getRedCards();
                if (redCardsByType == null) {
                    redCardsByType = new StatItem(user.getId(), 0);
                }
                stats.setRedCards(redCardsByType);
                scoreByType = redCardsByType;
                break;
            case YELLOW_CARDS:
                StatItem yelowCardsByType = stats.getYelowCards();
                if (yelowCardsByType == null) {
                    yelowCardsByType = new StatItem(user.getId(), 0);
                }
                stats.setYelowCards(yelowCardsByType);
                scoreByType = yelowCardsByType;
                break;
            default:
                break;
        }
        return scoreByType;
    }

    @Override
    public int getCount() {
        return playersList.size();
    }

    @Override
    public Object getItem(int position) {
        return playersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell players apart.
        return 0;
    }

    public List<User> getPlayerList() {
        return playersList;
    }

    private class ViewHolder {
        public ImageView firstNumber;
        public ImageView secondNumber;
        public TextView title;
        public Button plus;
        public Button minus;
    }

    public SituationsTypes getSituationType() {
        return situationType;
    }

    public void setSituationType(SituationsTypes situationType) {
        this.situationType = situationType;
    }

    /**
     * Implemented by the caller to keep a running total over all players; each method fires once
     * for each counted change.
     */
    public interface ScoreChangeListener {
        void plusTotalScore();

        void minusTotalScore();
    }
}
