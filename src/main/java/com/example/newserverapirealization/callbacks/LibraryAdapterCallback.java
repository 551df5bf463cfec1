/*
 * Callback contract: one method receives a list item type and position, the other an info
 * description string.
 */
package com.example.newserverapirealization.callbacks;

import com.example.newserverapirealization.models.LibraryListItem;

public interface LibraryAdapterCallback
{
    void sessionCallback(LibraryListItem.Type type, int position);

    void infoButtonClicked(String description);
}
