package com.s2s.fm.util;

/**
 * <p>Enum for Are you coming Event Type</p>
 */
public enum AreYouComingActionTypeEnum {

    /**
     * Declaration order fixes each constant's ordinal.
     */
    MATCH,TRAINING,NOTE

}
