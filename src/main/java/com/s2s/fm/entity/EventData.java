/*
 * Holds an event listing read from JSON, with its date and start time kept as text. getStartDate
 * turns date and time into a Date, and getStartDateOtherActivity does the same with start_date and
 * start_time. Both return null when the date is missing or does not parse.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventData {
	

    @SerializedName("end_time_f")
	private String mEndTimeF;
    @SerializedName("team_names")
    private List<String> mTeamNames;
    /**
     * Read from the JSON key "when_" straight into a Date by Gson, unlike the string dates below,
     * which are parsed on demand.
     */
    @SerializedName("when_")
    private Date mWhen;
    @SerializedName("own_team")
    private String mOwnTeam;
    @SerializedName("opponent")
    private String mOpponentTeam;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("session_id")
    private String session_id;
	@SerializedName("ground")
	private String ground;


	@SerializedName("date")
	private String mDate;
    @SerializedName("time")
    private String mStartTime;


	@SerializedName("start_date")
	private String start_date;
	@SerializedName("start_time")
	private String start_time;

	public String getEndTimeF() {
		return mEndTimeF;
	}

	/**
	 * Returns only the first team name. The list must be non-null and non-empty, or this throws.
	 */
	public String getTeamNames() {
		return mTeamNames.get(0);
	}


    public String getmOwnTeam() {
        return mOwnTeam;
    }

    public String getmOpponentTeam() {
        return mOpponentTeam;
    }
    public Date getWhen() { return mWhen; }

    public String getSession_id() { return session_id; }

    public String getmTitle() {
        return mTitle;
    }

	public EventData(
			String endTimeF,
			List<String> teamNames,
			Date when,
			String ownTeam,
			String opponentTeam,
			String title,
			String session_id,
			String ground,
			String date,
			String startTime,
            String start_date,
            String start_time) {
		super();
		this.mEndTimeF = endTimeF;
		this.mTeamNames = teamNames;
		this.mWhen = when;
		this.mOwnTeam = ownTeam;
		this.mOpponentTeam = opponentTeam;
		this.mTitle = title;
        this.session_id = session_id;
		this.ground = ground;
		this.mDate = date;
        this.mStartTime = startTime;
        this.start_date = start_date;
        this.start_time = start_time;
	}

	public String getGround() {
		return ground;
	}

	/** @return start date or null */
    public Date getStartDate(){
		// Picks the pattern by whether a start time is present. With a time, date and time are
		// joined by a space and parsed as yyyy-MM-dd HH:mm:ss; without one, the date alone is
		// parsed as yyyy-MM-dd.
		Date result = null;
        if (mDate != null){
			DateFormat format = null;
			if (mStartTime != null && mStartTime.length() > 0){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			} else {
				format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			}
			try { 
				if (mStartTime != null && mStartTime.length() > 0){
					result = format.parse(mDate + " " + mStartTime);
				} else {
					result = format.parse(mDate);
				}
			} catch (ParseException e) { 
				e.printStackTrace();
			}			
        }
		return result;
	}

	public Date getStartDateOtherActivity(){
		// Follows the same steps as getStartDate on start_date and start_time. An empty start_time
		// falls back to the date-only pattern.
		Date result = null;
		if (start_date != null){
			DateFormat format = null;
			if (start_time != null && start_time.length() > 0){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			} else {
				format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			}
			try {
				if (start_time != null && start_time.length() > 0){
					result = format.parse(start_date + " " + start_time);
				} else {
					result = format.parse(start_date);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
