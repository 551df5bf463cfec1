/*
 * Holds one chosen message recipient: display name, group type, id, image, a sub name and sub
 * group type, plus the message being composed, the user selection mode from
 * MemberTypeSelectionManager and a team member category. Values are set once through the
 * constructor and read back through getters, and the class is Serializable so a recipient can be
 * handed between components as one object.
 */
package com.s2s.fm.entity.messaging;

import com.s2s.fm.entity.messages.SendHtmlMessage;
import com.s2s.fm.messaging.MemberTypeSelectionManager;

import java.io.Serializable;

public class MessageRecipientsEntity implements Serializable {

    private static final long serialVersionUID = 1724877704216851125L;
    /**
     * Starts as an empty string rather than null, and no member of this class assigns it again, so
     * its getter returns that empty string.
     */
    private String mSeletctedTeamId = "";
    private String mName;
    private String mGrouptype;
    private String mId;
    private String mImage;
    private String mSubName;
    private String mSubGroupType;
    private SendHtmlMessage mSendHtmlMessage;
    private MemberTypeSelectionManager.Activity_Type mSelectUserType;
    /**
     * Names which subset of a team this recipient stands for, using the categories defined in
     * TeamSelectedChildEntity.
     */
    private TeamSelectedChildEntity.TeamMemberType teamMemberType;

        /**
         * Stores every argument as given, with no null checks; several parameters are Strings in a
         * row, so passing them in the wrong order still compiles but fills the wrong fields.
         */
        public MessageRecipientsEntity(String mName, String mGrouptype, String mId, String mImage, String mSubName, String mSubGroupType, SendHtmlMessage mSendHtmlMessage, MemberTypeSelectionManager.Activity_Type mSelectUserType, TeamSelectedChildEntity.TeamMemberType teamMemberType) {
        this.mName = mName;
        this.mGrouptype = mGrouptype;
        this.mId = mId;
        this.mImage = mImage;
        this.mSubName = mSubName;
        this.mSubGroupType = mSubGroupType;
        this.mSendHtmlMessage = mSendHtmlMessage;
        this.mSelectUserType = mSelectUserType;
        this.teamMemberType = teamMemberType;
    }

    public TeamSelectedChildEntity.TeamMemberType getTeamMemberType() {
        return teamMemberType;
    }

    public String getmName() {
        return mName;
    }

    public String getmGrouptype() {
        return mGrouptype;
    }

    public String getmId() {
        return mId;
    }

    public String getmImage() {
        return mImage;
    }

    public String getmSubName() {
        return mSubName;
    }

    public String getmSubGroupType() {
        return mSubGroupType;
    }

    public SendHtmlMessage getmSendHtmlMessage() {
        return mSendHtmlMessage;
    }

    public MemberTypeSelectionManager.Activity_Type getmSelectUserType() {
        return mSelectUserType;
    }

    public String getmSeletctedTeamId() {
        return mSeletctedTeamId;
    }

    @Override
    public String toString() {
        // Lists every field, quoting String values in single quotes and printing the message and
        // both enums through their own toString.
        return "MessageRecipientsEntity{" +
                "mName='" + mName + '\'' +
                ", mGrouptype='" + mGrouptype + '\'' +
                ", mId='" + mId + '\'' +
                ", mImage='" + mImage + '\'' +
                ", mSubName='" + mSubName + '\'' +
                ", mSubGroupType='" + mSubGroupType + '\'' +
                ", mSendHtmlMessage=" + mSendHtmlMessage +
                ", teamMemberType=" + teamMemberType +
                ", mSelectUserType=" + mSelectUserType +
                ", mSeletctedTeamId='" + mSeletctedTeamId + '\'' +
                '}';
    }

    public enum UserType {
        CANCEL,
        EDIT,
        UNCHANGED
    }
}
