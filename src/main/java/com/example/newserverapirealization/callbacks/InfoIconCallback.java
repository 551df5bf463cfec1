package com.example.newserverapirealization.callbacks;

/**
 * Receives the chosen plan's id and level name, and info-button description text.
 */
public interface InfoIconCallback
{
    void sessionUpdated(String planId, String levelName);

    void infoButtonClicked(String description);
}
