package com.s2s.fm.ui;

//This enum holds the action type to tell which kind of click happened in the recycler view
public enum ActionType {
    /**
     * Passed to onParticipiationClick so one listener can tell the two click kinds apart.
     */
    ARE_YOU_COMING,
    SET_PARTICIPIANTS
}
