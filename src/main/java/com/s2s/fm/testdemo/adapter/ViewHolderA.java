/*
 * Row holder that shows a TypeA item's text in the start_line_up_name view; bindType casts the
 * item, so any other class throws ClassCastException.
 */
package com.s2s.fm.testdemo.adapter;

import android.view.View;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.testdemo.data.TypeA;
import com.s2s.fm.testdemo.impl.ListItem;

public class ViewHolderA extends ViewHolder {

    private final TextView mTextView;

    public ViewHolderA(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.start_line_up_name);
    }

    @Override
    public void bindType(ListItem item) {
        mTextView.setText(((TypeA)item).getText());


    }


}
