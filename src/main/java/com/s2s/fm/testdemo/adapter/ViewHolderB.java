/*
 * Row holder that puts a TypeB item's text into the memberName view; bindType casts the item, so
 * only TypeB items may be bound here.
 */
package com.s2s.fm.testdemo.adapter;

import android.view.View;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.testdemo.data.TypeB;
import com.s2s.fm.testdemo.impl.ListItem;

public class ViewHolderB extends ViewHolder {

    private final TextView mTextView;

    public ViewHolderB(final View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.memberName);


    }

    @Override
    public void bindType(ListItem item) {
        mTextView.setText(((TypeB)item).getText());
    }

}
