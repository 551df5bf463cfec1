package com.s2s.fm.ui;

/**
 * Called by YearsAdapter with the position of the tapped year.
 */
public interface YearClickListener {

	void onYearClick(int year);
}
