/*
 * List adapter showing one row per player for a situation type (goals, assists, red or yellow
 * cards), with the counter drawn as two digit images and plus/minus buttons. getScoreByType reads
 * each counter from the player's Stats and creates any missing item, so edits stay in the User
 * objects of the shared list. Clicks change counters only when currentPeriod is above zero. Plus
 * asks the ScoreChangeListener first and commits only if it returns true; minus tells the listener
 * when chechScore returns true. setSituationType must be called before rows are bound, since
 * getScoreByType switches on it and a null enum throws NullPointerException.
 */
package com.s2s.fm.matchEdit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.R;
import com.s2s.fm.entity.SituationActivityData.SituationsTypes;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.Stats.StatItem;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;

import java.util.List;
import java.util.Locale;

public class SituationWithClockPlayersAdapter extends BaseAdapter {

	private List<User> playersList;
	private LayoutInflater layoutInflater;
	private ScoreChangeListener scoreChangeListener;
	private Context context;
	private SettingsManager sManager;
	private SituationsTypes situationType;
	/**
	 * When false, the plus button is hidden in every bound row.
	 */
	private final boolean showPlusIcon;
	/**
	 * Fixed at construction; zero or less blocks every edit with a toast.
	 */
	private final int currentPeriod;
	/**
	 * Read once from SettingsManager; picks first-name-first or last-name-first titles.
	 */
	private int sortPlayerIndex=0;
	
