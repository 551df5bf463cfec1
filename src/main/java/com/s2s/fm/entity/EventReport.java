/*
 * Carries a user id, an event id, an event type and a name between Android components as a
 * Parcelable. The constructor that takes a Parcel must read the fields in exactly the order
 * writeToParcel writes them: user id, event id, name, then the type's string code.
 */
package com.s2s.fm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EventReport implements Parcelable{
	private int userId;
	public int getUserId() {
		return userId;
	}

	public String getmName() {
		return mName;
	}
	private int eventId;
	private EventTypes eventType;
	private String mName;
	
	public int getEventId() {
		return eventId;
	}

	public EventTypes getEventType() {
		return eventType;
	}


	public EventReport(Parcel parcel) {
		userId = parcel.readInt();
		eventId = parcel.readInt();
		mName = parcel.readString();
		// Maps the written code back through EventTypes.getEventType, which also resolves NOTE's
		// "oa" code. An unknown code yields null.
		eventType = EventTypes.getEventType(parcel.readString());
	}
	
	public EventReport(int userId, int eventId, EventTypes eventType, String name){
		this.userId = userId;
		this.eventId = eventId;
		this.eventType = eventType;
		mName = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeInt(eventId);
		dest.writeString(mName);
		// eventType must be non-null here, or getStringType throws a NullPointerException.
		dest.writeString(eventType.getStringType());
	}
	
	public static final Parcelable.Creator<EventReport> CREATOR = new Parcelable.Creator<EventReport>() {
        public EventReport createFromParcel(Parcel in) {
            return new EventReport(in);
        }

        public EventReport[] newArray(int size) {
            return new EventReport[size];
        }
    };
}
