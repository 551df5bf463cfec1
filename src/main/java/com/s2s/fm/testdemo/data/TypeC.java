package com.s2s.fm.testdemo.data;

import com.s2s.fm.testdemo.impl.ListItem;

/**
 * Header row (ViewHolderC): the title of a section, e.g. the substitutes.
 */
public class TypeC implements ListItem {

    private final String text;

    public TypeC(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getListItemType() {
        return TYPE_C;
    }
}
