/*
 * Mutable static fields shared by the whole process; any class can read or overwrite them, and
 * they start from the defaults written here.
 */
package com.s2s.fm.util;

public class Data {
	public static int index = 0;
	public static boolean isShowProgress = true;
	public static String LastVisited = "";
	
	public static boolean isSelected = false;
	public static boolean isGoalKeeper = false;
	
	public static String FirstHalfRating = "0";
	public static String SecondHalfRating = "0";

	public static String GCM_REGISTERED_ID = "";
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
