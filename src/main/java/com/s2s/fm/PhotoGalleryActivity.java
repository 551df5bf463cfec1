/*
 * Hosts a swipeable pager of photo pages, one PhotoFragment per entry in the parcelable list from
 * the intent, opening at the tapped position.
 */
package com.s2s.fm;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.s2s.fm.entity.PhotosInfoParcelable;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.util.List;

public class PhotoGalleryActivity extends BaseFragmentActivity
{
	public static final String PHOTO_LIST = "photo_list";
	public static final String PHOTO_CLICKED = "photo_md5";
	
	private List<PhotosInfoParcelable> photosInfoList;
	private PhotoPagerAdapter pagerAdapter;
	private int clickedPosition;
	
	@Override
	protected void onCreate(Bundle savedIds)
	{
		super.onCreate(savedIds);
		setContentView(R.layout.photo_gallery);
		
		Intent intent = getIntent();
		photosInfoList = intent.getExtras().getParcelableArrayList(PHOTO_LIST);
		// The PHOTO_CLICKED extra is read as an int page index, which setCurrentItem uses as the
		// first page shown.
		clickedPosition = intent.getExtras().getInt(PHOTO_CLICKED);
		
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photosInfoList);
        
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(clickedPosition, true);
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		S2SApplication app = (S2SApplication)getApplication();
		// Image loading is switched on while the screen is visible; onPause sets exit-early and
		// flushes the fetcher's cache, so each pause is undone by the next resume.
		app.getImageFether().setExitTasksEarly(false);
		pagerAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication app = (S2SApplication)getApplication();
		app.getImageFether().setExitTasksEarly(true);
		app.getImageFether().flushCache();
	}
}
