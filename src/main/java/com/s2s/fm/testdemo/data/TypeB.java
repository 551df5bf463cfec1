package com.s2s.fm.testdemo.data;

import com.s2s.fm.testdemo.impl.ListItem;

/**
 * Row of type B (ViewHolderB, match_team_item): a line of text.
 */
public class TypeB implements ListItem {

    private final String text;

    public TypeB(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getListItemType() {
        return TYPE_B;
    }
}
