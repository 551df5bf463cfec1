package com.s2s.fm.testdemo.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.s2s.fm.testdemo.impl.ListItem;

/**
 * Row holder of ExampleAdapter: each row type fills its views from its own kind of ListItem.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindType(ListItem item);
}
