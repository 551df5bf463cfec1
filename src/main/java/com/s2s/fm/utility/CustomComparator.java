package com.s2s.fm.utility;

import com.s2s.fm.entity.BirthdayActivity;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.OwnTrainingSession;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.TrainingSession;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders the activities list newest first, as ActivitiesFragment shows it: later events at the top
 * (the up arrow loads the future), earlier ones below (the down arrow loads the past). A birthday
 * counts on its day of the current year; an activity without a date (pitch allocations) goes last.
 */
public class CustomComparator implements Comparator<S2SActivity> {

	@Override
	public int compare(S2SActivity lhs, S2SActivity rhs) {
		Date left = dateOf(lhs);
		Date right = dateOf(rhs);
		if (left == null || right == null) {
			return left == null ? (right == null ? 0 : 1) : -1;
		}
		return right.compareTo(left);
	}

	private static Date dateOf(S2SActivity activity) {
		if (activity instanceof Match) {
			return ((Match) activity).getWhen();
		} else if (activity instanceof TrainingSession) {
			return ((TrainingSession) activity).getWhen();
		} else if (activity instanceof OwnTrainingSession) {
			return ((OwnTrainingSession) activity).getWhen();
		} else if (activity instanceof Note) {
			Note note = (Note) activity;
			return note.getWhen() != null ? note.getWhen() : note.getStartDate();
		} else if (activity instanceof BirthdayActivity) {
			Date birthday = ((BirthdayActivity) activity).getBirthday();
			if (birthday == null) {
				return null;
			}
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			calendar.setTime(birthday);
			calendar.set(Calendar.YEAR, year);
			return calendar.getTime();
		}
		return null;
	}
}
