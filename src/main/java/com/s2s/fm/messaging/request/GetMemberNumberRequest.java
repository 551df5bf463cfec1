/*
 * Holds a tag, context, id and group type, and has no constructor or methods of its own.
 */
package com.s2s.fm.messaging.request;

import android.content.Context;

import com.s2s.fm.entity.messages.GroupType;

public class GetMemberNumberRequest {

    private static final String TAG = "GetMemberList";
    private Context mContext;
    private String id;
    private GroupType groupType;
}
