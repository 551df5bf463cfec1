/*
 * Callback reporting an attendance answer with its action, presence type, user, reason and entry
 * ids.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.Participation;
import com.s2s.fm.util.AreYouComingActionTypeEnum;

public interface AreYouComingActionType {
    void getActionType(AreYouComingActionTypeEnum actionType, Participation.PresentType presentType, int userId, int reasonId, String entryId);
}
