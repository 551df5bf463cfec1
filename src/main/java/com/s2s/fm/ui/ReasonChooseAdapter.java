/*
 * Renders the absence reason rows with one checkbox each, keeping track of a single selected
 * position. getView builds or reuses a row and labels it by turning its position into a reason id.
 * It checks only the box whose position equals selectedPosition. A tap on a row goes to onClick,
 * which reads the row's position from its ViewHolder tag, stores it and redraws the list, so
 * exactly one box ends up checked.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.AbsenceReason;

import java.util.List;

public class ReasonChooseAdapter extends ArrayAdapter< AbsenceReason > implements
                                                                      View.OnClickListener {

    protected LayoutInflater mLayoutInflater;
    protected int resourseId;
    protected Activity mContextActivity;
    protected List< AbsenceReason > absenceReasonList;

    /** Stored element selected position. */
    private int selectedPosition = -1;

    public ReasonChooseAdapter( Activity context, int resourseId, List< AbsenceReason > absenceReasonList ) {
        super( context, resourseId, absenceReasonList );
        this.absenceReasonList = absenceReasonList;
        this.resourseId = resourseId;
        this.mContextActivity = context;
        mLayoutInflater = context.getLayoutInflater();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View rowView;
        ViewHolder viewHolder;

        if( convertView == null ) {
            viewHolder = new ViewHolder();
            rowView = mLayoutInflater.inflate( resourseId, parent, false );
            viewHolder.tvReasonChooseText = ( TextView )rowView.findViewById( R.id.reasonChooseText );
            viewHolder.cbReasonChooseBox = ( CheckBox )rowView.findViewById( R.id.reasonChooseBox );
            rowView.setTag( viewHolder );
            // The adapter itself handles row taps; the ViewHolder tag lets onClick know which
            // position was tapped.
            rowView.setOnClickListener( this );
        }
        else {
            rowView = convertView;
            viewHolder = ( ViewHolder )convertView.getTag();
        }


        // Labels come from the row position, not from the list element: 4 prints reason 45, 5
        // prints 50, and 0 prints 10. This matches the ids ReasonChooseActivity returns.
        if( position ==4 ) {
            viewHolder.tvReasonChooseText.setText( AbsenceReason.print( position * 10 + 5, mContextActivity ) );
        }
        else if( position > 4) {
            viewHolder.tvReasonChooseText.setText( AbsenceReason.print( position * 10 , mContextActivity ) );
        }
        else {
            viewHolder.tvReasonChooseText.setText( AbsenceReason.print( position * 10 + 10, mContextActivity ) );
        }

        // Updated on every bind, because a recycled row may have shown another position earlier.
        viewHolder.position = position;
        if( selectedPosition == position ) {
            viewHolder.cbReasonChooseBox.setChecked( true );
        }
        else {
            viewHolder.cbReasonChooseBox.setChecked( false );
        }
        return rowView;
    }

    @Override
    public void onClick( View view ) {
        ViewHolder viewHolder = ( ViewHolder )view.getTag();
        selectedPosition = viewHolder.position;
        // Redraw so the previously checked row is cleared and only the tapped row shows as
        // checked.
        notifyDataSetChanged();

    }

    private static class ViewHolder {
        public TextView tvReasonChooseText;
        public CheckBox cbReasonChooseBox;
        public int position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition( int selectedPosition ) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only valid while a row is selected; with the initial -1, List.get throws
     * IndexOutOfBoundsException.
     */
    public AbsenceReason getSelectedReason() {
        return absenceReasonList.get( selectedPosition );
    }

}
