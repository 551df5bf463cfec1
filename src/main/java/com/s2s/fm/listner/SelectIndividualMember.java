/*
 * Callback delivering the selected IMIndividualMemberList to its implementer.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.IMIndividualMemberList;

public interface SelectIndividualMember {
    void getSelectedMemberListner(IMIndividualMemberList selectedObjects);
}
