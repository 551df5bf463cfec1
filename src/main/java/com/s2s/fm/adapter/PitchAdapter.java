/*
 * Lists pitch names as tappable rows and remembers the last tapped position. setmListmain refills
 * the list from an array. A tap reads the row position from the text view's tag, stores it in
 * selectedElement, and then calls the GenericListnner callback. That callback can read the stored
 * position through getSelectedElementPosition.
 */
package com.s2s.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.PitchEntity;
import com.s2s.fm.listner.GenericListnner;

import java.util.ArrayList;
import java.util.Arrays;

public class PitchAdapter extends BaseAdapter {
	
	private ArrayList <PitchEntity> mListmain;
	/**
	 * Starts as the position passed to the constructor and changes only when a row is tapped; it
	 * is never range-checked.
	 */
	private int selectedElement;
	private LayoutInflater mLayoutInflater;
	private GenericListnner  mOnClicked;
	

	public PitchAdapter(Context ctx, GenericListnner evntCliked,int selected) {
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOnClicked = evntCliked;
		mListmain = new ArrayList<PitchEntity>();
		selectedElement=selected;
	}

	/**
	 * Copies the array's elements into the existing list but does not notify the view. A null
	 * array throws NullPointerException.
	 */
	public void setmListmain( PitchEntity[] array) {
		mListmain.clear();
		mListmain.addAll(Arrays.asList(array));
	}

	@Override
	public int getCount() {
		return mListmain == null ? 0 : mListmain.size();
	}

	@Override
	public PitchEntity getItem(int arg0) {
		return mListmain.get(arg0);
	}

	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder mHolder = null;
		
		if (convertView == null) {
			convertView = mLayoutInflater.inflate( R.layout.match_field_type_adapter, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder) convertView.getTag();
		
		mHolder.mPitchName.setText( mListmain.get(position).getName() != null ? mListmain.get(position).getName() : "");
		
		mHolder.mPitchName.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is read from the tag rather than captured, because recycled views
				// are rebound and the tag always holds the latest position.
				int mPosition = (Integer)v.getTag();
				selectedElement=mPosition;
				mOnClicked.OnClickedListner();
			}
		});
		
		// Set after the listener so a tap always sees the position this view currently shows.
		mHolder.mPitchName.setTag( position);
		
		return convertView;
	}
	
	
	public int getSelectedElementPosition ()
	{
		return selectedElement;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	public class ViewHolder {
		public TextView mPitchName;
		
		public ViewHolder(View mView) {
			mPitchName = (TextView) mView.findViewById(R.id.field_item_text);
		}
	}

}
