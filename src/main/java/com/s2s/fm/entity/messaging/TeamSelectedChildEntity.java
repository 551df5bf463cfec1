/*
 * Describes a selected child entry under a team: the parent's id, a sub child value, a display
 * title and the member category it picks. All four fields are final and set once by the
 * constructor.
 */
package com.s2s.fm.entity.messaging;

import java.io.Serializable;

public class TeamSelectedChildEntity implements Serializable {

    private static final long serialVersionUID = 1724877704216851125L;
    private final String mParentId;
    private final String mSubChild;
    private final String mTitle;
    private final TeamMemberType mTeamMberType;



    public TeamSelectedChildEntity(String mParentId, String mSubChild, String mTitle, TeamMemberType teamMemberType) {
        this.mParentId = mParentId;
        this.mSubChild = mSubChild;
        this.mTitle = mTitle;
        this.mTeamMberType = teamMemberType;
    }

    public TeamSelectedChildEntity.TeamMemberType getmTeamMberType() {
        return mTeamMberType;
    }

    public String getmParentId() {
        return mParentId;
    }

    public String getmSubChild() {
        return mSubChild;
    }

    public String getmTitle() {
        return mTitle;
    }


    /**
     * Also used by MessageRecipientsEntity; the ALL_ values cover team roles, while the MATCH_ and
     * SESSION_ values split members by their reply or by actual attendance.
     */
    public enum TeamMemberType {
        ALL_MEMBER,
        ALL_PLAYER,
        ALL_COACH,
        ALL_CONTACTS_PERSON,
        ALL_S2S_ADMIN,
        MATCH_WHO_PARTICIPATED_YES,
        MATCH_SHALL_NOT_PART,
        MATCH_HAVE_NOT_ANSWERED,
        MATCH_PARTICIPATED,
        MATCH_DID_NOT_PARTICIPATED,
        SESSION_SHALL_PART,
        SESSION_SHALL_NOT_PART,
        SESSION_HAVE_NOT_ANSWERED,
        SESSION_PARTICIPATED,
        SESSION_DID_NOT_PARTICIPATED,
        MATCH_WHO_ARE_EXPECTED_NOTEXPECTED,
        MATCH_WHO_WERE_EXPECTED_NOTEXPECTED
    }



}