	public SituationWithClockPlayersAdapter(Context c,ScoreChangeListener scoreChangeListener,List<User> list,boolean showPlusIcon,int currentPeriod)
	{
		this.playersList=list;
		this.layoutInflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.scoreChangeListener=scoreChangeListener;
		this.context=c;
		this.showPlusIcon=showPlusIcon;
		this.currentPeriod=currentPeriod;
		sManager=new SettingsManager(context);
		sortPlayerIndex=sManager.getSortIndex();
	}
	@Override
	public int getCount(){
		return playersList.size();
	}
	@Override
	public Object getItem(int position) {
		return playersList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	public SituationsTypes getSituationType() {
		return situationType;
	}

	/**
	 * Returns the list the adapter holds, so counters changed through its rows are visible to the
	 * caller.
	 */
	public List<User> getPlayerList(){
		return playersList;
	}

	public void setSituationType(SituationsTypes situationType) {
		this.situationType = situationType;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only for a new row; a recycled row brings back the holder tagged at
		// the end of this method.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.register_result_subitem, parent, false);
			holder.firstNumber = (ImageView) convertView.findViewById(R.id.register_subitem_first_number);
			holder.secondNumber = (ImageView) convertView.findViewById(R.id.register_subitem_second_number);
			holder.title = (TextView) convertView.findViewById(R.id.register_subitem_player_name);
			holder.plus = (Button) convertView.findViewById(R.id.register_subitem_plus);
			holder.minus = (Button) convertView.findViewById(R.id.register_subitem_minus);
		} else {
			holder = (ViewHolder) (convertView.getTag());
		}
		if(!showPlusIcon)
		{
			holder.plus.setVisibility(View.GONE);
		}
		// Minus is hidden on every bind, including recycled rows, before chechScore is given both
		// buttons.
		holder.minus.setVisibility(View.GONE);

		final User user= playersList.get(position);
		// The unspecified player is found by matching the localized name; such a row skips the
		// card caps in the plus handler and gets an uppercased title.
		final boolean isUnspesifiedUser=user.getFirstName().equals(context.getString(R.string.unspecified_player));
		final String userUniformNumber = user.getUniformNumber();
		final Stats.StatItem statItem =getScoreByType(user);

		final int counter = statItem.getCounter();
		if (statItem != null) {
			SituationActivityWithClock.chechScore(statItem.getCounter(), holder.plus, holder.minus);
			SituationActivityWithClock.storeResults(statItem.getCounter(), holder.firstNumber, holder.secondNumber);
			// Marks plus as spent once a card limit is reached (red at 1 or more, yellow at 2 or
			// more), except in the first row, position 0.
			if (situationType == SituationsTypes.RED_CARDS
					&& (counter >= 1)
					&& (position != 0)) {
				holder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
			} else if (situationType == SituationsTypes.YELLOW_CARDS
					&& (counter >= 2 && position != 0)) {
				holder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
			}
			// Final copy so the click listeners can reach this bind's holder.
			final ViewHolder viewHolder = holder;
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If currentPeriod is zero or less, a toast is shown and the counter is left
					// as it is.
					if (currentPeriod > 0) {
						int counter = statItem.getCounter();
						// The listener's total is lowered only when chechScore returns true for
						// the count before the decrement; performMinus steps the counter down
						// either way.
						if (SituationActivityWithClock.chechScore(statItem.getCounter(), viewHolder.plus, viewHolder.minus)) {
							scoreChangeListener.minusTotalScore();
						}
						statItem.setCounter(SituationActivityWithClock.performMinus(counter));
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, context.getString(R.string.you_can_not_make_reg_clock_off), Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentPeriod > 0) {
						int counter = statItem.getCounter();
						// The listener gets the proposed count and the player id; if it returns
						// false, the counter and the row stay unchanged.
						if (scoreChangeListener.plusTotalScore(SituationActivityWithClock.performPlus(counter), user.getId(), true)) {
							statItem.setCounter(SituationActivityWithClock.performPlus(counter));
							if (SituationActivityWithClock.chechScore(statItem.getCounter(), viewHolder.plus, viewHolder.minus))
							{
								// counter is the value before the plus, so the cap applies once
								// the limit was already reached. For example, a yellow at 2 goes
								// through performPlus and is then stored back as 2. In both capped
								// branches the button is restyled directly instead of redrawing
								// the list.
								if (situationType == SituationsTypes.RED_CARDS
										&& (counter >= 1) && !isUnspesifiedUser) {
									statItem.setCounter(1);
									viewHolder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
								} else if (situationType == SituationsTypes.YELLOW_CARDS
										&& (counter >= 2) && !isUnspesifiedUser) {
									statItem.setCounter(2);
									viewHolder.plus.setBackgroundResource(R.drawable.icon_plus_clicked);
								} else {
									notifyDataSetChanged();
								}
							} else {
								notifyDataSetChanged();
							}
						}
					} else {
						Toast.makeText(context, context.getString(R.string.you_can_not_make_reg_clock_off), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// With a non-empty uniform number, the number is appended in parentheses. Without one,
		// guest players get a guest suffix instead, and sortPlayerIndex sets the name order in
		// both cases.
		if((userUniformNumber!=null)&&(!userUniformNumber.equals("")))
		{
			if(user.getFirstName().equals(context.getString(R.string.unspecified_player)))
			{
				holder.title.setText(user.getFirstName().toUpperCase(Locale.US));
			}
			else
			{
				if(sortPlayerIndex==SettingsManager.SORT_TYPE_FIRST_NAME)
				{
					holder.title.setText(user.getFirstName()+" "+user.getLastName()+" ("+userUniformNumber+")");
				}
				else
				{
					holder.title.setText(user.getLastName()+" "+user.getFirstName()+" ("+userUniformNumber+")");
				}

			}
		}
		else
		{
			String suffix="";
			if(user.getFirstName().equals(context.getString(R.string.unspecified_player)))
			{
				holder.title.setText(user.getFirstName().toUpperCase(Locale.US));
			}
			else
			{
				if(user.getIs_guest_player())
				{
					suffix=" ("+context.getResources().getString(R.string.guest)+") ";
				}
				if(sortPlayerIndex==SettingsManager.SORT_TYPE_FIRST_NAME)
				{
					holder.title.setText(user.getFirstName()+" "+user.getLastName()+suffix);
				}
				else
				{
					holder.title.setText(user.getLastName()+" "+user.getFirstName()+suffix);
				}

			}
		}
		// Tagged after every bind so a recycled view returns this holder.
		convertView.setTag(holder);
		return convertView;
	}
	private class ViewHolder {
		public ImageView firstNumber;
		public ImageView secondNumber;
		public TextView title;
		public Button plus;
		public Button minus;
	}
	/**
	 * Returns the user's counter for the current situation and stores any missing one in the
	 * user's Stats. A user with no Stats gets four zero items, and the returned item is the
	 * stored one. Types other than the four listed return null.
	 */
	private StatItem getScoreByType(User user){
		Stats stats =user.getStats();
		if (stats == null){
			stats = new Stats(new StatItem(0, 0),
					new StatItem(0, 0),
					new StatItem(0, 0),
					new StatItem(0, 0));
			user.setStats(stats);
			// Recurses only once, because stats is stored before the call and is non-null on
			// re-entry.
			return getScoreByType(user);
		}
		// Each branch writes the item back even if it already existed, so a newly made item stays
		// in Stats and later counter edits persist.
		switch (situationType) {
			case GOALS:
				StatItem goals =stats.getGoals();
				if (goals==null){
					goals= new StatItem(user.getId(), 0);
				}
				stats.setGoals(goals);
				return goals;
			case ASSISTS:
				StatItem assists =stats.getAssists();
				if (assists ==null){
					assists = new StatItem(user.getId(), 0);
				}
				stats.setAssists(assists);
				return assists;
			case RED_CARDS:
				StatItem cards =stats.getRedCards();
				if (cards ==null){
					cards = new StatItem(user.getId(), 0);
				}
				stats.setRedCards(cards);
				return cards;
			case YELLOW_CARDS:
				StatItem ycards =stats.getYelowCards();
				if (ycards ==null){
					ycards = new StatItem(user.getId(), 0);
				}
				stats.setYelowCards(ycards);
				return ycards;
			default:
				break;
		}
		return null;
	}

	/**
	 * Implemented by the host screen. plusTotalScore decides whether a plus is accepted; this
	 * adapter always passes true as the third argument. minusTotalScore is called when a decrement
	 * should lower the total.
	 */
	public interface ScoreChangeListener{
		public boolean plusTotalScore(int counter,int idOfPlayerToMakeGoal,boolean isSituationGoal);
		public void minusTotalScore();
	}
}
