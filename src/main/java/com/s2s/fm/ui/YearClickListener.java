package com.s2s.fm.ui;

/**
 * Receives a tap on a year of YearsAdapter. The argument is the position of the tapped year in
 * the adapter's array.
 */
public interface YearClickListener {
	void onYearClick(int position);
}
