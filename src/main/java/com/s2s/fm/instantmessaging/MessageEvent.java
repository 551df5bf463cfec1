/*
 * Parcelable carrying a message text plus sender and receiver user ids; InstantMessageFragment
 * receives it as an EventBus event.
 */
package com.s2s.fm.instantmessaging;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageEvent implements Parcelable {

    public String message = "";
    public String mFromUserId = "";
    public String mToUserId = "";

    public MessageEvent(String message, String mFromUserId, String mToUserId) {

        this.message = message;
        this.mFromUserId = mFromUserId;
        this.mToUserId = mToUserId;
    }

    /**
     * Reads in the order writeToParcel writes: message, sender, receiver. Changing one order
     * without the other swaps fields.
     */
    protected MessageEvent(Parcel in) {

        message = in.readString();
        mFromUserId = in.readString();
        mToUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(message);
        dest.writeString(mFromUserId);
        dest.writeString(mToUserId);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances when unparcelling.
     */
    public static final Creator<MessageEvent> CREATOR = new Creator<MessageEvent>() {
        @Override
        public MessageEvent createFromParcel(Parcel in) {
            return new MessageEvent(in);
        }

        @Override
        public MessageEvent[] newArray(int size) {
            return new MessageEvent[size];
        }
    };
}
