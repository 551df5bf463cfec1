/*
 * Supplies the gallery pager with one new PhotoFragment per photo, passing the page position and
 * the photo's parcelable in its arguments.
 */
package com.s2s.fm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.s2s.fm.entity.PhotosInfoParcelable;

import java.util.List;

public class PhotoPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The list is held by reference, so getCount reflects the caller's list as it is at each call.
	 */
	private List<PhotosInfoParcelable> photosInfoParcelable;
    
	public PhotoPagerAdapter(FragmentManager fm, List<PhotosInfoParcelable> photosInfoParcelable) {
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
        args.putInt(PhotoFragment.PHOTO_POSITION, position);
        args.putParcelable(PhotoFragment.PHOTO_INFO, photosInfoParcelable.get(position));
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
	}
}
