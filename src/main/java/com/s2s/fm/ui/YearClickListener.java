package com.s2s.fm.ui;

/**
 * Receives a tap on a year of YearsAdapter. The argument is the position of the tapped year in
 * the adapter's array, not the year itself.
 */
public interface YearClickListener {
	void onYearClick(int year);
}
