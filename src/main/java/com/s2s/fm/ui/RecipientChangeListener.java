/*
 * Callback given the current set of checked recipient pairs after each change.
 */
package com.s2s.fm.ui;

import com.s2s.fm.entity.messages.RecipPair;

import java.util.HashSet;

public interface RecipientChangeListener {
    void onRecipientChanged(HashSet<RecipPair> checked);
}
