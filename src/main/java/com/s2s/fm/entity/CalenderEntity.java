/*
 * Builds seven arrays of calendar dates from one JSON object, one array per short key (m, mr, oa,
 * t, bday, ot, pa). For each key the constructor looks up a JSON array and sizes a Date array to
 * match. It then parses every element by joining the caller's prefix, a hyphen and the element's
 * text, and reading the result with the shared yyyy-MM-dd format. All parsing happens once in the
 * constructor; the getters only hand back the finished arrays.
 */
package com.s2s.fm.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalenderEntity implements Serializable {

	/**
	 * The trailing comment on each list is the JSON key it is filled from. After construction none
	 * of the arrays is null, but single slots may be.
	 */
	private Date[] mMatchList; // m
	private Date[] mNoteList; // oa
	private Date[] mMatchRefreeList; // mr
	private Date[] mTrainingList; // t
	private Date[] mBdayList; // bday
	private Date[] mOwnTrainingList; // ot
	private Date[] mPitchALlocationList; // pa
	
	/**
	 * Instance field initializers run before the constructor body, so this format exists before
	 * the loops below use it.
	 */
	DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public CalenderEntity(final JsonObject mTempObject, final String mAddPrefix) {

		JsonElement jsonArray = null;
		JsonArray mArray = null;
		
		//Get the Match List
		jsonArray = mTempObject.getAsJsonArray("m");
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray();
		}
		// A missing key gives a null mArray and so a zero-length array rather than null.
		mMatchList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mMatchList.length; i++) {
			try {
				// The element's toString form is appended, so with prefix "2015-03" and element 7
				// the text "2015-03-7" parses to 7 March 2015.
				mMatchList[i] = format.parse(mAddPrefix + "-"	+ mArray.get(i));
			} catch (ParseException e) {
				// A parse failure is only printed; the slot stays null and the loop goes on with
				// the next element.
				e.printStackTrace();
			}
		}
		
		//Get the Match Refree list
		jsonArray = mTempObject.getAsJsonArray("mr");
		// Resetting here matters: if key mr is absent, mArray would otherwise still hold the match
		// array, and the previous key's dates would be copied.
		mArray = null;
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray();
		}
		mMatchRefreeList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mMatchRefreeList.length; i++) {
			try {
				mMatchRefreeList[i] = format.parse(mAddPrefix + "-"	+ mArray.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		//Get the note list
		jsonArray = mTempObject.getAsJsonArray("oa");
		mArray = null;
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray(); 
		}
		mNoteList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mNoteList.length; i++) {
			try {
				mNoteList[i] = format.parse(mAddPrefix + "-" + mArray.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		
		//get the training list
		jsonArray = mTempObject.getAsJsonArray("t");
		mArray = null;
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray();
		}
		mTrainingList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mTrainingList.length; i++) {
			try {
				mTrainingList[i] = format.parse(mAddPrefix + "-"	+ mArray.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		//Get the bday list
		jsonArray = mTempObject.getAsJsonArray("bday");
		mArray = null;
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray();
		}
		mBdayList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mBdayList.length; i++) {
			try {
				mBdayList[i] = format.parse(mAddPrefix + "-"	+ mArray.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		//get the own training list
		jsonArray = mTempObject.getAsJsonArray("ot");
		mArray = null;
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray();
		}
		mOwnTrainingList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mOwnTrainingList.length; i++) {
			try {
				mOwnTrainingList[i] = format.parse(mAddPrefix + "-"	+ mArray.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		//get the pitch allocation list
		jsonArray = mTempObject.getAsJsonArray("pa");
		mArray = null;
		if (jsonArray != null) {
			mArray = jsonArray.getAsJsonArray();
		}
		mPitchALlocationList = new Date[mArray == null ? 0 : mArray.size()];
		for (int i = 0; i < mPitchALlocationList.length; i++) {
			try {
				mPitchALlocationList[i] = format.parse(mAddPrefix + "-"	+ mArray.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Each getter returns the stored array itself, so changes a caller makes to it are seen by
	 * every other holder of this entity.
	 */
	public Date[] getmMatchList() {
		return mMatchList;
	}

	public Date[] getmMatchRefreeList() {
		return mMatchRefreeList;
	}

	public Date[] getmNoteList() {
		return mNoteList;
	}

	public Date[] getmTrainingList() {
		return mTrainingList;
	}
	
	public Date[] getmBdayList() {
		return mBdayList;
	}

	public Date[] getmOwnTrainingList() {
		return mOwnTrainingList;
	}

	public Date[] getmPitchALlocationList() {
		return mPitchALlocationList;
	}
}
