/*
 * Feeds PhotoViewActivity's pager one new PhotoViewFragment per image file name, with the position
 * and name in its arguments.
 */
package com.s2s.fm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PhotoViewPagerAdapter extends FragmentPagerAdapter {
	private List<String> photosInfoParcelable;
    
	public PhotoViewPagerAdapter(FragmentManager fm, List<String> photosInfoParcelable) {
    	super(fm);
    	this.photosInfoParcelable = photosInfoParcelable;
    }

	@Override
	public int getCount() {
		return photosInfoParcelable.size();
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
        // PhotoFragment's key constants have the same string values as PhotoViewFragment's, so the
        // fragment reads these arguments under its own names.
        args.putInt(PhotoFragment.PHOTO_POSITION, position);
        args.putString(PhotoFragment.PHOTO_INFO, photosInfoParcelable.get(position));
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(args);
        return fragment;
	}
}
