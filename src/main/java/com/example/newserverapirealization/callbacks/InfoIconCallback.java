package com.example.newserverapirealization.callbacks;

/**
 * Receives session updates with id and name, and info-button description text.
 */
public interface InfoIconCallback
{
    void sessionUpdated(String sessionId, String sessionName);

    void infoButtonClicked(String description);
}
