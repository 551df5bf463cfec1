/*
 * Row holder for the header rows, putting a TypeC item's text into memberName; bindType casts, so
 * other item classes throw ClassCastException.
 */
package com.s2s.fm.testdemo.adapter;

import android.view.View;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.testdemo.data.TypeC;
import com.s2s.fm.testdemo.impl.ListItem;

public class ViewHolderC extends ViewHolder {

    private final TextView mTextView;

    public ViewHolderC(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.memberName);
    }

    @Override
    public void bindType(ListItem item) {
        mTextView.setText(((TypeC)item).getText());
    }

}
