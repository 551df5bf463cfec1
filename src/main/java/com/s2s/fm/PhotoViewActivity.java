/*
 * Hosts a pager of full images built from a list of image file names in the intent, opening at the
 * tapped index; it reuses the gallery layout and the same pause and resume handling of the shared
 * image fetcher.
 */
package com.s2s.fm;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.s2s.fm.utility.BaseFragmentActivity;

import java.util.List;

public class PhotoViewActivity extends BaseFragmentActivity
{
	public static final String PHOTO_LIST = "photo_list";
	public static final String PHOTO_CLICKED = "photo_md5";
	
	private List<String> photosInfoList;
	private PhotoViewPagerAdapter pagerAdapter;
	private int clickedPosition;
	
	@Override
	protected void onCreate(Bundle savedIds)
	{
		super.onCreate(savedIds);
		setContentView(R.layout.photo_gallery);
		
		Intent intent = getIntent();
		photosInfoList = intent.getExtras().getStringArrayList(PHOTO_LIST);
		// The tapped photo's index in PHOTO_LIST; setCurrentItem opens the pager there with a
		// smooth scroll.
		clickedPosition = intent.getExtras().getInt(PHOTO_CLICKED);
		
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		
		pagerAdapter = new PhotoViewPagerAdapter(getSupportFragmentManager(), photosInfoList);
        
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(clickedPosition, true);
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		S2SApplication app = (S2SApplication)getApplication();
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
