/*
 * Shows one gallery photo's details and image inside a pager page. onCreate reads the page
 * position and the photo's id/hash parcelable from the arguments, onCreateView binds the views,
 * and onActivityCreated either fetches the details through PhotosInfoTask or redraws from the
 * photoInfo already held. The task makes the REST call off the main thread and hands the result to
 * setDataToUI on the main thread, which fills the text views and starts the image load.
 * loadingQueue holds positions whose request has started, so a second fetch for the same position
 * is not launched while the position is held.
 */
package com.s2s.fm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.PhotoInfo;
import com.s2s.fm.entity.PhotosInfoParcelable;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.util.DateUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PhotoFragment extends Fragment {
	public static final String PHOTO_INFO = "photoInfoP";
	public static final String PHOTO_POSITION = "position";
	
	private TextView matchTextView, dateTextView, ownerTextView,
	titleTextView, commaTextView;
	
	private ImageView  imageView;
	/**
	 * Positions with a request started; a position is added in the PhotosInfoTask constructor and
	 * removed only after a successful result.
	 */
	private Set<Integer> loadingQueue = new HashSet<Integer>();
	/**
	 * Null until the first successful fetch; once set, onActivityCreated redraws from it instead
	 * of asking the server again.
	 */
	private PhotoInfo photoInfo;
	private PhotosInfoParcelable photosInfoParcelable;
	private int position;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both pager adapters always set these arguments before handing out the fragment, so they
        // are present here.
        position = args.getInt(PHOTO_POSITION);
        photosInfoParcelable = args.getParcelable(PHOTO_INFO);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_match_item, container, false);
        dateTextView = (TextView)view.findViewById(R.id.gallery_date);
        imageView = (ImageView)view.findViewById(R.id.gallery_match_image);
        matchTextView = (TextView)view.findViewById(R.id.gallery_match);
        ownerTextView = (TextView)view.findViewById(R.id.gallery_owner);
        titleTextView = (TextView)view.findViewById(R.id.gallery_title);
        commaTextView = (TextView)view.findViewById(R.id.comma);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	if (photoInfo == null) {
    		getPhotosInfo(position);
    	} else {
    		setDataToUI(photoInfo);
    	}
    }
    
    private void setDataToUI(PhotoInfo photoOnfo) {
		String dataDate = "";
		// A missing publish date leaves the date view empty rather than formatted.
		if(photoInfo.getPublishDate() != null) {
			dataDate = DateUtils.toDateFormat(photoInfo.getPublishDate());
		}
		dateTextView.setText(dataDate);
		if (photoInfo.getEvent() != null) {
			commaTextView.setVisibility(View.VISIBLE);
			String opponent = photoInfo.getEvent().getOpponent();
			String location = photoInfo.getEvent().getLocation();
			// A dash joins location and opponent only when there is an opponent, e.g. "Home" and
			// "Rovers" show "Home-Rovers", while an empty opponent shows just "Home".
			if (opponent != null && !opponent.equals("")) {
				location += "-"; 
			}
			matchTextView.setText(location + opponent);
		} else {
			commaTextView.setVisibility(View.GONE);
		}
		
		// Html.fromHtml turns any markup or entities in the names and title into styled text.
		ownerTextView.setText(Html.fromHtml(photoInfo.getFirstName() + " " + 
                photoInfo.getLastName()));
		titleTextView.setText(Html.fromHtml(photoInfo.getTitle()));
    	loadBitmap(photoInfo.getImageFileName(), imageView);
	}
    
    private void getPhotosInfo(int postition) {
    	if (isNetworkConnected()) {
    		// Returns without a request if one for this position has already started; the task
    		// constructor puts the position in the queue before execute() runs.
    		if (loadingQueue.contains(postition)) {
    			return;
    		}
    		new PhotosInfoTask(postition).execute();	
    	} else {
    		UIUtils.showConnectionErrorDialog(getActivity());
    	}
    }
    
    private final class PhotosInfoTask extends AsyncTask<Object, Object, TaskResultData<PhotoInfo>> {

    	private int selectedPosition;
    	// Taken while the fragment is attached; the page may be gone by the time the request runs.
    	private final S2SApplication context = (S2SApplication) getActivity().getApplication();
    	public PhotosInfoTask(int position) {
    		selectedPosition = position;
    		loadingQueue.add(selectedPosition);
    	}
    	
		@Override
		protected TaskResultData<PhotoInfo> doInBackground(Object... params) {
			TaskResultData<PhotoInfo> taskResultData = new TaskResultData<PhotoInfo>();
			try {
				PhotosInfoParcelable photoInfoParcelable = photosInfoParcelable;
				PhotoInfo photos = context.getRestService().getPhotoInfo(String.valueOf(photoInfoParcelable.getId()), 
						photoInfoParcelable.getHash());
				taskResultData.setValue(photos);
			} catch (IOException e) {
				taskResultData.setException(e);
			} catch (S2SException e) {
				taskResultData.setException(e);
			}
			return taskResultData;
		}
		
		@Override
		protected void onPostExecute(TaskResultData<PhotoInfo> taskResultData) {
			super.onPostExecute(taskResultData);
			// onPostExecute runs on the main thread; a null activity means the fragment is no
			// longer attached, so nothing is drawn and no dialog is shown.
			if (getActivity() == null) {
				return;
			}
			Exception exception = taskResultData.getException();
			if (exception == null) {
				photoInfo = taskResultData.getValue();
				loadingQueue.remove(selectedPosition);
	    		setDataToUI(photoInfo);
			} else {
				// Network failures get the generic connection dialog; server errors show the
				// dialog for their error type's code.
				if (exception instanceof IOException) {
					UIUtils.showConnectionErrorDialog(getActivity());
				} else if (exception instanceof S2SException) {
					S2SException exp = (S2SException) exception;
					UIUtils.showErrorDialog(getActivity(), exp.getErrorType().getCode());
				}
			}
		}
    }
    
	
	private boolean isNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network counts as not connected.
		if (info != null) {
			return info.isConnected();
		}
		return false;
	}
	
	/**
     * Load an image specified by the path asynchronously.
     * 
     * @param path
     *            The URL of the image that will be loaded.
     * @param image
     *            The ImageView that will contain the image.
     */

    private void loadBitmap(String path, ImageView image) {
		// The image address is the session's image base path with the file name appended directly,
		// no separator added; the shared image fetcher then loads it into the view.
		S2SApplication context = (S2SApplication)getActivity().getApplication();
		String imagePath = context.getUserSession().getPathes().getImages();
		context.getImageFether().loadImage(imagePath+path, image);
	}
}
