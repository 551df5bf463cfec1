/*
 * Turns a list of notification entries into clickable rows for a list view. setList swaps in the
 * backing list and asks for a redraw. getView then reads each entry's event type string, picks an
 * icon, and works out a title line and a subtitle from names, messages, team names or dates. It
 * also attaches a click listener that opens the matching screen, with the entry's ids packed as
 * Intent extras. Event types not listed in the switch leave both lines empty and get no click
 * listener.
 */
package com.s2s.fm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.NewsInfoActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.MessageEntity;
import com.s2s.fm.entity.NotificationListEntitiy;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.messages.MessageType;
import com.s2s.fm.messaging.MemberTypeSelectionManager;
import com.s2s.fm.messaging.MessageComposeActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;
import com.s2s.fm.ui.NoteActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {
	
	/**
	 * Backing list, held by reference; it stays null until setList is called, and getCount then
	 * reports zero rows.
	 */
	private ArrayList <NotificationListEntitiy> mListmain;
	private LayoutInflater mLayoutInflater;
	/**
	 * Kept as an Activity rather than a plain Context so the click handlers can start activities
	 * and loadImage can reach getApplication.
	 */
	private Activity mContext;
	

	public NotificationListAdapter(Activity ctx) {
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
	 * on the next redraw.
	 */
	public void setList(ArrayList <NotificationListEntitiy> list_) {
		mListmain = list_;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListmain == null ? 0 : mListmain.size();
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public NotificationListEntitiy getItem(int arg0) {
		return mListmain.get(arg0);
	}

	public View getView(int position, View convertView, ViewGroup arg2) {

		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// holder and click listener.
		View rowView = mLayoutInflater.inflate( R.layout.notification_item_layout, null);
		ViewHolder mHolder = new ViewHolder(rowView);
		rowView.setTag(mHolder);
		
		final NotificationListEntitiy mTemp =  getItem(position);
		// Clears the background and tint before the switch, because only some branches set them
		// again.
		mHolder.activityImg.setBackgroundResource(0);
		mHolder.activityImg.setColorFilter( null);
		
		// Both texts start empty, which is what rows show when their branch assigns nothing.
		String firstText ="";
		String secondText = "";

		// A Java string switch is case-sensitive, which is why the match group lists MATCH, Match
		// and match separately; the click handlers below compare with equalsIgnoreCase instead.
		switch (mTemp.getmEvenType()) {
			case "I_MESSAGE":
				firstText = mTemp.getmData().getmFirstName() + " " + mTemp.getmData().getmLastName();
				secondText = mTemp.getmData().getmMessage();
				
				mHolder.activityImg.setImageResource(R.drawable.ic_msg_chat_hover);
				mHolder.activityImg.setColorFilter( Color.argb(255, 255, 255, 255));
				mHolder.activityImg.setBackgroundResource(R.drawable.rounded_cornar_layout);
				
				// Builds the conversation partner for the compose screen. The sender id is parsed
				// to int here, so a non-numeric from_user_id throws NumberFormatException while
				// the row is built, not on click.
				final MessageEntity mTempObj = new MessageEntity("", Integer.parseInt(mTemp.getmData().getFrom_user_id()), 0,"", "", "", 0, "",
						mTemp.getmData().getmFirstName() + " " + mTemp.getmData().getmLastName(), "", "", "",
						"",mTemp.getmData().getFrom_user_id(), mTemp.getmPic(), 0,mTemp.getmData().getmFirstName(), mTemp.getmData().getmLastName(), "", "", "");
				
				rowView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntentIndividualMesssage = new Intent(mContext, MessageComposeActivity.class);
						mIntentIndividualMesssage.putExtra("to_user", mTempObj);
						mIntentIndividualMesssage.putExtra("selected_type", MemberTypeSelectionManager.Activity_Type.INDIVIDUALS);
						mIntentIndividualMesssage.putExtra("to_message", MessageType.INSTANCE_MESSAGES);
						mContext.startActivity(mIntentIndividualMesssage);
						
					}
				});
				
				break;
			case "NEWS":
			case "NEWS_COMMENT":
			case "NEWS_ADD":
				mHolder.activityImg.setImageResource(R.drawable.ic_news_notification);
				mHolder.activityImg.setColorFilter( Color.argb(255, 255, 255, 255));
				mHolder.activityImg.setBackgroundResource(R.drawable.rounded_cornar_layout);
				
				// The push type, not the event type, picks the subtitle: NEWS_ADD pushes show the
				// short published date, while all other news pushes show the comment text.
				secondText = mTemp.getmData().getmPushType().equalsIgnoreCase("NEWS_ADD") ? DateUtils.toShortDateFormat(mTemp.getmData().getPublishedDate()) : mTemp.getmData().getmComment();
				
				firstText = mTemp.getmData().getmTitle();
				
				rowView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mintent = new Intent( mContext, NewsInfoActivity.class);
						// The news id comes from getmId for NEWS_ADD and from getNews_id
						// otherwise. In both cases it is parsed to int only when the row is
						// clicked.
						mintent.putExtra("news_id", Integer.parseInt(mTemp.getmData().getmPushType().equalsIgnoreCase("NEWS_ADD") ? mTemp.getmData().getmId() :mTemp.getmData().getNews_id()));
						// Prefixing an empty string turns a null hash into the text "null" rather
						// than a null extra.
						mintent.putExtra("news_hash", ""+mTemp.getmData().getMd5());
						mContext.startActivity(mintent);
					}
				});
				
				break;
			case "OTHER_ACTIVITY":
			case "OTHER_ACTIVITY_ADDED":
			case "OTHER_ACTIVITY_UPDATED":
			case "OTHER_ACTIVITY_COMMENT":
				
				// Other-activity rows show only the note icon as background, with no foreground
				// image.
				mHolder.activityImg.setBackgroundResource(R.drawable.ic_note_blue_default);
				
				// When getmIsAuc is 1, the title comes from the event data. The subtitle prefers
				// the event's own start date and time, then falls back to the entry's start date
				// without a time, then to empty.
				if (mTemp.getmData() != null && mTemp.getmIsAuc() == 1) {		
					mHolder.mTitleLine.setVisibility(View.VISIBLE);
					firstText =  mTemp.getmData().getmEventData().getmTitle() ;
					
					if (mTemp.getmData().getmEventData().getStartDateOtherActivity() != null ) {
						secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getmEventData().getStartDateOtherActivity()); 
					} else if (mTemp.getmData().getStartDate() != null) {
						secondText = DateUtils.toShortDateFormat(mTemp.getmData().getStartDate());
					} else {
						secondText = "";
					}
					
				} else {
					
					// The title falls back in order: a non-empty event data title, then the
					// entry's own title, then the other_activity string resource.
					firstText = (mTemp.getmData().getmEventData() != null && mTemp.getmData().getmEventData().getmTitle() != null && mTemp.getmData().getmEventData().getmTitle().length() > 0 )  ? mTemp.getmData().getmEventData().getmTitle() :
						(mTemp.getmData().getmTitle() == null ? mContext.getResources().getString(R.string.other_activity) : mTemp.getmData().getmTitle());
					
					mHolder.mTitleLine.setVisibility(View.GONE);
					
					// A non-empty start time means the entry's start date is shown with its time.
					// Otherwise the event data's date and time is used, then the plain start date,
					// else nothing.
					if (mTemp.getmData().getmStartTime() != null && mTemp.getmData().getmStartTime().length() > 0) {
						secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getStartDate());
					} else if (mTemp.getmData().getmEventData() != null && mTemp.getmData().getmEventData().getStartDateOtherActivity() != null) {
						secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getmEventData().getStartDateOtherActivity());
					} else if (mTemp.getmData().getStartDate() != null ) {
						secondText = DateUtils.toShortDateFormat(mTemp.getmData().getStartDate());
					} else {
						secondText = "";
					}
					
				}

				rowView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mintent = new Intent( mContext, NoteActivity.class);
						
						// Comment notifications open the parent entry through getMain_event_id;
						// all others parse getmId to int as the entry id.
						if (mTemp.getmEvenType().equalsIgnoreCase("OTHER_ACTIVITY_COMMENT")) {
							mintent.putExtra("entry_id", mTemp.getmData().getMain_event_id());
						} else {
							mintent.putExtra("entry_id", Integer.parseInt(mTemp.getmData().getmId()));
						}
						mintent.putExtra("is_new_comment", 0);
						mintent.putExtra("entry_type", ActivityType.NOTE);
						mContext.startActivity(mintent);
					}
				});
				
				break;
			case "TRAINING":
			case "TRAINING_COMMENT":
			case "TRAINING_LOGBOOK":
				mHolder.activityImg.setBackgroundResource(R.drawable.ic_training_green_default);
				
				// In the training group, a LOGBOOK_COMMENT_CHANGE push takes its date and team
				// names from the event data. Every other push type reads getWhen and getmTeamNames
				// from the entry itself.
				if (mTemp.getmData().getmPushType().equalsIgnoreCase("LOGBOOK_COMMENT_CHANGE")) {
					if (mTemp.getmData().getmEventData().getStartDate()!= null) {
						secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getmEventData().getStartDate());
					} else {
						secondText = "";
					}
					
					if (mTemp.getmData() != null && mTemp.getmData().getmEventData().getTeamNames() != null)
						firstText = mTemp.getmData().getmEventData().getTeamNames();
					
				} else {
					if (mTemp.getmData().getWhen() != null)
						secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getWhen());
					else
						secondText = "";
					
					if (mTemp.getmData() != null && mTemp.getmData().getmTeamNames() != null)
						firstText = mTemp.getmData().getmTeamNames();
					
					// When getmIsAuc is 1, the event data overrides the title and subtitle just
					// computed, and the title line is shown.
					if (mTemp.getmData() != null && mTemp.getmIsAuc() == 1) {
						mHolder.mTitleLine.setVisibility(View.VISIBLE);
						firstText =  mTemp.getmData().getmEventData().getTeamNames();
						secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getmEventData().getWhen());
					} else {
						mHolder.mTitleLine.setVisibility(View.GONE);
					}
				}
				
				rowView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mintent = new Intent( mContext.getApplicationContext(), NewMatchDetailsActivity.class);
						
						// The entry id is the event data's session id, parsed to int, for logbook
						// rows and for rows where getmIsAuc is 1; otherwise it is getmSessionId as
						// is.
						if (mTemp.getmEvenType().equalsIgnoreCase("TRAINING_LOGBOOK")) {
							mintent.putExtra("entry_id", Integer.parseInt(mTemp.getmData().getmEventData().getSession_id()));
						} else {
							mintent.putExtra("entry_id", mTemp.getmIsAuc() == 1 ? Integer.parseInt(mTemp.getmData().getmEventData().getSession_id()) : mTemp.getmData().getmSessionId());
						} 
						
						mintent.putExtra("entry_type", ActivityType.TRAINING_SESSION);
						mintent.putExtra("is_new_comment", 0);
						// When getmIsAuc is 1, the event data's team names are sent only if the
						// entry's own team names are also non-null. Otherwise the entry's team
						// names are sent. A null value in either path becomes an empty string.
						mintent.putExtra("team_name", mTemp.getmIsAuc() == 1 ? (mTemp.getmData().getmTeamNames() != null ? (mTemp.getmData().getmEventData().getTeamNames() != null ? mTemp.getmData().getmEventData().getTeamNames() : "") : "") : mTemp.getmData().getmTeamNames() != null ? mTemp.getmData().getmTeamNames() : "");
						// team_id is getmId parsed to int, or 0 when getmId is null.
						mintent.putExtra("team_id", mTemp.getmData().getmId() != null ? Integer.parseInt(mTemp.getmData().getmId()) : 0);
						mContext.startActivity(mintent);
					}
				});
				
				break;
				
			case "MATCH_COMMENT_CHANGE":
			case "MATCH_LOGBOOK":	
			case "MATCH_COMMENT":
			case "MATCH":
			case "Match":
			case "match":
				
				if (mTemp.getmData().getWhen() != null)
					DateUtils.toShortDateTimeFormat(mTemp.getmData().getWhen());
				
				// Both branches build the same title and subtitle and set the same red match icon;
				// they differ only in whether the title line is visible.
				if (mTemp.getmData() != null && mTemp.getmIsAuc() == 1) {	
					if (mTemp.getmData().getmEventData().getmOwnTeam() != null && mTemp.getmData().getmEventData().getmOwnTeam().length() > 0) {
						if (mTemp.getmData().getmEventData().getGround() != null) {
							// Orders the teams home first. With ground HOME, own team A and
							// opponent B show as "A - B"; any other ground shows "B - A". With a
							// null ground the title stays empty.
							firstText =mTemp.getmData().getmEventData().getGround().equalsIgnoreCase("HOME") ? (mTemp.getmData().getmEventData().getmOwnTeam() + " - " + mTemp.getmData().getmEventData().getmOpponentTeam()) : (mTemp.getmData().getmEventData().getmOpponentTeam() + " - " + mTemp.getmData().getmEventData().getmOwnTeam());
						}
					} else {
						// Without an own team name, only the opponent name is shown, or empty text
						// if that is null too.
						firstText = mTemp.getmData().getmEventData().getmOpponentTeam() != null ? mTemp.getmData().getmEventData().getmOpponentTeam() : "";
					}
					
					mHolder.mTitleLine.setVisibility(View.VISIBLE);
					secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getmEventData().getStartDate());
				    mHolder.activityImg.setBackgroundResource(R.drawable.ic_match_red_default);
				} else {
					if (mTemp.getmData().getmEventData().getmOwnTeam() != null && mTemp.getmData().getmEventData().getmOwnTeam().length() > 0) {
						if (mTemp.getmData().getmEventData().getGround() != null) {
							firstText =mTemp.getmData().getmEventData().getGround().equalsIgnoreCase("HOME") ? (mTemp.getmData().getmEventData().getmOwnTeam() + " - " + mTemp.getmData().getmEventData().getmOpponentTeam()) : (mTemp.getmData().getmEventData().getmOpponentTeam() + " - " + mTemp.getmData().getmEventData().getmOwnTeam());
						}
					} else {
						firstText = mTemp.getmData().getmEventData().getmOpponentTeam() != null ? mTemp.getmData().getmEventData().getmOpponentTeam() : "";
					}
					
					secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getmEventData().getStartDate());
					mHolder.mTitleLine.setVisibility(View.GONE);
					mHolder.activityImg.setBackgroundResource(R.drawable.ic_match_red_default);
				}
				   
				rowView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mintent = new Intent( mContext.getApplicationContext(), NewMatchDetailsActivity.class);
							
							// Comment, comment-change and logbook notifications open the parent
							// event through getMain_event_id. Plain match notifications parse
							// getmEventId to int instead.
							if (mTemp.getmEvenType().equalsIgnoreCase("MATCH_COMMENT") || mTemp.getmEvenType().equalsIgnoreCase("MATCH_COMMENT_CHANGE")) {
								mintent.putExtra("entry_id", mTemp.getmData().getMain_event_id());
							} else if (mTemp.getmEvenType().equalsIgnoreCase("MATCH_LOGBOOK")) {
								mintent.putExtra("entry_id", mTemp.getmData().getMain_event_id());
							} else {
								mintent.putExtra("entry_id", Integer.parseInt(mTemp.getmEventId()));
							}
							mintent.putExtra("entry_type", ActivityType.MATCH);
							mintent.putExtra("is_new_comment", 0);
							mintent.putExtra("team_name", mTemp.getmData().getmTeamNames() != null ? mTemp.getmData().getmTeamNames() : "");
							// team_id carries the event id string when getmId is present, and the
							// Integer 0 otherwise. The Serializable casts let one putExtra
							// overload accept either type.
							mintent.putExtra("team_id", mTemp.getmData().getmId() != null ? (Serializable) mTemp.getmEventId() : (Serializable) Integer.valueOf(0));
							mContext.startActivity(mintent);
						}
					});
				
				break;	
			case "SESSION_COMMENT_CHANGE":
			case "LOGBOOK_COMMENT_CHANGE":
				
				// Session and logbook comment changes set only a date subtitle, so their title
				// line stays empty.
				mHolder.activityImg.setBackgroundResource(R.drawable.ic_training_green_default);
				
				if (mTemp.getmData().getWhen() != null)
					secondText = DateUtils.toShortDateTimeFormat(mTemp.getmData().getWhen());
				else
					secondText = "";
				
				rowView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mintent = new Intent( mContext.getApplicationContext(), NewMatchDetailsActivity.class);
						mintent.putExtra("entry_id", mTemp.getmData().getmSessionId());
						mintent.putExtra("entry_type", ActivityType.TRAINING_SESSION);
						// These rows open the session with is_new_comment set to 1, where every
						// other branch sends 0.
						mintent.putExtra("is_new_comment", 1);
						mintent.putExtra("team_name", mTemp.getmData().getmTeamNames() != null ? mTemp.getmData().getmTeamNames() : "");
						// Sends getmId itself as the team_id string when present, otherwise the
						// Integer 0.
						mintent.putExtra("team_id", mTemp.getmData().getmId() != null ? (Serializable) mTemp.getmData().getmId() : (Serializable) Integer.valueOf(0));
						mContext.startActivity(mintent);
					}
				});
				
				break;
			default:
		}
		
		
		// Text is set once after the switch, so every branch, including default, ends with both
		// lines assigned.
		mHolder.firstLine.setText( Utils.getEmojiCompactString(firstText));
		mHolder.secondLine.setText( Utils.getEmojiCompactString(secondText));
		
		return rowView;
	}
	
	/**
	 * Loads the image at the session's image base path plus mPath, with photo_small as the loading
	 * bitmap. The placeholder is set on the shared fetcher only around this one call and reset to
	 * null afterwards, so the setting does not carry over.
	 */
	protected void loadImage(String mPath, ImageView itemImg) {
		S2SApplication app = (S2SApplication) mContext.getApplication();
		Pathes paths = app.getUserSession().getPathes();
		app.getImageFether().setmLoadingBitmap( BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_small));
		app.getImageFether().loadImage(paths.getImages() + mPath, itemImg);
		app.getImageFether().setmLoadingBitmap(null);
	}
	
	/**
	 * Finds the row's icon and three text views once per inflated row. mTitleLine is only switched
	 * between visible and gone and never given text.
	 */
	public class ViewHolder {
		private ImageView activityImg;
		private TextView firstLine, mTitleLine, secondLine;
		
		public ViewHolder(View mView) {
			activityImg = (ImageView) mView.findViewById(R.id.activityImg);
			firstLine = (TextView) mView.findViewById(R.id.firstLine);
			mTitleLine = (TextView) mView.findViewById(R.id.titleLine);
			secondLine = (TextView) mView.findViewById(R.id.secondLine);
		}
	}

}
