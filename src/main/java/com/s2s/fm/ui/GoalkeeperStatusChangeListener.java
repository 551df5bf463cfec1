/*
 * Callback that reports a User whose goalkeeper status has changed.
 */
package com.s2s.fm.ui;

import com.s2s.fm.entity.User;

public interface GoalkeeperStatusChangeListener
{
    void onGoalkeeperStatusChange(User data);
}
