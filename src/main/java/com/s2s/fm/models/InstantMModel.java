/*
 * Turns JSON message objects into InstantMModel instances with string defaults, and moves them
 * between Android components as Parcelables. getInstantMessageList walks a JSONArray and builds
 * one model per object element. writeToParcel and the Parcel constructor form a pair that must
 * write and read the eight fields in the same order.
 */
package com.s2s.fm.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstantMModel implements Parcelable {

    public String entry_date, content, status, msg_count, user_id, user_name,
            device_type, picture_filename;

    /**
     * A null object leaves every field null. Otherwise a missing key becomes an empty string,
     * except msg_count, which becomes "0".
     */
    public InstantMModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            entry_date = jsonObject.optString("entry_date", "");
            content = jsonObject.optString("content", "");
            status = jsonObject.optString("status", "");
            msg_count = jsonObject.optString("msg_count", "0");
            user_id = jsonObject.optString("user_id", "");
            user_name = jsonObject.optString("user_name", "");
            device_type = jsonObject.optString("device_type", "");
            picture_filename = jsonObject.optString("picture_filename", "");
        }
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Reordering either side
     * would shift values into the wrong fields.
     */
    public InstantMModel(Parcel in) {
        entry_date = in.readString();
        content = in.readString();
        status = in.readString();
        msg_count = in.readString();
        user_id = in.readString();
        user_name = in.readString();
        device_type = in.readString();
        picture_filename = in.readString();

    }

    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public InstantMModel[] newArray(int size) {
            return new InstantMModel[size];
        }

        @Override
        public InstantMModel createFromParcel(Parcel source) {
            return new InstantMModel(source);
        }
    };

    public static List<InstantMModel> getInstantMessageList(JSONArray jsonArray) {
        List<InstantMModel> instantMessageList = new ArrayList<InstantMModel>();
        // A null array gives an empty list, never null.
        if (jsonArray != null) {
            // An element that is not an object makes getJSONObject throw. That element is logged
            // and skipped, so [{"content":"hi"}, 5] yields one model with content "hi" and
            // msg_count "0".
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    instantMessageList.add(new InstantMModel(jsonArray
                            .getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return instantMessageList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entry_date);
        dest.writeString(content);
        dest.writeString(status);
        dest.writeString(msg_count);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(device_type);
        dest.writeString(picture_filename);
    }
}
