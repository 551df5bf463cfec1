package com.s2s.fm.testdemo.data;

import com.s2s.fm.testdemo.impl.ListItem;

/**
 * Row of type A (ViewHolderA, start_line_up_item): a line of text.
 */
public class TypeA implements ListItem {

    private final String text;

    public TypeA(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getListItemType() {
        return TYPE_A;
    }
}
