/*
 * Shows a single image in a pager page: the file name from the arguments is appended to the
 * session's image base path and handed to the shared image fetcher for the page's image view.
 */
package com.s2s.fm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class PhotoViewFragment extends Fragment {
	public static final String PHOTO_INFO = "photoInfoP";
	public static final String PHOTO_POSITION = "position";
	

	
	private ImageView  imageView;
	private String photoInfo;
	private int position;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        position = args.getInt(PHOTO_POSITION);
        // The file name arrives under PHOTO_INFO; PhotoViewPagerAdapter writes it using
        // PhotoFragment's constants, whose values match these.
        photoInfo = args.getString(PHOTO_INFO);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_match_item, container, false);
        imageView = (ImageView)view.findViewById(R.id.gallery_match_image);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    
    		// The image is requested each time the hosting activity is created, with no cached
    		// state; the view is bound in onCreateView, which runs before this.
    		setDataToUI(photoInfo);
    	
    }
    
    private void setDataToUI(String photoOnfo) {
    	loadBitmap(photoOnfo, imageView);
	}
    
	
    private void loadBitmap(String path, ImageView image) {
		S2SApplication context = (S2SApplication)getActivity().getApplication();
		String imagePath = context.getUserSession().getPathes().getImages();
		context.getImageFether().loadImage(imagePath+path, image);
	}
}
