/*
 * A TableLayout that lays out numbered radio buttons in rows of up to five and makes them behave
 * as one single-choice group across rows. setSchemeCount builds the rows, and each row passing
 * through addView gets this view as the click listener of its radio buttons. onClick unchecks the
 * previously active button, checks the clicked one and passes its zero-based index, read from the
 * tag, to the listener. setSwitchListener must be called before the first click, since onClick
 * calls the listener without a null check.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.s2s.fm.R;

public class SchemeSwitcher extends TableLayout implements View.OnClickListener{
    private static final int VIEWS_PER_LINE_DEFAULT = 5;
    private int mViewsPerLineCount = VIEWS_PER_LINE_DEFAULT;
    private SchemeSwitcher.OnSwitchListener switchListener;
    private RadioButton activeRadioButton;
    /**
     * A running counter across all rows, so tags stay unique and sequential between rows.
     */
    private int mItemCount = 0;

    interface OnSwitchListener{
        void onSchemeSwitched(int schemeIndex);
    }

    public SchemeSwitcher(Context context) {
        super(context);
    }

    public SchemeSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * initiates scheme switcher
     * @param schemeCount - number of schemes that should be placed in the switcher
     */
    public void setSchemeCount(int schemeCount){
        // With one scheme or none, no rows are built and no button becomes active.
        if(schemeCount<=1) return;

        // Example: 12 schemes give 2 full rows of 5 and a last row of 2; with 10, the remainder is
        // 0 and addNewLine(0) adds nothing.
        int reminder = schemeCount % mViewsPerLineCount;
        int linesCount = schemeCount / mViewsPerLineCount;

        for(int i = 0; i < linesCount; i++){
            addNewLine(mViewsPerLineCount);
        }
        addNewLine(reminder);

        // The button tagged "0", the first one built, starts as the active choice.
        activeRadioButton = (RadioButton)findViewWithTag("" + 0);
        activeRadioButton.setChecked(true);
    }

    private void addNewLine(int buttonCount){
        if(buttonCount <= 0) return;

        TableRow tr = new TableRow(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < buttonCount; i++){
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.content_plan_switch_button, tr, false);
            // The post-increment gives a zero-based tag and a one-based label: the first button
            // has tag "0" and text "1".
            rb.setTag("" + (mItemCount++));
            rb.setText("" + mItemCount);
            tr.addView(rb);
        }
        // Goes through the overridden addView, which registers click listeners on the buttons
        // already added above; layout params only exist after this call, so they are adjusted
        // afterwards.
        addView(tr);
        ViewGroup.LayoutParams lp = tr.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View v) {
        RadioButton radioButton = (RadioButton) v;
        if (activeRadioButton != null) {
            activeRadioButton.setChecked(false);
        }
        // Check one "button" and uncheck any other as radio group do
        radioButton.setChecked(true);
        activeRadioButton = radioButton;
        // Turns the tag back into the zero-based scheme index.
        int id = Integer.parseInt("" + v.getTag());

        // Notify the listener
        switchListener.onSchemeSwitched(id);
    }

    /**
     * adds a new view to the layout. override of TableLayout method
     * @param child
     * @param index
     * @param params
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The cast assumes every child added to this layout is a TableRow.
        setChildrenOnClickListener((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow)child);
    }

    /**
     * registers this as click listener on the radio buttons of the row
     * @param tr - new row added
     */
    private void setChildrenOnClickListener(TableRow tr) {
        int childrenCount = tr.getChildCount();
        for ( int i = 0 ; i < childrenCount ; i++ ) {
            View child = tr.getChildAt(i);
            if ( child instanceof RadioButton ) {
                child.setOnClickListener(this);
            }

        }
    }
    /**
     * Returns the active button's view id, not its scheme index; -1 means no button is active.
     */
    public int getCheckedRadioButtonId(){
        return activeRadioButton != null? activeRadioButton.getId() : -1;
    }
    public void setSwitchListener(OnSwitchListener schemeListener) {
        this.switchListener = schemeListener;
    }
}
