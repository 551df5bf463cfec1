/*
 * Callback returning the main list, the selected members and the activity type from member-type
 * selection.
 */
package com.s2s.fm.listner;

import com.s2s.fm.messaging.MemberTypeSelectionManager;

import java.util.ArrayList;

public interface MessageResponseHandler {
    public void getResponse(ArrayList<?> mMainParentList, ArrayList<?> mSelectedMemberlist, MemberTypeSelectionManager.Activity_Type mActivity_Type);
}
